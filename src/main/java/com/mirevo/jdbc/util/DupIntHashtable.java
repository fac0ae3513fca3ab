/*
 * Maps int keys to sets of int values, each set held in an IntCircle and stored in chained hash
 * buckets. put adds a value to its key's circle and ignores duplicates. get cycles through a key's
 * values round-robin using the circle's cursor, and reStartValue rewinds every cursor. count
 * counts keys, not values, and when it reaches the threshold the table grows to twice its size
 * plus one.
 */
package com.mirevo.jdbc.util;

import java.util.Vector;

import jet.util.IntVector;

public class DupIntHashtable 
{
	/**
	 * The hash table data.
	 */
	private transient DupIntHashNode table[];

	/**
	 * The total number of entries in the hash table.
	 */
	private transient int count;

	/**
	 * Rehashes the table when count reaches this threshold.
	 */
	private int threshold;

	/**
	 * The load factor for the hashtable.
	 */
	private float loadFactor;


	public DupIntHashtable(int initialCapacity, float loadFactor) 
	{
		// A zero or negative capacity or load factor throws IllegalArgumentException.
		if (initialCapacity <= 0 || loadFactor <= 0.0)
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new DupIntHashNode[initialCapacity];
		// With the defaults, 103 * 0.618 = 63.65, which truncates to 63 keys before the first
		// rehash.
		threshold = (int) (initialCapacity * loadFactor);
	}


	public DupIntHashtable(int initialCapacity) 
	{
		this(initialCapacity, 0.618f);
	}


	public DupIntHashtable() 
	{
		this(103, 0.618f);
	}


	public int size() 
	{
		return count;
	}


	public boolean isEmpty() 
	{
		return count == 0;
	}


	public synchronized boolean contains(int value) 
	{
		// Scans every bucket and every circle, so the cost grows with the total number of values,
		// not with the number of keys.
		for (int i = 0; i < table.length; ++i) 
		{
			for (DupIntHashNode e = table[i]; e != null; e = e.next)
			{
				if (e.values.contains(value))
					return true;
			}
		}
		return false;
	}


	public synchronized boolean containsKey(int key) 
	{
		// The mask clears the sign bit so negative keys give a valid index. For example, -1
		// becomes 2147483647, and 2147483647 % 103 = 82.
		int index = (key & 0x7FFFFFFF) % table.length;
		for (DupIntHashNode e = table[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				return true;
			}
		}
		return false;
	}


