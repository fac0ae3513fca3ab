package toolkit.db.query.parser;

/**
 * Table reference with an optional catalog and schema before the table name.
 */
public class ASTTableReference extends ASTTableReferenceAbstract {
    String catalogName = null;
    String schemaName = null;

    public ASTTableReference(int id) {
        super(id);
    }

    public ASTTableReference(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setCatalogName(Token catalogName) {
        this.catalogName = catalogName.image;
    }

    void setSchemaName(Token schemaName) {
        this.schemaName = schemaName.image;
    }

    // the following methods are called to get the information about the element

    public String getCatalogName() { return unquote(catalogName); }

    public String getSchemaName() { return unquote(schemaName); }

    /**
     * The alias wins; otherwise the name is catalog.schema.table, with raw quoted parts and
     * missing parts left out.
     */
    public String getQualifiedName() {
        return aliasName != null ? /* as clause exists */
               aliasName :
               new StringBuffer().append((catalogName == null ? "" : catalogName+".")).
                                   append((schemaName == null ? "" : schemaName+".")).
                                   append(tableName).
                                   toString();
    }

    // the following method build the sql image

    void buildImage() {
        // 1. catalog name
        // 2. schema name
        // 3. table name
        // 4. alias name
        image = new StringBuffer().append((catalogName == null ? "" : catalogName+".")).
                                   append((schemaName == null ? "" : schemaName+".")).
                                   append(tableName).
                                   append((aliasName == null ? "" : " AS "+aliasName)).
                                   toString();
    }
}
