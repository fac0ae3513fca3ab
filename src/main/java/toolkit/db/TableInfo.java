/*
 * Describes one table or view by qualifier, owner, name and type, and can load its column
 * descriptions from a JDBC connection. getColumns(Connection) turns DatabaseMetaData.getColumns
 * rows into DbColDesc objects, stores them in the columns field and returns that same Vector. For
 * some column types it calls getInfoFromResultSet or getArrayBasicType, which run a SELECT on the
 * table and read the type from the result metadata or from the first row's array value. The call
 * may also switch the connection's catalog and turn an empty qualifier or owner into null.
 */
package toolkit.db;

import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.log.JRLogger;

import toolkit.db.gui.MappingSQLType;

/**
 * This class is for containing the information about a single table or view,
 * including the qualifier, owner, name and type of the table.
 */
public class TableInfo {
  private String qualifier = null;
  private String owner = null;
  private String tableName = null; // Name of the Table or view.
  private int tableType; // Type of the table or view.
  /**
   * Null until setColumns or getColumns(Connection) sets it; getColumns replaces it with a new
   * Vector of DbColDesc on every call.
   */
  private Vector columns = null;
  private Vector cache = null;
  /**
   * Only stored and returned through setLinkParamInfo and getLinkParamInfo.
   */
  private Hashtable linkParams = null;

  private static JRLogger logger =
  JRLogger.getLogger(TableInfo.class.getName());

  /**
   * constructor to initialize all parameters.
   */
  public TableInfo(String q, String o, String n, int t) {
    qualifier = q;
    owner = o;
    tableName = n;
    tableType = t;
  }

  /**
   * query for the qualifier.
   * @return java.lang.String
   */
  public String getQualifierName() {
    return qualifier;
  }

  /**
   * query for owner.
   * @return java.lang.String
   */
  public String getOwnerName() {
    return owner;
  }

  /**
   * query for name.
   * @return java.lang.String
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * query for type.
   * @return int
   */
  public int getTableType() {
    return tableType;
  }

  /**
   * query for the column info.
   * @return java.util.Vector
   */
  public Vector getColumns() {
    return columns;
  }

  /**
   * setter for columns.
   * @param c java.util.Vector
   */
  public void setColumns(Vector c) {
    columns = c;
  }

  /**
   * get all column information of specific db connection.
   * @param c java.sql.Connection
   * @return java.util.Vector
   */
  public Vector getColumns(Connection c) throws SQLException {
    // In JDBC metadata calls an empty catalog matches only tables without a catalog, while null
    // does not narrow the search; the field itself is changed, so the null stays for later calls.
    if (qualifier != null && qualifier.length() == 0) {
      qualifier = null;
    }
    try {
        // Switching the catalog is best effort: it runs only for a few driver names and any
        // exception is swallowed so the column lookup still runs.
        if (qualifier != null && qualifier.trim().length() > 0)
        {
            DatabaseMetaData md = c.getMetaData();
            if (md != null)
            {
                String s = md.getDriverName();
                if (s != null)
                {
                    s = s.toUpperCase();
                    if (s.indexOf("SQLSRV") >= 0 || s.indexOf("SQLServer") >= 0 || s.indexOf("I-NET UNA") >= 0)
                    {
                        // This changes the catalog of the caller's connection, which stays in
                        // effect after this method returns.
                        c.setCatalog(qualifier);
                    }
                }
            }
        }
    }
    catch (Exception ex) {
        // failures while setting the catalog are ignored
    }

    DatabaseMetaData jdbcmd = c.getMetaData();
    ResultSet jdbcrs;
    if (owner != null && owner.length() == 0) {
      owner = null;
    }
    String col = null;
    String driver = jdbcmd.getDriverName();
    // For one exact, case-sensitive driver name the column pattern becomes "%"; for every other
    // driver it stays null.
    if (driver.equals("InterClient")) {
      logger.debug("JDBC Connection\nThe current JDBC driver is InterClient." +
        "  Use \"%\" to get information.");
      col = "%";
    }
    // In the JDBC getColumns result, positions 4, 5, 6, 7, 9 and 11 are COLUMN_NAME, DATA_TYPE,
    // TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS and NULLABLE, and the loop reads them by these
    // positions.
    jdbcrs = jdbcmd.getColumns(qualifier, owner, tableName, col);
    columns = new Vector();
    String colName;
    int colType;
    boolean flag = jdbcrs.next();
    // If the first lookup finds no rows, it is repeated once with "%" to match every column; if
    // that is also empty, an empty Vector is returned.
    if (!flag) {
      jdbcrs.close();
      jdbcrs = jdbcmd.getColumns(qualifier, owner, tableName, "%");
      flag = jdbcrs.next();
    }
    while (flag) {
      // Get column name and type
      colName = jdbcrs.getString(4).trim();
      colType = jdbcrs.getInt(5);
      // Only for one database product is a Types.OTHER column resolved further: a FLOAT type name
      // becomes DOUBLE, and any other name is resolved by reading the type from a SELECT on that
      // column.
      if(jdbcmd.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1
          && colType == Types.OTHER) {
        if(jdbcrs.getString(6).toUpperCase().equals("FLOAT")) {
          colType = Types.DOUBLE;
        } else {
          colType = getInfoFromResultSet(c,colName,(new StringBuffer()).
            append(owner).append(".").append(tableName).toString(),5);
        }
      }
      boolean isArrayType = false;
      String qualifiedTableName = tableName;
      // For an array column the table name is prefixed with the quoted owner and then the quoted
      // qualifier when they are non-blank, e.g. qualifier Q, owner S, table T gives "Q"."S".T.
      if (colType == Types.ARRAY) {
          isArrayType = true;
          if(owner != null && owner.trim().length() > 0) {
            qualifiedTableName = (new StringBuffer()).append("\"").append(owner).
              append("\"").append(".").append(qualifiedTableName).toString();
          }
          if(qualifier != null && qualifier.trim().length() > 0) {
            qualifiedTableName = (new StringBuffer()).append("\"").
              append(qualifier).append("\"").append(".").append(qualifiedTableName).
              toString();
          }
          colType = getArrayBasicType(c,colName,qualifiedTableName);
      }
      // The type code is converted by MappingSQLType.mapColType before it is stored; size, decimal
      // digits and nullability come straight from the metadata row.
      DbColDesc col2 = new DbColDesc(colName, MappingSQLType.mapColType(colType), jdbcrs.getInt(7),
        jdbcrs.getInt(9), jdbcrs.getInt(11));
      if(isArrayType) {
          col2.setArray(true);
      }
      columns.addElement(col2);
      flag = jdbcrs.next();
    }
    jdbcrs.close();
    return columns;
  }

