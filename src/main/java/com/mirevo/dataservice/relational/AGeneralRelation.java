/*
 * Cursor over the rows of an IRelationData that keeps its row position in an IRowID and reads
 * column values from a single ITuple. Each value getter first checks that the relation is open and
 * that the cursor is on a row, then calls the onGetValueBefore hook, and only then reads from the
 * tuple. Each cursor move delegates to the row id and then calls onChangePosition, so subclasses
 * can bring the tuple in line with the new row. Nested relation data handed out by getRelationData
 * is tracked and closed by close(). close() then closes the tuple and hands it back to the owning
 * relation data.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.util.IntList;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;

public abstract class AGeneralRelation extends ARelation {
	/**
	 * The one tuple this relation reads from, created from relationData. For ARelationData,
	 * creating it requires the NORMAL state and raises the reference count.
	 */
	protected final ITuple tuple;
	/**
	 * Holds the cursor position. Every navigation and position query delegates here.
	 */
	protected IRowID rowID;
	/**
	 * Set only at the end of a close() that runs fully. It is checked by checkClose.
	 */
	protected boolean isClose = false;

	/**
	 * Collects every nested relation data returned by getRelationData so that close() can close
	 * it.
	 */
	protected final List subRelationDataList = new LinkedList();

	protected AGeneralRelation(String name, IRelationData relationData) throws DSException {
		super(name, relationData);
		// The tuple is created before the row id. For ARelationData this throws DSException when
		// the data is no longer in the NORMAL state.
		this.tuple = relationData.createTuple();
		this.rowID = relationData.createRowID();
	}

	/**
	 * Called after the close and position checks and before each tuple read, including wasNull.
	 */
	protected abstract void onGetValueBefore() throws DSException;

	/**
	 * Called after every cursor move, whether or not the move landed on a row.
	 */
	protected abstract void onChangePosition() throws DSException;

	protected abstract void onClose() throws DSException;

	/**
	 * No-op by default. It is called only from next() and setPosition(), with the target position,
	 * before the row id moves.
	 */
	protected void beforeChangePosition(long toPosition) throws DSException {
	}

	/**
	 * Gate for close(): when this returns false, close() does nothing and the relation stays
	 * usable.
	 */
	protected abstract boolean canClose() throws DSException;

	protected final void checkClose() throws DSException {
		if (isClose) {
			throw new DSException(1125);
		}
	}

	/**
	 * Throws the unchecked IndexOutOfBoundsException rather than DSException. For ARowID, the
	 * availability check also clamps an out-of-range position to the nearest sentinel.
	 */
	protected final void checkPosition() throws DSException {
		if (!rowID.currentRowIDIsAvailable()) {
			throw new IndexOutOfBoundsException(
					new StringBuffer().append("Position: ").append(rowID.getPosition()).toString());
		}
	}

	public final IntList getRowIDs() throws DSException {
		return rowID.getRowIDs();
	}

	public final int getCurrentRowID() throws DSException {
		return rowID.getCurrentRowID();
	}

	public final int size() throws DSException {
		return rowID.size();
	}

	/**
	 * Returns a new relation over the nested data. That data is tracked through getRelationData
	 * and closed when this relation closes.
	 */
	public final JRelation getRelation(String columnName) throws DSException {
		IRelationData relationData = getRelationData(columnName);
		return relationData.createRelation();
	}

	public final JRelation getRelation(int columnIndex) throws DSException {
		IRelationData relationData = getRelationData(columnIndex);
		return relationData.createRelation();
	}

	public final IRelationData getRelationData(String columnName) throws DSException {
		return getRelationData(findColumn(columnName));
	}

	/**
	 * Every call appends to subRelationDataList, even for the same column. The list therefore
	 * grows until close() clears it.
	 */
	public final IRelationData getRelationData(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		IRelationData subRelationData = tuple.getRelationData(columnIndex);
		this.subRelationDataList.add(subRelationData);
		return subRelationData;
	}

	/**
	 * The hook receives the position one past the current one. A position of -1 is treated as 0,
	 * so the hook then receives 1. Example: at position 3 the hook receives 4, and then the row id
	 * advances.
	 */
	public final boolean next() throws DSException {
		checkClose();
		long position = getPosition();
		if (position == -1) {
			position = 0L;
		}
		beforeChangePosition(position + 1L);

		boolean b = rowID.next();

		onChangePosition();

		return b;
	}

	/**
	 * The steps run in order: the subclass hook, closing any nested data not yet closed, closing
	 * the tuple, then removeTuple. removeTuple may itself close relationData when it is waiting to
	 * close and this was its last tuple.
	 */
	public final void close() throws DSException {
		if (!canClose()) {
			return;
		}
		// A second close() returns here and does not repeat the cleanup.
		if (isClose) {
			return;
		}

		onClose();
		Iterator it = this.subRelationDataList.iterator();
		while (it.hasNext()) {
			IRelationData subRelationData = (IRelationData) it.next();
			if (!subRelationData.isClosed()) {
				subRelationData.close();
			}
		}
		this.subRelationDataList.clear();
		this.tuple.close();
		this.relationData.removeTuple(this.tuple);
		// isClose is set last, so an exception in any earlier step leaves the relation open. A
		// later close() then repeats the steps.
		this.isClose = true;
	}

	public final void beforeFirst() throws DSException {
		checkClose();
		this.rowID.beforeFirst();
		onChangePosition();
	}

	public final void afterLast() throws DSException {
		checkClose();
		this.rowID.afterLast();
		onChangePosition();
	}

	public final boolean first() throws DSException {
		checkClose();
		boolean b = this.rowID.first();
		onChangePosition();
		return b;
	}

	public final boolean isAfterLast() throws DSException {
		checkClose();
		return rowID.isAfterLast();
	}

	public final boolean isBeforeFirst() throws DSException {
		checkClose();
		return rowID.isBeforeFirst();
	}

	public final boolean isFirst() throws DSException {
		checkClose();
		return rowID.isFirst();
	}

	public final boolean isLast() throws DSException {
		checkClose();
		return rowID.isLast();
	}

	public final boolean last() throws DSException {
		checkClose();
		boolean b = rowID.last();
		onChangePosition();
		return b;
	}

	public final boolean previous() throws DSException {
		checkClose();
		boolean b = rowID.previous();
		onChangePosition();
		return b;
	}

	public final boolean relative(int rows) throws DSException {
		checkClose();
		boolean b = rowID.relative(rows);
		onChangePosition();
		return b;
	}

	/**
	 * This method and the fetch and warning methods below delegate to the row id. For ARowID-based
	 * row ids they throw UnsupportedOperationException.
	 */
	public final void setFetchDirection(int direction) throws DSException {
		checkClose();
		rowID.setFetchDirection(direction);
	}

	public final void setFetchSize(int rows) throws DSException {
		checkClose();
		rowID.setFetchSize(rows);
	}

	public final void clearWarnings() throws DSException {
		checkClose();
		rowID.clearWarnings();
	}

	public final void getWarnings() throws DSException {
		checkClose();
		rowID.getWarnings();
	}

	public final int getFetchDirection() throws DSException {
		checkClose();
		return rowID.getFetchDirection();
	}

	public final int getFetchSize() throws DSException {
		checkClose();
		return rowID.getFetchSize();
	}

	public final long getExtent() throws DSException {
		checkClose();
		return rowID.getExtent();
	}

	/**
	 * The hook sees the requested position before the row id applies it. For ARowID, a position
	 * outside the rows is clamped rather than rejected.
	 */
	public final void setPosition(long position) throws DSException {
		checkClose();
		beforeChangePosition(position);
		rowID.setPosition(position);
		onChangePosition();
	}

	/**
	 * Also used by next(). For ARowID, 0 means before the first row and 1 means the first row.
	 */
	public final long getPosition() throws DSException {
		checkClose();
		return rowID.getPosition();
	}

	/**
	 * These stream, calendar and map variants throw UnsupportedOperationException straight away,
	 * without checking whether the relation is closed. Being final, they cannot be overridden
	 * further down.
	 */
	public final InputStream getAsciiStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final InputStream getAsciiStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each column getter follows the same order: closed check, position check, hook, tuple read.
	 * Reading while off a row throws IndexOutOfBoundsException.
	 */
	public final BigDecimal getBigDecimal(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		BigDecimal bigDecimal = tuple.getBigDecimal(columnIndex);
		return bigDecimal;
	}

	/**
	 * Name-based getters resolve the index through the metadata's findColumn and reuse the
	 * index-based getter.
	 */
	public final BigDecimal getBigDecimal(String columnName) throws DSException {
		int columnIndex = findColumn(columnName);
		return getBigDecimal(columnIndex);
	}

	public final InputStream getBinaryStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final InputStream getBinaryStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Blob getBlob(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		Blob blob = tuple.getBlob(columnIndex);
		return blob;
	}

	public final Blob getBlob(String columnName) throws DSException {
		int columnIndex = findColumn(columnName);
		return getBlob(columnIndex);
	}

	public final boolean getBoolean(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getBoolean(columnIndex);
	}

	public final boolean getBoolean(String columnName) throws DSException {
		return getBoolean(findColumn(columnName));
	}

	public final byte getByte(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getByte(columnIndex);
	}

	public final byte getByte(String columnName) throws DSException {
		return getByte(findColumn(columnName));
	}

	public final byte[] getBytes(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getBytes(columnIndex);
	}

	public final byte[] getBytes(String columnName) throws DSException {
		return getBytes(findColumn(columnName));
	}

	public final Reader getCharacterStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Reader getCharacterStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Clob getClob(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getClob(columnIndex);
	}

	public final Clob getClob(String columnName) throws DSException {
		return getClob(findColumn(columnName));
	}

	public final Date getDate(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getDate(columnIndex);
	}

	public final Date getDate(String columnName) throws DSException {
		return getDate(findColumn(columnName));
	}

	public final Date getDate(int columnIndex, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Date getDate(String columnName, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final double getDouble(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getDouble(columnIndex);
	}

	public final double getDouble(String columnName) throws DSException {
		return getDouble(findColumn(columnName));
	}

	public final float getFloat(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getFloat(columnIndex);
	}

	public final float getFloat(String columnName) throws DSException {
		return getFloat(findColumn(columnName));
	}

	public final int getInt(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getInt(columnIndex);
	}

	public final int getInt(String columnName) throws DSException {
		return getInt(findColumn(columnName));
	}

	public final long getLong(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getLong(columnIndex);
	}

	public final long getLong(String columnName) throws DSException {
		return getLong(findColumn(columnName));
	}

	public final Object getObject(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		Object obj = tuple.getObject(columnIndex);
		return obj;
	}

	/**
	 * Like the other getters, this one runs the close, position and onGetValueBefore steps
	 * before reading from the tuple.
	 */
	public final Object getObject(String columnName) throws DSException {
		int columnIndex = findColumn(columnName);
		Object obj = getObject(columnIndex);
		return obj;
	}

	public final Object getObject(int columnIndex, Map map) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Object getObject(String columnName, Map map) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final short getShort(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getShort(columnIndex);
	}

	public final short getShort(String columnName) throws DSException {
		return getShort(findColumn(columnName));
	}

	public final String getString(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getString(columnIndex);
	}

	public final String getString(String columnName) throws DSException {
		return getString(findColumn(columnName));
	}

	public final Time getTime(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getTime(columnIndex);
	}

	public final Time getTime(String columnName) throws DSException {
		return getTime(findColumn(columnName));
	}

	public final Time getTime(int columnIndex, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Time getTime(String columnName, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Timestamp getTimestamp(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.getTimeStamp(columnIndex);
	}

	public final Timestamp getTimestamp(String columnName) throws DSException {
		return getTimestamp(findColumn(columnName));
	}

	public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public final Timestamp getTimestamp(String columnName, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Goes through the same checks and hook as a read, so calling it while off a row throws. The
	 * answer comes from the tuple.
	 */
	public final boolean wasNull() throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		return tuple.wasNull();
	}

	/**
	 * Unlike the other getters, this one is not final, so subclasses may replace it.
	 */
	@Override
	public Array getArray(int columnIndex) throws DSException {
		checkClose();
		checkPosition();
		onGetValueBefore();
		Array array = tuple.getArray(columnIndex);
		return array;
	}

	@Override
	public Array getArray(String columnName) throws DSException {
		int columnIndex = findColumn(columnName);
		return getArray(columnIndex);
	}
}
