/*
 * A lightweight AWT component placed inside a TPaintBoard, which it finds by walking up its
 * parents and caches while it is attached. Coordinates are converted between the component and the
 * board by adding or subtracting the location of each container on the path. repaintImage uses
 * this to send a clipped rectangle in board space to the board. The z-order helpers move the
 * component within its parent's child list, where index 0 is the front.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class TComponent extends Component implements TransparentPeer {
	protected boolean eraser = true;
	protected TPaintBoard tpb;
	/**
	 * Shared by all instances. Each constructor takes the current value and then increments it,
	 * giving names TComponent0, TComponent1 and so on.
	 */
	private static int add = 0;

	public TComponent() {
		setName(TComponent.class.getSimpleName() + add++);
	}

	public void addNotify() {
	    // The board is looked up before the peer is created so that it is already cached for the
	    // mapping methods.
	    this.tpb = getPaintBoard();
	    super.addNotify();
	}

	public void removeNotify() {
	    super.removeNotify();
	    // Clearing the cache after removal makes the next addNotify search again under the new
	    // parent.
	    this.tpb = null;
	}

	public boolean hasEraser() {
	    return this.eraser;
	}

	public void setEraser(boolean b) {
	    if (this.eraser != b) {
	        this.eraser = b;
	        repaint();
	    }
	}

	/**
	 * Stays null when no ancestor is a TPaintBoard. A null result is not cached as found, so later
	 * calls search again.
	 */
	public TPaintBoard getPaintBoard() {
	    if (this.tpb == null) {
	        Container c = getParent();
	        while ((c != null) && (!(c instanceof TPaintBoard))) {
	            c = c.getParent();
	        }
	        this.tpb = ((TPaintBoard)c);
	    }
	    return this.tpb;
	}

	public void repaintImage() {
	    Dimension dim = getSize();
	    repaintImage(0, 0, dim.width, dim.height);
	}

	/**
	 * The request is given in local coordinates and clipped to the component's own area. For
	 * example, (-5,-5,20,20) on a 10x10 component becomes (0,0,10,10), which is then moved to
	 * board coordinates.
	 */
	public void repaintImage(int x, int y, int width, int height) {
	    if (this.tpb != null) {
	        Rectangle ri = getBounds();
	        ri.setLocation(0, 0);
	
	        Rectangle ra = ri.intersection(new Rectangle(x, y, width, height));
	
	        mapToBoard(ra);
	        this.tpb.prepareRepaintImage(ra);
	    }
	}

	public boolean isFront() {
	    Container parent = getParent();
	    return parent == null ? false : parent.getComponent(0) == this;
	}

	public boolean isBack() {
	    Container parent = getParent();
	    return parent == null ? false : parent.getComponent(parent.getComponentCount() - 1) == this;
	}

	/**
	 * Unlike toFront, this also raises every TransparentPeer ancestor in turn, so the whole chain
	 * comes forward.
	 */
	public void bringToTop() {
	    Container parent = getParent();
	    if (parent != null) {
	        parent.add(this, 0);
	
	        if ((parent instanceof TransparentPeer)) {
	            TransparentPeer tp = (TransparentPeer)parent;
	            tp.bringToTop();
	        }
	    }
	}

	public void toZOrderPos(int pos) {
	    Container parent = getParent();
	    if (parent != null) {
	        parent.add(this, pos);
	    }
	}

	public void toFront() {
	    Container parent = getParent();
	    if ((parent != null) && (!isFront())) {
	        parent.add(this, 0);
	    }
	}

	public void toBack() {
	    Container parent = getParent();
	    if ((parent != null) && (!isBack())) {
	        parent.add(this);
	    }
	}

	public void forward() {
	    Container parent = getParent();
	    if ((parent != null) && (!isFront())) {
	        // Moves one step toward index 0; isFront has already ruled out index 0.
	        parent.add(this, indexOfAtParent() - 1);
	    }
	}

	public void backward() {
	    Container parent = getParent();
	    if ((parent != null) && (!isBack())) {
	        parent.add(this, indexOfAtParent() + 1);
	    }
	}

	/**
	 * Scans from the last child and returns -1 when not found, or when there is no parent.
	 */
	protected int indexOfAtParent() {
	    Container parent = getParent();
	    if (parent != null) {
	        int i = parent.getComponentCount() - 1;
	        for (; i >= 0; i--) {
	            if (parent.getComponent(i) == this) {
	                break;
	            }
	        }
	        return i;
	    }
	    return -1;
	}

	public Point mapToBoard(int x, int y) {
	    Point p = new Point(x, y);
	    mapToBoard(p);
	    return p;
	}

	/**
	 * Adds this component's location, then each ancestor's, stopping at tpb, whose own location is
	 * not added. Example: at (5,7) in a container at (10,20) on the board, the point (1,1) becomes
	 * (16,28). With tpb null the walk runs up to the root. tpb must be null or an ancestor.
	 */
	public void mapToBoard(Point p) {
	    Container parent = getParent();
	    Point pl = getLocation();
	    p.translate(pl.x, pl.y);
	    while (parent != this.tpb) {
	        pl = parent.getLocation();
	        p.translate(pl.x, pl.y);
	        parent = parent.getParent();
	    }
	}

	public Rectangle mapToBoard(int x, int y, int width, int height) {
	    Rectangle r = new Rectangle(x, y, width, height);
	    mapToBoard(r);
	    return r;
	}

	/**
	 * Only the origin is translated; width and height are left as they are.
	 */
	public void mapToBoard(Rectangle r) {
	    Point p = mapToBoard(r.x, r.y);
	    r.setLocation(p.x, p.y);
	}

	public Point mapLocToBoard() {
	    return mapToBoard(0, 0);
	}

	public Rectangle mapBoundsToBoard() {
	    Point pl = mapLocToBoard();
	    Dimension d = getSize();
	    Rectangle r = new Rectangle(pl.x, pl.y, d.width, d.height);
	    return r;
	}

	public Point mapToComp(int x, int y) {
	    Point p = new Point(x, y);
	    mapToComp(p);
	    return p;
	}

	/**
	 * The inverse of mapToBoard(Point): it subtracts the same chain of locations, so board (16,28)
	 * goes back to (1,1) in the example above.
	 */
	public void mapToComp(Point p) {
	    Container parent = getParent();
	    Point pl = getLocation();
	    p.translate(-pl.x, -pl.y);
	    while (parent != this.tpb) {
	        pl = parent.getLocation();
	        p.translate(-pl.x, -pl.y);
	        parent = parent.getParent();
	    }
	}

	public Rectangle mapToComp(int x, int y, int width, int height) {
	    Rectangle r = new Rectangle(x, y, width, height);
	    mapToComp(r);
	    return r;
	}

	public void mapToComp(Rectangle r) {
	    Point p = mapToComp(r.x, r.y);
	    r.setLocation(p.x, p.y);
	}
}
