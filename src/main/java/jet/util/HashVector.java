package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table that keeps its keys in the order they were first put: the vector holds the keys, and
 * get, put and remove reach the value of a key. elementAt(i) is the i-th key, objAt(i) its value.
 */
public class HashVector extends java.util.Vector
{
    private Hashtable table;

    public HashVector()
    {
        this(10);
    }

    public HashVector(int initialCapacity)
    {
        super(initialCapacity);
        // A capacity of 0 still gives a table of 1.
        table = new Hashtable(initialCapacity < 1 ? 1 : initialCapacity);
    }

    /**
     * A new key goes to the end; an existing key keeps its place and gets the new value.
     */
    public synchronized Object put(Object key, Object value)
    {
        // Null keys or values throw, as Hashtable takes neither.
        if (!table.containsKey(key))
            super.addElement(key);
        // Gives the previous value of the key, or null for a new key.
        return table.put(key, value);
    }

    public synchronized Object get(Object key)
    {
        return table.get(key);
    }

    public synchronized boolean containsKey(Object key)
    {
        return table.containsKey(key);
    }

    /**
     * Removes the key and its value.
     */
    public synchronized boolean remove(Object key)
    {
        table.remove(key);
        return super.removeElement(key);
    }

    public synchronized boolean removeElement(Object key)
    {
        table.remove(key);
        return super.removeElement(key);
    }

    /**
     * The keys, in their order.
     */
    public Enumeration keys()
    {
        return elements();
    }

    /**
     * The value of the i-th key.
     */
    public synchronized Object objAt(int index)
    {
        return table.get(elementAt(index));
    }

    /**
     * Adds a key that is its own value.
     */
    public synchronized void addElement(Object key)
    {
        // An existing key keeps its place, but its value becomes the key itself.
        put(key, key);
    }

    public synchronized void insertElementAt(Object key, int index)
    {
        // An existing key stays where it is and the index is ignored, but its value becomes the
        // key.
        if (!table.containsKey(key))
            super.insertElementAt(key, index);
        table.put(key, key);
    }

    public synchronized void removeAllElements()
    {
        super.removeAllElements();
        table.clear();
    }

    public void clear()
    {
        removeAllElements();
    }

    public synchronized Object clone()
    {
        HashVector v = (HashVector) super.clone();
        // The table is cloned too, so the copy can change without touching this one. Keys and
        // values themselves are shared.
        v.table = (Hashtable) table.clone();
        return v;
    }
}
