package jet.util;

import java.util.Vector;

/**
 * An indexed buffer of objects.
 */
public class ObjBuf
{
    /**
     * Positions run from 0 to size() - 1 with no gaps, so every insert or remove shifts the
     * objects after it.
     */
    private Vector objs = new Vector();

    public int size()
    {
        return objs.size();
    }

    public Object objAt(int i)
    {
        return objs.elementAt(i);
    }

    public int indexOf(Object o)
    {
        return objs.indexOf(o);
    }

    public int indexOf(Object o, int start)
    {
        return objs.indexOf(o, start);
    }

    public void add(Object o)
    {
        objs.addElement(o);
    }

    /**
     * Appends at the end.
     */
    public void append(Object o)
    {
        objs.addElement(o);
    }

    /**
     * Puts the object right after the index.
     */
    public void append(Object o, int after)
    {
        // An after of -1 puts the object at the head and size() - 1 appends; a larger index throws
        // ArrayIndexOutOfBoundsException.
        objs.insertElementAt(o, after + 1);
    }

    /**
     * Puts the object at the head.
     */
    public void insert(Object o)
    {
        objs.insertElementAt(o, 0);
    }

    /**
     * Puts the object at the index, before the one there.
     */
    public void insert(Object o, int before)
    {
        objs.insertElementAt(o, before);
    }

    public void replace(Object o, int i)
    {
        objs.setElementAt(o, i);
    }

    public void remove(int i)
    {
        objs.removeElementAt(i);
    }

    public void removeAll()
    {
        objs.removeAllElements();
    }

    /**
     * Cuts the buffer at the index: the objects from the index on move to the buffer returned.
     */
    public ObjBuf split(int i)
    {
        ObjBuf tail = new ObjBuf();
        // Each removal at i shifts the next object down to i, so i is read again; an i at or past
        // size() gives an empty tail.
        while (objs.size() > i)
        {
            tail.objs.addElement(objs.elementAt(i));
            objs.removeElementAt(i);
        }
        return tail;
    }
}
