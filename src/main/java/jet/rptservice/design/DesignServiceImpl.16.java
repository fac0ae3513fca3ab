package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.ReportFormat;

/**
 * Service entry point for design actions. Engines are looked up per report set through DETAILINFO.
 */
public class DesignServiceImpl implements DesignService {
    /**
     * Maps a report set id to its JREngine. Every lookup casts the value to JREngine, so nothing
     * else may be stored here.
     */
    private Hashtable DETAILINFO = new Hashtable();

    /**
     * Returns true only if a container that supports browse actions has a JetRptSort on
     * columnName, compared ignoring case. A null sort container map gives false, and containers
     * without a browse sort container are skipped.
     */
    private boolean exportToHtml(ReportViewCenter RVCenter, String columnName) {
        JetRptReport report = RVCenter.getReportView();
        Map map = RVCenter.getRptSortContainers();
        if (map == null || map == null)
            return false;
        String containerNames[] = (String[]) map.keySet().toArray(new String[0]);
        for (int i = 0; i < containerNames.length; ++i)
            if (ReportTools.supportBrowseAction(report.nameToObject(containerNames[i]))) {
                JetRptSortContainer jetRptSortContainer = RVCenter.getBrowseSortContainer(containerNames[i]);
                for (int j = 0; jetRptSortContainer != null && j < jetRptSortContainer.size(); ++j) {
                    Object object = jetRptSortContainer.elementAt(j);
                    if (object instanceof JetRptSort && ((JetRptSort) object).getColumn().equalsIgnoreCase(columnName))
                        return true;
                }
            }

        return false;
    }

