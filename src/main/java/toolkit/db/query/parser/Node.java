package toolkit.db.query.parser;

/**
 * A node of the tree of a parsed SELECT statement.
 */
public interface Node {

    public void jjtOpen();

    /**
     * Called when all the children of the node are added; the node then builds its SQL text.
     */
    public void jjtClose();

    /**
     * Sets the link upward only; the parent's list of children is not changed.
     */
    public void jjtSetParent(Node n);

    public Node jjtGetParent();

    /**
     * Puts n as the i-th child.
     */
    public void jjtAddChild(Node n, int i);

    public Node jjtGetChild(int i);

    public int jjtGetNumChildren();

    /**
     * Removes the child; the later ones move up.
     */
    public void jjtRemoveChild(Node n);

    public void jjtRemoveChild(int i);
}
