/*
 * Packs a row's column values into one growable byte array and reads them back by column index or
 * name. The array starts with a header holding one 4-byte little-endian offset per column. Each
 * put appends a one-byte type code and the value's encoded bytes at the current end, and records
 * that position in the next header slot; a negated offset marks a null. The n-th put after reset
 * fills column n, so values must be put in column order. Getters check the declared column type
 * and take the value's start from the header. A value's length comes from the next column's offset
 * or, for the last column, from the length given to setDataLength, and each getter records for
 * wasNull whether the value was null.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 * Offsets in the header point at a value's type byte, so its value bytes begin one past the
 * offset; every put writes that type byte, but no getter reads it back, checking the column's
 * declared type in columnTypes instead.
 */
public class VersionRecord extends Record {
    /**
     * Write position and count of bytes used, header included; it starts at headerSize and is what
     * getRecordSize reports.
     */
    private int recordSize = 0;

    /**
     * Zero-based count of values put since reset; the n-th put writes header slot n, which belongs
     * to column n+1.
     */
    private int columnCursor = 0;

    private final int columnCount;

    /**
     * Bytes taken by the offset header, four per column; e.g. 5 columns give 20.
     */
    private final int headerSize;

    private byte[] buffer = null;

    /**
     * Whether the value read by the most recent getter was null; returned by wasNull.
     */
    private boolean nullFlag = false;

    private JRelationMetaData metaData = null;

    /**
     * Total byte length of the record being read, given through setDataLength; it bounds the last
     * column's value, which has no following offset.
     */
    private int dataSize = 0;

    /**
     * Declared type code of each column, indexed from 1 with slot 0 unused.
     */
    private int columnTypes[] = null;

    /**
     * Bytes putNull skips after a null's type byte, indexed from 1: 0 for read-only columns, else
     * Types.dataLength of the column type.
     */
    private int columnLengths[] = null;

    /**
     * Starting buffer capacity: for each column, 4 header bytes plus Types.swapDataLength of its
     * type; the buffer grows past it when needed.
     */
    private int bufferSize = 0;

    public VersionRecord(JRelationMetaData metaData) throws DSException {
        this.metaData = metaData;
        this.columnCount = metaData.getColumnCount();
        headerSize = columnCount << 2;
        recordSize = headerSize;
        columnTypes = new int[columnCount + 1];
        columnLengths = new int[columnCount + 1];
        JAttribute attribute;
        for (int i = 1; i <= columnCount; i++) {
            columnTypes[i] = metaData.getColumnType(i);
            attribute = metaData.getAttribute(i);
            columnLengths[i] = columnLength(attribute.isReadOnly(), columnTypes[i]);
            bufferSize += (4 + Types.swapDataLength(columnTypes[i]));
        }
        buffer = new byte[bufferSize];
    }

    /**
     * As VersionRecord(metaData), with the column types and read-only flags of the model given
     * (indexed from 1, slot 0 unused), so nothing is asked of the model here.
     */
    protected VersionRecord(JRelationMetaData metaData, int[] types, boolean[] readOnly) {
        this.metaData = metaData;
        this.columnCount = types.length - 1;
        headerSize = columnCount << 2;
        recordSize = headerSize;
        // The caller's array is kept as is, not copied, so later changes to it change the type
        // checks.
        columnTypes = types;
        columnLengths = new int[columnCount + 1];
        for (int i = 1; i <= columnCount; i++) {
            columnLengths[i] = columnLength(readOnly[i], types[i]);
            bufferSize += (4 + Types.swapDataLength(types[i]));
        }
        buffer = new byte[bufferSize];
    }

    /**
     * Read-only columns reserve nothing for a null value; other columns reserve their type's data
     * length.
     */
    private int columnLength(boolean readOnly, int dataType) {
        if (readOnly) {
            return 0;
        } else {
            return Types.dataLength(dataType);
        }
    }

    public byte[] getRecordData() {
        return buffer;
    }

