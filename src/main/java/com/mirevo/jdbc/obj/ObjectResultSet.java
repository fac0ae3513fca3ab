/*
 * Presents a row source as a forward-only, read-only JDBC ResultSet. The constructor takes the
 * metadata and column descriptors from the source and builds one DbValue holder per column. Each
 * next() asks the source to refill those same holders with the following record. Every getter then
 * reads the current holder, either by casting it to the DbValue subtype the getter expects or by
 * converting it through DataTools. Getters by label turn the name into a one-based index and call
 * the index form, which records the column so wasNull() can inspect it; scrolling, updating,
 * calendar and type-map variants throw UnsupportedException.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DataType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/**
 * The only mutable state is the holder array, the last-read column index, the warning text and the
 * references set in the constructor, so callers must call next() and get true before any getter
 * sees a real row.
 */
public class ObjectResultSet implements ResultSet, DataType
{
    /**
     * The source is stored first because initColumnValues() reads it. Any SQLException from the
     * source's metadata or descriptors propagates, and no instance is produced.
     */
    public ObjectResultSet(JResultSetable source) throws SQLException {
        this.source = source;
        metaData = source.getMetaData();
        initColumnValues();
    }

    // One reusable value holder per column, refilled by next().
    private void initColumnValues() throws SQLException {
        // The holder array has one slot per descriptor, and slot k serves JDBC column k+1; with
        // zero descriptors the array is empty, so every index getter fails with an index
        // exception.
        ColumnDesc[] colDescs = source.getColDescs();
        columnValues = new DbValue[colDescs.length];
        // The runtime class of each holder comes from makeDbValue and decides which typed getters
        // can read it, because those getters cast the holder directly instead of converting it.
        for (int i = 0; i < colDescs.length; i++)
            columnValues[i] = DbValue.makeDbValue(colDescs[i].createDbColDesc());
    }

    /**
     * Only next() moves the cursor; every other positioning or row-state method in this class
     * throws UnsupportedException.
     */
    public boolean absolute(int row) throws SQLException {
        throw new UnsupportedException();
    }

    public void afterLast() throws SQLException {
        throw new UnsupportedException();
    }

    public void beforeFirst() throws SQLException {
        throw new UnsupportedException();
    }

    public void cancelRowUpdates() throws SQLException {
        throw new UnsupportedException();
    }

    public void clearWarnings() throws SQLException {
        // This resets the message to the empty string rather than null, and getWarnings() then
        // reports no warning.
        warningMessage = "";
    }

    /**
     * After this call isClosed() reports true because it tests source. Calling close() again just
     * sets the same fields to null again.
     */
    public void close() throws SQLException {
        columnValues = null;
        source = null;
        metaData = null;
    }

    public void deleteRow() throws SQLException {
        throw new UnsupportedException();
    }

    public int findColumn(String s) throws SQLException {
        // indexOfColumn is zero-based, so one is added to get the JDBC index; for example, a label
        // matching the third column gives 2 + 1 = 3.
        return metaData.indexOfColumn(s) + 1;
    }

    public boolean first() throws SQLException {
        throw new UnsupportedException();
    }

    public Array getArray(int i) throws SQLException {
        // lastColumnIndex is written before the holder is read, so it names this column even if
        // the conversion or cast below throws. The holder is converted by DataTools under the
        // passed type code and then cast to Array.
        lastColumnIndex = i;
        return (Array) DataTools.convertToObject(columnValues[i - 1], 6);
    }

    public Array getArray(String s) throws SQLException {
        // Like every label getter here, this resolves the name to a one-based index and calls the
        // index form, which also updates lastColumnIndex.
        return getArray(metaData.indexOfColumn(s) + 1);
    }

    public InputStream getAsciiStream(int i) throws SQLException {
        lastColumnIndex = i;
        // The holder is converted by DataTools under the given type code and cast to InputStream,
        // so the stream's content is whatever that conversion produces for this holder.
        InputStream ret = (InputStream) DataTools.convertToObject(columnValues[i - 1], 2);
        return ret;
    }

