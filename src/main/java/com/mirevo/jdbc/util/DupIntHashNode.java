package com.mirevo.jdbc.util;

/**
 * One bucket chain entry: a key with all its distinct values in an IntCircle.
 */
class DupIntHashNode
{
    int key;
    IntCircle values;
    DupIntHashNode next;

	/**
	 * Creates a copy of this hash node and of all nodes linked
	 * after it. The value circles are shared, not copied.
	 *
	 * @return A clone of this instance.
	 */
	protected Object clone() {
		DupIntHashNode node = new DupIntHashNode();
		node.key = key;
		// The circle is shared, so cursor moves and added values show in both copies.
		node.values = values;
		node.next = (next != null) ? (DupIntHashNode) (next.clone()) : null;
		return node;
	}
}
