/*
 * Sends mail through Mailing to a GreenMail SMTP server started on a free local port before each
 * test and stopped after it. Before each test a small CSV file is written to serve as the export
 * to attach. An anonymous MailFile built by files() hands Mailing the comment and the attachments,
 * and it reads the compress field at send time, so a test sets compress before it sends. The tests
 * then read back what GreenMail received.
 */
package jet.export.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Mailing against a GreenMail SMTP server on 127.0.0.1.
 */
public class MailingTest
{
	private GreenMail mail;
	private int port;
	private File export;
	private boolean compress;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed at once so GreenMail can
		// bind to that port.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		export = File.createTempFile("report", ".csv");
		FileOutputStream out = new FileOutputStream(export);
		out.write("Region,Total\nEast,1234\n".getBytes("UTF-8"));
		out.close();
	}

	@After
	public void tearDown()
	{
		mail.stop();
		export.delete();
	}

	/**
	 * The comment-file and HTML-image lists are always empty and clear() does nothing, so only the
	 * comment, the attachments and compress vary between tests.
	 */
	private MailFile files(final String comment, final Vector attachments)
	{
		return new MailFile()
		{
			public Vector getCommentFile()
			{
				return new Vector();
			}

			public Vector getAttachFile()
			{
				return attachments;
			}

			public boolean compressAttachFile()
			{
				return compress;
			}

			public String getComment()
			{
				return comment;
			}

			public Vector getHtmlImageExp()
			{
				return new Vector();
			}

			public void clear()
			{
			}
		};
	}

	@Test
	public void messageIsSentWithTheExportAttached() throws Exception
	{
		Mailing m = new Mailing("127.0.0.1", port, "reports@example.com");
		m.setTOAddress("boss@example.com; team@example.com");
		m.setSubject("Monthly sales");
		Vector attach = new Vector();
		attach.add(export.getPath());
		m.send(files("See the attached export.", attach));

		MimeMessage[] received = mail.getReceivedMessages();
		// one message, delivered to both addresses
		assertEquals(2, received.length);
		assertEquals("Monthly sales", received[0].getSubject());
		Multipart parts = (Multipart)received[0].getContent();
		String attached = null;
		// The attachment is found by its file name. Its text is compared with CRLF turned into LF,
		// so line ends changed on the way do not fail the comparison.
		for (int i = 0; i < parts.getCount(); i++)
			if (export.getName().equals(parts.getBodyPart(i).getFileName()))
				attached = new String(parts.getBodyPart(i).getInputStream().readAllBytes(), "UTF-8").replace("\r\n", "\n");
		assertEquals("Region,Total\nEast,1234\n", attached);
	}

	@Test
	public void noAddressIsAnError() throws Exception
	{
		Mailing m = new Mailing("127.0.0.1", port, "reports@example.com");
		try
		{
			m.send(files("x", new Vector()));
			fail();
		}
		catch (MailException e)
		{
		}
		// The failed send must have delivered nothing to the server.
		assertEquals(0, mail.getReceivedMessages().length);
	}

	/**
	 * compressed attachments split at a threshold: a file whose zip alone is too big is an error,
	 * and the files gathered before it go out in one zip, all of them
	 */
	@Test
	public void filesBeforeATooBigOneAreMailedZipped() throws Exception
	{
		// A temporary file's unique name is reused as a folder: the file is deleted and a folder
		// of that name is made.
		File dir = File.createTempFile("mail", "");
		dir.delete();
		dir.mkdirs();
		File a = new File(dir, "xf-a.csv"), b = new File(dir, "xf-b.csv"), big = new File(dir, "xf-c.bin");
		// Random bytes from a fixed seed hardly compress, so the zip of this file stays near 40
		// KB, while a and b hold one and two bytes.
		byte[] noise = new byte[40 * 1024];
		new Random(1).nextBytes(noise);
		Vector attach = new Vector();
		try
		{
			FileOutputStream out = new FileOutputStream(big);
			out.write(noise);
			out.close();
			out = new FileOutputStream(a);
			out.write("a".getBytes());
			out.close();
			out = new FileOutputStream(b);
			out.write("bb".getBytes());
			out.close();
			attach.add(a.getPath());
			attach.add(b.getPath());
			attach.add(big.getPath());
			Mailing m = new Mailing("127.0.0.1", port, "reports@example.com");
			m.setTOAddress("boss@example.com");
			// The test expects this threshold to let a and b through in one zip and the noise file
			// alone to exceed it.
			m.setMailThreshold(20);
			compress = true;
			try
			{
				m.send(files("x", attach));
				fail();
			}
			catch (MailException e)
			{
			}
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			Multipart parts = (Multipart)received[0].getContent();
			StringBuffer zipped = new StringBuffer();
			for (int i = 0; i < parts.getCount(); i++)
				if (parts.getBodyPart(i).getFileName() != null)
				{
					ZipInputStream zip = new ZipInputStream(parts.getBodyPart(i).getInputStream());
					for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
						zipped.append(e.getName()).append('|');
				}
			// The entries are the bare file names, without the folder, in the order the files were
			// added.
			assertEquals("xf-a.csv|xf-b.csv|", zipped.toString());
		}
		finally
		{
			// A folder can only be deleted once it is empty, so its files go first.
			File[] fs = dir.listFiles();
			for (int i = 0; i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}

	/** a send that failed does not fail the next send of the same mailing */
	@Test
	public void aFailedSendDoesNotFailTheNext() throws Exception
	{
		Mailing m = new Mailing("127.0.0.1", port, "reports@example.com");
		m.setTOAddress("boss@example.com");
		Vector missing = new Vector();
		missing.add(export.getPath() + ".missing");
		try
		{
			// An attachment path that does not exist makes this send throw MailException.
			m.send(files("x", missing));
			fail();
		}
		catch (MailException e)
		{
		}
		Vector attach = new Vector();
		attach.add(export.getPath());
		m.send(files("x", attach));
		assertEquals(1, mail.getReceivedMessages().length);
	}
}
