package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.EngSInfo;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.JDataEngine;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.log.JRLoggingUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;

import timer.Clocker;

/**
 * Prepares a report engine run: it holds the report, its universe and view center, applies
 * parameter values to the set engine's buffer and answers the column-level security (CLS) and
 * sharing questions for data containers.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation
{
    public static String RuntimeColName_DELIMITER = "@_@";

    protected JetRptReport rptReport;
    protected JDataEngine dataEngine;
    protected ReportViewCenter rptViewCenter;
    protected Vector vecSubReports = new Vector();
    protected String rptPath;
    protected JetUUniverse universe;
    protected String uQueryName;
    protected String dataSourceName;

    protected String driverUrl = null;

    protected String whereName = null;
    protected String whereString = null;

    public boolean bCompressNoRecord;
    public String norRecordTip;

    private JetRptSystemVariable datasetHdsVariable = new JetRptSystemVariable();
    private Vector datasetUnknownList = new Vector();

    private Hashtable runtimeDataSourceInfo = new Hashtable();

    public void setRptRuntimeDataSourceInfo(Hashtable h)
    {
        runtimeDataSourceInfo = h;
    }

    public Hashtable getRptRuntimeDataSourceInfo()
    {
        return runtimeDataSourceInfo;
    }

    private Connection connection = null;
    private ResultSet browserResultSet = null;
    private EngSInfo drillInfo = null;

    private boolean expressionFilter = false;

    protected JRExternalQueryRunner jreqRunner = null;

    protected Vector subLink = null;

    protected Hashtable paramDescs = null;



    protected JavaFormula javaFormula = null;

    protected String strURL = null;

    protected String strUID = null;
    protected String strPSWD = null;
    protected String strJdbcDriver = null;

    public boolean singleThread;

    public Hashtable paramInSubSec = new Hashtable();

    public int id;

    protected long start;
    protected long startRun;
    protected long estart;

    static SecurityData securityData;

    public SecurityContext secCxt = null;
    public static final String IDSeperator = "*";

    public boolean isDHTML;
    /**
     * The field is volatile so that a stop written by another thread is seen by preinitEngine.
     */
    protected volatile boolean isStopping = false;

    public boolean isStopping()
    {
        return isStopping;
    }

    public void setDHTML(boolean v)
    {
        isDHTML = v;
    }

    public boolean isDHTML()
    {
        return isDHTML;
    }

    boolean allowFFP = false;

    public void setAllowFFP(boolean v)
    {
        allowFFP = v;
    }

    /**
     * Fast pass needs all five conditions: it is allowed, the report is columned and fast-pass,
     * the engine is not single-threaded and the output is not DHTML. rptReport must be non-null.
     */
    public boolean isFFP()
    {
        return allowFFP && rptReport.columned.get() && rptReport.fastPass.get() && !singleThread && !isDHTML();
    }

    private boolean dbBufferFast = false;

    /**
     * This is recomputed on every call from isFFP and the report's no-temp-file flag. The cached
     * dbBufferFast field is not read here.
     */
    public boolean isDbBufferFast()
    {

        int sz = 0;

        return isFFP() && rptReport.noTempFile.get();
    }

    public boolean isPipe()
    {
        return getRptSetEngine().isPipe();
    }

    public boolean isDhtmlOnDemand()
    {
        return getRptSetEngine().isOnDemandReport();
    }

    public boolean isDhtmlPipeLine()
    {
        return getRptSetEngine().isDhtmlPipeline();
    }

    protected boolean canBeSharedInTempl(JetRptDataContainer container)
    {
        long start = 0;
        long finish = 0;

        if (JRLog.isTrace(5))
        {
            start = System.currentTimeMillis();
        }

        boolean bCached = true;
        boolean bCacheQueryDef = true;

        boolean bDataInherit = container.dataInherit.get();


        // Inheriting containers skip the cache checks entirely, since inheritance alone is enough
        // to share them.
        if (!bDataInherit)
        {
            if (container instanceof JetRptNewTable)
            {
                bCached = ((JetRptNewTable) container).cache.get();
            }
            else
            if (container instanceof JetRptCTCrossTab)
            {
                bCached = ((JetRptCTCrossTab) container).cache.get();
            }
            else
            if (container instanceof JetRptSectionObject)
            {
                bCached = ((JetRptSectionObject) container).cache.get();
            }
            else
            if (container instanceof JetRptChartPlatform)
            {
                bCached = ((JetRptChartPlatform) container).cache.get();
            }

            // a cached subreport engine makes the container shareable too
            bCached = bCached || (this instanceof JSubReportEngine && ((JSubReportEngine)this).isCache());


            // only cache if we have query settings
            JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(container);
            // With no data set, bCacheQueryDef stays true, so the cache flag alone decides.
            if (ds != null)
            {
                // Hierarchical (HDS) data sets never allow query caching.
                if (ds instanceof JetRptHDSDataSet)
                    bCacheQueryDef = false;
                else
                    bCacheQueryDef = ReportTools.canCacheQueryForDefault(universe, ds
                            .getDataSourceName(), ds.getQueryName());
            }
        }

        // A container is shareable only when the fast DB buffer is off, and either it inherits its
        // data or both its cache flag and its query definition allow caching. For example,
        // dbBufferFast=false, dataInherit=false, cached=true and cacheQueryDef=false gives false.
        boolean bCanBeShared = (!dbBufferFast && (bDataInherit || (bCached && bCacheQueryDef)));

        if (JRLog.isTrace(5))
        {
            finish = System.currentTimeMillis();
            String name = name();

            // In this trace, "bFFP" is the dbBufferFast flag.
            JRLog.trace(5, name + " In JEngineInitializer.canBeSharedInTempl..."
            + " bFFP = " + dbBufferFast
            + ", dataInherit = " + bDataInherit
            + ", bCached = " + bCached
            + ", cacheQueryDef = " + bCacheQueryDef
            + ";\t*********** canBeShared = " +  bCanBeShared
            + "  [ELAPSED]: " + new Long(finish - start).toString() + " ms");

        }

        return bCanBeShared;
    }


    protected JEngineInitializer()
    {

        if (JRLog.isTrace(5))
        {
            start = System.currentTimeMillis();
        }

        // The NDC keeps everything before its first "*" and then gets "*" plus this instance's
        // hash code. For example, "job7*111" becomes "job7*<hash>", so repeated construction
        // replaces the suffix instead of stacking it. A null NDC becomes "*<hash>".
        String ndc = JRLoggingUtil.getNDC();

        if (ndc == null)
            ndc = "";
        int idx = ndc.indexOf(IDSeperator);
        String t = idx == -1 ? ndc : ndc.substring(0, idx);
        String a = hashCode() + "";
        JRLoggingUtil.setNDC(t + IDSeperator + a);
    }

    public JEngineInitializer(JetUUniverse universe, JetRptReport rptReport)
    {
        this();
        this.universe = universe;
        this.rptReport = rptReport;
    }

    public JEngineInitializer(JetUUniverse universe, JetRptReport rptReport, boolean singleThread)
    {
        this(universe, rptReport);
        this.singleThread = singleThread;
    }

    public void setReportViewCenter(ReportViewCenter rptViewCenter)
    {
        this.rptViewCenter = rptViewCenter;
    }

    public ReportViewCenter getReportViewCenter()
    {
        return this.rptViewCenter;
    }

    /**
     * Each link in this chain may be missing, and any missing link yields null. Methods that use
     * getRptSetEngine() without a null check throw NullPointerException when no set engine is
     * reachable.
     */
    public ReportCenter getReportCenter()
    {
        ReportViewCenter rptViewCenter = getReportViewCenter();
        if (rptViewCenter != null)
            return rptViewCenter.getRptCenter();
        return null;
    }

    public ReportSetCenter getReportSetCenter()
    {
        ReportCenter rptCenter = getReportCenter();
        if (rptCenter != null)
            return rptCenter.getRptSetCenter();
        return null;
    }

    public JRptSetEngine getRptSetEngine()
    {
        ReportSetCenter rptSetCenter = getReportSetCenter();
        if (rptSetCenter != null)
            return rptSetCenter.getRptSetEngine();
        return null;
    }

    public void setSingleThread(boolean singleThread)
    {
        this.singleThread = singleThread;
    }

    protected SortInfo getSortInfoByOther(String other)
    {
        SortInfo sortInfo = null;

        if (rptViewCenter != null)
        {
            Hashtable h = rptViewCenter.getSortInfoByOther();
            if (h != null)
                sortInfo = (SortInfo) h.get(other);
        }

        return sortInfo;
    }

    public boolean getDoCLS()
    {
        return getDoCLS(rptReport.getRptBody());
    }

    public boolean getIsDenyAll()
    {
        return getIsDenyAll(rptReport.getRptBody());
    }

    public Vector getDeniedFlds()
    {
        return getDeniedFlds(rptReport.getRptBody());
    }

    /**
     * Returns null unless the set engine is in RSD mode and the container has a data set. The main
     * engine uses RSD key 0 and a sub engine uses its own key. The lookup always goes through the
     * main set engine.
     */
    private CLSInfo getRsdClsInfo(JetRptDataContainer drdc)
    {
        JRptSetEngine rpte = getRptSetEngine(); // engine cx
        if (!rpte.isRsd())
        {
            return null;
        }

        DataSet ds = ReportTools.getDataSet(drdc);
        if (ds == null)
            return null;

        int rsdID = 0;
        if (rpte instanceof JSubRptSetEngine)
        {
            rsdID = ((JSubRptSetEngine) rpte).getRSDKey();
        }
        return rpte.getMainRptSetEngine().getRSDInfo().getCLSInfo(rsdID, ds.getName());
    }

    /**
     * Bursting counterpart of getRsdClsInfo, with the same null rules and key choice.
     */
    private CLSInfo getBurstingClsInfo(JetRptDataContainer c)
    {
        JRptSetEngine rpte = getRptSetEngine(); // engine cx
        if (!rpte.isBurstingRsd())
            return null;

        DataSet ds = ReportTools.getDataSet(c);
        if (ds == null)
            return null;

        int rsdID = 0;
        if (rpte instanceof JSubRptSetEngine)
        {
            rsdID = ((JSubRptSetEngine) rpte).getRSDKey();
        }
        return rpte.getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(rsdID).getCLSInfo(ds.getName());
    }

    /**
     * In RSD or bursting mode, a missing CLSInfo means false. Otherwise the answer comes from the
     * view center's ContainerInfo, which requires rptViewCenter to be non-null. A
     * JRScheduleException there is logged and treated as false.
     */
    public boolean getDoCLS(JetRptDataContainer drdc)
    {
        JRptSetEngine rpte = getRptSetEngine(); // engine cx
        //for rsd
        if (rpte.isRsd())
        {
            CLSInfo clsinfo = getRsdClsInfo(drdc);

            return clsinfo == null ? false : clsinfo.isDoCls();
        }
        else
        if (rpte.isBurstingRsd())
        {
            CLSInfo clsinfo = getBurstingClsInfo(drdc);
            return clsinfo == null ? false : clsinfo.isDoCls();
        }

        //for doc
        boolean bDoCls = false;

        try
        {
            JetRptDataContainer dc = checkDataContainer(drdc);
            ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());

            if (ci != null)
                bDoCls = ci.doCLS;
        }
        catch (JRScheduleException jrse)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, jrse);
            }
        }

        return bDoCls;
    }

    /**
     * Same lookup order and fallbacks as getDoCLS, with false as the default.
     */
    public boolean getIsDenyAll(JetRptDataContainer drdc)
    {
        JRptSetEngine rpte = getRptSetEngine(); // engine cx
        //for rsd
        if (rpte.isRsd())
        {
            CLSInfo clsinfo = getRsdClsInfo(drdc);

            return clsinfo == null ? false : clsinfo.isDenyAll();
        }
        else
        if (rpte.isBurstingRsd())
        {
            CLSInfo clsinfo = getBurstingClsInfo(drdc);
            return clsinfo == null ? false : clsinfo.isDenyAll();
        }

        //for doc
        boolean bIsDenyAll = false;

        try
        {
            JetRptDataContainer dc = checkDataContainer(drdc);
            ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());

            if (ci != null)
                bIsDenyAll = ci.isDenyAll;
        }
        catch (JRScheduleException jrse)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, jrse);
            }
        }

        return bIsDenyAll;
    }

    /**
     * The result may be null. In RSD and bursting mode it is a fresh Vector over the denied names.
     * In document mode it is the ContainerInfo's own Vector, so changing it changes that info.
     */
    public Vector getDeniedFlds(JetRptDataContainer drdc)
    {
        JRptSetEngine rpte = getRptSetEngine(); // engine cx
        if (rpte.isRsd())
        {
            CLSInfo clsinfo = getRsdClsInfo(drdc);

            if (clsinfo == null)
                return null;

            String deniedFlds[] = clsinfo.getDeniedFld();
            return deniedFlds == null ? null : new Vector(Arrays.asList(deniedFlds));
        }
        else
        if (rpte.isBurstingRsd())
        {
            CLSInfo clsinfo = getBurstingClsInfo(drdc);
            if (clsinfo == null)
                return null;
            String deniedFlds[] = clsinfo.getDeniedFld();
            return deniedFlds == null ? null : new Vector(Arrays.asList(deniedFlds));
        }

        Vector vDeniedFlds = null;

        try
        {
            JetRptDataContainer dc = checkDataContainer(drdc);
            ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());

            if (ci != null)
                vDeniedFlds = ci.deniedFlds;
        }
        catch (JRScheduleException jrse)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, jrse);
            }
        }

        return vDeniedFlds;
    }

    public Vector getRptSubReports()
    {
        return vecSubReports;
    }

    ServerInfo serverInfo;

    public void setServerInfo(ServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }

    /**
     * The value is read from the set engine, which must be reachable.
     */
    public ServerInfo getServerInfo()
    {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        ServerInfo engineServerInfo = rptSetEngine.getServerInfo();
        return engineServerInfo;
    }

    /**
     * securityData is static, so this setting is shared by every engine initializer in the JVM.
     */
    public void setSecurityData(SecurityData data)
    {
        securityData = data;
    }

    public void setSecurityContext(SecurityContext cxt)
    {
        this.secCxt = cxt;
    }

    boolean burst = false;

    public void setBurst(boolean burst)
    {
        this.burst = burst;
    }

    public boolean preinitEngine() throws EngingPreinitException
    {
        return preinitEngine(false);
    }

    public boolean preinitEngine(boolean ignoreExpr) throws EngingPreinitException
    {
        long start = 0;
        long finish = 0;

        if (JRLog.isTrace(4))
        {
            start = System.currentTimeMillis();
            String name = name();
            String catalogName = "";
            String rptSetName = "";
            String rptName = "";

            if (getReportCenter() != null)
                rptName = getReportCenter().getRptName();
            if (getReportSetCenter() != null)
                rptSetName = getReportSetCenter().getRptSetName();

            JRLog.trace(4, name + " [CatalogName] = " + catalogName + "; [RptSetName] = " + rptSetName + "; [ReportName] = " + rptName);
        }

        boolean rt = false;

        Clocker clocker = new Clocker();
        clocker.reset();

        int successFlag = 0;

        try
        {
            if (isStopping())
            {
                if (JRLog.isTrace(5))
                {
                    String name = name();
                    JRLog.trace(5, name + " STOP In JEngineInitializer.preinitEngine().");
                }

                // A stopped engine refuses to preinit. The stop exception is wrapped by the catch
                // below.
                throw new JRStopEngineException(225026, new String[]{"engine is stopped when preinitEngine."}, null);
            }

            // The no-record settings are copied from the report before doPreinit runs.
            bCompressNoRecord = rptReport.bNCompressIfNoRecord;
            norRecordTip = rptReport.sNNoRecordTip;

            // The flag is cached here, before doPreinit, because canBeSharedInTempl reads the
            // field and not isDbBufferFast(). Until preinitEngine runs, the field stays false and
            // no container is refused sharing for it.
            dbBufferFast = isDbBufferFast();

            doPreinit(ignoreExpr);

            rt = true;
        }
        catch (Throwable th)
        {
            if (JRLog.isError(1))
            {
                JRLog.error(1, th);
            }

            // Every failure, including the stop request above, comes out as
            // EngingPreinitException. The method therefore either returns true or throws, and
            // never returns false.
            throw new EngingPreinitException(th);
        }

        // The timing output and trace below are reached only on success.
        clocker.output("Prepare Initializing Engine");

        if (JRLog.isTrace(4))
        {
            finish = System.currentTimeMillis();
            String name = name();

            JRLog.trace(4, 5225002, new Object[]{name, new Long(finish - start).toString()});
        }

        return rt;
    }

    protected void initParamWherePreinit()
    {
        // Hashtable.clone is shallow, so the ParamDesc objects are shared with the set engine's
        // parameter buffer.
        paramDescs = (Hashtable) getParameters().clone();
    }

    public Hashtable getParamDescs()
    {
        return paramDescs;
    }

    public Hashtable getParameters()
    {
        JRptSetEngine rse = getRptSetEngine();
        Hashtable params = rse.getParamsBuffer();
        return params;
    }

    /**
     * Every parameter in the buffer must get a non-null value from the map, or
     * InvalidParameterException is thrown. Values already matched have been applied to the buffer
     * by then. An empty buffer accepts any input, including null.
     */
    public void initParamsWithString(Hashtable initParamsWithString, Locale locale) throws InvalidParameterException
    {
        Hashtable params = getParameters();
        if (!params.isEmpty())
        {
            Hashtable cloneParams = (Hashtable) params.clone();

            if (initParamsWithString != null)
            {
                for (Enumeration en = cloneParams.keys(); en.hasMoreElements();)
                {
                    Object key = en.nextElement();
                    String value = (String) initParamsWithString.get(key);

                    if (value != null)
                    {
                        cloneParams.remove(key);

                        ParamDesc paramDesc = (ParamDesc) params.get(key);
                        paramDesc.setValue(value, locale);
                    }
                }
            }

            // Keys still in the clone are parameters the caller gave no value for.
            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    public void initParamsWithString(Hashtable initParamsWithString, Locale locale, String encoding) throws InvalidParameterException
    {
        Hashtable params = getParameters();
        if (!params.isEmpty())
        {
            Hashtable cloneParams = (Hashtable) params.clone();

            if (initParamsWithString != null)
            {
                for (Enumeration en = cloneParams.keys(); en.hasMoreElements();)
                {
                    Object key = en.nextElement();
                    String value = (String) initParamsWithString.get(key);

                    if (value != null)
                    {
                        cloneParams.remove(key);

                        ParamDesc paramDesc = (ParamDesc) params.get(key);
                        // The encoding is set before the value, so it is in place when setValue
                        // runs.
                        paramDesc.setEncoding(encoding);
                        paramDesc.setValue(value, locale);
                    }
                }
            }

            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    /**
     * Same contract as initParamsWithString, taking ParamDesc values. A non-null map replaces
     * paramDescs by reference, not by copy.
     */
    public void initParamsWithDesc(Hashtable paramDescs, Locale locale) throws InvalidParameterException
    {
        Hashtable params = getParameters();

        if (!params.isEmpty())
        {
            Hashtable cloneParams = (Hashtable) params.clone();

            if (paramDescs != null)
            {
                for (Enumeration en = cloneParams.keys(); en.hasMoreElements();)
                {
                    Object key = en.nextElement();
                    ParamDesc value = (ParamDesc) paramDescs.get(key);

                    if (value != null)
                    {
                        cloneParams.remove(key);

                        ParamDesc pa = (ParamDesc) params.get(key);

                        // Multi-valued descriptors are passed on as their display string for the
                        // locale, while single values pass their raw value.
                        if (value.isMultipleValue())
                        {
                            pa.setValue(value.getMultiDisplayValue((fArray) value.getValue(), locale), locale);
                        }
                        else
                        {
                            pa.setValue(value.value, locale);
                        }

                    }
                }

                this.paramDescs = paramDescs;
            }

            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    /**
     * After this call, paramDescs holds the caller's DbValue map, so its values are not ParamDesc
     * objects. Users of getParamDescs must not assume either type.
     */
    public void initParamsWithValues(Hashtable paramValues, Locale locale) throws InvalidParameterException
    {
        Hashtable params = getParameters();

        if (!params.isEmpty())
        {
            Hashtable cloneParams = (Hashtable) params.clone();

            if (paramValues != null)
            {
                for (Enumeration en = cloneParams.keys(); en.hasMoreElements();)
                {
                    Object key = en.nextElement();
                    DbValue value = (DbValue) paramValues.get(key);
                    if (value != null)
                    {
                        cloneParams.remove(key);

                        ParamDesc p = (ParamDesc) params.get(key);
                        p.setValue(value, locale);
                    }
                }

                this.paramDescs = paramValues;
            }

            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    public void initParamsWithDesc(Hashtable paramDescs, Locale locale, String encoding) throws InvalidParameterException
    {
        Hashtable params = getParameters();

        if (!params.isEmpty())
        {
            Hashtable cloneParams = (Hashtable) params.clone();

            if (paramDescs != null)
            {
                for (Enumeration en = cloneParams.keys(); en.hasMoreElements();)
                {
                    Object key = en.nextElement();
                    ParamDesc value = (ParamDesc) paramDescs.get(key);

                    if (value != null)
                    {
                        cloneParams.remove(key);

                        ParamDesc pa = (ParamDesc) params.get(key);
                        pa.setEncoding(encoding);

                        if (value.isMultipleValue())
                        {
                            pa.setValue(value.getMultiDisplayValue((fArray) value.getValue(), locale), locale);
                        }
                        else
                        {
                            pa.setValue(value.value, locale);
                        }

                    }
                }

                this.paramDescs = paramDescs;
            }

            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    public Vector getDrivers(String type)
    {
        return UDSDriverManager.getDriverStringsByScheme(type);
    }

    public void initDriver(String url)
    {
        this.driverUrl = url;
    }

    public Vector getAvlBooleanFields()
    {
        return getAvlGroupFields(true);
    }

    public Vector getAvlGroupFields()
    {
        return getAvlGroupFields(false);
    }

    /**
     * This walks every data container node and skips nodes without a ContainerInfo. The result is
     * empty when there is no view center.
     */
    public Vector getAvlGroupFields(boolean isFilterBoolean)
    {
        Vector vAvlFlds = new Vector();

        if (rptViewCenter != null)
        {
            String[] nodes = getAllDataContainerNodes();
            for (int i = 0; i < nodes.length; i++)
            {
                ContainerInfo cinfo = rptViewCenter.getContainerInfo(nodes[i]);

                if (cinfo != null)
                    collectAvlFields(isFilterBoolean, vAvlFlds, cinfo.dataSourceName, cinfo.uQueryName,
                            cinfo.mappingFlds);
            }
        }

        return vAvlFlds;
    }

    public Vector getAvlGroupFields(boolean isFilterBoolean, String curNode)
    {
        Vector vAvlFlds = new Vector();

        if (rptViewCenter != null && rptReport != null)
        {
            ContainerInfo cinfo = rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());

            if (cinfo != null)
                collectAvlFields(isFilterBoolean, vAvlFlds, cinfo.dataSourceName, cinfo.uQueryName,
                        cinfo.mappingFlds);
        }

        return vAvlFlds;
    }

}
