/*
 * Drives one report view from data to layout. Each start or restart gives the engine a
 * JCommunicator and a new StreamEngine, prepares per-container runtime state (Java formulas, query
 * flags, filters) in prepareRun and prepareQuery, and then runs the group work either inline or on
 * a separate databuffer thread. Grouping goes through a GTAccessor and cube crosstabs through a
 * CubeCursorAccessor; data containers call getGroup or fetch to get the group that matches the
 * current group of the engine holding their parent. Completion is tracked by flags guarded by
 * waitFinishLock, which waitFinished blocks on, and clearMem ends the engine's use for good by
 * clearing canUsed.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;
import timer.Clocker;
import java.util.HashMap;
import java.util.List;
import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ReportTools;
import jet.util.NLSBundleInfo;
import jet.connect.DbBuffer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.Communicator;
import jet.exception.UserException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.util.HashVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.IntVector;
import java.sql.Time;
import java.util.Date;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.RptViewEngineRunInfo;
import java.awt.Dimension;
import java.util.Map;
import jet.connect.DbColDesc;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.exception.FormulaSyntaxErrorException;
import jet.report.JetRptCTCrossTab;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import java.sql.Connection;
import java.sql.SQLException;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.formula.AggDesc;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.engine.UQueryEngine;
import jet.util.EngineExecuter;
import jet.util.JURL;
import toolkit.db.gui.ConnectionsBroker;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.groupengine.LeafGroupList;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import java.util.Set;
import jet.rptservice.util.ActionRelationInfo;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;

/**
 * Runs one report. Each start builds a fresh JCommunicator and StreamEngine and runs the report
 * under lock.
 * <p>
 * Runs one report. It resets the per-run container and data source state, then serves each data
 * container the group that matches its parent's current group.
 * <p>
 * Report engine that supplies group trees, filters, SQL types and buffer statistics for one
 * report. Filters depend on getType(): 1 uses the sublink fields, 2 uses the master/detail fields.
 * <p>
 * Main class for the report runtime engine. It works with the data engine
 * through the group and cube accessors, and it is also runnable.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine,
        Runnable, EngineInfo, tokenChecker {
    /**
     * Bit flags. MAINRPT has LAYOUT's value 0x1 and SUBRPT has GROUP's value 0x10 (16 in decimal),
     * so both names of a pair match the same int; DATAOBJ is 0x100, or 256.
     */
    public final static int LAYOUT = 0x00000001, GROUP = 0x00000010, MAINRPT = 0x00000001, SUBRPT = 0x00000010, // 16
            DATAOBJ = 0x00000100;

    /**
     * StreamEngine that this report is attached to.
     */
    public StreamEngine streamEngine;
    /**
     * Communicator that this report is attached to.
     */
    public JCommunicator communicator;
    /**
     * Engine error listeners.
     * Vector of EngineErrorListener objects.
     */
    protected Vector listeners;
 // EngineErrorListener Vector
    protected Hashtable htLocalRawDataQuerys = new Hashtable();


    /** Current record */
    protected JRecord currentRecord;
    /** Current group */
    protected Group currentGroup;
    int dataSetHds = 0;

    /**
     * Thread invoked to control GroupEngine
     */
    protected Thread groupEngine;
    /** The group of threads */
    protected ArrayList threadGroup;
    /**
     * Set to 100 by run() when a Throwable escapes the run.
     */
    int errorCode;
    // for NLS
    Locale locale;
    /**
     * Written only by its setter; like locale and timeZone, it is not what the matching getter
     * returns.
     */
    String encoding;
    TimeZone timeZone;
    /**
     * Handed to every JURL built by beforeRun and buildCommandURL, and returned by getClientName.
     */
    String clientName;

    /** The object of ThreadGroup */
    ThreadGroup engineThreadGroup;
    PageACL pageACL;


    /**
     * Consulted by preinitEngine, and handed to the stream engine by run(), only while drillFlag
     * is false.
     */
    private CPUToken cpuToken;
    /**
     * True until setToken receives a non-null token. While it is true, preinitEngine skips the CPU
     * token checks and run() passes no token to the stream engine.
     */
    boolean drillFlag = true;
    /**
     * Start time in milliseconds of the token-checked part of preinitEngine; the elapsed interval
     * is reported to the token afterwards.
     */
    long filterCounter = 0L;

    /**
     * Filled by addFinishedListener and addRefreshListener without duplicates, each created lazily
     * with room for three listeners.
     */
    Vector engineFinishedListeners;
    Vector engineRefreshListeners;

     int dhtmlLevel;

    JetRptReportPanel reportPanel;
    /**
     * Sub-report panels keyed by name. The Vector overload of setSubReportPanel keys each panel by
     * its instance name plus ".cls", which is the form getSubReportPanel expects.
     */
    Hashtable subReportPanels;
        private IntKeyHashtable colsInRptTable = new IntKeyHashtable();
        private IntKeyHashtable widthFldInTable = new IntKeyHashtable();
    public Hashtable fldToX;

    /**
     * When true, setCommunicatorInfo also hands the subReports table to the communicator.
     */
    protected boolean reRun = false;
    protected boolean reRunSave = false;
        /**
         * Set by initRun once it has prepared filters and query info, even when that preparation
         * reported an error.
         */
        protected boolean bInitRun = false;
        /**
         * linkInfo and subLinkContainer are used only when getType() is 1. masterDetailInfo and detailContainer are used
         * only when getType() is 2.
         */
        private LinkInfo linkInfo = null;

    // sub-link container of a standard report
    private JSubLinkContainer subLinkContainer = null;
        private MasterDetailInfo masterDetailInfo = null;
    // detail container of a block report
    private JDetailContainer detailContainer = null;
        /**
         * Rebuilt from the parameters on every runReport, after the link values have been copied
         * into them; getRptFilter uses it for type 1.
         */
        protected SubLinkProcessor subLinkProcessor = null;

    // for control the group and records.
    protected GTAccessor gtAccessor = null;

	/**
	 * for CubeCursor
	 */
	protected CubeCursorAccessor cursorAccessor = null;
    /**
     * for field multiple languages supporting
     */
    private JFieldValueNLSManager fieldNLSManager = null;

    /**
     * Serializes start, restart, initRun, preinitEngine, clear and clearMem. getGroup, fetch and
     * getGroupTree synchronize on the engine object instead.
     */
    protected final Object lock = new Object();
    /**
     * Cleared by clearMem. From then on start, restart, initRun and clearMem return at once, and
     * preinitEngine returns false.
     */
    protected boolean canUsed = true;

    protected Clocker t = new Clocker();

    private boolean linkedRptFlag = false;
		
	// runtime data source info, keyed by data source name
	private Hashtable runtimeDataSourceInfo = new Hashtable();

    /**
     * Priority given to the databuffer thread and the stream engine when they are created;
     * setThreadPriority also applies it to ones that are already running.
     */
    volatile int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Monitor for errorFlag, toStreamFlag, isStopping and engineEnd. Every setter of those flags
     * calls notifyAll on it, so waitFinished re-checks its loop condition.
     */
    protected final Object waitFinishLock = new Object();
    /**
     * Set just before the stream engine is started in run(). It tells waitFinished and
     * isEngineFinished that layout output has begun and must be waited for.
     */
    private volatile boolean  toStreamFlag = false;
    /**
     * Set by setErrorFlag on the failure paths of start, restart, runReport and run; only
     * initEngineFlag clears it.
     */
    private volatile boolean  errorFlag    = false;
    /**
     * Guards the creation of a new communicator in start and the setFinish call in waitFinished.
     */
    protected final Object commLock = new Object();
        Hashtable cubeCursors;
        private boolean groupQueryEnabled=false;

    /**
     * Used for differentiating the re-started JReportEngine with
     * other JReportEngine.
     */
    protected boolean bRestart = false;

    /**
     * Filled by processRuntimeBufferInfoForMainEngine and returned by getDataBufferRuntimeInfo; it
     * stays null until then.
     */
    ReportViewRuntimeInfo reportViewInfo = null;
    /**
     * Reset by start for a main engine. submit sets it only when the communicator is absent or
     * reports success.
     */
    boolean runSuccess = false;

	/**
	 * Only setEngFlag writes it, and only to true, from endWork's finally block. The second wait
	 * in waitFinished and the streaming branch of isEngineFinished depend on it.
	 */
	private volatile boolean engineEnd = false;
