package toolkit.db.query.parser;

/**
 * Parse node for a "qualifier.*" select item; the raw qualifier is kept quoted for the image and
 * unquoted only on read.
 */
public class ASTAllColumnsOfOneTable extends SimpleNode {
    private String qualifier;

    public ASTAllColumnsOfOneTable(int id) {
        super(id);
    }

    public ASTAllColumnsOfOneTable(QueryParser p, int id) {
        super(p, id);
    }

    // the following methods are called during the parsing process

    void setQualifier(String q) { this.qualifier = q; }

    // the following methods are called to get the information about the element

    public String getQualifier() { return unquote(qualifier); }

    // the following method build the sql image

    void buildImage() {
        // A null qualifier would render as "null.*", so the parser must set it before the image is
        // built.
        image = new StringBuffer().append(qualifier).
                                   append(".*").
                                   toString();
    }
}