    public int getRecordSize() {
        return recordSize;
    }

    /**
     * Replaces the buffer with a new zeroed array of the given size and drops its contents;
     * recordSize, the cursor and dataSize keep their values.
     */
    public void resetRecordSize(int size) {
        buffer = new byte[size];
    }

    /**
     * Call this with the full record length before reading the last column, because valueLength
     * takes that column's end from dataSize; it also resets the write state.
     */
    public void setDataLength(int dataLength) {
        this.dataSize = dataLength;
        reset();
    }

    /**
     * Copies serialized bytes in for reading and grows the buffer only when it is too small; bytes
     * past data.length keep their old contents, and dataSize is left alone.
     */
    public void setRecord(byte[] data) {
        if (buffer.length < data.length) {
            buffer = new byte[data.length];
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
    }

    /**
     * Fixed-size puts all follow these steps: make room, store the current end as this column's
     * offset, write the type byte, then write the value bytes.
     */
    public void putByte(byte v) {
        ensureCapacity(1);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(-6);
        buffer[recordSize++] = v;
    }

    public byte getByte(String fieldName) throws DSException {
        // Name lookups go through metaData.findColumn and then the index-based getter.
        return this.getByte(metaData.findColumn(fieldName));
    }

    public byte getByte(int columnIndex) {
        return readByteValue(-6, columnIndex);
    }

    /**
     * Shared by getByte and getBoolean: the single value byte sits right after the type byte; a
     * null gives 0.
     */
    private byte readByteValue(int val, int columnIndex) {
        checkColumnType(val, columnIndex);
        int headerOffset = this.readColumnLength(columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag) {
            return 0;
        } else {
            return buffer[headerOffset + 1];
        }
    }

    public void putBoolean(boolean v) {
        ensureCapacity(1);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(-7);
        buffer[recordSize++] = (byte) (v ? 1 : 0);
    }

    public boolean getBoolean(String fieldName) throws DSException {
        // Reads through getBoolean(int), which checks the column's type as -7.
        return this.getBoolean(metaData.findColumn(fieldName));
    }

    public boolean getBoolean(int columnIndex) {
        // Only a stored 1 reads as true; 0, a null or any other byte reads as false.
        return readByteValue(-7, columnIndex) == 1 ? true : false;
    }

    public void putShort(short v) {
        ensureCapacity(2);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(5);
        // Little-endian, low byte first; e.g. 0x1234 is stored as 34 12.
        buffer[recordSize++] = (byte) v;
        buffer[recordSize++] = (byte) (v >> 8);
    }

    public short getShort(String fieldName) throws DSException {
        return this.getShort(metaData.findColumn(fieldName));
    }

    public short getShort(int columnIndex) {
        short result = 0;
        checkColumnType(5, columnIndex);
        int headerOffset = this.readColumnLength(columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag) {
            return 0;
        } else {
            // The high byte is left unmasked so its sign carries into the short; the low byte is
            // masked to stop sign extension.
            result = (short) (buffer[headerOffset + 2] << 8 | buffer[headerOffset + 1] & 0xff);
        }
        return result;
    }

    public void putInt(int v) {
        ensureCapacity(4);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(4);
        buffer[recordSize++] = (byte) v;
        buffer[recordSize++] = (byte) (v >> 8);
        buffer[recordSize++] = (byte) (v >> 16);
        buffer[recordSize++] = (byte) (v >> 24);
    }

    public int getInt(String fieldName) throws DSException {
        return this.getInt(metaData.findColumn(fieldName));
    }

    public int getInt(int columnIndex) {
        checkColumnType(4, columnIndex);
        int headerOffset = this.readColumnLength(columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag) {
            return 0;
        } else {
            // Reassembles the little-endian bytes, with only the top byte keeping its sign; e.g.
            // FF FF FF FF gives -1.
            return buffer[headerOffset + 4] << 24 | (buffer[headerOffset + 3] & 0xff) << 16
                    | (buffer[headerOffset + 2] & 0xff) << 8 | buffer[headerOffset + 1] & 0xff;
        }

    }

    public void putFloat(float f) {
        ensureCapacity(4);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(6);
        // Stored as the IEEE bit pattern in four little-endian bytes; getFloat turns them back
        // with intBitsToFloat.
        int bits = Float.floatToIntBits(f);
        buffer[recordSize++] = (byte) bits;
        buffer[recordSize++] = (byte) (bits >> 8);
        buffer[recordSize++] = (byte) (bits >> 16);
        buffer[recordSize++] = (byte) (bits >> 24);
    }

    public float getFloat(String fieldName) throws DSException {
        return getFloat(metaData.findColumn(fieldName));
    }

    public float getFloat(int columnIndex) {
        checkColumnType(6, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag)
            return 0f;
        int headerOffset = this.readColumnLength(columnIndex);
        return Float.intBitsToFloat(buffer[headerOffset + 4] << 24 | (buffer[headerOffset + 3] & 0xff) << 16
                | (buffer[headerOffset + 2] & 0xff) << 8 | buffer[headerOffset + 1] & 0xff);
    }

    public void putLong(long v) {
        ensureCapacity(8);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(-5);
        buffer[recordSize++] = (byte) v;
        buffer[recordSize++] = (byte) (v >> 8);
        buffer[recordSize++] = (byte) (v >> 16);
        buffer[recordSize++] = (byte) (v >> 24);

        buffer[recordSize++] = (byte) (v >> 32);
        buffer[recordSize++] = (byte) (v >> 40);
        buffer[recordSize++] = (byte) (v >> 48);
        buffer[recordSize++] = (byte) (v >> 56);
    }

    /**
     * Same layout as putLong but with the type code given, so double, date, time and timestamp
     * values share one 8-byte encoding.
     */
    private final void writeLong(long v, int dataTypeFlag) {
        ensureCapacity(8);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(dataTypeFlag);
        buffer[recordSize++] = (byte) v;
        buffer[recordSize++] = (byte) (v >> 8);
        buffer[recordSize++] = (byte) (v >> 16);
        buffer[recordSize++] = (byte) (v >> 24);

        buffer[recordSize++] = (byte) (v >> 32);
        buffer[recordSize++] = (byte) (v >> 40);
        buffer[recordSize++] = (byte) (v >> 48);
        buffer[recordSize++] = (byte) (v >> 56);
    }

    public long getLong(String fieldName) throws DSException {
        return this.getLong(metaData.findColumn(fieldName));

    }

    public long getLong(int columnIndex) {
        return this.readLongValue(-5, columnIndex);
    }

    private long readLongValue(int dataFlag, int columnIndex) {
        checkColumnType(dataFlag, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag) {
            return 0;
        } else {
            int headerOffset = this.readColumnLength(columnIndex);

            // The top byte is widened to long before the shift so it fills bits 56 to 63 with its
            // sign; the lower bytes are masked.
            return ((long) buffer[headerOffset + 8]) << 56 | (long) (buffer[headerOffset + 7] & 0xff) << 48
                    | (long) (buffer[headerOffset + 6] & 0xff) << 40 | (long) (buffer[headerOffset + 5] & 0xff) << 32
                    | (long) (buffer[headerOffset + 4] & 0xff) << 24 | (long) (buffer[headerOffset + 3] & 0xff) << 16
                    | (long) (buffer[headerOffset + 2] & 0xff) << 8 | buffer[headerOffset + 1] & 0xff;
        }
    }

    public void putDouble(double v) {
        // Raw bits keep the exact NaN pattern; getDouble reverses it with longBitsToDouble under
        // type 8.
        writeLong(Double.doubleToRawLongBits(v), 8);
    }

    public double getDouble(String fieldName) throws DSException {
        return this.getDouble(metaData.findColumn(fieldName));
    }

    public double getDouble(int columnIndex) {
        return Double.longBitsToDouble(readLongValue(8, columnIndex));
    }

    public void putBigDecimal(BigDecimal v) {
        // After the type byte comes the scale as 4 little-endian bytes, then the unscaled value's
        // big-endian two's-complement bytes; e.g. 12.34 has unscaled value 1234 and scale 2,
        // giving 02 00 00 00 04 D2.
        byte dataBytes[] = v.unscaledValue().toByteArray();
        int dataBytesLength = dataBytes.length;

        ensureCapacity(dataBytesLength + 4);// 4 for scale;
        writeColumnHeader(columnCursor++, recordSize);
        writeType(3);

        int scale = v.scale();
        buffer[recordSize++] = (byte) scale;
        buffer[recordSize++] = (byte) (scale >> 8);
        buffer[recordSize++] = (byte) (scale >> 16);
        buffer[recordSize++] = (byte) (scale >> 24);

        for (int i = 0; i < dataBytesLength; i++) {
            buffer[recordSize++] = dataBytes[i];
        }
    }

    public BigDecimal getBigDecimal(String fieldName) throws DSException {
        return this.getBigDecimal(metaData.findColumn(fieldName));

    }

    public BigDecimal getBigDecimal(int columnIndex) {
        checkColumnType(3, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag) {
            return null;
        } else {
            int headerOffset = this.readColumnLength(columnIndex);
            // The value length covers scale and magnitude together; e.g. 6 bytes leave 2 for 04
            // D2.
            int valueLength = valueLength(headerOffset, columnIndex);
            int scale = buffer[headerOffset + 4] << 24 | (buffer[headerOffset + 3] & 0xff) << 16
                    | (buffer[headerOffset + 2] & 0xff) << 8 | buffer[headerOffset + 1] & 0xff;

            byte[] bigIntegerBuf = new byte[valueLength - 4];
            // The magnitude starts after the type byte and the 4 scale bytes.
            int index = headerOffset + 5;
            for (int i = 0; i < bigIntegerBuf.length; i++, index++) {
                bigIntegerBuf[i] = buffer[index];
            }
            return new BigDecimal(new BigInteger(bigIntegerBuf), scale);
        }
    }

    public void putDate(Date date) {
        // Dates, timestamps and times are stored as the long from getTime under codes 91, 93 and
        // 92, and read back through readLongValue.
        writeLong(date.getTime(), 91);
    }

    public void putDate(long date) {
        writeLong(date, 91);
    }

    public Date getDate(String fieldName) throws DSException {
        return this.getDate(metaData.findColumn(fieldName));
    }

    public Date getDate(int columnIndex) {
        long v = readLongValue(91, columnIndex);
        // readLongValue sets nullFlag, so a null column yields null instead of a date built from
        // the 0 it returns.
        return nullFlag ? null : new MirevoDate(v);
    }

    public void putTimeStamp(Timestamp timestamp) {
        writeLong(timestamp.getTime(), 93);
    }

    public void putTimeStamp(long timestamp) {
        writeLong(timestamp, 93);
    }

    public Timestamp getTimeStamp(String fieldName) throws DSException {
        return this.getTimeStamp(metaData.findColumn(fieldName));
    }

    public Timestamp getTimeStamp(int columnIndex) {
        long v = readLongValue(93, columnIndex);
        return nullFlag ? null : new MirevoTimeStamp(v);
    }

    public void putTime(Time time) {
        writeLong(time.getTime(), 92);
    }

    public void putTime(long time) {
        writeLong(time, 92);
    }

    public Time getTime(String fieldName) throws DSException {
        return this.getTime(metaData.findColumn(fieldName));
    }

    public Time getTime(int columnIndex) {
        long v = readLongValue(92, columnIndex);
        return nullFlag ? null : new MirevoTime(v);
    }

    public void putString(String v) {
        byte[] data = null;
        // A null string is written as an empty value, not as a null marker, so getString later
        // gives an empty string and wasNull reports false.
        if (v != null) {
            try {
                data = v.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, data stays null and an empty value is written.
                e.printStackTrace();
            }
        }
        writeBytes(data, 12);
    }

    public String getString(String fieldName) throws DSException {
        return this.getString(metaData.findColumn(fieldName));
    }

    public String getString(int columnIndex) {
        String result = null;
        byte[] data = readBytesValue(12, columnIndex);
        try {
            result = data == null ? null : new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset.
            result = data == null ? null : new String(data);
        }
        return result;
    }

    public void putBlob(Blob v) throws DSException {
        // A null blob becomes putNull(-2); otherwise all its bytes, fetched from position 1, are
        // written the way putBytes writes them.
        if (v == null) {
            this.putNull(-2);
        } else {
            this.putBytes(v.getBytes(1L, (int) v.length()));
        }
    }

    public Blob getBlob(String fieldName) throws DSException {
        return getBlob(metaData.findColumn(fieldName));
    }

    public Blob getBlob(int columnIndex) throws DSException {
        checkColumnType(2004, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag)
            return null;
        // readBlobBytes checks for null again and copies the bytes from the value start up to the
        // next offset.
        byte[] data = this.readBlobBytes(columnIndex);
        return new MirevoBlobBaseBytes(data);
    }

    private byte[] readBlobBytes(int columnIndex) {
        int headerOffset = this.readColumnLength(columnIndex);
        int valueLen = valueLength(headerOffset, columnIndex);

        if (valueLen < 0) {
            valueLength(headerOffset, columnIndex);
        }
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag)
            return null;
        byte[] data = new byte[valueLen];
        System.arraycopy(buffer, headerOffset + 1, data, 0, valueLen);
        return data;
    }

