/*
 * Pairs a JDBC ResultSet with a two-dimensional String array from getBindInfo; ReportSetEnv
 * returns one per data set.
 */
package jet.rptservice.api;

import java.sql.ResultSet;

public interface ResultSetProvidor {
    ResultSet getResultSet();

    String[][] getBindInfo();
}
