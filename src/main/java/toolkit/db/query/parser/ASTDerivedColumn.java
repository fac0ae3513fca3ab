package toolkit.db.query.parser;

/**
 * A select item made of an expression text and an optional alias.
 */
public class ASTDerivedColumn extends SimpleNode {
    private String expression = null;
    private String aliasName = null;

    public ASTDerivedColumn(int id) {
        super(id);
    }

    public ASTDerivedColumn(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setExpression(String expression) {
        this.expression = expression;
    }

    void setAliasName(Token aliasName) {
        this.aliasName = aliasName.image;
    }

    // the following methods are called to get the information about the element

    public String getExpression() { return expression; }

    /**
     * The alias is unquoted on read but kept quoted in the image.
     */
    public String getAliasName() { return unquote(aliasName); }

    // the following method build the sql image

    void buildImage() {
        // A null expression would render as "null".
        image = new StringBuffer().append(expression).
                                   append(aliasName == null ? "" : " AS "+aliasName).
                                   toString();
    }
}
