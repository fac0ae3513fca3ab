/*
 * Prepares a report for a run by building a tree of data-container nodes in the view center, each
 * paired with a ContainerInfo that records the container's mapping names, where its formulas sit,
 * its filters, group structures, cube layout and column security. preinitEngine drives the work:
 * doPreinit resets the per-run tables, compiles conditional-format formulas and calls
 * addContainerTree on the report body. addContainerNode then loads formula classes for the
 * container's data source, walks its components in addMappingNames, and finishes it in
 * initDataContainer and initParseEngine. Nested containers that cannot merge into their parent are
 * set aside during the walk and registered afterwards as child nodes, so a parent's info exists
 * before its children read it. Parameter values are written into the ParamDesc objects of the set
 * engine's buffer, and most paths reach the set engine and the view center without null checks, so
 * setReportViewCenter has to be called first.
 */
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
import chart.ChartDefinition;
import java.util.Date;
import jet.controls.JetObject;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSubLink;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import java.security.acl.NotOwnerException;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.SubReportLinks;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptTableHeader;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.exception.SecurityEntryException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import java.io.IOException;
import java.text.ParseException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JSecurityEntryException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.rptservice.util.Tools;
import jet.util.HashVector;
import com.mirevo.util.loader.DynamicClassManager;
import java.io.FileNotFoundException;
import jet.jetc.ReadFailureException;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

/**
 * Prepares a report engine run: it holds the report, its universe and view center, applies
 * parameter values to the set engine's buffer and answers the column-level security (CLS) and
 * sharing questions for data containers.
 * <p>
 * Builds engine-side container info for a report: decides whether maps share group info, maps sort
 * fields to runtime column names, detects filters and assembles crosstab cube descriptions.
 * <p>
 * Resolves resources, formulas and generated formula classes for report containers from the
 * report, its universe and its view center, and logs timings at trace level 5.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation
{
    /**
     * Joins a mapping name to the instance name of the panel or section whose dynamic summary it
     * belongs to. For example, "SALES" summarised in panel "GroupPanel1" becomes
     * "SALES@_@GROUPPANEL1". resolveRuntimeName and collectMappingNames cut such a name back at
     * its first delimiter to get the base name.
     */
    public static String RuntimeColName_DELIMITER = "@_@";

    /**
     * The report being prepared. doPreinit throws when it is null, and most other methods read its
     * body, formula sets and flags without checking.
     */
    protected JetRptReport rptReport;
    protected JDataEngine dataEngine;

    /**
     * Holds the container tree and one ContainerInfo per registered container. It is also the
     * first link of the chain that leads to the report center, set center and set engine.
     * doPreinit clears it and addContainerNode fills it again.
     */
    protected ReportViewCenter rptViewCenter;
    /**
     * Collects every JetRptSubReport met while walking components. doPreinit empties it at the
     * start of each run.
     */
    protected Vector vecSubReports = new Vector();
    protected String rptPath;
