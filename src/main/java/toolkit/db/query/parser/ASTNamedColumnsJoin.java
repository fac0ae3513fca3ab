/*
 * Node type with only two constructors, both of which hand their arguments straight to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTNamedColumnsJoin extends SimpleNode {
    public ASTNamedColumnsJoin(int id) {
        super(id);
    }

    public ASTNamedColumnsJoin(QueryParser p, int id) {
        super(p, id);
    }
}
