package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.ReadFailureException;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * This is the class defines some common operations to Report Object.
 */
public interface ReportLogic {

    /**
     * Set current view to view or master view if null
     * @param report
     * @param view  it must be in the report
     */
    public void setCurrentView(JetRptReport report, String view);

    /**
     * Find a view with name viewName in report
     */
    public JetRptView getView(JetRptReport report, String viewName);

    /**
     * Get current view from report.
     * If not set current view, return the master view
     */
    public JetRptView getCurrentView(JetRptReport report);

    /**
     * Add viewToAdd into report
     * @return JetRptView if fail return null, else return the viewToAdd
     */
    public JetRptView addView(JetRptReport report, JetRptView viewToAdd);

    /**
     * Remove viewToRemove
     * @param viewToRemove
     * @return JetRptView If fail return null else return viewToRemove
     */
    public JetRptView removeView(JetRptReport report, JetRptView viewToRemove);

    /**
     * Create a new JetRptView
     * @return Null if fail or return the JetRptView
     */
    public JetRptView createView();

    /**
     * Returns the mapping fields the report uses.
     */
    public List getMappingFields(JetRptReport report);

    /**
     * @return List each Object will be the UID for Resource
     */
    public List getAllUsedResourceNames(JetRptReport report);

    /**
     * @return List
     *          fldName-The name of UFmlFld or UParameter
     */
    public List getDbFields(JetRptReport report);

    /**
     * Like getDbFields, but gives the resource objects rather than their names.
     */
    public List getDbFieldResources(JetRptReport report);

    /**
     *  Get formula name list of fml fields.
     */
    public List getFmlNames(JetRptReport report);

    /**
     * Includes parameters from sub reports and linked reports; the overloads below can leave these
     * out.
     */
    public Hashtable getParameters(JetRptReport report);

    /**
     * @param containSubRpt false-will not contain parameters used in sub report.
     */
    public Hashtable getParameters(JetRptReport report, boolean containSubRpt);

    /**
     * @param containLinkedRpt false-will not contain parameters used in linked report.
     */
    public Hashtable getParameters(JetRptReport report, boolean containSubRpt, boolean containLinkedRpt);

    /**
     * Returns only the parameters the report's queries use; the overload below can also include
     * all query mappings.
     */
    public Hashtable getQueryParameters(JetRptReport report);

    /**
     * @param containQueryMapping false-will not contain all mappings.
     */
    public Hashtable getQueryParameters(JetRptReport report, boolean containQueryMapping);

    /**
     * Return the dataSets which are used in the report.
     *
     * @return List
     */
    public List getUsedDataSet(JetRptReport report);

    /**
     * @return List Elements will be the JetRptSubReportObject
     */
    public List getAllSubReport (JetRptReport report);

    /**
     * @return List Elements will be the JetRptLinkReportObject
     */
    public List getAllLinkReport (JetRptReport report);

    /**
     * @return List Elements will be the JetRptDetailReportObject
     */
    public List getAllDetailReport(JetRptReport report);

    /**
     * Collects every database field object used anywhere in the report.
     */
    public List getAllRptDBFields (JetRptReport report);

    /**
     * These return only names referenced directly by the report itself, not those referenced
     * through sub reports.
     */
    public Vector getDirRefResouceNames(JetRptReport report);

    public Vector getDirRefRptDbNames(JetRptReport report);

    /**
     * Returns every form in the report, across all views.
     */
    public List getAllForms(JetRptReport report);

    /**
     * 1. below elems which belong to JetRptReport and not exist in the form in currect view are return.
     * 2. if jet.reportLogic.Current.eager attribute is ture, return the below:
     * 2.0 Variables has null default value.
     * 2.1 database fields,system fields,summary fields which are null value
     * 2.2 Custom Formula
     * 2.3 Named graph
     * 2.4 Parameters which have no default value or its default value is null
     * 2.5 web controls which dataFieldName is null
     * 2.6 sub report if this report is main report of a releation(if the parameter of doing check validation is false,Vector will not contain any sub report objects)
     * 3. the report has record section in sub report
     * 4. at least one JetRptNamedGroup and its JetRptGroupField is null(if return Vector contains the JetRptGroupField, the Vector is not empty)
     *
     * @return List
     */
    public List getAllRptFieldsNotInForm(JetRptReport report);

    /**
     * @param form
     * @return List of all web controls in form of current view in form.
     * At the time :
     * 1.web control's data name is null or inValid to sql(query fields or formulas,group names,variables,un-selected aggregate functions)
     * 2.web control's data name is not defined in query
     */
    public List getAllWebControlsInForm(JetRptForm form);

