package jet.udo;

import jet.util.PropertySetable;

/**
 * User-defined render object, supporting(implementing) hyperlink 
 * conception.
 */
public interface JRObjectLinkRender extends JRObjectRender {

    /**
     * Gives callers the property set behind this render, for hyperlink handling.
     */
    public abstract PropertySetable getProperties();

}
