package jet.datasource;

import java.sql.SQLException;

/**
 * Thrown by a JRResultSet that cannot be initialized.
 */
public class JRResultSetException extends SQLException
{
	/**
	 * Being an SQLException, it is caught by the callers' SQL error handlers.
	 */
	public JRResultSetException()
	{
		super();
	}

	public JRResultSetException(String message)
	{
		super(message);
	}
}
