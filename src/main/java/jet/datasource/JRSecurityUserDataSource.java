package jet.datasource;

import java.sql.ResultSet;

import jet.server.api.SecurityContext;

/**
 * A user data source that is given the security context of the running user.
 */
public interface JRSecurityUserDataSource extends JRUserDataSource
{
	/**
	 * Gets the running user's context together with the parameter string.
	 */
	public ResultSet getResultSet(SecurityContext context, String parameter)
		throws JRUserDataSourceException;
}
