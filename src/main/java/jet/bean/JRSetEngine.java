/*
 * Drives a JRptSetEngine on behalf of its owning JREngine. It collects connection and query
 * settings per data source, loads the catalog and report set on demand, builds the set engine and
 * pushes the owner's settings into it, then initialises and runs report views. Runs by report name
 * share one order: refuse while a run is going or stopping, build or reuse the set engine through
 * ensureEngine or prepareEngine(s), call beforeRun, initialise at level 0 (parameters) or 1 (run)
 * through initEngines, then call rptSetEngine.runReport. The shared state is rptSetEngine,
 * reportSet, queryInfoByName, runLevel and refreshType. The scheduled path (initReportSetEngine,
 * initBurstingReportSetEngine) also builds RST exporters and RSD savers, hands out one
 * ReportEngineAPIImpl per report for running and exporting, and writes files through saveRST,
 * saveRSD or savePLSReportsetResult before free releases them.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetStringList;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.formula.ParamDesc;
import jet.ie.CLSInfo;
import jet.ie.ConvertToJCommunicator;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.udo.UDOManager;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;

import toolkit.db.gui.ConnectionsBroker;

public class JRSetEngine implements ReportSetEngineAPI {

	/**
	 * Owning engine that supplies settings, catalog, runtime infos, error handling and export
	 * routines. It is assigned once, in the constructor.
	 */
	private JREngine engine;

	/**
	 * Report set the set engine works on. It is replaced by loadReportSet, loadRSDInfo and
	 * loadFromProvidor. A set engine whose getReportSet differs from this field is discarded by
	 * the prepare methods and rebuilt.
	 */
	private JetRptReportSet reportSet = null;
	/**
	 * Null until ensureEngine, prepareEngine, prepareEngines, loadRSDInfo or loadFromProvidor
	 * creates it. Many public methods check it for null and quietly do nothing without it.
	 */
	private JRptSetEngine rptSetEngine = null;
	/**
	 * Maps a data source name to its DynamicQueryInfo and is handed whole to the set engine by
	 * applySettings. Entries come from the per-name setConnection overloads and setJndiConnection,
	 * and putQueryInfos may overwrite them with the default info.
	 */
	private Hashtable queryInfoByName = null;
	/**
	 * Settings given without a data source name. It stays null until a setter needs it, and while
	 * it is null putQueryInfos leaves the per-name entries alone.
	 */
	private DynamicQueryInfo defaultQueryInfo = null;
	// refresh listener type
	private int refreshType = 0;
	private JSubLinkContainer subLinkContainer = null;
	private SecurityContext securityContext = null;
	/**
	 * Static, so one value is shared by every instance. setSecurityData also copies it into
	 * JRptSetEngine's static slot, and getCommunicator passes it to the page ACL lookup.
	 */
	private static SecurityData securityData = null;
	/**
	 * Copied to the set engine by applySettings. getCommunicator reads the engine's on-demand flag
	 * to decide whether to register a communicator.
	 */
	private boolean onDemand = false;
	/**
	 * Set together with reportSet by setReportSet. clearMem frees reportSet only when it differs
	 * from this set, so a set handed in from outside is not freed here.
	 */
	private JetRptReportSet originalReportSet = null;
	// connection for getting the join path
	private Connection joinPathConnection;
	Hashtable nlsObjects;

	// parameter fetch support
	private boolean parametersFetched = false;
	/**
	 * Run level handed to rptSetEngine.runReport. Value 2 makes genRSDBurstingInfo ask for
	 * template parsing at once, and genRSDBurstingInfo raises the level to 2 itself when the
	 * catalog applies cross references.
	 */
	private int runLevel = 2;
	/**
	 * Parameters that belong to runLevel. setRunLevel sets both together, and the run methods pass
	 * them on unchanged.
	 */
	private Map runParams;

	/**
	 * Read and written under lock, because setThreadPriority may run while applySettings pushes
	 * the value into a set engine.
	 */
	private int threadPriority = Thread.NORM_PRIORITY;
	/**
	 * Monitor guarding threadPriority and the scheduled-export fields (exporters, savers, report
	 * name arrays) in the init, save and free methods.
	 */
	private Object lock = new Object();
	/**
	 * Minus one until setSortMemorySize is called. It is forwarded on each applySettings and
	 * applyBasicSettings and again by runLinkReport and runMasterDetailReport.
	 */
	private int sortMemorySize = -1;

	/**
	 * Caches one ReportEngineAPIImpl per report name. It is created when an init method succeeds
	 * and must exist before getReportEngineAPI is called.
	 */
	Hashtable reportApis;
	/**
	 * Reports of the current scheduled run. Index i pairs with reportVectors[i], which holds the
	 * Vector of view names for that report.
	 */
	String[] initReportNames;
	Vector[] reportVectors;
	String[] rstFilenames;
	String[] rsdFilenames;
	/**
	 * One exporter per RST file name. The exporter at index i takes its zip flag from zipFlags[i],
	 * so zipFlags must be at least as long as this array.
	 */
	RSTExporter[] rstExporters;
	/**
	 * One saver per RSD file name. saveRSD fills and writes each saver, and
	 * ReportEngineAPIImpl.exportRSD feeds them image lists, NLS managers and precision.
	 */
	RSDSaveControler[] rsdSavers;
	boolean[] zipFlags;
	/**
	 * Report used by the bursting init overload. getBurstingReportEngineAPI returns null until it
	 * is set.
	 */
	String burstingReportName;
	/**
	 * plsFileName and genRSDBurstingInfo are stored by initReportSetEngine and used by
	 * savePLSReportsetResult as the target file and the zip flag.
	 */
	String plsFileName;
	boolean genRSDBurstingInfo;

	public JRSetEngine(JREngine engine) {
		this.engine = engine;
	}

	JRptSetEngine getRptSetEngine2() {
		return rptSetEngine;
	}

	/**
	 * Setting originalReportSet to the same object marks the set as owned by the caller, so
	 * clearMem will not free it.
	 */
	void setReportSet(JetRptReportSet rptSet) {
		this.reportSet = rptSet;
		this.originalReportSet = rptSet;
	}

	String getReportName() {
		return engine.getReportName();
	}

	void setRefreshType(int type) {
		refreshType = type;
	}

	int getRefreshType() {
		return refreshType;
	}

	void setSecurityContext(SecurityContext context) {
		securityContext = context;
	}

	/**
	 * Static: it changes the security data seen by every instance and by every JRptSetEngine.
	 */
	static void setSecurityData(SecurityData d) {
		securityData = d;
		JRptSetEngine.setSecurityData(d);
	}

	private boolean isDhtml() {
		return engine.isDHTML();
	}

	private DynamicQueryInfo getDefaultQueryInfo() {
		if (defaultQueryInfo == null)
			defaultQueryInfo = new DynamicQueryInfo();
		return defaultQueryInfo;
	}

	/**
	 * When default settings exist, every data source named in the catalog is mapped to the same
	 * default object, replacing per-name entries. Example: catalog sources db1 and db2 with
	 * setConnection(url, ...) called → both keys point to one DynamicQueryInfo. applySettings runs
	 * this after setJndiConnection, so the default wins over the provider's infos.
	 */
	private void putQueryInfos() {
		if (defaultQueryInfo == null)
			return;
		// The catalog must already be loaded here; applySettings reaches this point only after a
		// loaded catalog or a set engine exists.
		Vector datasourceNames = engine.getCatalog().getAllDatabaseNames();
		if (queryInfoByName == null)
			queryInfoByName = new Hashtable();
		for (int i = 0; i < datasourceNames.size(); i++)
			queryInfoByName.put(datasourceNames.get(i), defaultQueryInfo);
	}

	/**
	 * Get-or-create, so repeated setters for one name build up a single DynamicQueryInfo instead
	 * of replacing it.
	 */
	private DynamicQueryInfo getQueryInfo(String dbName) {
		if (queryInfoByName == null) {
			queryInfoByName = new Hashtable();
		}
		DynamicQueryInfo dqi = (DynamicQueryInfo) queryInfoByName.get(dbName);
		if (dqi == null) {
			dqi = new DynamicQueryInfo();
			queryInfoByName.put(dbName, dqi);
		}
		return dqi;
	}

	/**
	 * Looks up the catalog connection for the data source and asks the server's
	 * ConnectionInfoProvider for the properties of its resource name. The catalog is loaded first
	 * if needed. Returns null when there is no provider, no catalog or no connection; a
	 * RemoteException is logged and also gives null.
	 */
	Properties getConnectionInfo(String datasourceName) {
		ConnectionInfoProvider infoProvider = engine.getConnectionInfoProvider();
		Properties conInfo = null;

		if (infoProvider == null)
			return conInfo;
		if (engine.getCatalog() == null)
			engine.loadCatalog();
		JetUUniverse catalog = engine.getCatalog();
		if (catalog == null)
			return conInfo;

		// Assumes the catalog knows the data source name, since getDatabase's result is used
		// without a check.
		JetUConnection conn = catalog.getDatabase(datasourceName).getConnection();
		if (conn == null)
			return conInfo;

		String resourceName = conn.getResourceName();
		try {
			conInfo = infoProvider.getConnectionInfo(resourceName);
		} catch (RemoteException ex) {
			JRLog.error(5, ex);
		}
		return conInfo;
	}

	/**
	 * Same lookup as getConnectionInfo, then opens a live connection through ConnectionsBroker.
	 * The jrs.catalog_connection_type property chooses JDBC (url, user, password, driver) or JNDI
	 * (data source name, user, password), compared without case. Failures go to engine.handleError
	 * and give null, as does any other connection type.
	 */
	Connection getConnection2(String datasourceName) {
		ConnectionInfoProvider infoProvider = engine.getConnectionInfoProvider();
		Connection conn = null;

		if (infoProvider == null)
			return conn;
		if (engine.getCatalog() == null)
			engine.loadCatalog();
		JetUUniverse catalog = engine.getCatalog();
		if (catalog == null)
			return conn;

		JetUConnection jetConn = catalog.getDatabase(datasourceName).getConnection();
		if (jetConn == null)
			return conn;

		String resourceName = jetConn.getResourceName();
		Properties conInfo = null;
		try {
			conInfo = infoProvider.getConnectionInfo(resourceName);
		} catch (RemoteException ex) {
			JRLog.error(5, ex);
		}
		if (conInfo == null)
			return conn;

		// Expects the provider's properties to carry jrs.catalog_connection_type; getProperty
		// returns null when the key is absent.
		if (conInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
			try {
				conn = ConnectionsBroker.getConnection((String) conInfo.get("jrs.jdbc_url"), (String) conInfo.get("jrs.ds_user"), (String) conInfo.get("jrs.ds_pswd"), (String) conInfo.get("jrs.jdbc_driver"));

			} catch (Exception e) {
				engine.handleError(e);
				return conn;
			}
		} else if (conInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
			try {
				conn = ConnectionsBroker.getJNDIConnection((String) conInfo.get("jrs.jndi_datasource"), (String) conInfo.get("jrs.ds_user"), (String) conInfo.get("jrs.ds_pswd"));
			} catch (Exception e) {
				engine.handleError(e);
				return conn;
			}
		}
		return conn;
	}

	/**
	 * Writes the same keys that getConnection2 reads for the JNDI branch into the named source's
	 * query info. The arguments must be non-null, because Properties, being a Hashtable, rejects
	 * null values.
	 */
	void setJndiConnectionInfo(String datasourceName, String dataSource, String userId, String password) {
		DynamicQueryInfo dqi = getQueryInfo(datasourceName);

		Properties connectionInfo = new Properties();
		connectionInfo.put("jrs.catalog_connection_type", "JNDI");
		connectionInfo.put("jrs.ds_user", userId);
		connectionInfo.put("jrs.ds_pswd", password);
		connectionInfo.put("jrs.jndi_datasource", dataSource);

		dqi.setConnectionInfo(connectionInfo);
	}

	/**
	 * The value is pushed into an existing set engine at once. Engines built later receive it
	 * through applySettings or applyBasicSettings.
	 */
	public void setSortMemorySize(int memorySize) {
		sortMemorySize = memorySize;
		if (rptSetEngine != null) {
			rptSetEngine.setSortMemorySize(sortMemorySize);
		}
	}

	public int getSortMemorySize() {
		return sortMemorySize;
	}

	/**
	 * The setConnection overloads that take a data source name fill that source's entry in
	 * queryInfoByName. Those without a name fill the default info, which putQueryInfos later
	 * spreads over every catalog source.
	 */
	void setConnection(String dataSourceName, Connection conn) {
		getQueryInfo(dataSourceName).setConnection(conn);
	}

	void setConnectionInfo(String dataSourceName, Properties connectionInfo) {
		getQueryInfo(dataSourceName).setConnectionInfo(connectionInfo);
	}

	/**
	 * Each overload fills only the fields it receives. Fields set by an earlier call on the same
	 * info are kept.
	 */
	void setConnection(Connection conn) {
		getDefaultQueryInfo().setConnection(conn);
	}

	void setConnection(String dataSourceName, Connection conn, boolean supportFetch) {
		DynamicQueryInfo dqi = getQueryInfo(dataSourceName);
		dqi.setConnection(conn);
		dqi.setFetchSupportInfo(supportFetch);
	}

	void setConnection(Connection conn, boolean supportFetch) {
		DynamicQueryInfo dqi = getDefaultQueryInfo();
		dqi.setConnection(conn);
		dqi.setFetchSupportInfo(supportFetch);
	}

	void setConnection(String dataSourceName, String userId, String password) {
		DynamicQueryInfo dqi = getQueryInfo(dataSourceName);
		dqi.setUserId(userId);
		dqi.setPassword(password);
	}

	void setConnection(String userId, String password) {
		DynamicQueryInfo dqi = getDefaultQueryInfo();
		dqi.setUserId(userId);
		dqi.setPassword(password);
	}

	void setConnection(String dataSourceName, String url, String userId, String password, String jdbcDriver) {
		DynamicQueryInfo dqi = getQueryInfo(dataSourceName);
		dqi.setUrl(url);
		dqi.setUserId(userId);
		dqi.setPassword(password);
		dqi.setJdbcDriver(jdbcDriver);
	}

	void setConnection(String url, String userId, String password, String jdbcDriver) {
		DynamicQueryInfo dqi = getDefaultQueryInfo();
		dqi.setUrl(url);
		dqi.setUserId(userId);
		dqi.setPassword(password);
		dqi.setJdbcDriver(jdbcDriver);
	}

	void setConnection(String dataSourceName, String url, String userId, String password, String jdbcDriver, boolean supportFetch) {
		DynamicQueryInfo dqi = getQueryInfo(dataSourceName);
		dqi.setUrl(url);
		dqi.setUserId(userId);
		dqi.setPassword(password);
		dqi.setJdbcDriver(jdbcDriver);
		dqi.setFetchSupportInfo(supportFetch);
	}

	/**
	 * Returns before touching defaultQueryInfo when all four strings are null or empty. Creating
	 * the default here would make putQueryInfos replace every per-source entry with empty
	 * settings.
	 */
	void setConnection(String url, String userId, String password, String jdbcDriver, boolean supportFetch) {
		if ((url == null || url.length() == 0) && (userId == null || userId.length() == 0) && (password == null || password.length() == 0) && (jdbcDriver == null || jdbcDriver.length() == 0))
			return;
		DynamicQueryInfo dqi = getDefaultQueryInfo();
		dqi.setUrl(url);
		dqi.setUserId(userId);
		dqi.setPassword(password);
		dqi.setJdbcDriver(jdbcDriver);
		dqi.setFetchSupportInfo(supportFetch);
	}

	/**
	 * Creates the default info if needed, which also triggers putQueryInfos on the next
	 * applySettings.
	 */
	void setFetchSupport(boolean supportFetch) {
		DynamicQueryInfo dqi = getDefaultQueryInfo();
		dqi.setFetchSupportInfo(supportFetch);
	}

	void setResultSet2(ResultSet rs) {
		getDefaultQueryInfo().setResultSet(rs);
	}

	void setExternalQueryRunner3(JRExternalQueryRunner nestedRunner) {
		getDefaultQueryInfo().setExternalQueryRunner(nestedRunner);
	}

	void setExternalQueryRunner2(String datasourceName, JRExternalQueryRunner nestedRunner) {
		getQueryInfo(datasourceName).setExternalQueryRunner(nestedRunner);
	}

	/**
	 * The same lock is taken in applySettings, so a priority set during engine setup is not lost
	 * between the read and the push.
	 */
	void setThreadPriority(int threadPriority) {
		synchronized (lock) {
			this.threadPriority = threadPriority;
			if (rptSetEngine != null)
				rptSetEngine.setThreadPriority(this.threadPriority);
		}
	}

	void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	/**
	 * Both engine maps have the form result-set name → (field name → clause text). The key
	 * "default" at both levels selects the set-wide setter, and any other pair goes to the
	 * per-field setter. Example: {"default": {"default": "w1", "f": "w2"}} → setWhereName("w1")
	 * and setWhereName("default", "f", "w2"). Keys are compared without case. Needs rptSetEngine
	 * to exist.
	 */
	private void appendWhereClauses() {
		Hashtable usedParamsWhere = (Hashtable) engine.getWhereNames();
		Hashtable usedClauses = (Hashtable) engine.getWherePortions();
		Hashtable whereClauses = null;
		Hashtable clauses = null;
		if (usedParamsWhere != null) {
			Enumeration rs = usedParamsWhere.keys();
			while (rs.hasMoreElements()) {
				String rsName = (String) rs.nextElement();
				whereClauses = (Hashtable) usedParamsWhere.get(rsName);
				if (rsName.equalsIgnoreCase("default")) {
					Enumeration fields = whereClauses.keys();
					while (fields.hasMoreElements()) {
						String field = (String) fields.nextElement();
						if (field.equalsIgnoreCase("default")) {
							rptSetEngine.setWhereName((String) whereClauses.get(field));
						} else {
							rptSetEngine.setWhereName(rsName, field, (String) whereClauses.get(field));
						}
					}
				} else {
					Enumeration fields = whereClauses.keys();
					while (fields.hasMoreElements()) {
						String field = (String) fields.nextElement();
						rptSetEngine.setWhereName(rsName, field, (String) whereClauses.get(field));
					}
				}
			}
		}
		// Where portions use the same two-level shape and the same "default" rules as the where
		// names above.
		if (usedClauses != null) {
			Enumeration rs = usedClauses.keys();
			while (rs.hasMoreElements()) {
				String rsName = (String) rs.nextElement();
				clauses = (Hashtable) usedClauses.get(rsName);
				if (rsName.equalsIgnoreCase("default")) {
					Enumeration fields = clauses.keys();
					while (fields.hasMoreElements()) {
						String field = (String) fields.nextElement();
						if (field.equalsIgnoreCase("default")) {
							rptSetEngine.setWherePortion((String) clauses.get(field));
						} else {
							rptSetEngine.setWherePortion(rsName, field, (String) clauses.get(field));
						}
					}
				} else {
					Enumeration fields = clauses.keys();
					while (fields.hasMoreElements()) {
						String field = (String) fields.nextElement();
						rptSetEngine.setWherePortion(rsName, field, (String) clauses.get(field));
					}
				}
			}
		}
	}

	/**
	 * Asks the connection provider for each catalog data source and stores the returned properties
	 * as that source's connection info. Sources with no info are skipped. Does nothing without a
	 * loaded catalog.
	 */
	private void setJndiConnection() {
		if (engine.getCatalog() == null)
			return;

		Vector datasourceNames = engine.getCatalog().getAllDatabaseNames();
		for (int i = 0; i < datasourceNames.size(); i++) {
			String datasourceName = (String) datasourceNames.get(i);
			Properties conInfo = getConnectionInfo(datasourceName);
			// The trace prints a clone with jrs.ds_pswd removed, so the password stays out of the
			// log while the stored info keeps it.
			if (JRLog.isTrace(6)) {
				Properties logInfo = null;
				if (conInfo != null) {
					// keep the password out of the trace
					logInfo = (Properties) conInfo.clone();
					logInfo.remove("jrs.ds_pswd");
				}
				JRLog.trace(6, toString() + "setJndiConnection():datasourceName is " + datasourceName + "@conInfo is @" + logInfo);
			}
			if (conInfo == null)
				continue;
			setConnectionInfo(datasourceName, conInfo);
		}
	}

	/**
	 * Copies the owner engine's state into rptSetEngine: thread priority, schedule listeners,
	 * parameters, connections, security, DHTML and pipe flags, NLS, locale, data driver, where
	 * clauses, error listeners and stream factories. It is called after each engine creation or
	 * reuse and again at the start of initEngines, so settings changed on the owner between calls
	 * reach the set engine.
	 */
	private void applySettings() {
		synchronized (lock) {
			rptSetEngine.setThreadPriority(threadPriority);
		}

		Vector listeners = engine.getScheduleListeners();
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); ++i)
				rptSetEngine.setScheduleListener((ScheduleListener) listeners.get(i));
		}
		rptSetEngine.setParamValues(engine.getParamValues());
		rptSetEngine.setParamFile(engine.getParamFile());
		rptSetEngine.setParamProperty(engine.getParamProperties());
		rptSetEngine.setSingleThread(engine.getSingleThread());
		// Order matters: provider infos are stored first, putQueryInfos may then overwrite them
		// with the default, and only then is the map handed over.
		setJndiConnection();
		putQueryInfos();
		// The map may still be null here when no connection settings were given.
		rptSetEngine.setDynamicQueryInfo(queryInfoByName);
		rptSetEngine.setSecurityContext(securityContext);
		JRptSetEngine.setSecurityData(securityData);
		if (engine.getServerInfo() != null)
			rptSetEngine.setServerInfo(engine.getServerInfo());
		rptSetEngine.setIsDHTML(isDhtml());
		rptSetEngine.setDhtmlInteract(engine.isDhtmlInteract());
		rptSetEngine.setPipe(engine.isPipe());
		rptSetEngine.setLimitedRecNum(engine.getLimitedRecNum());

		rptSetEngine.setFontMap(engine.getBoundleProperties(), engine.getNlsLocale(), engine.getNlsEncoding());
		// add nls info
		if (engine.getNLSBundleInfo() != null)
			rptSetEngine.setNLSBundleInfo(engine.getNLSBundleInfo());
		rptSetEngine.setUserName(engine.getSID());
		rptSetEngine.setOnDemandReport(onDemand);
		// The modified date is the file time of the catalog when a catalog name is set, otherwise
		// of the report file. File.lastModified returns 0 for a missing file, which gives the
		// epoch date.
		rptSetEngine.getSysVariable().setModifiedDate(new Date(new File(engine.getCatName() != null && engine.getCatName().length() != 0 ? engine.getCatName() : getReportName()).lastModified()));
		rptSetEngine.setAllowFFP(engine.isAllowFFP());
		rptSetEngine.setLocale(engine.getLocale());
		rptSetEngine.setEncoding(engine.getEncoding());
		rptSetEngine.setClientName(engine.getClientName());
		rptSetEngine.setTimeZone(engine.getTimeZone());
		// A driver with a data set name is bound to that data set; otherwise it is set for the
		// whole report set.
		if (engine.getDataDriver() != null) {
			if (engine.getDataSetName() != null)
				rptSetEngine.setDataDriver(engine.getDataSetName(), engine.getDataDriver());
			else
				rptSetEngine.setDataDriver(engine.getDataDriver());
		}
		rptSetEngine.setConvertEncoding(engine.getConvertFromEncoding(), engine.getConvertToEncoding());

		// Runs after the connection settings so the where names and portions are applied to the
		// engine already configured for the current data sources.
		appendWhereClauses();

		Vector vec = engine.getErrorListeners();
		// The primary error listener is added first, then the extra listeners in their stored
		// order.
		rptSetEngine.addEngineListener(engine.getErrorListener());
		if (vec != null) {
			int size = vec.size();
			for (int i = 0; i < size; i++) {
				rptSetEngine.addEngineListener((EngineErrorListener) vec.elementAt(i));
			}
		}
		// Reads reportSet, so the report set must be loaded before applySettings is reached.
		setStreamFactories();
		rptSetEngine.setNLSMode(engine.getEnableNLS());
		rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());
		rptSetEngine.setSortMemorySize(sortMemorySize);
		rptSetEngine.setKey(engine.getKey());
		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());
	}

	/**
	 * Collects distinct data source names from the data containers of the selected report views.
	 * Status 0 is the current report, 1 the opened reports and 2 all reports, each with its full
	 * list of view names. Example: views using sources A, B and A give {A, B}. An unknown status
	 * gives null and a null set gives an empty array.
	 */
	private String[] getAllDataSource(int rptViewStatus, JetRptReportSet rptSet) {
		String[] allDataSource = new String[0];
		String[] rptNames = null;
		String[][] rptViewNames = null;

		Vector vec = new Vector();
		if (rptSet != null) {
			switch (rptViewStatus) {
			case 0:
				rptNames = new String[1];
				rptNames[0] = rptSet.getCurReportId();
				rptViewNames = new String[1][];
				rptViewNames[0] = rptSet.getReport(rptNames[0]).getViews().getAllViewNames();
				break;
			case 1:
				rptNames = rptSet.getOpenedRptNames();
				rptViewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					rptViewNames[i] = rptSet.getReport(rptNames[i]).getViews().getAllViewNames();
				}
				break;
			case 2:
				rptNames = rptSet.getAllReportsName();
				rptViewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					rptViewNames[i] = rptSet.getReport(rptNames[i]).getViews().getAllViewNames();
				}
				break;
			default:
				return null;
			}

			// Duplicates and null names are dropped, and the order of first appearance is kept.
			for (int i = 0; i < rptNames.length; i++) {
				for (int j = 0; j < rptViewNames[i].length; j++) {
					JetRptReport report = rptSet.getReportView(rptNames[i], rptViewNames[i][j]);

					Vector dataContainers = ObjectLogicFactory.getReportSetLogic().getDataContainers(report);
					for (int k = 0; k < dataContainers.size(); k++) {
						String dataSource = ReportTools.getDataSourceName((JetRptDataContainer) dataContainers.elementAt(k));
						if (dataSource != null && !vec.contains(dataSource))
							vec.add(dataSource);
					}
				}
			}
			allDataSource = new String[vec.size()];
			vec.copyInto(allDataSource);
			return allDataSource;
		}
		return allDataSource;
	}

	/**
	 * Hands the owner's XML and HDS stream factories to the set engine. Returns at once when
	 * neither kind is registered or the set has no data sets. Per distinct data source it
	 * registers the XML factory by source name, then looks up an HDS factory for each HDS data set
	 * under that source name and its query name. Null factories are skipped, and registration
	 * errors go to handleError without stopping the loop.
	 */
	private void setStreamFactories() {
		if ((engine.getXmlStreamFactories() == null || engine.getXmlStreamFactories().isEmpty()) && (engine.getHDSStreamFactories() == null || engine.getHDSStreamFactories().isEmpty())) {
			return;
		}
		DataSet[] dataSets = reportSet.getAllDataSet();
		Vector dbNames = new Vector();
		if (dataSets == null)
			return;
		DataSet dataSet = null;
		// Distinct data source names, in the order the data sets list them.
		for (int i = 0; i < dataSets.length; i++) {
			dataSet = dataSets[i];
			String dbName = dataSet.getDataSourceName();
			if (!dbNames.contains(dbName))
				dbNames.add(dbName);
		}
		InputStreamFactory factory = null;
		for (int i = 0; i < dbNames.size(); i++) {
			factory = engine.getXmlStreamFactory((String) dbNames.get(i));
			if (factory != null)
				try {
					rptSetEngine.setStreamFactory((String) dbNames.get(i), factory);
				} catch (JRScheduleException e) {
					engine.handleError(e);
				}
			for (int j = 0; j < dataSets.length; j++) {
				if (dataSets[j].isHDS()) {
					factory = engine.getHDSStreamFactory((String) dbNames.get(i), dataSets[j].getQueryName());
					if (factory != null) {
						try {
							rptSetEngine.setStreamFactory((String) dbNames.get(i), dataSets[j].getQueryName(), factory);
						} catch (JRScheduleException e) {
							engine.handleError(e);
						}
					}
				}
			}
		}
	}

	/**
	 * Smaller settings push used when the engine is built from an RSD info or a bursting providor.
	 * It leaves out parameters, connection infos, where clauses, data drivers and stream
	 * factories.
	 */
	private void applyBasicSettings() {
		rptSetEngine.setSingleThread(engine.getSingleThread());
		rptSetEngine.setUserName(engine.getSID());
		rptSetEngine.getSysVariable().setModifiedDate(new Date(new File(engine.getCatName() != null && engine.getCatName().length() != 0 ? engine.getCatName() : getReportName()).lastModified()));

		rptSetEngine.setLocale(engine.getLocale());
		rptSetEngine.setEncoding(engine.getEncoding());
		rptSetEngine.setTimeZone(engine.getTimeZone());
		if (engine.getServerInfo() != null)
			rptSetEngine.setServerInfo(engine.getServerInfo());
		rptSetEngine.setIsDHTML(isDhtml());
		rptSetEngine.setDhtmlInteract(engine.isDhtmlInteract());
		rptSetEngine.setPipe(engine.isPipe());

		Vector vec = engine.getErrorListeners();
		rptSetEngine.addEngineListener(engine.getErrorListener());
		if (vec != null) {
			int size = vec.size();
			for (int i = 0; i < size; i++) {
				rptSetEngine.addEngineListener((EngineErrorListener) vec.elementAt(i));
			}
		}

		rptSetEngine.setNLSMode(engine.getEnableNLS());
		rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());
		rptSetEngine.setSortMemorySize(sortMemorySize);
	}

	/**
	 * Loads the report set named by the owner, with the third argument false for DHTML and true
	 * otherwise, and attaches the catalog to it. Load errors go to handleError and give false.
	 */
	private boolean loadReportSet() {
		long tmBegin = System.currentTimeMillis();
		Timestamp tsBegin = new Timestamp(tmBegin);
		String prefix = toString() + '@';
		if (JRLog.isTrace(6))
			JRLog.trace(6, prefix + "load reportset at@" + tsBegin);
		// A failed UDO registration is ignored and the flag stays unset, so the next load tries
		// again.
		if (!engine.isUDORegistered()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				engine.setUDORegistered();
			} catch (Exception e) {
			}
		}

		try {
			if (isDhtml()) {
				reportSet = ReportTools.loadReportSet(getReportName(), null, false, engine.getCatalog());
			} else {
				reportSet = ReportTools.loadReportSet(getReportName(), null, true, engine.getCatalog());
			}
		} catch (Exception e) {
			engine.handleError(e);
			return false;
		}

		long tmLoad = System.currentTimeMillis();
		Timestamp tsLoad = new Timestamp(tmLoad);
		if (JRLog.isTrace(4))
			JRLog.trace(4, prefix + "SCHEDULE_LOADRPTSET, [ELAPSED]:" + (tmLoad - tmBegin) + "[ms]");
		reportSet.setUniverse(engine.getCatalog());
		return true;
	}

	/**
	 * Initialises the opened reports with their opened views, at the run level given.
	 */
	private boolean clearReports(int rptViewStatus) {
		return clearReportViews(rptViewStatus, 1);
	}

	/**
	 * rptViews chooses the reports and views: 0 the current report and its current view, 1 the
	 * opened reports and their opened views, 2 every report and all its views. rptViewStatus is
	 * passed on as the init level (0 parameters, 1 run). Example: getParametersByStatus(2) calls
	 * this with (0, 2) and initialises every view at parameter level. An empty selection returns
	 * true without initialising anything.
	 */
	private boolean clearReportViews(int rptViewStatus, int rptViews) {
		String[] rptNames = null;
		switch (rptViews) {
		case 0:
			rptNames = new String[1];
			rptNames[0] = reportSet.getCurReportId();
			break;
		case 1:
			rptNames = reportSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = reportSet.getAllReportsName();
			break;
		default:
			return false;
		}

		// An empty selection counts as success, so callers go on with no engines initialised.
		if (rptNames == null || rptNames.length == 0)
			return true;

		Vector[] rptViewNames = new Vector[rptNames.length];
		JetRptReport report = null;
		String[] viewNames = null;
		Vector vec = null;
		for (int i = 0; i < rptNames.length; i++) {
			report = (JetRptReport) reportSet.getReport(rptNames[i]);
			vec = new Vector();
			rptViewNames[i] = vec;
			switch (rptViews) {
			case 0:
				viewNames = new String[1];
				viewNames[0] = report.getCurViewName();
				break;
			case 1:
				viewNames = report.getOpenedViewNames();
				break;
			case 2:
				viewNames = report.getAllViewName();
				break;
			default:
				return false;
			}
			if (viewNames != null) {
				for (int j = 0; j < viewNames.length; j++) {
					vec.addElement(viewNames[j]);
				}
			}
		}

		// create engines for the views that have none yet
		for (int j = 0; j < rptNames.length; j++) {
			vec = rptViewNames[j];
			for (int k = 0; k < vec.size(); k++) {
				String viewName = (String) vec.get(k);
				// View engines are created lazily. Each missing one first gets the owner's style
				// group, so the engine is prepared with it.
				if (!rptSetEngine.hasReportViewEngine(rptNames[j], viewName)) {
					Vector v1 = new Vector();
					v1.add(viewName);
					applyStyleGroups(rptSetEngine, new String[] { rptNames[j] }, new Vector[] { v1 });
					rptSetEngine.prepareReportEngines(rptNames[j], viewName);
				}
			}
		}

		// Initialisation covers the chosen views whether their engines already existed or were
		// just created.
		return prepareRun(rptViewStatus, rptNames, rptViewNames);
	}

	public Hashtable getParamsBuffer() {
		return rptSetEngine.getParamsBuffer();
	}

	/**
	 * Whether parameter values were supplied decides in initEngines how runtime infos are picked.
	 */
	private boolean prepareRun(int rptViewStatus, String[] rptNames, Vector[] rptViewNames) {
		return initEngines(rptViewStatus, rptNames, rptViewNames, engine.hasParamValues);
	}

	/**
	 * Refresh types 1 (link) and 2 (master-detail) count as set. The prepare methods then neither
	 * register with the CPU token nor hand it to the set engine.
	 */
	boolean isRefreshListenerSet() {
		return (refreshType == 1 || refreshType == 2);
	}

	/**
	 * The parameter runLevel hides the field of the same name: the switch uses the init level (0
	 * parameters, 1 run), while genRSDBurstingInfo reads the field. Other levels only apply
	 * settings. Errors are reported through handleErrorMessage and give false.
	 */
	private boolean initEngines(int runLevel, String[] rptNames, Vector[] rptViewNames, boolean hasParam) {
		long tbegin = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_INITENGINE, [START]: rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(rptViewNames));
		applySettings();
		// Stays false at parameter level, so preinitMainEngine and importParamValues never parse
		// templates.
		boolean hasToParseTemplate = false;
		switch (runLevel) {
		case 0:
			try {
				rptSetEngine.preinitMainEngine(rptNames, rptViewNames, hasToParseTemplate);
				long tend = System.currentTimeMillis();
				if (JRLog.isTrace(4))
					JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (tend - tbegin) + " [ms]");

				rptSetEngine.importParamValues(hasToParseTemplate);
			} catch (EngingPreinitException e) {
				engine.handleErrorMessage(e, "init LEVEL_PARAMETER engine failed . ");
				return false;
			} catch (JRScheduleException ex) {
				engine.handleErrorMessage(ex, "init LEVEL_PARAMETER engine failed . ");
				return false;
			}
			break;
		case 1:
			// At run level the field runLevel, record security and fetched parameters decide
			// whether templates are parsed; genRSDBurstingInfo may also raise the field to 2.
			hasToParseTemplate = genRSDBurstingInfo(rptNames, rptViewNames);
			try {
				RuntimeInfo r = null;
				// With parameter values, runtime info 1 from the owner is applied to every report.
				// Without it, or when that info is null, each report uses the info stored under
				// its own name.
				if (hasParam) {
					// Runtime infos go only to the first view of each report.
					r = engine.getRuntimeInfo(1);
					if (r != null) {
						for (int i = 0; i < rptNames.length; i++)
							rptSetEngine.setRuntimeInfo(rptNames[i], (String) rptViewNames[i].get(0), r);
					} else {
						for (int i = 0; i < rptNames.length; i++) {
							r = engine.getRuntimeInfo(rptNames[i]);
							if (r != null)
								rptSetEngine.setRuntimeInfo(rptNames[i], (String) rptViewNames[i].get(0), r);
						}
					}
				} else {
					for (int i = 0; i < rptNames.length; i++) {
						r = engine.getRuntimeInfo(rptNames[i]);
						if (r != null)
							rptSetEngine.setRuntimeInfo(rptNames[i], (String) rptViewNames[i].get(0), r);
					}

				}
				// Order at run level: preinit, running environment, afterInitParameter, then
				// initRunEngine. Failures before initRunEngine stop the sequence and give false.
				rptSetEngine.preinitEngine(rptNames, rptViewNames, hasToParseTemplate);
				rptSetEngine.prepareRunningEnv();
			} catch (EngingPreinitException e) {
				engine.handleErrorMessage(e, "init LEVEL_RUN_REPORT engine failed . ");
				return false;
			} catch (JRScheduleException ex) {
				engine.handleErrorMessage(ex, "init LEVEL_RUN_REPORT engine failed . ");
				return false;
			}

			long tend = System.currentTimeMillis();
			if (JRLog.isTrace(4))
				JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (tend - tbegin) + " [ms]");

			long tbeginningine = System.currentTimeMillis();
			try {
				rptSetEngine.afterInitParameter(rptNames, rptViewNames, engine);
			} catch (Exception ex) {
				engine.handleErrorMessage(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
				return false;
			}

			rptSetEngine.initRunEngine(rptNames, rptViewNames, hasToParseTemplate);
			long tendingine = System.currentTimeMillis();

			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (tendingine - tbeginningine) + " [ms]");
			}
			break;
		default:
			break;
		}

		// After a run-level init in DHTML interactive mode, reports whose InitReportCube property
		// is true have their data containers converted. Conversion errors are logged and do not
		// fail the init.
		if (engine.isDhtmlInteract() && runLevel == 1) {
			Hashtable allRptViewHt = new Hashtable();
			rptSetEngine.getAllReports(allRptViewHt);
			Set rptViews = allRptViewHt.keySet();
			Iterator iter = rptViews.iterator();
			JetRptReport rpt = null;
			while (iter.hasNext()) {
				rpt = (JetRptReport) iter.next();
				if (rpt.nameToProperty("InitReportCube") != null && ((JetBoolean) rpt.nameToProperty("InitReportCube")).get()) {
					try {
						DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(rpt);
					} catch (Throwable e) {
						JRLog.error(2, e);
					}
				}
			}
			rpt = null;
			rptViews = null;
			iter = null;
			allRptViewHt = null;
			return true;
		}
		return true;
	}

	/**
	 * Message 1 is sent around catalog loading and 2 around report set loading. The reuse paths
	 * send both back to back.
	 */
	private void notifyScheduleListeners(int messageID) {
		Vector listeners = engine.getScheduleListeners();
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); ++i)
				((ScheduleListener) listeners.get(i)).notifyMessage(messageID);
		}
	}

	/**
	 * Builds or reuses the set engine for the whole report set. Reuse reapplies the style group,
	 * the runtime info of the current report view and the owner's settings. A fresh build loads
	 * the catalog and report set if absent, creates the engine, hands it the CPU token, applies
	 * settings and prepares engines for the set. Returns false when a load or the construction
	 * fails.
	 */
	private boolean ensureEngine() {
		if (engine.getToken() != null && !isRefreshListenerSet())
			engine.getToken().register(engine);

		long tbegin = System.currentTimeMillis();
		// An engine built for a different JetRptReportSet is cleared and dropped, so the code
		// below builds a new one for the current set.
		if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}
		// getCurrentReportName returns a pair: element 0 is used as the report name and element 1
		// as the view name.
		if (rptSetEngine != null) {
			notifyScheduleListeners(1);
			notifyScheduleListeners(2);
			String[] rptStyle = ReportTools.getCurrentReportName(reportSet);
			Vector v = new Vector();
			v.add(rptStyle[1]);
			applyStyleGroups(rptSetEngine, new String[] { rptStyle[0] }, new Vector[] { v });
			RuntimeInfo r = engine.getRuntimeInfo(rptStyle[0]);
			if (r != null)
				rptSetEngine.setRuntimeInfo(rptStyle[0], rptStyle[1], r);
			applySettings();
			return true;
		}

		notifyScheduleListeners(1);
		// Catalog loading is skipped when the owner already has a universe. A failed load ends the
		// method with false.
		if (engine.getCurUniverse() == null && !engine.loadCatalog())
			return false;
		notifyScheduleListeners(2);
		if (reportSet == null && !loadReportSet())
			return false;

		long timeBefCRE = System.currentTimeMillis();
		try {
			// The owner's rptSetConfig and rptSetEnv configure every set engine built here.
			rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.rptSetConfig, engine.rptSetEnv);
		} catch (JRScheduleException e) {
			engine.handleError(e);
			return false;
		}
		if (engine.getToken() != null && !isRefreshListenerSet())
			rptSetEngine.setCPUToken(engine.getToken());

		applySettings();

		// style group and runtime info of the current report view
		String[] rptStyle = ReportTools.getCurrentReportName(reportSet);
		Vector v = new Vector();
		v.add(rptStyle[1]);
		applyStyleGroups(rptSetEngine, new String[] { rptStyle[0] }, new Vector[] { v });

		RuntimeInfo r = engine.getRuntimeInfo(rptStyle[0]);
		if (r != null)
			rptSetEngine.setRuntimeInfo(rptStyle[0], rptStyle[1], r);

		// Engines for the report set are prepared together here, while the single-view variant
		// prepares only one view.
		rptSetEngine.prepareReportEngines();
		long timeAftCRE = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (timeAftCRE - timeBefCRE) + " [ms]");
		return true;

	}

	/**
	 * Prepares only the named view, with the normal (non-bursting) constructor.
	 */
	private boolean prepareEngineFor(String rptName, String rptViewName) {
		return prepareEngine(rptName, rptViewName, false);
	}

	/**
	 * Single-view counterpart of ensureEngine. useForBurstingDrill picks the constructor with the
	 * extra true flag. Before building, it reports the elapsed time to the CPU token through
	 * checkToken.
	 */
	private boolean prepareEngine(String rptName, String rptViewName, boolean useForBurstingDrill) {
		if (engine.getToken() != null && !isRefreshListenerSet())
			engine.getToken().register(engine);

		long tbegin = System.currentTimeMillis();
		if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}
		if (rptSetEngine != null) {
			notifyScheduleListeners(1);
			notifyScheduleListeners(2);
			Vector v = new Vector();
			v.add(rptViewName);
			applyStyleGroups(rptSetEngine, new String[] { rptName }, new Vector[] { v });
			RuntimeInfo r = engine.getRuntimeInfo(rptName);
			if (r != null)
				rptSetEngine.setRuntimeInfo(rptName, rptViewName, r);
			applySettings();
			return true;
		}

		notifyScheduleListeners(1);
		if (engine.getCurUniverse() == null && !engine.loadCatalog())
			return false;
		notifyScheduleListeners(2);
		if (reportSet == null && !loadReportSet())
			return false;

		if (engine.getToken() != null) {
			long tend = System.currentTimeMillis();
			engine.getToken().checkToken(engine, tend - tbegin, false);
		}
		boolean ret = true;

		long timeBefCRE = System.currentTimeMillis();
		try {
			if (useForBurstingDrill) {
				rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.rptSetConfig, engine.rptSetEnv, true);
			} else {
				rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.rptSetConfig, engine.rptSetEnv);
			}

		} catch (JRScheduleException e) {
			engine.handleError(e);
			return false;
		}
		if (engine.getToken() != null && !isRefreshListenerSet())
			rptSetEngine.setCPUToken(engine.getToken());

		applySettings();

		Vector v = new Vector();
		v.add(rptViewName);
		Vector[] vViews = new Vector[1];
		vViews[0] = v;
		applyStyleGroups(rptSetEngine, new String[] { rptName }, vViews);

		rptSetEngine.prepareReportEngines(rptName, rptViewName);
		long timeAftCRE = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (timeAftCRE - timeBefCRE) + " [ms]");
		return ret;
	}

	/**
	 * Variant for explicit parallel arrays: rptNames[i] pairs with the view Vector
	 * rptViewNames[i]. Unlike initEngines, the report's runtime info is applied to every listed
	 * view, so the vectors must not be null here.
	 */
	private boolean prepareEngines(String[] rptNames, Vector[] rptViewNames) {
		if (engine.getToken() != null && !isRefreshListenerSet())
			engine.getToken().register(engine);

		long tbegin = System.currentTimeMillis();
		if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}
		if (rptSetEngine != null) {
			notifyScheduleListeners(1);
			notifyScheduleListeners(2);
			applyStyleGroups(rptSetEngine, rptNames, rptViewNames);
			applySettings();
			return true;
		}

		notifyScheduleListeners(1);
		if (engine.getCurUniverse() == null && !engine.loadCatalog())
			return false;
		notifyScheduleListeners(2);
		if (reportSet == null && !loadReportSet())
			return false;

		long timeBefCRE = System.currentTimeMillis();
		try {
			rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.rptSetConfig, engine.rptSetEnv);
		} catch (JRScheduleException e) {
			engine.handleError(e);
			return false;
		}
		if (engine.getToken() != null && !isRefreshListenerSet())
			rptSetEngine.setCPUToken(engine.getToken());

		applySettings();

		applyStyleGroups(rptSetEngine, rptNames, rptViewNames);

		RuntimeInfo r = null;
		for (int i = 0; i < rptNames.length; i++) {
			r = engine.getRuntimeInfo(rptNames[i]);
			if (r != null) {
				for (int j = 0; j < rptViewNames[i].size(); j++)
					rptSetEngine.setRuntimeInfo(rptNames[i], (String) rptViewNames[i].get(j), r);
			}
		}

		// Only the listed views get engines, unlike ensureEngine's prepareReportEngines for the
		// set.
		rptSetEngine.prepareReportEngines(rptNames, rptViewNames);
		long timeAftCRE = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (timeAftCRE - timeBefCRE) + " [ms]");
		return true;
	}

	/**
	 * The parameter hides the reportSet field. Returns the report's stlGroup value, or null when
	 * the engine's set has no such report.
	 */
	String getStyleGroup2(JRptSetEngine reportSet, String rptName) {
		String styleGroup = null;
		JetRptReport report = reportSet.getReportSet().getReport(rptName);
		if (report != null)
			styleGroup = report.stlGroup.get();
		report = null;
		return styleGroup;
	}

	/**
	 * Gives every listed view the owner's current style group, which may be null. A null view
	 * Vector skips its report. The arrays are parallel by index.
	 */
	void applyStyleGroups(JRptSetEngine reportSet, String[] rptNames, Vector[] rptViewNames) {
		Vector vec = null;
		for (int i = 0; i < rptNames.length; i++) {
			vec = rptViewNames[i];
			if (vec != null) {
				for (int j = 0; j < vec.size(); j++) {
					reportSet.setStyleGroup(rptNames[i], (String) vec.get(j), engine.getStyleGroup());
				}
			}
		}
		vec = null;
	}

	/**
	 * Per-report override: when a report's StyleGroupOfDHTML property is non-blank, it replaces
	 * the group on each listed view. loadRSDInfo calls this after applyStyleGroups, so the
	 * override wins.
	 */
	void applyDhtmlStyleGroups(JRptSetEngine reportSet, String[] rptNames, Vector[] rptViewNames) {
		Vector vec = null;
		JetRptReportSet rptset = reportSet.getReportSet();
		JetRptReport report;
		String styleGrp = null;
		for (int i = 0; i < rptNames.length; i++) {
			report = rptset.getReport(rptNames[i]);
			styleGrp = null;
			if (report != null && report.nameToProperty("StyleGroupOfDHTML") != null) {
				styleGrp = ((JetStringList) report.nameToProperty("StyleGroupOfDHTML")).get();
			}
			if (styleGrp != null && styleGrp.trim().length() > 0) {
				vec = rptViewNames[i];
				if (vec != null) {
					for (int j = 0; j < vec.size(); j++) {
						reportSet.setStyleGroup(rptNames[i], (String) vec.get(j), styleGrp);
					}
				}
			}
		}
		report = null;
		vec = null;
		rptset = null;
	}

	public Hashtable getNlSObjects() {
		return nlsObjects;
	}

	/**
	 * Null until a set engine exists.
	 */
	public JFieldValueNLSManager getNlsManager(String rptName, String rptViewName) {
		if (rptSetEngine != null)
			return rptSetEngine.getNLSManager(rptName, rptViewName);
		else
			return null;
	}

	/**
	 * Lets the set engine drop what it holds for a deleted report file.
	 */
	public void notifyDelete(String rptFileName) {
		if (rptSetEngine != null) {
			rptSetEngine.clearMem(rptFileName);
		}
	}

	/**
	 * Loads the report set from the rsd info and creates the report set engine.
	 * 
	 * @param info the rsd info, gotten by parsing an rsd file
	 * @return true if loaded successfully.
	 */
	private boolean loadRSDInfo(RSDInfo info) {
		// The set is replaced before the stale-engine check below, so an engine bound to another
		// set is dropped.
		this.reportSet = info.getRptSet(0);
		engine.setUniverse(info.getUniverse());

		if (engine.getToken() != null && !isRefreshListenerSet())
			engine.getToken().register(engine);

		if (!engine.isUDORegistered()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				engine.setUDORegistered();
			} catch (Exception e) {
			}
		}

		long tmBegin = System.currentTimeMillis();
		if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}
		notifyScheduleListeners(1);
		notifyScheduleListeners(2);

		// An engine already bound to this set is kept as is, with no settings reapplied.
		if (rptSetEngine != null)
			return true;

		long timeBefCRE = System.currentTimeMillis();

		// In DHTML interactive mode, cube conversion runs over the reports of every set in the
		// info before the engine is built. Errors are logged and do not stop the loop.
		if (engine.isDhtmlInteract()) {
			JetRptReportSet[] rptSets = info.getRptSets();
			for (int j = 0; j < rptSets.length; j++) {
				String[] rptNames = rptSets[j].getAllReportsName();
				JetRptReport rpt = null;
				for (int i = 0; i < rptNames.length; i++) {
					rpt = rptSets[j].getReport(rptNames[i]);
					if (rpt != null && rpt.nameToProperty("InitReportCube") != null && ((JetBoolean) rpt.nameToProperty("InitReportCube")).get()) {
						try {
							DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(rpt);
						} catch (Throwable e) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}

		try {
			// The engine is built from the first set name, the first report set and the info's own
			// universe.
			rptSetEngine = new JRptSetEngine(info.getRptSetNames()[0], info.getRptSet(0), info.getUniverse(), engine.rptSetConfig, engine.rptSetEnv);
		} catch (JRScheduleException e) {
			engine.handleError(e);
			return false;
		}

		applyBasicSettings();

		// create report engine
		Map infos = info.getMainReportInfos();
		// Turns the map of report name → view Vector into the parallel arrays the style and
		// prepare calls expect. Both arrays are filled in the same iteration, so their indexes
		// stay aligned.
		String[] rptNames = new String[infos.size()];
		Vector[] vRptViews = new Vector[rptNames.length];
		int i = 0;
		for (Iterator iter = infos.keySet().iterator(); iter.hasNext(); i++) {
			rptNames[i] = (String) iter.next();
			vRptViews[i] = (Vector) infos.get(rptNames[i]);
		}

		// Owner group first, then the per-report DHTML override.
		applyStyleGroups(rptSetEngine, rptNames, vRptViews);
		applyDhtmlStyleGroups(rptSetEngine, rptNames, vRptViews);

		// Engines are prepared from the RSD info itself rather than from the view lists.
		rptSetEngine.prepareReportEngines(info);
		long timeAftCRE = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (timeAftCRE - timeBefCRE) + " [ms]");

		rptNames = null;
		infos = null;

		return true;

	}

	/**
	 * Same as loadRSDInfo, but the set, catalog, names and views come from the providor's report
	 * set environment 0.
	 */
	private boolean loadFromProvidor(RSDBurstingProvidor providor) {
		this.reportSet = providor.getReportSetEnv(0).getRptSetProvidor().getReportSet();
		engine.setUniverse(providor.getCatalogProvidor().getCatalog());

		if (engine.getToken() != null && !isRefreshListenerSet())
			engine.getToken().register(engine);

		if (!engine.isUDORegistered()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				engine.setUDORegistered();
			} catch (Exception e) {
			}
		}

		long tmBegin = System.currentTimeMillis();
		if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}
		notifyScheduleListeners(1);
		notifyScheduleListeners(2);

		if (rptSetEngine != null)
			return true;

		long timeBefCRE = System.currentTimeMillis();

		if (engine.isDhtmlInteract()) {
			String[] rptSetNames = providor.getReportSetNames();
			JetRptReportSet rptSet = null;
			for (int j = 0; j < rptSetNames.length; j++) {
				rptSet = providor.getReportSetEnv(j).getRptSetProvidor().getReportSet();
				String[] rptNames = rptSet.getAllReportsName();
				JetRptReport rpt = null;
				for (int i = 0; i < rptNames.length; i++) {
					rpt = rptSet.getReport(rptNames[i]);
					if (rpt != null && rpt.nameToProperty("InitReportCube") != null && ((JetBoolean) rpt.nameToProperty("InitReportCube")).get()) {
						try {
							DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(rpt);
						} catch (Throwable e) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}

		try {
			rptSetEngine = new JRptSetEngine(providor.getReportSetEnv(0).getReportSetName(), reportSet, engine.getCatalog(), engine.rptSetConfig, engine.rptSetEnv);
		} catch (JRScheduleException e) {
			engine.handleError(e);
			return false;
		}

		applyBasicSettings();

		// create report engine
		String[] rptNames = providor.getReportSetEnv(0).getReportNames();
		String[] viewNames;
		// The style group loops below repeat applyStyleGroups and applyDhtmlStyleGroups, with view
		// names read from the providor.
		for (int i = 0; i < rptNames.length; i++) {
			viewNames = providor.getReportSetEnv(0).getReportViewNames(rptNames[i]);
			if (viewNames != null) {
				for (int j = 0; j < viewNames.length; j++) {
					rptSetEngine.setStyleGroup(rptNames[i], viewNames[j], engine.getStyleGroup());
				}
			}
		}

		JetRptReportSet rptset = rptSetEngine.getReportSet();
		JetRptReport report;
		String styleGrp = null;
		for (int i = 0; i < rptNames.length; i++) {
			report = rptset.getReport(rptNames[i]);
			styleGrp = null;
			if (report != null && report.nameToProperty("StyleGroupOfDHTML") != null) {
				styleGrp = ((JetStringList) report.nameToProperty("StyleGroupOfDHTML")).get();
			}
			if (styleGrp != null && styleGrp.trim().length() > 0) {
				viewNames = providor.getReportSetEnv(0).getReportViewNames(rptNames[i]);
				if (viewNames != null) {
					for (int j = 0; j < viewNames.length; j++) {
						rptSetEngine.setStyleGroup(rptNames[i], viewNames[j], styleGrp);
					}
				}
			}
		}
		viewNames = null;
		rptset = null;
		report = null;

		// Engines are prepared from the providor.
		rptSetEngine.prepareReportEngines(providor);
		long timeAftCRE = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (timeAftCRE - timeBefCRE) + " [ms]");

		rptNames = null;
		return true;

	}

	/**
	 * Runs the reports known to the set engine. A busy engine gets a JRStopEngineException
	 * reported rather than thrown. Bursting reports throw code 2230044. The opened reports are
	 * then initialised at run level, DHTML runs are checked for ambiguous join paths, and the set
	 * engine runs with runLevel and runParams.
	 */
	public void runReport() throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "runReport()");
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.handleError(new JRStopEngineException());
			return;
		}
		if (!ensureEngine())
			return;

		rptSetEngine.setType(refreshType);

		// Names and views come from the engine, while the init below uses the opened reports and
		// views of the set.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] rptViewNames = rptSetEngine.getViewNames(rptNames);
		// remember the current report and view
		String orgRptName = reportSet.getCurReportId();
		// The current report and view are saved for the BreakPoint that genRSDInfo stores.
		JetRptReport topRpt = reportSet.getReport(orgRptName);
		String orgViewName = topRpt.getCurViewName();

		for (int i = 0; i < rptNames.length; i++) {
			if (!isNotBursting(rptNames[i])) {
				throw new JRScheduleException(2230044, new String[] { rptNames[i] }, null);
			}
		}

		try {
			beforeRun(rptNames, rptViewNames, engine);
		} catch (Exception e) {
			engine.handleError(e);
			return;
		}

		// Init level 1 (run) over the opened reports and their opened views.
		if (!clearReports(1))
			return;

		Vector vUsedDataSet = rptSetEngine.getReportSetCenter().getUsedDataSet(1);
		// With an ambiguous join path the run stops. The owner receives the JRInteractionException
		// listing the candidate paths, together with a BreakPoint for resuming.
		if (isDhtml() && vUsedDataSet != null) {
			String[] dataSetNames = (String[]) vUsedDataSet.toArray(new String[vUsedDataSet.size()]);

			JRInteractionException breakPoint = null;
			try {
				breakPoint = genRSDInfo(dataSetNames, orgRptName, orgViewName, rptNames, rptViewNames);
			} catch (BLException ex) {
				engine.handleError(ex);
				return;
			}
			if (breakPoint != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "need interact to select join path.");
				engine.handleError(breakPoint);
				return;
			}
		}

		if (rptNames == null)
			return;
		rptSetEngine.runReport(rptNames, rptViewNames, runLevel, runParams);
	}

	/**
	 * Opens every view of the set and runs it through runReport. In the load check, && binds
	 * tighter than ||: it returns when the catalog is absent and fails to load, or when the set is
	 * absent and fails to load.
	 */
	public void runAllReport() throws JRScheduleException {
		// the views are opened on the set: it is loaded first (after its catalog)
		if (engine.getCurUniverse() == null && !engine.loadCatalog() || reportSet == null && !loadReportSet())
			return;
		// After this the opened views cover the whole set, so clearReports(1) inside runReport
		// initialises them all.
		ReportTools.openAllReportView(reportSet);
		runReport();
	}

	/**
	 * True unless the report exists and ReportLogic calls it a bursting report. A null set or
	 * unknown name counts as not bursting.
	 */
	private boolean isNotBursting(String rptName) {
		boolean isNotBurst = true;
		if (reportSet != null) {
			JetRptReport report = reportSet.getReport(rptName);
			if (report != null && ObjectLogicFactory.getReportLogic().isBurstingReport(report))
				isNotBurst = false;
		}
		return isNotBurst;
	}

	/**
	 * Runs the current view of the current report. The engine is prepared for that single view and
	 * initialised at run level; in pipe mode the owner's refresh listener is attached before the
	 * run.
	 */
	public void runCurrentReport() throws JRScheduleException {
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.handleError(new JRStopEngineException());
			return;
		}

		// Listener message 1 goes out only when a catalog load is needed, and message 2 only when
		// a report set load is needed.
		if (engine.getCurUniverse() == null) {
			notifyScheduleListeners(1);
			if (!engine.loadCatalog())
				return;
		}

		if (reportSet == null) {
			notifyScheduleListeners(2);
			if (!loadReportSet())
				return;
		}

		String[] rptName1 = ReportTools.getCurrentReportName(reportSet);
		String[] rptName = new String[1];
		rptName[0] = rptName1[0];
		Vector vecViews = new Vector();
		vecViews.add(rptName1[1]);
		Vector[] vViews = new Vector[1];
		vViews[0] = vecViews;

		// The bursting check comes before the engine is prepared, so a bursting report builds
		// nothing.
		if (!isNotBursting(rptName1[0])) {
			throw new JRScheduleException(2230044, new String[] { rptName1[0] }, null);
		}

		if (!prepareEngineFor(rptName[0], rptName1[1]))
			return;
		rptSetEngine.setType(refreshType);

		try {
			beforeRun(rptName, vViews, engine);
		} catch (Exception e) {
			engine.handleError(e);
			return;
		}

		// The init uses the owner's hasParamValues flag to pick runtime infos.
		if (!prepareRun(1, rptName, vViews))
			return;

		if (engine.isPipe()) {
			rptSetEngine.addEngineRefreshListner(rptName1[0], rptName1[1], engine.getRefreshListener());
		}

		rptSetEngine.runReport(rptName, vViews, runLevel, runParams);
	}

	/**
	 * Runs the named reports in their current views. A null or empty list is reported and thrown
	 * as JREngineErrorException. getCurrentViews throws JRScheduleException for a name the set
	 * does not contain.
	 */
	public void runReport(Vector vRptName) throws JREngineErrorException, JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "runReport " + vRptName);
		if (vRptName == null || vRptName.size() == 0) {
			engine.handleErrorMessage(new JREngineErrorException(), "void reports name list:" + vRptName);
			throw new JREngineErrorException();
		}
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.handleError(new JRStopEngineException());
			return;
		}
		long tbegin = System.currentTimeMillis();
		if (engine.getCurUniverse() == null && !engine.loadCatalog())
			return;

		String[] rptNames = null;

		rptNames = (String[]) vRptName.toArray(new String[0]);
		if (rptNames != null)
			runReport(rptNames, getCurrentViews(rptNames));
	}

	/**
	 * The engine is prepared before the bursting check, so a rejected bursting report still leaves
	 * an engine built for these views. Init runs at run level with hasParam true, so the owner's
	 * runtime info 1 is tried first. In DHTML mode the used data sets are checked for join paths
	 * with no main report recorded.
	 */
	public void runReport(String[] rptNames, Vector[] rptViewNames) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "runReport " + Tools.toString(rptNames));
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.handleError(new JRStopEngineException());
			return;
		}
		if (!prepareEngines(rptNames, rptViewNames))
			return;

		for (int i = 0; i < rptNames.length; i++) {
			if (!isNotBursting(rptNames[i])) {
				throw new JRScheduleException(2230044, new String[] { rptNames[i] }, null);
			}
		}

		rptSetEngine.setType(refreshType);

		try {
			beforeRun(rptNames, rptViewNames, engine);
		} catch (Exception e) {
			engine.handleError(e);
			return;
		}

		if (!initEngines(1, rptNames, rptViewNames, true))
			return;

		String[] dataSetNames = rptSetEngine.getUsedDataSetNames();
		if (isDhtml()) {
			JRInteractionException breakPoint = null;
			try {
				breakPoint = genRSDInfo(dataSetNames, null, null, rptNames, rptViewNames);
			} catch (BLException ex) {
				engine.handleError(ex);
				return;
			}
			if (breakPoint != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "need interact to select join path.");
				engine.handleError(breakPoint);
				return;
			}
		}
		rptSetEngine.runReport(rptNames, rptViewNames, runLevel, runParams);
	}

	/**
	 * True when a used data set of a listed report has record security, or when ReportLogic finds
	 * it in a subreport. The subreport test runs only for reports with at least one used data set.
	 * Reports must exist in the set.
	 */
	private boolean hasRecSecurity(String[] rptNames, Vector[] rptViewNames) {
		JetRptReport rpt = null;
		ReportLogic rl = ObjectLogicFactory.getReportLogic();
		for (int i = 0; i < rptNames.length; i++) {
			rpt = reportSet.getReport(rptNames[i]);
			List dataSets = rl.getUsedDataSet(rpt);
			Vector vUsedDataSet = new Vector(dataSets);
			if (!vUsedDataSet.isEmpty()) {
				for (int j = 0; j < vUsedDataSet.size(); j++) {
					if (((JetRptDataSet) vUsedDataSet.get(j)).hasRecSec() || (rl.hasRecSecInSubReport(rpt))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Decides whether templates are parsed during init. Trace: field runLevel 2 → true at once.
	 * Otherwise fetched parameters or record security → true. Otherwise a catalog with cross
	 * references applied sets the field runLevel to 2 and gives true, which also changes later
	 * runs. Otherwise false. Example: level 1, nothing fetched, no record security, no cross
	 * reference → false.
	 */
	private boolean genRSDBurstingInfo(String[] rptNames, Vector[] rptViewNames) {
		boolean hasToParseTemplate = false;

		if (runLevel == 2)
			return true;

		if (!parametersFetched && !hasRecSecurity(rptNames, rptViewNames)) {
			if (engine.getCatalog() != null && engine.getCatalog().isCrossRefApply()) {
				runLevel = 2;
				hasToParseTemplate = true;
			} else {
				switch (runLevel) {
				case 2:
					hasToParseTemplate = true;
					break;
				default:
					break;
				}
			}
		} else {
			hasToParseTemplate = true;
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRSetEngine check parse template: " + hasToParseTemplate + ", level is " + runLevel);

		return hasToParseTemplate;
	}

	/**
	 * Checks each named data set whose mapping source is 4, which is cast to
	 * JetRptOnDemandDataSet. It asks DataTools.chkJoinPath for the paths between the on-demand
	 * join names and the pass-1 database field formula names. The first set with more than one
	 * path stores a BreakPoint holding its index and returns an exception carrying the paths; null
	 * means nothing is ambiguous.
	 */
	private JRInteractionException genRSDInfo(String[] dataSetNames, String mainRptName, String mainRptViewName, String[] rptNames, Vector[] rptViewNames) throws BLException {
		if (dataSetNames != null && dataSetNames.length > 0) {
			JetRptDataSet rptDataSet = null;
			for (int i = 0; i < dataSetNames.length; i++) {
				rptDataSet = reportSet.getDataSet(dataSetNames[i]);
				if (rptDataSet.getMappingListSrc() == 4) {
					JetRptOnDemandDataSet odsDataSet = (JetRptOnDemandDataSet) rptDataSet;
					String[] destFields = (String[]) odsDataSet.getJoinNames().toArray(new String[0]);
					String[] srcFields = rptSetEngine.getDbFieldPass1FormulaNames(rptDataSet.getInstName());
					String[] joinPaths = DataTools.chkJoinPath(rptSetEngine.getUniverse(), rptDataSet.getDataSourceName(), rptDataSet.getQueryName(), destFields, srcFields);

					// One path or none counts as settled.
					if (joinPaths != null && joinPaths.length > 1) {
						JRInteractionException e = new JRInteractionException(0, joinPaths);
						BreakPoint bp = new BreakPoint(dataSetNames, i, rptNames, rptViewNames, mainRptName, mainRptViewName);
						engine.setBreakPoint(bp);
						return e;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Loads report from rsd info and runs it
	 * 
	 * @param info the rsd info, gotten by parsing an rsd file
	 */
	public void runReport(RSDInfo info) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "runReport " + info);

		// Loading also drops an engine bound to another set and builds one from the info.
		if (!loadRSDInfo(info))
			return;

		rptSetEngine.setType(refreshType);
		ReportSetCenter center = rptSetEngine.getReportSetCenter();
		String[] rptName = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] vecViews = new Vector[rptName.length];

		// Each opened report runs in its current view only. The report comes from the engine's
		// ReportCenter, so a report without one fails here.
		for (int index = 0; index < rptName.length; index++) {
			JetRptReport rpt = center.getReportCenter(rptName[index]).getReport();
			Vector v = new Vector();
			v.addElement(rpt.getCurViewName());
			vecViews[index] = v;
		}

		// Run-level init; it returns when initialisation fails.
		if (!prepareRun(1, rptName, vecViews))
			return;

		// Views run one at a time through the two-argument runReport, which gets neither runLevel
		// nor runParams.
		for (int j = 0; j < rptName.length; j++) {
			for (int i = 0; i < vecViews[j].size(); i++) {
				String rname = rptName[j];
				String vname = (String) vecViews[j].elementAt(i);
				rptSetEngine.runReport(rname, vname);

			}
		}
	}

	/**
	 * Same flow as runReport(RSDInfo), with the set and engines taken from a bursting providor.
	 */
	public void runPLSReportResult(RSDBurstingProvidor providor) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "runReport " + providor);

		if (!loadFromProvidor(providor))
			return;

		rptSetEngine.setType(refreshType);
		ReportSetCenter center = rptSetEngine.getReportSetCenter();
		String[] rptName = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] vecViews = new Vector[rptName.length];

		for (int index = 0; index < rptName.length; index++) {
			JetRptReport rpt = center.getReportCenter(rptName[index]).getReport();
			Vector v = new Vector();
			v.addElement(rpt.getCurViewName());
			vecViews[index] = v;
		}

		if (!prepareRun(1, rptName, vecViews))
			return;

		for (int j = 0; j < rptName.length; j++) {
			for (int i = 0; i < vecViews[j].size(); i++) {
				String rname = rptName[j];
				String vname = (String) vecViews[j].elementAt(i);
				rptSetEngine.runReport(rname, vname);

			}
		}
	}

	/**
	 * Loads and initialises like runReport(RSDInfo) but does not run. A report without a
	 * ReportCenter leaves a null view slot.
	 */
	public void preRunReport(RSDInfo info) {
		if (!loadRSDInfo(info))
			return;

		rptSetEngine.setType(refreshType);
		ReportSetCenter center = rptSetEngine.getReportSetCenter();
		String[] rptName = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] vecViews = new Vector[rptName.length];

		for (int index = 0; index < rptName.length; index++) {
			ReportCenter rc = center.getReportCenter(rptName[index]);
			if (rc != null) {
				JetRptReport rpt = rc.getReport();
				Vector v = new Vector();
				v.addElement(rpt.getCurViewName());
				vecViews[index] = v;
			}
		}

		if (!prepareRun(1, rptName, vecViews))
			return;
	}

	public boolean exportReport(int formatSpecifier, String reportSetName, Hashtable map) {
		return true;
	}

	public boolean exportCurrentReport(int formatSpecifier, Hashtable map) {
		return true;
	}

	public boolean exportReport(String rptName, int formatSpecifier, String reportSetName, Hashtable map) {
		return true;
	}

	public boolean exportCurrentReport(String rptName, int formatSpecifier, Hashtable map) {
		return true;
	}

	public Vector getReportSetParams() {
		return null;
	}

	public Hashtable getReportsParams(Vector vRptName) {
		return null;
	}

	/**
	 * Parameters of the current report: status 0 in getParametersByStatus.
	 */
	public Vector getCurrReportParams() {
		return getParametersByStatus(0);
	}

	/**
	 * Saves the results of the open reports (each in its current view) in one RST file by the
	 * scheduled RST export (applyReportInfos, exportRST a report, saveRST) on one exporter for the
	 * file; the scheduled exporters stay as they were.
	 * Every page is saved (its callers pass a pageRange of 0). Errors go to the engine and give
	 * false, as does a run without results.
	 */
	public boolean saveRst(int pageRange, String fileName) {
		// Needs a set and an engine from an earlier run.
		if (reportSet == null || rptSetEngine == null)
			return false;
		// Only reports whose current view already has a communicator from the owner engine are
		// saved.
		String[] rptNames = reportSet.getOpenedRptNames();
		Vector names = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			JetRptReport rpt = reportSet.getReport(rptNames[i]);
			if (rpt != null && engine.getCommunicator(rptNames[i], rpt.getCurViewName()) != null)
				names.add(rptNames[i]);
		}
		if (names.isEmpty())
			return false;

		// The scheduled fields are swapped for this save and restored in finally, so saveRST and
		// applyReportInfos work on the one-file setup.
		synchronized (lock) {
			RSTExporter[] oldExporters = rstExporters;
			boolean[] oldZipFlags = zipFlags;
			String[] oldReportNames = initReportNames;
			Vector[] oldReportVectors = reportVectors;
			RSTExporter exporter = null;
			// exportRST changes the owner's NLS resource and resets it on normal return only, so
			// the value is saved here and restored in finally.
			String oldNls = engine.getNLSResource();
			try {
				exporter = RSTExporterFactory.createRSTExporter(1, fileName);
				rstExporters = new RSTExporter[] { exporter };
				zipFlags = new boolean[] { false };
				initReportNames = (String[]) names.toArray(new String[names.size()]);
				reportVectors = getCurrentViews(initReportNames);
				// Sets report and view display infos and the zip flag (false) on the new exporter
				// before communicators are attached.
				applyReportInfos();
				for (int i = 0; i < initReportNames.length; i++)
					new ReportEngineAPIImpl(initReportNames[i], getCurViewName(initReportNames[i])).exportRST();
				// Writes the file; the exporter is cleared in finally whether or not writing
				// succeeded.
				return saveRST();
			} catch (Exception e) {
				engine.handleErrorMessage(e, "Saving the result as RST failed . ");
				return false;
			} finally {
				engine.setNLSResource(oldNls);
				if (exporter != null)
					exporter.clear();
				rstExporters = oldExporters;
				zipFlags = oldZipFlags;
				initReportNames = oldReportNames;
				reportVectors = oldReportVectors;
			}
		}
	}

	public String getReportSetName() {
		return null;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public void setUniverse(JetUUniverse universe) {
	}

	/**
	 * Reruns one data set, then refreshes the opened views that use it in reports whose status is
	 * 0. The map of users is read before the rerun. Needs an existing set engine; a failed rerun
	 * is reported and skips the refresh.
	 */
	public void runDataSet(String dsName) {
		Hashtable hsRptView = rptSetEngine.getUseRptView(1, dsName);
		try {
			rptSetEngine.runDataSet(dsName, true);
		} catch (JRScheduleException e) {
			engine.handleError(e);
			return;
		}

		String rptName = null;
		Vector v = null;
		String[] viewName = null;
		JetRptReport rpt = null;
		Enumeration enu = hsRptView.keys();
		while (enu.hasMoreElements()) {
			rptName = (String) enu.nextElement();
			rpt = rptSetEngine.getReport(rptName);
			// Reports with a nonzero status are left out of the refresh.
			if (rpt.getStatus() != 0)
				continue;
			v = (Vector) hsRptView.get(rptName);
			if (v == null || v.size() == 0)
				continue;
			viewName = rpt.getOpenedViewNames();
			// Opened views that the map does not list for this report are not refreshed.
			for (int k = 0; k < viewName.length; k++) {
				if (v.contains(viewName[k]))
					rptSetEngine.refreshReport(rptName, viewName[k]);
			}
		}
	}

	/**
	 * A null view name is passed straight to the set engine's refreshReport.
	 */
	public void refreshReport(String rptName) {
		rptSetEngine.refreshReport(rptName, null);
	}

	public void layoutReport(String rptName) {
	}

	/**
	 * A null view name means the report's current view. Returns null when there is no set engine,
	 * no report engine or no report.
	 */
	JReportEngine getReportViewEngine(String rptName, String viewName) {
		if (rptSetEngine != null) {
			JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
			if (rptEngine != null) {
				String rViewName = viewName;
				if (rViewName == null) {
					JetRptReport rpt = rptEngine.getReport();
					if (rpt == null)
						return null;
					rViewName = rpt.getCurViewName();
				}
				return rptEngine.getViewEngine(rViewName);
			}
		}
		return null;
	}

	/**
	 * Uses the current report and its current view.
	 */
	public int getEngineErrorCode() {
		return getEngineErrorCode(reportSet.getCurReportId());
	}

	public int getEngineErrorCode(String rptName) {
		return getEngineErrorCode(rptName, reportSet.getReport(rptName).getCurViewName());
	}

	/**
	 * Returns -1 when the communicator lookup throws, the owner has a run error, or no
	 * communicator exists; single-thread mode returns 0. In multi-thread mode the run error is
	 * checked again while holding the communicator's monitor. An error set since the first check
	 * calls fault on the communicator and gives -1; otherwise 0.
	 */
	public int getEngineErrorCode(String rptName, String viewName) {
		Communicator c = null;
		try {
			c = getCommunicator(rptName, viewName, true);
		} catch (Exception e) {
			JRLog.error(5, e);
			return -1;
		}
		// Gets an ACL-filtered communicator, so this lookup may also register it with the owner.
		if (engine.runError != null || c == null)
			return -1;

		if (!engine.getSingleThread()) {
			synchronized (c) {
				if (engine.runError == null)
					return 0;

				try {
					((JCommunicator) c).fault();
				} catch (Exception ev) {
					JRLog.error(5, ev);
				}
				return -1;
			}
		} else
			return 0;
	}

	/**
	 * Fetches parameters for status 0 (current report), 1 (opened) or 2 (all) after initialising
	 * those views at parameter level. One report returns the engine's own vector. Several reports
	 * are merged in first-seen order without duplicates by equals. Example: A gives [p1, p2] and B
	 * gives [p2, p3] → [p1, p2, p3].
	 */
	Vector getParametersByStatus(int status) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getParameters() rptStatus=" + status);
		engine.prepareParameters();
		if (!ensureEngine())
			return null;

		rptSetEngine.setType(refreshType);
		// First argument 0 is the parameter init level; status selects reports and views.
		if (!clearReportViews(0, status)) {
			return null;
		}

		String[] rptNames = null;
		switch (status) {
		case 0:
			rptNames = new String[1];
			rptNames[0] = reportSet.getCurReportId();
			break;
		case 1:
			rptNames = reportSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (rptNames == null || rptNames.length == 0)
			return null;

		// A non-empty result sets parametersFetched, which makes later run inits parse templates.
		if (rptNames.length == 1) {
			Vector vParams = rptSetEngine.getParameters(rptNames[0]);
			if (vParams != null && vParams.size() > 0)
				parametersFetched = true;
			return vParams;
		} else {
			Vector vecParams = new Vector();
			for (int i = 0; i < rptNames.length; i++) {
				Vector vParams = rptSetEngine.getParameters(rptNames[i]);
				for (int j = 0; vParams != null && j < vParams.size(); j++) {
					if (!vecParams.contains(vParams.get(j)))
						vecParams.add(vParams.get(j));
				}
			}
			if (vecParams != null && vecParams.size() > 0)
				parametersFetched = true;
			if (JRLog.isTrace(6))
				JRLog.trace(6, "end getParameters() " + vecParams);
			return vecParams;
		}
	}

	/**
	 * Used as the prefix of trace messages, in the form class name @ owner engine @.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append('@').append(engine).append('@');
		return sb.toString();
	}

	/**
	 * Map of report name → names of its filtered parameters, after a parameter-level init like
	 * getParametersByStatus. One report goes through filterParameters and several through
	 * selectParameters, with different flag sets. A report without parameters maps to an empty
	 * vector.
	 */
	Hashtable getParameterNames(int status) {
		engine.prepareParameters();
		if (!ensureEngine())
			return null;

		rptSetEngine.setType(refreshType);
		if (!clearReportViews(0, status)) {
			return null;
		}

		String[] rptNames = null;
		Hashtable results = new Hashtable();
		switch (status) {
		case 0:
			rptNames = new String[1];
			rptNames[0] = reportSet.getCurReportId();
			break;
		case 1:
			rptNames = reportSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (rptNames == null || rptNames.length == 0)
			return null;

		if (rptNames.length == 1) {
			Vector vParams = rptSetEngine.getParameters(rptNames[0]);
			if (vParams == null)
				vParams = new Vector();

			Vector vecParams = new Vector();
			Vector params = engine.filterParameters(vParams, false, true, false, true);
			for (int j = 0; j < params.size(); j++) {
				vecParams.add(((ParamDesc) params.get(j)).getName());
			}
			results.put(rptNames[0], vecParams);
			return results;
		} else {
			Vector vecParams = new Vector();
			for (int i = 0; i < rptNames.length; i++) {
				Vector vParams = rptSetEngine.getParameters(rptNames[i]);
				if (vParams == null)
					vParams = new Vector();
				vecParams = new Vector();
				Vector params = engine.selectParameters(vParams, false, true, true);
				for (int j = 0; j < params.size(); j++) {
					vecParams.add(((ParamDesc) params.get(j)).getName());
				}
				results.put(rptNames[i], vecParams);
			}
			return results;
		}
	}

	/**
	 * Parameters for explicit report names in their current views, initialised at parameter level.
	 * Null or empty names give null after the engine has been ensured. Merging works as in
	 * getParametersByStatus.
	 */
	Vector getParametersFor(String[] rptNames) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getParameters() rptNames=" + Tools.toString(rptNames));
		engine.prepareParameters();
		if (!ensureEngine())
			return null;

		rptSetEngine.setType(refreshType);
		if (rptNames == null || rptNames.length == 0)
			return null;
		if (!prepareRun(0, rptNames, getCurrentViews(rptNames)))
			return null;

		if (rptNames.length == 1) {
			Vector vParams = rptSetEngine.getParameters(rptNames[0]);
			if (vParams != null && vParams.size() > 0)
				parametersFetched = true;
			return vParams;
		} else {
			Vector vecParams = new Vector();
			for (int i = 0; i < rptNames.length; i++) {
				Vector vParams = rptSetEngine.getParameters(rptNames[i]);
				for (int j = 0; vParams != null && j < vParams.size(); j++) {
					if (!vecParams.contains(vParams.get(j)))
						vecParams.add(vParams.get(j));
				}
			}
			if (vecParams != null && vecParams.size() > 0)
				parametersFetched = true;
			if (JRLog.isTrace(6))
				JRLog.trace(6, "end getParameters() rptNames=" + Tools.toString(rptNames));
			return vecParams;
		}
	}

	/**
	 * Status 2: parameters of every report, merged.
	 */
	public Vector getParameters() {
		return getParametersByStatus(2);
	}

	public void clearEngine() {
	}

	/**
	 * Raw communicator with no ACL filtering and no registration. It is null without a set engine
	 * or a view engine, or when the owner refuses communicators.
	 */
	public Communicator getCommunicator(String rptName, String viewName) {
		Communicator c = null;
		JReportEngine vEngine = null;
		if (rptSetEngine != null) {
			vEngine = getReportViewEngine(rptName, viewName);
			if (vEngine != null) {
				if (engine.canGetCommunicator())
					c = (Communicator) vEngine.getCommunicator();
			}
		}
		return c;
	}

	/**
	 * With view security and a user SID, the communicator goes to engine.registerCommunicator and,
	 * when filtering, is wrapped in a PageFilter. Without security it is registered only outside
	 * pipe, DHTML pipe and on-demand modes. In the other cases the raw communicator is returned.
	 */
	public Communicator getCommunicator(String rptName, String viewName, boolean filterByACL) {
		if (rptSetEngine == null)
			return null;
		JReportEngine vEngine = getReportViewEngine(rptName, viewName);
		if (vEngine == null || !engine.canGetCommunicator())
			return null;

		Communicator c = (Communicator) vEngine.getCommunicator();
		boolean bHasSecurity = vEngine.hasSecurity();

		if (c != null) {
			if (bHasSecurity && engine.getSID() != null) {
				engine.registerCommunicator(c);
				if (filterByACL) {
					PageACL pAcl = (vEngine == null) ? null : (PageACL) vEngine.getPageACL();
					if (pAcl != null) {
						int[] result = null;
						// The ACL is asked for the SID followed by the user's groups, or for the
						// SID alone without server info. A failed group lookup leaves the SID
						// alone. Example: SID u1 in groups g1, g2 → pAcl.get({u1, g1, g2},
						// securityData).
						if (engine.getServerInfo() != null) {
							Vector gs;
							try {
								gs = engine.getServerInfo().getUserGroups(engine.getSID());
							} catch (RptServerException e) {
								gs = new Vector();
							}
							gs.insertElementAt(engine.getSID(), 0);
							String[] tempa = new String[gs.size()];
							gs.copyInto(tempa);
							result = pAcl.get(tempa, securityData);
						} else
							result = pAcl.get(engine.getSID(), securityData);
						// A null ACL result still yields a PageFilter, with an empty page array.
						if (result != null)
							return new PageFilter(c, result);
						else
							return new PageFilter(c, new int[0]);
					}
				}
			} else if (!engine.isPipe() && !engine.isDHtmlPipe() && !rptSetEngine.isOnDemandReport())
				engine.registerCommunicator(c);
		}
		vEngine = null;
		return c;
	}

	/**
	 * <pre>
	 * To get the available mapping name list for drill report.
	 * </pre>
	 * 
	 * @param mappingName the mapping name
	 * @param rptPage     the report object
	 * @return the available mapping name list
	 */
	String[] getAvailableDrillMappingName(String mappingName, JetRptObject rptPage) {
		// Needs an existing set engine.
		return rptSetEngine.getAvailableDrillMappingName(mappingName, rptPage);
	}

	/**
	 * Builds the engine for the whole set if absent, then lists group field names available for
	 * the data set bound to the body of the current report view.
	 */
	Vector getGroupFieldNames() {
		if (rptSetEngine == null)
			ensureEngine();
		if (rptSetEngine == null)
			return null;
		rptSetEngine.setType(refreshType);
		String[] names = ReportTools.getCurrentReportName(reportSet);
		JetRptDataSet dataSet = (JetRptDataSet) rptSetEngine.getReportSetCenter().getReportCenter(names[0]).getReportViewCenter(names[1]).getReportView().getRptBody().dataSet.getObject();
		return Tools.toVector(rptSetEngine.getAllAvailableGroupFieldName(dataSet));
	}

	/**
	 * Prepares, but does not run, a linked report for the view in the link info. Refresh type 1
	 * makes the prepare skip CPU token handling. The parameter engine is the parent view engine
	 * and hides the field; this.engine is the owner.
	 */
	boolean runLinkReport(LinkInfo info, JReportEngine engine) {
		refreshType = 1;
		String[] rptNames = { info.getRptName() };
		Vector[] rptViewNames = { new Vector() };
		rptViewNames[0].addElement(info.getViewName());

		// The parent view's style group is copied to the owner before prepareEngines, so
		// applyStyleGroups hands it to the linked view.
		if (info.isTransferStyle()) {
			String transferStypleGroup = engine.getReportViewCenter().getStyleGroup();
			this.engine.setStyleGroup(transferStypleGroup);
		}
		if (!prepareEngines(rptNames, rptViewNames)) {
			return false;
		}

		// After preparing, the set engine is tied to the parent, the link info and the owner's
		// user and keys, and the set takes the parent's universe; run-level init follows.
		rptSetEngine.setType(1);
		rptSetEngine.setParentEngine(engine);
		rptSetEngine.setLinkInfo(info);
		rptSetEngine.setUserName(this.engine.userName);

		// get current Universe, will be used to load rpts
		reportSet.setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());

		rptSetEngine.setKey(this.engine.getKey());
		rptSetEngine.setUID(this.engine.getUID());
		rptSetEngine.setCallerId(this.engine.getCallerId());

		if (!prepareRun(1, rptNames, rptViewNames)) {
			return false;
		}

		// Style NLS is applied only when the parent is not a DHTML engine.
		if (!engine.isDHTML()) {
			rptSetEngine.applyStyleNls(info.getRptName(), info.getViewName());
		}
		rptSetEngine.setSortMemorySize(sortMemorySize);
		return true;
	}

	/**
	 * Master-detail counterpart of runLinkReport with refresh type 2. It prepares and initialises
	 * the detail view without running it or copying a style group.
	 */
	boolean runMasterDetailReport(MasterDetailInfo info, JReportEngine engine) {
		refreshType = 2;
		String[] rptNames = { info.getDetailRptName() };

		Vector[] rptViewNames = new Vector[1];
		rptViewNames[0] = new Vector();
		rptViewNames[0].addElement(info.getDetailViewName());
		if (!prepareEngines(rptNames, rptViewNames)) {
			return false;
		}

		rptSetEngine.setType(2);
		rptSetEngine.setParentEngine(engine);
		rptSetEngine.setMasterDetailInfo(info);
		rptSetEngine.setUserName(this.engine.userName);

		// get current Universe, will be used to load rpts
		reportSet.setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());

		rptSetEngine.setSortMemorySize(sortMemorySize);
		rptSetEngine.setKey(this.engine.getKey());
		rptSetEngine.setUID(this.engine.getUID());
		rptSetEngine.setCallerId(this.engine.getCallerId());

		if (!prepareRun(1, rptNames, rptViewNames)) {
			return false;
		}
		return true;
	}

	/**
	 * Asks the set engine to stop, then flags the communicator of each report's current view as
	 * stopping. Engine buffers are cleared only when stop returns true. It returns early when the
	 * engine has no set or is already stopping.
	 */
	public void stopReportSet() {
		if (rptSetEngine != null) {
			if (rptSetEngine.getReportSet() == null)
				return;
			String[] rptNames = rptSetEngine.getReportSet().getAllReportsName();
			if (rptSetEngine.isStopping())
				return;
			boolean ret = rptSetEngine.stop();
			Communicator c = null;
			// A null view name makes getCommunicator use the report's current view.
			for (int i = 0; i < rptNames.length; i++) {
				c = getCommunicator(rptNames[i], null);
				if (c != null) {
					c.setBeStopping(true);
				}
			}
			if (ret)
				rptSetEngine.clear();
		}
	}

	/**
	 * A null view array means the current view of each report; a lookup failure is only logged.
	 * Each listed view's communicator is flagged after the stop request.
	 */
	public void stopReport(String[] rptNames, Vector[] rptViewNames) {
		if (rptSetEngine != null) {
			if (rptSetEngine.isStopping())
				return;

			if (rptViewNames == null) {
				try {
					rptViewNames = getCurrentViews(rptNames);
				} catch (JRScheduleException ex) {
					JRLog.error(5, ex);
				}
			}

			boolean ret = rptSetEngine.stop(rptNames, rptViewNames);
			Communicator c = null;
			for (int i = 0; i < rptNames.length; i++) {
				Vector vec = rptViewNames[i];
				for (int k = 0; k < vec.size(); k++) {
					c = getCommunicator(rptNames[i], (String) vec.get(k));
					if (c != null) {
						c.setBeStopping(true);
					}
				}
			}
			if (ret)
				rptSetEngine.clear();
		}
	}

	private String getCurViewName(String rptName) {
		if (reportSet != null) {
			JetRptReport rpt = reportSet.getReport(rptName);
			if (rpt != null) {
				return rpt.getCurViewName();
			}
		}
		return null;
	}

	/**
	 * A null view name means the report's current view.
	 */
	public void stopReport(String rptName, String viewName) {
		if (rptSetEngine != null) {
			if (rptSetEngine.isStopping())
				return;
			viewName = (viewName == null) ? getCurViewName(rptName) : viewName;

			boolean ret = rptSetEngine.stop(rptName, viewName);

			Communicator c = getCommunicator(rptName, viewName);
			if (c != null) {
				c.setBeStopping(true);
			}
			if (ret)
				rptSetEngine.clear();
		}
	}

	/**
	 * True when a thread of the set engine other than the caller is alive. The caller is left out
	 * so a worker thread asking this does not wait on itself.
	 */
	private boolean hasRunningThreads() {
		if (rptSetEngine != null) {
			Thread[] _threads = rptSetEngine.getAllThreads();
			if (_threads != null && _threads.length > 0) {
				for (int i = 0; i < _threads.length; i++) {
					if (_threads[i] != null && _threads[i] != Thread.currentThread()) {// do not count current thread
						if (_threads[i].isAlive()) {
							return true;
						}
					}
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Waits in 500 ms steps for the engine's threads to end, then calls Thread.stop on those still
	 * alive, swallowing failures. Steps are timeout/500 with integer division: 1200 gives at most
	 * 2 counted waits, and under 500 gives none. An interrupted wait is not counted, so the real
	 * wait can be longer.
	 */
	public void stopAllThreads(int timeout) {
		if (rptSetEngine != null) {
			// this thread may wait for the thread which query maybe running in IO.
			int cycle = (timeout / 500);
			int count = 0;
			// The timed wait needs this object's monitor, hence the synchronized block.
			synchronized (this) {
				while (count < cycle) {
					if (!hasRunningThreads()) {
						break;
					}

					try {
						this.wait(500);
						count++;
					} catch (InterruptedException e) {
						// just ignore
					}
				}
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "wait stop threads in : " + count * 500 + "ms");

			// The thread list is read again after waiting.
			Thread[] _threads = rptSetEngine.getAllThreads();
			if (_threads == null || _threads.length <= 0) {
				return;
			} else {
				for (int i = 0; i < _threads.length; i++) {
					if (_threads[i] != null && _threads[i].isAlive()) {
						try {
							if (JRLog.isTrace(6))
								JRLog.trace(6, "stop thread: " + _threads[i].toString());
							_threads[i].stop();
						} catch (Throwable ex) {

						}
					}
				}
			}
			_threads = null;
		}
	}

	/**
	 * Like stopAllThreads(int), but the thread list is taken before waiting, and afterwards the
	 * user thread is stopped too unless it is the caller.
	 */
	public void stopAllThreads(Thread userThread, int timeout) {
		if (rptSetEngine != null) {
			Thread[] _threads = rptSetEngine.getAllThreads();
			// this thread may wait for the thread which query maybe running in IO.
			int cycle = (timeout / 500);
			int count = 0;
			synchronized (this) {
				while (count < cycle) {
					if (!hasRunningThreads()) {
						break;
					}
					try {
						this.wait(500);
						count++;
					} catch (InterruptedException e) {
						// just ignore
					}
				}
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "wait stop threads in : " + count * 500 + "ms");

			if (_threads != null && _threads.length > 0) {
				for (int i = 0; i < _threads.length; i++) {
					if (_threads[i] != null && _threads[i].isAlive()) {
						try {
							if (JRLog.isTrace(6))
								JRLog.trace(6, "stop thread: " + _threads[i].toString());
							_threads[i].stop();
						} catch (Throwable ex) {

						}
					}
				}
			}
			if (userThread != null && userThread != Thread.currentThread()) {
				try {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "stop user thread: " + userThread.toString());
					userThread.stop();
				} catch (Throwable ex) {

				}
			}
			userThread = null;
			_threads = null;
		}
	}

	/**
	 * Clears the engine's memory and drops it. The report set is freed only when it was loaded
	 * here and not handed in by setReportSet.
	 */
	public void clearMem() {
		if (rptSetEngine != null)
			rptSetEngine.clearMem();
		if (reportSet != null && originalReportSet != reportSet) {
			reportSet.setUniverse(null);
			reportSet.free();
			reportSet = null;
		}

		rptSetEngine = null;
	}

	/**
	 * Returns false without a set engine. Exceptions from the engine reach the callers, which
	 * report them and abandon the run.
	 */
	boolean beforeRun(String[] rptNames, Vector[] rptViewNames, EngineExecuter executer) throws Exception {
		boolean isRun = false;
		if (rptSetEngine != null)
			isRun = rptSetEngine.beforeRun(rptNames, rptViewNames, executer);

		return isRun;
	}

	Connection getJoinPathConnection() {
		return joinPathConnection;
	}

	/**
	 * Loads the set if needed and returns one single-element Vector per name, holding that
	 * report's current view. An unknown name is reported and thrown as JRScheduleException. Null
	 * means the set could not be loaded.
	 */
	private Vector[] getCurrentViews(String[] reportNames) throws JRScheduleException {
		// only load the report set when needed
		if (reportSet == null && !loadReportSet())
			return null;

		if (reportSet != null) {
			Vector[] vecViews = new Vector[reportNames.length];
			for (int i = 0; i < reportNames.length; i++) {
				JetRptReport report = reportSet.getReport(reportNames[i]);
				if (report == null) {
					engine.handleErrorMessage(new JREngineErrorException(), "void report name " + reportNames[i]);
					throw new JRScheduleException();
				}
				Vector vecViewNames = new Vector();
				vecViewNames.add(report.getCurViewName());
				vecViews[i] = vecViewNames;
			}
			return vecViews;
		} else
			return null;
	}

	/**
	 * A null report name asks for the set-level special fields.
	 */
	SpecialFields getSpecialFields(String rptName) {
		if (rptSetEngine != null) {
			if (rptName == null)
				return rptSetEngine.getSpecialFields();
			else
				return rptSetEngine.getSpecialFields(rptName);
		} else
			return null;
	}

	/**
	 * The current report and its current view are used.
	 */
	public PageACL getPageACL() {
		if (rptSetEngine != null) {
			String rName = reportSet.getCurReportId();
			String vName = reportSet.getReport(rName).getCurViewName();
			return rptSetEngine.getPageACL(rName, vName);
		}

		return null;
	}

	public PageACL getPageACL(String rName, String vName) {
		if (rptSetEngine != null)
			return rptSetEngine.getPageACL(rName, vName);

		return null;
	}

	/**
	 * False without a set engine. Otherwise it asks about the current report and its current view.
	 */
	public boolean hasSecurity() throws JRScheduleException {
		if (rptSetEngine != null) {
			String rName = reportSet.getCurReportId();
			String vName = reportSet.getReport(rName).getCurViewName();
			return rptSetEngine.hasSecurity(rName, vName);
		}

		return false;
	}

	public boolean hasSecurity(String rName, String vName) throws JRScheduleException {
		if (rptSetEngine != null)
			return rptSetEngine.hasSecurity(rName, vName);

		return false;
	}

	/**
	 * <pre>
	 * Set the running level and its parameters
	 * </pre>
	 * 
	 * @param level     running level
	 * @param paramsMap parameters of the running level
	 */
	public void setRunLevel(int level, Map paramsMap) {
		// Stored only; the next run passes both to the set engine, and genRSDBurstingInfo may
		// still change the level.
		runLevel = level;
		runParams = paramsMap;
	}

	/**
	 * <pre>
	 * Get the running level
	 * </pre>
	 * 
	 * @return the running level
	 */
	public int getRunLevel() {
		return runLevel;
	}

	public void notifyChangedParameter(String[] paramNames) {
		if (rptSetEngine != null)
			rptSetEngine.notifyChangedParameter(paramNames);
	}

	/**
	 * Runtime info of a finished view: code 2230042 when there is no view engine, 2230043 when it
	 * has not run successfully, and 2230045 wrapping a failure while reading.
	 */
	public ReportViewRuntimeInfo getReportViewRuntimeInfo(String rptName, String rptViewName) throws JRScheduleException {
		JReportEngine engine = getReportViewEngine(rptName, rptViewName);
		if (engine != null) {
			if (engine.hasRunSuccess()) {
				try {
					return engine.getDataBufferRuntimeInfo();
				} catch (Exception ex) {
					throw new JRScheduleException(2230045, ex);
				}
			} else {
				throw new JRScheduleException(2230043);
			}
		} else {
			throw new JRScheduleException(2230042, new String[] { rptName, rptViewName }, null);
		}
	}

	/**
	 * Scheduled init. Under lock it stores the file names, builds one RST exporter per file and
	 * one RSD saver per file, and prepares the engines for the reports in their current views. It
	 * initialises them at run level and asks the set engine to accept the run. On success it
	 * creates reportApis and hands display infos to the exporters. Callers then run and export
	 * through getReportEngineAPI and write with saveRST or saveRSD.
	 */
	public void initReportSetEngine(String[] rptNames, String[] rstFileNames, boolean[] zipRSTFiles, String[] rsdFileNames, boolean[] zipRSDFiles, String plsFileName, boolean genRSDBurstingInfo) throws EngingPreinitException, JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SCHEDULE_INIT_REPORTSETENGINE, rptNames= " + Tools.toString(rptNames) + ", rstFilenames=" + Tools.toString(rstFileNames) + ", rsdFilenames="
					+ Tools.toString(rsdFileNames));
		synchronized (lock) {
			// Nothing is stored for an empty list, so the previous scheduled state stays.
			if (rptNames == null || rptNames.length == 0)
				return;
			this.initReportNames = rptNames;
			this.rstFilenames = rstFileNames;
			this.rsdFilenames = rsdFileNames;
			this.zipFlags = zipRSTFiles;
			this.plsFileName = plsFileName;
			this.genRSDBurstingInfo = genRSDBurstingInfo;
			// Exporter creation errors, including VersionException, are logged and the init
			// continues.
			if (rstFileNames != null) {
				try {
					rstExporters = new RSTExporter[rstFileNames.length];
					for (int i = 0; i < rstFileNames.length; i++) {
						rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFileNames[i]);
					}
				} catch (VersionException e) {
					JRLog.error(5, e);
				} catch (Throwable e) {
					JRLog.error(5, e);
				}
			}
			if (rsdFileNames != null) {
				rsdSavers = new RSDSaveControler[rsdFileNames.length];
				for (int i = 0; i < rsdFileNames.length; i++) {
					rsdSavers[i] = new RSDSaveControler(rsdFileNames[i]);
					// A zip flag applies only where the array reaches that index; the other savers
					// keep their default.
					if (zipRSDFiles != null && i < zipRSDFiles.length)
						rsdSavers[i].hasToZip(zipRSDFiles[i]);
				}
			}
			// A catalog that cannot be loaded throws code 134853 with the catalog name.
			if (engine.getCurUniverse() == null && !engine.loadCatalog())
				throw new JRScheduleException(134853, new String[] { engine.getCatName() }, null);

			reportVectors = getCurrentViews(initReportNames);
			if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
				engine.handleError(new JRStopEngineException());
				return;
			}

			if (!prepareEngines(initReportNames, reportVectors)) {
				return;
			}
			rptSetEngine.setType(refreshType);
			try {
				beforeRun(initReportNames, reportVectors, engine);
			} catch (Exception e) {
				engine.handleErrorMessage(e, "Before Run engine failed . ");
				return;
			}
			long tbegin = System.currentTimeMillis();

			// Applied again after prepareEngines so settings changed by beforeRun reach the
			// engine.
			applySettings();
			// Same decision as the run-level branch of initEngines, and it may raise the field
			// runLevel to 2.
			boolean hasToParseTemplate = genRSDBurstingInfo(initReportNames, reportVectors);
			RuntimeInfo r = null;
			if (rptSetEngine != null) {
				for (int i = 0; i < initReportNames.length; i++) {
					r = engine.getRuntimeInfo(initReportNames[i]);
					if (r != null)
						rptSetEngine.setRuntimeInfo(initReportNames[i], (String) reportVectors[i].get(0), r);
				}
				rptSetEngine.preinitEngine(initReportNames, reportVectors, hasToParseTemplate);
			}
			if (rptSetEngine != null) {
				rptSetEngine.prepareRunningEnv();
			}

			long tend = System.currentTimeMillis();
			if (JRLog.isTrace(4))
				JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (tend - tbegin) + " [ms]");

			long tbeginningine = System.currentTimeMillis();
			try {
				if (rptSetEngine != null)
					rptSetEngine.afterInitParameter(initReportNames, reportVectors, engine);
			} catch (Exception ex) {
				engine.handleErrorMessage(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
				return;
			}
			if (rptSetEngine != null)
				rptSetEngine.initRunEngine(initReportNames, reportVectors, hasToParseTemplate);
			long tendingine = System.currentTimeMillis();

			if (JRLog.isTrace(4))
				JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (tendingine - tbeginningine) + " [ms]");
			// The engine refusing the run ends the init without creating reportApis.
			if (rptSetEngine == null || rptSetEngine.requestRunReport(initReportNames, reportVectors) == false) {
				return;
			}

			reportApis = new Hashtable();
			if (rstExporters != null) {
				applyReportInfos();
			}
			return;
		}
	}

	public boolean savePLSReportsetResult() {
		return savePLSRsd(plsFileName, genRSDBurstingInfo);
	}

	/**
	 * Bursting init for one report in its current view. Failures throw: code 134853 for the
	 * catalog, 134854 for the report set, JRStopEngineException for a busy engine, and wrapped
	 * exceptions from beforeRun or afterInitParameter. The engine is built with the bursting flag.
	 * No run is requested here.
	 */
	public void initBurstingReportSetEngine(String rptName) throws EngingPreinitException, JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
		synchronized (lock) {
			if (engine.getCurUniverse() == null && !engine.loadCatalog())
				throw new JRScheduleException(134853, new String[] { engine.getCatName() }, null);

			if (reportSet == null && !loadReportSet())
				throw new JRScheduleException(134854, new String[] { engine.getReportName() }, null);

			String viewName = getCurViewName(rptName);
			initReportNames = new String[] { rptName };
			String[] rptNames = initReportNames;
			reportVectors = getCurrentViews(rptNames);
			if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
				engine.handleError(new JRStopEngineException());
				throw new JRStopEngineException();
			}

			// A false result returns quietly; the error has already gone to the owner.
			if (!prepareEngine(rptName, viewName, true)) {
				return;
			}
			rptSetEngine.setType(refreshType);
			try {
				beforeRun(rptNames, reportVectors, engine);
			} catch (Exception e) {
				engine.handleErrorMessage(e, "Before Run engine failed . ");
				throw new JRScheduleException(e);
			}
			long tbegin = System.currentTimeMillis();
			applySettings();
			boolean hasToParseTemplate = genRSDBurstingInfo(rptNames, reportVectors);
			RuntimeInfo r = null;
			if (rptSetEngine != null) {
				for (int i = 0; i < rptNames.length; i++) {
					r = engine.getRuntimeInfo(rptNames[i]);
					if (r != null)
						rptSetEngine.setRuntimeInfo(rptNames[i], (String) reportVectors[i].get(0), r);
				}
				rptSetEngine.preinitEngine(rptNames, reportVectors, hasToParseTemplate);
			}
			if (rptSetEngine != null) {
				rptSetEngine.prepareRunningEnv();
			}
			long tend = System.currentTimeMillis();
			if (JRLog.isTrace(4))
				JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (tend - tbegin) + " [ms]");

			long tbeginningine = System.currentTimeMillis();
			try {
				if (rptSetEngine != null)
					rptSetEngine.afterInitParameter(rptNames, reportVectors, engine);
			} catch (Exception ex) {
				engine.handleErrorMessage(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
				throw new JRScheduleException(ex);
			}
			if (rptSetEngine != null)
				rptSetEngine.initRunEngine(rptNames, reportVectors, hasToParseTemplate);
			long tendingine = System.currentTimeMillis();

			if (JRLog.isTrace(6))
				JRLog.trace(6, "SCHEDULE_INENGINE, [ELAPSED]: " + (tendingine - tbeginningine) + " [ms]");
		}
		return;
	}

	/**
	 * Stores the file names and builds exporters and savers under lock, then runs the
	 * single-report init, which takes the same lock again. It then looks up the named bursting
	 * schemas and asks the engine to run bursting over the data blocks. A refusal throws code
	 * 222222. schemaNames must be non-null.
	 */
	public void initBurstingReportSetEngine(String rptName, String[] rstFileNames, boolean[] zipRSTFiles, String[] rsdFileNames, boolean[] zipRSDFiles, String[] schemaNames, DataBlock dataBlocks[], boolean relationAnd) throws EngingPreinitException, JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName + ", rstFilenames=" + Tools.toString(rstFileNames) + ", rsdFilenames=" + Tools.toString(rsdFileNames));
		synchronized (lock) {
			if (rptName == null || rptName.length() == 0)
				return;
			this.burstingReportName = rptName;
			this.rstFilenames = rstFileNames;
			this.rsdFilenames = rsdFileNames;
			this.zipFlags = zipRSTFiles;
			if (rstFileNames != null) {
				try {
					rstExporters = new RSTExporter[rstFileNames.length];
					for (int i = 0; i < rstFileNames.length; i++) {
						rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFileNames[i]);
					}
				} catch (VersionException e) {
					JRLog.error(5, e);
				} catch (Throwable e) {
					JRLog.error(5, e);
				}
			}
			if (rsdFileNames != null) {
				rsdSavers = new RSDSaveControler[rsdFileNames.length];
				for (int i = 0; i < rsdFileNames.length; i++) {
					rsdSavers[i] = new RSDSaveControler(rsdFileNames[i]);
					if (zipRSDFiles != null && i < zipRSDFiles.length)
						rsdSavers[i].hasToZip(zipRSDFiles[i]);
				}
			}
		}
		// Also sets initReportNames and reportVectors to this one report, which applyReportInfos
		// uses below.
		initBurstingReportSetEngine(rptName);
		synchronized (lock) {
			if (rptSetEngine != null) {
				reportApis = new Hashtable();
				JetRptReportSet rptSet = rptSetEngine.getReportSet();
				rptSetEngine.getReportNames();
				JetRptReport rpt = rptSet.getReport(rptName);
				// Schemas are taken from the report in the engine's set, one per name and in the
				// same order.
				BurstingSchema[] schemas = new BurstingSchema[schemaNames.length];
				ReportLogic rl = ObjectLogicFactory.getReportLogic();
				for (int i = 0; i < schemas.length; i++) {
					schemas[i] = rl.getBurstingSchema(rpt, schemaNames[i]);
				}
				if (rptSetEngine.requestRunBurstingReport(schemas, dataBlocks, relationAnd) == false) {
					throw new JRScheduleException(222222, null);
				}
			}
			if (rstExporters != null) {
				applyReportInfos();
			}
		}
	}

	RawDataQueryCreator getRawDataQueryCreator(String rptName) throws JRScheduleException {
		if (rptSetEngine != null)
			return rptSetEngine.getRawDataQueryCreator(rptName);
		return null;
	}

	public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException {
		if (burstingReportName != null) {
			return getReportEngineAPI(burstingReportName);
		}
		return null;
	}

	/**
	 * Builds two maps for the exporters. The first maps report → Vector of {view name, description
	 * or "", display name of the current view object or ""}. The second maps report → Vector of
	 * {report display name}. Reports missing from the engine's set are skipped. Then each exporter
	 * gets its zip flag and both maps.
	 */
	private boolean applyReportInfos() {
		String[] displayInfos;
		JetRptReport rpt = null;
		Hashtable infos1 = new Hashtable();
		Hashtable infos2 = new Hashtable();
		Vector vec;
		for (int i = 0; i < initReportNames.length; i++) {
			String rptName = initReportNames[i];
			rpt = rptSetEngine.getReportSet().getReport(rptName);
			if (rpt != null) {
				displayInfos = new String[] { rpt.getDisplayName() };
				vec = new Vector();
				vec.add(displayInfos);
				infos2.put(rptName, vec);
				Vector vViews = reportVectors[i];
				vec = new Vector();
				if (vViews != null) {
					for (int j = 0; j < vViews.size(); j++) {
						String viewName = (String) vViews.get(j);
						displayInfos = new String[3];
						displayInfos[0] = viewName;
						if (rpt.getDescription() != null) {
							displayInfos[1] = rpt.getDescription();
						} else {
							displayInfos[1] = "";
						}
						// The third element comes from the report's current view object, whichever
						// view name is listed.
						JetRptView view = rpt.getCurrentViewObject();
						if (view.displayName.get() != null) {
							displayInfos[2] = view.displayName.get();
						} else {
							displayInfos[2] = "";
						}
						vec.add(displayInfos);
					}
					infos1.put(rptName, vec);

				}
			}
		}
		// zipFlags is read at the exporter's index, so it must be as long as rstExporters.
		for (int i = 0; i < rstExporters.length; i++) {
			rstExporters[i].zipRST(zipFlags[i]);
			rstExporters[i].setReportInfos(infos1);
			rstExporters[i].setReportAttachInfos(infos2);
		}
		return true;
	}

	/**
	 * Creates a ReportEngineAPIImpl per report name on first use and caches it. The new one is
	 * bound to the current view and gets the report info when the set knows the report. reportApis
	 * must already exist.
	 */
	public ReportEngineAPI getReportEngineAPI(String rptName) throws JRScheduleException {
		ReportEngineAPIImpl api = null;
		api = (ReportEngineAPIImpl) reportApis.get(rptName);
		if (api == null) {
			api = new ReportEngineAPIImpl(rptName, getCurViewName(rptName));
			if (reportSet != null) {
				JetRptReport report = reportSet.getReport(rptName);
				if (report != null) {
					api.setReportInfo(JREngine.getReportInfo(report, engine.getCatalog()));
				}
			}
			reportApis.put(rptName, api);
		}
		return (ReportEngineAPI) api;
	}

	/**
	 * Writes each exporter's file. An exception from one stops the loop and reaches the caller.
	 */
	public boolean saveRST() throws Exception {
		for (int i = 0; i < rstExporters.length; i++) {
			rstExporters[i].saveRSTFile();
		}
		return true;
	}

	/**
	 * For each saver it generates a fresh RSDInfo from the engine, copies the universe, images,
	 * names, sets, data set infos, bindings, parameters, result sets, index, permissions and CLS
	 * info into the saver, and writes it. It returns false when the info has no universe or no
	 * report sets, stopping at that saver.
	 */
	public boolean saveRSD() throws Exception {
		boolean ret = false;

		for (int i = 0; i < rsdSavers.length; i++) {
			RSDInfo rsdInfo = rptSetEngine.genRSDInfo();
			if (rsdInfo.getUniverse() == null) {
				// if RSDInfo generation failed
				return ret;
			}
			rsdSavers[i].setUniverse(rsdInfo.getUniverse());
			rsdSavers[i].setImages(rsdInfo.getImgMappingTable());
			String[] rptSetNames = rsdInfo.getRptSetNames();
			rsdSavers[i].setReportNames(rptSetNames);
			rsdSavers[i].setUserID(rsdInfo.getUserId());
			Map[] rptInfos = rsdInfo.getReportInfos();
			for (int j = 0; j < rptInfos.length; j++)
				rsdSavers[i].setRptInfos(j, rptInfos[j]);
			JetRptReportSet[] rptSets = rsdInfo.getRptSets();
			if (rptSets == null || rptSets.length == 0) {
				return ret;
			}

			for (int j = 0; j < rptSets.length; j++)
				rsdSavers[i].setRptSet(j, rptSets[j]);
			Vector[] dataSetNames = rsdInfo.getDataSetInfos();
			for (int j = 0; j < dataSetNames.length; j++)
				rsdSavers[i].setDataSetinfos(j, dataSetNames[j]);
			Map[] bindInfos = rsdInfo.getBindInfos();
			for (int j = 0; j < bindInfos.length; j++) {
				Map bindInfo = bindInfos[j];
				for (Iterator iter = bindInfo.keySet().iterator(); iter.hasNext();) {
					String fieldName = (String) iter.next();
					String[][] mappingInfo = (String[][]) bindInfo.get(fieldName);
					rsdSavers[i].setBindInfo(j, fieldName, mappingInfo);
				}
			}
			rsdSavers[i].setParameter(rsdInfo.getParameter());
			Map[] resultSets = rsdInfo.getResultSet();
			// Result sets are read per report set index.
			for (int j = 0; j < rptSetNames.length; j++) {
				Map resultSet = resultSets[j];
				for (Iterator iter = resultSet.keySet().iterator(); iter.hasNext();) {
					String rptSetName = (String) iter.next();
					rsdSavers[i].setResultSet(j, rptSetName, (ResultSet) resultSet.get(rptSetName));
				}
			}
			rsdSavers[i].setIndexInfo(rsdInfo.getIndexInfo());
			String[] deniedBLNames = rsdInfo.getDeniedBLNames(1);
			if (deniedBLNames != null)
				rsdSavers[i].setBCRCPermissions(1, deniedBLNames);

			// Only the first entry of each CLS map is copied.
			Map[] clsInfos = rsdInfo.getCLSInfo();
			for (int j = 0; j < clsInfos.length; j++) {
				Iterator ite = clsInfos[j].keySet().iterator();
				if (ite.hasNext()) {
					String cls = (String) ite.next();
					rsdSavers[i].setCLSInfos(j, cls, (CLSInfo) clsInfos[j].get(cls));
				}
			}

			// collect view information, add info if view is rendered.
			Hashtable reportViewInfos = new Hashtable();
			Vector viewInfos = new Vector();
			Map reportInfo = rptInfos[0];
			for (Iterator iter = reportInfo.keySet().iterator(); iter.hasNext();) {
				String rptName = (String) iter.next();
				Vector viewNames = (Vector) reportInfo.get(rptName);
				for (int k = 0; k < viewNames.size(); k++) {
					String viewName = (String) viewNames.get(k);
					Communicator comm = getCommunicator(rptName, viewName, true);
					viewInfos = new Vector();
					if (comm != null) {
						viewInfos.add(new String[] { viewName, "", "" });
					}
				}
				reportViewInfos.put(rptName, viewInfos);
			}

			// ret becomes true once at least one saver has been written.
			rsdSavers[i].write();
			ret = true;
		}
		return ret;
	}

	/**
	 * Clears exporters and savers and frees the set engine under lock. Saver IO errors are logged
	 * and the loop goes on.
	 */
	public void free() {
		synchronized (lock) {
			if (rstExporters != null) {
				for (int i = 0; i < rstExporters.length; i++) {
					if (rstExporters[i] != null)
						rstExporters[i].clear();
				}
				rstExporters = null;
			}

			if (rsdSavers != null) {
				for (int i = 0; i < rsdSavers.length; i++) {
					try {
						if (rsdSavers[i] != null)
							rsdSavers[i].clear();
					} catch (IOException e) {
						JRLog.error(1, e);
					}
				}
				rsdSavers = null;
			}
			if (rptSetEngine != null) {
				rptSetEngine.free();
				rptSetEngine = null;
			}
		}
	}

	/**
	 * Writes a bursting RSD to szfilename, zipped when zip is true. Result sets, permission tables
	 * or record indexes are added per data set according to its type (1, 2, 3); another type gives
	 * false. Errors while filling are reported and give false, and write errors are reported. The
	 * saver is cleared and the RSD info released afterwards. True only when the write succeeded.
	 */
	private boolean savePLSRsd(String szfilename, boolean zip) {
		boolean ret = false;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "save PLS RSD() : " + szfilename + ", zip: " + zip);

		if (rptSetEngine == null)
			return ret;
		PRSDSaveControler saver = new PRSDSaveControler(szfilename);
		saver.hasToZip(zip);
		RSDBurstingInfo rsdInfo = null;
		try {
			rsdInfo = rptSetEngine.genRSDBurstingInfo();
			if (rsdInfo.getUniverse() == null)
				// if RSDInfo generation failed
				return ret;
			if (JRLog.isTrace(6))
				JRLog.trace(6, "save PLS RSD(), pRsdInfo: " + rsdInfo);
			saver.setUniverse(rsdInfo.getUniverse());

			String[] rptSetNames = rsdInfo.getRptSetNames();
			saver.setReportNames(rptSetNames);
			saver.setUserID(rsdInfo.getUserId());
			if (JRLog.isTrace(6))
				JRLog.trace(6, "save PLS RSD(), setNames = " + Tools.toString(rptSetNames));

			Map[] reportInfos = rsdInfo.getReportInfos();
			for (int j = 0; j < reportInfos.length; j++)
				saver.setRptInfos(j, reportInfos[j]);

			JetRptReportSet[] rptSets = rsdInfo.getRptSets();

			if (rptSets == null || rptSets.length == 0) {
				return ret;
			}

			for (int j = 0; j < rptSets.length; j++)
				saver.setRptSet(j, rptSets[j]);

			ResultSet rs = null;
			// set resultSet
			Map[] resultSets = rsdInfo.getResultSet();
			for (int j = 0; j < reportInfos.length; j++) {
				Vector dataSetInfos = rsdInfo.getDataSetInfos(j);
				for (int p = 0; p < dataSetInfos.size(); p++) {
					String dataSetname = (String) dataSetInfos.get(p);
					// add data sets info
					saver.setDataSetStatus(j, dataSetname, rsdInfo.getDataSetStatus(j, dataSetname));
					int resultSetIndex = rsdInfo.getDataSetType(j, dataSetname);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "save PLS RSD(), index = " + j + ",dataSetName= " + dataSetname + ",dataSetType " + resultSetIndex);
					// Example: data set ds1 of type 2 in set j → setDataPermTab(j, "ds1", j, based
					// set name, permission table).
					switch (resultSetIndex) {
					case 1:
						rs = (ResultSet) resultSets[j].get(dataSetname);
						saver.setResultSet(j, dataSetname, rs);
						break;
					case 2:
						saver.setDataPermTab(j, dataSetname, j, rsdInfo.getBasedDataSetName(j, dataSetname), rsdInfo.getPermissionTable(j, dataSetname));
						break;
					case 3:
						saver.setRecordIndexs(j, dataSetname, j, rsdInfo.getBasedDataSetName(j, dataSetname), rsdInfo.getRecordIndex(j, dataSetname));
						break;
					default:
						// index is incorrect
						return false;
					}
				}
			}
			Map[] bindInfos = rsdInfo.getBindInfos();
			for (int j = 0; j < bindInfos.length; j++) {
				Map bindInfo = bindInfos[j];
				for (Iterator iter = bindInfo.keySet().iterator(); iter.hasNext();) {
					String fieldName = (String) iter.next();
					String[][] mappingInfo = (String[][]) bindInfo.get(fieldName);
					saver.setBindInfo(j, fieldName, mappingInfo);
				}
			}
			saver.setParameter(rsdInfo.getParameter());
			IndexInfos _indexInfo = new IndexInfos();
			_indexInfo.setInfos(rsdInfo.getIndexInfo());
			saver.setIndexInfo(_indexInfo);
			String[] deniedBLNames = rsdInfo.getDeniedBLNames(1);
			if (deniedBLNames != null)
				saver.setBCRCPermissions(1, deniedBLNames);
			Map[] clsInfos = rsdInfo.getCLSInfo();
			for (int j = 0; j < clsInfos.length; j++) {
				Iterator ite = clsInfos[j].keySet().iterator();
				if (ite.hasNext()) {
					String cls = (String) ite.next();
					saver.setCLSInfos(j, cls, (CLSInfo) clsInfos[j].get(cls));
				}
			}

			String viewName = null;
			String rptName = null;
			Vector viewNames = new Vector();
			// Precision is recorded from the first view of each report in the first report info.
			Map reportInfo = reportInfos[0];
			for (Iterator iter = reportInfo.keySet().iterator(); iter.hasNext();) {
				rptName = (String) iter.next();
				viewNames = (Vector) reportInfo.get(rptName);
				if (viewNames.size() > 0) {
					viewName = (String) viewNames.get(0);
					saver.setPrecision(rptName, viewName, rsdInfo.isHighPrecision(rptName, viewName));
				}
			}
		} catch (Exception e) {
			engine.handleError(e);
			if (rsdInfo != null) {
				rsdInfo.clearMem();
			}
			return false;

		}

		// A write failure leaves ret false, but the saver is still cleared below.
		try {
			saver.write();
			ret = true;
		} catch (VersionException e1) {
			engine.handleError(e1);
		} catch (JRStopEngineException e) {
			engine.handleError(e);
		}

		try {
			saver.clear();
		} catch (IOException e2) {
			engine.handleError(e2);
			return ret;
		} finally {
			// release the RSD info immediately
			if (rsdInfo != null) {
				// The finally block also runs when clearing the saver fails, so the info is
				// released on both paths.
				rsdInfo.clearMem();
			}
		}

		return ret;
	}

	/**
	 * Relayout is done by the owner engine.
	 */
	public boolean relayout(String reportName, RuntimeInfo runtimeInfo) {
		return engine.relayout(reportName, runtimeInfo);
	}

	/**
	 * Set the runtime info to the engine's runtime info.
	 * 
	 * @param runtimeInfos list of runtime infos to be changed.
	 */
	public void setRuntimeInfo(HashMap runtimeInfos) {
		// Runtime infos are kept on the owner; the init paths read them by report name.
		engine.setRuntimeInfos(runtimeInfos);
	}

	public HashMap getRuntimeInfo() {
		return engine.getRuntimeInfos();
	}

	/**
	 * Set the runtime info to the engine's runtime info.
	 * 
	 * @param key         key of the runtime info
	 * @param runtimeInfo the runtime info to be set.
	 */
	public void setRuntimeInfo(String key, RuntimeInfo runtimeInfo) {
		engine.setRuntimeInfo(key, runtimeInfo);
	}

	public RuntimeInfo getRuntimeInfo(String key) {
		return engine.getRuntimeInfo(key);
	}

	/**
	 * Handle for one report and view in a scheduled run. It requests runs through the outer set
	 * engine and feeds the outer exporters and savers. Its other exports stamp the report and view
	 * into the ExportInfo and delegate to the owner, recording the produced file lists.
	 */
	class ReportEngineAPIImpl implements ReportEngineAPI {
		String reportName;
		String viewName;
		private Vector htmlFiles;
		private Vector pdfFiles;
		private Vector xlsFiles;
		private Vector rtfFiles;
		private Vector xmlFiles;

		private ReportInfo reportInfo;

		ReportEngineAPIImpl(String reportName, String viewName) {
			this.reportName = reportName;
			this.viewName = viewName;
		}

		/**
		 * Runtime info and the owner's style group are applied to this view just before the run
		 * request, so changes made since init take effect.
		 */
		public void runReport() {
			if (JRLog.isTrace(4))
				JRLog.trace(4, "SCHEDULE_RUN_REPORT, rptName= " + reportName);
			if (rptSetEngine != null) {
				RuntimeInfo r = engine.getRuntimeInfo(reportName);
				if (r != null)
					rptSetEngine.setRuntimeInfo(reportName, viewName, r);
				String styleGroup = engine.getStyleGroup();
				if (styleGroup != null)
					rptSetEngine.setStyleGroup(reportName, viewName, styleGroup);
				rptSetEngine.doRequestRunReport(reportName, viewName);
			}
		}

		public void ignoreRunReport() {
			if (rptSetEngine != null) {
				rptSetEngine.ignoreRequestRunReport(reportName, viewName);
			}
		}

		/**
		 * Errors from the bursting request are logged, not thrown.
		 */
		public void runBurstingReport(DataBlock[] dataBlocks, String relationShip) {
			if (rptSetEngine != null) {
				try {
					rptSetEngine.doRequestRunBurstingReport(dataBlocks, relationShip);
				} catch (Throwable e) {
					JRLog.error(1, e);
				}
			}
		}

		/**
		 * ACL-filtered lookup, which may register the communicator with the owner.
		 */
		public Communicator getCommunicator() {
			return JRSetEngine.this.getCommunicator(reportName, viewName, true);
		}

		public boolean exportHtmlBodyToStream(ExportInfo applicInfo, OutputStream out, HtmlParameter parameter, String headerInfo) {
			applicInfo.setReportName(reportName);
			applicInfo.setViewName(viewName);
			return engine.exportHtmlBodyToStream(applicInfo, out, parameter, headerInfo);
		}

		/**
		 * Same route as exportToHtml with the DHTML flag set on the parameter.
		 */
		public boolean exportToDhtml(ExportInfo info, HtmlParameter htmlParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			htmlParameter.setDhtml(true);
			return engine.exportToHtml(info, htmlParameter);
		}

		/**
		 * The file list is read from the owner right after the export, so it reflects this export.
		 */
		public boolean exportToHtml(ExportInfo info, HtmlParameter htmlParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			boolean status = engine.exportToHtml(info, htmlParameter);
			htmlFiles = engine.getAllHtmlFile();
			return status;
		}

		/**
		 * Needs a communicator; without one it returns null and exports nothing.
		 */
		public Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter htmlParameter, ExportFinishListener exportFinishListener) {
			Communicator c = getCommunicator();
			if (c != null)
				return engine.htmlPipe((JCommunicator) c, info, htmlParameter, exportFinishListener);
			else
				return null;
		}

		/**
		 * Builds the same info shapes as applyReportInfos for this report and sends the mail
		 * through the owner. A PageFilter is converted first so the mail uses the filtered pages.
		 * Nothing is sent when the set lacks the report.
		 */
		public void exportToMail(ExportInfo info, MailInformation mailInformations) throws Exception {
			info.setReportName(reportName);
			info.setViewName(viewName);
			// store the original version of report name and view name
			Hashtable reportInfos = new Hashtable();
			Hashtable reportNames = new Hashtable();

			JetRptReport report = getReportSet().getReport(reportName);
			if (report != null) {
				String[] infos = new String[] { report.getDisplayName() };
				Vector vec = new Vector();
				vec.add(infos);
				reportNames.put(reportName, vec);
				vec = new Vector();
				Communicator c = getCommunicator();
				if (c != null && c instanceof PageFilter) {
					c = new ConvertToJCommunicator((PageFilter) c);
				}
				JFieldValueNLSManager nlsManager = (JFieldValueNLSManager) getNlsManager(reportName, viewName);
				infos = new String[3];
				infos[0] = viewName;
				if (report.getDescription() != null) {
					infos[1] = report.getDescription();
				} else {
					infos[1] = "";
				}
				JetRptView view = report.getCurrentViewObject();
				if (view.displayName.get() != null) {
					infos[2] = view.displayName.get();
				} else {
					infos[2] = "";
				}
				vec.add(infos);
				reportInfos.put(reportName, vec);
				engine.exportToMail(c, mailInformations, reportName, viewName, reportInfos, reportNames, nlsManager);
			}
		}

		public void exportToMultiMail(ExportInfo info, MailInfoTool mailInfoTool) throws Exception {
			info.setReportName(reportName);
			info.setViewName(viewName);
			engine.exportToMultiMail(mailInfoTool, info);
		}

		/**
		 * The export and file-list pattern of exportToHtml.
		 */
		public boolean exportToPDF(ExportInfo info, PDFParameter pdfParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			boolean status = engine.exportToPDF(info, pdfParameter);
			pdfFiles = engine.getAllPdfFile();
			return status;
		}

		public boolean exportToFaxServer(ExportInfo info, String faxType, JRFaxServerInfo jrfaxServerInfo, JRCoverInfo jrCoverInfo) throws JRFaxServerException {
			info.setReportName(reportName);
			info.setViewName(viewName);
			return engine.exportToFaxServer(info, faxType, jrfaxServerInfo, jrCoverInfo);
		}

		public boolean exportToPS(ExportInfo info, PSParameter psParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			return engine.exportToPS(info, psParameter);
		}

		public boolean exportToRtf(ExportInfo info, RtfParameter rtfParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			boolean status = engine.exportToRtf(info, rtfParameter);
			rtfFiles = engine.getAllRtfFile();
			return status;
		}

		public boolean exportToText(ExportInfo info, TextParameter textParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			return engine.exportToText(info, textParameter);
		}

		public boolean exportToXls(ExportInfo info, ExcelParameter excelParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			boolean status = engine.exportToXls(info, excelParameter);
			xlsFiles = engine.getAllXlsFile();
			return status;
		}

		public boolean exportToXML(ExportInfo info, XmlParameter xmlParameter) {
			info.setReportName(reportName);
			info.setViewName(viewName);
			boolean status = false;
			try {
				status = engine.exportToXML(info, xmlParameter);
				xmlFiles = engine.getAllXMLFile();
			} catch (Exception e) {
				engine.handleErrorMessage(e, "Exporting to XML failed . ");
			}
			return status;
		}

		/**
		 * Frees the set engine's resources for this view and removes the logging NDC of the
		 * current thread.
		 */
		public void free() {
			if (rptSetEngine != null) {
				rptSetEngine.free(reportName, viewName);
			}
			JRLoggingUtil.removeNDC();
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

		/**
		 * Switches the owner's NLS resource to the report's (mode 0), then gives the report's
		 * communicator, catalog path and NLS manager to each outer exporter. The NLS resource is
		 * restored on both return paths. False when no communicator exists.
		 */
		public boolean exportRST() throws Exception {
			String oldNls = engine.getNLSResource();
			String nls = engine.getNLSResourceName(reportName, 0);
			engine.setNLSResource(nls);
			JetRptReport report = getReportSet().getReport(reportName);
			// The owner's own communicator lookup is used here.
			Communicator comm = engine.getCommunicator(reportName, viewName);
			if (comm != null && JRLog.isTrace(6)) {
				JRLog.trace(6, "exportRST() : " + comm.isHighPrecision());
			}
			if (comm != null) {
				// A filtered communicator is converted so the exporter writes only the allowed
				// pages.
				if (comm instanceof PageFilter) {
					for (int i = 0; i < rstExporters.length; i++) {
						rstExporters[i].setCatalogPath(report.getResourcePath());
						rstExporters[i].setCommunicators(reportName, viewName, new ConvertToJCommunicator((PageFilter) comm));
					}
				} else {
					engine.beginExport(reportName, viewName);
					for (int i = 0; i < rstExporters.length; i++) {
						rstExporters[i].setCatalogPath(report.getResourcePath());
						rstExporters[i].setCommunicators(reportName, viewName, comm);
					}
				}
				JFieldValueNLSManager nlsManager = (JFieldValueNLSManager) getNlsManager(reportName, viewName);
				if (nlsManager != null) {
					for (int i = 0; i < rstExporters.length; i++) {
						rstExporters[i].setNLSManager(reportName, viewName, nlsManager);
					}
				}
				engine.setNLSResource(oldNls);
				engine.endExport(reportName, viewName);
				return true;
			}
			engine.setNLSResource(oldNls);
			return false;
		}

		/**
		 * RSD counterpart of exportRST with NLS mode 2. Each saver gets the image list of the
		 * underlying JCommunicator, the NLS manager and the precision flag.
		 */
		public boolean exportRSD() throws Exception {
			String oldNls = engine.getNLSResource();
			String nls = engine.getNLSResourceName(reportName, 2);
			engine.setNLSResource(nls);
			Communicator comm = engine.getCommunicator(reportName, viewName);
			if (comm != null && JRLog.isTrace(6)) {
				JRLog.trace(6, "exportRSD() : " + comm.isHighPrecision());
			}
			if (comm != null) {
				// For a PageFilter the image list comes from the original communicator it wraps.
				if (comm instanceof PageFilter) {
					for (int i = 0; i < rsdSavers.length; i++) {
						rsdSavers[i].setChangeByFMLImgList(reportName, viewName, ((JCommunicator) ((PageFilter) comm).getOriginalComm()).getListOfPicName());
					}
				} else {
					engine.beginExport(reportName, viewName);
					for (int i = 0; i < rsdSavers.length; i++) {
						rsdSavers[i].setChangeByFMLImgList(reportName, viewName, ((JCommunicator) comm).getListOfPicName());
					}
				}
				JFieldValueNLSManager nlsManager = (JFieldValueNLSManager) getNlsManager(reportName, viewName);
				if (nlsManager != null) {
					for (int i = 0; i < rsdSavers.length; i++) {
						rsdSavers[i].setNLSManager(reportName, viewName, nlsManager);
					}
				}
				for (int i = 0; i < rsdSavers.length; i++) {
					rsdSavers[i].setPrecision(reportName, viewName, comm.isHighPrecision());
				}
				engine.setNLSResource(oldNls);
				engine.endExport(reportName, viewName);
				return true;
			}
			engine.setNLSResource(oldNls);
			return false;
		}

		public void setReportInfo(ReportInfo reportInfo) {
			this.reportInfo = reportInfo;
		}

		public ReportInfo getReportInfo() {
			return reportInfo;
		}
	}
}
