package jet.reportLogic.objectInfo.bursting;

/**
 * Defines information that describes how a recipient related to a user, group,
 * or role object.
 * 
 */
public interface BurstingRecipientServerInformation {

	/**
	 * Gets the mapping.
	 * 
	 * @return the recipient-to-object mapping. Return null if no mapping is
	 * defined.
	 */
	public String getRecipientMapping();
	
	/**
	 * Checks if using the mail property for a user.
	 * @return return true if you are using the mail property for the user
	 * object.
	 */
	public boolean isUserMail();
	
	/**
	 * Check if using the private folder mapping.
	 * 
	 * @return return true if you are using the private folder mapping.
	 */
	public boolean isUsePrivateFolder();
	
	/**
	 * Returns the path of the private folder mapping.
	 * 
	 * @return the path of the private folder mapping.
	 */
	public String getPrivateFolder();

}
