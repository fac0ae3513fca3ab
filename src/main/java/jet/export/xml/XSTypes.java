/*
 * Converts between java.sql.Types codes and XML Schema simple type names. SQLTYPES and XSDTYPES
 * are parallel arrays, where each index pairs a schema name with a SQL code. getType maps SQL
 * codes to schema names. getSQLType maps schema names back through the arrays. forPropType gives a
 * coarser schema type for property codes.
 */
package jet.export.xml;

import java.sql.Types;

/**
 * Maps between SQL type codes and XML Schema simple types.
 */
public class XSTypes {
    public static int STRINGTYPE = 1;

    final public static int NULLTYPE = 0;
    public static final String COLOR = "hexBinary";
    /**
     * Must stay the same length and order as XSDTYPES, because getSQLType reads both with the same
     * index.
     */
    final static public int SQLTYPES[] =
    	{
    	    Types.BIT ,
    	    Types.INTEGER ,
    	    Types.SMALLINT ,
    	    Types.TINYINT ,
    	    Types.INTEGER ,
    	    Types.INTEGER ,
    	    Types.INTEGER ,
    	    Types.INTEGER ,
    	    Types.BIGINT ,
    	    Types.BIGINT ,
    	    Types.BIGINT ,
    	    Types.INTEGER ,
    	    Types.SMALLINT ,
    	    Types.INTEGER ,

    	    Types.FLOAT ,
    	    Types.DOUBLE ,
    	    Types.DECIMAL ,

    	    Types.VARCHAR ,

    	    Types.DATE ,
    	    Types.TIME ,
    	    Types.TIMESTAMP ,

    	    Types.LONGVARBINARY
    	};
    final static public String XSDTYPES[] =
    	{
    	    "boolean"     , // BIT
    	    "int"         , // INTEGER
    	    "short"       , // SMALLINT
    	    "byte"        , // TINYINT

    	    "integer"            ,
    	    "nonPositiveInteger" ,
    	    "negativeInteger"    ,
    	    "nonNegativeInteger" ,
    	    "unsignedLong"       ,
    	    "long"               ,
    	    "unsignedInt"        ,
    	    "unsignedShort"      ,
    	    "unsignedByte"       ,
    	    "positiveInteger"    ,

    	    "float"      , // FLOAT
    	    "double"     , // DOUBLE
    	    "decimal"    , // DECIMAL

    	    "string"     , // VARCHAR

    	    "date"       , // DATE
    	    "time"       , // TIME
    	    "dateTime"   , // TIMESTAMP

    	    "hexBinary"     //COLOR

    	};

/**
 * Unlisted codes give "anySimpleType", and Types.NULL gives null. INTEGER maps to "integer" and
 * REAL shares "float" with FLOAT.
 */
public static String getType(int sqltype) {
    String rtn="anySimpleType";
    switch(sqltype) {
	case Types.BIT:
	    rtn="boolean";
	    break;
	case Types.TINYINT:
	    rtn="byte";
	    break;
	case Types.SMALLINT:
	    rtn="short";
	    break;
	case Types.INTEGER:
	    rtn="integer";
	    break;
	case Types.BIGINT:
	    rtn="long";
	    break;
	case Types.FLOAT:
	    rtn="float";
	    break;
	case Types.REAL:
	    rtn="float";
	    break;
	case Types.DOUBLE:
	    rtn="double";
	    break;
	case Types.DECIMAL:
	case Types.NUMERIC:
	    rtn="decimal";
	    break;
	case Types.BINARY:
	case Types.VARBINARY:
	case Types.LONGVARBINARY:
	    rtn = "hexBinary";
	    break;
	case Types.CHAR:
	case Types.VARCHAR:
	case Types.LONGVARCHAR:
	    rtn="string";
	    break;
	case Types.DATE:
	    rtn="date";
	    break;
	case Types.TIME:
	    rtn="time";
	    break;
	case Types.TIMESTAMP:
	    rtn="dateTime";
	    break;
	case Types.NULL:
	    rtn=null;
	    break;
    }
    return (rtn);
}

/**
 * checking for SQLType equivalent for specified xsdType
 * @param xsdType
 * @return SQLType
 */

    final static public int getSQLType( final String xsdType ){
	// Scans XSDTYPES from the end and returns the SQL code at the matching index. For example,
	// "unsignedLong" gives BIGINT. Unknown names fall back to VARCHAR.
	int i = XSTypes.XSDTYPES.length;
	while( --i >= 0 ){
	    if( XSTypes.XSDTYPES[i].equals( xsdType )){
		return XSTypes.SQLTYPES[i];
	    }
	}
	return Types.VARCHAR;
    }

    /**
     * Returns the basic XML Schema type for the given type code.
     */
    static String forPropType(int sqlType){
        // SMALLINT and INTEGER become "decimal" and code 1 becomes "boolean". Everything else,
        // VARCHAR included, stays "string".
        String rtn="string";
        switch(sqlType){
        case Types.SMALLINT:
        case Types.INTEGER:
            rtn="decimal";
            break;
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            rtn="string";
            break;
        case 1:
            rtn="boolean";
            break;
        }
        return(rtn);
    }
}
