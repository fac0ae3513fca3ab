/*
 * Receives scroll requests by unit, block or to either end, and answers automatic scrolling steps
 * and whether the view is at an edge.
 */
package guitools.toolkit;

import java.awt.Point;

public
interface ScrollsListener
{
   public void leftUnit();   public void rightUnit();    public void upUnit();     public void downUnit();
   public void leftBlock();  public void rightBlock();   public void upBlock();    public void downBlock();
   public void leftHome();   public void rightEnd();     public void leftUpHome(); public void rightDownEnd();

   public Point autoScrolls(int orientation, int step);
   public boolean isLeft(); 
   public boolean isTop(); 
   public boolean isRight(); 
   public boolean isBottom();
}
