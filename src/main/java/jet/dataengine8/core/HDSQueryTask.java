/*
 * Uses an HDSEngine as the dependency and turns its ParallelDbBuffer into a DataBuffer group
 * engine. doTask executes the engine, casts its result and only then creates and starts the
 * DataBuffer. getCrroectResult, setGTReuse and getGroupEngine therefore rely on doTask having
 * completed.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;

/**
 * 
 * the HDSQueryTask expose the DataBuffer's interface to the QueryTaskManager
 * 
 */
public class HDSQueryTask extends AGroupQueryTask {
    private final JHDSQuery query;

    private DataBuffer dataBuffer;

    public HDSQueryTask(JHDSQuery query, DataEngineOption option) throws DSException {
        // The HDSEngine is created here and handed to the superclass as dependTask.
        super("HDS_GroupEngine" + query.getQueryId(), query, option, new HDSEngine(query, option));
        this.isSingleThread = true;
        this.query = query;
    }

    protected Object getCrroectResult() throws DSException, JRStopEngineException {
        return dataBuffer.getRoot();
    }

    protected void doTask() throws DSException, JRStopEngineException {
        dependTask.execute();
        if (isCanceled()) {
            return;
        }

        // The dependency's result must be a ParallelDbBuffer; any other type fails this cast.
        ParallelDbBuffer buffer = (ParallelDbBuffer) dependTask.getResult();
        if (isCanceled()) {
            return;
        }

        this.dataBuffer = new DataBuffer(buffer, query);
        dataBuffer.start(taskName);
    }

    protected void onClose() throws DSException {
        super.onClose();

        // Nothing to release if doTask never created the buffer.
        if (dataBuffer == null)
            return;

        dataBuffer.clear();
        dataBuffer = null;
    }

    protected void onCancel(CancelEvent cancelEvent) throws DSException {
        super.onCancel(cancelEvent);
        // The buffer exists only after doTask, so a cancel before that reaches only the engine
        // below.
        if (this.dataBuffer != null) {
            this.dataBuffer.cancel(cancelEvent);
        }
        // group parallel may not come dependTask's interface
        if (!dependTask.isCanceled() && !dependTask.isError()) {
            this.dependTask.cancel(cancelEvent);
        }

    }

    protected int getQueryId() throws DSException {
        return query.getQueryId();
    }

    protected void setGTReuse(boolean reuse) throws DSException {
        if (this.dataBuffer == null)
            throw new DSException(1144);
        dataBuffer.setGTResuse(reuse);
    }

    protected DataBuffer getGroupEngine() {
        return dataBuffer;
    }
}
