/*
 * Groups the return values of a subreport. It holds a ReturnValueComponent string property,
 * collects its JetRptSubReturnValue children through getReturnVlaues, and exposes a fixed table of
 * five property names through getIndecialMap.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;

public class JetRptSubReturnValueContainer extends JetRptContainer {
    public JetString returnValueComponent;
    private static final HashMap indexMap;
    static Class subReturnValueClass;

    public JetRptSubReturnValueContainer() {
        this.returnValueComponent = new JetString(this, "ReturnValueComponent");
    }

    public String getInstancePrefix() {
        return "SubReturnValueContainer";
    }

    /**
     * Keeps only children whose class is exactly JetRptSubReturnValue, compared with == so
     * subclasses are left out. The Class object is resolved on first use and cached in a static
     * field.
     */
    public List getReturnVlaues() {
        final Vector vector = new Vector();
        final Vector children = this.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            final Object element = children.get(i);
            if (element.getClass()
                    == ((JetRptSubReturnValueContainer.subReturnValueClass == null) ? (JetRptSubReturnValueContainer.subReturnValueClass = loadClass(
                            "jet.report.JetRptSubReturnValue")) : JetRptSubReturnValueContainer.subReturnValueClass)) {
                vector.add(element);
            }
        }
        return vector;
    }

    public HashMap getIndecialMap() {
        return JetRptSubReturnValueContainer.indexMap;
    }

    // Resolves a class by name for the cached class comparison above.
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // A missing class surfaces as NoClassDefFoundError rather than a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static {
        (indexMap = new HashMap(5)).put("AnchorDispValue", new Integer(0));
        // Names are numbered in insertion order: AnchorDispValue 0, TOCAnchor 1, StyleName 2,
        // DisplayName 3 and ReturnValueComponent 4.
        indexMap.put("TOCAnchor", new Integer(1));
        indexMap.put("StyleName", new Integer(2));
        indexMap.put("DisplayName", new Integer(3));
        indexMap.put("ReturnValueComponent", new Integer(4));
    }
}
