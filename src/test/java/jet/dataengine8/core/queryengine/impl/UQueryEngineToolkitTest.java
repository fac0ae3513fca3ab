/*
 * Runs a catalog query through UQueryEngineToolkit on an open HSQLDB connection and counts the
 * rows of its result. The test creates and fills ORDERS and builds a catalog in a temporary folder
 * whose connection uses the same URL. It defines a query named orders over both columns, then asks
 * the toolkit for an engine with the where "AMOUNT > 100". The engine's result set is read to its
 * end and closed before the database is shut down and the folder removed.
 */
package jet.dataengine8.core.queryengine.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;

import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionQueryInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

/**
 * The query engine of a catalog query run on a given connection, with its where portion, where
 * and policy.
 */
public class UQueryEngineToolkitTest {

    /** a where and no policy: the rows of the where */
    @Test
    public void whereWithoutPolicy() throws Exception {
        String url = "jdbc:hsqldb:mem:uqetwp";
        Connection c = DriverManager.getConnection(url, "SA", "");
        Statement st = c.createStatement();
        File dir = File.createTempFile("uqetwp", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "uqetwp.cat");
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            // AMOUNT becomes 50, 100, 150 and 200, so AMOUNT > 100 keeps orders 3 and 4, the 2
            // checked below.
            for (int i = 1; i <= 4; i++)
                st.execute("INSERT INTO ORDERS VALUES (" + i + ", " + (i * 50) + ")");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
            RptPsqlQuery rq = new RptPsqlQuery(u);
            rq.setUniverse(u, db.getResourceName());
            rq.addUFieldByName("ORDER_ID");
            rq.addUFieldByName("AMOUNT");
            // The query must be registered under the name orders, because the engine info refers
            // to it by that name.
            db.addQuery(new JetUQuery("orders", rq));

            // The info carries the open connection c, the catalog and its database resource, the
            // query name, the selected columns, the where string and an empty parameter list; most
            // other arguments are null or defaults.
            UQueryEngine engine = UQueryEngineToolkit.getQueryEngine(new UDCatConnectionQueryInfo(0, new SpecialFields(), null,
                null, null, null, new QueryOption(), null, false, new String[] { "ORDER_ID", "AMOUNT" }, null, c, u,
                db.getResourceName(), "orders", null, "AMOUNT > 100", "", new ParameterValueList(), TimeZone.getDefault(),
                null), null);
            ResultSet rs = engine.getResultSet();
            int n = 0;
            while (rs.next())
                n++;
            assertEquals(2, n);
            // The result set is closed here, before SHUTDOWN in the finally block ends the
            // database it reads from.
            engine.closeResultSet();
        } finally {
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }
}
