package jet.dataengine.api.group;

import java.util.Vector;

/**
 * Sorts keys in a tree of blocks: the keys are kept in order in linked SortBlocks, and a tree of
 * IndexNodes over the blocks finds the block a key goes to. flags tells, per value of the keys,
 * whether it sorts ascending (true) or descending.
 */
class Sort
{
	private boolean[] flags;
	private IndexNode root;
	private SortBlock first;

	Sort(boolean[] flags)
	{
		this.flags = flags;
	}

	IndexNode getRoot()
	{
		return root;
	}

	SortBlock firstBlock()
	{
		return first;
	}

	void add(Key key)
	{
		// The first key starts the only block. The index then gets a root whose left block is that
		// block.
		if (root == null)
		{
			first = new SortBlock(flags);
			first.insert(key);
			buildIndex();
			return;
		}
		SortBlock block = root.findBlock(key);
		// After a split the index is stale, so it is rebuilt and the block looked up again,
		// because the key may now belong in the new upper block.
		if (block.isFull())
		{
			block.split();
			buildIndex();
			block = root.findBlock(key);
		}
		block.insert(key);
	}

	/**
	 * Builds a balanced index over the blocks, pairing blocks and then nodes level by level; an
	 * odd one out is carried up to the next level.
	 */
	private void buildIndex()
	{
		Vector level = new Vector();
		for (SortBlock b = first; b != null; b = b.next)
			level.addElement(b);
		// A single block gets a root with only a left block, since pairing needs two.
		if (level.size() == 1)
		{
			root = new IndexNode(flags);
			root.setLeftBlock(first);
			return;
		}
		// Example: 5 blocks give levels of 5, then 3 (two nodes and the carried block), then 2,
		// then 1.
		while (level.size() > 1)
		{
			Vector upper = new Vector();
			int i = 0;
			for (; i + 1 < level.size(); i += 2)
			{
				IndexNode node = new IndexNode(flags);
				setChild(node, level.elementAt(i), true);
				setChild(node, level.elementAt(i + 1), false);
				upper.addElement(node);
			}
			if (i < level.size())
				upper.addElement(level.elementAt(i));
			level = upper;
		}
		root = (IndexNode) level.elementAt(0);
		root.parent = null;
	}

	private static void setChild(IndexNode node, Object child, boolean left)
	{
		if (child instanceof SortBlock)
		{
			if (left)
				node.setLeftBlock((SortBlock) child);
			else
				node.setRightBlock((SortBlock) child);
		}
		else if (left)
			node.setLeftNode((IndexNode) child);
		else
			node.setRightNode((IndexNode) child);
	}
}
