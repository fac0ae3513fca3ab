package jet.universe.businesslogic;

/**
 * This is an interface, which is used to contain the HierarchyInfo
 *  
 */
public interface HierarchyContainer extends BLContainer, BLNode {

	/**
	 * To get all hierarchies in the container
	 * 
	 * @return all hierarchies
	 */
	public HierarchyInfo[] getAllHierarchies();

	/**
	 * To add hierarchy info to container.
	 * @param hierarchy
	 * @throws BLDupleNameException
	 */
	public void addHierarchy(HierarchyInfo hierarchy) throws BLDupleNameException;

	/**
	 * To remove the hierarchy out of the container.
	 * @param hierarchyName
	 * @return the removed hierarchy
	 */
	public HierarchyInfo removeHierarchy(String hierarchyName);

	/**
	 * To get hierarchy in the container with special name
	 * 
	 * @param qualifyName, the qualify name of hierarchy
	 */
	public HierarchyInfo getHierarchy(String qualifyName);
	
	/**
	 * To get hierarchies in the container which contains specified dimension.
	 * 
	 * @param dimQualifyName
	 * @return HierarchyInfo[]
	 */
	public HierarchyInfo[] getHierarchies(String dimQualifyName);
}
