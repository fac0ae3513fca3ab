package jet.formula;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The built-in functions of the formula language. syntaxtree.Function finds a function here by
 * its name through reflection and calls it on one instance per call site; the compiled formula
 * class (JavaFormula) holds one instance for the group key functions of the special grouping
 * (SpecFormula, SpecFormulaGroupName).
 */
public class Functions
{
    protected Record rec;

    /**
     * The group counters of the value change grouping, one for each grouping.
     */
    private Hashtable valueChangeKeys = new Hashtable();

    public Functions()
    {
    }

    public void setEnvironment(Record rec)
    {
        this.rec = rec;
    }

    // string functions
    // -----------------------------------------------------------------------
    public DbBigInt Length(DbChar s)
    {
        // A null string has length 0, while the other string functions return a null string.
        return new DbBigInt(s.isNull() ? 0 : s.get().length());
    }

    public DbChar UpperCase(DbChar s)
    {
        return s.isNull() ? new DbChar() : new DbChar(s.get().toUpperCase());
    }

    public DbChar LowerCase(DbChar s)
    {
        return s.isNull() ? new DbChar() : new DbChar(s.get().toLowerCase());
    }

    public DbChar Trim(DbChar s)
    {
        return s.isNull() ? new DbChar() : new DbChar(s.get().trim());
    }

    /**
     * The first n characters, or the whole string when it is shorter.
     */
    public DbChar Left(DbChar s, DbNumber n)
    {
        if (s.isNull())
            return new DbChar();
        String str = s.get();
        // The count is clamped to 0..length, so a negative n gives "" and too large an n the whole
        // string. For example Right("abcde", 2) is "de".
        int len = Math.max(0, Math.min(n.intValue(), str.length()));
        return new DbChar(str.substring(0, len));
    }

    /**
     * The last n characters, or the whole string when it is shorter.
     */
    public DbChar Right(DbChar s, DbNumber n)
    {
        if (s.isNull())
            return new DbChar();
        String str = s.get();
        int len = Math.max(0, Math.min(n.intValue(), str.length()));
        return new DbChar(str.substring(str.length() - len));
    }

    public DbChar ToText(DbValue v)
    {
        return v.isNull() ? new DbChar() : new DbChar(v.toString());
    }

    // number functions
    // -----------------------------------------------------------------------
    public DbDouble Abs(DbNumber n)
    {
        return new DbDouble(Math.abs(n.doubleValue()));
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public DbDouble Round(DbNumber n, DbNumber places)
    {
        // The double goes through its text so that a value written as 2.675 rounds to 2.68 and not
        // to 2.67 from its binary value. Negative places round to tens, hundreds and so on.
        BigDecimal bd = new BigDecimal(Double.toString(n.doubleValue()));
        return new DbDouble(bd.setScale(places.intValue(), BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    // date functions
    // -----------------------------------------------------------------------
    public DbBigInt Year(DbDateTime d)
    {
        return new DbBigInt(field(d, Calendar.YEAR));
    }

    /**
     * The month of the date, 1 to 12.
     */
    public DbBigInt Month(DbDateTime d)
    {
        // Calendar months count from 0, so 1 is added here and taken off in Date.
        return new DbBigInt(field(d, Calendar.MONTH) + 1);
    }

    public DbBigInt Day(DbDateTime d)
    {
        return new DbBigInt(field(d, Calendar.DATE));
    }

    /**
     * The date of the given year, month (1 to 12) and day.
     */
    public DbDate Date(DbNumber year, DbNumber month, DbNumber day)
    {
        Calendar cal = Calendar.getInstance();
        // Cleared so the date has no time of day and no milliseconds left from now.
        cal.clear();
        // The Calendar is lenient: month 13 or day 0 roll into the next year or the month before.
        cal.set(year.intValue(), month.intValue() - 1, day.intValue());
        return new DbDate(new java.sql.Date(cal.getTimeInMillis()));
    }

    public DbDate CurrentDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new DbDate(new java.sql.Date(cal.getTimeInMillis()));
    }

    /**
     * The date moved by the given number of days.
     */
    public DbDate DateAdd(DbDateTime d, DbNumber days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d.get());
        cal.add(Calendar.DATE, days.intValue());
        return new DbDate(new java.sql.Date(cal.getTimeInMillis()));
    }

    /**
     * The hour of the time, 0 to 23.
     */
    public DbBigInt Hour(DbDateTime d)
    {
        return new DbBigInt(field(d, Calendar.HOUR_OF_DAY));
    }

    public DbBigInt Minute(DbDateTime d)
    {
        return new DbBigInt(field(d, Calendar.MINUTE));
    }

    public DbBigInt Second(DbDateTime d)
    {
        return new DbBigInt(field(d, Calendar.SECOND));
    }

    /**
     * The date written as yyyy-mm-dd.
     */
    public DbDate ToDate(DbChar s)
    {
        // Any other form makes Date.valueOf throw IllegalArgumentException.
        return s.isNull() ? new DbDate() : new DbDate(java.sql.Date.valueOf(s.get().trim()));
    }

    /**
     * The time written as hh:mm:ss.
     */
    public DbTime ToTime(DbChar s)
    {
        return s.isNull() ? new DbTime() : new DbTime(java.sql.Time.valueOf(s.get().trim()));
    }

    /**
     * The date and time written as yyyy-mm-dd hh:mm:ss, or a date alone.
     */
    public DbTimestamp ToDateTime(DbChar s)
    {
        if (s.isNull())
            return new DbTimestamp();
        String text = s.get().trim();
        // Timestamp.valueOf needs a time, so a date alone is taken at midnight.
        if (text.indexOf(' ') < 0)
            text = text + " 00:00:00";
        return new DbTimestamp(java.sql.Timestamp.valueOf(text));
    }

    private static int field(DbDateTime d, int field)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d.get());
        return cal.get(field);
    }

