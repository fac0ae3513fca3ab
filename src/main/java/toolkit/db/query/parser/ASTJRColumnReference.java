package toolkit.db.query.parser;

/**
 * Column reference written as a single prefix character followed by the column name.
 */
public class ASTJRColumnReference extends ASTColumnReferenceAbstract implements JRName {
    char prefix;

    public ASTJRColumnReference(int id) {
        super(id);
    }

    public ASTJRColumnReference(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setPrefix(Token prefix) { this.prefix = prefix.image.charAt(0); }

    // the following methods are called to get the information about the element

    public char getPrefix() { return this.prefix; }

    // the following method build the sql image

    void buildImage() {
        // The char is appended as a character, not as a number.
        image = new StringBuffer().append(prefix).
                                   append(columnName).
                                   toString();
    }
}
