package toolkit.db.query.parser;

/**
 * NOTE:
 * Select_list can contain the following expressions:
 * <ul>
 * <li>list of expressions</li>
 * <li>asterisk</li>
 * </ul>
 */
public class ASTSelectList extends SimpleNode {
    public ASTSelectList(int id) {
        super(id);
    }

    public ASTSelectList(QueryParser p, int id) {
        super(p, id);
    }
}
