/*
 * Inner node of a two-way index over SortBlocks. left and right hold either child IndexNodes or
 * SortBlocks, and leftKey and rightKey cache the last key of each side; a node's rightKey is the
 * key its parent stores for it. Nodes of one level are chained through next and prev. Setting or
 * updating a right child pushes the new last key upward through parent.update, while left changes
 * stay local.
 */
package jet.dataengine8.core;

class IndexNode {
    boolean[] descending;

    Object left;

    Object right;

    IndexNode parent;

    IndexNode next;

    IndexNode prev;

    Key leftKey;

    Key rightKey;

    IndexNode(boolean[] descending) {
        this.descending = descending;
    }

    /**
     * Goes right when a right side exists and key.compareWith(leftKey) gives 0 or 1, otherwise
     * left, recursing until a SortBlock is reached.
     */
    SortBlock find(Key key) {
        if (rightKey != null) {
            if (key.compareWith(leftKey, descending) != -1) {
                if (right instanceof IndexNode)
                    return ((IndexNode) right).find(key);
                else
                    return (SortBlock) right;
            }
        }
        if (left instanceof IndexNode)
            return ((IndexNode) left).find(key);
        else
            return (SortBlock) left;
    }

    SortBlock setLeftBlock(SortBlock block) {
        SortBlock oldLeft = (SortBlock) left;
        left = block;
        block.parent = this;
        // Caches the block's last key, so the block must hold at least one key.
        leftKey = block.keys[block.count - 1];
        return oldLeft;
    }

    SortBlock setRightBlock(SortBlock block) {
        SortBlock oldRight = (SortBlock) right;
        right = block;
        block.parent = this;
        rightKey = block.keys[block.count - 1];
        if (parent != null)
            parent.update(this);
        return oldRight;
    }

    void setLeftNode(IndexNode node) {
        left = node;
        node.parent = this;
        // A child node is summarized by its own rightKey.
        leftKey = node.rightKey;
    }

    void setRightNode(IndexNode node) {
        right = node;
        node.parent = this;
        rightKey = node.rightKey;
        if (parent != null)
            parent.update(this);
    }

    boolean isLeft(Object node) {
        return left == node;
    }

    boolean isRight(Object node) {
        return right == node;
    }

    /**
     * Walks the next chain to the last node of this level.
     */
    IndexNode lastNode() {
        IndexNode last = this;
        while (last.next != null)
            last = last.next;
        return last;
    }

    void update(SortBlock block) {
        if (block == left)
            leftKey = block.keys[block.count - 1];
        else if (block == right) {
            rightKey = block.keys[block.count - 1];
            if (parent != null)
                parent.update(this);
        }
    }

    void update(IndexNode node) {
        if (node == left)
            leftKey = node.rightKey;
        else if (node == right) {
            rightKey = node.rightKey;
            if (parent != null)
                parent.update(this);
        }
    }
}
