package jet.report.specialFunc.grpByRange;

/**
 * DateTimeIntervalGrpBy is one of descendant classes of GroupByRange. This
 * class defines a datetime interval group function. It divides groupingfield
 * items into subgroups based on a interval of time datetype grouping field.
 */
public interface DateTimeIntervalGrpBy extends GroupByRange {

    /**
     * Groups the grouping field items by seconds.
     */
    public static final int DATEUNIT_SECOND = 13;
    /**
     * Groups the grouping field items by minutes.
     */
    public static final int DATEUNIT_MINUTE = 12;
    /**
     * Groups the grouping field items by quarters. One quarter stands for three
     * months.
     */
    public static final int DATEUNIT_QUARTER = 22;
    /**
     * Groups the grouping field items by hours
     */
    public static final int DATEUNIT_HOUR = 10;
    /**
     * Groups the grouping field items by days.
     */
    public static final int DATEUNIT_DAY = 5;
    /**
     * Groups the grouping field items by weeks.
     */
    public static final int DATEUNIT_WEEK = 24;
    /**
     * Groups the grouping field items by biweeks. One biweek stands for two
     * weeks.
     */
    public static final int DATEUNIT_BIWEEK = 23;
    /**
     * Groups the grouping field items by half months.
     */
    public static final int DATEUNIT_HALFMONTH = 21;
    /**
     * Groups the grouping field items by months.
     */
    public static final int DATEUNIT_MONTH = 2;
    /**
     * Groups the grouping field items by half years. One half year stands for
     * six months.
     */
    public static final int DATEUNIT_HALFYEAR = 20;
    /**
     * Groups the grouping field items by years.
     */
    public static final int DATEUNIT_YEAR = 1;

    /**
     * DAYOFWEEK values 1–7 equal java.util.Calendar.SUNDAY through SATURDAY. The DATEUNIT values
     * for year, month, day, hour, minute and second equal the Calendar field numbers YEAR, MONTH,
     * DAY_OF_MONTH, HOUR, MINUTE and SECOND. Quarter, half year, half month, biweek and week use
     * 20–24, which are not Calendar fields and cannot be given to Calendar.get or add.
     * DATEUNIT_DAY and DAYOFWEEK_THURSDAY are both 5, so a bare 5 does not say which set it comes
     * from.
     */
    public static final int DAYOFWEEK_SUNDAY = 1;

    public static final int DAYOFWEEK_MONDAY = 2;

    public static final int DAYOFWEEK_TUESDAY = 3;

    public static final int DAYOFWEEK_WEDNESDAY = 4;

    public static final int DAYOFWEEK_THURSDAY = 5;

    public static final int DAYOFWEEK_FRIDAY = 6;

    /**
     * Saturday, 7, is the top of the 1–7 range expected by setFirstDayOfWeek.
     */
    public static final int DAYOFWEEK_SATURDAY = 7;

    /**
     * Returns the datetime interval unit in the DateTimeIntervalGrpBy function.
     * 
     * @return One int value of DateTimeIntervalGrpBy.DATEUNIT_*.
     * @see #setDateUnit(int dateUnit)
     */
    public int getIntervalUnit();

    /**
     * Sets the datetime interval unit in the DateTimeIntervalGrpBy function.
     * 
     * @param dateUnit
     *            One int value of DateTimeIntervalGrpBy.DATEUNIT_*.
     * @see #getIntervalUnit()
     */
    public void setDateUnit(int dateUnit);

    /**
     * Gets the firstDayofWeek of the DateTimeIntervalGrpBy function.
     * 
     * @return One int value of DateTimeIntervalGrpBy.DAYOFWEEK_*.
     * @see java.util.Calendar
     * @see #setFirstDayOfWeek(int firstDayOfWeek)
     */
    public int getFirstDayOfWeek();

    /**
     * Sets the firstDayofweek of the DateTimeIntervalGrpBy Function.
     * 
     * @param firstDayOfWeek
     *            One int value of DateTimeIntervalGrpBy.DAYOFWEEK_*.
     * @see java.util.Calendar
     * @see #getFirstDayOfWeek()
     */
    public void setFirstDayOfWeek(int firstDayOfWeek);

    /**
     * Returns the time zone offset value in the DataTimeIntervalGroup function.
     * 
     * @return int value, the offset for 0 time zone.
     * @see #setTimeZone(int timeZone)
     */
    public int getTimeZoneOffset();

    /**
     * Sets the time zone offset value in the DateTimeIntervalGroup function.
     * 
     * @param timeZone
     *            int value,the offset for 0 time zone.
     * @see #getTimeZoneOffset()
     */
    public void setTimeZone(int timeZone);

    /**
     * Returns if the runtime time zone of Java VM is used in the
     * DateTimeIntervalGrpBy function.
     * Returns <code>true</code> if the runtime time zone of Java
     * VM is used; <code>false</code> otherwise.
     * @see #setRuntimeTimezoneUsed(boolean timezoneIsRuntime)
     */
    public boolean isRuntimeTimezoneUsed();

    /**
     * Sets if the runtime time zone of Java VM is used in the
     * DateTimeIntervalGrpBy function.
     * 
     *@param timezoneIsRuntime
     *            A boolean value indicating the time zone.
     * @see #isRuntimeTimezoneUsed()
     */
    public void setRuntimeTimezoneUsed(boolean timezoneIsRuntime);

}
