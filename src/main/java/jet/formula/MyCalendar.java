package jet.formula;

import java.util.GregorianCalendar;

/**
 * The calendar of the date functions of JavaFormula, set from a time in milliseconds.
 */
public class MyCalendar extends GregorianCalendar
{
    public MyCalendar()
    {
        super();
    }

    /**
     * Sets only the time; the calendar keeps the default time zone and locale it was built with.
     */
    public void setMillis(long millis)
    {
        setTimeInMillis(millis);
    }
}