    // keys and names of the special grouping
    // -----------------------------------------------------------------------
    /**
     * The key of a string group: the first or last getLength() characters, filled up with the
     * stuff character when the value is shorter; a length of 0 keeps the whole value.
     */
    public String specKeyString(DbChar value, SpecFormulaString info)
    {
        String s = value.get();
        int len = info.getLength();
        if (len <= 0)
            return s;
        // With length 3, "abcdef" gives "abc", or "def" for LAST.
        if (s.length() >= len)
            return info.getIntervalType() == SpecFormulaString.LAST
                    ? s.substring(s.length() - len) : s.substring(0, len);
        StringBuffer sb = new StringBuffer(s);
        // With length 3 and stuff "*", "ab" gives "ab*", or "*ab" for LAST.
        while (sb.length() < len)
        {
            if (info.getIntervalType() == SpecFormulaString.LAST)
                sb.insert(0, info.getStuff());
            else
                sb.append(info.getStuff());
        }
        return sb.toString();
    }

    /**
     * The name of a string group: its key, in upper or lower case as the grouping asks.
     */
    public String specNameString(DbChar value, SpecFormulaString info)
    {
        String key = specKeyString(value, info);
        switch (info.getConvertGroupName())
        {
        case SpecFormulaString.GROUPNAME_TOUPPERCASE:
            return key.toUpperCase();
        case SpecFormulaString.GROUPNAME_TOLOWERCASE:
            return key.toLowerCase();
        }
        return key;
    }

    /**
     * The key of a number group: the lower end of the interval, counted from the start point,
     * that holds the value.
     */
    public DbValue specKeyNum(DbNumber value, SpecFormulaNum info)
    {
        // Both go through their text so the interval bounds are exact decimals, not binary
        // fractions.
        BigDecimal start = new BigDecimal(info.getStartPoint().toString());
        BigDecimal interval = new BigDecimal(info.getInterval().toString());
        BigDecimal v = value instanceof DbDecimal ? ((DbDecimal) value).get()
                : new BigDecimal(Double.toString(value.doubleValue()));
        // Floor division keeps every interval half open and lets values below the start fall into
        // intervals below it. With start 0 and interval 10, 25 gives 2 steps and key 20, while -5
        // gives -1 step and key -10.
        BigDecimal steps = v.subtract(start).divide(interval, 0, BigDecimal.ROUND_FLOOR);
        DbDecimal key = new DbDecimal();
        key.set(start.add(steps.multiply(interval)));
        return key;
    }

    /**
     * The name of a number group: "low - high" of its interval.
     */
    public String specNameNum(DbNumber value, SpecFormulaNum info)
    {
        BigDecimal low = ((DbDecimal) specKeyNum(value, info)).get();
        BigDecimal high = low.add(new BigDecimal(info.getInterval().toString()));
        // With start 0 and interval 10, 25 is named "20 - 30"; the digits after the point follow
        // the scale of start and interval.
        return low.toString() + " - " + high.toString();
    }

