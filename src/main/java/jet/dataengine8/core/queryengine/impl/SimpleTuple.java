/*
 * Holds one row of typed column values, filled in order by put calls and read by column index with
 * a type check. Arrays are sized column count plus one so indices start at 1 as in the metadata;
 * slot 0 is never written by puts. Each put writes at nextIndex and advances it, and refresh or
 * reset rewinds it to 1 for the next row; nothing checks the bound, so putting more values than
 * columns throws ArrayIndexOutOfBoundsException. SQL nulls are stored as NULL_MARKER and read back
 * as per-type defaults, with wasNull reporting whether the last read hit one.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * It is a non-thread safe class
 * 
 */
public class SimpleTuple extends AAdditionTuple {
	/**
	 * Compared by identity; a Java null passed to a put method is stored as is, so isNull returns
	 * false for it and the getter returns null.
	 */
	private final static Object NULL_MARKER = new Object();
	private final static Timestamp DEFAULT_TIMESTAMP = new MirevoTimeStamp(
			-1);
	private final static Time DEFAULT_TIME = new MirevoTime(-1);
	private final static Date DEFAULT_DATE = new MirevoDate(-1);
	/**
	 * The float is widened to double and BigDecimal keeps its exact binary expansion, a tiny
	 * positive number rather than zero.
	 */
	private final static BigDecimal DEFAULT_DECIMAL = new BigDecimal(
			Float.MIN_VALUE);
	/**
	 * Typed null constants for Blob, Clob, byte array, Array and relation columns, so those
	 * getters return null on a null column instead of a default object.
	 */
	private final static Blob NULL_BLOB = null;
	private final static Clob NULL_CLOB = null;
	private final static byte[] NULL_BYTES = null;
	private final static Array NULL_ARRAY = null;
	private final static IRelationData NULL_RELATION_DATA = null;

	private Object[] values = null;
	private int[] types = null;
	/**
	 * Set by every typed getter, and so by getObject through them; isNull leaves it alone.
	 */
	private boolean lastNull = false;
	private JRelationMetaData metaData = null;
	/**
	 * Next slot a put writes; starts at 1 to line up with column indices.
	 */
	private int nextIndex = 1;

	public SimpleTuple(JRelationMetaData metaData) throws DSException {
		super();
		if (metaData == null) {
			throw new DSException(2630,
					new Object[] { "input metadata was null" });
		}
		this.metaData = metaData;
		// Example: metadata with 3 columns gives both arrays length 4, and types[1] to types[3]
		// copy the declared column types.
		values = new Object[metaData.getColumnCount() + 1];
		types = new int[values.length];
		for (int i = 1; i < types.length; i++) {
			types[i] = metaData.getColumnType(i);
		}
	}

	/**
	 * Rewinds only the write position; earlier values stay until overwritten.
	 */
	public void refresh() {
		this.nextIndex = 1;
	}

	public void putByte(byte value) {
		values[nextIndex++] = new Byte(value);
	}

	public byte getByte(int columnIndex) {
		checkType(-6, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return 0;
		} else {
			return ((Byte) values[columnIndex]).byteValue();
		}
	}

	public void putBoolean(boolean value) {
		values[nextIndex++] = new Boolean(value);
	}

	public boolean getBoolean(int columnIndex) {
		checkType(-7, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return false;
		} else {
			return ((Boolean) values[columnIndex]).booleanValue();
		}
	}

	public void putShort(short value) {
		values[nextIndex++] = new Short(value);
	}

	public short getShort(int columnIndex) {
		checkType(5, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return 0;
		} else {
			return ((Short) values[columnIndex]).shortValue();
		}
	}

	public void putInt(int value) {
		values[nextIndex++] = new Integer(value);
	}

	/**
	 * Example on a two-int tuple: after putInt(7) and putNull(4), getInt(2) returns
	 * Integer.MIN_VALUE and wasNull() is true, then getInt(1) returns 7 and clears it.
	 */
	public int getInt(int columnIndex) {
		checkType(4, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return Integer.MIN_VALUE;
		} else {
			return ((Integer) values[columnIndex]).intValue();
		}
	}

	public void putFloat(float value) {
		values[nextIndex++] = new Float(value);
	}

	public float getFloat(int columnIndex) {
		checkType(6, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return Float.MIN_VALUE;
		} else {
			return ((Float) values[columnIndex]).floatValue();
		}
	}

	public void putLong(long value) {
		values[nextIndex++] = new Long(value);
	}

	/**
	 * A null long reads as Integer.MIN_VALUE widened to long.
	 */
	public long getLong(int columnIndex) {
		checkType(-5, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return Integer.MIN_VALUE;
		} else {
			return ((Long) values[columnIndex]).longValue();
		}
	}

	public void putDouble(double value) {
		values[nextIndex++] = new Double(value);
	}

	/**
	 * A null double reads as Float.MIN_VALUE widened to double.
	 */
	public double getDouble(int columnIndex) {
		checkType(8, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return Float.MIN_VALUE;
		} else {
			return ((Double) values[columnIndex]).doubleValue();
		}
	}

	public void putBigDecimal(BigDecimal value) {
		values[nextIndex++] = value;
	}

	public BigDecimal getBigDecimal(int columnIndex) {
		checkType(3, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return DEFAULT_DECIMAL;
		} else {
			return (BigDecimal) values[columnIndex];
		}
	}

	public void putDate(Date value) {
		values[nextIndex++] = value;
	}

