package toolkit.db.query.parser;

/**
 * Position wins over key when it is not -1.
 */
public class ASTSortSpecification extends SimpleNode {
    /** sort key */
    String sortKey = null;
    /** column position; -1 when the sort key is used */
    int sortKeyPosition = -1;
    /** ordering */
    String ordering = null;
    /** collation */
    String collation = null;

    public ASTSortSpecification(int id) {
        super(id);
    }

    public ASTSortSpecification(QueryParser p, int id) {
        super(p, id);
    }

    void buildImage() {
        // 1. sort key OR position
        // 2. ordering
        // 3. collation
        image = new StringBuffer()
                .append(sortKeyPosition != -1 ? sortKeyPosition+"" : sortKey)
                .append((ordering != null ? " " + ordering : ""))
                .append((collation != null ? " " + collation : ""))
                .toString();
    }
}
