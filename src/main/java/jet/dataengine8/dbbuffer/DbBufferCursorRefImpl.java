package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Cursor over a DbBufferDataRefImpl; the column mapping and the ref cursor
 * come from the buffer data.
 */
public class DbBufferCursorRefImpl extends DbBufferCursor {
    protected DbBufferDataRefImpl implBufferData;

    private int recordCount = 0;

    DbBufferCursorRefImpl(DbBufferDataRefImpl implBufferData)
            throws DSException {
        super(implBufferData);
        // The parameter already has this type, so the cast changes nothing.
        this.implBufferData = (DbBufferDataRefImpl) implBufferData;
        this.recordIndex = this.implBufferData.createRecordIndex();
    }

    public int getCurrentEnd() {
        return implBufferData.getcurrentEnd();
    }

    /**
     * Creates a tuple in the buffer's relation and wraps it in a ref record.
     *
     * @return the new record
     * @throws DSException
     */
    public JRecord createRecord() throws DSException {
        ITuple tuple = implBufferData.getRd().createTuple();
        // Each created tuple is counted here; close() removes that many from the relation.
        recordCount++;
        return new DbBufferRecordRef(tuple, this);
    }

    /**
     * Removes the tuples created by this cursor and marks it closed.
     *
     * @throws DSException
     */
    public void close() throws DSException {
        for (int i = 0; i < recordCount; i++) {
            // Null is passed, so each call removes one tuple without naming which one.
            implBufferData.getRd().removeTuple(null);
        }
        // A repeated close() after this reset leaves the relation untouched.
        recordCount = 0;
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

    public DataCacheInfo getDataCacheInfo() {
        return implBufferData.getDataCacheInfo();
    }

}
