/*
 * Relational query info that keeps a join string beside the values RDBQueryInfo holds. The
 * protected constructor forwards everything except join to the superclass and then stores join.
 * The public constructor builds a minimal instance from an attribute container and stamps alone.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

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

public class NormalQueryInfo extends RDBQueryInfo {
	
	/**
	 * join is not passed up; it is assigned after super returns, so it is still null while the
	 * superclass constructor runs.
	 */
	protected NormalQueryInfo(int queryType,SpecialFields specialFields,AttributeContainer fieldContainer, SecurityContext securityContext,
			IExpression filterExpression, IExpression groupExpression, QueryOption queryOption, DbValue[] stamps,boolean rePutConnectionToPool,
			JRdbConnection connection, String schema, JFunction[] functions, JavaFormula formula, String[] formulaFields, String onlyTable, RdbRelationModel[] relationModels, String sqlStatement, 
			JetUUniverse queryUniverse, String reportName,ResourceContainer resourceContainer,String join, TimeZone tz,FetchMessage fetchMessage) {
		super(queryType,specialFields, fieldContainer,securityContext,filterExpression, groupExpression, queryOption,stamps, rePutConnectionToPool,connection,
				schema, functions, formula, formulaFields, onlyTable,  relationModels, sqlStatement,queryUniverse,reportName,resourceContainer,tz,fetchMessage);
		this.join=join;
	}
	
	/**
	 * Delegates with query type -1, no connection or SQL, rePutConnectionToPool false and join
	 * null; signs fill the stamps slot.
	 */
	public NormalQueryInfo(AttributeContainer container,DbValue[] signs){
		this(-1,null,container, null, null, null,
				null, signs, false, null,null, 
				null, null, null, null,  null, 
				null, null,null,null, null,null,null);
	}
	
	public int queryInfoType(){
		return 1056768;
	}
	
	
	public final String getJoin(){
		return join;
	}
	
	/**
	 * Protected, so subclasses may replace it after construction; getJoin is final and only
	 * returns it.
	 */
	protected String join;

	

}
