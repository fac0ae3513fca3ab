package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.model.Table;
import com.mirevo.jdbc.obj.CCollection;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JObjectResultSet;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

/**
 * The result set of the object driver that joins its tables one pair at a time with JoinEngine:
 * each table is read into a TableResult, each equal join of two tables gives a RelationResult
 * that stands for both, and tables that no join links are combined as a cartesian product.
 * Joins on sorted tables (the first join vector) are merged, the others are hashed; a second
 * join between tables already paired adds a reference-column check to the first.
 */
public class JoinTableResultSet extends JObjectResultSet {
  private static JRLogger logger = JRLogger.getLogger(JoinTableResultSet.class.getName());

  private Result result;
  // index of each selected column in the columns of result
  private int[] columnMap;

  private JetRptFormula rptFormula;
  private JavaFormula javaFormula;
  private DbRecordModel filterModel;
  // filter column -> index in the columns of result
  private Hashtable filterColumns;
  /**
   * Index in the filter model of the column holding the formula's boolean; -1 means no filter
   * runs.
   */
  private int resultColumn = -1;

  /**
   * Groups the selected columns by table in order of first appearance. The table index is that
   * order, and the column index is the position within the table. A column equal to an earlier one
   * shares its index.
   */
  public void init(ColumnDesc[] descs) throws SQLException {
    this.descs = descs;
    meta = new JMetaData(descs);
    Vector names = new Vector();
    Hashtable columns = new Hashtable();
    for (int i = 0; i < descs.length; i++) {
      ColumnDesc desc = descs[i];
      desc.setTmpColumnIndex(i);
      String tableName = desc.getTableName();
      Vector cols = (Vector) columns.get(tableName);
      if (cols == null) {
        cols = new Vector();
        columns.put(tableName, cols);
        names.addElement(tableName);
      }
      desc.setTableIndex(names.indexOf(tableName));
      int index = cols.indexOf(desc);
      if (index == -1) {
        desc.setColumnIndex(cols.size());
        cols.addElement(desc);
      }
      else {
        desc.setColumnIndex(index);
      }
    }
    tSize = names.size();
    tableNames = new String[tSize];
    names.copyInto(tableNames);

    // Sorted joins go first, so their pairs get merge nodes. Later joins on a pair that already
    // has a node only add reference columns to it.
    Vector nodes = new Vector();
    addJoinNodes(nodes, vPsqlJoin, true, columns);
    addJoinNodes(nodes, vPsqlJoin2, false, columns);
    addJoinNodes(nodes, vPsqlJoin1d, false, columns);

    JoinVector results = new JoinVector(tSize);
    boolean empty = tSize == 0;
    for (int t = 0; t < tSize; t++) {
      Vector cols = (Vector) columns.get(tableNames[t]);
      ColumnDesc[] cds = new ColumnDesc[cols.size()];
      cols.copyInto(cds);
      // cds is never empty, since a table's vector is made only when a column is added. A path
      // giving neither kind of collection counts as an empty table.
      JCollection jcol = collectionOf(cds[0].getParent());
      int size = jcol == null ? 0 : jcol.size();
      if (size == 0) {
        empty = true;
      }
      TableResult tr = new TableResult(cds, size, jcol == null ? null : jcol.getIterator());
      tr.setDbBufferInfo(dbBufferInfo);
      results.addElement(tr);
    }
    // With an empty table no row can come out of a join or a product.
    if (empty) {
      bEnd = true;
      return;
    }

    // Each join replaces its two inputs by one RelationResult, so resultOf finds the combined
    // result for any later join on either table.
    for (int i = 0; i < nodes.size(); i++) {
      JoinNode node = (JoinNode) nodes.elementAt(i);
      int[] tables = node.getJoinTable();
      Result left = resultOf(results, tables[0]);
      Result right = resultOf(results, tables[1]);
      if (logger.isDebugEnabled()) {
        logger.debug("join " + node);
      }
      RelationResult rs = new JoinEngine(node, left, right).doJoin();
      results.removeElement(left);
      results.removeElement(right);
      results.addElement(rs);
    }

    // What remains are groups no join links; they are combined left to right as cartesian
    // products.
    result = (Result) results.elementAt(0);
    for (int i = 1; i < results.size(); i++) {
      result = product(result, (Result) results.elementAt(i));
    }
    // A lone table with no join or product is read once, like the right side of product.
    if (result instanceof TableResult) {
      ((TableResult) result).initBuffer(false);
    }

    ColumnDesc[] resultColumns = result.getColumnDescs();
    columnMap = new int[descs.length];
    for (int i = 0; i < descs.length; i++) {
      columnMap[i] = Result.indexOfColumn(resultColumns, descs[i]);
    }
    // Without both formula and model, filterColumns stays null and accepted lets every row
    // through.
    if (rptFormula != null && filterModel != null) {
      mapFilterColumns(resultColumns);
    }
  }

