/*
 * Turns a SectionObjectInfo description into a live banded report tree and reads such a tree back
 * into the same description classes, so that the two directions mirror each other property by
 * property. The tree is a section object holding a page panel, section headers and footers, page
 * headers and footers, nested group panels, detail panels and their fields. Structural edits go
 * through the inherited basicComponentLogic: adding, inserting, pivoting, detaching and removing
 * group and detail panels. Every body panel is placed between a container's leading headers and
 * trailing footers, as computed by getHeaderFooterPostion and getAvailabelBodyPos. A second part
 * works only on the description objects: count and layoutSection place display fields, make title
 * fields, scale fields to fit their panels and grow panels, before the description is built.
 * During layoutSection the shared state is the fieldTitlePairs table of field name to field
 * description, which later steps read.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Structural changes go through basicComponentLogic and simple fields are made by
 * simpleComponentLogic, both inherited from DataContainerLogicImpl. As the casts after each call
 * show, the type code passed to getDataContainer decides which enclosing container comes back.
 */
class SectionObjectLogicImpl extends DataContainerLogicImpl implements SectionObjectLogic
{
    /**
     * The page panel made here is the section object's only child at this point, and getPage later
     * returns it. Body panels, page headers and page footers go inside it, while section headers
     * and footers are added to the section object itself.
     */
    public JetRptSectionObject createSectionObject() {
        JetRptSectionObject sectionobject = new JetRptSectionObject();
        sectionobject.setEditable();
        JetRptSectionPagePanel sectionpagepanel = new JetRptSectionPagePanel();
        sectionpagepanel.setEditable();
        basicComponentLogic.add(sectionobject,sectionpagepanel);
        return sectionobject;
    }

