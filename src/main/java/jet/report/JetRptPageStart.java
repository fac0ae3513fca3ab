/*
 * Marks where a new page starts in a report. It holds a reference to the page panel to use, a
 * page-break flag that defaults to true, and a flag to reset page numbering that defaults to
 * false. The static indexMap gives seven property names the indexes 0 to 6 in insertion order.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;

public class JetRptPageStart
    extends JetRptObject {
    public JetQualifyReference pageReference;
    public JetBoolean pageBreak;
    public JetBoolean resetPageNum;
    private static final HashMap indexMap;

    static {
        int idx = 0;
        indexMap = new HashMap(7);
        indexMap.put("AnchorDispValue", new Integer(idx++));
        indexMap.put("TOCAnchor", new Integer(idx++));
        indexMap.put("pageReference", new Integer(idx++));
        indexMap.put("StyleName", new Integer(idx++));
        indexMap.put("DisplayName", new Integer(idx++));
        indexMap.put("resetPageNum", new Integer(idx++));
        indexMap.put("pageBreak", new Integer(idx++));
    }

    public JetRptPageStart() {
        pageReference = new JetQualifyReference(this, "pageReference");
        pageBreak = new JetBoolean(this, "pageBreak", true);
        resetPageNum = new JetBoolean(this, "resetPageNum", false);
    }

    public JetRptPagePanel getPagePanel() {
         // The cast throws ClassCastException if the reference holds another type; a null object
         // comes back as null.
         return (JetRptPagePanel)pageReference.getObject();
    }

    public void setPagePanel(JetRptPagePanel pageObj) {
         pageReference.setObject(pageObj);
    }

    public String getInstancePrefix() {
        return "PageStart";
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }
}
