package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

/**
 * Read-only implementation of the java.sql.Connection interface over a list of table definitions.
 * Most operations throw UnsupportedException.
 *
 * @see java.sql.Connection
 */
public class ObjectConnection implements Connection, ObjectConnectionable {

	/** ObjectConnection default constructor.
	 */
	public ObjectConnection() {

	}

	/**ObjectConnection constructor.
	 */
	public ObjectConnection(Vector tableDefinations, Class objectClass) {
		// Both fields stay null after the default constructor, so getTableParameters then throws
		// NullPointerException.
		this.tableDefinations = tableDefinations;
		this.objectClass = objectClass;
	}

	/**	clearWarnings method set's warnings field to empty string.
	 */
	public void clearWarnings() throws SQLException {
		// getWarnings wraps this string in a new SQLWarning on every call, even when it is empty.
		warnings = "";
	}

	/**
	 * The closed flag is not set here, so isClosed() and isValid() still report an open connection
	 * afterwards.
	 */
	public void close() throws SQLException {
	}

	/**UnsupportedException have been thrown for commit() method.
	 */
	public void commit() throws SQLException {
		// Transactions are not supported: commit, rollback, savepoints and isolation settings all
		// throw.
		throw new UnsupportedException();
	}

	/**
	 * @return statement object;
	 */
	public Statement createStatement() throws SQLException {
		// Every call builds a new statement from the tables and class given at construction.
		return new ObjectStatement(tableDefinations, objectClass);
	}

	/**UnsupportedException have been thrown for createStatement(int resultSetType,int resultSetConcurrency) method.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for getAutoCommit() method.
	 */
	public boolean getAutoCommit() throws SQLException {
		// This throws even though setAutoCommit accepts any value and ignores it.
		throw new UnsupportedException();
	}

	/**
	 * @return default dbase name representing Mirevo.
	 */
	public String getCatalog() throws SQLException {
		// The catalog name is fixed, and setCatalog ignores its argument, so this never changes.
		return "Mirevo";
	}

	/**
	 * @return metadata object
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		// Each call builds a new metadata object over the same table list.
		return new ObjectDatabaseMetaData(tableDefinations);
	}

	/**UnsupportedException have been thrown for getTransactionIsolation() method.
	 */
	public int getTransactionIsolation() throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for getTypeMap() method.
	 */
	public Map getTypeMap() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @return SQLWarning Object
	 */
	public SQLWarning getWarnings() throws SQLException {
		return new SQLWarning(warnings);
	}

	/**
	 * @return whether this connection is closed
	 */
	public boolean isClosed() throws SQLException {
		return closed;
	}

	/**
	 * @return always true
	 */
	public boolean isReadOnly() throws SQLException {
		// Always read-only, and setReadOnly(false) is ignored without error.
		return true;
	}

	/**
	 * @return sql.
	 * @param sql
	 */
	public String nativeSQL(String sql) throws SQLException {
		// No dialect translation is done, so the text is returned unchanged.
		return sql;
	}

	/**UnsupportedException have been thrown for prepareCall(String sql) method.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for prepareCall(String sql ,int resultSetType ,int resultSetConcurrency) method.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for prepareStatement(String sql) method.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for prepareStatement(String sql ,int resultSetType ,int resultSetConcurrency) method.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for rollback() method.
	 */
	public void rollback() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @param autoCommit
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {}

	/**@param catalog
	 */
	public void setCatalog(String catalog) throws SQLException {}

	/**@param readOnly
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {}

	/**UnsupportedException have been thrown for setTransactionIsolation(int level) method.
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		throw new UnsupportedException();
	}

	/**UnsupportedException have been thrown for setTypeMap(Map map) method.
	 */
	public void setTypeMap(Map map) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Looks up the table definition with the given name and returns its table parameters.
	 *
	 * @param file_name  name of the table definition to look up.
	 * @return the table parameters, or null if no matching table definition exists
	 */
	public Vector getTableParameters(String file_name) {
		int index;
		// indexOf matches with equals against a freshly built TableDefination, so lookup by name
		// depends on how that class defines equality.
		if ((index = tableDefinations.indexOf(new TableDefination(file_name))) != -1)
			return (((TableDefination)tableDefinations.elementAt(index)).getTableParameters());
		else
			return null;
	}

	private String warnings = "";
	private boolean closed = false;
	private Vector tableDefinations;
	private Class objectClass;

	public void setHoldability(int holdability) throws SQLException {
		throw new UnsupportedException();

	}

	public int getHoldability() throws SQLException {
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw new UnsupportedException();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new UnsupportedException();
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new UnsupportedException();
	}

	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
		throw new UnsupportedException();
	}

	// JDBC 4 methods: the driver reads objects only; it makes no values of its own.

	public java.sql.Clob createClob() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.Blob createBlob() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.NClob createNClob() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.SQLXML createSQLXML() throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new UnsupportedException();
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isValid(int timeout) throws SQLException {
		// The timeout is ignored, and the answer comes from the closed flag alone.
		return !isClosed();
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		// The interface lets setClientInfo throw only SQLClientInfoException, so
		// UnsupportedException cannot be used here.
		throw new java.sql.SQLClientInfoException();
	}

	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
		throw new java.sql.SQLClientInfoException();
	}

	public String getClientInfo(String name) throws SQLException {
		// No client info is kept: every name reads as null and the full set is empty.
		return null;
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return new java.util.Properties();
	}

	public void setSchema(String schema) throws SQLException {
	}

	public String getSchema() throws SQLException {
		// Schemas are not tracked, and setSchema ignores its argument.
		return null;
	}

	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		// This delegates to close(), which does nothing, and the executor is ignored.
		close();
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		throw new UnsupportedException();
	}

	public int getNetworkTimeout() throws SQLException {
		// In JDBC, zero means there is no network timeout.
		return 0;
	}

	public Object unwrap(Class iface) throws SQLException {
		// Only this object itself can be unwrapped, because there is no wrapped delegate.
		if (iface.isInstance(this))
			return iface.cast(this);
		// JDBC requires an SQLException when the interface is not implemented.
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
