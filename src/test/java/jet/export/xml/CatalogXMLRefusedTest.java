package jet.export.xml;

import static org.junit.Assert.fail;

import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * X6: writing a catalog or a report as XML, and reading one back, is refused as an install
 * without the right to save text files refuses it, before anything is read or written.
 */
public class CatalogXMLRefusedTest
{
	@Test
	public void catalogAndReportToXMLAndBackAreRefused() throws Exception
	{
		String dir = System.getProperty("java.io.tmpdir");
		// Each call has its own try, so all three are checked for their refusal even after an
		// earlier one is refused.
		try
		{
			new CATToXML(new JetUUniverse(), dir);
			fail("catalog written");
		}
		catch (WriteFailureException e)
		{
		}
		try
		{
			new CLSToXML(new JetRptReportPanel(), dir);
			fail("report written");
		}
		catch (WriteFailureException e)
		{
		}
		try
		{
			new XMLToObject(dir + "/r.cls.xml");
			fail("XML read");
		}
		catch (ReadFailureException e)
		{
		}
	}
}