    /**
     * @param report
     * @return List list of web controls in report's all view.<br>
     * At the time :
     * 1.web control's data name is null or inValid to sql(query fields or formulas,group names,variables,un-selected aggregate functions)
     * 2.web control's data name is not defined in query
     */
    public List getAllWebControlsInForm(JetRptReport report);

    /**
     * @param report
     * @return List of the null web controls of all views of report
     */
    public List getAllWebControlsNotInForm(JetRptReport report);


    /** * Return Sub/Link Report  of obj */
    public JetRptReport getSubOrLinkReport(JetRptObject obj);

    /** * Return report of the obj */
    public JetRptReport getReport(JetRptObject obj);



    /** * Check if any sub report has record section */
    public boolean hasRecSecInSubReport(JetRptReport report);

    /**
     * Get Hashtable which contain 2 arraylist-used fields & available fields
     *
     * @return Hashtable:where key - used fields
     *                          available fields
     */
    public Hashtable getDividedAvailableGroupFields(JetRptReport report);


    /**
     * Lists the fields that may be offered as values of a group parameter.
     */
    public Vector getAvailableFieldsForGroupParameter(JetRptReport report);

    /**
     * Lists the fields a new group can be built on in this report.
     */
    public Vector getAvailableGroupFields(JetRptReport report);

    /**
     * Reports whether the report has security settings applied.
     */
    public boolean isSecurity(JetRptReport report);


    /**
     * Unlike getReport, this follows sub and linked reports up to the outermost report.
     */
    public JetRptReport getRootReport(JetRptObject obj) ;

    /**
     * Returns a deep copy of the report under a new name; the original is left as it is.
     */
    public JetRptReport deepDupReportWithName(JetRptReport report);

    /**
     * Collects the names of fonts the report uses; reading them can fail with
     * ReadFailureException.
     */
    public Stack getFontNames(JetRptReport report) throws ReadFailureException;

    /**
     * Names of the parameters that return values.
     */
    public Vector getRtnVlParamNames(JetRptReport report);



    /**
     * A report is a bursting report when it has at least one bursting schema.
     */
    public BurstingSchema[] getBurstingSchemas(JetRptReport report);

    /**
     * Finds the schema whose binding expression matches the argument, or null when none does.
     */
    public BurstingSchema getBurstingSchema(JetRptReport report, String bindingExpression);

    public boolean isBurstingReport(JetRptReport report);

    /**
     * Add and remove return the schema that was handled, so callers can tell whether the change
     * took effect.
     */
    public BurstingSchema addBurstingSchema(JetRptReport report, BurstingSchema burstingSchema);

    public BurstingSchema removeBurstingSchema(JetRptReport report, BurstingSchema burstingSchema);

    /**
     * 获得一张图表绑定的数据容器.
     * @param report
     * @param chart
     */
    public Vector getBindChartDataContainerList(JetRptReport report, JetRptChartPlatform chart);

    /**
     * 获得一张未显示的图表绑定的数据容器.
     * @param report
     * @param chart
     * @param isSharedData 若为 false,则认为此方法检查的是用于图表数据绑定的JetRptDataContainerObject, 则数据容器所对应的数据集不参与chart的重算.
     * @param cachedDataSet 作为参数传入防止在循环中重复调用getUsedDataSet方法
     * @param cachedExpression 作为参数传入防止在循环中重复创建IExpression对象
     */
    public Vector getBindChartDataContainerList(JetRptReport report, JetObject chart, ChartDefinition chartDefinition,
        GroupInfo categoryGF, GroupInfo seriesGF, boolean isSharedData, JetRptDataSet cachedDataSet,
        IExpression cachedExpression, Vector totalValuesList, Vector valuesList, Vector tagStrsList);

    /**
     * Maps charts to the data containers whose bindings no longer match their data sets.
     */
    public Hashtable getUnmatchedChartBindDataContainerList(JetRptReport report);

    /**
     * Reports whether this report is a portlet report.
     */
    public boolean isPortletReport(JetRptReport report);

    /**
     * Lists the data containers that use special data sets.
     */
    public List getDatacontainerUsedSpecialDateSet(JetRptReport report);

    /**
     * 含有安全的组不显示在报表最前
     * @param report
     * @return boolean
     */
    public boolean hasPageLevelSecurity(JetRptReport report);

}
