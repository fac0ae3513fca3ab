/*
 * Node type that adds no fields or methods; both constructors only delegate to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTGroupByClause extends SimpleNode {
    public ASTGroupByClause(int id) {
        super(id);
    }

    public ASTGroupByClause(QueryParser p, int id) {
        super(p, id);
    }
}
