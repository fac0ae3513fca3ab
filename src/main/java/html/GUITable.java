package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The component of a table: its cells (GUICell) are placed inside an inset, and a table with a
 * border draws a raised frame of that width around them.
 */
public class GUITable extends GUIBlock {
    int border;
    int columns;
    /** Space between the frame and the cells. */
    int inset;

    public GUITable(int border, int columns, int inset) {
        this.border = border;
        this.columns = columns;
        this.inset = inset;
        // It starts inset pixels high, so the first cell goes below the inset.
        setSize(0, inset);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (border > 0) {
            Dimension d = getSize();
            for (int i = 0; i < border; i++) {
                g.setColor(Color.lightGray);
                // Light top and left, dark right and bottom give the raised look; each pass draws
                // one pixel further inward.
                g.drawLine(i, i, d.width - 1 - i, i);
                g.drawLine(i, i, i, d.height - 1 - i);
                g.setColor(Color.gray);
                g.drawLine(d.width - 1 - i, i, d.width - 1 - i, d.height - 1 - i);
                g.drawLine(i, d.height - 1 - i, d.width - 1 - i, d.height - 1 - i);
            }
        }
    }
}
