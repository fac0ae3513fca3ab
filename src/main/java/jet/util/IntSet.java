/*
 * Keeps distinct ints in an IntVector in insertion order, so contains and remove scan linearly.
 */
package jet.util;

/**
 * A set of int values.
 */
public class IntSet
{
    private IntVector values = new IntVector();

    public void add(int value)
    {
        // The check keeps each value once, so remove drops it fully.
        if (!values.contains(value))
            values.addElement(value);
    }

    public boolean contains(int value)
    {
        return values.contains(value);
    }

    public void remove(int value)
    {
        values.removeElement(value);
    }

    public int size()
    {
        return values.size();
    }
}
