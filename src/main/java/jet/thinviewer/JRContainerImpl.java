package jet.thinviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

/**
 * Creates the views of the child results of a container result into an AWT container: the
 * views of the viewer's containers, and of user drawn objects that hold other objects.
 */
public class JRContainerImpl {
    private Container owner;
    /** Pixel offset of the container's part on this page, taken off the children's y. */
    private int startY;

    public JRContainerImpl(Container owner) {
        this(owner, 0);
    }

    public JRContainerImpl(Container owner, int startY) {
        this.owner = owner;
        this.startY = startY;
    }

    /**
     * Creates the view of a result, sets it up and places it; a container view gets its own
     * children. Returns null for a result that has no view (hidden, or of no known type).
     */
    public static JRObjectRender createComponent(JRObjectResult obj, int startY) {
        // A result with no view gives null, and callers leave it out.
        JRObjectRender render = JReportViewer.createView(obj);
        if (render == null)
            return null;
        render.setProperty(obj);
        // Only a Component view of a visible result is placed; any other view keeps the bounds it
        // has.
        if (render instanceof Component && obj instanceof JRVisiableResult) {
            Rectangle r = ((JRVisiableResult) obj).getBounds();
            // A line takes end points rather than a box: bounds (10, 50, 30, 0) with startY 40
            // give a line from (10, 10) to (40, 10).
            if (render instanceof JReportLine)
                ((JReportLine) render).setCoordinates(r.x, r.y - startY, r.x + r.width, r.y + r.height - startY);
            else
                ((Component) render).setBounds(r.x, r.y - startY, r.width, r.height);
        }
        // Children come after setProperty, since the container's createChildren reads the startY
        // that setProperty sets.
        if (render instanceof JReportContainer && obj instanceof DSContainer)
            ((JReportContainer) render).createChildren((DSContainer) obj);
        return render;
    }

    /**
     * Replaces the owner's children by the views of the container's visible child results; a
     * child whose view fails is logged and left out.
     */
    public void createChildren(DSContainer container) {
        // The views are made again on each call, so a second call does not double them.
        owner.removeAll();
        List children = ViewerTools.copyList(container.getChildren());
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult obj = (JRObjectResult) children.get(i);
            // Invisible results get no view and are never painted.
            if (CCUtil.getBooleanPropertyByName(obj, "Invisible"))
                continue;
            JRObjectRender render = null;
            // A failing child is logged and the rest still get their views.
            try {
                render = createComponent(obj, startY);
            } catch (Exception e) {
                ViewerTools.logError(2401507, e);
            }
            if (render != null)
                owner.add((Component) render);
        }
    }
}
