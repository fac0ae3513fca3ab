/*
 * Holds the parts of a COLLATE clause as the parser sets them from tokens, keeping each token's
 * raw image. Catalog and schema are optional and stay null when absent. buildImage puts each one
 * that is present, followed by a dot, ahead of the collation name, so a schema "s" with collation
 * "c" and no catalog gives "COLLATE s.c".
 */
package toolkit.db.query.parser;

public class ASTCollateClause extends SimpleNode {
    String catalogName = null;
    String schemaName = null;
    String collationName = null;

    public ASTCollateClause(int id) {
        super(id);
    }

    public ASTCollateClause(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setCatalogName(Token catalogName) {
        this.catalogName = catalogName.image;
    }

    /**
     * Returns the raw token image without unquoting, unlike the getters in the table and column
     * reference nodes.
     */
    String getCatalogName() { return catalogName; }

    void setSchemaName(Token schemaName) {
        this.schemaName = schemaName.image;
    }

    void setCollationName(Token collationName) {
        this.collationName = collationName.image;
    }

    // the following method build the sql image

    void buildImage() {
        // 1. catalog name
        // 2. schema name
        // 3. collation name
        image = new StringBuffer().append("COLLATE ").
                                   append((catalogName == null ? "" : catalogName+".")).
                                   append((schemaName == null ? "" : schemaName+".")).
                                   append(collationName).
                                   toString();
    }
}
