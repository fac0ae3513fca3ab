/*
 * Node type that adds no fields or methods; both constructors only delegate to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTHavingClause extends SimpleNode {
    public ASTHavingClause(int id) {
        super(id);
    }

    public ASTHavingClause(QueryParser p, int id) {
        super(p, id);
    }
}
