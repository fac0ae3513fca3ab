/*
 * Row-ID cursor over a RowDataPool that maps one-based positions to stored row IDs through
 * getRecordAt. Index -1 is before the first row and awaitSize() is after the last. Moves beyond
 * the rows filled so far call awaitComplete until enough rows are filled or the fetch completes.
 * Whether the pool is empty is checked once and then cached. The fetch-size, fetch-direction,
 * warning and extent methods throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class PooledRowID implements IRowID {
	private RowDataPool rowDataPool = null;
	private int currentIndex = -1;
	private boolean poolEmpty = false;
	//The rowDataPool might be empty when create the rowDataPool, so it should check
	//the rowDataPool is empty again when get information from rowDataPool.
	private boolean emptyCheckPending = true;
	public PooledRowID(RowDataPool rowDataPool) {
		this.rowDataPool = rowDataPool;
	}
	public int getCurrentRowID() throws DSException {
		return rowDataPool.getRecordAt(currentIndex);
	}

	/**
	 * Example: index 7 with 5 rows filled and fetching running, so it waits. If the fetch then
	 * ends with 6 rows, 7 < 6 fails and it returns false.
	 */
	public boolean currentRowIDIsAvailable() throws DSException {
		if (isPoolEmpty() || (currentIndex <= -1)) {
			return false;
		} else {
			while (currentIndex >= rowDataPool.getRecordCount()) {
				if (rowDataPool.isFetchComplete()) {
					return (currentIndex < rowDataPool.awaitSize());
				} else {
					rowDataPool.awaitComplete();
				}
			}
			return true;
		}
	}

	private boolean isPoolEmpty() throws DSException {
		if (emptyCheckPending) {
			poolEmpty = rowDataPool.isEmpty();
			emptyCheckPending = false;
		}
		return (poolEmpty);
	}

	public IntList getRowIDs() throws DSException {
        return rowDataPool.cloneRecordIndexArray();
	}

	public int size() throws DSException {
		return rowDataPool.size();
	}

	/**
	 * On exhaustion the cursor moves to after the last row, so isAfterLast turns true; the
	 * data-set cursor instead stays on its last row.
	 */
	public boolean next() throws DSException {
		currentIndex = rowDataPool.nextIndex(currentIndex);
		if (currentIndex == -1) {
			currentIndex = rowDataPool.awaitSize();
			return false;
		} 
		return true;
	}

	public void beforeFirst() throws DSException {
		currentIndex = -1;
	}
	public void afterLast() throws DSException {
		currentIndex = rowDataPool.awaitSize();
	}
	public boolean first() throws DSException {
		if (isPoolEmpty()) {
			return false;
		} else {
			currentIndex = 0;
			return true;
		}
	}
	public boolean isAfterLast() throws DSException {
		if (isPoolEmpty()) {
			return true;
		} else {
			return (currentIndex == rowDataPool.awaitSize());
		}
	}
	public boolean isBeforeFirst() throws DSException {
		return (currentIndex == -1);
	}
	public boolean isFirst() throws DSException {
		if (isPoolEmpty()) {
			return false;
		} else {
			return (currentIndex == 0);
		}
	}
	public boolean isLast() throws DSException {
		if (isPoolEmpty()) {
			return false;
		} else {
			return (currentIndex == rowDataPool.awaitSize() - 1);
		}
	}

	public boolean last() throws DSException {
		if (isPoolEmpty()) {
			return false;
		} else {
			currentIndex = rowDataPool.awaitSize() - 1;
			return true;
		}
	}

	/**
	 * Stops at -1. Example: from index 0 it goes to -1 and returns false.
	 */
	public boolean previous() throws DSException {
		currentIndex--;
		currentIndex = (currentIndex < -1) ? (-1) : currentIndex;
		return currentRowIDIsAvailable();
	}

	public boolean relative(int rows) throws DSException {
		currentIndex += rows;
		return false;
	}
	/**
	 * Unlike the data-set cursor, positions 0 or less clamp to -1, before the first row. Example:
	 * position 10 after a fetch that ended with 6 rows leaves currentIndex at 6, after the last
	 * row.
	 */
	public void setPosition(long position) throws DSException {
		//position start from 1
			int intPosition = (int) (position - 1);
			intPosition = intPosition < -1 ? -1 : intPosition;
			while (true) {
				if (intPosition < rowDataPool.getRecordCount()) {
					this.currentIndex = intPosition;
					return;
				} else {
					if (rowDataPool.isFetchComplete()) {
						break;
					} else {
						rowDataPool.awaitComplete();		//Waiting for fetching done
					}
				}
			}
			if (intPosition < rowDataPool.getRecordCount()) {
				this.currentIndex = intPosition;
			} else {
				this.currentIndex = rowDataPool.awaitSize();
			}
	}
	/**
	 * Returns -1 rather than 0 while before the first row.
	 */
	public long getPosition() throws DSException {
		return currentIndex > -1 ? (currentIndex + 1) : -1;
	}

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
	/**
	 * index is one-based, so 1 reads pool position 0.
	 */
	public int getRowID(int index) throws DSException {
		return rowDataPool.getRecordAt(index - 1);
	}
	public boolean isFinished() {
		return rowDataPool.isFetchComplete();
	}
	/**
	 * Reverse lookup: the pool's zero-based position becomes one-based, and -1 (not found) is
	 * returned unchanged.
	 */
	public int getPosition(int rowID) {
		int pos = rowDataPool.getPositionByRowID(rowID);
		if (pos == -1) {
			return -1;
		} else {
			return (pos + 1);
		}
	}
}
