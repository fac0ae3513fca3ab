package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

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
    protected int resolution = Unit.getResolution();
    /** Pixel offset of this part of the container, when it is split over pages. */
    protected int startY = 0;
    /** The bounds last given, in the parent's pixels. */
    protected Rectangle bounds = new Rectangle();
    /** The result this view shows. */
    protected JRObjectResult result;

    public JReportContainer() {
        setLayout(null);
    }

    public void setProperty(PropertySetable ps) {
        result = (JRObjectResult) ps;
        resolution = result.getResolution();
        Color c = getColorPropertyByName(result, "Background");
        if (c != null) {
            setBackground(c);
            setEraser(true);
        } else
            setEraser(false);
        if (ps instanceof JRVisiableResult)
            startY = Unit.convertUnitToPixel(((JRVisiableResult) ps).getStartYPos(), resolution);
    }

    /**
     * Record based updates have no effect on a container.
     */
    public void setProperty(PropertySetable ps, Record r) {
    }

    public JRObjectResult getResult() {
        return result;
    }

    public void setBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
        super.setBounds(x, y, width, height);
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Creates the view of a child result, sets it up and places it; a container view gets its own
     * children. Returns null for a result that has no view (hidden, or of no known type).
     */
    protected JRObjectRender createComponent(JRObjectResult obj) {
        JRObjectRender render = JReportViewer.createView(obj);
        if (render == null)
            return null;
        render.setProperty(obj);
        if (render instanceof Component && obj instanceof JRVisiableResult) {
            Rectangle r = ((JRVisiableResult) obj).getBounds();
            if (render instanceof JReportLine)
                ((JReportLine) render).setCoordinates(r.x, r.y - startY, r.x + r.width, r.y + r.height - startY);
            else
                ((Component) render).setBounds(r.x, r.y - startY, r.width, r.height);
        }
        if (render instanceof JReportContainer && obj instanceof DSContainer)
            ((JReportContainer) render).createChildren((DSContainer) obj);
        return render;
    }

    /**
     * Replaces the children by the views of the container's visible child results.
     */
    public void createChildren(DSContainer container) {
        removeAll();
        List children = ViewerTools.copyList(container.getChildren());
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult obj = (JRObjectResult) children.get(i);
            if (getBooleanPropertyByName(obj, "Invisible"))
                continue;
            JRObjectRender render = null;
            try {
                render = createComponent(obj);
            } catch (Exception e) {
                ViewerTools.logError(2401507, e);
            }
            if (render != null)
                add((Component) render);
        }
    }

    public void paint(Graphics g) {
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