//表示引擎执行完毕
    private boolean tokenChecked = false;
 

    /**
     * Template last seen by updateRptTemplate; receiving a different template there triggers
     * applyReusedQueries. This is separate from rptReportRun, which runReport() records.
     */
    private JetRptReport runReport = null;

    public JReportEngine() {
    }

    public JReportEngine(String uuFile, String uuPwd)
            throws  ReadFailureException,
            UniverseFileException {
    }

    /**
     * Every engine built this way gets its own thread group; setPriority caps that group's maximum
     * priority.
     */
    public JReportEngine(JetUUniverse u, JetRptReportPanel rp) {
        super(u, (JetRptReport) rp);

        String msg = name();
        if (JRLog.isTrace(5)) {
            JRLog.trace(
                5,
                5225014,
                new Object[] {msg, Boolean.valueOf(singleThread)});
        }

        engineThreadGroup = new ThreadGroup("report thread group");
    }

    /**
     * Chart engines are built without a thread group.
     */
    public JReportEngine(JetUUniverse u, JetRptReportPanel rp, boolean
            isChart) {
        super(u, (JetRptReport) rp, isChart);

        String msg = name();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5225014,
                    new Object[] {msg, Boolean.valueOf(isChart)});
        }

        if (!isChart) {            engineThreadGroup = new ThreadGroup("report thread group");
        }
    }

    /**
     * A non-null token goes through setToken before anything else, which clears drillFlag and
     * registers this engine with the token.
     */
    public JReportEngine(JetUUniverse u, JetRptReportPanel rp, boolean
            isChart, CPUToken cpuToken) {
        super(u, (JetRptReport) rp, isChart);

        if (cpuToken != null) {            this.setToken(cpuToken);
        }

        String msg = name();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5225014,
                    new Object[] {msg, Boolean.valueOf(isChart)});
        }

        if (!isChart) {            engineThreadGroup = new ThreadGroup("report thread group");
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Delegates to the report set engine, so a value passed to setLocale does not show up here.
     * getEncoding and getTimeZone work the same way.
     */
    public Locale getLocale() {        return getRptSetEngine().getLocale();
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {        return getRptSetEngine().getEncoding();
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone() {        return getRptSetEngine().getTimeZone();
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {        return clientName;
    }

    /**
     * Only a multi-threaded engine caps its thread group; a single-threaded engine ignores the
     * call.
     */
    public void setPriority(int priority) {
        if (!singleThread) { engineThreadGroup.setMaxPriority(priority);
        }
    }

    public PageACL getPageACL() {        return pageACL;
    }

    public void setPageACL(PageACL pacl) {
        pageACL = pacl;
    }

    /**
     * Collects every descendant of rptReport that is a JetRptDataContainer and returns true at the
     * first section object or new table flagged as secured. Other container kinds never make the
     * result true.
     */
    public boolean hasSecurity() {
        Vector vec = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().
                getAllPosterityComponentByClass(rptReport,
                jet.report.JetRptDataContainer.class, vec);
        for (int i = 0; i < vec.size(); i++) {
            Object obj = vec.elementAt(i);
            if (obj instanceof JetRptSectionObject) {
                JetRptSectionObject sect = (JetRptSectionObject) obj;
                if (sect.isSecurity()) {                    return true;
                }
            } else if (obj instanceof JetRptNewTable) {
                JetRptNewTable table = (JetRptNewTable) obj;
                if (table.isSecurity()) {                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds an EngineErrorListener.
     */
    public void addListener(EngineErrorListener l) {
        // The vector is created lazily, and a listener already present is not added a second time,
        // so each one is notified once per error.
        if (listeners == null) {            listeners = new Vector(3);
        }
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Remove an EngineErrorListener.
     */
    public void removeListener(EngineErrorListener l) {
        // Removing the last listener sets the vector back to null, the same state as before any
        // addListener.
        if (listeners != null) {
            listeners.removeElement(l);
            if (listeners.size() == 0) {                listeners = null;
            }
        }
        // Every stream engine listener is dropped, not only l. start and restart hand the
        // remaining listeners to the next stream engine through setListeners.
        if (streamEngine != null) {            streamEngine.removeAllListeners();
        }
    }

    public void removeAllListeners() {
        if (listeners != null) {            listeners.removeAllElements();
        }
        listeners = null;

        if (streamEngine != null) {            streamEngine.removeAllListeners();
        }
    }

    public Vector getListeners() {
        return listeners;
    }

    public SubLinkProcessor getSubLinkProcessor() {        return subLinkProcessor;
    }

    public void setFieldNLSManager(
            JFieldValueNLSManager fieldNLSManager) {
        this.fieldNLSManager = fieldNLSManager;
    }

    public RuntimeInfo getRuntimeInfo() {        return rptViewCenter.getRuntimeInfo();
    }

    public void setRuntimeDataSourceInfo(Hashtable info) {        this.runtimeDataSourceInfo = info;
    }

    public Hashtable getRuntimeDataSourceInfo() {        return this.runtimeDataSourceInfo;
    }

    public void setThreadPriority(int priority) {
        threadPriority = priority;

        // Only a running databuffer thread is changed. A failure here, such as a refused priority,
        // is logged and the stream engine is still updated; a later runReport reads threadPriority
        // for its new thread.
        if (groupEngine != null && groupEngine.isAlive()) {
            try {
                groupEngine.setPriority(threadPriority);
            } catch (Throwable t) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, t);
                }
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        name() + "\tJReportEngine set thread priority to self thread: " +
                                threadPriority);
            }
        }

        if (streamEngine != null) {
            streamEngine.setThreadPriority(priority);

            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        name() + "\tJReportEngine set thread priority to streamEngine: " +
                                threadPriority);
            }
        }
    }

    public int getThreadPriority() {        return threadPriority;
    }

    /**
     * Clears errorFlag and toStreamFlag and wakes the waiters so they re-check their conditions.
     * isStopping and engineEnd are left as they are.
     */
    public void initEngineFlag(){
        synchronized (waitFinishLock) {
                 //erroFlag需要置为false。
                this.errorFlag = false;
                this.toStreamFlag = false;                

                if (JRLog.isTrace(5)) {
                    String msg = name();                    JRLog.trace(5, msg +
                            " initEngineFlag() In JReportEngine!!!, errorflag is " + this.errorFlag+ ", tostreamflag is " + this.toStreamFlag);
                }
                waitFinishLock.notifyAll();                
            }        
    }

    /**
     * Wakes waitFinished. An error raised before streaming started ends its wait without touching
     * the stream engine.
     */
    public void setErrorFlag(){
        synchronized (waitFinishLock) {
                this.errorFlag = true;                

                if (JRLog.isTrace(5)) {
                    String msg = name();                    JRLog.trace(5, msg +
                            " setErrorFlag() In JReportEngine!!!, errorflag is " + this.errorFlag);
                }
                waitFinishLock.notifyAll();                
            }        
    }

    /**
     * Private: only run() calls it, just before streamEngine.start(), so that waitFinished knows
     * there is layout output to wait for.
     */
    private void setToStreamFlag(){
         synchronized (waitFinishLock) {            
                this.toStreamFlag = true;

                if (JRLog.isTrace(5)) {
                    String msg = name();
                    JRLog.trace(5, msg +
                        " setToStreamFlag() In JReportEngine!!!, tostreamflag is " + this.toStreamFlag);
                }
                waitFinishLock.notifyAll();                
            }
    }

    /**
     * stop() calls this first, so waitFinished wakes before the stream engine, the sub engines and
     * the threads are stopped.
     */
    private void setStopFlag(){
         synchronized (waitFinishLock) {
        this.isStopping=true;

                if (JRLog.isTrace(5)) {
                    String msg = name();
                    JRLog.trace(5, msg +
                        " setStopFlag() In JReportEngine!!!, isStopping is " + this.isStopping);
                }
                waitFinishLock.notifyAll();                
            }
    }

   //表示引擎执行完毕
   private void setEngFlag(){
        // Releases the second wait of waitFinished.
        synchronized (waitFinishLock) {            
                this.engineEnd = true;

                if (JRLog.isTrace(5)) {
                    String msg = name();
                    JRLog.trace(5, msg +
                        " setEngFlag() In JReportEngine!!!, bEnd is " + this.engineEnd);
                }
                waitFinishLock.notifyAll();                
            }
    }

    /**
     * Blocks in up to three stages. First it waits for a stop, an error or the start of streaming.
     * Then, only if streaming began and a stream engine exists, it waits for that engine and for
     * endWork to set engineEnd. Finally it marks the communicator finished under commLock. An
     * interrupt while waiting is logged and skips the remaining stages, including the finish mark.
     * Example: a run that fails in runReport sets only errorFlag, so the call returns after the
     * first wait.
     */
    public void waitFinished() {
        long beginTime = 0;
        long beginTime1 =0;
        long endTime = 0;
        String msg ="";
        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            msg = name();            JRLog.trace(5, msg +
                    " waitFinished In JReportEngine!!! Begin at:" +
                    new Timestamp(beginTime));
        }
        try {
            if (JRLog.isTrace(5)) {
                beginTime1 = System.currentTimeMillis();
            }
            synchronized (waitFinishLock) {
                // A loop rather than a single wait, so a notifyAll from an unrelated flag change,
                // such as initEngineFlag clearing flags, sends the thread back to sleep.
                while(!(this.isStopping || this.errorFlag || this.toStreamFlag))
                {
                    waitFinishLock.wait();
                }
            }
            if (JRLog.isTrace(5)) {
                endTime = System.currentTimeMillis();                JRLog.trace(5, msg +
                        " waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: " +
                        new Long(endTime - beginTime1).toString() + " ms");
            }

            if (this.toStreamFlag && streamEngine != null) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            msg +
                                " begin to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
                }
                streamEngine.waitFinished();                
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            msg +
                                " end to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
                }
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, msg + " begin to wait " +
                                                "JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!");
                }
                // engineEnd is set in endWork's finally block, so this wait ends even when submit
                // or afterRun fail, provided endWork is called at all.
                synchronized (waitFinishLock) {  	
                    while (!this.engineEnd) {   
                        waitFinishLock.wait();

                    }

                }
                if (JRLog.isTrace(5)) {                    
                    JRLog.trace(5, msg + " end to wait " +
                                                "JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!");
                }
            }

            synchronized (commLock) {
                if (communicator != null) {
                    communicator.setFinish(true);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, msg +
                                " set communicator.finish is true In JReportEngine.waitFinished()!!! communicator is: " +
                                communicator);
                    }
                }
            }

        } catch (InterruptedException e) {            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        if (JRLog.isTrace(5)) {
            endTime = System.currentTimeMillis();            JRLog.trace(5, msg +
                    " waitFinished In JReportEngine!!! Ended.  [ELAPSED]: " +
                    new Long(endTime - beginTime).toString() + " ms");
        }
    }
    
    /**
     * Non-blocking counterpart of waitFinished. It returns true on a stop or an error. While
     * streaming, it returns false until the stream engine is done and engineEnd after that. Before
     * streaming starts it returns false.
     */
    public boolean isEngineFinished(){
        long beginTime = 0;
        long endTime = 0;
        String msg = "";
        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            msg = name();
            JRLog.trace(5, msg +
                        " isEngineFinished In JReportEngine!!! Begin at:" +
                        new Timestamp(beginTime));
        }
        if(this.isStopping || this.errorFlag)
        {
           if(JRLog.isTrace(5)) 
           {
              JRLog.trace(5,
                        msg +
                            " JReportEngine.isEngineFinished() return true! (isStopping || erorflag)");
          }
          return true;
        }
        else if(this.toStreamFlag && streamEngine != null)
        {
           boolean bStreamFinish = streamEngine.isEngineFinished();
           if(bStreamFinish) 
           {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            msg + 
                                " JReportEngine.isEngineFinished() return! (streamEngine.isEngineFinished() is true, then judge by the status for JReportEngine.endWork(), bEnd = "
                                    + this.engineEnd);
                }

                return engineEnd;

            }
            else
            {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            msg + 
                                " JReportEngine.isEngineFinished() return! (call streamEngine.isEngineFinished()), bStreamFinish = "
                                    + bStreamFinish);
                }
                return bStreamFinish;
            }
        }
        else 
        {
            if(JRLog.isTrace(5)) 
            {
                JRLog.trace(5,
                        msg +
                            " JReportEngine.isEngineFinished() return false! (isStopping && !errorflag && tostreamflag) ");
           }
            return false;
        }
    }
    
    public boolean isError()
    {
         return errorFlag;
    }
    
    public JetRptReport getReport() {        return rptReport;
    }

    /**
     * Makes two independent reference comparisons. A template different from rptReport remaps the
     * container infos, and one different from the runReport field rebinds the reused queries.
     * Example: the first call with a new template does both; a second call with the same object
     * does neither.
     */
    public synchronized void updateRptTemplate(JetRptReport newRptTemplate) {
        String jreport_engine_updateRptTemplate = "*** updateRptTemplate in report enigne";
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name() + " " +
                           jreport_engine_updateRptTemplate +
                            " ( " + newRptTemplate + " )");
        }

        boolean shouldupdateContainer = false;
        if (this.rptReport != newRptTemplate) {
            this.rptReport = newRptTemplate;
            shouldupdateContainer = true;
        }
        if (shouldupdateContainer) {
            this.updateContainerInfos();
        }

        boolean shouldUpdateReport_Run = false;
        if (this.runReport != newRptTemplate) {
            this.runReport = newRptTemplate;
            shouldUpdateReport_Run = true;
        }
        if (shouldUpdateReport_Run) {
            this.applyReusedQueries();
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name() +
                       " *** the current report template in report enigne" +
                            " after updateRptTemplate is:  rptReport = " +
                            this.rptReport + ", rptReport_Run = " +
                            this.runReport);
        }
    }

    /**
     * Re-points the objects held by the container infos, the sub reports and
     * the summary tables to the same-named instances of the current report template.
     */
    private void updateContainerInfos() {
        String containerName;
        ContainerInfo contInfo;
        JetRptDataContainer replicateContainer;
        // Without a view center the per-container remapping is skipped, but the sub-report list
        // and summary formats below are still remapped.
        if (rptViewCenter != null) {
            String[] containerNames = rptViewCenter.getAllDataContainerNames();
            Hashtable ins2Replicate = new Hashtable();
            for (int i = 0; i < containerNames.length; i++) {
                // The name cache is cleared for each container because the formula lookups below
                // search under that container's own instance, so a hit cached for one container
                // must not serve another.
                ins2Replicate.clear();
                containerName = containerNames[i];

                contInfo = rptViewCenter.getContainerInfo(containerName);
                if (contInfo != null) {
                    replicateContainer = contInfo.getContainer();
                    // Container and parent are looked up from the whole report, since either can
                    // sit anywhere in the template. A null instance name yields null.
                    Object containerInst = findJetObject(rptReport,
                            replicateContainer ==
                            null ? null : replicateContainer.getInstName(),
                            ins2Replicate);
                    contInfo.setContainer((JetRptDataContainer) containerInst);

                    replicateContainer = contInfo.getParentContainer();
                    containerInst = findJetObject(rptReport,
                            replicateContainer ==
                            null ? null : replicateContainer.getInstName(),
                            ins2Replicate);
                    contInfo.setParentContainer((JetRptDataContainer)
                            containerInst);
                    // Formula objects are searched under the container instance just set;
                    // findJetObject falls back to the whole report.
                    containerInst = contInfo.getContainer();

                    Hashtable fieldInfo = contInfo.getFormulaToSection();
                    Enumeration fieldNames = fieldInfo.keys();
                    Object fieldName;
                    Object fieldFormulas;
                    Object newFieldFormulas = null;
                    Object oneFormulas; // JetObject
                    Hashtable formulaToSection = new Hashtable();
                    Vector formulaVec;
                    while (fieldNames.hasMoreElements()) {
                        fieldName = fieldNames.nextElement();
                        fieldFormulas = fieldInfo.get(fieldName);
                        // A Vector of formulas is updated element by element in place and stored
                        // as it is; a single JetObject is replaced by the result of findJetObject.
                        if (fieldFormulas instanceof Vector) { // re-calc. the fields' formulas in the related containers.
                            formulaVec = (Vector) fieldFormulas;
                            for (int j = 0; j < formulaVec.size(); j++) {
                                oneFormulas = formulaVec.elementAt(j);
                                if (oneFormulas != null) {
                                    formulaVec.setElementAt(findJetObject(
                                            (JetRptDataContainer)
                                            containerInst,
                                            ( (JetObject) oneFormulas).
                                            getInstName(), ins2Replicate), j);
                                }
                            }
                            newFieldFormulas = fieldFormulas;
                        } else if (fieldFormulas instanceof JetObject) {
                            newFieldFormulas = findJetObject(
                                    (JetRptDataContainer) containerInst,
                                    ( (JetObject) fieldFormulas).getInstName(),
                                    ins2Replicate);
                        }
                        if (newFieldFormulas != null) {
                            formulaToSection.put(fieldName, newFieldFormulas);
                        }
                        // The rebuilt table replaces formulaToSection on each pass, so after the
                        // loop it holds every field that resolved. When the original table is
                        // empty, the old one is kept.
                        contInfo.formulaToSection = formulaToSection;
                    }

                    //sectionQueue
                    FormulaQueue oneQueue = rptViewCenter.getFormulaQueue(containerName);
                    if (oneQueue != null) {                        remapContainerKeys(
                                (JetRptDataContainer) containerInst, oneQueue.getSectionQueue(), ins2Replicate);
                    }

                    //ctFldFmlQueue, ctFldToFml
                    Hashtable crossTableFldToFml = contInfo.getCTFldFmlQueue();
                    if (crossTableFldToFml != null) {                        remapContainerKeys(
                                (JetRptDataContainer) containerInst, crossTableFldToFml, ins2Replicate);
                    }

                    crossTableFldToFml = contInfo.ctFldToFml;
                    if (crossTableFldToFml != null) {                        remapContainerKeys(
                                (JetRptDataContainer) containerInst, crossTableFldToFml, ins2Replicate);
                    }
                }
            }
        }
        Object containerInst;
        // Sub reports are looked up from the whole report with no cache. The list entry is
        // replaced even when the lookup returns null.
        for (int i = 0; i < vecSubReports.size(); i++) {
            containerInst = vecSubReports.elementAt(i);
            if (containerInst != null) {
                String containerInstName = ((JetObject)
                        containerInst).getInstName();
                containerInst = findJetObject(
                        rptReport,
                        containerInstName, null);
                vecSubReports.set(i, (JetRptDataContainer) containerInst);
            }
        }

        // Summary format tables are keyed by report objects, so they are remapped against the new
        // template too, without a cache.
        remapContainerKeys(rptReport, fieldSummaryFormats, null);
        remapContainerKeys(rptReport, chartSummaryFormats, null);
    }

    /**
     * Listener vectors handed to the communicator by setCommunicatorInfo.
     */
    Vector finished;
    Vector refresh;
    /**
     * Passed to the communicator only when reRun is set.
     */
    Hashtable subReports;
    /**
     * Set if this report is linked to some other report
     */
    private boolean linked = false;
    /**
     * Snapshot of the parameters made by copyParamsForSubLinks. Once it is set, getParameters
     * returns it instead of the report set engine's buffer.
     */
    Hashtable paramsCopy;
    private boolean paramsForLinkRptView = false;

        private boolean containerChecked = false;

    /**
     * Rebinds the group models and section queues of reused queries to this report's objects.
     */
    private void applyReusedQueries() {
        // gtAccessor maps container instance names to lists of Integer query ids. For each id, the
        // group model chain and the section queue of its formula queue are pointed at the objects
        // of the current template.
        if (gtAccessor != null) {
            HashMap map = gtAccessor.getreUsedQueryIds();
            if (map != null) {
                String[] containerNames = (String[]) map.keySet().toArray(new String[0]);
                JetObject container;
                JQuery query;
                ArrayList queryIds;
                int intId;
                FormulaQueue fq = null;
                Hashtable sectionQueue;
                Hashtable objectsByName = new Hashtable();
                for (int i = 0; i < containerNames.length; i++) {
                    // The lookup cache is per container, as in updateContainerInfos.
                    objectsByName.clear();
                    container = findJetObject(rptReport, containerNames[i], objectsByName);
                    if (container != null) {
                        queryIds = (ArrayList) map.get(containerNames[i]);
                        if (queryIds != null) {
                            for (int j = 0; j < queryIds.size(); j++) {
                                intId = ((Integer) queryIds.get(j)).intValue();
                                try {
                                    // Any failure here is logged, and the remaining ids are still
                                    // processed.
                                    resolveModelCreaters(container, dataEngine.getResult(intId).getGroupModel(), objectsByName);
                                    query = dataEngine.getQuery(intId);
                                    if (query instanceof JGroupQuery) {
                                        fq = ((JGroupQuery) query).getFormulaQueue();
                                    } else if (query instanceof JHDSQuery) {
                                        fq = ((JHDSQuery) query).getFormulaQueue();
                                    }
                                } catch (Exception e) {
                                    if (JRLog.isError(2)) {
                                        String sb = "Get DSException for dataContainer [" +
                                                containerNames[i] + "], queryId = " + intId;
                                        JRLog.error(2, sb, e);
                                    }
                                }
                                if (fq != null) {
                                    sectionQueue = fq.getSectionQueue();
                                    this.remapContainerKeys(container, sectionQueue, objectsByName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the chain of group models through nextToMe. Only creators that are JetObjects are
     * replaced, each with the object of the same name under root; a name that cannot be found sets
     * the creator to null.
     */
    private void resolveModelCreaters(JetObject root, GroupModel gm, Hashtable objectsByName) {
        GroupModel next = gm;
        Object creater;
        JetObject tmpObj = null;
        while (next != null) {
            creater = next.getModelCreater();
            if (creater instanceof JetObject) {
                tmpObj = (JetObject) creater;
                creater = findJetObject(root, tmpObj == null ? null : tmpObj.getInstName(), objectsByName);
                next.setModelCreater(creater);
            }
            next = next.nextToMe();
        }
    }

    /**
     * Keys are matched by instance name; keys with no counterpart are dropped and values carry
     * over unchanged. The new pairs are collected first and then written back into the same
     * Hashtable, so every holder of that table sees the change and the table is not modified while
     * its keys are being enumerated. If two old keys resolve to the same new object, only one
     * value survives.
     */
    private void remapContainerKeys(JetObject root, Hashtable sectionQueue, Hashtable objectsByName) {
        if (sectionQueue != null) {
            Hashtable newSectionQueue = new Hashtable();
            JetObject jObj;
            Object value;
            Object key;
            Enumeration e = sectionQueue.keys();

            while (e.hasMoreElements()) {
                key = e.nextElement();
                value = sectionQueue.get(key);
                jObj = (JetObject) key;
                jObj = findJetObject(root, jObj.getInstName(), objectsByName);
                if (jObj != null) {
                    newSectionQueue.put(jObj, value);
                }
            }
            sectionQueue.clear();
            Enumeration e1 = newSectionQueue.keys();
            while (e1.hasMoreElements()) {
                key = e1.nextElement();
                sectionQueue.put(key, newSectionQueue.get(key));
            }
        }
    }

    /**
     * Search order is the cache, then root, then the whole report. A miss is logged at error level
     * and returns null. A hit is cached only when a cache was passed in and the object did not
     * come from it. Example: with an empty cache, looking up "Table1" under a container that lacks
     * it finds it in rptReport and stores it, so the next lookup of "Table1" is a cache hit.
     */
    private JetObject findJetObject(JetObject root, String name, Hashtable objectsByName) {
        JetObject obj = null;
        if (name != null) {
            if (objectsByName != null) {
                obj = (JetObject) objectsByName.get(name);
            }
            if (obj == null) {
                if (root != null) {
                    obj = root.nameToObject(name);
                }
                if (obj == null) {
                    obj = rptReport.nameToObject(name);
                }
                if (obj == null) {
                    if (JRLog.isError(3)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(name);
                        sb.append("Can not find object {");
                        sb.append(name);
                        sb.append("} in the JetObject {");
                        sb.append(root);
                        sb.append("}.");
                        JRLog.error(3, sb.toString());
                    }
                } else if (objectsByName != null) {
                    objectsByName.put(name, obj);
                }
            }
        }
        return obj;
    }

    /**
     * Returns the report set engine's parameter buffer until afterInitParameter has run a command
     * and made paramsCopy; after that it returns this engine's own copy.
     */
    public Hashtable getParameters() {
        if (this.paramsCopy == null) {
            return this.getRptSetEngine().getParamsBuffer();
        } else {
            return this.paramsCopy;
        }
    }

    /**
     * The table object is reused rather than replaced, so callers already holding it see the new
     * contents.
     */
    private void copyParamsForSubLinks() {
        if (paramsCopy == null) {
            paramsCopy = new Hashtable();
        } else {
            paramsCopy.clear();
        }
        Hashtable params = this.getRptSetEngine().getParamsBuffer();
        Enumeration keys = params.keys();
        ParamDesc obj;
        ParamDesc desc;
        DbValue val;
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            obj = (ParamDesc) params.get(key);
            // Each descriptor is cloned and given a clone of its value, cast to fArray for
            // multi-valued parameters and to DbValue otherwise. A null value leaves the clone as
            // it came out of clone().
            desc = (ParamDesc) obj.clone();
            try {
                val = obj.getValue();
                if (val != null) {
                    if (obj.isMultipleValue()) {
                        desc.setValue((fArray) val.clone(), this.getLocale());
                    } else {
                        desc.setValue((DbValue) val.clone(), this.getLocale());
                    }
                }
            } catch (InvalidParameterException ipe) {
                // An invalid value is logged and the descriptor is stored anyway, so every key of
                // the buffer appears in the copy.
                if (JRLog.isError(3)) {
                    JRLog.error(3, ipe);
                }
            }
            paramsCopy.put(key, desc);
        }
    }

    /**
     * Returns the raw data query shared for the data set of the given container.
     */
    public JRawDataQuery getShareRawDataQuery(JetRptDataContainer container) {
        // The raw data id is looked up by data set name, scoped to the sub report for a sub-report
        // engine and to null for a main engine. Returns null when the container has no data set.
        JRawDataQuery query = null;
        DataSet set = ReportTools.getDataSet(container);
        if (set != null) {
            String name = set.getName();
            ReportSetCenter rsCenter = this.getReportSetCenter();
            JetRptSubReport subReport = null;
            if (this instanceof JSubReportEngine) {
                subReport = ((JSubReportEngine) this).getRptSubReport();
            }
            query = rsCenter.getRawDataQuery(rsCenter.getRawDataId(name, subReport), subReport);
        }
        return query;
    }

    /**
     * False when checkDataContainer fails or gives null, or when the container has no
     * ContainerInfo. Scheduling errors are logged, not thrown.
     */
    public boolean canGetGroupQuery(JetRptDataContainer dataContainer) {
        boolean canGet = false;
        try {
            dataContainer = checkDataContainer(dataContainer);
            if (dataContainer != null) {
                ContainerInfo cInfo = getContainerInfo(dataContainer.getInstName());
                if (cInfo != null) {
                    canGet = cInfo.canGetQuery();
                }
            }
        } catch(JRScheduleException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return canGet;
    }

    public boolean hasParamsForLinkRptView() {
        return paramsForLinkRptView;
    }

    public void setParamsForLinkRptView(boolean paramsForLinkRptView) {
        this.paramsForLinkRptView = paramsForLinkRptView;
    }

    public void setLinkInfo(LinkInfo info) {
        this.linkInfo = info;
    }

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    /**
     * Gives the sublink container the data set of the first listed data container that has a
     * ContainerInfo; later names are not consulted. Passing null only clears the field.
     */
    public void setLinkContainer(JSubLinkContainer container) {
        this.subLinkContainer = container;
        if (this.subLinkContainer != null) {
            List list = this.subLinkContainer.getDataContainerNames();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ContainerInfo cinfo = getContainerInfo((String) list.get(i));
                    if (cinfo != null) {
                        DataSet dataset = ReportTools.getDataSet(cinfo.container);
                        this.subLinkContainer.setDataSet(dataset);
                        break;
                    }
                }
            }
        }
    }

    public void setDetailInfo(MasterDetailInfo info) {
        this.masterDetailInfo = info;
    }

    public MasterDetailInfo getDetailInfo() {
        return this.masterDetailInfo;
    }

    /**
     * setDetailInfo must be called first, because without masterDetailInfo the data set is never
     * assigned. As in setLinkContainer, only the first target with a ContainerInfo is used.
     */
    public void setDetailContainer(JDetailContainer container) {
        this.detailContainer = container;
        if (this.detailContainer != null && this.masterDetailInfo != null) {
            Vector v = this.masterDetailInfo.getTargetCompName();
            if (v != null) {
                for (int i = 0; i < v.size(); i++) {
                    ContainerInfo cinfo = getContainerInfo((String) v.get(i));
                    if (cinfo != null) {
                        DataSet dataset = ReportTools.getDataSet(cinfo.container);
                        this.detailContainer.setDataSet(dataset);
                        break;
                    }
                }
            }
        }
    }

    public JDataEngine getDataEngine() {
        return dataEngine;
    }

    public void setDataEngine(JDataEngine de) {
        this.dataEngine = de;
    }

    /**
     * Prefers the queue on the container's own ContainerInfo when that container may build a group
     * query, and otherwise falls back to the view center's queue for the same name. A scheduling
     * error is logged and gives null.
     */
    public FormulaQueue getFormulaQueue(JetRptDataContainer dataContainer) {
        FormulaQueue fq = null;
        try {
            dataContainer = checkDataContainer(dataContainer);
            ContainerInfo cInfo = getContainerInfo(dataContainer.getInstName());
            if (cInfo != null) {
                if (canGetGroupQuery(dataContainer)) {
                    fq = cInfo.getFormulaQueue();
                }
            }
            if (fq == null && rptViewCenter != null) {
                fq = rptViewCenter.getFormulaQueue(dataContainer.getInstName());
            }
        } catch(JRScheduleException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return fq;
    }

    public void setReRun(boolean flag) {
        this.reRun = flag;
    }

    public boolean isReRun() { return reRun; }

    public void setReRunSave(boolean flag) { this.reRunSave = flag; }

    public boolean isReRunSave() { return reRunSave; }

    public int getFromEncoding() {
        JRptSetEngine rptSetEngine = this.getRptSetEngine();
        return rptSetEngine.getConvertFromEncoding();
    }

    public int getToEncoding() {
        JRptSetEngine rptSetEngine = this.getRptSetEngine();
        return rptSetEngine.getConvertToEncoding();
    }

    /**
     * Copies this engine's settings into its JCommunicator.
     *
     * @param vAllocatedComms the communicators already allocated, may be null.
     */
    private void setCommunicatorInfo(Vector vAllocatedComms) {
        // linkedCommunicators may be null. start passes the previous communicator's list only for
        // type 1 outside DHTML, and restart only for type 2.
        communicator.linkedCommunicators = vAllocatedComms;
        communicator.communicatorId = id;
        communicator.startTime = estart;

        // Locale, encoding and time zone come from the getters, which read the report set engine.
        Locale locale = this.getLocale();
        communicator.locale = locale;

        String encoding = this.getEncoding();
        communicator.encoding = encoding;

        TimeZone timezone = this.getTimeZone();
        communicator.timeZone = timezone;

        communicator.addReportEngine(this);
        communicator.finishedListeners = finished;
        communicator.refreshListeners = refresh;

        // Pipe mode turns on dirty tracking in the communicator.
        boolean isPipe = this.isPipe();
        communicator.dirtyTracking = isPipe;

        int fromEncoding = this.getFromEncoding();
        int toEncoding = this.getToEncoding();

        communicator.setFromEncoding(fromEncoding);
        communicator.setToEncoding(toEncoding);
        if (linked) {
            communicator.setLinkComm();
        }
        boolean isFFP = this.isFFP();
        communicator.setFastPass(isFFP);
        boolean isPreDefinedCol = rptReport.columned.get();
        communicator.setPreDefinedCol(isPreDefinedCol);
        communicator.setFieldNLSManager(fieldNLSManager);
        JRptSetEngine rptSetEngine = this.getRptSetEngine();
        NLSBundleInfo nlsBundle = rptSetEngine.getNLSBundleInfo();
        communicator.setNlsBundle(nlsBundle);

        // The subReports table is handed over only on a rerun.
        if (this.isReRun()) {
            communicator.setSubReports(subReports);
        }
        RuntimeInfo info = getRuntimeInfo();
        communicator.setRuntimeInfo(info);
        boolean bCacheZip = rptSetEngine.isCacheZip();
        communicator.setCacheZip(bCacheZip);
        if (JRLog.isTrace(5)) {
            String message = this.name() + "\t" + "JReportEngine set info into Communicator...";
            JRLog.trace(5, message);
            JRLog.indent("PrintSetInforIntoCommunicator");
            JRLog.trace(5, "\t\treportEngine = " + this);
            JRLog.trace(5, "\t\tcommunicator = " + this.communicator);
            JRLog.trace(5, "\t\tid = " + this.id);
            JRLog.trace(5, "\t\tvAllocatedComms = " + vAllocatedComms);
            JRLog.trace(5, "\t\tlocale = " + locale);
            JRLog.trace(5, "\t\tencoding = " + encoding);
            JRLog.trace(5, "\t\ttimezone = " + timezone);
            JRLog.trace(5, "\t\tfinished = " + finished);
            JRLog.trace(5, "\t\trefresh = " + refresh);
            JRLog.trace(5, "\t\tisPipe = " + isPipe);
            JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);
            JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);
            JRLog.trace(5, "\t\tisLinked = " + linked);
            JRLog.trace(5, "\t\tisFFP = " + isFFP);
            JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);
            JRLog.trace(5, "\t\tfieldNLSManager = " + fieldNLSManager);
            JRLog.trace(5, "\t\tNlsBundle = " + nlsBundle);
            JRLog.trace(5, "\t\tisHighPrecision = " + getRuntimeInfo().isHighPrecision());
            JRLog.trace(5, "\t\tbCachezip = " + bCacheZip);
            JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }

    /**
     * Starts the report.
     */
    public void start() {
        // Everything runs under lock, so start, restart and clearMem never overlap. Any Throwable
        // sets errorFlag and is reported to the listeners instead of being thrown to the caller.
        try {
            synchronized (lock) {
                if (JRLog.isTrace(4)) {
                    long startTime = System.currentTimeMillis();
                    String message = this.name() + " start In JReportEngine!!!";
                    message += " Begin at:" + new Timestamp(startTime);
                    JRLog.trace(4, message);
                }

                // Reset the check flags.
                if (!(this instanceof JSubReportEngine)) {
                    // Only a main engine resets these; sub-report engines keep their values across
                    // starts.
                    runSuccess = false;
                    containerChecked = false;
                }

                // After clearMem the engine is unusable, and start returns silently without
                // setting any flag.
                if (!canUsed) {
                    return;
                }
                // A stop requested before start is logged, and start returns without touching the
                // communicator or the stream engine.
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }


                if (!(this instanceof JSubReportEngine)) {
                    bRestart = false;
                }

                if (JRLog.isTrace(4)) {
                    startRun = System.currentTimeMillis();
                }

                Vector vAllocatedComms = null;
                // For a type 1 report outside DHTML, the old communicator's linked list is carried
                // over and the old communicator is dropped without clearMem, because the block
                // below then sees null.
                if (!isDHTML() && communicator != null && getType() == 1) {
                    vAllocatedComms = communicator.linkedCommunicators;
                    communicator = null;
                }

                // A main engine frees its previous communicator before replacing it; a sub-report
                // engine's communicator is simply replaced below.
                if (communicator != null && !(this instanceof JSubReportEngine)) {
                    if (JRLog.isTrace(5)) {
                        long startTime = System.currentTimeMillis();
                        String message = this.name() + " call communicator.clearMem()!!!";
                        message += " Begin at:" + new Timestamp(startTime);
                        message += ", communicator is: " + communicator;
                        JRLog.trace(5, message);
                    }

                    communicator.clearMem();//free last communicator memory.
                    communicator = null;
                }
                // The stop check is repeated under commLock, so a stop that arrived in the
                // meantime leaves a main engine's communicator null instead of creating a new one.
                synchronized (commLock) {
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }
                    communicator = new JCommunicator();
                    if (JRLog.isTrace(5)) {
                        long startTime = System.currentTimeMillis();
                        String message = this.name() + " new communicator()!!!";
                        message += " at:" + new Timestamp(startTime);
                        message += ", communicator is: " + communicator;
                        JRLog.trace(5, message);
                    }
                } //release commLock

                // Settings are copied into the fresh communicator before the stream engine is
                // created around it.
                setCommunicatorInfo(vAllocatedComms);

                // As with the communicator, only a main engine clears its previous stream engine;
                // a sub-report engine's stream engine is replaced without clearMem.
                if (streamEngine != null && !(this instanceof JSubReportEngine)) {
                    if (JRLog.isTrace(5)) {
                        long startTime = System.currentTimeMillis();
                        String message = this.name() + " call streamEngine.clearMem()!!!";
                        message += " Begin at:" + new Timestamp(startTime);
                        message += ", streamEngine is: " + streamEngine;
                        JRLog.trace(5, message);
                    }

                    streamEngine.clearMem(); //free last engine memory.
                    streamEngine = null;
                }
                // Each start gets a fresh listener and stream engine, which receives the engine's
                // priority and error listeners before runReport.
                JReportEngineListener listener = new JReportEngineListener(this);
                streamEngine = new StreamEngine(this.communicator, this, listener);
                if (JRLog.isTrace(5)) {
                    long startTime = System.currentTimeMillis();
                    String message = this.name() + " new streamEngine()!!!";
                    message += " at:" + new Timestamp(startTime);
                    message += ", streamEngine is: " + streamEngine;
                    JRLog.trace(5, message);
                }
                streamEngine.setThreadPriority(threadPriority);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            this.name() + "\t" + "JReportEngine set thread priority to streamEngine: " + threadPriority);
                }
                streamEngine.setListeners(listeners);
                // In multi-threaded mode runReport returns after starting the databuffer thread,
                // so the time logged below covers preparation and not the grouping or layout.
                runReport(true);
                if (JRLog.isTrace(4)) {
                    long finishTime = System.currentTimeMillis();
                    long runTime = finishTime - startRun;
                    String name = this.name();

                    Object[] arr = new Object[2];
                    arr[0] = name;
                    arr[1] = new Long(runTime).toString();
                    JRLog.trace(4, 5225006, arr);
                }
            }
        } catch (Throwable e) {

            // Report run-time error.
            setErrorFlag();

            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }

            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    EngineErrorListener listenerError = (EngineErrorListener) listeners.elementAt(i);
                    listenerError.noteError(Thread.currentThread(), e,
                            1, "Failed to run report!");
                }
            }
        }
    }

    /**
     * b=true used for differentiating the re-started JReportEngine with other JReportEngine.
     *
     * @param b true for a re-started engine
     */
    public void setRestart(boolean b) {
        // restart() also sets this, and runReport copies it to the sub-report engines.
        bRestart = b;
    }

    public boolean isRestart() {
        return bRestart;
    }

    /**
     * Template recorded by runReport at the start of each run and shown in trace output.
     */
    private JetRptReport rptReportRun = null;

	public void restart() {
		// Reuses the existing communicator through clearForReusing and prepareForReusing instead
		// of building a new one, so it expects an earlier start. With communicator null, the call
		// below throws and the catch turns that into errorFlag.
		try {
			synchronized (lock) {
				long start = 0;
				if (JRLog.isTrace(4)) {
					start = System.currentTimeMillis();
					JRLog.trace(4, name() + " restart In JReportEngine!!!"
							+ " Begin at:" + new Timestamp(start));
				}

				if (!canUsed)
					return;

				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				// Set before preparation so that runReport passes the restart flag on to the
				// sub-report engines.
				bRestart = true;

				Vector linkedCommunicators = null;
				// start keeps the linked communicators for type 1, while restart keeps them only
				// for type 2.
				if (communicator != null && getType() == 2)
					linkedCommunicators = communicator.linkedCommunicators;

				if (JRLog.isTrace(5)) {
					long current = System.currentTimeMillis();
					JRLog.trace(5, name()
							+ " call communicator.clearForReusing()!!!"
							+ " Begin at:" + new Timestamp(current)
							+ ", communicator is: " + communicator);
				}
				communicator.clearForReusing();

				setCommunicatorInfo(linkedCommunicators);

				communicator.prepareForReusing();

				final JReportEngineListener listener = new JReportEngineListener(
						this);

				// The previous stream engine is replaced here without clearMem, unlike in start.
				streamEngine = new StreamEngine(communicator, this, listener);
				if (JRLog.isTrace(5)) {
					long current = System.currentTimeMillis();
					JRLog.trace(5, name() + " new streamEngine()!!!"
							+ " at:" + new Timestamp(current)
							+ ", streamEngine is: " + streamEngine);
				}
				
				streamEngine.setThreadPriority(threadPriority);
				if (JRLog.isTrace(5)) {
					JRLog
							.trace(5, name()
									+ "\tJReportEngine set thread priority to streamEngine: "
									+ threadPriority);
				}

				streamEngine.setListeners(listeners);

				runReport(true);

				if (JRLog.isTrace(4)) {
					long end = System.currentTimeMillis();
					String engineName = name();
					JRLog.trace(4, engineName + ", restart [ELAPSED]: "
							+ new Long(end - start).toString() + " ms");
				}
			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), e, 1,
							"Failed to run report!");
				}
			}
		}
	}

	/**
	 * Replaces the template with the given panel, then calls restart(DbBuffer, int) with the
	 * buffer and 16, the value of GROUP and SUBRPT.
	 */
	public void restart(DbBuffer dbBuffer, JetRptReportPanel reportPanel) {
		rptReport = (JetRptReport) reportPanel;
		restart(dbBuffer, 16);
	}

	public void restart(DbBuffer dbBuffer, Group group,
			JetRptReportPanel reportPanel) {
	}

	public void restart(DbBuffer dbBuffer, int type) {
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	/**
	 * Called by start and restart while they hold lock. It prepares runtime state, then either
	 * runs the group work inline or hands it to a new databuffer thread.
	 */
	protected void runReport(boolean fromRestart) {
		try {

			if (JRLog.isTrace(4)) {
				long start = System.currentTimeMillis();
				JRLog.trace(4, name() + " runReport In JReportEngine!!!"
						+ " Begin at:" + new Timestamp(start));
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Records which template this run uses; updateRptTemplate may swap rptReport later
			// without changing this field.
			this.rptReportRun = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when runReport is: "
						+ " rptReport = " + rptReport
						+ ", rptReport_Run = " + rptReportRun);
			}
			// Per-run state from the previous run is dropped before preparation.
			currentRecord = null;
			groupEngine = null;

			// Refreshes the user name and modified date in the system variables for this run.
			JetRptSystemVariable systemVariables = getSystemVariable();
			systemVariables.setUserName(getUserName());
			systemVariables.setModifiedDate(getModifiedDate());
			// Only a main engine does this preparation. It clears runtimeDataSourceInfo, so
			// prepareRun reloads each data source's Java formula class on every main run, and then
			// hands the same table to each sub-report engine, which reuses the classes already
			// loaded.
			if (!(this instanceof JSubReportEngine)) {
				runtimeDataSourceInfo.clear();
				prepareRun();
				//Start prepare runtime info for Subreports and subviews.
				JSubReportEngine[] allSubReportEngine = rptViewCenter
						.getAllSubReportEngine();
				int count = allSubReportEngine == null ? 0
						: allSubReportEngine.length;

				for (int i = 0; i < count; i++) {
					if (allSubReportEngine[i] != null) {
						allSubReportEngine[i]
								.setRuntimeDataSourceInfo(runtimeDataSourceInfo);
						allSubReportEngine[i].prepareRun();
						allSubReportEngine[i].setRestart(bRestart);
					}
				}
			}

			//refresh parameter values using the report filter
			refreshParamValuesUsingRptFilter();

			// The processor is built after the link or detail values were pushed into the
			// parameters, so it sees this run's values.
			subLinkProcessor = new SubLinkProcessor(getParameters());

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			// Every data container of the view is prepared, each without recursion, since the name
			// list already covers them.
			String[] all = rptViewCenter.getAllDataContainerNames();
			for (int i = 0; i < all.length; i++) {
				prepareQuery(all[i], false);
			}
			// A cursor accessor exists only if prepareQuery found a cube-able container; a
			// sub-report engine submits it before init.
			if (cursorAccessor != null) {
				if (this instanceof JSubReportEngine)
					cursorAccessor.submit();
				cursorAccessor.init();
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			// A single-threaded engine runs on the caller's thread. Otherwise a new thread, named
			// after the current one plus " databuffer", runs run(); a priority the platform
			// refuses is logged and the thread still starts.
			if (singleThread) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName()
						+ " " + "databuffer");
				
				try {
					groupEngine.setPriority(threadPriority);
				} catch (Throwable e) {
					if (JRLog.isError(3)) {
						JRLog.error(3, e);
					}
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: "
							+ threadPriority);
				}

				groupEngine.start();

				if (threadGroup == null) {
					threadGroup = new ArrayList();
				}
				// threadGroup collects each databuffer thread started, for getAllThreads and
				// getReportEngineInfo.
				threadGroup.add(groupEngine);
			}

		} catch (Throwable e) {

			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// On failure the template is set to level 4, as in run(); a main engine also faults
			// its communicator with the error.
			try {
				rptReport.setLevel(4);
			} catch (UserException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
			if (!(this instanceof JSubReportEngine))
				((JCommunicator) getCommunicator()).fault(e);
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), e, 1,
							"Failed to run report!");
				}
			}
		}
	}

	public void stopGroupQueryByRawDataQueryID(int id) {
	}

	public void prepareGroupQuery(JetRptDataContainer dataContainer)
			throws JRScheduleException {
	}

	/**
	 * Prepares the runtime query and filter info of a data container, and of
	 * its descendants when includeSubContainers is set.
	 */
	protected void prepareQuery(String containerInstName,
			boolean includeSubContainers) throws JRScheduleException {
		// A null name prepares nothing. A name the view center doesn't know skips its own
		// preparation, but its descendants are still prepared when includeSubContainers is set.
		if (containerInstName == null) {
			return;
		}
		if (rptViewCenter.containDataContainer(containerInstName)) {
			ContainerInfo ci = rptViewCenter
					.getContainerInfo(containerInstName);
			if (ci != null) {
				JetRptDataContainer jrdc = ci.getContainer();
				JavaFormulaContainer javaFormulaContainer = null;
				
				// A sub-report engine reuses the cached Java formula container only if it was
				// built for this same sub report, which the sublink key records. Example: info
				// last prepared for sub report A holds key "A"; when B prepares it, the key
				// becomes "B" and the container is rebuilt below.
				if (this instanceof JSubReportEngine) {
					String strSubLinkKey = ci.getStrSubLinkKey();
					JSubReportEngine subReportEngine = (JSubReportEngine) this;
					JetRptSubReport rptSubReport = subReportEngine
							.getRptSubReport();

					// A sub-report engine without a sub report compares against the empty string.
					String instName = "";
					if (rptSubReport != null) {
						instName = rptSubReport.getInstName();
					}

					if (instName.equals(strSubLinkKey)) {
						javaFormulaContainer = ci.getJavaFormula();
					} else {
						ci.setStrSubLinkKey(instName);
					}
				} else {
					javaFormulaContainer = ci.getJavaFormula();
				}
				
				String dataSourceName = ci.getDataSourceName();
				// Built only for containers with a data source and only when nothing reusable was
				// found. prepareRun nulls these formulas, so each run builds them anew.
				if (dataSourceName != null && javaFormulaContainer == null) {
					javaFormulaContainer = buildJavaFormulaContainer(
							dataSourceName, ci.getQueryName(), ci.getBLName());
					ci.setJavaFormula(javaFormulaContainer);
				}

				JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(jrdc);
				boolean getQuery = false;
				String detail = null;

				// getQuery decides whether a group query is needed. It requires a data set and
				// mapping fields, and then either DB fields in the parse engine or a formula that
				// is not page-level.
				if (dataSet != null) {
					if (ci.mappingFlds != null && ci.mappingFlds.size() > 0) {

						// DB Field Info
						java.util.Hashtable dbFields = ci.parseEngine
								.getHtDbFields();
						if (dbFields != null && dbFields.size() > 0) {
							getQuery = true;
						}

						// Formula Info
						if (!getQuery) {
							HashVector formulas = null;
							if (ci.parseEngine.getFormulaContainer() != null) {
								formulas = ci.parseEngine
										.getFormulaContainer().getFormulas();
							}
							// A formula counts only if it is not a page-level formula; with no
							// page-level list every formula counts. Example: with formulas F1 and
							// F2 where F1 is page-level, F1 is skipped and F2 sets getQuery.
							if (formulas != null) {
								int formulasLen = formulas.size();
								Vector pageLevelFormulas = null;
								FormulaQueue formulaQueue = getFormulaQueue(jrdc);
								if (formulaQueue != null) {
									pageLevelFormulas = formulaQueue
											.getPageLevelFormulaNames();
								}
								for (int i = 0; i < formulasLen; i++) {
									JetRptFormula jetFormula = (JetRptFormula) formulas
											.get((Object) formulas.elementAt(i));
									if (pageLevelFormulas == null
											|| !pageLevelFormulas
													.contains(jetFormula
															.getName())) {
										getQuery = true;
										break;
									}
								}
							}
						}

						// Non-HDS data sets also need a shared raw data query to build on. Without
						// one, no group query is made and the reason is kept for the trace.
						if (getQuery && (!(dataSet instanceof JetRptHDSDataSet))) {
							if (getShareRawDataQuery(jrdc) != null) {
								getQuery = true;
							} else {
								detail = "The share raw data query is null. ";
								getQuery = false;
							}
						}
					}
				} else {
					detail = "The dataSet is null. ";
				}
				
				// The trace falls back to the mapping-field explanation when no specific reason
				// was recorded.
				if (JRLog.isTrace(5) && !getQuery) {
					if (detail == null) {
						detail = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
					}
					JRLog.trace(5, name()
							+ ", ******* Need not build query for dataContainer ["
							+ containerInstName + "], because : " + detail);
				}
				ci.setGetQuery(getQuery);
				// Group results may be cached per parameter value unless a group parameter is also
				// used in a report or sublink filter; names are compared upper-cased. Example:
				// group parameter "region", with a report filter mapping REGION that is a known
				// parameter, turns caching off.
				boolean isCacheGroupP = true;

				Vector usedParams = getFilterParameterNames(ci);
				if (usedParams != null && usedParams.size() > 0) {
					Vector groupParams = ci.getGroupParams();
					if (groupParams != null) {
						for (int i = 0, size = groupParams.size(); i < size; i++) {
							String groupParam = ((String) groupParams
									.elementAt(i)).toUpperCase();
							if (usedParams.contains(groupParam)) {
								isCacheGroupP = false;
								break;
							}
						}
					}
				}

				ci.setCacheGroupP(isCacheGroupP);

				ci.setCacheTempl(canBeSharedInTempl(jrdc));

				// The data set parameters are recorded only when there are some, so an earlier
				// non-empty list on the ContainerInfo is kept otherwise.
				if (dataSet != null) {
					Vector fLst = getDataSetParams(
							dataSet.getName(),
							dataSet.getDataSourceName(),
							dataSet.getQueryName());
					if (!fLst.isEmpty())
						ci.setDataSetP(fLst);
				}

				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + ", runtimeInfo for dataContainer [" + containerInstName
							+ "] : dataInherit = "
							+ ReportTools.isRealDataInherit(jrdc)
							+ ", bGetQuery = " + getQuery + ", canBeSharedInTempl = "
							+ ci.isCacheTempl() + ", cacheGroupP = "
							+ ci.isCacheGroupP() + ", isCubeAble = "
							+ ci.isCubeAble());
				}
				// Cube-able containers get no filter info here; they share one CubeCursorAccessor,
				// created the first time one is needed.
				if (!ci.isCubeAble()) {
					prepareFilterInfo(ci, jrdc, containerInstName);
				} else {
					if(cursorAccessor == null)
						cursorAccessor = new CubeCursorAccessor(this);
				}
			}
		}
		// Each name returned by getDescendant is prepared with includeSubContainers false, so none
		// is expanded a second time.
		if (includeSubContainers) {
			final String[] nameArr = rptViewCenter
					.getDescendant(containerInstName);
			for (int i = 0; i < nameArr.length; i++) {
				prepareQuery(nameArr[i], false);
			}
		}
	}

	/**
	 * Needs prepareRun to have filled both runtime tables for dataSourceName. The container holds
	 * the data source formula, the report CF formula and the on-the-fly formula for the query and
	 * business logic, in that order.
	 */
	public JavaFormulaContainer buildJavaFormulaContainer(String dataSourceName,
			String queryName, String blName) throws JRScheduleException {

		JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();
		RuntimeDataSourceInfo rdsi = (RuntimeDataSourceInfo) runtimeDataSourceInfo
				.get(dataSourceName);
		JavaFormula javaFormula = buildJavaFormula(rdsi.getJavaFormulaClass());
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) javaFormula);

		RptRuntimeDataSourceInfo rpt_rdsi = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo()
				.get(dataSourceName);

		JavaFormula cfJavaFormula = buildJavaFormula(rpt_rdsi
				.getCFJavaFormulaClass());
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) cfJavaFormula);
		JavaFormula flyJavaFormula = buildJavaFormula(rpt_rdsi
				.getFlyJavaFormulaClass(queryName, blName));
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) flyJavaFormula);

		// Scopes are set on the data source formula only. The scope-0 object is the one stored in
		// the RuntimeDataSourceInfo, so every container on that data source shares it; scope 1 is
		// new for each container built.
		prepareJavaFormula(javaFormulaContainer);
		// scope 0 is the report's global scope, scope 1 a fresh one
		javaFormula.setScope(0, rdsi.getIGlobalVariableScope());
		javaFormula.setScope(1,
				new IGlobalVariableScopeImpl());
		return javaFormulaContainer;
	}

    /** Can cache the parameter value of the report or not. */
    private volatile boolean cachedParamValueFlag = false;
		
	/**
	 * Resets each container's per-run state, loads the Java formula classes each data source
	 * needs, prepares filters in some modes, and makes sure the GTAccessor exists and is
	 * initialized.
	 */
	protected void prepareRun() throws JRScheduleException{
		if (JRLog.isTrace(5)) {				
			JRLog.trace(5,name()+"prepareRun() begin at:"+new Timestamp(System.currentTimeMillis()));
		}				
				
		// The report-level table is cleared on every run, so the CF and on-the-fly classes below
		// are loaded again each run.
		Hashtable rptRuntimeDataSourceInfo = getRptRuntimeDataSourceInfo();	
		rptRuntimeDataSourceInfo.clear();
				
		String[] allDataContainerNames = rptViewCenter.getAllDataContainerNames();
		for(int i=0; i < allDataContainerNames.length; i++) {
					
			String containerName = allDataContainerNames[i];			
			ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);			
			// Clearing the Java formula and the sublink key makes prepareQuery rebuild the formula
			// container for this run.
			containerInfo.setJavaFormula(null);
			containerInfo.setStrSubLinkKey(null); 			

			// -1 means no buffer size has been recorded yet; freeCurrentGroupResource and
			// freeGroupResource raise these as buffers are closed.
			containerInfo.setMaxGSize(-1);
			containerInfo.setMaxRSize(-1);
			// Raw query ids collected from the report set during the previous run are dropped.
			IntVector pQueryIds = containerInfo.getRptSetRQueryIds(); 
			if ( pQueryIds != null) {
				pQueryIds.removeAllElements();
				containerInfo.setRptSetQueryIds(null);
			}
			containerInfo.setCurrQid(-1);
			containerInfo.setCurrPQId(-1);
			
			String curDataSourceName = containerInfo.getDataSourceName();				
			if (curDataSourceName != null) {
				// runtimeDataSourceInfo is never cleared here, so each data source's java formula class
				// is loaded once for the life of the engine. The report-level info cleared above
				// is rebuilt on every run.
				if(!runtimeDataSourceInfo.containsKey(curDataSourceName)) {
					Object obj = loadJavaFormula(curDataSourceName);				
					Class jfClass = obj.getClass(); 
					RuntimeDataSourceInfo rdsi = new RuntimeDataSourceInfo(curDataSourceName);
					rdsi.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
					rdsi.setJavaFormulaClass(jfClass);
					runtimeDataSourceInfo.put(curDataSourceName,rdsi);
				}
				
				RptRuntimeDataSourceInfo rrdsi = (RptRuntimeDataSourceInfo)rptRuntimeDataSourceInfo.get(curDataSourceName);
				if(rrdsi == null) {                   
					rrdsi = new RptRuntimeDataSourceInfo(curDataSourceName);					
					rptRuntimeDataSourceInfo.put(curDataSourceName,rrdsi);
				}

				// The CF class is loaded once per data source per run, and the on-the-fly class
				// once per pair of query name and business logic name. Example: two containers on
				// source S with queries Q1 and Q2 share one CF class but get two on-the-fly
				// classes.
				if (rrdsi.getCFJavaFormulaClass() == null) {
					Class rptClass = loadRptFormulaClass(curDataSourceName);
					rrdsi.setCFJavaFormulaClass(rptClass);
				}

				if (rrdsi.getFlyJavaFormulaClass(containerInfo.uQueryName,containerInfo.blName) == null ) {
					Scope sc = new Scope(rptReport,universe,containerInfo.dataSourceName,containerInfo.uQueryName,containerInfo.blName);
					Class flyClass = loadOnTheFlyJavaFormulaClass(sc);
					rrdsi.setFlyJavaFormulaClass(containerInfo.uQueryName,containerInfo.blName,flyClass);
				}				
			} 
		}
				
		// For type 1 outside DHTML, filters are left to prepareQuery, which runs after
		// refreshParamValuesUsingRptFilter and after a new SubLinkProcessor is built. In every
		// other case they are filled here, and filled again there for non-cube containers.
		if(getType() != 1 || isDHTML()){		
			prepareFilterInfo();
		}
				
		// The GTAccessor is created once per engine, with the parameter table of that moment, and
		// kept across runs until clear or clearMem drops it.
		if(gtAccessor == null){
			gtAccessor = new GTAccessor(this,getParameters());
		}								

		// Outside DHTML, the groups of the previous run are closed before the accessor is
		// initialized again.
		if(!isDHTML()){
			closeAllGroups();
		}
		gtAccessor.init();
	}
		
			
	/**
	 * collects the upper-cased mapping names used in the report filter and the
	 * sub link filter of the container that are also known parameters.
	 */
	private Vector getFilterParameterNames(ContainerInfo cInfo){	
		// Keeps only mapping names that are keys of the parameter table, each once, report-filter
		// names before sublink ones. Example: mappings "region" and "Region" both become REGION
		// and are added once; a mapping that is not a parameter is ignored.
		Vector buff = new Vector();
		String[] mappingName = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		String[] mappingNameSub = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
		Hashtable buff2 = getParameters();

		if(mappingName != null){
			int mnLength = mappingName.length;
			for(int i = 0; i < mnLength; i ++){
				String name = mappingName[i].toUpperCase();

				if(buff2.containsKey(name) && !buff.contains(name)){					
					buff.addElement(name);
				} 
			}
		}

		if(mappingNameSub != null){			
			int mnLength = mappingNameSub.length;
			for(int i = 0; i < mnLength; i ++){
				String name = mappingNameSub[i].toUpperCase();
			
				if(buff2.containsKey(name)  && !buff.contains(name)){					
					buff.addElement(name);
				} 
			}
			return buff;
		}

		return buff;
	}
	
	/**
	 * Returns an empty string rather than null when there is no report set engine or report set.
	 */
	public String getRptSetInstName(){
		String instName = "";
		JRptSetEngine se = getRptSetEngine();
		if(se != null){
			JetRptReportSet reportSet = se.getReportSet(); 
			if(reportSet != null){
				instName = reportSet.getInstName();
			}
		}		
		return instName;
	}

	public String getRptSetName() {
		ReportSetCenter rsc = this.getReportSetCenter();
		if(rsc != null){
			return rsc.getRptSetName();
		}
		return null;
	}

	public String getRptName(){
		ReportCenter rptCenter = getReportCenter();
		if(rptCenter != null){
			return rptCenter.getRptName();
		}
		return null;
	}

	public String getRptViewName() {	
		ReportViewCenter vc = this.getReportViewCenter();
		if(vc != null){
			return vc.getViewName();
		}
		return null;
	}

	public int getNewSeriaNo(){
		return getReportSetCenter().getSerialNo();
	}
		
	/**
	 * Prepares filters for every container, then query info from the report body down. A
	 * scheduling error is logged and sent to the listeners, and bInitRun is set either way. Does
	 * nothing after clearMem.
	 */
	public void initRun(){			
		synchronized(lock){					
			if(!canUsed){
				return;
			}
		
			if(JRLog.isTrace(4)){
				long l = System.currentTimeMillis();
				String message = " initRun In JReportEngine!!! Begin at:";
				JRLog.trace(4,name()+message+new Timestamp(l));
			}
					
			if (JRLog.isTrace(5)) {
				JRLog.trace(5,name()+" *** the current report template in report enigne when initRun is: "
								+" rptReport = "+rptReport+", rptReport_Run = "+rptReportRun);
			}			
			long l = 0;
			if(JRLog.isTrace(4)){
				l = System.currentTimeMillis();
			}
			try {
				prepareFilterInfo();
				// The body and all its descendants are parsed, and parameters found in their
				// formulas are added to the parameter table.
				prepareQueryInfo(rptReport.getRptBody().getInstName(), true); 				
			} catch (JRScheduleException e) {
				if(JRLog.isError(1))					
					JRLog.error(1,e);	
				
				if (listeners != null) {
					int nl = listeners.size();
					for (int i = 0; i < nl; i++) {
						((EngineErrorListener)listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to call initRun!");
					}
				}					
			}
			if(JRLog.isTrace(4)){
				long l2 = System.currentTimeMillis();
				String name = name();
				JRLog.trace(4,5225005, new Object[]{name,
					new Long(l2-l).toString()});					
			} 
			bInitRun = true;			
		}
	}
	
		
	/**
	 * prepares the raw data query info of the given data container and its descendants.
	 * @param drct -- JetRptDataContainer		 
	 */	
	public void prepareRawDataQueryInfo(JetRptDataContainer drct)throws JRScheduleException{
		// Points the ContainerInfo at the given container instance before preparing, so parsing
		// uses that instance. An unknown name does nothing.
		String key = drct.getInstName();
		if(rptViewCenter.containDataContainer(key)){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(key);				
			if(cInfo != null){
				cInfo.container = drct;
			}				
			prepareQueryInfo(drct.getInstName(), true);
			return;
		}
	}
	
	/**
	 * @param instName -- String, JetRptDataContainer instName		 
	 * @param deep -- boolean, whether the descendants are prepared too
	 */		
	/**
	 * Fills the filter info (container, drill, report and browse filters) of every data container
	 * of the view that is not laid out as a cube, from the current parameters.
	 */
	private void prepareFilterInfo() throws JRScheduleException {
		// Cube-able containers and names without info are skipped.
		String[] all = rptViewCenter.getAllDataContainerNames();
		for (int n = 0; n < all.length; n++) {
			ContainerInfo ci = rptViewCenter.getContainerInfo(all[n]);
			if (ci != null && !ci.isCubeAble())
				prepareFilterInfo(ci, ci.getContainer(), all[n]);
		}
	}

	/**
	 * For a container that inherits data, its parent's ContainerInfo is passed on, so each filter
	 * type is ANDed with the parent's filter of the same type. Non-HDS containers store the
	 * container, drill and report filters, plus a record-level filter that ANDs all three. HDS
	 * containers store the report filter as a branch-to-filter table. A browse filter, when
	 * applied, is stored on its own and is not part of the record-level filter.
	 */
	private void prepareFilterInfo(ContainerInfo ci, JetRptDataContainer jrdc, String containerInstName)
			throws JRScheduleException {
		int i = -1;
		ContainerInfo pci = null;
		if (ReportTools.isRealDataInherit(jrdc)) {
			JetRptDataContainer parent = ci.getParentContainer();
			if (parent != null) {
				pci = getContainerInfo(parent.getInstName());
			}
		}

		if (ci.dataSetType != ContainerInfo.DATASET_HDS) {

			try {
				i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
				IExpression ie = getIExpressionInFilter(jrdc, i,
						pci);
				ci.setFilterInfo(i, ie);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + ", Get record lever filter("
							+ "TYPE_CONTAINER_FILTER_IEXPRESSION"
							+ ") for dataContainer ["
							+ containerInstName + "] : " + ie);
				}

				i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
				IExpression drillie = getIExpressionInFilter(jrdc,
						i, pci);
				ci.setFilterInfo(i, drillie);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + ", Get record lever filter("
							+ "TYPE_CONTAINER_FILTER_DRILL"
							+ ") for dataContainer ["
							+ containerInstName + "] : " + drillie);
				}

				// Example: a container filter A and a drill filter B give A AND B here; with
				// report filter C, the record-level filter becomes (A AND B) AND C.
				ie = ReportTools.getAndExpression(ie,
						(IBooleanExpression) drillie);

				i = RptFilterInfoContainer.TYPE_REPORT_FILTER;
				IExpression reportFilterie = getIExpressionInFilter(
						jrdc, i, pci);
				ci.setFilterInfo(i, reportFilterie);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + ", Get record lever filter("
							+ "TYPE_REPORT_FILTER"
							+ ") for dataContainer ["
							+ containerInstName + "] : "
							+ reportFilterie);
				}

				i = -1;
				ci.setRecordLevelFilter(ReportTools.getAndExpression(ie,
										(IBooleanExpression) reportFilterie));
			} catch (ConditionException ce) {
				
				throw new JRScheduleException(225002, new String[] {
						" DataContainer ["
								+ containerInstName + "]" }, ce);
			}

		} else {
			i = RptFilterInfoContainer.TYPE_REPORT_FILTER;
			Hashtable branchToFilter = getBranchToFilter(jrdc, i,
					pci);
			ci.setFilterInfo(i, branchToFilter);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + ", Get record lever filter("
						+ "TYPE_REPORT_FILTER"
						+ "): "
						+ " for dataContainer ["
						+ containerInstName + "] : "
						+ branchToFilter);
			}

		}
		if (isApplyBrowserFilter(jrdc)) {
			i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
			IExpression browserFilterExpr = getIExpressionInFilter(
					jrdc, i, pci);
			ci.setFilterInfo(i, browserFilterExpr);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + ", Get record lever filter("
						+ "TYPE_CONTAINER_FILTER_BROWSER"
						+ "): "
						+ " for dataContainer ["
						+ containerInstName + "] : "
						+ browserFilterExpr);
			}

		}

	}

	/**
	 * Same shape as prepareQuery: the named container if it is known, then, when deep, each
	 * descendant without further recursion.
	 */
	private void prepareQueryInfo(String instName, boolean deep) throws JRScheduleException{
		if(instName == null){
			return;
		}
		
		if(rptViewCenter.containDataContainer(instName)){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(instName);	
					
			if(cInfo!=null)	{
				prepareContainerQueryInfo(cInfo);
			}
		}
				
		if(deep){
			String[] childs = rptViewCenter.getDescendant(instName);
			int ciLength = childs.length;
			for(int i = 0; i < ciLength; i ++){
				prepareQueryInfo(childs[i], false);
			}
			return;
		}
	}
		
	/**
	 * parses the expressions of the container, adds the parameters they use
	 * and collects the db fields and the formula queue.
	 */	
	private void prepareContainerQueryInfo(ContainerInfo cInfo) throws JRScheduleException{			
		// Containers with no mapping fields or no parse engine are skipped apart from the trace.
		JetRptDataContainer c = cInfo.container;
				
		Hashtable paramsBuff = null;
		HashVector frmlsBuff = null;
		Hashtable htDbFields = null;
		FormulaQueue frmlQueue = null;
		JRLog.indent("PrepareRawDataQueryInfo");
				
		if ((cInfo.mappingFlds.size() > 0 || cInfo.addMappingFlds.size() > 0) && (cInfo.parseEngine != null)) {
			Hashtable htPars = this.getParameters();
			Exception je = null;
			// Only these four parse failures become error 225015 naming the container; any other
			// exception passes through unchanged.
			try{
				cInfo.parseEngine.prepareStart(htPars);
			} catch (ParameterNotResolved e) {				
				je = e;
			} catch (CannotFindFrmlRefFld e){
				je = e;
			} catch (FormulaHasGrammarError e) {				
				je = e;
			} catch (CannotFindEntity e) {		
				je = e;
			} finally{
				if(je != null){
					throw new JRScheduleException(225015,new Object[]{c.getInstName()},je);	
				}
			}
			
			// Parameters the parse engine found are added to the table from getParameters under
			// upper-cased names, and an existing entry is never overwritten.
			Hashtable buff = cInfo.parseEngine.getParamsBuff();
			Enumeration parEnum = buff.keys();
			while (parEnum.hasMoreElements()) {
				String parName = (String) parEnum.nextElement();
				if (!htPars.containsKey(parName.toUpperCase()))
					htPars.put(parName.toUpperCase(), buff.get(parName));
			}
			// There is one MappingFieldContainer per container name, created on first use and kept
			// in the view center; DB field names are stored upper-cased.
			MappingFieldContainer mappingFieldContainer = rptViewCenter.getMappingFieldContainer(c.getInstName());
			if(mappingFieldContainer == null){
				mappingFieldContainer = new MappingFieldContainer();					
				rptViewCenter.setMappingFieldContainer(c.getInstName(), mappingFieldContainer);
			}
			htDbFields = cInfo.parseEngine.getHtDbFields();
			Enumeration enum_dbFields = htDbFields.keys();
			while (enum_dbFields.hasMoreElements()) {
				String dbField = (String) enum_dbFields.nextElement();
				mappingFieldContainer.addDbField(dbField.toUpperCase());
			}
			frmlQueue = buildFormulaQueue(cInfo,cInfo.parseEngine.getFormulaContainer());												
			mappingFieldContainer.setFormulaQueue(frmlQueue);					
			
			if (cInfo.parseEngine.getFormulaContainer() != null)
				frmlsBuff = cInfo.parseEngine.getFormulaContainer().getFormulas();
			paramsBuff = cInfo.parseEngine.paramsBuff;			
		}				

		if (JRLog.isTrace(5)) {
			long l = System.currentTimeMillis();
			String name = name();
			Hashtable printHash = null;
			if (frmlsBuff != null) {
				printHash = new Hashtable();
				for (int i = 0; i < frmlsBuff.size(); i++) {
					Object key2 = frmlsBuff.elementAt(i);
					printHash.put(key2, frmlsBuff.get(key2));
				}
			}
			JRLog.trace(5,5225017, new Object[]{name, c.getInstName()});
			JRLog.trace(5,"\t\thtDbFields = " + htDbFields);
			JRLog.trace(5,"\t\tparamsBuff = " + paramsBuff);
			JRLog.trace(5,"\t\tfrmlsBuff = " + printHash);
			if (frmlQueue != null)
				ContainerInfo.printFormulaQueue(frmlQueue);	
		} 
		JRLog.deIndent("PrepareRawDataQueryInfo");
	}
		
	/**
	 * Orders the container's formulas with checkDAG1, starting from the section path ["REPORT"]; a
	 * grammar or dependency error becomes error 225021. Returns null when the parse produced no
	 * formulas.
	 */
	private FormulaQueue buildFormulaQueue(ContainerInfo cInfo, RptFormulaContainer frmlContainer)throws JRScheduleException{
		Vector parentSection = new Vector();
		parentSection.addElement("REPORT");
		Hashtable branchToGroupIdx = new Hashtable();
		HashVector frmlsBuff = null;
		
		FormulaQueue fQueue = null;

		if (frmlContainer != null)
			frmlsBuff = frmlContainer.getFormulas();
				
		if (frmlsBuff != null) {
			Hashtable fldToBranch = cInfo.getFldToBranch();
			if (fldToBranch != null)
				frmlContainer.setFldToBranch(fldToBranch);
			if (branchToGroupIdx.size() > 0)
				frmlContainer.setBranchToGroupIdx(branchToGroupIdx);
			Hashtable fmlWithoutSec = cInfo.getFmlWithoutSec();
			if (fmlWithoutSec != null)
				frmlContainer.setFmlWithoutSec(fmlWithoutSec);
			try {
				frmlContainer.checkDAG1(null, cInfo.getFormulaToSection(), parentSection, getParameters());
			} catch (UserException e) {				
				throw new JRScheduleException(225021,new String[]{cInfo.getContainer().getInstName()},e);
			}
			fQueue = frmlContainer.getFormulaQueue();
		}
		return fQueue;
	}

	/**
	 * Same as getGroup; both synchronize on the engine object, not on lock.
	 */
	public synchronized Group fetch(JetRptDataContainer container, boolean byReportSetCenter, JSubLinkContainer subCondition, boolean isFixedRowHeader, boolean isNested)throws JRScheduleException, JRStopEngineException{
		return getGroup(container,byReportSetCenter,subCondition,isFixedRowHeader,isNested);
	}
	
	/**
	 * Returns the group a data container should render: the root of its group tree, narrowed to
	 * the group matching the current group of the engine holding its parent. When the root is not
	 * available yet, its buffers go to the communicator and null is returned. Browse filters count
	 * as filters here.
	 */
	public synchronized Group getGroup(JetRptDataContainer container, boolean byReportSetCenter, JSubLinkContainer subCondition, boolean isFixedRowHeader, boolean isNested)throws JRScheduleException, JRStopEngineException{
		long l = 0;
		if(JRLog.isTrace(4)){	
			l = System.currentTimeMillis();
		}	
			
		Group subGroup = null;		
		boolean hasFilterInfo = hasFilterInfo(container) || hasFilterInfoForAction(container);
		
		subGroup = getRootGroup(container,subCondition,byReportSetCenter,hasFilterInfo);
		// Root not ready: the communicator gets the root's buffers for this container, and the
		// caller receives null.
		if(!subGroup.isAvail()){
			boolean ib = subGroup.getGroupModel().isSameToBuffer();	
			communicator.setDbBuffer(subGroup.getDbBuffer(),ib,subGroup.getParaDbBuffer(),container,0);
			return null;
		}else{
		
			// With filters, the child group is found by matching group values in selectGroup;
			// without them, peekMatchingGroup follows the parent's group numbers.
			if(hasFilterInfo){
				subGroup = selectGroup(container, subGroup);				
			}else{
				subGroup = peekMatchingGroup(container, subGroup);
			}
			// A fixed row header also hands the chosen group's buffers to the communicator; a null
			// group from selectGroup skips that step.
			if(subGroup != null && isFixedRowHeader){
				boolean ib = subGroup.getGroupModel().isSameToBuffer();							
				communicator.setDbBuffer(subGroup.getDbBuffer(),ib,subGroup.getParaDbBuffer(),container,0);				
			}
		}
		if(JRLog.isTrace(4)){
			long l2 = System.currentTimeMillis();
			String name = name();
			JRLog.trace(4,4300007, new Object[]{container,
					new Long(l2-l)});
		} 
				
		return subGroup;
	}
	
	/**
	 * reuses the cached result of the container's query when the parent query is unchanged,
	 * otherwise builds the group tree.
	 */
	private Group getRootGroup(JetRptDataContainer container,JSubLinkContainer sublinkContainer,boolean byReportSetCenter,boolean hasFilter)throws JRStopEngineException, JRScheduleException{			
		// A cached result is reused only outside DHTML, for a container that inherits data, has no
		// filters and already has a query id, when parameter-value caching allows it and the
		// parent query id is known and unchanged. Example: a stored parent id of 7 with a current
		// parent id of 7 reuses the current query's result; a current parent id of 9 frees the old
		// group resources, builds a new tree and stores 9.
		Group root = null;
		int parentQueryId = getParentQueryId(container);
		int currentQueryId;
		try{
			currentQueryId = getQueryId(container);
		}catch(JRScheduleException e){
			// No current query yet is marked -1, which rules out reuse.
			currentQueryId = -1;
		}
		if(!isDHTML() && ReportTools.isRealDataInherit(container) && !hasFilter && currentQueryId != -1){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(container.getInstName());
			if(cInfo != null){
				boolean flag = canCachedParamValue(cInfo,currentQueryId);
				if(flag && cInfo.getCurrPQId()==parentQueryId && ((parentQueryId != -1))){
					try {
						// A DSException leaves root null, so a new tree is built below.
						root = dataEngine.getResult(currentQueryId);
					} catch (DSException e) {
						if(JRLog.isError(2)){
							JRLog.error(2,e);
						}
					}											
				}else{
					if(flag){
						freeGroupResource(container,currentQueryId);
					}																
				}
			}
		}
		if(root == null){						
			// byReportSetCenter is passed as the qIDOnly argument. The parent query id is then
			// stored for the next call's comparison, whether it is known or not.
			root = getGroupTree(container,sublinkContainer,byReportSetCenter);
			rptViewCenter.getContainerInfo(container.getInstName()).setCurrPQId(parentQueryId);
		}
		return root;	
	}
	
	/**
	 * returns the query id of the nearest parent data container the container inherits data from, or -1.
	 */
	private int getParentQueryId(JetRptDataContainer container) throws JRStopEngineException{			
		// Walks up from the container's parent and returns the first known query id among the
		// data-container ancestors. The climb stops at the first ancestor container that does not
		// inherit data, and scheduling errors leave the id at -1. A container that does not
		// inherit data gets -1 at once.
		int parentQueryId = -1;
		JetObject parent = (JetObject)(container.getParent());
		
		if(ReportTools.isRealDataInherit(container)){
			while(parent != null){
				if(parent instanceof JetRptDataContainer){
					try {
						parentQueryId=getQueryId((JetRptDataContainer)parent);
					} catch (JRScheduleException e) {
					}
					if(parentQueryId != -1){
						return parentQueryId;
					}					
					if(!ReportTools.isRealDataInherit((JetRptDataContainer)parent)){
						return parentQueryId;
					}
				}
				parent = (JetObject)parent.getParent();
			}
			return parentQueryId;
		}else{
			return parentQueryId;
		}			
	}
			
	/**
	 * finds the group matching the current group values of the report engine that holds the container's parent.
	 */
	private Group selectGroup(JetRptDataContainer cont, Group root)throws JRStopEngineException{
		// The whole tree is waited for before searching when DHTML runs on demand without
		// pipelining, or when formulas reference summaries. A stop during that wait throws
		// JRStopEngineException.
		FormulaQueue fQueue = getFormulaQueue(cont);
		
		if((isDhtmlOnDemand() && !isDhtmlPipeLine()) || (fQueue!=null) && fQueue.hasSummaryReferncedFml()){
			root.waitWholeReady();
			if(isStopping()){
				throw new JRStopEngineException();
			}
		}
		
		// A container that does not inherit data renders its whole tree.
		if(!ReportTools.isRealDataInherit(cont)){
			return root;
		}
				
		Group result = root;	 
		int aIdx = -1;
		JetObject parent = (JetObject)(cont.getParent());	
		boolean meetAnother = false;
		// Climbs to the nearest section object or new table that the communicator knows as a sub
		// stream. Passing a data container that does not inherit data, or running out of parents,
		// ends the search, and the root is returned.
		do{
			while(parent != null && !(parent instanceof JetRptSectionObject) && !(parent instanceof JetRptNewTable)){
				if(parent != null && parent instanceof JetRptDataContainer){
					if(!ReportTools.isRealDataInherit((JetRptDataContainer)parent)){
						meetAnother = true;
					}
				}
				parent = (JetObject)parent.getParent();
			}
							
			if(!meetAnother){
				if(parent != null){	
					aIdx = communicator.getSubIdx((DSTemplatible)parent); 				
					if(aIdx == -1){
						parent = (JetObject)(parent.getParent());
					} else break;
						
				} else break;
			} else break;								
		} while(true);	  
				
		if(aIdx != -1){
			// The holder engine's current group chain is collected bottom-up; the last entry is
			// the tree root, which size leaves out.
			Group sGroup = communicator.getReportEngine(aIdx).getCurrentGroup();	
			ArrayList v = new ArrayList();
			while(sGroup != null){		
				v.add(sGroup);
				sGroup = sGroup.getParent();
			}
			
			int size = v.size()-1;
			// Example: when the holder's current group is the tree root itself, size is 0, and
			// with no current group it is -1; either way the root is returned.
			if(size < 1){
				return root;
			}
			
			// Values are filled from the top level down. Example: current group City under State
			// under the root gives v = [City, State, root] and size 2, so dbValues = [State value,
			// City value]; branchIndex holds each ParaGroupModel's branch, or -1 for other models.
			int[] branchIndex = new int[size];
			DbValue[] dbValues = new DbValue[size];
			// values are ordered from the top-level group down
			for (int i = size - 1; i >= 0; i--) {
				Group temp = (Group) v.get(i);
				dbValues[size - 1 - i] = temp.getGroupValue();
				GroupModel model = temp.getGroupModel();
				if (model instanceof ParaGroupModel) {
					branchIndex[size - 1 - i] = ((ParaGroupModel) model).getBranchIdx();
				}else{
					branchIndex[size - 1 - i] = -1;
				}
			}		
			try{
				root.waitWholeReady();
				if(isStopping()){
					throw new JRStopEngineException();
				}
				// A DSException in the search is logged and null is returned, which getGroup
				// passes on.
				result = GroupTool.findGroupByGroupValues(branchIndex,dbValues,root);
			} catch (DSException e) {
				if(JRLog.isError(2)){
					JRLog.error(2,e);
				}
				return null;
			}
		}
		return result;
	}
	/**
	 * Mirrors the index of currentRecord; peekFirstRecord and setCurrentRecord update it.
	 */
	int currentRecordIndex = 0;
	String DataLevel_R1;

    /**
     * Cleared by clearMem for a main engine.
     */
    private java.util.Hashtable reportTreeCache = new java.util.Hashtable();

	/**
	 * Uses the same parent search as selectGroup, but matches by position. The parent's group
	 * numbers and branch indices are used to peek into this container's tree, and the result is
	 * kept only if its value equals the parent's current group value. On a mismatch, the group
	 * passed in is returned; a DSException is logged.
	 */
	private Group peekMatchingGroup(JetRptDataContainer container, Group group) throws JRStopEngineException {
		FormulaQueue fmlMgr = getFormulaQueue(container);
		if ((this.isDhtmlOnDemand() && !this.isDhtmlPipeLine()) || fmlMgr != null && fmlMgr.hasSummaryReferncedFml()) {
			group.waitWholeReady();

			if (this.isStopping()) {
				throw new JRStopEngineException();
			}
		}
		Group newGroup = group;
		int subIdx = -1;
		if (ReportTools.isRealDataInherit(container)) {
			boolean brk = false;
			JetObject holder = (JetObject) container.getParent();			
			// Loops until a holder with a sub index is found. A data container on the way that
			// does not inherit data, or running out of parents, ends the search with subIdx -1.
			while (subIdx == -1) {

				while (holder != null && !(holder instanceof JetRptSectionObject) && !(holder instanceof JetRptNewTable)) {
					if ((holder != null) && holder instanceof JetRptDataContainer) {
						JetRptDataContainer tmp = (JetRptDataContainer) holder;
						if (!ReportTools.isRealDataInherit(tmp)) {
							brk = true;
						}
					}					
					JetObject o = holder;
					holder = (JetObject) holder.getParent();
				}
				

				if (brk || holder == null)
					break;			
				subIdx = communicator.getSubIdx((DSTemplatible) holder);
				if (subIdx == -1) {
					JetObject o = holder;
					holder = (JetObject) holder.getParent();
				}
			}

			if (subIdx != -1) {
				JReportEngine subEngine = communicator.getReportEngine(subIdx);
				Group topGroup = subEngine.getCurrentGroup();
				
				ArrayList groups = new ArrayList();
				while (topGroup != null) {
					groups.add(topGroup);
					topGroup = topGroup.getParent();
				}

				DbValue parentValue = null;
				int[][] parentHierachy = null;
				
				int groupDepth = groups.size() - 1;
				if (groupDepth > 0) {
					// Row 0 holds branch indices (-1 outside ParaGroupModel) and row 1 holds group
					// numbers, both ordered from the top level down. Example: a chain [G(number 3,
					// 'NY'), G(number 1, 'US'), root] gives depth 2, row 1 = [1, 3] and
					// parentValue 'NY'.
					parentHierachy = new int[2][groupDepth];
					for (int i = groupDepth - 1; i >= 0; i--) {
						topGroup = (Group) groups.get(i);
						parentHierachy[1][groupDepth - 1 - i] = topGroup.groupNumber();
						GroupModel model = topGroup.getGroupModel();
						if (model instanceof ParaGroupModel)
							parentHierachy[0][groupDepth - 1 - i] = ((ParaGroupModel) model).getBranchIdx();
						else
							parentHierachy[0][groupDepth - 1 - i] = -1;

						if (i == 0)
							parentValue = topGroup.getGroupValue();
					}

					try {
						newGroup.waitWholeReady();

						if (this.isStopping()) {
							throw new JRStopEngineException();
						}
						newGroup = newGroup.peek(parentHierachy);
						DbValue peekValue = newGroup.getGroupValue();
						// Example: if the peek lands on a group valued 'NJ' while the parent shows
						// 'NY', the group passed in is used instead.
						if (parentValue != null && (peekValue == null || !parentValue.equals(peekValue))) {
							newGroup = group;
						}
					} catch (DSException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
			}
		}
		return newGroup;
	}

	/**
	 * Finds the nearest ancestor data container that has its own group query, for a container that
	 * can build a group query and inherits data. Objects that are not data containers, and section
	 * objects, are skipped. The climb returns null at the first ancestor container that does not
	 * inherit data, or at the top.
	 */
	public JetRptDataContainer getGroupRootContainer(JetRptDataContainer container) throws JRScheduleException {
		JetRptDataContainer returnContainer = null;

		JetRptDataContainer check = checkDataContainer(container);
		if (canGetGroupQuery(check) && ReportTools.isRealDataInherit(check)) {
			JetObject o = (JetObject) check.getParent();
			while (o != null) {
				if (!(o instanceof JetRptDataContainer) || (o instanceof JetRptSectionObject)) {
					o = (JetObject) o.getParent();
					continue;
				}
				o = checkDataContainer((JetRptDataContainer) o);
				if (canGetGroupQuery((JetRptDataContainer) o))
					return (JetRptDataContainer) o;
				if (!ReportTools.isRealDataInherit((JetRptDataContainer) o))
					return returnContainer;
				o = (JetObject) o.getParent();
			}
		}

		return returnContainer;
	}
	/**
	 * 准备javaFormula的parameters
	 */
	protected void prepareJavaFormula(JavaFormula jf) {
		// Hands the formula a table of parameter names to current values rather than descriptors;
		// with no parameters it gets null. The report set center prepares the formula first.
		if (jf != null) {
			Hashtable parameters = null;
			Hashtable originalParams = getParameters();
			if (originalParams != null && !originalParams.isEmpty()) {
				parameters = new Hashtable(originalParams.size());
				Enumeration iter = originalParams.keys();
				while (iter.hasMoreElements()) {
					Object pkey = iter.nextElement();
					ParamDesc pdesc = (ParamDesc) originalParams.get(pkey);
					parameters.put(pkey, pdesc.getValue());
				}
			}
			ReportSetCenter rptSetCenter = getReportSetCenter();
			if (rptSetCenter != null) {
				rptSetCenter.prepareJavaFormula(jf);
			}
			jf.setParameters(parameters);
		}
	}

	/**
	 * currentRecord must already be set: the group's first record is loaded into that existing
	 * object, which is then refreshed and its index recorded. Always returns true.
	 */
	public boolean peekFirstRecord(Group group) {
		group.peekFirstRecord(currentRecord);
		currentRecord.refresh(false);
		currentRecordIndex = currentRecord.getRecordIndex();
		return true;
	}
	
	public void setCurrentGroup(Group group){
		this.currentGroup=group;
	}
	public Group getCurrentGroup(){
		return this.currentGroup;
	}
	
	/**
	 * record must not be null, because its index is read straight away.
	 */
	public void setCurrentRecord(JRecord record){
		this.currentRecord=record;
		currentRecordIndex = this.currentRecord.getRecordIndex();
	}
	
	public int getRecordLength() throws Exception
	{
		return 0;
	}
	
	public JRecord getCurrentRecord(){
		return this.currentRecord;
	}

	/**
	 * Produces one line per data container of the center: "(DataContainer: name )" followed by its
	 * SQL. Example: containers T1 and T2 where only T1 can query give "(DataContainer: T1 )SELECT
	 * ..." and then "(DataContainer: T2 )", each ending in a newline. A container whose lookup
	 * fails is logged and gets an empty statement. The result is empty when there is no data
	 * engine.
	 */
	public String getSqlStatement() throws JRStopEngineException {
		StringBuffer sqlStatement = new StringBuffer("");
		String executingSql = "";
		if (dataEngine != null) {
			JetRptDataContainer[] jrdcArray = this.getAllDataContainerInCenter(); // 取得所有DataContainer

			for (int i = 0; i < jrdcArray.length; i++) {
				executingSql = "";
				try {
					executingSql = getSqlStatement(jrdcArray[i]);
				} catch (JRScheduleException jre) {
					if (JRLog.isError(2)) {
						JRLog.error(2, jre);
					}
				}
				sqlStatement.append("(DataContainer: ").append(jrdcArray[i].getInstName() + " )")
						.append(executingSql).append("\n");
			}
		}
		return sqlStatement.toString();
	}
	/**
	 * 取得jrdc的相关query的sql语句
	 */
	public String getSqlStatement(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		// Empty when there is no data engine or the container cannot build a group query. Any
		// exception is wrapped as error 225027, labelled "SQL Statement".
		String sqlStatement = "";
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					sqlStatement = dataEngine.getSqlStatement(id);
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "SQL Statement",
					jrdc.getInstName() }, e);
		}
		return sqlStatement;
	}

	/**
	 * 取得jrdc的相关query的取数日期
	 */
	public Date getFetchDate(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		// Same pattern as getSqlStatement: null when there is no data engine or no group query,
		// and any exception becomes error 225027. The java.sql.Date returned is also a
		// java.util.Date.
		java.sql.Date date = null;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					DbDate dbvalue = dataEngine.getFetchData(id);
					date = dbvalue.getDate();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "Fetch Date",
					jrdc.getInstName() }, e);
		}
		return date;
	}

	/**
	 * 取得jrdc的相关query的取数时间
	 */
	public java.sql.Time getFetchTime(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		// Like getFetchDate, for the fetch time; null when it is not available.
		java.sql.Time time = null;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					DbTime dbvalue = dataEngine.getFetchTime(id);
					time = dbvalue.getTime();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "Fetch Time",
					jrdc.getInstName() }, e);
		}
		return time;
	}

	/**
	 * 取得总记录数
	 */
	public int getTotalRecords(JetRptDataContainer jrdc) throws JRScheduleException {
		// 0 when there is no data engine or no group query; otherwise the data engine's count for
		// the container's current query id.
		int totalRecords = 0;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					totalRecords = dataEngine.getTotalRecords(id).intValue();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] {
					"Total Records", jrdc.getInstName() }, e);
		}
		return totalRecords;
	}

	/**
	 * 取得已取出的总记录数
	 */
	public int getTotalFecthRecords(JetRptDataContainer jrdc) throws JRScheduleException {
		// Like getTotalRecords, but reads the data engine's count of records fetched so far.
		int totalFetchRecords = 0;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					totalFetchRecords = dataEngine.getTotalFetchedRecords(id).intValue();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] {
					"Total Fetch Records", jrdc.getInstName() }, e);
		}
		return totalFetchRecords;
	}

	public void setFldToX(Hashtable fldToX) {
		this.fldToX = fldToX;
	}

	public String getSqlStatementOnly() throws JRStopEngineException {
		return getSqlStatement();
	}

	/**
	 * 根据不同的创建方式，运行ViewEngine（异步线程创建，同步线程创建）。
	 */
	public void run() {
		// The order depends on the threading mode. On the databuffer thread, a main engine starts
		// the stream engine first, then preprocesses groups and wakes threads waiting on this
		// engine's monitor. Single-threaded, it preprocesses first and starts streaming
		// afterwards. Sub-report engines never start a stream engine here. Each stage first checks
		// for a stop and returns if one was requested.
		try {
			// Once a token has been set, the main engine's stream engine gets it too.
			if (!drillFlag && !(this instanceof JSubReportEngine)) {
				if (streamEngine != null)
					streamEngine.setToken(cpuToken);
			}

			long lineBegin = 0L;
			if (!singleThread && !(this instanceof JSubReportEngine)) {
				// It will return immediately if user stop the thread after it
				// start
				if (JRLog.isTrace(4)) {
					lineBegin = System.currentTimeMillis();
				}

				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}

				if (streamEngine != null) {
					// toStreamFlag is raised before the stream engine starts, so waitFinished
					// moves on to waiting for the stream engine.
					setToStreamFlag();
					streamEngine.start();
				}

				if (JRLog.isTrace(4)) {
					String name = name();
					long end = System.currentTimeMillis();
					JRLog.trace(4, 5225007, new Object[] { name,
							new Long(end - lineBegin).toString() });
				}
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			if (gtAccessor != null) {
				gtAccessor.preprocess();
			}

			if (!singleThread) {
				// Wakes threads waiting on this engine's monitor once preprocessing is done.
				synchronized (this) {
					notifyAll();
				}
			}

			if (singleThread && !(this instanceof JSubReportEngine)) {
				// It will return immediately if user stop the thread after it
				// start
				if (JRLog.isTrace(4)) {
					String name = name();
					lineBegin = System.currentTimeMillis();
				}
				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				if (streamEngine != null) {
					// for mainEngine
					setToStreamFlag();
					streamEngine.start();
				}
				if (JRLog.isTrace(4)) {
					String name = name();
					long end = System.currentTimeMillis();
					JRLog.trace(4, 5225007, new Object[] { name,
							new Long(end - lineBegin).toString() });
				}
				
			}

			// A run that reaches the end clears the template's error message.
			rptReport.errorMsg = "";
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// errorCode 100 and template level 4 record the failure.
			errorCode = 100;
			try {
				rptReport.setLevel(4);
			} catch (UserException ue) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ue);
				}
			}
			if (singleThread) {
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						((EngineErrorListener) (listeners.elementAt(i))).noteError(Thread.currentThread(),
								e, 1, "Failed to run report!");
					}
				}
			} else {
				// On a multi-threaded run, the listeners are notified from a new thread rather
				// than from the databuffer thread.
				final Throwable theE = e;
				Thread t = new Thread(new Runnable() {
					public void run() {
						if (listeners != null) {
							int size = listeners.size();
							for (int i = 0; i < size; i++) {
								((EngineErrorListener) (listeners.elementAt(i))).noteError(Thread.currentThread(),
										theE, 1, "Failed to run report!");
							}
						}
					}
				});
				t.start();
			}

			if (!(this instanceof JSubReportEngine) && communicator != null) {
				communicator.fault(e);
			}
		}
		// Reached only when run ends normally or through the catch; the early returns on a stop
		// skip it.
		String traceName = ((this instanceof JSubReportEngine) ? "SubEngine" : "MainEngine");
		traceName = "Running " + traceName;
		t.output(traceName);
		EngineListenerTool.sendMsgOut(listeners, traceName);
	}

	public boolean hasRunSuccess() {
		return runSuccess;
	}

	public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
		return this.reportViewInfo;
	}
	/**
	 * 提交GroupTable、CubeCursor以及所有子报表引擎
	 */
	protected void submit() {
		// Submits the group accessor, the cube accessor and each sub-report engine, in that order.
		// A main engine then sets runSuccess only if the communicator is absent or succeeded. Any
		// Throwable is logged and leaves runSuccess unchanged.
		try {
			if (JRLog.isTrace(5)) {
				long beginTime = System.currentTimeMillis();

				String name = name();
				JRLog.trace(5, name + " submit() In JReportEngine!!! Begin at:" + new Timestamp(beginTime));
			}

			if (gtAccessor != null) {
				gtAccessor.submit();
			}
			if (cursorAccessor != null) {
				cursorAccessor.submit();
			}
			// Submit all sub-engines
			JSubReportEngine[] ses = rptViewCenter.getAllSubReportEngine();
			int sesSize = (ses == null ? 0 : ses.length);
			for (int i = 0; i < sesSize; i++) {
				if (ses[i] != null) {
					ses[i].submit();
				}
			}

			if (!(this instanceof JSubReportEngine)) {
				if (communicator == null || communicator.isSuccess()) {
					runSuccess = true;
				} else
					return;
			}
		} catch (Throwable tea) {
			if (JRLog.isError(2)) {
				JRLog.error(2, tea);
			}
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " submit() In JReportEngine!!! End at:" + new Timestamp(endTime));
		}
	}

	/**
	 * 如果本Engine处于stop状态，则不做submit和afterRun
	 */
	public void endWork() {
		// A stopped engine skips submit and afterRun. engineEnd is set in the finally block in
		// every case, so a thread in waitFinished's second stage is released even after a failure.
		try {
			if (JRLog.isTrace(5)) {
				long beginTime = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, name + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(beginTime));
			}

			if (isStopping()) {
				if (JRLog.isTrace(5)) {
					String name = name();
					JRLog.trace(5, name + " STOP In JReportEngine.endWork().");
				}
			} else {
				submit();
				afterRun();
			}
		} catch (Throwable tea) {
			if (JRLog.isError(2)) {
				JRLog.error(2, tea);
			}
		} finally {
			setEngFlag();
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " endWork() In JReportEngine!!! End at:" + new Timestamp(endTime));
		}
	}

	/**
	 * 将所有相关信息合成appDataBufferInfo
	 */
	protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
		// One IntVector of raw query ids is shared by this engine and each sub-report engine, so a
		// report-set raw buffer is counted once across all of them.
		long beginTime = 0;
		if (JRLog.isTrace(5))
			beginTime = System.currentTimeMillis();

		RptViewEngineRunInfo[] runinfoArray = null;
		IntVector queriesId = new IntVector();
		Hashtable runinfoMap = new Hashtable();
		String key = getEngineKeyWord();
		runinfoMap.put(key, getEngineDataBufferInfo(queriesId));
		JSubReportEngine[] ses = rptViewCenter.getAllSubReportEngine();
		int sesSize = (ses == null ? 0 : ses.length);
		for (int i = 0; i < sesSize; i++) {
			if (ses[i] != null) {
				RptViewEngineRunInfo info = ses[i].getEngineDataBufferInfo(queriesId);
				runinfoMap.put(ses[i].getEngineKeyWord(), info);
			}
		}
		String reportName = getRptSetName();
		// The tree root is named "<report set name>_<display name>" and keyed by this engine's key
		// word, which also keys this engine's entry in runinfoMap.
		ReportTree rootTree = new ReportTree(reportName + "_" + rptReport.getDisplayName());
		rootTree.setKey(key);
		buildReportTree(rootTree);

		ReportViewRuntimeInfo info = new ReportViewRuntimeInfo();

		info.setReportTree(rootTree);
		info.setReportNodeInfo(runinfoMap);
		reportViewInfo = info;

		if (JRLog.isTrace(5)) {
			long absoluteTime = (System.currentTimeMillis() - beginTime);
			JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: "
					+ absoluteTime + " ms.");
		}
	}

	/**
	 * Adds one node per sub report, named by its instance name. A node whose engine is missing
	 * keeps no key and no children, and the missing-engine error is logged. Children are attached
	 * only when there is at least one.
	 */
	protected void buildReportTree(ReportTree parent) {
		Vector subReports = getRptSubReports();

		JetRptSubReport rptSubReport;
		JSubReportEngine child = null;
		ReportTree tmpRootNode = null;
		ReportTree[] trees;

		Vector v_trees = new Vector();

		for (int i = 0; i < subReports.size(); i++) {
			rptSubReport = (JetRptSubReport) subReports.elementAt(i);
			tmpRootNode = new ReportTree(rptSubReport.getInstName());
			try {
				child = getSubReportEngine(rptSubReport);
			} catch (JRSubReportMissedException jrme) {
				if (JRLog.isError(2))
					JRLog.error(2, "", jrme);
			}
			if (child != null) {
				tmpRootNode.setKey(child.getEngineKeyWord());
				child.buildReportTree(tmpRootNode);
			}
			v_trees.addElement(tmpRootNode);
		}
		if (v_trees.size() > 0) {
			trees = (ReportTree[]) v_trees.toArray(new ReportTree[0]);
			parent.setSubReports(trees);
		}
	}

        /**
         * get data buffer information of the data containers.
         * @return RptViewEngineRunInfo
         */
        protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector rawQueryIds) throws JRScheduleException, JRStopEngineException
        {
            // Throws JRStopEngineException 225026 if the engine is stopping, so a stopped run
            // gives no partial info.
            if(isStopping())
            {
                if(JRLog.isTrace(5))
                {
                    JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
                }
                throw new JRStopEngineException(225026,
                                                new String[]{"engine is stopped when get engine data buffer information."}, null);
            }
            RptViewEngineRunInfo engineInfo = new RptViewEngineRunInfo( getRptSetName(), rptReport.getInstName(), rptReport.getDisplayName());
            if(rptViewCenter != null)
            {
                // For each container that may build a group query, sums memory and counts buffers:
                // its current group queries; their root raw queries when parameter caching is off;
                // report-set raw queries not counted before; and the peak sizes recorded when
                // buffers were freed. Example: group buffers of 100 and 50 plus a recorded peak of
                // 200 give gtsize 350 and gtNum 3.
                String[] containerNames = rptViewCenter.getAllDataContainerNames();
                List curIds = null;
                int gid = -1;
                int rid = -1;
                int gtsize = 0;
                int rtsize = 0;
                int gtNum = 0;
                int rtNum = 0;
                int ngsize = -1;
                int nrsize = -1;
                DataBufferRunInfo bufferInfo = null;
                JetRptDataContainer dataContainer = null;
                ContainerInfo containerInfo = null;
                Vector vctContainers = new Vector();
                for(int ii=0; ii<containerNames.length; ii++)
                {
                    String containerName = containerNames[ii];
                    containerInfo = rptViewCenter.getContainerInfo(containerName);
                    dataContainer = containerInfo.getContainer();
                    gtsize = rtsize = gtNum = rtNum = 0;
                    if(containerInfo.canGetQuery())
                    {
						if(gtAccessor != null)
							curIds = getCurQueryIds(dataContainer);
                        if(curIds != null)
                        {
                            for(int index=0; index<curIds.size(); index++)
                            {
                                gid = ((Integer)curIds.get(index)).intValue();
								boolean canCache = canCachedParamValue(containerInfo, gid);
								try{
									gtsize += dataEngine.getDataCacheInfo(gid).getUsedMemory();
									gtNum++;
									if(!canCache)
									{
	                                    JQuery gq = dataEngine.getQuery(gid);
	                                    if(gq instanceof JGroupQuery) {
	                                        int baseId = ((JGroupQuery)gq).getOriginalBaseId();
	                                        rid = ((JComponentFilterQuery)dataEngine.getQuery(baseId)).getBaseId();
	                                        rid = ReportTools.getRootRawQuery(rid, dataEngine).getQueryId();
	                                        rtsize += dataEngine.getDataCacheInfo(rid).getUsedMemory();
	                                        rtNum++;
	                                    }
									}
                                }catch(DSException dse){
                                    if (JRLog.isError(2))
                                        JRLog.error(2, "get data buffer information (gid: " + gid + " ; rid: " + rid + " ) error! ", dse);
                                }
                            }//end for(int index=0; index<curIds.size(); index++)
                            IntVector rQids = containerInfo.getRptSetRQueryIds();
                            if(rQids != null)
                            {
                                for(int count=0; count<rQids.size(); count++)
                                {
                                    rid = rQids.elementAt(count);
                                    // rawQueryIds is shared by every container in this call and is
                                    // also changed for the caller. Each raw query id from the
                                    // report set is added once, so a raw buffer used by several
                                    // containers counts toward only the first. Raw ids reached at
                                    // 132 are not added to it.
                                    if(!rawQueryIds.contains(rid))
                                    {
                                        try{
                                            rtsize += dataEngine.getDataCacheInfo(rid).getUsedMemory();
                                            rtNum++;
                                        }catch(DSException dse){
                                            if (JRLog.isError(2))
                                                JRLog.error(2, "get data buffer information (rid: " + rid + " ) error! ", dse);
                                        }
                                        rawQueryIds.addElement(rid);
                                    }
                                }//end for(int count=0; count<rQids.size(); count++)
                            }
                            // -1 means no peak was recorded; otherwise the peak counts as one more
                            // buffer.
                            ngsize = containerInfo.getMaxGSize();
                            if(ngsize != -1) {
                                gtsize += ngsize;
                                gtNum++;
                            }
                            nrsize = containerInfo.getMaxRSize();
                            if(nrsize != -1) {
                                rtsize += nrsize;
                                rtNum++;
                            }
                            // Page settings come from the data set. A container is reported only
                            // when its current query ids are known.
                            JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(dataContainer);
                            bufferInfo = new DataBufferRunInfoImpl(dataSet.getName(), dataSet.getDisplayName());
                            bufferInfo.setMaxPageNumber(dataSet.maxPageNumber.get());
                            bufferInfo.setRecordsPerPage(dataSet.recordsPerPage.get());
                            bufferInfo.setMaxGroupBufferSize(gtsize);
                            bufferInfo.setMaxGroupBufferNum(gtNum);
                            bufferInfo.setMaxRawBufferSize(rtsize);
                            bufferInfo.setMaxRawBufferNum(rtNum);
                            vctContainers.addElement(new ContainerRunInfo(containerName,
                                    dataContainer.getDisplayName(), ReportTools.isRealDataInherit(dataContainer), bufferInfo));
							
                            if(JRLog.isTrace(5))
                            {
                                JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
                                JRLog.indent("PrintDataBufferInformation");
                                JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: "+ dataContainer.getDisplayName() + ")");
                                JRLog.trace(5, "\t\t" + bufferInfo);
                                JRLog.deIndent("PrintDataBufferInformation");
                            }
                        }//end if(curIds != null)
                    }//end if(containerInfo.canGetQuery())
                }//end for(int ii=0; ii < containerNames.length; ii++ )
                if(vctContainers.size() > 0)
                {
                    engineInfo.setDataContainersInfo( (ContainerRunInfo[])vctContainers.toArray(new ContainerRunInfo[0]) );
                }
            }
            return engineInfo;
        }




        /**
         * Mapping names used by the report-level link filter: sublink columns for type 1, and the
         * master/detail join, columns and parameters for type 2. Null for other types, or when the
         * container is not a target.
         */
        protected Vector parseRptFilter(jet.report.JetRptDataContainer dataContainer)
        {
            Vector mappingNames = null;
            if(getType() == 1)
                mappingNames = getSubLinkMappingNames(dataContainer);
            else if(getType() == 2)
                mappingNames = getDetailMappingNames(dataContainer);

            return mappingNames;
        }

		/**
		 * Returns null unless linkInfo lists this container's instance name.
		 */
		private Vector getSubLinkMappingNames(jet.report.JetRptDataContainer dataContainer)
		{
			Vector mappingNames = null;
			if(isSubLinkTarget(dataContainer))
			{
				mappingNames = getMappingNameInSubLinks(linkInfo.getSubLinks());
			}
			return mappingNames;
		}

        /**
         * Null unless the container is a detail target. The join expression, then each detail
         * column, then each parameter are added through ReportTools.addMappingNames.
         */
        private Vector getDetailMappingNames(jet.report.JetRptDataContainer dataContainer)
		{
            Vector mappingnames = null;
            if(isDetailTarget(dataContainer))
            {
                mappingnames = new Vector();
                ReportTools.addMappingNames(mappingnames, masterDetailInfo.getDetailJoin());
                Vector cols = masterDetailInfo.getDetailCols();
                if(cols != null && cols.size()>0)
                {
                    for(int jj=0; jj<cols.size(); jj++)
                    {
                        ReportTools.addMappingNames(mappingnames, (String)cols.elementAt(jj));
                    }
                }
                Vector paras = masterDetailInfo.getParaInDetail();
                if(paras != null && paras.size()>0)
                {
                    for(int iii=0; iii<paras.size(); iii++)
                    {
                        ReportTools.addMappingNames(mappingnames, (String)paras.elementAt(iii));
                    }
                }

            }
            return mappingnames;
        }

		/**
		 * True only when the container is named as a target of the link (type 1) or of the
		 * master/detail info (type 2).
		 */
		protected boolean hasRptFilter(jet.report.JetRptDataContainer dataContainer){
			boolean bHasFilter = false;
			if(getType() == 1)
				bHasFilter = isSubLinkTarget(dataContainer);
			else if(getType() == 2)
				bHasFilter = isDetailTarget(dataContainer);
			return bHasFilter;
		}

		/**
		 * Matches by instance name only. A null linkInfo or target list means no filter.
		 */
		private boolean isSubLinkTarget(jet.report.JetRptDataContainer dataContainer) {
			boolean isTarget = false;
			String instName = dataContainer.getInstName();
			if(linkInfo != null)
			{
				Vector targetName = linkInfo.getTargetName();
				if(targetName != null)
					isTarget = targetName.contains(instName);
			}
			return isTarget;
		}

        private boolean isDetailTarget(jet.report.JetRptDataContainer dataContainer){
            boolean isTarget = false;
            String instName = dataContainer.getInstName();
            if(masterDetailInfo != null)
            {
                Vector compName = masterDetailInfo.getTargetCompName();
                if(compName != null)
                    isTarget = compName.contains(instName);
            }
            return isTarget;
        }

		/**
		 * Type 1 builds the expression from the sublink container with this run's
		 * SubLinkProcessor; type 2 uses getDetailFilter; other types give null.
		 */
		protected IExpression getRptFilter(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException{
        	IExpression exp = null;
        	if(getType() == 1)
                exp = ReportTools.getIExpression(dataContainer, subLinkContainer, subLinkProcessor, getUniverse());          
			else if(getType() == 2){
				exp = getDetailFilter(dataContainer);
			}
        	return exp;
    	}

		/**
		 * Copies the link values of the current type into the report parameters; runReport calls
		 * this before building the SubLinkProcessor.
		 */
		protected void refreshParamValuesUsingRptFilter()
		{
			if (getType()==1)
				applySubLinkParams(subLinkContainer);
			else if (getType()==2)
				applyDetailParams(detailContainer);
		}

        /**
         * set sublink values to the parameters used in report.
         * @param sub JSubLinkContainer
         */
        void applySubLinkParams(JSubLinkContainer sub){
        	// Each link's column name, upper-cased, is the parameter name. Example: a link on
        	// column "custId" with value 42 sets parameter CUSTID to 42; a column with no such
        	// parameter is only traced.
        	if(sub != null)
        	{
	            List subs = sub.getSubLinks();
	            if(subs != null && subs.size()>0)
	            {
	                for(int ii=0; ii<subs.size(); ii++)
	                {
						DbValueComparer sub_link = (DbValueComparer)subs.get(ii);
						String para = sub_link.getColumnName();
						ParamDesc param = getParameter(para.toUpperCase());
	            		if(param != null)
	            			param.set(sub_link.getValue());
	            		else if(JRLog.isTrace(5))
	            			JRLog.trace(5, "Parameter" + para + "in sublink have not used in report");
	                }
	            }
        	}
        }

        /**
         * set parameter values to report engine. Because parameters values are included in detail filter info,
         * so we need to parse detailfilter info and set values. 
         * @param detailContainer JDetailContainer
         */
        void applyDetailParams(JDetailContainer detailContainer){
            // Keys of the detail container's map are parameter names, matched upper-cased; their
            // values are set as DbValue.
            if(detailContainer != null){
                Map params = detailContainer.getParamValues();
                if(params != null && params.size()>0){
                    String[] keys = (String[])params.keySet().toArray(new String[0]);
                    for(int ii=0; ii<keys.length; ii++)
                    {
                        String key = keys[ii];
                        ParamDesc param = getParameter(key.toUpperCase());
                        if(param != null)
                            param.set((DbValue)params.get(key));
                        else if(JRLog.isTrace(5))
                            JRLog.trace(5, "Parameter" + key + "in sublink have not used in report");
                    }
                }
            }
        }

		/**
		 * judge if data container has browse filter set.
		 * @param dataContainer JetRptDataContainer
		 * @return boolean
		 */	
		public boolean hasFilterInfoForAction(jet.report.JetRptDataContainer dataContainer) {                        
			return (isApplyBrowserFilter(dataContainer))//if is apply browser filter ...
		           && (rptViewCenter.getBrowseFilter(dataContainer.getInstName()) != null);//...and browse filter is set
		}

        /**
         * judge if browse filter is applied to the data set of the data container.
         * @param dataContainer JetRptDataContainer
         * @return boolean
         */
		public boolean isApplyBrowserFilter(jet.report.JetRptDataContainer dataContainer)
		{
			// False when the container has no data set, or its data set has no DataSetCenter.
			boolean flag = false;
			DataSet dataSet = ReportTools.getDataSet(dataContainer);

			if(dataSet != null)
			{		
				String setName = dataSet.getName();
				DataSetCenter dataSetCenter = getReportSetCenter().getDataSetCenter(setName);
				if (dataSetCenter!=null)
					flag = dataSetCenter.isApplyBrowseFilter();
			}
			return flag;
		}
		
			
        /**
         * get filter expression according to filter type.
         * @param dataContainer JetRptDataContainer
         * @param filterType int
         * @param containerInfo ContainerInfo
         * @return IExpression
         * @throws JRScheduleException
         */
		public IExpression getIExpressionInFilter(jet.report.JetRptDataContainer dataContainer, int filterType, ContainerInfo containerInfo) throws JRScheduleException
		{           

			// An unknown filter type returns null without merging. Otherwise the filter stored on
			// containerInfo for the same type is ANDed in when it is a boolean expression; callers
			// pass the parent's ContainerInfo, so a data-inheriting container also carries its
			// parent's filter. A ConditionException becomes error 225002.
			IExpression resExp = null;
			Object objFilter = null;
			try{				
				if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER)//sublink or report filter						
					resExp = getRptFilter(dataContainer);	
				else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION)
					resExp = ReportTools.getDataContainerLogic(dataContainer).getIExpression(dataContainer);	
                else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL)//drill
                    resExp = ReportTools.getDataContainerLogic(dataContainer).getDrillIExpression(dataContainer);
				else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)//browse filter				
					resExp =  rptViewCenter.getBrowseFilter(dataContainer.getInstName());
				else return resExp; 
				if(containerInfo != null)				
					objFilter = containerInfo.getFilterInfo(filterType);				
				IExpression setInExp = (IExpression)objFilter;
				if (setInExp instanceof IBooleanExpression)//use and relation since both are for this dataContainer
					resExp = ReportTools.getAndExpression(resExp, (IBooleanExpression)setInExp);				

			}catch(ConditionException ce){
				throw new JRScheduleException(225002,
				new String[] {" DataContainer [" + dataContainer.getInstName() + "]"}, ce);
			}
			return resExp;
		}


        /**
         * get branch filter info. The report filter and the filter in container info are merged into one filter.
         * @param dataContainer JetRptDataContainer
         * @param filterType int 
         * @param containerInfo ContainerInfo
         * @return Hashtable
         * @throws JRScheduleException
         */
		public Hashtable getBranchToFilter(jet.report.JetRptDataContainer dataContainer, int filterType,
               ContainerInfo containerInfo) throws JRScheduleException{
            //for this method, only need to consider report filter and filter in container info
			Hashtable fldToFilter = null;
			// Only the report filter type is handled: this container's branch table is merged with
			// the one stored on containerInfo. Any other type returns null.
			Object filterInfo = null;
			if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
				fldToFilter = getBranchToFilter(dataContainer);
				Hashtable extraToFilter = null;
				if (containerInfo != null) {
					filterInfo = containerInfo.getFilterInfo(filterType);
					extraToFilter = (Hashtable) filterInfo;
				}
				extraToFilter = ReportTools.mergeBranchToFilter(fldToFilter, extraToFilter);//merge with filter in container info
                return extraToFilter;
			}
			return fldToFilter;
		}

		/**
		 * process report filter, and set parameter value to them.
		 * @param dataContainer JetRptDataContainer
		 * @return Hashtable
		 */	
		public Hashtable getBranchToFilter(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException
		{
			// Applies only to type 1 with a sublink container. A new table is filled by
			// ReportTools from the container's field and formula branch maps, the sublink
			// container and the parameters; otherwise the result is null.
			Hashtable fldToFilter = null;
			if (getType() == 1)
			{
				if(subLinkContainer != null)
				{
					fldToFilter = new Hashtable();

					String instName = dataContainer.getInstName();				
					Hashtable fldToBranch = null;
					Hashtable fmlToBranch = null;
					ContainerInfo info = getContainerInfo(instName);				
					if(info != null)
					{
						fldToBranch = info.fldToBranch;
						fmlToBranch = info.getFmlToBranch();
					}				
					ReportTools.getBranchToFilter(instName, fldToBranch, fmlToBranch, subLinkContainer, fldToFilter, getParameters(), getUniverse());
				}
			}
			return fldToFilter;
		}

		/**
		 * get sub report detail filter.
		 * @param dataContainer JetRptDataContainer
		 * @return IExpression
		 */
		private IExpression getDetailFilter(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException
		{
			// Null unless there is master/detail info and a detail container, and this container
			// is one of the targets.
			IBooleanExpression exp = null;
			if(masterDetailInfo != null)
			{				
				if(detailContainer != null)
				{				
					String instName = dataContainer.getInstName();
					Vector targetCompName = masterDetailInfo.getTargetCompName();
					if(targetCompName != null)
					{
						if(targetCompName.contains(instName))
						{
							try{
								exp = ReportTools.getExpression(detailContainer, getUniverse());
							}catch(ConditionException ce){
								throw new JRScheduleException(225002,
								new String[] {" DataContainer [" + dataContainer.getInstName() + "]"}, ce);
							}
						}
					}
				}
			}
			return exp;
		}

		/**
         * override super method to add rptFilter condition.
		 * Judge if datacontainer has filter information for querying.
		 * @param dataContainer JetRptDataContainer
		 * @return boolean
		 */
		protected boolean hasFilterInfo(jet.report.JetRptDataContainer dataContainer)
		{
			// The report link filter is added only for a main engine; a sub-report engine relies
			// on the inherited check alone.
			boolean bHasFilter = super.hasFilterInfo(dataContainer);
			if(bHasFilter)
				return bHasFilter;
			else
			{
				if(!(this instanceof JSubReportEngine))
					bHasFilter = hasRptFilter(dataContainer);
			}
			return bHasFilter;
		}

		public ContainerInfo getContainerInfo(String instName)
		{
			ContainerInfo containerInfo = null;
			if(rptViewCenter != null)
				containerInfo = rptViewCenter.getContainerInfo(instName);
			return containerInfo;
		}

		/**
		 * get group tree root.
		 * @param dataContainer JetRptDataContainer
		 * @return Group
		 */
		public synchronized jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer dataContainer,
            JSubLinkContainer subLinkCondition, boolean qIDOnly) throws JRScheduleException, JRStopEngineException
		{
			// Requires the GTAccessor created by prepareRun. A stopping engine throws
			// JRStopEngineException 225026 instead of building.
			if(isStopping())
			{
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, name() + " STOP In JReportEngine.getGroupTree().");
				}
				throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."}, null);
			}
			return gtAccessor.getGroupTree(dataContainer, subLinkCondition, qIDOnly);
		}

          /**
        * get Group for the dataContainer.
        * @param dataContainer JetRptDataContainer
        * @return Group
        * @throws JRScheduleException
        */
        public jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer dataContainer, int qid) throws JRScheduleException, JRStopEngineException
        {
            // Returns null when checkDataContainer gives no container.
            Group group = null;
			JetRptDataContainer dc = checkDataContainer(dataContainer);
			if(dc != null) {
				group = gtAccessor.getGroupTree(dc, qid);
			}
            return group;
        }

        public DbColDesc getSQLType(String dataSourceName, String queryName, String colName){
            return universe.getSQLType(dataSourceName, queryName, colName);
        }
        public DbColDesc getSQLType(String colName){
            // Uses the engine's own data source and query name fields.
            return getSQLType(dataSourceName, uQueryName, colName);
        }
        /**
         * Looks in the universe first, then in the container's on-the-fly formulas, and sets
         * colName on the result. An unknown data set type gives null.
         */
        public DbColDesc getSQLType(ContainerInfo containerInfo, String colName){           
            DbColDesc desc = null;
			if (containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN) {
		         desc = getSQLType(containerInfo.dataSourceName, containerInfo.uQueryName, colName);
				 if(desc == null){
					 Hashtable htFlyCollection = getHtJetRptFlyFormulaCollection(containerInfo);
					 if(htFlyCollection != null){
						 JetUFormula formulaInfo = (JetUFormula)htFlyCollection.get(colName);
						 if (formulaInfo!=null)
							 desc = formulaInfo.getColDesc();
					 }
				 }
				 if(desc != null)
					 desc.setColName(colName);
			}
            return desc;        
        }
        /**
         * Builds a report formula for the measure. A syntax error is logged and gives null, and so
         * does a formula that did not parse.
         */
        protected DbColDesc getMeasureSQLType(ContainerInfo containerInfo, String colName){
            DbColDesc desc = null;
            if (containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN){
                MeasureInfo mesInfo = (MeasureInfo)getBLNode(containerInfo, colName);
                JetRptFormula formula = null;
                try{
                    formula = ReportTools.buildRptFormula(colName, mesInfo, containerInfo.parseEngine==null?null:containerInfo.parseEngine.getFormulaContainer());
                } catch(FormulaSyntaxErrorException fse){
                    if (JRLog.isError(2))
                        JRLog.error(2, fse);
                    return desc;
                }
                if (formula.formulainfo.parseOK){
                    desc = formula.getColDesc();
                }
                if (desc != null)
                    desc.setColName(colName);
            }
           
            return desc;        
        }

		/**
		 * 0 maps to ASC, 1 to DESC, and anything else to null.
		 */
		public static String mapOrderToDBMS( int order ) {
			String result = null;
			switch( order ) {
				case 0 :
					result = "ASC";
					break;
				case 1:
					result = "DESC";
					break;
			}
			return result;
		}
		
		public int getFetchingCount()
		{
			return 0;
		}
		
		public int getGroupingCount()
		{
			return 0;
		}
		
		/**
		 * Returns 0 before a communicator exists, -1 once it reports finished, and otherwise its
		 * current page number.
		 */
		public int getPagingCount()
		{
			if(communicator == null)
				return 0;
			if(communicator.isEngineFinished())
				return -1;
			else
				return communicator.getCurPageNum();
		}
		
		public boolean isNoRecord() throws JRStopEngineException, UnsupportedOperationException
		{
			return false;
		}
		
            /**
             * Defaults to true, so a container that cannot query, or whose lookup fails with a
             * DSException or a scheduling error, reports no records. Cube-able crosstabs ask their
             * cube cursor; other containers ask the result group of their current query.
             */
            public boolean isNoRecord(jet.report.JetRptDataContainer dataContainer) throws JRStopEngineException 
            {
                boolean bNoRecord = true;
                try { 
                    if(dataEngine != null && canGetGroupQuery(dataContainer)) {
                    	if(dataContainer instanceof jet.report.JetRptCTCrossTab && canGetCubeCursor((jet.report.JetRptCTCrossTab)dataContainer))
                    	{
                    		if(cursorAccessor != null) {
                    			CubeCursor cursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab)dataContainer);
                    			if(cursor != null)
	                            	bNoRecord = cursor.isNoRecord();
                    		}
                    	} else {
                        	int gid = getQueryId(dataContainer);
	                        Group root = dataEngine.getResult(gid);
	                        if(root != null)
	                            bNoRecord = root.isNoRecord();
                        } 
                    }
                } catch (DSException dse) {
                    if (JRLog.isError(2))
                        JRLog.error(2, new String[]{"DSException in JReportEngine.isNoRecord(..)"}, dse);
                } catch (JRScheduleException jse) {
                	if (JRLog.isError(2))
                        JRLog.error(2, new String[]{"JRScheduleException in JReportEngine.isNoRecord(..)"}, jse);
                }
                return bNoRecord;
            }
 




		/**
		 * Template width and height are converted to pixels.
		 */
		public Dimension getAppletSize()
		{
            return new Dimension(guitools.toolkit.Unit.convertUnitToPixel(rptReport.iNAppletWidth), guitools.toolkit.Unit.convertUnitToPixel(rptReport.iNAppletHeight));
		}

        public void setSubLink(Vector colNames)
        {
            return;
        }

        
        /**
         * get DSObjectRecycler which is used to store dbValue  
         *          for reducing fetching's GC
         * 
         */
        public DSObjectRecycler getRecycler() {
            // Requires a communicator whose main data stream is a JDataStream.
            return ((JDataStream)communicator.getMainDataStream()).getRecycler();
        }

    /**
     * Reads the cell, upper-cased, from the last record of the sub stream numbered hierNode.
     */
    public DbValue getReturnValue(String cellName,int hierNode)
		throws JRStopEngineException{
    	return ((DSSubStream)getCommunicator().getDataStream(hierNode)).getLastRecord().getCell(cellName.toUpperCase());
    }
    
    /**
     * The command is run as written, without the "@" parameter substitution used by buildCommandURL.
     * A null or empty command gives true.
     */
    public boolean beforeRun(EngineExecuter engineExec) throws Exception{
        boolean bResult = true;
        String sCommand = rptReport.beforeRun.get();
        if(sCommand != null && (sCommand.length() != 0)){
            JURL url = new JURL(sCommand, engineExec);
            url.setClientName(clientName);
             bResult = url.exec();
        }
        return bResult;
    }

    /**
     * Uses the report set engine's executer.
     */
    public boolean afterRun(){
        return afterRun(getRptSetEngine().getEngineExecuter());
    }

    /**
     * A failing command is not thrown: it is sent to every listener and the method returns true.
     * Example: a command that throws returns true, while one whose exec returns false returns
     * false.
     */
    public boolean afterRun(EngineExecuter engineExec){
        if(JRLog.isTrace(5)){
            long beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " afterRun() In JReportEngine!!!" + " Begin at:" + new Timestamp(beginTime));
        }
        boolean bResult = true;
        String sCommand = rptReport.afterRun.get();
        Exception exception = null;
        try{
            if(sCommand != null && (sCommand.length() != 0)){
                JURL url;
                url = buildCommandURL(sCommand, engineExec);
                bResult = url.exec();
            }
        }catch(Exception ex){
            exception = ex;
        }finally{
            if(exception != null && listeners != null){
                for(int i = 0, n = listeners.size(); i < n; i++){
                    ((EngineErrorListener)listeners.elementAt(i)).noteError(Thread.currentThread(), exception, 1, "Failed to call afterRun!");
                }
            }
        }
        return bResult;
     }

     /**
      * With a non-empty command, the parameters are first snapshotted into paramsCopy, so from
      * then on this engine's getParameters returns the copy. With no command nothing is copied.
      */
     public boolean afterInitParameter(EngineExecuter engineExec)
                throws Exception{
        boolean bResult = true;
        String sCommand = rptReport.afterInitParameter.get();
        if(sCommand != null && (sCommand.length() != 0)){
            copyParamsForSubLinks();
            JURL url;
            url = buildCommandURL(sCommand, engineExec);
            bResult = url.exec();
        }
        return bResult;
     }


     JURL buildCommandURL(String sCommand, EngineExecuter engineExec)
                throws Exception{
        JURL url = new JURL(sCommand, engineExec);
        String args[] = url.getParams();
        if(args != null){
            for(int i = 0; i < args.length; i++)
                if (args[i].startsWith("@")){
                    String paramName = (args[i].substring(1)).toUpperCase();
                    ParamDesc pd = getParameter(paramName);
                    if (pd != null){
                        DbValue dv = pd.getValue();
                        if (pd.isMultipleValue())
                            args[i] = Tools.toString(pd.getMultiDisplayValue((fArray)dv, Locale.getDefault()));
                        else
                            args[i] = pd.getDisplayValue(dv, Locale.getDefault());
                    }else{
                        if(JRLog.isError(2))
                             JRLog.error(2, "Can not find parameter : " + args[i].substring(1).toUpperCase());
                    }
                }
        }
        url.setClientName(clientName);
        return url;
     }

     /**
      * Returns false without doing anything after clearMem. When a token is in use, it is checked
      * before the work with interval 0 and after it with the elapsed milliseconds.
      */
     public boolean preinitEngine(boolean preinit) throws EngingPreinitException{
        boolean retValue = false;
        synchronized(lock){
            if(canUsed){
                if(JRLog.isTrace(5))
                     JRLog.trace(5, name() + " *** the current report template in report enigne when preinitEngine is: "
                        + " rptReport = " + rptReport + ", rptReport_Run = " + class$);
                super.setNameInfo(name());
                long interval = 0;
                if(!drillFlag){
                    cpuToken.checkToken(this, interval, true);
                    filterCounter = System.currentTimeMillis();
                }
                retValue = super.preinitEngine(preinit);
                if(!drillFlag){
                    interval = (System.currentTimeMillis() - filterCounter);
                    cpuToken.checkToken(this, interval, false);
                }
            }
        }
        return retValue;
      }

    /**
     * Uses the report body's container.
     */
    public JavaFormula getJavaFormula(){
        return getJavaFormula(rptReport.getRptBody());
    }

    /**
     * Returns the formula container that prepareQuery built for this container, or null.
     */
    public JavaFormula getJavaFormula(JetRptDataContainer rptContainer){
        JavaFormulaContainer descElement = null;
        try{
            rptContainer = checkDataContainer(rptContainer);
            ContainerInfo ci =  rptViewCenter.getContainerInfo(rptContainer.getInstName());
            if (ci != null){
                descElement = ci.getJavaFormula();
            }
        }catch(JRScheduleException ex){
            if(JRLog.isError(2)) JRLog.error(2, ex);
        }
        return descElement;
    }

    /**
     * Returns null when dataSourceName has no runtime info. Any Throwable is logged and swallowed.
     */
    public JavaFormula getFlyJavaFormula(String dataSourceName, String queryName, String blName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo rtdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(dataSourceName);
            if (rtdsi != null){
                jf = buildJavaFormula(rtdsi.getFlyJavaFormulaClass(queryName, blName));
            }
        }catch(Throwable t){
            if(JRLog.isError(2)) JRLog.error(2, t);
        }
        return jf;
    }

    /**
     * Returns null when dataSourceName has no runtime info. Any Throwable is logged and swallowed.
     */
    public JavaFormula getCFJavaFormula(String dataSourceName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo rtdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(dataSourceName);
            if (rtdsi != null){
                jf = buildJavaFormula(rtdsi.getCFJavaFormulaClass());
            }
        }catch(Throwable t){
            if(JRLog.isError(2)) JRLog.error(2, t);
        }
        return jf;
    }
    /**
     * An existing connection wins. Otherwise, any of the engine's URL, user, password and driver
     * that are null are taken from the universe's JDBC connection, and a connection is fetched
     * through ConnectionsBroker with that connection's isolation and read-only settings. A
     * non-JDBC data source returns null, and connection errors are logged and give null.
     */
    public Connection getUsedConnection(){
	     Connection conn = getConnection();
	     String strURL = this.strURL,strUID = this.strUID;
	     String strPSWD = this.strPSWD,strJdbcDriver = this.strJdbcDriver;
	     if(conn != null) return conn;
	     JetUConnection conn_univ = universe.getDatabase(dataSourceName).getConnection();
	      JetUJDBCConnection univ_conn = null;
	      if(conn_univ != null && conn_univ instanceof JetUJDBCConnection) univ_conn = (JetUJDBCConnection)conn_univ;
		if(univ_conn != null)
		{
			if(strURL == null) strURL = univ_conn.getURL();
			if(strUID == null) strUID = univ_conn.getUID();
			if(strPSWD == null) strPSWD = univ_conn.getPSWD();
			if(strJdbcDriver == null) strJdbcDriver = univ_conn.getJdbcDriver();
		}
		if(univ_conn == null) return conn;
		try{
			conn = ConnectionsBroker.getConnection(strURL,strUID,strPSWD,strJdbcDriver,univ_conn.getTransactionIsolation(),univ_conn.getReadOnly());
		}catch(SQLException ex){
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}catch(ClassNotFoundException ex){
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}
	     return conn;
	 }

	/**
	 * A non-null token clears drillFlag, so preinitEngine starts reporting time
	 * to it. Passing null leaves that flag as it was.
	 */
	public void setToken(CPUToken cpuToken){
        cpuToken = cpuToken;
        if(cpuToken != null){
            drillFlag = false;
            cpuToken.register(this);
        }
    }

    public int getIOTime(){
        return 0;
    }

    /**
     * Returns 0 for HDS data sets or when there is no data engine; a DSException becomes error
     * 225001.
     */
    public long getDataIOTime(JetRptDataContainer rptContainer)
        throws JRScheduleException, JRStopEngineException{
        long retValue = 0;
        try{
            JetRptDataSet detailDataSet = (JetRptDataSet)ReportTools.getDataSet(rptContainer);
            if(detailDataSet instanceof JetRptHDSDataSet) return retValue;
            if(dataEngine != null){
                int queryId = getQueryId(rptContainer);
                retValue = dataEngine.getIOTime(queryId);
            }
        }catch(DSException ex){
            throw new JRScheduleException(225001, new String[]
            { " DataContainer [" + rptContainer.getInstName() + "]"}, ex);
        }
        return retValue;
    }

    public void addFinishedListener(FinishedListener listener){
        if(engineFinishedListeners == null){
            engineFinishedListeners = new Vector(3);
        }
        if(!engineFinishedListeners.contains(listener)){
            engineFinishedListeners.addElement(listener);
        }
    }

    public void addRefreshListener(EngineRefreshListener listener){
        if(engineRefreshListeners == null){
            engineRefreshListeners = new Vector(3);
        }
        if(!engineRefreshListeners.contains(listener)){
            engineRefreshListeners.addElement(listener);
        }
    }
    public String getInnerJoinCnd(){
            return null;
    }

    public String getWhereCnd(){
            return "";
   }

    public UQueryEngine getQueryEngine(){
        return null;
    }

    public IntKeyHashtable getColsInRptTable(){
        return colsInRptTable;
    }

     public IntKeyHashtable getWidthFldInTable(){
        return widthFldInTable;
    }

    public void setDHTMLLevel(int dhtmlLevel){
        this.dhtmlLevel = dhtmlLevel;
    }

    public int getDHTMLLevel(){
        return dhtmlLevel;
    }
	 public void setSubReportPanel(JetRptReportPanel subReportPanel){
        this.reportPanel = subReportPanel;
    }
    /**
     * The name must include the ".cls" suffix that is added when panels are set from a Vector.
     */
    public JetRptReportPanel getSubReportPanel(String sReportName){
	    if(subReportPanels != null)
    	    return (JetRptReportPanel)subReportPanels.get(sReportName);
	   else return null;
    }

    /**
     * Returns a new Vector each time; it is empty when no panels were set.
     */
    public Vector getSubReportPanels(){
		 Vector vSubRptPanels = new Vector();
		 if(subReportPanels != null){
		    Enumeration e = subReportPanels.elements();
		    while(e.hasMoreElements()){
		    	vSubRptPanels.addElement(e.nextElement());
		    }
    	    return vSubRptPanels;
	   } else return vSubRptPanels;
    }

    /**
     * A null Vector leaves the current panels untouched; otherwise the table is emptied and
     * refilled.
     */
    public void setSubReportPanel(Vector vSubReportPanels){
       if(vSubReportPanels != null){
        	if(subReportPanels == null){
   				subReportPanels = new Hashtable();
   			}
   			else if (subReportPanels.size() > 0){
   				subReportPanels.clear();
   			}
   			for (int i = 0; i < vSubReportPanels.size(); i++)
   			{
   				JetRptReportPanel reportPanel = (JetRptReportPanel)vSubReportPanels.elementAt(i);
   				String reportName = reportPanel.getInstName() + ".cls";
   			    subReportPanels.put(reportName,reportPanel);

   			}
       }
     }

     public void setSubReportPanel(Hashtable subReportPanels){
         this.subReportPanels = subReportPanels;
     }
    public void setLinkedRpt(boolean linkedRpt){
        this.linkedRptFlag = linkedRpt;
    }
    public void setLocalSort(boolean localSort){
	this.tokenChecked = localSort;
    }

    /**
     * Each element must be a JetRptSubLink; its sub column names are added through
     * ReportTools.addMappingNames.
     */
    protected Vector getMappingNameInSubLinks(List linksObj){
	Vector mappingNames = new Vector();
	for(int i =0; i < linksObj.size(); i++){
		    JetRptSubLink subLink = (JetRptSubLink)linksObj.get(i);
		    ReportTools.addMappingNames(mappingNames, subLink.sNSubColumn);
	}
	return mappingNames;
    }

    /**
     * Returns a copy of the container's mapping fields plus the preprocess and reprocess column
     * names of each group level, from the top model along nextToMe. Null when the container has no
     * ContainerInfo or the check fails.
     */
    public Vector getMappingFldsInTemplate(JetRptDataContainer rptContainer){
    	Vector result = null;
    	try{
            rptContainer = checkDataContainer(rptContainer);
    		ContainerInfo ci = rptViewCenter.getContainerInfo(rptContainer.getInstName());
    		if (ci != null){
    			result = ci.mappingFlds;
    			if(result != null) result = (Vector)result.clone();
    			else result = new Vector();
    			GroupModel g = ci.getGroupModel();
    			if(g != null){
						DbColDesc preprocess = null;
						DbColDesc reprocess = null;
						while(g != null){
								preprocess = g.getPreprocess();
								if(preprocess != null) ReportTools.addMappingNames(result, preprocess.getColName());
              					reprocess = g.getReprocess();
							    if(reprocess != null) ReportTools.addMappingNames(result, reprocess.getColName());
							    g = g.nextToMe();
						}
					}
				}
    	}catch(JRScheduleException ex){
            if(JRLog.isError(2)) JRLog.error(2, ex);
        }
		return result;
    }

    /**
     * Reads level 0 of the container's formula queue.
     */
    public Vector getCurrGroupLevelValue(JetRptDataContainer rptContainer){
       return ReportTools.getGroupLevelValue(getFormulaQueue(rptContainer),0);
    }

    /**
     * A sub-report engine qualifies the name with its own string form and "_", while a main engine
     * uses the instance name alone. The check runs against the main view center when this set
     * engine is a sub set engine.
     */
    private boolean isSharedSubReport(JetRptSubReport subReport){
		boolean sharedSubRpt = false;
	    JRptSetEngine engine = getRptSetEngine();
		ReportViewCenter vc = engine instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)engine).getMainViewEngine().getReportViewCenter() : rptViewCenter;
   	    String rptName = "";
   	    if(this instanceof JSubReportEngine)
   			rptName = toString() + "_" + subReport.getInstName();
   		else rptName = subReport.getInstName();
   		if(vc.isShared(rptName)) sharedSubRpt = true;
		return sharedSubRpt;
	}

	/**
	 * When no engine is found, checkSubReportMissed throws if the report center recorded a load
	 * failure for this subreport. Otherwise null is returned.
	 */
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport)
                    throws JRSubReportMissedException{
		boolean shared = isSharedSubReport(subReport);
		JSubReportEngine engine = null;
   		if(!shared){
   			engine = rptViewCenter.getSubReportEngine(subReport.getInstName());
   		} else {
   			shared = true;
   			JRptSetEngine sae = getRptSetEngine();
   			ReportViewCenter vc = sae instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)sae).getMainViewEngine().getReportViewCenter() : rptViewCenter;
   			engine = vc.getSharedSubReportEngine(subReport);
   		}
   		if(engine == null){
			checkSubReportMissed(subReport, shared);
   		}
   		return engine;
   	}

   	/**
   	 * Shared sub reports are keyed by the report set path plus the sub report's report set name,
   	 * others by instance name; a recorded failure in either case becomes error 220051.
   	 */
   	private void checkSubReportMissed(JetRptSubReport subReport, boolean shared)
                    throws JRSubReportMissedException{
		JRptSetEngine sae = getRptSetEngine();
		ReportViewCenter vc = sae instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)sae).getMainViewEngine().getReportViewCenter() : rptViewCenter;
		ReportCenter rc = vc.getRptCenter();
   		if(shared){
   			String subReportName = subReport.reportSet.get();
   			String strPath = vc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();
   			Exception exp = rc.getMissedSharedSubReportException(strPath + subReportName);
   			if(exp != null) throw new JRSubReportMissedException(220051, exp);
   		}else{
			Exception exp = rc.getMissedNoSharedSubReportException(subReport.getInstName());
			if(exp != null) throw new JRSubReportMissedException(220051, exp);
   		}

	}


   /**
    * True when strBreakName matches the group level of the enclosing group panel or a level
    * reached from it through prevGroupModel. First the chain is walked forward with nextToMe to
    * the level matching the panel's base group-by, then backward looking for strBreakName. Two
    * names match when they are equal, or when one is the other followed by AggDesc.delim and more.
    * False when comp is not in a group panel section or no level matches the base.
    */
   public boolean checkBreakNameValidationInTemplate(JetObject comp, String strBreakName){
   	boolean bValidation = false;
   	JetRptSection section = getSectionByObject(comp);
   	if(section != null && section.getParent() != null && section.getParent() instanceof JetRptGroupPanel){
   		JetRptGroupPanel parent = (JetRptGroupPanel)section.getParent();
   		String strBaseGrpby = "";
   		JetRptDataContainer container = getContainerByObject(comp);
   		GroupModel group = null;
   		if( container != null){
   			ContainerInfo ci =  rptViewCenter.getContainerInfo(container.getInstName());
   			if(ci != null){
   				group = ci.getGroupModel();
   				strBaseGrpby = JGroupInitializer.getBasedGroupByInfofromGroupPanel(parent, universe, ci.getDataSourceName(), ci.getQueryName(), ci.getBLName());
   			}
   		}
   		if(strBaseGrpby != null && strBaseGrpby.trim().length() > 0 && group != null){
   			while(true){
				String strGroupLevel = group.getFullGroupByName();
				//compare to check if it is a sub group.
				if(strGroupLevel.equals(strBaseGrpby) ||
					strGroupLevel.startsWith(strBaseGrpby + AggDesc.delim) ||
					strBaseGrpby.startsWith(strGroupLevel + AggDesc.delim)){
		   			break;
		   		}else{
		   			if(group.nextToMe() != null){
		   				group = group.nextToMe();
		   			}else{
		   				return bValidation;
		   			}
		   		}
			}

			while(group != null){
				String strGroupLevel = group.getFullGroupByName();
				//compare to check if it is a valid break group.
				if(strGroupLevel.equals(strBreakName) ||
					strGroupLevel.startsWith(strBreakName + AggDesc.delim) ||
					strBreakName.startsWith(strGroupLevel + AggDesc.delim)){
		   			bValidation = true;
		   			break;
		   		}else{
					group = group.prevGroupModel();
				}
			}
   		}
   	}

   	return bValidation;

   }

     public int getQueryIndex(JetRptDataContainer rptContainer, Group groupObj) throws JRScheduleException, JRStopEngineException{
    	return(gtAccessor.getQueryIndex(rptContainer, groupObj));
    }

    /**
     * Returns -1 when the accessor has no current query for the checked container.
     */
    public int getQueryId(JetRptDataContainer rptContainer) throws JRScheduleException, JRStopEngineException{
        long beginTime = 0;
        if( JRLog.isTrace(5))
            beginTime = System.currentTimeMillis();
		JetRptDataContainer checkedContainer = checkDataContainer(rptContainer);
        int queryId = -1;
		queryId = gtAccessor.getCurrQueryId(checkedContainer);
        if(JRLog.isTrace(5)){
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, 5225019, new Object[]
                {name(),
                rptContainer.getInstName() , new Integer(queryId), new Long(endTime - beginTime).toString()});
        }
        return queryId;
    }
    private JetRptReport class$ = null;

    int engineState;

    volatile int rptFormulaLimit = 5;

    /**
     * Throws error 225025, naming the container and query id, when there is no accessor or it
     * returns -1, so callers never get -1.
     */
    public int getQueryIndex(JetRptDataContainer c, int queryId) throws
            JRScheduleException, JRStopEngineException {
        long t = 0;
        if (JRLog.isTrace(5)) {
            t = System.currentTimeMillis();
        }

        int queryIndex = -1;
        if (gtAccessor != null) {
            queryIndex = gtAccessor.getQueryIndex(c, queryId);
        }
        if (queryIndex == -1) {
            throw new JRScheduleException(225025, new Object[]{ //$NON-NLS-1$
                    c.getInstName(), new Integer(queryId)}, null);
        }

        if (JRLog.isTrace(5)) {
            t = System.currentTimeMillis() - t;
            JRLog.trace(5, 5225021, new Object[]{name(),
                    c.getInstName(), new Integer(queryId), new Integer(queryIndex),
                    new Long(t).toString()});
        }

        return queryIndex;

    }

    /**
     * Passes this engine's link container, if there is one, to canCachedParamValue.
     */
    protected boolean canCacheFilter(JetRptDataContainer container) {

        Vector linkContainers = new Vector();
        getRptSubLinkContainers(linkContainers);
        return canCachedParamValue(container, linkContainers);
    }

    /**
     * Method use for getting available SubLinkContainers from report.
     */
    public void getRptSubLinkContainers(List lcontainers) {

        // Adds at most one container: the sublink one for type 1, the detail one for type 2.
        if (getType() == 1) {
            if (subLinkContainer != null) {
                lcontainers.add(subLinkContainer);
            }
        } else if (getType() == 2) {
            if (detailContainer != null) {
                lcontainers.add(detailContainer);
            }
        }
    }

    /**
     * True when there are no link containers or the query uses no parameters. Otherwise false as
     * soon as a link parameter, upper-cased, is both a known report parameter and used in the data
     * set's query. Example: a sublink column custId, with CUSTID among the parameters and in the
     * query, gives false.
     */
    public boolean canCachedParamValue(JetRptDataContainer container,
                                       List lcontainers) {

        boolean cachedFlag = true;

        // if there is no link or DetailData in the report -- return true
        if ((lcontainers == null) || (lcontainers.size() == 0)) {
            return true;
        }

        // get all parameters which used in the sql
        Vector usedParams = null;
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(container);
        if (dataSet != null) {
            usedParams = getRptSetEngine().getParamNamesUsedInQuery(
                    dataSet.getDataSourceName(), dataSet.getQueryName());
        }
        if ((usedParams == null) || (usedParams.size() == 0)) {
            return true;
        }

        JSubLinkContainer sub = null;
        JDetailContainer det = null;
        for (int i = 0; i < lcontainers.size(); i++) {

            Object o = lcontainers.get(i);
            if (o instanceof JSubLinkContainer) {
                sub = (JSubLinkContainer) o;
                List linkpairs = sub.getSubLinks();
                for (int j = 0; j < linkpairs.size(); j++) {
                    DbValueComparer comper = (DbValueComparer) linkpairs.get(j);
                    String parameterName = comper.getColumnName().toUpperCase();
                    // only tested the one defined in query
                    if (getParameters().containsKey(parameterName)) {
                        if (usedParams.contains(parameterName))
                        {
                            return false;
                        }
                    }
                }
            } else if (o instanceof JDetailContainer) {
                det = (JDetailContainer) o;
                Map params = det.getParamValues();
                if (params != null && params.size() > 0) {
                    String parameterName = null;
                    String keys[] = (String[]) params.keySet().toArray(
                            new String[0]);
                    for (int j = 0; j < keys.length; j++) {
                        parameterName = keys[j].toUpperCase();
                        if (getParameters().containsKey(parameterName)) {
                            if (usedParams.contains(parameterName))
                            {
                                return false;
                            }
                        }
                    }
                }

            }

        }

        return cachedFlag;
    }

    /**
     * Formats "(<set inst name> /<display name>)" followed by the engine's string form; name()
     * wraps that as "[MainEngine ...]: ".
     */
    String describeEngine() {
        String rptSetInstName = getRptSetInstName();
        String rptReportName = (this.rptReport == null) ? null
                : rptReport.getDisplayName();
        return new StringBuffer().append("(").append(rptSetInstName).append(
                " /").append(rptReportName).append(")").append(this).toString();

    }

    public String name() {
        return new StringBuffer().append("[MainEngine ").append(
                describeEngine()).append("]: ").toString();
    }

    /**
     * A null class gives null; an instantiation or access failure is logged and also gives null.
     * Each call makes a new instance.
     */
    public JavaFormula buildJavaFormula(Class clazz) throws JRScheduleException {

        JavaFormula result = null;
        Throwable exception = null;

        try {
            if (clazz != null) {
                result = (JavaFormula) clazz.newInstance();
            }

        } catch (InstantiationException ie) {
            exception = ie;
        } catch (IllegalAccessException iae) {
            exception = iae;
        } finally {
            if ((exception != null) && (JRLog.isError(2))) {
                JRLog.error(2, (Throwable) exception);
            }
        }

        return result;
    }

    public String getEngineKeyWord() {
        return rptViewCenter.getEngineKeyWord();
    }

    /**
     * Returns -1 when the crosstab has no data set.
     */
    public int getCubeQueryId(JetRptCTCrossTab container) {
        int qid = -1;
        DataSet dataSet = ReportTools.getDataSet(container);
        if (dataSet != null) {
            String datasetName = dataSet.getName();
            qid = getReportSetCenter().getDataSetCenter(datasetName)
                    .getCubeQueryId();
        }
        return qid;
    }

    /**
     * Returns false when the container has no ContainerInfo.
     */
    public boolean canGetCubeCursor(JetRptDataContainer dc) {
        String containerName = dc.getInstName();
        ContainerInfo cinfo = this.rptViewCenter
                .getContainerInfo(containerName);
        if (cinfo != null) {
            return cinfo.isCubeAble();
        } else {
            return false;
        }
    }

    /**
     * Needs the cursor accessor that prepareQuery creates for cube-able containers.
     */
    public CubeCursor getCubeViewCursor(JetRptCTCrossTab container)
            throws JRScheduleException, JRStopEngineException {

        return this.cursorAccessor.getCubeViewCursor(container);

    }

    private DimensionNameManager getDimensionNameManager(DataSet dataSet) {


        return this.getReportViewCenter().getDimensionNameManager(
                dataSet.getName());

    }

    public String getMappingNameByDimName(DataSet dataSet, String dimName) {
        return getDimensionNameManager(dataSet).getMappingNameByDimName(
                dimName);
    }

    public String getDimNameByMappingName(DataSet dataSet, String fullName) {
        return getDimensionNameManager(dataSet).getDimNameByMappingName(
                fullName);
    }

    /**
     * Builds the value list of fieldName over the container's queries: its component queries when
     * isComponent is set, otherwise its current ones. Non-HDS components ask the data engine
     * directly with all the query ids. Other cases wait for each result group to be complete and
     * read values through GroupTool from each group's leaf model. Null when the check finds no
     * container or there are no query ids; a DSException becomes error 225001.
     */
    public JDbBufferData getValueList(JetRptDataContainer queryContainer,
                                      String fieldName, boolean isComponent, boolean isbig) throws
            JRScheduleException, JRStopEngineException {

        JDbBufferData ret = null;
        try {
            JetRptDataContainer container = checkDataContainer(queryContainer);
            if (container == null) {
                return ret;
            }
            ContainerInfo cinfo = getContainerInfo(container.getInstName());
            List qids = null;
            if (!isComponent) {
                qids = getCurQueryIds(queryContainer);
            } else {
                qids = getComponentQueryIds(queryContainer);
            }

            if (qids != null && qids.size() > 0) {
                String tempFieldName = "";

                // For HDS data sets, finds the branch whose name starts with or equals the field's
                // branch; if none matches, tempFieldName ends up as the last branch name.
                if (cinfo.dataSetType == ContainerInfo.DATASET_HDS) {
                    String tempBranch = ReportTools.getAvailableBranch(
                            fieldName, cinfo.getFldToBranch(), cinfo
                                    .getFmlToBranch());
                    Vector vecs = cinfo.getBranchNames();
                    if (vecs != null) {
                        for (int tempI = 0; tempI < vecs.size(); tempI++) {
                            tempFieldName = (String) vecs.elementAt(tempI);
                            if (tempFieldName.startsWith(tempBranch + ".")
                                    || tempFieldName.equals(tempBranch)
                                    || tempFieldName.trim() == ""
                                    || tempBranch.trim() == "") {
                                break;
                            }
                        }
                    }
                }

                if (cinfo.dataSetType != ContainerInfo.DATASET_HDS
                        && isComponent) {
                    int[] nodesIds = new int[qids.size()];

                    for (int i = 0; i < nodesIds.length; i++) {
                        nodesIds[i] = ((Integer) qids.get(i)).intValue();

                    }

                    return this.dataEngine.getValueList(nodesIds, fieldName,
                            isbig);
                }

                else {
                    Group[] groups = new Group[qids.size()];
                    GroupModel[] model = new GroupModel[qids.size()];
                    for (int qd = 0; qd < qids.size(); qd++) {
                        int qid = ((Integer) qids.get(qd)).intValue();
                        JQuery query = dataEngine.getQuery(qid);
                        groups[qd] = dataEngine.getResult(qid);

                        // Each result is waited for in full, and a stop during the wait throws
                        // JRStopEngineException 225026.
                        groups[qd].waitWholeReady();
                        if (isStopping()) {
                            if (JRLog.isTrace(5)) {
                                JRLog
                                        .trace(5, name()
                                                + " STOP In JReportEngine.getValueList."); //$NON-NLS-1$
                            }
                            throw new JRStopEngineException(
                                    225026,
                                    new String[]{"engine is stopped when getting value list."}, null); //$NON-NLS-1$
                        }

                        GroupModel gmodel = groups[qd].getGroupModel();
                        // for hds data sets use the leaf model of the matching branch when there is one
                        if (cinfo.dataSetType == ContainerInfo.DATASET_HDS) {
                            LeafGroupList glist = (LeafGroupList) ((JHDSQuery) query)
                                    .getRecordModel().getGroupables().get(
                                    tempFieldName);
                            if (glist != null) {
                                model[qd] = glist.getLeafModel();

                            } else {
                                model[qd] = gmodel.getLeaf();
                            }
                        } else {
                            model[qd] = gmodel.getLeaf();
                        }

                    }
                    if (!isComponent) {
                        ret = GroupTool.getValueList(groups, model, fieldName,
                                isbig);
                    } else {
                        ret = GroupTool.getOriginalValueList(groups, model,
                                fieldName, isbig);
                    }
                }
            }

        } catch (DSException ex) {
            throw new JRScheduleException(225001,
                    new String[]{
                            new StringBuffer().append(
                                    " DataContainer [").append(
                                    //$NON-NLS-1$
                                    queryContainer.getInstName()).append("]")
                                    .toString()}, ex);

        }
        return ret;
    }

    /**
     * Returns the component query ids of the checked data container.
     */
    private List getComponentQueryIds(JetRptDataContainer c)
            throws JRScheduleException {

        JetRptDataContainer container = checkDataContainer(c);
        return gtAccessor.getComponentQueryIds(container);

    }

    /**
     * invoke gtAccessor to get query
     */
    public List getCurQueryIds(JetRptDataContainer c)
            throws JRScheduleException {

        JetRptDataContainer container = checkDataContainer(c);
        return gtAccessor.getCurQueryIds(container);

    }

    /**
     * Returns null without an accessor; true asks for the component query ids, false for the group
     * query ids.
     */
    public List getQueryIds(JetRptDataContainer c, boolean bIncludeCurrent)
            throws JRScheduleException {

        if (gtAccessor == null) {
            return null;
        }
        JetRptDataContainer container = checkDataContainer(c);
        return bIncludeCurrent ? gtAccessor.getComponentQueryIds(container)
                : gtAccessor.getGroupQueryIds(container);
    }

    /**
     * false closes the cube cursor and the group query; true closes the component query and leaves
     * any cube cursor open.
     */
    public void closeQuerysForSelf(JetRptDataContainer c, boolean bIncludeSelf)
            throws JRScheduleException {
        if (cursorAccessor != null && !bIncludeSelf) {
            cursorAccessor.closeCubeViewCursor(c);
        }
        if (gtAccessor == null) {
            return;
        }
        if (bIncludeSelf) {
            gtAccessor.closeComponentQuery(c);
        } else {
            gtAccessor.closeGroupQuery(c);
        }
    }

    public void closeAllGroups() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "closeAllGroups() begin at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
        }
        if (gtAccessor != null) {
            gtAccessor.closeAllGroups();
        }
    }

    /**
     * Method free unused group resource of the current query of the container.
     */
    public void freeCurrentGroupResource(JetRptDataContainer rptDataContainer) {
        // Skipped in DHTML. Otherwise the container's current query is closed unless its resources
        // may be kept. Its peak buffer size is recorded in the ContainerInfo first, so
        // getEngineDataBufferInfo can still report it after the buffer is gone.
        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeCurrentGroupResource...").append("begin at: ")//$NON-NLS-1$ //$NON-NLS-2$
                    .append(new Timestamp(time)).append(
                            " , rptDataContainer =  ")//$NON-NLS-1$
                    .append(rptDataContainer.getInstName()).toString());
        }
        int currQid = -1;
        try {
            // In the dhtml mode, when query cached,dont dispose!
            if (gtAccessor != null && !isDHTML()) {
                JetRptDataContainer container = checkDataContainer(rptDataContainer);
                if (container != null) {

                    currQid = gtAccessor.getCurrQueryId(container);
                    if (currQid != -1) {

                        int rootRawId = -1;
                        int usedMemory = -1;
                        ContainerInfo cinfo = getContainerInfo(container.getInstName());
                        // canCache holds the canCachedParamValue result. When it is true, the
                        // root raw query at 502 stays open even after the group buffer is closed.
                        boolean canCache = canCachedParamValue(cinfo, currQid);
                        // Resources are kept only when the container inherits real data, has no
                        // filter info (plain or for actions) and canCachedParamValue is true. If
                        // any one of these fails, the current query is freed.
                        if (!ReportTools.isRealDataInherit(container)|| hasFilterInfo(container) || hasFilterInfoForAction(container) || !canCache) {
                            // The root raw query is reached through the group query's original
                            // base id, which is a component filter query, and then that query's
                            // base.
                            JQuery cq = dataEngine.getQuery(currQid);
                            if (cq instanceof JGroupQuery) {
                                int baseId = ((JGroupQuery) cq).getOriginalBaseId();
                                // This cast expects the query at baseId to be a
                                // JComponentFilterQuery. A ClassCastException here is caught at
                                // 521 and only logged.
                                JComponentFilterQuery cfq = (JComponentFilterQuery) dataEngine.getQuery(baseId);
                                rootRawId = ReportTools.getRootRawQuery(cfq.getBaseId(), this.dataEngine).getQueryId();
                            }

                            int cacheGSize = cinfo.getMaxGSize();
                            DataCacheInfo cacheInfo = dataEngine.getDataCacheInfo(currQid);
                            // A missing cache info counts as 0 bytes.
                            if (cacheInfo == null) {
                                usedMemory = 0;
                            } else {
                                usedMemory = cacheInfo.getUsedMemory();
                            }
                            if (usedMemory > cacheGSize) {
                                cinfo.setMaxGSize(usedMemory);

                            }
                            // closeDataBuffer returns the ids it reports as sharing the root raw
                            // query, and the container's current query id is then marked -1.
                            IntVector gIdsWithSameRid = gtAccessor.closeDataBuffer(container, currQid, rootRawId);
                            cinfo.setCurrQid(-1);
                            if (rootRawId != -1 && !canCache) {
                                int cacheRSize = cinfo.getMaxRSize();
                                cacheInfo = dataEngine.getDataCacheInfo(rootRawId);
                                usedMemory = cacheInfo.getUsedMemory();
                                if (usedMemory > cacheRSize) {
                                    cinfo.setMaxGSize(usedMemory);
                                }
                                // Child containers still using that raw query have their buffers
                                // closed before the raw query itself.
                                if ((gIdsWithSameRid != null) && (gIdsWithSameRid.size() > 0)) {
                                    freePosterityGroupResourceBy(container, gIdsWithSameRid,
                                            rootRawId);
                                }

                                gtAccessor.closeLocalRQueryByRawId(rootRawId);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any exception is logged, not thrown.
            if (JRLog.isError(2)) {

                String msg = new StringBuffer().append(
                        "Free Current Group Resource error!").append(
                        " for dataContainer[ ").append(
                        //$NON-NLS-1$
                        rptDataContainer.getInstName()).append("]").toString();
                JRLog.error(2, (String) msg, ex);

            }

        }

        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeCurrentGroupResource end at: ") //$NON-NLS-1$
                    .append(new Timestamp(time)).append(
                            " , rptDataContainer =  ") //$NON-NLS-1$
                    .append(rptDataContainer.getInstName()).append(
                            ", currQid = ").append(currQid).toString());//$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Method looks through the child containers of <code>container</code> that
     * inherit real data and cache their template, and closes the data buffer of
     * each of their current queries that has a value in
     * <code>gIdsWithSameRid</code>, stopping once no such ids are left.
     */
    private void freePosterityGroupResourceBy(JetRptDataContainer container,
                                              IntVector gIdsWithSameRid, int rootRawId) {
        String containerName = container.getInstName();

        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freePosterityGroupResourceBy begin at: ") //$NON-NLS-1$
                    .append(new Timestamp(time)).append(
                            " , root rptDataContainer =  ") //$NON-NLS-1$
                    .append(containerName).append(", gIdsWithSameRid = ") //$NON-NLS-1$
                    .append(gIdsWithSameRid).append(", rid = ").append(
                            rootRawId).toString());
        }

        String[] allChildContainerNames = rptViewCenter
                .getChildrenDataContainerNames(containerName);
        List childGIds = null;
        JetRptDataContainer curContainer = null;

        String childName = null;
        for (int i = 0; i < allChildContainerNames.length; i++) {
            childName = allChildContainerNames[i];
            ContainerInfo info = getContainerInfo(childName);
            if (info == null) {
                continue;
            }

            curContainer = info.getContainer();
            if (!ReportTools.isRealDataInherit(curContainer)) {
                continue;
            }
            if (!info.isCacheTempl()) {
                continue;
            }

            childGIds = gtAccessor.getCurQueryIds(curContainer);
            if ((childGIds != null)) {
                for (int j = 0; j < childGIds.size(); j++) {
                    int tempGId = ((Integer) childGIds.get(j)).intValue();
                    if (gIdsWithSameRid.contains(tempGId)) {

                        // Each closeDataBuffer call returns the updated set of ids, which replaces
                        // gIdsWithSameRid for the remaining checks.
                        gIdsWithSameRid = gtAccessor.closeDataBuffer(
                                curContainer, tempGId, rootRawId);
                        if (gIdsWithSameRid.size() == 0) {
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Method free useless resource of group.
     */
    public void freeGroupResource(JetRptDataContainer c, int qId) {

        // Unlike freeCurrentGroupResource, closes the given query without checking inheritance or
        // filters, and leaves the current query id alone. It is skipped when there is no accessor
        // or in DHTML. The root raw query is also closed when parameter caching is off. Errors are
        // logged.
        if (JRLog.isTrace(5)) {
            String theName = name();

            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeGroupResource...").append(
                    " , rptDataContainer =  ")//$NON-NLS-1$
                    .append(c.getInstName()).append(
                            ", queryId = ").append(qId).toString());//$NON-NLS-1$ //$NON-NLS-2$
        }

        try {

            if (gtAccessor == null) {
                return;
            }

            if (isDHTML()) {
                return;
            }
            int usedMemory = -1;
            int rootRawId = -1;
            ContainerInfo cinfo = getContainerInfo(c.getInstName());
            JQuery cq = dataEngine.getQuery(qId);
            if (cq instanceof JGroupQuery) {
                int baseId = ((JGroupQuery) cq).getOriginalBaseId();
                JComponentFilterQuery cfq = (JComponentFilterQuery) dataEngine
                        .getQuery(baseId);

                rootRawId = ReportTools.getRootRawQuery(cfq.getBaseId(),
                        this.dataEngine).getQueryId();

            }

            int cacheGSize = cinfo.getMaxGSize();
            DataCacheInfo cacheInfo = dataEngine.getDataCacheInfo(qId);
            usedMemory = cacheInfo.getUsedMemory();
            if (usedMemory > cacheGSize) {
                cinfo.setMaxGSize(usedMemory);

            }

            gtAccessor.closeDataBuffer(c, qId, rootRawId);

            if (rootRawId != -1 && !canCachedParamValue(cinfo, qId)) {
                int cacheRSize = cinfo.getMaxRSize();
                cacheInfo = dataEngine.getDataCacheInfo(rootRawId);
                usedMemory = cacheInfo.getUsedMemory();
                if (usedMemory > cacheRSize) {
                    cinfo.setMaxGSize(usedMemory);
                }
                gtAccessor.closeLocalRQueryByRawId(rootRawId);
            }

        } catch (Exception ex) {
            if (JRLog.isError(2)) {

                String msg = new StringBuffer().append(
                        "Free Group Resource error!").append(
                        " for dataContainer[ ").append(
                        //$NON-NLS-1$
                        c.getInstName()).append("]").toString();
                JRLog.error(2, (String) msg, ex);

            }
        }

    }

    /**
     * Method free unused group resource of the container's current query; the
     * given group is not used.
     */
    public void freeGroupResource(JetRptDataContainer rptDataContainer, Group g) {
        freeCurrentGroupResource(rptDataContainer);
        return;
    }

    /**
     * Method stop running ,including stop groupEngine and stop streamEngine .
     */
    public void stop() {
        // setStopFlag runs before anything else is stopped.
        setStopFlag();

        long time = 0;
        if (JRLog.isTrace(5)) {
            time = System.currentTimeMillis();
            JRLog.trace(5, name()
                    + " Stop In JReportEngine!!!" + " Begin at:" + new Timestamp(time)); //$NON-NLS-1$
        }

        // mark the communicator as stopping
        if (!(this instanceof JSubReportEngine)) {
            if (communicator != null) {
                communicator.setBeStopping(true);
            }
        }

        // The stream engine is stopped before the sub engines, the accessor and the databuffer
        // thread.
        if (streamEngine != null) {
            streamEngine.stop();
        }

        // stop all sub-rptengines(including shared and exclusive)
        if (rptViewCenter != null) {
            // stop shared sub-engines
            JSubRptSetEngine[] engines = rptViewCenter.getSharedSubEngines();
            int len = (engines == null) ? 0 : engines.length;
            for (int i = 0; i < len; i++) {
                if (engines[i] != null) {
                    engines[i].stop();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " Stop share SubRptSetEngines: " + engines[i] + ", in JReportEngine!!!" + " Begin at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
                    }
                }
            }
            // stop exclusive sub-engines
            JSubReportEngine[] exclusiveEngines = rptViewCenter
                    .getExclusiveSubEngines();
            len = (exclusiveEngines == null) ? 0 : exclusiveEngines.length;
            for (int i = 0; i < len; i++) {
                if (exclusiveEngines[i] != null) {
                    exclusiveEngines[i].stop();
                }
            }
        }

        // The accessor stops its running work before the databuffer thread is interrupted.
        if (gtAccessor != null) {
            gtAccessor.stopRunning();
        }

        // stop groupEngine
        if (groupEngine != null) {
            // Interruption only asks the thread to stop. A refusal by the security manager is
            // traced and the reference is dropped.
            try {
                groupEngine.interrupt();
            } catch (SecurityException er) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2,
                            "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }
        }

        if (JRLog.isTrace(5)) {
            time = System.currentTimeMillis() - time;
            String theName = name();
            JRLog.trace(5, 5225010, new Object[]{theName,
                    new Long(time).toString()});
            JRLog.trace(5, name()
                    + "Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
        }
    }

    /**
     * Method stops only the streaming engine.
     */
    public void stopLayoutOnly() {

        // Leaves the stop flag, the accessors, the sub engines and the databuffer thread as they
        // are.
        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... stopLayoutOnly() begin at:").append(
                    new Timestamp(time)).toString()); //$NON-NLS-1$
        }
        // stop streamEngine
        if (streamEngine != null) {
            streamEngine.stop();
        }

    }

    Hashtable canGetCubeCursor;

    /**
     * Unlike clearMem, leaves the engine usable. Sub engines are cleared, both accessors are
     * released so the next prepareRun makes a new GTAccessor, a still-running databuffer thread is
     * stopped with Thread.stop, and the stop flag is cleared so the engine can start again.
     */
    public void clear() {
        synchronized (this.lock) {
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

    /**
     * Permanent teardown under lock; a main engine also frees its communicator, stream engine and
     * report tree cache. The finally block releases the CPU token and sets canUsed false even when
     * a Throwable cut the cleanup short, so a second call returns at once.
     */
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

                // Template, universe and Java formula references are dropped here.
                vecSubReports.clear();
                this.javaFormula = null;
                this.rptReport = null;
                this.rptReportRun = null;
                this.universe = null;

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

                    if (this.reportTreeCache != null) {
                        this.reportTreeCache.clear();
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
                return;
            } finally {
                // release cpu token
                if (cpuToken != null) {
                    cpuToken.release(this);
                }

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

    /**
     * Wakes the waiters so they re-check their flags.
     */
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
     * Includes the databuffer threads, the stream engine's threads and, recursively, those of
     * every sub-report engine.
     */
    public Thread[] getAllThreads() {
        List list = new ArrayList();
        if (this.threadGroup != null) {
            for (int i = 0; i < this.threadGroup.size(); i++) {
                list.add(this.threadGroup.get(i));
            }
        }
        if (this.streamEngine != null) {
            Thread[] threads = this.streamEngine.getAllThreads();
            int sEngineL = threads == null ? 0 : threads.length;
            for (int i = 0; i < sEngineL; i++) {
                list.add(threads[i]);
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
     * Stream and export info are added only when the stream engine and the communicator exist.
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

    /**
     * The set engine's report type. Elsewhere in this class, 1 takes the report filter from the
     * sublink container and 2 from the master/detail container.
     */
    public int getType() {
        return this.getRptSetEngine().getType();
    }

    /**
     * A sub-report engine reaches the main view engine through its JSubRptSetEngine.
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
        // Only section objects and new tables are examined. Returns null for other kinds, a
        // missing parse engine, or no parameters.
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
     * inherited, the data set has parameters and the GT accessor rejects this query id.
     * gtAccessor is dereferenced only in that case and must be set by then.
     */
    private boolean canCachedParamValue(ContainerInfo ci, int queryId) {
        // Example: a container that does not inherit data, whose data set uses parameters and
        // whose query the accessor marks as not cached by parameter value, returns false; the same
        // container with no data set parameters returns its template cache flag.
        boolean rtn = ci.isCacheTempl();
        if (rtn) {
            boolean isDataInherit = ReportTools.isRealDataInherit(ci.getContainer());
            int dp = 0;
            Vector dataSetP = ci.getDataSetP();
            if (dataSetP != null && dataSetP.size() > 0) {
                dp = 1;
            }
            if (!isDataInherit && dp != 0 && this.gtAccessor.isNoCachedByPValue(queryId)) {
                rtn = false;
            }
        }
        return rtn;
    }

    /**
     * Swaps the template without remapping container infos or reused queries, unlike
     * updateRptTemplate.
     */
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
     * The results for all inputs are gathered, in input order, into one array.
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
     * Lists the source container at both data levels, then each of its descendants, then the
     * container that holds or includes it. A node without a ContainerInfo throws error 225005, and
     * the search stops at the first node that is the source or includes it.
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
        // Finds the node that is dc or includes dc, then adds entries by level. Found in this
        // report: for R1, dc R1 if it cannot merge into its parent, else dc R2 and parent R1;
        // included, parent R1 only when it cannot merge. For R2, dc R2, plus parent R1 when it can
        // merge; included, parent R1. From another report: dc R2 unless included. Not found:
        // parent R1 when dc is in this report and can merge.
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

        // isMerge holds the inverse of cannotMergeIntoParent(dc, true, true), and stays false for
        // a container that is not in the current report.
        if (isCurrentRpt) {
            isMerge = cannotMergeIntoParent(dc, true, true);
            isMerge = !isMerge;
        }

        JetRptDataContainer parentContainer = null;
        if (destDCParentName != null) {
            parentContainer = (JetRptDataContainer) rptReport.nameToObject(destDCParentName);
        } else {
            // When no node matched, the parent comes from the data container logic and is then
            // normalized by checkDataContainer.
            if (isCurrentRpt && !isfind) {
                parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dc, true);
                parentContainer = checkDataContainer(parentContainer);
            }
        }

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
            if (isCurrentRpt && isMerge) {
                vRtn.addElement(new ActionRelationInfo(parentContainer, ActionRelationInfo.DataLevel_R1));
                isAdd = true;
            }
        }
    }

    // Returns the CT field formula queue of the given container
    public Hashtable getCtFormulaQueue(JetRptDataContainer dc) {
        // Returns null when the check fails or there is no ContainerInfo; scheduling errors are
        // logged.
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
     * Starts with the data set's parameters. When the query also uses parameters, the list keeps
     * only those shared with the query and then appends all of the query's. Example: data set [A,
     * B] and query [B, C] give [B, B, C].
     */
    private Vector getDataSetParams(String dataSetName, String dataSourceName,
                                    String queryName) {
        Vector vector = new Vector();

        JRptSetEngine engine = this.getRptSetEngine();

        Vector vParam = null;
        if (dataSetName != null) {
            vParam = engine.getReportSetCenter().getDataSetInfo(dataSetName)
                    .getUsedParameter();
            if (vParam != null) {
                vector.addAll(vParam);
            }
        }

        if (dataSourceName != null && queryName != null) {
            vParam = engine.getMainRptSetEngine().getReportSetCenter()
                    .getQueryInfo(dataSourceName, queryName).getUsedParameter();
            if (vParam != null && !vParam.isEmpty()) {
                vector.retainAll(vParam);
                vector.addAll(vParam);
            }
        }

        return vector;
    }


    /**
     * A missing class surfaces as NoClassDefFoundError with the same message.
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
