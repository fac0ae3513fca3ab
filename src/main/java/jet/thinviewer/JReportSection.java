package jet.thinviewer;

import java.awt.Component;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

/**
 * View of a section (header, detail, footer...) of a report page. Its shapes are placed by their
 * regions; its other children as any container's.
 */
public class JReportSection extends JReportNewContainer {

    public void createChildren(DSContainer container) {
        // The views are made again on each call.
        removeAll();
        List children = ViewerTools.copyList(container.getChildren());
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult obj = (JRObjectResult) children.get(i);
            if (getBooleanPropertyByName(obj, "Invisible"))
                continue;
            JRObjectRender render = null;
            try {
                int type = obj.getObjectType();
                // Results of these types are read as DSShape and placed by ViewerTools at the
                // section's resolution; if the cast fails, the child is logged and left out.
                if (type == 18 || type == 19 || type == 20 || type == 22 || type == 23)
                    render = ViewerTools.getShapeViewObject((DSShape) obj, resolution);
                else
                    render = createComponent(obj);
            } catch (Exception e) {
                ViewerTools.logError(2401502, e);
            }
            if (render != null)
                add((Component) render);
        }
    }
}
