/*
 * Holds the per-report-set state of a running report engine: report centers keyed by report name,
 * data set centers keyed by data set name, and data source, query, data set and dimension-name
 * info that is created the first time it is asked for. Data enters through refreshDataSetCenter,
 * which finds the data sets used by a view's data containers, creates a DataSetCenter for each new
 * one and builds or updates its raw data query through the engine. Parameter discovery walks the
 * data sets bound to the reports and parses each one's query through the data engine factory. Each
 * parameter name is resolved to a ParamDesc from the universe, and the names each query uses are
 * recorded in QueryInfo or DataSetInfo. A center whose engine is a JSubRptSetEngine takes serial
 * numbers and query info from the main engine's center. clearMem() drops and nulls the registries
 * and references, so it has to be the last call made on an instance.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;
import jet.util.IntKeyHashtable;

public class ReportSetCenter {

    /**
     * Report-selection codes. CURRENT means only the report set's current report id, OPEN means
     * the opened report names, and ALL means every report name. getUsedDataSet, getParameters,
     * getMappingFields and getUseRptView use them to choose which report centers to ask, and they
     * pass the same code on to those centers.
     */
    public static final int CURRENT = 0; //current template
    public static final int OPEN = 1; //opened template
    public static final int ALL = 2;  //all template

    /**
     * Value-kind codes. Within this class, getConstantPass1Formulas passes FORMULA_PASS1 and
     * FORMULA_CONSTANT to DataSetCenter.getPartialValues.
     */
    public static final int DBFIELD = 0; //db field
    public static final int PARAMETER = 1; //parameter
    public static final int FORMULA_PASS1 = 2; //pass1 formula
    public static final int FORMULA_CONSTANT = 3; //constant formula
    public static final int FORMULA_GLOBAL = 4; //global formula
    public static final int FORMULA_PASS2 = 5; //pass2 formula
    public static final int FORMULA_GROUP = 6;//pass3 formula

    /**
     * The octal escape gives the non-printing control character with code 7.
     */
    public static final char DELIM_ENGINE_KEYWORD = '\007';

    public static final int MAIN_ENGINE = 0;
    public static final int SHARED_SUB_ENGINE = 1;
    public static final int NO_SHARED_SUB_ENGINE = 2;

    /**
     * Guards serialCounter in getSerialNo. clearMem() sets it to null.
     */
    private Object lock = new Object();
    /**
     * Pre-incremented under lock, so the first serial number handed out is 1.
     */
    private int serialCounter = 0;

    private String rptSetName;
    private JetRptReportSet rptSet;

    private JetUUniverse universe;
    private JRptSetEngine rptSetEngine = null;

    // rawDataId - JRawDataQuery
    private Hashtable rawDataQueries = new Hashtable();

    /**
     * Created by getDataSourceInfo the first time it is called. Each DataSourceInfo keeps the
     * QueryInfo objects for its tables, and getQueryInfo reaches them through it.
     */
    private HashMap dataSourceInfos; //<DataSourceName, DataSourceInfo>
    /**
     * Holds the fallback driver. setDataDriver(String) creates it, and getDataDriver consults it
     * when a data set has no non-empty driver of its own.
     */
    private DataSetInfo defaultDataSetInfo;
    /**
     * Created by getDataSetInfo the first time it is called. Entries are created on request, so
     * any name that was looked up has an entry, even if nothing was ever set on it.
     */
    private HashMap dataSetInfos;
    //DataSetName ->DatasetInformation(such as driverClass)

    private HashMap dimensionNameManagers; //OLAPDataSource -> DimensionNameManager

    /**
     * Holds the where name and where portion that the parameter parsers fall back to when the per
     * data source and query values are null or blank.
     */
    private QueryInfo defaultQueryInfo = new QueryInfo(null, null);
    /**
     * Maps an int state to a List of column names. setDeniedBLColumns fills it and hasPermission
     * reads it. It stays null until the first set call.
     */
    private IntKeyHashtable deniedBLColumns;

    /**
     * Report name to ReportCenter, filled only through setReportCenter. Most aggregate methods
     * cast the stored value and call it directly, so every name the report set reports is expected
     * to have an entry here.
     */
    private Hashtable reportCenters = new Hashtable();
    /**
     * Data set name to DataSetCenter, filled by refreshDataSetCenter. getDataSetNames and the raw
     * data lookups only see data sets that have gone through a refresh.
     */
    private Hashtable dataSetCenters = new Hashtable();

    /**
     * Leaves rptSet, universe and rptSetEngine null. Any method that reads them, such as
     * getFullFileName, getDataSetNames or refreshDataSetCenter, needs the engine constructor or
     * later setup.
     */
    public ReportSetCenter() {
    }

    /**
     * Registers this center on the engine before the engine field is assigned. After construction,
     * rptSetEngine.getReportSetCenter() returns this instance, and the report set and universe are
     * the engine's at that moment.
     */
    public ReportSetCenter(JRptSetEngine rptSetEngine) {
        JRLog.trace(6, "ReportSetCenter(rptSetEngine)...");
        this.rptSet = rptSetEngine.getReportSet();
        this.universe = rptSetEngine.getUniverse();
        rptSetEngine.setReportSetCenter(this);
        this.rptSetEngine = rptSetEngine;
        JRLog.trace(6, "ReportSetCenter()...,rptSet=" + rptSet);
    }

    /**
     * Return the serial number of this ReportSetCenter instance.
     * Sub report set engines share the serial numbers of their main engine.
     */
    public int getSerialNo() {
        // A sub engine's center never advances its own counter: the call goes to the main engine's
        // center. Example: if the main center last returned 3, the next call on either center
        // returns 4.
        if (this.rptSetEngine instanceof JSubRptSetEngine) {
            JSubRptSetEngine rsdEngine = (JSubRptSetEngine) this.rptSetEngine;
            return rsdEngine.getMainRptSetEngine().getReportSetCenter().getSerialNo();
        }

        // To avoid thread unsafe
        synchronized (lock) {
            JRLog.trace(6, "getSerialNo... " + this);
            return ++serialCounter;
        }
    }

    public void setRptSetName(String rptSetName) {
        this.rptSetName = rptSetName;
    }

    public String getRptSetName() {
        return rptSetName;
    }

    /**
     * get full file name of RptSetCenter
     */
    public String getFullFileName() {
        // Picks the first usable name in this order: the report set's full file name if it is not
        // blank after trimming, then the universe's, then rptSetName. The result can be null.
        // Example: if the report set name is "   " and the universe name is "u.cat", the result is
        // "u.cat".
        String fileName = null;
        if (rptSet.getFullFileName() != null
                && rptSet.getFullFileName().trim().length() > 0) {
            fileName = rptSet.getFullFileName();
        } else if (universe.getFullFileName() != null
                && universe.getFullFileName().trim().length() > 0) {
            fileName = universe.getFullFileName();
        } else {
            if (rptSetName != null) {
                fileName = rptSetName;
            }
        }
        return fileName;
    }

    public JetRptReportSet getRptSet() {
        return rptSet;
    }

    /**
     * The order follows the Hashtable's key enumeration, not the order of registration.
     */
    public String[] getReportNames() {
        return reportCenters == null ? null : (String[]) reportCenters
                .keySet().toArray(new String[reportCenters.size()]);
    }

    public ReportCenter getReportCenter(String rptName) {
        return (ReportCenter) reportCenters.get(rptName);
    }

    public ReportCenter[] getReportCenters() {
        return (ReportCenter[]) reportCenters.values().toArray(
                new ReportCenter[0]);
    }

    /**
     * Returns null when no center is registered for the report. Otherwise it returns whatever the
     * report center gives for the view, which may also be null.
     */
    public ReportViewCenter getReportViewCenter(String rptName, String view) {
        ReportCenter rptCenter = getReportCenter(rptName);
        if (rptCenter == null) {
            return null;
        }
        ReportViewCenter viewCenter = rptCenter.getReportViewCenter(view);
        return viewCenter;
    }

    public void setReportCenter(String rptName, ReportCenter rptCenter) {
        reportCenters.put(rptName, rptCenter);
    }

    public DataSetCenter getDataSetCenter(String dataSetName) {
        return (DataSetCenter) dataSetCenters.get(dataSetName);
    }

    // Default data driver, used when a data set has none of its own
    public void setDataDriver(String dataDriver) {
        // The default info is created lazily, so setting a default driver never needs a prior
        // call.
        if (defaultDataSetInfo == null) {
            defaultDataSetInfo = new DataSetInfo();
        }
        defaultDataSetInfo.setDataDriver(dataDriver);
    }

    /**
     * getDataSetInfo creates the entry if it is missing, so the driver can be set before the data
     * set is otherwise known.
     */
    public void setDataDriver(String dataSetName, String dataDriver) {
        DataSetInfo dataSetInfo = getDataSetInfo(dataSetName);
        dataSetInfo.setDataDriver(dataDriver);
    }

    /**
     * A per-data-set driver wins only if it is non-null and non-empty. Otherwise the default
     * driver is tried under the same test. An empty string therefore counts as absent, and the
     * method returns null rather than "".
     */
    public String getDataDriver(String dataSetName) {
        String driver = null;
        if (dataSetInfos != null) {
            if (dataSetInfos.containsKey(dataSetName)) {
                DataSetInfo dataSetInfo = (DataSetInfo) dataSetInfos
                        .get(dataSetName);
                driver = dataSetInfo.getDataDriver();
                if (driver != null && driver.length() > 0) {
                    return driver;
                }
            }
        }
        if (defaultDataSetInfo != null) {
            driver = defaultDataSetInfo.getDataDriver();
            if (driver != null && driver.length() > 0) {
                return driver;
            }
        }
        return null;
    }

    public String[] getDataSetNames() {
        // Keeps only the report set's ids that already have a DataSetCenter, in the report set's
        // order. Example: ids [A, B, C] with centers for C and A give [A, C]. A null id array
        // gives an empty array.
        String[] dataSetNames = rptSet.getDataSetIds();
        if (dataSetNames == null || dataSetNames.length == 0) {
            return dataSetNames == null ? new String[0] : dataSetNames;
        }
        Vector vnames = new Vector();
        for (int i = 0; i < dataSetNames.length; i++) {
            if (dataSetCenters.containsKey(dataSetNames[i]))
                vnames.addElement(dataSetNames[i]);
        }

        return (String[]) vnames.toArray(new String[vnames.size()]);
    }

    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }

    /**
     * Load the java-formula from the universe
     *
     * @param name
     * @return null, if the java formula can't be loaded
     */
    public JavaFormula getJavaFormula(String name) {
        // Each checked failure from loading is logged at level 2 and swallowed, so callers only
        // see null and must check for it.
        JRLog.trace(6, "before load java formula, universe: " + universe.hashCode());
        try{
            return universe.loadJavaFormula(name);
        }catch(ReadFailureException e1){
            JRLog.error(2,e1);
        }catch(FileNotFoundException e2){
            JRLog.error(2,e2);
        }catch(GenerateFormulasCodeException e4){
            JRLog.error(2,e4);
        }catch(ClassNotFoundException e5){
            JRLog.error(2,e5);
        }catch(IOException e6){
            JRLog.error(2,e6);
        }catch(InstantiationException e7){
            JRLog.error(2,e7);
        }catch(IllegalAccessException e8){
            JRLog.error(2,e8);
        }catch(LoadJavaFormulaException e9){
            JRLog.error(2,e9);
        }
        return null;
    }

    /**
     * getQueryInfo creates the data source and query entries on demand. Both the setters and the
     * getters of this family can therefore add empty entries as a side effect.
     */
    public void setWhereName(String dsName, String table, String name) {
        QueryInfo queryInfo = getQueryInfo(dsName, table);
        queryInfo.setWhereName(name);
    }

    public String getWhereName(String dsName, String table) {
        QueryInfo queryInfo = getQueryInfo(dsName, table);
        return queryInfo.getWhereName();
    }

    public void setWherePortion(String dsName, String table, String wherePortion) {
        QueryInfo queryInfo = getQueryInfo(dsName, table);
        queryInfo.setWherePortion(wherePortion);
    }

    public String getWherePortion(String dsName, String table) {
        QueryInfo queryInfo = getQueryInfo(dsName, table);
        return queryInfo.getWherePortion();
    }

    /**
     * These no-key variants set and read the defaults that the parameter parsers use when the
     * per-query where name or where portion is null or blank.
     */
    public void setWhereName(String name) {
        defaultQueryInfo.setWhereName(name);
    }

    public String getWhereName() {
        return defaultQueryInfo.getWhereName();
    }

    public void setWherePortion(String wherePortion) {
        defaultQueryInfo.setWherePortion(wherePortion);
    }

    public String getWherePortion() {
        return defaultQueryInfo.getWherePortion();
    }

    /**
     * Returns one manager per data source name. It is created on the first request and returned
     * again on later ones, so its state carries across calls.
     */
    public DimensionNameManager getDimensionNameManager(String dsName) {
        if (dimensionNameManagers == null) {
            dimensionNameManagers = new HashMap();
        }
        DimensionNameManager manager = null;
        if (dimensionNameManagers.containsKey(dsName)) {
            manager = (DimensionNameManager) dimensionNameManagers.get(dsName);
        } else {
            manager = new DimensionNameManager();
            dimensionNameManagers.put(dsName, manager);
        }
        return manager;
    }

    /**
     * The option both picks the report names and is passed to each ReportCenter. An unknown option
     * is logged at level 3 and yields an empty vector, and so do null or empty report name arrays.
     */
    public Vector getUsedDataSet(int option) {
        JRLog.trace(6, "ReportSetCenter.getUsedDataSet()..., rptStatus: " + option);
        Vector dataSetNames = new Vector();
        String[] rptNames = null;
        switch (option) {
            case CURRENT:
                String reportName = rptSet.getCurReportId();
                rptNames = new String[]{reportName};
                break;
            case OPEN:
                rptNames = rptSet.getOpenedRptNames();
                break;
            case ALL:
                rptNames = rptSet.getAllReportsName();
                break;
            default:
                JRLog.error(3, "ReportSetCentner.getUsedDataSet()...,invalid rpt status: " + option);
                return dataSetNames;

        }
        if (rptNames == null || rptNames.length == 0) {
            return dataSetNames;
        }
        Vector vtmp = null;
        for (int i = 0; i < rptNames.length; i++) {
            // Tools.merge folds each report's list into the combined result.
            vtmp = ((ReportCenter) reportCenters.get(rptNames[i])).getUsedDataSet(option);
            Tools.merge(dataSetNames, vtmp);
        }
        return dataSetNames;
    }

    /**
     * rptNames and views are parallel arrays: views[i] holds the view names of rptNames[i].
     * Duplicate data set names are dropped and the first occurrence keeps its place.
     */
    public Vector getUsedDataSet(String[] rptNames, Vector[] views) {
        Vector dataSets = new Vector();
        for (int i = 0; i < rptNames.length; i++) {
            ReportCenter rptCenter = (ReportCenter) reportCenters.get(rptNames[i]);
            Vector ds = rptCenter.getUsedDataSet((String[]) views[i].toArray(new String[0]));
            if (ds == null || ds.size() == 0)
                continue;
            for (int k = 0; k < ds.size(); k++) {
                if (!dataSets.contains(ds.elementAt(k)))
                    dataSets.addElement(ds.elementAt(k));
            }
        }
        return dataSets;
    }


    /**
     * Walks every report of the report set. Reports without a registered center are skipped here,
     * unlike in most other aggregators.
     */
    public Vector getMappingFields(int option) {
        ReportCenter rptCenter = null;
        Vector mapFields = new Vector();
        String[] rptNames = rptSet.getAllReportsName();
        for (int i = 0; i < rptNames.length; i++) {
            rptCenter = (ReportCenter) reportCenters.get(rptNames[i]);
            if (rptCenter != null)
                Tools.merge(mapFields, rptCenter.getMappingFields(option));
        }
        return mapFields;
    }

    /**
     * coll maps each report name to a Vector of its view names, and that Vector is passed to the
     * report's center.
     */
    public Vector getMappingFields(int option, Hashtable coll) {
        Vector mapFields = new Vector();
        for (Enumeration e = coll.keys(); e.hasMoreElements();) {
            String rptName = (String) e.nextElement();
            Vector views = (Vector) coll.get(rptName);
            Tools.merge(mapFields, ((ReportCenter) reportCenters.get(rptName)).getMappingFields(option, views));
        }
        return mapFields;
    }

    // get mapped fields of the opened reports
    public Vector getOpenedMappingFields(int option) {
        // Uses the report set's opened names, so a report that is registered but not open
        // contributes nothing.
        Vector openedMappFields = new Vector();
        String[] rptNames = rptSet.getOpenedRptNames();
        for (int i = 0; i < rptNames.length; i++) {
            Vector subOpenedMappFields = ((ReportCenter) reportCenters.get(rptNames[i])).getOpenedMappingFields(option);
            Tools.merge(openedMappFields, subOpenedMappFields);
        }
        return openedMappFields;
    }

    /**
     * Only OPEN and ALL select reports. CURRENT or any other status returns an empty vector, and
     * status and rptName are also forwarded to each report center.
     */
    public Vector getMappingFields(int option, String rptName, int status) {
        Vector fields = new Vector();
        String[] rptNames = null;
        if (status == OPEN) {
            rptNames = rptSet.getOpenedRptNames();
        } else if (status == ALL) {
            rptNames = rptSet.getAllReportsName();
        } else {
            return fields;
        }
        if (rptNames == null) {
            return fields;
        }
        for (int i = 0; i < rptNames.length; i++) {
            Vector mapFields = ((ReportCenter) reportCenters.get(rptNames[i])).getMappingFields(option, rptName, status);
            Tools.merge(fields, mapFields);
        }
        return fields;
    }

    /**
     * Copies the keys into an array before iterating, then merges the fields for fieldName from
     * every registered report, whether it is open or not.
     */
    public Vector getMappingFields(int option, String fieldName) {
        Vector fields = new Vector();
        Vector vkeys = new Vector();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            vkeys.addElement(e.nextElement());
        }
        String[] keys = (String[]) vkeys.toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            Tools.merge(fields, ((ReportCenter) reportCenters.get(keys[i])).getMappingFields(option, fieldName));
        }
        return fields;
    }

    /**
     * The result maps a report name to a Vector of view names. Reports whose center answers null
     * are left out. CURRENT and unknown statuses give an empty table.
     */
    public Hashtable getUseRptView(int rptStatus, String fieldName) {
        Hashtable table = new Hashtable();
        String[] rptNames = null;
        if (rptStatus == OPEN) {
            rptNames = rptSet.getOpenedRptNames();
        } else if (rptStatus == ALL) {
            rptNames = rptSet.getAllReportsName();
        } else {
            return table;
        }
        if (rptNames == null) {
            return table;
        }
        for (int i = 0; i < rptNames.length; i++) {
            Vector vt = ((ReportCenter) reportCenters.get(rptNames[i])).getUseRptView(rptStatus, fieldName);
            if (vt != null) {
                table.put(rptNames[i], vt);
            }
        }
        return table;
    }

    /**
     * Covers every registered report center, whatever its open state.
     */
    public Hashtable getUseRptView(String fieldName) {
        Hashtable table = new Hashtable();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            String rptName = (String) e.nextElement();
            Vector vt = ((ReportCenter) reportCenters.get(rptName)).getUseRptView(fieldName);
            if (vt == null)
                continue;
            table.put(rptName, vt);
        }
        return table;
    }


    /**
     * Builds, per report, the union of view names over all fields, with no duplicates. Example: if
     * field X is used in R1 by [v1] and field Y by [v1, v2], the result is R1 -> [v1, v2]. Null or
     * empty fields give an empty table.
     */
    public Hashtable getUseRptView(String[] fields) {
        if (fields == null || fields.length == 0)
            return new Hashtable();
        Hashtable uses = new Hashtable();
        for (int i = 0; i < fields.length; i++) {
            Hashtable subTable = getUseRptView(fields[i]);
            if (subTable == null || subTable.isEmpty())
                continue;
            Enumeration e = subTable.keys();
            while (e.hasMoreElements()) {
                String rptName = (String) e.nextElement();
                Vector vt = (Vector) subTable.get(rptName);
                if (vt != null && !vt.isEmpty()) {
                    Vector vt2 = null;
                    if (uses.containsKey(rptName)) {
                        vt2 = (Vector) uses.get(rptName);
                    } else {
                        vt2 = new Vector();
                        uses.put(rptName, vt2);
                    }
                    for (int j = 0; j < vt.size(); j++) {
                        String rptViewName = (String) vt.elementAt(j);
                        if (!vt2.contains(rptViewName)) {
                            vt2.addElement(rptViewName);
                        }
                    }
                }
            }
        }
        return uses;
    }


    /**
     * Same union as the single-argument version, but limited by the option through
     * getUseRptView(int, String). A null fields array returns null, not an empty table.
     */
    public Hashtable getUseRptView(int option, String[] fields) {
        if (fields == null)
            return null;
        Hashtable views = new Hashtable();
        for (int i = 0; i < fields.length; i++) {
            Hashtable useViews = getUseRptView(option, fields[i]);
            if (useViews == null)
                continue;
            for (Enumeration e = useViews.keys(); e.hasMoreElements(); ) {
                String rptName = (String) e.nextElement();
                Vector use = (Vector) useViews.get(rptName);
                if (use == null || use.size() == 0)
                    continue;
                Vector cur = (Vector) views.get(rptName);
                if (cur == null) {
                    cur = new Vector();
                    views.put(rptName, cur);
                }
                for (int j = 0; j < use.size(); j++) {
                    if (!cur.contains(use.elementAt(j)))
                        cur.addElement(use.elementAt(j));
                }
            }
        }
        return views;
    }

    public void refreshDataContainer(String rptName, String view, Vector vc) {
        ((ReportCenter) reportCenters.get(rptName)).refreshDataContainer(view, vc);
    }

    /**
     * For a parameter name found in several reports, the first report in the name array wins and
     * later ones are ignored. An unknown option or a null name array returns null.
     */
    public Hashtable getParameters(int option) {
        Hashtable params = null;
        String[] rptnames = null;
        if (option == CURRENT) {
            rptnames = new String[1];
            rptnames[0] = rptSet.getCurReportId();
        } else if (option == OPEN) {
            rptnames = rptSet.getOpenedRptNames();
        } else if (option == ALL) {
            rptnames = rptSet.getAllReportsName();
        } else {
            return null;
        }
        if (rptnames == null) {
            return null;
        }
        params = new Hashtable();
        for (int i = 0; i < rptnames.length; i++) {
            Hashtable coll = ((ReportCenter) reportCenters.get(rptnames[i])).getParameters(option);
            if (coll == null)
                continue;
            for (Enumeration e = coll.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                if (params.containsKey(name))
                    continue;
                params.put(name, coll.get(name));
            }
        }
        return params;
    }

    /**
     * Same first-wins merge over every registered report center. The winner depends on Hashtable
     * enumeration order.
     */
    public Hashtable getParameters() {
        Hashtable pars = new Hashtable();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            ReportCenter rptCenter = (ReportCenter) reportCenters.get(e.nextElement());
            Hashtable tmp = rptCenter.getParameters();

            if (tmp == null)
                continue;

            for (Enumeration ea = tmp.keys(); ea.hasMoreElements(); ) {
                String name = (String) ea.nextElement();
                if (pars.containsKey(name))
                    continue;
                pars.put(name, tmp.get(name));
            }
        }
        return pars;
    }

    /**
     * views maps a report name to a Vector of view names, and each Vector is turned into an array
     * for that report center.
     */
    public Hashtable getParameters(Hashtable views) {
        Hashtable params = new Hashtable();
        for (Enumeration e = views.keys(); e.hasMoreElements(); ) {
            String rptName = (String) e.nextElement();
            Vector vviews = (Vector) views.get(rptName);
            String[] viewNames = (String[]) vviews.toArray(new String[0]);
            Hashtable tmp = ((ReportCenter) reportCenters.get(rptName)).getParameters(viewNames);
            if (tmp == null)
                continue;
            for (Enumeration ea = tmp.keys(); ea.hasMoreElements(); ) {
                String name = (String) ea.nextElement();
                if (params.containsKey(name))
                    continue;
                params.put(name, tmp.get(name));
            }
        }
        return params;
    }


    public int getRawDataId(String dataSetId) {
        return getRawDataId(dataSetId, null);
    }

    /**
     * Returns Integer.MIN_VALUE when no DataSetCenter exists for the id. The subReport argument is
     * not consulted.
     */
    public int getRawDataId(String dataSetId, JetRptSubReport subReport) {
        int rawDataId = Integer.MIN_VALUE;
        DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(dataSetId);
        if (dataSetCenter != null) {
            rawDataId = dataSetCenter.getRawDataId();
        }
        return rawDataId;
    }

    public JRawDataQuery getRawDataQuery(int rawDataId) {
        return getRawDataQuery(rawDataId, null);
    }

    /**
     * Scans the data set centers in a linear search for the first whose raw data id equals
     * rawDataId, and returns its query, or null when none matches. The subReport argument is not
     * consulted.
     */
    public JRawDataQuery getRawDataQuery(int rawDataId, JetRptSubReport subReport) {
        JRLog.trace(6, "ReportSetCenter.getRawDataQuery()..., rptSetEngine: " + rptSetEngine + " rptSetCenter: " + this + " rawDataQueryId: " + rawDataId);
        if (dataSetCenters == null) {
            return null;
        }
        JRawDataQuery data = null;

        for (Enumeration e = dataSetCenters.keys(); e.hasMoreElements(); ) {
            DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(e.nextElement());
            int id = dataSetCenter.getRawDataId();
            if (rawDataId == id) {
                data = dataSetCenter.getRawDataQuery();
                break;
            }
        }
        return data;

    }


    /**
     * Expects a DataSetCenter to be registered under dataSetName, since the result comes straight
     * from it.
     */
    public String[] getAllMappingFields(String dataSetName) {
        Vector vt = new Vector();
        DataSetCenter dsc = (DataSetCenter) dataSetCenters.get(dataSetName);
        return dsc.getAllMappingName();
    }

    public String[] getDbFieldFormulaMappingFields(String dataSetName) {
        Vector vt = new Vector();
        DataSetCenter dsc = (DataSetCenter) dataSetCenters.get(dataSetName);
        return dsc.getDbFieldFormulaMappingNames();
    }


    /**
     * Merges the pass1 formulas of the named data set from every registered report center.
     */
    private JetRptFormula[] getPass1Formulas(String dataSetName) {
        Vector formulas = new Vector();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            Tools.merge(formulas, ((ReportCenter) reportCenters.get(name)).getPass1Formula(dataSetName));
        }
        return (JetRptFormula[]) formulas.toArray(new JetRptFormula[0]);
    }

    private JetRptFormula[] getConstantFormulas(String dataSetName) {
        Vector formulas = new Vector();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            Tools.merge(formulas, ((ReportCenter) reportCenters.get(name)).getConstantFormula(dataSetName));
        }
        return (JetRptFormula[]) formulas.toArray(new JetRptFormula[0]);
    }

    /**
     * An empty StringTokenizer serves as an empty Enumeration when the map is null.
     */
    public Enumeration getAllDataSetName() {
        return dataSetCenters == null ? new StringTokenizer("") : dataSetCenters.keys();
    }

    public void refreshDataSetCenter(ReportViewCenter viewCenter) {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "ReportSetCenter.refreshDataSetCenter()...");
        }
        JRLog.trace(6, "reportSetCenter.refreshDataSetCenter()..., viewCenter = " + viewCenter);

        // Only the data containers listed by the view center are examined. A view without any
        // leaves the data set centers untouched.
        String dataContainerNames[] = viewCenter.getAllDataContainerName();
        if (dataContainerNames == null || dataContainerNames.length == 0) {
            return;
        }
        Vector vdataSets = new Vector();
        String name = null;
        DataSet ds = null;
        JetRptReport rptView = viewCenter.getOriReportView();
        // First pass: collects the distinct names of the data sets the containers of the original
        // report view use. Containers whose logic reports no data set are skipped.
        for (int i = 0; i < dataContainerNames.length; i++) {
            JetRptDataContainer dc = (JetRptDataContainer) rptView.nameToObject(dataContainerNames[i]);
            DataContainerLogic logic = ReportTools.getDataContainerLogic(dc);
            ds = logic.getUsedDataSet(dc);

            if (ds == null) {
                JRLog.trace(6, "dataSet is null, dataContainer: " + dc + " logic: " + logic);
                continue;
            } else {
                name = ds.getName();
            }

            if (!vdataSets.contains(name)) {
                vdataSets.addElement(name);
            }
        }

        DataSetCenter dsceter = null;
        int serialNo = -1;
        boolean needInit = true;
        long initTime = 0;

        // Second pass: for each data set, create and register its center if needed, refresh it
        // with this view, then build or update its raw data query.
        for (int i = 0; i < vdataSets.size(); i++) {
            name = (String) vdataSets.elementAt(i);
            dsceter = (DataSetCenter) dataSetCenters.get(name);
            // getSerialNo already defers to the main center for sub engines, so both branches draw
            // from the same counter. A number is drawn on every iteration, including when the
            // center already exists: refreshing two existing data sets advances the counter by 2.
            serialNo = (rptSetEngine instanceof JSubRptSetEngine ?
                    ((JSubRptSetEngine) rptSetEngine).getMainRptSetEngine().getReportSetCenter().getSerialNo() : getSerialNo());
            needInit = false;
            if (dsceter == null) {
                needInit = true;
                initTime = System.currentTimeMillis();
                dsceter = new DataSetCenter(name, serialNo, this);
                // In RSD mode, the new center gets the result set template and binding info stored
                // under the data set's name.
                if (rptSetEngine.isRsd()) {
                    RSDInfoForSingleRptSet rsdInfo = this.rptSetEngine.getRSDInfoForRptSet();
                    RSDResultSet rsdTmpl = (RSDResultSet) rsdInfo.getResultSet().get(name);
                    String[][] bindingInfo = (String[][]) rsdInfo.getBindInfo().get(name);
                    dsceter.setRsdResultSet(rsdTmpl);
                    dsceter.setBindInfo(bindingInfo);
                }

                // Registered before initRawDataQuery runs, so the center is already visible to
                // lookups by name during initialization.
                dataSetCenters.put(name, dsceter);

                // The browse filter is applied only when the engine is both DHTML and
                // DHTML-interactive.
                if (rptSetEngine.isDHTML() && rptSetEngine.isDhtmlInteract()) {
                    dsceter.setApplyBrowseFilter(true);
                }
            }

            // Refreshing first makes the mapping names include this view's fields before the raw
            // query is built or updated.
            dsceter.refresh(viewCenter);
            // the raw data query of the data set, with the columns the views map so far, which the
            // group queries of the views are built on
            if (needInit || dsceter.getRawDataQuery() == null) {
                // Built when the center is new or has no raw query yet. A JRScheduleException is
                // logged at level 2 and the loop moves on to the next data set.
                try {
                    rptSetEngine.initRawDataQuery(dsceter);
                } catch (JRScheduleException e) {
                    JRLog.error(2, e);
                }
            } else {
                // An existing raw query only receives the current full list of mapping names. A
                // DSException from that is logged and the refresh continues.
                String[] names = dsceter.getAllMappingName();
                try {
                    if (names != null)
                        dsceter.getRawDataQuery().setMappingNames(names);
                } catch (DSException e) {
                    JRLog.error(2, e);
                }
            }
            if (needInit) {
                JRLog.trace(6, "init data set: " + name);
                JRLog.trace(6, "SCHEDULE_INDT, [ELAPSED]: " + (System.currentTimeMillis() - initTime) + " [ms]");
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "refresh data set, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of ReportSetCenter.refreshDataSetCenter().");
        }
    }

    /**
     * Collects the distinct bound data set names across all report centers, in first-seen order,
     * then replaces each with the report set's JetRptDataSet. A name the report set does not
     * define is traced at level 5, and the lookup result is still added.
     */
    private Vector getUsedDataSets() {
        if (reportCenters == null || reportCenters.isEmpty()) {
            return new Vector();
        }
        Vector vdataSetNames = new Vector();
        for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
            ReportCenter center = (ReportCenter) reportCenters.get(e
                    .nextElement());
            Vector tmp = center.getBindedDataSet();
            for (int i = 0; i < tmp.size(); i++) {
                if (!vdataSetNames.contains(tmp.elementAt(i)))
                    vdataSetNames.addElement(tmp.elementAt(i));
            }
        }
        Vector vtmp = new Vector();
        for (int i = 0; i < vdataSetNames.size(); i++) {
            String name = (String) vdataSetNames.elementAt(i);
            if (rptSet.getDataSet(name) == null) {
                JRLog.trace(5, "template error, used data set [" + name + "] don't defined in report set!!!");
            }
            vtmp.addElement(rptSet.getDataSet(name));
        }
        return vtmp;
    }

    // 1.scan all query including dataset and formula(Do it in the initParams function of ComboSpecs)
    // 2.Before loading parameters, find parameter names for Query,dataSet and formula
    // 3.When loading parameter names,trim the parameter and convert the parameter to upper_case

    public Vector getQueryParameters() throws JRScheduleException {
        // Returns ParamDesc objects for all parameters of the queries behind the used data sets,
        // one per uppercase name, in first-seen order. Each query's QueryInfo in the main engine's
        // center is marked as initialized and records the names its query uses.
        JRLog.trace(6, "ReportSetCenter.getQueryParameters()...");
        Vector vparams = new Vector();
        Vector vuseddropset = null;
        vuseddropset = getUsedDataSets();
        JRLog.trace(6, "used data set: " + vparams);

        Vector vparamNamesInDataset = new Vector();
        String dataSourceName = null;
        String queryName = null;
        IParseParametersForQuery parseQuery = null;
        String[] queryParams = null;

        JetRptDataSet dataset = null;

        for (int i = 0; i < vuseddropset.size(); i++) {
            dataset = (JetRptDataSet) vuseddropset.elementAt(i);
            queryParams = null;
            dataSourceName = dataset.getDataSourceName();
            queryName = dataset.getQueryName();
            JRLog.trace(6, "dataSourceName: " + dataSourceName + " queryName: " + queryName);
            // The QueryInfo comes from the main engine's center, so the main and sub engines share
            // one record per data source and query.
            QueryInfo queryInfo = rptSetEngine.getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSourceName, queryName);
            queryInfo.setHasInitParams(true);

            // The assistant argument stays null for both where-portion parser calls.
            String sqlAssistant = null;
            try {
                // A factory failure is rethrown as a JRScheduleException that carries the data
                // set's name.
                parseQuery = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
            } catch (DSException e) {
                throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
            }

            // Each of where portion and where name falls back to the default when null or blank.
            // The named form is used whenever the resolved name is non-null. Example: a blank
            // per-query name and a default name "W1" make the parser look up the where portion
            // named W1.
            if (parseQuery.isSQLQuery()) {
                JRLog.trace(6, "sql query.");
                String sqlWhere = getWherePortion(dataSourceName, queryName);
                if (sqlWhere == null || sqlWhere.trim().length() == 0) {
                    sqlWhere = getWherePortion();
                }

                String sqlWhereName = getWhereName(dataSourceName, queryName);
                if (sqlWhereName == null || sqlWhereName.trim().length() == 0) {
                    sqlWhereName = getWhereName();
                }

                try {
                    if (sqlWhereName != null) {
                        queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionName(sqlWhereName, sqlAssistant);
                    } else {
                        queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionString(sqlWhere, sqlAssistant); // not use param
                    }
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
                }
            } else if (parseQuery.isProcedureQuery()) {
                JRLog.trace(6, "procedure query.");
                queryParams = parseQuery.getParameterNamesInProcedureQuery();
            } else if (parseQuery.isUDSQuery()) {
                JRLog.trace(6, "uds query.");
                try {
                    queryParams = parseQuery.getParameterNamesInUDSQuery();
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
                }
            } else if (parseQuery.isHDSQuery()) {
                JRLog.trace(6, "hds query.");
                try {
                    queryParams = parseQuery.getParameterNamesInHDSQuery();
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
                }
            }
            // Each name is uppercased and resolved once: first in the data set's data source, then
            // across the universe. If neither finds it, a JRScheduleException carrying the name
            // and data source is thrown. Example: A yields "id" and "Name" and B yields "ID",
            // giving descs for ID and NAME only, while B's QueryInfo still records ID.
            if (queryParams != null) {
                JRLog.trace(6, "get parameter from data tools: len: " + queryParams.length + " params: " + Tools.toString(queryParams));
                for (int j = 0; j < queryParams.length; j++) {
                    String paramName = queryParams[j].toUpperCase();
                    ParamDesc paramDesc = null;
                    if (!vparamNamesInDataset.contains(paramName)) {
                        paramDesc = UniverseTools.getParamDesc(paramName, universe, dataSourceName);
                        if (paramDesc == null) {
                            paramDesc = UniverseTools.getParamDesc(paramName, universe);
                        }
                        if (paramDesc == null) {
                            throw new JRScheduleException(220020, new String[]{paramName, dataSourceName}, null);
                        }

                        vparamNamesInDataset.addElement(paramName);
                        vparams.addElement(paramDesc);
                    }
                    if (!queryInfo.containsUsedParameter(paramName)) {
                        queryInfo.addUsedParameter(paramName);
                    }
                }
            }
        }

        JRLog.trace(6, "End of ReportSetCenter.getQueryParameters()," + "return: " + vparams);
        return vparams;
    }

    /**
     * Single-query version for a given data source and query name. It returns the uppercase
     * parameter names as Strings, not ParamDesc objects, but resolution is still required: an
     * unresolvable name still throws.
     */
    public Vector getQueryParameters(String dataSourceName, String selectName) throws JRScheduleException {
        JRLog.trace(6, "ReportSetCenter.getQueryParameters()...");
        Vector vparams = new Vector();
        Vector vparamNamesInDataset = new Vector();
        String queryName = null;
        IParseParametersForQuery parseQuery = null;
        String[] queryParams = null;

        // The loop body runs exactly once and shares its shape with the multi-data-set version
        // above.
        for (int i = 0; i < 1; i++) {
            queryParams = null;
            queryName = selectName;
            JRLog.trace(6, "dataSourceName: " + dataSourceName + " queryName: " + queryName);
            QueryInfo queryInfo = rptSetEngine.getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSourceName, queryName);
            queryInfo.setHasInitParams(true);

            String sqlAssistant = null;
            try {
                parseQuery = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
            } catch (DSException e) {
                // Here errors carry the data source name, since no data set is involved.
                throw new JRScheduleException(220018, new String[]{dataSourceName}, e);
            }

            if (parseQuery.isSQLQuery()) {
                JRLog.trace(6, "sql query.");
                String sqlWhere = getWherePortion(dataSourceName, queryName);
                if (sqlWhere == null || sqlWhere.trim().length() == 0) {
                    sqlWhere = getWherePortion();
                }

                String sqlWhereName = getWhereName(dataSourceName, queryName);
                if (sqlWhereName == null || sqlWhereName.trim().length() == 0) {
                    sqlWhereName = getWhereName();
                }

                try {
                    if (sqlWhereName != null) {
                        queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionName(sqlWhereName, sqlAssistant);
                    } else {
                        queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionString(sqlWhere, sqlAssistant); // not use param
                    }
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataSourceName}, e);
                }
            } else if (parseQuery.isProcedureQuery()) {
                JRLog.trace(6, "procedure query.");
                queryParams = parseQuery.getParameterNamesInProcedureQuery();
            } else if (parseQuery.isUDSQuery()) {
                JRLog.trace(6, "uds query.");
                try {
                    queryParams = parseQuery.getParameterNamesInUDSQuery();
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataSourceName}, e);
                }
            } else if (parseQuery.isHDSQuery()) {
                JRLog.trace(6, "hds query.");
                try {
                    queryParams = parseQuery.getParameterNamesInHDSQuery();
                } catch (DSException e) {
                    throw new JRScheduleException(220018, new String[]{dataSourceName}, e);
                }
            }
            if (queryParams != null) {
                JRLog.trace(6, "get parameter from data tools: len: " + queryParams.length + " params: " + Tools.toString(queryParams));
                for (int j = 0; j < queryParams.length; j++) {
                    String paramName = queryParams[j].toUpperCase();
                    ParamDesc paramDesc = null;
                    if (!vparamNamesInDataset.contains(paramName)) {
                        paramDesc = UniverseTools.getParamDesc(paramName, universe, dataSourceName);
                        if (paramDesc == null) {
                            paramDesc = UniverseTools.getParamDesc(paramName, universe);
                        }
                        if (paramDesc == null) {
                            throw new JRScheduleException(220020, new String[]{paramName, dataSourceName}, null);
                        }

                        vparamNamesInDataset.addElement(paramName);
                        vparams.addElement(paramName);
                    }
                    if (!queryInfo.containsUsedParameter(paramName)) {
                        queryInfo.addUsedParameter(paramName);
                    }
                }
            }
        }

        JRLog.trace(6, "End of ReportSetCenter.getQueryParameters()," + "return: " + vparams);
        return vparams;
    }

    /**
     * Returns ParamDesc objects for the parameters referenced by the used data sets themselves, as
     * opposed to their queries. Names found the first time for a data set are cached in its
     * DataSetInfo, keyed by the instance name.
     */
    public Vector getDataSetParameters() throws JRScheduleException {
        JRLog.trace(6, "ReporotSetCenter.getDataSetParameters()...");
        Vector vparams = new Vector();
        Vector vuseddropset = getUsedDataSets();
        if (vuseddropset.isEmpty()) {
            return vparams;
        }

        Vector venum = new Vector();
        JetRptDataSet dataset = null;
        Vector vparamNamesInDataset = null;

        for (int i = 0; i < vuseddropset.size(); i++) {
            dataset = (JetRptDataSet) vuseddropset.elementAt(i);
            DataSetInfo dataSetInfo = getDataSetInfo(dataset.getInstName());

            String dataSourceName = dataset.getDataSourceName();
            vparamNamesInDataset = null; // should initiate every time

            // Once parsed, a data set's names come from the DataSetInfo cache. The flag is set
            // before parsing, so an empty result is cached as well and not parsed again.
            if (dataSetInfo.hasInitParam()) {
                vparamNamesInDataset = dataSetInfo.getUsedParameter();
            } else {
                dataSetInfo.setHasInitParam();
                vparamNamesInDataset = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(dataset);
                if (vparamNamesInDataset != null && !vparamNamesInDataset.isEmpty()) {
                    for (int j = 0; j < vparamNamesInDataset.size(); j++) {
                        dataSetInfo.addUsedParameter((String) vparamNamesInDataset.elementAt(j));
                    }
                }
            }
            if (vparamNamesInDataset == null || vparamNamesInDataset.isEmpty()) {
                continue;
            }

            // Resolution works as in getQueryParameters: data source first, then universe, and an
            // unresolvable name throws. venum keeps one ParamDesc per uppercase name across all
            // data sets.
            ParamDesc paramDesc = null;
            for (int j = 0; j < vparamNamesInDataset.size(); j++) {
                String paramName = (String) vparamNamesInDataset.elementAt(j);
                paramName = paramName.toUpperCase();
                if (!venum.contains(paramName)) {
                    paramDesc = UniverseTools.getParamDesc(paramName, universe, dataSourceName);
                    if (paramDesc == null) {
                        paramDesc = UniverseTools.getParamDesc(paramName, universe);
                    }
                    if (paramDesc == null) {
                        throw new JRScheduleException(220020, new String[]{paramName, dataSourceName}, null);
                    }
                    venum.addElement(paramName);
                    vparams.addElement(paramDesc);
                }

                if (!dataSetInfo.containsUsedParameter(paramName)) {
                    dataSetInfo.addUsedParameter(paramName);
                }
            }
        }

        JRLog.trace(6, "End of ReporotSetCenter.getDataSetParameters().");
        return vparams;
    }

    /**
     * Returns null when no DataSetInfo exists for the name. If the cache is not initialized,
     * getDataSetParameters runs over all used data sets first, and its failure is only traced at
     * level 5, so the cached list may stay partial.
     */
    public String[] getUsedParamNamesInDataSet(String dataSetName) {
        if (dataSetInfos == null) {
            return null;
        }
        DataSetInfo dataSetInfo = (DataSetInfo) dataSetInfos.get(dataSetName);
        if (dataSetInfo == null)
            return null;
        if (!dataSetInfo.hasInitParam()) {
            try {
                getDataSetParameters();
            } catch (JRScheduleException e) {
                JRLog.trace(5, e);
            }
        }
        Vector paramNames = dataSetInfo.getUsedParameter();
        return paramNames == null ? null : (String[]) paramNames.toArray(
                new String[paramNames.size()]);
    }

    /**
     * Never returns null. A missing entry is created empty and stored, so a later hasInitParam
     * check on it is false until parameters are parsed.
     */
    public DataSetInfo getDataSetInfo(String dataSetName) {
        if (dataSetInfos == null) {
            dataSetInfos = new HashMap();
        }
        DataSetInfo info = null;
        if (dataSetInfos.containsKey(dataSetName)) {
            info = (DataSetInfo) dataSetInfos.get(dataSetName);
        } else {
            info = new DataSetInfo();
            dataSetInfos.put(dataSetName, info);
        }
        return info;
    }
    

    /**
     * The available group fields come from the QueryInfo of the data source and table, which is
     * created if missing, and are computed against this center's universe.
     */
    public Vector getAvlGroupFields(String dsName, String table) {
        QueryInfo queryInfo = getQueryInfo(dsName, table);
        return queryInfo.getAvlGroupFields(universe);
    }

    /**
     * Creates one DataSourceInfo per name on first request and returns the same one afterwards.
     */
    public DataSourceInfo getDataSourceInfo(String dsName) {
        if (dataSourceInfos == null) {
            dataSourceInfos = new HashMap();
        }
        DataSourceInfo info = null;
        if (!dataSourceInfos.containsKey(dsName)) {
            info = new DataSourceInfo(dsName);
            dataSourceInfos.put(dsName, info);
        } else {
            info = (DataSourceInfo) dataSourceInfos.get(dsName);
        }
        return info;
    }

    /**
     * A two-level create-on-demand lookup: the data source info first, then the table's QueryInfo,
     * which is added when the data source has none for that table.
     */
    public QueryInfo getQueryInfo(String dsName, String table) {
        QueryInfo queryInfo = null;
        DataSourceInfo dataSourceInfo = getDataSourceInfo(dsName);
        queryInfo = dataSourceInfo.getQueryInfo(table);
        if (queryInfo == null) {
            queryInfo = dataSourceInfo.addQueryInfo(table);
        }
        return queryInfo;
    }

    public Hashtable getRelatedComponents(String dataSetName) {
        return getRelatedComponents(dataSetName, false);
    }

    /**
     * Builds report name -> (view name -> Vector of data container names whose data set is
     * dataSetName), using each view center's current report view. Every view gets an entry, even
     * when its Vector is empty. With recursive set, each match's descendants are added too,
     * without duplicates.
     */
    public Hashtable getRelatedComponents(String dataSetName, boolean recursive) {
        Hashtable rcms = new Hashtable();
        for (Enumeration en = reportCenters.keys(); en.hasMoreElements(); ) {
            String rptName = (String) en.nextElement();
            ReportCenter rcenter = getReportCenter(rptName);
            Hashtable containers = new Hashtable();
            ReportViewCenter[] rvcs = rcenter.getReportViewCenters();
            for (int i = 0; i < rvcs.length; i++) {
                String[] ds = rvcs[i].getAllDataContainerNames();
                JetRptReport rv = rvcs[i].getReportView();
                Vector vt = new Vector();
                for (int j = 0; j < ds.length; j++) {
                    JetRptDataContainer dc = (JetRptDataContainer) rv
                            .nameToObject(ds[j]);
                    // Names that do not resolve to an object in the view are skipped.
                    if (dc == null)
                        continue;
                    DataSet dt = ReportTools.getDataSet(dc);
                    if (dt == null || !dataSetName.equals(dt.getName()))
                        continue;
                    vt.addElement(ds[j]);
                    if (recursive) {
                        String[] dsets = rvcs[i].getDescendant(ds[j]);
                        for (int k = 0; dsets != null && k < dsets.length; k++) {
                            if (!vt.contains(dsets[k]))
                                vt.addElement(dsets[k]);
                        }
                    }
                }
                containers.put(rvcs[i].getViewName(), vt);
            }
            rcms.put(rptName, containers);
        }
        return rcms;
    }

    /**
     * Only drops the registry entry. Unlike clearMem(rptName, viewName), the report center's
     * memory is not cleared.
     */
    public void removeRptCenter(String rptName) {
        if (reportCenters != null) {
            if (reportCenters.containsKey(rptName)) {
                reportCenters.remove(rptName);
            }
        }
    }

    /**
     * Clears the given view's memory, then removes the whole report center from the registry, not
     * just that view.
     */
    public void clearMem(String rptName, String viewName) {
        if (reportCenters != null) {
            if (reportCenters.containsKey(rptName)) {
                ((ReportCenter) reportCenters.get(rptName)).clearMem(viewName);
                reportCenters.remove(rptName);
            }
        }
    }

    /**
     * Clears only the given view's parameter buffer. The report center stays registered.
     */
    public void resetParameter(String rptName, String viewName) {
        if (reportCenters != null) {
            if (reportCenters.containsKey(rptName)) {
                ((ReportCenter) reportCenters.get(rptName)).clearParamBuffer(viewName);
            }
        }
    }

    public void reset(String rptName, String viewName) {
        if (reportCenters != null) {
            if (reportCenters.containsKey(rptName)) {
                ((ReportCenter) reportCenters.get(rptName)).reset(viewName);
            }
        }
    }

    /**
     * Synchronized on the instance, not on lock, which is nulled first. Every report and data set
     * center is told to clear its memory before the maps are emptied and nulled. Each raw data
     * query is closed, and a close failure is logged at level 3 so the remaining queries still get
     * closed.
     */
    public synchronized void clearMem() {
        lock = null;
        if (reportCenters != null) {
            for (Enumeration e = reportCenters.keys(); e.hasMoreElements(); ) {
                ((ReportCenter) reportCenters.get(e.nextElement())).clearMem();
            }
            if (reportCenters != null) {
                reportCenters.clear();
                reportCenters = null;
            }
        }
        if (dataSetCenters != null) {
            for (Enumeration e = dataSetCenters.keys(); e.hasMoreElements(); ) {
                ((DataSetCenter) dataSetCenters.get(e.nextElement())).clearMem();
            }
            if (dataSetCenters != null) {
                dataSetCenters.clear();
                dataSetCenters = null;
            }
        }
        //remove any references to other objects held by members
        //of this => Set objects of to null
        rptSet = null;
        universe = null;
        rptSetEngine = null;

        if (rawDataQueries != null) {
            for (Enumeration e = rawDataQueries.keys(); e.hasMoreElements(); ) {
                JRawDataQuery query = (JRawDataQuery) rawDataQueries.get(e.nextElement());
                try {
                    query.close();
                } catch (DSException e1) {
                    JRLog.error(3, e1.getMessage(), e1);
                }
            }
            if (rawDataQueries != null) {
                rawDataQueries.clear();
                rawDataQueries = null;
            }
        }
    }

    /**
     * Collects the sub report set engines of all report view engines;
     * shared engines are listed once.
     */
    public jet.rptservice.engine.JSubRptSetEngine[] getAllSubRptSetEngines() {
        // Walks each report view engine's SubReportInfo tree in pre-order.
        Vector vReportViewEngines =
                this.rptSetEngine.getAllReportViewEngines();
        List list = new ArrayList();
        for (int i = 0, len = vReportViewEngines.size(); i < len; i++) {
            JReportEngine rptViewEngine = (JReportEngine) vReportViewEngines.elementAt(i);
            ReportViewCenter rptViewCenter = rptViewEngine.getReportViewCenter();
            SubReportInfo subInfo = rptViewCenter.getSubRptInfo();
            if (subInfo == null) {
                continue; // there is no sub report
            }
            // The first node visited is the view's own root info, which is skipped so only real
            // sub reports are collected.
            ITreeIterator itr = new PreOrderIterator(subInfo);
            if (itr.hasNext()) {
                itr.next(); // ignore the main sub report info
            }
            for (; itr.hasNext();) {
                SubReportInfo info = (SubReportInfo) itr.next();
                JSubRptSetEngine eng = info.getSubRptSetEngine();
                if (info.isShared()) {
                    if (!list.contains(eng)) {
                        list.add(eng);
                    }
                } else {
                    // A non-shared engine is added at every occurrence, even if the same engine
                    // object already appears in the list.
                    list.add(eng);
                }
            }
        }
        return (JSubRptSetEngine[]) list.toArray(new JSubRptSetEngine[0]);
    }

    /**
     * Adds each data container related to the data set to the force-expired table of its view.
     * Views with no related containers are skipped.
     */
    private void expireComponents(String dataSetName) {
        Hashtable coll = getRelatedComponents(dataSetName);
        for (Enumeration em = coll.keys(); em.hasMoreElements(); ) {
            String rptName = (String) em.nextElement();
            Hashtable ccc = (Hashtable) coll.get(rptName);
            for (Enumeration em1 = ccc.keys(); em1.hasMoreElements(); ) {
                String viewName = (String) em1.nextElement();
                Vector vec = (Vector) ccc.get(viewName);
                if (vec == null || vec.isEmpty()) {
                    continue;
                }
                ReportViewCenter r = getReportViewCenter(rptName, viewName);
                for (int i = 0; i < vec.size(); i++) {
                    r.getForceExpiredTable().addDataContainer((String) vec.elementAt(i));
                }
            }
        }
    }

    /**
     * Expires the related components of every registered data set. Nothing happens when none is
     * registered.
     */
    public void expireAllComponents() {
        if (dataSetCenters == null || dataSetCenters.isEmpty())
            return;

        for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
            String inst = (String) em.nextElement();
            expireComponents(inst);
        }
    }

    /**
     * Asks every registered data set center to close its raw data. A center's failure is not
     * caught here.
     */
    public void closeAllRawDatas() {
        if (dataSetCenters == null || dataSetCenters.isEmpty())
            return;

        for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
            DataSetCenter center = (DataSetCenter) dataSetCenters.get(em.nextElement());
            center.closeRawData();
        }
    }


    /**
     * Passes dataSetName to every center, so each decides whether the update concerns it. The flag
     * is true when the engine is RSD or bursting RSD.
     */
    public void refreshAllRecSecurities(String dataSetName, SecurityData secuData, SecurityContext secuContext) {
        if (dataSetCenters == null || dataSetCenters.isEmpty()) {
            return;
        }
        for (Enumeration e = dataSetCenters.keys(); e.hasMoreElements(); ) {
            DataSetCenter center = (DataSetCenter) dataSetCenters.get(e.nextElement());
            center.refreshRecSecurity( dataSetName,  secuData,  secuContext , getRptSetEngine().isRsd() || getRptSetEngine().isBurstingRsd());
        }
    }

    public void resetParameterInDataSetQuery() {
        // Clears the parameter-init flags in the main engine's center, so the next parameter
        // lookup for these queries and data sets parses them again.
        Vector vuseddropset = getUsedDataSets();
        for (int i = 0; i < vuseddropset.size(); i++) {
            JetRptDataSet dataset = (JetRptDataSet) vuseddropset.elementAt(i);

            String dataSourceName = dataset.getDataSourceName();
            String queryName = dataset.getQueryName();
            ReportSetCenter rptSetCenter =
                    rptSetEngine.getMainRptSetEngine().getReportSetCenter();

            QueryInfo queryInfo = rptSetCenter.getQueryInfo(dataSourceName, queryName);

            // set the init flag to false
            queryInfo.resetInitUsedParameter();

            DataSetInfo dataSetInfo = rptSetCenter.getDataSetInfo(dataset
                    .getName());
            dataSetInfo.resetInitUsedParameter();

        }
    }

    /**
     * Parses the parameter names of one registered data set's query, with the same where-portion
     * fallbacks as getQueryParameters(). Returns null for an unknown data set. The names are
     * uppercased and added to the main center's QueryInfo without being resolved to ParamDesc or
     * marking it initialized.
     */
    public String[] getQueryParameters(String dataSetName) throws JRScheduleException {
        JRLog.trace(6, "ReportSetCenter.getQueryParameters()..., dataSetName: " + dataSetName);
        DataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
        if (dataSetCenter == null) {
            JRLog.trace(6, "invalid data set name: " + dataSetName);
            return null;
        }

        JetRptDataSet dataset = dataSetCenter.getDataSet();

        String dataSourceName = dataset.getDataSourceName();
        String queryName = dataset.getQueryName();
        IParseParametersForQuery parseQuery = null;
        String[] queryParams = null;

        String sqlAssistant = null;
        try {
            parseQuery = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
        } catch (DSException e) {
            throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
        }
        if (parseQuery.isSQLQuery()) {
            JRLog.trace(6, "sql query.");
            String sqlWhere = getWherePortion(dataSourceName, queryName);
            if (sqlWhere == null || sqlWhere.trim().length() == 0) {
                sqlWhere = getWherePortion();
            }

            String sqlWhereName = getWhereName(dataSourceName, queryName);
            if (sqlWhereName == null || sqlWhereName.trim().length() == 0) {
                sqlWhereName = getWhereName();
            }

            try {
                if (sqlWhereName != null) {
                    queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionName(sqlWhereName, sqlAssistant);
                } else {
                    queryParams = parseQuery.getParameterNamesInSqlQueryByWherePortionString(sqlWhere, sqlAssistant); // not use param
                }
            } catch (DSException e) {
                throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
            }
        } else if (parseQuery.isProcedureQuery()) {
            JRLog.trace(6, "procedure query.");
            queryParams = parseQuery.getParameterNamesInProcedureQuery();
        } else if (parseQuery.isUDSQuery()) {
            JRLog.trace(6, "uds query.");
            try {
                queryParams = parseQuery.getParameterNamesInUDSQuery();
            } catch (DSException e) {
                throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
            }
        } else if (parseQuery.isHDSQuery()) {
            JRLog.trace(6, "hds query.");
            try {
                queryParams = parseQuery.getParameterNamesInHDSQuery();
            } catch (DSException e) {
                throw new JRScheduleException(220018, new String[]{dataset.getName()}, e);
            }
        }
        // Uppercases into a new array. A parser that returned null leaves queryParams null, and
        // nothing is recorded.
        queryParams = toUpperCaseAll(queryParams);
        if (queryParams != null && queryParams.length > 0) {
            for (int i = 0; i < queryParams.length; i++) {
                rptSetEngine.getMainRptSetEngine().getReportSetCenter().getQueryInfo(dataSourceName, queryName).addUsedParameter(queryParams[i]);
            }
        }
        JRLog.trace(6, "End of ReportSetCenter.getQueryParameters()," + "return: " + Tools.toString(queryParams));
        return queryParams;
    }

    /**
     * Reads a single registered data set's own parameter names straight from the data set logic,
     * uppercased. It neither consults nor fills the DataSetInfo cache. An unknown data set gives
     * null.
     */
    public String[] getDataSetParameters(String dataSetName) throws JRScheduleException {
        JRLog.trace(6, "ReporotSetCenter.getDataSetParameters()..., dataSetName: " + dataSetName);
        DataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
        if (dataSetCenter == null) {
            JRLog.trace(6, "invalid data set name: " + dataSetName);
            return null;
        }

        JetRptDataSet dataset = dataSetCenter.getDataSet();
        String dataSourceName = dataset.getDataSourceName();
        Vector vparamNamesInDataset = ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(dataset);
        String[] paramNames = vparamNamesInDataset == null ? null : (String[]) vparamNamesInDataset
                .toArray(new String[vparamNamesInDataset.size()]);
        paramNames = toUpperCaseAll(paramNames);
        JRLog.trace(6, "End of ReporotSetCenter.getDataSetParameters(), return: " + Tools.toString(paramNames));
        return paramNames;
    }

    /**
     * Returns a new array and leaves null elements as null. Example: ["a", null] becomes ["A",
     * null]. A null input returns null.
     */
    private String[] toUpperCaseAll(String[] src) {
        if (src == null) {
            return null;
        }
        String[] ss = new String[src.length];
        for (int i = 0; i < src.length; i++) {
            ss[i] = src[i] == null ? null : src[i].toUpperCase();
        }
        return ss;
    }

    public JetRptFormula[] getConstantPass1Formulas(String dataSetName) {
        return getConstantPass1Formulas(dataSetName, true);
    }

    /**
     * The result holds all constant formulas first, then all pass1 formulas. Example: 2 constants
     * and 3 pass1 formulas give a length-5 array with pass1 at indexes 2 to 4. With
     * refreshWithPars, the DataSetCenter must already exist, since it is asked for those two value
     * kinds.
     */
    public JetRptFormula[] getConstantPass1Formulas(String dataSetName, boolean refreshWithPars) {
        JetRptFormula constants[] = getConstantFormulas(dataSetName);
        JetRptFormula pass1[] = getPass1Formulas(dataSetName);
        if (refreshWithPars) {
            DataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
            dataSetCenter.getPartialValues(new int[]
            {
                FORMULA_PASS1, FORMULA_CONSTANT
            });
        }
        JetRptFormula[] result = new JetRptFormula[constants.length + pass1.length];
        for (int i = 0; i < constants.length; i++) {
            result[i] = constants[i];
        }
        int start = constants.length;
        for (int i = 0; i < pass1.length; i++) {
            result[start + i] = pass1[i];
        }

        return result;
    }

    /**
     * A null or empty cols removes the state's entry. Otherwise a fixed-size List backed by cols
     * is stored, so later writes to that array show through.
     */
    public void setDeniedBLColumns(int state, String[] cols) {
        if (deniedBLColumns == null) {
            deniedBLColumns = new IntKeyHashtable();
        }
        if (cols == null || cols.length == 0) {
            deniedBLColumns.remove(state);
        } else {
            deniedBLColumns.put(state, Arrays.asList(cols));
        }
    }

    /**
     * Returns true exactly when name is in the list stored for state. Example: after
     * setDeniedBLColumns(1, ["A"]), the call with (1, "A") is true, (1, "B") false and (2, "A")
     * false.
     */
    public boolean hasPermission(int state, String name) {
        if (deniedBLColumns == null) {
            return false;
        }
        List temp = (List) deniedBLColumns.get(state);
        if (temp == null || !temp.contains(name)) {
            return false;
        }
        return true;
    }


    /**
     * Copies the locale, security context, instance name, user name and bursting details from a
     * context built on the current engine into the formula.
     */
    public void prepareJavaFormula(JavaFormula jf) {
        JavaFormulaContext jfc = new JavaFormulaContext(rptSetEngine);

        jf.setLocaleLanguage(jfc.getLocaleLanguage());
        jf.setSecurityContext(jfc.getSecurityContext());
        jf.setReportSetInstName(jfc.getReportSetInstName());
        jf.setUserName(new DbChar(jfc.getUserName()));
        // The date and the time are both built from the same millisecond value. With no modify
        // date, neither setter is called, so the formula keeps its earlier values.
        Date date = jfc.getModifyDate();
        if (date != null) {
            jf.setModifyDate(new DbDate(new java.sql.Date(date.getTime())));
            jf.setModifyTime(new DbTime(new Time(date.getTime())));
        }
        jf.setIsRunningBursting(jfc.isBurstingFunction());
        jf.setCurrentBurstingSchema(jfc.getCurrentBurstingSchemaName());
    }
}
