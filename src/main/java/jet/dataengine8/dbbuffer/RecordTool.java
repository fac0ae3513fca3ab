/*
 * Computes the byte length of a fixed-width record layout from column metadata. The constants give
 * per-primitive widths, and getRecordLen adds a one-byte null flag plus a type-dependent width for
 * each counted column. decimalNeedBytes sizes decimal columns by digit count. The DbColDesc
 * overload also writes each decimal column's size into the descriptor's bigDecimalLength, so
 * calling it changes the descriptors.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.math.BigInteger;
import java.sql.Types;

import jet.connect.DbColDesc;

public class RecordTool {
    /**
     * Widths in bytes: BYTE and BOOLEAN are 1, CHAR and SHORT 2, INT and FLOAT 4, LONG, DOUBLE and
     * TIME 8, and TIMESTAMP 12.
     */
    public static final int BYTE = 1;
    public static final int BOOLEAN = BYTE;
    public static final int CHAR = BYTE * 2;
    public static final int SHORT = CHAR;
    public static final int INT = SHORT * 2;
    public static final int LONG = INT * 2;
    public static final int FLOAT = INT;
    public static final int DOUBLE = LONG;
    // Time(64bit) is loaded in long(64bit), so TIME==LONG length.
    public static final int TIME = LONG;
    public static final int TIMESTAMP = INT * 3;

    public static int getRecordLen(DbColDesc[] colDescs)
    {
        int len = 0;

        for (int i = 0; i < colDescs.length; ++i)
        {
            // Groupable, constant and group-level columns take no bytes; array columns take 8
            // bytes and no null flag.
            if (colDescs[i].isGroupable())
                continue;

            if (colDescs[i].isConstant())
                continue;

            if (colDescs[i].isGroupLevel())
                continue;
            
            if (colDescs[i].isArray())
            {
            	// begin, end
            	len += LONG; 
            	continue;
            }

            len += +BYTE; //isNull flag
			switch (colDescs[i].getSqlType())
			{
				case Types.BIT: // Boolean
					// BIT takes 4 bytes, and FLOAT and REAL take 8, like DOUBLE.
					len += +INT;
					break;
				case Types.TINYINT: // byte
					len += +BYTE;
					break;
				case Types.SMALLINT: // Short
					len += +SHORT;
					break;
				case Types.INTEGER: // Int
					len += +INT;
					break;
				case Types.BIGINT: // Long
					len += +LONG;
					break;
				case Types.FLOAT:
				case Types.REAL:
					len += DOUBLE;
					break;
				case Types.DOUBLE:
					len += DOUBLE;
					break;
                case Types.DECIMAL: // BigDecimal: max digits: 255
                case Types.NUMERIC:
                     // Stores the size on the descriptor as a side effect. Example: precision 3
                     // and scale 0 give 3 digits; the value 999 needs 2 bytes, so the column takes
                     // 1 + 2 = 3 bytes.
                     colDescs[i].bigDecimalLength=decimalNeedBytes(colDescs[i].getPrecision()+colDescs[i].getScale());
                     len+=colDescs[i].bigDecimalLength;
                     break;
				case Types.CHAR: // String, limit to 255
				case Types.VARCHAR: // String, can be very long
				case Types.BINARY:
				case Types.VARBINARY:
				{
					// A 4-byte length plus one byte per unit of precision; VARCHAR(10) takes 1 + 4
					// + 10 = 15 bytes.
					len+= INT+colDescs[i].getPrecision() * BYTE;
					break;
				}
				case Types.LONGVARCHAR:
				case Types.LONGVARBINARY:
				case Types.BLOB:
				case Types.CLOB:
				{
					// A fixed 8 bytes whatever the precision.
					len += LONG;
					break;
				}
				case Types.DATE:
					len += LONG;
					break;
				case Types.TIME:
					len += TIME;
					break;
				case Types.TIMESTAMP:
					len += TIMESTAMP;
					break;
				default:
					assert false : "unSupport type : "+colDescs[i].getSqlType()+ " of the column "+colDescs[i].getColName();
					break;
		}
	}
	// An empty column list, or one made only of skipped columns, yields 1 instead of 0.
	if(len==0) //len can't be 0, so fix it
	    len++;
        return len;
    }

    /**
     * Unlike the DbColDesc overload, this one skips no columns, handles fewer types, gives FLOAT a
     * LONG width and writes nothing back to the columns.
     */
    public static int getRecordLen(JAttribute[] dsColumns) {
    	
		int len = 0;

		for (int i = 0; i < dsColumns.length; ++i) {
			len += +BYTE; //isNull flag
			switch (dsColumns[i].getDataType()) {
			case Types.BIT: // Boolean
				len += +INT;
				break;
			case Types.TINYINT: // byte
				len += +BYTE;
				break;
			case Types.SMALLINT: // Short
				len += +SHORT;
				break;
			case Types.INTEGER: // Int
				len += +INT;
				break;
			case Types.BIGINT: // Long
				len += +LONG;
				break;
			case Types.FLOAT:
				len += LONG;
				break;
			case Types.DOUBLE:
				len += DOUBLE;
				break;
			case Types.DECIMAL: // BigDecimal: max digits: 255
				len+= decimalNeedBytes(dsColumns[i].getPrecision()+dsColumns[i].getScale());
				break;
			case Types.VARCHAR: // String, can be very long
			{
				len+= INT+dsColumns[i].getPrecision() * BYTE;
				break;
			}
			case Types.BINARY:
				{
					len+= INT+dsColumns[i].getPrecision() * BYTE;
					break;
				}
			case Types.DATE:
				len += LONG;
				break;
			case Types.TIME:
				len += TIME;
				break;
			case Types.TIMESTAMP:
				len += TIMESTAMP;
				break;
			case Types.CLOB:
			case Types.BLOB:
				len += LONG;
				break;
			// With assertions disabled the 8 bytes stay counted; with them enabled, any ARRAY
			// column raises AssertionError.
			case Types.ARRAY:
				len += LONG;
				// falls through to the unsupported-type check
			default:
				assert false : "unSupport type : "+dsColumns[i].getDataType()+ " of the column "+dsColumns[i].getAttributeName();
				break;
			}
		}
	if(len==0)//len can't be 0, so fix it
	    len++;
		
    	return len;
    }

    /**
     * Get the bytes count needed for rePresenting max digits.
     * @param digits The max digits.
     * @return The bytes count needed for rePresenting a BigDecimal of 'digits' length
     */
    public static int decimalNeedBytes(int digits)
    {
        // Caps the digits at 255, builds the largest number with that many decimal digits and
        // returns the length of its two's-complement byte form, sign byte included. For example, 2
        // digits give 99, which needs 1 byte. Zero digits return 10.
        if(digits>255)
            digits=255;
        StringBuffer sb=new StringBuffer(digits);
        for(int i=0;i<digits;i++){
            sb.append("9");
        }
        if(sb.length()<1)
            return 10;
        else
            return new BigInteger(sb.toString()).toByteArray().length;
    }
}
