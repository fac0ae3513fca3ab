/*
 * Writes a report set with major, minor and build number set through JetCWriter to a temporary
 * .cls file. It then reads the values back with VersionParser and checks each one by its index
 * constant.
 */
package jet.jetc;

import java.io.File;

import jet.reportset.JetRptReportSet;
import junit.framework.TestCase;

/**
 * VersionParser reads the version fields of a report set saved in the binary JetC form.
 */
public class VersionParserBinaryTest extends TestCase
{
	public void testVersionOfBinaryFile() throws Exception
	{
		File f = new File(System.getProperty("java.io.tmpdir"), "vp-core-" + System.nanoTime() + ".cls");
		try
		{
			JetRptReportSet set = new JetRptReportSet();
			set.setEditable();
			set.nameToProperty("major").set("8");
			set.nameToProperty("minor").set("2");
			set.nameToProperty("BuildNumber").set("777");
			new JetCWriter().write(set, f.getPath(), "sales");
			// getVersionInfo returns an int array indexed by VersionParser's constants.
			int[] v = new VersionParser().getVersionInfo(f.getPath());
			assertEquals(8, v[VersionParser.MAJOR]);
			assertEquals(2, v[VersionParser.MINOR]);
			assertEquals(777, v[VersionParser.BUILDNUMBER]);
		} finally
		{
			f.delete();
		}
	}
}
