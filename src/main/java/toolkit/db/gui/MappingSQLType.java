/*
 * Translates between Java type names, java.sql.Types codes and short display type names such as
 * "String" or "Currency", and gives default column properties for each type. Name-to-code lookups
 * go through two Hashtables filled once in the static block. Code-to-name lookups are switch
 * statements that index strSQLType and iColProperty by fixed positions, so both arrays must keep
 * the order given by the int constants VARCHAR through UNKNOWN. mapColType first folds
 * driver-specific codes into standard ones, and mapSQLTypeToString and mapSQLTypeToInt convert
 * display names to codes and back, though not always to the same code.
 */
package toolkit.db.gui;

import java.util.Hashtable;

import jet.log.JRLogger;

public class MappingSQLType {

	/**
	 * Integer
	 */
	public static final String TYPE_INTEGER = "Integer";
	/**
	 * Number
	 */
	public static final String TYPE_NUMBER = "Number";
	/**
	 * String
	 */
	public static final String TYPE_STRING = "String";
	/**
	 * Decimal
	 */
	public static final String TYPE_DECIMAL = "Decimal";
	/**
	 * Currency
	 */
	public static final String TYPE_CURRENCY = "Currency";
	/**
	 * Boolean
	 */
	public static final String TYPE_BOOLEAN = "Boolean";
	/**
	 * Date
	 */
	public static final String TYPE_DATE = "Date";
	/**
	 * Time
	 */
	public static final String TYPE_TIME = "Time";
	/**
	 * DateTime
	 */
	public static final String TYPE_DATETIME = "DateTime";
	/**
	 * Binary
	 */
	public static final String TYPE_BINARY = "Binary";
	
	/**
	 * Pairs with java.sql.Types.NULL in both mapSQLTypeToString and mapSQLTypeToInt.
	 */
	public static final String TYPE_NULL = "Null";
	
	/**
	 * Position i of this array holds the name for index constant i below, for example 6 is "long"
	 * and BIGINT is 6, and mappingIntToSQLType reads it by literal index, so reordering entries
	 * changes every mapping.
	 */
	public static final String[] strSQLType = { "String",
		// 0
		"java.math.BigDecimal",
		// 1
		"boolean",
		// 2
		"byte",
		// 3
		"short",
		// 4
		"int",
		// 5
		"long",
		// 6
		"float",
		// 7
		"double",
		// 8
		"java.io.InputStream",
		// 9
		"java.sql.Date",
		// 10
		"java.sql.Time",
		// 11
		"java.sql.Timestamp"// 12

	};

	/**
	 * Keys are the thirteen names in strSQLType and values are java.sql.Types codes boxed as
	 * Integer; the static block below fills it before any method can run.
	 */
	static Hashtable sqlTypeByName = new Hashtable();

	public static final String strDefaultSQLType = "String";

	/**
	 * Each row holds the four values named in the header comment and follows the same index order
	 * as strSQLType, plus row 13 of zeros that getColumnProperty returns for codes it does not
	 * list.
	 */
	public static final int[][] iColProperty = {
		// maximum column
		// ,displaySize,precision,scale
		{ 254, 254, 0, 0 },// STRING
		{ 18, 20, 2, 10 },// BIGDECIMAL
		{ 1, 1, 0, 2 },// BOOLEAN
		{ 3, 1, 0, 10 },// BYTE
		{ 5, 2, 0, 10 },// SHORT
		{ 10, 4, 0, 10 },// INT
		{ 19, 8, 0, 10 },// LONG
		{ 7, 4, 2, 10 },// FLOAT
		{ 15, 8, 2, 10 },// DOUBLE
		{ -1, -1, 0, 0 },// StreamInpu
		{ 8, 8, 0, 0 },// DATE
		{ 16, 16, 0, 10 },// TIME
		{ 23, 16, 3, 10 },// TIMESTAMP
		{ 0, 0, 0, 0 }// INVALID

	};

	

	/**
	 * Only the thirteen names registered in the static block are valid; for any other name get
	 * returns null and the cast-and-unbox throws NullPointerException. For example "int" gives
	 * java.sql.Types.INTEGER, which is 4.
	 */
	public static int mappingSQLTypeToInt(String sqlType) {
		return ((Integer) sqlTypeByName.get(sqlType)).intValue();
	}

