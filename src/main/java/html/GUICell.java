/*
 * Cell container that paints an optional background, then its children, and then, when bordered, a
 * two-tone border over them.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUICell extends GUIBlock {
    boolean bordered;
    Color background;

    public GUICell(boolean flag, int i) {
        // Starts with the given width and zero height; the layout grows the height later.
        setSize(i, 0);
        bordered = flag;
    }

    public void paint(Graphics g) {
        Dimension dimension = getSize();
        if(background != null) {
            g.setColor(background);
            g.fillRect(0, 0, dimension.width, dimension.height);
        }
        super.paint(g);
        // Sizes are cut by one so lines stay inside the last pixel: gray on top and left, light
        // gray on bottom and right.
        if(bordered) {
            dimension.width--;
            dimension.height--;
            g.setColor(Color.gray);
            g.drawLine(0, 0, dimension.width - 1, 0);
            g.drawLine(0, 1, 0, dimension.height);
            g.setColor(Color.lightGray);
            g.drawLine(1, dimension.height, dimension.width, dimension.height);
            g.drawLine(dimension.width, 0, dimension.width, dimension.height);
        }
    }
}
