package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * This is an interface contains the function to implement the Filter. 
 * 
 */
public interface FilterInfo extends BLNode {
	/**
	 * Base name used for new filters.
	 */
	public final static String defaultName = "Filter";
	/**
	 * Throws ConditionException when the stored condition cannot be built.
	 */
	public IExpression getFilter() throws ConditionException;

	public void setFilter(IExpression expression) throws ConditionException;

	public void setTitle(String title);
	public String getTitle();

	/**
	 * To get all the resource entities names referenced in this filter.
	 * 
	 * @return Vector of String, elements are the names of the resource entities.
	 */
	public Vector getReferredResourceEntities();

	/**
	 * To get all the data elements referenced in this filter.
	 * 
	 * @return Vector of BLNode, it can contain DimensionInfo and MeasureInfo only.
	 */
	public Vector getReferredDataElements();
	
	/**
	 * Renames references inside the filter so it keeps working after a resource or element is
	 * renamed.
	 */
	public void updateReferenceName(String oldName, String newName);
}
