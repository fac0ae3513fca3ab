/*
 * Holds the inputs of a query whose rows come from a JDBC ResultSet or from SQL run with bind
 * information, on top of the shared DynamicQueryInfo state. The constructor passes the common
 * arguments up, then keeps the result set, bind infos and catalog names for the getters. The
 * statement starts as null. The connection, build and JNDI subclasses in this package pass null
 * for the result set and assign the statement after this constructor returns.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.ResultSet;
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

public class ResultSetQueryInfo extends DynamicQueryInfo {
	protected ResultSet resultSet;
	protected MappingNameBindInfo[] bindInfos;
	protected String statement;
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;

	/**
	 * Create a ResultSetQueryInfo
	 */
	public ResultSetQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			ResultSet resultSet, MappingNameBindInfo[] bindInfo,
			ParameterValueList paramList, TimeZone tz, FetchMessage fetchContext) {
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, paramList, tz, fetchContext);
		// The assert runs only when assertions are enabled; otherwise a null bindInfo is stored
		// and getMappingNameBindInfo returns null.
		assert (bindInfo != null) : "bindInfo was null";
		this.bindInfos = bindInfo;
		this.resultSet = resultSet;
		this.catalogObj = catalogObj;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// Stays null until a subclass assigns it; getSqlStatement returns whatever value is
		// current.
		this.statement = null;
		// Sets the flag inherited from DynamicQueryInfo, so every instance of this class and of
		// its subclasses reports that bind info is present.
		this.hasBindInfo = true;
	}

	public int queryInfoType()
	{
		// Fixed code for this query kind; subclasses override it with their own constant, so
		// callers see the most derived value.
		return 81920;
	}

	public ResultSet getResultSet() {
		assert (resultSet != null) : "input result set is null";
		return resultSet;
	}

	public MappingNameBindInfo[] getMappingNameBindInfo() {
		return this.bindInfos;
	}

	public String getSqlStatement() {
		return this.statement;
	}

	public JetUUniverse getCatlogObj() {
		return catalogObj;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
