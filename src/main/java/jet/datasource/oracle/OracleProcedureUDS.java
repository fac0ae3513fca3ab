package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;

/**
 * A user data source that runs an Oracle stored procedure whose last argument is an OUT REF
 * CURSOR, and gives that cursor as the result set.
 * <p>
 * The parameter string holds NAME=value settings separated by "&amp;": PROCEDURE (the procedure
 * name), INPARAMVALUE (the IN argument values, comma separated), and optionally DRIVER, URL, USER
 * and PASSWORD when the settings of the catalog connection are not to be used. A separator inside
 * a value is escaped with "\\", as the engine does when it puts parameter values in.
 */
public class OracleProcedureUDS implements JRUserDataSource
{
	/**
	 * The JDBC type code of Oracle's REF CURSOR (OracleTypes.CURSOR).
	 */
	private static final int ORACLE_CURSOR = -10;

	private String driverName;
	private String url;
	private String userName;
	private String password;
	private Connection connection;
	private JdbcDriversConfig jdbcDriversConfig;

	private Connection ownConnection;
	private CallableStatement statement;
	private ResultSet resultSet;

	public void setDriverName(String driverName)
	{
		this.driverName = driverName;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * The engine's open connection; when set, no connection of its own is opened.
	 */
	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig)
	{
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	public ResultSet getResultSet(String parameter) throws JRUserDataSourceException
	{
		String procedure = null;
		String inValues = null;
		// Settings in the parameter string override the setter values for this call only; the
		// fields keep their values.
		String drv = driverName, u = url, user = userName, pswd = password;
		Vector settings = splitSettings(parameter);
		for (int s = 0; s < settings.size(); s++)
		{
			String setting = (String) settings.elementAt(s);
			int eq = setting.indexOf('=');
			// A setting without '=' is skipped.
			if (eq < 0)
				continue;
			// Keys match regardless of case, and a repeated key takes its last value.
			String key = setting.substring(0, eq).trim().toUpperCase();
			String value = setting.substring(eq + 1).trim();
			if (key.equals("PROCEDURE"))
				procedure = value;
			else if (key.equals("INPARAMVALUE"))
				inValues = value;
			else if (key.equals("DRIVER"))
				drv = value;
			else if (key.equals("URL"))
				u = value;
			else if (key.equals("USER"))
				user = value;
			else if (key.equals("PASSWORD"))
				pswd = value;
		}
		// Only PROCEDURE is required; the exception message names it.
		if (procedure == null || procedure.length() == 0)
			throw new JRUserDataSourceException("PROCEDURE");
		Vector args = splitValues(inValues);
		try
		{
			// A connection set by the engine is used as it is and is never closed here;
			// releaseResultSet closes only ownConnection.
			Connection conn = connection;
			if (conn == null)
			{
				// Loading the driver class registers it with DriverManager for drivers that do not
				// load themselves.
				if (drv != null && drv.length() > 0)
					Class.forName(drv);
				ownConnection = DriverManager.getConnection(u, user, pswd);
				conn = ownConnection;
			}
			StringBuffer call = new StringBuffer("{call ").append(procedure).append('(');
			// There is one placeholder per IN value plus one for the cursor: two values give
			// "{call p(?, ?, ?)}".
			for (int i = 0; i <= args.size(); i++)
				call.append(i == 0 ? "?" : ", ?");
			call.append(")}");
			statement = conn.prepareCall(call.toString());
			// IN values are all bound as strings, in order from parameter 1.
			for (int i = 0; i < args.size(); i++)
				statement.setString(i + 1, (String) args.elementAt(i));
			// The cursor is always the last argument, after the IN values.
			statement.registerOutParameter(args.size() + 1, ORACLE_CURSOR);
			statement.execute();
			// The result set, the statement and any connection of its own stay open until
			// releaseResultSet.
			resultSet = (ResultSet) statement.getObject(args.size() + 1);
			return resultSet;
		}
		catch (ClassNotFoundException e)
		{
			// Closes whatever was opened before the failure. An error from that close is thrown in
			// place of the original one.
			releaseResultSet();
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch (SQLException e)
		{
			releaseResultSet();
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	/**
	 * Splits at the ampersands that are not escaped with "\\"; other escapes are kept as they are.
	 */
	private static Vector splitSettings(String parameter)
	{
		// Null gives no settings. An empty string gives one empty setting, which the caller skips
		// as it has no '='.
		Vector v = new Vector();
		if (parameter == null)
			return v;
		StringBuffer cur = new StringBuffer();
		for (int i = 0; i < parameter.length(); i++)
		{
			char c = parameter.charAt(i);
			// Two characters must follow the backslash, so a doubled backslash at the very end is
			// kept as plain text.
			if (c == '\\' && i + 2 < parameter.length() && parameter.charAt(i + 1) == '\\')
			{
				if (parameter.charAt(i + 2) == '&')
					cur.append('&');
				else
					cur.append(parameter.substring(i, i + 3));
				i += 2;
			}
			else if (c == '&')
			{
				v.addElement(cur.toString());
				cur.setLength(0);
			}
			else
				cur.append(c);
		}
		// The last setting is always added, even an empty one after a trailing '&'.
		v.addElement(cur.toString());
		return v;
	}

	/**
	 * Splits at the commas that are not escaped with "\\".
	 */
	static Vector splitValues(String values)
	{
		Vector v = new Vector();
		// Null or empty gives no values, so the call has only the cursor placeholder.
		if (values == null || values.length() == 0)
			return v;
		StringBuffer cur = new StringBuffer();
		for (int i = 0; i < values.length(); i++)
		{
			char c = values.charAt(i);
			if (c == '\\' && i + 2 < values.length() && values.charAt(i + 1) == '\\')
			{
				// Any character after a doubled backslash is taken literally: "a\\,b" gives the
				// single value "a,b".
				cur.append(values.charAt(i + 2));
				i += 2;
			}
			else if (c == ',')
			{
				v.addElement(cur.toString());
				cur.setLength(0);
			}
			else
				cur.append(c);
		}
		// A trailing comma gives a last empty value, which is bound as an empty string.
		v.addElement(cur.toString());
		return v;
	}

	public void releaseResultSet() throws JRUserDataSourceException
	{
		try
		{
			// The fields are cleared in finally, so a second call does nothing even after a close
			// failed.
			if (resultSet != null)
				resultSet.close();
			if (statement != null)
				statement.close();
			// Only a connection opened by getResultSet is closed; the engine's connection stays
			// open.
			if (ownConnection != null)
				ownConnection.close();
		}
		catch (SQLException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
		finally
		{
			resultSet = null;
			statement = null;
			ownConnection = null;
		}
	}
}
