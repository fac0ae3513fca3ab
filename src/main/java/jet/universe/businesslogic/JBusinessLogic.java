package jet.universe.businesslogic;

import jet.controls.JetObject;

/**
 * This is an interface to implement the Business logic.
 * It is the most important tier of Universe, and it can be stored in the Queriable (Query,UDS).
 * return the nodes through their names and in order to operate them.
 *  
 */
public interface JBusinessLogic extends BLNode, CategoryInfo {
	
	/**
	 * Element type codes returned by getElementType and passed to getNewNode; the values are not
	 * contiguous.
	 */
	public final static int BUSINESSLOGIC = 0;
	public final static int CATEGORY = 3;
	public final static int DIMENSION = 4;
	public final static int MEASURE = 5;
	public final static int FILTER = 6;
	public final static int DETAILINFO = 7;
	public final static int HIERARCHY = 9;
	public final static int HIERARCHYCONTAINER = 15;
	public final static int BCFILTER = 16;
	public final static int PREFILTER = 17;

	/**
	 * Holds all hierarchies of this business logic.
	 */
	public HierarchyContainer getHierarchyContainer();

	/**
	 * Mostly used function,
	 * You can get BLNode through the MappingName. 
	 * 
	 * @param mappingName e.g. Dimension1
	 * @return null, if the mappingName don't match any mappedName; if duplicate mappingName exist, the first BLNode with this MappingName will be return. 
	 */
	public BLNode get(String mappingName);

	/**
	 * You can get BLNode through the DisplayName. 
	 * @param displayName is the name of the BLNode
	 * @return null, if the displayName don't match any displayName; if duplicate displayName exist, the first BLNode with this DisplayName will be return. 
	 */
	public BLNode getByDisplayName(String displayName);

	/**
	 * Get one BLNode which the behavior corresponds to the argument type.
	 * It is used to generate the BLNode directly, e.g.
	 * DimensionInfo dim = (DimensionInfo)getNewNode(DIMENSION);
	 * 
	 * @param type : BLNode Type
	 * @return BLNode
	 */
	public BLNode getNewNode(int type);

	/**
	 * It's same as the getNewNode(int),except the parameter of new node's parent.
	 * It is used to get the BLNode with the default parent be set to 
	 * container.
	 * 
	 * @param container : new node's parent
	 * @param type : BLNode Type
	 * @return BLNode
	 */
	public BLNode getNewNode(BLContainer container, int type);

	/**
	 * This is the inner function to add node into the the BL by node and its mappingName or displayname...
	 *  @param mappingName or Display name
	 *  @param node which is to be added on
	 *  @return BLNode
	 */
	public BLNode addNode(String mappingName, BLNode node) throws BLDupleNameException, BLNoSuchElementException;

	/**
	 * Remove the BLnode with the given mappingName.
	 *  
	 * @param name indicate the mappingName of TheNode. 
	 * @return the removed BLNode
	 */
	public BLNode removeNode(String name);

	/**
	 * To check whether the name is been used by Mapping/Display for the BL
	 * @param mappingName mapping name
	 * @param displayName display name
	 * @return boolean
	 */
	public boolean isUsedName(String mappingName, String displayName);

	/**
	 * To get the holder object.
	 * Ordinarily it's a JetUQuery or JetUFileQuery. 
	 * 
	 * @return JetObject (JetUQuery or JetUFileQuery)
	 */
	public JetObject getQuery();

	/**
	 * To set the holder object of this BL
	 * 
	 * @param query : the holder object
	 */
	public void setQuery(JetObject query);

	/**
	 * Create a new JBusinessLogic which is similar to current one.
	 * 
	 * @return JBusinessLogic
	 */
	public JBusinessLogic copy();

	/**
	 * To get the center filter info (BFilter) of the BL.
	 *  
	 * @return FilterInfo
	 */
	public FilterInfo getBCFilterInfo();
	/**
	 * Sets the business logic's central filter; throws when the name is taken.
	 */
	public FilterInfo addBCFilter(FilterInfo bFilter)throws BLDupleNameException;

	/**
	 * To get all the prefilters of the BL, similar to getBCFilterInfo.
	 * 
	 * @return All the PreFilter of a node
	 */
	public FilterInfo[] getPrefilterInfo();
	/**
	 * Adds one more prefilter; throws when the name is taken.
	 */
	public FilterInfo addPrefilter(FilterInfo prefilter)throws BLDupleNameException;
}
