package toolkit.db.query.parser;

// A column which emanates from a base table.

public class ASTColumnReference extends ASTColumnReferenceAbstract {
    /**
     * Raw token texts, quotes included; the getters strip quotes, while the image and qualified
     * name keep them.
     */
    String catalogName = null;
    String schemaName = null;
    String tableName = null;

    public ASTColumnReference(int id) {
        super(id);
    }

    public ASTColumnReference(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setCatalogName(Token catalogName) {
        this.catalogName = catalogName.image;
    }

    void setSchemaName(Token schemaName) {
        this.schemaName = schemaName.image;
    }

    void setTableName(Token tableName) {
        this.tableName = tableName.image;
    }

    // the following methods are called to get the information about the element

    public String getCatalogName() { return unquote(catalogName); }

    public String getSchemaName() { return unquote(schemaName); }

    public String getTableName() { return unquote(tableName); }

    /**
     * @return the qualified column name in the format
     *         [catalogName "."][schemaName "."][tableName "."]columnName
     */
    public String getQualifiedName() {
        return new StringBuffer().append((catalogName == null ? "" : catalogName+".")).
                                   append((schemaName == null ? "" : schemaName+".")).
                                   append((tableName == null ? "" : tableName+".")).
                                   append(columnName).
                                   toString();
    }

    /**
     * @return the qualifier in the format
     *         [catalogName "."][schemaName "."][tableName],
     *         or null when it is empty
     */
    public String getQualifier() {
        String qualified = new StringBuffer().append((catalogName == null ? "" : catalogName+".")).
                                              append((schemaName == null ? "" : schemaName+".")).
                                              append((tableName == null ? "" : tableName)).
                                              toString();
        // An empty qualifier is reported as null so callers can test for an unqualified column.
        return qualified.length() == 0 ? null : qualified;
    }

    // the following method build the sql image

    void buildImage() {
        // 1. catalog name
        // 2. schema name
        // 3. table name
        // 4. column name
        image = new StringBuffer().append((catalogName == null ? "" : catalogName+".")).
                                   append((schemaName == null ? "" : schemaName+".")).
                                   append((tableName == null ? "" : tableName+".")).
                                   append(columnName).
                                   toString();
    }
}
