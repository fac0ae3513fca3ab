package jet.dataengine.groupengine.group;

/**
 * <p>Title: IndexNode.java </p>
 *
 * <p>Description: <br>
 * IndexBlock实际上就是索引树的非叶子节点，因为它的左右节点中的key是索引节点中的key以及右面节点中key的范围，实际上是<P>
 * 因此，此类为索引树的非叶子节点 </p>
 */
class IndexNode {

	/**
	 * 左节点的引用（IndexNode或SortBlock）
	 */
	Object left;

	/**
	 * 右节点的引用（IndexNode或SortBlock）
	 */
	Object right;

	/**
	 * 指向IndexNode中的父节点
	 */
	IndexNode parent;

	/**
	 * 指向IndexNode的下一节点,及弟弟节点
	 */
	IndexNode sibling;

	/**
	 * 左键的关键字
	 */
	Key leftKey;

	/**
	 * 右键的关键字
	 */
	Key rightKey;

	IndexNode spare;

	/**
	 * 存在各个关键字中排序的标志
	 */
	boolean[] flags;

	IndexNode(boolean[] aFlags) {
		flags = aFlags;
	}

	/**
	 * 查找该节点即左右节点中的关键字
	 * @param aKey 需要查找的关键字
	 * @return 如果找到则返回包含该关键字的SortBlock
	 */
	SortBlock find(Key aKey) {
		// Descends right when a right key exists and aKey is above leftKey, i.e. leftKey is
		// the largest key of the left subtree; with no rightKey every key goes left.
		if (rightKey != null && aKey.compare(leftKey, flags) > 0) {
			if (right instanceof IndexNode) {
				return ((IndexNode) right).find(aKey);
			} else {
				return (SortBlock) right;
			}
		} else {
			if (left instanceof IndexNode) {
				return ((IndexNode) left).find(aKey);
			} else {
				return (SortBlock) left;
			}
		}
	}

	/**
	 * set the<code> value</code> of the <code>left </code>
	 * @param aBlock block
	 * @return SortBlock
	 */
	SortBlock setLeftBlock(SortBlock aBlock) {
		SortBlock oldValue = (SortBlock) left;

		left = aBlock;

		aBlock.index = this;

		// leftKey is the block's largest key, so the block must hold at least one key or this
		// indexes -1.
		leftKey = aBlock.keys[aBlock.count - 1];

		return oldValue;
	}

	/**
	 * set the <code>value</code> of <code>right</code>
	 * @param aBlock aBlock
	 * @return SortBlock
	 */
	SortBlock setRightBlock(SortBlock aBlock) {
		SortBlock oldValue = (SortBlock) right;

		right = aBlock;

		aBlock.index = this;

		// Only a change on the right side moves this node's upper bound, so only this setter
		// propagates to the parent.
		rightKey = aBlock.keys[aBlock.count - 1];

		if (parent != null) {
			parent.update(this);
		}

		return oldValue;
	}

	/**
	 * set the <code>value</code> of <code>left</code>
	 * @param aNode aNode
	 */
	void setLeftNode(IndexNode aNode) {
		left = aNode;

		aNode.parent = this;

		// A child node's rightKey is the largest key beneath it, which makes it this side's bound.
		leftKey = aNode.rightKey;
	}

	/**
	 * set the <code>value</code> of <code>right</code>
	 * @param aNode aNode
	 */
	void setRightNode(IndexNode aNode) {
		right = aNode;

		aNode.parent = this;

		rightKey = aNode.rightKey;

		if (parent != null) {
			parent.update(this);
		}
	}

	/**
	 * return true if aBlock is the left child
	 * @param aBlock aBlock
	 * @return boolean
	 */
	boolean isLeft(Object aBlock) {
		return left == aBlock;
	}

	/**
	 * return true if aBlock is the right child
	 * @param aBlock aBlock
	 * @return  boolean
	 */
	boolean isRight(Object aBlock) {
		return right == aBlock;
	}

	/**
	 * get the last node of the sibling chain
	 * @return  IndexNode
	 */
	IndexNode last() {
		// Walks the sibling chain to its end; returns this when it has no sibling.
		IndexNode finded = this;
		while (finded.sibling != null) {
			finded = finded.sibling;
		}
		return finded;
	}

	/**
	 * update the value of the aBlock
	 * @param aBlock aBlock
	 */
	void update(SortBlock aBlock) {
		// A block that is neither child is ignored, so nothing is updated for it.
		if (aBlock == left) {
			leftKey = aBlock.keys[aBlock.count - 1];
		} else if (aBlock == right) {
			rightKey = aBlock.keys[aBlock.count - 1];
			if (parent != null) {
				parent.update(this);
			}
		}
	}

	 /**
	  * update the leftKey or rightKey value
	  * @param aNode aNode
	  */
	void update(IndexNode aNode) {
		// Left changes stop here, because the parent indexes this node by its rightKey only.
		if (aNode == left) {
			leftKey = aNode.rightKey;
		} else {
			if (aNode == right) {
				rightKey = aNode.rightKey;
				if (parent != null) {
					parent.update(this);
				}
			}
		}
	}
}
