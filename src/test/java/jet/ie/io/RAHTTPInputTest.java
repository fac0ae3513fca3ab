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
		// createTempFile gives a unique name. The file is deleted and a folder is made under that
		// name, so the server serves from a fresh, empty folder.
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
		// Port 0 lets the server take any free port, and start returns the port it got.
		int port = server.start(0);
		// With 256-byte blocks, offset 700 lies in the third block (512 to 767). Bytes 200 to 299
		// cross from the first block into the second at 256.
		RAHTTPInput in = new RAHTTPInput(new java.net.URL("http://127.0.0.1:" + port + "/result.rst"), 256);
		try
		{
			assertEquals(1000, in.length());
			in.seek(700);
			// read() gives the byte as 0..255, so the expected signed byte is masked the same way.
			assertEquals(data[700] & 0xff, in.read());
			byte[] buf = new byte[100];
			in.seek(200);
			int n = 0;
			// A read may stop at a block boundary with fewer bytes than asked. The loop goes on
			// until the buffer is full, and each read must give at least one byte.
			while (n < buf.length)
			{
				int r = in.read(buf, n, buf.length - n);
				assertTrue(r > 0);
				n += r;
			}
			for (int i = 0; i < buf.length; i++)
				assertEquals(data[200 + i], buf[i]);
			// After the reads the position is 200 + 100 = 300.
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

	/**
	 * a result file of a whole number of blocks is read to its end, which reads give as -1, and
	 * one a byte longer is saved whole
	 */
	public void testReadsAndSavesToTheEndOfTheFile() throws Exception
	{
		File dir = File.createTempFile("k7res", "");
		dir.delete();
		dir.mkdirs();
		byte[] data = new byte[257];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7 + 3);
		File even = new File(dir, "even.rst");
		FileOutputStream out = new FileOutputStream(even);
		out.write(data, 0, 256);
		out.close();
		File odd = new File(dir, "odd.rst");
		out = new FileOutputStream(odd);
		out.write(data);
		out.close();
		File saved = new File(dir, "saved.rst");
		ReportServerStandIn server = new ReportServerStandIn(dir);
		int port = server.start(0);
		RAHTTPInput in = new RAHTTPInput(new java.net.URL("http://127.0.0.1:" + port + "/even.rst"), 256);
		RAHTTPInput in2 = new RAHTTPInput(new java.net.URL("http://127.0.0.1:" + port + "/odd.rst"), 256);
		try
		{
			byte[] buf = new byte[256];
			in.readFully(buf);
			assertEquals(data[255], buf[255]);
			assertEquals(-1, in.read(buf, 0, 1));
			in2.saveTo(saved.getPath());
			assertTrue(java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(saved.toPath())));
			in2.seek(0);
			in2.readFully(new byte[257]);
			assertEquals(-1, in2.read(buf, 0, 1));
		}
		finally
		{
			in.close();
			in2.close();
			server.stop();
			even.delete();
			odd.delete();
			saved.delete();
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
