package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import static jet.dataengine.util.StringTools.isEmptyStringWithTrim;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

/**
 * Holds the pieces a SQL query builder needs: connection, select fields, tables, where clause,
 * joins, grouping, ordering, unions and naming options.
 */
public class SQLBuilderInfo extends AQueryBuilderInfo {

	private RdbConnection connection;

	private JRdbDataField[] selectFields = null;

	private RelationModel[] usedRelationModels = null;

	private String whereString = null;

	private IExpression whereExp = null;

	private JRDBJoin[] joins = null;

	private JRdbDataField[] groupByFields = null;

	private JRdbDataField[] orderByFields = null;

	private int[] orderTypes = null;

	private String[] unionStrings = null;

	private boolean distinct = false;
	
	private ResourceContainer resourceContainer = null;
	
	private String fromClause;
	
	private boolean useAsNameFlag = true;

	private String sortString = null;

	private String queryName;

	private String datasourceName;

	private JetUUniverse universe;

	public SQLBuilderInfo(RdbConnection conn,
			ResourceContainer container,
            JDSDataField[] dataFieldLst,             
            RelationModel[] relModLst, 
            String whereStr,           
            IExpression whereExp,            
            JRDBJoin[] joinLst,      
            RdbDataField[] groupByLst,
            String sortStr,
            String[] unionStrLst, 
            boolean distinct,
            boolean useAsName,
            String tableJoinString,
            JetUUniverse universe, String datasourceName, String queryName) throws DSException {
		// Delegates with no order-by fields or types, so ordering comes only from the sort string
		// set afterward.
		this(conn,container,dataFieldLst,relModLst,whereStr,whereExp,joinLst,groupByLst,(RdbDataField[])null,(int[])null,unionStrLst,distinct,useAsName,tableJoinString,universe, datasourceName, queryName);
		this.sortString = sortStr;
	}
	
	/**
	 * Constructor
	 * @param dataFieldLst   		must only contants RdbDataFields
	 * @param relModLst   			must only contants RdbRelationModel
	 * @param whereStr            	the where exp string, if parameter 'whereexp' is provided,
	 *                            	pass null
	 * @param whereExp            	the where expression,if parameter 'whereStr' is provided,
	 *                            	pass null
	 * @param joinLst             	the list of join tables
	 * @param groupByLst          	the list of group by filds
	 * @param orderByFieldLst          	the list of order by fields
	 * @param orderTypeLst            	the list of order by expression's type
	 *                            	0-ascend' 1-'descend' 
	 * @param unionStrLst         	the list of union select statement string
	 * @param distinct            	distinct, e.g. "SELECT DISTINCT" 
	 */
	public SQLBuilderInfo(JDSConnection conn,
			              ResourceContainer container,
                          JDSDataField[] dataFieldLst,             
                          RelationModel[] relModLst, 
                          String whereStr,           
                          IExpression whereExp,            
                          JRDBJoin[] joinLst,      
                          RdbDataField[] groupByLst,
                          RdbDataField[] orderByFieldLst,
                          int[] orderTypeLst,
                          String[] unionStrLst, 
                          boolean distinct,
                          boolean useAsName,
                          String tableJoinString,
                          JetUUniverse universe, String datasourceName, String queryName)
		throws DSException {
		// Assertions check the connection and container only when assertions are enabled; the cast
		// to RdbConnection fails for other connection types.
		assert (conn != null) : "ConnectionInfo was null!";
		this.connection = (RdbConnection) conn;

		assert(container != null) : "ResourceContainer was null!";
		this.resourceContainer = container;
		// Each data field is cast to JRdbDataField while copying, so a field of another type fails
		// here with a ClassCastException.
		if (dataFieldLst != null) {
			this.selectFields = new JRdbDataField[dataFieldLst.length];
			for (int i = 0; i < dataFieldLst.length; i++) {
				this.selectFields[i] = (JRdbDataField)dataFieldLst[i];
			}
		} else {
			assert !true : "selectFields is null";
		}

		if (relModLst != null) {
			this.usedRelationModels = (RelationModel[])relModLst;
		} else {
			assert !true : "usedRDBRelationModels is null";
		}

		// A blank or whitespace-only where string is stored as null so callers test a single empty
		// case.
		this.whereString = isEmptyStringWithTrim(whereStr) ? null : whereStr;
		this.whereExp = whereExp;

		this.joins = joinLst;
		if (groupByLst != null) {
			this.groupByFields = groupByLst;
		}
		// Order-by fields and types are kept only as a pair of equal length; a mismatch silently
		// drops both and leaves them null.
		if( (orderByFieldLst != null) && (orderTypeLst != null) )
		{
			if( orderTypeLst.length == orderByFieldLst.length )
			{
				this.orderByFields = orderByFieldLst;
				this.orderTypes = orderTypeLst;
			}
		}
		// An empty union list is stored as null, as is a missing one.
		if ((unionStrLst != null) && (unionStrLst.length != 0)) {
			this.unionStrings = unionStrLst;
		}
		this.distinct = distinct;
		useAsNameFlag = useAsName;
		fromClause = tableJoinString;
		this.universe = universe;
		this.datasourceName = datasourceName;
		this.queryName = queryName;
	}
	
