package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.Env;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;

/**
 * Keeps one JREngine per report set id in engines. An id must first be issued by getReportId,
 * because openReport refuses any id not recorded in rptSetIds.
 */
public class DesignServiceImpl implements DesignService {
	private final int HOR_NAME_INDEX = 0;
	private final int VER_NAME_INDEX = 1;
	private final int DESC_INDEX = 2;
	private final int FIELD_INDEX = 3;

	private Hashtable engines = new Hashtable();
	private Vector rptSetIds = new Vector();

	private Object lock = new Object();
	private int dbFieldType = 0;
	private Hashtable breakPoints = new Hashtable();

	private static int saveCounter = 0;
	private JBusinessLogic businessLogic = null;

	/**
	 * Records the new id so that openReport will accept it later. Every call adds one more entry
	 * to rptSetIds.
	 */
	public String getReportId() {
		String sRptSetId = RptSetIdGenerator.getRptSetId();
		rptSetIds.addElement(sRptSetId);
		return sRptSetId;
	}

	public JREngine getJREngine(String rptSetId) {
		return (JREngine) engines.get(rptSetId);
	}

	private JRptSetEngine findRptSetEngine(String sRptSetId) {
		JREngine jrEngine = (JREngine) engines.get(sRptSetId);
		if (jrEngine == null)
			return null;
		else
			return jrEngine.getRptSetEngine();
	}

	public Communicator getCommunicator(String sRptSetId, String sRptName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.getCommunicator()..., rptSetId: " + sRptSetId + " rptName: " + sRptName);

		JREngine jrEngine = (JREngine) engines.get(sRptSetId);
		if (jrEngine == null)
			return null;
		else {
			Communicator dsm = jrEngine.getCommunicator(sRptName);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.getCommunicator(), return: " + dsm);
			return dsm;
		}
	}

	/**
	 * Always builds a fresh JREngine and puts it under rpt_set_id, replacing any engine already
	 * stored for that id. It then applies the remaining request parameters through
	 * prepareEngineInfo. A missing b_cache_zip value falls back to false.
	 */
	private String initEngine(Hashtable args) {
		String rptSetId = (String) args.get("rpt_set_id");
		String sUserId = (String) args.get("user_id");
		String sMasterPassword = (String) args.get("key");
		String sCallerId = (String) args.get("caller_id");
		JdbcDriversConfig jdbcDriversConfig = (JdbcDriversConfig) args.get("jdbc_drivers_config");
		String sCacheZip = (String) args.get("b_cache_zip");
		boolean b_cache_zip = Tools.parseBoolean(sCacheZip, false);

		EngineProperties engineProperties = new EngineProperties(sUserId, sMasterPassword, sCallerId, jdbcDriversConfig,
				b_cache_zip);
		JREngine jrEngine = new JREngine(engineProperties);
		engines.put(rptSetId, jrEngine);

		prepareEngineInfo(rptSetId, args);
		return rptSetId;
	}

	private void prepareEngineInfo(String sRptSetId, Hashtable hParams) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.prepareEngineInfo()..., params = " + filterParams(hParams));

		// Coming from initEngine the engine already exists, so this fallback only matters when
		// some other caller has not created one.
		JREngine jrEngine = (JREngine) engines.get(sRptSetId);
		if (jrEngine == null) {
			jrEngine = new JREngine();
			engines.put(sRptSetId, jrEngine);
		}

		jrEngine.setDHTML(true);

		// The numeric options here and below (priority, log_level, the convert encodings, the NLS
		// mode and sort_memory_size) go through Integer.parseInt unguarded. A non-numeric value
		// throws NumberFormatException out of openReport.
		String limitedRecords = (String) hParams.get("limited_records");
		if (limitedRecords != null)
			jrEngine.setLimitedRecNum(Integer.parseInt(limitedRecords));

