/*
 * Builds a read-only buffer data whose columns are split between an existing
 * DbBufferCursorAdapterRelation and a local RelationPool. The constructor matches each column of
 * the requested model to the ref cursor by name. It records in isRef, refIndex and relation2All
 * where each column is read from, and it creates the pool with only the unmatched columns. Cursors
 * from createCursor read these arrays, the pool and the ref cursor's record index and current end
 * through the getters. The object is marked finished at construction; the add and writable-cursor
 * methods assert false. close closes the pool and then the ref cursor, only once.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

/**
 * Read-only buffer data over a DbBufferCursorAdapterRelation: columns found in the
 * ref cursor are read from it, the other columns live in a local relation pool.
 */
public class DbBufferDataFakeImpl implements JDbBufferData {

    private static String logTag = "DbBufferDataFake";
    static DSLog logger = DSLog.getDSLog(DbBufferDataFakeImpl.class.getName());

    /**
     * Sized to the ref cursor's size in the constructor; its entries are not set anywhere in this
     * class and stay zero.
     */
    int indexMap[] = null;

    private RelationPool relationPool;

    private RecordModel recordModel;
    private int columnCount;
    /**
     * For each pool column position, the index of that column in the full record model.
     */
    private int[] relation2All;
    /**
     * One flag per full-model column: true when the ref cursor has a column with the same name.
     */
    private boolean[] isRef;
    /**
     * One entry per full-model column: the ref cursor's column index when isRef is true, otherwise
     * the column's pool position plus one.
     */
    private int[] refIndex;

    /**
     * After construction this holds only the unmatched columns, not the model passed to the
     * constructor.
     */
    private RecordModelInfo localModelInfo;
    private DbBufferCursorAdapterRelation refCursor;
    private boolean closed;
    private boolean finished;
    private int refSize = 0;


    /**
     * Maps the columns of localModelInfo onto the ref cursor and creates the
     * relation pool for the columns the ref cursor does not have.
     *
     * @param refCursor
     * @param localModelInfo
     * @param refRowCount
     * @param recordSize
     * @throws DSException
     */
    public DbBufferDataFakeImpl(DbBufferCursorAdapterRelation refCursor, RecordModelInfo localModelInfo, long refRowCount, long recordSize)
            throws DSException {
        logger.debug("begin create a DbBufferDataRefFake");
        logger.indent(logTag);
        logger.debug("the Ref Cursor RecordModelInfo:");
        refCursor.getRecordModel().dump(1);
        logger.debug("the RecordModelInfo:");
        localModelInfo.dump();
        this.refCursor = refCursor;
        refSize = refCursor.size();
        // Marked finished at once, because the add methods put nothing into the pool.
        finished = true;
        indexMap = new int[refSize];
        // Must run before the pool is created: it replaces this.localModelInfo with the unmatched
        // columns, and the pool is built from those.
        buildColumnMapping(refCursor.getRecordModel(), localModelInfo);
        relationPool = createRelationPool(this.localModelInfo, refRowCount, recordSize);

        logger.deIndent(logTag);
        logger.debug("end create a DbBufferDataRefFake");
    }

    private void buildColumnMapping(JRecordModel refModel, RecordModelInfo localModelInfo) {
        this.recordModel = new RecordModel(localModelInfo);
        columnCount = recordModel.countColumns();
        DbColDesc refColDescs[] = refModel.getColDescs();
        DbColDesc all[] = localModelInfo.getColDescs();
        isRef = new boolean[columnCount];
        refIndex = new int[columnCount];

        int localRefIndex = 0;
        List localColDesc = new ArrayList();
        int localIndexToAll[] = new int[columnCount];

        // Example for a model A,B,C where the ref cursor has B at index 4: A gets isRef false,
        // refIndex 1 and pool position 0. B gets isRef true and refIndex 4. C gets isRef false,
        // refIndex 2 and pool position 1. relation2All ends as [0, 2].
        for (int i = 0; i < columnCount; i++) {
            String colName = all[i].getColName();

            boolean find = false;
            for (int j = 0; j < refColDescs.length; j++) {
                // The first match, ignoring case, wins, so a name repeated in the ref model
                // resolves to its lowest index.
                if (colName.equalsIgnoreCase(refColDescs[j].getColName())) {
                    isRef[i] = true;
                    refIndex[i] = j;
                    find = true;
                    break;
                }
            }
            if (!find) {
                isRef[i] = false;
                // One-based, unlike the zero-based ref column indexes and pool positions.
                refIndex[i] = localRefIndex + 1;
                localIndexToAll[localRefIndex] = i;
                localRefIndex++;
                // Each pool column gets its own copy of the full model's descriptor.
                DbColDesc dcd = new DbColDesc(all[i]);
                localColDesc.add(dcd);
            }
        }
        // localIndexToAll is sized for every column but only its first localRefIndex entries are
        // filled, so the copy trims it to the pool's column count.
        relation2All = new int[localColDesc.size()];
        System.arraycopy(localIndexToAll, 0, relation2All, 0, relation2All.length);

        DbColDesc localColDescs[] = new DbColDesc[localColDesc.size()];
        localColDesc.toArray(localColDescs);
        this.localModelInfo = new RecordModelInfo(localColDescs);

        logger.debug("ref mapping:");
        logger.debug(LogDebugTool.booleanArrayToStr(1, isRef));
        logger.debug("ref colIndex:");
        logger.debug(LogDebugTool.intArrayToStr(1, refIndex));
        logger.debug("local mapping to all:");
        logger.debug(LogDebugTool.intArrayToStr(1, relation2All));
        logger.debug("locate relation Data's  recordModelInfo");
        this.localModelInfo.dump();
    }

