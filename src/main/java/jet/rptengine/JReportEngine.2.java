package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.security.PageACL;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.tokenChecker;

/**
 * Runs one report. Each start builds a fresh JCommunicator and StreamEngine and runs the report
 * under lock.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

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
    PageACL pageACL;
    private CPUToken cpuToken;
    boolean drill = true;
    long filterFlags = 0L;

    /**
     * Finished and refresh listener vectors, passed by reference to each new communicator.
     */
    Vector finished;
    Vector refresh;
    Hashtable subReports;

    protected boolean reRun = false;
    protected boolean reRunSave = false;
    /**
     * for link report
     */
    private LinkInfo linkInfo = null;
    private JSubLinkContainer subLinkContainer = null;
    private MasterDetailInfo detailInfo = null;
    private JDetailContainer detailContainer = null;
    protected GTAccessor gtAccessor = null;
    /**
     * for field multiple languages supporting
     */
    private JFieldValueNLSManager fieldNLSManager = null;
    /**
     * Synchronization lock.
     */
    protected final Object lock = new Object();
    /**
     * Is engine still useable?
     */
    protected boolean canUsed = true;
    /**
     * Set if this report is linked to some other report
     */
    private boolean linked = false;

    /**
     * Volatile so that a priority set from another thread is seen when start passes it to the new
     * stream engine.
     */
    volatile int threadPriority = Thread.NORM_PRIORITY;
    protected final Object commLock = new Object();
    Hashtable paramsCopy;
    private boolean paramsForLinkRptView = false;

    /**
     * Used for differentiating the re-started JReportEngine with
     * other JReportEngine.
     */
    protected boolean bRestart = false;
    boolean dagChecked = false;
    private boolean containerChecked = false;

    /**
     * Rebinds the group models and section queues of reused queries to this report's objects.
     */
    private void applyReusedQueries() {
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
                Hashtable reGroup = new Hashtable();
                for (int i = 0; i < containerNames.length; i++) {
                    // Name lookups are cached per container. The cache is cleared so an object
                    // found under one container is never reused for another.
                    reGroup.clear();
                    container = findJetObject(rptReport, containerNames[i], reGroup);
                    if (container != null) {
                        queryIds = (ArrayList) map.get(containerNames[i]);
                        if (queryIds != null) {
                            for (int j = 0; j < queryIds.size(); j++) {
                                intId = ((Integer) queryIds.get(j)).intValue();
                                try {
                                    // A failure on one query id is logged, and the remaining ids
                                    // of the container are still processed.
                                    resolveModelCreaters(container, dataEngine.getResult(intId).getGroupModel(), reGroup);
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
                                    this.remapContainerKeys(container, sectionQueue, reGroup);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the group model chain through nextToMe and replaces every JetObject creator with this
     * report's object of the same instance name. A creator that cannot be found becomes null;
     * creators that are not JetObjects are left as they are.
     */
    private void resolveModelCreaters(JetObject root, GroupModel gm, Hashtable reGroup) {
        GroupModel next = gm;
        Object creater;
        JetObject tmpObj = null;
        while (next != null) {
            creater = next.getModelCreater();
            if (creater instanceof JetObject) {
                tmpObj = (JetObject) creater;
                creater = findJetObject(root, tmpObj == null ? null : tmpObj.getInstName(), reGroup);
                next.setModelCreater(creater);
            }
            next = next.nextToMe();
        }
    }

    /**
     * Rekeys the section queue in place with this report's objects of the same instance names, so
     * every holder of the table sees the new keys. Entries whose key cannot be found are dropped,
     * and all keys must be JetObjects.
     */
    private void remapContainerKeys(JetObject root, Hashtable sectionQueue, Hashtable reGroup) {
        if (sectionQueue != null) {
            // A second table is filled first so the enumeration below never meets keys that were
            // just added.
            Hashtable newSectionQueue = new Hashtable();
            JetObject jObj;
            Object value;
            Object key;
            Enumeration e = sectionQueue.keys();

            while (e.hasMoreElements()) {
                key = e.nextElement();
                value = sectionQueue.get(key);
                jObj = (JetObject) key;
                jObj = findJetObject(root, jObj.getInstName(), reGroup);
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
     * Looks up by instance name: first the per-container cache, then the subtree of root, then the
     * whole report. A null name yields null. A found object is cached; a miss is logged at level 3
     * and not cached, so the search is repeated on the next call.
     */
    private JetObject findJetObject(JetObject root, String name, Hashtable reGroup) {
        JetObject obj = null;
        if (name != null) {
            if (reGroup != null) {
                obj = (JetObject) reGroup.get(name);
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
                } else if (reGroup != null) {
                    reGroup.put(name, obj);
                }
            }
        }
        return obj;
    }

    /**
     * Returns the private copy once copyParamsForSubLinks has run, otherwise the shared parameter
     * buffer of the report set engine.
     */
    public Hashtable getParameters() {
        if (this.paramsCopy == null) {
            return this.getRptSetEngine().getParamsBuffer();
        } else {
            return this.paramsCopy;
        }
    }

    /**
     * Makes a deep copy of the shared parameter buffer: each ParamDesc and its value are cloned,
     * so the copy shares no value objects with the buffer. An existing table is cleared and
     * refilled rather than replaced.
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
            desc = (ParamDesc) obj.clone();
            try {
                val = obj.getValue();
                if (val != null) {
                    // Multiple-value parameters hold an fArray and single-value ones a DbValue;
                    // both are set with this engine's locale.
                    if (obj.isMultipleValue()) {
                        desc.setValue((fArray) val.clone(), this.getLocale());
                    } else {
                        desc.setValue((DbValue) val.clone(), this.getLocale());
                    }
                }
            } catch (InvalidParameterException ipe) {
                // A value that cannot be set is logged, and the descriptor is still stored with
                // whatever value its clone carried.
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
        JRawDataQuery query = null;
        DataSet set = ReportTools.getDataSet(container);
        // Returns null when the container has no data set.
        if (set != null) {
            String name = set.getName();
            ReportSetCenter rsCenter = this.getReportSetCenter();
            JetRptSubReport subReport = null;
            // Only a sub report engine passes its sub report; the main report looks up with null.
            if (this instanceof JSubReportEngine) {
                subReport = ((JSubReportEngine) this).getRptSubReport();
            }
            query = rsCenter.getRawDataQuery(rsCenter.getRawDataId(name, subReport), subReport);
        }
        return query;
    }

    /**
     * False when the container cannot be resolved, has no ContainerInfo, or the lookup throws
     * JRScheduleException.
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
     * Only the first listed data container that has a ContainerInfo supplies the data set. A null
     * or empty list leaves the data set unset.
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
        this.detailInfo = info;
    }

    public MasterDetailInfo getDetailInfo() {
        return this.detailInfo;
    }

    /**
     * The data set is taken from the detail info's target components, so setDetailInfo must be
     * called first; otherwise only the container is stored.
     */
    public void setDetailContainer(JDetailContainer container) {
        this.detailContainer = container;
        if (this.detailContainer != null && this.detailInfo != null) {
            Vector v = this.detailInfo.getTargetCompName();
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
            // Falls back to the view center's queue when no queue is found here or the container's
            // group query may not be taken.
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
        // Must run after start has created the new communicator; vAllocatedComms is null unless
        // start kept the previous linked list.
        communicator.linkedCommunicators = vAllocatedComms;
        communicator.communicatorId = id;
        communicator.startTime = estart;

        Locale locale = this.getLocale();
        communicator.locale = locale;

        String encoding = this.getEncoding();
        communicator.encoding = encoding;

        TimeZone timezone = this.getTimeZone();
        communicator.timeZone = timezone;

        communicator.addReportEngine(this);
        communicator.finishedListeners = finished;
        communicator.refreshListeners = refresh;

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

        // Sub reports are handed to the communicator only on a re-run.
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
        try {
            // The whole run, including runReport, happens while holding lock, so a second start on
            // the same engine waits until the first run has ended.
            synchronized (lock) {
                if (JRLog.isTrace(4)) {
                    long startTime = System.currentTimeMillis();
                    String message = this.name() + " start In JReportEngine!!!";
                    message += " Begin at:" + new Timestamp(startTime);
                    JRLog.trace(4, message);
                }

                // Reset the check flags.
                if (!(this instanceof JSubReportEngine)) {
                    dagChecked = false;
                    containerChecked = false;
                }

                // An unusable engine returns silently. A stopping one logs a JRStopEngineException
                // and returns before anything is allocated.
                if (!canUsed) {
                    return;
                }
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
                    // startRun is set only when level 4 tracing is on, and the elapsed time at the
                    // end is computed under the same condition.
                    startRun = System.currentTimeMillis();
                }

                Vector vAllocatedComms = null;
                // A non-DHTML engine of type 1 keeps the linked-communicator list of its previous
                // communicator and drops that communicator without clearMem. The list is handed to
                // the new communicator in setCommunicatorInfo; in every other case vAllocatedComms
                // stays null.
                if (!isDHTML() && communicator != null && getType() == 1) {
                    vAllocatedComms = communicator.linkedCommunicators;
                    communicator = null;
                }

                // Only a top-level engine frees the previous communicator's memory. A sub report
                // engine skips clearMem and simply has its reference replaced below.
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
                synchronized (commLock) {
                    // The stop check is repeated under commLock, so once stopping is seen here
                    // start returns before a new communicator is created.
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

                setCommunicatorInfo(vAllocatedComms);

                // Same rule as for the communicator: only a top-level engine clears the previous
                // stream engine, while a sub report engine's reference is just overwritten.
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
                JReportEngineListener listener = new JReportEngineListener(this);
                // Built after setCommunicatorInfo, so the stream engine is bound to a communicator
                // that already carries this engine's settings.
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
                runReport(true);
                if (JRLog.isTrace(4)) {
                    long finishTime = System.currentTimeMillis();
                    long runTime = finishTime - startRun;
                    String name = this.name();

                    Object[] arr = new Object[2];
                    arr[0] = name;
                    arr[1] = new Long(runTime).toString();
                    // The arguments are the report name and the elapsed run time in milliseconds,
                    // as a string.
                    JRLog.trace(4, 5225006, arr);
                }
            }
        } catch (Throwable e) {

            // Report run-time error.
            setErrorFlag();

            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }

            // Errors are not rethrown; every EngineErrorListener is told about the failure with
            // the current thread and level 1.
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
        // start resets this to false for top-level engines only.
        bRestart = b;
    }

    public boolean isRestart() {
        return bRestart;
    }

}
