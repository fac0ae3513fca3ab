/*
 * Renderer contract that takes its settings from a property set and reports a preferred size.
 */
package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/**
 * User-defined render object.
 */
public interface JRObjectRender {

    public abstract void setProperty(PropertySetable propertysetable);

    public abstract Dimension getPreferredSize();

}
