/*
 * Row cursor over the integer range strictly between two sentinels, beforeFirst and afterLast.
 * Moves change the internal position and then call currentRowIDIsAvailable. That call reports
 * whether a row is under the cursor and clamps any position past either end back to the sentinel.
 * Public positions are offsets from beforeFirst, so position 1 is the first row. Fetch and warning
 * operations throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class ARowID
    implements IRowID
{
    /**
     * Named after the runtime subclass, not ARowID.
     */
    protected final DSLog log = DSLog.getDSLog(getClass().getName());

    protected final int beforeFirst;
    /**
     * Exclusive upper sentinel. It is not final, but size is derived from it only in the
     * constructor.
     */
    protected int afterLast;
    protected int size;
    protected int position;

    protected ARowID(int beforeFirst, int afterLast)
    {
        this.beforeFirst = beforeFirst;

        this.afterLast = afterLast;

        // Example: beforeFirst -1 and afterLast 5 give size 5, covering internal positions 0 to 4.
        this.size = (this.afterLast - this.beforeFirst - 1);
        this.position = this.beforeFirst;
        this.log.debug(new StringBuffer().append("recored size: ").append(this.size).toString());
    }

    public boolean currentRowIDIsAvailable()
        throws DSException
    {
        // Clamping means that relative(100) from the first row lands on afterLast. After that,
        // previous() returns to the last row rather than stepping back from a far-off position.
        if (this.position <= this.beforeFirst) {
            this.position = this.beforeFirst;
            return false;
        }
        if (this.position >= this.afterLast) {
            this.position = this.afterLast;
            return false;
        }

        return true;
    }

    public int size()
        throws DSException
    {
        return this.size;
    }

    public boolean next()
        throws DSException
    {
        this.position += 1;
        return currentRowIDIsAvailable();
    }

    public void beforeFirst()
        throws DSException
    {
        this.position = this.beforeFirst;
    }

    public void afterLast()
        throws DSException
    {
        this.position = this.afterLast;
    }

    public boolean first()
        throws DSException
    {
        this.position = (this.beforeFirst + 1);
        return currentRowIDIsAvailable();
    }

    public boolean isAfterLast()
        throws DSException
    {
        return this.position == this.afterLast;
    }

    public boolean isBeforeFirst()
        throws DSException
    {
        return this.position == this.beforeFirst;
    }

    public boolean isFirst()
        throws DSException
    {
        // These checks compare the internal position directly, so they are true only after
        // clamping has put it on a sentinel or next to one.
        return this.position == this.beforeFirst + 1;
    }

    public boolean isLast()
        throws DSException
    {
        return this.position == this.afterLast - 1;
    }

    public boolean last()
        throws DSException
    {
        this.position = (this.afterLast - 1);
        return currentRowIDIsAvailable();
    }

    public boolean previous()
        throws DSException
    {
        this.position -= 1;
        return currentRowIDIsAvailable();
    }

    public boolean relative(int rows)
        throws DSException
    {
        this.position += rows;
        return currentRowIDIsAvailable();
    }

    protected int getRealPosition(int position)
        throws DSException
    {
        // Example: with beforeFirst -1, position 1 maps to internal 0, and position 0 maps to -1,
        // which throws. The exception carries the mapped value.
        position += this.beforeFirst;
        if ((position <= this.beforeFirst) || (position >= this.afterLast)) {
            throw new DSException(1127, new Object[] { String.valueOf(position) });
        }
        return position;
    }

    public void setPosition(long l)
        throws DSException
    {
        // The long is cast to int before the offset is added. Out-of-range positions are clamped
        // afterwards instead of raising an error.
        this.position = ((int)l + this.beforeFirst);

        currentRowIDIsAvailable();
    }

    public long getPosition()
        throws DSException
    {
        // Example: with beforeFirst -1, internal 0 reports 1, and resting on beforeFirst reports
        // 0.
        return this.position - this.beforeFirst;
    }

    public void setFetchDirection(int direction)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void setFetchSize(int rows)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void clearWarnings()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void getWarnings()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getFetchDirection()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getFetchSize()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public long getExtent()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }
}
