/*
 * Passes JDBC ResultSetMetaData through unchanged as JRowDataMetaData. Each column query forwards
 * to the wrapped object with the same 1-based index and turns any SQLException into a DSException
 * that keeps the message. Unlike the ResultSet and DbBuffer adapters, getColumnType returns the
 * raw java.sql.Types code and getColumnTypeName returns the driver's own name. getAllReference
 * builds a name array from getColumnCount and getColumnName, and findColumn always throws.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * This is an adapter to JRowDataMetaData. It only exposes JDBC ResultSetMetaData
 * as JBDS JRowDataMetaData.
 */
public class RowDataMetaDataAdapter implements JRowDataMetaData{

  // ============================================================
  //                        Constructors
  final ResultSetMetaData resultSetMetaData;

  /**
   * The ResultSetMetaData used as data source of this adapter.
   * @param data
   */
  public RowDataMetaDataAdapter(ResultSetMetaData data){
    // Stored without a null check. Only SQLException is caught below, so a null argument surfaces
    // as a NullPointerException on the first query.
    resultSetMetaData = data;
  }

  // ============================================================
  //                      Public functions
  public int getColumnCount() throws DSException {
    try {
      return resultSetMetaData.getColumnCount();
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean isCaseSensitive(int columnIndex) throws DSException {
    try {
      // Column indexes are 1-based, as in JDBC, and are passed on without any shift.
      return resultSetMetaData.isCaseSensitive(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean isCurrency(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.isCurrency(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public int isNullable(int columnIndex) throws DSException {
    try {
      // Returns the JDBC codes unchanged: columnNoNulls (0), columnNullable (1) or
      // columnNullableUnknown (2).
      return resultSetMetaData.isNullable(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean isSigned(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.isSigned(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public int getColumnDisplaySize(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getColumnDisplaySize(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getColumnLabel(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getColumnLabel(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getColumnName(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getColumnName(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public int getPrecision(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getPrecision(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public int getScale(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getScale(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  // ====================================================
  // Overrides JRowDataMetaData
  public int getColumnType(int columnIndex) throws DSException{
    try {
      // The raw java.sql.Types code with no mapping, so the values differ from those of the
      // SqlTypes-based adapters for the same column.
      return resultSetMetaData.getColumnType(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getColumnTypeName(int columnIndex) throws DSException {
    try {
      // The driver's database-specific type name, which matches the raw code from getColumnType.
      return resultSetMetaData.getColumnTypeName(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getColumnClassName(int columnIndex) throws DSException {
    try {
      return resultSetMetaData.getColumnClassName(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }
  //===================================================

  /**
   * @return - The names of all the columns of this dataset.
   */
  public String[] getAllReference() throws DSException {
    // The array is sized from the column count, and JDBC index i fills slot i-1. For example,
    // three columns fill names[0..2] from getColumnName(1..3), and zero columns give an empty
    // array. A DSException for any column ends the whole call.
    String[] names = new String[getColumnCount()];
    for (int i = 1; i <= names.length; i++) {
      names[i - 1] = getColumnName(i);
    }
    return names;
  }

  @Override
  public int findColumn(String columnName) throws DSException {
    // Name lookup is not available here. Any call throws an unchecked RuntimeException with no
    // message, not a DSException.
    throw new RuntimeException();
  }
}
