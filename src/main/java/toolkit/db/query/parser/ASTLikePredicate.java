package toolkit.db.query.parser;

public class ASTLikePredicate extends ASTPredicate {
    private String prefix = null;

    public ASTLikePredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_LIKE;
        operator = "LIKE";
    }

    public ASTLikePredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_LIKE;
        operator = "LIKE";
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) {
        this.prefix = prefix.image.toUpperCase();
        updateOperator();
    }

    // the following methods are called to get the information about the element

    public String getPrefix() { return prefix; }

    private final void updateOperator() {
        if (prefix != null) {
            operator = new StringBuffer().append(prefix).append(" LIKE").toString();
        }
    }
}
