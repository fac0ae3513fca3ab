/*
 * Runs reports of a report set for a calling program and exports their results. Settings build up
 * in fields through setters, and a JRSetEngine made around this bean in the constructor does the
 * work. The run methods reset the status fields, hand the run to that engine, wait on each
 * result's Communicator unless a pipe mode is set, and mark the run Finished only when no error
 * was noted. Every failure goes through handleErrorMessage, which logs it, sets the status to
 * Error and tells the inner listener and every added one. Exports fetch the Communicator of the
 * current or named report and view, call the format's exporter, and remember the files written.
 */
package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.dataengine.api.BurstingSchemaQueue;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataBurstor;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine8.core.SortConverter;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.universe.tools.UniverseTools;
import jet.datasource.InputStreamFactory;
import jet.datastream.Communicator;
import jet.export.ExportEngine;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.export.xml.ExportToXML;
import jet.report.fax.JRExportToFax;
import jet.export.mail.Mailing;
import jet.export.mail.RSTReportInfor;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

/**
 * The engine bean that programs embed to run reports: it holds the settings of a run (report,
 * catalog, connection, user, locale, paths), runs the report set through JRSetEngine, keeps the
 * status and the errors of the run and exports the result through jet.export.
 */
public class JREngine implements ReportEngineAPI, EngineExecuter {

	/**
	 * The values status takes: Ready until a run starts, Running during it, then Finished or
	 * Error. handleError can also set Error outside a run, for example when loadCatalog fails.
	 */
	public static final String STATUS_READY = "Ready";
	public static final String STATUS_RUNNING = "Running";
	public static final String STATUS_FINISHED = "Finished";
	public static final String STATUS_ERROR = "Error";

	/**
	 * Static, so it is shared by every engine in the class loader: once setUDORegistered is called
	 * on any instance, isUDORegistered is true for all of them, and nothing here resets it.
	 */
	private static boolean udoRegistered = false;

	/** settings handed to the report set engine */
	JdbcDriversConfig rptSetConfig;
	ReportSetEnv rptSetEnv;
	/**
	 * Set by setParamValues to true only for a non-empty map, overwriting any earlier value.
	 * setParamFile only ever turns it on, so a later setParamFile(null) leaves it as it was.
	 */
	boolean hasParamValues = false;
	/**
	 * The error of the latest run, with package access. run and runReports clear it at the start
	 * and set STATUS_FINISHED only if it is still null at the end; exportFailed puts it back after
	 * an export error.
	 */
	Throwable runError = null;
	String userName;

	private EngineProperties engineProperties;
	/**
	 * Made once in the constructor around this bean and never replaced; nearly every run,
	 * connection and export call delegates to it.
	 */
	private JRSetEngine setEngine;
	private String uid;
	private String key;
	private String callerId;
	private boolean cacheZip;

	/**
	 * Kept as given; getReportName resolves a relative name against reportHome on each call.
	 */
	private String reportName = "";
	private String catName;
	/**
	 * Loaded lazily: it stays null until loadCatalog or setUniverse sets it, and setCatName drops
	 * it so the next loadCatalog reads the newly named file.
	 */
	private JetUUniverse universe;
	private boolean catalogBean = false;
	private String reportHome;
	private String templatePath;
	private String tempPath;
	private String styleGroup;
	private String nlsResource;
	private int enableNLS;
	private Properties boundleProperties;
	private Locale nlsLocale;
	private String nlsEncoding;
	private NLSBundleInfo nlsBundleInfo;
	private Locale locale = Locale.getDefault();
	private String encoding = "UTF-8";
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * Both stay -1 until setConvertEncoding sets them together; this class only stores and returns
	 * them.
	 */
	private int convertFromEncoding = -1;
	private int convertToEncoding = -1;
	private String clientName;
	private ServerInfo serverInfo;
	private ConnectionInfoProvider connectionInfoProvider;
	private String dataDriver;
	private String dataSetName;
	private Map paramValues;
	private String paramFile;
	private Properties paramProperties;
	private boolean singleThread = false;
	private boolean dhtml = false;
	private boolean dhtmlInteract = false;
	private boolean dhtmlPipe = false;
	private boolean pipe = false;
	private boolean allowFFP = false;
	private boolean ignoreExportStyle = false;
	/**
	 * -1 until setLimitedRecNum sets it; here it is only stored and returned.
	 */
	private int limitedRecNum = -1;
	private int priority = Thread.NORM_PRIORITY;
	private int engineType = 0;
	private CPUToken token;
	private BreakPoint breakPoint;
	private Hashtable whereNames = new Hashtable();
	private Hashtable wherePortions = new Hashtable();
	/**
	 * Keyed by data source name, as setXmlStreamFactory stores them.
	 */
	private Hashtable xmlStreamFactories = new Hashtable();
	/**
	 * Keyed by data source and query joined with a dot, so data source Sales with query Q1 is kept
	 * under "Sales.Q1".
	 */
	private Hashtable hdsStreamFactories = new Hashtable();
	/**
	 * String keys throughout: report names from relayout and setRuntimeInfo(String, ...), and "1"
	 * for the info shared by all reports. getRuntimeInfo(1) and getRuntimeInfo("1") therefore read
	 * the same entry.
	 */
	private HashMap runtimeInfos = new HashMap();
	/**
	 * Listeners from addEngineListener, without duplicates. Each one is told of every error
	 * handleErrorMessage notes, after the inner errorListener.
	 */
	private Vector errorListeners = new Vector();
	private Vector scheduleListeners = new Vector();
	private EngineRefreshListener refreshListener;
	/**
	 * Filled by registerCommunicator without duplicates and emptied by free.
	 */
	private Vector communicators = new Vector();
	/**
	 * Only set and cleared by beginExport and endExport.
	 */
	private boolean exporting = false;
	private String rstName;

	private String status = STATUS_READY;
	private String reason = "";
	private Throwable threadError;

	/**
	 * Each list is replaced by the last successful export of its format to a file. A stream
	 * export, or a failed one, leaves the list as it was.
	 */
	private Vector htmlFiles = new Vector();
	private Vector pdfFiles = new Vector();
	private Vector rtfFiles = new Vector();
	private Vector xlsFiles = new Vector();
	private Vector xmlFiles = new Vector();

