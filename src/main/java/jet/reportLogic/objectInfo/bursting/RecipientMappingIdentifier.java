package jet.reportLogic.objectInfo.bursting;

/**
 * Defines the bursting key and recipient to bursting key mapping.
 * 
 */
public interface RecipientMappingIdentifier {
	
	/**
	 * Gets the bursting key.
	 * 
	 * @return the bursting key.
	 */
	public String getBurstingKeyColumn();

	/**
	 * Gets the recipient to Bursting key mapping column.
	 * 
	 * @return the recipient and Bursting key column mapping.
	 */
	public String getRecipientColumn();

}
