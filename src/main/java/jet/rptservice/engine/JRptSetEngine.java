/*
 * Runs a report set. Each report gets a JRSReportEngine, kept in htReportEngine by report name,
 * and each of these holds the engines of its views; the set's information center (rptSetCenter)
 * and the ParameterManager built on it hold the data sets and the parameters. A run goes through
 * these steps in order: prepareReportEngines; beforeRun, which refuses a second run while one is
 * going; preinitMainEngine, which builds each data set's raw data query before it preinitializes
 * the views; prepareRunningEnv for parameter values; initRunEngine; and runReport, which clears
 * the running flag when it finishes. createRawDataQuery builds the raw data queries on a data
 * engine made on first use, applying the run's record limit, record security, mapping names and
 * special fields, or reading a data block in a bursting run. The remaining members hold the run's
 * settings (user, locale, encodings, priority, RSD and bursting state) and pass parameter
 * questions to the ParameterManager.
 */
package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.dataengine.api.query.JRawDataQuery;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

/**
 * Engine of a report set: it holds the report set, its catalog and the settings of a run, and
 * keeps one report engine (JRSReportEngine) for each report of the set, each of which keeps the
 * engines of the report's views. The set's information center (ReportSetCenter) is made by
 * prepareReportEngines and registers itself here.
 */
public class JRptSetEngine
{

  /** refresh types, see setType */
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_LINK = 1;
  public static final int TYPE_MASTER_DETAIL = 2;

  /**
   * Static, so it is shared by every engine in the JVM rather than held per run; it is set and
   * read only through setSecurityData and getSecurityData.
   */
  private static SecurityData securityData = null;

  protected JDataEngine dataEngine;
  /**
   * Maps report name to JRSReportEngine. createReportEngine fills it, and clearMem and
   * processEngineForClosedRpt empty it. The protected constructor leaves it null, so the lookups
   * below check it for null first.
   */
  protected Hashtable htReportEngine;
  /**
   * Set by setParentEngine when this set runs under a report of another set; getRootRptSetEngine
   * follows these links up to the top set.
   */
  protected JReportEngine parentReportEngine;
  protected JetRptReportSet rptSet;
  /**
   * Stays null until prepareRptSetCenter has run; while it is null, many methods below return
   * empty results or do nothing.
   */
  protected ReportSetCenter rptSetCenter;
  protected SecurityContext secCxt;
  protected JetUUniverse universe;

  private String rptSetName;
  private JdbcDriversConfig jdbcDriversCfg;
  private ReportSetEnv reportSetEnv;
  private boolean burstingDrill = false;
  private RSDBurstingProvidor burstingRSDProvidor;
  /**
   * Name of the first schema given to requestRunBurstingReport. Once it is non-null, isBursting
   * reports true.
   */
  private String currentBurstingSchema;
  private RSDInfo rsdInfo;
  /**
   * Index of this set within the RSD info, read by getRSDInfoForRptSet; -1 until it is set.
   */
  private int rsdIndex = -1;
  /**
   * The last key handed out by genRSDKey; starting at -1 makes the first key 0.
   */
  private int rsdKey = -1;
  /**
   * Maps report name to ReportInfo; entries are created on demand by getRptViewInfo.
   */
  private Hashtable rptInfos = new Hashtable();
  /**
   * The key is either a data source name or a data source and query joined by ".";
   * getStreamFactory tries the longer key first.
   */
  private Hashtable streamFactories = new Hashtable();
  /**
   * Maps data source name to driver; the empty name holds the driver set for all data sources.
   */
  private Hashtable dataDrivers = new Hashtable();
  private Hashtable dynamicQueryInfos;
  /**
   * Pending run requests, keyed "report.view" and each mapped to Boolean.TRUE; a key is removed
   * when its request is run or ignored.
   */
  private Hashtable requests = new Hashtable();
  private Hashtable refreshListeners = new Hashtable();
  /**
   * Views added by registReportView, each held at most once.
   */
  private Vector registedViews = new Vector();
  private Vector listeners = new Vector();
  private Vector scheduleListeners = new Vector();
  private ParameterManager parameterManager;
  private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

  /**
   * Meant to hold TYPE_NORMAL, TYPE_LINK or TYPE_MASTER_DETAIL, but setType stores any int without
   * checking it.
   */
  private int type = TYPE_NORMAL;
  private LinkInfo linkInfo;
  private MasterDetailInfo masterDetailInfo;
  /**
   * The last priority given to setThreadPriority; it changes only while priorityLocker is held.
   */
  private int priority = Thread.NORM_PRIORITY;
  private Object priorityLocker = new Object();
  private int sortMemorySize = -1;
  /**
   * The last number handed out by genAliasNo; the first call returns 1.
   */
  private int aliasNo = 0;
  /**
   * beforeRun sets it. It is cleared when a multi-report runReport finishes, by stop, or when
   * ignoreRequestRunReport leaves no request pending.
   */
  private boolean running = false;
  private boolean stopping = false;
  private EngineExecuter executer;

  private CPUToken cpuToken;
  private String userName;
  private String uid;
  private String key;
  private String callerId;
  private String clientName;
  private Locale locale;
  private String encoding;
  private TimeZone timeZone;
  private int fromEncoding = -1;
  private int toEncoding = -1;
  private Properties fontMap;
  private Locale fontMapLocale;
  private String fontMapEncoding;
  private NLSBundleInfo nlsBundleInfo;
  private int nlsMode;
  private ServerInfo serverInfo;
  private Map paramValues;
  private String paramFile;
  private Properties paramProperty;
  private boolean singleThread = false;
  private boolean dhtml = false;
  private boolean dhtmlInteract = false;
  private boolean dhtmlPipeline = false;
  private boolean pipe = false;
  private boolean onDemandReport = false;
  private boolean allowFFP = false;
  private boolean cacheZip = false;
  /**
   * The maximum number of records each raw data query reads, passed to setMaxRecords; -1 reads
   * all.
   */
  private int limitedRecNum = -1;
  private String whereName;
  private String wherePortion;

  // parameter buffers shared by the set and its subreport sets
  private Hashtable paramsBuffer = new Hashtable();
  private Hashtable paramToSubRpt = new Hashtable();
  private Hashtable subRptAvlGrp = new Hashtable();
  private Hashtable subRptParmLAuto = new Hashtable();
  private Hashtable subRptImpParmVal = new Hashtable();
  private Hashtable subRptParams = new Hashtable();
  private Hashtable paramInSubSec = new Hashtable();
  private Vector groupParams = new Vector();
  private Vector subRptReturnValues = new Vector();
  private Vector subRptLinkParams = new Vector();

  /** for subreport set engines, which set the protected fields themselves */
  protected JRptSetEngine()
  {
  }

  /**
   * Same as the six-argument constructor with burstingDrill set to false.
   */
  public JRptSetEngine(String name, JetRptReportSet rptSet, JetUUniverse universe, JdbcDriversConfig cfg,
      ReportSetEnv env) throws JRScheduleException
  {
    this(name, rptSet, universe, cfg, env, false);
  }

  /**
   * @param burstingDrill the engine runs a drill down of a bursting report
   */
  public JRptSetEngine(String name, JetRptReportSet rptSet, JetUUniverse universe, JdbcDriversConfig cfg,
      ReportSetEnv env, boolean burstingDrill) throws JRScheduleException
  {
    JRLog.trace(6, "JRptSetEngine()..., name: " + name);
    // A set with no report definition cannot run, so construction fails with an error that carries
    // the engine name.
    if(rptSet == null)
      throw new JRScheduleException(2230001, new String[] { name }, null);
    this.rptSetName = name;
    this.rptSet = rptSet;
    this.universe = universe;
    this.jdbcDriversCfg = cfg;
    this.reportSetEnv = env;
    this.burstingDrill = burstingDrill;
    // The report engine table is made here, so engines built through a public constructor never
    // meet a null table.
    this.htReportEngine = new Hashtable();
  }

