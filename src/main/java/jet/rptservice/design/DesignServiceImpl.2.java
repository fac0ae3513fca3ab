package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.RuntimeInfo;

/**
 * Keeps the loaded report sets by id and opens or runs their reports. Results come back as
 * ReportRst; the status values used here are 0 for done, 3 for a failed request, -1 and 4 for a
 * failed run, and 5 when parameters must be asked from the client.
 */
public class DesignServiceImpl implements DesignService {

    private final int TYPE_PAGE = 1;
    private final int TYPE_RSD = 3;

    // report set id -> JREngine of the loaded report set.
    private Hashtable engines = new Hashtable();

    // ids of the loaded report sets.
    private Vector rptSetIds = new Vector();

    // scene id -> BreakPoint, keeps the context while parameters are requested from the client.
    private Hashtable breakPoints = new Hashtable();

    private static int rptSetCount = 0;

    private JBusinessLogic businessLogic = null;

    public ReportRst activeReportSheet(String rptSetId, String rptName){
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.activeReportSheet()..., rptSetId : " + rptSetId + " rptName: " + rptName);
        }

        // An unknown id gives status 3 with error 250001.
        JREngine reportEngine = (JREngine)engines.get(rptSetId);
        if (reportEngine == null) {
            JRScheduleException jse = new JRScheduleException(250001, new String[] {rptSetId}, null);
            return new ReportRst(rptSetId, rptName, null, 3, jse, this);
        }
        JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();

        JetRptReportSet reportSet = rptSetEngine.getReportSet();
        // Must come before reading the view name, which is taken from the report made current
        // here.
        reportSet.setCurReportId(rptName); // refresh proterty: curReportId.
        String viewName = reportSet.getReport(rptName).getCurViewName();

        ReportViewCenter viewCenter = rptSetEngine.getReportViewEngine(rptName, viewName).getReportViewCenter();

        // clear data in cache
        viewCenter.getForceExpiredTable().clearFET();

        // The report is only rerun when its view center says it is no longer valid.
        if (!viewCenter.isReportValid()) {
            if (rptSetEngine.isDHTML() &&
                ( rptSetEngine.isDhtmlPipeline() ||
                  rptSetEngine.isOnDemandReport() ) ) {
                JReportEngine rptEngine =
                    rptSetEngine.getReportViewEngine(rptName, viewName);

                if (rptEngine != null)
                {
                    JCommunicator communicator =
                        (JCommunicator)rptEngine.getCommunicator();

                    if (communicator != null)
                    {
                        // An on-demand report stops its layout before waiting for the stream
                        // engine. The view is reset only after the stream engine has finished.
                        if (rptSetEngine.isOnDemandReport())
                        {
                            rptEngine.stopLayoutOnly();
                        }
                        communicator.waitStreamEngineFinished();
                    }
                }
            }

            resetReportView(viewCenter);
            rptSetEngine.runReport(rptName, viewName);
        }

