package jet.universe.businesslogic;

/**
 * This is a public interface. interactive with the user.
 * Implemented by MeasureInfo and DimensionInfo. 
 *
 */

public interface Attachable {

	/**
	 * Throws when another attached information already uses the name.
	 */
	public DetailInformation addInfo(DetailInformation info) throws BLDupleNameException;

	/**
	 * Returns the removed information, or null if none matched.
	 */
	public DetailInformation removeInfoByName(String name);

	public DetailInformation[] getInformations();

	public DetailInformation getInfoByName(String name);

}
