/*
 * Describes a catalog query that is to run over a connection built from a driver, URL, user and
 * password, together with three text fragments named where portion, where and policy.
 * UDCatQueryInfo does the catalog checks and storage, and it receives null as its SQL statement,
 * so getSqlStatement returns null here. This class only keeps the connection settings and
 * fragments and returns them through getters.
 */
package jet.dataengine8.core.queryengine.transform;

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

public class UDCatConnectionBuildQueryInfo extends UDCatQueryInfo {
	private String driver;
	private String url;
	private String user;
	private String passwd;
	private String wherePortionString;
	private String whereString;
	private String policyString;
	/**
	 * Create a UDCatConnectionBuildQueryInfo
	 * 
	 * @throws DSException
	 */
	public UDCatConnectionBuildQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			String driver, String url, String user, String passwd,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			String wherePortionString, String whereString, String policyString,
			ParameterValueList paramList, TimeZone tz, FetchMessage fetchContext) throws DSException

	{
		// Runs first. UDCatQueryInfo calls queryInfoType from its constructor, and that call
		// reaches the override below, so a null universe, data source name or query name throws
		// IllegalArgumentException.
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, null, paramList, tz, fetchContext);

		// Checked only with assertions enabled; the three fragment strings may be null either way.
		assert (driver != null && url != null && user != null && passwd != null && queryName != null) : "input data has null";

		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	public int queryInfoType()
	{
		// Constant code for this kind. It differs from the parent's 147456 and is not 1196032, so
		// the parent's null checks apply.
		return 2244608;
	}

	public String getDriver() {
		return this.driver;
	}

	public String getPasswd() {
		return this.passwd;
	}

	public String getPolicyString() {
		return this.policyString;
	}

	public String getURL() {
		return this.url;
	}

	public String getUser() {
		return this.user;
	}

	public String getWherePortionString() {
		return this.wherePortionString;
	}

	public String getWhereString() {
		return this.whereString;
	}
}
