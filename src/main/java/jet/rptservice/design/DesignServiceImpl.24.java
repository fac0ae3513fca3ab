package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.Group;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLNode;
import jet.util.JStringToolKit;
import jet.util.ParameterChangedListener;

public class DesignServiceImpl implements DesignService
{
    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    public ReportRst modifyFlyMeasure(String rptSetId, FlyResourceScope scope,
            String currentFlyMeasureName, FlyMeasureInfo flyMeasureInfo, DisplayName displayName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "DesignServiceImpl.modifyFlyMeasure()..., rptSetId: " +
                    rptSetId + " scope: " + scope + "info: " + flyMeasureInfo);

        // The center from clearEngine is kept because its report name and view name are used for
        // the empty result, and its report view engine is used for the display name check below.
        ReportViewCenter viewCenter = clearEngine(rptSetId, scope.getReportName());
        ReportViewCenter reportViewCenter = clearFET(viewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        Scope realScope = null;
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(scope);
        realScope = new Scope(report, report.getUniverse(),
                category[0], category[1], category[2]);

        JetRptFlyMeasure modifiedMeasure = null;
        try{
            modifiedMeasure = onTheFlyFormulaMeasureLogic.modifyOnTheFlyMeasure(realScope, currentFlyMeasureName,
                    flyMeasureInfo.getDisplayName(),
                    flyMeasureInfo.getBasedResource(), flyMeasureInfo.getFunction());
        }
        catch(DisplayNameAlreadyExistsException e){
            throw new JRScheduleException(e);
        }

        getBrowseSortContainer(modifiedMeasure, displayName);

        DataSet[] relatedDataSets = getCategories(getCSSFileName(report, modifiedMeasure.getBLQualifyName(), true));
        // When no data set depends on the measure, nothing is cleared or rerun, and the result
        // carries 0 and null.
        if (relatedDataSets == null || relatedDataSets.length == 0){
            ReportRst ret = new ReportRst(rptSetId, viewCenter.getRptCenter().getRptName(),
                    viewCenter.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: " + ret);
            return ret;
        }

        getCFStr(reportViewCenter);

        ReportSetCenter rptSetCenter = reportViewCenter.getRptCenter().getRptSetCenter();
        // Order matters here. The flags of each related data set center are captured before
        // getChildren clears them, and getChildrenDataContainerNames puts them back after the
        // refresh. Moving this call after the clear would save the cleared state instead.
        BackupDataSetInfo[] disposeInfos = getChangeByObjectName(relatedDataSets, rptSetCenter);
        getChildren(relatedDataSets, rptSetCenter);
        getChildrenDataContainerNames(relatedDataSets, disposeInfos, rptSetCenter);
        // There is one action result per related data set, in the same order, and all of them are
        // built with the same codes.
        DataSetActionResult[] actionRsts = new DataSetActionResult[relatedDataSets.length];
        for(int i = 0; i < relatedDataSets.length; i++){
            actionRsts[i] = new DataSetActionResult(relatedDataSets[i].getName(),
                    3, 3);
        }

        ReportSetActionResult rsResult = new ActionRst(scope.getReportName(), reportViewCenter.getViewName(),
                null, actionRsts, reportViewCenter.getRptCenter().getRptSetCenter()).getReportSetActionResult();
        HashMap results = new HashMap();
        // The map holds a single entry, keyed by the converted scope keyword.
        results.put(exportToText(scope.getKeyword()), rsResult);

        JetRptReport oriReport = reportViewCenter.getOriReportView();
        // This check runs against the original report view, not the modified one.
        checkOnTheFlyFormulaMeasureDisplayNameExists(viewCenter.getReportViewEngine(),
        scope.getKeyword(), oriReport);

        ReportRst rptRst = runReport(rptSetId, scope.getReportName(), reportViewCenter.getViewName(), results);
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "End of DesignServiceImpl.modifyFlyMeasure()..., " +
                    " return: " + rptRst);
        return rptRst;
    }

    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId,
        FlyResourceScope scope, String flyFormulaName)
        throws JRScheduleException {
        if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: " + rptSetId + " scope: " +
                        scope + " resource: " + flyFormulaName);

        ReportViewCenter reportViewCenter = clearEngine(rptSetId, scope.getReportName());
        reportViewCenter = clearFET(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(scope);
        BLNode node = onTheFlyFormulaMeasureLogic.getBLNode(new Scope(report,
                report.getUniverse(), category[0], category[1], category[2]), flyFormulaName);
        // A null node fails this instanceof test too, so both a missing name and a node of another
        // kind raise 250004 with the requested name.
        if (!(node instanceof JetRptFlyFormula))
            throw new JRSInvalidParameterException(250004, new String[]{flyFormulaName}, null);
        JetRptFlyFormula flyFormula = (JetRptFlyFormula)node;

        FlyFormulaInfo ret = new FlyFormulaInfo(flyFormula.getQualifiedDisplayName(), flyFormula.getFormulaExpression());
        ret.setFlyFmlNameInfomation(getBreakPoint(flyFormula));
        if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "End of DesignServiceImpl.getFlyFormulaInfo()..., " +
                        " return : " + ret);
        return ret;
    }

    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId,
        FlyResourceScope scope, String flyMeasureName)
        throws JRScheduleException {
        if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: " + rptSetId + " scope: " +
                        scope + " resource: " + flyMeasureName);

        ReportViewCenter reportViewCenter = clearEngine(rptSetId, scope.getReportName());
        reportViewCenter = clearFET(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(scope);
        BLNode node = onTheFlyFormulaMeasureLogic.getBLNode(new Scope(report,
                report.getUniverse(), category[0], category[1], category[2]), flyMeasureName);
        // As for formulas, a null or non-measure node raises 250004.
        if (!(node instanceof JetRptFlyMeasure))
            throw new JRSInvalidParameterException(250004, new String[]{flyMeasureName}, null);
        JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)node;

        FlyMeasureInfo ret = new FlyMeasureInfo(flyMeasure.getBasedFieldName(), flyMeasure.getQualifiedDisplayName(), flyMeasure.getAggFunction());
        ret.setFlyMeasureNameInfomation(getBrowseFilters(flyMeasure));
        if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "End of DesignServiceImpl.getFlyMeasureInfo()..., " +
                        " return : " + ret);
        return ret;
    }

    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String flyResourceName)
          throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "DesignServiceImpl.checkFlyResourceName()..., rptSetId: " + rptSetId + " scope: " +
                    scope + " resource: " + flyResourceName);
        ReportViewCenter reportViewCenter = clearEngine(rptSetId, scope.getReportName());
        reportViewCenter = clearFET(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(scope);
        boolean exists = onTheFlyFormulaMeasureLogic.checkOnTheFlyFormulaMeasureDisplayNameExists(
            new Scope(report, report.getUniverse(),
                     category[0], category[1], category[2]), flyResourceName);
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "End of DesignServiceImpl.checkFlyResourceName()..., " +
                        " return: " + exists);
        // The logic reports whether the name already exists, so the result is inverted. True means
        // the name is still free in this scope.
        return !exists;
    }

    public boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope, String flyFormula)
          throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: " + rptSetId + " scope: " +
                    scope + " expression: " + flyFormula);
        ReportViewCenter reportViewCenter = clearEngine(rptSetId, scope.getReportName());
        reportViewCenter = clearFET(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(scope);
        Scope realScope = new Scope(report, report.getUniverse(),
                 category[0], category[1], category[2]);
        // A parse failure surfaces as an exception, so this method only returns true.
        try{
            onTheFlyFormulaMeasureLogic.checkOnTheFlyFormulaGrammar(realScope, flyFormula);
        }
        catch(ParseFormulaFailedException e){
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "End of DesignServiceImpl.checkFlyFormulaSyntax()..., " +
                    "  return:  true. ");
        return true;
    }

    /**
     * Splits the BL name on "." and needs at least three parts, otherwise error 250004 is raised
     * with the whole name. The data source and query names come from the scope when it supports
     * them. The category always comes from the third part, and any parts after it are ignored. For
     * example, if the split gives {"ds", "q", "cat"} and both scope getters throw, the result is
     * {"ds", "q", "cat"}.
     */
    private String[] getCategory(FlyResourceScope scope) throws JRScheduleException {
        String blName = scope.getBLName();
        String[] ctegory = JStringToolKit.splitString(blName, ".");
        // data source, query and category parts are read below
        if (ctegory.length < 3) {
            throw new JRSInvalidParameterException(
                250004, new String[]{blName}, null);
        }
        String dsName = "";
        // A scope that cannot give a data source name signals this with
        // UnsupportedOperationException, so the first part of the BL name is used instead.
        try {
            dsName = scope.getDataSourceName();
        } catch (UnsupportedOperationException e) {
            dsName = ctegory[0];
        }
        String categoryName = "";
        // Same fallback for the query name, using the second part of the BL name.
        try {
            categoryName = scope.getQueryName();
        } catch (UnsupportedOperationException e) {
            categoryName = ctegory[1];
        }
        return new String[]{dsName, categoryName, ctegory[2]};
    }

    //when some paramters' value has related, after the first parameter change,
    //the other's choices and value may change.
    public ParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "DesignService.getParamValueChangeListener()..., rptSetId = " + rptSetId);
        JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        // An unknown report set id is logged before it is thrown.
        if (rptSetEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250001,
                    new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, e);
            throw e;
        }

        ParameterChangedListener listener = null;
        Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();
        // A listener is built only when the engine has buffered parameters. Otherwise null is
        // returned.
        if (paramsBuffer != null && !paramsBuffer.isEmpty()) {
            listener = new RelatedParamManager(rptSetEngine);
            try {
                ((RelatedParamManager) listener).setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException e) {
                // A database failure while loading choice values is rethrown with its message.
                throw new JRScheduleException(220052, new String[]{e.getMessage()}, e);
            } catch (ClassNotFoundException e) {
                new JRScheduleException(220014, e);
            } catch (InvalidParameterException e) {
                new JRScheduleException(220014, e);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "End of DesignService.getParamValueChangeListener(), return = " + listener);
        return listener;
    }

    /**
     * Returns null for a null array; otherwise there is one backup per data set at the same index.
     * getChildrenDataContainerNames reads the backups by that index, so the order must stay the
     * same.
     */
    private BackupDataSetInfo[] getChangeByObjectName(DataSet[] childrenDataSets, ReportSetCenter rptSetCenter) {
        BackupDataSetInfo[] breakInfos = null;
        if (childrenDataSets != null){
            breakInfos = new BackupDataSetInfo[childrenDataSets.length];
            for(int i = 0; i < childrenDataSets.length; i++){
                breakInfos[i] = new BackupDataSetInfo(rptSetCenter.getDataSetCenter(childrenDataSets[i].getName()));
            }
        }
        return breakInfos;
    }

    /**
     * Clears the center of every related data set. Each name must resolve to a center, or
     * dc.clear() fails.
     */
    private void getChildren(DataSet[] childrenDataSets, ReportSetCenter rptSetCenter) {
        if (childrenDataSets != null && childrenDataSets.length > 0) {
            for (int i = 0; i < childrenDataSets.length; i++) {
                String dataSetName = childrenDataSets[i].getName();
                DataSetCenter dc = rptSetCenter.getDataSetCenter(dataSetName);
                dc.clear();
            }
        }
    }

    /**
     * Each data set center is refreshed against the universe first and then against every report
     * view engine. After that, the four flags saved in breakInfos[i] are put back.
     */
    private void getChildrenDataContainerNames(DataSet[] childrenDataSets, BackupDataSetInfo[] breakInfos, ReportSetCenter rptSetCenter) {
        if (childrenDataSets != null && childrenDataSets.length > 0){
            JRptSetEngine rptSetEngine = rptSetCenter.getRptSetEngine();
            ReportViewCenter rvc = null;
            for (int i = 0; i < childrenDataSets.length; i++) {
                DataSetCenter dc = rptSetCenter.getDataSetCenter(childrenDataSets[i].getName());
                dc.refresh(rptSetEngine.getUniverse());
                // The list of report view engines is fetched again for every data set.
                Vector tmpReportViews = rptSetEngine.getAllReportViewEngines();
                for (int k = 0; k < tmpReportViews.size(); k++){
                    rvc = ((JReportEngine)tmpReportViews.get(k)).getReportViewCenter();
                    dc.refresh(rvc);
                }
                //update flags.
                dc.setNeedInitQuery(breakInfos[i].isNeedInitQuery());
                dc.setNeedRefresh(breakInfos[i].isNeedRefresh());
                dc.setNeedInitCubeQuery(breakInfos[i].isNeedInitCubeQuery());
                dc.setNeedRefreshCube(breakInfos[i].isNeedRefreshCube());
            }
        }
    }

    /**
     * Collects resource names for an action in two browse containers, refreshed and modified, plus
     * a list of unsupported names. Every part is created on first use, and a part that is null
     * counts as empty.
     */
    private class ActionDataContainer{
        private BrowseDataContainer refreshedContainer;
        private BrowseDataContainer modifiedContainer;
        private Vector unsupported;

        /**
         * Keeps unsupported names unique, in the order they were first added.
         */
        private void addUnsupported(String resName){
            if (unsupported == null){
                unsupported = new Vector();
            }
            if (!unsupported.contains(resName))
                unsupported.addElement(resName);
        }

        private boolean isAllEmpty(){
            return (refreshedContainer == null || refreshedContainer.isAllEmpty()) &&
                (modifiedContainer == null || modifiedContainer.isAllEmpty()) &&
                (unsupported == null || unsupported.isEmpty());
        }

        /**
         * The first flag picks the refreshed container or the modified one. A container that was
         * never created counts as empty.
         */
        private boolean isEmptyFor(boolean refreshedContainers, boolean hasInfo){
            BrowseDataContainer bdc = refreshedContainers ? refreshedContainer : modifiedContainer;
            return bdc == null || bdc.isEmptyFor(hasInfo);
        }

        private boolean contains(String value, boolean refreshedContainers){
            BrowseDataContainer bdc = refreshedContainers ? refreshedContainer : modifiedContainer;
            return bdc != null && bdc.containsValue(value);
        }

        private void addValue(String value, boolean refreshedContainers, boolean hasInfo, boolean hasOriValue){
            BrowseDataContainer container = null;
            if (refreshedContainers){
                if (refreshedContainer == null)
                    refreshedContainer = new BrowseDataContainer();
                container = refreshedContainer;
            }
            else{
                if (modifiedContainer == null)
                    modifiedContainer = new BrowseDataContainer();
                container = modifiedContainer;
            }
            container.addValue(value, hasInfo, hasOriValue);
        }

        /**
         * Returns null when the chosen container was never created.
         */
        private String[] getValues(boolean refreshedContainers, boolean hasInfo, boolean hasOriValue){
            BrowseDataContainer container = refreshedContainers ? refreshedContainer : modifiedContainer;
            return container == null ? null :
                container.getValues(hasInfo, hasOriValue);
        }

        private String[] getUnsupported(){
            return unsupported == null ? null :
                (String[])unsupported.toArray(new String[unsupported.size()]);
        }

        private String[] getAllValues(boolean refreshedContainers){
            BrowseDataContainer container = refreshedContainers ? refreshedContainer : modifiedContainer;
            return container == null ? null :
                container.getAllValues();
        }

        public String toString(){
            StringBuffer s = new StringBuffer();
            s.append("refreshed browse data container:\n");
            s.append("  hasInfo hasOriValue data container: " + Tools.toString(getValues(true, true, true)) + "\n");
            s.append("  hasInfo noOriValue data container: " + Tools.toString(getValues(true, true, false)) + "\n");
            s.append("  noInfo hasOriValue data container: " + Tools.toString(getValues(true, false, true)) + "\n");
            s.append("  noInfo noOriValue data container: " + Tools.toString(getValues(true, false, false)) + "\n");
            s.append("modified browse data container:\n");
            s.append("  hasInfo hasOriValue data container: " + Tools.toString(getValues(false, true, true)) + "\n");
            s.append("  hasInfo noOriValue data container: " + Tools.toString(getValues(false, true, false)) + "\n");
            s.append("  noInfo hasOriValue data container: " + Tools.toString(getValues(false, false, true)) + "\n");
            s.append("  noInfo noOriValue data container: " + Tools.toString(getValues(false, false, false)) + "\n");
            s.append("no support browse data container:\n");
            s.append("  " + Tools.toString(getUnsupported()));

            return s.toString();
        }
    }

    /**
     * Holds values in four vectors, one for each combination of hasInfo and hasOriValue. A value
     * appears at most once in a vector but may appear in several vectors. For example, after
     * adding "a" as (true, true) and as (false, false), containsValue("a") is true and
     * getAllValues() gives ["a"].
     */
    private class BrowseDataContainer{
        private Vector hasInfoOriValue;
        private Vector hasInfoNoOriValue;
        private Vector noInfoHasOriValue;
        private Vector noInfoNoOriValue;

        private boolean isAllEmpty(){
            return isEmptyVectors(allVectors());
        }

        private boolean isEmptyFor(boolean hasInfo){
            return isEmptyVectors(getVectors(hasInfo));
        }

        private boolean containsValue(String value){
            return (hasInfoOriValue != null && hasInfoOriValue.contains(value)) ||
            (hasInfoNoOriValue != null && hasInfoNoOriValue.contains(value)) ||
            (noInfoHasOriValue != null && noInfoHasOriValue.contains(value)) ||
            (noInfoNoOriValue != null && noInfoNoOriValue.contains(value));
        }

        /**
         * A null array, or an array whose vectors are all null or empty, counts as empty.
         */
        private boolean isEmptyVectors(Vector[] vectors){
            if (vectors == null)
                return true;
            for(int i = 0; i < vectors.length; i++){
                if (vectors[i] != null && !vectors[i].isEmpty())
                    return false;
            }
            return true;
        }

        /**
         * hasInfo picks the pair of vectors with and without an original value.
         */
        private Vector[] getVectors(boolean hasInfo){
            Vector v1 = hasInfo ? hasInfoOriValue : noInfoHasOriValue;
            Vector v2 = hasInfo ? hasInfoNoOriValue : noInfoNoOriValue;
            return new Vector[]{v1, v2};
        }

        private Vector[] allVectors(){
            return new Vector[]{hasInfoOriValue, hasInfoNoOriValue, noInfoHasOriValue, noInfoNoOriValue};
        }

        /**
         * Merges all four vectors without duplicates. Order follows the vector order in
         * allVectors, then insertion order, and the result is an empty array when nothing was
         * added.
         */
        private String[] getAllValues(){
            Vector v = new Vector();
            Vector[] vectors = allVectors();
            for(int i = 0; i < vectors.length; i++){
                if (vectors[i] != null){
                    for(int j = 0; j < vectors[i].size(); j++){
                        String value = (String)vectors[i].elementAt(j);
                        if (!v.contains(value))
                            v.addElement(value);
                    }
                }
            }
            return (String[])v.toArray(new String[v.size()]);
        }

        /**
         * The target vector is created before select is called, so select never returns null here.
         */
        private void addValue(String value, boolean hasInfo, boolean hasOriValue){
            if (hasInfo){
                if (hasOriValue){
                    if (hasInfoOriValue == null)
                        hasInfoOriValue = new Vector();
                }
                else{
                    if (hasInfoNoOriValue == null)
                        hasInfoNoOriValue = new Vector();
                }
            }
            else{
                if (hasOriValue){
                    if (noInfoHasOriValue == null)
                        noInfoHasOriValue = new Vector();
                }
                else{
                    if (noInfoNoOriValue == null)
                        noInfoNoOriValue = new Vector();
                }
            }
            Vector v = select(hasInfo, hasOriValue);
            //don't add more same value;
            if (!v.contains(value))
                v.addElement(value);
        }

        private Vector select(boolean hasInfo, boolean hasOriValue){
            return hasInfo ? (hasOriValue ? hasInfoOriValue : hasInfoNoOriValue) :
                (hasOriValue ? noInfoHasOriValue : noInfoNoOriValue);
        }

        /**
         * Returns null when nothing was ever added for this combination, as distinct from an empty
         * array.
         */
        private String[] getValues(boolean hasInfo, boolean hasOriValue){
            Vector v = select(hasInfo, hasOriValue);
            return v == null ? null : (String[])v.toArray(new String[v.size()]);
        }
    }

    private class DCDataInstanceInfo{

    }

    private class GroupInfo{
        private Group group;
        private int[][] indexes;
    }

}
