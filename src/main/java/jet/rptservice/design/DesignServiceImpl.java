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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import java.io.File;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.util.DbValueComparer;
import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.util.DataTools;
import jet.universe.businesslogic.BLException;
import java.io.InputStream;
import java.io.OutputStream;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.report.JetRptGroupPanel;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.util.TreeIterater;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import jet.controls.JetEnumeration;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.table.JetRptNewTable;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptColAttr;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.rptservice.design.util.GetValueTools;
import jet.universe.tools.UniverseTools;
import jet.controls.JetProperty;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.dataengine.groupengine.GroupModel;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.design.helper.DataHelper;
import jet.universe.exception.CannotFindEntity;
import jet.dataengine.api.group.GroupTool;
import jet.reportLogic.service.ReportActionResult;
import jet.rptservice.pub.KeyReportView;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.report.JetRptSort;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.util.IntKeyHashtable;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.universe.JetUDatabase;
import chart.ChartDefinition;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptSection;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import java.sql.ResultSet;
import jet.util.IntVector;
import com.mirevo.datatypes.DataTypeUtils;
import jet.connect.DbColDesc;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.group.ResultSetExt;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.util.EngineRuntimeInfo;
import jet.exception.ParseFormulaFailedException;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.util.JStringToolKit;
import jet.util.ParameterChangedListener;

/**
 * Keeps one JREngine per report set id in engines. An id must first be issued by getReportId,
 * because openReport refuses any id not recorded in rptSetIds.
 * <p>
 * Keeps the loaded report sets by id and opens or runs their reports. Results come back as
 * ReportRst; the status values used here are 0 for done, 3 for a failed request, -1 and 4 for a
 * failed run, and 5 when parameters must be asked from the client.
 * <p>
 * Title:        service <p>
 * Description:  The implement of DesignService.<p>
 * <p>
 * Design-time access to open report sets. engines maps a report set id to its JREngine. rptSetIds
 * lists the accepted ids, and exportTo requires an id to appear in both.
 * <p>
 * 处理所有业务逻辑.
 * <p>
 * Supports services for report designers.
 * <p>
 * Holds one engine per report set id and one pending break point per scene id, so every method
 * here reaches its state through those two tables.
 * <p>
 * This class is an implementation of DesignService.
 * <p>
 * Every public method except getAllBLNames starts the same way: getCurViewCenter with the
 * report-set and report names, then getEngineViewCenter with the engine key. The center that
 * getEngineViewCenter returns is the one used from then on.
 * <p>
 * Service entry point for design actions. Engines are looked up per report set through engines.
 * <p>
 * The implementation class of DesignService interface.
 * <p>
 * A service class for end user to manipulate report components
 * <p>
 * Design-time service. A navigation action runs a new engine on a copied report set and registers
 * it in engines under a new report id.
 * <p>
 * Serves design queries against report-set engines registered in engines. Every public lookup
 * of an unknown rptSetId throws JRSInvalidParameterException 250001. A null rptSetId throws
 * NullPointerException, because Hashtable rejects null keys.
 */
public class DesignServiceImpl implements DesignService {
	private final int HOR_NAME_INDEX = 0;

    private final int VER_NAME_INDEX = 1;
	private final int DESC_INDEX = 2;
    private final int FIELD_INDEX = 3;
	/**
	 * Maps a report-set name to the JREngine whose set engine supplies the universe. Hashtable.get
	 * throws NullPointerException on a null key, so a null rptSetName fails at every lookup below.
	 */
	private Hashtable engines = new Hashtable<>();
    /**
     * Report set ids that navigation actions accept. Any other id is refused with error 250001.
     */
    private Vector rptSetIds = new Vector();

	private Object lock = new Object();
	private int sceneIdCounter = 0;

    // scene id -> BreakPoint, keeps the context while parameters are requested from the client.
    private Hashtable breakPoints = new Hashtable();

    private static int saveCounter = 0;
	/**
	 * Holds the root of the latest copy made by copyPermittedBusinessLogic. checkCategoryPermission
	 * compares by identity so that this root is never checked or removed.
	 */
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
		DesignService designService = null;
		// Without a report set engine there is nothing to open. The engine status is passed as the
		// message argument of the schedule exception.
		if (rptSetEngine == null) {
			String status = jrEngine.getStatus();
			Throwable th = jrEngine.getThrowable();
			return new ReportRst(rptSetId, null, null, -1,
					new JRScheduleException(220072, new String[] { status }, th),
					designService);
		}

		JetRptReportSet rptSet = jrEngine.getRptSetEngine().getReportSet();
		String[] currentNames = ReportTools.getCurrentReportName(rptSet);
		String currentRptName = currentNames[0];
		String viewName = currentNames[1];

		// Status 0 marks an opened report, which is the value syncReportStatus gives to requested
		// reports.
		if (rptSet.getReport(currentRptName).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, designService);
		}

		// nameTypes[i] lists the view names of rptNames[i] and is used only by waitEnginesFinished below.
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
		// passed to regenerateDrillPathInfo.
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

		regenerateDrillPathInfo(rptSetEngine, rptNameList, viewNameList);

		// Drill setup is skipped for DHTML pipeline and on-demand report sets.
		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			waitEnginesFinished(rptSetEngine, rptNames, nameTypes);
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
	 * The next id of a break scene (a run halted to ask the client for parameters); the counter
	 * is sceneIdCounter, kept under lock.
	 */
	private int nextSceneId() {
		synchronized (lock) {
			return ++sceneIdCounter;
		}
	}

	/**
	 * Applies the run parameters to the engine of the report set they name, as openReport does.
	 */
	private void processRunParams(Hashtable params) {
		prepareEngineInfo((String) params.get("rpt_set_id"), params);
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
        // another sheet made current shows its own result, not the error of the last run
        if (!rptName.equals(reportSet.getCurReportId()))
            reportEngine.clearRunError();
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
                addNameToTable(biInfoCache, rptNames[i], viewNameInner);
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

            // On this path nothing is run and regenerateDrillPathInfo is not called.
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
        regenerateDrillPathInfo(rptSetEngine, rptNames, viewNames);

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
            JRLog.trace(6, "DesignService.openReRunReport(), params: " + filterParams(params));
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
        // Names before createReportRst. They are used for waitEnginesFinished, while
        // regenerateDrillPathInfo uses the names read after the run.
        String[] reportNames = rptSetEngine.getReportNames();
        Vector[] viewNames = new Vector[reportNames.length];
        for(int i=0; i<reportNames.length; i++) {
            viewNames[i] = new Vector();
            String[] subViewNames = rptSetEngine.getReportEngine(reportNames[i]).getViewNames();
            for(int j=0; j<subViewNames.length; j++) {
                viewNames[i].addElement(subViewNames[j]);
            }
        }

        ReportRst rst = createReportRst(rptSetId, rptName, viewName);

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

        regenerateDrillPathInfo(rptSetEngine, newReportNames, newViewNames);
        // Drill is skipped for DHTML pipeline and on-demand reports.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport())
        {
            waitEnginesFinished(rptSetEngine, reportNames, viewNames);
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
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + filterParams(params));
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

        ReportRst rst = createReportRst(rptSetId, rptName, viewName);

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

        regenerateDrillPathInfo(rptSetEngine, newReportNames, newViewNames);
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport())
        {
            waitEnginesFinished(rptSetEngine, reportNames, viewNames);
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

    private void runReport(String rptSetId, String rptName, String viewName, JSubLinkContainer container, JDetailContainer detailContainer, boolean runAtOnce){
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
        // With runAtOnce set, the view runs at once. Otherwise the data set actions are passed to
        // the other runReport, and nothing runs when there are no actions.
        if(runAtOnce){ // new link report come, it soon will be executed.
            rptSetEngine.runReport(rptName, viewName);
        }else{
            DataContainerActionResult[] userDataSetActionResult =
                    createDataContainerActionResults(dataSetNames, 4, 31);
            if(userDataSetActionResult != null && userDataSetActionResult.length > 0){
                ActionRst actionRst = new ActionRst(rptName, viewName, userDataSetActionResult, null, rptSetEngine.getReportSetCenter());
                ReportSetActionResult rstAction = actionRst.getReportSetActionResult();
                Map passToNextTime = new HashMap();
                // Key "0" passed through getEngineKey.
                passToNextTime.put(getEngineKey(String.valueOf(0)),rstAction);
                runReport(rptSetId, rptName, viewName, passToNextTime);
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }
    /**
     * The names of the data containers (on a data set) of the view that a link (linkInfo) or a
     * master-detail relation (mdInfo) is targeted at; every one of the view's containers when it
     * names none. The caller re-runs them as container results.
     */
    private String[] getLinkDataSetNames(JRptSetEngine rptSetEngine, String rptName, String viewName,
            LinkInfo linkInfo, MasterDetailInfo mdInfo) {
        Vector targets = linkInfo != null ? linkInfo.getTargetName()
                : mdInfo != null ? mdInfo.getTargetCompName() : null;
        JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
        Vector names = new Vector();
        if (viewEngine == null || viewEngine.getReport() == null)
            return new String[0];
        JetRptReport view = viewEngine.getReport();
        if (targets != null && targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                JetObject o = view.nameToObject(String.valueOf(targets.elementAt(i)));
                if (o instanceof JetRptDataContainer) {
                    DataSet ds = ReportTools.getDataSet((JetRptDataContainer) o);
                    if (ds != null && !names.contains(((JetRptDataContainer) o).getInstName()))
                        names.addElement(((JetRptDataContainer) o).getInstName());
                }
            }
        } else {
            TreeIterater it = new TreeIterater(view, false);
            for (Object o = it.next(); o != null; o = it.next()) {
                if (o instanceof JetRptDataContainer) {
                    DataSet ds = ReportTools.getDataSet((JetRptDataContainer) o);
                    if (ds != null && !names.contains(((JetRptDataContainer) o).getInstName()))
                        names.addElement(((JetRptDataContainer) o).getInstName());
                }
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private final int DBFIELD = 3;
     //for synchronization
	/**
	 * Counter behind nextBreakPointId; it is read and written only while holding
	 * breakPointIdLock.
	 */
	private int breakPointIdCounter = 0;
	/**
	 * Break points keyed by flag string, consumed by resumeRunReport.
	 */
	private Hashtable pendingBreakPoints = new Hashtable();

	/**
	 * Target names are chosen by report set type: type 1 takes them from the link info, type 2
	 * from the master-detail info, and any other type returns null. Each name is resolved in the
	 * original report view and mapped to its query data container. Names without a container are
	 * skipped, so the result can be shorter than the target list, or empty.
	 */
	private String[] getTargetDataContainerNames(JRptSetEngine rptSetEngine, String rpt_name, String rv_name, LinkInfo info, MasterDetailInfo mdinfo)
	{
		JReportEngine engine = rptSetEngine.getReportViewEngine(rpt_name, rv_name);
		String[] type = null;
		if (rptSetEngine.getType() == 1)
		{
			type = getLinkTargetNames(info);
		}
		else if (rptSetEngine.getType() == 2)
		{
			type = getMasterDetailTargetNames(mdinfo);
		}

		// Null here covers both an unknown set type and an absent target vector.
		if (null == type)
		{
			return null;
		}

		Vector result = new Vector();
		ReportViewCenter view_center = engine.getReportViewCenter();
		JetRptDataContainer container;
		for (int i = 0; i < type.length; i++)
		{
			container = view_center.getQueryDataContainer((JetRptObject)(view_center.getOriReportView().nameToObject(type[i])));
			if (null != container)
			{
				result.addElement(container.getInstName());
			}
		}
		return (String[])result.toArray(new String[result.size()]);
	}


	/**
	 * A null vector is passed on as null, not as an empty array.
	 */
	private String[] getMasterDetailTargetNames(MasterDetailInfo info)
	{
		Vector targetCompName = info.getTargetCompName();
		return targetCompName == null ? null : (String[])targetCompName.toArray(new String[targetCompName.size()]);
	}


	/**
	 * A null vector is passed on as null, not as an empty array.
	 */
	private String[] getLinkTargetNames(LinkInfo info)
	{
		Vector targetName = info.getTargetName();
		return targetName == null ? null : (String[])targetName.toArray(new String[targetName.size()]);
	}


	// open link report, param keys: rpt_set_id, rpt_name, link_info, connection_info_provider, engine_keyword, runtime_info
	public ReportRst openLinkReport(Hashtable param)
	{

      if( JRLog.isTrace(6))
      {
         JRLog.trace(6,"DesignService.openLinkReport()..., params = "+filterParams(param));
      }

      String rptSetId = (String)param.get("rpt_set_id");
		String rptName = (String)param.get("rpt_name");
		ActionWithValueInfo info = (ActionWithValueInfo)param.get("link_info");
		String linkObjectName = info.getObjectName();
		List columns = info.getAvailableValues();
		// A null value list is allowed, and this loop only writes trace output.
		for(int i = 0; columns!=null&&i < columns.size(); i++)
		{
			DbValueComparer compare = (DbValueComparer)columns.get(i);

			if( JRLog.isTrace(6))
			{
				JRLog.trace(6,"col: "+compare.columnName+" value: "+compare.getValue());
			}
		}

		JREngine engine = (JREngine)engines.get(rptSetId);
      ConnectionInfoProvider provider = (ConnectionInfoProvider)param.get("connection_info_provider");

      if( JRLog.isTrace(6))
      {
         JRLog.trace(6,"DesignService.openLinkReport()..., getConnectionInfoProvider = "+provider);
      }

      
		// The provider is replaced only when one is given, so otherwise the engine keeps its
		// current one.
		if (provider != null)
		{
			engine.setConnectionInfoProvider(provider);
		}

		String key = (String)param.get("engine_keyword");

    ReportViewCenter vc = null;
		try
		{
			vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), key);
		}
		catch (JRSInvalidParameterException e)
		{
			// On an invalid id, name or keyword, a status 3 result carrying code 250004 is
			// returned, with the three values joined by commas.
			JRSInvalidParameterException e2 = new JRSInvalidParameterException(250004, new String[]{rptSetId+","+rptName+","+key}, null);
			return new ReportRst(rptSetId, rptName, null, 3,e2, this);
		}

		JRptSetEngine rptSetEngine = vc.getReportViewEngine().getReportSetCenter().getRptSetEngine();
		JReportEngine rpt_engine = vc.getReportViewEngine();
		JetRptObject link_obj = (JetRptObject)rpt_engine.getReport().nameToObject(linkObjectName);
		JetLink link = null;
		Vector compName = null;

		if (link_obj == null)
		{
			JRLog.error(2,"object of "+linkObjectName+" doesn't exist!");
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{linkObjectName}, null);
			return new ReportRst(rptSetId, rptName, null, 3,e, this);
		}

		if (link_obj instanceof JetRptField)
		{
			JetRptField field = (JetRptField)link_obj;
			link = field.link;
			compName = field.linkTargetCompInst.get();
		}
		else if (link_obj instanceof JetRptPicture)
		{
			JetRptPicture picture = (JetRptPicture)link_obj;
			link = picture.link;
			compName = picture.linkTargetCompInst.get();
		}
		else if (link_obj instanceof JetRptArea)
		{
			JetRptArea area = (JetRptArea)link_obj;
			// A non-default area whose UseDefault flag is set takes its link and targets from its
			// based area instead of its own.
			if (!area.isDefaultTypeArea() && ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue())
			{
				area = ((JetRptArea)area.getBasedArea());
				link = area.link;
				compName = area.linkTargetCompInst.get();
			}
			else
			{
				link = area.link;
				compName = area.linkTargetCompInst.get();
			}
		}
		else
		{
			// Objects other than fields, pictures and areas get the same 250010 code as a missing
			// object.
			JRLog.error(2,"link report only support on field and picture, object is "+link_obj);
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{linkObjectName}, null);
			return new ReportRst(rptSetId, rptName, null, 3, e, this);
		}

		String linkReportName = link.getReportName();

		// Parts of the parsed name: index 0 is the sub report set file, 1 the report name and 2
		// the report view name.
		String[] rptName_rvName = JetRptField.parseRptName(linkReportName);
		String subReport = rptName_rvName[0];
		String linkedRptName = rptName_rvName[1];
		String rpt_dimension = rptName_rvName[2];//though this name is dim, but it actually shows report view name

		JetRptReportSet rpt_link = null;
		JREngine reportViewEngine = null;
		boolean isNewEngine2 = true;
		// One linked engine is kept per link object name, and a new one is built only when none is
		// found.
		reportViewEngine = vc.getLinkReportEngine(linkObjectName);

		if (reportViewEngine == null)
		{
			isNewEngine2 = true;
         
			try
         {
            String path = rptSetEngine.getReportSet().getPath();
            // The separator is added only when it is missing, so "dir" and "dir/" both give "dir/"
            // plus the sub report name.
            if( !path.endsWith(File.separator))
            {
               path = path + File.separator;
            }
            path = path + subReport;
            rpt_link = ReportTools.loadReportSet(path,"",false,rptSetEngine.getUniverse());
         }
         catch( ReadFailureException rfe )
         {
            JRLog.error(1, "",rfe);
            // A read failure returns null rather than a ReportRst, so callers must handle null.
            return null;
         }
         

         RuntimeInfo runtime_info = (RuntimeInfo)param.get("runtime_info");
			// From here on rptSetId names the linked report set, not the source set, so every
			// result below carries the linked id.
			rptSetId = getReportId();

			Hashtable hcfg = new Hashtable();
         if(provider != null)
         {
            hcfg.put("connection_info_provider" , provider );            
         }
			
         reportViewEngine = EngineManager.createLinkedReportEngine(rpt_link, rpt_engine, linkObjectName,
						 link, compName, runtime_info,hcfg);

			engines.put(rptSetId, reportViewEngine);
			reportViewEngine.setReportName(subReport);
		}
		else//already exists
		{
			isNewEngine2 = false;
			rpt_link = reportViewEngine.getRptSetEngine().getReportSet();
			rptSetId = getRptSetId(reportViewEngine);
		}

		// An empty report name falls back to the linked set's current report, and an empty view
		// name to that report's current view.
		if (linkedRptName == null || linkedRptName.equals(""))
		{
			linkedRptName = rpt_link.getCurReportId();
		}
		if( rpt_dimension==null || rpt_dimension.equals(""))
		{
			rpt_dimension = rpt_link.getReport(linkedRptName).getCurViewName();
		}

		String[] rpt_names = new String[1];
		rpt_names[0] = linkedRptName;
		Vector[] rv_names = new Vector[1];
		rv_names[0] = new Vector();
		rv_names[0].addElement(rpt_dimension);

		JSubLinkContainer sublinkContainer = new JSubLinkContainer();
		sublinkContainer.setReportEngine(rpt_engine);
		try
		{
			sublinkContainer.initialSubLinks(link, compName, info.getAvailableValues());
		}
		catch( JRScheduleException jrse )
		{
			// A schedule failure while building the sub links is returned as status 3.
			return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 3, jrse, this );
		}

		if( linkedRptName != rpt_link.getCurReportId())
		{
			//clear rv_focus
			String[] rpt_set_names = rpt_link.getAllReportsName();
			// The chosen report gets status 0 and every other report 1. A view gets status 0 in
			// every report whose view name matches, not only in the chosen report.
			for (int j = 0;j<rpt_set_names.length;j++)
			{
				String[] focus_rv_names = rpt_link.getAllRptViewNames(rpt_set_names[j]);
				JetRptReport rpt_link2 = rpt_link.getReport(rpt_set_names[j]);
				if (linkedRptName.equals(rpt_set_names[j]))
				{
					rpt_link2.setStatus(0);
				}
				else
				{
					rpt_link2.setStatus(1);
				}

				for (int i = 0;i<focus_rv_names.length;i++)
				{
					JetRptView rpt_view = rpt_link2.getViewObject(focus_rv_names[i]);
					if (rpt_dimension != null && rpt_dimension.equals(focus_rv_names[i]))
					{
						rpt_view.setStatus(0);
					}
					else
					{
						rpt_view.setStatus(1);
					}
				}
			}
         
			rpt_link.setCurReportId(linkedRptName);
		}

		if (isNewEngine2)//the initial setting must be done before initRun
		{
			Map runtime_Info = null;
			JRptSetEngine rptSetEngine2 = reportViewEngine.getRptSetEngine();
			ParamDesc[] params = rptSetEngine2.getInteractParameters();
			ParamDesc[] all_params = null;

			// Interactive parameters whose name matches a sub link's sub column, ignoring case,
			// are filled by the link and dropped. Only the rest are asked for.
			if (params != null && params.length>0) //have interactive params inside link report
			{
				boolean[] param_provided = new boolean[params.length];
				for(int i = 0;i<param_provided.length;i++)
				{
					param_provided[i] = false;
				}
				Vector sub_links = link.getLink().links;
				if (sub_links !=null && sub_links.size()>0)
				{
					for(int i=0;i<sub_links.size();i++)
					{
						Object o = sub_links.elementAt(i);
						if (o instanceof JetRptSubLink)
						{
							String sub_column = ((JetRptSubLink)o).sNSubColumn.toUpperCase();
							for (int k = 0;k<param_provided.length;k++)
							{
								if (sub_column.equalsIgnoreCase(params[k].getName()))
								{
									param_provided[k] = true;
									break;
								}
							}
						}
					}
				}

				Vector parameters2 = new Vector();
				for (int i = 0;i<params.length;i++)
				{
					if (!param_provided[i])
					{
						parameters2.addElement(params[i]);
					}
				}
				params = (ParamDesc[])parameters2.toArray(new ParamDesc[parameters2.size()]);

				// If parameters are still unfilled, the run stops here. Choice values are loaded,
				// and the state is kept as a BreakPoint under the scene id string. A status 5
				// result is returned whose interaction exception carries that same scene id.
				if( params != null && params.length > 0 )
				{
					all_params = rptSetEngine2.getAllParameters(params);

					Vector parameters2_2 = rptSetEngine2.getParameters();
					int tag = nextSceneId();
					Hashtable pdMap = new Hashtable();
					Hashtable parameters = new Hashtable();
					// Names are upper-cased in both maps so lookups ignore case.
					for (int i = 0; i < parameters2_2.size(); i++)
					{
						ParamDesc pd = (ParamDesc)parameters2_2.get(i);
						parameters.put(pd.getName().toUpperCase(),  pd);
					}
					for (int i = 0; i < all_params.length; i++)
					{
						pdMap.put(all_params[i].getName().toUpperCase(), all_params[i]);
					}
               
					RelatedParamManager manager = new RelatedParamManager(rptSetEngine2, parameters, pdMap);
					JRScheduleException exception = null;
					try
					{
						manager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
					}
					catch (SQLException e)
					{
						exception = new JRScheduleException(220052, new String[]{e.getMessage()}, e);
					}
					catch (ClassNotFoundException e)
					{
						exception = new JRScheduleException(220014, e);
					}
					catch(InvalidParameterException e)
					{
						exception = new JRScheduleException(220014, e);
					}

					// A SQL failure maps to code 220052. A missing class or an invalid parameter
					// maps to 220014. Any of them returns status 3 before a break point is stored.
					if( exception != null )
					{
						return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 3, exception, null);
					}

					JRInteractionException ije = new JRInteractionException(1, all_params, manager);
					ije.setSceneId(tag);
               
					String[] rpt_set_names = enumerationToArray(rptSetEngine2.getAllDataSetName());
					Vector[] rpt_rv_names = new Vector[1];
					Vector rv_names2 = new Vector();
					rv_names2.addElement(rpt_dimension);
					rpt_rv_names[0] = rv_names2;
					BreakPoint bp = new BreakPoint(rpt_set_names, 0, new String[]{linkedRptName}, rpt_rv_names, linkedRptName, rpt_dimension, runtime_Info);
					bp.setRptSetId(rptSetId);
					bp.setLinkReportInfo(link, compName, info, rpt_engine);
					pendingBreakPoints.put(String.valueOf(tag), bp);
					
					Tools.logTrace(6,"need parameter for link report, link rpt set id: "+rptSetId);
					return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 5, ije, this);
				}
				
				// Every parameter is filled by the link. Each one takes a clone of the first sub
				// link value with a matching column name. If setting a value fails, it is logged
				// and the next match is tried.
				ParamDesc[] parameters = (ParamDesc[])rptSetEngine2.getParameters().toArray(new ParamDesc[0]);
				List values = sublinkContainer.getSubLinks();
				boolean isFillingParam = false;

				if (values != null && values.size()>0)
				{
					for (int i = 0;i<parameters.length;i++)
					{
						for (int k = 0;k<values.size();k++)
						{
							DbValueComparer dvc = (DbValueComparer)values.get(k);
							if (parameters[i].getName().equalsIgnoreCase(dvc.columnName))
							{
								try
								{
									parameters[i].setValue((DbValue)dvc.value.clone(),rptSetEngine2.getLocale());
									isFillingParam = true;
									break;
								}
								catch (InvalidParameterException e)
								{
									Tools.logTrace(4,e);
								}
							}
						}
					}
				}

				// The report view is re-initialised only when at least one parameter value was
				// set.
				if (isFillingParam)//re-execute!
				{
					JReportEngine rve = rptSetEngine2.getReportViewEngine(linkedRptName, rpt_dimension);
					rve.initRun();
					rptSetEngine2.getReportSetCenter().refreshDataSetCenter(rve.getReportViewCenter());
				}
			}
		}

		runReport(rptSetId, linkedRptName, rpt_dimension, sublinkContainer, null, isNewEngine2);

		// A thread error is only logged. The result still depends on the engine error code alone.
		if (reportViewEngine.getThreadError() != null)
		{
			reportViewEngine.getThreadError().printStackTrace();
			JRLog.error(1, "", reportViewEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}

		int error_code = reportViewEngine.getEngineErrorCode(linkedRptName);
		Throwable e1 = null;
		// The throwable is built only for a non-zero error code, and stays null on success.
		if (error_code!=0)
		{
			e1 = getThreadError(rptSetId, linkedRptName, rpt_dimension);
		}

		regenerateDrillPathInfo(reportViewEngine.getRptSetEngine(),rpt_names,rv_names);

		ReportRst result = new ReportRst(rptSetId, linkedRptName, rpt_dimension, error_code, e1, this);
      Tools.logTrace(6,"End of DesignService.openLinkReport(), return: "+result);
      return result;
	}
    /**
     * Maps a report set id to its engine. Every public method looks its engine up here by
     * rptSetId.
     */
    private final int CHAR_DESC = 2;
    
    public ReportRst openDetailReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openDetailReport()..., params = "+filterParams(params));
        }
        
        String rptSetId = (String)params.get("rpt_set_id");
        String rptName = (String)params.get("rpt_name");
        LinkRecordInfo linkRcdInfo = (LinkRecordInfo)params.get("link_info");
        String engineKeyword = (String)params.get("engine_keyword");
        String viewName = getCurrentViewName(rptSetId, rptName);
        String objectName = linkRcdInfo.getObjectName();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "rptSetId: "+rptSetId+" rptName: "+rptName+" viewName: "+viewName+" objectName: "+objectName);
        }
        
        JREngine engine = (JREngine)engines.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
            setEngine.getReportSet().getReport(rptName).getCurViewName());
        
        JReportEngine reportViewEngine = null;
        try {
            reportViewEngine = reportEngine.getReportViewCenter().getRptViewEngine(engineKeyword);
        } catch (JRSInvalidParameterException ex) {
            ex.printStackTrace();
        }
        JRptSetEngine reportViewSetEngine = reportViewEngine.getRptSetEngine();
        
        JetRptObject jetRptFld = (JetRptObject)
            engine.getRptSetEngine().getReportViewEngine(rptName,
                                                         viewName).getReport().nameToObject(objectName);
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
            getDetailReportEngine(objectName);
        // Exactly one branch runs. With no detail engine for objectName, it loads the detail set,
        // registers a new engine and leaves createDetailReport true. Otherwise it reuses the
        // existing engine's report set and takes the id from getRptSetId.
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
                    reportViewEngine, objectName, mdInfo, params);
                if (detailEngine == null) {
                    return null;
                }

                detailEngine.setReportName(mdInfo.getDetailRptSetName());

                // The engine is registered under the new id before any prompt or run, so later
                // calls that look it up by rptSetId can find it.
                engines.put(rptSetId, detailEngine);

                break loadReportSet;
            }
            createDetailReport = false;

            detailRptSet = detailEngine.getRptSetEngine().getReportSet();
            rptSetId = getRptSetId(detailEngine);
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
                getQueryGroupTrees(reportViewEngine, jrFld),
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
            Vector mdParams2 = new Vector();
            for (int i = 0; i < mdInfo.getParaInDetail().size(); i++)
                mdParams2.add(((String)mdInfo.getParaInDetail().get(i)).toUpperCase());
            String vname = "";
            Vector v2 = new Vector();
            for (int i = 0; i < parameters.length; i++) {
                vname = ((ParamDesc)parameters[i]).getName().toUpperCase();
                // Names are compared upper-cased on both sides, as JDetailContainer keys them.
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
                int tmpScenedId = nextBreakPointId();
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
                String[] dsNames = enumerationToArray(detailEngineRptSetEngine.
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
                pendingBreakPoints.put(String.valueOf(tmpScenedId), breakPoint);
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
            } catch (RuntimeException ex) {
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
            ex = getThreadError(rptSetId,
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
        // The single data set name given to regenerateDrillPathInfo is the detail report name,
        // paired with a one-element view list for the detail view.
        String[] dsNames = new String[1];
        Vector[] vws = new Vector[1];
        Vector vs = new Vector();
        dsNames[0] = mdInfo.getDetailRptName();
        vs.addElement(mdInfo.getDetailViewName());
        vws[0] = vs;
        regenerateDrillPathInfo(detailEngine.getRptSetEngine(),
               dsNames,
               vws);
        ReportRst rst = new ReportRst(rptSetId,
                            mdInfo.getDetailRptName(),
            mdInfo.getDetailViewName(), errCode, ex, this);

        Tools.logTrace(6,
            "End of DesignService.openDetailReport(), return: " + rst);

        return rst;
    }
    
    private Group[] getQueryGroupTrees(JReportEngine engine,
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
    private String[] enumerationToArray(Enumeration enumeration) {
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
        JREngine engine = (JREngine)engines.get(rptSetId);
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
        for (Enumeration e = engines.keys(); e.hasMoreElements(); ) {
            rptset = (String)e.nextElement();
            JREngine tmEngine = (JREngine)engines.get(rptset);
            if (mdEngine.equals(tmEngine)) {
                engines.remove(rptset);
                tmEngine.clearEngine();
                break;
            }
        }

    }
    
    private ReportRst runReport(String rptSetId, String[] dataSetNames, int startIndex,
                                String[] rptNames, Vector[] vws, String rptName, String viewName,
                                Map mActRst) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "DesignService.runReport()..., rptSetId: " + rptSetId +
                " dataSetName: " + Tools.toString(dataSetNames));
        }
        JRptSetEngine rptSetEngine = ((JREngine)engines.get(rptSetId)).getRptSetEngine();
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
                            int sceneId = nextBreakPointId();
                            JRInteractionException ex = new JRInteractionException(0, joinPaths);
                            ex.setSceneId(sceneId);
                            BreakPoint breakPoint = new BreakPoint(dataSetNames, i, rptNames, vws,
                                rptName, viewName, mActRst);
                            breakPoint.setRptSetId(rptSetId);
                            pendingBreakPoints.put(String.valueOf(sceneId), breakPoint);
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
                if (!nameTableContains(views, rptNames[i], vwName)) {
                    addNameToTable(views, rptNames[i], vwName);
                }
            }
        }
        shareActionResultWithOtherViews(rptSetEngine, curRptName, curViewName, mActRst, views);
        prepareRunReport(rptSetEngine, curRptName, curViewName, mActRst);
        rptSetEngine.runReport(rptNames, vws);
        // Gets the original rptName and viewName, which may be null. The fallback names are used
        // only for the break-point result.
        ReportRst rst = createReportRst(rptSetId, rptName, viewName);
        // The result is built before waitEnginesFinished runs. waitEnginesFinished is skipped for
        // DHTML-pipeline and on-demand report sets.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            waitEnginesFinished(rptSetEngine, rptNames, vws);
        }
        return rst;
    }
    
    private ReportRst createReportRst(String rptSetId, String rptName, String viewName) {
        JREngine engine = (JREngine)engines.get(rptSetId);
        // Returns null when no engine is registered under rptSetId. A non-zero error code returns
        // the exception with a null service.
        if (engine == null) {
            return null;
        }
        int errCode = engine.getEngineErrorCode(rptName);
        if (errCode != 0) {
            Throwable ex = getThreadError(rptSetId, rptName, viewName);
            return new ReportRst(rptSetId, rptName, viewName, errCode, ex, null);
        }
        return new ReportRst(rptSetId, rptName, viewName, 0, null, this);
    }
    
    private void resetReportView(ReportViewCenter center) {
        //For a sub report, the action results are cleared from its main view.
        if (center.getReportViewEngine() instanceof JSubReportEngine) {
            // A sub report clears the whole family of its main view and returns, so each sub
            // report is cleared once through its main view.
            resetReportView(((JSubRptSetEngine)center.getReportViewEngine().getRptSetEngine()).getMainViewEngine()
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
        JREngine engine = (JREngine)engines.get(rptSetId);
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
        
        JREngine engine = (JREngine)engines.get(rptSetId);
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

            engines.put(rptSetId, jrEngine);
            prepareEngineInfo(rptSetId, params);
            try {
                v = jrEngine.getReportParams();
            } catch (Exception ex) {
                JRLog.error(1, "", ex);
            } finally {
                jrEngine.exit();
                engines.remove(rptSetId);
            }
            
        } else {
            // The id must already be registered. A read failure is logged and null is returned.
            jrEngine = (JREngine)engines.get(rptSetId);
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
        JREngine engine = (JREngine) engines.get(rptSetId);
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

    public JetRptReportSet getReportSetByName(String rptSetPath) {
        return null;
    }

    /**
     * Uses sheet type 0.
     */
    public Vector getReportSheetNames(String rptSetId) {
        return getReportSheetNames(rptSetId, 0);
    }

    public Vector getReportSheetNames(String rptSetId, int type) {
        return null;
    }

    /**
     * Loads the report set from rptSetId and maps each report name to its ReportInformation.
     * Returns null after logging if the set cannot be read. The loaded set is freed once the map
     * is built.
     */
    public Hashtable getReportSheetInfo(String rptSetId) {
        JetRptReportSet rs = null;
        Hashtable rst = new Hashtable();
        try {
            rs = ReportTools.loadReportSet(rptSetId,
                    null, true, null);
        } catch (ReadFailureException e) {
            JRLog.error(1, "", e);
            return null;
        }
        ReportLogic rl = ObjectLogicFactory.getReportLogic();
        String[] rptNameList = rs.getAllReportsName();
        for (int i = 0; i < rptNameList.length; i++) {
            JetRptReport rpt = (JetRptReport) rs.getReport(rptNameList[i]);
            ReportInformation ri = new ReportInformation(rpt.getInstName());
            ri.setRptDisplayName(rpt.getDisplayName());
            ri.setStatus(rpt.getStatus());
            ri.setBurstingReport(rl.isBurstingReport(rpt));
            rst.put(rptNameList[i], ri);
        }
        rs.free();
        return rst;
    }

    /**
     * Reads report info from the engine already running for rptSetId. Returns null when there is
     * no engine or no report set engine. The array follows the order of getAllReportsName.
     */
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "DesignServiceImpl.getReportSet, rptSetId: " +
                                rptSetId + " jrEngine is null.");
            }
            return null;
        }
        JRptSetEngine jrSetEngine = jrEngine.getRptSetEngine();
        if (jrSetEngine == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "DesignServiceImpl.getReportSet, rptSetId: " +
                                rptSetId + " rptSetEngine is null.");
            }
            return null;
        }
        JetRptReportSet rptSet = jrSetEngine.getReportSet();
        JetUUniverse universe = jrSetEngine.getUniverse();
        String[] rptNames = rptSet.getAllReportsName();
        ReportInfo[] ris = new ReportInfo[rptNames.length];
        JetRptReport rpt = null;
        for (int i = 0; i < ris.length; i++) {
            rpt = rptSet.getReport(rptNames[i]);
            ris[i] = JREngine.getReportInfo(rpt, universe);
        }
        return ris;
    }

    public Vector getDataContainers(String rptSetId, String rptName) {
        return null;
    }

    public Vector getAvailableMappingNames(String rptSetId, String name,
                                           String containerName) {
        return null;
    }

    public Vector getColNameOnDataContainer(String rptSetId, String name,
                                            String containerName) {
        return null;
    }

    public Vector getFieldValues(String rptSetId, String name, String fieldName) {
        return null;
    }

    public ReportRst
    exportTo(Hashtable params) {
        if (JRLog.isTrace(6)) {
            // only the keys are logged, the values may hold passwords
            JRLog.trace(6, "DesignService.exportTo()..., params: " + params.keySet());
        }
        String rptSetId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        String viewName = (String) params.get("view_name");
        try {
            // Validation runs before the engine lookup. Once it passes, engines holds an entry for
            // rptSetId, so engine below is not null. On failure the result carries status -1 and
            // the exception.
            validateExportParams(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1,
                    e, null);
        }

        JREngine engine = (JREngine) engines.get(rptSetId);
        JetRptReportSet rptSet = engine.getReportSet();
        // A missing report name falls back to the report set's current report. A missing view name
        // falls back to that report's current view.
        if (rptName == null) {
            rptName = rptSet.getCurReportId();
        }
        if (viewName == null) {
            viewName = rptSet.getReport(rptName).getCurViewName();
        }
        ExportInfo ei = new ExportInfo();
        ei.setReportName(rptName);
        ei.setViewName(viewName);
        ei.setFileName((String) params.get("export_file_name"));
        ei.setStream((OutputStream) params.get("export_stream"));

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(
                rptName, viewName);
        JetRptReport rpt = reportViewEngine.getReport();
        RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params.get("runtime_info");
        RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
        // Whether the runtime info differs decides whether the report is laid out twice, once for
        // the export and once to go back.
        boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo, oriRuntimeInfo, rpt);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "exportRuntimeInfo: " + exportRuntimeInfo
                    + "\noriRuntimeInfo: " + oriRuntimeInfo
                    + "\nsameRuntimeInfo: " + sameRuntimeInfo);
        }

        // the style group the report runs with, given back to it after an export with other settings
        String styleGroup = engine.getStyleGroup();
        boolean oriIsIgnoreExportStyle = false;
        // Saved before the switch below changes it, so it can be restored after the export.
        oriIsIgnoreExportStyle = engine.isIgnoreExportStyle();
        // A non-numeric export_type throws NumberFormatException from Integer.parseInt. Neither
        // this method nor validateExportParams catches it.
        int exportType = Integer.parseInt(
                (String) params.get("export_type"));

        // When the requested runtime info differs from the one the view was laid out with, the
        // view is cached, export styles are ignored and the engine is switched to the export
        // runtime info. Every step here is undone after the switch, so the two blocks must change
        // together.
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().cacheReportView(true);
            engine.isIgnoreExportStyle(true);
            engine.setRuntimeInfo(rptName, exportRuntimeInfo);
            waitThenStopLayout(reportViewEngine);
        }

        boolean rst = false;
        switch (exportType) {
        case 0:
            HtmlParameter hp = buildHtmlParameter(params);
            rst = engine.exportToHtml(ei, hp);
            break;
        case 6:
            ExcelParameter ep = buildExcelParameter(params);
            rst = engine.exportToXls(ei, ep);
            break;
        case 2:
            PDFParameter pp = buildPdfParameter(params);
            rst = engine.exportToPDF(ei, pp);
            break;
        case 4:
            RtfParameter rpp = buildRtfParameter(params);
            rst = engine.exportToRtf(ei, rpp);
            break;
        case 3:
            PSParameter psp = buildPsParameter(params);
            rst = engine.exportToPS(ei, psp);
            break;
        case 5:
            TextParameter tp = buildTextParameter(params);
            rst = engine.exportToText(ei, tp);
            break;
        case 7:
            XmlParameter xp = buildXmlParameter(params);
            try {
                rst = engine.exportToXML(ei, xp);
            } catch (RuntimeException e1) {
                JRLog.error(2, e1);
            }
            break;
        // validateExportParams already rejects every code outside 0 and 2 to 7, so this branch is
        // reached only if the two switches stop agreeing. It returns before the restore block
        // below.
        default:
            JRSInvalidParameterException ivExp = new JRSInvalidParameterException(
                    250013,
                    new String[] {String.valueOf(exportType)},
                    null);
            return new ReportRst(rptSetId, rptName, viewName, -1,
                                 ivExp, null);
        }

        RuntimeInfo runtimeInfo = null;
        // This undoes the switch made before the export. The cache is resumed, the
        // ignore-export-style flag gets back the value saved earlier, and the report is laid out
        // again with the original runtime info, its style group on the engine and the view.
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().resumeCacheReportView(true);
            engine.getThreadError();
            engine.setStyleGroup(styleGroup);
            rptSetEngine.setStyleGroup(rptName, viewName, styleGroup);
            engine.isIgnoreExportStyle(oriIsIgnoreExportStyle);
            engine.relayout(rptName, oriRuntimeInfo, false);
        }

        // Status 0 with this service on success. Otherwise status -1 with the engine's thread
        // error.
        if (!rst) {
            return new ReportRst(rptSetId, rptName, viewName, -1,
                                 engine.getThreadError(), null);
        } else {
            return new ReportRst(rptSetId, rptName, viewName, 0, null,
                                 this);
        }
    }

    /**
     * Preconditions for exportTo. The id must be non-null, listed in rptSetIds and have an engine
     * in engines. export_type must be present and one of 0 or 2 to 7, so 1 is rejected. At least
     * one of export_file_name or export_stream must be given, and either one alone is enough.
     */
    private void validateExportParams(Hashtable params) throws JRScheduleException {
        String rptSetId = (String) params.get("rpt_set_id");
        if (rptSetId == null || !rptSetIds.contains(rptSetId)) {
            throw new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}
                    , null);
        }
        if (!engines.containsKey(rptSetId)) {
            throw new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}
                    , null);
        }
        if (!params.containsKey("export_type")) {
            throw new JRSInvalidParameterException(250013,
                    new String[] {null}, null);
        }
        int exportType = Integer.parseInt(
                (String) params.get("export_type"));
        switch (exportType) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            break;
        default:
            throw new JRSInvalidParameterException(250013,
                    new String[] {String.valueOf(exportType)}
                    , null);
        }
        if (!params.containsKey("export_file_name")) {
            if (!params.containsKey("export_stream")) {
                throw new JRSInvalidParameterException(250014);
            }
        }
    }

    private HtmlParameter buildHtmlParameter(Hashtable params) {
        HtmlParameter hp = new HtmlParameter();
        hp.setDhtml(false);
        boolean noMargin = Tools.parseBoolean((String) params.get(
                "b_no_margin"), false);
        hp.setIsNoMargin(noMargin);
        boolean chartApplet = Tools.parseBoolean(
                (String) params.get("b_chart_applet"), false);
        hp.setIsExportAppletChart(chartApplet);
        boolean multiFile = Tools.parseBoolean(
                (String) params.get("b_multi_file"), true);
        hp.setIsExportToMultiFiles(multiFile);
        boolean usingTable = Tools.parseBoolean(
                (String) params.get("b_using_table"), false);
        hp.setIsTableFormatHtml(usingTable);
        boolean hyperlink = Tools.parseBoolean(
                (String) params.get("b_hyperlink"), true);
        hp.setHasHyperlink(hyperlink);
        boolean pageNo = Tools.parseBoolean(
                (String) params.get("b_pageno"), true);
        hp.setHasPageNumber(pageNo);
        boolean absolute = Tools.parseBoolean((String) params.get(
                "b_absolute"), true);
        hp.setIsAbsoluteFontSize(absolute);
        boolean drilldown = Tools.parseBoolean(
                (String) params.get("b_inc_drill_down_file"), false);
        hp.setIsIncludeDrillDownFile(drilldown);
        int browser = params.containsKey("browser") ?
                      Integer.parseInt(
                (String) params.get("browser")) :
                      0;
        hp.setBrowserType(browser);
        String title = (String) params.get("title");
        hp.setTitle(title);
        int fontSize = params.containsKey("resolution") ?
                       Integer.parseInt(
                (String) params.get("resolution")) :
                       -1;
        hp.setResolution(fontSize);
        int overFlowType = params.containsKey("over_flow_type") ?
                           Integer.parseInt(
                (String) params.get("over_flow_type")) :
                           1;
        hp.setOverflowType(overFlowType);
        boolean embededCss = Tools.parseBoolean((String) params.get(
                "embeded_css"), false);
        hp.setEmbededCSS(embededCss);
        int imageType = params.containsKey("image_type") ?
                        Integer.parseInt(
                (String) params.get("image_type")) :
                        0;
        hp.setExportImageType(imageType);
        String useHtmlTable = (String) params.get("use_html_table");
        // Applied only when the value is a valid boolean string. Otherwise the HtmlParameter keeps
        // its own default.
        if (Tools.isValidBooleanStr(useHtmlTable)) {
            boolean usingHtmlTable = Tools.parseBoolean(useHtmlTable, false);
            hp.setUseHtmlTable(usingHtmlTable);
        }

        String useScope = (String) params.get("use_scope");
        if (Tools.isValidBooleanStr(useScope)) {
            boolean iScope = Tools.parseBoolean(useScope, false);
            hp.setUseScope(iScope);
        }

        // NLS properties and page selections are set only when supplied, so a missing key keeps
        // the HtmlParameter defaults.
        Properties props = (Properties) params.get("nls_properties");
        if (props != null) {
            hp.setNLSProperties(props);
        }

        int[][] pageNumberRange = (int[][]) params.get("page_number_range");
        if (pageNumberRange != null) {
            hp.setExportPageNumberRange(pageNumberRange);
        }

        int[] pageNumberSet = (int[]) params.get("page_number_list");
        if (pageNumberSet != null) {
            hp.setExportPageNumberList(pageNumberSet);
        }

        return hp;
    }

    private PDFParameter buildPdfParameter(Hashtable params) {
        PDFParameter pp = new PDFParameter();
        Vector imgList = null;
        boolean noMargin = Tools.parseBoolean((String) params.get(
                "b_no_margin"), false);
        pp.setNoMargin(noMargin);
        boolean simPrint = Tools.parseBoolean(
                (String) params.get("b_print_mode"), false);
        pp.setIsSimPrintMode(simPrint);
        // Compression ratio defaults to 20 when compress_image is absent.
        int compressRatio = 20;
        String compressImage = (String) params.get("compress_image");
        if (compressImage != null) {
            compressRatio = Integer.parseInt(compressImage);
        }
        pp.setImageCompressRatio(compressRatio);
        boolean transparent = Tools.parseBoolean((String) params.get(
                "b_transparent"), false);
        pp.setTransparent(transparent);
        boolean toc = Tools.parseBoolean((String) params.get("b_toc"),
                                         false);
        pp.setToc(toc);
        boolean drill = Tools.parseBoolean(
                (String) params.get("b_drill"), false);
        pp.setDrill(drill);
        // The key is read exactly as spelled here. Callers must use the same spelling.
        String password = (String) params.get("parssword");
        pp.setPassword(password);

        // Unlike the HTML builder, the page list and range are passed on even when null.
        int[] pageNumberSet = (int[]) params.get("page_number_list");
        pp.setExportPages(pageNumberSet);
        int[][] pageNumberRange = (int[][]) params.get("page_number_range");
        pp.setExportPageRange(pageNumberRange);

        boolean sign = Tools.parseBoolean((String) params.get("b_sign"),
                                          false);
        if (sign) {
            String signatureMethod = (String) params.get("signature_method");
            InputStream inputstream = (InputStream) params.get("diginal_id_stream");
            String signer = (String) params.get("diginal_password");
            // With b_sign true, signature_method must be present and numeric, or Integer.parseInt
            // throws.
            pp.setDigitalSignature(Integer.parseInt(signatureMethod),
                                   inputstream,
                                   signer);
            String signaturereason = (String) params.get("signature_reason");
            pp.setSigningReason(signaturereason);
            String signaturelocation = (String) params.get("location");
            pp.setSigningLocation(signaturelocation);
            String signingcontact = (String) params.get("contact_information");
            pp.setSigningContact(signingcontact);
        }

        boolean isEncrypt = Tools.parseBoolean(
                (String) params.get("b_encrypt"), false);
        if (isEncrypt) {
            boolean strength128bits = Tools.parseBoolean((String) params.get(
                    "b_strength128bits"), true);
            String userPassword = (String) params.get("encrypt_user_password");
            String ownerPassword = (String) params.get("encrypt_owner_password");
            // Permission bits are ORed together, and only when an owner password is given. Without
            // one, the value stays 0. For example, print "4", change "8" and allow copy give 4 | 8
            // | 0x10 = 28.
            int privalige = 0x0;
            if (ownerPassword != null) {
                String allowPrinting = (String) params.get("encrypt_print_allow");
                if (allowPrinting != null) {
                    privalige |= Integer.parseInt(allowPrinting);
                }
                String changeAllow = (String) params.get("encrypt_change_allow");
                if (changeAllow != null) {
                    privalige |= Integer.parseInt(changeAllow);
                }

                boolean allowCopy = Tools.parseBoolean((String) params.get(
                        "encrypt_allow_copy"), false);
                if (allowCopy) {
                    privalige |= 0x10;
                }

                boolean allowScreen = Tools.parseBoolean((String) params.get(
                        "encrypt_allow_screen_reader"), false);
                if (allowScreen) {
                    privalige |= 0x200;
                }
            }
            pp.setEncryption(strength128bits, userPassword, ownerPassword,
                             privalige);
        }

        return pp;
    }

    private ExcelParameter buildExcelParameter(Hashtable params) {
        ExcelParameter ep = new ExcelParameter();

        // Despite the b_ prefix, this value is parsed as an integer wrap type, with 0 as the
        // default.
        int wordWrap = 0;
        String wordWrapStr = (String) params.get("b_word_wrap");
        if (wordWrapStr != null) {
            wordWrap = Integer.parseInt(wordWrapStr);
        }
        ep.setWordWrapType(wordWrap);
        boolean isBiff8 = Tools.parseBoolean((String) params.get(
                "b_biff8"), false);
        ep.setBiff8(isBiff8);
        // Header, footer, layout, label sharing, sheet naming and gridlines are applied only when
        // BIFF8 is off. With b_biff8 true they are ignored.
        if (!isBiff8) {
            String head = (String) params.get("page_header");
            String foot = (String) params.get("page_footer");
            ep.setPrintPageHeaderAndFooter(head, foot);
            boolean isNewExcelLayout = Tools.parseBoolean((String) params.get(
                    "b_new_excel_layout"), false);
            ep.setNewExcelLayout(isNewExcelLayout);
            boolean shareLabel = Tools.parseBoolean((String) params.get(
                    "b_share_label"), false);
            ep.setShareLable(shareLabel);
            int rptSheetNamePart = params.containsKey("param") ?
                                   Integer.
                                   parseInt((String) params.get("param")) : 0;
            ep.setParam(rptSheetNamePart);
            boolean isPrintGridlines = Tools.parseBoolean((String) params.get(
                    "b_print_grid_lines"), false);
            ep.setPrintGridlinesAble(isPrintGridlines);
        }
        return ep;
    }

    private XmlParameter buildXmlParameter(Hashtable params) {
        XmlParameter xp = new XmlParameter();
        boolean onlyData = Tools.parseBoolean((String) params.get(
                "b_only_data"), false);
        xp.setOnlyData(onlyData);
        String schemaFile = (String) params.get("exist_schema_file");
        xp.setSchemaFile(schemaFile);
        return xp;
    }

    private PSParameter buildPsParameter(Hashtable params) {
        PSParameter psp = new PSParameter();
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"),
                                              false);
        psp.setNoMargin(noMargin);
        return psp;
    }

    private RtfParameter buildRtfParameter(Hashtable params) {
        RtfParameter rpp = new RtfParameter();
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"),
                                              false);
        rpp.setNoMargin(noMargin);
        return rpp;
    }

    private TextParameter buildTextParameter(Hashtable params) {
        TextParameter tp = new TextParameter();
        boolean plainTextFile = Tools.parseBoolean((String) params.get("b_normal_text"),
                                                   true);
        tp.setNormalTextFile(plainTextFile);
        boolean isHeadFoot = Tools.parseBoolean((String) params.get("b_has_head_foot"),
                                                true);
        tp.setHasHeadFoot(isHeadFoot);
        boolean isCompress = Tools.parseBoolean((String) params.get("b_compress"),
                                                false);
        tp.setCompress(isCompress);
        boolean forWinExp = Tools.parseBoolean((String) params.get("b_for_win"),
                                               true);
        tp.setForWinExport(forWinExp);
        boolean forRpt = Tools.parseBoolean((String) params.get(
                "b_report"), false);
        tp.setRepeat(forRpt);
        boolean useQuoteMark = Tools.parseBoolean((String) params.get(
                "quote_mark"), true);
        tp.setUseQuoteMark(useQuoteMark);
        // Only the first character of delimiter is used. An empty string throws
        // StringIndexOutOfBoundsException. The default is a space.
        char delimit = params.containsKey("delimiter") ?
                       ((String) params.get("delimiter")).charAt(0) :
                       ' ';
        tp.setDelimiter(delimit);
        // Resolution and user-defined cell width and height default to -1 when absent.
        int resolution = params.containsKey("resolution") ?
                         Integer.
                         parseInt(
                (String) params.get("resolution")) :
                         -1;
        tp.setResolution(resolution);
        int cellWidth = params.containsKey("udch_width") ?
                        Integer.
                        parseInt(
                (String) params.get("udch_width")) :
                        -1;
        tp.setUDCHWidth(cellWidth);
        int cellHeight = params.containsKey("udch_height") ?
                         Integer.
                         parseInt(
                (String) params.get("udch_height")) :
                         -1;
        tp.setUDCHHeight(cellHeight);
        return tp;
    }

    public String[] getAvailableDrillMappingName(String rptSetId,
                                                 String rptName,
                                                 jet.report.JetRptObject o) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignService.getAvailableDrillMappingName()..., rptSetId: " +
                    rptSetId + " o: " + o);
        }
        // Returns null, not an exception, when no engine is registered for rptSetId.
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }
        return jrEngine.getAvailableDrillMappingName(rptName, o);
    }

    public boolean checkInsertDbfield(String rptSetId,
                                      String dataSourceName,
                                      String tableName,
                                      String dbObjName,
                                      String viewName) {
        return true;
    }

    /**
     * Get the business logic node for a qualified name in the On-The-Fly scope
     * of the data set bound to the named report object.
     *
     * @param rptSetId String
     * @param rptName String
     * @param objectName String
     * @param qualifiedName String
     * @param viewName String
     * @exception JRScheduleException
     * @return BLNode
     */
    public BLNode getRefDataElement(String rptSetId,
                                    String rptName,
                                    String objectName,
                                    String qualifiedName,
                                    String viewName) throws JRScheduleException {
        // Unlike the lookups above, a missing engine is logged and thrown rather than answered
        // with null.
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRSInvalidParameterException e = null;
        if (engine == null) {
            e = new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}, null);
            JRLog.error(2, 86017, new String[] {rptSetId}, e);
            throw e;
        }
        ReportViewCenter reportViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId,
                rptName), viewName);
        JetRptReport rpt = reportViewCenter.getReportView();
        JetRptObject ro = (JetRptObject) rpt.nameToObject(objectName);
        DataSet dataSet = ReportTools.getDataSet(ro);
        BLNode blNode = null;

        // Returns null when the named object has no data set.
        blNode = findBLNodeByQualifyName(rpt, dataSet, qualifiedName);

        return blNode;
    }

    private BLNode findBLNodeByQualifyName(JetRptReport rpt, DataSet dataSet,
                                    String qualifyName) {
        if (dataSet == null) {
            return null;
        }
        BLNode blNode = null;

        // The scope is built from the data set's universe, data source, query and business logic
        // name. The name is then resolved against the business logic qualified name.
        Scope scope = new Scope(rpt, dataSet.getCurrentUniverse(),
                                dataSet.getDataSourceName(), dataSet.
                                getQueryName(), dataSet.getBlName());
        blNode = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().
                 getBLNodeByBLQualifyName(scope, qualifyName);
        return blNode;
    }

    private BLNode findBLNodeByQualifiedDisplayName(JetRptReport rpt, DataSet dataSet,
                                 String qualifiedDisplayName) {
        if (dataSet == null) {
            return null;
        }
        BLNode blNode = null;

        Scope scope = new Scope(rpt, dataSet.getCurrentUniverse(),
                                dataSet.getDataSourceName(), dataSet.
                                getQueryName(), dataSet.getBlName());
        // Resolves against the qualified display name rather than the business logic qualified
        // name.
        blNode = scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
        return blNode;
    }

    /**
     * Returns the object itself when it is a group panel. Otherwise it returns the nearest
     * enclosing group panel, or null when no ancestor is one.
     */
    private JetRptGroupPanel findGroupPanel(JetRptObject ro) {
        if (ro instanceof JetRptGroupPanel) {
            return (JetRptGroupPanel) ro;
        } else {
            JetRptObject parent = (JetRptObject) ro.getParent();
            while (parent != null) {
                if (parent instanceof JetRptGroupPanel) {
                    return (JetRptGroupPanel) parent;
                }

                parent = (JetRptObject) parent.getParent();
            }
        }
        return null;
    }
	/**
	 * Zero, the starting level. OR-combining with zero leaves a level unchanged, and getDataLevelName
	 * names it "unconfirmed".
	 */
	private final int REPORT_DATA_UNCONFIRMED = 0;

	// Data levels of an action result (bit flags, jet.reportLogic.service.ActionConstant): each
	// level includes the ones below it.
	private static final int REPORT_DATA_STYLE = jet.reportLogic.service.ActionConstant.STYLE;
	private static final int REPORT_DATA_LAYOUT = jet.reportLogic.service.ActionConstant.LAYOUT;
	private static final int REPORT_DATA_GOTO = jet.reportLogic.service.ActionConstant.GOTO;
	private static final int REPORT_DATA_HTML = jet.reportLogic.service.ActionConstant.BROWSE_DATA;
	private static final int REPORT_DATA_WHOLE = jet.reportLogic.service.ActionConstant.WHOLE_DATA;

    /**
     * Maps BL qualified names to display names that can be drilled from treeNode. It returns null
     * for no data set, an invalid session or report, an unsupported list source, or no group
     * context. It returns an empty table under detail sections.
     */
    public Hashtable getAvailableDrillBLName(String rptSetId, String rptName,
            JetRptObject treeNode) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
                            + rptSetId + " rptName: " + rptName + " o: " + treeNode);
        }

        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic
                .getDataContainer(treeNode, true));
        if (dataSet == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
            return null;
        }

        ReportViewCenter rvc = null;
        JetRptReport rpt = null;
        JetRptGroupPanel rgpTmp = null;
        try {
            rvc = getCurViewCenter(rptSetId, rptName);
            rvc = getEngineViewCenter(rvc, null);
            rpt = rvc.getReportView();
        } catch (JRSInvalidParameterException e) {
            // An invalid session or report gives null, the same result as "no names".
            return null;
        }

        int listSrc = dataSet.getMappingListSrc();
        // Only mapping list sources 1 and 4 build a drill list. Every other source ends in the
        // null return below.
        if (listSrc == 1 || listSrc == 4) {
            Hashtable htList = getVisibleMeasures(rptSetId, dataSet);
            if (htList == null || htList.isEmpty()) {
                Tools
                        .logTrace(6,
                                "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
            }

            Hashtable ht = null;
            //for on-the-fly mdx formula
            if (treeNode instanceof JetRptCTHdDBField) {
                ht = removeMeasureOfHeaderColumn(rpt, dataSet,
                        (JetRptCTHdDBField) treeNode, htList);
            } else { //on-the-fly count, distinct count, avg measures
                JetRptObject jr = treeNode;
                // Climbs to the nearest group panel, detail panel or table detail. jr becomes null
                // if there is none.
                while (jr != null
                        && !(jr instanceof JetRptGroupPanel)
                        && !(jr instanceof JetRptDetailPanel)
                        && !(jr instanceof JetRptTableDetail)) {
                    jr = (JetRptObject) jr.getParent();
                }
                if (jr instanceof JetRptDetailPanel
                        || jr instanceof JetRptTableDetail) {
                    // Detail-level nodes get an empty table rather than null.
                    return new Hashtable();
                } else if (jr == null || jr instanceof JetRptReport) {
                    // Nothing is offered here. ht stays null, so the method returns null.
                    ;
                } else if (jr instanceof JetRptGroupPanel) {
                    rgpTmp = (JetRptGroupPanel) jr;
                    ht = filterDrillMeasuresForGroup(rpt, dataSet, rgpTmp, htList);
                }
            }
            if (ht != null) {
                if (JRLog.isTrace(6)) {
                    JRLog
                            .trace(6,
                                    "End of DesignServiceImpl.getAvailableDrillBLName(), return: "
                                            + ht);
                }
                return ht;
            }
        }
        Tools.logTrace(6,
                "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }

    /**
     * Returns a new table, leaving ht unchanged. The result is empty whenever the condition below
     * fails.
     */
    private Hashtable filterDrillMeasuresForGroup(JetRptReport rpt, JetRptDataSet dataSet,
            JetRptGroupPanel rgpTmp, Hashtable ht) {
        Enumeration enu = ht.keys();
        Vector blNodeName = collectNestedGroupByNames(rgpTmp, new Vector());
        Vector vName = getEnclosingGroupByNames(rgpTmp);
        String refName = "";

        if (rgpTmp.groupBy.isChangeByOther()) {
            refName = rgpTmp.groupBy.getChangeByObjectName();
        } else {
            refName = ((JetColumnName) rgpTmp.groupBy).get();
        }

        Hashtable newHt = new Hashtable();
        // Filtering runs only when no nested DB field groups by refName, or when an enclosing
        // group panel also groups by it. Otherwise the result is an empty table. For example, if
        // this group is on REGION, a nested field also groups by REGION, and no outer group uses
        // REGION, nothing is offered.
        if (blNodeName.size() == 0
                || !blNodeName.contains(refName)
                || (blNodeName.contains(refName) && vName
                        .contains(refName))) {
            String eName = "";
            BLNode blNode = null;
            while (enu.hasMoreElements()) {
                eName = (String) enu.nextElement();
                blNode = findBLNodeByQualifyName(rpt, dataSet, eName);
                if (blNode instanceof DataElementInfo) {
                    String eNameUp = (((DataElementInfo) blNode).getRefMappingName())
                            .toUpperCase();
                    // Only measures whose upper-cased reference mapping name differs from this
                    // group's own group-by name are kept. refName is compared exactly as returned,
                    // not upper-cased.
                    if (refName.compareTo(eNameUp) != 0) {
                        newHt.put(eName, ht.get(eName));
                    }
                }
            }
            return newHt;
        }
        return newHt;
    }

    // Collects the DB field children of a data container.
    private Vector getDBFieldChildren(JetRptDataContainer dc) {
        // Only direct children are scanned. DB fields nested deeper are not collected.
        Vector v = dc.getChildren();
        Vector vElement = new Vector();
        JetRptObject ob = null;
        for (int i = 0; i < v.size(); i++) {
            ob = (JetRptObject) v.elementAt(i);
            if (ob instanceof JetRptDBField) {
                vElement.add(ob);
            }
        }
        return vElement;
    }

    /**
     * Walks this panel's children recursively. It appends the upper-cased group-by names of DB
     * fields in data containers, including those under nested group panels. Null or blank names
     * are skipped and duplicates are kept. The vector passed in is the one filled and returned.
     */
    private Vector collectNestedGroupByNames(JetRptGroupPanel rgpTmp, Vector groupByNames) {
        Vector v = rgpTmp.getChildren();
        JetRptDBField rdb = null;
        JetObject ob = null;
        Vector vElement = null;
        String elName = "";
        for (int i = 0; i < v.size(); i++) {
            ob = (JetObject) v.elementAt(i);
            if (ob instanceof JetRptDataContainer) {
                vElement = getDBFieldChildren((JetRptDataContainer) ob);
                for (int k = 0; k < vElement.size(); k++) {
                    rdb = (JetRptDBField) vElement.elementAt(k);
                    elName = rdb.getGroupByFld();
                    if (elName != null && elName.trim().length() != 0) {
                        elName = elName.toUpperCase();
                        groupByNames.add(elName);
                    }

                }
            } else if (ob instanceof JetRptGroupPanel) {
                groupByNames = collectNestedGroupByNames(((JetRptGroupPanel) ob),
                        groupByNames);
            }
        }
        return groupByNames;
    }

    /**
     * Starts at the parent, so the panel's own group-by is excluded. It collects the upper-cased
     * group-by of every enclosing group panel up to the root.
     */
    private Vector getEnclosingGroupByNames(JetRptGroupPanel rgp) {
        JetRptObject jo = (JetRptObject) rgp.getParent();
        JetRptGroupPanel rgpTmp = null;
        String rightName = "";
        Vector vName = new Vector();
        while (jo != null) {
            if (jo instanceof JetRptGroupPanel) {
                rgpTmp = (JetRptGroupPanel) jo;
                if (rgpTmp.groupBy.isChangeByOther()) {
                    rightName = rgpTmp.groupBy.getChangeByObjectName();
                } else {
                    rightName = ((JetColumnName) rgpTmp.groupBy).get();
                }
                rightName = rightName.toUpperCase();
                vName.add(rightName);
            }
            jo = (JetRptObject) jo.getParent();
        }
        return vName;
    }

    /**
     * Removes from ht itself, not a copy, the first measure whose upper-cased mapping name equals
     * the header's column name. It returns right after that removal, so at most one entry goes and
     * the enumeration is never continued after the table changes.
     */
    private Hashtable removeMeasureOfHeaderColumn(JetRptReport rpt,
            JetRptDataSet dataSet, JetRptCTHdDBField cthDb, Hashtable ht) {
        Enumeration enu = ht.keys();
        String eName = "";
        String eNameUp = "";
        BLNode blNode = null;
        while (enu.hasMoreElements()) {
            eName = (String) enu.nextElement();
            blNode = findBLNodeByQualifyName(rpt, dataSet, eName);

            if (blNode instanceof DataElementInfo) {
                eNameUp = (((DataElementInfo) blNode).getRefMappingName())
                        .toUpperCase();
                if ((cthDb.columnName).get().compareTo(eNameUp) == 0) {
                    ht.remove(eName);
                    return ht;
                }
            }
        }
        return ht;
    }

    // Collects the visible measures of the data set's business logic, keyed by qualified name.
    private Hashtable getVisibleMeasures(String rptSetId, JetRptDataSet rptDataSet) {
        Hashtable ht = new Hashtable();
        JetUQueriable queriable = rptDataSet.getCurrentUniverse()
                .getQueriableByResourceName(rptDataSet.getDataSourceName(),
                        rptDataSet.getQueryName());
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bl == null) {
            return ht;
        }

        JRptSetEngine rptSetEngine = findRptSetEngine(rptSetId);
        if(rptSetEngine == null) {
            Tools.logTrace(6, "invalid report set id: " + rptSetId);
            return null;
        }

        ActionValidator actionValidator = new ActionValidator();
        AccessController securityAccessController = getAccessControllerOf(rptSetEngine);

        BLNode[] nodes = bl.getBLChildren();
        for (int i = 0; i < nodes.length; i++) {
            BLNode rootNode = (BLNode) nodes[i];
            TreeIterater ti = new TreeIterater(rootNode, false);
            for (Object curNode = null; (curNode = ti.next()) != null;) {
                if (!(curNode instanceof BLNode)) {
                    continue;
                }
                BLNode blNode = (BLNode) curNode;

                try {
                    // A node without visible permission hides its whole subtree, not just itself.
                    if (!securityAccessController.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)) {
                        ti.skipBranch();
                        continue;
                    }
                } catch (InvalidResource ex) {
                    JRLog.error(1, ex.getMessage(), ex);
                    continue;
                }

                int elementType = blNode.getElementType();
                // Only element type 4 nodes are collected. The casts below rely on such nodes
                // being DataElementInfo.
                if (elementType == 4) {
                    // In RSD mode a measure is kept only if its upper-cased mapping name passes
                    // RSD validation against this data set's bind info.
                    if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
                        String mapping = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
                        RSDValidationContext rsdValidationContext = createRSDValidationContext(rptSetEngine,
                                rptDataSet.getName(), new String[]{mapping});
                        BasicValidationService rsdValidator = new BasicValidationService(rsdValidationContext, actionValidator);

                        try {
                            rsdValidator.validate();
                        } catch (ValidationException e) {
                            Tools.logTrace(6, "mapping name " + mapping + " don't in rsd.");
                            continue;
                        }
                    }

                    // Keyed by qualified name with the display name as the value. A repeated
                    // qualified name overwrites the earlier entry.
                    ht.put(blNode.getBLQualifyName(), ((DataElementInfo) blNode).getDisplayName());
                }
            }
        }

        return ht;
    }

    /**
     * Sub report set engines take their RSD flags and bursting provider from the main engine. The
     * result is null when the main engine is neither RSD nor bursting RSD.
     */
    private RSDValidationContext createRSDValidationContext(JRptSetEngine engine, String datasetName, String[] mappings) {
        JRptSetEngine rptSetEngine = (engine instanceof JSubRptSetEngine)?
                ((JSubRptSetEngine)engine).getMainRptSetEngine() : engine;

        RSDValidationContext rsdValidationContext = null;
        if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			String[][] bindInfo = null;
            if (rptSetEngine.isBurstingRsd()) {
                // The main engine itself uses key 0. A sub engine supplies its own RSD key.
                int rsdKey = 0;
                if (engine instanceof JSubRptSetEngine) {
                    rsdKey = ((JSubRptSetEngine)engine).getRSDKey();
                }
				bindInfo = rptSetEngine.getBurstingRSDProvidor().getReportSetEnv(rsdKey)
						.getResultSetProvidor(datasetName).getBindInfo();
            } else {
				// This bind info is read from the engine passed in, not from the main engine
				// resolved above.
				bindInfo = (String[][]) engine.getRSDInfoForRptSet().getBindInfo().get(datasetName);
            }
            rsdValidationContext = new RSDValidationContext(datasetName, bindInfo, mappings);
        }
        return rsdValidationContext;
    }

    /**
     * The access controller is built for the engine's user and the universe file. A bundled report
     * set falls back to its own file when the universe has none, and the name can stay null
     * otherwise.
     */
    private BLSecurityValidationContext createBLSecurityValidationContext(JRptSetEngine engine, String[] blQualifyNames, Permission permission) {
        String userId = engine.getUserName();
        String connectivityName = engine.getUniverse().getFullFileName();
        if (connectivityName == null) {
            JetRptReportSet rptSet = engine.getReportSet();
            if (rptSet.isBoundled()) {
                connectivityName = rptSet.getFullFileName();
            }
        }

        AccessController accessController = AccessControllerFactory.createAccessController(userId, connectivityName);
        return new BLSecurityValidationContext(accessController, blQualifyNames, permission);
    }

    /**
     * The business logic check comes before the type check. So any object whose data set has no
     * business logic gets an empty array, while other types with business logic get null.
     */
    public HierarchyInfo[] getHierarchy(JetRptObject rptObject) {

        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic
                .getDataContainer(rptObject, true));
        JetUQueriable queriable = dataSet.getCurrentUniverse()
                .getQueriableByResourceName(dataSet.getDataSourceName(),
                        dataSet.getQueryName());

        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bl == null) {
            return new HierarchyInfo[0];
        }

        if (!(rptObject instanceof JetRptCTHdDBField)
                && !(rptObject instanceof JetRptGroupPanel))
            return null;

        String fieldName = null;
        if (rptObject instanceof JetRptCTHdDBField) {
            fieldName = ((JetRptCTHdDBField) rptObject).blColumnName.get();
        } else if (rptObject instanceof JetRptGroupPanel) {
            fieldName = ((JetRptGroupPanel) rptObject).blColumnName.get();
        }
        // A null BL column name gives null, not an empty array.
        if (fieldName == null) {
            return null;
        }
        HierarchyInfo[] his = bl.getHierarchyContainer().getHierarchies(
                fieldName);
        return his;
    }

    /**
     * DB field names (kind 0) come first, then formulas (kind 2), each passed through the
     * non-filter check. Names that do not resolve in the data set are dropped.
     */
    public String[] getMappingNamesInDataSet(String rptSetId, String rptName,
            String dsName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter rvc = getCurViewCenter(rptSetId, rptName);
        rvc = getEngineViewCenter(rvc, engineKeyword);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dsName);
        if (dsc == null) {
            return new String[0];
        }

        String[] dbFields = dsc.getMappingNames(0);
        String[] formulas = dsc.getMappingNames(2);
        JetRptDataSet dataSet = dsc.getDataSet();
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addUsableMappingName(mappingFields, dataSet, dbFields[i], false);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addUsableMappingName(mappingFields, dataSet, formulas[i], false);
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * The same as above but with the filter check. Names from getSummaryEntities are appended last
     * when isAdvConfig is set.
     */
    public String[] getMappingNamesInDataSetForFilter(String rptSetId,
            String rptName, String dataSetName, boolean isAdvConfig, String engineKeyword)
            throws JRScheduleException {
        ReportViewCenter rvc = getCurViewCenter(rptSetId, rptName);
        rvc = getEngineViewCenter(rvc, engineKeyword);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dataSetName);
        if (dsc == null) {
            return new String[0];
        }

        String[] dbFields = dsc.getMappingNames(0);
        String[] formulas = dsc.getMappingNames(2);
        JetRptDataSet dataSet = dsc.getDataSet();
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addUsableMappingName(mappingFields, dataSet, dbFields[i], true);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addUsableMappingName(mappingFields, dataSet, formulas[i], true);
            }
        }

        // These keys bypass addUsableMappingName, so they are not type-filtered.
        if (isAdvConfig) {
            Hashtable hashtable = getSummaryEntities(dsc.getDataSet());
            for(Enumeration enu = hashtable.keys(); enu.hasMoreElements();) {
                mappingFields.add(enu.nextElement());
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Names come from the component's mapping field container, not the data set center.
     * Unsupported components or a missing container give an empty array.
     */
    public String[] getMappingNamesInComponentForFilter(String rptSetId,
            String rptName, String componentName, boolean isAdvConfig, String engineKeyword)
            throws JRScheduleException {
        ReportViewCenter rvc = getCurViewCenter(rptSetId, rptName);
        rvc = getEngineViewCenter(rvc, engineKeyword);
        JetRptReport rptView = rvc.getReportView();
        JetObject obj = rptView.nameToObject(componentName);

        if (!ReportTools.supportBrowseAction(obj)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        "can't get mapping in component, object: " + obj);
            }
            return new String[0];
        }

        MappingFieldContainer mpfc = rvc
                .getMappingFieldContainer(componentName);
        if (mpfc == null) {
            return new String[0];
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvc
                .getReportView().nameToObject(componentName));
        String[] dbFields = (String[]) mpfc.getDbFieldNames().toArray(
                new String[0]);
        // Only formula names of kind 0 are taken.
        String[] formulas = (String[]) mpfc.getFormulaNames(
                0).toArray(new String[0]);
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addUsableMappingName(mappingFields, dataSet, dbFields[i], true);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addUsableMappingName(mappingFields, dataSet, formulas[i], true);
            }
        }

        if (isAdvConfig) {
            Hashtable hashtable = getSummaryEntities((JetRptDataSet) dataSet);
            for(Enumeration enu = hashtable.keys(); enu.hasMoreElements();) {
                mappingFields.add(enu.nextElement());
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Adds mappingName when it resolves in ds and is either not a resource entity or a non-media
     * entity. For filters, entities that isArrayOrBinaryType flags are also left out. A null ds or
     * an unresolved name adds nothing.
     */
    private void addUsableMappingName(Vector v, DataSet ds, String mappingName,
            boolean isFilter) {
        if (ds == null) {
            return;
        }

        Object o = ds.getResourceByName(mappingName);
        if (o != null) {
            if (o instanceof JetUResourceEntity
                    && !((JetUResourceEntity) o).isMediaField()) {
                // filters skip array and large or binary typed fields
                if (isFilter && isArrayOrBinaryType((JetUResourceEntity) o)) {
                    return;
                }
                v.addElement(mappingName);
            } else if(!(o instanceof JetUResourceEntity)){
                v.addElement(mappingName);
            }
        }
    }

    /**
     * True for array columns and for BLOB, CLOB, LONGVARBINARY, BINARY and VARBINARY types. Entity
     * kinds other than DB field, parameter or formula keep -1, so they return false unless they
     * are arrays.
     */
    private boolean isArrayOrBinaryType(JetUResourceEntity resourceElement) {
        if (resourceElement.getColDesc().isArray()) {
            return true;
        }
        int jdbcType = -1;
        if (resourceElement instanceof JetUDBField) {
            jdbcType = ((JetUDBField) resourceElement).getSqlType();
        } else if (resourceElement instanceof JetUParameter) {
            jdbcType = ((JetUParameter) resourceElement).getValue().getSqlType();
        } else if (resourceElement instanceof JetUFormula) {
            jdbcType = ((JetUFormula) resourceElement).getSqlType();
        }

        if (jdbcType != Types.BLOB && jdbcType != Types.CLOB
                && jdbcType != Types.LONGVARBINARY
                && jdbcType != Types.BINARY
                && jdbcType != Types.VARBINARY) {
            return false;
        } else {
            return true;
        }

    }

    public String[] getMappingNamesInComponent(String rptSetId,
            String rptName, String componentName, String engineKeyword)
            throws JRScheduleException {
        ReportViewCenter rvc = getCurViewCenter(rptSetId, rptName);
        rvc = getEngineViewCenter(rvc, engineKeyword);
        JetRptReport rptView = rvc.getReportView();
        JetObject obj = rptView.nameToObject(componentName);

        if (!ReportTools.supportBrowseAction(obj)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        "can't get mapping in component, object: " + obj);
            }
            return new String[0];
        }

        MappingFieldContainer mpfc = rvc
                .getMappingFieldContainer(componentName);
        if (mpfc == null) {
            return new String[0];
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvc
                .getReportView().nameToObject(componentName));
        String[] dbFields = (String[]) mpfc.getDbFieldNames().toArray(
                new String[0]);
        String[] formulas = (String[]) mpfc.getFormulaNames(
                0).toArray(new String[0]);
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addUsableMappingName(mappingFields, dataSet, dbFields[i], false);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addUsableMappingName(mappingFields, dataSet, formulas[i], false);
            }
        }
        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Case-insensitive match against kind 0 mapping names. It is false when the data set or names
     * are missing.
     */
    public boolean isDbFiled(String rptSetId, String dataSetName, String mappingName) {
        JRptSetEngine engine = findRptSetEngine(rptSetId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dsc == null) {
            return false;
        }
        String[] dbNames = dsc.getMappingNames(0);
        if (dbNames != null) {
            for (int i = 0; i < dbNames.length; i++) {
                if (mappingName.equalsIgnoreCase(dbNames[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Case-insensitive match against kind 2 mapping names. It is false when the data set or names
     * are missing.
     */
    public boolean isFormula(String rptSetId,String dataSetName, String mappingName) {
        JRptSetEngine engine = findRptSetEngine(rptSetId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dsc == null) {
            return false;
        }
        String[] advNames = dsc.getMappingNames(2);
        if (advNames != null) {
            for (int i = 0; i < advNames.length; i++) {
                if (mappingName.equalsIgnoreCase(advNames[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The panel is looked up in the current view of the current report, not in a caller-given
     * report. A name that is not a group panel gives an empty array.
     */
    public String[] getAvailableSumNamesForGroup(String rptSetId,String dataSetName,String groupPanelName){
    	JRptSetEngine engine = findRptSetEngine(rptSetId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if(dsc == null){
             return new String[0];
        }
        JRSReportEngine re = engine.getReportEngine(engine.getReportSet().getCurReportId());
        String viewName = re.getReport().getCurViewName();
        ReportViewCenter viewCenter = re.getReportCenter().getReportViewCenter(viewName);
        JetRptObject panel = (JetRptObject) viewCenter.getReportView().nameToObject(groupPanelName);
        Hashtable htSum = getSummaryEntities(dsc.getDataSet());
        if (panel instanceof JetRptGroupPanel) {
            JetRptGroupPanel groupPanel = (JetRptGroupPanel) panel;
            return getSummaryNamesForGroup(groupPanel, htSum);
        }else{
        	return new String[0];
        }

    }

    public String[] getAllSumMappingName(String rptSetId,
            String rptName, String dataSetName, String engineKeyword)
            throws JRSInvalidParameterException {
		ReportViewCenter rvc = getCurViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, engineKeyword);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dataSetName);
        if (dsc == null)
            return new String[0];
        else{
            Hashtable htSum = getSummaryEntities(dsc.getDataSet());
            return getKeys(htSum);
        }
    }

    /**
     * The output order follows Hashtable key enumeration, not insertion order.
     */
    private String[] getKeys(Hashtable htSum) {
        Vector v = new Vector();
        Object key = null;
        for (Enumeration enu = htSum.keys(); enu.hasMoreElements();) {
            key = enu.nextElement();

            v.add(key);
        }
        return (String[]) v.toArray(new String[0]);
    }
    
    private String[] getSummaryNamesForGroup(JetRptGroupPanel panel, Hashtable nt) {
        // keep summaries without a group-by field or grouped by this panel's field
        Vector vec = new Vector();
        Enumeration enu = nt.keys();
        while(enu.hasMoreElements()) {
            String name = (String)enu.nextElement();
            JetUSummary sum = (JetUSummary)nt.get(name);
            String grpField = sum.getGroupByFld();
            if(grpField == null || grpField.trim().length() == 0 || grpField.toUpperCase().equals(panel.groupBy.get()))
                vec.add(name);
        }

        return (String[])vec.toArray(new String[0]);
    }

    /**
     * Maps upper-cased resource names to summary entities only. A null data set or a null universe
     * gives an empty table.
     */
    private Hashtable getSummaryEntities(JetRptDataSet ds) {
        if(ds == null)
            return new Hashtable();

        Hashtable nt = new Hashtable();
        String dbName = ds.getDataSourceName();
        String qryName = ds.getQueryName();
        JetUUniverse uni = ds.getCurrentUniverse();
        if(uni == null)
            return new Hashtable();

        Vector cols = uni.getAvailableResourceEntitys(dbName, qryName);
        int size = cols.size();
        for(int i = 0; i < size; i++) {
            JetUResourceEntity col = (JetUResourceEntity)cols.elementAt(i);
            if(col instanceof JetUSummary)
                nt.put(col.getResourceNameInUpperCase(), col);
        }

        return nt;
    }

    /**
     * Get browsing sorting ranges. 
     */
    public Vector getBrowseSortRange(String rptSetId, String rptName, String engineKeyword, String sectionName)
            throws JRScheduleException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);

        vc = getEngineViewCenter(vc, engineKeyword);

        // Anything other than a section object fails with 250001 naming the section.
        JetObject obj = vc.getReportView().nameToObject(sectionName);
        if(!(obj instanceof JetRptSectionObject))
            throw new JRSInvalidParameterException(250001, new String[]{sectionName}, null);

        Vector children = new Vector();
        Vector names = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().
            getAllPosterityComponentByClass(obj, JetRptDBField.class, children);
        // Keeps each DB field column name once, in the order the descendants were collected.
        for(int i = 0; i < children.size(); i++) {
            JetRptDBField col = (JetRptDBField)children.elementAt(i);
            String name = col.columnName.get();
            if(!names.contains(name)) {
                names.add(name);
            }
        }

        return names;
    }

    /**
     * Get the browsing range of another sorting field. 
     */
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName, String engineKeyword, String grpName)
            throws JRScheduleException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);

        vc = getEngineViewCenter(vc, engineKeyword);

        JetObject obj = vc.getReportView().nameToObject(grpName);
        String engName = null;
        Vector engNames = new Vector();
        // The report panel is excluded even though it is a group panel. It fails with 250001 like
        // any other non-group object.
        if(obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            JetRptGroupPanel panel = (JetRptGroupPanel)obj;
            DataSet ds = ReportTools.getDataSet(panel);
            // A group panel without a data set yields an empty list rather than an error.
            if(ds == null)
                return engNames;

            // resource names of the data set
            String[] names = getUpperCaseResourceNames(ds);

            // summary names available for the group
            String[] ns = getAvailableSumNamesForGroup(rptSetId, ds.getName(), grpName);

            // Data set resource names come first, then the summary names not already listed.
            for(int i = 0; i < names.length; i++) {
                if(!engNames.contains(names[i])) {
                    engNames.add(names[i]);
                }
            }

            for(int i = 0; i < ns.length; i++) {
                if(!engNames.contains(ns[i])) {
                    engNames.add(ns[i]);
                }
            }

            return engNames;
        }

        throw new JRSInvalidParameterException(250001, new String[]{grpName}, null);

    }

    /**
     * Returns the upper-cased names of all resources available to the data set's data source and
     * query, in universe order. A null data set gives an empty array.
     */
    private String[] getUpperCaseResourceNames(DataSet ds) {
        if(ds == null)
            return new String[0];

        Vector names = new Vector();
        String dbName = ds.getDataSourceName();
        String qryName = ds.getQueryName();
        JetUUniverse uni = ds.getCurrentUniverse();
        Vector cols = uni.getAvailableResourceEntitys(dbName, qryName);
        int size = cols.size();
        for(int i = 0; i < size; i++) {
            JetUResourceEntity col = (JetUResourceEntity)cols.elementAt(i);
            names.addElement(col.getResourceNameInUpperCase());
        }

        return (String[])names.toArray(new String[0]);
    }

    /**
     * Returns filtering conditions.
     * @param rptSetId        the id of report set
     * @param name            the object name
     * @return                the filtering conditions.
     */
    public IExpression getIExpression(String rptSetId, String name) throws ConditionException {
        // Returns null when the named object is neither a data set nor a data container.
        IExpression e = null;
        JetRptObject object = (JetRptObject)getReportSetById(rptSetId).nameToObject(name);
        if(object instanceof JetRptDataSet) {
            JetRptDataSet ds = (JetRptDataSet)object;
            e = ds.getIExpression();
        } else if (object instanceof JetRptDataContainer){
            DataContainerLogic dcLogic = ReportTools.getDataContainerLogic((JetRptDataContainer)object);
            e = dcLogic.getIExpression((JetRptDataContainer)object);
        }

        return e;
    }

    /**
     * Get the expression for browsing and sorting actions.
     */
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String engineKeyword, String key)
            throws JRSInvalidParameterException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);
        vc = getEngineViewCenter(vc, engineKeyword);

        return vc.getBrowseFilter(key);
    }

    /**
     * Get the sorting container for browsing and sorting actions.
     */
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId, String rptName, String engineKeyword, String key)
            throws JRSInvalidParameterException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);
        vc = getEngineViewCenter(vc, engineKeyword);

        return vc.getBrowseSortContainer(key);
    }

    private Vector getMappedDbFieldNames(JetRptReport rpt) {
        return getMappedColumnNames(rpt, ObjectLogicFactory.getReportLogic().getAllRptDBFields(rpt));
    }

    /**
     * Returns upper-cased mapped column names, each once, in order of first appearance. For
     * example, fields mapped to "amt", "Qty" and "AMT" give [AMT, QTY].
     */
    private Vector getMappedColumnNames(JetRptReport rpt, List fields) {
        Vector dbNames = new Vector();
        DataContainerLogic dbLogic = ObjectLogicFactory.getDataContainerLogic();

        String dbColName = "";

        for (int i = 0; i < fields.size(); i++) {

            JetRptObject rptObj = (JetRptObject) fields.get(i);
            JetRptDataContainer dc = dbLogic.getDataContainer(rptObj, true);

            // name[1] starts as the previous field's upper-cased name. An object that is neither
            // kind of field, and for which findGroupPanel finds no group, repeats that name, and
            // the duplicate check then drops it.
            String[] name = new String[]{null, dbColName}; // blColName , flName

            if(rptObj instanceof JetRptCTAggField) {
                name[0] = ((JetRptCTAggField)rptObj).getAggInfo().blColumnName.get();
                name[1] = ((JetRptCTAggField)rptObj).getAggInfo().field.get();
            } else if(rptObj instanceof JetRptDBField) {
                name[0] = ((JetRptDBField)rptObj).blColumnName.get();
                name[1] = ((JetRptDBField)rptObj).columnName.get();
            } else {
                JetRptGroupPanel grp = findGroupPanel(rptObj);
                if(grp != null) {
                    name[0] = grp.blColumnName.get();
                    name[1] = grp.groupBy.get();
                }
            }

            BLNode node = null;
            // With a non-blank business-layer name, a DataElementInfo node replaces the field name
            // with its reference mapping name. A blank name[0] keeps the plain column name.
            if(name[0] != null && name[0].trim().length() != 0) {
                DataSet ds = ReportTools.getDataSet(dc);
                node = findBLNodeByQualifyName(rpt, ds, name[0]);

                if(node instanceof DataElementInfo) {
                    DataElementInfo eInfo = (DataElementInfo)node;
                    name[1] = eInfo.getRefMappingName();
                }
            }

            dbColName = name[1].toUpperCase();
            if(!dbNames.contains(dbColName)) {
                dbNames.add(dbColName);
            }
        }
        return dbNames;
    }

    /**
     * Returns names of Database-mapped database fields in rpt file. Returns mapped database names, not business
     * names(refstring). 
     */
    public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String engineKeyword)
            throws JRScheduleException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);
        vc = getEngineViewCenter(vc, engineKeyword);

        return getMappedDbFieldNames(vc.getRptCenter().getReport());
    }

    /**
     * Returns the data sets used by the report view.
     */
    public Vector getUsedDataSet(String rptSetId, String rptName, String engineKeyword)
            throws JRScheduleException {
        ReportViewCenter vc = getCurViewCenter(rptSetId, rptName);
        vc = getEngineViewCenter(vc, engineKeyword);

        return vc.getUsedDataSet();
    }

    /**
     * Returns the current view name of rptName in the engine registered under rptSetId.
     */
    private String getCurrentViewName(String rptSetId, String rptName) {
            JREngine eng = (JREngine) engines.get(rptSetId);
            String viewName = eng.getRptSetEngine().getReport(rptName).getCurViewName();
            return viewName;
    }

    /**
     * Returns the format types available for a field.
     *
     * @param rptSetId rpt Set Id.
     * @param rptName  rpt Name.
     * @param field    Jet Rpt Field.
     * @return value   String[].
     */
    public String[] getFormatTypes(String rptSetId, String rptName, JetRptField field) {
        // An explicit format list on the field takes precedence over any lookup.
        if(field.format.getList() != null) {
            return (String[])field.format.getList().toArray(new String[0]);
        }
        JetRptReport rpt = JetRptReport.getReport(field);
        Vector v = new Vector();

        if(field instanceof JetRptDBField || field instanceof JetRptParameterField) {
            DataSet ds = ReportTools.getDataSet(field);
            String dbName = null;
            String engField = null;
            String fnName = null;
            // Business-layer fields are resolved through their blColumnName and the business-layer
            // node. Other fields are resolved by engine column name in the data source.
            boolean fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(field);
            if(field instanceof JetRptCTAggField) {
                if(!fromBl) {
                    engField = ((JetRptCTAggField)field).getAggInfo().field.get();
                    fnName = ((JetRptCTAggField)field).getAggInfo().sNFunction;
                } else {
                    dbName = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();
                }
            } else if(field instanceof JetRptDBField) {
                if(!fromBl) {
                    engField = ((JetRptDBField)field).columnName.get();
                } else {
                    dbName = ((JetRptDBField)field).blColumnName.get();
                }
            } else {
                engField = ((JetRptParameterField)field).getDspFldName();
            }

            Object obj = null;
            JetUResourceEntity entity = null;
            if(!fromBl) {
                entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(engField);
            } else {
                BLNode node = null;
                node = findBLNodeByQualifyName(rpt, ds, dbName);

                if(node != null && node instanceof DataElementInfo) {
                    DataElementInfo it = (DataElementInfo)node;
                    it.getRefMappingName();
                    if(node instanceof MeasureInfo) {
                        // Measures also supply their aggregate function, which selects the formats
                        // offered.
                        fnName = ((MeasureInfo)node).getAggFunction();
                    }
                }

                entity = getResourceOfBLNode(rpt, ds, (DataElementInfo)node);
            }

            v = ObjectLogicFactory.getDataSetLogic().getDataFormat(entity, fnName);
        } else if(field instanceof JetRptSystemField) {
            // if field is SystemField
            int type = ((JetRptSystemField)field).fieldType.intValue();

            // An unsupported system field type is logged and leaves v empty, so an empty array is
            // returned rather than null.
            try {
                v = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
            } catch(JRUnSupportedSpecialTypeException e) {
                Tools.logTrace(250021, e);
            }
        }

        // Null is returned only when getDataFormat returns null. Field types other than DB,
        // parameter and system fields give an empty array.
        return v == null ? null : (String[])v.toArray(new String[0]);
    }

    /**
     * Runs the detail report with the next master record.
     *
     * @param rptSetId   the name of report set where the detail report belongs to
     * @param rptName    the name of detail report
     * @return the instance of <code>ReportRst</code>
     */
    public ReportRst nextRecordForDetail(String rptSetId, String rptName) {
        return runDetailReportWithOtherRecord(rptSetId, rptName, true);
    }

    /**
     * Runs the detail report with the previous master record.
     *
     * @param rptSetId   the name of report set where the detail report belongs to
     * @param rptName    the name of detail report
     * @return the instance of <code>ReportRst</code>
     */
    public ReportRst prevRecordForDetail(String rptSetId, String rptName) {
        return runDetailReportWithOtherRecord(rptSetId, rptName, false);
    }

    /**
     * Check whether the master report has next record.
     *
     * @param rptSetId  the name of report set which the master report belongs to
     * @param rptName   the name of master report
     * @return true     if there exist next record
     *                  else return false
     */
    public boolean hasNextRecordForDetail(String rptSetId, String rptName) {
        return hasOtherRecordForDetail(rptSetId, rptName, true);
    }

    /**
     * Check whether the master report has previous record.
     *
     * @param rptSetId  the name of report set which the master report belongs to
     * @param rptName   the name of master report
     * @return true     if there exist previous record
     *                  else return false
     */
    public boolean hasPrevRecordForDetail(String rptSetId, String rptName) {
        return hasOtherRecordForDetail(rptSetId, rptName, false);
    }

    /**
     * Moves the master to its next or previous record and reruns the detail report with it. Every
     * failure comes back as a ReportRst with code -1 carrying the exception, instead of being
     * thrown.
     */
    private ReportRst runDetailReportWithOtherRecord(String rptSetId, String rptName, boolean next) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + rptSetId +
                    " rptName: " + rptName + " next: " + next);
        }

        ReportRst rst = null;

        // retrieve the engine
        JREngine eng = (JREngine) engines.get(rptSetId);
        // An unknown report set id gives error 250001 with the id as its argument.
        if(eng == null) {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(250001, new String[]{rptSetId}, null), this);
        }

        // check the engine type
        JRptSetEngine rptSetEngine= eng.getRptSetEngine();
        if(rptSetEngine.getType() != 2) {
            JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(1220001,
                        new String[]{String.valueOf(rptSetEngine.getType())}, null), this);
        }

        // detail report engine
        JReportEngine rptEngine = rptSetEngine.getDetailReportViewEngine();
        if(rptEngine == null) {
            JRLog.error(1, "can't get detail report view engine.");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(250006), this);
        }

        // 1、check the current record in master report whether can redo or undo
        if(!hasOtherRecordForDetail(rptSetId, rptName, next)) {
            // The position is tested before md.next()/prev(), so the master is not moved when
            // hasOtherRecordForDetail reports no record in that direction.
            return new ReportRst(rptSetId, rptName, null, -1,
                    new JRScheduleException(220068), null);
        }

        // 2、move to record
        ReportViewCenter vc = rptEngine.getReportViewCenter();
        InactiveMastDetailExecutor md = vc.getMasterExecutor();
        JRecord record = null;
        try {
            if(next) {
                record = md.next();
            } else {
                record = md.prev();
            }
        } catch(JRScheduleException jre) {
            JRLog.error(1, "failed to prev/next record.");
            return new ReportRst(rptSetId, rptName, null, -1, jre, this);
        }

        // 3、 remove existed cache files
        MasterDetailInfo mdInfo = vc.getMasterDetailInfo();
        // This runs after the move and before the run, so the rerun does not reuse data cached for
        // the previous record. A null or empty target list expires nothing.
        Vector v = mdInfo.getTargetCompName();
        if(v != null && !v.isEmpty()) {
            for(int i = 0; i < v.size(); i++) {
                vc.getForceExpiredTable().addDataContainer((String)v.elementAt(i), false);
            }
        }

        // 4、run report
        JDetailContainer dc = new JDetailContainer(mdInfo, record);
        // The container holding the new record is set on the detail engine before runReport, which
        // is given the same container.
        rptEngine.setDetailContainer(dc);
        runReport(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null, dc, false);

        // A thread error is only logged here. The outcome is decided by the engine error code read
        // below.
        if(eng.getThreadError() != null) {
            JRLog.error(1, "", eng.getThreadError());
            JRLog.error(1, "run report failed.");
        }

        Tools.logTrace(6, "run report ok");
        int errcode = eng.getEngineErrorCode(mdInfo.getDetailRptName());
        Throwable failed = null;
        // Failure details are gathered only for a nonzero error code; a zero code leaves failed
        // null.
        if(errcode != 0) {
            failed = getThreadError(rptSetId,
                mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
        }

        // The result names the detail report and view from the master-detail info, not the rptName
        // passed in.
        rst = new ReportRst(rptSetId, mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(), errcode, failed, this, record);

        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);

        return rst;
    }

    /**
     * Returns false when no engine is registered under rptSetId, the engine type is not 2, there
     * is no detail view engine, or syncDetailWithMaster fails. A JRScheduleException from
     * hasNext/hasPrev is logged and also gives false.
     */
    private boolean hasOtherRecordForDetail(String rptSetId, String rptName, boolean next) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: " + rptSetId +
                    " rptName: " + rptName + " next: " + next);
        }

        boolean value = false;

        JREngine eng = (JREngine) engines.get(rptSetId);
        if(eng == null) {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // check the engine type
        JRptSetEngine rptSetEngine= eng.getRptSetEngine();
        if(rptSetEngine.getType() != 2) {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                    rptSetEngine.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // detail report engine
        JReportEngine rptEngine = rptSetEngine.getDetailReportViewEngine();
        if(rptEngine == null) {
            JRLog.error(1, "can't get detail report view engine.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // 1、synchronize master and detail report
        if(!syncDetailWithMaster(rptEngine)) {
            Tools.logTrace(6, "failed for synchronization between master and detail report.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // 2、check has next or prev
        ReportViewCenter vc = rptEngine.getReportViewCenter();
        InactiveMastDetailExecutor md = vc.getMasterExecutor();
        try {
            if(next) {
                value = md.hasNext();
            } else {
                value = md.hasPrev();
            }
        } catch(JRScheduleException e) {
            Tools.logTrace(6, e);
            JRLog.error(1, e);
        }

        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                        value);
        }

        return value;
    }

    /**
     * Covers the detail engines of the report itself and of every sub report. It returns false
     * only when some syncDetailWithMaster call returned false.
     */
    private boolean syncDetailEngines(JReportEngine rptEngine) {
        boolean value = true;

        ReportViewCenter vc = rptEngine.getReportViewCenter();
        JSubReportEngine[] sEngines = vc.getAllSubReportEngine();
        // -1 stands for the report engine itself, the rest for its sub reports
        for(int index = -1; index < sEngines.length; index++) {
            JREngine[] dEngines = null;
            if(index == -1) {
                dEngines = rptEngine.getReportViewCenter().getAllDetailReportEngine();
            } else {
                dEngines = sEngines[index].getReportViewCenter().getAllDetailReportEngine();
            }

            for(int i = 0; i < dEngines.length; i++) {
                // check the engine type
                JRptSetEngine rptSetEngine= ((JREngine)dEngines[i]).getRptSetEngine();
                if(rptSetEngine.getType() != 2) {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                            rptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    // On a type mismatch or a missing detail engine the scan stops and returns the
                    // result gathered so far. That result is true if no earlier engine failed.
                    return value;
                }

                // detail report engine
                JReportEngine rptengine = rptSetEngine.getDetailReportViewEngine();
                if(rptengine == null) {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    return value;
                }

                // syncDetailWithMaster is the left operand, so it runs for every detail engine
                // even after an earlier one has failed. Swapping the operands would let && skip
                // the remaining calls once value is false.
                value = syncDetailWithMaster(rptengine) && value;
            }
        }

        return value;
    }

    private boolean syncDetailEnginesOfQueries(JReportEngine rptEngine, String[] queries) {
        boolean value = true;

        // A null or empty queries array checks no engine and yields true.
        if(queries != null && queries.length != 0) {
            JREngine[] es = rptEngine.getReportViewCenter().getAllDetailReportEngine();
            for(int i = 0; i < es.length; i++) {
                // check the engine type
                JRptSetEngine rptSetEngine= es[i].getRptSetEngine();
                if(rptSetEngine.getType() != 2) {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                            rptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    // As in syncDetailEngines, an early return keeps the result gathered so far,
                    // which is true if nothing failed before this engine.
                    return value;
                }

                // detail report engine
                JReportEngine rptengine = rptSetEngine.getDetailReportViewEngine();
                if(rptengine == null) {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    return value;
                }

                // Only detail engines whose parent query data container name is in queries are
                // passed to syncDetailWithMaster. As the left operand of &&, syncDetailWithMaster
                // is still called for each matching engine after an earlier failure.
                if(contains(queries, rptengine.getReportViewCenter().
                            getMasterDetailInfo().getParentQueryDCName()))
                    value = syncDetailWithMaster(rptengine) && value;
            }
        }

        return value;
    }
    //engines against rptSetId

	private Object breakPointIdLock = new Object();




	/**
	 * Accepts only engines whose set engine has type 2. Returns true when the detail is already
	 * synchronized, when the master is closed, or after a seek succeeds. Returns false on a type
	 * mismatch, on any error, or when no matching master record is found.
	 */
	private boolean syncDetailWithMaster(JReportEngine reportViewEngine) {
		Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");

		JRptSetEngine innerRptSetEngine = reportViewEngine.getRptSetEngine();
		if(innerRptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + innerRptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}
		ReportViewCenter reportViewCenter = reportViewEngine.getReportViewCenter();
		// The sync flag is checked before the closed-master test, and both return before any
		// search, so a repeat call costs nothing.
		if(reportViewCenter.isSyncMasterDetail()){  //if already synchronize, return directly
			Tools.logTrace(6, "master and detail report is already synchnorization.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}

		if(reportViewCenter.hasCloseMaster()){
			Tools.logTrace(6, "master report has been closed.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}

		// At this point the master executor is assumed to still be active; the cast fails once it
		// has been replaced by an inactive one.
		ActiveMastDetailExecutor activeExecutor = (ActiveMastDetailExecutor)reportViewCenter.getMasterExecutor();
		JReportEngine masterReportEngine = innerRptSetEngine.getParentEngine();
		String parentComponentName = reportViewCenter.getMasterDetailInfo().getParentComponentName();
		JetRptObject parentComponent = (JetRptObject)masterReportEngine.getReport().nameToObject(parentComponentName);
		Group[] measures;
		try {
			measures = getQueryGroupTrees(masterReportEngine, parentComponent);
		} catch(JRStopEngineException e) {
			JRLog.error(1, new JRScheduleException(220042, e));
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		} catch(JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}

		ReportViewCenter masterViewCenter = masterReportEngine.getReportViewCenter();
		JetRptDataContainer parentDC = masterReportEngine.getReportViewCenter().getQueryDataContainer(parentComponent);
		JRecord curActiveRecord = activeExecutor.current();
		try {
			SearchInfo searchInfo = MasterDetailAPITools.createSearchInfo(measures, parentComponent, parentDC,
				getContainerDbBuffer(masterReportEngine, masterViewCenter.getEngineKeyWord(), parentComponentName), curActiveRecord);
			// A null search info falls through to the final return false without blocking the
			// record.
			if(searchInfo != null) {
				SeekInfo seekInfo = activeExecutor.search(searchInfo);
				if(seekInfo != null) {
					activeExecutor.seek(seekInfo);
					// The flag is set only after the seek succeeds, so later calls return at the
					// check above.
					reportViewCenter.setSyncMasterDetail(true);   //set the sync flag
					Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
					return true;
				} else {
					// When the search finds no matching master record, the detail is blocked and
					// the method returns false.
					activeExecutor.blockRecord();
				}
			} else {
				Tools.logTrace(6, "!!error schedule logic, should not reach here.");
			}
		} catch(JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}

		//here means the record cannot be synchronized
		Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
		return false;
	}



	private void notifyDetailEnginesClose(JReportEngine reportEngine) {
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		ReportViewCenter curReportCenter;

		JReportEngine curReportEngine = reportEngine;
		JSubReportEngine[] subReports = curReportEngine.getReportViewCenter().getAllSubReportEngine();
		// Index -1 stands for the engine itself, so the main engine is handled first, then each
		// sub-report. With no sub-reports, only the main engine is processed.
		for(int i = -1; i < subReports.length; i++) {
			curReportEngine = (i == -1) ? reportEngine : subReports[i];
			curReportCenter = curReportEngine.getReportViewCenter();
			String engineKeyword = getEngineKey(curReportCenter.getEngineKeyWord());
			JetRptObject parentComponent;
			//get all detail report, if have not master-detail relationship, null will be returned
			JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
			if(detailViewEngines == null) {
				continue;
			}
			for(int j = 0; j < detailViewEngines.length; j++) {
				ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
				MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
				parentComponent = (JetRptObject)curReportEngine.getReport().nameToObject(mdy.getParentComponentName());
				JetRptDataContainer parentDC = curReportCenter.getQueryDataContainer(parentComponent);
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = getQueryGroupTrees(curReportEngine, parentComponent);
					JDbBufferCursor cursor = getContainerDbBuffer(reportEngine, engineKeyword, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
							(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					JRLog.error(1, e);
				} catch(JRScheduleException e) {
					JRLog.error(1, e);
				}
				// If building the inactive executor threw, it is still null here, and the detail's
				// master executor is replaced with null all the same.
				detailCenter.setMasterExecutor(inactiveExecutor);
			}
			// The close notice is sent once per engine, after every detail of that engine has had
			// its executor replaced.
			curReportCenter.nodifyDetailReportClose();
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	private void notifyChangedDetailEnginesClose(JReportEngine reportEngine, String engineKeyword, String[] dcNames, JetRptReport oriReportView) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword + " dcNames: " + Tools.toString(dcNames));
		}

		// Null or empty names mean no data set changed, so there is nothing to close.
		if(dcNames == null || dcNames.length == 0) {
			return;
		}
		ReportViewCenter curReportCenter;
		try {
			// An unknown engine keyword is logged at level 5 and ignored.
			curReportCenter = getEngineViewCenter(reportEngine.getReportViewCenter(), engineKeyword);
		} catch(JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}

		JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
		// A null array means there is no master-detail relationship; it is treated as having no
		// details.
		if(detailViewEngines == null) {
			detailViewEngines = new JReportEngine[0];
		}
		for(int j = 0; j < detailViewEngines.length; j++) {
			ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
			MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
			String dcName = mdy.getParentQueryDCName();
			// Only details whose parent query data container is one of the changed data sets are
			// closed.
			if(contains(dcNames, dcName)) {
				//the detail dataset is dependent on the changed dataset
				//does not matter if sync failed, must call the checking
				syncDetailWithMaster(detailViewEngines[j]);

				// The parent is resolved in the oriReportView passed in, not in the current view.
				JetRptObject parentComponent = (JetRptObject)oriReportView.nameToObject(mdy.getParentComponentName());	//ori view
				JetRptDataContainer parentDC = (JetRptDataContainer)oriReportView.nameToObject(mdy.getParentQueryDCName()); //ori view
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = getQueryGroupTrees(curReportCenter.getReportViewEngine(), parentComponent);
					JDbBufferCursor cursor = getContainerDbBuffer(reportEngine, engineKeyword, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
						(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch(JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				detailCenter.setMasterExecutor(inactiveExecutor);
				// Closing is notified per parent component name, so other details of this master
				// are untouched.
				curReportCenter.nodifyDetailReportClose(mdy.getParentComponentName());
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	private void notifyRemovedDetailEnginesClose(JReportEngine reportEngine, String engineKeyword, JetRptReport oriReportView) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword + " oriView: " + oriReportView);
		}
		ReportViewCenter curReportCenter;
		try {
			curReportCenter = getEngineViewCenter(reportEngine.getReportViewCenter(), engineKeyword);
		} catch(JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}

		//get all detail report, if have not master-detail relationship, null will be returned
		JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
		if(detailViewEngines == null) {
			detailViewEngines = new JReportEngine[0];
		}

		for(int j = 0; j < detailViewEngines.length; j++) {
			ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
			MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
			// This picks details whose parent component or parent data container no longer exists
			// in the center's original view. The objects are then looked up in the oriReportView
			// argument.
			if(curReportCenter.getOriReportView().nameToObject(mdy.getParentComponentName()) == null ||
				curReportCenter.getOriReportView().nameToObject(mdy.getParentQueryDCName()) == null) {
				//does not matter if sync failed, must call the checking
				syncDetailWithMaster(detailViewEngines[j]);

				JetRptObject parentComponent = (JetRptObject)oriReportView.nameToObject(mdy.getParentComponentName());	//ori view
				JetRptDataContainer parentDC = (JetRptDataContainer)oriReportView.nameToObject(mdy.getParentQueryDCName()); //ori view
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = getQueryGroupTrees(curReportCenter.getReportViewEngine(), parentComponent);
					JDbBufferCursor cursor = getContainerDbBuffer(reportEngine, engineKeyword, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
						(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch(JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				detailCenter.setMasterExecutor(inactiveExecutor);
				curReportCenter.nodifyDetailReportClose(mdy.getParentComponentName());
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyRemoveDetailEngineClose().");
	}

	private void notifyDetailRefreshOfContainers(JReportEngine reportEngine, String[] dcNames) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineRefresh()..., dcNames: " + Tools.toString(dcNames));
		}
		if(dcNames == null || dcNames.length == 0) {
			return;
		}

		ReportViewCenter curReportCenter = reportEngine.getReportViewCenter();
		for(int i = 0; i < dcNames.length; i++) {
			// Each name is resolved in the current report view, and the result is passed on as
			// found.
			JetRptDataContainer curDC = (JetRptDataContainer)curReportCenter.getReportView().nameToObject(dcNames[i]);
			curReportCenter.nodifyDetailReportRefresh(curDC);
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineRefresh().");
	}

	private void closeMasterExecutors(JReportEngine reportEngine) {
		JSubReportEngine[] subReports = reportEngine.getReportViewCenter().getAllSubReportEngine();
		/**
		 * The same -1 convention applies: the main engine first, then each sub-report. Only
		 * engines that have a master executor are closed.
		 */
		for(int i = -1; i < subReports.length; i++) {
			JReportEngine curReportEngine = (i == -1) ? reportEngine : subReports[i];
			ReportViewCenter curReportCenter = curReportEngine.getReportViewCenter();
			InactiveMastDetailExecutor ha = curReportCenter.getMasterExecutor();
			if(ha != null) {
				ha.close();
			}
		}
	}

	/**
	 * The main center is found by report name and set id, then the sub-report by keyword. A
	 * failure in either lookup propagates as JRScheduleException.
	 */
	public String[] getDatasetNames(String rptSetId, String rptName, String engineKeyWord) throws JRScheduleException {
		ReportViewCenter mainReportCenter = getCurViewCenter(rptSetId, rptName);
		ReportViewCenter subReportCenter = getEngineViewCenter(mainReportCenter, engineKeyWord);

		return subReportCenter.getReportViewEngine().getReportSetCenter().getDataSetNames();
	}

	public Vector getDhtmlViews(String rptSetId, String rptName, String dsName, String engineKeyWord) throws JRScheduleException {
		ReportViewCenter mainReportCenter = getCurViewCenter(rptSetId, rptName);
		ReportViewCenter subReportCenter = getEngineViewCenter(mainReportCenter, engineKeyWord);

		return subReportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName).getDataSet().getDHTMLViews();
	}

	/**
	 * When selectN is driven by another object, that object's name is returned instead of the
	 * number. Types other than these three give null.
	 */
	public String getSelectNValue(JetRptObject Obj) {

		if (Obj instanceof JetRptGroupPanel) {
			if (((JetRptGroupPanel) Obj).selectN.isChangeByOther()) {
				return ((JetRptGroupPanel) Obj).selectN.getChangeByObjectName();
			}
			return String.valueOf(((JetRptGroupPanel) Obj).selectN.get());
		} else if (Obj instanceof JetRptNewTable){
			if (((JetRptNewTable) Obj).selectN.isChangeByOther()) {
				return ((JetRptNewTable) Obj).selectN.getChangeByObjectName();
			}
			return String.valueOf(((JetRptNewTable)Obj).selectN.get());
		} else if(Obj instanceof JetRptSectionObject){
			if(((JetRptSectionObject)Obj).selectN.isChangeByOther())
			return ((JetRptSectionObject)Obj).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptSectionObject)Obj).selectN.get());
		} else {
			return null;
		}

      }

	public String getSelectTypeValue(JetRptObject Obj) {
	    if (Obj instanceof JetRptGroupPanel) {
		 return ((JetRptGroupPanel)Obj).selectType.getCurKey();
	    } else if (Obj instanceof JetRptNewTable ) {
		 return ((JetRptNewTable)Obj).selectType.getCurKey();
	    } else if (Obj instanceof JetRptSectionObject ) {
		 return ((JetRptSectionObject)Obj).selectType.getCurKey();
	    }
	    return null;
	}

	/**
	 * Gives -1 for any type other than these three.
	 */
	public int getSelectTypeIntValue(JetRptObject Obj) {

		JetEnumeration v = null;
		if (Obj instanceof JetRptGroupPanel ) {
			v = ((JetRptGroupPanel) Obj).selectType;
		} else if (Obj instanceof JetRptNewTable) {
			v = ((JetRptNewTable) Obj).selectType;
		} else if (Obj instanceof JetRptSectionObject) {
			v = ((JetRptSectionObject) Obj).selectType;
		}

	   if (v != null)
	      return v.getValue(v.getCurKey());
	   else
	      return -1;
      }

	public Vector getSelectTypeKeys(JetRptObject Obj) {

	    Vector v1 = new Vector();

	    JetEnumeration v = null;
		if (Obj instanceof JetRptGroupPanel) {
			v = ((JetRptGroupPanel)Obj).selectType;
	    } else if (Obj instanceof JetRptNewTable ) {
			v = ((JetRptNewTable)Obj).selectType;
	    } else if (Obj instanceof JetRptSectionObject ) {
			v = ((JetRptSectionObject)Obj).selectType;
		}
        // NONE and SELECT are removed through the enumeration that Obj holds, not a separate one.
        // Unsupported types get an empty Vector.
        if (v != null) {
	      v.remove("NONE");
	      v.remove("SELECT");

	      return v.getPropertyChoice();

	   }
        return v1;

	 }

	public String getSelectStartPositionValue(JetRptObject Obj) {
		if (Obj instanceof JetRptGroupPanel) {
        	return String.valueOf(((JetRptGroupPanel)Obj).selectStartPosition.get());
        } else if(Obj instanceof JetRptNewTable ) {
  			return String.valueOf(((JetRptNewTable)Obj).selectStartPosition.get());
        } else if(Obj instanceof JetRptSectionObject) {
        	return String.valueOf(((JetRptSectionObject)Obj).selectStartPosition.get());
        }
        return null;

	 }


   /**
    * Returns the first aggregate child whose index equals aggIndex, or null if there is none.
    */
   public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crosstab,int aggIndex){
   	JetRptCTAggInfo cdinfo = null;
		Vector crosstabChildren = crosstab.getChildren();
		for(int j = 0; j < crosstabChildren.size(); j++) {
			JetRptObject crosstabChild = (JetRptObject)crosstabChildren.elementAt(j);
		    if(crosstabChild instanceof JetRptCTAggInfo &&
		    	 ((JetRptCTAggInfo)crosstabChild).getIndex() == aggIndex){
		    	cdinfo = (JetRptCTAggInfo)crosstabChild;
		    	break;
		    }
		}
		return cdinfo;
   }

	/**
	 * Ids start at 1 and are taken under breakPointIdLock, so concurrent callers get distinct
	 * values.
	 */
	private int nextBreakPointId(){
		int id;
		synchronized(breakPointIdLock) {
			id = ++breakPointIdCounter;
		}
		return id;
	}

	public ReportRst resumeRunReport(int sceneId, String joinPath) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + sceneId + " joinPath: " + joinPath);
		}

		// Break points are keyed by the decimal string of sceneId, for example 7 becomes "7".
		// Removing the entry means each break point can be resumed only once.
		BreakPoint be = (BreakPoint)pendingBreakPoints.remove(String.valueOf(sceneId));
		String rptSetId = be.getRptSetId();
		String[] dsNames = be.getDataSetNames();
		String repName = be.getReportName();
		String viewName = be.getViewName();
		String[] rptNames = be.getRptNames();
		Vector[] viewNames = be.getViewNames();
		Map retMap = be.getActionRst();
		int curDsIndx = be.getCurrentDataSetNameIndx();

		//add the join path
		JetRptOnDemandDataSet ds = (JetRptOnDemandDataSet)((JREngine)engines.get(rptSetId)).getRptSetEngine().getReportSet().getDataSet(dsNames[curDsIndx]);
		ds.addJoinName(joinPath);

		//get unbreaked report set
		ReportRst retRst = null;
		try{
			retRst = runReport(rptSetId, dsNames, curDsIndx, rptNames, viewNames, repName, viewName, retMap);
		}catch(JRScheduleException e){
			// A scheduling failure is returned as a result with status -1 and the exception, not
			// thrown.
			retRst = new ReportRst(rptSetId, repName, viewName, -1, e, null);
		}

		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return retRst;
	}
	
    /**
     * Continues a report run that stopped at a break point to ask for parameter values.
     * @param sceneId id of the break point
     * @param paramValue parameter names and their values
     * @return the result of the run
     */
    public ReportRst resumeRunReport(int sceneId, Hashtable paramValue) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + sceneId + " paramValue: " + paramValue);
        // The break point is removed, not just read, so a scene id can be resumed only once. Keys
        // are the decimal string of the scene id.
        BreakPoint bp = (BreakPoint)pendingBreakPoints.remove(String.valueOf(sceneId));
        String rptSetId = bp.getRptSetId();
        String[] dataSetNames = bp.getDataSetNames();
        String reportName = bp.getReportName();
        String viewName   = bp.getViewName();
        String[] rptNames = bp.getRptNames();
        Vector[] viewNames = bp.getViewNames();
        Map actionRst     = bp.getActionRst();
        int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();
        JREngine  engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        Hashtable pDescs = rptSetEngine.getParamsBuffer();
        
        // Only parameters missing from the engine buffer are looked up in the universe. Buffer
        // keys are upper case, so "p1" and "P1" count as the same parameter.
        Iterator it = paramValue.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            if (!pDescs.containsKey(key.toUpperCase())) {
                ParamDesc paramDesc = UniverseTools.getParamDesc(key, rptSetEngine.getUniverse());
                JRScheduleException ex = null;
                try {
                    // The value text is parsed with the default locale, so a caller must send
                    // values formatted for the server's locale.
                    paramDesc.setValue((String)paramValue.get(key), Locale.getDefault());
					rptSetEngine.SetShowValueForOneParamDesc(paramDesc);
	            } catch (SQLException e) {
	                ex = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
	            } catch (ClassNotFoundException e) {
	                ex = new JRScheduleException(220014, e);
	            } catch (InvalidParameterException e) {
	                ex = new JRScheduleException(220014, e);
	            }
	            
	            // The first parameter that fails ends the resume with status -1. Parameters stored
	            // before it stay in the buffer.
	            if (ex != null) {
	            	return new ReportRst(rptSetId, reportName, viewName, -1, ex, null);  
	            }
	            
	            // A description goes into the buffer only after its value was set, so the buffer
	            // never holds a parameter whose value was rejected.
	            pDescs.put(key.toUpperCase(), paramDesc);
	        }
        }
        try {
            // This runs after the loop, so every name in paramValue already has a description in
            // the buffer.
            rptSetEngine.prepareParamValues(paramValue);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, reportName, viewName, -1, e, null); 
        }
        JReportEngine viewEngine = rptSetEngine.getReportViewEngine(reportName, viewName);
        boolean isDoAction = bp.isDoAction();
        // 1: sub link, 2: master detail
        switch (rptSetEngine.getType()) {
        case 1:
            JetLink jl = bp.getJetLink();
            Vector compNames = bp.getCompNames();
            ActionWithValueInfo withValue = bp.getLinkValueInfo();
            JSubLinkContainer jlc = new JSubLinkContainer();
            // The link container takes the view engine saved in the break point, while line 129
            // attaches it to the engine looked up by name.
            jlc.setReportEngine(bp.getViewEngine());
            try {
            	jlc.initialSubLinks(jl, compNames, withValue.getAvailableValues());
            } catch (JRScheduleException e) {
            	return new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
            viewEngine.setLinkContainer(jlc);
            break;
        case 2:
            LinkRecordInfo linkRecord = bp.getLinkRecordInfo();
            JRecord dataRecord = linkRecord.getRecord();
            try {
                // The dependent cursor is moved back to the saved record, so the detail container
                // reads the rows that belong to that master record.
                dataRecord.getDependCursor().setPosition(dataRecord.getPosition());
            } catch (DSException e) {
                return new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
            JDetailContainer jdc = new JDetailContainer(rptSetEngine.getMasterDetailInfo(), dataRecord);
            viewEngine.setDetailContainer(jdc);
            viewEngine.getReportViewCenter().setLinkRecordInfo(linkRecord);
            break;
        }
        // Link and detail containers must be attached before this call. The data set center is
        // then refreshed from the view center that initRun prepared.
        viewEngine.initRun();
        rptSetEngine.getReportSetCenter().refreshDataSetCenter(viewEngine.getReportViewCenter());
        bp.free();
        ReportRst r = null;
        // The action path returns here directly, so the closing trace below is written only for
        // the run path.
        if (isDoAction) {
            return doActionWithOutParamCheck(bp.getOpCode(), bp.getHtParams());	
        } else {
	        try {
	            // A run failure comes back as status -1 with the exception, like the earlier
	            // failures, instead of being thrown.
	            r = runReport(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName, actionRst);
	        } catch (JRScheduleException e) {
	            r = new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
        }
        
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        
        return r;
    }
   

    public boolean hasDisplayName(String rptSetId, String rptName, String engineKeyword, String dataSetId) 
        throws JRScheduleException {
        
        ReportViewCenter vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
        
        JetRptReportSet set = (JetRptReportSet) vc.getReportViewEngine().getRptSetEngine().getReportSet();
        JetRptDataSet ds = null;
        if (set != null) {
            ds = set.getDataSet(dataSetId);
            if (ds != null) {
                // Error 250009 means the report set has no such data set. Error 250001 means there
                // is no report set.
                return ds.hasDisplayName();
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetId }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
    }
    
    public Hashtable getSortDispName(String rptSetId, String rptName, String dataSetName, String engineKeyword) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        
        if (ds != null) {
            JetRptDataSet jrds = ds.getDataSet();
            if (jrds != null) {
                // Type 0 keeps only the columns marked for sorting.
                return getDisplayName(rptSetId, rptName, jrds, 0, engineKeyword);
            } else
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
        } else 
        	throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
    }
    
    /**
     * 得到字段的显示信息
     * @param rptSetId
     * @param rptName
     * @param ds
     * @param type 0 sort, 1 search, 2 filter, 3 drill
     * @param engineKeyword
     * @return 返回注册名和显示名的Hashtable
     * @throws JRScheduleException 
     */
    private Hashtable getDisplayName(String rptSetId, String rptName, DataSet ds, int type, String engineKeyword) throws JRScheduleException {
    	
    	// No resource attributes gives null, not an empty table, so callers must check for both.
    	Vector columnAttrs = ds.getResourceAttrs();
        if (columnAttrs == null) 
        	return null;
        
        Hashtable dNames = new Hashtable();
        Vector v = getBoundDisplayNameObjects(ds);
        
        JRptSetEngine rptSetEngine = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword).getReportViewEngine().getRptSetEngine();
        String[] names = (String[]) v.toArray(new String[0]);
        
        Hashtable pv = null;
        try {
            pv = GetValueTools.getFormulaValueList(rptSetEngine, ds, names, 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        } 
        // Type selects the column flag: 0 sort, 1 search, 2 filter, 3 drill. Any other type skips
        // every column and yields an empty table.
        for (int i = 0; i < columnAttrs.size(); i++) {
            JetRptColAttr col = (JetRptColAttr) columnAttrs.elementAt(i);
            switch (type) {
	            case 0:
	            	if (!col.sort.get())
	            		continue;
	            	break;
	            case 1:
	                if (!col.search.get())
	                    continue;
		            break;
	            case 2:
	            	if (!col.filter.get())
	            		continue;
	            	break;
	            case 3:
	            	if (!col.drill.get()) 
	            		continue;
	            	break;
	            default:
	            	continue;
            }
            			
            String disp = "";
            // A display name bound to another object takes the last value in that object's value
            // list, or "" when the list is empty. Example: the list [A, B] gives "B".
            if (col.displayName.isChangeByOther()) {
                List buffer = (Vector) pv.get(col.displayName.getChangeByObjectName());
                if (buffer != null && buffer.size() > 0) {
                    disp = buffer.get(buffer.size() - 1).toString();
                }
            } else {
                disp = col.displayName.get();
            }
            // Keys are resource names, so a later column with the same name overwrites an earlier
            // one.
            dNames.put(col.resourceName.get(), disp);
        }
        return dNames;
    }

    public Hashtable getSearchDispName(String rptSetId, String rptName, String dataSetName, String engineKeyword) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
    	
        DataSetCenter   ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(rptSetId, rptName, jds, 1, engineKeyword);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
    }
    
    public Hashtable getFilterDispName(String rptSetId, String rptName, String dataSetName, String engineKeyword) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(rptSetId, rptName, jds, 2, engineKeyword);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
    }

    public Hashtable getDrillDispName(String rptSetId, String rptName, String dataSetName, String engineKeyword) 
    	throws JRScheduleException {
    	 
    	ReportViewCenter vc = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(rptSetId, rptName, jds, 3, engineKeyword);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);

    }

    public boolean canSortOnGroup(String rptSetId, String rptName, String sortName, String jetgrp, String engineKeyword) 
    	throws JRScheduleException {
    	
    	JetRptReport report = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword).getReportView();
        JetRptObject grp = (JetRptObject) report.nameToObject(jetgrp);
        if (grp == null || !(grp == null || grp instanceof JetRptGroupPanel))
            throw new JRSInvalidParameterException(2500010, new String[] { jetgrp }, null);
        
        DataSet set = ReportTools.getDataSet(grp);
        // A group with no data set can never sort, so the answer is false.
        if (set == null)
            return false;
        
        String localGroupName = null;
        // The group name comes from the bound object, from the business-logic column's mapping
        // name, or from the group-by column itself.
        if (((JetRptGroupPanel) grp).groupBy.isChangeByOther()) {
            localGroupName = ((JetRptGroupPanel) grp).groupBy.getChangeByObjectName();           
        } else {
            if (isFreeDataContainer(grp)) {
                String blName = ((JetRptGroupPanel) grp).blColumnName.get();
                BLNode node = findBLNodeByQualifyName(report, set, blName);
                // Any other node kind leaves the name null, and the method returns false.
                if (node instanceof DataElementInfo) {
                    DataElementInfo de = (DataElementInfo) node;
                    localGroupName = de.getRefMappingName();
                }
            } else
                localGroupName = ((JetColumnName) ((JetRptGroupPanel) grp).groupBy).get();
        }
        Vector columnAttrs = set.getResourceAttrs();
        if (columnAttrs == null || localGroupName == null)
            return false;
        for (int i = 0; i < columnAttrs.size(); i++) {
            JetRptColAttr col = (JetRptColAttr) columnAttrs.elementAt(i);
            // Column names are matched without regard to case, and the first match decides. The
            // group name is upper-cased before the check.
            if (col.resourceName.get().equalsIgnoreCase(sortName)) {
                return col.isSortOnGroup(localGroupName.toUpperCase());
            }
        }
        return false;
    }

    /**
     * Get the inst name, description and display name of a report.
     * @param rptSetId
     * @param rptName
     */
    public ReportViewInfo getReportInfo(String rptSetId, String rptName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName);
        JREngine   jegine = (JREngine) engines.get(rptSetId);
        if (jegine == null) {
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jegine.getRptSetEngine();
        JRSReportEngine rEngine = rptSetEngine.getReportEngine(rptName);

        String rptId = null;
        String instName = null;
        String rptDescription = null;
        // With no engine loaded for the report, the values come from the report set definition.
        // Otherwise they come from the report held by the view engine.
        if (rEngine == null) {
            JetRptReportSet rptSet = rptSetEngine.getReportSet();
            JetRptReport    rpt = rptSet.getReport(rptName);
            if (rpt == null)
                throw new JRSInvalidParameterException(250002, new String[] { rptName }, null);
            else {
                instName = rpt.getInstName();
                rptDescription = rpt.getDescription();
                rptId = rpt.getDisplayName();
            }
        } else {
            JetRptReport rpt = rEngine.getViewEngine().getReport();
            instName = rpt.getInstName();
            rptDescription = rpt.getDescription();
            rptId = rpt.getDisplayName();
        }
        // The third value is the display name, even though the local variable is called rptId.
        return new ReportViewInfo(instName,rptDescription,rptId);
    }

    /**
     * Save the report set to its own file. The browse filters and sorts can be saved optionally.
     * @param rptSetId
     * @param saveFilter
     * @param saveSort
     */
    public void save(String rptSetId, boolean saveFilter, boolean saveSort) throws JRScheduleException {
    	JREngine    engine = (JREngine) engines.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 73729, new String[] { rptSetId }, ex);
            throw ex;
        }
        // Saving to the current full file name goes through saveAs, so the same filter and sort
        // handling and the same name update apply.
        String fileName = engine.getReportSet().getFullFileName();
        saveAs(rptSetId, saveFilter, saveSort, fileName);
    }

    public void saveAs(String rptSetId, boolean saveFilter, boolean saveSort, String newRptSetName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + saveFilter + " saveSort: " + saveSort
            				+ " fileName: " + newRptSetName);
        JREngine engine = (JREngine) engines.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 73729, new String[] { rptSetId }, ex);
            throw ex;
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        // Each view's browse filters and sorts are copied into the report set definition, so the
        // written file keeps them.
        if (saveFilter || saveSort) {
            String[] rptNames = rptSetEngine.getReportNames();
            for (int i = 0; i < rptNames.length; i++) {             
                JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
                String[] viewNames = rptEngine.getViewNames();
                for (int j = 0; j < viewNames.length; j++) {
                    ReportViewCenter jvc = rptEngine.getReportCenter().getReportViewCenter(viewNames[j]);
                    if (saveFilter) {
                        Map fileter = jvc.getBrowseFilters();
                        if (fileter != null) {
                            String[] objectNames = (String[]) fileter.keySet().toArray(new String[0]);
                            for (int k = 0; k < objectNames.length; k++) {
                                JetObject o = rptSet.nameToObject(objectNames[k]);
                                // Filters are copied only onto objects that are data containers.
                                // Other names in the map are passed over.
                                if (o != null && o instanceof JetRptDataContainer) {
                                    IBooleanExpression ex = jvc.getBrowseFilter(objectNames[k]);
                                    CvIExpression ncExp = new CvIExpression();
                                    JetFilterExpression expression = null;
                                    try {
                                        expression = ncExp.cvIExpresstion(ex);
                                    } catch (ConditionException e) {
                                        JRLog.error(2, 220019, new Object[] { ex }, e);
                                    }
                                    JetFilterExpLogic filterExp = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
                                    filterExp.setBrowserJetFilterExpression(
                                        (JetRptDataContainer) o,
                                        expression, 4098);
                                }
                            }
                        }
                    }

                    if (saveSort) {
                        Map sortMap = jvc.getRptSortContainers();
                        if (sortMap != null) {
                            String[] objectNames = (String[]) sortMap.keySet().toArray(new String[0]);
                            for (int m = 0; m < objectNames.length; m++) {
                                JetObject o = rptSet.nameToObject(objectNames[m]);
                                // This check guards the cast to a data container on the next line.
                                if (ReportTools.supportBrowseAction(o)) {
                                    JetRptSortContainer src = jvc.getBrowseSortContainer(objectNames[m]);
                                    addSortContainer((JetRptDataContainer) o, src);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // A ".clx" target is written as a self-contained copy. The report set and universe are
        // duplicated, images are embedded, and the copy is bound to the duplicated universe. The
        // in-memory report set is not changed. The suffix match is case-sensitive.
        if(newRptSetName.endsWith(".clx")){
            JetRptReportSet clx = (JetRptReportSet)rptSet.deepDupWithName();
            JetUUniverse clxUniv = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();
            if (JRLog.isTrace(6))
                JRLog.trace(6, "save self contain, universe: " + clxUniv);
            ObjectLogicFactory.getReportSetLogic().setImageEmbeded(clx, (rptSetEngine.getUniverse().getFilePath()));
            clx.setBoundUniverse(clxUniv);
            try {
                clx.beforeSave();
                ReportLoader.save(clx, clx.getInstName(), newRptSetName);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }finally{
                // The copy's memory is released whether or not the write succeeded.
                clx.clearMem();
            }
        }else{
            try {
                rptSet.beforeSave();
                ReportLoader.save(rptSet, rptSet.getInstName(), newRptSetName); // the filter and sort information is saved  
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }
        }
        // File and engine names change only after a successful write. A write failure keeps the
        // old names.
        rptSet.setFullFileName(newRptSetName);
        engine.setReportName(newRptSetName);
    }

    private JetRptSortContainer addSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer s) {
        
        // An existing sort container on the data container is removed before the browse sort is
        // added. The removal happens even when the new sort is null.
        JetRptSortContainer sc = findSortContainer(dataContainer);
        if (sc != null) {
            sc = detachSortContainer(dataContainer);
        }

        if (s == null) {
            return null;
        }
        return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, s);
    }

    /**
     * Returns the first sort container child without removing it, or null when there is none.
     */
    private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer) {
        Vector v = dataContainer.getChildren();
        for (int i = 0; v != null && i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                return ((JetRptSortContainer) obj);
            }
        }
        return null;
    }

    private JetRptSortContainer detachSortContainer(JetRptDataContainer dataContainer) {
        Vector v = dataContainer.getChildren();
        for (int i = 0; v != null && i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                JetObject o = ((JetObject) obj);
                // Only the first sort container child is removed and returned.
                JetRptSortContainer s = (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove(o);
                return s;
            }
        }
        return null;
    }

    /**
     * Save catalog as other file.
     * @param rptSetId
     * @param newUniverseName
     * @throws JRScheduleException
     */
    public void saveCatalogAs(String rptSetId, String newUniverseName) throws JRScheduleException {
        JREngine engine = (JREngine) engines.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 86017, new String[] { rptSetId }, ex);
            throw ex;
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        try {
            // Only the universe is written. The report set file is left as it is.
            ReportLoader.save(universe, universe.getInstName(), newUniverseName);
        } catch (WriteFailureException e) {
            throw new JRScheduleException(e);
        }
        // The catalog name is updated only after the universe was written without error.
        engine.setCatName(newUniverseName);
    }

   /**
    * Returns the upper-cased resource names of query formulas and DB fields whose SQL type is one
    * of the column's matching SQL types. Formulas come first, then fields, in universe order, and
    * duplicates are kept. Returns null when no data set is found and an empty array when nothing
    * matches.
    */
   public String[] getChangeByResourceNames(String rptSetId,
                                            String rptName,
                                            String engineKeyword,
                                            String compName,
                                            String colName)
    throws JRScheduleException{
    // Every public method here rejects a report set id missing from engines with 250001 and
    // logs 86017.
    JREngine engine = (JREngine)engines.get(rptSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
      JRLog.error(2, 86017, new String[]{rptSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetJEngine = engine.getRptSetEngine();
    // An unknown report name fails with 250002.
    JRSReportEngine rptEngine = rptSetJEngine.getReportEngine(rptName);
    if(rptEngine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250002, new String[]{rptName}, null);
      JRLog.error(2, 86018, new String[]{rptName}, ex);
      throw ex;
    }
    // The view is the report's current view, narrowed to the view engine named by engineKeyword.
    String viewName = rptEngine.getReport().getCurViewName();
    ReportViewCenter infoCenter = rptEngine.getReportCenter().
      getReportViewCenter(viewName).getRptViewEngine(engineKeyword).getReportViewCenter();
    JetRptObject container = (JetRptObject)infoCenter.getReportView().nameToObject(compName);
    DataSet resultSet = ReportTools.getDataSet(container);
    // When the column's data control type is 0, the data set comes from the container's parent
    // instead of the container itself.
    if(ObjectLogicFactory.getDataContainerLogic().getDataControlType(container, colName) == 0)
    {
      resultSet = ReportTools.getDataSet((JetRptObject)container.getParent());
    }
    if(resultSet == null)
      return null;
    JReportEngine infoEngine = infoCenter.getReportViewEngine();
    String dsName = resultSet.getDataSourceName();
    String queryName = resultSet.getQueryName();
    JetProperty columnProperty =
      container.nameToProperty(colName);
    // An unknown column is rejected with 250021 without logging, unlike the id checks above.
    if (columnProperty == null)
      throw new JRSInvalidParameterException(250021, new String[]{ colName}, null);
    int[] curSqlTypeArray = columnProperty.getMatchingSqlType();
    JetUUniverse universe = rptSetJEngine.getUniverse();
    //Get the all formulas and fields valid to query
    Vector formal = universe.getDatabase(dsName).getAllFomulasValidToQuery(queryName);
    Vector fields = universe.getQueriableByResourceName(dsName, queryName).getFields();
    Vector tmpFormalFields = new Vector();
    if(formal!=null&&formal.size()>0)
      tmpFormalFields.addAll(formal);
    if(fields!=null&&fields.size()>0)
      tmpFormalFields.addAll(fields);
    Vector vec = new Vector();
    for( int i=0; tmpFormalFields!= null && i< tmpFormalFields.size(); i++ ){
      Object formelFieldObj = tmpFormalFields.elementAt(i);
      // Entities that are neither formulas nor DB fields keep type 0 and are still compared
      // against the matching types.
      int colSqlType =0;
      if(formelFieldObj instanceof JetUFormula){
        JetUFormula formel = (JetUFormula)formelFieldObj;
        boolean b = isFormulaValidInTemplate(infoEngine, container, universe, dsName, queryName, formel);
        if(!b)
          continue;
        colSqlType = formel.getColDesc().getSqlType();
      }else if(formelFieldObj instanceof JetUDBField){
        colSqlType = ((JetUDBField)formelFieldObj).getSqlType();
      }
      boolean isCompatible = false;
      for(int j=0; j< curSqlTypeArray.length; j++){
        if(curSqlTypeArray[j] == colSqlType){
          isCompatible = true;
          break;
        }
      }
      if(isCompatible){
        // Summaries need their group-by names valid in the template as well as a compatible type.
        // Everything else only needs the type.
        if(formelFieldObj instanceof JetUSummary){
          if(isSummaryValidInTemplate(infoEngine, (JetUSummary)formelFieldObj, container))
            vec.addElement(( (JetUResourceEntity)formelFieldObj ).getResourceName().toUpperCase());
        }else{
          vec.addElement(( (JetUResourceEntity)formelFieldObj ).getResourceName().toUpperCase());
        }
      }
    }
    return (String[])vec.toArray(new String[0]);
  }
  
  
  /**
   * Returns true only if every summary this formula reaches, directly or through nested formulas,
   * has a group-by that is valid in the template, and the formula has a column descriptor. A false
   * result drops the formula from the candidates.
   */
  private boolean isFormulaValidInTemplate(JReportEngine infoEngine, JetRptObject container, JetUUniverse universe, 
                        String dsName, String queryName, JetUFormula formel){
    Vector formalV = new Vector();
    collectReferencedSummaries(universe, dsName, queryName, formel, formalV);
    boolean rstReadTime = true;
    for( int m=0; m< formalV.size(); m++ ){
      rstReadTime = isSummaryValidInTemplate(infoEngine, (JetUSummary)formalV.elementAt(m), container);
      if(!rstReadTime)
        break;
    }
    if(!rstReadTime)
      return false;
    // This check follows the summary check, so a formula failing both is dropped without this log
    // line. getChangeByResourceNames relies on it before calling getColDesc().getSqlType().
    if(formel.getColDesc()==null){
      JRLog.error(3, "DbColDesc of formula "+ formel + " is null.");
      return false;
    }
    return true;
  }

  /**
   * False when the summary has no group-by entries (logged), or when any group-by name,
   * upper-cased, fails checkBreakNameValidationInTemplate for the object. Checking stops at the
   * first failure.
   */
  private boolean isSummaryValidInTemplate(JReportEngine infoEngine, JetUSummary resourceObj, 
                                 JetRptObject object){
    Vector groupByVec = resourceObj.getGroupByVector();
    if(groupByVec==null||groupByVec.size()==0){
      JRLog.error(3, "group by vector of "+ resourceObj + " does not exist");
      return false;
    }
    String dimensionStr = null;
    boolean rst = true;
    for( int m=0; m< groupByVec.size(); m++ ){
      dimensionStr = groupByVec.elementAt(m).toString().toUpperCase();
      if(!infoEngine.checkBreakNameValidationInTemplate(object, dimensionStr)){
        rst = false;
        break;
      }
    }
    return rst;
  }

  /**
   * Walks refFormula names depth-first within the same data source and query. Each summary is
   * collected once, thanks to the contains check, and formulas are descended into. Names that do
   * not resolve are skipped.
   */
  private void collectReferencedSummaries(JetUUniverse universe, 
                                             String dataSourceName, 
                                             String queryName, JetUFormula formulaObj, 
                                             Vector summaryV){
    Vector subRefFormula = formulaObj.getFormulaInfo().refFormula;
    JetUResourceEntity resourceObjTmp = null;
    for( int k=0; subRefFormula!=null && k< subRefFormula.size(); k++ ){
      resourceObjTmp = universe.getResourceByName(dataSourceName, queryName, (String)subRefFormula.elementAt(k));
      if(resourceObjTmp!=null){
        if(resourceObjTmp instanceof JetUSummary && !summaryV.contains(resourceObjTmp)){
          summaryV.add(resourceObjTmp);
        } else if(resourceObjTmp instanceof JetUFormula){
          collectReferencedSummaries(universe, dataSourceName, queryName, (JetUFormula)resourceObjTmp, summaryV);
        }
      }
    }
  }

  /**
   * Get all data source names of the detail report set.
   * @param rptSetId: The report set ID.
   * @param rptName: The report name.
   * @param fieldName: The name of the field linking to the detail report.
   * @param reportSetLoc: The directory of the detail report set.
   * @return: the data source names.
   */ 
  public String[] getDetailReportDataSourceNames(String rptSetId, String rptName,
      String fieldName, String reportSetLoc)
      throws JRScheduleException
    {
    
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + fieldName );
    JREngine engine = (JREngine)engines.get(rptSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
      JRLog.error(2, 86017, new String[]{rptSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetJEngine = engine.getRptSetEngine();
    JRSReportEngine rptEngine = rptSetJEngine.getReportEngine(rptName);
    if(rptEngine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250002, new String[]{rptName}, null);
      JRLog.error(2, 86018, new String[]{rptName}, ex);
      throw ex;
    }
    String viewName = rptEngine.getReport().getCurViewName();
    ReportViewCenter infoCenter = rptEngine.getReportCenter().
      getReportViewCenter(viewName);
    JetRptField field = (JetRptField)infoCenter.getReportView().
      nameToObject(fieldName);
    MasterDetailInfo info = null;
    try{
      info = new MasterDetailInfo(field);
    }catch(JRScheduleException e){
      throw e;
    }
    JetRptReportSet reportSet = null;
    String tempReportSetDir = reportSetLoc;
    // A separator is appended only when missing. For example, on a "/" platform "/rpt" becomes
    // "/rpt/" + detail set name. An empty location yields "/" + name.
    if (!tempReportSetDir.endsWith(File.separator)){
      tempReportSetDir = tempReportSetDir + File.separator;
    }
    String detailRptSetFullName = tempReportSetDir +
        info.getDetailRptSetName();
    try{
    	reportSet = ReportTools.loadReportSet(
			detailRptSetFullName, "", false, null);
    }catch(ReadFailureException e){
      throw new JRScheduleException(e);
    }
    String[] sourceNames = null;
    // Data source names are kept once each, in data set id order. When the set has no data sets
    // the result is null, not an empty array.
    String[] ids = reportSet.getDataSetIds();
    if (ids != null && ids.length > 0){
      Vector v = new Vector();
      // Collect the distinct data source names of all data sets.
      for (int i = 0; i < ids.length; i++){
        DataSet dataSet = reportSet.getDataSet(ids[i]);
        String name = dataSet.getDataSourceName();
        if (!v.contains(name)){
          v.addElement(name);
        }
      }
      sourceNames = (String[])v.toArray(new String[]{});
    }
    // The loaded detail report set is only read here, and its memory is released before returning.
    reportSet.clearMem();
    return sourceNames;
  }

  
  /**
   *  Get all the data sets used by the report.
   *  @param reportSetId: The Report ID.
   *  @param rptName: The report name.
   *  @param engineKeyword: The engine keyword.
   *  @return: Return the string array of dataset names.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public String[] getUsedDataSets(String reportSetId, String rptName,
                                             String engineKeyword)
    throws JRScheduleException{
    // The view center is resolved through getCurViewCenter and then getEngineViewCenter, the
    // same as the value-list methods below.
    ReportViewCenter infoCenter = getCurViewCenter(reportSetId, rptName);
    infoCenter = getEngineViewCenter(infoCenter, engineKeyword);
    Vector names = infoCenter.getUsedDataSet();
    return (String[])names.toArray(new String[]{});
  }


  /**
   * Get all names of reports use the dataset. 
   * @param reportSetId: The Report ID.
   * @param dataSetNames: All the data set names.
   * @return: Return the string array of report names.
   * @exeption: JRScheduleException: Any error during processing. 
   */ 
  public String[] getRelevantReports(String reportSetId, String[] dataSetNames)
    throws JRScheduleException{
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    String[] rptNames = rptSetEngine.getReportNames();
    Vector usedRptName = new Vector();
    // A report is listed once if its current view uses any of the given data set names. Order
    // follows getReportNames.
    for(int i=0; i< rptNames.length; i++){
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
      String viewName = rptEngine.getReport().getCurViewName();
      ReportViewCenter infoCenter = rptEngine.getReportCenter().
        getReportViewCenter(viewName);
      Vector rptDataSet = infoCenter.getUsedDataSet();
      for(int j=0; j< dataSetNames.length; j++){
        if(rptDataSet.contains(dataSetNames[j])){
          usedRptName.addElement(rptNames[i]);
          break;
        }
      }
    }
    return (String[])usedRptName.toArray(new String[]{});
  }

  /**
   * Refreshing a report is not done here. 
   * @param reportSetId: The Report ID.
   * @param reportName: The report name.
   * @return: Return null.
   * @exeption: JRScheduleException: Any error during processing. 
   */

  public ReportRst refreshReport(String reportSetId, String reportName)
    throws JRScheduleException{
    // Always returns null; no refresh is performed.
    return null;
  }

  public ReportRst closeReportSheets(String reportSetId, String[] reportNames)
    throws JRScheduleException{
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.closeReportSheets().."
                                          + ", rptSetId : " + reportSetId
                                          + " rptNames: " + Tools.toString(reportNames) );
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    
    // This first pass runs syncDetailEngines, notifyDetailEnginesClose and closeMasterExecutors on
    // each view engine before anything is stopped. Names with no report engine are skipped in every
    // pass.
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(reportEngine == null)
        continue;
      Vector viewEngineV = reportEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        syncDetailEngines(infoEngine);
        notifyDetailEnginesClose(infoEngine);
        closeMasterExecutors(infoEngine);
      }
    }
    // Every listed view engine is asked to stop before any is waited on, so each wait below runs
    // after all stops have been issued. Reordering these passes into one loop would wait on one
    // engine while the others are still running.
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(reportEngine == null)
        continue;
      Vector viewEngineV = reportEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        infoEngine. stop();
      }
    }
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(reportEngine == null)
        continue;
      Vector viewEngineV = reportEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        infoEngine.waitFinished();
        infoEngine.clear();
      }
    }


    JetRptReportSet rptSet = rptSetEngine.getReportSet();


    String curReportId = rptSet.getCurReportId();
    boolean changeCurrentReportID = false;
    for( int i=0; i< reportNames.length; i++ ){
      // The current report is matched before the null-engine check, so a listed name with no
      // engine still clears the current id. Entries of reportNames must be non-null.
      if( reportNames[i].equals(curReportId) ){
        changeCurrentReportID = true;
        curReportId = null;
      }
      JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(reportEngine == null)
        continue;
      // Status 1 is set on the report before its engine memory is cleared and the set engine is
      // told the report is closed.
      reportEngine.getReport().setStatus(1);
      reportEngine.clearMem();
      rptSetEngine.processEngineForClosedRpt(reportNames[i]);
    }
    String[] openReports = rptSet.getOpenedRptNames();
    
    //If the current report is removed, then set the first opened report as current.
    if(openReports.length > 0 && changeCurrentReportID){
      curReportId = openReports[0];
    }
    rptSet.setCurReportId(curReportId);

    String viewName = null;
    if(curReportId!=null){
      viewName = rptSetEngine.getReportEngine(curReportId)
        .getReport().getCurViewName();
    }
    ReportRst rst = new ReportRst(reportSetId, curReportId, viewName, 0, null, this);

    if (JRLog.isTrace(6) )
      JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rst);

    return rst;
  }

  /**
   * Close the report(report set).
   * @param reportSetId: The report set(or detail RS) ID.
   */ 
  public void closeReport(String reportSetId)
    throws JRScheduleException{
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + reportSetId );

    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    
    // The entry is removed from engines before any engine is shut down. Any later call with
    // this id fails with 250001, even if the teardown below throws.
    engines.remove(reportSetId);

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    if ( rptSetEngine != null ){
      String[] rptNames = rptSetEngine.getReportNames();
      for( int i=0; i< rptNames.length; i++ ){
        JRSReportEngine reportEngine = rptSetEngine
          .getReportEngine(rptNames[i]);
        if(reportEngine== null)
          continue;
        Vector viewEngineV = reportEngine.getViewEngines();
        for( int j=0; j< viewEngineV.size(); j++ ){
          JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
          syncDetailEngines(infoEngine);
          notifyDetailEnginesClose(infoEngine);
          closeMasterExecutors(infoEngine);
        }
      }


      JReportEngine parentEngine = null;
      // Type 2 detaches this engine from its parent as a master-detail child, and type 1 as a link
      // child. Both use the parent component name. Other types have no parent registration to
      // undo.
      switch( rptSetEngine.getType() ){
        case 2:
          MasterDetailInfo relationship =
            rptSetEngine.getMasterDetailInfo();
          parentEngine = rptSetEngine.getParentEngine();
          if(parentEngine != null){
            parentEngine.getReportViewCenter().removeDetailReportEngine(
              relationship.getParentComponentName());
          }
          break;
        case 1:
          LinkInfo linkInfo = rptSetEngine.getLinkInfo();
          parentEngine = rptSetEngine.getParentEngine();
          if(parentEngine != null){
            parentEngine.getReportViewCenter().removeLinkReportEngine(
              linkInfo.getParentComponentName());
          }
          break;
      }
      
      // On-demand reports also stop layout on every view engine, including those not listed under
      // a report name above.
      if( rptSetEngine.isOnDemandReport() ){
        // Stop the layout of all view engines of an on demand report.
        Vector allRptViewEngines = rptSetEngine.getAllReportViewEngines();
        if( allRptViewEngines != null ){
          for( int i=0; i< allRptViewEngines.size(); i++ ){
            ( (JReportEngine)allRptViewEngines.elementAt(i) ).stopLayoutOnly();
          }
        }
      }
      
    }
    engine.exit();

    // This removes the first element equal to the id and does nothing if it is absent.
    rptSetIds.remove(reportSetId);
    engine = null;
    
    Tools.logTrace(6, "End of DesignService.closeReport().");
  }


  /**
   * Remove report sheet(s).
   * @param reportSetId: The Report ID.
   * @param reportNames: The remove report names
   * @return Return a ReportRst object.
   * @exeption: JRScheduleException: Any error during processing. 
   */

  public ReportRst removeReportSheets(String reportSetId, String[] reportNames)
    throws JRScheduleException{
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(
        250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, 
        new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetRptReportSet rptSet = rptSetEngine.getReportSet();


    // Removes each listed report from the set and picks a new current report the same way
    // closeReportSheets does. Names without a report engine are left in the set.
    String curReportId = rptSet.getCurReportId();
    boolean changeCurrentReportID = false;
    ReportSetLogic logic = null;
    for( int i=0; i< reportNames.length; i++ ){
      if( reportNames[i].equals(curReportId) ){
        changeCurrentReportID = true;
        curReportId = null;
      }
      JRSReportEngine reportEngine = rptSetEngine
        .getReportEngine(reportNames[i]);
      JetRptReport report = rptSetEngine.getReport(reportNames[i]);
      
      if(reportEngine == null)
        continue;
      // The report set logic is fetched once, on the first report that is actually removed.
      if(logic == null)
        logic = ObjectLogicFactory.getReportSetLogic();
        
      String[] viewNames = reportEngine.getViewNames();
      for( int k=0; k< viewNames.length; k++ ){
        rptSetEngine.clearMem(reportNames[i]);
      }

      // This uses the report fetched before the null-engine check, so removal only happens for
      // reports with an engine.
      logic.removeReport(rptSet, report);
    }
    
    String[] openReports = rptSet.getOpenedRptNames();
    
    //If the current report is removed, then set the first opened report as current.
    if(openReports.length > 0 && changeCurrentReportID){
      curReportId = openReports[0];
    }
    rptSet.setCurReportId(curReportId);

    String viewName = null;
    
    if(curReportId!=null){
      viewName = rptSetEngine.getReportEngine(curReportId)
        .getReport().getCurViewName();
    }
    ReportRst rst = new ReportRst(
      reportSetId, curReportId, viewName, 0, null, this);
    return rst;
  }


  /**
   *  Return the values of the dataset column.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The report name.
   *  @param datasetName: The name of dataset.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getValueListForDataset(
                String  reportSetId,
                String  rptName,
                String  datasetName,
                String  colName,
                int     fromIndex,
                int     number,
                String engineKeyword)
                  throws JRScheduleException{
    
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.getValueList()..."
        + ", rptSetId: " + reportSetId + " dataSetName: " + datasetName + " colName: " + colName
        + " fromIndx: " + fromIndex + " number: " + number);
        
    // The index and count are checked before the report set lookup. For example, fromIndex 0 and
    // number 20 pass, while number 0 fails with 250012.
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = getCurViewCenter(reportSetId, rptName);
    infoCenter = getEngineViewCenter(infoCenter, engineKeyword);
    List valueList = null;
    // Values come from the report set engine by data set and column name, not from a component of
    // the view.
    valueList = infoCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine().getValueList(datasetName, colName, fromIndex, number);
    Tools.logTrace(6, "End of DesignService.getValueList().");
    return valueList;
  }

  /**
   *  Return the original values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */  
  public List getOriginalValueListForComp(String  reportSetId,
                                               String  rptName,
                                               String  compName,
                                               String  colName,
                                               int     fromIndex,
                                               int     number,
                                               String engineKeyword)
    throws  JRScheduleException{
    // Same as the eight-argument form with null values excluded.
    return getOriginalValueListForComp(reportSetId, rptName, compName,
      colName, fromIndex, number, false, engineKeyword);                
  }
  
  /**
   *  Return the original values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param bIncludeNull: Whether the null value is included.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getOriginalValueListForComp(String  reportSetId,
                                               String  rptName,
                                               String  compName,
                                               String  colName,
                                               int     fromIndex,
                                               int     number,
                                               boolean bIncludeNull,
                                               String engineKeyword)
    throws  JRScheduleException{
    JRLog.trace(6, "DesignService.getOriginalValueListForComp()..."
      + ", rptSetId: " + reportSetId + " rptName: " + rptName
      + " compName: " + compName + " colName: " + colName + " fromIndx: " + fromIndex 
      + " number: " + number + " bIncludeNull: " + bIncludeNull 
      + " engineKeyword: " + engineKeyword);
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex 
        = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = getCurViewCenter(reportSetId, rptName);
    infoCenter = getEngineViewCenter(infoCenter, engineKeyword);
    // The 1 passed here is the only difference from getCurrentValueListForComp, which passes 0 for
    // current values.
    List retList = infoCenter.getValueList(compName, colName, fromIndex, number, 1, bIncludeNull);
    Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
    return retList;                                    
  }
  
  /**
   *  Return the current values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getCurrentValueListForComp(String  reportSetId,
                                              String  rptName,
                                              String  compName,
                                              String  colName,
                                              int     fromIndex,
                                              int     number,
                                              String engineKeyword)
    throws  JRScheduleException{
    // Same as the eight-argument form with null values excluded.
    return getCurrentValueListForComp(reportSetId, rptName, compName,
      colName, fromIndex, number, false, engineKeyword);                
  }
  
  /**
   *  Return the current values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param bIncludeNull: Whether the null value is included.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getCurrentValueListForComp(
                String  reportSetId,
                String  rptName,
                String  compName,
                String  colName,
                int     fromIndex,
                int     number,
                boolean bIncludeNull,
                String engineKeyword)
                  throws  JRScheduleException{
    JRLog.trace(6, "DesignService.getCurrentValueListForComp()..."
      + ", rptSetId: " + reportSetId + " rptName: " + rptName
      + " compName: " + compName + " colName: " + colName + " fromIndx: " + fromIndex
      + " number: " + number);
    
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }    
    JREngine engine = (JREngine)engines.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex
        = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = getCurViewCenter(reportSetId, rptName);
    infoCenter = getEngineViewCenter(infoCenter, engineKeyword);
    // The 0 selects current values, and getOriginalValueListForComp passes 1 instead.
    List retList = infoCenter.getValueList(compName, colName, fromIndex,
      number, 0, bIncludeNull);
    Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
    
    return retList;
  }

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResourceSqlTypeForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public int getResourceSqlTypeForComp(String rptSetId, String rptName,
			String objectName, String resourceName, String engineKeyword)
			throws JRScheduleException {
		// Failures in this method are logged and reported as -1 rather than thrown.
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return -1;
		}	
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		String reportViewName = rptSetEngine.getReport(rptName).getCurViewName();
		ReportViewCenter reportViewCenter = rptSetEngine.getReportEngine(rptName).getReportCenter().getReportViewCenter(reportViewName);	
		ReportViewCenter reportCenter = getEngineViewCenter(reportViewCenter, engineKeyword);
		JetRptReport reportView = reportCenter.getReportView();
		JetRptObject obj = (JetRptObject) reportView.nameToObject(objectName);
		
		if(obj == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{objectName}, null);
			JRLog.error(2, 86024, new String[]{objectName}, e);
			return -1;
		}
        DataSet dataset = null;
        // An object that is itself a data set is used directly; otherwise its data set is looked
        // up. Only the data set name is passed on, so the call below resolves the engines again
        // from the ids.
        if (obj instanceof DataSet)
            dataset = (JetRptDataSet) obj;
        else
            dataset = ReportTools.getDataSet(obj);
        if (dataset == null) {
        	JRSInvalidParameterException e = new JRSInvalidParameterException(250015, new String[]{objectName}, null);
        	JRLog.error(2, 86029, new String[]{objectName}, e);
        	return -1;
        }
		return getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), resourceName, engineKeyword);
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResourceSqlTypeForDataset(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public int getResourceSqlTypeForDataset(String rptSetId, String rptName,
			String dataSetName, String resourceName, String engineKeyword)
			throws JRScheduleException {
		JREngine engine = (JREngine) engines.get(rptSetId);
		// An unknown report set id or a null data set name throws, while a missing data set, a
		// missing resource or an unsupported resource kind returns -1.
		if (engine == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		if(dataSetName == null){
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}
		
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
        DataSet dataset = (DataSet) reportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		if (dataset == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
			JRLog.error(2, 250009, e);
			return -1;
		}
		JetUResourceEntity ure = (JetUResourceEntity) dataset.getResourceByName(resourceName);
		if (ure == null) {
			JRLog.error(3, 3215003, new String[]{resourceName});
			return -1;
		}
		// Only database fields, parameters and formulas carry an SQL type here. For a parameter
		// the type comes from its current value.
		if (ure instanceof JetUDBField) {
			return ((JetUDBField) ure).getSqlType();
		} else if (ure instanceof JetUParameter) {
			return ((JetUParameter) ure).getValue().getSqlType();
		} else if (ure instanceof JetUFormula) {
			return ((JetUFormula) ure).getSqlType();
		}
		JRLog.error(3, 3215005, new String[]{resourceName});
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isArray(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean isArray(String rptSetId, String rptName, String dataSetName,
			String resourceName, String engineKeyword) throws JRScheduleException {
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);        
        DataSet dataset = (DataSet) reportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// Unlike the SQL type lookups, a missing data set or resource throws here instead of
		// returning -1.
		if (dataset == null) {
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}
		JetUResourceEntity ure = (JetUResourceEntity) dataset.getResourceByName(resourceName);
		if (ure == null) {
			throw new JRScheduleException(250004, new Object[]{new CannotFindEntity(resourceName)}, null);
		}
		return ure.getColDesc().isArray();
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getObjectByInstName(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public JetRptObject getObjectByInstName(String rptSetId, String rptName,
			String objectName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);

		//check if the object exists
		JetRptReport reportView = reportCenter.getReportView();		

		// Report objects are searched first. At report set level only data sets are accepted, and
		// any other hit is treated as not found.
		JetRptObject obj = (JetRptObject) reportView.nameToObject(objectName);
		if(obj == null){
			obj = (JetRptObject) reportView.getReportset().nameToObject(objectName);
			if(!(obj instanceof DataSet))
				obj = null;
		}
        
		if(obj == null){
        	JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{objectName}, null);
            JRLog.error(5, 86024, new String[]{objectName}, e);
            throw e;
        }
		return obj;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isValidForDrillToDetail(jet.rptservice.api.design.ActionWithValueInfo)
	 */
	public boolean isValidForDrillToDetail(ActionWithValueInfo actionInfo) {
		List plist = actionInfo.getAvailableValues();
		// Every available value must name a non-blank column; one missing or whitespace-only name
		// rejects the whole action. An empty list passes.
		for (int i = 0; i < plist.size(); i++) {
			DbValueComparer dbvc = (DbValueComparer) plist.get(i);
			String fmlName = dbvc.getColumnName();
			if (fmlName == null || fmlName.trim().length() == 0)
				return false;
		}
		return true;
	}

	/*
	 *	Clears the cache of engine.<BR>
	 *  You can call this method before ending the whole viewing<BR>
	 */
	public void clearMem(String rptSetId) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignService.clearMem()...,rptSetId: ").append(rptSetId).toString());
		// The null checks are needed because finalize() sets both fields to null.
		if (engines != null) {
			// The engine is taken out of the table before its memory is released, so later lookups
			// by this id throw the invalid parameter exception.
			JREngine engine = (JREngine) engines.remove(rptSetId);
			if (engine != null) {
				JRptSetEngine rptSetEngine = engine.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
				engines.remove(rptSetId);
			}
		}
		// Vector.remove(Object) drops only the first element equal to rptSetId.
		if(rptSetIds != null)
			rptSetIds.remove(rptSetId);
		Tools.logTrace(6, "End of DesignService.clearMem().");
	}

	/**
	 * After this call engines is null, so every method that looks up an engine fails with a
	 * NullPointerException. The instance is not reusable.
	 */
	public void clearMem() {
		this.finalize();
	}

	/*
	 *	Clears the cache of engine.<BR>
	 *  You can call this method before ending the viewing<BR>
	 *  program.<BR>
	 */
	public void finalize() {
		if (engines != null) {
			Enumeration it = engines.keys();
			while (it.hasMoreElements()) {
				// Hashtable holds no null values, so every key yields an engine.
				JREngine engine = (JREngine) engines.get(it.nextElement());
				JRptSetEngine rptSetEngine = engine.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
			}
			// Clear before nulling so other references to the same table also see it empty.
			engines.clear();
			engines = null;
		}
		if(rptSetIds != null){
			rptSetIds.clear();
			rptSetIds = null;
		}
	}
//rptSetIds is cleared when the DesignService object finalize()

	//test only
	public Vector testGetAvlGroupValue(String rptSetId){
		JREngine engine = (JREngine) engines.get(rptSetId);
		return engine.getAvlGroupFields();
	}

	//throw exception if engine == null
	private ReportViewCenter getCurViewCenter(String rptSetId, String rptName) throws JRSInvalidParameterException {
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		String reportViewName = rptSetEngine.getReport(rptName).getCurViewName();
        return rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, reportViewName);
	}

	/**
	 * Switches to the view center of the engine chosen by the keyword. Throws code 220026 when the
	 * keyword matches no engine.
	 */
	private ReportViewCenter getEngineViewCenter(ReportViewCenter reportCenter, String engineKeyword) throws JRSInvalidParameterException {
		JReportEngine engine = reportCenter.getRptViewEngine(engineKeyword);
		if (engine == null)
			throw new JRSInvalidParameterException(220026, new String[]{engineKeyword}, null);
		return engine.getReportViewCenter();
	}

	/*
	 * Returns the child of the group's parent whose siblings contain the group,
	 * or the group itself if there is no such child.
	 */
	private Group findSiblingOwner(Group group){
		Group parent = group.getParent();
		if(parent == null)
			return group;
		Vector children = parent.getChildren();
		int size = children.size();
		for(int i = 0; i < size; i++){
			Group child = (Group) children.get(i);
			Vector siblings = child.getSiblings();
			if(siblings != null && siblings.contains(group))
				return child;
		}
		return group;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canGoUp(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] orgIntergroupLeafPath) throws JRScheduleException {
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);

        JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group tmpG = g.peek(orgIntergroupLeafPath, true);
			Group parent = null;
			if((parent = tmpG.getParent()) == null)
				return false;
	        GroupModel gm = g.getGroupModel();
	        
	        GroupModel groupModel = findRootGroupModel(gm,section);
			
			if (groupModel == null)
				return false;
			// Up is allowed only when the parent sits at a higher group index than the model
			// returned by findRootGroupModel. An equal or lower index, a node with no parent, or no
			// such model all give false.
			if(parent.getGroupModel().getGroupIndex() > ((GroupModel)groupModel).getGroupIndex())
				return true;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		return false;
	}

	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canGoDown(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] intergroupLeafPath) throws JRScheduleException {
		
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
        	
		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peekG = g.peek(intergroupLeafPath, true);
			// Normalize to the child that owns the sibling list, so the checks below see the whole
			// branch set, not one member of it.
			peekG = findSiblingOwner(peekG);
			Vector groups = peekG.getChildren();
			// A null child list means no children. True when the node, or any one of its siblings,
			// has children.
			if(groups != null)
				return true;
			else{
				groups = peekG.getSiblings();
				if(groups == null)
					return false;
				else{
					int size = groups.size();
					for(int i = 0; i < size; i++){
						Vector children = ((Group) groups.get(i)).getChildren();
						if(children != null)
							return true;
					}
				}
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#hasBranch(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] intergroupLeafPath) throws JRScheduleException {
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);

		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peek = g.peek(intergroupLeafPath, true);
			peek = findSiblingOwner(peek);
			Vector sibling = peek.getSiblings();
			// A node has branches exactly when, after normalizing, it carries a sibling list. An
			// empty list still counts.
			if(sibling == null)
				return false;
			else
				return true;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
	}
	
	/**
	 * Finds the group model just above the section's own first group. With data inheritance off,
	 * gm is returned unchanged. Otherwise the chain from gm is walked with nextToMe() until a
	 * model whose creator is the very object (same reference) that is first in the section's group
	 * panels or table groups. The model before it is returned. The result is null when the section
	 * is neither a section object nor a new table, when it has no groups, when no model in the
	 * chain matches, or when the match has no previous model.
	 */
	private GroupModel findRootGroupModel(GroupModel gm, JetRptDataContainer section){
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");
		boolean doInherit=section.dataInherit.get();//false to disable inherit
		if(!doInherit){
		  return gm;
		}
		
		//clear report
		GroupModel gm_tmp=gm;
		GroupModel root_gm_deep=null;

		boolean meetInd=false;
		Object firstMo=null;
		if(section instanceof JetRptSectionObject){
		  JetRptSectionObject grpsect=(JetRptSectionObject)section;
		  Vector vct=grpsect.getGroupPanels();
			if(vct !=null && vct.size()>0)
			  firstMo=vct.firstElement();
		}
		  else if(section instanceof JetRptNewTable){
		    JetRptNewTable tbl=(JetRptNewTable)section;
		    Vector vct=tbl.getGroups();
				if(vct !=null && vct.size()>0)
				  firstMo=vct.firstElement();
		  }
		  else
        return root_gm_deep;;
		 if(firstMo!=null){
		   do{// clear the groupmodel loop     
   		  Object grpMode=gm_tmp.getModelCreater();
   		  // Identity comparison: only the first group panel instance itself stops the walk, not an
   		  // equal copy.
   		  if(grpMode!=null && (grpMode instanceof JetRptGroupPanel) 
   		  		&& grpMode==firstMo){
   		     meetInd=true;
   			  break;
   		  }
   			gm_tmp=gm_tmp.nextToMe();
   		}while(gm_tmp!=null);
   		// meetInd is true only after a break, so gm_tmp is non-null here.
   		if(meetInd) root_gm_deep=gm_tmp.prevGroupModel();
		}
		if(root_gm_deep!=null)
		  return root_gm_deep;
		else
		  return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getAllGroupNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getAllGroupNames()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName).toString());

        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
        	
		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		// Only the first group tree of the section is listed.
		int groupTreeIndex = 0;
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
		} catch (JRStopEngineException e) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer()
					.append("End of DesignService.getAllGroupNames(), throw exception: \n")
					.append(e).toString());
			throw new JRScheduleException(e);
		}
		// Null, not an empty array, when the section has no group tree.
		if(g == null){
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			return null;
		}
		Vector names = new Vector();
		Vector allGroupNames = new Vector();
		GroupModel gm = g.getGroupModel();
		String n = null;
		// Walks the whole group model chain and keeps the first model seen for each full group-by
		// name. For example, a chain named A, B, A gives two entries, A with the index of the
		// first A, then B.
		while(gm != null){
			n = gm.getFullGroupByName();
			if(!allGroupNames.contains(n)) {
				allGroupNames.addElement(n);
				names.addElement(new BrowseInfo(gm.getGroupIndex(), n));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] retGroups = (BrowseInfo[])names.toArray(new BrowseInfo[0]);
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignService.getAllGroupNames()..., return: ").append(retGroups).toString());
		return retGroups;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoToValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][], int)
	 */
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex, int parameterIdx) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoToValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex))
				.append(" branchIndex: ").append(parameterIdx).toString());
		
        // The engine keyword is not resolved here; it is passed to the helper together with the
        // report name.
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoToValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex, parameterIdx);
		} catch (DSException e) {
			// Data and engine stop failures are both wrapped as one path error with code 250016.
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoToValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoDownBranches(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName,
			String engineKeyword, String sectionName, int groupTreeIndex,
			int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoDownBranches()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex)).toString());
		
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);
        reportCenter = getEngineViewCenter(reportCenter, engineKeyword);

		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		BrowseInfo[] retBranches = new BrowseInfo[0];
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peek = g.peek(groupNodeIndex, true);
			peek = findSiblingOwner(peek);
			Vector sibling = peek.getSiblings();
			if(sibling == null){
				// Without siblings the result holds at most the node's first child. The result is
				// an empty array, never null, when there is none.
				Group firstChild = getFirstChild(peek);
				if(firstChild != null)
					retBranches = new BrowseInfo[]{new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx())};
				if (JRLog.isTrace(6))
					JRLog.trace(6, new StringBuffer()
						.append("End of DesignServiceImpl.getGoDownBranches(), return: ").append(Tools.toString(retBranches)).toString());
				return retBranches;
			}
			// Order is the node's own first child, then the first child of each sibling in list
			// order. Groups with no children are skipped, so the result can be shorter than the
			// branch count.
			Group firstChild = getFirstChild(peek);
			ArrayList list = new ArrayList(); 
			if(firstChild != null)
				list.add(new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx()));
			int size = sibling.size();
			for(int i = 0; i < size; i++){
				firstChild = getFirstChild((Group) sibling.get(i));
				if(firstChild != null)
					list.add(new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx()));
			}
			int size1 = list.size();
			retBranches = new BrowseInfo[size1];
			for(int i = 0; i < size1; i++)
				retBranches[i] = (BrowseInfo) list.get(i);
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer()
					.append("End of DesignServiceImpl.getGoDownBranches(), return: ").append(Tools.toString(retBranches)).toString());
			return retBranches;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
	}
	
	/**
	 * Returns the first child, or null when the child list is null. A non-null child list is taken
	 * to have at least one entry; an empty one makes get(0) throw.
	 */
	private Group getFirstChild(Group parent){
		Vector child = parent.getChildren();
		if(child != null)
			return (Group) child.get(0);
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoDownValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][], int)
	 */
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex, int parameterIdx) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoDownValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex))
				.append(" branchIndex: ").append(parameterIdx).toString());
		
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoDownValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex, parameterIdx);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoDownValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoUpValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoUpValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex)).toString());
		
        ReportViewCenter reportCenter = getCurViewCenter(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoUpValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoUpValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}
	
	public JetRptReport getReport(String rptSetId, String rptName, String keyWord) throws JRScheduleException {
		return getEngineViewCenter(getCurViewCenter(rptSetId, rptName), keyWord).getReportViewEngine().getReport();
	}
	
	
	public boolean isAlphabeticOrder(String rptSetId, String rptName, String dataSetName, String keyWord) throws JRScheduleException {
	    ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), keyWord);
	    ReportSetCenter rptSetCenter = rptViewCenter.getReportViewEngine().getReportSetCenter();
	    DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
	    if (dataSetCenter != null) {
	        JetRptDataSet dataSet = dataSetCenter.getDataSet();
	        if (dataSet != null) {
	            // A missing DataSetCenter fails with 250001 naming the rptSetId. A center without a
	            // dataset fails with 250009 naming the dataset.
	            return dataSet.isAlphabeticOrder.get();
	        } else {
	            throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
	        }
	    } else {
	        throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
	    }
	}
	
	public String getCSSFileName(String reportSetID, String reportName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + reportSetID + " rptName: " + reportName);
		ReportViewCenter rptViewCenter = getCurViewCenter(reportSetID, reportName);
		String cssFile = rptViewCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFile);
		return cssFile;
	}
	
	
	public DbValue[] getTopNValues(String reportSetID, String reportName, String keyWord, String bodyCompName, int groupTreeIndex, String colName, int topNum) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, concat(new String[] { "DesignService.getTopNValues()..., rptSetId: ", reportSetID, " rptName: ", reportName, " engineKeyword: ", keyWord,
            " compName: ", bodyCompName, " groupTreeIndex: ", String.valueOf(groupTreeIndex), " colName: ", colName, " topN: ", String.valueOf(topNum)}));
        ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(reportSetID, reportName), keyWord);
        JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
        // If the named object is not a JetRptDataContainer, the cast throws ClassCastException.
        JetRptDataContainer bodyCompDc = (JetRptDataContainer) rptViewEngine.getReport().nameToObject(bodyCompName);
        DbValue[] dbValues = null;
		try {
			List queryIds = rptViewEngine.getCurQueryIds(bodyCompDc);
			// groupTreeIndex indexes the body component's query ids, which are Integers. An index
			// out of range throws IndexOutOfBoundsException, which is not wrapped in
			// JRScheduleException.
			dbValues = GroupTool.getTopNValues(topNum, colName, rptViewEngine.getDataEngine().getResult(((Integer) queryIds.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return dbValues;
	}
	
	
	public DbValue[] getBottomNValues(String reportSetID, String reportName, String keyWord, String bodyCompName, int groupTreeIndex, String colName, int topNum) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, concat(new String[] { "DesignService.getBottomNValues()..., rptSetId: ", reportSetID, " rptName: ", reportName, " engineKeyword: ", keyWord,
            " compName: ", bodyCompName, " groupTreeIndex: ", String.valueOf(groupTreeIndex), " colName: ", colName, " topN: ", String.valueOf(topNum)}));
        ReportViewCenter rptViewCenter = getEngineViewCenter(getCurViewCenter(reportSetID, reportName), keyWord);
        JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
        JetRptDataContainer bodyCompDc = (JetRptDataContainer) rptViewEngine.getReport().nameToObject(bodyCompName);
        DbValue[] dbValues = null;
		try {
			List queryIds = rptViewEngine.getCurQueryIds(bodyCompDc);
			// topNum is the number of values taken from the bottom here.
			dbValues = GroupTool.getBottomNValues(topNum, colName, rptViewEngine.getDataEngine().getResult(((Integer) queryIds.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return dbValues;
	}
	
	/**
	 * This concatenates the pieces for trace output. It returns null for null, "" for an empty
	 * array and the element itself for one piece. Callers build the array only when trace level 6
	 * is on.
	 */
	private String concat(String[] src) {
		if (src == null)
			return null;
		if (src.length == 0)
			return "";
		if (src.length == 1)
			return src[0];
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; i++)
			sb.append(src[i]);
		return sb.toString();
	}
	
	public ReportRst refresh(String rptSetId, String reportName, String dataSetName, String keyWord) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: " + reportName + " engineKeyword: " + keyWord + " dataSetName: " + dataSetName);
		JREngine engine = (JREngine)engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ex);
			throw ex;
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		// RSD and bursting RSD sets are rejected with 250030 before any cached data or layout is
		// touched.
		if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			JRScheduleException ex = new JRScheduleException(250030);
			Tools.logTrace(4, ex);
			throw ex;
		}
		ReportViewCenter rptViewCenter = null;
		try {
			rptViewCenter = getEngineViewCenter(getCurViewCenter(rptSetId, reportName), keyWord);
		} catch (JRSInvalidParameterException ex) {
			JRSInvalidParameterException ex2 = new JRSInvalidParameterException(250004, new String[] { String.valueOf(rptSetId) + "," + reportName + "," + keyWord }, null);
			return new ReportRst(rptSetId, reportName, null, 3, ex2, this);
		}
		// This is null when the set has no DataSetCenter for dataSetName. The map then holds null
		// under the engine key.
		ReportSetActionResult rsar = refreshDataSet(rptViewCenter.getReportViewEngine().getRptSetEngine(), dataSetName);
		Map map = new HashMap();
		String engineKey = getEngineKey(keyWord);
		map.put(engineKey, rsar);
		final String curViewName = rptSetEngine.getReportSet().getReport(reportName).getCurViewName();
		stopLayoutOfOtherViews(rptSetEngine, reportName, curViewName);
		try {
			prepareInvalidSubReportRuns(rptSetEngine, reportName, curViewName);
		} catch (JRSInvalidParameterException ex) {
			return new ReportRst(rptSetId, reportName, curViewName, -1, ex, null);
		}
		ReportRst rr = runReport(rptSetId, reportName, curViewName, map);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rr);
		return rr;
	}

	public ReportRst refresh(String rptSetId) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId);
		JREngine engine = (JREngine)engines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ex);
			throw ex;
		}
		final JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			JRScheduleException ex = new JRScheduleException(250030);
			Tools.logTrace(4, ex);
			throw ex;
		}
		final JetRptReportSet debugRptSet = rptSetEngine.getReportSet();
		// Refreshing without a report name always targets the set's current report and its current
		// view.
		final String reportName = debugRptSet.getCurReportId();
		final String curViewName = debugRptSet.getReport(reportName).getCurViewName();
		// Dataset caches must be cleared and results built before other views' layouts are stopped
		// and the report is rerun.
		Map map = refreshAllDataSets(rptSetEngine);
		stopLayoutOfOtherViews(rptSetEngine, reportName, curViewName);
		try {
			prepareInvalidSubReportRuns(rptSetEngine, reportName, curViewName);
		} catch (JRSInvalidParameterException ex) {
			return new ReportRst(rptSetId, reportName, curViewName, -1, ex, null);
		}
		ReportRst rr = runReport(rptSetId, reportName, curViewName, map);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rr);
		return rr;
	}

	/**
	 * True only when rptName is the set's current report and viewName is that report's current
	 * view.
	 */
	private boolean isCurrentView(final JetRptReportSet rptSet, String rptName, String viewName) {
		String currentReportName = rptSet.getCurReportId();
		if (!currentReportName.equals(rptName))
			return false;
		String currentViewName = rptSet.getReport(rptName).getCurViewName();
		return currentViewName.equals(viewName);
	}

	private ReportSetActionResult refreshDataSet(JRptSetEngine rptSetEngine, String dataSetName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refreshDataSet()..., rptSetEngine: " + rptSetEngine + " dataSetName: " + dataSetName);
		ReportSetActionResult rsar = null;
		ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			dataSetCenter.clearCachedDisplayNameValuese();
			boolean currentRptSetEngine = !(rptSetEngine instanceof JSubRptSetEngine);
			DataSetActionResult dsar = new DataSetActionResult(dataSetName, 4, 3);
			List list = new ArrayList();
			Vector vector = rptSetEngine.getAllReportViewEngines();
			for (int j = 0; j < vector.size(); j++) {
				JReportEngine rptViewEngine = (JReportEngine)vector.elementAt(j);
				ReportViewCenter FETRptViewCenter = rptViewEngine.getReportViewCenter();
				String rptName = FETRptViewCenter.getRptCenter().getRptName();
				String viewName = FETRptViewCenter.getViewName();
				boolean close = isCurrentView(rptSetEngine.getReportSet(), rptName, viewName);
				String[] dataContainerName = FETRptViewCenter.getAllDataContainerNames();
				List containers = new ArrayList();
				for (int k = 0; k < dataContainerName.length; k++) {
					JetRptDataContainer jetRptDataContainer = (JetRptDataContainer)FETRptViewCenter.getOriReportView()
							.nameToObject(dataContainerName[k]);
					DataSet ds = ReportTools.getDataSet(jetRptDataContainer);
					if (ds != null && ds.getName().equals(dataSetName))
						containers.add(dataContainerName[k]);
				}
				if (!containers.isEmpty()) {
					DataContainerActionResult[] dacar = createDataContainerActionResults(
							(String[])containers.toArray(new String[containers.size()]), 4, 31);
					ReportActionResult reportActionResult = new ReportActionResult(dacar, FETRptViewCenter);
					// Views of a JSubRptSetEngine, and the report set's current report and view,
					// get no result attached here. The caller passes the returned result to
					// runReport instead.
					if (currentRptSetEngine && !close)
						FETRptViewCenter.setActionRst(new ReportSetActionResult(
								new DataSetActionResult[] { dsar }, new ReportActionResult[] { reportActionResult }));
					list.add(reportActionResult);
				}
			}
			ReportActionResult[] rr = (ReportActionResult[])list.toArray(new ReportActionResult[list.size()]);
			rsar = new ReportSetActionResult(new DataSetActionResult[] { dsar }, rr);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refreshDataSet(), return: " + rsar);
		return rsar;
	}

	/**
	 * There are two passes. The first clears cached display-name values for every dataset of the
	 * main and sub report set engines. The second builds the action results.
	 */
	private Map refreshAllDataSets(JRptSetEngine engine) {
		Tools.logTrace(6, "DesignService.refreshDataSets()...");
		final JetRptReportSet debugRptSet = engine.getReportSet();
		final String reportName = debugRptSet.getCurReportId();
		final String curViewName = debugRptSet.getReport(reportName).getCurViewName();
		final Map map = new HashMap();
		final Vector vrtEgines = engine.getAllReportViewEngines();
		for (int i = 0; i < vrtEgines.size(); i++) {
			JReportEngine ven = (JReportEngine)vrtEgines.elementAt(i);
			ReportViewCenter rvc = ven.getReportViewCenter();
			JSubRptSetEngine srpe[] = rvc.getAllSubRptSetEngine();
			// index -1 stands for the main report set engine itself
			for (int j = -1; j < srpe.length; j++) {
				JRptSetEngine rse = (j == -1 ? engine : srpe[j]);
				Enumeration datasetNames = rse.getAllDataSetName();
				if (datasetNames != null)
					while (datasetNames.hasMoreElements()) {
						String dsName = (String)datasetNames.nextElement();
						// Every name from getAllDataSetName must have a DataSetCenter, or this
						// throws NullPointerException.
						rse.getReportSetCenter().getDataSetCenter(dsName).clearCachedDisplayNameValuese();
					}
			}
		}
		Map recordsToData = new HashMap();
		Map recordsToReports = new HashMap();
		boolean isCurrent = false;
		JReportEngine currentEngine = engine.getReportSetCenter().getReportViewCenter(reportName, curViewName).getReportViewEngine();
		for (int i = 0; i < vrtEgines.size(); i++) {
			JReportEngine ven = (JReportEngine)vrtEgines.elementAt(i);
			isCurrent = (currentEngine == ven);
			JSubReportEngine srpe[] = ven.getReportViewCenter().getAllSubReportEngine();
			for (int j = -1; j < srpe.length; j++) {
				// srpe was read before this loop, so overwriting ven does not change which sub
				// engines are visited. isCurrent still belongs to the top-level view engine, so
				// every sub report of the current view goes into the returned map and the others
				// keep their result on their view center.
				ven = (j == -1 ? ven : srpe[j]);
				ReportViewCenter rvc = ven.getReportViewCenter();
				ReportSetActionResult sr = null;
				DataSetActionResult dsar[] = null;
				ReportActionResult r = null;
				ReportSetCenter rsc = rvc.getRptCenter().getRptSetCenter();
				// Dataset results are built once per report set engine and cached here, so every
				// view of the same set shares one DataSetActionResult array.
				if (recordsToReports.containsKey(rsc.getRptSetEngine())) {
					dsar = (DataSetActionResult[])recordsToReports
							.get(rsc.getRptSetEngine());
				} else {
					dsar = createDataSetActionResults(rsc.getDataSetNames(), 4, 3);
					recordsToReports.put(rsc.getRptSetEngine(), dsar);
				}
				DataContainerActionResult dacar[] = createDataContainerActionResults(
						rvc.getAllDataContainerNames(), 4, 31);
				if (dacar != null && dacar.length > 0)
					r = new ReportActionResult(dacar, rvc);
				String rptName = rvc.getRptCenter().getRptName();
				String viewName = rvc.getViewName();
				// Sub report engines get their own ReportSetActionResult. Top-level views are
				// gathered by report and view into one combined result.
				if (ven instanceof JSubReportEngine) {
					if ((dacar != null && dacar.length > 0)
							|| (dsar != null && dsar.length > 0))
						sr = new ReportSetActionResult(dsar,
								new ReportActionResult[] { r });
					if (sr != null) {
						if (isCurrent)
							map.put(getEngineKey(ven.getEngineKeyWord()), sr);
						else
							rvc.setActionRst(sr);
					}
				} else {
					if (r != null)
						recordsToData.put(new KeyReportView(rptName, viewName), r);
				}
			}
		}
		// This reads the array cached under the main engine in the loop above. It is null if no
		// view stored one under that key.
		DataSetActionResult[] dsar = (DataSetActionResult[])recordsToReports.get(engine);
		ReportActionResult[] ra = null;
		if (!recordsToData.isEmpty())
			ra = (ReportActionResult[])recordsToData.values().toArray(new ReportActionResult[recordsToData.size()]);
		ReportSetActionResult rsar = null;
		// A combined result is made only if some top-level view has data containers or the main
		// set has datasets. Otherwise no view center is updated and the map holds only sub report
		// entries.
		if (ra != null || (dsar != null && dsar.length > 0))
			rsar = new ReportSetActionResult(dsar, ra);
		if (rsar != null)
			for (int i = 0; i < vrtEgines.size(); i++) {
				JReportEngine rpte = (JReportEngine)vrtEgines.elementAt(i);
				if (rpte == currentEngine) {
					// The current view's combined result is keyed "0", the key
					// shareActionResultWithOtherViews looks for. Every other top-level view gets the
					// same object attached directly.
					map.put(String.valueOf(0), rsar);
				} else
					rpte.getReportViewCenter().setActionRst(rsar);
			}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refreshDataSets()..., return " + map);
		return map;
	}

	private void stopLayoutOfOtherViews(final JRptSetEngine rptSetEngine, String rptName,
			String viewName) {
		Vector engines = rptSetEngine.getAllReportViewEngines();
		if (engines != null)
			for (int i = 0; i < engines.size(); i++) {
				JReportEngine rptViewEngine = (JReportEngine)engines
						.elementAt(i);
				String nm = rptViewEngine.getReportViewCenter().getRptCenter().getRptName();
				String vn = rptViewEngine.getReportViewCenter().getViewName();
				// This stops layout on every view engine except the one matching both rptName and
				// viewName.
				if (!nm.equals(rptName) || !vn.equals(viewName))
					rptViewEngine.stopLayoutOnly();
			}
	}

	/**
	 * True only when viewNameTable is non-null and the Vector under rptName holds viewName.
	 */
	private boolean nameTableContains(Map viewNameTable, String rptName, String viewName) {
		if (viewNameTable == null)
			return false;
		boolean contains = false;
		if (viewNameTable.containsKey(rptName)) {
			Vector names = (Vector)viewNameTable.get(rptName);
			if (names != null && names.contains(viewName))
				contains = true;
		}
		return contains;
	}

	/**
	 * A null rptName or viewName is ignored. The Vector for rptName is created on first use and
	 * never gets a duplicate.
	 */
	private void addNameToTable(Map viewNameTable, String rptName, String viewName) {
		if (rptName == null || viewName == null)
			return;
		Vector names = null;
		if (viewNameTable.containsKey(rptName)) {
			names = (Vector)viewNameTable.get(rptName);
		} else {
			names = new Vector();
			viewNameTable.put(rptName, names);
		}
		if (!names.contains(viewName))
			names.addElement(viewName);
	}

	/**
	 * This does nothing unless rri holds the "0" entry with at least one report result.
	 */
	private void shareActionResultWithOtherViews(final JRptSetEngine rptSetEngine, String rptName,
			String viewName, Map rri, Map reportMap) {
		if (rri == null || !rri.containsKey(String.valueOf(0)))
			return;
		ReportSetActionResult rsar = (ReportSetActionResult)rri
				.get(String.valueOf(0));
		ReportActionResult rs[] = rsar.getReportActionResults();
		if (rs == null || rs.length == 0)
			return;
		Map map = new HashMap();
		if (reportMap != null && !reportMap.isEmpty())
			map.putAll(reportMap);
		addNameToTable(map, rptName, viewName);
		// Results that are empty or whose report and view are in the exclusion map are skipped.
		// That map always includes rptName/viewName itself. Every other view has its layout
		// stopped and is given the shared result.
		for (int i = 0; i < rs.length; i++) {
			if (rs[i].isEmpty())
				continue;
			if (nameTableContains(map, rs[i].getReportName(), rs[i].getViewName()))
				continue;
			rs[i].getReportViewCenter().getReportViewEngine().stopLayoutOnly();
			rs[i].getReportViewCenter().setActionRst(rsar);
		}
	}
	
    /**
     * This returns the keywords of the sub report engines under the report's current view, in
     * engine order, or an empty array when there are none.
     */
    public String[] getSubEngineKeyword(String reportSetID, String reportName) throws JRScheduleException {
        JREngine engine = getJREngine(reportSetID);
        JRptSetEngine rse = engine.getRptSetEngine();
        JetRptReport report = rse.getReport(reportName);
        ReportViewCenter rvc = rse.getViewEngine(reportName, report.getCurViewName())
                .getReportViewCenter();
        JSubReportEngine[] rptEngines = rvc.getAllSubReportEngine();
        Vector kwords = new Vector();
        for (int i = 0; i < rptEngines.length; i++)
            kwords.addElement(rptEngines[i].getEngineKeyWord());
        return (String[])kwords.toArray(new String[0]);
    }
	
	/**
	 * Combines the data levels of all relevant action results into one level, and performs the
	 * join-path, search and dataset steps for every entry. A null or empty map returns zero.
	 */
	private int prepareRunReport(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
				"DesignService.prepareRunReport()..., " + "mainRptName: " + rptName + " mActRst: " + mActRst);
		int actionLevel = REPORT_DATA_UNCONFIRMED;
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			for (Iterator iit = mActRst.keySet().iterator(); iit.hasNext();) {
				String rptKey = (String) iit.next();
				ReportSetActionResult actRst = (ReportSetActionResult) mActRst.get(rptKey);
				JReportEngine rptViewEngine = rptViewCenter.getRptViewEngine(rptKey);
				ReportViewCenter actionViewCenter = rptViewEngine.getReportViewCenter();
				JRptSetEngine actionSetEngine = rptViewEngine.getRptSetEngine();
				String actionRptName = actionViewCenter.getRptCenter().getRptName();
				String actionViewName = actionViewCenter.getViewName();

				// Only actions on a sub-report set engine, or on the main report view itself, add
				// to the level. The steps below run for every entry.
				if ((actionSetEngine instanceof JSubRptSetEngine)
					|| (actionRptName.equals(rptName) && actionViewName.equals(viewName))) {
					DataContainerActionResult[] dcActionRsts =
						actRst.getDataContainerActionResults(actionRptName, actionViewName);
					if (dcActionRsts != null && dcActionRsts.length > 0) {
						for (int iRst = 0; iRst < dcActionRsts.length; iRst++) {
							DataContainerActionResult dcActRst = dcActionRsts[iRst];
							actionLevel = combineDataLevels(actionLevel, dcActRst.getActualDataLevel());
						}
					}
				}
				JetRptReport reportView = actRst.getOriView(actionRptName, actionViewName);
				
				String[] changedAlls =
					actRst.getActionDataContainerNamesWithOp(
						actionRptName,
						actionViewName,
						2);
				// Container names with operation 2 first get their parameter values changed, and
				// then have their on-the-fly formula grammar checked.
				if (changedAlls != null && changedAlls.length > 0) {
					syncDetailEnginesOfQueries(rptViewEngine, changedAlls);
					notifyChangedDetailEnginesClose(viewEngine, rptKey, changedAlls, reportView);
				}
				// Join paths are checked separately for the goto, html and whole levels, and each
				// null name list is skipped.
				String[] changeds =
					actRst.getActionDataContainerNamesWithDataLevel(actionRptName, actionViewName, REPORT_DATA_GOTO);
				if (changeds != null)
					notifyDetailRefreshOfContainers(rptViewEngine, changeds);
					
				changeds =
					actRst.getActionDataContainerNamesWithDataLevel(
						actionRptName,
						actionViewName,
						REPORT_DATA_HTML);
				if (changeds != null)
					notifyDetailRefreshOfContainers(rptViewEngine, changeds);
				changeds =
					actRst.getActionDataContainerNamesWithDataLevel(
						actionRptName,
						actionViewName,
						REPORT_DATA_WHOLE);
				if (changeds != null)
					notifyDetailRefreshOfContainers(rptViewEngine, changeds);
				
				// Search info is built for each view of the action's set that has a report result.
				Vector viewEngineList = actionSetEngine.getAllReportViewEngines();
				for (int iRpt = 0; iRpt < viewEngineList.size(); iRpt++) {
					ReportViewCenter listedViewCenter = ((JReportEngine) viewEngineList.elementAt(iRpt)).getReportViewCenter();
					ReportActionResult rptRst =
						actRst.getReportActionResult(listedViewCenter.getRptCenter().getRptName(),
							listedViewCenter.getViewName());
					if (rptRst != null)
						closeChangedDataInstances(rptRst, listedViewCenter);
				}
				// The dataset steps run in this order: goto detail, goto, join path, and go-up for
				// sub-report sets only.
				closeCubeDataSets(actionSetEngine, actRst.getDataSetActionResults());
				closeRawDataSets(actionSetEngine, actRst.getDataSetActionResults());
				addDefaultJoinPaths(actionSetEngine, actRst.getDataSetActionResults());
				if (actionSetEngine instanceof JSubRptSetEngine)
					initRawDataQueries(actionSetEngine, actRst.getDataSetActionResults());
			}
			// This runs after all entries are combined, so it applies only when the combined level
			// is exactly style.
			if (actionLevel == REPORT_DATA_STYLE) {
				if (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline()) {
					Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");
					actionLevel = REPORT_DATA_LAYOUT;
				}
			}
		}
		if (JRLog.isTrace(6))
			Tools.logTrace(
				6,
				"End of DesignService.prepareRunReport(), " + "return: " + getDataLevelName(actionLevel));
		return actionLevel;
	}

	private void prepareInvalidSubReportRuns(JRptSetEngine rptSetEngine, String rptName, String viewName)
		throws JRSInvalidParameterException {

		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.prepareRunInvalidSubReport()..., "
					+ "mainRptName: "
					+ rptName
					+ " mainViewName: "
					+ viewName);
		String[] rptNames = rptSetEngine.getReportNames();
		for (int iRpt = 0; iRpt < rptNames.length; iRpt++) {
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[iRpt]);
			String[] viewNames = reportEngine.getViewNames();
			for (int iView = 0; iView < viewNames.length; iView++) {
				// Only views other than the main one are processed here.
				if (!rptName.equals(rptNames[iRpt]) || !viewName.equals(viewNames[iView])) {
					JReportEngine viewEngine = reportEngine.getViewEngine(viewNames[iView]);
					Map mActions = new HashMap();
					JSubReportEngine[] subReportEngines = viewEngine.getReportViewCenter().getAllSubReportEngine();
					for (int iSub = 0; subReportEngines != null && iSub < subReportEngines.length; iSub++) {
						ReportViewCenter subViewCenter = subReportEngines[iSub].getReportViewCenter();
						ReportSetActionResult actRst = subViewCenter.getActionRst();
						if (actRst != null) {
							// The map is keyed by sub-report set engine. A later subreport that
							// shares an engine replaces the earlier result, so the dataset steps
							// run once per engine.
							mActions.put((JSubRptSetEngine) subReportEngines[iSub].getRptSetEngine(), actRst);
							ReportActionResult rptRst =
								actRst.getReportActionResult(
									subViewCenter.getRptCenter().getRptName(),
									subViewCenter.getViewName());
							if (rptRst != null && !rptRst.isEmpty()) {
								String[] changeds = rptRst.getActionDataContainerNamesWithOp(4);
								notifyDetailRefreshOfContainers(subReportEngines[iSub], changeds);
								closeExpiredDataInstances(
									rptRst.getDataContainerActionResults(),
									subViewCenter,
									subViewCenter.getOriReportView(),
									subViewCenter.getRootDataContainer());
							}
						}
					}
					// The same dataset step order as prepareRunReport, with go-up always
					// applied because every key is a sub-report set engine.
					if (!mActions.isEmpty()) {
						for (Iterator iit = mActions.keySet().iterator(); iit.hasNext();) {
							JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) iit.next();
							ReportSetActionResult actRst = (ReportSetActionResult) mActions.get(subRptSetEngine);
							DataSetActionResult[] dataSetActionRsts = actRst.getDataSetActionResults();
							closeCubeDataSets(subRptSetEngine, dataSetActionRsts);
							closeRawDataSets(subRptSetEngine, dataSetActionRsts);
							addDefaultJoinPaths(subRptSetEngine, dataSetActionRsts);
							initRawDataQueries(subRptSetEngine, dataSetActionRsts);
						}
					}
				}
			}
		}
		Tools.logTrace(6, "End of DesignService.prepareRunInvalidSubReport().");
	}

	private boolean applyStyleActions(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRst)
		throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.applyStyleNls()..., " + "mainRptName: " + rptName + " mActRst: " + mActRst);
		boolean bUpdated = false;
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			for (Iterator iit = mActRst.keySet().iterator(); iit.hasNext();) {
				String rptKey = (String) iit.next();
				ReportSetActionResult actRst = (ReportSetActionResult) mActRst.get(rptKey);
				JReportEngine rptViewEngine = rptViewCenter.getRptViewEngine(rptKey);
				ReportViewCenter actionViewCenter = rptViewEngine.getReportViewCenter();
				JRptSetEngine actionSetEngine = rptViewEngine.getRptSetEngine();
				String actionRptName = actionViewCenter.getRptCenter().getRptName();
				String actionViewName = actionViewCenter.getViewName();
				if ((actionSetEngine instanceof JSubRptSetEngine)
					|| (actionRptName.equals(rptName) && actionViewName.equals(viewName))) {
					int actionLevel = REPORT_DATA_UNCONFIRMED;
					DataContainerActionResult[] dcActionRsts =
						actRst.getDataContainerActionResults(actionRptName, actionViewName);
					if (dcActionRsts != null && dcActionRsts.length > 0) {
						for (int iRst = 0; iRst < dcActionRsts.length; iRst++) {
							DataContainerActionResult dcActRst = dcActionRsts[iRst];
							actionLevel = combineDataLevels(actionLevel, dcActRst.getActualDataLevel());
						}
					}
					// Each action is judged on its own level here, not on the combined level that
					// runReport uses.
					if (actionLevel == REPORT_DATA_STYLE) {
						JRSReportEngine reportEngine = actionSetEngine.getReportEngine(actionRptName);
						bUpdated = bUpdated || reportEngine.applyStyleNls(actionViewName);
					}
				}
			}
		}
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of DesignService.applyStyleNls(), " + "return: " + bUpdated);
		return bUpdated;
	}
	
	/**
	 * Used only for trace text. A combined level that matches none of these constants gives
	 * "unknown".
	 */
	private String getDataLevelName(int level) {
		String dlName = "unknown";
		switch (level) {
			case REPORT_DATA_UNCONFIRMED :
				dlName = "unconfirmed";
				break;
			case REPORT_DATA_HTML :
				dlName = "browse_data";
				break;
			case REPORT_DATA_GOTO :
				dlName = "goto";
				break;
			case REPORT_DATA_STYLE :
				dlName = "style";
				break;
			case REPORT_DATA_LAYOUT :
				dlName = "layout";
				break;
			case REPORT_DATA_WHOLE :
				dlName = "whole_data";
		}
		return dlName;
	}

	
	/**
	 * Levels combine as bit flags. Zero is the identity and repeats change nothing: for example, 2
	 * and 2 give 2, while 2 and 4 give 6.
	 */
	private int combineDataLevels(int level1, int level2) {
		return level1 | level2;
	}

	private void addDefaultJoinPaths(JRptSetEngine rptSetEngine, DataSetActionResult[] rsDsRsts) {
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");

		if (rsDsRsts == null || rsDsRsts.length == 0)
			return;

		for (int iRDR = 0; iRDR < rsDsRsts.length; iRDR++) {
			// Only dataset results with operation 1, or with operation 3 at data level 3, are
			// considered.
			if ((rsDsRsts[iRDR].getOperation() == 1)
				|| ((rsDsRsts[iRDR].getOperation() == 3)
					&& (rsDsRsts[iRDR].getDataLevel() == 3))) {
				JetRptDataSet dataSet = rptSetEngine.getReportSet().getDataSet(rsDsRsts[iRDR].getObjectName());
				if (dataSet != null) {
					// Only datasets whose mapping-list source is 4 are cast to the on-demand type
					// and get join paths.
					if (dataSet.getMappingListSrc() == 4) {
						String[] joinNames =
							(String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
						String[] formulaNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
						String[] appendPath = null;
						try {
							appendPath =
								DataTools.chkJoinPath(
									rptSetEngine.getUniverse(),
									dataSet.getDataSourceName(),
									dataSet.getQueryName(),
									joinNames,
									formulaNames);
						} catch (BLException e) {
							// The error is logged, appendPath stays null, and no join is added.
							JRLog.error(2, e);
						}

						// Only the first returned path is added.
						if (appendPath != null && appendPath.length != 0) {
							if (JRLog.isTrace(6))
								JRLog.trace(6, "add join path: " + appendPath[0]);
							((JetRptOnDemandDataSet) dataSet).addJoinName(appendPath[0]);
						}
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}

	private ReportRst runReport(String rptSetId, String rptName, String viewName, Map mActRst) {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.runReport()..., "
					+ "rptSetId: "
					+ rptSetId
					+ " mainRptName: "
					+ rptName
					+ " mainViewName: "
					+ viewName
					+ " mActRst: "
					+ mActRst);

		ReportRst rptRst = null;
		ReportViewCenter rptViewCenter = null;
		try {
			// A failed lookup returns status 3 before any action is applied.
			rptViewCenter = getCurViewCenter(rptSetId, rptName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, 3, e, null);
		}
		JRptSetEngine rptSetEngine = rptViewCenter.getReportViewEngine().getRptSetEngine();
		
		// This runs before the action level is computed.
		shareActionResultWithOtherViews(rptSetEngine, rptName, viewName, mActRst, null);
		// The default is always overwritten unless the call below throws, and in that case the
		// method returns.
		int actionLevel = REPORT_DATA_STYLE;
		try {
			actionLevel = prepareRunReport(rptSetEngine, rptName, viewName, mActRst);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}

		boolean bUpdated = false;
		// Style NLS is applied only when the combined level is exactly style.
		if (actionLevel == REPORT_DATA_STYLE) {
			try {
				bUpdated = applyStyleActions(rptSetEngine, rptName, viewName, mActRst);
			} catch (JRSInvalidParameterException e) {
				return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
		}

		String[] subRptNames = new String[] { rptName };
		Vector[] subViewNames = new Vector[] { new Vector()};
		subViewNames[0].addElement(viewName);
		if (JRLog.isTrace(6)) {
			String traceMsg = "report data level: " + getDataLevelName(actionLevel) + " applyStyleNls: " + bUpdated;
			JRLog.trace(6, traceMsg);
		}

		// The run is skipped only when all three conditions hold. Any NLS update or any level
		// other than style runs the report.
		if (hasCommunicator(rptSetEngine, rptName, viewName)
			&& actionLevel == REPORT_DATA_STYLE
			&& bUpdated == false) {
			Tools.logTrace(6, "style data level, don't run report.");
		} else {
			Tools.logTrace(6, "no export data level, run report.");
			// the view runs again, without the error of the last run (a limit on the records too)
			((JREngine) engines.get(rptSetId)).clearRunError();
			// The last argument is false when style NLS was already applied.
			rptSetEngine.runReport(rptName, viewName, !bUpdated);

			// Drilling is done only for reports that are neither dhtml pipeline nor on-demand.
			if(!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()){
				subViewNames[0].addElement(viewName);
				waitEnginesFinished(rptSetEngine, subRptNames, subViewNames);
			}
		}
		
		// Success is status 0, and it carries this service.
		rptRst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of DesignService.runReport(), " + "return: " + rptRst);
		return rptRst;
	}

	public JBusinessLogic getBusinessLogic(
		String rptSetId,
		String reportName,
		String engineKeyword,
		String dataSetName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getBusinessLogic()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + reportName
				+ " engineKeyword: " + engineKeyword
				+ " dataSetName: " + dataSetName);
		ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetId, reportName), engineKeyword);
		JetRptDataSet dataset =
			rptCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// Datasets with a null or empty BL name are not BL based, and the method returns null for
		// them.
		if (dataset.getBlName() == null || dataset.getBlName().length() == 0) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		String dsName = dataset.getDataSourceName();
		String qryName = dataset.getQueryName();
		JetUQueriable queriable =
			rptCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
				.getQueriableByResourceName(dsName, qryName);
		// Code 220035 means no queriable matched the data source and query names.
		if (queriable == null)
			throw new JRScheduleException(220035, new String[] {dataSetName, dsName, qryName}, null);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl == null) {
			// Code 220036 means a queriable was found but produced no business logic.
			throw new JRScheduleException(
				220036,
				new String[] {dataSetName, dsName, qryName},
				null);
		} else {
			AccessController ac = getAccessControllerOf(findRptSetEngine(rptSetId));
			try {
				bl = copyPermittedBusinessLogic(bl, ac, Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				// An InvalidResource here ends in a null return, not an exception.
				JRLog.error(1, e.getMessage(), e);
				bl = null;
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + bl);
			return bl;
		}
	}

	private JBusinessLogic copyPermittedBusinessLogic(
		JBusinessLogic content,
		AccessController ac,
		java.security.acl.Permission p)
		throws InvalidResource {
		// Filtering works on the result of copy(), and that filtered result is returned.
		JBusinessLogic dupContent = content.copy();
		this.businessLogic = dupContent;

		removeDeniedNodes(dupContent, ac, p);

		return dupContent;
	}

	// Each denied entry is removed before the check starts over on the same category.
	private void removeDeniedNodes(CategoryInfo category, AccessController ac, java.security.acl.Permission p) {
		try {
			checkCategoryPermission(category, ac, p);
		} catch (InvalidResource e) {
			JRLog.error(1, e.getMessage(), e);
			removeDeniedNodes(category, ac, p);
		} catch (NoPermissionException e) {
			removeDeniedNodes(category, ac, p);
		}
	}

	private void checkCategoryPermission(CategoryInfo category, AccessController ac, java.security.acl.Permission p)
		throws InvalidResource, NoPermissionException {

		// The root copy skips its own permission check but still has its children filtered.
		if (category != businessLogic) {

			if (!ac.hasPermission(category.getBLQualifyName(), p)) {
				// The denied category detaches itself from its parent before throwing, so the
				// restarted pass no longer sees it.
				category.getBLParent().removeChildByName(category.getName());
				throw new NoPermissionException(p.toString());
			}

			checkChildPermissions(category, ac, p);

		} else {
			checkChildPermissions(category, ac, p);
		}

	}

	/**
	 * Checks run in a fixed order: detail infos, then dimensions and their infos, then measures
	 * and their infos, then subcategories. The child arrays are read once, at the start. So every
	 * removal is followed at once by a throw, which lets the restart read fresh arrays instead of
	 * going on through the old ones.
	 */
	private void checkChildPermissions(CategoryInfo category, AccessController ac, java.security.acl.Permission p)
		throws InvalidResource, NoPermissionException {

		CategoryInfo[] cats = category.getCategories();
		DimensionInfo[] dims = category.getDimensions();
		DetailInformation[] infos = category.getDetailInfos();
		MeasureInfo[] meass = category.getMeasures();

		for (int i = 0; i < infos.length; i++) {
			DetailInformation info = infos[i];
			if (!ac.hasPermission(info.getBLQualifyName(), p)) {
				category.removeChildByName(info.getName());
				throw new NoPermissionException(p.toString());
			}
		}

		for (int i = 0; i < dims.length; i++) {
			DimensionInfo dim = dims[i];
			if (!ac.hasPermission(dim.getBLQualifyName(), p)) {
				category.removeChildByName(dim.getName());
				throw new NoPermissionException(p.toString());
			}

			DetailInformation[] dInfos = dim.getInformations();
			for (int i1 = 0; i1 < dInfos.length; i1++) {
				DetailInformation info = dInfos[i1];
				if (!ac.hasPermission(info.getBLQualifyName(), p)) {
					dim.removeChildByName(info.getName());
					throw new NoPermissionException(p.toString());
				}
			}

		}
		for (int i = 0; i < meass.length; i++) {
			MeasureInfo mea = meass[i];
			if (!ac.hasPermission(mea.getBLQualifyName(), p)) {
				category.removeChildByName(mea.getName());
				throw new NoPermissionException(p.toString());
			}

			DetailInformation[] mInfos = mea.getInformations();
			for (int i1 = 0; i1 < mInfos.length; i1++) {
				DetailInformation info = mInfos[i1];
				if (!ac.hasPermission(info.getBLQualifyName(), p)) {
					mea.removeChildByName(info.getName());
					throw new NoPermissionException(p.toString());
				}

			}

		}

		// Subcategories go last. A denied subcategory removes itself from this category and
		// throws, and the throw travels up to removeDeniedNodes, which starts again from the root.
		for (int i = 0; i < cats.length; i++) {
			CategoryInfo subCat = cats[i];
			checkCategoryPermission(subCat, ac, p);

		}

	}


	public boolean isBaseOnBusinessLogic(
		String rptSetId,
		String rptName,
		String engineKeyword,
		String dataContainerName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isBaseOnBusinessLogic()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + rptName
				+ " engineKeyword: " + engineKeyword
				+ " compName: " + dataContainerName);
		ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetId, rptName), engineKeyword);

		JReportEngine jViewEngine = rptCenter.getReportViewEngine();

		JetRptDataContainer jRptDC = (JetRptDataContainer) jViewEngine.getReport().nameToObject(dataContainerName);

		// Code 250003 means the name did not resolve in the view's report.
		if (jRptDC == null)
			throw new JRScheduleException(250003, new String[] {dataContainerName}, null);

		// True only when the container type is 2.
		boolean isBaseOnBL =
			ObjectLogicFactory.getDataContainerLogic().getDataContainerType(jRptDC) == 2;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + isBaseOnBL);
		return isBaseOnBL;
	}

	public ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getReportStatus()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + rptName);

		return null;
	}

	/**
	 * Converts the data container of the given component to a business cube
	 * component.
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param compName
	 *            String
	 * @param engineKey
	 *            String
	 * @throws JRScheduleException
	 * @see jet.rptservice.api.design.DesignService#toBusinessCubeComp(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public void toBusinessCubeComp(String rptSetId, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		// The guard keeps the message string from being built when tracing at level 6 is off.
		if (JRLog.isTrace(6))
			JRLog
					.trace(
							6,
							"DesignService.toBusinessCubeComp()..., rptSetId: "
									+ rptSetId + " rptName: " + rptName
									+ " compName: " + compName
									+ " engineKeyword: " + engineKey);

		ReportViewCenter infoCenter = getCurViewCenter(rptSetId, rptName);
		infoCenter = getEngineViewCenter(infoCenter, engineKey);
		JetRptReport oriView = infoCenter.getOriReportView();
		JetRptObject comp = (JetRptObject) oriView.nameToObject(compName);
		JetRptDataContainer dataContainer = findConvertibleDataContainer(comp);
		// Null means no object has that name, or the walk up the parents ran out without reaching
		// a convertible container.
		if (dataContainer == null) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}

		DataContainerConvertor convertor = DataContainerConvertor
				.getConvertInstant();
		// Convertibility is checked before any change, so a refused component leaves the original
		// view untouched and throws 250022.
		if (!convertor.isCanConvertDataContainer(dataContainer))
			throw new JRScheduleException(250022,
					new String[] { compName }, null);

		convertor.doConvertDataContainer(dataContainer);
		// When the current view is a separate object from the original view, the same named
		// component must be converted there too. When both are the same object, it was already
		// converted above and is not converted twice.
		JetRptReport report = infoCenter.getReportView();
		if (report != oriView) {
			JetRptObject viewComp = (JetRptObject) report.nameToObject(compName);
			JetRptDataContainer viewDataContainer = findConvertibleDataContainer(viewComp);
			if (viewDataContainer == null) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { compName }, null);
			}
			// This failure is thrown after the original view's container has already been
			// converted. Nothing above is undone.
			if (convertor.isCanConvertDataContainer(viewDataContainer))
				convertor.doConvertDataContainer(viewDataContainer);
			else
				throw new JRScheduleException(250022,
						new String[] { compName }, null);
		}

		// Drill-path, go-to and sort entries are keyed by the component name and removed after
		// conversion.
		infoCenter.removeDrillPathInfo(compName);
		// delete goto info for comp
		infoCenter.removeGoToInfo(compName);
		// delete sort info
		infoCenter.removeSortContainer(compName);
		// Drill-path info is rebuilt from the converted container's instance name, not from
		// compName. A failure here is only logged, so the conversion itself still stands.
		if (ReportTools.isDrillPathComponent(dataContainer)) {
			try {
				infoCenter.generateDrillPathInfo(
                        dataContainer.getInstName(), -1,
						null);
			} catch (JRScheduleException e) {
				JRLog.error(2, e);
			}
		}

		Tools.logTrace(6,
				"End of DesignService.toBusinessCubeComp().");
	}

	/**
	 * Finds the data container of the specified <code>comp</code>, walking up
	 * its parents until a container of a convertible kind is found.
	 * 
	 * @param comp
	 *            JetRptObject
	 * @return JetRptDataContainer
     */
	private JetRptDataContainer findConvertibleDataContainer(JetRptObject comp) {
		// Null ends the upward walk.
		if (comp == null) {
			return null;
		}

		JetRptDataContainer dataContainer = ReportTools.getDataContainer(comp,
                true);
		// If the container found is not one of the accepted kinds, the search repeats from its
		// parent.
		if (isConvertibleDataContainer(dataContainer)) {
			return dataContainer;
		}

		// test parent of current dataContainer
		return findConvertibleDataContainer((JetRptObject) dataContainer.getParent());
	}

	/**
	 * instanceof also accepts subclasses of the listed types.
	 */
	private boolean isConvertibleDataContainer(JetRptDataContainer dataContainer) {
		if (dataContainer instanceof JetRptSectionObject
				|| dataContainer instanceof JetRptNewTable
				|| dataContainer instanceof JetRptChartPlatform
				|| dataContainer instanceof JetRptParagraph
				|| dataContainer instanceof JetRptTabular
				|| dataContainer instanceof JetRptReportBody
				|| dataContainer instanceof JetRptCTCrossTab)
			return true;
		else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#canConvertToRC(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canConvertToRC(String rptSetId, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		ReportViewCenter infoCenter = getCurViewCenter(rptSetId, rptName);
		infoCenter = getEngineViewCenter(infoCenter, engineKey);
		JetRptReport oriView = infoCenter.getReportView();
		JetObject comp = oriView.nameToObject(compName);
		// A null result also fails this test, so an unknown name and a non-container object both
		// give error 250004.
		if (!(comp instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		DataContainerConvertor convertor = DataContainerConvertor
				.getConvertInstant();
		return convertor.isCanConvertDataContainer((JetRptDataContainer) comp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getReportUsedRCName(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Vector getReportUsedRCName(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getReportUsedRCName()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKey);

		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKey);
		Vector usedDataSets = getUsedDataSet(rptSetId, rptName, engineKey);
		Vector rptSetNames = new Vector();
        for (int i = 0; i < usedDataSets.size(); i++) {
			DataSet dataSet = center.getDataSet((String) usedDataSets
					.elementAt(i));
			Vector containers = ObjectLogicFactory.getDataSetLogic()
					.getDataContainers((JetRptDataSet) dataSet);

			// A data set counts if any one of its containers reports type 2. The scan stops at the
			// first match.
			boolean hasRC = false;
			for (int j = 0; j < containers.size(); j++) {
				JetRptDataContainer container = (JetRptDataContainer) containers
						.elementAt(j);
				int type = ObjectLogicFactory.getDataContainerLogic()
						.getDataContainerType(container);
				if (type == 2) {
					hasRC = true;
					break;
				}
			}

			if (hasRC) {
				String queryName = "";
				// The universe comes from the engine stored under the report-set name, not from
				// the view center.
				JetUUniverse universe = ((JREngine) engines.get(rptSetId))
						.getRptSetEngine().getUniverse();
				String dbName = dataSet.getDataSourceName();
				queryName = dataSet.getQueryName();
				JetUQueriable uQueriable = universe.getQueriableByResourceName(
						dbName, queryName);
				// One unresolvable data set aborts the whole call with 220035, naming the data
				// set, source and query.
				if (uQueriable == null) {
					throw new JRScheduleException(
							220035,
							new String[] { dataSet.getName(), dbName, queryName },
							null);
				}
				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(uQueriable);
				if (bl != null) {
					// Duplicates are not filtered here, unlike getRCNameForUsedDataSet. Two data
					// sets on the same business logic add the same name twice.
					rptSetNames.add(this.buildBusinessLogicName(dataSet
							.getDataSourceName(), ObjectLogicFactory
							.getDataSetLogic().getQueryName(uQueriable), bl
							.getName()));
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getReportUsedRCName()..., return: " + rptSetNames);
		return rptSetNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getRCNameForComp(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getRCNameForComp(String rptSetId, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKey);

		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKey);

		JetRptReport report = center.getReportView();
		JetObject comp = report.nameToObject(compName);
		if (!(comp instanceof JetRptDataContainer)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}
		DataSet dataSet = ReportTools.getDataSet((JetRptObject) comp);
		// A mapping source of 3 returns null before any business-logic lookup.
		if (dataSet == null || dataSet.getMappingListSrc() == 3) {
			return null;
		}

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(dataSet);
		String blName = (bl == null) ? null : bl.getBLQualifyName();
		// A missing or blank qualified name falls back to looking the query up in the universe.
		if (blName == null || blName.trim().length() == 0) {
			String queryName = "";
			JetUUniverse universe = ((JREngine) engines.get(rptSetId))
					.getRptSetEngine().getUniverse();
			String dbName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			JetUQueriable uQueriable = universe.getQueriableByResourceName(
					dbName, queryName);
			if (uQueriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), dbName, queryName },
						null);
			}
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
					uQueriable);
			// If no business logic is found, the null or blank name from above is returned
			// unchanged.
			if (bl != null) {
				blName = this.buildBusinessLogicName(dataSet.getDataSourceName(),
						ObjectLogicFactory.getDataSetLogic().getQueryName(
								uQueriable), bl.getName());
			}
		} else {
			// Here the third part is the qualified BL name rather than bl.getName(), with the data
			// set's own source and query names.
			blName = this.buildBusinessLogicName(dataSet.getDataSourceName(),
					dataSet.getQueryName(), blName);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl"
					+ ".getRCNameForComp()..., return: " + blName);

		return blName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getRCNameForUsedDataSet(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Vector getRCNameForUsedDataSet(String rptSetId, String rptName,
			String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForUsedDataSet()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKey);

		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKey);
		Vector usedDataSetNames = getUsedDataSet(rptSetId, rptName, engineKey);
		Vector rptSetNames = new Vector();

        for (int i = 0; i < usedDataSetNames.size(); i++) {
			DataSet dataSet = center.getDataSet((String) usedDataSetNames
					.elementAt(i));
			String queryName = "";
			JetUUniverse universe = ((JREngine) engines.get(rptSetId))
					.getRptSetEngine().getUniverse();
			String dbName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			JetUQueriable uQueriable = universe.getQueriableByResourceName(
					dbName, queryName);
			if (uQueriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), dbName, queryName },
						null);
			}
			JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
					.getBusinessLogic(uQueriable);
			if (bl != null) {
				String rs = this.buildBusinessLogicName(dataSet.getDataSourceName(),
						ObjectLogicFactory.getDataSetLogic().getQueryName(
								uQueriable), bl.getName());
				// Keeps the first occurrence, so the result has no duplicates and stays in
				// data-set order.
				if (!rptSetNames.contains(rs)) {
					rptSetNames.add(rs);
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForUsedDataSet()..., return: " + rptSetNames);
		return rptSetNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getAllBLNames(java.lang.String,
	 *      java.util.Map)
	 */
	public List getAllBLNames(String rptSetId, Map imageFlag)
			throws JRScheduleException {
		JetUUniverse universe = ((JREngine) engines.get(rptSetId))
				.getRptSetEngine().getUniverse();
		Vector names = universe.getAllDatabaseNames();
		// The returned list holds only database names, whether or not imageFlag is filled.
		ArrayList blNames = new ArrayList(names);

		// The caller's map is filled in place. The key is the database name and the value is a
		// Vector of qualified names. A database with no business logic gets no entry.
		if (imageFlag != null) {
			for (int i = 0; i < names.size(); i++) {
				Vector tableCatalogs = new Vector();
				String dbName = (String) names.elementAt(i);
				Vector uQueriables = universe.getQueriables(dbName);
				for (int j = 0; j < uQueriables.size(); j++) {
					JetUQueriable uQueriable = (JetUQueriable) uQueriables
							.elementAt(j);
					JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
							.getBusinessLogic(uQueriable);
					if (bl != null) {
						tableCatalogs.add(this
								.buildBusinessLogicName(dbName, ObjectLogicFactory
										.getDataSetLogic().getQueryName(
												uQueriable), bl.getName()));
					}
				}
				if (tableCatalogs.size() > 0) {
					imageFlag.put(dbName, tableCatalogs);
				}
			}
			return blNames;
		} else {
			return blNames;
		}
	}

	/**
	 * Builds the qualified name "dbName.queryName.blName".
	 * 
	 * @param dbName
	 *            String
	 * @param queryName
	 *            String
	 * @param blName
	 *            String
	 * @return String
	 */
	private String buildBusinessLogicName(String dbName, String queryName,
			String blName) {
		// Parts are joined as given, e.g. "db1", "q1", "bl" gives "db1.q1.bl". A null part becomes
		// the text "null".
		return dbName + "." + queryName + "." + blName;
	}

    /*
     * (non-Javadoc)
     *
     * @see jet.rptservice.api.design.DesignService#getBusinessLogicFromName(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
	public JBusinessLogic getBusinessLogicFromName(String rptSetId,
			String rptName, String rcName, String engineKeyword)
			throws JRScheduleException {
		ReportViewCenter center = getCurViewCenter(rptSetId, rptName);
		center = getEngineViewCenter(center, engineKeyword);

		JetUUniverse universe = center.getRptCenter().getRptSetCenter()
				.getRptSetEngine().getUniverse();
		Vector names = universe.getAllDatabaseNames();
		boolean find = false;
		JBusinessLogic bl = null;
        for (int i = 0; i < names.size(); i++) {
			String dbName = (String) names.elementAt(i);
			Vector uQueriables = universe.getQueriables(dbName);
			for (int j = 0; j < uQueriables.size(); j++) {
				JetUQueriable uQueriable = (JetUQueriable) uQueriables
						.elementAt(j);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
						uQueriable);
				// The name is matched in the same form that buildBusinessLogicName builds. The first
				// match wins, in database order and then queriable order.
				if (bl != null
						&& this.buildBusinessLogicName(dbName, ObjectLogicFactory
								.getDataSetLogic().getQueryName(uQueriable),
								bl.getName()).equals(rcName)) {
					find = true;
					break;
				}
			}
			if (find)
				break;
		}
		// no business logic matches the given name
		if (!find) {
			// The loop leaves bl holding the last queriable's logic, so it must be cleared when
			// nothing matched.
			bl = null;
		}
		if (bl != null) {
			AccessController controller = getAccessControllerOf(findRptSetEngine(rptSetId));
			// If InvalidResource is thrown, the assignment does not happen and the business logic
			// found above is returned as is.
			try {
				bl = copyPermittedBusinessLogic(bl, controller,
						Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return bl;
	}

	private boolean contains(String[] array, String name) {
		if (array == null)
			return false;

		for (int i = 0; i < array.length; i++) {
			if (name.equals(array[i]))
				return true;
		}
		return false;
	}

	/**
	 * Closes the data instances of removed, expired and new data containers
	 * of the given action result.
	 */
	private void closeChangedDataInstances(ReportActionResult actionResult,
			ReportViewCenter center) {
		// Removed containers are looked up in the view and node tree carried by the action result.
		// Modified kept ones use the center's own original view and root.
		closeRemovedDataInstances(actionResult
				.getActionDataContainerNamesWithOp(2),
                center, actionResult.getOriView(), actionResult
						.getOriDCRootNode());
		closeExpiredDataInstances(actionResult
				.getModifyKeepDataContainerActionResults(), center, center
				.getOriReportView(), center.getRootDataContainer());
		closeNewDataInstances(actionResult
				.getActionDataContainerNamesWithOp(1),
                center);
	}

	private void closeRemovedDataInstances(String[] names,
			ReportViewCenter center, JetRptReport oriView,
			DataContainerNode oriRoot) {
		Tools.logTrace(6, "DesignService"
				+ ".closeRemovedDataInstance()...");
		if (names != null && names.length > 0) {
			JReportEngine engine = center.getReportViewEngine();
			waitThenStopLayout(engine);
			for (int i = 0; i < names.length; i++) {
				Tools.logTrace(6, "handle data container: "
						+ names[i]);
				JetRptDataContainer dataContainer = (JetRptDataContainer) oriView
						.nameToObject(names[i]);
				Tools.logTrace(6,
                        "remove current and original value list.");
				// Both value lists are dropped, then both the original and the current data are
				// closed.
				center.removeCurVauleList(names[i]);
				center.removeOriValueList(names[i]);
				closeContainerData(engine, dataContainer, oriRoot, true, true);
			}
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeRemovedDataInstance().");
	}

	private void closeExpiredDataInstances(DataContainerActionResult[] results,
			ReportViewCenter center, JetRptReport oriView,
			DataContainerNode oriRoot) {
		Tools.logTrace(6, "DesignService"
				+ ".closeExpiredDataInstance()...");
		if (results != null && results.length > 0) {
			JReportEngine engine = center.getReportViewEngine();
			waitThenStopLayout(engine);
			for (int i = 0; i < results.length; i++) {
				Tools.logTrace(6, "handle data container: "
                        + results[i].getObjectName());
				JetRptDataContainer dataContainer = (JetRptDataContainer) oriView
						.nameToObject(results[i].getObjectName());
				// Level 7 closes nothing, 15 closes only current data, and 31 closes both. Any
				// other level is ignored.
				if (results[i].getDataLevel() == 7) {
					Tools.logTrace(6,
							"close goto data, do nothing.");
				} else if (results[i].getDataLevel() == 15) {
					Tools.logTrace(6, "close browse data.");
					center.removeCurVauleList(results[i].getObjectName());
					closeContainerData(engine, dataContainer, oriRoot, false, true);
				} else if (results[i].getDataLevel() == 31) {
					Tools.logTrace(6, "close whole data.");
					center.removeCurVauleList(results[i].getObjectName());
					center.removeOriValueList(results[i].getObjectName());
					closeContainerData(engine, dataContainer, oriRoot, true, true);
				}
			}
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeExpiredDataInstance().");
	}

	private void closeNewDataInstances(String[] names,
			ReportViewCenter center) {
		Tools.logTrace(6, "DesignService"
				+ ".closeNewDataDataInstance()...");
		// Only the presence of names matters here; the names themselves are not used.
		if (names != null && names.length > 0) {
			waitThenStopLayout(center.getReportViewEngine());
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeNewDataDataInstance().");
	}

	private void closeContainerData(JReportEngine engine,
			JetRptDataContainer dataContainer, DataContainerNode oriRoot,
			boolean closeOriData, boolean closeCurData) {
		// Current data is closed before original data. Closing current data also reaches into sub
		// reports linked from this container's node.
		if (closeCurData) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"close current group query for data container: "
									+ dataContainer.getInstName());
				// false closes the current queries; the call below passes true for the original
				// ones.
				engine.closeQuerysForSelf(dataContainer, false);
				DataContainerNode node = oriRoot.getNode(dataContainer
						.getInstName());
				if (node != null) {
					String[] rptInstNames = node.getSubRptInstNames();
					if (rptInstNames != null) {
						// close current data in sub reports.
						JRptSetEngine rptSetEngine = engine.getRptSetEngine();
						// Sub-report engines are always obtained from the main view engine, even
						// when this engine itself belongs to a sub-report set.
						JReportEngine mainViewEngine = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEngine)
								.getMainViewEngine()
								: engine;
						JetRptReport oriView = engine.getReport();
						for (int i = 0; i < rptInstNames.length; i++) {
							JetRptSubReport subRpt = (JetRptSubReport) oriView
									.nameToObject(rptInstNames[i]);
							// Sub reports that are missing from the view, or have no engine, are
							// skipped so the remaining ones are still closed.
							if (subRpt == null) {
								continue;
							}
							JSubReportEngine subEngine = null;
							try {
								subEngine = mainViewEngine
										.getSubReportEngine(subRpt);
							} catch (JRSubReportMissedException e) {
								Tools.logTrace(5, e);
							}
							if (subEngine != null) {
								String[] containerNames = getLinkedContainerNames(
										subRpt, subEngine.getReportViewCenter()
												.getRootDataContainer());
								for (int j = 0; j < containerNames.length; j++) {
									JetRptDataContainer subDataContainer = (JetRptDataContainer) subEngine
											.getReport().nameToObject(
													containerNames[j]);
									if (subDataContainer == null) {
										continue;
									}
                                    closeSubReportContainerData(subEngine,
											subDataContainer, true, true);
								}
							}
						}
					}
				}
			} catch (JRScheduleException e1) {
				Tools.logTrace(5, e1);
			}
		}

		if (closeOriData) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"close original group query for data container: "
									+ dataContainer.getInstName());
				engine.closeQuerysForSelf(dataContainer, true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}

	/**
	 * Collects the target instances of all link containers, then every descendant name of each one
	 * found in the given tree. There are no duplicates, and names keep first-seen order. Returns
	 * an empty array when nothing links.
	 */
	private String[] getLinkedContainerNames(JetRptSubReport subRpt,
			DataContainerNode node) {
		Vector containerInstances = new Vector();
		List linkContainers = subRpt.getSubLinkContainers();
        for (int i = 0; linkContainers != null && i < linkContainers.size(); i++) {
			JetRptSubLinkContainer linkContainer = (JetRptSubLinkContainer) linkContainers
					.get(i);
			Vector vTargets = linkContainer.targetCompInst.get();
			if (vTargets != null) {
				containerInstances.addAll(vTargets);
			}
		}

		Vector rContainerNames = new Vector();
		DataContainerNode dataContainerNode;
        for (int i = 0; i < containerInstances.size(); i++) {
			dataContainerNode = node.getNode((String) containerInstances.elementAt(i));
            // Targets without a node in this tree contribute nothing.
            if (dataContainerNode == null)
				continue;
			Vector vDescendants = new Vector();
			dataContainerNode.getDescendant(vDescendants);
            for (int j = 0; j < vDescendants.size(); j++) {
				String name = ((DataContainerNode) vDescendants.elementAt(j))
						.getContainerName();
                if (!rContainerNames.contains(name))
					rContainerNames.addElement(name);
			}
		}
		String[] rContainerName = new String[rContainerNames.size()];
		rContainerNames.toArray(rContainerName);
		return rContainerName;
	}

	/**
	 * Handles one container of a sub report, then goes one level further into sub reports linked
	 * from it.
	 */
	private void closeSubReportContainerData(JSubReportEngine engine,
			JetRptDataContainer dataContainer, boolean closeOriData,
			boolean closeCurData) {
		closeGroupQueries(engine, dataContainer, closeOriData, closeCurData);
		DataContainerNode oriRoot = engine.getReportViewCenter()
				.getRootDataContainer();
		DataContainerNode node = oriRoot
                .getNode(dataContainer.getInstName());
		if (node != null) {
			String[] rptInstNames = node.getSubRptInstNames();
			if (rptInstNames != null) {
				// close current data in sub reports.
				JRptSetEngine rptSetEngine = engine.getRptSetEngine();
				// The set engine of a sub-report engine is expected to be a JSubRptSetEngine; the
				// cast throws ClassCastException otherwise.
				JReportEngine mainViewEngine = ((JSubRptSetEngine) rptSetEngine)
						.getMainViewEngine();
				JetRptReport oriView = engine.getReport();
				for (int i = 0; i < rptInstNames.length; i++) {
					JetRptSubReport subRpt = (JetRptSubReport) oriView
							.nameToObject(rptInstNames[i]);
					if (subRpt == null) {
						continue;
					}
                    JSubReportEngine subEngine = null;
					try {
						subEngine = mainViewEngine.getSubReportEngine(subRpt);
					} catch (JRSubReportMissedException e) {
						Tools.logTrace(5, e);
					}
					if (subEngine != null) {
						closeSubReportData(subEngine, true, true);
					}
				}
			}
		}
	}


  /**
   * clear on the flay measure.
   */
  private void closeSubReportData(JSubReportEngine subRptEng, boolean delOriginal, boolean delCurrent) {
    // Sub-report engines are looked up through the main view engine, not through subRptEng itself.
    JReportEngine view = ((JSubRptSetEngine) subRptEng.getRptSetEngine()).getMainViewEngine();
    DataContainerNode root = subRptEng.getReportViewCenter().getRootDataContainer();
    Vector allDataContainerNodes = new Vector();
    // getDescendant fills the vector with every container node below root. Each one found by name
    // in the report is cleared, then its sub-report instances are walked recursively.
    root.getDescendant(allDataContainerNodes);
    for (int i = 0; i < allDataContainerNodes.size(); i++) {
      DataContainerNode node = (DataContainerNode) allDataContainerNodes.elementAt(i);
      String dcName = node.getContainerName();
      JetRptDataContainer dc = (JetRptDataContainer) subRptEng.getReport().nameToObject(dcName);
      if (dc != null) {
        closeGroupQueries(subRptEng, dc, delOriginal, delCurrent);
        String[] instNames = node.getSubRptInstNames();
        if (instNames != null) {
          for (int j = 0; j < instNames.length; j++) {
            JetRptSubReport instObj = (JetRptSubReport) subRptEng.getReport().nameToObject(instNames[j]);
            if (instObj != null) {
              JSubReportEngine subSubRptEng = null;
              try {
                subSubRptEng = view.getSubReportEngine(instObj);
              } catch (JRSubReportMissedException exc) {
                // A sub-report without an engine is logged and skipped, so the remaining instances
                // are still cleared.
                Tools.logTrace(5, exc);
                continue;
              }
              if (subSubRptEng != null) {
                closeSubReportData(subSubRptEng, delOriginal, delCurrent);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Clear on the flay measure.
   *
   * @param engine the engine
   * @param dc the dc
   * @param delOriginal the del original
   * @param delCurrent the del current
   */
  private void closeGroupQueries(JReportEngine engine, JetRptDataContainer dc, boolean delOriginal, boolean delCurrent) {
    // clear orignal on the flay measure.
    if (delOriginal) {
      // Original and current group queries are closed independently. A failure closing one is
      // logged and does not stop the other.
      try {
        if(JRLog.isTrace(6))
          JRLog.trace(6, "close original group query for data container: " + dc.getInstName());
        engine.closeQuerysForSelf(dc, true);
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }

    // clear current group on the flay measure.
    if (delCurrent) {
      try {
        if(JRLog.isTrace(6))
          JRLog.trace(6, "close current group query for data container: " + dc.getInstName());
        engine.closeQuerysForSelf(dc, false);
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }
  }

  /**
   * Data sets that need raw data.
   *
   * @param dataSetActionRsts the data set action results
   * @return the string[]
   */
  private String[] getRawDataSetNamesToRun(DataSetActionResult[] dataSetActionRsts) {
    Tools.logTrace(6, "JRptSetEngine.getRunRawDataDataSetNames()...");
    // A null or empty input, or one where nothing matches, gives null rather than an empty array.
    if (dataSetActionRsts == null || dataSetActionRsts.length == 0) {
      return null;
    }
    List dataSetNames = new ArrayList();
    for (int i = 0; i < dataSetActionRsts.length; i++) {
      // && binds tighter than ||, so operation 1 is taken at any data level, while operations 3
      // and 4 are taken only at data level 3. For entries (1, level 2), (3, level 3) and (4, level
      // 1), the first two names are returned.
      if (dataSetActionRsts[i].getOperation() == 1 ||
          (dataSetActionRsts[i].getOperation() == 3 ||
              dataSetActionRsts[i].getOperation() == 4) &&
              dataSetActionRsts[i].getDataLevel() == 3) {
        dataSetNames.add(dataSetActionRsts[i].getObjectName());
      }
    }
    
    Tools.logTrace(6, "End of JRptSetEngine.getRunRawDataDataSetNames().");
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets that used by cube.
   *
   * @param dataSetActionRsts the data set action results
   * @return the string[]
   */
  private String[] getCubeDataSetNamesToRun(DataSetActionResult[] dataSetActionRsts) {
    Tools.logTrace(6, "JRptSetEngine.getRunCubeDataSetNames()...");
    if (dataSetActionRsts == null || dataSetActionRsts.length == 0) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < dataSetActionRsts.length; i++) {
      // This is the cube counterpart of getRawDataSetNamesToRun: operations 3 or 4 at data level
      // 1 only. For the entries above, only the third name matches.
      if ((dataSetActionRsts[i].getOperation() == 3 ||
          dataSetActionRsts[i].getOperation() == 4) && (dataSetActionRsts[i].getDataLevel() == 1)) {
        dataSetNames.add(dataSetActionRsts[i].getObjectName());
      }
    }
    
    Tools.logTrace(6, "End of JRptSetEngine.getRunCubeDataSetNames().");
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Joins the raw data and cube data set names.
   *
   * @param rawDataNames the raw dataset names
   * @param cubeDataNames the cube dataset names
   * @return the String []
   */
  private String[] joinDataSetNames(String[] rawDataNames, String[] cubeDataNames) {
    // This never returns null. Two null inputs give an empty array, and raw names come before cube
    // names with duplicates kept, so initRawDataQueries can read length without a null check.
    Vector dataSetNames = new Vector();
    if (rawDataNames != null) {
      for (int i = 0; i < rawDataNames.length; i++) {
        dataSetNames.addElement(rawDataNames[i]);
      }
    }
    
    if (cubeDataNames != null) {
      for (int i = 0; i < cubeDataNames.length; i++) {
        dataSetNames.addElement(cubeDataNames[i]);
      }
    }
    return (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets whose raw data is to be closed.
   *
   * @param dataSetActionRsts the data set action results
   * @return the string[]
   */
  private String[] getCloseRawDataSetNames(DataSetActionResult[] dataSetActionRsts) {
    // Only a null input returns null here; an empty array falls through and returns null because
    // nothing matched.
    if (dataSetActionRsts == null) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < dataSetActionRsts.length; i++) {
      // Same precedence as getRawDataSetNamesToRun, but keyed on operation 2: operation 2 at
      // any level, or 3/4 at level 3.
      if (dataSetActionRsts[i].getOperation() == 2 ||
          (dataSetActionRsts[i].getOperation() == 3 || dataSetActionRsts[i].getOperation() == 4) &&
          dataSetActionRsts[i].getDataLevel() == 3) {
        dataSetNames.add(dataSetActionRsts[i].getObjectName());
      }
    }

    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets whose cube data is to be closed.
   */
  private String[] getCloseCubeDataSetNames(DataSetActionResult[] dataSetActionRsts) {
    if (dataSetActionRsts == null) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < dataSetActionRsts.length; i++) {
      if ((dataSetActionRsts[i].getOperation() == 3 ||
          dataSetActionRsts[i].getOperation() == 4) &&
          dataSetActionRsts[i].getDataLevel() == 1) {
        dataSetNames.add(dataSetActionRsts[i].getObjectName());
      }
    }
    
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Close RawData
   *
   * @param dataSetActionRsts the data set action results
   */
  private void closeRawDataSets(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionRsts) {
    String[] dataSetNames = getCloseRawDataSetNames(dataSetActionRsts);
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.closeRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
    // The null check sits in the loop condition because getCloseRawDataSetNames returns null
    // when nothing is to be closed.
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeRawData();
    }
    
    Tools.logTrace(6, "End of DesignService.closeRawData().");
  }

  /**
   * Close cube data.
   */
  private void closeCubeDataSets(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionRsts) {
    String[] dataSetNames = getCloseCubeDataSetNames(dataSetActionRsts);
   
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.closeCubeData()..., dataSetNames: " + Tools.toString(dataSetNames));
    
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeCubeData();
    }
    
    JRLog.trace(6, "End of DesignService.closeCubeData().");
  }

  /**
   * Initial the raw data.
   *
   * @param dataSetActionRsts the data set action results
   * @return the int
   */
  private int initRawDataQueries(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionRsts) {
    // Raw and cube selections are merged before querying. For the three entries above, this inits
    // three data sets and returns 3.
    String[] dataSetNames = joinDataSetNames(getRawDataSetNamesToRun(dataSetActionRsts), getCubeDataSetNamesToRun(dataSetActionRsts));
    
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.initRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
    
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      Tools.logTrace(6, "DesignService..., init raw data query for data set: " + dataSetNames[i]);
      // A schedule failure on one data set is logged and the loop goes on, so the returned count
      // includes data sets whose init failed.
      try {
        rptSetEngine.initRawDataQuery(rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]));
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }
    
    Tools.logTrace(6, "End of DesignService.initRawData().");
    return dataSetNames.length;
  }

  /**
   * Wait the engine to finished.
   */
  private void waitViewEngineFinished(JReportEngine rptViewEngine) {
    rptViewEngine.waitFinished();
  }

  /**
   * Waits for the view engines of the given reports to finish.
   */
  private void waitEnginesFinished(JRptSetEngine rptSetEngine, String[] rptNameCol, Vector[] viewNameCol) {
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNameCol)
      + " viewNames: " + Tools.toString(viewNameCol));
    
    // If nothing in the set is running there is nothing to wait for.
    if (!rptSetEngine.isRunning()) {
      Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
      return;
    }
    
    // viewNameCol is indexed in step with rptNameCol and must hold at least as many entries.
    for (int i = 0; i < rptNameCol.length; i++) {
      for (int j = 0; j < viewNameCol[i].size(); j++) {
        String viewName = (String) viewNameCol[i].elementAt(j);
        JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptNameCol[i], viewName);
        if(JRLog.isTrace(6))
          JRLog.trace(6, "wait finished, rptName: " + rptNameCol[i] + " viewName: " + viewName);
        waitViewEngineFinished(viewEngine);
      }
    }
    
    Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
  }

  
  public ReportRst doAction(int action, Hashtable table) {
    Tools.logTrace(6, "DesignService.doAction()..., op: " + action + " params = " + table);
    
    
    // When view_name is absent and rpt_set_id is a key of engines, rpt_name and view_name are
    // written back into the caller's table, defaulting to the current report and its current
    // view (an unknown id is refused by getCurViewCenter below).
    String viewName = (String) table.get("view_name");
    if (viewName == null && engines.get(table.get("rpt_set_id")) != null) {
      String rptSetId = (String) table.get("rpt_set_id");
      String rptName = (String) table.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine) engines.get(rptSetId)).getReportSet();
      if (rptName == null) {
        rptName = rptSet.getCurReportId();
        table.put("rpt_name", rptName);
      }

      viewName = rptSet.getReport(rptName).getCurViewName();
      table.put("view_name", viewName);
    }

    ActionParameter params = null;
    try {
      // The parameter object is built only after the table is completed above, so it always sees a
      // view name.
      params = new ActionParameter(action, table);
    } catch (InvalidParameterException exc) {
      JRLog.error(1, exc.getMessage(), exc);
      JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
      // Status -1 marks a failed action; the ids are read from the table because params could not
      // be built.
      return new ReportRst((String) table.get("rpt_set_id"), (String) table.get("rpt_name"),
          (String) table.get("view_name"), -1, exc, this);
    }
    
    long elapsedTime = 0;
    elapsedTime = System.currentTimeMillis();
    String rptSetId = params.getRptSetId();
    String rptName = params.getRptName();
    viewName = params.getViewName();
    String keyword = params.getEngineKeyWord();
    
    ReportViewCenter reportViewCenter = null;
    try {
      // The view center is resolved for the report and then narrowed by the engine keyword; an
      // invalid id or keyword ends the action with status -1.
      reportViewCenter = getCurViewCenter(rptSetId, rptName);
      reportViewCenter = getEngineViewCenter(reportViewCenter, keyword);
    } catch (JRSInvalidParameterException exc) {
      return new ReportRst(rptSetId, rptName, viewName, -1, exc, null);
    }

    JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
    JetUUniverse universe = rptSetEngine.getUniverse();
    ActionParser actionParser = new ActionParser(params, universe, reportViewCenter.getOriReportView());
  
    // construct BL resources in action
    String[] accessBlNames = actionParser.getAccessBlName();   
    BasicValidationService vService = null;
    List contextList = new ArrayList();
    
    
    // validate the relationship between BL and data source
    if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
      DataSet dataSet = actionParser.getInductiveDataSet();

      if (dataSet != null) {
      	// add action
        String[] addedResourceNames = actionParser.getAddedResourceNames(true);
        contextList.add(createRSDValidationContext(reportViewCenter.getReportViewEngine().getRptSetEngine(), 
            dataSet.getName(), addedResourceNames));
 
        if(rptSetEngine.isBurstingRsd()){
        	contextList.add(createBLSecurityValidationContext(rptSetEngine, accessBlNames, Permissions.P_VISIBLE));
        }else{       
            String[] deniedBlNames = rptSetEngine.getRSDInfo().getDeniedBLNames(1);
            
            if (deniedBlNames != null && deniedBlNames.length > 0) {
              AccessController accessController = AccessControllerFactory.createAccessController(deniedBlNames);
              contextList.add(new BLSecurityValidationContext(accessController, accessBlNames, Permissions.P_VISIBLE));
            }
        }
      }
    } else {
      // validate the raw data schedule BL
    	contextList.add(createBLSecurityValidationContext(rptSetEngine, accessBlNames, Permissions.P_VISIBLE));
    }
    
    
    // All collected contexts are validated together; the first failure ends the action with status
    // -1.
    vService = new BasicValidationService(contextList, new ActionValidator());
    try {
      vService.validate();
    } catch (ValidationException exc) {
      return new ReportRst(rptSetId, rptName, viewName, -1, exc, null);
    }

     
    Vector resourceNameCol = null;
    try {
    	resourceNameCol = getUpperCaseMappingNamesForAction(params.getRptSetId(), action, table);
    } catch (JRScheduleException e) {
      return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
    }
    
    boolean isInvalidAction = false;
    try{
      // checkBrowseSortResources is consulted only when checkBrowseFilterResources finds nothing.
      // Either way the error names the first resource in the list, not necessarily the one that
      // matched.
      isInvalidAction = checkBrowseFilterResources(params.getRptSetId(), table, resourceNameCol);
      if(!isInvalidAction){
        isInvalidAction = checkBrowseSortResources(params.getRptSetId(), table, resourceNameCol);
      }
    }catch(JRScheduleException e){
      return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
    }
    
  	if(isInvalidAction){
      JRInvalidActionException e 
        = new JRInvalidActionException(250027,
        	            new Object[]{resourceNameCol.elementAt(0)}, 
        	            null);
      return new ReportRst(params.getRptSetId(),params.getRptName(),params.getViewName(), -1, e, null);
    }
  	
  	// Only action 76 gets the column check; every other action passes it. isNotSingleColumnTable
  	// returns false only for a table with a single column, which is rejected with 250028.
  	boolean isInvalid = true;
  	if(action == 76){
  		isInvalid = false;
  		try {
  			isInvalid = isNotSingleColumnTable(params.getRptSetId(), table);
  		} catch (JRScheduleException e) {
  			return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
  		}
  		if(!isInvalid){
  			JRInvalidActionException e = new JRInvalidActionException(250028, null);
  			return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
  		}
  	}
  	traceElapsedTime("ACTION_CHKVALIDITY", System.currentTimeMillis() - elapsedTime);
    
    elapsedTime = System.currentTimeMillis();
    Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();
    universe = rptSetEngine.getUniverse();
    InteractionParameterInfo paramCol = null;
    try {
      paramCol = getInteractionParameterInfo(rptSetId, action, table);
    } catch (JRScheduleException e) {
    }
    Vector paramNameCol = paramCol.getVector();

    // drop the parameters that already have values
    for (Iterator iterator = paramNameCol == null ? null : paramNameCol.iterator();
        iterator != null && iterator.hasNext();) {
      String paramName = (String) iterator.next();
      if(paramsBuffer.containsKey(paramName.toUpperCase())){
        iterator.remove();
      }
    }

    // A null name list means the action needs no parameter input and runs directly.
    if (paramNameCol == null) {
    	traceElapsedTime("ACTION_CHKPARAMETER", System.currentTimeMillis() - elapsedTime);
      return doActionWithOutParamCheck(action, table);
    }

    Vector unInitParamNameCol = new Vector();
    for (String paramName : (Vector<String>)paramNameCol) {
    	if(!paramsBuffer.contains(paramName)){
    		unInitParamNameCol.add(paramName);
    	}
    }
    
    Hashtable paramDescCol = null;
    // e is shared by the loop and the choice-value step below; the first failure ends the action
    // with status 3.
    JRScheduleException e = null;
    paramDescCol = new Hashtable();
    Hashtable execParamsBuffer = new Hashtable();
    if (unInitParamNameCol.size() > 0) {
    	ParamDesc tempParam = null;
    	for(int i = 0; i < unInitParamNameCol.size(); i++){
    	  tempParam = UniverseTools.getParamDesc((String) unInitParamNameCol.elementAt(i), universe);

        try {
          rptSetEngine.SetShowValueForOneParamDesc(tempParam);
        }catch (SQLException exc) {
          e = new JRScheduleException(220052, new String[] { exc.getMessage()}, exc);
        }catch (ClassNotFoundException exc) {
          e = new JRScheduleException(220014, exc);
        }catch (InvalidParameterException exc) {
          e = new JRScheduleException(220014, exc);
        } 
        if(e != null){
          return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 3, e,null);
        }
        
    		// Keys are upper-cased to match the key form used in paramsBuffer.
    		paramDescCol.put(unInitParamNameCol.elementAt(i).toString().toUpperCase(), tempParam);        
    		execParamsBuffer.put(unInitParamNameCol.elementAt(i).toString().toUpperCase(), tempParam);
    	}

    	// execParamsBuffer ends up holding the new descriptors plus entries copied from
    	// paramsBuffer, and RelatedParamManager works from that combined table.
    	Enumeration enumeration = paramsBuffer.keys();
    	while(enumeration.hasMoreElements()){
    		Object key = enumeration.nextElement();
    		if(!execParamsBuffer.contains(key) && !execParamsBuffer.contains(key.toString().toUpperCase())){
    			execParamsBuffer.put(key, paramsBuffer.get(key));
    		}
    	}
    	RelatedParamManager mgr = new RelatedParamManager(rptSetEngine, execParamsBuffer, paramDescCol);
    	ParamDesc[] paramDescs = null;
    	try {
        paramDescs = mgr.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
      } catch (SQLException exc) {
        e = new JRScheduleException(220052, new String[] { exc.getMessage()}, exc);
      } catch (ClassNotFoundException exc) {
        e = new JRScheduleException(220014, exc);
      } catch (InvalidParameterException exc) {
        e = new JRScheduleException(220014, exc);
      }
      
    	if(e != null){
  			return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 3, e,null);
  		}
      JRInteractionException interException = new JRInteractionException(1, 
      	paramDescs, mgr);

    	// The break point keeps the original table and action and is stored under the scene id as
    	// a string. The returned interaction exception carries the same id, and status 5 signals
    	// that parameter input is needed.
    	int breakSceneId = nextSceneId();
    	interException.setSceneId(breakSceneId);

    	BreakPoint breakPoint = new BreakPoint(null,0,null,null,null,null,
        true, table, action);
    	breakPoint.setRptSetId(rptSetId);
    	pendingBreakPoints.put(String.valueOf(breakSceneId), breakPoint);

    	Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
      return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 
        5, interException, null);
    }
    //no parameter.
    else{   	
    	traceElapsedTime("ACTION_CHKPARAMETER", System.currentTimeMillis() - elapsedTime);
    	ReportRst rst = doActionWithOutParamCheck(action, table);
    	Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
      return rst;
    }
  }
  
  /**
   * Logs the elapsed time of a step.
   *
   * @param str the step name
   * @param elapsedTime the elapsed time in milliseconds
   */ 
  private void traceElapsedTime(String str, long elapsedTime) {
		// The message is built only when level-4 tracing is on, so untraced calls cost nothing
		// beyond the check.
		if(JRLog.isTrace(4)) {
			str += ", [ELAPSED]: " + elapsedTime + " [ms]";
			JRLog.trace(4, str);
		}
	}
  
  /**
   * Checks that the action's component is not a table with a single column.
   */
  private boolean isNotSingleColumnTable(String  rptSetId, Hashtable params) throws JRScheduleException{
  	// The check uses the set's current report, not rpt_name from params, and looks up comp_name in
  	// the keyword-narrowed view.
  	String rptName = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = getEngineViewCenter(reportViewCenter, keyword);
    JetObject compnent = reportViewCenter.getReportView().nameToObject((String) params.get("comp_name"));
    if (compnent instanceof JetRptNewTable) {
    	return ((JetRptNewTable) compnent).getColumNum() > 1;
    }
    return true;
  }
  
  /**
   * check whether invalid
   * @param rptSetId
   * @param params
   * @param resources
   * @return invalid or not 
   * @throws JRScheduleException
   */
  private boolean checkBrowseFilterResources(String rptSetId, Hashtable params, Vector resources) throws JRScheduleException {
  	// No resources means nothing to conflict with, so the action counts as valid.
  	if(resources == null)
  		return false;
  	
  	String rptName = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = getEngineViewCenter(reportViewCenter, keyword);
    return anyUsedInBrowseFilter(reportViewCenter, resources);
  }
  
  /**
   * check whether invalid
   * @param rptSetId
   * @param params
   * @param resources
   * @return invalid or not 
   * @throws JRScheduleException
   */
  private boolean checkBrowseSortResources(String rptSetId, Hashtable params, Vector resources) throws JRScheduleException {
  	if(resources == null)
  		return false;
  	
  	String rptName = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = getEngineViewCenter(reportViewCenter, keyword);
    return anyUsedInBrowseSort(reportViewCenter, resources);
  }
  
  /**
   * check whether invalid
   * @param reportViewCenter
   * @param resources
   * @return invalid or not 
   */
  private boolean anyUsedInBrowseFilter(ReportViewCenter reportViewCenter, Vector resources) {
  	for(int i = 0; i < resources.size(); i++) {
  		if(isUsedInBrowseFilter(reportViewCenter, (String)resources.get(i)))
  			return true;
  	}
  	return false; 	
  }
  
  /**
   * check whether invalid
   * @param reportViewCenter
   * @param resources
   * @return invalid or not 
   */
  private boolean anyUsedInBrowseSort(ReportViewCenter reportViewCenter, Vector resources) {
  	for(int i = 0; i < resources.size(); i++) {
  		if(isUsedInBrowseSort(reportViewCenter, (String)resources.get(i)))
  			return true;
  	}
  	return false; 	
  }
  
  /**
   * check whether the resource is used in a browse filter of a data container
   * @param reportViewCenter
   * @param resource
   * @return invalid or not 
   */
  private boolean isUsedInBrowseFilter(ReportViewCenter reportViewCenter, String resource) {
  	 JetRptReport rpt = reportViewCenter.getReportView();
  	 Map browseFilters = reportViewCenter.getBrowseFilters();
  	 if(browseFilters != null) {
  		 // Only browse-filter keys that name a data container in the report view are examined.
  		 String[] keys = (String[]) browseFilters.keySet().toArray(new String[0]);
  		 for(int i = 0; i < keys.length; i++) {
  			 Object obj = rpt.nameToObject(keys[i]);
  			 if(obj != null && obj instanceof JetRptDataContainer) {
  				 IBooleanExpression expr = reportViewCenter.getBrowseFilter(keys[i]);
  				 CvIExpression cv = new CvIExpression();
  				 JetFilterExpression dst = null;
  				 try {
  				     dst = cv.cvIExpresstion(expr);
  				 } catch (ConditionException e) {
  				     // A filter that cannot be converted ends the whole scan with false, so
  				     // containers after it are not checked.
  				     return false;
  				 }
  				 List list = JetFilterExpressionToolKit.getFilterResourceList(dst);
  				 for(int j = 0; j < list.size(); j++) {
  					 // Resource names are compared case-insensitively against every resource the
  					 // filter refers to.
  					 if(resource.equalsIgnoreCase((String) list.get(j)))
  						 return true;
  				 }
  			 }
  		 }
  	 }
  	return false; 	
  }

    /**
     * Returns true only if a container that supports browse actions has a JetRptSort on
     * columnName, compared ignoring case. A null sort container map gives false, and containers
     * without a browse sort container are skipped.
     */
    private boolean isUsedInBrowseSort(ReportViewCenter RVCenter, String columnName) {
        JetRptReport report = RVCenter.getReportView();
        Map map = RVCenter.getRptSortContainers();
        if (map == null || map == null)
            return false;
        String containerNames[] = (String[]) map.keySet().toArray(new String[0]);
        for (int i = 0; i < containerNames.length; ++i)
            if (ReportTools.supportBrowseAction(report.nameToObject(containerNames[i]))) {
                JetRptSortContainer jetRptSortContainer = RVCenter.getBrowseSortContainer(containerNames[i]);
                for (int j = 0; jetRptSortContainer != null && j < jetRptSortContainer.size(); ++j) {
                    Object object = jetRptSortContainer.elementAt(j);
                    if (object instanceof JetRptSort && ((JetRptSort) object).getColumn().equalsIgnoreCase(columnName))
                        return true;
                }
            }

        return false;
    }

    /**
     * Runs an action without validating the parameters. This may write rpt_name and view_name back
     * into the caller's table. A failure before or during execution returns a ReportRst with
     * status -1. A failure while running the report or recording drill paths returns null instead,
     * so callers must handle a null result.
     */
    public ReportRst doActionWithOutParamCheck(int actionId, Hashtable parameters) {
        Tools.logTrace(4, new StringBuffer("DesignService.doActionWithOutParamCheck()..., op = ").append(actionId).append(" params = ").append(parameters).toString());
        long timer = 0L;
        String viewName = (String) parameters.get("view_name");
        // With no view_name and an engine in engines for rpt_set_id, the report falls back to
        // the current report and the view to that report's current view (an unknown id is
        // refused by getCurViewCenter below). Both are stored in parameters so ActionParameter
        // can read them.
        if (viewName == null && engines.get(parameters.get("rpt_set_id")) != null) {
            String rptSetId = (String) parameters.get("rpt_set_id");
            String rptName = (String) parameters.get("rpt_name");
            JREngine jrengine = (JREngine) engines.get(rptSetId);
            JetRptReportSet jetrptreportset = jrengine.getReportSet();
            if (rptName == null) {
                rptName = jetrptreportset.getCurReportId();
                parameters.put("rpt_name", rptName);
            }
            String curViewName = jetrptreportset.getReport(rptName).getCurViewName();
            parameters.put("view_name", curViewName);
        }
        // The timer starts after the view is resolved, so ACTION_EXECUTE also covers building the
        // parameter and clearing the engine.
        timer = System.currentTimeMillis();
        ActionParameter action_para = null;
        try {
            action_para = new ActionParameter(actionId, parameters);
        } catch (InvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            // the action parameter could not be built, so report the raw request values
            return new ReportRst(
                    (String) parameters.get("rpt_set_id"),
                    (String) parameters.get("rpt_name"),
                    (String) parameters.get("view_name"),
                    -1, e, this);
        }

        String RSId = action_para.getRptSetId();
        switch (actionId) {
        }
        String rpt_name = action_para.getRptName();
        String view_name = action_para.getViewName();
        String oldEngineKeyWord = action_para.getEngineKeyWord();
        ReportViewCenter previousRVC = null;
        ReportViewCenter RVCenterTemp = null;
        try {
            // previousRVC is kept separately because undo, redo and the on-the-fly check below
            // need the center returned by getCurViewCenter, not the one for the key word.
            previousRVC = getCurViewCenter(RSId, rpt_name);
            RVCenterTemp = getEngineViewCenter(previousRVC, oldEngineKeyWord);
        } catch (JRSInvalidParameterException e) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        }
        JRptSetEngine RSEngine = ((JREngine) (engines.get(RSId))).getRptSetEngine();
        ReportSetCenter RSCenter = RSEngine.getReportSetCenter();
        // the action runs the report again, without the error of its last run (a failed action's)
        ((JREngine) engines.get(RSId)).clearRunError();
        // These names are read before undo or redo replaces RVCenterTemp, so getOriView below
        // looks up the view the action started from.
        String oldRpt_name = RVCenterTemp.getRptCenter().getRptName();
        String oldView_name = RVCenterTemp.getViewName();
        HashMap engineKeyWordToResultMap = new HashMap();
        // undo (0) and redo (1) work on the view center kept by the action manager; with nothing to
        // undo or redo the executor refuses the action
        if (actionId == 0 ? previousRVC.getActionManager().canUndo() : actionId == 1 && previousRVC.getActionManager().canRedo()) {
            if (actionId == 0)
                RVCenterTemp = previousRVC.getActionManager().getUndoActionRVC();
            else if (actionId == 1)
                RVCenterTemp = previousRVC.getActionManager().getRedoActionRVC();
            // After undo or redo, the key word comes from the swapped center. Both the result map
            // and the drill path data then use that key.
            oldEngineKeyWord = RVCenterTemp.getEngineKeyWord();
        }
        ActionExecutor aExecutor = new ActionExecutor(action_para, RSCenter);
        ReportSetActionResult result = null;
        ReportRst rReport = null;
        // Each failure logs the exception and returns status -1 with the names resolved from the
        // action parameter.
        try {
            result = aExecutor.execute();
            // a measure's new field (24), a crosstab header's new column (31-33, 37-39) or the
            // columns an undo or redo gives back come into the view's queries as a fly formula's
            // do: the view is pre-initialized again, once its run has ended
            if (actionId <= 1 || actionId == 24 || actionId >= 31 && actionId <= 33 || actionId >= 37 && actionId <= 39) {
                waitThenStopLayout(RVCenterTemp.getReportViewEngine());
                preinitViewEngine(RVCenterTemp);
            }
        } catch (ConditionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        } catch (ActionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
            exportToPDF();
            return new ReportRst(action_para.getRptSetId(), rpt_name, view_name, -1, e, null);
        }
        Tools.logTrace(6, new StringBuffer("ActionExecutor.execute() return: ").append(Tools.toString(result)).toString());
        // timer is reset right after each stage, so every label gets only its own elapsed
        // milliseconds.
        traceElapsedTime("ACTION_EXECUTE", System.currentTimeMillis() - timer);
        timer = System.currentTimeMillis();
        // The key goes through getEngineKey, so a null or empty key word is stored under "0".
        engineKeyWordToResultMap.put(getEngineKey(oldEngineKeyWord), result);
        // oldRv can be null. It is cleared only after runReport returns without throwing.
        JetRptReport oldRv = result.getOriView(oldRpt_name, oldView_name);
        notifyRemovedDetailEnginesClose(previousRVC.getReportViewEngine(), oldEngineKeyWord, oldRv);
        try {
            rReport = runReport(RSId, rpt_name, view_name, engineKeyWordToResultMap);
            // a view the action did not replace is still the one the engine runs: only a replaced one is freed
            if (oldRv != null && oldRv != RVCenterTemp.getReportView() && oldRv != RVCenterTemp.getOriReportView()) oldRv.clearReport();
            traceElapsedTime("ACTION_RUNRPTVIEW", System.currentTimeMillis() - timer);
            timer = System.currentTimeMillis();
            recordDrillPathContainers(RVCenterTemp.getRptCenter().getRptName(), RVCenterTemp.getViewName(), oldEngineKeyWord, rReport, result, RVCenterTemp.getOriReportView());
        } catch (Throwable e) {
            JRLog.trace(5, e);
            rReport = null;
        }
        traceElapsedTime("ACTION_AFTERPROC", System.currentTimeMillis() - timer);
        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
        return rReport;
    }

    private void exportToPDF() {
    }

    /**
     * Records drill path data containers for the containers the action result reports under
     * operations 1 and 3, for this report and view.
     */
    private void recordDrillPathContainers(String rptName, String viewName, String engineKeyWord, ReportRst reportrst, ReportSetActionResult reportsetactionresult, JetRptReport jetrptreport) {
        setDrillPathContainerNames(engineKeyWord, reportsetactionresult.getActionDataContainerNamesWithOp(rptName, viewName, 1), reportrst, true, jetrptreport);
        setDrillPathContainerNames(engineKeyWord, reportsetactionresult.getActionDataContainerNamesWithOp(rptName, viewName, 3), reportrst, true, jetrptreport);
    }

    /**
     * A null name array records nothing. With checkDrillPath false every name is recorded.
     * Otherwise each name must resolve in jetrptreport to a JetRptDataContainer, or the cast
     * fails.
     */
    private void setDrillPathContainerNames(String engineKeyWord, String containerNames[], ReportRst reportrst, boolean checkDrillPath, JetRptReport jetrptreport) {
        for (int i = 0; containerNames != null && i < containerNames.length; ++i)
            if (!checkDrillPath || ReportTools.isDrillPathComponent((JetRptDataContainer) jetrptreport.nameToObject(containerNames[i])))
                reportrst.setDataContainerNameForDrillPath(engineKeyWord, containerNames[i]);
    }

    /**
     * Looks up the component in the original report view, not the current one. An unknown name
     * throws JRSInvalidParameterException 2500010.
     */
    public boolean isBlankDataComponent(String RSId, String rpt_name, String oriCompName, String engineKeyWord)
            throws JRScheduleException {
        ReportViewCenter RVCenter = getCurViewCenter(RSId, rpt_name);
        RVCenter = getEngineViewCenter(RVCenter, engineKeyWord);
        JetRptReport rv = RVCenter.getOriReportView();
        JetRptObject object = (JetRptObject) rv.nameToObject(oriCompName);
        if (object == null)
            throw new JRSInvalidParameterException(
                    2500010,
                    new String[]{oriCompName}, null);
        JetRptDataContainer JRDC = ReportTools.getDataContainer(object, true);
        return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(JRDC);
    }

    public boolean hasBrowseInfo(ReportViewCenter rvc, String DSName) {
        return rvc.getBrowseFilter(DSName) != null;
    }

    // an empty engine key word is stored under "0"
    private String getEngineKey(String engineKeyWord) {
        return engineKeyWord == null || engineKeyWord.length() == 0 ? String.valueOf(0) : engineKeyWord;
    }

    /**
     * Lists display name details for a data set. An unknown data set throws 250009. Only database
     * fields and the formulas grouped under key 104 are listed. An entry from createDisplayName can
     * be null and is added as is.
     */
    public DisplayNameInformation getDisplayNameInfomationInDataSet(String RSId,
                                                                    String rpt_name,
                                                                    String DSName,
                                                                    String engineKeyWord)
            throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, new StringBuffer("DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: ").append(RSId).append(" rptName: ").append(rpt_name).append(" dataSetName: ").append(DSName).append(" engineKeyword: ").append(engineKeyWord).toString());
        ReportViewCenter RVC = getCurViewCenter(RSId, rpt_name);
        RVC = getEngineViewCenter(RVC, engineKeyWord);
        DataSetCenter dataSetCenter = RVC.getReportViewEngine()
                .getReportSetCenter()
                .getDataSetCenter(DSName);
        if (dataSetCenter == null)
            throw new JRSInvalidParameterException(250009, new String[]{DSName}, null);

        JetRptDataSet jetRptDataSet = dataSetCenter.getDataSet();

        DisplayNameInformation displaynameinfo = new DisplayNameInformation();
        if (jetRptDataSet.hasDisplayName())
            displaynameinfo.setActionLimitedByDisplayName(true);
        else
            displaynameinfo.setActionLimitedByDisplayName(false);
        displaynameinfo.setAlphabeticOrder(jetRptDataSet.isAlphabeticOrder.get());

        boolean isFromBl = jetRptDataSet.fromBl();
        Vector vDbField = null;
        Vector vFormula = null;
        DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
        if (isFromBl) {
            vDbField = dsLogic.getBlColumnNamesForDbField(jetRptDataSet);
            vFormula = dsLogic.getBlColumnNamesForFml(jetRptDataSet);
        } else {
            vDbField = dsLogic.getDbFieldNames(jetRptDataSet);
            vFormula = dsLogic.getFormulaNames(jetRptDataSet);
        }
        Map resourceFromUnv = ResourceTool.classfyFmlNames(
                jetRptDataSet.getCurrentUniverse(),
                jetRptDataSet.getDataSourceName(),
                jetRptDataSet.getQueryName(),
                isFromBl, vFormula
        );

        // classfyFmlNames groups the formula names. Only the group stored under 104 is turned into
        // entries below.
        Vector vDynamicFormula = (Vector) resourceFromUnv.get(new Integer(104));
        Vector sOuterFomulaTexts = getBoundDisplayNameObjects(jetRptDataSet);
        JRptSetEngine JRSEngine = RVC.getReportViewEngine().getRptSetEngine();
        // This table is replaced by the computed list. A DSException is rethrown as
        // JRScheduleException, so the empty table is never used.
        Hashtable valueList = new Hashtable(0);
        try {
            valueList = GetValueTools.getFormulaValueList(
                    JRSEngine,
                    jetRptDataSet,
                    (String[]) sOuterFomulaTexts.toArray(new String[0]),
                    0,
                    1
            );
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        if (vDbField != null) {
            for (int i = 0; i < vDbField.size(); i++) {
                DisplayName displayInfo = createDisplayName(
                        jetRptDataSet,
                        (String) vDbField.elementAt(i),
                        isFromBl,
                        RVC,
                        DisplayName.NAME_TYPE_DBFIELD,
                        valueList
                );
                displaynameinfo.addDisplayName(displayInfo);
            }
        }
        if (vDynamicFormula != null) {
            for (int i = 0; i < vDynamicFormula.size(); i++) {
                DisplayName displayInfo = createDisplayName(
                        jetRptDataSet,
                        (String) vDynamicFormula.elementAt(i),
                        isFromBl,
                        RVC,
                        DisplayName.NAME_TYPE_FORMULA,
                        valueList
                );
                displaynameinfo.addDisplayName(displayInfo);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, new StringBuffer("End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: ").append(displaynameinfo).toString());
        return displaynameinfo;
    }

    /**
     * Builds the entry for one column. It returns null when no universe resource is found or when
     * isArrayOrBinaryType accepts the resource. Data set and display attributes are filled in
     * before these checks.
     */
    private DisplayName createDisplayName(DataSet RDset, String cName, boolean isFromBl, ReportViewCenter RVCenter, int nameType, Hashtable valueList)
            throws JRScheduleException {
        DisplayName displayInfo = new DisplayName();
        setDataSetInfo(RDset, displayInfo);
        displayInfo.setFromBl(isFromBl);
        String mappingName = "";
        BLNode blNode = null;
        JetUResourceEntity resource = null;
        if (isFromBl) {
            displayInfo.setBlColumnName(cName);
            blNode = findBLNodeByQualifyName(RVCenter.getReportView(), RDset, cName);
            if (blNode != null && blNode instanceof DataElementInfo) {
                displayInfo.setBlDisplayName(((DataElementInfo) blNode).getDisplayName());
                mappingName = ((DataElementInfo) blNode).getRefMappingName();
                // On-the-fly formulas and measures are checked before the element type, so their
                // name type wins over dimension, measure or detail info.
                if (blNode instanceof JetRptFlyFormula)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
                else if (blNode instanceof JetRptFlyMeasure) {
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
                }
                else if (((DataElementInfo) blNode).getElementType() == 4)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DIMENSION);
                else if (((DataElementInfo) blNode).getElementType() == 5)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_MEASURE);
                else if (((DataElementInfo) blNode).getElementType() == 7)
                    displayInfo.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
                resource = getResourceOfBLNode(RVCenter.getReportView(), RDset, (DataElementInfo) blNode);
            }
        } else {
            mappingName = cName;
            resource = RDset.getCurrentUniverse()
                    .getDatabase(RDset.getDataSourceName())
                    .getResourceByName(mappingName);
        }
        // mappingName stays empty when the BL node is not a DataElementInfo. applyColumnAttribute
        // compares it ignoring case, so upper-casing does not affect matching.
        mappingName = mappingName.toUpperCase();
        displayInfo.setMappingName(mappingName);
        Vector v = ObjectLogicFactory.getDataSetLogic().getDataFormat(RDset, cName, isFromBl);
        displayInfo.setDataFormat(v);
        if (RDset.hasDisplayName()) {
            applyColumnAttribute(RDset, mappingName, displayInfo, RVCenter, v, valueList);
        }
        if (resource == null) {
            JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
            return null;
        }
        if (isArrayOrBinaryType(resource)) return null;
        // The base type keeps the resource's own SQL type. For a BL measure the reported type
        // becomes the result type of its aggregate function.
        int coltype = getResourceSqlType(resource);
        displayInfo.putResourceProperties(resource.getProperties());
        displayInfo.setBaseSqlType(coltype);
        if (isFromBl && blNode instanceof MeasureInfo) {
            coltype = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) blNode).getAggFunction(), coltype);
        }
        displayInfo.setSqlType(coltype);

        // Only non-BL columns take their name type from the resource class. BL columns keep the
        // type chosen from the node.
        if (!isFromBl) {
            if (resource instanceof JetUParameter)
                displayInfo.setNameType(DisplayName.NAME_TYPE_PARAMETER);
            else if (resource instanceof JetUDBField)
                displayInfo.setNameType(DisplayName.NAME_TYPE_DBFIELD);
            else if (resource instanceof JetUSummary)
                displayInfo.setNameType(DisplayName.NAME_TYPE_SUMMARY);
            else if (resource instanceof JetUFormula)
                displayInfo.setNameType(DisplayName.NAME_TYPE_FORMULA);
        }
        return displayInfo;
    }

    /**
     * Finds the universe resource behind a BL node; a null node gives null. A fly measure resolves
     * through its based field, recursively, until the chain reaches a formula or a mapped field.
     */
    private JetUResourceEntity getResourceOfBLNode(JetRptReport RVReport,
                                           DataSet RPDataSet,
                                           DataElementInfo blNode) {
        if (blNode == null)
            return null;
        JetUResourceEntity resource = null;
        if (blNode instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula) blNode).getJetUFormula();
        } else if (blNode instanceof JetRptFlyMeasure) {
            String measureName = ((JetRptFlyMeasure) blNode).getBasedFieldName();
            BLNode blNode2 = findBLNodeByQualifiedDisplayName(RVReport, RPDataSet, measureName);
            resource = getResourceOfBLNode(RVReport, RPDataSet, (DataElementInfo) blNode2);
        } else {
            resource = RPDataSet.getCurrentUniverse()
                    .getDatabase(RPDataSet.getDataSourceName())
                    .getResourceByName(blNode.getRefMappingName());
        }
        return resource;
    }

    /**
     * Same resolution as getResourceOfBLNode, but fly measures are looked up through fmlScope.
     * category must hold at least one element; index 0 is used as the database name.
     */
    private JetUResourceEntity getResourceOfBLNodeInScope(JetRptReport RVReport,
                                     Scope fmlScope,
                                     String[] category,
                                     DataElementInfo blNode) {
        if (blNode == null)
            return null;
        JetUResourceEntity resource = null;
        if (blNode instanceof JetRptFlyFormula) {
            resource = ((JetRptFlyFormula) blNode).getJetUFormula();
        } else if (blNode instanceof JetRptFlyMeasure) {
            String measureName = ((JetRptFlyMeasure) blNode).getBasedFieldName();
            Object blNode2 = fmlScope.getBLNodeByQualifiedDisplayName(measureName);
            resource = getResourceOfBLNodeInScope(RVReport, fmlScope, category, (DataElementInfo) blNode2);
        } else {
            resource = RVReport.getUniverse()
                    .getDatabase(category[0])
                    .getResourceByName(blNode.getRefMappingName());
        }
        return resource;
    }

    /**
     * A null data set leaves displaynameinfo unchanged.
     */
    private void setDataSetInfo(DataSet RDset, DisplayName displaynameinfo) {
        if (RDset == null)
            return;
        displaynameinfo.setDatasourceName(RDset.getDataSourceName());
        displaynameinfo.setQueryName(RDset.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(RDset);
        if (businessLogic != null)
            displaynameinfo.setBlName(businessLogic.getName());
    }

    /**
     * Returns -1 for any resource that is not a database field, parameter or formula.
     */
    private int getResourceSqlType(JetUResourceEntity resource) {
        int sqlType = -1;
        if (resource instanceof JetUDBField) {
            sqlType = ((JetUDBField) resource).getSqlType();
        } else if (resource instanceof JetUParameter) {
            sqlType = ((JetUParameter) resource).getValue().getSqlType();
        } else if (resource instanceof JetUFormula) {
            sqlType = ((JetUFormula) resource).getSqlType();
        }
        return sqlType;
    }

    /**
     * This overload takes arguments, so it is not the no-argument Object.finalize the garbage
     * collector calls. It applies the first resource attribute whose name matches mappingName
     * ignoring case. With no match, displaynameinfo is left unchanged.
     */
    private void applyColumnAttribute(DataSet jetset,
                          String mappingName,
                          DisplayName displaynameinfo,
                          ReportViewCenter RVCenter,
                          List valueListWithFormat,
                          Hashtable valuelistwithoutformat)
            throws JRScheduleException {
        Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
        Vector vResourceAttrs = jetset.getResourceAttrs();
        int i = 0;
        while (vResourceAttrs != null && i < vResourceAttrs.size()) {
            JetRptColAttr jetcolattr = (JetRptColAttr) vResourceAttrs.elementAt(i);
            if (mappingName.compareToIgnoreCase(jetcolattr.resourceName.get()) != 0) {
                i++;
                continue;
            }

            String displayName = null;
            // A bound display name takes the last value listed for the bound object, keyed by its
            // upper-cased name. Only CHAR, VARCHAR or LONGVARCHAR values produce text; a missing
            // list or any other type sets a null display name.
            if (jetcolattr.displayName.isChangeByOther()) {
                // the display name comes from the last value of the object it is bound to
                JRptSetEngine JRSEngine = RVCenter.getReportViewEngine().getRptSetEngine();
                List value = null;
                if (valuelistwithoutformat != null) {
                    value = (Vector) valuelistwithoutformat.get(jetcolattr.displayName.getChangeByObjectName().toUpperCase());
                }
                if (value != null && value.size() > 0) {
                    DbValue dbValue = (DbValue) value.get(value.size() - 1);
                    Vector format = null;
                    Locale locale = JRSEngine.getLocale();
                    // The first format listed for character data is used, with the engine's
                    // locale.
                    format = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
                    if (dbValue.desc.getSqlType() == Types.CHAR ||
                            dbValue.desc.getSqlType() == Types.VARCHAR ||
                            dbValue.desc.getSqlType() == Types.LONGVARCHAR) {
                        displayName = ReportFormat.getOneFormat(
                                dbValue.desc.getSqlType(),
                                (String) format.get(0),
                                locale
                        ).format(dbValue);
                    }

                }

            } else {
                displayName = jetcolattr.displayName.get();
            }
            displaynameinfo.setDisplayName(displayName);
            displaynameinfo.setCanSort(jetcolattr.sort.get());
            displaynameinfo.setCanSearch(jetcolattr.search.get());
            displaynameinfo.setCanFilter(jetcolattr.filter.get());
            // Goto needs drill enabled and a mapping list source other than 3.
            displaynameinfo.setCanGoto(jetcolattr.drill.get() && jetset.getMappingListSrc() != 3);
            if (JRLog.isTrace(6))
                JRLog.trace(
                        6,
                        new StringBuffer("displayName: ").append(displayName)
                                .append(" setCanGoto: ").append(jetcolattr.drill.get()).append(" && ").append(jetset.getMappingListSrc() != 3).toString()
                );
            // Stops at the first match, so later duplicate attributes for the same resource are
            // ignored.
            break;
        }
        Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
    }

    public DisplayNameInformation getDisplayNameInfomationInComponent(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptSetID + " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
        ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetID, rptName), engineKeyword);
        JetObject comp = rptCenter.getReportView().nameToObject(compName);
        JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject)comp, true);

        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, true, true);
        Vector dbFields = null;
        Vector fmlNames = null;
        DataSet dataset = ReportTools.getDataSet((JetRptObject)rptCenter.getReportView().nameToObject(compName));

        DisplayNameInformation nameInfo = new DisplayNameInformation();
        // Without a dataset, the result is empty and neither the display-name limit nor the
        // alphabetic order is set.
        if(dataset == null)
        	return nameInfo;
        
        if(dataset.hasDisplayName()){
        	nameInfo.setActionLimitedByDisplayName(true);
        }else{
        	nameInfo.setActionLimitedByDisplayName(false);
        }
        nameInfo.setAlphabeticOrder(dataset.isAlphabeticOrder());

    	boolean isFree = false;
    	// A container type of 2 makes the lookups below use BL column names rather than plain
    	// field and formula names.
    	if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer((JetRptObject)comp, true)) == 2){
    		isFree = true;
    	}

    	// 0: db fields, 1: formulas
    	dbFields = collectContainerNames(rptCenter, info, 0, isFree);
        fmlNames = collectContainerNames(rptCenter, info, 1, isFree);

        JRptSetEngine rptSetEngine = rptCenter.getReportViewEngine().getRptSetEngine();
        Vector v = getBoundDisplayNameObjects(dataset);

        Hashtable formulaValues = null;
        try {
            // Only the names gathered by getBoundDisplayNameObjects are evaluated. A DSException is
            // rethrown wrapped in JRScheduleException.
            formulaValues = GetValueTools.getFormulaValueList(rptSetEngine, dataset, (String[])v.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }

        Map fmlMap = ResourceTool.classfyFmlNames(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), isFree, fmlNames);
        // Only formula names grouped under key 104 are listed. The same code filters fly formulas
        // below.
        Vector aggregations = (Vector)fmlMap.get(new Integer(104));
        DisplayName displayName = null;
        if(dbFields != null){
	        for(int i=0; i<dbFields.size(); i++){
	        	displayName = createDisplayName(dataset, (String)dbFields.elementAt(i), isFree, rptCenter, DisplayName.NAME_TYPE_DBFIELD, formulaValues);
	        	if(displayName != null){
	        		nameInfo.addDisplayName(displayName);
	        	}
	        }
        }

        if(aggregations != null){
        	for(int i=0; i<aggregations.size(); i++){
	        	displayName = createDisplayName(dataset, (String)aggregations.elementAt(i), isFree, rptCenter, DisplayName.NAME_TYPE_FORMULA, formulaValues);
	        	if(displayName != null){
	        		nameInfo.addDisplayName(displayName);
	        	}
        	}
        }
        JetRptReport rpt = JetRptReport.getReport(container);
        OnTheFlyFormulaMeasureLogic flyFmlLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataset);
        String blName = "";
        if(bl != null){
        	blName = bl.getName();
        }
        Vector flyFmls = flyFmlLogic.getJetRptFlyFormulaList(new Scope(rpt, dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), blName));
        JetRptFlyFormula oneFly;
        for(int i=0; i<flyFmls.size(); i++){
        	oneFly = (JetRptFlyFormula)flyFmls.elementAt(i);
        	// A fly formula is listed only when containerHasColumn accepts its BL qualified
        	// name and its formula type is 104.
        	if(containerHasColumn(rptCenter.getReportView().getRptBody(), oneFly.getBLQualifyName(), true)){
        		JetUFormula jetUFormula = oneFly.getJetUFormula();
        		int measureType = ReportTools.getFormulaType(dataset.getCurrentUniverse(), dataset.getDataSourceName(), jetUFormula);
        		if(measureType == 104){
        			displayName = createDisplayName(dataset, oneFly.getBLQualifyName(), isFree, rptCenter, DisplayName.NAME_TYPE_DYNAMIC_FORMULA, formulaValues);
                	if(displayName != null){
                		// Dynamic formula entries take the fly formula's qualified display name in
                		// place of the one createDisplayName produced.
                		displayName.setDisplayName(oneFly.getQualifiedDisplayName());
                		nameInfo.addDisplayName(displayName);
                	}
        		}
            }
        }

        // Summary names apply only to group panels that are not report panels. For those, the
        // dataset is expected to be a JetRptDataSet.
        if(comp instanceof JetRptGroupPanel && !(comp instanceof JetRptReportPanel)){
        	JetRptDataSet lDataSet = (JetRptDataSet)dataset;
        	
        	
        	Hashtable list = getSummaryEntities(lDataSet);
        	String[] strs = getSummaryNamesForGroup((JetRptGroupPanel)comp, list);
        	for(int i = 0; i < strs.length; i++){
        		// Unlike the entries above, these are added without a null check and always with
        		// isFree false.
        		nameInfo.addDisplayName(createDisplayName(dataset, strs[i], false, rptCenter, DisplayName.NAME_TYPE_SUMMARY, formulaValues));
        	}
        	
        }
        
        if(JRLog.isTrace(6)) JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + nameInfo);
        return nameInfo;
    }



    /**
     * Collects db field names (type 0) or formula names (type 1) for a container and its
     * descendants. When isFree is set, BL column names are used instead.
     */
    private Vector collectContainerNames(ReportViewCenter infoCenter, DataContainerInfo info, int type, boolean isFree) {

    	// The root's names are taken unconditionally. addDescendantContainerNames then revisits the
    	// root, where the duplicate check keeps its names from being added twice.
    	Vector gotAttrs = getContainerNames(info, type, isFree);
    	addDescendantContainerNames(gotAttrs, infoCenter, info, type, isFree);

    	return gotAttrs;
    }

    private void addDescendantContainerNames(Vector gotAttrs, ReportViewCenter infoCenter, DataContainerInfo info, int type, boolean isFree){

        // Containers the center already holds add nothing of their own, but the walk still
        // descends into their children. Names already gathered are skipped, so the result has no
        // duplicates and keeps first-seen order.
        if( !infoCenter.containDataContainer(info.getDataContainer().getInstName())) {
        	Vector vNewAttrs = getContainerNames(info, type, isFree);
        	for(int i = 0; i < vNewAttrs.size(); i++){
        		if( !gotAttrs.contains(vNewAttrs.elementAt(i))) {
        			gotAttrs.add(vNewAttrs.elementAt(i));
        		}
        	}
        }
        Vector children = info.getChildren();
        DataContainerInfo child;
        for(int j=0; j<children.size(); j++){
        	child = (DataContainerInfo)children.elementAt(j);
        	addDescendantContainerNames(gotAttrs, infoCenter, child, type, isFree);
        }
    }

    private Vector getContainerNames(DataContainerInfo info, int type, boolean isFree){
    	Vector result = new Vector();
    	// Any type other than 0 or 1 yields an empty vector.
    	switch( type ) {
        case 0:
            if (isFree) {
                result = info.getDbFieldBlColNames(false);
            }else{
                result = info.getDbFields(false);
            }
            break;
        case 1:
            if (isFree == true) {
                result = info.getFmlBlColNames(false);
            }else{
                result = info.getFmlNames(false);
            }
            break;
    	}
    	return result;
    }

    private Vector getBoundDisplayNameObjects(DataSet dataSet){

    	Vector v = new Vector(0);
    	Vector attrs = dataSet.getResourceAttrs();

    	for(int i=0; attrs!= null && i<attrs.size(); i++){
    		JetRptColAttr attr = (JetRptColAttr)attrs.elementAt(i);

        	// Only attributes whose display name is changed by another object contribute that
        	// object's name, and each name is added once. Null attrs give an empty vector.
        	if (attr.displayName.isChangeByOther()){
        		      String name  = attr.displayName.getChangeByObjectName();
        		      if (!v.contains(name)) {
        		    	  v.add(name);
        		      }
        	}
    	}

    	return v;

    }
    private boolean isFreeDataContainer(JetRptObject comp){
    	boolean isFree = false;
    	if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer(comp, true)) == 2){
    		isFree = true;
    	}
    	return isFree;
    }

    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException {
        IntKeyHashtable nameInfo = new IntKeyHashtable();
        ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetID, rptName), engineKeyword);
        JetRptReport rpt = rptCenter.getReportView();
        JetObject object = rpt.nameToObject(compName);
        JetRptDataContainer bindContainer = ReportTools.getDataContainer((JetRptObject)object, true);
        // Only components bound to a JetRptNewTable produce entries. Anything else gets an empty
        // map.
        if( !(bindContainer instanceof JetRptNewTable)) {
            return nameInfo;
        }
        DataSet dataset = ReportTools.getDataSet((JetRptObject)rpt.nameToObject(compName));
        boolean isFree = false;
        if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer((JetRptObject)object, true)) == 2){
        	isFree = true;
        }
        Vector dbFields = ((JetRptNewTable)bindContainer).getAllDbField();
        Vector columns = null;
        String column = "";
        JetRptDBField dbField = null;
        BLNode node = null;
        String displayName = "";
        for(int i=0; i<dbFields.size(); i++){
            dbField = (JetRptDBField)dbFields.elementAt(i);
            JetObject parent = (JetObject)dbField.getParent();
            // Fields whose direct parent is not a table cell are ignored.
            if(parent instanceof JetRptTableCell){
	            column = dbField.columnName.get();
	            displayName = "";
	            // In the free case, the name comes from the BL node only when it is a
	            // DataElementInfo, and otherwise stays empty. Otherwise the column name itself is
	            // used.
	            if(isFree){
	            	node = findBLNodeByQualifyName(rpt, dataset, dbField.blColumnName.get());
	            	if(node != null && node instanceof DataElementInfo){
	            		displayName = ((DataElementInfo)node).getDisplayName();
	            	}
	            }else{
	            	displayName = column;
	            }

	            // A cell spanning several columns adds its display name under every column index
	            // it covers. For example, XIndex 2 with colNum 3 fills columns 2, 3 and 4. Each
	            // column's list keeps field order, so one column can hold several names.
	            for(int j=((JetRptTableCell)parent).getXIndex(); j < ((JetRptTableCell)parent).getXIndex() + ((JetRptTableCell)parent).getColNum(); j++){
	                columns = (Vector)nameInfo.get(j);
	                if( columns == null ) {
	                    columns = new Vector();
	                    nameInfo.put(j, columns);
	                }
	                columns.add(displayName);
	            }
            }
        }
        return nameInfo;
    }

    public DrillPathInfo getDrillPathInfo(String rptSetID, String rptName, String engineKeyword, String dcName) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetID + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
        ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetID, rptName), engineKeyword);
        InnerDrillPathInfo innerDrillPathInfo = rptCenter.getDrillPathInfo(dcName);
        // Returns null when the center holds no drill path info for dcName.
        DrillPathInfo drillPathInfo = (innerDrillPathInfo==null ? null : new DrillPathInfo(innerDrillPathInfo));
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + drillPathInfo);
        return drillPathInfo;
    }

    /**
     * Regenerates the drill path info of every drill path data container in the
     * given report views and their subreports.
     * @param rptEngine
     * @param rptNames
     * @param rptViewNames
     */
    private void regenerateDrillPathInfo(JRptSetEngine rptEngine, String[] rptNames, Vector[] rptViewNames) {
        for(int i=0; i<rptNames.length; i++){
            for(int j=0; j<rptViewNames[i].size(); j++){
                String rptViewName = (String)rptViewNames[i].elementAt(j);
                JReportEngine rptViewEngine = rptEngine.getReportViewEngine(rptNames[i], rptViewName);
                JSubReportEngine[] jsres = rptViewEngine.getReportViewCenter().getAllSubReportEngine();
                JReportEngine jre = null;
                ReportViewCenter rptViewCenter = null;
                String[] containerNames = null;
                // Starting k at -1 lets one loop body handle the report view's own engine first
                // and then each subreport engine in order. With two subreports, k runs -1, 0, 1.
                for(int k=-1; k<jsres.length; k++){
                    if(k == -1) jre = rptViewEngine;
                    else jre = jsres[k];
                    rptViewCenter = jre.getReportViewCenter();
                    containerNames = rptViewCenter.getAllDataContainerNames();
                    for(int m=0; containerNames != null && m<containerNames.length; m++){
	                    if(ReportTools.isDrillPathComponent((JetRptDataContainer)rptViewCenter.getOriReportView().nameToObject(containerNames[m]))){
		                    try {
	                            rptViewCenter.generateDrillPathInfo(containerNames[m], -1, null);
	                        } catch (JRScheduleException e) {
	                            // A failure on one container is only logged, so the rest of the
	                            // containers and engines are still regenerated.
	                            JRLog.error(2, e);
	                        }
	                    }
                    }
                }
            }
        }
    }

    public boolean canReset(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetID + " rptName: " + rptName + " compName: " + compName);
        boolean bCanReset = false;
        // An rptSetID with no registered engine is logged and thrown.
        JREngine jrEngine = (JREngine)engines.get(rptSetID);
        if(jrEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                           250001,
                           new String[]{rptSetID}, null);
            JRLog.error(2, 86017, new String[]{rptSetID}, e);
            throw e;
        }
        ReportViewCenter rptCenter = getEngineViewCenter(getCurViewCenter(rptSetID, rptName), engineKeyword);
       	// Reset is possible only when an initial view exists and still contains the named
       	// component.
       	if(rptCenter.getInitialView() != null && rptCenter.getInitialView().nameToObject(compName) != null){
       		bCanReset =  true;
       	}
        return bCanReset;
    }
    public ReportRst setLimitedRecords(String rptSetID, int nLimitedRecords){
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetID + " recordNumber: " + nLimitedRecords);
        // An unknown rptSetID is reported through a ReportRst with status 6 and the exception,
        // rather than thrown as canReset does.
        JREngine jre = (JREngine)engines.get(rptSetID);
        if(jre == null){
            JRSInvalidParameterException e =
                new JRSInvalidParameterException(
                250001,
                new String[]{rptSetID}, null);
            JRLog.error(2, 86017, new String[]{rptSetID}, e);
            ReportRst rst = new ReportRst(rptSetID, null, null, 6, e, null);
            if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);
            return rst;
        }
        JRptSetEngine jRptSetEngine = jre.getRptSetEngine();
        JetRptReportSet rptSet= jRptSetEngine.getReportSet(); // 返回当前的报表集

        String rptName = rptSet.getCurReportId();       // 获得当前报表名
        JetRptReport rpt= rptSet.getReport(rptName);

        String rptViewName = rpt.getCurViewName();              // 获得当前视图名
        // An unchanged limit returns status 0 at once, without closing queries, clearing raw data
        // or rerunning the report.
        if(jRptSetEngine.getLimitedRecNum() == nLimitedRecords){
            Tools.logTrace(6,
                           "End of DesignService.setLimitedRecords(), same recordNumber, return directly.");
            return new ReportRst(rptSetID, rptName, rptViewName, 0, null, this);
        }else{
        	jRptSetEngine.setLimitedRecNum(nLimitedRecords);
        }

        // 清理引擎
        Map querys = refreshAllDataSets(jRptSetEngine);
        stopLayoutOfOtherViews(jRptSetEngine, rptName, rptViewName);

        try{
            prepareInvalidSubReportRuns(jRptSetEngine, rptName, rptViewName);
        } catch(JRSInvalidParameterException e){				// 产生异常时直接返回，而不重新引起一次运行
            return new ReportRst(rptSetID, rptName, rptViewName,
                                 -1, e, null);
        }

        ReportRst result = runReport(rptSetID, rptName, rptViewName, querys);
        if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + result);
        return result;

    }
	
	public ReportRst changeParameterValues( String rptsetId, Map mParamValue )
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, 
					new StringBuffer()
						.append("DesignService.changeParameterValues()..., rptSetId: ").append( rptsetId )
						.append(" mParamValue: ").append( mParamValue )
						.toString() );
		}

		JREngine engine = (JREngine)engines.get( rptsetId );
		// if the report set id does not exist, log the error
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
		}

		JRptSetEngine rptEngine = engine.getRptSetEngine( );
		rptEngine.getParamsBuffer( );
		JetRptReportSet reportSet = rptEngine.getReportSet( );
		String curRptName = reportSet.getCurReportId( );
		String curViewName = reportSet.getReport( curRptName ).getCurViewName( );
		
		// When there are no parameter values, nothing is changed or cleared. A result with status
		// 0 is returned for the current report and view.
		if( mParamValue == null || mParamValue.isEmpty( ) )
		{
			return new ReportRst( rptsetId,
					curRptName,
					curViewName,
					0,
					null,
					this );
		}

		try
		{
			rptEngine.changeParamValues( mParamValue );
		}
		catch( JRScheduleException ex )
		{
			// A failed parameter change returns status 3 before any cache is cleared or any result
			// is built.
			return new ReportRst( rptsetId, curRptName, curViewName,
					3, ex, null );
		}

		/*
		 * notify all the datasetCenter clear cached display name value
		 */
		Vector engines = rptEngine.getAllReportViewEngines( );
		for( int j = 0; j < engines.size( ); j++ )
		{
			JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
			ReportViewCenter center = report_engine.getReportViewCenter( );
			JSubRptSetEngine[] sub_engines = center.getAllSubRptSetEngine( );
			// Index -1 stands for the report set engine itself, so its data sets are cleared along
			// with those of every sub report set engine under this view.
			for( int i = -1; i < sub_engines.length; i++ )
			{
				JRptSetEngine rpt_engine = i == -1 ? rptEngine : sub_engines[i];
				Enumeration e = rpt_engine.getAllDataSetName( );
				if(e==null)
				{
					continue;
				}
				while( e.hasMoreElements( ) )
				{
					String dsName = (String)e.nextElement( );
					rpt_engine.getReportSetCenter( )
						.getDataSetCenter( dsName )
						.clearCachedDisplayNameValuese( );
				}
			}
		}
		
		Vector params = new Vector();
		for( String paramName : (Set<String>)mParamValue.keySet() )
		{
			// Parameter names are upper-cased so they can be compared with the upper-case mapping
			// and data set parameter names below.
			params.addElement( paramName.toUpperCase() );
		}
		
		HashMap mainActionRstMap = new HashMap();
		HashMap subActionRstMap = new HashMap();
		HashMap dscActionRstMap = new HashMap();
		JReportEngine main_report_Engine = rptEngine.getReportSetCenter()
				.getReportViewCenter(curRptName, curViewName )
				.getReportViewEngine();
		for( int j = 0; j < engines.size( ); j++ )
		{
			JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
			boolean mainRpt = main_report_Engine == report_engine;
			JSubReportEngine[] sub_engines = report_engine.getReportViewCenter( ).getAllSubReportEngine( );
			// Index -1 stands for the top level report engine; indexes from 0 walk its sub report
			// engines, so each view and each sub report gets the same matching.
			for( int i = -1; i < sub_engines.length; i++ )
			{
				JReportEngine cur_engine = i == -1 ? report_engine : sub_engines[i];
				ReportViewCenter center = cur_engine.getReportViewCenter( );
				String[] names = center.getAllDataContainerNames( );
				ArrayList containerRstList = new ArrayList();

				// collect the data containers whose mapped fields use a changed parameter
				for( int k = 0; k < names.length; k++ )
				{
					Vector dcParams = center.getMappingFields( 1, names[k] );
					// Matching uses equals against the upper-cased parameter names, so a mapping
					// field matches only when it is also stored in upper case.
					dcParams.retainAll( params );
					if( !dcParams.isEmpty() )
					{
						DataContainerActionResult containerRst = new DataContainerActionResult(
								names[k], 4,
								31 );

						containerRstList.add(containerRst);
					}
				}
				
				// collect the data sets affected by the changed parameters, once per report set engine
				DataSetActionResult[] dscRst = null;
				{
					ReportSetCenter reportSetCenter = center.getRptCenter().getRptSetCenter();
					// Data set results are computed once per report set engine and reused for
					// every view and sub report that shares it. The entry for rptEngine is read
					// again below as the main data set result.
					if(dscActionRstMap.containsKey( reportSetCenter.getRptSetEngine() ))
					{
						dscRst = (DataSetActionResult[])dscActionRstMap.get( reportSetCenter.getRptSetEngine() );
					}
					else
					{
						//current DSC list
						String[] dataSetNames = reportSetCenter.getDataSetNames();
						
						//changed DSC list
						String[] changedDSCs = null;
						try
						{
							changedDSCs = getChangedDataSetNames(reportSetCenter, dataSetNames, (String[])params.toArray( new String[params.size()] ));
						}
						catch( JRScheduleException e )
						{
							// A failure while finding changed data sets aborts the whole call with
							// status -1. Results already set on other view centers stay in place.
							return new ReportRst( rptsetId, curRptName, curViewName,
									-1, e, null );
						}
						dscRst = createDataSetActionResults(changedDSCs, 4, 3);
						
						dscActionRstMap.put( reportSetCenter.getRptSetEngine(), dscRst);
					}
				}
				
				
				String reportName = center.getRptCenter( ).getRptName( );
				String viewName = center.getViewName( );
				
				// results of top level report views are kept per view,
				// results of sub reports are passed on or set on their view center

				if( !( cur_engine instanceof JSubReportEngine ) )
				{
					ReportActionResult lastRst;
					if( !containerRstList.isEmpty() )
					{
						lastRst = new ReportActionResult( (DataContainerActionResult[])containerRstList.toArray(new DataContainerActionResult[containerRstList.size()]), center );
						subActionRstMap.put( new KeyReportView(reportName, viewName), lastRst );
					}
				}
				else
				{
					ReportSetActionResult lastRst = null;
					// A sub report result is built when it has changed data containers, changed
					// data sets, or both. When neither changed, the sub report is left untouched.
					if( !containerRstList.isEmpty() || (dscRst!=null && dscRst.length>0) )
					{
						DataContainerActionResult[] containerResult = null;
						if( !containerRstList.isEmpty() )
							containerResult = (DataContainerActionResult[])containerRstList.toArray(new DataContainerActionResult[containerRstList.size()]);
						
						ActionRst innerRstHolder = new ActionRst( reportName, viewName,
								containerResult, dscRst, center.getRptCenter().getRptSetCenter() );
						lastRst = innerRstHolder.getReportSetActionResult( );
					}
					if( lastRst != null )
					{
						if( mainRpt )
						{
							// A sub report of the main view does not get its result set on its
							// center. The result is handed to runReport, keyed by the text of its
							// engine keyword.
							mainActionRstMap.put( getEngineKey( cur_engine.getEngineKeyWord( ) ),
									lastRst );
						}
						else
						{
							center.setActionRst( lastRst );
						}

					}
				}
			}
		}

		// generate the report set action result for each top level report view
		{
			DataSetActionResult[] mainDataSetRst = (DataSetActionResult[])dscActionRstMap.get( rptEngine );
			for( int j = 0; j < engines.size( ); j++ )
			{
				JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
				ReportViewCenter center = report_engine.getReportViewCenter( );

				String reportName = center.getRptCenter( ).getRptName( );
				String viewName = center.getViewName( );
				KeyReportView key = new KeyReportView( reportName, viewName );
				ReportActionResult dcActionRst = (ReportActionResult)subActionRstMap.get( key );
				
				ReportSetActionResult lastRst = null;
				if( ( mainDataSetRst != null && mainDataSetRst.length > 0 )
						|| ( dcActionRst != null && dcActionRst.isEmpty()==false ) )
				{
					lastRst = new ReportSetActionResult( mainDataSetRst,
							new ReportActionResult[]{dcActionRst} );
				}
				
				// the main view's result is passed to runReport, the others are set on their view center
				if( lastRst != null )
				{
					if( report_engine == main_report_Engine )
					{
						// The main view's own result is always stored under the key "0", next to
						// the sub report keyword keys.
						mainActionRstMap.put( String.valueOf( 0 ), lastRst );
					}
					else
					{
						center.setActionRst( lastRst );
						// A view that is not the current one and is no longer valid after taking
						// the result has its running layout stopped.
						if( !center.isReportValid() ) 
						{
							report_engine.stopLayoutOnly( );
						}
							
					}
				}
			}
		}

		
		
		try
		{
			// Must succeed before the report is run again. An invalid parameter here returns
			// status -1 with the exception.
			prepareInvalidSubReportRuns( rptEngine, curRptName , curViewName );
		}
		catch( JRSInvalidParameterException e )
		{
			return new ReportRst( rptsetId, curRptName, curViewName,
					-1, e, null );
		}

		return runReport( rptsetId,
				curRptName,
				curViewName,
				mainActionRstMap );
	}

	private String[] getChangedDataSetNames( ReportSetCenter reportSetCenter, String[] dscNames, String[] changedParamNames )
																					throws JRScheduleException
	{
		// Returns null rather than an empty array when there are no data sets or no changed
		// parameters. createDataSetActionResults() then turns that null into a null result.
		if( dscNames == null || dscNames.length == 0 || changedParamNames == null || changedParamNames.length == 0 )
			return null;

		List changeParameterNames = new ArrayList( Arrays.asList( changedParamNames ) );
		List changeDSCNames = new ArrayList();
		for( int i = 0; i < dscNames.length; i++ )
		{
			String dscName = dscNames[i];

			Object[] dscParameters = reportSetCenter.getDataSetParameters( dscName );
			List mappingParameters = retainChangedParameters( changeParameterNames,
					dscParameters );
			
			// data set parameter changed
			if( mappingParameters != null && !mappingParameters.isEmpty() )
			{
				changeDSCNames.add( dscName );
				continue;
			}
			
			// otherwise check the query parameters
			Object[] queryParameters = reportSetCenter.getQueryParameters( dscName );
			List sqlMappingParameters = retainChangedParameters( changeParameterNames,
					queryParameters );

			if( sqlMappingParameters != null && !sqlMappingParameters.isEmpty() )
			{
				changeDSCNames.add( dscName );
				continue;
			}
		}
		return (String[])changeDSCNames.toArray( new String[changeDSCNames.size()] );
	}
	
	/**
	 * The output is null for null input, otherwise one result per name in the same order, all with
	 * the same op and command.
	 */
	private DataSetActionResult[] createDataSetActionResults( String[] dataSetNames, int op, int netCommand )
	{
		if( dataSetNames == null )
			return null;
		DataSetActionResult[] results = new DataSetActionResult[dataSetNames.length];
		for( int i = 0; i < dataSetNames.length; i++ )
		{
			results[i] = new DataSetActionResult( dataSetNames[i], op,
					netCommand );
		}
		return results;
	}

	private DataContainerActionResult[] createDataContainerActionResults( String[] dataContainerNames, int op,
			int netCommand )
	{
		if( dataContainerNames == null )
			return null;
		DataContainerActionResult[] infos = new DataContainerActionResult[dataContainerNames.length];
		for( int i = 0; i < dataContainerNames.length; i++ )
		{
			infos[i] = new DataContainerActionResult( dataContainerNames[i], op, netCommand );
		}
		return infos;
	}

	/**
	 * Returns the entries of parameters that also occur in changeParameterNames, keeping the order
	 * and duplicates of parameters. Returns null when either side is null or empty.
	 */
	private List retainChangedParameters( List changeParameterNames, Object[] parameters )
	{
		if( changeParameterNames == null
				|| changeParameterNames.isEmpty()
				|| parameters == null
				|| parameters.length == 0 )
			return null;
		List changeDSCNames = new ArrayList( Arrays.asList( parameters ) );
		changeDSCNames.retainAll( changeParameterNames );
		return changeDSCNames;
	}

	

	public boolean canConvertToChart( String rptSetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{

		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.canConvertToChart()..., rptSetId: " )
					.append( rptSetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)engines.get( rptSetId );
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptSetId}, null );
			JRLog.error( 2, 86017, new String[]{rptSetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = getEngineViewCenter( getCurViewCenter( rptSetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptCTCrossTab ) )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250010, new String[]{objectName}, null );
			JRLog.error( 2, 86024, new String[]{objectName}, exception );
			throw exception;
		}
		JetRptCTCrossTab comp = (JetRptCTCrossTab)object;
		DataSet dataSet = ReportTools.getDataSet( comp );
		if( dataSet == null )
		{
			return false;
		}

		Vector hd = comp.getChildren( );
		int dbCount = 0;
		int dbWithLevelCount = 0;
		boolean canAgg = true;
		int aggCount = 0;
		for( int i = 0; i < hd.size( ); i++ )
		{
			Object hdObject = hd.elementAt( i );
			if( hdObject instanceof JetRptCTHdDBField )
			{
				dbCount++;
				String name = ( (JetRptCTHdDBField)hdObject ).columnName.get( );
				// For business logic containers (type 2), the header is looked up by its business
				// logic column name instead of its column name.
				if( ObjectLogicFactory.getDataContainerLogic()
						.getDataContainerType( comp ) == 2 )
				{
					name = ( (JetRptCTHdDBField)hdObject ).blColumnName.get( );
				}
				JetUResourceEntity p = (JetUResourceEntity)dataSet.getResourceByName( name );
				int type = getResourceSqlType( p );
				if( isNumericSqlType( type ) )
				{
					dbWithLevelCount++;
				}
			}
			if( hdObject instanceof JetRptCTAggInfo )
			{
				String blName = ( (JetRptCTAggInfo)hdObject ).blColumnName.get( );
				String name = ( (JetRptCTAggInfo)hdObject ).field.get( );
				// An aggregate counts only if it has a non-blank business logic name or field
				// name. Aggregates with neither are skipped and do not affect the totals.
				if( blName != null && blName.trim( ).length( ) != 0 )
				{
					BLNode info = findBLNodeByQualifyName( report, dataSet, blName );
					JetUResourceEntity p = getResourceOfBLNode( report,
							dataSet,
							(DataElementInfo)info );
					int sqlType = getResourceSqlType( p );
					if( info instanceof MeasureInfo )
					{
						String func = ( (MeasureInfo)info ).getAggFunction( );
						sqlType = ObjectLogicFactory.getDataSetLogic(
								).getFuncSqlType( func, sqlType );
					}
					if( !isNumericSqlType( sqlType ) )
					{
						canAgg = false;
					}
					aggCount++;
				}
				else if( name != null && name.trim( ).length( ) != 0 )
				{
					int type = ObjectLogicFactory.getDataSetLogic(
							).getDataSqlType( dataSet.getCurrentUniverse( ),
							dataSet.getDataSourceName( ),
							dataSet.getQueryName( ),
							false,
							name );
					String func = ( (JetRptCTAggInfo)hdObject ).aggFunc.get( );
					int calcType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType( func,
							type );
					if( !isNumericSqlType( calcType ) )
					{
						canAgg = false;
					}
					aggCount++;
				}
			}
		}

		// The rules are: every counted aggregate must give a numeric type; there must be at least
		// two counted headers and aggregates, and at least one DB field. With no aggregates, at
		// least one DB field must be numeric. For example, 1 DB field and 1 aggregate gives true,
		// 0 DB fields and 2 aggregates gives false, and 2 non-numeric DB fields with no aggregates
		// gives false.
		if( !canAgg )
			return false;
		if( dbCount + aggCount > 1 )
		{
			if( dbCount > 0 )
			{
				if( aggCount == 0 )
				{
					if( dbWithLevelCount > 0 )
						return true;
					else
						return false;
				}
				return true;
			}
		}
		return false;
	}

	
	public boolean canConvertToCrosstab( String rptSetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.canConvertToCrosstab()..., rptSetId: " )
					.append( rptSetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)engines.get( rptSetId );
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptSetId}, null );
			JRLog.error( 2, 86017, new String[]{rptSetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = getEngineViewCenter( getCurViewCenter( rptSetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptChartPlatform ) )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250010, new String[]{objectName}, null );
			JRLog.error( 2, 86024, new String[]{objectName}, exception );
			throw exception;
		}
		JetRptChartPlatform comp = (JetRptChartPlatform)object;
		DataSet dataSet = ReportTools.getDataSet( comp );
		if( dataSet == null )
		{
			return false;
		}

		Vector chartObjectSQL = getChartFieldNames( comp.getDefinition( ) );
		boolean onBizLogic = ObjectLogicFactory.getDataContainerLogic().getDataContainerType( comp ) == 2;

		for( int i = 0; i < chartObjectSQL.size( ); i++ )
		{
			String col = (String)chartObjectSQL.elementAt( i );

			JetUResourceEntity checkEntity = null;
			// Only business logic containers are checked. Otherwise checkEntity stays null and the
			// loop can never return false, so any chart with a data set is accepted.
			if( onBizLogic )
			{
				BLNode blNode = findBLNodeByQualifyName( report, dataSet, col );
				checkEntity = getResourceOfBLNode( report, dataSet, (DataElementInfo)blNode );
			}

			// A formula column blocks the conversion unless its formula type is 104.
			if( checkEntity instanceof JetUFormula )
			{
				if( ReportTools.getFormulaType( dataSet.getCurrentUniverse( ),
						dataSet.getDataSourceName( ),
						(JetUFormula)checkEntity ) != 104 )
					return false;
			}
		}
		return true;
	}
	
	// true for the numeric SQL types
	private boolean isNumericSqlType( int sqlType )
	{
		switch( sqlType )
		{
			case -6 :
			case -5 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
				return true;
		}
		return false;
	}

	public ReportRst stopLayout( String rptsetId, String rptName )
	{

		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6,
					new StringBuffer( ).append( "DesignService.stopLayout()..., rptSetId: " )
							.append( rptsetId )
							.toString( ) );
		}

		JREngine engine = (JREngine)engines.get( rptsetId );
		// if the report set id does not exist, log the error
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
		}

		JRptSetEngine reportEngine = engine.getRptSetEngine( );
		JetRptReportSet reportset = reportEngine.getReportSet( );
		String curRptName = rptName;
		String curViewName = reportset.getReport( curRptName )
				.getCurViewName( );
		ReportViewCenter center = reportEngine.getReportSetCenter( )
				.getReportViewCenter( curRptName, curViewName );
		JReportEngine rptengine = center.getReportViewEngine( );
		rptengine.stopLayoutOnly( );
		JCommunicator com = (JCommunicator)rptengine.getCommunicator( );
		// Polls every 50 ms until the engine reports it has finished. Interrupts are swallowed and
		// polling goes on, and the call always returns null.
		synchronized( this )
		{
			while( !com.isEngineFinished( ) )
			{
				try
				{
					wait( 50 );
				}
				catch( InterruptedException ex )
				{
				}
			}
			return null;
		}
	}
	
	public boolean isMainBandedObject( String rptsetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.isMainBandedObject()..., rptSetId: " )
					.append( rptsetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)engines.get( rptsetId );
		// if the report set id does not exist, stop the progress and throw
		// exception
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = getEngineViewCenter( getCurViewCenter( rptsetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptSectionObject ) )
		{
			return false;// not a valid object
		}
		return !isWithinPageStartOrEnd( object );
	}
	
	/**
	 * Returns true when the object sits after a page start among its siblings, or inside a page
	 * panel that refers to a page start or page end. Otherwise it checks the parent, stopping with
	 * false at the report body.
	 */
	private boolean isWithinPageStartOrEnd( JetObject object )
	{
		if( object instanceof JetRptReportBody )
			return false;

		JetObject parent = (JetObject)object.getParent( );
		if( !( parent instanceof JetRptPagePanel ) )
		{
			Vector children = parent.getChildren( );
			int index = children.indexOf( object );
			for( int i = 0; i < index; i++ )
			{
				Object child = children.elementAt( i );
				if( child instanceof JetRptPageStart )
				{
					return true;
				}
			}
		}
		else
		{
			JetRptPagePanel pagePanel = (JetRptPagePanel)parent;
			Vector refObjects = pagePanel.getRefObjects( );
			for( int i = 0; refObjects != null && i < refObjects.size( ); i++ )
			{
				Object child = refObjects.elementAt( i );
				if( child instanceof JetRptPageStart
						|| child instanceof JetRptPageEnd )
				{
					return true;
				}
			}
		}
		return isWithinPageStartOrEnd( parent );
	}
	
	private Vector getUpperCaseMappingNamesForAction( String rptSetId, int dataContainerUseType, Hashtable info )
																		throws JRScheduleException
	{
		ReportViewCenter viewCenter = getCurViewCenter( rptSetId,
				( (JREngine)engines.get( rptSetId ) ).getRptSetEngine( )
						.getReportSet( )
						.getCurReportId( ) );
		viewCenter = getEngineViewCenter( viewCenter, (String)info.get( "engine_keyword" ) );
		JetRptReport report = viewCenter.getReportView( );
		Object value = info.get( "comp_name" );
		String compName = null;
		// comp_name may be a single name or an array; only the first element of an array is used.
		if( value instanceof String )
		{
			compName = (String)value;
		}
		else if( value instanceof String[] )
		{
			compName = ( (String[])value )[0];
		}
		if( compName == null )
			return new Vector( );

		JetRptObject object = (JetRptObject)report.nameToObject( compName );
		JetRptDataContainer dataContainer = ReportTools.getDataContainer( object, true );
		if( dataContainer == null )
		{
			return new Vector( );
		}
		int useType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
				dataContainer );

		// used universe, data source name, query name
		JetUUniverse iUniverse = null;
		String dataSourceName = null;
		String queryName = null;

		Vector manager = new Vector( );
		Vector checkValue;
		boolean blLevelSupport = true;
		String keyWord = (String)info.get( "dhtml_view" );
		// Only use types 0 and 2 keep the business logic lookup. Type 0 also needs a dhtml_view
		// keyword, and without one the result is empty.
		if( ( useType == 0 || useType == 2 ) )
		{
			if( useType == 0 && keyWord == null )
			{
				return new Vector( );
			}
		}
		else
		{
			blLevelSupport = false;
		}

		// Only action types 63, 64, 74, 76 and 98 produce names; any other type returns an empty
		// Vector.
		switch( dataContainerUseType )
		{
			case 63 :
			case 64 :
				checkValue = getHeaderGroupByName( report,
						info,
						blLevelSupport );
				break;
			case 74 :
				checkValue = getDBFieldColumnNames( report, info, blLevelSupport );
				break;
			case 76 :
			case 98 :
				checkValue = getTableColumnDBFieldNames( report,
						info,
						blLevelSupport );
				break;
			default :
				return new Vector( );
		}

		// For type 0 the universe, data source and query come from the view's query. Other types
		// take them from the object's data set, and return empty when there is none.
		if( useType == 0 )
		{
			iUniverse = report.getReportset( ).getUniverse( );
			JetObject p = findBusinessLogicByDataSetName( viewCenter, keyWord ).getQuery( );
			dataSourceName = ( (JetUDatabase)ObjectLogicFactory.getDataSetLogic(
					).getDatabase( (JetUQueriable)p ) ).name.get( );
			queryName = ObjectLogicFactory.getDataSetLogic(
					).getQueryName( (JetUQueriable)p );
		}
		else
		{
			DataSet dataSet = ReportTools.getDataSet( object );
			if( dataSet == null )
				return new Vector( );
			iUniverse = dataSet.getCurrentUniverse( );
			dataSourceName = dataSet.getDataSourceName( );
			queryName = dataSet.getQueryName( );
		}
		Vector result = new Vector( );
		
		
		for( int i = 0; i < checkValue.size( ); i++ )
		{
			if( blLevelSupport )
			{
				BLNode info1 = findBLNodeInBusinessLogic( report,
						iUniverse,
						dataSourceName,
						queryName,
						(String)checkValue.get( i ));
				// Nodes that are not data elements are skipped. Otherwise the reference mapping
				// name is returned in upper case instead of the checked value.
				if( !( info1 instanceof DataElementInfo ) )
				{
					continue;
				}
				String str = ( (DataElementInfo)info1 ).getRefMappingName( );
				result.add(str.toUpperCase());
			}
			else
			{
				result.add(((String) checkValue.get( i )).toUpperCase());
			}
		}
		
		return result;
	}

    /**
     * 从数据集中获取BL实例
     */
    private BLNode getBusinessLogicNode(JetUUniverse _universe, String DS_NAME, String QUERY_NAME,String bl_name){
        JetUQueriable queriable=_universe.getQueriableByResourceName(DS_NAME, QUERY_NAME);

        JBusinessLogic bl=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        // Returns null when the query has no business logic.
        if(bl != null){
            return bl.get(bl_name);
        }
        return null;
    }

    /**
     * 在数据集的业务逻辑范围内按限定名获取BL节点
     */
    private BLNode findBLNodeInBusinessLogic(JetRptReport _report,JetUUniverse _universe, String DS_NAME, String QUERY_NAME,String bl_name){
        JetUQueriable queriable=_universe.getQueriableByResourceName(DS_NAME, QUERY_NAME);

        JBusinessLogic bl=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if(bl != null){
            // The scope is built on the business logic's own name, and bl_name is resolved as a
            // qualified name inside it.
            Scope scope=new Scope(_report, _universe, DS_NAME, QUERY_NAME, bl.getName());
            return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, bl_name);
        }
        return null;
    }


    /**
     * 通过报表引擎列表获取的对象获取相关的参数列表
     * @param rptSetId 报表id
     * @param function_id 功能编号
     * @param objInfo 功能所用到的相关参数
     */
    private InteractionParameterInfo getInteractionParameterInfo(String rptSetId, int function_id, Hashtable objInfo) throws  JRScheduleException{
        // rptSetId must be a key of engines, since the cached JREngine supplies the current
        // report id. An unknown id throws NullPointerException before any clearing.
        InteractionParameterInfo par_info=new InteractionParameterInfo();
        /* 去掉之前所做的引擎相关的动作*/
        String rptEngineId=((JREngine)this.engines.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
        ReportViewCenter reportviewcenter=getCurViewCenter(rptSetId, rptEngineId);
        /* 去掉之前所做的FET相关的动作*/
        reportviewcenter=getEngineViewCenter(reportviewcenter, (String)objInfo.get("engine_keyword"));
        JetRptReport rpt=reportviewcenter.getReportView();
        String objName=null;
        Object obj=objInfo.get("comp_name");
        // comp_name may be one String or a String array, and only the first element of an array is
        // used. Any other value leaves objName null, which ends in an empty result unless the
        // chosen case sets objName. An empty array throws ArrayIndexOutOfBoundsException.
        if(obj instanceof String){
            objName=(String)obj;
        }else if(obj instanceof String[]){
            objName=((String[])obj)[0];
        }
        String keyword=(String)objInfo.get("dhtml_view");
        boolean need_dimension=true;
        boolean isDrill=false;
        Vector outObj=new Vector();
        // The function id picks which names go into outObj and whether dimension names are
        // requested. Ids 34-39 take the object from drill_source, and 92 and 94-96 take it from
        // parent_container with keyword from bl_name. Unlisted ids return at once, while 87 and
        // 103 carry on with an empty outObj.
        switch(function_id){
            case 9:
            case 47:
            case 84:
                outObj=getFilterExpressionResources(rpt, objInfo);
                need_dimension=false;
                break;
            case 11:
                outObj=getMarkedProperties(objInfo);
                need_dimension=false;
                break;
            case 24:
                outObj=getMeasureNames(objInfo);
                break;
            case 25:
                outObj=getDimensionNames(objInfo);
                break;
            case 26:
            case 27:
                outObj=getGroupNameVector(objInfo);
                isDrill=true;
                break;
            case 31:
                outObj=getDrillDestination(objInfo);
                break;
            case 32:
            case 33:
                outObj=getDrillDestination(objInfo);
                isDrill=true;
                break;
            case 34:
            case 37:
                objName=(String)objInfo.get("drill_source");
                outObj=getDrillDestination(objInfo);
                break;
            case 35:
            case 36:
            case 38:
            case 39:
                objName=(String)objInfo.get("drill_source");
                outObj=getDrillDestination(objInfo);
                isDrill=true;
                break;
            case 73:
                outObj=getFieldNamesVector(objInfo);
                break;
            case 75:
                outObj=copyFieldNames(objInfo);
                break;
            case 83:
                outObj=getSortMappingNames(objInfo);
                need_dimension=false;
                break;
            case 87:
            case 103:
                break;
            case 92:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getTableDisplayFieldNames(objInfo);
                break;
            case 94:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getCrosstabFieldNames(objInfo);
                break;
            case 95:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getChartInfoFieldNames(objInfo);
                break;
            case 96:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getSectionDisplayFieldNames(objInfo);
                break;
            case 97:
                outObj=getChartInfoFieldNames(objInfo);
                break;
            case 98:
                outObj=getFieldNameVector(objInfo);
                break;
            default:
                return par_info;
        }
        // Each early return gives back par_info with no vector set and the enabled flag untouched.
        if(objName == null) return par_info;
        /* 获取报表中相关的对象*/
        JetRptObject obj1=(JetRptObject)rpt.nameToObject(objName);
        /* 获取数据容器*/
        JetRptDataContainer rdc=ReportTools.getDataContainer(obj1, true);
        if(rdc == null) return par_info;
        /* 数据容器类型*/
        int type=ObjectLogicFactory.getDataContainerLogic().getDataContainerType(rdc);
        // Only container types 0 and 2 keep need_dimension. Type 0 also needs a keyword, because
        // the business logic is found by matching that keyword against report data set names.
        if(type != 0 && type != 2){
            need_dimension=false;
        }else if(type == 0 && keyword == null){
            return par_info;
        }
        JetUUniverse _universe=null;
        String DS_NAME=null;
        String QUERY_NAME=null;
        JetObject _query=null;
        String[] funcNames=null;
        // Type 0 takes universe, source and query from the business logic found by keyword, and
        // also gathers the query's own parameter names. Other types read them from the data set.
        // findBusinessLogicByDataSetName returns null when nothing matches, and the next line then
        // throws NullPointerException.
        if(type == 0){
            /* 根据keyword找到的业务逻辑来获取绑定的查询*/
            _query=findBusinessLogicByDataSetName(reportviewcenter, keyword).getQuery();
            _universe=rpt.getReportset().getUniverse();
            DS_NAME=((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)_query)).name.get();
            QUERY_NAME=ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)_query);
            funcNames=ResourceTool.getQueryParamNames(_universe, DS_NAME,
                    QUERY_NAME);
        }else{
            /* 数据集*/
            DataSet ds=ReportTools.getDataSet(obj1);
            /* 数据集返回null*/
            if(ds == null) return par_info;
            _universe=ds.getCurrentUniverse();
            DS_NAME=ds.getDataSourceName();
            QUERY_NAME=ds.getQueryName();
        }
        // Merge order is outObj names, then query parameter names, then names from pre_expression.
        // Each name is added only if absent, so its first position is kept.
        Vector v=ResourceTool.getParameterNames(_universe, DS_NAME,
                QUERY_NAME, need_dimension,
                outObj);
        if(funcNames != null){
            for(int i=0;i < funcNames.length;i++){
                if(!v.contains(funcNames[i])){
                    v.add(funcNames[i]);
                }
            }
        }
        /** 根据前置表达式中的资源名字
         * 综合获取所有的参数*/
        Vector vv=getPreExpressionResources(objInfo);
        /* 获取需要的参数*/
        Vector v1=ResourceTool.getParameterNames(_universe, DS_NAME, QUERY_NAME, true,
                vv);
        if(v1 != null){
            for(int j=0;j < v1.size();j++){
                if(!v.contains(v1.elementAt(j))){
                    v.add(v1.elementAt(j));
                }
            }
        }
        par_info.setVector(v);
        // Enabled is true only for ids 26, 27, 32, 33, 35, 36, 38 and 39.
        par_info.setEnabled(isDrill);
        return par_info;
    }

    /**
     * 根据数据集名字查找对应的业务逻辑
     */
    private JBusinessLogic findBusinessLogicByDataSetName(ReportViewCenter reportviewcenter, String dataSetName){
        /* 左侧指标树节点*/
        JetUUniverse _universe=reportviewcenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        /* 获取所有的数据源名字*/
        Vector db_names=_universe.getAllDatabaseNames();
        // Walks every query of every data source in universe order and returns the first business
        // logic whose report data set name equals dataSetName. That name is built from the
        // source, query and BL names. Queries without business logic are skipped. A null or
        // unmatched dataSetName yields null.
        for(int i=0;i < db_names.size();i++){
            String dbName=(String)db_names.elementAt(i);
            Vector qv=_universe.getQueriables(dbName);
            for(int j=0;j < qv.size();j++){
                JetUQueriable tq=(JetUQueriable)qv.elementAt(j);
                JBusinessLogic bryDef=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(tq);
                String bl_name="";
                /* 构造数据集*/
                if(bryDef != null){
                    String ds_name_ex=ObjectLogicFactory.getDataSetLogic().getQueryName(tq);
                    /* 获取RptDS的名字*/
                    String rptDsName=buildBusinessLogicName(dbName, ds_name_ex, bryDef.getName());
                    if(rptDsName.equals(dataSetName)){
                        return bryDef;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取需要类型的BL<br>
     * 根据当前Action或者ActionCell的属性信息,来获取BL
     */
    private Vector getMarkedProperties(Hashtable objInfo){
        Hashtable hProperties=(Hashtable)objInfo.get("properties");
        Hashtable hMarks=(Hashtable)objInfo.get("marks");
        Hashtable hRenderProperties=(Hashtable)objInfo.get("render_properties");
        Hashtable hRenderMarks=(Hashtable)objInfo.get("render_marks");
        Vector vInstances=new Vector();
        // A key marked true selects the property of the same key, and render marks select render
        // properties the same way. A marked key with no property adds null, and a null mark throws
        // NullPointerException. Hashtable key order is not defined, so the result order is not
        // fixed.
        if(hMarks != null){
            for(Enumeration markKeys=hMarks.keys();markKeys.hasMoreElements();){
                String key=(String)markKeys.nextElement();
                Boolean value=(Boolean)hMarks.get(key);
                if(value.booleanValue()){
                    vInstances.addElement(hProperties.get(key));
                }
            }
        }
        if(hRenderMarks != null){
            for(Enumeration markKeys=hRenderMarks.keys();markKeys.hasMoreElements();){
                String key=(String)markKeys.nextElement();
                Boolean value=(Boolean)hRenderMarks.get(key);
                if(value.booleanValue()){
                    vInstances.addElement(hRenderProperties.get(key));
                }
            }
            return vInstances;
        }
        return vInstances;
    }

    /**
     * 获取过滤表达式中涉及的资源名字
     */
    private Vector getFilterExpressionResources(JetRptReport rptView, Hashtable objInfo){
        /* 获取相关的Obj*/
        JetRptDataSet rptdataset=(JetRptDataSet)ReportTools.getDataSet((JetRptObject)rptView.nameToObject(
                (String)objInfo.get("comp_name")));
        /* 表达式*/
        Object obj=objInfo.get("filter_expression");
        JetFilterExpression fe=null;
        // Conversion failure yields an empty vector instead of propagating ConditionException, and
        // a missing filter_expression does too. Here comp_name must be a String, since a String
        // array fails the cast.
        if(obj != null){
            /* 表达式转换*/
            CvIExpression cvEx=new CvIExpression();
            try{
                fe=cvEx.cvIExpresstion((IExpression)obj);
            }catch(ConditionException e){
                return new Vector();
            }
            return new Vector(JetFilterExpressionToolKit.getFilterResourceList(rptdataset, fe));
        }else{
            Vector names=new Vector();
            return names;
        }
    }

    /**
     * 获取公式中涉及到ETLSet的信息
     */
    private Vector getPreExpressionResources(Hashtable objInfo){
        /* 表达式*/
        IExpressionInfo eii=(IExpressionInfo)objInfo.get("pre_expression");
        if(eii == null){
            return new Vector();
        }else{
            IExpression obj=eii.getIExp();
            JetFilterExpression fe=null;
            if(obj != null){
                /* 表达式转换*/
                CvIExpression cvEx=new CvIExpression();
                try{
                    fe=cvEx.cvIExpresstion(obj);
                }catch(ConditionException e){
                    return new Vector();
                }
                // A null data set is passed, so resources come from the expression alone.
                return new Vector(JetFilterExpressionToolKit.getFilterResourceList(null, fe));
            }else{
                Vector names=new Vector();
                return names;
            }
        }
    }

    /**
     * 获取钻取信息中包含所有的DataSetName<br>
     * 也可能是Action
     */
    private Vector getDrillDestination(Hashtable objInfo){
        Vector names=new Vector();
        String drill_destination=(String)objInfo.get("drill_destination");
        // drill_destination is added even when absent, so the vector may hold a single null.
        names.add(drill_destination);
        return names;
    }

    /**
     * 获取所有的用户需要的数据库名字
     */
    private Vector getFieldNamesVector(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        // field_names must be present, because a missing key throws NullPointerException. An empty
        // array gives an empty vector.
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /**
     * 获取所有的DBField相关的字段
     */
    private Vector getDBFieldColumnNames(JetRptReport rptView, Hashtable objInfo, boolean needName){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        // Stops at the first name that is not a JetRptDBField, including names that resolve to
        // null, so later names are dropped. needName picks the BL column name over the column
        // name.
        for(int i=0;i < fieldNames.length;i++){
            JetRptField rptField=(JetRptField)rptView.nameToObject(fieldNames[i]);
            if(rptField instanceof JetRptDBField){
                if(needName){
                    names.add(((JetRptDBField)rptField).blColumnName.get());
                }else{
                    names.add(((JetRptDBField)rptField).columnName.get());
                }
            }else{
                break;
            }
        }
        return names;
    }

    /**
     * 获取表格某一列中详细单元格所含的DBField的字段名
     */
    private Vector getTableColumnDBFieldNames(JetRptReport rptView, Hashtable objInfo,
                                            boolean needName){
        Vector names=new Vector();
        /* 获取相关的信息*/
        String tableName=(String)objInfo.get("comp_name");
        String columnIndex=(String)objInfo.get("column_index");
        // column_index must parse as a decimal int, or NumberFormatException is thrown.
        int column=Integer.parseInt(columnIndex);
        // only a table has columns
        if(!(rptView.nameToObject(tableName) instanceof JetRptNewTable)) return names;
        JetRptNewTable rptTable=(JetRptNewTable)rptView.nameToObject(tableName);
        Vector cells=ObjectLogicFactory.getTableLogic().getTableCells(rptTable.getTableColumn(column));
        /* 宣示一个cell变量,用做遍历*/
        JetRptTableCell tableCell=null;
        for(int i=0;i < cells.size();i++){
            tableCell=(JetRptTableCell)cells.elementAt(i);
            // Only cells whose parent is a table detail count. Only their direct DB field children
            // are read.
            if(!(tableCell.getParent() instanceof JetRptTableDetail)){
                continue;
            }else{ // 是详细单元格
                // 首先得到所有的字段
                Vector tab_cells_child=tableCell.getChildren();
                for(int j=0;j < tab_cells_child.size();j++){
                    Object obj=(Object)tab_cells_child.elementAt(j);
                    if(obj instanceof JetRptDBField){
                        // 数据字段名
                        if(needName){
                            names.add(((JetRptDBField)obj).blColumnName.get());
                        }else{
                            names.add(((JetRptDBField)obj).columnName.get());
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * 获取表头所在分组的分组字段
     */
    private Vector getHeaderGroupByName(JetRptReport rptView, Hashtable objInfo,
                                             boolean needName){
        Vector names=new Vector();
        /* 获取相关信息*/
        String compname=(String)objInfo.get("comp_name");
        String header_name=(String)objInfo.get("header_name");
        JetRptObject rptobject=header_name == null ? null : (JetRptObject)rptView.nameToObject(header_name);
        JetRptGroupPanel parentObject=null;
        // Only a header of a group panel names a group; needName picks the BL column name over
        // groupBy.
        if(rptobject == null || !(rptobject.getParent() instanceof JetRptGroupPanel)) return names;
        parentObject=(JetRptGroupPanel)(rptobject.getParent());
        if(needName){
            names.add(parentObject.blColumnName.get());
        }else{
            names.add(parentObject.groupBy.get());
        }
        return names;
    }

    /**
     * 获取所有的参数
     */
    private Vector getSortMappingNames(Hashtable objInfo){
        String mappingName=(String)objInfo.get("mapping_name");
        String is_asc=(String)objInfo.get("is_asc");
        Vector names=new Vector();
        // mapping_name is added only when Tools.isValidBooleanStr accepts is_asc, otherwise the
        // result is empty.
        boolean is_ascending=Tools.isValidBooleanStr(is_asc);
        if(is_ascending){
            names.add(mappingName);
        }
        return names;
    }

    private Vector getFieldNameVector(Hashtable objInfo){
        String field_name=(String)objInfo.get("field_name");
        Vector names=new Vector();
        names.add(field_name);
        return names;
    }

    private Vector copyFieldNames(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /** 获取用户要的所有的报表方案的名字*/
    private Vector getMeasureNames(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("measure_name");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /** 获取所有RptDBFied相关的数据*/
    private Vector getDimensionNames(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("dimension_names");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    private Vector getGroupNameVector(Hashtable objInfo){
        String groupName=(String)objInfo.get("group_name");
        Vector names=new Vector();
        names.add(groupName);
        return names;
    }

    /** 子报表数据设定*/
    private Vector getTableDisplayFieldNames(Hashtable prop){
        /* 获取所有的DImensionFieldName*/
        Vector displayInfos=collectDisplayFieldInfos((TableInfo)prop.get("table_infomation"));
        /* 获取SubReportEngineName*/
        Vector blNames=getDisplayFieldBLNames(displayInfos);
        return blNames;
    }

    /**
     * 取每个显示字段的BL名字(没有时用字段名),去掉重复
     */
    private Vector getDisplayFieldBLNames(Vector displayInfos){
        Vector displayNames=new Vector();
        for(int i=0;i < displayInfos.size();i++){
            DisplayFieldInfo dfi=(DisplayFieldInfo)displayInfos.elementAt(i);
            String displayFieldName=dfi.getFieldName();
            String blName=dfi.getBLName();
            // A blank or whitespace BL name falls back to the field name, and repeats are dropped
            // in first-seen order. For example, A with BL x, B with BL "", and C with BL x give
            // [x, B].
            if(blName != null && blName.trim().length() > 0){
                displayFieldName=blName;
            }
            if(!displayNames.contains(displayFieldName)) displayNames.add(displayFieldName);
        }
        return displayNames;
    }

    /**
     * 收集表格或自由内容对象中的所有显示字段信息
     */
    private Vector collectDisplayFieldInfos(Object tableInfo){
        HeaderInfo hInfo=null;
        FooterInfo fInfo=null;
        Vector resource_entitys=new Vector();
        /* 如果是表格*/
        if(tableInfo instanceof TableInfo){
            hInfo=((TableInfo)tableInfo).getHeaderInfo();
            fInfo=((TableInfo)tableInfo).getFooterInfo();
            if(hInfo != null){
                resource_entitys.addAll(hInfo.getDisplayInfos());
            }
            if(fInfo != null){
                resource_entitys.addAll(fInfo.getDisplayInfos());
            }
            Vector children=((TableInfo)tableInfo).getChildren();
            /* 对于每个可以输出的对象,递归方法*/
            collectChildDisplayFieldInfos(children, resource_entitys);
        }else if(tableInfo instanceof SectionObjectInfo){ // 如果是自由内容section
            Vector hInfos=((SectionObjectInfo)tableInfo).getHeaderInfos();
            Vector fInfos=((SectionObjectInfo)tableInfo).getFooterInfos();
            if(hInfos != null){
                for(int i=0;i < hInfos.size();i++){
                    resource_entitys.addAll(((HeaderInfo)hInfos.elementAt(i)).getDisplayInfos());
                }
            }
            if(fInfos != null){
                for(int i=0;i < fInfos.size();i++){
                    resource_entitys.addAll(((FooterInfo)fInfos.elementAt(i)).getDisplayInfos());
                }
            }
            Vector children=((SectionObjectInfo)tableInfo).getChildren();
            collectChildDisplayFieldInfos(children, resource_entitys);
        }
        return resource_entitys;
    }

    /**
     * 获取涉及到的ResourceEntity
     * 递归方法
     */
    private void collectChildDisplayFieldInfos(Vector children, Vector displayInfos){
        if(children == null) return;
        for(int i=0;i < children.size();i++){
            Object groupInfo=children.elementAt(i);
            if(groupInfo instanceof HeaderInfo){
                displayInfos.addAll(((HeaderInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof FooterInfo){
                displayInfos.addAll(((FooterInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof DetailInfo){
                displayInfos.addAll(((DetailInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof jet.reportLogic.objectInfo.GroupInfo){
                displayInfos.add(((jet.reportLogic.objectInfo.GroupInfo)groupInfo).getGroupFieldInfo());
                collectChildDisplayFieldInfos(((jet.reportLogic.objectInfo.GroupInfo)groupInfo).getChildren(), displayInfos);
            }
        }
    }

    /**
     * 获取条件公式中涉及到的Resource对象
     */
    private Vector getSectionDisplayFieldNames(Hashtable objInfo){
        SectionObjectInfo rptsectionobject=(SectionObjectInfo)objInfo.get("sectionobject_infomation");
        /* 获取所有的DImensionFieldName*/
        Vector displayInfos=collectDisplayFieldInfos(rptsectionobject);
        /* 获取SubReportEngineName*/
        Vector blNames=getDisplayFieldBLNames(displayInfos);
        return blNames;
    }

    /**
     * 获取交叉表中可以用的BL字段
     */
    private Vector getCrosstabFieldNames(Hashtable objInfo){
        Vector availableNames=new Vector();
        /* to get the information about the crosstable*/
        CrosstableInfo crossttableInfo=(CrosstableInfo)objInfo.get("crosstab_infomation");
        /* 列构成字段信息*/
        Vector column_fld_infos=crossttableInfo.getColumnFldInfos();
        // Column fields come first, then row fields, then summary fields. A non-blank BL column
        // name replaces the field name, and summary fields fall back to the relative field.
        // Repeats are dropped.
        for(int i=0;i < column_fld_infos.size();i++){
            CTHdFldInfo cthdfldinfo=(CTHdFldInfo)column_fld_infos.elementAt(i);
            String rscName=cthdfldinfo.get_fldname();
            String _fldname=cthdfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        Vector row_fld_infos=crossttableInfo.getRowFldInfos();
        for(int i=0;i < row_fld_infos.size();i++){
            CTHdFldInfo cthdfldinfo=(CTHdFldInfo)row_fld_infos.elementAt(i);
            String rscName=cthdfldinfo.get_fldname();
            String _fldname=cthdfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        Vector summary_fld_infos=crossttableInfo.getSummaryFldInfos();
        for(int i=0;i < summary_fld_infos.size();i++){
            CTSumFldInfo sumfldinfo=(CTSumFldInfo)summary_fld_infos.elementAt(i);
            String rscName=sumfldinfo.get_relativeField();
            String _fldname=sumfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        return availableNames;
    }

    /**
     * 获取所有可以用做指标和分组的集合
     */
    private Vector getChartInfoFieldNames(Hashtable objInfo){
        ChartDefinition cd=(ChartDefinition)objInfo.get("chart_infomation"); // 图表信息
        Vector availableNames=getChartFieldNames(cd);
        return availableNames;
    }

    /**
     * 获取图表中所有的可用字段名(指标和分组字段放在同一个Vector中)
     */
    private Vector getChartFieldNames(ChartDefinition cd){
        Vector vn=new Vector();
        // no chart definition, no names
        if(cd == null) return vn;
        // Category and series are added only when non-null. Indexed value names are added without
        // removing repeats, and a null array throws NullPointerException.
        String category=cd.getCategory();
        if(category != null){
            vn.add(category);
        }
        String series=cd.getSeries();
        if(series != null){
            vn.add(series);
        }
        String[] names=cd.getIndexedValueNames();
        for(int i=0;i < names.length;i++){
            vn.add(names[i]);
        }
        return vn;
    }

    /**
     * 根据被点击的对象和他所在的数据集,获取他的dbtype
     */
    public int getDataSqlType(String rptSetId, String rptName, String dataSetName, BLNode blNode, String keyword)
            throws JRScheduleException{
        // Engine and FET state are cleared before the lookup, in the same order as in
        // getInteractionParameterInfo.
        ReportViewCenter reportviewcenter=getCurViewCenter(rptSetId, rptName);
        reportviewcenter=getEngineViewCenter(reportviewcenter, keyword);
        /* 左侧指标树节点*/
        JetUUniverse _universe=reportviewcenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        /* 那么获取数据集所绑定的Query*/
        JetObject _query=findBusinessLogicByDataSetName(reportviewcenter, dataSetName).getQuery();
        String DS_NAME=((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)_query)).name.get();
        String QUERY_NAME=ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)_query);
        // Only DataElementInfo nodes are looked up by their qualified name, and any other node,
        // null included, gives -1. dataSetName must match a report data set name, or the query
        // lookup throws NullPointerException.
        if(blNode instanceof DataElementInfo){
            String dataName=((DataElementInfo)blNode).getBLQualifyName();
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(_universe, DS_NAME, QUERY_NAME, true,
                    dataName);
        }else{
            return -1;
        }
    }


	/**
	 * Indicate if master-detail containers have no record. Obtain through group tree.
	 *
	 * @param rptSetId
	 * @param rptName
	 * @return true if all master-detail containers have no record, otherwise return false
	 */
	public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException{
		if ( JRLog.isTrace(6)){
			JRLog.trace(6, new StringBuffer().append("DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: ")
											.append(rptSetId).append(" rptName: ").append(rptName).toString());
		}
		JRptSetEngine rsEngine = findRptSetEngine(rptSetId);
		// An unknown report set id is reported with 250001.
		if (rsEngine == null){
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		if (rsEngine.getType() != 2){
			String rptSetTypeToString = null;
			if (rsEngine.getType() == 0){
				rptSetTypeToString = "normal";
			}else if (rsEngine.getType() == 1){
				rptSetTypeToString = "link";
			}else{
				rptSetTypeToString = "unknown";
			}
			new JRSInvalidParameterException(250029, new String[]{rptSetTypeToString}, null);
		}

		ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
		// An unknown report name within the set is reported with 250002.
		if (viewCenter == null){
			throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
		}

		MasterDetailInfo mDInfo = viewCenter.getMasterDetailInfo();
		// Without master-detail info there are no target containers, so the answer is false.
		if (mDInfo == null){
			Tools.logTrace(6, "no mster detail info, return true");
			return false;
		}
		String[] names = getMasterDetailTargetNames(mDInfo);
		// With no target component names there is nothing to check, so the answer is false.
		if (names == null || names.length == 0){
			Tools.logTrace(6, "no target component, return false");
			return false;
		}
		JReportEngine jRepV = viewCenter.getReportViewEngine();
		// An on-demand report is driven only as far as page 1 so group trees exist to inspect. Any
		// other report is waited on until the engine finishes, so its group trees are complete
		// before they are checked.
		if (rsEngine.isOnDemandReport()){
			//fetch page 1
			JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
			try{				
				comm.getOnDemandPage(1);
			}catch(JRStopEngineException ine){
				throw new JRScheduleException(ine);
			}
		}else{
			jRepV.waitFinished();
		}

		JetRptDataContainer dataCon = null;
		Group g = null;
		boolean foundQueryFlag = false;
		// Each name is cast straight to JetRptDataContainer, so every name taken from the
		// master-detail info must resolve to a data container in this report.
		for (int i = 0; i < names.length; i++){
			dataCon = (JetRptDataContainer)jRepV.getReport().nameToObject(names[i]);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, new StringBuffer().append("check data container ").append(dataCon).toString());
			}
			List queryIds = jRepV.getCurQueryIds(dataCon);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, new StringBuffer().append("query ids: ").append(queryIds).toString());
			}
			// Containers with no current query ids are skipped and do not set foundQueryFlag,
			// which matters for an unfinished on-demand report.
			if (queryIds == null || queryIds.isEmpty()){
				continue;
			}
			
			foundQueryFlag = true;
			for (int j = 0; j < queryIds.size(); j++){
				g = null;
				try{
					// The group tree is requested by the position j in the query id list, not by
					// the id value.
					g = jRepV.getGroupTree(dataCon, j);
				}catch(JRStopEngineException ine){
					Tools.logTrace(5, ine);
					// A stop on one branch is logged at level 5 and the remaining branches are
					// still checked. A failed branch never counts as having records.
					continue; //just compute other branches
				}
				if(JRLog.isTrace(6)){
					JRLog.trace(6, new StringBuffer().append("check group tree: ").append(g).toString());
				}
				
				// A single group tree with records ends the whole check with false, whichever
				// container it belongs to.
				if (g != null && !g.isNoRecord()){
					if(JRLog.isTrace(6)){
						JRLog.trace(6, new StringBuffer().append("End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component ")
										.append(names[i]).append(" has record, return false.").toString());
					}
					return false;
				}
			}// end for
		}// end for

		JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
		// Reached only when no group tree had records. The result is false only for an on-demand
		// report whose engine is still running and where no container had query ids; in that case
		// the answer could still change once more pages are produced.
		boolean rtnVal = !(rsEngine.isOnDemandReport()) || comm.isEngineFinished() || foundQueryFlag;
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, new StringBuffer().append("End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return ")
										.append(rtnVal).toString());
		}
		
		return rtnVal;
	}

	private JDbBufferCursor getContainerDbBuffer(JReportEngine jRepV, String engineKeyword, String container) throws JRScheduleException{
		engineKeyword = getEngineKey(engineKeyword);
		ReportViewCenter viewCtr = null;
		try{
			viewCtr = getEngineViewCenter(jRepV.getReportViewCenter(), engineKeyword);
		}catch(JRSInvalidParameterException ipe){
			Tools.logTrace(5, ipe);
			return null;
		}
		JReportEngine viewEngine = viewCtr.getReportViewEngine();
		JetRptObject obj = (JetRptObject)viewEngine.getReport().nameToObject(container);
		JetRptDataContainer dataCon = viewCtr.getQueryDataContainer(obj);

		DataSet dataSet = ReportTools.getDataSet(dataCon);
 		JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
		JDbBufferCursor dbBufCur = null;
		// mapping list taken from a business logic branch
		if (dataSet.getMappingListSrc() == 3){
			int blIndex = getBranchIndex(obj, dataCon);
			dbBufCur = comm.getDbBuffer(blIndex, viewEngine);
		}else{
			dbBufCur = comm.getDbBuffer(dataCon);
		}
		return dbBufCur;
	}

	private final int getBranchIndex(JetRptObject obj, JetRptDataContainer dataCon) throws JRScheduleException{
		String instName = (String) obj.getInstName();
		return findSectionBranchIndex(obj, dataCon, instName);
	}

	/**
	 * Walks up the parent chain to the nearest section and returns its branch index. Reaching null
	 * or the container itself without meeting a section raises 220071 with the object's instance
	 * name and the container name.
	 */
	private final int findSectionBranchIndex(JetRptObject obj, JetRptDataContainer dataCon, String instName) throws JRScheduleException{
		if (obj == null || obj == dataCon){
			throw new JRScheduleException(220071,new String[]{instName, dataCon.getInstName()},null);
		}else if(obj instanceof JetRptSection){
			return ((JetRptSection)obj).getBranchIdx();
		}
		return findSectionBranchIndex((JetRptObject)obj.getParent(), dataCon, instName);
	}

	public IExpressionInfo getPreFilter(String rptSetId, String rptName, String container, String engineKeyword) throws JRScheduleException{
		ReportViewCenter rptCenter = getCurViewCenter(rptSetId, rptName);
		ReportViewCenter viewCenter = getEngineViewCenter(rptCenter, engineKeyword);
		
		JetObject dataCon = viewCenter.getReportView().nameToObject(container);
		// A named component that is not a data container is rejected with 250004. A container
		// without a data set gives null.
		if (! (dataCon instanceof JetRptDataContainer)){
			throw new JRSInvalidParameterException(250004, new String[]{container}, null);
		}
		DataSet dataSet = ReportTools.getDataSet((JetRptObject)dataCon);
		if (dataSet == null)
		{
			return null;
		}
		IExpressionInfo ret = null;
		try{
			ret = dataSet.getPreIExpressionWithName(false);
		}catch(ConditionException ce){
			// A prefilter that cannot be built is wrapped instead of returned.
			throw new JRScheduleException(ce);
		}
		return ret;
	}

	public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String blName) throws JRScheduleException{
		JBusinessLogic branch = findBusinessLogicByQualifiedName(rptSetId, blName);
		FilterInfo[] filterInfo = branch.getPrefilterInfo();
		// No prefilter info gives null, not an empty array.
		if (filterInfo != null)
		{
			IExpressionInfo[] exps = new IExpressionInfo[filterInfo.length];
			IExpressionInfo one = null;
			for (int i = 0; i < filterInfo.length; i++)
			{
				one = new IExpressionInfo(filterInfo[i].getBLQualifyName());
				one.setDisplayName(filterInfo[i].getTitle());
				one.setName(filterInfo[i].getBLQualifyName());
				one.setDescription(filterInfo[i].getComment());
				try{
					// A filter whose expression cannot be built still gets an entry that carries
					// the exception, so the array keeps one slot per FilterInfo.
					one.setIExp(filterInfo[i].getFilter());
				}catch(ConditionException ce){
					one.setException(ce);
				}
				exps[i] = one;
			}
			return exps;
		}
		return null;
	}

	/**
	 * Get avilable resource names.
	 *
	 * @param rptSetId a reportset id
	 * @param blName the full qualified BL name
	 * @return the visible dimensions, detail infos, parameters and special fields of the BL
	 */
	public ResourceListInfo getAvailableRscNames(String rptSetId, String blName) throws JRScheduleException{
		ResourceListInfo resource = new ResourceListInfo();
		String key = rptSetId;
		JREngine jREngine = (JREngine)engines.get(key);
		// The engine for a report set is looked up in engines by report set id. An id with no
		// entry is reported with 250004.
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();		
		JetUUniverse universe = rsEngine.getUniverse();
		
		
		JBusinessLogic blBranch = findBusinessLogicByQualifiedName(rptSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
		
		TreeIterater t = new TreeIterater(blBranch, false);
		Object curObj;
		AccessController accessCtrl = getAccessControllerOf(rsEngine);
		while((curObj = t.next()) != null){
			if(!(curObj instanceof BLNode)){
				continue;
			}			
			BLNode curNode = (BLNode)curObj;
			try{
				if(!accessCtrl.hasPermission(curNode.getBLQualifyName(), Permissions.P_VISIBLE)){
					// An invisible node hides its whole subtree. A node whose permission lookup
					// fails is logged and skipped, but its children are still visited.
					t.skipBranch();
					continue;
				}
			}catch(InvalidResource ir){
				JRLog.error(1, ir.getMessage(), ir);
				continue;
			}
			
			// Type 4 nodes become dimensions and type 7 nodes become detail infos. Type 5 is
			// passed over, and no other type is added here.
			if (curNode.getElementType() == 4){
				ResourceNameInfo dimension = createDataElementResourceName(universe, dbName, queryName, (DataElementInfo)curNode, ResourceNameInfo.DIMENSION);				
				if(dimension != null){					
					resource.addDimensions(dimension);
				}
				continue;
			} //end dimension
			if (curNode.getElementType() == 5){
				continue;
			}
			if (curNode.getElementType() == 7){
				ResourceNameInfo detail = createDataElementResourceName(universe, dbName, queryName, (DataElementInfo)curNode, ResourceNameInfo.DETAILINFO);			
				if(detail != null){					
					resource.addDetailInfo(detail);
				}
			} //end detail info
		} //end while
		
		JetUDatabase dbUniv = universe.getDatabase(dbName);
		if (dbUniv != null){
			// Every database parameter is listed without a visibility check. Each entry carries
			// only the SQL type and column name.
			Vector parameters = dbUniv.getParameters();
			for(int i = 0; i<parameters.size(); i++){
				JetUParameter p = (JetUParameter)parameters.elementAt(i);
				ResourceNameInfo paramKey = createParameterResourceName(p);
				resource.addParameters(paramKey);
			}
		}
		
		addUserNameSpecialField(resource);
		
		return resource;
	}
 //end getAvailableRscNames

	private void addUserNameSpecialField(ResourceListInfo resource){
		// The special field list always holds just "username", with the same text as display name,
		// name and mapping name.
		ResourceNameInfo uName = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
		uName.setDisplayName("username");
		uName.setName("username");
		uName.setMappingName("username");
		resource.addSpecialFiedls(uName);
	}
	
	private ResourceNameInfo createParameterResourceName(JetUParameter jParam){
		ResourceNameInfo resourceName = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
		resourceName.setSqlType(jParam.getColDesc().getSqlType());
		resourceName.setMappingName(jParam.getColDesc().getColName());
		return resourceName;
	}
	
	private ResourceNameInfo createDataElementResourceName(JetUUniverse universe, String dbName, String qName, DataElementInfo element, int bLNodeType){
		ResourceNameInfo resourceName = new ResourceNameInfo(bLNodeType);		
		resourceName.setBlColumnName(element.getBLQualifyName());		
		resourceName.setBlDisplayName(element.getDisplayName());
		String mappingName = element.getRefMappingName();
		resourceName.setMappingName(mappingName);
		JetUResourceEntity resource = universe.getResourceByName(dbName, qName, mappingName);			
		if(resource == null) 
			return null;
		
		if (resource instanceof JetUFormula){
			int type = ReportTools.getFormulaType(universe, dbName, (JetUFormula)resource);
			// Only formulas of type 104 or 100 are offered. Any other formula drops the element,
			// and null results are never added by the callers.
			if((type != 104) &&
				(type != 100)){		
				return null;
			}else{
				resourceName.setBasedOnFormula(true);
			}
		}
				
		int sqlType = getResourceSqlType(resource);
		String aggFunc = null;
		// The base type is kept as it is before aggregation. For a measure the reported SQL type
		// is then replaced by the result type of its aggregate function.
		resourceName.setBaseSqlType(sqlType);
		if (element instanceof MeasureInfo){			
			sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)element).getAggFunction(), sqlType);
			aggFunc = ((MeasureInfo)element).getAggFunction();
		}

		resourceName.setSqlType(sqlType);
		resourceName.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(universe, dbName, qName, aggFunc, mappingName));
		return resourceName;
	}
//end
	
	public ResourceListInfo getAvailableRscNames(String reportSetId, String blName, String elementName) throws JRScheduleException{
		String key = reportSetId;
		JREngine jREngine = (JREngine)engines.get(key);
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{reportSetId}, null);
		}				
		JetUUniverse universe = jREngine.getRptSetEngine().getUniverse();
		
		
		JBusinessLogic blBranch = findBusinessLogicByQualifiedName(reportSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
		
		DataElementInfo element = (DataElementInfo)getBusinessLogicNode(universe, dbName, queryName, elementName);
		// Built with type -1 only to compare its SQL type, including the aggregate type when the
		// element is a measure.
		ResourceNameInfo key1 = createDataElementResourceName(universe, dbName, queryName, element, -1);				

		// Starts from the full visible list and narrows it down to entries of the action's type.
		ResourceListInfo resource = getAvailableRscNames(reportSetId, blName);
		Vector list = resource.getMeasures();
		ResourceNameInfo aKey = null;
		// The loops run backwards so removing an entry does not shift elements that have not been
		// visited yet. Only entries whose SQL type equals that of the action's element are kept.
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeMeasures(aKey);
			}
		}
		
		list = resource.getDimensions();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeDimensions(aKey);
			}
		}
		
		list = resource.getDetailInfos();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeDetailInfo(aKey);
			}
		}
		
		list = resource.getParameters();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeParameters(aKey);
			}
		}
		
		return resource;
	}

	/**
	 * Get an Iexpression factory for creating Iexpression.
	 *
	 * @param reportSetId a reportset id
	 * @param blQualifiedName the full qualified BL name
	 */
	public IExpressionFactory getIExpFactory(String reportSetId, String blQualifiedName) throws JRScheduleException{
		String key = reportSetId;
		JREngine jREngine = (JREngine)engines.get(key);
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		
		JBusinessLogic blBranch = findBusinessLogicByQualifiedName(reportSetId, blQualifiedName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blQualifiedName}, null);
		}
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		return ExpressionFactoryCreator.getIExpressionFactory(universe, dbName, blBranch);
	}

	private JBusinessLogic findBusinessLogicByQualifiedName(String rptSetId, String blQualifiedName) throws JRScheduleException{
		String key = rptSetId;
		JREngine jREngine = (JREngine)engines.get(key);
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		Vector databases = universe.getAllDatabaseNames();		
		boolean foundFlag = false;
		JBusinessLogic blBranch = null;
		String db = null;
		Vector queries = null;
		JetUQueriable jq = null;
		for (int i = 0; i < databases.size(); i++){
			db = (String)databases.elementAt(i);
			queries = universe.getQueriables(db);
			for (int j = 0; j < queries.size(); j++){
				jq = (JetUQueriable)queries.elementAt(j);
				blBranch = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jq);
				// Both loops stop at the first queriable whose qualified name from buildBusinessLogicName
				// equals the requested name.
				if ((blBranch != null) && (buildBusinessLogicName(db, ObjectLogicFactory.getDataSetLogic().getQueryName(jq), blBranch.getName())).equals(blQualifiedName)){								
					foundFlag = true;
					break;
				}
			}//end for j
			if(foundFlag){
				break;
			}
		}//end for i
		return blBranch;
	}

	/**
	 * Indicate if a prefilter can be set on the named component of the view.
	 *
	 * @param rptSetId
	 * @param rptName
	 * @param containerName
	 * @param engineKeyword
	 * @return true if the component is a data container, otherwise false 
	 */
	public boolean canDoPreFilter(String rptSetId, String rptName, String containerName, String engineKeyword) throws JRScheduleException{
		ReportViewCenter rptCenter = getCurViewCenter(rptSetId, rptName);
		ReportViewCenter viewCenter = getEngineViewCenter(rptCenter, engineKeyword);
		
		JetObject dataCon = viewCenter.getReportView().nameToObject(containerName);
		// Only a data container can carry a prefilter. Any other component, or a name that
		// resolves to nothing, gives false.
		if (!(dataCon instanceof JetRptDataContainer)){
			return false;
		}
		return true;
	}

	/**
	 * Get alias of BL.
	 *
	 * @param reportSetId
	 * @param blQualifiedName the full qualified BL name
	 * @return an alias of BL
	 */
	public String getBlDisplayName(String reportSetId, String blQualifiedName) throws JRScheduleException{
		JBusinessLogic blBranch = findBusinessLogicByQualifiedName(reportSetId, blQualifiedName);
		if (blBranch == null){
			return null;
		}
		return blBranch.getDisplayName();
	}


	/**
	 * Get value list of the database field an action maps to.
	 * Returns null when the BL is not based on a query, the connection is XML
	 * or the mapped resource is not a database field.
	 *
	 * @param rptSetId
	 * @param blName the full qualified BL name
	 * @param actionName
	 * @param distinct
	 * @param condition limit condition, may be null
	 * @return the value list
	 */
	public Vector[] getValueList(String rptSetId, String blName, String elementName, boolean distinct, String condition) throws JRScheduleException{
		JREngine jReportEngine = (JREngine)engines.get(rptSetId);
		if(jReportEngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jReportEngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		JBusinessLogic blBranch = findBusinessLogicByQualifiedName(rptSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		JetObject query = blBranch.getQuery();
		JetUDatabase dbQuery = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query);
		JetUConnection conn = dbQuery.getConnection();
		// Values come only from a BL based on a JetUQuery. An XML connection, or an action mapped
		// to anything other than a database field, gives null.
		if (query instanceof JetUQuery){
			if (conn instanceof JetUXMLConnection){
				return null;
			}
			String dbName = dbQuery.name.get();
			String qName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
			BLNode blNode = getBusinessLogicNode(universe, dbName, qName, elementName);
			String key = "";
			if (blNode != null && blNode instanceof DataElementInfo){
				key = ((DataElementInfo)blNode).getRefMappingName();
				JetUResourceEntity jResource = universe.getResourceByName(dbName, qName, key);
				if (!(jResource instanceof JetUDBField)){
					return null;
				}
			}else{
				// An action that is missing or is not a data element is reported as invalid by
				// name.
				throw new JRSInvalidParameterException(250004, new String[]{elementName}, null);
			}
			Vector result[] = null;
			try{
				DataCollection dCollection = new DataCollection(rsEngine.getJdbcDriversCfg());
				// At most 500 records are fetched for a value list.
				dCollection.setRecordsToDisplay(500);

				// The condition overload is used only when a limit condition is given.
				if (condition != null){
					result = dCollection.getResultSet(universe, dbName, key, (Vector)null, distinct, condition);
				}else{
					result = dCollection.getResultSet(universe, dbName, key, (Vector)null, distinct);
				}				
			}catch(Exception ee){
				// Any failure while collecting values is wrapped, so callers only see
				// JRScheduleException.
				throw new JRScheduleException(ee);
			}
			
			return result;
		}
		return null;
	}

    /**
     * Returns the value columns of one field, limited to rowCount records. Null means no value
     * list can be built for this field: the queriable is not a JetUQuery, the connection is XML,
     * or the field is dynamic, a measure, aggregated or not a database field. Unknown report ids
     * and a null displayName throw instead.
     */
    public Vector[] getValueList(String rptSetId, DisplayName displayName, boolean distinct,
                                 String orderByExpression, int rowCount) throws JRScheduleException {
        JREngine oriEngine = (JREngine) engines.get(rptSetId);
        if (oriEngine != null && displayName != null) {
            JetUUniverse universe = oriEngine.getRptSetEngine().getUniverse();
            String dataSourceName = displayName.getDatasourceName();
            String queryName = displayName.getQueryName();
            JetUDatabase jUDatabase = universe.getDatabase(dataSourceName);
            JetUConnection conn = jUDatabase.getConnection();
            // Only queriables that are a JetUQuery produce value lists. Others fall through to
            // null below.
            if (jUDatabase.getQueriableByResourceName(queryName) instanceof JetUQuery) {
                if (conn instanceof JetUXMLConnection) {
                    return null;
                }
                String mappingName;
                if (displayName.isFromBl()) {
                    JBusinessLogic tBl = ObjectLogicFactory.getDataSetLogic()
                            .getBusinessLogic(universe, dataSourceName, queryName);
                    if (tBl == null) {
                        throw new JRSInvalidParameterException(250004,
                                new String[]{dataSourceName, queryName}, null);
                    }
                    // Dynamic formulas and measures are rejected before the business logic lookup,
                    // so they never reach the node checks.
                    if (displayName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA
                            || displayName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "Can not get value list for the Dynamic resource  " +
                                        displayName.getBlColumnName());
                        }
                        return null;
                    }
                    BLNode node = tBl.get(displayName.getBlColumnName());
                    // Measures give null rather than an error. Any other node that is not a
                    // DataElementInfo, or a missing node, throws below.
                    if (node != null && node instanceof MeasureInfo) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "Can not get value list for Measure  " +
                                        displayName.getBlColumnName());
                        }
                        return null;
                    }
                    if (node == null || !(node instanceof DataElementInfo)) {
                        throw new JRSInvalidParameterException(250004,
                                new String[]{displayName.getBlColumnName()}, null);
                    }
                    mappingName = ((DataElementInfo) node).getRefMappingName();
                }
                else {
                    if (displayName.getCFStr() != null && displayName.getCFStr().trim().length() != 0) {
                        String cfStr = displayName.getCFStr();
                        // The last bracket pair decides. "Sum[Amount]" gives open 3 and close 10,
                        // a gap of 7, so it is treated as aggregated and null is returned.
                        // "Amount[]" has a gap of 1 and is not. A "]" that comes before the last
                        // "[" gives a negative gap and is not aggregated either.
                        int openIndex = cfStr.lastIndexOf("[");
                        int closeIndex = cfStr.lastIndexOf("]");
                        // a non-empty bracketed part marks an aggregated field
                        if (openIndex != -1 && closeIndex != -1 && closeIndex - openIndex > 1) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "Can not get value list for agg field.  ");
                            }
                            return null;
                        }
                    }
                    mappingName = displayName.getMappingName();
                }
                // The mapping must resolve to a JetUDBField. Formulas, parameters and other
                // resources give null.
                if (!(universe.getResourceByName(dataSourceName, queryName, mappingName) instanceof JetUDBField)) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Can not get value list for the non JetUDBField resource  " +
                                    mappingName);
                    }
                    return null;
                }
                try {
                    DataCollection dataCollection = new DataCollection();
                    // rowCount caps how many records the collection returns.
                    dataCollection.setRecordsToDisplay(rowCount);
                    Vector[] vec = null;
                    // A null orderByExpression selects the overload without ordering.
                    if (orderByExpression != null) {
                        vec = dataCollection.getResultSet(universe,
                                                          dataSourceName, mappingName,
                                                          (Vector) null, distinct,
                                                          orderByExpression);
                    }
                    else {
                        vec = dataCollection.getResultSet(universe,
                                                          dataSourceName, mappingName,
                                                          (Vector) null, distinct);
                    }
                    return vec;
                }
                catch (Exception ex) {
                    // Any failure while fetching values is wrapped into JRScheduleException.
                    throw new JRScheduleException(ex);
                }
            }
            return null;
        }
        // Reached when no engine is registered for rptSetId or displayName is null.
        throw new JRSInvalidParameterException(250004,
                new Object[]{rptSetId, displayName}, null);
    }

    private Group[] getBLQualifyName(Group[] groups){
        return groups;
    }
    /**
     * compName must name a JetRptDataContainer in the view, or the cast fails. Returns null when
     * the container has no data set.
     */
    public String getDataSetName(String rptSetId, String rptName,
                                                   String engineKeyword,
                                                   String compName) throws JRScheduleException{
        ReportViewCenter engineCenter = getCurViewCenter(rptSetId, rptName);
        ReportViewCenter fetCenter = getEngineViewCenter(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        JetRptDataContainer obj = (JetRptDataContainer)viewEngine.getReport().nameToObject(compName);
        DataSet ds = ReportTools.getDataSet(obj);
        return ds == null ? null : ds.getName();
    }

    /**
     * Returns the business logic qualify names of data elements whose mapping name matches a bound
     * table listed in bindInfo row 0. Null when there is no data set center or no bind info. A
     * table listed twice in row 0 contributes its names twice.
     */
    public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName,
                                                    String engineKeyword,
                                                    String dataSetName) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " + rptSetId +
                        " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
        }

        ReportViewCenter engineCenter = getCurViewCenter(rptSetId, rptName);
        ReportViewCenter fetCenter = getEngineViewCenter(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        DataSetCenter dsCenter = viewEngine.getRptSetEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if (dsCenter == null) {
           Tools.logTrace(6,
                           "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
           return null;
        }

        String[][] bindInfo = dsCenter.getBindInfo();
        if (bindInfo == null) {
            Tools.logTrace(6,
                           "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
            return null;
        }
        Vector colNames = new Vector();
        JBusinessLogic tBl = getBusinessLogic(rptSetId, rptName, engineKeyword, dataSetName);
        // Only row 0 of bindInfo is read, and it must exist.
        for (int i = 0; i < bindInfo[0].length; i++) {
            colNames.addAll(getBLQualifyNamesOfTable(dsCenter.getDataSet(),tBl,bindInfo[0][i]));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: " + colNames);
        }
        return (String[])colNames.toArray(new String[colNames.size()]);
    }

    /**
     * Returns nothing unless tableName is among the names getCandidateResourceNames classifies.
     * Mapping names are then compared ignoring case. The area is rebuilt on every call, once per
     * bound table.
     */
    private Vector getBLQualifyNamesOfTable(DataSet ds,JBusinessLogic tBl,String tableName){
        Vector ret = new Vector();
        DataSetLogic tLogic   = ObjectLogicFactory.getDataSetLogic();
        Vector  dataSetOccupyArea = getCandidateResourceNames(ds,tBl,true);
        if(dataSetOccupyArea.contains(tableName)){
            Vector result = tLogic.getAllBlNodes(tBl);
            for (int i = 0; i < result.size(); i++) {
                // Every node from getAllBlNodes is cast to DataElementInfo.
                // getCandidateResourceNames relies on the same cast.
                DataElementInfo tElement = (DataElementInfo) (result.elementAt(i));
                if (tElement.getRefMappingName().equalsIgnoreCase(tableName)) {
                    ret.add(tElement.getBLQualifyName());
                }
            }
        }
        return ret;
    }

    /**
     * With isInFmm true the candidate names are the business logic mapping names. Otherwise they
     * are the data set's resource names. The result lists DB fields, then parameters, then the
     * formulas classfyFmlNames files under key 104. Null groups are skipped.
     */
    private Vector getCandidateResourceNames(DataSet ds,JBusinessLogic bl,boolean isInFmm){
        Vector ret = new Vector();
        DataSetLogic tLogic   = ObjectLogicFactory.getDataSetLogic();
        Vector      allFields = new Vector();
        if(isInFmm){
            Vector tt = tLogic.getAllBlNodes(bl);
            for (int i = 0; i < tt.size(); i++) {
                allFields.add(((DataElementInfo) tt.elementAt(i)).getRefMappingName());
            }
        }
        else
            allFields = tLogic.getResourceNames((JetRptDataSet) ds);
        Hashtable   retHash = ResourceTool.classfyResourceNames(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false,
                                                                allFields);
        Vector      tbd     = (Vector) retHash.get(ResourceTool.DBFIELD);
        int i = 0;
        for (i = 0; tbd != null && i < tbd.size(); i++) {
            ret.add(tbd.elementAt(i));
        }
        Vector      tparam  = (Vector) retHash.get(ResourceTool.PARAMETER);
        for (i = 0; tparam != null && i < tparam.size(); i++) {
            ret.add(tparam.elementAt(i));
        }
        Vector      tfields = (Vector) retHash.get(ResourceTool.FORMULA);
        Hashtable   allfmls = ResourceTool.classfyFmlNames(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false,
                                                           tfields);
        Vector      fmmNouseParamFields = (Vector) allfmls.get(new Integer(104));
        for (int j = 0; fmmNouseParamFields != null && j < fmmNouseParamFields.size(); j++) {
            ret.add(fmmNouseParamFields.elementAt(j));
        }
        return ret;
    }
    public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName,
                                              String engineKeyword,
                                              String compName){
        return null;
    }
    /**
     * The first entry is the group at groupTreeIdx, followed by its siblings in their stored
     * order.
     */
    public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName,
                                          String engineKeyword,
                                          String compName,
                                          int groupTreeIdx)  throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.getLogicRootGroup()..., rptSetId: " + rptSetId +
                        " rptName: " + rptName + " sectionName: " + compName);
        }

        ReportViewCenter engineCenter = getCurViewCenter(rptSetId, rptName);
        ReportViewCenter fetCenter = getEngineViewCenter(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        JetRptDataContainer dataContainer = (JetRptDataContainer)viewEngine.getReport().nameToObject(compName);
        JCommunicator com    = ((JCommunicator)(engineCenter.getReportViewEngine().getCommunicator()));
        Group wrtGroup = com.getGroup(dataContainer,groupTreeIdx) ;
        Vector vec = new Vector();
        vec.addElement(new BrowseInfo(wrtGroup.getGroupModel().getGroupIndex(), wrtGroup.getGroupByName(),
                                      wrtGroup.getBranchIdx(), getGroupPath(wrtGroup),wrtGroup.getGroupValue()));

        Vector  sibs = wrtGroup.getSiblings();
        if(sibs!=null){
            for(int i=0;i<sibs.size() ;i++){
                Group tmpGroup = (Group)sibs.elementAt(i);
                vec.addElement( new BrowseInfo(tmpGroup.getGroupModel().getGroupIndex(),
                                                tmpGroup.getGroupByName(), tmpGroup.getBranchIdx(),
                                               getGroupPath(tmpGroup),tmpGroup.getGroupValue()));
            }
        }
        BrowseInfo[] info    = (BrowseInfo[]) vec.toArray(new BrowseInfo[vec.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "End of DesignService.getLogicRootGroup()..., return: " +
                        Tools.toString(info));
        }
        return info;
    }
    /**
     * Collects the branch indexes (row 0) and group numbers (row 1) on the path
     * from the root group down to the given group.
     */
    private int[][] getGroupPath(Group group){
        IntVector vec = new IntVector();
        IntVector qqVec = new IntVector();
        Group current = group;
        while (current != null) {
            // Inserting at index 0 while walking up reverses the order, so the root comes first.
            // For a group two levels below the root, with branch indexes root 0, child 2, group 1,
            // row 0 becomes {0, 2, 1}. Row 1 holds the group numbers in the same root-first order.
            vec.insertElementAt(current.getBranchIdx(),0);
            qqVec.insertElementAt( current.groupNumber(),0);
            current   = current.getParent();
        }
        // A null group yields a 2 x 0 array.
        int[][] ret = new int[2][vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            ret[0][i] = vec.elementAt(i);
            ret[1][i] = qqVec.elementAt(i);
        }
        return ret;
    }




    /**
     * Throws 250001 when no engine is registered for the id. stripCachePool is passed straight to
     * saveRunnableResult.
     */
    public void saveRSD(String rptSetId, boolean stripCachePool,
                        String archiveFileNameWithAbsolutePath)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.saveRSD()..., rptSetId: " + rptSetId +
                        " compress: " + stripCachePool + " fileName: " +
                        archiveFileNameWithAbsolutePath);
        }

        JREngine engine = getJREngine(rptSetId);
        if (engine == null) {
            JRScheduleException ex = new JRScheduleException(250001, new String[] {
                    rptSetId},null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.saveRSD(), invalid report id: " +
                            rptSetId);
            }
            throw ex;
        }
        else {
            engine.saveRunnableResult(archiveFileNameWithAbsolutePath, stripCachePool);
        }
        Tools.logTrace(6, "End of DesignService.saveRSD().");
    }


    private AccessController getAccessControllerOf(JRptSetEngine rptSetEngine){
        return  rptSetEngine.getAccessController();
    }

    /**
     * The action codes 4, 1, 2 and 3 passed by these four methods must match the cases in
     * runGoToAction.
     */
    public ReportRst goToDetail(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
         return runGoToAction(4,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                         props, engineErrListeners);
     }

    public ReportRst goTo(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return runGoToAction(1,rptSetId, rptName,engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }

    public ReportRst goUp(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return runGoToAction(2,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }

    public ReportRst goDown(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return runGoToAction(3,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }


    /**
     *
     * @param actionType
     * 1 goto
     * 2 goup
     * 3 godown
     * 4 goto detail
     * @param rptSetId String
     * @param rptName String
     * @param engineKeyword String
     * @param compName String
     * @param groupTreeIdx int
     * @param groupIdxes int[]
     * @param targetKeys DbValue[]
     * @param props Properties
     * @param engineErrListeners EngineErrorListener[]
     * @return ReportRst
     */
    private ReportRst runGoToAction(int actionType,   String rptSetId, String rptName,
                                                        String engineKeyword,
                                                        String compName, int groupTreeIdx, int[] groupIdxes,
                                                        DbValue[] targetKeys, Properties props,
                                                        EngineErrorListener[] engineErrListeners){

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.goToAction()..., actionType: " + actionType +
                        " rptSetId: " + rptSetId + " rptName: " +
                        rptName +
                        " engineKeyword: " + engineKeyword + " compName: " +
                        compName +
                        " groupTreeIndex: " + groupTreeIdx + " groupIndexes: " +Tools.toString(groupIdxes)+ " values: " +
                        Tools.toString(targetKeys) + " props: " + props +
                        " engineErrListeners: " + Tools.toString(engineErrListeners));
        }

        // Navigation never throws a checked exception to the caller: every failure comes back
        // inside a ReportRst. Lookup failures carry status 3 and action or run failures carry -1.
        // A report set id counts as valid only if it is listed in rptSetIds.
        if (rptSetId == null|| !rptSetIds.contains(rptSetId)) {
            JRScheduleException ex = new JRScheduleException(250001, new String[] {
                    rptSetId},null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, ex,  null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "invalid report set id: " + rptSetId);
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;
        }

        ReportViewCenter engineCenter = null;
        ReportViewCenter fetCenter = null;
        try {

            engineCenter = getCurViewCenter(rptSetId, rptName);
            fetCenter = getEngineViewCenter(engineCenter, engineKeyword);
        }
        catch (JRSInvalidParameterException ex) {
            // The caught exception is replaced rather than wrapped. Its message argument joins the
            // three ids with commas, for example "set1,rpt1,kw".
            JRScheduleException exception = new JRSInvalidParameterException(250004, new String[] {rptSetId+","+ rptName+","+
                                                                             engineKeyword}, null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3,
                                          exception, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;

        }

        JREngine orEngine = getJREngine(rptSetId);
        JRptSetEngine rptSetEngine = orEngine.getRptSetEngine();
        JetRptReportSet rs = rptSetEngine.getReportSet();

        JetRptDataContainer fDc = ReportTools.getDataContainer(
                (JetRptObject) fetCenter.getReportView().nameToObject(compName), true);
        String instanceName = fDc.getInstName();
        String[] nestedDCCInstName = fetCenter.getChildrenDataContainerNames(instanceName);
        // All navigation below is applied to rs_copy, built for this container and its nested
        // child containers, not to rs.
        JetRptReportSet rs_copy = ReportTools.createReportSet(rs, fetCenter.getReportView(), instanceName, nestedDCCInstName);
        // When the system property saveTemplate is "true", the copied report set is saved before
        // and after the action.
        if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
            saveTemplate(rs_copy, "reportset_before_gotoaction_" + actionType);

        JetRptObject dc = null;
        if (actionType == 1 || actionType == 2 || actionType == 3) {
            try {
                // Actions 1 to 3 need a non-empty groupIdxes. Only its last element picks the
                // group model, and an empty array fails with ArrayIndexOutOfBoundsException.
                dc = getOriginalGroupPanel(fetCenter, fDc, groupTreeIdx, groupIdxes[groupIdxes.length - 1]);
            }
            catch (JRScheduleException ex) {
                ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, ex,  this);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
                }
                return rst;
            }
        }
        else {
            // Goto detail acts on the component named compName in the original view instead of a
            // bound group panel.
            dc = (JetRptObject)fetCenter.getOriReportView().nameToObject(compName);
        }
        // refreshGroup is false only for goto. It is passed on to extractGroupData.
        boolean refreshGroup = false;
        switch (actionType) {
        case 1:
            ReportTools.doGoTo(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = false;
            break;
        case 2:
            ReportTools.doGoUp(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = true;
            break;
        case 3:
            ReportTools.doGoDown(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = true;
            break;
        case 4:
            refreshGroup = true;
            String instName = dc.getInstName();
            ReportTools.doGoToDetail(rs_copy.getCurReport(), instName);
            break;
        // Codes outside 1 to 4 return error 250033 with status -1.
        default:
            JRScheduleException ex = new JRScheduleException(250033);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, -1, ex, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;
        }
        EngineProperties ep = orEngine.getEngineProperties();

          ResultSet bindInfo = null;
          // Bind info is computed against the current view engine before the new engine exists.
          // Failures here are returned with status -1.
          try {
              bindInfo = extractGroupData(fetCenter.getReportViewEngine(),
                                     fDc.getInstName(), groupTreeIdx, groupIdxes, targetKeys,
                                     refreshGroup);
          }
          catch (DSException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
          catch (JRScheduleException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
          catch (JRStopEngineException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
        // The new engine reuses the engine properties of the source report's engine.
        JREngine nextengine = new JREngine(ep);
        configureEngine(nextengine,rptSetEngine,rs_copy,rptName,
                engineCenter.getViewName(),bindInfo,engineErrListeners);
        // The run result is read from getThreadError rather than from a thrown exception. On error
        // the method returns before the new engine is registered, so engines only gains engines
        // whose run recorded no thread error.
        nextengine.runReport(false);
        Throwable ex = nextengine.getThreadError();
        if (ex != null) {
            Tools.logTrace(5, "run report failed.");
            Tools.logTrace(5, ex);
            return new ReportRst(rptSetId, null, null, -1, ex,  null);
        }

        String curReportId = getReportId();
        // The engine is stored under a fresh report id. getValueList later finds it here by that
        // id.
        engines.put(curReportId, nextengine);
        String[] reportName = ReportTools.getCurrentReportName(rs_copy);
        String name = reportName[0];
        String viewName = reportName[1];
        String[] rptIds = new String[] {name};
        Vector[] viewNames = new Vector[1];
        viewNames[0] = new Vector();
        viewNames[0].addElement(viewName);

        JRptSetEngine rSetEngine = nextengine.getRptSetEngine();
        ReportRst rst = createReportRst(curReportId, name, viewName);
        regenerateDrillPathInfo(rSetEngine, rptIds, viewNames);

        // Drill handling is skipped for DHTML pipeline and on-demand reports.
        if (!rSetEngine.isDhtmlPipeline() && !rSetEngine.isOnDemandReport()) {
            waitEnginesFinished(rSetEngine, rptIds, viewNames);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
        }

        if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true")){
            try {
                ReportTools.saveToXml(rs_copy, Env.temporaryPath+"reportset_gotoaction_" + actionType + ".rpt");
            } catch (Exception ex1) {
                JRLog.error(2, ex1.getMessage(), ex1);
            }

            int tnum = 10;
            if(System.getProperty("templateNum")!=null){
                String str = System.getProperty("templateNum");
                try{
                    tnum = Integer.parseInt(str);
                }
                catch(Exception e){
                    ;
                }
            }
        }
        return rst;

    }
    /**
     * Walks the group models from the root group's model through nextToMe until one has groupIdx.
     * It then returns the panel with the same instance name from the original view. Errors use
     * code 250004: argument "0" when the group tree or its model is unavailable, and groupIdx when
     * no model matches or the original view has no such panel. JRStopEngineException is wrapped as
     * a plain JRScheduleException, not as an invalid-parameter one.
     */
    private JetRptGroupPanel getOriginalGroupPanel(ReportViewCenter fetCenter,
            JetRptDataContainer fromDC, int groupTreeIdx,
            int groupIdx) throws JRScheduleException {

        JReportEngine eng = fetCenter.getReportViewEngine();
        Group rootGroup = null;
        try {
            rootGroup = eng.getGroupTree(fromDC, groupTreeIdx);
        }
        catch (JRScheduleException ex) {
            throw new JRSInvalidParameterException(250004, new String[] {"0"}, ex);
        }
        catch (JRStopEngineException ex) {
            throw new JRScheduleException(250004, new String[] {"0"}, ex);
        }
        GroupModel model = rootGroup.getGroupModel();
        if (model == null) {
            throw new JRSInvalidParameterException(250004, new String[] {"0"}, null);
        }
        while (model != null && model.getGroupIndex() != groupIdx) {
            model = model.nextToMe();
        }
        if (model == null) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {String.valueOf(groupIdx)}, null);
        }

        JetRptGroupPanel oriObject = (JetRptGroupPanel)model.getModelCreater();
        // The model creator comes from the view engine's group tree. The caller gets the
        // same-named panel from the original view.
        JetRptGroupPanel groupPanel = (JetRptGroupPanel)fetCenter.getOriReportView().nameToObject(oriObject.getInstName());
        if (groupPanel == null) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {String.valueOf(groupIdx)}, null);
        }
        return groupPanel;
    }

	/**
	 * Extracts the rows of the named data container's group tree at the position given by
	 * groupIdxes, values and isDrillInto. The name must resolve to a JetRptDataContainer,
	 * otherwise the cast fails.
	 */
	private ResultSet extractGroupData(JReportEngine engine, String dcName, int groupTreeIdx, int[] groupIdxes, DbValue[] values, boolean isDrillInto) 
		throws DSException, JRScheduleException, JRStopEngineException {
		JetRptDataContainer dataContainer = (JetRptDataContainer)engine.getReport().nameToObject(dcName);
        Group parent = engine.getGroupTree(dataContainer, groupTreeIdx);
        // The result set is taken before GoProcessor runs, so it reflects the group tree as it
        // stood before that processing.
        ResultSetExt rs_ext = GroupTool.getDataFromGroup(parent, new GoToInfo(groupIdxes, values, isDrillInto));
        GoToInfo info = engine.getReportViewCenter().getGotoInfo(dcName);
        // With no stored GoToInfo for this resource, an empty one is used so doProcess never
        // receives null.
        if (info == null) {
        	info = new GoToInfo();
        }
        new GoProcessor().doProcess(info, parent, null, false);
        return rs_ext;	
    }

    /**
     * Configures the engine with the settings of the JRptSetEngine object.
     * 
     * @param engine
     * @param rptSetEngine
     * @param rptSet
     * @param rptName
     * @param viewName
     */
    private void configureEngine(JREngine engine, JRptSetEngine rptSetEngine, JetRptReportSet rptSet, String rptName, String viewName, ResultSet userResultSet, EngineErrorListener[] listeners) {
        engine.setCatalogBean(null);
        engine.setUniverse(rptSetEngine.getUniverse());
        engine.setReportSet(rptSet);
        engine.setAllowFFP(rptSetEngine.isAllowFFP());
        engine.setLimitedRecNum(rptSetEngine.getLimitedRecNum());
        engine.setSecurityContext(rptSetEngine.getSecurityContext());
        engine.setPriority(rptSetEngine.getPriority());
        engine.setSingleThread(rptSetEngine.isSingleThread());
        engine.setLocale(rptSetEngine.getLocale());
        
        engine.setEncoding(rptSetEngine.getEncoding());
        // Source and target encodings are always set together as one pair.
        engine.setConvertEncoding(rptSetEngine.getFromEncoding(), rptSetEngine.getToEncoding());
        
        engine.setTimeZone(rptSetEngine.getTimeZone());
        engine.setClientName(rptSetEngine.getClientName());
        engine.setServerInfo(rptSetEngine.getServerInfo());
        
        // A null listener array means no listeners. Elements are added as they are, including null
        // ones.
        if (listeners != null) {
            for (int i=0; i< listeners.length; i++) {
        	    engine.addEngineListener(listeners[i]);
            }
        }
        // Only the high-precision flag is carried over. Every other runtime setting comes from the
        // defaults. When there is no runtime info, the engine keeps its own.
        RuntimeInfo runtimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
        if (runtimeInfo != null) {
        	RuntimeInfo temp = EngineRuntimeInfo.createDefaultRuntimeInfo();
        	temp.setHighPrecision(runtimeInfo.isHighPrecision());
        	engine.setRuntimeInfo(temp);
        }
        
        // DHTML and interaction are always switched on, whatever rptSetEngine says. Only the
        // pipeline flag follows it.
        engine.setDHTML(true);
        engine.setIsDHtmlPipe(rptSetEngine.isDhtmlPipeline());
        
        engine.setDhtmlInteract(true);
        engine.setOnDemandReport(rptSetEngine.isOnDemandReport());
        engine.setUserName(rptSetEngine.getUserName());
        engine.setUserResultSet(userResultSet);
        
        engine.setEngineType(3);
        engine.setSortMemorySize(rptSetEngine.getSortMemorySize());
        
        // Parameters are copied into a new Properties. A null key or value in the map makes putAll
        // throw NullPointerException. A null map leaves the engine's parameters unset.
        Map paramValues = rptSetEngine.getValidParamValues();
        if (paramValues != null) {
            Properties input = new Properties();
            input.putAll(paramValues);
            engine.setParamValues(input);
        }          
    }
    
    /**
     * Changes only the report-set engine. Engines configured earlier by configureEngine keep the
     * size they copied.
     */
    public void setSortMemorySize(String rptSetId, int sortMemorySize) throws JRSInvalidParameterException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetId + " size: " + sortMemorySize);
    	}
        JREngine engine = (JREngine)engines.get(rptSetId);
        if (engine == null) {
        	// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        rptSetEngine.setSortMemorySize(sortMemorySize);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
        return;
    }
        
    /**
     * Waits until an on-demand engine finishes or pauses; otherwise waits for the engine to finish.
     */
    private void waitFinishedOrPaused(JReportEngine engine) {
        // For on-demand reports, polls every 50 ms until the engine finishes or pauses, with no
        // timeout. An interrupt ends the wait early and is only traced.
        if (engine.getRptSetEngine().isOnDemandReport()) {   		
    		JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        	try {
        		// A paused stream engine also ends the wait, so on-demand callers may continue
        		// before all data is produced.
        		while (!communicator.isEngineFinished() && !engine.streamEngine.isPaused()){
        			Thread.sleep(50);
        		}    			
            } catch (InterruptedException e) {
            	Tools.logTrace(5, e);            	
            }
        } else {
            engine.waitFinished();        
        }
    }
      
   
    /**
	 * Waits until the communicator reports the touch-groups break.
	 */      
    private void waitTouchGroupsBreak(JReportEngine engine) {
        JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        try {
    		while (!communicator.isTouchGroupsBreak()) {
    			Thread.sleep(50);	
    		} 
        } catch (InterruptedException e) {
        	Tools.logTrace(5, e);
        }
    }
    /**
	 * Stops the layout of an on-demand report.
	 */    
    private void stopOnDemandLayout(JReportEngine engine) {
        if (engine.getRptSetEngine().isOnDemandReport()) {
    	    engine.stopLayoutOnly();
        }        
    }
    
    /**
     * Order matters: wait for finish or pause, then for the touch-groups break, then stop layout
     * for on-demand reports. Subreport engines are skipped. So are engines with no communicator or
     * stream engine, which also keeps waitFinishedOrPaused from dereferencing a null streamEngine.
     */
    private void waitThenStopLayout(JReportEngine engine) {
        if (engine instanceof JSubReportEngine) {
            return;
        }      
        JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        
    	if(communicator == null || engine.streamEngine == null){
        	return;      		
        }        
        waitFinishedOrPaused(engine); 
        waitTouchGroupsBreak(engine);
        stopOnDemandLayout(engine);      
    }
    
    
    /**
     * A missing engine and an engine without a report-set engine both map to error 250001 with the
     * same argument.
     */
    public QueryCategory getQueryCategory(String rptSetId, String dsName, String queryName) throws JRScheduleException{
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetId + " dataSourceName: " + dsName + " queryName: " + queryName);
    	}
		JREngine engine = (JREngine)engines.get(rptSetId);
    	if (engine == null) {
    		// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null); 
    	}
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    	if(rptSetEngine == null) {
    		// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
    	}
    	QueryCategory queryCategory = new QueryCategory(rptSetEngine.getUniverse(), dsName, queryName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + queryCategory);
        }
        return queryCategory;     	
    }
    
    /**
     * Gets the default style properties of the element.
     * rptSetId, rptName must be the first two parameters.
     * Returns null if fmlContent is null.
     */
    public Hashtable getResouceDefaultProps(String rptSetId, String rptName, String dataSetName, String fmlContent, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JBusinessLogic bl = findBusinessLogicByDataSetName(viewCenter, dataSetName);    		
        JetObject rptQuery = bl.getQuery();
        String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)rptQuery);
        JetRptReport rptView = viewCenter.getReportView();
        // The order database, query, business-logic name matches the Scope constructor's
        // arguments.
        String[] category = new String[3];
        category[0] = dbName;
        category[1] = queryName;
        category[2] = bl.getName();
        Scope scope = new Scope(rptView, rptView.getUniverse(), category[0], category[1], category[2]);
        String fieldName = fmlContent;
        if (fieldName == null) {
        	return null;
        }
        Hashtable props = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(universe, dbName, queryName, fieldName, true, null, true);
        //need to get dataType from universe.
        BLNode blNode = findBLNodeInBusinessLogic(viewCenter.getReportView(), universe, dbName, queryName, fieldName);
        // With no business-logic node, the style properties are returned exactly as
        // getFieldStyleProps gave them, with no defaults filled in.
        if (blNode == null) {
        	return props;
        }
        // The SQL type drives the default alignments in both branches.
        int dataType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName, queryName, true, fieldName);
        // For measures, the format and both alignments are always overwritten. The format comes
        // from the measure's aggregate function, not from the field.
        if (blNode instanceof MeasureInfo) {
            JetUResourceEntity measure = getResourceOfBLNodeInScope(rptView, scope, category, (MeasureInfo)blNode);
            String defaultNumberFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(measure, ((MeasureInfo)blNode).getAggFunction());
            props.put(PropertyNameConstant.getNameByID(800), defaultNumberFormat);   
            // set hor alignment.
            props.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
            // set ver alignment.
            props.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]); 
        } else {
            // For other fields, only entries still missing are filled, so styles from the universe
            // win.
            if (props.get(PropertyNameConstant.getNameByID(800)) == null) {
                props.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(dataType));            	
            }
            if (props.get(PropertyNameConstant.getNameByID(979)) == null) {
                props.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);   
            }
            if (props.get(PropertyNameConstant.getNameByID(1760)) == null) {
                props.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
            }
        }
    	return props;
    }
    
    /**
     * Returns the data element from the universe.
     * rptSetId, rptName must be the first two parameters.
     */
    public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String dataSetName, String fmlContent, String engineKeyword)
            throws JRScheduleException {
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JBusinessLogic bl = findBusinessLogicByDataSetName(viewCenter, dataSetName);
        JetObject rptQuery = bl.getQuery();
        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic()
                .getDatabase((JetUQueriable) rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) rptQuery);
        String fieldName = fmlContent;
        if (fieldName == null) {
            return null;
        }
        
        return getBusinessLogicNode(universe, dbName, queryName, fieldName);
    }

    /**
     * Returns the data element resolved against the report's scope.
     * rptSetId, rptName must be the first two parameters.
     */
    public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String dataSetName, String fmlContent, String engineKeyword)
            throws JRScheduleException {
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        JetRptReport rptView = viewCenter.getReportView();
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JetObject rptQuery = findBusinessLogicByDataSetName(viewCenter, dataSetName).getQuery();
        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic()
                .getDatabase((JetUQueriable) rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) rptQuery);
        String fieldName = fmlContent;
        if (fieldName == null) {
            return null;
        }
        return findBLNodeInBusinessLogic(rptView, universe, dbName, queryName, fieldName);
    }

    public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        String[] names = viewCenter.getAllDataContainerNames();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names);
        }
        return names;
    }

    /**
     * The empty Vector is replaced by the logic's result. A ConditionException is rethrown wrapped
     * in JRScheduleException. fieldName must resolve to a JetRptField.
     */
    public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        JetRptField field = (JetRptField)viewCenter.getReportView().nameToObject(fieldName);
        Vector infos = new Vector();
        try {
            infos = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(field);
        } catch (ConditionException e) {
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + infos);
        }
        return infos;
    }

    /**
     * Lists the columns usable in a field's conditional formatting. A field with no bound data
     * container throws 250004.
     */
    public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = getCurViewCenter(rptSetId, rptName);
    	viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        JetRptField field = (JetRptField)viewCenter.getReportView().nameToObject(fieldName);
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = logic.getBindDataContainer(field);
        if (dataContainer == null) {
            throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
        }
        // The data set is read with the generic container logic before it is swapped for the
        // type-specific one. Containers of any other type keep the generic logic.
        DataSet dataSet = logic.getUsedDataSet(dataContainer);
        if (dataContainer instanceof JetRptNewTable) {
            logic = ObjectLogicFactory.getTableLogic();
        } else if (dataContainer instanceof JetRptCTCrossTab) {
            logic = ObjectLogicFactory.getCrosstabLogic();
        } else if (dataContainer instanceof JetRptSectionObject) {
            logic = ObjectLogicFactory.getSectionObjectLogic();
        }
        boolean typeFlag = false;
        // typeFlag is true only for data-container type 2.
        if (logic.getDataContainerType(dataContainer) == 2) {
            typeFlag = true;
        }
        List rscList = logic.getAvailableRscListForConditionFM(field, typeFlag);
        Vector names = new Vector();
        if (dataContainer instanceof JetRptCTCrossTab) {
            // the list holds pairs of resource name and condition-format string
            for (int i = 0; i < rscList.size(); i += 2) {
                DisplayName name = createConditionFormatDisplayName(viewCenter, dataSet, (String)rscList.get(i + 1), (String)rscList.get(i), typeFlag);
                if (name != null) {
                    names.add(name);
                }
            }
        } else {
            for (int i = 0; i < rscList.size(); i++) {
                DisplayName name = createDisplayName(dataSet, (String)rscList.get(i), typeFlag, viewCenter, -1, null);
                if (name != null) {
                    names.add(name);
                }
            }
            // Non-crosstab containers always get the two special fields of types 1 and 12 appended
            // after the resources. Crosstabs get none.
            DisplayName specialField = createSpecialFieldDisplayName(1);
            setDataSetInfo(dataSet, specialField);
            names.add(specialField);
            // Adding before setDataSetInfo runs is harmless, because the Vector holds the same
            // object that setDataSetInfo updates.
            DisplayName specialField1 = createSpecialFieldDisplayName(12);
            names.add(specialField1);
            setDataSetInfo(dataSet, specialField1);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + names);
        }
        // An empty list yields an empty array, never null.
        return (DisplayName[])names.toArray(new DisplayName[0]);
    }

    private DisplayName createConditionFormatDisplayName(ReportViewCenter viewCenter, DataSet dataSet, String cfStr, String rscName, boolean isFromBl)
            throws JRScheduleException {
        DisplayName name = createDisplayName(dataSet, rscName, isFromBl, viewCenter, -1, null);
        name.setCFStr(cfStr);
        return name;
    }

    /**
     * Creates the display name of a special (system) field of the given type.
     */
    private DisplayName createSpecialFieldDisplayName(int specialFieldType) {
        DisplayName name = new DisplayName();
        name.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
        name.setSpecialFieldType(specialFieldType);
        DbColDesc colDesc = null;
        try {
            colDesc = JetRptSystemField.getColDescForType(specialFieldType);
        } catch (JRUnSupportedSpecialTypeException e) {
        }
        if (colDesc != null) {
            name.setSqlType(colDesc.getSqlType());
        }
        return name;
    }

    /**
     * flyResourceScope must be non-null. The result has one entry per fly formula in the scope, in
     * list order, and is empty when there are none.
     */
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + flyResourceScope);
        }
    	ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, flyResourceScope.getReportName());
    	reportViewCenter = getEngineViewCenter(reportViewCenter, flyResourceScope.getKeyword());
        JetRptReport rptView = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic logic  = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(flyResourceScope);
        Vector flyFormulas = logic.getJetRptFlyFormulaList(new Scope(rptView, rptView.getUniverse(), category[0], category[1], category[2]));
        DisplayName[] ret = new DisplayName[flyFormulas.size()];
        for (int i=0; i<flyFormulas.size(); i++) {
        	ret[i] = createFlyFormulaDisplayName((JetRptFlyFormula)flyFormulas.get(i));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + ret);
        }
        return ret;
    }
    /**
     * Caches the Class object for JetRptDataContainer and is filled on first use.
     */
    static Class class$jet$report$JetRptDataContainer;

    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId,
                                                   FlyResourceScope scope,
                                                   String objName,
                                                   String propertyName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope + " objName: " + objName + "propName: " + propertyName);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        JReportEngine engine = rc.getReportViewEngine();
        JetRptObject rptObject = (JetRptObject) report.nameToObject(objName);
        JetProperty property = rptObject.nameToProperty(propertyName);
        int logicType = ObjectLogicFactory.getDataContainerLogic().getDataControlType(rptObject, propertyName);
        DataSet dataSet = ReportTools.getDataSet(rptObject);
        String category[] = getSourceQueryCategory(scope);
        // For logic type 0 the data set and the three category parts come from the parent object.
        // The business-logic part is replaced only when one is found; otherwise it keeps the value
        // from getSourceQueryCategory.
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
            if (!isFormulaValidInTemplate(engine, rptObject, report.getUniverse(), category[0], category[1], uFormula))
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
                DisplayName displayName = createFlyFormulaDisplayName(formula);
                displayNames.add(displayName);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + displayNames);
        DisplayName[] emptyDisplayNames = new DisplayName[0];
        // The zero-length array only supplies the element type; toArray allocates the result.
        return (DisplayName[]) displayNames.toArray(emptyDisplayNames);
    }

    /**
     * A null formula gives a null entry.
     */
    private DisplayName createFlyFormulaDisplayName(JetRptFlyFormula formula) {
        if (formula == null)
            return null;
        DisplayName displayName = new DisplayName();
        fillFlyFormulaDisplayName(formula, displayName);
        return displayName;
    }

    /**
     * Marks the entry as a dynamic formula from business logic and takes its SQL type from the
     * underlying universe formula. A null formula leaves the entry untouched.
     */
    private void fillFlyFormulaDisplayName(JetRptFlyFormula formula, DisplayName displayName) {
        if (formula == null)
            return;
        displayName.setBlColumnName(formula.getBLQualifyName());
        displayName.setBlDisplayName(formula.getDisplayName());
        displayName.setBlQualifiedDispName(formula.getQualifiedDisplayName());
        displayName.setFmlExp(formula.getFormulaExpression());
        displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
        displayName.setFromBl(true);
        displayName.setSqlType(formula.getJetUFormula().getSqlType());
        return;
    }

    private DisplayName createFlyMeasureDisplayName(JetRptFlyMeasure flyMeasure) {
        if (flyMeasure == null)
            return null;
        DisplayName displayName = new DisplayName();
        fillFlyMeasureDisplayName(flyMeasure, displayName);
        return displayName;
    }

    /**
     * Marks the entry as a dynamic measure. SQL types are not set here; callers that need them set
     * them afterwards.
     */
    private void fillFlyMeasureDisplayName(JetRptFlyMeasure flyMeasure, DisplayName displayName) {
        if (flyMeasure == null)
            return;
        displayName.setBlColumnName(flyMeasure.getBLQualifyName());
        displayName.setBlDisplayName(flyMeasure.getDisplayName());
        displayName.setBlQualifiedDispName(flyMeasure.getQualifiedDisplayName());
        displayName.setBasedQualifiedDispName(flyMeasure.getBasedFieldName());
        displayName.setAggFunc(flyMeasure.getAggFunction());
        displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
        displayName.setFromBl(true);
        return;
    }

    public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        Vector flyMeasures = flyFormulaLogic.getJetRptFlyMeasureList(onTheFlyScope);
        // One entry per measure, in the order the logic returns them.
        DisplayName displayNames[] = new DisplayName[flyMeasures.size()];
        for (int i = 0; i < flyMeasures.size(); i++) {
            JetRptFlyMeasure measure = (JetRptFlyMeasure) flyMeasures.get(i);
            displayNames[i] = createFlyMeasureDisplayName(measure);
            JetUResourceEntity flyResource = getResourceOfBLNodeInScope(report, onTheFlyScope, category, measure);
            // The base type must be set first, because the result type is derived from the
            // aggregate function applied to that base type.
            displayNames[i].setBaseSqlType(flyResource.getColDesc().getSqlType());
            displayNames[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(measure.getAggFunction(), displayNames[i].getBaseSqlType()));
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + displayNames);
        return displayNames;
    }

    public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String flyResourceName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + flyResourceName);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        BLNode node = flyFormulaLogic.getBLNode(onTheFlyScope, flyResourceName);
        if (node == null)
            throw new JRSInvalidParameterException(250004, new String[]{flyResourceName}, null);
        // A resource still used by a report column or by another fly resource cannot be removed.
        // The check runs before anything is deleted, so a rejected call leaves the scope
        // unchanged.
        if (containerHasColumn(report.getRptBody(), node.getBLQualifyName(), true) || isFlyFormulaReferenced(onTheFlyScope, node))
            throw new JRScheduleException(250034, new String[]{node.getName()}, null);
        // Formulas and measures are deleted through separate calls, chosen by the node's runtime
        // type.
        if (node instanceof JetRptFlyFormula)
            flyFormulaLogic.delOnTheFlyFormula(onTheFlyScope, flyResourceName);
        else
            flyFormulaLogic.delOnTheFlyMeasure(onTheFlyScope, flyResourceName);
        // Reached only after a successful delete.
        clearReportUndoStack(rptSetId, scope.getReportName());
        return node;
    }

    public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String flyResourceName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + flyResourceName);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
        Scope onTheFlyScope = new Scope(report, report.getUniverse(), category[0], category[1], category[2]);
        BLNode node = flyFormulaLogic.getBLNode(onTheFlyScope, flyResourceName);
        // An unknown name is an error here rather than a false result.
        if (node == null)
            throw new JRSInvalidParameterException(250004, new String[]{flyResourceName}, null);
        if (containerHasColumn(report.getRptBody(), node.getBLQualifyName(), true) || isFlyFormulaReferenced(onTheFlyScope, node))
            return true;
        return false;
    }

    /**
     * With businessColumn true, blColumn is looked up among the report's business-logic column
     * names; otherwise it is looked up among mapping names.
     */
    private boolean containerHasColumn(JetRptObject rptObj, String blColumn, boolean businessColumn) {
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
    private boolean isFlyFormulaReferenced(Scope scope, BLNode node) {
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

    public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport oriReport = rc.getOriReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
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
        return createFlyFormulaDisplayName(flyFormula);
    }

    public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
        ReportViewCenter rc = getEngineViewCenter(getCurViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport oriReport = rc.getOriReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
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
        return createFlyMeasureDisplayName(flyMeasure);
    }

    public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String flyName,
                                      FlyFormulaInfo flyInfo, DisplayName editing) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + flyInfo);
        // Both centers are kept. The early no-data-set result and the display-name check use the
        // one from getCurViewCenter, while the report, rerun and view name come from the one
        // returned by getEngineViewCenter.
        ReportViewCenter oldRC = getCurViewCenter(rptSetId, scope.getReportName());
        ReportViewCenter rc = getEngineViewCenter(oldRC, scope.getKeyword());

        JetRptReport report = rc.getReportView();
        OnTheFlyFormulaMeasureLogic flyFormulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String category[] = getSourceQueryCategory(scope);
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
        fillFlyFormulaDisplayName(flyFormula, editing);

        JetRptDataContainer dataContainers[] = getDataContainersUsing(report, flyFormula.getBLQualifyName(), true);
        DataSet dataSets[] = getDistinctDataSets(dataContainers);
        // When no data set uses the formula, the result is built with 0 and without a rerun.
        if (dataSets == null || dataSets.length == 0) {
            ReportRst rst = new ReportRst(rptSetId, oldRC.getRptCenter().getRptName(), oldRC.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
            return rst;
        }

        // The engine is prepared here, before the report set center is read and before the data
        // set backup and action steps run.
        preinitViewEngine(rc);
        ReportSetCenter rptSetCenter = rc.getRptCenter().getRptSetCenter();

        BackupDataSetInfo dsetInfos[] = backupDataSetInfos(dataSets, rptSetCenter);
        clearDataSetCenters(dataSets, rptSetCenter);

        refreshDataSetCenters(dataSets, dsetInfos, rptSetCenter);

        DataSetActionResult[] dsetArtSet = new DataSetActionResult[dataSets.length];

        for (int i = 0; i < dataSets.length; i++) {
            dsetArtSet[i] = new DataSetActionResult(dataSets[i].getName(), 3, 3);
        }
        ActionRst actionRst = new ActionRst(scope.getReportName(), rc.getViewName(),
                null, dsetArtSet, rptSetCenter);
        ReportSetActionResult reportSetArt = actionRst.getReportSetActionResult();
        HashMap reportSetResults = new HashMap();
        // The action result is keyed by the converted keyword.
        reportSetResults.put(getEngineKey(scope.getKeyword()), reportSetArt);
        JetRptReport oriReport = rc.getOriReportView();
        // The display-name check runs on the original view before the report is rerun.
        notifyRemovedDetailEnginesClose(oldRC.getReportViewEngine(), scope.getKeyword(), oriReport);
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
    private void preinitViewEngine(ReportViewCenter rc) throws JRScheduleException {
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
    private JetRptDataContainer[] getDataContainersUsing(JetRptReport report, String BLField, boolean bl) {
        Vector objects = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
                report,
                JetRptDataContainer.class,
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
                // isFlyFormulaReferenced is true only for formula nodes, so a matching measure is
                // picked up by the column-name test below instead. A null node fails both
                // instanceof tests.
                if ((node != null && node instanceof JetRptFlyFormula || node instanceof JetRptFlyMeasure) && isFlyFormulaReferenced(onTheFlyScope, node)) {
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
    private DataSet[] getDistinctDataSets(JetRptDataContainer[] dataContainers) {
        Vector categories = new Vector();
        for (int i = 0; i < dataContainers.length; i++) {
            DataSet dataSet = ReportTools.getDataSet(dataContainers[i]);
            if (!categories.contains(dataSet) && dataSet != null) {
                categories.add(dataSet);
            }
        }
        return (DataSet[]) categories.toArray(new DataSet[0]);
    }

    public ReportRst modifyFlyMeasure(String rptSetId, FlyResourceScope scope,
            String currentFlyMeasureName, FlyMeasureInfo flyMeasureInfo, DisplayName displayName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "DesignServiceImpl.modifyFlyMeasure()..., rptSetId: " +
                    rptSetId + " scope: " + scope + "info: " + flyMeasureInfo);

        // The center from getCurViewCenter is kept because its report name and view name are used
        // for the empty result, and its report view engine is used for the display name check below.
        ReportViewCenter viewCenter = getCurViewCenter(rptSetId, scope.getReportName());
        ReportViewCenter reportViewCenter = getEngineViewCenter(viewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        Scope realScope = null;
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(scope);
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

        fillFlyMeasureDisplayName(modifiedMeasure, displayName);

        DataSet[] relatedDataSets = getDistinctDataSets(getDataContainersUsing(report, modifiedMeasure.getBLQualifyName(), true));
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

        preinitViewEngine(reportViewCenter);

        ReportSetCenter rptSetCenter = reportViewCenter.getRptCenter().getRptSetCenter();
        // Order matters here. The flags of each related data set center are captured before
        // clearDataSetCenters clears them, and refreshDataSetCenters puts them back after the
        // refresh. Moving this call after the clear would save the cleared state instead.
        BackupDataSetInfo[] disposeInfos = backupDataSetInfos(relatedDataSets, rptSetCenter);
        clearDataSetCenters(relatedDataSets, rptSetCenter);
        refreshDataSetCenters(relatedDataSets, disposeInfos, rptSetCenter);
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
        results.put(getEngineKey(scope.getKeyword()), rsResult);

        JetRptReport oriReport = reportViewCenter.getOriReportView();
        // This check runs against the original report view, not the modified one.
        notifyRemovedDetailEnginesClose(viewCenter.getReportViewEngine(),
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

        ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, scope.getReportName());
        reportViewCenter = getEngineViewCenter(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(scope);
        BLNode node = onTheFlyFormulaMeasureLogic.getBLNode(new Scope(report,
                report.getUniverse(), category[0], category[1], category[2]), flyFormulaName);
        // A null node fails this instanceof test too, so both a missing name and a node of another
        // kind raise 250004 with the requested name.
        if (!(node instanceof JetRptFlyFormula))
            throw new JRSInvalidParameterException(250004, new String[]{flyFormulaName}, null);
        JetRptFlyFormula flyFormula = (JetRptFlyFormula)node;

        FlyFormulaInfo ret = new FlyFormulaInfo(flyFormula.getQualifiedDisplayName(), flyFormula.getFormulaExpression());
        ret.setFlyFmlNameInfomation(createFlyFormulaDisplayName(flyFormula));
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

        ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, scope.getReportName());
        reportViewCenter = getEngineViewCenter(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(scope);
        BLNode node = onTheFlyFormulaMeasureLogic.getBLNode(new Scope(report,
                report.getUniverse(), category[0], category[1], category[2]), flyMeasureName);
        // As for formulas, a null or non-measure node raises 250004.
        if (!(node instanceof JetRptFlyMeasure))
            throw new JRSInvalidParameterException(250004, new String[]{flyMeasureName}, null);
        JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)node;

        FlyMeasureInfo ret = new FlyMeasureInfo(flyMeasure.getBasedFieldName(), flyMeasure.getQualifiedDisplayName(), flyMeasure.getAggFunction());
        ret.setFlyMeasureNameInfomation(createFlyMeasureDisplayName(flyMeasure));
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
        ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, scope.getReportName());
        reportViewCenter = getEngineViewCenter(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(scope);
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
        ReportViewCenter reportViewCenter = getCurViewCenter(rptSetId, scope.getReportName());
        reportViewCenter = getEngineViewCenter(reportViewCenter, scope.getKeyword());
        JetRptReport report = reportViewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getSourceQueryCategory(scope);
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
    private String[] getSourceQueryCategory(FlyResourceScope scope) throws JRScheduleException {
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
        JRptSetEngine rptSetEngine = findRptSetEngine(rptSetId);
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
     * refreshDataSetCenters reads the backups by that index, so the order must stay the same.
     */
    private BackupDataSetInfo[] backupDataSetInfos(DataSet[] childrenDataSets, ReportSetCenter rptSetCenter) {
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
    private void clearDataSetCenters(DataSet[] childrenDataSets, ReportSetCenter rptSetCenter) {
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
     * view engine. After that, the four flags saved in backupInfos[i] are put back.
     */
    private void refreshDataSetCenters(DataSet[] childrenDataSets, BackupDataSetInfo[] backupInfos, ReportSetCenter rptSetCenter) {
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
                dc.setNeedInitQuery(backupInfos[i].isNeedInitQuery());
                dc.setNeedRefresh(backupInfos[i].isNeedRefresh());
                dc.setNeedInitCubeQuery(backupInfos[i].isNeedInitCubeQuery());
                dc.setNeedRefreshCube(backupInfos[i].isNeedRefreshCube());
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
