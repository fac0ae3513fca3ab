package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * This is used to create a <i>java.sql.Connection</i> instance to a database.
 */
public class JdbcDatabase {

	public static int JDBC_ODBC_BRIDGE = 0;
	public static int JDBC = 1;

	private String url = null;
	public String sDsn = null;
	private String uid = null;
	private String pswd = null;
	private String jdbcDriver = null;
	private String dbCatalog = null;
	private int isolationLevel = 0;
	private int readOnly = 1;
	private Connection connection;
	private Connection externalConnection = null;
	private boolean successful = false;
	/**
	 * Until setUrl runs, the protocol defaults to the bridge. setUrl recomputes it whenever the
	 * URL is non-null.
	 */
	public int protocol = JDBC_ODBC_BRIDGE;
	private String errorString = null;
	public boolean isEmpty = false;
	/*
	 * when dispose resource ,whether close the setting external connction
	 */
	private boolean closeSettingConnection;

	public JdbcDatabase() {
		// Only the no-argument constructor marks the instance empty. No other method shown here
		// clears the flag.
		isEmpty = true;
	}

	/**
	 * Creates a new instance of JdbcDatabase using the purported parameters.
	 * 
	 * @param url
	 *            Specifies the complete URL of the database.
	 * @param uid
	 *            Used to specify the user name to access the database.
	 * @param pswd
	 *            Used to specify the password to access the database.
	 * @param jdbcDriver
	 *            Specifies the JDBC driver.
	 * 
	 */
	public JdbcDatabase(String url, String uid, String pswd, String jdbcDriver) {
		setConnectionInfo(url, uid, pswd, jdbcDriver,
				Connection.TRANSACTION_NONE, 1);
	}

	public JdbcDatabase(String url, String uid, String pswd,
			String jdbcDriver, int transactionIsolationLevel, int readOnly) {
		setConnectionInfo(url, uid, pswd, jdbcDriver,
				transactionIsolationLevel, readOnly);

	}

	public JdbcDatabase(String url, String uid, String pswd,
			String jdbcDriver, int transactionIsolationLevel, int readOnly, String dbCatalog) {
		setConnectionInfo(url, uid, pswd, jdbcDriver,
				transactionIsolationLevel, readOnly, dbCatalog);

	}
	
	/**
	 * Wrapping a connection skips setConnectionInfo, so url, protocol and the other settings keep
	 * their defaults.
	 */
	public JdbcDatabase(Connection Connection) {
		externalConnection = Connection;
	}

	public void setConnectionInfo(String url, String uid, String pswd,
			String jdbcDriver, int transactionIsolationLevel, int readOnly) {
		setConnectionInfo(url, uid, pswd, jdbcDriver, transactionIsolationLevel, readOnly, null);
	}
	public void setConnectionInfo(String url, String uid, String pswd,
			String jdbcDriver, int transactionIsolationLevel, int readOnly, String dbCatalog) {
		this.uid = uid;
		this.pswd = pswd;
		this.jdbcDriver = jdbcDriver;
		this.isolationLevel = transactionIsolationLevel;
		this.readOnly = readOnly;
		// setUrl must run last because it reads jdbcDriver to choose the protocol.
		this.dbCatalog = dbCatalog;
		setUrl(url);
	}

	/**
	 * Derives sDsn and protocol from the URL. A "jdbc:odbc:" URL with no driver set means the
	 * bridge, and sDsn becomes the part after that 10-character prefix; for example
	 * "jdbc:odbc:Sales" gives "Sales". Any other non-blank URL means JDBC. A blank URL sets sDsn
	 * to null, and a null URL leaves protocol unchanged.
	 */
	public void setUrl(String url) {
		this.url = url;
		sDsn = null;
		if (url != null) {

			sDsn = url.trim();
			if (sDsn.length() != 0) {
				if (sDsn.toLowerCase().startsWith("jdbc:odbc:")
						&& (jdbcDriver == null || jdbcDriver.trim().length() == 0)) {
					sDsn = sDsn.substring(10);
					protocol = JDBC_ODBC_BRIDGE;
				} else {
					protocol = JDBC;
				}
			} else {
				sDsn = null;
				protocol = JDBC;
			}
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getPswd() {
		return pswd;
	}

	/**
	 * Changing the driver does not recompute protocol; call setUrl again afterwards for that.
	 */
	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setDbCatalog(String dbCatalog){
		this.dbCatalog = dbCatalog;
	}
	
	public void setIsolationLevel(int transactionIsolationLevel) {
		this.isolationLevel = transactionIsolationLevel;
	}

	public int getIsolationLevel() {
		return isolationLevel;
	}

	public void setReadOnly(int readOnly) {
		this.readOnly = readOnly;
	}

	public int getReadOnly() {
		return readOnly;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getProtocol() {
		return protocol;
	}

	/**
	 * Use the purported parameters and connect to the database. Returns true
	 * at once if an external connection has been set.
	 * 
	 * @return Returns true if connected to the database successfully.
	 */
	public boolean connect() throws SQLException, ClassNotFoundException {
		if (externalConnection != null) {
			return true;
		}
		successful = false;
		Connection conn = null;
		try {
			conn = ConnectionsBroker.getConnection(url, uid, pswd, jdbcDriver,
					isolationLevel, readOnly, dbCatalog);
			if (conn != null) {
				successful = true;
				// The new connection is stored before the old one is freed, so if freeing throws,
				// this object still holds a working connection.
				if (connection != null) {
					Connection ocon = connection;
					connection = conn;
					ConnectionsBroker.freeConnection(ocon);
					ocon = null;
				} else {
					connection = conn;
				}
			}
		} catch (SQLException sqle) {
			// On failure the field is cleared without freeing the previous connection.
			connection = null;
			throw sqle;
		} catch (ClassNotFoundException clex) {
			connection = null;
			throw clex;
		} finally {
			conn = null;
		}
		return successful;
	}

	/**
	 * Disconnect from the database. Throws an exception if the connection
	 * cannot be freed.
	 */
	public void disconnect() throws SQLException {
		if (externalConnection != null) {
			if(closeSettingConnection){
				externalConnection.close();
			}
			return;
		}
		Connection conn = connection;
		connection = null;
		try {
			if (conn != null)
				ConnectionsBroker.freeConnection(conn);
		} catch (SQLException sqle) {
			// If freeing fails, the connection is restored so the caller can retry disconnect().
			connection = conn;
			successful = false;
			errorString = "";
			DbTools.printSQLExceptionMessage(sqle);
			throw sqle;
		} finally {
			conn = null;
		}

	}

	/**
	 * Returns true if attempt to connect to the database was succesful (i.e.,
	 * <i>connect()</i> returned true). Returns false otherwise.
	 */
	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * Returns the<i>java.sql.COnnection</i> instance.
	 */
	public Connection getConnection() {
		if (externalConnection != null)
			return externalConnection;
		return connection;
	}

	/**
	 * Returns the string value of the information regarding the datastore.
	 * 
	 * @return Returns the information regaring the datastore.
	 */
	public String toString() {
		return "URL : " + url + "\n" + "JdbcDriver : " + jdbcDriver + "\n"
				+ "TansactionIsolationLevel : " + isolationLevel + "\n"
				+ "ReadOnly : " + readOnly + "\n";
	}

	public String getErrorString() {
		if (errorString == null)
			return "";
		return errorString;
	}
	public void setNeedCloseSettingConnection(boolean closeSettingConnection){
		this.closeSettingConnection = closeSettingConnection;
	}
	public boolean needCloseSettingConnection(){
		return closeSettingConnection;
	}
}
