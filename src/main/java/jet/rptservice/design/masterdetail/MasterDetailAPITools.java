/*
 * Builds paired active and inactive record executors for a report object in a master/detail
 * layout, choosing the kind by where the object sits: group or table header, footer, or detail.
 * getDetailPosition classifies the object, and every create method branches on its result. For
 * header and footer, the active executor wraps an MOpenExecutor from MastDetailExeFactory. The
 * inactive one is then built with createMClose from the active executor's context info, so
 * createActiveExecutor must run before createInactiveExecutor. For detail, the active side moves
 * through the given record's own cursor, while the inactive side works on a buffered copy of the
 * cursor's rows. The Impl classes dispatch each navigation call on the stored position and keep a
 * current record plus a blocked flag, which a successful seek clears.
 */
package jet.rptservice.design.masterdetail;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.api.group.MastDetailExeFactory;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;

/**
 * This class is used as API tools of create master detail executor.
 * 
 */
public class MasterDetailAPITools {

    /**
     * Positions returned by getDetailPosition; the create methods treat any value that is not
     * header or footer as detail.
     */
    public static final int DETAIL_POSITION_HEADER = 1;
    public static final int DETAIL_POSITION_FOOTER = 2;
    public static final int DETAIL_POSITION_DETAIL = 3;

    /**
     * For header or footer, builds an MContextInfo from the groups, group index, mapped type and
     * relation info, and opens an MOpenExecutor on it. For detail, it wraps the given record,
     * whose position becomes the starting point for moves.
     */
    public static final ActiveMastDetailExecutor createActiveExecutor(Group[]
        groupInfo, int groupIndex, int[][] relaInfo, JetRptObject detailObj,
        JetRptDataContainer dcontainer, JRecord record) throws JRScheduleException {

        ActiveMastDetailExecutor res = null;

        int detailPosition = -1;
        try {
            detailPosition = getDetailPosition(detailObj, dcontainer);
        }
        catch (JRScheduleException ex) {
            // The cause is not chained; the message carries only the object's instance name, or
            // "Null" when detailObj is null.
            throw new JRScheduleException(220063,
                new String[]{(detailObj == null)? "Null": detailObj.getInstName()}, null);
        }

        if(DETAIL_POSITION_HEADER == detailPosition
            || DETAIL_POSITION_FOOTER == detailPosition) {

            MContextInfo contextInfo = new MContextInfo(groupInfo, groupIndex,
                getType(detailPosition), relaInfo);
            try {
                MOpenExecutor mo = MastDetailExeFactory.createMOpen(contextInfo);
                // Reading the first record here makes it the executor's current record before any
                // navigation call.
                JRecord record0 = mo.next();
                res = new ActiveMastDetailExecutorImpl(detailPosition, mo, record0);
            }
            catch (DSException ex) {
                throw new JRScheduleException(220064, ex);
            }

        }
        else { // DETAIL_POSITION_DETAIL
            // The active detail executor gets no cursor of its own, so its moves use
            // record.getDependCursor() until a seek installs one.
            ActiveForDetailExecutor afde = new ActiveForDetailExecutorImpl(record);
            res = new ActiveMastDetailExecutorImpl(detailPosition, afde, record);
        }

        return res;
    }

    /**
     * If the active executor is blocked, a blocked inactive executor is returned that holds only
     * the active one's current record. Its hasPrev and hasNext return false and its prev and next
     * return null. Otherwise the position check decides between a close executor and a buffered
     * detail executor.
     */
    public static final InactiveMastDetailExecutor createInactiveExecutor(Group[]
        groupInfo, JetRptObject detailObj, JetRptDataContainer dcontainer,
        ActiveMastDetailExecutor amce, JDbBufferCursor cursor) throws JRScheduleException {

        if(amce.isBlockRecord()) {
            return new InactiveMastDetailExecutorImpl(amce.current());
        }

        InactiveMastDetailExecutor res = null;
        int detailPosition = -1;

        try {
            detailPosition = getDetailPosition(detailObj, dcontainer);
        }
        catch (JRScheduleException ex) {
            throw new JRScheduleException(220063,
                new String[]{(detailObj == null)? "Null": detailObj.getInstName()}, null);
        }

        if(DETAIL_POSITION_HEADER == detailPosition
            || DETAIL_POSITION_FOOTER == detailPosition) {

            // The active executor's getContextInfo returns a context only for header/footer
            // positions, which is the branch this line runs in.
            MContextInfo contextInfo = amce.getContextInfo().getContextInfo();
            MastDetailExecutor mc = null;
            try {
                mc = MastDetailExeFactory.createMClose(contextInfo);
            }
            catch (DSException ex) {
                throw new JRScheduleException(220064,
                    new String[]{detailObj.getInstName()}, ex);
            }
            // The close executor starts from the same current record the active executor holds.
            res = new InactiveMastDetailExecutorImpl(detailPosition, mc, amce.current());
        }
        else { // DETAIL_POSITION_DETAIL
            // The inactive detail executor starts at the position of the active executor's current
            // record.
            JRecord record = amce.current();
            InactiveForDetailExecutor ifde = null;
            try {
                // Copies the cursor's rows into a new buffer; later moves use the buffer's own
                // cursor rather than the passed one. Any DSException is wrapped without an error
                // code.
                ifde = new InactiveForDetailExecutorImpl(cursor, record);
            }
            catch (DSException ex) {
                throw new JRScheduleException(ex);
            }
            res = new InactiveMastDetailExecutorImpl(detailPosition, ifde, record);
        }

        return res;
    }