    /**
     * Creates an in-memory relation pool sized from the row count, record size and record length.
     *
     * @param recordModelInfo
     * @param refRowCount
     * @param recordSize
     * @return
     * @throws DSException
     */
    private RelationPool createRelationPool(RecordModelInfo recordModelInfo, long refRowCount, long recordSize) throws DSException {
        // The size is computed in long and capped at Integer.MAX_VALUE before the int cast. The
        // division by 1024 comes last, so a result under 1024 becomes 0.
        int levelOneMemory = (int) Math.min(refRowCount * recordSize * RecordTool.getRecordLen(recordModelInfo.getColDescs()) / 1024, Integer.MAX_VALUE);
        // The pool gets no second-level memory.
        int levelTwoMemeory = 0;
        RelationOption option = new RelationOption();
        option.setLevelOneMemorySize(levelOneMemory);
        option.setLevelTwoMemeorySize(levelTwoMemeory);
        JRelationMetaData metaData = MetaDataTool.convert2RelationMetaData(recordModelInfo);
        String tmpName = "NoName";
        RelationPool rd = new RelationPool(tmpName, metaData, option);
        return rd;
    }

    public JRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * 创建一个读取用的Cursor
     *
     * @return
     * @throws DSException
     * @see DbBufferCursorFakeImpl
     */
    public JDbBufferCursor createCursor() throws DSException {
        // Each call makes a separate cursor, but all of them share this object's pool and mapping
        // arrays.
        return new DbBufferCursorFakeImpl(this);
    }

    public void close() throws DSException {
        // Later calls return early, so the pool and the ref cursor are closed only once.
        if (closed) return;
        relationPool.close();
        refCursor.close();
        closed = true;
    }

    public void addRecord(JRecord record) throws DSException {
        assert false;
    }

    public void addRecord(JRecord record, int rowCount) throws DSException {
        assert false;
    }

    public void finish() {
        assert false;

        finished = true;
        relationPool.appendFinished();
    }

    public boolean finished() {
        return finished;
    }

    /**
     * Uses the record index of the ref cursor.
     *
     * @return
     * @throws DSException
     */
    public IDbBufferRecordID createRecordIndex() throws DSException {
        return refCursor.getRecordIndex();
    }

    public int getcurrentEnd() {
        return refCursor.getCurrentEnd();
    }

    public RelationPool getRd() {
        return relationPool;
    }

    public JDbBufferCursor getRefCursor() {
        return refCursor;
    }

    /**
     * This getter and the two below return the internal arrays themselves, so a caller that
     * changes an entry changes the mapping for every cursor.
     */
    public boolean[] getIsRef() {
        return isRef;
    }

    public int[] getRefIndex() {
        return refIndex;
    }

    public int[] getRelation2All() {
        return relation2All;
    }

    public int[] getIndexMap() {
        return indexMap;
    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    public int getType() {
        // Type code 3; the relation adapter uses 4 and the empty buffer data uses 6.
        return 3;
    }

    public DataCacheInfo getDataCacheInfo() {
        // Returns a new DataCacheInfo on each call rather than the ref cursor's cache info.
        return new DataCacheInfo();
    }
}
