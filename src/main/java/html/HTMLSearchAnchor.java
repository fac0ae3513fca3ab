package html;

import java.awt.Point;

/**
 * A part of a page that can hold a named anchor (&lt;a name=...&gt;).
 */
public interface HTMLSearchAnchor {
    /**
     * @return the location of the anchor in the coordinates of this part's parent, null if the
     * part holds no anchor of that name.
     */
    public Point searchAnchor(String name);
}