	public synchronized int get(int key) 
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		for (DupIntHashNode e = table[index]; e != null; e = e.next) 
		{
			if (e.key == key)
			{
				// Returns the key's next value in rotation. With values 5 and 9, successive calls
				// give 5, 9, 5. The -1 result also means the key is absent.
				return e.values.next();
			}
		}
		return -1;
	}


	public synchronized int getFirst(int key) 
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		for (DupIntHashNode e = table[index]; e != null; e = e.next) 
		{
			if (e.key == key)
			{
				// first() sets the cursor to 1, so a following get continues with the second
				// value.
				return e.values.first();
			}
		}
		return -1;
	}


	public synchronized IntCircle getAll(int key) 
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		for (DupIntHashNode e = table[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				// Returns the table's own circle, so changes made through it are visible in the
				// table.
				return e.values;
			}
		}
		return null;
	}


	protected void rehash() 
	{
		int oldCapacity = table.length;
		DupIntHashNode oldTable[] = table;

		// For example, capacity 103 becomes 207, and the threshold becomes 207 * 0.618 = 127.9,
		// truncated to 127.
		int newCapacity = oldCapacity * 2 + 1;
		DupIntHashNode newTable[] = new DupIntHashNode[newCapacity];

		threshold = (int) (newCapacity * loadFactor);
		table = newTable;

		for (int i = 0; i < oldCapacity; i++) 
		{
			for (DupIntHashNode old = oldTable[i]; old != null ; ) 
			{
				DupIntHashNode e = old;
				old = old.next;

				int index = (e.key & 0x7FFFFFFF) % newCapacity;
				// Existing nodes are moved to the head of their new bucket, so the order within a
				// bucket can reverse; no nodes are created.
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	public synchronized IntCircle put(int key, int value) 
	{
		// If the key is already in the hashtable, adds the value to its circle.
		int index = (key & 0x7FFFFFFF) % table.length;
		for(DupIntHashNode e = table[index] ; e != null ; e = e.next) 
		{
			if(e.key == key)
			{
				IntCircle old = e.values;
				// A value already present is ignored, and count changes only for new keys.
				if(!old.contains(value))
					old.addElement(value);
				return old;
			}
		}

		// The threshold is checked only when adding a new key. The recursive call recomputes the
		// index for the new table length.
		if (count >= threshold) 
		{
			//Rehash the table if the threshold is reached
			rehash();
			return put(key, value);
		}

		// Creates the new entry.
		DupIntHashNode e = new DupIntHashNode();
		e.key = key;
		IntCircle c = new IntCircle();
		c.addElement(value);
		e.values = c;
		e.next = table[index];
		table[index] = e;
		++count;
		// Returns null for a new key, or the existing circle when the key was already present.
		return null;
	}


	public synchronized IntCircle remove(int key)
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		DupIntHashNode e = table[index];
        for(DupIntHashNode prev = null ; e != null ; prev = e, e = e.next)
        {
			if(e.key == key)
			{
				if(prev != null)
					prev.next = e.next;
				else
					table[index] = e.next;

				--count;
				return e.values;
			}
		 }
		 return null;
	 }


	public synchronized  void clear() 
	{
		for (int index = table.length; --index >= 0; )
		 table[index] = null;
		count = 0;
	}

	public synchronized Object clone() 
	{
		// Node chains are copied but their IntCircles are shared, so values added to an existing
		// key through either table show in both.
		DupIntHashtable t = new DupIntHashtable(table.length, loadFactor);
		for (int i = 0 ; i < table.length ; i++)
		t.table[i] = (table[i] != null) ? (DupIntHashNode)(table[i].clone()) : null;
		t.count = count;
		return t;
	}


	public synchronized IntVector keys() 
	{
		// Returns null, not an empty vector, when the table holds no keys; elements() does the
		// same.
		IntVector keys = null;
		if (count != 0) 
		{
			keys = new IntVector();
			for (int index = 0 ; index < table.length; index++) 
			{
				DupIntHashNode table_index = table[index];
				if (table_index != null) 
				{
					do {
						keys.addElement(((DupIntHashNode) table_index).key);
						table_index = ((DupIntHashNode) table_index).next;
					} while (table_index != null);
				}
			}
			return keys;
		}
		return keys;
	}

	public synchronized Vector elements() 
	{
		Vector elements = null;
		if (count != 0) 
		{
			elements = new Vector();
			for (int index = 0 ; index < table.length; index++) 
			{
				DupIntHashNode table_index = table[index];
				if (table_index != null) 
				{
					do {
						elements.addElement(((DupIntHashNode) table_index).values);
						table_index = ((DupIntHashNode) table_index).next;
					} while (table_index != null);
				}
			}
			return elements;
		}
		return elements;
	}


	public synchronized IntCircle getKeys(int value)
	{
		// Collects every key whose circle contains the value, and returns null when there are
		// none.
		IntCircle iv = new IntCircle();
        for(int i = 0; i < table.length; i++)
        {
            for (DupIntHashNode e = table[i]; e != null; e = e.next)
            {
				if(e.values.contains(value))
					iv.addElement(e.key);
			}
		}
		if(iv.size() > 0)
			return iv;
		else
			return null;
	}

	public synchronized String toString() 
	{
		StringBuffer sb = new StringBuffer("");
		// An empty table gives an empty string. Otherwise every entry is followed by a comma,
		// including the last.
		if (count != 0) 
		{
			sb.append("[");
			for (int index = 0 ; index < table.length ; index++) 
			{
				DupIntHashNode table_index = table[index];
				if (table_index != null) 
				{
					do {
						sb.append("[").append(((DupIntHashNode) table_index).key).append(",").append(((DupIntHashNode) table_index).values).append("],");
						table_index = ((DupIntHashNode) table_index).next;
					} while (table_index != null);
				}
			}
			sb.append("]");
		}
		return sb.toString();
	}

	/**
	 * Not synchronized. It resets each circle's cursor to 0, so the next get returns that key's
	 * first value.
	 */
	public void reStartValue()
	{
		for (int index = 0 ; index < table.length ; index++) 
		{
			DupIntHashNode table_index = table[index];
			while (table_index != null) 
			{
				((DupIntHashNode) table_index).values.reStart();
				table_index = ((DupIntHashNode) table_index).next;
			} 
		}
	}
}
