/*
 * Parse-tree node with no state of its own, whose SQL image is always the single character "*".
 */
package toolkit.db.query.parser;

public class ASTAsterisk extends SimpleNode {

    public ASTAsterisk(int id) {
        super(id);
    }

    public ASTAsterisk(QueryParser p, int id) {
        super(p, id);
    }

    void buildImage() {
        super.image = "*";
    }
}