	/** records the errors of the engine's threads as the run's error */
	private EngineErrorListener errorListener = new EngineErrorListener() {
		// Called by handleErrorMessage with its reason as userAction, and through ThreadException
		// with none. Without a userAction the reason falls back to the error's string form, for
		// example "java.io.IOException: disk full".
		public void noteError(Thread errorThread, Throwable error, int errorCode, String userAction) {
			threadError = error;
			runError = error;
			status = STATUS_ERROR;
			reason = userAction != null ? userAction : String.valueOf(error);
		}

		// Empty: errors are not passed on to another receiver from here.
		public void notifyReceiver(EngineErrorListener receiver) {
		}

		// An error from one of the engine's threads counts as a general error with no user action,
		// so reason becomes the error's string form.
		public void ThreadException(Thread thread, Throwable error) {
			noteError(thread, error, GENERAL_ERROR, null);
		}
	};

	public JREngine() {
		// Whatever defaults EngineProperties builds from null become uid, key, callerId, the
		// driver config and cacheZip.
		this(new EngineProperties(null));
	}

	public JREngine(EngineProperties properties) {
		// The five settings are copied out of properties once. Later changes to the properties
		// object do not reach these fields, although getEngineProperties still returns that same
		// object.
		engineProperties = properties;
		uid = properties.serverName;
		key = properties.databaseName;
		callerId = properties.schemaName;
		rptSetConfig = properties.jdbcConfig;
		cacheZip = properties.enabled;
		setEngine = new JRSetEngine(this);
	}

	public EngineProperties getEngineProperties() {
		return engineProperties;
	}

	// ------------------------------------------------------------- running

	/**
	 * Runs the current report of the report set. Errors do not escape: they set the status to
	 * "Error" and are kept for getThreadError, getReason and getEngineErrorCode.
	 */
	public void runReport() {
		// null selects the plain path in run rather than the bursting one.
		run(null);
	}

	/**
	 * Runs the current report, or with a block set, on the rows of the set's blocks.
	 */
	private void run(DataBlockSet set) {
		// Clearing the error fields first makes each run report only its own failures. Without
		// this step an earlier error would keep the status from ever reaching Finished.
		runError = null;
		threadError = null;
		status = STATUS_RUNNING;
		reason = "";
		try {
			// Without a block set the current report runs. With one, the bursting engine is set up
			// for the current report, the set's schema and its blocks, and then runs the report on
			// those blocks.
			if (set == null)
				setEngine.runCurrentReport();
			else {
				setEngine.initBurstingReportSetEngine(getReportSet().getCurReportId(), null, null, null, null, new String[] { set.getBurstingSchemaName() }, set.getDataBlocks(), true);
				setEngine.getBurstingReportEngineAPI().runBurstingReport(set.getDataBlocks(), null);
			}
			// a data query fails in the run's own thread: its error is noted by the time the run ends
			Communicator c = isPipe() || isDHtmlPipe() ? null : getCommunicator();
			// In either pipe mode no Communicator is fetched and the method returns without
			// waiting on the result.
			if (c != null)
				c.waitFinished();
		} catch (Throwable t) {
			// Any Throwable, Errors included, is caught and noted. Callers therefore see failures
			// only through getStatus, getReason, getThreadError and getEngineErrorCode.
			handleError(t);
		}
		// Finished only if nothing set runError during the run. That includes the inner listener,
		// called from other threads before waitFinished returned.
		if (runError == null)
			status = STATUS_FINISHED;
	}

	/** an action of the report service (undo too) runs the view again, without the last run's error */
	public void clearRunError() {
		// Only runError is cleared; threadError, status and reason keep the last error until the
		// next run starts.
		runError = null;
	}

	/**
	 * Runs the reports named (each in its current view); errors are kept as by runReport().
	 */
	public void runReport(Vector rptNames) {
		runReports(RUN_NAMED, rptNames);
	}

	/**
	 * Runs the report set: every report with all, else the reports that are open.
	 */
	public void runReport(boolean all) {
		runReports(all ? RUN_ALL : RUN_OPEN, null);
	}

	/**
	 * Selectors for runReports; they only pick a branch and are never passed on.
	 */
	private static final int RUN_NAMED = 0, RUN_ALL = 1, RUN_OPEN = 2;

	/**
	 * Runs the reports named (RUN_NAMED), every report (RUN_ALL) or the open ones (RUN_OPEN);
	 * errors are kept as by runReport().
	 */
	private void runReports(int which, Vector rptNames) {
		// Same reset as in run, so a named or whole-set run starts with no earlier error.
		runError = null;
		threadError = null;
		status = STATUS_RUNNING;
		reason = "";
		try {
			if (which == RUN_NAMED)
				setEngine.runReport(rptNames);
			else if (which == RUN_ALL)
				setEngine.runAllReport();
			else
				setEngine.runReport();
			// the reports lay out in threads of their own: the run ends when they have, as run()'s does
			String[] names = which == RUN_NAMED ? (String[]) rptNames.toArray(new String[0]) : getReportSet() == null ? new String[0] : getReportSet().getOpenedRptNames();
			// The pipe checks sit in the loop condition, so in pipe mode no Communicator is looked
			// up at all.
			for (int i = 0; !isPipe() && !isDHtmlPipe() && i < names.length; i++) {
				// getCommunicator(String) gives null for a name the set does not hold, and that
				// name is then skipped.
				Communicator c = getCommunicator(names[i]);
				if (c != null)
					c.waitFinished();
			}
		} catch (Throwable t) {
			handleError(t);
		}
		if (runError == null)
			status = STATUS_FINISHED;
	}

	/**
	 * Runs the report set again (the reports that are open) and saves the result in the file.
	 */
	public void runReport(String fileName) {
		// Runs the open reports, not only the current one. The result is saved only when the run
		// left runError null and a non-empty file name is given; a save error is noted like a run
		// error.
		runReport(false);
		if (runError == null && fileName != null && fileName.length() > 0) {
			try {
				saveRunnableResult(fileName, false);
			} catch (Throwable t) {
				handleError(t);
			}
		}
	}

