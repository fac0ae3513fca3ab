/*
 * Keeps column values in a B-tree of minimum degree t and tests membership. Callers add values
 * through insert, which splits a full root and returns the root to keep. insertValue then splits
 * each full child before descending into it, so keys are only added to nodes with room. Equal
 * values are not rejected, so duplicates are stored. Every key read goes through the node's
 * tempValue scratch value.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbValue;

/**
 * <p>
 * B-tree of column values with minimum degree t
 */

class BTree {
	/**
	 * With t = 10 a node holds at most 19 keys and 20 children, and full() tests for 19.
	 */
	public static final int t = 10;
	private int n;
	private DbColumnBuffer keys;
	private BTree children[];
	private DbColDesc colDesc = null;
	private DbValue tempValue;

	BTree(DbColDesc desc) {
		n = 0;
		colDesc = desc;
		keys = (DbColumnBuffer) DbColumn.makeDbColumn(desc, (2 * t) - 1);
		children = new BTree[2 * t];
		tempValue = DbValue.makeDbValue(desc);
	}

	BTree(DbColDesc desc, DbValue value) {
		this(desc);
		n++;
		keys.updateValue(0, value);
	}

	public boolean full() {
		return n == ((2 * t) - 1);
	}

	/**
	 * Relies on compareTo returning exactly -1, 0 or 1: a value smaller than a key descends left
	 * of it, a value above every key descends into children[n], and a null child at a leaf ends
	 * the search.
	 */
	public boolean contains(DbValue value) {
		int i = 0;
		BTree btree = null;
		while (i < n) {
			keys.refreshValue(i, tempValue);
			int ii = value.compareTo(tempValue);
			if (ii == 0)
				return true;
			if (ii == -1) {
				btree = children[i];
				break;
			} else {
				if (ii == 1 && i + 1 == n) {
					btree = children[n];
					break;
				}
			}
			i++;
		}
		while (btree != null) {
			i = 0;
			while (i < btree.n) {
				btree.keys.refreshValue(i, btree.tempValue);
				int ii = value.compareTo(btree.tempValue);
				if (ii == 0)
					return true;
				if (ii == -1)
					break;
				else {
					if (ii == 1 && i + 1 == btree.n) {
						i++;
						break;
					}
				}
				i++;
			}
			btree = btree.children[i];
		}
		return false;
	}

	/**
	 * Example: a full root with keys k0..k18 moves k9 into a new root whose left child keeps
	 * k0..k8 and whose right child takes k10..k18; the value is then added from that new root.
	 */
	public BTree insert(DbValue value, BTree parent) {
		if (parent.full()) {
			// a full root is split around its median key into a new root
			parent.keys.refreshValue(t - 1, parent.tempValue);
			BTree newBTree = new BTree(parent.colDesc, parent.tempValue);
			newBTree.children[0] = parent;
			newBTree.children[1] = parent.split();
			parent = newBTree;
		}
		parent.insertValue(value);
		return parent;
	}

	private void insertValue(DbValue value) {
		int i = 0;
		keys.refreshValue(i, tempValue);
		while (i < n) {
			// Only a strictly greater value moves right, so a duplicate lands before the keys
			// equal to it.
			if (value.compareTo(tempValue) == 1) {
				i++;
				if (i == n)
					break;
				keys.refreshValue(i, tempValue);
			} else
				break;
		}
		if (children[i] == null) {
			this.insertAt(i, value);
			children[i + 1] = null;
		} else {
			if (children[i].full()) {
				DbValue val = DbValue.makeDbValue(colDesc);
				children[i].keys.refreshValue(t - 1, val);
				this.insertAt(i, val);
				children[i + 1] = children[i].split();
				if (value.compareTo(val) == 1) {
					children[i + 1].insertValue(value);
					val = null;
				} else
					children[i].insertValue(value);
			} else
				children[i].insertValue(value);
		}
	}

	/**
	 * Shifts keys th..n-1 and the children after them one slot right; children[th+1] is left as it
	 * was, so the caller must set it, and the node must not be full.
	 */
	private void insertAt(int th, DbValue value) {
		if (th != n) {
			for (int i = n; i > th; i--) {
				keys.refreshValue(i - 1, tempValue);
				keys.updateValue(i, tempValue);
				children[i + 1] = children[i];
			}
			keys.updateValue(th, value);
		} else
			keys.updateValue(th, value);
		n++;
	}

	// moves the upper t - 1 keys and their children into a new node
	private BTree split() {
		BTree newBTree = new BTree(this.colDesc);
		for (int i = 0; i < t - 1; i++) {
			keys.refreshValue(t + i, tempValue);
			newBTree.keys.updateValue(i, tempValue);
			newBTree.children[i] = children[t + i];
			children[t + i] = null;
		}
		newBTree.children[t - 1] = children[2 * t - 1];
		children[2 * t - 1] = null;
		// The median at t-1 stays in the buffer but falls outside n, so callers read it before
		// splitting.
		n = t - 1;
		newBTree.n = t - 1;
		return newBTree;
	}

	static void releaseTree(BTree root) {
		root.keys = null;
		root.colDesc = null;
		root.tempValue = null;
		if (root.children != null) {
			for (int i = 0; i < root.children.length; i++) {
				if (root.children[i] != null)
					releaseTree(root.children[i]);
				else
					break;
			}
			root.children = null;
		}
		root = null;
	}

	static void print(BTree root) {
		System.out.println("++++++++++++");
		int i = 0;
		if (root != null) {
			for (i = 0; i < root.n; i++) {
				root.keys.refreshValue(i, root.tempValue);
				System.out.println(" ===i==" + i + "  value=" + root.tempValue + " btree=" + root + " nn=" + root.n);
				print(root.children[i]);
			}
			print(root.children[i]);
		} else
			return;
	}

}