    public void putClob(Clob clob) throws DSException {
        // A null clob becomes putNull(12); otherwise its whole text is written through putString
        // as UTF-8.
        if (clob == null) {
            this.putNull(12);
        } else {
            this.putString(clob.getSubString(1L, (int) clob.length()));
        }

    }

    public Clob getClob(String fieldName) throws DSException {
        return this.getClob(metaData.findColumn(fieldName));
    }

    public Clob getClob(int columnIndex) throws DSException {
        checkColumnType(2005, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag)
            return null;
        String v = readClobString(columnIndex);
        return new MirevoClobBaseString(v);
    }

    private String readClobString(int columnIndex) {
        String result = null;
        byte[] data = this.readBytesValue(2005, columnIndex);
        try {
            result = data == null ? null : new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = data == null ? null : new String(data);
        }
        return result;
    }

    public void putBytes(byte[] v) {
        // A null array is written as an empty value of type -2, not as a null marker.
        if (v == null)
            v = new byte[0];
        ensureCapacity(v.length);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(-2);
        for (int i = 0; i < v.length; i++)
            buffer[recordSize++] = v[i];
    }

    private void writeBytes(byte[] v, int type) {
        if (v == null)
            v = new byte[0];
        ensureCapacity(v.length);
        writeColumnHeader(columnCursor++, recordSize);
        writeType(type);
        for (int i = 0; i < v.length; i++)
            buffer[recordSize++] = v[i];
    }

