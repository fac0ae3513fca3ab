/*
 * Wraps one ColumnDesc, copying its table index, column index, table name and column name. It also
 * collects the ColumnDescs of other nodes that share its table index. addIfSameTable appends the
 * other node's column to a vector when the table indexes match. getRefColumns copies that vector
 * into an array on its first call and keeps it.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

import jet.log.JRLogger;

public class TableNode {
  int tableIndex = -1, columnIndex = -1;
  ColumnDesc columnDesc;
  String tableName, colName;
  ColumnDesc[] refColumns;
  private Vector refColumnList; //vector for those compNodes with same table with this
  private static JRLogger logger;

  /**
   * logger is static but is reassigned on every construction.
   */
  public TableNode(ColumnDesc cd) {
    logger = JRLogger.getLogger(TableNode.class.getName());
    tableIndex = cd.getTableIndex();
    columnIndex = cd.getColumnIndex();
    columnDesc = cd;
    tableName = cd.getTableName();
    colName = cd.getColName();
  }

  /**
   * The array is built once, so columns added after that first build are not reflected in it. It
   * returns null when nothing was ever added.
   */
  public ColumnDesc[] getRefColumns() {
    if (refColumns == null && refColumnList != null) {
      int size = refColumnList.size();
      refColumns = new ColumnDesc[size];
      for (int i = 0; i < size; i++) {
        refColumns[i] = (ColumnDesc) refColumnList.elementAt(i);
      }
    }
    return refColumns;
  }

  /**
   * @param tn TableNode
   */
  boolean hasSameTableIndex(TableNode tn) {
    return tableIndex == tn.tableIndex;
  }

  /**
   * Returns true only when the table indexes match; duplicate columns are appended again.
   */
  boolean addIfSameTable(TableNode tn) {
    if (this.hasSameTableIndex(tn)) {
      return addRefColumn(tn.columnDesc);
    }
    return false;
  }

  private boolean addRefColumn(ColumnDesc cd) {
    boolean ret = false;
    if (refColumnList == null) {
      refColumnList = new Vector(3);
      refColumnList.addElement(cd);
      ret = true;
    }
    else {
      refColumnList.addElement(cd);
      ret = true;
    }
    return ret;
  }

  public String toString() {
    return tableName + "." + colName + columnDesc.getSqlType();
  }

  public String debug() {
    String s = toString();
    if (refColumnList != null) {
      s += "refCols:" + refColumnList;
    }
    return s;
  }

  /**
   * Builds a fresh node from the same ColumnDesc without calling super.clone, so collected
   * reference columns are not carried over.
   */
  public Object clone() {
    return new TableNode(columnDesc);
  }
}
