package jet.jetc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * C2: the text converter starts behind the licence check; without a licence it prints the
 * refusal and converts nothing.
 */
public class ReportSaverTest extends TestCase
{
	public void testMainRefusesWithoutLicence() throws Exception
	{
		File out = new File(System.getProperty("java.io.tmpdir"), "saver-core-" + System.nanoTime() + ".rpt");
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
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
}
