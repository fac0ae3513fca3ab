/*
 * Static lookups between JDBC type codes, type names and nullability labels, kept on a JTable
 * subclass that adds no table behaviour of its own. Each lookup scans its array from the end and
 * falls back to a default when nothing matches.
 */
package com.mirevo.jdbc.model.wizard;

import java.sql.Types;

import javax.swing.JTable;

public class TestTable extends JTable {
	private static final long serialVersionUID = -2930744140214819547L;
	/**
	 * Parallel to TYPES: index i in both arrays must name the same type.
	 */
	public final static int[] SQLTYPES = { Types.BIT, Types.TINYINT,
			Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT,
			Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR,
			Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME,
			Types.TIMESTAMP };

	public final static String[] TYPES = { "BIT", "TINYINT", "SMALLINT",
			"INTEGER", "BIGINT", "FLOAT", "REAL", "DOUBLE", "NUMERIC",
			"DECIMAL", "CHAR", "VARCHAR", "LONGVARCHAR", "DATE", "TIME",
			"TIMESTAMP" };

	public final static String[] NULLABLE = { "No Nulls", "Nullable",
			"Nullable Unknown" };

	public final static int getSQLType(final String str) {
		int i = TYPES.length;

		while (--i >= 0) {
			if (TYPES[i].equals(str)) {
				return SQLTYPES[i];
			}
		}

		return Types.VARCHAR;
	};

	/**
	 * The returned index matches the JDBC nullability codes: 0 no nulls, 1 nullable, 2 unknown.
	 */
	public final static int getNullable(final String str) {
		int i = NULLABLE.length;

		while (--i >= 0) {
			if (NULLABLE[i].equals(str)) {
				return i;
			}
		}

		// unknown names default to "Nullable"
		return 1;
	}

	public final static String getSQLTypeName(final int i) {
		int j = SQLTYPES.length;

		while (--j >= 0) {
			if (SQLTYPES[j] == i) {
				return TYPES[j];
			}
		}

		return "VARCHAR";
	};
}
