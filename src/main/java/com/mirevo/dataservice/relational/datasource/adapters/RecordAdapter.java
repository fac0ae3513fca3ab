/*
 * Read-only view of one row of a jet.connect DbBuffer, exposed through the Record interface. init
 * points the wrapped jet.connect.Record at a row index and has the buffer refill it, and the
 * getters then fetch cells from that row by name or by index. Most getters convert a cell only
 * when it has the matching DbValue subtype and otherwise return 0, false or null; getString uses
 * the cell's own text. Each getter that reads a cell stores that cell's null state in nullFlag, so
 * wasNull answers for the last read in the manner of JDBC. Writers and the blob, clob, array and
 * big-integer readers throw UnsupportedOperationException, but putArray does nothing.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

class RecordAdapter extends Record {
    private DbBuffer buffer;
    private jet.connect.Record record;
    /**
     * Starts true, so wasNull reports null before any cell has been read.
     */
    private boolean nullFlag = true;
    /**
     * Serves getMetaData and both dataType methods.
     */
    private JRelationMetaData metaData;

    /**
     * A null rec is replaced by a fresh record from the buffer's record model, so record is
     * non-null once construction succeeds.
     */
    public RecordAdapter(DbBuffer buffer, jet.connect.Record rec, JRelationMetaData metaData) throws DSException {
        this.buffer = buffer;
        this.record = rec;
        if (this.record == null)
            this.record = buffer.getRecordModel().createRecord();
        // Keeps a new RelationMetaData built from the argument, not the argument object itself.
        this.metaData = new RelationMetaData(metaData);
    }

    public void putByte(byte byteData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Any DbNumber is narrowed with byteValue. A cell of another type gives 0, and nullFlag is
     * still set from that cell, so only wasNull tells a real 0 from a null or mismatched cell.
     */
    public byte getByte(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).byteValue();
        } else {
            return 0;
        }
    }

    /**
     * Same conversion as the name-based reader, but the cell is found by column index; the other
     * index overloads below follow the same pattern.
     */
    public byte getByte(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).byteValue();
        } else {
            return 0;
        }
    }

    public void putBoolean(boolean booleanData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbBit cells convert; numeric or character cells read as false and are not parsed.
     */
    public boolean getBoolean(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbBit) {
            return ((DbBit)value).get();
        } else {
            return false;
        }
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbBit) {
            return ((DbBit)value).get();
        } else {
            return false;
        }
    }

    public void putShort(short shortData) throws DSException {
        throw new UnsupportedOperationException();
    }

    public short getShort(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).shortValue();
        } else {
            return 0;
        }
    }

    public short getShort(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).shortValue();
        } else {
            return 0;
        }
    }

    public void putInt(int intData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Besides numbers, a DbTimestamp cell does not fall through to 0 but returns whatever its
     * getNanos gives.
     */
    public int getInt(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).intValue();
        } else if (value instanceof DbTimestamp){
            return ((DbTimestamp)value).getNanos();
        } else {
            return 0;
        }
    }

    public int getInt(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).intValue();
        } else if (value instanceof DbTimestamp) {
            return ((DbTimestamp)value).getNanos();
        } else {
            return 0;
        }
    }

    public void putFloat(float floatData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbNumber cells convert, through floatValue, so wide or precise values can lose digits;
     * other types give 0.0f.
     */
    public float getFloat(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).floatValue();
        } else {
            return 0.0f;
        }
    }

    public float getFloat(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).floatValue();
        } else {
            return 0.0f;
        }
    }

    public void putLong(long longData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Numbers convert through longValue, and date-time cells take the branch below; any other cell
     * type gives 0L.
     */
    public long getLong(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).longValue();
        } else if (value instanceof DbDateTime ) {
            // For a date-time cell the long read is the raw value from DbDateTime.get, the same
            // value used to build a MirevoDate.
            return ((DbDateTime)value).get();
        } else {
            return 0L;
        }
    }

    public long getLong(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).longValue();
        } else if (value instanceof DbDateTime){
            return ((DbDateTime)value).get();
        }else {
            return 0L;
        }
    }

    public void putDouble(double doubleData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbNumber cells convert, through doubleValue; other types give 0.0.
     */
    public double getDouble(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).doubleValue();
        } else {
            return 0.0;
        }
    }

    public double getDouble(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbNumber) {
            return ((DbNumber)value).doubleValue();
        } else {
            return 0.0;
        }
    }

    public void putBigInteger(BigInteger bigIntegerData) throws DSException {
        throw new UnsupportedOperationException(); 
    }

    public BigInteger getBigInteger(String columnName) throws DSException {     
        throw new UnsupportedOperationException(); 
    }

    public void putBigDecimal(BigDecimal bigDecimalData) throws DSException {
        throw new UnsupportedOperationException();
    }


    /**
     * Any cell that is not a DbDecimal returns null, even a numeric one. wasNull is false in that
     * case if the cell holds a value, which separates a type mismatch from a true null.
     */
    public BigDecimal getBigDecimal(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbDecimal) {
            return ((DbDecimal)value).get();
        } else {
            return null;
        }

    }

    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbDecimal) {
            return ((DbDecimal)value).get();
        } else {
            return null;
        }
    }

    public void putDate(Date dateData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Each call builds a new MirevoDate from the same raw value that getLong returns for this
     * cell.
     */
    public Date getDate(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbDateTime) {
            return new MirevoDate(((DbDateTime)value).get());
        } else {
            return null;
        }
    }

    public Date getDate(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbDateTime) {
            return new MirevoDate(((DbDateTime)value).get());
        } else {
            return null;
        }
    }

    public void putTimeStamp( Timestamp timestampData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbTimestamp cells convert, each into a new MirevoTimeStamp; other types give null.
     */
    public Timestamp getTimeStamp(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbTimestamp) {
            return new MirevoTimeStamp(((DbTimestamp)value).get());
        } else {
            return null;
        }
    }

    public Timestamp getTimeStamp(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof DbTimestamp) {
            return new MirevoTimeStamp(((DbTimestamp)value).get());
        } else {
            return null;
        }
    }

    public void putTime( Time timeData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbTime cells convert, each into a new MirevoTime; other types give null.
     */
    public Time getTime(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof DbTime) {
            return new MirevoTime(((DbTime)value).get());
        } else {
            return null;
        }
    }

    public Time getTime(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof jet.connect.DbTime) {
            return new MirevoTime(((DbTime)value).get());
        } else {
            return null;
        }
    }

    public void putString(String stringData) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the cell's toString for every type with no type check. A null cell therefore yields
     * whatever text the DbValue renders rather than a null reference, and callers must consult
     * wasNull.
     */
    public String getString(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        return value.toString();
    }

    public String getString(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        // Fetches the cell a second time for the text; both lookups use the same index, so the
        // null flag and the string describe the same cell.
        return record.getCell(columnIndex ).toString();
    }

    public void putBlob(Blob blobData) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Blob getBlob(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Blob getBlob(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public void putClob(Clob clobData) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Clob getClob(String columnName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Clob getClob(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public void putBytes(byte [] bytesData) throws DSException{
        throw new UnsupportedOperationException();
    }

    /**
     * Only DbChar cells give bytes, taken from their value field's getBytes. Binary cells return
     * null here and can be reached through getObject.
     */
    public byte[] getBytes(String columnName) throws DSException {
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof jet.connect.DbChar) {
            return ((DbChar)value).value.getBytes();
        } else {
            return null;
        }
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof jet.connect.DbChar) {
            return ((DbChar)value).value.getBytes();
        } else {
            return null;
        }
    }

    /**
     * Tests types in order and returns at the first match: binary gives its get result, bit gives
     * a Boolean, char gives its get result, date-time gives a java.sql date through toSqlDate, and
     * a number gives its text rather than a numeric object. Any other cell type returns null.
     */
    public Object getObject(int columnIndex) throws DSException {
        DbValue value = record.getCell(columnIndex);
        nullFlag = value.isNull();
        if (value instanceof jet.connect.DbBinary) {
            return ((DbBinary)value).get();
        } else if (value instanceof jet.connect.DbBit) {
            return new Boolean(((DbBit)value).get());
        } else if (value instanceof jet.connect.DbChar) {
            return ((jet.connect.DbChar)value).get();
        } else if (value instanceof jet.connect.DbDateTime) {
            return ((jet.connect.DbDateTime)value).toSqlDate();
        } else if (value instanceof jet.connect.DbNumber) {
            return ((jet.connect.DbNumber)value).toString();
        } else{
            return null;
        }
    }

    /**
     * Same type order and mapping as the index version, with the cell chosen by name.
     */
    public Object getObject(String columnName) throws DSException{
        DbValue value = record.getCell(columnName);
        nullFlag = value.isNull();
        if (value instanceof jet.connect.DbBinary) {
            return ((jet.connect.DbBinary)value).get();
        } else if (value instanceof jet.connect.DbBit) {
            return new Boolean(((DbBit)value).get());
        } else if (value instanceof jet.connect.DbChar) {
            return ((DbChar)value).get();
        } else if (value instanceof jet.connect.DbDateTime) {
            return ((jet.connect.DbDateTime)value).toSqlDate();
        } else if (value instanceof jet.connect.DbNumber) {
            return ((jet.connect.DbNumber)value).toString();
        } else {
            return null;
        }
    }

    public void putNull(int column) throws DSException {
        throw new UnsupportedOperationException();
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    public int putRecord() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Must run before reading a row. It sets the row index on the wrapped record first and only
     * then asks the buffer to refresh that record, so the getters see the chosen row.
     */
    public void init(int recordIndex) throws DSException {
        record.setRecordIndex(recordIndex);
        buffer.refreshRecord(record, false);
    }

    /**
     * Reflects only the most recent cell read by a getter; calling it after another getter reports
     * on that getter's cell instead.
     */
    public boolean wasNull() throws DSException {
        return nullFlag;
    }

    /**
     * Maps the name to an index through the buffer's findColumn and asks the metadata for that
     * column's type. A SQLException raised inside the try is rethrown as a DSException that wraps
     * it.
     */
    public int dataType(String columnName) throws DSException{
        if(metaData == null){
            throw new DSException( 0 );
        }
        try {
            return metaData.getColumnType(buffer.findColumn(columnName));
        } catch (SQLException e) {
            throw new DSException( 0 , e);
        }
      }

    /**
     * Passes the index straight to the metadata without any name lookup, so the caller's index
     * must follow the metadata's column numbering.
     */
    public int dataType(int columnIndex) throws DSException{
        if(metaData == null){
            throw new DSException( 0 );
        }
        return metaData.getColumnType(columnIndex);
    }

    /**
     * Holds the lock on this across getObject and wasNull so that the pair runs as a unit against
     * other code that locks this object. If reading fails, the DSException is printed and the
     * column is reported as null.
     */
    public boolean isNull(int columnIndex) {
        synchronized(this) {
            try{
                getObject(columnIndex);
                return wasNull();
            } catch (DSException e) {
                e.printStackTrace();
          }
          return true;
        }
    }

    /**
     * Holds nothing of its own to release; the buffer and record stay referenced.
     */
    public void close() {
    }

    public void pubRelationData(IRelationData relationData) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Array getArray(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns without effect, whereas the other writers throw UnsupportedOperationException.
     */
    public void putArray(Array array) throws DSException {
        return;
    }

}
