/*
 * Resolves page-related facts about report objects: which page panel an object belongs to, whether
 * it lies inside a page, which page panels a report has, and which data container and data set a
 * page uses. Page membership is found by walking from an object up through its parents. At each
 * level the walk scans the object's earlier siblings backwards for the nearest page-start or
 * page-end marker. Data lookups go through the data-container logic from ObjectLogicFactory, and
 * the marker classes are loaded on first use and cached in two static fields shared by both walks.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * This is the class which defines some common operations of JetRptPagePanel Object.
 */
public class PageLogicImpl implements PageLogic {

    /**
     *  Return the dataSet which the JetRptPagePanel used
     *
     * @param panel
     * @return DataSet
     */
    public DataSet getDataSetOfPage (JetRptPagePanel panel) {
        // The true flag is passed straight on to getDataContainer; when no container is found the
        // result stays null.
        JetRptDataContainer dc = getDataContainer (panel, true);
        DataSet result = null;
        if (dc != null) {
            result = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet (dc);
        }
        return result;
    }
    /**
     *
     * Return JetRptDataContainer in panel
     */
    public JetRptDataContainer getDataContainer (JetRptPagePanel panel, boolean ne) {
        // Section page panels are resolved by the data-container logic from the panel itself;
        // other panels are resolved through their page marker.
        if (panel instanceof JetRptSectionPagePanel) {
            return ObjectLogicFactory.getDataContainerLogic().getDataContainer (panel, ne);
        }

        Vector childs = panel.getRefObjects();
        if (childs == null) return null;

        JetRptDataContainer result = null;
        JetRptObject container=null;

        int count = childs.size();
        // Only the first page-start or page-end among the referenced objects is used, whichever
        // comes first in the vector.
        for (int i=0; i<count; i++) {
            Object obj = childs.get(i);
            if (obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
                container = (JetRptObject)obj;
                break;
            }
        }
        if (container != null)
            result = ObjectLogicFactory.getDataContainerLogic().getDataContainer(container, ne);
        return result;
    }

    /**
     *
     * Return the (section)page which contained in report
     */
    public Vector getPagePanels(JetRptReport report)
    {
        Vector result = new Vector();

        Vector children = report.getChildren();
        JetRptReportBody body = null;
        JetRptSectionObject section = null;
        for (int i=0; i<children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptPagePanel)
                result.add(obj);
            if (obj instanceof JetRptReportBody)
                body = (JetRptReportBody)obj;
        }

        // Fallback when the report has no direct page panels: only the page of the first section
        // object in the body is added, so the result holds at most one panel here.
        if (result.size() == 0) {
            children = body.getChildren();
            for (int i=0; i<children.size(); i++) {
                if (children.elementAt(i) instanceof JetRptSectionObject) {
                    section = (JetRptSectionObject)children.elementAt(i);
                    break;
                }
            }
            if (section != null) {
                result.add(section.getPage());
            }

        }

        return result;
    }

    /**
     * Return true if current object in page, otherwise return false
     * @param object
     */
    public boolean isContainedInPage(JetRptObject object) {

        if (object instanceof JetRptPageHeaderPanel || object instanceof JetRptPageFooterPanel)
            return true;

        // walk up the parents, looking for a preceding page start or page end marker

        JetRptObject par = (JetRptObject)object.getParent();
        // The walk stops at the report body, or as soon as the current object is a section object,
        // and both give false; each pass moves one level up, so the markers before each ancestor
        // are checked in turn.
        while (par != null && !(par instanceof JetRptReportBody)) {
            if (object instanceof JetRptSectionObject)
                break;

            if (par instanceof JetRptPageHeaderPanel || par instanceof JetRptPageFooterPanel)
                return true;

            Vector allChild = par.getChildren();

            int start = object.getIndexInChildren();
            for (int j=start-1; j>=0; j--) {
                JetRptObject child = (JetRptObject)allChild.get(j);
                // The nearest marker before the current object decides: a page end gives false, a
                // page start gives true; endsWith also accepts a class whose name merely ends with
                // the marker's full name.
                if (child.getClass().getName().endsWith((pageEndClass==null? pageEndClass= loadClass("jet.report.JetRptPageEnd") : pageEndClass).getName()))
                    return false;
                if (child.getClass().getName().endsWith((pageStartClass==null? pageStartClass = loadClass("jet.report.JetRptPageStart"):pageStartClass).getName()))
                    return true;
            }

            object = par;
            par = (JetRptObject)par.getParent();
        }

        return false;

    }

    /**
     * Null until the first class-name comparison assigns it through loadClass.
     */
    static Class pageStartClass = null;
    static Class pageEndClass = null;

    /**
     *
     * Return the (section)page which contained the object
     * @param object
     */
    public JetRptPagePanel getPage(JetRptObject object) {

        JetRptSectionPagePanel sectionPanel = null;
        JetRptObject par = (JetRptObject)object.getParent();
        JetRptObject lastObject = object;

        while (par != null) {
            // At the report body level the body's children are scanned front to back: each section
            // object overwrites the remembered section page, and the first page-start found
            // returns its panel at once.
            if (lastObject instanceof JetRptReportBody) {
                Vector allChild = ((JetRptReportBody)lastObject).getChildren();
                JetRptSectionObject beSect = null;
                for (int i=0; i<allChild.size(); i++) {
                    if (allChild.elementAt(i) instanceof JetRptSectionObject) {
                        beSect = (JetRptSectionObject) allChild.elementAt(i);
                        sectionPanel = beSect.getPage();
                    }
                    else if (allChild.elementAt(i) instanceof JetRptPageStart) {
                        return ((JetRptPageStart)allChild.elementAt(i)).getPagePanel();
                    }
                }
            }

            Vector allChild = par.getChildren();
            int start = lastObject.getIndexInChildren();
            // A page end means the object lies outside any page and gives null; a plain page panel
            // is returned, while a section page panel is only remembered and the search goes on.
            // Example: siblings [PageStart(A), X, object] with A a plain panel return A, and
            // [PageEnd, object] return null.
            for (int j=start-1; j>=0; j--) {
                JetRptObject child = (JetRptObject)allChild.get(j);
                if (child.getClass().getName().endsWith((pageEndClass==null? pageEndClass= loadClass("jet.report.JetRptPageEnd") : pageEndClass).getName()))
                    return null;
                if (child.getClass().getName().endsWith((pageStartClass==null? pageStartClass = loadClass("jet.report.JetRptPageStart"):pageStartClass).getName())) {
                    JetRptPagePanel panel = ((JetRptPageStart)child).getPagePanel();
                    if (panel instanceof JetRptSectionPagePanel)
                        sectionPanel =(JetRptSectionPagePanel)panel;
                    else
                        return panel;
                }
            }

            lastObject = par;
            par = (JetRptObject)par.getParent();
        }
        // Either the last section page remembered or null if the walk reached the top without one.
        return sectionPanel;

    }

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class loadClass(String className) throws NoClassDefFoundError {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An Error needs no catch clause, so the lazy loads inside the comparisons compile
            // without checked-exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
