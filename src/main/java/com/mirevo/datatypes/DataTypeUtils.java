/*
 * Maps java.sql.Types constants to display defaults: a horizontal alignment code, a vertical
 * alignment code and a sample format string. Each lookup is a switch with a final default, so any
 * int, listed or not, gets an answer. Three lists of Integer constants are built once when the
 * class loads: the SQL types offered as choices, the DatabaseMetaData nullability values, and two
 * ResultSetMetaData values for the currency choice. The getters hand out those same Vector
 * instances, so a change one caller makes to a list is seen by every other caller.
 */
package com.mirevo.datatypes;

import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

/**
 The DataTypeUtils class provides some functionality for working with data
 types. The data type constants can be found in the standard java.sql.Types
 interface.
  
 */
public class DataTypeUtils {
	/**
	 * Returns the default horizontal alignment of the given data type.
	 */
	public static int getDefaultHAlignment(int dataType) {
		// Numeric data gets alignment 1, everything else 0.

		switch (dataType) {
		// The result is 1 only for these nine numeric types; any type not named in either group,
		// such as BINARY, falls through to the final return of 0.
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
			return 1;

		// This group returns the same 0 as the default below, so adding a type here or taking one
		// out does not change any result.
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.BIT:
		case Types.DISTINCT:
		case Types.STRUCT:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF:
		case Types.DATALINK:
		case Types.BOOLEAN:
		case Types.OTHER:
			return 0;
		}

		// Otherwise, return 0
		return 0;
	}

	/**
	 * Returns the default vertical alignment of the given data type.
	 */
	public static int getDefaultVAlignment(int dataType) {
		// Vertical alignment of character data and numeric data is always 0.
		switch (dataType) {
		// Every case and the default return 0, so the result is 0 for any int; REAL and the binary
		// types reach 0 through the default.
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.BIT:
		case Types.DISTINCT:
		case Types.STRUCT:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF:
		case Types.DATALINK:
		case Types.BOOLEAN:
		case Types.OTHER:
			return 0;
		}

		// Otherwise, also return 0
		return 0;
	}
	
		/**
		 * Each case picks a fixed sample string for its type group; types with no case, such as
		 * OTHER, STRUCT or DISTINCT, keep the initial empty string rather than null.
		 */
		public static String getDefaultFormat(int jdbcDataType) {
			String s = "";
			switch (jdbcDataType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
				s = "XXXXXXXXX...";
				break;
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
				s = "#####";
				break;
			// FLOAT has its own case but yields the same text as the DECIMAL group below.
			case Types.FLOAT:
				s = "#,###.00";
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.REAL:
				s = "#,###.00";
				break;
			case Types.DATE:
				s = "MM/dd/yyyy";

				break;
			case Types.TIME:
				s = "hh:mm a";
				break;
			case Types.TIMESTAMP:
				s = "MM/dd/yyyy hh:mm:ss a";
				break;
			case Types.BIT:
				s = "True/False";
				break;
			case Types.BOOLEAN:
				s = "True/False";
				break;
			}
			return s;
		}

		/**
		 * Class-wide lists filled once by the static block below and returned directly by the
		 * getters, never copied.
		 */
		private static Vector SQL_TYPE_CHOICES = new Vector();
		private static Vector NULLABLE_CHOICES = new Vector();
		private static Vector IS_CURRENCY_CHOICES = new Vector();

		static {

			// SQL type constants
			SQL_TYPE_CHOICES.add(new Integer(Types.BIT));
			// A caller walking the vector sees these 23 types in exactly this insertion order,
			// which is not sorted by type code.
			SQL_TYPE_CHOICES.add(new Integer(Types.TINYINT));
			SQL_TYPE_CHOICES.add(new Integer(Types.BIGINT));

			SQL_TYPE_CHOICES.add(new Integer(Types.LONGVARBINARY));
			SQL_TYPE_CHOICES.add(new Integer(Types.VARBINARY));
			SQL_TYPE_CHOICES.add(new Integer(Types.BINARY));

			SQL_TYPE_CHOICES.add(new Integer(Types.LONGVARCHAR));
			SQL_TYPE_CHOICES.add(new Integer(Types.CHAR));
			SQL_TYPE_CHOICES.add(new Integer(Types.NUMERIC));

			SQL_TYPE_CHOICES.add(new Integer(Types.DECIMAL));
			SQL_TYPE_CHOICES.add(new Integer(Types.INTEGER));

			SQL_TYPE_CHOICES.add(new Integer(Types.SMALLINT));
			SQL_TYPE_CHOICES.add(new Integer(Types.FLOAT));
			SQL_TYPE_CHOICES.add(new Integer(Types.REAL));

			SQL_TYPE_CHOICES.add(new Integer(Types.DOUBLE));
			SQL_TYPE_CHOICES.add(new Integer(Types.VARCHAR));
			SQL_TYPE_CHOICES.add(new Integer(Types.BOOLEAN));

			SQL_TYPE_CHOICES.add(new Integer(Types.DATE));
			SQL_TYPE_CHOICES.add(new Integer(Types.TIME));
			SQL_TYPE_CHOICES.add(new Integer(Types.TIMESTAMP));

			SQL_TYPE_CHOICES.add(new Integer(Types.ARRAY));
			SQL_TYPE_CHOICES.add(new Integer(Types.BLOB));
			SQL_TYPE_CHOICES.add(new Integer(Types.CLOB));

			// SQL Nullability table
			NULLABLE_CHOICES.add(new Integer(DatabaseMetaData.columnNoNulls));
			// Three entries in this order: no nulls, nullable, unknown.
			NULLABLE_CHOICES.add(new Integer(DatabaseMetaData.columnNullable));
			NULLABLE_CHOICES
					.add(new Integer(DatabaseMetaData.columnNullableUnknown));

			// Only two entries, both taken from ResultSetMetaData.
			IS_CURRENCY_CHOICES.add(new Integer(ResultSetMetaData.columnNoNulls));
			IS_CURRENCY_CHOICES.add(new Integer(ResultSetMetaData.columnNullable));

		}

		/**
		 * Returns the shared vector itself, so adding or removing entries changes it for every
		 * later caller.
		 */
		public static Vector getSQLTypeChoiceVector() {
			return SQL_TYPE_CHOICES;
		}
		
		public static Vector getNullableChoiceVector() {
			return NULLABLE_CHOICES;
		}

		public static Vector getIsCurrencyChoiceVector() {
			return IS_CURRENCY_CHOICES;
		}

	}
