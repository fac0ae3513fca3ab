package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBLColumnable;
import jet.controls.JetColor;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.css.CSSHandler;
import jet.css.CSSLibraryTool;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.export.style.StyleLoader;
import jet.naming.ClassType;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUStyleGroup;
import jet.util.JStringToolKit;
import jet.util.NLSBundleInfo;
import jet.util.TreeIterater;

import org.w3c.dom.css.CSSStyleSheet;

class ViewLogicImpl extends ContainerLogicImpl implements ViewLogic {

    public JetProperty setProperty(JetRptObject obj, JetProperty prop) {
        JetRptReport report = findReport(obj);
        if (report == null) return prop;
        if (obj instanceof JRObjectTemplate) {
            JRObjectTemplate temp = (JRObjectTemplate) obj;
            RptMode mode = (RptMode) temp.refMode.getObject();
            if (mode != null) {
                if (prop.getName().equals("renderType")) {
                    ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, (Integer) prop.getValue());
                    return prop;
                }
                RptRenderer rnd = mode.getCurrentRender();
                if (rnd != null && rnd.getRenderPropertyByName(prop.getName()) != null) {
                    rnd.setRenderValueByProperty(prop.getName(), prop.getValue(), prop.isChangeByOther());
                    return prop;
                }
            }
        }
        if (isExcludedProperty(prop)) {
            JetProperty property = (JetProperty)obj.getProperties().get(prop.getName());
            property.setObject(prop.getValue());
            return prop;
        }