    public byte[] getBytes(String fieldName) throws DSException {
        return this.getBytes(metaData.findColumn(fieldName));
    }

    public byte[] getBytes(int columnIndex) {
        return readBytesValue(-2, columnIndex);
    }

    /**
     * Shared by the string, clob, array and byte getters; a null column returns null before its
     * offset is read.
     */
    private byte[] readBytesValue(int bytesType, int columnIndex) {
        byte[] result;
        checkColumnType(bytesType, columnIndex);
        nullFlag = this.isColumnNull(columnIndex);
        if (nullFlag)
            return null;
        int headerOffset = this.readColumnLength(columnIndex);
        // Counts the bytes up to the next column's offset, or up to dataSize for the last column.
        int e = valueLength(headerOffset, columnIndex);
        result = new byte[e];
        System.arraycopy(buffer, headerOffset + 1, result, 0, e);
        return result;
    }

    public JRelationMetaData getMetaData() {
        return metaData;
    }

    /**
     * Not supported by this record; always throws.
     */
    public int putRecord() {
        throw new UnsupportedOperationException();
    }

    /**
     * Starts a new write at the first column: later puts overwrite the header from slot 0 and the
     * data from just past the header, and the buffer keeps its size.
     */
    public void reset() {
        columnCursor = 0;
        recordSize = headerSize;
        nullFlag = false;
    }

