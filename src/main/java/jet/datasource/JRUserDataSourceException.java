package jet.datasource;

/**
 * Thrown by a user data source when it cannot give its result set; an SQLException, as the
 * engines that run user data sources pass it on as one.
 */
public class JRUserDataSourceException extends java.sql.SQLException
{
	public JRUserDataSourceException()
	{
		super();
	}

	public JRUserDataSourceException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause so the underlying failure survives being passed on.
	 */
	public JRUserDataSourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
