/*
 * Holds the integer type codes used across the API, most of them equal to the java.sql.Types value
 * of the same kind, plus four internal codes. Static methods normalise driver-reported codes, map
 * them to the internal codes and back, name and group types into families, pick the wider of two
 * numeric types, and report sizes. Other methods convert the Mirevo date and time wrappers to and
 * from java.util and java.sql values by copying milliseconds. The class has no mutable state;
 * besides debug logging, only the placeholder builder at the end reads outside input, namely the
 * clock and the connection's date formats.
 */
package com.mirevo.api.datatypes;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import jet.dataengine.util.DSLog;
import jet.universe.JetUConnection;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

public final class Types
{
	/**
	 * NULL and INVALID share code 0, so getDataTypeName reports 0 as "Null" and no method can tell
	 * the two apart.
	 */
	public static final int NULL		= 0;
	public static final int INVALID = 0;

	/**
	 * These codes reuse the java.sql.Types numbers, e.g. BYTE is TINYINT (-6), BOOLEAN is BIT (-7)
	 * and STRING is VARCHAR (12), so several conversions below return their input unchanged.
	 */
	public static final int BYTE = -6;
	/**
	 * Math.log is the natural logarithm, so this is ceil(ln 127) = 5; the same formula gives 11
	 * for short, 22 for int and 44 for long, while floatBits is ceil(24·ln 2) = 17 and doubleBits
	 * is ceil(53·ln 2) = 37.
	 */
	private static final int byteBits = (int) Math.ceil( Math.log( Byte.MAX_VALUE ) );
	public static final int SHORT = 5;
	private static final int shortBits = (int) Math.ceil( Math.log( Short.MAX_VALUE ) );
	public static final int INTEGER = 4;
	private static final int intBits = (int) Math.ceil( Math.log( Integer.MAX_VALUE ) );
	public static final int LONG = -5;
	private static final int longBits = (int) Math.ceil( Math.log( Long.MAX_VALUE ) );
	public static final int FLOAT = 6;
	private static final int floatBits = (int) Math.ceil( Math.log( Math.pow( 2, 24 ) ) );
	public static final double FLOAT_PRECISION_ERROR = 3.999999886872274E-9;

	public static final int DOUBLE = 8;
	private static final int doubleBits = (int) Math.ceil( Math.log( Math.pow( 2, 53 ) ) );
	public static final double DOUBLE_PRECISION_ERROR = 4E-16;
	public static final int BOOLEAN = -7;
	public static final int BIGDECIMAL = 3; //decimal, numeric
	public static final int STRING = 12;
	public static final int BYTES = -2; //binary
	public static final int CLOB = 2005;
	public static final int BLOB = 2004;

	/**
	 * RELATION, REFERENCE, CUSTOMER and UNKNOW take the four highest int values, so they differ
	 * from every other code here; typeToSQLType turns them into OTHER.
	 */
	public static final int RELATION = Integer.MAX_VALUE;
	public static final int DATE = 91;
	public static final int TIME = 92;
	public static final int TIMESTAMP = 93;
	public static final int ARRAY = 2003;
	public static final int REFERENCE = Integer.MAX_VALUE - 1;
	public static final int CUSTOMER = Integer.MAX_VALUE - 2;
	public static final int UNKNOW = Integer.MAX_VALUE - 3;

	// maps alternative character, date, time and bit codes to their standard java.sql.Types codes
	public static final int sqlTypeToSqlType( int sqlType )
	{
		// Codes not listed pass through unchanged. Example: 9 becomes 91 (DATE), 16 becomes -7
		// (BOOLEAN), and 12 stays 12.
		switch( sqlType )
		{
			case -10:
				return java.sql.Types.LONGVARCHAR;
			case -9:
				return java.sql.Types.VARCHAR;
			case -8:
				return java.sql.Types.CHAR;
			case 9:
				return Types.DATE;
			case 10:
				return Types.TIME;
			case 11:
				return Types.TIMESTAMP;
			case 16:
				return Types.BOOLEAN;
			default:
				return sqlType;
		}
	}

