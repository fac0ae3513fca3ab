/*
 * Holds every input a caller may supply to describe where report data comes from: a ready result
 * set, an external query runner, a connection, SQL text, driver and URL credentials, or connection
 * properties. getQueryType turns the populated fields into one of the QUERY_TYPE codes. Setters
 * only store what they are given, and the type is worked out again from the current field values
 * on each call, so setter order does not matter, only which fields are set when getQueryType runs.
 */
package jet.rptservice.pub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.datasource.JRExternalQueryRunner;

public class DynamicQueryInfo {
    /**
     * Returned by getQueryType when none of the fields it checks is populated.
     */
    public final static int QUERY_TYPE_INVALID_TYPE = -1;
    public final static int QUERY_TYPE_RESULT_SET = 0;
    public final static int QUERY_TYPE_RUNNER = 1;
    public final static int QUERY_TYPE_CONNECTION_SQL = 2;
    public final static int QUERY_TYPE_SQL = 3;
    public final static int QUERY_TYPE_CONNECTION = 4;
    public final static int QUERY_TYPE_DRIVER_URL = 5;

    private String url;
    private String userId;
    private String password;
    private String jdbcDriver;
    /**
     * Stored and printed by toString, but getQueryType does not look at it.
     */
    private boolean fetchSupportInfo;
    private Connection connection;
    private ResultSet resultSet;
    private JRExternalQueryRunner externalQueryRunner;
    private String sqlStatment;
    private Properties connectionInfo;


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setJdbcDriver(String driver) {
        jdbcDriver = driver;
    }

    public String getJdbcDriver() {
        return jdbcDriver;
    }

    public void setFetchSupportInfo(boolean flag) {
        fetchSupportInfo = flag;
    }

    public boolean isFetchSupportInfo() {
        return fetchSupportInfo;
    }

    public void setConnection(Connection con) {
        connection = con;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setResultSet(ResultSet rs) {
        resultSet = rs;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setExternalQueryRunner(JRExternalQueryRunner r) {
        externalQueryRunner = r;
    }

    public JRExternalQueryRunner getExternalQueryRunner() {
        return externalQueryRunner;
    }

    public void setSqlStatment(String s) {
        sqlStatment = s;
    }

    public String getSqlStatment() {
        return sqlStatment;
    }

    public void setConnectionInfo(Properties info) {
        connectionInfo = info;
    }

    public Properties getConnectionInfo() {
        return connectionInfo;
    }

    public void clearMem() {

    }

    public int getQueryType() {
        // The checks run in a fixed priority and the first match wins even if later fields are
        // also set; for example a non-null resultSet yields QUERY_TYPE_RESULT_SET even when a
        // connection and SQL are present too.
        int result = QUERY_TYPE_INVALID_TYPE;

        if (resultSet != null)
            result = QUERY_TYPE_RESULT_SET;
        else if (externalQueryRunner != null)
            result = QUERY_TYPE_RUNNER;
        else if (connection != null && sqlStatment != null && sqlStatment.length() > 0)
            result = QUERY_TYPE_CONNECTION_SQL;
        else if (sqlStatment != null && sqlStatment.length() > 0)
            result = QUERY_TYPE_SQL;
        else if (connection != null)
            result = QUERY_TYPE_CONNECTION;
        else if ((jdbcDriver != null && jdbcDriver.trim().length() > 0) ||
                 (url != null && url.trim().length() > 0) ||
                 userId != null ||
                 password != null)
            result = QUERY_TYPE_DRIVER_URL;
        else if (connectionInfo != null)
            result = QUERY_TYPE_CONNECTION;

        return result;
    }

    public String toString(){
        // Builds a multi-line dump of every field in a fixed order, using the labels userResultSet
        // and ueqRunner for the first two; null fields print as "null".
        return new StringBuffer().append("userResultSet: ").append(resultSet)
                .append("\nueqRunner: ").append(externalQueryRunner)
                .append("\nconnection: ").append(connection)
                .append("\nconnectionInfo: ").append(connectionInfo)
                .append("\nsqlStatment: ").append(sqlStatment)
                .append("\njdbcDriver: ").append(jdbcDriver)
                .append("\nurl: ").append(url)
                .append("\nuserId: ").append(userId)
                .append("\npassword: ").append(password)
                .append("\nfetchSupportInfo: ").append(fetchSupportInfo).toString();
    }
}
