/*
 * Converts a raw data query into an AQueryInfo the engine can execute, picking the info subtype
 * from the kind of query, the queriable it names and the connection behind it. getQueryInfo copies
 * the query's shared settings into instance fields. createQueryInfo then routes each query kind:
 * demand queries go through join-name selection into createDemandQueryInfo, data-source queries
 * through a dispatch on the queriable (SQL query, file query, procedure or user data source), and
 * dynamic queries to DynamicQueryInfoToolkit. Each route builds an AttributeContainer of the
 * fields, parameters and formulas the query touches and evaluates its constant formulas; SQL
 * sources also get statement text whose @ references are resolved by solveSQL. Instance fields are
 * overwritten on every call and read by later steps, so one conversion must finish before the next
 * starts on the same instance; the static helpers read no instance state.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.ProcedureParameter;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.relational.datasource.relational.SqlBuilder;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRException;
import jet.connect.Db;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceStreamInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUJoinPath;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.UMapTable;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.MappingSQLType;

/**
 * Transforms a JRawDataQuery into an AQueryInfo.
 * 
 * @see AQueryInfo
 */
public class QueryTransform {
	/**
	 * Logger named after the runtime class; most debug work below, such as timing and connection
	 * dumps, runs only when isDebugEnabled returns true.
	 */
	private DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Converted connection for the current query. The procedure, file, demand and non-XML SQL
	 * paths set it, and buildSqlStatement, buildWhereClause and collectTableLinks read it later.
	 * The user data source path builds its info from whatever this field already holds, so it can
	 * be null there, which is why every factory checks it before copying the data-source time
	 * zone.
	 */
	private JDSConnection dataSourceConnection;
	/**
	 * Resource provider of where clause string function.
	 */
	private ResourceContainer resourceContainer;

	private String joinNames;
	/**
	 * The queriable object of JetUQueriable.
	 */
	private JetUQueriable queriable;
	/**
	 * The data source name which is belong to.
	 */
	private String dataSourceName;
	/**
	 * Resource provider of attribute for which have already parsed.
	 */
	private AttributeContainer container;

	/**
	 * columns mapping names for list
	 */
	private String[] mappingNames;

	/**
	 * local expression
	 */
	private IExpression localCondition;

	/**
	 * local expression for set
	 */
	private IExpression localSort;

	/**
	 * Java formulas use in query expression.
	 */
	private JavaFormula javaFormula;

	/**
	 * Java formulas used in query string.
	 */
	private JFunction[] formulas;

	/**
	 * The universe of the raw data.
	 */
	private JetUUniverse universe;

	/**
	 * security context.
	 */
	private SecurityContext securityContext;

	/**
	 * Query option.
	 */
	private QueryOption queryOption;

	/**
	 * batch run
	 */
	private boolean batchRun;

	/**
	 * special field box for all special fields.
	 */
	private SpecialFields specialFields;

	/**
	 * rawDataId
	 */
	private int rawDataId;
	/**
	 * relation models used by query.
	 */
	private RelationModel[] usedRelationModels;

	/**
	 * sqlStatement
	 */
	private String sqlStatement;
	/**
	 * where clause except join statement.
	 */
	private String wherePortion;

	/**
	 * parameter mapping from all parameters.
	 */
	private ParameterMapping[] parameterMappings;

	/**
	 * query name
	 */
	private String queryName;

	/**
	 * DataSource definition for external
	 */
	private DataDescription dataDescription;

	/**
	 * parameter value list for query
	 */
	private ParameterValueList parameterValues;

	/**
	 * mapping names of the query, extended with the fields referenced by joins for XML
	 */
	private String[] joinPathNames;

	/**
	 * JetUConnection of the data source
	 */
	private JetUConnection jetConnection;

	/**
	 * where portion name for JetUQueriable.
	 */
	private String wherePortionName;

	/**
	 * constant formula values.
	 */
	private DbValue[] constantFormulaValues;

	/**
	 * warning message
	 */
	private String warning;

	/**
	 * sort string for SQL
	 */
	private String sortString;

	/**
	 * The query being converted. getQueryInfo sets it first because createQueryInfo, the
	 * factories, the XML paths and buildSqlStatement (policy check and final solveSQL) all read it
	 * from here rather than from a parameter.
	 */
	private JRawDataQuery rawQuery;

	/**
	 * Incremental-fetch state, passed unchanged to whichever query info is created.
	 */
	private FetchMessage fetchMessage;
	
	/**
	 * Convert a JRawDataQuery object to a QueryInfo object.
	 * 
	 * @param rawQuery
	 *            query.
	 * @param whereExp
	 *            Where clause expression.
	 * @param orderExp
	 *            Order clause expression.
	 * @param fetchMessage
	 *            Used for incremental fetching.
	 * @return Return the AQueryInfo object.
	 * @throws DSException               
	 */
	public AQueryInfo getQueryInfo(JRawDataQuery rawQuery, ITupleExpression whereExp, ISortExpression orderExp,
			FetchMessage fetchMessage) throws DSException {
		// Every field set here is read by createQueryInfo or by the factory methods it calls, so
		// all of them must be filled before createQueryInfo is called.
		this.rawQuery = rawQuery;
		rawDataId = rawQuery.getRawDataId();

		this.fetchMessage = fetchMessage;
		specialFields = rawQuery.getSpecialFields();
		securityContext = rawQuery.getSecurityContext();
		// localCondition starts as the query's filters. The demand path folds it into the where
		// expression and clears it, and buildSqlStatement may later replace it with the part of a
		// condition that could not be pushed into SQL.
		localCondition = rawQuery.getFilters();
		// localSort starts as the whole order expression; buildSqlStatement narrows it to the part
		// that still has to be applied after the query.
		localSort = orderExp;
		// The adapted option is changed later: the data-source and demand paths overwrite its max
		// rows from the queriable, and the demand path also overwrites its max duration.
		queryOption = QueryOptionAtapter.getOption(rawQuery.getOption());
		
		batchRun = rawQuery.isBatchRun();
		javaFormula = rawQuery.getJavaFormula();

		
		AQueryInfo info = createQueryInfo(whereExp, orderExp);
		// The JDBC drivers configuration is copied from the raw option onto whichever info subtype
		// came back, so no factory has to set it.
		info.setJdbcDriversConfig(this.rawQuery.getOption().getjdbcDriversConfig());
		return info;
	}

	/**
	 * Dispatches on the raw query type. JDemandQuery and JDataSourceQuery resolve the universe,
	 * queriable, container and constant formulas themselves before calling a factory.
	 * JDynamicQuery goes to DynamicQueryInfoToolkit with this transform as context, and any other
	 * type raises IllegalArgumentException naming its class.
	 */
	private AQueryInfo createQueryInfo(ITupleExpression whereExp, ISortExpression orderExp) throws DSException {
		// joinPathNames starts as the selected mapping names; the XML branches of
		// createDemandQueryInfo and createSqlQueryInfo extend it with the fields that join
		// expressions reference.
		joinPathNames = rawQuery.getMappingNames();

		AQueryInfo result = null;

		if (rawQuery instanceof JDemandQuery) {

			JDemandQuery demandQuery = (JDemandQuery) rawQuery;
			universe = demandQuery.getCatalog();
			dataSourceName = demandQuery.getDataSourceName();
	
			// hasXmlConnection is false only when the query supplies an input stream factory but
			// the data source connection is not XML; that case stops here with error 2145, before
			// any container work.
			boolean xmluniverse = hasXmlConnection(universe, dataSourceName, demandQuery);

			if (!xmluniverse) {
				log
						.debug("***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection.");
				throw new DSException(2145, new String[] { "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection" });
			}

			queryName = demandQuery.getQueryName();
			parameterValues = demandQuery.getParameterValues();
			// The queriable is looked up by data source and query name. Later code casts it to
			// JetUDemandQuery, so a demand query is expected to name a demand queriable.
			queriable = universe.getQueriableByResourceName(dataSourceName, queryName);

			// create AttributeContainer
			container = parseContainer(universe, rawQuery, null);
			// create constant form results
			constantFormulaValues = computeConstantFormulas(container, specialFields, javaFormula);

			// set max rows from report defined
			queryOption.setMaxRows(queriable.getMaxRows() < 1 ? -1L : queriable.getMaxRows());
			queryOption.setMaxDuration(queriable.getMaxDuration() < 1 ? -1L : queriable.getMaxDuration());

			// ResourceContainer gives the where-string and push-down parsers access to universe
			// resources, the current parameter values and the report-defined formulas.
			resourceContainer = new ResourceContainer(universe, dataSourceName, rawQuery
							.getParameterValues(), RawDataQueryTools.getReportDefineJetUFormulas(rawQuery));

			// Local filters are ANDed into the incoming where expression, or become it when none
			// was given. The field is then cleared, so the DemandQueryInfo built later receives
			// null as its local condition instead of the same filter again.
			if( localCondition != null )
			{
				if( whereExp != null )
				{
					try {
						whereExp = ExpressionToolKit.buildAndExpression(whereExp, localCondition);
					} catch (ConditionException e) {
						// A failure to combine the two conditions is rethrown as DSException with
						// key 0.
						throw new DSException(0, e);
					}
				}
				else
				{
					whereExp = (ITupleExpression)localCondition;
				}

				localCondition = null;
			}
			// Parameter references in the combined condition are replaced by constants built from
			// the current parameter descriptions, before join names are derived from it.
			whereExp = (ITupleExpression) ExpressionToolKit.changeParam2Constant(whereExp, parameterValues
					.getParameterDescriptions());

			String[] joinNames = new String[0];

			// If join-name resolution fails for any reason, a demand queriable falls back to the
			// joins of its join path named Path1, or to the query's own join list when no such
			// path exists; for other queriables joinNames stays empty.
			try {
				joinNames = QueryTransform.getJoinNames(demandQuery, whereExp);
			} catch (Exception e) {
				if( queriable instanceof JetUDemandQuery )
				{
					JetUJoinPath jetUJoinPath = ((JetUDemandQuery) queriable).getJoinPath("Path1");
					if( jetUJoinPath != null )
					{
						PsqlJoin[] psqlJoins = jetUJoinPath.getJoins();
						List list = new ArrayList();
						for( int i = 0; i < psqlJoins.length; i++ )
						{
							list.add(psqlJoins[i].name);
						}
						joinNames = (String[])list.toArray( SFT.ZERO_STRING_ARRAY );
					}
					else
					{
						joinNames = demandQuery.getJoinList();
					}
				}
			}

			// createDemandQueryInfo expects the queriable to be a JetUDemandQuery; the cast fails
			// for any other kind.
			result = createDemandQueryInfo(demandQuery, (JetUDemandQuery) queriable, 
					joinNames, whereExp, orderExp);


		} else if (rawQuery instanceof JDynamicQuery) {

			// This branch does not set the universe field. parseContainer hands dynamic queries to
			// DynamicQueryAttContainerParser before it would use the universe, so the container is
			// still built.
			JDynamicQuery dynamicQuery = (JDynamicQuery) rawQuery;

			parameterValues = dynamicQuery.getParameterValues();
			mappingNames = dynamicQuery.getMappingNames();
			dataDescription = dynamicQuery.getDataDescription();

			container = parseContainer(universe, dynamicQuery, null);
			constantFormulaValues = computeConstantFormulas(container, specialFields, javaFormula);

			// The toolkit calls run in this order: limits first, then the user-defined statement
			// recorded on the container, then the info itself, which is given this transform.
			DynamicQueryInfoToolkit toolkit = new DynamicQueryInfoToolkit();

			toolkit.setMaxRows(queryOption, dynamicQuery, dataDescription);

			toolkit.setUserDefineSQLStatement(dynamicQuery, container);

			result = toolkit.createDynamicQueryInfo(dynamicQuery, container, this);

		} else if (rawQuery instanceof JDataSourceQuery) {
			JDataSourceQuery dataSourceQuery = (JDataSourceQuery) rawQuery;

			universe = dataSourceQuery.getCatalog();

			parameterValues = dataSourceQuery.getParameterValues();
			dataSourceName = dataSourceQuery.getDataSourceName();

			// Same input-stream check as the demand path, failing with error 2146 instead.
			boolean xmluniverse = hasXmlConnection(universe, dataSourceName, dataSourceQuery);
			
			if (!xmluniverse) {
				log
						.debug("***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection.");
				throw new DSException(2146, new String[] { "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection" });
			}
			
			queryName = dataSourceQuery.getQueryName();

			queriable = universe.getQueriableByResourceName(dataSourceName, queryName);

			// create AttributeContainer
			container = parseContainer(universe, rawQuery, null);
			// create constant form results
			constantFormulaValues = computeConstantFormulas(container, specialFields, javaFormula);

			// A blank where portion is normalized to the empty string, which is what
			// NormalQueryInfo and the file, procedure and user data source infos receive.
			wherePortion = dataSourceQuery.getWherePortion();

			if (StringTools.isEmptyStringWithTrim(wherePortion))
				wherePortion = "";

			// The start time is taken only when debug logging is on; otherwise _t_1 stays 0 and
			// nothing is logged.
			long _t_1 = 0;

			if (log.isDebugEnabled()) {
				_t_1 = System.currentTimeMillis();
			}

			resourceContainer = new ResourceContainer(universe, dataSourceName, rawQuery.getParameterValues(),
					RawDataQueryTools.getReportDefineJetUFormulas(rawQuery));

			if (log.isDebugEnabled()) {
				log.debug("Create ResourceContainer time : " + (System.currentTimeMillis() - _t_1) + " (ms)");
			}

			mappingNames = dataSourceQuery.getMappingNames();
			// The collected formulas are passed to NormalQueryInfo and to the file, procedure and
			// user data source infos.
			formulas = collectFormulas(dataSourceQuery);
			// set max rows from report defined
			
			queryOption.setMaxRows(queriable.getMaxRows() < 1 ? -1L : queriable.getMaxRows());
			
			// Each supported queriable kind has its own factory. HDS tables and hierarchical data
			// sources throw RuntimeException, and an unknown kind trips the assertion when
			// assertions are enabled and otherwise throws a bare RuntimeException.
			if (queriable instanceof JetUQuery) {
				result = createSqlQueryInfo((JetUQuery) queriable, whereExp, orderExp);
			} else if (queriable instanceof JetUFileQuery) {
				result = createFileQueryInfo((JetUFileQuery) queriable);
			} else if (queriable instanceof JetUProcedure) {
				result = createProcedureQueryInfo((JetUProcedure) queriable);
			} else if (queriable instanceof JetUUserDataSource) {
				result = createUserDataSourceQueryInfo((JetUUserDataSource) queriable);
			} else if (queriable instanceof JetUHDSTable) {
				if (log.isDebugEnabled()) {
					log.debug("DataSourceQueryInfo -> JetUHDSTable");
				}
				throw new RuntimeException("DataSourceQueryInfo -> JetUHDSTable");
			} else if (queriable instanceof JetUHierDataSource) {
				if (log.isDebugEnabled()) {
					log.debug("DataSourceQueryInfo -> JetUHierDataSource");
				}
				throw new RuntimeException("DataSourceQueryInfo -> JetUHierDataSource");
			} else {
				assert false : "Unknow Query Type: " + queriable.getClass().getName();
				throw new RuntimeException();
			}
		} else {
			// Reached for raw query types other than the three handled; the message ends with the
			// class name.
			StringBuffer buf = new StringBuffer();
			buf.append("Unknow RawQuery!").append(rawQuery.getClass().getName());
			throw new IllegalArgumentException(buf.toString());
		}

		return result;
	}

	/*
	 * get join paths name and return to the factory parse
	 */
	public static String[] chkJoinPath(JetUUniverse universe, String dataSourceName, String queryName,
			String[] joinPaths, String[] mappingNames) throws BLException {
		// Asks a join-path finder for the join paths that could still be added to cover
		// mappingNames, given the paths already chosen in joinPaths; getJoinNames calls it
		// repeatedly, each time with one more chosen path.
		return JoinPathFinderFactory.createJoinPathFinder(universe, dataSourceName, queryName)
				.getCandidateJoinPathsQualifyName(joinPaths, mappingNames);
	}

	/**
	 * Flattens the joins of every section of the found join-path set. Sections are numbered from 1
	 * to getSectionCount inclusive, and order and duplicates are kept: sections [a, b] and [c]
	 * give [a, b, c].
	 */
	public static String[] getJoins(JetUUniverse universe, String dataSourceName, String queryName, String[] mappingNames,
			String[] joinPaths) throws BLException {
		JoinPathSetAPI sets = JoinPathFinderFactory.createJoinPathFinder(universe, dataSourceName, queryName)
				.findJoinPaths(joinPaths, mappingNames);
		int joinSetSize = sets.getSectionCount();

		ArrayList jns = new ArrayList();
		for (int i = 1; i <= joinSetSize; i++) {
			String[] js = sets.getSections(i).getJoins();

			for( int j = 0; j < js.length; j++ )
			{
				jns.add( js[j] );
			}
		}

		String[] result = new String[jns.size()];
		jns.toArray(result);

		return result;
	}

	/**
	 * Derives the joins a demand query needs. It gathers every name the query touches: the
	 * selected mapping names, the fields and formulas in the where expression, and the fields
	 * those formulas read. It then picks join paths until the finder offers no more candidates,
	 * expands them to join names, and compares the result with the query's own join list.
	 */
	private static String[] getJoinNames(JDemandQuery demandQuery, ITupleExpression whereClauseExp) throws DSException, BLException {
		Set mappingNameSet = new HashSet();

		JetUUniverse catalog = demandQuery.getCatalog();
		String dataSourceName = demandQuery.getDataSourceName();
		String queryName = demandQuery.getQueryName();

		addAllNames(mappingNameSet, demandQuery.getMappingNames());

		if (null != whereClauseExp) {
			String[] refersPath = ExpressionToolKit.getDependentRefNames(whereClauseExp);
			addAllNames(mappingNameSet, refersPath);

			String[] formulaNames = ExpressionToolKit.getDependentForNames(whereClauseExp);
			addAllNames(mappingNameSet, formulaNames);

			// Only formula names reach this call; collectReferencedFields throws if one of them
			// does not resolve to a JetUFormula.
			String[] reffields = collectReferencedFields(catalog, dataSourceName, queryName, formulaNames);
			addAllNames(mappingNameSet, reffields);
		}
		// The set removes exact, case-sensitive duplicates only, and its iteration order is not
		// defined, so mappingNames has no fixed order.
		String[] mappingNames = (String[]) mappingNameSet.toArray(SFT.ZERO_STRING_ARRAY);

		String[] selectedJoinPathNames;
		String[] candidatePaths;

		// keep taking the first candidate join path until no candidate is left
		for (selectedJoinPathNames = new String[0]; (candidatePaths = chkJoinPath(catalog, dataSourceName, queryName,
				selectedJoinPathNames, mappingNames)) != null
				&& candidatePaths.length > 0; selectedJoinPathNames = appendString(selectedJoinPathNames,
				candidatePaths[0])) {
		}

		// Joins are expanded only after path selection ends. Each selected path was the first
		// candidate of its round, so the selection depends on the order in which the finder
		// returns candidates; selection stops when the finder returns null or an empty array.
		String[] joins = getJoins(catalog, dataSourceName, queryName, mappingNames, selectedJoinPathNames);

		String[] realjoins = demandQuery.getJoinList();

		// The query's own join list wins when it holds the same names in any order, or when it is
		// longer; otherwise the computed list is used, so 3 stored joins against 2 computed
		// returns the stored 3. sameElements sorts both arrays when their lengths match, so the
		// returned array can come back reordered.
		if (sameElements(realjoins, joins))
			return realjoins;
		else if (realjoins.length > joins.length)
			return realjoins;
		else
			return joins;
	}

	/**
	 * Compares two arrays as multisets. Null equals only null and the lengths must match; then
	 * both arrays are sorted in place and compared position by position. {"b","a"} and {"a","b"}
	 * are equal, and both callers' arrays are left sorted.
	 */
	private static boolean sameElements(String[] names1, String[] names2) {
		if (names1 == null)
			return names2 == null;
		else if (names2 == null)
			return false;

		if (names1.length != names2.length)
			return false;

		Arrays.sort(names1);
		Arrays.sort(names2);

		for (int i = 0; i < names1.length; i++) {
			if (!names1[i].equals(names2[i]))
				return false;
		}

		return true;
	}

