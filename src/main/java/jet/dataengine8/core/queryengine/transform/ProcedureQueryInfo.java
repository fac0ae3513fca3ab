/*
 * Query info for stored procedure calls. It forwards the common query settings to RDBQueryInfo and
 * also keeps the parameter mappings. The connection arrives as a JDSConnection and is cast to
 * JRdbConnection while the superclass call is built.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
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

public class ProcedureQueryInfo extends RDBQueryInfo {
	
	/**
	 * The cast runs before the superclass constructor, so a non-JRdbConnection fails with
	 * ClassCastException, while null passes the cast. columnNames fills the formulaFields slot,
	 * catalog the schema slot and schema the onlyTable slot.
	 */
	protected ProcedureQueryInfo(int queryType,SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext, IExpression filterExpression,
								IExpression gruopExpression, QueryOption queryOption,
								DbValue[] stamps,boolean rePutConnectionToPool, JDSConnection connection,String catalog, JFunction[] functions,
								JavaFormula formula,String[] columnNames,String schema, RdbRelationModel[] relationModels, String sqlStatement, 
								JetUUniverse queryUniverse, String reportName,ResourceContainer resourceContainer,
								ParameterMapping[] pmap, TimeZone tz, FetchMessage fetchMessage){
		
		super(queryType,specialFields,container, securityContext, filterExpression, gruopExpression, queryOption, 
				stamps, rePutConnectionToPool, (JRdbConnection) connection,catalog, functions, formula, columnNames, schema, relationModels,
				sqlStatement, queryUniverse, reportName,resourceContainer,tz,fetchMessage);
		
		this.parameterMappings=pmap;
	}

	/**
	 * Fixed type code for this kind of query info.
	 */
	public int queryInfoType(){
		return 2105344;
	}
	/**
	 * Holds the pmap array by reference; protected so subclasses can read it.
	 */
	protected ParameterMapping[] parameterMappings=null;
}
