/*
 * Describes a query whose SQL statement runs on a connection obtained through JNDI properties.
 * ResultSetQueryInfo gets null as the result set and resets statement to null. This constructor
 * then assigns the given SQL and keeps the properties for getJNDI.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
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

public class UDJNDIBuildQueryInfo extends ResultSetQueryInfo {
	private Properties jndi;

	public UDJNDIBuildQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			Properties jndi, String statement, MappingNameBindInfo[] bindInfo,
			ParameterValueList paramList, TimeZone tz,FetchMessage fetchContext) {
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, null, bindInfo, paramList, tz, fetchContext);
		// Neither statement nor jndi is checked; null values are stored as given.
		this.statement = statement;
		this.jndi = jndi;
	}

	@Override
	public int queryInfoType()
	{
		// Constant code for this kind.
		return 134299648;
	}

	public Properties getJNDI() {
		return this.jndi;
	}

}