    /**
     * Builds the tree in a fixed order: flags and sorting, data set and filter, section headers,
     * page settings, page headers, body panels, page footers, section footers and finally the
     * style. Page headers are appended with a plain add and must come before the body panels, and
     * page footers after them. Only a leading run of headers and a trailing run of footers are
     * treated as such by getHeaderFooterPostion.
     */
    public JetRptSectionObject createSectionObject(SectionObjectInfo sectionObjectInfo) {
        JetRptSectionObject sectionobject = createSectionObject();
        // The orientation decides which size stays editable: a horizontal object gets edit flag 0
        // on its width and 2 on its height, and a vertical one gets the reverse.
        if(sectionObjectInfo.isHorizontal()){
        	sectionobject.width.setEditFlag(0);
        	sectionobject.height.setEditFlag(2);
        }else{
        	sectionobject.width.setEditFlag(2);
        	sectionobject.height.setEditFlag(0);
        }
        //Horizontal
        setProperty(sectionobject.horizontal, "" +sectionObjectInfo.isHorizontal());
        //AdvanceOption
        AdvanceOption advOption = sectionObjectInfo.getAdvOption();

        //SortBy
        Vector sortInfos = sectionObjectInfo.getSortInfos();
        // sortInfos may be null, which gives size 0 and no sort entries. Each SortInfo appends one
        // entry to each of sortBy, sortOrder and branch, so the three vectors stay aligned by
        // index; createSectionSortInfos pairs entry i of each when reading them back.
        int size = sortInfos == null ? 0 : sortInfos.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                addText(sectionobject.sortBy, sortInfo.getFieldName());
                String orderString = GroupConstant.getStringForOrder(sortInfo.getSortType());
                addText(sectionobject.sortOrder, orderString);
                String branch = sortInfo.getBranch();
                addText(sectionobject.branch,branch);
            }
        }

        // applySectionAdvanceOption returns at once for a null option, leaving the select
        // properties at their defaults.
        applySectionAdvanceOption(sectionobject,advOption);

        // The cast requires the info to hold a JetRptDataSet or null. The same data set is passed
        // to every group built below, where it is used to format the group name field.
        JetRptDataSet dataSet = (JetRptDataSet) sectionObjectInfo.getDataSet();
        sectionobject.dataSet.setObject(dataSet);
        sectionobject.dataInherit.set(sectionObjectInfo.isInheritDataSet());

        // setIExpression is called only for a non-null expression, so without one the section
        // keeps its default filter.
        IExpression iExpr = sectionObjectInfo.getFilter();
        if(iExpr != null)
            setIExpression(sectionobject,iExpr);

        // A null header vector adds nothing. Otherwise each header is appended after those already
        // present (index -1), so the info order is kept.
        Vector vect = sectionObjectInfo.getHeaderInfos();
        if(vect != null){
           for(int i=0,s=vect.size(); i<s; i++)
               addSectionHeader(sectionobject,createSectionHeader((HeaderInfo)vect.get(i)),-1);
        }

        // Page type, orientation, size and margins are copied only when the info carries a
        // PageInfo and the section has a page panel; otherwise the page keeps its defaults.
        PageInfo pageInfo = sectionObjectInfo.getPageInfo();
        JetRptSectionPagePanel pagepanel = sectionobject.getPage();
        if (pageInfo != null && pagepanel != null) {
            setEnumText(pagepanel.pageType, pageInfo.getPageType());
            setEnumText(pagepanel.pageOrient, pageInfo.getOrientation());
            setNumberValue(pagepanel.height, pageInfo.getHeight());
            setNumberValue(pagepanel.width, pageInfo.getWidth());
            setNumberValue(pagepanel.leftmargin, pageInfo.getLeftMargin());
            setNumberValue(pagepanel.rightmargin, pageInfo.getRightMargin());
            setNumberValue(pagepanel.topmargin, pageInfo.getTopMargin());
            setNumberValue(pagepanel.bottommargin, pageInfo.getBottomMargin());
        }
        Vector pageHeaderInfos = sectionObjectInfo.getPageHeaderInfos();
        // The page header vector gets no null check, unlike the header and child vectors, so
        // getPageHeaderInfos must return a vector, possibly empty.
        int phSize = pageHeaderInfos.size();
        for (int i = 0; i < phSize; i++) {
            JetRptSectionPageHeader jetRptSectionPageHeader = createPageHeader((HeaderInfo) pageHeaderInfos.get(i)) ;
            // The page panel holds no body panels yet, so these headers land ahead of them and
            // form the leading header run.
            basicComponentLogic.add(sectionobject.getPage(), jetRptSectionPageHeader);
        }

        JetRptGroupPanel groupPanel;
        GroupInfo groupInfo;
        DetailInfo detInfo;
        Vector children = sectionObjectInfo.getChildren();
        // A null children vector builds no body. Group infos become group panels and detail infos
        // become detail panels, each appended at the end of the page body; objects of any other
        // type are skipped.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object childObj = children.get(i);
            if (childObj instanceof GroupInfo) {
                groupInfo = (GroupInfo) childObj;
                groupPanel = createGroupPanel(groupInfo,dataSet);
                addGroupPanel(sectionobject, groupPanel, -1);
                // Runs after addGroupPanel with the info's data set. It formats and marks the
                // group name field when the new top-level group has one among its direct headers
                // or footers.
                setSystemFieldStyle(groupPanel, sectionObjectInfo.getDataSet());
            } else if (childObj instanceof DetailInfo) {
                detInfo = (DetailInfo) childObj;
                JetRptDetailPanel detailPanel = createDetailPanel(detInfo);
                addDetailPanel(sectionobject, detailPanel, -1);
            }
        }

        // Appended after every body panel, so these footers form the trailing run that
        // getHeaderFooterPostion treats as footers. This vector must not be null either.
        Vector pageFooterInfos = sectionObjectInfo.getPageFooterInfos();
        int pfSize = pageFooterInfos.size();
        for (int i = 0; i < pfSize; i++) {
            JetRptSectionPageFooter pageFooter = createPageFooter((FooterInfo) pageFooterInfos.get(i));
            basicComponentLogic.add(sectionobject.getPage(), pageFooter);
        }
        
        // A null footer vector adds no section footers. Otherwise each footer is appended after
        // the existing ones, keeping the info order.
        Vector footerInfos = sectionObjectInfo.getFooterInfos();
        if(footerInfos != null){
           for(int i=0,s=footerInfos.size(); i<s; i++)
               addSectionFooter(sectionobject,createSectionFooter((FooterInfo)footerInfos.get(i)),-1);
        }
        sectionobject.styleInherit.set(sectionObjectInfo.isStyleInherit());

        String styleFile = sectionObjectInfo.getStyle();
        // There are three cases. A non-blank name that does not contain "None*.css" is stored as
        // given, so "a.css" is stored. A null name, or a non-blank one that contains that text,
        // stores "None*.css". An all-blank name leaves styleFile as it was.
        if(styleFile != null && styleFile.trim().length() > 0 && styleFile.indexOf("None*.css") < 0)
        	sectionobject.styleFile.set(styleFile);
        else if(styleFile == null || styleFile.trim().length() != 0)
            sectionobject.styleFile.set("None*.css");
        return sectionobject;
    }

    /**
     * Writes the section's select options from the info. The start position is written only when
     * selectType, after being set from the text, has int value 3.
     */
    private void applySectionAdvanceOption(JetRptSectionObject sectionobject, AdvanceOption advOption) {
        if(advOption == null) return ;
        setProperty(sectionobject.selectType,advOption.getSelectType());
        if(sectionobject.selectType.intValue() == 3)
           setProperty(sectionobject.selectStartPosition,""+advOption.getSelectStartPosition());
        // A non-null parameter name binds selectN to that parameter by name through
        // setChangeByObject, and no number is written; otherwise the plain count is stored.
        // createSectionAdvanceOption reads the same two cases back through isChangeByOther.
        String parameterName = advOption.getParameterNameForSelectN();
        if(parameterName != null)
           sectionobject.selectN.setChangeByObject(parameterName);
        else{
            int selectN = advOption.getSelectN();
            setProperty(sectionobject.selectN,"" + selectN);
        }
    }

    /**
     * The footer's properties come from the map first; the explicit height and width set next then
     * override any size the map carried.
     */
    private JetRptSectionPageFooter createPageFooter(FooterInfo footerInfo) {
        JetRptSectionPageFooter pageFooter = new JetRptSectionPageFooter();
        pageFooter.setEditable();
        setPropertiesFromMap(pageFooter,footerInfo.getProperties(),null);
        int height = footerInfo.getHeight();
        setNumberValue(pageFooter.height,height);
        int width = footerInfo.getWidth();
        setNumberValue(pageFooter.width,width);
        Vector displayInfos = footerInfo.getDisplayInfos();
        // A footer without display fields is returned sized but empty.
        if(displayInfos == null || displayInfos.size() == 0) return pageFooter;
        int displaySize = displayInfos.size();
        for(int i=0; i<displaySize; i++){
            DisplayFieldInfo df = (DisplayFieldInfo)displayInfos.get(i);
            // Each field's fallback size is the footer's size capped at 6000 by 1037, and
            // createDisplayField uses it only for a field whose own width or height is 0. A footer
            // 8000 wide and 500 high gives a fallback of 6000 by 500.
            int localWdith=pageFooter.width.getUnit();
            localWdith=localWdith<6000?localWdith:6000;
            int localHeight=pageFooter.height.getUnit();
            localHeight=localHeight<1037?localHeight:1037;
            JetRptField comp = createDisplayField(df,localWdith,localHeight);
            basicComponentLogic.add(pageFooter,comp);
        }
        return pageFooter;
    }

    /**
     * Follows the steps of createPageFooter: properties, then the explicit size, then one field
     * per display info with the capped panel size as fallback.
     */
    private JetRptSectionPageHeader createPageHeader(HeaderInfo headerInfo) {
        JetRptSectionPageHeader pageHeader = new JetRptSectionPageHeader();
        pageHeader.setEditable();
        setPropertiesFromMap(pageHeader,headerInfo.getProperties(),null);
        int height = headerInfo.getHeight();
        setNumberValue(pageHeader.height,height);
        int width = headerInfo.getWidth();
        setNumberValue(pageHeader.width,width);

        Vector displayInfos = headerInfo.getDisplayInfos();
        if(displayInfos == null || displayInfos.size() == 0) return pageHeader;
        int displaySize = displayInfos.size();
        for(int i=0; i<displaySize; i++){
            DisplayFieldInfo df = (DisplayFieldInfo)displayInfos.get(i);
            int localWdith=pageHeader.width.getUnit();
            localWdith=localWdith<6000?localWdith:6000;
            int localHeight=pageHeader.height.getUnit();
            localHeight=localHeight<1037?localHeight:1037;
            JetRptField comp = createDisplayField(df,localWdith,localHeight);
            basicComponentLogic.add(pageHeader,comp);
        }
        return pageHeader;
    }

    /**
     * createDetailPanel(boolean) picks the parallel or the plain class and sets a height of 1037.
     * The map, and then the explicit width and height from the info, override that height.
     */
    public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo) {
        JetRptDetailPanel detailPanel = createDetailPanel(detailInfo.isParallel());
        setPropertiesFromMap(detailPanel,detailInfo.getProperties(),null);
        int width = detailInfo.getWidth();
        int height = detailInfo.getHeight();
        setNumberValue(detailPanel.height,height);
        setNumberValue(detailPanel.width,width);
        
        // The tiling flags reach their properties as the text "true" or "false" through
        // setProperty.
        setProperty(detailPanel.tileHorizontal, "" + detailInfo.isTileHorizontal());
        setProperty(detailPanel.tileDetail, "" + detailInfo.isTileDetail());
        
        Vector displayInfos = detailInfo.getDisplayInfos();
        // The display vector must not be null here, because size() is called without a check,
        // unlike in the header and footer builders.
        int size = displayInfos.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo displayfieldinfo = (DisplayFieldInfo) displayInfos.get(i);
            // Uses the same fallback as the other panels: the panel size capped at 6000 wide and
            // 1037 high, applied only to fields with a zero width or height.
            int localWdith=detailPanel.width.getUnit();
            localWdith=localWdith<6000?localWdith:6000;
            int localHeight=detailPanel.height.getUnit();
            localHeight=localHeight<1037?localHeight:1037;
            JetRptField comp = createDisplayField(displayfieldinfo,localWdith,localHeight);
            basicComponentLogic.add(detailPanel, comp);
        }
        return detailPanel;
    }

    /**
     * Gives fallback sizes of 6000 by 1037 for a field outside any panel when the info's width or
     * height is not positive. createDisplayField swaps them in only for a size of exactly 0, so a
     * negative size from the info reaches the field unchanged.
     */
    public JetRptField createField(DisplayFieldInfo displayFieldInfo){
        int width = displayFieldInfo.getWidth() > 0 ? displayFieldInfo.getWidth() : 6000;
        int height = displayFieldInfo.getHeight() > 0 ? displayFieldInfo.getHeight() : 1037;
        return createDisplayField(displayFieldInfo,width,height);
    }

    /**
     * Creates the field through simpleComponentLogic, then applies defaults, geometry and stored
     * properties in that order. Stored properties therefore override the defaults, and also the
     * geometry when the map holds those keys.
     */
    private JetRptField createDisplayField(DisplayFieldInfo fieldInfo,int maxWidth, int maxHeigth) {
        JetRptField comp = null;
        String bindName = null;
        String fieldName = fieldInfo.getFieldName();
        String blName = fieldInfo.getBLName();
        int fieldType = fieldInfo.getFieldType();
        int renderType = fieldInfo.getRenderType();
        String displayName = fieldInfo.getDisplayName();
        // A field of type 9 is bound by its display name and gets no separate display name; every
        // other type is bound by its field name and keeps its display name apart.
        bindName = fieldType == 9 ? displayName : fieldName;
        comp = simpleComponentLogic.createSimpleField(bindName,blName, fieldType, renderType);

        if(fieldType != 9)
           comp.setDisplayName(displayName);

        int x = fieldInfo.getX();
        int y = fieldInfo.getY();
        int width = fieldInfo.getWidth();
        int height = fieldInfo.getHeight();
        if(width == 0) width = maxWidth;
        if(height == 0) height = maxHeigth;
        // Position 2 and horizontal alignment 0 are defaults set before setPropertiesFromMap, so a
        // stored value for either replaces them.
        setEnumValue(comp.position, 2);
        setEnumValue(comp.HAlignment, 0);
        setNumberValue(comp.x, x);
        setNumberValue(comp.y, y);
        setNumberValue(comp.width, width);
        setNumberValue(comp.height, height);
        // The marks passed here turn marked properties into references by name, the form in which
        // getDisplayFieldInfo stores properties changed by another object.
        setPropertiesFromMap(comp,fieldInfo.getProperties(),fieldInfo.getMarks());

        // A summary field gets gotoDetail only when it names a non-blank break field; the group
        // header and footer loops in createGroupPanel set it for every summary.
        if(fieldInfo.isSummary()){
            String bindToFieldName = fieldInfo.getBreakFieldName();
            if(bindToFieldName != null && bindToFieldName.trim().length() != 0)
                comp.gotoDetail.set(true);
        }
        return comp;
    }

    /**
     * Takes a snapshot of an object's properties as unit strings keyed by property name, the shape
     * setPropertiesFromMap consumes. Entries that are not JetProperty values, and properties whose
     * unit string is null, are left out; an object with no property map yields an empty table.
     */
    private Hashtable toPropertyMap(JetRptObject obj) {
        Hashtable map = new Hashtable();
        Map objProps = obj.getProperties();
        if(objProps == null) return map;
        Set set = objProps.entrySet();
        for(Iterator it = set.iterator(); it.hasNext();){
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            if(value instanceof JetProperty){
                JetProperty jp = (JetProperty)value;
                String unitString = jp.toUnitString();
                if(unitString != null)
                  map.put(key,unitString);
            }
        }
        return map;
    }

    /**
     * Copies a name-to-value map onto obj. JetProperty values are converted to unit strings,
     * String values are used as they are, and any other value is skipped. A null map does nothing.
     */
    public void setPropertiesFromMap(JetRptObject obj, Map propertiesMap, Map marks) {
        if(propertiesMap == null) return ;
        Set set = propertiesMap.entrySet();
        for(Iterator it = set.iterator(); it.hasNext();){
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            String unitString = null;
            Object value = entry.getValue();
            if(value instanceof JetProperty){
                JetProperty jp = (JetProperty)value;
                unitString = jp.toUnitString();
            }else if(value instanceof String){
                unitString = (String)value;
            }else
               continue;

            // Names unknown to obj, column-bound and reference properties, and the key "refMode"
            // are never written here, so those properties keep what the constructor or the caller
            // set.
            JetProperty prop = obj.nameToProperty(key);
            if(prop != null && !(prop instanceof JetColumnable) && !(prop instanceof JetReference) && !key.equals("refMode")){
                // A key marked true in marks is applied with setChangeByObject, making the text
                // the name of the object the property follows rather than a value. Unmarked keys
                // go through setProperty.
                if(marks != null){
                    Boolean mark = (Boolean)marks.get(key);
                    if(mark != null && mark.booleanValue()){
                       prop.setChangeByObject(unitString);
                       continue;
                    }
                }
                setProperty(prop,unitString);
            }
        }
    }

    /**
     * Builds one group panel and, recursively, its nested groups and details. Group type 1 takes
     * sort entries and advanced options, type 2 takes specified ranges, and any other type takes a
     * plain group order with type 0. Headers, children, footers, labels, the optional group name
     * field and filters follow, and groupType is then set from the info over what the branches
     * wrote.
     */
    public JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet dataSet) {
        Vector children;
        int size;
        String bindName = groupInfo.getGroupFieldName();
        // newGroupPanel makes a bare panel with no header or footer, so here headers and footers
        // come only from the info.
        JetRptGroupPanel groupPanel = newGroupPanel(groupInfo.isParallel());
        setPropertiesFromMap(groupPanel,groupInfo.getProperties(),null);
        groupPanel.setSpecialFunction(groupInfo.getSpecialFunction());

        HeaderInfo headerInfo = null;
        // Sort entries go to three vectors aligned by index, as for the section object, and
        // createGroupSortInfos reads them back.
        if (groupInfo.getGroupType() == 1) {
            Vector sortInfos = groupInfo.getSortInfos();
            int size1 = sortInfos == null ? 0 : sortInfos.size();
            if (size1 > 0) {
                for (int i1 = 0; i1 < sortInfos.size(); i1++) {
                    SortInfo sortInfo = (SortInfo) sortInfos.get(i1);
                    addText(groupPanel.sortBy, sortInfo.getFieldName());
                    String orderString = GroupConstant.getStringForOrder(sortInfo.getSortType());
                    addText(groupPanel.sortOrder, orderString);
                    String branch = sortInfo.getBranch();
                    addText(groupPanel.branch,branch);
                }
            }
            applyAdvanceOption(groupPanel, groupInfo.getAdvOption());
        } else if (groupInfo.getGroupType() == 2) {
            // applySpecifiedOption writes the ranges only if at least one is valid; otherwise the
            // panel keeps its default specified lists.
            applySpecifiedOption(groupPanel, groupInfo.getSpecOption());
        } else {
            // For plain grouping the sort order text goes to groupOrder, and groupType is set to 0
            // before the advanced options are applied.
            String order = GroupConstant.getStringForOrder(groupInfo.getSortType());
            setProperty(groupPanel.groupOrder,order);
            setProperty(groupPanel.groupType,"0");
            applyAdvanceOption(groupPanel, groupInfo.getAdvOption());
        }


        //the group header and groupFooter
        Vector headerInfos = groupInfo.getHeaderInfos();
        // The header vector must not be null. Headers are appended with index -1, so they keep the
        // info order ahead of the body panels added later.
        int hs = headerInfos.size();
        for(int i=0; i<hs; i++){
           headerInfo = (HeaderInfo) headerInfos.get(i);
           JetRptGroupHeaderPanel headerPanel;

           headerPanel = new JetRptGroupHeaderPanel();
           headerPanel.setEditable();
           setPropertiesFromMap(headerPanel,headerInfo.getProperties(),null);
           int width = headerInfo.getWidth();
           setNumberValue(headerPanel.width,width);
           int height = headerInfo.getHeight();
           setNumberValue(headerPanel.height,height);

           Vector displayInfos = headerInfo.getDisplayInfos();
           // A header with no display fields is added empty.
           if(displayInfos == null || displayInfos.size() == 0) {
               addGroupHeader(groupPanel,headerPanel,-1);
               continue;
           }
           getMaxRight(headerPanel.getChildren());
           int displaySize = displayInfos.size();
           for(int j=0; j<displaySize; j++){
               DisplayFieldInfo df = (DisplayFieldInfo)displayInfos.get(j);
               // Uses the same capped fallback size as the other panels.
               int localWdith=headerPanel.width.getUnit();
               localWdith=localWdith<6000?localWdith:6000;
               int localHeight=headerPanel.height.getUnit();
               localHeight=localHeight<1037?localHeight:1037;
               JetRptField comp = createDisplayField(df,localWdith,localHeight);
               // In group headers every summary field gets gotoDetail, whether or not it names a
               // break field.
               if(df.isSummary())
                   comp.gotoDetail.set(true);
               basicComponentLogic.add(headerPanel,comp);
           }
           addGroupHeader(groupPanel,headerPanel,-1);
        }

        //add children
        children = groupInfo.getChildren();
        // The children vector must not be null. Nested groups reuse the same data set, and because
        // footers are added only after this loop, children simply follow the headers in order.
        size = children.size();
        for (int i2 = 0; i2 < size; i2++) {
            Object childObj = children.get(i2);
            if (childObj instanceof GroupInfo) {
                JetRptGroupPanel childGroup = createGroupPanel((GroupInfo) childObj, dataSet);
                addGroupPanel(groupPanel, childGroup, -1);
            } else if (childObj instanceof DetailInfo) {
                JetRptDetailPanel detPanel = createDetailPanel((DetailInfo) childObj);
                addDetailPanel(groupPanel, detPanel, -1);
            }
        }

        JetRptGroupFooterPanel footerPanel;
        Vector footerInfos = groupInfo.getFooterInfos();
        // The footer vector must not be null. Footers are appended after the children and stay at
        // the end of the child list until the filters below are added.
        size = footerInfos.size();

        for (int i2 = 0; i2 < size; i2++) {
            FooterInfo footerInfo = (FooterInfo) footerInfos.get(i2);
            footerPanel = new JetRptGroupFooterPanel();
            footerPanel.setEditable();
            setPropertiesFromMap(footerPanel,footerInfo.getProperties(),null);
            int dh = footerInfo.getHeight();
            setNumberValue(footerPanel.height,dh);
            int dw = footerInfo.getWidth();
            setNumberValue(footerPanel.width,dw);
            Vector displayInfos = footerInfo.getDisplayInfos();

            // A footer with no display fields is added empty.
            if(displayInfos == null || displayInfos.size() == 0) {
                addGroupFooter(groupPanel,footerPanel,-1);
                continue;
            }

            // Applies the same capped fallback and the same gotoDetail rule as the header loop.
            for (int k = 0; k < displayInfos.size(); k++) {
                DisplayFieldInfo displayinfo = (DisplayFieldInfo) displayInfos.get(k);
                int localWdith=footerPanel.width.getUnit();
                localWdith=localWdith<6000?localWdith:6000;
                int localHeight=footerPanel.height.getUnit();
                localHeight=localHeight<1037?localHeight:1037;
                JetRptField comp = createDisplayField(displayinfo,localWdith,localHeight);
                if(displayinfo.isSummary())
                   comp.gotoDetail.set(true);
                basicComponentLogic.add(footerPanel,comp);
            }
            addGroupFooter(groupPanel,footerPanel,-1);
        }
        // Runs after the headers and footers exist, because it appends the group name in
        // parentheses to each of their labels; panels added later would not get the suffix.
        setGroupByAndLabels(groupPanel,bindName, groupInfo.getBLName());

        // Adds a group name system field of type 37 under the presentation name for system type 9;
        // the name stays "" if that lookup throws. Position, geometry and properties come from the
        // info's group field description, with its marks, so marked properties are restored as
        // references.
        if(groupInfo.doseCreateWithGroupName()){
            //add currentGroupName
            String displayName = "";
            try{
              displayName = JetRptSystemField.getPresentationName(9);
            }catch(JRUnSupportedSpecialTypeException e){
              JRLog.trace(2,e);
            }
            JetRptSystemField field = (JetRptSystemField)this.simpleComponentLogic.createSimpleField(displayName,37);
            field.position.set(EnumerationConstant.FLOW_POSITION[2]);

            field.x.setUnitValue(groupInfo.getGroupFieldInfo().getX());
            field.y.setUnitValue(groupInfo.getGroupFieldInfo().getY());

            field.width.setUnitValue(groupInfo.getGroupFieldInfo().getWidth());
            field.height.setUnitValue(groupInfo.getGroupFieldInfo().getHeight());

            setPropertiesFromMap(field,groupInfo.getGroupFieldInfo().getProperties(),groupInfo.getGroupFieldInfo().getMarks());
            
            // The field goes into the panel's header. If getHeader finds none, a new header is
            // inserted as child 0 so that it precedes the body.
            JetRptGroupHeaderPanel header = groupPanel.getHeader();
            if(header == null){
               header  = new JetRptGroupHeaderPanel();
               header.setEditable();
               basicComponentLogic.add(groupPanel,header,0);
            }
            basicComponentLogic.add(header,field);       
            // Formats the new field from the data set, or only marks it bold when the data set is
            // null.
            setSystemFieldStyle(groupPanel, dataSet);
        }

        // The filter vector must not be null. Filters are appended with a plain add after the
        // footers, so with a filter last, getHeaderFooterPostion finds no trailing footer run and
        // puts the body end at the child count.
        int leng = groupInfo.getGroupFilterInfos().size();
        for (int i = 0; i < leng; i++) {
            FilterInfo filterInfo = (FilterInfo) groupInfo.getGroupFilterInfos().get(i);
            JetRptGroupFilter filter = createGroupFilter(filterInfo);
            basicComponentLogic.add(groupPanel, filter);
        }
        // Sets the final groupType from the info. For type 2 this repeats what
        // applySpecifiedOption wrote; in the plain branch it replaces the 0 written above with the
        // info's own type.
        setProperty(groupPanel.groupType,""+groupInfo.getGroupType());
        return groupPanel;
    }

    /**
     * Formats the group name field of grpPanel with no saved styles, so applyFieldFormat takes its
     * data-set path.
     */
    public void setSystemFieldStyle(JetRptGroupPanel grpPanel, DataSet set){
    	applySystemFieldFormat(grpPanel, set, null);    	
    }

    // applies formats and styles for the current Group Name
    private void applySystemFieldFormat(JetRptGroupPanel grpPanel, DataSet set, Hashtable styles) {
    	// The field is looked up only among grpPanel's direct headers and footers; nested groups
    	// are not searched.
    	JetRptField groupNameField = findGroupNameField(grpPanel);	
    	    	
    	// Without a data set the field is only marked. markSystemField ignores a null field, so a
    	// panel without a group name field is left alone.
    	if(set == null){
    		JetRptSystemField field = (JetRptSystemField)groupNameField;
            markSystemField(field);
    	}
        else{
	        if(groupNameField != null){        
	            String blGroupBy = grpPanel.blColumnName.get();
	            String groupBy = grpPanel.groupBy.get();	            
	            String aggFunc = null;	            
	            	            
	            // A business-logic column overrides groupBy. It is resolved through the data set
	            // logic, and a node that is not a DataElementInfo ends the method with nothing
	            // formatted. A measure also supplies its aggregate function, and groupBy becomes
	            // the node's mapped resource name.
	            if (blGroupBy != null && blGroupBy.trim().length() != 0) {
	                BLNode dataField = ObjectLogicFactory.getDataSetLogic().getRefDataElement(set, blGroupBy);
	                if(!(dataField instanceof DataElementInfo))
	                   return;
	                DataElementInfo dataInfo = (DataElementInfo) dataField;
	                if (dataField instanceof MeasureInfo)
	                    aggFunc = ((MeasureInfo) dataField).getAggFunction();
	                groupBy = dataInfo.getRefMappingName(); 
	            }
	            // give styles for Group Names'
	            applyFieldFormat(groupNameField, set, groupBy , aggFunc, styles);
	        }
        }
    }
    
    // ( Default which is autoFormat ) from DataSet or user previous style and formats
    private void applyFieldFormat(JetRptField field, DataSet set, String groupBy, String aggFunc, Hashtable styles){
    	// A null field is left untouched.
    	if(field != null){
    		// Saved styles win: they are copied onto the field, and the data set's default format
    		// is used only when the saved format is missing or blank. Without styles but with a
    		// data set, the field takes the data set's style for groupBy and its default format.
    		// With neither, only the system-field marking below applies.
    		if(styles != null){
    			setPropertiesFromMap(field, styles, null); // giving user previous styles and formats'
    			String format = (String)styles.get(field.format.getName());
				if(format == null || format.trim().length() == 0)
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(set, groupBy, aggFunc));				
        	// giving the default format of autoFormat for Current Group Name
			}else if(set != null){
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(set, groupBy , field);
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(set, groupBy, aggFunc));
			}		
    		// Marking comes last, so system fields end up bold with alignment 0 even if the saved
    		// styles set those properties otherwise.
    		if(field instanceof JetRptSystemField){
    			JetRptSystemField sysField = (JetRptSystemField)field;
    			markSystemField(sysField);
    		}
    	}
    }
    
    /**
     * Sets bold and horizontal alignment 0; a null field is ignored.
     */
    private void markSystemField(JetRptSystemField field){        
	        if(field != null){
	        	field.bold.set(true);
	            field.HAlignment.set(new Integer(0));
	        }
    }

    // search the current group name field
    private JetRptField findGroupNameField(JetRptGroupPanel gpanel){
    	// Walks the direct header and footer children in child order and returns the first system
    	// field whose fieldType is 9; null means none was found. Nested group panels are not
    	// searched, and fieldType must hold an Integer for the cast.
    	Vector children = gpanel.getChildren();
    	JetRptField groupField = null;
    	for(int i = 0; i < children.size(); i++){
    		Object child = children.get(i);
    		if(child instanceof JetRptGroupHeaderPanel || child instanceof JetRptGroupFooterPanel){
    			JetContainable gHeaderPanel = (JetContainable)child;
    			Vector grandchildren = gHeaderPanel.getChildren();
    			for(int j = 0; j < grandchildren.size(); j++){
    				Object grandchild = grandchildren.get(j);
    				// Current Group Name
    				if(grandchild instanceof JetRptSystemField)
    					if(((Integer)(((JetRptSystemField)grandchild).fieldType.get())).intValue() == 9){
    						groupField = (JetRptSystemField)grandchild;
    						break;
    					}    				
    			}
    			if(groupField != null) return groupField;
    		}    		    		
    	}
    	return groupField;
    }

    /**
     * Returns the largest right edge (x plus width) among template children, or 0 when there are
     * none; other child types are ignored. Fields at x 100 with width 500 and at x 800 with width
     * 300 give 1100.
     */
    private int getMaxRight(Vector children) {
        int maxW = 0;
        for (int i = 0, s = children.size(); i < s; i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JRObjectTemplate) {
                JRObjectTemplate template = (JRObjectTemplate) obj;
                int w = template.x.getUnit() + template.width.getUnit();
                if (w > maxW)
                    maxW = w;
            }
        }
        return maxW;
    }

    /**
     * Writes groupBy and blColumnName, then adds the group's name in parentheses to the string
     * form of every header and footer label. The name is objName when it is non-empty, else
     * groupFieldName, so objName "" with field "City" adds "(City)". Each call appends the suffix
     * again.
     */
    private void setGroupByAndLabels(JetRptGroupPanel groupPanel, String groupFieldName, String objName) {
        setProperty(groupPanel.groupBy, groupFieldName);
        setProperty(groupPanel.blColumnName, objName);
        String groupName = (objName != null && !objName.equals("")) ? objName : groupFieldName;
        Vector vec = groupPanel.getChildren();
        int size = vec.size();
        for (int i = size; i-- > 0;) {
            Object obj = vec.get(i);
            if (obj instanceof JetRptHeaderPanel) {
                JetRptHeaderPanel hp = (JetRptHeaderPanel) obj;
                setProperty(hp.label, hp.label + "(" + groupName+")");
            } else if (obj instanceof JetRptFooterPanel) {
                JetRptFooterPanel hp = (JetRptFooterPanel) obj;
                setProperty(hp.label, hp.label + "(" + groupName+")");
            }
        }
    }

    /**
     * Copies the seven filter values into properties: fieldName1 goes to dbField, fieldName2 to
     * exp1 and the value to exp2. createFilterInfo reads the same mapping back.
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
        boolean not = filterInfo.isNot();
        String field1 = filterInfo.getFieldName1();
        String field2 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String opterator = filterInfo.getOperator();
        String value = filterInfo.getValue();
        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        setProperty(filter.not,""+not);
        setProperty(filter.dbField,field1);
        setProperty(filter.exp1,field2);
        setProperty(filter.oper,opterator);
        setProperty(filter.exp2,value);
        setProperty(filter.func,func);
        setProperty(filter.more,more);
        return filter;
    }

    /**
     * Handles select options like applySectionAdvanceOption, and also writes the others name and
     * the keepOthers flag. A null option changes nothing.
     */
    private void applyAdvanceOption(JetRptGroupPanel groupPanel, AdvanceOption advOption) {
        if(advOption == null) return ;
        String others = advOption.getOtherName();

        setProperty(groupPanel.othersName,others);
        setProperty(groupPanel.keepOthers,""+advOption.isKeepOthers());
        setProperty(groupPanel.selectType,advOption.getSelectType());
        if(groupPanel.selectType.intValue() == 3)
           setProperty(groupPanel.selectStartPosition,""+advOption.getSelectStartPosition());
        String parameterName = advOption.getParameterNameForSelectN();
        if(parameterName != null)
           groupPanel.selectN.setChangeByObject(parameterName);
        else{
            int selectN = advOption.getSelectN();
            setProperty(groupPanel.selectN,"" + selectN);
         }
    }

    /**
     * Writes the specified ranges, keeping a description only if RangGroupBreaker knows its
     * operator and it has at least one operand. If none is kept, the panel's lists and groupType
     * stay as they were.
     */
    private void applySpecifiedOption(JetRptGroupPanel groupPanel, SpecifieldOption specifieldOption) {
        if(specifieldOption == null) return ;
        String others = specifieldOption.getOtherName();
        if(others != null)
           setProperty(groupPanel.othersName,others);
        setProperty(groupPanel.keepOthers,""+specifieldOption.isKeepOthers());

        // Operand vectors must not be null, since size() is read for every description.
        Vector descs = specifieldOption.getSpecifieldDescs();
        Vector validDescs = new Vector();
        int size = descs == null ? 0 : descs.size();
        for(int i=0; i<size; i++){
            SpecifieldDesc desc = (SpecifieldDesc)descs.get(i);
            int operatorType = desc.getOperator();
            String operator = RangGroupBreaker.getPresentationName(operatorType);
            Vector operands = desc.getOperands();
            int numOprand = operands.size();
            if(operator != null && numOprand > 0)
               validDescs.add(desc);
        }

        // The four lists hold one name, one operator name and one operand count per range, with
        // all operands flattened into specOprands. Range A with two operands and range B with one
        // give specOpNum "2","1" and operands a1, a2, b1; createSpecifiedOption slices them back
        // using the counts.
        if(validDescs.size() > 0){
            groupPanel.specNames.clear();
            groupPanel.specOperators.clear();
            groupPanel.specOpNum.clear();
            groupPanel.specOprands.clear();

            int s = validDescs.size();
            for(int i=0; i<s; i++){
              SpecifieldDesc desc = (SpecifieldDesc)validDescs.get(i);
              int operatorType = desc.getOperator();
              String operator = RangGroupBreaker.getPresentationName(operatorType);
              Vector operands = desc.getOperands();
              int numOprand = operands.size();
              addText(groupPanel.specNames,desc.getGroupName());
              addText(groupPanel.specOperators,operator);
              addText(groupPanel.specOpNum,""+numOprand);
              for(int j=0; j<numOprand; j++)
                 addText(groupPanel.specOprands,operands.get(j).toString());
            }
            setProperty(groupPanel.groupType,"2");
        }
    }

    /**
     * Follows the steps of the page footer builder, for a footer added directly to the section
     * object.
     */
    private JetRptSectionFooter createSectionFooter(FooterInfo footerInfo) {
        JetRptSectionFooter footer = new JetRptSectionFooter();
        footer.setEditable();
        setPropertiesFromMap(footer,footerInfo.getProperties(),null);

        int w = footerInfo.getWidth();
        setNumberValue(footer.width,w);
        int h = footerInfo.getHeight();
        setNumberValue(footer.height,h);

        Vector displayInfos = footerInfo.getDisplayInfos();
        if(displayInfos == null || displayInfos.size() == 0) return footer;

        for(int i=0; i<displayInfos.size(); i++){
            DisplayFieldInfo df = (DisplayFieldInfo)displayInfos.get(i);
            int localWdith=footer.width.getUnit();
            localWdith=localWdith<6000?localWdith:6000;
            int localHeight=footer.height.getUnit();
            localHeight=localHeight<1037?localHeight:1037;
            JetRptField comp = createDisplayField(df,localWdith,localHeight);
            basicComponentLogic.add(footer,comp);
        }
        return footer;
    }

    /**
     * Follows the same steps for a header added directly to the section object.
     */
    private JetRptSectionHeader createSectionHeader(HeaderInfo headerInfo) {
        JetRptSectionHeader header = new JetRptSectionHeader();
        header.setEditable();
        setPropertiesFromMap(header,headerInfo.getProperties(),null);

        int w = headerInfo.getWidth();
        setNumberValue(header.width,w);
        int h = headerInfo.getHeight();
        setNumberValue(header.height,h);

        Vector displayInfos = headerInfo.getDisplayInfos();
        if(displayInfos == null || displayInfos.size() == 0) return header;

        for(int i=0; i<displayInfos.size(); i++){
            DisplayFieldInfo df = (DisplayFieldInfo)displayInfos.get(i);
            int localWdith=header.width.getUnit();
            localWdith=localWdith<6000?localWdith:6000;
            int localHeight=header.height.getUnit();
            localHeight=localHeight<1037?localHeight:1037;
            JetRptField comp = createDisplayField(df,localWdith,localHeight);
            basicComponentLogic.add(header,comp);
        }
        return header;
    }

    /**
     * Removes the whole section object that contains obj and returns it, or returns null when obj
     * lies in no section object.
     */
    public JetRptSectionObject removeSectionObject(JetRptObject obj) {
        JetRptSectionObject s = getSectionObject(obj);
        if(s != null)
            return (JetRptSectionObject)basicComponentLogic.remove(s);
        else
            return null;
    }

    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionobject, JetRptGroupPanel groupPanel, int pos)  {
       return addGroupPanel(sectionobject,groupPanel,pos,true);
    }    
    
    /**
     * Inserts into the page panel. pos counts body panels only, and -1 or a pos past the body
     * appends the panel ahead of the page footers.
     */
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionobject, JetRptGroupPanel groupPanel, int pos,boolean isNeedRescale)  {
        JetRptSectionPagePanel sectionPage = sectionobject.getPage();
        int startEndPos[] = getHeaderFooterPostion(sectionPage);
        int newPos = getAvailabelBodyPos(startEndPos,pos);
        basicComponentLogic.add(sectionPage,groupPanel,newPos,isNeedRescale);
        return sectionobject;
    }

    /**
     * For positions other than 99 and 97, the new group becomes a child of parent and takes over
     * all of parent's body groups and details; headers, footers and other children stay where they
     * were. For 99 or 97, the new group takes parent's place in parent's container and parent
     * moves inside it, so the new group wraps parent.
     */
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel group, int pos) {
        if(pos != 99 && pos != 97){
           addGroupPanel(parent,group,-1);
           Vector children = parent.getChildren();
           // Walking backwards and inserting each moved child at body position 0 keeps their
           // order: a body of D1, G1 and the new group ends with the new group holding D1 and then
           // G1.
           for(int i=children.size(); i-- > 0;){
              JetRptObject child = (JetRptObject)children.get(i);
              if(child == group)
                 continue;
              if(child instanceof JetRptGroupFooterPanel)
                 continue;
              if(child instanceof JetRptGroupHeaderPanel)
                 continue;
              if(child instanceof JetRptGroupPanel)
                 addGroupPanel(group,(JetRptGroupPanel)basicComponentLogic.remove(child),0,false);
              else if(child instanceof JetRptDetailPanel)
                  addDetailPanel(group,(JetRptDetailPanel)basicComponentLogic.remove(child),0,false);
           }
        }else{
            JetContainable oldParent = parent.getParent();
            // The index is read before the add, so the new group goes exactly where parent was;
            // parent, now shifted one place right, is removed and appended to the new group's
            // body.
            int index = oldParent.getChildren().indexOf(parent);
            basicComponentLogic.add(oldParent,group,index);
            addGroupPanel(group,(JetRptGroupPanel)basicComponentLogic.remove(parent),-1,false);
        }
        return getSectionObject(parent);
    }
    
    /**
     * flag false keeps the group's body, because detachPanel moves its groups and details up into
     * its container; flag true removes the group with everything in it. Returns null when the
     * group is in no section object.
     */
    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel groupPanel,boolean flag)  {
        JetRptSectionObject s = getSectionObject(groupPanel);
        if(s == null) return null;

        if(flag == false){
          detachPanel(groupPanel);
        }else{
          basicComponentLogic.remove(groupPanel);
        }
        basicComponentLogic.remove(groupPanel);
        return s;
    }

    /**
     * Moves every group and detail child of groupPanel into groupPanel's container at groupPanel's
     * own index, then removes groupPanel and returns it. Walking backwards and inserting at a
     * fixed index keeps the children's order: a container H, G, F, where G holds D1 and D2, ends
     * as H, D1, D2, F. groupPanel's headers, footers and filters stay inside it.
     */
    private JetRptGroupPanel detachPanel(JetRptGroupPanel groupPanel) {
        JetContainable oldParent = groupPanel.getParent();
        int index = oldParent.getChildren().indexOf(groupPanel);
        Vector children = groupPanel.getChildren();
        for(int i=children.size(); i-- > 0;){
            JetRptObject child = (JetRptObject)children.get(i);
            if(child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel){
               JetObject obj = basicComponentLogic.remove(child);
               basicComponentLogic.add(oldParent,obj,index,false);
            }
        }
        return (JetRptGroupPanel)basicComponentLogic.remove(groupPanel);
    }

    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel panel, int pos) {
        return addDetailPanel(groupPanel,panel,pos,true);
    }

    /**
     * Applies the body position rule used for the page panel to the group's own children, and
     * returns the section holding the group.
     */
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel panel, int pos,boolean isNeedReScale) {
        int startEndPos[] = getHeaderFooterPostion(groupPanel);
        int newPos = getAvailabelBodyPos(startEndPos,pos);
        basicComponentLogic.add(groupPanel,panel,newPos,isNeedReScale);
        return getSectionObject(groupPanel);
    }

    /**
     * Removes the detail panel, or the highest chain of single-child groups around it, as chosen
     * by findRemovalTarget. A null target leaves the tree unchanged.
     */
    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel panel) {
        JetRptObject destObj = findRemovalTarget(panel);
        if(destObj != null){
           JetRptSectionObject s = getSectionObject(destObj);
           basicComponentLogic.remove(destObj);
           return s;
        }else
           return null;
    }

    /**
     * Climbs while the parent is a group panel. When a group has more than one child, counting
     * headers and footers, the object just below it is removed; when its only child is that
     * object, the group itself becomes the candidate. At the page panel, removal happens only if
     * the panel has other children; any other parent gives null. A page holding only G1, where G1
     * holds only D, gives null.
     */
    private JetRptObject findRemovalTarget(JetRptDetailPanel panel){
        JetRptObject parent = (JetRptObject)panel.getParent();
        JetRptObject old = panel;
        while(parent instanceof JetRptGroupPanel){
            JetRptGroupPanel groupTmp = (JetRptGroupPanel)parent;
            if(groupTmp.getChildren().size() > 1)
               return old;
            old = parent;
            parent = (JetRptObject)parent.getParent();
        }
        if(parent instanceof JetRptSectionPagePanel){
            if(parent.getChildren().size() > 1)
              return old;
        }
        return null;
    }

    /**
     * Returns the nearest group panel at or above obj, or null if there is none.
     */
    public JetRptGroupPanel getGroupPanel(JetRptObject obj) {
        JetRptObject tmp = obj;
        while(tmp != null)  {
            if(tmp instanceof JetRptGroupPanel)
                break;
            else
                tmp = (JetRptObject)tmp.getParent();
        }
        return tmp == null ? null : (JetRptGroupPanel)tmp;
    }

    /**
     * The type code 519 asks getDataContainer for the enclosing detail panel.
     */
    public JetRptDetailPanel getDetailPanel(JetRptObject obj) {
        return (JetRptDetailPanel)getDataContainer(obj, 519);
    }

    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionobject, JetRptDetailPanel panel, int pos) {
        return addDetailPanel(sectionobject,panel,pos,true);
    }

    /**
     * Inserts into the page panel's body using the same rule as for group panels; this overload
     * returns null rather than the section.
     */
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionobject, JetRptDetailPanel panel,int pos, boolean isNeedReScale) {
        JetRptSectionPagePanel sectionPanel = sectionobject.getPage();
        int startEndPos[] = getHeaderFooterPostion(sectionPanel);
        int newPos = getAvailabelBodyPos(startEndPos,pos);
        basicComponentLogic.add(sectionPanel,panel,newPos,isNeedReScale);
        return null;
    }

    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent,JetRptGroupPanel child,int index)  {
        return addGroupPanel(parent,child,index,true);
    }
    
    /**
     * Returns the section holding parent.
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel child, int pos,boolean isNeedReScale) {
        int startEndPos[] = getHeaderFooterPostion(parent);
        int newPos = getAvailabelBodyPos(startEndPos,pos);
        basicComponentLogic.add(parent,child,newPos,isNeedReScale);
        return getSectionObject(parent);
    }       
    

    /**
     * Creates a plain group with a default header and footer.
     */
    public JetRptGroupPanel createGroupPanel() {
        return createGroupPanel(false);
    }

    public JetRptDetailPanel createDetailPanel() {
        return createDetailPanel(false);
    }

    /**
     * Drills the group that contains systemField; returns null when the field is in no group.
     */
    public JetRptSectionObject drillTo(JetRptSystemField systemField, String groupByName, String objName) {
        JetRptGroupPanel groupPanel = getGroupPanel(systemField);
        if(groupPanel == null) return null ;
        else
          return  drillTo(groupPanel,groupByName,objName);
    }

    public JetRptSectionObject drillToByValue(JetRptSystemField systemField, String groupName, String objName, String specGroupName) {
        JetRptGroupPanel groupPanel = getGroupPanel(systemField);
        if(groupPanel == null) return null ;
        else
          return  drillToByValue(groupPanel,groupName,objName,specGroupName);
    }

    public JetRptSectionObject getSectionObject(JetRptObject obj) {
        return (JetRptSectionObject)getDataContainer(obj,45);
    }

    /**
     * Builds a group without an info: a default header and footer, groupBy, and the labels. When
     * withGrpName is set, a group name system field is marked bold and put into the header, which
     * is a new one at child 0 if none exists. The field gets no geometry or data-set format here,
     * unlike in createGroupPanel(GroupInfo, DataSet).
     */
    public JetRptGroupPanel createGroupPanel(String objName, String groupByName,boolean withGrpName) {
        JetRptGroupPanel gPanel = createGroupPanel();
        setGroupByAndLabels(gPanel,groupByName,objName);
        if(withGrpName){
            String displayName = "";
            try{
              displayName = JetRptSystemField.getPresentationName(9);
            }catch(JRUnSupportedSpecialTypeException e){
              JRLog.trace(2,e);
            }

            JetRptSystemField field = (JetRptSystemField)this.simpleComponentLogic.createSimpleField(displayName,37);
            field.position.set(EnumerationConstant.FLOW_POSITION[2]);

            markSystemField(field);

            JetRptGroupHeaderPanel header = gPanel.getHeader();
            if(header == null){
               header  = new JetRptGroupHeaderPanel();
               header.setEditable();
               basicComponentLogic.add(gPanel,header,0);
            }
            basicComponentLogic.add(header,field);
        }
        return gPanel;
    }

    /**
     * Moves src relative to dest within one section object. Nothing happens and null is returned
     * if src and dest are the same panel, if either lies in no section, or if their sections
     * differ. detachPanel leaves src's groups and details in src's old place, so src arrives
     * holding only its headers, footers and filters.
     */
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel src, JetRptGroupPanel dest, int insertPos) {
        if(src == dest) return null;
        JetRptSectionObject oldSection = getSectionObject(src);
        if(oldSection == null) return null;
        JetRptSectionObject newSection = getSectionObject(dest);
        if(newSection == null) return null;
        if(oldSection != newSection)  return null;
        JetRptGroupPanel groupPanel = detachPanel(src);
        insertGroupPanel(dest,groupPanel,insertPos);
        return newSection;
    }

    /**
     * Moves src next to its sibling dest: after dest, unless insertPos is 99 or 97, in which case
     * before it. The index is read after src is removed, so with siblings A, B, C, moving A after
     * C gives B, C, A.
     */
    public JetRptSectionObject pivotRptSection(JetRptSection src, JetRptSection dest, int insertPos) {
        if(!basicComponentLogic.isSibling(src,dest))
            return null;
        JetRptSectionObject newSection = this.getSectionObject(dest);
        JetObject srcObj = basicComponentLogic.remove(src);
        JetContainable parent = (JetContainable)dest.getParent();
        int index = parent.getChildren().indexOf(dest);
        basicComponentLogic.add(parent,srcObj, (insertPos != 99 && insertPos != 97)?index+1:index);
        return newSection;
    }

    /**
     * Wraps dest: the group takes dest's place in its container, and dest moves to the end of the
     * group's body.
     */
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel dest, JetRptGroupPanel groupPanel) {
        JetContainable parent = (JetContainable)dest.getParent();
        int index = parent.getChildren().indexOf(dest);
        basicComponentLogic.add(parent,groupPanel,index);
        JetRptDetailPanel detailPanel = (JetRptDetailPanel)basicComponentLogic.remove(dest);
        addDetailPanel(groupPanel,detailPanel,-1,false);
        return getSectionObject(groupPanel);
    }

    /**
     * Changes the group field: the property named "GroupBy" is set to groupByName, and
     * blColumnName changes only for a non-empty objName.
     */
    public JetRptSectionObject drillTo(JetRptGroupPanel groupPanel, String groupByName, String objName) {
        JetProperty groupBy = (JetProperty)groupPanel.getPropertyByName("GroupBy");
        groupBy.set(groupByName);
        if (objName != null && !objName.equals(""))
            groupPanel.blColumnName.set(objName);

        JetRptField groupNameField = findGroupNameField(groupPanel);  
        // The data set comes from the group's data container. With a non-empty objName it must be
        // non-null, because the business-logic name is mapped to its resource name before the
        // default format is looked up. The group name field, if any, takes that format.
        DataSet set = getUsedDataSet(getDataContainer(groupPanel,true));
        if(objName != null && !objName.equals(""))
           groupByName = set.getRefMappingName(objName);
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(set, groupByName, null);
        if(groupNameField != null){
           groupNameField.format.set(format);
        }
        return getSectionObject(groupPanel);
    }

    /**
     * Lays out the description of a banded object before it is built: in each header, detail
     * and footer the fields go one after another across the panel (down it, for a horizontal
     * object), separated by SectionObjectInfo.separatorWidth, and the panel grows to hold them.
     * With isRecursive the groups are laid out too; with isFirstLevel the object takes the size of
     * its widest panel and the heights of all of them.
     */
    public void count(SectionObjectInfo sectionObjectInfo, boolean isRecursive, boolean isFirstLevel) {
        if (sectionObjectInfo == null)
            return;
        // A vertical object lays fields across, so x grows; a horizontal one lays them down, so y
        // grows.
        boolean across = !sectionObjectInfo.isHorizontal();
        // Whatever the orientation, size[0] collects the widest panel and size[1] the sum of all
        // panel heights.
        int[] size = new int[2];
        countPanels(sectionObjectInfo.getHeaderInfos(), across, size);
        countChildren(sectionObjectInfo.getChildren(), across, isRecursive, size);
        countPanels(sectionObjectInfo.getFooterInfos(), across, size);
        // Only the top-level call grows the object, and the object is never shrunk.
        if (isFirstLevel) {
            if (size[0] > sectionObjectInfo.getWidth())
                sectionObjectInfo.setWidth(size[0]);
            if (size[1] > sectionObjectInfo.getHeight())
                sectionObjectInfo.setHeight(size[1]);
        }
    }

    /** size: {widest panel, all the heights}, updated with those of children (groups, details). */
    private void countChildren(Vector children, boolean across, boolean isRecursive, int[] size) {
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof DetailInfo) {
                DetailInfo detail = (DetailInfo) child;
                int[] wh = layoutFields(detail.getDisplayInfos(), across);
                detail.setWidth(Math.max(detail.getWidth(), wh[0]));
                detail.setHeight(Math.max(detail.getHeight(), wh[1]));
                size[0] = Math.max(size[0], detail.getWidth());
                size[1] += detail.getHeight();
            } else if (child instanceof GroupInfo && isRecursive) {
                GroupInfo group = (GroupInfo) child;
                countPanels(group.getHeaderInfos(), across, size);
                countChildren(group.getChildren(), across, true, size);
                countPanels(group.getFooterInfos(), across, size);
            }
        }
    }

    /**
     * Sizes each header and footer description to fit its fields, never smaller than it was, and
     * adds it to size: width by maximum, height by sum. Null vectors and other object types add
     * nothing.
     */
    private void countPanels(Vector panels, boolean across, int[] size) {
        for (int i = 0; panels != null && i < panels.size(); i++) {
            Object panel = panels.elementAt(i);
            if (panel instanceof HeaderInfo) {
                HeaderInfo header = (HeaderInfo) panel;
                int[] wh = layoutFields(header.getDisplayInfos(), across);
                header.setWidth(Math.max(header.getWidth(), wh[0]));
                header.setHeight(Math.max(header.getHeight(), wh[1]));
                size[0] = Math.max(size[0], header.getWidth());
                size[1] += header.getHeight();
            } else if (panel instanceof FooterInfo) {
                FooterInfo footer = (FooterInfo) panel;
                int[] wh = layoutFields(footer.getDisplayInfos(), across);
                footer.setWidth(Math.max(footer.getWidth(), wh[0]));
                footer.setHeight(Math.max(footer.getHeight(), wh[1]));
                size[0] = Math.max(size[0], footer.getWidth());
                size[1] += footer.getHeight();
            }
        }
    }

    /** Places the fields one after another; {width, height} they take. */
    private int[] layoutFields(Vector fields, boolean across) {
        // Fields are placed from 0 with separatorWidth between them and none after the last. Laid
        // across, widths 1000 and 2000 give x 0 and x 1000 plus the separator, a width of 3000
        // plus one separator, and the height of the tallest field. Entries that are not
        // DisplayFieldInfo are skipped without moving pos.
        int pos = 0, width = 0, height = 0;
        for (int i = 0; fields != null && i < fields.size(); i++) {
            if (!(fields.elementAt(i) instanceof DisplayFieldInfo))
                continue;
            DisplayFieldInfo field = (DisplayFieldInfo) fields.elementAt(i);
            if (across) {
                field.setX(pos);
                field.setY(0);
                pos += field.getWidth() + SectionObjectInfo.separatorWidth;
                width = pos - SectionObjectInfo.separatorWidth;
                height = Math.max(height, field.getHeight());
            } else {
                field.setX(0);
                field.setY(pos);
                pos += field.getHeight() + SectionObjectInfo.separatorWidth;
                height = pos - SectionObjectInfo.separatorWidth;
                width = Math.max(width, field.getWidth());
            }
        }
        return new int[] { width, height };
    }

    /**
     * {first body position, first footer position} among the children of container: its headers
     * come first, its footers last, the body panels between them.
     */
    private int[] getHeaderFooterPostion(JetContainable container) {
        Vector children = container.getChildren();
        int start = 0;
        // Only the leading run of header panels counts; a header placed after a body panel is
        // treated as body.
        while (start < children.size() && children.elementAt(start) instanceof JetRptHeaderPanel)
            start++;
        int end = children.size();
        // Only the trailing run of footers counts, and end never passes start, so a container
        // holding only headers gives start and end both equal to its size.
        while (end > start && children.elementAt(end - 1) instanceof JetRptFooterPanel)
            end--;
        return new int[] { start, end };
    }

    /**
     * The child position of the pos-th body panel; past the body (or pos -1) it is the end of
     * the body, before the footers.
     */
    private int getAvailabelBodyPos(int[] startEndPos, int pos) {
        // pos counts body panels from the first one. With start 1 and end 3, pos 0 gives 1 and pos
        // 2 gives 3, while pos 5 or -1 also gives 3.
        if (pos < 0 || startEndPos[0] + pos > startEndPos[1])
            return startEndPos[1];
        return startEndPos[0] + pos;
    }

    /** Adds the header as the index-th header of container (after the others for -1). */
    private void addHeader(JetContainable container, JetRptObject header, int index) {
        int[] startEnd = getHeaderFooterPostion(container);
        // An index past the header run is clamped to its end: with two headers, index 1 inserts
        // between them, and index 5 or -1 appends after both.
        int pos = index < 0 || index > startEnd[0] ? startEnd[0] : index;
        basicComponentLogic.add(container, header, pos);
    }

    /** Adds the footer as the index-th footer of container (after the others for -1). */
    private void addFooter(JetContainable container, JetRptObject footer, int index) {
        int[] startEnd = getHeaderFooterPostion(container);
        int count = container.getChildren().size();
        // index counts from the first footer, and -1 or a position past the end appends the footer
        // as the last child. With five children whose footers start at 3, index 1 gives position 4
        // and index 3 gives 5.
        int pos = index < 0 || startEnd[1] + index > count ? count : startEnd[1] + index;
        basicComponentLogic.add(container, footer, pos);
    }

    public JetRptSectionObject addSectionHeader(JetRptSectionObject obj, JetRptSectionHeader header, int index) {
        addHeader(obj,header,index);
        return obj;
    }

    public JetRptSectionObject addSectionFooter(JetRptSectionObject obj, JetRptSectionFooter footer, int index) {
        addFooter(obj,footer,index);
        return obj;
    }

    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject obj, JetRptSectionPageHeader header, int index) {
        // Page headers go into the page panel; returns null when the section has none.
        JetRptSectionPagePanel pagePanel = obj.getPage();
        if(pagePanel == null) return null ;
        addHeader(pagePanel,header,index);
        return obj;
    }

    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject obj, JetRptSectionPageFooter footer, int index) {
        // Page footers go into the page panel in the same way.
        JetRptSectionPagePanel pagePanel = obj.getPage();
        if(pagePanel == null) return null ;
        addFooter(pagePanel,footer,index);
        return obj;
    }

    public JetRptSectionObject addGroupHeader(JetRptGroupPanel parent, JetRptGroupHeaderPanel header, int index) {
        addHeader(parent,header,index);
        return getSectionObject(parent);
    }

    public JetRptSectionObject addGroupFooter(JetRptGroupPanel parent, JetRptGroupFooterPanel footer, int index) {
        addFooter(parent,footer,index);
        return getSectionObject(parent);
    }

    public JetRptSectionObject drillToByValue(JetRptGroupPanel groupPanel, String groupbyName, String objName, String specGroupName) {
        // The filter must be built first, because it reads the group's current groupBy and
        // specified ranges, which drillTo then replaces. Returns null when the group lies in no
        // section object.
        JetRptSectionObject sObj = getSectionObject(groupPanel);
        if(sObj == null) return null;
        applyDrillFilter(sObj,groupPanel,specGroupName);
        return drillTo(groupPanel,groupbyName,objName);
    }

    private void applyDrillFilter(JetRptSectionObject sObj, JetRptGroupPanel groupPanel, String specGroupName) {
        // Narrows the section's filter to the drilled group value. For a specified grouping (type
        // 2), the range named specGroupName becomes a condition on the groupBy field; for other
        // types the condition pairs groupBy with specGroupName. The new condition is joined after
        // any existing filter, or stands alone when there is none.
        JetFilterExpression newExpr = null;
        JetFilterExpression old = getJetFilterExpression(sObj);
        String groupByName = groupPanel.groupBy.get();
        if(groupPanel.groupType.get() == 2){
           SpecifieldOption options = createSpecifiedOption(groupPanel);
           List dests = options.getSpecifieldDescs();
           for(int i=0,s=dests.size(); i<s; i++){
               SpecifieldDesc desc = (SpecifieldDesc)dests.get(i);
               // specGroupName must be non-null here. Only the first range with that name is used,
               // and the loop ends after it whatever its operator.
               if(!specGroupName.equals(desc.getGroupName()))
                 continue;
               int op = desc.getOperator();
               List operands = desc.getOperands();
               // Operands are read as strings, and a value wrapped in double quotes is unwrapped,
               // so "\"A\"" becomes A.
               String val1 = (String)operands.get(0);
               if(val1.startsWith("\"") && val1.endsWith("\""))
                  val1 = val1.substring(1,val1.length()-1);
               JetReferenceExpression field = JetFilterExpressionFactory.createReferenceExpression(groupByName,groupByName);
               JetConstantExpression cons = JetFilterExpressionFactory.createConstantExpression(val1,val1);
               // Each listed operator code maps to one condition constant, and the two-operand
               // cases also use operand 1. An operator that is not listed leaves newExpr null.
               switch(op){
                   case 4:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556793872,field,cons);
                       break;
                   case 3:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556794112,field,cons);
                       break;
                   case -2147483644:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556793888,field,cons);
                       break;
                   case 0:
                       String val2 = (String)operands.get(1);
                       if(val2.startsWith("\"") && val2.endsWith("\""))
                          val2 = val2.substring(1,val2.length()-1);
                       newExpr = JetFilterExpressionFactory.createTripleConditionExpression(1093664769,field,cons,
                               JetFilterExpressionFactory.createConstantExpression(val2,val2));
                       break;
                   case -2147483648:
                       val2 = (String)operands.get(1);
                       if(val2.startsWith("\"") && val2.endsWith("\""))
                          val2 = val2.substring(1,val2.length()-1);
                       newExpr = JetFilterExpressionFactory.createTripleConditionExpression(1093664770,field,cons,
                               JetFilterExpressionFactory.createConstantExpression(val2,val2));
                       break;
                   case 2:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556793920,field,cons);
                       break;
                   case -2147483645:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556793984,field,cons);
                       break;
                   case -2147483646:
                       newExpr = JetFilterExpressionFactory.createBinaryConditionExpression(556794368,field,cons);
                       break;
               }
               break;
           }
           // The specified ranges are cleared only when a condition was built, so an unmatched
           // name leaves both the filter and the grouping as they were.
           if(newExpr != null)
              clearSpecifiedOption(groupPanel);
        }else
            newExpr = createEqualityExpression(groupByName, specGroupName);
        if(newExpr != null)
           setJetFilterExpresstion(sObj,old == null ? newExpr : JetFilterExpressionFactory.createBinaryLogicExpression(-2125463550,old,newExpr));
    }

    private void clearSpecifiedOption(JetRptGroupPanel groupPanel) {
        // Acts on type 2 only: it empties the three range lists, sets the operand count text to
        // "0" and sets groupType to 0; other types are left alone.
        if(groupPanel.groupType.get() == 2){
            setProperty(groupPanel.specNames,"");
            setProperty(groupPanel.specOperators,"");
            setProperty(groupPanel.specOprands,"");
            setProperty(groupPanel.specOpNum,"0");
            setProperty(groupPanel.groupType,"0");
        }
    }

    private JetFilterExpression createEqualityExpression(String groupByName, String specGroupName) {
        // Builds a binary condition with groupBy as a reference on the left and the value as a
        // constant on the right; each uses the same text for both of its arguments.
        return JetFilterExpressionFactory.createBinaryConditionExpression(556793872,
               JetFilterExpressionFactory.createReferenceExpression(groupByName,groupByName),
               JetFilterExpressionFactory.createConstantExpression(specGroupName,specGroupName));
    }

    public JetRptParallelGroupPanel createParallelGroupPanel() {
        // The cast holds because newGroupPanel creates the parallel class when asked to.
        return (JetRptParallelGroupPanel)createGroupPanel(true);
    }

    public JetRptParallelDetailPanel createParallelDetailPanel() {
        return (JetRptParallelDetailPanel)createDetailPanel(true);
    }

    /**
     * Header and footer are each 1037 high, and the header is added before the footer so that both
     * fall into the runs getHeaderFooterPostion expects.
     */
    public JetRptGroupPanel createGroupPanel(boolean bParallel) {
        JetRptGroupPanel groupPanel = newGroupPanel(bParallel);

        JetRptGroupHeaderPanel groupHeaderPanel = new JetRptGroupHeaderPanel();
        groupHeaderPanel.setEditable();
        groupHeaderPanel.height.setUnitValue(1037);
        JetRptGroupFooterPanel groupFooterPanel = new JetRptGroupFooterPanel();
        groupFooterPanel.setEditable();
        groupFooterPanel.height.setUnitValue(1037);

        addGroupHeader(groupPanel,groupHeaderPanel,-1);
        addGroupFooter(groupPanel,groupFooterPanel,-1);
        return groupPanel;
    }

    private JetRptGroupPanel newGroupPanel(boolean bParallel) {
        JetRptGroupPanel groupPanel = null;
        if(bParallel)
           groupPanel = new JetRptParallelGroupPanel();
        else
           groupPanel = new JetRptGroupPanel();
        groupPanel.setEditable();
        return groupPanel;
    }

    public JetRptDetailPanel createDetailPanel(boolean bParallel) {
        JetRptDetailPanel detailPanel;
        if(bParallel)
           detailPanel = new JetRptParallelDetailPanel();
        else
           detailPanel = new JetRptDetailPanel();

        detailPanel.setEditable();
        // New detail panels are 1037 high; the width keeps its default.
        detailPanel.height.setUnitValue(1037);
        return detailPanel;
    }

    public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject current){
        // Collects the distinct branch names of the page panel's direct children in first-seen
        // order. Parallel detail panels count only when they hold section fields, and parallel
        // groups always count; nested panels are not visited.
        Vector branchNames = new Vector();
        Vector children = current.getPage().getChildren();
        int size = children.size();

        String name;
        for(int i=0; i<size; i++){
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptParallelDetailPanel){
                if(((JetRptParallelDetailPanel)obj).getSectionFields().size() > 0){
                  name = ((JetRptParallelDetailPanel)obj).branchName.get();
                  if(!branchNames.contains(name))
                      branchNames.add(name);
                }
            }else if(obj instanceof JetRptParallelGroupPanel){
                  name = ((JetRptParallelGroupPanel)obj).branchName.get();
                  if(!branchNames.contains(name))
                      branchNames.add(name);
            }
        }
        return branchNames;
    }

    public Vector getFirstLevelParallelNode(JetRptSectionObject current, Object start) {
        // Returns, among the page panel's direct children after start, the first parallel detail
        // or group panel for each branch name. A null start, or one not among the children
        // (indexOf gives -1), scans from the first child. Detail panels count here even without
        // fields.
        Vector firstLevelNodes = new Vector();
        Vector branchNames = new Vector();
        Vector children = current.getPage().getChildren();
        int startIndex = 0;
        if(start != null)
            startIndex = children.indexOf(start)+1;
        int size = children.size();
        for(int i=startIndex; i<size; i++){
            Object obj = children.elementAt(i);
            if(!(obj instanceof JetRptParallelDetailPanel) && !(obj instanceof JetRptParallelGroupPanel))
               continue;
            String branchName;
            if(obj instanceof JetRptParallelDetailPanel)
                branchName = ((JetRptParallelDetailPanel)obj).branchName.get();
            else
                branchName = ((JetRptParallelGroupPanel)obj).branchName.get();
            if(!branchNames.contains(branchName)){
               branchNames.addElement(branchName);
               firstLevelNodes.addElement(obj);
            }
        }
        return firstLevelNodes;
    }

    public boolean hasFirstLevelParallelNode(JetRptSectionObject current){
        // Becomes true as soon as two direct parallel children carry different branch names; a
        // single branch, or no parallel children, gives false.
        boolean result = false;
        String key = null;
        Vector children = current.getPage().getChildren();
        for(int i=0, s=children.size(); i<s; i++){
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptParallelDetailPanel){
                String value = ((JetRptParallelDetailPanel)obj).branchName.get();
                if(key == null)
                    key = value;
                else if(!key.equals(value)){
                    result = true;
                    break;
                }
            }else if(obj instanceof JetRptParallelGroupPanel){
                String value = ((JetRptParallelGroupPanel)obj).branchName.get();
                if(key == null)
                    key = value;
                else if(!key.equals(value)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void setProperty(JetProperty prop, String unitValue){
        // Text setter used throughout the class. Unit numbers and enumerations parse the text
        // through their own setUnitValue, and other properties take it with set; each path does
        // nothing when the property has no parent.
        if(prop instanceof JetUnitNumber)
            setNumberText((JetUnitNumber) prop, unitValue);
        else if(prop instanceof JetEnumeration)
            setEnumText((JetEnumeration) prop, unitValue);
        else{
            if(prop.getParent() == null) return ;
            prop.set(unitValue);
        }
    }

    private void setNumberText(JetUnitNumber prop, String value){
        if(prop.getParent() == null) return ;
        prop.setUnitValue(value);
    }


    private void setNumberValue(JetUnitNumber prop, int value){
        // Like the other helpers here, this one does not write a property that has no parent.
        if(prop.getParent() == null) return ;
        prop.setUnitValue(value);
    }

    private void setEnumValue(JetEnumeration prop, int value){
        if(prop.getParent() == null) return ;
        prop.set(new Integer(value));
    }

    private void setEnumText(JetEnumeration prop, String enumName){
        if(prop.getParent() == null) return ;
        prop.setUnitValue(enumName);
    }

    private void addText(JetVector vector, String text){
        // Appends the text to a vector property; a null text is passed on as it is.
        vector.add(text);
    }

//-----------------------------------------------------------------------
    //get the section object's info

    public SectionObjectInfo getSectionObjectInfo(JetRptSectionObject sectionObject) {
        // Reads the section back into a SectionObjectInfo, the inverse of createSectionObject.
        // Settings and sort entries come first, then headers and footers on the section itself,
        // then the page settings and the page panel's headers, footers, groups and details.
        SectionObjectInfo sectionInfo = new SectionObjectInfo();
        // The data set used, which may be inherited from an outer container, is also passed to
        // every field description to look up SQL types and summaries.
        JetRptDataSet dataSet = (JetRptDataSet) getUsedDataSet(sectionObject);
        sectionInfo.setDataSet(dataSet);
        sectionInfo.setInheritDataSet(sectionObject.dataInherit.get());
        // A filter that cannot be read as an IExpression is logged, and the info gets no filter
        // instead of the read failing.
        try {
            sectionInfo.setFilter(getIExpression(sectionObject));
        } catch (ConditionException e) {
            JRLog.error(3,e);
            sectionInfo.setFilter(null);
        }

        sectionInfo.setHeight(sectionObject.height.get());
        sectionInfo.setWidth(sectionObject.width.get());
        sectionInfo.setHorizontal(sectionObject.horizontal.get());
        sectionInfo.setAdvOption(createSectionAdvanceOption(sectionObject));
        sectionInfo.setSortInfos(createSectionSortInfos(sectionObject));

        HeaderInfo hf = null;
        FooterInfo ff = null;
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Object childObj = null;
        // Only section headers and footers are read from the section object's own children; other
        // children, such as the page panel, are read below.
        Vector children = sectionObject.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            childObj = children.get(i);
            if (childObj instanceof JetRptSectionHeader) {
                hf = getHeaderInfo((JetRptSectionHeader) childObj,dataSet);
                headerInfos.add(hf);
            } else if (childObj instanceof JetRptSectionFooter) {
                ff = createFooterInfo((JetRptSectionFooter) childObj,dataSet);
                footerInfos.add(ff);
            }
        }
        sectionInfo.setHeaderInfos(headerInfos);
        sectionInfo.setFooterInfos(footerInfos);


        //the JetRptSectionPagePanel

        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        PageInfo pageInfo = new PageInfo();
        pageInfo.set(pagePanel);

        sectionInfo.setPageInfo(pageInfo);

        //(1)page--header
        Vector headerInfos2 = new Vector();
        //(2)page--footer
        Vector footerInfos2 = new Vector();
        //(3)page--children
        Vector children2 = new Vector();

        // Direct page children are split four ways. Groups and details go into one children vector
        // in page order, and anything else is ignored.
        children = pagePanel.getChildren();
        size = children.size();
        for (int i = 0; i < size; i++) {
            childObj = children.get(i);
            if (childObj instanceof JetRptSectionPageHeader) {
                hf = getHeaderInfo((JetRptSectionPageHeader) childObj,dataSet);
                headerInfos2.add(hf);
            } else if (childObj instanceof JetRptSectionPageFooter) {
                ff = createFooterInfo((JetRptSectionPageFooter) childObj,dataSet);
                footerInfos2.add(ff);
            } else if(childObj instanceof JetRptGroupPanel){
                GroupInfo  info = getGroupInfo((JetRptGroupPanel) childObj, dataSet);
                children2.add(info);
            }else if (childObj instanceof JetRptDetailPanel) {
                DetailInfo childObj2 = createDetailInfo( (JetRptDetailPanel) childObj, dataSet);
                children2.add(childObj2);
            }
        }
        sectionInfo.setPageFooterInfos(footerInfos2);
        sectionInfo.setPageHeaderInfos(headerInfos2);
        sectionInfo.setChildren(children2);
        sectionInfo.setStyle(sectionObject.styleFile.get());
        sectionInfo.setStyleInherit(sectionObject.styleInherit.get());
        return sectionInfo;
    }

    private DetailInfo createDetailInfo(JetRptDetailPanel panel2, DataSet set) {
        // Builds the detail description: fields, parallel and tiling flags, property snapshot,
        // size and instance name.
        boolean parallel = panel2 instanceof JetRptParallelDetailPanel ? true : false;
        boolean tileDetail = panel2.tileDetail.get();
        boolean tileHorizontal = panel2.tileHorizontal.get();

        Vector fields = createFieldInfos(panel2.getChildren(), set);
        DetailInfo info = new DetailInfo(fields,parallel, tileDetail, tileHorizontal);
        info.setProperties(toPropertyMap(panel2));
        info.setHeight(panel2.height.getUnit());
        info.setWidth(panel2.width.getUnit());
        info.setObjectInstName(panel2.getInstName());
        return info;
    }

    private Vector createFieldInfos(Vector fields, DataSet dataSet) {
        // Keeps only JetRptField children, skipping those of object type 4096; the order follows
        // the children.
        Vector infos = new Vector();
        Object field;
        for (int i = 0,size = fields.size(); i < size; i++) {
            field = fields.get(i);
            if (field instanceof JetRptField) {
                if(((JetRptField)field).getObjectType() == 4096) continue;
                DisplayFieldInfo info = getDisplayFieldInfo((JetRptField) field,dataSet);
                infos.add(info);
            }
        }
        return infos;
    }

    public DisplayFieldInfo getDisplayFieldInfo(JetRptField field,DataSet set) {
        String bindName = null;
        String blName = null;
        String displayName = null;
        String formula = null;
        // The kind of field decides the names. A system field stores its class name as formula and
        // a text field its text as display name. A database field stores its column display name,
        // business-logic name and display name, and a parameter field its parameter display name
        // and display name.
        int x = field.x.getUnit();
        int y = field.y.getUnit();
        int width = field.width.getUnit();
        int height = field.height.getUnit();
        if (field instanceof JetRptSystemField) {
            formula = field.getClass().getName();
        } else if (field instanceof JetRptTextField) {
            displayName = ((JetRptTextField) field).text.get();
        } else if (field instanceof JetRptDBField) {
            bindName = ((JetRptDBField) field).columnName.getDispName();
            blName = ((JetRptDBField) field).blColumnName.get();
            displayName = ((JetRptDBField)field).getDisplayName();
        } else if (field instanceof JetRptParameterField) {
            bindName = ((JetRptParameterField) field).param.getDispName();
            displayName = ((JetRptParameterField) field).getDisplayName();
        }
        
        DisplayFieldInfo info = new DisplayFieldInfo(blName,bindName, displayName,formula, width, height, x, y);
        if(field instanceof JetRptSystemField)
           info.setSystemFieldType(((JetRptSystemField) field).getFieldType());
        
        // The SQL type and, for database fields, the summary details come from the data set;
        // without one, the type is the default of getFieldSqlType.
        int sqlType = getFieldSqlType(set, field);
        info.setSqlType(sqlType);
        if(field instanceof JetRptDBField)
           fillSummaryInfo(info, (JetRptDBField)field, set);

        info.setFieldType(simpleComponentLogic.getSimpleComponentType(field));
        // Render type is 0 when the field has no current renderer.
        int renderType = 0;
        RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field);
        if(renderer != null)
            renderType = renderer.getRenderType();
        info.setRenderType(renderType);
        // Each property is stored as its unit string, except a property changed by another object,
        // which stores that object's name with a mark; setPropertiesFromMap turns marked names
        // back into references. Every value in the table must be a JetProperty.
        Hashtable properties = field.getProperties();
        if(properties != null){
            Set s = properties.entrySet();
            for(Iterator it = s.iterator(); it.hasNext();){
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                JetProperty prop = (JetProperty)entry.getValue();
                String value = prop.toUnitString();
                if(prop.isChangeByOther()){
                    info.setMark(key, true);
                    value = prop.getChangeByObjectName();
                }
                if(key != null && value != null)
                   info.setProperty(key,value);
            }
        }
        info.setInstName(field.getInstName());
        // Descriptions read from a tree start with action status 0.
        info.setActionStatus(0);
        return info;
    }

    public int getFieldSqlType(DataSet set, JetRptField field) {
        // Starts from -26803, which is returned when there is no data set or the field is neither
        // a database nor a parameter field. A field bound to a summary then takes getFuncSqlType
        // of the summary's function and the type found so far.
        int sqlType = -26803;
        if(set == null) return sqlType;
        Object rsc = null;
        if (field instanceof JetRptDBField){
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(set.getCurrentUniverse(),set.getDataSourceName(),set.getQueryName(), false,((JetRptDBField)field).columnName.get());
            rsc = set.getResourceByName(((JetRptDBField)field).columnName.get());
        }else if(field instanceof JetRptParameterField){
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(set.getCurrentUniverse(),set.getDataSourceName(),set.getQueryName(), false,((JetRptParameterField)field).param.get());
            rsc =  set.getResourceByName(((JetRptParameterField)field).param.get());
        }

        if(rsc instanceof JetUSummary){
            JetUSummary summary = (JetUSummary)rsc;
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summary.getFunction(),sqlType);
        }
        return sqlType;
    }


    private void fillSummaryInfo(DisplayFieldInfo fieldInfo, JetRptDBField field, DataSet dataSet) {
       // Marks summary fields with their function, group-by field and summed field, and formula
       // fields as formulas. A null data set, or a name resolving to neither, leaves the
       // description unchanged.
       if(dataSet == null) return ;
       Object rsc = dataSet.getResourceByName(field.columnName.get());
       if (rsc instanceof JetUSummary) {
           JetUSummary summary = (JetUSummary) rsc;
           fieldInfo.setSummaryInfo(true,summary.getFunction(),summary.getGroupByFld());
           fieldInfo.setSumOnFieldName(summary.getFieldName());
       }

       if(rsc instanceof JetUFormula)
           fieldInfo.setFormula(true);
    }

    /**
     * Reads a group panel and its subtree into a GroupInfo, the inverse of
     * createGroupPanel(GroupInfo, DataSet), recursing into nested groups with the same data set.
     */
    public GroupInfo getGroupInfo(JetRptGroupPanel groupPanel, DataSet set) {
        HeaderInfo headerInfo = null;
        //1 -- children
        JetString groupByProp = groupPanel.groupBy;

        String bindField = null;
        // A groupBy bound to another object is read as that object's name, otherwise as its
        // display name; the cast requires groupBy to be a JetColumnName.
        if(groupByProp.getChangeBy() != null)
           bindField = ((JetColumnName)groupByProp).getChangeByObjectName();
        else
           bindField = ((JetColumnName)groupByProp).getDispName();  

        String objectName = groupPanel.blColumnName.get();        

        //2 --GroupType
        int gType = groupPanel.groupType.get();
        //3 --- GroupOrder
        String go = groupPanel.groupOrder.get();
        // Specified grouping (type 2) gets order -1. The option branch below tests the order, so
        // -1 selects the specified ranges and any other value the advanced options.
        int groupOrder = (gType == 2 ? -1 :GroupConstant.getOrderForString(go));
        GroupInfo groupInfo = new GroupInfo(objectName,bindField, groupOrder);
        groupInfo.setGroupType(gType);
        groupInfo.setProperties(toPropertyMap(groupPanel));
        groupInfo.setParallel(groupPanel instanceof JetRptParallelGroupPanel);
        groupInfo.setSpecialFunction(groupPanel.getSpecialFunction());
        if(groupOrder != -1)
          groupInfo.setAdvOption(createAdvanceOption(groupPanel));
        else
          groupInfo.setSpecOption(createSpecifiedOption(groupPanel));

        //advance sort by
        groupInfo.setSortInfos(createGroupSortInfos(groupPanel));
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector children = new Vector();

        Vector filterInfos = new Vector();
        Object childObj = null;
        Vector innerChildren = groupPanel.getChildren();
        // Children are sorted into headers, footers, nested groups and details (in one children
        // vector, in tree order) and filters; other children are dropped.
        for (int i = 0,size = innerChildren.size(); i < size; i++) {
            childObj = innerChildren.get(i);
            if (childObj instanceof JetRptGroupHeaderPanel) {
                headerInfo = getHeaderInfo((JetRptGroupHeaderPanel) childObj,set);
                headerInfos.add(headerInfo);
            } else if (childObj instanceof JetRptGroupFooterPanel) {
                FooterInfo footerInfo = createFooterInfo((JetRptGroupFooterPanel) childObj,set);
                footerInfos.add(footerInfo);
            }else if (childObj instanceof JetRptGroupPanel) {
                GroupInfo childInfo  = getGroupInfo((JetRptGroupPanel) childObj,set);
                children.add(childInfo);
            }else if (childObj instanceof JetRptDetailPanel) {
                DetailInfo childInfo  = createDetailInfo((JetRptDetailPanel)childObj,set);
                children.add(childInfo);
            }else if( childObj instanceof JetRptGroupFilter){
                JetRptGroupFilter filter = (JetRptGroupFilter)childObj;
                FilterInfo filterInfo = createFilterInfo(filter);
                filterInfos.add(filterInfo);
            }
        }

        //seach for the header and getGroupNamein children
        DisplayFieldInfo groupNameInfo = null;

        // Pulls the group name field out of the descriptions: the first system field of type 9 in
        // each header is removed, and the last one found is kept. Footers are searched the same
        // way only when no header had one.
        if(headerInfos.size() > 0){
           for(int i=0,s=headerInfos.size(); i<s; i++){
               headerInfo = (HeaderInfo)headerInfos.get(i);
               Vector fields = headerInfo.getDisplayInfos();
               for(int j=0,l=fields==null?0:fields.size(); j<l; j++){
                   DisplayFieldInfo temp = (DisplayFieldInfo)fields.get(j);
                   if(temp.getFieldType() == 37 &&
                         temp.getSystemFieldType() == 9){
                       groupNameInfo = temp;
                       headerInfo.removeDisplayInfo(temp);
                       break;
                   }
               }
           }
        }

        if(groupNameInfo == null && footerInfos.size() > 0){
            for(int i=0,s=footerInfos.size(); i<s; i++){
                FooterInfo footInfo = (FooterInfo)footerInfos.get(i);
                Vector fields = footInfo.getDisplayInfos();
                for(int j=0,l=fields==null?0:fields.size(); j<l; j++){
                   DisplayFieldInfo temp = (DisplayFieldInfo)fields.get(j);
                   if(temp.getFieldType() == 37 &&
                         temp.getSystemFieldType() == 9){
                        groupNameInfo = temp;
                        footInfo.removeDisplayInfo(temp);
                        break;
                    }
                }
            }
        }

        // The group field name is read before setGroupFieldInfo and written back after it, so the
        // group keeps its name whatever the new field description carries.
        if(groupNameInfo != null){
            groupInfo.getGroupFieldInfo();
            String name = groupInfo.getGroupFieldName();
            groupInfo.setGroupFieldInfo(groupNameInfo);
            groupInfo.setGroupFieldName(name);
        }

        groupInfo.setFooterInfos(footerInfos);
        groupInfo.setHeaderInfos(headerInfos);
        groupInfo.setChildren(children);
        groupInfo.setGroupFilterInfos(filterInfos);
        groupInfo.setActionStatus(0);
        groupInfo.setInstName(groupPanel.getInstName());
        
        return groupInfo;
    }

    private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
        // Inverse of createGroupFilter: dbField becomes fieldName1, exp1 becomes fieldName2 and
        // exp2 becomes the value.
        boolean not = filter.not.get();
        String field1 = filter.dbField.get();
        String field2 = filter.exp1.get();
        String oper = filter.oper.get();
        String value = filter.exp2.get();
        String func = filter.func.get();
        String more = filter.more.get();
        return new FilterInfo(not,func,field1,field2,oper,value,more);
    }

    private HeaderInfo getHeaderInfo(JetRptHeaderPanel headerPanel,DataSet set) {
         // Builds a header description from the panel's fields, property snapshot and size; it is
         // used for group, section and page headers alike.
         Vector fields = headerPanel.getChildren();
         Vector dest = createFieldInfos(fields,set);
         HeaderInfo headerInfo = new HeaderInfo(dest);
         headerInfo.setProperties(toPropertyMap(headerPanel));
         headerInfo.setHeight(headerPanel.height.getUnit());
         headerInfo.setWidth(headerPanel.width.getUnit());
         return headerInfo;
    }

    private SpecifieldOption createSpecifiedOption(JetRptGroupPanel groupPanel) {
        // Rebuilds the specified ranges from the four lists, keeping the others name only when
        // keepOthers is set. Counts are parsed with Integer.parseInt, and each takes that many
        // operands in turn from the flattened list: counts "2","1" over a1, a2, b1 give one range
        // with a1 and a2 and one with b1. The names, operators and counts lists must be equally
        // long.
        String others = null;
        if(groupPanel.keepOthers.get() == true)
            others = groupPanel.othersName.get();
        SpecifieldOption options = new SpecifieldOption(others);
        options.setKeepOthers(groupPanel.keepOthers.get());

        Vector names = (Vector) groupPanel.specNames.get();
        Vector operators = (Vector) groupPanel.specOperators.get();

        Vector ops = (Vector) groupPanel.specOpNum.get();
        Vector prands = (Vector) groupPanel.specOprands.get();

        Vector specifieldDescs = new Vector();
        int prandIndex = 0;
        for (int i = 0,s=names.size(); i < s; i++) {
            String groupName = (String) names.get(i);
            int operator = RangGroupBreaker.getOperatorByName((String) operators.get(i));
            int numOprand = Integer.parseInt((String) ops.get(i));

            Vector myPrands = new Vector();
            for (int j = 0; j < numOprand; j++) {
                myPrands.add(prands.get(prandIndex + j));
            }
            prandIndex = prandIndex + numOprand;
            SpecifieldDesc desc = new SpecifieldDesc(groupName,operator, myPrands);
            specifieldDescs.add(desc);
        }
        options.setSpecifieldDescs(specifieldDescs);
        return options;
    }

    private Vector createGroupSortInfos(JetRptGroupPanel groupPanel) {
        // Pairs sortBy and sortOrder by index, so sortOrder needs at least as many entries. Branch
        // names are added only where the branch vector has an entry.
        Vector infos = new Vector();
        Vector fieldName = (Vector)groupPanel.sortBy.get();
        Vector sType = (Vector)groupPanel.sortOrder.get();
        Vector branch = (Vector)groupPanel.branch.get();

        for(int i=0,size=fieldName.size(); i<size; i++){
            String field = (String)fieldName.get(i);
            String type  = (String)sType.get(i);
            int orderType = GroupConstant.getOrderForString(type);
            SortInfo sortInfo = new SortInfo(field,orderType);
            if(branch != null && i < branch.size())
                sortInfo.setBranch((String) branch.get(i));
            infos.add(sortInfo);
        }
        return infos;
    }

	private Vector createSectionSortInfos(JetRptSectionObject sectionObject) {
        // Applies the same pairing to the section's own sort entries.
        Vector infos = new Vector();
        Vector fieldName = (Vector)sectionObject.sortBy.get();
        Vector sType = (Vector)sectionObject.sortOrder.get();
        Vector branch = (Vector)sectionObject.branch.get();

        for(int i=0,size=fieldName.size(); i<size; i++){
            String field = (String)fieldName.get(i);
            String type  = (String)sType.get(i);
            int orderType = GroupConstant.getOrderForString(type);
            SortInfo sortInfo = new SortInfo(field,orderType);
            if(branch != null && i < branch.size())
                sortInfo.setBranch((String) branch.get(i));
            infos.add(sortInfo);
        }
        return infos;
    }

    private AdvanceOption createAdvanceOption(JetRptGroupPanel groupPanel) {
        // The others name is stored only when keepOthers is set. selectN is stored as a parameter
        // name when it is bound to one, otherwise as a number, matching the two cases
        // applyAdvanceOption writes.
        AdvanceOption advOpt = new AdvanceOption();
        String others = groupPanel.othersName.get();
        advOpt.setKeepOthers(groupPanel.keepOthers.get());
        if (advOpt.isKeepOthers())
            advOpt.setOtherName(others);
        advOpt.setSelectType(groupPanel.selectType.getCurKey());
        advOpt.setSelectStartPosition(groupPanel.selectStartPosition.get());

        JetNumber selectN = groupPanel.selectN;
        String parameterName = null;
        if(selectN.isChangeByOther())
           advOpt.setParameterNameForSelectN(selectN.getChangeByObjectName());
        else{
            int number = selectN.get();
            advOpt.setSelectN(number);
        }
        return advOpt;
    }

	private AdvanceOption createSectionAdvanceOption(JetRptSectionObject section) {
		// Section version of createAdvanceOption, without the others name or keepOthers.
		AdvanceOption advOpt = new AdvanceOption();
        advOpt.setSelectType(section.selectType.getCurKey());
        advOpt.setSelectStartPosition(section.selectStartPosition.get());

        JetNumber selectN = section.selectN;
        String parameterName = null;
        if(selectN.isChangeByOther())
           advOpt.setParameterNameForSelectN(selectN.getChangeByObjectName());
        else{
            int number = selectN.get();
            advOpt.setSelectN(number);
        }
        return advOpt;
	}

    private FooterInfo createFooterInfo(JetRptFooterPanel footerPanel,DataSet set) {
        // Counterpart of getHeaderInfo for footer panels of every kind.
        Vector fields = footerPanel.getChildren();
        Vector dest = createFieldInfos(fields,set);
        FooterInfo footInfo = new FooterInfo(dest);
        footInfo.setProperties(toPropertyMap(footerPanel));
        footInfo.setHeight(footerPanel.height.getUnit());
        footInfo.setWidth(footerPanel.width.getUnit());
        return footInfo;
    }

    public Vector getGroupPanelInstNames(JetRptSectionObject sectionobject) {
        // Collects the instance names of the section's group panels in the order getGroupPanels
        // lists them.
        Vector groups = sectionobject.getGroupPanels();
        Vector results = new Vector();
        for(int i=0; i<groups.size(); i++){
            results.add(((JetRptGroupPanel)groups.elementAt(i)).getInstName());
        }
        return results;
    }

    public String getGroupByName(JetRptSectionObject sectionObject, String grpInstName) {
        // Returns null, after a trace, when the name does not resolve to a group panel or resolves
        // to a report panel. For container type 2 it returns the business-logic column, otherwise
        // groupBy.
        JetObject obj = sectionObject.nameToObject(grpInstName);
        String result = null;
        if(!(obj instanceof JetRptGroupPanel) || obj instanceof JetRptReportPanel){
            JRLog.trace(6, "get groupBy's value.");
            JRLog.trace(6, 3215010);
            return null;
        }
        
        int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(sectionObject);        
        boolean alignToObject = (dataContainerType == 2);
        result = alignToObject ? ((JetRptGroupPanel)obj).blColumnName.get() : ((JetRptGroupPanel)obj).groupBy.get();
        
        return result;
    }

    public int[] getSectionObjectWidthHeight(JetRptSectionObject obj) {
        // For a horizontal object, sums the section widths and takes the object's own height;
        // otherwise sums the heights and takes its own width. Invisible sections add 0 unless
        // SectionObjectInfo.countInvisibleSection is set, so widths 1000, 500 (invisible) and 2000
        // give 3000.
        Vector sections = obj.getSections();
        int width = 0;
        int height = 0;
        if(obj.horizontal.booleanValue()){
            for (int i = 0,size=sections.size(); i < size; i++) {
                JetRptSection child = (JetRptSection) sections.get(i);
                width += child.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0 : child.width.getUnit();
            }
            height = obj.height.getUnit();
        }else{
            for (int i = 0,size=sections.size(); i < size; i++) {
                JetRptSection child = (JetRptSection) sections.get(i);
                height += child.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0 : child.height.getUnit();
            }
            width = obj.width.getUnit();
        }
        return new int[]{width,height};
    }


    public void layoutSection(SectionObjectInfo sectionInfo,boolean data, boolean design) {
        // Lays out the description in passes over one owner list. The list holds section headers,
        // footers, page headers and page footers, then every detail and every group header and
        // footer in depth-first order. Details are laid out first; without data only the special
        // stacking in headers and footers runs. With data, headers and footers are laid out
        // against the details, and then group name fields and summary links are set.
        Vector ownerList = new Vector();
        addAllIfPresent(ownerList, sectionInfo.getHeaderInfos());
        addAllIfPresent(ownerList, sectionInfo.getFooterInfos());
        addAllIfPresent(ownerList, sectionInfo.getPageHeaderInfos());
        addAllIfPresent(ownerList, sectionInfo.getPageFooterInfos());
        collectDetailInfos(ownerList, sectionInfo.getChildren());
        Hashtable fieldTitlePairs = new Hashtable();
        Vector spFields = new Vector();
        Vector headerFooterFields = new Vector(0);
        // Parallel details are laid out only in design. Each non-parallel detail replaces
        // headerFooterFields (its new titles) and spFields (a copy of its fields), so the later
        // header and footer steps use those of the last one in the list.
        for (int ls = 0, size = ownerList.size(); ls < size; ls++) {
            Object obj = ownerList.get(ls);
            if (obj instanceof DetailInfo) {
                if (((DetailInfo) obj).isParallel()){
                    if (design) {
                        layoutDetail(sectionInfo, (DetailInfo) obj, fieldTitlePairs, design);
					}
                }
                else{
                    headerFooterFields = layoutDetail(sectionInfo, (DetailInfo) obj, fieldTitlePairs, design);					                    
                    spFields = copyDisplayInfos((DetailInfo) obj);
                }                
            }
        }

        // Without data, headers and footers only stack their special fields. Heights grow for
        // vertical objects only, and a result of 0 or less leaves them alone.
        if(data == false){
            for (int hf = 0, size = ownerList.size(); hf < size; hf++) {
                Object obj = ownerList.get(hf);
                if (obj instanceof HeaderInfo) {
                    DisplayFieldInfo groupNameInfo = null;
                    // Headers that belong to a group start stacking below the height of the group
                    // name field.
                    Object ownerObj = ((HeaderInfo) obj).getParent();
                    if (ownerObj instanceof GroupInfo)
                        groupNameInfo = ((GroupInfo) ownerObj).getGroupFieldInfo();
                    int newHeight = layoutFields(sectionInfo, ((HeaderInfo) obj).getDisplayInfos(), groupNameInfo);
                    if (sectionInfo.isHorizontal() || newHeight <= 0)
                        continue;
                    if (newHeight > ((HeaderInfo) obj).getHeight())
                        ((HeaderInfo) obj).setHeight(newHeight);
                } else if (obj instanceof FooterInfo) {
                    int newHeight = layoutFields(sectionInfo, ((FooterInfo) obj).getDisplayInfos(), null);
                    if (sectionInfo.isHorizontal() || newHeight <= 0)
                        continue;
                    if (newHeight > ((FooterInfo) obj).getHeight())
                        ((FooterInfo) obj).setHeight(newHeight);
                }
            }
            return ;
        }

        for (int hf = 0, size = ownerList.size(); hf < size && data; hf++) {
            Object obj = ownerList.get(hf);
            if (obj instanceof HeaderInfo) {
                if(sectionInfo.isAlignSummaryVertically())
                  layoutHeaderSummary(sectionInfo, (HeaderInfo) obj, fieldTitlePairs, headerFooterFields);
                else
                  layoutHeader(sectionInfo, (HeaderInfo) obj, fieldTitlePairs, spFields, design, headerFooterFields);
            }else if (obj instanceof FooterInfo) {
                // Footers of type 0 are not laid out here.
                if(((FooterInfo) obj).getFooterType() == 0)
                   continue;
                if(sectionInfo.isAlignSummaryVertically())
                   layoutFooterSummary(sectionInfo, (FooterInfo) obj, fieldTitlePairs, headerFooterFields);
                else
                   layoutFooter(sectionInfo, (FooterInfo) obj, fieldTitlePairs, spFields, design, headerFooterFields);
            }
        }

        // After headers and footers, group name fields are placed starting from offset 0 and
        // summaries are linked to their source fields; both steps read the fieldTitlePairs filled
        // above.
        if(data){
            applyGroupResources(sectionInfo,sectionInfo.getChildren(),fieldTitlePairs,0);
            linkSummarySources(sectionInfo, fieldTitlePairs);
        }
    }

    private int layoutFields(SectionObjectInfo sectionInfo, Vector fields, DisplayFieldInfo groupNameInfo) {
        // Returns the bottom of the stacked fields. maxY starts at the group name height and grows
        // to the lowest field bottom, then fields of type 10 or 45 with action status 1 are
        // stacked below in list order. With a name 300 high, fields at y 0 (400 high) and y 500
        // (300 high), and one special field 200 high, the special field goes to y 800 and 1000 is
        // returned.
        int maxY = 0;
        if(groupNameInfo != null)
            maxY = groupNameInfo.getHeight();
        Vector specialFields = new Vector(0);
        for (int i = 0, size = fields.size(); i < size; i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) fields.get(i);
            if ((info.getFieldType() == 10 || info.getFieldType() == 45) && 
            		 info.getActionStatus() == 1){
                specialFields.add(info);
                continue;
            }
            if (info.getY() + info.getHeight() > maxY)
                maxY = info.getY() + info.getHeight();
        }

        // stack the collected fields below everything else
        for (int i = 0, size = specialFields.size(); i < size; i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) specialFields.get(i);
            info.setY(maxY);
            maxY += info.getHeight();
        }
        return maxY;
    }

    private void layoutHeaderSummary(SectionObjectInfo sectionInfo, HeaderInfo headerInfo,Hashtable fieldTitlePairs, Vector headerFooterFields) {
      layoutSummary(sectionInfo, headerInfo, fieldTitlePairs, headerFooterFields);
    }

    private void layoutFooterSummary(SectionObjectInfo sectionInfo, FooterInfo footInfo, Hashtable fieldTitlePairs,Vector headerFooterFields) {
        layoutSummary(sectionInfo,footInfo,fieldTitlePairs,headerFooterFields);
    }

    private void layoutSummary(SectionObjectInfo sectionInfo, Object owner, Hashtable fieldTitlePairs, Vector headerFooterFields){
        // Stacks the owner's fields in one column. Each summary field, and each field whose title
        // belongs here, gets a new title at x 0 with the field just right of it; any other field
        // is stacked alone. summaryFields first removes the titles already made for summary
        // fields.
        HeaderInfo headerInfo = null;
        FooterInfo footInfo = null;
        Vector fields = null;
        boolean isHeader = true;

        Vector displayFields = new Vector(0);

        if(owner instanceof HeaderInfo){
            headerInfo = (HeaderInfo)owner;
            fields = headerInfo.getDisplayInfos();
            isHeader = true;
        }else if(owner instanceof FooterInfo){
            footInfo = (FooterInfo)owner;
            fields = footInfo.getDisplayInfos();
            isHeader = false;
        }else
            return ;

        Vector summaryFields = summaryFields(fields);

        int maxX = 0;
        int maxY = 0;
        Vector vec = null;
        if(isHeader)
           vec = headerInfo.getDisplayInfos();
        else
           vec = footInfo.getDisplayInfos();

        Vector titleFields = new Vector();

        for(int i=0; i<vec.size(); i++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)vec.get(i);
            // Fields that detail layout produced as titles are skipped.
            if(headerFooterFields.contains(fInfo)) continue;
            if(summaryFields.contains(fInfo) || (fInfo.getTitleAttachingPlace() != null && fInfo.getTitleAttachingPlace() == owner)){
                int x = 0;
                int y = 0;
                int w = fInfo.getWidth();
                int h = fInfo.getHeight();
                // Example: two summary fields 1000 wide and 300 high give titles at y 0 and y 300
                // and fields at x 1000, with maxY 600 and maxX 2000.
                DisplayFieldInfo title = new DisplayFieldInfo(null,null,fInfo.getDisplayName(),null,w,h,x,maxY);
                titleFields.add(title);
                title.setFieldType(9);
                Hashtable properties = this.copyTextProperties(fInfo);
                title.setProperties(properties);
                if(isHeader)
                    headerInfo.addDisplayInfo(title);
                else
                    footInfo.addDisplayInfo(title);
                fInfo.setTitle(title);
                x = x+w;
                fInfo.setX(x);
                fInfo.setY(maxY);
                maxY +=h;
                maxX = x+w;
            }else if(!titleFields.contains(fInfo)){
                fInfo.setY(maxY);
                maxY +=fInfo.getHeight();
            }
        }


        // The owner's height becomes maxX for horizontal objects and maxY otherwise, and changes
        // only when that value is not 0.
        if(sectionInfo.isHorizontal()){
            if(maxX != 0){
                if(isHeader)
                   headerInfo.setHeight(maxX);
                else
                    footInfo.setHeight(maxX);
            }
        }else{
           if(maxY != 0){
                if(isHeader)
                  headerInfo.setHeight(maxY);
                else
                  footInfo.setHeight(maxY);
           }
        }

        // Titles are moved ahead of their fields before returning.
        if(isHeader)
            this.moveTitlesBeforeFields(headerInfo.getDisplayInfos());
        else
            this.moveTitlesBeforeFields(footInfo.getDisplayInfos());
    }

    private Vector summaryFields(Vector fields) {
        // Returns the summary fields in list order, and removes each one's existing title from the
        // header, footer or detail that owns the field.
        Vector dest = new Vector(0);
        for(int i=0; i<fields.size(); i++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
            if(fInfo.isSummary()){
                if(fInfo.getTitle() != null){
                    Object parent = fInfo.getParent();
                    if(parent instanceof HeaderInfo)
                        ((HeaderInfo)parent).removeDisplayInfo(fInfo.getTitle());
                    else if(parent instanceof FooterInfo)
                        ((FooterInfo)parent).removeDisplayInfo(fInfo.getTitle());
                    else if(parent instanceof DetailInfo)
                        ((DetailInfo)parent).removeDisplayInfo(fInfo.getTitle());
                }
                dest.add(fInfo);
            }
        }
        return dest;
    }

    private Vector copyDisplayInfos(DetailInfo info) {
        // Makes a shallow copy of the detail's field list; a null detail gives an empty vector.
        Vector specFields = new Vector(0);
        if(info != null){
           Vector vec = info.getDisplayInfos();
           for(int i=0; i<vec.size(); i++)
               specFields.add((DisplayFieldInfo)vec.get(i));
           return specFields;
        }else
            return specFields;
    }


    private int findMatchingIndex(Vector fields, DisplayFieldInfo summaryField) {
        // Returns the index in fields of the summary matching summaryField, or -1. Only a
        // summaryField of type 10 can match. With a non-blank field name it matches by
        // summed-field name, so every candidate needs a non-null sum-on name; without one it
        // matches by business-logic name.
        if(summaryField.getFieldType() != 10)
           return -1;
        String summaryOnName = summaryField.getFieldName();
        if(summaryOnName != null && summaryOnName.trim().length() != 0){
            for(int i=0; i<fields.size(); i++){
               DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
               if(fInfo.getSumOnFieldName().equals(summaryOnName))
                 return fields.indexOf(fInfo);
            }
            return -1;
        }
        //the linked to bl node
        for(int i=0; i<fields.size(); i++){
               DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
               if(fInfo.getBLName() != null && fInfo.getBLName().equals(summaryField.getBLName()))
                 return fields.indexOf(fInfo);
        }
        return -1;
    }

    private void layoutFooter(SectionObjectInfo info,FooterInfo footinfo,Hashtable fieldTitlePairs, Vector spFields,boolean design,Vector headerFooterFields) {
        // Lays out a footer in design only. Titles move ahead of fields and the fields are laid
        // out across or down; then each field whose title belongs to another owner gets one there
        // if it has none. Every named field is recorded in fieldTitlePairs.
        if(design == false) return ;

        DisplayFieldInfo title = null;
        Vector fields = footinfo.getDisplayInfos();
        if(fields == null || fields.size() == 0) return ;

        this.moveTitlesBeforeFields(fields);

        // size is taken before the layout call, which can insert titles, so the loop covers only
        // the first size entries.
        int size = fields.size();
        if(info.isHorizontal())
            layoutHorizontal(info, footinfo, fields, headerFooterFields);
        else
            layoutVertical(info, footinfo, fields, spFields);

        for(int i=0; i<size; i++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
            int fWidth = fInfo.getWidth();
            int fHeight = fInfo.getHeight();

            if(fInfo.getTitleAttachingPlace() != footinfo){
              title = fInfo.getTitle();
              if(title == null && fInfo.getTitleAttachingPlace() != null){
                 title = new DisplayFieldInfo(null,null,fInfo.getDisplayName(), null,fWidth,fHeight,fInfo.getX(),fInfo.getY());
                 title.setProperties(copyTextProperties(fInfo));
                 addFieldToOwner(info,fInfo.getTitleAttachingPlace(),title);
              }
            }

            if(title != null)
                title.setFieldType(9);

            if(fInfo.getFieldName() != null)
                fieldTitlePairs.put(fInfo.getFieldName(),fInfo);
        }
    }

    /**
     * Lays out a horizontal object's header or footer in batches. Non-summary fields go one at a
     * time, with a new title for fields of type 10; then each group of summaries sharing an
     * aggregate function goes with its title. Each batch moves down by the heights of earlier
     * batches, its heights are scaled to fit the owner's height, and it is placed left to right
     * from x 0.
     */
    private void layoutHorizontal(SectionObjectInfo sectionInfo,Object owner, Vector fields,Vector headerFooterFields) {
        HeaderInfo headerInfo = null;
        FooterInfo footerInfo = null;
        int fWidth = 0;
        int fHeight = 0;

        if (owner instanceof HeaderInfo){
            headerInfo = (HeaderInfo) owner;
            fWidth = headerInfo.getWidth();
            fHeight = headerInfo.getHeight();
        }else if(owner instanceof FooterInfo){
            footerInfo = (FooterInfo) owner;
            fWidth = footerInfo.getWidth();
            fHeight = footerInfo.getHeight();
        }else
           return ;


        Object[] temp = groupSummaries(sectionInfo, fields);
        Hashtable summaries = (Hashtable) temp[0];
        Hashtable titleMap = (Hashtable) temp[1];
        Vector nonSummaries = (Vector) temp[2];
        int w = 0;
        int h = 0;
        double scale = 0;
        Vector specialFields = new Vector(0);
        Enumeration keys = summaries.keys();
        int maxWidth = 0;

        int newY = 0;
        int newX = 0;
        int i = 0;
        int x = 0;

        while(nonSummaries.size() > 0 || keys.hasMoreElements()){
            specialFields.clear();

            if(nonSummaries.size() > 0){
                DisplayFieldInfo fInfo = (DisplayFieldInfo)nonSummaries.get(0);
                // Fields that detail layout already produced as titles are dropped.
                if(headerFooterFields.contains(fInfo)){
                   nonSummaries.remove(0);
                   continue;
                }
                if(fInfo.getFieldType() == 10){
                    DisplayFieldInfo title = new DisplayFieldInfo(null,null,fInfo.getDisplayName(), null,fInfo.getWidth(),fInfo.getHeight(),fInfo.getX(),fInfo.getY());
                    title.setFieldType(9);
                    title.setProperties(copyTextProperties(fInfo));
                    specialFields.add(title);
                    fields.add(fields.indexOf(fInfo),title);
                }
                specialFields.add(fInfo);
                nonSummaries.remove(0);
            }else{
                String key = (String)keys.nextElement();
                Object title  = titleMap.get(key);
                if(title != null)
                  specialFields.add(title);
                Vector vtemp = (Vector)summaries.get(key);
                specialFields.addAll(vtemp);
             }

            // newX holds the total height of the earlier batches and is added to each y.
            for(int j=0; j<specialFields.size(); j++){
                DisplayFieldInfo f2 = (DisplayFieldInfo)specialFields.get(j);
                f2.setY(f2.getY()+newX);
            }

            int[] widthAndHeight = measureFields(owner,specialFields,false);
            // The scale is the owner height over the batch height, capped at 1: an owner 500 high
            // and a batch 1000 high give 0.5, so fields 1000 and 400 high become 500 and 200.
            scale = computeScale(fHeight,widthAndHeight[1]);

            if(maxWidth < widthAndHeight[0])
               maxWidth = widthAndHeight[0];

            newY = 0;

            // Each field's height is scaled and its x set from the running sum of widths, so the
            // batch forms one row.
            for(int j=0; j<specialFields.size(); j++){
               DisplayFieldInfo fInfo = (DisplayFieldInfo)specialFields.get(j);
               w = (int)(fInfo.getHeight() * scale);
               h = fInfo.getWidth();
               fInfo.setHeight(w);
               fInfo.setX(newY);
               newY+=h;
            }

            newX += widthAndHeight[1];
        }

        // Only grows the owner to the widest batch; it is never narrowed.
        if(fWidth < maxWidth){
          if(footerInfo != null)
              footerInfo.setWidth(maxWidth);
          else if(headerInfo != null)
              headerInfo.setWidth(maxWidth);
        }
    }

    /**
     * Vertical counterpart: batches go down the owner, widths are scaled to fit its width, and the
     * fields of a batch are placed left to right. A header or footer of type 0 puts all
     * non-summary fields in one batch. Fields flagged special layout form their own batch after
     * the other non-summaries and before the summary groups.
     */
    private void layoutVertical(SectionObjectInfo sectionInfo,Object owner, Vector fields,Vector spFields) {
        HeaderInfo headerInfo = null;
        FooterInfo footerInfo = null;
        boolean lastLayoutFooter = false;
        int fWidth = 0;
        int fHeight = 0;

        if (owner instanceof HeaderInfo){
            headerInfo = (HeaderInfo) owner;
            if(headerInfo.getHeaderType() == 0)
               lastLayoutFooter = true;
            fWidth = headerInfo.getWidth();
            fHeight = headerInfo.getHeight();

            if(headerInfo.getParent() instanceof GroupInfo){
                GroupInfo groupInfo = (GroupInfo)headerInfo.getParent();
                groupInfo.getGroupFieldInfo();
            }
        }else if(owner instanceof FooterInfo){
            footerInfo = (FooterInfo) owner;
            if(footerInfo.getFooterType() == 0)
              lastLayoutFooter = true;
            fWidth = footerInfo.getWidth();
            fHeight = footerInfo.getHeight();
            if(footerInfo.getParent() instanceof GroupInfo){
                GroupInfo groupInfo = (GroupInfo)footerInfo.getParent();
                groupInfo.getGroupFieldInfo();
            }
        }else
           return ;

        Object[] temp = groupSummaries(sectionInfo,fields);
        Hashtable summaries = (Hashtable) temp[0];
        Hashtable titleMap = (Hashtable) temp[1];
        Vector nonSummaries = (Vector) temp[2];

        // reorderSummaries moves summaries under their detail source fields and returns
        // summary-to-source pairs. groupSummaries then runs again so that the summary lists follow
        // the new order.
        Hashtable joinSummaries = reorderSummaries(fields,summaries,spFields);

        temp = groupSummaries(sectionInfo,fields);
        summaries = (Hashtable) temp[0];


        int w = 0;
        int h = 0;
        double scale = 0;

        Vector specialFields = new Vector(0);
        Enumeration keys = summaries.keys();
        Vector summaryFields = new Vector(0);
        Vector specialLayoutFields = new Vector(0);

        // Walking backwards and inserting at 0 keeps the special-layout fields in list order.
        for(int i= nonSummaries.size()-1; i >= 0; i--){
           DisplayFieldInfo info = (DisplayFieldInfo)nonSummaries.get(i);
           if(info.isSpecialLayout()){
              specialLayoutFields.add(0,info);
              nonSummaries.remove(info);
           }
        }

        int newY = 0;
        int newX = 0;
        int i = 0;
        int x = 0;
        while(specialLayoutFields.size() > 0 ||  nonSummaries.size() > 0 || keys.hasMoreElements()){

            specialFields.clear();
            DisplayFieldInfo refSumField = null;

            if(lastLayoutFooter && nonSummaries.size() > 0){
                specialFields.addAll(nonSummaries);
                nonSummaries.clear();
            }else if(nonSummaries.size() > 0){
                DisplayFieldInfo fInfo = (DisplayFieldInfo)nonSummaries.get(0);
                // A summary field titled in this owner gets a new title inserted before it, both
                // in the batch and in the field list.
                if(fInfo.getFieldType() == 10 && fInfo.getTitleAttachingPlace() == owner){
                    DisplayFieldInfo title = new DisplayFieldInfo(null,null,fInfo.getDisplayName(), null,fInfo.getWidth(),fInfo.getHeight(),fInfo.getX(),fInfo.getY());
                    title.setFieldType(9);
                    title.setProperties(copyTextProperties(fInfo));
                    specialFields.add(title);
                    fields.add(fields.indexOf(fInfo),title);
                }
                specialFields.add(fInfo);
                nonSummaries.remove(0);
            }else if(specialLayoutFields.size() > 0){
                specialFields.addAll(specialLayoutFields);
                specialLayoutFields.clear();
            }else{
                String key = (String)keys.nextElement();
                Object title = titleMap.get(key);
                if(title != null)
                    specialFields.add(title);
                Vector vtemp = (Vector)summaries.get(key);
                specialFields.addAll(vtemp);
            }


            for(int j=0; j<specialFields.size(); j++){
                DisplayFieldInfo f2 = (DisplayFieldInfo)specialFields.get(j);
                f2.setY(f2.getY()+newY);
            }

            int[] widthAndHeight = measureFields(owner,specialFields,false);
            // The scale is the owner width over the batch width, capped at 1.
            scale = computeScale(fWidth,widthAndHeight[0]);

            newY += widthAndHeight[1];
            int vectorWidth = 0;
            if(refSumField != null){
               vectorWidth = refSumField.getX()+refSumField.getWidth();
            }
            for(int j=0; j<specialFields.size(); j++){
               DisplayFieldInfo fInfo = (DisplayFieldInfo)specialFields.get(j);
               // A summary paired with a detail field starts no further left than its current x,
               // which reorderSummaries set to the source field's x; other fields follow the
               // previous one.
               if(joinSummaries.containsKey(fInfo) && vectorWidth < fInfo.getX())
                  vectorWidth = fInfo.getX();
               w = (int)(fInfo.getWidth() * scale);
               h = fInfo.getHeight();
               fInfo.setWidth(w);
               fInfo.setX(vectorWidth);
               vectorWidth+=w;
            }
        }

        // Only grows the owner to the total height of the batches.
        if(fHeight < newY){
          if(footerInfo != null)
              footerInfo.setHeight(newY);
          else if(headerInfo != null)
              headerInfo.setHeight(newY);
        }
    }

    /**
     * For each aggregate group, walks the detail fields from index 1, with count as the detail
     * field's position minus one. A matching summary takes that field's x when the group has no
     * more summaries than there are detail fields after index 0. It is then moved in the field
     * list toward position oldIndex plus count. Returns each matched summary with its detail
     * field.
     */
    private Hashtable reorderSummaries(Vector fields, Hashtable summaries, Vector spFields) {
        Enumeration keys = summaries.keys();

        Hashtable rtn = new Hashtable();

        while(keys.hasMoreElements()){
            String tempKey = (String)keys.nextElement();
            Vector vtemp = (Vector)summaries.get(tempKey);
            if(vtemp.size() <= 0) continue;

            int oldIndex = fields.indexOf(vtemp.get(0));
            int count = 0;
            for(int i=1; i<spFields.size(); i++){
                DisplayFieldInfo spField = (DisplayFieldInfo)spFields.get(i);
                int index = findMatchingIndex(vtemp,spField);
                if(index >= 0){
                    DisplayFieldInfo summaryField = (DisplayFieldInfo)vtemp.get(index);
                    if(vtemp.size() <= spFields.size()-1)
                        setPosition(summaryField,spField.getX(),summaryField.getY());

                    int newIndex = oldIndex+count;
                    int fieldNo = fields.indexOf(summaryField);
                    if(count > vtemp.size()-1){
                        fields.add(oldIndex+vtemp.size(),summaryField);
                        fields.remove(fieldNo);
                    }else if(count > vtemp.indexOf(summaryField)){
                        fields.add(oldIndex+count+1,summaryField);
                        fields.remove(fieldNo);
                    }else if(count < vtemp.indexOf(summaryField)){
                        fields.add(newIndex,summaryField);
                        fields.remove(fieldNo+1);
                    }
                    rtn.put(summaryField,spField);
                }
                count++;
            }
        }
        return rtn;
    }

    private void layoutHeader(SectionObjectInfo sectionInfo, HeaderInfo headerInfo,Hashtable fieldTitlePairs, Vector spFields,boolean design, Vector headerFooterFields) {
        // Header counterpart of layoutFooter, also for design only.
        if(design == false) return ;

        DisplayFieldInfo title = null;
        Vector fields = headerInfo.getDisplayInfos();
        if(fields == null || fields.size() == 0) return ;

        this.moveTitlesBeforeFields(fields);

        int size = fields.size();
        if(sectionInfo.isHorizontal())
            layoutHorizontal(sectionInfo, headerInfo, fields, headerFooterFields);
        else
            layoutVertical(sectionInfo, headerInfo, fields, spFields);

        for(int i=0; i<size; i++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
            int fWidth = fInfo.getWidth();
            int fHeight = fInfo.getHeight();
            if(fInfo.getTitleAttachingPlace() != headerInfo){
              title = fInfo.getTitle();
              if(title == null && fInfo.getTitleAttachingPlace() != null){
                  title = new DisplayFieldInfo(null,null,fInfo.getDisplayName(),null, fWidth,fHeight,fInfo.getX(),fInfo.getY());
                  title.setProperties(this.copyTextProperties(fInfo));
                  addFieldToOwner(sectionInfo,fInfo.getTitleAttachingPlace(),title);
              }
            }

            if(title != null)
                title.setFieldType(9);

            if(fInfo.getFieldName() != null)
               fieldTitlePairs.put(fInfo.getFieldName(),fInfo);
        }
    }


    /**
     * Lays out a detail's fields and returns the titles it creates (field type 9), which header
     * and footer layout later skip. Special fields run from the first field with action status 1
     * to the end of the list. Tiled details and horizontal objects stack them downward, and
     * vertical objects place them left to right.
     */
    private Vector layoutDetail(SectionObjectInfo info,DetailInfo detailInfo, Hashtable fieldTitlePairs, boolean design) {
        Vector returnFields = new Vector(0);
        DisplayFieldInfo title = null;

        Vector fields = detailInfo.getDisplayInfos();
        this.moveTitlesBeforeFields(fields);

        // fields must not be null, because it is used before the empty check.
        Vector specialFields = collectSpecialFields(fields);

        if(fields == null || fields.size() == 0) return returnFields;

        int newH = 0;
        int newW = 0;

        int[] result = null;
        int[] result2 = null;

        // Tiled: the special fields share one column. Its width is their average width, but at
        // least the other fields' extent, and its height is the tallest of them times their count
        // plus the others' extent. With the others reaching 3000 by 800 and untitled special
        // fields 1000 and 2000 wide and up to 400 high, this gives 3000 by 1600, before the gaps
        // are added.
        if(detailInfo.isTileDetail()){
            Vector remain = new Vector();
            for(int i=0; i<fields.size(); i++){
                if(!specialFields.contains(fields.elementAt(i)))
                    remain.add(fields.elementAt(i));
            }
            result = measureExtent(detailInfo,remain);
            result2 = measureFields(detailInfo,specialFields, false);

            //avoid the divided by zero exception
            if(specialFields.size() != 0)
               result2[0] = (int)(result2[0]/specialFields.size());
            result2[0] = result2[0] < result[0] ?result[0] : result2[0];
            result2[1] = ((int)(result2[1]))*specialFields.size()+result[1];

            if(result2[1] != 0)
                detailInfo.setHeight(result2[1]+detailInfo.getVerticalGap());

            // The width is replaced only when the detail already has a non-zero width.
            if(detailInfo.getWidth() != 0)
               detailInfo.setWidth(result2[0]+detailInfo.getHorizontalGap());

        }else if(info.isHorizontal()){
            // Horizontal: heights are scaled to fit the detail height and widths are clipped to
            // it, except where the field marks the property, which keeps the stored value.
            result2 = measureFields(detailInfo,fields,true);
            double scale = computeScale(detailInfo.getHeight(),result2[1]);
            for(int i=0,size=fields.size(); i<size; i++){
                DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
                if(fInfo.getWidth() > detailInfo.getWidth() && this.isMarked(fInfo, "Width") == false)
                   fInfo.setWidth(detailInfo.getWidth());
                newH = (int)(fInfo.getHeight()*scale);
                if(this.isMarked(fInfo, "Height") == false)
                   fInfo.setHeight(newH);
            }
        }else{
            // Vertical: the detail grows to the tallest field, and widths are scaled to fit the
            // detail width unless marked.
            result2 = measureFields(detailInfo,fields,false);
            double scale = computeScale(detailInfo.getWidth(),result2[0]);
            if(detailInfo.getHeight() < result2[1])
               detailInfo.setHeight(result2[1]);

            for(int i=0,size=fields.size(); i<size; i++){
                DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
                newW = (int)(fInfo.getWidth()*scale);

                if(this.isMarked(fInfo, "Width") == false)
                  fInfo.setWidth(newW);
            }
        }

        int x = 0;
        int y = 0;

        for(int i=0, size=fields.size(); i<size; i++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(i);
            // Titles are not positioned here.
            if(fInfo.getFieldType() == 9) continue;
            int fWidth = fInfo.getWidth();
            int fHeight = fInfo.getHeight();
            // In tiled and horizontal layouts, special fields stack at x 0 from the running y; in
            // vertical layouts they line up at y 0 from the running x. Other fields keep their
            // place and move the running value to their far edge.
            if(detailInfo.isTileDetail()){
               if(specialFields.contains(fInfo)){
                   setPosition(fInfo,0,y);
                   y = y + fHeight;
               }else
                   y = y+fHeight;
               if(detailInfo.getHeight() < y)
                   detailInfo.setHeight(y);
            }else if(info.isHorizontal()){
                if(specialFields.contains(fInfo)){
                  setPosition(fInfo,0,y);
                  y = y + fHeight;
                }else
                  y = fInfo.getY() + fInfo.getHeight();
            }else{
                if(specialFields.contains(fInfo)){
                   setPosition(fInfo,x,0);
                   x = x + fWidth;
                }else
                   x = fInfo.getX() + fInfo.getWidth();
            }

            if(design){
               // A title that belongs to the detail shares the field's space. For a tiled special
               // field, the field is capped at half the detail width, the title takes its old x
               // and the field moves right: in a detail 4000 wide, a field 3000 wide becomes 2000
               // and starts 2000 further right.
               if(fInfo.getTitleAttachingPlace() == detailInfo){
                   if(detailInfo.isTileDetail()){
                      if(specialFields.contains(fInfo)){
                         if(fWidth *2  > detailInfo.getWidth())
                            fWidth = detailInfo.getWidth()/2;

                         fInfo.setWidth(fWidth);
                         title = new DisplayFieldInfo(null,null, fInfo.getDisplayName(), null, fWidth,fHeight,fInfo.getX(),fInfo.getY());
                         title.setProperties(this.copyTextProperties(fInfo));
                         fInfo.setX(fInfo.getX()+fWidth);
                      }else{
                         // For other tiled fields, the title sits just left of the field and never
                         // left of 0.
                         title = new DisplayFieldInfo(null, null, fInfo.getDisplayName(),
                        		 null, fWidth, fHeight, fInfo.getX() - fWidth > 0 ? fInfo.getX() - fWidth : 0, fInfo.getY());
                         title.setProperties(this.copyTextProperties(fInfo));
                      }
                     
                    }
                   else{
                       // Not tiled: the field is halved and its title takes the left half, so a
                       // field 3000 wide becomes 1500, starting 1500 further right.
                       int tempW = (int)(fWidth/2);
                       fInfo.setWidth(tempW);
                       title = new DisplayFieldInfo(null, null, fInfo.getDisplayName(),
                                                    null, tempW, fHeight, fInfo.getX(), fInfo.getY());
                       title.setProperties(this.copyTextProperties(fInfo));
                       fInfo.setX(fInfo.getX()+tempW);
                    }
                    
                    if(title != null){
                       title.setActionStatus(fInfo.getActionStatus());
            		   detailInfo.addDisplayInfo(title);
                    }
               }else{
                   // A title that belongs elsewhere is made only when the field has none; it goes
                   // into that owner, which grows to hold it.
                   title = fInfo.getTitle();
                   if(title == null && fInfo.getTitleAttachingPlace() != null){
                       title = new DisplayFieldInfo(null,null, fInfo.getDisplayName(),
                               null, fWidth,fHeight,fInfo.getX(),fInfo.getY());
                       title.setProperties(copyTextProperties(fInfo));
                       title.setActionStatus(fInfo.getActionStatus());
                       Object tPlace = fInfo.getTitleAttachingPlace();
                       addFieldToOwner(info,tPlace,title);
                       this.ensureMinHeight(tPlace, (title.getY() + title.getHeight()));
                   }
               }
            
               if(title != null){
                  title.setFieldType(9);
                  returnFields.add(title);
               }
            }

            // Named fields are recorded so that later steps can find the laid-out description by
            // field name.
            if(fInfo.getFieldName() != null)
               fieldTitlePairs.put(fInfo.getFieldName(),fInfo);
        }
        return returnFields;
    }
    
    /**
     * Returns true only when the field's marks hold true for the property.
     */
    private boolean isMarked(DisplayFieldInfo field, String property) {
    	Hashtable marks = field.getMarks();
    	if (marks != null) {
    		Boolean mark = (Boolean) marks.get(property);
    		return mark == null ? false : mark.booleanValue();
    	}
    	
    	return false;
    }
    
    // owner is either a HeaderInfo, FooterInfo or DetailInfo
    private void ensureMinHeight(Object owner, int minHeight) {
		// Heights only grow; a smaller minHeight leaves the owner as it is.
		if (owner instanceof HeaderInfo) {
			HeaderInfo header = (HeaderInfo) owner;
			if (header.getHeight() < minHeight) header.setHeight(minHeight);
		} else if (owner instanceof FooterInfo) {
			FooterInfo footer = (FooterInfo) owner;
			if (footer.getHeight() < minHeight) footer.setHeight(minHeight);
		} else if (owner instanceof DetailInfo) {
			DetailInfo detail = (DetailInfo) owner;
			if (detail.getHeight() < minHeight) detail.setHeight(minHeight);
		}
	}

	private Vector collectSpecialFields(Vector fields) {
        // Special fields start at the first non-title field with action status 1 and include every
        // non-title field after it: A (status 0), B (status 1), a title and C (status 0) give B
        // and C.
        boolean flag = false;
        Vector specialFields = new Vector(0);
        for(int i=0; i<fields.size(); i++){
            DisplayFieldInfo info = (DisplayFieldInfo)fields.get(i);
            if(flag && info.getFieldType() != 9)
                specialFields.add(info);
            else if(info.getActionStatus() == 1
            		    && info.getFieldType() != 9){
                flag = true;
                specialFields.add(info);
            }
        }
        return specialFields;
    }

    private Object[] groupSummaries(SectionObjectInfo sectionInfo, Vector fields) {
        // Splits fields into summaries grouped by aggregate function, one title per group, and the
        // rest; null fields give null. Summaries without a business-logic name are first resolved
        // against the data set. Those with one are flagged special layout and, with their titles,
        // stay among the rest.
        if(fields == null) return null;
        Object[] resultList = new Object[3];
        Hashtable summaries = new Hashtable(0);
        Hashtable titleMaps = new Hashtable(0);
        Vector nonSummaries = new Vector(0);

        DisplayFieldInfo fInfo = null;
        for(int i=0; i<fields.size(); i++){
            fInfo = (DisplayFieldInfo)fields.get(i);
            if(fInfo.getFieldType() == 9 || !fInfo.isSummary())
                continue;
            String boundColumn = fInfo.getBLName();
            if(boundColumn == null || boundColumn.trim().length() == 0){
                resolveSummaryInfo(sectionInfo.getDataSet(), fInfo);
                // A Hashtable rejects a null key, so every such summary must resolve to a non-null
                // aggregate function.
                String groupName = fInfo.getAggFunc();
                Vector vector = (Vector)summaries.get(groupName);
                if(vector == null){
                    vector = new Vector(0);
                    summaries.put(groupName,vector);
                }
                vector.add(fInfo);
                //get the title
                if(fInfo.getTitle() != null && fields.contains(fInfo.getTitle()))
                    titleMaps.put(groupName,fInfo.getTitle());
            }else{
               //bl column
               fInfo.setSpecialLayout(true);
               if(fInfo.getTitle() != null)
                  fInfo.getTitle().setSpecialLayout(true);
            }
        }

        // The rest keeps list order and leaves out grouped summaries and recorded titles.
        for(int i=0; i<fields.size(); i++){
            fInfo = (DisplayFieldInfo)fields.get(i);
            if(titleMaps.containsValue(fInfo)) continue;
            if(containsInAnyGroup(summaries,fInfo)) continue;
            nonSummaries.add(fInfo);
        }
        resultList[0] = summaries;
        resultList[1] = titleMaps;
        resultList[2] = nonSummaries;
        return resultList;
    }


    private void moveTitlesBeforeFields(Vector vec){
        // Moves each field's title to just before it, once per title: F followed by its title T
        // becomes T, F. A title not yet in the list is inserted there.
        DisplayFieldInfo title = null;
        Vector neededMovedTitles = new Vector(0);
        for(int i=0; i<vec.size(); i++){
            DisplayFieldInfo info = (DisplayFieldInfo)vec.get(i);
            title = info.getTitle();
            if(title != null && !neededMovedTitles.contains(title)){
                vec.remove(title);
                vec.add(vec.indexOf(info),title);
                neededMovedTitles.add(title);
            }
        }
    }

    private boolean containsInAnyGroup(Hashtable groups, Object field) {
        // Returns true when any group vector holds the field.
        boolean contains = false;
        for(Enumeration keys = groups.keys(); keys.hasMoreElements();){
            Vector fields = (Vector)groups.get(keys.nextElement());
            if(fields.contains(field)){
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void addAllIfPresent(Vector ownerList, Vector objs){
        // Appends objs to ownerList; null or empty adds nothing.
        if(objs == null || objs.size() == 0) return ;
        for(int i=0; i<objs.size(); i++)
            ownerList.add(objs.get(i));
    }

    private int[] measureFields(Object owner,Vector fields, boolean h) {
        // With h true, returns the widest field and the summed heights; with h false, the summed
        // widths and the tallest field. A field whose title belongs to owner counts twice along
        // the summed side, leaving room for the title.
        int maxWidth = 0;
        int maxHeight = 0;
        for(int j=0,size=fields.size(); j<size; j++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(j);
            if(h){
               maxWidth = fInfo.getWidth() > maxWidth ? fInfo.getWidth() : maxWidth;
               maxHeight += fInfo.getHeight();
               if(fInfo.getTitleAttachingPlace() == owner)
                   maxHeight+=fInfo.getHeight();
            }else{
               maxWidth += fInfo.getWidth();
               maxHeight = fInfo.getHeight()> maxHeight ? fInfo.getHeight() : maxHeight;
               if(fInfo.getTitleAttachingPlace() == owner)
                   maxWidth += fInfo.getWidth();
            }
        }
        return new int[]{maxWidth,maxHeight};
    }

    private int[] measureExtent(Object owner,Vector fields) {
        // Returns the bounding box from the origin: the largest x plus width and the largest y
        // plus height; an empty list gives 0 by 0.
        int maxWidth = 0;
        int maxHeight = 0;
        for(int j=0,size=fields.size(); j<size; j++){
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fields.get(j);

            if((fInfo.getX() + fInfo.getWidth()) > maxWidth)
               maxWidth = (fInfo.getX() + fInfo.getWidth());
            if((fInfo.getY() + fInfo.getHeight()) > maxHeight)
               maxHeight = (fInfo.getY()+fInfo.getHeight());
        }
        return new int[]{maxWidth,maxHeight};
    }

    private double computeScale(double gap, double given){
        // Returns the ratio of available to needed size, capped at 1 so that fields never grow:
        // 500 over 1000 gives 0.5. A needed size of 0 with a positive gap gives infinity, which
        // the cap turns into 1.
        double scale = gap / given;
        if(scale > 1)
           scale = 1;
        return scale;
    }

    private void setPosition(DisplayFieldInfo info, int newX, int newY) {
        info.setX(newX);
        info.setY(newY);
    }

    private void addFieldToOwner(SectionObjectInfo sectionInfo,Object owner, DisplayFieldInfo fInfo) {
        // Adds the field to a header, footer or detail description, and in vertical objects grows
        // the owner to the field's height. Other owner types receive nothing.
        if(owner instanceof HeaderInfo){
           HeaderInfo headerInfo = (HeaderInfo)owner;
           headerInfo.addDisplayInfo(fInfo);
           if(sectionInfo.isHorizontal() == false && headerInfo.getHeight() < fInfo.getHeight())
               headerInfo.setHeight(fInfo.getHeight());
           return ;
        }

        if(owner instanceof FooterInfo){
           FooterInfo footerInfo = (FooterInfo)owner;
           footerInfo.addDisplayInfo(fInfo);
           if(sectionInfo.isHorizontal() == false && footerInfo.getHeight() < fInfo.getHeight())
               footerInfo.setHeight(fInfo.getHeight());
           return;
        }

        if(owner instanceof DetailInfo){
           DetailInfo detailInfo = (DetailInfo)owner;
           detailInfo.addDisplayInfo(fInfo);
           if(sectionInfo.isHorizontal() == false && detailInfo.getHeight() < fInfo.getHeight())
               detailInfo.setHeight(fInfo.getHeight());
           return ;
        }
    }

  /**
   * Walks the group tree and places each group name field at a running offset: y in horizontal
   * objects, x in vertical ones. Changes to lastFieldPos carry over to later siblings in this
   * loop, while nested groups get a copy. Children that are not details are treated as groups.
   */
  private void applyGroupResources(SectionObjectInfo sectionInfo,Vector innerChildren, Hashtable fieldTitlePairs, int lastFieldPos) {
      DisplayFieldInfo groupNameInfo = null;
      DataSet set = sectionInfo.getDataSet();
      for(int i=0; i<innerChildren.size(); i++){
          Object child = innerChildren.get(i);
          if(child instanceof DetailInfo)
              continue;

          // Only groups with a header are placed. The first header is used, together with the
          // group's field description, which must not be null.
          if(((GroupInfo)child).getHeaderInfos().size() > 0){
              HeaderInfo headerInfo = (HeaderInfo)((GroupInfo)child).getHeaderInfos().get(0);
              groupNameInfo = ((GroupInfo)child).getGroupFieldInfo();

              // Copies every property of the universe resource behind the group field onto its
              // description; a field known only by its business-logic name is first mapped to its
              // resource name.
              if(set != null){
                  String fieldName = groupNameInfo.getFieldName();
                  if(fieldName == null)
                      fieldName = set.getRefMappingName(groupNameInfo.getBLName());
                  Object rsc = set.getCurrentUniverse().getResourceByName(fieldName);
                  if(rsc instanceof JetUResourceEntity){
                      Enumeration keys = ((JetUResourceEntity)rsc).getProperties().keys();
                      while(keys.hasMoreElements()){
                          String name = (String)keys.nextElement();
                          JetProperty prop = ((JetUResourceEntity)rsc).nameToProperty(name);
                          groupNameInfo.setProperty(name,prop.toUnitString());
                      }
                  }
              }

              int nextWidth = headerInfo.getWidth();
              int nextHeight = headerInfo.getHeight();
              if(sectionInfo.isHorizontal()){
                 int startPos = lastFieldPos;
                 if(nextWidth > 0 && nextWidth < groupNameInfo.getWidth())
                    groupNameInfo.setWidth(nextWidth);
                 // Horizontal: if the name would pass the header's bottom, it is set at the bottom
                 // edge and the offset stays; otherwise it goes at the offset, which then grows by
                 // its height. A header 1000 high with offset 800 and a name 300 high gives y 700.
                 if(nextHeight > 0 && nextHeight < (startPos+groupNameInfo.getHeight())){
                    groupNameInfo.setY(nextHeight-groupNameInfo.getHeight());
                 }else{
                    groupNameInfo.setY(lastFieldPos);
                    lastFieldPos+=groupNameInfo.getHeight();
                 }
              }else{
                  // Vertical counterpart along x: a header 3000 wide with offset 2000 and a name
                  // 2000 wide gives x 1000 and leaves the offset at 2000. The header then grows to
                  // the name's height if it is shorter.
                  if(nextWidth > 0 && nextWidth < lastFieldPos+groupNameInfo.getWidth())
                     groupNameInfo.setX((nextWidth - groupNameInfo.getWidth()));
                  else{
                     groupNameInfo.setX(lastFieldPos);
                     lastFieldPos+=groupNameInfo.getWidth();
                  }
                  if(nextHeight > 0 && nextHeight < groupNameInfo.getHeight()){
                     headerInfo.setHeight(groupNameInfo.getHeight());
                  }
              }

              // The field is recorded under its field name, or else its business-logic name,
              // unless a laid-out field already uses that key.
              String groupField = groupNameInfo.getFieldName();
              if(groupField == null) groupField = groupNameInfo.getBLName();
              if(fieldTitlePairs.containsKey(groupField) == false){
                  fieldTitlePairs.put(groupField,groupNameInfo);
              }

              int groupNameFieldWidth = groupNameInfo.getWidth();
              int groupNameFieldHeight = groupNameInfo.getHeight();
              // Header fields are then shifted past the name: in horizontal objects by the offset
              // as a row offset, in vertical objects with a column offset of the offset plus the
              // name width.
              if(sectionInfo.isHorizontal()){
                  placeGroupHeaders(sectionInfo,(GroupInfo)child,0,lastFieldPos);
              }else{
                  placeGroupHeaders(sectionInfo,(GroupInfo)child,lastFieldPos+groupNameFieldWidth,0);
              }
          }
          
          // Indented groups move the offset by the indent size minus the name's size along the
          // layout direction.
          if(((GroupInfo)child).isIndentGroupName() ==true){
              groupNameInfo = ((GroupInfo)child).getGroupFieldInfo();
              if(sectionInfo.isHorizontal())
                  lastFieldPos = lastFieldPos + ((GroupInfo)child).getIndentSize()-groupNameInfo.getHeight();
              else
                  lastFieldPos = lastFieldPos + ((GroupInfo)child).getIndentSize()-groupNameInfo.getWidth();
          }
          applyGroupResources(sectionInfo,((GroupInfo)child).getChildren(),fieldTitlePairs,lastFieldPos);

      }
  }

  private void placeGroupHeaders(SectionObjectInfo sectionInfo,GroupInfo groupInfo,int colOffset,int rowOffset){
      // Only headers of groups created with a group name are adjusted; footers are visited but
      // left alone. In vertical objects a header with fields grows by the height of the group name
      // field.
      Vector temp = new Vector();
      addAllIfPresent(temp,groupInfo.getHeaderInfos());
      addAllIfPresent(temp,groupInfo.getFooterInfos());

      for(int i=0; i<temp.size(); i++){
          Object obj = temp.get(i);
          
          if(obj instanceof HeaderInfo && groupInfo.doseCreateWithGroupName()){
              if(sectionInfo.isHorizontal()){
                  scaleFields(sectionInfo,groupInfo,colOffset,rowOffset,((HeaderInfo)obj).getDisplayInfos());
              }else{
                  Vector fields = ((HeaderInfo)obj).getDisplayInfos();
                  scaleFields(sectionInfo,groupInfo,colOffset,rowOffset,fields);
                  if(fields.size() > 0){
                     int height = ((HeaderInfo)obj).getHeight();
                     ((HeaderInfo)obj).setHeight(height+groupInfo.getGroupFieldInfo().getHeight());
                  }
              }
          }else if(obj instanceof FooterInfo){
          }  
      }
  }
  
  private void scaleFields(SectionObjectInfo sectionInfo,GroupInfo groupInfo,int colOffset,int rowOffset, Vector allFields){
      // Horizontal: fields move down by rowOffset, and if they would pass the section height their
      // heights shrink by one common scale. Vertical: every field, the group name field included,
      // moves down by that field's height.
      float scale=1;
      if(allFields==null || allFields.size()==0) return;
      DisplayFieldInfo groupField=groupInfo.getGroupFieldInfo();
      if(sectionInfo.isHorizontal()){
          int height=getOtherFieldsHeight(allFields,groupField);
          // Example: a section 5000 high, rowOffset 1000 and other fields totalling 8000 high give
          // a scale of 4000 over 8000, which is 0.5.
          if(sectionInfo.getHeight()>0 && height+rowOffset>sectionInfo.getHeight()){
              int realHeight=sectionInfo.getHeight()-rowOffset;
              scale=(float)realHeight/height;
          }
      }else{
          int width=getOtherFieldsWidth(allFields,groupField);
          if(sectionInfo.getWidth()>0 && width+colOffset>sectionInfo.getWidth()){
              int realWidth=sectionInfo.getWidth()-colOffset;
              scale=(float)realWidth/width;
          }
      }

      if(sectionInfo.isHorizontal()){
          for(int i=0; i<allFields.size(); i++){
              DisplayFieldInfo fieldInfo = (DisplayFieldInfo)allFields.get(i);
              int fieldWidth=fieldInfo.getWidth();
              int fieldHeight=fieldInfo.getHeight();
              int x=fieldInfo.getX();
              int y=fieldInfo.getY();
              
              //first move the y
              y+=rowOffset;
              //set the Height
              if(scale!=1){
                  fieldWidth=fieldInfo.getWidth();
                  fieldHeight=(int)(fieldInfo.getHeight()*scale);
              }
              setPosition(fieldInfo,x,y);
              fieldInfo.setHeight(fieldHeight);    
          }
      }else{
          for(int i=0; i<allFields.size(); i++){
              DisplayFieldInfo fieldInfo = (DisplayFieldInfo)allFields.get(i);
              fieldInfo.setY(fieldInfo.getY()+groupInfo.getGroupFieldInfo().getHeight());
          }
      }
  }

  private int getOtherFieldsWidth(Vector allFields, DisplayFieldInfo filterField) {
      // Example: widths 0 and 2000, with the filter field's 3000 left out, give 6000 plus 2000,
      // which is 8000.
      int rtn=0;
      for(int i=0; i<allFields.size(); i++){
          DisplayFieldInfo field=(DisplayFieldInfo)allFields.get(i);
          // With a null filterField nothing is counted and the result is 0. Fields with size 0
          // count as 6000 wide here and as 1037 high in getOtherFieldsHeight.
          if(filterField!=null && field!=filterField){
              int w=field.getWidth()>0?field.getWidth():6000;
              rtn+=w;
          }
      }    
      return rtn;
  }

  private int getOtherFieldsHeight(Vector allFields, DisplayFieldInfo filterField) {
      int rtn=0;
      for(int i=0; i<allFields.size(); i++){
          DisplayFieldInfo field=(DisplayFieldInfo)allFields.get(i);
          if(filterField!=null && field!=filterField){
              int h=field.getHeight()>0?field.getHeight():1037;
              rtn+=h;
          }
      }    
      return rtn;
  }
  
    private void linkSummarySources(SectionObjectInfo sectionInfo, Hashtable fieldTitlePairs) {
        // For each recorded name that is a summary in the universe, follows summary-of-summary
        // links down to the underlying field. The description gets that name as its summed field
        // only if the name is also recorded. A null data set does nothing.
        DataSet set = sectionInfo.getDataSet();
        if(set == null) return ;
        String fieldName;
        String rscName;
        DisplayFieldInfo fieldInfo;
        for(Enumeration keys = fieldTitlePairs.keys(); keys.hasMoreElements();){
            rscName = (String)keys.nextElement();
            fieldInfo = (DisplayFieldInfo)fieldTitlePairs.get(rscName);
            JetUResourceEntity rsc = set.getCurrentUniverse().getResourceByName(rscName);
            if(rsc instanceof JetUSummary){
               fieldName = ((JetUSummary)rsc).getFieldName();
               Object source = set.getResourceByName(fieldName);
               while(source instanceof JetUSummary){
                  fieldName = ((JetUSummary)source).getFieldName();
                  source = set.getResourceByName(fieldName);
               }
               if(fieldTitlePairs.get(fieldName) != null)
                     fieldInfo.setSumOnFieldName(fieldName);
            }
        }
    }

    private void resolveSummaryInfo(DataSet set,DisplayFieldInfo sumInfo) {
        // With a field name, a summary resource sets the summary flag and function with an empty
        // group-by, follows nested summaries to the base field, and stores that field as the
        // summed field; a non-summary resource leaves the description as it is, and the data set
        // must then be non-null. Without a field name, a business-logic node of element type 5
        // sets the flag and its aggregate function; that node must not be null.
        String fieldName = sumInfo.getFieldName();
        if(fieldName != null){
           JetUResourceEntity rsc = set.getCurrentUniverse().getResourceByName(fieldName);
           if(rsc instanceof JetUSummary){
               fieldName = ((JetUSummary)rsc).getFieldName();
               sumInfo.setSummaryInfo(true,((JetUSummary)rsc).getFunction(),"");
               Object source = set.getResourceByName(fieldName);
               while(source instanceof JetUSummary){
                  fieldName = ((JetUSummary)source).getFieldName();
                  source = set.getResourceByName(fieldName);
               }
               sumInfo.setSumOnFieldName(fieldName);
               return;
           }
        }else{
            String blName = sumInfo.getBLName();
            if(blName != null){
                BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(set,blName);
                if(node.getElementType() == 5){
                   sumInfo.setSummaryInfo(true,((MeasureInfo)node).getAggFunction(),null);
                }
            }
        }
    }

   private Hashtable copyTextProperties(DisplayFieldInfo info){
       // Titles copy only the font face, the font size and the two alignments, each only when the
       // field has it.
       Hashtable props = new Hashtable();
        if(info.getProperty("FontFace") != null)
            props.put("FontFace", info.getProperty("FontFace"));

       if(info.getProperty("FontSize") != null)
            props.put("FontSize", info.getProperty("FontSize"));

       if(info.getProperty("HorizontalAlignment") != null)
            props.put("HorizontalAlignment", info.getProperty("HorizontalAlignment"));

       if(info.getProperty("VerticalAlignment") != null)
            props.put("VerticalAlignment", info.getProperty("VerticalAlignment"));

       return props;
   }

    private void collectDetailInfos(Vector dest,Vector src) {
        // Works depth-first: details are added as they are met, and a group contributes its
        // headers, then its footers, then its children. Anything that is not a detail must be a
        // GroupInfo.
        for(int i=0; i<src.size(); i++){
             Object node = src.get(i);
             if(node instanceof DetailInfo)
                 dest.add(node);
             else{
                addAllIfPresent(dest,((GroupInfo)node).getHeaderInfos());
                addAllIfPresent(dest,((GroupInfo)node).getFooterInfos());
                collectDetailInfos(dest,((GroupInfo)node).getChildren());
             }
        }
    }

	public List getAvailableRscListForConditionFM(JetRptField fieldObj, boolean isAvailable) {
        // Lists the resources fieldObj may refer to, as judged by canUseEntity, or null unless the
        // field is bound to a section object. With isAvailable false, these are the upper-case
        // names of usable available resources. With isAvailable true, they are the business-logic
        // names of elements of type 4 or 7 whose mapped resource is available and usable. The
        // field's parent must be a JetRptSection.
        JetRptDataContainer dataContainer = getBindDataContainer(fieldObj);
        if(!(dataContainer instanceof JetRptSectionObject)) return null;
        List list = new Vector();
        JetRptSectionObject sectionObj = (JetRptSectionObject)dataContainer;
		DataSet dataSet = getUsedDataSet(sectionObj);
		
		Vector availableRsc = dataSet.getCurrentUniverse().getAvailableResourceEntitys(dataSet.getDataSourceName(), dataSet.getQueryName());
		if(!isAvailable){
			for(int j=0; j<availableRsc.size(); j++){
				JetUResourceEntity resourceObj = (JetUResourceEntity)availableRsc.get(j);
				if(canUseEntity(dataSet, resourceObj, (JetRptSection)fieldObj.getParent()))
					list.add(resourceObj.getResourceNameInUpperCase());
			}		
			return list;
		} 
		
		JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		TreeIterater itr = new TreeIterater(businessLogic, false);
		
		int type; 
		String blName;
		String resourceName;		
		Object element;
		while((element = itr.next()) != null){
			if(!(element instanceof BLNode)) continue;
			type = ((BLNode)element).getElementType();
			if(type!= 4 && type!= 7) continue;
			resourceName = ((DataElementInfo)element).getRefMappingName();
			blName = ((DataElementInfo)element).getBLQualifyName();
			JetUResourceEntity resource = (JetUResourceEntity)dataSet.getResourceByName(resourceName);
            if(availableRsc.contains(resource) && canUseEntity(dataSet, resource, (JetRptSection)fieldObj.getParent()))
                list.add(blName);
		}
		return list;
	}
	
	private boolean canUseEntity(DataSet dataSet, JetUResourceEntity resource, JetRptSection owner) {
		// database field and parameters always can be used as condition		
	    if(resource instanceof JetUDBField) 
	    	return true;
	    if(resource instanceof JetUParameter) 
	    	return true;
	    // Dynamic summaries are never usable. In group headers and footers, a summary is usable
	    // when it is on this group's groupBy, compared without case, or, when groupBy is null,
	    // when it has no group-by field. In any other owner a summary is not usable, and a formula
	    // is usable only when isValid accepts it.
	    if(resource instanceof JetUSummary){
	    	if(ReportTools.isUseDynamicSummary((JetUSummary)resource))
	    		return false;
	    	// general summary cannot be used in details
	    	if(owner instanceof JetRptDetailPanel)
	    		return false;
	    	if(owner instanceof JetRptGroupFooterPanel || owner instanceof JetRptGroupHeaderPanel){
	    		// summary field that belongs to the owning group
	    		String groupByName = ((JetRptGroupPanel)owner.getParent()).groupBy.get();
	    		String summarizedOn = ((JetUSummary)resource).getGroupByFld();
	    		if(groupByName != null && summarizedOn != null && summarizedOn.equalsIgnoreCase(groupByName))
	    			return true;
	    		// summary from the whole report
	    		if(groupByName == null && (summarizedOn == null || summarizedOn.trim().length() == 0))
	    			return true;
	    		return false;
	    	}	    		    	
	    }else if(resource instanceof JetUFormula){
	    	if(isValid(dataSet, (JetUFormula)resource)){
	    		return true;
	    	}
	    }
	    return false;
	}
}
