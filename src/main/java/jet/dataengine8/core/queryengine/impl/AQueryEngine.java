package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Common state for query engines; closeResource clears the shared fields, so most getters fail or
 * return null after close.
 */
public abstract class AQueryEngine implements JQueryEngine {
    /** log for query engine */
    protected DSLog log = DSLog.getDSLog(getClass().getName());

    /** query engine id */
    protected int queryEngineID;

    /** container of the query input params */
    protected AQueryInfo queryInfo;

    /** whether this query engine had finished, it is an execute status signal */
    protected boolean isFinished = false;

    /** cancel event for query engine */
    protected CancelEvent cancelEvent;

    /** the output fields for the relationMetaData */
    protected SpecialFields specialFields;

    /** the delay time for each file io operation */
    protected static final long SLEEP_TIME = 50;

    /** the result of dynamic engine's exec action */
    protected IRelationData relationData = null;

    /** set when executing the query fails */
    protected boolean isError = false;

    /** ExecuteTime and FetchTime and FetchSQL Records */
    protected FetchMessage fetchMessage = new FetchMessage();

    /**
     * default constructor
     */
    protected AQueryEngine() {
    }

    /**
     * constructor of a common query engine
     * <p>
     * set engine query info, special fields and fetch message
     * </p>
     * 
     * @param queryInfo
     */
    public AQueryEngine(AQueryInfo queryInfo) {
        this.queryInfo = queryInfo;
        // queryInfo must not be null here; it is read before any check.
        this.specialFields = queryInfo.getSpecialFields();
        // Replaces the default FetchMessage with the one from the query info, so both share fetch
        // statistics.
        this.fetchMessage = queryInfo.getFetchMessage();
    }

    /**
     * get query engine's id
     * 
     * @return query engine's id
     */
    public final int getQueryEngineID() throws DSException {
        return queryEngineID;
    }

    /** get the query option */
    public QueryOption getQueryOption() throws DSException {
        // Throws NullPointerException after closeResource, which clears queryInfo.
        return queryInfo.getOptions();
    }

    /**
     * whether this query engine had finished, it is an execute status signal
     * 
     * @return has finished?
     */
    public final boolean isFinished() throws DSException {
        return this.isFinished;
    }

    /**
     * record the cancel event
     */
    public void cancel(CancelEvent event) throws DSException {
        this.cancelEvent = event;
    }

    /**
     * names of the UDS mappings used by this engine, none by default
     */
    public String[] getUDSMappingNames() throws DSException {
        return null;
    }

    /**
     * get resultset
     * 
     * @return result
     */
    public IRelationData getRelation() throws DSException {
        return relationData;
    }

    /**
     * get query info
     * 
     * @return for special kind of query engine
     */
    public final AQueryInfo getQueryInfo() {
        return queryInfo;
    }

    /**
     * get the sql statement recorded in the fetch message
     * 
     * @return the sql statement
     */
    public String getSQLStatement() {
        // Throws NullPointerException after closeResource, which clears fetchMessage.
        return fetchMessage.getSqlStatement();
    }

    /**
     * release all resources used by this engine
     */
    public void close() throws DSException {
        this.closeResource();
    }

    public void closeResource() throws DSException {
        if (relationData != null) {
            relationData.close();
            // Cleared so a second closeResource call does not close the relation again.
            relationData = null;
        }

        cancelEvent = null;
        fetchMessage = null;
        queryInfo = null;
        specialFields = null;
    }
}
