/*
 * A named, ordered list of JetProperty objects held in a Vector that starts with 10 slots and
 * grows by 5. The two-argument constructor adopts the caller's Vector itself, and getProperties
 * returns the live Vector, so changes through either are shared.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup
{
    Vector properties = new Vector(10, 5);
    String name;

    public JetPropertyGroup(String s)
    {
        name = s;
    }

    public JetPropertyGroup(String s, Vector vec)
    {
        name = s;
        properties = vec;
    }

    public void addProperty(JetProperty proper)
    {
        properties.addElement(proper);
    }

    /**
     * The index must lie between 0 and the current size, or Vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addPropertyAt(JetProperty proper, int i)
    {
        properties.insertElementAt(proper, i);
    }

    public void removeProperty(JetProperty proper)
    {
        properties.removeElement(proper);
    }

    public Vector getProperties()
    {
        return properties;
    }

    public String getName()
    {
        return name;
    }

}
