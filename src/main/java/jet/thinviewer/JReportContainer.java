package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * View of a container of a report page: it takes its background and resolution from its result,
 * and creates a view for each child result (createChildren), placed by the child's bounds less
 * the container's start position when the container is split over pages.
 */
public class JReportContainer extends TContainer implements JRObjectRender {
    /**
     * Used until setProperty takes the result's own resolution.
     */
    protected int resolution = Unit.getResolution();
    /** Pixel offset of this part of the container, when it is split over pages. */
    protected int startY = 0;
    /** The bounds last given, in the parent's pixels. */
    protected Rectangle bounds = new Rectangle();
    /** The result this view shows. */
    protected JRObjectResult result;

    public JReportContainer() {
        // No layout manager: children keep the bounds their results give them.
        setLayout(null);
    }

    public void setProperty(PropertySetable ps) {
        result = (JRObjectResult) ps;
        resolution = result.getResolution();
        Color c = getColorPropertyByName(result, "Background");
        // Without a Background colour the eraser is off, and paint fills nothing.
        if (c != null) {
            setBackground(c);
            setEraser(true);
        } else
            setEraser(false);
        // Only a visible result has a start position; for any other result startY keeps its last
        // value.
        if (ps instanceof JRVisiableResult)
            startY = Unit.convertUnitToPixel(((JRVisiableResult) ps).getStartYPos(), resolution);
    }

    /**
     * Record based updates have no effect on a container.
     */
    public void setProperty(PropertySetable ps, Record r) {
    }

    public void setBounds(int x, int y, int width, int height) {
        // A new Rectangle each time, so a bounds object read earlier is not changed.
        bounds = new Rectangle(x, y, width, height);
        super.setBounds(x, y, width, height);
    }

    public Dimension getPreferredSize() {
        // The preferred size is the size already set, so a layout neither grows nor shrinks the
        // container.
        return getSize();
    }

    /**
     * Creates the view of a child result, placed in this container (see JRContainerImpl).
     */
    protected JRObjectRender createComponent(JRObjectResult obj) {
        return JRContainerImpl.createComponent(obj, startY);
    }

    /**
     * Replaces the children by the views of the container's visible child results.
     */
    public void createChildren(DSContainer container) {
        // Uses this container's startY, so setProperty must come first.
        new JRContainerImpl(this, startY).createChildren(container);
    }

    public void paint(Graphics g) {
        // A JReportNewContainer is never filled here, even with its eraser on.
        if (hasEraser() && getBackground() != null && !(this instanceof JReportNewContainer)) {
            Dimension d = getSize();
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }
        super.paint(g);
    }

    protected Color getColorPropertyByName(JRObjectResult vo, String name) {
        return CCUtil.getColorPropertyByName(vo, name);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult vo, String name) {
        return CCUtil.getBooleanPropertyByName(vo, name);
    }

    protected int getIntPropertyByName(JRObjectResult vo, String name) {
        return CCUtil.getIntPropertyByName(vo, name);
    }

    protected String getStringPropertyByName(JRObjectResult vo, String name) {
        return CCUtil.getStringPropertyByName(vo, name);
    }
}