    /**
     * The key of a value change group: a counter, in steps of unitValue, that goes up each time
     * the values stop increasing (or decreasing) by more than the tolerance. previous holds the
     * value of the record before.
     */
    public DbValue specKeyValueChange(DbNumber value, DbNumber unitValue, SpecFormulaValueChange info,
            Record record, DbNumber previous)
    {
        // The counter is kept per grouping for as long as this instance lives; the first value of
        // a grouping gets 0 and is not compared.
        Long count = (Long) valueChangeKeys.get(info);
        long n = count == null ? 0 : count.longValue();
        if (count != null)
        {
            double diff = value.doubleValue() - previous.doubleValue();
            // Increasing with tolerance 0.5, the values 1, 3, 2.8, 2 give counters 0, 0, 0, 1. The
            // drop to 2.8 stays within the tolerance, the drop to 2 does not.
            if (info.isIncrease() ? diff < -info.getTolerance() : diff > info.getTolerance())
                n++;
        }
        valueChangeKeys.put(info, new Long(n));
        // previous is updated only after the comparison, so the next record is compared with this
        // value.
        previous.setValue(value);
        // The key keeps the type of unitValue; with unitValue 10, counter 3 gives key 30.
        if (unitValue instanceof DbBigInt)
            return new DbBigInt(n * unitValue.longValue());
        if (unitValue instanceof DbDecimal)
        {
            DbDecimal key = new DbDecimal();
            key.set(((DbDecimal) unitValue).get().multiply(new BigDecimal(n)));
            return key;
        }
        return new DbDouble(n * unitValue.doubleValue());
    }

