package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A straight line figure stored as two end points. Its component bounds and hit polygon are
 * derived from those points and the line width.
 */
public class EditableLine extends EditableFigure {

    //static constants
    /**
     * Line's working mode -- POSITIVESLOPE mean line's slope is 45 degree
     */
    public static final int POSITIVESLOPE = 0x124;
    /**
     * line's working mode -- NEGATIVESLOPE mean line's slope is 135 degree
     */
    public static final int NEGATIVESLOPE = 0x181;

    /**
     * line's slope -- RIGHTOBLIQUE line's slope between 0 ~ 90 degree
     */
    public static final int RIGHTOBLIQUE = 0;  //between 0 - 90
    /**
     * line's slope -- HORIZONTAL line's slope equals to zero or 180 degree
     */
    public static final int HORIZONTAL   = 1;  //0 or 180
    /**
     * line's slope  -- LEFTOBLIQUE line's slope between 90 ~ 180 degree
     */
    public static final int LEFTOBLIQUE  = 2;  //between 90 - 180
    /**
     * line's slope -- VERTICAL line's slope equals to 90 degree
     */
    public static final int VERTICAL     = 3;  //90

    //(x1,y1) left point and (x2,y2) right point
    int lineStyle, lineWidth;
    int x1, y1;
    int x2, y2;

    /**
     * intermediate line's coordinates, used for transform the logical point to
     * real point in device space
     */
    int left, top;
    int right, bottom;
    /**
     * Hit polygon in component-local coordinates; it is rebuilt whenever the end points or the
     * width change.
     */
    private Polygon hitArea;

    ///////////////////////////////////////////////////////////
    // Constructor/End User API
    ///////////////////////////////////////////////////////////

    /**
     * the def. CNTR; a line is not an eraser
     */
    public EditableLine() {
        eraser = false;
    }

    ///////////////////////////////////////////////////////////
    // Extended API
    ///////////////////////////////////////////////////////////

    /**
     * line's slope exactly equals to 180/0 degree
     * @returns true if current line's slope equals 180/0 degree, otherwise return false
     */
    public boolean isHorizntal() {
        return (y1 == y2);
    }

    /**
     * line's slope exactly equals to 90 degree
     * @returns true if current line's slope equals 90 degree, otherwise return false
     */
    public boolean isVertical() {
        return (x1 == x2);
    }

    /**
     * line's slope is positive(left-bottom to right-top)
     * @returns true if current line's slope like as line y=x, otherwise return false
     */
    public boolean isPositiveSlope() {
        // Screen y grows downward, so x and y moving in opposite directions means the line rises
        // to the right. When x or y are equal, both slope tests are false.
        return ( (x1 > x2 && y1 < y2) || (x1 < x2 && y1 > y2));
    }

    /**
     * line's slope is negative(left-top to right-bottom)
     * @returns true if current line's slope like as line y=-x, otherwise return false
     */
    public boolean isNegativeSlope() {
        return ( (x1 > x2 && y1 > y2) || (x1 < x2 && y1 < y2));
    }

    /**
     * the start point of the line -- point(x1,y1)
     */
    public Point getPoint1() {
        return new Point(x1, y1);
    }

    /**
     * the end point of the line -- point(x2,y2)
     */
    public Point getPoint2() {
        return new Point(x2, y2);
    }

    /**
     * build the hitPolygon used by contains() as a anchor when calculate the
     * point hit a line
     */
    void buildHitPolygon() {
        // The product is positive when both deltas share a sign, i.e. the line runs from top-left
        // to bottom-right. The hit width is at least 5 pixels.
        int slope = (y1 - y2) * (x1 - x2);
        int lineWid = Math.max(5, lineWidth);
        Rectangle r = getBounds();
        hitArea = new Polygon();
        if (slope > 0) {
            hitArea.addPoint(lineWid / 2, 0);
            hitArea.addPoint(0, 0);
            hitArea.addPoint(0, lineWid / 2);
            hitArea.addPoint(r.width - lineWid / 2 - 1, r.height - 1);
            hitArea.addPoint(r.width - 1, r.height - 1);
            hitArea.addPoint(r.width - 1, r.height - lineWid / 2 - 1);
        }
        else if (slope < 0) {
            hitArea.addPoint(0, r.height - lineWid / 2 - 1);
            hitArea.addPoint(0, r.height - 1);
            hitArea.addPoint(lineWid / 2, r.height - 1);
            hitArea.addPoint(r.width - 1, lineWid / 2);
            hitArea.addPoint(r.width - 1, 0);
            hitArea.addPoint(r.width - lineWid / 2 - 1, 0);
        }
        else if (x1 == x2) {
            int dx = Math.max(0, Math.abs( (r.width - lineWid) / 2));
            hitArea.addPoint( -dx, 0);
            hitArea.addPoint( -dx, Math.max(lineWid, r.height) - 1);
            hitArea.addPoint(r.width + dx, Math.max(lineWid, r.height) - 1);
            hitArea.addPoint(r.width + dx, 0);
        }
        else {
            int dy = Math.max(0, Math.abs( (r.height - lineWid) / 2));
            hitArea.addPoint(0, -dy);
            hitArea.addPoint(0, r.height + dy);
            hitArea.addPoint(Math.max(lineWid, r.width) - 1, r.height + dy);
            hitArea.addPoint(Math.max(lineWid, r.width) - 1, -dy);
        }
    }

