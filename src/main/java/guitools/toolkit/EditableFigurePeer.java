package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This is the peer interface for the drawable objects inherited from EditableFigure.
 *
 * This interface is used by some tools and base classes to cooperate between the
 * figures and toolkit.
 *
 */
public interface EditableFigurePeer extends EditablePeer, FigurePeer {
   /**
    * get the object bounds for current drawable
    * @params bounds return the bounds of current drawable
    * @params ed the mask for current operating control point
    *
    * The method is used by System when it try to
    * get the true bounds of the drawable.
    *
    * You should overwrite it in order to get more correct bounds.
    */
   public void getRealBounds(Rectangle bounds,int ed);

   /**
    * get the logical object bounds for current drawable(for test)
    * @params bounds return the logical bounds of current drawable
    * @params ed the mask for current operating control point
    *
    * The method is used by System when it try to
    * get the logical bounds of the drawable.
    *
    * You should overwrite it in order to get correct bounds(just for hit detection).
    */
   public void getLogBounds(Rectangle bounds,int ed);

   /**
    * Called by system to draw an outline for the drawable by target graphic
    * context and its coordinate frame.
    * @param g specified graphic context
    * @param bounds concrete coordinate frame
    * @param ed the mask for current operating control point
    */
   public void paintFigure(Graphics g, Rectangle bounds, int ed);
}
