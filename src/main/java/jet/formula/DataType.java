/*
 * Names the formula type codes and maps each one to a java.sql.Types code and to a column
 * descriptor with a default size and scale. Array codes are first reduced by 11 to their element
 * code.
 */
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;

public class DataType {
	/**
	 * Indexed by formula type code, so the entry order must match the constants below.
	 */
	private static final int FmlToSql[] = {
		-26803,
		Types.BIGINT, 
		Types.DOUBLE,
		Types.DECIMAL, 
		Types.BIT, 
		Types.VARCHAR, 
		Types.DATE, 
		Types.TIME, 
		Types.TIMESTAMP, 
		Types.VARBINARY, 
		Types.LONGVARCHAR, 
		Types.LONGVARBINARY
		};

	public static final int VARIANCE = 0; 
	
	public static final int INTEGER = 1;

	public static final int NUMBER = 2;

	public static final int CURRENCY = 3;

	public static final int BOOLEAN = 4;

	public static final int STRING = 5;

	public static final int DATE = 6;

	public static final int TIME = 7;

	public static final int DATETIME = 8;

	public static final int BINARY = 9;

	public static final int TEXT = 10;

	public static final int IMAGE = 11;

	public static final int FmlToSql(int fmlType) {
		if (DataTypeDef.isArray(fmlType))
			fmlType -= 11;
		return FmlToSql[fmlType];
	}

	/**
	 * A p or s of -1 picks the type's default: NUMBER with (-1, -1) gives length 15 and scale 2,
	 * and CURRENCY with (-1, 4) gives 19 and 4. TEXT and IMAGE always get 0 and 0, as does
	 * VARIANCE by matching no case.
	 */
	public static final DbColDesc toDbColDesc(int type, int p, int s) {
		if (DataTypeDef.isArray(type))
			type -= 11;
		int sqlType = FmlToSql(type);
		int len = 0, decLen = 0;

		switch (type) {
		case INTEGER:
			len = (p == -1) ? 15 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case NUMBER:
			len = (p == -1) ? 15 : p;
			decLen = (s == -1) ? 2 : s;
			break;
		case CURRENCY:
			len = (p == -1) ? 19 : p;
			decLen = (s == -1) ? 2 : s;
			break;
		case BOOLEAN:
			len = (p == -1) ? 1 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case STRING:
			len = (p == -1) ? 255 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case DATE:
			len = (p == -1) ? 15 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case TIME:
			len = (p == -1) ? 15 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case DATETIME:
			len = (p == -1) ? 15 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case BINARY:
			len = (p == -1) ? 255 : p;
			decLen = (s == -1) ? 0 : s;
			break;
		case TEXT:
			len = 0;
			decLen = 0;
			break;
		case IMAGE:
			len = 0;
			decLen = 0;
			break;
		}
		DbColDesc ret = new DbColDesc(null, sqlType, len, decLen, 2);
        // CURRENCY maps to DECIMAL like any other decimal column, so this flag is what marks it.
        if(type == CURRENCY)
            ret.setCurrency(true);        
		return ret;
	}

}
