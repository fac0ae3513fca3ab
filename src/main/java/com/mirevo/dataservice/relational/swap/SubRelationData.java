/*
 * Exposes a relation whose rows live in a shared row data pool. Tuples are PooledRecord objects
 * built on the relation pool and the pool's metadata, and row IDs are PooledRowID objects on the
 * row data pool. Metadata, emptiness and cache info are all read from that pool.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class SubRelationData extends ARelationData {

    private RowDataPool rowDataPool = null;
    private ARelationPool relationPool = null;

    public SubRelationData(String id, ARelationPool relationPool, RowDataPool rowDataPool) throws DSException {
        super(id);
        this.rowDataPool = rowDataPool;
        this.relationPool = relationPool;
    }

    protected ITuple createTupleReal() throws DSException {
        return new PooledRecord(relationPool, rowDataPool.getMetaData());
    }

    /**
     * Gives back both pools: it decrements the relation pool's reference count and releases the
     * row data pool, then nulls both fields. Any method that reads them after close therefore
     * fails with NullPointerException.
     */
    protected void onClose() throws DSException {
        relationPool.decrementReferenceCount();
        relationPool = null;
        rowDataPool.releaseRowDataPool();
        rowDataPool = null;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return rowDataPool.getMetaData();
    }

    public IRowID createRowID() throws DSException {
        return new PooledRowID(rowDataPool);
    }

    public int getType() throws DSException {
        return 16777219;
    }

    public boolean isEmpty() throws DSException {
        return rowDataPool.isEmpty();
    }

    public long getIOTime() {
        return 0L;
    }

    public DataCacheInfo getDataCacheInfo() {
        return rowDataPool.getDataCacheInfo();
    }

}