  /**
   * Makes the join nodes of the equal joins. A join whose two tables are paired already adds its
   * columns to that pair as reference columns.
   */
  private void addJoinNodes(Vector nodes, Vector joins, boolean order, Hashtable columns) {
    for (int i = 0; joins != null && i < joins.size(); i++) {
      PsqlJoin join = (PsqlJoin) joins.elementAt(i);
      if (join.getTableFrom() == null || join.getTableTo() == null
          || join.getColumnFrom() == null || join.getColumnTo() == null
          || !"=".equals(join.getOperator())) {
        continue;
      }
      ColumnDesc from = joinColumn(columns, join.getTableFrom().name, join.getColumnFrom().name);
      ColumnDesc to = joinColumn(columns, join.getTableTo().name, join.getColumnTo().name);
      if (from == null || to == null) {
        if (logger.isErrorEnabled()) {
          logger.error("join column not found: " + join);
        }
        continue;
      }
      // The order flag matters only for a new node; an existing node takes the relation whatever
      // the order.
      TableNode left = new TableNode(from), right = new TableNode(to);
      JoinNode node = null;
      for (int j = 0; j < nodes.size() && node == null; j++) {
        JoinNode n = (JoinNode) nodes.elementAt(j);
        if (n.isSameTables(left, right)) {
          node = n;
        }
      }
      if (node != null) {
        node.addRelation(left, right);
      }
      else {
        nodes.addElement(new JoinNode(left, right, order));
      }
    }
  }

  /**
   * The column of the table for a join: one of the selected columns, else the table's own
   * column, which is then read with the table's other columns.
   */
  private ColumnDesc joinColumn(Hashtable columns, String tableName, String colName) {
    // Table names match in any case. A table column added here gets no tmp index and no place in
    // columnMap, so it is read but never returned.
    Vector cols = null;
    String name = null;
    for (int i = 0; i < tableNames.length && cols == null; i++) {
      if (tableNames[i].equalsIgnoreCase(tableName)) {
        name = tableNames[i];
        cols = (Vector) columns.get(name);
      }
    }
    if (cols == null) {
      return null;
    }
    for (int i = 0; i < cols.size(); i++) {
      ColumnDesc cd = (ColumnDesc) cols.elementAt(i);
      if (cd.getColName().equalsIgnoreCase(colName)) {
        return cd;
      }
    }
    ColumnDesc first = (ColumnDesc) cols.elementAt(0);
    Table table = first.getParent();
    Vector all = table == null ? null : table.getColumns();
    for (int i = 0; all != null && i < all.size(); i++) {
      Object o = all.elementAt(i);
      if (o instanceof ColumnDesc && ((ColumnDesc) o).getColName().equalsIgnoreCase(colName)) {
        ColumnDesc cd = (ColumnDesc) o;
        cd.setTableIndex(first.getTableIndex());
        // Takes the next free index before the add, so the indices stay contiguous.
        cd.setColumnIndex(cols.size());
        cols.addElement(cd);
        return cd;
      }
    }
    return null;
  }

  /**
   * Returns null when no result covers the table.
   */
  private static Result resultOf(JoinVector results, int tableIndex) {
    for (int i = 0; i < results.size(); i++) {
      Result r = (Result) results.elementAt(i);
      if (r.getRelatedTable().contains(tableIndex)) {
        return r;
      }
    }
    return null;
  }

  /**
   * Every row of left with every row of right.
   */
  private static RelationResult product(Result left, Result right) {
    if (left instanceof TableResult) {
      ((TableResult) left).initBuffer(true);
    }
    if (right instanceof TableResult) {
      ((TableResult) right).initBuffer(false);
    }
    RelationResult rs = new RelationResult(left, right);
    boolean first = true;
    while (right.next()) {
      DbValue[] rightValues = right.getCurRecord();
      if (!first) {
        left.reStart();
      }
      first = false;
      while (left.next()) {
        rs.addRecord(left.getCurRecord(), rightValues);
      }
    }
    rs.close();
    left.clear();
    right.clear();
    return rs;
  }

