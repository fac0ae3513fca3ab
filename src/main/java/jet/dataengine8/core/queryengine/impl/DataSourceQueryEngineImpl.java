/*
 * Runs a data source query and exposes its rows as relation data in one of three forms chosen in
 * execute: an empty relation for the no-record option, a stream over the live result set for the
 * fast-pass option, or a pool filled from the result set and optionally locally sorted.
 * ResultSetTools obtains the result set and IO time, and the fetch message is filled along the
 * way. cancel forwards to the relation data once it exists and to ResultSetTools before that;
 * close closes the relation data, then the result set and ResultSetTools.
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
import com.mirevo.dataservice.relational.swap.RowDataPoolListener;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DataSourceQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;

public class DataSourceQueryEngineImpl extends AQueryEngine implements
        DataSourceQueryEngine {
    /** result set for query data */
    protected ResultSet rs;

    /** tool that executes the query; closed together with the result set */
    protected ResultSetTools resultSetTools;

    /** relation data used as cancel listener */
    protected JCancelListener cancelListener;

    public DataSourceQueryEngineImpl(DataSourceQueryInfo queryInfo) {
        super(queryInfo);
    }

    /**
     * The relation data is closed while rs is still open, and only then are rs and ResultSetTools
     * released; relationData itself is not cleared here.
     */
    public void close() throws DSException {
        if (this.relationData != null) {
            this.relationData.close();
        }

        this.closeResource();
    }

    public int type() {
        return 131072;
    }

    /**
     * Failures show only as isError being true: a DSException is caught and not rethrown, and
     * relationData keeps whatever value it had before the failing step, so callers check isError
     * before using getRelation.
     */
    public void execute() {
        log.indent("DataSourceQueryEngineImpl");

        DataSourceQueryInfo info = (DataSourceQueryInfo) queryInfo;
        QueryOption queryOption = info.getOptions();

        fetchMessage.setFetchDate(System.currentTimeMillis());
        fetchMessage.setFetchTime(System.currentTimeMillis());

        // No query runs on this path; metadata comes from the attribute container alone and the
        // relation has zero rows. The finally block still de-indents the log after the return.
        if (queryOption.isNoRecrod()) {
            rs = null;
            fetchMessage.setIoTime(0);
            fetchMessage.setSqlStatement("");

            try {
                RelationMetaData metaData = RelationMetaDataFactory.create("",
                        info.getAttributeContainer());

                this.relationData = new FakeRelationData("", 0, metaData);

                fetchMessage.setFetchStartTime(System.currentTimeMillis());
                fetchMessage.setFetchEndTime(System.currentTimeMillis());

                if (log.isDebugEnabled()) {
                    log.debug("This is NoRecord Query!");
                }

                return;
            } catch (DSException e) {
                isError = true;
            } finally {
                log.deIndent("DataSourceQueryEngineImpl");
            }
        } else {
            try {
                resultSetTools = new ResultSetTools();
                // The metadata below is derived from this result set together with the attribute
                // container.
                rs = resultSetTools.getResultSet(info);
                fetchMessage.setIoTime(resultSetTools.getIOTime());
                fetchMessage.setSqlStatement(info.getSqlStatement());

                RelationMetaData metaData = RelationMetaDataFactory.create("",
                        rs, info.getAttributeContainer());
                JAttribute[] att = metaData.getAttributes();
                RelationOption option = new RelationOption(queryOption, att,
                        specialFields);

                // Fast pass streams rows from rs, so a local sort is not allowed and rs stays open
                // until closeResource; the stream relation also becomes the cancel target.
                if (queryOption.isFastPass()) {
                    assert info.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! "
                            + info.getLocalSortExpression().toString();
                    ResultSetStreamRelationData fastPassData = new ResultSetStreamRelationData(
                            info.getLocalConditionsExpression(),
                            info.getJavaFormula(), info.getAttributeContainer(),
                            info.getConstantFormulaValues(), option,
                            false, fetchMessage);
                    fastPassData.setResultset(rs);
                    fastPassData.addCloseResourceListener(this);
                    relationData = fastPassData;
                    cancelListener = fastPassData;
                } else {

                    // Times only the pool fetch for the debug log; the listener registered below
                    // does nothing when the fetch completes.
                    long start = System.currentTimeMillis();

                    // Swap processing.Change the result set to the pool
                    Relation4ResultSetPool pool = new Relation4ResultSetPool(
                            info.getLocalConditionsExpression(),
                            info.getJavaFormula(), info.getAttributeContainer(),
                            option, info.getConstantFormulaValues(), fetchMessage);

                    pool.addRowDataPoolListener(new RowDataPoolListener() {
                        public void fetchDataCompleted() {
                        }
                    });
                    pool.fetchData(rs);

                    if (log.isDebugEnabled()) {
                        log.debug("Fetch ResultSet Time for swap :"
                                + (System.currentTimeMillis() - start) + " ms");
                    }

                    pool.addCloseResourceListener(this);
                    // With a local sort, relationData becomes the sorted result built from the
                    // pool, but the pool itself stays the cancel target.
                    if (info.getLocalSortExpression() != null) {
                        relationData = RelationConditionTool.getInstance(
                                info.getLocalSortExpression(),
                                info.getAttributeContainer(),
                                info.getJavaFormula(), info.getSpecialFields())
                                .doAction(pool);
                    } else {
                        relationData = pool;
                    }

                    cancelListener = pool;
                }
            } catch (DSException e) {
                isError = true;
            } finally {
                log.deIndent("DataSourceQueryEngineImpl");
            }
        }
    }

    /**
     * Does not call the parent cleanup, so relationData, queryInfo and fetchMessage stay set; rs
     * is set to null even when closing it fails, and ResultSetTools is closed in every case.
     */
    public void closeResource() throws DSException {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug("Close ResultSet Error ! " + e.getMessage());
            }
        } finally {
            rs = null;
            if (resultSetTools != null) {
                resultSetTools.close();
            }
        }
    }

    /**
     * Records the event, then cancels whichever object is doing the work: the relation data once
     * execute has built it, otherwise ResultSetTools. Each call is synchronized on that target,
     * and a DSException is logged and rethrown; with neither set, only the event is recorded.
     */
    public void cancel(CancelEvent event) throws DSException {
        this.cancelEvent = event;

        if (cancelListener != null) {
            synchronized (cancelListener) {
                try {
                    cancelListener.cancel(event);
                } catch (DSException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Cancel relation data error occurs!");
                    }

                    throw e;
                }
            }
        } else if (resultSetTools != null) {
            synchronized (resultSetTools) {
                try {
                    resultSetTools.cancel(event);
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
