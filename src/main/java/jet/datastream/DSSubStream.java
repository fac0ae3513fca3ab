/*
 * Serves records and templates for one sub-report, chosen by subIdx, from the buffer and template
 * tables that its communicator holds. The constructor takes the buffer cursor and record model and
 * creates two reusable records, one for plain reads and one for calculations. Each getter moves
 * its record to the requested index and refreshes it. getLinkPage turns a link on a result object
 * into a page index counted across all linked communicators.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.JFieldValueNLSManager;

public class DSSubStream implements DSDataStreamable {
    protected JRecordModel recordModel;
    protected JRecord record;
    protected JRecord calculateRecord;
    protected JDbBufferCursor dbBuffer;
    protected Communicator communicator;
    protected int subIdx;

    /**
     * Fixed when the stream is constructed.
     */
    private Date printDate = new Date();

    private boolean createRecord = false;

    public DSSubStream() {
    }

    public DSSubStream(Communicator communicator, int subIdx) {
        this.communicator = communicator;
        this.subIdx = subIdx;
        this.dbBuffer = communicator.getDbBuffer(subIdx);
        this.recordModel = dbBuffer.getRecordModel();
        if (communicator.getFieldNLSManager() != null) {
            createRecord = communicator.getFieldNLSManager().isContainSelfDefinedMapping();
        }
        // If record creation fails, the error is logged and the records stay null.
        try {
            this.record = dbBuffer.createRecord();
            this.calculateRecord = dbBuffer.createRecord();
        }
        catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }

        }
    }

    public java.util.Date getPrintDate() {
        return printDate;
    }

    public JRecord getCalculateRecord(int index) {
        calculateRecord.setRecordIndex(index);
        calculateRecord.refresh(false);
        return calculateRecord;
    }

    /**
     * Returns the same record object on every call, so a later call moves the record an earlier
     * caller still holds.
     */
    public JRecord getRecord(int index) {
        record.setRecordIndex(index);
        record.refresh(false);
        return record;
    }

    public Record getLastRecord() {
        return getRecord(dbBuffer.getCurrentEnd());
    }

    /**
     * Same as getRecord; this stream keeps no separate synchronised record.
     */
    public JRecord getSynRecord(int index) {
        return getRecord(index);
    }

    public DSTemplatible getTemplate(short tempidx) {
        // Templates are keyed by a boxed Short of the index.
        return (DSTemplatible) communicator.getTemplates(subIdx).get(new Short(
                tempidx));
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    public ReportHeaderInfo getHeaderInfo() {
        return this.communicator.getHeaderInfo(subIdx);
    }

    public int getSubIndex() {
        return subIdx;
    }

    public static int getLinkPage(JRObjectResult link, Communicator comm) throws
            JRStopEngineException {
        int pageIdx = -1;
        int linkCommIdx = link.getLinkComm();
        int linkPageNum = -1;
        if (linkCommIdx != -1) {
            linkPageNum = comm.getLinkedComm(linkCommIdx).
                                  getLinkedPage(link.getLinkCondition());
        }
        // Example: if the linked communicators before the target have 5 and 3 pages and the target
        // resolves the condition to page 2, the result is 10. The result is -1 when there is no
        // link or no matching page.
        if (linkCommIdx != -1 && linkPageNum != -1) {
            Communicator tmp = comm.getLinkedComm(linkCommIdx);
            // add up the pages of the linked communicators before the target one
            int i = 0;
            int pos = 0;
            Communicator commObj = null;
            // Compared by identity; the loop relies on the target appearing among the linked
            // communicators.
            while ( ( (commObj = comm.getLinkedComm(i)) != tmp)) {
                pos += commObj.getPageNum();
                i++;
            }
            pageIdx = pos + linkPageNum;
        }
        return pageIdx;
    }

    /**
     * Drops these references; the stream cannot serve records afterwards.
     */
    public void clearMem() {
        recordModel = null;
        record = null;
        dbBuffer = null;
        communicator = null;
    }

    public JRecord getSRecord() {
        return record;
    }

    public JRecord getSCRecord(){
        return calculateRecord;
    }

    public JFieldValueNLSManager getNlsManager() {
        // Decided once in the constructor: the manager is returned only if it had self-defined
        // mappings at that time.
        if (createRecord) {
            return this.communicator.getFieldNLSManager();
        }
        return null;
    }

}
