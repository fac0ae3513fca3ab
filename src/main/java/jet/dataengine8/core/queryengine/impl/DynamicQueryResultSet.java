/*
 * Wraps a JDBC result set produced by a catalog query engine so that closing the wrapper also ends
 * that engine. Every other ResultSet method passes straight to the wrapped result set with the
 * same arguments and returns its answer unchanged. So cursor position, column types, update rules
 * and thrown exceptions are all those of the wrapped set. The wrapper keeps no row or column state
 * of its own, and its only added behaviour is in close. A caller must still call close once
 * reading is done, since reaching the last row does not end the engine.
 */
package jet.dataengine8.core.queryengine.impl;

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
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.SQLType;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.universe.engine.UQueryEngine;

/**
 * The result set of a catalog query engine. It reads through to the engine's result set, and
 * closing it also ends the engine, which releases the engine's statement and connection.
 */
public class DynamicQueryResultSet implements ResultSet
{
	/**
	 * The result set that all calls are forwarded to; it is set only in the constructor and never
	 * replaced, so every reader here moves and reads one shared cursor.
	 */
	private ResultSet resultSet;
	/**
	 * The engine that produced the result set; only close uses it, calling end after the result
	 * set has been closed.
	 */
	private UQueryEngine engine;

	/**
	 * Takes both objects as given, with no null check: a null result set fails on the first
	 * forwarded call, and a null engine fails only in close.
	 */
	public DynamicQueryResultSet(ResultSet resultSet, UQueryEngine engine)
	{
		this.resultSet = resultSet;
		this.engine = engine;
	}

	/**
	 * Closes the result set, then ends the engine even when the close fails.
	 */
	public void close() throws SQLException
	{
		// The try/finally makes engine.end run whether resultSet.close returns or throws. An
		// exception from close still propagates after end, unless end throws too, in which case
		// end's exception replaces it. A second call to close runs both steps again, since nothing
		// here records that the set is closed.
		try
		{
			resultSet.close();
		}
		finally
		{
			engine.end();
		}
	}

	/**
	 * Moves the wrapped cursor; returning false past the last row neither closes the set nor ends
	 * the engine, so close is still needed afterwards.
	 */
	public boolean next() throws SQLException
	{
		return resultSet.next();
	}

	/**
	 * Answers for the last column read through any getter here, because every getter reads the
	 * same wrapped result set; it is meaningful only right after such a read.
	 */
	public boolean wasNull() throws SQLException
	{
		return resultSet.wasNull();
	}