    /**
     * return true if the point in the hitPolygon.
     */
    public boolean contains(int x, int y) {
        // The polygon is built on the first hit test if needed. A hidden line never reports a hit.
        if (hitArea == null) {
            buildHitPolygon();
        }

        if ( (!isVisible()) || hitArea == null) {
            return false;
        }
        else {
            return hitArea.contains(x, y);
        }
    }

    /**
     * setup the line style
     */
    public void setLineStyle(int style) {
        lineStyle = style;
    }

    ///////////////////////////////////////////////////////////
    // Implement EditableFigurePeer interface
    ///////////////////////////////////////////////////////////

    /**
     * setup line geometry
     * @param x1 left point
     * @param y1 top point
     * @param x2 right point
     * @param y2 bottom point
     */
    public void setCoordinates(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        refreshGeometry();
    }

    /**
     * get current line geometry
     * @returns line bounds.
     */
    public Rectangle getCoordinates() {
        // The rectangle carries both end points, not a size: x and y hold point 1, width and
        // height hold point 2.
        return new Rectangle(x1, y1, x2, y2);
    }

    /**
     * setup line's width
     * @param logWidth logical line width.
     */
    public void setLineWidth(int logWidth) {
        // Zero, negative and unchanged widths are ignored, so the geometry is rebuilt only on a
        // real change.
        if (logWidth > 0 && lineWidth != logWidth) {
            lineWidth = logWidth;
            refreshGeometry();
        }
    }

    /**
     * helper function:
     * judge line's slope
     * @param x1 left point X
     * @param y1 top point Y
     * @param x2 right point X
     * @param y2 bottom point Y
     * @returns VERTICAL, HORIZONTAL, RIGHTOBLIQUE or LEFTOBLIQUE
     */
    protected int getSlope(int x1, int y1, int x2, int y2) {
        int maxx = 0, maxy = 0;
        // A span counts only when it exceeds twice the width, where the width is at least 5. With
        // lineWidth 3 the threshold is 10, so an x span of 8 gives VERTICAL.
        maxx = ( (x2 > x1 ? x2 - x1 : x1 - x2) > ( (lineWidth < 5 ? 5 : lineWidth) << 1)) ?
            x1 : x2;
        maxy = ( (y2 > y1 ? y2 - y1 : y1 - y2) > ( (lineWidth < 5 ? 5 : lineWidth) << 1)) ?
            y1 : y2;

        return (maxx == x2 ? VERTICAL :
                (maxy == y2 ? HORIZONTAL : (maxx > x2 ? (maxy > y2 ? RIGHTOBLIQUE : LEFTOBLIQUE) :
                                            (maxy > y2 ? LEFTOBLIQUE : RIGHTOBLIQUE))));
    }

    private void refreshGeometry() {
        // Bounds must be set first, because buildHitPolygon reads getBounds().
        setBounds(adjustBounds(x1, y1, x2, y2));
        buildHitPolygon();
    }

    /**
     * from geometry to physical bounds.
     * @param x1 left point X
     * @param y1 top point Y
     * @param x2 right point X
     * @param y2 bottom point Y
     */
    public Rectangle adjustBounds(int x1, int y1, int x2, int y2) {
        // End points are inclusive, hence the +1: (10,10)-(20,10) gives width 11 and height 1.
        // With lineWidth 4 the height becomes 4 and y moves up to 8.
        Rectangle r = new Rectangle(
            x2 < x1 ? x2 : x1,
            y2 < y1 ? y2 : y1,
            x2 > x1 ? x2 - x1 + 1 : x1 - x2 + 1,
            y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);
        if (lineWidth > 1) {
            if (Math.abs(x2 - x1) < lineWidth) {
                r.x -= lineWidth / 2;
                r.width = lineWidth;
            }
            if (Math.abs(y2 - y1) < lineWidth) {
                r.y -= lineWidth / 2;
                r.height = lineWidth;
            }
        }
        return r;
    }

    /**
     * update the black block's bounds
     */
    public void updateEditableBounds() {
        if (editable != null) {
            Rectangle bb = mapBoundsToBoard();
            adjustEditableBounds(bb);
            editable.setBounds(bb);
        }
    }

