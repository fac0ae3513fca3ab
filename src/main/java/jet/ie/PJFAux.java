package jet.ie;

import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

/**
 * Constants and sizes of the PJF stream that result files (RST) are written in.
 */
public class PJFAux {

	/**
	 * The tag a PJF stream starts with.
	 */
	public static final byte[] PJF_TAG = {'P', 'J', 'F'};

	private PJFAux() {
	}

	/**
	 * The number of bytes a value of the column takes in a PJF stream, as ReaderTools reads it:
	 * what a null value's placeholder skips.
	 */
	public static int getColLength(DbColDesc desc) {
		// These sizes must match what ReaderTools reads for each type, or a null placeholder
		// leaves the stream off place.
		switch (desc.getSqlType()) {
			case Types.BIT :
			case Types.TINYINT :
				return 1;
			case Types.SMALLINT :
				return 2;
			case Types.INTEGER :
			case Types.REAL :
			case Types.FLOAT :
				return 4;
			case Types.BIGINT :
			case Types.DOUBLE :
			case Types.DATE :
			case Types.TIME :
				return 8;
			case Types.TIMESTAMP :
				return 12;
			case Types.DECIMAL :
			case Types.NUMERIC :
				// a short length, then the bytes of the unscaled value
				return 2 + DbBuffer.decimalNeedBytes(desc);
			case Types.CHAR :
			case Types.VARCHAR :
				// a short length, then the text padded to the precision
				return 2 + desc.getPrecision();
			case Types.VARBINARY :
				// Unlike CHAR and VARCHAR, no short length comes before the bytes.
				return desc.getPrecision();
			case Types.LONGVARCHAR :
			case Types.LONGVARBINARY :
				// Long values take only a two-byte placeholder here.
				return 2;
			default :
				// Types not listed take no bytes, so a null of such a column skips nothing.
				return 0;
		}
	}
}
