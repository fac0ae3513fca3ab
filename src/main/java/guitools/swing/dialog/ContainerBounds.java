package guitools.swing.dialog;

import java.awt.Container;

/**
 * Keeps the bounds of a dialog built by ParseSimpleContainer when it is disposed, so that it can
 * be shown at the same place next time.
 */
public interface ContainerBounds {
    /**
     * Receives the disposed dialog's container; its current bounds are the ones kept.
     */
    public void saveBounds(Container container);
}