  // ------------------------------------------------------------------ engines

  /**
   * Makes the set's information center and a report engine for every report of the set, with
   * engines for the opened views.
   */
  public void prepareReportEngines()
  {
    // Every report of the set, with a null view list so that each report gets its default views.
    prepareReportEngines(rptSet.getAllReportsName(), null);
  }

  /** a report engine for one report and an engine for one of its views */
  public void prepareReportEngines(String rptName, String viewName)
  {
    // The single view name, which may be null, is wrapped in a one-element list so the general
    // overload can read it.
    Vector v = new Vector();
    v.addElement(viewName);
    prepareReportEngines(new String[] { rptName }, new Vector[] { v });
  }

  /**
   * @param viewNames the views of each report, or null for the opened views of each
   */
  public void prepareReportEngines(String[] rptNames, Vector[] viewNames)
  {
    // The center must exist before createReportEngine registers each report's ReportCenter in it.
    prepareRptSetCenter();
    for(int i = 0; rptNames != null && i < rptNames.length; i++)
    {
      JRSReportEngine reng = createReportEngine(rptNames[i]);
      // A name the set has no report for is skipped; createReportEngine has already logged it.
      if(reng == null)
        continue;
      // A null view array, or a null entry for this report, falls back to createViewEngine(report,
      // 1); otherwise only the listed views get engines.
      if(viewNames == null || viewNames[i] == null)
        reng.createViewEngine(reng.getReport(), 1);
      else
        reng.createViewEngine(reng.getReport(), (String[]) viewNames[i].toArray(new String[0]));
      // New engines take the current single-thread setting, since setSingleThread only reaches
      // engines that are already in the table.
      reng.setSingleThread(singleThread);
    }
  }

  /** the report set engine of an RSD: the reports and views the RSD was made of */
  public void prepareReportEngines(RSDInfo info)
  {
    // Stored before the engines are made, so isRsd already reports true while they are being
    // built.
    this.rsdInfo = info;
    prepareReportEngines(rptSet.getAllReportsName(), null);
  }

  /** a bursting RSD: the reports and views that the provider's report set holds */
  public void prepareReportEngines(RSDBurstingProvidor providor)
  {
    this.burstingRSDProvidor = providor;
    // Reports and views are read from the provider's first report set environment (index 0) only.
    ReportSetEnv env = providor.getReportSetEnv(0);
    String[] rptNames = env.getReportNames();
    Vector[] views = new Vector[rptNames.length];
    for(int i = 0; i < rptNames.length; i++)
      views[i] = Tools.toVector(env.getReportViewNames(rptNames[i]));
    prepareReportEngines(rptNames, views);
  }

  private void prepareRptSetCenter()
  {
    if(rptSetCenter == null)
      new ReportSetCenter(this);
    // The parameter manager is built on the center held at this moment and is kept until free
    // drops it.
    if(parameterManager == null)
      parameterManager = new ParameterManager(rptSetCenter);
  }

  private JRSReportEngine createReportEngine(String rptName)
  {
    // An engine already in the table is reused, so preparing the same report twice keeps its first
    // engine and that engine's views.
    JRSReportEngine reng = (JRSReportEngine) htReportEngine.get(rptName);
    if(reng != null)
      return reng;
    JetRptReport rpt = rptSet.getReport(rptName);
    if(rpt == null)
    {
      JRLog.error(1, "JRptSetEngine, no report: " + rptName);
      return null;
    }
    // The engine, its table entry and its ReportCenter are made together;
    // processEngineForClosedRpt removes both the entry and the center.
    reng = new JRSReportEngine(rpt, this);
    htReportEngine.put(rptName, reng);
    rptSetCenter.setReportCenter(rptName, new ReportCenter(reng, rptName));
    return reng;
  }

  public JRSReportEngine getReportEngine(String rptName)
  {
    // Null when the report has no engine, or when the table was never made.
    return htReportEngine == null ? null : (JRSReportEngine) htReportEngine.get(rptName);
  }

  public JReportEngine getReportViewEngine(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    return reng == null ? null : reng.getViewEngine(viewName);
  }

  public JReportEngine getViewEngine(String rptName, String viewName)
  {
    return getReportViewEngine(rptName, viewName);
  }

  public boolean hasReportViewEngine(String rptName, String viewName)
  {
    return getReportViewEngine(rptName, viewName) != null;
  }

  /** the engine of the current view of the set's current report */
  public JReportEngine getDetailReportViewEngine()
  {
    // The view name is null, which leaves the choice of view to the report engine's getViewEngine.
    return getReportViewEngine(rptSet.getCurReportId(), null);
  }

  public Vector getAllReportViewEngines()
  {
    Vector v = new Vector();
    if(htReportEngine == null)
      return v;
    // The view engines of every report, in the order the Hashtable enumerates them, which is not
    // fixed.
    for(Enumeration e = htReportEngine.elements(); e.hasMoreElements();)
      v.addAll(((JRSReportEngine) e.nextElement()).getViewEngines());
    return v;
  }

  /** puts the view engines of the set: report view (JetRptReport) -> its engine */
  public void getAllReports(Hashtable ht)
  {
    if(htReportEngine == null)
      return;
    for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
    {
      String rptName = (String) e.nextElement();
      JRSReportEngine reng = (JRSReportEngine) htReportEngine.get(rptName);
      String[] views = reng.getViewNames();
      // A view that has no engine, or whose engine has no report, is left out of the table.
      for(int i = 0; i < views.length; i++)
      {
        JReportEngine veng = reng.getViewEngine(views[i]);
        if(veng != null && veng.getReport() != null)
          ht.put(veng.getReport(), veng);
      }
    }
  }

  public String[] getReportNames()
  {
    // Before any engine exists, this returns all report names of the set; afterwards only the
    // reports that have engines, in no fixed order.
    if(htReportEngine == null || htReportEngine.isEmpty())
      return rptSet.getAllReportsName();
    return (String[]) new Vector(htReportEngine.keySet()).toArray(new String[0]);
  }

  public Vector[] getViewNames(String[] rptNames)
  {
    Vector[] v = new Vector[rptNames.length];
    for(int i = 0; i < rptNames.length; i++)
    {
      JRSReportEngine reng = getReportEngine(rptNames[i]);
      // A report with no engine gets an empty vector, so the result always holds one entry per
      // name given.
      v[i] = Tools.toVector(reng == null ? new String[0] : reng.getViewNames());
    }
    return v;
  }

  public JetRptReport getReport(String rptName)
  {
    return rptSet.getReport(rptName);
  }

  /** the style group and runtime info of the views of a report, null before any is set */
  public ReportInfo getRptInfo(String rptName)
  {
    return (ReportInfo) rptInfos.get(rptName);
  }

  private ReportViewInfo getRptViewInfo(String rptName, String viewName)
  {
    // Both the report's ReportInfo and the view's ReportViewInfo are made on first use, so the
    // setters never meet a null; getRuntimeInfo reads without creating anything.
    ReportInfo info = getRptInfo(rptName);
    if(info == null)
    {
      info = new ReportInfo();
      rptInfos.put(rptName, info);
    }
    ReportViewInfo vinfo = info.getRptViewInfo(viewName);
    if(vinfo == null)
    {
      vinfo = new ReportViewInfo();
      info.setRptViewInfo(viewName, vinfo);
    }
    return vinfo;
  }

  public JFieldValueNLSManager getNLSManager(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    return reng == null ? null : reng.getNLSManager(viewName);
  }

