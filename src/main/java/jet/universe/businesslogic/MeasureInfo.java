package jet.universe.businesslogic;

/**
 * This is a measure element in the BL. As the most importantest inherantance of the DataElementInfo, you can check the measure through two types: MappingName and DisplayName.
 * 
 */

public interface MeasureInfo extends DataElementInfo, Attachable, BLContainer {
	/**
	 * Base name used for new measures.
	 */
	public final static String defaultName = "Measure";	 
	
	/**
	 * Holds the aggregation function name as a string.
	 */
	public void setAggFunction(String aggFunction);

	public String getAggFunction();

	public DetailInformation[] getInformations();

	/**
	 * Narrows the return type to MeasureInfo.
	 */
	public MeasureInfo copy();

}
