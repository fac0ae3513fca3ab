package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.exception.EngingPreinitException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

public class DesignServiceImpl implements DesignService {
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    /**
     * Caches the Class object for JetRptDataContainer and is filled on first use.
     */
    static Class class$jet$report$JetRptDataContainer;

    public DisplayName[] getFlyFormulaDisplayNames(String rptSetName,
                                                   FlyResourceScope scope,
                                                   String cellCaption,
                                                   String propertyName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetName + " scope: " + scope + " objName: " + cellCaption + "propName: " + propertyName);
        ReportViewCenter rc = clearFET(clearEngine(rptSetName, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        JReportEngine engine = rc.getReportViewEngine();
        JetRptObject rptObject = (JetRptObject) report.nameToObject(cellCaption);
        JetProperty property = rptObject.nameToProperty(propertyName);
        int logicType = ObjectLogicFactory.getDataContainerLogic().getDataControlType(rptObject, propertyName);
        DataSet dataSet = ReportTools.getDataSet(rptObject);
        String category[] = getCategory(scope);
        // For logic type 0 the data set and the three category parts come from the parent object.
        // The business-logic part is replaced only when one is found; otherwise it keeps the value
        // from getCategory.
        if (logicType == 0) {
            dataSet = ReportTools.getDataSet((JetRptObject) rptObject.getParent());
            category[0] = dataSet.getDataSourceName();
            category[1] = dataSet.getQueryName();
            JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
            if (bl != null)
                category[2] = bl.getName();
        }
        // No data set means nothing can match, so an empty array is returned rather than null.
        if (dataSet == null)
            return new DisplayName[0];
        int[] sqlType = property.getMatchingSqlType();
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        Vector flyFormulas = logic.getJetRptFlyFormulaList(new Scope(report, report.getUniverse(), category[0], category[1], category[2]));
        Vector displayNames = new Vector(0);
        boolean isMatch = false;
        for (int i = 0; i < flyFormulas.size(); i++) {
            JetRptFlyFormula formula = (JetRptFlyFormula) flyFormulas.get(i);
            JetUFormula uFormula = formula.getJetUFormula();
            // Formulas rejected by clear are skipped before their type is looked at.
            if (!clear(engine, rptObject, report.getUniverse(), category[0], category[1], uFormula))
                continue;
            // Reset for each formula. A formula is listed when its column SQL type equals any type
            // the property accepts. With accepted types {4, 12}, a formula of type 12 is listed
            // and one of type 93 is not.
            isMatch = false;
            int type = uFormula.getColDesc().getSqlType();
            for (int j = 0; j < sqlType.length; j++) {
                if (sqlType[j] == type) {
                    isMatch = true;
                    break;
                }
            }
            if (isMatch) {
                DisplayName displayName = getBreakPoint(formula);
                displayNames.add(displayName);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + displayNames);
        DisplayName[] retBreakPoints = new DisplayName[0];
        // The zero-length array only supplies the element type; toArray allocates the result.
        return (DisplayName[]) displayNames.toArray(retBreakPoints);
    }

    /**
     * A null formula gives a null entry.
     */
    private DisplayName getBreakPoint(JetRptFlyFormula formula) {
        if (formula == null)
            return null;
        DisplayName breakpoint = new DisplayName();
        getBrowseFilter(formula, breakpoint);
        return breakpoint;
    }

    /**
     * Marks the entry as a dynamic formula from business logic and takes its SQL type from the
     * underlying universe formula. A null formula leaves the entry untouched.
     */
    private void getBrowseFilter(JetRptFlyFormula formula, DisplayName breakpoint) {
        if (formula == null)
            return;
        breakpoint.setBlColumnName(formula.getBLQualifyName());
        breakpoint.setBlDisplayName(formula.getDisplayName());
        breakpoint.setBlQualifiedDispName(formula.getQualifiedDisplayName());
        breakpoint.setFmlExp(formula.getFormulaExpression());
        breakpoint.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
        breakpoint.setFromBl(true);
        breakpoint.setSqlType(formula.getJetUFormula().getSqlType());
        return;
    }

    private DisplayName getBrowseFilters(JetRptFlyMeasure sortContainer) {
        if (sortContainer == null)
            return null;
        DisplayName sortContainerUI = new DisplayName();
        getBrowseSortContainer(sortContainer, sortContainerUI);
        return sortContainerUI;
    }

    /**
     * Marks the entry as a dynamic measure. SQL types are not set here; callers that need them set
     * them afterwards.
     */
    private void getBrowseSortContainer(JetRptFlyMeasure sortContainer, DisplayName sortContainerUI) {
        if (sortContainer == null)
            return;
        sortContainerUI.setBlColumnName(sortContainer.getBLQualifyName());
        sortContainerUI.setBlDisplayName(sortContainer.getDisplayName());
        sortContainerUI.setBlQualifiedDispName(sortContainer.getQualifiedDisplayName());
        sortContainerUI.setBasedQualifiedDispName(sortContainer.getBasedFieldName());
        sortContainerUI.setAggFunc(sortContainer.getAggFunction());
        sortContainerUI.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
        sortContainerUI.setFromBl(true);
        return;
    }

    public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
        ReportViewCenter rc = clearFET(clearEngine(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        Vector sortContainers = flyFormulaLogic.getJetRptFlyMeasureList(onTheFlyScope);
        // One entry per measure, in the order the logic returns them.
        DisplayName browseFilters[] = new DisplayName[sortContainers.size()];
        for (int i = 0; i < sortContainers.size(); i++) {
            JetRptFlyMeasure measure = (JetRptFlyMeasure) sortContainers.get(i);
            browseFilters[i] = getBrowseFilters(measure);
            JetUResourceEntity flyResource = field(report, onTheFlyScope, category, measure);
            // The base type must be set first, because the result type is derived from the
            // aggregate function applied to that base type.
            browseFilters[i].setBaseSqlType(flyResource.getColDesc().getSqlType());
            browseFilters[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(measure.getAggFunction(), browseFilters[i].getBaseSqlType()));
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + browseFilters);
        return browseFilters;
    }

    public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String brFilterName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + brFilterName);
        ReportViewCenter rc = clearFET(clearEngine(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        BLNode node = flyFormulaLogic.getBLNode(onTheFlyScope, brFilterName);
        if (node == null)
            throw new JRSInvalidParameterException(250004, new String[]{brFilterName}, null);
        // A resource still used by a report column or by another fly resource cannot be removed.
        // The check runs before anything is deleted, so a rejected call leaves the scope
        // unchanged.
        if (getBurstingRSDProvidor(report.getRptBody(), node.getBLQualifyName(), true) || getBusinessLogic(onTheFlyScope, node))
            throw new JRScheduleException(250034, new String[]{node.getName()}, null);
        // Formulas and measures are deleted through separate calls, chosen by the node's runtime
        // type.
        if (node instanceof JetRptFlyFormula)
            flyFormulaLogic.delOnTheFlyFormula(onTheFlyScope, brFilterName);
        else
            flyFormulaLogic.delOnTheFlyMeasure(onTheFlyScope, brFilterName);
        // Reached only after a successful delete.
        NAME_TYPE_DETAILINFO(rptSetId, scope.getReportName());
        return node;
    }

    public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String brFilterName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + brFilterName);
        ReportViewCenter rc = clearFET(clearEngine(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        BLNode node = flyFormulaLogic.getBLNode(onTheFlyScope, brFilterName);
        // An unknown name is an error here rather than a false result.
        if (node == null)
            throw new JRSInvalidParameterException(250004, new String[]{brFilterName}, null);
        if (getBurstingRSDProvidor(report.getRptBody(), node.getBLQualifyName(), true) || getBusinessLogic(onTheFlyScope, node))
            return true;
        return false;
    }

    /**
     * With businessColumn true, blColumn is looked up among the report's business-logic column
     * names; otherwise it is looked up among mapping names.
     */
    private boolean getBurstingRSDProvidor(JetRptObject rptObj, String blColumn, boolean businessColumn) {
        DataContainerInfo businessInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(rptObj, true, false);
        if (businessColumn) {
            if (businessInfo.getBlColumnNames(true).contains(blColumn))
                return true;
        } else {
            if (businessInfo.getMappingNames(true).contains(blColumn))
                return true;
        }
        return false;
    }

    /**
     * Tells whether another fly resource in the scope refers to a fly formula. Only formulas are
     * checked, so any other node gives false. A formula's references are compared against its
     * upper-cased mapping name. A measure's reference name is compared ignoring case. The node
     * itself is skipped, so a formula never counts as using itself.
     */
    private boolean getBusinessLogic(Scope scope, BLNode node) {
        String mappingName = "";
        if (node instanceof JetRptFlyFormula) {
            mappingName = ((JetRptFlyFormula) node).getMappingName();
            OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
            Vector formulas = flyFormulaLogic.getJetRptFlyFormulaList(scope);
            Vector measures = flyFormulaLogic.getJetRptFlyMeasureList(scope);
            for (int i = 0; i < formulas.size(); i++) {
                JetRptFlyFormula flyFormula = (JetRptFlyFormula) formulas.elementAt(i);
                if (flyFormula.equals(node)) continue;
                JetUFormula uFormula = flyFormula.getJetUFormula();
                if (uFormula.formulainfo.refFormula.contains(mappingName.toUpperCase())) {
                    return true;
                }
            }
            for (int i = 0; i < measures.size(); i++) {
                JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure) measures.elementAt(i);
                String refMapName = flyMeasure.getRefMappingName();
                if (refMapName.equalsIgnoreCase(mappingName))
                    return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public DisplayName addFlyFormula(String rptSetName, FlyResourceScope scope, FlyFormulaInfo info) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetName + " scope: " + scope + "info: " + info);
        ReportViewCenter rc = clearFET(clearEngine(rptSetName, scope.getReportName()), scope.getKeyword());
        JetRptReport oriReport = rc.getOriReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        // New resources are registered against the original report view, not the working view.
        Scope onTheFlyScope = new Scope(oriReport, oriReport.getUniverse(), category[0], category[1], category[2]);

        JetRptFlyFormula flyFormula = null;
        try {
            // Parse failures and duplicate display names both surface as JRScheduleException.
            flyFormulaLogic.addOnTheFlyFormula(onTheFlyScope, info.getDisplayName(), info.getExpression());
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: " + flyFormula);
        return getBreakPoint(flyFormula);
    }

    public DisplayName addFlyMeasure(String rptSetName, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetName + " scope: " + scope + "info: " + info);
        ReportViewCenter rc = clearFET(clearEngine(rptSetName, scope.getReportName()), scope.getKeyword());
        JetRptReport oriReport = rc.getOriReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        Scope onTheFlyScope = new Scope(oriReport, oriReport.getUniverse(), category[0], category[1], category[2]);

        JetRptFlyMeasure flyMeasure = null;
        try {
            // Only a duplicate display name is caught here.
            flyFormulaLogic.addOnTheFlyMeasure(onTheFlyScope, info.getDisplayName(), info.getBasedResource(), info.getFunction());
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: " + flyMeasure);
        return getBrowseFilters(flyMeasure);
    }

    public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String flyName,
                                      FlyFormulaInfo flyInfo, DisplayName editing) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + flyInfo);
        // Both centers are kept. The early no-data-set result and the display-name check use the
        // one from clearEngine, while the report, rerun and view name come from the one returned
        // by clearFET.
        ReportViewCenter oldRC = clearEngine(rptSetId, scope.getReportName());
        ReportViewCenter rc = clearFET(oldRC, scope.getKeyword());

        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);

        JetRptFlyFormula flyFormula = null;
        try {
            flyFormula = flyFormulaLogic.modifyOnTheFlyFormula(onTheFlyScope, flyName,
                    flyInfo.getDisplayName(), flyInfo.getExpression());
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }
        // The caller's editing entry is filled in place with the modified formula's values.
        getBrowseFilter(flyFormula, editing);

        JetRptDataContainer dataContainers[] = getCSSFileName(report, flyFormula.getBLQualifyName(), true);
        DataSet dataSets[] = getCategories(dataContainers);
        // When no data set uses the formula, the result is built with 0 and without a rerun.
        if (dataSets == null || dataSets.length == 0) {
            ReportRst rst = new ReportRst(rptSetId, oldRC.getRptCenter().getRptName(), oldRC.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
            return rst;
        }

        // The engine is prepared here, before the report set center is read and before the data
        // set backup and action steps run.
        getCFStr(rc);
        ReportSetCenter rptSetCenter = rc.getRptCenter().getRptSetCenter();

        BackupDataSetInfo dsetInfos[] = getChangeByObjectName(dataSets, rptSetCenter);
        getChildren(dataSets, rptSetCenter);

        getChildrenDataContainerNames(dataSets, dsetInfos, rptSetCenter);

        DataSetActionResult[] dsetArtSet = new DataSetActionResult[dataSets.length];

        for (int i = 0; i < dataSets.length; i++) {
            dsetArtSet[i] = new DataSetActionResult(dataSets[i].getName(), 3, 3);
        }
        ActionRst actionRst = new ActionRst(scope.getReportName(), rc.getViewName(),
                null, dsetArtSet, rptSetCenter);
        ReportSetActionResult reportSetArt = actionRst.getReportSetActionResult();
        HashMap reportSetResults = new HashMap();
        // The action result is keyed by the converted keyword.
        reportSetResults.put(exportToText(scope.getKeyword()), reportSetArt);
        JetRptReport oriReport = rc.getOriReportView();
        // The display-name check runs on the original view before the report is rerun.
        checkOnTheFlyFormulaMeasureDisplayNameExists(oldRC.getReportViewEngine(), scope.getKeyword(), oriReport);
        ReportRst rst = runReport(rptSetId, scope.getReportName(), rc.getViewName(), reportSetResults);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: " + rst);
        return rst;
    }

    /**
     * Detaches the center's browse filters and sort containers while the engine is pre-initialized
     * and initRun is called, then puts them back. If preinitEngine fails, they are restored before
     * the wrapped exception is thrown, so the center keeps its filters and sorts either way.
     */
    private void getCFStr(ReportViewCenter rc) throws JRScheduleException {
        JReportEngine engine = rc.getReportViewEngine();
        HashMap fitlers = rc.getBrowseFilters();
        HashMap sorts = rc.getRptSortContainers();
        rc.setBrowseFiters(null);
        rc.setRptSortContainers(null);
        try {
            engine.preinitEngine();
        } catch (EngingPreinitException e) {
            rc.setBrowseFiters(fitlers);
            rc.setRptSortContainers(sorts);
            throw new JRScheduleException(e);
        }
        engine.initRun();
        rc.setBrowseFiters(fitlers);
        rc.setRptSortContainers(sorts);
    }

    /**
     * Collects every descendant data container of the report that uses BLField. With bl set, a
     * container matches by its business-logic column names, or when the fly formula with that
     * qualified name is referenced by another fly resource in the container's own data set scope.
     * Without bl, it matches by used mapping names. Each `continue` keeps a container from being
     * added twice.
     */
    private JetRptDataContainer[] getCSSFileName(JetRptReport report, String BLField, boolean bl) {
        Vector objects = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
                report,
                class$jet$report$JetRptDataContainer == null ? (class$jet$report$JetRptDataContainer = class$("jet.report.JetRptDataContainer")) : class$jet$report$JetRptDataContainer,
                objects);

        Vector dataContainerList = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            JetRptDataContainer obj = (JetRptDataContainer) objects.elementAt(i);
            DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(obj);
            DataContainerInfo businessInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo((JetRptObject) objects.elementAt(i), true, false);
            if (bl) {
                BLNode node = null;
                Scope onTheFlyScope = null;
                if (dataSet != null) {
                    JBusinessLogic bl_ = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
                    onTheFlyScope = new Scope(report, report.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), bl_.getName());
                    node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(onTheFlyScope, BLField);
                }
                // getBusinessLogic is true only for formula nodes, so a matching measure is picked
                // up by the column-name test below instead. A null node fails both instanceof
                // tests.
                if ((node != null && node instanceof JetRptFlyFormula || node instanceof JetRptFlyMeasure) && getBusinessLogic(onTheFlyScope, node)) {
                    dataContainerList.add(objects.elementAt(i));
                    continue;
                }
                if (businessInfo.getBlColumnNames(true).contains(BLField)) {
                    dataContainerList.add(objects.elementAt(i));
                    continue;
                }
            } else {
                if (ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(obj, true, true).contains(BLField)) {
                    dataContainerList.add(objects.elementAt(i));
                    continue;
                }
            }
        }
        return (JetRptDataContainer[]) dataContainerList.toArray(new JetRptDataContainer[0]);
    }

    /**
     * Returns the distinct, non-null data sets of the containers in first-seen order, compared
     * with equals. For example, containers whose data sets are X, X and null give [X].
     */
    private DataSet[] getCategories(JetRptDataContainer[] dataContainers) {
        Vector categories = new Vector();
        for (int i = 0; i < dataContainers.length; i++) {
            DataSet dataSet = ReportTools.getDataSet(dataContainers[i]);
            if (!categories.contains(dataSet) && dataSet != null) {
                categories.add(dataSet);
            }
        }
        return (DataSet[]) categories.toArray(new DataSet[0]);
    }
}
