package jet.ie.io;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import reportserver.ReportServerStandIn;

/**
 * K7: a result file is read through RAHTTPInput by HTTP range requests from the report server
 * stand-in on 127.0.0.1: its length, a read after a seek into a later block, and a read across
 * two blocks give the bytes of the file.
 */
public class RAHTTPInputTest extends TestCase
{
	public void testReadsResultFileByRanges() throws Exception
	{
		File dir = File.createTempFile("k7res", "");
		dir.delete();
		dir.mkdirs();
		File f = new File(dir, "result.rst");
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7 + 3);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		ReportServerStandIn server = new ReportServerStandIn(dir);
		int port = server.start(0);
		RAHTTPInput in = new RAHTTPInput(new java.net.URL("http://127.0.0.1:" + port + "/result.rst"), 256);
		try
		{
			assertEquals(1000, in.length());
			in.seek(700);
			assertEquals(data[700] & 0xff, in.read());
			byte[] buf = new byte[100];
			in.seek(200);
			int n = 0;
			while (n < buf.length)
			{
				int r = in.read(buf, n, buf.length - n);
				assertTrue(r > 0);
				n += r;
			}
			for (int i = 0; i < buf.length; i++)
				assertEquals(data[200 + i], buf[i]);
			assertEquals(300, in.getPosition());
		}
		finally
		{
			in.close();
			server.stop();
			f.delete();
			dir.delete();
		}
	}

	public void testMissingFileIsAnError() throws Exception
	{
		File dir = File.createTempFile("k7res", "");
		dir.delete();
		dir.mkdirs();
		ReportServerStandIn server = new ReportServerStandIn(dir);
		int port = server.start(0);
		RAHTTPInput in = new RAHTTPInput(new java.net.URL("http://127.0.0.1:" + port + "/none.rst"), 256);
		try
		{
			in.length();
			fail("a missing result file gave a length");
		}
		catch (java.io.IOException expected)
		{
		}
		finally
		{
			in.close();
			server.stop();
			dir.delete();
		}
	}
}
