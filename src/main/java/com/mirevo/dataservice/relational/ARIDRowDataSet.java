/*
 * Row data set that also exposes its record ids, its store record index and a way to create
 * records.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ARIDRowDataSet extends BaseRowDataSet
{
    public abstract IntList getRecords()
        throws DSException;

    public abstract int getStoreRecordIndex()
        throws DSException;

    public abstract Record createRecord()
        throws DSException;
}
