package jet.report.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hylafax.HylaFAXServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.export.ExportResults;
import jet.report.fax.HylaFax.JRHylaFaxServer;

import org.junit.Test;

/**
 * X10: the result of a JREngine run (ExportResults) faxed from the engine through the fax server
 * (the HylaFAX stand-in on 127.0.0.1): one job with one TIFF document whose page shows the report,
 * made in the temporary folder.
 */
public class JRExportToFaxTest
{
	@Test(timeout = 60000)
	public void theReportGoesAsOneTiffJobWithItsPagesDrawn() throws Exception
	{
		HylaFAXServer server = new HylaFAXServer();
		ExportResults r = new ExportResults("fax");
		try
		{
			server.addUser("reports", "secret");
			// The fax client is given by its class name.
			assertTrue(r.engine.exportToFaxServer(new ExportInfo(), JRHylaFaxServer.class.getName(),
				new JRFaxServerInfo("127.0.0.1", server.getPort(), "reports", "secret", "5551234", "jreport", 120, 0, null), null));
			assertEquals(1, server.getSubmittedJobs().size());
			HylaFAXServer.Job job = (HylaFAXServer.Job)server.getSubmittedJobs().get(0);
			assertEquals("5551234", job.params.get("DIALSTRING"));
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(server.getDocument((String)job.documents.get(0))));
			ImageReader reader = (ImageReader)ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			// The TIFF has one image for each report page, and getNumImages(true) counts them all.
			assertEquals(r.engine.getCommunicator().getNumberOfPages(), reader.getNumImages(true));
			// the page has ink: the texts of the report are drawn
			BufferedImage page = reader.read(0);
			int dark = 0;
			for (int y = 0; y < page.getHeight(); y++)
				for (int x = 0; x < page.getWidth(); x++)
					if ((page.getRGB(x, y) & 0xff) < 128)
						dark++;
			assertTrue("dark pixels " + dark, dark > 100);
			// the TIFF is written in the temporary folder (of the report home, else the system's)
			ExportReportToStream tiff = new ExportReportToStream(r.engine.getCommunicator(), "5551234", null);
			// The temporary folder is the report home's path when one is set, else the system's.
			String temp = ReportEnv.temporaryPath != null ? ReportEnv.temporaryPath : System.getProperty("java.io.tmpdir");
			// Canonical files make different spellings of the same folder compare equal.
			assertEquals(new File(temp).getCanonicalFile(), new File(tiff.tempFilePath).getCanonicalFile().getParentFile());
			tiff.deleteTempfile();
		}
		finally
		{
			r.close();
			server.close();
		}
	}

	/** the cover page shows the company and the "please comment" mark it is given */
	@Test(timeout = 60000)
	public void theCoverShowsTheCompanyAndTheCommentMark() throws Exception
	{
		HylaFAXServer server = new HylaFAXServer();
		ExportResults r = new ExportResults("faxcover");
		try
		{
			server.addUser("reports", "secret");
			int[] plain = cover(server, r, new JRCoverInfo("Sales", "Buyer", "", "555", "2024-01-02", "Totals", "", false, false, false, false));
			int[] marked = cover(server, r, new JRCoverInfo("Sales", "Buyer", "ACME", "555", "2024-01-02", "Totals", "", false, false, true, false));
			// Giving a company and the comment mark must change the cover's pixels.
			assertFalse(Arrays.equals(plain, marked));
		}
		finally
		{
			r.close();
			server.close();
		}
	}

	/** the pixels of the first page (the cover) of the job faxed with the cover given */
	private static int[] cover(HylaFAXServer server, ExportResults r, JRCoverInfo cover) throws Exception
	{
		JRExportToFax.exportToFaxServer(r.engine.getCommunicator(),
			JRHylaFaxServer.class.getName(),
			new JRFaxServerInfo("127.0.0.1", server.getPort(), "reports", "secret", "5551234", "jreport", 120, 0, null), cover);
		// Both covers go through one server, so the last job submitted is the one just sent.
		HylaFAXServer.Job job = (HylaFAXServer.Job)server.getSubmittedJobs().get(server.getSubmittedJobs().size() - 1);
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(server.getDocument((String)job.documents.get(0))));
		ImageReader reader = (ImageReader)ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		// The cover adds one page in front of the report's pages.
		assertEquals(1 + r.engine.getCommunicator().getNumberOfPages(), reader.getNumImages(true));
		BufferedImage page = reader.read(0);
		// All the pixels of the cover are returned, so two covers can be compared.
		return page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
	}
}
