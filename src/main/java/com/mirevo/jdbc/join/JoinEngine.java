/*
 * Joins two Result sides on one compare column each and collects matching record pairs into a
 * RelationResult. The constructor sets the compare columns, may swap the sides so the smaller one
 * is on the left, and maps optional reference columns to record positions in refIndexes. doJoin
 * then picks one strategy: a single-table scan when there is no right side, a sort-merge join when
 * orderJoin is set, and otherwise a hash join that indexes left rows in matchIndex. Every emitted
 * pair must also pass refCmpare, null keys never match, and clear releases the index and both
 * results before doJoin returns.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

public class JoinEngine {
  /**
   * True selects mergeJoin, which needs both sides ordered by their compare column; false selects
   * the hash join in append.
   */
  private boolean orderJoin;
  /**
   * Maps a key from keyOf to the left cursor positions that hold that key; built by append and
   * dropped by clear.
   */
  private Hashtable matchIndex;
  private Result leftResult, rightResult;

  /**
   * refIndexes[0] holds positions in the left record and refIndexes[1] positions in the right
   * record, paired entry by entry; stays null when the first table node has no reference columns.
   */
  private IntVector refIndexes[] = null;


  private static JRLogger log = JRLogger.getLogger(JoinEngine.class.getName());

  /**
   * tns[0] and tns[1] describe the left and right arguments in that order; all later work goes
   * through leftResult and rightResult, which may be swapped.
   */
  public JoinEngine(JoinNode cmpNode, Result left, Result right) {
    TableNode[] tns = cmpNode.getTableNode();
    orderJoin = cmpNode.orderJoin;
    left.setCmpColumn(tns[0].columnDesc); // left always exists
    // rightResult stays null when right has no compare column.
    boolean rightExist = right.setCmpColumn(tns[1].columnDesc);

    leftResult = left;
    rightResult = rightExist ? right : null;

    boolean swaped = false;
    // For example, a left side of 1000 rows and a right side of 10 rows become left 10 and right
    // 1000.
    if (cmpNode.preferSmaller && rightExist) {
      // Swap left, right.
      if (leftResult.size() > rightResult.size()) {
        swapSides();
        swaped = true;
      }
    }

    if (tns[0].getRefColumns() != null) {
      refIndexes = new IntVector[2];
      // After a swap the index lists swap too, so refIndexes[0] still refers to the record of
      // leftResult.
      if (!swaped) {
        refIndexes[0] = toColumnIndexes(left, tns[0].getRefColumns());
        refIndexes[1] = toColumnIndexes(right, tns[1].getRefColumns());
      }
      else if (right != null) {
        refIndexes[1] = toColumnIndexes(left, tns[0].getRefColumns());
        refIndexes[0] = toColumnIndexes(right, tns[1].getRefColumns());
      }
      else {
        refIndexes[0] = toColumnIndexes(left, tns[0].getRefColumns());
        refIndexes[1] = toColumnIndexes(left, tns[1].getRefColumns());
      }
    }

  }

  /**
   * Each entry is the position of the matching ColumnDesc in result.columnDescs, kept in the order
   * of columnDescs.
   */
  private IntVector toColumnIndexes(Result result, ColumnDesc[] columnDescs) {
    int size = columnDescs.length;
    IntVector indexes = new IntVector(size);
    for (int i = 0; i < size; i++) {
      indexes.addElement(Result.indexOfColumn(result.columnDescs, columnDescs[i]));
    }

    return indexes;
  }

  private void swapSides() {
    Result temp = rightResult;
    rightResult = leftResult;
    leftResult = temp;
  }

  public RelationResult doJoin() {
    RelationResult rs = new RelationResult(leftResult, rightResult);
    if (leftResult instanceof TableResult) {
      TableResult left = (TableResult) leftResult;
      left.initBuffer(true);
    }
   if (rightResult != null && rightResult instanceof TableResult) {
      TableResult right = (TableResult) rightResult;
      right.initBuffer(false);
    }
    if (rightResult != null) {
      if (!orderJoin)
        append(rs);
      else
        mergeJoin(rs);
    }
    else {
      scanLeftOnly(rs);
    }
    rs.close();
    clear();
    return rs;
  }

  /**
   * With no right side, a left row qualifies when its compare column equals its second compare
   * column and is not null; reference columns are then checked inside the same record.
   */
  private void scanLeftOnly(RelationResult joinResult) {
    while (leftResult.next()) {
      if (compare(leftResult.getCmpCol(), leftResult.getCmpCol2())) {
        DbValue[] result = leftResult.getCurRecord();
        if (refIndexes != null) {
          if (!refCmpare(result, null)) {
            continue;
          }
        }
        joinResult.addRecord(result, null);
      }
    }
  }

  private void emitPair(RelationResult rs) {
    DbValue[] leftVal = leftResult.getCurRecord();
    DbValue[] rightVal = rightResult.getCurRecord();
    if (refIndexes != null) {
      if (!refCmpare(leftVal, rightVal)) {
        return;
      }
    }
    rs.addRecord(leftVal, rightVal);
  }

  /**
   * Positions are passed to setCurrent one lower than the cursor value recorded by getCursor.
   */
  private void seekTo(Result rs, int index) {
    rs.setCurrent(index - 1);
  }

  /**
   * Walks both sorted sides once; leftStart and leftEnd bound the run of left cursors that matched
   * the current right key. When the right side moves to a repeated key, addElement replays that
   * run, so left keys 2,2 and right keys 2,2 give four pairs: two in the loop and two from the
   * replay.
   */
  private void mergeJoin(RelationResult rs) {
    DbValue rightCmp = null;
    int cmpResult = -2;
    boolean gotNext = false;
    leftResult.buffer.setNeedWaitFetch(true);
    rightResult.next();
    int leftStart = -1, leftEnd = -1, rightStart = -1;
    // gotNext keeps the current left row for another comparison after only the right side has
    // moved.
    while ( (gotNext || leftResult.next())) {
      cmpResult = leftResult.getCmpCol().compareTo(rightResult.getCmpCol());
      // Two nulls compare as equal, so the result is forced to -1 to keep nulls from joining and
      // to move past the null left row.
      if (cmpResult == 0 && leftResult.getCmpCol().isNull()) {
        cmpResult = -1;
      }
      gotNext = false;
      // Only -1, 0 and 1 select a branch; any other compareTo result matches no case and the left
      // side advances.
      switch (cmpResult) {
        case -1:
          leftStart = leftEnd = -1;
          gotNext = false;
          break;
        case 0:
          emitPair(rs);
          int current = leftResult.getCursor();
          if (leftStart == -1) {
            leftStart = current;
          }
          leftEnd = current;
          gotNext = false;
          break;
        case 1:
          gotNext = true;
          // The join ends as soon as the right side runs out.
          if (!rightResult.next()) {
            return;
          }
          if (leftEnd > -1)
            if (!addElement(leftStart, leftEnd, rightResult.getCmpCol(), rs)) {
              leftStart = leftEnd = -1;
            }
          break;
      }
    }
    // Once the left side runs out, the remaining right rows may still share the last matched key,
    // and each is paired with the last run.
    leftResult.reStart();
    DbValue rv = null;
    while (rightResult.next() && cmpResult == 0) {
      rv = rightResult.getCmpCol();
      addElement(leftStart, leftEnd, rv, rs);
    }
  }

  private void copyValues(DbValue[] src, DbValue[] target) {
    for (int i = 0; i < src.length; i++) {
      target[i] = (DbValue) src[i].clone();
    }
  }

  /**
   * Clones every value of the current left record first, because seekTo moves the cursor; the copy
   * is written back afterwards so the caller goes on with the left row it held. The loop stops at
   * the first mismatch, as sorted input keeps equal keys together, and the result tells whether
   * any pair was emitted.
   */
  private boolean addElement(int leftStart, int leftEnd, DbValue rightVal, RelationResult rs) {
    boolean added = false;
    DbValue[] backup = new DbValue[leftResult.curRecord.length];
    copyValues(leftResult.curRecord, backup);
    for (int i = leftStart; i <= leftEnd; i++) {
      seekTo(leftResult, i);
      if (leftResult.getCmpCol().compareTo(rightVal) == 0) {
        emitPair(rs);
        added = true;
      }
      else {
        break;
      }
    }
    copyValues(backup, leftResult.curRecord);
    return added;
  }

  /**
   * One pass over the left side indexes every non-null key by cursor and pairs each left row with
   * the first right row directly, so that row needs no lookup. After reStart, each further right
   * row finds its left rows through matchIndex and is paired with every one of them.
   */
  private void append(RelationResult rs) {
    matchIndex = new Hashtable();
    if (rightResult.next()) {
      DbValue rightCmp = rightResult.getCmpCol();
      while (leftResult.next()) {
        DbValue leftCmp = leftResult.getCmpCol();
        int row = leftResult.getCursor();
        if (!leftCmp.isNull())
          putIndex(leftCmp, row);
        if (compare(leftCmp, rightCmp)) {
          emitPair(rs);
        }
      }
      leftResult.reStart();
//    compare the rest;
      while (rightResult.next()) {
        DbValue right1 = rightResult.getCmpCol();
        IntVector matchs = right1.isNull() ? null : findMatch(right1);
        if (matchs != null) {
          for (int j = 0; j < matchs.size(); j++) {
            int row = matchs.elementAt(j);
            seekTo(leftResult, row);
            emitPair(rs);
          }
        }
      }
    }
  }

  /**
   * compare join reference columns.
   * @param left DbValue[]
   * @param right DbValue[]
   * @return boolean
   */
  protected boolean refCmpare(DbValue[] left, DbValue[] right) {
    // Compares the i-th left position with the i-th right position and stops at the first unequal
    // pair; rights needs at least as many entries as lefts. With right null, both positions are
    // read from left, which compares two columns of one record.
    IntVector lefts = refIndexes[0];
    IntVector rights = refIndexes[1];
    boolean equal = true;
    for (int i = 0; i < lefts.size() && equal; i++) {
      int leftIndex = lefts.elementAt(i);
      int rightIndex = rights.elementAt(i);
      DbValue rightv = right == null ? left[rightIndex] : right[rightIndex];
      equal = equal && compare(left[leftIndex], rightv);
    }
    return equal;
  }

  /**
   * Equal values count as a match only when the left one is not null, so null never joins null.
   */
  protected boolean compare(DbValue left, DbValue right) {
    int cmpResult = left.compareTo(right);
    return (cmpResult == 0) && !left.isNull();
  }

  protected IntVector findMatch(DbValue cmpCol) {
    Object key = keyOf(cmpCol);
    return (IntVector) matchIndex.get(key);
  }

  /**
   * A row already in the list for its key is not added twice; the list is put back under the same
   * key either way.
   */
  protected void putIndex(DbValue cmpCol, int row) {
    Object key = keyOf(cmpCol);
    IntCircle old = (IntCircle) matchIndex.get(key);
    if (old == null) {
      old = new IntCircle();
      old.addElement(row);
    }
    else {
      if (!old.contains(row)) {
        old.addElement(row);
      }
    }
    matchIndex.put(key, old);
  }

  /**
   * Turns each supported value into an object whose equals and hashCode agree for equal values, so
   * equal join keys land on one Hashtable entry. Any type not listed gives a null key, which
   * Hashtable rejects with a NullPointerException.
   */
  private Object keyOf(DbValue value) {
    Object key = null;
    switch (value.getColDesc().getSqlType()) {
      case Types.BIT: {
        DbBit val = (DbBit) value;
        key = new Boolean(val.value);
        break;
      }
      case Types.TINYINT: {
        DbTinyInt val = (DbTinyInt) value;
        key = new Integer(val.value);
        break;
      }
      case Types.SMALLINT: {
        DbSmallInt val = (DbSmallInt) value;
        key = new Integer(val.value);
        break;
      }
      case Types.INTEGER: {
        DbInteger val = (DbInteger) value;
        key = new Integer(val.value);
        break;
      }
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR: {
        DbChar val = (DbChar) value;
        // String keys rely on equals; decimal keys drop their trailing zeros, so 1.0 and 1.00
        // give one key.
        key = val.value;
        break;
      }
      case Types.BINARY:
      case Types.LONGVARBINARY: {
        DbBinary val = (DbBinary) value;
        key = val.value;
        break;
      }
      case Types.FLOAT:
      case Types.REAL: {
        DbReal val = (DbReal) value;
        key = new Float(val.value);
        break;
      }
      case Types.DOUBLE: {
        DbDouble val = (DbDouble) value;
        key = new Double(val.value);
        break;
      }
      case Types.BIGINT: {
        DbBigInt val = (DbBigInt) value;
        key = new Long(val.value);
        break;
      }
      case Types.DECIMAL:
      case Types.NUMERIC: {
        DbDecimal val = (DbDecimal) value;
        key = val.value.stripTrailingZeros();
        break;
      }
      case Types.DATE: {
        DbDate val = (DbDate) value;
        key = new Long(val.value);
        break;
      }
      case Types.TIME: {
        DbTime val = (DbTime) value;
        key = new Long(val.value);
        break;
      }
      case Types.TIMESTAMP: {
        DbTimestamp val = (DbTimestamp) value;
        key = new Long(val.value);
        break;
      }
      default:
        break;
    }

    return key;
  }

  protected void clear() {
    matchIndex = null;
    leftResult.clear();
    if (rightResult != null)
      rightResult.clear();
  }

  public String toString() {
    return "Join " + leftResult + " " + rightResult;
  }
}
