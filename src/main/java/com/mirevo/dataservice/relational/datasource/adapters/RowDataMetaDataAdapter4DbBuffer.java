/*
 * Wraps ResultSetMetaData as JRowDataMetaData and forwards each column query with the same 1-based
 * index, turning SQLException into a DSException that keeps the message. Column types are
 * translated through SqlTypes.sqlTypeToType. Type names are then derived from that translated code
 * with Types.getDataTypeName rather than taken from the driver, so the two stay consistent. Every
 * other value, including the column class name, comes from the driver unchanged, and findColumn
 * throws UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Be used to adapt JRowDataMetaData of DbBuffer to JBDS's JRowDataMetaData
 */
public class RowDataMetaDataAdapter4DbBuffer implements JRowDataMetaData {
  // ============================================================
  //                        Constructors
  final ResultSetMetaData resultSetMetaData;

  public RowDataMetaDataAdapter4DbBuffer(ResultSetMetaData data) {
    // Stored without a null check, so a null argument fails with NullPointerException on the first
    // query.
    resultSetMetaData = data;
  }
  // ============================================================


  public int getColumnCount() throws DSException {
    try {
      return resultSetMetaData.getColumnCount();
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public boolean isCaseSensitive(int columnIndex) throws DSException {
    try {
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
      // Returns the JDBC nullability codes 0, 1 or 2 unchanged; they are not translated like the
      // type codes.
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
    // Only the SQLException from reading the JDBC code is caught. Any exception raised by
    // sqlTypeToType itself propagates unchanged.
    try {
      // Used to convert JDBC Types
      return SqlTypes.sqlTypeToType(resultSetMetaData.getColumnType(columnIndex));
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  public String getColumnTypeName(int columnIndex) throws DSException {
    // Built from the translated code, so the name follows the SqlTypes mapping and not the
    // driver's getColumnTypeName. A DSException from getColumnType propagates unchanged.
    return Types.getDataTypeName(getColumnType(columnIndex));
  }

  public String getColumnClassName(int columnIndex) throws DSException {
    try {
      // Comes straight from the driver, not from the translated type code.
      return resultSetMetaData.getColumnClassName(columnIndex);
    } catch (SQLException e) {
      throw new DSException(e.getMessage());
    }
  }
  //===================================================


  @Override
  public int findColumn(String columnName) throws DSException {
    // Name lookup throws UnsupportedOperationException here, whereas RowDataMetaDataAdapter throws
    // a plain RuntimeException.
    throw new UnsupportedOperationException();
  }
}
