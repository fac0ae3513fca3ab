package jet.jetc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import jet.reportset.JetRptReportSet;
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
		// A text report set with all five version fields, each set to a value of its own.
		w.write("65553\nclass sales extends jet.reportset.JetRptReportSet {\n"
				+ "    set major = 8;\n    set minor = 2;\n    set dot3 = 1;\n    set BuildNumber = 777;\n    set ServicePack = 4;\n}\n");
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
		assertEquals(4, v[VersionParser.SERVICEPACK]);
		// the same five keys in the XML form
		File xml = new File(dir, "sales.cls.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<ReportSet>\n<major>8</major>\n<minor>2</minor>\n<dot3>1</dot3>\n<BuildNumber>777</BuildNumber>\n<ServicePack>4</ServicePack>\n</ReportSet>\n");
		w.close();
		v = new VersionParser().getVersionInfo(xml.getPath());
		assertEquals(777, v[VersionParser.BUILDNUMBER]);
		assertEquals(4, v[VersionParser.SERVICEPACK]);
	}

	/** the output of the VersionParser command (run as its own program: it ends with System.exit) */
	private String run(String path) throws Exception
	{
		// The command runs in its own JVM with this JVM's java.home and class path, because its
		// System.exit would stop the test runner.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(new String[] { java, "-cp", System.getProperty("java.class.path"),
				"jet.jetc.VersionParser", path }).redirectErrorStream(true).start();
		// Standard error is merged into the output, so one stream is read. It is read to its end
		// before waitFor, so a full pipe cannot block the child.
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null)
			out.append(line).append('\n');
		// The exit code must be 0. The output is shown if it is not.
		assertEquals(out.toString(), 0, p.waitFor());
		return out.toString();
	}

	/**
	 * the command prints the version fields of the text and the binary report sets of a folder
	 * (all five of each); a path that does not exist lists nothing
	 */
	public void testCommandPrintsVersionFields() throws Exception
	{
		File f = writeTextReportSet();
		File cls = new File(dir, "sales.cls");
		JetRptReportSet set = new JetRptReportSet();
		set.setEditable();
		// The binary set gets dot3 2 and ServicePack 3, while the text set has 1 and 4, so each
		// file's lines can be told apart.
		set.nameToProperty("dot3").set("2");
		set.nameToProperty("ServicePack").set("3");
		new JetCWriter().write(set, cls.getPath(), "sales");
		String text = run(dir.getPath());
		assertTrue(text, text.indexOf("File :: " + f.getAbsolutePath()) >= 0);
		// A tab follows "major : ". After "dot3 : " there are two tabs.
		assertTrue(text, text.indexOf("major : \t8") >= 0);
		assertTrue(text, text.indexOf("BuildNumber : \t777") >= 0 && text.indexOf("ServicePack : \t4") >= 0);
		// The text is kept from the binary file's heading on. Only the binary set has "dot3 2" and
		// "ServicePack 3", so a match cannot come from the text file.
		text = text.substring(text.indexOf("File :: " + cls.getAbsolutePath()));
		assertTrue(text, text.indexOf("dot3 : \t\t2") >= 0 && text.indexOf("ServicePack : \t3") >= 0);
		text = run(new File(dir, "none").getPath());
		// A path that does not exist still ends with ACCOMPLISH and exit code 0, and prints no
		// "File ::" heading.
		assertTrue(text, text.indexOf("ACCOMPLISH") >= 0 && text.indexOf("File ::") < 0);
	}

	public void testMissingFileIsReported() throws Exception
	{
		try
		{
			new VersionParser().getVersionInfo(new File(dir, "none.cls").getPath());
			fail();
		} catch (ReadFailureException e)
		{
			// A missing file gives key 200078.
			assertEquals(200078, e.getErrorKey());
		}
	}

	public void testFileOfOtherKindHasNoVersion() throws Exception
	{
		File f = new File(dir, "other.rpt");
		FileWriter w = new FileWriter(f);
		w.write("65553\nclass other extends jet.universe.psql.JetSCGroup {\n}\n");
		w.close();
		// A text file whose class is not a report set gives null, not an error.
		assertNull(new VersionParser().getVersionInfo(f.getPath()));
	}
}