	public Date getDate(int columnIndex) {
		checkType(91, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return DEFAULT_DATE;
		} else {
			return (Date) values[columnIndex];
		}
	}

	public void putTimeStamp(Timestamp value) {
		values[nextIndex++] = value;
	}

	public Timestamp getTimeStamp(int columnIndex) {
		checkType(93, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return DEFAULT_TIMESTAMP;
		} else {
			return (Timestamp) values[columnIndex];
		}
	}

	public void putTime(Time value) {
		values[nextIndex++] = value;
	}

	public Time getTime(int columnIndex) {
		checkType(92, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return DEFAULT_TIME;
		} else {
			return (Time) values[columnIndex];
		}
	}

	public void putString(String value) {
		values[nextIndex++] = value;
	}

	/**
	 * A null string reads as an empty string, never as null, unless a Java null was put.
	 */
	public String getString(int columnIndex) {
		checkType(12, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return "";
		} else {
			return (String) values[columnIndex];
		}
	}

	public void putBlob(Blob value) {
		values[nextIndex++] = value;
	}

	public Blob getBlob(int columnIndex) {
		checkType(2004, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return NULL_BLOB;
		} else {
			return (Blob) values[columnIndex];
		}
	}

	public void putClob(Clob value) {
		values[nextIndex++] = value;
	}

	public Clob getClob(int columnIndex) {
		checkType(2005, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return NULL_CLOB;
		} else {
			return (Clob) values[columnIndex];
		}
	}

	public void putBytes(byte[] value) {
		values[nextIndex++] = value;
	}

	public byte[] getBytes(int columnIndex) {
		checkType(-2, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return NULL_BYTES;
		} else {
			return (byte[]) values[columnIndex];
		}
	}

	/**
	 * Stores into the next slot like other puts; getRelationData expects the column type
	 * Integer.MAX_VALUE, which has no case in getObject.
	 */
	public void pubRelationData(IRelationData value) throws DSException {
		values[nextIndex++] = value;
	}

	public IRelationData getRelationData(int columnIndex) throws DSException {
		checkType(Integer.MAX_VALUE, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return NULL_RELATION_DATA;
		} else {
			return (IRelationData) values[columnIndex];
		}
	}

	public Array getArray(int columnIndex) throws DSException {
		checkType(2003, columnIndex);
		lastNull = values[columnIndex] == NULL_MARKER;
		if (lastNull) {
			return NULL_ARRAY;
		} else {
			return (Array) values[columnIndex];
		}
	}

	@Override
	public void putArray(Array value) throws DSException {
		values[nextIndex++] = value;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	/**
	 * Unlike refresh, also clears lastNull.
	 */
	public void reset() {
		nextIndex = 1;
		lastNull = false;
	}

	/**
	 * Only position 0 is accepted, since the tuple holds a single row.
	 */
	public void init(int position) {
		if (position != 0)
			throw new IndexOutOfBoundsException(
					"just has only one tuple, index overflow : " + position);
	}

	public void putNull(int dataType) {
		values[nextIndex++] = NULL_MARKER;
	}

	public boolean wasNull() {
		return lastNull;
	}

	/**
	 * Reads the type cached at construction; index 0 returns 0 and indices past the column count
	 * throw.
	 */
	public int dataType(int columnIndex) throws DSException {
		return types[columnIndex];
	}

	/**
	 * Chooses the getter from the metadata column type, so each getter's type check passes when
	 * the metadata matches the cached types. Nulls come back as boxed defaults such as
	 * Integer.MIN_VALUE rather than null. Any code without a case, including the one
	 * getRelationData checks, throws DSException 2630 naming the column index and type.
	 */
	public Object getObject(int columnIndex) throws DSException {
		int valueType = metaData.getColumnType(columnIndex);
		switch (valueType) {
		case -7:
			return new Boolean(getBoolean(columnIndex));
		case -6:
			return new Byte(getByte(columnIndex));
		case 5:
			return new Short(getShort(columnIndex));
		case 4:
			return new Integer(getInt(columnIndex));
		case -5:
			return new Long(getLong(columnIndex));
		case 6:
			return new Float(getFloat(columnIndex));
		case 8:
			return new Double(getDouble(columnIndex));
		case -2:
			return getBytes(columnIndex);
		case 3:
			return getBigDecimal(columnIndex);
		case 12:
			return getString(columnIndex);
		case 91:
			return getDate(columnIndex);
		case 92:
			return getTime(columnIndex);
		case 93:
			return getTimeStamp(columnIndex);
		case 2004:
			return getBlob(columnIndex);
		case 2005:
			return getClob(columnIndex);
		case 2003:
			return getArray(columnIndex);
		default:
			String name = metaData.getClass().getName();
			throw new DSException(2630,
					new Object[] { name
							+ " Unkonw dataType in getObject()"
							+ " ColumnIndex: " + columnIndex + "; data type: "
							+ valueType });
		}
	}

	/**
	 * Tests the marker directly and does not touch lastNull.
	 */
	public boolean isNull(int columnIndex) {
		return (values[columnIndex] == NULL_MARKER);
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void close() {
	}

	// Throws if the requested type differs from the column's declared type
	private void checkType(int datType, int columnIndex) {
		if (datType != types[columnIndex]) {
			throw new IllegalArgumentException("violation data type. indicate "
					+ Types.getDataTypeName(datType) + ", but "
					+ Types.getDataTypeName(types[columnIndex]));
		}
	}

}
