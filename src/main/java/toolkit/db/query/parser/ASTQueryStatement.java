/*
 * Node type that adds no fields or methods; both constructors only delegate to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTQueryStatement extends SimpleNode {
    public ASTQueryStatement(int id) {
        super(id);
    }

    public ASTQueryStatement(QueryParser p, int id) {
        super(p, id);
    }
}
