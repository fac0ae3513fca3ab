package toolkit.db.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.db.version2.PoolService;

/**
 * Static facade over one shared PoolService. Every method here reads the static poolService field,
 * so after destroy() sets it to null they all fail with a NullPointerException until the class is
 * reloaded.
 */
public class ConnectionsBroker {

	static PoolService poolService;

	private static JRLogger logger = JRLogger.getLogger(ConnectionsBroker.class
			.getName());

	static {
		// this method need execute first
		loadJdbcDrivers();

		poolService = new PoolService();
	}

	/**
	 * Connects to the database server, and returns the <i>java.sql.Connection
	 * </i> instance. Returns null if connection is not successful.
	 * 
	 * @param url
	 *            Specifies the complete URL of the database.
	 * @param uid
	 *            Used to specify the user name to access the database.
	 * @param pswd
	 *            Used to specify the password to access the database.
	 * @param jdbcDriver
	 *            Specifies the JDBC driver.
	 * @return <i>java.sql.Connection</i> instance
	 * 
	 * @exception SQLException
	 * @exception ClassNotFoundException
	 */
	public static Connection getConnection(String url, String uid,
			String pswd, String jdbcDriver) throws SQLException,
			ClassNotFoundException {
		// The value passed is Connection.TRANSACTION_NONE, which is 0 and means "keep the driver's
		// default". The readOnly value 1 also means "keep the default", so this overload changes
		// nothing on the connection.
		return getConnection(url, uid, pswd, jdbcDriver,
				Connection.TRANSACTION_NONE, 1);
	}

	/**
	 * Connects to the database server, and returns the <i>java.sql.Connection
	 * </i> instance. Returns null if connection is not successful.
	 * 
	 * @param url
	 *            Specifies the complete URL of the database.
	 * @param uid
	 *            Used to specify the user name to access the database.
	 * @param pswd
	 *            Used to specify the password to access the database.
	 * @param jdbcDriver
	 *            Specifies the JDBC driver.
	 * @param transactionIsolationLevel
	 *            Transaction isolation level set on the connection; 0 keeps
	 *            the driver's default.
	 * @param boolean1
	 *            1 keeps the driver's default, a greater value makes the
	 *            connection read-only, a smaller one read-write.
	 * @return <i>java.sql.Connection</i> instance
	 * 
	 * @exception SQLException
	 * @exception ClassNotFoundException
	 */
	public static Connection getConnection(String url, String uid,
			String pswd, String jdbcDriver, int transactionIsolationLevel,
			int boolean1) throws SQLException, ClassNotFoundException {
		return getConnection(url, uid, pswd, jdbcDriver,
				transactionIsolationLevel, boolean1, null);
	}

