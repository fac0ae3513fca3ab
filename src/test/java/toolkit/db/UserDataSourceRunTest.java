package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * D10: a user data source class, named by the caller, is loaded and run with the parameter
 * string; its result set gives the columns, and it is released again.
 */
public class UserDataSourceRunTest {
    private static final String URL = "jdbc:hsqldb:mem:d10uds";
    private static Connection keep;

    /** The caller's data source: the staff of the department named by the parameter. */
    public static class StaffSource implements JRUserDataSource {
        static String lastParameter;
        static boolean released;
        private Connection c;

        public ResultSet getResultSet(String parameter) throws JRUserDataSourceException {
            lastParameter = parameter;
            try {
                c = DriverManager.getConnection(URL, "SA", "");
                PreparedStatement ps = c.prepareStatement("SELECT NAME, AGE FROM STAFF WHERE DEPT = ?");
                ps.setString(1, parameter);
                return ps.executeQuery();
            } catch (SQLException e) {
                throw new JRUserDataSourceException(e.getMessage());
            }
        }

        public void releaseResultSet() throws JRUserDataSourceException {
            released = true;
            try {
                c.close();
            } catch (SQLException e) {
                throw new JRUserDataSourceException(e.getMessage());
            }
        }
    }

    @BeforeClass
    public static void createTable() throws Exception {
        keep = DriverManager.getConnection(URL, "SA", "");
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE STAFF (NAME VARCHAR(40), AGE INTEGER, DEPT VARCHAR(20))");
        st.execute("INSERT INTO STAFF VALUES ('Ann', 31, 'Sales')");
    }

    @AfterClass
    public static void drop() throws Exception {
        keep.createStatement().execute("SHUTDOWN");
        keep.close();
    }

    @Test
    public void runsTheCallersDataSource() throws Exception {
        DataSourceInfo info = new DataSourceInfo("Staff", StaffSource.class.getName(), "Sales");
        info.initialize();
        assertEquals("Sales", StaffSource.lastParameter);
        assertTrue(StaffSource.released);
        assertEquals(2, info.vecColumns.size());
        ColumnInfo age = (ColumnInfo) info.vecColumns.elementAt(1);
        assertEquals("AGE", age.strName);
        assertEquals(java.sql.Types.INTEGER, age.iSQLType);
    }

    @Test
    public void unknownOrWrongClassIsRefused() {
        try {
            new DataSourceInfo("x", "no.such.Source", "").initialize();
            fail();
        } catch (LoadUserDataSourceException e) {
            assertEquals(1, e.getCode());
        }
        try {
            new DataSourceInfo("x", "java.lang.Object", "").initialize();
            fail();
        } catch (LoadUserDataSourceException e) {
            assertEquals(6, e.getCode());
        }
    }
}
