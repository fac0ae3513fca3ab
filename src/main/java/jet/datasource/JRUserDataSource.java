package jet.datasource;

import java.sql.ResultSet;

/**
 * A data source written by the user: it gives a result set for the parameter string of the
 * query, and releases it when the engine is done with it.
 */
public interface JRUserDataSource
{
	public ResultSet getResultSet(String parameter) throws JRUserDataSourceException;

	/**
	 * Takes no argument, so the source must keep the result set it handed out in order to release
	 * it.
	 */
	public void releaseResultSet() throws JRUserDataSourceException;
}