  public Thread[] getAllThreads()
  {
    Vector v = new Vector();
    Vector engs = getAllReportViewEngines();
    for(int i = 0; i < engs.size(); i++)
    {
      Thread[] t = ((JReportEngine) engs.elementAt(i)).getAllThreads();
      // A view engine that returns null threads adds nothing.
      for(int j = 0; t != null && j < t.length; j++)
        v.addElement(t[j]);
    }
    return (Thread[]) v.toArray(new Thread[v.size()]);
  }

  // ------------------------------------------------------------------ running

  public boolean beforeRun(String[] rptNames, Vector[] views, EngineExecuter executer)
  {
    // While a run is going, a second run is refused: the caller gets false and no state changes.
    if(running)
      return false;
    this.executer = executer;
    // stopping is reset so that a stop from an earlier run does not carry over into this one.
    running = true;
    stopping = false;
    return true;
  }

  public void preinitMainEngine(String[] rptNames, Vector[] views, boolean absolute)
      throws EngingPreinitException, JRScheduleException
  {
    prepareRptSetCenter();
    // preinitEngine needs the center to build the data set queries; the parameter buffer is filled
    // only after the views have been preinitialized.
    preinitEngine(rptNames, views, absolute);
    // the parameters the views and their queries use, for importParamValues and the prompt
    parameterManager.initParamBuff();
  }

  public void preinitEngine(String[] rptNames, Vector[] views, boolean absolute)
      throws EngingPreinitException, JRScheduleException
  {
    // the raw data queries of the data sets are there before the reports build on them
    if(rptSetCenter != null)
    {
      Enumeration keys = rptSetCenter.getAllDataSetName();
      while(keys != null && keys.hasMoreElements())
      {
        DataSetCenter dc = rptSetCenter.getDataSetCenter((String) keys.nextElement());
        if(dc != null && dc.getRawDataQuery() == null)
          initRawDataQuery(dc);
      }
    }
    // rptNames and views must have the same length and contain no null vector. A report without an
    // engine stops the whole preinit with an exception, and the reports before it stay
    // preinitialized.
    for(int i = 0; i < rptNames.length; i++)
    {
      JRSReportEngine reng = getReportEngine(rptNames[i]);
      if(reng == null)
        throw new JRScheduleException(2230001, new String[] { rptNames[i] }, null);
      reng.preinitEngine((String[]) views[i].toArray(new String[0]), absolute);
    }
  }

  public void preinitEngineAbsolute(String[] rptNames, Vector[] views)
      throws EngingPreinitException, JRScheduleException
  {
    preinitEngine(rptNames, views, true);
  }

  public void initRunEngineAbsolute(String[] rptNames, Vector[] views)
  {
    initRunEngine(rptNames, views, true);
  }

  public void importParamValues(boolean getShowValues) throws JRScheduleException
  {
    parameterManager.importParamValues(getShowValues);
  }

  public EngineExecuter getEngineExecuter()
  {
    return executer;
  }

  /** the engine of a report that was closed is dropped with its centers */
  public void processEngineForClosedRpt(String rptName)
  {
    // The engine is taken out of the table before its memory is freed, so lookups no longer find
    // it.
    JRSReportEngine reng = (JRSReportEngine) htReportEngine.remove(rptName);
    if(reng != null)
      reng.clearMem();
    if(rptSetCenter != null)
      rptSetCenter.removeRptCenter(rptName);
  }

  public Enumeration getAllDataSetName()
  {
    return rptSetCenter.getAllDataSetName();
  }

  protected int getRawDataId()
  {
    return rptSetCenter.getSerialNo();
  }

  /**
   * Makes the raw data query of the data set (the records of its catalog query with every column
   * the reports map, and the catalog's formulas), under the data set's raw data id; the group
   * queries of the reports are built on it. It runs when the group queries run.
   */
  public void initRawDataQuery(DataSetCenter dc) throws JRScheduleException
  {
    if(dc == null)
      throw new JRScheduleException(2230001, new String[] { "" }, null);
    // Both flags are set first. If the query cannot be built yet (no data set, data source name or
    // data engine), the center stays marked as needing its query and a refresh.
    dc.setNeedInitQuery(true);
    dc.setNeedRefresh(true);
    jet.reportset.JetRptDataSet ds = dc.getDataSet();
    if(ds == null || ds.getDataSourceName() == null || getDataEngine() == null)
      return;
    dc.setRawDataQuery(createRawDataQuery(getDataEngine(), dc.getRawDataId(), dc));
    // Cleared only after the query has been stored; an exception from createRawDataQuery leaves
    // the flag true.
    dc.setNeedInitQuery(false);
  }

  /**
   * The raw data query of the data set on the data engine given, under the id given; a data set
   * given a data block (a bursting run) reads the block's rows, whose columns are its mapping names.
   */
  JRawDataQuery createRawDataQuery(JDataEngine de, int id, DataSetCenter dc) throws JRScheduleException
  {
    jet.reportset.JetRptDataSet ds = dc.getDataSet();
    try
    {
      // A data block switches the query from the data source to a dynamic query that reads the
      // block's rows.
      DataBlock block = dc.getDataBlock();
      jet.dataengine.api.query.JDataSourceQuery q = block == null ? de.createDataSourceQuery(id) : (jet.dataengine.api.query.JDataSourceQuery) de.createDynamicQuery(id);
      q.setCatalog(universe);
      q.setDataSourceName(ds.getDataSourceName());
      q.setQueryName(ds.getQueryName());
      jet.dataengine.api.query.RawDataQueryOption option = new jet.dataengine.api.query.RawDataQueryOption();
      // The query runs lazily and single-threaded, with no page limits (-1 for the page number and
      // for records per page).
      option.setFastPass(false);
      option.setLazyRun(true);
      // the records the engine is limited to (setLimitedRecords), -1 for all
      option.setMaxRecords(getLimitedRecNum());
      option.setMaxPageNumber(-1);
      option.setRecordsPerPage(-1);
      option.setSingleThread(true);
      // the user's record security: only the rows its rules allow, none when they allow none
      jet.rptservice.pub.JRecordSecurityContainer sec = dc.getSecContainer();
      // With no security container the option is false, so every row passes.
      option.setNoRecord(sec != null && sec.isNoRecordForSecurity());
      q.setOption(option);
      // The row filter is set only when the security rules hold a record condition.
      if(sec != null && sec.getConditionForRecord() != null)
        q.setFilters(sec.getIExpressionForRecord(universe, ds.getDataSourceName(), ds.getQueryName()));
      String[] names = dc.getAllMappingName();
      // Null mapping names become an empty array, so the binding loop below sees length 0.
      q.setMappingNames(names == null ? new String[0] : names);
      q.setJavaFormula(universe.loadJavaFormula(ds.getDataSourceName()));
      q.setSpecialFields(getSpecialFields());
      if(block != null)
      {
        // Mapping name i is bound to result set column i + 1, since result set columns count from
        // 1: names {A, B} give A -> 1 and B -> 2.
        jet.dataengine.api.query.MappingNameBindInfo[] binds = new jet.dataengine.api.query.MappingNameBindInfo[q.getMappingNames().length];
        for(int i = 0; i < binds.length; i++)
          binds[i] = new jet.dataengine.api.query.MappingNameBindInfo(q.getMappingNames()[i], i + 1);
        ((jet.dataengine.api.query.JDynamicQuery) q).setDataDescription(jet.dataengine.api.query.DataDescription.create(block.createResultSet(), universe, ds.getDataSourceName(), ds.getQueryName(), binds));
      }
      return q;
    }
    catch(Exception e)
    {
      // Any failure while building the query is wrapped with the data set's name, so callers
      // handle only JRScheduleException.
      throw new JRScheduleException(2230001, new String[] { dc.getDataSetName() }, e);
    }
  }