	/**
	 * Returns a new array holding names followed by string, so [p1] plus p2 gives a fresh [p1,
	 * p2]; names itself is not changed.
	 */
	private static String[] appendString(String[] names, String string) {
		List tmp = new ArrayList();

		for (int i = 0; i < names.length; i++) {
			tmp.add(names[i]);
		}

		tmp.add(string);

		return (String[]) tmp.toArray(SFT.ZERO_STRING_ARRAY);
	}

	/**
	 * Resolves each name in the data source without a query scope. Every name must be a
	 * JetUFormula, or a RuntimeException is thrown. The database field names those formulas
	 * reference are merged into a set, so a field read by two formulas appears once; null input
	 * gives an empty array.
	 */
	private static String[] collectReferencedFields(JetUUniverse catalog, String dataSourceName, String queryName,
			String[] refnames) {
		if (refnames == null)
			return SFT.ZERO_STRING_ARRAY;
		Set reffields = new HashSet();
		JetUResourceEntity node = null;
		for (int i = 0; i < refnames.length; i++) {
			node = catalog.getResourceByName(dataSourceName, null, refnames[i]);
			if (node instanceof JetUFormula) {
				// get the referenced field names.
				Vector formulaRefname = ((JetUFormula) node).getRefDbFld();
				for (int j = 0; j < formulaRefname.size(); j++) {
					reffields.add(formulaRefname.get(j));
				}
			} else {
				throw new RuntimeException("Coding error! , " + refnames[i] + " id not a formula");
			}
		}

		return (String[]) reffields.toArray(SFT.ZERO_STRING_ARRAY);
	}

	/**
	 * Adds each name to the set and returns the same set; a null array adds nothing.
	 */
	private static Set addAllNames(Set set, String[] names) {
		if (null == names)
			return set;
		for (int i = 0; i < names.length; i++)
			set.add(names[i]);
		return set;
	}

	/**
	 * Only a demand queriable yields joins. Each name is turned into an RDBJoin by createRDBJoin,
	 * which also registers both joined relation models as used in the container, so calling this
	 * changes the container even when the result is ignored. A name with no join makes
	 * createRDBJoin throw.
	 */
	private RDBJoin[] buildJoins(String[] joinNames) throws DSException {
		RDBJoin[] result = new RDBJoin[joinNames.length];

		if (queriable instanceof JetUDemandQuery) {
			JetUDemandQuery demandQuery = (JetUDemandQuery) queriable;

			for (int i = 0, len = joinNames.length; i < len; i++) {
				result[i] = createRDBJoin(demandQuery.getJoin(joinNames[i]));
			}
		} else {
			result = SFT.ZERO_RDBJOIN_ARRAY;
		}

		return result;
	}

	/**
	 * Maps each constant formula alias to its evaluated value. The table is empty when
	 * javaFormula, the container or the special fields are null, or when the container has no
	 * constant formulas. Otherwise all constant formulas are evaluated into one record and null
	 * cells are skipped.
	 */
	private static Hashtable constantValueTable(JavaFormula javaFormula, AttributeContainer attributeContainer,
			SpecialFields specialFields, ParameterValueList parameterValues) throws DSException {
		Hashtable result = new Hashtable();

		if (null == (javaFormula) || null == (attributeContainer) || null == (specialFields)) {
			return result;
		}

		if (attributeContainer.getConstantFormula().length <= 0) // there is no constant formulas.
		{
			return result;
		}

		// Create the 'result' row.
		Record newAcl = createConstantRecord(attributeContainer);

		// Evaluate the formula expression and store the value in the row.
		FormulaExecutorFactory.getConstantFormulaExecutor(javaFormula, attributeContainer, newAcl, specialFields)
				.exec();

		// put all value in result table of record.
		FormulaMapping[] allConstantFormulas = attributeContainer.getConstantFormula();
		String resultString = null;
		DbValue rval = null;
		for (int i = 0; i < allConstantFormulas.length; i++) {
			resultString = allConstantFormulas[i].getAliasName();
			// Cell i belongs to constant formula i because createConstantRecord builds the
			// record's columns from the same getConstantFormula array.
			rval = newAcl.getCell(i);
			if (rval != null) {
				result.put(resultString, rval);
			}
		}
		return result;
	}

	/**
	 * Finds the constant formulas referenced by @ names in sql and adds their mappings to the
	 * container, so they are evaluated together with the existing ones. It then replaces each
	 * reference with its formatted value through replaceConstantFormulas, using the table from
	 * constantValueTable. The container is changed as a side effect.
	 */
	private static String buildDataFieldSql(JetUUniverse universe, String dataSourceName, JavaFormula javaFormula,
			SpecialFields specialFields, ParameterValueList parameterValues, RdbConnection jetRdbConnection,
			JetUConnection jetConnection, AttributeContainer attributeContainer, String sql) throws DSException {
		FormulaMapping[] cflgs = findConstantFormulas(universe, dataSourceName, sql);
		String[] constantFormulaNames = new String[cflgs.length];
		for (int k = 0, klen = cflgs.length; k < klen; k++) {
			attributeContainer.add(cflgs[k]);
			constantFormulaNames[k] = cflgs[k].getAliasName();
		}
		FormulaMapping[] constantFormulas = attributeContainer.getConstantFormula();
		DbValue[] constantFormulaValues = new DbValue[constantFormulas.length];

		if (constantFormulas.length > 0) {
			// Create the 'result' row.
			Record newAcl = createConstantRecord(attributeContainer);

			// Evaluate the formula expression and store the value in the row.
			FormulaExecutorFactory.getConstantFormulaExecutor(javaFormula, attributeContainer, newAcl, specialFields)
					.exec();

			for (int i = 0; i < newAcl.size(); i++) {
				constantFormulaValues[i] = newAcl.getCell(i);
			}
		}

		return replaceConstantFormulas(jetRdbConnection, jetConnection, sql, QueryTransform
				.constantValueTable(javaFormula, attributeContainer, specialFields, parameterValues));
	}

	private static String replaceFormulaReferences(JetUUniverse universe, String dataSourceName, String queryName,
			ParamDesc[] pdss, JetUConnection jetConnection, String sql) throws DSException {
		String resultQuery = sql;
		JetUFormula[] ufs = findFormulas(universe, dataSourceName, sql);
		Hashtable parameterTable = new Hashtable();
		for (int j = 0; j < pdss.length; j++)
			parameterTable.put(pdss[j].getName().toUpperCase(), pdss[j]);

		String sqlString = null;
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(universe, dataSourceName, queryName);
		// replace the references of all non-constant formulas.
		for (int i = 0, ilen = ufs.length; i < ilen; i++) {
			if (!ufs[i].isConstant()) {
				sqlString = null;
				if (queriable instanceof JetUQuery) {
					sqlString = RptPsqlQuery.getSqlStringOfFormula(ufs[i], parameterTable, universe,
							(JetUJDBCConnection) jetConnection, (JetUJdbcSupportInfo) jetConnection.getSupportInfo());
				}
				resultQuery = StringTools.replaceAllIngnoreCase(resultQuery, "@\""
						+ ufs[i].getResourceName() + "\"", sqlString);
				resultQuery = StringTools.replaceAllIngnoreCase(resultQuery, "@" + ufs[i].getResourceName(),
						sqlString);
			}
		}
		return resultQuery;
	}

	/**
	 * Collects the formulas referenced in sql. getReferenceIndex fills the buffer with the next
	 * reference name, getAliasName reduces it to a name, and each upper-cased name that resolves
	 * to a JetUFormula is kept. A HashSet keeps each formula once, so the result order is
	 * undefined.
	 */
	private static JetUFormula[] findFormulas(JetUUniverse universe, String dataSourceName, String sql)
			throws DSException {

		List formulaNames = new ArrayList();
		int index = 0;
		StringBuffer refFmlNameBuff = new StringBuffer();
		index = StringTools.getReferenceIndex(sql, index, refFmlNameBuff);
		String refFmlName = refFmlNameBuff.toString();
		// The scan ends when the buffer comes back blank.
		while (!StringTools.isEmptyStringWithTrim(refFmlName)) {
			formulaNames.add(StringTools.getAliasName(refFmlName));
			refFmlNameBuff.setLength(0);
			// The next search starts past the name just read, so the same reference is not found
			// twice.
			index = StringTools.getReferenceIndex(sql, index + refFmlName.length(), refFmlNameBuff);
			refFmlName = refFmlNameBuff.toString();
		}

		HashSet ufs = new HashSet();
		JetUResourceEntity node = null;
		JetUFormula fml = null;
		for (int i = 0, ilen = formulaNames.size(); i < ilen; i++) {
			fml = null;
			node = null;
			node = universe.getResourceByName(dataSourceName, null, ((String) formulaNames.get(i)).toUpperCase());
			if (node instanceof JetUFormula) {
				fml = ((JetUFormula) node);
				ufs.add(fml);
			}
		}
		JetUFormula[] formulas = new JetUFormula[ufs.size()];
		int i = 0;
		for (Iterator it = ufs.iterator(); it.hasNext();) {
			formulas[i] = (JetUFormula) it.next();
			i++;
		}
		return formulas;
	}

	/**
	 * Same reference scan as findFormulas, but it keeps only formulas whose isConstant is true and
	 * returns each one wrapped as a FormulaMapping from createFormulaMapping. The order follows
	 * the HashSet and is undefined.
	 */
	private static FormulaMapping[] findConstantFormulas(JetUUniverse universe, String dataSourceName, String sql)
			throws DSException {
		FormulaMapping[] constantFormulas;

		List formulaNames = new ArrayList();
		int index = 0;
		StringBuffer refFmlNameBuff = new StringBuffer();
		index = StringTools.getReferenceIndex(sql, index, refFmlNameBuff);
		String refFmlName = refFmlNameBuff.toString();
		while (!StringTools.isEmptyStringWithTrim(refFmlName)) {
			formulaNames.add(StringTools.getAliasName(refFmlName));
			refFmlNameBuff.setLength(0);
			index = StringTools.getReferenceIndex(sql, index + refFmlName.length(), refFmlNameBuff);
			refFmlName = refFmlNameBuff.toString();
		}

		HashSet cfs = new HashSet();
		JetUResourceEntity node = null;
		JetUFormula fml = null;
		for (int i = 0, ilen = formulaNames.size(); i < ilen; i++) {
			fml = null;
			node = null;
			node = universe.getResourceByName(dataSourceName, null, ((String) formulaNames.get(i)).toUpperCase());
			if (node instanceof JetUFormula) {
				fml = ((JetUFormula) node);
				if (fml.isConstant())
					cfs.add(fml);
			}
		}

		constantFormulas = new FormulaMapping[cfs.size()];
		int i = 0;
		for (Iterator it = cfs.iterator(); it.hasNext();) {
			constantFormulas[i] = QueryTransform.createFormulaMapping((JetUFormula) it.next());

			i++;
		}
		return constantFormulas;
	}

	/**
	 * Builds an empty record with one column per constant formula of the container, in
	 * getConstantFormula order, for the constant-formula executor to fill.
	 */
	private static Record createConstantRecord(AttributeContainer attributeContainer) throws DSException {
		FormulaMapping[] allConstantFormulas = attributeContainer.getConstantFormula();
		RelationMetaData metaData = new RelationMetaData(allConstantFormulas);

		return new RecordImpl(new RecordModel(MetaDataTool.getCols(metaData)));
	}

	/*
	 * create JetUserDefineDataSource 
	 */
	private AQueryInfo createUserDataSourceQueryInfo(JetUUserDataSource queriable) throws DSException {
		// parameterMappings must be set before replaceParameters, because findParameterValue
		// searches this field for each parameter named in the user data source's parameter string.
		String dataSouce = queriable.getParameter();
		parameterMappings = container.getAllParameters();
		// The user data source info receives the resolved string, with its parameter and
		// special-field references replaced, along with the UDS class name.
		String p = replaceParameters(dataSouce);
		String  className = queriable.getUDSClassName();
		
		AQueryInfo uqi = new UserDefineDataSourceQueryInfo(
				rawDataId, specialFields,container, securityContext,localCondition,localSort,
				queryOption, constantFormulaValues, batchRun, (JRdbConnection)dataSourceConnection,
				dataSourceName, formulas,
				javaFormula,  mappingNames, queryName, (RdbRelationModel[]) usedRelationModels,
				sqlStatement, universe, wherePortion , resourceContainer, className, p, getTimeZone(jetConnection), fetchMessage );
		if( dataSourceConnection != null){
			uqi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
		}
		return uqi;	
	}
	
	/*
	 * Replace the special fields and parameter in JetUserDefineDataSource.
	 */
	private String replaceParameters(String parameter) throws DSException {
		// Rewrites the parameter string one reference at a time.
		// DbTools.getFirstParameterNameInString yields each referenced name and fills region,
		// which is appended before the substituted value. Names known to the resource container
		// that are parameters get their mapped value, and a name for which isSpecialField returns
		// 0 gets the user name, or an empty string when there is none. Any other name adds neither
		// region nor a value. Whatever remains in region after the loop is appended last.
		StringBuffer dataSource = new StringBuffer(parameter);
		StringBuffer region = new StringBuffer();
		StringBuffer newDataSource = new StringBuffer("");
		String parameterName = null;
		
		while ((parameterName = DbTools.getFirstParameterNameInString(dataSource, region)) != null) {
			if (resourceContainer.containsIgnoreCase(parameterName)) {
				// The result of getStringValue is discarded, and wasParameter is consulted only
				// after it, so keep the two calls in this order.
				resourceContainer.getStringValue();
				if(resourceContainer.wasParameter()) {
					newDataSource.append(region);
					newDataSource.append(findParameterValue(parameterName));
				} 
			} else if (DbTools.isSpecialField(parameterName) == 0) {
				newDataSource.append(region);
				String userName = specialFields.getUserName().get();
				newDataSource.append((userName == null) ? "" : userName);
			}
		}
		newDataSource.append(region);
		return newDataSource.toString();
	}
	
	
	/*
	 * create ProcedureQueryInfo
	 */
	private AQueryInfo createProcedureQueryInfo(JetUProcedure queriable) throws DSException {
		// When the procedure has a qualifier it becomes the connection's current catalog; the dump
		// runs only with debug logging on.
		dataSourceConnection = parseConnection4Procedure(queriable);
		if (log.isDebugEnabled()) {
			dataSourceConnection.dump();
		}

		String procName = queriable.getProcedureName();
		parameterMappings = container.getAllParameters();
		
		// SqlBuilder forms the procedure call text from the procedure name, owner, qualifier and
		// all parameter mappings of the container.
		SqlBuilder builder = new SqlBuilder((RdbConnection)dataSourceConnection,
				procName, queriable.getOwner(), queriable.getQualifier(), container
						.getAllParameters());

		sqlStatement = builder.getSqlStatement();

		AQueryInfo uqi = new ProcedureQueryInfo(rawDataId, specialFields, container, 
												securityContext,localCondition,localSort,
												queryOption, constantFormulaValues, batchRun, 
												dataSourceConnection, dataSourceName, formulas,
												javaFormula,  mappingNames, queryName, (RdbRelationModel[]) usedRelationModels,
												sqlStatement, universe, wherePortion , resourceContainer, parameterMappings, getTimeZone(jetConnection), fetchMessage );
		if( dataSourceConnection != null){
			uqi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
		}
		return uqi;
	}
	
	/**
	 * Returns the value text of the first mapping whose alias matches parameterName ignoring case,
	 * or the empty string when none does. The caller must set parameterMappings first.
	 */
	private String findParameterValue(String parameterName)
	{
		String value = "";
		for (int i=0, len=parameterMappings.length; i<len; i++)
		{
			ParameterMapping mapping = parameterMappings[i];
			if( mapping.getAliasName().equalsIgnoreCase(parameterName))
			{
				return mapping.getDbValue().toString();
			}
		}
		return value;
	}
	
	/*
	 * create ImportSqlQueryInfo
	 */
	private AQueryInfo createFileQueryInfo(JetUFileQuery queriable) throws DSException {
		// Both the converted connection and the universe connection are stored: the info takes the
		// former and getTimeZone the latter.
		dataSourceConnection = parseConnection(queriable.getConnection());
		jetConnection = queriable.getConnection();
		if (log.isDebugEnabled()) {
			dataSourceConnection.dump();
		}

		String statement = queriable.getFileQuery().getStatement();

		parameterMappings = container.getAllParameters();
		// The file query's statement goes through solveSQL, so @ references to special fields,
		// formulas, fields and parameters are resolved.
		sqlStatement = solveSQL(rawQuery, container, statement);

		AQueryInfo uqi = new ImportSqlQueryInfo(rawDataId, specialFields, container,  securityContext,
												 localCondition, localSort, queryOption, constantFormulaValues ,
												batchRun, (JRdbConnection)dataSourceConnection,
												 dataSourceName, formulas,
												 javaFormula,  mappingNames, queryName,  (RdbRelationModel[]) usedRelationModels,
												sqlStatement, universe, wherePortion,  resourceContainer , getTimeZone(jetConnection), fetchMessage);
		if( dataSourceConnection != null){
			uqi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
		}
		return uqi;
	}