  /**
   * Reads one property of a column from the metadata of a SELECT whose condition 0 > 1 is never
   * true, so no rows are returned. infoNumber uses the getColumns positions: 5 type, 7 precision,
   * 9 scale, 11 nullability; any other value throws an Error.
   */
  public int getInfoFromResultSet(Connection c,String colName,String tableName,int
  infoNumber) throws SQLException {
    // The statement, and with it its result set, is closed before returning.
    Statement stmt = c.createStatement();
    try {
    stmt.setFetchSize(1);
    ResultSetMetaData md = stmt.executeQuery("SELECT " + colName + " FROM " +
    tableName + " WHERE 0 > 1 ").getMetaData();
    int res = 0;
    switch(infoNumber) {
      case 5:
        res = md.getColumnType(1);
        break;
      case 7:
        res = md.getPrecision(1);
        break;
      case 9:
        res = md.getScale(1);
        break;
      case 11:
        res = md.isNullable(1);
        break;
      default:
        throw new Error("unknow sql info : " + infoNumber +
          " of the column " + colName + " from the table " +
        tableName);
    }
    return res;
    } finally {
      stmt.close();
    }
  }

  /**
   * Returns the element type of an array column by reading the first row of an unfiltered SELECT.
   * It throws an Error if the column is not Types.ARRAY, returns VARCHAR if the first value is SQL
   * NULL, and returns Types.ARRAY itself if the table has no rows.
   */
  public int getArrayBasicType(Connection c,String colName,String tableName)
    throws SQLException {
    Statement stmt = c.createStatement();
    try {
    stmt.setFetchSize(1);
    ResultSet rs = stmt.executeQuery("SELECT " + colName + " FROM " +
    tableName);
    ResultSetMetaData md = rs.getMetaData();
    int res = md.getColumnType(1);
    if(res == Types.ARRAY) {
      Array arr = null;
      if(rs.next()) {
        arr = rs.getArray(1);
        if(arr != null) {
          res = arr.getBaseType();
        } else {
          res = Types.VARCHAR;
          logger.debug("TableInfo\nFailed to get sql type for the column " +
            colName + " in the table " + tableName + "! " +
            "Type has been set to VARCHAR.");
        }
      }
    } else {
      throw new Error("not equ array type!" +
      "  the column :" + colName + " from the table " + tableName);
    }
    return res;
    } finally {
      // Closing the statement also closes the result set it produced.
      stmt.close();
    }
  }

  public Hashtable getLinkParamInfo() {
    return linkParams;
  }

  public void setLinkParamInfo(Hashtable linkParams) {
    this.linkParams = linkParams;
  }

}
