/*
 * Classifies a named data source and one of its query resources into two integer codes, both fixed
 * in the constructor by checking the runtime class of the connection and of the resource. The
 * boolean getters and toString only compare those codes, so a category never changes after
 * construction. When a lookup fails, the matching code keeps its invalid default and every related
 * getter returns false.
 */
package jet.rptservice.api.design;

import com.mirevo.util.JRLog;

import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;

public class QueryCategory {
    // -2: invalid, 21: jdbc, 22: object jdbc, 23: xml
    private int dataSourceType = -2;
    // -1: invalid, 1: uds, 2: hds, 3: psql, 4: procedure, 5: file
    private int queryType = -1;

    /**
     * An unknown data source name logs and returns early, leaving both codes invalid, so toString
     * gives "data source type: invalid query type: invalid".
     */
    public QueryCategory(JetUUniverse universe, String dataSourceName, String queryResourceName) {
        JetUDatabase database = universe.getDatabase(dataSourceName);
        if (database == null) {
            JRLog.trace(5, "database is null, invalid data source name: " + dataSourceName);
            return;
        }
        JetUConnection conn = database.getConnection();
        // A connection that is neither XML nor JDBC leaves the data source code at -2, so all
        // three data source getters return false.
        if (conn instanceof JetUXMLConnection) {
            this.dataSourceType = 23;
        } else if (conn instanceof JetUJDBCConnection) {
            // The driver name decides between the two JDBC codes: only an exact, case-sensitive
            // match of this class name gives 22, and any other driver, including null, gives 21.
            if ("com.mirevo.jdbc.obj.ObjectDriver".equals(((JetUJDBCConnection) conn).getDriver())) {
                this.dataSourceType = 22;
            } else {
                this.dataSourceType = 21;
            }
        }

        // If no resource has this name, or its class matches none of the checks below, the query
        // code stays -1 and every query getter returns false.
        JetUQueriable queryResource = database.getQueriableByResourceName(queryResourceName);

        if (queryResource instanceof JetUQuery) {
            this.queryType = 3;
        } else if (queryResource instanceof JetUProcedure) {
            this.queryType = 4;
        } else if (queryResource instanceof JetUUserDataSource) {
            this.queryType = 1;
        } else if (queryResource instanceof JetUFileQuery) {
            this.queryType = 5;
        } else if (queryResource instanceof JetUHDSTable) {
            this.queryType = 2;
        }
    }

    public boolean isUDS() {
        return this.queryType == 1;
    }

    public boolean isHDS() {
        return this.queryType == 2;
    }

    public boolean isPSQL() {
        return this.queryType == 3;
    }

    public boolean isStoreProcedure() {
        return this.queryType == 4;
    }

    public boolean isFileQuery() {
        return this.queryType == 5;
    }

    public boolean isJDBC() {
        return this.dataSourceType == 21;
    }

    public boolean isOOJdbc() {
        return this.dataSourceType == 22;
    }

    public boolean isXMLDataSource() {
        return this.dataSourceType == 23;
    }

    public String toString() {
        // These locals shadow the fields, and each falls back to "invalid" when no getter matches.
        String dataSourceType = "invalid";
        if (isJDBC()) {
            dataSourceType = "jdbc";
        } else if (isOOJdbc()) {
            dataSourceType = "ooJdbc";
        } else if (isXMLDataSource()) {
            dataSourceType = "xml";
        }
        String queryType = "invalid";
        if (isUDS()) {
            queryType = "uds";
        } else if (isHDS()) {
            queryType = "hds";
        } else if (isPSQL()) {
            queryType = "psql";
        } else if (isStoreProcedure()) {
            queryType = "store procedure";
        } else if (isFileQuery()) {
            queryType = "file";
        }

        StringBuffer s = new StringBuffer();
        s.append("data source type: ").append(dataSourceType).append(" query type: ").append(queryType);
        return s.toString();
    }
}
