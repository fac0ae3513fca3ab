/*
 * Tests loading a user data source class by name and running it. StaffSource reads the STAFF table
 * of an in-memory HSQLDB database and keeps the parameter it was given, and whether it was
 * released, in static fields that the tests read. DataSourceInfo.initialize loads the class, calls
 * getResultSet with the parameter string, fills vecColumns and releases the source. The tests
 * cover that path, its error codes, putting a host variable into the parameter string, and list
 * reports run through JREngine on a catalog that holds the data source.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.connect.DbColDesc;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * D10: a user data source class, named by the caller, is loaded and run with the parameter
 * string; its result set gives the columns, and it is released again.
 */
public class UserDataSourceRunTest {
    /**
     * Every connection to this URL reaches the same in-memory database, so StaffSource sees the
     * table that createTable made.
     */
    private static final String URL = "jdbc:hsqldb:mem:d10uds";
    /**
     * Held open from createTable until drop, which shuts the database down through it.
     */
    private static Connection keep;

    /** The caller's data source: the staff of the department named by the parameter. */
    public static class StaffSource implements JRUserDataSource {
        /**
         * Static so that the tests can read what the instance made by the loader received.
         */
        static String lastParameter;
        static boolean released;
        /**
         * Opened by getResultSet and closed by releaseResultSet. Closing a JDBC connection closes
         * its result sets, so it has to stay open while the caller reads the rows.
         */
        private Connection c;

        public ResultSet getResultSet(String parameter) throws JRUserDataSourceException {
            lastParameter = parameter;
            try {
                c = DriverManager.getConnection(URL, "SA", "");
                // The parameter string is bound as the DEPT value, so Sales selects Ann and Bob.
                PreparedStatement ps = c.prepareStatement("SELECT NAME, AGE FROM STAFF WHERE DEPT = ?");
                ps.setString(1, parameter);
                return ps.executeQuery();
            } catch (SQLException e) {
                // An SQL failure is rethrown with its message only, as the exception type that the
                // interface declares.
                throw new JRUserDataSourceException(e.getMessage());
            }
        }

        public void releaseResultSet() throws JRUserDataSourceException {
            // The flag is set before the close, so it is true even when the close fails.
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
        // Opened once for the whole class. StaffSource opens its own connections to the same URL
        // on each run.
        keep = DriverManager.getConnection(URL, "SA", "");
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE STAFF (NAME VARCHAR(40), AGE INTEGER, DEPT VARCHAR(20))");
        st.execute("INSERT INTO STAFF VALUES ('Ann', 31, 'Sales')");
        st.execute("INSERT INTO STAFF VALUES ('Bob', 40, 'Sales')");
    }

    @AfterClass
    public static void drop() throws Exception {
        keep.createStatement().execute("SHUTDOWN");
        keep.close();
    }

    @Test
    public void runsTheCallersDataSource() throws Exception {
        // The third argument is the parameter string that getResultSet receives unchanged.
        DataSourceInfo info = new DataSourceInfo("Staff", StaffSource.class.getName(), "Sales");
        info.initialize();
        assertEquals("Sales", StaffSource.lastParameter);
        assertTrue(StaffSource.released);
        // The columns come in SELECT order, NAME then AGE, and AGE is reported as an SQL INTEGER.
        assertEquals(2, info.vecColumns.size());
        ColumnInfo age = (ColumnInfo) info.vecColumns.elementAt(1);
        assertEquals("AGE", age.strName);
        assertEquals(java.sql.Types.INTEGER, age.iSQLType);
    }

    @Test
    public void unknownOrWrongClassIsRefused() {
        try {
            // A class name that cannot be loaded gives code 1.
            new DataSourceInfo("x", "no.such.Source", "").initialize();
            fail();
        } catch (LoadUserDataSourceException e) {
            assertEquals(1, e.getCode());
        }
        try {
            // A class that loads but does not implement JRUserDataSource gives code 6.
            new DataSourceInfo("x", "java.lang.Object", "").initialize();
            fail();
        } catch (LoadUserDataSourceException e) {
            assertEquals(6, e.getCode());
        }
    }

