/*
 * Draws an arc shape in two paint methods that use the angles read by setProperty, so setProperty
 * must run before painting. paintShape strokes only the outline (fill colour null), and
 * paintInterior fills the arc with the background colour, when one is set, with zero border width
 * and style.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * View of an arc, from its start angle over its arc angle.
 */
public class JReportArcShape extends JReportGTBox {
    int startAngle;
    int arcAngle;

    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);
        // Angles are kept as plain ints with no Unit conversion, unlike lengths, and both paint
        // methods pass them to Painter.drawArc as they are.
        startAngle = getIntPropertyByName((JRObjectResult) ps, "StartAngle");
        arcAngle = getIntPropertyByName((JRObjectResult) ps, "ArcAngle");
    }

    public void paintShape(Graphics g) {
        Dimension size = getSize();
        Painter.drawArc(g, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle);
    }

    public void paintInterior(Graphics g) {
        if (backgroundColor != null) {
            Dimension size = getSize();
            Painter.drawArc(g, 0, 0, size.width, size.height, backgroundColor, borderColor, 0, 0, startAngle, arcAngle);
        }
    }
}