	static Hashtable nullableByName = new Hashtable();
	static {
		sqlTypeByName.put("boolean", new Integer(java.sql.Types.BIT));

		sqlTypeByName.put("byte", new Integer(java.sql.Types.TINYINT));
		sqlTypeByName.put("short", new Integer(java.sql.Types.SMALLINT));
		sqlTypeByName.put("int", new Integer(java.sql.Types.INTEGER));
		sqlTypeByName.put("long", new Integer(java.sql.Types.BIGINT));
		sqlTypeByName.put("float", new Integer(java.sql.Types.REAL));
		sqlTypeByName.put("double", new Integer(java.sql.Types.DOUBLE));
		sqlTypeByName.put("java.math.BigDecimal", new Integer(java.sql.Types.NUMERIC));
		sqlTypeByName.put("String", new Integer(java.sql.Types.VARCHAR));
		sqlTypeByName.put("java.sql.Date", new Integer(java.sql.Types.DATE));
		sqlTypeByName.put("java.sql.Time", new Integer(java.sql.Types.TIME));
		sqlTypeByName.put("java.sql.Timestamp", new Integer(
				java.sql.Types.TIMESTAMP));
		sqlTypeByName.put("java.io.InputStream", new Integer(java.sql.Types.LONGVARBINARY));

		nullableByName.put("NO_NULLS", new Integer(0));
		nullableByName.put("NULLABLE", new Integer(1));
		nullableByName.put("NULLABLE_UNKNOWN", new Integer(2));

	}

	/**
	 * The values 0, 1 and 2 are the positions of the same names in strNullable and match the
	 * ResultSetMetaData columnNoNulls, columnNullable and columnNullableUnknown constants; an
	 * unregistered name throws NullPointerException on unboxing.
	 */
	public static int mappingNullableType(String nullableType) {
		return ((Integer) nullableByName.get(nullableType)).intValue();
	}

	/**
	 * Reverses sqlTypeByName, with DECIMAL also mapped to "java.math.BigDecimal"; any unlisted
	 * code, such as CHAR or LONGVARCHAR, falls back to strDefaultSQLType.
	 */
	public static String mappingIntToSQLType(int sqlType) {
		String strType = strDefaultSQLType;

		switch (sqlType) {
		case java.sql.Types.BIGINT:
			strType = strSQLType[6];
			break;// long
		case java.sql.Types.BIT:
			strType = strSQLType[2];
			break;// boolean
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			strType = strSQLType[1];
			break;
		case java.sql.Types.TINYINT:
			strType = strSQLType[3];
			break;
		case java.sql.Types.INTEGER:
			strType = strSQLType[5];
			break;
		case java.sql.Types.DATE:
			strType = strSQLType[10];
			break;
		case java.sql.Types.TIME:
			strType = strSQLType[11];
			break;
		case java.sql.Types.TIMESTAMP:
			strType = strSQLType[12];
			break;
		case java.sql.Types.VARCHAR:
			strType = strSQLType[0];
			break;
		case java.sql.Types.LONGVARBINARY:
			strType = strSQLType[9];
			break;
		case java.sql.Types.REAL:
			strType = strSQLType[7];
			break;
		case java.sql.Types.DOUBLE:
			strType = strSQLType[8];
			break;
		case java.sql.Types.SMALLINT:
			strType = strSQLType[4];
			break;
		default :
			strType = strDefaultSQLType;
		}

		return strType;
	}

	/**
	 * Resolves the name to a code and then to a row, for example "double" becomes Types.DOUBLE and
	 * then row 8, {15, 8, 2, 10}.
	 */
	public static int[] getColumnProperty(String sqlType) {
		return getColumnProperty(mappingSQLTypeToInt(sqlType));
	}

