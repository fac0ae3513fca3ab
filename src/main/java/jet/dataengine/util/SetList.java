/*
 * Implements Set by handing each call to a LinkedList, so elements iterate in the order they were
 * added, and contains, remove and the bulk operations scan the list one element at a time.
 */
package jet.dataengine.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SetList implements Set
{
	/**
	 * Holds the elements. add returns the list's own result, which for a LinkedList is true on
	 * every call.
	 */
	List items = new LinkedList();
	
	public int size()
	{
		return items.size();
	}

	public void clear()
	{
		items.clear();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public Object[] toArray()
	{
		return items.toArray();
	}

	public boolean add(Object o)
	{
		return items.add(o);
	}

	public boolean contains(Object o)
	{
		return items.contains(o);
	}

	public boolean remove(Object o)
	{
		return items.remove(o);
	}

	public boolean addAll(Collection c)
	{
		return items.addAll(c);
	}

	public boolean containsAll(Collection c)
	{
		return items.containsAll(c);
	}

	public boolean removeAll(Collection c)
	{
		return items.removeAll(c);
	}

	public boolean retainAll(Collection c)
	{
		return items.retainAll(c);
	}

	public Iterator iterator()
	{
		return items.iterator();
	}

	public Object[] toArray(Object[] o)
	{
		return items.toArray(o);
	}
}