    /**
     * Builds the search argument later passed to ActiveMastDetailExecutorImpl.search. The
     * header/footer form keeps groups, object, container and record, and the detail form keeps
     * only the cursor and record.
     */
    public static final SearchInfo createSearchInfo(Group[] groupInfo,
        JetRptObject detailObj, JetRptDataContainer dcontainer,
        JDbBufferCursor cursor, JRecord record) throws JRScheduleException {

        SearchInfo res = null;
        int detailPosition = -1;

        try {
            detailPosition = getDetailPosition(detailObj, dcontainer);
        }
        catch (JRScheduleException ex) {
            throw new JRScheduleException(220063,
                new String[]{(detailObj == null)? "Null": detailObj.getInstName()}, null);
        }

        if(DETAIL_POSITION_HEADER == detailPosition
            || DETAIL_POSITION_FOOTER == detailPosition) {

            res = new SearchInfo(groupInfo, detailObj, dcontainer, record);
        }
        else { // DETAIL_POSITION_DETAIL
            res = new SearchInfo(cursor, record);
        }

        return res;
    }

    /**
     * Walks up the parent chain until an object is the data container itself or a header, footer
     * or detail panel type. For example, a field inside a JetRptGroupHeaderPanel is not a panel
     * itself, so the recursion moves to its parent and returns DETAIL_POSITION_HEADER.
     */
    public static final int getDetailPosition(JetRptObject detailPanel,
        JetRptDataContainer detailDataContainer) throws JRScheduleException {

        // This reference check comes before the type tests, so reaching the data container always
        // yields detail, whatever its type.
        if(detailPanel == detailDataContainer){
            return DETAIL_POSITION_DETAIL;
        }
        if(detailPanel instanceof JetRptGroupHeaderPanel
         || detailPanel instanceof JetRptTableHeader){
            return DETAIL_POSITION_HEADER;
        }
        else if(detailPanel instanceof JetRptGroupFooterPanel
            || detailPanel instanceof JetRptTableFooter){
            return DETAIL_POSITION_FOOTER;
        }
        else if(detailPanel instanceof JetRptDetailPanel
            || detailPanel instanceof JetRptTableDetail
            || detailPanel instanceof JetRptParallelDetailPanel) {

            return DETAIL_POSITION_DETAIL;
        }

        // No match at this level, so the same test repeats on the parent object.
        return getDetailPosition((JetRptObject)detailPanel.getParent(), detailDataContainer);
    }

    /**
     * Maps header to 0 and footer to 1 for MContextInfo; any other position logs an error and
     * returns -1. createActiveExecutor calls it only in its header/footer branch.
     */
    private static final int getType(int detailPosition) {
        int res = -1;

        switch(detailPosition) {
            case DETAIL_POSITION_HEADER:
                res = 0;

                break;

            case DETAIL_POSITION_FOOTER:
                res = 1;

                break;

            default:
                JRLog.error(1, "invalid detail position to get type, position: "
                    + detailPosition);

                break;
        }

        return res;
    }

    /**
     * Internal impl class, used to get record(s) from a cursor without any
     * master detail relation --> as detail executor
     */
    private static class InactiveForDetailExecutorImpl implements InactiveForDetailExecutor {
        /**
         * One reusable record; prev and next reposition and refresh it rather than creating a new
         * one, so every returned reference is this same object.
         */
        protected JRecord record = null;

