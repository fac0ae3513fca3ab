/*
 * Report page header panel: the constructors set an object type and a mode, and make sure the page
 * header style template is the default and heads the style list. A static table groups the
 * editable property names, and getPropGrpsDesc hands it out only after setEditable has run.
 * setEditable also locks the width on every class except the section page header, which is looked
 * up once by name and then cached.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptPageHeaderPanel extends JetRptHeaderPanel {
    private short mode;
    
    /**
     * Maps a group name to a vector of property names; it is built once and shared by every
     * instance, so anything a caller changes in it shows up for all panels.
     */
    private static final HashVector propGroups = new HashVector(5);
    /**
     * Filled on the first setEditable call through classForName and reused on later calls.
     */
    static Class sectionPageHeaderClass;
    static {
        Vector v = null;
        String propGroupName = null;
        propGroupName = "Geometry";
        v = new Vector(2);
        v.add("Width");
        v.add("Height");
        propGroups.put(propGroupName, v);

        propGroupName = "Color";
        v = new Vector(1);
        v.add("Background");
        propGroups.put(propGroupName, v);


        propGroupName = "CSS";
        v = new Vector(2);
        v.add("Style");
        v.add("class");
        propGroups.put(propGroupName, v);


        propGroupName = "Others";
        v = new Vector(11);
        v.add("ExportToDHTML");
        v.add("Invisible");
        v.add("Suppressed");
        v.add("SuppressedIfNoRecords");
        v.add("RecordLocation");
        v.add("ExportToCSV");
        v.add("ExportToXLS");
        v.add("Underlay");
        v.add("SuppressBlankSection");
        v.add("ShowBottomLine");
        propGroups.put(propGroupName, v);
        
        propGroupName = "Border";
        v = new Vector(6);
        v.add("BorderWidth");
        v.add("TopLine");
        v.add("BottomLine");
        v.add("LeftLine");
        v.add("RightLine");        
        v.add("BorderColor");
        propGroups.put(propGroupName, v);
        
        propGroupName = "Accessibility";
        v = new Vector(3);
        v.add("ExternalCSSClassValue");
        v.add("ExternalID");
        v.add("ExternalStyle");
        v.add("Lang");
        propGroups.put(propGroupName,v);        
    }

    public JetRptPageHeaderPanel() {
        super();
        this.setObjectType(514);
        mode = 1;
        style.setDefault(JRObjectTemplate.PAGEHEADERPANEL_STL);
        // The template is inserted at index 0 only when it is missing, so it is never added twice
        // and an existing list keeps its other entries after it.
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
            style.setList(v);
        } else if (!style.getList().contains(JRObjectTemplate.PAGEHEADERPANEL_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.PAGEHEADERPANEL_STL, 0);
        }
    }

    public JetRptPageHeaderPanel(int objType) {
        // Takes the object type from the caller and sets mode 2; the implicit super() call still
        // runs first.
        this.setObjectType(objType);
        mode = 2;
        style.setDefault(JRObjectTemplate.PAGEHEADERPANEL_STL);
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
            style.setList(v);
        } else if (!style.getList().contains(JRObjectTemplate.PAGEHEADERPANEL_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.PAGEHEADERPANEL_STL, 0);
        }
    }

    public void setEditable() {
        super.setEditable();
        // only the section page header itself may change its width
        if (this.getClass() != (sectionPageHeaderClass == null? sectionPageHeaderClass = classForName("jet.report.JetRptSectionPageHeader") : sectionPageHeaderClass)) {
            width.setEditFlag(0);
        }

        if (mode == 1) {
        }
    }

    public String getInstancePrefix() {
        return "PageHeaderPanel";
    }

    public String getPrefix() {
        return JResource.getMessage("PageHeaderPanel");
    }

    public HashVector getPropGrpsDesc() {
        if (bEditable)
            return propGroups;
        else
            return null;
    }
    
    static Class classForName(String className) {
      try {
        return java.lang.Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
        // A missing class surfaces as NoClassDefFoundError, an unchecked Error, so setEditable
        // needs no throws clause.
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }
}
