/*
 * Eager row-ID cursor over an in-memory IntList, with the position bookkeeping (position, size,
 * beforeFirst, afterLast) inherited from ARowID. Every mutator resets size and afterLast from the
 * list so the navigation bounds match its contents; replacing or merging also puts the cursor back
 * before the first row. The list is held by reference; only copy() builds a new one.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.OneDimensionIntArrayList;

public class IntListRowID extends ARowID implements IIntListRowID {
    private IntList rowIDs;

    public IntListRowID(IntList rowIDs) {
        super(IRowID.UnknowSize, rowIDs.size());
        this.rowIDs = rowIDs;
    }

    public int getRowID(int position) throws DSException {
        return rowIDs.get(getRealPosition(position));
    }

    public int getCurrentRowID() throws DSException {
        if (currentRowIDIsAvailable()) {
            // position indexes the list directly here, whereas getRowID passes its argument
            // through getRealPosition first.
            return rowIDs.get(position);
        } else {
            throw new DSException(1128, new Object[]{String.valueOf(position)});
        }
    }

    public IntList getRowIDs() throws DSException {
        return rowIDs;
    }

    public void setRowIDs(IntList rowIDs) throws DSException {
        this.rowIDs = rowIDs;
        afterLast = rowIDs.size();
        size = rowIDs.size();
        position = beforeFirst;
    }

    public void addRowID(int rowID) throws DSException {
        rowIDs.add(rowID);
        afterLast = rowIDs.size();
        size = rowIDs.size();
    }

    public void removeRowID(int rowID) throws DSException {
        rowIDs.removeElement(rowID);
        afterLast = rowIDs.size();
        size = rowIDs.size();
    }

    /**
     * The argument is a list index handed to IntList.remove, not a row ID; removeRowID deletes by
     * value. The cursor position is not moved.
     */
    public void removeAt(int position) throws DSException {
        rowIDs.remove(position);
        afterLast = rowIDs.size();
        size = rowIDs.size();
    }

    public void mergeRowID(IntList rowIDs) throws DSException {
        this.rowIDs.merge(rowIDs);
        afterLast = this.rowIDs.size();
        size = this.rowIDs.size();
        position = beforeFirst;
    }

    public IRowID copy() throws DSException {
        // The new list is sized to the current count and filled from this one, so the returned
        // cursor doesn't share its list.
        IntList intList = new OneDimensionIntArrayList(size);
        intList.addAll(getRowIDs());
        return new IntListRowID(intList);
    }

    public boolean isFinished() {
        // Returns true because the list already holds every row ID, unlike LazyRowID, which asks
        // its data.
        return true;
    }

    public int getPosition(int rowID) {
        int position = rowIDs.indexOf(rowID);
        if (position == -1) {
            return -1;
        } else {
            // indexOf gives a 0-based list index; subtracting beforeFirst shifts it onto the
            // cursor's position scale. -1 from indexOf means the row ID is absent.
            return position - beforeFirst;
        }
    }
}