        /**
         * Position of the current row; each move first sets the cursor to it, so other use of a
         * shared cursor between calls does not shift the next step.
         */
        protected int recPosition;

        // buffered copy of the source cursor's records, for createInactiveExecutor.
        private JDbBufferData bufferData = null;

        /**
         * Null for an active detail executor until seek assigns one; while null, moves use the
         * record's depend cursor.
         */
        protected JDbBufferCursor cursor = null;

        // used by subclass.
        InactiveForDetailExecutorImpl() {}

        /**
         * Creates a buffer with the column descriptions of the record's model and adds every row
         * of the source cursor, from first to getCurrentEnd. It then places its own cursor and
         * record at the source record's position number.
         */
        InactiveForDetailExecutorImpl(JDbBufferCursor cursor, JRecord record)
            throws DSException {

            JRecordModel recordModel1 = record.getRecordModel();
            bufferData = (new DbBufferDataFactory()).createDbBufferData(
                new RecordModelInfo(recordModel1.getColDescs()));
            this.cursor = bufferData.createCursor();
            this.record = this.cursor.createRecord();

            this.recPosition = record.getPosition();
            // An empty source cursor returns here, so the buffer is left unfinished and
            // this.record is not positioned.
            if(!cursor.first()) {
                return;
            }
            // A single scratch record is reused for every row and repositioned and refreshed
            // before each add.
            JRecord record1 = cursor.createRecord();
            record1.setPosition(cursor.getPosition());
            record1.refresh();

            for(;;) {
                bufferData.addRecord(record1);
                // The check comes after the add, so the row at getCurrentEnd is included before
                // the loop stops.
                if(cursor.getPosition() == cursor.getCurrentEnd()) {
                    break;
                }
                cursor.next();
                record1.setPosition(cursor.getPosition());
                record1.refresh();
            }

            bufferData.finish();

            this.cursor.setPosition(recPosition);
            this.record.setPosition(recPosition);
            this.record.refresh();
        }

        /**
         * Forward only compares positions, without moving anything; with recPosition 3 and current
         * end 5 it returns true, and with recPosition 5 it returns false. Backward actually moves
         * the cursor to recPosition before asking isFirst.
         */
        private final boolean canMove(boolean isFore)
            throws JRScheduleException {

            JDbBufferCursor cursor = (this.cursor == null)?
                record.getDependCursor(): this.cursor;

            boolean res = false;

            try {
                if(isFore) {
                    res = recPosition < cursor.getCurrentEnd();
                }
                else {
                    cursor.setPosition(recPosition);
                    res = !cursor.isFirst();
                }
            }
            catch(DSException ex) {
                throw new JRScheduleException(220070, ex);
            }

            return res;
        }

        /**
         * Steps one row from recPosition, then updates recPosition and refreshes the shared
         * record. A failed move throws 220065 instead of returning null, so callers check hasNext
         * or hasPrev first.
         */
        private final JRecord addRecord(boolean isFore)
            throws JRScheduleException {

            JDbBufferCursor cursor = (this.cursor == null)?
                record.getDependCursor(): this.cursor;
            boolean moved = false;

            try {
                cursor.setPosition(recPosition);
                moved = (isFore)? cursor.next(): cursor.previous();
            }
            catch (DSException ex) {
                throw new JRScheduleException(220065, ex);
            }

            if(!moved){
                throw new JRScheduleException(220065);
            }
            try {
                recPosition = cursor.getPosition();
                record.setPosition(recPosition);
            }
            catch(DSException ex) {
                throw new JRScheduleException(220065, ex);
            }

            record.refresh();

            return record;
        }

        public boolean hasPrev() throws JRScheduleException {
            return canMove(false);
        }

        public boolean hasNext() throws JRScheduleException {
            return canMove(true);
        }

        public JRecord prev() throws JRScheduleException {
            return addRecord(false);
        }

        public JRecord next() throws JRScheduleException {
            return addRecord(true);
        }

        public JRecord current() {
            return record;
        }

        /**
         * Closes both the own cursor and the buffer; each failure is only traced, so one does not
         * stop the other.
         */
        public void close() {
            if(cursor != null) {
                try {
                    cursor.close();
                }
                catch (DSException ex) {
                    JRLog.trace(5, ex);
                }
            }
            if(bufferData != null) {
                try {
                    bufferData.close();
                }
                catch (DSException ex) {
                    JRLog.trace(5, ex);
                }
            }
        }
    }