	public static Connection getConnection(String url, String uid,
			String pswd, String jdbcDriver, int transactionIsolationLevel,
			int boolean1, String dbCatalog) throws SQLException,
			ClassNotFoundException {
		Connection conn;

		if (logger.isDebugEnabled()) {
			String sBoolean = "default";
			if (boolean1 != 1) {
				// The readOnly flag has three states: 1 means default, a value above 1 means
				// read-only, and a value below 1 (0 or negative) means read-write.
				sBoolean = (boolean1 > 1) ? "true"
						: "false";
			}
			String sTran = "unknown level - " + transactionIsolationLevel;
			// These cases match java.sql.Connection's constants only for 0 and 2; the standard
			// values are 1 (read uncommitted), 2 (read committed), 4 (repeatable read) and 8
			// (serializable). Level 8 therefore logs as "unknown level", and the other labels may
			// not name the level that actually gets set.
			switch (transactionIsolationLevel) {
			case 0:
				sTran = "default";
				break;
			case 1:
				sTran = "Transaction None";
				break;
			case 2:
				sTran = "Transaction Read Uncommitted";
				break;
			case 3:
				sTran = "Transaction Read Committed";
				break;
			case 4:
				sTran = "Transaction Repeatable Read";
				break;
			case 5:
				sTran = "Transaction Serializable";
				break;
			}

			logger.debug("ConnectionsBroker.getConnection()\n" + "url=" + url
					+ "\r\n" + "uid=" + uid + "\r\n" + "jdbcDriver="
					+ jdbcDriver + "\r\n" + "TransactionIsolationLevel="
					+ sTran + "\r\n" + "ReadOnly=" + sBoolean);
		}

		// The pool may return null. Both settings below check for null, but the debug log after
		// them does not.
		conn = poolService.getConnection(jdbcDriver, url, uid, pswd, dbCatalog);
		try {
			// Failures here are logged and swallowed, so the caller can get a connection that does
			// not have the requested read-only mode.
			if (conn != null && boolean1 != 1)
				conn.setReadOnly((boolean1 > 1));
		} catch (Throwable e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		try {
			// The level is set only when it differs from the current one, which avoids a driver
			// call that some drivers reject on a connection that is already in use. Errors are
			// logged, not thrown.
			if (conn != null && transactionIsolationLevel != 0
					&& transactionIsolationLevel != conn.getTransactionIsolation())
				conn.setTransactionIsolation(transactionIsolationLevel);
		} catch (Throwable e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}

		if (logger.isDebugEnabled()) {
			// If the pool returned null and debug logging is on, this throws a
			// NullPointerException.
			logger.debug("ConnectionsBroker.getConnection()\n"
					+ conn.toString());
		}
		return conn;
	}

	public static PoolService getPoolService() {
		return poolService;
	}

	/**
	 * Closes the given connection. Always returns true.
	 * 
	 * @param conn the connection to close
	 * @return true
	 */
	public static boolean closeCachedConnection(Connection conn)
			throws SQLException {
		if (logger.isDebugEnabled()) {
			logger.debug("ConnectionsBroker.closeCachedConnection())\n"
					+ conn.toString());
		}

		conn.close();
		return true;
	}

	/**
	 * Closes the given connection.
	 * 
	 * @param conn the connection to close
	 * @throws SQLException
	 */
	public static void freeConnection(Connection conn) throws SQLException {
		if (logger.isDebugEnabled()) {
			logger.debug("ConnectionsBroker.freeConnection()\n"
					+ conn.toString());
		}

		conn.close();
	}

	/**
	 * close all cached connections
	 */
	public static void closeAllCachedConnections() {

		poolService.destroy();
	}

	/**
	 * release all expired connections
	 */
	public static void releaseAllExpiredConnections() {
		poolService.release();
	}

	/**
	 * destroy all connections
	 */
	public static void destroy() {
		poolService.destroy();
		poolService = null;
	}

	public static boolean loadJdbcDrivers() {
		// try to asign the jdbc.drivers from config file
		boolean ret = true;
		// The file is resolved against ReportEnv.binPath, so binPath must end with a path
		// separator. For example, "/opt/app/bin/" gives "/opt/app/bin/jdbcdrivers.properties".
		String fname = ReportEnv.binPath + "jdbcdrivers.properties";

		FileInputStream pfinp = null;
		try {
			if (fname != null) {
				pfinp = new FileInputStream(fname);
				Properties prp = new Properties();
				prp.load(pfinp);
				pfinp.close();
				pfinp = null;
				String drivers = (String) prp.get("jdbc.drivers");
				if (drivers != null) {
					drivers = drivers.trim();
					if (drivers.length() > 0) {
						// A leading ':' is dropped so that joining onto an existing value does not
						// produce "::".
						if (drivers.startsWith(":")) {
							drivers = drivers.substring(1).trim();
						}
						String drvs = System.getProperty("jdbc.drivers");
						// it seemed already defined
						if (drvs != null && drvs.trim().length() > 0) {
							drvs = drvs.trim();
							if (drvs.endsWith(":")) {
								drivers = drvs + drivers;
							} else {
								drivers = drvs + ":" + drivers;
							}
						}
						Properties sysprps = System.getProperties();
						sysprps.put("jdbc.drivers", drivers);
						System.setProperties(sysprps);
					}
				}
			}
		} catch (Throwable e) {
			// A missing or unreadable file makes the method report false but does not stop the
			// bridge loading below.
			ret = false;
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		} finally {
			if (pfinp != null) {
				try {
					pfinp.close();
				} catch (Throwable t) {
				}
			}
		}

		// load jdbc driver for jdbc odbc bridge
		try {
			// If this class is absent (it is not present on newer runtimes), ret turns false, and
			// that triggers the fallback below.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		} catch (java.lang.Throwable e) {
			ret = false;
		}

		// fall back to the Microsoft bridge driver
		try {
			// The fallback only runs when ret is already false, so the method returns true only if
			// the file step and the first bridge class both succeeded.
			if (!ret) {
				Class.forName("com.ms.jdbc.odbc.JdbcOdbcDriver");
			}
		} catch (java.lang.Throwable e) {
			ret = false;
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return ret;
	}

	public static void getPoolDump(Writer ostm) throws IOException {
		poolService.dump(ostm);
	}

	/**
	 * Looks up a data source by its JNDI name and gets a connection from it.
	 * 
	 * @param jndiName JNDI name of the data source
	 * @param uid user name; if empty, the data source's default is used
	 * @param pswd password
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static Connection getJNDIConnection(String jndiName, String uid,
			String pswd) throws NamingException, SQLException {
		Connection conn = null;
		logger.debug("begin to create connection from datasoure.xml\n\r\n"
				+ "uid=" + uid + "\r\n" + "JNDI_NAME=" + jndiName);

		// InitialContext either throws or returns an object, so ic is never null here. A lookup
		// that finds no binding throws NamingException rather than returning null.
		javax.naming.Context ic = new javax.naming.InitialContext();
		if (ic != null) {
			javax.sql.DataSource datasrc = (javax.sql.DataSource) ic
					.lookup(jndiName);

			if (datasrc != null) {
				// A null or empty uid uses the data source's own credentials, and pswd is ignored
				// in that case.
				if (uid != null && uid.length() > 0) {
					conn = datasrc.getConnection(uid, pswd);
				} else {
					conn = datasrc.getConnection();
				}
			}
		}

		return conn;
	}
}
