/*
 * Models one guide line on an editable paint board: a position in the parent container's
 * coordinates, tied to a cursor on a ruler whose orientation decides whether the line runs down or
 * across the board. A container sets parent, then addNotify registers the line with the board, so
 * repaint, bounds and snapping need the board attached first. Position is mapped through the
 * parent to board coordinates for painting, bounds, snapping tests and cursor placement. Attached
 * objects are marked in red over the black dashes.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Guideline class express a guideline in the paint board, Is used to help users to paint  
 *	objects in the board.
 */

public class Guideline {
	/**
	 * A HORIZONTAL ruler gives a line at a fixed x that spans the board height.
	 */
	public final static int HORIZONTAL		= 0;
	public final static int VERTICAL		= 1;
	
	/** 
	 * This container is the owner of this guideline. The guideline must be added to ownner
	 * first.
	 */
	GlContainerPeer parent;
	
	private int position;
	
	/**
	 * Objects marked in red along the line by paint; getAttachObjs returns this same Vector.
	 */
	private Vector attachObjs = new Vector();
	
	/**
	 * Cursor on the ruler that marks this guideline.
	 */
	private RulerCursor rulerCursor;
	
	private boolean visible = true;
	
	/**
	 * Set by addNotify and cleared by removeNotify.
	 */
	protected EditablePaintBoard epb;
	
	/** Object that the container need to hold. */
	private Object owner;
	
	public Guideline() { }
	
	public Guideline(RulerCursor r, int pos) {
		parent = parent;
		rulerCursor = r;
		position = pos;
	}
	
	public Guideline(RulerCursor r, int pos, Object owner) {
		parent = parent;
		rulerCursor = r;
		position = pos;
		this.owner = owner;
	}
	
	/**
	 * Do the necessary initialization for using guideline.
	 */
	public void addNotify(EditablePaintBoard epb) {
		this.epb = epb;
		epb.addGuideline(this);
	}
	
	/**
	 * Unregisters from the board, then takes the ruler cursor out of its parent component, so the
	 * cursor must still be inside one.
	 */
	public void removeNotify() {
		epb.removeGuideline(this);
		epb = null;
		rulerCursor.getParent().remove(rulerCursor);
	}
	
	public Object getOwner() { return owner; }
	
	public GlContainerPeer getParent() {
		return parent;
	}
	
	public RulerCursor getCursor() { return rulerCursor; }
	
	public void setCursor(RulerCursor cursor) { this.rulerCursor = cursor; }
	
	public boolean cursorIn(RulerCursor cursor) { return rulerCursor == cursor; }
	
	public Ruler getRuler() {
		return (Ruler)rulerCursor.getParent();
	}
	
	public boolean isShowing() {
		return (visible && parent != null && ((Component)parent).isShowing() 
				&& rulerCursor != null && rulerCursor.isShowing());
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean b) {
		if(b) show();
		else hide();
	}
	
	public void show(boolean b) {
		if(b) show();
		else hide();
	}
	
	public void show() {
		if(visible == false) {
			visible = true;
			rulerCursor.setVisible(visible);
			repaint();
		}
	}
	
	/**
	 * isShowing is read before clearing the flag because afterwards it is false and repaint would
	 * return early; the old strip is repainted directly to erase the line.
	 */
	public void hide() {
		if(visible) {
			boolean p = isShowing();
			visible = false;
			rulerCursor.setVisible(visible);
			if(p) {
				Rectangle r = getBounds();
				epb.repaint(r.x, r.y, r.width, r.height);
			}
		}
	}
	
	public int getOrientation() {
		Ruler u = (Ruler)rulerCursor.getParent();
		return u.getOrientation();
	}
	
	public int getPosition() { return position; }
	
	/**
	 * Bounds are taken before the move so the old strip is erased; repaint then covers the new
	 * strip.
	 */
	public void setPosition(int pos) {
		if(position != pos) {
			Rectangle r = getBounds();
			position = pos;
			
			epb.repaint(r.x, r.y, r.width, r.height);
			repaint();
		}
	}
	
	/**
	 * Map the position to the board's coordinate.
	 */
	public Point mapPositionToBoard() {
		return (((Ruler)rulerCursor.getParent()).getOrientation()==HORIZONTAL?
				parent.mapToBoard(position, 0): parent.mapToBoard(0, position));
	}
	
	public Point mapBoardPointToParent(int x, int y) {
		return parent.mapToComp(x, y);
	}
	
	public void updateCursor() {
		updateCursor(getRuler(), rulerCursor, position);	
	}
	
	/**
	 * Passing the value as both coordinates lets one mapping serve either orientation; after
	 * conversion to ruler coordinates, x is used for a horizontal ruler and y for a vertical one.
	 */
	public void updateCursor(Ruler u, RulerCursor cursor, int position) {
		int or = u.getOrientation();
		Point p = parent.mapToBoard(position, position);
		
		u.mapToComp(p);
		if(or == HORIZONTAL)
			u.updatePosition(cursor, p.x);
		else if(or == VERTICAL)
			u.updatePosition(cursor, p.y);
	}
	
	public int attachedObjects() { return attachObjs.size(); }
	