	public static final int sqlTypeToType( int sqlType )
	{
		// Folds driver codes into the smaller internal set: BIT and BOOLEAN both become -7,
		// DECIMAL and NUMERIC become BIGDECIMAL, REAL becomes FLOAT, and the three binary codes
		// become BYTES.
		switch( sqlType )
		{
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
				return Types.BOOLEAN;
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				return Types.BIGDECIMAL;
			case java.sql.Types.BIGINT:
				return Types.LONG;
			case Types.INTEGER:
				return Types.INTEGER;
			case java.sql.Types.TINYINT:
				return Types.BYTE;
			case java.sql.Types.SMALLINT:
				return Types.SHORT;
			case Types.FLOAT:
				return Types.FLOAT;
			case java.sql.Types.REAL:
				return Types.FLOAT;
			case Types.DOUBLE:
				return Types.DOUBLE;
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
			case -8:
				return Types.STRING;
			case -9:
				return Types.STRING;
			case -10:
				return Types.STRING;
			// The codes 9, 10 and 11 are accepted next to 91 to 93, so callers need not run
			// sqlTypeToSqlType first.
			case 9:
			case Types.DATE:
				return Types.DATE;
			case 10:
			case Types.TIME:
				return Types.TIME;
			case 11:
			case Types.TIMESTAMP:
				return Types.TIMESTAMP;
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return Types.BYTES;
			case Types.BLOB:
			    return Types.BLOB;
			case Types.CLOB:
				return Types.CLOB;
			case Types.ARRAY:
				return Types.ARRAY;

			case Types.NULL:
				return Types.NULL;
			default:
				// Unknown codes are not rejected: they are logged at debug level and returned as
				// is, so getDataTypeName would later throw on them.
				DSLog log = DSLog.getDSLog(Types.class.getName());
				if(log.isDebugEnabled())
				{
					log.debug("Con not mapping sql type " + sqlType + " to sql type!");
				}
				return sqlType;
		}
	}

	public static int typeToSQLType( int type )
	{
		// Reverses sqlTypeToType, but not as a round trip: CHAR comes back as VARCHAR, NUMERIC as
		// DECIMAL and VARBINARY as BINARY.
		switch( type )
		{
			case Types.BOOLEAN:
				return Types.BOOLEAN;
			case Types.BIGDECIMAL:
				return java.sql.Types.DECIMAL;
			case Types.LONG:
				return java.sql.Types.BIGINT;
			case Types.INTEGER:
				return Types.INTEGER;
			case Types.BYTE:
				return java.sql.Types.TINYINT;
			case Types.SHORT:
				return java.sql.Types.SMALLINT;
			case Types.FLOAT:
				return Types.FLOAT;
			case Types.DOUBLE:
				return Types.DOUBLE;
			case Types.STRING:
				return java.sql.Types.VARCHAR;
			case Types.DATE:
				return Types.DATE;
			case Types.TIME:
				return Types.TIME;
			case Types.TIMESTAMP:
				return Types.TIMESTAMP;
			case Types.BYTES:
				return java.sql.Types.BINARY;
			case Types.BLOB:
			    return Types.BLOB;
			case Types.CLOB:
				return Types.CLOB;

			case Types.NULL:
				return Types.NULL;
			case Types.ARRAY:
				return Types.ARRAY;
				
			// With assertions enabled these four codes throw AssertionError; otherwise they map to
			// OTHER.
			case Types.UNKNOW:
			case Types.RELATION:
			case Types.REFERENCE:
			case Types.CUSTOMER:
				assert false : "Unknow data type!";
				return java.sql.Types.OTHER;
			default:
				// Any other code throws RuntimeException, or AssertionError first when assertions
				// are enabled.
				assert false : "Unknow data type!";
				throw new RuntimeException( "Invalid data type : " + type );


		}
	}



	/**
	 * Accepts both 91 and 9, as sqlTypeToType does; isTime and isTimestamp follow the same
	 * pattern.
	 */
	public static boolean isDate( int type )
	{
		return (type == Types.DATE || type == 9 );
	}

	public static boolean isTime( int type )
	{
		return (type == Types.TIME || type == 10 );
	}

	public static boolean isTimestamp( int type )
	{
		return (type == Types.TIMESTAMP || type == 11 );
	}

