package jet.report.specialFunc.grpByRange;

/**
 * StringIntervalGrpBy is one of the descendant interface of GroupByRange. This
 * interface defines a special function. It divides grouping field items into
 * subgroups based on a range of string values.
 */
public interface StringIntervalGrpBy extends GroupByRange {

    /**
     * An int constant value , specifies the starting rule "start at first
     * record".
     */
    public static final int STARTAT_FIRST = 1;
    /**
     * An int constant value , specifies the starting rule "start at last
     * record".
     */
    public static final int STARTAT_LAST = 2;
    /**
     * An int constant value , formats the grouping name by the default rule.
     */
    public static final int GROUPNAME_DEFAULT = 1;
    /**
     * An int constant value , formats the grouping name to be all upper case.
     */
    public static final int GROUPNAME_TOUPPERCASE = 2;
    /**
     * An int constant value ,formats the grouping name to be all lower case.
     */
    public static final int GROUPNAME_TOLOWERCASE = 3;

    /**
     * Returns if when studying the substring ignoring the case of letters.
     * 
     * @return A boolean value.
     * @see #setIsCompareIngoreCase(boolean ingoreCase)
     */
    public boolean isIngoreSubstringCase();

    /**
     * This is a separate flag from isIngoreSubstringCase, and each has its own setter. Nothing in
     * this interface keeps the two in step, so code that depends on case handling should set both.
     */
    public boolean getCaseSensitive();

    /**
     * Returns the type of starting line.
     * 
     * @return int,The return value equals one of
     *         {StringIntervalGrpBy.STARTAT_FIRST,StringIntervalGrpBy.STARTAT_LAST
     *         }
     * @see #setStartType(int type)
     */
    public int getStartLineType();

    /**
     * Sets the type of a starting line.
     * 
     * @param type
     *            int,The argument disposition equals one of
     *            {StringIntervalGrpBy.STARTAT_FIRST,
     *            StringIntervalGrpBy.STARTAT_LAST }
     * @see #getStartLineType()
     */
    public void setStartType(int type);

    /**
     * Sets the compare sensitivity of letters. In the StringIntervalGrpBy
     * class, the method specify a letter or its upper case equals with another
     * letter or its upper case or not.
     * 
     * @param ingoreCase
     *            A boolean value,the default value is false.
     * @see #isIngoreSubstringCase()
     */
    public void setIsCompareIngoreCase(boolean ingoreCase);

    /**
     * The constant sets overlap: STARTAT_FIRST and GROUPNAME_DEFAULT are both 1, and STARTAT_LAST
     * and GROUPNAME_TOUPPERCASE are both 2. An int alone does not show whether it belongs to
     * setStartType or setFormatOfGrpName.
     */
    public void setCaseSensitive(boolean caseSensitive);

    /**
     * Returns the grouping name format presentation.
     * 
     * @return int. The return value may be
     *         {StringIntervalGrpBy.GROUPNAME_DEFAULT,
     *         StringIntervalGrpBy.GROUPNAME_TOUPPERCASE,
     *         StringIntervalGrpBy.GROUPNAME_TOLOWERCASE }. default value is
     *         StringIntervalGrpBy.GROUPNAME_DEFAULT.
     * @see #setFormatOfGrpName(int formatType)
     */
    public int getFormatOfGrpName();

    /**
     * Sets the grouping name format presentation. The engine converts grouping
     * all names into upper case or all lower case by the method if it is set.
     * 
     * @param formatType
     *            int,The return value may be
     *            {StringIntervalGrpBy.GROUPNAME_DEFAULT,
     *            StringIntervalGrpBy.GROUPNAME_TOUPPERCASE,
     *            StringIntervalGrpBy.GROUPNAME_TOLOWERCASE }
     * @see #getFormatOfGrpName()
     */
    public void setFormatOfGrpName(int formatType);

}
