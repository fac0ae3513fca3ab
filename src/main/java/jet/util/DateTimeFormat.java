/*
 * Formats and parses date, time and timestamp DbValues with the inherited SimpleDateFormat pattern
 * logic, using a GregorianCalendar in the given or default time zone. Single values go through
 * format(DbValue) and parse(DbValue, String). Arrays are joined with a delimiter on output; on
 * input they are split on it, and the tokens are handed to an ArrayImpl together with this
 * formatter. Most entry points are synchronized because SimpleDateFormat keeps its calendar as
 * mutable state shared by every call.
 */
package jet.util;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * The class extends Java's SimpleDateFormat so can make use of it.  It
 * respects the protocol of DbValueFormat and provides output and
 * input parsing for date/time values and their arrays.
 */

public class DateTimeFormat extends SimpleDateFormat
                        implements DbValueFormat
{
    public DateTimeFormat()
    {
        super();
        // Replacing the calendar fixes the time zone used for both formatting and parsing; the
        // constructors differ only in pattern, symbols and zone.
        setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }
    
    public DateTimeFormat(TimeZone tz)
    {
        super();
        setCalendar(new GregorianCalendar(tz));
    }

    public DateTimeFormat(String format)
    {
        super(format);
        setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }
    public DateTimeFormat(String format, TimeZone tz)
    {
        super(format);
        setCalendar(new GregorianCalendar(tz));
    }

    public DateTimeFormat(String format, DateFormatSymbols syms)
    {
        super(format, syms);
        setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }

    public DateTimeFormat(String format, DateFormatSymbols syms, TimeZone tz)
    {
        super(format, syms);
        setCalendar(new GregorianCalendar(tz));
    }

    /**
     * dval must be a DbDateTime, or the cast throws ClassCastException.
     */
    public synchronized String format(DbValue dval)
    { return format(((DbDateTime) dval).toUtilDate()); }

    /**
     * formatArray only handles Date Time arrays, which fortunately
     * can be downcast to java.util.Date.
     */
    private String formatArray(DbValue dval, String delimiter)
    {
        // Stays null when the array is empty or the SQL type is not DATE, TIME or TIMESTAMP.
        String result = null;
        
        switch (dval.getSqlType())
        {
        case Types.DATE:
            // For DATE, getValue must return a Date[], or the cast throws.
            Date[] dates = (Date[]) ((DbArray) dval).getValue();
            for (int i = 0; i < dates.length; i++)
            {
                // The first element starts the string and each later one is prefixed by the
                // delimiter, so three dates with ", " give "d1, d2, d3".
                if (i == 0)
                    result = format(dates[i]);
                else
                    result = result + delimiter + format(dates[i]);
            }
            break;
        case Types.TIME:
            Time[] times = (Time[]) ((DbArray) dval).getValue();
            for (int i = 0; i < times.length; i++)
            {
                if (i == 0)
                    result = format(times[i]);
                else
                    result = result + delimiter + format(times[i]);
            }
            break;
        case Types.TIMESTAMP:
            Timestamp[] stamps = (Timestamp[]) ((DbArray) dval).getValue();
            for (int i = 0; i < stamps.length; i++)
            {
                if (i == 0)
                    result = format(stamps[i]);
                else
                    result = result + delimiter + format(stamps[i]);
            }
            break;
        default: break;
        }
        
        return result;
    }

    /**
     * Formats date in DbValue.  For long array bypassing ArrayImpl,
     * the user has to manage the long array and nanos array separately.
     * Also the recognized SqlTypes are only Date, Time, Timestamp
     * because we are depending upon the underlying DbValue to differentiate
     * them.
     */
    public synchronized String format(DbValue dval, String delimiter)
    {
        // dval must be a DbArray.
        DbArray arr = (DbArray) dval;
        Object attr = arr.getValue();
        // Object arrays go to formatArray; any other value is read below as a primitive long
        // array.
        if (attr instanceof Date[]
            || attr instanceof Time[]
            || attr instanceof Timestamp[])
            return formatArray(dval, delimiter);
            
            
        String result = null;

        switch (dval.getSqlType())
        {
        case Types.DATE:
        case Types.TIME:
            // Each long is taken as epoch milliseconds.
            long[] values = (long[]) ((DbArray) dval).getValue();
            
            for (int i = 0; i < values.length; i++)
            {
                if (i == 0)
                    result = format(new Date(values[i]));
                else
                    result = result + delimiter + format(new Date(values[i]));
            }
            break;
        case Types.TIMESTAMP:
            long[] secs = (long[]) ((DbArray) dval).getValue();
            // The nanos are added after integer division by 1,000,000, so secs 1000 with nanos
            // 2,500,000 formats Date(1002) and the sub-millisecond remainder is dropped; nanos
            // must be at least as long as secs.
            int[] nanos = ((DbArray) dval).getNanos();
            for (int i = 0; i < secs.length; i++)
            {
                if (i == 0)
                    result = format(new Date(secs[i] + (nanos[i]/1000000)));
                else
                    result = result + delimiter
                            + format(new Date(secs[i] + (nanos[i]/1000000)));
            }
            break;
        default: break;
        }

        return result;
    }

    /**
     * These four methods expose SimpleDateFormat's pattern methods under the names DbValueFormat
     * uses.
     */
    public String getPattern()
    { return super.toPattern(); }

    public String getLocalizedPattern()
    { return super.toLocalizedPattern(); }

    public void applyPattern(String pattern)
    { super.applyPattern(pattern); }

    public void applyLocalizedPattern(String localPattern)
    { super.applyLocalizedPattern(localPattern); }

    /**
     * Parsing starts at position 0 and ignores trailing text; if no date matches at the start,
     * parse returns null and getTime throws NullPointerException.
     */
    public synchronized void parse(DbValue dval, String value)
    {
        ((DbDateTime) dval).set((parse(value, new ParsePosition(0))).getTime());
    }

    public void parse(DbValue dval, String str, String delimiter)
        throws ParseException, SQLException
    {
        // Every character of delimiter is a separate separator, and empty tokens are skipped, so
        // "a,,b" with "," yields two tokens.
        StringTokenizer st = new StringTokenizer(str, delimiter);
        Vector vector = new Vector();
        while (st.hasMoreTokens())
        {
            vector.addElement(st.nextToken());
        }
        // ArrayImpl receives dval's SQL type, this formatter and the raw string tokens; dval must
        // be a DbArray.
        DbArray arr = new ArrayImpl(dval.getSqlType(), this);
        ((ArrayImpl) arr).setValue(vector);
        ((DbArray) dval).set(arr);
        
    }
}
