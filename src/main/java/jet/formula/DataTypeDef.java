/*
 * Maps formula type codes to quoted names, value classes and new empty values, and sorts codes
 * into basic (up to 11), array (12 to 22), range (above 22) and variance kinds. A static
 * initializer loads every value class by name into the classes table, indexed by type code. It
 * then builds the reverse Hashtable from class to code and creates the logger, so every static
 * method relies on that initializer having finished. makeData builds values directly with a column
 * descriptor for the basic codes and reflectively for the rest. SqlToFml turns JDBC type codes
 * into formula codes, and isAssignableFrom decides which codes may receive values of which.
 */
package jet.formula;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.log.JRLogger;

/**
*	This class defines all valid formula data types. It has public methods that allow
*	you get different type information. For example, you can get type strings,
*	corresponding classes, etc- see below.
*
*/
public class DataTypeDef extends DataType {
	
	/**
	 * Upper bound of the basic codes: isBasic accepts every code up to and including 11, and
	 * isArray starts just above it.
	 */
	public final static int array            = 11;
	public final static int INTEGERARRAY     = 12;
	public final static int NUMBERARRAY      = 13;
	public final static int CURRENCYARRAY    = 14;
	public final static int BOOLEANARRAY     = 15;
	public final static int STRINGARRAY      = 16;
	public final static int DATEARRAY        = 17;
	public final static int TIMEARRAY        = 18;
	public final static int DATETIMEARRAY    = 19;
	public final static int BINARYARRAY      = 20;
	public final static int TEXTARRAY        = 21;
	public final static int IMAGEARRAY       = 22;
	/**
	 * Shares the value 22 with IMAGEARRAY, so it closes the array block (12 to 22), and isRange
	 * treats every code from 23 upward as a range.
	 */
	public final static int range            = 22;
	public final static int INTEGERRANGE     = 23;
	public final static int NUMBERRANGE      = 24;
	public final static int CURRENCYRANGE    = 25;
	public final static int BOOLEANRANGE     = 26;
	public final static int STRINGRANGE      = 27;
	public final static int DATERANGE        = 28;
	public final static int TIMERANGE        = 29;
	public final static int DATETIMERANGE    = 30;
	public final static int SECURITYCONTEXT  = 31;
	/**
	 * Sits between the concrete codes 0 to 31 and the variance codes 33 to 36; classes is sized
	 * TOTALTYPE + 5 = 37 so that RNGVARIANCE (36) is its last index, and the map-building loop
	 * skips this slot.
	 */
	public final static int TOTALTYPE        = 32;
	/** the code of an unknown type: the same 0 as VARIANCE, which accepts any type */
	public final static int UNKNOWN          = VARIANCE;
	/**
	 * These codes are targets that accept several concrete codes in isAssignableFrom, and
	 * isVariance reports them together with UNKNOWN.
	 */
	public final static int NUMVARIANCE      = 33;
	public final static int TIMEVARIANCE     = 34;
	public final static int ARYVARIANCE      = 35;
	public final static int RNGVARIANCE      = 36;

	// quoted names for each data type
	private final static String [] typeNames = {
		"'UNKNOWN TYPE'","'INTEGER'","'NUMBER'","'CURRENCY'",
		"'BOOLEAN'","'STRING'","'DATE'","'TIME'","'DATETIME'",
		"'BINARY'","'LONGSTRING'","'IMAGE'","'INTEGERARRAY'",
		"'NUMBERARRAY'","'CURRENCYARRAY'","'BOOLEANARRAY'",
		"'STRINGARRAY'","'DATEARRAY'","'TIMEARRAY'","'DATETIMEARRAY'",
		"'BINARYARRAY'","'LONGSTRINGARRAY'","'IMAGEARRAY'",
		"'INTEGERRANGE'","'NUMBERRANGE'","'CURRENCYRANGE'",
		"'BOOLEANRANGE'","'STRINGRANGE'","'DATERANGE'",
		"'TIMERANGE'","'DATETIMERANGE'","'SECURITYCONTEXT'"
	};

