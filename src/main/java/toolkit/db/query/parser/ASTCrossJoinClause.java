/*
 * Node type with only two constructors, both of which hand their arguments straight to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTCrossJoinClause extends SimpleNode {
    public ASTCrossJoinClause(int id) {
        super(id);
    }

    public ASTCrossJoinClause(QueryParser p, int id) {
        super(p, id);
    }
}
