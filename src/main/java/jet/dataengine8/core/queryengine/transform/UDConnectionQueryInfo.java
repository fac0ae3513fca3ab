/*
 * Describes a query that runs an SQL statement on a java.sql.Connection supplied by the caller.
 * ResultSetQueryInfo receives null for the result set and stores the bind infos and catalog names;
 * this class then checks and stores the connection and the statement. getConnection returns the
 * same Connection object, and nothing here closes it.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class UDConnectionQueryInfo extends ResultSetQueryInfo {
	private Connection connection;

	public UDConnectionQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			Connection connection, String statement,
			MappingNameBindInfo[] bindInfo, ParameterValueList paramList,TimeZone tz, FetchMessage fetchContext) {
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, null, bindInfo, paramList, tz, fetchContext);

		// Always checked, unlike the asserts in sibling classes, so a null connection fails
		// construction with IllegalArgumentException.
		if (connection == null) {
			throw new IllegalArgumentException("connection was null");
		}
		this.connection = connection;

		// The connection is already stored when this check throws, but a constructor that throws
		// yields no object, so that has no effect.
		if (statement == null) {
			throw new IllegalArgumentException("sql statement was null");
		}
		this.statement = statement;
	}

	/**
	 * Returns the query type
	 */
	public int queryInfoType() {
		// Fixed code for this kind.
		return 2179072;
	}

	/**
	 * Returns connection
	 * 
	 * @return Connection
	 */
	public Connection getConnection() {
		return connection;
	}

}
