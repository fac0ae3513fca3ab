/*
 * Tracks the lifecycle and reference count of relation data. Each tuple created through
 * createTuple raises refCount, and removeTuple lowers it. When the state is WILL_CLOSE and the
 * count reaches zero, removeTuple closes the data. close() is idempotent: it moves to CLOSED, logs
 * a warning if tuples are still referenced, and calls the onClose hook. The creating and
 * state-changing methods are synchronized on the instance.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public abstract class ARelationData
    implements IRelationData
{
    /**
     * Loads the class by name on first use, caches it in relationClass and names the logger after
     * it.
     */
    static DSLog logger = DSLog.getDSLog((ARelationData.relationClass == null ? ARelationData.relationClass = loadClass("com.mirevo.dataservice.relational.ARelationData") : ARelationData.relationClass)
        .getName());
    protected static final int NORMAL = 0;
    protected static final int WILL_CLOSE = 1;
    protected static final int CLOSED = 2;
    protected static final String[] STATE_NAME = { "normal", "wll close", "closed" };
    protected String name;
    /**
     * Holds NORMAL, WILL_CLOSE or CLOSED. It starts as NORMAL.
     */
    protected int state = 0;

    /**
     * Number of tuples created and not yet removed.
     */
    protected volatile int refCount = 0;
    static Class relationClass;

    protected ARelationData(String name)
    {
        this.name = name;
    }

    public String getName()
        throws DSException
    {
        return this.name;
    }

    public synchronized ARelation createRelation()
        throws DSException
    {
        // Throws DSException unless the state is NORMAL.
        assertState(0);
        return new GeneralRelation(getName(), this);
    }

    protected abstract ITuple createTupleReal()
        throws DSException;

    public final synchronized ITuple createTuple()
        throws DSException
    {
        assertState(0);

        ITuple tuple = createTupleReal();

        // Incremented only after createTupleReal returns, so a failing creation leaves the count
        // unchanged.
        this.refCount += 1;
        return tuple;
    }

    public final synchronized void removeTuple(ITuple tuple)
        throws DSException
    {
        this.refCount -= 1;
        // Example: in WILL_CLOSE with two tuples, the first removal leaves 1 and nothing closes.
        // The second leaves 0 and closes the data.
        if ((this.state == 1) && isUnreferenced()) {
            close();
        }
        // Runs after any close triggered above, so it can observe the CLOSED state.
        onRemoveTuple(tuple);
    }

    protected void onRemoveTuple(ITuple tuple)
        throws DSException
    {
    }

    protected abstract void onClose()
        throws DSException;

    public boolean isClosed()
        throws DSException
    {
        // WILL_CLOSE also counts as closed. AGeneralRelation.close therefore skips closing nested
        // data in that state.
        return (this.state == 1) || (this.state == 2);
    }

    public final synchronized void close()
        throws DSException
    {
        if (this.state == 2) {
            return;
        }
        if (!isUnreferenced()) {
            logger.warn(1016);
        }
        // Set before onClose, so a nested close() from inside the hook returns at the CLOSED
        // check.
        this.state = 2;
        onClose();
    }

    private void assertState(int expectState)
        throws DSException
    {
        if (this.state != expectState) {
            throw new DSException(1126, new Object[] { STATE_NAME[this.state], STATE_NAME[this.state] });
        }
    }

    private boolean isUnreferenced()
        throws DSException
    {
        return this.refCount == 0;
    }

    public DataCacheInfo getDataCacheInfo()
    {
        // Returns a new DataCacheInfo on each call.
        return new DataCacheInfo();
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an Error, so a failure in the logger setup aborts class
            // initialization.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