	public static String getDataTypeName( int type )
	{
		// Names internal codes only: raw driver codes such as CHAR (1) or NUMERIC (2) reach the
		// default and throw, while sqlTypeToString handles those.
		switch( type )
		{
			case Types.BOOLEAN:
				return "Boolean";
			case Types.BIGDECIMAL:
				return "Decimal";
			// Every numeric size except INTEGER is reported as "Number".
			case Types.LONG:
				return "Number";
			case Types.INTEGER:
				return "Integer";
			case Types.BYTE:
				return "Number";
			case Types.SHORT:
				return "Number";
			case Types.FLOAT:
				return "Number";
			case Types.DOUBLE:
				return "Number";
			case Types.STRING:
				return "String";
			case Types.DATE:
				return "Date";
			case Types.TIME:
				return "Time";
			case Types.TIMESTAMP:
				return "DateTime";
			case Types.BYTES:
				return "Binary";
			case Types.BLOB:
			    return "BLOB";
			case Types.CLOB:
				return "CLOB";
			case Types.NULL:
				return "Null";
			case Types.ARRAY:
				return "ARRAY";
				
			case Types.UNKNOW:
				return "UNKNOW";
			case Types.RELATION:
				return "RELATION";
			case Types.REFERENCE:
				return "REFERENCE";
			case Types.CUSTOMER:
				return "CUSTOMER";
			default:
				throw new IllegalArgumentException( "Invalid data type : " + type );
		}
	}