    // type classes
    public final static String[] typeClass = {
        "fDbField",
        "DbBigInt",
        "DbDouble",
        "fCurrency",
        "DbBit",
        "DbChar",
        "DbDate",
        "DbTime",
        "DbTimestamp",
        "DbBinary",
        "fText",
        "fImage",
        "fIntArray",
        "fNumArray",
        "fCurArray",
        "fBoolArray",
        "fStrArray",
        "fDateArray",
        "fTimeArray",
        "fDateTimeArray",
        "fBinaryArray",
        "fTextArray",
        "fImageArray",
        "fIntRange",
        "fNumRange",
        "fCurRange",
        "fBoolRange",
        "fStrRange",
        "fDateRange",
        "fTimeRange",
        "fDateTimeRange",
        "DbSecurityContext"
    };
    
    // The classes for each of these data types
    private static Class [] classes = new Class[TOTALTYPE + 5];
    
	// A mapping between class and number
	private static Hashtable classToType;
	
	/**
	 * Created last in the static initializer, after the class tables; makeData reports its
	 * failures here.
	 */
	private static JRLogger logger;

	/**
	 * Cached Class objects, filled once by the static initializer through loadClass; apart from
	 * fDbFieldClass and DataTypeDefClass, each ends up in the classes slot of its type code.
	 */
	static Class fCurrencyClass;
	static Class DbValueClass;	
	static Class DbBigIntClass;
	static Class DbDoubleClass;
	static Class fDbFieldClass;
	static Class DbBitClass;
	static Class DbCharClass;
	static Class DbDateClass;
	static Class DbTimeClass;
	static Class DbTimestampClass;
	static Class DbBinaryClass;
	static Class fTextClass;
	static Class fImageClass;
	static Class fIntArrayClass;
	static Class fNumArrayClass;
	static Class fCurArrayClass;
	static Class fBoolArrayClass;
	static Class fStrArrayClass;
	static Class fDateArrayClass;
	static Class fTimeArrayClass;
	static Class fDateTimeArrayClass;
	static Class fBinaryArrayClass;
	static Class fTextArrayClass;
	static Class fImageArrayClass;
	static Class fIntRangeClass;
	static Class fNumRangeClass;
	static Class fCurRangeClass;
	static Class fBoolRangeClass;
	static Class fStrRangeClass;
	static Class fDateRangeClass;
	static Class fTimeRangeClass;
	static Class fDateTimeRangeClass;
	static Class DbSecurityContextClass;
	static Class DbNumberClass; 
	static Class DbDateTimeClass;
	static Class fArrayClass;
	static Class fRangeClass;
	static Class DataTypeDefClass;

