/*
 * Crosstab header label field that adds a numeric Index property, starts with empty text and has
 * its text cleared to null once setEditable() runs. Its index map extends the superclass map by
 * one entry. Its property groups put Text first in TextFormat and are exposed only while the field
 * is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.util.HashVector;

public class JetRptCTHdLabelField extends JetRptCTHdTextField {

    public JetNumber index;

    {
        // Runs before any constructor body, so index exists and sNText is empty even on instances
        // that are never made editable.
        initIndexField();
        sNText = "";
        iSuppAggEdFlag = 1;
    }

    /**
     * The text property is cleared after the inherited setup, so a label made editable starts with
     * no text.
     */
    public void setEditable() {
        super.setEditable();
        clearText();
    }

    public String getInstancePrefix() {
        return "CTLabelField";
    }

    public String getPrefix() {
        return JResource.getMessage("CTLabelField");
    }


    /**
     * Debug text listing position, size, depth and index on labeled lines.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n***********(x=")
                .append(this.x).append(",y=")
                .append(this.y).append(",w=")
                .append(this.width).append(",h=")
                .append(this.height).append(",\n***********depth=")
                .append(this.depth)
                .append(",index=")
                .append(this.index).append(" )");
        return sb.toString();
    }



    private static HashMap indexMapCache = null;

    /**
     * Adds Index numbered with the superclass map's size, e.g. 30 superclass entries give Index
     * 30. The map is cached statically, so every instance shares the one built on the first call.
     */
    @Override
    public HashMap getIndecialMap() {
        if (indexMapCache != null)
            return indexMapCache;
        indexMapCache = new HashMap();
        HashMap superMap = super.getIndecialMap();
        indexMapCache.putAll(superMap);
        int size = superMap.size();
        indexMapCache.put("Index", new Integer(size++));
        return indexMapCache;
    }


    /**
     * Index gets edit flag 0 and is locked so that neither other properties nor BL can change it.
     */
    private void initIndexField() {
        index = new JetNumber(this, "Index");
        index.setEditFlag(0);
        index.setCanChangeByOthers(false);
        index.setCanChangeByBL(false);
    }


    /**
     * Sets the property to null, unlike the initializer, which sets the plain sNText to the empty
     * string.
     */
    private void clearText() {
        text.set((String) null);
    }

    private static final HashVector propGroupsDesc = new HashVector(7);

    static {
        // Property names grouped by category for the editor. Others adds Invisible, Sortable,
        // Filterable and BindColumn, while Index itself appears in no group.
        HashVector hv = propGroupsDesc;

        String group = "TextFormat";
        Vector v = new Vector(12);

        v.add("Text");

        v.add("FontFace");
        v.add("FontSize");
        v.add("Bold");
        v.add("Italic");
        v.add("StrikeOut");
        v.add("Underline");
        v.add("MaxWidth");
        v.add("WordWrap");
        v.add("TransWhileToHtml");
        v.add("VerticalAlignment");
        v.add("HorizontalAlignment");
        hv.put(group, v);

        group = "Color";
        v = new Vector(2);
        v.add("Background");
        v.add("Foreground");
        hv.put(group, v);

        group = "CSS";
        v = new Vector(3);
        v.add("Style");
        v.add("id");
        v.add("class");
        hv.put(group, v);

        group = "Padding";
        v = new Vector(4);
        v.add("padding-top");
        v.add("padding-bottom");
        v.add("padding-left");
        v.add("padding-right");
        hv.put(group, v);


        group = "Border";
        v = new Vector(8);
        v.add("BorderWidth");
        v.add("TopLine");
        v.add("BottomLine");
        v.add("LeftLine");
        v.add("RightLine");
        v.add("Shadow");
        v.add("BorderColor");
        v.add("ShadowColor");
        hv.put(group, v);


        group = "Pattern";
        v = new Vector(2);
        v.add("PatternColor");
        v.add("PatternStyle");
        hv.put(group, v);

        group = "Others";
        v = new Vector(19);
        v.add("ExportToDHTML");
        v.add("Invisible");
        v.add("Suppressed");
        v.add("SuppressedIfNoRecords");
        v.add("RecordLocation");
        v.add("ExportToCSV");
        v.add("ExportToXLS");
        v.add("Link");
        v.add("EnableHyperlinkOnPDF");
        v.add("EnableHyperlinkOnExcel");
        v.add("EnableHyperlinkOnHTML");
        v.add("TransferStyle");
        v.add("GotoDetail");
        v.add("DetailTargetFrame");
        v.add("FilterOptions");
        v.add("Sortable");
        v.add("Filterable");
        v.add("BindColumn");
        v.add("ExportToPDF");
        hv.put(group, v);

        group = "Accessibility";
        v = new Vector(14);
        v.add("ExternalCSSClassValue");
        v.add("ExternalID");
        v.add("ExternalStyle");
        v.add("ExternalAccessKey");
        v.add("ExternalDir");
        v.add("ExternalTabIndex");
        v.add("ExternalTitle");
        v.add("LongDesc");
        v.add("Lang");
        v.add("HrefLang");
        v.add("Abbr");
        v.add("Axis");
        v.add("Headers");
        v.add("Scope");
        hv.put(group, v);
    }

    /**
     * Returns null unless the field is editable.
     */
    public HashVector getPropGrpsDesc() {
        return (bEditable) ? propGroupsDesc : null;
    }
}
