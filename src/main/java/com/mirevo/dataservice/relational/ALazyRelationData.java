/*
 * Relation data whose rows are produced on demand. Its row ids are LazyRowID cursors bound to this
 * instance, which rely on the abstract queries here for row ids, fill counts and advancing the
 * fill to a position.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ALazyRelationData extends ARelationData
{
    /**
     * Position sentinel for before the first row, with rows starting at 0.
     */
    protected static final int beforeFirst = -1;

    protected ALazyRelationData(String name)
        throws DSException
    {
        super(name);
    }

    public IRowID createRowID()
        throws DSException
    {
        // Each call returns a new cursor bound to this data.
        return new LazyRowID(this);
    }

    protected abstract int getRowId(int i)
        throws DSException;

    protected abstract boolean rowIDIsAvailable(int i)
        throws DSException;

    protected abstract IntList getRowIdsCopy()
        throws DSException;

    protected abstract int getCurrentFilledRecordsCount()
        throws DSException;

    protected abstract int getRecordsCount()
        throws DSException;

    protected abstract boolean nextToPosition(int i)
        throws DSException;

    protected abstract boolean isFinished();

    protected abstract int getPosition(int i);
}
