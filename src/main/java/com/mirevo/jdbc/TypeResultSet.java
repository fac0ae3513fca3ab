/*
 * Lists the Java types that object table columns support, as a result set with 18 described
 * columns. init must run first, since it builds the column descriptors and metadata that
 * getColDescs and getMetaData return. Each nextRecord call writes the type name and its SQL code
 * for the row at index into the caller's slots, then advances; the other 16 columns are never
 * written here. The row index is never reset, so an instance yields its 13 rows once.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;

import jet.connect.DbChar;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

/**
 * A list of the Java types supported for object table columns,
 * each given by its type name and its SQL data type.
 */
public class TypeResultSet implements JResultSetable {

	/**
	 * cols is ignored; the descriptors come only from the static tables below.
	 */
	public void init(ColumnDesc[] cols) throws SQLException
	{
		initColumns();

		metaData = new JMetaData(columns);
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

		if (index < size()) {
			// values[0] must be a DbChar and values[1] a DbSmallInt; slots from 2 on are left as
			// the caller set them.
			cols = (DbChar)values[0];
			cols.set(typeNames[index]);

			((DbSmallInt)values[1]).set((short)dataTypes[index]);

			index++;

			return true;
		} else return false;
	}

	public JMetaData getMetaData() throws SQLException {
		return metaData;
	}

	/**
	 * The row count is the fixed length of the static name table, independent of any query.
	 */
	public int size() throws SQLException {
		return typeNames.length;
	}

	private void initColumns() {
		boolean assignNull;
		String attr;
		int precision;
		int scale;

		columns = new ColumnDesc[columnNames.length];
		for (int i=0;i<columnNames.length;i++) {

			attr = String.valueOf(columnTypes[i]);
			// No entry of columnTypes is 2, so assignNull is false for all 18 columns.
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

	/**
	 * typeNames and dataTypes are read in step by the same index, so entry i of each forms row i;
	 * for example, index 10 pairs Date with 91.
	 */
	private static final String[] typeNames   = {"String","BigDecimal","boolean","byte","short","int","long","float","double","byte[]","Date","Time","Timestamp"};
	// java.sql.Types codes matching typeNames
	private static final int[]    dataTypes   = {12,
                                               2,
					                                     -7,
                                               -6,
                                               5,
                                               4,
                                               -5,
                                               7,
                                               8,
					                                     -4,
                                               91,
                                               92,
                                               93};


	/**
	 * initColumns sizes its loop by columnNames, so columnTypes must stay at least as long; both
	 * hold 18 entries, and the ith type describes the ith name.
	 */
	private static final String[] columnNames = new String[] {"TYPE_NAME",
                                                            "DATA_TYPE",
                                                            "PRECISION",
                                                            "LITERAL_PREFIX",
                                                            "LITERAL_SUFFIX",
                                                            "CREATE_PARAMS",
                                                            "NULLABLE",
                                                            "CASE_SENSITIVE",
                                                            "SEARCHABLE",
                                                            "UNSIGNED_ATTRIBUTE",
                                                            "FIXED_PREC_SCALE",
                                                            "AUTO_INCREMENT",
                                                            "LOCAL_TYPE_NAME",
                                                            "MINIMUM_SCALE",
                                                            "MAXIMUM_SCALE",
                                                            "SQL_DATA_TYPE",
                                                            "SQL_DATETIME_SUB",
                                                            "NUM_PREC_RADIX"};
	private static final int[] columnTypes = new int[] {12,
                                                      5,
                                                      4,
                                                      12,
                                                      12,
                                                      12,
                                                      5,
                                                      -7,
                                                      5,
                                                      -7,
                                                      -7,
                                                      -7,
                                                      12,
                                                      5,
                                                      5,
                                                      4,
                                                      4,
                                                      4};

	private ColumnDesc[] columns;

	private JMetaData metaData;

	/**
	 * Counts the rows already written; size fixes the end at typeNames.length, which is 13.
	 */
	private int index = 0;
}
