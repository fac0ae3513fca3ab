/*
 * Loads a query result file fully into memory and serves it through the JDBC ResultSet interface
 * as a scrollable, read-only set. The constructor or initialize picks the wanted columns and calls
 * load. load reads the description file into a URecordModel, maps each wanted column by name to a
 * file column, and copies each record into an Object[] row through toObject. The getters work on
 * these Java values: value checks the cursor and index and sets wasNull, and number and date
 * convert between kinds. Cursor moves only change the row index, and every update method throws
 * SQLFeatureNotSupportedException.
 */
package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.util.RAFile;

/**
 * The rows of a query result file (written by UResultFile: the rows, a ".desc" description
 * file and a ".colN" file for each long or array column) as a read-only result set. The columns
 * of the result set are the file's columns named by the column map, in that order; a name the
 * file lacks gives a column of nulls. As a user data source driver
 * ("jrquery:/jet.universe.resultfile.UResultFileResultSet"), initialize names the columns and
 * the file.
 */
public class UResultFileResultSet implements JRResultSet
{
	/**
	 * Descriptions of the result set's columns in its order; a null entry is skipped by findColumn
	 * and reads as null in every row.
	 */
	protected DbColDesc[] colDescs = new DbColDesc[0];
	/**
	 * One Object[] per record, each indexed like colDescs; filled by load.
	 */
	protected Vector rows = new Vector();
	/**
	 * Zero-based cursor: -1 is before the first row and rows.size() after the last.
	 */
	protected int row = -1;
	/**
	 * Set by every read through value, so it reports on the last getter called.
	 */
	protected boolean wasNull = false;
	/**
	 * Once set, next and every getter throw; close also drops the rows.
	 */
	protected boolean closed = false;

	public UResultFileResultSet()
	{
	}

	/**
	 * @param columnMap the columns wanted, DbColDesc, in result set order
	 */
	public UResultFileResultSet(File file, Vector columnMap) throws SQLException
	{
		// The map is copied into an array so load can index it; an empty map takes the file's own
		// columns.
		DbColDesc[] wanted = new DbColDesc[columnMap.size()];
		columnMap.copyInto(wanted);
		load(file, wanted);
	}

	/**
	 * colDescs[1..n] are the columns wanted, parameters[0] the path of the result file.
	 */
	public void initialize(JRColDesc[] colDescs, String[] parameters) throws JRResultSetException
	{
		// parameters[0] is the path of the row file itself; the description and column files are
		// found by appending their extensions to it.
		if (parameters == null || parameters.length == 0)
			throw new JRResultSetException("No result file given");
		// Entry zero of colDescs is skipped, so descriptors 1..n become result set columns 1..n; a
		// null array takes the file's own columns.
		DbColDesc[] wanted = new DbColDesc[colDescs == null ? 0 : colDescs.length - 1];
		for (int i = 0; i < wanted.length; i++)
		{
			JRColDesc c = colDescs[i + 1];
			wanted[i] = new DbColDesc(c.getColName(), c.getSqlType(), c.getPrecision(), c.getScale(), c.getNullable());
		}
		try
		{
			load(new File(parameters[0]), wanted);
		}
		catch (SQLException e)
		{
			// Only the message is passed on, not the SQLException itself.
			throw new JRResultSetException(e.getMessage());
		}
	}