    /**
     * Not supported by this record; always throws.
     */
    public void init(int dataLength) {
        throw new UnsupportedOperationException();
    }

    public void putNull(int dataTypeFlag) {
        ensureCapacity(0);
        // a negative offset in the column header marks the value as null
        writeColumnHeader(columnCursor++, -recordSize);
        writeType(dataTypeFlag);
        // columnCursor has already advanced, so it now equals this column's 1-based index; the
        // skipped bytes are left unwritten.
        recordSize += columnLengths[columnCursor];
    }

    /**
     * Reflects only the most recent getter call.
     */
    public boolean wasNull() {
        return nullFlag;
    }

    /**
     * New capacity from the size needed: doubled up to 500, times 1.5 up to 1000, otherwise times
     * 1.2; e.g. a need of 600 gives 900.
     */
    private int growSize(int oldLen) {
        if (oldLen <= 500)
            return (int) (2.0F * oldLen);
        else if (oldLen <= 1000)
            return (int) (1.5F * oldLen);
        else
            return (int) (1.2F * oldLen);
    }

    private void ensureCapacity(int size) {
        // Using <= leaves one byte spare for the type byte each put writes on top of size; e.g.
        // length 20, recordSize 15 and size 4 need bytes 15 to 19, so nothing grows.
        if (buffer.length <= recordSize + size) {
            int newLength = growSize(recordSize + size);
            byte newBuf[] = new byte[newLength];
            // The whole old buffer, header and data, is copied before the new one replaces it.
            System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
            buffer = newBuf;

        }
    }

