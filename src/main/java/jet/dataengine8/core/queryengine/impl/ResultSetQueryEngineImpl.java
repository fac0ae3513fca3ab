/*
 * Runs a dynamic query whose rows come either from a ResultSet handed out by
 * DyQueryResultSetFactory or from a UQueryEngine that the factory creates, and loads those rows
 * into relation data. Construction does all setup: it picks the source from the query info type,
 * builds filter and sort expressions, builds either a zero-row fake relation or the real one, and
 * registers pool or stream relations as cancel listeners. execute() then fills a
 * Relation4ResultSetPool from the result set, opening it from the engine if needed, and releases
 * the result set and factory in a finally step. The resultSet field is shared by construction,
 * execute and closeResource, so each opens, reads or closes it in turn.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.ResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.formula.JavaFormula;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

public class ResultSetQueryEngineImpl extends ADynamicQueryEngine implements
		ResultSetQueryEngine {
	/**
	 * Holds the direct result set, or the engine's wrapped one after openResultSet; set back to
	 * null once closed, so later code can tell it must be opened again.
	 */
	private ResultSet resultSet;  

	/**
	 * True when init stored a UQueryEngine in engine rather than a ResultSet; buildRelationData
	 * takes its first branch on this flag.
	 */
	private boolean fromQueryEngine;

	/**
	 * Creates the source in init; closeResource closes it and sets it to null, so a repeated close
	 * skips it.
	 */
	private DyQueryResultSetFactory resultSetFactory;

	private AttributeContainer attributeContainer;
	
	private JavaFormula javaFormula;

	private ISetExpression sortExpression;

	private ITupleExpression filterExpression;

	/**
	 * False on the plain-engine path, true where the pool is given the result set in its
	 * constructor.
	 */
	private boolean swapped;

	public ResultSetQueryEngineImpl(UDCatQueryInfo catQueryInfo, Vector[] paramValuess)
			throws DSException {
		super(catQueryInfo);
		init(catQueryInfo, paramValuess);
	}

	public ResultSetQueryEngineImpl(ResultSetQueryInfo queryInfo, Vector[] paramValuess)
			throws DSException {
		super(queryInfo);
		init(queryInfo, paramValuess);
	}
	
	/**
	 * Both constructors funnel here, so the same setup order holds for catalog and result-set
	 * query infos.
	 */
	private void init(DynamicQueryInfo queryInfo, Vector[] paramValuess) throws DSException{
		resultSetFactory = new DyQueryResultSetFactory(log);
		fetchMessage.setSqlStatement(queryInfo.getSqlStatement()); 
		attributeContainer = queryInfo.getAttributeContainer();
		
		// Fails fast, because createMetaData and buildRelationData both read the container.
		if (attributeContainer == null) {
			throw new IllegalStateException("att container was null");
		}
		
		try {
			if (queryInfo instanceof UDCatQueryInfo) {
				UDCatQueryInfo catQueryInfo = (UDCatQueryInfo) queryInfo;
				// The case lists split query types into direct result sets and query-engine
				// sources; a type in neither list leaves both resultSet and engine unset.
				switch (catQueryInfo.queryInfoType()) {
				case 147456:
				case 1196032:
					resultSet = resultSetFactory.getResultSet(catQueryInfo,
							paramValuess);
					
					if (resultSet == null) {
						throw new IllegalStateException("result set was null");
					}
					
					fromQueryEngine = false;
					break;
				case 2244608:
				case 4341760:
				case 67256320:
					engine = resultSetFactory.getQueryEngine(
							catQueryInfo, paramValuess);
					// For catalog queries the container is updated against the queriable found by
					// data source and query name; the ResultSetQueryInfo branch passes null in
					// that place.
					ProductQueryEngineImpl.updateAttributeContainer(catQueryInfo
							.getCatlogObj().getQueriableByResourceName(
									catQueryInfo.getDataSourceName(),
									catQueryInfo.getQueryName()), engine,
							attributeContainer);
					fromQueryEngine = true;
					break;
				}
			} else if (queryInfo instanceof ResultSetQueryInfo) {
				ResultSetQueryInfo rsQueryInfo = (ResultSetQueryInfo) queryInfo;
				switch (rsQueryInfo.queryInfoType()) {
				case 81920:
					resultSet = resultSetFactory.getResultSet(rsQueryInfo,
							paramValuess);
					
					if (resultSet == null) {
						throw new IllegalStateException("result set was null");
					}
					
					fromQueryEngine = false;
					break;
				case 1130496:
				case 2179072:
				case 134299648:
					engine = resultSetFactory.getQueryEngine(rsQueryInfo,
							paramValuess);
					ProductQueryEngineImpl.updateAttributeContainer(null,
							engine, attributeContainer);
					fromQueryEngine = true;
					break;
				}
			}
		} catch (DSException e) {
			// Marks the engine broken before the exception leaves the constructor.
			setBreakDown(true);
			throw e;
		}

		javaFormula = queryInfo.getJavaFormula(); 
		if (javaFormula == null) {
			log.debug("java formula was null");
		} 
		filterExpression = getFilterExpression(queryInfo.getLocalConditionsExpression());
		
		sortExpression = getSetExpression(queryInfo.getLocalSortExpression());
	

		// A no-record option yields a zero-row fake relation and skips buildRelationData
		// altogether.
		if (queryInfo.getOptions().isNoRecrod())
			relationData = createFakeRelationData(queryInfo);
		else
			relationData = buildRelationData(queryInfo, createMetaData(queryInfo).getAttributes());

		// Pool and stream relations are the two kinds registered for cancellation; a fake relation
		// or other kind gets no listener.
		if (!(relationData instanceof Relation4ResultSetPool)) {
			if (relationData instanceof ResultSetStreamRelationData) {
				setCancelListener((ResultSetStreamRelationData) relationData);
			}
		} else {
			setCancelListener((Relation4ResultSetPool) relationData);
		}
	}

	/**
	 * Closes the result set first, then the factory under its own lock; a second call finds both
	 * fields null and does nothing.
	 */
	public synchronized void closeResource() throws DSException {

		closeResultSet();
		if (resultSetFactory != null) {
			synchronized (resultSetFactory) {
				resultSetFactory.close();
				resultSetFactory = null;
			}
		}

	}

	/**
	 * Wraps the engine's result set together with the engine; on any failure it ends the engine,
	 * ignoring an SQLException from that, and reports DSException 2136.
	 */
	private ResultSet openResultSet(UQueryEngine queryEngine) throws DSException {
		ResultSet jRs;
		try {
			jRs = new DynamicQueryResultSet(queryEngine.getResultSet(),
					queryEngine);
		} catch (Exception e) {
			try {
				queryEngine.end();
			} catch (SQLException se) {
			}
			throw new DSException(2136, e);
		}

		return jRs;
	}

	private void closeResultSet() throws DSException {
		try {
			if (resultSet != null) {
				synchronized (resultSet) {
					try {
						resultSet.close();
					} catch (SQLException e) {
						throw new IllegalStateException(
								"result set has been closed illegally.");
					}
					// For this query type the result set came from an external runner object,
					// which gets it back after closing; the cast relies on queryInfo being a
					// JRExternalRunnerQueryInfo.
					if (queryInfo.queryInfoType() == 1196032)
						((JRExternalRunnerQueryInfo) queryInfo)
								.getExternalObj().releaseResultSet(resultSet);
					resultSet = null;
				}
			}
		} catch (SQLException e) {
			// An SQLException from the release step becomes DSException 2615; one from close
			// itself became an IllegalStateException above.
			throw new DSException(2615, new Object[] {
					"close result set error", }, e);
		}
	}

	/**
	 * Only a Relation4ResultSetPool is filled here; for any other relation kind execute only logs,
	 * stamps the fetch times and flips isFinished.
	 */
	public void execute() throws DSException {
		log
				.info(2615, new Object[] { "DYQ resultSet query engine start running", });
		isFinished = false;
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			try {
				// A cancellation found at start is logged and swallowed, so the run continues.
				tryCanceled();
			} catch (DSException dsException) {
				log.info(2617, new Object[] {
						"constant formula execute canceled", });
			}
		if (relationData instanceof Relation4ResultSetPool) {
			Relation4ResultSetPool relation = (Relation4ResultSetPool) relationData;
			try {
				// The plain-engine pool path leaves resultSet null during construction, so it is
				// opened here just before fetching.
				if (resultSet == null)
					resultSet = openResultSet(engine);
				relation.fetchData(resultSet);
			} catch (DSException e) {
				log.error(2618,
						new Object[] { "resultSet query engine interrupted by dsexception!" },
						e);
				throw e;
			} finally {
				// Runs on success and failure alike: marks the pool complete, then closes the
				// result set and factory.
				relation.appendFinished();
				closeResource();
			}
		}
		isFinished = true;
	}

	/**
	 * Builds a zero-row relation from the metadata and records an empty fetch, with start and end
	 * stamped at the same moment and 0 records.
	 */
	private IRelationData createFakeRelationData(DynamicQueryInfo queryInfo) throws DSException {

		IRelationData fakeRelationData = null;
		try {
			fakeRelationData = new FakeRelationData("",
					0, createMetaData(queryInfo));
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setTotalFetchedRecord(0L);
		} catch (DSException e) {
			throw e;
		}

		return fakeRelationData;
	}

	/**
	 * With bind info the columns come from the container's display mapping names; otherwise they
	 * are read from resultSet, so that branch needs it already open.
	 */
	private RelationMetaData createMetaData(DynamicQueryInfo queryInfo) throws DSException {
		if (queryInfo.hasBindInfo())
			return RelationMetaDataFactory.create("", queryInfo
					.getAttributeContainer().getDisplayMappingNames(),
					queryInfo.getAttributeContainer());
		return RelationMetaDataFactory.create("", resultSet, queryInfo
				.getAttributeContainer());
	}

	/**
	 * Three paths: a non-UUDS engine without user-defined SQL defers fetching unless sorting is
	 * needed; a UUDS engine or user-defined SQL opens and loads rows now; a direct result set is
	 * wrapped in a pool that execute fills. Cancellation is checked before and after.
	 */
	private IRelationData buildRelationData(DynamicQueryInfo queryInfo,
			JAttribute[] fieldDefs) throws DSException {

		RelationMetaData relationMetaData;
		RelationOption relationOption;
		tryCanceled();

		long startTime = 0;

		if (fromQueryEngine) {
			if (!(engine instanceof UUDSEngine)
					&& !attributeContainer.isUserDefineSQLStatement()) {
				relationMetaData = RelationMetaDataFactory.create("",
						resultSet, attributeContainer);
				relationOption = new RelationOption(queryInfo.getOptions(),
						relationMetaData.getAttributes(), specialFields);
				if (queryInfo.getOptions().isFastPass()) {
					relationData = new ResultSetStreamRelationData(
							filterExpression, javaFormula, attributeContainer,
							queryInfo.getConstantFormulaValues(),
							relationOption, false, fetchMessage);
				} else {
					// Sorting needs every row up front: they are prefetched into a pool and the
					// sorted relation from RelationConditionTool replaces it.
					if (sortExpression != null) {
						resultSet = openResultSet(engine);
						if (resultSet != null) {
							Relation4ResultSetPool prefetchRelationData = new Relation4ResultSetPool(
									filterExpression, queryInfo.getJavaFormula(), attributeContainer, relationOption, queryInfo.getConstantFormulaValues(), fetchMessage);
							prefetchRelationData.fetchData(resultSet);
							relationData = RelationConditionTool.getInstance(
									sortExpression, attributeContainer,
									queryInfo.getJavaFormula(), specialFields)
									.doAction(prefetchRelationData);
						}
					} else {
						// Empty pool; execute opens the result set and fills it.
						relationData = new Relation4ResultSetPool(filterExpression, queryInfo.getJavaFormula(), attributeContainer, relationOption, queryInfo.getConstantFormulaValues(), fetchMessage);
					}
				}
				swapped = false;
			} else {
				// If the opened result set is null the relation falls back to a zero-row fake, and
				// swapped stays unchanged.
				resultSet = openResultSet(engine);
				if (resultSet == null) {
					relationData = createFakeRelationData(queryInfo);
				} else {
					relationMetaData = RelationMetaDataFactory.create("",
							resultSet, attributeContainer);
					relationOption = new RelationOption(queryInfo.getOptions(),
							relationMetaData.getAttributes(), specialFields); 
					if (queryInfo.getOptions().isFastPass()) {
						relationData = new ResultSetStreamRelationData(
								filterExpression, queryInfo.getJavaFormula(),
								attributeContainer,
								queryInfo.getConstantFormulaValues(),
								relationOption, false, fetchMessage);

						((ResultSetStreamRelationData) relationData)
								.setResultset(resultSet);
					} else {
						if (log.isDebugEnabled()) {
							startTime = System.currentTimeMillis();
						}
						// Passing the result set with true to the constructor, then calling
						// fetchData(), loads rows during construction; the debug timing covers
						// only the constructor.
						relationData = new Relation4ResultSetPool(
								resultSet, filterExpression, queryInfo
										.getJavaFormula(), attributeContainer,
								relationOption, queryInfo
										.getConstantFormulaValues(), true,
								fetchMessage);
						if (log.isDebugEnabled()) {
							log.debug("Fetch ResultSet Time for swap :"
									+ (System.currentTimeMillis() - startTime)
									+ " ms");
						}
						((Relation4ResultSetPool) relationData).fetchData();

						// Sorting, when asked for, runs on the already loaded pool and replaces
						// relationData with its result.
						if (sortExpression != null) {
							relationData = RelationConditionTool.getInstance(
									sortExpression, attributeContainer,
									queryInfo.getJavaFormula(), specialFields)
									.doAction(relationData);
						}

					}
					swapped = true;
				}
			}

		} else {

			// Direct result set path: the pool gets flag false and no fetch happens here; execute
			// calls fetchData with the same result set.
			relationMetaData = RelationMetaDataFactory.create("", resultSet,
					attributeContainer);
			relationOption = new RelationOption(queryInfo.getOptions(),
					relationMetaData.getAttributes(), specialFields);
			relationData = new Relation4ResultSetPool(resultSet, filterExpression, queryInfo.getJavaFormula
					(), attributeContainer, relationOption, queryInfo.getConstantFormulaValues(), false, fetchMessage);
			swapped = true;
		}
		// A second cancellation check after any prefetch or sort, which may take long.
		tryCanceled();
		return relationData;
	}

	public int type() {
		return 262400;
	}

}
