package com.mirevo.jdbc.util;

/**
 * Single-value counterpart of DupIntHashNode.
 */
class IntHashNode {
    int key;
    int value;
    IntHashNode next;

	/**
	 * Creates a copy of this hash node and of all nodes linked
	 * after it.
	 *
	 * @return A clone of this instance.
	 */
	protected Object clone() {
		IntHashNode node = new IntHashNode();
		node.key = key;
		node.value = value;
		// Clones recursively down the chain, so a very long chain can overflow the stack.
		node.next = (next != null) ? (IntHashNode) (next.clone()) : null;
		return node;
	}
}