	/**
	 * Reads every row of the file; wanted null or empty takes the file's own columns.
	 */
	protected void load(File file, DbColDesc[] wanted) throws SQLException
	{
		URecordModel model;
		try
		{
			// The description file sits beside the rows at path plus the description extension; if
			// it cannot be opened or read, nothing is loaded and an SQLException carries the
			// message.
			RAFile desc = new RAFile(file.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION, "r");
			model = URecordModel.read(desc);
			desc.close();
		}
		catch (IOException e)
		{
			throw new SQLException(e.getMessage());
		}
		DbColDesc[] fileCols = model == null ? new DbColDesc[0] : model.getColDescs();
		// With no wanted columns the file's own descriptions become the result set columns, so
		// each maps to itself.
		if (wanted == null || wanted.length == 0)
			wanted = fileCols;
		colDescs = wanted;
		// from[i] is the file column feeding result set column i+1, matched case-insensitively
		// with the first match winning, or -1 when the file lacks the name. Example: wanted (ID,
		// NOTE) over file columns (NAME, id) gives from = {1, -1}, so NOTE reads null in every
		// row.
		int[] from = new int[wanted.length];
		for (int i = 0; i < wanted.length; i++)
		{
			from[i] = -1;
			for (int j = 0; wanted[i] != null && j < fileCols.length; j++)
			{
				if (fileCols[j].getColName().equalsIgnoreCase(wanted[i].getColName()))
				{
					from[i] = j;
					break;
				}
			}
		}
		// Rows and cursor are reset before reading, so a second load replaces the rows instead of
		// appending.
		rows = new Vector();
		row = -1;
		// A null model leaves the columns set and the result empty.
		if (model == null)
			return;

		Hashtable blobFiles = new Hashtable();
		UDbBuffer buffer = null;
		try
		{
			// File column j keeps its long or array data in path + BLOB_FILE_EXTENSION + j when
			// such a file exists; the buffer is given it keyed by that column's description.
			for (int j = 0; j < fileCols.length; j++)
			{
				File col = new File(file.getPath() + UResultFile.BLOB_FILE_EXTENSION + j);
				if (col.exists())
					blobFiles.put(fileCols[j], new RAFile(col.getPath(), "r"));
			}
			// Read must run before the first nextRecord.
			buffer = new UDbBuffer(model, file, blobFiles);
			buffer.Read();
			// One Record is refilled for every row; its cells are turned into values in a fresh
			// Object[] before the next record is read.
			Record rec = model.createRecord();
			// The loop has no exit test: it ends when nextRecord throws EndOfRecordsException, or
			// NoRecordsFoundException for a file with no rows, both caught below as a normal end.
			while (true)
			{
				buffer.nextRecord(rec);
				Object[] values = new Object[wanted.length];
				for (int i = 0; i < wanted.length; i++)
					values[i] = from[i] < 0 ? null : toObject(rec.getCell(from[i]));
				rows.addElement(values);
			}
		}
		catch (NoRecordsFoundException e)
		{
		}
		catch (EndOfRecordsException e)
		{
		}
		catch (IOException e)
		{
			// A read failure aborts the load with an SQLException; rows read before it stay in
			// rows.
			throw new SQLException(e.getMessage());
		}
		finally
		{
			// The buffer is closed on every path, including the normal end by exception.
			if (buffer != null)
				buffer.close();
		}
	}