	public void ignoreRunReport() {
		setEngine.stopReportSet();
	}

	public void runBurstingReport(DataBlock[] dbs, String fieldName) {
		// Does nothing while no report set engine exists.
		JRptSetEngine e = getRptSetEngine();
		if (e != null)
			e.doRequestRunBurstingReport(dbs, fieldName);
	}

	/**
	 * Bursts the current report on its bursting schemas named (of one data set): the rows of the
	 * data set, sorted by the schemas' keys, are split into a block set for each recipient
	 * (DataBurstor) and linked in a ring after the head given (which holds none);
	 * runBurstingReport(set) runs the report on the rows of one set. The burstor returned keeps
	 * the sets' files until it is closed.
	 */
	public DataBurstor burst(String[] schemaNames, DataBlockSet head) throws Exception {
		String rptName = getReportSet().getCurReportId();
		// The bursting engine is set up for the current report first; the raw data query creator
		// and the report set engine are taken from it below.
		setEngine.initBurstingReportSetEngine(rptName);
		BurstingSchema[] schemas = new BurstingSchema[schemaNames.length];
		Vector keys = new Vector();
		// Keys of all schemas are gathered in order of first appearance, without duplicates.
		// Schemas with keys [A, B] and [B, C] give [A, B, C], which is the sort order of the rows.
		for (int i = 0; i < schemas.length; i++) {
			schemas[i] = ObjectLogicFactory.getReportLogic().getBurstingSchema(getReportSet().getReport(rptName), schemaNames[i]);
			String[] k = BurstingSchemaQueue.getBurstingKey(schemas[i]);
			for (int j = 0; j < k.length; j++)
				if (!keys.contains(k[j]))
					keys.add(k[j]);
		}
		ISortInformationCollector sorts = SortConverter.getIOperatorInforFactory().createSortInfoCollector();
		// One ascending sort per key, in the order gathered, so rows come grouped by the first
		// key, then by the next.
		for (int i = 0; i < keys.size(); i++)
			sorts.addSortInformation(SortConverter.getIOperatorInforFactory().createSortInfo(SortConverter.getIExpressionFactory().createReference((String) keys.get(i)), ISortInformation.ASC, false));
		// Only the first schema's first bursting data set is queried. Its position among the
		// report set's data set ids selects the raw data query.
		String dsName = schemas[0].getBurstingDataSetNames()[0];
		JDataEngine de = DataEngineFactory.createDataEngine();
		try {
			JRawDataQuery q = setEngine.getRawDataQueryCreator(rptName).createRawDataQuery(de, java.util.Arrays.asList(getReportSet().getDataSetIds()).indexOf(dsName),
				SortConverter.getIExpressionFactory().createSortExp(SortConverter.getIOperatorFactory().createSortOp(sorts)));
			de.prepareQuery(new JQuery[] { q });
			IRelationData[] recipients = new IRelationData[schemas.length];
			// Each schema's recipient query gets the id -1 - i, so -1 for the first and -2 for the
			// second. Its relation is fetched back by that same id once prepareQuery has run.
			for (int i = 0; i < schemas.length; i++) {
				BurstingRecipientSchema r = schemas[i].getBurstingRecipientSchema();
				JDataSourceQuery rq = de.createDataSourceQuery(-1 - i);
				rq.setCatalog(getCatalog());
				rq.setDataSourceName(r.getDatasourceName());
				rq.setQueryName(r.getQueryName());
				rq.setOption(new RawDataQueryOption());
				// The query's field resource names, taken from the catalog for the recipient's
				// data source and query, become its mapping names.
				rq.setMappingNames((String[]) UniverseTools.getFieldResourceNames(getCatalog(), r.getDatasourceName(), r.getQueryName()).toArray(new String[0]));
				rq.setJavaFormula(getCatalog().loadJavaFormula(r.getDatasourceName()));
				rq.setSpecialFields(getRptSetEngine().getSpecialFields());
				de.prepareQuery(new JQuery[] { rq });
				recipients[i] = de.getRelation(-1 - i);
			}
			DataBurstor burstor = new DataBurstor();
			// The sorted rows of the one data set are split against the recipients and schemas.
			// The new block sets are linked after head, with fresh ids from the generator.
			burstor.burst(new IRelationData[] { de.getRelation(q.getRawDataId()) }, new String[] { dsName }, recipients, schemas, head, false, new DataBlockSetIDGenerator());
			return burstor;
		} finally {
			// The data engine is closed and the report's run request dropped whether bursting
			// returned or threw, so an exception still reaches the caller after this cleanup.
			de.close();
			getRptSetEngine().ignoreRequestRunReport(rptName, null);
		}
	}

	/**
	 * Runs the report on the rows of a block set of burst (for its recipients); errors are kept as
	 * by runReport().
	 */
	public void runBurstingReport(DataBlockSet set) {
		run(set);
	}

	public void runPLSReportResult(RSDBurstingProvidor providor) {
		setEngine.runPLSReportResult(providor);
	}

	public boolean relayout(String rptName, RuntimeInfo info) {
		return relayout(rptName, info, true);
	}

	/** lays the report out again with other runtime settings, on the data already fetched */
	public boolean relayout(String rptName, RuntimeInfo info, boolean refresh) {
		JRptSetEngine e = getRptSetEngine();
		// false when no report set engine exists. Otherwise the report's current view gets the new
		// info, which is also kept here under the report's name.
		if (e == null)
			return false;
		String viewName = e.getReportSet().getReport(rptName).getCurViewName();
		e.setRuntimeInfo(rptName, viewName, info);
		setRuntimeInfo(rptName, info);
		if (refresh)
			e.refreshReport(rptName, viewName);
		// true unless runError is set, whatever set it. An error left from the last run also makes
		// this false, even when refresh is false.
		return runError == null;
	}