//JetRptSubReport
    protected JetUUniverse universe;
	
    /**
     * Set by addContainerNode only when the report body's node is built, so it holds the body's
     * query name.
     */
    protected String uQueryName;
    protected String dataSourceName;

    protected String driverUrl = null;
    
    protected String whereName = null;
    protected String whereString = null;

    /**
     * Copied from the report in preinitEngine. applyCompressNoRecord combines it with each
     * container's formula count.
     */
    public boolean bCompressNoRecord;
    public String norRecordTip;
    
    //系统变量
    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
    
	private Vector formulaLoadedDataSources = new Vector();

    /**
     * Maps a data source name to its RptRuntimeDataSourceInfo, which caches the on-the-fly formula
     * class per query and BL name and the conditional-format class. doPreinit clears it at the
     * start of each run.
     */
    Hashtable runtimeDataSourceInfo = new Hashtable();

    /**
     * Replaces the whole table with the caller's object, so later additions made by
     * addContainerNode are visible to the caller.
     */
    public void setRptRuntimeDataSourceInfo(Hashtable h)
    {
        runtimeDataSourceInfo = h;
    }

    public Hashtable getRptRuntimeDataSourceInfo()
    {
        return runtimeDataSourceInfo;
    }

    private Connection connection = null;
    
    private ResultSet userResultSet = null;

    private EngSInfo drillInfo = null;

    private boolean fetchSupportInfo = false;

    protected JRExternalQueryRunner jreqRunner = null;

    protected Vector subLink = null;

    /**
     * Holds a clone of the parameter buffer taken at the end of doPreinit, or the caller's own
     * table after initParamsWithDesc or initParamsWithValues. In the second case the values may be
     * DbValue objects rather than ParamDesc.
     */
    protected Hashtable paramDescs = null;



    protected JavaFormula javaFormula = null;

    protected String strURL = null;

    protected String strUID = null;
    protected String strPSWD = null;
    protected String strJdbcDriver = null;

    public boolean singleThread;

    /**
     * Maps each parameter name found in a subreport's row-level security policy to that
     * subreport's data source name. The first data source recorded for a name is kept.
     */
    public Hashtable paramInSubSec = new Hashtable();

    public int id;

    /**
     * Set by the constructor only when trace level 5 is on; otherwise it stays 0.
     */
    protected long start;
    protected long startRun;
    protected long estart;

    /**
     * This field is static, so setSecurityData on any instance replaces the value for every
     * instance in the class loader.
     */
    static SecurityData securityData;

    /**
     * When non-null, permission managers are built from this context instead of from the user name
     * and securityData.
     */
    public SecurityContext secCxt = null;
    /**
     * Separates the inherited logging context prefix from this instance's hash code in the NDC
     * string.
     */
    public static final String IDSeperator = "*";

    public boolean isDHTML;
    /**
     * Checked at fixed points of preinit: preinitEngine, after the container tree is built, and on
     * entry to each addContainerNode and initDataContainer. Once it is true, each of those points
     * throws JRStopEngineException.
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
     * All five conditions must hold. For example, a columned fast-pass report run in DHTML mode is
     * not fast-first-pass even when allowFFP is set.
     */
    public boolean isFFP()
    {
        return allowFFP && rptReport.columned.get() && rptReport.fastPass.get() && !singleThread && !isDHTML();
    }

   /**
    * Cached by preinitEngine before doPreinit runs. canBeSharedInTempl reads this cached value
    * rather than calling isDbBufferFast again.
    */
   boolean dbBufferFast = false;

    public boolean isDbBufferFast()
    {

        int sz = 0;

        // Adds the report's no-temp-file flag on top of the fast-first-pass conditions.
        return isFFP() && rptReport.noTempFile.get();
    }

    /**
     * Delegates to the set engine reached through the view center chain. It fails if no view
     * center has been set.
     */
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

    /**
     * Decides whether a container's data can be shared with its template parent. An inheriting
     * container only needs dbBufferFast to be off. A non-inheriting one must also be cached,
     * either by its own cache flag or by a cached subreport engine, and its data set's query
     * definition must be cacheable.
     */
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

        // For an inheriting container the cache checks below are skipped, so bCached and
        // bCacheQueryDef stay true.
        boolean bDataInherit = container.dataInherit.get();


        if (!bDataInherit)
        {
            // Only tables, crosstabs, section objects and charts carry a cache flag. Any other
            // container kind keeps bCached true.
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
            // With no data set the query-definition check stays true. An HDS data set always makes
            // it false.
            if (ds != null)
            {
                if (ds instanceof JetRptHDSDataSet)
                    bCacheQueryDef = false;
                else
                    bCacheQueryDef = ReportTools.canCacheQueryForDefault(universe, ds
                            .getDataSourceName(), ds.getQueryName());
            }
        }

        // Example: a non-inheriting table with cache off, inside an engine that is not a cached
        // subreport engine, gives bCached false and so is not shareable, whatever its query
        // allows.
        boolean bCanBeShared = (!dbBufferFast && (bDataInherit || (bCached && bCacheQueryDef)));

        if (JRLog.isTrace(5))
        {
            finish = System.currentTimeMillis();
            String name = name();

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


    /**
     * Rewrites the logging NDC so that this instance's hash code follows the part before the first
     * "*". A context "A*B" becomes "A*<hash>", so nested engines replace the suffix rather than
     * stacking it. A null context becomes "*<hash>".
     */
    protected JEngineInitializer()
    {

        if (JRLog.isTrace(5))
        {
            start = System.currentTimeMillis();
        }

        String ndc = JRLoggingUtil.getNDC();

        if (ndc == null)
            ndc = "";
        int idx = ndc.indexOf(IDSeperator);
        String t = idx == -1 ? ndc : ndc.substring(0, idx);
        String a = hashCode() + "";
        JRLoggingUtil.setNDC(t + IDSeperator + a);
    }

    /**
     * Stores the universe and report; the view center must still be supplied through
     * setReportViewCenter.
     */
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
     * Each step of the chain returns null when the step before it is missing: view center, report
     * center, set center, then set engine.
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

    /**
     * Looks up sort settings keyed by a component's instance name. It returns null when there is
     * no view center, no table, or no entry for the name.
     */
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

    /**
     * These three overloads apply the CLS questions to the report body.
     */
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
     * Used only for RSD engines. A subreport set engine passes its own RSD key and any other
     * engine passes 0, and the info is always read from the main set engine keyed by the data
     * set's name. A container without a data set yields null.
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
     * Same lookup as getRsdClsInfo, but through the bursting provider's report-set environment for
     * the RSD key.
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
     * Checks in this order: RSD info, then bursting info, then the ContainerInfo of the nearest
     * registered container. A missing CLSInfo or ContainerInfo answers false, and a container with
     * no registered ancestor is logged and also answers false.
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
            // checkDataContainer climbs to the closest container that has its own node in the view
            // center, because only those carry a ContainerInfo.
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
     * Same three-way lookup as getDoCLS, answering whether every column is denied. Any missing
     * info or a scheduling error yields false.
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
     * For RSD and bursting runs it returns a new Vector built from the denied-field array. For
     * document runs it returns the ContainerInfo's own vector itself, so changes to it change that
     * container's info.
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
            // A CLSInfo with no denied-field array gives null rather than an empty Vector.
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

    public ServerInfo getServerInfo()
    {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        ServerInfo engineServerInfo = rptSetEngine.getServerInfo();
        return engineServerInfo;
    }

    /**
     * Writes the static field, so the new data affects permission checks in every instance.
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

    /**
     * Same as preinitEngine(false).
     */
    public boolean preinitEngine() throws EngingPreinitException
    {
        return preinitEngine(false);
    }

    /**
     * The flag is passed to doPreinit and arrives in addMappingNames as its isSubReport argument.
     * There it makes cannotMergeIntoParent look at runtime browse filters and skips browse-sort
     * and browser-filter setup. Every failure, including a stop request, is rethrown as
     * EngingPreinitException, so a normal return always yields true.
     */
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

                // This is thrown inside the try, so the catch below rewraps it as
                // EngingPreinitException.
                throw new JRStopEngineException(225026, new String[]{"engine is stopped when preinitEngine."}, null);
            }

            bCompressNoRecord = rptReport.bNCompressIfNoRecord;
            norRecordTip = rptReport.sNNoRecordTip;

            // Must be computed before doPreinit, because canBeSharedInTempl reads the cached field
            // while containers are added.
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

            throw new EngingPreinitException(th);
        }

        clocker.output("Prepare Initializing Engine");

        if (JRLog.isTrace(4))
        {
            finish = System.currentTimeMillis();
            String name = name();

            JRLog.trace(4, 5225002, new Object[]{name, new Long(finish - start).toString()});
        }

        return rt;
    }

    /**
     * Hashtable.clone is shallow, so the snapshot shares its ParamDesc objects with the live
     * buffer; only the key set is separate.
     */
    protected void initParamWherePreinit()
    {
        paramDescs = (Hashtable) getParameters().clone();
    }

    public Hashtable getParamDescs()
    {
        return paramDescs;
    }

    /**
     * Returns the set engine's live buffer itself. The init methods below change the ParamDesc
     * objects inside it.
     */
    public Hashtable getParameters()
    {
        JRptSetEngine rse = getRptSetEngine();
        Hashtable params = rse.getParamsBuffer();
        return params;
    }

    /**
     * Every parameter in the buffer must receive a value. Keys are matched exactly as stored, and
     * values already applied stay applied even when the method throws. Example: buffer {P1, P2}
     * and input {P1="5"} sets P1, then throws because P2 is still missing. An empty buffer accepts
     * anything, and a null input with a non-empty buffer throws.
     */
    public void initParamsWithString(Hashtable initParamsWithString, Locale locale) throws InvalidParameterException
    {
        Hashtable params = getParameters();
        if (!params.isEmpty())
        {
            // The clone serves both as the set to enumerate and as the list of parameters still
            // missing, so removing matched keys never disturbs the buffer.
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

            if (cloneParams.size() != 0)
            {
                throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
            }
        }
    }

    /**
     * Same as the two-argument form, except that the encoding is set on each matched descriptor
     * before its value is assigned.
     */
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
     * A multi-valued source descriptor is turned into its display string from its fArray value
     * before being assigned; a single value is copied from its value field. The caller's table
     * replaces paramDescs only when it is non-null.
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

                        // The source descriptor decides the multi-value case, not the target in
                        // the buffer.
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
     * Values are DbValue objects assigned directly. The caller's table then becomes paramDescs, so
     * that field can hold DbValue entries after this call.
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

    /**
     * Combines initParamsWithDesc with the encoding step of the string form. The encoding is set
     * before either branch assigns the value.
     */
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
     * Gathers candidate fields from every registered container. Names are appended per container
     * without removing duplicates, so a field shared by two containers appears twice.
     */
    public Vector getAvlGroupFields(boolean isFilterBoolean)
    {
        Vector vAvlFlds = new Vector();

        if (rptViewCenter != null)
        {
            String[] nodes = getAllDataContainerNodes();
            for (int i = 0; i < nodes.length; i++)
            {
                // A registered name without info, possible when a node has no info yet, is
                // skipped.
                ContainerInfo cinfo = rptViewCenter.getContainerInfo(nodes[i]);

                if (cinfo != null)
                    addResourceNames(isFilterBoolean, vAvlFlds, cinfo.dataSourceName, cinfo.uQueryName,
                            cinfo.mappingFlds);
            }
        }

        return vAvlFlds;
    }

    /**
     * Answers only from the report body's container info.
     */
    public Vector getAvlGroupFields(boolean isFilterBoolean, String curNode)
    {
        Vector vAvlFlds = new Vector();

        if (rptViewCenter != null && rptReport != null)
        {
            ContainerInfo cinfo = rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());

            if (cinfo != null)
                addResourceNames(isFilterBoolean, vAvlFlds, cinfo.dataSourceName, cinfo.uQueryName,
                        cinfo.mappingFlds);
        }

        return vAvlFlds;
    }



   boolean reportFilter = false;

    /**
     * Maps each JetRptDBField to the summary parameter table built by summaryParams.
     * initParseEngine fills it and doPreinit clears it each run.
     */
    Hashtable fieldSummaryFormats = new Hashtable();

    /**
     * Maps a chart's instance name to the group panels that canShareGroupInfo matched for it. The
     * chart branch of addMappingNames reads them to borrow special functions.
     */
    private Hashtable containerGroupPanels = new Hashtable();
    
    /**
     * Appends names of resource entities from the given query. DB fields and formula query fields
     * are always taken, universe formulas only when they can be summarised, and any other entity
     * kind is dropped.
     */
    private void addResourceNames(
        boolean isFilterBoolean,
        Vector vtResult,
        String sDataSourceName,
        String sUQueryName,
        Vector vtMappingNames) {
        Vector entitys =
            universe.getAvailableResourceEntitys(
                sDataSourceName,
                sUQueryName);
        int iEntityCount = entitys.size();
        for (int i = 0; i < iEntityCount; i++) {
            JetUResourceEntity entity =
                (JetUResourceEntity) entitys.elementAt(i);
            // Without isFilterBoolean every entity qualifies. With it, only BIT columns
            // (java.sql.Types.BIT is -7) whose upper-cased name is in vtMappingNames qualify.
            if (!isFilterBoolean
                || (entity.getColDesc().getSqlType()
                    == -7
                    && vtMappingNames.contains(
                        entity.getResourceName().toUpperCase()))) {
                if (entity instanceof JetUDBField) {
                    vtResult.addElement(entity.getResourceName());
                } else if (
                    entity
                        instanceof JetUFmlQueryField) {
                    vtResult.addElement(entity.getResourceName());
                } else if (entity instanceof JetUFormula) {
                    if (((JetUFormula) entity).canSummary())
                        vtResult.addElement(entity.getResourceName());
                }
            }
        }
    }
 //end addResourceNames

    public void setWherePortionName(String str) {
        whereName = str;
    }

    public void setWherePortionString(String str) {
        whereString = str;
    }

    public void setConnection(
        String driverClass,
        String url,
        String userName,
        String password) {
    }

    public void setUserResultSet(ResultSet rt) {
        userResultSet = rt;
    }

    public void setFetchSupportInfo(boolean fetchSupportInfo) {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    public boolean getFetchSupportInfo() {
        return fetchSupportInfo;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
    
    /**
     * Checks that the names a container needs exist in its query. The base and additional lists
     * are filtered by collectMappingNames first; if either list is non-empty the container must
     * have a data set. Query lookup failures become JRScheduleException carrying the container's
     * name.
     */
    private void validateContainer(ContainerInfo info)
    		throws JRScheduleException {
    	String dataSourceName = info.dataSourceName;
    	String queryName = info.uQueryName;
    	JetRptDataContainer dc = info.container;
    	
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.reportValidationCheck for dataContainer[" + dc.getInstName() + "] begin...");
    	}
    	
		try {
			Vector basedFields = collectMappingNames(info.mappingFlds, info.htDynamicSummary,
										info.pNameInParamLink, getHtJetRptFlyFormulaCollection(info), info.rptUFmls);
			Vector additionalFields = collectMappingNames(info.addMappingFlds, info.htDynamicSummary,
										info.pNameInParamLink,
										getHtJetRptFlyFormulaCollection(info),
										info.rptUFmls);
    	
			// only validate a dataContainer that requires mapping names
			if (basedFields.size() != 0 || additionalFields.size() != 0) {
				JetRptDataSet ds = (JetRptDataSet)ReportTools.getDataSet(dc);
				if (ds == null)
			    	throw new JRScheduleException(225018, 
			    									new String[] { dc.getInstName(),
			    													"basedMappingNames: " + basedFields.toString() +
			    													"; additionalMappingNames: " +
			    													info.addMappingFlds.toString()
			    												}, null);
			    checkMappingFields(dataSourceName, queryName, basedFields);
			    checkMappingFields(dataSourceName, queryName, additionalFields);
			}
		} catch (CannotFindQuery e) {
			throw new JRScheduleException(225003, new String[] { dc.getInstName() }, e);
		} catch (InvalidEntityException e) {
	    	throw new JRScheduleException(225003, new String[] { dc.getInstName() }, e);
		}
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.reportValidationCheck for dataContainer[" + dc.getInstName() + "] end.");
    	}
	}

    // check the mapping names against the query of the universe
    private void checkMappingFields(String dataSourceName, String queryName, Vector mappingNames)
    		throws CannotFindQuery, InvalidEntityException {
    	if (queryName != null && !queryName.equals("")) {
    		if (mappingNames != null && mappingNames.size() > 0) {
    			Vector fields = mappingNames;
    			if (dataSourceName != null)
    				universe.checkIfMappingFldsValidToQuery(dataSourceName, queryName, fields);
    			else
    				universe.checkIfMappingFldsValidToQuery(queryName, fields);
    		}
    	}
    	else if (queryName == "") {
    		throw new CannotFindQuery("");
    	}
    }
    
    // get all mappingNames for the container
	private Vector collectMappingNames(Vector initialMappingFields,
			   						  Hashtable dynamicSummary,
	                                  Vector pNameParamMappingNamesInParamLink,
	                                  Hashtable rptFlyFormulas,
									  Hashtable rptUFmls) {
		Vector newFields = new Vector();
    	String fieldName;
    	
		for (int m=0; m < initialMappingFields.size(); m++) {
			fieldName = (String)initialMappingFields.elementAt(m);
		//field name may be with a suffix after dynamic summary flod, if so, delete the suffix
			if (dynamicSummary != null) {
				int tmpIndex = fieldName.indexOf(RuntimeColName_DELIMITER);
				// Requiring the index to be above zero keeps a name that starts with the delimiter
				// whole.
				if (tmpIndex > 0 && dynamicSummary.containsKey(fieldName)) {
					Object o = dynamicSummary.get(fieldName);
					if (o instanceof jet.universe.businesslogic.BLNode)
						continue;
					fieldName = fieldName.substring(0, tmpIndex);
				}
			}

			if ((pNameParamMappingNamesInParamLink == null || !pNameParamMappingNamesInParamLink.contains(fieldName)) &&
	    		(rptFlyFormulas == null || fieldName == null || !rptFlyFormulas.containsKey(fieldName)) &&
	    		(rptUFmls == null || fieldName == null || !rptUFmls.containsKey(fieldName)) &&
	    		fieldName != null && !newFields.contains(fieldName)) {
				  newFields.addElement(fieldName);
			}
		}
		return newFields;
	}

    // get mapping names from objects which name will change by other objects
	// if we don't care bindings to these objects, just skip them
	protected Vector getDeniedFieldNames(JetRptDataContainer dataContainer) {
		Vector deniedMappingNames = new Vector();
		JetObject comp;
		String mappingName = null;
		TreeIterater iter = new TreeIterater(dataContainer, false);
		while ((comp = (JetObject)iter.next()) != null) {
			mappingName = null;
			if (comp instanceof JetRptParameterField) 
				mappingName = ((JetRptParameterField)comp).sNParameter;
			else if (comp instanceof JetRptDBField) 
				mappingName = ((JetRptDBField)comp).sNColumnName;
			else if (comp instanceof JetRptArea) {
				JetRptArea objArea = (JetRptArea)comp;
				if (objArea.name.isChangeByOther()) {
					mappingName = objArea.name.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
				if (objArea.boundaryColor.isChangeByOther()) {
					mappingName = objArea.boundaryColor.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
				if (objArea.fillColor.isChangeByOther()) {
					mappingName = objArea.fillColor.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
			}
			else if (comp instanceof JHyperLinkTmpl) {
				JHyperLinkTmpl linkTmpl = (JHyperLinkTmpl)comp;
				if (linkTmpl.displayValue.isChangeByOther()) {
					// A display value that is blank after trimming contributes no name.
					mappingName = linkTmpl.displayValue.getChangeByObjectName().toUpperCase().trim();
					if (mappingName.length() <= 0)
						mappingName = null;
				}
			}
			else if (comp instanceof JetRptGroupPanel)
				mappingName = ((JetRptGroupPanel)comp).sNGroupBy.toUpperCase();
			ReportTools.addMappingNames(deniedMappingNames, mappingName);
		}
		// Reset so the crosstab loop below starts without the last name found in the tree walk.
		mappingName = null;

		//special objects
		if (dataContainer instanceof JetRptChartPlatform) {
			Object[] o2Arr = ((JetRptChartPlatform)dataContainer).getMappingNames();
			if (o2Arr != null) {
				for (int k=0; k<o2Arr.length; k++) {
					ReportTools.addMappingNames(deniedMappingNames, ((String)o2Arr[k]).toUpperCase());
				}
				return deniedMappingNames;
			}
			return deniedMappingNames;
		}
		if (dataContainer instanceof JetRptCTCrossTab) {
			Vector aggInfos = ((JetRptCTCrossTab)dataContainer).getChildren();
			for (int k=0; k<aggInfos.size(); k++) {
				JetObject aggInfo = (JetObject)aggInfos.elementAt(k);
				if (aggInfo instanceof JetRptCTAggInfo)
					mappingName = ((JetRptCTAggInfo)aggInfo).sNRelativeField;
				ReportTools.addMappingNames(deniedMappingNames, mappingName);
			}
			return deniedMappingNames;
		}
		return deniedMappingNames;
	}

    public void setExternalQueryRunner(JRExternalQueryRunner jreqRunner) {
    }

    public JRExternalQueryRunner getExternalQueryRunner() {
        return jreqRunner;
    }

    public String getSqlStatement() throws JRStopEngineException {
        return "";
    }

    /**
     * The lookup key is upper-cased, so buffer keys have to be stored in upper case to be found.
     */
    public ParamDesc getParameter(String name) {
    	Hashtable hpPmrts = getParameters();
    	ParamDesc pmDesc = null;
    	if (hpPmrts != null && name != null) {
    		pmDesc = (ParamDesc)hpPmrts.get(name.toUpperCase());
    	}
        return pmDesc;
    }

    public JetRptSystemVariable getSystemVariable() {
    	return systemVariable;
    }
    
    public void setUserName(String name) { systemVariable.setUserName(name); }
    
    public String getUserName() { return getRptSetEngine().getUserName(); }

    public Date getModifiedDate() { return getRptSetEngine().getModifyDate(); }
    
    public Hashtable getSubRptParams() {
    	return getRptSetEngine().getSubRptParams();
    }
    
    public Vector getSubRptLinkParams() {
    	return getRptSetEngine().getSubRptLinkParams();
    }
    
    public Vector getSubRptReturnValues() {
    	return getRptSetEngine().getSubRptReturnValues();
    }
    
	public Hashtable getSubRptAvlGrp() {
		return getRptSetEngine().getSubRptAvlGrp();
	}

	public Hashtable getParamToSubRpt() {
		return getRptSetEngine().getParamToSubRpt();
	}
	
	public Hashtable getSubRptImpParmVal() {
		return getRptSetEngine().getSubRptImpParmVal();
	}

	public Hashtable getSubRptParamListAuto() {
		return getRptSetEngine().getSubRptParmLAuto();
	}

	private Hashtable getDrillParams() {
		return getRptSetEngine().getSubRptParmLAuto();
	}
    
    public Vector getGroupParams() {
    	return getRptSetEngine().getGroupParams();
    }

    public void setStart(long estart) {
        this.estart = estart;
    }

    public void setID(int id) {
        this.id = id;
    }

    /**
     * Appends the id set by setID, for example "...@3".
     */
    public String toString() {
        return super.toString() + '@' + id;
    }

    /**
     * Reads the path from the set center's report set, not from the value stored by setRptPath.
     */
    public String getRptPath() {
    	return getReportSetCenter().getRptSet().getPath();
    }

    public void setRptPath(String s) {
        rptPath = s;
    }

    /**
     * A container counts as having its own query when the view center has a node for its instance
     * name.
     */
    public boolean canGetQueryForSelf(JetRptDataContainer rptDataContainer) {

    	String dataContainerInstName = rptDataContainer.getInstName();

        return rptViewCenter.containDataContainer(dataContainerInstName);
    }

    /**
     * 返回 true 表示该数据容器不能合并到父容器中
     *
     * @param rptDataContainer 当前数据容器
     */
    boolean cannotMergeIntoParent(JetRptDataContainer rptDataContainer, boolean bRealFilter, boolean bIncludeDetailGrpPnl) {
    	if (rptDataContainer != null) {
        	if (rptDataContainer instanceof JetRptReportBody ||
    		    rptDataContainer instanceof JetRptSectionObject ||
    		    rptDataContainer instanceof JetRptNewTable ||
				rptDataContainer instanceof JetRptCTCrossTab ||
				rptDataContainer instanceof JetRptChartPlatform ||
		        rptDataContainer instanceof JetRptMap ||
				rptDataContainer instanceof JetRptMultiValueContainer ||
				rptDataContainer instanceof JetRptParagraph ||
				rptDataContainer instanceof JetRptTabular ||
				rptDataContainer instanceof JetRptTabularCell ||
				rptDataContainer instanceof JetRptTextBox)
			{
				return !canMergeInfoIntoParent(rptDataContainer, bRealFilter, bIncludeDetailGrpPnl);
			}
    	}
		return false;
    }
    
	/**
	 * 判断数据容器的信息能否合并到父容器中
	 */
    private boolean canMergeInfoIntoParent(JetRptDataContainer rptDataContainer, boolean bRealFilter, boolean bIncludeDetailGrpPnl)
	{
		long start = 0L;
		if (JRLog.isTrace(5))
		{
			start = System.currentTimeMillis();
		}

		boolean result = false;

		if (ReportTools.isRealDataInherit(rptDataContainer))
		{
			if (rptDataContainer instanceof JetRptParagraph
					|| rptDataContainer instanceof JetRptTabular
					|| rptDataContainer instanceof JetRptTabularCell
					|| rptDataContainer instanceof JetRptTextBox)
			{
				result = true;
			}
			else
			{
				if (rptDataContainer instanceof JetRptCTCrossTab
						|| rptDataContainer instanceof JetRptMap
						|| rptDataContainer instanceof JetRptMultiValueContainer)
				{
					result = canBeSharedInTempl(rptDataContainer)
							&& !hasFilterInfo(rptDataContainer) && !hasActionFilterInfo(rptDataContainer, bRealFilter);

					//如果图形是地图的话，需要考虑报表级的过滤条件
					if (result && rptDataContainer instanceof JetRptMap)
					{
						JetRptMap	rptMap	= (JetRptMap) rptDataContainer;
						boolean		bMap	= canShareGroupInfo(rptMap);
						result = bMap;
					}
				}
				else
				{
					if (rptDataContainer instanceof JetRptChartPlatform)
					{
						JetRptChartPlatform platform = (JetRptChartPlatform) rptDataContainer;

						Vector vtDetailGrpPnls = new Vector();

						// The vector is filled with the group panels that match the chart's series
						// and category, even when the chart itself cannot be shared.
						if (canShareGroupInfo(platform, vtDetailGrpPnls))
						{
							//图形数据容器与分组面板信息同源
							boolean bForSelf = canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
									&& !hasActionFilterInfo(rptDataContainer, bRealFilter);
							if (bForSelf)
							{
								result = true;
							}
							else
							{
								// Remembered so that the chart branch of addMappingNames can take
								// special functions from these panels. Callers that pass
								// bIncludeDetailGrpPnl true skip the store.
								if (vtDetailGrpPnls.size() > 0 && !bIncludeDetailGrpPnl)
								{
									containerGroupPanels.put(platform
											.getInstName(), vtDetailGrpPnls);
								}

								result = false;
							}
						}
						else
						{
							if (vtDetailGrpPnls.size() > 0 && !bIncludeDetailGrpPnl)
							{
								containerGroupPanels.put(platform.getInstName(),
										vtDetailGrpPnls);
							}

							result = false;
						}
					}
				}
			}
		}

		if (JRLog.isTrace(5))
		{
			long end = System.currentTimeMillis();
			String tag = this.name();
			JRLog.trace(5, tag + " JEngineInitializer.canMergeInfoIntoParent is " + result + ", ( rptDataContainer = "
					+ rptDataContainer + ", bAction = " + bRealFilter + ", bCheck = " + bIncludeDetailGrpPnl
					+ " ),  [ELAPSED]: " + (end - start) + " ms");
		}

		return result;
	}
    
    /**
     * 判断图形的系列与分类是否与其所在的分组面板信息一致，
     * 一致的明细组面板放入 vtDetailGrpPnls 中
     */
    private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector vtDetailGrpPnls) {
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + chart + ")");
    	}
    	boolean bSameInfo = false;
    	
    	String sMappingSeries = null;
    	String sMappingCat    = null;

    	JetObject parentDataContainer = (JetObject)chart.getParent();
    	boolean bDataBind = chart.isBVData.get();
    	ChartDefinition chartDefinition = chart.getChartDefinition();
    	
    	sMappingSeries = chartDefinition.getSeries();//图形系列映对映射名
   	    sMappingCat    = chartDefinition.getCategory();//图形分类映射对映射名
    	//获取基于映射名描述的图形系列与分类信息
		if (bDataBind) {
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart);
			if (dataSet!=null) {
				if(sMappingSeries!=null) {
					BLNode node = ReportTools.getBLNode(universe,dataSet.getDataSourceName(),dataSet.getQueryName(),
																	dataSet.getBlName(),sMappingSeries);
					 
					if (node!= null)
						sMappingSeries = ((DataElementInfo)node).getRefMappingName();
				}
				if(sMappingCat!=null) {
					BLNode node =ReportTools.getBLNode(universe,dataSet.getDataSourceName(),dataSet.getQueryName(),
																	dataSet.getBlName(),sMappingCat);
					 
					if (node!=null)
						sMappingCat  = ((DataElementInfo)node).getRefMappingName();
				}
			}
		}
    	//检验开始
    	Vector vtValidGroupPnlInfos  = new Vector();

		if (!chartDefinition.isDetail()) {
			if (sMappingCat != null) {
				vtValidGroupPnlInfos.addElement("");
				if (sMappingSeries != null) {
					vtValidGroupPnlInfos.addElement(sMappingSeries);
					vtValidGroupPnlInfos.addElement(sMappingCat);
				}
				else
					vtValidGroupPnlInfos.addElement(sMappingCat);
			}
			else
				vtValidGroupPnlInfos.addElement("");	
		}
		else {
			//明细图形：分类既无分组信息也无特殊函数时即可共享
			if (chart.categoryGroupInfo.hasGroupInfo())
			{
			} 
			else 
			{	
				if (chart.getCategorySpecialFunction() != null)
				{
				} 
				else 
				{
					return true;
				}
			}
		} 
    	//定义当前分组面板级数，若为明细该值为“”
    	String sNDetailGrpPnl = ""; 
    	// Counted before the detail-chart case reaches the panel checks, where an empty list gives
    	// 0.
    	int nValidGrpPnlInfos = vtValidGroupPnlInfos.size();
    	if (parentDataContainer == null)
    		return false;
    	// A chart in a table cell is judged by the cell's parent.
    	if (parentDataContainer instanceof JetRptTableCell)//此处容器为表单元格情况
    		parentDataContainer = (JetObject)parentDataContainer.getParent();
    	//放在分页中
    	if (parentDataContainer != null && parentDataContainer instanceof JetRptSection) {
    		if ((parentDataContainer = (JetObject)parentDataContainer.getParent()) != null) {
    			JetRptDataSet parentDataSet = null;
    			if (!(parentDataContainer instanceof JetRptSection)
    					&& parentDataContainer instanceof JetRptDataContainer) {//直接关联的数据容器
    				parentDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)parentDataContainer);    					
    			}
    			else
					parentDataSet = (JetRptDataSet)ReportTools.getDataSet(ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)parentDataContainer, true));   					
    				
    			//定义一个将分组层次对于容器的变量
    			JetRptBreakContainer breakContainer = null;
    			JetRptBreakContainer tmpBreakContainer = null;
    			String sNGroupByThisChart = "";
    			// The break container to start from is the parent itself for group panels, the
    			// page of a section object, or for a table its first group, which is placed
    			// straight into the candidate for the next level.
    			if (parentDataContainer instanceof JetRptBreakContainer) 
    				breakContainer = (JetRptBreakContainer)parentDataContainer; 
    			else if (parentDataContainer instanceof JetRptSectionObject) //页眉页脚
    				breakContainer = ((JetRptSectionObject)parentDataContainer).getPage(); 
    			else if (parentDataContainer instanceof JetRptNewTable) {//表格
    				Vector vtGrpPnls = ((JetRptNewTable)parentDataContainer).getGroups();
    				if (vtGrpPnls != null && vtGrpPnls.size() > 0) {
						tmpBreakContainer = (JetRptBreakContainer)vtGrpPnls.firstElement();
    				}
    			}
    			
    			// A category-only chart directly inside a group panel shares when the panel groups
    			// by the category and the category has no group info or special function. A detail
    			// chart records the panel and returns false.
    			if (breakContainer instanceof JetRptGroupPanel) {//图形上层为组面板
      				if (nValidGrpPnlInfos == 2) {
      					sNGroupByThisChart = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
									      		(JetRptGroupPanel)breakContainer,
									      		universe,
									      		parentDataSet.getDataSourceName(),
									      		parentDataSet.getQueryName(),
									      		parentDataSet.getBlName()
									      		);
      					if (sNGroupByThisChart.equalsIgnoreCase((String)vtValidGroupPnlInfos.elementAt(1)) && 
      							!chart.categoryGroupInfo.hasGroupInfo() &&
      							(chart.getCategorySpecialFunction() == null)) {
      						return true;
      					}
      				}
      				
      				if (chartDefinition.isDetail()){
      					//检测到明细组面板底层
      					vtDetailGrpPnls.addElement(breakContainer);
      					return false;
      				}
      			}
      			else if (nValidGrpPnlInfos == 1 && ((String)vtValidGroupPnlInfos.elementAt(0)).equals("")) {
      				return true;
      			}

      			// From here the panels below the chart's own must match the list's names from
      			// index 1 in order. Example: ["", SER, CAT] matches when the next panel groups by
      			// SER and the one after it by CAT; both panels are recorded.
      			if (breakContainer != null)
      				tmpBreakContainer = breakContainer.nextBreakContainer();
      			if (tmpBreakContainer != null && tmpBreakContainer instanceof JetRptGroupPanel) {
      				if (nValidGrpPnlInfos == 1 && ((String)vtValidGroupPnlInfos.elementAt(0)).equals(""))
      					return false;
      				JetRptGroupPanel tmpGroupPanel = (JetRptGroupPanel)tmpBreakContainer;
      				String sNGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
		            		tmpGroupPanel,
		                    universe,
		                    parentDataSet.getDataSourceName(),
		                    parentDataSet.getQueryName(),
		                    parentDataSet.getBlName()
		                   );
      				// Each matched panel is added before moving down. A mismatch, or running out
      				// of group panels before the last name, ends with bSameInfo false.
      				for (int i=1; i<vtValidGroupPnlInfos.size(); i++) {
      					if (sNGroupBy.equalsIgnoreCase((String)vtValidGroupPnlInfos.elementAt(i))) {
      						vtDetailGrpPnls.addElement(tmpGroupPanel);
      						if (i == vtValidGroupPnlInfos.size() - 1) {
      							bSameInfo = true;
      							break;
      						}
      						tmpBreakContainer = tmpGroupPanel.nextBreakContainer();
      						if (!(tmpBreakContainer != null && tmpBreakContainer instanceof JetRptGroupPanel)) {
      							bSameInfo = false;
      							break;
      						} else {
      							tmpGroupPanel = (JetRptGroupPanel)tmpBreakContainer;
      							sNGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
				            		tmpGroupPanel,
				                    universe,
				                    parentDataSet.getDataSourceName(),
				                    parentDataSet.getQueryName(),
				                    parentDataSet.getBlName()
				                   );
      						}
      					} else {
      						bSameInfo = false;
      						break;
      					} 
      				} 
      				// Even with matching panels the chart shares only when neither its category
      				// nor its series has group info or a special function.
      				if (bSameInfo) {
      					if (!chart.categoryGroupInfo.hasGroupInfo() && !chart.seriesGroupInfo.hasGroupInfo()
      							&& chart.getCategorySpecialFunction() == null && chart.getSeriesSpecialFunction() == null) {
      						return true;
      					} else {
      						return false;
      					}
      				} else {
      					// A partial match must not leak out, because the caller stores this vector
      					// in containerGroupPanels.
      					vtDetailGrpPnls.clear();
      					return false;
      				}
      			}
      			return false;
      		}
      	}
 
   	return false;		
    	
    }
	
	/***
	 * The name of the object.
	 */
	private String logPrefix = "JEngineInitializer: ";


   /**
    * Answers whether a map may reuse its parent's grouping. A map without a group field always
    * may. Otherwise it may only when it sits in a section whose own group panel, or the group
    * panel just below it, groups by the same field and reports equal group identity. Anything
    * else, including a map outside a section, answers false.
    */
   private boolean canShareGroupInfo(JetRptMap rptMap) {
      if (JRLog.isTrace(5) == true) {
         String tag = this.name();
         JRLog.trace(5, tag + " JEngineInitializer.canShareGroupInfo begin... ( map ="
            + " " + rptMap + ")" );
      }
      JetObject objOrigin = null;

      {
         objOrigin = (JetObject)rptMap.getParent();
      }

      JetRptDataSet theMapDataSet = (JetRptDataSet)ReportTools.getDataSet(rptMap);

      String gpGrpFld = "";
      if (theMapDataSet != null) {
         String sDataSourceName = theMapDataSet.getDataSourceName();
         String sQueryName = theMapDataSet.getQueryName();
         String blName = theMapDataSet.getBlName();
         gpGrpFld = JGroupInitializer.getBasedGroupByInfofromMap(rptMap, universe, sDataSourceName, sQueryName, blName );
      }

      // 0: the map has no group field, 1: the map's group cannot be shared
      int iScopeOfSharing = 0;
      // With a group field the answer starts as "cannot share" and only the two matching checks
      // below can return true.
      if (gpGrpFld != "") {
         iScopeOfSharing = 1;
         JetObject objCurPagePanel = objOrigin;

         if (objCurPagePanel instanceof JetRptTableCell){
            objCurPagePanel = (JetObject)objCurPagePanel.getParent();
         }

         if (objCurPagePanel != null && objCurPagePanel instanceof JetRptSection) {
            JetObject objParent = (JetObject)objCurPagePanel.getParent();
            if (objParent != null) {
               JetRptDataSet objSectionDataSet = null;
               if (!(objParent instanceof JetRptSection) && objParent instanceof JetRptDataContainer) {
                  objSectionDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)objParent);
               } else {
                  JetRptDataContainer objRptDataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)objParent, true);
                  objSectionDataSet = (JetRptDataSet)ReportTools.getDataSet(objRptDataContainer);
               }

               JetRptBreakContainer curBreakContainer = null;
               JetRptBreakContainer objSectionGrpContainer = null;
               if (objParent instanceof JetRptBreakContainer) {
                  objSectionGrpContainer = (JetRptBreakContainer)objParent;
               } else if (objParent instanceof JetRptSectionObject) {
                  objSectionGrpContainer = ((JetRptSectionObject)objParent).getPage();
               } else if (objParent instanceof JetRptNewTable) {
                  Vector vtSectionGroups = ((JetRptNewTable)objParent).getGroups();
                  if (vtSectionGroups != null && vtSectionGroups.size() > 0)
                     curBreakContainer = (JetRptBreakContainer)vtSectionGroups.firstElement();
               }

               Object objSectionFirstGP = null;
               Object objFirstGP = null;

               JetRptGroupPanel objSectionGroupPanel = null;
               // First candidate: the break container that owns the section, when it is a group
               // panel.
               if (objSectionGrpContainer instanceof JetRptGroupPanel) {
                  objSectionGroupPanel = (JetRptGroupPanel)objSectionGrpContainer;

                  String gpFldName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(objSectionGroupPanel, universe, objSectionDataSet.getDataSourceName(), objSectionDataSet.getQueryName(), objSectionDataSet.getBlName());
                  if (gpFldName.equalsIgnoreCase(gpGrpFld)) {
                     if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(objSectionGroupPanel, objSectionDataSet).isGroupIdentEquals(ObjectLogicFactory.getMapLogic().getGroupInfo(rptMap))) {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = true, gpGrpFld = " + gpFldName );
                        }
                        return true;
                     }
                  }
               }

               // Second candidate: the break container below the section's own. For a table it is
               // the table's first group, set above.
               if (objSectionGrpContainer != null) {
                  curBreakContainer = objSectionGrpContainer.nextBreakContainer();
               }

               if (curBreakContainer != null && curBreakContainer instanceof JetRptGroupPanel) {
                  JetRptGroupPanel objRptGroupPanel = (JetRptGroupPanel)curBreakContainer;

                  String gpFldName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(objRptGroupPanel, universe, objSectionDataSet.getDataSourceName(), objSectionDataSet.getQueryName(), objSectionDataSet.getBlName());
                  if (gpFldName.equalsIgnoreCase(gpGrpFld)) {
                     if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(objRptGroupPanel, objSectionDataSet).isGroupIdentEquals(ObjectLogicFactory.getMapLogic().getGroupInfo(rptMap))) {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = true, gpGrpFld = " + gpFldName);
                        }
                        return true;
                     } else {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = false, gpGrpFld = " + gpFldName);
                        }
                     }
                  }
               }
            }
         } else {
            iScopeOfSharing = 1;
         }
      }

      // Only 0, set when the map has no group field, gives true.
      if (iScopeOfSharing == 0) {
         return true;
      } else if (iScopeOfSharing == 1) {
         return false;
      } else {
         return false;
      }
   }

   /**
    * Adds a band's sort fields to the container's mapping names. BL nodes of element types 7 and 4
    * are replaced by the field or formula they refer to, and type 5 is treated as a summary.
    * Formulas and summaries are recorded in fmlWithoutSec against the band, those using dynamic
    * summary under a name with the band key. The first entry also becomes the band's sort field.
    * Example: "amt", a dynamic-summary formula, on band "chart1_category" becomes
    * "AMT@_@CHART1_CATEGORY".
    */
   private void mapSortFields(GroupStructionInfo bandInfo, ContainerInfo crttbl, boolean isBL) {
      {
         Vector v = bandInfo.sortBy.get();

         for (int i = 0; i < v.size(); i++) {
            String mapName = v.elementAt(i).toString().toUpperCase();
            String fmlFld = mapName;
            boolean bSummary = false;
            JetUResourceEntity uResourceEntity = null;

            // isBL makes the lookup search business-logic names and on-the-fly formulas as well.
            Object obj = getResourceEntity(crttbl, mapName, isBL);
            if (obj instanceof BLNode) {
               int type = ((BLNode)obj).getElementType();
               if (type == 7 || type == 4) {
                  if (obj instanceof JetRptFlyFormula) {
                     fmlFld = ( (JetRptFlyFormula) obj).getMappingName().toUpperCase();
                     obj = ( (JetRptFlyFormula) obj).getJetUFormula();
                  } else {
                     fmlFld = ( (DataElementInfo) obj).getRefMappingName();
                     obj = getResourceEntity(crttbl, fmlFld, false);
                  }
               } else if (type == 5) {
                  bSummary = true;
               }
            }
            if (obj instanceof JetUResourceEntity) {
               uResourceEntity = (JetUResourceEntity)obj;
            }
            if ((uResourceEntity != null && uResourceEntity instanceof JetUFormulaInterface) || bSummary) {
               if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)uResourceEntity) || bSummary) {
                  fmlFld = fmlFld + RuntimeColName_DELIMITER + bandInfo.getKeyName().
                      toUpperCase();
                  fmlFld = fmlFld.toUpperCase();
                  if (crttbl.htDynamicSummary == null)
                     crttbl.htDynamicSummary = new Hashtable<String, Object> ();
                  crttbl.htDynamicSummary.put(fmlFld, obj);
               }
               if (crttbl.fmlWithoutSec == null)
                  crttbl.fmlWithoutSec = new Hashtable();
               crttbl.fmlWithoutSec.put(fmlFld, bandInfo);
            }
            ReportTools.addMappingNames(crttbl.mappingFlds, fmlFld);
            if (i == 0) {
               bandInfo.setSortFld(fmlFld);
            }
         }
      }
   }

   /**
    * A container has filter info when it has a condition expression, a drill expression, or a
    * sub-link among its direct children. A ConditionException is logged and treated as no
    * condition, so the other checks still run.
    */
   protected boolean hasFilterInfo(JetRptDataContainer rptDataContainer) {
      if (JRLog.isTrace(5) == true) {
         String tag = this.name();
         JRLog.trace(5, tag + " JEngineInitializer.hasFilterInfo begin..." +
                     " ( rptDataContainer = " + rptDataContainer + ")");
      }

      boolean bFilterFlag = false;

      try {
         if (ReportTools.getDataContainerLogic(rptDataContainer).getIExpression(rptDataContainer) != null) {
            return true;
         }
      } catch (ConditionException e) {
         if (JRLog.isError(2)) {
            JRLog.error(2, e);
         }
      }

      if (ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null) {
         return true;
      }
      // a sub link among the children also counts as a filter
      Vector v = rptDataContainer.getChildren();
      for (int i = 0; i < v.size(); i++) {
         if (v.elementAt(i) instanceof JetRptSubLink) {
            return true;
         }
      }

      return bFilterFlag;
   }

   /**
    * Only containers that support browse actions are checked. With bRealFilter false the
    * design-time browser expression is asked for; with true, the runtime browse filter that
    * addMappingNames stored in the view center.
    */
   protected boolean hasActionFilterInfo(JetRptDataContainer rptDataContainer, boolean bRealFilter) {
      if (JRLog.isTrace(5) == true) {
         String tag = this.name();
         JRLog.trace(5, tag + " JEngineInitializer.hasActionFilterInfo begin..." +
                     " ( rptDataContainer = " + rptDataContainer + ", bAction = " + bRealFilter +
                     ")");
      }

      boolean bFilterFlag = false;

      if (ReportTools.supportBrowseAction(rptDataContainer)) {
         if (bRealFilter == false) {
            if (ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(rptDataContainer, 4098) != null) {
               return true;
            }
         } else {
            if (rptViewCenter.getBrowseFilter(rptDataContainer.getInstName()) != null) {
               return true;
            }
         }
      }

      return bFilterFlag;
   }

   /**
    * Returns the nearest registered container at or above the given one, or throws when none
    * exists, so callers can rely on a non-null result.
    */
   public JetRptDataContainer checkDataContainer(JetRptDataContainer rptDataContainer) throws JRScheduleException {
      JetRptDataContainer lastDataContainer = getfitDataContainerNode(rptDataContainer, false);
      if (lastDataContainer == null) {
         throw new JRScheduleException(225004, new String[] {rptDataContainer.
                                       getInstName()}
                                       , null);
      }
      return lastDataContainer;
   }

   /**
    * Climbs the data-container chain until it reaches one with its own node; with fordatachild
    * true that node must also really inherit data. When the climb runs out, it falls back to the
    * data container of the enclosing page panel's first referenced object, provided that object is
    * a page start or page end. The result can still be null.
    */
   protected JetRptDataContainer getfitDataContainerNode(JetRptDataContainer rptDataContainer, boolean fordatachild) {
      JetRptDataContainer lastDataContainer = rptDataContainer;
      {
         while (lastDataContainer != null) {
            if ( (canGetQueryForSelf(lastDataContainer) == true) && (fordatachild == false || ReportTools.isRealDataInherit(lastDataContainer))) {
               break;
            } //else find upper datacontainer
            lastDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer(lastDataContainer, true);
         }
         if (lastDataContainer == null) {
            // fall back to the data container of the page's first referenced object
            JetObject lastPage = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(rptDataContainer, "jet.report.JetRptPagePanel");
            if (lastPage != null && lastPage instanceof JetRptPagePanel) {
               Vector objects = ( (JetRptPagePanel)lastPage).getRefObjects();
               JetObject pageRefObject = null;
               if (objects != null && objects.size() > 0) {
                  pageRefObject = (JetObject)objects.elementAt(0);
               }
               if (pageRefObject != null && (pageRefObject instanceof JetRptPageStart || pageRefObject instanceof JetRptPageEnd)) { //find page ref object
                  lastDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer( (JetRptObject)
                     pageRefObject, true);
               }
            }
         }
      }
      return lastDataContainer;
   }

   /**
    * Rebuilds the node of the nearest registered container, attached under the next registered
    * container above it. If no registered container exists, it climbs to the report body and
    * rebuilds from there with no parent, and throws when not even a body is found. The rebuild
    * passes true as the pagination flag.
    */
   public JetRptDataContainer prepareMappingFlds(JetRptDataContainer rptDataContainer) throws JRScheduleException,
       JRStopEngineException {
      JetRptDataContainer tempdatacontainer = getfitDataContainerNode(rptDataContainer, false);
      JetRptDataContainer persistDataContainer = null;
      if (tempdatacontainer == null) {
         JetRptDataContainer initialdatacontainer = rptDataContainer;
         while (rptDataContainer != null) {
            if (rptDataContainer instanceof JetRptReportBody) {
               break;
            }
            rptDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer(rptDataContainer, true);
         }
         if (rptDataContainer == null) {
            throw new JRScheduleException(225005, new String[] {
                                          initialdatacontainer.
                                          getInstName()},
                                          null);
         }
         tempdatacontainer = rptDataContainer;
      } else { //got the datacontainer
         persistDataContainer = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer(
             tempdatacontainer,
             true), false); // get above datacontainer
         // The fallback of getfitDataContainerNode can return an unregistered container; the loop
         // keeps moving up until it reaches a registered one or null.
         while (persistDataContainer != null) {
            if (rptViewCenter.containDataContainer(persistDataContainer.getInstName()) == false) {
               tempdatacontainer = persistDataContainer;
               persistDataContainer = getfitDataContainerNode(persistDataContainer, false);
            } else {
               break;
            }
         }
      }
      addContainerTree(persistDataContainer, tempdatacontainer, true);

      return tempdatacontainer;
   }

   public boolean isEditable() {
      return rptReport.isEditable();
   }


	/**
	 * Describes a cube-capable crosstab as dimensions and measures. Header DB fields become
	 * dimensions, split into x-header and other lists. Aggregate infos become measures unless the
	 * crosstab's measure is blank or a special field shares their index. Names come from the data
	 * set's DimensionNameManager, so an equal description already known to the manager reuses its
	 * stored name instead of taking a new index.
	 */
	private void collectCubeInfo(JetRptCTCrossTab rc, ContainerInfo crttbl, JetRptDataSet dataSet) {
		DimensionNameManager dimensionManager = getReportViewCenter().getDimensionNameManager(dataSet
				.getName());
		Vector ttvt = rc.getChildren();
		List sdVt = new ArrayList();
		List ddVt = new ArrayList();
		List mdVt = new ArrayList();
		HashMap v_m = new HashMap();
		collectSpecialFieldIndexes(ttvt, v_m);
		for (int i = 0, icnt = ttvt.size(); i < icnt; i++) {
			Object jtemOfTop = ttvt.elementAt(i);
			if (jtemOfTop instanceof JetRptCTHdDBField) { // 维度
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) jtemOfTop;
				int depth = dbField.depth.get(); // level
				String fldName = dbField.sNColumnName;
				JetProperty jp = ReportTools.getBLPropertyUseColumnName(dbField, "ColumnName");
				JRLog.trace(6, "collectCubeInfo(..)--ReportTools.getBLPropertyUseColumnName(..): hdDBField: " + dbField + "  return JetProperty: " + jp + "");
				// When the column name is driven by a BL property in use, the dimension uses the
				// mapping name behind that BL node.
				if (jp != null && ReportTools.useProperty(jp)) {
					Object obj = getResourceEntity(crttbl, jp.toString(), true);
					if (obj instanceof DataElementInfo) {
						fldName = ((DataElementInfo) obj).getRefMappingName();
					}
				}
				int sortOrder = dbField.sortOrder.get();
				// The name is taken before the duplicate check, so the index only advances when a
				// new description is stored.
				String dimName = "dim" + dimensionManager.getCurDimIndex();
				DimensionDesc dd = new DimensionDesc(dimName, fldName, sortOrder, depth);
				String te = null;
				if (dimensionManager.containsKey(dd)) {//已经存在相同的dimension设置
					te = (String) dimensionManager.getDimName(dd);
				}
				if (dbField.isXheader.get()) {
					if (te != null) {
						DimensionDesc newDimDes = new DimensionDesc(te, fldName, sortOrder, depth);
						ddVt.add(newDimDes);
					} else {
						ddVt.add(dd);
						dimensionManager.addDimIndex();
						dimensionManager.put(dd, dimName);
					}
				} else {
					if (te != null) {
						DimensionDesc newDimDes = new DimensionDesc(te, fldName, sortOrder, depth);
						sdVt.add(newDimDes);
					} else {
						sdVt.add(dd);
						dimensionManager.addDimIndex();
						dimensionManager.put(dd, dimName);
					}
				}
			} else if (jtemOfTop instanceof JetRptCTAggInfo) {// measure
				if (!ObjectLogicFactory.getCrosstabLogic().isBlankMeasure(rc)) {
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) jtemOfTop;
					// Indexes collected by collectSpecialFieldIndexes exclude the aggregate with
					// the same index from the measures.
					if (!v_m.containsKey(new Integer(aggInfo.index.intValue()))) {
						String measureName = "measure" + dimensionManager.getCurMdimIndex();
						String fldName = aggInfo.getRelativeField();
						String function = aggInfo.sNFunction;
						int refIndex = aggInfo.iNIndex;
						// to support property
						JetProperty jp = ReportTools.getBLPropertyUseColumnName(aggInfo, "RelativeField");
						// A BL property may supply both the real field and, through a MeasureInfo,
						// the aggregate function.
						if (jp != null && ReportTools.useProperty(jp)) {
							Object re = getResourceEntity(crttbl, jp.toString(), true);
							if (re instanceof DataElementInfo) {
								fldName = ((DataElementInfo) re).getRefMappingName();
							}
							if (re instanceof MeasureInfo) {
								function = ((MeasureInfo) re).getAggFunction();
							}
						}
						// end of support property
							int funType = ((Integer) MDimensionDesc.FunTypeMap.get(function)).intValue();
						int depth = 0;
						String te = fldName;
						JetUResourceEntity sUni = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, fldName);
						// A summary resource is described by the field it summarises, not by its
						// own name.
						if (sUni instanceof JetUSummary) {
							te = ((JetUSummary) sUni).getFieldName();
						}
						MDimensionDesc mdd = new MDimensionDesc(measureName, te, funType, depth);
						if (dimensionManager.containsKey(mdd)) {//已经存在相同的定义
							String tmpStr = (String) dimensionManager.getDimName(mdd);
							// Measures are inserted at their reference index when the list is
							// already longer, otherwise appended. Example: with three measures
							// listed and refIndex 1, the new one goes to position 1 and the others
							// shift right.
							if (mdVt.size() > refIndex) {
								mdVt.add(refIndex, new MDimensionDesc(tmpStr, te, funType, depth));
							} else {
								mdVt.add(new MDimensionDesc(tmpStr, te, funType, depth));
							}
						} else {
							if (mdVt.size() > refIndex) {
								mdVt.add(refIndex, mdd);
							} else {
								mdVt.add(mdd);
							}
							dimensionManager.addMdimIndex();
							dimensionManager.put(mdd, measureName);
						}
					}
				}
			}
		}
		
		// DHTML view fields flagged for the cube are added as dimensions of their own list.
		List dhtmlDimensions =collectDHTMLDimensions(dataSet,dimensionManager,crttbl);
		CubeViewInfo info = new CubeViewInfo(sdVt, ddVt, mdVt,dhtmlDimensions);
		crttbl.setCubeViewInfo(info);
		
		
	}

	/**
	 * Walks every DHTML view of the data set, descending through category nodes, and collects
	 * cube-flagged BL name nodes as dimensions.
	 */
	private List collectDHTMLDimensions(JetRptDataSet dataSet,DimensionNameManager manager,ContainerInfo crttbl) {
		List result = new ArrayList();
		
		Vector views = dataSet.getDHTMLViews();
		int viewscount =views == null?0:views.size(); 
		for(int i=0;i<viewscount;i++){
			JetRptDHTMLView view =(JetRptDHTMLView) views.get(i);
			Vector children = view.getChildren();
			int childrencount = children ==null? 0:children.size();
			for(int j = 0;j< childrencount;j++){
				Object obj = children.get(j);
				if(obj instanceof JetRptCategoryNode){
					JetRptCategoryNode cnode = (JetRptCategoryNode)obj;
					collectCategoryDimensions(dataSet,cnode,manager,result,crttbl);
					
				}else if(obj instanceof JetRptBLNameNode){
					JetRptBLNameNode node = (JetRptBLNameNode)obj;
					if(node.cubeFlag.get()){
						addDataNodeDimension(dataSet,node,manager,result,crttbl);
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * Unlike collectCubeInfo, only descriptions new to the manager are added to the list. A field
	 * already known to the manager adds nothing here.
	 */
	private void addDataNodeDimension(JetRptDataSet dataSet,
			JetRptBLNameNode node, DimensionNameManager manager, List datalist, ContainerInfo crttbl) {
		if(node !=null && node.cubeFlag != null && !node.cubeFlag.get()){
			return;
		}
		// The node's BL column name is turned into the data set's mapping name, and a summary is
		// replaced by the field it summarises.
		String refMappingName = (String)dataSet.getRefMappingName((String)node.blColumnName.get());

		JetUResourceEntity sUni = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, refMappingName);
		
		if (sUni instanceof JetUSummary) {
			refMappingName = ((JetUSummary)sUni).getFieldName();
		}
		String dimName = "dim" + manager.getCurDimIndex();
		DimensionDesc dd = new DimensionDesc(dimName, refMappingName, 0, 0);

		if (manager.containsKey(dd)) {//已经存在相同的dimension设置
			manager.getDimName(dd);
		} else {
			manager.addDimIndex();
			manager.put(dd, dimName);
			datalist.add(new DimensionDesc(dimName, refMappingName, 0, 0));
		}
	
	}


	/**
	 * Recurses through nested category nodes so cube-flagged leaves at any depth are collected.
	 */
	private void collectCategoryDimensions(JetRptDataSet dataSet, JetRptCategoryNode cnode, DimensionNameManager manager, List result, ContainerInfo crttbl) {
		Vector children = cnode.getChildren();
		int count = children ==null?0:children.size();
		for(int i=0;i<count;i++){
			Object sub = children.get(i);
			if(sub instanceof JetRptCategoryNode){
				JetRptCategoryNode tmp = (JetRptCategoryNode)sub;
				collectCategoryDimensions(dataSet,tmp,manager,result,crttbl);
			}else if(sub instanceof JetRptBLNameNode){
				JetRptBLNameNode node = (JetRptBLNameNode)sub;
				if(node.cubeFlag.get()){
					addDataNodeDimension(dataSet,node,manager,result,crttbl);
				}
			}
		}
	}

	/**
	 * The HashMap is used only as a set of aggregate-special-field indexes; the values are null.
	 */
	private void collectSpecialFieldIndexes(Vector ttvt, HashMap v_m) {
		int i = 0, len = ttvt.size();
		while (i < len) {
			Object elemt = ttvt.elementAt(i);
			if (elemt instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField ctFld = (JetRptCTAggSpecialField) elemt;
				v_m.put(new Integer(ctFld.index.intValue()), null);
			}
			i++;
		}

	}

	public Hashtable getFldSummaryInfo() {
		return fieldSummaryFormats;
	}

	Hashtable chartSummaryFormats = new Hashtable();

	public Hashtable getChartSummaryInfo() {
		return chartSummaryFormats;
	}
    /**
     * Walks the components under parent and records what the container's query must supply. For
     * each object it resolves names changed by formula, then names bound through properties, then
     * runs class-specific handling for fields, filters, panels, maps, subreports, charts and
     * sorted sections. For the root container it then collects cube info and the names used in
     * each filter kind. Finally it turns the nested containers set aside during the walk into
     * child nodes.
     */
    private void addMappingNames(JetRptDataContainer parentContainer, ContainerInfo parentInfo,
            JetRptDataContainer container, ContainerInfo cInfo, JetObject parent, boolean isSubReport) throws JRScheduleException, JRStopEngineException {

        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " JEngineInitializer.parseComponent...begin*************. (For component = " + parent + ", container = " + container + ", parentContainer = " + parentContainer + ")");

        // Callers may pass null infos; they are then read from the view center, which already
        // holds this container's info because addContainerNode registers it before calling here.
        if (cInfo == null)
            cInfo = rptViewCenter.getContainerInfo(container.getInstName());

        if (parentInfo == null) {
            parentInfo = (parentContainer == null ? null : rptViewCenter.getContainerInfo(parentContainer.getInstName()));
        }

        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(container);

        JetObject o;
        Stack collectSubSection = new Stack();
        TreeIterater iterater = new TreeIterater(parent, false);
        // Local copies of lazily created lists; a new list is stored back into cInfo when first
        // created.
        Vector subCols = cInfo.getSubCols();
        Vector subRptInstNames = cInfo.getSubRptInstNames();
        boolean isDesigner = isEditable();
        Object obj;
        boolean bIsDC;
        boolean bIsRootDC;
        long begin = 0L;
        long end = 0L;
        if (JRLog.isTrace(5)) {
            begin = System.currentTimeMillis();
        }
        try{
            if (JRLog.isTrace(5)){
                String msg = name() + " JEngineInitializer.parseComponent when do iterater begin...  root = " + parent;
                JRLog.trace(5, msg);
            }
            while ((o = (JetObject) iterater.next()) != null) {
                bIsDC = false;
                bIsRootDC = false;
                // Nested data containers that can merge into their parent are not walked here.
                // They are stacked and their branch is skipped, then handed to addContainerNode
                // after the walk. The root container and non-section containers are recorded in
                // includingDC.
                if (o instanceof JetRptDataContainer) {
                    bIsDC = true;
                    if (o == container) {
                        bIsRootDC = true;
                        cInfo.includingDC.addElement(((JetRptDataContainer) o).getInstName());
                    } else {
                        if (cannotMergeIntoParent((JetRptDataContainer) o, isSubReport, false)) {
                            collectSubSection.push(o);
                            iterater.skipBranch();
                            continue;
                        } else {
                            if (!(o instanceof JetRptSection)) {
                                cInfo.includingDC.addElement(((JetRptDataContainer) o).getInstName());
                            }
                        }
                    }
                }

                if (!isDesigner) {  //do not handle change-by-formula problems in designer
                    IntKeyHashtable changByF = o.getChangByF();
                    if (changByF != null) {
                        Integer column = null;
                        String name = null;
                        IntVector prop = changByF.keys();
                        if (prop != null) {
                            int size1 = prop.size();
                            if (o instanceof JetRptDBField) {
                                name = "ColumnName";
                                column = (Integer) (((JetRptDBField) o).getPrimProp().get(name));
                            } else if (o instanceof JetRptCTAggInfo) {
                                name = "RelativeField";
                                column = (Integer) (((JetRptCTAggInfo) o).getPrimProp().get(name));
                            }
                            // Names normally resolve against this container's info. For the root
                            // data container's own property whose data-control type is 0, they
                            // resolve against the parent's info instead.
                            ContainerInfo cInfo2 = cInfo;
                            for (int j = 0; j < size1; j++) {
                                int id = prop.elementAt(j);
                                String v = (String) changByF.get(id);
                                if (bIsDC) {
                                    if (ReportTools.getDataContainerLogic((JetRptDataContainer) o).getDataControlType((JetRptDataContainer) o, id) == 0) {
                                        if (bIsRootDC) {
                                            cInfo2 = parentInfo;
                                        }
                                    }
                                }
                                String kName = null;
                                if (column != null && column.intValue() == id) {
                                    kName = name;
                                }
                                // The name is upper-cased first. resolveRuntimeName can return it
                                // with a dynamic-summary suffix, which is then written back into
                                // the object.
                                String mappingName = resolveRuntimeName(o, v.toUpperCase(), cInfo2, false, kName);
                                if (o instanceof JetRptObject && !mappingName.equalsIgnoreCase(v)) {
                                    ((JetRptObject) o).setChangeBy(id, mappingName);
                                }
                                // For a DB field's ColumnName or an aggregate's RelativeField, the
                                // resolved name also becomes the runtime column.
                                if (column != null && column.intValue() == id) {
                                    setRuntimeColumnName(o, mappingName);
                                }
                            }
                        }
                    }
                }

                // Works on a clone so that coll.remove below can drop a column property already
                // covered by its BL counterpart without altering the object's own property table.
                Hashtable props = (Hashtable) o.getProperties().clone();
                if (o instanceof JetRptSubReturnValue) {
                    getSubRptReturnValues().addElement(((JetRptSubReturnValue) o).sNMainColumn.toUpperCase());
                }
                Collection coll = props.values();
                for (Enumeration enu = props.keys(); enu.hasMoreElements();) {
                    JetProperty property = (JetProperty) props.get(enu.nextElement());
                    // Query components only need their properties that are changed by another
                    // object, by BL or by a format.
                    if ((o instanceof JetRptQueryComponent) && !property.isChangeByOther() && !property.isChangeByBL() && !property.isChagneByFmtt()) {
                        continue;
                    }
                    String propName = property.getName();
                    if (property.isChangeByOther() || property.isChangeByBL() || property.isChagneByFmtt()) {
                        ContainerInfo cInfo2 = cInfo;
                        // Same parent-info rule as for formula changes: data-control type 0 on the
                        // root container resolves against the parent.
                        if (bIsDC) {
                            if (ReportTools.getDataContainerLogic((JetRptDataContainer) o).getDataControlType((JetRptDataContainer) o, propName) == 0) {
                                if (bIsRootDC) {
                                    cInfo2 = parentInfo;
                                }
                            }
                        }
                        String name = null;
                        // Format-driven properties resolve the formula name. For crosstab
                        // aggregate and header fields the formula names are also collected per
                        // field for prepareFormulaQueueForCTFld.
                        if (property.isChagneByFmtt()) {
                            name = resolveRuntimeName(o, property.getChangeByFmttName().toUpperCase(), cInfo2, false, propName);
                            // For cross-tab aggregate, header and total caption fields, the formula
                            // names that drive them are collected per field. Each name appears at most
                            // once, in the original case.
                            if ((o instanceof JetRptCTAggField) || (o instanceof JetRptCTHdDBField) || (o instanceof JetRptCTHdTextField)) {
                                Vector vecti = (Vector) cInfo.ctFldToFml.get(o);
                                if (vecti == null) {
                                    vecti = new Vector();
                                    cInfo.ctFldToFml.put(o, vecti);
                                }
                                if (!vecti.contains(property.getChangeByFmttName())) {
                                    vecti.add(property.getChangeByFmttName());
                                }
                            }
                        } else if (property.isChangeByBL()) {
                            name = resolveRuntimeName(o, ((String) property.getChangeByBL()).toUpperCase(), cInfo2, true, propName);
                        } else if (property.isChangeByOther()) {
                            name = resolveRuntimeName(o, ((String) property.getChangeByObject()).toUpperCase(), cInfo2, false, propName);
                        }
                        if (name != null) {
                            setRuntimeColumnName(property, name);
                        }
                        setRuntimeColumnName(property, name);

                    } else if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
                        boolean bUseColumnProperty = false;
                        boolean checkMapping = false;
                        boolean bAppendMapping = true;
                        String blName;
                        if (o instanceof JetRptField || o instanceof JetRptPicture) {
                            String pName = property.getName();
                            // Master-join properties of fields and pictures are validated against
                            // the query before being appended.
                            if (pName.equals("MasterJoin") || pName.equals("MasterCols") || pName.equals("ParaValueInMaster")) {
                                checkMapping = true;
                            }
                        }

                        // When a column property has a BL twin in use, the twin takes its place
                        // and the column property is dropped from the clone, so it is not handled
                        // twice.
                        if (property instanceof JetColumnable) {
                            JetProperty prop = ReportTools.getBLPropertyUseColumnName(o, property.getName());
                            if (prop != null) {
                                bUseColumnProperty = true;
                                propName = prop.getName();
                                property = prop;
                                coll.remove(property);
                            }
                        } else if (property instanceof JetBLColumnable) {
                            if (!ReportTools.useProperty(property)) {
                                continue;
                            }
                            bUseColumnProperty = true; //mapping name is using column property.
                            String columnPropName = ColumnableMapping.getColumnNameByBLColumnName(o, propName);//get the column property name.
                            if (columnPropName != null) {
                                JetProperty columnProperty = o.nameToProperty(columnPropName); //get the column property
                                if (columnProperty != null)
                                    coll.remove(columnProperty);
                            }
                        }

                        // Vector and link properties are handled here and end with continue; other
                        // columnables that are not plain column names add nothing.
                        if (!(property instanceof JetBLColumnName) && !(property instanceof JetColumnName)) {
                            if (property instanceof JetVector) {
                                Vector vBLMapping = ((JetVector) property).get();
                                // The SortBy vector, or its BL twin, of group panels, charts and
                                // maps is not appended here, because the group-panel branch below
                                // and mapSortFields handle those sort fields themselves.
                                if (o instanceof JetRptGroupPanel) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                } else if (o instanceof JetRptChartPlatform) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                } else if (o instanceof JetRptMap) {
                                    String ignorePropName = "SortBy";
                                    if (bUseColumnProperty)
                                        ignorePropName = ColumnableMapping.getBLColumnNameByColumnName(o, ignorePropName);
                                    if ((property.getName().equals(ignorePropName)) || property.getName().endsWith(ignorePropName)) {
                                        bAppendMapping = false;
                                    }
                                }

                                if (checkMapping) {
                                    if (vBLMapping != null && vBLMapping.size() > 0) {
                                        try {
                                            checkMappingFields(cInfo.dataSourceName, cInfo.uQueryName, vBLMapping);
                                        } catch (CannotFindQuery ex3) {
                                            // A master-join name the query does not know disables
                                            // appending and is logged, without failing the walk.
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName infomation on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ex3.getMessage());

                                        } catch (InvalidEntityException ex4) {
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName infomation on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ex4.getMessage());

                                        }
                                    } else {
                                        bAppendMapping = false;
                                    }
                                }

                                // Only the Value property, or its BL twin, is resolved with its
                                // object so a formula can be tied to a section. Other entries pass
                                // a null object and are only added to the mapping names.
                                if (bAppendMapping) {
                                    String check = "Value";
                                    if (bUseColumnProperty)
                                        check = ColumnableMapping.getBLColumnNameByColumnName(o, check);
                                    for (int j = 0; j < vBLMapping.size(); j++) {
                                        String s = vBLMapping.elementAt(j).toString();
                                        s = s.toUpperCase();
                                        if (s == null || s.length() == 0) {
                                            continue;
                                        }
                                        if (property.getName().equals(check)) {
                                            resolveRuntimeName(o, s, cInfo, bUseColumnProperty, propName);
                                        } else {
                                            resolveRuntimeName(null, s, cInfo, bUseColumnProperty, propName);
                                        }
                                    }
                                }
                            } //Vector check end.
                            else if (property instanceof JetLink) {
                                if (((JetLink) property).linkReport()) {
                                    SubReportLinks links = ((JetLink) property).getLink();
                                    if (links != null && links.links != null) {
                                        for (int j = 0; j < links.links.size(); j++) {
                                            String s = ((JetRptSubLink) links.links.elementAt(j)).sNMainColumn;
                                            resolveRuntimeName(o, s, cInfo, false, propName);
                                        }
                                    }
                                } else {
                                    String s = ((JetLink) property).getColumnName();
                                    if (s.length() > 0)
                                        resolveRuntimeName(o, s, cInfo, false, propName);
                                }
                            }
                            continue;
                        }

                        // Single-name columnable: its string value is the mapping name to resolve.
                        blName = property.toString(); //dig out mapping name
                        if (blName == null || blName.length() == 0) {
                            continue;
                        }
                        String cName = blName; // Real column name
                        JetContainable pObj = o.getParent();
                        String joinColName = null;
                        boolean bJoin = false;
                        // A sub-link inside an ordinary data container resolves its main column
                        // against the parent's query and records its sub column for the sub-link
                        // filter; it is not appended to this container.
                        if (o instanceof JetRptSubLink) {
                            if (pObj instanceof JetRptDataContainer && !(pObj instanceof JetRptSubReport)) {
                                resolveParallelColumnName(o, blName, parentInfo);
                                bAppendMapping = false;
                                joinColName = ((JetRptSubLink) o).sNSubColumn;
                                if (subCols == null) {
                                    subCols = new Vector();
                                    cInfo.setSubCols(subCols);
                                }
                                ReportTools.addMappingNames(subCols, joinColName);
                            } else {
                                checkMapping = true;
                                // A parameter link of a subreport registers the link for the set
                                // engine. It records which subreport takes the main column, merges
                                // the subreport's group-field mapping, lists the main column among
                                // the subreport's parameters, and keeps each sub column once in
                                // the link parameter list.
                                if ((pObj instanceof JetRptSubReport) && (o instanceof JetRptParamLink)) {
                                    String subName = ((JetRptSubReport) pObj).reportSet.get();
                                    int flag = ((JetRptParamLink) o).iNIsColumn;
                                    if (flag > 0) {
                                        // A flagged column link is recorded for the subreport
                                        // unless a subreport is already stored for the name or the
                                        // flag is 5.
                                        if (getParamToSubRpt().get(cName) == null && flag != 5) {
                                            getParamToSubRpt().put(cName, subName);
                                        }
                                        Map m = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping((JetRptSubReport) pObj);
                                        Object obj2 = getSubRptAvlGrp().get(subName);

                                        // When the subreport already has a group mapping, only
                                        // missing keys are added; the first time, its automatic
                                        // parameter list and imported values are stored as well.
                                        if (obj2 != null) {
                                            Map m2 = (Map) obj2;
                                            Object[] o2 = m.keySet().toArray(new Object[0]);
                                            for (int j = 0; j < o2.length; j++) {
                                                if (!m2.containsKey(o2[j])) {
                                                    m2.put(o2[j], m.get(o2[j]));
                                                }
                                            }
                                        } else {
                                            getSubRptAvlGrp().put(subName, new Hashtable(m));
                                            getSubRptParamListAuto().put(subName, ((JetRptSubReport) pObj).paramListAuto);
                                            getSubRptImpParmVal().put(subName, ((JetRptSubReport) pObj).importParamValues.get());
                                        }
                                    }
                                    Vector vecT = (Vector) getSubRptParams().get(subName);
                                    if (vecT == null) {
                                        vecT = new Vector();
                                        getSubRptParams().put(subName, vecT);
                                    }
                                    vecT.addElement(((JetRptParamLink) o).sNMainColumn);

                                    joinColName = ((JetRptParamLink) o).sNSubColumn;

                                    if (!getSubRptLinkParams().contains(joinColName)) { //it should exist only one time in VECTOR.
                                        getSubRptLinkParams().addElement(joinColName);
                                    }

                                    // bJoin marks a link whose sub column has the same name as the
                                    // main column.
                                    if (joinColName != null && joinColName.equalsIgnoreCase(cName)) {
                                        bJoin = true;
                                    }
                                }
                            }
                        }

                        // Validates the name against the query. A failure stops appending, except
                        // when the name is the join field of a parameter link and names a universe
                        // parameter, in which case it is recorded in pNameInParamLink.
                        if (checkMapping && !bUseColumnProperty) { //check if the mapping name is a valid item
                            Vector blNames = new Vector();
                            if (cName != null && !cName.trim().equals("")) {
                                blNames.addElement(cName);
                            }

                            if (blNames != null && blNames.size() > 0) {
                                Exception ex = null;
                                try {
                                    checkMappingFields(cInfo.dataSourceName, cInfo.uQueryName, blNames);
                                    if (dataSet == null) {
                                        // Thrown inside the try so that it is caught below and
                                        // handled like a lookup failure, not propagated.
                                        throw new JRScheduleException(225018, new String[]{cInfo.container.getInstName(), "mappingName: " + cName}, null);
                                    }
                                }
                                catch (CannotFindQuery exception) {
                                    ex = exception;
                                } catch (InvalidEntityException exception) {
                                    ex = exception;
                                } catch (JRScheduleException exception) {
                                    ex = exception;
                                }

                                if (ex != null) {
                                    if (bJoin) {
                                        JetUResourceEntity jRE = universe.getAnyResourceByName(cName);
                                        if (jRE != null && jRE instanceof JetUParameter) {
                                            if (cInfo.pNameInParamLink == null) {
                                                cInfo.pNameInParamLink = new Vector();
                                            }
                                            if (!cInfo.pNameInParamLink.contains(cName)) {
                                                cInfo.pNameInParamLink.addElement(cName);
                                            }
                                        } //for join field of param link
                                        else {
                                            bAppendMapping = false;
                                            if (JRLog.isError(3))
                                                JRLog.error(3, "Deal with mappingName information on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ". Info: " + ex.getMessage());
                                        }
                                    }
                                    else {
                                        bAppendMapping = false;
                                        if (JRLog.isError(3))
                                            JRLog.error(3, "Deal with mappingName information on DataContainer [" + container.getInstName() + "] error !  Objectject: " + o.getInstName() + ", prop: " + propName + ". Info: " + ex.getMessage());
                                    }
                                }

                            }
                            else
                                bAppendMapping = false;
                        } //check if the mapping name is a valid item. end

                        if (bAppendMapping) {
                            blName = resolveRuntimeName(o, blName, cInfo, bUseColumnProperty, propName);
                        }
                        // After resolution the DB field's runtime column, or the aggregate's based
                        // field, follows the resolved name.
                        if (o instanceof JetRptDBField) {
                            if (propName.equals("ColumnName") || propName.equals("BLColumnName")) {
                                setRuntimeColumnName((JetRptDBField) o, blName);
                            }
                        }
                        if (o instanceof JetRptCTAggInfo) {
                            if (propName.equals("RelativeField")) {
                                setRuntimeColumnName((JetRptCTAggInfo) o, blName);
                            }
                        }
                    } //property check end
                    else if (property instanceof JetQualifyReference && o instanceof JetRptPageStart) {
                        addMappingNames(parentContainer, parentInfo, container, cInfo, ((JetRptPageStart) o).getPagePanel(), isSubReport);
                    }
                }

                // Only the main engine in DHTML mode does this. The sort container of a
                // browse-capable parent is registered in the view center when it has sorts, and
                // each sort column is resolved; columns that are universe parameters also become
                // group parameters.
                if (!isSubReport && isDHTML() && o instanceof JetRptSortContainer) {
                    long begin1 = 0L;
                    long end1 = 0L;
                    if (JRLog.isTrace(5)) {
                        begin1 = System.currentTimeMillis();
                    }

                    JetObject parent0 = (JetObject) o.getParent();
                    if (ReportTools.supportBrowseAction(parent0)) {
                        JetRptSortContainer sContainer = (JetRptSortContainer) o;
                        Vector v = sContainer.getChildren();
                        String column = null;
                        JetUResourceEntity jre = null;
                        int j, count = v.size();
                        if (count > 0) {
                            rptViewCenter.setBrowsSortContainer(parent0.getInstName(), sContainer);
                        }
                        for (j = 0; j < count; j++) {
                            column = ((JetRptSort) v.elementAt(j)).getColumn();
                            resolveParallelColumnName(null, column, cInfo);
                            obj = getResourceEntity(cInfo, column);
                            if (obj instanceof JetUResourceEntity) {
                                jre = (JetUResourceEntity) obj;
                            }
                            if (jre != null && jre instanceof JetUParameter) {
                                cInfo.groupParams.addElement(column);
                            }
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        end1 = System.currentTimeMillis();
                        String msg = name() + " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = " + o + ", [ELAPSED]: " + (new Long(end1 - begin1).toString()) + " ms";
                        JRLog.trace(5, msg);
                    }
                }

                //the following code section is for special class.
                if (o instanceof JetRptDBField) {
                    JetRptDBField field = (JetRptDBField) o;
                    JetUResourceEntity resourceEntity = null;
                    Object objU = null;
                    String strRTName = field.runtimeColumnName.get();
                    objU = getResourceEntity(cInfo, strRTName);
                    if (objU instanceof JetUResourceEntity) {
                        resourceEntity = (JetUResourceEntity) objU;
                    }
                    String sNFormat = field.sNFormat;
                    if (sNFormat.toUpperCase().startsWith("UTF8")) {
                        cInfo.vutf8Cols.addElement(strRTName);
                    }
                    boolean check = false;
                    // A caching field in a detail panel of the main engine asks the panel,
                    // refreshed once, whether it can be recycled; if so the formula checks below
                    // are skipped.
                    if (field.cacheValue.get()
                            && !(this instanceof JSubReportEngine)
                            && (o.getParent() instanceof JetRptDetailPanel)) {
                        if ((o.getParent() != null)
                                && (o.getParent() instanceof JetRptDetailPanel)) {
                            JetRptDetailPanel detail = (JetRptDetailPanel) o.getParent();
                            if (!detail.isRefreshed()) {
                                DSObjectRecycler.setRecycleStatus(detail);
                                detail.setRefreshed(true);
                            }
                            check = detail.canBeRecycled();
                        }
                    }
                    if (!check && (field.cacheValue.get()) && !field.bFFormat) {
                        if (resourceEntity != null && resourceEntity instanceof JetUFormula) {

                            boolean saveit = false;
                            try {
                                JetRptFormula fml = new JetRptFormula();
                                fml.setDataSource(((JetUFormula) resourceEntity).getDatabase());
                                fml.setName(((JetUFormula) resourceEntity).getResourceName());
                                fml.setExpression(((JetUFormula) resourceEntity).getExpression());
                                fml.setFormulaInfo(((JetUFormula) resourceEntity).formulainfo);
                                fml.setColDesc(((JetUFormula) resourceEntity).getColDesc());
                                // A caching formula field stops saving its value when the formula
                                // is global, a summary, uses page variables, next or previous
                                // values, or is called when there is no record.
                                saveit = fml.isGlobal() || fml.isSumFormula() || fml.usePageVars() || fml.isNextPrev() || fml.isNoRecordCalled();
                            } catch (NullPointerException ex7) {
                                if (JRLog.isError(3))
                                    JRLog.error(3, "The formula [" + strRTName + "] has syntax errors when processing setBeSave for formula.");
                            }
                            if (saveit) {
                                ((JetRptDBField) o).setSaved(false);
                            }
                        } else if (resourceEntity != null && resourceEntity instanceof JetUParameter) {
                            // Caching a parameter is rejected; the UserException becomes a
                            // JRScheduleException for this container at the end of the walk.
                            throw new UserException(225017, new String[]{resourceEntity.getResourceName()}, null);
                        }
                    } else if (
                            !(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
                            && !(container instanceof JetRptTextBox) && !(container instanceof JetRptTabular)
                            && !(container instanceof JetRptTabularCell)) {
                        ((JetRptDBField) o).setSaved(false);
                    }

                    Hashtable ht = cInfo.getFldSummaryInfo();
                    if (ht == null) {
                        ht = new Hashtable();
                        cInfo.setFldSummaryInfo(ht);
                    }
                    ht.put(o, ((JetRptDBField) o).runtimeColumnName.get());
                } else if (o instanceof JetRptParameterField) {
                    JetUResourceEntity resourceEntity = null;
                    String mappingName = ((JetRptParameterField) o).sNParameter;
                    Object obj2 = getResourceEntity(cInfo, mappingName);
                    if (obj2 instanceof JetUResourceEntity) {
                        resourceEntity = (JetUResourceEntity) obj2;
                    }
                    if ((resourceEntity != null && resourceEntity instanceof JetUFormula)) {
                        throw new UserException(225017, new String[]{resourceEntity.getResourceName()}, null);
                    } else {

                        if (JRLog.isTrace(5))
                            JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = " + o);

                    }
                } else if (o instanceof JetRptGroupFilter) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetUResourceEntity e = null;
                    String expression2 = ((JetRptGroupFilter) o).exp2.get();

                    // A group-filter value naming a parameter drops its leading @ or :, then
                    // surrounding quotes. For example, @"P_YEAR" becomes P_YEAR. It is resolved
                    // only when it names a resource.
                    if (expression2.startsWith("@") || expression2.startsWith(":")) { //Remove the leading @ or : of a parameter name, and the quotes around it.
                        expression2 = expression2.substring(1);
                        if (expression2.startsWith("\"") && expression2.endsWith("\"")) {
                            expression2 = expression2.substring(1, expression2.length() - 1);
                        }
                    }
                    Object obj3 = getResourceEntity(cInfo, expression2);
                    if (obj3 instanceof JetUResourceEntity) {
                        e = (JetUResourceEntity) obj3;
                    }
                    if (e != null) {
                        resolveParallelColumnName(o, expression2, cInfo);
                    }
                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }

                } else if (o instanceof JetRptGroupPanel) {

                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }
                    JetRptGroupPanel panel = (JetRptGroupPanel) o;
                    // A runtime sort chosen for this panel adds its column to the container's
                    // names.
                    SortInfo sortInfo = getSortInfoByOther(panel.getInstName());
                    if (sortInfo != null && sortInfo.isValid()) {
                        resolveParallelColumnName(o, sortInfo.getSortBy(), cInfo);
                    }

                    // The group-by of a non-report panel that is a universe parameter becomes a
                    // group parameter.
                    if (!(panel instanceof JetRptReportPanel)) {
                        JetUResourceEntity e = null;
                        String grpby0 = JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName);
                        obj = getResourceEntity(cInfo, grpby0);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUParameter) {
                            cInfo.groupParams.addElement(grpby0);
                        }
                    }

                    JetProperty prop = panel.nameToProperty("SortBy");
                    Vector vSortBy = ((JetVector) prop).get();
                    for (int j = 0; j < vSortBy.size(); j++) {
                        String sortby = vSortBy.elementAt(j).toString().toUpperCase();
                        String mappingName = sortby;
                        JetUResourceEntity e = null;
                        obj = getResourceEntity(cInfo, sortby);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUFormulaInterface) {
                            // A dynamic-summary formula in SortBy is keyed by the panel, so "AMT"
                            // in panel "Group1" becomes "AMT@_@GROUP1", and the formula is tied to
                            // the panel's first header section, which is assumed to exist.
                            if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) e)) {
                                mappingName = mappingName + RuntimeColName_DELIMITER + panel.getInstName().toUpperCase();
                                mappingName = mappingName.toUpperCase();
                                if (cInfo.htDynamicSummary == null) {
                                    cInfo.htDynamicSummary = new Hashtable();
                                }
                                cInfo.htDynamicSummary.put(mappingName, e);
                            }

                            addFormulaToSection(mappingName, (JetRptSection) panel.getHeaders().elementAt(0), cInfo);
                        }
                        ReportTools.addMappingNames(cInfo.mappingFlds, mappingName);
                    }

                    // The BL twin of SortBy is resolved like mapSortFields does: element types 7
                    // and 4 map to the underlying field or formula, and type 5 counts as a
                    // summary.
                    JetBLColumnable blProp = ColumnableMapping.getBLColumnNameByColumnName(panel, (JetColumnable) prop);
                    if (blProp != null) {
                        Vector vBLSortBy = ((JetVector) blProp).get();
                        for (int j = 0; j < vBLSortBy.size(); j++) {
                            String sortby = vBLSortBy.elementAt(j).toString().toUpperCase();
                            String mappingName = sortby;
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, sortby, true);
                            boolean bSummary = false;
                            BLNode bn = null;
                            if (obj instanceof BLNode) {
                                bn = (BLNode) obj;
                                int result = bn.getElementType();
                                if (result == 7 || result == 4) {
                                    if (obj instanceof JetRptFlyFormula) {
                                        mappingName = ((JetRptFlyFormula) obj).getMappingName().toUpperCase();
                                        obj = (((JetRptFlyFormula) obj).getJetUFormula());
                                    } else {
                                        mappingName = ((DataElementInfo) obj).getRefMappingName();
                                        obj = getResourceEntity(cInfo, mappingName, false);
                                    }
                                } else if (result == 5) {
                                    bSummary = true;
                                }
                            }
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if ((e != null && e instanceof JetUFormulaInterface) || bSummary) {
                                if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) e)
                                        || bSummary) {
                                    mappingName = mappingName + RuntimeColName_DELIMITER + panel.getInstName().toUpperCase();
                                    mappingName = mappingName.toUpperCase();
                                    if (cInfo.htDynamicSummary == null) {
                                        cInfo.htDynamicSummary = new Hashtable();
                                    }
                                    cInfo.htDynamicSummary.put(mappingName, obj);
                                }
                                addFormulaToSection(mappingName, (JetRptSection) panel.getHeaders().elementAt(0), cInfo);
                            }
                            ReportTools.addMappingNames(cInfo.mappingFlds, mappingName);
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptMap) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    JetRptMap map = (JetRptMap) o;
                    JetUResourceEntity e = null;
                    // The map takes part in grouping only when a group field is found.
                    String grpby = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName);
                    boolean mapEffective = false;
                    if (grpby != "") {
                        mapEffective = true;
                    }
                    if (mapEffective) {
                        obj = getResourceEntity(cInfo, grpby);
                        if (obj instanceof JetUResourceEntity) {
                            e = (JetUResourceEntity) obj;
                        }
                        if (e != null && e instanceof JetUParameter) {
                            cInfo.groupParams.addElement(grpby);
                        }
                    }

                    SpecialFunction sp = null;
                    if (map.getSpecialFunction() != null) {
                        sp = map.getSpecialFunction();
                    }

                    // Empty structure used as the parent of the map's group structure and as the
                    // root group info of a map that is itself the container.
                    GroupStructionInfo emptyGSI = new GroupStructionInfo("", (JetRptMap) null, (SpecialFunction) null, "",
                            (GroupStructionInfo) null);
                    GroupStructionInfo gsi0 = null;
                    if (mapEffective) {
                        gsi0 = new GroupStructionInfo(grpby, map, sp, map.getInstName(), emptyGSI);
                        boolean isBLSortBy = false;
                        // The flag passed on tells mapSortFields whether the map's SortBy has
                        // a business-logic counterpart in use.
                        if (ReportTools.getBLPropertyUseColumnName(map, "SortBy") != null) {
                            isBLSortBy = true;
                        }
                        mapSortFields(gsi0, cInfo, isBLSortBy);
                    }

                    // resolveRuntimeName later walks getChild() down from this group info to find
                    // where a map's summaries belong.
                    if (cInfo.container.getInstName().equals(map.getInstName())) {
                        cInfo.setGroupInfo(emptyGSI);
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptMap. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptSubReport) {

                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    // Registers the subreport. When its security has a row-level policy, every
                    // parameter the policy uses is resolved in this container and recorded in
                    // paramInSubSec.
                    JetRptSubReport subReport = (JetRptSubReport) o;
                    vecSubReports.addElement(subReport);
                    if (subRptInstNames == null) {
                        subRptInstNames = new Vector();
                        cInfo.setSubRptInstNames(subRptInstNames);
                    }

                    subRptInstNames.addElement(subReport.getInstName());
                    String ds = subReport.sourceName.get();
                    String oql = subReport.queryName.get();
                    String securityName = subReport.security.get();
                    String userName = getUserName();
                    JetUDatabase dict = null;
                    if (StringTools.nullOrAllSpaces(ds)) {
                        dict = universe.getDatabase();
                    } else {
                        dict = universe.getDatabase(ds);
                    }

                    JetPolicy po = null;
                    PermissionManager pm = null;
                    try {
                        // Without a security context a manager is built only when user name,
                        // security name and dictionary are all present; with a context one is
                        // always attempted.
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(userName) && securityName != null && securityName.trim().length() > 0 && dict != null) {
                                pm = new PermissionManager(dict, userName, securityName, securityData);
                            }
                        } else {
                            pm = new PermissionManager(dict, securityName, secCxt);
                        }

                        if (pm != null && pm.isValidRLS())
                            po = pm.getRLSPolicy();
                    } catch (JPermissionLinkException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (JPolicyLinkException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (NotOwnerException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    } catch (SecurityEntryException e2) {
                        if (JRLog.isError(3))
                            JRLog.error(3, e2);
                    }

                    if (po != null) {
                        Vector vecParams = RLSTools.getParamsInPolicy(dict, oql, po);
                        int size1 = vecParams.size();
                        for (int j = 0; j < size1; j++) {
                            String p = (String) vecParams.elementAt(j);
                            resolveParallelColumnName(o, p, cInfo);
                            if (!paramInSubSec.containsKey(p)) {
                                paramInSubSec.put(p, ds);
                            }
                        }
                    }

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for JetRptSubReport. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }
                } else if (o instanceof JetRptChartPlatform) {
                    long bb = 0L;
                    long ee = 0L;
                    if (JRLog.isTrace(5)) {
                        bb = System.currentTimeMillis();
                    }

                    // Resolves the chart's series, category and value fields. Fields that are
                    // universe parameters become group parameters, and the runtime properties are
                    // written only when their content changes.
                    JetRptChartPlatform rptChart = (JetRptChartPlatform) o;
                    boolean isBL = rptChart.isBVData.get();
                    ChartDefinition c = rptChart.getChartDefinition();
                    String series = c.getSeries(), category = c.getCategory();
                    String[] fields = c.getIndexedFieldNames();
                    int Y1fCount = c.getY1Datasets().size();

                    boolean grpUNE = false;
                    Vector vSeries = null;
                    if (series != null) {
                        series = resolveColumnName(o, series.toUpperCase(), cInfo, isBL);
                        vSeries = new Vector();
                        vSeries.addElement(series);

                        if (series != null && !series.trim().equals("")) {
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, series);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(series.toUpperCase());
                                if (!grpUNE) grpUNE = true;
                            }
                        }
                    }
                    if (vSeries != null) {
                        if (!vSeries.equals(rptChart.runtimeSeries.get()))
                            rptChart.runtimeSeries.set(vSeries);
                    } else {
                        rptChart.runtimeSeries.clear();
                    }
                    Vector vCategory = null;
                    if (category != null) {
                        category = resolveColumnName(o, category.toUpperCase(), cInfo, isBL);
                        vCategory = new Vector();
                        vCategory.addElement(category);

                        if (category != null && !category.trim().equals("")) {
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, category);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(category.toUpperCase());
                                if (!grpUNE) grpUNE = true;
                            }
                        }
                    }
                    if (vCategory != null) {
                        if (!vCategory.equals(rptChart.runtimeCategory.get()))
                            rptChart.runtimeCategory.set(vCategory);
                    } else {
                        rptChart.runtimeCategory.clear();
                    }

                    SpecialFunction sf_c = null, sf_s = null;

                    // An inheriting chart that is the container takes special functions from the
                    // panels canShareGroupInfo stored: with two panels, the first gives the series
                    // and the second the category; with one, it gives the category.
                    if (ReportTools.isRealDataInherit(rptChart) && cInfo.container.getInstName().equals(
                            rptChart.getInstName())) {

                        Vector vec = null;
                        if (containerGroupPanels != null) {
                            vec = (Vector) containerGroupPanels.get(rptChart.getInstName());
                        }
                        if (vec != null && vec.size() > 0) {
                            if (vec.size() > 1) {
                                JetRptGroupPanel p0 = (JetRptGroupPanel) vec.elementAt(0);
                                sf_s = p0.getSpecialFunction();
                                JetRptGroupPanel p1 = (JetRptGroupPanel) vec.elementAt(1);
                                sf_c = p1.getSpecialFunction();
                            } else {
                                JetRptGroupPanel p0 = (JetRptGroupPanel) vec.elementAt(0);
                                sf_c = p0.getSpecialFunction();
                            }
                        }
                    }

                    // If the chart defines either special function itself, both are taken from the
                    // chart, so one left unset becomes null.
                    if (rptChart.getSeriesSpecialFunction() != null
                            || rptChart.getCategorySpecialFunction() != null) {
                        sf_c = rptChart.getCategorySpecialFunction();
                        sf_s = rptChart.getSeriesSpecialFunction();
                    }

                    GroupStructionInfo emptyGSI = new GroupStructionInfo("", (JetChartGroupInfo) null, (SpecialFunction) null, "", (GroupStructionInfo) null);

                    if (category != null) {
                        GroupStructionInfo g_c = null;
                        GroupStructionInfo g_s = null;
                        // Non-detail charts get a category group structure, nested under a series
                        // structure when there is a series. Each structure is passed to
                        // mapSortFields. A detail chart instead gets an empty structure carrying
                        // its category group info.
                        if (!c.isDetail()) {
                            if (series == null) {
                                g_c = new GroupStructionInfo(category, rptChart.categoryGroupInfo, sf_c, rptChart.getInstName() + "_category", emptyGSI);
                                mapSortFields(g_c, cInfo, isBL);
                            } else {
                                g_s = new GroupStructionInfo(series, rptChart.seriesGroupInfo, sf_s, rptChart.getInstName() + "_series", emptyGSI);
                                mapSortFields(g_s, cInfo, isBL);
                                g_c = new GroupStructionInfo(category, rptChart.categoryGroupInfo, sf_c, rptChart.getInstName() + "_category", g_s);
                                mapSortFields(g_c, cInfo, isBL);
                            }
                        } else {
                            GroupStructionInfo emptyGSI2 = new GroupStructionInfo("", rptChart.categoryGroupInfo, (SpecialFunction) null, "", (GroupStructionInfo) null);

                            emptyGSI = emptyGSI2;
                        }
                    }

                    // The root chart's group info is the empty or detail structure, and
                    // resolveRuntimeName walks down from it.
                    if (cInfo.container.getInstName().equals(rptChart.getInstName()))
                    {
                        cInfo.setGroupInfo(emptyGSI);
                    }

                    Vector allFlds = null;

                    Hashtable ht = new Hashtable();
                    Vector vY1 = new Vector();
                    Vector vY2 = new Vector();
                    ht.put(new Integer(0), vY1);
                    // The first Y1fCount fields go to axis key 0 and the rest to key 1, which
                    // exists only when there are more fields. Example: three fields with two Y1
                    // datasets give Y1 [f0, f1] and Y2 [f2].
                    if (fields.length > Y1fCount) { //have y2
                        ht.put(new Integer(1), vY2);
                    }
                    for (int j = 0; j < fields.length; j++) {
                        String t = null;
                        if (fields[j] != null) {
                            t = fields[j].toUpperCase();
                            t = resolveColumnName(o, t, cInfo, isBL);
                        }
                        if (allFlds == null)
                            allFlds = new Vector();
                        allFlds.addElement(t);
                        if (j <= Y1fCount - 1) {
                            vY1.addElement(t);
                        } else {
                            vY2.addElement(t);
                        }
                    }

                    Hashtable chartSummary = cInfo.getChartSummaryInfo();
                    if (chartSummary == null) {
                        chartSummary = new Hashtable();
                        cInfo.setChartSummaryInfo(chartSummary);
                    }
                    chartSummary.put(o, ht);

                    if (allFlds != null) {
                        if (!allFlds.equals(rptChart.runtimeValue.get()))
                            rptChart.runtimeValue.set(allFlds);
                    } else
                        rptChart.runtimeValue.clear();

                    if (JRLog.isTrace(5)) {
                        ee = System.currentTimeMillis();
                        JRLog.trace(5, name() + " JEngineInitializer.parseComponent, special deal for chart. o = " + o + ", [ELAPSED]: " + (new Long(ee - bb).toString()) + " ms");
                    }


                } else {
                    // A system field of type 17 or 18 marks the container once.
                    if (!cInfo.hasSpecFldsForTotal() && o instanceof JetRptSystemField) {
                        int ft = ((JetRptSystemField) o).fieldType.intValue();
                        if (ft == 17 || ft == 18) {
                            cInfo.setHasSpecFldsForTotal(true);
                        }
                    }
                }
                // SortBy names of section objects and tables that are universe parameters become
                // group parameters; formulas are tied to the first section or table header found
                // among the children.
                if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
                    Vector sectionSortByField = ((JetVector) o.nameToProperty("SortBy")).get();
                    JetRptSection sectionWithSortByProp = null;
                    //Find the suitable section to dye color.
                    Vector children = o.getChildren();
                    for (int j = 0; j < children.size(); j++) {
                        if (children.elementAt(j) instanceof JetRptSectionHeader) {
                            sectionWithSortByProp = (JetRptSectionHeader) children.elementAt(j);
                            break;
                        } else if (children.elementAt(j) instanceof JetRptTableHeader) {
                            sectionWithSortByProp = (JetRptTableHeader) children.elementAt(j);
                            break;
                        }
                    }
                    if (sectionSortByField != null) {
                        for (int j = 0; j < sectionSortByField.size(); j++) {
                            String mappingName = sectionSortByField.elementAt(j).toString();
                            String str = mappingName.toUpperCase();
                            JetUResourceEntity e = null;
                            obj = getResourceEntity(cInfo, str);
                            if (obj instanceof JetUResourceEntity) {
                                e = (JetUResourceEntity) obj;
                            }
                            if (e != null && e instanceof JetUParameter) {
                                cInfo.groupParams.addElement(str);
                            } else if (e != null && e instanceof JetUFormulaInterface && sectionWithSortByProp != null) {
                                addFormulaToSection(str, sectionWithSortByProp, cInfo);
                            }
                        }
                    }
                }

                // Any parallel panel marks the whole container as parallel.
                if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
                    cInfo.bParallel = true;
                }
                //the above code section is for special class.

            } //end object

            if (JRLog.isTrace(5)){
                end = System.currentTimeMillis();
                String msg = name() + " JEngineInitializer.parseComponent when do iterater end...  root = " + parent + ",  [ELAPSED]: " + (new Long(end - begin).toString()) + " ms";
                JRLog.trace(5, msg);
            }

        } catch (UserException e2) {
            throw new JRScheduleException(225006, new String[]{container.getInstName()}, e2);
        }

        // Cube info is collected only if the crosstab is still cube-capable after every name
        // resolution, since resolveRuntimeName clears the flag for names bound elsewhere.
        if (parent == container) { 							// Collect only for the root container.
            if ((container instanceof JetRptCTCrossTab) && cInfo.isCubeAble()) {
                long bb1 = 0L;
                long ee1 = 0L;
                if (JRLog.isTrace(5))
                    bb1 = System.currentTimeMillis();


                JetRptCTCrossTab root = (JetRptCTCrossTab) container;
                collectCubeInfo(root, cInfo, dataSet);

                if (JRLog.isTrace(5)){
                    ee1 = System.currentTimeMillis();
                    String msg = name() + " JEngineInitializer.parseComponent for collectCubeInfo, o = " + o + ",  [ELAPSED]: " + (new Long(ee1 - bb1).toString()) + " ms";
                    JRLog.trace(5, msg);
                }
            }
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter begin... container = " + container);
            IBooleanExpression bi;
            // Filter names are gathered per kind: container condition, drill, sub-link, then
            // browser in DHTML mode, then report filter. An inheriting container merges its
            // parent's names for each kind, which works because a parent's walk finishes before
            // its deferred children are added.
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
            if (isDHTML()) {
                if (!isSubReport && ReportTools.supportBrowseAction((JetRptDataContainer) container)) {
                    bi = null;
                    // The design-time browser expression is published in the view center so
                    // hasActionFilterInfo with bRealFilter true sees it.
                    bi = ((IBooleanExpression) ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container, 4098));
                    if (bi != null) {
                        rptViewCenter.setBrowseFilter(container.getInstName(), bi);
                    }
                }
                collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
                if (JRLog.isTrace(5))
                    JRLog.trace(5, name() + " JEngineInitializer.parseComponent: collect mappingNames in browser filter about rptDataContainer end. container = " + container);
            }
            collectMappingNameInFilter(cInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER); //scope for report's filter.
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter end.  container = " + container);
        }

        // The stack returns deferred containers in reverse order of discovery; each becomes a
        // child node of this container with cInfo as its parent info.
        while (!collectSubSection.empty()) {
            JetRptDataContainer subSection = (JetRptDataContainer) collectSubSection.pop();
            if ((subSection == container)) {
                continue;
            }
            addContainerNode(container, cInfo, subSection, isSubReport);
        }
    }
	/**
	 * Entry point for building a subtree: the parent info is looked up later from the view center.
	 */
	void addContainerTree(JetRptDataContainer parentContainer, JetRptDataContainer jdc, boolean pagination) throws JRScheduleException, JRStopEngineException {
		addContainerNode(parentContainer, null, jdc, pagination);
    }
    
    /**
     * Registers one container and fills its info. Any older node with the same name is removed
     * first, the node and a new ContainerInfo are stored, and formula classes are loaded once per
     * data source or scope. Then the component walk and initDataContainer complete the info, and
     * the subreport names are moved from the info to the node.
     */
    private void addContainerNode(JetRptDataContainer parentContainer, ContainerInfo parentInfo, JetRptDataContainer container, boolean pagination) throws JRScheduleException, JRStopEngineException {
		long sTime =0;
		boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, 5225004, new Object[]{sThis, container, parentContainer});
		}
		if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.parseContainer for dataContainer["
					+container.getInstName()+"].");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when parseContainer for dataContainer["
					+container.getInstName()+"]."}, null);
		}
		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);
		
		// Rebuilding a container replaces its old node, as prepareMappingFlds relies on.
		if(rptViewCenter.containDataContainer(container.getInstName())) {
			rptViewCenter.removeDataContainer(container.getInstName());
		}
		DataContainerNode dcn = rptViewCenter.addDataContainerNode(parentContainer==null?null:parentContainer.getInstName(), container.getInstName());
		dcn.setDataSet(jrds);
		
		ContainerInfo currentInfo = new ContainerInfo(container);
    	    
		if (debug) {
			String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for container = "
		    							+container);
		}
		// Registered before the walk so lookups of this container's info during addMappingNames
		// already succeed.
		rptViewCenter.setContainerInfo(container.getInstName(), currentInfo);
        
		if (jrds != null) {
			currentInfo.dataSourceName = jrds.getDataSourceName();
			currentInfo.uQueryName = jrds.getQueryName();
			currentInfo.blName = jrds.getBlName(); 
			
			if (currentInfo.dataSourceName != null) {
				
				// formulaLoadedDataSources holds the data source names whose Java formulas are already
				// loaded in this run, so loadJavaFormula runs once per data source. It is cleared
				// at the start and end of doPreinit, so each run reloads.
				if (! formulaLoadedDataSources.contains(currentInfo.dataSourceName)){
					loadJavaFormula(currentInfo.dataSourceName);
					formulaLoadedDataSources.addElement(currentInfo.dataSourceName);
				}


				// The per-source cache outlives a single container, so containers sharing a data
				// source reuse loaded classes within a run.
				RptRuntimeDataSourceInfo rrdi = (RptRuntimeDataSourceInfo)
					runtimeDataSourceInfo.get(currentInfo.dataSourceName);
				if (rrdi == null) {
					rrdi = new RptRuntimeDataSourceInfo(currentInfo.dataSourceName);
					runtimeDataSourceInfo.put(currentInfo.dataSourceName, rrdi);
				}

				// The on-the-fly class is cached per query and BL name.
				Class flyFormulaClass = rrdi.getFlyJavaFormulaClass(
					currentInfo.uQueryName, currentInfo.blName);
				if (flyFormulaClass == null) {
					flyFormulaClass = loadOnTheFlyJavaFormulaClass(
						new Scope(rptReport, universe, currentInfo.dataSourceName,
							currentInfo.uQueryName, currentInfo.blName));
					rrdi.setFlyJavaFormulaClass(currentInfo.uQueryName, currentInfo.blName, flyFormulaClass);
				}

				Class cfFormulaClass = rrdi.getCFJavaFormulaClass();
				if (cfFormulaClass == null) {
					rrdi.setCFJavaFormulaClass(loadRptFormulaClass(currentInfo.dataSourceName));
				}
			}
			
			// Without a data set the type is unknown, which makes getResourceEntity skip the
			// universe lookup.
			currentInfo.setDataSetType(jrds.getMappingListSrc());
		} else {
			currentInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
		}
		
    	currentInfo.parentContainer = parentContainer;

    	// Only the report body sets the engine-level data source and query names.
    	if(container instanceof JetRptReportBody)
    	{
	    	dataSourceName=currentInfo.dataSourceName;
    		uQueryName=currentInfo.uQueryName;
    	}
		
		// The pagination flag becomes addMappingNames' isSubReport argument.
		addMappingNames(parentContainer, parentInfo, container, currentInfo, container, pagination);
 
		initDataContainer(currentInfo);
		
		Vector vecSubRptNodes = currentInfo.getSubRptInstNames();
		// The instance names move to the node and the info's copy is cleared.
		dcn.setSubRptInstNames(vecSubRptNodes==null?null:(String[])vecSubRptNodes.toArray(new String[0]));
		currentInfo.setSubRptInstNames(null);
		
		if (debug) {
			long eTime = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, 5225016, 
				new Object[] {sThis, container.getInstName(), new Long(eTime-sTime).toString()});
			currentInfo.printInfo();
		}
    }


	/**
	 * Clears every per-run table, compiles conditional-format formulas, then builds the whole tree
	 * from the report body. Compile errors of individual formulas are only logged, while an
	 * IOException stops preinit. After the tree is built it checks for a stop, snapshots the
	 * parameters and clears the loaded-source list again.
	 */
	private void doPreinit(boolean pagination)
		throws JRScheduleException, JRStopEngineException {
			
		long sTime =0;
		boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
		}
		if(rptReport == null) {
			throw new JRScheduleException(225014);
		}
			
		formulaLoadedDataSources.clear();
		runtimeDataSourceInfo.clear();
		rptViewCenter.clear();
		this.paramInSubSec.clear();
		this.vecSubReports.clear();
		containerGroupPanels.clear();
		
		chartSummaryFormats.clear();
		fieldSummaryFormats.clear();
		
	try {
			long beginCompileCF = 0;
			if (debug) {
				beginCompileCF = System.currentTimeMillis();
			}
			
			ConditionalFormattingManager cfm = rptReport.getConditionalFormattingManager();
			cfm.compileCfFormula();
			
			if (cfm.hasErrorDuringCompile()) {
				Vector errors = cfm.getCompileError();
				for (int i = 0; i < errors.size(); i++) {
					if (JRLog.isError(2))
					JRLog.error(2, (FormulaSyntaxErrorException) errors.get(i));
				}
			}
			
			if (debug) {
				long endCompileCF = System.currentTimeMillis();
				String sThis = this.name();
				JRLog.trace(5, sThis + ", Compile Conditional Format Formula. [ELAPSED]: " + 
				  new Long(endCompileCF - beginCompileCF).toString() + " ms");
			}
		} catch(IOException e) {
			throw new JRScheduleException(e);
		}
			
		addContainerTree(null, rptReport.getRptBody(), pagination);

		if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.prepareMappingFlds.");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when prepareMappingFlds."}, null);
		}
		initParamWherePreinit();
		
		formulaLoadedDataSources.clear();
		
		if(debug) {
		   long eTime = System.currentTimeMillis();

		   String sThis = this.name();
		   JRLog.trace(5, 5225003, 
		   	new Object[] {sThis, new Long(eTime-sTime).toString()});
		   String[] nodes = this.getAllDataContainerNodes();
		   JRLog.trace(5, 5225015, 
		   	new Object[] {sThis, ContainerInfo.printArray(nodes)});
		}			

	}

	/**
	 * Completes a container's info after its walk. Row-level security names are added to the
	 * filter names, and all of them join addMappingFlds upper-cased without duplicates. The names
	 * are validated, and if the container needs any names the parse engine is built and
	 * column-level security is worked out.
	 */
	private void initDataContainer(ContainerInfo info) throws JRScheduleException, JRStopEngineException {
	 	JetRptDataContainer container = info.container;

	 	long sTime =0;
		boolean debug = JRLog.isTrace(5);
	 	if(debug) {
			sTime = System.currentTimeMillis();
		}
	 	if (debug) {
	 		String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.initDataContainer for dataContainer["
							+container.getInstName()+"] begin...");
		}
		
	 	if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.initDataContainer for dataContainer["
						+container.getInstName()+"].");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when initDataContainer for dataContainer["
						+container.getInstName()+"]."}, null);
		}

		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);

		String userName = getUserName();
	    Vector vRLSmappingNames = null;
	    
	    try {
			if(jrds!=null) {
				JRecordSecurityContainer rlsContainer =
					new JRecordSecurityContainer(universe, jrds, userName,
									securityData, this.secCxt);
				if (rlsContainer != null) {
					vRLSmappingNames = rlsContainer.getMappingNamesInRLS();
				}
				info.rlsContainer = rlsContainer;
			}
	    } catch (ParseException e) {
			throw new JRScheduleException(225008, new String[]{container.getInstName()}, e);
	    }
	    
		// The filter names may be null; then the RLS names are used as they are.
		Vector allMappingNames = info.getAllMappingNamesInFilter();
		if ((vRLSmappingNames != null) && (vRLSmappingNames.size() > 0)) {
			if (allMappingNames != null) {
				for (int i = 0; i < vRLSmappingNames.size(); i ++) {
					ReportTools.addMappingNames(allMappingNames, (String)vRLSmappingNames.elementAt(i));
				}
			} else {
				allMappingNames = vRLSmappingNames;
			}
		}
		
	    if ((allMappingNames != null) && (allMappingNames.size() > 0)) {
			for (int i = 0; i < allMappingNames.size(); i ++) {
				String sField = (String)allMappingNames.elementAt(i);
				// Blank names are skipped, and the upper-case check keeps addMappingFlds free of
				// duplicates.
				if (sField != null && sField.trim().length()>0
						&& !info.addMappingFlds.contains(sField.toUpperCase()))
				info.addMappingFlds.add(sField.toUpperCase());
			}
	    }

	    validateContainer(info);
		// A container that needs no mapping names gets neither a parse engine nor CLS info.
		if (info.mappingFlds.size() != 0 || info.addMappingFlds.size() != 0) {			
		    initParseEngine(info);

		    Exception ex = null;
        	try {
        		JetAcl jetAcl = null;
        		if(jrds != null) {
        			jetAcl = jrds.getAcl();
        		}
				if((jetAcl != null) && (jetAcl.isValidCLS())) {
					
					// A blank user name, or a context whose user name is blank, denies every
					// column.
					if(StringTools.nullOrAllSpaces(userName)
							|| (secCxt != null && StringTools.nullOrAllSpaces(secCxt.getUserName()))) {
						info.doCLS =true;
						info.isDenyAll = true;
					}
					else {
						PermissionManager pm = null;
						
						// Administrators get no permission manager, so doCLS and isDenyAll keep
						// their earlier values.
						if(secCxt == null) {
							if(!StringTools.nullOrAllSpaces(userName) 
									&& !jetAcl.isAdminUser(userName)) {
								pm = new PermissionManager(jetAcl, userName, securityData);		
							}
						}
						else {
							if(!jetAcl.isAdmin(secCxt)){
								pm = new PermissionManager(jetAcl, secCxt);
							}
						}
						
						if(pm != null) {
							info.isDenyAll = pm.isDenyAllColumns();
							if(!pm.isAllowAllColumns() && !info.isDenyAll) {
								// Denied columns are looked for only among the names this
								// container's components bind to.
								info.deniedFlds=pm.getDeniedColumns(getDeniedFieldNames(container));								
							}
							// Example: two denied columns and a manager that does not allow all
							// columns give doCLS true.
							info.doCLS = ((info.deniedFlds.size() > 0)
								 || info.isDenyAll) && (!pm.isAllowAllColumns());
                        }
					}
				}
			
			} catch (ACLException e) {
				ex = e;
			} catch (JPolicyLinkException e) {
				ex = e;
			} catch (JSecurityEntryException e) {
				ex = e;
			} catch (NotOwnerException e) {
				ex = e;
			} catch (JPermissionLinkException e) {
				ex = e;
			} finally {
				if(ex!=null) {
					throw new JRScheduleException(225007, new String[]{container.getInstName()}, ex);
				}
			}
    	}
		
		if(debug) {
			long eTime = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.initDataContainer for dataContainer["
							+container.getInstName()+"] end.  [ELAPSED]: "
							+ new Long(eTime-sTime).toString() + " ms");
	 	}
	}

	/**
	 * Builds the container's MappingFldsParseTool from its names, group parameters, dynamic
	 * summaries and on-the-fly formulas, and initialises it. It then hands the tool's parameter
	 * buffer to the view center's mapping field container. The tool's summary info is turned into
	 * field and chart summary tables, and the container's temporary tables are released.
	 */
	private void initParseEngine(ContainerInfo info) throws JRScheduleException {
		JetRptDataContainer container = info.container;
		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);
	  	
	  	long sTime = 0;
	  	long eTime = 0;

	  	boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
		}

	  	if(debug) {
	  		String sThis = this.name();

			JRLog.trace(5, sThis+" JEngineInitializer.initParseEngine for dataContainer["
											+container.getInstName()+"] begin...");
		}

		try {
		
			MappingFldsParseTool parseTool = new MappingFldsParseTool(universe
						, info.dataSourceName, info.uQueryName
						, info.mappingFlds
						, info.groupParams
						, info.addMappingFlds
						, info.dataSetType
						, info.rptUFmls);
			
			if(container instanceof JetRptChartPlatform){
				Vector avector = ((JetRptChartPlatform) container).getUserDefinedSummary();
				if(avector!=null && avector.size()>0)
					parseTool.setUsedDefinedFormula(avector);
			}

		  parseTool.setAllGroupParams(getGroupParams());
		  parseTool.setDynamicSummary(info.htDynamicSummary);
		  parseTool.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(info));
		  parseTool.setIgnoreParaRefPara(true);
		  
		  info.parseEngine = parseTool;
		  
		  	// For HDS data sets the formula wheres go to the tool, and each field's branch object
		  	// is recorded under its upper-cased name.
		  	if(info.dataSetType == ContainerInfo.DATASET_HDS) {
		  		if(jrds instanceof JetRptHDSDataSet) {
		  			JetRptHDSDataSet hdsds = (JetRptHDSDataSet)jrds;
		  			Hashtable formulaWheres = null;
		  			
		  			if((formulaWheres = hdsds.getFormulaWheres()) != null && formulaWheres.size()>0) {
		  				info.parseEngine.setFormulaWhere(formulaWheres);
		  			}
					Hashtable fields = hdsds.getFields();
					if(fields != null && fields.size()>0) {
						info.fldToBranch = new Hashtable();
						for(Enumeration e = fields.keys(); e.hasMoreElements();) {
							String fldName = (String)e.nextElement();
							Object fldObj = fields.get(fldName);
							info.fldToBranch.put(fldName.toUpperCase(), fldObj);
						}
					}
		  		}
		  	}

		  parseTool.initialize();
		  MappingFieldContainer mfc = (MappingFieldContainer)
		  	this.rptViewCenter.getMappingFieldContainer(container.getInstName());

		  if(mfc == null) {
		  		mfc = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(container.getInstName(), mfc);
		  	}
		  if(parseTool != null) {
			  mfc.setParamBuff(parseTool.paramsBuff);
		  }

		  // Both steps need the tool's formula container, which exists only after initialize.
		  applyCompressNoRecord(info, parseTool.getFormulaContainer());
		  prepareFormulaQueueForCTFld(info, parseTool.getFormulaContainer());

		  Hashtable stHashtable = parseTool.getSummaryInfo();

		  if(stHashtable != null) {
			Object 	vec1		= null;
    			
			Hashtable htFldSummaryInfo = info.getFldSummaryInfo();
			if(htFldSummaryInfo != null) {
				JetRptDBField mappingFld = null;
				String formula = null;
				for (Enumeration e = htFldSummaryInfo.keys() ; e.hasMoreElements();) {
				    mappingFld = (JetRptDBField) e.nextElement();
				    formula = (String)htFldSummaryInfo.get(mappingFld);
				    // A field whose runtime column is a known summary gets that summary's
				    // parameters. Example: field bound to "TOTAL@_@GP1" yields {0: field name, 1:
				    // function, 2: group-by, 3: special key}.
				    if (stHashtable.containsKey(formula)) {
					    vec1 = stHashtable.get(formula);
					    vec1 = summaryParams(vec1);
					    fieldSummaryFormats.put(mappingFld, vec1);
				    }
				}
				htFldSummaryInfo.clear();
				info.setFldSummaryInfo(null);
			}

			Hashtable htChartSummaryInfo = info.getChartSummaryInfo();
			if(htChartSummaryInfo != null) {
				JetRptChartPlatform mappingChart = null;
				Hashtable htAxisInfo = null;
				Hashtable htTemp = null;
				Object objKey = null;
				Vector summaryVec = null;
				String objSummaryF = null;

				for (Enumeration e = htChartSummaryInfo.keys() ; e.hasMoreElements();) {
					mappingChart = (JetRptChartPlatform) e.nextElement();
					htAxisInfo = (Hashtable) htChartSummaryInfo.get(mappingChart);
					htTemp = new Hashtable();

					for (Enumeration e2 = htAxisInfo.keys() ; e2.hasMoreElements() ;) {
						objKey = e2.nextElement();
						summaryVec = (Vector) htAxisInfo.get(objKey);
						Vector vecTemp = new Vector();
						// Per chart axis only the summaries the tool knows are kept; empty axes
						// and charts without any are not stored.
						for (int i = 0; i < summaryVec.size(); i++) {
							objSummaryF = (String) summaryVec.elementAt(i);
							if (stHashtable.containsKey(objSummaryF)) {
								vecTemp.addElement(summaryParams(stHashtable.get(objSummaryF)));
							 }
						}

						summaryVec.clear();
						summaryVec = null;

						if (vecTemp.size() > 0)
							htTemp.put(objKey, vecTemp);
					}

					htAxisInfo.clear();
					htAxisInfo = null;

					if (htTemp.size() > 0)
						chartSummaryFormats.put(mappingChart, htTemp);
				}

				htChartSummaryInfo.clear();
				htChartSummaryInfo = null;
				info.setChartSummaryInfo(null);
			}

			stHashtable.clear();
			stHashtable = null;

      		parseTool.setSummaryInfo(null);
    	}
    }
    catch (CannotFindEntity cfe) {
    	// Every parse-time failure is reported as the same JRScheduleException kind carrying the
    	// container's name.
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cfe);
    } catch (CannotFindFrmlRefFld cfff) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cfff);
    } catch (FormulaHasGrammarError fhge) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, fhge);
    } catch (CannotUseGlobalVarInFrmlWhere cugvfw) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cugvfw);
    } catch (FormulaRingException fre) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, fre);
    } catch (ParseFormulaFailedException pffe) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, pffe);
    } catch (QueryWhereFormulaGrammarError qwfge) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, qwfge);
   	} catch (FldNotFoundInQuery fe) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, fe);
   	} catch (SubLinkError sle) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, sle);
   	} catch (FormulaSyntaxErrorException fse) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, fse);
   	}

	 	if(debug) {
			String sThis = this.name();
			eTime = System.currentTimeMillis();
			JRLog.trace(5, sThis + "JEngineInitializer.initParseEngine for dataContainer["
					+container.getInstName()+"] end.  [ELAPSED]: "
					+ new Long(eTime-sTime).toString() + " ms");
		}
	}

	/**
	 * Builds, for each crosstab field, the list of report formulas driving it, matched by
	 * upper-cased name. Names without a formula are left out of the queue but still listed as
	 * formulas for the container to ignore.
	 */
	private void prepareFormulaQueueForCTFld(ContainerInfo con, RptFormulaContainer rptFormulaContainer)
	throws JRScheduleException {
	       	if (JRLog.isTrace(5)) {
	                        JRLog.trace(5, this.name() + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
	        }
		Hashtable fmls=con.ctFldToFml;
		if(fmls.size()>0){
			 Hashtable ctQueue=new Hashtable();
                         Enumeration en=fmls.keys();
                         HashVector fmlHashVector=rptFormulaContainer.getReportFormulas();
                         Object field_key=null;
                         Vector ingoreFmls=new Vector();
                         while(en.hasMoreElements()){
                       	  field_key=en.nextElement();
                       	  Vector flds=(Vector)fmls.get(field_key);
                       	  Vector rtfmls=new Vector();
                       	  int size=flds.size();
                       	  for(int i=0;i<size;i++){
                       		  String fmlName=((String)flds.get(i)).toUpperCase();
                       		  JetRptFormula fml=(JetRptFormula)fmlHashVector.get(fmlName);
                       		  if(fml!=null){
                       			  rtfmls.add(fml);
                       		  }
                       		    if (! ingoreFmls.contains(fmlName))
                    				  ingoreFmls.addElement(fmlName);
                       	  }
                       	  ctQueue.put( field_key, rtfmls);
                         }
                         if (ingoreFmls.size() > 0)
                        	 rptFormulaContainer.setCFFlmsForIgnore(ingoreFmls);

                         con.setCTFldFmlQueue(ctQueue);
			}
	}

	/**
	 * Packs a summary into keys 0 to 3: mapping name, function, group-by field and
	 * special-function key. An object that is neither a JetUSummary nor a MeasureInfo yields four
	 * empty strings.
	 */
	private Hashtable summaryParams(Object obj) {
		String refMappName = "";
		String summaryFunc = "";
		String groupByfld = "";
		String specSummaryKey = "";
		JetUSummary summary = null;
		if (obj instanceof JetUSummary) {
			summary = (JetUSummary) obj;
			refMappName = summary.getFieldName();
			summaryFunc = summary.getFunction();
			groupByfld = summary.getGroupByFld();
			specSummaryKey = summary.getSpecFuncKey();
		} else if (obj instanceof MeasureInfo) {
			MeasureInfo mS = (MeasureInfo) obj;
			refMappName = mS.getRefMappingName();
			summaryFunc = mS.getAggFunction();
			groupByfld = mS.getAggFunction();
		}
		Hashtable params = new Hashtable();
		params.put(new Integer(0), refMappName);
		params.put(new Integer(1), summaryFunc);
		params.put(new Integer(2), groupByfld);
		params.put(new Integer(3), specSummaryKey);
		return params;
	}

	protected Vector parseRptFilter(JetRptDataContainer rootcontainer)
	{
		// Returns null here, so report-filter names come only from what an inheriting container
		// takes from its parent.
		return null;
	}
	/**
	 * Creates the container's filter holder when needed, then stores the names of one filter kind
	 * as an array, or null when there are none.
	 */
	protected void collectMappingNameInFilter(ContainerInfo con, int type)
	{
		RptFilterInfoContainer filterInfoCon = con.getFilterContainer();
		if (filterInfoCon == null) {
			filterInfoCon = new RptFilterInfoContainer();
			con.setFilterContainer(filterInfoCon);
		}
		filterInfoCon.createFilterInfo(type);
		Vector mappNames = getAllMappingNamesInFilter(con, type);
		filterInfoCon.setMappingNames(type,mappNames == null ? null : (String[])mappNames.toArray(new String[0]));
	}

	/**
	 * Collects one filter kind's names for a container. For a really inheriting container, the
	 * parent's names of the same kind are merged in, read through a cast that requires this
	 * instance to be a JReportEngine. A subreport engine has no own report-filter names.
	 */
	private Vector getAllMappingNamesInFilter(ContainerInfo con, int type)
	{
		long start = 0;
		if (JRLog.isTrace(5))
			start = System.currentTimeMillis();
		Vector results = null;
		JetRptDataContainer container = con.getContainer();
		Vector vMappNames1 = null;

		if(type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
			vMappNames1 = parseRptFilter(container);
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
			List list = ReportTools.getDataContainerLogic(container)
					.getUsedMappingNamesInIExpression(container);
			if (list != null && list.size() > 0) {
				vMappNames1 = new Vector();
				vMappNames1.addAll(list);
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {	//filter of data drilling
			List list = ReportTools.getDataContainerLogic(container)
					.getUsedMappingNamesInDrillIExpression(container);
			if (list != null && list.size() > 0) {
				vMappNames1 = new Vector();
				vMappNames1.addAll(list);
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {	//filter of sublinks
			vMappNames1 = con.getSubCols();
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER && ReportTools.supportBrowseAction(container)) {
			List list = ObjectLogicFactory.getDataContainerLogic()
					.getUsedMappingNamesInBrowserIExpression(container);
			if(list != null) {
				vMappNames1 = new Vector(list);
			}
		}
		String mappNames2[] = null;
		if (ReportTools.isRealDataInherit(container)) {
			JetRptDataContainer parentContainer = con.getParentContainer();
			if (parentContainer != null) {
				ContainerInfo parentCon = ((JReportEngine) this).getContainerInfo(parentContainer.getInstName());
				if (parentCon != null) {
					mappNames2 = parentCon.getMappingNameInFilter(type);
				}
			}
		}

		// Own names come first and the parent's are merged into that same vector; without own
		// names the parent's are converted.
		if (vMappNames1 != null) {
			results = vMappNames1;
			if (mappNames2 != null)
				Tools.merge(results, Tools.toVector(mappNames2));
		} else {
			results = Tools.toVector(mappNames2);
		}

		if (JRLog.isTrace(5)) {
			long end = System.currentTimeMillis();
			JRLog.trace(5, this.name() +", JEngineInitializer.getAllMappNamesInFilter, ( container = " + container + ", type = " + type + " ), [ELAPSED]: " + new Long(end - start).toString() + " ms.  ret = "+ results);
		}
		return results;
	}

	/**
	 * Resolves without business-logic lookup or a property key.
	 */
	private final String resolveParallelColumnName(JetObject rptObject, String colExpValStr, ContainerInfo con) throws UserException {
		return resolveColumnName(rptObject, colExpValStr, con, false);
	}

	private final String resolveColumnName(JetObject rptObject, String colExpValStr, ContainerInfo con, boolean isBL) throws UserException{
		return resolveRuntimeName(rptObject, colExpValStr, con, isBL, null);
	}

	/**
	 * Resolves a bound name, records it in the container's mapping names and returns the name the
	 * runtime uses. For formulas, formula query fields and measures bound to a report object, it
	 * decides which section computes them and whether they need a dynamic-summary suffix. Example:
	 * "AMT", a dynamic summary in a text box of panel GP1's header, returns "AMT@_@GP1". Blank
	 * input is returned unchanged.
	 */
	private final String resolveRuntimeName(JetObject rptObject, String colExpValStr, ContainerInfo con, boolean isBL, String key) throws UserException{
		if ((colExpValStr != null) && (colExpValStr.trim().length() > 0)) {
			int idx = colExpValStr.indexOf(RuntimeColName_DELIMITER);
			// Any suffix from an earlier resolution is cut off so the base name is looked up.
			if (idx > 0)
				colExpValStr = colExpValStr.substring(0, idx);

			if ((rptObject != null) && (rptObject instanceof JetRptObject)) {
				boolean isByMeasure = false;
				boolean isByFly = false;

				Object valObj = getResourceEntity(con, colExpValStr, isBL);

				if ((valObj instanceof BLNode)) {
					BLNode node = (BLNode)valObj;
					int type = node.getElementType();

					// Element types 7 and 4 stand in for another field: an on-the-fly formula
					// gives its mapping name and formula, otherwise the node's referenced mapping
					// name is looked up.
					if (type == 7 ||
							type == 4) {
						if ((valObj instanceof JetRptFlyFormula))
						{
							colExpValStr = ((JetRptFlyFormula)valObj).getMappingName().toUpperCase();
							valObj = ((JetRptFlyFormula)valObj).getJetUFormula();
							isByFly = true;
						}
						else
						{
							colExpValStr = ((DataElementInfo)node).getRefMappingName().toUpperCase();
							valObj = getResourceEntity(con, colExpValStr, false);
						}
					} else if (type == 5) {
						// A type-5 node on a crosstab aggregate rewrites the aggregate's based
						// field and function directly. Names starting with "FY_" that the query
						// lacks are tried as on-the-fly formula mapping names.
						if ((rptObject instanceof JetRptCTAggInfo))
						{
							colExpValStr = ((MeasureInfo)node).getRefMappingName().toUpperCase();
							valObj = getResourceEntity(con, colExpValStr, false);
							if (valObj == null) {
								if (colExpValStr.startsWith("FY_")) {
									isByFly = true;
									valObj = getOnTheFlyFormulaByMappingName(con, colExpValStr);
									if ((valObj instanceof JetRptFlyFormula)) {
										valObj = ((JetRptFlyFormula)valObj).getJetUFormula();
									}
								}
							}

							setRuntimeColumnName((JetRptCTAggInfo)rptObject, colExpValStr);
							String aggFuncName = ((MeasureInfo)node).getAggFunction();

							// The function goes into the aggFunc property when it exists and
							// differs, otherwise into sNFunction.
							if ((((JetRptCTAggInfo)rptObject).aggFunc != null) &&
									(!((JetRptCTAggInfo)rptObject).aggFunc.get().equals(aggFuncName)))
								((JetRptCTAggInfo)rptObject).aggFunc.set(aggFuncName);
							else
								((JetRptCTAggInfo)rptObject).sNFunction = aggFuncName;
						}
						else
						{
							// On any other object a type-5 node counts as a measure, which is
							// always treated as dynamic summary.
							isByMeasure = true;
							if ((valObj instanceof JetRptFlyMeasure))
								isByFly = true;
						}
					}
				}

				JetUResourceEntity resEntity = (valObj instanceof JetUResourceEntity) ? (JetUResourceEntity)valObj : null;
				JetRptSection headSection = null;
				JetRptSection footSection = null;

				// The first header and footer of a section object's page are the targets for
				// record locations 1 and 2.
				if ((con.container instanceof JetRptSectionObject)) {
					JetRptSection tmpSection = null;
					JetRptPagePanel cPage = ((JetRptSectionObject)con.container).getPage();

					Vector vec = cPage.getHeaders();
					if (vec.size() > 0) {
						tmpSection = (JetRptSection)vec.firstElement();
						headSection = tmpSection;
					}

					vec = cPage.getFooters();
					if (vec.size() > 0) {
						tmpSection = (JetRptSection)vec.firstElement();
						footSection = tmpSection;
					}

				}

				if ((((resEntity instanceof JetUFormula)) || (((resEntity instanceof JetUFmlQueryField)) || (isByMeasure)))) {
					boolean isDymncSumm = (ReportTools.isUseDynamicSummary((JetUFormulaInterface)resEntity)) || (isByMeasure);
					String cacheCName = colExpValStr;
					int iNRecordLocation = -1;
					// A chart's own record location is ignored and its section is found by
					// climbing instead.
					if ((rptObject instanceof JRObjectTemplate) && (!(rptObject instanceof JetRptChartPlatform))) {
						iNRecordLocation = ((JRObjectTemplate)rptObject).iNRecordLocation;
					}

					JetRptSection belongSection = null;
					switch (iNRecordLocation) {
					case 1: belongSection = headSection;
					break;
					case 2: belongSection = footSection;
					break;
					default:
						belongSection = getSectionByObject(rptObject);
					}

					if (isDymncSumm) {
						// The suffix is the instance name of the section's owner, or of the object
						// itself when no section is found.
						String runtimeCName = "";
						if (belongSection != null)
							runtimeCName = ((JetObject)belongSection.getParent()).getInstName();
						else
							runtimeCName = rptObject.getInstName();

						cacheCName = cacheCName + RuntimeColName_DELIMITER + runtimeCName;
						cacheCName = cacheCName.toUpperCase();
						// the runtime name replaces the column name from here on
						colExpValStr = cacheCName;
						if (con.htDynamicSummary == null) {
							con.htDynamicSummary = new Hashtable();
						}
						con.htDynamicSummary.put(cacheCName, valObj);
					}

					JetRptDataContainer containerLocation = null;
					if ((rptObject instanceof JetRptDataContainer))
						containerLocation = (JetRptDataContainer)rptObject;
					else {
						containerLocation = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
								(JetRptObject)rptObject, true);
					}

					if ((containerLocation instanceof JetRptArea)) {
						containerLocation = ObjectLogicFactory.getDataContainerLogic().getDataContainer(containerLocation, true);
					}

					// A summary or measure on a chart chooses its level: for dynamic summary from
					// the group-by value, otherwise 0 for level charts, 2 for detail charts,
					// charts with a series or charts without a category, and 1 for the rest.
					if (((((resEntity instanceof JetUSummary)) || (isByMeasure))) && ((rptObject instanceof JetRptChartPlatform)))
					{
						JetRptChartPlatform rptChart = (JetRptChartPlatform)rptObject;
						ChartDefinition chartDef = rptChart.getChartDefinition();
						String rowField = chartDef.getSeries();
						String colField = chartDef.getCategory();
						int styleVal = 0;

						if (isDymncSumm) {
							if ((resEntity instanceof JetUSummary)) {
								JetUSummary aSummary = (JetUSummary)resEntity;
								String groupByField = aSummary.getGroupByFld();
								try
								{
									// The group-by must be a non-negative integer and is capped at
									// 2. For example "3" gives 2, while "-1" or "abc" raise a
									// UserException.
									styleVal = Integer.parseInt(groupByField);
									if (styleVal < 0)
										throw new UserException(225029, new String[] { colExpValStr, "To go up the step of dynamic summary can not be used in chart." }, null);
									styleVal = Math.abs(styleVal);
									if (styleVal > 2)
										styleVal = 2;
								}
								catch (NumberFormatException e) {
									throw new UserException(225029, new String[] { colExpValStr, " Group by value error. It is not integer value for dynamic summary." }, null);
								}
							}
						} else if (rptChart.level.get()) {
							styleVal = 0;
						} else if ((chartDef.isDetail()) || (rowField != null) || (colField == null))
							styleVal = 2;
						else {
							styleVal = 1;
						}

						// For a chart inside another container, level 1 moves the formula to the
						// next break container's first header and level 2 up to two levels down,
						// stopping at parallel group panels.
						if (!(con.container.getInstName().equals(rptChart.getInstName()))){
							JetRptBreakContainer jBreakCon = null;
							if ((styleVal != 0) && (belongSection != null) && (!chartDef.isDetail())) {
								JetObject secParent = (JetObject)belongSection.getParent();
								if ((secParent instanceof JetRptBreakContainer)) {
									jBreakCon = (JetRptBreakContainer)secParent;
								}
								else if ((secParent instanceof JetRptSectionObject)) {
									jBreakCon = ((JetRptSectionObject)secParent).getPage();
								}

							}

							if ((jBreakCon != null) && (!(jBreakCon instanceof JetRptParallelGroupPanel))) {
								JetRptBreakContainer nextBreak = jBreakCon.nextBreakContainer();
								if (styleVal == 1) {
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel))) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0))
											belongSection = (JetRptSection)vec.elementAt(0);
									}
								}
								else {
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel)) ) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0))
											belongSection = (JetRptSection)vec.elementAt(0);
										nextBreak = nextBreak.nextBreakContainer();
									}
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel))) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0)) {
											belongSection = (JetRptSection)vec.elementAt(0);
										}
									}
								}
							}

							if (belongSection != null) {
								addFormulaToSection(cacheCName, belongSection, con);
							}

						}
						else
						{
							// For the root chart, the formula belongs to the deepest group
							// structure.
							GroupStructionInfo structInfo = con.getGroupInfo();
							if (structInfo != null) {
								while ((structInfo != null) && (structInfo.getChild() != null))
									structInfo = structInfo.getChild();

								if (con.fmlWithoutSec == null)
									con.fmlWithoutSec = new Hashtable();
								con.fmlWithoutSec.put(cacheCName, structInfo);
							}
						}
					}
					else if ((((resEntity instanceof JetUSummary)) || (isByMeasure))
							&& (containerLocation instanceof JetRptMap) && (con.container.getInstName().equals(containerLocation.getInstName())))
					{
						GroupStructionInfo structInfo = con.getGroupInfo();
						if (structInfo != null) {
							while ((structInfo != null) && (structInfo.getChild() != null))
								structInfo = structInfo.getChild();

							if (con.fmlWithoutSec == null)
								con.fmlWithoutSec = new Hashtable();
							con.fmlWithoutSec.put(cacheCName, structInfo);
						}
					} else if (belongSection != null) {
						addFormulaToSection(cacheCName, belongSection, con);
					} else {
						if (con.fmlWithoutSec == null)
							con.fmlWithoutSec = new Hashtable();
						con.fmlWithoutSec.put(cacheCName, con.getContainer());
					}

				}
			}

			// The final name, suffix included, is added once to the container's mapping names.
			if (!con.mappingFlds.contains(colExpValStr)) {
				con.mappingFlds.addElement(colExpValStr);
			}

			// A cube-capable container stays so only while every name comes from a header's column
			// name or an aggregate's relative field; any other binding, or a null key, clears the
			// flag.
			if (con.isCubeAble()) {
				if (key != null) {
					if (((!(rptObject instanceof JetRptCTHdDBField)) || (!key.endsWith("ColumnName"))) &&
							((!(rptObject instanceof JetRptCTAggInfo)) || (!key.endsWith("RelativeField"))))
						con.setCubeAble(false);
				}
				else {
					con.setCubeAble(false);
				}
			}
		}

		return colExpValStr;
	}

	/**
	 * Adds the dynamic-summary suffix only when the formula uses dynamic summary. Example: ("AMT",
	 * formula, "text1") gives "AMT@_@TEXT1".
	 */
	protected String getRuntimeColumnName(String colExpress, JetUFormulaInterface jufi, String textInstName) {
		String result = colExpress;
		if ((jufi != null) &&
				(ReportTools.isUseDynamicSummary(jufi))) {
			result = result + RuntimeColName_DELIMITER + textInstName.toUpperCase();
			result = result.toUpperCase();
		}
		return result;
	}

	/**
	 * Writes only when the stored name differs ignoring case. Properties changed by a format are
	 * left untouched.
	 */
	protected synchronized void setRuntimeColumnName(Object obj, String runtimeColumnName)
	{
		String changeByObject = "";
		if ((obj instanceof JetRptDBField)) {
			if (!(((JetRptDBField)obj).runtimeColumnName.get().equalsIgnoreCase(runtimeColumnName)))
				((JetRptDBField)obj).runtimeColumnName.set(runtimeColumnName);
		}
		else if ((obj instanceof JetProperty)) {
			JetProperty jProp = (JetProperty)obj;
			if ((!jProp.isChagneByFmtt()) && (jProp.isChangeByBL() || jProp.isChangeByOther())) {
				changeByObject = (String)jProp.getChangeByObject();
				if ((changeByObject == null) ||
						(!(changeByObject.equalsIgnoreCase(runtimeColumnName)))) {
					((JetProperty)obj).setChangeByObject(runtimeColumnName);
				}
			}
		} else if ((obj instanceof JetRptCTAggInfo)) {
			if (!(((JetRptCTAggInfo)obj).getBasedField().equalsIgnoreCase(runtimeColumnName)))
				((JetRptCTAggInfo)obj).setBasedField(runtimeColumnName);
		}
	}

	/**
	 * Climbs from the object to the first section, break container or column. The climb also stops
	 * at the first parent data container that does not really inherit data. A break container
	 * answers its first header; a column, or any other stopping point, answers null.
	 */
	protected JetRptSection getSectionByObject(JetObject obj) {
		JetRptSection section = null;
		boolean bInherit = true;
		JetObject currentObj = obj;
		do {
			if (currentObj == null) break;
			if (((currentObj instanceof JetRptSection)) || ((currentObj instanceof JetRptBreakContainer)) || ((currentObj instanceof JetRptColumn)) ||
					(!bInherit)) break;
			currentObj = (JetObject)currentObj.getParent();
			if ((!(currentObj instanceof JetRptDataContainer)) || ((currentObj instanceof JetRptSection)) ||
					(ReportTools.isRealDataInherit((JetRptDataContainer)currentObj))) continue;
			bInherit = false;
		}
		while (true);

		if (currentObj != null) {
			if ((currentObj instanceof JetRptSection))
				section = (JetRptSection)currentObj;
			else if ((currentObj instanceof JetRptBreakContainer)) {
				Vector vec = ((JetRptBreakContainer)currentObj).getHeaders();
				if ((vec != null) && (vec.size() > 0))
					section = (JetRptSection)vec.elementAt(0);
			}
			else if ((currentObj instanceof JetRptColumn))
				section = null;
		}

		return section;
	}

	/**
	 * Climbs past sections to the first data container, then to the nearest registered one through
	 * getfitDataContainerNode.
	 */
	protected JetRptDataContainer getContainerByObject(JetObject rptObject) {
		JetRptDataContainer resultContainer = null;
		JetObject containerObj = rptObject;

		boolean bInherit = true;
		while ((containerObj != null) &&
				((!(containerObj instanceof JetRptDataContainer)) || ((containerObj instanceof JetRptSection)))) {
			containerObj = (JetObject)containerObj.getParent();
		}

		if (containerObj != null) {
			resultContainer = getfitDataContainerNode((JetRptDataContainer)containerObj, false);
		}

		return resultContainer;
	}

	/**
	 * The first section is stored directly; a second one turns the entry into a Vector holding
	 * both. Example: put(F, S1) then put(F, S2) stores [S1, S2].
	 */
	private final void addFormulaToSection(String fName, JetRptSection section, ContainerInfo con) {
		Object valObj = con.formulaToSection.get(fName);
		if (valObj == null)
			con.formulaToSection.put(fName, section);
		else {
			Vector records = null;
			if (!(valObj instanceof Vector)) {
				records = new Vector();
				con.formulaToSection.put(fName, records);
				records.addElement(valObj);
			} else {
				records = (Vector)valObj;
			}

			records.addElement(section);
		}
	}

	/**
	 * Same lookup with isBL off.
	 */
	protected Object getResourceEntity(ContainerInfo con, String fullName) {
		return getResourceEntity(con, fullName, false);
	}
	
	/***
	 * Get a resource entity by its name for the given container: first from the universe, then from the
	 * report's universe formulas, and finally from the on the fly formulas.
	 * 
	 * @param container  The container info holding the DataSource, UQuery and BL name to look in.
	 * @param resourceName The name of the resource, which might be a datafield name, a universe formula name.
	 * @param isBL  When true, the name is looked up in the query's business logic, and on the fly formulas are searched too.
	 * @return The entity for the resourceName, or null if none is found.
	 */
	protected Object getResourceEntity(ContainerInfo container, String resourceName, boolean isBL) {
		Object resourceEntity = null;
		if (container.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			resourceEntity = ReportTools.getResourceEntity(universe, 
					container.dataSourceName, container.uQueryName, resourceName, container.getBLName(), isBL);
		}
		if (resourceEntity == null) {
			// Cache keys are upper case, so the name is upper-cased before the lookup.
			resourceEntity = container.rptUFmls.get(resourceName.toUpperCase());
			if (resourceEntity != null) {
				return resourceEntity;
			}

			// look up the report's universe formulas of the data source.
			JetRptReportUFormulaSet universeFormulaSet = rptReport.getUFormulaSet(container.dataSourceName);
			if (universeFormulaSet != null) {
				Vector uFmls = universeFormulaSet.getChildren();
				for (int i = 0; i < uFmls.size(); i++) {
					Object tempfml = (Object) uFmls.get(i);
					if (tempfml instanceof JetUFormula) {
						if (((JetUFormula) tempfml).getResourceName().equalsIgnoreCase(resourceName)) {
							// Cache the found JetUFormula, keyed by its upper-case resource name.
							container.rptUFmls.put(((JetUFormula) tempfml).getResourceName().toUpperCase(), tempfml);
							resourceEntity = tempfml;
							break;
						}
					}
				}
			}
		}		
		if (resourceEntity == null && isBL) {
			Scope scope = new Scope(rptReport, universe, container.dataSourceName, 
						container.uQueryName, container.blName);
			
			resourceEntity = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
			    .getBLNodeByBLQualifyName(scope, resourceName);
		}
		return resourceEntity;
	}
	
	/**
	 * Load the measure for the on the fly formula mapping name.
	 *
	 * @param container The given container info
	 * @param onTheFlyFormulaMappingn  The given MappingName for the target on the fly formula.
	 * @return The loaded JetRptFlyFormula instance.
	 */
	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo container, String onTheFlyFormulaMappingn) {
		Scope scope = new Scope(rptReport, universe, container.dataSourceName, 
				container.uQueryName, container.blName);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(scope,onTheFlyFormulaMappingn);
	}
		
	/**
	 * Look up a resource entity by its name for the given container.
	 * 
	 * @param container The given container info from which the resource entity is going to be selected.
	 * @param resourceName The name of the resource, which might be a datafield name, a universe formula name or a bl name.
	 *
	 * @return The resource entity, or null if it is not found.
	 */
	private Object findResourceEntity(ContainerInfo container, String resourceName) {
		Object resourceEntity = null;

		if (container.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			resourceEntity = ReportTools.getResourceEntity(universe, 
				container.dataSourceName, container.uQueryName, resourceName, container.getBLName(), false);
		}

		// then, look in the report's universe formulas.
		if (resourceEntity == null) {
			resourceEntity = container.rptUFmls.get(resourceName);
		}

		// then, look for an on the fly formula.
		if (resourceEntity == null) {
			JetRptFlyFormula jrff = (JetRptFlyFormula) getOnTheFlyFormulaByMappingName(container, resourceName);
			if (jrff != null) {
				resourceEntity = jrff.getJetUFormula();
			}
		}

		return resourceEntity;
	}
	
	/**
	 * Get all the container's name involved.
	 *
	 * @return The names for data containers.
	 */
	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}
	
	/**
	 * Retrieve all the DataContainer instances from the inner ReportViewCenter.
	 *
	 * @return The DataContainer instances involved in current processing.
	 */
	protected JetRptDataContainer[] getAllDataContainerInCenter() {
		String[] allContainerNames = getAllDataContainerNodes();
		JetRptDataContainer[] retDataContainerANode = new JetRptDataContainer[allContainerNames == null ? 0 : allContainerNames.length];
		for (int i = 0; i < retDataContainerANode.length; i++) {
			String containerName = allContainerNames[i];
			if (rptViewCenter.containDataContainer(containerName) 
					&& rptViewCenter.getContainerInfo(containerName) != null) {
				retDataContainerANode[i] = rptViewCenter.getContainerInfo(containerName).container;
			}
		}
		return retDataContainerANode;
	}
	
	/**
	 * Load the Java formula of the given data source.
	 *
	 * @param dataSourceName The name of given DataSource.
	 * @return The loaded JavaFormula for the dataSourceName.
	 * @exception JRScheduleException if the formula cannot be loaded
	 */
	protected JavaFormula loadJavaFormula(String dataSourceName) throws JRScheduleException {
		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		JavaFormula retFormula = null;
		Throwable cause = null;
        try {
			retFormula = universe.loadJavaFormula(dataSourceName);
        } catch (GenerateFormulasCodeException e) {
        	cause = e;
        } catch (ReadFailureException e) {
        	cause = e;
        } catch (ClassNotFoundException e) {
        	cause = e;
        } catch (FileNotFoundException e) {
        	cause = e;
        } catch (IOException e) {
        	cause = e;
        } catch (InstantiationException e) {
        	cause = e;
        } catch (IllegalAccessException e) {
        	cause = e;
        } catch (LoadJavaFormulaException e) {
        	cause = e;
        } catch (Throwable e) {
        	cause = e;
        } finally {
        	if (retFormula == null) {
        		throw new JRScheduleException(225010, new String[] {dataSourceName}, cause);
			}
        }
        if (JRLog.isTrace(5)) {
           // get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine load JavaFormula for dataSource: " + dataSourceName +
				", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}
		
		return retFormula;
	}
	
	/**
	 * Load the java class for the on the fly formula measure of the given scope.
	 * 
	 * @param scope
	 *            The Scope instance that hosts the querying on the fly formula measure.
	 * @return the java class for the on the fly formula measure, or null if the scope has none.
	 * @throws JRScheduleException if the class cannot be defined
	 */

	protected Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		Class jetFormulaClass = null;
		JetRptFlyFormulaClass jetRptFlyFormulaClass = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyFormulaClass(scope);
		Throwable cause = null;
		if (jetRptFlyFormulaClass != null) {
			try {
				jetFormulaClass = DynamicClassManager.getInstance().bytesToClass(
						jetRptFlyFormulaClass.getClassName(), jetRptFlyFormulaClass.getClassBytes());
			} catch (Throwable t) {
				cause = t;
			} finally {
				if (jetFormulaClass == null) {
					String scopeStr = scope.toString();
					throw new JRScheduleException(225030, new String[] {scopeStr}, cause);
				}
			}
		}

		if (JRLog.isTrace(5)) {
			// get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine get JavaFormula for on the fly formula: " +
					"dataSourceName = " + scope.getDataSourceName() + ", uQueryName = " + scope.getQueryName()
					+ ", blName = " + scope.getRCName() + ", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}

		return jetFormulaClass;
	}
	
	/**
	 * Retrieve a target BLNode instance according to the blNodeName parameter.
	 *
	 * @param container The given container info by which the target BLNode can be retrieved.
	 * @param blNodeName The given name for the target BLNode.
	 *
	 * @return The retrieved BLNode instance.
	 */
	BLNode getBLNode(ContainerInfo container, String blNodeName) {
		return ReportTools.getBLNode(universe, container.dataSourceName, container.uQueryName, container.blName, blNodeName);
	}
	
	/** 
	 * @return The universe it has loaded.
	 */
	public JetUUniverse getUniverse() {
		return this.universe;
	}
	
	/**
     * return the hashtable of the JetUFormula objects of the on the fly formulas, key is formula mapping name. (upper case)
     **/
    public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo container) {
		long t0 = 0L;
		if(JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}
    	
		Hashtable ret = new Hashtable();
    	Vector l_v_flyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(
    			new Scope(rptReport, universe, container.dataSourceName, container.uQueryName, container.blName));
    	for (int i = 0; i < l_v_flyFormula.size(); i++) {
    		JetRptFlyFormula l_fml = (JetRptFlyFormula) l_v_flyFormula.elementAt(i);
    		JetUFormula l_jfml = l_fml.getJetUFormula();
    		ret.put(l_fml.getMappingName().toUpperCase(), l_jfml);
    	}
    	if(JRLog.isTrace(5))	{
			long t1 = System.currentTimeMillis();
			//get target of this call
			String theTarget = name();
			JRLog.trace(5, theTarget + " JEngineInitializer.getHtJetRptFlyFormulaCollection is " + ret + 
				",  [ELAPSED]: " + new Long(t1 - t0).toString() + " ms");
		}
    	
    	return ret;
    }

	/**
	 * find the formula class for specified dataset.
	 * 
	 * If not found, return null;
	 * */
	protected Class loadRptFormulaClass(String dataSourceName) throws JRScheduleException {
		Class retFmClass = null;

		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		JetRptReportFormulaClass ufmlClass = null;
		JetRptReportFormulaClassSet ufmlClassSet = rptReport.getConditionalFormatClassSet();
		
		if (ufmlClassSet != null) {
			Vector ufmlClasses = ufmlClassSet.getChildren();
			for (int i = 0; i < ufmlClasses.size(); i++) {
				if (((JetRptReportFormulaClass) ufmlClasses.get(i)).getdataSourceName().equals(dataSourceName)) {
					ufmlClass = (JetRptReportFormulaClass) ufmlClasses.get(i);
					break;
				}
			}
		}
		Throwable cause = null;
		if (ufmlClass != null) {
			try {
				retFmClass = DynamicClassManager.getInstance().bytesToClass(ufmlClass.getClassName(),
							ufmlClass.getClassBytes());
			} catch (Throwable t) {
				cause = t;
			} finally {
				if (retFmClass == null) {
					throw new JRScheduleException(225010, new String[] {dataSourceName}, cause);
				}
			}
		}

		if (JRLog.isTrace(5)) {
			// get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine load ReportFormula for dataSource: " + dataSourceName
					+ ", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}
		return retFmClass;
	}
	
	/**
	 * Sets the name for the object.
	 *
	 * @param theName The name for current object.
	 */
	protected void setNameInfo(String theName) {
		// A null name is ignored, keeping the previous prefix.
		if(theName != null) {
			logPrefix = theName;
		}
	}

	/**
	 * A simple util method for getting object view.
	 *
	 * @return the name of an object.
	 */
	String name() {
		return logPrefix;
	}

    /**
     * A report that compresses what has no record lets the container go when it has none,
     * unless formulas of the container need its (empty) record.
     */
    protected void applyCompressNoRecord(ContainerInfo info, RptFormulaContainer formulas) {
        if (info == null)
            return;
        // A null formula container or one with no formulas counts as having none. Example: report
        // flag on and two formulas present gives compressNoRecord false.
        boolean noFormula = formulas == null || formulas.getFormulas() == null
            || formulas.getFormulas().size() == 0;
        info.compressNoRecord = bCompressNoRecord && noFormula;
    }
}
