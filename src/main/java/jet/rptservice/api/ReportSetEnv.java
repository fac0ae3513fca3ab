/*
 * Per-report-set accessors for names, report views and data set names, plus a ReportSetProvidor, a
 * ResultSetProvidor per data set name, and a CLSInfo per report number.
 */
package jet.rptservice.api;

import jet.ie.CLSInfo;

public interface ReportSetEnv {
    String getReportSetName();

    String[] getReportNames();

    String[] getReportViewNames(String reportId);

    String[] getDataSetNames();

    ReportSetProvidor getRptSetProvidor();

    ResultSetProvidor getResultSetProvidor(String dataSetName);

    CLSInfo getCLSInfo(String rptNo);
}