	/*
	 * Create the query info of a demand query.
	 */
	private AQueryInfo createDemandQueryInfo(JDemandQuery rawQuery, JetUDemandQuery jetUDemandQuery,
			String[] joinNames, ITupleExpression whereClauseExpression, ISortExpression orderClauseExpression )
			throws DSException {
		// Builds the info for a demand query in one of three ways, decided by the connection. XML
		// connections get an XMLDataSourceQueryInfo driven by a relation expression, and the
		// object driver gets an OOJDBCQueryInfo built from table links. Any other JDBC connection
		// gets a DemandQueryInfo whose SQL is assembled here from the used tables and the outer or
		// self joins.
		jetConnection = universe.getDatabase( dataSourceName ).getConnection();

		dataSourceConnection = parseConnection(jetConnection);
		DataDescription dataDescription = rawQuery.getDataDescription();

		// A data description overrides the connection only when it is relational. One type code
		// installs a ready user connection, the other copies URL, driver, user and password, and
		// any other code throws IllegalArgumentException naming it.
		if (dataDescription != null && dataSourceConnection instanceof RdbConnection) {
			RdbConnection rdbConnection = (RdbConnection) dataSourceConnection;

			int type = dataDescription.getType();
			switch (type) {
			case 4106:
				rdbConnection.setUserConnection(dataDescription.getConnection());
				break;
			case 122889:
				rdbConnection.setUrl(dataDescription.getURL());
				rdbConnection.setDriver(dataDescription.getDriver());
				rdbConnection.setUser(dataDescription.getUsername());
				rdbConnection.setPassword(dataDescription.getPassword());
				break;
			default:
				throw new IllegalArgumentException("DataDescription type error for JDemandQuery[" + type + "]");
			}
		}

		// Joins and tables are cleared on the object getCopy returns. The JDBC branch then adds
		// back only the tables and the outer or self joins this query uses, so JoinsImpl renders a
		// FROM list limited to them.
		RptPsqlQuery dbQuery = jetUDemandQuery.getPsqlQuery();
		JoinsImpl outerSelfJoins = new JoinsImpl(universe, dataSourceName, queryName);
		RptPsqlQuery outerSelfJoinQuery = dbQuery.getCopy();
		outerSelfJoinQuery.removeJoins();
		outerSelfJoinQuery.vTables.clear();

		if (jetConnection instanceof JetUXMLConnection) {
			JetUXMLConnection xmlJetConnection = (JetUXMLConnection) jetConnection;
			
			// All validation errors are folded into one exception. The first is kept as it is, and
			// each later one is wrapped with the error key of the exception built so far, so
			// errors e1, e2 and e3 give an exception carrying e1's key and wrapping e3.
			List errorList = RawDataQueryTools.queryValidata(rawQuery, xmlJetConnection.getXMLMetadata());
			if( errorList.size() > 0 )
			{
				DSException outerException = null;
				for( int i = 0, size = errorList.size(); i < size; i++ )
				{
					if( outerException != null )
					{
						outerException = new DSException( outerException.getErrorKey(), (DSException)errorList.get( i ) );
					}
					else
					{
						outerException = (DSException)errorList.get( i );
					}
				}

				throw outerException;
			}
			
			JoinObject[] sjoinObjects = null;
			try {
				sjoinObjects = RawDataQueryTools.parseJoins(jetUDemandQuery,joinNames);
			} catch (ConditionException e) {
				e.printStackTrace();
			}
			// Extends joinPathNames with every field the join expressions reference. The original
			// order is kept and names already present, ignoring case, are skipped: ["A", "b"] with
			// references ["B", "c"] becomes ["A", "b", "c"].
			List list = new ArrayList();
			for( int i = 0, len = joinPathNames.length; i < len; i++ )
			{
				list.add( joinPathNames[i] );
			}

			String[] refers = null;
			for( int j = 0, size = sjoinObjects.length; j < size; j++ )
			{
				refers = ExpressionToolKit.getDependentRefNames( sjoinObjects[j].getJoinExp());
				if( refers != null )
				{
					for( int i = 0, rsize = refers.length; i < rsize; i++ )
					{
						boolean contain = false;
						for( int k = 0, length = list.size(); k < length; k++ )
						{
							if( refers[i].equalsIgnoreCase( (String)list.get(k) ) )
							{
								contain = true;
								break;
							}
						}

						if( !contain )
						{
							list.add( refers[i] );
						}
					}
				}
			}

			joinPathNames = (String[])list.toArray( SFT.ZERO_STRING_ARRAY );
			// create AttributeContainer
			TransformRelationSchema schema;
			try {
				// A schema lookup failure becomes DSException 11410.
				schema = xmlJetConnection.getTransformRelationSchema().getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException( 11410, e );
			}
			// The container is rebuilt from the XML schema, replacing the one from
			// createQueryInfo; join-path fields it lacks are then added one at a time.
			container = QueryTransform.parseContainer(universe, schema, rawQuery);
			try {
				for( int i = 0; i < joinPathNames.length; i++ )
				{
					// Names already in the container are skipped. For each new name the owning
					// relation model is registered first, directly for a DSDataField and under its
					// relation-model name for an AliasFieldMapping, and then the attribute itself
					// is added.
					if( container.getElementByAliasName( joinPathNames[i] ) != null )
					{
						continue;
					}

					JAttribute attribute = RawDataQueryTools.getDataField( schema, universe, dataSourceName, joinPathNames[i], null );
					if( attribute instanceof DSDataField )
					{
						RelationModel model = ( (DSDataField)attribute ).getRelationModel();
						if( !container.containsRelationModelInParse( model ) )
						{
							container.addRelationModelFromParse( model.getName(), model );
						}
					}
					else if( attribute instanceof AliasFieldMapping )
					{
						AliasFieldMapping mapping = (AliasFieldMapping)attribute;
						RelationModel model = ( (DSDataField)mapping.getDataField() ).getRelationModel();
						if( !container.containsAliasRelationModelInParse( mapping.getRelationModelName() ) )
						{
							container.addAliasRelationModelFromParse( mapping.getRelationModelName(), model );
						}
					}

					container.add( attribute );
				}

			} catch (DSException e) {
				// A DSException passes through unchanged, while any other exception is wrapped in
				// a RuntimeException.
				throw e;
			} catch (Exception e) {
				throw new RuntimeException( e );
			}
			
			TransformRelationSchema currentSchema;
			try {
				// The schema is read again for the relation expression and the info; the same
				// 11410 mapping applies.
				currentSchema = xmlJetConnection.getTransformRelationSchema().getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException( 11410, e );
			}

			// get all parameter mapping
			parameterMappings = container.getAllParameters();

			// The tables of the demand query's SQL definition are registered as query relation
			// models before usedRelationModels is read from the container.
			addQueryRelationModels( jetUDemandQuery.getPsqlQuery());

			usedRelationModels = container.getAllRelationModelsFromQuery();
			
			IRelationExpression relExp = null;

			try {
				// The raw query's filters are ANDed with the where expression here as well, and
				// parameters become constants. RawDataQueryTools then builds the relation
				// expression with an empty policy and the demand join names.
				if( rawQuery.getFilters() != null )
				{
					if( whereClauseExpression != null )
					{
						whereClauseExpression = ExpressionToolKit.buildAndExpression( whereClauseExpression, rawQuery.getFilters() );
					}
					else
					{
						whereClauseExpression = (ITupleExpression)rawQuery.getFilters();
					}
				}
				
				whereClauseExpression = (ITupleExpression)
					ExpressionToolKit.changeParam2Constant( whereClauseExpression, parameterValues.getParameterDescriptions() );

				relExp = RawDataQueryTools.getRelationExpression( currentSchema, jetUDemandQuery, container,
					resourceContainer, whereClauseExpression, orderClauseExpression, parameterValues, queryName,
					dataSourceName, universe, "", true, joinNames );
			} catch (ConditionException e) {
				// Condition errors while building the relation expression become DSException
				// 11411.
				throw new DSException( 11411, e );
			}
			
			// The XML instance source receives the current parameter values and, when the query
			// supplies an input stream factory, an InstanceStreamInfo wrapping it.
			XMLInstanceSource instSource = xmlJetConnection.getXMLMetadata().getInstSource();
			instSource.setParamValueList( parameterValues );
			
			if(((JDemandQuery)rawQuery).hasInputStreamFactory()){
					instSource.setStreamInfo( new InstanceStreamInfo( ((JDemandQuery)rawQuery).getInputStremFactory() ));
			}
			//compute constant value.
			constantFormulaValues = computeConstantFormulas(container, specialFields, javaFormula);

			return new XMLDataSourceQueryInfo(rawDataId, currentSchema, relExp,
					javaFormula, specialFields, container,
					queryOption, constantFormulaValues, batchRun, instSource, getTimeZone(jetConnection), 
					universe, dataSourceName, queryName, fetchMessage );
			
		} else if (((JRdbConnection) dataSourceConnection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
			// Object-driver branch. buildJoins is called for its effect of registering the joined
			// relation models in the container, and mappingNames is reset to the container's
			// display names because collectTableLinks reads that field.
			buildJoins(joinNames);
			mappingNames = container.getDisplayMappingNames();
			Vector tableLinks = collectTableLinks(dbQuery);
			// The container is flagged for the object driver before OOJDBCQueryInfo receives it,
			// along with the driver parameters, the simple table where text, the joins and the
			// table links.
			container.setIsOOJDBC(true);
			AQueryInfo oqi = new OOJDBCQueryInfo(rawDataId, specialFields, queryName, (JRdbConnection)dataSourceConnection,
					queryOption, container, javaFormula, (int[]) null, dbQuery.getObjDrvParams(),  dbQuery
					.getSimpleTableWhere(), (JetRptFormula) null, (DbRecordModel) null, dbQuery.getPsqlJoinsVector(),  tableLinks, constantFormulaValues,  batchRun,
					getTimeZone(jetConnection), fetchMessage);
			
			if( dataSourceConnection != null){
				oqi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
			}
			
			return oqi;
		} else {
			// JDBC branch. Every parsed relation model with a matching table in the demand query
			// is added to the stripped copy, and each outer or self join among joinNames is added
			// both to JoinsImpl and to the copy.
			RDBJoin[] joins = buildJoins(joinNames);

			RelationModel[] tabs = container
					.getAllRelationModelsFromParse();
			Vector psqlTables = jetUDemandQuery.getTables();

			for (int i = 0, len = tabs.length; i < len; i++) {
				PsqlTable table = (findPsqlTable(tabs[i].getAliasName(), psqlTables));
				if (table != null) {
					outerSelfJoinQuery.addPsqlTable(table);
				}
			}

			PsqlJoin join = null;
			for (int i = 0, ilen = joinNames.length; i < ilen; i++) {
				join = jetUDemandQuery.getJoin(joinNames[i]);
				// getJoin must find every name here. Plain inner joins are not added at this
				// point; all joins, inner ones included, reach buildSqlStatement through the
				// RDBJoin array.
				if (join.isOuterJoin() || join.isSelfJoin()) {
					outerSelfJoins.addPsqlJoin(join);
					outerSelfJoinQuery.vPsqlJoin.add(join);
				}
			}

			outerSelfJoins.setDbQuery(outerSelfJoinQuery);
			outerSelfJoins.setSupportInfo(
							((RdbConnection) dataSourceConnection).getExtraNameChar(),
							((RdbConnection) dataSourceConnection).getQuoteChar(),
							((RdbConnection) dataSourceConnection).getExtraKeyWords());

			// The FROM text is the non-joined text N, then a comma, then the joined text J, giving
			// "N,J"; when one part is empty the other stands alone.
			String outterselfJoinedString = outerSelfJoins.getJoinedTables();
			String non_joinedString = outerSelfJoins.getNon_JoinedTables();
			StringBuffer tmptableString = new StringBuffer();
			tmptableString.append(non_joinedString);
			if (!StringTools.isEmptyStringWithTrim(outterselfJoinedString)) {
				if (non_joinedString.length() > 0) {
					tmptableString.append(",");
				}
				tmptableString.append(outterselfJoinedString);
			}
			String tempString = tmptableString.toString();

			// Any parsed relation model whose name does not appear in that text, ignoring case, is
			// appended using its data-source name, after a comma unless the text is still blank.
			for (int i = 0, len = tabs.length; i < len; i++) {
				int index = StringTools.indexOf4IngnoreCase(tempString, tabs[i]
						.getName());
				if (index == -1) {
					if (!StringTools.isEmptyStringWithTrim(tempString)) {
						tempString = tempString
								+ ","
								+ NamingTools.getDSName(
										(RdbConnection) dataSourceConnection, tabs[i]);
					} else
						tempString = NamingTools.getDSName(
								(RdbConnection) dataSourceConnection, tabs[i]);
				}
			}

			whereClauseExpression = (ITupleExpression) ExpressionToolKit.changeParam2Constant(
					whereClauseExpression, parameterValues.getParameterDescriptions());

			// buildSqlStatement receives the FROM text and this path's joins, with push-down off
			// and useQueryJoins false. It may reset localCondition and localSort to whatever could
			// not be pushed into SQL.
			String demandSQLString = buildSqlStatement(universe, container, dataSourceName, queryName, null, 
					whereClauseExpression, orderClauseExpression, tempString, false, false, joins);

			// solveSQL resolves the remaining @ references against the raw query and the
			// container.
			sqlStatement = solveSQL(rawQuery, container, demandSQLString);

			// Parameters in whatever local condition remains are converted to constants before it
			// is handed to DemandQueryInfo.
			localCondition = (ITupleExpression) ExpressionToolKit.changeParam2Constant(
					localCondition, parameterValues.getParameterDescriptions());

			AQueryInfo dqi = new DemandQueryInfo(rawDataId, (JRdbConnection)dataSourceConnection,
					javaFormula, specialFields, container,
					localCondition ,localSort,  queryOption,
					constantFormulaValues, batchRun, sqlStatement, getTimeZone(jetConnection), fetchMessage);
			if( dataSourceConnection != null){
				dqi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
			}
			return dqi;
		}
	}

	/**
	 * Compares correlationName with each table's getName, ignoring case, and skips entries that
	 * are not PsqlTable; returns null when nothing matches.
	 */
	private PsqlTable findPsqlTable(String correlationName, Vector tables) {

		Object obj = null;
		for (int i = 0, len = tables.size(); i < len; i++) {
			obj = tables.get(i);
			if (obj instanceof PsqlTable) {
				if (((PsqlTable) obj).getName().equalsIgnoreCase(
						correlationName)) {
					return (PsqlTable) obj;
				}
			}
		}

		return null;
	}

	/**
	 * Builds the info for a data-source query on a JetUQuery. XML connections follow the same
	 * schema, join-field and relation-expression steps as the demand path, but use the query's
	 * policy and all of its joins. Other connections get JreportDynamicQueryInfo when the query
	 * enables a SQL statement creator, OOJDBCQueryInfo for the object driver, and NormalQueryInfo
	 * otherwise.
	 */
	private AQueryInfo createSqlQueryInfo(JetUQuery query, ITupleExpression whereExp, ISortExpression orderExp)
			throws DSException {
		jetConnection = universe.getDatabase(dataSourceName).getConnection();
		RptPsqlQuery dbQuery = null;
		AQueryInfo result = null;
		if (jetConnection instanceof JetUXMLConnection) {
			JetUXMLConnection xmlJetConnection = (JetUXMLConnection) jetConnection;
			
			// Validation errors are folded into one exception the same way as in
			// createDemandQueryInfo.
			List errorList = RawDataQueryTools.queryValidata( rawQuery, xmlJetConnection.getXMLMetadata() );
			
			if( errorList.size() > 0 )
			{
				DSException outerException = null;
				for( int i = 0, size = errorList.size(); i < size; i++ )
				{
					if( outerException != null )
					{
						outerException = new DSException( outerException.getErrorKey(), (DSException)errorList.get( i ) );
					}
					else
					{
						outerException = (DSException)errorList.get( i );
					}
				}

				throw outerException;
			}
			
			JoinObject[] sjoinObjects = null;
			try {
				// Unlike the demand path, no join names are passed here.
				sjoinObjects = RawDataQueryTools.parseJoins(query, null);
			} catch (ConditionException e) {
				e.printStackTrace();
			}
			List list = new ArrayList();
			for( int i = 0, len = joinPathNames.length; i < len; i++ )
			{
				list.add( joinPathNames[i] );
			}

			String[] refers = null;
			for( int j = 0, size = sjoinObjects.length; j < size; j++ )
			{
				refers = ExpressionToolKit.getDependentRefNames( sjoinObjects[j].getJoinExp());
				if( refers != null )
				{
					for( int i = 0, rsize = refers.length; i < rsize; i++ )
					{
						boolean contain = false;
						for( int k = 0, length = list.size(); k < length; k++ )
						{
							if( refers[i].equalsIgnoreCase( (String)list.get(k) ) )
							{
								contain = true;
								break;
							}
						}

						if( !contain )
						{
							list.add( refers[i] );
						}
					}
				}
			}

			joinPathNames = (String[])list.toArray( SFT.ZERO_STRING_ARRAY );
			// create AttributeContainer
			TransformRelationSchema schema;
			try {
				schema = xmlJetConnection.getTransformRelationSchema().getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException( 11410, e );
			}
			container = QueryTransform.parseContainer(universe, schema, (JDataSourceQuery)rawQuery);
			try {
				for( int i = 0; i < joinPathNames.length; i++ )
				{
					if( container.getElementByAliasName( joinPathNames[i] ) != null )
					{
						continue;
					}

					JAttribute attribute = RawDataQueryTools.getDataField( schema, universe, dataSourceName, joinPathNames[i], null );
					if( attribute instanceof DSDataField )
					{
						RelationModel model = ( (DSDataField)attribute ).getRelationModel();
						if( !container.containsRelationModelInParse( model ) )
						{
							container.addRelationModelFromParse( model.getName(), model );
						}
					}
					else if( attribute instanceof AliasFieldMapping )
					{
						AliasFieldMapping mapping = (AliasFieldMapping)attribute;
						RelationModel model = ( (DSDataField)mapping.getDataField() ).getRelationModel();
						if( !container.containsAliasRelationModelInParse( mapping.getRelationModelName() ) )
						{
							container.addAliasRelationModelFromParse( mapping.getRelationModelName(), model );
						}
					}
					
					// Names the schema cannot resolve are skipped rather than added as null.
					if( attribute != null )
					{
						container.add( attribute );
					}
				}

			} catch (DSException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException( e );
			}
			
			TransformRelationSchema currentSchema;
			try {
				currentSchema = xmlJetConnection.getTransformRelationSchema().getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException( 11410, e );
			}

			// get all parameter mapping
			parameterMappings = container.getAllParameters();

			addQueryRelationModels( query.getPsqlQuery());

			usedRelationModels = container.getAllRelationModelsFromQuery();
			
			IRelationExpression relExp = null;
			try {
				if( rawQuery.getFilters() != null )
				{
					if( whereExp != null )
					{
						whereExp = ExpressionToolKit.buildAndExpression( whereExp, rawQuery.getFilters() );
					}
					else
					{
						whereExp = (ITupleExpression)rawQuery.getFilters();
					}
				}
				
				whereExp = (ITupleExpression) 
					ExpressionToolKit.changeParam2Constant( whereExp, parameterValues.getParameterDescriptions() );

				// The data-source query's policy string is passed in, with the flag false and no
				// join names, unlike the demand path.
				relExp = RawDataQueryTools.getRelationExpression(currentSchema, query, container,
					resourceContainer,  
					whereExp, orderExp, 
					parameterValues, queryName, dataSourceName, universe, ((JDataSourceQuery)rawQuery).getPolicy(), false,
					null );
			} catch (ConditionException e) {
				throw new DSException( 11411, e );
			}

			XMLInstanceSource instSource = xmlJetConnection.getXMLMetadata().getInstSource();
			instSource.setParamValueList( parameterValues );
			
			if(((JDataSourceQuery)rawQuery).hasInputStreamFactory())
				instSource.setStreamInfo( new InstanceStreamInfo( ((JDataSourceQuery)rawQuery).getInputStremFactory() ));

			// Each database field's type is checked against its universe column before constants
			// are evaluated; a mismatch stops the query.
			checkDataTypes(container);

			//compute constant value.
			constantFormulaValues = computeConstantFormulas(container, specialFields, javaFormula);
			return new XMLDataSourceQueryInfo( rawDataId,
				currentSchema, relExp, javaFormula, specialFields, container, queryOption, 
                constantFormulaValues, batchRun, instSource, getTimeZone(jetConnection), universe, dataSourceName, queryName, fetchMessage);
		} else {
			dataSourceConnection = parseConnection(jetConnection);

			dbQuery = query.getPsqlQuery();
			dbQuery.getStringOfSearchConditionGroups(new Vector());
		
			// When the query enables a SQL statement creator, JreportDynamicQueryInfo is built
			// from the sqlStatement field as it stands at this point.
			if (query.enableSQLStmtCreator.get()) {

				result = new JreportDynamicQueryInfo(rawDataId, specialFields, dataSourceName, 
						queryName, container,  queryOption, (JRdbConnection)dataSourceConnection,  javaFormula,
						mappingNames, (JFunction[]) null,  localCondition,localSort,
						resourceContainer, universe, sqlStatement, constantFormulaValues, batchRun, getTimeZone(jetConnection), fetchMessage );
				
				if( dataSourceConnection != null){
					result.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
				}

			} else if (((JRdbConnection) dataSourceConnection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
				Vector tableLinks = collectTableLinks(dbQuery);
				container.setIsOOJDBC(true);
				result = new OOJDBCQueryInfo(rawDataId, specialFields, queryName, (JRdbConnection)dataSourceConnection,
						queryOption, container, javaFormula, (int[]) null, dbQuery.getObjDrvParams(),  dbQuery
						.getSimpleTableWhere(), (JetRptFormula) null, (DbRecordModel) null, dbQuery.getPsqlJoinsVector(),  tableLinks, constantFormulaValues,  batchRun,
						getTimeZone(jetConnection), fetchMessage);
				
				if( dataSourceConnection != null){
					result.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
				}
			} else {
				// get all parameter mapping
				parameterMappings = container.getAllParameters();

				addQueryRelationModels(query.getPsqlQuery());
				container.checkRelationModels();
				
				usedRelationModels = container.getAllRelationModelsFromQuery();

				result = new NormalQueryInfo(rawDataId, specialFields, container, securityContext,
											localCondition,localSort,
											queryOption, constantFormulaValues , batchRun, 
											(JRdbConnection)dataSourceConnection, dataSourceName, formulas,
											javaFormula,  mappingNames, queryName,  (RdbRelationModel[]) usedRelationModels,
											sqlStatement, universe, wherePortion,  resourceContainer  , joinNames, getTimeZone(jetConnection), fetchMessage);
				if( dataSourceConnection != null){
					result.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
				}
			}
			return result;
		}
	}

	/**
	 * For every database field in the container, the universe resource with the same alias must
	 * report the same SQL type. Otherwise DSException 2140 is raised with the alias, the relation
	 * model name, and both types written as name[code].
	 */
	private void checkDataTypes(AttributeContainer container) throws DSException {

		JDSDataField[] dataFields = container.getAllDBFields();
		for (int i = 0; i < dataFields.length; i++) {
			String aliaName = dataFields[i].getAliasName();
			JetUResourceEntity node = universe.getResourceByName(dataSourceName, queryName, aliaName);

			int metadatatype = dataFields[i].getDataType();
			int datatype = node.getColDesc().getSqlType();
			if (node == null || metadatatype != datatype) {
				throw new DSException(2140, new String[] { aliaName,
						dataFields[i].getRelationModel().getName(),
						Db.toTypeString(datatype) + "[" + datatype + "]",
						Db.toTypeString(metadatatype) + "[" + metadatatype + "]" });
			}
		}
	}

	/**
	 * Fills a QueryInfo for an external SQLStmtCreator with the query name, JDBC connection
	 * settings, distinct flag and ignore-null-parameter flag. It also adds the tables with their
	 * columns, the selected columns, joins, per-column QBE criteria, where conditions and
	 * parameter values. jetConnection must be a JetUJDBCConnection, and parameterMappings must
	 * already be set, as buildSqlStatement does before calling it.
	 */
	private QueryInfo buildQueryInfo(JetUQuery query) {
		QueryInfo qi = new QueryInfo();
		RptPsqlQuery dbQuery = query.getPsqlQuery();

		qi.setQueryName(queryName);
		setConnection(qi, (JetUJDBCConnection) jetConnection);

		qi.setDistinct(isDistinct(query));
		qi.setIgnorePredicateIfParamIsNull(dbQuery.isIgnorePredicateIfParamIsNull());

		addTables(qi, dbQuery.getPsqlTablesVector());
		addSelectColumns(qi, dbQuery.getSelColsVector(), mappingNames);
		addJoins(qi, dbQuery.getPsqlJoinsVector());
		addConditions(qi, dbQuery.getSelColsVector());
		addWhereConditions(qi, dbQuery);

		addParts(qi, dbQuery);

		addParameters(qi);

		addPlaceholders(qi);

		return qi;
	}

	private void addParts(QueryInfo qi, RptPsqlQuery dbQuery) {
	}

	private void addPlaceholders(QueryInfo qi) {
	}

	/**
	 * Each parameter is passed as its alias, its type name and the text of its current value.
	 */
	private void addParameters(QueryInfo qi) {
		for (int i = 0, len = parameterMappings.length; i < len; i++) {
			qi.addParameter(parameterMappings[i].getAliasName(), Types
					.getDataTypeName(parameterMappings[i].getDataType()), parameterMappings[i].getDbValue().toString());
		}
	}

	/**
	 * Uses the groups of the named where portion when the universe has one, and the query's own
	 * groups otherwise. Each condition is four strings, and the last argument is true only for the
	 * final condition of a group, so a group of three passes false, false, true.
	 */
	private void addWhereConditions(QueryInfo qi, RptPsqlQuery query) {
		Vector groups = null;
		if( universe.getUWherePortion( dataSourceName, wherePortionName ) != null )
			groups = universe.getUWherePortion( dataSourceName, wherePortionName ).getGroups();
		else
			groups = query.getSearchConditionGroupsAsQuaternion();

		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				Vector group = (Vector) groups.elementAt(i);
				for (int j = 0; j < group.size(); j++) {
					String[] condition = (String[]) group.elementAt(j);
					qi.addAnd(condition[0], condition[1], condition[2], condition[3], j == group.size() - 1);
				}
			}
		}
	}

