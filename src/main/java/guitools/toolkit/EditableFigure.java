package guitools.toolkit;

import guitools.PainterConstants;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The class EditableFigure is a abstract base class that all Editable common shapes
 * are extended from. The abstract class defines a common interface to these. It
 * also implements family behavior for derived class.<p>
 *
 * To implement your own editable shape, you must derived it from EditableFigure.
 */

public abstract class EditableFigure extends EComponent
    implements EditableFigurePeer, PainterConstants {

    /**
     * def-cntr: implement the EditableFigure
     */
    public EditableFigure() {
        // A new figure starts with no current position mark; NOCURPOS is the empty mask.
        setCurPosMarks(NOCURPOS);
    }

    /**
     * Called by system to notify all listeners component created.
     */
    public void addNotify() {
        // The board receives this figure's mouse and motion events only when it is an
        // EditablePaintBoard. Any other board gets no listeners. They are added after the peer
        // exists.
        super.addNotify();
        if (tpb instanceof EditablePaintBoard) {
            addMouseListener( (EditablePaintBoard) tpb);
            addMouseMotionListener( (EditablePaintBoard) tpb);
        }
    }

    /**
     * Called by system to notify all listeners component destroyed.
     */
    public void removeNotify() {
        // Mirrors addNotify: the board listeners come off before the peer is released.
        if (tpb instanceof EditablePaintBoard) {
            removeMouseListener( (EditablePaintBoard) tpb);
            removeMouseMotionListener( (EditablePaintBoard) tpb);
        }
        super.removeNotify();
    }

    ///////////////////////////////////////////////////////////
    // Implement FigurePeer interface
    ///////////////////////////////////////////////////////////

    /**
     * Call by system when the object needs to render its private marks on
     * the screen. You can override this method and perform your own draw to
     * show current position marks if needed.
     */
    public void paintMarks(Graphics g) {}

    ///////////////////////////////////////////////////////////
    // Implement EditableFigurePeer interface
    ///////////////////////////////////////////////////////////

    /**
     * Call by system when the object needs to setup its geometry. This method
     * MUST be overriding by derived classes.
     * @param x1 left point
     * @param y1 top point
     * @param x2 right point
     * @param y2 bottom point
     */
    public abstract void setCoordinates(int x1, int y1, int x2, int y2);

    /**
     * Call by system when the object needs to return its current geometry.
     * This method MUST be overriding by derived classes.
     * @returns current object geometry
     */
    public abstract Rectangle getCoordinates();

    /**
     * Call by system when needs to get object's true bounds. For example,if you
     * draw a vertical line with width equals to 1, you may*dependent* on a part
     * of line(a half) between top and bottom point to avoid over-lapping between
     * neighbour lines in concatenated contents. This method can be used to
     * describe the line's true bounds.
     * @param rect the object's bounds
     * @param ed when calculate, the interface hold the editing object's control points
     */
    public void getRealBounds(Rectangle rect, int ed){}

    /**
     * Call by system when needs to get object's logical bounds. For example,using
     * in test if the point is on the shape. This method can be used to adjust the
     * regions in order to judge the point clear.
     * @param rect the object's bounds
     * @param ed the object's working mode
     */
    public void getLogBounds(Rectangle rect, int ed) {
        // Normalizes a rectangle whose width or height is negative. x and y must move first, while
        // the signed size is still in place. For example, x=10 and width=-4 give x=6 and width=4.
        rect.x = rect.width < 0 ? rect.x + rect.width : rect.x;
        rect.y = rect.height < 0 ? rect.y + rect.height : rect.y;
        rect.width = rect.width < 0 ? -rect.width : rect.width;
        rect.height = rect.height < 0 ? -rect.height : rect.height;
    }

    /**
     * Called when you want to draw a special shape. You must observe the coordinate
     */
    public void paintFigure(Graphics g, Rectangle rect,int style) {
        // A zero width or height is drawn as a single line. Any other rectangle is normalized as
        // in getLogBounds before drawRect.
        if(rect.width == 0) {
            g.drawLine(rect.x,rect.y,rect.x,rect.y+rect.height);
        } else if(rect.height == 0){
            g.drawLine(rect.x,rect.y,rect.x+rect.width,rect.y);
        } else {
            g.drawRect(rect.width < 0?rect.x+rect.width:rect.x,
                       rect.height < 0?rect.y+rect.height:rect.y,
                       rect.width < 0?-rect.width:rect.width,
                       rect.height < 0?-rect.height:rect.height);
        }
    }
}
