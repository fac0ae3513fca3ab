/*
 * Carries a directly supplied SQL statement, along with the connection, fields, formulas,
 * expressions and resources, as an RDBQueryInfo. The public constructor rearranges its arguments
 * for the private one, passing null for the security context, the relation models and the joins
 * string. queryInfoType reports a fixed type code.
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

public class JreportDynamicQueryInfo extends RDBQueryInfo {
	
	/**
	 * Argument positions differ from the superclass. catalog travels in the slot RDBQueryInfo
	 * names schema, and schema in the slot it names onlyTable. The null joins value fills its
	 * reportName slot.
	 */
	public JreportDynamicQueryInfo(int queryType,SpecialFields specialFields,String catalog,String schema,AttributeContainer container,
			QueryOption queryOption, JRdbConnection connection, JavaFormula javaFormula, String[] formulaFields, JFunction[] functions, IExpression filterExpression,
			IExpression groupExpression, ResourceContainer resourceContainer,JetUUniverse universe,String sqlStatement,DbValue[] stamps,
					boolean rePutConnectionToPool, TimeZone tz,FetchMessage fetchMessage){

		this(queryType, specialFields, container, null, filterExpression, groupExpression, queryOption, stamps, rePutConnectionToPool, connection,catalog,
				functions, javaFormula, formulaFields, schema, null,sqlStatement, universe,null,resourceContainer,tz,fetchMessage);
	}
	
	
	/**
	 * Forwards every argument to RDBQueryInfo unchanged and in the same order; only the parameter
	 * names differ.
	 */
	private JreportDynamicQueryInfo(int queryType,SpecialFields specialFields,AttributeContainer fieldContainer, SecurityContext securityContext,
			IExpression filterExpression, IExpression groupExpression, QueryOption queryOption, DbValue[] stamps,boolean rePutConnectionToPool,
			JRdbConnection connection,String catalog, JFunction[] functions, JavaFormula formula, String[] formulaFields,String schema, RelationModel[] relationModels, String sqlStatement, 
			JetUUniverse queryUniverse,String joins,ResourceContainer resourceContainer,TimeZone tz, FetchMessage fetchMessage) {
		
		super(queryType,specialFields, fieldContainer,securityContext,filterExpression, groupExpression, queryOption, 
				stamps, rePutConnectionToPool, connection,catalog, functions, formula, formulaFields, schema,  relationModels, sqlStatement,
				queryUniverse,joins,resourceContainer,tz,fetchMessage);
	}
	
	
	
	
	/**
	 * Constant type code; each query info class here returns its own distinct value.
	 */
	public int queryInfoType(){
		return 33562624;
	}
}
