package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * D1 (the query step): the data engine runs a JDBC query of a catalog's data source and gives its
 * rows back as a result set.
 */
public class DynamicQueryRunTest {
    private static final String URL = "jdbc:hsqldb:mem:d1engine";

    @Test
    public void engineRunsJdbcQuery() throws Exception {
        Connection c = DriverManager.getConnection(URL, "SA", "");
        Statement st = c.createStatement();
        File dir = File.createTempFile("d1cat", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d1.cat");
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            for (int i = 1; i <= 4; i++)
                st.execute("INSERT INTO ORDERS VALUES (" + i + ", " + (i * 50) + ")");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);

            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDynamicQuery q = engine.createDynamicQuery(1);
            q.setDataDescription(DataDescription.create(u, db.getResourceName(),
                "SELECT ORDER_ID, AMOUNT FROM ORDERS ORDER BY ORDER_ID"));
            q.setMappingNames(new String[] { "ORDER_ID", "AMOUNT" });
            q.setParameterValues(new ParameterValueList());
            q.setSpecialFields(new SpecialFields());
            q.setOption(new RawDataQueryOption());
            engine.prepareQuery(new JQuery[] { q });

            ResultSet rs = engine.getResultSet(1);
            int n = 0;
            while (rs.next()) {
                n++;
                assertEquals(n, rs.getInt(1));
                assertEquals(n * 50, rs.getInt(2));
            }
            assertEquals(4, n);
            engine.close();
        } finally {
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }
}