    /**
     * Writes the offset as 4 little-endian bytes into slot cursor. E.g. with two columns, int then
     * short, the header takes 8 bytes; putInt records 8 (type at 8, value at 9 to 12), putShort
     * records 13 (type at 13, value at 14 to 15), and recordSize ends at 16.
     */
    private void writeColumnHeader(int cursor, int columnOffset) {
        int index = cursor << 2;
        buffer[index] = (byte) columnOffset;
        buffer[index + 1] = (byte) (columnOffset >> 8);
        buffer[index + 2] = (byte) (columnOffset >> 16);
        buffer[index + 3] = (byte) (columnOffset >> 24);
    }

    private int readColumnLength(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        // Slot of the 1-based column; abs removes the null marker so a null column still gives its
        // position.
        int index = (columnIndex - 1) << 2;
        return Math.abs(
                buffer[index + 3] << 24 | (buffer[index + 2] & 0xff) << 16 | (buffer[index + 1] & 0xff) << 8 | buffer[index] & 0xff);
    }

    private boolean isColumnNull(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        // The slot's last byte carries the sign of the little-endian offset, so a negative byte
        // means putNull stored a negated offset.
        return buffer[((columnIndex - 1) << 2) + 3] < 0;
    }

    private void writeType(int c) {
        buffer[recordSize++] = (byte) c;
    }

    /**
     * Value bytes run from one past the type byte up to the next column's offset; in the example
     * above, column 1 gives 13 - 8 - 1 = 4 and the last column gives dataSize - 13 - 1, which is 2
     * when dataSize is 16.
     */
    private int valueLength(int headOffset, int columnIndex) {
        if (columnIndex == columnCount) {
            return dataSize - headOffset - 1;
        } else {
            return Math.abs(readColumnLength(columnIndex + 1)) - headOffset - 1;
        }
    }

