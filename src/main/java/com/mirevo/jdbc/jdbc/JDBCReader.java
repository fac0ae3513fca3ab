/*
 * Loads the full result of one SQL query into column-wise arrays and wraps them, with the row
 * count, in an SQLCollection. The SQL passes through refreshSQL and is prepared, then run once to
 * count rows and again so each supported column gets a typed array of exactly that length. Each
 * result column goes into the value array at the slot getSelColIndex gives for it, and the value
 * array has one slot per entry of realNames.
 */
package com.mirevo.jdbc.jdbc;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.TableFilterImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.log.JRLogger;

public class JDBCReader extends TableFilterImpl {
  private static JRLogger log = JRLogger.getLogger(JDBCReader.class.getName());
  
  public static final String STATEMENT = "SELECT * FROM ";  
  
  /**
   * The driver class must be loadable; once the connection is open it is closed in the finally
   * block, even when preparing or running the query throws.
   */
  public JCollection read(String jdbcDriver, String connectString, String user, String password, String sql)
    throws SQLException, ClassNotFoundException {

    // Loading the driver class lets a driver that registers itself in its static initializer
    // become known to DriverManager before the connection is requested.
    Class.forName(jdbcDriver );
    Connection conn = DriverManager.getConnection(connectString, user, password);
    try {
    sql = refreshSQL(sql);
    PreparedStatement pstmt = conn.prepareStatement(sql);
    int rowCount = 0;
    ResultSet rs = pstmt.executeQuery();

    // first pass only counts the rows to size the column arrays
    while (rs.next()) {
      rowCount++;
    }
    rs.close();
    // The query runs a second time after counting; rows added between the two runs are not read,
    // and the row count is reduced to the rows actually read.
    rs = pstmt.executeQuery();

    ResultSetMetaData meta = rs.getMetaData();
    int col = meta.getColumnCount();
    if (log.isDebugEnabled())
      log.debug("JDBCReader \n" + sql +
                "\tFetch rows: " + rowCount + ", col: " + col);
    // Keeps the JDBC type of each result column so the read loop casts to the same array type that
    // was created for it here.
    int[] columnTypeMap = new int[col];
    // Indexed by the positions from getSelColIndex, not by result column; a slot whose column has
    // a type missing from the switch below stays null, and that column is skipped when rows are
    // read.
    Object[] value = new Object[realNames.length];
    int[] colIndexes = getSelColIndex(meta);
    for (int i = 0; i < col; i++) {
      int index = colIndexes[i];
      // JDBC column numbers start at 1, so result column i is read as i + 1 here and as j + 1 in
      // the read loop.
      columnTypeMap[i] = meta.getColumnType(i + 1);
      switch (columnTypeMap[i]) {
        case Types.BIT:
          boolean[] boolData = new boolean[rowCount];
          value[index] = boolData;
          break;
        case Types.DECIMAL:
        case Types.NUMERIC:
          BigDecimal[] bigIntData = new BigDecimal[rowCount];
          value[index] = bigIntData;
          break;
        case Types.TINYINT:
          byte[] byteData = new byte[rowCount];
          value[index] = byteData;
          break;
        case Types.SMALLINT:
          short[] shortData = new short[rowCount];
          value[index] = shortData;
          break;
        case Types.INTEGER:
          int[] integerData = new int[rowCount];
          value[index] = integerData;
          break;
        case Types.BIGINT:
          long[] longData = new long[rowCount];
          value[index] = longData;
          break;
        case Types.REAL:
        case Types.FLOAT:
          float[] floatData = new float[rowCount];
          value[index] = floatData;
          break;
        case Types.DOUBLE:
          double[] doubleData = new double[rowCount];
          value[index] = doubleData;
          break;
        case Types.DATE:
          Date[] dateData = new Date[rowCount];
          value[index] = dateData;
          break;
        case Types.TIME:
          Time[] timeData = new Time[rowCount];
          value[index] = timeData;
          break;
        case Types.TIMESTAMP:
          Timestamp[] timestampData = new Timestamp[rowCount];
          value[index] = timestampData;
          break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          String[] charData = new String[rowCount];
          value[index] = charData;
          break;
      }
    }

    int i = 0;
    // Checking i < rowCount before rs.next() keeps every write inside the arrays sized by the
    // first pass and stops the cursor from advancing once they are full.
    while (i < rowCount && rs.next()) {
      for (int j = 0; j < col; j++) {
        int index = colIndexes[j];
        switch (columnTypeMap[j]) {
          // For primitive columns, getBoolean, getByte, getShort, getInt, getLong, getFloat and
          // getDouble give false or 0 on SQL NULL, so a NULL is stored as a plain zero; object
          // columns store null.
          case Types.BIT:
            ((boolean[]) value[index])[i] = rs.getBoolean(j + 1);
            break;
          case Types.DECIMAL:
          case Types.NUMERIC:
            ((BigDecimal[]) value[index])[i] = rs.getBigDecimal(j + 1);
            break;
          case Types.TINYINT:
            ((byte[]) value[index])[i] = rs.getByte(j + 1);
            break;
          case Types.SMALLINT:
            ((short[]) value[index])[i] = rs.getShort(j + 1);
            break;
          case Types.INTEGER:
            ((int[]) value[index])[i] = rs.getInt(j + 1);
            break;
          case Types.BIGINT:
            ((long[]) value[index])[i] = rs.getLong(j + 1);
            break;
          case Types.REAL:
          case Types.FLOAT:
            ((float[]) value[index])[i] = rs.getFloat(j + 1);
            break;
          case Types.DOUBLE:
            ((double[]) value[index])[i] = rs.getDouble(j + 1);
            break;
          case Types.DATE:
            ((Date[]) value[index])[i] = rs.getDate(j + 1);
            break;
          case Types.TIME:
            ((Time[]) value[index])[i] = rs.getTime(j + 1);
            break;
          case Types.TIMESTAMP:
            ((Timestamp[]) value[index])[i] = rs.getTimestamp(j + 1);
            break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
            ((String[]) value[index])[i] = rs.getString(j + 1);
            break;
        }
      }
      i++;
    }
    rowCount = i;
    rs.close();
    pstmt.close();
    conn.close();
    // If the second run gave fewer rows, the arrays keep their first-pass length with default
    // entries past rowCount.
    return new SQLCollection(rowCount, value);
    } finally {
      conn.close();
    }
  }
}
