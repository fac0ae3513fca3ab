/*
 * Node type with only two constructors, both of which hand their arguments straight to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTCompilationUnit extends SimpleNode {

    public ASTCompilationUnit(int id) {
        super(id);
    }

    public ASTCompilationUnit(QueryParser p, int id) {
        super(p, id);
    }
}
