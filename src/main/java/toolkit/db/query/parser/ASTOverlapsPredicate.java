/*
 * Predicate node fixed at TYPE_OVERLAPS with the operator "OVERLAPS". Both constructors assign
 * these after the superclass constructor has run.
 */
package toolkit.db.query.parser;

public class ASTOverlapsPredicate extends ASTPredicate {

    public ASTOverlapsPredicate(int id) {
        super(id);

        type = ASTPredicate.TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }

    public ASTOverlapsPredicate(QueryParser p, int id) {
        super(p, id);

        type = ASTPredicate.TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }
}
