package toolkit.db.query.parser;

/**
 * Shared base for column references; holds the raw column token text.
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {
    String columnName;

    public ASTColumnReferenceAbstract(int id) {
        super(id);
    }

    public ASTColumnReferenceAbstract(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setColumnName(Token columnName) {
        // Stored quoted, so the image reproduces the source, while getColumnName unquotes.
        this.columnName = columnName.image;
    }

    // the following methods are called to get the information about the element

    public String getColumnName() { return unquote(columnName); }
}
