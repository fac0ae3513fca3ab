/*
 * Predicate node for MATCH whose operator text is rebuilt each time the parser supplies the
 * optional UNIQUE keyword or the quantifier token. Both tokens are stored uppercased.
 */
package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate {
    private String unique = null;
    private String quantifier = null;

    public ASTMatchPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_MATCH;
        operator = "MATCH";
    }

    public ASTMatchPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_MATCH;
        operator = "MATCH";
    }

    // the following methods are called during the parsing process

    void setUnique(Token unique) {
        this.unique = unique.image.toUpperCase();
        // Each setter recomputes the operator from both fields, so the order in which setUnique
        // and setQuantifier are called does not change the result.
        updateOperator();
    }

    void setQuantifier(Token quantifier) {
        this.quantifier = quantifier.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getUnique() { return unique; }

    public String getQuantifier() { return quantifier; }

    private final void updateOperator() {
        // Only whether unique is non-null matters here, not its text, while the quantifier text is
        // appended after a space. For example, a quantifier token "partial" on its own yields
        // "MATCH PARTIAL".
        operator = new StringBuffer().append("MATCH").
                                      append(unique == null ? "" : " UNIQUE ").
                                      append(quantifier == null ? "" : " "+quantifier).
                                      toString();
    }
}
