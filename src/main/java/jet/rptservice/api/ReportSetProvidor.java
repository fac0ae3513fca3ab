/*
 * Single accessor that returns a JetRptReportSet; ReportSetEnv exposes one through
 * getRptSetProvidor.
 */
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

public interface ReportSetProvidor {
    JetRptReportSet getReportSet();
}
