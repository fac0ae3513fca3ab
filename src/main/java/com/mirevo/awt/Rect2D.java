package com.mirevo.awt;

/**
 * Axis-aligned rectangle with double coordinates; the fields are public and mutable, so dup() is
 * used to get an independent copy.
 */
public class Rect2D {

    public double x;
    public double y;
    public double width;
    public double height;

    public Rect2D dup() {
    	return new Rect2D(x, y, width, height);
    }
    
    public Rect2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Edges that only touch do not count as intersecting: spans that merely meet, such as [0,10)
     * and [10,20), return false.
     */
    public boolean intersects(Rect2D r) {
        if (r.x + r.width <= x
            || r.y + r.height <= y
            || r.x >= x + width
            || r.y >= y + height)
          return false;
        return true;
    }

    public Rect2D intersection(Rect2D r) {
    	double tx1 = Math.max(x, r.x);
    	double tx2 = Math.min(x + width, r.x + r.width);
    	double ty1 = Math.max(y, r.y);
    	double ty2 = Math.min(y + height, r.y + r.height);
    	// Disjoint rectangles give an all-zero rectangle at the origin, not a negative size.
    	// Touching edges give a zero-width or zero-height result at the shared edge.
    	if (tx2 - tx1 < 0 || ty2 - ty1 < 0)
        	return new Rect2D(0.0, 0.0, 0.0, 0.0);
    	return new Rect2D(tx1, ty1, tx2 - tx1, ty2 - ty1);
    }

    /**
     * Always returns the bounding box, even when either rectangle is empty.
     */
    public Rect2D union(Rect2D r) {
        double tx, ty, tw, th;
        double ty2, tx2;
        tx = Math.min(x, r.x);
        tx2 = Math.max(x + width, r.x + r.width);
        ty = Math.min(y, r.y);
        ty2 = Math.max(y + height, r.y + r.height);
        tw = tx2 - tx;
        th = ty2 - ty;
        return new Rect2D(tx, ty, tw, th);
    }

    /**
     * Checks whether or not this <code>Rect2D</code> entirely contains
     * the specified <code>Rect2D</code>.
     * @param r a target to be checked
     * @return <code>true</code> if this <code>Rect2D</code>
     *          entirely contains the specified <code>Rect2D</code>,
     *          <code>false</code> otherwise.
     */
  public boolean contains(Rect2D r)
  {
    return contains(r.x, r.y, r.width, r.height);
  }
    /**
     * Checks whether or not this <code>Rect2D</code> entirely contains
     * the rectangle specified by the parameters.
     * @param px,&nbsp;py,&nbsp;pw,&nbsp;ph the specified coordinates
     * @return <code>true</code> if the rectangle specified by 
     * <code>px, py, pw, ph</code> is entirely contained in this 
     * <code>Rect2D</code>; <code>false</code> otherwise.
     */
    public boolean contains(double px, double py, double pw, double ph) {
        double width = this.width;
        double height = this.height;
        // An empty or negative-size rectangle on either side is never contained, not even inside
        // itself.
        if (width <= 0 || height <= 0 || pw <= 0 || ph <= 0) {
            return false;
        }
        double x = this.x;
        double y = this.y;
        return (px >= x &&
                py >= y &&
                (px + pw) <= (x + width) &&
                (py + ph) <= (y + height));
    }    
    
    public boolean equals(Object obj) {
    	if (obj instanceof Rect2D) {
    		Rect2D r2 = (Rect2D) obj;
    		return (x == r2.x) && (y == r2.y) &&
        			(width == r2.width) && (height == r2.height);
    	}
    	// Any object that is not a Rect2D falls back to identity comparison. hashCode is not
    	// overridden to match this equality.
    	return super.equals(obj);
    }
    
    public String toString() {
        return getClass().getName()
            + "[x=" + x +
            ",y=" + y +
            ",width=" + width +
            ",height=" + height + "]";
    }
    
    /**
   * for test only
   */
  public static void main(String[] arg) {
  	Rect2D r1 = new Rect2D(0, 0, 30, 30);
  	Rect2D r2 = new Rect2D(0, 0, 30, 25);
  	System.out.println("r1 " + r1);
  	System.out.println("r2 " + r2);
  	System.out.println("r1 contains r2 " + r1.contains(r2));  	
  	System.out.println("r2 contains r2 " + r2.contains(r1));  	
  }    
}
