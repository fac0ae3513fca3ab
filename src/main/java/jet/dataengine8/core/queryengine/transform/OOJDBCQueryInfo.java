/*
 * Query info for JDBC-style reports. It adds buffer sizes, parameters, where filters, a
 * formula-based where clause with its record model, join info and table links to what RDBQueryInfo
 * holds. The public constructor delegates to the private one with most superclass values null,
 * then stores the extra values. Each getter returns the stored object itself.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class OOJDBCQueryInfo extends RDBQueryInfo {

	/**
	 * catalog lands in the slot RDBQueryInfo names onlyTable, and signs in its stamps slot. The
	 * security context, filter and group expressions, schema, functions, formula fields, relation
	 * models, SQL, universe, report name and resource container are all null.
	 */
	public OOJDBCQueryInfo(int queryType,SpecialFields specialFields,String catalog,JRdbConnection  connection,QueryOption queryOption,
			AttributeContainer container, JavaFormula javaFormula, int[] dbBufferInfo, Hashtable parameters,
			Hashtable whereFilters,  JetRptFormula formulaWhere, DbRecordModel formulaWhereModel, Vector joinInfo, Vector tableLinks,
			DbValue[] signs,boolean rePutConnectionToPool, TimeZone tz, FetchMessage fetchMessage){
		
		this(queryType,specialFields,container, null,null, null,queryOption,signs, rePutConnectionToPool,
				connection, null,null,javaFormula,null,catalog , null,null,null,null,null,tz,fetchMessage);
		this.dbBufferInfo=dbBufferInfo;
		this.parameters=parameters;
		this.whereFilters=whereFilters;
		this.formulaWhere=formulaWhere;
		this.formulaWhereModel= formulaWhereModel;
		this.joinInfo= joinInfo;
		// Replaces the empty Vector from the field initializer, so a null argument leaves
		// getTableLinks returning null.
		this.tableLinks= tableLinks;
	}
	
	
	/**
	 * Called only from the public constructor. The field initializers run here after super, before
	 * the public constructor body assigns the fields.
	 */
	private OOJDBCQueryInfo(int queryType,SpecialFields specialFields,AttributeContainer fieldContainer, SecurityContext securityContext,
			IExpression filterExpression, IExpression groupExpression, QueryOption queryOption, DbValue[] stamps,boolean rePutConnectionToPool,
			JRdbConnection connection,String schema, JFunction[] functions, JavaFormula formula, String[] formulaFields, String onlyTable, RelationModel[] relationModels, String sqlStatement, 
			JetUUniverse queryUniverse, String reportName,ResourceContainer resourceContainer, TimeZone tz, FetchMessage fetchMessage) {
		
		super(queryType,specialFields, fieldContainer,securityContext,filterExpression, groupExpression, queryOption, 
				stamps, rePutConnectionToPool, connection,schema, functions, formula, formulaFields, onlyTable,  relationModels, sqlStatement,
				queryUniverse,reportName,resourceContainer,tz,fetchMessage);
		
	}
	
	
	/**
	 * Each of these fields is set only by the public constructor and is stored by reference.
	 */
	private int[] dbBufferInfo=null;
	private Hashtable parameters=null; 
	private Hashtable whereFilters = null; 
	private JetRptFormula formulaWhere=null;
	private DbRecordModel formulaWhereModel=null;
	private Vector joinInfo = null;
	private Vector tableLinks = new Vector();
		
	
	public int[] getDbBufferInfo() {
		return dbBufferInfo;
	}

	public JetRptFormula getFormulaWhere() {
		return formulaWhere;
	}

	public DbRecordModel getFormulaWhereModel() {
		return formulaWhereModel;
	}

	public Vector getJoinInfo() {
		return joinInfo;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public Vector getTableLinks() {
		return tableLinks;
	}

	public Hashtable getWhereFilters() {
		return whereFilters;
	}

	
	/**
	 * Fixed type code for this kind of query info.
	 */
	public int queryInfoType(){
		return 16785408;
	}
}
