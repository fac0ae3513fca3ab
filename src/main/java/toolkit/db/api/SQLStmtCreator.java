package toolkit.db.api;

/**
 * This interface creates SQL statements.<br>
 *
 */
public interface SQLStmtCreator 
{
	/**
	 * Gets SQL string according to given QueryInfo.
	 *
	 * @param queryInfo QueryInfo.
	 * @return SQL string.
	 */
	public abstract String getSQLStmt(QueryInfo queryInfo);
	
}
