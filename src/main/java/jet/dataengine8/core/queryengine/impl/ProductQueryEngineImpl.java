/*
 * Runs one catalog query (database query, procedure, file query or user data source) through a
 * UQueryEngine and exposes its rows as relation data. Construction builds the attribute container
 * and, for JDBC connections, splits the filter and sort into SQL handed to the engine and
 * expressions left for local evaluation. It then creates and starts the engine and installs one of
 * three relations: a streaming relation, a swappable pool, or an empty one for no-record queries.
 * When construction leaves `loaded` false, execute() must run next to fetch the result set into
 * that relation. close(), closeResource() and cancel() share `engine`, `rs` and `relationData` and
 * the flags `closed`, `loaded` and `canceled`.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbProcedure;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.ProductQueryEngine;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.FormulaEnvTools;
import jet.dataengine8.core.queryengine.transform.FormulaFetcher4Universe;
import jet.dataengine8.core.queryengine.transform.NormalQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.util.SFT;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlNameFinder;

import toolkit.db.gui.ConnectionsBroker;

/**
 * This is the implementation of ProductQueryEngine.
 */
public class ProductQueryEngineImpl extends AQueryEngine implements
		ProductQueryEngine {
	/**
	 * Result set returned by the engine; null until fetchResultSet runs. getUDSMappingNames
	 * returns null while it is null.
	 */
	protected ResultSet rs = null;
	/**
	 * Built once in init; updateAttributeContainer later writes each field's result-set column
	 * index into it.
	 */
	protected AttributeContainer attributeContainer = null;
	/**
	 * the engine used to run the query
	 */
	protected UQueryEngine engine;

	/**
	 * Set only on the branch of prepareRelationData that fetches at construction, to the relation
	 * itself; cancel() synchronizes on it, and falls back to relationData while it is null.
	 */
	private JCancelListener cancelListener;

	/**
	 * all the attributes of the result set
	 */
	private JAttribute[] attributes;

	/**
	 * Key passed to both log.indent and log.deIndent so the nesting levels pair up.
	 */
	private String logTag = this.getClass().getName();

	/**
	 * the query descriptor
	 */
	private DataSourceQuery sourceQuery;

	/**
	 * Local part of the filter, evaluated on fetched rows. Assigned only by
	 * computePushDownCondition, which init calls only for JDBC connections, so it stays null for
	 * other connections.
	 */
	private ITupleExpression filterExpression;

	/**
	 * Sort applied locally after rows are pooled; computeSortOrder sets it only when the sort
	 * cannot go into the SQL ORDER BY.
	 */
	private ISetExpression sortExpression;

	/**
	 * SQL condition produced by computePushDownCondition; createEngine passes it to the engine
	 * through setAddtionWhereString.
	 */
	private String additionalWhere;

	/**
	 * Two parallel vectors from computeSortOrder: index 0 holds column names and index 1 holds
	 * "ASC" or "DESC" for the same position.
	 */
	private Vector[] orderByLists;

	private JavaFormula javaFormula;

	/**
	 * Cache for getUDSMappingNames, filled while the user data source result set is still open.
	 */
	private String[] cancelMappingNames = null;
	/**
	 * Catalog resources for the data source; used by computeSortOrder's parser and by
	 * getUDSMappingNames.
	 */
	private ResourceContainer resourceContainer = null;

	/**
	 * Makes closeResource call clearMem and end on the engine at most once.
	 */
	private boolean closed = false;
	private QueryOption queryOption = null;
	/**
	 * True once the relation holds all of its rows or is empty; execute() does nothing when it is
	 * true.
	 */
	private boolean loaded = false;
	/**
	 * Set by cancel() from the database cancel result; init, fetchResultSet and execute use it to
	 * swallow errors caused by the cancel.
	 */
	private boolean canceled = false;
	private JetUQueriable queriable;

	/**
	 * Construct an instance of ProductQueryEngine.
	 *
	 * @param sourceQuery
	 *            query
	 * @param filterExpression
	 *            a ITupleExpression as the filter logic between plain tuples
	 * @param sortExpression
	 *            a ISetExpression as the sorting logic between plain tuples
	 * @throws DSException
	 *             if any error occurs while building the instance
	 */
	public ProductQueryEngineImpl(DataSourceQuery sourceQuery,
			ITupleExpression filterExpression, ISetExpression sortExpression,
			FetchMessage fetchMessage) throws DSException {
		// Must be set before init because prepareRelationData and setupNoRecords write timing and
		// SQL text into it.
		this.fetchMessage = fetchMessage;
		init(sourceQuery, filterExpression, sortExpression);
	}

	private void init(DataSourceQuery sourceQuery,
			ITupleExpression filterExpression, ISetExpression sortExpression)
			throws DSException {
		// Reset so no query info is visible until the container and constant formulas are ready
		// further down.
		queryInfo = null;
		queryEngineID = sourceQuery.getQueryId();
		specialFields = sourceQuery.getSpecialFields();
		this.sourceQuery = sourceQuery;
		// The container is built first because computePushDownCondition, solveWherePortion and
		// solveSQL all read it.
		attributeContainer = buildAttributeContainer(sourceQuery);
		javaFormula = sourceQuery.getJavaFormula();

		JetUUniverse catalog = sourceQuery.getCatalog();
		String dataSourceName = sourceQuery.getDataSourceName();
		// Built before the push-down step because computeSortOrder reads this field, not a local
		// copy.
		resourceContainer = new ResourceContainer(catalog, dataSourceName,
				sourceQuery.getParameterValues(),
				RawDataQueryTools.getReportDefineJetUFormulas(sourceQuery));

		queriable = RawDataQueryTools.getJetUQueriable(
				sourceQuery.getCatalog(), sourceQuery.getDataSourceName(),
				sourceQuery.getQueryName());
		JetUConnection jconnection = QueryTransform
				.getJetUConnection(queriable);
		// Push-down needs a JDBC connection; for any other connection additionalWhere and
		// orderByLists stay null and nothing is added to the SQL.
		if (jconnection instanceof JetUJDBCConnection) {
			JetUJDBCConnection connection = (JetUJDBCConnection) jconnection;
			// Both calls must finish before prepareRelationData, because createEngine reads
			// additionalWhere and orderByLists when it builds the statement.
			additionalWhere = computePushDownCondition(sourceQuery, connection,
					filterExpression);
			try {
				orderByLists = computeSortOrder(sourceQuery, connection,
						sortExpression);
			} catch (ConditionException ex) {
				throw new DSException(2135, ex);
			}
		}

		queryInfo = new NormalQueryInfo(attributeContainer,
				QueryTransform.computeConstantFormulas(attributeContainer,
						specialFields, javaFormula));
		try {
			queryOption = QueryOptionAtapter.getOption(sourceQuery.getOption());
			int minRows = -1;
			int maxRows = -1;
			// get table max rows and max duration .
			minRows = sourceQuery
					.getCatalog()
					.getQueriableByResourceName(
							sourceQuery.getDataSourceName(),
							sourceQuery.getQueryName()).getMaxRows();
			maxRows = sourceQuery
					.getCatalog()
					.getQueriableByResourceName(
							sourceQuery.getDataSourceName(),
							sourceQuery.getQueryName()).getMaxDuration();

			queryOption.setMaxRows(minRows < 1 ? -1 : minRows);
			queryOption.setMaxDuration(maxRows < 1 ? -1 : maxRows);
		} catch (DSException ex) {
			// The error flag is set before rethrowing so the caller can see this engine failed.
			isError = true;
			throw ex;
		}
		try {
			// Errors here are wrapped as 2102 unless cancel() already succeeded, in which case
			// they are logged at debug level and construction still completes.
			prepareRelationData();
		} catch (Exception ex) {
			if (!canceled) {
				throw new DSException(2102, ex);
			} else {
				log.debug("The statement was canceled.");
			}
		}
	}

	/**
	 * Creates the query engine and prepares the relation data for the query.
	 *
	 * @exception DSException
	 *                if any error occurs while preparing the relation data
	 */
	private void prepareRelationData() throws DSException {
		// Each path out of this method reaches a deIndent: the finally below, or the finally
		// inside setupNoRecords.
		log.indent(logTag);
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());

		// A no-record option never creates an engine; the relation becomes an empty
		// FakeRelationData.
		if (!queryOption.isNoRecrod()) {
			try {
				try {
					// Create a SQL query from ProductQueryEngine :
					engine = createEngine(sourceQuery);
					// Limits go to the DbProcedure for procedures and to the DbQuery otherwise; an
					// engine may have no DbQuery, and then no limit is set here.
					if (engine instanceof UProcedureEngine) {
						((UProcedureEngine) engine).getDbProcedure()
								.setMaxDuration(queryOption.getMaxDuration());
						((UProcedureEngine) engine).getDbProcedure()
								.setMaxRows(queryOption.getMaxRows());
					} else {
						DbQuery dbquery = engine.getDBQuery();
						if (dbquery != null) {
							dbquery.setMaxDuration(queryOption.getMaxDuration());
							dbquery.setMaxRows(queryOption.getMaxRows());
						}
					}
				} catch (Exception e) {
					// Any engine creation failure, checked or unchecked, becomes DSException 2136
					// with the cause's message.
					isError = true;
					throw new DSException(2136, new Object[] { e.getMessage() },
							e);
				}
				// Field indexes must be written before getAllElements so that attributes reflects
				// the engine's column order.
				updateAttributeContainer(this.queriable, engine,
						this.attributeContainer);
				this.attributes = this.attributeContainer.getAllElements();
				// Values of constant formulas, passed to every relation built below.
				DbValue[] consts = QueryTransform.computeConstantFormulas(
						this.attributeContainer, this.specialFields,
						this.javaFormula);

				// This branch is for ordinary queries whose rows are fetched in execute(); user
				// data source engines, user-defined SQL and as-name containers take the else
				// branch and fetch at once.
				if (!(engine instanceof UUDSEngine)
						&& !this.attributeContainer.isUserDefineSQLStatement()
						&& !this.attributeContainer.useAsName()) {
					// The result set is fetched later in execute() unless a
					// local sort is needed.
					RelationMetaData rsMetaData = RelationMetaDataFactory.create(
							"", this.rs, this.attributeContainer);
					RelationOption option = new RelationOption(queryOption,
							rsMetaData.getAttributes(), specialFields);
					// Checks the local filter against the container before any relation evaluates
					// it; only this branch runs the check.
					initExpression(filterExpression);

					// If no need swap, arrange the FetchCount :
					if (queryOption.isFastPass()) {
						// Fast pass streams rows without a pool. The assert states that no local
						// sort may come with it and runs only when assertions are enabled.
						assert sortExpression == null : "Fast Pass Can not contain local sort! "
								+ sortExpression.toString();
						// The stream has no result set yet; execute() hands it one through
						// setResultset.
						relationData = new ResultSetStreamRelationData(
								filterExpression, sourceQuery.getJavaFormula(),
								attributeContainer, consts, option, false,
								fetchMessage);
					} else if (sortExpression != null) {
						// A local sort needs every row before it can order them, so the result set
						// is fetched and pooled here rather than in execute().
						rs = fetchResultSet(sourceQuery);
						// A null result set, which fetchResultSet returns after a cancel, gives an
						// empty relation; returning skips setting loaded to false.
						if (this.rs == null) {
							setupNoRecords();
							return;
						}
						Relation4ResultSetPool pool = new Relation4ResultSetPool(
								filterExpression, sourceQuery.getJavaFormula(),
								attributeContainer, option, consts, fetchMessage);
						pool.fetchData(rs);
						relationData = pool;

						// Sort the RelationData :
						RelationConditionTool tool = RelationConditionTool
								.getInstance(sortExpression,
										attributeContainer,
										sourceQuery.getJavaFormula(),
										this.specialFields);
						// The sorted relation replaces the pool as relationData.
						relationData = tool.doAction(relationData);
					} else {
						// An empty pool; execute() fills it with fetchData(rs).
						relationData = new Relation4ResultSetPool(
								filterExpression, sourceQuery.getJavaFormula(),
								attributeContainer, option, consts, fetchMessage);
					}
					// execute() must fetch the rows for every relation built on this branch.
					loaded = false;
				} else {
					// User data sources, user-defined SQL and as-name containers fetch during
					// construction, so execute() has no work left on this branch.
					rs = fetchResultSet(sourceQuery);
					if (this.rs == null) {
						setupNoRecords();
					} else {
						RelationMetaData rsMetaData = RelationMetaDataFactory
								.create("", this.rs, this.attributeContainer);
						RelationOption option = new RelationOption(
								queryOption, rsMetaData.getAttributes(),
								specialFields);
						// Computed now because getUDSMappingNames needs the open result set and
						// caches its answer.
						this.cancelMappingNames = getUDSMappingNames();
						if (queryOption.isFastPass()) {
							assert sortExpression == null : "Fast Pass Can not contain local sort! "
									+ sortExpression.toString();
							ResultSetStreamRelationData streamRelation = new ResultSetStreamRelationData(
									filterExpression,
									sourceQuery.getJavaFormula(),
									attributeContainer, consts, option, false,
									fetchMessage);
							streamRelation.setResultset(rs);
							relationData = streamRelation;
						} else {
							// Start time for the debug message that reports how long building the
							// swapped pool took.
							long t1 = System.currentTimeMillis();
							// all data should be swapped.
							Relation4ResultSetPool pool = new Relation4ResultSetPool(
									rs, filterExpression,
									sourceQuery.getJavaFormula(),
									attributeContainer, option, consts, true,
									fetchMessage);
							if (log.isDebugEnabled()) {
								log.debug("Fetch ResultSet Time for swap :"
										+ (System.currentTimeMillis() - t1)
										+ " ms");
							}
							relationData = pool;
							// Reads all rows into the pool; the sort below can only run after
							// this.
							pool.fetchData();
							if (sortExpression != null) {
								RelationConditionTool tool = RelationConditionTool
										.getInstance(sortExpression,
												this.attributeContainer,
												sourceQuery.getJavaFormula(),
												specialFields);
								relationData = tool.doAction(relationData);
							}
						}
						// Marks the data as complete so a later execute() returns at once.
						loaded = true;
					}
					// Registers this engine with the relation and makes the relation the target of
					// cancel(); on the other branch cancelListener stays null.
					if (relationData instanceof Relation4ResultSetPool) {
						((Relation4ResultSetPool) relationData)
								.addCloseResourceListener(this);
						this.cancelListener = (Relation4ResultSetPool) relationData;
					} else if (relationData instanceof ResultSetStreamRelationData) {
						((ResultSetStreamRelationData) relationData)
								.addCloseResourceListener(this);
						this.cancelListener = (ResultSetStreamRelationData) relationData;
					}
				}
			} catch (DSException ex) {
				// DSExceptions from any step flag the engine as failed before rethrowing; the
				// finally still removes the indent.
				isError = true;
				throw ex;
			} finally {
				log.deIndent(logTag);
			}
		} else {
			setupNoRecords();
		}
	}

	/**
	 * Installs a zero-row FakeRelationData whose metadata comes from the attribute container
	 * alone, and records zero I/O time, an empty SQL text and zero fetched rows. It also sets
	 * loaded, so execute() never fetches. Its finally removes one log indent level.
	 */
	private void setupNoRecords() throws DSException {
		try {
			RelationMetaData rsMetaData = RelationMetaDataFactory.create("",
					attributeContainer);
			relationData = new FakeRelationData("", 0, rsMetaData);
			fetchMessage.setIoTime(0);
			fetchMessage.setSqlStatement("");
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setTotalFetchedRecord(0);
			if(log.isDebugEnabled()){
				this.log.debug("This is NoRecord Query!");
			}
			loaded = true;
		} catch (DSException ex) {
			isError = true;
			throw ex;
		} finally {
			log.deIndent(logTag);
		}
	}

	/**
	 * Returns two parallel vectors of pushed-down sort columns and directions. For a query that is
	 * not plain, or a sort the database cannot express, both stay empty and the sort is kept in
	 * sortExpression for local use. Example: ascending NAME then descending AMOUNT gives [NAME,
	 * AMOUNT] and [ASC, DESC].
	 */
	private Vector[] computeSortOrder(DataSourceQuery query,
			JetUJDBCConnection jdbcConnection, ISetExpression sort)
			throws DSException, ConditionException {
		Vector inos = new Vector();
		Vector orders = new Vector();
		Vector[] KOs = new Vector[2];
		KOs[0] = inos;
		KOs[1] = orders;

		if (!isPlainQuery(query, false)) {
			// not push down
			sortExpression = sort;
		} else {
			// push down sort first .
			if (sort != null) {
				String sortString = null;
				// The parser receives the connection's support info so it only emits a sort string
				// the database accepts.
				JRdbConnection connection = QueryTransform
						.parseConnection(jdbcConnection);
				ExpPushDownParser prserVisitor = ExpPushDownParser.getInstance(
						sort, resourceContainer, connection,
						jdbcConnection.getSupportInfo());
				sortString = prserVisitor.getSQLSortString();
				// An empty or blank string means the database cannot run this sort.
				if (StringTools.isEmptyStringWithTrim(sortString)) {
					// the sort can not be resolved by the database, so it is
					// done locally.
					sortExpression = sort;
				} else if (ExpressionToolKit.isSortExp(sort.expressionType())) {
					ISortOperator sortOp = (ISortOperator) ((ISortExpression) sort)
							.getOperator();
					ISortInformationCollector collector = (ISortInformationCollector) sortOp
							.getOperatorInformation();
					ISortInformation sortInfo = null;
					// Each sort key is read in order, so the ORDER BY keeps the key priority of
					// the expression.
					int sznSort = collector.size();
					for (int i = 0; i < sznSort; i++) {
						sortInfo = collector.getSortInformation(i);
						// Sort types other than 1 and 2 add nothing to either vector, so the two
						// vectors stay the same length.
						int sortType = sortInfo.getSortType();
						// 1: ascending, 2: descending
						if ((sortType == 1)
								|| (sortType == 2)) {
							inos.add(sortInfo.getReference().getName());
							orders.add((sortType == 1) ? "ASC"
									: "DESC");
						}
					}
				}
			}
		}
		return KOs;
	}

	/**
	 * Computes the SQL condition that is pushed down to the database; the
	 * conditions that can not be pushed down are kept in filterExpression.
	 */
	private String computePushDownCondition(DataSourceQuery sourceQuery,
			JetUJDBCConnection jdbcConnection, ITupleExpression incoming)
			throws DSException {
		String condition = null;
		JetUUniverse catalog = sourceQuery.getCatalog();
		String dataSourceName = sourceQuery.getDataSourceName();
		JRdbConnection connection = QueryTransform
				.parseConnection(jdbcConnection);
		// A separate container built from the same arguments as the field; it is used only within
		// this method.
		ResourceContainer resourceContainer = new ResourceContainer(catalog,
				dataSourceName, sourceQuery.getParameterValues(),
				RawDataQueryTools.getReportDefineJetUFormulas(sourceQuery));
		// Non-plain path: every condition is evaluated on the fetched rows.
		if (!isPlainQuery(sourceQuery, true)) {
			this.filterExpression = incoming;
			if (sourceQuery.getFilters() != null) {
				if (this.filterExpression != null) {
					try {
						this.filterExpression = ExpressionToolKit
								.buildAndExpression(this.filterExpression,
										sourceQuery.getFilters());
					} catch (ConditionException ex) {
						throw new DSException(2058, ex);
					}
				} else {
					this.filterExpression = (ITupleExpression) sourceQuery
							.getFilters();
				}
			}
			String policy = sourceQuery.getPolicy();
			if (!StringTools.isEmptyStringWithTrim(policy)) {
				// Policy text is parsed only for JetUQuery queriables, because its names are
				// resolved through the query's PSQL definition.
				JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
						sourceQuery.getCatalog(),
						sourceQuery.getDataSourceName(),
						sourceQuery.getQueryName());
				try {

					if (queriable instanceof JetUQuery) {
						JetUQuery qry = (JetUQuery) queriable;
						RptPsqlNameFinder psqlFinder = new RptPsqlNameFinder(
								qry.getPsqlQuery());
						DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder(
								psqlFinder);
						IExpressionBuilder4WhereString preparser = new IExpressionBuilder4WhereString(
								resourceContainer);
						preparser.parser(nameFinder, policy);
						IExpression expression = preparser.getAllExpression();
						if (expression != null) {

							if (this.filterExpression != null) {
								try {
									this.filterExpression = ExpressionToolKit
											.buildAndExpression(
													this.filterExpression,
													expression);
								} catch (ConditionException ex) {
									throw new DSException(2058, ex);
								}
							} else {
								this.filterExpression = (ITupleExpression) expression;
							}
							// Map Name to real name
							this.filterExpression = (ITupleExpression) ExpressionToolKit
									.replaceAllName(
											jdbcConnection.getDatabase(),
											this.filterExpression);
							System.out.println(this.filterExpression
									.toExpString());
							this.filterExpression = (ITupleExpression)ExpressionToolKit.changeParam2Constant(this.filterExpression,
									     sourceQuery
									     .getParameterValues().getParameterDescriptions());
							System.out.println("###"+this.filterExpression
									.toExpString());

						}
					}
				} catch (Exception ex) {
					if (log.isDebugEnabled()) {
						log.debug("Parser where portion string error! : "
								+ policy);
					}
					// Any failure while parsing or combining the policy becomes DSException 2058,
					// and construction stops.
					throw new DSException(2058, ex);
				}
			}
		} else {
			if (incoming != null) {
				// Parameters become constants before parsing, so the SQL part carries literal
				// values.
				ITupleExpression change =(ITupleExpression) ExpressionToolKit.changeParam2Constant(incoming, sourceQuery
				     .getParameterValues().getParameterDescriptions());
				ExpPushDownParser conditionParser = ExpPushDownParser
						.getInstance(change, resourceContainer, connection,
								jdbcConnection.getSupportInfo());
				IExpression localExpression = conditionParser
						.getLocalConditionExpression();
				// The local part of the incoming filter is assigned directly, since it is the
				// first term of filterExpression on this path.
				if (localExpression != null) {
					if (ExpressionToolKit.isTupleExp(localExpression
							.expressionType())) {
						this.filterExpression = (ITupleExpression) localExpression;
					} else {
						assert false : "Unknow expression type!";
					}
				}
				// The incoming filter's SQL part starts the condition; later parts are ANDed onto
				// it.
				condition = conditionParser.getSQLConditionString();
			}

			if (sourceQuery.getFilters() != null) {
				ExpPushDownParser filterParser = ExpPushDownParser.getInstance(
						ExpressionToolKit.changeParam2Constant(sourceQuery.getFilters(),
						     sourceQuery
						     .getParameterValues().getParameterDescriptions()), resourceContainer,
								connection, jdbcConnection.getSupportInfo());
				IExpression localExpression = filterParser
						.getLocalConditionExpression();
				// The query filters' local part is ANDed onto whatever the incoming filter left
				// locally.
				if (localExpression != null) {
					if (ExpressionToolKit.isTupleExp(localExpression
							.expressionType())) {
						if (this.filterExpression != null) {
							try {
								this.filterExpression = ExpressionToolKit
										.buildAndExpression(
												this.filterExpression,
												localExpression);
							} catch (ConditionException ex) {
								throw new DSException(2058, ex);
							}
						} else {
							this.filterExpression = (ITupleExpression) localExpression;
						}
					} else {
						assert false : "Unknow expression type!";
					}
				}
				String tmpCondition = filterParser.getSQLConditionString();
				// A blank SQL part leaves the condition unchanged; when the condition is still
				// blank, the new part becomes it with no parentheses.
				if (!StringTools.isEmptyStringWithTrim(tmpCondition)) {
					if (!StringTools.isEmptyStringWithTrim(condition)) {
						condition = "( " + condition + " ) AND (" + tmpCondition
								+ " )";
					} else {
						condition = tmpCondition;
					}
				}
			}
			String policy = sourceQuery.getPolicy();
			if (!StringTools.isEmptyStringWithTrim(policy)) {
				JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
						sourceQuery.getCatalog(),
						sourceQuery.getDataSourceName(),
						sourceQuery.getQueryName());
				try {

					if (queriable instanceof JetUQuery) {
						JetUQuery qry = (JetUQuery) queriable;
						RptPsqlNameFinder psqlFinder = new RptPsqlNameFinder(
								qry.getPsqlQuery());
						DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder(
								psqlFinder);
						IExpressionBuilder4WhereString preparser = new IExpressionBuilder4WhereString(
								resourceContainer);
						// The policy is parsed to an expression through the query's PSQL names,
						// then split like the other sources.
						preparser.parser(nameFinder, policy);

						ExpPushDownParser policyParser = ExpPushDownParser
								.getInstance(preparser.getAllExpression(),
										resourceContainer, connection,
										jdbcConnection.getSupportInfo());
						String tmpCondition = policyParser
								.getSQLConditionString();
						if (!StringTools.isEmptyStringWithTrim(tmpCondition)) {
							if (!StringTools.isEmptyStringWithTrim(condition)) {
								condition = "( " + condition + " ) AND ("
										+ tmpCondition + " )";
							} else {
								condition = tmpCondition;
							}
						}
						IExpression localExpression = policyParser
								.getLocalConditionExpression();

						// The policy's local part is ANDed onto the local filter, or becomes it
						// when nothing else was left locally.
						if (localExpression != null) {
							if (this.filterExpression != null) {
								try {
									this.filterExpression = ExpressionToolKit
											.buildAndExpression(
													this.filterExpression,
													localExpression);
								} catch (ConditionException ex) {
									throw new DSException(2058, ex);
								}
							} else {
								this.filterExpression = (ITupleExpression) localExpression;
							}
						}
					}
				} catch (Exception ex) {
					if (log.isDebugEnabled()) {
						log.debug("Parser where portion string error! : "
								+ policy);
					}
					// If the policy cannot be parsed, its raw text is ANDed into the SQL condition
					// instead.
					if (!StringTools.isEmptyStringWithTrim(sourceQuery
							.getPolicy())) {
						if (!StringTools.isEmptyStringWithTrim(condition)) {
							condition = "( " + condition + " ) AND ("
									+ sourceQuery.getPolicy() + " )";
						} else {
							condition = sourceQuery.getPolicy();
						}
					}
				}
			}
		}
		if (!StringTools.isEmptyStringWithTrim(condition)) {
			// solveSQL resolves the names in the combined condition against the attribute
			// container before it goes to the engine.
			condition = QueryTransform.solveSQL(sourceQuery,
					attributeContainer, condition);
		}
		if (log.isDebugEnabled() && this.filterExpression != null) {
			log.debug("Filter exp: " + this.filterExpression.toString());
		}
		// Replace all the variant to constant.
		if(this.filterExpression != null) {
			// Parameters are replaced once more on the final filter, whichever path built it.
			this.filterExpression = (ITupleExpression)ExpressionToolKit.changeParam2Constant(this.filterExpression,
				 sourceQuery.getParameterValues().getParameterDescriptions());
		}
		return condition;
	}

	/**
	 * A plain query is one that is not on the object driver, has no user-defined statement, and is
	 * not a procedure, a union, a file query or a user data source. Both branches apply the same
	 * six checks, so xDBPolicy does not change the result.
	 */
	private boolean isPlainQuery(DataSourceQuery dataSourceQuery,
			boolean xDBPolicy) throws DSException {
		boolean result = false;
		if (xDBPolicy) {
			result = !isObjectDriver(dataSourceQuery)
					&& !hasUserDefinedStatement(dataSourceQuery)
					&& !isProcedure(dataSourceQuery)
					&& !hasUnion(dataSourceQuery)
					&& !isFileQuery(dataSourceQuery)
					&& !isUserDataSource(dataSourceQuery);
		} else {
			result = !isObjectDriver(dataSourceQuery)
					&& !hasUserDefinedStatement(dataSourceQuery)
					&& !isProcedure(dataSourceQuery)
					&& !hasUnion(dataSourceQuery)
					&& !isFileQuery(dataSourceQuery)
					&& !isUserDataSource(dataSourceQuery);
		}
		return result;
	}

	/**
	 * "if the query being processed is from UUDS, it is of course a cross-DB
	 * query."
	 *
	 * @param dataSourceQuery
	 * @return
	 */
	private boolean isUserDataSource(DataSourceQuery dataSourceQuery)
			throws DSException {
		// Each of these checks looks up the queriable again through RawDataQueryTools.
		boolean result = false;
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				dataSourceQuery.getCatalog(),
				dataSourceQuery.getDataSourceName(),
				dataSourceQuery.getQueryName());
		if (queriable instanceof JetUUserDataSource) {
			result = true;
		}
		return result;
	}

	private boolean isFileQuery(DataSourceQuery dataSourceQuery)
			throws DSException {
		boolean result = false;
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				dataSourceQuery.getCatalog(),
				dataSourceQuery.getDataSourceName(),
				dataSourceQuery.getQueryName());
		if (queriable instanceof JetUFileQuery) {
			result = true;
		}
		return result;
	}

	private boolean hasUnion(DataSourceQuery dataSourceQuery)
			throws DSException {
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				dataSourceQuery.getCatalog(),
				dataSourceQuery.getDataSourceName(),
				dataSourceQuery.getQueryName());
		if (queriable instanceof JetUQuery) {
			// Only a JetUQuery can hold a union; a non-empty union vector makes this true.
			return ((JetUQuery) queriable).getPsqlQuery().getUnionVector()
					.size() != 0;
		} else {
			return false;
		}
	}

	private boolean isProcedure(DataSourceQuery dataSourceQuery)
			throws DSException {
		boolean result = false;
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				dataSourceQuery.getCatalog(),
				dataSourceQuery.getDataSourceName(),
				dataSourceQuery.getQueryName());
		if (queriable instanceof JetUProcedure) {
			result = true;
		}
		return result;
	}

	/**
	 * Builds a first container from the requested mapping names in this order: database fields,
	 * every parameter, formulas among the names, constant or pass-1 report formulas, then the
	 * query's where formula. buildAttributeContainer uses this container only to learn which
	 * formulas its output depends on.
	 */
	private AttributeContainer collectAttributes(
			DataSourceQuery dataSourceQuery) throws DSException {
		String[] names = dataSourceQuery.getMappingNames();
		JetUUniverse catalog = dataSourceQuery.getCatalog();
		String dataSourceName = dataSourceQuery.getDataSourceName();

		JetUQueriable query = RawDataQueryTools.getJetUQueriable(
				dataSourceQuery.getCatalog(),
				dataSourceQuery.getDataSourceName(),
				dataSourceQuery.getQueryName());
		Hashtable rdbRelationModels = new Hashtable();
		AttributeContainer attributeContainer = new AttributeContainer();
		JetUResourceEntity resource = null;
		for (int j = 0, size = names.length; j < size; j++) {
			resource = catalog.getResourceByName(dataSourceName, null, names[j]);
			if (resource != null) {
				// Computed-column query fields, and the fields of a data object other than a query
				// (a file query's AMOUNT beside a table's), are looked up again with the query name,
				// because the lookup without a query does not give the query-specific resource.
				if (resource instanceof JetUCompColQueryField || !(query instanceof JetUQuery)) {
					resource = catalog.getResourceByName(dataSourceName,
							dataSourceQuery.getQueryName(), names[j]);
				}
				// The shared table collects the relation models that createRdbDataField
				// encounters; this method never reads it back.
				DSDataField rdbField = QueryTransform.createRdbDataField(
						resource, rdbRelationModels);
				// Names that yield no data field are dropped and not reported.
				if (rdbField != null) {
					attributeContainer.add(rdbField);
				}
			}
		}

		ParamDesc[] params = dataSourceQuery.getParameterValues()
				.getParameterDescriptions();
		FormulaMapping fm = null;
		for (ParamDesc param : params) {
			// One mapping is added for every parameter description, whether or not the query
			// refers to it.
			attributeContainer.add(QueryTransform.createParameterMapping(catalog,
					dataSourceName, query, param));
		}
		for (String mappingName : names) {
			resource = catalog.getResourceByName(dataSourceName, null,
					mappingName);
			// Only names that resolve to a JetUFormula become formula mappings; other resources
			// were handled by the first loop.
			if (resource instanceof JetUFormula) {
				fm = QueryTransform.createFormulaMapping((JetUFormula) resource);
				if (log.isDebugEnabled()) {
					fm.dump();
				}
				attributeContainer.add(fm);
			}
		}

		// Add formula which is not need parse :
		for (JetUFormula resouceFormula : (Collection<JetUFormula>) dataSourceQuery
				.getReportFormulas().values()) {
			// Report formulas are added only when they are constant or pass-1, which need no
			// further parsing.
			if (QueryTransform.isConstantFormula(resouceFormula)
					|| QueryTransform.isPass1Formula(resouceFormula)) {
				fm = QueryTransform.createFormulaMapping(resouceFormula);
				attributeContainer.add(fm);
			}

		}

		attributeContainer.setDisplayMappingNames(names);
		if (query instanceof JetUQuery) {
			fm = QueryTransform
					.createFormulaMapping(((JetUQuery) query).getWhereFormula());
			if (fm != null) {
				try {
					// The where formula is stored as the condition "formula = 'true'", so rows are
					// kept only when the formula yields true.
					FormulaImpl reference = new FormulaImpl(fm.getAliasName());
					EqualsImpl operator = new EqualsImpl();
					IConstant constant = new ConstantImpl("");
					constant.setValue("true");
					attributeContainer
							.setWhereFormulaExpression(new BinaryConditionExpressionImpl(
									operator, reference, constant));
					attributeContainer.setWhereFormula(fm);
				} catch (ConditionException ex) {
					// An error building this condition is caught and checked only through an
					// assert, so with assertions off the container simply has no where formula.
					assert false : "Build where formula expression error!";
				}
			}

		}

		return attributeContainer;
	}

	/**
	 * Returns null for a missing or blank where portion; otherwise returns it with names resolved
	 * by solveSQL against the current attribute container.
	 */
	private String solveWherePortion(DataSourceQuery dataSourceQuery)
			throws DSException {
		String wherePortion = dataSourceQuery.getWherePortion();
		String condition = null;
		if (StringTools.isEmptyStringWithTrim(wherePortion)) {
			condition = null;
		} else {
			condition = QueryTransform.solveSQL(dataSourceQuery,
					attributeContainer, wherePortion);
		}
		return condition;
	}

	/**
	 * Alias names of all database fields, in container order; createEngine passes them to
	 * UQueryEngine.createEngine.
	 */
	private Vector dbFieldAliases(AttributeContainer attrContainer)
			throws DSException {
		JDSDataField[] dsfs = attrContainer.getAllDBFields();
		Vector aliasName = new Vector();
		for (JDSDataField dsf : dsfs) {
			aliasName.add(dsf.getAliasName());
		}
		return aliasName;
	}

	/**
	 * Upper-cased parameter names in description order, matching the keys that applyParameters
	 * sets. Assumes size() does not exceed the length of the description array.
	 */
	private Vector parameterNamesUpper(DataSourceQuery dataSourceQuery)
			throws DSException {
		ParameterValueList parameters = dataSourceQuery.getParameterValues();
		Vector upperNames = new Vector();
		for (int i = 0, size = parameters.size(); i < size; i++) {
			upperNames.add(parameters.getParameterDescriptions()[i].getName()
					.toUpperCase());
		}
		return upperNames;
	}

	/**
	 * Asks the engine for its result set under the query's security context and logs the elapsed
	 * milliseconds. Needs an engine from createEngine; after closeResource the engine is null and
	 * this throws UnsupportedOperationException. An SQLException after a successful cancel returns
	 * null instead of 2139, while missing driver classes give 11413 and other errors 2136.
	 */
	private ResultSet fetchResultSet(DataSourceQuery dataSourceQuery)
			throws DSException {
		ResultSet resultSet = null;
		if (engine == null) {
			throw new UnsupportedOperationException();
		}
		try {
			log.debug("###SQLStatement: "
					+ this.fetchMessage.getSqlStatement());
			if (log.isDebugEnabled()) {
			}
			long t1 = System.currentTimeMillis();
			// These two flags bracket the getResultSet call, so fetchMessage shows whether the
			// call started and whether it returned.
			fetchMessage.setBeginGetResultSet(true);
			engine.setSecurityContext(dataSourceQuery.getSecurityContext());
			resultSet = engine.getResultSet();
			fetchMessage.setHasGottenResultSet(true);
			if (log.isInfoEnabled()) {
				log.info(2014, new String[] { System.currentTimeMillis() - t1
						+ "" });
			}
		} catch (SQLException ex) {
			if (!canceled) {
				isError = true;
				throw new DSException(2139,
						new Object[] { ex.getMessage() }, ex);
			} else {
				log.debug("The statement was canceled.");
			}
		} catch (ClassNotFoundException ex) {
			isError = true;
			throw new DSException(11413,
					new Object[] { ex.getMessage() }, ex);
		} catch (Exception ex) {
			isError = true;
			throw new DSException(2136,
					new Object[] { ex.getMessage() }, ex);
		}
		return resultSet;
	}

	/**
	 * Creates the engine and drives it through a fixed order: connection, where portion, user name
	 * and driver config, initialize(), parameters, additional where, then start(). The SQL
	 * statement is recorded in fetchMessage last, after start() has built it.
	 */
	private UQueryEngine createEngine(DataSourceQuery dataSourceQuery)
			throws DSException, CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery,
			CannotFindQuery, SubLinkError {

		// Parse a query for engine
		JetUUniverse catalog = dataSourceQuery.getCatalog();
		String dataSourceName = dataSourceQuery.getDataSourceName();

		Vector paramNamesUpper = parameterNamesUpper(dataSourceQuery);

		// The database field aliases and upper-case parameter names tell the engine which columns
		// and parameters the statement must cover.
		UQueryEngine engine = UQueryEngine.createEngine(catalog, dataSourceName,
				dataSourceQuery.getQueryName(), dbFieldAliases(attributeContainer), paramNamesUpper, null, false);

		// Only a DynamicQuery can override the catalog connection; the type code of its data
		// description chooses how.
		if(dataSourceQuery instanceof DynamicQuery){
			DataDescription description = ((DynamicQuery)dataSourceQuery).getDataDescription();
			// a connection given directly
			if(description.getType() == 1840903){
				engine.setConnection(description.getConnection());
				// A connection supplied by the caller is left open when the engine ends; the other
				// two kinds are closed by the engine.
				engine.setNeedCloseSettingConnection(false);
			}
			// database URL, user, password and driver
			else if(description.getType() == 1959688){
				engine.setConnection(description.getURL(),description.getUsername(),description.getPassword(),description.getDriver());
				engine.setNeedCloseSettingConnection(true);
			}
			// connection described by JNDI properties
			else if(description.getType() == 3933963){
				Properties jndiProperty = description.getJNDI();
				Connection conn = null;
				try{
					// The connection type property selects a JDBC URL or a JNDI data source;
					// naming, SQL and driver errors are traced at level 5 and not rethrown.
					String type = jndiProperty.getProperty("jrs.catalog_connection_type");
		            if (type.equalsIgnoreCase("JDBC")) {
		                conn = ConnectionsBroker
		                        .getConnection((String) jndiProperty.get("jrs.jdbc_url"),
		                                (String) jndiProperty.get("jrs.ds_user"),
		                                (String)jndiProperty.get("jrs.ds_pswd"),
		                                (String) jndiProperty.get("jrs.jdbc_driver"));
		            } else if (type.equalsIgnoreCase("JNDI")) {
		                 conn = ConnectionsBroker
		                 .getJNDIConnection((String) jndiProperty.get("jrs.jndi_datasource"),
                                 (String) jndiProperty.get("jrs.ds_user"),
                                 (String)jndiProperty.get("jrs.ds_pswd"));
		            }
				}catch(NamingException e){
					JRLog.trace(5, e);
				}catch(SQLException e){
					JRLog.trace(5, e);
				}catch(ClassNotFoundException e){
					JRLog.trace(5, e);
				}
				engine.setConnection(conn);
				engine.setNeedCloseSettingConnection(true);
			}
		}
		String wherePortionString = solveWherePortion(dataSourceQuery);
		// The report user name is passed on only when it is not blank.
		if (!StringTools.isEmptyStringWithTrim(dataSourceQuery.getSpecialFields()
				.getUserName().get())) {
			engine.setRptUserName(dataSourceQuery.getSpecialFields().getUserName()
					.get());
		}
		engine.setJdbcDriversConfig(dataSourceQuery.getOption()
				.getjdbcDriversConfig());
		engine.setWherePortionString(wherePortionString);

		// For a user data source of the one class named below, the engine gets the catalog's own
		// JDBC URL, user, password and driver.
		if (engine instanceof UUDSEngine) {
			UUDSEngine tmpEngine = (UUDSEngine) engine;
			if (this.queriable instanceof JetUUserDataSource) {
				JetUUserDataSource uds = (JetUUserDataSource) this.queriable;
				if ("jet.datasource.oracle.OracleProcedureUDS"
						.equals(uds.className.get())) {
					JetUConnection conn = (JetUConnection) this.queriable
							.getDatabase().getConnection();
					if (conn instanceof JetUJDBCConnection) {
						JetUJDBCConnection jdbcConn = (JetUJDBCConnection) conn;
						tmpEngine.setConnection(jdbcConn.url.get(),
								jdbcConn.user.get(), jdbcConn.password.get(),
								jdbcConn.drv.get());
					}
				}
			}

		}
		// Add order by to engine :
		if (this.orderByLists != null && orderByLists[0].size() != 0) {
			engine.setOrderBy(orderByLists[0], orderByLists[1]);
		}
		try {
			// Any initialize failure becomes DSException 2136.
			engine.initialize();
		} catch (Exception ex) {
			isError = true;
			throw new DSException(2136,
					new Object[] { ex.getMessage() }, ex);
		}
		// Parameter values are set after initialize() and before start(), which runs the
		// statement.
		applyParameters(engine, dataSourceQuery);
		// Add additional condition to the where portion of the query string :
		if (!StringTools.isEmptyStringWithTrim(this.additionalWhere)) {
			// The pushed-down condition is attached only when it is not blank.
			engine.setAddtionWhereString(this.additionalWhere);
		}
		try {
			// SQL errors from start() map to 2139 and all other errors to 2136.
			engine.start();
		} catch (SQLException ex) {
			isError = true;
			throw new DSException(2139,
					new Object[] { ex.getMessage() }, ex);
		} catch (Exception ex) {
			isError = true;
			throw new DSException(2136,
					new Object[] { ex.getMessage() }, ex);
		}
		// Add order by to engine :
		if (this.orderByLists != null && orderByLists[0].size() != 0) {
			engine.setOrderBy(orderByLists[0], orderByLists[1]);
		}
		// Recorded after start() so fetchMessage holds the final statement text.
		fetchMessage.setSqlStatement(engine.getSqlStatement());
		return engine;
	}

	/**
	 * Apply the parameters to engine.
	 *
	 * @param engine
	 * @param dataSourceQuery
	 * @throws DSException
	 */
	private void applyParameters(UQueryEngine engine,
			DataSourceQuery dataSourceQuery) throws DSException {
		// Each value is set under its upper-cased name, the same form that parameterNamesUpper
		// gave createEngine. The first invalid value stops the loop with DSException 2137.
		ParameterValueList parameters = dataSourceQuery.getParameterValues();
		ParamDesc[] paramDescs = parameters.getParameterDescriptions();
		try {
			for (int i = 0, size = paramDescs.length; i < size; i++) {
				engine.setParameterValue(paramDescs[i].getName().toUpperCase(),
						parameters.getValue(paramDescs[i]));
			}
		} catch (InvalidParameterException ex) {
			throw new DSException(2137, ex);
		}
	}

	public void close() throws DSException {
		// The relation is closed before the engine is released.
		if (relationData != null) {
			relationData.close();
		}
		closeResource();
	}

	/**
	 * Return the type of this query engine.
	 *
	 * @return int.
	 */
	public int type() {
		// A fixed type code that identifies this kind of query engine.
		return 524288;
	}

	/**
	 * Fetches the rows that construction left for later; it does nothing when loaded is true. The
	 * pool is filled at once and the engine released, while the stream receives the open result
	 * set. Whatever the outcome, the finally marks a pool finished and removes the log indent.
	 */
	public void execute() throws DSException {
		log.indent(logTag);
		if (!loaded) {
			try {
				try {
					rs = fetchResultSet(sourceQuery);
					// the statement was canceled before a result set was returned
					if (rs == null && canceled) {
						return;
					}
				} catch (Exception ex) {
					// A failed fetch still tells a stream it is finished, then reports DSException
					// 2136.
					if (relationData instanceof ResultSetStreamRelationData) {
						((ResultSetStreamRelationData) relationData)
								.appendFinished();
					}
					throw new DSException(2136,
							new Object[] { ex.getMessage() }, ex);
				}
				fetchMessage.setFetchDate(System.currentTimeMillis());
				fetchMessage.setFetchTime(System.currentTimeMillis());
				// Check if need enforce max duration and max rows
				boolean pushDownDuration = false;
				boolean pushDownMaxRows = false;
				if (engine instanceof UProcedureEngine) {
					DbProcedure dbProcedure = ((UProcedureEngine) engine)
							.getDbProcedure();
					pushDownDuration = dbProcedure.isPushDowanDuration();
					pushDownMaxRows = dbProcedure.isPushDowanMaxRows();
				}else {
					DbQuery dbquery = engine.getDBQuery();
					if (dbquery != null) {
						pushDownDuration = dbquery.isPushDowanDuration();
						pushDownMaxRows = dbquery.isPushDowanMaxRows();
					}
				}
				// Collect data :
				if (relationData instanceof Relation4ResultSetPool) {
					Relation4ResultSetPool relation = (Relation4ResultSetPool) relationData;
					relation.setPushDownDuration(pushDownDuration);
					relation.setPushDownMaxRows(pushDownMaxRows);
					relation.fetchData(rs);
					// Every row now sits in the pool, so the engine and its result set are
					// released immediately.
					closeResource();
				} else if (relationData instanceof ResultSetStreamRelationData) {
					ResultSetStreamRelationData stream = (ResultSetStreamRelationData) relationData;
					stream.setPushDownDuration(pushDownDuration);
					stream.setPushDownMaxRows(pushDownMaxRows);
					// Add resultSet to streamingSource :
					try {
						// The stream keeps the engine open while it reads; an error here also
						// marks the stream finished.
						stream.setResultset(this.rs);
					} catch (DSException ex) {
						if (relationData instanceof ResultSetStreamRelationData) {
							((ResultSetStreamRelationData) relationData)
									.appendFinished();
						}
						throw new DSException(2136,
								new Object[] { ex.getMessage() }, ex);
					}
				}
			} catch (DSException ex) {
				// Errors after a successful cancel are logged at debug level and not rethrown.
				if (!canceled) {
					isError = true;
					// readers of the pool get the error, not an empty pool
					if (relationData instanceof Relation4ResultSetPool) {
						((Relation4ResultSetPool) relationData).setError(ex);
					}
					throw ex;
				} else {
					log.debug("The statement was canceled.");
				}
			} finally {
				if (relationData instanceof Relation4ResultSetPool) {
					((Relation4ResultSetPool) relationData).appendFinished();
				}
				log.deIndent(logTag);
			}
		}
	}

	/**
	 * Initialize the logic expression.
	 *
	 * @param logicExp
	 *            the expression need be converted
	 * @throws DSException
	 */
	private void initExpression(IExpression logicExp) throws DSException {
		// A null expression needs no check; otherwise ExpressionInit checks it against the
		// container.
		if (logicExp != null) {
			new ExpressionInit(attributeContainer).check(logicExp);
		}
	}

	/**
	 * Widens the requested mapping names with the database fields and formulas that the output
	 * formulas depend on, ignoring case, and builds the final container from that list. Example:
	 * names [A, F1] where F1 needs fields a and B and formula F2 give [A, F1, B, F2], since a
	 * matches A. Display names stay the originally requested ones.
	 */
	private AttributeContainer buildAttributeContainer(DataSourceQuery sourceQuery)
			throws DSException {
		AttributeContainer attributeContainer = collectAttributes(sourceQuery);
		JetUUniverse catalog = sourceQuery.getCatalog();
		String dataSourceName = sourceQuery.getDataSourceName();
		String[] mappingNames = sourceQuery.getMappingNames();
		// The first container from collectAttributes serves only to supply these output formula
		// names.
		String[] outputDependents = attributeContainer
				.getOutputFunctionMappingNames();

		// get formulas depends
		FormulaEnvTools fet = new FormulaEnvTools(
				outputDependents,
				new FormulaFetcher4Universe(catalog, dataSourceName,
						RawDataQueryTools
								.getReportDefineJetRptFormulas(sourceQuery)));
		String[] allNeedDBFieldNames = fet.getAllNeedDbFieldMappingNames();
		String[] allNeedFormulaNames = fet.getAllNeedFormulaMappingNames();

		List<String> allMappingNames = new ArrayList<String>();
		for (String mName : mappingNames) {
			allMappingNames.add(mName);
		}
		String aName = null;
		for (int i = 0, size = allNeedDBFieldNames.length; i < size; i++) {
			aName = allNeedDBFieldNames[i];
			boolean isHas = false;
			for (int j = 0; j < allMappingNames.size(); j++) {
				if (aName.equalsIgnoreCase(allMappingNames.get(j))) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				allMappingNames.add(allNeedDBFieldNames[i]);
			}
		}
		for (int i = 0, size = allNeedFormulaNames.length; i < size; i++) {
			aName = allNeedFormulaNames[i];
			boolean isHas = false;
			for (int j = 0; j < allMappingNames.size(); j++) {
				if (aName.equalsIgnoreCase(allMappingNames.get(j))) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				allMappingNames.add(allNeedFormulaNames[i]);
			}
		}
		AttributeContainer attrContainer = buildContainer(
				sourceQuery,
				allMappingNames
						.toArray((String[]) SFT.ZERO_STRING_ARRAY));
		attrContainer.setDisplayMappingNames(sourceQuery.getMappingNames());
		// Tells the container whether the query runs on the object driver.
		if (isObjectDriver(sourceQuery)) {
			attrContainer.setIsOOJDBC(true);
		} else {
			attrContainer.setIsOOJDBC(false);
		}
		if (hasUserDefinedStatement(sourceQuery)) {
			JetUConnection connection = catalog.getDatabase(dataSourceName)
					.getConnection();
			// For user-defined SQL, the qualify option comes from the connection's qualified-name
			// pattern.
			attrContainer.setQlfOpt(connection.getQualifiedNamePattern());
			attrContainer.setUserDefineSQLStatement(true);
		} else {
			attrContainer.setUserDefineSQLStatement(false);
		}
		return attrContainer;
	}

	/**
	 * True only for a JetUQuery whose PSQL definition has a non-blank user-defined statement. A
	 * query on the object driver always gives false; this test compares
	 * getConnectionInfo().getDriver() exactly, while isObjectDriver compares getJdbcDriver()
	 * ignoring case.
	 */
	private boolean hasUserDefinedStatement(DataSourceQuery sourceQuery)
			throws DSException {
		boolean result = false;
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				sourceQuery.getCatalog(), sourceQuery.getDataSourceName(),
				sourceQuery.getQueryName());
		if (queriable instanceof JetUQuery) {
			JetUQuery query = (JetUQuery) queriable;
			JetUConnection conn = query.getDatabase().getConnection();
			if ((conn instanceof JetUJDBCConnection)
					&& "com.mirevo.jdbc.obj.ObjectDriver"
							.equals(((JetUJDBCConnection) conn)
									.getConnectionInfo().getDriver())) {
				return false;
				// objectDriver doesn't support user defined sql statement.
			}
			String userDefinedQueryString = query.getPsqlQuery()
					.getUserDefinedQueryStmt();
			result = !StringTools
					.isEmptyStringWithTrim(userDefinedQueryString);
		}
		return result;
	}

	/**
	 * True when the queriable's connection is JDBC and its driver class name equals the object
	 * driver name, ignoring case.
	 */
	private boolean isObjectDriver(DataSourceQuery sourceQuery)
			throws DSException {
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
				sourceQuery.getCatalog(), sourceQuery.getDataSourceName(),
				sourceQuery.getQueryName());
		JetUConnection conn = queriable.getDatabase().getConnection();
		if ((conn instanceof JetUJDBCConnection)
				&& ((JetUJDBCConnection) conn).getJdbcDriver()
						.equalsIgnoreCase("com.mirevo.jdbc.obj.ObjectDriver")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the final container from the widened name list, while the display names stay the
	 * requested ones. It adds database fields, then fields the filter refers to directly or
	 * through its formulas, parameters, formulas in the list, constant or pass-1 report formulas,
	 * the filter's formulas and their dependencies, and the where formula. Last, it registers
	 * every relation model collected along the way.
	 */
	private AttributeContainer buildContainer(DataSourceQuery sourceQuery,
			String[] mappingNames) throws DSException {
		String[] names = sourceQuery.getMappingNames(); //name is mapping name in catalog.
		JetUUniverse catalog = sourceQuery.getCatalog();
		String dataSourceName = sourceQuery.getDataSourceName();

		Hashtable rdbRelationModels = new Hashtable();
		AttributeContainer attributeContainer = new AttributeContainer();

		JetUResourceEntity resource = null;
		// Add all exist DB field entry :
		JetUQueriable query = RawDataQueryTools.getJetUQueriable(
				sourceQuery.getCatalog(), sourceQuery.getDataSourceName(),
				sourceQuery.getQueryName());
		// The query's own filters, not the incoming filter; only fields and formulas they need are
		// added here.
		IExpression filterExpression = sourceQuery.getFilters();
		for (int j = 0, size = mappingNames.length; j < size; j++) {
			resource = catalog.getResourceByName(dataSourceName, null, mappingNames[j]); //Mapping Catalog to get the data field.
			if (resource != null) {
				// as in collectAttributes: a data object other than a query has its own fields
				if (resource instanceof JetUCompColQueryField || !(query instanceof JetUQuery)) {
					resource = catalog.getResourceByName(dataSourceName,
							sourceQuery.getQueryName(), mappingNames[j]);
				}
				DSDataField rdbField = QueryTransform.createRdbDataField(
						resource, rdbRelationModels);
				//If the resource is exist in catalog then, add it to attribute container. or ignore it.
				if (rdbField != null) {
					attributeContainer.add(rdbField);
				}
			}
		}

		String[] filterDependents = null;
		FormulaEnvTools filterEnvTool = null;
		if (filterExpression != null) {
			String[] dependentDBFieldNames = ExpressionToolKit
					.getDependentRefNames(filterExpression);

			if (dependentDBFieldNames != null) {
				for (int j = 0, length = dependentDBFieldNames.length; j < length; j++) {
					// Fields already in the container are skipped; names from the filter are
					// looked up without the query name.
					if (attributeContainer
							.getElementByAliasName(dependentDBFieldNames[j]) == null) {
						resource = catalog.getResourceByName(dataSourceName,
								null, dependentDBFieldNames[j]);
						if (resource != null) {
							DSDataField rdbField = QueryTransform
									.createRdbDataField(resource,
											rdbRelationModels);
							if (rdbField != null) {
								attributeContainer.add(rdbField);
							}
						}
					}
				}
			}

			String[] dependentDBFieldNames2 = null;
			// Formula names in the filter; the tool resolves which database fields and formulas
			// they need in turn.
			filterDependents = ExpressionToolKit.getDependentForNames(filterExpression);
			if (filterDependents != null) {
				filterEnvTool = new FormulaEnvTools(filterDependents,
						new FormulaFetcher4Universe(catalog, dataSourceName,
								RawDataQueryTools
										.getReportDefineJetRptFormulas(sourceQuery)));
				dependentDBFieldNames2 = filterEnvTool
						.getAllNeedDbFieldMappingNames();
			}
			if (dependentDBFieldNames2 != null) {
				for (int j = 0, length = dependentDBFieldNames2.length; j < length; j++) {
					if (attributeContainer
							.getElementByAliasName(dependentDBFieldNames2[j]) == null) {
						resource = catalog.getResourceByName(dataSourceName,
								null, dependentDBFieldNames2[j]);
						if (resource != null) {
							DSDataField rdbField = QueryTransform
									.createRdbDataField(resource,
											rdbRelationModels);
							if (rdbField != null) {
								attributeContainer.add(rdbField);
							}
						}
					}
				}
			}

		}

		ParameterValueList pvl = sourceQuery.getParameterValues();
		FormulaMapping fm = null;
		// Parameters are added only when a non-empty list exists; collectAttributes does not make
		// that check.
		if (pvl != null && pvl.size() > 0) {
			ParamDesc[] pds = pvl.getParameterDescriptions();
			for (ParamDesc pd : pds) {
				attributeContainer.add(QueryTransform.createParameterMapping(catalog,
						dataSourceName, query, pd));
			}
		}

		// Add formulas that need format :
		for (String name : mappingNames) {
			resource = catalog.getResourceByName(dataSourceName, null, name);
			if (resource instanceof JetUFormula) {
				fm = QueryTransform.createFormulaMapping((JetUFormula) resource);
				fm.dump();
				attributeContainer.add(fm);
			}
		}

		// Add formula which is not need parse :
		for (JetUFormula resouceFormula : (Collection<JetUFormula>) sourceQuery
				.getReportFormulas().values()) {
			if (QueryTransform.isConstantFormula(resouceFormula)
					|| QueryTransform.isPass1Formula(resouceFormula)) {
				fm = QueryTransform.createFormulaMapping(resouceFormula);
				attributeContainer.add(fm);
			}
		}

		// filterEnvTool is always created when filterDependents is non-null, so it can be
		// dereferenced below.
		if (filterExpression != null && filterDependents != null) {
			for (int j = 0, size = filterDependents.length; j < size; j++) {
				if (attributeContainer
						.getElementByAliasName(filterDependents[j]) == null) {
					resource = catalog.getResourceByName(dataSourceName, null,
							filterDependents[j]);
					if (resource instanceof JetUFormula
							&& attributeContainer
									.getElementByAliasName(filterDependents[j]) == null) {
						fm = QueryTransform.createFormulaMapping((JetUFormula) resource);
						if (log.isDebugEnabled()) {
							fm.dump();
						}
						attributeContainer.add(fm);
					}
				}
			}

			// Formulas that the filter's formulas depend on, added when not already present.
			String[] tmpNames = filterEnvTool.getAllNeedFormulaMappingNames();
			if (tmpNames != null) {
				for (int j = 0, size = tmpNames.length; j < size; j++) {
					if (attributeContainer.getElementByAliasName(tmpNames[j]) == null) {
						resource = catalog.getResourceByName(dataSourceName,
								null, tmpNames[j]);
						if (resource instanceof JetUFormula
								&& attributeContainer
										.getElementByAliasName(tmpNames[j]) == null) {
							fm = QueryTransform
									.createFormulaMapping((JetUFormula) resource);
							if (log.isDebugEnabled()) {
								fm.dump();
							}
							attributeContainer.add(fm);
						}
					}
				}
			}
		}

		if (query instanceof JetUQuery) {
			fm = QueryTransform
					.createFormulaMapping(((JetUQuery) query).getWhereFormula());
			if (fm != null) {
				try {
					FormulaImpl reference = new FormulaImpl(fm.getAliasName());
					EqualsImpl operator = new EqualsImpl();
					IConstant constant = new ConstantImpl("");
					constant.setValue("true");
					attributeContainer
							.setWhereFormulaExpression(new BinaryConditionExpressionImpl(
									operator, reference, constant));
					attributeContainer.setWhereFormula(fm);
				} catch (ConditionException ex) {
					assert false : "Build where formula expression error!";
				}
			}
		}

		// Add all relation model :
		Enumeration keys = rdbRelationModels.keys();
		String key = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			attributeContainer.addRelationModelFromParse(key,
					(RdbRelationModel) rdbRelationModels.get(key));
		}

		attributeContainer.setDisplayMappingNames(names);
		return attributeContainer;
	}

	/**
	 * Update attribute container.
	 *
	 * @param query
	 * @param engine
	 * @param attributeContainer
	 * @throws DSException
	 */
	public static void updateAttributeContainer(JetUQueriable query,
			UQueryEngine engine, AttributeContainer attributeContainer)
			throws DSException {

		// Writes each attribute's column index in the engine's result set. It must run after the
		// engine exists, because getColDescs comes from the engine.
		if (engine instanceof UUDSEngine) {
			if (query instanceof JetUUserDataSource) {
				JetUUserDataSource uds = (JetUUserDataSource) query;
				// When the user data source specifies its own metadata, the container is left
				// unchanged. Otherwise each field index is set to -1 so that columns are matched
				// by name, not by table (qualify option -1: the data source is no table).
				if (uds.isSpecifyMetaData()) {
					return;
				}
				attributeContainer.setUserDefineSQLStatement(true);
				attributeContainer.setQlfOpt(-1);
				JDSDataField[] dsfs = attributeContainer.getAllDBFields();
				for (int i = 0; i < dsfs.length; i++) {
					if (dsfs[i] instanceof RdbDataField) {
						((RdbDataField) dsfs[i]).setFieldIndex(-1);
					}
				}
				return;
			}
			// A user data source engine on any other queriable leaves the container unchanged.
			return;
		} else if ((engine instanceof UFileQueryEngine)
				|| (engine instanceof UProcedureEngine)
				|| attributeContainer.isUserDefineSQLStatement()) {
			// File queries, procedures and user-defined SQL keep the indexes they already have.
			return;
		}
		JRColDesc[] descs = engine.getColDescs();
		// Loop starts at 1, so descs[0] is never mapped; a matched column gets its own place in
		// the statement. Example: descs named X, A, B, C where only A and C are attributes gives
		// A index 2 and C index 4.
		for (int i = 1, len = descs.length; i < len; i++) {
			// Columns are matched to attributes by alias name; columns with no attribute and
			// attributes of other kinds are left alone.
			JAttribute attr = attributeContainer.getElementByAliasName(descs[i]
					.getColName());
			if (attr instanceof DSDataField) {
				DSDataField dsf = (DSDataField) attr;
				dsf.setFieldIndex(i);
			} else if (attr instanceof JFieldMapping) {
				JFieldMapping fieldMapping = (JFieldMapping) attr;
				fieldMapping.setFieldIndex(i);
			}
		}

	}

	/**
	 * Releases the engine at most once: clearMem, then end, where an SQLException is only logged
	 * at debug level. The engine reference is cleared on every call, so later fetches throw and
	 * cancel() skips the database cancel.
	 */
	public void closeResource() throws DSException {
		if (this.engine != null) {
			if (!closed) {
				closed = true;
				engine.clearMem();
				try {
					engine.end();
				} catch (SQLException ex) {
					if (log.isDebugEnabled()) {
						log.debug("Close ResultSet Error ! " + ex.getMessage());
					}
				}
			}
		}
		engine = null;
	}

	/**
	 * Returns null before any result set exists and the cached names once they are set. For a user
	 * data source, each result column (JDBC positions start at 1) is matched to a field by column
	 * name, ignoring case, and the field's resource name is looked up in the resource container.
	 * On a hit, the container's current mapping name is added. Example: column amt matching field
	 * AMT with resource Amount adds the mapping name found for Amount. Other queriables give an
	 * empty array.
	 */
	public String[] getUDSMappingNames() throws DSException {
		if (this.rs == null) {
			return null;
		}

		if (!StringTools.isEmptyStringArray(this.cancelMappingNames)) {
			return cancelMappingNames;
		}
		try {
			List mappingNames = new ArrayList();
			JetUQueriable queriable = RawDataQueryTools
					.getJetUQueriable(sourceQuery);
			if (queriable instanceof JetUUserDataSource) {
				JetUUserDataSource uds = (JetUUserDataSource) queriable;
				Vector fields = uds.getColumns();
				ResultSetMetaData rSetMetaData = this.rs.getMetaData();

				int len = rSetMetaData.getColumnCount();
				String columnName = null;
				String finded = null;
				for (int i = 0; i < len; i++) {
					columnName = rSetMetaData.getColumnName(i + 1);
					finded = findColName(columnName, fields);
					if (!StringTools.isEmptyStringWithTrim(finded)) {
						if (resourceContainer.containsIgnoreCase(finded)) {
							mappingNames.add(resourceContainer
									.getCurrentMappingName());
						}
					}
				}

			}
			return (String[]) mappingNames.toArray(SFT.ZERO_STRING_ARRAY);
		} catch (SQLException ex) {
			// Metadata errors become DSException 2086.
			throw new DSException(2086, ex);
		}

	}

	/**
	 * Returns the resource name of the first field whose column name equals cn, ignoring case, or
	 * "" when none does.
	 */
	private String findColName(String cn, List fields) {
		for (int i = 0; i < fields.size(); i++)
			if (cn.equalsIgnoreCase(((JetUUDSField) fields.get(i)).colName
					.get()))
				return ((JetUUDSField) fields.get(i)).getResourceName();
		return "";
	}

	/**
	 * Stops the query on two levels. The relation is cancelled first, through cancelListener under
	 * its monitor, or directly when no listener was registered. The procedure or DbQuery is
	 * cancelled next, and its result becomes `canceled`. Once closeResource has cleared the
	 * engine, the database step is skipped and `canceled` keeps its value.
	 */
	public void cancel(CancelEvent event) throws DSException {
		// Stored before anything else so the event is available even if cancelling the relation
		// throws.
		cancelEvent = event;
		if (cancelListener != null) {
			try {
				synchronized (cancelListener) {
					cancelListener.cancel(event);
				}
			} catch (DSException ex) {
				if (log.isDebugEnabled()) {
					log.debug("Cancel relation data error occurs!");
				}
				throw ex;
			}
		} else {
			if (relationData instanceof Relation4ResultSetPool) {
				((Relation4ResultSetPool) relationData).cancel(event);
			}
			if (relationData instanceof ResultSetStreamRelationData) {
				((ResultSetStreamRelationData) relationData).cancel(event);
			}
		}
		if (engine instanceof UProcedureEngine) {
			canceled = ((UProcedureEngine) engine).getDbProcedure().cancel();
		} else if (engine != null) {
			DbQuery dbquery = engine.getDBQuery();
			if (dbquery != null) {
				canceled = dbquery.cancel(event);
			}
		}
	}
}
