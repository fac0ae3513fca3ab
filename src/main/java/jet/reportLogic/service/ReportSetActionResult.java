package jet.reportLogic.service;

import jet.reportset.JetRptReport;

/**
 * The results of an action for a report set: those of its data sets and those of the data
 * containers of each report view, found by report and view name.
 */
public class ReportSetActionResult
{
    private DataSetActionResult[] dataSetResults;
    private ReportActionResult[] reportResults;

    public ReportSetActionResult(DataSetActionResult[] dataSetResults, ReportActionResult[] reportResults)
    {
        this.dataSetResults = dataSetResults;
        this.reportResults = reportResults;
    }

    public DataSetActionResult[] getDataSetActionResults()
    {
        return dataSetResults;
    }

    public ReportActionResult[] getReportActionResults()
    {
        return reportResults;
    }

    /** The results of the report view; null when the action touched none of its containers. */
    public ReportActionResult getReportActionResult(String rptName, String viewName)
    {
        // The first matching entry wins, and null entries are skipped. A null rptName or viewName
        // never matches, since equals(null) is false.
        for(int i = 0; reportResults != null && i < reportResults.length; i++)
        {
            ReportActionResult r = reportResults[i];
            if(r != null && r.getReportName().equals(rptName) && r.getViewName().equals(viewName))
                return r;
        }
        return null;
    }

    /**
     * These helpers return null when the view has no result. When the view has results but none
     * match, the per-view methods give an empty array instead.
     */
    public DataContainerActionResult[] getDataContainerActionResults(String rptName, String viewName)
    {
        ReportActionResult r = getReportActionResult(rptName, viewName);
        return r == null ? null : r.getDataContainerActionResults();
    }

    public JetRptReport getOriView(String rptName, String viewName)
    {
        ReportActionResult r = getReportActionResult(rptName, viewName);
        return r == null ? null : r.getOriView();
    }

    public String[] getActionDataContainerNamesWithOp(String rptName, String viewName, int op)
    {
        ReportActionResult r = getReportActionResult(rptName, viewName);
        return r == null ? null : r.getActionDataContainerNamesWithOp(op);
    }

    public String[] getActionDataContainerNamesWithDataLevel(String rptName, String viewName, int dataLevel)
    {
        ReportActionResult r = getReportActionResult(rptName, viewName);
        return r == null ? null : r.getActionDataContainerNamesWithDataLevel(dataLevel);
    }
}
