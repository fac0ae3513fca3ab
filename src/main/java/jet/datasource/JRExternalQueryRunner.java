package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs the SQL of a query outside the engine's own connections and gives its result set.
 */
public interface JRExternalQueryRunner
{
	public ResultSet getResultSet(String sql) throws SQLException;
}
