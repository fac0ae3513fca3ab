/*
 * Maps int keys to objects by boxing each key into an Integer for a wrapped Hashtable. Each call
 * boxes the key again, and equal Integers reach the same entry. keys copies the keys into an
 * IntVector, and elements copies the values into a new Vector, so later changes to the table do
 * not show in either.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A table whose keys are int values.
 */
public class IntKeyHashtable
{
    private Hashtable table;

    public IntKeyHashtable()
    {
        table = new Hashtable();
    }

    public IntKeyHashtable(int initialCapacity)
    {
        table = new Hashtable(initialCapacity);
    }

    public synchronized Object put(int key, Object value)
    {
        return table.put(new Integer(key), value);
    }

    public synchronized Object get(int key)
    {
        return table.get(new Integer(key));
    }

    public synchronized boolean containsKey(int key)
    {
        return table.containsKey(new Integer(key));
    }

    public synchronized Object remove(int key)
    {
        return table.remove(new Integer(key));
    }

    public synchronized void clear()
    {
        table.clear();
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
     * The keys.
     */
    public synchronized IntVector keys()
    {
        // The capacity is one more than the entry count, so it is at least 1 even for an empty
        // table.
        IntVector v = new IntVector(table.size() + 1);
        for (Enumeration e = table.keys(); e.hasMoreElements();)
            v.addElement(((Integer) e.nextElement()).intValue());
        return v;
    }

    /**
     * The values.
     */
    /**
     * The values, in a new Vector.
     */
    public Vector elements()
    {
        return new Vector(table.values());
    }
}
