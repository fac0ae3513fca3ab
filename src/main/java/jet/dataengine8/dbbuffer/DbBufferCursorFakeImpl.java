/*
 * Read cursor over a DbBufferDataFakeImpl that holds no column mapping or storage of its own. Each
 * mapping getter, the relation pool and the current end are fetched from the buffer data on every
 * call. The record index is the one the buffer data takes from its ref cursor. createRecord adds a
 * tuple to the shared relation pool and counts it. close removes one tuple per counted record,
 * resets the count and sets the inherited closed flag.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Cursor over a DbBufferDataFakeImpl; the column mapping, the ref cursor
 * and the local relation pool all come from the buffer data.
 */
public class DbBufferCursorFakeImpl extends DbBufferCursor {

    private DbBufferDataFakeImpl implBufferData;
    /**
     * Number of records created through this cursor since the last close; close uses it as the
     * number of tuples to remove.
     */
    private int createRecordIndex = 0;

    DbBufferCursorFakeImpl(DbBufferDataFakeImpl implBufferData)
            throws DSException {
        super(implBufferData);
        this.implBufferData = (DbBufferDataFakeImpl) implBufferData;
        // shares the record index of the ref cursor
        this.recordIndex = this.implBufferData.createRecordIndex();
    }

    public int getCurrentEnd() {
        return implBufferData.getcurrentEnd();
    }

    public JRecord createRecord() throws DSException {
        ITuple tuple = implBufferData.getRd().createTuple();
        JRecord record = new DbBufferRecordFake(tuple, this);
        createRecordIndex++;
        return record;
    }

    public void close() throws DSException {
        // Removes one tuple per created record; when no record was created the loop does not run.
        for (int i = 0; i < createRecordIndex; i++)
            implBufferData.getRd().removeTuple(null);
        createRecordIndex = 0;
        isClose = true;
    }

    public JDbBufferCursor getRefCursor() {
        return implBufferData.getRefCursor();
    }

    public boolean[] getIsRef() {
        return implBufferData.getIsRef();
    }

    public int[] getRefIndex() {
        return implBufferData.getRefIndex();
    }

    public int[] getRelation2All() {
        return implBufferData.getRelation2All();
    }

    public int[] getIndexMap() {
        return implBufferData.getIndexMap();
    }

    public RelationPool getRd() {
        return implBufferData.getRd();
    }

    public DataCacheInfo getDataCacheInfo() {
        return implBufferData.getDataCacheInfo();
    }
}
