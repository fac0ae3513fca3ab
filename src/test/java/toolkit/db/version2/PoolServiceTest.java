/*
 * Drives PoolService against in-memory HSQLDB databases. Connections come back as ConnectionInfo
 * wrappers whose lock number counts hand-outs; close returns a wrapper to the pool, and a later
 * request with the same driver, URL and user gets that same wrapper again. Each test calls destroy
 * in a finally block. Other tests cover releasing an idle connection once the sweeping thread is
 * stopped, an unknown driver class, and a WebLogic pool request.
 */
package toolkit.db.version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class PoolServiceTest {

    private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";
    private static final String URL = "jdbc:hsqldb:mem:pooltest";

    @Test
    public void handsOutAndTakesBackConnections() throws Exception {
        PoolService service = new PoolService();
        try {
            Connection c1 = service.getConnection(DRIVER, URL, "SA", "", null);
            ResultSet rs = c1.createStatement().executeQuery("VALUES 1");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            rs.close();
            // SA2 must exist before the third request, which logs in as that user.
            c1.createStatement().execute("CREATE USER SA2 PASSWORD ''");
            assertTrue(c1 instanceof ConnectionInfo);
            assertEquals(1, ((ConnectionInfo) c1).getLockNumber());
            c1.close();
            // given back, the connection is idle in the pool and handed out again
            assertEquals(0, ((ConnectionInfo) c1).getLockNumber());
            Connection c2 = service.getConnection(DRIVER, URL, "SA", "", null);
            // Identity, not equality: the idle wrapper itself is reused.
            assertSame(c1, c2);
            assertEquals(1, ((ConnectionInfo) c2).getLockNumber());
            c2.close();
            // another user gets a connection of its own
            Connection c3 = service.getConnection(DRIVER, URL, "SA2", "", null);
            assertNotSame(c1, c3);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void onceStoppedAGetReleasesIdleConnections() throws Exception {
        PoolService service = new PoolService();
        try {
            JdbcDataSource source = service.getJdbcDataSource();
            Thread sweeper = source.thread;
            source.stop();
            // Joining waits until the sweeper thread has ended, so only the next request can
            // release the idle connection.
            sweeper.join();
            Connection c1 = service.getConnection(DRIVER, "jdbc:hsqldb:mem:poolstop;shutdown=true", "SA", "", null);
            // The real connection under the wrapper is kept, because closing the wrapper only
            // returns it to the pool.
            Connection real = ((ConnectionInfo) c1).getRealConn();
            c1.close();
            // The pause lets the idle connection age before the second request looks at it.
            Thread.sleep(1100);
            service.getConnection(DRIVER, "jdbc:hsqldb:mem:poolstop;shutdown=true", "SA", "", null);
            // the idle connection is released by the request, as no thread sweeps any more
            assertTrue(real.isClosed());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void unknownDriverIsAnError() throws Exception {
        PoolService service = new PoolService();
        try {
            service.getConnection("no.such.Driver", "jdbc:nosuch:x", "u", "p", null);
            fail();
        } catch (ClassNotFoundException e) {
            // expected
        } finally {
            service.destroy();
        }
    }

    /** a WebLogic pool request on this JVM reaches the pool's own checks (here, of its URL) */
    @Test
    public void weblogicPoolRequestIsTakenOnThisJvm() throws Exception {
        PoolService service = new PoolService();
        try {
            service.getConnection(PoolService.BEAPOOLDRIVER, "jdbc:weblogic:mirevo:@dbhost:7001", "u", "p", null);
            fail();
        } catch (SQLException e) {
            // The pool rejects the URL with this exact message, which shows the request got past
            // the driver lookup.
            assertEquals("no DataSourceName info", e.getMessage());
        } finally {
            service.destroy();
        }
    }
}
