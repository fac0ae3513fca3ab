package toolkit.db.query.parser;

/**
 * Holds the uppercased literal of an explicit boolean value.
 */
public class ASTExplicitBoolean extends SimpleNode {
    private String value = null;

    public ASTExplicitBoolean(int id) {
        super(id);
    }

    public ASTExplicitBoolean(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setValue(String value) {
        // Both overloads throw on null and normalise to upper case.
        this.value = value.toUpperCase();
    }

    void setValue(Token value) {
        this.value = value.image.toUpperCase();
    }

    // the following methods are called to get the information about the element

    public String getValue() { return value; }

    // the following method build the sql image

    void buildImage() {
        // Image is null if no value was set.
        image = value;
    }
}
