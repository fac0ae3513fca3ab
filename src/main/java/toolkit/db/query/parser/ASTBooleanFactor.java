package toolkit.db.query.parser;

/**
 * A boolean factor rendered as optional NOT, the body, then an optional postfix.
 */
public class ASTBooleanFactor extends SimpleNode {
    String prefix = null;
    String body = null;
    String postfix = null;

    public ASTBooleanFactor(int id) {
        super(id);
    }

    public ASTBooleanFactor(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) {
        // Only presence matters for the image: any prefix renders as "NOT ".
        this.prefix = prefix.image.toUpperCase();
    }

    public void setBody(String body) { this.body = body; }

    void setPostfix(String postfix) {
        // Throws on null; the postfix is uppercased so the image is case-normalised.
        this.postfix = postfix.toUpperCase();
    }

    // the following methods are called to get the information about the element

    public String getPrefix() { return prefix; }

    public String getBody() { return body; }

    public String getPostfix() { return postfix; }

    public String getExpression() { return buildExpression(); }

    /**
     * A null body renders as the text "null", so the body must be set first.
     */
    void buildImage() {
        // 1. prefix
        // 2. body
        // 3. postfix
        image = new StringBuffer().append((prefix == null ? "" : "NOT ")).
                                   append(body).
                                   append((postfix == null ? "" : " "+postfix)).
                                   toString();
    }
}