    /**
     * Internal impl class, detail executor that can also search and seek
     * record(s) in a cursor.
     */
    private static class ActiveForDetailExecutorImpl extends
        InactiveForDetailExecutorImpl implements ActiveForDetailExecutor {

        /**
         * Sets no buffer and no own cursor; navigation uses the record's depend cursor.
         */
        ActiveForDetailExecutorImpl(JRecord record) {
            this.record = record;
            this.recPosition = record.getPosition();
        }

        /**
         * Scans the search cursor linearly from its first row, comparing each row with the search
         * record through a RecordComparator built from both record models. It returns null for an
         * empty cursor, when no row matches by the last one, or on DSException. The scan moves the
         * searched cursor but leaves this executor's fields unchanged.
         */
        public SeekInfoForDetail search(SearchInfoForDetail searchInfo) {
            JRLog.trace(5, "ActiveForDetailExecutorImpl.search()..., searchInfo: "
                + searchInfo);

            JRecord record = searchInfo.getRecord();
            JRecordModel recordModel1 = record.getRecordModel();

            JRecordModel recordModel2 = searchInfo.getCursor().getRecordModel();

            RecordComparator rComparator = new RecordComparator(
                recordModel1, recordModel2);
            JDbBufferCursor cursor = searchInfo.getCursor();

            SeekInfoForDetail res = null;

            try {
                JRecord record1 = cursor.createRecord();
                if(!cursor.first()) {
                    JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), "
                        + "can't move cursor to first, return null.");

                    return null;
                }
                record1.setPosition(cursor.getPosition());
                record1.refresh();

                for(;;) {
                    // The first equal row wins; later equal rows are never compared.
                    if(rComparator.equal(record, record1)) {
                        int index0 = record1.getPosition();
                        JRLog.trace(5, "exists match record, position: "
                            + index0);
                        res = new SeekInfoForDetail(cursor, index0);

                        break;
                    }
                    else if(cursor.isLast()) {
                        JRLog.trace(5, "no match record.");

                        break;
                    }
                    cursor.next();
                    record1.setPosition(cursor.getPosition());
                    record1.refresh();
                }
            }
            catch (DSException ex) {
                JRLog.trace(5, ex);
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), return -1.");

