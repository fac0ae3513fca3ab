/*
 * Builds SELECT text for one table from filter settings received through the TableFilter calls.
 * setAllColumns must run first, since the other setters look names up in columnNames, without
 * regard to case, and write the matching entry of realNames, quoted by DbTools.quotedWhenNeed.
 * realNames takes columnNames when none was set. refreshSQL, getSQL and getWhereSQL then put the
 * stored select list, WHERE clause and ORDER BY column together.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.interfaces.query.SimpleTableWhere;
import com.mirevo.interfaces.query.TableFilter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import toolkit.db.DbTools;

public abstract class TableFilterImpl implements TableFilter {
	protected String[] realNames;
	protected String[] columnNames = null;
	protected String whereSQL = null;  //simpletablewhere
	protected String orderColumn = null;//SORTBYCOLUMN
	protected String selectedColumns = "*";//selected columns
	protected static final String STATEMENTH = "SELECT * FROM ";

	protected String refreshSelectSQL(String tabName) {
		return "select " + selectedColumns + " from " + DbTools.quotedWhenNeed(tabName);
	}

	protected String refreshSQL(String origSQL) {
		String sql = origSQL;
		if (selectedColumns != null) {
			// For example, "select * from Orders" with selected columns "a, b" becomes "SELECT a,
			// b FROM Orders". Text without "SELECT * FROM" is kept and only gets the clauses.
			int n = origSQL.toUpperCase().indexOf(STATEMENTH);
			if (n > -1) {
				String str = origSQL.substring(n + STATEMENTH.length());
				sql = "SELECT " + selectedColumns + " FROM " + DbTools.quotedWhenNeed(str);
			}
		}
		if (whereSQL != null) {
			sql += " WHERE " + whereSQL;
		}
		if (orderColumn != null) {
			sql += " ORDER BY " + orderColumn;
		}
		return sql;
	}

	protected String getWhereSQL() {
		String where = "";
		if (whereSQL != null) {
			where += " WHERE " + whereSQL;
		}
		if (orderColumn != null) {
			where += " ORDER BY " + orderColumn;
		}
		return where;
	}

	protected String getSQL(String tableName) {
		String sql = "select " + selectedColumns + " from " + tableName;
		if (whereSQL != null) {
			sql += " WHERE " + whereSQL;
		}
		if (orderColumn != null) {
			sql += " ORDER BY " + orderColumn;
		}
		return sql;
	}

	/**
	 * Gives, for each result column, its position in realNames, or -1 if absent; all entries stay
	 * zero when realNames is null.
	 */
	protected int[] getSelColIndex(ResultSetMetaData rsmd) throws java.sql.SQLException {
		if (rsmd == null) {
			return null;
		}
		int colCount = rsmd.getColumnCount();
		int[] selColIndex = new int[colCount];
		if (realNames == null) {
			return selColIndex;
		}
		for (int i = 0; i < colCount; i++) {
			selColIndex[i] = columnNames(rsmd.getColumnName(i + 1), realNames);
		}
		return selColIndex;
	}

	public boolean setSimpleTableWhere(SimpleTableWhere[] whereArray) {
		String where = "";
		if (whereArray != null) {
			for (int i = 0; i < whereArray.length; i++) {
				SimpleTableWhere w = whereArray[i];
				// The value is inserted as given, so a pair (Amount, >, 10) and (Region, =, 'W')
				// yields "Amount > 10 AND Region = 'W'".
				String str = append(w.getColumn()) + " " + w.getOperator() + " " + w.getValue();
				if (where.length() == 0) {
					where = str;
				} else {
					where = where + " AND " + str;
				}
			}
		}
		// A null or empty array leaves any earlier WHERE clause in place.
		if (where.length() > 0) {
			whereSQL = where;
		}

		return true;
	}

	public boolean setSelectedColumn(String[] columns) {
		String colStr = "";
		int n;
		for (int i = 0; i < columns.length; i++) {
			n = columnNames(columns[i], columnNames);
			String str = quotedRealName(n);
			if (colStr.length() == 0) {
				colStr = str;
			} else {
				colStr = colStr + ", " + str;
			}
		}
		if (colStr.length() > 0) {
			selectedColumns = colStr;
		}
		return true;
	}

	public boolean setSortByColumn(String column) {
		if (column != null) {
			orderColumn = quotedRealName(columnNames(column, columnNames));
		}
		return true;
	}

	public boolean setAllColumns(String[] allColumns) {
		columnNames = allColumns;
		if (realNames == null) {
			realNames = columnNames;
		}
		return true;
	}

	private String quotedRealName(int n) {
		return DbTools.quotedWhenNeed(realNames[n]);
	}

	private String append(String str) {
		return quotedRealName(columnNames(str, columnNames));
	}

	/**
	 * Returns the index of the first case-insensitive match, or -1.
	 */
	private int columnNames(String columnName, String[] columnNames) {
		int n = -1;
		for (int i = 0; i < columnNames.length && n == -1; i++) {
			if (columnNames[i].equalsIgnoreCase(columnName)) {
				n = i;
			}
		}
		return n;
	}
}
