package jet.report.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hylafax.HylaFAXServer;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jet.ReportEnv;
import jet.bean.JRFaxServerInfo;
import jet.export.ExportResults;
import jet.report.fax.HylaFax.JRHylaFaxServer;

import org.junit.Test;

/**
 * X10: a result of two pages faxed through the fax server (the HylaFAX stand-in on 127.0.0.1):
 * one job with one TIFF document of the two pages.
 */
public class JRExportToFaxTest
{
	@Test
	public void theReportGoesAsOneMultiPageTiffJob() throws Exception
	{
		HylaFAXServer server = new HylaFAXServer();
		String home = ReportEnv.homePath;
		try
		{
			server.addUser("reports", "secret");
			ReportEnv.homePath = System.getProperty("java.io.tmpdir") + File.separator;
			JRExportToFax.exportToFaxServer(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}),
				JRHylaFaxServer.class.getName(),
				new JRFaxServerInfo("127.0.0.1", server.getPort(), "reports", "secret", "5551234", "jreport", 120, 0, null), null);
			assertEquals(1, server.getSubmittedJobs().size());
			HylaFAXServer.Job job = (HylaFAXServer.Job)server.getSubmittedJobs().get(0);
			assertEquals("5551234", job.params.get("DIALSTRING"));
			byte[] tiff = server.getDocument((String)job.documents.get(0));
			assertTrue(tiff.length > 8 && tiff[0] == tiff[1] && (tiff[0] == 'I' || tiff[0] == 'M'));
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff));
			ImageReader reader = (ImageReader)ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(2, reader.getNumImages(true));
		}
		finally
		{
			ReportEnv.homePath = home;
			server.close();
		}
	}
}
