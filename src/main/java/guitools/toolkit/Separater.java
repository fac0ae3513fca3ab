/*
 * Draws a thin etched divider between toolbar items, or nothing when created hidden.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * used to separate the button items. that is visually like <i>'|'</i> .
 */
class Separater extends Component
{
   boolean shown = true;

   public Separater(boolean show)
   {
      shown = show;
   }

   public void paint(Graphics g)
   {
      // The parent must be a Toolbar for the cast below.
      if(shown)
      {
         Dimension size = getSize();
         int x1 = 0;
         int x2 = 0;
         int y1 = 0;
         int y2 = 0;

         size.width--;
         size.height--;

         // A vertical toolbar gets a horizontal line across the middle, otherwise a vertical one.
         // Example: size 8x20 in a horizontal toolbar draws shadow at x=3 from y=0 to 19 and
         // highlight at x=4.
         boolean orient = ((Toolbar)getParent()).isVertical();

         if(orient)
            x2 = size.width;
         else
            x2 = x1 = size.width / 2;

         if(orient)
            y2 = y1 = size.height / 2;
         else
            y2 = size.height;

         g.setColor(SystemColor.controlShadow);
         g.drawLine(x1, y1, x2, y2);
         g.setColor(SystemColor.controlLtHighlight);
         g.drawLine(orient ? x1 : (x1+1),
                    orient ? (y1+1) : y1,
                    orient ? x2 : (x2+1),
                    orient ? (y2+1) : y2);
      }
   }
}