	/** the engines of a linked report: the link's report runs in this engine's report set */
	public boolean createLinkedReportEngine(LinkInfo info, JReportEngine mainViewEngine) {
		// The refresh type is set before the run, so the report set engine has it when the linked
		// report runs: 1 here, 2 for master-detail below.
		setEngine.setRefreshType(1);
		return setEngine.runLinkReport(info, mainViewEngine);
	}

	public boolean createDetailReportEngine(MasterDetailInfo info, JReportEngine mainViewEngine) {
		setEngine.setRefreshType(2);
		return setEngine.runMasterDetailReport(info, mainViewEngine);
	}

	public void exit() {
		// Stopping comes before free, so the report set is stopped before its engines are
		// released.
		setEngine.stopReportSet();
		free();
	}

	public void free() {
		setEngine.free();
		// Only forgets the registered results; it does not close them.
		communicators.removeAllElements();
	}

	public void clearEngine() {
		setEngine.clearEngine();
	}

	public void prepareParameters() {
		// Loads the catalog only when none is set. Failures are noted by loadCatalog, not thrown.
		if (getCurUniverse() == null)
			loadCatalog();
	}

	public Vector getReportParams() {
		return setEngine.getCurrReportParams();
	}

	/** the parameters of the reports of a run, each name once */
	public Vector filterParameters(Vector params, boolean hidden, boolean prompt, boolean valueSet, boolean bound) {
		// Only the name decides: a later ParamDesc with a name already seen is dropped. So [a, b,
		// a again] gives [a, b], keeping the first of each name.
		Vector v = new Vector();
		Vector names = new Vector();
		for (int i = 0; params != null && i < params.size(); i++) {
			ParamDesc pd = (ParamDesc) params.elementAt(i);
			if (!names.contains(pd.getName())) {
				names.addElement(pd.getName());
				v.addElement(pd);
			}
		}
		return v;
	}

	public Vector selectParameters(Vector params, boolean hidden, boolean prompt, boolean valueSet) {
		// The same filter, with the bound flag passed as false.
		return filterParameters(params, hidden, prompt, valueSet, false);
	}

	public String[] getAvailableDrillMappingName(String mappingName, JetRptObject obj) {
		return setEngine.getAvailableDrillMappingName(mappingName, obj);
	}

	public Vector getAvlGroupFields() {
		return setEngine.getGroupFieldNames();
	}

	public JRptSetEngine getRptSetEngine() {
		return setEngine.getRptSetEngine2();
	}

	public JetRptReportSet getReportSet() {
		return setEngine.getReportSet();
	}

	public void setReportSet(JetRptReportSet rptSet) {
		setEngine.setReportSet(rptSet);
	}

	public ReportInfo getReportInfo() {
		JetRptReportSet rptSet = getReportSet();
		if (rptSet == null)
			return null;
		// Uses the set's current report and this bean's catalog, which may still be null.
		return getReportInfo(rptSet.getCurReport(), universe);
	}

	/**
	 * The information of a report for the callers of its engine API: names, description, status,
	 * display name and the bursting schemas of the report.
	 */
	public static ReportInfo getReportInfo(JetRptReport report, JetUUniverse catalog) {
		ReportInfo info = new ReportInfo(report.getInstName(), report.getCurViewName(), report.getDescription(),
				report.getStatus());
		info.setRptDisplayName(report.getDisplayName());
		info.setBurstingSchemas(ObjectLogicFactory.getReportLogic().getBurstingSchemas(report));
		return info;
	}

	// ------------------------------------------------------------- catalog

	/** loads the catalog named by setCatName; false (with the error kept) when it can't be read */
	public boolean loadCatalog() {
		// A universe already set, loaded or given through setUniverse, is kept. For a new catalog
		// to load, setCatName must clear it first.
		if (universe != null)
			return true;
		// A null or empty name is noted through handleError, so status becomes Error even outside
		// a run.
		if (catName == null || catName.length() == 0) {
			handleError(new JRScheduleException(2230001, new String[] { "catalog" }, null));
			return false;
		}
		try {
			universe = ReportTools.loadUniverse(getFullPath(catName));
			return true;
		} catch (Exception e) {
			handleError(e);
			return false;
		}
	}

	private String getFullPath(String name) {
		// The name is kept as given when it is null, absolute, or no report home is set. Otherwise
		// the two are joined: home /reports and name sales.cat give /reports/sales.cat on a Unix
		// system.
		if (name == null || reportHome == null || reportHome.length() == 0 || new File(name).isAbsolute())
			return name;
		return new File(reportHome, name).getPath();
	}

	public JetUUniverse getCatalog() {
		return universe;
	}