                return res;
            }

            JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), return "
                + res);

            return res;
        }

        /**
         * Replaces this executor's cursor, position and record with a fresh record from the seek
         * cursor, so later moves run on that cursor. A null seekInfo returns false and changes
         * nothing.
         */
        public boolean seek(SeekInfoForDetail seekInfo) {
            JRLog.trace(5, "ActiveForDetailExecutorImpl.seek()..., seekInfo: " + seekInfo);

            if(seekInfo == null) {
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), seek info is null, return false.");

                return false;
            }
            recPosition = seekInfo.getPosition();
            cursor = seekInfo.getCursor();

            try {
                record = cursor.createRecord();
                cursor.setPosition(recPosition);

                record.setPosition(recPosition);
                record.refresh();
            }
            catch (DSException ex) {
                JRLog.trace(5, ex);
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: false.");

                return false;
            }

            JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: true");

            return true;
        }

        /**
         * Overrides the parent close to do nothing, so neither the depend cursor nor a cursor
         * installed by seek is closed here.
         */
        public void close() {
            // no implementation.
        }
    }

    /**
     * InactiveMastDetailExecutor implementation, delegates to a header/footer
     * executor or to a detail executor depending on the detail position.
     */
    private static class InactiveMastDetailExecutorImpl implements
        InactiveMastDetailExecutor {

        /**
         * While true, hasPrev and hasNext return false and prev and next return null without
         * reaching any delegate; current still returns the held record.
         */
        private boolean recordBlocked = false;

        /**
         * Selects which delegate is used; only the field for that position is set and the other
         * stays null. It stays -1 for the blocked-only instance.
         */
        protected int detailPosition = -1;

        // for DETAIL_POSITION_HEADER/FOOTER record.
        protected MastDetailExecutor executorHF;

        // for DETAIL_POSITION_DETAIL record
        protected InactiveForDetailExecutor executorD;

        /**
         * Overwritten by every prev and next result that reaches a delegate, including a null one.
         */
        protected JRecord currentRecord = null;

        public InactiveMastDetailExecutorImpl(int detailPosition,
            MastDetailExecutor executor, JRecord record) {

            set(detailPosition, record);
            this.executorHF = executor;
        }

        public InactiveMastDetailExecutorImpl(int detailPosition,
            InactiveForDetailExecutor executor, JRecord record) {

            set(detailPosition, record);
            this.executorD = executor;
        }

        /**
         * Blocked-only instance with no delegate and position -1, so its close only traces the
         * invalid position.
         */
        public InactiveMastDetailExecutorImpl(JRecord record) {
            currentRecord = record;
            blockRecord();
        }

        /**
         * Leaves recordBlocked unchanged, so instances built through the delegating constructors
         * start unblocked.
         */
        protected void set(int detailPosition, JRecord record) {
            this.detailPosition = detailPosition;
            this.currentRecord = record;
        }

        public void blockRecord() {
            recordBlocked = true;
        }

        public boolean isBlockRecord() {
            return recordBlocked;
        }

        protected void unblockRecord() {
            recordBlocked = false;
        }

        /**
         * A DSException from the header/footer delegate is wrapped as 220068; the detail delegate
         * already throws JRScheduleException.
         */
        public boolean hasPrev() throws JRScheduleException {
            boolean res = false;
            if(recordBlocked) {
                return res;
            }

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    try {
                        res = executorHF.hasPrev();
                    }
                    catch (DSException ex) {
                        throw new JRScheduleException(220068, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    res = executorD.hasPrev();

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            return res;
        }

        public boolean hasNext() throws JRScheduleException {
            boolean res = false;
            if(recordBlocked) {
                return res;
            }

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    try {
                        res = executorHF.hasNext();
                    }
                    catch (DSException ex) {
                        throw new JRScheduleException(220068, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    res = executorD.hasNext();

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            return res;
        }

        /**
         * Returns the record from the delegate for the current position and makes it the current
         * record.
         */
        public JRecord prev() throws JRScheduleException {
            JRecord res = null;
            if(recordBlocked) {
                return res;
            }

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    try {
                        res = executorHF.prev();
                    }
                    catch (DSException ex) {
                        throw new JRScheduleException(220065, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    res = executorD.prev();

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            // An invalid position also reaches this line with null, which clears the current
            // record.
            currentRecord = res;

            return res;
        }

        /**
         * Mirrors prev in the forward direction, with the same error code for header/footer
         * failures.
         */
        public JRecord next() throws JRScheduleException {
            JRecord res = null;
            if(recordBlocked) {
                return res;
            }

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    try {
                        res = executorHF.next();
                    }
                    catch (DSException ex) {
                        throw new JRScheduleException(220065, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    res = executorD.next();

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            currentRecord = res;

            return res;
        }

        public JRecord current() {
            return currentRecord;
        }

        /**
         * Closes only the delegate for the stored position and ignores the blocked flag.
         */
        public void close() {
            JRLog.trace(1, "InactiveMastDetailExecutorImpl.close()...");

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    JRLog.trace(1, "for header/footer executor.");
                    try {
                        executorHF.close();
                    }
                    catch (DSException ex) {
                        JRLog.trace(5, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    JRLog.trace(1, "for detail executor.");

                    executorD.close();

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            JRLog.trace(1, "End of InactiveMastDetailExecutorImpl.close().");
        }
    }

    /**
     * ActiveMastDetailExecutor implementation, adds search and seek on top of
     * the inactive executor.
     */
    private static class ActiveMastDetailExecutorImpl extends
        InactiveMastDetailExecutorImpl implements ActiveMastDetailExecutor {

        /**
         * The executor must be an MOpenExecutor because search, seek and getContextInfo cast
         * executorHF to that type.
         */
        public ActiveMastDetailExecutorImpl(int detailPosition,
            MOpenExecutor executor, JRecord record) {

            super(detailPosition, executor, record);
        }

        /**
         * The detail delegate must be an ActiveForDetailExecutor because search and seek cast
         * executorD to it.
         */
        public ActiveMastDetailExecutorImpl(int detailPosition,
            ActiveForDetailExecutor executor, JRecord record) {

            super(detailPosition, executor, record);
        }

        /**
         * Header passes true and footer passes false to getHFSearchInfo, then searches through the
         * MOpenExecutor. Detail delegates to the detail executor's search. It returns null when
         * nothing matches or the position is invalid, and changes neither the current record nor
         * the blocked flag.
         */
        public SeekInfo search(SearchInfo searchInfo) throws JRScheduleException {
            JRLog.trace(6, "ActiveMastDetailExecutorImpl.search()..., searchInfo: "
                + searchInfo);

            MSchInfo hfInfo = null;
            boolean flagHF = false; // HF is short for header/footer
            SeekInfo res = null;

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                    JRLog.trace(1, "search in header executor.");

                    flagHF = true;
                    hfInfo = searchInfo.getHFSearchInfo(true);

                    break;

                case DETAIL_POSITION_FOOTER:
                    JRLog.trace(1, "search in footer executor.");

                    flagHF = true;
                    hfInfo = searchInfo.getHFSearchInfo(false);

                    break;

                case DETAIL_POSITION_DETAIL:
                    JRLog.trace(1, "search in detail executor.");

                    SearchInfoForDetail searchInfoD = searchInfo.getDSearchInfo();

                    SeekInfoForDetail seekInfoForD = ((ActiveForDetailExecutor)executorD)
                        .search(searchInfoD);
                    if(seekInfoForD != null) {
                        JRLog.trace(1, "create seek info for: " + seekInfoForD);

                        res = new SeekInfo(seekInfoForD);
                    }
                    else {
                        JRLog.trace(1, "no match record.");
                    }

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            // Both header and footer reach this single search call after the switch; a DSException
            // becomes 220069.
            if(flagHF) { // header/footer executor
                JRLog.trace(1, "create seek info for header/footer executor.");
                MOpenExecutor mo = (MOpenExecutor)executorHF;
                MSInfo seekInfo = null;
                try {
                    seekInfo = mo.search(hfInfo);
                }
                catch (DSException ex) {
                    throw new JRScheduleException(220069, ex);
                }
                if(seekInfo != null) {
                    JRLog.trace(1, "create seek info for: " + seekInfo);

                    res = new SeekInfo(seekInfo);
                }
                else {
                    JRLog.trace(1, "no match record.");
                }
            }

            JRLog.trace(6, "End of ActiveMastDetailExecutorImpl.search(), return: " + res);

            return res;
        }

        /**
         * A header/footer seek leaves currentRecord as it was, while a detail seek copies the
         * delegate's new record. Only a successful seek clears the blocked flag.
         */
        public boolean seek(SeekInfo seekInfo) throws JRScheduleException {
            JRLog.trace(6, "ActiveMastDetailExecutorImpl.seek()..., seekInfo: "
                + seekInfo);

            boolean res = false;

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    JRLog.trace(1, "seek in header/footer executor.");

                    MOpenExecutor mo = (MOpenExecutor)executorHF;
                    try {
                        res = mo.seek(seekInfo.getHeaderFooterInfo());
                    }
                    catch (DSException ex) {
                        throw new JRScheduleException(220066, ex);
                    }

                    break;

                case DETAIL_POSITION_DETAIL:
                    JRLog.trace(1, "seek in detail executor.");

                    res = ((ActiveForDetailExecutor)executorD).seek(seekInfo.getDetailInfo());
                    if(res) {
                        currentRecord = executorD.current();
                    }

                    break;

                default:
                    JRLog.trace(1, "invalid detail position: "
                        + detailPosition);

                    break;
            }

            if(res) {
                unblockRecord();
            }
            JRLog.trace(6, "End of ActiveMastDetailExecutorImpl.seek(), return: "
                + res);

            return res;
        }

        /**
         * Returns a context only for header or footer and null for detail; createInactiveExecutor
         * calls this only in its header/footer branch.
         */
        public MasterDetailContext getContextInfo() {
            MasterDetailContext res = null;

            switch(detailPosition) {
                case DETAIL_POSITION_HEADER:
                case DETAIL_POSITION_FOOTER:
                    MContextInfo contextInfo = ((MOpenExecutor)executorHF).
                        getContextInfo();
                    res = new MasterDetailContext(contextInfo);

                    break;

                default:
                    break;
            }

            return res;
        }
    }

    /**
     * Navigation contract shared by the buffered and cursor-backed detail executors; current
     * returns the record the last move left in place.
     */
    private interface InactiveForDetailExecutor {

        boolean hasPrev() throws JRScheduleException;

        boolean hasNext() throws JRScheduleException;

        JRecord prev()  throws JRScheduleException;

        JRecord next() throws JRScheduleException;

        JRecord current();

        void close();
    }

    /**
     * Adds search, which finds a matching row position, and seek, which moves this executor to a
     * found position.
     */
    private interface ActiveForDetailExecutor extends InactiveForDetailExecutor {

        SeekInfoForDetail search(SearchInfoForDetail searchInfo);

        boolean seek(SeekInfoForDetail seekInfo);
    }
}
