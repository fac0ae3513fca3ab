package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine , java.lang.Runnable ,  EngineInfo ,tokenChecker {

    /** The StreamEngine object */
    public StreamEngine streamEngine;

    /** The Communicator object of the engine */
    public JCommunicator communicator;


    /** Current record */
    protected JRecord currentRecord;
    /** Current group */
    protected Group currentGroup;
    /** The group engine */
    protected Thread groupEngine;
    /** The group of threads */
    protected ArrayList threadGroup;

    /** The object of ThreadGroup */
    ThreadGroup engineThreadGroup;


    private CPUToken cpuToken;

    protected GTAccessor gtAccessor = null;

    protected CubeCursorAccessor cursorAccessor = null;

    /**
     * Serialises clear() and clearMem(); updateRptTemplateAbso() locks on the engine itself
     * instead.
     */
    protected final Object lock = new Object();
    /**
     * True until the first clearMem() finishes, whether or not its body threw.
     */
    protected boolean canUsed = true;

    private java.util.Hashtable buildReportTree = new java.util.Hashtable();
    /**
     * Guards isStopping; clearStopFlag() changes it under this lock and notifies every waiter.
     */
    protected final Object waitFinishLock = new Object();

    private volatile boolean canBeSharedInTempl = false;

    /** Can cache the parameter value of the report or not. */
    private volatile boolean canCachedParamValue = false;

    Hashtable canGetCubeCursor;

    private boolean checkDataContainer = false;

    private JetRptReport rptReportRun = null;

    /**
     * Releases per-run resources but leaves canUsed alone, so unlike clearMem() the engine stays
     * usable. Shared sub engines are cleared first, then exclusive ones, then accessors, then the
     * group thread.
     */
    public void clear() {
        synchronized (this.lock) {
            // time is only taken when tracing is on; the elapsed-time trace at the end relies on
            // the same check.
            long time = 0L;
            if (JRLog.isTrace(5)) {
                time = System.currentTimeMillis();
                JRLog.trace(
                        5,
                        name()
                                + " Clear In JReportEngine!!! Begin at:"
                                + new Timestamp(time));
            }

            if (this.rptViewCenter != null) {
                JSubRptSetEngine[] shareSubs = this.rptViewCenter
                        .getSharedSubEngines();
                // A null array from the view center is treated as empty.
                int ssl = shareSubs == null ? 0 : shareSubs.length;
                for (int i = 0; i < ssl; i++) {
                    if (shareSubs[i] != null) {
                        shareSubs[i].clear();
                        if (JRLog.isTrace(5))
                            JRLog.trace(
                                    5,
                                    name()
                                            + " Clear share SubRptSetEngines: "
                                            + shareSubs[i]
                                            + ", in JReportEngine!!! Begin at:"
                                            + new Timestamp(System
                                            .currentTimeMillis()));

                    }

                }
                JSubReportEngine[] sSubs = this.rptViewCenter
                        .getExclusiveSubEngines();
                ssl = sSubs == null ? 0 : sSubs.length;
                for (int i = 0; i < ssl; i++) {
                    if (sSubs[i] != null) {
                        sSubs[i].clear();
                    }
                }
            }
            // Accessors are nulled after release, so a repeated clear() or clearMem() skips them.
            if (this.gtAccessor != null) {
                this.gtAccessor.clearMem();
                this.gtAccessor = null;
            }
            if (this.cursorAccessor != null) {
                this.cursorAccessor.closeAllCubeViewCursor();
                this.cursorAccessor = null;
            }

            // stop the thread still running behind
            if (this.groupEngine != null && this.groupEngine.isAlive()) {
                this.groupEngine.stop();
            }
            // reset the isStopping flag
            this.clearStopFlag();

            if (JRLog.isTrace(5))
                JRLog
                        .trace(
                                5,
                                name()
                                        + " Clear In JReportEngine!!! End at:"
                                        + new Timestamp(System
                                        .currentTimeMillis()));

            if (JRLog.isTrace(5)) {
                long endTime = System.currentTimeMillis();
                String engineName = name();
                JRLog.trace(5, 5225009,
                        new Object[] { engineName,
                                new Long(endTime - time).toString() });
            }
        }
    }

    public void clearMem() {
        synchronized (this.lock) {
            if (!this.canUsed) {
                return;
            }
            long time = 0L;
            if (JRLog.isTrace(5)) {
                time = System.currentTimeMillis();
                JRLog.trace(
                        5,
                        name()
                                + " ClearMem In JReportEngine!!! Begin at:"
                                + new Timestamp(System
                                .currentTimeMillis()));
            }
            try {
                if (this.subLink != null) {
                    this.subLink.clear();
                }

                this.currentRecord = null;
                this.currentGroup = null;

                vecSubReports.clear();
                this.javaFormula = null;
                this.rptReport = null;
                this.rptReportRun = null;
                this.universe = null;

                // Only an engine that is not a JSubReportEngine releases its communicator, stream
                // engine and build tree here; a sub-report engine leaves those three untouched.
                if (!(this instanceof JSubReportEngine)) {
                    if (this.communicator != null) {
                        if (JRLog.isTrace(5)) {
                            long startCallTime = System.currentTimeMillis();
                            JRLog
                                    .trace(
                                            5,
                                            name()
                                                    + " call communicator.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                                    + new Timestamp(
                                                    startCallTime)
                                                    + ", communicator is: "
                                                    + this.communicator);
                        }
                        this.communicator.clearMem();
                        this.communicator = null;
                    }
                    if (this.streamEngine != null) {
                        if (JRLog.isTrace(5)) {
                            long startCallTime = System.currentTimeMillis();
                            JRLog
                                    .trace(
                                            5,
                                            name()
                                                    + " call streamEngine.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                                    + new Timestamp(
                                                    startCallTime)
                                                    + ", streamEngine is: "
                                                    + this.streamEngine);
                        }
                        this.streamEngine.clearMem();
                        this.streamEngine = null;
                    }

                    if (this.buildReportTree != null) {
                        this.buildReportTree.clear();
                    }
                }

                if (this.gtAccessor != null) {
                    this.gtAccessor.clearMem();
                    this.gtAccessor = null;
                }
                if (this.cursorAccessor != null) {
                    this.cursorAccessor.closeAllCubeViewCursor();
                    this.cursorAccessor = null;
                }

                // destroy the thread group only when no thread is active in it
                if (this.engineThreadGroup != null) {
                    if (!this.engineThreadGroup.isDestroyed()
                            && this.engineThreadGroup.activeCount() == 0) {
                        this.engineThreadGroup.destroy();
                    }
                    this.engineThreadGroup = null;
                }

                if (this.groupEngine != null && this.groupEngine.isAlive()) {
                    this.groupEngine.stop();
                    this.groupEngine = null;
                }

            } catch (Throwable e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
                // Returning from the catch still runs the finally block, so the CPU token is
                // released and the engine is marked unusable even when a step above threw.
                return;
            } finally {
                // release cpu token
                if (cpuToken != null) {
                    cpuToken.release(this);
                }

                // Set in finally so clearMem() runs at most once: every later call sees canUsed
                // false and returns at the top.
                this.canUsed = false;
                if (JRLog.isTrace(5)) {
                    long endTime = System.currentTimeMillis();
                    String engineName = name();
                    JRLog.trace(5, 5225008,
                            new Object[] { engineName,
                                    new Long(endTime - time).toString() });

                    JRLog
                            .trace(
                                    5,
                                    engineName
                                            + " ClearMem In JReportEngine!!! End at:"
                                            + new Timestamp(endTime));
                }
            }

            return;
        }
    }

    private void clearStopFlag() {
        synchronized (this.waitFinishLock) {
            this.isStopping = false;
            if (JRLog.isTrace(5))
                JRLog.trace(5, name()
                        + " clearStopFlag() In JReportEngine!!!, isStopping is "
                        + this.isStopping);
            this.waitFinishLock.notifyAll();
        }
    }


    /**
     * Collects this engine's threads, the stream engine's threads and those of every sub-report
     * engine. Null entries are skipped, and an empty array is returned rather than null.
     */
    public Thread[] getAllThreads() {
        List list = new ArrayList();
        if (this.threadGroup != null) {
            for (int i = 0; i < this.threadGroup.size(); i++) {
                list.add(this.threadGroup.get(i));
            }
        }
        if (this.streamEngine != null) {
            Thread[] engines = this.streamEngine.getAllThreads();
            int sEngineL = engines == null ? 0 : engines.length;
            for (int i = 0; i < sEngineL; i++) {
                list.add(engines[i]);
            }
        }
        if (this.rptViewCenter != null) {
            JSubReportEngine[] engines = this.rptViewCenter
                    .getAllSubReportEngine();
            int sEngineL = engines == null ? 0 : engines.length;
            for (int i = 0; i < sEngineL; i++) {
                if (engines[i] != null) {
                    Thread[] sso = engines[i].getAllThreads();
                    int ssol = sso == null ? 0 : sso.length;
                    for (int j = 0; j < ssol; j++) {
                        list.add(sso[j]);
                    }
                }

            }
        }
        return (Thread[]) list.toArray(new Thread[0]);
    }

    /**
     * Only the parts still present are filled; stream and export info stay unset once clearMem()
     * has nulled those components.
     */
    public void getReportEngineInfo(ReportEngineInfo reportEngineInfo) {
        if (this.threadGroup != null)
            reportEngineInfo.setAllThreads((Thread[]) this.threadGroup
                    .toArray(new Thread[0]));
        reportEngineInfo.setEngineID(this.id);
        reportEngineInfo.setEngineName(this.getRptViewName());

        if (this.streamEngine != null) {
            StreamEngineInfo streamEngineInfo = new StreamEngineInfo();
            this.streamEngine.getStreamEngineInfo(streamEngineInfo);
            reportEngineInfo.setStreamEngineInfo(streamEngineInfo);
        }
        if (this.communicator != null) {
            ExportEngineInfo exportEngineInfo = new ExportEngineInfo();
            this.communicator.getExportEngineInfo(exportEngineInfo);
            reportEngineInfo.setExportEngineInfo(exportEngineInfo);
        }
    }

    /**
     * get limited print records number
     *
     * @return int limited print records number
     */
    public int getLimitedRecNum() {
        return this.getRptSetEngine().getLimitedRecNum();
    }

    public int getType() {
        return this.getRptSetEngine().getType();
    }

    /**
     * A sub-report engine's set engine is cast to JSubRptSetEngine; any other type throws
     * ClassCastException.
     */
    public JReportEngine getMainReportEngine() {
        JReportEngine mainEngine = null;

        if (this instanceof JSubReportEngine) {
            mainEngine = ((JSubRptSetEngine) this.getRptSetEngine())
                    .getMainViewEngine();

        } else {
            mainEngine = this;
        }

        return mainEngine;
    }

    /**
     * Get param name list
     */
    public String[] getParamNameList(JetRptDataContainer dc) {
        // Stays null, not an empty array, for other container types, when there is no parse engine
        // or no parameters, and after a logged JRScheduleException.
        String[] paramNames = null;

        if (dc instanceof JetRptSectionObject || dc instanceof JetRptNewTable) {
            try {
                dc = checkDataContainer(dc);
                if (dc != null) {
                    ContainerInfo ci = getContainerInfo(dc.getInstName());
                    MappingFldsParseTool mpt = ci.getParseEngine();
                    if (mpt != null) {
                        Set set = mpt.getParamsBuff().keySet();
                        if (set != null && set.size() > 0)
                            paramNames = (String[]) set.toArray(new String[0]);
                    }
                }
            } catch (JRScheduleException ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, ex);
            }
        }

        return paramNames;
    }

    /**
     * Get the sort memory size
     */
    public int getSortMemorySize() {
        return this.getRptSetEngine().getSortMemorySize();
    }

    /**
     * Caching starts from the template cache flag and is turned off only when the data is not
     * inherited, the data set has parameters and the GT accessor rejects this parameter count.
     * gtAccessor is dereferenced only in that case and must be set by then.
     */
    private boolean canCachedParamValue(ContainerInfo ci, int containerParamFldSize) {
        boolean rtn = ci.isCacheTempl();
        if (rtn) {
            boolean isDataInherit = ReportTools.isRealDataInherit(ci.getContainer());
            int dp = 0;
            Vector dataSetP = ci.getDataSetP();
            if (dataSetP != null && dataSetP.size() > 0) {
                // dp works as a 0/1 flag: 1 means the data set declares at least one parameter.
                dp = 1;
            }
            if (!isDataInherit && dp != 0 && this.gtAccessor.isNoCachedByPValue(containerParamFldSize)) {
                rtn = false;
            }
        }
        return rtn;
    }

    public synchronized void updateRptTemplateAbso(JetRptReport _rptRpt) {
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " *** updateRptTemplateAbso in report enigne ( " + _rptRpt + " )");
        if (this.rptReport != _rptRpt) {
            this.rptReport = _rptRpt;
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " *** the current report template in report enigne after updateRptTemplateAbso is:  rptReport = " + this.rptReport + ", rptReport_Run = " + this.rptReportRun);

    }

    /**
     * Each action's containers are appended in input order to a single vector, which is returned
     * as an array.
     */
    public ActionRelationInfo[] doActionInfo(final ActionRelationInfo[] ais)
            throws JRScheduleException, JRStopEngineException {
        Vector vecRtn = new Vector();
        for (int i = 0; i < ais.length; i++) {
            parseContainer(ais[i].getContainer(), ais[i].getDataLevel(), vecRtn);
        }
        return (ActionRelationInfo[]) vecRtn.toArray(new ActionRelationInfo[0]);
    }

    /**
     * Finds the parent of the source container: its own parent container, or the node whose
     * includingDC lists it. The loop stops at the first match. The result holds the source at R1
     * and R2, then each descendant at R1 and R2, then that parent at R1 and R2 if one was found.
     */
    public Vector parseTemplate(JetRptDataContainer srcDC, JetRptDataContainer destDC)
            throws JRScheduleException, JRStopEngineException {
        Vector vRtn = new Vector();
        String srcDCInstName = srcDC.getInstName();
        destDC.getInstName();
        String[] dcs = getAllDataContainerNodes();
        ContainerInfo ci = null;
        String destDCParentName = null;
        for (int i = 0; i < dcs.length; i++) {
            String dc = dcs[i];
            ci = rptViewCenter.getContainerInfo(dc);
            if (ci == null) {
                // Every node visited must have a ContainerInfo; a missing one aborts with error
                // 225005 naming the node.
                throw new JRScheduleException(225005, new String[]{dc}, null);
            }
            if (ci.getContainer().getInstName().equals(srcDCInstName)) {
                if (ci.getParentContainer() != null) {
                    destDCParentName = ci.getParentContainer().getInstName();
                }
                break;
            }

            if (ci.includingDC.contains(srcDCInstName)) {
                destDCParentName = ci.getContainer().getInstName();
                break;
            }
        }
        //Current DataContainer src
        vRtn.addElement(new ActionRelationInfo(srcDC, ActionRelationInfo.DataLevel_R1));
        vRtn.addElement(new ActionRelationInfo(srcDC, ActionRelationInfo.DataLevel_R2));

        String[] ds = rptViewCenter.getDescendant(srcDCInstName);
        String s = null;
        for (int i = 0; i < ds.length; i++) {
            s = ds[i];
            JetRptDataContainer dtc = (JetRptDataContainer) srcDC.nameToObject(s);
            vRtn.addElement(new ActionRelationInfo(dtc, ActionRelationInfo.DataLevel_R1));
            vRtn.addElement(new ActionRelationInfo(dtc, ActionRelationInfo.DataLevel_R2));
        }

        JetRptDataContainer parentContainer = null;
        if (destDCParentName != null) {
            parentContainer = (JetRptDataContainer) rptReport.nameToObject(destDCParentName);
            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R2));
            addContainerTree(rptViewCenter.getContainerInfo(destDCParentName).getParentContainer(), parentContainer, true);
        }
        return vRtn;
    }

    // Adds the action relation infos of the container (and its parent where needed) to vecRtnAis
    public void parseContainer(JetRptDataContainer dc, int dataLevel, Vector vecRtnAis) throws JRScheduleException, JRStopEngineException {
        // Results are appended to the caller's vector, so several calls can build one list.
        final Vector vRtn = vecRtnAis;
        final String dcInstName = dc.getInstName();
        boolean isfind = false;

        ContainerInfo ci = null;
        String destDCParentName = null;
        boolean includingContainer = false;
        String[] dcs = getAllDataContainerNodes();
        boolean isIncludingParent = false;
        boolean isCurrentRpt = false;
        for (int i = 0; i < dcs.length; i++) {
            String dc1 = dcs[i];
            ci = rptViewCenter.getContainerInfo(dc1);
            if (ci == null) {
                throw new JRScheduleException(225005, new String[]{dc1}, null);
            }
            if (ci.getContainer().getInstName().equals(dcInstName)) {
                includingContainer = false;
                if (ci.getParentContainer() != null) {
                    destDCParentName = ci.getParentContainer().getInstName();
                }
                isfind = true;
                break;
            }
            if (ci.includingDC.contains(dcInstName)) {
                includingContainer = true;
                destDCParentName = ci.getContainer().getInstName();
                isfind = true;
                break;
            }
        }
        boolean isMerge = false;
        if (rptReport.nameToObject(dcInstName) != null) {
            isCurrentRpt = true;
        }

        // isMerge holds the inverse of isMergeableIntoParent(dc, true, true), and stays false for
        // a container that is not in the current report.
        if (isCurrentRpt) {
            isMerge = isMergeableIntoParent(dc, true, true);
            isMerge = !isMerge;
        }

        JetRptDataContainer parentContainer = null;
        if (destDCParentName != null) {
            parentContainer = (JetRptDataContainer) rptReport.nameToObject(destDCParentName);
        } else {
            // When no node matched and no parent name was found, the parent is taken from the
            // container logic instead, but only for a container of the current report.
            if (isCurrentRpt && !isfind) {
                parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dc, true);
                parentContainer = checkDataContainer(parentContainer);
            }
        }

        // For a found container outside the current report, dc is added at R2 unless it is
        // included in another container. For the current report, R1 adds dc at R1, or dc at R2
        // plus the parent at R1 when isMerge holds. R2 keeps dc at R2. An included container adds
        // only its parent at R1.
        boolean isAdd = false;
        if (isfind) {
            if (isCurrentRpt) {
                if (dataLevel == ActionRelationInfo.DataLevel_R1) {
                    if (!includingContainer) {
                        if (isMerge) {
                            vRtn.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                            isAdd = true;
                        } else {
                            vRtn.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R1));
                        }
                    } else {
                        if (!isMerge) {
                            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                            isAdd = true;
                        }
                    }
                } else if (dataLevel == ActionRelationInfo.DataLevel_R2) {
                    if (!includingContainer) {
                        if (isMerge) {
                            vRtn.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                            isAdd = true;
                        } else {
                            vRtn.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                        }
                    } else {
                        if (isMerge) {
                            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                            isAdd = true;
                        } else {
                            vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                        }
                    }
                }
            } else {
                if (!includingContainer) {
                    vRtn.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                }
                isAdd = true;
            }
        } else {
            // A container that no node matched contributes only its parent at R1, and only when it
            // is in the current report and isMerge holds.
            if (isCurrentRpt && isMerge) {
                vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                isAdd = true;
            }
        }
    }

    // Returns the CT field formula queue of the given container
    public Hashtable getCtFormulaQueue(JetRptDataContainer dc) {
        // Null when the container has no ContainerInfo or a JRScheduleException was logged.
        Hashtable htlyCubeFormulaQueue = null;

        try {
            dc = this.checkDataContainer(dc);

            ContainerInfo contanerInfo = this.getContainerInfo(dc.getInstName());

            if(contanerInfo != null){
                htlyCubeFormulaQueue = contanerInfo.getCTFldFmlQueue();
            }
        } catch (JRScheduleException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }

        return htlyCubeFormulaQueue;
    }


    /**
     * Starts from the parameters the cube's data set uses. When a query with parameters is given,
     * that list is first cut to the ones the query also uses, and then the query's parameters are
     * appended.
     */
    private Vector canGetCubeCursor(String cubeName, String tName,
                                    String conn) {
        Vector vector = new Vector();

        JRptSetEngine engine = this.getRptSetEngine();

        Vector vParam = null;
        if (cubeName != null) {
            vParam = engine.getReportSetCenter().getDataSetInfo(cubeName)
                    .getUsedParameter();
            if (vParam != null) {
                vector.addAll(vParam);
            }
        }

        if (tName != null && conn != null) {
            vParam = engine.getMainRptSetEngine().getReportSetCenter()
                    .getQueryInfo(tName, conn).getUsedParameter();
            if (vParam != null && !vParam.isEmpty()) {
                vector.retainAll(vParam);
                vector.addAll(vParam);
            }
        }

        return vector;
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
     * callers need no throws clause.
     */
    static Class classForName(String className) {

        try {

            return Class.forName(className);

        }

        catch (ClassNotFoundException ex) {

            throw new NoClassDefFoundError(ex.getMessage());

        }

    }

}
