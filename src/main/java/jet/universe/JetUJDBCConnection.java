/*
 * Keeps the settings for a JDBC database and opens, reuses and closes one live java.sql.Connection
 * from them. Calls that need the database go through getConnection, which connects on demand, so a
 * closed session is reopened on the next call. Support and type information read from the driver
 * is stored as children of a support-info child, which getSupportInfo creates when it is missing.
 * Tables and views are read through DatabaseMetaData and added as catalog tables;
 * isSQLTypeCaseSensitive consults the stored type information.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.AddTableViewException;

import toolkit.db.ConnectionInfo;
import toolkit.db.TableInfo;

/**
 * A connection of a data source to a database through a JDBC driver: its URL, user, password and
 * driver class, and the tables, views, procedures and file queries taken from it.
 */
public class JetUJDBCConnection extends JetUConnection
{
	public JetString url = new JetString(this, "URL");
	public JetString user = new JetString(this, "User");
	public JetString password = new JetString(this, "Password");
	public JetString drv = new JetString(this, "Driver");
	/**
	 * -1 is written by initDefaults and means the isolation is not set on the session.
	 */
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
	/**
	 * Only 1 makes the session read-only; 0 and the default -1 leave the driver's setting.
	 */
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
	public JetEnumeration extraNamePattern = new JetEnumeration(this, "ExtraNamePattern");

	/**
	 * The live session: null until connect and set back to null by disconnect.
	 */
	private transient Connection connection = null;

	public JetUJDBCConnection()
	{
		super();
		initDefaults();
	}

	/**
	 * A connection of those settings; the support information is read from the database at once.
	 */
	public JetUJDBCConnection(String name, String desc, String url, String user, String password, int namePattern,
		String driver) throws SQLException, ClassNotFoundException
	{
		// fetchSupportInfo opens a connection, so construction throws if the driver class cannot
		// be loaded or the database cannot be reached, and it leaves the session open.
		super(name, desc);
		initDefaults();
		this.url.set(url);
		this.user.set(user);
		this.password.set(password);
		this.drv.set(driver);
		setQualifiedNamePattern(namePattern);
		fetchSupportInfo();
	}

	private void initDefaults()
	{
		transactionIsolation.set(new Integer(-1));
		readOnly.set(new Integer(-1));
		extraNamePattern.set(new Integer(0));
		// Only filled when null, so a pattern already present is kept.
		if (qualifiedNamePattern.get() == null)
			setQualifiedNamePattern(PATTERN_2PART_NAME);
		if (encodingPattern.get() == null)
			setEncodingPattern(ENCODINGAUTO);
	}

	public JetUConnection createNew()
	{
		// A fresh instance carries the defaults first; copyProperties then writes this
		// connection's properties over them.
		JetUJDBCConnection c = new JetUJDBCConnection();
		JetObject.copyProperties(c, this);
		return c;
	}

	//==========================================
	//		settings
	//==========================================

	public String getURL()
	{
		return url.get();
	}

	public void setURL(String s)
	{
		url.set(s);
	}

	public String getUID()
	{
		return user.get();
	}

	public void setUID(String s)
	{
		user.set(s);
	}

	public String getPSWD()
	{
		return password.get();
	}

	public void setPSWD(String s)
	{
		password.set(s);
	}

	public String getJdbcDriver()
	{
		return drv.get();
	}

	public void setJdbcDriver(String s)
	{
		drv.set(s);
	}

	public String getDriver()
	{
		return getJdbcDriver();
	}

	/** The transaction isolation of the connection; -1 for the driver's default. */
	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

	/** 1 for a read-only connection, 0 for not, -1 for the driver's default. */
	public int getReadOnly()
	{
		return readOnly.intValue();
	}

	public ConnectionInfo getConnectionInfo()
	{
		// A new object on each call; the isolation and read-only settings are not part of it.
		ConnectionInfo info = new ConnectionInfo(getURL(), getUID(), getPSWD());
		info.setDriver(getJdbcDriver());
		info.setQualifiedNamePattern(getQualifiedNamePattern());
		return info;
	}

	//==========================================
	//		session
	//==========================================

	public synchronized void connect() throws SQLException, ClassNotFoundException
	{
		// Synchronized with disconnect, so two callers cannot both open a session; an open one is
		// kept.
		if (isConnecting())
			return;
		String driver = getJdbcDriver();
		// The driver class is only loaded when named; with none, DriverManager must find an
		// already registered driver for the URL.
		if (driver != null && driver.length() > 0)
			Class.forName(driver);
		connection = DriverManager.getConnection(getURL(), getUID(), getPSWD());
		if (getReadOnly() == 1)
			connection.setReadOnly(true);
		if (getTransactionIsolation() >= 0)
			connection.setTransactionIsolation(getTransactionIsolation());
	}

	public synchronized void disconnect() throws SQLException
	{
		if (connection != null)
		{
			Connection c = connection;
			// Cleared before close, so even if close throws the next connect opens a new session
			// instead of reusing this one.
			connection = null;
			c.close();
		}
	}

