/*
 * Supplies format strings for date, time and timestamp values.
 */
package toolkit.db;

public interface DateTimeFormat
{
    public String getDateFormat();
    public String getTimeFormat();
    public String getTimestampFormat();
}
