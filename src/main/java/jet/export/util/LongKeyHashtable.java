/*
 * Keeps Object values under long keys, boxing each key into a Long in a private Hashtable. get,
 * put and remove return whatever the Hashtable returns, and clone copies the Hashtable itself
 * rather than this wrapper.
 */
package jet.export.util;

import java.util.Hashtable;

/**
 * A hashtable with long keys, backed by a Hashtable.
 */
public class LongKeyHashtable {
	private Hashtable table;

	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		table = new Hashtable(initialCapacity, loadFactor);
	}

	public LongKeyHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	public LongKeyHashtable() {
		table = new Hashtable();
	}

	public int size() {
		return table.size();
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}

	/**
	 * Searches the values for o, not the keys.
	 */
	public synchronized boolean contains(Object o) {
		return table.contains(o);
	}

	public synchronized boolean containsKey(long k) {
		return table.containsKey(new Long(k));
	}

	public synchronized Object get(long k) {
		return table.get(new Long(k));
	}

	public synchronized Object put(long k, Object v) {
		return table.put(new Long(k), v);
	}

	public synchronized Object remove(long k) {
		return table.remove(new Long(k));
	}

	public synchronized void clear() {
		table.clear();
	}

	public synchronized Object clone() {
		return table.clone();
	}
}
