package jet.export.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Vector;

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

	@Before
	public void setUp() throws Exception
	{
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
				return false;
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
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
