/*
 * Validates a text value against the positive range allowed for a JDBC type code, and keeps the
 * parsed number and a status message for later reading. A caller runs check and then reads getMsg
 * and getResult. Both fields hold state from the latest call, so one instance should not serve
 * overlapping checks.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

public class SpecFormulaIntervalChecker {
	/**
	 * Set to the bound message before parsing and replaced by "success" only when the value is
	 * accepted, so a parse or range failure leaves the bound message in place.
	 */
	String msg = null;
	/**
	 * Set to null on a parse failure, but left as it was when a parsed value falls outside the
	 * range.
	 */
	Number result = null;

	/**
	 * Parse failures are caught and return false, while an unknown type code throws a
	 * RuntimeException out of this method. Example: TINYINT with "300" fails in Byte.parseByte, so
	 * the result is false and result is null; "0" parses but fails the > 0 test.
	 */
	public boolean check(int dataType, String value) {
		boolean ok = true;
		try {
			switch (dataType) {
			case Types.TINYINT: {
				msg = "The input is illgeal or out of bound. interval must > 0 and <= 127"; //$NON-NLS-1$
				byte val = Byte.parseByte(value);
				if (val <= 0 || val > Byte.MAX_VALUE) {
					ok = false;
				} else {
					result = new Byte(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.BIGINT:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				msg = "The input is illgeal or out of bound. interval must > 0 and <= 9223372036854775807"; //$NON-NLS-1$
				long val = Long.parseLong(value);
				if (val <= 0 || val > Long.MAX_VALUE) {
					ok = false;
				} else {
					result = new Long(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR: {
				msg = "The input is illgeal or out of bound. interval must > 0 and <= 254"; //$NON-NLS-1$
				short val = Short.parseShort(value);
				// Text types share the short parse but cap the value at 254, so "255" parses and
				// is still rejected.
				if (val <= 0 || val > 254) {
					ok = false;
				} else {
					result = new Short(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.NUMERIC:
			case Types.DECIMAL: {
				msg = "The input is illgeal or out of bound. "; //$NON-NLS-1$
				// Any text that BigDecimal accepts passes here with no range test, including zero
				// or negative values.
				result = new BigDecimal(value);
				msg = "success"; //$NON-NLS-1$
			}
				break;
			case Types.INTEGER: {
				msg = "The input is illgeal or out of bound. interval must > 0 and <= 2147483647"; //$NON-NLS-1$
				int val = Integer.parseInt(value);
				if (val <= 0 || val > Integer.MAX_VALUE) {
					ok = false;
				} else {
					result = new Integer(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.SMALLINT: {
				msg = "The input is illgeal or out of bound. interval must > 0 and <= 32767"; //$NON-NLS-1$
				short val = Short.parseShort(value);
				if (val <= 0 || val > Short.MAX_VALUE) {
					ok = false;
				} else {
					result = new Short(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.FLOAT:
			case Types.REAL: {
				msg = "The input is illgeal or out of bound. interval must >= 1.4E-45 and <= 3.4028235E38"; //$NON-NLS-1$
				float val = Float.parseFloat(value);
				// Float.MIN_VALUE is the smallest positive float, so zero and every negative value
				// are rejected, as with Double.MIN_VALUE below.
				if (val < Float.MIN_VALUE || val > Float.MAX_VALUE || Float.isInfinite(val) || Float.isNaN(val)) {
					ok = false;
				} else {
					result = new Float(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			case Types.DOUBLE: {
				msg = "The input is illgeal or out of bound. interval must >= 4.9E-324 and <= 1.7976931348623157E308"; //$NON-NLS-1$
				double val = Double.parseDouble(value);
				if (val < Double.MIN_VALUE || val > Double.MAX_VALUE || Double.isInfinite(val) || Double.isNaN(val)) {
					ok = false;
				} else {
					result = new Double(val);
					msg = "success"; //$NON-NLS-1$
				}
			}
				break;
			default:
				throw new RuntimeException("unsupport dataType :[" + dataType+ "]");
			}
		} catch (NumberFormatException e) {
			result = null;
			ok = false;
		}
		return ok;
	}

	public String getMsg() {
		return msg;
	}

	public Number getResult() {
		return result;
	}

}
