/*
 * A Result for a single table whose rows come from a JIterator of objects. Each column value comes
 * from running that column's accessing path on the current object. initBuffer picks the mode.
 * Uncached mode keeps a standalone curRecord array and, while cmpOptimize is on, evaluates columns
 * only when they are read. Cached mode builds the DbBuffer model and appends every fetched row to
 * it. Once reStart drops the iterator, reads go through the inherited buffer methods.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

public class TableResult extends Result {
  private int tableIndex;
  private JIterator iterator;
  /**
   * The row count comes from the caller, and next() stops at this count rather than at the end of
   * the iterator.
   */
  private int size;
  private int cursor = 0;
  private int columnCount;
  private Object currentObject;
  private boolean cached = false;
  // when true, values are read from the current object only on access
  private boolean cmpOptimize = false;
  private static JRLogger logger = JRLogger.getLogger(TableResult.class.
      getName());

  /**
   * columns[0] supplies the table index and name, so the array must be non-empty.
   */
  public TableResult(ColumnDesc[] columns, int size, JIterator newIterator) {
    this.size = size;
    this.iterator = newIterator;
    ColumnDesc cd = columns[0];
    tableIndex = cd.getTableIndex();
    tableName = cd.getTableName();
    columnDescs = columns;
    columnCount = columns.length;
    this.tableIndex = tableIndex;
    relatedTable = new IntVector(1);
    relatedTable.addElement(tableIndex);
  }

  /**
   * Must run before next(). In cached mode createModel points curRecord at the model's current
   * record, so loadAllValues fills the very record that next() then adds to the buffer.
   */
  protected void initBuffer(boolean cached) {
    this.cached = cached;
    if (!cached) {
      curRecord = new DbValue[columnCount];
      for (int i = 0; i < columnCount; i++) {
        curRecord[i] = DbValue.makeDbValue(columnDescs[i].createDbColDesc());
      }
      cmpOptimize = true;
    }
    else {
      model = createModel(columnDescs);
      cmpOptimize = false;
    }
  }

  /**
   * Ignored in cached mode, where every row must be fully loaded before it is stored.
   */
  protected void setCmpOptimize(boolean b) {
    if (!cached) {
      cmpOptimize = b;
    }

  }

  /**
   * Uncached mode never creates a model or buffer, so there is nothing to clear.
   */
  protected void clear() {
    if (cached) {
      super.clear();
    }
  }

  /**
   * With an iterator, each call consumes one object until cursor reaches size. For example, with
   * size 3 three calls return true and the fourth returns false. With cmpOptimize off all columns
   * are evaluated at once.
   */
  protected boolean next() {
    if (iterator != null) {
      if (cursor < size) {
        currentObject = iterator.next();
        cursor++;

        if (!cmpOptimize) {
          loadAllValues();
          if (cached) {
            buffer.addRecord(model.currentRecord);
          }
        }
      }
      else {
        return false;
      }
    }
    else {
      return super.next();
    }
    return true;
  }

  /**
   * A failing column is logged and skipped, so its DbValue keeps whatever it held before.
   */
  private void loadAllValues() {
    for (int i = 0; i < columnCount; i++) {
      try {
        getValue(curRecord[i], i);
      }
      catch (SQLException ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    }

  }

  /**
   * In lazy mode this is the point where the whole row is evaluated.
   */
  protected DbValue[] getCurRecord() {
    if (iterator != null && cmpOptimize) {
      this.loadAllValues();
    }
    return super.getCurRecord();
  }

  /**
   * In lazy mode every call re-runs the accessing path on the current object, so repeated reads
   * repeat the work.
   */
  protected DbValue getValue(int i) {
    DbValue db = curRecord[i];
    if (iterator != null && cmpOptimize) {
      try {
        getValue(db, i);
      }
      catch (SQLException ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    }
    else {
      db = super.getValue(i);
    }
    return db;
  }

  /**
   * If the path's default values have a null first slot, the column index is stored there before
   * execution. Reflection failures are rethrown as SQLException with the same message.
   */
  private void getValue(DbValue dv, int i) throws SQLException {
    ColumnDesc cd = columnDescs[i];
    try {
      AbstractAccessingPath ap = cd.getAccessingPath();
      Object[] values = ap.getDefaultValues();
      if (values != null && values[0] == null) {
        values[0] = new Integer(i); //the index
        ap.setDefaultValues(values);
      }
      DataTools.setObject(dv, ap.deepExec(currentObject));
    }
    catch (NoSuchMethodException ex) {
      ex.printStackTrace();
      throw new SQLException(ex.getMessage());
    }
    catch (InvocationTargetException ex) {
      ex.printStackTrace();
      throw new SQLException(ex.getMessage());
    }
    catch (IllegalAccessException ex) {
      ex.printStackTrace();
      throw new SQLException(ex.getMessage());
    }
  }

  protected void setSize(int size) {
    this.size = size;
  }

  protected int getCursor() {
    if (iterator != null) {
      return cursor;
    }
    else {
      return super.getCursor();
    }
  }

  protected void close() {
    if (buffer != null) {
      buffer.finish();
    }
  }

  /**
   * Drops the iterator, so later next, getCursor and getValue calls use the inherited buffer
   * logic; cursor becomes -1.
   */
  protected void reStart() {
    if (iterator != null) {
      iterator = null;
      close();
      cursor = -1;

    }
    else {
      super.reStart();
    }
  }

  /**
   * Returns the count given by the caller, not the buffer's record count.
   */
  protected int size() {
    return size;
  }

  public String toString() {
    return super.toString() + (cached ? " Catched" : "");
  }

  protected String debugStatus() {
    return super.debugStatus() + " " + (iterator != null ? "iter" : "");
  }

  protected int getTableIndex() {
    return tableIndex;
  }
}
