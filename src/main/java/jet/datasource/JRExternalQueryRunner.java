package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs the SQL of a query outside the engine's own connections and gives its result set.
 */
public interface JRExternalQueryRunner
{
	/**
	 * Each result set given here comes back through releaseResultSet once the engine has read and
	 * closed it.
	 */
	public ResultSet getResultSet(String sql) throws SQLException;

	/**
	 * Takes back a result set that the engine has read and closed.
	 */
	public void releaseResultSet(ResultSet rs) throws SQLException;
}
