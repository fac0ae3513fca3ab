package toolkit.db.query.parser;

/**
 * A token of a SELECT statement: its kind and its text.
 */
public class Token {

    public int kind;

    /**
     * The two-argument constructor leaves the positions at 0.
     */
    public int beginLine, beginColumn, endLine, endColumn;

    public String image;

    public Token next;

    public Token() {
    }

    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    public String toString() {
        return image;
    }
}
