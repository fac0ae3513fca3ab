/*
 * Writes a result file with RSDSaveControler from a catalog, a report set, its infos, the data-set
 * names, a column binding and a live in-memory HSQLDB result set. It then opens the file with
 * RSDLoadControler and compares each part and each row. The round trip runs once plain and once
 * zipped, each time on its own database. A file holding only a string is refused with
 * VersionException.
 */
package jet.ie;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import junit.framework.TestCase;

/**
 * K6 (RSD side): a result file holding a catalog, a report set, its infos, a binding and a
 * result set is written by RSDSaveControler and read back by RSDLoadControler with the same
 * rows, zipped or not; a file that is not a result file gives the loader's error.
 */
public class RSDSaveLoadTest extends TestCase
{
	private File dir;

	protected void setUp() throws Exception
	{
		// createTempFile reserves a unique name; the file is then deleted and a folder is made
		// under that name.
		dir = File.createTempFile("rsd", "");
		dir.delete();
		dir.mkdirs();
	}

	protected void tearDown()
	{
		// Only files directly in the folder are deleted before the folder itself; the null check
		// covers a folder that no longer exists.
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}

	public void testRoundTrip() throws Exception
	{
		roundTrip(false);
		roundTrip(true);
	}

	private void roundTrip(boolean zip) throws Exception
	{
		// The zip flag is part of the database name, so each round trip gets its own in-memory
		// database and CREATE TABLE does not meet an earlier table T.
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:k6rsd" + zip, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE T (ID INTEGER, NAME VARCHAR(20))");
		st.execute("INSERT INTO T VALUES (1, 'one')");
		st.execute("INSERT INTO T VALUES (2, 'two')");
		// ORDER BY ID fixes the row order that the loaded rows are checked against.
		ResultSet rs = st.executeQuery("SELECT ID, NAME FROM T ORDER BY ID");
		File file = new File(dir, "k6" + zip + ".rsd");
		try
		{
			RSDSaveControler saver = new RSDSaveControler(file.getPath());
			saver.hasToZip(zip);
			saver.setUserID("u1");
			saver.setUniverse(JetUUniverse.BuildDefaultUniverse(new File(dir, "k6.cat").getPath()));
			saver.setReportNames(new String[] {"main"});
			Map infos = new HashMap();
			infos.put("view", "v1");
			saver.setRptInfos(0, infos);
			saver.setRptSet(0, new JetRptReportSet());
			Vector dataSets = new Vector();
			dataSets.addElement("ds");
			saver.setDataSetinfos(0, dataSets);
			// Each pair binds a name to a column; the loader returns the same pairs, with NAME as
			// the first entry of the second pair.
			saver.setBindInfo(0, "ds", new String[][] {{"ID", "ID"}, {"NAME", "NAME"}});
			saver.setParameter(new HashMap());
			saver.setResultSet(0, "ds", rs);
			saver.write();
			saver.clear();

			RSDLoadControler loader = new RSDLoadControler(file.getPath());
			loader.openFile();
			assertEquals("u1", loader.getUserID());
			assertEquals("main", loader.getRptSetNames()[0]);
			assertNotNull(loader.getUniverse());
			assertNotNull(loader.getReportSet(0));
			assertEquals("v1", loader.getRptInfo(0).get("view"));
			assertEquals(dataSets, loader.getDataSetInfo(0));
			assertEquals("NAME", loader.getBindInfo(0, "ds")[1][0]);
			ResultSet back = loader.getResultSet(0, "ds");
			assertTrue(back.next());
			assertEquals(1, back.getInt(1));
			// The integer column also reads as the string 1.
			assertEquals("1", back.getString(1));
			assertEquals("one", back.getString(2));
			assertTrue(back.next());
			assertEquals("two", back.getString(2));
			assertFalse(back.next());
			back.close();
			loader.clear();
		}
		finally
		{
			// SHUTDOWN ends the in-memory database even when an assertion fails, so its table does
			// not outlive the test.
			st.execute("SHUTDOWN");
			c.close();
		}
	}

	public void testNotAResultFile() throws Exception
	{
		File file = new File(dir, "bad.rsd");
		java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(file));
		// writeUTF stores only a length and the text, not the layout the loader expects, so
		// openFile throws VersionException.
		out.writeUTF("not a result");
		out.close();
		RSDLoadControler loader = new RSDLoadControler(file.getPath());
		try
		{
			loader.openFile();
			fail("a damaged file was opened");
		}
		catch (VersionException expected)
		{
		}
	}
}
