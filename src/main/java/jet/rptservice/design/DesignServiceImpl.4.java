package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLException;

/**
 * Title:        service <p>
 * Description:  The implement of DesignService.<p>
 */
public class DesignServiceImpl implements DesignService {
    /**
     * Maps a report set id to its engine. Every public method looks its engine up here by
     * rptSetId.
     */
    private final int CHAR_DESC = 2;
    private final int DBFIELD = 3;
    
    //Maps a report set id to its engine.
    private Hashtable DETAILINFO = new Hashtable();
    private int NAME_TYPE_DBFIELD = 0;
    //Maps a scene id to the break point waiting for user interaction.
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    private static int NAME_TYPE_DIMENSION = 0;
    
    public ReportRst openDetailReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openDetailReport()..., params = "+DBFIELD(params));
        }
        
        String rptSetId = (String)params.get("rpt_set_id");
        String rptName = (String)params.get("rpt_name");
        LinkRecordInfo linkRcdInfo = (LinkRecordInfo)params.get("link_info");
        String dcInstId = (String)params.get("engine_keyword");
        String viewName = booleanValue(rptSetId, rptName);
        String queryField = linkRcdInfo.getObjectName();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "rptSetId: "+rptSetId+" rptName: "+rptName+" viewName: "+viewName+" objectName: "+queryField);
        }
        
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
            setEngine.getReportSet().getReport(rptName).getCurViewName());
        
        JReportEngine reportViewEngine = null;
        try {
            reportViewEngine = reportEngine.getReportViewCenter().getRptViewEngine(dcInstId);
        } catch (JRSInvalidParameterException ex) {
            ex.printStackTrace();
        }
        JRptSetEngine reportViewSetEngine = reportViewEngine.getRptSetEngine();
        
        JetRptObject jetRptFld = (JetRptObject)
            engine.getRptSetEngine().getReportViewEngine(rptName,
                                                         viewName).getReport().nameToObject(queryField);
        MasterDetailInfo mdInfo = null;
        try {
            mdInfo = new MasterDetailInfo(jetRptFld);
        } catch (JRScheduleException ex10) {
            JRLog.error(1, "", ex10);            
            return null;
        }
        String parentQueryDCName = reportViewEngine.getReportViewCenter().
            getQueryDataContainer(jetRptFld).getInstName();
            
        mdInfo.setParentQueryDCName(parentQueryDCName);
        
        JetRptReportSet detailRptSet = null;
        
        JRecord deriveRcd = linkRcdInfo.getRecord();
        
        JDetailContainer container = new JDetailContainer(mdInfo, deriveRcd);

        boolean createDetailReport = true;
        JREngine detailEngine = reportViewSetEngine.getReportSetCenter().
            getReportViewCenter(rptName, viewName).
            getDetailReportEngine(queryField);
        // Exactly one branch runs. With no detail engine for queryField, it loads the detail set,
        // registers a new engine and leaves createDetailReport true. Otherwise it reuses the
        // existing engine's report set and takes the id from NAME_TYPE_DIMENSION.
        loadReportSet:
        {
            //Loads the detail report set and creates a new engine with a new report set id.
            if (detailEngine == null) {
                createDetailReport = true;
                try {
                    String rootPath = (String)params.get("real_path");
                    // The path is given a trailing separator before the file name is appended,
                    // e.g. "/rpt" plus "/" plus the detail set name.
                    if (!rootPath.endsWith(File.separator)) {
                        rootPath += File.separator;
                    }

                    detailRptSet = ReportTools.
                        loadReportSet(rootPath + mdInfo.getDetailRptSetName(),
                                      "",
                                      false,
                                      reportViewSetEngine.getUniverse());
                } catch (ReadFailureException ex12) {
                    JRLog.error(1, "", ex12);
                    return null;
                }

                // From here on rptSetId names the new detail engine, not the master. Every later
                // ReportRst and the break point carry this id.
                rptSetId = getReportId();

                detailEngine = EngineManager.createDetailReportEngine(detailRptSet,
                    reportViewEngine, queryField, mdInfo, params);
                if (detailEngine == null) {
                    return null;
                }

                detailEngine.setReportName(mdInfo.getDetailRptSetName());

                // The engine is registered under the new id before any prompt or run, so later
                // calls that look it up by rptSetId can find it.
                DETAILINFO.put(rptSetId, detailEngine);

                break loadReportSet;
            }
            createDetailReport = false;

            detailRptSet = detailEngine.getRptSetEngine().getReportSet();
            rptSetId = NAME_TYPE_DIMENSION(detailEngine);
        }

        //Sets the current report and view of the report set.
        String detRptName = mdInfo.getDetailRptName();
        // A null or empty detail report or view name falls back to the set's current one. The
        // result is written back into mdInfo because every later step reads the names from mdInfo.
        if (mdInfo.getDetailRptName() == null ||
            mdInfo.getDetailRptName().equals("")) {
            detRptName = detailRptSet.getCurReportId();
            mdInfo.setDetailRptName(detRptName);
        }
        String detViewName = mdInfo.getDetailViewName();
        if (mdInfo.getDetailViewName() == null ||
            mdInfo.getDetailViewName().equals("")) {
            // Relies on the report name set just above, so these two blocks must stay in this
            // order.
            detViewName = detailRptSet.getReport(mdInfo.getDetailRptName()).
                getCurViewName();
            mdInfo.setDetailViewName(detViewName);
        }
        // Compares references rather than text, so the status pass runs whenever detRptName is not
        // the very same object the report set returns. It then gives status 0 to the matching
        // report and 1 to every other one.
        if (detRptName != detailRptSet.getCurReportId()) {
            String[] rptNames = detailRptSet.getAllReportsName();
            for (int i = 0; i < rptNames.length; i++) {
                String[] viewnames = detailRptSet.getAllRptViewNames(rptNames[i]);
                JetRptReport rpt = detailRptSet.getReport(rptNames[i]);
                if (detRptName.equals(rptNames[i])) {
                    rpt.setStatus(0);
                } else {
                    rpt.setStatus(1);
                }
                for (int ii = 0; ii < viewnames.length; ii++) {
                    JetRptView view = rpt.getViewObject(viewnames[ii]);
                    // Views are matched by name across every report, so a same-named view in a
                    // report that was not chosen also gets status 0.
                    if (viewnames[ii].equals(detViewName)) {
                        view.setStatus(0);
                    } else {
                        view.setStatus(1);
                    }
                }
            }
            detailRptSet.setCurReportId(detRptName);
        }

        JRptSetEngine detailEngineRptSetEngine = detailEngine.getRptSetEngine();
        JReportEngine rptEngine = detailEngineRptSetEngine.getReportViewEngine(
            mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
        ReportViewCenter rptViewCenter = rptEngine.getReportViewCenter();
        JetRptObject jrFld = (JetRptObject)reportViewEngine.getReport().nameToObject(
            linkRcdInfo.getObjectName());
        JetRptDataContainer container2 = reportViewEngine.getReportViewCenter().getQueryDataContainer(jrFld);
        ActiveMastDetailExecutor masterExe = null;
        try {
            masterExe = MasterDetailAPITools.createActiveExecutor(
                NAME_TYPE_MEASURE(reportViewEngine, jrFld),
                linkRcdInfo.getGroupTreeIndex(), linkRcdInfo.getGroupNodeIndex(),
                jrFld,
                container2, linkRcdInfo.getRecord());
        } catch (JRStopEngineException ex) {
            // A stopped engine is wrapped with code 220042. Both failures return -1 before any
            // detail data is run.
            return new ReportRst(rptSetId,
                mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(),
                -1,
                new JRScheduleException(220042, ex), null);
        } catch (JRScheduleException ex) {
            return new ReportRst(rptSetId,
                mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(),
                -1, ex, null);
        }

        rptViewCenter.setMasterExecutor(masterExe);
        rptViewCenter.setSyncMasterDetail(true);
        if (createDetailReport) {
            ParamDesc[] parameters = (ParamDesc[])detailEngineRptSetEngine.
                getInteractParameters();
            ParamDesc[] params2 = null;
            //Only the parameters which are not passed from the master report are asked for.
            Vector mdParams2 = mdInfo.getParaInDetail();
            String vname = "";
            Vector v2 = new Vector();
            for (int i = 0; i < parameters.length; i++) {
                vname = ((ParamDesc)parameters[i]).getName().toUpperCase();
                // Parameter names are upper-cased before the lookup, so an entry in
                // getParaInDetail matches only if it is stored in upper case.
                if (mdParams2.indexOf(vname) != -1) {
                    continue;
                }
                v2.add(parameters[i]);
            }
            params2 = new ParamDesc[v2.size()];
            for (int i = 0; i < v2.size(); i++) {
                params2[i] = (ParamDesc)v2.get(i);
            }

            // params2 is never null here. When every parameter comes from the master, no prompt is
            // raised and the run goes ahead.
            if (params2 != null && params2.length > 0) {
                ParamDesc[] paras = (ParamDesc[])detailEngineRptSetEngine.
                    getAllParameters(params2);
                Vector tmpRPs = detailEngineRptSetEngine.getParameters();
                int tmpScenedId = class$jet$report$JetRptDBField();
                Hashtable interParams = new Hashtable();
                Hashtable totalParams = new Hashtable();
                for (int i = 0; i < tmpRPs.size(); i++) {
                    ParamDesc tmpPD = (ParamDesc)tmpRPs.get(i);
                    interParams.put(tmpPD.getName().toUpperCase(), tmpPD);
                }
                for (int i = 0; i < paras.length; i++) {
                    totalParams.put(paras[i].getName().toUpperCase(), paras[i]);
                }
                RelatedParamManager relatedParmRst = new RelatedParamManager(
                    detailEngineRptSetEngine, interParams, totalParams);
                JRScheduleException setChoiceError = null;
                try {
                    relatedParmRst.setChoiceValues(reportViewSetEngine.getJdbcDriversCfg());
                } catch (SQLException ex11) {
                    setChoiceError = new JRScheduleException(220052,
                        new String[] {ex11.getMessage()},
                        ex11);
                } catch (ClassNotFoundException ex11) {
                    setChoiceError = new JRScheduleException(220014,
                        ex11);
                } catch (InvalidParameterException ex1) {
                    setChoiceError = new JRScheduleException(220014,
                        ex1);
                }
                if (setChoiceError != null) {
                    // A failure while filling choice values returns code 3 with the wrapped cause
                    // instead of a prompt.
                    return new ReportRst(rptSetId,
                        mdInfo.getDetailRptName(),
                        mdInfo.getDetailViewName(),
                        3, setChoiceError, null);
                }
                JRInteractionException ex = new JRInteractionException(
                    1, paras, relatedParmRst);
                ex.setSceneId(tmpScenedId);
                String[] dsNames = NAME_TYPE_PARAMETER(detailEngineRptSetEngine.
                    getAllDataSetName());
                Vector[] vws = new Vector[1];
                Vector vs = new Vector();
                vs.addElement(mdInfo.getDetailViewName());
                vws[0] = vs;
                BreakPoint breakPoint = new BreakPoint(
                    dsNames,
                    0,
                    new String[] {mdInfo.getDetailRptName()},
                    vws,
                    mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName(),
                    null);
                breakPoint.setRptSetId(rptSetId);
                breakPoint.setLinkRecordInfo(linkRcdInfo);
                // The break point is stored under the decimal string of the scene id set on the
                // exception. A resumed call must look it up with the same string form.
                NAME_TYPE_DETAILINFO.put(String.valueOf(tmpScenedId), breakPoint);
                // Code 5 hands back the interaction exception and this service so the caller can
                // answer the prompt. The master executor has not been advanced yet.
                return new ReportRst(rptSetId,
                    mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName(),
                    5, ex, this);
            }

        }

        // Reached only when no prompt was needed, or when the engine already existed.
        masterExe.current();

        Map tmpDirty = container.getParamValues();
        if (tmpDirty != null && !tmpDirty.isEmpty()) {
            try {
                detailEngineRptSetEngine.setParamValues(tmpDirty);
            } catch (JRScheduleException ex) {
                return new ReportRst(rptSetId,
                    mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName(),
                    -1, ex, null);
            }
            // Only a newly created engine is re-initialised and has its data set center refreshed
            // after new parameter values. A reused engine just gets the values.
            if (createDetailReport) {
                rptEngine.initRun();
                detailEngineRptSetEngine.getReportSetCenter().
                    refreshDataSetCenter(rptEngine.
                                         getReportViewCenter());
            }
        }
        runReport(rptSetId, mdInfo.getDetailRptName(),
            mdInfo.getDetailViewName(),
            null,
            container,
            createDetailReport);

        // A thread error is only logged. The method still goes on and returns a result, with the
        // error code deciding whether an exception is attached.
        if (detailEngine.getThreadError() != null) {
            JRLog.error(1, "", detailEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }

        Tools.logTrace(6, "run report ok");

        int errCode = detailEngine.getEngineErrorCode(mdInfo.getDetailRptName());
        Throwable ex = null;
        if (errCode != 0) {
            ex = NAME_TYPE_DBFIELD(rptSetId,
                mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName());
        }

        ReportViewCenter viewCenter = detailEngine.getRptSetEngine().
                getReportViewEngine(mdInfo.getDetailRptName(),
                                    mdInfo.getDetailViewName()
            ).getReportViewCenter();
        viewCenter.setMasterDetailInfo(mdInfo);
        viewCenter.setLinkRecordInfo(linkRcdInfo);
        viewCenter.setSyncMasterDetail(true);
        viewCenter.setMasterExecutor(masterExe);
        // The single data set name given to fromBl is the detail report name, paired with a
        // one-element view list for the detail view.
        String[] dsNames = new String[1];
        Vector[] vws = new Vector[1];
        Vector vs = new Vector();
        dsNames[0] = mdInfo.getDetailRptName();
        vs.addElement(mdInfo.getDetailViewName());
        vws[0] = vs;
        fromBl(detailEngine.getRptSetEngine(),
               dsNames,
               vws);
        ReportRst rst = new ReportRst(rptSetId,
                            mdInfo.getDetailRptName(),
            mdInfo.getDetailViewName(), errCode, ex, this);

        Tools.logTrace(6,
            "End of DesignService.openDetailReport(), return: " + rst);

        return rst;
    }
    
    private Group[] NAME_TYPE_MEASURE(JReportEngine engine,
                                       JetRptObject rptObject) throws
        JRStopEngineException,
        JRScheduleException {
        JetRptDataContainer container = engine.getReportViewCenter().
            getQueryDataContainer(rptObject);
        if (container == null) {
            return null;
        }

        // Returns null when the object has no query data container or no current query ids.
        // Otherwise one group tree is read per id position, indexed 0 to size-1 rather than by id
        // value.
        List ids = engine.getCurQueryIds(container);
        if (ids == null || ids.isEmpty()) {
            return null;
        }

        Group[] groups = new Group[ids.size()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = engine.getGroupTree(container, i);
        }

        return getBLQualifyName(groups);
    }
    
    /**
     * Drains the enumeration, so it cannot be reused. Every element must be a String or toArray
     * throws ArrayStoreException.
     */
    private String[] NAME_TYPE_PARAMETER(Enumeration enumeration) {
        Vector list = new Vector();
        while (enumeration.hasMoreElements()) {
            list.addElement(enumeration.nextElement());
        }
        return (String[])list.toArray(new String[0]);
    }
    
    public void clearDetailEngine(String rptSetId, String rptName,
                                  String queryField) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.clearDetailEngine()..., rptSetId: " +
                        rptSetId + " rptName: " + rptName + " fieldName: " +
                        queryField);
        }
        // rptSetId must be registered, and queryField must have a detail engine in the current
        // view, or the calls below throw.
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JetRptReport rpt = setEngine.getReport(rptName);
        String viewName = rpt.getCurViewName();
        JReportEngine rptEngine = (JReportEngine)setEngine.getReportViewEngine(
            rptName, viewName);

        ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
        JREngine mdEngine = viewCenter.getDetailReportEngine(queryField);
        // The engine is first detached from the view center, then removed from the map and
        // cleared. Only the first map entry equal to it is removed.
        viewCenter.removeDetailReportEngine(queryField);

        String rptset = null;
        for (Enumeration e = DETAILINFO.keys(); e.hasMoreElements(); ) {
            rptset = (String)e.nextElement();
            JREngine tmEngine = (JREngine)DETAILINFO.get(rptset);
            if (mdEngine.equals(tmEngine)) {
                DETAILINFO.remove(rptset);
                tmEngine.clearEngine();
                break;
            }
        }

    }
    
    private ReportRst runReport(String rptSetId, String[] dataSetNames, int startIndex,
                                String[] rptNames, Vector[] vws, String rptName, String viewName,
                                Map params) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "DesignService.runReport()..., rptSetId: " + rptSetId +
                " dataSetName: " + Tools.toString(dataSetNames));
        }
        JRptSetEngine rptSetEngine = ((JREngine)DETAILINFO.get(rptSetId)).getRptSetEngine();
        String curRptName = rptName == null ? rptSetEngine.getReportSet().getCurReportId() : rptName;
        String curViewName = viewName == null ? rptSetEngine.getReport(curRptName).getCurViewName() : viewName;
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        // The scan starts at startIndex so a resumed run skips data sets already settled. The set
        // that raised the prompt is checked again.
        if (dataSetNames != null && dataSetNames.length > 0 && startIndex >= 0 && startIndex < dataSetNames.length) {
            for (int i = startIndex; i < dataSetNames.length; i++) {
                JetRptDataSet dataSet = rptSet.getDataSet(dataSetNames[i]);
                //On demand data sets may need a join path to be chosen.
                if (dataSet.getMappingListSrc() == 4) {
                    String[] joinNames = (String[])((JetRptOnDemandDataSet)dataSet).getJoinNames().toArray(new String[0]);
                    String[] formulaNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
                    String[] joinPaths;
                    try {
                        joinPaths = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSet.getDataSourceName(),
                            dataSet.getQueryName(), joinNames, formulaNames);
                    } catch (BLException ex) {
                        throw new JRScheduleException(250005, ex);
                    }
                    // With no join path nothing is added. With exactly one, it is added to the
                    // data set without asking.
                    if (joinPaths != null && joinPaths.length != 0) {
                        // With several join paths, the run stops at data set i and records a break
                        // point holding every argument needed to resume. It returns code 4 with a
                        // null service.
                        if (joinPaths.length != 1) {
                            //More than one join path: let the user choose and resume later.
                            int sceneId = class$jet$report$JetRptDBField();
                            JRInteractionException ex = new JRInteractionException(0, joinPaths);
                            ex.setSceneId(sceneId);
                            BreakPoint breakPoint = new BreakPoint(dataSetNames, i, rptNames, vws,
                                rptName, viewName, params);
                            breakPoint.setRptSetId(rptSetId);
                            NAME_TYPE_DETAILINFO.put(String.valueOf(sceneId), breakPoint);
                            return new ReportRst(rptSetId, curRptName, curViewName, 4, ex, null);
                        }
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "add join path: " + joinPaths[0]);
                        }
                        ((JetRptOnDemandDataSet)dataSet).addJoinName(joinPaths[0]);
                    }
                }
            }
        }
        HashMap views = new HashMap();
        // rptNames and vws must be non-null and parallel: vws[i] holds the view names of
        // rptNames[i].
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < vws[i].size(); j++) {
                String vwName = (String)vws[i].elementAt(j);
                if (!contains(views, rptNames[i], vwName)) {
                    columnName(views, rptNames[i], vwName);
                }
            }
        }
        compareTo(rptSetEngine, curRptName, curViewName, params, views);
        compareToIgnoreCase(rptSetEngine, curRptName, curViewName, params);
        rptSetEngine.runReport(rptNames, vws);
        // Gets the original rptName and viewName, which may be null. The fallback names are used
        // only for the break-point result.
        ReportRst rst = NAME_TYPE_SPECIALFIELD(rptSetId, rptName, viewName);
        // The result is built before drill runs. Drill is skipped for DHTML-pipeline and on-demand
        // report sets.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            drill(rptSetEngine, rptNames, vws);
        }
        return rst;
    }
    
    private ReportRst NAME_TYPE_SPECIALFIELD(String rptSetId, String rptName, String viewName) {
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        // Returns null when no engine is registered under rptSetId. A non-zero error code returns
        // the exception with a null service.
        if (engine == null) {
            return null;
        }
        int errCode = engine.getEngineErrorCode(rptName);
        if (errCode != 0) {
            Throwable ex = NAME_TYPE_DBFIELD(rptSetId, rptName, viewName);
            return new ReportRst(rptSetId, rptName, viewName, errCode, ex, null);
        }
        return new ReportRst(rptSetId, rptName, viewName, 0, null, this);
    }
    
    private void NAME_TYPE_SUMMARY(ReportViewCenter center) {
        //For a sub report, the action results are cleared from its main view.
        if (center.getReportViewEngine() instanceof JSubReportEngine) {
            // A sub report clears the whole family of its main view and returns, so each sub
            // report is cleared once through its main view.
            NAME_TYPE_SUMMARY(((JSubRptSetEngine)center.getReportViewEngine().getRptSetEngine()).getMainViewEngine()
                .getReportViewCenter());
            return;
        }
        JSubReportEngine[] subEngines = center.getAllSubReportEngine();
        //Index -1 stands for the center itself, followed by its sub reports.
        for (int i = -1; i < subEngines.length; i++) {
            ReportViewCenter viewCenter = i == -1 ? center : subEngines[i].getReportViewCenter();
            viewCenter.clearActionRst();
        }
    }
    
    private ReportRst runReport(String rptSetId, String[] rptNames) {
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        engine.runReport(Tools.toVector(rptNames));
        // rptNames must hold at least one name. The result names the first report and its current
        // view.
        return new ReportRst(rptSetId, rptNames[0], engine.getReportSet().getReport(rptNames[0]).getCurViewName(),
            0, null, this);
    }
    
    public ReportRst runReportForRsd(String rptSetId) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "DesignService.runReportForRsd()..., rptSetId: "+rptSetId);
        }
        
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String[] rptNames = rptSetEngine.getReportNames();
        // Every view of every report is run. vws is parallel to rptNames.
        Vector[] vws = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
            Vector vs = new Vector();
            vws[i] = vs;
            String[] viewNames = rptEngine.getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                vs.add(viewNames[j]);
            }
        }
        rptSetEngine.runReport(rptNames, vws);
        
        Tools.logTrace(6, "end of DesignService.runReportForRsd().");
        
        return new ReportRst(rptSetId, rptSet.getCurReportId(),
            rptSet.getCurReport().getCurViewName(),
                0, null, this);
    }
    
    public Vector getParameter(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "DesignService.getParameter()..., params = "+params);
        }
        
        JREngine jrEngine = null;
        Vector v = null;
        String rptSetId = (String)params.get("rpt_set_id");
        if (rptSetId == null) {
            //No report set yet: use a temporary engine to read the parameters.
            rptSetId = RptSetIdGenerator.getRptSetId();
            jrEngine = new JREngine();

            DETAILINFO.put(rptSetId, jrEngine);
            CHAR_DESC(rptSetId, params);
            try {
                v = jrEngine.getReportParams();
            } catch (Exception ex) {
                JRLog.error(1, "", ex);
            } finally {
                jrEngine.exit();
                DETAILINFO.remove(rptSetId);
            }
            
        } else {
            // The id must already be registered. A read failure is logged and null is returned.
            jrEngine = (JREngine)DETAILINFO.get(rptSetId);
            try {
                v = jrEngine.getReportParams();
            } catch (Exception ex) {
                JRLog.error(1, "", ex);
                JRLog.error(1, "get parameters", ex);
            }
        }
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "End of DesignService.getParameter(),return: "+v);
        }

        return v;
    }

    public JetRptReportSet getReportSetById(String rptSetId) {
        // Returns null when no engine is registered under rptSetId.
        JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
        if (engine == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "DesignServiceImpl.getReportSet, rptSetId: " +
                            rptSetId + " jrEngine is null.");
            }
            return null;
        }
        return engine.getReportSet();
    }
}
