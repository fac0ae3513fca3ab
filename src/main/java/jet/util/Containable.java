package jet.util;

import java.util.Vector;

/**
 * An interface for a containship structure.
 * An object of Containable may contain other objects 
 * of Containable as children.
 *
 */
public interface Containable
{
    /**
     * Raw Vector, so the compiler does not check element types.
     */
    public Vector getChildren();
}
