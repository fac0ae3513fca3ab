package toolkit.db.query.parser;

/**
 * The WHERE clause of a statement; its child is the search condition.
 */
public class ASTWhereClause extends SimpleNode {

    public ASTWhereClause(int id) {
        super(id);
    }

    public ASTWhereClause(QueryParser p, int id) {
        super(p, id);
    }

    void buildImage() {
        // The keyword is added here because the child gives only the condition.
        image = "WHERE " + buildExpression();
    }
}
