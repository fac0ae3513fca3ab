/*
 * Node of a binary index over sorted SortBlocks: each child is either another IndexNode or a
 * SortBlock, and leftMaxKey and rightMaxKey hold the largest key under each side. findBlock
 * descends by comparing against leftMaxKey, while the set and update methods keep those maxima
 * current, pushing right-side changes up through parent.
 */
package jet.dataengine.api.group;

class IndexNode
{
	Object leftChild;
	Object rightChild;
	IndexNode parent;
	IndexNode upper;
	IndexNode spare;
	Key leftMaxKey;
	Key rightMaxKey;
	boolean[] flags;
	
	IndexNode(boolean[] flags)
	{
		this.flags = flags;
	}
	
	/**
	 * A key not ordered before leftMaxKey goes right, so with a left max of 10 a key of 10 goes
	 * right; while rightMaxKey is null, every key goes left.
	 */
	SortBlock findBlock(Key key)
	{
		// right max key could be null, with only one block
		if(rightMaxKey != null && key.compareValues(leftMaxKey, flags) != -1)
			return rightChild instanceof IndexNode ? 
					((IndexNode) rightChild).findBlock(key) : 
					(SortBlock) rightChild;
		else
			return leftChild instanceof IndexNode ?
					((IndexNode) leftChild).findBlock(key) :
					(SortBlock) leftChild;
	}
	
	// return replaced block
	SortBlock setLeftBlock(SortBlock p1)
	{
		SortBlock ptr = (SortBlock) leftChild;
		leftChild = p1;
		p1.parent = this;
		// A block's largest key is its last one, so the block must hold at least one key here.
		leftMaxKey = p1.keys[p1.count - 1];
		return ptr;
	}
	
	SortBlock setRightBlock(SortBlock p1)
	{
		SortBlock ptr = (SortBlock) rightChild;
		rightChild = p1;
		p1.parent = this;
		rightMaxKey = p1.keys[p1.count - 1];
		if(parent != null)
			parent.update(this);
		return ptr;
	}
	
	void setLeftNode(IndexNode p1)
	{
		leftChild = p1;
		p1.parent = this;
		leftMaxKey = p1.rightMaxKey;
	}
	
	void setRightNode(IndexNode p1)
	{
		rightChild = p1;
		p1.parent = this;
		rightMaxKey = p1.rightMaxKey;
		if(parent != null)
			parent.update(this);
	}
	
	boolean isLeft(Object o)
	{
		return (leftChild == o);
	}
	
	boolean isRight(Object o)
	{
		return (rightChild == o);
	}
	
	/**
	 * Walks the upper links, not parent, to reach the topmost node.
	 */
	IndexNode root()
	{
		IndexNode ptr = this;

		while (ptr.upper != null)
			ptr = ptr.upper;
		return ptr;
	}
	
	/**
	 * Only a right-child change is passed upward, because the parent stores this node's maximum as
	 * its rightMaxKey.
	 */
	void update(SortBlock p1)
	{
		if(p1 == leftChild)
		{
			leftMaxKey = p1.keys[p1.count - 1];
		}
		else if(p1 == rightChild)
		{
			rightMaxKey = p1.keys[p1.count - 1];
			if(parent != null)
				parent.update(this);
		}
	}
	
	void update(IndexNode p1)
	{
		if(p1 == leftChild)
			leftMaxKey = p1.rightMaxKey;
		else if(p1 == rightChild)
		{
			rightMaxKey = p1.rightMaxKey;
			if(parent != null)
				parent.update(this);
		}
	}
}
