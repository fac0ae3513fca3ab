/*
 * Base description of a special grouping. getType returns one of four kind codes that SpecFormula
 * and SpecFormulaGroupName switch on. The class also holds the name used for the group of null
 * targets and a flag for keeping that group, with shared defaults for string padding, numeric
 * start and date-time benchmark and offset.
 */
package jet.formula;

public abstract class SpecFormulaInfo {

    /**
     * Returned by getType. Each code selects the matching case in the formula switches and the
     * subclass to cast to.
     */
    public static final int STRING_INTERVALS   =  1;
    public static final int DATETIME_INTERVALS =  2;
    public static final int VALUE_CHANGE       =  3;
    public static final int NUM_INTERVALS      =  4;

    public static final char DEFAULT_STRINGSTUFF = ' ';

    public static final int DEFAULT_NUM_STARTPOINT = 0;

    public static final long DEFAULT_DATETIME_BENCHMARKPOINT = -2206339552000L;
    public static final int  DEFAULT_DATETIME_ZONEOFFSET = 0;

    public static final String DEFAULT_NULL_GROUPNAME = "Others";
    public static final boolean DEFAULT_KEEP_NULL_GROUP = false;

    /**
     * Written as the group name by SpecFormulaGroupName when the target cell is null.
     */
    private String otherGroupName = DEFAULT_NULL_GROUPNAME;
    private boolean keepNullGroup = DEFAULT_KEEP_NULL_GROUP;

    public abstract int getType();

    public String getOtherGroupName() {
        return otherGroupName;
    }

    public void setOtherGroupName(String otherGroupName) {
        this.otherGroupName = otherGroupName;
    }

    public boolean isKeepNullGroup() {
        return keepNullGroup;
    }

    public void setKeepNullGroup(boolean keepNullGroup) {
        this.keepNullGroup = keepNullGroup;
    }

}
