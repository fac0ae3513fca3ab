/*
 * Registers an in-memory HSQLDB JDBC connection in a default catalog and passes a statement
 * holding an @MODIFIEDDATE reference through two steps of FileQuery: parseStatement fills the
 * value, object, resolution and special-field tables and the reference list, and
 * getResolvedStatement reads those same tables back to build the SQL.
 */
package jet.universe.psql;

import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * A JDBC statement that names a special field keeps its text when resolved.
 */
public class FileQueryTest
{
	@Test
	public void testTextBeforeModifiedDateStays() throws Exception
	{
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("fq.cat");
		String db = u.getDatabase().getResourceName();
		JetUJDBCConnection conn = new JetUJDBCConnection("conn", "", "jdbc:hsqldb:mem:fq", "SA", "", 0,
			"org.hsqldb.jdbc.JDBCDriver");
		u.getDatabase().addConnection(conn);
		JetUJdbcSupportInfo info = (JetUJdbcSupportInfo) conn.getSupportInfo();
		String stmt = "SELECT NAME FROM CUSTOMERS WHERE SINCE < @MODIFIEDDATE";
		Hashtable values = new Hashtable(), objects = new Hashtable(), resolved = new Hashtable();
		Hashtable special = new Hashtable();
		Vector refs = new Vector();
		assertTrue(FileQuery.parseStatement(stmt, values, objects, resolved, special, refs, u, db, conn, info,
			null, "", new Hashtable()));
		// Only the text before the reference is checked, so whatever replaces @MODIFIEDDATE is
		// left open.
		String sql = FileQuery.getResolvedStatement(stmt, values, objects, resolved, special, refs, u, db, conn,
			info, null);
		assertTrue(sql, sql.startsWith("SELECT NAME FROM CUSTOMERS WHERE SINCE < "));
	}
}