	static {
		// Each assignment loads the class while its cache field is still null and stores it both
		// in that field and in the classes slot for the code, so the table uses the same numbering
		// as typeNames.
		classes[UNKNOWN] = fDbFieldClass == null ? 
				fDbFieldClass = loadClass("jet.formula.fDbField") :
					fDbFieldClass;
		
        // Overwrites the slot just filled with fDbField, so classes[UNKNOWN] and the reverse map
        // hold DbValue; fDbField is kept only in its cache field, and ClassToDataType finds no
        // entry for it.
        classes[UNKNOWN] = DbValueClass == null ?
        		DbValueClass = loadClass("jet.connect.DbValue") :
        			DbValueClass;
        		
        		
		classes[INTEGER] = DbBigIntClass == null ?
				DbBigIntClass = loadClass("jet.connect.DbBigInt") :
					DbBigIntClass;
				
		classes[NUMBER] = DbDoubleClass == null ?
				DbDoubleClass = loadClass("jet.connect.DbDouble") :
					DbDoubleClass;
					
		classes[CURRENCY] = fCurrencyClass == null ? 
				fCurrencyClass = loadClass("jet.formula.fCurrency") :
					fCurrencyClass;
		
		classes[BOOLEAN] = DbBitClass == null ? 
				DbBitClass = loadClass("jet.connect.DbBit") :
					DbBitClass;
		
		classes[STRING] = DbCharClass == null ?
				DbCharClass = loadClass("jet.connect.DbChar") :
					DbCharClass;
		
		classes[DATE] = DbDateClass == null ?
				DbDateClass = loadClass("jet.connect.DbDate") :
					DbDateClass;
		
		classes[TIME] = DbTimeClass == null ?
				DbTimeClass = loadClass("jet.connect.DbTime") :
					DbTimeClass;
		
		classes[DATETIME] = DbTimestampClass == null ?
				DbTimestampClass = loadClass("jet.connect.DbTimestamp") :
					DbTimestampClass;
		
		classes[BINARY] = DbBinaryClass == null ? 
				DbBinaryClass = loadClass("jet.connect.DbBinary") :
					DbBinaryClass;
		
		classes[TEXT] = fTextClass == null ?
				fTextClass = loadClass("jet.formula.fText") :
					fTextClass;
		
		classes[IMAGE] = fImageClass == null ? 
				fImageClass = loadClass("jet.formula.fImage") :
					fImageClass;
		
		classes[INTEGERARRAY] = fIntArrayClass == null ?  
				fIntArrayClass = loadClass("jet.formula.fIntArray") :
					fIntArrayClass;
		
		classes[NUMBERARRAY] = fNumArrayClass == null ?  
				fNumArrayClass = loadClass("jet.formula.fNumArray") :
					fNumArrayClass;
		
		classes[CURRENCYARRAY] = fCurArrayClass == null ?  
				fCurArrayClass = loadClass("jet.formula.fCurArray") :
					fCurArrayClass;
		
		classes[BOOLEANARRAY] = fBoolArrayClass == null ?  
				fBoolArrayClass = loadClass("jet.formula.fBoolArray") :
					fBoolArrayClass;
		
		classes[STRINGARRAY] = fStrArrayClass == null ?  
				fStrArrayClass = loadClass("jet.formula.fStrArray") :
					fStrArrayClass;
		
		classes[DATEARRAY] = fDateArrayClass == null ?  
				fDateArrayClass = loadClass("jet.formula.fDateArray") :
					fDateArrayClass;
		
		classes[TIMEARRAY] = fTimeArrayClass == null ?
				fTimeArrayClass = loadClass("jet.formula.fTimeArray") :
					fTimeArrayClass;
		
		classes[DATETIMEARRAY] = fDateTimeArrayClass == null ?
				fDateTimeArrayClass = loadClass("jet.formula.fDateTimeArray") :
					fDateTimeArrayClass;
			
		classes[BINARYARRAY] = fBinaryArrayClass == null ?
				fBinaryArrayClass = loadClass("jet.formula.fBinaryArray") :
					fBinaryArrayClass;
		
		classes[TEXTARRAY] = fTextArrayClass == null ?
				fTextArrayClass = loadClass("jet.formula.fTextArray") :
					fTextArrayClass;
		
		classes[IMAGEARRAY] = fImageArrayClass == null ?
				fImageArrayClass = loadClass("jet.formula.fImageArray") :
					fImageArrayClass;
		
		classes[INTEGERRANGE] = fIntRangeClass == null ?
				fIntRangeClass = loadClass("jet.formula.fIntRange") :
					fIntRangeClass;
		
		classes[NUMBERRANGE] = fNumRangeClass == null ?
				fNumRangeClass = loadClass("jet.formula.fNumRange") :
					fNumRangeClass;
		
		classes[CURRENCYRANGE] = fCurRangeClass == null ?
				fCurRangeClass = loadClass("jet.formula.fCurRange") :
					fCurRangeClass;
		
		classes[BOOLEANRANGE] = fBoolRangeClass == null ?
				fBoolRangeClass = loadClass("jet.formula.fBoolRange") :
					fBoolRangeClass;
		
		classes[STRINGRANGE] = fStrRangeClass == null ?
				fStrRangeClass = loadClass("jet.formula.fStrRange") :
					fStrRangeClass;
		
		classes[DATERANGE] = fDateRangeClass == null ?
				fDateRangeClass = loadClass("jet.formula.fDateRange") :
					fDateRangeClass;
	
		classes[TIMERANGE] = fTimeRangeClass == null ?
				fTimeRangeClass = loadClass("jet.formula.fTimeRange") :
					fTimeRangeClass;
					
		classes[DATETIMERANGE] = fDateTimeRangeClass == null ?
				fDateTimeRangeClass = loadClass("jet.formula.fDateTimeRange") :
					fDateTimeRangeClass;
		
		// SECURITYCONTEXT (31) is the last concrete code; no assignment here writes the TOTALTYPE
		// slot (32).
		classes[SECURITYCONTEXT] = DbSecurityContextClass == null ?
				DbSecurityContextClass = loadClass("jet.connect.DbSecurityContext") :
					DbSecurityContextClass;
		
		// Each variance code gets the shared class of its family (DbNumber, DbDateTime, fArray,
		// fRange), so DataTypeToClass also returns a class for these codes.
		classes[NUMVARIANCE] = DbNumberClass == null ?
				DbNumberClass = loadClass("jet.connect.DbNumber") :
					DbNumberClass;
		
		classes[TIMEVARIANCE] = DbDateTimeClass == null ?
				DbDateTimeClass = loadClass("jet.connect.DbDateTime") :
					DbDateTimeClass;
				
		classes[ARYVARIANCE] = fArrayClass == null ?
				fArrayClass = loadClass("jet.formula.fArray") :
					fArrayClass;		
		
		classes[RNGVARIANCE] = fRangeClass == null ?
				fRangeClass = loadClass("jet.formula.fRange") :
					fRangeClass;
		
		// Reverse lookup keyed by Class, sized 50 for the 37 slots.
		classToType = new Hashtable(50);
		
		// Every slot except TOTALTYPE is entered. Hashtable throws NullPointerException on a null
		// key, so any other slot left null would stop the static initializer. If two slots hold
		// the same class, the higher index wins.
		for(int i=0; i<classes.length; i++)
			if(i != TOTALTYPE)
				classToType.put(classes[i], new Integer(i));
				
		// Loads this class by name only to pass its name to the logger.
		logger = JRLogger.getLogger(
				(DataTypeDefClass == null ?
						(DataTypeDefClass = loadClass("jet.formula.DataTypeDef")) :
							DataTypeDefClass).getName());
	}
	
	
	/**
	*	Returns the type string for the given type constant.
	*	@param typeCode a type constant
	*	@return the type string associated with this constant
	*/
	public static String toString(int typeCode) {
		// Indexed directly by code, so the valid codes are 0 to 31, and the result keeps its
		// single quotes; for example, 12 gives 'INTEGERARRAY' with the quotes.
		return typeNames[typeCode];
	}
	/**
	*	Returns the type string for the given type constant, without the surrounding quotes.
	*	@param typeCode a type constant
	*	@return the type string associated with this constant
	*/
	public static String toTypeString(int typeCode) {
		// Drops the first and last character, the quotes, so code 0 gives UNKNOWN TYPE.
		return typeNames [typeCode].substring(1, typeNames[typeCode].length() - 1);
	}
	/**
	*	create a new, null instance of the DbValue that corresponds to the 
	*	given field type.
	*	@param typeNo an integer constant denoting a field type
	*	@return a new, empty DbData instance corresponding to the given field type
	*/
	public static jet.connect.DbValue makeData(int typeNo) {
		try {
			// Only basic codes (11 and below) get a descriptor from toDbColDesc, with both extra
			// arguments -1; every other code passes null, which the default branch never uses.
			DbColDesc colDesc = isBasic(typeNo) ? toDbColDesc(typeNo,-1,-1) : null;
	
			// The named cases construct each basic value type directly around the descriptor built
			// above.
			switch(typeNo) {
				case INTEGER:  
					return new DbBigInt(colDesc);
				case NUMBER:
					return new DbDouble(colDesc);
				case BOOLEAN: 
					return new DbBit(colDesc);
				case STRING:  
					return new DbChar(colDesc);
				case DATE:    
					return new DbDate(colDesc);
				case TIME:    
					return new DbTime(colDesc);
				case DATETIME:
					return new DbTimestamp(colDesc);
				case CURRENCY:
					return new fCurrency(colDesc);
				case BINARY:
					return new DbBinary(colDesc);
				case TEXT:
					return new fText(colDesc);
				case IMAGE:
					return new fImage(colDesc);
				default:
					// All other codes, including 0, the arrays, ranges, SECURITYCONTEXT and
					// variance codes, use the class table and a no-argument constructor. A null
					// slot, an out-of-range code, an abstract class or a missing constructor
					// throws here and ends in the catch.
					return (jet.connect.DbValue)classes[typeNo].newInstance();
			}
		} catch(Exception ex) {
			// should not happen
			if(logger.isErrorEnabled())
				logger.error("", ex);
		}
		// Reached only after an exception, which is logged at error level when that level is
		// enabled; callers get null rather than the exception.
		return null;
	}
	/**
	*	Given a class, return the associated data type.
	*/
	public static int ClassToDataType(Class c) throws Exception {
		// Lookup is by exact class, so a subclass of a mapped class is not found. With no entry,
		// obj is null and the unboxing below throws NullPointerException, which the throws clause
		// lets through.
		Object obj = classToType.get(c);
		return ((Integer)obj).intValue();
	}

