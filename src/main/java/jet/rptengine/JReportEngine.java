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

public class JReportEngine extends JEngineInitializer implements ReportEngine,
        Runnable, EngineInfo, tokenChecker {
    /**
     * LAYOUT shares the value 0x1 with MAINRPT, and GROUP shares 0x10 with SUBRPT, so a mask
     * cannot tell the members of a pair apart. Keep each pair in its own flag set.
     */
    public final static int LAYOUT = 0x00000001, GROUP = 0x00000010, MAINRPT = 0x00000001, SUBRPT = 0x00000010, // 16
            DATAOBJ = 0x00000100;  // 256

    public StreamEngine streamEngine;
    public JCommunicator communicator;
    protected Vector listeners; // EngineErrorListener Vector
    protected Hashtable htLocalRawDataQuerys = new Hashtable();

    protected JRecord currentRecord;
    protected Group currentGroup;
    int dataSetHds = 0;

    protected Thread groupEngine;
    protected ArrayList threadGroup;
    int dataSetUnknown;
    // for NLS
    Locale locale;
    String encoding;
    TimeZone timeZone;
    String clientName;
    ThreadGroup engineThreadGroup;
    PageACL pageACL;
    private CPUToken token;
    boolean drillFlag = true;
    long filterCounter = 0;
    Vector activeItems;
    Vector dbFields;
    int elementIndex;

    JetRptReportPanel javaFormulaPanel;
    Hashtable mappingNames;
    private IntKeyHashtable reportEngines = new IntKeyHashtable();
    private IntKeyHashtable initParameters = new IntKeyHashtable();
    public Hashtable fldToX;

    protected boolean reRun = false;
    protected boolean reRunSave = false;
    protected boolean bInitRun = false;

    private LinkInfo linkInfo = null;
    private JSubLinkContainer subLinkContainer = null;
    private MasterDetailInfo masterDetailInfo = null;
    private JDetailContainer detailContainer = null;

    protected SubLinkProcessor subLinkProcessor = null;

    protected GTAccessor gtAccessor = null;

    protected CubeCursorAccessor cursorAccessor = null;

    private JFieldValueNLSManager fieldNLSManager = null;

    protected final Object lock = new Object();

    protected boolean canUsed = true;

    protected Clocker t = new Clocker();

    private boolean formulaContainerFlag = false;

    private Hashtable runtimeDataSourceInfo = new Hashtable();

    /**
     * Starts at 5, which is Thread.NORM_PRIORITY.
     */
    volatile int threadPriority = 5;

    protected final Object waitFinishLock = new Object();
    /**
     * These two are volatile so isEngineFinished and isError can read them without taking
     * waitFinishLock.
     */
    private volatile boolean  toStreamFlag = false;
    private volatile boolean  errorFlag    = false;
    protected final Object commLock = new Object();
    Hashtable cubeCursors;
    private boolean groupQueryEnabled = false;
    protected boolean bRestart = false;

    ReportViewRuntimeInfo reportViewInfo = null;
    boolean dagCheck = false;
    private boolean engineEnd = false;//表示引擎执行完毕
    private boolean tokenChecked = false; 

    private JetRptReport runReport = null;

    public JReportEngine() {
    }

    public JReportEngine(String uuFile, String uuPwd)
            throws  ReadFailureException,
            UniverseFileException {
    }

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

    public JReportEngine(JetUUniverse u, JetRptReportPanel rp, boolean
            isChart) {
        super(u, (JetRptReport) rp, isChart);

        String msg = name();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5225014,
                    new Object[] {msg, Boolean.valueOf(isChart)});
        }

        // Chart engines leave engineThreadGroup null; only non-chart engines get a thread group.
        if (!isChart) {            engineThreadGroup = new ThreadGroup("report thread group");
        }
    }

    public JReportEngine(JetUUniverse u, JetRptReportPanel rp, boolean
            isChart, CPUToken cpuToken) {
        super(u, (JetRptReport) rp, isChart);

        // A null cpuToken leaves token unset.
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
     * Returns the report-set engine's locale, not the value stored by setLocale. getEncoding and
     * getTimeZone follow the same rule.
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

    public void setPriority(int priority) {
        // Needs engineThreadGroup to be non-null. ThreadGroup.setMaxPriority only caps threads in
        // the group. It leaves threads that already run higher untouched and ignores values
        // outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY.
        if (!singleThread) { engineThreadGroup.setMaxPriority(priority);
        }
    }

    public PageACL getPageACL() {        return pageACL;
    }

    public void setPageACL(PageACL pacl) {
        pageACL = pacl;
    }

    public boolean hasSecurity() {
        // Walks every data container below the report. Only section objects and new tables carry a
        // security flag, and other container types are ignored. A report with no such containers
        // yields false.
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
        // Created lazily. contains uses equals, so an equal listener is registered only once.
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
        if (listeners != null) {
            listeners.removeElement(l);
            // The vector is dropped when it empties, so getListeners returns null rather than an
            // empty Vector.
            if (listeners.size() == 0) {                listeners = null;
            }
        }
        // Clears every listener on the stream engine, not just l.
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

    /**
     * Returns the live vector, or null when no listener is registered.
     */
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
        // Stored even if the thread rejects it, so getThreadPriority and the stream engine still
        // get the requested value.
        threadPriority = priority;

        if (groupEngine != null && groupEngine.isAlive()) {
            // Thread.setPriority throws IllegalArgumentException outside 1 to 10 and is capped by
            // the thread group's maximum. A failure here is only logged.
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
     * Clears only errorFlag and toStreamFlag; isStopping and engineEnd keep their values.
     * notifyAll wakes any waitFinished caller so it rechecks its condition.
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
        // Releases the second wait in waitFinished; isEngineFinished also depends on this flag
        // after a stream hand-off.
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

    public void waitFinished() {
        // The timing values stay 0 unless trace level 5 is on; they feed only the log.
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
                // Blocks until a stop, an error or a hand-off to the stream engine is signalled.
                // Each setter of those flags calls notifyAll on waitFinishLock, so any new flag
                // meant to end this wait must follow the same pattern or the waiter sleeps
                // forever.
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
                // After a hand-off, the stream engine finishing is not enough. This also waits for
                // setEngFlag, so the method returns only once this engine's own end work is done.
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

            // Reached only when neither wait above was interrupted; an InterruptedException skips
            // marking the communicator finished. The null check and setFinish run together under
            // commLock.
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
        // Stop or error counts as finished at once. After a stream hand-off, finished means both
        // that the stream engine is done and that engineEnd is set. Any other state, including a
        // hand-off with no stream engine, reports false.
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
     * Synchronized on the engine, so two template updates through this method cannot interleave
     * their refreshes.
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
        // Compared by identity, so passing the same template object again skips both refreshes.
        // rptReport and runReport are tracked separately, so each refresh runs only when its own
        // field changes.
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
        if (rptViewCenter != null) {
            String[] containerNames = rptViewCenter.getAllDataContainerNames();
            Hashtable ins2Replicate = new Hashtable();
            for (int i = 0; i < containerNames.length; i++) {
                // ins2Replicate is emptied before each container, so entries gathered while
                // resolving one container do not carry into the next.
                ins2Replicate.clear();
                containerName = containerNames[i];

                contInfo = rptViewCenter.getContainerInfo(containerName);
                if (contInfo != null) {
                    replicateContainer = contInfo.getContainer();
                    Object containerInst = findByInstName(rptReport,
                            replicateContainer ==
                            null ? null : replicateContainer.getInstName(),
                            ins2Replicate);
                    contInfo.setContainer((JetRptDataContainer) containerInst);

                    replicateContainer = contInfo.getParentContainer();
                    containerInst = findByInstName(rptReport,
                            replicateContainer ==
                            null ? null : replicateContainer.getInstName(),
                            ins2Replicate);
                    contInfo.setParentContainer((JetRptDataContainer)
                            containerInst);
                    // Re-read after setContainer, so the formula lookups below search the newly
                    // bound container, not the replaced one.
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
                        // Vectors are patched in place, so every holder of the same Vector sees
                        // the new objects.
                        if (fieldFormulas instanceof Vector) { // re-calc. the fields' formulas in the related containers.
                            formulaVec = (Vector) fieldFormulas;
                            for (int j = 0; j < formulaVec.size(); j++) {
                                oneFormulas = formulaVec.elementAt(j);
                                if (oneFormulas != null) {
                                    formulaVec.setElementAt(findByInstName(
                                            (JetRptDataContainer)
                                            containerInst,
                                            ( (JetObject) oneFormulas).
                                            getInstName(), ins2Replicate), j);
                                }
                            }
                            newFieldFormulas = fieldFormulas;
                        } else if (fieldFormulas instanceof JetObject) {
                            newFieldFormulas = findByInstName(
                                    (JetRptDataContainer) containerInst,
                                    ( (JetObject) fieldFormulas).getInstName(),
                                    ins2Replicate);
                        }
                        // A field whose single formula lookup returns null is left out of the
                        // rebuilt map.
                        if (newFieldFormulas != null) {
                            formulaToSection.put(fieldName, newFieldFormulas);
                        }
                        contInfo.formulaToSection = formulaToSection;
                    }

                    //sectionQueue
                    FormulaQueue oneQueue = rptViewCenter.getFormulaQueue(containerName);
                    if (oneQueue != null) {                        replaceByInstName(
                                (JetRptDataContainer) containerInst, oneQueue.getSectionQueue(), ins2Replicate);
                    }

                    //ctFldFmlQueue, ctFldToFml
                    Hashtable crossTableFldToFml = contInfo.getCTFldFmlQueue();
                    if (crossTableFldToFml != null) {                        replaceByInstName(
                                (JetRptDataContainer) containerInst, crossTableFldToFml, ins2Replicate);
                    }

                    crossTableFldToFml = contInfo.ctFldToFml;
                    if (crossTableFldToFml != null) {                        replaceByInstName(
                                (JetRptDataContainer) containerInst, crossTableFldToFml, ins2Replicate);
                    }
                }
            }
        }
        Object containerInst;
        // Sub reports are re-bound without a shared lookup map, each found by its own instance
        // name in the new template.
        for (int i = 0; i < vecSubReports.size(); i++) {
            containerInst = vecSubReports.elementAt(i);
            if (containerInst != null) {
                String containerInstName = ((JetObject)
                        containerInst).getInstName();
                containerInst = findByInstName(
                        rptReport,
                        containerInstName, null);
                vecSubReports.set(i, (JetRptDataContainer) containerInst);
            }
        }

        // Summary formats are re-pointed last, against the whole template rather than a single
        // container.
        replaceByInstName(rptReport, fieldSummaryFormats, null);
        replaceByInstName(rptReport, chartSummaryFormats, null);
    }
}