    /**
     * The key of a date and time group: the start of the interval, counted from the benchmark
     * point in the grouping's time zone, that holds the value.
     */
    public long specKeyDateTime(DbDateTime value, SpecFormulaDateTime info)
    {
        TimeZone zone = zoneOf(info);
        long t = value.get();
        long bench = info.getBenchmarkPoint();
        // An interval below 1 is taken as 1, which keeps the divisions below from dividing by
        // zero.
        int interval = Math.max(1, info.getInterval());
        int unit = info.getUnit();
        Calendar cal = Calendar.getInstance(zone);
        int months = monthsOf(unit);
        if (months > 0 || unit == SpecFormulaDateTime.HALFMONTH)
        {
            // count in months (or half months) from the benchmark
            cal.setTimeInMillis(t);
            // A half-month index: month index times 2, plus 1 from the 16th on. For example month
            // index 5, day 20 gives 11.
            int vHalf = (cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH)) * 2
                    + (cal.get(Calendar.DATE) > 15 ? 1 : 0);
            cal.setTimeInMillis(bench);
            int bHalf = (cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH)) * 2
                    + (cal.get(Calendar.DATE) > 15 ? 1 : 0);
            // For quarters with interval 1 the step is 6 half-months; for half months with
            // interval 2 it is 2.
            int step = (months > 0 ? months * 2 : 1) * interval;
            // For whole months the benchmark goes back to the first half of its month, so
            // intervals start on the 1st.
            if (months > 0)
                bHalf -= bHalf % 2;
            int startHalf = bHalf + floorDiv(vHalf - bHalf, step) * step;
            cal.clear();
            // The index is decoded back: half / 2 is the month index, whose /12 and %12 are year
            // and month; an even half starts on the 1st, an odd one on the 16th.
            cal.set(startHalf / 2 / 12, (startHalf / 2) % 12, startHalf % 2 == 0 ? 1 : 16);
            return cal.getTimeInMillis();
        }
        long period = millisOf(unit) * interval;
        if (unit == SpecFormulaDateTime.WEEK || unit == SpecFormulaDateTime.BIWEEK)
        {
            // weeks start on the grouping's first day of the week
            cal.setTimeInMillis(bench);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Steps back at most six days to the first day of the week, at midnight.
            while (cal.get(Calendar.DAY_OF_WEEK) != info.getFirstDayOfWeek())
                cal.add(Calendar.DATE, -1);
            bench = cal.getTimeInMillis();
        }
        // Working in local time puts the interval bounds on local midnights and hours, not on UTC
        // ones.
        long vLocal = t + zone.getOffset(t);
        long bLocal = bench + zone.getOffset(bench);
        long startLocal = bLocal + floorDiv(vLocal - bLocal, period) * period;
        // The zone offset is taken off again to give the start as an instant.
        return startLocal - zone.getOffset(startLocal);
    }

    /**
     * The name of a date and time group: the start of its interval, written to the unit.
     */
    public String specNameDateTime(DbDateTime value, SpecFormulaDateTime info)
    {
        String pattern;
        switch (info.getUnit())
        {
        case SpecFormulaDateTime.YEAR:
            pattern = "yyyy";
            break;
        case SpecFormulaDateTime.HALFYEAR:
        case SpecFormulaDateTime.QUATER:
        case SpecFormulaDateTime.MONTH:
            pattern = "yyyy-MM";
            break;
        case SpecFormulaDateTime.HOUR:
            pattern = "yyyy-MM-dd HH";
            break;
        case SpecFormulaDateTime.MINUTE:
            pattern = "yyyy-MM-dd HH:mm";
            break;
        case SpecFormulaDateTime.SECOND:
            pattern = "yyyy-MM-dd HH:mm:ss";
            break;
        default:
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Formatted in the grouping's zone, so the name shows the same start the key holds.
        format.setTimeZone(zoneOf(info));
        return format.format(new java.util.Date(specKeyDateTime(value, info)));
    }

    /**
     * The name of the function that groups by one unit of date and time; other counts of units
     * are prefixed by their count.
     */
    public static String getSpecFuncName(String interNum, int unit)
    {
        String name;
        switch (unit)
        {
        case SpecFormulaDateTime.YEAR: name = "Year"; break;
        case SpecFormulaDateTime.HALFYEAR: name = "HalfYear"; break;
        case SpecFormulaDateTime.QUATER: name = "Quarter"; break;
        case SpecFormulaDateTime.MONTH: name = "Month"; break;
        case SpecFormulaDateTime.HALFMONTH: name = "HalfMonth"; break;
        case SpecFormulaDateTime.BIWEEK: name = "BiWeek"; break;
        case SpecFormulaDateTime.WEEK: name = "Week"; break;
        case SpecFormulaDateTime.DATE: name = "Day"; break;
        case SpecFormulaDateTime.HOUR: name = "Hour"; break;
        case SpecFormulaDateTime.MINUTE: name = "Minute"; break;
        case SpecFormulaDateTime.SECOND: name = "Second"; break;
        default: name = "Unit" + unit;
        }
        // "1" gives the bare name, e.g. "Month"; "3" gives "3Month".
        return "1".equals(interNum) ? name : interNum + name;
    }

    /**
     * The grouping's time zone; before its offset is set, the default zone with the offset it
     * holds.
     */
    private static TimeZone zoneOf(SpecFormulaDateTime info)
    {
        if (info.getTimeZone() != null)
            return info.getTimeZone();
        TimeZone zone = TimeZone.getDefault();
        // The offset is held in minutes: 480 gives 28800000 ms.
        zone.setRawOffset(info.getZoneOffset() * 60 * 1000);
        return zone;
    }

    private static int monthsOf(int unit)
    {
        switch (unit)
        {
        case SpecFormulaDateTime.YEAR: return 12;
        case SpecFormulaDateTime.HALFYEAR: return 6;
        case SpecFormulaDateTime.QUATER: return 3;
        case SpecFormulaDateTime.MONTH: return 1;
        }
        return 0;
    }

    private static long millisOf(int unit)
    {
        switch (unit)
        {
        case SpecFormulaDateTime.SECOND: return 1000L;
        case SpecFormulaDateTime.MINUTE: return 60000L;
        case SpecFormulaDateTime.HOUR: return 3600000L;
        case SpecFormulaDateTime.WEEK: return 7 * 86400000L;
        case SpecFormulaDateTime.BIWEEK: return 14 * 86400000L;
        }
        return 86400000L;
    }

    private static long floorDiv(long a, long b)
    {
        long q = a / b;
        // Java's division rounds toward zero; this rounds down. For example -7 / 2 gives -4, not
        // -3, so times before the benchmark fall into the interval before it.
        if ((a % b != 0) && ((a < 0) != (b < 0)))
            q--;
        return q;
    }

    private static int floorDiv(int a, int b)
    {
        return (int) floorDiv((long) a, (long) b);
    }
}
