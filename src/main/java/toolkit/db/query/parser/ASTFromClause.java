/*
 * Node type that adds no fields or methods; both constructors only delegate to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTFromClause extends SimpleNode {
    public ASTFromClause(int id) {
        super(id);
    }

    public ASTFromClause(QueryParser p, int id) {
        super(p, id);
    }
}
