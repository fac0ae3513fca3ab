package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;

import java.sql.SQLException;

import jet.connect.DbQuery;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DynamicQueryEngine;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;

/**
 * Engine backed by a universe engine; cancel forwards to the database procedure or query before
 * notifying the cancel listener.
 */
public abstract class ADynamicQueryEngine extends AQueryEngine implements
        DynamicQueryEngine {
    /** universe engine */
    protected UQueryEngine engine;

    private boolean canceled = false;

    /** break down flag */
    private boolean append = false;

    private JCancelListener cancel;

    /**
     * constructor, this engine's environment data are init
     * 
     * @param info
     *            the query info, must not be null
     */
    public ADynamicQueryEngine(DynamicQueryInfo info) {
        super(info);

        assert info != null : "query info is null";
    }

    public void cancel(CancelEvent cancelEvent) throws DSException {

        assert cancelEvent != null : "dynamic engine cancel event was null";

        if (engine instanceof UProcedureEngine) {
            // A procedure engine is cancelled through its procedure rather than its query, and the
            // result only matters until the setCanceled(true) below.
            canceled = ((UProcedureEngine) engine).getDbProcedure().cancel();
        } else {
            if (engine != null) {
                DbQuery dbQuery = engine.getDBQuery();
                if (dbQuery != null) {
                    // canceled keeps its previous value when there is no engine or no database
                    // query.
                    canceled = dbQuery.cancel(cancelEvent);
                }
            }
        }

        // notify the cancel listener
        if (cancel != null) {
            // The listener is notified even if the database cancel failed or was skipped.
            cancel.cancel(cancelEvent);
        }

        this.cancelEvent = cancelEvent;
        // The flag is always forced true after the event is stored, whatever the database cancel
        // returned, so tryCanceled will throw from here on.
        setCanceled(true);
    }

    /**
     * If canceled, notify the cancel listener and throw
     */
    protected void tryCanceled() throws DSException {
        if (isCanceled()) {
            if (getCancelListener() != null) {
                getCancelListener().cancel(cancelEvent);
            }

            // Throwing aborts the caller's current step; the listener has already been told before
            // the throw.
            throw new CancelActionException("cancel event performed");
        }
    }

    /**
     * Get the break down flag
     * 
     * @return the break down flag
     */
    protected boolean isBreakDown() {
        return append;
    }

    /**
     * Set the break down flag
     * 
     * @param append
     *            the break down flag
     */
    protected void setBreakDown(boolean append) {
        this.append = append;
    }

    /**
     * release all resources used by this engine, including the universe
     * engine; throws if execution had not finished
     */
    public void close() throws DSException {
        // Resources are released before the finished check, so they are freed even when the call
        // then throws.
        this.closeResource();

        if (engine != null) {
            try {
                // A failure to end the universe engine is only logged so that the finished check
                // still runs.
                engine.end();
            } catch (SQLException e) {
                log.debug("close engine error", e);
            }
        }

        // Closing an engine whose execute has not set isFinished is reported as an error to the
        // caller.
        if (!isFinished) {
            log.info(2600, new Object[] { "execute not finished" });
            throw new DSException(2602, new Object[] { "execute not finished" });
        }
    }

    /**
     * local set exp used again
     * 
     * @param setExp
     *            the expression to check
     * @return set exp
     */
    protected ISetExpression getSetExpression(IExpression setExp) {

        if (setExp != null) {
            // Checked only with assertions enabled; otherwise a non-set expression fails at the
            // cast below with ClassCastException.
            assert setExp instanceof ISetExpression : "local set exp typ error, must be Set exp "
                    + setExp.toString();
            assert !ExpressionToolKit.containedTupleExp(setExp) : "local set exp can not contain tuple exp : "
                    + setExp.toString();

            return (ISetExpression) setExp;
        } else {
            log.debug("set exp was null");
        }

        // Null input returns null, so callers must accept a missing set expression.
        return null;
    }

    /**
     * local condition exp used again
     * 
     * @param filterExp
     *            the expression to check
     * @return filter exp
     */
    protected ITupleExpression getFilterExpression(IExpression filterExp) {

        if (filterExp != null) {
            // Only checked with assertions enabled; otherwise a wrong type fails at the cast.
            assert filterExp instanceof ITupleExpression : "local condition exp typ error, must be Tuple exp : "
                    + filterExp.toString();

            return (ITupleExpression) filterExp;
        } else {
            log.debug("filter exp was null");
        }

        return null;
    }

    /**
     * Get canceled value through this query engine
     * 
     * @return whether the engine was canceled
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Set cancel value for query engine
     * 
     * @param canceled
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Get the cancel listener of this query engine
     * 
     * @return the cancel listener
     */
    public JCancelListener getCancelListener() {
        return cancel;
    }

    /**
     * Set the listener notified when this engine is canceled
     * 
     * @param cancel
     */
    public void setCancelListener(JCancelListener cancel) {
        this.cancel = cancel;
    }

    /**
     * Set the sql statement recorded in the fetch message
     * 
     * @param sqlStatement
     */
    public void setSQLStatement(String sqlStatement) {
        fetchMessage.setSqlStatement(sqlStatement);
    }

}