    public InputStream getAsciiStream(String s) throws SQLException {
        return getAsciiStream(metaData.indexOfColumn(s) + 1);
    }

    public BigDecimal getBigDecimal(int i) throws SQLException {
        lastColumnIndex = i;
        // The holder must be a DbDecimal; any other holder class fails the cast with
        // ClassCastException instead of being converted.
        return ((DbDecimal) columnValues[i - 1]).get();
    }

    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        BigDecimal ret = getBigDecimal(i);
        // setScale without a rounding mode throws ArithmeticException when digits would be
        // dropped, and only then is half-even rounding used. For example, 2.5 at scale 3 becomes
        // 2.500 exactly, while 2.345 at scale 2 fails the exact step and rounds to 2.34.
        try {
            ret = ret.setScale(scale);
        } catch (ArithmeticException ex) {
            ret = ret.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
        }
        return ret;
    }

    public BigDecimal getBigDecimal(String s) throws SQLException {
        return getBigDecimal(metaData.indexOfColumn(s) + 1);
    }

    public BigDecimal getBigDecimal(String s, int i) throws SQLException {
        return getBigDecimal(metaData.indexOfColumn(s) + 1, i);
    }

    public InputStream getBinaryStream(int i) throws SQLException {
        lastColumnIndex = i;
        // Needs a DbBinary holder, as getBytes does. The stream is wrapped around the array that
        // get() returns, so reading it consumes that array's bytes from the start.
        byte[] temp = ((DbBinary) columnValues[i - 1]).get();
        return new ByteArrayInputStream(temp);
    }

    public InputStream getBinaryStream(String s) throws SQLException {
        return getBinaryStream(metaData.indexOfColumn(s) + 1);
    }

    public Blob getBlob(int i) throws SQLException {
        lastColumnIndex = i;
        return (Blob) DataTools.convertToObject(columnValues[i - 1], 5);
    }

    public Blob getBlob(String s) throws SQLException {
        return getBlob(metaData.indexOfColumn(s) + 1);
    }

    public boolean getBoolean(int i) throws SQLException {
        lastColumnIndex = i;
        // Needs a DbBit holder; other holder classes throw ClassCastException.
        return ((DbBit) columnValues[i - 1]).get();
    }

    public boolean getBoolean(String s) throws SQLException {
        return getBoolean(metaData.indexOfColumn(s) + 1);
    }

    public byte getByte(int i) throws SQLException {
        lastColumnIndex = i;
        // Needs exactly a DbTinyInt holder, whereas getInt and getLong accept any DbNumber.
        return ((DbTinyInt) columnValues[i - 1]).byteValue();
    }

    public byte getByte(String s) throws SQLException {
        return getByte(metaData.indexOfColumn(s) + 1);
    }

    public byte[] getBytes(int i) throws SQLException {
        lastColumnIndex = i;
        // Returns the array from the DbBinary holder as get() gives it; this getter does no
        // wrapping or conversion of its own.
        return ((DbBinary) columnValues[i - 1]).get();
    }

    public byte[] getBytes(String s) throws SQLException {
        return getBytes(metaData.indexOfColumn(s) + 1);
    }

    public Reader getCharacterStream(int i) throws SQLException {
        lastColumnIndex = i;
        // Converted through DataTools with its own type code and cast to Reader;
        // getNCharacterStream also ends up here.
        return (Reader) DataTools.convertToObject(columnValues[i - 1], 8);
    }

    public Reader getCharacterStream(String s) throws SQLException {
        return getCharacterStream(metaData.indexOfColumn(s) + 1);
    }

    public Clob getClob(int i) throws SQLException {
        lastColumnIndex = i;
        // Same convert-then-cast path as getBlob, with a different type code and a Clob result.
        return (Clob) DataTools.convertToObject(columnValues[i - 1], 9);
    }

    public Clob getClob(String s) throws SQLException {
        return getClob(metaData.indexOfColumn(s) + 1);
    }

    public int getConcurrency() throws SQLException {
        throw new UnsupportedException();
    }

    public String getCursorName() throws SQLException {
        throw new UnsupportedException();
    }

    public Date getDate(int i) throws SQLException {
        lastColumnIndex = i;
        // A DbDate holder supplies its own Date. Any other holder is cast to DbDateTime, and its
        // get() value is passed to the Date(long) constructor as milliseconds; holders of neither
        // kind throw ClassCastException.
        if (columnValues[i - 1] instanceof DbDate)
            return ((DbDate) columnValues[i - 1]).getDate();
        else
            return new Date(((DbDateTime) columnValues[i - 1]).get());
    }

    /**
     * Calendar-aware date, time and timestamp getters all throw, so only the holder's own value is
     * available.
     */
    public Date getDate(int i, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public Date getDate(String s) throws SQLException {
        return getDate(metaData.indexOfColumn(s) + 1);
    }

    public Date getDate(String s, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public double getDouble(int i) throws SQLException {
        lastColumnIndex = i;
        // Needs a DbDouble holder; a DbNumber of another subtype fails the cast here even though
        // getFloat would accept it.
        return ((DbDouble) columnValues[i - 1]).get();
    }

    public double getDouble(String s) throws SQLException {
        return getDouble(metaData.indexOfColumn(s) + 1);
    }

    public int getFetchDirection() throws SQLException {
        throw new UnsupportedException();
    }

    public int getFetchSize() throws SQLException {
        throw new UnsupportedException();
    }

    public float getFloat(int i) throws SQLException {
        lastColumnIndex = i;
        // Casts to the DbNumber type, so any numeric holder of that type works, and the value is
        // narrowed by floatValue().
        return ((DbNumber) columnValues[i - 1]).floatValue();
    }

    public float getFloat(String s) throws SQLException {
        return getFloat(metaData.indexOfColumn(s) + 1);
    }

    public int getInt(int i) throws SQLException {
        lastColumnIndex = i;
        // Accepts any DbNumber holder and relies on intValue() for narrowing, so a wider stored
        // value is converted rather than rejected.
        return ((DbNumber) columnValues[i - 1]).intValue();
    }

    public int getInt(String s) throws SQLException {
        return getInt(metaData.indexOfColumn(s) + 1);
    }

    public long getLong(int i) throws SQLException {
        lastColumnIndex = i;
        // Same path as getInt, using longValue().
        return ((DbNumber) columnValues[i - 1]).longValue();
    }

    public long getLong(String s) throws SQLException {
        return getLong(metaData.indexOfColumn(s) + 1);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Returns the JMetaData taken from the source at construction, which is also what every
        // label lookup uses; after close() this is null.
        return metaData;
    }

    public Object getObject(int i) throws SQLException {
        lastColumnIndex = i;
        // No type code is passed here, so DataTools picks the result class from the holder itself;
        // the typed getObject overloads and getNString paths build on this or on getString.
        return DataTools.convertToObject(columnValues[i - 1]);
    }

    /**
     * Type maps are not supported; both map overloads throw.
     */
    public Object getObject(int i, Map map) throws SQLException {
        throw new UnsupportedException();
    }

    public Object getObject(String s) throws SQLException {
        return getObject(metaData.indexOfColumn(s) + 1);
    }

    public Object getObject(String s, Map map) throws SQLException {
        throw new UnsupportedException();
    }

    public Ref getRef(int i) throws SQLException {
        // lastColumnIndex is still updated before the throw, so a following wasNull() checks this
        // column.
        lastColumnIndex = i;
        throw new UnsupportedException();
    }

    public Ref getRef(String s) throws SQLException {
        return getRef(metaData.indexOfColumn(s) + 1);
    }

    public int getRow() throws SQLException {
        throw new UnsupportedException();
    }

    public short getShort(int i) throws SQLException {
        lastColumnIndex = i;
        // Needs exactly a DbSmallInt holder.
        return ((DbSmallInt) columnValues[i - 1]).get();
    }

    public short getShort(String s) throws SQLException {
        return getShort(metaData.indexOfColumn(s) + 1);
    }

    public Statement getStatement() throws SQLException {
        throw new UnsupportedException();
    }

    public String getString(int i) throws SQLException {
        lastColumnIndex = i;
        // Uses the holder's toString(), so this works for every holder class, and the text is
        // whatever DbValue produces for the current value.
        return columnValues[i - 1].toString();
    }

    public String getString(String s) throws SQLException {
        return getString(metaData.indexOfColumn(s) + 1);
    }

    public Time getTime(int i) throws SQLException {
        lastColumnIndex = i;
        // Mirrors getDate: a DbTime holder supplies its own Time, otherwise the DbDateTime value
        // is taken as milliseconds by the Time(long) constructor.
        if (columnValues[i - 1] instanceof DbTime)
            return ((DbTime) columnValues[i - 1]).getTime();
        else
            return new Time(((DbDateTime) columnValues[i - 1]).get());
    }

    public Time getTime(int i, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public Time getTime(String s) throws SQLException {
        return getTime(metaData.indexOfColumn(s) + 1);
    }

    public Time getTime(String s, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public Timestamp getTimestamp(int i) throws SQLException {
        lastColumnIndex = i;
        // Mirrors getDate: a DbTimestamp holder supplies its own Timestamp, otherwise the
        // DbDateTime value becomes a Timestamp through Timestamp(long).
        if (columnValues[i - 1] instanceof DbTimestamp)
            return ((DbTimestamp) columnValues[i - 1]).getTimestamp();
        else
            return new Timestamp(((DbDateTime) columnValues[i - 1]).get());
    }

    public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public Timestamp getTimestamp(String s) throws SQLException {
        return getTimestamp(metaData.indexOfColumn(s) + 1);
    }

    public Timestamp getTimestamp(String s, Calendar calendar) throws SQLException {
        throw new UnsupportedException();
    }

    public int getType() throws SQLException {
        throw new UnsupportedException();
    }

    public InputStream getUnicodeStream(int i) throws SQLException {
        lastColumnIndex = i;
        // Converted through DataTools with its own type code and cast to InputStream, like
        // getAsciiStream.
        return (InputStream) DataTools.convertToObject(columnValues[i - 1], 10);
    }

    public InputStream getUnicodeStream(String s) throws SQLException {
        return getUnicodeStream(metaData.indexOfColumn(s) + 1);
    }

    public SQLWarning getWarnings() throws SQLException {
        // This returns null when no warning message is held, that is, when the message is null
        // or empty.
        if (warningMessage == null || warningMessage.length() == 0)
            return null;
        // A new SQLWarning is built on each call, so two calls return distinct objects carrying
        // the same message, and no warning chain is kept.
        return new SQLWarning(warningMessage);
    }

    public void insertRow() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isAfterLast() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isBeforeFirst() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isFirst() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isLast() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean last() throws SQLException {
        throw new UnsupportedException();
    }

    public void moveToCurrentRow() throws SQLException {
        throw new UnsupportedException();
    }

    public void moveToInsertRow() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean next() throws SQLException {
        // The source writes the next record into the same holder objects, replacing the previous
        // row's values in place. The boolean from nextRecord is returned as is, and false ends the
        // iteration.
        return source.nextRecord(columnValues);
    }

    public boolean previous() throws SQLException {
        throw new UnsupportedException();
    }

    public void refreshRow() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean relative(int i) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean rowDeleted() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean rowInserted() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean rowUpdated() throws SQLException {
        throw new UnsupportedException();
    }

    public void setFetchDirection(int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void setFetchSize(int i) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Every update method in this class throws UnsupportedException, so no holder is ever changed
     * through the ResultSet.
     */
    public void updateAsciiStream(int i, InputStream inputStream, int i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String s, InputStream inputStream, int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBigDecimal(int i, BigDecimal bigDecimal) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBigDecimal(String s, BigDecimal bigDecimal) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int i, InputStream inputStream, int i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String s, InputStream inputStream, int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBoolean(int i, boolean b) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBoolean(String s, boolean b) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateByte(int i, byte b) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateByte(String s, byte b) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBytes(int i, byte[] bytes) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBytes(String s, byte[] bytes) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int i, Reader reader, int i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String s, Reader reader, int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateDate(int i, Date date) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateDate(String s, Date date) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateDouble(int i, double v) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateDouble(String s, double v) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateFloat(int i, float v) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateFloat(String s, float v) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateInt(int i, int i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateInt(String s, int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateLong(int i, long l) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateLong(String s, long l) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNull(int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNull(String s) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(int i, Object o) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(int i, Object o, int i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(String s, Object o) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(String s, Object o, int i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRow() throws SQLException {
        throw new UnsupportedException();
    }

    public void updateShort(int i, short i1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateShort(String s, short i) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateString(int i, String s) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateString(String s, String s1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateTime(int i, Time time) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateTime(String s, Time time) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateTimestamp(int i, Timestamp timestamp) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateTimestamp(String s, Timestamp timestamp) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean wasNull() throws SQLException {
        // Reads the holder's current state, not a value saved at read time, so after next() it
        // reports on the new row's value in that column. Before any getter has run,
        // lastColumnIndex is 0 and the lookup at index -1 throws ArrayIndexOutOfBoundsException.
        return columnValues[lastColumnIndex - 1].isNull();
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * URL values cannot be read; both overloads throw.
     */
    public URL getURL(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }


    // 1-based index of the column read last, used by wasNull()
    private int lastColumnIndex = 0;
    /**
     * The row supplier; close() sets it to null, and isClosed() uses that as its only test.
     */
    private JResultSetable source;
    /**
     * One holder per column, where slot i-1 serves JDBC column i; next() refills the holders in
     * place, and they are never replaced while the set is open.
     */
    private DbValue[] columnValues;
    /**
     * In this class only clearWarnings() writes it, and getWarnings() treats null and empty as no
     * warning.
     */
    private String warningMessage;
    /**
     * Provides the zero-based indexOfColumn used by every label getter and by findColumn.
     */
    private JMetaData metaData;

    // JDBC 4 methods: the data is read only, and the newer types are not supported.

    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(int columnIndex, java.sql.RowId x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(String columnLabel, java.sql.RowId x1) throws SQLException {
        throw new UnsupportedException();
    }

    public int getHoldability() throws SQLException {
        // Returns a fixed constant and does not ask the source.
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isClosed() throws SQLException {
        // The constructor dereferences the source at once, so an open instance always has a
        // non-null source, and this returns true only after close().
        return source == null;
    }

    public void updateNString(int columnIndex, String x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(String columnLabel, String x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.sql.NClob x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.sql.NClob x1) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(String columnLabel, java.sql.SQLXML x1) throws SQLException {
        throw new UnsupportedException();
    }

    public String getNString(int columnIndex) throws SQLException {
        // No separate national-character handling: the value is the same toString() text that
        // getString returns.
        return getString(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
        // Delegates to getCharacterStream, so the same DataTools type code and Reader cast apply.
        return getCharacterStream(columnIndex);
    }

    public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(columnLabel);
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedException();
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The object from getObject is only cast, not converted, so a mismatched class throws
        // ClassCastException; a null result passes through as null.
        return type.cast(getObject(columnIndex));
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return type.cast(getObject(columnLabel));
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns this whenever it is an instance of the requested type, such as ResultSet,
        // DataType or ObjectResultSet itself. For any other type, such as String, it throws an
        // SQLException naming that type.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Uses the same instance test as unwrap, so unwrap succeeds exactly when this returns
        // true.
        return iface.isInstance(this);
    }
}
