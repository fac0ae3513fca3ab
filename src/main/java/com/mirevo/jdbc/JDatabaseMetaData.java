/*
 * Answers the JDBC capability questions with fixed values: result sets are only forward-only and
 * read-only, cursors close at commit, changes made to rows are neither visible nor detected, and
 * batches, savepoints, generated keys, pooling and stored functions are not offered. Queries about
 * user types, super types, super tables, attributes, functions, client properties and pseudo
 * columns throw UnsupportedException. The schema query with a catalog and pattern hands off to the
 * no-argument getSchemas of the subclass.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The base of the meta data of the drivers here: what a read-only, forward-only driver without
 * transactions, types of its own or stored functions answers. Subclasses give the tables and
 * columns.
 */
public abstract class JDatabaseMetaData implements DatabaseMetaData {

	/**
	 * Stays null until a subclass assigns it, and getConnection hands it back as it is.
	 */
	protected Connection connection = null;

	public Connection getConnection() throws SQLException {
		return connection;
	}

	/**
	 * Only TYPE_FORWARD_ONLY gives true; the two scrollable types give false.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * Both parts must match, so forward-only with CONCUR_UPDATABLE gives false.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * Agrees with getResultSetHoldability below, so HOLD_CURSORS_OVER_COMMIT gives false.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getResultSetHoldability() throws SQLException {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * This and the visibility and detection answers down to insertsAreDetected give false whatever
	 * result set type is passed; the type is not checked.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	/**
	 * The next four methods give a database version of 1.0 and a JDBC version of 4.0, whatever the
	 * subclass serves.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		return 1;
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	public int getJDBCMajorVersion() throws SQLException {
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException {
		return 0;
	}

	public int getSQLStateType() throws SQLException {
		return DatabaseMetaData.sqlStateSQL;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
		throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
		throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
		String attributeNamePattern) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * catalog and schemaPattern are ignored, so the rows are those of getSchemas() and are not
	 * filtered by the pattern.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return getSchemas();
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
		throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
		String functionNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
		String columnNamePattern) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Gives this object cast to iface when it implements it, for example DatabaseMetaData.class;
	 * any other interface raises SQLException, since no other object is wrapped.
	 */
	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