        JetRptView view = report.getCurrentViewObject();
        if (prop.getName().equals(report.pageMode.getName())) {
            view.setPageMode(((JetEnumeration)prop).getCurKey());
            return prop;
        }
        JetRptViewComponent comp = findViewComponent(view, obj);
        if (comp == null) {
            comp = new JetRptViewComponent();
            comp.setEditable();
            view.add(comp);
            comp.getInstName();
            comp.refObject.setReference(obj);
            comp.appendPropertyMapping(prop.getName(), prop.toUnitString());
        } else {
            updatePropertyMapping(comp, prop);
        }
        return prop;
    }

    /**
     * Whether the property is set directly on the object instead of being recorded in the view.
     */
    private boolean isExcludedProperty(JetProperty prop) {
        if (    prop instanceof JetColumnable ||
                prop instanceof JetBLColumnable ||
                prop.isChangeByOther() ||
                 prop instanceof JetReference ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1901)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1902)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1474)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1475)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1473)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1476)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(1477)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(630)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(629)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(899)) ||
             prop.getName().equals(PropertyNameConstant.getNameByID(894)) ||
             isCrossTabFormatProperty(prop)) {
            return true;
        }
        return false;
    }

    private boolean isCrossTabFormatProperty(JetProperty prop) {
        JetObject obj = prop.getParent();
        String propName = prop.getName();
        if ((obj instanceof JetRptCTAggField) &&
                (propName.equals(PropertyNameConstant.getNameByID(1827)) ||
                    propName.equals(PropertyNameConstant.getNameByID(1850)) ||
                    propName.equals(PropertyNameConstant.getNameByID(1078)))) {
            return true;
        }
        if (((obj instanceof JetRptCTHdDBField) ||
             (obj instanceof JetRptCTHdTextField) || (obj instanceof JetRptCTHdLabelField)) &&
                (propName.equals(PropertyNameConstant.getNameByID(628)) ||
                    propName.equals(PropertyNameConstant.getNameByID(1098)) ||
                    propName.equals(PropertyNameConstant.getNameByID(1565)))) {
            return true;
        }
        if ((obj instanceof JetRptCTAggSpecialField) &&
                (propName.equals(PropertyNameConstant.getNameByID(814)) ||
                    propName.equals(PropertyNameConstant.getNameByID(542)) ||
                    propName.equals(PropertyNameConstant.getNameByID(1439)) ||
                     propName.equals(PropertyNameConstant.getNameByID(1440))))
        {
            return true;
        }
        return false;
    }

    public JetProperty setProperty(JetRptObject obj, JetProperty prop, String propUnitStr) {
        //1. change jet property
        //2. modify ViewComponent ObjectRef ClassName PropertyName NewValue OldValue
        //1.if instance isn't exist then create
        //2.setProperty
        JetRptReport report = findReport(obj);
        if (report == null) return prop;
        if (obj instanceof JRObjectTemplate) {
            JRObjectTemplate temp = (JRObjectTemplate) obj;
            RptMode mode = (RptMode) temp.refMode.getObject();
            if (mode != null) {
                if (prop.getName().equals("renderType")) {
                    ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, (Integer) prop.getValue());
                    return prop;
                }
                RptRenderer rnd = mode.getCurrentRender();
                if (rnd != null && rnd.getRenderPropertyByName(prop.getName()) != null) {
                    rnd.setRenderValueByProperty(prop.getName(), prop.getValue(), prop.isChangeByOther());
                    return prop;
                }
            }
        }
        if (prop instanceof JetColumnable || (prop instanceof JetBLColumnable) || prop.isChangeByOther() || prop instanceof JetReference ||
        (obj instanceof JetRptDataContainer && (prop.getName().equals(((JetRptDataContainer) obj).dataInherit.getName()) ||
                prop.getName().equals(((JetRptDataContainer) obj).dataSet.getName())))) {
            JetProperty property = (JetProperty)obj.getProperties().get(prop.getName());
            property.setObject(prop.getValue());
            return prop;
        }

        JetRptView view = report.getCurrentViewObject();
        if (prop.getName().equals(report.pageMode.getName())) {
            view.setPageMode(((JetEnumeration)prop).getCurKey());
            return prop;
        }
        JetRptViewComponent comp = findViewComponent(view, obj);
        if (comp == null) {
            comp = new JetRptViewComponent();
            comp.setEditable();
            view.add(comp);
            comp.getInstName();
            comp.refObject.setReference(obj);
            comp.appendPropertyMapping(prop.getName(), prop.toUnitString());
            comp.addPropertyMappingValue(prop.getName(), propUnitStr);
        } else {
            updatePropertyMappingWithValue(comp, prop, propUnitStr);
        }
        return prop;
    }

    private JetRptViewComponent findViewComponent(JetRptView view, JetRptObject obj) {
        Vector children = view.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            JetRptViewComponent comp = (JetRptViewComponent)children.elementAt(i);
            Object o1 = comp.refObject.getObject();
            if (o1 != null && o1.equals(obj)) {
                return comp;
            } else if (o1 == null || ((JetRptObject)o1).getParent() == null) {
                children.remove(comp);
            }
        }
        return null;
    }

    public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject thisObj, JetProperty defaultVal) {
        String vcName = thisObj.getViewComponentName();
        JetRptObject cloneObj = (JetRptObject) findReport(view).nameToObject(thisObj.getInstName());
        Object obj = cloneObj.getProperties().get(defaultVal.getName());
        if (obj == null) return null;
        if (vcName == null || vcName.trim().equals("")) {
            JetRptViewComponent comp = new JetRptViewComponent();
            comp.setEditable();
            view.add(comp);
            comp.getInstName();
            comp.refObject.setReference(cloneObj);
            JetProperty prop = (JetProperty)obj;
            comp.appendPropertyMapping(defaultVal.getName(), prop.toUnitString());
        } else {
            JetRptViewComponent comp = (JetRptViewComponent)view.nameToObject(vcName);
            updatePropertyMapping(comp, (JetProperty)obj);
        }
        return defaultVal;
    }

    public JetRptView changeStyle(JetRptView view, String styleName) {
        view.setCSS(styleName);
        return view;
    }

    private void removePropertyMapping(JetRptViewComponent comp, JetProperty prop) {
        Map map = comp.propComp.getMappingHash();
        if (map.containsKey(prop.getName())) {
            List list = (List) map.get(prop.getName());
            if (list.size() > 1 && list.get(1) != null) {
                list.remove(0);
                list.add(0, "");
            } else {
                map.remove(prop.getName());
            }
        }
    }

    private void updatePropertyMapping(JetRptViewComponent comp, JetProperty prop) {
        Map map = comp.propComp.getMappingHash();
        if (map.containsKey(prop.getName())) {
            List list = (List) map.get(prop.getName());
            list.remove(0);
            list.add(0, prop.toUnitString());
        } else {
            comp.appendPropertyMapping(prop.getName(), prop.toUnitString());
        }
    }

    private void updatePropertyMappingWithValue(JetRptViewComponent component, JetProperty prop, String propUnitStr) {
        Map map = component.propComp.getMappingHash();
        if (map.containsKey(prop.getName())) {
            List list = (List) map.get(prop.getName());
            list.remove(0);
            list.add(0, prop.toUnitString());
            if (list.size() <= 1 && propUnitStr != null) list.add(propUnitStr);
        } else {
            component.appendPropertyMapping(prop.getName(), prop.toUnitString());
            component.addPropertyMappingValue(prop.getName(), propUnitStr);
        }
    }

    private JetRptReport findReport(JetRptObject obj) {
        JetRptObject o = obj;
        while (o != null) {
            if (o instanceof JetRptReport) return (JetRptReport)o;
            o = (JetRptObject) o.getParent();
        }
        return null;
    }

    public JetRptObject getApplyStyleObject(JetRptObject obj) {
        JetRptObject o = obj;
        while (o != null) {
            if (isApplyStyleObject(o)) return o;
            o = (JetRptObject)o.getParent();
        }
        return null;
    }

    public Vector getApplyStyleObject(JetRptObject obj, boolean all) {
        Vector list = new Vector();
        if (all) {
            TreeIterater iter = new TreeIterater(obj, false);
            Object o = null;
            while ((o = iter.next()) != null) {
                if (!(o instanceof JetRptObject)) continue;
                if (isApplyStyleObject((JetRptObject)o)) list.add(o);
            }
        } else {
            if (isApplyStyleObject(obj)) list.add(obj);
        }
        return list;
    }

    public boolean isApplyStyleObject(JetRptObject obj) {
        return (obj instanceof JetRptReport) || (obj instanceof JetRptCTCrossTab) ||
                (obj instanceof JetRptNewTable) || (obj instanceof JetRptSectionObject) ||
                (obj instanceof JetRptChartPlatform);
    }

    /**
     * get originalObject from the view.
     * @param view View
     * @param obj JetRptObject
     * @return JetRptObject
     */
    public JetRptObject getOriginalObject(JetRptView view, JetRptObject obj) {
        return (JetRptObject) view.nameToObject(obj.getInstName());
    }

    /**
     * refresh existing Object.
     * @param existingObj JetRptObject
     * @param orgObj JetRptObject
     */
    public void refreshObject(JetRptObject existingObj, JetRptObject orgObj) {
        if (!existingObj.getInstName().equals(orgObj.getInstName())) return;
        copyViewProperties(existingObj, orgObj);
        Vector subObj = existingObj.getChildren();
        Vector currSubObj = orgObj.getChildren();
        for (int i = 0; i < subObj.size(); i++) {
            JetRptObject tempOfSubObj = (JetRptObject) subObj.elementAt(i);
            JetRptObject duplicatedOfSubObj = (JetRptObject) tempOfSubObj.deepDupWithName();
            JetRptObject destOfSubObj = (JetRptObject) orgObj.nameToObject(tempOfSubObj.getInstName());
            if (destOfSubObj == null) { basicComponentLogic.add((JetContainable) orgObj, duplicatedOfSubObj);
            } else {
                int pos = currSubObj.indexOf(destOfSubObj);
                basicComponentLogic.add((JetContainable) orgObj, duplicatedOfSubObj, pos);
                basicComponentLogic.remove(destOfSubObj);
            }
        }
    }

    private void copyViewProperties(JetRptObject existingObj, JetRptObject orgObj) {
        Vector allViewComponent = ((JetRptReportSet) JetObject.getRoot(existingObj)).getCurReport().getCurrentViewObject().getChildren();
        Hashtable existingProp = new Hashtable();
        for (int i = 0; i < allViewComponent.size(); i++) {
            JetRptViewComponent component = (JetRptViewComponent) allViewComponent.elementAt(i);
            JetRptObject object = (JetRptObject) component.refObject.getValue();
            if (object != null && object.equals(existingObj)) {
                Hashtable objProp = object.getProperties();
                Iterator iter = component.propComp.getMappingHash().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry prop = (Map.Entry) iter.next();
                    String propName = (String) prop.getKey();
                    if (propName.equals("id") || propName.equals("class")) {
                        if (objProp.containsKey(propName)) {
                            JetProperty property = (JetProperty) objProp.get(propName);
                            property.setUnitValue(((String)((List) prop.getValue()).get(0)));
                        }
                    } else {
                        existingProp.put(propName, prop);
                    }
                }
                break;
            }
        }
        Hashtable objProp = orgObj.getProperties();
        Enumeration st = existingProp.keys();
        while (st.hasMoreElements()) {
            String propName = (String) st.nextElement();
            JetProperty property = (JetProperty)objProp.get(propName);
            Map.Entry prop = (Map.Entry) existingProp.get(propName);
            if(property != null){
              property.setUnitValue((String)((List) prop.getValue()).get(0));
            }
        }
    }

    CssStyleSheetManager styleSheetManager = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();

    /**
     * Get those properties' value and name which will be changed came from style-file.
     * @param refer JetRptObject
     * @param cssPath String
     * @return Hashtable
     * @throws JCSSException
     */
    public Hashtable getModifingProperty(JetRptObject refer, String cssPath, boolean isRoot, boolean saveShorthand) throws JCSSException {
        if (cssPath == null || cssPath.trim().length() == 0 || cssPath.endsWith("None*.css")) {
            return new Hashtable();
        }
        Hashtable properties = null;
        if (isRoot) {
            URL cssUrl = null;
            try {
                cssUrl = new URL(cssPath);
            } catch (MalformedURLException e) {
                throw new JCSSException(210504, new String[]{cssPath}, null);
            }
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(cssUrl.openStream());
            } catch (IOException e) {
                throw new JCSSException(210503, new String[]{cssPath}, null);
            }
            properties = styleSheetManager.getDeclarationModifyedFromStyleSheet(reader, refer, saveShorthand);
        } else {
            if (cssPath != null) {
                properties = styleSheetManager.getDeclarationModifyedFromStyleSheet(cssPath, refer, saveShorthand);
            } else {
                throw new JCSSException(210501, new String[]{cssPath}, null);
            }
        }
        return properties;
    }

    /**
     *
     * @param refer JetRptObject
     * @param reader Reader
     * @param ifParse boolean
     * @return Hashtable
     * @throws JCSSException
     */
    public Hashtable getModifingProperty(JetRptObject refer, Reader reader, boolean ifParse) throws JCSSException {
        Hashtable properties = styleSheetManager.getDeclarationModifyedFromStyleSheet(reader, refer, ifParse);
        return properties;
    }

    public Hashtable getModifingProperty(JetRptObject refer, CSSStyleSheet sheet, boolean saveShorthand) {
        if (sheet == null) return new Hashtable(0);
        Hashtable properties = styleSheetManager.getDeclarationModifyedFromStyleSheet(sheet, refer, saveShorthand);
        return properties;
    }

    public void applyStyle(Reader reader, JetRptObject refer, boolean overwrite) {
        if (reader == null || refer == null) return;
        CSSHandler handler = styleSheetManager.getHandlerOfReader(reader);
        if (handler != null) {
            handler.applyCSS(refer, overwrite);
        }
    }

    public String getCSSFileName(JetRptObject obj) {
        if (obj == null) return null;
        JetRptObject tmp = getApplyStyleObject(obj);
        if (tmp instanceof JetRptReport) {
            return ((JetRptReport) tmp).getCurrentViewObject().getCSSFileName();
        } else if (tmp instanceof JetRptCTCrossTab) {
            if (((JetRptCTCrossTab) tmp).styleInherit.get()) {
                return getCSSFileName((JetRptObject) tmp.getParent());
            } else return ((JetRptCTCrossTab) tmp).styleFile.get();
        } else if (tmp instanceof JetRptNewTable) {
            if (((JetRptNewTable) tmp).styleInherit.get()) {
                return getCSSFileName((JetRptObject) tmp.getParent());
            } else return ((JetRptNewTable) tmp).styleFile.get();
        } else if (tmp instanceof JetRptSectionObject) {
            if (((JetRptSectionObject) tmp).styleInherit.get()) {
                return getCSSFileName((JetRptObject) tmp.getParent());
            } else return ((JetRptSectionObject) tmp).styleFile.get();
        } else if (tmp instanceof JetRptChartPlatform) {
            if (((JetRptChartPlatform) tmp).styleInherit.get()) {
                return getCSSFileName((JetRptObject) tmp.getParent());
            } else return ((JetRptChartPlatform) tmp).styleName.get();
        }
        return null;
    }

    public Vector getStyleNameList(JetRptObject obj) {
        JetRptObject tmp = getApplyStyleObject(obj);
        if (tmp == null) return new Vector();

        if (tmp instanceof JetRptReport) return ((JetRptReport) tmp).getCurrentViewObject().styleList.get();
        else if (tmp instanceof JetRptCTCrossTab) {
            if (((JetRptCTCrossTab) tmp).styleInherit.get()) {
                return getStyleNameList((JetRptObject) tmp.getParent());
            } else return ((JetRptCTCrossTab) tmp).styleList.get();
        } else if (tmp instanceof JetRptNewTable) {
            if (((JetRptNewTable) tmp).styleInherit.get()) {
                return getStyleNameList((JetRptObject) tmp.getParent());
            } else return ((JetRptNewTable) tmp).styleList.get();
        } else if (tmp instanceof JetRptSectionObject) {
            if (((JetRptSectionObject) tmp).styleInherit.get()) {
                return getStyleNameList((JetRptObject) tmp.getParent());
            } else return ((JetRptSectionObject) tmp).styleList.get();
        } else if (tmp instanceof JetRptChartPlatform) {
            if (((JetRptChartPlatform) tmp).styleInherit.get()) {
                return getStyleNameList((JetRptObject) tmp.getParent());
            } else return ((JetRptChartPlatform) tmp).styleList.get();
        }
        return getStyleNameList((JetRptObject) tmp.getParent());
    }

    public void setCSSFileName(JetRptObject obj, String fileName) {
        if (obj instanceof JetRptReport) {
            ((JetRptReport) obj).getCurrentViewObject().setCSS(fileName);
        } else if (obj instanceof JetRptCTCrossTab) {
            ((JetRptCTCrossTab) obj).styleFile.set(fileName);
        } else if (obj instanceof JetRptNewTable) {
            ((JetRptNewTable) obj).styleFile.set(fileName);
        } else if (obj instanceof JetRptSectionObject) {
            ((JetRptSectionObject) obj).styleFile.set(fileName);
        } else if (obj instanceof JetRptChartPlatform) {
            ((JetRptChartPlatform) obj).styleName.set(fileName);
        }
    }

    private void addStyleName(JetRptObject obj, String fileName) {
        if (obj instanceof JetRptReport) {
            ((JetRptReport) obj).getCurrentViewObject().styleList.add(fileName);
        } else if (obj instanceof JetRptCTCrossTab) {
            ((JetRptCTCrossTab) obj).styleList.add(fileName);
        } else if (obj instanceof JetRptNewTable) {
            ((JetRptNewTable) obj).styleList.add(fileName);
        } else if (obj instanceof JetRptSectionObject) {
            ((JetRptSectionObject) obj).styleList.add(fileName);
        } else if (obj instanceof JetRptChartPlatform) {
            ((JetRptChartPlatform) obj).styleList.add(fileName);
        }
    }

    public void setStyleList(JetRptObject refer, Vector list) {
        if (refer == null || list == null) return;
        if (refer instanceof JetRptReport) {
            ((JetRptReport) refer).getCurrentViewObject().styleList.set(list);
        } else if (refer instanceof JetRptCTCrossTab) {
            ((JetRptCTCrossTab) refer).styleList.set(list);
        } else if (refer instanceof JetRptNewTable) {
            ((JetRptNewTable) refer).styleList.set(list);
        } else if (refer instanceof JetRptSectionObject) {
            ((JetRptSectionObject) refer).styleList.set(list);
        } else if (refer instanceof JetRptChartPlatform) {
            ((JetRptChartPlatform) refer).styleList.set(list);
        }
    }

    public boolean isStyleInherit(JetObject obj) {
        if (obj instanceof JetRptReport) {
            return false;
        } else if (obj instanceof JetRptCTCrossTab) {
            return ((JetRptCTCrossTab) obj).styleInherit.get();
        } else if (obj instanceof JetRptNewTable) {
            return ((JetRptNewTable) obj).styleInherit.get();
        } else if (obj instanceof JetRptSectionObject) {
            return ((JetRptSectionObject) obj).styleInherit.get();
        } else if (obj instanceof JetRptChartPlatform) {
            return ((JetRptChartPlatform) obj).styleInherit.get();
        }
        return true;
    }

    /**
     * Return a copy of report which applied the NLS setting.
     * @param report JetRptReport
     * @param locale Locale
     * @return JetRptReport
     */
    public JetRptReport getReportNLSView(JetRptReport report, Locale locale) {
        return getReportViewForNLSOrDynamicStyle(report, locale, null);
    }

    public boolean isNationalLanguageSupport(JetRptReport report) {
        return report.nationalLanguageSupport.get();
    }

    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, Locale locale, String styleName) {
        String reptName = report.getReportset().getFullFileName();
        boolean doProcess = canApplyNLS(report, reptName, locale);
        CSSHandler handler = getStyleHandler(report, styleName);
        if (!doProcess && handler == null) {
            mergeRenderProperty(report);
            JRLog.trace(6, "Don't clone report.");
            return report;
        }
        JetRptReport newReport = (JetRptReport)report.deepDupWithName();
        newReport.createNamingSystem();
        afterInitTree(newReport);
        changeRenderer(newReport, handler, false);
        applyViewCompProps(getViewCompProps(newReport, newReport.getCurViewName()));
        boolean isChangeRender = changeRenderer(newReport, handler, true);
        Hashtable properties = new Hashtable();
        if (doProcess) {
            try {
                JReportNLSSupport.doProcessNLS(newReport, reptName, locale, properties);
            } catch (IOException e) {
                JRLog.trace(5, e);
            }
        }
        if (!isChangeRender && properties.size() == 0) {
            JRLog.trace(6, "Don't clone report.");
            newReport.clearReport();
            newReport = report;
        } else {
            JRLog.trace(6, "Use clone report.Style name: " + styleName + "; NLS properties size : " + properties.size());
        }
        mergeRenderProperty(newReport);
        return newReport;
    }

    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String styleName, Properties fontMap, String encoding) {

        report.getReportset();
        boolean hasPropertiesFile = hasProperties(fontMap);
        CSSHandler handler = getStyleHandler(report, styleName);
        if (!hasPropertiesFile && handler == null) {
            mergeRenderProperty(report);
            JRLog.trace(6, "Don't clone report.");
            return report;
        }
        JetRptReport newReport = (JetRptReport)report.deepDupWithName();
        newReport.createNamingSystem();
        afterInitTree(newReport);

        changeRenderer(newReport, handler, false);
        applyViewCompProps(getViewCompProps(newReport, newReport.getCurViewName()));

        boolean isChangeRender = changeRenderer(newReport, handler, true);

        Hashtable properties = new Hashtable();
        if (hasPropertiesFile) {
            JReportNLSSupport.doProcessNLS(newReport, fontMap, encoding, properties);
        }

        if (!isChangeRender && properties.size() == 0) {
            JRLog.trace(6, "Don't clone report.");
            newReport.clearReport();
            newReport = report;
        } else {
            JRLog.trace(6, "Use clone report.Style name: " + styleName + "; NLS properties size : " + properties.size());
        }
        mergeRenderProperty(newReport);
        return newReport;
    }


    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String styleName, Properties fontMap, String encoding, Locale locale) {
        String reptName = report.getReportset().getFullFileName();
        boolean doProcess = needProcessNLS(report, reptName, locale, fontMap);
        CSSHandler handler = getStyleHandler(report, styleName);
        if (!doProcess && handler == null) {
            mergeRenderProperty(report);
            JRLog.trace(6, "Don't clone report.");
            return report;
        }
        JetRptReport newReport = (JetRptReport)report.deepDupWithName();
        newReport.createNamingSystem();
        afterInitTree(newReport);
        changeRenderer(newReport, handler, false);
        applyViewCompProps(getViewCompProps(newReport, newReport.getCurViewName()));
        boolean isChangeRender = changeRenderer(newReport, handler, true);
        Hashtable properties = new Hashtable();
        if (doProcess) {
            try {
                JReportNLSSupport.doProcessNLS(newReport, fontMap, encoding, reptName, locale, properties);
            } catch (IOException e) {
                JRLog.trace(5, e);
            }
        }
        if (!isChangeRender && properties.size() == 0) {
            JRLog.trace(6, "Don't clone report.");
            newReport.clearReport();
            newReport = report;
        } else {
            JRLog.trace(6, "Use clone report.Style name: " + styleName + "; NLS properties size : " + properties.size());
        }
        mergeRenderProperty(newReport);
        return newReport;
    }

    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String styleName, Properties fontMap, String encoding, Locale locale, NLSBundleInfo localBundle) {
        JetRptReportSet set = (report.getReportset());
        String reptName = set.getFullFileName();
        JetRptReport newReport = report;
        Hashtable properties = new Hashtable();
        boolean isChangeRender = false;

        if (localBundle != null) {
            newReport = duplicateReport(set, report);
            isChangeRender = applyStyleToReport(newReport, styleName);
            JReportNLSSupport.doProcessNLS(newReport, localBundle, properties);
        } else {
            boolean doProcess = needProcessNLS(report, reptName, locale, fontMap);
            CSSHandler handler = getStyleHandler(report, styleName);
            if (!doProcess && handler == null) {
                mergeRenderProperty(report);
                JRLog.trace(6, "Don't clone report.");
                return report;
            }
            newReport = duplicateReport(set, report);
            isChangeRender = applyStyleToReport(newReport, styleName);
            if (doProcess) {
                try {
                    JReportNLSSupport.doProcessNLS(newReport, fontMap, encoding, reptName, locale, properties);
                } catch (IOException e) {
                    JRLog.trace(5, e);
                }
            }
        }
        if (!isChangeRender && properties.size() == 0) {
            JRLog.trace(6, "Don't clone report.");
            newReport.clearReport();
            newReport = report;
        } else {
            JRLog.trace(6, "Use clone report.Style name: " + styleName + "; NLS properties size : " + properties.size());
        }
        mergeRenderProperty(newReport);
        return newReport;
    }


    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String styleName,
                                                          Properties fontMap, String encoding, Locale locale,
                                                          NLSBundleInfo localBundle, int NLSMode) {
        return getReportViewForNLSOrDynamicStyle(report, styleName, fontMap, encoding, locale,
                                                 localBundle, NLSMode, true);

    }

    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String styleName,
                                                          Properties fontMap, String encoding, Locale locale,
                                                          NLSBundleInfo localBundle, int NLSMode, boolean duplicate) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "applyNLSNeedCheck... report" + report + " fontMap: " + fontMap + " styleName:" +
                         styleName + " encoding:" + encoding + " locale:" + locale + " localBundle:" + localBundle +
                         " NLSMode:" + NLSMode + " duplicate:" + duplicate);
            JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... begin");
        }

        JetRptReportSet set = (report.getReportset());
        String reptName = set.getFullFileName();
        JetRptReport newReport = report;
        Hashtable properties = new Hashtable();
        boolean isChangeRender = false;

        if (localBundle != null) {
            newReport = (duplicate) ? duplicateReport(set, report) : report;
            isChangeRender = applyStyleToReport(newReport, styleName);
            JReportNLSSupport.doProcessNLS(newReport, localBundle, properties);
        } else {
            boolean searchNLSFiles = false;
            switch (NLSMode) {
                case 1:
                    searchNLSFiles = false;
                case 0:
                    searchNLSFiles = true;
                    break;
            }
            boolean doProcess = needProcessNLS(report, reptName, locale, fontMap);
            CSSHandler handler = getStyleHandler(report, styleName);
            if (!doProcess && handler == null) {
                mergeRenderProperty(report);
                JRLog.trace(6, "Don't clone report.");
                return report;
            }
            newReport = (duplicate) ? duplicateReport(set, report) : report;
            isChangeRender = applyStyleToReport(newReport, styleName);
            if (doProcess) {
                try {
                    JReportNLSSupport.doProcessNLS(newReport, fontMap, encoding, reptName, locale, properties);
                } catch (IOException e) {
                    JRLog.trace(5, e);
                }
            }
        }
        if (duplicate && !isChangeRender && properties.size() == 0) {
            JRLog.trace(6, "Don't clone report.");
            newReport.clearReport();
            newReport = report;
        } else {
            JRLog.trace(6, "Use clone report.Style name: " + styleName + "; NLS properties size : " + properties.size());
        }
        mergeRenderProperty(newReport);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... end.");
        }
        return newReport;
    }

    /**
     * Duplicates the report, rebuilds the naming system of the copy, re-initializes it
     * and merges the render properties into it.
     * @param set JetRptReportSet
     * @param report JetRptReport
     * @return JetRptReport
     */
    private JetRptReport duplicateReport(JetRptReportSet set, JetRptReport report) {
        JetRptReport newReport = (JetRptReport)report.deepDupWithName();
        newReport.createNamingSystem();
        afterInitTree(newReport);
        mergeRenderProperty(newReport);
        return newReport;
    }

    public JetRptReport applyDynamicStyle(JetRptReport report, String styleName, boolean duplicate) {
        if (styleName == null || styleName.trim().length() == 0 || styleName.equals("None")) return report;
        JetRptReport newReport = report;
        if (duplicate) {
            newReport = duplicateReport(report.getReportset(), report);
        }
        applyStyleToReport(newReport, styleName);
        return newReport;
    }

    private void setStyleOnTree(JetRptObject copiedRoot, String styleName) {
        TreeIterater iter = new TreeIterater(copiedRoot, false);
        Object o = null;
        while ((o = iter.next()) != null) {
            if (!(o instanceof JetRptObject)) continue;
            JetRptObject obj = (JetRptObject)o;
            if (isApplyStyleObject(obj) && !isStyleInherit(obj)) {
                setCSSFileName(obj, styleName);
                addStyleName(obj, styleName);
            }
        }

    }


    public JetRptReport applyNLSNeedCheck(JetRptReport report, Properties fontMap, String encoding, Locale locale,
                                          NLSBundleInfo localBundle, int NLSMode) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "applyNLSNeedCheck... report" + report + " fontMap: " + fontMap +
                         " encoding:" + encoding + " locale:" + locale +
                         " localBundle:" + localBundle + " NLSMode:" + NLSMode);
            JRLog.trace(6, "applyNLSNeedCheck... begin");
        }
        JetRptReportSet set = (report.getReportset());
        String reptName = set.getFullFileName();
        boolean searchNLSFiles = false;
        switch (NLSMode) {
            case 1:
                searchNLSFiles = false;
            case 0:
                searchNLSFiles = true;
                break;
        }
        boolean doProcess = needProcessNLS(report, reptName, locale, fontMap);
        JetRptReport result = applyNLS(report, fontMap, encoding, locale, localBundle, doProcess);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "applyNLSNeedCheck... end.");
        }
        return result;
    }

    public JetRptReport applyNLS(JetRptReport report, Properties fontMap, String encoding, Locale locale, NLSBundleInfo localBundle,
                                 boolean duplicate) {
        JetRptReport newReport = report;
        if (duplicate) {
            newReport = duplicateReport(report.getReportset(), report);
        }
        processNLS(newReport, fontMap, encoding, locale, localBundle);
        mergeRenderProperty(newReport);
        return newReport;
    }

    /**
     * Applies the view component properties and then the named style to the report.
     * @param newReport report to style
     * @param styleName styleName
     * @return whether the style changed any property
     */
    private boolean applyStyleToReport(JetRptReport newReport, String styleName) {
        applyViewCompProps(getViewCompProps(newReport, newReport.getCurViewName()));
        return applyStyle(newReport, styleName, false, true);
    }

    private boolean processNLS(JetRptReport newReport, Properties fontMap, String encoding, Locale locale, NLSBundleInfo localBundle) {
        String reptName = newReport.getReportset().getFullFileName();
        Hashtable properties = new Hashtable();
        if (localBundle != null) {
            JReportNLSSupport.doProcessNLS(newReport, localBundle, properties);
        } else {
            try {
                JReportNLSSupport.doProcessNLS(newReport, fontMap, encoding, reptName, locale, properties);
            } catch (IOException e) {
                JRLog.trace(5, e);
            }
        }
        return properties.size() > 0;
    }

    /**
     * Return the properties hashtable of view component which applied with the view
     * @param report JetRptReport
     * @param viewName String
     * @return Hashtable<JetRptObject, Hashtable<String, Map.Entry>>
     */
    public Hashtable getViewCompProps(JetRptReport report, String viewName) {
        JetRptView view = report.getViewObject(viewName);
        if (view == null) return null;

        Vector viewComps = view.getChildren();
        Hashtable result = new Hashtable();
        Iterator ite = null;
        for (int i = 0; i < viewComps.size(); i++) {
            JetRptViewComponent viewComp = (JetRptViewComponent)viewComps.elementAt(i);
            JetRptObject ref = (JetRptObject) viewComp.refObject.getValue();
            if (ref == null) continue;
            ref.setViewComponentName(viewComp.getInstName());
            Map refMap = viewComp.propComp.getMappingHash();
            Hashtable properties = ref.getProperties();
            ite = refMap.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry) ite.next();
                String propName = (String) entry.getKey();
                if (propName.equals("id") || propName.equals("class")) { //naming system
                    if (properties.containsKey(propName)) {
                        JetProperty property = (JetProperty) properties.get(propName);
                        property.setUnitValue(((String) ((List) entry.getValue()).get(0)));
                    }
                } else {
                    Hashtable ht = null;
                    if ((ht = (Hashtable) result.get(ref)) == null) {
                        ht = new Hashtable();
                        result.put(ref, ht);
                    }
                    ht.put(propName, entry);
                }
            }
        }
        return result;
    }

    public void applyViewCompProps(Hashtable refPropVCMap) {
        Enumeration st = refPropVCMap.keys();
        JetObject root = null;
        while (st.hasMoreElements()) {
            JetRptObject obj = (JetRptObject) st.nextElement();
            if(root == null) root = JetRptObject.getRoot(obj);
            Hashtable properties = obj.getProperties();
            Hashtable propsMap = (Hashtable) refPropVCMap.get(obj);
            Enumeration ste = propsMap.keys();
            while (ste.hasMoreElements()) {
                String element = (String) ste.nextElement();
                JetProperty prop = (JetProperty) properties.get(element);
                if(prop == null || isExcludedProperty(prop)) {
                    continue;
                }
                String viewName = (String)((Vector)((Map.Entry) propsMap.get(element)).getValue()).get(0);
                if (prop instanceof JetReference) {
                    if (root != null && root.nameToObject(viewName) != null) {
                        prop.setUnitValue(viewName);
                        ((JetReference)prop).getObject();
                    }
                } else {
                    prop.setUnitValue(viewName);
                }
            }
        }
    }

    /**
     * Return a copy of report which applied the dynamic style and the Locale.
     * @param report JetRptReport
     * @param locale Locale
     * @param styleName String
     * @param propsName NLSBundle
     * @param encoding String
     * @return JetRptReport
     */
    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, Locale locale, String styleName, Properties propsName, String encoding) {
        return getReportViewForNLSOrDynamicStyle(report, styleName, propsName, encoding, locale);
    }

    /**
     * Add those properties in style-File into Report and CSSLiSteners.
     * @param newReport JetRptReport
     * @param handler CSSHandler
     * @param ignoreParent boolean
     * @return boolean
     */
    private boolean changeRenderer(JetRptReport newReport, CSSHandler handler, boolean ignoreParent) {
        if (handler == null) return false;
        handler.applyCSS(newReport, true, ignoreParent);
        return true;
    }

    /**
     * Judge if this report can apply NLS or not, according to the report, fileName and locale.
     * @param report JetRptReport
     * @param fileName String
     * @param locale Locale
     * @return boolean
     */
    public boolean canApplyNLS(JetRptReport report, String fileName, Locale locale) {
        boolean isNLSSupport = report.nationalLanguageSupport.get();
        boolean doProcessNLS = false;
        try {
            doProcessNLS = (isNLSSupport && JReportNLSSupport.isNLSResourceBundleReady(fileName, locale));
        } catch (IOException e) {
            doProcessNLS = false;
        }
        return doProcessNLS;
    }

    private boolean needProcessNLS(JetRptReport report, String fileName, Locale locale, Properties fontMap) {
        boolean isNLSSupport = report.nationalLanguageSupport.get();
        if (!isNLSSupport) return false;
        boolean isPropsReady = false;
        try {
            if (isNLSSupport) isPropsReady = JReportNLSSupport.isNLSResourceBundleReady(fileName, locale);
        } catch (IOException e) {
        }
        boolean hasPropertiesFile = fontMap != null && fontMap.size() > 0;
        return isPropsReady || hasPropertiesFile;
    }

    /**
     * For the dynamicStyle which you set by the script,we can call this method to
     * judge if it can be applied again or not.
     * @param report JetRptReport
     * @param styleName String
     * @return boolean
     */
    public boolean isCanApplyDynamicStyle(JetRptReport report, String styleName) {
        CSSHandler handler = getStyleHandler(report, styleName);
        return handler != null;
    }

    private boolean hasProperties(Properties fontMap) {
        return fontMap != null && fontMap.size() > 0;
    }

    /**
     * get the Style file from CSSHandler.or return null.
     * @param report
     * @param styleName
     * @return
     */
    private CSSHandler getStyleHandler(JetRptReport report, String styleName) {
        if (!isValidStyleName(report, styleName)) {
            return null;
        }
        String lowerCasename = styleName.toLowerCase();
        if (lowerCasename.endsWith("<CSS>".toLowerCase()) ||
            lowerCasename.endsWith("*".toLowerCase())) {
            String fullStyleName = null;
            if (lowerCasename.endsWith("<CSS>".toLowerCase())) {
                fullStyleName = CssStyleSheetManager.getSuportStyleFullPath(styleName);
            } else {
                JetUStyleGroup group = findStyleGroup(report,
                    styleName.substring(0, styleName.length() - "*".length()));
                if (group != null) {
                    return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().
                        getHandlerOfStyleGroup(group);
                }
                fullStyleName = CssStyleSheetManager.getSuportStyleFullPath(styleName);
            }
            if (fullStyleName != null) {
                return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getHandlerOfCssFile(fullStyleName);
            }
        } else {
            // create UniverseStyle Format from styleFile.
            JetUStyleGroup group = getStyleGroup(report, styleName, true);
            if (group != null) {
                return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getHandlerOfStyleGroup(group);
            }
        }
        return null;
    }
    public String getFullFileName(String fileName) {
        if (fileName == null || fileName.trim().length() == 0 || fileName.equals("None")) return null;
        String fullStyleName = fileName;
        String lowerCasename = fileName.toLowerCase();
        if (lowerCasename.endsWith("<CSS>".toLowerCase()) ||
            lowerCasename.endsWith("*".toLowerCase())) {
            fullStyleName = CssStyleSheetManager.getSuportStyleFullPath(fileName);
        } else {
            File f = new File(fileName);
            if(f.isAbsolute()) {
                fullStyleName = fileName;
            }else{
                fullStyleName = Env.stylePath + f.getName();
            }
        }
        if (fullStyleName == null) return null;
        if (fullStyleName.endsWith("*.css")) return null;
        if (!fullStyleName.endsWith(".css") && !fullStyleName.endsWith("_stl.xsd")) {
            fullStyleName = fullStyleName.concat("_stl.xsd");
        }
        JRLog.trace(6, "Get full style name: " + fullStyleName);
        return fullStyleName;
    }

    private boolean isValidStyleName(JetRptReport report, String styleName) {
        return styleName != null && styleName.trim().length() != 0 &&
                !styleName.equals("None");
    }

    /**
     * create UniverseStyle Format from styleName.
     * @param report JetRptReport
     * @param styleName String
     * @return JetUStyleGroup
     */
    private JetUStyleGroup findStyleGroup(JetRptReport report, String styleName) {
        return getStyleGroup(report, styleName, false);
    }

    /**
     * get DataUniverse and found styleGroup with styleName.
     *     notfound : from styleFile or create
     * @param report JetRptReport
     * @param styleName String
     * @param createStyle boolean
     * @return JetUStyleGroup
     */
    private JetUStyleGroup getStyleGroup(JetRptReport report, String styleName, boolean createStyle) {
        JetUStyleGroup group = report.getUniverse().root;
        if (group != null) {
            group = group.getGroupByName(styleName);
        }
        if (group == null && createStyle) {
            group = StyleLoader.getStyleGroupByName(styleName);
        }
        return group;
    }

    private void afterInitTree(JetObject obj) {
        obj.afterInit();
        Vector children = obj.getChildren();
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            afterInitTree((JetObject)children.elementAt(i));
        }
    }

    /**
     * Add all the render property to the report.
     * @param dataInObj JetObject
     */
    public void mergeRenderProperty(JetObject dataInObj) {
        if (dataInObj instanceof JRObjectTemplate) {
            JRObjectTemplate temp = (JRObjectTemplate) dataInObj;
            RptMode mode = (RptMode) temp.refMode.getObject();
            if (mode != null) {
                RptRenderer rnd = mode.getCurrentRender();
                if (rnd != null) {
                    dataInObj.addProperty(new JetNumber(null, "renderType", rnd.getRenderType()));
                    Hashtable properties = rnd.getRenderProperties();
                    Enumeration st = properties.keys();
                    while (st.hasMoreElements()) {
                        dataInObj.addProperty((JetProperty)properties.get(st.nextElement()));
                    }
                }
            }
        }
        if (dataInObj instanceof JetRptOLEObject) {
            Hashtable properties = ObjectLogicFactory.getOleObjectLogic()
                    .getOLEObjectParameters((JetRptOLEObject) dataInObj);
            Enumeration st = properties.keys();
            while (st.hasMoreElements()) {
                dataInObj.addProperty((JetProperty)properties.get(st.nextElement()));
            }
        }
        Vector children = dataInObj.getChildren();
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            mergeRenderProperty((JetObject)children.elementAt(i));
        }
    }

    /**
     * @param report JetRptReport
     * @param tree JetRptObject
     * @param inner boolean
     * @return Vector
     */
    public Vector removeViewComponent(JetRptReport report, JetRptObject tree, boolean inner) {
        Vector viewComps = new Vector();
        if (tree == null) return viewComps;
        TreeIterater iter = null;
        if (inner) {
            iter = new TreeIterater(tree, true);
        } else {
            iter = new TreeIterater(tree, false);
        }
        Object o = null;
        o = iter.next();
        while (!(o instanceof JetRptViewComponent)) {
            Vector refObj = ((JetRptObject) o).getRefObjects();
            if (refObj != null) {
                // the index only advances past entries that were not removed
                int i = 0;
                while (i < refObj.size()) {
                    Object obj = refObj.elementAt(i);
                    if (obj instanceof JetRptViewComponent && ((JetRptViewComponent)obj).refObject.getObject().equals(o)) {
                        JetObject parent = (JetObject) ((JetRptViewComponent)obj).getParent();
                        if (parent != null) ((JetRptViewComponent)obj).viewName = parent.getInstName();
                        ((JetRptViewComponent)obj).refObject.set((String) null);
                        viewComps.add(basicComponentLogic.remove((JetRptViewComponent)obj));
                        continue;
                    }
                    i++;
                }
            }
            if (!inner) return viewComps;
            o = iter.next();
            if (o == null) return viewComps;
        }
        return viewComps;
    }

    /**render Property need be removed from report component information
     * @param reportObj reportObj
     * @param prop prop
     */
    public void removeViewProperty(JetRptObject reportObj, JetProperty prop) {
        JetRptReport report = findReport(reportObj);
        if (report == null) return;
        JetRptViewComponent comp = findViewComponent(report.getCurrentViewObject(), reportObj);
        if (comp == null) return;
        removePropertyMapping(comp, prop);
    }

    /**
     * @param report JetRptReport
     * @param tree JetRptObject
     * @return Vector
     */
    public Vector addViewComponent(JetRptReport report, JetRptObject tree) {
        if (tree == null) return null;
        Vector viewComps = new Vector();
        if (tree instanceof JetRptViewComponent) return viewComps;
        Vector removedRefObj = tree.getRefObjects();
        if (removedRefObj == null) return viewComps;
        Vector objName = collectInstNames(tree);
        for (int i = 0; i < removedRefObj.size(); i++) {
            Object o = removedRefObj.elementAt(i);
            if (o instanceof JetRptViewComponent) {
                if (((JetRptViewComponent)o).viewName == null) {
                    return viewComps;
                }
                JetRptView view = (JetRptView)report.nameToObject(((JetRptViewComponent)o).viewName);
                if (objName.contains(((JetRptViewComponent)o).refObject.getRefName())) {
                    viewComps.add(basicComponentLogic.add(view, (JetRptViewComponent)o));
                }
            }
        }
        return viewComps;
    }

    private Vector collectInstNames(JetRptObject tree) {
        Vector name = new Vector();
        TreeIterater iter = new TreeIterater(tree, false);
        Object o = null;
        while ((o = iter.next()) != null) {
            if (o instanceof JetRptObject) name.add(((JetRptObject)o).getInstName());
        }
        return name;
    }

    public void changePropertyValue(JetRptObject obj, String propName, String value) {
        JetRptReport report = JetRptReport.getReport(obj);
        if (report == null) return;
        if (obj instanceof JRObjectTemplate) {
            JRObjectTemplate temp = (JRObjectTemplate) obj;
            RptMode mode = (RptMode) temp.refMode.getObject();
            if (mode != null) {
                if (propName.equals("renderType")) {
                    ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, Integer.parseInt(value));
                    return;
                }
                RptRenderer rnd = mode.getCurrentRender();
                if (rnd != null && rnd.getRenderPropertyByName(propName) != null) {
                    rnd.setRenderValueByProperty(propName, value, false);
                    return;
                }
            }
        }

        JetProperty prop = obj.nameToProperty(propName);
        if (prop instanceof JetColumnable || prop.isChangeByOther()) {
            prop.setObject(value);
            return;
        }

        JetRptView view = report.getCurrentViewObject();
        if (propName.equals(report.pageMode.getName())) {
            view.setPageMode(((JetEnumeration)prop).getCurKey());
            return;
        }
        JetRptViewComponent comp = findViewComponent(view, obj);
        if (comp == null) {
            comp = new JetRptViewComponent();
            comp.setEditable();
            view.add(comp);
            comp.getInstName();
            comp.refObject.setReference(obj);
            comp.appendPropertyMapping(propName, value);
        } else {
            updatePropertyMapping(comp, prop);
        }
    }

    public boolean applyStyle(Object root, String cssPath, boolean saveShorthand, boolean root2Draw) {
        JRLog.trace(6, "Apply style name: " + cssPath);
        if (cssPath == null || cssPath.trim().length() == 0) {
            return false;
        }
        Hashtable modifiedProperties = null;
        String fileName = (saveShorthand) ? cssPath : getFullFileName(cssPath);
        if (fileName == null) return false;
        try {
            modifiedProperties = getModifingProperty((JetRptObject) root, fileName, saveShorthand, true);
        } catch (JCSSException e) {
            return false;
        }
        setProperties(root, modifiedProperties, root2Draw);
        String virName = (saveShorthand) ? cssPath : getRelativeStyleName(cssPath);
        JRLog.trace(6, "Apply relative style name: " + virName);
        if(root instanceof JetRptObject){
          setStyleOnTree((JetRptObject) root, virName);
        }

        if (modifiedProperties.size() > 0) return true;
        return false;
    }

    public String getRelativeStyleName(String absName) {
        if (absName == null) return null;
        if (absName.startsWith(Env.stylePath)) {
            return absName.substring(Env.stylePath.length());
        }
        return new File(absName).getName();
    }

    private void applyPropertyValue(JetProperty prop, String value, String oldValue, boolean root2Draw) {
        if (prop == null || value == null) return;
        JetObject parent = prop.getParent();
        if (prop instanceof JetColumnable ||
                prop instanceof JetBLColumnable || prop.isChangeByOther() || prop.isChangeByBL() || prop instanceof JetReference ||
            (parent instanceof JetRptDataContainer && (prop.getName().equals(((JetRptDataContainer) parent).dataInherit.getName()) ||
                                                       prop.getName().equals(((JetRptDataContainer) parent).dataSet.getName())))) {
            return;
        }
        prop.setChangeByObject(null);
        prop.setChangeByBL(null);
        prop.setUnitValue(value);
        if(!root2Draw || prop == null ||value == null) return;
          setProperty((JetRptObject) prop.getParent(), prop, oldValue);

    }

    public boolean applyStyle(Object srcObject, Vector cssFileName, boolean root2Draw) {
        JRLog.trace(6, "Apply style name: " + cssFileName);
        if (cssFileName == null || cssFileName.size() == 0) return false;
        Hashtable result = new Hashtable();
        for (int i = 0; i < cssFileName.size(); i++) {
            Hashtable modifiedProperties = new Hashtable();
            try {
                boolean isFullName = false;
                String cssFile = (String)cssFileName.get(i);
                if (cssFile.indexOf("//") != -1) {
                    isFullName = true;
                }
                String fileName = (isFullName) ? cssFile : ObjectLogicFactory.getViewLogic().getFullFileName(cssFile);
                modifiedProperties = getModifingProperty((JetRptObject) srcObject, fileName, isFullName,true);
            } catch (JCSSException e) {
                continue;
            }
            Enumeration st = modifiedProperties.keys();
            while (st.hasMoreElements()) {
                JetProperty key = (JetProperty) st.nextElement();
                result.put(key, modifiedProperties.get(key));
            }
        }
        setProperties(srcObject, result, root2Draw);
        JRLog.trace(6, "Apply relative style name: " + cssFileName);
        if (result.size() > 0) return true;
        return false;
    }

    public void setProperties(Object srcObject, Hashtable modifiedProperties, boolean root2Draw) {
        Enumeration st = modifiedProperties.keys();
        Object obj = null;
        while (st.hasMoreElements()) {
            JetProperty prop = (JetProperty)st.nextElement();
            String propName = prop.getName();
            String value = (String)modifiedProperties.get(prop);
            if (prop instanceof JetVector && value.length() > 1) {
                value = JStringToolKit.replaceAll(value.substring(value.indexOf('\'', 1) + 1), "'", String.valueOf('\u0007'));
            }
            if (prop instanceof JetColor && value.startsWith("#")) {
                value = "0x" + value.substring(1);
            }

            if (value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {
                value = value.substring(1, value.length() - 1);
                prop.getParent().nameToProperty(propName).setChangeByObject(value);
            } else if (prop.getParent() instanceof JetRptRectangle) {
                if (propName.equals(PropertyNameConstant.getNameByID(525))) {
                    JetRptObject parent = (JetRptObject) prop.getParent();
                    JetProperty property = parent.nameToProperty(propName);
                    String ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1885));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1878));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1881));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1883));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                } else if (propName.equals(PropertyNameConstant.getNameByID(522))) {
                    JetRptObject parent = (JetRptObject) prop.getParent();
                    JetProperty property = parent.nameToProperty(propName);
                    String ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1884));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1877));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1880));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                    property = parent.nameToProperty(PropertyNameConstant.getNameByID(1882));
                    ov = (property == null || property instanceof JetReference) ? null : property.toUnitString();
                    applyPropertyValue(property, value, ov, root2Draw);
                } else {
                    String ov = prop.getParent().nameToProperty(propName).toUnitString();
                    JetProperty property = prop.getParent().nameToProperty(propName);
                    applyPropertyValue(property, value, ov, root2Draw);
                }
            } else {
                JetProperty polyProp = prop.getParent().nameToProperty(propName);
                String ov = (polyProp == null || polyProp instanceof JetReference) ? null : polyProp.toUnitString();
                applyPropertyValue(prop.getParent().nameToProperty(propName), value, ov, root2Draw);
            }
        }
    }

    /**
     * Restore the initial values recorded in the current view for the object and its style-inheriting children.
     * @param root Object
     * @return boolean
     */
    public boolean applyNoStyle(JetRptObject root) {
        JetRptReport report = findReport(root);
        Hashtable compList = getViewCompProps(report, report.getCurViewName());
        restoreInitialProps(root, compList);
        return true;
    }

    /**
     * Set the initial values kept in the ViewComponent HashTable back to the objects.
     * @param root JetRptObject
     * @param compList Hashtable
     */
    private void restoreInitialProps(JetRptObject root, Hashtable compList) {
        Vector allChildren = new Vector();
        TreeIterater iter = new TreeIterater(root, false);
        Object o = null;
        while ((o = iter.next()) != null) {
            if (!(o instanceof JetRptObject)) continue;
            if (o != root && !isStyleInherit((JetRptObject) o)) {
                iter.skipBranch();
            }
            allChildren.add(o);
        }
        JetObject tmp = null;
        for (int i = 0; i < allChildren.size(); i++) {
            JetRptObject obj = (JetRptObject) allChildren.get(i);
            if(tmp == null) tmp = JetRptObject.getRoot(obj);
            Hashtable properties = obj.getProperties();
            Hashtable temp = (Hashtable) compList.get(obj);
            if (temp != null) {
                Enumeration st = temp.keys();
                while(st.hasMoreElements()) {
                    String propName = (String) st.nextElement();
                    JetProperty property = (JetProperty)properties.get(propName);
                    Map.Entry entry = (Map.Entry) temp.get(propName);
                    if (property != null && ((Vector)entry.getValue()).size() > 1) {
                        String temp2 = (String) ((Vector)entry.getValue()).get(1);
                        if (temp2 == null) continue;
                        if (!(property instanceof JetReference)) {
                            property.setUnitValue(temp2);
                        } else if(tmp != null && tmp.nameToObject(temp2) != null){
                            property.setUnitValue(temp2);
                            ((JetReference)property).getObject();
                        }
                    }
                }
            }
        }
    }

    public Hashtable getInitialProps(JetRptObject root) {
        JetRptReport report = findReport(root);
        if (report == null) return new Hashtable();
        Hashtable compList = getViewCompProps(report, report.getCurViewName());
        if (root instanceof JetRptReport) {
            return collectInitialProps(root, compList, true);
        } else {
            return collectInitialProps(root, compList, false);
        }
    }

    /**
     * get Modifijng property from ViewComponent HashTable as the selected objects.
     * @param root JetRptObject
     * @param compList Hashtable
     * @param contain boolean
     * @return Hashtable
     */
    private Hashtable collectInitialProps(JetRptObject root, Hashtable compList, boolean contain) {
        Hashtable result = new Hashtable();
        Vector allChildren = new Vector();
        allChildren.add(root);
        Vector children = root.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            TreeIterater iter = new TreeIterater(children.get(i), false);
            Object o = null;
            while ((o = iter.next()) != null) {
                if (!(o instanceof JetRptObject)) continue;
                if (!isStyleInherit((JetRptObject) o) && !contain) {
                    iter.skipBranch();
                }
                allChildren.add(o);
            }
        }
        JetObject tmp = null;
        for (int i = 0; i < allChildren.size(); i++) {
            JetRptObject obj = (JetRptObject) allChildren.get(i);
            if(tmp == null) tmp = JetRptObject.getRoot(obj);
            Hashtable properties = obj.getProperties();
            Hashtable temp = (Hashtable) compList.get(obj);
            if (temp != null) {
                Enumeration st = temp.keys();
                while(st.hasMoreElements()) {
                    String propName = (String) st.nextElement();
                    if (!isCSSControl(ClassType.getClassTagByClassName(obj.getClass().getName()), propName)) continue;
                    JetProperty property = (JetProperty)properties.get(propName);
                    Map.Entry entry = (Map.Entry) temp.get(propName);
                    if (property == null || ((Vector)entry.getValue()).size() <= 1) continue;
                    String temp2 = (String) ((Vector)entry.getValue()).get(1);
                    if (temp2 == null) continue;
                    result.put(property, temp2);
                }
            }
        }
        return result;
    }

    private boolean isCSSControl(String className, String propName) {
        return CSSLibraryTool.isCSSControl(className, propName);
    }
}
