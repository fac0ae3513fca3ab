package jet.rptservice.util;

import java.util.NoSuchElementException;

/**
 * @engineering
 *          <p>
 *          <code>PreOrderIterator</code> is the iterator to visit the tree node
 *          in pre-order manner, starting from the begin node and staying
 *          inside its subtree.
 *          </p>
 * <p>
 * <code>Thread-safe: no</code>
 * </p>
 * 
 * @see ITreeNode
 */
public class PreOrderIterator extends ITreeIterator {
    /**
     * the next node to visit
     */
    private ITreeNode nextNode;

    /**
     * the node where the iterator begins
     */
    private ITreeNode root;

    /**
     * Constructor
     * 
     * @param beginNode
     *            the beging node
     */
    public PreOrderIterator(ITreeNode beginNode) {
        super(beginNode);
        this.root = beginNode;
        this.nextNode = beginNode;
    }

    /**
     * get if the tree has the next node to visit
     * 
     * @return true if there are nodes; false if not
     */
    public boolean hasNext() {
        if (this.nextNode == null) {
            return false;
        }
        return true;
    }

    /**
     * get the next node to visit
     * 
     * @return the next node
     * @exception NoSuchElementException if there is no node
     * @see java.util.NoSuchElementException
     */
    public ITreeNode next() {
        if (this.nextNode == null) {
            throw new NoSuchElementException();
        }

        ITreeNode result = this.nextNode;
        this.nextNode = this.findNextNode();
        return result;
    }

    /**
     * find the next node to visit
     * 
     * @return the node which next to visit
     */
    private ITreeNode findNextNode() {
        if (this.nextNode == null) {
            return null;
        }

        // Pre-order: a node's first child is visited right after the node.
        if (this.nextNode.getChildrenCount() > 0) {
            return this.nextNode.getChildAt(0);
        }

        ITreeNode child = this.nextNode;
        ITreeNode father = child.getParent();
        // Climbs until a later sibling is found, never past the begin node, so iteration stays
        // inside its subtree.
        while (father != null && child != this.root) {
            int index = father.getChildIndex(child);
            if (index < father.getChildrenCount() - 1) {
                return father.getChildAt(++index);
            }
            child = father;
            father = child.getParent();

        }

        // Null ends iteration once the whole subtree has been walked.
        return null;
    }

}
