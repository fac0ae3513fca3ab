package toolkit.db.query.parser;

/**
 * Join condition of the form column, operator, column.
 */
public class ASTJoinPredicate extends SimpleNode {
    ASTColumnReferenceAbstract columnFrom = null;
    String operator = null;
    ASTColumnReferenceAbstract columnTo = null;

    public ASTJoinPredicate(int id) {
        super(id);
    }

    public ASTJoinPredicate(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setColumnFrom(ASTColumnReferenceAbstract columnFrom) { this.columnFrom = columnFrom; }

    /**
     * The operator is kept verbatim, not uppercased, unlike the predicate nodes.
     */
    void setOperator(Token operator) { this.operator = operator.image; }

    void setColumnTo(ASTColumnReferenceAbstract columnTo) { this.columnTo = columnTo; }

    // the following methods are called to get the information about the element

    public ASTColumnReferenceAbstract getColumnFrom() { return columnFrom; }

    public String getOperator() { return operator; }

    public ASTColumnReferenceAbstract getColumnTo() { return columnTo; }

    // the following method build the sql image

    void buildImage() {
        // 1. column from
        // 2. operator
        // 3. column to
        image = new StringBuffer().append(columnFrom.buildExpression()).append(' ').
                                   append(operator).append(' ').
                                   append(columnTo.buildExpression()).
                                   toString();
    }
}
