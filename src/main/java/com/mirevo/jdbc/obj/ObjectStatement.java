/*
 * Runs a query described as selected columns per table, not as SQL text, over a stored list of
 * table definitions and a result-set class. Callers set parameters, formula, join, buffer and
 * where-filter state first, then call executeQuery(Vector). setJoinInfo splits equality joins into
 * joinList, which records one sort column per table, and otherJoins. executeQuery passes the
 * filter, sort column and selected columns to a copy of each table definition through
 * invokeFilter, and calls releaseJoins when a table cannot sort. It then creates the result set
 * reflectively, hands it the join, formula and buffer state if it is a JObjectResultSet, and wraps
 * it in ObjectResultSet.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.util.JRLog;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement implements ObjectStatementable {
    private static JRLogger logTag =
            JRLogger.getLogger(ObjectStatement.class.getName());

    /**
     * Definitions of all known tables, searched by table name in executeQuery.
     */
    private Vector tableDefinitions;
    private Class resultSetClass;
    /**
     * Maps a table name to the Vector of parameters given to that table's definition copy.
     */
    private Hashtable tableParameters;
    private transient Hashtable whereFilter; //simple filter
    /**
     * Table name to the single column that table must be ordered by, filled by setJoinInfo and
     * trimmed by releaseJoins.
     */
    private transient Hashtable sortColumns;
    /**
     * Joins whose column agrees with the recorded sort column of both tables.
     */
    private transient Vector joinList;
    /**
     * Every other equality join, including joins moved out of joinList by releaseJoins.
     */
    private transient Vector otherJoins;
    private transient Vector pendingJoins;

    private transient JetRptFormula formula = null;
    private transient JavaFormula errorFormula = null;
    private transient DbRecordModel recordModel = null;

    private transient int[] dbBufferInfo;

    public ObjectStatement() {
    }

    public ObjectStatement(Vector tableDefinitions, Class resultSetClass) {
        this.tableDefinitions = tableDefinitions;
        this.resultSetClass = resultSetClass;
    }

    public void close() throws SQLException {
        closed = true;
        tableDefinitions = null;
        resultSetClass = null;
        tableParameters = null;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // Plain SQL text is not accepted; queries go through executeQuery(Vector).
        throw new UnsupportedException();
    }

    public void setParameters(Hashtable parameters) {
        tableParameters = parameters;
    }

    /**
     * A null formula clears all three values together, so the error formula and record model are
     * only kept alongside a formula.
     */
    public void setFormulaWhereInfo(JetRptFormula formula,
                                    JavaFormula errFormula, DbRecordModel recordModel) {
        if (formula != null) {
            this.formula = formula;
            this.errorFormula = errFormula;
            this.recordModel = recordModel;
        } else {
            this.formula = null;
            this.errorFormula = null;
            this.recordModel = null;
        }
    }

    public void setJoinInfo(Vector joinInfo) {
        if (joinInfo == null)
            return;
        int size = joinInfo.size();
        sortColumns = new Hashtable(size);
        // Null only when there are no joins, in which case the loop below never runs.
        otherJoins = size > 0 ? new Vector(size - 1) : null;
        joinList = new Vector(size);
        for (int i = 0; i < size; i++) {
            PsqlJoin join = (PsqlJoin) joinInfo.elementAt(i);
            // SQL-92 outer joins and non-equality joins are dropped and reach neither list.
            if (join.isOuterJoin() && join.isSql92()) {
                continue;
            }
            if (!join.getOperator().equals("=")) {
                continue;
            }

            String fromTable = join.getTableFrom().name, fromColumn = join.getColumnFrom().
                    name, toTable = join.getTableTo().
                    name, toColumn = join.getColumnTo().name;
            String sort = null;
            boolean found = false;
//keep the join if its columns agree with the sort columns already recorded for both tables
            sort = (String) sortColumns.get(fromTable);
            String sort2 = (String) sortColumns.get(toTable);
            if (sort == null && sort2 == null) {
                sortColumns.put(fromTable, fromColumn);
                sortColumns.put(toTable, toColumn);
                found = true;
            } else if (sort2 == null && sort.equals(fromColumn)) {
                sortColumns.put(toTable, toColumn);
                found = true;
            } else if (sort == null && sort2.equals(toColumn)) {
                sortColumns.put(fromTable, fromColumn);
                found = true;
            }
            if (found) {
                joinList.addElement(join);
                continue;
            }
//compare the table pair with the kept joins
            PsqlJoin sj;
            found = true;
            for (int j = 0; j < joinList.size() && found; j++) {
                sj = (PsqlJoin) joinList.elementAt(j);
                // found turns false when a kept join links the same from and to tables and they
                // are not the same table; the loop then stops, so the join is added to
                // pendingJoins at most once.
                found = !(sj.getTableFrom().name.equals(fromTable) &&
                        sj.getTableTo().name.
                        equals(toTable) &&
                        (!sj.getTableFrom().name.equals(toTable) ||
                        !sj.getTableTo().name.equals(fromTable)));
                if (!found) {
                    if (pendingJoins == null)
                        pendingJoins = new Vector(6);
                    pendingJoins.addElement(join);
                }
            }
            if (found) {
                PsqlJoin sj2;
                for (int k = 0; (k < otherJoins.size()) && found; k++) {
                    sj2 = (PsqlJoin) otherJoins.elementAt(k);
                    found = !(sj2.getTableFrom().name.equals(fromTable) &&
                            sj2.getTableTo().name.
                            equals(toTable) &&
                            (!sj2.getTableFrom().name.equals(toTable) ||
                            !sj2.getTableTo().name.equals(fromTable)));
                }
            }
            // Whatever the scans decide, the join is appended to otherJoins.
            if (found) {
                otherJoins.addElement(join);
                continue;
            } else {
                otherJoins.addElement(join);
                continue;
            }
        }
    }

    public void setDbBufferInfo(int[] bufferInfo) {
        dbBufferInfo = bufferInfo;
    }

    public void setWhereFilter(Hashtable filter) {
        whereFilter = filter;
    }

    public ResultSet executeQuery(Vector selectedColumnsVector) throws
            SQLException {
        int size = selectedColumnsVector.size();
        Vector totalColumns = new Vector();
        for (int i = 0; i < size; i++) {
            DbTableLink table = (DbTableLink) selectedColumnsVector.elementAt(i);
            Vector columnsVector = table.getColumnsVector();
            String tableName = table.getTableName(false);
            // Vector.indexOf compares each stored definition, through equals, with one built from
            // the table name alone.
            int index = tableDefinitions.indexOf(new TableDefination(tableName));
            if (index < 0)
                throw new SQLException("no table " + tableName);
            // The filter calls below act on the deepDup result rather than on the stored
            // definition.
            TableDefination tableDefination = ( (TableDefination) tableDefinitions.
                                               elementAt(index)).
                deepDup();
            Vector paramsArray = null;
            paramsArray = ( (tableParameters == null) ? null :
                           (Vector) tableParameters.get(tableName));
            if (paramsArray != null)
                tableDefination.setTableParameters(paramsArray);
            int count = columnsVector.size();
            Vector cols = tableDefination.getColumns();
            for (int j = 0; j < count; j++) {
                String colName = (String) columnsVector.elementAt(j);
                ColumnDesc column = new ColumnDesc(colName);
                // Columns are collected in the order selected, table after table, which fixes the
                // column order of the result set.
                totalColumns.addElement(cols.elementAt(cols.indexOf(column)));
            }
            try {
                boolean selColAcess = false;
                if (tableDefination.supportTableFilter()) {
                    if (whereFilter != null) {
                        tableDefination.invokeFilter("setSimpleTableWhere",
                                (Object[]) whereFilter.get(tableName));
                    }
                    if (sortColumns != null && sortColumns.containsKey(tableName)) {
                        String sortColumn = (String) sortColumns.get(tableName);
                        // The check runs only at trace level 5 with Java assertions enabled; the
                        // sort column must be one of the selected columns.
                        if (JRLog.isTrace(5)) {
                            assert columnsVector.contains(sortColumn) : tableName +
                                    " order by :" + sortColumn +
                                    " which not in selected Column!!!";
                        }
                        boolean result1 = tableDefination.invokeFilter("setSortByColumn",
                                sortColumn);
                        // A table that refuses the sort cannot deliver rows in join order, so its
                        // joins are moved out of joinList.
                        if (!result1)
                            releaseJoins(tableName);
                    }
                    int count1 = columnsVector.size();
                    String[] selColNames = new String[count1];
                    for (int j = 0; j < count1; j++) {
                        selColNames[j] = (String) columnsVector.elementAt(j);
                    }
                    selColAcess = tableDefination.invokeFilter("setSelectedColumn",
                            selColNames);
                    // When the table accepts the selection, each column of the copy that was not
                    // collected is marked discarded.
                    if (selColNames.length > 0 && selColAcess) {
                        for (int j = 0; j < cols.size(); j++) {
                            ColumnDesc cd = (ColumnDesc) cols.elementAt(j);
                            cd.setDiscard(!totalColumns.contains(cd));
                        }
                    }
                } else {
                    // Without filter support the table cannot sort, so its ordered joins are
                    // released too.
                    releaseJoins(tableName);
                }
            } catch (ClassNotFoundException ex) {
                if (logTag.isErrorEnabled())
                    logTag.error("", ex);
                throw new SQLException(ex.getMessage());
            } catch (NoSuchMethodException ex) {
                if (logTag.isErrorEnabled())
                    logTag.error("", ex);
                throw new SQLException(ex.getMessage());
            } catch (IllegalAccessException ex) {
                if (logTag.isErrorEnabled())
                    logTag.error("", ex);
                throw new SQLException(ex.getMessage());
            } catch (InvocationTargetException ex) {
                if (logTag.isErrorEnabled())
                    logTag.error("", ex);
                throw new SQLException(ex.getMessage());
            } catch (InstantiationException ex) {
                if (logTag.isErrorEnabled())
                    logTag.error("", ex);
                throw new SQLException(ex.getMessage());
            }
        }

        ColumnDesc[] colDes = new ColumnDesc[totalColumns.size()];
        for (int i = 0; i < colDes.length; i++)
            colDes[i] = (ColumnDesc) totalColumns.elementAt(i);
        JResultSetable objRs;
        try {
            // resultSetClass must have a no-argument constructor and implement JResultSetable.
            objRs = (JResultSetable) resultSetClass.newInstance();

            if (objRs instanceof JObjectResultSet) {
                ( (JObjectResultSet) objRs).setDbBufferInfo(dbBufferInfo);
                ( (JObjectResultSet) objRs).setFormulaWhereInfo(formula,
                        errorFormula, recordModel);

                // Empty join lists are passed on as null.
                if (joinList != null && joinList.size() == 0)
                    joinList = null;
                if (otherJoins != null && otherJoins.size() == 0)
                    otherJoins = null;
                ( (JObjectResultSet) objRs).setJoinInfo(joinList, otherJoins,
                        pendingJoins);
            }
            objRs.init(colDes);
            result = new ObjectResultSet(objRs);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException(ex.getMessage());
        }
        return result;
    }

    /**
     * Drops the table's sort entry and moves every kept join that uses that table and column, on
     * either side, from joinList to otherJoins.
     */
    private void releaseJoins(String tableName) {
        String sortColumn = null;

        if (sortColumns != null && sortColumns.containsKey(tableName)) {
            sortColumn = (String) sortColumns.get(tableName);
        }
        if (sortColumn != null) {
            sortColumns.remove(tableName);
            for (int j = 0; j < joinList.size(); j++) {
                PsqlJoin tjoin2 = (PsqlJoin) joinList.elementAt(j);
                if (tableName.equals(tjoin2.getTableFrom().name) &&
                    sortColumn.equals(tjoin2.getColumnFrom().name)) {
                    joinList.remove(tjoin2);
                    otherJoins.addElement(tjoin2);
                    // Steps back after a removal, because the following element has shifted into
                    // the current index.
                    j--;
                    continue;
                }

                if (tableName.equals(tjoin2.getTableTo().name) &&
                    sortColumn.equals(tjoin2.getColumnTo().name)) {
                    joinList.remove(tjoin2);
                    otherJoins.addElement(tjoin2);
                    j--;
                }
            }
        }
    }

}
