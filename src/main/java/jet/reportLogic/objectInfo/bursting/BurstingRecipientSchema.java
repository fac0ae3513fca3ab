package jet.reportLogic.objectInfo.bursting;

/**
 * Defines the relations between a Select Employee query and query results.
 * 
 */
public interface BurstingRecipientSchema {

	/**
	 * Returns the logical name of the datasource that will be used to
	 * execute the query.
	 * 
	 * @return the datasource logical name. Return null if using default
	 * datasource.
	 */
	public String getDatasourceName();
	
	/**
	 * Returns the query name.
	 * 
	 * @return the query name. Return null if no query is defined.
	 */
	public String getQueryName();
	
	/**
	 * Returns the bursting key and recipient to bursting key mapping.
	 * 
	 * @return the key and recipients mapping. Return null if not defined.
	 */
	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers();
	
	/**
	 * Returns the recipient to e-mail address mapping.
	 * 
	 * @return the e-mail mapping. Return null if not defined.
	 */
	public String getRecipientMappingMail();
	
	/**
	 * Returns the recipient to FTP location mapping.
	 * 
	 * @return the FTP mapping. Return null if not defined.
	 */
	public String getRecipientMappingFTP();

	/**
	 * Returns the recipient to disk mapping.
	 * 
	 * @return the disk mapping. Return null if not defined.
	 */
	public String getRecipientMappingDisk();

	/**
	 * Returns the recipient to Server Version System mapping.
	 * 
	 * @return the Server Version mapping. Return null if not defined.
	 */
	public String getRecipientMappingServerVersionSystem();

	/**
	 * Gets information that describes how a recipient related to a user
	 * object.
	 * 
	 * @return a BurstingRecipientServerInformation object related to a user
	 * object.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationUser();
	
	/**
	 * Gets information that describes how a recipient related to a group
	 * object.
	 * 
	 * @return a BurstingRecipientServerInformation object related to a group
	 * object.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationGroup();
	
	/**
	 * Gets information that describes how a recipient related to a role
	 * object.
	 * 
	 * @return a BurstingRecipientServerInformation object related to a role
	 * object.
	 */
	public BurstingRecipientServerInformation getRecipientServerInformationRole();

}
