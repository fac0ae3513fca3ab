/*
 * Holds starting values for a running max and min per data type. Each max starts at the lowest
 * value of its type and each min at the highest, so the first real value replaces it. initMax and
 * initMin pick the sentinel by SQL type and throw for any type without a case there. The double
 * and BigDecimal sentinels are read directly as fields.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine8.util.JBoolean;

public class InitValue {
	/**
	 * Calculators test for these exact values to detect that nothing was aggregated, as
	 * DoubleCalculator does for these two doubles.
	 */
	public static final double maxDouble = Double.NEGATIVE_INFINITY;
	public static final double minDouble = Double.POSITIVE_INFINITY;
	public static final BigDecimal maxBigDecimal = new BigDecimal(-Double.MAX_VALUE);
	public static final BigDecimal minBigDecimal = new BigDecimal(Double.MAX_VALUE);
	public static final String maxString = "";
	/**
	 * This is the single character U+FFFF, the highest UTF-16 code unit, so String.compareTo sorts
	 * it after any string whose first character is lower.
	 */
	public static final String minString = new String(Character.toChars(Character.MAX_VALUE));
	public static final Date maxDate = MirevoDate.MINDATE;
	public static final Date minDate = MirevoDate.MAXDATE;
	public static final Time maxTime = new MirevoTime(Long.MIN_VALUE);
	public static final Time minTime = new MirevoTime(Long.MAX_VALUE);
	public static final Timestamp maxTimestamp = new MirevoTimeStamp(Long.MIN_VALUE);
	public static final Timestamp minTimestamp = new MirevoTimeStamp(Long.MAX_VALUE);
	public static final JBoolean maxBoolean = new JBoolean(false);
	public static final JBoolean minBoolean = new JBoolean(true);

	public static Comparable initMax(int datatype) {
		switch (datatype) {
		case Types.BIT:
			return maxBoolean;
		case Types.VARCHAR:
			return maxString;
		case Types.DATE:
			return maxDate;
		case Types.TIME:
			return maxTime;
		case Types.TIMESTAMP:
			return maxTimestamp;
		default:
			throw new RuntimeException();
		}
	}

	public static Comparable initMin(int datatype) {
		switch (datatype) {
		case Types.BIT:
			return minBoolean;
		case Types.VARCHAR:
			return minString;
		case Types.DATE:
			return minDate;
		case Types.TIME:
			return minTime;
		case Types.TIMESTAMP:
			return minTimestamp;
		default:
			throw new RuntimeException();
		}
	}
}
