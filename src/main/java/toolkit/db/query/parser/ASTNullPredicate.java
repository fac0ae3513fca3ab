package toolkit.db.query.parser;

/**
 * Null test; any prefix turns the operator into "IS NOT NULL".
 */
public class ASTNullPredicate extends ASTPredicate {
    private String prefix = null;

    public ASTNullPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_NULL;
        operator = "IS NULL";
    }

    public ASTNullPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_NULL;
        operator = "IS NULL";
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) {
        this.prefix = prefix.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getPrefix() { return prefix; }

    private final void updateOperator() {
        // The prefix text itself is ignored; only whether one is present matters.
        if (prefix != null) {
            operator = "IS NOT NULL";
        }
        else {
            operator = "IS NULL";
        }
    }
}
