/*
 * Implements the typed getters of RowDataAccessor on top of a single lookup. Each getter asks the
 * accessor for a DataValue by column index or name, records its null state in wasNull, and
 * converts it through DataValue. A subclass supplies the accessor and rowDataMetaData, and must
 * set the accessor before any value getter runs, because every supported getter dereferences it.
 * The stream, byte-array, Calendar, type-map and getDbValue variants throw
 * UnsupportedOperationException.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.RowDataAccessor;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;
import jet.dataengine8.olap.util.DataValue;

public abstract class RowDataAccessorSupport extends CursorBase implements
        RowDataAccessor {

    /**
     * Null until a subclass assigns it; every value getter below calls it once per invocation.
     */
    protected Accessor accessor;

    /**
     * Starts false, so wasNull() before any read answers false; if the lookup throws, the previous
     * value is kept.
     */
    protected boolean wasNull = false;

    /**
     * Returned as is by getMetaData; it stays null unless the subclass assigns it.
     */
    protected RowDataMetaData rowDataMetaData;

    /**
     * Because the constructors are package-private, only classes in this package can extend this
     * base.
     */
    RowDataAccessorSupport() {
    }

    RowDataAccessorSupport(String cubeName, String cursorName) {
        super(cubeName, cursorName);
    }

    /**
     * Stream access is not offered; text can be read through getString or getObject instead.
     */
    public java.io.InputStream getAsciiStream(int columnIndex)
            throws DSException {
        throw new UnsupportedOperationException();
    }

    public InputStream getAsciiStream(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The null flag is recorded before conversion. getObject(Types.DECIMAL) asks DataValue for a
     * decimal form, and the cast throws ClassCastException if another type comes back.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (BigDecimal) dataValue.getObject(Types.DECIMAL);
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (BigDecimal) dataValue.getObject(Types.DECIMAL);
    }

    public InputStream getBinaryStream(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public InputStream getBinaryStream(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Follows the getBigDecimal pattern with Types.BLOB; the result is the Blob type imported
     * here, not java.sql.Blob.
     */
    public Blob getBlob(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (Blob) dataValue.getObject(Types.BLOB);
    }

    public Blob getBlob(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (Blob) dataValue.getObject(Types.BLOB);
    }

    /**
     * A primitive cannot carry null, so callers must check wasNull() right after this call to tell
     * a null column from false. The value returned for null is whatever DataValue.getBoolean
     * gives.
     */
    public boolean getBoolean(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getBoolean();
    }

    public boolean getBoolean(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getBoolean();
    }

    /**
     * Like every primitive getter here, a null column is visible only through wasNull(), not
     * through the returned byte.
     */
    public byte getByte(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getByte();
    }

    public byte getByte(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getByte();
    }

    /**
     * Raw byte arrays are not offered; binary content can be read as a Blob through getBlob.
     */
    public byte[] getBytes(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public byte[] getBytes(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Clob getClob(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (Clob) dataValue.getObject(Types.CLOB);
    }

    public Clob getClob(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (Clob) dataValue.getObject(Types.CLOB);
    }

    /**
     * Converts through Types.DATE and returns the imported Date type, not java.sql.Date; the
     * Calendar overloads below are not supported.
     */
    public Date getDate(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (Date) dataValue.getObject(Types.DATE);
    }

    public Date getDate(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (Date) dataValue.getObject(Types.DATE);
    }

    public Date getDate(int columnIndex, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Date getDate(String columnName, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike the value getters, this touches neither wasNull nor the accessor.
     */
    public RowDataMetaData getMetaData() throws DSException {
        return rowDataMetaData;
    }

    /**
     * Numeric conversion is left entirely to DataValue; nothing here checks the column's declared
     * type in rowDataMetaData.
     */
    public double getDouble(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getDouble();
    }

    public double getDouble(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getDouble();
    }

    public float getFloat(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getFloat();
    }

    public float getFloat(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getFloat();
    }

    public int getInt(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getInt();
    }

    public int getInt(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getInt();
    }

    public long getLong(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getLong();
    }

    public long getLong(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getLong();
    }

    /**
     * Returns the value in whatever form DataValue holds it, with no target SQL type, unlike the
     * typed object getters.
     */
    public Object getObject(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getObject();
    }

    public Object getObject(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getObject();
    }

    /**
     * Type maps are not supported, so any custom type mapping has to happen in the caller.
     */
    public Object getObject(int columnIndex, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getObject(String columnName, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public short getShort(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return dataValue.getShort();
    }

    public short getShort(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return dataValue.getShort();
    }

    /**
     * Targets Types.VARCHAR, the type MeasureCursorImpl stores, so for that cursor this reads the
     * measure name without changing its type.
     */
    public String getString(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (String) dataValue.getObject(Types.VARCHAR);
    }

    public String getString(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (String) dataValue.getObject(Types.VARCHAR);
    }

    public Time getTime(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (Time) dataValue.getObject(Types.TIME);
    }

    public Time getTime(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (Time) dataValue.getObject(Types.TIME);
    }

    public Time getTime(int columnIndex, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Time getTime(String columnName, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Converts through Types.TIMESTAMP; as with getDate and getTime, the Calendar forms throw
     * UnsupportedOperationException.
     */
    public Timestamp getTimestamp(int columnIndex) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnIndex);
        wasNull = dataValue.isNull();
        return (Timestamp) dataValue.getObject(Types.TIMESTAMP);
    }

    public Timestamp getTimestamp(String columnName) throws DSException {
        DataValue dataValue = accessor.getDataValue(columnName);
        wasNull = dataValue.isNull();
        return (Timestamp) dataValue.getObject(Types.TIMESTAMP);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws DSException {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp(String columnName, Calendar cal)
            throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * No raw source value is exposed; only values converted through DataValue can be read.
     */
    public Object getDbValue(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports the flag from the last getter that got a DataValue back, whether by index or by
     * name, not one flag per column.
     */
    public boolean wasNull() throws DSException {
        return wasNull;
    }

    /**
     * Lookup contract a subclass implements; MeasureCursorImpl does so with an anonymous class
     * that delegates to its getValue methods. Each getter here converts the DataValue at once,
     * which matters when the implementation reuses one instance.
     */
    public interface Accessor {
        DataValue getDataValue(int columnIndex) throws DSException;

        DataValue getDataValue(String columnName) throws DSException;
    }

}
