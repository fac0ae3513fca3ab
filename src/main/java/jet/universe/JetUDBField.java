package jet.universe;

/**
 * Interface for all field descendats
 */
public interface JetUDBField
{
	/**
	 * Common accessors for fields: owning table and its name, field name, SQL type.
	 */
	public String getTableName();
	public String getFldName();
	public JetUTableView getTable();
	public int getSqlType();
}
