/*
 * Horizontal rule: content created with no owner, so GUIContent's mouse handling does nothing for
 * it.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUIHRuler extends GUIContent {
    boolean shaded;

    public GUIHRuler() {
        super(null);
    }

    public void paint(Graphics g) {
        Dimension dimension = getSize();
        // Shaded fills the area gray; otherwise an outline with gray on top and light gray on the
        // other three sides, sizes reduced by one to stay inside.
        if(shaded) {
            g.setColor(Color.gray);
            g.fillRect(0, 0, dimension.width, dimension.height);
        } else {
            dimension.width--;
            dimension.height--;
            g.setColor(Color.lightGray);
            g.drawLine(0, 1, 0, dimension.height - 1);
            g.drawLine(dimension.width, 1, dimension.width, dimension.height - 1);
            g.drawLine(0, dimension.height, dimension.width, dimension.height);
            g.setColor(Color.gray);
            g.drawLine(0, 0, dimension.width, 0);
        }
    }

    protected void dump(String s) {
        // Prints the given prefix followed by toString.
        System.out.println(s + toString());
    }
}
