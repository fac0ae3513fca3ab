package toolkit.db.query.parser;

/**
 * Shared base for table references: the table name and the alias of an AS clause, kept as
 * written.
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode {
    String tableName = null;
    String aliasName = null;

    public ASTTableReferenceAbstract(int id) {
        super(id);
    }

    public ASTTableReferenceAbstract(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setTableName(Token tableName) {
        // The image keeps its double quotes; the getters remove them, so quoted names with blanks
        // or mixed case survive parsing.
        this.tableName = tableName.image;
    }

    void setAliasName(Token aliasName) {
        this.aliasName = aliasName.image;
    }

    // the following methods are called to get the information about the element

    public String getTableName() { return unquote(tableName); }

    /**
     * Null when the reference has no AS clause.
     */
    public String getAliasName() { return unquote(aliasName); }

    /**
     * @return the alias when there is one, else the name the table is known by
     */
    public abstract String getQualifiedName();
}
