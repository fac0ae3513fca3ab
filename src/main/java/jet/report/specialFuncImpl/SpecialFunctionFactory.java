/*
 * Builds configured group-by-range objects for string, numeric and date values. Every public or
 * protected overload turns its start line and interval into text plus an interval type code, then
 * delegates to one full protected method per kind. That method first gets a blank editable
 * instance from createGroupByInstance, then runs configureRange, which parses and stores the
 * shared start, interval and "others" settings, and finally sets the properties specific to that
 * kind. Bad numeric text or an unknown type code makes parseNumber throw NumberFormatException, so
 * the half-built object is never returned.
 */
package jet.report.specialFuncImpl;

import java.math.BigDecimal;

import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFuncImpl.grpByRange.JetRptDateInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptGrpByRangeFunc;
import jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptStringInterval;

public class SpecialFunctionFactory {
	/**
	 * A long interval is written with Long.toString under type -5, so 15 becomes "15" and
	 * parseNumber reads it back as Long 15; the start line is boxed and turned into text by the
	 * full method.
	 */
	public static GroupByRange createDateIntervalGrpBy(long startLine, long interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek, int timeZoneOffset) {
		// The public overloads that take a time zone offset route through the full method, which
		// stores the offset passed here and turns the runtime time zone off.
		return createDateIntervalGrpBy(new Long(startLine), Long.toString(interval), -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, false, timeZoneOffset);
	}

	/**
	 * These offset-less overloads pass runtimeTimezoneUsed true with offset 0, so
	 * getTimeZoneOffset later reports the JVM default zone and the stored 0 is not read while the
	 * flag is set.
	 */
	protected static GroupByRange createDateIntervalGrpBy(long startLine, long interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek) {
		return createDateIntervalGrpBy(new Long(startLine), Long.toString(interval), -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, true, 0);
	}

	/**
	 * The interval text is used as given under type -5, so it must be decimal long text: "1.5"
	 * makes Long.valueOf in configureRange throw NumberFormatException.
	 */
	public static GroupByRange createDateIntervalGrpBy(long startLine, String interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek, int timeZoneOffset) {
		return createDateIntervalGrpBy(new Long(startLine), interval, -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, false, timeZoneOffset);
	}

	protected static GroupByRange createDateIntervalGrpBy(long startLine, String interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek) {
		return createDateIntervalGrpBy(new Long(startLine), interval, -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, true, 0);
	}

	/**
	 * The type code follows the runtime class of interval: a BigDecimal gets 2 and is parsed with
	 * new BigDecimal, anything else gets -5 and Long.valueOf, so Integer 7 works but Double 2.5
	 * gives "2.5" and throws.
	 */
	public static GroupByRange createDateIntervalGrpBy(Number startLine, Number interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek, int timeZoneOffset) {
		if (interval instanceof BigDecimal) {
			return createDateIntervalGrpBy(startLine, String.valueOf(interval), 2, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, false, timeZoneOffset);
		} else {
			return createDateIntervalGrpBy(startLine, String.valueOf(interval), -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, false, timeZoneOffset);
		}
	}

	protected static GroupByRange createDateIntervalGrpBy(Number startLine, Number interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek) {
		if (interval instanceof BigDecimal) {
			return createDateIntervalGrpBy(startLine, String.valueOf(interval), 2, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, true, 0);
		} else {
			return createDateIntervalGrpBy(startLine, String.valueOf(interval), -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, true, 0);
		}
	}

	public static GroupByRange createDateIntervalGrpBy(Number startLine, String interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek, int timeZoneOffset) {
		return createDateIntervalGrpBy(startLine, interval, -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, false, timeZoneOffset);
	}

	protected static GroupByRange createDateIntervalGrpBy(Number startLine, String interval, int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek) {
		return createDateIntervalGrpBy(startLine, interval, -5, dateUnit, isGroupingOther, otherGroupName, firstDayOfWeek, true, 0);
	}

	/**
	 * The start line is parsed with the same intervalType as the interval, so a null startLine
	 * becomes "null" through String.valueOf and fails to parse. The cast holds because code 3
	 * yields a JetRptDateInterval.
	 */
	protected static GroupByRange createDateIntervalGrpBy(Number startLine, String interval, int intervalType,
			int dateUnit, boolean isGroupingOther, String otherGroupName, int firstDayOfWeek, boolean runtimeTimezoneUsed, int timeZoneOffset) {
		JetRptDateInterval grpby = (JetRptDateInterval) createGroupByInstance(3);
		configureRange(grpby, String.valueOf(startLine), interval, intervalType, isGroupingOther, otherGroupName);
		grpby.setDateUnit(dateUnit);
		// With runtimeTimezoneUsed the offset the object reports comes from the default time zone
		// of the running JVM, otherwise it is timeZoneOffset.
		grpby.setFirstDayOfWeek(firstDayOfWeek);
		grpby.setTimeZone(timeZoneOffset);
		grpby.setRuntimeTimezoneUsed(runtimeTimezoneUsed);
		return ((GroupByRange) grpby);
	}

	/**
	 * String ranges always start at "0"; where grouping begins is carried by startType instead of
	 * the start line.
	 */
	public static GroupByRange createStringIntervalGrpBy(long interval, boolean isGroupingOther, String otherGroupName,
			int startType, boolean caseSensitive, int formatOfGrpName) {
		return createStringIntervalGrpBy(Long.toString(interval), -5, isGroupingOther, otherGroupName, startType,
				caseSensitive, formatOfGrpName);
	}

	public static GroupByRange createStringIntervalGrpBy(String interval, boolean isGroupingOther, String otherGroupName,
			int startType, boolean caseSensitive, int formatOfGrpName) {
		return createStringIntervalGrpBy(interval, -5, isGroupingOther, otherGroupName, startType, caseSensitive,
				formatOfGrpName);
	}

