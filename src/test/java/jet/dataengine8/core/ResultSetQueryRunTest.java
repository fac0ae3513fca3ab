/*
 * Runs the data engine on in-memory HSQLDB databases and reads its rows back as a JDBC ResultSet.
 * Each test builds a default catalog with one JDBC connection, imports the PUBLIC tables and adds
 * a catalog query, and bind then points an engine query at it with fixed mapping names, empty
 * parameters, special fields and a formula environment. Queries go to the engine through
 * prepareQuery and are read back by id through getResultSet or getRelation. Engines are closed
 * once read, and each database is shut down in a finally block. The cases cover plain rows,
 * absolute moves, a row limit, a dropped table, timestamp precision, null arrays and SQL run on a
 * connection named by properties.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import com.mirevo.dataservice.relational.IRowID;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.query.DataSourceQuery;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

/**
 * D1 (the query step): the data engine takes the result set of a JDBC query, bound to a catalog's
 * columns, through its result set query engine and gives the rows back; a catalog query on a table
 * the database lacks comes back as the engine's exception.
 */
public class ResultSetQueryRunTest {
    /**
     * Base in-memory URL; the tests after the first append a suffix so that each works on its own
     * database.
     */
    private static final String URL = "jdbc:hsqldb:mem:d1rs";

    /** the catalog's query "orders" of the data source with its two columns, no parameters, no formulas */
    private static void bind(JDataSourceQuery q, JetUUniverse u, String ds) throws DSException {
        q.setCatalog(u);
        q.setDataSourceName(ds);
        q.setQueryName("orders");
        // The mapping names are the names the rows come back under; a caller that needs other
        // columns sets its own after bind, as the timestamp test does.
        q.setMappingNames(new String[] { "ORDER_ID", "AMOUNT" });
        q.setParameterValues(new ParameterValueList());
        SpecialFields special = new SpecialFields();
        // the report's modified date and time, as the engine sets them before a run
        special.setModifiedDate(new jet.connect.DbDate(new java.sql.Date(0L)));
        special.setModifiedTime(new jet.connect.DbTime(new java.sql.Time(0L)));
        q.setSpecialFields(special);
        q.setOption(new RawDataQueryOption());
        // no formulas: the formula environment only carries the records
        q.setJavaFormula(new jet.dataengine8.olap.core.JavaFormulaImpl());
    }

    /** the rows of ORDERS through a dynamic query bound to the catalog query "orders" */
    private static ResultSet orders(JDataEngine engine, Connection c, JetUUniverse u, String ds) throws Exception {
        // Query id 1 is the id that getResultSet reads back after prepareQuery.
        JDynamicQuery q = engine.createDynamicQuery(1);
        // The source rows come from plain JDBC, ordered by ORDER_ID so the checks can expect ids
        // 1, 2, 3 and 4 in turn.
        ResultSet source = c.createStatement().executeQuery("SELECT ORDER_ID, AMOUNT FROM ORDERS ORDER BY ORDER_ID");
        // The DataDescription ties result set column 1 to ORDER_ID and column 2 to AMOUNT of the
        // catalog query orders.
        q.setDataDescription(DataDescription.create(source, u, ds, "orders",
            new MappingNameBindInfo[] { new MappingNameBindInfo("ORDER_ID", 1), new MappingNameBindInfo("AMOUNT", 2) }));
        // The dynamic query is cast to the engine's DataSourceQuery class so that bind can set the
        // catalog binding on it.
        bind((DataSourceQuery) q, u, ds);
        engine.prepareQuery(new JQuery[] { q });
        return engine.getResultSet(1);
    }

