/*
 * Presents a data-service relation as a read-only java.sql.ResultSet. The constructor asks the
 * IRelationData for a new ARelation cursor and its JRelationMetaData, then wraps the metadata once
 * as a ResultSetMetaData. Navigation, null tracking and value reads are forwarded to that one
 * cursor, so the row seen by every getter is whatever the last navigation call left. Most
 * index-based getters first check the index against the metadata's column count. Each DSException
 * is rethrown as an SQLException carrying its message. Update, insert, delete and several other
 * calls throw UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;
import com.mirevo.datatypes.MirevoSqlArray;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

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

import jet.dataengine.api.DSException;

/**
 * ResultSet adapter for relation pool.
 */

public class RSDResultSetAdapterRelationPool implements ResultSet {
	
	/**
	 * Cursor that holds the current row position and serves every value read. It is created once
	 * in the constructor and is shared by navigation, getters, wasNull and close.
	 */
	private ARelation relation;
	/**
	 * Relation metadata, read by getColumnCount for the 1..n bounds check in the index getters and
	 * wrapped once into resultSetMetaData.
	 */
	private JRelationMetaData metaData;
	/**
	 * JDBC view of the metadata, built once in the constructor so getMetaData hands back the same
	 * adapter on every call.
	 */
	private ResultSetMetaData resultSetMetaData; 
	
	/**
	 * Builds the cursor before reading the metadata, and the adapter last because it needs that
	 * metadata. If any step throws DSException, construction fails with an SQLException and no
	 * adapter object is produced.
	 */
	public RSDResultSetAdapterRelationPool(IRelationData relationData) throws SQLException {
		try {
			relation = relationData.createRelation();
			metaData = relationData.getMetaData();
			resultSetMetaData = new ResultSetMetaDataAdapterRelationMetaData(metaData);
		} catch (DSException e) {
			// The DSException message becomes the SQLException message. The same conversion is
			// repeated in every forwarding method below.
			throw new SQLException(e.getMessage());
		} 
	}
	