	public AttachPeer getAttachObjs(int index) { return (AttachPeer)attachObjs.elementAt(index); }
	
	public boolean containsObj(AttachPeer aObj) {
		return attachObjs.indexOf(aObj) != -1;
	}
	
	public Vector getAttachObjs() { return attachObjs; }
	
	/**
	 * Detect whether this guideline can be attached to the object.
	 * @return the align type
	 */
	public int canBeAttached(AttachPeer aObj) {
		return canBeAttached(aObj, aObj.mapBoundsToBoard());
	}
	
	/**
	 * Detect whether this guideline can be attached to the object.
	 * @return the align type
	 */
	public int canBeAttached(AttachPeer aObj, Rectangle r1) {
		// Gives 0, 1 or 2 when the left edge, center or right edge is strictly within 3 pixels of
		// the line on a horizontal ruler, and 3, 4 or 5 for top, center or bottom on a vertical
		// one, checked in that order. Otherwise, or with no board, it gives -1. Example: line at
		// x=100, r1.x=98: 98 lies inside (97,103), so 0.
		int align = -1;
		
		if(epb != null) {
			Point p = mapPositionToBoard();
			int or = getOrientation();
			if(or == HORIZONTAL) {
				int center = r1.x + r1.width/2;
				int right=r1.x + r1.width;
				if(r1.x > p.x-3 && r1.x < p.x+3) 
					align = 0;
				else if(center > p.x-3 && center < p.x+3)
					align = 1;
				else if(right > p.x-3 && right < p.x+3)
					align = 2;
			}else if(or == VERTICAL) {
				int center = r1.y + r1.height/2;
				int bottom=r1.y + r1.height;
				if(r1.y > p.y-3 && r1.y < p.y+3) 
					align = 3;
				else if(center > p.y-3 && center < p.y+3)
					align = 4;
				else if(bottom > p.y-3 && bottom < p.y+3)
					align = 5;
			}
		}
		return align;
	}
	
	public void paint(Graphics g) {
		if(isShowing() == false) return;
		Rectangle cr = g.getClipBounds();
		
		if(getOrientation() == HORIZONTAL) {
			g.setColor(Color.black);
			// Dashes are 3 pixels long every 6, snapped to multiples of 6 so they line up across
			// clip regions; e.g. clip y=14 starts at 12 and draws 12-14, 18-20.
			int cary = 6*(cr.y/6);
			int bottom = cr.y + cr.height;
			for(int i=cary;i<=bottom;i+=6) {
				g.drawLine(1, i, 1, i+2);
			}
			
			g.setColor(Color.red);
			for(int i=attachObjs.size()-1;i>=0;i--) {
				AttachPeer aObj = (AttachPeer)attachObjs.elementAt(i);
				Rectangle r = aObj.mapBoundsToBoard();
				// Objects not showing, or whose top is outside the clip span, are skipped.
				if(((Component)aObj).isShowing() == false ||
					r.y<=cary || r.y>=bottom) continue;
				// height now holds the bottom row. Example: y=20, height 10 gives 29; start 18's
				// dash ends at 20, so start becomes 24, drawing 24-26, and 30 is past the bottom.
				r.height += r.y-1;
				int start = 6*(r.y/6);
				start += (start+2<=r.y)?6:0;
				int bottom1 = r.height<bottom?r.height:bottom;
				for(int j=start;j<=bottom1;j+=6) {
					g.drawLine(1, (j<r.y?r.y:j), 1, (j+2<bottom1?j+2:bottom1));
				}
			}
		} else {
			g.setColor(Color.black);
			int carx = 6*(cr.x/6);
			int right = cr.x + cr.width;
			for(int i=carx;i<=right;i+=6) {
				g.drawLine(i, 1, i+2, 1);
			}
			
			g.setColor(Color.red);
			for(int i=attachObjs.size()-1;i>=0;i--) {
				AttachPeer aObj = (AttachPeer)attachObjs.elementAt(i);
				Rectangle r = aObj.mapBoundsToBoard();
				if(((Component)aObj).isShowing() == false ||
					r.x<=carx || r.x>=right) continue;
				r.width += r.x-1;
				int start = 6*(r.x/6);
				start += (start+2<=r.x?6:0);
				int right1 = r.width<right?r.width:right;
				for(int j=start;j<=right1;j+=6) {
					g.drawLine((j<r.x?r.x:j),1,(j+2<right1?j+2:right1),1);
				}
			}
		}
	}
	
	public void repaint() {
		if(isShowing() == false) return;
		Rectangle r = getBounds();
		epb.repaint(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * A 3-pixel strip centred on the line, with its length taken from the board's bounds and its
	 * start reset to 0.
	 */
	public Rectangle getBounds() {
		int or = getOrientation();
		Point p1 = mapPositionToBoard();
		Rectangle r = epb.getBounds();
		if(or == HORIZONTAL) {
			r.x = p1.x-1;
			r.width = 3;
			r.y = 0;
		} else if(or == VERTICAL) {
			r.x = 0;
			r.y = p1.y-1;
			r.height = 3;
		}
		return r;
	}
}