  public void initAllRawDataQuery()
  {
    // A data set that fails is logged and reported to every error listener, and the loop moves on,
    // so one failing data set does not stop the others.
    Enumeration keys = rptSetCenter.getAllDataSetName();
    while(keys.hasMoreElements())
    {
      try
      {
        initRawDataQuery(rptSetCenter.getDataSetCenter((String) keys.nextElement()));
      }
      catch(JRScheduleException e)
      {
        JRLog.error(1, e.getMessage(), e);
        for(int i = 0; i < listeners.size(); i++)
          ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 0, "failed to init data-Query!");
      }
    }
  }

  /**
   * Prepares a raw data query made from the data set's (a copy for one data container) with
   * the settings of the run: the Java formula ("java_formula"), the record filter ("filter"), the
   * parameter values ("parameters");
   * what the copy lacks is taken from the data set's own query.
   */
  public void resetRawDataQuery(String dsName, JRawDataQuery query, Hashtable params)
  {
    DataSetCenter dc = rptSetCenter == null ? null : rptSetCenter.getDataSetCenter(dsName);
    // A null query returns before anything else, and the center is not even marked for refresh.
    if(query == null)
      return;
    try
    {
      JRawDataQuery shared = dc == null ? null : dc.getRawDataQuery();
      Object jf = params == null ? null : params.get("java_formula");
      // A Java formula passed in params takes precedence. Otherwise the copy keeps its own formula
      // and takes the shared query's only when it has none.
      if(jf instanceof jet.formula.JavaFormula)
        query.setJavaFormula((jet.formula.JavaFormula) jf);
      else if(query.getJavaFormula() == null && shared != null && shared != query)
        query.setJavaFormula(shared.getJavaFormula());
      // Nothing is copied when the copy is the shared query itself; mapping names, option and
      // special fields are each copied only where the copy has none.
      if(shared != null && shared != query)
      {
        if(query.getMappingNames() == null && shared.getMappingNames() != null)
          query.setMappingNames(shared.getMappingNames());
        if(query.getOption() == null && shared.getOption() != null)
          query.setOption(shared.getOption());
        if(query.getSpecialFields() == null && shared.getSpecialFields() != null)
          query.setSpecialFields(shared.getSpecialFields());
      }
      Object filter = params == null ? null : params.get("filter");
      // A filter that is absent, or that is not an IExpression, leaves the query's filters as they
      // are.
      if(filter instanceof jet.dataengine.api.expression.IExpression)
        query.setFilters((jet.dataengine.api.expression.IExpression) filter);
      // the values of the run's parameters (ParamDesc by name) that its where portion and formulas use
      Object values = params == null ? null : params.get("parameters");
      if(values instanceof Hashtable && !((Hashtable) values).isEmpty())
      {
        // Every value in the table must be a ParamDesc; the keys are not read.
        ParameterValueList pvList = new ParameterValueList();
        for(Enumeration e = ((Hashtable) values).elements(); e.hasMoreElements();)
          pvList.addParameterValue((ParamDesc) e.nextElement());
        query.setParameterValues(pvList);
      }
    }
    catch(jet.dataengine.api.DSException e)
    {
      // A DSException is logged and the remaining settings are skipped, but the data set is still
      // marked for refresh below.
      JRLog.error(2, e);
    }
    if(dc != null)
      dc.setNeedRefresh(true);
  }

  public List getValueList(String dsName, String colName, int fromIndex, int number) throws JRScheduleException
  {
    // Values come from what the data set center already holds; a missing center or column gives an
    // empty list.
    DataSetCenter dc = rptSetCenter.getDataSetCenter(dsName);
    List values = dc == null ? null : dc.getDataSetValues(colName);
    // fromIndex must not be negative. A fromIndex at or past the end gives an empty list.
    if(values == null || fromIndex >= values.size())
      return new Vector();
    // The end is capped at the list size: with 10 values, fromIndex 8 and number 5 give subList(8,
    // 10), which is two values. The result is a new Vector, not a view of the center's list.
    return new Vector(values.subList(fromIndex, Math.min(values.size(), fromIndex + number)));
  }

  public AccessController getAccessController()
  {
    // the controller takes the user and the catalog file, whose settings name the permissions
    return AccessControllerFactory.createAccessController(userName, universe == null ? null : universe.getFullFileName());
  }

  public void prepareRunningEnv() throws JRScheduleException
  {
    prepareRptSetCenter();
    // the values the run was given (name -> value, or a parameter file) go to the parameters
    Properties given = paramProperty;
    // Values given as a map take the place of the parameter properties; they are copied into a new
    // Properties object, so the map itself is left unchanged.
    if(paramValues != null && !paramValues.isEmpty())
    {
      given = new Properties();
      given.putAll(paramValues);
    }
    // the parameters the views, their sub reports and their queries use, with or without values
    if(parameterManager.getParamBuff() == null || parameterManager.getParamBuff().isEmpty())
      parameterManager.initParamBuff();
    // Valid values are worked out only when there are given values or a parameter file name;
    // setValidValues runs only when genValidValues reports success.
    if((given != null && !given.isEmpty()) || (paramFile != null && paramFile.length() > 0))
    {
      if(parameterManager.genValidValues(null, paramFile, given))
        parameterManager.setValidValues();
    }
  }

  public void afterInitParameter(String[] rptNames, Vector[] views, JREngine engine)
  {
  }

  public void initRunEngine(String[] rptNames, Vector[] views, boolean absolute)
  {
    // Reports without an engine are skipped silently, unlike in preinitEngine, which throws for
    // them.
    for(int i = 0; i < rptNames.length; i++)
    {
      JRSReportEngine reng = getReportEngine(rptNames[i]);
      if(reng != null)
        reng.initRunEngine((String[]) views[i].toArray(new String[0]), absolute);
    }
  }

  /**
   * Runs the views; level 0 only prepares the parameters, level 1 initializes and runs.
   */
  public void runReport(String[] rptNames, Vector[] views, int runLevel, Map params)
  {
    // Params that are given replace the stored parameter values; null keeps the values already
    // set.
    if(params != null)
      paramValues = params;
    try
    {
      for(int i = 0; i < rptNames.length; i++)
      {
        JRSReportEngine reng = getReportEngine(rptNames[i]);
        if(reng == null)
          continue;
        String[] viewNames = (String[]) views[i].toArray(new String[0]);
        // Below level 1 no view runs; only the parameter values and the running flags are updated.
        if(runLevel >= 1)
          reng.runReportView(viewNames);
      }
    }
    finally
    {
      // Cleared in finally, so the engine can start another run even when a view throws.
      running = false;
      stopping = false;
    }
  }

  /**
   * Runs the views of the reports (level 1: initialized and run).
   */
  public void runReport(String[] rptNames, Vector[] views)
  {
    runReport(rptNames, views, 1, null);
  }

  /**
   * Runs the view; applyStyleNls first gives it its style group and language bundle (false when
   * they are applied already).
   */
  public void runReport(String rptName, String viewName, boolean applyStyleNls)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    if(reng == null)
      return;
    if(applyStyleNls)
    {
      // A null view name means every view the report engine has.
      String[] views = viewName == null ? reng.getViewNames() : new String[] { viewName };
      for(int i = 0; i < views.length; i++)
        reng.applyStyleNlsToView(views[i], true);
    }
    runReport(rptName, viewName);
  }

  public void runReport(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    if(reng == null)
      return;
    // Each view's center refreshes its data sets first, and then all the views run together.
    String[] views = viewName == null ? reng.getViewNames() : new String[] { viewName };
    // the data sets whose raw data an action closed (records limit, refresh) get it again
    for(int i = 0; i < views.length; i++)
      if(reng.getViewEngine(views[i]) != null)
        reng.getViewEngine(views[i]).getReportViewCenter().refreshDataSet();
    reng.runReportView(views);
  }

  public void refreshReport(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    if(reng == null)
      return;
    // Each view is cleared first, so the run starts with no results left from before.
    String[] views = viewName == null ? reng.getViewNames() : new String[] { viewName };
    for(int i = 0; i < views.length; i++)
      reng.clear(views[i]);
    reng.runReportView(views);
  }

  public void runDataSet(String dsName, boolean refresh) throws JRScheduleException
  {
    DataSetCenter dc = rptSetCenter == null ? null : rptSetCenter.getDataSetCenter(dsName);
    // With refresh set, the data set's memory is freed first.
    if(dc != null && refresh)
      dc.clearMem();
    // the raw data query of the data set is fixed before the queries built on it run
    if(dc != null && dc.getRawDataQuery() != null && dc.getRawDataQuery().canBeChange())
      try
      {
        // Only a raw data query that canBeChange reports as changeable is prepared on the data
        // engine; any error is rethrown with the data set's name.
        getDataEngine().prepareQuery(new jet.dataengine.api.query.JQuery[] { dc.getRawDataQuery() });
      }
      catch(Exception e)
      {
        throw new JRScheduleException(2230001, new String[] { dsName }, e);
      }
  }

  /** a run asked for by a report of the set: answered by doRequestRunReport or ignored */
  public boolean requestRunReport(String[] rptNames, Vector[] views)
  {
    // Each view becomes a key "report.view" in requests, and asking twice for the same view leaves
    // one entry. views must match rptNames in length.
    if(rptNames == null)
      return false;
    for(int i = 0; i < rptNames.length; i++)
      for(int j = 0; j < views[i].size(); j++)
        requests.put(rptNames[i] + "." + views[i].elementAt(j), Boolean.TRUE);
    return true;
  }

  public void doRequestRunReport(String rptName, String viewName)
  {
    // The view runs only when its request was still pending; because the request is removed first,
    // a second call for the same view does nothing.
    if(requests.remove(rptName + "." + viewName) != null)
      runReport(rptName, viewName);
  }

  public void ignoreRequestRunReport(String rptName, String viewName)
  {
    requests.remove(rptName + "." + viewName);
    // with no run left to do, the run the set was prepared for is over
    if(requests.isEmpty())
      running = false;
  }

  public boolean requestRunBurstingReport(BurstingSchema[] schemas, DataBlock[] blocks, boolean relationAnd)
  {
    if(schemas == null || schemas.length == 0)
      return false;
    // The schema array must not be empty, and only the first schema's name is kept.
    currentBurstingSchema = schemas[0].getName();
    // the data sets of the blocks read their rows from them
    for(int i = 0; blocks != null && i < blocks.length; i++)
    {
      DataSetCenter dc = rptSetCenter.getDataSetCenter(blocks[i].getDataSetName());
      // Each block's data set drops its raw data and rebuilds its query on the block. The first
      // failure returns false and leaves the data sets of the later blocks as they were.
      dc.closeRawData();
      dc.setDataBlock(blocks[i]);
      try
      {
        initRawDataQuery(dc);
      }
      catch(JRScheduleException e)
      {
        JRLog.error(1, e.getMessage(), e);
        return false;
      }
    }
    return true;
  }

  public void doRequestRunBurstingReport(DataBlock[] blocks, String relationShip)
  {
    // Runs every report of the set at level 1 with the views its engine has;
    // requestRunBurstingReport has already bound the blocks to their data sets.
    runReport(rptSet.getAllReportsName(), getViewNames(rptSet.getAllReportsName()), 1, null);
  }

  public void notifyChangedParameter(String[] paramNames)
  {
    // The parameter names are not read: the parameter values of every data set query are reset.
    if(rptSetCenter != null)
      rptSetCenter.resetParameterInDataSetQuery();
  }

  public boolean isRunning()
  {
    return running;
  }

  public boolean isStopping()
  {
    return stopping;
  }

  public boolean stop()
  {
    // stopping is true only while the view engines are being stopped; both flags end up false.
    stopping = true;
    Vector engs = getAllReportViewEngines();
    for(int i = 0; i < engs.size(); i++)
      ((JReportEngine) engs.elementAt(i)).stop();
    running = false;
    stopping = false;
    return true;
  }

  public boolean stop(String[] rptNames, Vector[] views)
  {
    // Returns true whatever the stop of each view returns.
    for(int i = 0; i < rptNames.length; i++)
      for(int j = 0; j < views[i].size(); j++)
        stop(rptNames[i], (String) views[i].elementAt(j));
    return true;
  }

  public boolean stop(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    if(reng == null)
      return false;
    // A report without an engine gives false; otherwise the view's engine is stopped and the
    // result is true.
    reng.stop(viewName);
    return true;
  }

  public void removeRunningView(String rptName, String viewName)
  {
    // Drops a pending run request; unlike ignoreRequestRunReport, it leaves running as it is.
    requests.remove(rptName + "." + viewName);
  }

  public void clear()
  {
    JRLog.trace(6, "JRptSetEngine.clear()..., this: " + this);
    if(htReportEngine == null)
      return;
    // Clears the results of every view but keeps the engines, unlike clearMem.
    for(Enumeration e = htReportEngine.elements(); e.hasMoreElements();)
    {
      JRSReportEngine reng = (JRSReportEngine) e.nextElement();
      String[] views = reng.getViewNames();
      for(int i = 0; i < views.length; i++)
        reng.clear(views[i]);
    }
    JRLog.trace(6, "End of JRptSetEngine.clear().");
  }

  public synchronized void clearMem()
  {
    // Synchronized. Afterwards the table is empty, so getReportEngine returns null until engines
    // are prepared again.
    if(htReportEngine != null)
    {
      for(Enumeration e = htReportEngine.elements(); e.hasMoreElements();)
        ((JRSReportEngine) e.nextElement()).clearMem();
      htReportEngine.clear();
    }
    if(rptSetCenter != null)
      rptSetCenter.clearMem();
  }

  public void clearMem(String rptName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    if(reng != null)
      reng.clearMem();
  }

  public void free()
  {
    // After this the center and the parameter manager are null, and prepareRptSetCenter makes a
    // new parameter manager on the next prepare.
    clearMem();
    rptSetCenter = null;
    parameterManager = null;
  }

  public void free(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    // Frees one view in its report engine and in the center; the report engine itself stays in the
    // table.
    if(reng != null)
      reng.clearMem(viewName);
    if(rptSetCenter != null)
      rptSetCenter.clearMem(rptName, viewName);
  }

  public boolean applyStyleNls(String rptName, String viewName)
  {
    JRSReportEngine reng = getReportEngine(rptName);
    return reng != null && reng.applyStyleNls(viewName);
  }

  public void addEngineRefreshListner(String rptName, String viewName, EngineRefreshListener l)
  {
    // Keyed as in "Sales.View1"; a later listener for the same view replaces the earlier one.
    refreshListeners.put(rptName + "." + viewName, l);
  }

  // ------------------------------------------------------------------ RSD

  public RSDInfo genRSDInfo()
  {
    // Each call replaces the stored RSD info, so isRsd reports true from then on.
    rsdInfo = new RSDInfo();
    return rsdInfo;
  }

  public RSDBurstingInfo genRSDBurstingInfo()
  {
    return new RSDBurstingInfo();
  }

  public synchronized int genRSDKey()
  {
    // Synchronized so that concurrent callers never get the same key: -1 becomes 0, then 1.
    return ++rsdKey;
  }

  public int getRSDKey()
  {
    return rsdKey;
  }

  public void setRSDKey(int key)
  {
    rsdKey = key;
  }

  public RSDInfo getRSDInfo()
  {
    return rsdInfo;
  }

  public int getRSDIndex()
  {
    return rsdIndex;
  }

  public RSDInfoForSingleRptSet getRSDInfoForRptSet()
  {
    // Null when there is no RSD info; otherwise the entry at rsdIndex.
    return rsdInfo == null ? null : rsdInfo.getRSDInfoForRptSet(rsdIndex);
  }

  public boolean isRsd()
  {
    return rsdInfo != null;
  }

  public boolean isBurstingRsd()
  {
    return burstingRSDProvidor != null;
  }

  public RSDBurstingProvidor getBurstingRSDProvidor()
  {
    return burstingRSDProvidor;
  }

  protected boolean isBursting()
  {
    // True for a bursting drill engine, or once requestRunBurstingReport has recorded a schema.
    return burstingDrill || currentBurstingSchema != null;
  }

  public boolean isBurstingFunction()
  {
    return isBursting();
  }

  public String getCurrentBurstingSchemaName()
  {
    return currentBurstingSchema;
  }

  // ------------------------------------------------------------------ catalog, data

  public JetRptReportSet getReportSet()
  {
    return rptSet;
  }

  public JetUUniverse getUniverse()
  {
    return universe;
  }

  /**
   * The data engine the queries of the report set run in, made on first use.
   */
  public JDataEngine getDataEngine()
  {
    // Made on the first call. A failure is logged and null is returned, and the next call tries
    // again.
    if(dataEngine == null)
    {
      try
      {
        dataEngine = jet.dataengine.api.DataEngineFactory.createDataEngine();
      }
      catch(Exception e)
      {
        JRLog.error(1, "failed to create the data engine", e);
      }
    }
    return dataEngine;
  }

  public ReportSetCenter getReportSetCenter()
  {
    return rptSetCenter;
  }

  public void setReportSetCenter(ReportSetCenter center)
  {
    rptSetCenter = center;
  }

  protected ParameterManager getParameterManager()
  {
    return parameterManager;
  }

  /**
   * Always this engine; getRootRptSetEngine is the one that walks up to the top of a chain of
   * sets.
   */
  public JRptSetEngine getMainRptSetEngine()
  {
    return this;
  }

  protected JRptSetEngine getRootRptSetEngine()
  {
    // Walks up the parent report engines to the set engine that has no parent; with no parent,
    // this engine is the root.
    if(parentReportEngine == null || parentReportEngine.getRptSetEngine() == null)
      return this;
    return parentReportEngine.getRptSetEngine().getRootRptSetEngine();
  }

  public JReportEngine getParentEngine()
  {
    return parentReportEngine;
  }

  public void setParentEngine(JReportEngine eng)
  {
    parentReportEngine = eng;
  }

  public JdbcDriversConfig getJdbcDriversCfg()
  {
    return jdbcDriversCfg;
  }

  public Hashtable getUseRptView(int rptStatus, String fieldName)
  {
    // An empty table when no center exists yet.
    return rptSetCenter == null ? new Hashtable() : rptSetCenter.getUseRptView(rptStatus, fieldName);
  }

  public String[] getUsedDataSetNames()
  {
    if(rptSetCenter == null)
      return new String[0];
    // the data sets of the reports this engine runs (the ones with a report center), in their views
    Vector v = new Vector();
    ReportCenter[] centers = rptSetCenter.getReportCenters();
    // Tools.merge gathers the used data sets of every report center into one vector.
    for(int i = 0; i < centers.length; i++)
      Tools.merge(v, centers[i].getUsedDataSet());
    return (String[]) v.toArray(new String[v.size()]);
  }

  public String[] getDbFieldPass1FormulaNames(String dsName)
  {
    return rptSetCenter == null ? new String[0] : rptSetCenter.getDbFieldFormulaMappingFields(dsName);
  }

  public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet)
  {
    return rptSetCenter == null ? new String[0] : rptSetCenter.getAllMappingFields(dataSet.getInstName());
  }

  public String[] getAvailableDrillMappingName(String mappingName, JetRptObject obj)
  {
    // Only the given mapping name itself.
    return new String[] { mappingName };
  }

  /**
   * Makes the raw data query of the report set's data set at the index (of getDataSetIds), with the
   * columns the report maps, on the data engine given and sorted as given (the rows a bursting run
   * splits).
   */
  public RawDataQueryCreator getRawDataQueryCreator(String rptName)
  {
    return new RawDataQueryCreator()
    {
      public JRawDataQuery createRawDataQuery(JDataEngine de, int indexInReportSets, ISortExpression sort) throws JRScheduleException
      {
        // indexInReportSets indexes the set's getDataSetIds; the query gets a raw data id from the
        // center and is given the sort passed in.
        JRawDataQuery q = JRptSetEngine.this.createRawDataQuery(de, getRawDataId(), rptSetCenter.getDataSetCenter(rptSet.getDataSetIds()[indexInReportSets]));
        q.setSorter(sort);
        return q;
      }
    };
  }

  /**
   * The special fields of the run: the user, the date the report (catalog) was modified and the
   * date it is printed.
   */
  public SpecialFields getSpecialFields()
  {
    SpecialFields f = new SpecialFields();
    java.util.Date modified = getModifyDate();
    // A missing date, or time 0, is replaced by the current time, so the modified fields never
    // hold the epoch.
    if(modified == null || modified.getTime() == 0)
      modified = new java.util.Date();
    java.util.Date now = new java.util.Date();
    // A null user becomes an empty string.
    f.setUserName(new jet.connect.DbChar(userName == null ? "" : userName));
    // The date and time fields are both taken from the same millisecond value.
    f.setModifiedDate(new jet.connect.DbDate(new java.sql.Date(modified.getTime())));
    f.setModifiedTime(new jet.connect.DbTime(new java.sql.Time(modified.getTime())));
    f.setPrintDate(new jet.connect.DbDate(new java.sql.Date(now.getTime())));
    f.setPrintTime(new jet.connect.DbTime(new java.sql.Time(now.getTime())));
    return f;
  }

  public SpecialFields getSpecialFields(String rptName)
  {
    // The report name is not used; every report gets the same special fields.
    return getSpecialFields();
  }

  public JetRptReportSet createSubReportSet(String filePath) throws ReadFailureException
  {
    // Loaded with this engine's catalog.
    return ReportTools.loadReportSet(filePath, null, false, universe);
  }

  public PageACL getPageACL(String rptName, String viewName)
  {
    JReportEngine eng = getReportViewEngine(rptName, viewName);
    return eng == null ? null : eng.getPageACL();
  }

  public boolean hasSecurity(String rptName, String viewName)
  {
    JReportEngine eng = getReportViewEngine(rptName, viewName);
    return eng != null && eng.hasSecurity();
  }

  public void registReportView(JetRptReport vw)
  {
    // contains compares with equals, so a view already registered is not added again.
    if(!registedViews.contains(vw))
      registedViews.addElement(vw);
  }

  public boolean hasRegisted(JetRptReport vw)
  {
    return registedViews.contains(vw);
  }

  public synchronized int genAliasNo()
  {
    // Synchronized; the first call returns 1, then 2, 3 and so on.
    return ++aliasNo;
  }

  /**
   * the alias of the first run of a view: its own instance name and the view's identity, as the
   * views of a sub report's set may have the instance name of a view of the main set
   */
  public static String getFixedAlias(JetRptReport vw)
  {
    // For example, the instance name Report1 with identity hash 255 gives Report1_ff.
    return vw.getInstName() + "_" + Integer.toHexString(System.identityHashCode(vw));
  }

  // ------------------------------------------------------------------ settings

  public static SecurityData getSecurityData()
  {
    return securityData;
  }

  public static void setSecurityData(SecurityData data)
  {
    securityData = data;
  }

  public SecurityContext getSecurityContext()
  {
    return secCxt;
  }

  public void setSecurityContext(SecurityContext ctx)
  {
    secCxt = ctx;
  }

  public void setRuntimeInfo(String rptName, String viewName, RuntimeInfo info)
  {
    getRptViewInfo(rptName, viewName).setRuntimeInfo(info);
  }

  public RuntimeInfo getRuntimeInfo(String rptName, String viewName)
  {
    // Reads without creating anything: null when the report or the view has no info yet.
    ReportInfo info = getRptInfo(rptName);
    ReportViewInfo vinfo = info == null ? null : info.getRptViewInfo(viewName);
    return vinfo == null ? null : vinfo.getRuntimeInfo();
  }

  /** the style group a view runs with; read by the view's center when it applies styles */
  public void setStyleGroup(String rptName, String viewName, String styleGroup)
  {
    getRptViewInfo(rptName, viewName).setStyleGroup(styleGroup);
  }

  public void setStreamFactory(String dsName, InputStreamFactory factory) throws JRScheduleException
  {
    // Keyed by data source name only; getStreamFactory(dsName, queryName) falls back to this
    // entry.
    streamFactories.put(dsName, factory);
  }

  public void setStreamFactory(String dsName, String queryName, InputStreamFactory factory) throws JRScheduleException
  {
    streamFactories.put(dsName + "." + queryName, factory);
  }

  protected InputStreamFactory getStreamFactory(String dsName)
  {
    return (InputStreamFactory) streamFactories.get(dsName);
  }

  public InputStreamFactory getStreamFactory(String dsName, String queryName)
  {
    InputStreamFactory f = (InputStreamFactory) streamFactories.get(dsName + "." + queryName);
    // The factory for the data source and query wins; without one, the factory for the whole data
    // source is used, and null when neither exists.
    return f != null ? f : getStreamFactory(dsName);
  }

  public void setDataDriver(String driver)
  {
    // Stored under the empty name, which stands for every data source; the center also gets it
    // when one exists.
    dataDrivers.put("", driver);
    if(rptSetCenter != null)
      rptSetCenter.setDataDriver(driver);
  }

  public void setDataDriver(String dsName, String driver)
  {
    dataDrivers.put(dsName, driver);
    if(rptSetCenter != null)
      rptSetCenter.setDataDriver(dsName, driver);
  }

  public void setDynamicQueryInfo(Hashtable infos)
  {
    dynamicQueryInfos = infos;
  }

  /** the query info for all data sources (the one under the empty name) */
  public DynamicQueryInfo getDynamicQueryInfo()
  {
    // Null when no table has been set.
    return dynamicQueryInfos == null ? null : (DynamicQueryInfo) dynamicQueryInfos.get("");
  }

  public DynamicQueryInfo getDynamicQueryInfo(String dsName)
  {
    return dynamicQueryInfos == null || dsName == null ? null : (DynamicQueryInfo) dynamicQueryInfos.get(dsName);
  }

  public DynamicQueryInfo getUsedDynamicQueryInfo(String dsName)
  {
    DynamicQueryInfo dqi = getDynamicQueryInfo(dsName);
    // A query type of 0 counts as no dynamic query. For example, a data source entry of type 0 and
    // a general entry of type 2 give the general one.
    if(dqi != null && dqi.getQueryType() != 0)
      return dqi;
    dqi = getDynamicQueryInfo();
    if(dqi != null && dqi.getQueryType() != 0)
      return dqi;
    return null;
  }

  public void setWhereName(String name)
  {
    whereName = name;
    // Kept here and passed on to the center when one exists.
    if(rptSetCenter != null)
      rptSetCenter.setWhereName(name);
  }

  public void setWhereName(String dsName, String table, String name)
  {
    // The per-table overload stores nothing here, so without a center it has no effect.
    if(rptSetCenter != null)
      rptSetCenter.setWhereName(dsName, table, name);
  }

  public void setWherePortion(String portion)
  {
    wherePortion = portion;
    if(rptSetCenter != null)
      rptSetCenter.setWherePortion(portion);
  }

  public void setWherePortion(String dsName, String table, String portion)
  {
    // Like the per-table where name, the per-table portion is kept only by the center.
    if(rptSetCenter != null)
      rptSetCenter.setWherePortion(dsName, table, portion);
  }

  public void addEngineListener(EngineErrorListener l)
  {
    // Null and duplicate listeners are ignored.
    if(l != null && !listeners.contains(l))
      listeners.addElement(l);
  }

  protected Vector getListeners()
  {
    return listeners;
  }

  protected void setListeners(Vector l)
  {
    // Replaces the vector itself, so engines that are given the same vector share their listeners.
    listeners = l;
  }

  public void setScheduleListener(ScheduleListener l)
  {
    // Null listeners and listeners already added are ignored.
    if(l != null && !scheduleListeners.contains(l))
      scheduleListeners.addElement(l);
  }

  public int getType()
  {
    return type;
  }

  /** 0 a plain run, 1 a linked report, 2 a master detail run */
  public void setType(int type)
  {
    this.type = type;
  }

  public LinkInfo getLinkInfo()
  {
    return linkInfo;
  }

  public void setLinkInfo(LinkInfo info)
  {
    linkInfo = info;
  }

  public MasterDetailInfo getMasterDetailInfo()
  {
    return masterDetailInfo;
  }

  public void setMasterDetailInfo(MasterDetailInfo info)
  {
    masterDetailInfo = info;
  }

  public int getPriority()
  {
    return priority;
  }

  public Object getPriorityLocker()
  {
    return priorityLocker;
  }

  public void setThreadPriority(int priority)
  {
    synchronized(priorityLocker)
    {
      // The priority is stored and passed to all engines while the lock is held, so two concurrent
      // calls cannot interleave.
      this.priority = priority;
      asyncronizedSetPriority(priority);
    }
  }

  protected void asyncronizedSetPriority(int priority)
  {
    Vector engs = getAllReportViewEngines();
    for(int i = 0; i < engs.size(); i++)
    {
      JReportEngine eng = (JReportEngine) engs.elementAt(i);
      // Each view engine gets the priority, and then the set engines of its link reports get it,
      // recursively.
      eng.setThreadPriority(priority);
      // The link report engines come from the view's center.
      JREngine[] linkEngs = eng.getReportViewCenter().getAllLinkReportEngine();
      for(int j = 0; j < linkEngs.length; j++)
      {
        JRptSetEngine rseng = linkEngs[j].getRptSetEngine();
        if(rseng != null)
          rseng.asyncronizedSetPriority(priority);
      }
    }
  }

  public int getSortMemorySize()
  {
    return sortMemorySize;
  }

  public void setSortMemorySize(int size)
  {
    sortMemorySize = size;
  }

  public CPUToken getCPUToken()
  {
    return cpuToken;
  }

  public void setCPUToken(CPUToken token)
  {
    cpuToken = token;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String name)
  {
    userName = name;
  }

  public String getUID()
  {
    return uid;
  }

  public void setUID(String uid)
  {
    this.uid = uid;
  }

  public String getKey()
  {
    return key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public String getCallerId()
  {
    return callerId;
  }

  public void setCallerId(String id)
  {
    callerId = id;
  }

  public String getClientName()
  {
    return clientName;
  }

  public void setClientName(String name)
  {
    clientName = name;
  }

  public Locale getLocale()
  {
    return locale;
  }

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  public String getEncoding()
  {
    return encoding;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public TimeZone getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(TimeZone tz)
  {
    timeZone = tz;
  }

  /** the encodings the text of a result is converted from and to */
  public int getConvertFromEncoding()
  {
    return fromEncoding;
  }

  public int getConvertToEncoding()
  {
    return toEncoding;
  }

  public void setConvertEncoding(int from, int to)
  {
    // The same two fields back getFromEncoding, getToEncoding and their setters.
    fromEncoding = from;
    toEncoding = to;
  }

  public int getFromEncoding()
  {
    return fromEncoding;
  }

  public int getToEncoding()
  {
    return toEncoding;
  }

  public void setFromEncoding(int enc)
  {
    fromEncoding = enc;
  }

  public void setToEncoding(int enc)
  {
    toEncoding = enc;
  }

  public Properties getFontMap()
  {
    return fontMap;
  }

  public Locale getFontMapLocale()
  {
    return fontMapLocale;
  }

  public String getFontMapEncoding()
  {
    return fontMapEncoding;
  }

  public void setFontMap(Properties map, Locale locale, String encoding)
  {
    fontMap = map;
    fontMapLocale = locale;
    fontMapEncoding = encoding;
  }

  public NLSBundleInfo getNLSBundleInfo()
  {
    return nlsBundleInfo;
  }

  public void setNLSBundleInfo(NLSBundleInfo info)
  {
    nlsBundleInfo = info;
  }

  public int getNLSMode()
  {
    return nlsMode;
  }

  public void setNLSMode(int mode)
  {
    nlsMode = mode;
  }

  public ServerInfo getServerInfo()
  {
    return serverInfo;
  }

  public void setServerInfo(ServerInfo info)
  {
    serverInfo = info;
  }

  public Map getParamValues()
  {
    return paramValues;
  }

  public void setParamValues(Map values)
  {
    paramValues = values;
  }

  public String getParamFile()
  {
    return paramFile;
  }

  public void setParamFile(String file)
  {
    paramFile = file;
  }

  public Properties getParamProperty()
  {
    return paramProperty;
  }

  public void setParamProperty(Properties p)
  {
    paramProperty = p;
  }

  public boolean isSingleThread()
  {
    return singleThread;
  }

  public void setSingleThread(boolean b)
  {
    singleThread = b;
    // Passed to the report engines already made; prepareReportEngines passes it to engines made
    // later.
    if(htReportEngine != null)
      for(Enumeration e = htReportEngine.elements(); e.hasMoreElements();)
        ((JRSReportEngine) e.nextElement()).setSingleThread(b);
  }

  public boolean isDHTML()
  {
    return dhtml;
  }

  public void setIsDHTML(boolean b)
  {
    dhtml = b;
  }

  public boolean isDhtmlInteract()
  {
    return dhtmlInteract;
  }

  public void setDhtmlInteract(boolean b)
  {
    dhtmlInteract = b;
  }

  public boolean isDhtmlPipeline()
  {
    return dhtmlPipeline;
  }

  public void setIsDhtmlPipeline(boolean b)
  {
    dhtmlPipeline = b;
  }

  public boolean isPipe()
  {
    return pipe;
  }

  public void setPipe(boolean b)
  {
    pipe = b;
  }

  public boolean isOnDemandReport()
  {
    return onDemandReport;
  }

  public void setOnDemandReport(boolean b)
  {
    onDemandReport = b;
  }

  public boolean isAllowFFP()
  {
    return allowFFP;
  }

  public void setAllowFFP(boolean b)
  {
    allowFFP = b;
  }

  public boolean isCacheZip()
  {
    return cacheZip;
  }

  public void setCacheZip(boolean b)
  {
    cacheZip = b;
  }

  public int getLimitedRecNum()
  {
    return limitedRecNum;
  }

  public void setLimitedRecNum(int n)
  {
    limitedRecNum = n;
  }

  public Date getModifyDate()
  {
    return sysVariable.getModifiedDate();
  }

  public JetRptSystemVariable getSysVariable()
  {
    return sysVariable;
  }

  // ------------------------------------------------------------------ parameters (ParameterManager)

  public Hashtable getParamsBuffer()
  {
    // Null before a parameter manager exists. The other parameter getters below call the manager
    // directly, so prepareRptSetCenter must have run first.
    return parameterManager == null ? null : parameterManager.getParamBuff();
  }

  public Hashtable getParamToSubRpt()
  {
    return parameterManager.getParamToSubRpt();
  }

  public Hashtable getSubRptAvlGrp()
  {
    return parameterManager.getSubRptAvlGrp();
  }

  public Hashtable getSubRptParmLAuto()
  {
    return parameterManager.getSubRptParmLAuto();
  }

  public Hashtable getSubRptImpParmVal()
  {
    return parameterManager.getSubRptImpParmVal();
  }

  public Vector getGroupParams()
  {
    return parameterManager.getGroupParams();
  }

  public Hashtable getSubRptParams()
  {
    return parameterManager.getSubRptParams();
  }

  public Hashtable getParamInSubSec()
  {
    return parameterManager.getParamInSubSec();
  }

  public Vector getSubRptReturnValues()
  {
    return parameterManager.getSubRptReturnValues();
  }

  public Vector getSubRptLinkParams()
  {
    return parameterManager.getSubRptLinkParams();
  }

  /** the parameters of the opened views */
  public Vector getParameters()
  {
    return parameterManager.getParameters();
  }

  /**
   * The parameters (ParamDesc, with those they refer to) that one report's opened views ask for:
   * those its fields and formulas use, and those of the queries of its data sets.
   */
  public Vector getParameters(String rptName)
  {
    JetRptReport rpt = rptSet.getReport(rptName);
    Hashtable rptView = new Hashtable();
    Vector names = new Vector();
    // A name the set has no report for gives the parameter manager an empty name list.
    if(rpt != null)
    {
      Vector views = Tools.toVector(rpt.getOpenedViewNames());
      rptView.put(rptName, views);
      // Parameters named by the opened views come first, then those of their data sets' queries,
      // all merged into one name list.
      Tools.merge(names, parameterManager.getParameters(rptView));
      for(int i = 0; i < views.size(); i++)
      {
        ReportViewCenter rvc = rptSetCenter.getReportViewCenter(rptName, (String) views.elementAt(i));
        // A view without a center adds no data sets.
        Vector dataSets = rvc == null ? new Vector() : rvc.getUsedDataSet();
        for(int j = 0; j < dataSets.size(); j++)
        {
          try
          {
            // by the data set's query: its data set center is made only when the data set runs
            JetRptDataSet ds = rptSet.getDataSet((String) dataSets.elementAt(j));
            if(ds != null && ds.getQueryName() != null)
              Tools.merge(names, rptSetCenter.getQueryParameters(ds.getDataSourceName(), ds.getQueryName()));
          }
          catch(JRScheduleException e)
          {
            // A data set whose query parameters cannot be read is logged and skipped.
            JRLog.error(1, e.getMessage(), e);
          }
        }
      }
    }
    // The parameter manager turns the merged names into ParamDesc entries.
    return parameterManager.getParameters((String[]) names.toArray(new String[names.size()]));
  }

  public ParamDesc[] getInteractParameters()
  {
    return parameterManager.getInteractParameters();
  }

  /** the given parameters with those they refer to */
  public ParamDesc[] getAllParameters(ParamDesc[] pds)
  {
    return parameterManager.getReferencedParameters(pds);
  }

  public Map prepareParamBuff(Hashtable viewParams) throws JRScheduleException
  {
    return parameterManager.prepareParamBuff(viewParams);
  }

  public boolean prepareParamValues(Hashtable params) throws JRScheduleException
  {
    return parameterManager.prepareParamValues(params);
  }

  public boolean changeParamValues(Map values) throws JRScheduleException
  {
    return parameterManager.changeParamValues(values);
  }

  public Map getValidParamValues()
  {
    return parameterManager.getValidParamValues();
  }

  public void SetShowValueForOneParamDesc(ParamDesc pd)
      throws SQLException, ClassNotFoundException, InvalidParameterException
  {
    // The set's center is passed along with the parameter.
    parameterManager.SetShowValueForOneParamDesc(pd, rptSetCenter);
  }

  /** upper-cased names of the parameters a query uses */
  public Vector getParamNamesUsedInQuery(String dsName, String queryName)
  {
    try
    {
      // A lookup failure is logged and gives an empty vector instead of an exception.
      return rptSetCenter.getQueryParameters(dsName, queryName);
    }
    catch(JRScheduleException e)
    {
      JRLog.error(1, e.getMessage(), e);
      return new Vector();
    }
  }
}
