/*
 * Predicate node fixed at TYPE_EXISTS with the operator "EXISTS". Both constructors set these
 * right after the superclass constructor has run.
 */
package toolkit.db.query.parser;

public class ASTExistsPredicate extends ASTPredicate {

    public ASTExistsPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_EXISTS;
        operator = "EXISTS";
    }

    public ASTExistsPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_EXISTS;
        operator = "EXISTS";
    }
}
