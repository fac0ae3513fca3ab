/*
 * Extends the relational query description in RDBQueryInfo with two strings taken from the clsName
 * and param arguments. All relational inputs go unchanged to the parent constructor, including the
 * connection, functions, relation models, SQL, catalog and resource container. The two strings are
 * final and unchecked and may be null; getClassName and getParameterValue return them.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class UserDefineDataSourceQueryInfo extends RDBQueryInfo {
	/**
	 * Final, so it is set once in the constructor and stays the same for the life of the object.
	 */
	protected final String className;
	protected final String parameterValue;

	public UserDefineDataSourceQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext context,
			IExpression where, IExpression dynTable, QueryOption option,
			DbValue[] bindValue, boolean startGroup, JRdbConnection connection,
			String dataSourceName, JFunction[] fs, JavaFormula formula,
			String[] aliases, String queryName, RelationModel[] models,
			String sql, JetUUniverse catalogObj, String catalogName,
			ResourceContainer resourceContainer, String clsName, String param,TimeZone tz,
			FetchMessage fetchContext) {
		super(rowID, sf, columns, context, where, dynTable, option, bindValue,
				startGroup, connection, dataSourceName, fs, formula, aliases,
				queryName, models, sql, catalogObj, catalogName,
				resourceContainer,tz, fetchContext);
		this.className = clsName;
		this.parameterValue = param;
	}

	public int queryInfoType() {
		// Constant code this kind reports.
		return 8396800;
	}

	public String getClassName() {
		return this.className;
	}

	public String getParameterValue() {
		return this.parameterValue;
	}
}
