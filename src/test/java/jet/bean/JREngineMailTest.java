/*
 * Tests that a report result sent through JREngine.exportToMail reaches a GreenMail SMTP server on
 * a free local port. The first test runs the grouped sales report and checks the mailed HTML body
 * and the sales.pdf attachment. The second sends only a CSV attachment, named and formatted by its
 * own text parameters. Each test restores jet.ReportEnv.temporaryPath and stops the mail server in
 * finally. The html helper pulls the HTML text out of a body part that may be multipart.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * E3: the result of a JREngine run goes by mail (exportToMail) to a GreenMail SMTP server on
 * 127.0.0.1: the report as HTML mail body and as a PDF attachment.
 */
public class JREngineMailTest {

	@Test
	public void resultIsMailedAsHtmlBodyAndPdf() throws Exception {
		// Port 0 lets the OS pick a free port; the socket is closed so GreenMail can bind that
		// port itself.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		File dir = JREngineRunReportTest.tempDir("e3mail");
		Connection conn = JREngineRunReportTest.salesDb();
		String savedTemp = jet.ReportEnv.temporaryPath;
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			JREngine engine = JREngineRunReportTest.engine(u, dir, "e3.cls", JREngineRunReportTest.report(u));
			engine.setTempPath(dir.getPath());
			engine.runReport();

			MailInformation info = new MailInformation("127.0.0.1", port, "reports@example.com", "boss@example.com", "Sales");
			info.setMailFormat(0, true);
			info.setMailFormat(3, true);
			// The loop below looks for "sales.pdf", so the engine adds the extension to this base
			// name.
			info.setFilename("sales");
			engine.exportToMail(new ExportInfo(), info);

			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Sales", received[0].getSubject());
			String body = null;
			BodyPart pdf = null;
			// The message content is cast to Multipart, so a single-part mail would fail here with
			// a ClassCastException.
			Multipart parts = (Multipart) received[0].getContent();
			for (int i = 0; i < parts.getCount(); i++) {
				BodyPart p = parts.getBodyPart(i);
				// The PDF is found by its file name; any other HTML or multipart part is taken as
				// the body, and a later one replaces an earlier one.
				if ("sales.pdf".equals(p.getFileName()))
					pdf = p;
				else if (p.isMimeType("text/html") || p.isMimeType("multipart/*"))
					body = html(p);
			}
			assertNotNull(pdf);
			// ISO-8859-1 maps each byte to one char, so binary PDF bytes decode without loss and
			// the "%PDF" header check is exact.
			assertTrue(new String(pdf.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
			// The body is the assert message, so a failure shows the mailed HTML; indexOf > 0 also
			// rules out a match at position 0.
			assertTrue(body, body != null && body.indexOf("Apples") > 0 && body.indexOf("Plums") > 0);
			engine.exit();
		} finally {
			// the engine hands its temporary folder on to the whole program
			jet.ReportEnv.temporaryPath = savedTemp;
			mail.stop();
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** a CSV attachment (format 5) under the name and with the text parameters given for it */
	@Test(timeout = 60000)
	public void csvAttachmentTakesItsOwnNameAndParameters() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		jet.export.ExportResults r = new jet.export.ExportResults("e3att");
		String savedTemp = jet.ReportEnv.temporaryPath;
		try {
			r.engine.setTempPath(r.dir.getPath());
			MailInformation info = new MailInformation("127.0.0.1", port, "reports@example.com", "boss@example.com", "Sales");
			info.setMailFormat(5, true);
			// This name applies only to the format 5 attachment, which the loop expects as
			// "salescsv.csv".
			info.setFileName(5, "salescsv");
			TextParameter csv = new TextParameter();
			// With this setting and a ',' delimiter, the assert below expects every value quoted,
			// e.g. "Apples","10","20".
			csv.setNormalTextFile(false);
			csv.setDelimiter(',');
			info.setTextParameter(5, csv);
			r.engine.exportToMail(new ExportInfo(), info);
			StringBuffer names = new StringBuffer();
			String csvText = null;
			// Index [0] assumes at least one message arrived; none gives an
			// ArrayIndexOutOfBoundsException.
			Multipart parts = (Multipart) mail.getReceivedMessages()[0].getContent();
			for (int i = 0; i < parts.getCount(); i++) {
				BodyPart p = parts.getBodyPart(i);
				// Every part's file name is collected so that a failed assert shows what arrived.
				names.append(p.getFileName()).append('|');
				if ("salescsv.csv".equals(p.getFileName()))
					csvText = new String(p.getInputStream().readAllBytes(), "UTF-8");
			}
			assertTrue(names + " " + csvText, csvText != null && csvText.indexOf("\"Apples\",\"10\",\"20\"") >= 0);
		} finally {
			jet.ReportEnv.temporaryPath = savedTemp;
			mail.stop();
			r.close();
		}
	}

	/** the HTML of a part: the part itself or the first HTML part within it */
	private static String html(BodyPart p) throws Exception {
		if (p.isMimeType("text/html"))
			return (String) p.getContent();
		// A part that is not text/html is cast to Multipart; only its direct children are
		// searched, and null is returned if none is HTML.
		Multipart m = (Multipart) p.getContent();
		for (int i = 0; i < m.getCount(); i++)
			if (m.getBodyPart(i).isMimeType("text/html"))
				return (String) m.getBodyPart(i).getContent();
		return null;
	}
}
