package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.util.IntVector;

/**
 * The rows a join gives: each row holds the columns of the left result followed by those of the
 * right one (none when the join ran on the left result alone). The rows are kept in a buffer, so
 * the result can be read again and joined further.
 */
public class RelationResult extends Result {

  public RelationResult(Result left, Result right) {
    ColumnDesc[] lcols = left.getColumnDescs();
    // With no right result the rows hold only the left columns.
    ColumnDesc[] rcols = right == null ? new ColumnDesc[0] : right.getColumnDescs();
    columnDescs = new ColumnDesc[lcols.length + rcols.length];
    System.arraycopy(lcols, 0, columnDescs, 0, lcols.length);
    System.arraycopy(rcols, 0, columnDescs, lcols.length, rcols.length);
    // The related tables are the union of both sides without duplicates. The name joins both with
    // a comma, e.g. "A,B".
    relatedTable = new IntVector(2);
    addTables(left);
    tableName = left.tableName;
    if (right != null) {
      addTables(right);
      tableName = tableName + "," + right.tableName;
    }
    // Buffer info always comes from the left side.
    bufferInfo = left.bufferInfo;
    createModel(columnDescs);
  }

  private void addTables(Result r) {
    IntVector tables = r.getRelatedTable();
    for (int i = 0; tables != null && i < tables.size(); i++) {
      if (!relatedTable.contains(tables.elementAt(i))) {
        relatedTable.addElement(tables.elementAt(i));
      }
    }
  }

  /**
   * Adds a row of the values of left and right (may be null).
   */
  protected void addRecord(DbValue[] left, DbValue[] right) {
    DbValue[] values = model.currentRecord.getValueArray();
    int n = left.length;
    for (int i = 0; i < n; i++) {
      values[i].set(left[i]);
    }
    // Right values stop at the model width, so extra values are dropped and a null right adds only
    // the left ones. A left row wider than the model throws.
    for (int i = 0; right != null && i < right.length && n + i < values.length; i++) {
      values[n + i].set(right[i]);
    }
    buffer.addRecord(model.currentRecord);
  }

  /**
   * Tells whether the table of the index is one of the tables joined here.
   */
  protected boolean hasTable(int tableIndex) {
    return relatedTable.contains(tableIndex);
  }
}
