/*
 * Row id set for one unbroken range of rows lying strictly between beforeFirst and afterLast,
 * where ids are worked out from the bounds rather than stored. It is built only through
 * createRowID, and copy builds a new one from the same bounds. getRowIDs lists every id in the
 * range, and getPosition maps an id back to its offset from beforeFirst.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.OneDimensionIntArrayList;

public class BaseRowID extends ARowID {

    public static BaseRowID createRowID(final int beforeFirst, final int afterLast) throws DSException {
        return new BaseRowID(beforeFirst, afterLast);
    }

    private BaseRowID(int beforeFirst, int afterLast) throws DSException {
        super(beforeFirst, afterLast);
        // Checked only when assertions are on; otherwise an empty or reversed range is accepted.
        assert (this.beforeFirst < this.afterLast) : "this.beforeFirst(" + this.beforeFirst + ") >= this.afterLast("
                + this.afterLast + ")";
    }

    public int getRowID(int index) throws DSException {
        return getRealPosition(index);
    }

    public int getCurrentRowID() throws DSException {
        if (currentRowIDIsAvailable()) {
            return position;
        } else {
            // Error 1129 carries the current position as its argument.
            throw new DSException(1129, new Object[] { String.valueOf(position) });
        }
    }

    public IntList getRowIDs() throws DSException {
        // size from the base class is only the starting capacity; the loop adds afterLast -
        // beforeFirst - 1 ids.
        IntList in = new OneDimensionIntArrayList(size);
        for (int i = beforeFirst + 1; i < afterLast; i++) {
            in.add(i);
        }
        return in;
    }

    public IRowID copy() throws DSException {
        // Only the bounds are copied; the new object starts at whatever position the constructor
        // gives, not at this object's position.
        return createRowID(beforeFirst, afterLast);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * given a rowid, translate it to its position in this result set.
     * 
     * @param rowid
     *            the original row id
     * @return the translated position, or -1 if the row id is out of range
     */
    public int getPosition(int rowid) {
        // With beforeFirst -1 and afterLast 5 the ids are 0 to 4; getPosition(0) gives 1,
        // getPosition(4) gives 5 and getPosition(5) gives -1.
        if (rowid <= beforeFirst || rowid >= afterLast) return -1;
        else return rowid - beforeFirst;
    }

}
