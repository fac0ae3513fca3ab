package com.mirevo.jdbc.util;

/**
 * A hash table of int keys to int values, chained through IntHashNode. -1 stands for "none": get
 * and getKey give it for a missing entry.
 */
public class IntHashtable
{
	private IntHashNode table[];

	private int count;

	private int threshold;

	private float loadFactor;

	public IntHashtable(int initialCapacity, float loadFactor)
	{
		// The capacity must be positive, because index() divides by it.
		if (initialCapacity <= 0 || loadFactor <= 0.0)
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new IntHashNode[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public IntHashtable(int initialCapacity)
	{
		// A capacity below 1 becomes 1 instead of throwing.
		this(Math.max(initialCapacity, 1), 0.75f);
	}

	public IntHashtable()
	{
		this(101, 0.75f);
	}

	public int size()
	{
		return count;
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	private int index(int key)
	{
		// Masking the sign bit gives negative keys a valid bucket: -1 becomes 2147483647, which is
		// bucket 33 of 101.
		return (key & 0x7FFFFFFF) % table.length;
	}

	public synchronized boolean containsKey(int key)
	{
		for (IntHashNode e = table[index(key)]; e != null; e = e.next)
			if (e.key == key)
				return true;
		return false;
	}

	/**
	 * Whether some key has the value.
	 */
	public synchronized boolean contains(int value)
	{
		// getKey gives -1 both for no match and for a match on key -1, so key -1 is checked apart.
		return getKey(value) != -1 || containsValueOfKeyMinusOne(value);
	}

	private boolean containsValueOfKeyMinusOne(int value)
	{
		for (IntHashNode e = table[index(-1)]; e != null; e = e.next)
			if (e.key == -1 && e.value == value)
				return true;
		return false;
	}

	/**
	 * @return the value of the key, or -1
	 */
	public synchronized int get(int key)
	{
		// A stored value of -1 looks the same as a missing key; use containsKey to tell them
		// apart.
		for (IntHashNode e = table[index(key)]; e != null; e = e.next)
			if (e.key == key)
				return e.value;
		return -1;
	}

	/**
	 * @return the previous value of the key, or -1
	 */
	public synchronized int put(int key, int value)
	{
		int i = index(key);
		for (IntHashNode e = table[i]; e != null; e = e.next) {
			if (e.key == key) {
				int old = e.value;
				e.value = value;
				return old;
			}
		}
		// Grows only before a new key is added, never on replacement: 101 buckets become 203, with
		// a threshold of 152.
		if (count >= threshold) {
			rehash();
			i = index(key);
		}
		IntHashNode e = new IntHashNode();
		e.key = key;
		e.value = value;
		e.next = table[i];
		table[i] = e;
		count++;
		return -1;
	}

	/**
	 * @return the previous value of the key, or -1
	 */
	public synchronized int remove(int key)
	{
		int i = index(key);
		for (IntHashNode e = table[i], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null)
					table[i] = e.next;
				else
					prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return -1;
	}

	/**
	 * @return a key that has the value, or -1
	 */
	public synchronized int getKey(int value)
	{
		// Scans every bucket. When several keys share the value, the first one in bucket order
		// wins.
		for (int i = 0; i < table.length; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
					return e.key;
		return -1;
	}

	/**
	 * @return all the keys that have the value, or null when none has
	 */
	public synchronized IntCircle getKeys(int value)
	{
		IntCircle keys = new IntCircle();
		for (int i = 0; i < table.length; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
					keys.addElement(e.key);
		// Returns null rather than an empty circle.
		return keys.size() > 0 ? keys : null;
	}

	/**
	 * Keeps the current capacity.
	 */
	public synchronized void clear()
	{
		for (int i = 0; i < table.length; i++)
			table[i] = null;
		count = 0;
	}

	private void rehash()
	{
		IntHashNode[] old = table;
		table = new IntHashNode[old.length * 2 + 1];
		threshold = (int) (table.length * loadFactor);
		for (int i = 0; i < old.length; i++) {
			for (IntHashNode e = old[i]; e != null;) {
				IntHashNode next = e.next;
				int j = index(e.key);
				e.next = table[j];
				table[j] = e;
				e = next;
			}
		}
	}
}