	/**
	 * Codes not listed, including CHAR, FLOAT and BOOLEAN, get the all-zero row 13, so callers may
	 * want to pass codes through mapColType first.
	 */
	public static int[] getColumnProperty(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.BIGINT:
			return iColProperty[6];// long
		case java.sql.Types.INTEGER:
			return iColProperty[5];
		case java.sql.Types.BIT:
			return iColProperty[2];// boolean
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return iColProperty[1];
		case java.sql.Types.TINYINT:
			return iColProperty[3];
		case java.sql.Types.SMALLINT:
			return iColProperty[4];
		case java.sql.Types.DATE:
			return iColProperty[10];
		case java.sql.Types.TIME:
			return iColProperty[11];
		case java.sql.Types.TIMESTAMP:
			return iColProperty[12];
		case java.sql.Types.VARCHAR:
			return iColProperty[0];
		case java.sql.Types.LONGVARBINARY:
			return iColProperty[9];
		case java.sql.Types.REAL:
			return iColProperty[7];
		case java.sql.Types.DOUBLE:
			return iColProperty[8];

		default :
			return iColProperty[13];

		}

	}

	private static JRLogger logger = JRLogger.getLogger(MappingSQLType.class.getName());

	/**
	 * These are positions in strSQLType and iColProperty, not java.sql.Types codes, even though
	 * they share their names; the switches in this class therefore qualify java.sql.Types
	 * explicitly.
	 */
	public static final int VARCHAR = 0;

	public static final int NUMERIC = 1;

	public static final int BIT = 2;

	public static final int TINYINT = 3;

	public static final int SMALLINT = 4;

	public static final int INTEGER = 5;

	public static final int BIGINT = 6;

	public static final int REAL = 7;

	public static final int DOUBLE = 8;

	public static final int LONGVARBINARY = 9;

	public static final int DATE = 10;

	public static final int TIME = 11;

	public static final int TIMESTAMP = 12;

	public static final int UNKNOWN = 13;

	/**
	 * The position of each name equals the value mappingNullableType returns for it.
	 */
	public static final String[] strNullable = { "NO_NULLS",
	// 0
		"NULLABLE",
		// 1
		"NULLABLE_UNKNOWN"// 2

	};

	/**
	 * logType starts as the input, so every listed standard code and every unknown code comes back
	 * unchanged; unknown codes are only logged. Just the ODBC wide-character codes, the ODBC 2
	 * date codes and BOOLEAN are rewritten.
	 */
	public static final int mapColType(int sqlType) {
		int logType = -1;

		logType = sqlType;
		switch (sqlType) {
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR :
		case java.sql.Types.LONGVARCHAR:
			break;// strings
		case java.sql.Types.BIGINT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.DECIMAL:
			break;
		case java.sql.Types.NUMERIC:
			break;// numbers
		case java.sql.Types.BIT:
			break;
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
			break;
		case java.sql.Types.DATE:
			break;
		case java.sql.Types.TIME:
			break;
		case java.sql.Types.TIMESTAMP:
			break;
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.NULL:
		case java.sql.Types.ARRAY:
		case java.sql.Types.BLOB:
		case java.sql.Types.CLOB:
			break;
		case -10:// ODBC WLONGVARCHAR
			logType = java.sql.Types.LONGVARCHAR;
			break;
		case -9:// ODBC WVARCHAR
			logType = java.sql.Types.VARCHAR;
			break;
		case -8:// ODBC WCHAR
			logType = java.sql.Types.CHAR;
			break;
		// Adding 82 turns 9 into 91 (Types.DATE), 10 into 92 (Types.TIME) and 11 into 93
		// (Types.TIMESTAMP).
		case 9:
		case 10:
		case 11:
			// ODBC 2 date, time and timestamp codes
			logType = sqlType + 82;
			break;
		// Folded into BIT because the other switches in this class only handle BIT as the boolean
		// type.
		case java.sql.Types.BOOLEAN:
			logType = java.sql.Types.BIT;
			break;// boolean
		default :
			if (logger.isErrorEnabled()) {
				logger.error("MappingSQLType\n" + sqlType + " unknow type!");
			}

		}
		return logType;
	}

	/**
	 * All integer widths collapse to "Integer", DECIMAL and NUMERIC to "Currency", and floating
	 * types to "Number"; codes not listed, such as OTHER or BLOB, give an empty string.
	 */
	public static final String mapSQLTypeToString(int sqlType) {
		String strType = "";

		switch (sqlType) {
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
			strType = TYPE_STRING;
			break;// strings
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
			strType = TYPE_NUMBER;
			break;// floating numbers
		case java.sql.Types.DECIMAL :
		case java.sql.Types.NUMERIC :
			strType = TYPE_CURRENCY;
			break;// numbers
		case java.sql.Types.BIGINT :
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			strType = TYPE_INTEGER;
			break;
		case java.sql.Types.BIT:
			strType = TYPE_BOOLEAN;
			break;
		case java.sql.Types.DATE:
			strType = TYPE_DATE;
		    break;
		case java.sql.Types.TIME:
			strType = TYPE_TIME;
			break;
		case java.sql.Types.TIMESTAMP:
			strType = TYPE_DATETIME;
			break;
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			strType = TYPE_BINARY;
			break;

		case java.sql.Types.NULL:
			strType = TYPE_NULL;
			break;
		}
		return strType;
	}

	/**
	 * Compares by calling equals on the argument, so a null name throws NullPointerException; any
	 * name not matched, including TYPE_DECIMAL, yields Types.OTHER.
	 */
	public static final int mapSQLTypeToInt(String sqlType) {
		int iType = java.sql.Types.OTHER;

		if (sqlType.equals(TYPE_CURRENCY)) {
			iType =   java.sql.Types.DECIMAL;
		} else if (sqlType.equals(TYPE_NUMBER)) {
			iType =  java.sql.Types.DOUBLE;
		} else if (sqlType.equals(TYPE_STRING)) {
			// "String" maps to LONGVARCHAR, so a VARCHAR code sent through mapSQLTypeToString and
			// back here returns as LONGVARCHAR.
			iType =  java.sql.Types.LONGVARCHAR;
		} else if (sqlType.equals(TYPE_INTEGER)) {
			iType =  java.sql.Types.INTEGER;
		} else if (sqlType.equals(TYPE_BOOLEAN)) {
			iType =  java.sql.Types.BIT;
		}else if (sqlType.equals(TYPE_DATE)){
			iType =  java.sql.Types.DATE;
		} else if (sqlType.equals(TYPE_DATETIME)){
			iType =  java.sql.Types.TIMESTAMP;
		} else if (sqlType.equals(TYPE_TIME)){
			iType =  java.sql.Types.TIME;
		} else if(sqlType.equals(TYPE_BINARY)){
			iType =  java.sql.Types.LONGVARBINARY;
		} else if(sqlType.equals(TYPE_NULL)){
			iType =  java.sql.Types.NULL;
		}
		
		return iType;
	}
}
