package jet.dataengine8.query;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ACanBeChange;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;

/**
 * Base for engine queries. Construction registers the query with its manager, and once closed
 * every checked accessor throws DSException 1050.
 */
public abstract class AQuery extends ACanBeChange implements JQuery {
    private static String dumpTag = "AQuery";
    protected final DSLog log;
    protected final QueryManager manager;// QM
    protected final Integer id;// id number
    protected final String queryType;
    protected boolean isClose = false;// check whether the query is be closed
    protected JavaFormula javaFormula; //official formula
    protected boolean isCancel = false;// the flag show whether the query has been cancelled
    
    protected AQuery(String queryType, QueryManager manager, int queryId) throws DSException {
    	log = DSLog.getDSLog(this.getClass().getName());
        // The id is checked before registration, so a duplicate id fails before the manager holds
        // a reference to this query.
        manager.checkQueryIdUnused(queryId);
        this.manager = manager;
        this.id = new Integer(queryId);
        this.queryType = queryType;
        this.manager.registerQuery(this);
    }
    
    // the function is get the query id number
    public final int getQueryId() {
        return id.intValue();
    }
    
    // the function is get the query type
    public String getQueryType() throws DSException {
        checkClose();
        return queryType;
    }
    
    // the function is close the query
    public void close() throws DSException {
        if (isClose) {
            return;
        }
        
        // Unregisters before the flag is set and references are dropped. A second call returns
        // early and never reaches the manager again.
        manager.removeQuery(this);
        isClose = true;
        clearMemory();
        if (JRLog.isTrace(6)) {

            log.externalDebug(0x03F5, new Object[] { this.queryType,
                    "[" + this.hashCode() + "] id = " + this.id.toString() });
        }
    }
    
    // release references held by the query when it is closed
    protected void clearMemory() {
        javaFormula = null;
    }
    
    //the function is used by QueryManager to check the query has been close or
    // not
    public boolean isClosed() {
        return isClose;
    }
    
    /**
     * Marks the query as cancelled and asks the query manager to stop it.
     */
    @Override
	public void cancel(CancelEvent ce) throws DSException {
        checkClose();
        this.log.debug("stop query(" + this.queryType + "), id:" + this.id);
        this.isCancel = true;
        this.manager.cancelQuery(this.id, ce);
    }
    
    // check the query
    public void check() throws DSException, JRStopEngineException {
        // The order of checks decides which error is reported. Closed comes first, then
        // cancellation, then a query that can still change, then a missing formula.
        checkClose();
        if (isCancel) {
            throw new JRStopEngineException();
        }
        if (canBeChange) {
            throw new DSException(1094, new Object[]{String.valueOf(id)});
        }
        if (javaFormula == null) {
            throw new DSException(1051);
        }
    }
    
    //dump info to the log file, for debug
    public void dump() throws DSException {
        checkClose();
        if (DSLog.isAdhoc() && log.isDebugEnabled()) {
            log.debug("AQuery");
            log.indent(dumpTag);
            log.debug("query id: " + id);
            log.debug("isClose: " + isClose);
            log.debug("canBeChange: " + canBeChange);
            log.debug("javaFormula: " + javaFormula);
            log.deIndent(dumpTag);
            log.debug("End AQuery.");
        }
    }
    
    //throws if the query has already been closed
    protected void checkClose() throws DSException {
        if (isClose) {
            throw new DSException(1050, new Object[] {id.toString()});
        }
    }
    
    public JavaFormula getJavaFormula() throws DSException {
        checkClose();
        return javaFormula;
    }
    
    public void setJavaFormula(JavaFormula javaFormula) throws DSException {
        checkClose();
        // The formula can only be set while the query can still change.
        checkCanBeChange();
        this.javaFormula = javaFormula;
    }
    
    public boolean isCancel() {
        return isCancel;
    }
    
    public void setCacheZip() throws DSException{
    	// Copies the engine-wide cache-zip setting into this query's option. Subclasses must
    	// return a non-null option here.
    	getQueryOption().setCacheZip(manager.getEngineOption().isCacheZip());
    }
}
