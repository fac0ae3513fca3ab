package jet.util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The formats of report fields by SQL type: dates and times (DateTimeFormat), booleans
 * (BitFormat), numbers (decimal patterns such as "#,###.00") and text (CharBinaryFormat).
 */
public class ReportFormat
{
    public static DbValueFormat getOneFormat(int sqlType, String pattern)
    {
        return getOneFormat(sqlType, pattern, Locale.getDefault(), TimeZone.getDefault());
    }

    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale)
    {
        return getOneFormat(sqlType, pattern, locale, TimeZone.getDefault());
    }

    public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone tz)
    {
        // A null locale or time zone falls back to the JVM default.
        if (locale == null)
            locale = Locale.getDefault();
        if (tz == null)
            tz = TimeZone.getDefault();
        // Any type not listed here, such as CHAR, VARCHAR or the binary types, gets
        // CharBinaryFormat.
        switch (sqlType)
        {
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return new DateTimeFormat(pattern, new DateFormatSymbols(locale), tz);
        case Types.BIT:
        case Types.BOOLEAN:
            return new BitFormat(pattern);
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            // Integer and floating types share one decimal format; only the pattern sets the
            // digits after the point.
            return new NumberFormat(pattern, locale);
        default:
            return new CharBinaryFormat(pattern);
        }
    }

    /**
     * The patterns offered for values of the column's type.
     */
    public static Vector getMoreFormat(DbColDesc desc)
    {
        return getMoreFormat(desc.sqlType, desc.scale);
    }

    /**
     * The patterns offered for values of the SQL type (the scale does not change them).
     */
    public static Vector getMoreFormat(int sqlType, int scale)
    {
        String[] list;
        switch (sqlType)
        {
        case Types.DATE:
            list = new String[] { "MM/dd/yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy" };
            break;
        case Types.TIME:
            list = new String[] { "hh:mm a", "HH:mm", "HH:mm:ss", "hh:mm:ss a" };
            break;
        case Types.TIMESTAMP:
            list = new String[] { "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", "HH:mm:ss" };
            break;
        case Types.BIT:
        case Types.BOOLEAN:
            list = new String[] { "True/False", "Yes/No", "1/0" };
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            list = new String[] { "#####", "#,###", "0", "#,##0" };
            break;
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            list = new String[] { "#,###.00", "#,##0.00", "0.00", "#,##0", "0.00%", "0.00E00" };
            break;
        default:
            list = new String[] { "XXXXXXXXX..." };
        }
        // Each call builds a new Vector, so a caller may change it without changing what other
        // calls return.
        Vector v = new Vector(list.length);
        for (int i = 0; i < list.length; i++)
            v.addElement(list[i]);
        return v;
    }

    /**
     * A decimal pattern applied to the value of a number field.
     */
    private static class NumberFormat implements DbValueFormat
    {
        private DecimalFormat df;

        NumberFormat(String pattern, Locale locale)
        {
            // Symbols come from the locale, so with Locale.GERMANY the pattern "#,###.00" prints
            // 1234.5 as "1.234,50".
            df = new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
        }

        /**
         * DecimalFormat keeps state while formatting, so calls on one instance must not overlap.
         */
        public synchronized String format(DbValue value)
        {
            // SQL NULL formats as the empty string.
            if (value == null || value.isNull())
                return "";
            try
            {
                // Going through the text and BigDecimal keeps every digit of an exact decimal
                // instead of rounding through double. Text that is not a number is returned
                // unchanged.
                return df.format(new BigDecimal(value.toString().trim()));
            }
            catch (NumberFormatException e)
            {
                return value.toString();
            }
        }

        /**
         * The delimiter has no effect on numbers.
         */
        public String format(DbValue value, String delimiter)
        {
            return format(value);
        }

        public String getPattern()
        {
            return df.toPattern();
        }

        public String getLocalizedPattern()
        {
            return df.toLocalizedPattern();
        }

        public void applyPattern(String pattern)
        {
            df.applyPattern(pattern);
        }

        public void applyLocalizedPattern(String pattern)
        {
            df.applyLocalizedPattern(pattern);
        }

        public synchronized void parse(DbValue value, String text) throws ParseException
        {
            // parse gives a Long when the number fits, otherwise a Double, so the value is set to
            // text such as "1234" or "1234.5". Text after the number is ignored.
            value.setValue(df.parse(text.trim()).toString());
        }

        /**
         * The format argument is not used; the pattern of this instance applies.
         */
        public void parse(DbValue value, String text, String format) throws ParseException, SQLException
        {
            parse(value, text);
        }
    }
}
