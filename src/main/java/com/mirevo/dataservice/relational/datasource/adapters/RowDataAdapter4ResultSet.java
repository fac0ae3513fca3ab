/*
 * Exposes a JDBC ResultSet as a forward-only row data set. The constructor reads the result set's
 * meta-data once and wraps it in RowDataMetaDataAdapter4ResultSet. After that, next() moves the
 * underlying cursor, and each supported column getter reads the current row straight from the
 * ResultSet, turning any SQLException into a DSException that keeps the message. Date, time,
 * timestamp, blob and clob values are wrapped in the Mirevo datatype classes. Positioning,
 * record-index access, findColumn and the BigInteger, float, short and Object getters throw
 * UnsupportedOperationException, so callers can only step forward with next() and read through the
 * typed getters.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.BaseRowDataSet;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Adapter that exposes a JDBC ResultSet as a JBDS row data set, converting
 * the JDBC meta-data to the private meta-data.
 */
public class RowDataAdapter4ResultSet extends BaseRowDataSet {

  // ============================================================
  //                        Fields

  /**
   * Metadata of JDBC ResultSet
   */
  final JRowDataMetaData metaData;
  /**
   * The wrapped cursor. next, close, wasNull and every supported getter go straight to it, so the
   * current row lives only in the ResultSet and not in this adapter.
   */
  final ResultSet resultSet;

  /**
   * Sources of metaData is from resultSet.
   *
   * @param resultSet
   * @throws DSException if the meta-data of the result set cannot be read
   */
  public RowDataAdapter4ResultSet( ResultSet resultSet ) throws DSException {
    // A local starts as null so that the final metaData field is assigned exactly once, in the
    // finally block. It stays null only on the failure path, where the constructor throws anyway.
    RowDataMetaDataAdapter4ResultSet metaDataAdapter = null;

    try {
      ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
      metaDataAdapter = new RowDataMetaDataAdapter4ResultSet( resultSetMetaData );
    } catch (SQLException e) {
      // Unlike the getters, this path passes neither the SQLException nor its message into the
      // DSException.
      throw new DSException();
    } finally {
      metaData = metaDataAdapter;
    }
    this.resultSet = resultSet;
    // Sets the flag inherited from BaseRowDataSet to false for every set built from a ResultSet.
    this.isAggreation = false;
  }

  // ============================================================
  //                       Public functions


  public int getRecordStoreIndex(int index) throws DSException {
    // Not supported. Every call throws UnsupportedOperationException, so code that maps record
    // indexes must not be given this set.
    throw new UnsupportedOperationException();
  }


