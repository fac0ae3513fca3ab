/*
 * Compresses a byte block with GZIP and expands one back, each wholly in memory.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses and expands byte blocks of result files with GZIP.
 */
public class ZipToolkit
{
	public static byte[] GZip(byte[] data) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length / 2 + 32);
		GZIPOutputStream out = new GZIPOutputStream(bos);
		out.write(data);
		// Closing finishes the compressed stream and writes the GZIP trailer, so bos must not be
		// read before this.
		out.close();
		return bos.toByteArray();
	}

	public static byte[] UnGZip(byte[] data) throws IOException
	{
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length * 2 + 32);
		byte[] buf = new byte[4096];
		int n;
		// The loop ends when read returns -1 at the end of the data.
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}