	/**
	 * This and the other members that only throw UnsupportedOperationException fail with an
	 * unchecked exception, not an SQLException, so callers catching SQLException alone will not
	 * catch it.
	 */
	public int getConcurrency() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getFetchDirection() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getFetchSize() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the relation's current position. getPosition yields a long, which the cast narrows
	 * to int.
	 */
	public int getRow() throws SQLException {
		int count = 0;
		try {
			count = (int)relation.getPosition();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
		return count;
	}

	/**
	 * The result set type comes from the relation rather than a fixed constant, so scrollability
	 * depends on how IRelationData built the cursor.
	 */
	public int getType() throws SQLException {
		try {
			return relation.getType();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * afterLast and beforeFirst move the shared cursor. A getter called right after either one
	 * reads from whatever position the relation reports there.
	 */
	public void afterLast() throws SQLException {
		try {
			relation.afterLast();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void beforeFirst() throws SQLException {
		try {
			relation.beforeFirst();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * There is no row editing, so cancelRowUpdates, deleteRow, insertRow, moveToCurrentRow,
	 * moveToInsertRow, refreshRow and updateRow all throw UnsupportedOperationException.
	 */
	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException();
		
	}

	/**
	 * Forwards to the relation's warnings. getWarnings does not read them back and throws
	 * UnsupportedOperationException.
	 */
	public void clearWarnings() throws SQLException {
		try {
			relation.clearWarnings();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * The flag is set before the relation is closed. If relation.close throws, isClosed still
	 * reports true even though an SQLException is raised.
	 */
	public void close() throws SQLException {
		closed = true;
		try {
			relation.close();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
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

	/**
	 * Each navigation call (first, last, next, previous, relative) returns the relation's own
	 * answer about whether the cursor now sits on a row.
	 */
	public boolean first() throws SQLException {
		try {
			return relation.first();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isAfterLast() throws SQLException {
		try {
			return relation.isAfterLast();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isBeforeFirst() throws SQLException {
		try {
			return relation.isBeforeFirst();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isFirst() throws SQLException {
		try {
			return relation.isFirst();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public boolean isLast() throws SQLException {
		try {
			return relation.isLast();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean last() throws SQLException {
		try {
			return relation.last();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Usual read loop: call next until it returns false, and read columns only while it returns
	 * true. The getters have no cursor check of their own.
	 */
	public boolean next() throws SQLException {
		try {
			return relation.next();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean previous() throws SQLException {
		try {
			return relation.previous();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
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
	 * Refers to the most recent value read through the relation. Call it immediately after a
	 * getter, because any later read, including the one inside getBlob, replaces the answer.
	 */
	public boolean wasNull() throws SQLException {
		try {
			return relation.wasNull();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * Index getters with this guard accept 1..getColumnCount(), rereading the count on every call.
	 * With 3 columns, getByte(1) to getByte(3) reach the relation, while getByte(0) or getByte(4)
	 * throw SQLException("The index is out of bound") without touching the relation.
	 */
	public byte getByte(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getByte(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	/**
	 * Same 1..column-count guard as getByte. The conversion to double happens inside the relation.
	 */
	public double getDouble(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getDouble(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public float getFloat(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getFloat(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	/**
	 * Guarded like getByte. Whether a SQL NULL comes back as 0 is decided by the relation, and
	 * wasNull tells the two apart.
	 */
	public int getInt(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getInt(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public long getLong(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getLong(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public short getShort(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getShort(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	/**
	 * Fetch direction and fetch size can be neither read nor set. Both setters throw whatever the
	 * argument.
	 */
	public void setFetchDirection(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void setFetchSize(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
		
	}

	public void updateNull(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Absolute positioning is rejected here, while relative positioning below is forwarded to the
	 * relation.
	 */
	public boolean absolute(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Guarded like the other index getters. The conversion to boolean happens inside the relation.
	 */
	public boolean getBoolean(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getBoolean(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	/**
	 * The offset goes to the relation unchecked, for example relative(-2) from row 5 asks for row
	 * 3. The relation decides what happens when the move leaves the data.
	 */
	public boolean relative(int arg0) throws SQLException {
		try {
			return relation.relative(arg0);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Returns the relation's byte array directly, with no copy made here.
	 */
	public byte[] getBytes(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getBytes(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The stream is returned as the relation supplies it, after the same bounds check as the
	 * scalar getters.
	 */
	public InputStream getAsciiStream(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getAsciiStream(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public InputStream getBinaryStream(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getBinaryStream(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
		  
	}

	/**
	 * Both getUnicodeStream overloads throw. Use getCharacterStream for text.
	 */
	public InputStream getUnicodeStream(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
		
	}

	/**
	 * Guarded reader for the column. getNCharacterStream(int) delegates here and so has the same
	 * bounds rule.
	 */
	public Reader getCharacterStream(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getCharacterStream(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
		
	}

	/**
	 * Guarded generic read whose Java type is chosen by the relation. getObject(int, Class) builds
	 * on this method.
	 */
	public Object getObject(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getObject(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateObject(int arg0, Object arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(int arg0, Object arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public String getCursorName() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Guarded string read. getNString(int) reuses it unchanged.
	 */
	public String getString(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getString(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name-based getters do no bounds check here. The name goes straight to the relation, which
	 * resolves it or raises DSException, and that surfaces as SQLException.
	 */
	public byte getByte(String columnName) throws SQLException {
		try {
			return relation.getByte(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public double getDouble(String columnName) throws SQLException {
		try {
			return relation.getDouble(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public float getFloat(String columnName) throws SQLException {
		try {
			return relation.getFloat(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * Maps a column name to its index as the relation reports it. The result can be passed to the
	 * index getters, which will then apply their range check.
	 */
	public int findColumn(String columnName) throws SQLException {
		try {
			return relation.findColumn(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public int getInt(String columnName) throws SQLException {
		try {
			return relation.getInt(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public long getLong(String columnName) throws SQLException {
		try {
			return relation.getLong(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public short getShort(String columnName) throws SQLException {
		try {
			return relation.getShort(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateNull(String arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name lookup and conversion both happen in the relation, with no local validation.
	 */
	public boolean getBoolean(String columnName) throws SQLException {
		try {
			return relation.getBoolean(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public byte[] getBytes(String columnName) throws SQLException {
		try {
			return relation.getBytes(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	/**
	 * Guarded decimal read. getBigDecimal(int, int) routes through here.
	 */
	public BigDecimal getBigDecimal(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				return relation.getBigDecimal(index);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} 
		else {
			throw new SQLException("The index is out of bound");
		}
	}

	/**
	 * The second argument is not used. The value comes back with whatever scale the relation
	 * gives, for example 12.345 stays 12.345 even when 2 is passed.
	 */
	public BigDecimal getBigDecimal(int index, int arg1) throws SQLException {
		return getBigDecimal(index);
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	/**
	 * URL, Ref, Unicode-stream and the JDBC 4 NClob, RowId and SQLXML reads are all unsupported
	 * and throw UnsupportedOperationException.
	 */
	public URL getURL(int index) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateArray(int index, Array arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Blob getBlob(int index) throws SQLException {
		try {
			// Unlike the other index getters this one skips the 1..column-count check; the
			// relation's value is wrapped, and null is returned when the column was SQL NULL.
			MirevoSqlBlob blob = new MirevoSqlBlob(relation.getBlob(index));
			// wasNull is asked after relation.getBlob, so it reports on this column. The wrapper
			// has already been built by then, even when it is discarded for null.
			return relation.wasNull() ? null : blob;
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unlike getBlob, wasNull is not consulted here.
	 */
	public Clob getClob(int index) throws SQLException {
		try {
			// Same as getBlob: no bounds check, and the result is always a MirevoSqlClob
			// wrapper.
			return new MirevoSqlClob(relation.getClob(index));
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Guarded by the column count, then converted as the inner comment describes.
	 */
	public Date getDate(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				// The relation's value is rebuilt as java.sql.Date from its millisecond time; if
				// the relation returns null for a SQL NULL, null is returned.
				com.mirevo.api.datatypes.Date date = relation.getDate(index);
				return date == null ? null : new Date(date.getTime());
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateDate(int arg0, Date arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	public Ref getRef(int arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the adapter built in the constructor, so it does not throw even if called after
	 * close.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return resultSetMetaData;
	}

	/**
	 * Reading warnings and the owning statement are both unsupported, since the adapter is created
	 * from relation data alone.
	 */
	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Guarded time read. Converted like getDate by copying the millisecond value.
	 */
	public Time getTime(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				// Copied into a java.sql.Time by milliseconds, so the result is a fresh object
				// each call; a null value from the relation gives null.
				com.mirevo.api.datatypes.Time time = relation.getTime(index);
				return time == null ? null : new Time(time.getTime());
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} else {
			throw new SQLException("The index is out of bound");
		}
	}

	public void updateTime(int arg0, Time arg1) throws SQLException {
		throw new UnsupportedOperationException();	
	}

	/**
	 * Only the millisecond value is copied into java.sql.Timestamp, so any finer fraction the
	 * relation's Timestamp holds does not carry over unless getTime includes it.
	 */
	public Timestamp getTimestamp(int index) throws SQLException {
		try {
			// No bounds check in this overload: index 0 or past the column count reaches the
			// relation unchanged. A null timestamp from the relation gives null.
			com.mirevo.api.datatypes.Timestamp timestamp = relation.getTimestamp(index);
			return timestamp == null ? null : new Timestamp(timestamp.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		throw new UnsupportedOperationException();
		
	}

	/**
	 * By-name stream getters pass the name to the relation with no local check, matching the other
	 * by-name getters.
	 */
	public InputStream getAsciiStream(String columnName) throws SQLException {
		try {
			return relation.getAsciiStream(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		try {
			return relation.getBinaryStream(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(String arg0, InputStream arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		try {
			return relation.getCharacterStream(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unchecked name lookup. getObject(String, Class) casts the result of this call.
	 */
	public Object getObject(String columnName) throws SQLException {
		try {
			return relation.getObject(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(String arg0, Object arg1, int arg2)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * No bounds check. The type map is handed unchanged to the relation, which decides how to use
	 * it.
	 */
	public Object getObject(int index, Map arg1) throws SQLException {
		try {
			return relation.getObject(index, arg1);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public String getString(String columnName) throws SQLException {
		try {
			return relation.getString(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * By-name decimal read. getBigDecimal(String, int) forwards here.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		try {
			return relation.getBigDecimal(columnName);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * As with the index form, the scale argument is not used.
	 */
	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		return getBigDecimal(arg0);
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public URL getURL(String arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * By-name array read with the same always-wrap behaviour as the existing comment notes. No
	 * local name or null check is made.
	 */
	public Array getArray(String columnName) throws SQLException {
		try {
			// Always wrapped, so a null array from the relation still yields a MirevoSqlArray
			// object.
			return new MirevoSqlArray(relation.getArray(columnName));
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateArray(String arg0, Array arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * By-name counterpart of getBlob(int): the wrapper is built, then wasNull decides between it
	 * and null.
	 */
	public Blob getBlob(String columnName) throws SQLException {
		try {
			MirevoSqlBlob blob = new MirevoSqlBlob(relation.getBlob(columnName));
			return relation.wasNull() ? null : blob;
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * By-name clob read. It always returns a MirevoSqlClob wrapper and never checks wasNull.
	 */
	public Clob getClob(String columnName) throws SQLException {
		try {
			return new MirevoSqlClob(relation.getClob(columnName));
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name resolved by the relation. A null relation Date gives null, otherwise a new
	 * java.sql.Date with the same milliseconds.
	 */
	public Date getDate(String columnName) throws SQLException {
		try {
			com.mirevo.api.datatypes.Date date = relation.getDate(columnName);
			return date == null ? null : new Date(date.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateDate(String arg0, Date arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unlike getDate(int), this Calendar overload has no 1..column-count check, so the index
	 * reaches the relation as given.
	 */
	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		try {
			// The Calendar is handed to the relation; the result is copied into java.sql.Date by
			// milliseconds, and a null value gives null.
			com.mirevo.api.datatypes.Date date = relation.getDate(arg0, arg1);
			return date == null ? null : new Date(date.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Ref getRef(String arg0) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name-based time read. A null from the relation gives null, otherwise the milliseconds are
	 * copied into a new java.sql.Time.
	 */
	public Time getTime(String columnName) throws SQLException {
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(columnName);
			return time == null ? null : new Time(time.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateTime(String arg0, Time arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The Calendar goes to the relation. No bounds check is made on the index, and null maps to
	 * null.
	 */
	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(arg0, arg1);
			return time == null ? null : new Time(time.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Name-based timestamp read. A null from the relation gives null, otherwise the milliseconds
	 * are copied into a new java.sql.Timestamp.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException {
		try {
			com.mirevo.api.datatypes.Timestamp timestamp = relation.getTimestamp(columnName);
			return timestamp == null ? null : new Timestamp(timestamp.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public void updateTimestamp(String columnName, Timestamp arg1) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Calendar and index go to the relation unchecked. The millisecond value is copied into
	 * java.sql.Timestamp, and null maps to null.
	 */
	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		try {
			com.mirevo.api.datatypes.Timestamp timestamp = relation.getTimestamp(arg0, arg1);
			return timestamp == null ? null : new Timestamp(timestamp.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * The name and the type map are both handed to the relation as given.
	 */
	public Object getObject(String columnName, Map map) throws SQLException { 
		try {
			return relation.getObject(columnName, map);
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * The relation applies the Calendar. The result is copied by milliseconds into java.sql.Date,
	 * or null.
	 */
	public Date getDate(String columnName, Calendar calendar)
			throws SQLException {
		try {
			com.mirevo.api.datatypes.Date date = relation.getDate(columnName, calendar);
			return date == null ? null : new Date(date.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * The relation applies the Calendar. The result is copied by milliseconds into java.sql.Time,
	 * or null.
	 */
	public Time getTime(String columnName, Calendar calendar)
			throws SQLException {
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(columnName, calendar);
			return time == null ? null : new Time(time.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * The relation applies the Calendar. The result is copied by milliseconds into
	 * java.sql.Timestamp, or null.
	 */
	public Timestamp getTimestamp(String columnName, Calendar calendar)
			throws SQLException {
		try {
			com.mirevo.api.datatypes.Timestamp timestamp = relation.getTimestamp(columnName, calendar);
			return timestamp == null ? null : new Timestamp(timestamp.getTime());
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Array getArray(int index) throws SQLException {
		if (index > 0 && index <= getColumnCount()) {
			try {
				// Bounds-checked like the other index getters, then always wrapped in
				// MirevoSqlArray.
				return new MirevoSqlArray(relation.getArray(index));
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			} 
		} else {
			throw new SQLException("The index is out of bound");
		}  
	}
   
	/**
	 * Source of the upper bound used by the guarded index getters. It rereads the metadata on
	 * every call instead of caching the count, and turns DSException into SQLException.
	 */
	private int getColumnCount() throws SQLException{
		try {
			return metaData.getColumnCount();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	// JDBC 4 methods: the data is read only, and the newer types are not supported.

	public String getNString(int columnIndex) throws SQLException {
		// The N variants read through the plain string and character-stream getters, so index
		// bounds and null results follow those methods.
		return getString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(columnLabel);
	}

	public Object getObject(int columnIndex, Class type) throws SQLException {
		// Class.cast returns null for a null value and throws ClassCastException when the value is
		// not of the requested type. For example, an Integer column read with String.class throws,
		// while Number.class succeeds.
		return type.cast(getObject(columnIndex));
	}

	public Object getObject(String columnLabel, Class type) throws SQLException {
		// Same cast rule as the index form, applied to the by-name getObject result.
		return type.cast(getObject(columnLabel));
	}

	/**
	 * A fixed answer. It is not taken from the relation.
	 */
	public int getHoldability() throws SQLException {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * Becomes true only through close and is never reset, so isClosed stays true for the life of
	 * this object.
	 */
	private boolean closed = false;

	/**
	 * Reports only this flag. Getters and navigation calls do not consult it and still forward to
	 * the relation after close.
	 */
	public boolean isClosed() throws SQLException {
		return closed;
	}

	/**
	 * True only when this adapter itself is an instance of the interface, for example
	 * ResultSet.class. The relation is never exposed.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Returns this object for any interface or class it implements. For anything else it raises an
	 * SQLException naming the requested type.
	 */
	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return this;
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	/**
	 * NClob, RowId and SQLXML reads, by index and by label, all throw
	 * UnsupportedOperationException.
	 */
	public java.sql.NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The JDBC 4 update overloads from here to the end of the class, by index and by label, all
	 * throw UnsupportedOperationException, matching the older update methods above.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException {
		throw new UnsupportedOperationException();
	}
}
