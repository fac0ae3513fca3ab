package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source that names the parameters of its parameter string and takes their values
 * as JRParameter objects, keyed by upper-cased name.
 */
public interface JREnhancedUserDataSource extends JRUserDataSource
{
	/**
	 * The names found in the parameter string; upper-cased, they are the keys of parameterValues.
	 */
	public Vector getParameterNames(String parameter) throws JRUserDataSourceException;

	/**
	 * parameterValues maps upper-cased parameter names to JRParameter objects.
	 */
	public ResultSet getResultSet(String parameter, Hashtable parameterValues, boolean isRuntime)
		throws JRUserDataSourceException;
}
