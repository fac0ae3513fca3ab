package jet.rptservice.api.design;

import java.util.List;

/**
 * The interface is used to give the detailed info about the mapping between link and corresponding values.
 */
public interface LinkToDetailValueInfo {

	/**
	 * Gets the object name.
	 * 
	 * @return Returns the value.
	 */
	public String getObjectName();

	/**
	 * Gets the indexes of the group by listed in this list.
	 * 
	 * @return Returns the value.
	 */
	public List getGroupIndexes();

	/**
	 * Gets the values of groups by listed in this list.
	 * 
	 * @return Returns the value.
	 */
	public List getValues();

	/**
	 * Gets the index to the group tree.
	 * 
	 * @return Returns the value.
	 */
	public int getGroupTreeIndex();

	/**
	 * Gets the index array to a group instance in group trees.
	 * 
	 * @return Returns the value.
	 */
	public int[][] getGroupNodeIndex();

}
