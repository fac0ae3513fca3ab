/*
 * Presents a DbBuffer of engine rows to callers through the JDBC ResultSet contract (via
 * ResultSetExt), reading forward only. The constructor builds one Record from the buffer's record
 * model. Each next() passes that record to the buffer to take the following row, and the
 * implemented getters read their cells out of it, so values are meaningful only after next() has
 * returned true. Index getters check the one-based index against the metadata column count and
 * read cell index - 1, while name getters hand the name straight to the record. Each reading
 * getter stores whether its cell was null in a shared flag that wasNull() reports. release()
 * closes the buffer and drops both references, after which isClosed() is true.
 */
package jet.dataengine.groupengine.group;

import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.group.ResultSetExt;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

/**
 * Writes, scrolling and most extras are refused in two ways. The JDBC 3 members throw
 * UnsupportedOperationException, which is unchecked, so a caller that catches only SQLException
 * will not catch it. The JDBC 4 members further down throw SQLFeatureNotSupportedException, which
 * is a SQLException.
 */
public class RstExtAdptBuff implements ResultSetExt {
	
	/**
	 * Source of rows, cursor position and metadata; null once release() has run.
	 */
	private DbBuffer buffer;
	/**
	 * The single row holder, created once and handed to the buffer on every next(); all cell reads
	 * go through it.
	 */
	private Record record;
	/**
	 * Holds whether the cell read by the most recent getter, by index or by name, was null, and is
	 * returned by wasNull(). It starts false, and no cursor method resets it, so it keeps its
	 * value across next() until another getter reads a cell.
	 */
	private boolean beforeFirst = false;

	/**
	 * buff must not be null, since its record model is used at once to create the record every
	 * later read depends on.
	 */
	public RstExtAdptBuff(DbBuffer buff) {
		buffer = buff;
		record = buffer.getRecordModel().createRecord();
	}

	/**
	 * Closes the buffer before dropping the references, so the buffer is released while still
	 * reachable. Every getter and cursor method dereferences one of these fields, so after this
	 * any such call ends in a NullPointerException; release() has to be the last call on the
	 * adapter.
	 */
	public void release() throws SQLException {
		buffer.close();
		record = null;
		buffer = null;
	}

