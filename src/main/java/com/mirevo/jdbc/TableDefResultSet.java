/*
 * Turns a Vector of TableDefination objects into the rows of a five-column table listing. The
 * constructor builds the column descriptors and metadata, and each nextRecord call writes the
 * definition at position into the caller's DbValue slots, then advances. Position is never reset,
 * so an instance yields its rows once.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;

/**
 * A list of all the object tables available in a given namespace.
 * Each object table is identified by object table name.
 *
 * Columns: TABLE_CAT String => catalog name, TABLE_SCHEM String =>
 * schema name, TABLE_NAME String => table name, TABLE_TYPE String =>
 * table type, REMARKS String => explanatory comment on the table.
 */
public class TableDefResultSet implements JResultSetable {

	/**
	 * A null Vector is accepted; size then reports 0 and nextRecord returns false at once.
	 */
	public TableDefResultSet(Vector defs) {

		definitions = defs;

		initColumns();

		metaData =  new JMetaData(columns);
	}

	/**
	 * Does nothing; the columns come from the constructor, not from cols.
	 */
	public void init(ColumnDesc[] cols) throws SQLException
	{
	}

	public ColumnDesc[] getColDescs() throws SQLException
	{
		return columns;
	}

	public void getRecord(DbValue[] values, int offset) throws SQLException {
	  throw new UnsupportedException();
	}

	public boolean nextRecord(DbValue[] values) throws SQLException {
	  DbChar cols;
		TableDefination tableDef;

		if (position < size()) {
		  tableDef = (TableDefination)definitions.elementAt(position);
			// Slots 0 to 4 must be DbChar objects in the order of columnNames; only the table name
			// in slot 2 differs from row to row.
			cols = (DbChar)values[0];
			cols.set("mirevo");

			cols = (DbChar)values[1];
			cols.set("object");

			cols = (DbChar)values[2];
	    cols.set(tableDef.getTableName());

			cols = (DbChar)values[3];
  	  cols.set("TABLE");

			cols = (DbChar)values[4];
  	  cols.set("mirevo object table");

			position++;

			return true;
		} else return false;
	}

	public JMetaData getMetaData() throws SQLException {
		return metaData;
	}

	public int size() throws SQLException {
		int size = 0;

		if (definitions != null) {
			size = definitions.size();
		}

		return size;
	}

	private void initColumns() {
		boolean assignNull;
		String attr;
		int precision;
		int scale;

		columns = new ColumnDesc[columnNames.length];
		for (int i=0;i<columnNames.length;i++) {

			attr = String.valueOf(columnTypes[i]);
			// Every entry of columnTypes is 12, so assignNull is false for all five columns; only
			// code 2 would set it.
			assignNull = (attr.equals("2"));
			precision = TypeTools.defaultPrecision(columnTypes[i]);
			scale = TypeTools.defaultScale(columnTypes[i]);
			columns[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale,
																	1,
																	assignNull,
																	"mirevo",
																	"object",
																	"sysTab",
																	false,
																	false,
																	false,
																	true,
																	false,
																	true,
																	false);
		}
	}

  private static final String[] columnNames = {"TABLE_CAT","TABLE_SCHEM","TABLE_NAME", "TABLE_TYPE" ,"REMARKS"};

	// java.sql.Types codes
	private static final int[] columnTypes = new int[] {12, 12, 12, 12, 12};

	private ColumnDesc[] columns;

	private JMetaData metaData;
	private Vector definitions;
	private int position = 0;
}
