package toolkit.db.query.parser;

/**
 * Search condition holding a prebuilt expression text.
 */
public class ASTSearchCondition extends SimpleNode {
    String expression = null;

    public ASTSearchCondition(int id) {
        super(id);
    }

    public ASTSearchCondition(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    public void setExpression(String expression) { this.expression = expression; }

    // the following methods are called to get the information about the element

    public String getExpression() { return expression; }

    // the following methods build the sql image

    public void buildImage() {
        // Image is null if no expression was set.
        image = expression;
    }
}
