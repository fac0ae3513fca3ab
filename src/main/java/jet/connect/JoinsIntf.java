package jet.connect;

//joins include selected columns and table list.

public interface JoinsIntf 
{
	/**
	 * Each method returns its part as text.
	 */
	public String getJoinedTables();
	//simple name. user_id instead of tables.user_id
	public String getNon_JoinedTables();
	public String getSelfJoinConditions();
	public String getSelectedColumns();
	
}