	/**
	*	Given a data type ID (as declared in this class), return the
	* 	corresponding Data class (as type <CODE>Class</CODE>)
	*/
	public static Class DataTypeToClass(int i) {
	// The index is not checked: codes outside 0 to 36 throw ArrayIndexOutOfBoundsException.
	return classes[i];
	}

	/**
	*	Is the given type a non-composite type? That is, is it basic,
	* 	like INTEGER or STRING?
	*/
	public final static boolean isBasic(int i) {
		// Only the upper bound is tested, so 0 (UNKNOWN) and negative numbers also count as basic.
		return (i <= array);
	}
	
	/**
	*	Is the given type a composite array type - like INTEGERARRAY or
	* 	STRINGARRAY?
	*/
	public final static boolean isArray(int i) {
		// True exactly for 12 to 22, INTEGERARRAY through IMAGEARRAY.
		return (array < i && i <= range);
	}
	
	/**
	*	Is the given type a composite range type - like INTEGERRANGE or
	* 	STRINGRANGE?
	*/
	public final static boolean isRange(int i) {
		// There is no upper bound, so SECURITYCONTEXT (31), TOTALTYPE (32) and the variance codes
		// 33 to 36 also return true; for example, isRange(NUMVARIANCE) is true.
		return (i > range);
	}
	/**
	*	Is this type a variance type, like NUMVARIANCE?
	*/
	public final static boolean isVariance(int type) {
		// UNKNOWN counts as a variance because it holds the same value as VARIANCE.
		switch(type) {
			case UNKNOWN:
			case NUMVARIANCE:
			case TIMEVARIANCE:
			case ARYVARIANCE:
			case RNGVARIANCE:
				return true;
			default:
				return false;
		}
	}

