/*
 * A tagged union over string, numeric, date-time and interval value expressions, where type
 * decides how obj is cast. isLocal, toString and toFmlString dispatch to all four kinds.
 * getMappingName and getStringValue reach only the numeric kind and return null for the rest. A
 * type outside 0 to 3 yields false or error text instead of an exception.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import toolkit.db.sql.DateTimeValueExpression;
import toolkit.db.sql.IntervalValueExpression;

public class ValueExpression {
    public static final int StringValue = 0;
    public static final int NumericValue = 1;
    public static final int DateTimeValue = 2;
    public static final int IntervalValue = 3;
    /**
     * Must match the class held in obj. A mismatch throws ClassCastException on the next
     * dispatching call.
     */
    public int type;
    public Object obj;

    /**
     * Starts as the string kind with no object, so obj must be assigned before any method that
     * casts it.
     */
    public ValueExpression() {
        type = StringValue;
        obj = null;
    }

    public boolean isLocal(NameFinder nameFinder) {

        switch (type) {
            case StringValue:
                return ((StringValueExpression) obj).isLocal(nameFinder);
            case NumericValue:
                return ((NumericValueExpression) obj).isLocal(nameFinder);
            case DateTimeValue:
                return ((DateTimeValueExpression) obj).isLocal(nameFinder);
            case IntervalValue:
                return ((IntervalValueExpression) obj).isLocal(nameFinder);
            default:
                return false;
        }
    }

    /**
     * Only a numeric expression can stand for a single mapping name; every other kind returns null
     * without being inspected.
     */
    public MappingName getMappingName() {
        switch (type) {
            case NumericValue:
                return ((NumericValueExpression) obj).getMappingName();
            default:
                return null;
        }
    }

    /**
     * Same restriction as getMappingName: only numeric expressions are asked for a plain string
     * value.
     */
    public String getStringValue() {
        switch (type) {
            case NumericValue:
                return ((NumericValueExpression) obj).getStringValue();
            default:
                return null;
        }
    }

    public String toString() {
        switch (type) {
            case StringValue:
                return ((StringValueExpression) obj).toString();
            case NumericValue:
                return ((NumericValueExpression) obj).toString();
            case DateTimeValue:
                return ((DateTimeValueExpression) obj).toString();
            case IntervalValue:
                return ((IntervalValueExpression) obj).toString();
        }
        // Reached for a type outside the four constants, because the switch has no default branch.
        return "Error in ValueExpression!!";
    }

    public String toFmlString() {
        switch (type) {
            case StringValue:
                return ((StringValueExpression) obj).toFmlString();
            case NumericValue:
                return ((NumericValueExpression) obj).toFmlString();
            case DateTimeValue:
                return ((DateTimeValueExpression) obj).toFmlString();
            case IntervalValue:
                return ((IntervalValueExpression) obj).toString();
            default:
                return "Error in ValueExpression!!";
        }
    }


}
