/*
 * Dispatches on a query info's type code to get a ResultSet or a UQueryEngine. JDBC types run
 * their SQL on a connection taken from the catalog, an external runner supplies its own ResultSet,
 * a ResultSetQueryInfo may carry one directly, and the remaining types go to UQueryEngineToolkit.
 * Only the JDBC path opens resources here, and close() releases just the statement and connection
 * it stored. Unknown codes raise DSException 2625 for UDCatQueryInfo and 2626 for
 * ResultSetQueryInfo.
 */
package jet.dataengine8.core.queryengine.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.universe.JetUJDBCConnection;
import jet.universe.engine.UQueryEngine;

class DyQueryResultSetFactory {

	
	/**
	 * Statement and connection of the latest JDBC query; each new JDBC call overwrites them, so
	 * close() reaches only the most recent pair.
	 */
	private Statement statement;
	private Connection connection;
	private DSLog logger;

	DyQueryResultSetFactory(DSLog logger2) {
		super();
		this.logger = logger2;
	}

	/**
	 * argumentValues is not used in this overload; codes 147456 and 67256320 go to JDBC and
	 * 1196032 to the external runner.
	 */
	public ResultSet getResultSet(UDCatQueryInfo uqi,
			Vector[] argumentValues) throws DSException {
		switch (uqi.queryInfoType()) {
		case 147456:
		case 67256320:
			return getJdbcResultSet(uqi);
		case 1196032:
			return this.getExternalResultSet((JRExternalRunnerQueryInfo) uqi);
		}
		throw new DSException(2625,
				new Object[] { "query infor type error : "
						+ uqi.queryInfoType() });
	}

	public UQueryEngine getQueryEngine(UDCatQueryInfo uqi,
			Vector[] argumentValues) throws DSException {
		switch (uqi.queryInfoType()) {
		case 2244608:
		case 4341760:
		case 67256320:
			return UQueryEngineToolkit.getQueryEngine(uqi, argumentValues);
		}
		throw new DSException(2625,
				new Object[] { "query infor type error : "
						+ uqi.queryInfoType() });
	}

	/**
	 * For code 81920 the query info already holds the ResultSet, so nothing is opened here and
	 * close() has nothing to release.
	 */
	public ResultSet getResultSet(ResultSetQueryInfo rsqi,
			Vector[] argumentValues) throws DSException {
		switch (rsqi.queryInfoType()) {
		case 81920:
			return rsqi.getResultSet();
		case 1130496:
		case 2179072:
		case 134299648:
			return UQueryEngineToolkit
					.getResultSet(rsqi, argumentValues);
		}
		throw new DSException(2626,
				new Object[] { "query infor type error : "
						+ rsqi.queryInfoType() });
	}

	public UQueryEngine getQueryEngine(ResultSetQueryInfo rsqi,
			Vector[] argumentValues) throws DSException {
		switch (rsqi.queryInfoType()) {
		case 1130496:
		case 2179072:
		case 134299648:
			return UQueryEngineToolkit.getQueryEngine(
					rsqi, argumentValues);
		}
		throw new DSException(2626,
				new Object[] { "query infor type error : "
						+ rsqi.queryInfoType() });
	}

	/**
	 * The connection is closed in finally even if closing the statement fails. If both fail, the
	 * connection's DSException replaces the statement's. Each field is nulled only after a
	 * successful close.
	 */
	public void close() throws DSException {
		try {
			try {
				if (statement != null) {
					synchronized (statement) {
						statement.close();
						statement = null;
					}
				}
			} catch (SQLException e) {
				throw new DSException(2627,
						new Object[] { "statement close failed" }, e);
			}
		} finally {
			try {
				if (connection != null) {
					synchronized (connection) {
						connection.close();
						connection = null;
					}
				}
			} catch (SQLException e) {
				throw new DSException(2628,
						new Object[] { "connection close failed" }, e);
			}
		}
	}

	private ResultSet getExternalResultSet(JRExternalRunnerQueryInfo uqi)
			throws DSException {
		// Missing inputs raise IllegalArgumentException rather than DSException.
		if (uqi.getExternalObj() == null) {
			throw new IllegalArgumentException("JRExternalQueryRunner was null");
		}
		if (uqi.getSqlStatement() == null) {
			throw new IllegalArgumentException("sql statemetn was null");
		}
		try {
			ResultSet rs = uqi.getExternalObj().getResultSet(
					uqi.getSqlStatement());
			return rs;
		} catch (SQLException e) {
			throw new DSException(2634,
					new Object[] { "get result set error" }, e);
		}
	}

	private ResultSet getJdbcResultSet( UDCatQueryInfo uqi)
			throws DSException {
		// get connection.
		Connection uconn;
		try {
			uconn = ((JetUJDBCConnection) uqi.getCatlogObj().getConnectionByResourceName(
				uqi.getDataSourceName())).getConnection();
		} catch (Exception e) {
			// Any failure is wrapped in DSException 2631, including a ClassCastException when the
			// resource is not a JetUJDBCConnection.
			throw new DSException(2631,
					new Object[] { "can not get result set" }, e);
		}
		// Stored before the statement is created, so close() still releases the connection if
		// createStatement or executeQuery throws.
		connection = uconn;
		// create statement.
		try {
			Statement stm = connection.createStatement();
			statement = stm;
			ResultSet rs = stm.executeQuery(uqi.getSqlStatement());
			return rs;
		} catch (SQLException e) {
			throw new DSException(2631,
					new Object[] { "can not get result set" }, e);
		}

	}

	
}
