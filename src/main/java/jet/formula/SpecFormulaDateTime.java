/*
 * Describes date-time interval grouping. It holds a unit, a count of units per interval, a
 * benchmark time, a first day of the week and a zone offset in minutes. The offset is turned into
 * a TimeZone when it is set. The first six unit codes reuse Calendar field numbers, while the
 * half-year, half-month, quarter, bi-week and week codes are numbered from 20 upward.
 */
package jet.formula;

import java.util.Calendar;
import java.util.TimeZone;

public class SpecFormulaDateTime extends SpecFormulaInterval {

/**
 * Y(Year)|M(Month)|D(Date)|H(Hour)|M(Minute)|S(Second)
 * Q(Quater)|H(HalfYear)|H(HalfMonth)|B(BiWeek)| W
 *
 */
    public static final int YEAR   =  Calendar.YEAR;   //1
    public static final int MONTH  =  Calendar.MONTH;    //2
    public static final int DATE   =  Calendar.DATE;    //5
    public static final int HOUR   =  Calendar.HOUR;    //10;
    public static final int MINUTE =  Calendar.MINUTE;    //12
    public static final int SECOND =  Calendar.SECOND;    //13
    /**
     * Numbered from 20 so they stay clear of the Calendar field numbers used by the units above.
     */
    public static final int HALFYEAR  =  20;
    public static final int HALFMONTH =  21;
    public static final int QUATER    =  22;
    public static final int BIWEEK    =  23;
    public static final int WEEK      =  24; //7 days

    /**
     * Defaults to 1, the value of Calendar.SUNDAY. It is used only with the WEEK unit.
     */
    private int firstDayOfWeek = 1; // for WEEK
    public static final int SUNDAY = Calendar.SUNDAY;
    public static final int MONDAY = Calendar.MONDAY;
    public static final int TUESDAY = Calendar.TUESDAY;
    public static final int WEDNESDAY = Calendar.WEDNESDAY;
    public static final int THURSDAY = Calendar.THURSDAY;
    public static final int FRIDAY = Calendar.FRIDAY;
    public static final int SATURDAY = Calendar.SATURDAY;

/**
 * Y(Year)|M(Month)|D(Date)|W(Week)|H(Hour)|M(Minute)|S(Second)|Q(Quater)|H(HalfYear)|H(HalfMonth)|B(BiWeek)|
 */
    private int unit;

    /**
     * How many units make up one group. For example, unit MONTH with interval 3 spans three
     * months.
     */
    private int interval;

    /**
     * Starts at the shared default from SpecFormulaInfo until setBenchmarkPoint replaces it.
     */
    private long benchmarkPoint = DEFAULT_DATETIME_BENCHMARKPOINT;
    /**
     * Stored in minutes. timeZone stays null until setZoneOffset is called.
     */
    private int zoneOffset = 0;
    private TimeZone timeZone;

    public int getType() {
        return DATETIME_INTERVALS;
    }

    public long getBenchmarkPoint() {
        return benchmarkPoint;
    }
    public void setBenchmarkPoint(long benchmarkPoint) {
        this.benchmarkPoint = benchmarkPoint;
    }
    public int getInterval() {
        return interval;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }
    public int getZoneOffset() {
        return zoneOffset;
    }
    public TimeZone getTimeZone() {
        return timeZone;
    }
    /**
     * Converts minutes to milliseconds for the raw offset. An offset of 330 becomes 330·60·1000 =
     * 19,800,000 ms.
     */
    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
        TimeZone tz = TimeZone.getDefault();
        tz.setRawOffset(zoneOffset * 60 * 1000);
        timeZone = tz;
    }

    public int getUnit() {
        return unit;
    }
    public void setUnit(int unit) {
        this.unit = unit;
    }
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

}
