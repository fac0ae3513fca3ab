package jet.net2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLConnection;

import jet.net2.www.protocol.http.HttpURLConnection;

/**
 * A URL whose HTTP connections tell the registered ConnectionListeners when the server asks for
 * credentials and when it accepts them. Everything else is the JDK's java.net.URL.
 */
public final class URL
{
	private static int soTimeout = 0;

	private final java.net.URL url;

	public URL(String spec) throws MalformedURLException
	{
		this.url = new java.net.URL(spec);
	}

	public URL(java.net.URL url)
	{
		this.url = url;
	}

	/** The read timeout in milliseconds of the sockets opened for URLs; 0 waits forever. */
	public static int getSoTimeout()
	{
		return soTimeout;
	}

	/**
	 * The timeout is read when an HTTP connection is made, so connections already made keep their
	 * timeout.
	 */
	public static void setSoTimeout(int timeout)
	{
		soTimeout = timeout;
	}

	public URLConnection openConnection() throws IOException
	{
		String p = url.getProtocol();
		// Only http and https get the connection that tells listeners; other protocols open as the
		// JDK opens them.
		if ("http".equalsIgnoreCase(p) || "https".equalsIgnoreCase(p))
			return new HttpURLConnection(url);
		return url.openConnection();
	}

	public String getProtocol()
	{
		return url.getProtocol();
	}

	public String getHost()
	{
		return url.getHost();
	}

	/** The port of the URL, or the protocol's default port when the URL names none. */
	public int getPort()
	{
		// -1 means the URL names no port; an http URL without a port then gives 80.
		return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	}

	public String getFile()
	{
		return url.getFile();
	}

	public java.net.URL toURL()
	{
		return url;
	}

	public String toString()
	{
		return url.toString();
	}
}
