package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** 
 * Implements a GridContainer that enables view grids and grid snap for a graphics view.
 *
 * @see guitools.toolkit.EditablePaintBoard
 * @see Grid
 */
public class GridContainer extends GuidelineContainer implements Grid {
    /**
     * add this container to grid container set of the paint board.
     */
    public void addNotify() {
        // The parent is added before registering, so tpb is set in time; removeNotify unregisters
        // before the parent is taken away, for the same reason.
        super.addNotify();
        ((EditablePaintBoard)tpb).addGridContainer(this);
    }

    /**
     * remove this container from grid container set of the paint board.
     */
    public void removeNotify() {
        ((EditablePaintBoard)tpb).removeGridContainer(this);
        super.removeNotify();
    }

    /**
     * paint grids after all children are drawn.
     */
    public void paintGrid(Graphics _source) {
        EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
        if (tpb == null || !tpb.visibleGrid)
            return;
        Rectangle rect = _source.getClipBounds();
        // Turns width and height into the right and bottom edges so they can serve as loop limits.
        rect.width += rect.x;
        rect.height += rect.y;
        // Moves the start up to the next grid line minus one pixel. For example, with grid 10 and
        // clip x 23, x becomes 29, matching the minus one that alignPoint applies.
        rect.x += tpb.grid - rect.x % tpb.grid - 1;
        rect.y += tpb.grid - rect.y % tpb.grid - 1;
        rect.width -= rect.width % tpb.grid;
        rect.height -= rect.height % tpb.grid;
        _source.setColor(new Color(180));
        // Draws a single dot at each grid crossing inside the clip, not full lines.
        while(rect.y <= rect.height) {
            for(int x = rect.x; x <= rect.width; x += tpb.grid)
                _source.drawLine(x, rect.y, x, rect.y);
            rect.y += tpb.grid;
        }
    }

    /**
     *
     * Determines whether the grid is visible.
     *
     * @return      <code>true</code> if the grid is visible;
     *              <code>false</code> otherwise.
     */
    public boolean isVisibleGrid() {
        return tpb == null ? false : ((EditablePaintBoard)tpb).visibleGrid;
    }

    /**
     *
     * Determines whether grid is snap.
     *
     * @return      <code>true</code> if grid is snap;
     *              <code>false</code> otherwise.
     */
    public boolean isSnapGrid() {
        return tpb == null ? false : ((EditablePaintBoard)tpb).gridSnap;
    }

    /**
     * Aligns all children bounds.
     */
    public void alignChildrenBounds() {
        EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
        if (tpb == null || !tpb.gridSnap)
            return;
        int size = getComponentCount();
        Component com[] = getComponents();
        Rectangle rect;
        // Each child is snapped on its own, and the result is never checked for overlap.
        for(int i = size - 1; i >= 0; --i) {
            rect = com[i].getBounds();
            alignRect(rect);
            com[i].setBounds(rect);
        }
    }

    /**
     * Aligns point to grid.
     *
     * @param       nx     the <i>x</i> coordinate.
     * @param       ny     the <i>y</i> coordinate.
     */
    public Point alignPoint(int nx, int ny) {
        Point p = new Point(nx, ny);
        alignPoint(p);
        return p;
    }

    /**
     * Aligns point to grid.
     *
     * @param       p     point.
     */
    public void alignPoint(Point p) {
        EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
        if (tpb == null || !tpb.gridSnap)
            return;
        int rem;
        int half = tpb.grid >> 1;
        rem = p.x % tpb.grid;
        // Rounds to the nearest multiple of grid, with half rounding up, then takes one off
        // positive results. For example, with grid 10, x 14 gives 9 and x 16 gives 19, while 0
        // stays 0. Negative values round differently because of how % works on them.
        p.x += p.x == 0 ? 0 : rem < half ? -rem : tpb.grid - rem;
        rem = p.y % tpb.grid;
        p.y += p.y == 0 ? 0 : rem < half ? -rem : tpb.grid - rem;
        p.x -= p.x > 0 ? 1 : 0;
        p.y -= p.y > 0 ? 1 : 0;
    }

    /**
     * Aligns size to grid.
     *
     * @param       w  the <i>width</i> of component.
     * @param       h the <i>height</i> of component.
     */
    public Dimension alignSize(int w, int h) {
        Dimension d = new Dimension(w, h);
        alignSize(d);
        return d;
    }

    /**
     * Aligns size to grid.
     *
     * @param       d     dimension.
     */
    public void alignSize(Dimension d) {
        EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
        if (tpb == null || !tpb.gridSnap)
            return;
        int rem;
        int half = tpb.grid >> 1;
        rem = d.width % tpb.grid;
        // Rounds to a multiple of grid, then adds one pixel. For example, with grid 10, width 14
        // gives 11 and width 16 gives 21.
        d.width += rem < half ? -(rem - 1) : tpb.grid - rem + 1;
        rem = d.height % tpb.grid;
        d.height += rem < half ? -(rem - 1) : tpb.grid - rem + 1;
    }

    /**
     * Aligns rect bounds to grid.
     *
     * @param       nx     the <i>x</i> coordinate of component.
     * @param       ny     the <i>y</i> coordinate of component.
     * @param       w  the <i>width</i> of component.
     * @param       h the <i>height</i> of component.
     */
    public Rectangle alignRect(int nx, int ny, int w, int h) {
        Rectangle rect = new Rectangle(nx, ny, w, h);
        alignRect(rect);
        return rect;
    }

    /**
     * Aligns rect bounds to grid.
     *
     * @param       bnds     rectangle.
     */
    public void alignRect(Rectangle bnds) {
        // Position and size are snapped separately, so the right edge is not snapped directly.
        Point p = alignPoint(bnds.x, bnds.y);
        Dimension d = alignSize(bnds.width, bnds.height);
        bnds.setBounds(p.x, p.y, d.width, d.height);
    }
}
// end class GridContainer
