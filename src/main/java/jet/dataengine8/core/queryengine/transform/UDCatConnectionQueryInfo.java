/*
 * Describes a catalog query that runs on a java.sql.Connection supplied by the caller, plus where
 * portion, where and policy text. UDCatQueryInfo stores and checks the catalog object, data source
 * name and query name, and gets null as its SQL statement; this class adds the connection and the
 * fragments. Nothing here opens or closes the connection: it is held and returned by
 * getConnection.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class UDCatConnectionQueryInfo extends UDCatQueryInfo {

	private Connection connection;
	private String wherePortionString;
	private String whereString;
	private String policyString;

	/**
	 * Create a UDCatConnectionQueryInfo
	 * 
	 * @throws DSException
	 */
	public UDCatConnectionQueryInfo(
			int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			Connection connection, JetUUniverse catalogObj,
			String dataSourceName, String queryName,
			String wherePortionString, String whereString, String policyString,
			ParameterValueList paramList, TimeZone tz, FetchMessage fetchContext) throws DSException {
		// Throws IllegalArgumentException for a null universe, data source name or query name,
		// because the parent's queryInfoType check sees this class's constant.
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, null, paramList, tz, fetchContext);

		// Active only with assertions enabled; without them a null connection is stored and
		// returned as is.
		assert (connection != null && queryName != null) : "UDCatConnectionQueryInfo have null";

		this.connection = connection;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	/**
	 * Returns the query type
	 */
	public int queryInfoType() {
		// Fixed code for this kind, overriding the parent's value.
		return 4341760;
	}

	public String getPolicyString() {
		return this.policyString;
	}

	public String getWherePortionString() {
		return this.wherePortionString;
	}

	public String getWhereString() {
		return this.whereString;
	}
	
	public Connection getConnection() {
		return connection;
	}
}