	public JetUUniverse getCurUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		// Both this bean and the report set engine get the catalog; setCatName clears only this
		// bean's copy.
		this.universe = universe;
		setEngine.setUniverse(universe);
	}

	public void setCatalogBean(JRCatalog catalog) {
		// Only records whether a catalog bean was given; the bean itself is not kept.
		catalogBean = catalog != null;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
		universe = null;
	}

	// ------------------------------------------------------------- errors and status

	public void handleError(Throwable e) {
		handleErrorMessage(e, null);
	}

	public void handleErrorMessage(Throwable e, String message) {
		// Every error path ends here. The log gets the message, or the error's string form. reason
		// becomes the message or else the error's own message, which is "null" for an error
		// without one.
		JRLog.error(1, message == null ? String.valueOf(e) : message, e);
		runError = e;
		threadError = e;
		status = STATUS_ERROR;
		reason = message != null ? message : String.valueOf(e.getMessage());
		// The inner listener sets the same fields again, with reason as its userAction, so reason
		// stays as set above. The added listeners follow in the order they were added.
		errorListener.noteError(Thread.currentThread(), e, EngineErrorListener.GENERAL_ERROR, reason);
		for (int i = 0; i < errorListeners.size(); i++)
			((EngineErrorListener) errorListeners.elementAt(i)).noteError(Thread.currentThread(), e, EngineErrorListener.GENERAL_ERROR, reason);
	}

	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public Throwable getThreadError() {
		return threadError;
	}

	public Throwable getThrowable() {
		return runError;
	}

	/** 0 when the current report ran, -1 after an error */
	public int getEngineErrorCode() {
		// -1 after a noted error or without a report set; otherwise the report set engine's own
		// code for the current report.
		if (runError != null || getReportSet() == null)
			return -1;
		return setEngine.getEngineErrorCode();
	}

	public int getEngineErrorCode(String rptName) {
		if (runError != null || getReportSet() == null)
			return -1;
		return setEngine.getEngineErrorCode(rptName);
	}

	public void addEngineListener(EngineErrorListener l) {
		// null and duplicates are ignored, so a listener is told of each error once.
		if (l != null && !errorListeners.contains(l))
			errorListeners.addElement(l);
	}

	public EngineErrorListener getErrorListener() {
		return errorListener;
	}

	public Vector getErrorListeners() {
		return errorListeners;
	}

	public void addScheduleListeners(ScheduleListener l) {
		// Unlike error listeners, the same schedule listener can be added more than once.
		if (l != null)
			scheduleListeners.addElement(l);
	}

	public Vector getScheduleListeners() {
		return scheduleListeners;
	}

	public EngineRefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void setRefreshListener(EngineRefreshListener l) {
		refreshListener = l;
	}

	// ------------------------------------------------------------- the result

	/** the result of the current report and view; null before a run or after an error */
	public Communicator getCommunicator() {
		JetRptReportSet rptSet = getReportSet();
		// null without a report set; otherwise the result of the current report in its current
		// view.
		if (rptSet == null)
			return null;
		String rptName = rptSet.getCurReportId();
		return setEngine.getCommunicator(rptName, rptSet.getReport(rptName).getCurViewName(), true);
	}

	/**
	 * The result of the report in its current view.
	 */
	public Communicator getCommunicator(String rptName) {
		JetRptReportSet rptSet = getReportSet();
		// null also for a name the set does not hold, which lets runReports skip such a name.
		if (rptSet == null || rptSet.getReport(rptName) == null)
			return null;
		return setEngine.getCommunicator(rptName, rptSet.getReport(rptName).getCurViewName(), true);
	}

	public Communicator getCommunicator(String rptName, String viewName) {
		// No checks here: the names are passed to the report set engine as given.
		return setEngine.getCommunicator(rptName, viewName, true);
	}

	boolean canGetCommunicator() {
		// true while runError is null. exportFailed keeps runError as the run left it, so an
		// export error does not change this answer.
		return runError == null;
	}

	void registerCommunicator(Communicator c) {
		// A result already registered is not added twice.
		if (!communicators.contains(c))
			communicators.addElement(c);
	}

	void beginExport(String rptName, String viewName) {
		exporting = true;
	}

	void endExport(String rptName, String viewName) {
		exporting = false;
	}

	private Communicator getCommunicator(ExportInfo info) {
		// With a report name in info, that report's result is used, in info's view or else the
		// report's current view. Without one, the current report's result is used.
		if (info != null && info.getReportName() != null)
			return setEngine.getCommunicator(info.getReportName(), info.getViewName() != null ? info.getViewName()
					: getReportSet().getReport(info.getReportName()).getCurViewName(), true);
		return getCommunicator();
	}

	private EngineErrorListener[] getListenerArray() {
		// The inner listener always comes first, then the added ones in order; two added listeners
		// give an array of three.
		EngineErrorListener[] l = new EngineErrorListener[errorListeners.size() + 1];
		l[0] = errorListener;
		for (int i = 1; i < l.length; i++)
			l[i] = (EngineErrorListener) errorListeners.elementAt(i - 1);
		return l;
	}

	// ------------------------------------------------------------- export

	/**
	 * An export failed: the error is kept (getThreadError, getReason) and told to the listeners,
	 * but the run's result stays, so getCommunicator and the other exports still have it.
	 */
	private void exportFailed(Exception e, String message) {
		// runError is saved and put back around handleErrorMessage, which sets it. threadError,
		// reason and status then show the export error while runError still holds the run's own,
		// for example null after a good run.
		Throwable run = runError;
		handleErrorMessage(e, message);
		runError = run;
	}

	public boolean exportToHtml(ExportInfo info, HtmlParameter p) {
		Communicator c = getCommunicator(info);
		// No result means false, with no error noted.
		if (c == null)
			return false;
		try {
			List files = ExportEngine.exportToHtmlFile(c, info.getFileName(), p, getListenerArray());
			htmlFiles = toVector(files);
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to HTML failed . ");
			return false;
		}
	}

	public boolean exportHtmlBodyToStream(ExportInfo info, OutputStream stream, HtmlParameter p, String htmlPage) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			ExportEngine.exportHtmlBodyToStream(c, stream, null, p, htmlPage, getListenerArray());
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to HTML failed . ");
			return false;
		}
	}

	public Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter p, ExportFinishListener l) {
		Communicator c = getCommunicator(info);
		// Only a JCommunicator result goes to htmlPipe; any other result, or none, gives null.
		return c instanceof JCommunicator ? htmlPipe((JCommunicator) c, info, p, l) : null;
	}

	/** exports the pages as they are made; the names of the files written so far */
	Filenames htmlPipe(JCommunicator c, ExportInfo info, HtmlParameter p, ExportFinishListener l) {
		// The names come from htmlFiles, which exportToHtml has just replaced. A failed export
		// gives an empty list rather than null.
		Filenames names = new Filenames();
		if (exportToHtml(info, p))
			for (int i = 0; i < htmlFiles.size(); i++)
				names.add((String) htmlFiles.elementAt(i));
		return names;
	}

	public boolean exportToPDF(ExportInfo info, PDFParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			// A stream in info takes precedence over its file name. Only the file path records the
			// files written in pdfFiles.
			if (info.getStream() != null)
				ExportEngine.exportToPDFStream(c, info.getStream(), p, getListenerArray());
			else
				pdfFiles = toVector(ExportEngine.exportToPDFFile(c, info.getFileName(), p, getListenerArray()));
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to PDF failed . ");
			return false;
		}
	}

	public boolean exportToPS(ExportInfo info, PSParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			if (info.getStream() != null)
				ExportEngine.exportToPsStream(c, info.getStream(), p, getListenerArray());
			else
				ExportEngine.exportToPsFile(c, info.getFileName(), p, getListenerArray());
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to PS failed . ");
			return false;
		}
	}

	public boolean exportToRtf(ExportInfo info, RtfParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			if (info.getStream() != null)
				ExportEngine.exportToRtfStream(c, info.getStream(), p, getListenerArray());
			else
				rtfFiles = toVector(ExportEngine.exportToRtfFile(c, info.getFileName(), p, getListenerArray()));
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to RTF failed . ");
			return false;
		}
	}

	public boolean exportToText(ExportInfo info, TextParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			if (info.getStream() != null)
				ExportEngine.exportToTextStream(c, info.getStream(), p, getListenerArray());
			else
				ExportEngine.exportToTextFile(c, info.getFileName(), p, getListenerArray());
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to text failed . ");
			return false;
		}
	}

	public boolean exportToXls(ExportInfo info, ExcelParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			if (info.getStream() != null)
				ExportEngine.exportToExcelStream(c, info.getStream(), p, getListenerArray());
			else
				xlsFiles = toVector(ExportEngine.exportToExcelFile(c, info.getFileName(), p, getListenerArray()));
			return true;
		} catch (Exception e) {
			exportFailed(e, "Exporting to Excel failed . ");
			return false;
		}
	}

	public boolean exportToXML(ExportInfo info, XmlParameter p) {
		Communicator c = getCommunicator(info);
		if (c == null)
			return false;
		try {
			// info's file name is used only when p names no file. It is stored into p, so p keeps
			// it for later calls.
			if (p.getXmlFileName() == null)
				p.setXmlFileName(info.getFileName());
			List files = ExportToXML.export(c, p, getListenerArray());
			xmlFiles = toVector(files);
			// true only when the exporter returned a file list. A null list leaves xmlFiles empty
			// and gives false, with no error noted.
			return files != null;
		} catch (Exception e) {
			exportFailed(e, "Exporting to XML failed . ");
			return false;
		}
	}

	public void exportToMail(ExportInfo info, MailInformation mailInfo) throws Exception {
		// The mail goes through an engine API made for the named or current report. Exceptions
		// reach the caller and are not noted.
		reportAPI(info.getReportName() != null ? info.getReportName() : getReportSet().getCurReportId()).exportToMail(info, mailInfo);
	}

	/**
	 * The engine API of a report of this run in its current view (the report set engine keeps
	 * its own only for runs it inits itself, initReportSetEngine).
	 */
	private ReportEngineAPI reportAPI(String rptName) {
		// A new API object for each call, bound to the report's current view at the time of the
		// call.
		return setEngine.new ReportEngineAPIImpl(rptName, getReportSet().getReport(rptName).getCurViewName());
	}

	public void exportToMultiMail(ExportInfo info, MailInfoTool tool) throws Exception {
		exportToMultiMail(tool, info);
	}

	/** mails the report with the mail information the tool keeps under the report's name */
	void exportToMultiMail(MailInfoTool tool, ExportInfo info) throws Exception {
		String rptName = info.getReportName() != null ? info.getReportName() : getReportSet().getCurReportId();
		// No mail information for the report means nothing is sent and no error is noted.
		MailInformation mailInfo = tool.getMailInformation(rptName);
		if (mailInfo != null)
			reportAPI(rptName).exportToMail(info, mailInfo);
	}

	/**
	 * Exports the result in the formats the mail information chooses and mails the files from
	 * the mail information's sender to its receivers over its SMTP server.
	 */
	void exportToMail(Communicator c, MailInformation mailInfo, String rptName, String viewName, Hashtable reportInfos,
			Hashtable reportNames, JFieldValueNLSManager nlsManager) throws Exception {
		Mailing mailing = new Mailing(mailInfo.getSmtpServer(), mailInfo.getPort(), mailInfo.getFrom());
		// Only the settings the mail information holds are passed on; a null user name means no
		// authentication is set.
		if (mailInfo.getUserName() != null)
			mailing.setAuthenticatMessage(mailInfo.getUserName(), mailInfo.getPassword());
		if (mailInfo.getTo() != null)
			mailing.setTOAddress(mailInfo.getTo());
		if (mailInfo.getCc() != null)
			mailing.setCCAddress(mailInfo.getCc());
		if (mailInfo.getBcc() != null)
			mailing.setBCCAddress(mailInfo.getBcc());
		if (mailInfo.getSubject() != null)
			mailing.setSubject(mailInfo.getSubject());
		if (mailInfo.getEncoding() != null)
			mailing.setEncoding(mailInfo.getEncoding());

		// Carries the report and view names, the NLS manager and both tables to the mailer along
		// with the result.
		RSTReportInfor rst = new RSTReportInfor();
		rst.primaryCommunicator = rptName;
		rst.secondaryCommunicator = viewName;
		rst.nlsInfo = nlsManager;
		rst.reportInfos = reportNames;
		rst.reportAttachInfos = reportInfos;

		Hashtable reportInfor = new Hashtable();
		reportInfor.put("communicator", c);
		// The attachment's name falls back to the report's name, and the temporary folder to the
		// one set by setTempPath or else the JVM's java.io.tmpdir.
		reportInfor.put("fileName", mailInfo.getFilename() != null ? mailInfo.getFilename() : rptName);
		reportInfor.put("tempPath", tempPath != null ? tempPath : System.getProperty("java.io.tmpdir"));
		reportInfor.put("rstReportInfor", rst);
		if (mailInfo.getOtherAttachedFile() != null)
			reportInfor.put("otherAttached", mailInfo.getOtherAttachedFile());
		try {
			// clear runs even when send throws, and the exception then goes on to the caller.
			mailing.send(mailInfo, reportInfor);
		} finally {
			mailing.clear();
		}
	}

	/**
	 * Faxes the result through the fax server of the class faxType names (JRFaxServer, e.g.
	 * jet.report.fax.HylaFax.JRHylaFaxServer) to the number of the server information.
	 */
	public boolean exportToFaxServer(ExportInfo info, String faxType, JRFaxServerInfo serverInfo, JRCoverInfo coverInfo)
			throws JRFaxServerException {
		Communicator c = getCommunicator(info);
		// Only a missing result gives false; fax errors come out as JRFaxServerException and are
		// not noted.
		if (c == null)
			return false;
		JRExportToFax.exportToFaxServer(c, faxType, serverInfo, coverInfo);
		return true;
	}

	/** the file exportRST() saves the result in; without one, the files given to initReportSetEngine */
	public void setRstName(String name) {
		rstName = name;
	}

	public boolean exportRST() throws Exception {
		return rstName != null ? setEngine.saveRst(0, rstName) : setEngine.saveRST();
	}

	public boolean exportRSD() throws Exception {
		return setEngine.saveRSD();
	}

	public void saveRunnableResult(String fileName, boolean stripCachePool) {
		setEngine.saveRst(0, fileName);
	}

	public Vector getAllHtmlFile() {
		return htmlFiles;
	}

	public Vector getAllPdfFile() {
		return pdfFiles;
	}

	public Vector getAllRtfFile() {
		return rtfFiles;
	}

	public Vector getAllXlsFile() {
		return xlsFiles;
	}

	public Vector getAllXMLFile() {
		return xmlFiles;
	}

	private static Vector toVector(List l) {
		// A null list gives an empty Vector, so the getAll…File lists are never null.
		return l == null ? new Vector() : new Vector(l);
	}

	// ------------------------------------------------------------- EngineExecuter (report actions)

	public boolean exportToHtml(String action, boolean embedFrameset, boolean embedStyle, boolean embedObjNavi,
			boolean captionText, boolean embedCaptionStyle, boolean embedScript, int pageNum) {
		ExportInfo info = new ExportInfo();
		// The action string becomes the file name and default parameters are used; the same holds
		// for the text and PDF variants below.
		info.setFileName(action);
		return exportToHtml(info, new HtmlParameter());
	}

	public boolean exportToText(String action, boolean captionText, boolean embedCaptionStyle, char splitScroll) {
		ExportInfo info = new ExportInfo();
		info.setFileName(action);
		return exportToText(info, new TextParameter());
	}

	public boolean exportToPdf(String action) {
		ExportInfo info = new ExportInfo();
		info.setFileName(action);
		return exportToPDF(info, new PDFParameter());
	}

	// ------------------------------------------------------------- connection

	public void setConnection(Connection conn) {
		setEngine.setConnection(conn);
	}

	public void setConnection(String dataSourceName, Connection conn) {
		setEngine.setConnection(dataSourceName, conn);
	}

	public void setConnection(String dataSourceName, String userId, String password) {
		setEngine.setConnection(dataSourceName, userId, password);
	}

	public void setConnection(String url, String userId, String password, String jdbcDriver) {
		setEngine.setConnection(url, userId, password, jdbcDriver);
	}

	public void setUserResultSet(ResultSet rs) {
		setEngine.setResultSet2(rs);
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return connectionInfoProvider;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider) {
		connectionInfoProvider = provider;
	}

	public String getDataDriver() {
		return dataDriver;
	}

	public void setDataDriver(String driver) {
		dataDriver = driver;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String name) {
		dataSetName = name;
	}

	public Hashtable getXmlStreamFactories() {
		return xmlStreamFactories;
	}

	public InputStreamFactory getXmlStreamFactory(String dsName) {
		return (InputStreamFactory) xmlStreamFactories.get(dsName);
	}

	public void setXmlStreamFactory(String dsName, InputStreamFactory f) {
		xmlStreamFactories.put(dsName, f);
	}

	public Hashtable getHDSStreamFactories() {
		return hdsStreamFactories;
	}

	public InputStreamFactory getHDSStreamFactory(String dsName, String queryName) {
		// Same key form as setHDSStreamFactory: data source, a dot, then query name.
		return (InputStreamFactory) hdsStreamFactories.get(dsName + "." + queryName);
	}

	public void setHDSStreamFactory(String dsName, String queryName, InputStreamFactory f) {
		hdsStreamFactories.put(dsName + "." + queryName, f);
	}

	public void setWherePortion(String wherePortion) {
		wherePortions.put("", wherePortion);
	}

	/** "name=where portion" */
	public void setNamedWherePortion(String namedWhere) {
		// Splits at the first '=': "region = WEST" stores "WEST" under "region", both trimmed. A
		// string with no '=', or one starting with it, is ignored.
		int i = namedWhere == null ? -1 : namedWhere.indexOf('=');
		if (i > 0)
			whereNames.put(namedWhere.substring(0, i).trim(), namedWhere.substring(i + 1).trim());
	}

	public Hashtable getWhereNames() {
		return whereNames;
	}

	public Hashtable getWherePortions() {
		return wherePortions;
	}

	// ------------------------------------------------------------- parameters

	public Map getParamValues() {
		return paramValues;
	}

	public void setParamValues(Map values) {
		paramValues = values;
		// A null or empty map turns the flag off, even after setParamFile set it.
		hasParamValues = values != null && !values.isEmpty();
	}

	public void setParamValues(Properties values) {
		// Properties is a Map, so the same flag rule applies.
		setParamValues((Map) values);
	}

	/** "name1=value1;name2=value2" */
	public void setParamValues(String values) {
		// Pairs are split on ';' and each at its first '='. The name is trimmed but the value kept
		// as is, so "a=1; b = 2" gives a = "1" and b = " 2". Pairs without a name or an '=' are
		// dropped, and null gives an empty set, turning hasParamValues off.
		Properties p = new Properties();
		StringTokenizer st = new StringTokenizer(values == null ? "" : values, ";");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(pair.substring(0, i).trim(), pair.substring(i + 1));
		}
		setParamValues(p);
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamFile(String file) {
		paramFile = file;
		// Once a file name is set, the flag stays on whatever the earlier value was.
		hasParamValues = hasParamValues || file != null;
	}

	public Properties getParamProperties() {
		return paramProperties;
	}

	public void setParamProperties(Properties p) {
		paramProperties = p;
	}

	// ------------------------------------------------------------- runtime info

	public RuntimeInfo getRuntimeInfo(String key) {
		return (RuntimeInfo) runtimeInfos.get(key);
	}

	/** the runtime info shared by all reports of a run is kept under the key 1 */
	public RuntimeInfo getRuntimeInfo(int key) {
		// The int is turned into its decimal string, so key 1 reads the shared info stored by
		// setRuntimeInfo(info).
		return (RuntimeInfo) runtimeInfos.get(String.valueOf(key));
	}

	public void setRuntimeInfo(String key, RuntimeInfo info) {
		runtimeInfos.put(key, info);
	}

	public void setRuntimeInfo(RuntimeInfo info) {
		// Stored under "1", the key getRuntimeInfo(1) reads.
		runtimeInfos.put(String.valueOf(1), info);
	}

	public HashMap getRuntimeInfos() {
		return runtimeInfos;
	}

	public void setRuntimeInfos(HashMap infos) {
		// The caller's map itself is kept, so later changes to it show here and relayout writes
		// into it.
		runtimeInfos = infos;
	}

	// ------------------------------------------------------------- plain settings

	public String getReportName() {
		// Resolved against reportHome on each call, as getFullPath does for catalogs.
		return getFullPath(reportName);
	}

	public void setReportName(String name) {
		reportName = name;
	}

	public void setReportHome(String home) {
		reportHome = home;
	}

	public void setTemplatePath(String path) {
		templatePath = path;
	}

	public void setTempPath(String path) {
		// ReportEnv.temporaryPath is static, so this sets it for every engine in the JVM. It
		// always ends in the platform separator: /tmp gives /tmp/.
		tempPath = path;
		// the engine's compiled formulas and temporary files go there, as the viewer beans hand it on
		ReportEnv.temporaryPath = path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** the file of the engine's log (JRLoggerReg), as JRResultViewer.setLogFile */
	public void setLogFile(String file) {
		JRLoggingUtil.configLog(file);
	}

	/** the level of the engine's log: JRLoggerReg.DBG_NONE, DBG_ERROR or DBG_INFO */
	public void setLogLevel(int level) {
		JRLogger.setDebugLevel(level);
	}

	public String getSID() {
		// Returns the name set by setUserName.
		return userName;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCallerId() {
		return callerId;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String name) {
		clientName = name;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String enc) {
		encoding = enc;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}

	public int getConvertFromEncoding() {
		return convertFromEncoding;
	}

	public int getConvertToEncoding() {
		return convertToEncoding;
	}

	public void setConvertEncoding(int from, int to) {
		convertFromEncoding = from;
		convertToEncoding = to;
	}

	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String group) {
		styleGroup = group;
	}

	public String getNLSResource() {
		return nlsResource;
	}

	public void setNLSResource(String nls) {
		nlsResource = nls;
	}

	/** the resource of a report's NLS texts: the report's name with the locale's suffix */
	public String getNLSResourceName(String rptName, int type) {
		return nlsResource;
	}

	public int getEnableNLS() {
		return enableNLS;
	}

	public void setEnableNLS(int mode) {
		enableNLS = mode;
	}

	public void setBoundleInfo(Properties p, Locale l, String enc) {
		// The properties, locale and encoding are set together and read back separately.
		boundleProperties = p;
		nlsLocale = l;
		nlsEncoding = enc;
	}

	public Properties getBoundleProperties() {
		return boundleProperties;
	}

	public Locale getNlsLocale() {
		return nlsLocale;
	}

	public String getNlsEncoding() {
		return nlsEncoding;
	}

	public NLSBundleInfo getNLSBundleInfo() {
		return nlsBundleInfo;
	}

	public void setNLSBundleInfo(NLSBundleInfo info) {
		nlsBundleInfo = info;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerInfo info) {
		serverInfo = info;
	}

	public void setSecurityContext(SecurityContext ctx) {
		// Not kept here; only the report set engine holds it.
		setEngine.setSecurityContext(ctx);
	}

	public boolean getSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean b) {
		singleThread = b;
	}

	public boolean isDHTML() {
		return dhtml;
	}

	public void setDHTML(boolean b) {
		dhtml = b;
	}

	public boolean isDhtmlInteract() {
		return dhtmlInteract;
	}

	public void setDhtmlInteract(boolean b) {
		dhtmlInteract = b;
	}

	public boolean isDHtmlPipe() {
		return dhtmlPipe;
	}

	public void setIsDHtmlPipe(boolean b) {
		dhtmlPipe = b;
	}

	public boolean isPipe() {
		return pipe;
	}

	public void setPipe(boolean b) {
		pipe = b;
	}

	public boolean isAllowFFP() {
		return allowFFP;
	}

	public void setAllowFFP(boolean b) {
		allowFFP = b;
	}

	public boolean isIgnoreExportStyle() {
		return ignoreExportStyle;
	}

	public void isIgnoreExportStyle(boolean b) {
		ignoreExportStyle = b;
	}

	public void setOnDemandReport(boolean b) {
		setEngine.setOnDemand(b);
	}

	public int getLimitedRecNum() {
		return limitedRecNum;
	}

	public void setLimitedRecNum(int n) {
		limitedRecNum = n;
	}

	public void setSortMemorySize(int size) {
		setEngine.setSortMemorySize(size);
	}

	public void setPriority(int p) {
		// Stored here and also handed to the report set engine; setThreadPriority does the same.
		priority = p;
		setEngine.setThreadPriority(p);
	}

	public void setThreadPriority(int p) {
		setPriority(p);
	}

	public void setEngineType(int type) {
		// Only stored; nothing in this class reads it.
		engineType = type;
	}

	public CPUToken getToken() {
		return token;
	}

	public BreakPoint getBreakPoint() {
		return breakPoint;
	}

	public void setBreakPoint(BreakPoint bp) {
		breakPoint = bp;
	}

	boolean isUDORegistered() {
		return udoRegistered;
	}

	void setUDORegistered() {
		udoRegistered = true;
	}

	public String toString() {
		// Uses the raw report name, not the path getReportName resolves.
		return "JREngine[" + reportName + "]";
	}
}