    /** a host variable whose value ends with a comma is put whole into a parameter string with INPARAMVALUE */
    @Test
    public void valueEndingInACommaIsPutIn() throws Exception {
        Vector values = new Vector();
        values.addElement("Sales,");
        // A String parameter named Dept whose single value is Sales followed by a comma.
        final JRParameter dept = new JRParameter(new ParamDesc("Dept", "String", "", new Vector(), values, null, 0, 0));
        // The container lists no host variables but returns Dept when asked for it by name. The
        // parameter string refers to it as @Dept.
        DataSourceInfo info = new DataSourceInfo("Staff", StaffSource.class.getName(), "INPARAMVALUE=@Dept",
            new JRUDSHostVariableContainer() {
                public Vector getHostVariables() {
                    return new Vector();
                }

                public JRParameter getHostVariable(String name) {
                    return name.equals("Dept") ? dept : null;
                }
            });
        // The name-format table is set, empty, before initialize runs.
        info.setParamNameFormatPair(new Hashtable());
        info.initialize();
        // The value goes in whole, comma included, in place of @Dept.
        assertEquals("INPARAMVALUE=Sales,", StaffSource.lastParameter);
    }

    /** a catalog whose data source has the user data source of that name and class, its columns read from StaffSource, and a total of AGE */
    private static JetUUniverse udsCatalog(File dir, String name, String className) throws Exception {
        // The catalog file lives in dir, and the Save call below writes it there.
        JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "uds.cat").getPath());
        JetUDatabase db = u.getDatabase();
        JetUUserDataSource uds = new JetUUserDataSource(name, "", className, "Sales");
        // The columns always come from a live run of StaffSource, whatever class name the catalog
        // is given, so a class that cannot be loaded still yields a catalog with NAME and AGE.
        DataSourceInfo info = new DataSourceInfo("Staff", StaffSource.class.getName(), "Sales");
        info.initialize();
        for (int i = 0; i < info.vecColumns.size(); i++) {
            ColumnInfo c = (ColumnInfo) info.vecColumns.elementAt(i);
            // Fields are numbered from 1 in column order and carry the name, SQL type, precision,
            // scale and nullability that StaffSource reported.
            uds.add(new JetUUDSField(c.strName, "", new DbColDesc(c.strName, c.iSQLType, c.iPrecision, c.iScale, c.iNullable), i + 1));
        }
        assertTrue(db.addResource(uds));
        // A Sum over AGE, which for Ann at 31 and Bob at 40 gives 71.
        assertTrue(db.addResource(new JetUSummary("AgeTotal", "", "Sum", "AGE", "")));
        u.Save();
        return u;
    }

    private static JREngine udsRun(File dir, String name, String className) throws Exception {
        JetUUniverse u = udsCatalog(dir, name, className);
        // A list report with the columns NAME and AGE and the total AgeTotal, over the data source
        // of the given name.
        JREngine engine = JREngineRunReportTest.engine(u, dir, "uds.cls",
            JREngineRunReportTest.listReport(u, name, new String[] {"NAME", "AGE"}, new String[] {"AgeTotal"}));
        engine.runReport();
        return engine;
    }

    /**
     * 15.4, 30.1: a report on a catalog's user data source, with a total of one of its fields, runs
     * through JREngine; 30.4: when the class is not found, the run's error is there when runReport returns
     */
    @Test(timeout = 60000)
    public void reportOnTheUserDataSourceRuns() throws Exception {
        File dir = JREngineRunReportTest.tempDir("d10uds");
        try {
            JREngine engine = udsRun(dir, "Staff", StaffSource.class.getName());
            // If the run failed, the trace of its error becomes the failure message.
            assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
            // The texts in report order: each row's name and age, then the total 31 + 40 = 71.
            assertEquals("Ann|31|Bob|40|71|", JREngineRunReportTest.texts(engine.getCommunicator()));

            // The same catalog and report, but with a class name that cannot be loaded.
            engine = udsRun(dir, "Staff", "no.such.Source");
            assertNotNull(engine.getThreadError());
            assertEquals(JREngine.STATUS_ERROR, engine.getStatus());
        } finally {
            // Only the files directly inside dir are deleted, and then dir itself.
            File[] fs = dir.listFiles();
            for (int i = 0; fs != null && i < fs.length; i++)
                fs[i].delete();
            dir.delete();
        }
    }

    /** a user data source named otherwise than the table its class reads (People over STAFF) gives the table's values */
    @Test(timeout = 60000)
    public void reportOnAUserDataSourceOfAnotherName() throws Exception {
        File dir = JREngineRunReportTest.tempDir("d10udsn");
        try {
            // The data source is named People while StaffSource still reads STAFF, so the report
            // shows the same rows and total.
            JREngine engine = udsRun(dir, "People", StaffSource.class.getName());
            assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
            assertEquals("Ann|31|Bob|40|71|", JREngineRunReportTest.texts(engine.getCommunicator()));
        } finally {
            File[] fs = dir.listFiles();
            for (int i = 0; fs != null && i < fs.length; i++)
                fs[i].delete();
            dir.delete();
        }
    }
}