    /**
     * adjust editableBounds.
     * @param r the original bounds of the editable object
     */
    public void adjustEditableBounds(Rectangle r) {
        if (r.height < 5) {
            r.y -= (5 - r.height) / 2;
            r.height = 5;
        }
        if (r.width < 5) {
            r.x -= (5 - r.width) / 2;
            r.width = 5;
        }
    }

    /**
     * when in sizing and moving, paint the black blocks.
     */
    public void paintExterior(Graphics g, int w, int h, int ed) {
        if (canBeEdited() && editable != null && (status == SELECTED || status == ACTIVATED)) {
            getSize();
            Point p = getLocation();
            p.x -= isVertical() ? 2 : 0;
            p.y -= isHorizntal() ? 2 : 0;
            g.setColor(status == ACTIVATED ? Color.blue : Color.black);
            // Only two diagonal corner blocks are drawn, one at each end of the line. TOPLEFTBB is
            // tested first, so when both bits are set the top-right pair is skipped.
            if ( (ed & ALLBLACKBLOCK) != 0) {
                if ( (ed & TOPLEFTBB) != 0) {
                    g.fillRect(0, 0, BBWIDTH, BBHEIGHT);
                    g.fillRect(w - BBWIDTH, h - BBHEIGHT, BBWIDTH, BBHEIGHT);
                }
                else if ( (ed & TOPRIGHTBB) != 0) {
                    g.fillRect(w - BBWIDTH, 0, BBWIDTH, BBHEIGHT);
                    g.fillRect(0, h - BBHEIGHT, BBWIDTH, BBHEIGHT);
                }
            }
        }
    }

    /**
     * Quick find if the hitPoint is in a black block.
     * @param x Horizntal coordinates of the hit point relative to this control
     * @param y Vertical coordinates of the hit point relative to this control
     * @param ed the bitmap to indicate which bbs should enumerate
     */
    public int inBlackBlock(int x, int y, int ed) {
        Rectangle rect = getBounds();
        // Sizes below 5 are padded to 5 so blocks stay reachable on a thin line.
        rect.setBounds(rect.width < 5 ? rect.x - 2 : rect.x,
                       rect.height < 5 ? rect.y - 2 : rect.y,
                       rect.width < 5 ? 5 : rect.width,
                       rect.height < 5 ? 5 : rect.height);

        int right = rect.width - BBWIDTH, bottom = rect.height - BBHEIGHT;
        // Bounds are inclusive, so each block spans 6 pixels per axis. On a 5-pixel side all the
        // blocks overlap, and the first one enabled in ed wins. Otherwise the result is MOVABLE if
        // that bit is set.
        if ( (ed & ALLBLACKBLOCK) != 0) {
            if ( (ed & TOPLEFTBB) != 0 && (x >= 0 && x <= BBWIDTH) &&
                (y >= 0 && y <= BBHEIGHT)) {
                return TOPLEFTBB;
            }
            else if ( (ed & TOPRIGHTBB) != 0 && (x >= right && x <= right + BBWIDTH) &&
                     (y >= 0 && y <= BBHEIGHT)) {
                return TOPRIGHTBB;
            }
            else if ( (ed & BOTTOMLEFTBB) != 0 && (x >= 0 && x <= BBWIDTH) &&
                     (y >= bottom && y <= bottom + BBHEIGHT)) {
                return BOTTOMLEFTBB;
            }
            else if ( (ed & BOTTOMRIGHTBB) != 0 && (x >= right && x <= right + BBWIDTH) &&
                     (y >= bottom && y <= bottom + BBHEIGHT)) {
                return BOTTOMRIGHTBB;
            }
            else if ( (ed & MOVABLE) != 0) {
                return MOVABLE;
            }
        }

        return NOBLACKBLOCK;
    }

    /**
     * determine the cursor shape for the relative black block(only useful
     * for the active object)
     * @param bb the value of the black block
     */
    public Cursor getEditorCursor(int bb) {
        switch (bb) {
            case TOPLEFTBB:
            case TOPRIGHTBB:
            case BOTTOMLEFTBB:
            case BOTTOMRIGHTBB:
                return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            case MOVABLE:
                return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }

        return Cursor.getDefaultCursor();
    }

    /**
     * modify the intersection hotspot when calculate the intersection
     * @param bounds original bounds before drawing
     */
    public void getRealBounds(Rectangle bounds, int ed) {
        // Except in mode 12, a horizontal or vertical line reports a 1-pixel band at the centre of
        // its bounds. For example, y=8 and height=4 become y=10 and height=1.
        if (ed != 12) {
            if (isHorizntal()) {
                bounds.y += bounds.height / 2;
                bounds.height = 1;
            }
            else if (isVertical()) {
                bounds.x += bounds.width / 2;
                bounds.width = 1;
            }
        }
    }

