package jet.datasource;

/**
 * Thrown by a user data source when it cannot give its result set.
 */
public class JRUserDataSourceException extends Exception
{
	public JRUserDataSourceException()
	{
		super();
	}

	public JRUserDataSourceException(String message)
	{
		super(message);
	}

	public JRUserDataSourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
