package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine8.core.queryengine.JDataServerQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * Base for data server engines: id and option are fixed at construction and every other member is
 * a no-op or empty default, so a subclass must override what it needs.
 */
public abstract class ADataServerQueryEngineImpl implements
        JDataServerQueryEngine {
    private final int queryEngineID;

    private final QueryOption queryOption;

    /**
     * constructor of a query engine
     */
    public ADataServerQueryEngineImpl(int queryEngineID,
            QueryOption queryOption) {
        this.queryEngineID = queryEngineID;
        this.queryOption = queryOption;
    }

    /**
     * get query engine's id
     * 
     * @return query engine's id
     */
    @Override
    public int getQueryEngineID() throws DSException {
        return queryEngineID;
    }

    /**
     * get the query option
     * 
     * @return query option
     */
    @Override
    public QueryOption getQueryOption() throws DSException {
        return queryOption;
    }

    /**
     * whether this query engine had finished, it is an execute status signal
     * 
     * @return has finished?
     */
    @Override
    public boolean isFinished() throws DSException {
        // Always false here, so a caller polling for completion never sees this engine finish
        // unless a subclass overrides it.
        return false;
    }

    /**
     * fetch remote data costing time
     */
    @Override
    public long getIoTime() {
        // No remote fetch is tracked by default, so the I/O time is zero.
        return 0;
    }

    /**
     * time from fetch data and lasted time
     */
    @Override
    public Date getFetchTime() {
        // Callers must handle null, since no fetch is recorded by default.
        return null;
    }

    /**
     * time before fetch data
     */
    @Override
    public Date getFetchDate() {
        return null;
    }

    /**
     * get resultset
     * 
     * @return result
     */
    @Override
    public IRelationData getRelation() throws DSException {
        // No result set by default; callers must check for null before reading rows.
        return null;
    }

    /**
     * does nothing by default; a subclass that executes here must set the
     * finished status signal when done
     */
    @Override
    public void run() {
    }

    /**
     * does nothing by default
     */
    @Override
    public void cancel(CancelEvent cancelEvent) throws DSException {
    }

    /**
     * add query listener to this query
     * 
     * @param listener
     *            the listener to add
     */
    @Override
    public void addListener(JQueryListener listener) throws DSException {
    }

    /**
     * remove query listener from current query
     * 
     * @param listener
     *            the listener to remove
     */
    @Override
    public void removeListener(JQueryListener listener) throws DSException {
    }

    /**
     * release owner resource and sub query engine resource, may use close relation
     * data and invoke sub engine closeResource
     */
    public void closeResource() throws DSException {
    }
}
