/*
 * Abstract base for relational query info. It passes the shared query settings on to
 * DataSourceQueryInfo in the same order and adds only the SQL statement, readable through
 * getSqlStatement.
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

public abstract class RDBQueryInfo extends DataSourceQueryInfo{
	
	public String getSqlStatement() {
		return sqlStatement;
	}

	/**
	 * Every argument except sqlStatement is forwarded unchanged. sqlStatement is stored after the
	 * superclass constructor returns, so it is still null while that constructor runs.
	 */
	public RDBQueryInfo(int queryType,SpecialFields specialFields,AttributeContainer fieldContainer, SecurityContext securityContext, IExpression filterExpression,
			IExpression groupExpression, QueryOption queryOption, DbValue[] stamps,boolean rePutConnectionToPool,JRdbConnection connection,String schema, JFunction[] functions,
			JavaFormula formula, String[] formulaFields, String onlyTable, RelationModel[] relationModels, String sqlStatement, 
			JetUUniverse queryUniverse, String reportName,ResourceContainer resourceContainer,TimeZone tz, FetchMessage fetchMessage){
		super(queryType,specialFields,fieldContainer, securityContext, filterExpression, groupExpression, queryOption, 
				stamps, rePutConnectionToPool, connection,schema, functions, formula, formulaFields, onlyTable, relationModels,queryUniverse,
				reportName,resourceContainer,tz,fetchMessage);
		this.sqlStatement=sqlStatement;
	}

	/**
	 * Final and assigned only here; subclasses can read it but not change it. It may be null,
	 * since some subclasses pass null.
	 */
	protected final String sqlStatement;
}
