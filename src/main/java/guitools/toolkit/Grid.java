package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** 
 * Implements a grid that enables view grids and grid snap for a graphics view.
 *
 * @see guitools.toolkit.EditablePaintBoard
 * @see GridContainer
 */
public interface Grid {
    /**
     * paint grids after after all children are drawn.
     */
    public abstract void paintGrid(Graphics _source);

    /**
     *
     * Determines whether the grid is visible.
     *
     * @return      <code>true</code> if the grid is visible;
     *              <code>false</code> otherwise.
     */
    public abstract boolean isVisibleGrid();

    /**
     *
     * Determines whether grid is snap.
     *
     * @return      <code>true</code> if grid is snap;
     *              <code>false</code> otherwise.
     */
    public abstract boolean isSnapGrid();

    /**
     * Aligns all children bounds.
     */
    public abstract void alignChildrenBounds();

    /**
     * Aligns point to grid.
     *
     * @param       x     the <i>x</i> coordinate.
     * @param       y     the <i>y</i> coordinate.
     */
    public abstract Point alignPoint(int x, int y);

    /**
     * Aligns point to grid.
     *
     * @param       ioPo     point.
     */
    public abstract void alignPoint(Point ioPo);

    /**
     * Aligns size to grid.
     *
     * @param       width  the <i>width</i> of component.
     * @param       height the <i>height</i> of component.
     */
    public abstract Dimension alignSize(int width, int height);

    /**
     * Aligns size to grid.
     *
     * @param       ioDim     dimension.
     */
    public abstract void alignSize(Dimension ioDim);

    /**
     * Aligns rect bounds to grid.
     *
     * @param       x     the <i>x</i> coordinate of component.
     * @param       y     the <i>y</i> coordinate of component.
     * @param       width  the <i>width</i> of component.
     * @param       height the <i>height</i> of component.
     */
    public abstract Rectangle alignRect(int x, int y, int width, int height);

    /**
     * Aligns rect bounds to grid.
     *
     * @param       ioRect     rectangle.
     */
    public abstract void alignRect(Rectangle ioRect);
}
// end interface Grid
