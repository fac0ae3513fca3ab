package jet.report.specialFunc.grpByRange;

/**
 * The NumbericIntervalGrpBy interface is one of the descendants of the
 * GroupByRange.
 * <p>
 * This interface can be used to create an instance of a numeric interval of the
 * GroupByRange.
 * </p>
 */
public interface NumbericIntervalGrpBy extends GroupByRange {

    /**
     * An int value constant, set the starting line to "0".
     */
    public static final int STARTAT_ZERO = 0;
    /**
     * An int value constant, set the starting line to the minimum value of the
     * data.
     */
    public static final int STARTAT_DATAMIN = 1;
    /**
     * An int value constant, set the starting line to the maximal value of the
     * data.
     */
    public static final int STARTAT_DATAMAX = 2;
    /**
     * An int value constant, specify the starting line to a specific value.
     */
    public static final int STARTAT_USERSET = 3;

    /**
     * Returns the stating line type.
     * 
     * @return int,The return value equals one of
     *         { NumbericIntervalGrpBy.STARTAT_ZERO,
     *         NumbericIntervalGrpBy.STARTAT_DATAMIN,
     *         NumbericIntervalGrpBy.STARTAT_DATAMAX,
     *         NumbericIntervalGrpBy.STARTAT_USERSET}
     * @see #setStartType(int startAtType)
     * 
     * @see #setStartLine(Number)
     */
    public int getStartLineType();

    /**
     * Sets the stating line type.
     * 
     * @param startAtType
     *            int,The argument equals one of
     *            {NumbericIntervalGrpBy.STARTAT_ZERO,
     *            NumbericIntervalGrpBy.STARTAT_DATAMIN,
     *            NumbericIntervalGrpBy.STARTAT_DATAMAX,
     *            NumbericIntervalGrpBy.STARTAT_USERSET}
     * @see #getStartLineType()
     * 
     * 
     * @see #setStartLine(Number)
     */
    public void setStartType(int startAtType);

    /**
     * Returns if the system should ignore the items whose grouping field value
     * doesn't change.In other words, ignore the interval if its item number is
     * 0.
     * 
     * @return true if the system should ignore the items whose grouping field
     *         value doesn't change,If it's true, the report engine ignores the
     *         items whose grouping field value doesn't change else the report
     *         engine doesn't ignore it. The default value is false.
     * @see #setIsValueChangedInterval(boolean valueChangedInterval)
     */
    public boolean isValueChangedInterval();

    /**
     * Sets if the system should ignore the items whose grouping field value
     * doesn't change.In other words, ignore the interval if its item number is
     * 0.
     * 
     * @param valueChangedInterval
     *            If it's true, the report system will ignore the item whose
     *            grouping field value doesn't change,otherwise the report
     *            system won't ignore it. The default value is false.
     * @see #isValueChangedInterval()
     */
    public void setIsValueChangedInterval(boolean valueChangedInterval);

    /**
     * Returns if the grouping field values are increased along with the report
     * engine processes.
     * 
     * @return true if the grouping field values are increased,False otherwise.
     *         The default value is true.
     * 
     * @see #setIsIncreasedInterval(boolean increase)
     */
    public boolean isIncreasedInterval();

    /**
     * Sets if the grouping field values are increased along with the report
     * engine processes.
     * 
     * @param increase
     *            If it's true,it indicates that the grouping field values are
     *            increased one after one.
     * @see #isIncreasedInterval()
     */
    public void setIsIncreasedInterval(boolean increase);

    /**
     * Returns the starting line.
     * 
     * @return the stating line's value,the default value depends on the
     *         grouping field value and the grouping function started value
     *         type. If no starting line,this method returns a null value.
     * 
     */
    public Number getStartLine();

}
