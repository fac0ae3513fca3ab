/*
 * Node type that adds no fields or methods; both constructors only pass through to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTBooleanTerm extends SimpleNode {
    public ASTBooleanTerm(int id) {
        super(id);
    }

    public ASTBooleanTerm(QueryParser p, int id) {
        super(p, id);
    }
}
