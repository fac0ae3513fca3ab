package toolkit.db.query.parser;

/**
 * Holds the uppercased set quantifier of a select.
 */
public class ASTSetQuantifier extends SimpleNode {
    private String quantifier = null;

    public ASTSetQuantifier(int id) {
        super(id);
    }

    public ASTSetQuantifier(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setQuantifier(Token quantifier) { this.quantifier = quantifier.image.toUpperCase(); }

    // the following methods are called to get the information about the element

    public String getQuantifier() { return quantifier; }

    // the following method build the sql image

    void buildImage() {
        // Image is null when no quantifier was given.
        image = quantifier;
    }
}