	/**
	 * Adds each non-blank condition of each selected column as a QBE criterion, keyed by the
	 * column mapping name and the condition's position in the vector. Blank conditions are skipped
	 * without renumbering, so ["", "> 5"] adds "> 5" at index 1.
	 */
	private void addConditions(QueryInfo qi, Vector cols) {
		for (int i = 0; i < cols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);

			String columnMappingName = col.getMappingName();

			Vector conditions = col.getConditionsVector();
			for (int j = 0; j < conditions.size(); j++) {
				String condition = (String) conditions.elementAt(j);
				if (condition == null || condition.trim().equals("")) {
					continue;
				}
				qi.addQbeCriterion(columnMappingName, j, condition);
			}
		}
	}

	/**
	 * Passes each join's from and to column mapping names with its operator and its outer, SQL-92
	 * and self-join flags.
	 */
	private static void addJoins(QueryInfo qi, Vector joins) {
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);

			qi.addJoin(join.getColumnFrom().getMappingName(), join.getOperator(),
					join.getColumnTo().getMappingName(), join.getOuterJoin(), join.isSql92(), join
							.isSelfJoin());
		}
	}

	/**
	 * Copies the raw connection properties. Transaction isolation, read-only and the three pattern
	 * values are cast to Integer, so they must hold Integer values.
	 */
	private void setConnection(QueryInfo qi, JetUJDBCConnection con) {
		qi.setConnection(con.drv.get(), con.url.get(), con.user.get(), con.password.get(), con.dateFormat.get(),
				con.timeFormat.get(), con.timestampFormat.get(), (Integer)con.transactionIsolation.get(),
						(Integer)con.readOnly.get(), (Integer)con.qualifiedNamePattern.get(),
						(Integer)con.extraNamePattern.get(), (Integer)con.encodingPattern.get());
	}

	/**
	 * Adds every table and all of its columns. Table columns get Integer.MIN_VALUE as select
	 * index, while addSelectColumns uses Integer.MIN_VALUE + 1 for columns outside the mapping
	 * list.
	 */
	private void addTables(QueryInfo qi, Vector tables) {
		for (int i = 0; i < tables.size(); i++) {
			PsqlTable table = (PsqlTable) tables.elementAt(i);
			qi.addTable(table.getMappingName(), table.getName(), table.getCorrelationName(),
					table.getOwner(), table.getQualifier());

			Vector cols = table.getColumns();
			for (int j = 0; j < cols.size(); j++) {
				PsqlColumn col = (PsqlColumn) cols.elementAt(j);
				qi.addColumn(col.getMappingName(), col.getName(), null, false, table.getMappingName(), Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * The select index is the column's position in columnMappings, matched ignoring case. The loop
	 * has no break, so the last match wins: ["A", "B", "a"] gives column "a" index 2. Columns that
	 * are not found keep Integer.MIN_VALUE + 1.
	 */
	private static void addSelectColumns(QueryInfo qi, Vector cols, String[] columnMappings ) {
		for (int i = 0; i < cols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);

			String columnMappingName = col.getMappingName();
			int selectIndex = Integer.MIN_VALUE + 1;

			for (int j = 0; j < columnMappings.length; j++) {
				if (columnMappings[j].equalsIgnoreCase(columnMappingName)) {
					selectIndex = j;
				}
			}

			qi.addColumn(col.getMappingName(), col.getName(), col.getExpressionOfCompCol(), col.isCompCol(), col
					.getPsqlTable() == null ? null : col.getPsqlTable().getMappingName(), selectIndex);
		}
	}

	/**
	 * Builds one DbTableLink per parsed relation model, listing the columns whose aliases are join
	 * columns of the query or entries of mappingNames. Field indexes are numbered from 1 across
	 * all tables in link order, so two matching columns in the first table get 1 and 2 and one in
	 * the second gets 3.
	 */
	private Vector collectTableLinks(RptPsqlQuery query) throws DSException {
		query.getTableLinksVector();
		Vector tableLinks = new Vector();

		JAttribute dataField = null;

		RelationModel[] tabls = container.getAllRelationModelsFromParse();
		Hashtable table = new Hashtable();
		for (int i = 0, len = tabls.length; i < len; i++) {
			// Relation models are keyed by alias so that createRdbDataField attaches fields to the
			// existing model with that alias.
			table.put(tabls[i].getAliasName(), tabls[i]);
		}
		RdbRelationModel dataFieldModelTmp = null;

		Vector joins = query.getPsqlJoinsVector();
		PsqlColumn fc = null;
		PsqlColumn tc = null;
		Set fieldSet = new HashSet();
		for (int i = 0, len = joins.size(); i < len; i++) {
			PsqlJoin join = (PsqlJoin) joins.get(i);
			fc = (PsqlColumn) join.getColumnFrom();
			tc = (PsqlColumn) join.getColumnTo();
			fieldSet.add(fc.mappingName);
			fieldSet.add(tc.mappingName);
		}
		
		for (int i = 0, len = mappingNames.length; i < len; i++) {
			fieldSet.add(mappingNames[i]);
		}
		
		List tempList = new ArrayList();
		for (Iterator iter = fieldSet.iterator(); iter.hasNext();) {
			String e = (String) iter.next();
			tempList.add(e);
		}
		
		List dataFieldList = new ArrayList();
		for (Iterator iter = fieldSet.iterator(); iter.hasNext();) {
	        String fldMappingName = (String) iter.next();
	        // createRdbDataField is called for its effect. A field whose table alias is in the
	        // table map is added to that relation model, which is how it shows up in getAttributes
	        // below.
	        dataField = createRdbDataField(universe.getResourceByName(dataSourceName, null, fldMappingName),table);
			dataFieldList.add(dataField);
		}
		
		DbTableLink tableLink = null;
		DbColumnLink colLink = null;
		int selectIndex = 0;
		String[] mappingNameArray = (String[]) tempList
				.toArray(SFT.ZERO_STRING_ARRAY);
		for (int i = 0, len = tabls.length; i < len; i++) {
			if (tabls[i] instanceof RdbRelationModel) {
				dataFieldModelTmp = (RdbRelationModel) tabls[i];
			} else {
				assert (false) : "This is not RDBRelationModel!";
			}
			String tableMappingName = dataFieldModelTmp.getName();
			tableLink = new DbTableLink(dataFieldModelTmp.getCatalogName(),
					dataFieldModelTmp.getSchemaName(), tableMappingName,
					dataFieldModelTmp.getTableName(),
					dataFieldModelTmp.getAliasName(),
					((JRdbConnection) dataSourceConnection).getExtraNameChar(),
					((JRdbConnection) dataSourceConnection).getQuoteChar(),
					((JRdbConnection) dataSourceConnection)
							.getExtraKeyWords());
			JAttribute[] eles = dataFieldModelTmp.getAttributes();
			for (int m = 0, mlen = eles.length; m < mlen; m++) {
				// Only RdbDataField attributes whose alias is among the collected names, ignoring
				// case, become column links.
				if (((StringTools.indexOfStringArrayIngoreCase(
						mappingNameArray, eles[m].getAliasName())) != -1)
						&& (eles[m] instanceof RdbDataField)) {
					colLink = createColumnLink((RdbDataField) eles[m]);
					tableLink.appendColumn(colLink);
					// selectIndex is incremented before use, so the first linked column gets index
					// 1.
					selectIndex++;
					((RdbDataField) eles[m])
					.setFieldIndex(selectIndex);
				}
			}
			tableLinks.add(tableLink);
		}

		return tableLinks;
	}

	/**
	 * The link holds the field's alias followed by its name.
	 */
	private DbColumnLink createColumnLink(RdbDataField f) {
		return new DbColumnLink(f.getAliasName(), f
				.getName());
	}

	/**
	 * Converts every table of the SQL definition with createRelationModel and registers it in the
	 * container under its alias; every entry is cast to PsqlTable.
	 */
	private void addQueryRelationModels(RptPsqlQuery dbQuery) throws DSException {
		List tables = dbQuery.getPsqlTables();

		Object tableObj = null;
		for (int i = 0, len = tables.size(); i < len; i++) {
			tableObj = tables.get(i);
			RdbRelationModel tab = createRelationModel(((PsqlTable)tableObj));
			container.addRelationModelFromQuery(tab.getAliasName(), tab);
		}
	}

	/**
	 * Creates the attribute container for the data fields, parameters and formulas used by the raw
	 * data query.
	 */
	public static AttributeContainer parseContainer(JetUUniverse universe, JRawDataQuery rawQuery,
			JTransformRelationSchema xmlSchema) throws DSException {
		// The first container built here only supplies formula names. buildContainer returns a new
		// container parsed from the selected names plus the fields and formulas those formulas
		// need, and that container gets the default time zone. Dynamic queries are handled
		// entirely by DynamicQueryAttContainerParser, and other types throw
		// IllegalArgumentException.
		AttributeContainer container = null;
		String[] fieldNames = rawQuery.getMappingNames();
		String[] mappingNames = rawQuery.getMappingNames();

		String dataSourceName = null;

		if (rawQuery instanceof JDynamicQuery) {
			return  (new DynamicQueryAttContainerParser()).parseDynamicContainer((JDynamicQuery)rawQuery);
		}

		if (rawQuery instanceof JDataSourceQuery) {
			JDataSourceQuery query = (JDataSourceQuery) rawQuery;
			dataSourceName = query.getDataSourceName();
			container = createContainer(universe, query, fieldNames, null);
		} else if (rawQuery instanceof JDemandQuery) {
			JDemandQuery demandQuery = (JDemandQuery) rawQuery;

			dataSourceName = demandQuery.getDataSourceName();
			container = createContainer(universe, demandQuery, fieldNames, null);
		} else {
			throw new IllegalArgumentException("Query type error in JRawDataQuery " + rawQuery.getClass().getName());
		}

		container.setDisplayMappingNames(mappingNames);

		container = buildContainer(universe, dataSourceName, rawQuery, container, fieldNames, xmlSchema);
		container.setTimeZone(TimeZone.getDefault());
		return container;
	}

	/**
	 * Schema-based variant: the first container comes from createContainerFromSchema, so every
	 * name is resolved through the XML schema, and buildContainer then rebuilds it with the same
	 * schema.
	 */
	public static AttributeContainer parseContainer(JetUUniverse universe, JTransformRelationSchema xmlSchema, JRawDataQuery rawQuery) throws DSException {
		AttributeContainer container = null;
		String[] fieldNames = rawQuery.getMappingNames();
		String[] mappingNames = rawQuery.getMappingNames();
		String dataSourceName = RawDataQueryTools.getDataSourceName(rawQuery);

		container = createContainerFromSchema(universe, xmlSchema, rawQuery, fieldNames);

		container.setDisplayMappingNames(mappingNames);

		container = buildContainer(universe, dataSourceName, rawQuery, container, fieldNames, xmlSchema);
		container.setTimeZone(TimeZone.getDefault());
		
		return container;
	}

	/**
	 * Extends the field names with the database fields and formulas that the container's formulas
	 * require, adding only names not already listed (ignoring case), and parses a fresh container
	 * from the result. With fields ["A"] and a formula needing "a" and "B", the list becomes ["A",
	 * "B"] plus any needed formula names. The display names stay the query's own mapping names.
	 */
	private static AttributeContainer buildContainer(JetUUniverse universe, String dataSourceName,
			JRawDataQuery rawQuery, AttributeContainer container, String[] fieldNames,
			JTransformRelationSchema xmlSchema) throws DSException {
		// add the fields and formulas needed by the formulas of the container

		String[] formulaNames = container.getAllFormulaMappingNames();

		FormulaEnvTools formulaEnvTools = new FormulaEnvTools(formulaNames,
		new FormulaFetcher4Universe(universe, dataSourceName, RawDataQueryTools
				.getReportDefineJetRptFormulas(rawQuery)));

		String[] allNeedFields = formulaEnvTools.getAllNeedDbFieldMappingNames();
		String[] allNeedFormulas = formulaEnvTools.getAllNeedFormulaMappingNames();

		List fieldList = new ArrayList();
		for (int i = 0; i < fieldNames.length; i++) {
			fieldList.add(fieldNames[i]);
		}
		boolean existFlag =false;
		int searchEndIndex = allNeedFields.length;
		for (int i = 0; i < searchEndIndex; i++) {
			String el = allNeedFields[i];
			existFlag = false;
			for( int j = 0; j < fieldList.size(); j++ )
			{
				if( el.equalsIgnoreCase( (String) fieldList.get(j) ) )
					existFlag = true;
			}
			if (!existFlag) {
				fieldList.add(allNeedFields[i]);
			}
		}
		
		searchEndIndex = allNeedFormulas.length;
		for (int i = 0; i < searchEndIndex; i++) {
			String el = allNeedFormulas[i];
			existFlag = false;
			for( int j = 0; j < fieldList.size(); j++ )
			{
				if( el.equalsIgnoreCase( (String) fieldList.get(j) ) )
					existFlag = true;
			}
			
			if (!existFlag) {
				fieldList.add(allNeedFormulas[i]);
			}
		}
		fieldNames = (String[]) fieldList.toArray(SFT.ZERO_STRING_ARRAY);

		container = createContainer( universe, rawQuery, fieldNames, xmlSchema);
		container.setDisplayMappingNames(rawQuery.getMappingNames());
		return container;
	}

	/**
	 * Compute the values for constant formula.
	 * @param attributeContainer
	 * @param specialFields
	 * @param javaFormula
	 * @return DbValue[]
	 * @throws DSException
	 */
	public static DbValue[] computeConstantFormulas(AttributeContainer attributeContainer, SpecialFields specialFields, JavaFormula javaFormula) throws DSException {
		// Returns one value per constant formula, in getConstantFormula order; with no constant
		// formulas the array is empty and nothing is evaluated.
		FormulaMapping[] constantFormulas = attributeContainer.getConstantFormula();
		DbValue[] constantFormulaValues = new DbValue[constantFormulas.length];
		
		if( constantFormulas.length > 0 )
		{
			// Create the 'result' row.
			Record newAcl = createConstantRecord( attributeContainer );
			
			// Evaluate the formula expression and store the value in the row.
			FormulaExecutorFactory.getConstantFormulaExecutor( javaFormula, attributeContainer, 
				newAcl, specialFields ).exec();
			
			for (int i = 0; i < newAcl.size(); i++) 
			{
				constantFormulaValues[i] = newAcl.getCell(i);
			}
		}
		
		return constantFormulaValues;
	}

	/**
	 * Converts a universe connection into an RdbConnection. JDBC connections copy user, URL,
	 * password, driver, quoting, keywords, database name, and date, time and timestamp formats;
	 * XML connections copy only the quoting, keywords, database name and formats. Qualified-name
	 * pattern 0, 1 or 2 becomes qualify type 1, 2 or 3, and any other pattern throws, as do null
	 * and other connection types. The connection is initialized and dumped before it is returned.
	 */
	public static JRdbConnection parseConnection(JetUConnection jetConnection) throws DSException {
		if (jetConnection instanceof JetUJDBCConnection) {
			JetUJDBCConnection conn = (JetUJDBCConnection) jetConnection;
			RdbConnection rdbconn = new RdbConnection(jetConnection.name.get());
			rdbconn.setUser(conn.getUID());
			rdbconn.setUrl(conn.getURL());
			// password
			rdbconn.setPassword(conn.getPSWD());
			rdbconn.setDriver(conn.getJdbcDriver());
			rdbconn.setQuoteChar(conn.getSupportInfo().getQuoteChar());
			rdbconn.setExtraKeyWords(conn.getSupportInfo().getExtraKeywords());
			rdbconn.setExtraNameChar(conn.getSupportInfo().getExtraNameChar());
			rdbconn.setDatabaseName(conn.getSupportInfo().getDatabaseName());
			rdbconn.setTimeFormatString(conn.getTimeFormat());
			rdbconn.setDateFormatString(conn.getDateFormat());
			rdbconn.setTimeStampFormatString(conn.getTimestampFormat());

			int qualif = conn.getConnectionInfo().getQualifiedNamePattern();
			switch (qualif) {
			case 0:
				rdbconn.setDBQualifyNameType(1);
				break;
			case 1:
				rdbconn.setDBQualifyNameType(2);
				break;
			case 2:
				rdbconn.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualif);
			}
			rdbconn.initConnection();
			rdbconn.dump();
			return rdbconn;
		} else if (jetConnection instanceof JetUXMLConnection) {
			JetUXMLConnection conn = (JetUXMLConnection) jetConnection;
			RdbConnection rdbconn = new RdbConnection(jetConnection.name.get());
			rdbconn.setQuoteChar(conn.getSupportInfo().getQuoteChar());
			rdbconn.setExtraKeyWords(conn.getSupportInfo().getExtraKeywords());
			rdbconn.setExtraNameChar(conn.getSupportInfo().getExtraNameChar());
			rdbconn.setDatabaseName(conn.getSupportInfo().getDatabaseName());
			rdbconn.setTimeFormatString(conn.getTimeFormat());
			rdbconn.setDateFormatString(conn.getDateFormat());
			rdbconn.setTimeStampFormatString(conn.getTimestampFormat());

			int qualif = conn.getQualifiedNamePattern();
			switch (qualif) {
			case 0:
				rdbconn.setDBQualifyNameType(1);
				break;
			case 1:
				rdbconn.setDBQualifyNameType(2);
				break;
			case 2:
				rdbconn.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualif);
			}
			rdbconn.initConnection();
			rdbconn.dump();
			return rdbconn;
		} else {
			throw new RuntimeException("Unknow jetUConnection type or jetUConnection is null :"
					+ (jetConnection == null ? "" : jetConnection.getClass().getName()));
		}
	}

	/**
	 * Gathers the pass-1 formulas the query lists that exist in the universe, then every report
	 * formula that is constant or pass-1, each wrapped as a Formula under its name. Pass-1 names
	 * with no universe entry are skipped, and an entry that is not a JetUFormula fails the cast.
	 */
	private JFunction[] collectFormulas(JDataSourceQuery query) throws DSException {
		List formulaZone = new ArrayList();
		int formulaslen = query.getPass1Formulas().length;

		JetUFormula ufm = null;
		for (int i = 0; i < formulaslen; i++) {
			ufm = null;
			ufm = (JetUFormula) universe.getMaterialByName(dataSourceName, query.getPass1Formulas()[i].getName());
			if (ufm != null)
				formulaZone.add(new Formula(query.getPass1Formulas()[i].getName(), ufm));
		}

		for (Iterator it = query.getReportFormulas().values().iterator(); it.hasNext();) {
			ufm = (JetUFormula) it.next();
			if (isConstantFormula(ufm) || isPass1Formula(ufm))
				formulaZone.add(new Formula(ufm.getResourceName(), ufm));
		}
		return (JFunction[]) formulaZone.toArray(new JFunction[0]);
	}

	/**
	 * A formula counts as pass-1 when it is not group-by and uses no page variables, no next or
	 * previous access and no no-record calls.
	 */
	public static boolean isPass1Formula(JetUFormula ufm) {
		FormulaInfo rfm = ufm.getFormulaInfo();
		return rfm.refDBfield.size() >= 0 && !rfm.isGroupby && !rfm.isUsePageVar() && !rfm.isNextPrev()
				&& !rfm.isNoRecordCalled();
	}

	public static boolean isConstantFormula(JetUFormula ufm) {
		return ufm.isConstant();
	}

	/**
	 * Converts every join of the query's SQL definition through createRDBJoin, keeping their
	 * order.
	 */
	private RDBJoin[] buildJoinsFromQuery(JetUQuery jetUQuery) throws DSException {
		Vector joins = jetUQuery.getPsqlQuery().getPsqlJoinsVector();
		RDBJoin[] outerResult = new RDBJoin[joins.size()];

		for (int i = 0, len = joins.size(); i < len; i++) {
			outerResult[i] = createRDBJoin((PsqlJoin) joins.get(i));
		}

		return outerResult;
	}

	/**
	 * Each side gets a fresh relation model from its table, registered as used in the container
	 * under its alias. It also gets a field resolved from the join column's mapping name and
	 * attached to that model. The RDBJoin carries the operator, the outer, self-join and SQL-92
	 * flags, and the join condition; a null join throws RuntimeException.
	 */
	private RDBJoin createRDBJoin(PsqlJoin join) throws DSException {
		if (join != null) {
			RdbRelationModel tab1 = createRelationModel(join.getTableFrom());
			container.addUsedRelationModel(tab1.getAliasName(), tab1);

			RdbDataField field1 = (RdbDataField) createRdbDataField(universe.getResourceByName(dataSourceName, null,
					((PsqlColumn) join.getColumnFrom()).mappingName), tab1);

			RdbRelationModel tab2 = createRelationModel(join.getTableTo());
			container.addUsedRelationModel(tab2.getAliasName(), tab2);

			RdbDataField field2 = (RdbDataField) createRdbDataField(universe.getResourceByName(dataSourceName, null,
					((PsqlColumn) join.getColumnTo()).mappingName), tab2);

			return new RDBJoin("", "", "", join.getOperator(), field1, field2, join.getOuterJoin(),
					join.isSelfJoin(), join.isSql92(), join.getJoinCondition());
		} else {
			throw new RuntimeException("PSqlJion is null in QueryTransfrom::createRDBJoin() ");
		}
	}

	/**
	 * The model is named by table.name, or by getName when that is blank. A non-blank correlation
	 * name becomes the alias and sets the alias flag, otherwise the mapping name is used:
	 * correlation "o" gives alias "o" with the flag set. Owner and qualifier become schema and
	 * catalog only when they are non-blank.
	 */
	private RdbRelationModel createRelationModel(PsqlTable table) throws DSException {

		RdbRelationModel _tab = null;
		assert (table != null);
		String _name = table.name;
		String _owner = table.getOwner();
		String _qualify = table.getQualifier();
		if (StringTools.isEmptyStringWithTrim(_name)) {
			_tab = new RdbRelationModel(table.getName());
		} else {
			_tab = new RdbRelationModel(_name);
		}
		String _alias = table.correlationName;
		if (StringTools.isEmptyStringWithTrim(_alias)) {
			_tab.setAliasName(table.getMappingName());
		} else {
			_tab.setAliasName(_alias);
			_tab.setAlias(true);
		}

		if (!StringTools.isEmptyStringWithTrim(_owner)) {
			_tab.setSchemaName(_owner);
		}
		if (!StringTools.isEmptyStringWithTrim(_qualify)) {
			_tab.setCatalogName(_qualify);
		}

		return _tab;
	}

	/**
	 * Produces the SQL for a JetUQuery queriable in one of three ways. It uses a user-defined
	 * statement with its parameters substituted, a statement assembled by SqlBuilder from the
	 * container, FROM text, joins and where and sort parts, or the text from an external
	 * SQLStmtCreator. Along the way it sets localCondition and localSort to whatever must still be
	 * applied after the query, records parse warnings, and finally runs solveSQL. Other queriable
	 * kinds leave sqlStatement as it was before that final step.
	 */
	private String buildSqlStatement(JetUUniverse universe, AttributeContainer attributeContainer,
			String dataSourceName, String queryName, String wherePortionContent, IExpression wherePortion,
			IExpression setExpression, String dSQLString, boolean usePushDown,boolean useQueryJoins, RDBJoin[] buildJoins) throws DSException {

		IExpression localWhereExp = null;
		IExpression localSortExp = null;
		// union queries keep the given expressions local
		boolean hasUnion = false;

		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable instanceof JetUQuery) // Query
		{
			// get sql string from psqlquery.
			JetUQuery jetUQuery = (JetUQuery) queriable;
			RptPsqlQuery q = jetUQuery.getPsqlQuery();

			String sqlStmt = q.getUserDefinedQueryStmt();
			if (!StringTools.isEmptyStringWithTrim(sqlStmt)) {
				// The user-defined statement is first passed through FileQuery.removeString;
				// parseStatement then fills the tables and reports whether the statement has
				// parameters.
				String stmt = FileQuery.removeString(sqlStmt);
				Hashtable paramTable = new Hashtable(5);
				Hashtable parameterTable = new Hashtable(5);
				Hashtable specialField = new Hashtable(5);
				Hashtable sqlStmtParamObjs = new Hashtable();
				Vector infos = new Vector(2);

				// Uses element 0 of the default database's connections, cast to
				// JetUJDBCConnection, for parsing and value formatting.
				JetUJDBCConnection jconn = (JetUJDBCConnection) universe.getDatabase().getConnections().elementAt(0);
				JetUJdbcSupportInfo jsi = (JetUJdbcSupportInfo) jconn.getSupportInfo();
				boolean hasParam = FileQuery.parseStatement(stmt, paramTable, parameterTable, specialField,
						sqlStmtParamObjs, infos, universe, dataSourceName, jconn, jsi, null, queryName);

				if (hasParam) {
					PointEx pointEx = null;
					Object obj = null;
					for (int i = 0, len = infos.size(); i < len; i++) {
						pointEx = (PointEx) infos.elementAt(i);
						obj = parameterTable.get(pointEx);
						// Only JetUParameter entries get a value. The parameter's description is
						// found by resource name in parameterValues and formatted through
						// RptPsqlQuery.getValueOfRptParameter, honoring the point's raw-replace
						// flag.
						if (obj instanceof JetUParameter) {
							ParamDesc paramDesc = parameterValues.getParameterDescription(((JetUParameter) obj)
									.getResourceName());
							paramTable.put(obj, RptPsqlQuery.getValueOfRptParameter(paramDesc.type,
									paramDesc.getValue(), universe, jconn, pointEx.isRawReplce(), jsi));
						}
					}
					sqlStatement = FileQuery.getResolvedStatement(stmt, paramTable, parameterTable, specialField,
							sqlStmtParamObjs, infos, universe, dataSourceName, jconn, jsi, null);
				} else {
					sqlStatement = stmt;
				}

				// With a user-defined statement nothing is pushed down, so when push-down is off
				// the where and sort expressions stay local in full.
				attributeContainer.setUserDefineSQLStatement(true);
				if (!usePushDown) {
					this.localCondition = wherePortion;
					this.localSort = setExpression;
				}
			} else if (!jetUQuery.enableSQLStmtCreator.get()) {
				// has union statements
				Vector unionQueryNames = q.getUnionVector();
				int unionCount = unionQueryNames.size();
				// Union queries disable pushing of the where portion and the sort expression,
				// which are then kept as local condition and local sort.
				if (unionCount > 0 && !usePushDown) {
					hasUnion = true;
				}

				StringBuffer tempString = new StringBuffer();

				// When the caller gives no FROM text, it is built from the query's own tables with
				// their outer and self joins, in the same way as in createDemandQueryInfo.
				if (StringTools.isEmptyStringWithTrim(dSQLString)) {

					JoinsImpl outerSelfJoins = new JoinsImpl(universe, dataSourceName, queryName);
					outerSelfJoins.setDbQuery(q);
					outerSelfJoins.setSupportInfo(
									((RdbConnection) dataSourceConnection).getExtraNameChar(),
									((RdbConnection) dataSourceConnection).getQuoteChar(),
									((RdbConnection) dataSourceConnection).getExtraKeyWords());

					Vector cols = q.getPsqlJoinsVector();
					PsqlJoin join = null;
					for (int i = 0, len = cols.size(); i < len; i++) {
						join = (PsqlJoin) cols.elementAt(i);
						if (join.isOuterJoin() || join.isSelfJoin()) {
							outerSelfJoins.addPsqlJoin(join);
						}
					}

					String outterselfJoinedString = outerSelfJoins.getJoinedTables();
					String non_joinedString = outerSelfJoins.getNon_JoinedTables();

					tempString.append(non_joinedString);
					if (outterselfJoinedString.length() > 0) {
						if (non_joinedString.length() > 0) {
							tempString.append(",");
						}
						tempString.append(outterselfJoinedString);
					}
				} else {
					tempString.append(dSQLString);
				}

				List tabls = q.getPsqlTables();
				String tabNames[] = new String[tabls.size()];
				Object obj = null;
				for (int i = 0, len = tabls.size(); i < len; i++) {
					obj = tabls.get(i);
					if (obj instanceof PsqlTable) {
						tabNames[i] = ((PsqlTable) obj).getName();
					}
				}
				RptPsqlNameFinder rptPsqlNameFinder = new RptPsqlNameFinder(q);
				DataEngineV8NameFinder dnv8PsqlNameFinder = new DataEngineV8NameFinder(rptPsqlNameFinder);

				IExpressionBuilder4WhereString iEx = new IExpressionBuilder4WhereString(resourceContainer);

				RDBJoin[] joins = buildJoinsFromQuery(jetUQuery);
				boolean usedInDs = isDistinct(jetUQuery);

				IExpression parsedWhereExp = null;
				String localWhereExpression;

				// Supplied where content is used as it is. Otherwise the queriable's QBE and
				// search conditions are parsed to obtain the part that can be pushed into SQL.
				if (!StringTools.isEmptyStringWithTrim(wherePortionContent))
					localWhereExpression = wherePortionContent;
				else {
					String conditions = buildWhereString(queriable);
					try {
						iEx.parser(dnv8PsqlNameFinder, conditions);

						conditions = iEx.getPushDownExpString();
						if( localWhereExp != null && parsedWhereExp != null)
						{
							try {
								localWhereExp = ExpressionToolKit.buildAndExpression(localWhereExp, parsedWhereExp);
							} catch (ConditionException e) {
								throw new DSException(2056, e);
							}
						}
						else if( parsedWhereExp != null )
						{
							this.localCondition = parsedWhereExp;
						}
						
						if (!StringTools.isEmptyStringWithTrim(conditions)) {
							localWhereExpression = conditions;
						} else {
							localWhereExpression = "";
						}
					} catch (Throwable ex) {
						// Any parse failure keeps the raw condition text as the where string and
						// records the message as the warning.
						if( log.isDebugEnabled() ) log.debug( "Parser condition string error! : " + conditions );
						warning = ex.getMessage();
						localWhereExpression = conditions;
					}
				}

				// use push down.
				if( this.localCondition != null )
				{
					// The pushable part of localCondition becomes SQL text ANDed to the where
					// string, and the rest is collected in localWhereExp; the parser's sort string
					// and local sort are also recorded. With where string "A > 1" and pushed text
					// "B = 2" the result is "(A > 1) AND (B = 2)".
					ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( this.localCondition, this.resourceContainer, 
						this.dataSourceConnection, this.jetConnection.getSupportInfo(), this.constantFormulaValues );
					IExpression unPushDown = pushDownParser.getLocalConditionExpression();
					if( unPushDown != null)
					{
						if( localWhereExp != null )
						{
							try {
								localWhereExp = ExpressionToolKit.buildAndExpression( localWhereExp, unPushDown );
							} catch (ConditionException e) {
								throw new DSException(2057, e);
							}
						}
						else
						{
							localWhereExp = unPushDown;
						}
					}
					
					String pushDownString = pushDownParser.getSQLConditionString();
					if( !StringTools.isEmptyStringWithTrim( pushDownString ) )
					{
						if( !StringTools.isEmptyStringWithTrim( localWhereExpression ) )
						{
							localWhereExpression = "(" + localWhereExpression + ") AND (" + pushDownString + ")";
						}
						else
						{
							localWhereExpression = "(" + pushDownString + ")";
						}
					}
					
					// set sort expression.
					sortString = pushDownParser.getSQLSortString();
					localSortExp = pushDownParser.getLocalSetExpression();
				}

				if( wherePortion != null )
				{
					// The where-portion expression is pushed the same way unless unions are
					// present, in which case it becomes the local condition as it is.
					if( hasUnion )
					{
						this.localCondition = wherePortion;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( wherePortion, this.resourceContainer, 
							this.dataSourceConnection, this.jetConnection.getSupportInfo(), this.constantFormulaValues );
						IExpression unPushDown = pushDownParser.getLocalConditionExpression();
						if( unPushDown != null)
						{
							if( localWhereExp != null )
							{
								try {
									localWhereExp = ExpressionToolKit.buildAndExpression( localWhereExp, unPushDown );
								} catch (ConditionException e) {
									throw new DSException(2057, e);
								}
							}
							else
							{
								localWhereExp = unPushDown;
							}
						}
						
						String pushDownString = pushDownParser.getSQLConditionString();
						if( !StringTools.isEmptyStringWithTrim( pushDownString ) )
						{
							if( !StringTools.isEmptyStringWithTrim( localWhereExpression ) )
							{
								localWhereExpression = "(" + localWhereExpression + ") AND (" + pushDownString + ")";
							}
							else
							{
								localWhereExpression = "(" + pushDownString + ")";
							}
						}
					}
				}

				if( setExpression != null )
				{
					// For the sort expression, the part that cannot be pushed is merged into
					// localSortExp, and a non-blank SQL sort string replaces sortString. Then
					// localCondition and localSort take the collected local parts.
					if( hasUnion )
					{
						this.localSort = setExpression;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( setExpression, this.resourceContainer, 
							this.dataSourceConnection, this.jetConnection.getSupportInfo() );
						this.localSort = pushDownParser.getLocalSetExpression();
						
						if( this.localSort != null )
						{
							if( localSortExp != null )
							{
								try {
									((ISetExpression)localSortExp).setExpression( this.localSort );
								} catch (ConditionException e) {
									throw new DSException(2057, e);
								}
							}
							else
							{
								localSortExp = this.localSort;
							}
						}
						
						String sqlSortString = pushDownParser.getSQLSortString();
						if( !StringTools.isEmptyStringWithTrim( sqlSortString ) )
						{
							sortString = sqlSortString;
						}
						
						this.localCondition = localWhereExp;
						this.localSort = localSortExp;
					}
				}

				if (this.rawQuery instanceof DataSourceQuery)
				{
					// A non-blank policy on a DataSourceQuery is parsed. Its pushable part is
					// ANDed into the where string and its local part into localCondition. A parse
					// error is recorded as the warning, and the expressions iEx still holds are
					// used.
					String policy = ((DataSourceQuery)this.rawQuery).getPolicy();
					if( !StringTools.isEmptyStringWithTrim( policy ) )
					{
						try {
							iEx.parser(dnv8PsqlNameFinder, policy);
						} catch (Exception ex) {
							if( log.isDebugEnabled() ) log.debug( "Parser where portion string error! : " + localWhereExpression );
							warning = ex.getMessage();
						}
						
						IExpression local = iEx.getLocalExpression();
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( iEx.getPushDownExpression(), this.resourceContainer, 
								this.dataSourceConnection, this.jetConnection.getSupportInfo() );
						String pushDownString = pushDownParser.getSQLConditionString();
						if( !StringTools.isEmptyStringWithTrim( pushDownString ) )
						{
							if( !StringTools.isEmptyStringWithTrim( localWhereExpression ) )
							{
								localWhereExpression = "( " + localWhereExpression + " ) AND (" + pushDownString + " )";
							}
							else
							{
								localWhereExpression = pushDownString;
							}
						}
						
						if( local != null )
						{
							if( this.localCondition != null )
							{
								try {
									this.localCondition = ExpressionToolKit.buildAndExpression( this.localCondition, local );
								} catch (ConditionException e) {
									throw new DSException(2058, e);
								}
							}
							else
							{
								this.localCondition = local;
							}
						}
					}
					
				}
				
				if( localWhereExp != null )
				{
					// A collected local where expression takes precedence over what localCondition
					// held.
					this.localCondition = localWhereExp;
				}

				// Each union entry is replaced by the SQL text of the union query it names.
				String[] unionQueries = new String[unionCount];

				PsqlUnion psqlUnion = null;
				for (int i = 0; i < unionCount; i++) {
					psqlUnion = (PsqlUnion) unionQueryNames.elementAt(i);
					unionQueries[i] = universe.GetQueryByResourceName(dataSourceName, psqlUnion
							.getUnionQuery()).getSQLString();
				}

				SQLBuilderInfo sqlInfo = null;
				// useQueryJoins selects the joins from the query's own definition; otherwise the
				// caller's joins are used.
				if( useQueryJoins )
				{
					sqlInfo = new SQLBuilderInfo((RdbConnection) dataSourceConnection, resourceContainer, 
						attributeContainer.getAllDBFields(), attributeContainer.getAllRelationModelsFromParse(),
						localWhereExpression, parsedWhereExp, joins, (RdbDataField[]) null, sortString, unionQueries, usedInDs, 
					attributeContainer.useAsName(), tempString.toString(), universe, dataSourceName, queryName );
				}
				else
				{
					sqlInfo = new SQLBuilderInfo((RdbConnection) dataSourceConnection, resourceContainer, 
						attributeContainer.getAllDBFields(), attributeContainer.getAllRelationModelsFromParse(),
						localWhereExpression, parsedWhereExp, buildJoins, (RdbDataField[]) null, sortString, unionQueries, usedInDs, 
						attributeContainer.useAsName(), tempString.toString(), universe, dataSourceName, queryName );
				}
				SqlBuilder sqlBuilder = new SqlBuilder(sqlInfo);
				sqlStatement = sqlBuilder.getSqlStatement();
			} else // use jreport connector
			{
				// parameterMappings is set before buildQueryInfo because addParameters reads it; a
				// null creator is reported only after the QueryInfo has been built.
				parameterMappings = attributeContainer.getAllParameters();
				
				SQLStmtCreator creator = universe.createSQLStmtCreator( dataSourceName );
				QueryInfo info = buildQueryInfo(jetUQuery);
				if( creator == null )
					throw new RuntimeException( "Can not found the sqlStmtCreator class for Query -- " + dataSourceName + "!" );

				if( !usePushDown )
				{
					this.localCondition = wherePortion;
					this.localSort = setExpression;
				}
				sqlStatement = creator.getSQLStmt(info);
			}
		}
		
		// Every path ends here, so @ references in the statement are resolved against this
		// transform's raw query.
		sqlStatement = solveSQL(rawQuery, attributeContainer, sqlStatement);

		return sqlStatement;
	}

	/*
	 * Replaces the data field references in the sql with their qualified names.
	 */
	private static String replaceDataFields(JetUUniverse universe, String dataSourceName, RdbConnection rdbConnection, String sql)
			throws DSException {
		// Replaces @ references to universe fields with their qualified data-source names, built
		// by NamingTools from qualifier, owner, table and field name. References that are not a
		// JetUField, or whose qualified name is blank, are left in place and the scan moves past
		// them.
		String resultQuery = sql;
		RdbDataField dataField = null;
		String qualifyName = null;
		JetUResourceEntity node = null;
		int index = 0;
		StringBuffer joinPathNameBuff = new StringBuffer();
		index = StringTools.getReferenceIndex(resultQuery, index, joinPathNameBuff);
		String joinPathNameTemp = joinPathNameBuff.toString();
		while (!StringTools.isEmptyStringWithTrim(joinPathNameTemp)) {
			node = universe.getResourceByName(dataSourceName, "", joinPathNameTemp);
			if (node instanceof JetUField) {
				dataField = null;
				qualifyName = null;
				String[] names = new String[4];
				dataField = createRdbDataFiledWithoutRebRelationModel(node, names);

				qualifyName = NamingTools.getDSName(rdbConnection, names[2], names[3], names[0], dataField.getName());

				if (StringTools.isEmptyStringWithTrim(qualifyName)) {
					joinPathNameBuff.setLength(0);
					index = StringTools.getReferenceIndex(resultQuery, index + joinPathNameTemp.length(),
							joinPathNameBuff);
					joinPathNameTemp = joinPathNameBuff.toString();
					continue;
				}
				// the reference index starts after '@', so the replacement starts at index - 1
				resultQuery = StringTools.replace(resultQuery, "@" + joinPathNameBuff.toString(), qualifyName, index - 1);
				resultQuery = StringTools.replace(resultQuery, "@\"" + joinPathNameBuff.toString() + "\"", qualifyName,
						index - 1);
			}
			joinPathNameBuff.setLength(0);
			index = StringTools.getReferenceIndex(resultQuery, index + joinPathNameTemp.length(), joinPathNameBuff);
			joinPathNameTemp = joinPathNameBuff.toString();
		}

		return resultQuery;
	}

	/*
	 * Replaces the parameter references in the sql with their values.
	 */
	private static String replaceParameterValues(RdbConnection rdbConnection, JetUConnection jetConnection,
			String sql, ParameterMapping[] parameterMappings) throws DSException {

		// Replaces @ and : parameter references, in plain and quoted form, with the formatted
		// value of the matching parameter mapping. The @ forms get the value itself, passed
		// through StringTools.getSQLString when the parameter type is 12. The : forms get the
		// value with surrounding single quotes removed, and references with no mapping are
		// skipped.
		String resultQuery = sql;

		String dbDataField = null;
		int dataType = Integer.MAX_VALUE;
		int tempIndex = 0;
		StringBuffer paraMappingBuff = new StringBuffer();
		tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex, paraMappingBuff);
		String paraMappingName = paraMappingBuff.toString();
		while (!StringTools.isEmptyStringWithTrim(paraMappingName)) {
			dbDataField = getParameterValueString(rdbConnection, jetConnection, paraMappingName, parameterMappings);

			if (dbDataField == null) {
				paraMappingBuff.setLength(0);
				tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + paraMappingName.length(),
						paraMappingBuff);
				paraMappingName = paraMappingBuff.toString();
				continue;
			} else {
				for (int i = 0, len = parameterMappings.length; i < len; i++) {
					if (paraMappingName.equalsIgnoreCase(parameterMappings[i].getAliasName())) {
						dataType = parameterMappings[i].getDataType();
						break;
					}
				}
				if (dataType != 12) {
					resultQuery = StringTools.replace(resultQuery, "@"
							+ ParseParametersForQuery.quatoWhenNeeded(paraMappingName), dbDataField, tempIndex - 1);
					resultQuery = StringTools.replace(resultQuery, "@\"" + paraMappingName + "\"", dbDataField,
							tempIndex - 1);

					resultQuery = StringTools.replace(resultQuery, ":"
							+ ParseParametersForQuery.quatoWhenNeeded(paraMappingName), StringTools
							.removeChar4BeginAndEnd(dbDataField, '\''), tempIndex - 1);
					resultQuery = StringTools.replace(resultQuery, ":\"" + paraMappingName + "\"", StringTools
							.removeChar4BeginAndEnd(dbDataField, '\''), tempIndex - 1);
				} else {
					resultQuery = StringTools.replace(resultQuery, "@"
							+ ParseParametersForQuery.quatoWhenNeeded(paraMappingName), StringTools
							.getSQLString(dbDataField), tempIndex - 1);
					resultQuery = StringTools.replace(resultQuery, "@\"" + paraMappingName + "\"", StringTools
							.getSQLString(dbDataField), tempIndex - 1);

					resultQuery = StringTools.replace(resultQuery, ":"
							+ ParseParametersForQuery.quatoWhenNeeded(paraMappingName), StringTools
							.removeChar4BeginAndEnd(dbDataField, '\''), tempIndex - 1);
					resultQuery = StringTools.replace(resultQuery, ":\"" + paraMappingName + "\"", StringTools
							.removeChar4BeginAndEnd(dbDataField, '\''), tempIndex - 1);
				}
			}

			paraMappingBuff.setLength(0);
			tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + paraMappingName.length(),
					paraMappingBuff);
			paraMappingName = paraMappingBuff.toString();

		}

		return resultQuery;
	}

	/**
	 * Finds the mapping whose alias matches ignoring case; there is no break, so the last match
	 * wins. Returns null when none matches, and otherwise the value formatted by RptPsqlQuery for
	 * the connection with raw replacement off.
	 */
	private static String getParameterValueString(RdbConnection rdbConnection, JetUConnection jetConnection,
			String parameterName, ParameterMapping[] parameterMappings) throws DSException {
		int index = -1;
		for (int i = 0, len = parameterMappings.length; i < len; i++) {
			if (parameterName.equalsIgnoreCase(parameterMappings[i].getAliasName())) {
				index = i;
			}
		}
		if (index == -1) {
			return null;
		}
		ParameterMapping param = parameterMappings[index];
		String result = RptPsqlQuery.getValueOfRptParameter(param.getParameter().getParamDesc().type, param
				.getDbValue(), jetConnection.getUniverse(), jetConnection, false, jetConnection.getSupportInfo());
		return result;
	}

	/*
	 * Replaces the constant formula references in the sql with their values.
	 */
	private static String replaceConstantFormulas(RdbConnection rdbConnection,
			JetUConnection jetConnection, String sql, Hashtable ccs) throws DSException {

		// Replaces @name and @"name" references whose name is a key of ccs, ignoring case, with
		// the formatted constant value; names without a value are skipped.
		String resultQuery = sql;

		String constantValue = null;
		int tempIndex = 0;
		StringBuffer aliaNameBuff = new StringBuffer();
		tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex, aliaNameBuff);
		String aliaName = aliaNameBuff.toString();
		while (!StringTools.isEmptyStringWithTrim(aliaName)) {

			constantValue = getConstantValueString(rdbConnection, jetConnection, aliaName, ccs);
			if (constantValue == null) {
				aliaNameBuff.setLength(0);
				tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + aliaName.length(), aliaNameBuff);
				aliaName = aliaNameBuff.toString();
				continue;
			}
			// the reference index starts after '@', so the replacement starts at tempIndex - 1
			resultQuery = StringTools.replace(resultQuery, "@"
					+ ParseParametersForQuery.quatoWhenNeeded(aliaName), constantValue, tempIndex - 1);
			resultQuery = StringTools.replace(resultQuery, "@\"" + aliaName + "\"", constantValue,
					tempIndex - 1);

			aliaNameBuff.setLength(0);
			tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + aliaName.length(), aliaNameBuff);
			aliaName = aliaNameBuff.toString();
		}

		return resultQuery;
	}

	/**
	 * Formats the constant stored under aliaName, matched ignoring case, as SQL literal text, and
	 * array values raise DSException 2134. Numeric cells become decimal text, and a DbChar is
	 * wrapped in single quotes with inner quotes doubled, so it's becomes 'it''s'. Date, time and
	 * timestamp cells are formatted with the connection's format string and then converted by
	 * convertDateString. Type 3 and the asserted types leave the result null, so the reference
	 * stays in the SQL.
	 */
	private static String getConstantValueString(RdbConnection rdbConnection, JetUConnection jetConnection,
			String aliaName, Hashtable ccs) throws DSException {
		Set set = ccs.keySet();
		String result = null;
		DbValue tv = null;
		int type = 0;
		String cs = rdbConnection.getQuoteChar();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String cn = (String) it.next();
			if (cn.equalsIgnoreCase(aliaName)) {
				tv = (DbValue) ccs.get(cn);
				if (tv.getColDesc().isArray()) {
					throw new DSException(2134);
				}
				type = Types.sqlTypeToType(tv.getSqlType());
				switch (type) {
				case -7:
				case -6:
					result = String.valueOf(((DbBit) tv).value);
					break;
				case -5:
					result = String.valueOf(((DbBigInt) tv).longValue());
					break;
				case -2:
				case 2003:
				case 2004:
				case 2005:
					assert (false) : "data type : " + Types.getDataTypeName(type);
					break;
				case 3:
					break;
				case 4:
					result = String.valueOf(((DbInteger) tv).intValue());
					break;
				case 5:
					result = String.valueOf(((DbSmallInt) tv).shortValue());
					break;
				case 6:
					result = String.valueOf(((DbReal) tv).floatValue());
					break;
				case 8:
					result = String.valueOf(((DbDouble) tv).doubleValue());
					break;
				case 12: {
					DbChar dc = (DbChar) tv;
					String text = String.valueOf(dc.value);
					text = text.replace("'", "''");
					result = "'" + text + "'";
					break;
				}
				case 91:
					result = ((DbDate) tv).toFormatString(rdbConnection.getDateFormatString());
					result = convertDateString(result, ((JetUJDBCConnection) jetConnection).getSupportInfo(), type);
					break;
				case 92:
					result = ((DbTime) tv).toFormatString(rdbConnection.getTimeFormatString());
					result = convertDateString(result, ((JetUJDBCConnection) jetConnection).getSupportInfo(), type);
					break;
				case 93:
					result = ((DbTimestamp) tv).toFormatString(rdbConnection.getTimeStampFormatString());
					result = convertDateString(result, ((JetUJDBCConnection) jetConnection).getSupportInfo(), type);
					break;
				default:
					assert (false) : "Unknow data type : " + type;
					break;
				}
			}
		}
		return result;
	}

	private boolean isDistinct(JetUQuery jetUQuery) {
		return jetUQuery.getPsqlQuery().isDistinct();
	}

	/**
	 * Returns null for a null queriable, and the empty string for HDS tables, hierarchical data
	 * sources and procedures. File queries and SQL queries get buildWhereClause, and file queries
	 * are tested first.
	 */
	private String buildWhereString(JetUQueriable query) throws DSException {
		if (query == null) {
			return null;
		}

		StringBuffer wherePortion = new StringBuffer();
		String sql = "";
		if (query instanceof JetUFileQuery) {
			wherePortion.append(buildWhereClause((JetUQuery) query));
			sql = wherePortion.toString();
		} else if (query instanceof JetUHDSTable) {

		} else if (query instanceof JetUHierDataSource) {

		} else if (query instanceof JetUProcedure) {

		} else if (query instanceof JetUQuery) {
			sql = buildWhereClause((JetUQuery) query);
		}

		return sql.toString();
	}

	/**
	 * Builds the where text from QBE conditions and search condition groups. Parameters whose
	 * value is null or an empty string are collected by upper-cased name. When the query ignores
	 * predicates on null parameters and at least one such parameter exists, conditions referring
	 * to them are dropped. Each field's conditions are ORed and bracketed when there is more than
	 * one, fields are ANDed, and a field whose conditions were all dropped leaves no trace.
	 */
	private String buildWhereClause(JetUQuery jetUQuery) throws DSException {
		RptPsqlQuery psqlQuery = jetUQuery.getPsqlQuery();
		boolean isIgnoreParam = psqlQuery.isIgnorePredicateIfParamIsNull();
		ParamDesc paramDesc = null; 

		Vector pss = new Vector();
		ParamDesc[] pds = parameterValues.getParameterDescriptions();
		DbValue value = null;
		for (int i = 0, len = pds.length; i < len; i++) {
			paramDesc = pds[i];
			value = paramDesc.getValue();
			if (value.isNull() || value instanceof DbChar && ((DbChar) value).get().length() == 0) {
				pss.addElement(paramDesc.getName().toUpperCase());
			}
		}
		isIgnoreParam = isIgnoreParam && pss.size() != 0;

		UMapTable mapTable = jetUQuery.getMapTable();
		
		List elementList = new ArrayList();

		JetUFldQueryField fle = null;
		PsqlSelColumn psc = null;
		Vector v = null;
		String current = null;
		String next = null;

		String[] values = null;

		String[][] wherePortion = null;

		Enumeration en = mapTable.elements();

		Object obj = null;
		while (en.hasMoreElements()) {
			obj = en.nextElement();
			if (obj instanceof JetUFldQueryField) {
				fle = (JetUFldQueryField) obj;
				if( dataSourceConnection instanceof JRdbConnection )
				{
					// current is the field's qualified data-source name, recomputed only for
					// relational connections.
					current = NamingTools.getDSName(
							(RdbConnection) dataSourceConnection, fle.getTable().getQualifier(), fle.getTable().getOwner(), 
							fle.getTable().getTableName(), fle.getFldName());
				}

				psc = fle.getPsqlSelColumn();
				v = psc.getConditionsVector();
				
				List list = new ArrayList();
				int vSize=v.size();
				for (int i = 0; i < vSize; i++) {

					next = (String) v.get(i);
					if (StringTools.isEmptyStringWithTrim(next)) {
						continue;
					}
					list.add( next );
				}
				
				if( !list.isEmpty() )
				{
					values = (String[]) list.toArray( SFT.ZERO_STRING_ARRAY );
					elementList.add( new String[][] { { current }, values } );
				}
				
			}
		}

		StringBuffer whereStr = new StringBuffer();
		int elementListSize = elementList.size();
		boolean useParenthesis = false;
		for (int i = 0; i < elementListSize; i++) {
			
			wherePortion = (String[][]) elementList.get(i);
			current = wherePortion[0][0];
			
			// Two or more conditions are bracketed. "> 1" and "< 5" on T.A give " ( ( T.A > 1 ) OR
			// ( T.A < 5 ) ) AND ", because the trailing " OR " is cut before the closing bracket
			// is added.
			useParenthesis = wherePortion[1].length > 1;

			int fieldStart = whereStr.length();
			if (useParenthesis) {
				whereStr.append(" ( ");
			}
			int condStart = whereStr.length();

			int length = wherePortion[1].length;

			for (int m = 0; m < length; m++) {
				if (!isIgnoreParam || !containNullValueParameter(wherePortion[1][m], pss)) {
					whereStr.append("( ");
					whereStr.append(current);
					whereStr.append(" ");
					whereStr.append(wherePortion[1][m]);
					whereStr.append(" ) OR ");
				}
			}

			// If nothing was written for this field, the buffer is cut back to where the field
			// started, which removes the opening bracket too.
			if (whereStr.length() > condStart) {
				whereStr = whereStr.delete(whereStr.length() - 4, whereStr.length());

				if (useParenthesis) {
					whereStr.append(" )");
				}

				whereStr.append(" AND ");
			} else {
				whereStr.setLength(fieldStart);
			}
		}

		// At this point every non-empty buffer ends with " AND ", so its last five characters are
		// removed.
		if (whereStr.length() > 5) {
			whereStr = whereStr.delete(whereStr.length() - 5, whereStr.length());
		}

		ParseParametersForQuery pparam = new ParseParametersForQuery(universe, dataSourceName, queryName);

		String source = whereStr.toString();
		// getFullString resolves the parameter references in the QBE text. The search condition
		// groups, built without the null parameters, are resolved except for formula references
		// and ANDed on in brackets.
		source = pparam.getFullString(source);

		whereStr.setLength(0);
		whereStr.append(source);

		
		source = psqlQuery.getStringOfSearchConditionGroups(pss);
		// get the portion without formula references.
		source = pparam.getFullStringExceptFormula(source);

		if (!StringTools.isEmptyStringWithTrim(source)) {
			if (whereStr.length() > 0) {
				whereStr.append(" AND (");
			} else {
				whereStr.append("(");
			}
			whereStr.append(source);
			whereStr.append(" )");
		}
		return whereStr.toString();
	}

	/**
	 * Returns SQL text for the USERNAME, MODIFIEDDATE and MODIFIEDTIME special fields, matched
	 * ignoring case. The user name comes back as a SQL string, and the date or time is formatted
	 * with the connection's format and converted for the database. Any other name gives null.
	 */
	private static String getSpecialFieldValue(RdbConnection rdbConnection, JetUConnection jetConnection,
			String substring, SpecialFields specialFields) throws DSException {

		String result = null;
		
		if (substring.equalsIgnoreCase("USERNAME")) {
			result = StringTools.getSQLString(specialFields.getUserName().value);
		} else if (substring.equalsIgnoreCase("MODIFIEDDATE")) {
			result = specialFields.getModifiedDate().toFormatString(rdbConnection.getDateFormatString());
			result = convertDateString(result, jetConnection.getSupportInfo(), 91);
		} else if (substring.equalsIgnoreCase("MODIFIEDTIME")) {
			result = specialFields.getModifiedTime().toFormatString(rdbConnection.getTimeFormatString());
			result = convertDateString(result, jetConnection.getSupportInfo(), 92);
		}

		return result;
	}

	/**
	 * Replaces @ references to special fields with their values passed through
	 * StringTools.getSQLString; references with no special-field value are skipped.
	 */
	private static String replaceSpecialFields(RdbConnection rdbConnection, JetUConnection jetConnection,
			String sql, SpecialFields specialFields) throws DSException {
		String resultQuery = sql;
		String specicalFiled = null;
		int tempIndex = 0;
		StringBuffer specicalFieldBuff = new StringBuffer();
		tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex, specicalFieldBuff);
		String specicalFieldTemp = specicalFieldBuff.toString();
		while (!StringTools.isEmptyStringWithTrim(specicalFieldTemp)) {
			specicalFiled = getSpecialFieldValue(rdbConnection, jetConnection, specicalFieldTemp, specialFields);
			
			if (StringTools.isEmptyStringWithTrim(specicalFiled)) {
				specicalFieldBuff.setLength(0);
				tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + specicalFieldTemp.length(),
						specicalFieldBuff);
				specicalFieldTemp = specicalFieldBuff.toString();
				continue;
			}
			// the reference index starts after '@', so the replacement starts at tempIndex - 1
			resultQuery = StringTools.replace(resultQuery, "@"
					+ ParseParametersForQuery.quatoWhenNeeded(specicalFieldTemp), StringTools
					.getSQLString(specicalFiled), tempIndex - 1);

			specicalFieldBuff.setLength(0);
			tempIndex = StringTools.getReferenceIndex(resultQuery, tempIndex + specicalFieldTemp.length(),
					specicalFieldBuff);
			specicalFieldTemp = specicalFieldBuff.toString();
		}

		return resultQuery;

	}

	/**
	 * Returns true as soon as a reference name found in sql is contained in pdss; List.contains
	 * makes this comparison case-sensitive. After each reference the scan restarts past its first
	 * case-insensitive occurrence from the current index, and it stops when that text is not
	 * found.
	 */
	public static boolean containNullValueParameter(String sql, List pdss) {
		// search @.. from sql
		int index = 0;
		String referenceString = null;
		while ((referenceString = ParseParametersForQuery.getReferenceName(sql, index)) != null) {
			if (pdss.contains(referenceString)) {
				return true;
			}
			int found = StringTools.indexOf4IngnoreCase(sql, referenceString, index);
			if (found < 0) {
				break;
			}
			index = found + referenceString.length();
		}

		return false;
	}

	/**
	 * Converts the procedure's connection and, when the procedure has a qualifier, makes that
	 * qualifier the current catalog.
	 */
	public static JRdbConnection parseConnection4Procedure(JetUProcedure procedure) throws DSException {
		JRdbConnection conn = parseConnection(procedure.getConnection());

		if (!StringTools.isEmptyStringWithTrim(procedure.getQualifier())) {
			conn.setCurrentCatalog(procedure.getQualifier());
		}

		return conn;
	}

	/**
	 * Create a RdbdataField object based on a JetUResourceEntity object.
	 * 
	 * @param resourceEntity
	 *            the JetUResourceEntity
	 * @return RdbdataField
	 * @throws DSException
	 */
	public static DSDataField createRdbDataField(JetUResourceEntity resourceEntity, Hashtable tables)
			throws DSException {
		// Returns null for a null entity and for formulas and parameters. Otherwise the field's
		// relation model is taken from tables by table alias, or created from the table name and
		// stored under the alias, with the alias flag set only for query fields. Catalog and
		// schema are set from a non-blank qualifier and owner. The field is added to the model
		// unless one of the same name is already there, and it is linked to the model in both
		// cases.
		if (resourceEntity == null)
		{
			return null;
		}
		String[] elements = new String[4]; // tabname, alias, qualifier, owner
		RdbDataField result = createRdbDataFiledWithoutRebRelationModel(resourceEntity, elements);
		if (result == null) {
			return null;
		}

		RdbRelationModel tab = null;
		if (!StringTools.isEmptyStringWithTrim(elements[1]) && tables.get(elements[1]) != null) {
			tab = (RdbRelationModel) tables.get(elements[1]);
		} else if (!StringTools.isEmptyStringWithTrim(elements[0])) {
			tab = new RdbRelationModel(elements[0]);
			tab.setAliasName(elements[1]);
			if (resourceEntity instanceof JetUFldQueryField) {
				tab.setAlias(true);
			} else {
				tab.setAlias(false);
			}
			tables.put(elements[1], tab);
		}
		if (tab != null) {
			if (!StringTools.isEmptyStringWithTrim(elements[2])) {
				tab.setCatalogName(elements[2]);
			}
			if (!StringTools.isEmptyStringWithTrim(elements[3])) {
				tab.setSchemaName(elements[3]);
			}
			if (!tab.contains(result.getName())) {
				tab.addContentElement(result);
				result.setRelationModel(tab);
			} else if (tab.contains(result.getName())) {
				result.setRelationModel(tab);
			}
		}

		return result;
	}

	/**
	 * Attaches a field built from the entity to the given model, adding it only when the model has
	 * no element of that name but linking it either way. The entity must be a field kind, because
	 * formulas and parameters give a null field here.
	 */
	public static DSDataField createRdbDataField(JetUResourceEntity resourceEntity, RdbRelationModel tab)
			throws DSException {
		
		String[] elements = new String[4]; // tabname, alias, qualifier, owner
		RdbDataField result = createRdbDataFiledWithoutRebRelationModel(resourceEntity, elements);
		
		// several table aliases can belong to the same original table.
		if (!tab.contains(result.getName())){
			tab.addContentElement(result);
		}


		result.setRelationModel(tab);
		DSLog.getDSLog("");
		
		return result;
	}

	/**
	 * Copies column metadata from each supported universe field kind into a new RdbDataField. It
	 * fills elements with table name, table alias, qualifier and owner where the kind has them.
	 * Formulas and parameters give null.
	 */
	public static RdbDataField createRdbDataFiledWithoutRebRelationModel(JetUResourceEntity resourceEntity,
			String[] elements) throws DSException {
		String fieldName = null;
		String aliasName = null;
		int fieldIndex = -1;
		int dataType = -1;
		int nullable = -1;
		int precision = -1;
		int scale = -1;
		int length = -1;
		int fromEncoding = -1;
		int baseType = -1;
		boolean useExpression = false;
		boolean useEncoding = false;
		boolean encode = false;
		String expression = null;

		if (resourceEntity instanceof JetUFormula || resourceEntity instanceof JetUParameter) {
			return null;
		} else if (resourceEntity instanceof JetUField) {
			JetUField fe = (JetUField) resourceEntity;
			DbColDesc cd = fe.getColDesc();
			fieldName = fe.getFldName();
			// Array columns are typed 2003 and keep the element type as base type; otherwise the
			// converted SQL type is the data type and the base type stays -1.
			if (cd.isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}

			fieldIndex = cd.getColIndex();
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			// Length is taken from precision for every field kind.
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			elements[0] = fe.getTable().getTableName();
			// For universe fields the second element is the table's resource name. The file,
			// procedure and user-data-source kinds below put the field's own resource name there
			// and leave qualifier and owner null.
			elements[1] = fe.getTable().getResourceName();
			elements[2] = fe.getTable().getQualifier();
			elements[3] = fe.getTable().getOwner();
			fromEncoding = cd.getFromEncoding();
			cd.getToEncoding();
			useEncoding = cd.isNotAutoEncode();
			encode = cd.isEncode();
		} else if (resourceEntity instanceof JetUFileQueryField) {
			JetUFileQueryField fe = (JetUFileQueryField) resourceEntity;
			DbColDesc cd = fe.getColDesc();
			fieldName = fe.getFldName();
			if (cd.isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}
			fieldIndex = fe.getColIndex();
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			elements[0] = fe.getTableName();
			elements[1] = fe.getResourceName();
			fromEncoding = cd.getFromEncoding();
			cd.getToEncoding();
			useEncoding = cd.isNotAutoEncode();
			encode = cd.isEncode();
		} else if (resourceEntity instanceof JetUProcField) {
			JetUProcField fe = (JetUProcField) resourceEntity;

			DbColDesc cd = fe.getColDesc();
			fieldName = fe.getFldName();
			if (cd.isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}
			fieldIndex = fe.getColIndex();
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			elements[0] = fe.getTableName();
			elements[1] = fe.getResourceName();
			fromEncoding = cd.getFromEncoding();
			cd.getToEncoding();
			useEncoding = cd.isNotAutoEncode();
			encode = cd.isEncode();
		} else if (resourceEntity instanceof JetUUDSField) {
			JetUUDSField fe = (JetUUDSField) resourceEntity;
			DbColDesc cd = fe.getColDesc();
			fieldName = fe.getFldName();
			if (cd.isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}
			fieldIndex = fe.getColIndex();
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			elements[0] = fe.getTableName();
			elements[1] = fe.getResourceName();
			fromEncoding = cd.getFromEncoding();
			cd.getToEncoding();
			useEncoding = cd.isNotAutoEncode();
			encode = cd.isEncode();
		} else if (resourceEntity instanceof JetUFldQueryField) {

			JetUFldQueryField fe = (JetUFldQueryField) resourceEntity;
			DbColDesc cd = fe.getColDesc();
			fieldName = fe.getFldName();
			if (cd.isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}
			// Query fields and computed columns set no field index, so it stays -1.
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			// The table name comes from the select column's table and the alias from the field's
			// table alias.
			elements[0] = fe.getPsqlSelColumn().getPsqlTable().name;
			elements[1] = fe.getTableAlias();
			elements[2] = fe.getTable().getQualifier();
			elements[3] = fe.getTable().getOwner();
			fromEncoding = cd.getFromEncoding();
			cd.getToEncoding();
			useEncoding = cd.isNotAutoEncode();
			encode = cd.isEncode();
		} else if (resourceEntity instanceof JetUCompColQueryField) {

			JetUCompColQueryField fe = (JetUCompColQueryField) resourceEntity;
			fieldName = fe.getFldName();
			if (fe.getColDesc().isArray()) {
				dataType = 2003;
				baseType = Types.sqlTypeToType(fe.getSqlType());
			} else {
				dataType = Types.sqlTypeToType(fe.getSqlType());
			}
			nullable = fe.getNullable();
			precision = fe.getPrecision();
			length = fe.getPrecision();
			scale = fe.getScale();
			aliasName = fe.getResourceName();
			expression = fe.getExpression();
			fromEncoding = fe.getColDesc().getFromEncoding();
			fe.getColDesc().getToEncoding();
			useEncoding = fe.getColDesc().isNotAutoEncode();
			encode = fe.getColDesc().isEncode();
			// A computed column must carry a non-blank expression, which the field will use;
			// otherwise a RuntimeException is thrown.
			if (!StringTools.isEmptyStringWithTrim(expression)) {
				useExpression = true;
			} else {
				throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
			}
		}

		RdbDataField result = new RdbDataField(fieldName);
		result.setFieldIndex(fieldIndex);
		result.setDataType(dataType);
		result.setIsNullable(nullable);
		result.setLength(length);
		result.setPrecision(precision);
		result.setScale(scale);
		result.setAliasName(aliasName);
		result.setFromEncoding(fromEncoding);
		result.setBaseType(baseType);
		// The encoding type is 0 when encoding is automatic, 1 when it is set explicitly with
		// encoding on, and 2 when it is set explicitly with encoding off.
		if (useEncoding) {
			if (encode) {
				result.setUseEncodingType(1);
			} else {
				result.setUseEncodingType(2);
			}
		} else {
			result.setUseEncodingType(0);
		}

		if (useExpression) {
			result.setUseExpression(true);
			result.setExpression(expression);
		}

		return result;
	}

	/**
	 * create attribute container
	 * 
	 * @param universe
	 * @param rawQuery
	 * @param fieldNames
	 * @param schema
	 * @return attribute container
	 * @throws DSException
	 */
	private static AttributeContainer createContainer(JetUUniverse universe, JRawDataQuery rawQuery, String[] fieldNames, JTransformRelationSchema schema)
			throws DSException {
		// Builds a container for a JDataSourceQuery or JDemandQuery from the selected fields,
		// fields referenced by the filters and a mapping per parameter value. It also adds
		// selected formulas, report formulas that are constant or pass-1, and formulas used by the
		// filters. Relation models collected while fields are created are registered at the end,
		// and other query types get only their display names.
		Hashtable currTabs = new Hashtable();
		String[] mappingNames = rawQuery.getMappingNames();

		AttributeContainer container = new AttributeContainer();
		IExpression whereExp = rawQuery.getFilters();
		if (rawQuery instanceof JDataSourceQuery) {
			JDataSourceQuery query = (JDataSourceQuery) rawQuery;
			String dataSourceName = query.getDataSourceName();
			JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, query.getQueryName());

			// parse all select fields
			int len = fieldNames.length;

			for (int i = 0; i < len; i++) {
				JetUResourceEntity resourceEntity = null;
				JAttribute dataField = null;
				// Without a schema, names are resolved through the universe and unknown names are
				// skipped; with a schema, RawDataQueryTools resolves them and shares currTabs.
				if (schema == null) {
					resourceEntity = universe.getResourceByName(dataSourceName, null, fieldNames[i]);
					if (resourceEntity == null) {
						continue;
					}
					dataField = createRdbDataField(resourceEntity, currTabs);
				}
				else {
					dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, fieldNames[i], currTabs);
				}

				if (dataField != null) {	
					container.add(dataField);
				}
			}
			
			// parse all condition fields.
			if (whereExp != null) {

				String[] cts = ExpressionToolKit.getDependentRefNames(whereExp);
				if (cts != null) {
					JAttribute dataField = null;
					len = cts.length;
					for( int i = 0; i < len; i++ ){
						// Filter references already in the container, ignoring case, are not added
						// again.
						if( !container.isContainsIgnoreCase( cts[i] ) ){
							if (schema == null) {
								dataField = createRdbDataField(universe.getResourceByName(dataSourceName, null, cts[i]), currTabs);
							}
							else {
								dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, cts[i], currTabs);
							}
							
							if (dataField != null) {
								container.add(dataField);
							}
							
						}
					}
				}
			}

			ParameterValueList paramValueList  = rawQuery.getParameterValues();
			if (null != paramValueList && paramValueList.size() > 0) {
				ParamDesc[] paramDescs = paramValueList.getParameterDescriptions();
				int size = paramDescs.length;
				for (int i = 0; i < size; i++) {
					container.add(createParameterMapping(universe, dataSourceName, queriable, paramDescs[i]));
				}
			}

			Object mappingName = null;
			JetUResourceEntity node = null;
			int nameslen = fieldNames.length;
			for (int i = 0; i < nameslen; i++) {
				mappingName = fieldNames[i];
				if (mappingName instanceof String) {
					node = universe.getResourceByName(dataSourceName, null, (String) mappingName);
					if (node instanceof JetUFormula) {
						FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) node);
						formulaMapping.dump();
						container.add(formulaMapping);
					}
				}
			}
			JetUFormula ufm = null;
			for (Iterator it = rawQuery.getReportFormulas().values().iterator(); it.hasNext();) {
				ufm = (JetUFormula) it.next();
				if (isConstantFormula(ufm) || isPass1Formula(ufm)) {
					container.add(createFormulaMapping(ufm));
				}
			}
			// get all formulas which are used for filter.
			if (whereExp != null) {

				String[] refformulas = ExpressionToolKit.getDependentForNames(whereExp);

				for (int k = 0, refformulasLen = refformulas.length; k < refformulasLen; k++) {
					if (!container.isContainsIgnoreCase((String) refformulas[k])) {
						node = universe.getResourceByName(dataSourceName, null, (String) refformulas[k]);
						if (node instanceof JetUFormula) {
							FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) node);
							formulaMapping.dump();
							container.add(formulaMapping);
						}
					}
				}
			}
			if (queriable instanceof JetUQuery) {
				JetUQuery jquery = (JetUQuery) queriable;
				// A JetUQuery's where formula is stored together with a condition of the form
				// formula = "true", built from a constant whose value is set to "true"; a build
				// failure only trips the assertion.
				FormulaMapping whereFormulaMapping = createFormulaMapping(jquery.getWhereFormula());
				if (whereFormulaMapping != null) {
					try {
						FormulaImpl formula = new FormulaImpl(whereFormulaMapping.getAliasName());
						EqualsImpl operator = new EqualsImpl();
						IConstant right = new ConstantImpl("");
						right.setValue("true");
						container.setWhereFormulaExpression(new BinaryConditionExpressionImpl(operator, formula, right));
						container.setWhereFormula(whereFormulaMapping);
					} catch (ConditionException e) {
						assert(false): "Build where formula expression error!"; 
					}
				}
			}
		} else if (rawQuery instanceof JDemandQuery) {
			JDemandQuery demandQuery = (JDemandQuery) rawQuery;
			String dataSourceName = demandQuery.getDataSourceName();
			JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, demandQuery.getQueryName());

			// parse all select fields
			int len = fieldNames.length;

			for (int i = 0; i < len; i++) {
				JetUResourceEntity resourceEntity = null;
				JAttribute dataField = null;
				if (schema == null) {
					resourceEntity = universe.getResourceByName(dataSourceName, null, fieldNames[i]);
					dataField = createRdbDataField(resourceEntity, currTabs);
				}
				else {
					dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, fieldNames[i], currTabs);
				}

				if (dataField != null) {	
					container.add(dataField);
				}
			}
			// parse all condition fields.
			if (whereExp != null) {

				String[] cts = ExpressionToolKit.getDependentRefNames(whereExp);
				if (cts != null) {
					JAttribute dataField = null;
					len = cts.length;
					for( int i = 0; i < len; i++ ){
						if( !container.isContainsIgnoreCase( cts[i] ) ){
							dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, cts[i], currTabs);
							
							if (dataField != null) {
								container.add(dataField);
							}
							
						}
					}
				}
			}

			ParameterValueList  paramValueList = rawQuery.getParameterValues();
			if (null != paramValueList && paramValueList.size() > 0) {
				ParamDesc[] paramDescs = paramValueList.getParameterDescriptions();
				int size = paramDescs.length;
				for (int i = 0; i < size; i++) {
					container.add(createParameterMapping(universe, dataSourceName, queriable, paramDescs[i]));
				}
			}

			Object mappingName = null;
			JetUResourceEntity node = null;
			int nameslen = fieldNames.length;
			for (int i = 0; i < nameslen; i++) {
				mappingName = fieldNames[i];
				if (mappingName instanceof String) {
					node = universe.getResourceByName(dataSourceName, null, (String) mappingName);
					if (node instanceof JetUFormula) {
						FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) node);
						formulaMapping.dump();
						container.add(formulaMapping);
					}
				}
			}
			JetUFormula ufm = null;
			for (Iterator it = demandQuery.getReportFormulas().values().iterator(); it.hasNext();) {
				ufm = (JetUFormula) it.next();
				if (isConstantFormula(ufm) || isPass1Formula(ufm)) {
					container.add(createFormulaMapping(ufm));
				}
			}

			// pick up the formulas of the select fields
			JetUResourceEntity fmc = null;
			String name = null;
			for (int k = 0, fieldNamesLen = fieldNames.length; k < fieldNamesLen; k++) {
				name = fieldNames[k];
				fmc = null;
				fmc = universe.getResourceByName(dataSourceName, null, (String) name);
				if (fmc instanceof JetUFormula) {
					FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) fmc);
					formulaMapping.dump();
					container.add(formulaMapping);
				}
			}
			// get all formulas which are used for filter.
			if (whereExp != null) {
				String[] refformulas = ExpressionToolKit.getDependentForNames(whereExp);
				if (refformulas != null) {
					for (int k = 0, refformulasLen = refformulas.length; k < refformulasLen; k++) {
						if (!container.isContainsIgnoreCase((String) refformulas[k])) {
						    fmc = null;
							fmc = universe.getResourceByName(dataSourceName, null, (String) refformulas[k]);
							if (fmc instanceof JetUFormula) {
								FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) fmc);
								formulaMapping.dump();
								container.add(formulaMapping);
							}
						}
					}
				}
			}

		}

		// add the relation models of all data fields to AttributeContainer.

		Enumeration enum1 = currTabs.keys();
		// currTabs holds the relation models created while fields were parsed, keyed by alias;
		// each is registered as a parse-time model.
		String referenceName;
		while (enum1.hasMoreElements()) {
			referenceName = (String) enum1.nextElement();
			container.addRelationModelFromParse(referenceName, (RelationModel) currTabs.get(referenceName));
		}
		
		container.setDisplayMappingNames(mappingNames);
		
		return container;

	}

	/**
	 * Schema-only counterpart of the JDataSourceQuery branch of createContainer. Every field and
	 * filter reference is resolved through the schema, parameters and formulas are added the same
	 * way, and the collected relation models are registered as TransformRelationModel.
	 */
	private static AttributeContainer createContainerFromSchema( JetUUniverse universe, JTransformRelationSchema schema, 
																JRawDataQuery rawQuery, String[] fieldNames )
																throws DSException
	{
		Hashtable currTabs = new Hashtable();
		String[] mappingNames = rawQuery.getMappingNames();
		
		AttributeContainer container = new AttributeContainer();
		String dataSourceName = RawDataQueryTools.getDataSourceName( rawQuery );
		JetUQueriable queriable = universe.getQueriableByResourceName( dataSourceName, RawDataQueryTools.getQueryName( rawQuery ) );
		IExpression whereExp = rawQuery.getFilters();

		// parse all select fields
		int len = fieldNames.length;

		for (int i = 0; i < len; i++) {
			JAttribute dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, fieldNames[i], currTabs);

			if (dataField != null) {
				container.add(dataField);
			}
		}

		// parse all condition fields.
		if (whereExp != null) {

			String[] cts = ExpressionToolKit.getDependentRefNames(whereExp);
			if (cts != null) {
				JAttribute dataField = null;
				len = cts.length;
				for (int i = 0; i < len; i++) 
				{
					if( !container.isContainsIgnoreCase( cts[i] ) )
					{
						dataField = RawDataQueryTools.getDataField(schema, universe, dataSourceName, cts[i], currTabs);

						if (dataField != null) {
							container.add(dataField);
						}

					}
				}
			}
		}

		ParameterValueList paramValueList = rawQuery.getParameterValues();
		if (null != paramValueList && paramValueList.size()>0) {
			ParamDesc[] paramDescs = paramValueList.getParameterDescriptions();
			int size = paramDescs.length;
			for (int i = 0; i < size; i++) {
				container.add(createParameterMapping(universe, dataSourceName, queriable, paramDescs[i]));
			}
		}

		Object mappingName = null;
		JetUResourceEntity node = null;
		int nameslen = fieldNames.length;
		for (int i = 0; i < nameslen; i++) {
			mappingName = fieldNames[i];
			if (mappingName instanceof String) {
				node = universe.getResourceByName(dataSourceName, null, (String) mappingName);
				if (node instanceof JetUFormula) {
					container.add(createFormulaMapping((JetUFormula) node));
				}
			}
		}
		JetUFormula ufm = null;
		for (Iterator it = rawQuery.getReportFormulas().values().iterator(); it.hasNext();) {
			ufm = (JetUFormula) it.next();
			if (isConstantFormula(ufm) || isPass1Formula(ufm)) {
				container.add(createFormulaMapping(ufm));
			}
		}

		// get all formulas which are used for filter.
		if (whereExp != null) {
			String[] refformulas = ExpressionToolKit.getDependentForNames(whereExp);
			for (int k = 0, refformulasLen = refformulas.length; k < refformulasLen; k++) {
				if (!container.isContainsIgnoreCase((String) refformulas[k])) {
					node = universe.getResourceByName(dataSourceName, null, (String) refformulas[k]);
					if (node instanceof JetUFormula) {
						FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) node);
						formulaMapping.dump();
						container.add(formulaMapping);
					}
				}
			}
		}

		if (queriable instanceof JetUQuery) {
			JetUQuery jquery = (JetUQuery) queriable;
			FormulaMapping whereFormulaMapping = createFormulaMapping(jquery.getWhereFormula());
			if (whereFormulaMapping != null) {
				try {
					FormulaImpl formula = new FormulaImpl(whereFormulaMapping.getAliasName());
					EqualsImpl operator = new EqualsImpl();
					IConstant right = new ConstantImpl("");
					right.setValue("true");
					BinaryConditionExpressionImpl expression = new BinaryConditionExpressionImpl(operator, formula, right);
					container.setWhereFormulaExpression(expression);
					container.setWhereFormula(whereFormulaMapping);
				} catch (ConditionException e) {
					assert(false): "Build where formula expression error!"; 
				}

			}
		}

		// add the relation models of all data fields to AttributeContainer.

		Enumeration enum1 = currTabs.keys();
		String referenceName;
		while (enum1.hasMoreElements()) {
			referenceName = (String) enum1.nextElement();
			container.addRelationModelFromParse(referenceName, (TransformRelationModel) currTabs.get(referenceName));
		}

		container.setDisplayMappingNames(mappingNames);

		return container;
	}

	/**
	 * For SQL, file and user data source queriables the name must resolve to a JetUParameter, or a
	 * RuntimeException is thrown; a NormalParameter is built with -1 for precision, scale and
	 * length. For procedures, a declared procedure parameter with the same name, ignoring case,
	 * gives a ProcedureParameter with its index, precision, scale and length. Otherwise a
	 * NormalParameter uses the universe parameter's description. Other queriables, and procedure
	 * names that are not parameters, return null.
	 */
	public static ParameterMapping createParameterMapping(JetUUniverse universe, 
															String dataSourceName, JetUQueriable queriable, ParamDesc desc) throws DSException {
		ParameterMapping parameterMapping = null;
		JetUResourceEntity uParaEntity = null;
		if (queriable instanceof JetUFileQuery || queriable instanceof JetUQuery || queriable instanceof JetUUserDataSource) {
			uParaEntity = universe.getMaterialByName(dataSourceName, desc.getName());
			if (!(uParaEntity instanceof JetUParameter)) {
				throw new RuntimeException("this node is not JetUParameter : " + desc.getName() + " in databaseName : " + dataSourceName);
			}
			JetUParameter jetup = (JetUParameter) uParaEntity;
			String alias = desc.getName();
			
			// The parameter type goes through MappingSQLType and then Types.sqlTypeToType.
			AParameter aParameter = new NormalParameter(desc.getName(), desc.isReferedBy(),desc.getValue(), Types.sqlTypeToType( MappingSQLType.mapSQLTypeToInt( desc.getType() ) ), desc.getFormat(), -1, -1, -1,desc);
			parameterMapping = new ParameterMapping(aParameter.getName(), aParameter);
			parameterMapping.setAliasName(alias);
			parameterMapping.dump();
		}
		else if (queriable instanceof JetUProcedure) {
			String alias = null;
			Vector paramObjects = ((JetUProcedure) queriable).getParameters();
			uParaEntity = universe.getMaterialByName(dataSourceName, desc.getName());
			if (uParaEntity instanceof JetUParameter) {
				alias = desc.getName();
				AParameter aParameter = null;
				if ( hasProcParameter( paramObjects, alias ) ) {
					JetUProcParameter procuParam = findProcParameter( paramObjects, alias );
					aParameter = new ProcedureParameter( desc.getName(), procuParam.getIndex(),
					        desc.getValue().getSqlType(), desc.getFormat(), procuParam.getPrecision(), procuParam.getScale(), procuParam.getLength(), desc, desc.getValue() );
				}
				else {
					JetUParameter jetup = (JetUParameter) uParaEntity;
					aParameter = new NormalParameter(desc.getName(), desc.isReferedBy(),desc.getValue(), Types.sqlTypeToType( MappingSQLType.mapSQLTypeToInt( desc.getType() ) ), desc.getFormat(), -1, -1, -1, jetup.getParamDesc());
				}
				parameterMapping = new ParameterMapping(aParameter.getName(), aParameter);
				parameterMapping.setAliasName( alias );
				
				parameterMapping.dump();
			}
		}
		return parameterMapping;
	}

	/**
	 * Wraps the formula's report formula in a Formula named by its resource name and uses the same
	 * name as the alias; null input returns null.
	 */
	public static FormulaMapping createFormulaMapping(JetUFormula ufm) throws DSException {
		if (ufm == null) {
			return null;
		}
		Formula formulaAdp = null;
		String formulaMappingName = ufm.getResourceName();
		JetRptFormula rptFormula = ufm.getRptFormula();
		formulaAdp = new Formula(formulaMappingName, rptFormula);

		FormulaMapping formulaMapping = new FormulaMapping(formulaAdp.getName(), formulaAdp);
		formulaMapping.setAliasName(formulaMappingName);
		return formulaMapping;

	}
	
	/**
	 * Returns the first JetUProcParameter whose resource name equals name ignoring case, or null;
	 * other entries are skipped.
	 */
	private static JetUProcParameter findProcParameter( List paramObjects, String name ) {
        Object parameterObj = null;
        for ( int i = 0 , len = paramObjects.size(); i < len; i++) {
        	parameterObj = paramObjects.get(i);
            if ( ( parameterObj instanceof JetUProcParameter ) && name.equalsIgnoreCase( ((JetUProcParameter) parameterObj).getResourceName() ) )
                return (JetUProcParameter) parameterObj;
        }
        return null;
    }
    
	/**
	 * True exactly when findProcParameter would find a match for alias.
	 */
	private static boolean hasProcParameter( List paramObjects, String alias ) {
        Object parameterObj = null;
        for ( int i = 0, len = paramObjects.size(); i < len; i++) {
            parameterObj = paramObjects.get(i);
            if ( ( parameterObj instanceof JetUProcParameter ) && alias.equalsIgnoreCase( ((JetUProcParameter) parameterObj).getResourceName() ) )
                return true;
        }

        return false;
    }
	
	/**
	 * Formats a date string as a SQL literal for the database kind reported by databaseType. Kind
	 * 2 turns timestamps (type 93) into #MM/dd/yyyy HH:mm:ss# after parsing them with the
	 * connection's timestamp format, and wraps other types as cdate('...'). Kind 4 always uses
	 * cdate('...'). Every other kind, including 0 when the support info is null, wraps the text in
	 * single quotes, so "x" becomes "'x'".
	 */
	public static String convertDateString( String toDateStr, JetUSupportInfo jetUJdbcSupportInfo, int type ) throws DSException
	{
		int dbType = databaseType( jetUJdbcSupportInfo );

		String dateFormat = "MM/dd/yyyy HH:mm:ss";

		switch( dbType )
		{
			case 2:
				if( type == 93 )
				{
					String timestampFormat = ( (JetUConnection)jetUJdbcSupportInfo.getParent() ).getTimestampFormat();
					SimpleDateFormat sdfBefor = new SimpleDateFormat(timestampFormat);
					SimpleDateFormat sdfAfter = new SimpleDateFormat(dateFormat);
					Date date = null;
					try
					{
						date = sdfBefor.parse( toDateStr );
					}
					catch( ParseException e )
					{
						// A timestamp that does not match the connection's timestamp format
						// becomes DSException 11414 carrying the parser message.
						throw new DSException( 11414, new String[]{ e.getMessage() }, e );
					}

					toDateStr = sdfAfter.format( date );
					toDateStr = "#" + toDateStr + "#";
				}
				else
				{
					toDateStr = "cdate('" + toDateStr + "')";
				}
				break;

			case 4:
				toDateStr = "cdate('" + toDateStr + "')";
				break;

			default:
				toDateStr = "'" + toDateStr + "'";
				break;
		}

		return toDateStr;
	}
	
	/**
	 * Formats the date with the connection's date, time or timestamp format, chosen by type, and
	 * then quotes it as above. type must be 91, 92 or 93, because any other value leaves the
	 * pattern null, which SimpleDateFormat rejects.
	 */
	public static String convertDateString( Date date, int type, JetUSupportInfo jetUJdbcSupportInfo ) throws DSException
	{
		String formatString = null;
		
		switch( type )
		{
	        case 91:
				formatString = ( (JetUConnection)jetUJdbcSupportInfo.getParent() ).getDateFormat();
	            break;
	            
		    case 92:
				formatString = ( (JetUConnection)jetUJdbcSupportInfo.getParent() ).getTimeFormat();
	            break;
	            
	        case 93:
				formatString = ( (JetUConnection)jetUJdbcSupportInfo.getParent() ).getTimestampFormat();
	            break;
		}
		
		 SimpleDateFormat sdf = new SimpleDateFormat( formatString );

		 return convertDateString( sdf.format( date ), jetUJdbcSupportInfo, type );
	}

	/**
	 * Returns 0 when the support info is null, and otherwise DbTools' classification of the
	 * database name.
	 */
	private static int databaseType(JetUSupportInfo jetUJdbcSupportInfo)
	{
		int dbType = 0;
		if( jetUJdbcSupportInfo != null )
			dbType = DbTools.isWhichDB( jetUJdbcSupportInfo.getDatabaseName() );
		return dbType;
	}
	
	/**
	 * Message of the last parse failure recorded by buildSqlStatement, or null when none occurred.
	 */
	public String getWarning() {
		return this.warning;
	}
	
	/**
	 * For a demand queriable, returns the table aliases used by the named fields and by the
	 * database fields that the named formulas need. createRdbDataField fills realMapping keyed by
	 * alias, so each table appears once, in undefined order. Field errors become BLException 2132
	 * or 2133 with the name, and other queriables give an empty array.
	 */
	public String[] getUsedTableMappingName( JetUUniverse universe, String dataSource, String query, String[] mappingNames )
	throws BLException {
		Hashtable realMapping = new Hashtable();
		List usedTables = new ArrayList();

		JetUQueriable queriable;
		queriable = universe.getQueriableByResourceName( dataSource, query );
		JetUResourceEntity uResourceEntity = null;
		FormulaEnvTools formulaEnvTools = null;
		if ( queriable instanceof JetUDemandQuery ) {
			List formulaList = new ArrayList();
			int len = mappingNames.length;
			for ( int i = 0; i < len; i++) {
				uResourceEntity = universe.getResourceByName( dataSource, null, mappingNames[i]);

				if ( uResourceEntity instanceof JetUField ) {
					try {
						createRdbDataField( uResourceEntity, realMapping );

					} catch (DSException e) {
						throw new BLException( 2132, new String[]{ mappingNames[i]});
					}
				} else if ( uResourceEntity instanceof JetUFormula ) {
					formulaList.add( (String) mappingNames[i]);
				}
			}

			if ( !formulaList.isEmpty() ) {
				if ( formulaEnvTools == null ) {
					FormulaFetcher4Universe fetcher = new FormulaFetcher4Universe( universe, dataSource, null );
					formulaEnvTools = new FormulaEnvTools( (String[]) formulaList.toArray( SFT.ZERO_STRING_ARRAY ), fetcher );
				}
				String[] refFNames = formulaEnvTools.getAllNeedDbFieldMappingNames();

				int len2 = refFNames.length;
				for ( int i = 0; i < len2; i++) {
					uResourceEntity = universe.getResourceByName( dataSource, null, refFNames[i]);

					if ( uResourceEntity instanceof JetUField ) {
						try {
							createRdbDataField(uResourceEntity, realMapping);
						} catch (DSException e) {
							throw new BLException( 2133, new String[]{ refFNames[i]});
						}
					}
				}
			}

			Enumeration enumeration = realMapping.keys();

			while ( enumeration.hasMoreElements()) {
				usedTables.add( (String) enumeration.nextElement());
			}

			return (String[]) usedTables.toArray( SFT.ZERO_STRING_ARRAY);
		}
		return SFT.ZERO_STRING_ARRAY;
	}
	
	/**
	 * Resolves @ references in sql in a fixed order: special fields, non-constant formulas,
	 * constant formulas, fields, then parameters. Each step scans the text the previous one
	 * produced, so text inserted by formula substitution is also scanned for field and parameter
	 * references. Only DataSourceQuery and DynamicQuery are processed; sql comes back unchanged
	 * for other query types or when the queriable has no connection.
	 */
	public static String solveSQL( JRawDataQuery rawQuery, AttributeContainer container, String sql ) throws DSException
	{
		if( rawQuery instanceof DataSourceQuery )
		{
			DataSourceQuery dataSourceQuery = (DataSourceQuery)rawQuery;
			JetUUniverse universe = dataSourceQuery.getCatalog();
			JetUConnection con = getJetUConnection( RawDataQueryTools.getJetUQueriable( universe, dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName() ) );
			
			if( con == null )
				return sql;
			
			RdbConnection rdbConnection = (RdbConnection)parseConnection( con );
	
			String resultQuery = replaceSpecialFields( rdbConnection, con, sql, dataSourceQuery.getSpecialFields() );
			
			resultQuery = replaceFormulaReferences( dataSourceQuery.getCatalog(), dataSourceQuery.getDataSourceName(), 
				dataSourceQuery.getQueryName(),dataSourceQuery.getParameterValues().getParameterDescriptions(), con, resultQuery );
	
			resultQuery = buildDataFieldSql( dataSourceQuery.getCatalog(), dataSourceQuery.getDataSourceName(), 
				dataSourceQuery.getJavaFormula(), dataSourceQuery.getSpecialFields(), 
				dataSourceQuery.getParameterValues(), rdbConnection,con, container,
				resultQuery );
			
			resultQuery = replaceDataFields( dataSourceQuery.getCatalog(), dataSourceQuery.getDataSourceName(), rdbConnection, resultQuery );
	
			resultQuery = replaceParameterValues( rdbConnection, con, resultQuery, container.getAllParameters() );
			sql = resultQuery;
		}
		else if( rawQuery instanceof DynamicQuery )
		{
			DynamicQuery dynamicQuery = (DynamicQuery)rawQuery;
			
			DataDescription dataDescription = dynamicQuery.getDataDescription();
			JetUConnection con = getJetUConnection( RawDataQueryTools.getJetUQueriable( dataDescription.getCatalog(), dataDescription.getDataSourceName(),
					dataDescription.getQueryName() ) );
			
			if( con == null )
				return sql;
			
			RdbConnection rdbConnection = (RdbConnection)parseConnection( con );
	
			String resultQuery = replaceSpecialFields( rdbConnection, con, sql, dynamicQuery.getSpecialFields() );
			resultQuery = replaceFormulaReferences( dataDescription.getCatalog(), dataDescription.getDataSourceName(), 
				dataDescription.getQueryName(),dynamicQuery.getParameterValues().getParameterDescriptions(), con, resultQuery );
	
			resultQuery = buildDataFieldSql( dataDescription.getCatalog(), dataDescription.getDataSourceName(), dynamicQuery.getJavaFormula(), dynamicQuery.getSpecialFields(), 
											 dynamicQuery.getParameterValues(), rdbConnection,
											 con, container, resultQuery );
			resultQuery = replaceDataFields( dataDescription.getCatalog(), dataDescription.getDataSourceName(), rdbConnection, resultQuery );
	
			resultQuery = replaceParameterValues( rdbConnection, con, resultQuery, container.getAllParameters() );
			
			sql = resultQuery;
		}
		return sql;
	}
	
	public static String solveSQL( JRawDataQuery rawQuery, AttributeContainer container, String sql, boolean usePlaceHolder ) throws DSException
	{
		String newSql = "";
		
		RawDataQueryTools.getJetUQueriable( rawQuery );
		
		return newSql;
	}
	
	/**
	 * Returns the connection of the queriable's database for file, SQL, procedure and
	 * user-data-source queriables, and null for anything else, null included.
	 */
	public static JetUConnection getJetUConnection( JetUQueriable queriable )
	{
		JetUConnection con = null;
		if( queriable instanceof JetUFileQuery )
			con = ( (JetUFileQuery)queriable ).getDatabase().getConnection();
		else if( queriable instanceof JetUQuery )
			con = ( (JetUQuery)queriable ).getDatabase().getConnection();
		else if( queriable instanceof JetUProcedure )
			con = ( (JetUProcedure)queriable ).getDatabase().getConnection();
		else if( queriable instanceof JetUUserDataSource )
			con = ( (JetUUserDataSource)queriable ).getDatabase().getConnection();
		
		return con;
	}

	/**
	 * The accessors below return state left by the most recent getQueryInfo call; before the first
	 * call they hold default values.
	 */
	public int getRawDataId(){
		return this.rawDataId;
	}
	
	public SpecialFields getSpecialFields(){
		return this.specialFields;
	}
	
	public AttributeContainer getAttributeContainer(){
		return this.container;
	}
	
	public SecurityContext getSecurityContext(){
		return this.securityContext;
	}
	
	public IExpression getLocalConditionExp(){
		return this.localCondition;
	}
	
	public IExpression getLocalSortExp(){
		return this.localSort;
	}
	
	public QueryOption getQueryOption(){
		return this.queryOption;
	}
	
	public DbValue[] getConstantFormulaValues(){
		return this.constantFormulaValues;
	}
	
	public boolean isBatchRun(){
		return this.batchRun;
	}
	
	public JavaFormula getJavaFormula(){
		return this.javaFormula;
	}
	
	public DataDescription getDataDescription(){
		return this.dataDescription;
	}
	
	/**
	 * Returns GMT+00:00 for any connection. Every query info is given this zone, while the data
	 * source's own zone is copied separately through setDataSourceTimeZone.
	 */
	public static TimeZone getTimeZone( JetUConnection jetUConnection ){
		TimeZone timeZone = TimeZone.getTimeZone( "GMT+00:00" );
		return timeZone;
	}


	/*
	 * Returns false when the query reads from an input stream factory but the connection is not an XML
	 * connection.
	 */
	private boolean hasXmlConnection( JetUUniverse universe, String dataSourceName , JRawDataQuery rawQuery)
	{
		// Starts true, so a query without an input stream factory, or of another raw type, passes
		// whatever the connection is. The named database must exist, because its connection is
		// read first.
		boolean xmlu = true;
		JetUConnection conn = universe.getDatabase( dataSourceName).getConnection();

		if (rawQuery instanceof JDemandQuery) {

			JDemandQuery demandQuery = (JDemandQuery) rawQuery;

			boolean hasInputStreamFactory = demandQuery.hasInputStreamFactory();

			if (hasInputStreamFactory) {
				if (conn instanceof JetUXMLConnection) {
					xmlu = true;

				} else {
					xmlu = false;
				}

			}
		} else if (rawQuery instanceof JDataSourceQuery) {
			JDataSourceQuery dataSourceQuery = (JDataSourceQuery) rawQuery;

			boolean hasInputStreamFactory = dataSourceQuery.hasInputStreamFactory();

			
			if (hasInputStreamFactory) {
				if (conn instanceof JetUXMLConnection) {
					xmlu = true;

				} else {
					xmlu = false;
				}

			}
		}

		return xmlu;
	}
	
	public FetchMessage getFetchMessage()
	{
		return fetchMessage;
	}
}
