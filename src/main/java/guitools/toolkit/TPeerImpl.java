/*
 * Gives an AWT component the shared behaviour of a TransparentPeer: an eraser flag, lookup of the
 * enclosing TPaintBoard, z-order moves within its parent, and conversion of points and rectangles
 * between owner and board coordinates. The board reference is found lazily by getPaintBoard or set
 * by setTPB. repaintImage and the mapping methods use that field directly, so it must first hold
 * an ancestor of the owner.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class TPeerImpl implements TransparentPeer {

    protected Component owner;
    protected boolean eraser = true;
    protected TPaintBoard paintBoard;
    public TPeerImpl(Component c) {
        owner = c;
        // Each instance takes its name from a counter shared by the whole class: the first is
        // TPeerImpl0, the next TPeerImpl1, and so on.
        owner.setName("TPeerImpl"+add++);
    }

    private static int add = 0;

    public boolean hasEraser() {
    	return eraser;
    }

    public void setEraser(boolean b) {
    	// Repaints only when the flag actually changes, so repeating the same value costs nothing.
    	if(eraser != b ) {
            eraser = b;
            owner.repaint();
        }
    }

    public TPaintBoard getPaintBoard() {

   		// Caches the nearest TPaintBoard ancestor; if there is none the field stays null and the
   		// walk is repeated on the next call.
   		if( paintBoard == null ) {
			Container p = owner.getParent();
			while( p != null ) {
            	if( p instanceof TPaintBoard )
            		break;
            	else
            		p = p.getParent();
			}

			paintBoard = (TPaintBoard)p;
        }
        return paintBoard;
	}

   public void repaintImage() {
        Dimension d = owner.getSize();
        repaintImage(0, 0, d.width, d.height);
   }

   public void repaintImage(int x, int y, int width, int height) {
	   	// Nothing happens until getPaintBoard or setTPB has set the board. The request is first
	   	// clipped to the owner: for a 100x50 owner, (80,40,50,50) becomes (80,40,20,10) before
	   	// being moved into board coordinates.
	   	if( paintBoard != null ) {
            // must get x,y,w,h in owner
            Rectangle ownerbounds = owner.getBounds();
            ownerbounds.setLocation(0, 0);

            Rectangle imgRect = ownerbounds.intersection( new Rectangle(x, y, width, height) );

            // map to board
            mapToBoard( imgRect );
            paintBoard.prepareRepaintImage(imgRect);
        }
   }

    public boolean isFront() {
	   Container parent = owner.getParent();
       if( parent == null )
			return false;

	   // Index 0 in an AWT container is the topmost child, so front means first.
	   return parent.getComponent(0) == owner;
   }

   public boolean isBack() {
	   Container parent = owner.getParent();
       if( parent == null )
			return false;

	   return parent.getComponent( parent.getComponentCount()-1) == owner;
   }

   public void bringToTop() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      // Re-adding a child already in the container moves it to the index instead of
	      // duplicating it; a transparent parent then raises itself in its own parent, so the
	      // whole chain comes to the top, and unlike toFront this always happens.
	      parent.add(owner, 0);

          // inform parent transparent peer that child position changed
          if (parent instanceof TransparentPeer)
		     ((TransparentPeer)parent).bringToTop();
       }
   }

   public void toZOrderPos(int pos) {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      parent.add(owner, pos);
       }
   }

   public void toFront() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      if( !isFront() )
			parent.add(owner, 0);
       }
   }

   public void toBack() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      if( !isBack() )
			parent.add( owner );
       }
   }

   public void forward() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      // The isFront check keeps the target index from dropping below 0.
	      if( !isFront() ) {
			parent.add( owner, indexOfAtParent() - 1 );
          }
       }
   }

   // backward
   public void backward() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      // The isBack check keeps the target index inside the child list.
	      if( !isBack() )
			parent.add( owner, indexOfAtParent() + 1 );
       }
   }

   protected int indexOfAtParent() {
	   Container parent = owner.getParent();
       if( parent != null ) {
	      // Returns -1 when there is no parent or the owner is not among its children.
	      for( int i = parent.getComponentCount() - 1; i >= 0; --i ) {
			if( parent.getComponent(i) == owner )
				return i;
          }
          return -1;
       }
       return -1;
   }

   // map to board
   public Point mapToBoard(int x, int y) {
	  Point pt = new Point(x, y);
      mapToBoard( pt );
      return pt;
   }

   /**
    * Adds the owner's location and then each ancestor's, stopping at the board without adding the
    * board's own. Owner at (5,5) in a panel at (10,20) on the board maps (1,1) to (16,26).
    */
   public void mapToBoard( Point pt ) {
      Container parent = owner.getParent();
      Point ownerPt = owner.getLocation();
      pt.translate( ownerPt.x, ownerPt.y );

      while( parent != paintBoard ){
        ownerPt = parent.getLocation();
        pt.translate(ownerPt.x, ownerPt.y);
        parent = parent.getParent();
      }
   }

   public Rectangle mapToBoard(int x, int y, int w, int h) {
	  Rectangle rect = new Rectangle(x, y, w, h);
      mapToBoard( rect );
      return rect;
   }

   /**
    * Only the origin is translated; width and height are kept.
    */
   public void mapToBoard(Rectangle rect) {
      Point pt = mapToBoard(rect.x, rect.y);
      rect.setLocation(pt.x, pt.y);
   }

   public Point mapLocToBoard(){
      return mapToBoard(0, 0);
   }

   public Rectangle mapBoundsToBoard(){
      Point pt = mapLocToBoard();
      Dimension dm = owner.getSize();
      return new Rectangle(pt.x, pt.y, dm.width, dm.height);
   }

   /////////////////////////////////////////////////////////////////////////////////////////////

   // map to owner
   public Point mapToComp(int x, int y) {
	  Point pt = new Point(x, y);
      mapToComp( pt );
      return pt;
   }

   /**
    * Inverse of mapToBoard: subtracts the same chain of locations, so (16,26) in that example
    * returns to (1,1).
    */
   public void mapToComp( Point pt ) {
      Container parent = owner.getParent();
      Point ownerPt = owner.getLocation();
      pt.translate( -ownerPt.x, -ownerPt.y );

      while( parent != paintBoard ){
        ownerPt = parent.getLocation();
        pt.translate( -ownerPt.x, -ownerPt.y );
        parent = parent.getParent();
      }
   }

   public Rectangle mapToComp(int x, int y, int w, int h) {
	  Rectangle rect = new Rectangle(x, y, w, h);
      mapToComp( rect );
      return rect;
   }

   public void mapToComp(Rectangle rect) {
      Point pt = mapToComp(rect.x, rect.y);
      rect.setLocation(pt.x, pt.y);
   }

   /**
    * Sets the board directly, skipping the ancestor search.
    */
   public void setTPB( TPaintBoard tp ) {
	  paintBoard = tp;
   }
}
