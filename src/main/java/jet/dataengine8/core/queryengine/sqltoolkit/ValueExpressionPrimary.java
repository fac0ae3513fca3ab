/*
 * One primary operand of a value expression: a literal, function, column reference, nested
 * expression, subquery, cast, parameter or mapping name, chosen by type and held in obj. isLocal
 * descends into nested kinds. For parameters, isLocal also stores the finder's value in
 * paramValue, so it must run before toString or getStringValue can yield that value. Subqueries
 * and casts render as fixed placeholder words rather than their contents.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class ValueExpressionPrimary {
    public static final int Lit = 0;
    public static final int SetFunc = 1;
    public static final int OtherFunc = 2;
    public static final int ColRef = 3;
    public static final int ValExp = 4;
    public static final int SubQry = 5;
    public static final int Cast = 6;
    public static final int Parameter = 7;
    public static final int MapName = 8;
    public int type;
    public Object obj;
    /**
     * Set only by isLocal for the Parameter kind; it stays null until then.
     */
    public String paramValue;

    public ValueExpressionPrimary() {
        type = Lit;
        obj = null;
        paramValue = null;
    }

    public boolean isLocal(NameFinder nameFinder) {

        switch (type) {
            case Lit:
                return false;

            case SetFunc:
                return false;

            case ValExp:
                return ((ValueExpression) obj).isLocal(nameFinder);

            case ColRef:
                return ((ColumnReference) obj).isLocal(nameFinder);

            case OtherFunc:
                return ((OtherFunction) obj).isLocal(nameFinder);

            // Subqueries and casts are not inspected, so names inside them never make this operand
            // local.
            case SubQry:
                return false;

            case Cast:
                return false;

            case Parameter:
                // For Parameter, obj holds the parameter name, and the finder's answer is cached.
                // e.g. TestNameFinder1 turns p1 into p1.PARAM_VALUE.
                paramValue = nameFinder.getParameterValue((String) obj);
                return false;

            case MapName:
                return ((MappingName) obj).isLocal(nameFinder);

            default:
                return false;
        }
    }

    public MappingName getMappingName() {
        switch (type) {
            case ColRef:
                // A column reference counts as a mapping name only when its tab field is set.
                return (((ColumnReference) obj).tab != null) ? (MappingName) obj : null;
            case MapName:
                // A mapping name qualifies only with type 0. With type 2 it carries a substituted
                // value in paramVal instead, which getStringValue reads.
                return (((MappingName) obj).type == 0) ? (MappingName) obj : null;
            default:
                return null;
        }
    }

    public String getStringValue() {
        switch (type) {
            case Lit:
                return ((Literal) obj).toString();
            case Parameter:
                return paramValue;
            case MapName:
                // Type 2 marks a name that the finder replaced with a value, as
                // TestNameFinder1.isLocalName does.
                return (((MappingName) obj).type == 2) ? ((MappingName) obj).paramVal : null;
            default:
                return null;
        }
    }

    public String toString() {
        switch (type) {
            case Lit:
                return ((Literal) obj).toString();
            case SetFunc:
                return ((SetFunction) obj).toString();
            case OtherFunc:
                return ((OtherFunction) obj).toString();
            case ColRef:
                return ((ColumnReference) obj).toString();
            case ValExp:
                // Nested expressions are wrapped in parentheses, e.g. a+b renders as (a+b).
                return "(" + ((ValueExpression) obj).toString() + ")";
            case SubQry:
                return "SubQuery";
            case Cast:
                return "Cast";
            case Parameter:
                // Null if isLocal has not yet run for this operand.
                return paramValue;
            case MapName:
                return ((MappingName) obj).toString();
        }
        return "Error in ValueExpressionPrimary!!";
    }

    public String toFmlString() {
        switch (type) {
            case Lit:
                return ((Literal) obj).toFmlString();
            case SetFunc:
                return ((SetFunction) obj).toString();
            case OtherFunc:
                return ((OtherFunction) obj).toFmlString();
            case ColRef:
                return ((ColumnReference) obj).toFmlString();
            case ValExp:
                return "(" + ((ValueExpression) obj).toFmlString() + ")";
            case SubQry:
                return "SubQuery";
            case Cast:
                return "Cast";
            case Parameter:
                // Formula text keeps the parameter name itself rather than its resolved value.
                return (String) obj;
            case MapName:
                return ((MappingName) obj).toFmlString();
            default:
                return "Error in ValueExpressionPrimary!!";
        }
    }

}
