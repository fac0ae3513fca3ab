package jet.dataengine.api.group;

/**
 * A leaf of the sort tree: up to SIZE keys in order, linked to the next block.
 */
class SortBlock
{
	static final int SIZE = 512;

	Key[] keys = new Key[SIZE];
	int count = 0;
	SortBlock next;
	IndexNode parent;
	boolean[] flags;

	SortBlock(boolean[] flags)
	{
		this.flags = flags;
	}

	boolean isFull()
	{
		return count == SIZE;
	}

	/**
	 * The position after the last key that is not greater than the key, so equal keys keep the
	 * order they were added in.
	 */
	int findPosition(Key key)
	{
		int l = 0;
		int h = count;
		while (l < h)
		{
			int m = (l + h) >>> 1;
			// Only a result of exactly -1 counts as less, so equal keys go right: inserting 2 into
			// [1, 2, 2, 3] gives position 3.
			if (key.compareValues(keys[m], flags) == -1)
				h = m;
			else
				l = m + 1;
		}
		return l;
	}

	/**
	 * Inserts the key in order; an insert at the end raises the max key of the index nodes above.
	 */
	void insert(Key key)
	{
		int pos = findPosition(key);
		if (pos < count)
			System.arraycopy(keys, pos, keys, pos + 1, count - pos);
		keys[pos] = key;
		count++;
		// count is already raised, so pos == count - 1 means the key went at the end.
		if (pos == count - 1 && parent != null)
			parent.update(this);
	}

	/**
	 * Moves the upper half of the keys to a new block linked after this one.
	 */
	SortBlock split()
	{
		// Only called on a full block, so 512 keys leave 256 here and 256 in the new block. The
		// index is not touched here; Sort.add rebuilds it.
		SortBlock block = new SortBlock(flags);
		int half = count / 2;
		block.count = count - half;
		System.arraycopy(keys, half, block.keys, 0, block.count);
		for (int i = half; i < count; i++)
			keys[i] = null;
		count = half;
		block.next = next;
		next = block;
		return block;
	}
}
