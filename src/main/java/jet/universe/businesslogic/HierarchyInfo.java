package jet.universe.businesslogic;

/**
 *  This is an interface to implement the Hierarchy of the BL.
 * It is used for drilling, a set of regulated dimensions, which could help, not limited to decide drilling aggregations from top to bottom.
 *  
 */
public interface HierarchyInfo extends BLNode {
	/**
	 * Base name used for new hierarchies.
	 */
	public final static String defaultName = "Hierarchy";

	/**
	 * Array order is the level order from top to bottom used by the up- and down-level lookups.
	 */
	public void setDimensions(String[] qualifyNames);
	public String[] getDimensionQualifyNames();

	/**
	 * Gives the next lower level after the named dimension.
	 */
	public String getDownLevelDimQualifyName(String dimQualifyName);
	/**
	 * Gives the next higher level before the named dimension.
	 */
	public String getUpLevelDimQualifyName(String dimQualifyName);

	public boolean containsDimension(String qualifyName);
	public void removeDimension(String qualifyName);
	
	public HierarchyInfo copy();
}