	public boolean isConnecting()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			// A failing isClosed counts as not connected, which makes connect open a new session.
			return false;
		}
	}

	/**
	 * The open JDBC connection, opened when needed.
	 */
	public Connection getConnection() throws SQLException, ClassNotFoundException
	{
		// Each call goes through connect, which returns at once when the session is open.
		connect();
		return connection;
	}

	public boolean cnntToSameDB(JetUConnection con)
	{
		if (!(con instanceof JetUJDBCConnection))
			return false;
		JetUJDBCConnection c = (JetUJDBCConnection) con;
		// Only the URL and driver class are compared, not the user or password; two null values
		// count as equal.
		return same(getURL(), c.getURL()) && same(getJdbcDriver(), c.getJdbcDriver());
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	//==========================================
	//		support information
	//==========================================

	public JetUSupportInfo getSupportInfo()
	{
		// The first support-info child wins; a JDBC one is added when none exists, so this getter
		// can change the children.
		Vector v = getChildrenOfType(JetUSupportInfo.class);
		if (v.size() > 0)
			return (JetUSupportInfo) v.elementAt(0);
		JetUJdbcSupportInfo info = new JetUJdbcSupportInfo();
		add(info);
		return info;
	}

	public void fetchSupportInfo() throws SQLException, ClassNotFoundException
	{
		Connection c = getConnection();
		JetUSupportInfo info = getSupportInfo();
		// Driver support details are only fetched when the child is the JDBC kind; type
		// information is refreshed in every case.
		if (info instanceof JetUJdbcSupportInfo)
			((JetUJdbcSupportInfo) info).fetchJDBCSupportInfo(c);
		fetchTypeInfo(c.getMetaData());
	}

	public void updateSupportInfo() throws SQLException, ClassNotFoundException
	{
		fetchSupportInfo();
	}

	/**
	 * The driver's type information, kept under the connection's support info.
	 */
	private void fetchTypeInfo(DatabaseMetaData md) throws SQLException
	{
		JetUSupportInfo info = getSupportInfo();
		Vector old = getTypeInfo();
		// Old entries are removed first, so repeated fetches replace the type list instead of
		// adding duplicates.
		for (int i = 0; i < old.size(); i++)
			info.remove((JetObject) old.elementAt(i));
		ResultSet rs = md.getTypeInfo();
		try
		{
			while (rs.next())
				info.add(new JetUJDBCTypeInfo(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getBoolean(8)));
		}
		finally
		{
			rs.close();
		}
	}

	public Vector getTypeInfo()
	{
		return getSupportInfo().getChildrenOfType(JetUJDBCTypeInfo.class);
	}

	/**
	 * Character types compare with case unless the driver's type information says otherwise;
	 * other types carry no case.
	 */
	protected boolean isSQLTypeCaseSensitive(int typeID)
	{
		Vector v = getTypeInfo();
		for (int i = 0; i < v.size(); i++)
		{
			JetUJDBCTypeInfo info = (JetUJDBCTypeInfo) v.elementAt(i);
			// The first stored entry with the matching type decides; for example Types.INTEGER
			// with no entry falls through and gives false.
			if (info.DataType.get() == typeID)
				return info.CaseSensitive.get();
		}
		switch (typeID)
		{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return true;
			default:
				return false;
		}
	}

	//==========================================
	//		tables
	//==========================================

	/**
	 * The columns of a table, as DbColDesc.
	 */
	public Vector getFieldsOfTable(String qualifier, String owner, String tableName) throws SQLException, ClassNotFoundException
	{
		// Always read as a table type, whatever the object is in the database.
		return new TableInfo(qualifier, owner, tableName, JetUTableView.TABLE).getColumns(getConnection());
	}

	public TableInfo createTableInfo(String qualifier, String owner, String tablename, int tableType)
		throws SQLException, ClassNotFoundException
	{
		TableInfo t = new TableInfo(qualifier, owner, tablename, tableType);
		// Columns are read at once through the live session, so the returned info is complete.
		t.getColumns(getConnection());
		return t;
	}

	/**
	 * Adds the tables (type 1), views (type 2) or both (3) whose names match the pattern and that
	 * the connection does not hold yet; returns the names of those added.
	 */
	public Vector addTableViews(String qualifier, String owner, String tableNamePattern, int tableType)
		throws ClassNotFoundException, SQLException, AddTableViewException
	{
		// Only the two low bits count; for example a type of 4 has neither and is refused, while 3
		// asks for both tables and views.
		if ((tableType & 3) == 0)
			throw new AddTableViewException(AddTableViewException.INVALID_TYPE);
		Vector types = new Vector();
		if ((tableType & JetUTableView.TABLE) != 0)
			types.addElement("TABLE");
		if ((tableType & JetUTableView.VIEW) != 0)
			types.addElement("VIEW");
		Connection c = getConnection();
		Vector found = new Vector();
		// Columns 1 to 4 of getTables are catalog, schema, name and type; a type of "VIEW" in any
		// case becomes a view, anything else a table.
		ResultSet rs = c.getMetaData().getTables(qualifier, owner, tableNamePattern,
			(String[]) types.toArray(new String[types.size()]));
		try
		{
			while (rs.next())
			{
				String type = rs.getString(4);
				found.addElement(new TableInfo(rs.getString(1), rs.getString(2), rs.getString(3),
					"VIEW".equalsIgnoreCase(type) ? JetUTableView.VIEW : JetUTableView.TABLE));
			}
		}
		finally
		{
			rs.close();
		}
		// Columns are read only after the table list is closed, so only one metadata result is
		// open at a time.
		Vector added = new Vector();
		for (int i = 0; i < found.size(); i++)
		{
			TableInfo t = (TableInfo) found.elementAt(i);
			// The check uses the name alone, with null qualifier and owner, so a name already held
			// is skipped without reading its columns.
			if (getTableViewBy3PartName(null, null, t.getTableName(), 3) != null)
				continue;
			t.getColumns(c);
			// A name is reported only when addTableView returns a table.
			if (addTableView(t.getTableName(), t) != null)
				added.addElement(t.getTableName());
		}
		return added;
	}

	public String getInstancePrefix()
	{
		return "JDBCConnection";
	}
}
