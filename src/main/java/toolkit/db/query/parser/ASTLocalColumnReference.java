package toolkit.db.query.parser;

// A column which may only appear within a SQL module.

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {
    String tableName;

    public ASTLocalColumnReference(int id) {
        super(id);
    }

    public ASTLocalColumnReference(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setTableName(Token tableName) {
        this.tableName = tableName.image;
    }

    // the following methods are called to get the information about the element

    public String getTableName() { return unquote(tableName); }

    // the following method build the sql image

    void buildImage() {
        // Table and column stay quoted here; the getters unquote them.
        image = new StringBuffer().append("MODULE.").
                                   append(tableName).
                                   append(".").
                                   append(columnName).
                                   toString();
    }
}
