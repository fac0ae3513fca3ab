/*
 * Maps int keys to int values by boxing both into a private Hashtable, and lookups that find
 * nothing return -1. elements and keys copy the current values or keys into a new IntArrayList in
 * the Hashtable's enumeration order, so later changes to the table leave the returned list as it
 * was.
 */
package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  * A hashtable mapping int keys to int values, backed by a Hashtable.
  */
public class IntHashtable 
{
	private Hashtable table;

	public IntHashtable(int initialCapacity, float loadFactor)
	{
		table = new Hashtable(initialCapacity, loadFactor);
	}

	public IntHashtable(int initialCapacity)
	{
		table = new Hashtable(initialCapacity);
	}

	public IntHashtable()
	{
		table = new Hashtable();
	}

	public int size()
	{
		return table.size();
	}

	public boolean isEmpty()
	{
		return table.isEmpty();
	}

	/**
	 * Tests the values, not the keys; containsKey is the test for keys.
	 */
	public synchronized boolean contains(int i)
	{
		return table.contains(new Integer(i));
	}

	public synchronized boolean containsKey(int i)
	{
		return table.containsKey(new Integer(i));
	}

	public synchronized int get(int i)
	{
		Object o = table.get(new Integer(i));
		// A missing key and a stored -1 both give -1, so only containsKey tells them apart.
		return o == null ? -1 : ((Integer)o).intValue();
	}

	public synchronized int put(int i, int j)
	{
		Object o = table.put(new Integer(i), new Integer(j));
		return o == null ? -1 : ((Integer)o).intValue();
	}

	public synchronized int remove(int i)
	{
		Object o = table.remove(new Integer(i));
		return o == null ? -1 : ((Integer)o).intValue();
	}

	public synchronized void clear()
	{
		table.clear();
	}

	public synchronized Object clone()
	{
		return table.clone();
	}

	public synchronized IntArrayList elements()
	{
		Enumeration e = table.elements();
		IntArrayList l = new IntArrayList();
		while(e.hasMoreElements())
			l.add(((Integer)e.nextElement()).intValue());
		return l;
	}

	public synchronized IntArrayList keys()
	{
		Enumeration e = table.keys();
		IntArrayList l = new IntArrayList();
		while(e.hasMoreElements())
			l.add(((Integer)e.nextElement()).intValue());
		return l;
	}

	public synchronized String  toString()
	{
		return table.toString();
	}

}