    /**
     * adjust line's bounds to logical bounds that is used by contains()
     * function in test if the point is in the line
     * @param bounds original bounds before drawing
     */
    public void getLogBounds(Rectangle bounds, int ed) {
        // The first call sets the four fields from the bounds; the second trims them for short
        // spans. The result holds end points as width and height.
        checkCoordinate(bounds, ed);
        checkCoordinate(left, top, right, bottom, ed);
        bounds.setBounds(left, top, right, bottom);
    }

    /**
     * draw a line in bounds zone
     * @param g graphics context
     * @param bounds drawing zone
     * @param ed the object's working mode.
     */
    public void paintFigure(Graphics g, Rectangle bounds, int ed) {
        checkCoordinate(bounds, ed);
        checkCoordinate(left, top, right, bottom, ed);
        g.drawLine(left, top, right, bottom);
    }

    /**
     * helper function:
     * calculate the drawn lines coordinates in the line's bounds
     * @param bounds original bounds before drawing
     */
    protected void checkCoordinate(Rectangle bounds, int ed) {
        // Subtracting 1 turns a size into the last pixel, but a zero size stays. Modes 1 and 12
        // follow the line's direction, 2, 9 and 10 run down-right, and 4 and 7 run up-right. Any
        // other mode keeps the previous fields.
        switch (ed) {
            case 1:
            case 12:
                if (isHorizntal()) {
                    left = bounds.x;
                    top = bounds.y;
                    right = left + bounds.width - (bounds.width > 0 ? 1 : 0);
                    bottom = top;
                }
                else if (isVertical()) {
                    left = bounds.x;
                    top = bounds.y;
                    right = left;
                    bottom = top + bounds.height - (bounds.height > 0 ? 1 : 0);
                }
                else if (isPositiveSlope()) {
                    left = bounds.x;
                    top = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
                    right = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
                    bottom = bounds.y;
                }
                else if (isNegativeSlope()) {
                    left = bounds.x;
                    top = bounds.y;
                    right = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
                    bottom = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
                }
                break;

            case 2:
            case 9:
            case 10:
                left = bounds.x;
                top = bounds.y;
                right = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
                bottom = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
                break;

            case 4:
            case 7:
                left = bounds.x;
                top = bounds.y + bounds.height - (bounds.height > 0 ? 1 : 0);
                right = bounds.x + bounds.width - (bounds.width > 0 ? 1 : 0);
                bottom = bounds.y;
                break;
        }
    }

    /**
     * Helper function:
     * Check the intermediate coordinates to decide which coordinate to be
     * set to.<br>
     * ex. when the length of a vertical line is less than line's width, you
     * must set the left and right are equal to each other in order to avoid
     * wrong when you paint a line.
     */
    protected void checkCoordinate(int left, int top, int right, int bottom,
                                   int ed) {
        // The parameters shadow the fields and are written back at the end. A horizontal span
        // below max(5, lineWidth) collapses: modes 4, 9 and 10 keep left, while 2 and 7 keep
        // right.
        if ( (right > left ? right - left : left - right) < ( (lineWidth > 5
            ? lineWidth : 5))) {
            if (ed == 4 || ed == 9 || ed == 10) {
                right = left;
            }
            else if (ed == 2 || ed == 7) {
                left = right;
            }
        }

        // This test also collapses a span equal to the threshold. Modes 2 and 7 keep bottom; 4, 9
        // and 10 keep top. Modes 1 and 12 are never changed.
        if ( (bottom > top ? bottom - top : top - bottom) <= ( (lineWidth > 5
            ? lineWidth : 5))) {
            if (ed == 2 || ed == 7) {
                top = bottom;
            }
            else if (ed == 9 || ed == 10 || ed == 4) {
                bottom = top;
            }
        }

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * draw line's strock
     */
    public final void paintShape(Graphics g) {
        Point pt = getLocation();
        // The end points are in the parent's coordinates; subtracting the location makes them
        // local to this component.
        Painter.drawLine(g, x1 - pt.x, y1 - pt.y, x2 - pt.x, y2 - pt.y, getForeground(),
                 lineWidth, lineStyle);
    }

    /**
     * the Line is a figure, no interior, so I override super's paintInterior and makes
     * it always do nothing.
     */
    public final void paintInterior(Graphics g) {
    }

    /**
     * to be consist with others view, we must return a logical value
     */
    public int getEdCtrls() {
        // NEGATIVESLOPE is MOVABLE|BOTTOMRIGHTBB|TOPLEFTBB and POSITIVESLOPE is
        // MOVABLE|BOTTOMLEFTBB|TOPRIGHTBB, the blocks on the line's ends. Horizontal and vertical
        // lines get POSITIVESLOPE.
        return isNegativeSlope() ? NEGATIVESLOPE : POSITIVESLOPE;
    }
}