    /**
    *   Convert from a SQL type (as in <CODE>java.sql.Types</CODE>) to a formula type.
    *   Integer and numeric SQL types become CURRENCY when <CODE>hasDecimal</CODE> is set.
    *   Unsupported SQL types give 0.
    */
	public static final int SqlToFml(int sqlType, boolean hasDecimal) {
		// Only BIT maps to BOOLEAN; codes without a case, such as Types.BOOLEAN or Types.NCHAR,
		// fall through to the final return.
		switch(sqlType) {
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
				return STRING;
				
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.CLOB:
				return TEXT;

			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.BLOB:
				return IMAGE;
	
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
				return BINARY;
	
			case java.sql.Types.BIT:
				return BOOLEAN;
			case java.sql.Types.DATE:
				return DATE;
			case java.sql.Types.TIME:
				return TIME;
			case java.sql.Types.TIMESTAMP:
				return DATETIME;

				case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return hasDecimal ? CURRENCY : NUMBER;
	
			case java.sql.Types.BIGINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.TINYINT:
				return hasDecimal ? CURRENCY : INTEGER;
		}
		// 0 is the UNKNOWN code, the target that isAssignableFrom lets receive any type.
		return 0;
	}

	
	/**
	*	Return true if a value of type t2 can be assigned to type t1.
	*/     
	public static boolean isAssignableFrom(int t1, int t2){
		
	// t1 is the receiving type and t2 the value's type. The relation is not symmetric: (CURRENCY,
	// INTEGER) is true but (INTEGER, CURRENCY) is false.
	boolean match = false;

	// check assignability
	switch (t1){
	// UNKNOWN receives anything, composite codes included.
	case DataTypeDef.UNKNOWN       :
		match = true;
		break;
	case DataTypeDef.INTEGER       :
		// INTEGER takes NUMBER values as well as INTEGER, but not CURRENCY.
		switch(t2){
		case DataTypeDef.INTEGER :
		case DataTypeDef.NUMBER  :
	   		match = true;
	  		break;
		}
		// Each inner break leaves only the inner switch; this outer break keeps control from
		// falling into the next case's checks.
		break;
	case DataTypeDef.NUMBER       :
		switch(t2){
		case DataTypeDef.INTEGER :
		case DataTypeDef.NUMBER  :
	   		match = true;
	    	break;
		}
		break;
	case DataTypeDef.CURRENCY       :
		switch(t2){
		case DataTypeDef.INTEGER  :
		case DataTypeDef.NUMBER   :
		case DataTypeDef.CURRENCY :
	  		match = true;
	    	break;
		}
		break;
	case DataTypeDef.TIMEVARIANCE :
		switch(t2){
		case DataTypeDef.DATE     :
		case DataTypeDef.TIME     :
		case DataTypeDef.DATETIME :
			match = true;
			break;
			}
			break;
	case DataTypeDef.NUMVARIANCE :
		switch(t2){
		case DataTypeDef.INTEGER  :
		case DataTypeDef.CURRENCY :
		case DataTypeDef.NUMBER   :
	   		match = true;
	    	break;
		}
		break;
	case DataTypeDef.RNGVARIANCE :
		// Inherits isRange's open upper bound, so SECURITYCONTEXT and the variance codes pass as
		// well.
		match = DataTypeDef.isRange(t2);
		break;
	case DataTypeDef.ARYVARIANCE :
		// ARYVARIANCE itself (35) lies outside 12 to 22, so (ARYVARIANCE, ARYVARIANCE) is false.
		match = DataTypeDef.isArray(t2);
		break;
	default : 
				// Every other target, including the arrays and ranges, needs an exact match; for
				// example, DATE does not accept DATETIME.
				match = t2 == t1;
			}    

		return match;
	}

	/**
	 * Class.forName throws the checked ClassNotFoundException, which a static initializer cannot
	 * throw. Rethrowing it as NoClassDefFoundError, an Error, lets it escape, so one missing value
	 * class stops initialization of DataTypeDef and later uses of the class fail too.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
}
