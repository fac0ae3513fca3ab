package jet.universe.businesslogic;

/**
 * Information means that DetailInformation can be attached to Dimension or Measure. 
 * When you want to add some properties for a Dimension, you should use the InformationInfo.
 *  
 */
public interface DetailInformation extends DataElementInfo {
	public final static String defaultName = "DetailInfo";
	
	/**
	 * Tells whether this information is attached to a dimension or a measure.
	 */
	public boolean isDimInformation();
	public boolean isMeaInformation();

	/**
	 * Returns a new information object like this one.
	 */
	public DetailInformation copy();
}
