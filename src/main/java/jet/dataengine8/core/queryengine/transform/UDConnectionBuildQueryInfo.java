/*
 * Describes a query whose SQL statement runs over a connection built from a driver, URL, user and
 * password. It goes through ResultSetQueryInfo with null as the result set, then sets the
 * inherited statement, so getSqlStatement returns the given SQL. With assertions on, the bind
 * infos passed up must be non-null.
 */
package jet.dataengine8.core.queryengine.transform;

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

public class UDConnectionBuildQueryInfo extends ResultSetQueryInfo {
	private String driver;
	private String url;
	private String user;
	private String passwd;

	/**
	 * Create a UDConnectionBuildQueryInfo
	 */
	public UDConnectionBuildQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			String driver, String url, String user, String passwd,
			String statement, MappingNameBindInfo[] bindInfo,
			ParameterValueList paramList,TimeZone tz, FetchMessage fetchContext) {
		// The parent stores bindInfo and the catalog names and sets statement to null, so the
		// statement assignment below must come after this call.
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, null, bindInfo, paramList, tz, fetchContext);

		// Enforced only with assertions enabled.
		assert (driver != null && url != null && user != null && passwd != null && statement != null) : "UDConnectionBuildQueryInfo have null";

		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		this.statement = statement;
	}

	public int queryInfoType()
	{
		// Constant code for this kind, overriding ResultSetQueryInfo's.
		return 1130496;
	}

	public String getDriver() {
		return this.driver;
	}

	public String getPasswd() {
		return this.passwd;
	}

	public String getURL() {
		return this.url;
	}

	public String getUser() {
		return this.user;
	}
}
