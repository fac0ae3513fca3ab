/*
 * Draws the first-line indent marker as a five-point tab shaped to the component's size, shaded
 * with light and dark edges for a raised look. Its parent must be a ParagraphRuler, which receives
 * all of the marker's mouse and motion events, so the ruler handles dragging.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

public class FirstLineIndent extends Component {
   public void addNotify() {
      super.addNotify();
      // The cast fails with a ClassCastException if the marker is added to any other parent.
      ParagraphRuler indent = (ParagraphRuler)getParent();
      addMouseListener(indent);
      addMouseMotionListener(indent);
   }

   public void removeNotify() {
      // Runs before super.removeNotify so the listeners come off the same ruler they were added
      // to.
      ParagraphRuler indent = (ParagraphRuler)getParent();
      removeMouseListener(indent);
      removeMouseMotionListener(indent);
      super.removeNotify();
   }

   public void paint(Graphics g) {
      Polygon poly = getPolygon();
      g.setColor(Color.lightGray);
      g.fillPolygon(poly);
      g.setColor(Color.gray);
      g.drawLine(poly.xpoints[3], poly.ypoints[3], poly.xpoints[4], poly.ypoints[4]);
      g.drawLine(poly.xpoints[4], poly.ypoints[4], poly.xpoints[0], poly.ypoints[0]);
      g.setColor(Color.black);
      // Black edges 0→1, 1→2 and 2→3 are the left side, top and right side; the two slanted edges
      // were drawn gray above.
      for (int i = 0; i < 3; i++) {
         g.drawLine(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i + 1], poly.ypoints[i + 1]);
      }
      // One-pixel inset white and gray lines give the bevel.
      g.setColor(Color.white);
      g.drawLine(poly.xpoints[4], poly.ypoints[4] + 1, poly.xpoints[3] + 1, poly.ypoints[3]);
      g.drawLine(poly.xpoints[3] + 1, poly.ypoints[3] + 1, poly.xpoints[2] + 1, poly.ypoints[2] - 1);
      g.setColor(Color.gray);
      g.drawLine(poly.xpoints[2] + 2, poly.ypoints[2] - 1, poly.xpoints[1] - 1, poly.ypoints[1] - 1);
      g.drawLine(poly.xpoints[0] - 1, poly.ypoints[0], poly.xpoints[1] - 1, poly.ypoints[1] - 2);
   }

   protected Polygon getPolygon() {
      Polygon poly = new Polygon();
      Dimension size = getSize();
      // Shrinking by one keeps the far points on the last pixel row and column instead of just
      // outside the component.
      size.width--;
      size.height--;

      // For a 9×12 marker, width 8, height 11 and x 4 give points (0,4), (0,0), (8,0), (8,4),
      // (4,11): a tab pointing down.
      int x = size.width / 2;
      poly.addPoint(0, x);
      poly.addPoint(0, 0);
      poly.addPoint(size.width, 0);
      poly.addPoint(size.width, x);
      poly.addPoint(size.width >> 1, size.height);

      return poly;
   }
}