    public int dataType(String fieldName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(fieldName));
    }

    public int dataType(int columnIndex) throws DSException {
        return metaData.getColumnType(columnIndex);
    }

    /**
     * Dispatches on the type reported by metaData; each getter checks its own code against
     * columnTypes, which must agree with it or the getter throws. Boxed primitives of a null
     * column come back as 0, so wasNull is the way to tell. Integer.MAX_VALUE selects
     * getRelationData, and unknown codes raise DSException 5859.
     */
    public Object getObject(int columnIndex) throws DSException {
        int type = metaData.getColumnType(columnIndex);
        Object v = null;
        switch (type) {
        case -6:
            v = new Byte(this.getByte(columnIndex));
            break;
        case 5:
            v = new Short(this.getShort(columnIndex));
            break;
        case 4:
            v = new Integer(this.getInt(columnIndex));
            break;
        case -5:
            v = new Long(this.getLong(columnIndex));
            break;
        case 6:
            v = new Float(this.getFloat(columnIndex));
            break;
        case 8:
            v = new Double(this.getDouble(columnIndex));
            break;
        case 3:
            v = this.getBigDecimal(columnIndex);
            break;
        case 91:
            v = this.getDate(columnIndex);
            break;
        case 92:
            v = this.getTime(columnIndex);
            break;
        case 93:
            v = this.getTimeStamp(columnIndex);
            break;
        case -7:
            v = new JBoolean(this.getBoolean(columnIndex));
            break;
        case 12:
            v = this.getString(columnIndex);
            break;
        case 2005:
            v = this.getClob(columnIndex);
            break;
        case 2004:
            v = this.getBlob(columnIndex);
            break;
        case -2:
            v = this.getBytes(columnIndex);
            break;
        case 2003:
            v = this.getArray(columnIndex);
            break;
        case 2147483647:
            v = this.getRelationData(columnIndex);
            break;
        default: {
            throw new DSException(5859,
                    new String[] { metaData.getClass().getName() + " Unkonw dataType in getObject(). ColumnIndex: " + columnIndex
                            + "; data type: " + type });
        }
        }
        return v;
    }

    public Object getObject(String fieldName) throws DSException {
        return getObject(metaData.findColumn(fieldName));
    }

    /**
     * Decides by length, not by the null marker: true when the value spans zero bytes after its
     * type byte, as with an empty string or a null in a read-only column; nullFlag is not changed.
     */
    public boolean isNull(int columnIndex) {
        int headerOffset = this.readColumnLength(columnIndex);
        return 0 == valueLength(headerOffset, columnIndex);
    }

    /**
     * Only the declared column type is compared; the type byte stored with the value is not
     * consulted.
     */
    private void checkColumnType(int val, int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        if (val != columnTypes[columnIndex]) {
            throw new IllegalStateException(
                    "violation data type. indicate " + Types.getDataTypeName(val) + ", but " + Types.getDataTypeName(columnTypes[columnIndex]));
        }
    }

    /**
     * After this the buffer is null, so any later put or get fails.
     */
    public void close() throws DSException {
        buffer = null;
        columnTypes = null;
    }

    public void putArray(Array array) throws DSException {
        // Arrays are stored as the bytes ArrayTool produces, under type 2003, and getArray decodes
        // them with ArrayTool.
        byte[] data = ArrayTool.array2Bytes(array);
        writeBytes(data, 2003);
    }

    public Array getArray(int columnIndex) throws DSException {
        byte[] data = readBytesValue(2003, columnIndex);
        return data == null ? null : ArrayTool.bytes2Array(data);
    }

    /**
     * Not supported by this record; always throws.
     */
    @Override
    public void pubRelationData(IRelationData relationData) throws DSException {
        throw new UnsupportedOperationException();

    }
}
