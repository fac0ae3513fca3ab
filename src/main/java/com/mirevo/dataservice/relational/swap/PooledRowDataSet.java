/*
 * Cursor over a RowDataPool that may still be filling. It holds a zero-based position and reports
 * it one-based. Each move loads one reused PooledRecord with the store index at that position, so
 * every typed getter reads the current row. Moves past the rows filled so far wait on the pool
 * through awaitComplete or awaitSize. close releases the pool and nulls its references, so no
 * other method works afterwards.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class PooledRowDataSet {
	/**
	 * -1 means before the first row; awaitSize() means after the last.
	 */
	private int position = -1;
	private int nextPosition = -1;
	/**
	 * The single record reused by every move; getters return data from whichever row was loaded
	 * last.
	 */
	private PooledRecord currentRecord = null;
	private RowDataPool rowDataPool = null;
	private JRelationMetaData metaData = null;
	
	PooledRowDataSet(RowDataPool rowDataPool) throws DSException {
		this.rowDataPool = rowDataPool;
		this.metaData = rowDataPool.getMetaData();
		this.currentRecord = new PooledRecord(rowDataPool);
	}
	public void addRowDataPoolListener(RowDataPoolListener listener) {
		this.rowDataPool.addRowDataPoolListener(listener);
	}
	
	public void removeRowDataPoolListener(RowDataPoolListener listener) {
		this.rowDataPool.removeRowDataPoolListener(listener);
	}
	
	public IntList getRecords() throws DSException{
		return rowDataPool.cloneRecordIndexArray();
	}
		
	public int findColumn(String columnName) throws DSException {
		return metaData.findColumn(columnName);
	}

	/**
	 * When the pool reports no next index (-1), position stays on the current row instead of
	 * moving past the end.
	 */
	public boolean next() throws DSException {
		nextPosition = rowDataPool.nextIndex(position);
		if (nextPosition == -1) {
			return false;
		} else {
			position = nextPosition;
			currentRecord.init(rowDataPool.getRecordAt(position));
			return true;
		}
	}
	public void close() throws DSException {
		rowDataPool.release();
		currentRecord = null;
		rowDataPool = null;
		metaData = null;
	}

	public void beforeFirst() throws DSException {
		position = -1;
	}

	public boolean first() throws DSException {
		if (rowDataPool.isEmpty()) {
			return false;
		} else {
			position = 0;
			currentRecord.init(rowDataPool.getRecordAt(position));
			return true;
		}
	}

	public boolean last() throws DSException {
		if (rowDataPool.isEmpty()) {
			return false;
		} else {
			// Uses awaitSize rather than the current filled count getRecordCount, so last refers
			// to the final row of the whole fetch.
			position = rowDataPool.awaitSize() - 1;
			currentRecord.init(rowDataPool.getRecordAt(position));
			return true;
		}
	}

	/**
	 * Places position one past the final row; nothing is loaded into the current record.
	 */
	public void afterLast() throws DSException {
		position = rowDataPool.awaitSize();
	}

	/**
	 * Position is one-based and is clamped into the row range. Example: position 5 gives index 4.
	 * With 3 rows filled and fetching still running, it waits on awaitComplete and checks again.
	 * If the fetch ends with 3 rows, it clamps to awaitSize() - 1 = 2. Position 0 or less maps to
	 * index 0, and an empty pool throws error 6035 with the position text.
	 */
	public void setPosition(long position) throws DSException {
		if (rowDataPool.isEmpty()) {
			throw new DSException(6035, new Object[]{Long.toString(position)});
		} else {
			int intPosition = (int) (position - 1);
			intPosition = (intPosition < 0) ? 0 : intPosition;
			while (true) {
				if (intPosition < rowDataPool.getRecordCount()) {
					this.position = intPosition;
					break;
				} else {
					if (rowDataPool.isFetchComplete()) {
						if (intPosition < rowDataPool.getRecordCount()) {
							this.position = intPosition;
						} else {
							this.position = rowDataPool.awaitSize() - 1;
						}
						break;
					} else {
						rowDataPool.awaitComplete();		//Waiting for fetching done
					}
				}
			}
			currentRecord.init(rowDataPool.getRecordAt(this.position));
		}
	}

	/**
	 * One-based; before the first row this gives 0.
	 */
	public long getPosition() throws DSException {
		return (position + 1);
	}

	/**
	 * The typed getters below all read the record loaded by the last move; the column-name forms
	 * resolve the name through that record.
	 */
	public BigDecimal getBigDecimal(int index) throws DSException {
		return currentRecord.getBigDecimal(index);
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		return currentRecord.getBigDecimal(columnName);
	}

	public Blob getBlob(int index) throws DSException {
		return currentRecord.getBlob(index);
	}

	public Blob getBlob(String columnName) throws DSException {
		return currentRecord.getBlob(columnName);
	}

	public boolean getBoolean(int index) throws DSException {
		return currentRecord.getBoolean(index);
	}

	public boolean getBoolean(String columnName) throws DSException {
		return currentRecord.getBoolean(columnName);
	}

	public byte getByte(int index) throws DSException {
		return currentRecord.getByte(index);
	}

	public byte getByte(String columnName) throws DSException {
		return currentRecord.getByte(columnName);
	}

	public byte[] getBytes(int index) throws DSException {
		return currentRecord.getBytes(index);
	}

	public byte[] getBytes(String columnName) throws DSException {
		return currentRecord.getBytes(columnName);
	}

	public Clob getClob(int index) throws DSException {
		return currentRecord.getClob(index);
	}

	public Clob getClob(String columnName) throws DSException {
		return currentRecord.getClob(columnName);
	}

	public Date getDate(int index) throws DSException {
		return currentRecord.getDate(index);
	}

	public Date getDate(String columnName) throws DSException {
		return currentRecord.getDate(columnName);
	}

	public double getDouble(int index) throws DSException {
		return currentRecord.getDouble(index);
	}

	public double getDouble(String columnName) throws DSException {
		return currentRecord.getDouble(columnName);
	}

	public float getFloat(int index) throws DSException {
		return currentRecord.getFloat(index);
	}

	public float getFloat(String columnName) throws DSException {
		return currentRecord.getFloat(columnName);
	}

	public int getInt(int index) throws DSException {
		return currentRecord.getInt(index);
	}

	public int getInt(String columnName) throws DSException {
		return currentRecord.getInt(columnName);
	}

	public long getLong(int index) throws DSException {
		return currentRecord.getLong(index);
	}

	public long getLong(String columnName) throws DSException {
		return currentRecord.getLong(columnName);
	}

	public Object getObject(int index) throws DSException {
		return currentRecord.getObject(index);
	}

	public Object getObject(String columnName) throws DSException {
		return currentRecord.getObject(columnName);
	}

	public short getShort(int index) throws DSException {
		return currentRecord.getShort(index);
	}

	public short getShort(String columnName) throws DSException {
		return currentRecord.getShort(columnName);
	}

	public String getString(int index) throws DSException {
		return currentRecord.getString(index);
	}

	public String getString(String columnName) throws DSException {
		return currentRecord.getString(columnName);
	}

	public Time getTime(int index) throws DSException {
		return currentRecord.getTime(index);
	}

	public Time getTime(String columnName) throws DSException {
		return currentRecord.getTime(columnName);
	}

	public Timestamp getTimestamp(int index) throws DSException {
		return currentRecord.getTimeStamp(index);
	}

	public Timestamp getTimestamp(String columnName) throws DSException {
		return currentRecord.getTimeStamp(columnName);
	}

	public boolean wasNull() throws DSException {
		return currentRecord.wasNull();
	}

	/**
	 * Returns a new, separate record on the same pool, not the cursor's reused one.
	 */
	public Record createRecord() throws DSException {
		return new PooledRecord(rowDataPool);
	}

	/**
	 * Maps the current position to its store index through the pool.
	 */
	public int getStoreRecordIndex() throws DSException {
		return rowDataPool.getRecordAt(position);
	}

	public IDataCache getDataCache() {
		return rowDataPool.dataCache;
	}

	public boolean containDataCache() {
		return true;
	}
	
	public int size() throws DSException {
		return rowDataPool.size();
	}
}
