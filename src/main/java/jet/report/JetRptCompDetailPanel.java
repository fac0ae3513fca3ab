/*
 * Detail panel of a data object: a section with object type 0x0207, a default height of 60 passed
 * through convertSize, and the detail-panel style as default. setEditable repeats the height setup
 * after the superclass's edit setup, writing the same value into both the height property and the
 * iNHeight field. Its property-panel groups are fixed, shared by all instances, and returned only
 * in edit mode.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompDetailPanel extends JetRptSection {

    public JetRptCompDetailPanel() {
        super(true);
        setObjectType(0x0207);

        iNHeight = super.convertSize(60);
        style.setDefault(JRObjectTemplate.DETAILPANEL_STL);
        // Without a style list one is made holding only the default; otherwise the default is
        // inserted at the front unless it is already present, so it is always offered.
        if (style.getList() == null) {
            java.util.Vector view = new java.util.Vector();
            view.add(JRObjectTemplate.DETAILPANEL_STL);
            style.setList(view);
        } else if (!style.getList().contains(JRObjectTemplate.DETAILPANEL_STL))
            style.getList().insertElementAt(JRObjectTemplate.DETAILPANEL_STL, 0);
    }

    public void setEditable() {
        super.setEditable();

        // Property and field are set together so they hold the same converted value after the
        // superclass setup.
        height.setUnitValue(super.convertSize(60));
        iNHeight = super.convertSize(60);

    }

    public String getInstancePrefix() {
        return "DataObjectDetailPanel";
    }
	public String getPrefix(){
        return JResource.getMessage("DetailPanel");
	}

    /**
     * Built once and returned to every editable detail panel, so a change to it would show in all
     * of them.
     */
    private static final HashVector propertyGroups = new HashVector(5);
    static {
        String str = null;
        Vector views = null;
        str = "Geometry";
        views = new Vector(2);
        views.add("Width");
        views.add("Height");
        propertyGroups.put(str, views);
        str = "Color";
        views = new Vector(1);
        views.add("Background");
        propertyGroups.put(str, views);
        str = "CSS";
        views = new Vector(3);
        views.add("Style");
        views.add("class");
        views.add("ExternalCSSClassValue");
        propertyGroups.put(str, views);
        str = "Others";
        views = new Vector(11);
        views.add("position");
        views.add("ExportToDHTML");
        views.add("Invisible");
        views.add("Suppressed");
        views.add("SuppressedIfNoRecords");
        views.add("RecordLocation");
        views.add("ExportToCSV");
        views.add("ExportToXLS");
        views.add("MergeToNextPanel");
        views.add("Label");
        views.add("ShowBottomLine");
        propertyGroups.put(str, views);
        str = "Border";
        views = new Vector(6);
        views.add("BorderWidth");
        views.add("TopLine");
        views.add("BottomLine");
        views.add("LeftLine");
        views.add("RightLine");
        views.add("BorderColor");
        propertyGroups.put(str, views);
    }

    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            return propertyGroups;
        }
        return null;
    }
}
