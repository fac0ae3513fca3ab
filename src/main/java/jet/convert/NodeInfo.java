/*
 * Tree node with parent, children and named properties read as PropInfo values.
 */
package jet.convert;

import java.util.Vector;

public abstract interface NodeInfo {

    public abstract NodeInfo getParentNode();

    public abstract Vector getChildren();

    public abstract String[] getPropNames();

    public abstract PropInfo getPropertyValue(String propName);
}
