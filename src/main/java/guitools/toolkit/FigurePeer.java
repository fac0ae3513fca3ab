package guitools.toolkit;

import java.awt.Graphics;

/**
 * Painting is split between the outline in paintShape and the interior in paintInterior.
 * EditableLine draws its stroke in paintShape and leaves paintInterior empty.
 */
public interface FigurePeer {
    /**
     * Paints the outline of the figure.  The default implementation does nothing.
     * You can override this method to change how the object's outline is drawn on the
     * the screen.  Use <code>g</code> to draw the outline.
     * @param g specified graphic context
     */
    public void paintShape(Graphics g);

    /**
     * Paints the interior of the figure.  Default implementation does nothing.
     * You can override this method to change how the border of the component is
     * drawn on the screen. Use <code>g</code> to draw the border.
     *<P>Override this method to change how the interior of the object is drawn
     * on the screen. Use <code>g</code> to draw the interior. This design is
     * mostly an aim to support painter's paint-method.
     * @param g specified graphic context
     */
    public void paintInterior(Graphics g);
}
