/*
 * Supplies report set names, a catalog provider, a parameter-value Map, a user id and per-index
 * ReportSetEnv objects. getIndex turns a report set index plus report, view and data set names
 * into an int.
 */
package jet.rptservice.api;

import java.util.Map;

public interface RSDBurstingProvidor {
    String[] getReportSetNames();

    CatalogProvidor getCatalogProvidor();

    Map getParamerValues();

    int getIndex(int reportSetIndex, String reportName, String viewName, String dataSetName);

    ReportSetEnv getReportSetEnv(int index);

    String getUserId();

    boolean isHighPrecision(String reportSetName, String viewName);
}
