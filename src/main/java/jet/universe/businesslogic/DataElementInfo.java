package jet.universe.businesslogic;

/**
 * Common interface of DimensionInfo and MeasureInfo, carrying the RefMappingName and the prompt.
 *  
 */
public interface DataElementInfo extends BLNode {
	
	/**
	 * Holds the mapping name of the underlying field this element refers to.
	 */
	public void setRefMappingName(String mapping);
	public String getRefMappingName();

	/**
	 * The prompt is kept as an expression string.
	 */
	public void setPrompt(String promptExp);
	public String getPrompt();
}