    @Test
    public void engineReturnsRowsOfResultSet() throws Exception {
        Connection c = DriverManager.getConnection(URL, "SA", "");
        Statement st = c.createStatement();
        // createTempFile reserves a unique name; deleting that file and making a directory under
        // the same name gives a fresh catalog folder.
        File dir = File.createTempFile("d1cat", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d1.cat");
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            // Four rows: ORDER_ID i with AMOUNT i*50, so ids 1 to 4 and amounts 50 to 200.
            for (int i = 1; i <= 4; i++)
                st.execute("INSERT INTO ORDERS VALUES (" + i + ", " + (i * 50) + ")");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
            JetUQuery orders = new JetUQuery("orders", "");
            // Here the catalog query only gives a name to bind to; orders() supplies its rows from
            // its own JDBC result set.
            db.addQuery(orders);

            JDataEngine engine = DataEngineFactory.createDataEngine();
            ResultSet rs = orders(engine, c, u, db.getResourceName());
            // n counts rows as they arrive, and row n must hold id n and amount n*50; for example,
            // the third row holds 3 and 150.
            int n = 0;
            while (rs.next()) {
                n++;
                assertEquals(n, rs.getInt(1));
                assertEquals(n * 50, rs.getInt(2));
            }
            assertEquals(4, n);
            // absolute moves onto a row, and past the last row answers false
            assertTrue(rs.absolute(3));
            // After absolute(3) the current row is the third, whose AMOUNT is 3*50 = 150.
            assertEquals(150, rs.getInt(2));
            assertFalse(rs.absolute(5));
            engine.close();
            // a maximum of rows on the catalog query: no more rows than the maximum
            orders.maxRows.set(2);
            // A fresh engine runs the query again with a limit of two on the catalog query, so the
            // four source rows yield two.
            engine = DataEngineFactory.createDataEngine();
            rs = orders(engine, c, u, db.getResourceName());
            for (n = 0; rs.next(); n++)
                ;
            assertEquals(2, n);
            engine.close();
        } finally {
            // Shutting down drops the in-memory database, so the next run starts without tables.
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }

    @Test
    public void missingTableGivesEngineException() throws Exception {
        // The x suffix gives this test its own database, apart from the first test's ORDERS table.
        Connection c = DriverManager.getConnection(URL + "x", "SA", "");
        Statement st = c.createStatement();
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse("d1x.cat");
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", URL + "x", "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
            // Unlike the dynamic-query tests, this catalog query is a psql query on ORDER_ID and
            // AMOUNT, so the engine runs SQL against the table itself.
            RptPsqlQuery rq = new RptPsqlQuery(u);
            rq.setUniverse(u, db.getResourceName());
            rq.addUFieldByName("ORDER_ID");
            rq.addUFieldByName("AMOUNT");
            db.addQuery(new JetUQuery("orders", rq));
            // the catalog still has the table, the database no longer
            st.execute("DROP TABLE ORDERS");

            JDataEngine engine = DataEngineFactory.createDataEngine();
            // A data source query, not a dynamic one: no result set is handed in, so the engine
            // fetches the rows through the catalog query.
            JDataSourceQuery q = engine.createDataSourceQuery(1);
            bind(q, u, db.getResourceName());
            try {
                // The error may show at prepare time or only once rows are read, so the test goes
                // through getRelation and a row cursor to force the fetch.
                engine.prepareQuery(new JQuery[] { q });
                IRowID rows = engine.getRelation(1).createRowID();
                rows.beforeFirst();
                rows.next();
                fail("a query on a missing table gave an empty result");
            } catch (DSException expected) {
                // the database's error is kept as the cause
                Throwable cause = expected;
                // Walks the cause chain until an SQLException turns up; a null at the end means
                // none was kept.
                while (cause != null && !(cause instanceof java.sql.SQLException))
                    cause = cause.getCause();
                assertNotNull(cause);
            } finally {
                // The engine is closed whether or not the exception came.
                engine.close();
            }
        } finally {
            st.execute("SHUTDOWN");
            c.close();
        }
    }

