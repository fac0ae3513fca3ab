/*
 * Runs a group query over the relation of a dependent task by adapting it to JDbBufferData and
 * feeding it to a DataBuffer group engine. The constructor reads the dependency's result and
 * builds the DataBuffer. doTask executes the dependency, writes the dmt file and starts the
 * buffer. getCrroectResult returns the buffer's root, and cancel and close are forwarded to the
 * buffer.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.MetaDataTool;

public class GroupQueryTask extends AGroupQueryTask {
    private final JGroupQuery query;

    /**
     * Set only to false in the constructor, so doTask always takes the writeDmtFile branch.
     */
    private final boolean baseCube;

    private DataBuffer dataBuffer;

    private boolean fastPass;
     
    /**
     * Takes fastPass from the raw query's own option.
     */
    public GroupQueryTask(JGroupQuery query, DataEngineOption option, AQueryTask dependTask, JRawDataQuery rawQuery)
    throws DSException {
        this(query, option, dependTask, rawQuery.getOption().isFastPass());
    }

    public GroupQueryTask(JGroupQuery query, DataEngineOption option, AQueryTask dependTask, boolean fastPass) throws DSException {
        super("GroupQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(), query, option, dependTask);

        this.fastPass = fastPass;
        this.query = query;
        this.baseCube = false;
        IRelationData dependRelation = null;
        try {
            // The dependency's result is read here, before doTask calls dependTask.execute(); a
            // JRStopEngineException becomes DSException 1145.
            dependRelation = (IRelationData) dependTask.getResult();
        } catch (JRStopEngineException e) {
            throw new DSException(1145);
        }

        
        // The fastPass flag and the constant formula values shape how the relation is adapted; the
        // record model is converted to relation metadata for the DataBuffer.
        JDbBufferData data = new DbBufferDataAdapterRelation(dependRelation, this.fastPass, getConstantFormulaValues());
        this.dataBuffer = new DataBuffer(query, query.getJavaFormula(), data, MetaDataTool.convert2RelationMetaData(data.getRecordModel()));
    }

    protected void doTask() throws DSException, JRStopEngineException {
        long startTime = System.currentTimeMillis();
        String queryId = String.valueOf(this.query.getQueryId());
        try {
            if (this.log.isOutlineEnabled()) {
                this.log.outline(1002, new Object[] { "GroupQueryTask", queryId });
            }
            this.dependTask.execute();
            if (isCanceled()) {
                return;
            }
            if (baseCube) {
                assert false : "cannot base cube query";
            } else {
                writeDmtFile(query.getOption().getDmtFile(), query.getOption().getReportName());
            }
            if (isCanceled()) {
                return;
            }
            // Reached only when no cancel was seen after execute or after the dmt write.
            dataBuffer.start(taskName);
        } finally {
            // The end marker is logged in finally, so it appears even on early return or
            // exception, while the start marker depends on isOutlineEnabled.
            this.log.outline(1003, new Object[] { "GroupQueryTask", queryId,
                    String.valueOf(System.currentTimeMillis() - startTime) });
        }
    }

    public synchronized Object getCrroectResult() throws DSException, JRStopEngineException {
        return this.dataBuffer.getRoot();
    }

    protected void onCancel(CancelEvent cancelEvent) throws DSException {
        super.onCancel(cancelEvent);

        if (this.dataBuffer != null) {
            this.dataBuffer.cancel(this.cancelEvent);
        }
    }

    protected void onClose() throws DSException {
        super.onClose();
        if (this.dataBuffer != null) {
            // Detaches the listener, clears the buffer and drops it; from then on setGTReuse fails
            // with DSException 1144.
            this.dataBuffer.setQueryListener(null);
            this.dataBuffer.clear();
            this.dataBuffer = null;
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
