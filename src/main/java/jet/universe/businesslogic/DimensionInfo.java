package jet.universe.businesslogic;

/**
 * This is a dimension. As the most importantest inherantance of the DataElementInfo, you can check the Dimension through two types: MappingName and DisplayName.
 * 
 */
public interface DimensionInfo extends DataElementInfo, Attachable, BLContainer {
	/**
	 * Base name used for new dimensions.
	 */
	public final static String defaultName = "Dimension";
	public DetailInformation[] getInformations();

	/**
	 * Narrows the return type to DimensionInfo.
	 */
	public DimensionInfo copy();

}
