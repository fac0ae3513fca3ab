/*
 * A generic tree node that keeps an ordered Vector of children and a back link to its parent.
 * addChild sets both directions at once, so the links stay consistent.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class TKTreeNode {
    protected Vector children;
    protected TKTreeNode parent;

    public TKTreeNode() {
        children = null;
        parent = null;
        children = new Vector();
    }

    public void addChild(TKTreeNode node) {
        // Null nodes are ignored rather than stored.
        if (node != null) {
            node.setParent(this);
            children.addElement(node);
        }
    }

    public void setParent(TKTreeNode treenode) {
        parent = treenode;
    }

    public TKTreeNode getParent() {
        return parent;
    }

    /**
     * Returns the live Vector. Elements added through it bypass addChild, so their parent is not
     * set.
     */
    public Vector getChildren() {
        return children;
    }

    public int getNumbersOfChildren() {
        return children.size();
    }

    /**
     * Valid only on a node that has a parent; on a root, parent is null.
     */
    public String toPathString() {
        return parent.toString() + "->" + toString();
    }

    public void printChildren() {
    }
}
