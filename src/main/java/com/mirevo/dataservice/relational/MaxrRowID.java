/*
 * Caps forward traversal of a row cursor. size reports at most limit, and next stops once consumed
 * reaches limit. The positioning calls keep consumed in step with the delegate's position. A limit
 * of -1 turns the cap off.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * Wraps an IRowID and shows at most limit rows of it; the other calls are passed to the
 * delegate.
 */
public class MaxrRowID implements IRowID {
	private IRowID delegate;
	private int limit;
	/**
	 * Rows handed out by next since the last reset; compared with limit to end the walk early.
	 */
	private int consumed = 0;

	public MaxrRowID(IRowID delegate, int limit) {
		this.delegate = delegate;
		this.limit = limit;
	}

	public int getRowID(int index) throws DSException {
		return delegate.getRowID(index);
	}

	public int getCurrentRowID() throws DSException {
		return delegate.getCurrentRowID();
	}

	public boolean currentRowIDIsAvailable() throws DSException {
		return delegate.currentRowIDIsAvailable();
	}

	public IntList getRowIDs() throws DSException {
		return delegate.getRowIDs();
	}

	public int size() throws DSException {
		// Example: a delegate with 100 rows and limit 10 gives 10; with 5 rows it gives 5. Only -1
		// disables the cap; any other value is compared as is.
		if(limit != -1 && delegate.size() > limit) {
			return limit;
		}
		return delegate.size();
	}

	/**
	 * next() counts the rows passed; beforeFirst, first, last and setPosition set the count to
	 * their row. previous and relative are neither capped nor counted.
	 */
	public boolean next() throws DSException {
		if(limit == -1) {
			return delegate.next();
		}
		if(consumed < limit) {
			consumed ++;
			return delegate.next();
		}
		// Once the cap is hit the delegate is not advanced, so with limit 2 the third call returns
		// false while the delegate stays on row 2.
		return false;
	}

	public void beforeFirst() throws DSException {
		consumed = 0;
		delegate.beforeFirst();
	}

	public void afterLast() throws DSException {
		delegate.afterLast();
	}

	public boolean first() throws DSException {
		// first counts the row it lands on, so after first with limit 3, two more next calls
		// succeed.
		consumed = 1;
		return delegate.first();
	}

	public boolean isAfterLast() throws DSException {
		return delegate.isAfterLast();
	}

	public boolean isBeforeFirst() throws DSException {
		return delegate.isBeforeFirst();
	}

	public boolean isFirst() throws DSException {
		return delegate.isFirst();
	}

	public boolean isLast() throws DSException {
		return delegate.isLast();
	}

	public boolean last() throws DSException {
		if(limit != -1 && delegate.size() > limit) {
			// Moves to row limit instead of the delegate's real last row, and setPosition sets
			// consumed to limit so later next calls return false; with limit 0 this returns false.
			setPosition(limit);
			return limit > 0;
		}
		return delegate.last();
	}

	public boolean previous() throws DSException {
		return delegate.previous();
	}

	public boolean relative(int rows) throws DSException {
		return delegate.relative(rows);
	}

	public void setFetchDirection(int direction) throws DSException {
		 delegate.setFetchDirection(direction);
	}

	public void setFetchSize(int size) throws DSException {
		 delegate.setFetchSize(size);
	}

	public void clearWarnings() throws DSException {
		delegate.clearWarnings();
	}

	public void getWarnings() throws DSException {
		this.delegate.getWarnings();
	}

	public int getFetchDirection() throws DSException {
		return delegate.getFetchDirection();
	}

	public int getFetchSize() throws DSException {
		return delegate.getFetchSize();
	}

	public long getExtent() throws DSException {
		return delegate.getExtent();
	}

	public void setPosition(long pos) throws DSException {
		consumed = (int) pos;
		delegate.setPosition(pos);
	}

	public long getPosition() throws DSException {
		return delegate.getPosition();
	}

	public boolean isFinished() {
		return delegate.isFinished();
	}

	public int getPosition(int row) {
		return delegate.getPosition(row);
	}
}