        ReportRst rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
        Tools.logTrace(6, "End of DesignService.activeReportSheet().");
        return rst;
    }

    /**
     *  Opens the given report sheets of a loaded report set.
     *
     *  @param rptNames the report names to be opened,
     *  @return ReportRst , the result of opening the report sheets.
     */
    public ReportRst openReportSheets(String rptSetId, String[] rptNames, int curIndex, Map inVars) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.openReportSheet()..., rptSetId : " + rptSetId + " rptNames: " + Tools.toString(rptNames) + " curIndex: " + curIndex);
        }

        // Empty or null names give error 250004.
        if ((rptNames == null) || (rptNames.length == 0)) {
            JRLog.error(1, "rptNames is null or length is zero.");

            JRScheduleException jse = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 3, jse, this);
        }
        // -1 is allowed and keeps the report set's current report. For 3 names the valid range is
        // -1 to 2.
        if ((curIndex < -1) || (curIndex >= rptNames.length)) {
            JRLog.error(1, "invalid curIndex, index out of bound.");

            JRScheduleException jse = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 3, jse, this);
        }

        JREngine reportEngine = (JREngine)engines.get(rptSetId);
        if (reportEngine == null) {
            JRLog.error(1, "invalid parameter, code: 250001");

            JRScheduleException jse = new JRScheduleException(250001, new String[] {rptSetId}, null);
            // With curIndex -1 there is no report name to report back.
            return new ReportRst(rptSetId, curIndex >= 0 ? rptNames[curIndex] : null, null, 3, jse, this);
        }

        JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();
        ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
        JetRptReportSet reportSet = rptSetEngine.getReportSet();
        // Cloned before prepareParamBuff adds to the buffer, so the parameters added by this call
        // can be found by comparing with this copy.
        Hashtable paramBackup = (Hashtable)(rptSetEngine.getParamsBuffer()).clone();

        String[] dataSetNames = rptSetCenter.getDataSetNames();
        // Data sets known before opening. A used data set not in this list gets action 1; one
        // already in it gets action 3 only if it needs a refresh.
        ArrayList preDataSet = dataSetNames == null ? new ArrayList(): new ArrayList(Arrays.asList(dataSetNames));

        String curReportId = reportSet.getCurReportId();
        String viewName = reportSet.getCurReport().getCurViewName();

        // Each report gets one view, its current one, in its own Vector.
        Vector[] viewNames = new Vector[rptNames.length];
        for(int i=0; i<rptNames.length; i++){
            viewNames[i] = new Vector();
            JetRptReport report = reportSet.getReport(rptNames[i]);
            // 0 is the status openReRunReport treats as an opened report.
            report.setStatus(0);
            String tmpViewName = report.getCurViewName();
            viewNames[i].addElement(tmpViewName);
            if (curIndex!=-1 && curIndex==i) {
                curReportId = rptNames[i];
                viewName = tmpViewName;
                // Only the report at curIndex becomes current, and its view is the one reported in
                // the result.
                reportSet.setCurReportId(curReportId);  // it changes reports in the reportset too.
            }
        }

        if ((inVars != null) && (!inVars.isEmpty())) {
            // sets the runtime info of each given report on all its views.
            Iterator it = inVars.keySet().iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                // Keys are report names. Names not in rptNames are skipped, and each value must be
                // a RuntimeInfo.
                int index = Tools.getIndex(key, rptNames);
                if (index<0) { // silently ignore the variables, should throw an exception ?
                    continue;
                }
                RuntimeInfo value = (RuntimeInfo)inVars.get(key);
                for (int i=0; i<viewNames[index].size(); i++) { // every view of specified report
                    rptSetEngine.setRuntimeInfo(key, (String)viewNames[index].elementAt(i), value);
                }
            }
        }

        /*
         *  1. prepares the report engines.
         */
        rptSetEngine.prepareReportEngines(rptNames, viewNames);

        /*
         *  2. preinits the engines.
         */
        try {
            // Steps run in order: prepare, preinit, init. A preinit failure returns status -1
            // before the run engines are inited.
            rptSetEngine.preinitEngineAbsolute(rptNames, viewNames);
        } catch(EngingPreinitException epe) {
            JRLog.error(1, "a error occurs during preiniting engine.");

            JRScheduleException jse = new JRScheduleException(epe);
            return new ReportRst(rptSetId, curReportId, viewName, -1, jse, this);
        } catch(JRScheduleException jse) {
            JRLog.error(1, "a error occurs during preiniting engine.");

            return new ReportRst(rptSetId, curReportId, viewName, -1, jse, this);
        }

        /*
         *  3. inits the run engines.
         */
        rptSetEngine.initRunEngineAbsolute(rptNames, viewNames);

        // refreshes the data set centers with the report center of every view.
        for(int i = 0; i < rptNames.length; i++)
        {
            // Needs the view engines created by step 3, so it must stay after
            // initRunEngineAbsolute.
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewNameInner = (String)viewNames[i].elementAt(j);
                JReportEngine rptEngine = rptSetEngine.getReportViewEngine(rptNames[i], viewNameInner);
                rptSetEngine.getReportSetCenter().refreshDataSetCenter(rptEngine.getReportViewCenter());
            }
        }

        // Taken after the refresh, so it reflects the data sets of the opened views.
        Vector tmpUsedDataSet = rptSetCenter.getUsedDataSet(rptNames, viewNames);
        String[] usedDataSets = tmpUsedDataSet == null ? new String[0] : (String[])tmpUsedDataSet.toArray(new String[0]);

        // One cache shared by every report and view of this call.
        Map biInfoCache = new HashMap();
        for(int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewNameInner = (String)viewNames[i].elementAt(j);
                columnName(biInfoCache, rptNames[i], viewNameInner);
            }
        }
        Map datasetActionMap = new HashMap();
        if(usedDataSets.length > 0){
            List userDataSetActionResultList = new ArrayList();
            for(int k = 0; k < usedDataSets.length; ++k){
                if(!preDataSet.contains(usedDataSets[k])){
                    DataSetActionResult dataSetActionResult = new DataSetActionResult(usedDataSets[k], 1,
                            0);
                    userDataSetActionResultList.add(dataSetActionResult);
                }else{
                    DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(usedDataSets[k]);
                    int refresh = 0;
                    // The init query takes precedence over the cube query. If neither is needed,
                    // refresh stays 0 and the data set is left out.
                    if(dataSetCenter.needInitQuery()){
                        refresh = 3;
                    }else if(dataSetCenter.needInitCubeQuery()){
                        refresh = 1;
                    }
                    if(refresh != 0){
                        DataSetActionResult dataSetActionResult = new DataSetActionResult(usedDataSets[k], 3,
                                refresh);
                        userDataSetActionResultList.add(dataSetActionResult);
                    }
                }
            }
            if(!userDataSetActionResultList.isEmpty()){
                DataSetActionResult[] userDataSetActionResultArray =
                        (DataSetActionResult[]) userDataSetActionResultList.toArray(new DataSetActionResult[userDataSetActionResultList.size()]);
                ActionRst actionRst = new ActionRst(curReportId, viewName, null, userDataSetActionResultArray, rptSetEngine.getReportSetCenter());
                ReportSetActionResult rstAction = actionRst.getReportSetActionResult();
                // All data set actions go under the single key "0".
                datasetActionMap.put(String.valueOf(0),rstAction);
            }
        }

        /*
         *  Refreshes parameter buffer, if the parameters is not ready, it
         *  saves runtime infomation, and sends the request to the client.
         */
        Hashtable initInVars = new Hashtable();  // (report name, Vector[String])
        for(int i=0; i<rptNames.length; i++){    // every report
            // The same Vector objects as viewNames are passed on.
            initInVars.put(rptNames[i], viewNames[i]);
        }

        try {
            rptSetEngine.prepareParamBuff(initInVars);
        } catch (JRScheduleException jse) {
            // A failed parameter preparation returns status 3 without a view name.
            return new ReportRst(rptSetId, curReportId, null, 3, jse, this);
        }

        Hashtable paramBuffer = rptSetEngine.getParamsBuffer();
        // Only a change in size starts the parameter request. For example, if the backup held 2
        // entries and the buffer now holds 4, the 2 ids missing from the backup are the new ones
        // to ask for.
        if (paramBackup.size() != paramBuffer.size()) {

            Hashtable tmpBuf = new Hashtable();
            Vector paramDescs = new Vector();
            Enumeration e = paramBuffer.keys();
            while (e.hasMoreElements()) {
                String id = (String)e.nextElement();
                if (!paramBackup.containsKey(id)) {
                    ParamDesc desc = (ParamDesc)paramBuffer.get(id);
                    paramDescs.addElement(desc);
                    tmpBuf.put(id, desc);
                }
            }

            JRScheduleException jse = null;

            // Copy of the full buffer taken before show values are set, for RelatedParamManager.
            Hashtable originalParamBuffer = new Hashtable();
            originalParamBuffer.putAll(paramBuffer);

            // Every new parameter is tried even after a failure; only the last exception is kept
            // and returned.
            for (int i=0; i<paramDescs.size(); i++) {
                ParamDesc paramDesc = (ParamDesc)paramDescs.elementAt(i);
                try {
                    rptSetEngine.SetShowValueForOneParamDesc(paramDesc);
                } catch (SQLException exp) {
                    jse = new JRScheduleException(220052, new String[]{exp.getMessage()}, exp);
                } catch (ClassNotFoundException exp) {
                    jse = new JRScheduleException(220014, exp);
                } catch (InvalidParameterException exp) {
                    jse = new JRScheduleException(220014, exp);
                }
            }

            if (jse != null) {
                // A show-value failure returns status -1, while a choice-value failure below
                // returns status 3.
                return new ReportRst(rptSetId, curReportId, viewName, -1, jse, null);
            }

            RelatedParamManager paramManager = new RelatedParamManager(rptSetEngine, originalParamBuffer, tmpBuf);

            ParamDesc[] paramDescsArr = null;
            try {
                paramDescsArr = paramManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException exp) {
                jse = new JRScheduleException(220052, new String[]{exp.getMessage()}, exp);
            } catch (ClassNotFoundException exp) {
                jse = new JRScheduleException(220014, exp);
            } catch (InvalidParameterException exp) {
                jse = new JRScheduleException(220014, exp);
            }

            if (jse != null) {
                return new ReportRst(rptSetId, curReportId, viewName, 3, jse, null);
            }

            List jetBLInfos = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptSetEngine.getReportSet(), null);
            // The scene id is the key the client must send back to resume this call from
            // breakPoints.
            int sceneId = nextSceneId();
            JRInteractionException jie = new JRInteractionException(1, paramManager.sortParamDescs(paramDescsArr, jetBLInfos), paramManager);
            jie.setSceneId(sceneId);

            // Holds everything runReport needs after the parameters come back: used data sets,
            // reports, views, the current report and the data set actions.
            BreakPoint dbp = new BreakPoint(usedDataSets, usedDataSets.length, rptNames, viewNames, curReportId, viewName, datasetActionMap);
            dbp.setRptSetId(rptSetId);

            // keeps the context until the requested parameters come back.
            breakPoints.put(String.valueOf(sceneId), dbp);

            // On this path nothing is run and fromBl is not called.
            return new ReportRst(rptSetId, curReportId, viewName, 5, jie, null);
        }
        ReportRst rst = null;
        try{
            // A failed run is returned with status 4 rather than thrown.
            rst = runReport(rptSetId, usedDataSets, 0,rptNames, viewNames, curReportId, viewName, datasetActionMap);
        }catch (JRScheduleException jse){
            rst = new ReportRst(rptSetId, curReportId, viewName, 4, jse, null);
        }

        // Called whether or not the run above failed.
        fromBl(rptSetEngine, rptNames, viewNames);

        if (JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + rst);
        }
        return rst;
    }

    /**
     *  Runs a loaded report set again with the file named in the params.
     *
     *  @param params parameters of runtime.
     *  @return ReportRst return the invocation status, in the ReportRst there are more useful information.
     */
    public ReportRst openReRunReport(Hashtable params) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.openReRunReport(), params: " + paramsForLog(params));
        }

        String fileName = (String)params.get("save_file_name");
        String rptSetId = (String)params.get("rpt_set_id"); // refers to the report set, not the batch id.
        // Returns null, not a ReportRst, when the id is missing or not loaded. Callers must handle
        // null.
        if ((rptSetId==null) || (rptSetIds.contains(rptSetId)==false)) { //didn't load this report set yet.
            JRLog.error(1, "invalid report set id: " + rptSetId);
            return null;
        }

        // Run parameters are processed before the run.
        processRunParams(params);
        JREngine reportEngine = (JREngine)engines.get(rptSetId);
        // Failures are read from the engine's error code afterwards, not thrown.
        reportEngine.runReport(fileName);

        // case: error occurs.
        if (reportEngine.getEngineErrorCode() != 0) {
            Throwable exception = reportEngine.getThreadError();
            if (JRLog.isTrace(6)){
                JRLog.trace(6, "errorCode: " + reportEngine.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + exception);
                JRLog.trace(6, "status: " + reportEngine.getStatus() + " reason: " + reportEngine.getReason());
                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(rptSetId, null, null, reportEngine.getEngineErrorCode(), reportEngine.getThreadError(), null);
        }

        // reports the result of the current report in the report set.
        JetRptReportSet reportSet = reportEngine.getRptSetEngine().getReportSet();
        String[] rptViewNames = ReportTools.getCurrentReportName(reportSet);
        String rptName = rptViewNames[0];
        String viewName = rptViewNames[1];

        JetRptReport report = reportSet.getReport(rptName);
        // A current report that is not opened gives status 0 with no report data.
        if (report.getStatus() != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(rptSetId, null, null, 0, null, null);
        }

        // gets all the reports and views in the report set.
        JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();
        // Names before getReportResult. They are used for drill, while fromBl uses the names read
        // after the run.
        String[] reportNames = rptSetEngine.getReportNames();
        Vector[] viewNames = new Vector[reportNames.length];
        for(int i=0; i<reportNames.length; i++) {
            viewNames[i] = new Vector();
            String[] subViewNames = rptSetEngine.getReportEngine(reportNames[i]).getViewNames();
            for(int j=0; j<subViewNames.length; j++) {
                viewNames[i].addElement(subViewNames[j]);
            }
        }

        ReportRst rst = getReportResult(rptSetId, rptName, viewName);

        // gets the reports and views again after the run.
        String[] newReportNames = rptSetEngine.getReportNames();
        Vector[] newViewNames = new Vector[newReportNames.length];
        for(int i=0; i<newViewNames.length; i++) {
            newViewNames[i] = new Vector();
            String[] subViewNames = rptSetEngine.getReportEngine(newReportNames[i]).getViewNames();
            for(int j=0; j<subViewNames.length; j++) {
                newViewNames[i].addElement(subViewNames[j]);
            }
        }

        fromBl(rptSetEngine, newReportNames, newViewNames);
        // Drill is skipped for DHTML pipeline and on-demand reports.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport())
        {
            drill(rptSetEngine, reportNames, viewNames);
        }

        if (JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignService.openReRunReport(). return:\n: " + rst);
        }
        return rst;
    }

    /**
     * Same steps as openReRunReport, but the report set is run from the bursting provider in the
     * params.
     */
    public ReportRst openBurstingRSDReport(Hashtable params) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + paramsForLog(params));
        }

        RSDBurstingProvidor providor = (RSDBurstingProvidor) params.get("bursting_rsd_providor");
        String rptSetId = (String)params.get("rpt_set_id"); // refers to the report set, not the batch id.
        if ((rptSetId==null) || (rptSetIds.contains(rptSetId)==false)) { //didn't load this report set yet.
            JRLog.error(1, "invalid report set id: " + rptSetId);
            return null;
        }

        processRunParams(params);
        JREngine reportEngine = (JREngine)engines.get(rptSetId);
        // Failures are read from the engine's error code afterwards, not thrown.
        reportEngine.runPLSReportResult(providor);

        // case: error occurs.
        if (reportEngine.getEngineErrorCode() != 0) {
            Throwable exception = reportEngine.getThreadError();
            if (JRLog.isTrace(6)){
                JRLog.trace(6, "errorCode: " + reportEngine.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + exception);
                JRLog.trace(6, "status: " + reportEngine.getStatus() + " reason: " + reportEngine.getReason());
                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(rptSetId, null, null, reportEngine.getEngineErrorCode(), reportEngine.getThreadError(), null);
        }

        // reports the result of the current report in the report set.
        JetRptReportSet reportSet = reportEngine.getRptSetEngine().getReportSet();
        String[] rptViewNames = ReportTools.getCurrentReportName(reportSet);
        String rptName = rptViewNames[0];
        String viewName = rptViewNames[1];

        JetRptReport report = reportSet.getReport(rptName);
        if (report.getStatus() != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(rptSetId, null, null, 0, null, null);
        }

        // gets all the reports and views in the report set.
        JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();
        String[] reportNames = rptSetEngine.getReportNames();
        Vector[] viewNames = new Vector[reportNames.length];
        for(int i=0; i<reportNames.length; i++) {
            viewNames[i] = new Vector();
            String[] subViewNames = rptSetEngine.getReportEngine(reportNames[i]).getViewNames();
            for(int j=0; j<subViewNames.length; j++) {
                viewNames[i].addElement(subViewNames[j]);
            }
        }

        ReportRst rst = getReportResult(rptSetId, rptName, viewName);

        // gets the reports and views again after the run.
        String[] newReportNames = rptSetEngine.getReportNames();
        Vector[] newViewNames = new Vector[newReportNames.length];
        for(int i=0; i<newViewNames.length; i++) {
            newViewNames[i] = new Vector();
            String[] subViewNames = rptSetEngine.getReportEngine(newReportNames[i]).getViewNames();
            for(int j=0; j<subViewNames.length; j++) {
                newViewNames[i].addElement(subViewNames[j]);
            }
        }

        fromBl(rptSetEngine, newReportNames, newViewNames);
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport())
        {
            drill(rptSetEngine, reportNames, viewNames);
        }

        if (JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: " + rst);
        }
        return rst;
    }

    // gets the report set ID from a JREngine instance.
    private String getRptSetId(JREngine reportEngine){
        // Hashtable.contains checks values, so this looks for the engine itself. The key is then
        // found by identity, and null is returned if the engine is not loaded.
        if (engines!=null && engines.contains(reportEngine)) {
            Enumeration e = engines.keys();
            while(e.hasMoreElements()){
                String tmp = (String)e.nextElement();
                if (engines.get(tmp) == reportEngine)
                    return tmp;
            }
        }
        return null;
    }

    private void runReport(String rptSetId, String rptName, String viewName, JSubLinkContainer container, JDetailContainer detailContainer, boolean director){
        Tools.logTrace(6, "DesignServiceImpl.runReport()...");

        // The id must belong to a loaded report set; there is no null check here.
        JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();

        JReportEngine rptEngine = rptSetEngine.getReportViewEngine(rptName, viewName);

        String []dataSetNames = null;
        // Type 1 uses link info and the link container, type 2 uses master-detail info and the
        // detail container. Any other type leaves dataSetNames null.
        if(rptSetEngine.getType() == 1){
            dataSetNames = getLinkDataSetNames(rptSetEngine, rptName, viewName, rptSetEngine.getLinkInfo(), null);
            rptEngine.setLinkContainer(container);
        }else if(rptSetEngine.getType() == 2){
            dataSetNames = getLinkDataSetNames(rptSetEngine, rptName, viewName, null, rptSetEngine.getMasterDetailInfo());
            rptEngine.setDetailContainer(detailContainer);
        }
        // With director set, the view runs at once. Otherwise the data set actions are passed to
        // the other runReport, and nothing runs when there are no actions.
        if(director){ // new link report come, it soon will be executed.
            rptSetEngine.runReport(rptName, viewName);
        }else{
            DataContainerActionResult[] userDataSetActionResult =
                    getAccessBlName(dataSetNames, 4, 31);
            if(userDataSetActionResult != null && userDataSetActionResult.length > 0){
                ActionRst actionRst = new ActionRst(rptName, viewName, userDataSetActionResult, null, rptSetEngine.getReportSetCenter());
                ReportSetActionResult rstAction = actionRst.getReportSetActionResult();
                Map passToNextTime = new HashMap();
                // Key "0" passed through exportToText.
                passToNextTime.put(exportToText(String.valueOf(0)),rstAction);
                runReport(rptSetId, rptName, viewName, passToNextTime);
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }
}
