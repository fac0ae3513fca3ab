/*
 * Holds one row of column values in an array: callers fill it column by column with the put
 * methods, which share one advancing write index, and read it back by 1-based column number with
 * typed getters. Column type codes are copied from the relation metadata at construction, and most
 * typed getters compare their own code with that copy before casting the stored object. Those
 * checked getters also record in wasNull whether the slot was null. reset rewinds the index so the
 * same instance can take the next row.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.JBoolean;

public class TargetTuple extends AAdditionTuple {
	/**
	 * Returned unchanged by getMetaData and consulted again by getObject to pick a getter.
	 */
	private JRelationMetaData metaData = null;
	/**
	 * Getters report a column as null when it holds this marker, the plain null that putNull stores.
	 */
	private static final Object NULL_MARKER = null;
	/**
	 * One slot per column, slot i holding column i+1; a null slot means the column is null.
	 */
	private Object[] values;
	/**
	 * Type codes cached per slot at construction, used by checkType and dataType so those calls do
	 * not go back to the metadata.
	 */
	private int[] columnTypes;
	private int columnCount;

	/**
	 * Index of the next slot a put method fills; it runs from 0 to columnCount, and a put at
	 * columnCount throws ArrayIndexOutOfBoundsException until reset sets it back to 0.
	 */
	private int position = 0;
	/**
	 * Set only by the two-argument constructor; close delegates to it.
	 */
	private ResultSetStreamRelationData relationData = null;
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	public TargetTuple(JRelationMetaData metaData, ARelationData relData) throws DSException {
		this.metaData = metaData;
		columnCount = metaData.getColumnCount();
		values = new Object[columnCount];
		columnTypes = new int[columnCount];
		// The cast requires relData to be a ResultSetStreamRelationData, otherwise
		// ClassCastException is thrown here.
		relationData = (ResultSetStreamRelationData)relData;
		for (int i = 0; i < columnTypes.length; i++) {
			// Metadata columns are 1-based while the arrays are 0-based, so column 1's type lands
			// in slot 0.
			columnTypes[i] = metaData.getColumnType(i + 1);
		}
	}

	/**
	 * Same setup as the constructor above but without relation data, so an instance built here has
	 * nothing for close to delegate to.
	 */
	public TargetTuple(JRelationMetaData metaData) throws DSException {
		this.metaData = metaData;
		columnCount = metaData.getColumnCount();
		values = new Object[columnCount];
		columnTypes = new int[columnCount];
		
		for (int i = 0; i < columnTypes.length; i++) {
			columnTypes[i] = metaData.getColumnType(i + 1);
		}
	}

	/**
	 * Each put stores its value in the current slot and then advances position, so puts must
	 * arrive in column order, one per column; the value is not checked against the column's type
	 * code.
	 */
	public void putBigDecimal(BigDecimal obj) throws DSException {
		values[position++] = obj;
	}

	/**
	 * Rewinds only the write index and the null flag; slot contents stay until overwritten, so
	 * each row must be filled in full or a getter returns the previous row's value.
	 */
	public void reset() {
		position = 0;
		wasNull = false;
	}

	public void putBigInteger(BigInteger obj) throws DSException {
		values[position++] = obj;
	}
	public void putBlob(Blob obj) throws DSException {
		values[position++] = obj;
	}

	public void putBoolean(boolean v) throws DSException {
		values[position++] = v ? Boolean.TRUE : Boolean.FALSE;
	}

	public void putByte(byte v) throws DSException {
		values[position++] = new Byte(v);
	}

	public void putBytes(byte[] v) throws DSException {
		values[position++] = v;
	}

	public void putClob(Clob obj) throws DSException {
		values[position++] = obj;
	}

	public void putDate(Date obj) throws DSException {
		values[position++] = obj;
	}

	public void putDouble(double v) throws DSException {
		values[position++] = new Double(v);
	}

	public void putFloat(float v) throws DSException {
		values[position++] = new Float(v);
	}

	public void putInt(int v) throws DSException {
		values[position++] = new Integer(v);
	}

	public void putLong(long v) throws DSException {
		values[position++] = new Long(v);
	}

	/**
	 * The columnId argument is ignored: the null goes into the current slot, whatever column the
	 * caller names.
	 */
	public void putNull(int columnId) throws DSException {
		values[position++] = null;
	}

	public void putShort(short v) throws DSException {
		values[position++] = new Short(v);
	}

	public void putString(String obj) throws DSException {
		values[position++] = obj;
	}

	public void putTime(Time v) throws DSException {
		values[position++] = v;
	}

	public void putTimeStamp(Timestamp obj) throws DSException {
		values[position++] = obj;
	}

	public void pubRelationData(IRelationData paramIRelationData) throws DSException {
		values[position++] = paramIRelationData;
	}

	public void init(int paramInt) throws DSException {
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	/**
	 * Reads the cached code, so columnId must lie between 1 and the column count; 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int dataType(int columnId) throws DSException {
		return columnTypes[columnId - 1];
	}

	public BigDecimal getBigDecimal(int columnId) throws DSException {
		checkType(3, columnId);
		// Object getters return the slot directly, so a null column yields null along with wasNull
		// set to true.
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (BigDecimal) values[columnId - 1];
	}

	public Blob getBlob(int columnId) throws DSException {
		checkType(2004, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (Blob) values[columnId - 1];
	}

	public boolean getBoolean(int columnId) throws DSException {
		checkType(-7, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		// A slot filled by putNull reads as false, as in JDBC.
		return wasNull ? false : ((Boolean)values[columnId - 1]).booleanValue();
	}

	public byte getByte(int columnId) throws DSException {
		checkType(-6, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		// Primitive getters cannot return null, so a null column reads as 0 and only wasNull tells
		// it apart from a stored zero.
		return wasNull ? 0 : ((Byte)values[columnId - 1]).byteValue();
	}

	public byte[] getBytes(int columnId) throws DSException {
		checkType(-2, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (byte[])values[columnId - 1];
	}

	public Clob getClob(int columnId) throws DSException {
		checkType(2005, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (Clob) values[columnId - 1];
	}

	public Date getDate(int columnId) throws DSException {
		checkType(91, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (Date) values[columnId - 1];
	}

	public double getDouble(int columnId) throws DSException {
		checkType(8, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return wasNull ? 0 : ((Double)values[columnId - 1]).doubleValue();
	}

	public float getFloat(int columnId) throws DSException {
		checkType(6, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return wasNull ? 0 : ((Float)values[columnId - 1]).floatValue();
	}

	public int getInt(int columnId) throws DSException {
		checkType(4, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return wasNull ? 0 : ((Integer)values[columnId - 1]).intValue();
	}

	public long getLong(int columnId) throws DSException {
		checkType(-5, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return wasNull ? 0 : ((Long)values[columnId - 1]).longValue();
	}

	/**
	 * Dispatches on the type from the metadata, so the getter chosen always agrees with checkType;
	 * a non-null value of any type not listed raises DSException.
	 */
	public Object getObject(int columnId) throws DSException {
		// A null column reads as null here, not as the 0 or false of a primitive getter.
		wasNull = isNull(columnId);
		if (wasNull) {
			return null;
		}
		// Switches on the type from the metadata, not on the cached columnTypes; primitive results
		// are boxed again, so an int column holding Integer 7 comes back as a new Integer 7, and
		// booleans come back wrapped in JBoolean rather than the Boolean putBoolean stored.
		switch (metaData.getColumnType(columnId)) {

			case 3:
				return getBigDecimal(columnId);
			case -7:
				return new JBoolean(getBoolean(columnId));
			case -6:
				return new Byte(getByte(columnId));
			case 5:
				return new Short(getShort(columnId));
			case 4:
				return new Integer(getInt(columnId));
			case 12:
				return getString(columnId);
			case 6:
				return new Float(getFloat(columnId));
			case 8:
				return new Double(getDouble(columnId));
			case 91:
				return getDate(columnId);
			case Integer.MAX_VALUE:
				return getRelationData(columnId);
			case -2:
				return getBytes(columnId);
			case 92:
				return getTime(columnId);
			case 93:
				return getTimeStamp(columnId);
			case -5:
				return new Long(getLong(columnId));
			case 2004:
				return getBlob(columnId);
			case 2005:
				return getClob(columnId);
			default:
				throw new DSException(0);

		}
	}

	public short getShort(int columnId) throws DSException {
		checkType(5, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return wasNull ? 0 : ((Short)values[columnId - 1]).shortValue();
	}

	public String getString(int columnId) throws DSException {
		checkType(12, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (String) values[columnId - 1];
	}

	public Time getTime(int columnId) throws DSException {
		checkType(92, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (Time)values[columnId - 1];
	}

	public Timestamp getTimeStamp(int columnId) throws DSException {
		checkType(93, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (Timestamp) values[columnId - 1];
	}

	public boolean isNull(int columnId) throws DSException {
		// Checks the slot without a type check and without changing wasNull.
		return values[columnId - 1] == NULL_MARKER;
	}

	public boolean wasNull() throws DSException {
		// Reports the null state recorded by the last checked getter or getObject; reset clears it
		// to false.
		return wasNull;
	}

	public IRelationData getRelationData(int columnId) throws DSException {
		checkType(Integer.MAX_VALUE, columnId);
		wasNull = (values[columnId - 1] == NULL_MARKER);
		return (IRelationData) values[columnId - 1];
	}

	public void close() throws DSException {
		relationData.close();
	}

	/**
	 * Throws the unchecked IllegalStateException rather than DSException, naming both types
	 * through Types.getDataTypeName; getInt on a column cached with the code getString checks
	 * fails here before any cast is tried.
	 */
	private void checkType(int indicateType, int columnId) {
		if (indicateType != columnTypes[columnId - 1]) {
			throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(indicateType) + ", but " + Types.getDataTypeName(columnTypes[columnId - 1]));
		}
	}

	/**
	 * Unlike the other typed getters, getArray and getBigInteger neither check the type code nor
	 * update wasNull, so after them wasNull still reflects the previous checked read.
	 */
	public Array getArray(int columnId) throws DSException {
		return (Array)values[columnId - 1];
	}

	public BigInteger getBigInteger(int columnId) throws DSException {
		return (BigInteger)values[columnId - 1];
	}

	public void putArray(Array obj) throws DSException {
		values[position++] = obj;
	}
}
