package toolkit.db.query.parser;

/**
 * BETWEEN predicate; an optional prefix such as NOT is folded into the operator text.
 */
public class ASTBetweenPredicate extends ASTPredicate {
    String prefix = null;

    public ASTBetweenPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_BETWEEN;
        operator = "BETWEEN";
    }

    public ASTBetweenPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_BETWEEN;
        operator = "BETWEEN";
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) {
        // Uppercased so the operator reads, for example, "NOT BETWEEN" whatever the source case.
        this.prefix = prefix.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getPrefix() { return prefix; }

    private final void updateOperator() {
        // Without a prefix the constructor's "BETWEEN" stays as is.
        if (prefix != null) {
            operator = new StringBuffer().append(prefix).append(" BETWEEN").toString();
        }
    }
}