		String rptSetName = (String) hParams.get("rpt_set_name");
		// A report_set object takes precedence over rpt_set_name. The name is used only when no
		// object is supplied.
		Object obj = hParams.get("report_set");
		if (obj != null)
			jrEngine.setReportSet((JetRptReportSet) obj);
		else if (rptSetName != null)
			jrEngine.setReportName(rptSetName);

		String sCatName = (String) hParams.get("cat_name");

		if (JRLog.isTrace(6))
			JRLog.trace(6, "key = cat_name value = " + sCatName);

		if (sCatName != null)
			jrEngine.setCatName(sCatName);

		String userId = (String) hParams.get("user_id");
		if (userId != null)
			jrEngine.setUID(userId);

		String key = (String) hParams.get("key");
		if (key != null)
			jrEngine.setKey(key);

		String userName = (String) hParams.get("user_name");
		if (userName != null)
			jrEngine.setUserName(userName);

		SecurityContext securityContext = (SecurityContext) hParams.get("security_context");
		if (securityContext != null)
			jrEngine.setSecurityContext(securityContext);

		String sPriority = (String) hParams.get("priority");
		if (sPriority != null)
			jrEngine.setPriority(Integer.parseInt(sPriority));

		String logLevel = (String) hParams.get("log_level");
		if (logLevel != null)
			jrEngine.setLogLevel(Integer.parseInt(logLevel));

		String singleThread = (String) hParams.get("single_thread");
		if (singleThread != null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "singleThread" + "=" + singleThread);

