/*
 * Five read-only string values that DesignService's fly formula and fly measure methods accept as
 * their scope argument.
 */
package jet.rptservice.api;

public interface FlyResourceScope {
    String getReportName();

    String getKeyword();

    String getDataSourceName();

    String getQueryName();

    String getBLName();
}
