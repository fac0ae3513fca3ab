package jet.jetc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import junit.framework.TestCase;

/**
 * The VersionParser command prints the version fields of the report set files it is given.
 */
public class VersionParserTest extends TestCase
{
	private File dir;

	protected void setUp()
	{
		dir = new File(System.getProperty("java.io.tmpdir"), "vp-core-" + System.nanoTime());
		dir.mkdirs();
	}

	protected void tearDown()
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/**
	 * A report set in the text form that ReportSaver writes.
	 */
	private File writeTextReportSet() throws Exception
	{
		File f = new File(dir, "sales.rpt");
		FileWriter w = new FileWriter(f);
		w.write("65553\nclass sales extends jet.reportset.JetRptReportSet {\n"
				+ "    set major = 8;\n    set minor = 2;\n    set dot3 = 1;\n    set BuildNumber = 777;\n}\n");
		w.close();
		return f;
	}

	public void testVersionOfTextFile() throws Exception
	{
		int[] v = new VersionParser().getVersionInfo(writeTextReportSet().getPath());
		assertEquals(8, v[VersionParser.MAJOR]);
		assertEquals(2, v[VersionParser.MINOR]);
		assertEquals(1, v[VersionParser.DOT3]);
		assertEquals(777, v[VersionParser.BUILDNUMBER]);
	}

	public void testCommandPrintsVersionFields() throws Exception
	{
		File f = writeTextReportSet();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(new String[] { java, "-cp", System.getProperty("java.class.path"),
				"jet.jetc.VersionParser", dir.getPath() }).redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null)
			out.append(line).append('\n');
		assertEquals(0, p.waitFor());
		String text = out.toString();
		assertTrue(text, text.indexOf("File :: " + f.getAbsolutePath()) >= 0);
		assertTrue(text, text.indexOf("major : \t8") >= 0);
		assertTrue(text, text.indexOf("BuildNumber : \t777") >= 0);
	}

	public void testMissingFileIsReported() throws Exception
	{
		try
		{
			new VersionParser().getVersionInfo(new File(dir, "none.cls").getPath());
			fail();
		} catch (ReadFailureException e)
		{
			assertEquals(200078, e.getErrorKey());
		}
	}

	public void testFileOfOtherKindHasNoVersion() throws Exception
	{
		File f = new File(dir, "other.rpt");
		FileWriter w = new FileWriter(f);
		w.write("65553\nclass other extends jet.universe.psql.JetSCGroup {\n}\n");
		w.close();
		assertNull(new VersionParser().getVersionInfo(f.getPath()));
	}
}