			jrEngine.setSingleThread(Tools.parseBoolean(singleThread, false));
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"singleThread" + "=" + Tools.parseBoolean(singleThread, false));
		}

		String styleGroup = (String) hParams.get("style_group");
		if (styleGroup != null)
			jrEngine.setStyleGroup(styleGroup);

		java.util.Locale locale = (java.util.Locale) hParams.get("locale");
		if (locale != null)
			jrEngine.setLocale(locale);

		String encoding = (String) hParams.get("encoding");
		if (encoding != null)
			jrEngine.setEncoding(encoding);

		Locale locale1 = (Locale) hParams.get("nls_locale");
		String encoding1 = (String) hParams.get("nls_encoding");
		Properties properties = (Properties) hParams.get("font_map_props");
		// The NLS locale and encoding take effect only together with font_map_props, and either of
		// them may be null.
		if (properties != null)
			jrEngine.setBoundleInfo(properties, locale1, encoding1);

		String convertFromEncoding = (String) hParams.get("convert_from_encoding");
		String convertToEncoding = (String) hParams.get("convert_to_encoding");
		// Conversion is set only when both encodings are given. One of them alone is ignored.
		if (convertFromEncoding != null && convertToEncoding != null)
			jrEngine.setConvertEncoding(Integer.parseInt(convertFromEncoding), Integer.parseInt(convertToEncoding));

		TimeZone timeZone = (TimeZone) hParams.get("timezone");
		if (timeZone != null)
			jrEngine.setTimeZone(timeZone);

		String clientName = (String) hParams.get("client_name");
		if (clientName != null)
			jrEngine.setClientName(clientName);

		String tempPath = (String) hParams.get("temp_path");
		if (tempPath != null)
			jrEngine.setTempPath(tempPath);

		String templatePath = (String) hParams.get("template_path");
		if (templatePath != null)
			jrEngine.setTemplatePath(templatePath);

		String reportHome = (String) hParams.get("report_home");
		if (reportHome != null)
			jrEngine.setReportHome(reportHome);

		String logFile = (String) hParams.get("log_file");
		if (logFile != null)
			jrEngine.setLogFile(logFile);

		// Called even when every db_* value is null. A Connection object given under "connection"
		// is applied later, after this call.
		jrEngine.setConnection((String) hParams.get("db_url"), (String) hParams.get("db_user_name"),
				(String) hParams.get("db_user_password"), (String) hParams.get("db_jdbc_driver"));

		jrEngine.setOnDemandReport(
				Tools.parseBoolean((String) hParams.get("on_demand_report"), false));

		// Parameter sources are tried in order, and the first non-empty one wins:
		// param_properties, then param_values, then param_file.
		Properties paramProperties = (Properties) hParams.get("param_properties");
		if (paramProperties != null && !paramProperties.isEmpty()) {
			jrEngine.setParamValues(paramProperties);
		} else {
			String paramValues = (String) hParams.get("param_values");
			if (paramValues != null && paramValues.length() > 0) {
				jrEngine.setParamValues(paramValues);
			} else {
				String paramFile = (String) hParams.get("param_file");
				if (paramFile != null && paramFile.length() > 0) {
					jrEngine.setParamFile(paramFile);
				}
			}
		}

		ServerInfo serverInfo = (ServerInfo) hParams.get("server_info");
		if (serverInfo != null)
			jrEngine.setServerInfo(serverInfo);

		String wherePortion = (String) hParams.get("where_portion");
		// Blank or whitespace-only where clauses are ignored rather than passed on.
		if (wherePortion != null && wherePortion.trim().length() > 0)
			jrEngine.setWherePortion(wherePortion);

		String inkWhere = (String) hParams.get("where_name");
		if (inkWhere != null && inkWhere.trim().length() > 0)
			jrEngine.setNamedWherePortion(inkWhere);

		ConnectionInfoProvider connectionInfoProvider = (ConnectionInfoProvider) hParams
				.get("connection_info_provider");
		if (connectionInfoProvider != null)
			jrEngine.setConnectionInfoProvider(connectionInfoProvider);

		EngineErrorListener[] engineErrorListeners = (EngineErrorListener[]) hParams
				.get("engine_error_listener");
		// The null check in the loop condition lets engine_error_listener be absent.
		for (int i = 0; engineErrorListeners != null && i < engineErrorListeners.length; i++)
			jrEngine.addEngineListener(engineErrorListeners[i]);
		Map runtimeInfos = (Map) hParams.get("runtime_info");
		if (runtimeInfos != null && !runtimeInfos.isEmpty()) {
			for (String infoKey : (Set<String>) runtimeInfos.keySet())
				jrEngine.setRuntimeInfo(infoKey, (RuntimeInfo) runtimeInfos.get(infoKey));
		}
		String nsl = (String) hParams.get("national_Language_support");
		if (nsl != null) {
			int nslMode = Integer.parseInt(nsl);
			// Only NLS modes 0, 1 and 2 are accepted. Any other number is traced and the engine
			// keeps its current mode.
			if (nslMode == 0 || nslMode == 1 || nslMode == 2)
				jrEngine.setEnableNLS(nslMode);
			else
				Tools.logTrace(5, "invalid nls mode: " + nslMode);
		}

		String isDhtmlPipeline = (String) hParams.get("is_dhtml_pipeline");
		if (isDhtmlPipeline != null)
			jrEngine.setIsDHtmlPipe(Tools.parseBoolean(isDhtmlPipeline, false));
		ScheduleListener sl = (ScheduleListener) hParams.get("schedule_listener");
		if (sl != null)
			jrEngine.addScheduleListeners(sl);
		// interaction is always enabled for DHTML
		jrEngine.setDhtmlInteract(true);

		Connection connection = (java.sql.Connection) hParams.get("connection");
		if (connection != null)
			jrEngine.setConnection(connection);
		String sort_memory_size = (String) hParams.get("sort_memory_size");
		if (sort_memory_size != null)
			jrEngine.setSortMemorySize(Integer.parseInt(sort_memory_size));

		Tools.logTrace(6, "End of DesignService.prepareEngineInfo().");
	}

	private void setClientName(String clientName) {

	}

	private void setConvertEncoding(String rptSetId, int fromEncoding, int toEncoding) {
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null)
			return;

		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		rptSetEngine.setFromEncoding(fromEncoding);
		rptSetEngine.setToEncoding(toEncoding);
	}

	/**
	 * Returns null for an unissued id. Otherwise it returns a ReportRst with -1 and the throwable
	 * when the run fails, code 0 when the current report is not open, or the full result built by
	 * createReportRst.
	 */
	public ReportRst openReport(Hashtable args) {
		if (JRLog.isTrace(6))
			JRLog.trace(4,
					"DesignService.openReport()..., param(s): " + filterParams(args));

		long t1 = System.currentTimeMillis();
		String rptSetId = (String) args.get("rpt_set_id");
		if (rptSetId == null || !rptSetIds.contains(rptSetId)) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}
		if (rptSetId != null && System.getProperty("saveTemplate") != null
				&& System.getProperty("saveTemplate").equals("true")) {
			JetRptReportSet rptSet = (JetRptReportSet) args.get("report_set");
			if (rptSet != null)
				saveTemplate(rptSet, "OpeningReportset");
		}
		Tools.logTrace(6, "before initEngine.");
		// Must run before the engines lookup below, since initEngine is what stores the engine for
		// this id.
		initEngine(args);

		Tools.logTrace(6, "before get JREngine.");
		JREngine jrEngine = (JREngine) engines.get(rptSetId);

		Tools.logTrace(6, "before open report");

		// rpt_name holds the names of the reports to run. After the run, syncReportStatus marks
		// those reports open and all others closed.
		Vector repNames = (Vector) args.get("rpt_name");
		if (repNames != null) {
			Tools.logTrace(6, "runreport with report name");
			jrEngine.runReport(repNames);
			JetRptReportSet rptSet = jrEngine.getReportSet();
			if (rptSet != null) {
				int size = repNames.size();
				String[] reportNames = (String[]) repNames.toArray(new String[size]);
				Vector[] viewNames = collectViewNames(rptSet, reportNames);
				syncReportStatus(rptSet, reportNames, viewNames);
			}
		} else {
			Tools.logTrace(6, "runreport with open status.");
			jrEngine.runReport(false);
		}

		Tools.logTrace(6, "jrEngine.runReport is over.");
		// An interaction request is not a failure. The engine's break point is stored under the
		// new scene id, and that id is set on the exception so the caller can refer back to this
		// scene.
		Throwable tmpth = jrEngine.getThreadError();
		if (tmpth != null) {
			if (tmpth instanceof JRInteractionException) {
				Tools.logTrace(6, "need interaction.");
				int sceneId = nextSceneId();
				BreakPoint bp = jrEngine.getBreakPoint();
				bp.setRptSetId(rptSetId);
				breakPoints.put(String.valueOf(sceneId), bp);
				((JRInteractionException) tmpth).setSceneId(sceneId);
			} else {
				JRLog.error(1, "run report failed. threadError: ", jrEngine.getThreadError());
			}

			return new ReportRst(rptSetId, null, null, -1, tmpth, null);
		}

		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		String errorView = null;
		// Without a report set engine there is nothing to open. The engine status is passed as the
		// message argument of the schedule exception.
		if (rptSetEngine == null) {
			String status = jrEngine.getStatus();
			Throwable th = jrEngine.getThrowable();
			return new ReportRst(rptSetId, null, null, -1,
					new JRScheduleException(220072, new String[] { status }, th),
					errorView);
		}

		JetRptReportSet rptSet = jrEngine.getRptSetEngine().getReportSet();
		String[] currentNames = ReportTools.getCurrentReportName(rptSet);
		String currentRptName = currentNames[0];
		String viewName = currentNames[1];

		// Status 0 marks an opened report, which is the value syncReportStatus gives to requested
		// reports.
		if (rptSet.getReport(currentRptName).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, errorView);
		}

		// nameTypes[i] lists the view names of rptNames[i] and is used only by drill below.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] nameTypes = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			nameTypes[i] = new Vector();
			JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				nameTypes[i].addElement(viewNames[j]);
			}
		}

		ReportRst rst = createReportRst(rptSetId, currentRptName, viewName);

		// viewNameList holds the same per-report view names, indexed like rptNameList, and is
		// passed to fromBl.
		String[] rptNameList = rptSetEngine.getReportNames();
		Vector[] viewNameList = new Vector[rptNameList.length];
		for (int i = 0; i < viewNameList.length; i++) {
			viewNameList[i] = new Vector();
			JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNameList[i]);
			String[] viewNames = rptEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				viewNameList[i].addElement(viewNames[j]);
			}
		}

		fromBl(rptSetEngine, rptNameList, viewNameList);

		// Drill setup is skipped for DHTML pipeline and on-demand report sets.
		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			drill(rptSetEngine, rptNames, nameTypes);
		}

		long t2 = System.currentTimeMillis();

		if (JRLog.isTrace(6))
			JRLog.trace(6, "time: " + (t2 - t1));
		if (JRLog.isTrace(4))
			JRLog.trace(4, "End of DesignService.openReport(). return: " + rst);
		return rst;
	}

	/**
	 * Writes <temporaryPath><prefix>_<n>.rpt and rotates n through templateNum slots, with a
	 * default of 10. With the default, the save after _9 resets the counter and the next save
	 * overwrites _0. A failed save is logged and still advances the counter. A non-numeric
	 * templateNum keeps the default of 10.
	 */
	private void saveTemplate(JetRptReportSet rptSet, String prefix) {
		try {
			ReportTools.saveToXml(rptSet, Env.temporaryPath + prefix + "_" + saveCounter + ".rpt");
		} catch (Exception e) {
			JRLog.error(2, e.getMessage(), e);
		}

		saveCounter++;
		int tmp = 10;
		if (System.getProperty("templateNum") != null) {
			String templateNum = System.getProperty("templateNum");
			try {
				tmp = Integer.parseInt(templateNum);
			} catch (Exception e) {
			}
		}

		if (saveCounter % tmp == 0)
			saveCounter = 0;
	}

	/**
	 * Returns a copy without the credential and identity keys so the values can be traced. The
	 * caller's map is left unchanged, and a null map is returned as is.
	 */
	private Map filterParams(Map params) {
		if (params == null)
			return params;
		Map copy = new HashMap();
		copy.putAll(params);
		copy.remove("user_id");
		copy.remove("key");
		copy.remove("caller_id");
		copy.remove("db_user_name");
		copy.remove("db_user_password");
		return copy;
	}

	/**
	 * If the current report is not among reportNames, the first requested report becomes current.
	 * Its current view is reset to the first entry of viewNames[0] when it is not listed there.
	 * reportNames must therefore be non-empty in that case. Requested reports then get status 0,
	 * with a current view at status 1 moved to 0, and every other report gets status 1.
	 */
	private void syncReportStatus(JetRptReportSet rptSet, String[] reportNames, Vector[] viewNames) {
		String curRptId = rptSet.getCurReportId();
		int i = 0;
		for (; i < reportNames.length; i++) {
			if (curRptId.equals(reportNames[i])) {
				break;
			}
		}
		// i reaches the length only when no requested name matched the current report id.
		if (i >= reportNames.length) {
			rptSet.setCurReportId(reportNames[0]);
			JetRptReport curRpt = rptSet.getCurReport();
			String curViewName = curRpt.getCurViewName();
			if (!viewNames[0].contains(curViewName))
				curRpt.setCurViewName((String) viewNames[0].elementAt(0));
		}

		String[] rptNames = rptSet.getAllReportsName();
		for (i = 0; i < rptNames.length; i++) {
			int j = 0;
			for (; j < reportNames.length; j++) {
				if (rptNames[i].equals(reportNames[j])) {
					JetRptReport rpt = rptSet.getReport(reportNames[j]);
					rpt.setStatus(0);
					JetRptView rptView = rpt.getCurrentViewObject();
					int status = rptView.getStatus();
					if (status == 1)
						rptView.setStatus(0);
					break;
				}
			}
			// j equals the length only when rptNames[i] was not requested.
			if (j == reportNames.length) {
				rptSet.getReport(rptNames[i]).setStatus(1);
			}
		}
	}

	/**
	 * Each list holds just the report's current view name. A name missing from the set leaves a
	 * null entry at its index.
	 */
	private Vector[] collectViewNames(JetRptReportSet rptSet, String[] reportNames) {
		if (rptSet != null) {
			Vector[] viewNames = new Vector[reportNames.length];
			for (int i = 0; i < reportNames.length; i++) {
				JetRptReport rpt = rptSet.getReport(reportNames[i]);
				if (rpt != null) {
					Vector viewNameList = new Vector();
					viewNameList.add(rpt.getCurViewName());
					viewNames[i] = viewNameList;
				}
			}
			return viewNames;
		} else {
			return null;
		}

	}

	/**
	 * False both when no engine exists for that report view and when the engine has no
	 * communicator.
	 */
	private boolean hasCommunicator(JRptSetEngine rptSetEngine, String rptName, String viewName) {
		JReportEngine jrEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		return jrEngine == null ? false : jrEngine.getCommunicator() != null;
	}

	private Throwable getThreadError(String sRptSetId, String rptName, String viewName) {
		JREngine jrEngine = (JREngine) engines.get(sRptSetId);
		Throwable th = jrEngine.getThreadError();
		return th;
	}

	/**
	 * Acts on the current view of the current report. The id must have an engine, otherwise a
	 * NullPointerException is thrown.
	 */
	public void clearUndoRedoStack(String sRptSetId) {
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(sRptSetId)).getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curRptId = reportSet.getCurReportId();
		JRSReportEngine jrsReportEngine = rptSetEngine.getReportEngine(curRptId);
		JetRptReport report = jrsReportEngine.getReport();
		String curViewName = report.getCurViewName();
		jrsReportEngine.getReportCenter().getReportViewCenter(curViewName).getActionManager().clearStack();
	}

	/**
	 * Same as clearUndoRedoStack, but for the current view of the given report rather than the
	 * current one.
	 */
	private void clearReportUndoStack(String sRptSetId, String sRptId) {
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(sRptSetId)).getRptSetEngine();
		JRSReportEngine jrsReportEngine = rptSetEngine.getReportEngine(sRptId);
		JetRptReport report = jrsReportEngine.getReport();
		String curViewName = report.getCurViewName();
		jrsReportEngine.getReportCenter().getReportViewCenter(curViewName).getActionManager().clearStack();
	}

	/**
	 * Reports on the action manager of the current report's current view. canRedo below uses the
	 * same target.
	 */
	public boolean canUndo(String sRptSetId) {
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(sRptSetId)).getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curRptId = reportSet.getCurReportId();
		JRSReportEngine jrsReportEngine = rptSetEngine.getReportEngine(curRptId);
		JetRptReport report = jrsReportEngine.getReport();
		String curViewName = report.getCurViewName();
		return jrsReportEngine.getReportCenter().getReportViewCenter(curViewName).getActionManager().canUndo();
	}

	public boolean canRedo(String sRptSetId) {
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(sRptSetId)).getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curRptId = reportSet.getCurReportId();
		JRSReportEngine jrsReportEngine = rptSetEngine.getReportEngine(curRptId);
		JetRptReport report = jrsReportEngine.getReport();
		String curViewName = report.getCurViewName();
		return jrsReportEngine.getReportCenter().getReportViewCenter(curViewName).getActionManager().canRedo();
	}

	public ReportRst redo(String sRptSetId) {
		Tools.logTrace(6, "DesignService.redo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", sRptSetId);
		// action 1 = redo
		ReportRst rst = doAction(1, params);
		return rst;
	}

	public ReportRst undo(String sRptSetId) {
		Tools.logTrace(6, "DesignService.undo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", sRptSetId);
		// action 0 = undo
		ReportRst rst = doAction(0, params);
		return rst;
	}

}
