/*
 * AWT container for laid-out blocks that can also locate named anchors among its children.
 */
package html;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

public class GUIBlock extends Container implements HTMLToken, HTMLSearchAnchor {

    public GUIBlock() {
        // With no layout manager, children keep the positions the layout classes give them.
        setLayout(null);
    }

    /**
     * Asks each child in order and returns the first hit, shifted from the child's coordinates
     * into this container's; nested blocks recurse the same way.
     */
    public Point searchAnchor(String s) {
        int i = getComponentCount();
        Component acomponent[] = getComponents();
        for(int j = 0; j < i; j++) {
            Component component = acomponent[j];
            if(component != null && (component instanceof HTMLSearchAnchor)) {
                Point point = ((HTMLSearchAnchor)component).searchAnchor(s);
                if(point != null) {
                    Point point1 = component.getLocation();
                    point.translate(point1.x, point1.y);
                    return point;
                }
            }
        }

        return null;
    }
}
