/*
 * Maps long keys to ANode objects in a chained hash table whose chains run through each node's own
 * next field, so no entry objects are allocated. The table length is always a power of two, and a
 * key's bucket is its mixed hash masked by the length minus one. Once count reaches threshold, put
 * doubles the table through rehash. Because next lives on the node, a node can be in only one map
 * at a time. clone, keys, values and valueList walk the buckets in table order, which is not key
 * order.
 */
package jet.dataengine8.olap.core.node;

import java.util.ArrayList;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.LongArrayList;

public class NodeHashMap {
	transient int count;

	private int threshold;

	private float loadFactor;

	private transient ANode[] table;

	public NodeHashMap(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}

	/**
	 * Rounds the capacity up to a power of two so that masking gives a valid bucket; for example,
	 * 100 gives 128 slots and a threshold of 96. A non-positive capacity or load factor throws
	 * IllegalArgumentException.
	 */
	NodeHashMap(int initialCapacity, float loadFactor) {
		if ((initialCapacity <= 0) || (loadFactor <= 0.0D)) {
			throw new IllegalArgumentException();
		}
		int cap = 1;

		while (cap < initialCapacity) {
			cap <<= 1;
		}
		this.loadFactor = loadFactor;
		this.table = new ANode[cap];
		this.threshold = ((int) (cap * loadFactor));

		Arrays.fill(this.table, null);
	}

	public NodeHashMap() {
		this(128, 0.75F);
	}

	public int size() {
		return this.count;
	}

	public boolean isEmpty() {
		return this.count == 0;
	}

	/**
	 * The bucket is hash(key) & (table.length - 1), because minus binds tighter than &.
	 */
	public ANode get(long key) {
		int index = hash(key) & table.length - 1;

		ANode e = this.table[index];
		while (e != null) {
			if (e.getKey() == key)
				return e;
			e = e.next;
		}
		return null;
	}

	/**
	 * Doubles the table and relinks the existing nodes into it, which reverses their order within
	 * each chain; count does not change.
	 */
	protected void rehash() {
		int oldCapacity = this.table.length;
		ANode[] oldTable = this.table;

		int newCapacity = oldCapacity << 1;
		ANode[] newTable = new ANode[newCapacity];

		this.threshold = ((int) (newCapacity * this.loadFactor));
		this.table = newTable;

		for (int i = 0; i < oldCapacity; i++) {
			ANode e = oldTable[i];

			while (e != null) {
				ANode old = e;
				e = e.next;

				int index = hash(old.getKey()) & newCapacity - 1;
				old.next = newTable[index];
				newTable[index] = old;
			}
		}
	}

	/**
	 * The node's own key must equal key. A node already stored under that key is swapped out in
	 * place and count stays the same, while a new key goes to the head of its chain. With the
	 * default 128 slots, the 97th new key finds count 96 at the threshold, so the table grows to
	 * 256 slots (threshold 192) and the put is retried.
	 */
	public void put(long key, ANode value) {
		if (value == null)
			throw new NullPointerException();
		if (value.getKey() != key) {
			throw new IllegalArgumentException();
		}

		int index = hash(key) & table.length - 1;
		ANode e = this.table[index];
		ANode last = null;
		while (e != null) {
			if (e.getKey() == key) {
				value.next = e.next;
				if (last == null) {
					this.table[index] = value;
				} else {
					last.next = value;
				}
				return;
			}
			last = e;
			e = e.next;
		}

		if (this.count >= this.threshold) {
			rehash();
			put(key, value);
			return;
		}
		value.next = this.table[index];
		this.table[index] = value;
		this.count += 1;
	}

	/**
	 * Folds the 64-bit key into 32 bits by xoring its two halves, then mixes the bits with shifts
	 * so that the low bits kept by the mask depend on the whole key.
	 */
	private static int hash(long k) {
		int i = (int) (k ^ k >>> 32);
		i += (i << 9 ^ 0xFFFFFFFF);
		i ^= i >>> 14;
		i += (i << 4);
		i ^= i >>> 10;
		return i;
	}

	/**
	 * Unlinks and returns the node, or returns null if the key is absent; the removed node's next
	 * field is left as it was.
	 */
	public ANode remove(long key) {
		int index = hash(key) & table.length - 1;
		ANode e = this.table[index];
		ANode last = null;
		while (e != null) {
			if (e.getKey() == key) {
				if (last != null) {
					last.next = e.next;
				} else {
					this.table[index] = e.next;
				}
				this.count -= 1;
				return e;
			}
			last = e;
			e = e.next;
		}
		return null;
	}

	public void clear() {
		for (int i = 0; i < this.table.length; i++)
			this.table[i] = null;
		this.count = 0;
	}

	/**
	 * Copies each node through copy() into the same bucket index, which stays correct because the
	 * new table has the same length; each chain comes out reversed.
	 */
	public Object clone() {
		NodeHashMap t = new NodeHashMap(this.table.length, this.loadFactor);
		int len = this.table.length;
		for (int i = 0; i < len; i++) {
			ANode e = this.table[i];
			while (e != null) {
				ANode node = e.copy();
				node.next = t.table[i];
				t.table[i] = node;
				e = e.next;
			}
		}
		t.count = this.count;
		return t;
	}

	public LongArrayList keys() {
		LongArrayList ll = new LongArrayList(this.count);
		for (int i = 0; i < this.table.length; i++) {
			ANode e = this.table[i];
			while (e != null) {
				ll.add(e.getKey());
				e = e.next;
			}
		}
		return ll;
	}

	public void trimNodeDetailRecordIndexArray() throws DSException {
		for (int i = 0; i < this.table.length; i++) {
			ANode e = this.table[i];
			while (e != null) {
				e.getRowID().trimToSize();
				e = e.next;
			}
		}
	}

	public ANode[] values() {
		ANode[] rets = new ANode[0];
		if (this.count == 0)
			return rets;
		int idx = 0;
		rets = new ANode[this.count];
		for (int i = 0; i < this.table.length; i++) {
			ANode e = this.table[i];
			while (e != null) {
				rets[(idx++)] = e;
				e = e.next;
			}
		}
		return rets;
	}

	public ArrayList valueList() {
		ArrayList list = new ArrayList(this.count);
		for (int i = 0; i < this.table.length; i++) {
			ANode e = this.table[i];
			while (e != null) {
				list.add(e);
				e = e.next;
			}
		}
		return list;
	}

	/**
	 * Gives an empty string for an empty map; otherwise it lists pairs such as [[5,node],], with a
	 * comma after every entry.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (this.count == 0)
			return sb.toString();
		sb.append("[");
		for (int i = 0; i < this.table.length; i++) {
			ANode e = this.table[i];
			while (e != null) {
				sb.append("[").append(e.getKey()).append(",").append(e).append("]");

				sb.append(",");
				e = e.next;
			}
		}

		sb.append("]");
		return sb.toString();
	}
}
