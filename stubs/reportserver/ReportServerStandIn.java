/*
 * Stand-in for the report server that RAHTTPInput (jet.ie.io) reads result files from: a small
 * HTTP server on 127.0.0.1 that serves the files of one folder, answers byte range requests
 * (Range: bytes=a-b) with 206 and the part asked for, and answers the handshake command
 * (?jrs.cmd=jrs.handshake) with an empty 200.
 */
package reportserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ReportServerStandIn implements HttpHandler
{
	private final File root;
	private HttpServer server;

	public ReportServerStandIn(File root)
	{
		this.root = root;
	}

	/**
	 * Starts serving on 127.0.0.1 at that port (0 for any free port); returns the port.
	 */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}

	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String query = ex.getRequestURI().getQuery();
			if (query != null && query.indexOf("jrs.cmd=jrs.handshake") >= 0)
			{
				ex.sendResponseHeaders(200, -1);
				return;
			}
			File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
			if (!f.getPath().startsWith(root.getCanonicalPath()) || !f.isFile())
			{
				ex.sendResponseHeaders(404, -1);
				return;
			}
			long length = f.length();
			long start = 0;
			long end = length - 1;
			boolean partial = false;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes="))
			{
				String[] se = range.substring(6).split("-", 2);
				start = Long.parseLong(se[0].trim());
				if (se.length > 1 && se[1].trim().length() > 0)
					end = Math.min(Long.parseLong(se[1].trim()), length - 1);
				if (start > end)
				{
					ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				partial = true;
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			}
			int n = (int) (end - start + 1);
			byte[] data = new byte[Math.max(n, 0)];
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			try
			{
				raf.seek(start);
				raf.readFully(data);
			}
			finally
			{
				raf.close();
			}
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			ex.sendResponseHeaders(partial ? 206 : 200, data.length == 0 ? -1 : data.length);
			if (data.length > 0)
			{
				OutputStream out = ex.getResponseBody();
				out.write(data);
				out.close();
			}
		}
		finally
		{
			ex.close();
		}
	}
}
