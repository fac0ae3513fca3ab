package jet.util;

import java.util.Vector;

/**
 * A node of a tree that holds an object and its child nodes.
 */
public class Tree
{
    protected Tree parent = null;
    protected Vector children = new Vector();
    protected Object object = null;

    public Tree()
    {
    }

    public Tree(Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public Vector getChildren()
    {
        // This is the live vector, so changing it changes the tree.
        return children;
    }

    public Tree getParent()
    {
        return parent;
    }

    public void add(Tree child)
    {
        // The child gets this node as parent; nothing removes it from an earlier parent's
        // children.
        child.parent = this;
        children.addElement(child);
    }
}
