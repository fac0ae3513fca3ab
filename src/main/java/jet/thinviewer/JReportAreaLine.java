package jet.thinviewer;

import guitools.Painter;

import java.awt.Graphics;

/**
 * A line of an image map; the map draws it in its own coordinates (paintLine).
 */
public class JReportAreaLine extends JReportLine {

    public void paintLine(Graphics g) {
        // The stored end points are used as set, in the map's coordinates, with no offset.
        Painter.drawLine(g, startX, startY, endX, endY, getForeground(), lineWidth, lineStyle);
    }
}