  public IntList getRecords() throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Name lookup is not available here. The name-based getters below pass the name straight to the
   * ResultSet, which resolves it itself.
   */
  public int findColumn(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  public boolean next() throws DSException {
    try {
      // JDBC returns false once the cursor moves past the last row. The column getters are only
      // valid after a call that returned true, and that includes the very first row.
      return resultSet.next();
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public void close() throws DSException {
    try {
      // Closes the wrapped ResultSet. Any later getter or next() then fails inside the driver and
      // comes back as a DSException.
      resultSet.close();
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public void beforeFirst() throws DSException {
    // Rewinding is not supported, and neither are first, setPosition or getPosition. Each full
    // pass over the data needs a new ResultSet and a new adapter.
    throw new UnsupportedOperationException();
  }

  public boolean first() throws DSException {
    throw new UnsupportedOperationException();
  }

  public void setPosition(long position) throws DSException {
    throw new UnsupportedOperationException();
  }

  public long getPosition() throws DSException {
    throw new UnsupportedOperationException();
  }

  public BigDecimal getBigDecimal(int columnIndex) throws DSException {
    try {
      // JDBC returns null here for a SQL NULL column, so no wasNull check is needed for this type.
      return resultSet.getBigDecimal(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public BigDecimal getBigDecimal(String columnName) throws DSException {
    try {
      return resultSet.getBigDecimal(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public BigInteger getBigInteger(int columnIndex) throws DSException {
    // Both BigInteger getters throw. Large integral values can be read through getBigDecimal,
    // which is supported.
    throw new UnsupportedOperationException();
  }

  public BigInteger getBigInteger(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  public Blob getBlob(int columnIndex) throws DSException {
    try {
      // The JDBC Blob is wrapped as it comes. Unlike getDate, there is no null check, so for a SQL
      // NULL column the MirevoBlob constructor receives null.
      return new MirevoBlob(resultSet.getBlob(columnIndex));
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Blob getBlob(String columnName) throws DSException {
    try {
      return new MirevoBlob(resultSet.getBlob(columnName));
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean getBoolean(int columnIndex) throws DSException {
    try {
      // For a SQL NULL column JDBC returns false, so call wasNull() right after this getter to
      // tell NULL from a stored false.
      return resultSet.getBoolean(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean getBoolean(String columnName) throws DSException {
    try {
      return resultSet.getBoolean(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public byte getByte(int columnIndex) throws DSException {
    try {
      // A SQL NULL column reads as 0 here; use wasNull() to tell it from a stored zero.
      return resultSet.getByte(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public byte getByte(String columnName) throws DSException {
    try {
      return resultSet.getByte(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public byte[] getBytes(int columnIndex) throws DSException {
    try {
      // Returns the raw bytes as the driver gives them, or null for a SQL NULL column.
      return resultSet.getBytes(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public byte[] getBytes(String columnName) throws DSException {
    try {
      return resultSet.getBytes(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Clob getClob(int columnIndex) throws DSException {
    try {
      // As with getBlob, the JDBC Clob is wrapped without a null check.
      return new MirevoClob(resultSet.getClob(columnIndex));
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Clob getClob(String columnName) throws DSException {
    try {
      return new MirevoClob(resultSet.getClob(columnName));
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Date getDate(int columnIndex) throws DSException {
    try {
      // A SQL NULL date makes getDate return null, which is passed on as a null result.
      java.sql.Date date = resultSet.getDate(columnIndex);
      // Only the epoch milliseconds are carried into the MirevoDate, not the java.sql.Date
      // instance itself.
      return date == null ? null : new MirevoDate(date.getTime());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Date getDate(String columnName) throws DSException {
    try {
      // Same as the index form: a NULL column gives a null result.
      java.sql.Date date = resultSet.getDate(columnName);
      return date == null ? null : new MirevoDate(date.getTime());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public JRowDataMetaData getMetaData() throws DSException {
    // Returns the adapter built in the constructor, so getColumnType reports codes already mapped
    // through SqlTypes.sqlTypeToType and not the raw JDBC codes. The value is null only if the
    // constructor failed.
    return metaData;
 }

  public double getDouble(int columnIndex) throws DSException {
    try {
      // A SQL NULL column reads as 0.0 here; use wasNull() to tell it apart.
      return resultSet.getDouble(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public double getDouble(String columnName) throws DSException {
    try {
      return resultSet.getDouble(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public float getFloat(int columnIndex) throws DSException {
    // The float and short getters throw. Their values can be read through getDouble and getInt
    // instead.
    throw new UnsupportedOperationException();
  }

  public float getFloat(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  public int getInt(int columnIndex) throws DSException {
    try {
      // A SQL NULL column reads as 0 here. This holds for getLong too, so follow the read with
      // wasNull() when NULL matters.
      return resultSet.getInt(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public int getInt(String columnName) throws DSException {
    try {
      return resultSet.getInt(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public long getLong(int columnIndex) throws DSException {
    try {
      return resultSet.getLong(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public long getLong(String columnName) throws DSException {
    try {
      return resultSet.getLong(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Object getObject(int columnIndex) throws DSException {
    // Generic reads are not supported, so callers must pick a typed getter, for example from
    // getMetaData().getColumnType.
    throw new UnsupportedOperationException();
  }

  public Object getObject(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  public short getShort(int columnIndex) throws DSException {
    throw new UnsupportedOperationException();
  }

  public short getShort(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  public String getString(int columnIndex) throws DSException {
    try {
      // JDBC returns null for a SQL NULL column.
      return resultSet.getString(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getString(String columnName) throws DSException {
    try {
      return resultSet.getString(columnName);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Time getTime(int columnIndex) throws DSException {
    // The MirevoTime is created before the read; setTime may throw DSException, which is
    // rethrown with only its message kept.
    MirevoTime time = new MirevoTime();
    try {
      // A SQL NULL time gives a null result, as in getDate.
      java.sql.Time sqlTime = resultSet.getTime(columnIndex);
      if (sqlTime == null) {
        return null;
      }
      time.setTime(sqlTime.getTime());
      return time;
    } catch (DSException e) {
      // The DSException comes from MirevoTime.setTime. It is rethrown as a new DSException with
      // only its message.
      throw new DSException(e.getMessage());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Time getTime(String columnName) throws DSException {
    // Same steps as the index form: a fresh MirevoTime, a null result for SQL NULL, and the
    // millisecond value copied in through setTime.
    MirevoTime time = new MirevoTime();
    try {
      java.sql.Time sqlTime = resultSet.getTime(columnName);
      if (sqlTime == null) {
        return null;
      }
      time.setTime(sqlTime.getTime());
      return time;
    } catch (DSException e) {
      throw new DSException(e.getMessage());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Timestamp getTimestamp(int columnIndex) throws DSException {
    try {
      // The value is rebuilt from epoch milliseconds, so only millisecond precision of the
      // timestamp survives; a NULL column gives a null result.
      java.sql.Timestamp timestamp = resultSet.getTimestamp(columnIndex);
      return timestamp == null ? null : new MirevoTimeStamp(timestamp.getTime());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public Timestamp getTimestamp(String columnName) throws DSException {
    try {
      java.sql.Timestamp timestamp = resultSet.getTimestamp(columnName);
      // Same conversion as the index form: millisecond precision only, and null for a SQL NULL
      // column.
      return timestamp == null ? null : new MirevoTimeStamp(timestamp.getTime());
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean wasNull() throws DSException {
    try {
      // Reports whether the last value read through any getter was SQL NULL, so it must come
      // straight after that read. It is the only way to tell NULL from 0 or false in the primitive
      // getters.
      return resultSet.wasNull();
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public ARowDataMetaData getInnerMetaData() {
    // This adapter has no inner meta-data of that type, so callers of getInnerMetaData must handle
    // null.
    return null;
  }
}
