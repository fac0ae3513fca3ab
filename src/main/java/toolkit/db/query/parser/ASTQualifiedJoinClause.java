/*
 * Records a qualified join's NATURAL flag and its join kind, both set during parsing, the kind
 * being chosen from the kind number of the join keyword token. buildImage renders them as an
 * optional "NATURAL " followed by the uppercased join name.
 */
package toolkit.db.query.parser;

public class ASTQualifiedJoinClause extends SimpleNode {
    /**
     * Apart from INNER_JOIN at 0, the values are distinct powers of two, so the outer kinds can be
     * combined or tested as bits.
     */
    public static final int INNER_JOIN = 0;
    public static final int RIGHT_OUTER_JOIN = 1;
    public static final int FULL_OUTER_JOIN = 2;
    public static final int LEFT_OUTER_JOIN = 4;
    /**
     * Equals 4 + 1 + 2 = 7, the bitwise union of the left, right and full outer bits.
     */
    public static final int OUTER_JOIN = LEFT_OUTER_JOIN + RIGHT_OUTER_JOIN + FULL_OUTER_JOIN;
    public static final int UNION_JOIN = 8;
    private boolean natural = false;
    private int joinType = INNER_JOIN; // join is inner by default.

    public ASTQualifiedJoinClause(int id) {
        super(id);
    }

    public ASTQualifiedJoinClause(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setNatural(boolean natural) {
        this.natural = natural;
    }

    // maps the token kind of the join keyword to the join type
    void setJoinType(Token image) {
        // Any token kind not listed leaves joinType as it was, which is INNER_JOIN unless an
        // earlier call changed it.
        switch (image.kind) {
            case 23:
                joinType = FULL_OUTER_JOIN;
                break;
            case 28:
                joinType = INNER_JOIN;
                break;
            case 32:
                joinType = LEFT_OUTER_JOIN;
                break;
            case 47:
                joinType = RIGHT_OUTER_JOIN;
                break;
            case 55:
                joinType = UNION_JOIN;
                break;
        } // switch
    }

    // the following methods are called to get the information about the element

    public boolean getNatural() {
        return natural;
    }

    private String joinTypeName() {
        String joinTypeName = "";
        // The case labels are the literal values of the join constants; any other value leaves the
        // name empty.
        switch (joinType) {
            case 0:
                joinTypeName = "Inner Join";
                break;
            case 1:
                joinTypeName = "Right Outer Join";
                break;
            case 2:
                joinTypeName = "Full Outer Join";
                break;
            case 4:
                joinTypeName = "Left Outer Join";
                break;
            case 8:
                joinTypeName = "Union Join";
                break;
        }
        // Turns, for example, "Left Outer Join" into "LEFT OUTER JOIN".
        return joinTypeName.toUpperCase();
    }

    public int getJoinType() {
        return joinType;
    }

    /**
     * Example: natural set to true with LEFT_OUTER_JOIN builds "NATURAL LEFT OUTER JOIN", while
     * the default inner join builds "INNER JOIN".
     */
    void buildImage() {
        // 1. natural
        // 2. join type
        image = new StringBuffer().append((natural ? "NATURAL " : "")).
                                   append(joinTypeName()).
                                   toString();
    }
}
