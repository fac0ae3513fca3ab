/*
 * Stores a date or time as a millisecond count in value, next to the null flag bNull inherited
 * from DbValue. Subclasses share the conversion to java.util and java.sql dates, pattern
 * formatting, equality and ordering defined here, all of which work on that one count.
 */
package jet.connect;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
    The base class of the Time and Date classes. 
*/
public abstract class DbDateTime extends DbValue
{
    public long value;
    public DbDateTime()
    {
    }
    /**
        Initializes a new instance of the class.
        @param desc a column property.
    */
    public DbDateTime(DbColDesc desc)
    {
        super(desc);
    }
    public long get()
    {
        return value;
    }
    /**
     * Storing a count also clears the null flag, so a value refreshed from a column buffer always
     * reads as non-null.
     */
    public void set(long x)
    {
        value = x;
        bNull = false;
    } 
    public Date toUtilDate()
    {
        return new Date(value);
    }
    public Date toSqlDate()
    {
        return new java.sql.Date(value);
    }
    public String toFormatString(String format)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(value));
    }
    public boolean equals(DbValue x)
    {
        if (this == x)
            return true;
        // Two nulls are equal whatever counts they hold, and two different DbDateTime subclasses
        // with the same count are also equal.
        if (x.bNull != bNull)
            return false;
        if (bNull)
            return true;
        if (x instanceof DbDateTime)
        {
            DbDateTime d = (DbDateTime)x;
            return value == d.value;
        } 
        return false;
    }
    public int compareTo(DbValue x)
    {
        DbDateTime d = (DbDateTime)x;
        // Null ranks below any non-null value, so ascending sorts put nulls first.
        if (d.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return d.bNull ? 0 : -1;

        if (value == d.value)
            return 0;
        return value < d.value ? -1 : 1;
    }
    public void setValue(DbValue x)
    {
        value = ((DbDateTime)x).value;
        bNull = x.bNull;
    }
}
