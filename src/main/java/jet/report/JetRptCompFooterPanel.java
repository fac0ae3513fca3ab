/*
 * Footer panel of a data object: a footer panel with object type 0x0204 and the data-object footer
 * style as default. Its instance prefix is a fixed name, while the display prefix is a localized
 * message. The property groups match those of the detail panel name for name and are returned only
 * in edit mode, null otherwise.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompFooterPanel extends JetRptFooterPanel {

        public JetRptCompFooterPanel(){
        super(true);
        setObjectType(0x0204);

        // The default style is added to the style list, which is created when absent; an existing
        // list gets it at index 0 only if it is not already listed.
        style.setDefault(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
        if(style.getList()==null){
          java.util.Vector view = new java.util.Vector();
          view.add(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
          style.setList(view);
        }
        else if(!style.getList().contains(JRObjectTemplate.DATAOBJFOOTERPANEL_STL))
          style.getList().insertElementAt(JRObjectTemplate.DATAOBJFOOTERPANEL_STL, 0);

    }

	/**
	 * getInstancePrefix
	 * 
	 * @return String
	 */
	public String getInstancePrefix() {
		return "DataObjectFooterPanel";
	}
	public String getPrefix(){
        return JResource.getMessage("DataObjectFooterPanel");
	}

    /**
     * One static map built once and returned to every editable instance, so a change to it would
     * show for all footers.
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

    /**
     * Outside edit mode no groups are offered and null is returned.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            return propertyGroups;
        }
        return null;
    }
}
