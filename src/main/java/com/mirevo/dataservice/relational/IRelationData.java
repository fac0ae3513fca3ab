/*
 * Contract for a source of relation rows: it has a name and metadata, hands out tuples, row-ID
 * cursors and relations over its data, and reports closed state, emptiness, I/O time and cache
 * info.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public interface IRelationData {
    final static double CALCULATE_THRESHOLD  = 0.15;
    int STATISTIC_TUPLE_SIZE = 50;

    String getName() throws DSException;

    ARelation createRelation() throws DSException;

    JRelationMetaData getMetaData() throws DSException;

    /**
     * @return a new Tuple
     *
     * @throws DSException
     */
    ITuple createTuple() throws DSException;

    void removeTuple(ITuple tuple) throws DSException;

    /**
     * IndexRelation takes its row-ID list from a cursor made here, once, in its constructor.
     */
    IRowID createRowID() throws DSException;

    void close() throws DSException;

    boolean isClosed() throws DSException;

    int getType() throws DSException;

    boolean isEmpty() throws DSException;

    long getIOTime();

    DataCacheInfo getDataCacheInfo();
}
