package toolkit.db.query.parser;

/**
 * LOGIC:
 * This local table reference has aliasName when AsClause exists.
 * If AsClause does not exist, getQualifiedName()
 * returns the table reference as "<code>MODULE.TABLE</code>".
 */
public class ASTLocalTableReference extends ASTTableReferenceAbstract {

    public ASTLocalTableReference(int id) {
        super(id);
    }

    public ASTLocalTableReference(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called to get the information about the element

    public String getQualifiedName() {
        // The alias wins whenever it is present; otherwise the name is "MODULE.table", with a dot.
        return aliasName != null ? /* as clause exists */
               aliasName :
               "MODULE"+"."+tableName;
    }

    // the following method build the sql image

    void buildImage() {
        // 1. table name
        // 2. alias name
        image = new StringBuffer().append("MODULE.").
                                   append(tableName).
                                   append((aliasName == null ? "" : " AS "+aliasName)).
                                   toString();
    }
}