	/**
	 * Returns false, not an exception, both when the rows are used up (EndOfRecordsException) and
	 * when the buffer holds no rows at all (NoRecordsFoundException), so a loop of while (next())
	 * ends cleanly on an empty buffer. Any other SQLException from nextRecord reaches the caller.
	 */
	public boolean next() throws SQLException {
		try {
			buffer.nextRecord(record, true);
		} catch (EndOfRecordsException eore) {
			return false;
		} catch (NoRecordsFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Leaves the buffer open and the fields set; only release() closes the buffer and makes
	 * isClosed() return true.
	 */
	public void close() throws SQLException {
	}

	/**
	 * Calls the buffer's beforeFirst and then its finish, in that order. The shared record is not
	 * touched, so its cells keep the last row read until next() is called again.
	 */
	public void beforeFirst() throws SQLException {
		buffer.beforeFirst();
		buffer.finish();
	}

	/**
	 * Like the other JDBC 3 members that are not offered, this throws the unchecked
	 * UnsupportedOperationException rather than a SQLException.
	 */
	public int getConcurrency() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getFetchDirection() throws SQLException {
		return 1003;
	}

	public int getFetchSize() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getType() throws SQLException {
		return 1003;
	}

	/**
	 * Does nothing: the cursor stays where it is, and isAfterLast() still reports the buffer's own
	 * state.
	 */
	public void afterLast() throws SQLException {
	}

	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void clearWarnings() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void deleteRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void insertRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean first() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The four position tests forward to the buffer, so they follow the cursor that next() and
	 * beforeFirst() move there, not any state kept in this class.
	 */
	public boolean isAfterLast() throws SQLException {
		return buffer.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return buffer.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException {
		return buffer.isFirst();
	}

	public boolean isLast() throws SQLException {
		return buffer.isLast();
	}

	public boolean last() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean previous() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reports the null state of the last cell read. Example: getInt(2) on a null cell returns 0
	 * and sets the flag, so wasNull() is true; a later getString(1) on a non-null cell clears it
	 * again.
	 */
	public boolean wasNull() throws SQLException {
		return beforeFirst;
	}

	/**
	 * Index getters share one pattern: the index must lie in 1..column count, cell index - 1 is
	 * read, its null state is recorded, null gives the type's default, and only a matching cell
	 * type converts. With three columns, getByte(3) reads cell 2, while getByte(0) or getByte(4)
	 * throws "The index is out of bound".
	 */
	public byte getByte(int index) throws SQLException {
		// columnCount() asks the buffer's metadata on every call, so the bound follows the
		// metadata rather than the record.
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			// Recorded before the type test, so a read that then fails with a conversion error
			// still updates wasNull().
			beforeFirst = dbValue.isNull();
			// A null cell returns 0 before the type is looked at, so a null in a non-numeric
			// column gives 0 instead of a conversion error.
			if (beforeFirst)
				return 0;
			// How a value outside the byte range is narrowed is left to DbNumber.byteValue().
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).byteValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Same pattern as getByte, with the value from DbNumber.doubleValue(); any cell that is not a
	 * DbNumber throws "Unsupported data conversion.".
	 */
	public double getDouble(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return 0;
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).doubleValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Same pattern, with DbNumber.floatValue(); a null cell gives 0.0f.
	 */
	public float getFloat(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return 0;
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).floatValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Same pattern, with DbNumber.intValue(); a null cell gives 0, which only wasNull() tells
	 * apart from a stored zero.
	 */
	public int getInt(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return 0;
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).intValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Same pattern, with DbNumber.longValue().
	 */
	public long getLong(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return 0;
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).longValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Same pattern, with DbNumber.shortValue().
	 */
	public short getShort(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return 0;
			if (dbValue instanceof DbNumber) {
				return ((DbNumber) dbValue).shortValue();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void setFetchDirection(int direction) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean absolute(int row) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only DbBit cells convert, so a DbNumber cell that is not a DbBit, even one holding 0 or 1,
	 * throws "Unsupported data conversion."; a null cell gives false.
	 */
	public boolean getBoolean(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return false;
			if (dbValue instanceof DbBit) {
				return ((DbBit) dbValue).get();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public boolean relative(int rows) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the array that DbBinary.get() gives, or null for a null cell, so callers must check
	 * for null before using it.
	 */
	public byte[] getBytes(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbBinary) {
				return ((DbBinary) dbValue).get();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Wraps the DbBinary bytes in a ByteArrayInputStream, which reads from that array; a null cell
	 * gives a null stream, not an empty one.
	 */
	public InputStream getBinaryStream(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbBinary) {
				byte[] rawBytes = ((DbBinary) dbValue).get();
				return new ByteArrayInputStream(rawBytes);
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Generic access is not offered, so callers must use the typed getters or getString.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public String getCursorName() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * There is no type test: any non-null cell is turned into text by its own toString(), so,
	 * apart from the bound check, this getter cannot fail on a column's type. The text format is
	 * whatever the DbValue subclass produces.
	 */
	public String getString(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			return dbValue.toString();
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The name-based getters skip the bound check and pass the name straight to
	 * Record.getCell(String). How that call matches names and handles an unknown one is up to
	 * Record; it does not go through findColumn's case-insensitive loop.
	 */
	public byte getByte(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).byteValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * Name form of getDouble; null gives 0, and a cell that is not a DbNumber throws.
	 */
	public double getDouble(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).doubleValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * Name form of getFloat, with the same null and conversion rules.
	 */
	public float getFloat(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).floatValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * The name match ignores case. Like the getters, this returns the one-based column index, so
	 * the first column gives 1. A name that appears twice gives its first match.
	 */
	public int findColumn(String columnName) throws SQLException {
		// Scans the record model's column descriptors in order on every call. With columns ID,
		// Name and Amount, findColumn("AMOUNT") matches at i = 2 and returns 3. A null columnName
		// fails with a NullPointerException at equalsIgnoreCase, and a name that matches no column
		// throws a SQLException naming it.
		DbColDesc[] descs = buffer.getRecordModel().getColDescs();
		for (int i = 0; i < descs.length; i++) {
			if (columnName.equalsIgnoreCase(descs[i].getColName()))
				return i + 1;
		}
		throw new SQLException(new StringBuffer().append(
				"can not find the column name:").append(columnName).toString());
	}

	/**
	 * Name form of getInt; the null flag is set before the type test, as in the index form.
	 */
	public int getInt(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).intValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * Name form of getLong.
	 */
	public long getLong(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).longValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * Name form of getShort.
	 */
	public short getShort(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return 0;
		if (dbValue instanceof DbNumber) {
			return ((DbNumber) dbValue).shortValue();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateNull(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getBoolean: only DbBit converts, and null gives false.
	 */
	public boolean getBoolean(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return false;
		if (dbValue instanceof DbBit) {
			return ((DbBit) dbValue).get();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * Name form of getBytes; a null cell gives null.
	 */
	public byte[] getBytes(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbBinary) {
			return ((DbBinary) dbValue).get();
		}

		throw new SQLException("Unsupported data conversion.");
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(String columnName, int x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateLong(String columnName, long x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateShort(String columnName, short x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only DbDecimal cells convert. Any other cell throws, even a DbNumber that getInt or
	 * getDouble would accept.
	 */
	public BigDecimal getBigDecimal(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbDecimal) {
				return ((DbDecimal) dbValue).get();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

    /**
     * The scale argument is not applied. getBigDecimal(1, 2) on a cell holding 3.14159 returns
     * 3.14159, not 3.14.
     */
    public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
		return getBigDecimal(index);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Records the null state for wasNull() and then goes straight to the type test, with no early
	 * return for null. Any DbArray cell is converted through toSqlArray() whatever its null state,
	 * and every other cell throws "Unsupported data conversion.".
	 */
	public Array getArray(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (dbValue instanceof DbArray) {
				return ((DbArray) dbValue).toSqlArray();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * getBlob(int) and getClob(int) return null for a null DbBinary or DbChar cell, as the
	 * name-based forms do.
	 */
	public Blob getBlob(int index) throws SQLException {
		// The cell's bytes are wrapped in MirevoBlobBaseBytes and then in MirevoSqlBlob; cells
		// that are not DbBinary throw.
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbBinary) {
				byte[] bytes = ((DbBinary) dbValue).get();
				return new MirevoSqlBlob(new MirevoBlobBaseBytes(bytes));
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only DbChar cells convert: their string is wrapped in MirevoClobBaseString and then in
	 * MirevoSqlClob.
	 */
	public Clob getClob(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbChar) {
				String str = ((DbChar) dbValue).get();
				return new MirevoSqlClob(new MirevoClobBaseString(str));
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Accepts two cell types, tested in this order. A DbDateTime converts through toSqlDate(),
	 * whose result is cast to java.sql.Date and would fail with a ClassCastException if it were
	 * anything else. A DbTimestamp gives a java.sql.Date built from the millisecond value its
	 * get() returns.
	 */
	public Date getDate(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbDateTime) {
				return (Date) ((DbDateTime) dbValue).toSqlDate();
			}

			if (dbValue instanceof DbTimestamp) {
				return new Date(((DbTimestamp) dbValue).get());
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Comes from the same buffer metadata that columnCount() uses for the index bounds.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return buffer.getMetaData();
	}

	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A DbTime cell is returned as is. A DbTimestamp becomes a Time holding the timestamp's full
	 * millisecond value, so the date part stays inside it and any nanoseconds below a millisecond
	 * are dropped.
	 */
	public Time getTime(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbTime) {
				return ((DbTime) dbValue).getTime();
			}

			if (dbValue instanceof DbTimestamp) {
				return new Time(((DbTimestamp) dbValue).getTimestamp()
						.getTime());
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only DbTimestamp converts, so a DbDateTime cell that getDate accepts throws here.
	 */
	public Timestamp getTimestamp(int index) throws SQLException {
		if (index > 0 && index <= columnCount()) {
			DbValue dbValue = record.getCell(index - 1);
			beforeFirst = dbValue.isNull();
			if (beforeFirst)
				return null;
			if (dbValue instanceof DbTimestamp) {
				return ((DbTimestamp) dbValue).getTimestamp();
			}
			throw new SQLException("Unsupported data conversion.");
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getBinaryStream: the bytes are wrapped in a ByteArrayInputStream, and a null
	 * cell gives null.
	 */
	public InputStream getBinaryStream(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbBinary) {
			byte[] rawBytes = ((DbBinary) dbValue).get();
			return new ByteArrayInputStream(rawBytes);
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(String columnName, Reader x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Object getObject(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Object getObject(int i, Map map) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getString: any non-null cell goes through its toString(), with no type test.
	 */
	public String getString(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		return dbValue.toString();
	}

	public void updateString(String columnName, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getBigDecimal: only DbDecimal converts.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbDecimal) {
			return ((DbDecimal) dbValue).get();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	/**
	 * As in the index form, the scale is not applied, and the result is the DbDecimal value as
	 * stored.
	 */
	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
		return getBigDecimal(columnName);
	}

	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public URL getURL(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Like the index form, there is no early return for null: a DbArray cell is converted whatever
	 * its null state.
	 */
	public Array getArray(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (dbValue instanceof DbArray) {
			return ((DbArray) dbValue).toSqlArray();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateArray(String columnName, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getBlob, wrapping the DbBinary bytes in the same two blob classes.
	 */
	public Blob getBlob(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbBinary) {
			byte[] bytes = ((DbBinary) dbValue).get();
			return new MirevoSqlBlob(new MirevoBlobBaseBytes(bytes));
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getClob, wrapping the DbChar string in the same two clob classes.
	 */
	public Clob getClob(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbChar) {
			String str = ((DbChar) dbValue).get();
			return new MirevoSqlClob(new MirevoClobBaseString(str));
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateClob(String columnName, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same two sources and order as getDate(int): DbDateTime first, then DbTimestamp through its
	 * millisecond value.
	 */
	public Date getDate(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbDateTime) {
			return (Date) ((DbDateTime) dbValue).toSqlDate();
		}
		if (dbValue instanceof DbTimestamp) {
			return new java.sql.Date(((DbTimestamp) dbValue).get());
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateDate(String columnName, Date x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads that adjust to a Calendar's time zone are not offered, in either the index or the name
	 * form.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Ref getRef(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getTime: a DbTimestamp gives a Time that carries its full millisecond value.
	 */
	public Time getTime(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbTime) {
			return ((DbTime) dbValue).getTime();
		}
		if (dbValue instanceof DbTimestamp) {
			return new java.sql.Time(((DbTimestamp) dbValue).getTimestamp()
					.getTime());
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateTime(String columnName, Time x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name form of getTimestamp: only DbTimestamp converts.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException {
		DbValue dbValue = record.getCell(columnName);
		beforeFirst = dbValue.isNull();
		if (beforeFirst)
			return null;
		if (dbValue instanceof DbTimestamp) {
			return ((DbTimestamp) dbValue).getTimestamp();
		}
		throw new SQLException("Unsupported data conversion.");
	}

	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Object getObject(String colName, Map map) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Date getDate(String columnName, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Asks the metadata for the count on each call, so each index read costs one metadata lookup.
	 * Both this bound and getMetaData() come from the buffer, not the record.
	 */
	private int columnCount() throws SQLException {
		return buffer.getMetaData().getColumnCount();
	}

	/* JDBC 4 members, which a buffer of the engine does not offer. */

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Holdability is not reported; like every JDBC 4 member here except isClosed, unwrap and
	 * isWrapperFor, this throws a checked SQLFeatureNotSupportedException.
	 */
	public int getHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Closed once release() has dropped the buffer.
	 */
	public boolean isClosed() throws SQLException {
		return buffer == null;
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Typed object access through a Class argument is not offered, so typed reads go through the
	 * dedicated getters.
	 */
	public Object getObject(int columnIndex, Class type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(String columnLabel, Class type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The adapter wraps nothing it exposes, so only a type this object already is unwraps, and the
	 * result is the object itself. unwrap(RstExtAdptBuff.class) returns this, while
	 * unwrap(String.class) throws a SQLException naming String.
	 */
	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return this;
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	/**
	 * Agrees with unwrap: true exactly when unwrap(iface) would return this rather than throw.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
