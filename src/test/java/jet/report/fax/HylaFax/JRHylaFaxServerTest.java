package jet.report.fax.HylaFax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hylafax.HylaFAXServer;

import java.io.ByteArrayInputStream;

import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The fax server client against the HylaFAX stand-in on 127.0.0.1.
 */
public class JRHylaFaxServerTest
{
	private HylaFAXServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new HylaFAXServer();
		server.addUser("reports", "secret");
	}

	@After
	public void tearDown() throws Exception
	{
		server.close();
	}

	@Test
	public void sendSubmitsAJobWithTheDocument() throws Exception
	{
		JRHylaFaxServer fax = new JRHylaFaxServer();
		// The 120 here is the timeout that reaches the server as the kill time asserted below.
		fax.setBasicParameters(new JRFaxServerInfo("127.0.0.1", server.getPort(), "reports", "secret", "5551234", "jreport", 120, 0, null));
		assertTrue(fax.connect("127.0.0.1", server.getPort(), "reports", "secret"));
		fax.send("5551234", new ByteArrayInputStream("II*\0page".getBytes("ISO-8859-1")));
		fax.disconnect();

		assertEquals(1, server.getSubmittedJobs().size());
		HylaFAXServer.Job job = (HylaFAXServer.Job)server.getSubmittedJobs().get(0);
		assertEquals("5551234", job.params.get("DIALSTRING"));
		assertEquals("jreport", job.params.get("FROMUSER"));
		// the time out goes as the six digit kill time
		assertEquals("000120", job.params.get("LASTTIME"));
		assertEquals("II*\0page", new String(server.getDocument((String)job.documents.get(0)), "ISO-8859-1"));
	}

	@Test
	public void wrongOrMissingPasswordIsRefused() throws Exception
	{
		try
		{
			new JRHylaFaxServer().connect("127.0.0.1", server.getPort(), "reports", "wrong");
			fail();
		}
		catch (JRFaxServerException e)
		{
			assertEquals("Password error", e.getMessage());
		}
		try
		{
			new JRHylaFaxServer().connect("127.0.0.1", server.getPort(), "reports", "");
			fail();
		}
		catch (JRFaxServerException e)
		{
			assertEquals("Need password", e.getMessage());
		}
	}

	@Test
	public void killTimeOverSixDigitsFailsTheSend() throws Exception
	{
		JRHylaFaxServer fax = new JRHylaFaxServer();
		// 1234567 has seven digits, one more than the six-digit kill time allows, so send must
		// throw.
		fax.setTimeOut(1234567);
		assertTrue(fax.connect("127.0.0.1", server.getPort(), "reports", "secret"));
		try
		{
			fax.send("5551234", new ByteArrayInputStream(new byte[] {1}));
			fail();
		}
		catch (JRFaxServerException e)
		{
			assertTrue(e.getMessage().indexOf("6") > 0);
		}
		// The failed send leaves the server with no submitted job.
		assertEquals(0, server.getSubmittedJobs().size());
	}
}
