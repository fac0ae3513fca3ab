/*
 * Draws a box with round corners in two paint methods that share the corner size read in
 * setProperty. paintShape strokes only the border (fill null), and paintInterior fills the box
 * with the background colour, when one is set, with zero border width and style.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * View of a box with round corners; the corner size is the shape's corner factor.
 */
public class JReportRoundBoxShape extends JReportGTBox {
    int round;

    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);
        // Unlike JReportField's font size, the corner factor is converted with the Unit call that
        // takes no resolution argument.
        round = Unit.convertUnitToPixel(getIntPropertyByName((JRObjectResult) ps, "CornerFactor"));
    }

    public void paintShape(Graphics g) {
        Dimension size = getSize();
        Painter.drawRoundBox(g, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle, round);
    }

    public void paintInterior(Graphics g) {
        if (backgroundColor != null) {
            Dimension size = getSize();
            Painter.drawRoundBox(g, 0, 0, size.width, size.height, backgroundColor, borderColor, 0, 0, round);
        }
    }
}
