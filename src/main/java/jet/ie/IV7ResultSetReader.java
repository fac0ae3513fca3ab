package jet.ie;

import java.sql.ResultSet;

/**
 * Gives the result set of a data set stored in a result file of the former (7) version.
 */
public interface IV7ResultSetReader {

	/**
	 * The data set is named by the same id the result file stores it under.
	 */
	public ResultSet getResultSet(String dataSetId) throws VersionException;
}
