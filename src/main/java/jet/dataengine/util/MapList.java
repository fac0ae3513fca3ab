package jet.dataengine.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Values kept in the order they were added, each found by its key too. Used as a map through
 * put/get/containsKey/remove(key), as a list through add(key, value)/indexOf/toArray, and as a
 * set of elements that are their own keys through add(element)/contains/iterator.
 */
public class MapList
{
	/**
	 * keys and values are parallel lists and index maps each key to its position in both. Any
	 * change in positions must rewrite index for every key that moves.
	 */
	private List keys = new ArrayList();
	private List values = new ArrayList();
	private HashMap index = new HashMap();

	public MapList()
	{
	}

	public int size()
	{
		return values.size();
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}

	/**
	 * Puts the value under the key: a key already held keeps its place and gets the new value, a
	 * new key is added at the end. Returns the value the key had, or null.
	 */
	public Object put(Object key, Object value)
	{
		Integer i = (Integer) index.get(key);
		if (i != null)
			return values.set(i.intValue(), value);
		// The size is read before the adds, so it equals the position the new key and value take.
		index.put(key, new Integer(values.size()));
		keys.add(key);
		values.add(value);
		return null;
	}

	/**
	 * Adds the value at the end under the key, like put.
	 */
	public void add(Object key, Object value)
	{
		put(key, value);
	}

	/**
	 * Adds an element that is its own key; false when it is held already.
	 */
	public boolean add(Object element)
	{
		// Unlike put, a held element is not replaced, so its position and value stay as they were.
		if (index.containsKey(element))
			return false;
		put(element, element);
		return true;
	}

	public boolean addAll(Collection c)
	{
		boolean changed = false;
		for (Iterator it = c.iterator(); it.hasNext();)
			changed |= add(it.next());
		return changed;
	}

	public Object get(Object key)
	{
		Integer i = (Integer) index.get(key);
		return i == null ? null : values.get(i.intValue());
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside 0..size()-1.
	 */
	public Object get(int position)
	{
		return values.get(position);
	}

	public int indexOf(Object key)
	{
		Integer i = (Integer) index.get(key);
		return i == null ? -1 : i.intValue();
	}

	public boolean containsKey(Object key)
	{
		return index.containsKey(key);
	}

	/**
	 * Whether the key is held.
	 */
	public boolean contains(Object key)
	{
		return index.containsKey(key);
	}

	public boolean containsAll(Collection c)
	{
		for (Iterator it = c.iterator(); it.hasNext();)
			if (!contains(it.next()))
				return false;
		return true;
	}

	public boolean containsValue(Object value)
	{
		// A linear scan using equals; it does not use the index.
		return values.contains(value);
	}

	/**
	 * Removes the key and its value; the values after it move up. Returns whether the key was held.
	 */
	public boolean remove(Object key)
	{
		Integer i = (Integer) index.remove(key);
		if (i == null)
			return false;
		keys.remove(i.intValue());
		values.remove(i.intValue());
		// Removal takes linear time: every later key moves up one. Removing position 1 of [a, b,
		// c] rewrites c's index from 2 to 1.
		for (int k = i.intValue(); k < keys.size(); k++)
			index.put(keys.get(k), new Integer(k));
		return true;
	}

	public boolean removeAll(Collection c)
	{
		boolean changed = false;
		for (Iterator it = c.iterator(); it.hasNext();)
			changed |= remove(it.next());
		return changed;
	}

	public boolean retainAll(Collection c)
	{
		boolean changed = false;
		// Taken as an array copy because remove changes keys while the loop runs.
		Object[] held = keys.toArray();
		for (int i = 0; i < held.length; i++)
			if (!c.contains(held[i]))
				changed |= remove(held[i]);
		return changed;
	}

	public void clear()
	{
		keys.clear();
		values.clear();
		index.clear();
	}

	/**
	 * The keys, in order.
	 */
	public Set keySet()
	{
		// A copy, so changing the returned set leaves this MapList unchanged.
		return new LinkedHashSet(keys);
	}

	/**
	 * The values, in order.
	 */
	public Collection values()
	{
		return new ArrayList(values);
	}

	public Iterator iterator()
	{
		return values().iterator();
	}

	public Object[] toArray()
	{
		return values.toArray();
	}

	public Object[] toArray(Object[] a)
	{
		return values.toArray(a);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof MapList))
			return false;
		MapList other = (MapList) o;
		return keys.equals(other.keys) && values.equals(other.values);
	}

	public int hashCode()
	{
		// Only the keys are hashed. MapLists that are equal have equal keys, so they hash alike.
		return keys.hashCode();
	}
}