    /**
     * Runs an action without validating the parameters. This may write rpt_name and view_name back
     * into the caller's table. A failure before or during execution returns a ReportRst with
     * status -1. A failure while running the report or recording drill paths returns null instead,
     * so callers must handle a null result.
     */
    public ReportRst doActionWithOutParamCheck(int actionId, Hashtable parameters) {
        Tools.logTrace(4, new StringBuffer("DesignService.doActionWithOutParamCheck()..., op = ").append(actionId).append(" params = ").append(parameters).toString());
        long timer = 0L;
        String viewName = (String) parameters.get("view_name");
        // With no view_name, rpt_set_id must already have an engine in DETAILINFO. The report
        // falls back to the current report and the view to that report's current view. Both are
        // stored in parameters so ActionParameter can read them.
        if (viewName == null) {
            String rptSetId = (String) parameters.get("rpt_set_id");
            String rptName = (String) parameters.get("rpt_name");
            JREngine jrengine = (JREngine) DETAILINFO.get(rptSetId);
            JetRptReportSet jetrptreportset = jrengine.getReportSet();
            if (rptName == null) {
                rptName = jetrptreportset.getCurReportId();
                parameters.put("rpt_name", rptName);
            }
            String curViewName = jetrptreportset.getReport(rptName).getCurViewName();
            parameters.put("view_name", curViewName);
        }
        // The timer starts after the view is resolved, so ACTION_EXECUTE also covers building the
        // parameter and clearing the engine.
        timer = System.currentTimeMillis();
        ActionParameter action_para = null;
        try {
            action_para = new ActionParameter(actionId, parameters);
        } catch (InvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            // the action parameter could not be built, so report the raw request values
            return new ReportRst(
                    (String) parameters.get("rpt_set_id"),
                    (String) parameters.get("rpt_name"),
                    (String) parameters.get("view_name"),
                    -1, e, this);
        }

        String RSId = action_para.getRptSetId();
        JRptSetEngine RSEngine = ((JREngine) (DETAILINFO.get(RSId))).getRptSetEngine();
        ReportSetCenter RSCenter = RSEngine.getReportSetCenter();
        switch (actionId) {
        }
        String rpt_name = action_para.getRptName();
        String view_name = action_para.getViewName();
        String oldEngineKeyWord = action_para.getEngineKeyWord();
        ReportViewCenter previousRVC = null;
        ReportViewCenter RVCenterTemp = null;
        try {
            // previousRVC is kept separately because undo, redo and the on-the-fly check below
            // need the center returned by clearEngine, not the one for the key word.
            previousRVC = clearEngine(RSId, rpt_name);
            RVCenterTemp = clearFET(previousRVC, oldEngineKeyWord);
        } catch (JRSInvalidParameterException e) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        }
        // These names are read before undo or redo replaces RVCenterTemp, so getOriView below
        // looks up the view the action started from.
        String oldRpt_name = RVCenterTemp.getRptCenter().getRptName();
        String oldView_name = RVCenterTemp.getViewName();
        HashMap engineKeyWordToResultMap = new HashMap();
        // undo (0) and redo (1) work on the view center kept by the action manager
        if (actionId == 0 || actionId == 1) {
            if (actionId == 0)
                RVCenterTemp = previousRVC.getActionManager().getUndoActionRVC();
            else if (actionId == 1)
                RVCenterTemp = previousRVC.getActionManager().getRedoActionRVC();
            // After undo or redo, the key word comes from the swapped center. Both the result map
            // and the drill path data then use that key.
            oldEngineKeyWord = RVCenterTemp.getEngineKeyWord();
        }
        ActionExecutor aExecutor = new ActionExecutor(action_para, RSCenter);
        ReportSetActionResult result = null;
        ReportRst rReport = null;
        // Each failure logs the exception and returns status -1 with the names resolved from the
        // action parameter.
        try {
            result = aExecutor.execute();
        } catch (ConditionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        } catch (ActionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        }
        Tools.logTrace(6, new StringBuffer("ActionExecutor.execute() return: ").append(Tools.toString(result)).toString());
        // timer is reset right after each stage, so every label gets only its own elapsed
        // milliseconds.
        elementAt("ACTION_EXECUTE", System.currentTimeMillis() - timer);
        timer = System.currentTimeMillis();
        // The key goes through exportToText, so a null or empty key word is stored under "0".
        engineKeyWordToResultMap.put(exportToText(oldEngineKeyWord), result);
        // oldRv can be null. It is cleared only after runReport returns without throwing.
        JetRptReport oldRv = result.getOriView(oldRpt_name, oldView_name);
        checkOnTheFlyFormulaMeasureDisplayNameExists(previousRVC.getReportViewEngine(), oldEngineKeyWord, oldRv);
        try {
            rReport = runReport(RSId, rpt_name, view_name, engineKeyWordToResultMap);
            if (oldRv != null) oldRv.clearReport();
            elementAt("ACTION_RUNRPTVIEW", System.currentTimeMillis() - timer);
            timer = System.currentTimeMillis();
            exportToPS(RVCenterTemp.getRptCenter().getRptName(), RVCenterTemp.getViewName(), oldEngineKeyWord, rReport, result, RVCenterTemp.getOriReportView());
        } catch (Throwable e) {
            JRLog.trace(5, e);
            rReport = null;
        }
        elementAt("ACTION_AFTERPROC", System.currentTimeMillis() - timer);
        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
        return rReport;
    }

    private void exportToPDF() {
    }

    /**
     * Records drill path data containers for the containers the action result reports under
     * operations 1 and 3, for this report and view.
     */
    private void exportToPS(String rptName, String viewName, String engineKeyWord, ReportRst reportrst, ReportSetActionResult reportsetactionresult, JetRptReport jetrptreport) {
        exportToRtf(engineKeyWord, reportsetactionresult.getActionDataContainerNamesWithOp(rptName, viewName, 1), reportrst, true, jetrptreport);
        exportToRtf(engineKeyWord, reportsetactionresult.getActionDataContainerNamesWithOp(rptName, viewName, 3), reportrst, true, jetrptreport);
    }

    /**
     * A null name array records nothing. With checkDrillPath false every name is recorded.
     * Otherwise each name must resolve in jetrptreport to a JetRptDataContainer, or the cast
     * fails.
     */
    private void exportToRtf(String engineKeyWord, String containerNames[], ReportRst reportrst, boolean checkDrillPath, JetRptReport jetrptreport) {
        for (int i = 0; containerNames != null && i < containerNames.length; ++i)
            if (!checkDrillPath || ReportTools.isDrillPathComponent((JetRptDataContainer) jetrptreport.nameToObject(containerNames[i])))
                reportrst.setDataContainerNameForDrillPath(engineKeyWord, containerNames[i]);
    }

    /**
     * Looks up the component in the original report view, not the current one. An unknown name
     * throws JRSInvalidParameterException 2500010.
     */
    public boolean isBlankDataComponent(String RSId, String rpt_name, String oriCompName, String engineKeyWord)
            throws JRScheduleException {
        ReportViewCenter RVCenter = clearEngine(RSId, rpt_name);
        RVCenter = clearFET(RVCenter, engineKeyWord);
        JetRptReport rv = RVCenter.getOriReportView();
        JetRptObject object = (JetRptObject) rv.nameToObject(oriCompName);
        if (object == null)
            throw new JRSInvalidParameterException(
                    2500010,
                    new String[]{oriCompName}, null);
        JetRptDataContainer JRDC = ReportTools.getDataContainer(object, true);
        return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(JRDC);
    }

    public boolean hasBrowseInfo(ReportViewCenter rvc, String DSName) {
        return rvc.getBrowseFilter(DSName) != null;
    }

    // an empty engine key word is stored under "0"
    private String exportToText(String engineKeyWord) {
        return engineKeyWord == null || engineKeyWord.length() == 0 ? String.valueOf(0) : engineKeyWord;
    }

    /**
     * Lists display name details for a data set. An unknown data set throws 250009. Only database
     * fields and the formulas grouped under key 104 are listed. An entry from exportToXML can be
     * null and is added as is.
     */
    public DisplayNameInformation getDisplayNameInfomationInDataSet(String RSId,
                                                                    String rpt_name,
                                                                    String DSName,
                                                                    String engineKeyWord)
            throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, new StringBuffer("DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: ").append(RSId).append(" rptName: ").append(rpt_name).append(" dataSetName: ").append(DSName).append(" engineKeyword: ").append(engineKeyWord).toString());
        ReportViewCenter RVC = clearEngine(RSId, rpt_name);
        RVC = clearFET(RVC, engineKeyWord);
        DataSetCenter dataSetCenter = RVC.getReportViewEngine()
                .getReportSetCenter()
                .getDataSetCenter(DSName);
        if (dataSetCenter == null)
            throw new JRSInvalidParameterException(250009, new String[]{DSName}, null);

        JetRptDataSet jetRptDataSet = dataSetCenter.getDataSet();

        DisplayNameInformation displaynameinfo = new DisplayNameInformation();
        if (jetRptDataSet.hasDisplayName())
            displaynameinfo.setActionLimitedByDisplayName(true);
        else
            displaynameinfo.setActionLimitedByDisplayName(false);
        displaynameinfo.setAlphabeticOrder(jetRptDataSet.isAlphabeticOrder.get());

        boolean isFromBl = jetRptDataSet.fromBl();
        Vector vDbField = null;
        Vector vFormula = null;
        DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
        if (isFromBl) {
            vDbField = dsLogic.getBlColumnNamesForDbField(jetRptDataSet);
            vFormula = dsLogic.getBlColumnNamesForFml(jetRptDataSet);
        } else {
            vDbField = dsLogic.getDbFieldNames(jetRptDataSet);
            vFormula = dsLogic.getFormulaNames(jetRptDataSet);
        }
        Map resourceFromUnv = ResourceTool.classfyFmlNames(
                jetRptDataSet.getCurrentUniverse(),
                jetRptDataSet.getDataSourceName(),
                jetRptDataSet.getQueryName(),
                isFromBl, vFormula
        );

        // classfyFmlNames groups the formula names. Only the group stored under 104 is turned into
        // entries below.
        Vector vDynamicFormula = (Vector) resourceFromUnv.get(new Integer(104));
        Vector sOuterFomulaTexts = formulainfo(jetRptDataSet);
        JRptSetEngine JRSEngine = RVC.getReportViewEngine().getRptSetEngine();
        // This table is replaced by the computed list. A DSException is rethrown as
        // JRScheduleException, so the empty table is never used.
        Hashtable valueList = new Hashtable(0);
        try {
            valueList = GetValueTools.getFormulaValueList(
                    JRSEngine,
                    jetRptDataSet,
                    (String[]) sOuterFomulaTexts.toArray(new String[0]),
                    0,
                    1
            );
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        if (vDbField != null) {
            for (int i = 0; i < vDbField.size(); i++) {
                DisplayName displayInfo = exportToXML(
                        jetRptDataSet,
                        (String) vDbField.elementAt(i),
                        isFromBl,
                        RVC,
                        DisplayName.NAME_TYPE_DBFIELD,
                        valueList
                );
                displaynameinfo.addDisplayName(displayInfo);
            }
        }
        if (vDynamicFormula != null) {
            for (int i = 0; i < vDynamicFormula.size(); i++) {
                DisplayName displayInfo = exportToXML(
                        jetRptDataSet,
                        (String) vDynamicFormula.elementAt(i),
                        isFromBl,
                        RVC,
                        DisplayName.NAME_TYPE_FORMULA,
                        valueList
                );
                displaynameinfo.addDisplayName(displayInfo);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, new StringBuffer("End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: ").append(displaynameinfo).toString());
        return displaynameinfo;
    }

    /**
     * Builds the entry for one column. It returns null when no universe resource is found or when
     * aggFunc accepts the resource. Data set and display attributes are filled in before these
     * checks.
     */
    private DisplayName exportToXML(DataSet RDset, String cName, boolean isFromBl, ReportViewCenter RVCenter, int title, Hashtable valueList)
            throws JRScheduleException {
        DisplayName displayInfo = new DisplayName();
        fieldType(RDset, displayInfo);
        displayInfo.setFromBl(isFromBl);
        String mappingName = "";
        BLNode blNode = null;
        JetUResourceEntity resource = null;
        if (isFromBl) {
            displayInfo.setBlColumnName(cName);
            blNode = addDataContainer(RVCenter.getReportView(), RDset, cName);
            if (blNode != null && blNode instanceof DataElementInfo) {
                displayInfo.setBlDisplayName(((DataElementInfo) blNode).getDisplayName());
                mappingName = ((DataElementInfo) blNode).getRefMappingName();
                // On-the-fly formulas and measures are checked before the element type, so their
                // name type wins over dimension, measure or detail info.
                if (blNode instanceof JetRptFlyFormula)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
                else if (blNode instanceof JetRptFlyMeasure) {
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
                }
                else if (((DataElementInfo) blNode).getElementType() == 4)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DIMENSION);
                else if (((DataElementInfo) blNode).getElementType() == 5)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_MEASURE);
                else if (((DataElementInfo) blNode).getElementType() == 7)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
                resource = exportToXls(RVCenter.getReportView(), RDset, (DataElementInfo) blNode);
            }
        } else {
            mappingName = cName;
            resource = RDset.getCurrentUniverse()
                    .getDatabase(RDset.getDataSourceName())
                    .getResourceByName(mappingName);
        }
        // mappingName stays empty when the BL node is not a DataElementInfo. finalize compares it
        // ignoring case, so upper-casing does not affect matching.
        mappingName = mappingName.toUpperCase();
        displayInfo.setMappingName(mappingName);
        Vector v = ObjectLogicFactory.getDataSetLogic().getDataFormat(RDset, cName, isFromBl);
        displayInfo.setDataFormat(v);
        if (RDset.hasDisplayName()) {
            finalize(RDset, mappingName, displayInfo, RVCenter, v, valueList);
        }
        if (resource == null) {
            JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
            return null;
        }
        if (aggFunc(resource)) return null;
        // The base type keeps the resource's own SQL type. For a BL measure the reported type
        // becomes the result type of its aggregate function.
        int coltype = filter(resource);
        displayInfo.putResourceProperties(resource.getProperties());
        displayInfo.setBaseSqlType(coltype);
        if (isFromBl && blNode instanceof MeasureInfo) {
            coltype = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) blNode).getAggFunction(), coltype);
        }
        displayInfo.setSqlType(coltype);

        // Only non-BL columns take their name type from the resource class. BL columns keep the
        // type chosen from the node.
        if (!isFromBl) {
            if (resource instanceof JetUParameter)
                displayInfo.setNameType(DisplayName.NAME_TYPE_PARAMETER);
            else if (resource instanceof JetUDBField)
                displayInfo.setNameType(DisplayName.NAME_TYPE_DBFIELD);
            else if (resource instanceof JetUSummary)
                displayInfo.setNameType(DisplayName.NAME_TYPE_SUMMARY);
            else if (resource instanceof JetUFormula)
                displayInfo.setNameType(DisplayName.NAME_TYPE_FORMULA);
        }
        return displayInfo;
    }

    /**
     * Finds the universe resource behind a BL node; a null node gives null. A fly measure resolves
     * through its based field, recursively, until the chain reaches a formula or a mapped field.
     */
    private JetUResourceEntity exportToXls(JetRptReport RVReport,
                                           DataSet RPDataSet,
                                           DataElementInfo blNode) {
        if (blNode == null)
            return null;
        JetUResourceEntity resource = null;
        if (blNode instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula) blNode).getJetUFormula();
        } else if (blNode instanceof JetRptFlyMeasure) {
            String measureName = ((JetRptFlyMeasure) blNode).getBasedFieldName();
            BLNode blNode2 = addDetailInfo(RVReport, RPDataSet, measureName);
            resource = exportToXls(RVReport, RPDataSet, (DataElementInfo) blNode2);
        } else {
            resource = RPDataSet.getCurrentUniverse()
                    .getDatabase(RPDataSet.getDataSourceName())
                    .getResourceByName(blNode.getRefMappingName());
        }
        return resource;
    }

    /**
     * Same resolution as exportToXls, but fly measures are looked up through fmlScope.
     * tabsNameAndSqlStrs must hold at least one element; index 0 is used as the database name.
     */
    private JetUResourceEntity field(JetRptReport RVReport,
                                     Scope fmlScope,
                                     String[] tabsNameAndSqlStrs,
                                     DataElementInfo blNode) {
        if (blNode == null)
            return null;
        JetUResourceEntity resource = null;
        if (blNode instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula) blNode).getJetUFormula();
        } else if (blNode instanceof JetRptFlyMeasure) {
            String measureName = ((JetRptFlyMeasure) blNode).getBasedFieldName();
            Object blNode2 = fmlScope.getBLNodeByQualifiedDisplayName(measureName);
            resource = field(RVReport, fmlScope, tabsNameAndSqlStrs, (DataElementInfo) blNode2);
        } else {
            resource = RVReport.getUniverse()
                    .getDatabase(tabsNameAndSqlStrs[0])
                    .getResourceByName(blNode.getRefMappingName());
        }
        return resource;
    }

    /**
     * A null data set leaves displaynameinfo unchanged.
     */
    private void fieldType(DataSet RDset, DisplayName displaynameinfo) {
        if (RDset == null)
            return;
        displaynameinfo.setDatasourceName(RDset.getDataSourceName());
        displaynameinfo.setQueryName(RDset.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(RDset);
        if (businessLogic != null)
            displaynameinfo.setBlName(businessLogic.getName());
    }

    /**
     * Returns -1 for any resource that is not a database field, parameter or formula.
     */
    private int filter(JetUResourceEntity resource) {
        int sqlType = -1;
        if (resource instanceof JetUDBField) {
            sqlType = ((JetUDBField) resource).getSqlType();
        } else if (resource instanceof JetUParameter) {
            sqlType = ((JetUParameter) resource).getValue().getSqlType();
        } else if (resource instanceof JetUFormula) {
            sqlType = ((JetUFormula) resource).getSqlType();
        }
        return sqlType;
    }

    /**
     * This overload takes arguments, so it is not the no-argument Object.finalize the garbage
     * collector calls. It applies the first resource attribute whose name matches mappingName
     * ignoring case. With no match, displaynameinfo is left unchanged.
     */
    private void finalize(DataSet jetset,
                          String mappingName,
                          DisplayName displaynameinfo,
                          ReportViewCenter RVCenter,
                          List valueListWithFormat,
                          Hashtable valuelistwithoutformat)
            throws JRScheduleException {
        Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
        Vector vResourceAttrs = jetset.getResourceAttrs();
        int i = 0;
        while (vResourceAttrs != null && i < vResourceAttrs.size()) {
            JetRptColAttr jetcolattr = (JetRptColAttr) vResourceAttrs.elementAt(i);
            if (mappingName.compareToIgnoreCase(jetcolattr.resourceName.get()) != 0) {
                i++;
                continue;
            }

            String displayName = null;
            // A bound display name takes the last value listed for the bound object, keyed by its
            // upper-cased name. Only CHAR, VARCHAR or LONGVARCHAR values produce text; a missing
            // list or any other type sets a null display name.
            if (jetcolattr.displayName.isChangeByOther()) {
                // the display name comes from the last value of the object it is bound to
                JRptSetEngine JRSEngine = RVCenter.getReportViewEngine().getRptSetEngine();
                List value = null;
                if (valuelistwithoutformat != null) {
                    value = (Vector) valuelistwithoutformat.get(jetcolattr.displayName.getChangeByObjectName().toUpperCase());
                }
                if (value != null && value.size() > 0) {
                    DbValue dbValue = (DbValue) value.get(value.size() - 1);
                    Vector format = null;
                    Locale locale = JRSEngine.getLocale();
                    // The first format listed for character data is used, with the engine's
                    // locale.
                    format = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
                    if (dbValue.desc.getSqlType() == Types.CHAR ||
                            dbValue.desc.getSqlType() == Types.VARCHAR ||
                            dbValue.desc.getSqlType() == Types.LONGVARCHAR) {
                        displayName = ReportFormat.getOneFormat(
                                dbValue.desc.getSqlType(),
                                (String) format.get(0),
                                locale
                        ).format(dbValue);
                    }

                }

            } else {
                displayName = jetcolattr.displayName.get();
            }
            displaynameinfo.setDisplayName(displayName);
            displaynameinfo.setCanSort(jetcolattr.sort.get());
            displaynameinfo.setCanSearch(jetcolattr.search.get());
            displaynameinfo.setCanFilter(jetcolattr.filter.get());
            // Goto needs drill enabled and a mapping list source other than 3.
            displaynameinfo.setCanGoto(jetcolattr.drill.get() && jetset.getMappingListSrc() != 3);
            if (JRLog.isTrace(6))
                JRLog.trace(
                        6,
                        new StringBuffer("displayName: ").append(displayName)
                                .append(" setCanGoto: ").append(jetcolattr.drill.get()).append(" && ").append(jetset.getMappingListSrc() != 3).toString()
                );
            // Stops at the first match, so later duplicate attributes for the same resource are
            // ignored.
            break;
        }
        Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
    }

}
