/*
 * Abstract base for XML-backed query descriptions that adds no state or behaviour of its own. Its
 * single constructor hands the connection, security, expression, formula and grouping inputs on to
 * DataSourceQueryInfo, so subclasses get all shared query fields through this one call.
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

public abstract class XMLQueryInfo
	extends DataSourceQueryInfo
{
	/**
	 * constructor
	 */
	public XMLQueryInfo (
		int id,
		SpecialFields fields,
		AttributeContainer attributeContainer,
		SecurityContext securityContext,
		IExpression expr,
		IExpression implicitExpr,
		QueryOption option,
		DbValue[] cons,
		boolean fetchAttributes,
		JRdbConnection connection,
		String dataSourceName,
		JFunction[] customFunctions,
		JavaFormula formula,
		String[] securityRoles,
		String catalog,
		RelationModel[] groupVals,
		String connectionName,
		JetUUniverse groupByUniverse,
		String owner,
		ResourceContainer resourceContainer,
		TimeZone timeZone, FetchMessage fetchMessage
	)
	{
		// The forwarded arguments keep the superclass order, with groupByUniverse placed directly
		// after groupVals and timeZone and fetchMessage last.
		super (
			id,
			fields,
			attributeContainer,
			securityContext,
			expr,
			implicitExpr,
			option,
			cons,
			fetchAttributes,
			connection,
			dataSourceName,
			customFunctions,
			formula,
			securityRoles,
			catalog,
			groupVals,
			groupByUniverse,
			owner,
			resourceContainer,
			timeZone, fetchMessage
		);
	}

}
