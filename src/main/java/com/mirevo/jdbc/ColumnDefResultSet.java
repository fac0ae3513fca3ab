/*
 * Serves a table's column definitions as a result set in the JDBC getColumns layout, one row per
 * table column. The constructor takes the column Vector from a TableDefination and builds eighteen
 * result column descriptions from the static names and types, which also feed the JMetaData.
 * nextRecord then walks the columns with rowIndex, filling the caller's value array; positioned
 * reads through getRecord are not offered.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class ColumnDefResultSet implements JResultSetable {
	/**
	 * Constructor
	 * 
	 * @param tabDef
	 */
	public ColumnDefResultSet(TableDefination tabDef) {
		// tabDef must be non-null; nextRecord reads this Vector's elements as ColumnDesc, and a
		// null Vector gives size zero.
		tableColumns = tabDef.getColumns();
		buildColumnDescs();
		// Must come after buildColumnDescs, because JMetaData is built from colDescs, which is
		// still null before that call.
		metaData = new JMetaData(colDescs);
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#init(com.mirevo.jdbc.ColumnDesc[])
	 */
	public void init(ColumnDesc[] columns) throws SQLException {
		
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#getColDescs()
	 */
	public ColumnDesc[] getColDescs() throws SQLException {
		return colDescs;
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#getRecord(jet.connect.DbValue[], int)
	 */
	public void getRecord(DbValue[] vals, int pos) throws SQLException {
		// Rows are reachable only by forward iteration with nextRecord, so every positioned read
		// throws.
		throw new UnsupportedException();
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#nextRecord(jet.connect.DbValue[])
	 */
	public boolean nextRecord(DbValue[] vals) throws SQLException {
		// Once rowIndex reaches the column count the cursor is exhausted; with no columns the
		// first call already returns false.
		if (rowIndex >= size()) 
			return false;
		// vals must hold Db objects matching sqlTypes, for example a DbSmallInt at index 4, or the
		// casts throw ClassCastException; slots 7 and 12 to 17 keep whatever the caller put there.
		ColumnDesc desc = (ColumnDesc) tableColumns.elementAt(rowIndex);
		((DbChar) vals[0]).set("mirevo");
		((DbChar) vals[1]).set("object");
		((DbChar) vals[2]).set(desc.getTableName());
		((DbChar) vals[3]).set(desc.getColName());
		((DbSmallInt) vals[4]).set((short) desc.getSqlType());
		((DbChar) vals[5]).set(TypeTools.mapTypeToString(desc.getSqlType()));
		((DbInteger) vals[6]).set(desc.getPrecision());
		((DbInteger) vals[8]).set(desc.getScale());
		((DbInteger) vals[9]).set(10);
		((DbInteger) vals[10]).set(desc.isNullable());
		((DbChar) vals[11]).set("mirevo object column");
		// Advancing after the fill makes the next call read the following column; no method here
		// resets rowIndex, so the rows can be read once.
		rowIndex++;
		return true;
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#getMetaData()
	 */
	public JMetaData getMetaData() throws SQLException {
		return metaData;
	}

	/**
	 * @throws java.sql.SQLException
	 * 
	 * @see com.mirevo.jdbc.JResultSetable#size()
	 */
	public int size() throws SQLException {
		// Counts rows, not result columns: one per table column, zero when no Vector was supplied.
		int rows = 0;
		if (tableColumns != null) 
			rows = tableColumns.size();
		return rows;
	}

	/**
	 * Builds the descriptions of the result columns.
	 */
	private void buildColumnDescs() {
		colDescs = new ColumnDesc[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			// Only NUMERIC columns are flagged as currency; sqlTypes holds none, so every flag
			// ends up false.
			boolean currency = sqlTypes[i] == Types.NUMERIC;
			int precision = TypeTools.defaultPrecision(sqlTypes[i]);
			int scale = TypeTools.defaultScale(sqlTypes[i]);
			// Each description takes the default precision and scale for its type and is nullable,
			// under the table name sysTab.
			colDescs[i] = new ColumnDesc(columnNames[i], sqlTypes[i], precision, scale, DatabaseMetaData.columnNullable,
					currency, "mirevo", "object", "sysTab", false, false,
					false, true, false, true, false);
		}
	}

	/** columnNames of columns */
	private static final String columnNames[] = new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME",
			"DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE",
			"REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", 
			"ORDINAL_POSITION", "IS_NULLABLE" };

	/** sql types of columns */
	private static final int[] sqlTypes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.INTEGER, Types.SMALLINT, Types.INTEGER, Types.INTEGER,
			Types.INTEGER, Types.VARCHAR, Types.VARCHAR,
			Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR };

	/** column descriptions */
	private ColumnDesc[] colDescs;

	/** metadata of this record set */
	private JMetaData metaData;

	/** columns of table */
	private Vector tableColumns;

	/** cursor index pointer */
	private int rowIndex;
}