	public static GroupByRange createStringIntervalGrpBy(Number interval, boolean isGroupingOther, String otherGroupName,
			int startType, boolean caseSensitive, int formatOfGrpName) {
		if (interval instanceof BigDecimal) {
			return createStringIntervalGrpBy(String.valueOf(interval), 2, isGroupingOther, otherGroupName,
					startType, caseSensitive, formatOfGrpName);
		} else {
			return createStringIntervalGrpBy(String.valueOf(interval), -5, isGroupingOther, otherGroupName,
					startType, caseSensitive, formatOfGrpName);
		}
	}

	protected static GroupByRange createStringIntervalGrpBy(String interval, int intervalType, boolean isGroupingOther,
			String otherGroupName, int startType, boolean caseSensitive, int formatOfGrpName) {
		JetRptStringInterval grpby = (JetRptStringInterval) createGroupByInstance(1);
		configureRange(grpby, "0", interval, intervalType, isGroupingOther, otherGroupName);
		grpby.setStartType(startType);
		// The caller's case flag is stored inverted, so caseSensitive true leaves the ignore-case
		// property false.
		grpby.setIsCompareIngoreCase(!caseSensitive);
		grpby.setFormatOfGrpName(formatOfGrpName);
		return ((GroupByRange) grpby);
	}

	/**
	 * Numeric overloads fix the start line at "0" and startType at 0; only the interval and its
	 * type vary.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, long interval, boolean isGroupingOther, String otherGroupName) {
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", Long.toString(interval), -5, 0, isGroupingOther, otherGroupName);
	}

	/**
	 * Type 8 makes both texts parse as Double, e.g. 0.5 gives "0.5" and the start "0" reads as
	 * 0.0.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, double interval, boolean isGroupingOther, String otherGroupName) {
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", Double.toString(interval), 8, 0, isGroupingOther, otherGroupName);
	}

	/**
	 * BigDecimal maps to 2, Double or Float to 8 and any other Number to -5; a Float 0.1f becomes
	 * "0.1" and is later read back as a Double.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, Number interval, boolean isGroupingOther, String otherGroupName) {
		if (interval instanceof BigDecimal) {
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), 2, 0, isGroupingOther, otherGroupName);
		} else if (interval instanceof Double || interval instanceof Float) {
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), 8, 0, isGroupingOther, otherGroupName);
		} else {
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), -5, 0, isGroupingOther, otherGroupName);
		}
	}

	/**
	 * The caller picks the type code directly; it must be one parseNumber knows or creation throws
	 * NumberFormatException.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased,
			String interval, int intervalType, boolean isGroupingOther, String otherGroupName) {
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", interval, intervalType,
				0, isGroupingOther, otherGroupName);
	}

	protected static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased,
			String startLine, String interval, int intervalType, int startType, boolean isGroupingOther,
			String otherGroupName) {
		JetRptNumberInterval grpby = (JetRptNumberInterval) createGroupByInstance(2);
		grpby.setEditable();
		configureRange(grpby, startLine, interval, intervalType, isGroupingOther, otherGroupName);
		grpby.setIsValueChangedInterval(isValueChanged);
		grpby.setIsIncreasedInterval(isIncreased);
		grpby.setStartType(startType);
		return ((GroupByRange) grpby);
	}

	/**
	 * Code 1 gives a string range, 2 a numeric one and 3 a date one, each made editable before
	 * return; any other code yields null.
	 */
	public static GroupByRange createGroupByInstance(int type) {
		JetRptGrpByRangeFunc func = null;
		switch (type) {
		case 1:
			func = new JetRptStringInterval();
			((JetRptStringInterval) func).setEditable();
			break;
		case 2:
			func = new JetRptNumberInterval();
			((JetRptNumberInterval) func).setEditable();
			break;
		case 3:
			func = new JetRptDateInterval();
			((JetRptDateInterval) func).setEditable();
			break;
		default:
			return null;
		}
		return ((GroupByRange) func);
	}

	/**
	 * Only the parsed start is stored, as its String.valueOf text, so "007" under -5 is kept as
	 * "7", while the interval keeps its original text with its type. The other-group name is
	 * written only when grouping to others; otherwise just the flag is cleared and the name keeps
	 * its prior value.
	 */
	private static void configureRange(GroupByRange grpby, String startLine, String interval, int intervalType,
			boolean isGroupingOther, String otherGroupName) {
		Number start = parseNumber(startLine, intervalType, 10);
		// parsed only to validate the interval text
		parseNumber(interval, intervalType, 10);
		grpby.setStartLine(start);
		grpby.setInterval(interval, intervalType);
		if (isGroupingOther) {
			grpby.setOtherGroupName(otherGroupName);
			grpby.setIsGroupingOther(isGroupingOther);
		} else {
			grpby.setIsGroupingOther(false);
		}
	}

	/**
	 * Integral codes honour radix, which every caller passes as 10; the BigDecimal, Float and
	 * Double codes ignore it. Any code not listed throws NumberFormatException carrying the value.
	 */
	private static Number parseNumber(String value, int type, int radix) {
		switch (type) {
		case -6:
			return Byte.valueOf(value, radix);
		case -5:
			return Long.valueOf(value, radix);
		case 2:
		case 3:
			return new BigDecimal(value);
		case 4:
			return Integer.valueOf(value, radix);
		case 5:
			return Short.valueOf(value, radix);
		case 6:
		case 7:
			return Float.valueOf(value);
		case 8:
			return Double.valueOf(value);
		default:
			throw new NumberFormatException(value);
		}

	}
}