	public static boolean isNumeric( int type )
	{
		switch( type )
		{
			case Types.BIGDECIMAL:
			case Types.LONG:
			case Types.INTEGER:
			case Types.BYTE:
			case Types.SHORT:
			case Types.FLOAT:
			case Types.DOUBLE:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isTimeType( int type )
	{
		switch( type )
		{
			// The first three cases fall through to the return, so all six codes yield true.
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			    
			case 9:
			case 10:
			case 11:
				return true;
			default:
				return false;
		}
	}

	public static boolean isBooleanType( int type )
	{
		switch( type )
		{
			case Types.BOOLEAN:
				return true;
			default:
				return false;
		}
	}

	public static boolean isIntType( int type )
	{
		switch( type )
		{
			case Types.BYTE:
			case Types.LONG:
			case Types.INTEGER:
			case Types.SHORT:
				return true;
			default:
				return false;
		}	
	}

	public static boolean isFloatType( int type )
	{
		switch( type )
		{
			case Types.FLOAT:
			case Types.DOUBLE:
			// BIGDECIMAL belongs to the float family and not the int family, so
			// isCompatible(BIGDECIMAL, DOUBLE) is true but isCompatible(BIGDECIMAL, LONG) is
			// false.
			case Types.BIGDECIMAL:
				return true;
			default:
				return false;
		}	

	}

	public static boolean isStringType( int type )
	{
		switch( type )
		{
			case Types.STRING:
				return true;
			default:
				return false;
		}	

	}

	/**
	 * True only when both codes fall in the same family. Example: (INTEGER, LONG) is true,
	 * (INTEGER, DOUBLE) is false, (DATE, 11) is true, and (NULL, NULL) is false because NULL
	 * belongs to no family.
	 */
	public static boolean isCompatible( int type, int type2 )
	{
		if( isStringType( type ) && isStringType( type2 ) )
			return true;

		if( isIntType( type ) && isIntType( type2 ) )
			return true;

		if( isFloatType( type ) && isFloatType( type2 ) )
			return true;

		if( isBooleanType( type ) && isBooleanType( type2 ) )
			return true;

		if( isTimeType( type ) && isTimeType( type2 ) )
			return true;
		return false;	
	}

	public static final String sqlTypeToString(int sqlType) {
		// Takes raw driver codes like sqlTypeToType, but returns "" instead of throwing for
		// anything unlisted, BLOB, CLOB and ARRAY included.
		switch (sqlType) {
			case Types.BOOLEAN:
				return "Boolean";
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				return "Decimal";
			case java.sql.Types.BIGINT:
				return "Number";
			case Types.INTEGER:
				return "Integer";
			case java.sql.Types.TINYINT:
				return "Number";
			case java.sql.Types.SMALLINT:
				return "Number";
			case Types.FLOAT:
			case java.sql.Types.REAL:
				return "Number";
			case Types.DOUBLE:
				return "Number";
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
			case -10:
			case -9:
			case -8:
				return "String";
			case Types.DATE:
			case 9:
				return "Date";
			case Types.TIME:
			case 10:
			    return "Time";
			case Types.TIMESTAMP:
			case 11:
				return "DateTime";
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return "Binary";
			case Types.NULL:
				return "Null";
		}
		return "";
	}

	public static int sqlIsNullableToType( int value ) {
		// ResultSetMetaData defines columnNoNulls, columnNullable and columnNullableUnknown as 0,
		// 1 and 2, so each accepted value maps to itself and any other throws.
		switch (value) {
			case 0:
				return ResultSetMetaData.columnNoNulls;
			case 1:
				return ResultSetMetaData.columnNullable;
			case 2:
				return ResultSetMetaData.columnNullableUnknown;
			default:
				throw new RuntimeException( "Invalid column state convertion" );
		}
	}

	/**
	 * Same mapping as sqlIsNullableToType.
	 */
	public static int typeIsNullableToSql( int value ) {
		switch (value) {
			case 0:
				return ResultSetMetaData.columnNoNulls;
			case 1:
				return ResultSetMetaData.columnNullable;
			case 2:
				return ResultSetMetaData.columnNullableUnknown;
			default:
				throw new RuntimeException( "Invalid column state convertion" );
		}
	}

	public static MirevoDate getMirevoDate ( java.util.Date date ) 
	{
		// Carries over the millisecond value; a null argument throws NullPointerException at
		// getTime.
		return new MirevoDate( date.getTime() );
	}
	public static MirevoTime getMirevoTime ( java.util.Date date ) 
	{
		return new MirevoTime( date.getTime() );
	}
	public static MirevoTimeStamp getMirevoTimeStamp ( java.util.Date date ) 
	{
		return new MirevoTimeStamp( date.getTime() );
	}
	/**
	 * Each getSQLDate overload returns a plain java.util.Date holding the wrapper's milliseconds.
	 */
	public static java.util.Date getSQLDate ( MirevoDate date ) 
	{
		return new java.util.Date( date.getTime() );
	}
	public static java.util.Date getSQLDate ( MirevoTime time ) 
	{
		return new java.util.Date( time.getTime() );
	}
	public static java.util.Date getSQLDate ( MirevoTimeStamp ts ) 
	{
		return new java.util.Date( ts.getTime() );
	}


	/**
	 * The getSQLTime and getSQLTimestamp overloads copy the whole millisecond count from any
	 * wrapper, clearing neither the date nor the time part.
	 */
	public static java.sql.Time getSQLTime ( MirevoDate date ) 
	{
		return new java.sql.Time( date.getTime() );
	}
	public static java.sql.Time getSQLTime ( MirevoTime time ) 
	{
		return new java.sql.Time( time.getTime() );
	}
	public static java.sql.Time getSQLTime ( MirevoTimeStamp ts ) 
	{
		return new java.sql.Time( ts.getTime() );
	}

	public static java.sql.Timestamp getSQLTimestamp ( MirevoDate date ) 
	{
		return new java.sql.Timestamp( date.getTime() );
	}
	public static java.sql.Timestamp getSQLTimestamp ( MirevoTime time ) 
	{
		return new java.sql.Timestamp( time.getTime() );
	}
	public static java.sql.Timestamp getSQLTimestamp ( MirevoTimeStamp ts ) 
	{
		return new java.sql.Timestamp( ts.getTime() );
	}
	
	/**
	 * Returns the wider of two numeric codes in the order BYTE < SHORT < INTEGER < LONG < FLOAT <
	 * DOUBLE < BIGDECIMAL: each case breaks to return type when type1 is narrower, else returns
	 * type1. Example: (SHORT, LONG) returns LONG, (DOUBLE, INTEGER) breaks and returns DOUBLE.
	 */
	public static int getCompatibleNumaricType(int type, int type1)
	{
		if(isNumeric( type ) && isNumeric( type1 ))
		{
			if(type == type1)
				return type;
			
			switch( type)
			{
				case BIGDECIMAL:
					if(type1 == BYTE || type1 == SHORT || type1 == INTEGER || type1 == LONG || type1 == FLOAT || type1 == DOUBLE)
						break;
					return type1;
				// BYTE is the narrowest type, so any other numeric type wins.
				case BYTE:
					return type1;
				case SHORT:
					if(type1 == BYTE)
						break;
					return type1;
				case INTEGER:
					if(type1 == BYTE || type1 == SHORT)
						break;
					return type1;
				case LONG:
					if(type1 == BYTE || type1 == SHORT || type1 == INTEGER)
						break;
					return type1;
				case FLOAT:
					if(type1 == BYTE || type1 == SHORT || type1 == INTEGER || type1 == LONG)
						break;
					return type1;
				case DOUBLE:
					if(type1 == BYTE || type1 == SHORT || type1 == INTEGER || type1 == LONG || type1 == FLOAT)
						break;
					return type1;
				default:
					return type;
			}
			return type;
		}
		// A non-numeric argument, NULL included, throws.
		throw new RuntimeException( "Invalid type, must be numaric" );
	}
	
	/**
	 * Integer and floating types return the logarithm-based counts above, e.g. INTEGER 22 and
	 * DOUBLE 37; BIGDECIMAL is fixed at 19, STRING at 8096 and the date types at 8. Unknown codes
	 * return 0 unless assertions are enabled.
	 */
	public static int getMaxPrecision( int type )
	{
		switch( type )
		{	
			case BIGDECIMAL:
				return 19;
			case BOOLEAN:
				return 1;
			case INTEGER:
				return intBits;
			case BYTES:
			case UNKNOW:
			case RELATION:
			case REFERENCE:
			case CUSTOMER:
				return 0;
			case STRING:
				return 8096;
			case TIMESTAMP:
			case TIME:
			case DATE:
				return 8;
			case BYTE:
				return byteBits;
			case SHORT:
				return shortBits;
			case LONG:
				return longBits;
			case FLOAT:
				return floatBits;
			case DOUBLE:
				return doubleBits;
			case NULL:
				return 0;
			case CLOB:
				return 0;
			case BLOB:
				return 0;
			case ARRAY:
				return 0;
			default :
				assert false : "not support dataType: " + type;
				return 0;
		}
	}

	/**
	 * Gives the fixed byte size of a value; types without one, BIGDECIMAL and STRING included,
	 * report 0.
	 */
	public static int dataLength( int type )
	{
		switch( type )
		{	
			case BIGDECIMAL:
				return 0;
			case BOOLEAN:
				return 1;
			case INTEGER:
				return 4;
			case BYTES:
			case UNKNOW:
			case RELATION:
			case REFERENCE:
			case CUSTOMER:
			case STRING:
				return 0;
			case TIMESTAMP:
			case TIME:
			case DATE:
				return 8;
			case BYTE:
				return 1;
			case SHORT:
				return 2;
			case LONG:
				return 8;
			case FLOAT:
				return 4;
			case DOUBLE:
				return 8;
			case NULL:
			case CLOB:
			case BLOB:
			case ARRAY:
				return 0;
			default :
				assert false : "not support dataType: " + type;
				return 0;
		}
	}

	/**
	 * Differs from dataLength: TIMESTAMP is 12 instead of 8, and CLOB and BLOB are 8 instead of 0.
	 */
	public static int swapDataLength( int type )
	{
		switch( type )
		{	
			case BIGDECIMAL:
			case BYTES:
			case UNKNOW:
			case RELATION:
			case REFERENCE:
			case CUSTOMER:
			case STRING:
			case NULL:
			case ARRAY:
				return 0;
			case TIME :
				return 8;
			case TIMESTAMP:
				return 12;
			case DATE:
				return 8;
			case BOOLEAN:
			case BYTE:
				return 1;
			case SHORT:
				return 2;
			case INTEGER:
				return 4;
			case LONG:
				return 8;
			case FLOAT:
				return 4;
			case DOUBLE:
				return 8;
			case CLOB:
			case BLOB:
				return 8;
			default :
				assert false : "not support dataType: " + type;
				return 0;
		}
	}

	
	/**
	 * Returns a one-element parenthesised list for the type: "(1)" for numeric and boolean, "('')"
	 * for strings, the current moment for time types, and "" for anything else.
	 */
	public static String getMutiValueParameterNullStringValue(JetUConnection conn, int type, JetUUniverse universe, JetUSupportInfo info)
	{
		if(isNumeric( type ))
			return "(1)";
		else if(isStringType( type ))
			return "('')";
		else if(isTimeType( type ))
		{
			// Reads the clock, so the result changes from call to call; the pattern comes from the
			// connection by exact kind, and 9, 10 and 11 are covered through isDate, isTime and
			// isTimestamp.
			java.util.Date date = new java.util.Date();
			String format = null;
			if(isDate( type ))
				format = conn.getDateFormat();
			else if(isTime( type ))
				format = conn.getTimeFormat();
			else if(isTimestamp( type ))
				format = conn.getTimestampFormat();
			DateFormat dFormat = new SimpleDateFormat(format);
			String dateStr = dFormat.format( date );
			// The formatted text goes through RptPsqlQuery.convertDateString with the universe,
			// connection and support info before it is wrapped in parentheses.
			return new StringBuffer().append("(").append(RptPsqlQuery.convertDateString( dateStr, universe, conn, info )).append(")").toString();
		}
		else if(isBoolean( type ))
			return "(1)";
		else
			return "";
	}

	/**
	 * True only for -7; the code 16, which sqlTypeToType maps to BOOLEAN, is not accepted here.
	 */
	private static boolean isBoolean( int type )
	{
		return type == BOOLEAN  || type == BOOLEAN;
	}
}
