/*
 * Forwards request setup, streams and headers to a JDK connection opened from the same URL; the
 * inherited superclass state is used only for its connected flag. The listener list is static, so
 * every instance notifies the same listeners. Only getResponseCode reports status to them, so a
 * caller that reads the streams without asking for the code never notifies anyone.
 */
package jet.net2.www.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import jet.net2.ConnectionListener;

/**
 * An HTTP connection made by the JDK that tells the registered ConnectionListeners when the server
 * answers 401 (the connection is unauthorized) and when a connection they had seen unauthorized is
 * answered again.
 */
public class HttpURLConnection extends java.net.HttpURLConnection
{
	public static String userAgent = System.getProperty("http.agent", "JRptClient");

	/**
	 * Shared by all connections; the contains check in addConnectionListener keeps a listener from
	 * being registered twice.
	 */
	private static Vector listeners = new Vector();

	private final java.net.HttpURLConnection conn;

	public HttpURLConnection(URL url) throws IOException
	{
		super(url);
		// The delegate does the actual HTTP work; jet.net2.URL builds this class only for http and
		// https URLs, which is what makes the cast hold for that caller.
		conn = (java.net.HttpURLConnection) url.openConnection();
		// The timeout is read once, here, so a later URL.setSoTimeout changes only connections
		// made after it; 0 means no read timeout.
		conn.setReadTimeout(jet.net2.URL.getSoTimeout());
	}

	public static void addConnectionListener(ConnectionListener l)
	{
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public static void removeConnectionListener(ConnectionListener l)
	{
		listeners.removeElement(l);
	}

	private void fireStatus(int code)
	{
		// Iterates over a copy so that a listener added or removed during a callback does not
		// disturb this loop.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			ConnectionListener l = (ConnectionListener) ls[i];
			// A 401 goes to every listener; any other code goes, as authorized, only to listeners
			// that report this connection as unauthorized. For example, a 200 after a 401 calls
			// authorized on each listener that took the earlier unauthorized call and still
			// reports it.
			if (code == HTTP_UNAUTHORIZED)
				l.unauthorized(this);
			else if (l.isUnauthorized(this))
				l.authorized(this);
		}
	}

	public int getResponseCode() throws IOException
	{
		int code = conn.getResponseCode();
		// Listeners are told on every call, so asking for the code twice notifies them twice.
		fireStatus(code);
		return code;
	}

	public String getResponseMessage() throws IOException
	{
		return conn.getResponseMessage();
	}

	public void connect() throws IOException
	{
		conn.connect();
		connected = true;
	}

	public void disconnect()
	{
		conn.disconnect();
	}

	public boolean usingProxy()
	{
		return conn.usingProxy();
	}

	public void setRequestMethod(String method) throws java.net.ProtocolException
	{
		conn.setRequestMethod(method);
	}

	public String getRequestMethod()
	{
		return conn.getRequestMethod();
	}

	public void setRequestProperty(String key, String value)
	{
		conn.setRequestProperty(key, value);
	}

	public void addRequestProperty(String key, String value)
	{
		conn.addRequestProperty(key, value);
	}

	public String getRequestProperty(String key)
	{
		return conn.getRequestProperty(key);
	}

	public void setDoOutput(boolean b)
	{
		conn.setDoOutput(b);
	}

	public void setDoInput(boolean b)
	{
		conn.setDoInput(b);
	}

	public void setUseCaches(boolean b)
	{
		conn.setUseCaches(b);
	}

	public void setConnectTimeout(int timeout)
	{
		conn.setConnectTimeout(timeout);
	}

	public void setReadTimeout(int timeout)
	{
		conn.setReadTimeout(timeout);
	}

	public InputStream getInputStream() throws IOException
	{
		return conn.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException
	{
		return conn.getOutputStream();
	}

	public InputStream getErrorStream()
	{
		return conn.getErrorStream();
	}

	public String getHeaderField(String name)
	{
		return conn.getHeaderField(name);
	}

	public String getHeaderField(int n)
	{
		return conn.getHeaderField(n);
	}

	public String getHeaderFieldKey(int n)
	{
		return conn.getHeaderFieldKey(n);
	}

	public Map getHeaderFields()
	{
		return conn.getHeaderFields();
	}

	public int getContentLength()
	{
		return conn.getContentLength();
	}

	public String getContentType()
	{
		return conn.getContentType();
	}
}
