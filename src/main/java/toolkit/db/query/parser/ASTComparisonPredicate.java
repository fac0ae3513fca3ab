package toolkit.db.query.parser;

/**
 * Comparison predicate whose operator is the comparison symbol plus an optional quantifier.
 */
public class ASTComparisonPredicate extends ASTPredicate {
    String compOp = null;
    String quantifier = null;

    public ASTComparisonPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_COMP;
    }

    public ASTComparisonPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_COMP;
    }

    // the following methods are called during the parsing process

    void setCompOp(Token compOp) {
        // Setters may run in either order; each one rebuilds the operator.
        this.compOp = compOp.image.toUpperCase();
        updateOperator();
    }

    void setQuantifier(Token quantifier) {
        this.quantifier = quantifier.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getCompOp() { return compOp; }

    public String getQuantifier() { return quantifier; }

    private final void updateOperator() {
        // Example: "=" with quantifier "any" gives "= ANY". If the quantifier is set before the
        // comparison, the text starts with "null" until setCompOp runs.
        if (quantifier != null) {
            operator = new StringBuffer().append(compOp).append(' ').append(quantifier).toString();
        }
        else {
            operator = compOp;
        }
    }
}
