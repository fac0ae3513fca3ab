package jet.universe.resultfile;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import jet.ReportEnvTest;
import jet.bean.JREngineRunReportTest;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngineRunTest;

import junit.framework.TestCase;

/**
 * K5: the result of a catalog query saved by CachedQueryResultTool is read back by
 * CachedQueryResult.loadResult as the same rows.
 */
public class CachedQueryResultTest extends TestCase
{
	/**
	 * Its own database name; testNullsStayNull adds a suffix for a database of its own.
	 */
	private static final String URL = "jdbc:hsqldb:mem:k5cat";

	public void testSaveAndLoad() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40))");
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann')");
		st.execute("INSERT INTO CUSTOMERS VALUES (2, 'Bob')");
		// Holds the saved result; it is deleted in the finally block.
		File file = File.createTempFile("k5q", ".cqr");
		// the catalog's formulas are compiled with the JDK's javac in the report home's temporary folder
		String[] saved = ReportEnvTest.useHome(JREngineRunReportTest.tempDir("k5q"));
		try
		{
			// Reuses the K3 catalog, whose query q selects ID and NAME.
			JetUUniverse u = UQueryEngineRunTest.catalog("k5.cat", URL);
			JetUDatabase db = u.getDatabase();

			// No parameter descriptions and no properties are passed, since q has no parameters.
			assertTrue(CachedQueryResultTool.saveCachedQueryResult(u, db.getResourceName(), "q", new Date(),
				new ParamDesc[0], new Properties(), file.getPath()));
			ResultSet rs = CachedQueryResult.loadResult(file.getPath());
			assertTrue(rs.next());
			int first = rs.getInt(1);
			String firstName = rs.getString(2);
			assertTrue(rs.next());
			assertFalse(rs.next());
			// Either row may come first. The check only requires that each ID stays paired with
			// its NAME.
			assertTrue((first == 1 && "Ann".equals(firstName)) || (first == 2 && "Bob".equals(firstName)));
			rs.close();
		}
		finally
		{
			ReportEnvTest.leaveHome(saved);
			file.delete();
			st.execute("SHUTDOWN");
			c.close();
		}
	}

	/** a NULL integer and a NULL date read back with getObject are null (not the other row's values) */
	public void testNullsStayNull() throws Exception
	{
		// A separate database, because here NAME is a DATE column.
		String url = URL + "null";
		Connection c = DriverManager.getConnection(url, "SA", "");
		Statement st = c.createStatement();
		// the catalog's query takes the columns ID and NAME: here an integer and a date
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER, NAME DATE)");
		st.execute("INSERT INTO CUSTOMERS VALUES (1, '2020-01-02')");
		st.execute("INSERT INTO CUSTOMERS VALUES (NULL, NULL)");
		File file = File.createTempFile("k5n", ".cqr");
		String[] saved = ReportEnvTest.useHome(JREngineRunReportTest.tempDir("k5n"));
		try
		{
			JetUUniverse u = UQueryEngineRunTest.catalog("k5n.cat", url);
			assertTrue(CachedQueryResultTool.saveCachedQueryResult(u, u.getDatabase().getResourceName(), "q", new Date(),
				new ParamDesc[0], new Properties(), file.getPath()));
			ResultSet rs = CachedQueryResult.loadResult(file.getPath());
			java.util.Vector v = new java.util.Vector();
			while (rs.next())
			{
				Object id = rs.getObject(1);
				// wasNull reports on the last column read, so it is read right after getObject(1)
				// and before column 2.
				boolean idNull = rs.wasNull();
				Object day = rs.getObject(2);
				// Each row becomes the text "id/idNull/day/dayNull".
				v.add(id + "/" + idNull + "/" + (day == null ? null : day.toString()) + "/" + rs.wasNull());
			}
			rs.close();
			// Sorted because the row order is not fixed. "1/..." sorts before "null/...".
			java.util.Collections.sort(v);
			assertEquals("[1/false/2020-01-02/false, null/true/null/true]", v.toString());
		}
		finally
		{
			ReportEnvTest.leaveHome(saved);
			file.delete();
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
