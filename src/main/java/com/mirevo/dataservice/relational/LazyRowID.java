/*
 * Row-ID cursor over an ALazyRelationData that may still be filling: it keeps only an integer
 * position (-1 before the first row) and hands row-ID lookup, counts and reverse lookup to the
 * data. currentRowIDIsAvailable does the real work: it checks the position against the rows filled
 * so far, asks the data to fill up to the position while more may come, and clamps the position to
 * before-first or after-last when no row is there. Navigation methods move the position and then
 * call it; the after-last queries make the data fill as far as it goes first.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class LazyRowID implements IRowID {
    protected final ALazyRelationData relationData;

    protected static final int beforeFirst = -1;
    protected          int position    = beforeFirst;

    public LazyRowID(ALazyRelationData relationData) {
        this.relationData = relationData;
    }

    public int getRowID(int position) throws DSException {
        return this.relationData.getRowId(position);
    }

    public int getCurrentRowID() throws DSException {
        return this.relationData.getRowId(this.position);
    }

    public IntList getRowIDs() throws DSException {
        return this.relationData.getRowIdsCopy();
    }

    public boolean currentRowIDIsAvailable() throws DSException {
        // Any negative position, say after previous() from 0 or relative(-5), is pinned to -1, so
        // repeated steps back can't drift further.
        if (this.position <= beforeFirst) {
            this.position = beforeFirst;
            return false;
        }

        int currentCount = this.relationData.getCurrentFilledRecordsCount();
        // Rows already filled are answered without asking the data for more: with 10 filled,
        // position 9 is available.
        if (this.position < currentCount) {
            return true;
        }
        // Once filling is done, a position at or past the filled count is clamped to after-last,
        // which equals that count.
        if (isFinished()) {
            this.position = currentCount;
            return false;
        }
        // Otherwise the data is asked to reach the position; a false answer must leave the data
        // finished (asserted when assertions are on), and the position is clamped to the final
        // count.
        boolean nextToPosition = this.relationData.nextToPosition(this.position);
        if (nextToPosition) {
            return true;
        }
        assert isFinished() : "relation data have not finished.";
        this.position = this.relationData.getRecordsCount();
        return false;
    }

    protected int getAfterLast() throws DSException {
        // Requesting position Integer.MAX_VALUE drives filling as far as the data goes before the
        // count is read; afterLast, isAfterLast, isLast and last each pay this cost.
        relationData.nextToPosition(Integer.MAX_VALUE);
        return relationData.getRecordsCount();
    }

    /**
     * Unlike getAfterLast, size reads the count without calling nextToPosition first.
     */
    public int size() throws DSException {
        return this.relationData.getRecordsCount();
    }

    public boolean next() throws DSException {
        // Incrementing before checking means next() from before-first lands on row 0; past the
        // end, the check clamps the cursor to after-last.
        this.position++;
        return currentRowIDIsAvailable();
    }

    public void beforeFirst() throws DSException {
        this.position = beforeFirst;
    }

    public void afterLast() throws DSException {
        this.position = getAfterLast();
    }

    public boolean first() throws DSException {
        this.position = 0;
        return currentRowIDIsAvailable();
    }

    public boolean isAfterLast() throws DSException {
        return this.position == getAfterLast();
    }

    public boolean isBeforeFirst() throws DSException {
        return this.position == beforeFirst;
    }

    /**
     * Only the position is compared, so after first() on empty data (clamped to count 0) this is
     * true even though no row exists.
     */
    public boolean isFirst() throws DSException {
        return this.position == 0;
    }

    public boolean isLast() throws DSException {
        return this.position == (getAfterLast() - 1);
    }

    public boolean last() throws DSException {
        // On empty data getAfterLast is 0, so the position becomes -1 and the check returns false
        // with the cursor before the first row.
        this.position = getAfterLast() - 1;
        return currentRowIDIsAvailable();
    }

    public boolean previous() throws DSException {
        this.position--;
        return currentRowIDIsAvailable();
    }

    public boolean relative(int rows) throws DSException {
        this.position += rows;
        return currentRowIDIsAvailable();
    }

    public void setPosition(long row) throws DSException {
        // 1-based: row 1 puts the cursor at index 0, row 0 puts it before the first row; the
        // availability call runs only for its clamping.
        this.position = (int) row - 1;
        currentRowIDIsAvailable();
    }

    public long getPosition() throws DSException {
        // Returns the 1-based form, position + 1, so before-first reads 0 and
        // setPosition(getPosition()) restores the cursor.
        return this.position - beforeFirst;
    }

    public boolean isFinished() {
        return this.relationData.isFinished();
    }

    /**
     * Fetch settings, warnings and getExtent are not supported here and throw
     * UnsupportedOperationException.
     */
    public void setFetchDirection(int direction) throws DSException {
        throw new UnsupportedOperationException();
    }

    public void setFetchSize(int rows) throws DSException {
        throw new UnsupportedOperationException();
    }

    public void clearWarnings() throws DSException {
        throw new UnsupportedOperationException();
    }

    public void getWarnings() throws DSException {
        throw new UnsupportedOperationException();
    }

    public int getFetchDirection() throws DSException {
        throw new UnsupportedOperationException();
    }

    public int getFetchSize() throws DSException {
        throw new UnsupportedOperationException();
    }

    public long getExtent() throws DSException {
        throw new UnsupportedOperationException();
    }

    public int getPosition(int rowid) {
        return this.relationData.getPosition(rowid);
    }
}
