package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A JetRptCrosstabNode is a kind of <code> JetObject </code>. It contains
 * a vector of nodes.
 * It is a component in the <code> JetRptCrosstab </code> element.
 * @see JetObject
 * @see JetContainable
 * @see JetRptCrosstab
 */
public class JetRptCrosstabNode extends JetObject implements JetContainable {
    /**
     * childList is a vector to contain the children of the
     * <code> JetRptCrosstabNode </code> node.
     */
    Vector childList = new Vector();

    /**
     * add the child node at the end of the <code> JetRptCrosstabNode </code> node.
     * @return JetObject
     * @param child
     */
    public JetObject add(JetObject child) {
        // Appends by delegating with index = current size.
        return add(child, childList.size());
    }

    /**
     * add the child node to the <code> JetRptCrosstabNode </code> node.
     * If the child node is already the last child, nothing changes.
     * If the index is smaller than zero, it will add the node
     * as the first child. If the index is bigger than the last position, it
     * will add the child as the last child of the node.
     * @return JetObject
     * @param child
     */
    public JetObject add(JetObject child, int index) {
        // A position of -1 means the child is not yet in this node.
        int i = childList.indexOf(child);
        JetContainable oldParent = child.getParent();
        if (i == -1) {

            // The index is clamped to 0..size, so a bad index inserts at the front or the end
            // instead of throwing.
            if (index < 0) {
                index = 0;
            } else if (index > childList.size()) {
                index = childList.size();
            }

            // The child is detached from its old parent before insertion, so it belongs to one
            // parent at a time.
            if (oldParent != null) {
                oldParent.remove(child);
            }

            childList.insertElementAt(child, index);
            child.setParent(this);

        } else if (i != childList.size() - 1) {

            if (index < 0) {
                index = 0;
            } else if (index > childList.size() - 1) {
                // The clamp to size - 1 keeps the index within the list once the old entry is
                // gone.
                index = childList.isEmpty() ? 0 : childList.size() - 1;
            }

            if (oldParent != null) {
                oldParent.remove(child);
            }

            childList.insertElementAt(child, index);
            child.setParent(this);

        }
        return child;
    }

    /**
     * remove the specified child from the node.
     * @return JetObject
     * @param child
     */
    public JetObject remove(JetObject child) {

        // beforeRemoved runs while the child still has this node as parent. Its parent is cleared
        // even if it was not in this list.
        child.beforeRemoved();
        child.setParent(null);
        childList.removeElement(child);

        return child;
    }
    /**
     * remove the child of the specified index from the node.
     * @return boolean
     * @param i
     */
    public boolean remove(int i) {
        // An out-of-range index returns false and removes nothing.
        if (i < 0 || i >= childList.size()) {
            return false;
        }

        JetObject child = (JetObject)childList.elementAt(i);

        child.beforeRemoved();
        child.setParent(null);
        childList.removeElement(child);

        return true;
    }
   /**
    * move up the child element of the specified index.
    * @return boolean
    * @param i
    */
    public boolean up(int i) {
        // Index 0 cannot move up; out-of-range indexes return false.
        if (i > 0 && i < childList.size()) {
            JetObject child = (JetObject)childList.elementAt(i);
            childList.removeElement(child);
            childList.insertElementAt(child, i - 1);
            return true;
        } else {
            return false;
        }
    }
   /**
    * move down the child element of the specified index.
    * @return boolean
    * @param i
    */
    public boolean down(int i) {
        // The last child cannot move down; out-of-range indexes return false.
        if (i >= 0 && i < childList.size() - 1) {
            JetObject child = (JetObject)childList.elementAt(i);
            childList.removeElement(child);
            childList.insertElementAt(child, i + 1);
            return true;
        } else {
            return false;
        }
    }
    /**
     * does nothing.
     */
    public void broadcast(JetObject source, int hint) {

    }
    /**
     * get a copy of the children of the node.
     * @return Vector
     */
    public Vector getChildren() {
        // A shallow copy: changing the returned vector does not change the children, but the
        // elements are the same objects.
        return (Vector)childList.clone();
    }
    /**
     * get the number of the children.
     * @return int
     */
    public int getSize() {
        return childList.size();
    }
     /**
     * get the child of the specified index.
     * @return JetObject
     * @param i
     */
    public JetObject getChild(int i) {
        if (i < 0 || i >= childList.size()) {
            return null;
        }
        return (JetObject)childList.elementAt(i);
    }

}
