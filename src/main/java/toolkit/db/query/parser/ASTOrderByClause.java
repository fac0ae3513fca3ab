package toolkit.db.query.parser;

/**
 * Node type with only two constructors, both of which hand their arguments straight to SimpleNode.
 */
public class ASTOrderByClause extends SimpleNode {

    public ASTOrderByClause(int id) {
        super(id);
    }

    public ASTOrderByClause(QueryParser p, int id) {
        super(p, id);
    }
}