    /** the engine's result set gives a TIMESTAMP with its fraction of a second, and NULL for a NULL array */
    @Test
    public void timestampFractionAndNullArray() throws Exception {
        String url = URL + "ts";
        Connection c = DriverManager.getConnection(url, "SA", "");
        Statement st = c.createStatement();
        File dir = File.createTempFile("d1ts", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d1ts.cat");
        try {
            // TIMESTAMP(6) stores microseconds, and TAGS is an array column that is given no
            // value.
            st.execute("CREATE TABLE EVENTS (ID INTEGER PRIMARY KEY, HAPPENED TIMESTAMP(6), TAGS INTEGER ARRAY)");
            // .123456 seconds is 123456000 nanoseconds in the database; the checks below expect
            // 123000000, its millisecond part.
            st.execute("INSERT INTO EVENTS VALUES (1, TIMESTAMP '2024-01-01 10:00:00.123456', NULL)");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
            db.addQuery(new JetUQuery("events", ""));

            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDynamicQuery q = engine.createDynamicQuery(1);
            ResultSet source = c.createStatement().executeQuery("SELECT ID, HAPPENED, TAGS FROM EVENTS");
            // Three columns bound by position: ID to 1, HAPPENED to 2 and TAGS to 3.
            q.setDataDescription(DataDescription.create(source, u, db.getResourceName(), "events",
                new MappingNameBindInfo[] { new MappingNameBindInfo("ID", 1), new MappingNameBindInfo("HAPPENED", 2),
                    new MappingNameBindInfo("TAGS", 3) }));
            bind((DataSourceQuery) q, u, db.getResourceName());
            ((DataSourceQuery) q).setQueryName("events");
            ((DataSourceQuery) q).setMappingNames(new String[] { "ID", "HAPPENED", "TAGS" });
            engine.prepareQuery(new JQuery[] { q });

            ResultSet rs = engine.getResultSet(1);
            assertTrue(rs.next());
            // the engine keeps a row's time stamps to the millisecond
            assertEquals(123000000, rs.getTimestamp(2).getNanos());
            // A lookup by name must give the same value as a lookup by column 2.
            assertEquals(123000000, rs.getTimestamp("HAPPENED").getNanos());
            // A NULL array cell comes back as null, not as an empty Array, both by index and by
            // name.
            assertNull(rs.getArray(3));
            assertNull(rs.getArray("TAGS"));
            engine.close();
        } finally {
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }

    /** a dynamic query of SQL on the connection its JNDI properties name by JDBC URL gives the rows of the SQL */
    @Test
    public void engineReturnsRowsOfJndiSql() throws Exception {
        // The jndi suffix keeps this test's database apart from the others.
        String url = URL + "jndi";
        Connection c = DriverManager.getConnection(url, "SA", "");
        Statement st = c.createStatement();
        File dir = File.createTempFile("d1jndi", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d1jndi.cat");
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            st.execute("INSERT INTO ORDERS VALUES (1, 50), (2, 100)");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
            RptPsqlQuery rq = new RptPsqlQuery(u);
            rq.setUniverse(u, db.getResourceName());
            rq.addUFieldByName("ORDER_ID");
            rq.addUFieldByName("AMOUNT");
            db.addQuery(new JetUQuery("orders", rq));
            // The properties name a JDBC connection by URL, driver class, user and password, and
            // the engine connects from them instead of being handed a result set.
            Properties jndi = new Properties();
            jndi.setProperty("jrs.catalog_connection_type", "JDBC");
            jndi.setProperty("jrs.jdbc_url", url);
            jndi.setProperty("jrs.jdbc_driver", "org.hsqldb.jdbc.JDBCDriver");
            jndi.setProperty("jrs.ds_user", "SA");
            jndi.setProperty("jrs.ds_pswd", "");

            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDynamicQuery q = engine.createDynamicQuery(1);
            // This form of DataDescription.create takes the connection properties and the SQL text
            // rather than a ready result set.
            q.setDataDescription(DataDescription.create(jndi, "SELECT ORDER_ID, AMOUNT FROM ORDERS ORDER BY ORDER_ID",
                u, db.getResourceName(), "orders",
                new MappingNameBindInfo[] { new MappingNameBindInfo("ORDER_ID", 1), new MappingNameBindInfo("AMOUNT", 2) }));
            bind((DataSourceQuery) q, u, db.getResourceName());
            engine.prepareQuery(new JQuery[] { q });
            ResultSet rs = engine.getResultSet(1);
            // Exactly two rows in ORDER_ID order, with amounts 50 then 100, then no more.
            assertTrue(rs.next());
            assertEquals(50, rs.getInt(2));
            assertTrue(rs.next());
            assertEquals(100, rs.getInt(2));
            assertFalse(rs.next());
            engine.close();
        } finally {
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }
}
