package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.bean.EngSInfo;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.SubReportLinks;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.SecurityEntryException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
    /**
     * Joins a dynamic-summary mapping name with the upper-cased instance name of the group panel
     * it summarizes.
     */
    public static String RuntimeColName_DELIMITER = "@_@";
    protected ReportViewCenter rptViewCenter;
    protected Vector vecSubReports = new Vector();//JetRptSubReport
    protected JetUUniverse universe;

    private EngSInfo engSInfo = null;

    /**
     * Parameter name to the data source of the first subreport whose row-level policy uses it.
     */
    public Hashtable paramInSubSec = new Hashtable();
    static SecurityData securityData;
    public SecurityContext secCxt = null;
    public boolean isDHTML;

    private boolean buildSubReportIndex = false;

    ServerInfo serverInfo;

    Hashtable infoTable = new Hashtable();

    /**
     * Group panels per container instance name, read when a chart inherits its data from its
     * container.
     */
    private Hashtable containerGroupPanels = new Hashtable();
    /**
     * Walks every object under parent and resolves the mapping names it uses into cInfo, the info
     * of container. Missing infos are looked up by instance name, with parentInfo null when there
     * is no parent container. Merged sub-containers are indexed after the walk.
     */
    private void addMappingNames(JetRptDataContainer parentContainer, ContainerInfo parentInfo,
            JetRptDataContainer container, ContainerInfo cInfo, JetObject parent, boolean isSubReport) throws JRScheduleException, JRStopEngineException {

        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " JEngineInitializer.parseComponent...begin*************. (For component = " + parent + ", container = " + container + ", parentContainer = " + parentContainer + ")");

        if (cInfo == null)
            cInfo = rptViewCenter.getContainerInfo(container.getInstName());

        if (parentInfo == null) {
            parentInfo = (parentContainer == null ? null : rptViewCenter.getContainerInfo(parentContainer.getInstName()));
        }

        // May be null. Name validation below then treats every checked mapping name as an error.
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(container);

        JetObject o;
        Stack collectSubSection = new Stack();
        TreeIterater iterater = new TreeIterater(parent, false);
        // Both lists may be null until the first sub-link or subreport creates them.
        Vector subCols = cInfo.getSubCols();
        Vector subRptInstNames = cInfo.getSubRptInstNames();
        boolean isDesigner = isEditable();
        Object obj;
        boolean bIsDC;
        boolean bIsRootDC;
        long begin = 0L;
        long end = 0L;
        if (JRLog.isTrace(5)) {
            begin = System.currentTimeMillis();
        }
        try{
            if (JRLog.isTrace(5)){
                String msg = name() + " JEngineInitializer.parseComponent when do iterater begin...  root = " + parent;
                JRLog.trace(5, msg);
            }
            while ((o = (JetObject) iterater.next()) != null) {
                bIsDC = false;
                bIsRootDC = false;
                // Nested data containers that can merge into their parent are not walked here.
                // They are stacked and their branch is skipped, then handed to addMdimIndex after
                // the walk. The root container and non-section containers are recorded in
                // includingDC.
                if (o instanceof JetRptDataContainer) {
                    bIsDC = true;
                    if (o == container) {
                        bIsRootDC = true;
                        cInfo.includingDC.addElement(((JetRptDataContainer) o).getInstName());
                    } else {
                        if (isMergeableIntoParent((JetRptDataContainer) o, isSubReport, false)) {
                            collectSubSection.push(o);
                            iterater.skipBranch();
                            continue;
                        } else {
                            if (!(o instanceof JetRptSection)) {
                                cInfo.includingDC.addElement(((JetRptDataContainer) o).getInstName());
                            }
                        }
                    }
                }

                // Change-by-formula entries map property ids to formula names. They are resolved
                // only at run time, never in the designer.
                if (!isDesigner) {  //do not handle change-by-formula problems in designer
                    IntKeyHashtable changByF = o.getChangByF();
                    if (changByF != null) {
                        Integer column = null;
                        String name = null;
                        IntVector prop = changByF.keys();
                        if (prop != null) {
                            int size1 = prop.size();
                            if (o instanceof JetRptDBField) {
                                name = "ColumnName";
                                column = (Integer) (((JetRptDBField) o).getPrimProp().get(name));
                            } else if (o instanceof JetRptCTAggInfo) {
                                name = "RelativeField";
                                column = (Integer) (((JetRptCTAggInfo) o).getPrimProp().get(name));
                            }
                            ContainerInfo cInfo2 = cInfo;
                            for (int j = 0; j < size1; j++) {
                                int id = prop.elementAt(j);
                                String v = (String) changByF.get(id);
                                if (bIsDC) {
                                    // For the root container, a property whose data-control type
                                    // is 0 is resolved against the parent container's info instead
                                    // of its own. For nested containers the own info is kept.
                                    if (ReportTools.getDataContainerLogic((JetRptDataContainer) o).getDataControlType((JetRptDataContainer) o, id) == 0) {
                                        if (bIsRootDC) {
                                            cInfo2 = parentInfo;
                                        }
                                    }
                                }
                                String kName = null;
                                // Only the property id that matches the object's column property
                                // (ColumnName or RelativeField) also updates the runtime column
                                // name.
                                if (column != null && column.intValue() == id) {
                                    kName = name;
                                }
                                // Formula names are upper-cased before resolving. The object's
                                // change-by entry is rewritten only when the resolved name differs
                                // from the stored one ignoring case.
                                String mappingName = resolveMappingName(o, v.toUpperCase(), cInfo2, false, kName);
                                if (o instanceof JetRptObject && !mappingName.equalsIgnoreCase(v)) {
                                    ((JetRptObject) o).setChangeBy(id, mappingName);
                                }
                                if (column != null && column.intValue() == id) {
                                    setRuntimeColumnName(o, mappingName);
                                }
                            }
                        }
                    }
                }

                // The loop below removes entries through the values view, which is backed by this
                // copy, so it works on a shallow clone and the object's own property table keeps
                // every entry.
                Hashtable props = (Hashtable) o.getProperties().clone();
                if (o instanceof JetRptSubReturnValue) {
                    getSubRptReturnValues().addElement(((JetRptSubReturnValue) o).sNMainColumn.toUpperCase());
                }
                Collection coll = props.values();
                for (Enumeration enu = props.keys(); enu.hasMoreElements();) {
                    JetProperty property = (JetProperty) props.get(enu.nextElement());
                    // Query components contribute only properties that are changed by another
                    // object, by business logic or by a formula. Their plain columnable properties
                    // are ignored.
                    if ((o instanceof JetRptQueryComponent) && !property.isChangeByOther() && !property.isChangeByBL() && !property.isChagneByFmtt()) {
                        continue;
                    }
                    String propName = property.getName();
                    if (property.isChangeByOther() || property.isChangeByBL() || property.isChagneByFmtt()) {
                        ContainerInfo cInfo2 = cInfo;
                        if (bIsDC) {
                            if (ReportTools.getDataContainerLogic((JetRptDataContainer) o).getDataControlType((JetRptDataContainer) o, propName) == 0) {
                                if (bIsRootDC) {
                                    cInfo2 = parentInfo;
                                }
                            }
                        }
                        String name = null;
                        if (property.isChagneByFmtt()) {
                            name = resolveMappingName(o, property.getChangeByFmttName().toUpperCase(), cInfo2, false, propName);
                            // For cross-tab aggregate and header fields, the formula names that
                            // drive them are collected per field. Each name appears at most once,
                            // in the original case.
                            if ((o instanceof JetRptCTAggField) || (o instanceof JetRptCTHdDBField)) {
                                Vector vecti = (Vector) cInfo.ctFldToFml.get(o);
                                if (vecti == null) {
                                    vecti = new Vector();
                                    cInfo.ctFldToFml.put(o, vecti);
                                }
                                if (!vecti.contains(property.getChangeByFmttName())) {
                                    vecti.add(property.getChangeByFmttName());
                                }
                            }
                        } else if (property.isChangeByBL()) {
                            name = resolveMappingName(o, ((String) property.getChangeByBL()).toUpperCase(), cInfo2, true, propName);
                        } else if (property.isChangeByOther()) {
                            name = resolveMappingName(o, ((String) property.getChangeByObject()).toUpperCase(), cInfo2, false, propName);
                        }
                        if (name != null) {
                            setRuntimeColumnName(property, name);
                        }
                        setRuntimeColumnName(property, name);

                    } else if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
                        boolean bUseColumnProperty = false;
                        boolean checkMapping = false;
                        boolean bAppendMapping = true;
                        String blName;
                        if (o instanceof JetRptField || o instanceof JetRptPicture) {
                            String pName = property.getName();
                            // On fields and pictures, only these three properties need their
                            // mapping names validated against the query before they are appended.
                            if (pName.equals("MasterJoin") || pName.equals("MasterCols") || pName.equals("ParaValueInMaster")) {
                                checkMapping = true;
                            }
                        }

                        // When a column property has a business-logic counterpart in use, the
                        // counterpart is processed instead. The column entry is dropped from the
                        // copy so the same mapping is not handled twice.
                        if (property instanceof JetColumnable) {
                            JetProperty prop = ReportTools.getBLPropertyUseColumnName(o, property.getName());
                            if (prop != null) {
                                bUseColumnProperty = true;
                                propName = prop.getName();
                                property = prop;
                                coll.remove(property);
                            }
                        } else if (property instanceof JetBLColumnable) {
                            // A business-logic column property that is not in use is skipped
                            // entirely. When it is used, its paired column property is dropped
                            // from the copy.
                            if (!ReportTools.useProperty(property)) {
                                continue;
                            }
                            bUseColumnProperty = true; //mapping name is using column property.
                            String columnPropName = ColumnableMapping.getColumnNameByBLColumnName(o, propName);//get the column property name.
                            if (columnPropName != null) {
                                JetProperty columnProperty = o.nameToProperty(columnPropName); //get the column property
                                if (columnProperty != null)
                                    coll.remove(columnProperty);
                            }
                        }

                        if (!(property instanceof JetBLColumnName) && !(property instanceof JetColumnName)) {
                            if (property instanceof JetVector) {
                                Vector vBLMapping = ((JetVector) property).get();
                                // SortBy vectors of group panels, charts and maps are not appended
                                // here, because the dedicated blocks further down resolve them.
                                // Matching with endsWith also catches prefixed SortBy property
                                // names.
                                if (o instanceof JetRptGroupPanel) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                } else if (o instanceof JetRptChartPlatform) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                } else if (o instanceof JetRptMap) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                }

                                // An empty mapping vector, or one that fails validation, disables
                                // appending for this property. The failure is only logged.
                                if (checkMapping) {
                                    if (vBLMapping != null && vBLMapping.size() > 0) {
                                        try {
                                            checkMappingNames(cInfo.dataSourceName, cInfo.uQueryName, vBLMapping);
                                        } catch (CannotFindQuery ex3) {
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName infomation on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ex3.getMessage());

                                        } catch (InvalidEntityException ex4) {
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName infomation on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ex4.getMessage());

                                        }
                                    } else {
                                        bAppendMapping = false;
                                    }
                                }

                                if (bAppendMapping) {
                                    String check = "Value";
                                    if (bUseColumnProperty)
                                        check = ColumnableMapping.getBLColumnNameByColumnName(o, check);
                                    for (int j = 0; j < vBLMapping.size(); j++) {
                                        String s = vBLMapping.elementAt(j).toString();
                                        s = s.toUpperCase();
                                        if (s == null || s.length() == 0) {
                                            continue;
                                        }
                                        // Only the "Value" property, or its business-logic
                                        // counterpart, passes the object to the resolver. Other
                                        // vector entries are resolved without an owner.
                                        if (property.getName().equals(check)) {
                                            resolveMappingName(o, s, cInfo, bUseColumnProperty, propName);
                                        } else {
                                            resolveMappingName(null, s, cInfo, bUseColumnProperty, propName);
                                        }
                                    }
                                }
                            } //Vector check end.
                            else if (property instanceof JetLink) {
                                // A link that targets a report resolves the main column of every
                                // sub-link. A plain link resolves its single column name, and only
                                // when that name is non-empty.
                                if (((JetLink) property).linkReport()) {
                                    SubReportLinks links = ((JetLink) property).getLink();
                                    if (links != null && links.links != null) {
                                        for (int j = 0; j < links.links.size(); j++) {
                                            String s = ((JetRptSubLink) links.links.elementAt(j)).sNMainColumn;
                                            resolveMappingName(o, s, cInfo, false, propName);
                                        }
                                    }
                                } else {
                                    String s = ((JetLink) property).getColumnName();
                                    if (s.length() > 0)
                                        resolveMappingName(o, s, cInfo, false, propName);
                                }
                            }
                            // Every columnable property that is not itself a column-name property
                            // stops here. Only column-name properties go on to the validation and
                            // runtime-name steps below.
                            continue;
                        }

                        // For column-name properties the string form is the mapping name. An empty
                        // name means nothing is bound and the property is skipped.
                        blName = property.toString(); //dig out mapping name
                        if (blName == null || blName.length() == 0) {
                            continue;
                        }
                        String cName = blName; // Real column name
                        JetContainable pObj = o.getParent();
                        String joinColName = null;
                        boolean bJoin = false;
                        if (o instanceof JetRptSubLink) {
                            // A sub-link directly under a data container (not a subreport) is
                            // checked against the parent container's info. It is not appended to
                            // this container, but its sub column is recorded in subCols. The list
                            // is created and stored on cInfo the first time.
                            if (pObj instanceof JetRptDataContainer && !(pObj instanceof JetRptSubReport)) {
                                checkParallelMapping(o, blName, parentInfo);
                                bAppendMapping = false;
                                joinColName = ((JetRptSubLink) o).sNSubColumn;
                                if (subCols == null) {
                                    subCols = new Vector();
                                    cInfo.setSubCols(subCols);
                                }
                                ReportTools.addMappingNames(subCols, joinColName);
                            } else {
                                checkMapping = true;
                                if ((pObj instanceof JetRptSubReport) && (o instanceof JetRptParamLink)) {
                                    String subName = ((JetRptSubReport) pObj).reportSet.get();
                                    int flag = ((JetRptParamLink) o).iNIsColumn;
                                    // A positive link flag records the subreport name for this
                                    // parameter. The first subreport wins, and flag 5 never
                                    // records one.
                                    if (flag > 0) {
                                        if (getParamToSubRpt().get(cName) == null && flag != 5) {
                                            getParamToSubRpt().put(cName, subName);
                                        }
                                        Map m = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping((JetRptSubReport) pObj);
                                        Object obj2 = getSubRptAvlGrp().get(subName);

                                        // Group-field mappings of several links into the same
                                        // subreport are merged. Keys already present keep their
                                        // first value. The auto parameter list and imported values
                                        // are taken only from the first link seen for that
                                        // subreport.
                                        if (obj2 != null) {
                                            Map m2 = (Map) obj2;
                                            Object[] o2 = m.keySet().toArray(new Object[0]);
                                            for (int j = 0; j < o2.length; j++) {
                                                if (!m2.containsKey(o2[j])) {
                                                    m2.put(o2[j], m.get(o2[j]));
                                                }
                                            }
                                        } else {
                                            getSubRptAvlGrp().put(subName, new Hashtable(m));
                                            getSubRptParamListAuto().put(subName, ((JetRptSubReport) pObj).paramListAuto);
                                            getSubRptImpParmVal().put(subName, ((JetRptSubReport) pObj).importParamValues.get());
                                        }
                                    }
                                    Vector vecT = (Vector) getSubRptParams().get(subName);
                                    if (vecT == null) {
                                        vecT = new Vector();
                                        getSubRptParams().put(subName, vecT);
                                    }
                                    vecT.addElement(((JetRptParamLink) o).sNMainColumn);

                                    joinColName = ((JetRptParamLink) o).sNSubColumn;

                                    // The sub column is kept once in the link parameter list,
                                    // while the main column is appended to the per-subreport list
                                    // on every link.
                                    if (!getSubRptLinkParams().contains(joinColName)) { //it should exist only one time in VECTOR.
                                        getSubRptLinkParams().addElement(joinColName);
                                    }

                                    // bJoin marks that this mapping name is the join column of a
                                    // parameter link. That lets a universe parameter pass the
                                    // validation below.
                                    if (joinColName != null && joinColName.equalsIgnoreCase(cName)) {
                                        bJoin = true;
                                    }
                                }
                            }
                        }

                        if (checkMapping && !bUseColumnProperty) { //check if the mapping name is a valid item
                            Vector blNames = new Vector();
                            if (cName != null && !cName.trim().equals("")) {
                                blNames.addElement(cName);
                            }

                            if (blNames != null && blNames.size() > 0) {
                                Exception ex = null;
                                try {
                                    checkMappingNames(cInfo.dataSourceName, cInfo.uQueryName, blNames);
                                    // A container without a data set counts as a validation
                                    // failure, the same as an unknown query or entity.
                                    if (dataSet == null) {
                                        throw new JRScheduleException(225018, new String[]{cInfo.container.getInstName(), "mappingName: " + cName}, null);
                                    }
                                }
                                catch (CannotFindQuery exception) {
                                    ex = exception;
                                } catch (InvalidEntityException exception) {
                                    ex = exception;
                                } catch (JRScheduleException exception) {
                                    ex = exception;
                                }

                                if (ex != null) {
                                    // A failed join name that resolves to a universe parameter is
                                    // kept and recorded once in pNameInParamLink. Any other
                                    // failure is logged and the name is left unresolved.
                                    if (bJoin) {
                                        JetUResourceEntity jRE = universe.getAnyResourceByName(cName);
                                        if (jRE != null && jRE instanceof JetUParameter) {
                                            if (cInfo.pNameInParamLink == null) {
                                                cInfo.pNameInParamLink = new Vector();
                                            }
                                            if (!cInfo.pNameInParamLink.contains(cName)) {
                                                cInfo.pNameInParamLink.addElement(cName);
                                            }
                                        } //for join field of param link
                                        else {
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName information on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ". Info: " + ex.getMessage());
                                        }
                                    }
                                    else {
                                        bAppendMapping = false;
                                        if (JRLog.isError(3))
                                            JRLog.error(3, "Deal with mappingName information on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ". Info: " + ex.getMessage());
                                    }
                                }

                            }
                            else
                                bAppendMapping = false;
                        } //check if the mapping name is a valid item. end

                        // When appending is disabled, blName stays as the raw mapping name. That
                        // raw name is what the runtime column name receives below.
                        if (bAppendMapping) {
                            blName = resolveMappingName(o, blName, cInfo, bUseColumnProperty, propName);
                        }
                        if (o instanceof JetRptDBField) {
                            if (propName.equals("ColumnName") || propName.equals("BLColumnName")) {
                                setRuntimeColumnName((JetRptDBField) o, blName);
                            }
                        }
                        if (o instanceof JetRptCTAggInfo) {
                            if (propName.equals("RelativeField")) {
                                setRuntimeColumnName((JetRptCTAggInfo) o, blName);
                            }
                        }
                    } //property check end
                    else if (property instanceof JetQualifyReference && o instanceof JetRptPageStart) {
                        addMappingNames(parentContainer, parentInfo, container, cInfo, ((JetRptPageStart) o).getPagePanel(), isSubReport);
                    }
                }

                // Browse sorting applies only to DHTML output of the main report. Sort columns
                // that are universe parameters are added to groupParams.
                if (!isSubReport && isDHTML() && o instanceof JetRptSortContainer) {
                    long begin1 = 0L;
                    long end1 = 0L;
                    if (JRLog.isTrace(5)) {
                        begin1 = System.currentTimeMillis();
                    }

                    JetObject parent0 = (JetObject) o.getParent();
                    if (ReportTools.supportBrowseAction(parent0)) {
                        JetRptSortContainer sContainer = (JetRptSortContainer) o;
                        Vector v = sContainer.getChildren();
                        String column = null;
                        JetUResourceEntity jre = null;
                        int j, count = v.size();
                        if (count > 0) {
                            // The sort container is registered for browsing only when it has at
                            // least one sort child.
                            rptViewCenter.setBrowsSortContainer(parent0.getInstName(), sContainer);
                        }
                        for (j = 0; j < count; j++) {
                            column = ((JetRptSort) v.elementAt(j)).getColumn();
                            checkParallelMapping(null, column, cInfo);
                            obj = getResourceEntity(cInfo, column);
                            if (obj instanceof JetUResourceEntity) {
                                jre = (JetUResourceEntity) obj;
                            }
                            if (jre != null && jre instanceof JetUParameter) {
                                cInfo.groupParams.addElement(column);
                            }
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        end1 = System.currentTimeMillis();
                        String msg = name() + " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = " + o + ", [ELAPSED]: " + (new Long(end1 - begin1).toString()) + " ms";
                        JRLog.trace(5, msg);
                    }
                }

                //the following code section is for special class.
                if (o instanceof JetRptDBField) {
                    JetRptDBField field = (JetRptDBField) o;
                    JetUResourceEntity resourceEntity = null;
                    Object objU = null;
                    String strRTName = field.runtimeColumnName.get();
                    objU = getRuntimeResourceEntity(cInfo, strRTName);
                    if (objU instanceof JetUResourceEntity) {
                        resourceEntity = (JetUResourceEntity) objU;
                    }
                    String sNFormat = field.sNFormat;
                    // Columns with a UTF8 format are listed by runtime name, whatever case the
                    // format is written in.
                    if (sNFormat.toUpperCase().startsWith("UTF8")) {
                        cInfo.vutf8Cols.addElement(strRTName);
                    }
                    boolean check = false;
                    // Recycle status is computed once per detail panel, guarded by its refreshed
                    // flag, and only outside the subreport engine.
                    if (field.cacheValue.get()
                            && !(this instanceof JSubReportEngine)
                            && (o.getParent() instanceof JetRptDetailPanel)) {
                        if ((o.getParent() != null)
                                && (o.getParent() instanceof JetRptDetailPanel)) {
                            JetRptDetailPanel detail = (JetRptDetailPanel) o.getParent();
                            if (!detail.isRefreshed()) {
                                DSObjectRecycler.setRecycleStatus(detail);
                                detail.setRefreshed(true);
                            }
                            check = detail.canBeRecycled();
                        }
                    }
                    // Cached fields that cannot be recycled keep their saved state, unless they
                    // are bound to a formula that depends on global, summary, page, next/previous
                    // or no-record state. A cached field bound to a parameter aborts
                    // initialization.
                    if (!check && (field.cacheValue.get()) && !field.bFFormat) {
                        if (resourceEntity != null && resourceEntity instanceof JetUFormula) {

                            boolean saveit = false;
                            try {
                                JetRptFormula fml = new JetRptFormula();
                                fml.setDataSource(((JetUFormula) resourceEntity).getDatabase());
                                fml.setName(((JetUFormula) resourceEntity).getResourceName());
                                fml.setExpression(((JetUFormula) resourceEntity).getExpression());
                                fml.setFormulaInfo(((JetUFormula) resourceEntity).formulainfo);
                                fml.setColDesc(((JetUFormula) resourceEntity).getColDesc());
                                // A formula that throws NullPointerException while being inspected
                                // is logged as a syntax error, and the field stays saved.
                                saveit = fml.isGlobal() || fml.isSumFormula() || fml.usePageVars() || fml.isNextPrev() || fml.isNoRecordCalled();
                            } catch (NullPointerException ex7) {
                                if (JRLog.isError(3))
                                    JRLog.error(3, "The formula [" + strRTName + "] has syntax errors when processing setBeSave for formula.");
                            }
                            if (saveit) {
                                ((JetRptDBField) o).setSaved(false);
                            }
                        } else if (resourceEntity != null && resourceEntity instanceof JetUParameter) {
                            // This UserException, and the one for parameter fields below, is
                            // rethrown by the outer catch as a JRScheduleException with code
                            // 225006 and the container name.
                            throw new UserException(225017, new String[]{resourceEntity.getResourceName()}, null);
                        }
                    } else if (
                            !(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
                            && !(container instanceof JetRptTextBox) && !(container instanceof JetRptTabular)
                            && !(container instanceof JetRptTabularCell)) {
                        ((JetRptDBField) o).setSaved(false);
                    }

                    Hashtable ht = cInfo.getFldSummaryInfo();
                    if (ht == null) {
                        ht = new Hashtable();
                        cInfo.setFldSummaryInfo(ht);
                    }
                    // Every DB field is recorded with its runtime column name in the container's
                    // field summary table, whichever branch ran above.
                    ht.put(o, ((JetRptDBField) o).runtimeColumnName.get());
                } else if (o instanceof JetRptParameterField) {
                    JetUResourceEntity resourceEntity = null;
                    String mappingName = ((JetRptParameterField) o).sNParameter;
                    Object obj2 = getResourceEntity(cInfo, mappingName);
                    if (obj2 instanceof JetUResourceEntity) {
                        resourceEntity = (JetUResourceEntity) obj2;
                    }
                    // A parameter field whose name resolves to a formula is rejected with the same
                    // error code as a cached field bound to a parameter.
                    if ((resourceEntity != null && resourceEntity instanceof JetUFormula)) {
                        throw new UserException(225017, new String[]{resourceEntity.getResourceName()}, null);
                    } else {

                        if (JRLog.isTrace(5))
                            JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = " + o);

                    }
                } else if (o instanceof JetRptGroupFilter) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetUResourceEntity e = null;
                    String poly = ((JetRptGroupFilter) o).exp2.get();

                    // A leading @ or : marks a parameter name, and quotes are stripped only after
                    // such a prefix. For example @"Region" becomes Region, while "Region" without
                    // a prefix is looked up as written.
                    if (poly.startsWith("@") || poly.startsWith(":")) { //Remove the leading @ or : of a parameter name, and the quotes around it.
                        poly = poly.substring(1);
                        if (poly.startsWith("\"") && poly.endsWith("\"")) {
                            poly = poly.substring(1, poly.length() - 1);
                        }
                    }
                    Object obj3 = getResourceEntity(cInfo, poly);
                    if (obj3 instanceof JetUResourceEntity) {
                        e = (JetUResourceEntity) obj3;
                    }
                    // Only filters whose expression resolves to a universe entity are checked for
                    // parallel mapping.
                    if (e != null) {
                        checkParallelMapping(o, poly, cInfo);
                    }
                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }

                } else if (o instanceof JetRptGroupPanel) {

                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }
                    JetRptGroupPanel panel = (JetRptGroupPanel) o;
                    SortInfo sortInfo = getSortInfoByOther(panel.getInstName());
                    if (sortInfo != null && sortInfo.isValid()) {
                        checkParallelMapping(o, sortInfo.getSortBy(), cInfo);
                    }

                    // The report panel takes no part in the group-by parameter check. Only real
                    // group panels add their group-by name to groupParams.
                    if (!(panel instanceof JetRptReportPanel)) {
                        JetUResourceEntity e = null;
                        String grpby0 = JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName);
                        obj = getResourceEntity(cInfo, grpby0);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUParameter) {
                            cInfo.groupParams.addElement(grpby0);
                        }
                    }

                    JetProperty prop = panel.nameToProperty("SortBy");
                    Vector test = ((JetVector) prop).get();
                    for (int j = 0; j < test.size(); j++) {
                        String sortby = test.elementAt(j).toString().toUpperCase();
                        String mappingName = sortby;
                        JetUResourceEntity e = null;
                        obj = getResourceEntity(cInfo, sortby);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUFormulaInterface) {
                            if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) e)) {
                                // A dynamic-summary formula gets a per-panel runtime name. For
                                // example sort field TOTAL in panel Group1 becomes TOTAL@_@GROUP1,
                                // so the same formula can summarize differently in each group.
                                mappingName = mappingName + RuntimeColName_DELIMITER + panel.getInstName().toUpperCase();
                                mappingName = mappingName.toUpperCase();
                                if (cInfo.htDynamicSummary == null) {
                                    cInfo.htDynamicSummary = new Hashtable();
                                }
                                cInfo.htDynamicSummary.put(mappingName, e);
                            }

                            // Formula sort fields color the panel's first header, so the panel
                            // must have at least one header.
                            boundaryColor(mappingName, (JetRptSection) panel.getHeaders().elementAt(0), cInfo);
                        }
                        ReportTools.addMappingNames(cInfo.mappingFlds, mappingName);
                    }

                    JetBLColumnable blProp = ColumnableMapping.getBLColumnNameByColumnName(panel, (JetColumnable) prop);
                    if (blProp != null) {
                        Vector test1 = ((JetVector) blProp).get();
                        for (int j = 0; j < test1.size(); j++) {
                            String sortby = test1.elementAt(j).toString().toUpperCase();
                            String mappingName = sortby;
                            JetUResourceEntity e = null;
                            // The business-logic lookup can return a node. Element types 7 and 4
                            // are followed to the mapping name they refer to, and type 5 is always
                            // given a per-panel dynamic-summary name.
                            obj = getResourceEntity(cInfo, sortby, true);
                            boolean bPas = false;
                            BLNode bn = null;
                            if (obj instanceof BLNode) {
                                bn = (BLNode) obj;
                                int result = bn.getElementType();
                                if (result == 7 || result == 4) {
                                    if (obj instanceof JetRptFlyFormula) {
                                        mappingName = ((JetRptFlyFormula) obj).getMappingName().toUpperCase();
                                        obj = (((JetRptFlyFormula) obj).getJetUFormula());
                                    } else {
                                        mappingName = ((DataElementInfo) obj).getRefMappingName();
                                        obj = getResourceEntity(cInfo, mappingName, false);
                                    }
                                } else if (result == 5) {
                                    bPas = true;
                                }
                            }
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if ((e != null && e instanceof JetUFormulaInterface) || bPas) {
                                if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) e)
                                        || bPas) {
                                    mappingName = mappingName + RuntimeColName_DELIMITER + panel.getInstName().toUpperCase();
                                    mappingName = mappingName.toUpperCase();
                                    if (cInfo.htDynamicSummary == null) {
                                        cInfo.htDynamicSummary = new Hashtable();
                                    }
                                    cInfo.htDynamicSummary.put(mappingName, obj);
                                }
                                boundaryColor(mappingName, (JetRptSection) panel.getHeaders().elementAt(0), cInfo);
                            }
                            ReportTools.addMappingNames(cInfo.mappingFlds, mappingName);
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptMap) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetRptMap map = (JetRptMap) o;
                    JetUResourceEntity e = null;
                    String grpby = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName);
                    // mapEffective gates both the parameter check and the group structure for the
                    // map.
                    boolean mapEffective = false;
                    if (grpby != "") {
                        mapEffective = true;
                    }
                    if (mapEffective) {
                        obj = getResourceEntity(cInfo, grpby);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUParameter) {
                            cInfo.groupParams.addElement(grpby);
                        }
                    }

                    SpecialFunction sp = null;
                    if (map.getSpecialFunction() != null) {
                        sp = map.getSpecialFunction();
                    }

                    GroupStructionInfo emptyGSI = new GroupStructionInfo("", (JetRptMap) null, (SpecialFunction) null, "",
                            (GroupStructionInfo) null);
                    GroupStructionInfo gsi0 = null;
                    if (mapEffective) {
                        // The map's group structure hangs under an empty root. When the map is
                        // itself the container, that empty root becomes the container's group
                        // info.
                        gsi0 = new GroupStructionInfo(grpby, map, sp, map.getInstName(), emptyGSI);
                        boolean isValuePropSettingInDesigner = false;
                        // The flag passed on tells addGroupStruction whether the map's SortBy has
                        // a business-logic counterpart in use.
                        if (ReportTools.getBLPropertyUseColumnName(map, "SortBy") != null) {
                            isValuePropSettingInDesigner = true;
                        }
                        addGroupStruction(gsi0, cInfo, isValuePropSettingInDesigner);
                    }

                    if (cInfo.container.getInstName().equals(map.getInstName())) {
                        cInfo.setGroupInfo(emptyGSI);
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptMap. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptSubReport) {

                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetRptSubReport subReport = (JetRptSubReport) o;
                    // Every subreport is remembered on the engine and by instance name in the
                    // container info. The name list is created and stored on cInfo the first time.
                    vecSubReports.addElement(subReport);
                    if (subRptInstNames == null) {
                        subRptInstNames = new Vector();
                        cInfo.setSubRptInstNames(subRptInstNames);
                    }

                    subRptInstNames.addElement(subReport.getInstName());
                    String ds = subReport.sourceName.get();
                    String oql = subReport.queryName.get();
                    String userID = subReport.security.get();
                    String pass = getUserName();
                    JetUDatabase dict = null;
                    if (StringTools.nullOrAllSpaces(ds)) {
                        dict = universe.getDatabase();
                    } else {
                        dict = universe.getDatabase(ds);
                    }

                    JetPolicy po = null;
                    PermissionManager pm = null;
                    try {
                        // Without a security context, a permission manager is built only when a
                        // user name, a non-blank security id and a database dictionary are all
                        // present. With a context, one is always built.
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(pass) && userID != null && userID.trim().length() > 0 && dict != null) {
                                pm = new PermissionManager(dict, pass, userID, securityData);
                            }
                        } else {
                            pm = new PermissionManager(dict, userID, secCxt);
                        }

                        if (pm != null && pm.isValidRLS())
                            po = pm.getRLSPolicy();
                    } catch (JPermissionLinkException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (JPolicyLinkException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (NotOwnerException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (SecurityEntryException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    }

                    if (po != null) {
                        Vector vecParams = RLSTools.getParamsInPolicy(dict, oql, po);
                        int size1 = vecParams.size();
                        for (int j = 0; j < size1; j++) {
                            String p = (String) vecParams.elementAt(j);
                            checkParallelMapping(o, p, cInfo);
                            // For each parameter used by the subreport's row-level policy, the
                            // first data source name seen is kept.
                            if (!paramInSubSec.containsKey(p)) {
                                paramInSubSec.put(p, ds);
                            }
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptSubReport. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptChartPlatform) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetRptChartPlatform rptChart = (JetRptChartPlatform) o;
                    boolean checkJoinFields = rptChart.isBVData.get();
                    ChartDefinition c = rptChart.getChartDefinition();
                    String series = c.getSeries(), category = c.getCategory();
                    String[] fields = c.getIndexedFieldNames();
                    int Y1fCount = c.getY1Datasets().size();

                    boolean grpUNE = false;
                    Vector vSeries = null;
                    // Series and category are resolved to runtime names. A non-blank one that is a
                    // universe parameter is added to groupParams in upper case.
                    if (series != null) {
                        series = blColumnName(o, series.toUpperCase(), cInfo, checkJoinFields);
                        vSeries = new Vector();
                        vSeries.addElement(series);

                        if (series != null && !series.trim().equals("")) {
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, series);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(series.toUpperCase());
                                if (!grpUNE) grpUNE = true;
                            }
                        }
                    }
                    // Runtime series, category and value vectors are replaced only when they
                    // differ, and cleared when the chart has none.
                    if (vSeries != null) {
                        if (!vSeries.equals(rptChart.runtimeSeries.get()))
                            rptChart.runtimeSeries.set(vSeries);
                    } else {
                        rptChart.runtimeSeries.clear();
                    }
                    Vector vCategory = null;
                    if (category != null) {
                        category = blColumnName(o, category.toUpperCase(), cInfo, checkJoinFields);
                        vCategory = new Vector();
                        vCategory.addElement(category);

                        if (category != null && !category.trim().equals("")) {
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, category);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(category.toUpperCase());
                                if (!grpUNE) grpUNE = true;
                            }
                        }
                    }
                    if (vCategory != null) {
                        if (!vCategory.equals(rptChart.runtimeCategory.get()))
                            rptChart.runtimeCategory.set(vCategory);
                    } else {
                        rptChart.runtimeCategory.clear();
                    }

                    SpecialFunction sf_c = null, sf_s = null;

                    if (ReportTools.isRealDataInherit(rptChart) && cInfo.container.getInstName().equals(
                            rptChart.getInstName())) {

                        Vector vec = null;
                        if (containerGroupPanels != null) {
                            vec = (Vector) containerGroupPanels.get(rptChart.getInstName());
                        }
                        // With inherited data on the chart's own container, two or more group
                        // panels give the series function from the first and the category function
                        // from the second. A single panel gives only the category function.
                        if (vec != null && vec.size() > 0) {
                            if (vec.size() > 1) {
                                JetRptGroupPanel p0 = (JetRptGroupPanel) vec.elementAt(0);
                                sf_s = p0.getSpecialFunction();
                                JetRptGroupPanel p1 = (JetRptGroupPanel) vec.elementAt(1);
                                sf_c = p1.getSpecialFunction();
                            } else {
                                JetRptGroupPanel p0 = (JetRptGroupPanel) vec.elementAt(0);
                                sf_c = p0.getSpecialFunction();
                            }
                        }
                    }

                    // If the chart defines either special function itself, both are taken from the
                    // chart. That replaces anything inherited, even with null.
                    if (rptChart.getSeriesSpecialFunction() != null
                            || rptChart.getCategorySpecialFunction() != null) {
                        sf_c = rptChart.getCategorySpecialFunction();
                        sf_s = rptChart.getSeriesSpecialFunction();
                    }

                    GroupStructionInfo emptyGSI = new GroupStructionInfo("", (JetChartGroupInfo) null, (SpecialFunction) null, "", (GroupStructionInfo) null);

                    if (category != null) {
                        GroupStructionInfo g_c = null;
                        GroupStructionInfo g_s = null;
                        // A grouped chart with only a category hangs the category under the empty
                        // root. With a series, the series hangs under the root and the category
                        // under the series. A detail chart instead keeps an empty root that
                        // carries the category group info.
                        if (!c.isDetail()) {
                            if (series == null) {
                                g_c = new GroupStructionInfo(category, rptChart.categoryGroupInfo, sf_c, rptChart.getInstName() + "_category", emptyGSI);
                                addGroupStruction(g_c, cInfo, checkJoinFields);
                            } else {
                                g_s = new GroupStructionInfo(series, rptChart.seriesGroupInfo, sf_s, rptChart.getInstName() + "_series", emptyGSI);
                                addGroupStruction(g_s, cInfo, checkJoinFields);
                                g_c = new GroupStructionInfo(category, rptChart.categoryGroupInfo, sf_c, rptChart.getInstName() + "_category", g_s);
                                addGroupStruction(g_c, cInfo, checkJoinFields);
                            }
                        } else {
                            GroupStructionInfo emptyGSI2 = new GroupStructionInfo("", rptChart.categoryGroupInfo, (SpecialFunction) null, "", (GroupStructionInfo) null);

                            emptyGSI = emptyGSI2;
                        }
                    }

                    if (cInfo.container.getInstName().equals(rptChart.getInstName()))
                    {
                        cInfo.setGroupInfo(emptyGSI);
                    }

                    Vector allFlds = null;

                    Hashtable ht = new Hashtable();
                    Vector vY1 = new Vector();
                    Vector vY2 = new Vector();
                    ht.put(new Integer(0), vY1);
                    // Key 0 always holds the Y1 fields. Key 1 exists only when there are more
                    // fields than Y1 data sets.
                    if (fields.length > Y1fCount) { //have y2
                        ht.put(new Integer(1), vY2);
                    }
                    for (int j = 0; j < fields.length; j++) {
                        String t = null;
                        if (fields[j] != null) {
                            t = fields[j].toUpperCase();
                            t = blColumnName(o, t, cInfo, checkJoinFields);
                        }
                        if (allFlds == null)
                            allFlds = new Vector();
                        allFlds.addElement(t);
                        // The first Y1fCount fields are Y1 and the rest Y2. For example, 5 fields
                        // with 3 Y1 data sets put indices 0 to 2 in Y1 and 3 to 4 in Y2. Null
                        // field names are kept as null entries.
                        if (j <= Y1fCount - 1) {
                            vY1.addElement(t);
                        } else {
                            vY2.addElement(t);
                        }
                    }

                    Hashtable chartSummary = cInfo.getChartSummaryInfo();
                    if (chartSummary == null) {
                        chartSummary = new Hashtable();
                        cInfo.setChartSummaryInfo(chartSummary);
                    }
                    chartSummary.put(o, ht);

                    if (allFlds != null) {
                        if (!allFlds.equals(rptChart.runtimeValue.get()))
                            rptChart.runtimeValue.set(allFlds);
                    } else
                        rptChart.runtimeValue.clear();

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for chart. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }


                } else {
                    // Field types 17 and 18 set the container flag, which is checked first so it
                    // is set only once.
                    if (!cInfo.hasSpecFldsForTotal() && o instanceof JetRptSystemField) {
                        int ft = ((JetRptSystemField) o).fieldType.intValue();
                        if (ft == 17 || ft == 18) {
                            cInfo.setHasSpecFldsForTotal(true);
                        }
                    }
                }
                // SortBy fields of sections and tables color the first header child. Parameters go
                // to groupParams instead, and nothing is colored when there is no header.
                if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
                    Vector sectionSortByField = ((JetVector) o.nameToProperty("SortBy")).get();
                    JetRptSection sectionWithSortByProp = null;
                    //Find the suitable section to dye color.
                    Vector children = o.getChildren();
                    for (int j = 0; j < children.size(); j++) {
                        if (children.elementAt(j) instanceof JetRptSectionHeader) {
                            sectionWithSortByProp = (JetRptSectionHeader) children.elementAt(j);
                            break;
                        } else if (children.elementAt(j) instanceof JetRptTableHeader) {
                            sectionWithSortByProp = (JetRptTableHeader) children.elementAt(j);
                            break;
                        }
                    }
                    if (sectionSortByField != null) {
                        for (int j = 0; j < sectionSortByField.size(); j++) {
                            String mappingName = sectionSortByField.elementAt(j).toString();
                            String str = mappingName.toUpperCase();
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, str);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(str);
                            } else if (e != null && e instanceof JetUFormulaInterface && sectionWithSortByProp != null) {
                                boundaryColor(str, sectionWithSortByProp, cInfo);
                            }
                        }
                    }
                }

                // One parallel detail or group panel anywhere in the walk marks the whole
                // container as parallel.
                if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
                    cInfo.bParallel = true;
                }
                //the above code section is for special class.

            } //end object

            if (JRLog.isTrace(5)){
                end = System.currentTimeMillis();
                String msg = name() + " JEngineInitializer.parseComponent when do iterater end...  root = " + parent + ",  [ELAPSED]: " + (new Long(end - begin).toString()) + " ms";
                JRLog.trace(5, msg);
            }

        } catch (UserException e2) {
            throw new JRScheduleException(225006, new String[]{container.getInstName()}, e2);
        }

        // Cube info and filter mapping names are collected only when the walk started at the
        // container itself. Recursive calls on page panels skip this.
        if (parent == container) { 							// Collect only for the root container.
            if ((container instanceof JetRptCTCrossTab) && cInfo.isCubeAble()) {
                long bb1 = 0L;
                long ee1 = 0L;
                if (JRLog.isTrace(5))
                    bb1 = System.currentTimeMillis();


                JetRptCTCrossTab root = (JetRptCTCrossTab) container;
                collectCubeInfo(root, cInfo, dataSet);

                if (JRLog.isTrace(5)){
                    ee1 = System.currentTimeMillis();
                    String msg = name() + " JEngineInitializer.parseComponent for collectCubeInfo, o = " + o + ",  [ELAPSED]: " + (new Long(ee1 - bb1).toString()) + " ms";
                    JRLog.trace(5, msg);
                }
            }
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter begin... container = " + container);
            IBooleanExpression bi;
            // Filters are collected in this order: container expression, drill, sub-link, then
            // browser (DHTML only), and finally the report filter.
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
            if (isDHTML()) {
                // The browse filter is registered only for the main report, and only when the
                // container supports browse actions and yields an expression.
                if (!isSubReport && ReportTools.supportBrowseAction((JetRptDataContainer) container)) {
                    bi = null;
                    bi = ((IBooleanExpression) ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container, 4098));
                    if (bi != null) {
                        rptViewCenter.setBrowseFilter(container.getInstName(), bi);
                    }
                }
                collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
                if (JRLog.isTrace(5))
                    JRLog.trace(5, name() + " JEngineInitializer.parseComponent: collect mappingNames in browser filter about rptDataContainer end. container = " + container);
            }
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER); //scope for report's filter.
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter end.  container = " + container);
        }

        // Merged sub-sections are handled only after the whole tree walk and the root-only filter
        // collection. They come off the stack last-pushed first, and the container itself is
        // skipped so it is never indexed into itself.
        while (!collectSubSection.empty()) {
            JetRptDataContainer subSection = (JetRptDataContainer) collectSubSection.pop();
            if ((subSection == container)) {
                continue;
            }
            addMdimIndex(container, cInfo, subSection, isSubReport);
        }
    }

}