  /**
   * The rows of the table: the object its accessing path gives, as a JCollection or a Collection;
   * null for another object.
   */
  private static JCollection collectionOf(Table table) throws SQLException {
    Object obj;
    try {
      obj = table.getDirectAccessingPath().exec();
    }
    catch (InvocationTargetException e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      throw new SQLException(e.getTargetException().getMessage());
    }
    catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      throw new SQLException(e.getMessage());
    }
    if (obj instanceof JCollection) {
      return (JCollection) obj;
    }
    if (obj instanceof Collection) {
      return new CCollection((Collection) obj);
    }
    return null;
  }

  /**
   * Maps the filter columns named TABLE_COLUMN to the columns of the result; the filter column
   * named after the formula holds its boolean result.
   */
  private void mapFilterColumns(ColumnDesc[] resultColumns) {
    // Real names TABLE_COLUMN match result columns in any case, and the first match wins. If
    // several columns carry the formula's name, the last one wins.
    String formulaColName = rptFormula.getColDesc().getColName();
    DbColDesc[] filterDescs = filterModel.getColDescs();
    filterColumns = new Hashtable();
    for (int i = 0; i < filterDescs.length; i++) {
      String colName = filterDescs[i].getRealColName();
      if (colName != null) {
        for (int j = 0; j < resultColumns.length; j++) {
          String name = resultColumns[j].getTableName() + "_" + resultColumns[j].getColName();
          if (colName.equalsIgnoreCase(name)) {
            filterColumns.put(new Integer(filterDescs[i].getColIndex()), new Integer(j));
            break;
          }
        }
      }
      else if (filterDescs[i].getColName() != null && filterDescs[i].getColName().equals(formulaColName)) {
        resultColumn = i;
      }
    }
  }

  /**
   * Copies each mapped value as a string into the filter record, then runs the formula.
   */
  private boolean accepted(DbValue[] values) {
    if (filterColumns == null || resultColumn == -1) {
      return true;
    }
    DbValue[] filterValues = filterModel.currentRecord.getValueArray();
    java.util.Enumeration keys = filterColumns.keys();
    while (keys.hasMoreElements()) {
      Integer key = (Integer) keys.nextElement();
      int index = ((Integer) filterColumns.get(key)).intValue();
      filterValues[key.intValue()].setValue(values[index].toString());
    }
    // Setting the record and running the formula share one lock, so another caller on the same
    // formula cannot swap the record between them.
    synchronized (javaFormula) {
      javaFormula.setRecord(filterModel.currentRecord);
      javaFormula.setAggObject(null);
      rptFormula.exec(javaFormula);
    }
    // The formula column must hold a DbBit, else this throws ClassCastException.
    return ((DbBit) filterValues[resultColumn]).get();
  }

  /**
   * Rejected rows are skipped, and iRecNum counts returned rows only. record needs at least one
   * value per selected column. Once the rows are done, bEnd stays set, so later calls never touch
   * the cleared result.
   */
  public boolean nextRecord(DbValue[] record) throws SQLException {
    if (bEnd) {
      return false;
    }
    while (result.next()) {
      DbValue[] values = result.getCurRecord();
      if (!accepted(values)) {
        continue;
      }
      for (int i = 0; i < columnMap.length; i++) {
        record[i].set(values[columnMap[i]]);
      }
      iRecNum++;
      return true;
    }
    bEnd = true;
    result.clear();
    return false;
  }

  protected void setFormulaWhereInfo(JetRptFormula rptFormula, JavaFormula javaFormula, DbRecordModel filterModel) {
    super.setFormulaWhereInfo(rptFormula, javaFormula, filterModel);
    this.rptFormula = rptFormula;
    this.javaFormula = javaFormula;
    this.filterModel = filterModel;
  }

  /**
   * Keeps the joins of sorted tables, the other equal joins and the joins left over between
   * tables already paired.
   */
  protected void setJoinInfo(Vector sortedJoins, Vector otherJoins, Vector pendingJoins) {
    super.setJoinInfo(sortedJoins, otherJoins, pendingJoins);
    // The pending joins are read in init as the third join list, after the sorted and the other
    // joins.
    vPsqlJoin1d = pendingJoins;
  }
}