	/*
	 * Constructor
	 * @param dataFieldLst   		must only contants RdbDataFields
	 * @param relModLst   			must only contants RdbRelationModel
	 * @param whereStr            	the where exp string, if parameter 'whereexp' is provided,
	 *                            	pass null
	 * @param whereExp            	the where expression,if parameter 'whereStr' is provided,
	 *                            	pass null
	 * @param joinLst             	the list of join tables
	 * @param orderByFieldLst          	the list of order by fields
	 * @param orderTypeLst            	the list of order by expression's type
	 *                            	0-ascend' 1-'descend' 
	 * @param unionStrLst         	the list of union select statement string
	 * @param distinct            	distinct, e.g. "SELECT DISTINCT" 
	 */
		public SQLBuilderInfo(RdbConnection conn,
			                      ResourceContainer container,
                                  RdbDataField[] dataFieldLst,             
                                  RdbRelationModel[] relModLst, 
                                  String whereStr,           
                                  IExpression whereExp,            
                                  JRDBJoin[] joinLst,      
                                  RdbDataField[] orderByFieldLst,
                                  int[] orderTypeLst,
                                  String[] unionStrLst, 
                                  boolean distinct)
			throws DSException {
			// This constructor sets no group-by fields, from clause, universe, data source or
			// query name, and the use-as-name flag keeps its default of true.
			assert (conn != null) : "ConnectionInfo was null!";
			this.connection = conn;

			assert(container != null) : "ResourceContainer was null!";
			this.resourceContainer = container;

			if (dataFieldLst != null) {
				this.selectFields = dataFieldLst;
			} else {
				assert !true : "selectFields is null";
			}

			if (relModLst != null) {
				this.usedRelationModels = relModLst;
			} else {
				assert !true : "usedRDBRelationModels is null";
			}

			this.whereString = isEmptyStringWithTrim(whereStr) ? null : whereStr;
			this.whereExp = whereExp;

			this.joins = joinLst;
			
			if( (orderByFieldLst != null) && (orderTypeLst != null) )
			{
				if( orderTypeLst.length == orderByFieldLst.length )
				{
					this.orderByFields = orderByFieldLst;
					this.orderTypes = orderTypeLst;
				}
			}
			if ((unionStrLst != null) && (unionStrLst.length != 0)) {
				this.unionStrings = unionStrLst;
			}
			this.distinct = distinct;
		}
	
	/**
	 * Constructor
	 * @param dataFieldLst   		must only contants RdbDataFields
	 * @param relModLst   			must only contants RdbRelationModel
	 * @param whereExp            	the where expression
	 * @param joinLst             	the list of join tables
	 * @param distinct            	distinct, e.g. "SELECT DISTINCT" 
	 */
	public SQLBuilderInfo(RdbConnection conn,
			JDSDataField[] dataFieldLst,             
            RdbRelationModel[] relModLst, 
            IExpression whereExp,            
            JRDBJoin[] joinLst,      
            boolean distinct,
            ResourceContainer container,
            String tableJoinString,
            boolean useAsName) 
	throws DSException {
		// Unlike the others, this constructor asserts nothing about the connection or container
		// and leaves ordering, unions and the where string unset.
		this.connection = conn;
		
		if (dataFieldLst != null) {
			this.selectFields = new JRdbDataField[dataFieldLst.length];
			for (int i = 0; i < dataFieldLst.length; i++) {
				this.selectFields[i] = (JRdbDataField)dataFieldLst[i];
			}
		} else {
			assert !true : "selectFields is null";
		}

		if (relModLst != null) {
			this.usedRelationModels = relModLst;
		} else {
			assert !true : "usedRDBRelationModels is null";
		}

		this.whereExp = whereExp;

		this.joins = joinLst;
		
		this.distinct = distinct;
		
		this.resourceContainer = container;
		
		this.fromClause = tableJoinString;
		
		this.useAsNameFlag = useAsName;
	}

	/**
	 * Retrieve the <code>connectionInfo</code> object of Rdb
	 */
	public RdbConnection getConnectionInfo() {
		return this.connection;
	}

	/**
	 * Retrieve the <code>RdbDataFields</code> used by 'group by' clause
	 */
	public JRdbDataField[] getGroupByFileds() {
		// Null when no group-by list was given.
		return this.groupByFields;
	}

	/**
	 * Return if is necessary to generate a "select distinct"
	 */
	public boolean isDistinct() {
		return this.distinct;
	}

	/**
	 * Retrieve the <code>JRDBJoin</code>s used
	 */
	public JRDBJoin[] getJoins() {
		return this.joins;
	}

	/**
	 * Retrieve the <code>RdbDataFields</code> used by 'order by' clause
	 */
	public JRdbDataField[] getOrderByFileds() {
		return this.orderByFields;
	}

	/**
	 * Retrieve the <code>RelationModels</code> used
	 */
	public RelationModel[] getUserdTables() {
		return this.usedRelationModels;
	}

	/**
	 * Retrieve the <code>JRdbDataFields</code> used as select field
	 */
	public JRdbDataField[] getSelectFields() {
		return this.selectFields;
	}

	/**
	 * Retrieve the union select statements
	 */
	public String[] getUnionString() {
		return this.unionStrings;
	}

	/**
	 * Retrieve the where expression
	 */
	public IExpression getWhereExp() {
		return this.whereExp;
	}

	/**
	 * retrieve the where expression string
	 */
	public String getWhereString() {
		return this.whereString;
	}

	/**
	 * retrieve the resource container
	 */
	public ResourceContainer getResourceContainer() {
		return this.resourceContainer;
	}

/**
	 * retrieve the order type
	 * 0: ascend   1: descend 
	 */
	public int[] getOrderType() {
		// Values follow the order-by fields position by position.
		return this.orderTypes;
	}
	
	public String getFromClause() {
		return fromClause;
	}
	
	public boolean useAsName() {
		return useAsNameFlag;
	}

	public String getSortString() {
		return sortString;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public String getDatasourceName() {
		return datasourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
