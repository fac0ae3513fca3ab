/*
 * Base for catalog-backed queries: it keeps the catalog object (JetUUniverse), data source name,
 * query name and an optional SQL statement on top of DynamicQueryInfo. The constructor decides
 * whether to validate the three catalog values by calling queryInfoType, which subclasses override
 * with their own constant. The getters return the stored values unchanged.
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

public class UDCatQueryInfo extends DynamicQueryInfo {
	private String sqlStatement;
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;

	public UDCatQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			String sqlStatement, ParameterValueList paramList,TimeZone tz, FetchMessage fetchContext)
			throws DSException {
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, paramList, tz, fetchContext);

		// The call reaches the most derived override, even during construction. This class
		// (147456) and the subclasses here do not return 1196032, so the checks run; a subclass
		// returning 1196032 may pass null catalog values.
		if (this.queryInfoType() != 1196032) {
			if (catalogObj == null) {
				throw new IllegalArgumentException("JetUUniverse was null");
			}
			if (dataSourceName == null) {
				throw new IllegalArgumentException("dataSourceName was null");
			}
			if (queryName == null) {
				throw new IllegalArgumentException("queryName was null");
			}
		}

		// sqlStatement is not checked; subclasses pass null or another string.
		this.sqlStatement = sqlStatement;
		this.catalogObj = catalogObj;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/**
	 * Returns the query type
	 */
	public int queryInfoType() {
		// Fixed code for this kind, and the value the constructor check sees when no subclass
		// overrides it.
		return 147456;
	}

	public JetUUniverse getCatlogObj() {
		return catalogObj;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}
}
