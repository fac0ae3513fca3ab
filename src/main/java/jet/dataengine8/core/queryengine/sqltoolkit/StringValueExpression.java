/*
 * Wraps either a character or a bit value expression behind one integer tag. The locality check
 * and both text renderings are forwarded to whichever object the tag selects.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class StringValueExpression {
    public static final int CharValue = 0;
    public static final int BitValue = 1;
    /**
     * Decides how obj is cast. obj must hold the matching expression class, or the forwarding
     * methods throw ClassCastException.
     */
    public int type;
    public Object obj;

    public StringValueExpression() {
        type = CharValue;
        obj = null;
    }

    public boolean isLocal(NameFinder nameFinder) {

        switch (type) {
            case CharValue:
                return ((CharValueExpression) obj).isLocal(nameFinder);
            case BitValue:
                return ((BitValueExpression) obj).isLocal(nameFinder);
            default:
                return false;
        }
    }

    public String toString() {

        switch (type) {
            case CharValue:
                return ((CharValueExpression) obj).toString();
            case BitValue:
                return ((BitValueExpression) obj).toString();
            default:
                // Reached only when type holds something other than CharValue or BitValue.
                return "Error in StringValueExpression!!";
        }
    }

    public String toFmlString() {

        switch (type) {
            case CharValue:
                return ((CharValueExpression) obj).toFmlString();
            case BitValue:
                return ((BitValueExpression) obj).toString();
            default:
                return "Error in StringValueExpression!!";
        }
    }


}
