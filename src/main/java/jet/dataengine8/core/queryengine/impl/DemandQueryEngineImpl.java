/*
 * Builds the relation data that hands a query's rows to the engine core, choosing between an empty
 * metadata-only result, a streaming reader when fast pass is set, and a pooled reader that a local
 * sort may wrap. For one query info type the constructor runs the query itself and marks the
 * engine prepared; for the others execute() must be called afterwards to get the ResultSet through
 * ResultSetTools and feed it to the chosen relation data, ending with appendFinished. The result
 * set and tools are shared with closeResource() and cancel(), which synchronize on the object they
 * act on. closeResource() releases them once, and the pool is given this engine as its
 * close-resource listener.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;

/**
 * Responsible for getting data from ResultSet, and put these data in
 * RelationData object in order to provide formatted data for engine core.
 */
public class DemandQueryEngineImpl extends AQueryEngine implements
		DemandQueryEngine {

	/**
	 * Rows the relation data reads; set in the constructor or in execute(), and closed and nulled
	 * by closeResource().
	 */
	private ResultSet resultSet = null;
	/**
	 * Runs the query under the option's max-duration and max-rows limits; kept so closeResource()
	 * can close it and cancel() can reach it when no relation data listener exists.
	 */
	private ResultSetTools resultSetTools = null;
	/**
	 * Relation data that receives cancel requests first; while it is null, cancel() falls back to
	 * resultSetTools.
	 */
	protected JCancelListener cancelListener;
	/**
	 * True once the constructor has produced the data, which turns execute() into a no-op.
	 */
	private boolean prepared = false;
	/**
	 * Set only in cancel() from resultSetTools.wasCanceled(); the catch blocks use it to log
	 * exceptions raised after a cancel instead of reporting them as errors.
	 */
	private boolean canceled = false;
	/**
	 * Makes closeResource() run once; later calls, such as close() after an earlier release,
	 * return at once.
	 */
	private boolean resourceClosed = false;

	/**
	 * Prepares the relation data for the given query info.
	 *@param info is given DemandQueryInfo.
	 */
	public DemandQueryEngineImpl(DemandQueryInfo info) {
		super(info);
		// Start of the elapsed time logged with message 25001 when construction ends.
		long startTime = System.currentTimeMillis();
		try {
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			DemandQueryInfo qinfo = (DemandQueryInfo) queryInfo;
			QueryOption qoption = qinfo.getOptions();
			// No query runs here: relationData becomes a FakeRelationData with zero rows, whose
			// metadata comes from the attribute container alone, and the fetch statistics are zero
			// or empty.
			if (qoption.isNoRecrod()) {
				this.resultSet = null;
				fetchMessage.setIoTime(0);
				fetchMessage.setSqlStatement("");
				try {
					RelationMetaData metadata = RelationMetaDataFactory.create(
							"", qinfo.getAttributeContainer());
					relationData = new FakeRelationData("", 0, metadata);
					fetchMessage.setFetchStartTime(System.currentTimeMillis());
					fetchMessage.setFetchEndTime(System.currentTimeMillis());
					fetchMessage.setTotalFetchedRecord(0);
				} catch (DSException e) {
					// A metadata failure only sets isError; prepared is still set, so execute()
					// will not try to run a query.
					isError = true;
				}

				prepared = true;
			} else {
				try {
					// every other query info type gets its result set in execute()
					if (info.queryInfoType() != 8396800)
					{
						// No ResultSet exists yet, so the columns come from the attribute
						// container only.
						RelationMetaData bufferMetaData = RelationMetaDataFactory.create("", (ResultSet)null, info.getAttributeContainer());
						
						JAttribute[] structures = bufferMetaData.getAttributes();
						RelationOption options = new RelationOption(qoption,
								structures, specialFields);
						// Fast pass streams rows straight from the ResultSet and cannot take a
						// local sort; the assert checks this only when assertions are enabled.
						// resultSet is still null at this point, and execute() passes in the real
						// one later.
						if (qoption.isFastPass()){
							assert info.getLocalSortExpression() == null :"Fast Pass Can not contain local sort! ";
							ResultSetStreamRelationData temRelationData = new ResultSetStreamRelationData(
									info.getLocalConditionsExpression(), info
											.getJavaFormula(), info
											.getAttributeContainer(), info
											.getConstantFormulaValues(), options,
									false, fetchMessage);
							temRelationData.setResultset(resultSet);
							relationData = temRelationData;
							cancelListener = temRelationData;
						}else{
							// Rows go into a pool; if a local sort is given, relationData becomes
							// the sorted result built from the pool, while the pool itself stays
							// the cancel listener.
							Relation4ResultSetPool temPool = new Relation4ResultSetPool(
									info.getLocalConditionsExpression(), info
											.getJavaFormula(), info
											.getAttributeContainer(), options, info
											.getConstantFormulaValues(),
											fetchMessage);
							temPool.addCloseResourceListener(this);
							relationData = temPool;
							if (info.getLocalSortExpression() != null) {

								relationData = RelationConditionTool.getInstance(
										info.getLocalSortExpression(),
										info.getAttributeContainer(),
										info.getJavaFormula(),
										info.getSpecialFields()).doAction(temPool);
							}
							cancelListener = temPool;
						}
						// Leaves execute() to run the query and feed this relation data.
						prepared = false;
					} else {
						// This type runs the query now, under the same option limits that
						// execute() would apply.
						resultSetTools = new ResultSetTools();
						resultSetTools.setMaxDuration(qoption.getMaxDuration());
						resultSetTools.setMaxRows(qoption.getMaxRows());
						resultSet = resultSetTools.getResultSet(info);
						if (resultSet != null || canceled == false) {

							fetchMessage.setSqlStatement(info.getSqlStatement());
							fetchMessage.setIoTime(resultSetTools
									.getIOTime());

							String sql = "";
							// Metadata is read from the fetched ResultSet here, not only from the
							// attribute container as in the deferred branch.
							RelationMetaData bufferMetaData = RelationMetaDataFactory
									.create(sql, resultSet, info.getAttributeContainer());
							JAttribute[] structures = bufferMetaData.getAttributes();
							RelationOption options = new RelationOption(qoption,
									structures, specialFields);
							if (qoption.isFastPass()){
								assert info.getLocalSortExpression() == null :"Fast Pass Can not contain local sort! ";
								ResultSetStreamRelationData temRelationData = new ResultSetStreamRelationData(
										info.getLocalConditionsExpression(), info
												.getJavaFormula(), info
												.getAttributeContainer(), info
												.getConstantFormulaValues(), options,
										false, fetchMessage);
								temRelationData.setResultset(resultSet);
								relationData = temRelationData;
								cancelListener = temRelationData;
							}else{
								Relation4ResultSetPool temPool = new Relation4ResultSetPool(
										info.getLocalConditionsExpression(), info
												.getJavaFormula(), info
												.getAttributeContainer(), options, info
												.getConstantFormulaValues(),
												fetchMessage);
								temPool.addCloseResourceListener(this);
								relationData = temPool;
								
								if (info.getLocalSortExpression() != null) {

									relationData = RelationConditionTool.getInstance(
											info.getLocalSortExpression(),
											info.getAttributeContainer(),
											info.getJavaFormula(),
											info.getSpecialFields()).doAction(temPool);
								}
								
								cancelListener = temPool;
							}
							// Data is ready, so a later execute() does nothing.
							prepared = true;
						} else {
							// Returning here skips isFinished and the timing log, but the finally
							// block still runs deIndent.
							return;
						}
					}
				} catch (DSException cae) {
					// An exception after a cancel is only logged; any other sets isError without
					// rethrowing, so construction still completes.
					if (canceled) {
						log.debug("The statement was canceled.");
					} else {
						isError = true;
					}
				}
			}
			// Reached on the error paths too, since both catch blocks fall through.
			isFinished = true;
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis();
				log.info(25001,
						new String[] { String.valueOf(endTime - startTime),
								String.valueOf(info.getRawDataId()) });
			}
		} finally {
			// Runs on every exit, including the early return and any unchecked exception.
			log.deIndent("DemandQueryEngine");
		}
	}

	/**
	 * Close resource.
	 */
	@Override
	public void close() throws DSException {
		// The relation data reference is dropped before the result set and tools are released.
		relationData = null;
		this.closeResource();
	}

	/**
	 * Returns the type of this query engine.
	 * 
	 * @return the type of this query engine.
	 */
	public int type() {
		return 65536;
	}

	/**
	 * When the constructor has not prepared the data, runs the query and
	 * fetches its result set into the relation data.
	 */
	@Override
	public void execute() throws DSException {

		// Only a deferred engine runs the query; a prepared one returns at once.
		if (!prepared) {
			try {
				try {
					// This instance is the one the query runs on, the one closeResource() and
					// cancel() see and the one the IO time and push-down flags are read from.
					resultSetTools = new ResultSetTools();
					resultSetTools.setMaxDuration(queryInfo.getOptions().getMaxDuration());
					resultSetTools.setMaxRows(queryInfo.getOptions().getMaxRows());
					resultSet = resultSetTools.getResultSet(queryInfo);
					// A cancel that left no result ends the call here; the finally block still
					// marks the relation data finished.
					if (resultSet == null && canceled) {
						return;
					}
				} catch (Exception ex) {
					// After a cancel the exception is only logged and the method goes on.
					// Otherwise a streaming relation data is marked finished before the error is
					// wrapped in DSException 2136 and rethrown.
					if (canceled) {
						log.debug("The statement was canceled.");
					} else {
						if (this.relationData instanceof ResultSetStreamRelationData) {
							((ResultSetStreamRelationData) relationData)
									.appendFinished();
						}
						throw new DSException(2136,
								new Object[] { ex.getMessage() }, ex);
					}
				}
				fetchMessage.setFetchDate(System.currentTimeMillis());
				fetchMessage.setFetchTime(System.currentTimeMillis());
				// IO time comes from the tools instance created just above.
				fetchMessage.setIoTime(resultSetTools.getIOTime());
				
				fetchMessage.setFetchStartTime(System.currentTimeMillis());
				
				fetchMessage.setFetchEndTime(System.currentTimeMillis());
				boolean isPushDownMaxRows = false;
				boolean isPushDownDuration = false;

				// ResultSetTools reports whether the duration and row limits were pushed down; the
				// flags are copied onto the relation data before it reads any rows.
				isPushDownDuration = resultSetTools.isPushDowanDuration();
				isPushDownMaxRows = resultSetTools.isPushDowanMaxRows();

				if (this.relationData instanceof Relation4ResultSetPool) {
					Relation4ResultSetPool pool = (Relation4ResultSetPool) relationData;
					pool.setPushDownDuration(isPushDownDuration);
					pool.setPushDownMaxRows(isPushDownMaxRows);
					// The pool reads the rows through fetchData, while the stream only takes the
					// ResultSet and is marked finished at once if that fails.
					pool.fetchData(resultSet);
				}else if(this.relationData instanceof ResultSetStreamRelationData){
					ResultSetStreamRelationData remPool = (ResultSetStreamRelationData) relationData;
					remPool.setPushDownDuration(isPushDownDuration);
					remPool.setPushDownMaxRows(isPushDownMaxRows);
					try{
						remPool.setResultset(resultSet);
					}catch(DSException de ){
						remPool.appendFinished();
						throw de;
					}
				}
				isFinished = true;
			} catch (DSException cae) {
				// A DSException after a cancel is logged and swallowed; otherwise isError is set
				// and the exception is rethrown.
				if (canceled) {
					log.debug("The statement was canceled, so if there are exception occur, catch and log it");
					log.debug(cae.getMessage());
				} else {
					isError = true;
					throw cae;
				}
			} finally {
				// On success, cancel and error alike the relation data is marked finished, so a
				// streaming relation data on the failed setResultset path gets appendFinished
				// twice.
				if (this.relationData instanceof Relation4ResultSetPool) {
					Relation4ResultSetPool pool = (Relation4ResultSetPool) relationData;
					pool.appendFinished();
				}else if(this.relationData instanceof ResultSetStreamRelationData){
					ResultSetStreamRelationData remPool = (ResultSetStreamRelationData) relationData;
					remPool.appendFinished();
				}
				log.deIndent("DemandQueryEngine");
			}
		}
		return;
	}

	/**
	 * Synchronized with resourceClosed so that concurrent callers release the result set and tools
	 * at most once.
	 */
	public synchronized void closeResource() throws DSException {

		if (resourceClosed) {
			return;
		}
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			// A failed ResultSet close is only logged; the finally block still nulls the field,
			// closes the tools and marks the resources closed.
			if (log.isDebugEnabled()) {
				log.debug("Close ResultSet Error ! "+e.getMessage(), e);
			}

		} finally {
			resultSet = null;
			if (resultSetTools != null) {
				resultSetTools.close();
			}
			resourceClosed = true;
		}
	}

	/**
	 * Stores the event, then forwards the cancel to cancelListener if there is one, otherwise to
	 * resultSetTools. Only the second path updates canceled and logs, and each path synchronizes
	 * on its target so that concurrent cancels on it are serialized.
	 */
	@Override
	public void cancel(CancelEvent ce) throws DSException {
		cancelEvent = ce;
		if (cancelListener != null) {
			synchronized (cancelListener) {
				try {
					cancelListener.cancel(ce);
				} catch (DSException e) {
					if (log.isDebugEnabled()) {
						log.debug("Cancel relation data error occurs!");
					}
					// The error is logged at debug level and then rethrown to the caller.
					throw e;
				}
			}
		} else if (resultSetTools != null) {
			synchronized (resultSetTools) {
				try {
					resultSetTools.cancel(ce);
					// Read back from the tools so that the constructor and execute() can tell a
					// cancel-caused exception from a real failure.
					canceled = resultSetTools.wasCanceled();
				} catch (DSException e) {
					if (log.isDebugEnabled()) {
						log.debug("Cancel relation data error occurs!");
					}
					throw e;
				}
			}
			if (log.isDebugEnabled()) {
				log.debug(getClass().getName() + " is canceled!");
			}
		}
	}
}
