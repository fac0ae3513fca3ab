/*
 * Node type that adds nothing to SimpleNode; its two constructors just forward the id and, where
 * given, the parser.
 */
package toolkit.db.query.parser;

public class ASTGroupingColumnReference extends SimpleNode {
    public ASTGroupingColumnReference(int id) {
        super(id);
    }

    public ASTGroupingColumnReference(QueryParser p, int id) {
        super(p, id);
    }
}
