package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorImpl extends DbBufferCursor {
    protected DbBufferDataImpl implBufferData;
    private int recordCount = 0;

    DbBufferCursorImpl(DbBufferDataImpl implBufferData) throws DSException {
        super(implBufferData);
        this.implBufferData = implBufferData;
        // Each cursor gets its own record index from the buffer data at construction time.
        this.recordIndex = this.implBufferData.createRecordIndex();
    }

    public int getCurrentEnd() {
        return implBufferData.getcurrentEnd();
    }

    /**
     * Creates a tuple in the buffer's relation and wraps it in a record.
     *
     * @return the new record
     * @throws DSException
     */
    public JRecord createRecord() throws DSException {
        ITuple tuple = implBufferData.getRd().createTuple();
        // Counts the tuples created so that close() can remove them.
        recordCount++;
        return new DbBufferRecord(tuple, this);
    }

    /**
     * Removes the tuples created by this cursor and marks it closed.
     *
     * @throws DSException
     */
    public void close() throws DSException {
        // One removeTuple(null) call is made per record this cursor created.
        for (int i = 0; i < recordCount; i++)
            implBufferData.getRd().removeTuple(null);
        // After the reset, a repeated close() removes no further tuples.
        recordCount = 0;
        isClose = true;
    }

    public DataCacheInfo getDataCacheInfo() {
        return implBufferData.getDataCacheInfo();
    }
}
