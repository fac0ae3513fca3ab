package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSArea;

/**
 * View of a hot area of an image map: the map fills it (fillBackground) under its children, as
 * the area's result draws it.
 */
public class JReportArea extends JReportContainer {

    /** Fills and outlines the area in a Graphics at its own origin. */
    public void fillBackground(Graphics g) {
        // Any other result leaves the area unfilled; its children still paint.
        if (result instanceof DSArea)
            ((DSArea) result).paint(g);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }
}
