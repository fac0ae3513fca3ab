package toolkit.db.query.parser;

/**
 * IN predicate; an optional prefix such as NOT is folded into the operator.
 */
public class ASTInPredicate extends ASTPredicate {
    private String prefix = null;

    public ASTInPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_IN;
        operator = "IN";
    }

    public ASTInPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_IN;
        operator = "IN";
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) {
        // Uppercased so the operator reads, for example, "NOT IN".
        this.prefix = prefix.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getPrefix() { return prefix; }

    private final void updateOperator() {
        // Without a prefix the operator stays "IN".
        if (prefix != null) {
            operator = new StringBuffer().append(prefix).append(" IN").toString();
        }
    }
}