	/**
	 * The Java value of a cell, null for SQL NULL.
	 */
	static Object toObject(DbValue v)
	{
		// Tests run from the specific classes to the general ones: the fixed-width number types
		// before the DbNumber catch-all, and DbDate and DbTime before DbDateTime, so each cell
		// keeps its own Java type. Example: a DbSmallInt cell becomes a Short, any other DbNumber
		// a Double.
		if (v == null || v.isNull())
			return null;
		if (v instanceof DbChar)
			return ((DbChar) v).get();
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).get();
		if (v instanceof DbBigInt)
			return new Long(((DbNumber) v).longValue());
		if (v instanceof DbInteger)
			return new Integer(((DbNumber) v).intValue());
		if (v instanceof DbSmallInt)
			return new Short(((DbNumber) v).shortValue());
		if (v instanceof DbTinyInt)
			return new Byte(((DbNumber) v).byteValue());
		if (v instanceof DbReal)
			return new Float(((DbNumber) v).floatValue());
		if (v instanceof DbNumber)
			return new Double(((DbNumber) v).doubleValue());
		if (v instanceof DbBit)
			return Boolean.valueOf(((DbBit) v).get());
		// The three date kinds all give their value through DbDateTime.get, which is passed to the
		// java.sql constructor as milliseconds.
		if (v instanceof DbDate)
			return new Date(((DbDateTime) v).get());
		if (v instanceof DbTime)
			return new Time(((DbDateTime) v).get());
		if (v instanceof DbDateTime)
			return new Timestamp(((DbDateTime) v).get());
		if (v instanceof DbBinary)
			return ((DbBinary) v).get();
		if (v instanceof DbArray)
			return ((DbArray) v).getValue();
		// Any other cell type is returned as its text.
		return v.toString();
	}

	protected Object value(int index) throws SQLException
	{
		// Checks run in this order: closed, then cursor on a row, then 1-based index; only a value
		// actually read updates wasNull.
		if (closed)
			throw new SQLException("Result set closed");
		if (row < 0 || row >= rows.size())
			throw new SQLException("No current row");
		if (index < 1 || index > colDescs.length)
			throw new SQLException("Column index out of range: " + index);
		// JDBC indexes are 1-based, so column 1 is element 0 of the row array.
		Object o = ((Object[]) rows.elementAt(row))[index - 1];
		wasNull = o == null;
		return o;
	}

	private Number number(int index) throws SQLException
	{
		// Null stays null so the primitive getters can return 0 while wasNull is true.
		Object o = value(index);
		if (o == null)
			return null;
		if (o instanceof Number)
			return (Number) o;
		// A Boolean reads as 1 or 0; other values are parsed from their trimmed text, so " 12.50 "
		// gives 12.50 and "abc" throws SQLException.
		if (o instanceof Boolean)
			return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
		try
		{
			return new BigDecimal(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw new SQLException("Not a number: " + o);
		}
	}

	private java.util.Date date(int index) throws SQLException
	{
		Object o = value(index);
		// Dates pass through; text must be in the form Timestamp.valueOf accepts, date and time,
		// otherwise an SQLException is thrown.
		if (o == null || o instanceof java.util.Date)
			return (java.util.Date) o;
		try
		{
			return Timestamp.valueOf(o.toString().trim());
		}
		catch (IllegalArgumentException e)
		{
			throw new SQLException("Not a date: " + o);
		}
	}

	public boolean next() throws SQLException
	{
		if (closed)
			throw new SQLException("Result set closed");
		// The cursor stops one past the last row, so further next calls keep returning false
		// without moving.
		if (row < rows.size())
			row++;
		return row < rows.size();
	}

	public void close() throws SQLException
	{
		// Only the rows are dropped; the column descriptions stay, so findColumn and getMetaData
		// still answer.
		closed = true;
		rows = new Vector();
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	public boolean wasNull() throws SQLException
	{
		return wasNull;
	}

	public Object getObject(int index) throws SQLException
	{
		return value(index);
	}

	public String getString(int index) throws SQLException
	{
		Object o = value(index);
		// Binary values are decoded with the platform default charset.
		if (o instanceof byte[])
			return new String((byte[]) o);
		return o == null ? null : o.toString();
	}

	public boolean getBoolean(int index) throws SQLException
	{
		Object o = value(index);
		// SQL NULL reads as false; text is true only for "true" in any case or exactly "1" after
		// trimming.
		if (o == null)
			return false;
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		// Any value whose int part is nonzero is true; 0.5 truncates to 0 and reads as false.
		if (o instanceof Number)
			return ((Number) o).intValue() != 0;
		String s = o.toString().trim();
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	public byte getByte(int index) throws SQLException
	{
		Number n = number(index);
		// Narrowing follows Number: a Long 300 read with getByte gives 44.
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int index) throws SQLException
	{
		Number n = number(index);
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int index) throws SQLException
	{
		Number n = number(index);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int index) throws SQLException
	{
		Number n = number(index);
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int index) throws SQLException
	{
		Number n = number(index);
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int index) throws SQLException
	{
		Number n = number(index);
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int index) throws SQLException
	{
		Number n = number(index);
		// Other numbers go through their decimal text, so a Double 0.1 gives 0.1 rather than its
		// exact binary expansion.
		if (n == null || n instanceof BigDecimal)
			return (BigDecimal) n;
		return new BigDecimal(n.toString());
	}

	public BigDecimal getBigDecimal(int index, int scale) throws SQLException
	{
		BigDecimal d = getBigDecimal(index);
		// Rounds half up, away from zero: 2.345 at scale 2 gives 2.35, and -2.345 gives -2.35.
		return d == null ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public byte[] getBytes(int index) throws SQLException
	{
		Object o = value(index);
		if (o == null || o instanceof byte[])
			return (byte[]) o;
		// Non-binary values give the bytes of their text in the platform default charset.
		return o.toString().getBytes();
	}

	public Date getDate(int index) throws SQLException
	{
		java.util.Date d = date(index);
		// Only the millisecond value is carried over; no time zone or Calendar adjustment is
		// applied.
		return d == null ? null : new Date(d.getTime());
	}

	public Time getTime(int index) throws SQLException
	{
		java.util.Date d = date(index);
		return d == null ? null : new Time(d.getTime());
	}

	public Timestamp getTimestamp(int index) throws SQLException
	{
		java.util.Date d = date(index);
		// A Timestamp cell is returned as is, keeping its nanoseconds.
		if (d == null || d instanceof Timestamp)
			return (Timestamp) d;
		return new Timestamp(d.getTime());
	}

	public InputStream getBinaryStream(int index) throws SQLException
	{
		byte[] b = getBytes(index);
		return b == null ? null : new ByteArrayInputStream(b);
	}

	public InputStream getAsciiStream(int index) throws SQLException
	{
		// The ASCII stream is the raw bytes of the value, the same as getBinaryStream.
		return getBinaryStream(index);
	}

	public Reader getCharacterStream(int index) throws SQLException
	{
		String s = getString(index);
		return s == null ? null : new StringReader(s);
	}

	public int findColumn(String name) throws SQLException
	{
		// Names match case-insensitively and the first match wins, so of two columns named ID the
		// earlier index is returned.
		for (int i = 0; i < colDescs.length; i++)
		{
			if (colDescs[i] != null && colDescs[i].getColName().equalsIgnoreCase(name))
				return i + 1;
		}
		// An unknown name throws rather than returning an index, so every label getter fails with
		// it.
		throw new SQLException("No column " + name);
	}

	public Object getObject(String name) throws SQLException
	{
		// Each label getter resolves the name first and then runs the index form; the lookup
		// repeats on every call.
		return getObject(findColumn(name));
	}

	public String getString(String name) throws SQLException
	{
		return getString(findColumn(name));
	}

	public boolean getBoolean(String name) throws SQLException
	{
		return getBoolean(findColumn(name));
	}

	public byte getByte(String name) throws SQLException
	{
		return getByte(findColumn(name));
	}

	public short getShort(String name) throws SQLException
	{
		return getShort(findColumn(name));
	}

	public int getInt(String name) throws SQLException
	{
		return getInt(findColumn(name));
	}

	public long getLong(String name) throws SQLException
	{
		return getLong(findColumn(name));
	}

	public float getFloat(String name) throws SQLException
	{
		return getFloat(findColumn(name));
	}

	public double getDouble(String name) throws SQLException
	{
		return getDouble(findColumn(name));
	}

	public BigDecimal getBigDecimal(String name) throws SQLException
	{
		return getBigDecimal(findColumn(name));
	}

	public BigDecimal getBigDecimal(String name, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(name), scale);
	}

	public byte[] getBytes(String name) throws SQLException
	{
		return getBytes(findColumn(name));
	}

	public Date getDate(String name) throws SQLException
	{
		return getDate(findColumn(name));
	}

	public Time getTime(String name) throws SQLException
	{
		return getTime(findColumn(name));
	}

	public Timestamp getTimestamp(String name) throws SQLException
	{
		return getTimestamp(findColumn(name));
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Metadata is built afresh from colDescs on each call and describes the wanted columns,
		// not the file's.
		return new ResultSetMetaDataAdapterRelationMetaData(MetaDataTool.ColDesc2RelationMetaData(colDescs));
	}

	public void beforeFirst() throws SQLException
	{
		// Cursor moves do not check closed; after close the row count is zero.
		row = -1;
	}

	public void afterLast() throws SQLException
	{
		row = rows.size();
	}

	public boolean first() throws SQLException
	{
		// On an empty result row becomes 0 and false is returned.
		row = 0;
		return row < rows.size();
	}

	public boolean last() throws SQLException
	{
		// On an empty result row becomes -1, before the first row.
		row = rows.size() - 1;
		return row >= 0;
	}

	public boolean absolute(int r) throws SQLException
	{
		// Positive r counts from 1 at the start, negative r from the end; the row is then clamped
		// to just before the first or just after the last. Example with 5 rows: absolute(2) sets
		// row 1, absolute(-1) row 4, absolute(9) row 5 and returns false.
		row = r > 0 ? r - 1 : rows.size() + r;
		if (row < -1)
			row = -1;
		if (row > rows.size())
			row = rows.size();
		return row >= 0 && row < rows.size();
	}

	public boolean relative(int r) throws SQLException
	{
		// row + 1 is the current 1-based position; from row index 2, relative(1) calls absolute(4)
		// and lands on the fourth row.
		return absolute(row + 1 + r);
	}

	public boolean previous() throws SQLException
	{
		// From before the first row the cursor does not move and false is returned.
		if (row >= 0)
			row--;
		return row >= 0;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		// These position tests are all false on an empty result.
		return row < 0 && rows.size() > 0;
	}

	public boolean isAfterLast() throws SQLException
	{
		return row >= rows.size() && rows.size() > 0;
	}

	public boolean isFirst() throws SQLException
	{
		return row == 0 && rows.size() > 0;
	}

	public boolean isLast() throws SQLException
	{
		return row == rows.size() - 1 && rows.size() > 0;
	}

	public int getRow() throws SQLException
	{
		// Positions outside the rows report 0.
		return row >= 0 && row < rows.size() ? row + 1 : 0;
	}

	public int getType() throws SQLException
	{
		// Rows are held in memory, so scrolling works and later changes to the file are not seen.
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException
	{
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getHoldability() throws SQLException
	{
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getFetchDirection() throws SQLException
	{
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * Fetch hints are ignored because every row is already loaded.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
	}

	public int getFetchSize() throws SQLException
	{
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException
	{
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	/**
	 * No Statement produced this result set.
	 */
	public Statement getStatement() throws SQLException
	{
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return false;
	}

	/**
	 * From here on the methods are outside what this in-memory set offers and throw
	 * SQLFeatureNotSupportedException, except unwrap, which throws a plain SQLException.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("cancelRowUpdates");
	}

	public void deleteRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("deleteRow");
	}

	public java.sql.Array getArray(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getArray");
	}

	public java.sql.Array getArray(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getArray");
	}

	/**
	 * By label the stream getters throw, though the index forms above return streams.
	 */
	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getAsciiStream");
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getBinaryStream");
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getBlob");
	}

	public java.sql.Blob getBlob(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getBlob");
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getCharacterStream");
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getClob");
	}

	public java.sql.Clob getClob(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getClob");
	}

	public String getCursorName() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getCursorName");
	}

	/**
	 * The Calendar forms of the date getters throw; the plain forms work.
	 */
	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getDate");
	}

	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getDate");
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNCharacterStream");
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNCharacterStream");
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public String getNString(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNString");
	}

	public String getNString(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getNString");
	}

	/**
	 * getObject with a type or a type map throws; getObject without them works.
	 */
	public Object getObject(String columnLabel, Class type) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getObject");
	}

	public Object getObject(String columnLabel, java.util.Map map) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getObject");
	}

	public Object getObject(int columnIndex, Class type) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getObject");
	}

	public Object getObject(int columnIndex, java.util.Map map) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getObject");
	}

	public java.sql.Ref getRef(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public java.sql.Ref getRef(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getTime");
	}

	public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getTime");
	}

	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getTimestamp");
	}

	public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getTimestamp");
	}

	public java.net.URL getURL(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public java.net.URL getURL(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	/**
	 * Inserting, refreshing and moving to the insert row are not offered, as the set is read-only.
	 */
	public void insertRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("insertRow");
	}

	public void moveToCurrentRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("moveToCurrentRow");
	}

	public void moveToInsertRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("moveToInsertRow");
	}

	public void refreshRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("refreshRow");
	}

	public boolean rowDeleted() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("rowDeleted");
	}

	public boolean rowInserted() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("rowInserted");
	}

	public boolean rowUpdated() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("rowUpdated");
	}

	/**
	 * Matches isWrapperFor, which answers false for every interface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw new SQLException("not a wrapper");
	}

	/**
	 * Each update method throws, matching CONCUR_READ_ONLY from getConcurrency.
	 */
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateArray");
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateArray");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateAsciiStream");
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBigDecimal");
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBigDecimal");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBinaryStream");
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBlob");
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBoolean");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBoolean");
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateByte");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateByte");
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBytes");
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateBytes");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateCharacterStream");
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateClob");
	}

	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateDate");
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateDate");
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateDouble");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateDouble");
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateFloat");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateFloat");
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateInt");
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateInt");
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateLong");
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateLong");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNCharacterStream");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNCharacterStream");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNCharacterStream");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNCharacterStream");
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNClob");
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNString");
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNString");
	}

	/**
	 * updateNull throws as well, so no value can be cleared.
	 */
	public void updateNull(String columnLabel) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNull");
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateNull");
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateObject");
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateObject");
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateObject");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateObject");
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateRef");
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateRef");
	}

	public void updateRow() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateRow");
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateRowId");
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateRowId");
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateSQLXML");
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateSQLXML");
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateShort");
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateShort");
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateString");
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateString");
	}

	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateTime");
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateTime");
	}

	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateTimestamp");
	}

	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("updateTimestamp");
	}

}
