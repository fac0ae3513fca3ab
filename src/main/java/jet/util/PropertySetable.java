package jet.util;

/**
 * An object whose properties are read by name, such as a report object template or its result.
 */
public interface PropertySetable
{
    public int getObjectType();

    /**
     * The name is one that the object's type defines.
     */
    public Propertiable getPropertyByName(String name);
}
