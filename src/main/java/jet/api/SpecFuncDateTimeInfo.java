/*
 * Holds the settings for grouping by date-time intervals: the interval unit, the number of units
 * per interval kept as a string, a base point, a zone offset and the first day of the week. Each
 * field has a plain getter and setter with no validation, so any value a caller sets is kept as
 * is.
 */
package jet.api;

import java.util.Calendar;

public class SpecFuncDateTimeInfo extends SpecFuncInfo {

	public SpecFuncDateTimeInfo()	{
		this.interNum = "1";
	}

	/**
	 * Returns 2, the value of DATETIME_INTERVALS in the base class.
	 */
	public int getType()	{
		return 2;
	}

	public String getOtherName()	{
		return this.otherName;
	}

	public void setOtherName(String _otherName)	{
		this.otherName = _otherName;
	}

	public String getInterNum()	{
		return this.interNum;
	}

	public void setInterNum(String _interNum)	{
		this.interNum = _interNum;
	}

	public String getDesc()	{
		return this.desc;
	}

	public void setDesc(String _desc)	{
		this.desc = _desc;
	}

	/**
	 * Defaults to 0, which equals none of the unit constants declared below.
	 */
	private int unit = 0;

	public static final int YEAR = Calendar.YEAR;
	public static final int MONTH = Calendar.MONTH;
	public static final int DATE = Calendar.DATE;
	public static final int HOUR = Calendar.HOUR;
	public static final int MINUTE = Calendar.MINUTE;
	public static final int SECOND = Calendar.SECOND;

	/**
	 * These extra units start at 20, above the Calendar field numbers, so unit can hold either
	 * kind without a clash.
	 */
	public static final int HALFYEAR = 20;
	public static final int HALFMONTH = 21;
	public static final int QUATER = 22;
	public static final int BIWEEK = 23;
	public static final int WEEK = 24;

	public int getUnit()	{
		return this.unit;
	}

	public void setUnit(int _unit)	{
		this.unit = _unit;
	}

	/**
	 * 记录第一次区间的标准点
	 */
	private String benchPoint = Long.toString(-2206339553000L + 1000);

	/**
	 * The base point is the decimal text of a long; setBenchPoint accepts any string without
	 * checking that it parses.
	 */
	public String getBenchPoint()	{
		return this.benchPoint;
	}

	public void setBenchPoint(String _benchPoint)	{
		this.benchPoint = _benchPoint;
	}

	/**
	 * GMT + zoneOffset
	 */
	private int zoneOffset = 0;

	public int getZoneOffset()	{
		return this.zoneOffset;
	}

	public void setZoneOffset(int _zoneOffset)	{
		this.zoneOffset = _zoneOffset;
	}

	/**
	 * record The day of the week when begin;
	 */

	private int firstDayOfWeek = 0;

	/**
	 * firstDayOfWeek starts at 0, outside the SUNDAY..SATURDAY range of 1 to 7, until
	 * setFirstDayOfWeek is called.
	 */
	public static final int SUNDAY = Calendar.SUNDAY;
	public static final int MONDAY = Calendar.MONDAY;
	public static final int TUESDAY = Calendar.TUESDAY;
	public static final int WEDNESDAY = Calendar.WEDNESDAY;
	public static final int THURSDAY = Calendar.THURSDAY;
	public static final int FRIDAY = Calendar.FRIDAY;
	public static final int SATURDAY = Calendar.SATURDAY;

	public void setFirstDayOfWeek(int _day)	{
		this.firstDayOfWeek = _day;	
	}

	public int getFirstDayOfWeek()	{
		return this.firstDayOfWeek;
	}


}
