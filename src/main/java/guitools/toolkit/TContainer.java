/*
 * A null-layout AWT container that lives inside a TPaintBoard and gives its children the same
 * board mapping and z-order handling as TComponent. The board is found by walking up the parents
 * and cached between addNotify and removeNotify. Mapping adds or subtracts each location on the
 * path to the board, and repaintImage sends clipped rectangles to the board. paint draws the
 * visible children itself, back to front, each through its own clipped Graphics.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.util.Containable;

public class TContainer extends Container implements TransparentPeer, Containable {
	protected boolean eraser = true;
	protected TPaintBoard tpb;
	/**
	 * Shared counter giving names TContainer0, TContainer1 and so on; it is separate from
	 * TComponent's counter.
	 */
	private static int add = 0;

	public TContainer() {
		// With no layout manager, children keep whatever bounds they were given, and those bounds
		// are what paint and the mapping use.
		setLayout(null);
		setName(TContainer.class.getSimpleName() + add++);
	}

	public void addNotify() {
	    // Caches the board before the peer exists so that mapping works as soon as the container
	    // is attached.
	    this.tpb = getPaintBoard();
	    super.addNotify();
	}

	public void removeNotify() {
		super.removeNotify();
	    // Forgetting the board after removal forces a fresh search when the container is added
	    // elsewhere.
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
	 * Returns null when no ancestor is a TPaintBoard. That case is looked up again on each call.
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
	 * Clips the local rectangle to (0,0,width,height) before mapping it to board space. If there
	 * is no cached board, nothing happens.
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

	/**
	 * Raises this container to index 0 and then asks a TransparentPeer parent to do the same, so
	 * the move spreads up the chain.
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

	public boolean isFront() {
	    Container parent = getParent();
	    // Index 0 is the front child. With no parent both tests give false, and the move methods
	    // do nothing.
	    return parent == null ? false : parent.getComponent(0) == this;
	}

	public boolean isBack() {
	    Container parent = getParent();
	    return parent == null ? false : parent.getComponent(parent.getComponentCount() - 1) == this;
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
	        // Re-adding without an index puts the container at the end of the list, which is the
	        // back.
	        parent.add(this);
	        
	    }
	}

	public void forward() {
	    Container parent = getParent();
	    if ((parent != null) && (!isFront())) {
	        // Uses the current index from indexOfAtParent; isFront or isBack has already ruled out
	        // the end it would move past.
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
	 * Returns -1 when there is no parent or the container is not among the parent's children.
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
	 * Sums this container's location and that of each ancestor below tpb. Example: at (4,4) in a
	 * panel at (10,0) on the board, the point (0,0) becomes (14,4). tpb must be null or an
	 * ancestor; with null the sum runs to the root.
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

	public void mapToBoard(Rectangle r) {
	    Point p = mapToBoard(r.x, r.y);
	    r.setLocation(p.x, p.y);
	}

	public Point mapLocToBoard() {
	    return mapToBoard(0, 0);
	}

	/**
	 * The board-space bounds keep the component's size and take the mapped origin.
	 */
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
	 * Subtracts the same locations in the same order, undoing mapToBoard for any point.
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

	/**
	 * Copies the children into a new Vector. Adding or removing children later does not change a
	 * Vector already returned.
	 */
	public Vector getChildren() {
	    Component[] cs = getComponents();
	    Vector v = new Vector(cs.length);
	    for (int i = 0; i < cs.length; i++) {
	      v.addElement(cs[i]);
	    }
	    return v;
	}

	/**
	 * Iterates from the last index down to 0, so the child at index 0 is painted last and ends up
	 * on top, matching the front order used above. Hidden children are skipped.
	 */
	public void paint(Graphics g) {
	    Component[] cs = getComponents();
	    int i = cs.length;
	    while (--i >= 0) {
	      Component c = cs[i];
	      if (c.isVisible()) {
	        Rectangle r = c.getBounds();
	        // Each child gets a Graphics translated to its origin and clipped to its size. The
	        // finally block disposes it even if the child's paint throws.
	        Graphics g1 = g.create(r.x, r.y, r.width, r.height);
	        try {
	          c.paint(g1);
	        } finally {
	          g1.dispose();
	        }
	      }
	    }
	}
}