	/**
	 * Column indexes start at 1, as in JDBC; an index out of range is rejected by the wrapped set
	 * with an SQLException.
	 */
	public String getString(int columnIndex) throws SQLException
	{
		return resultSet.getString(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		return resultSet.getBoolean(columnIndex);
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		return resultSet.getByte(columnIndex);
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return resultSet.getShort(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException
	{
		return resultSet.getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException
	{
		return resultSet.getLong(columnIndex);
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		return resultSet.getFloat(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		return resultSet.getDouble(columnIndex);
	}

	/**
	 * scale is the number of digits kept after the decimal point in the returned value, so a scale
	 * of 2 keeps two digits after the point.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		return resultSet.getBigDecimal(columnIndex, scale);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		return resultSet.getBytes(columnIndex);
	}

	/**
	 * Date, Time and Timestamp here are the java.sql types imported above, not java.util.Date.
	 */
	public Date getDate(int columnIndex) throws SQLException
	{
		return resultSet.getDate(columnIndex);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return resultSet.getTime(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return resultSet.getTimestamp(columnIndex);
	}

	/**
	 * Stream getters hand out the wrapped set's stream as is; under JDBC it is read fully before
	 * the next getter call or cursor move.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		return resultSet.getAsciiStream(columnIndex);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		return resultSet.getUnicodeStream(columnIndex);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		return resultSet.getBinaryStream(columnIndex);
	}

	/**
	 * The label getters look the column up by label in the wrapped set; findColumn below gives the
	 * index that the same label maps to.
	 */
	public String getString(String columnLabel) throws SQLException
	{
		return resultSet.getString(columnLabel);
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return resultSet.getBoolean(columnLabel);
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return resultSet.getByte(columnLabel);
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return resultSet.getShort(columnLabel);
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return resultSet.getInt(columnLabel);
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return resultSet.getLong(columnLabel);
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return resultSet.getFloat(columnLabel);
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return resultSet.getDouble(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return resultSet.getBigDecimal(columnLabel, scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return resultSet.getBytes(columnLabel);
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		return resultSet.getDate(columnLabel);
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return resultSet.getTime(columnLabel);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return resultSet.getTimestamp(columnLabel);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return resultSet.getAsciiStream(columnLabel);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return resultSet.getUnicodeStream(columnLabel);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return resultSet.getBinaryStream(columnLabel);
	}

	/**
	 * These are the warnings the wrapped set has gathered; the wrapper adds none of its own.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return resultSet.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		resultSet.clearWarnings();
	}

	public String getCursorName() throws SQLException
	{
		return resultSet.getCursorName();
	}

	/**
	 * The metadata describes the wrapped set's columns, which are exactly the columns seen through
	 * this wrapper, since no column is added or hidden here.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return resultSet.getMetaData();
	}

	/**
	 * Returns whatever Java object the wrapped driver maps the column to; nothing is converted in
	 * this class.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		return resultSet.getObject(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return resultSet.getObject(columnLabel);
	}

	/**
	 * Maps a label to the 1-based index the index getters take; when the second column has that
	 * label, the result is 2.
	 */
	public int findColumn(String columnLabel) throws SQLException
	{
		return resultSet.findColumn(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		return resultSet.getCharacterStream(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return resultSet.getCharacterStream(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		return resultSet.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return resultSet.getBigDecimal(columnLabel);
	}

	/**
	 * The position checks and cursor moves below all act on the wrapped cursor, so they work only
	 * when its type, from getType, allows scrolling.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		return resultSet.isBeforeFirst();
	}

	public boolean isAfterLast() throws SQLException
	{
		return resultSet.isAfterLast();
	}

	public boolean isFirst() throws SQLException
	{
		return resultSet.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return resultSet.isLast();
	}

	public void beforeFirst() throws SQLException
	{
		resultSet.beforeFirst();
	}

	public void afterLast() throws SQLException
	{
		resultSet.afterLast();
	}

	public boolean first() throws SQLException
	{
		return resultSet.first();
	}

	public boolean last() throws SQLException
	{
		return resultSet.last();
	}

	public int getRow() throws SQLException
	{
		return resultSet.getRow();
	}

	/**
	 * A negative row counts from the end: absolute(-1) goes to the last row and absolute(1) to the
	 * first; the result is false when the target lies outside the rows.
	 */
	public boolean absolute(int row) throws SQLException
	{
		return resultSet.absolute(row);
	}

	/**
	 * Moves by the given count from the current row: relative(0) stays, relative(-1) goes back
	 * one, and a move past either end leaves the cursor before the first row or after the last.
	 */
	public boolean relative(int rows) throws SQLException
	{
		return resultSet.relative(rows);
	}

	public boolean previous() throws SQLException
	{
		return resultSet.previous();
	}

	/**
	 * The fetch direction and fetch size are hints passed on to the wrapped set; this class
	 * fetches nothing by itself.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		resultSet.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException
	{
		return resultSet.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException
	{
		resultSet.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException
	{
		return resultSet.getFetchSize();
	}

	/**
	 * Reports the wrapped set's scroll type, which decides whether the cursor moves above are
	 * allowed.
	 */
	public int getType() throws SQLException
	{
		return resultSet.getType();
	}

	/**
	 * Reports whether the wrapped set can be updated; the update methods below depend on that.
	 */
	public int getConcurrency() throws SQLException
	{
		return resultSet.getConcurrency();
	}

	/**
	 * These row state checks say whether the current row was changed, inserted or deleted, as the
	 * wrapped set detects it.
	 */
	public boolean rowUpdated() throws SQLException
	{
		return resultSet.rowUpdated();
	}

	public boolean rowInserted() throws SQLException
	{
		return resultSet.rowInserted();
	}

	public boolean rowDeleted() throws SQLException
	{
		return resultSet.rowDeleted();
	}

	/**
	 * The update methods change a value only in the current row or insert row of the wrapped set;
	 * the database receives it after updateRow or insertRow.
	 */
	public void updateNull(int columnIndex) throws SQLException
	{
		resultSet.updateNull(columnIndex);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		resultSet.updateBoolean(columnIndex, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		resultSet.updateByte(columnIndex, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		resultSet.updateShort(columnIndex, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		resultSet.updateInt(columnIndex, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		resultSet.updateLong(columnIndex, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		resultSet.updateFloat(columnIndex, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		resultSet.updateDouble(columnIndex, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		resultSet.updateBigDecimal(columnIndex, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		resultSet.updateString(columnIndex, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		resultSet.updateBytes(columnIndex, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		resultSet.updateDate(columnIndex, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		resultSet.updateTime(columnIndex, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		resultSet.updateTimestamp(columnIndex, x);
	}

	/**
	 * length is the number of bytes or characters to take from the stream for the column.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		resultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * scaleOrLength is the number of decimal digits for a numeric value, or the length for a
	 * stream or reader value.
	 */
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		resultSet.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		resultSet.updateObject(columnIndex, x);
	}

	/**
	 * The label forms of the updates find the column by label in the wrapped set and then act like
	 * the index forms.
	 */
	public void updateNull(String columnLabel) throws SQLException
	{
		resultSet.updateNull(columnLabel);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		resultSet.updateBoolean(columnLabel, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		resultSet.updateByte(columnLabel, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		resultSet.updateShort(columnLabel, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		resultSet.updateInt(columnLabel, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		resultSet.updateLong(columnLabel, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		resultSet.updateFloat(columnLabel, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		resultSet.updateDouble(columnLabel, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		resultSet.updateBigDecimal(columnLabel, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		resultSet.updateString(columnLabel, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		resultSet.updateBytes(columnLabel, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		resultSet.updateDate(columnLabel, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		resultSet.updateTime(columnLabel, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		resultSet.updateTimestamp(columnLabel, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		resultSet.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		resultSet.updateObject(columnLabel, x);
	}

	/**
	 * insertRow needs the cursor on the insert row, which moveToInsertRow reaches, with the row's
	 * values set beforehand through the update methods.
	 */
	public void insertRow() throws SQLException
	{
		resultSet.insertRow();
	}

	public void updateRow() throws SQLException
	{
		resultSet.updateRow();
	}

	public void deleteRow() throws SQLException
	{
		resultSet.deleteRow();
	}

	/**
	 * Reloads the current row through the wrapped set, dropping any column updates not yet sent
	 * with updateRow.
	 */
	public void refreshRow() throws SQLException
	{
		resultSet.refreshRow();
	}

	public void cancelRowUpdates() throws SQLException
	{
		resultSet.cancelRowUpdates();
	}

	/**
	 * The current row stays remembered while on the insert row, so moveToCurrentRow can return to
	 * it.
	 */
	public void moveToInsertRow() throws SQLException
	{
		resultSet.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		resultSet.moveToCurrentRow();
	}

	/**
	 * Returns the wrapped set's own statement, not anything tied to this wrapper; under JDBC it is
	 * null when the set was not made by a statement.
	 */
	public Statement getStatement() throws SQLException
	{
		return resultSet.getStatement();
	}

	/**
	 * The map gives the Java class to use for each SQL user-defined type, keyed by that type's
	 * name.
	 */
	public Object getObject(int columnIndex, Map map) throws SQLException
	{
		return resultSet.getObject(columnIndex, map);
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		return resultSet.getRef(columnIndex);
	}

	/**
	 * Blob, Clob and Array values come from the wrapped set unchanged.
	 */
	public Blob getBlob(int columnIndex) throws SQLException
	{
		return resultSet.getBlob(columnIndex);
	}

	public Clob getClob(int columnIndex) throws SQLException
	{
		return resultSet.getClob(columnIndex);
	}

	public Array getArray(int columnIndex) throws SQLException
	{
		return resultSet.getArray(columnIndex);
	}

	public Object getObject(String columnLabel, Map map) throws SQLException
	{
		return resultSet.getObject(columnLabel, map);
	}

	public Ref getRef(String columnLabel) throws SQLException
	{
		return resultSet.getRef(columnLabel);
	}

	public Blob getBlob(String columnLabel) throws SQLException
	{
		return resultSet.getBlob(columnLabel);
	}

	public Clob getClob(String columnLabel) throws SQLException
	{
		return resultSet.getClob(columnLabel);
	}

	public Array getArray(String columnLabel) throws SQLException
	{
		return resultSet.getArray(columnLabel);
	}

	/**
	 * The calendar supplies the time zone used to build the value when the stored value carries
	 * none.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		return resultSet.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getDate(columnLabel, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		return resultSet.getTime(columnIndex, cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getTime(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		return resultSet.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getTimestamp(columnLabel, cal);
	}

	/**
	 * Returns the column as a java.net.URL; under JDBC, a value that is not a valid URL raises an
	 * SQLException.
	 */
	public URL getURL(int columnIndex) throws SQLException
	{
		return resultSet.getURL(columnIndex);
	}

	public URL getURL(String columnLabel) throws SQLException
	{
		return resultSet.getURL(columnLabel);
	}

	/**
	 * The Ref, Blob, Clob and Array updates below replace the column value in the wrapped set's
	 * current or insert row, like the other updates.
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		resultSet.updateRef(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		resultSet.updateRef(columnLabel, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		resultSet.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		resultSet.updateBlob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		resultSet.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		resultSet.updateClob(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		resultSet.updateArray(columnIndex, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		resultSet.updateArray(columnLabel, x);
	}

	/**
	 * The RowId comes from the wrapped set and identifies the current row in its database.
	 */
	public RowId getRowId(int columnIndex) throws SQLException
	{
		return resultSet.getRowId(columnIndex);
	}

	public RowId getRowId(String columnLabel) throws SQLException
	{
		return resultSet.getRowId(columnLabel);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		resultSet.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
		resultSet.updateRowId(columnLabel, x);
	}

	/**
	 * Holdability tells whether the wrapped set stays open after a commit.
	 */
	public int getHoldability() throws SQLException
	{
		return resultSet.getHoldability();
	}

	/**
	 * Reports only the wrapped set's state; nothing in this class records whether engine.end has
	 * run.
	 */
	public boolean isClosed() throws SQLException
	{
		return resultSet.isClosed();
	}

	/**
	 * The N-prefixed methods handle national character values and pass through like all the
	 * others.
	 */
	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		resultSet.updateNString(columnIndex, nString);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		resultSet.updateNString(columnLabel, nString);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
		resultSet.updateNClob(columnIndex, nClob);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
		resultSet.updateNClob(columnLabel, nClob);
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		return resultSet.getNClob(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException
	{
		return resultSet.getNClob(columnLabel);
	}

	/**
	 * SQLXML values are handed out by the wrapped set as is.
	 */
	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		return resultSet.getSQLXML(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return resultSet.getSQLXML(columnLabel);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
		resultSet.updateSQLXML(columnIndex, xmlObject);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
		resultSet.updateSQLXML(columnLabel, xmlObject);
	}

	public String getNString(int columnIndex) throws SQLException
	{
		return resultSet.getNString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return resultSet.getNString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return resultSet.getNCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return resultSet.getNCharacterStream(columnLabel);
	}

	/**
	 * The overloads with a long length match the int ones above but allow lengths beyond the int
	 * range.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		resultSet.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		resultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
	{
		resultSet.updateBlob(columnIndex, inputStream, length);
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
	{
		resultSet.updateBlob(columnLabel, inputStream, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		resultSet.updateClob(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateClob(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		resultSet.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateNClob(columnLabel, reader, length);
	}

	/**
	 * The overloads without a length read the stream or reader until it ends.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		resultSet.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateNCharacterStream(columnLabel, reader);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		resultSet.updateAsciiStream(columnIndex, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader);
	}

	/**
	 * Fills the blob column from the bytes of the stream.
	 */
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
	{
		resultSet.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
	{
		resultSet.updateBlob(columnLabel, inputStream);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException
	{
		resultSet.updateClob(columnIndex, reader);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateClob(columnLabel, reader);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
		resultSet.updateNClob(columnIndex, reader);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateNClob(columnLabel, reader);
	}

	/**
	 * The raw Class parameter means the result is typed as Object, so callers cast it to the type
	 * they asked for.
	 */
	public Object getObject(int columnIndex, Class type) throws SQLException
	{
		return resultSet.getObject(columnIndex, type);
	}

	public Object getObject(String columnLabel, Class type) throws SQLException
	{
		return resultSet.getObject(columnLabel, type);
	}

	/**
	 * SQLType names the target database type of the value in place of an int code from
	 * java.sql.Types.
	 */
	public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException
	{
		resultSet.updateObject(columnIndex, x, targetSqlType, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException
	{
		resultSet.updateObject(columnLabel, x, targetSqlType, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException
	{
		resultSet.updateObject(columnIndex, x, targetSqlType);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException
	{
		resultSet.updateObject(columnLabel, x, targetSqlType);
	}

	/**
	 * unwrap and isWrapperFor ask only the wrapped set, so they answer about the types it wraps
	 * and not about this class.
	 */
	public Object unwrap(Class iface) throws SQLException
	{
		return resultSet.unwrap(iface);
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return resultSet.isWrapperFor(iface);
	}
}
