/*
 * Holds one side of a join as rows in a DbBuffer, together with a current row and up to two column
 * positions used to compare rows against other Results. Subclasses fill columnDescs, tableName and
 * relatedTable first. createModel then builds the record model and buffer, and curRecord takes the
 * current record's value array. Rows are read with next(), or by absolute index through setCurrent
 * and getRecord, and getCmpCol and getCmpCol2 read the compare columns of the current row.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.log.JRLogger;
import jet.util.IntVector;

public abstract class Result {
 /*within java sql  DbValue <--> Object<--> JdbcValue 
      by the existing of DbBuffer
   */
  IntVector relatedTable;
  DbRecordModel model;
  DbBuffer buffer;
  ColumnDesc[] columnDescs;
  DbValue[] curRecord;
  String tableName;
  //col index to compare to other Results; -1 for not
  private int cmpColumn = -1, cmpColumn2 = -1;

  //int [] {bInMem,  bufSize, alpha}
  int[] bufferInfo = null;

  private static JRLogger logger = JRLogger.getLogger(Result.class.getName());

  /**
   * Converts each ColumnDesc to a DbColDesc in the same order, so model column i matches
   * columnDescs[i]. With no bufferInfo a default DbBuffer is built. Otherwise bufferInfo[0] == 1
   * gives the first flag and bufferInfo[1] and bufferInfo[2] are passed on as the remaining buffer
   * arguments.
   */
  protected DbRecordModel createModel(ColumnDesc[] cds) {
    int len = cds.length;
    DbColDesc[] dbColumnDescs = new DbColDesc[len];
    for (int i = 0; i < len; i++) {
      dbColumnDescs[i] = cds[i].createDbColDesc();
    }
    model = new DbRecordModel(dbColumnDescs, (Groupable) null);

    if (bufferInfo == null) {
      buffer = new DbBuffer(model);
    }
    else {
      buffer = new DbBuffer(bufferInfo[0] == 1, model, 0, bufferInfo[1],
                            bufferInfo[2]);
    }
    buffer.setNeedWaitFetch(false);
    // curRecord is only set here, so it stays null until createModel runs.
    curRecord = model.currentRecord.getValueArray();
    return model;
  }

  /**
   * Only takes effect if called before createModel, because the buffer is built there.
   */
  protected void setDbBufferInfo(int[] ii) {
    this.bufferInfo = ii;
  }

  protected ColumnDesc[] getColumnDescs() {
    return columnDescs;
  }

  protected void reStart() {
    buffer.restart();
  }

  protected int getCursor() {
    return buffer.getReadCursor();
  }

  /**
   * @return cur Record;
   */
  protected DbValue[] getCurRecord() {
    return curRecord;
  }

  protected void close() {
    buffer.finish();
  }

  /**
   * Leaves curRecord null, so getValue and the getCmpCol methods fail until next() assigns it
   * again.
   */
  protected void clear() {
    buffer.clearMem();
    model.clear();
    this.curRecord = null;
  }

  /**
   * Needs a prior setCmpColumn call; otherwise the index passed to getValue is -1.
   */
  protected DbValue getCmpCol() {
    return getValue(cmpColumn);
  }

  protected DbValue getCmpCol2() {
    return getValue(cmpColumn2);
  }

  /**
   * @param cd able to table.column.equals.
   * @return isFirst
   */
  protected boolean setCmpColumn(ColumnDesc cd) {
    int idx = indexOfColumn(columnDescs, cd);
    if (cmpColumn == -1) {
      cmpColumn = idx;
      return true;
    }
    cmpColumn2 = idx;
    return false;
  }

  /**
   * Matches table name and column name, both case-insensitively, and returns the first match or
   * -1. For example "T.a" matches a descriptor for "t.A".
   */
  static int indexOfColumn(ColumnDesc[] cds, ColumnDesc cd) {
    int len = cds.length;
    int idx = -1;
    for (int i = 0; i < len; i++) {
      if (cds[i].getTableName().equalsIgnoreCase(cd.getTableName())
          && cds[i].getColName().equalsIgnoreCase(cd.getColName())) {
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * Any SQLException from the buffer is treated as the end of the rows and yields false instead of
   * propagating.
   */
  protected boolean next() {
    Record cur;
    try {
      cur = model.currentRecord;
      buffer.nextRecord(cur);
      curRecord = cur.getValueArray();
    }
    catch (SQLException ex1) {
      return false;
    }
    return true;
  }

  protected DbValue getValue(int i) {
    return curRecord[i];
  }

  /**
   * Moves the model's current record to absolute row i through setCurrent and returns its values.
   */
  protected DbValue[] getRecord(int i) {
    setCurrent(i);
    return model.currentRecord.getValueArray();
  }

  protected void setCurrent(int i) {
    model.currentRecord.setRecordIndex(i);
    model.currentRecord.refresh(true);
  }

  protected IntVector getRelatedTable() {
    return relatedTable;
  }

  protected int size() {
    return buffer.countRecords();
  }

  /**
   * Gives the table name, the related tables, the size after " s:" and cmpColumn after " c:", and
   * appends cmpColumn2 only when it is set.
   */
  public String toString() {
    String s = tableName + getRelatedTable() +
        " s:" + size() + " c:" + cmpColumn;
    if (cmpColumn2 != -1) {
      s = s + " , " + cmpColumn2;
    }
    return s;
  }

  protected String debugStatus() {
    return tableName + " " + this.getCursor() +
        JRLogger.ary(" CRecord", curRecord);
  }

  /**
   * Takes a Result parameter, so it overloads rather than overrides Object.equals. Two Results
   * match when their table names are equal and either both buffers are null or the buffers are
   * equal.
   */
  public boolean equals(Result r) {
    boolean ret = r != null && tableName.equals(r.tableName);
    if (ret) {
      if (this.buffer != null && r.buffer != null) {
        ret = this.buffer.equals(r.buffer);
      }
      else if (this.buffer == null && r.buffer == null) {
        ret = true;
      }
      else {
        ret = false;
      }
    }
    return ret;
  }

  /**
   * Uses only tableName, which every equal pair shares, so the result is consistent with equals.
   */
  public int hashCode() {
    return tableName.hashCode();
  }

  public String debugBuffer() {
    if (this.buffer != null) {
      return " Buffer Info " +
          " End: " + this.buffer.getCurrentEnd() + " cursor: " +
          this.buffer.getReadCursor() +
          " finished: " + this.buffer.finished();
    }
    return " NULL buffer";
  }
}
