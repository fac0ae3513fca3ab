package jet.datasource;

import java.sql.ResultSet;

/**
 * A result set written by the user. The engine first gives it the descriptors of the columns it
 * wants (index 0 unused) and the tokens of the parameter string.
 */
public interface JRResultSet extends ResultSet
{
	/**
	 * colDescs[0] is unused, and columns start at index 1 as in ResultSet.
	 */
	public void initialize(JRColDesc[] colDescs, String[] parameters) throws JRResultSetException;
}
