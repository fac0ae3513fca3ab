package toolkit.db.query.parser;

/**
 * The base of the nodes of a parsed SELECT statement. Each node keeps the SQL text it stands for
 * in image; jjtClose builds it through buildImage, which the node kinds override.
 */
public class SimpleNode implements Node {

    protected Node parent;
    protected Node[] children;
    protected int id;
    protected QueryParser parser;

    /**
     * The SQL text of the node, quotes kept.
     */
    protected String image;

    public SimpleNode(int id) {
        this.id = id;
    }

    public SimpleNode(QueryParser p, int id) {
        this(id);
        parser = p;
    }

    public void jjtOpen() {
    }

    public void jjtClose() {
        // Must run after all children are added, since the image is built from theirs.
        buildImage();
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    /**
     * The array grows to index i; skipped slots stay null and still count in jjtGetNumChildren.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    public void jjtRemoveChild(Node n) {
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (children[i] == n) {
                jjtRemoveChild(i);
                return;
            }
        }
    }

    /**
     * Copies the children around index i into an array one shorter; i must be a valid index.
     */
    public void jjtRemoveChild(int i) {
        Node c[] = new Node[children.length - 1];
        System.arraycopy(children, 0, c, 0, i);
        System.arraycopy(children, i + 1, c, i, children.length - i - 1);
        children = c;
    }

    /**
     * @return the SQL text of the node
     */
    public String getImage() {
        return image;
    }

    /**
     * Builds image; by default the texts of the children, separated by blanks.
     */
    void buildImage() {
        image = buildExpression();
    }

    /**
     * The SQL text of the children, separated by blanks; a node without children gives its own
     * image.
     */
    String buildExpression() {
        int n = jjtGetNumChildren();
        // A leaf gives back its own image, so buildImage leaves a leaf's image as it was.
        if (n == 0)
            return image;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            String s = ((SimpleNode) children[i]).getImage();
            // Children without text are skipped, so no double blank appears.
            if (s == null)
                continue;
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * The name without the double quotes around it; null stays null.
     */
    static String unquote(String name) {
        // Only a name with a double quote at both ends, two characters or more, loses its quotes;
        // a lone '"' stays.
        if (name != null && name.length() >= 2 && name.charAt(0) == '"'
                && name.charAt(name.length() - 1) == '"')
            return name.substring(1, name.length() - 1);
        return name;
    }

    public String toString() {
        return image;
    }
}
