package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

/**
 * This is the class which define the report set common operations.
 */
public interface ReportSetLogic {

    /**
     * Builds a report set on top of the given universe.
     */
    public JetRptReportSet createReportSet(JetUUniverse univ);

    /**
     * The self-contained variant holds its resources in the set itself rather than referencing
     * them from the universe.
     */
    public JetRptReportSet createSelfContainReportSet(JetUUniverse univ);

    /**
     * The new report belongs to no set until addReport is called.
     */
    public JetRptReport createReport();

    public JetRptReport addReport(JetRptReportSet reportSet, JetRptReport report);

    public JetRptReport removeReport(JetRptReportSet reportSet, JetRptReport report);

    public JetRptReportSet removeReportSet(JetRptReportSet reportSet);

    /**
     * The object argument names the modeling object the data set is built from.
     */
    public JetRptDataSet createModelingDataSet(String name, String object);

    /**
     * Query data sets add the query and data source names on top of the modeling object.
     */
    public JetRptDataSet createQueryDataSet(String name, String object,
                                            String query, String ds);

    /**
     *
     * @param reportSet
     * @param ds
     */
    public JetRptDataSet addDataSet(JetRptReportSet reportSet, JetRptDataSet ds);

    /**
     * Removes the data set from its own report set, so no set argument is needed.
     */
    public JetRptDataSet removeDataSet(JetRptDataSet ds);

    /**
     * HDS data sets read from a named table within the named HDS.
     */
    public JetRptDataSet createHDSDataSet(String name, String hds, String table);

    /**
     * Create an OnDemand dataset
     * @param name The name of dataset.
     * @param hds The name of hds.
     * @param table The name of table.
     * @param shm The name of shm.
     * @return <code>JetRptDataSet</code> object, return null if failed.
     */
    public JetRptDataSet createOnDemandDataSet(String name, String hds, String table, String shm);

    /**
     * Maps the field list to the names of their mappings.
     */
    public List getMappingNames(List flds);

    public List getSortParameters(List usedParams);

    /**
     * Overloads may skip the containers passed in as exceptions and may include or leave out sub
     * report containers.
     */
    public Vector getDataContainers(JetRptReport report);

    public Vector getDataContainers(JetRptReport report, boolean contaitsSubReport);

    public Vector getDataContainers(JetRptReport report, Vector exceptContainers);

    public Vector getDataContainers(JetRptReport report, Vector exceptContainers, boolean contaitsSubReport);


    /**
     * Builds an expression object for the data set; callers in loops should reuse it.
     */
    public IExpression getIExpression(JetRptDataSet dataSet);

    /**
     * Returns the set with the given reports taken out.
     */
    public JetRptReportSet shrinkReportSet(JetRptReportSet reportSetToShrink,Vector reportsToRemove);

    /**
     * @return List each of the element is JetParameter
     */
    public List getSortParameters (JetRptReportSet reportSet, List availableParams);

    /**
     * @return List each of the element is JetParameter
     */
    public List getSortParameters (JetRptReportSet reportSet, List availableParams, boolean isRetEmtpy);

    /**
     * Throws on the first invalid entity, missing query or missing data source found.
     */
    public void validationCheck(JetRptReportSet reportSet) throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException;

    /**
     * The boolean overload chooses whether to restrict the result to parameters in use.
     */
    public Hashtable getUsedParameters (JetRptReportSet reportSet);


    public Hashtable getUsedParameters (JetRptReportSet reportSet, boolean usedParams);

    /**
     * Return all params who definition maybe modify in report.
     */

    public List getParameters(JetRptReportSet reportSet, List usedParams);

    /**
     * The mode argument decides how name conflicts with reports already in the set are handled.
     */
    public List importReports(JetRptReportSet set, String[] uids, JetRptReportSet newSet, int mode);

    /**
     * @return Map key-uid  value-NLSconflictNamesContent for JetRptDataContainers
     */
    public Map getNLSConflictContents(JetRptReportSet newSet, String[] uids, JetRptReportSet curSet, boolean fromExternalXML);

    /**
     * Keys of the map are uids and values are the conflicting NLS content to overwrite.
     */
    public void overwriteConflictNLS(JetRptReportSet newSet, Map uid_String);


    /**
     * Takes the conflict data from getNLSConflictContents so that conflicts are settled before
     * import.
     */
    public List importReports(JetRptReportSet newSet, String[] uids, JetRptReportSet curSet, int mode, Map conflictData);



    /**
     * call this method for single report
     */
    public void importReports(JetRptReportSet newSet, JetRptReport rpt, JetRptReportSet curSet, int mode, Map conflictData);

    /**
     * Returns the reports in the set that have bursting schemas.
     */
    public List getBurstingReports(JetRptReportSet reportSet);

    public Hashtable getUnmatchedChartBindDataContainerList(JetRptReportSet reportSet);

    public boolean isPortletReportSet(JetRptReportSet reportSet);


    /**
     * 判断是否可以再添加新的报表。控制OlapProxy不能添加新的报表。
     *
     * @param reportSet complete report set.
     *
     * @return boolean
     */
    public boolean canInsertNewReport(JetRptReportSet reportSet);
    /**
     * Unlike canInsertNewReport, this also checks the specific report being inserted.
     */
    public boolean canInsertReport(JetRptReportSet reportSet, JetRptReport report);

    /**
     * @param reportSet
     */
    public void setImageEmbeded(JetRptReportSet reportSet,String value);
}
