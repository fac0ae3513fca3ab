package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

/**
 * The GroupByRange interface defines a kind of special function. It divides
 * grouping field items into subgroups by a range of strings, numbers or
 * datetimes and etc.
 */
public interface GroupByRange extends SpecialFunction {

    /**
     * An int value constant, divides grouping field items into subgroups by a
     * range of strings.
     */
    public static final int GRPBY_STRINGINTERVAL = 1;
    /**
     * An int value constant, divides grouping field items into subgroups by a
     * range of numbers.
     */
    public static final int GRPBY_NUMBERINTERVAL = 2;
    /**
     * An int value constant, divides grouping field items into subgroups by a
     * range of datetimes.
     */
    public static final int GRPBY_DATETIMEINTERVAL = 3;

    /**
     * Returns the type of a grouping range.
     * 
     * @return int,The return value equals one of
     *         {GroupByRange.GRPBY_STRINGINTERVAL,
     *         GroupByRange.GRPBY_NUMBERINTERVAL,
     *         GroupByRange.GRPBY_DATETIMEINTERVAL}.
     */
    public int getGroupByRangeType();

    /**
     * Returns the starting line. Grouping field values less than it are grouped
     * into the special group.
     * 
     * @return the starting line instance. the detail class depends on the
     *         grouping field value type and the GroupByRange type.
     * @see #setStartLine(Number startLine)
     * @see #getInterval()
     * 
     */
    public Number getStartLine();

    /**
     * Returns the width of every interval.
     * 
     * @return interval the interval instance. the detail class depends on the
     *         GroupByRange type.
     * @see #setInterval(String interval)
     * @see #getStartLine()
     */
    public Number getInterval();

    /**
     * Returns if the grouping items not included in the specified range will be
     * grouped into the other group. When report engine calculates values for
     * grouping field items of the other group, a boolean. False is returned if
     * the grouping field items are not to be subgrouped.<br>
     * 
     * @return if the field items are subgrouped to other groups. The default
     *         value is false.
     * @see #setIsGroupingOther(boolean isGroup)
     * @see #getOthersGroupingName()
     * @see #setOtherGroupName(String groupName)
     * 
     */
    public boolean isGroupingToOthers();

    /**
     * Returns the name of the other group.
     * 
     * @return the grouping name, the default valueis "Others".
     * @see #setOtherGroupName(String groupName)
     * @see #getStartLine()
     * @see #getInterval()
     */
    public String getOthersGroupingName();

    /**
     * Sets the starting line of the interval group.Grouping field values less
     * that it are grouped into the other group.
     * 
     * @param startline
     *            the starting line value
     * @see #getStartLine()
     * @see #setInterval(String interval)
     * @see #setIsGroupingOther(boolean isGroup)
     */
    public void setStartLine(Number startline);

    /**
     * Sets the width of every interval.
     * 
     * @param interval
     *            physical type of interval. For details on this type, see
     *            getInterval method.
     * 
     * 
     * @see #getInterval()
     * @see #setStartLine(Number startLine)
     */
    public void setInterval(String interval);

    /**
     * Sets the width of every interval .If type is NUMBER_INTERVAL, the
     * argument of the method is a string that stands for a number. If type is
     * DATETIME_INTERVAL, the argument of the method is a string that stands for
     * a datetime value.
     * 
     * @param interval
     *            physical type of interval. For details on this type, see
     *            getInterval method
     * @param dateUnit
     *            the date unit of the interval
     * 
     * 
     * @see #getInterval()
     */
    public void setInterval(String interval, int dateUnit);

    /**
     * Sets the name of the other group in the GroupByRange function.
     * 
     * @param groupName
     *            the name of the others group. The default value is "Others"
     * @see #getOthersGroupingName()
     * @see #getStartLine()
     * @see #getInterval()
     */
    public void setOtherGroupName(String groupName);

    /**
     * Sets if the grouping items NOT included in the specified range will group
     * into the other group. In the other group, the report engine evaluates
     * values of aggregate functions for the grouping field items. If the other
     * items of grouping field skip values of aggregation, this method can be
     * set false.
     * 
     * @param isGroup
     *            A boolean can been set false if other items skip values of
     *            aggregations.
     * 
     * @see #isGroupingToOthers
     * @see #getStartLine
     * @see #getInterval
     */
    public void setIsGroupingOther(boolean isGroup);

    /**
     * Returns a String which may be used within user interfaces to a simple
     * description of this object.
     */
    public String getSimpleDescription();
}
