/*
 * SQLException subtype whose constructors pass message, SQLState and vendor code straight through,
 * so catch clauses can tell it apart by type.
 */
package jet.connect;

import java.sql.SQLException;

public class DbBufSQLException extends SQLException
{
	public DbBufSQLException()
	{
		super();
	}

	public DbBufSQLException(String msg)
	{
		super(msg);
	}

	public DbBufSQLException(String msg, String state)
	{
		super(msg, state);
	}

	public DbBufSQLException(String msg, String state, int vendorCode)
	{
		super(msg, state, vendorCode);
	}
}
