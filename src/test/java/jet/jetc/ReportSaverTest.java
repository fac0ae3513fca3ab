/*
 * Checks the report text converter in two ways. Run through main without a licence, it must print
 * a message and leave no output file. Called directly, convert and save write a report set or an
 * object in the text form. The converted file is loaded back through LoaderNoCache to show the
 * text reads, and the save test checks the suffix handling against a file with the same base name.
 */
package jet.jetc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import junit.framework.TestCase;

/**
 * C2: the text converter starts behind the licence check; without a licence it prints the
 * refusal and converts nothing. Behind the check, it writes a saved report set with its report
 * as text that reads back.
 */
public class ReportSaverTest extends TestCase
{
	public void testMainRefusesWithoutLicence() throws Exception
	{
		File out = new File(System.getProperty("java.io.tmpdir"), "saver-core-" + System.nanoTime() + ".rpt");
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is captured so the refusal can be checked; the finally block restores the
		// original stream even if main throws, or later tests would print into this buffer.
		System.setOut(new PrintStream(buf, true));
		try
		{
			ReportSaver.main(new String[] { "none.cls", "-o", out.getPath() });
		} finally
		{
			System.setOut(saved);
		}
		assertTrue(buf.toString().trim().length() > 0);
		assertFalse(out.exists());
	}

	public void testConvertsSavedReportSetToText() throws Exception
	{
		File dir = new File(System.getProperty("java.io.tmpdir"), "saver-core-" + System.nanoTime());
		dir.mkdirs();
		File cls = new File(dir, "sales.cls");
		File rpt = new File(dir, "sales.rpt");
		try
		{
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "sales.cat").getPath());
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			rsl.addReport(rs, rsl.createReport());
			// ReportLoader writes the input file that convert then reads and writes again as text
			// into sales.rpt.
			ReportLoader.save(rs, rs.getInstName(), cls.getPath());

			assertTrue(ReportSaver.convert(new String[] { cls.getPath(), "-o", rpt.getPath() }));
			Object back = new LoaderNoCache(rpt.getPath()).loadNoInit();
			assertTrue(String.valueOf(back), back instanceof JetRptReportSet);
			assertEquals(1, ((JetRptReportSet) back).getAllReportsName().length);
		} finally
		{
			cls.delete();
			rpt.delete();
			new File(dir, "sales.cat").delete();
			dir.delete();
		}
	}

	/** saving as "sales" writes sales.rpt and leaves a file named just "sales" alone */
	public void testSaveKeepsTheFileWithoutTheSuffix() throws Exception
	{
		File dir = new File(System.getProperty("java.io.tmpdir"), "saver-core-" + System.nanoTime());
		dir.mkdirs();
		File bare = new File(dir, "sales");
		File rpt = new File(dir, "sales.rpt");
		try
		{
			java.io.FileOutputStream out = new java.io.FileOutputStream(bare);
			out.write("notes".getBytes());
			out.close();

			jet.report.JetRptTextObject text = new jet.report.JetRptTextObject();
			text.setEditable();
			assertEquals("sales.rpt", ReportSaver.save(text, dir.getPath() + File.separator, "sales"));
			assertTrue(rpt.length() > 0);
			// Five bytes is the length of the notes written above, so the bare file was neither
			// overwritten nor removed.
			assertEquals(5, bare.length());
		} finally
		{
			bare.delete();
			rpt.delete();
			dir.delete();
		}
	}
}
