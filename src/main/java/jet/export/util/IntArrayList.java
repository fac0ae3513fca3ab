/*
 * Keeps int values as Integer objects in a private ArrayList and forwards each call to it, boxing
 * arguments and unboxing results. get, set and remove throw IndexOutOfBoundsException for a bad
 * index, as ArrayList does.
 */
package jet.export.util;

import java.util.ArrayList;
import java.util.Collections;

/**
  * A list of int values backed by an ArrayList.
  */

public class IntArrayList 
{
	private ArrayList list;

	public IntArrayList(int initialCapacity)
	{
		list = new ArrayList(initialCapacity);
	}

	public IntArrayList()
	{
		this(30);
	}

	public void trimToSize()
	{
		list.trimToSize();
	}

	public void ensureCapacity(int i)
	{
		list.ensureCapacity(i);
	}
	
	public int size()
	{
		return list.size();
	}

	public boolean isEmpty()
	{
		return list.isEmpty();
	}

	public boolean contains(int elem)
	{
		return list.contains(new Integer(elem));
	}

	public int indexOf(int elem)
	{
		return list.indexOf(new Integer(elem));
	}

	public int lastIndexOf(int elem)
	{
		return list.lastIndexOf(new Integer(elem));
	}

	/**
	 * Returns a copy of the backing ArrayList of Integer, not an IntArrayList.
	 */
	public Object clone()
	{
		return list.clone();
	}

	public int get(int index)
	{
		return ((Integer)list.get(index)).intValue();
	}

	public int set(int index, int element)
	{
		return ((Integer)list.set(index, new Integer(element))).intValue();
	}

	public boolean add(int element)
	{
		return list.add(new Integer(element));
	}

	public void add(int index, int element)
	{
		list.add(index, new Integer(element));
	}

	public void addAll(IntArrayList c)
	{
		// The size is read once before the loop, so addAll(this) appends one copy of the current
		// contents and then stops.
		int i = c.size();
		for(int j = 0; j < i; j++)
			add(c.get(j));
	}

	public void clear()
	{
		list.clear();
	}

	public synchronized boolean equals(Object o)
	{
		return list.equals(o);
	}

	public int remove(int index)
	{
		return ((Integer)list.remove(index)).intValue();
	}

	public int removeElement(int obj)
	{
		// Removes the first equal value and returns it, or returns -1 when none is found.
		if(list.remove(new Integer(obj)))
			return obj;
		else
			return -1;
	}

	public void sort()
	{
		Collections.sort(list);
	}

	public String toString()
	{
		return list.toString();
	}
}
