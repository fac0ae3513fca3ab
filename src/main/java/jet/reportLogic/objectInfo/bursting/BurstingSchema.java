package jet.reportLogic.objectInfo.bursting;

/**
 * The BurstingSchema APIs provide an interface for getting/setting the
 * information inside the bursting schema.
 * 
 */
public interface BurstingSchema {

	/**
	 * Returns the names of the datasets to use for bursting.
	 * 
	 * @return the datasets for bursting. Null if no datasets is used.
	 */
	public String[] getBurstingDataSetNames();
	
	/**
	 * Returns the names of the shared datasets to use.
	 * 
	 * @return the shared datasets. Null if no shared datasets is specified.
	 */
	public String[] getSharedDataSetNames();
	
	/**
	 * Returns a BurstingRecipientSchema object that defines the relations
	 * between a Select Employee query and its results.
	 * 
	 * @return a BurstingRecipientSchema object.
	 */
	public BurstingRecipientSchema getBurstingRecipientSchema();

	/**
	 * Checks if using this schema by default.
	 * 
	 * @return return true for using this schema by default.
	 */
	public boolean isSelectedDefaultly();
	
	/**
	 * Sets this schema's selected status.
	 * 
	 * @param selected Set this value to true to set this schema as default one.
	 */
	public void setSelectedDefaultly(boolean selected);
	
	/**
	 * Gets the name of the schema.
	 * 
	 * @return the name of the schema.
	 */
	public String getName();
	
	/**
	 * Sets the name of the schema.
	 * 
	 * @param name the name of the schema.
	 */
	public void setName(String name);
}
