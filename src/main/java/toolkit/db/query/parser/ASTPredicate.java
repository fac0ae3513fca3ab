/*
 * Base predicate node holding a numeric type code and three strings: left expression, operator and
 * right expression. Subclasses preset the type and operator in their constructors, and the parser
 * fills in the sides. buildImage joins whichever strings are non-null, with single spaces between
 * the parts that are present.
 */
package toolkit.db.query.parser;

/**
 * A predicate made of a left expression, an operator and a right expression,
 * any of which may be absent.
 */
public class ASTPredicate extends SimpleNode {
    /**
     * The ten codes run from 0 to 9 without gaps; each subclass shown assigns one of them in its
     * constructors.
     */
    public static final int TYPE_EXISTS = 0;
    public static final int TYPE_UNIQUE = 1;
    public static final int TYPE_QUATI_COMP = 2;
    public static final int TYPE_COMP = 3;
    public static final int TYPE_BETWEEN = 4;
    public static final int TYPE_IN = 5;
    public static final int TYPE_LIKE = 6;
    public static final int TYPE_NULL = 7;
    public static final int TYPE_MATCH = 8;
    public static final int TYPE_OVERLAPS = 9;

    /**
     * -1 matches none of the TYPE_ constants, so a node built directly as ASTPredicate reports no
     * type until copyFrom or a subclass sets one.
     */
    int type = -1;
    String leftExpression = null;
    String operator = null;
    String rightExpression = null;

    public ASTPredicate(int id) {
        super(id);
    }

    public ASTPredicate(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called to get the information about the element

    public int getType() { return type; }

    void setLeftExpression(String leftKey) { this.leftExpression = leftKey; }

    public String getLeftExpression() { return leftExpression; }

    public String getOperator() { return operator; }

    void setRightExpression(String rightKey) { this.rightExpression = rightKey; }

    public String getRightExpression() { return rightExpression; }

    public String getExpression() { return buildExpression(); }

    /**
     * Copies the other predicate's type code and its three string references, so this node renders
     * the same parts; its own image is not updated here.
     */
    void copyFrom(ASTPredicate pred) {
        type = pred.getType();
        leftExpression = pred.getLeftExpression();
        operator = pred.getOperator();
        rightExpression = pred.getRightExpression();
    }

    void buildImage() {
        StringBuffer buffer = new StringBuffer();

        // A space follows the left side only when an operator or a right side comes after it. For
        // example, left "a" with operator "IS NULL" and no right side gives "a IS NULL", with no
        // trailing space.
        if (leftExpression != null) {
            buffer.append(leftExpression).append((operator == null && rightExpression == null ? "" : " "));
        }
        // With no left side the image starts at the operator, so operator "EXISTS" with right side
        // "(q)" gives "EXISTS (q)".
        if (operator != null) {
            buffer.append(operator).append((rightExpression != null ? " " : ""));
        }
        if (rightExpression != null) {
            buffer.append(rightExpression);
        }

        image = buffer.toString();
    }
}
