package jet.client.api;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

/**
 * The client of the report server over HTTP. Every request carries the user and password set
 * here (HTTP basic authentication). A command goes to the server as the query parameter
 * jrs.cmd; the lists it answers are text, one name or "name=value" on a line (UTF-8). The
 * parent frame of the calls is for a login dialog; with setNoLoginDialog, or without a frame,
 * no dialog is shown.
 */
public class JRClient {

	/**
	 * Static, so the credentials are shared by every caller in the JVM, and login changes them for
	 * all later requests.
	 */
	private static String user;
	private static String password;
	private static boolean keepAlive = false;
	private static boolean ssl = false;
	private static boolean noLoginDialog = false;

	private JRClient() {
	}

	public static void setUser(String u) {
		user = u;
	}

	public static void setPassword(String p) {
		password = p;
	}

	public static void setKeepAlive(boolean b) {
		keepAlive = b;
	}

	public static void setSSL(boolean b) {
		ssl = b;
	}

	public static boolean isSSL() {
		return ssl;
	}

	public static void setNoLoginDialog(boolean b) {
		noLoginDialog = b;
	}

	/**
	 * Logs in to the server at the URL: the user and password are kept for the later requests,
	 * and the server is asked for the URL with them. A refusal throws JRResponseException.
	 */
	public static void login(Frame parent, String url, String u, String p) throws IOException, JRResponseException {
		// Set before connecting because getConnection reads them. They stay set even when the
		// server refuses the login.
		user = u;
		password = p;
		URLConnection conn = openConnection(parent, url);
		try {
			APIUtil.checkResponseOK(conn);
		} finally {
			// Disconnects even when the check throws.
			close(conn);
		}
	}

	/**
	 * A connection to the URL with the credentials set, not yet connected.
	 */
	public static URLConnection getConnection(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		// Turned off so that every answer comes from the server and not from a cache.
		conn.setUseCaches(false);
		if (user != null) {
			// A null password is sent as empty. For example, user "a" with no password gives "a:",
			// which is sent as "Basic YTo=".
			String token = user + ":" + (password == null ? "" : password);
			conn.setRequestProperty("Authorization", "Basic "
					+ new String(Base64.encodeBase64(token.getBytes("UTF-8")), "US-ASCII"));
		}
		// Unless keep-alive is set, the server is asked to close the connection after each
		// request.
		conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
		return conn;
	}

	/**
	 * A connection to the URL, connected.
	 */
	public static URLConnection openConnection(Frame parent, String url) throws MalformedURLException, IOException {
		URLConnection conn = getConnection(new URL(url));
		conn.connect();
		return conn;
	}

	public static void close(URLConnection conn) {
		if (conn instanceof HttpURLConnection)
			((HttpURLConnection) conn).disconnect();
	}

	private static String command(String url, String cmd) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "jrs.cmd=" + cmd;
	}

	/**
	 * The lines of the server's answer to a command.
	 */
	private static Vector readLines(Frame parent, String url) throws IOException, JRResponseException {
		URLConnection conn = openConnection(parent, url);
		try {
			APIUtil.checkResponseOK(conn);
			Vector lines = new Vector();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are dropped, and the kept lines are trimmed.
				if (line.trim().length() > 0)
					lines.addElement(line.trim());
			}
			reader.close();
			return lines;
		} finally {
			close(conn);
		}
	}

	private static String userParam(String u) {
		// With a null user, no jrs.user parameter is added.
		return u == null ? "" : "&jrs.user=" + jet.cs.CSUtil.replWithEsc(u);
	}

	/**
	 * The names of the roles of the server's security.
	 */
	public static Vector getAllRoles(Frame parent, String url, String u) throws IOException, JRResponseException {
		return readLines(parent, command(url, "jrs.get.allRoles") + userParam(u));
	}

	/**
	 * The names of the users of the server's security.
	 */
	public static Vector getAllUsers(Frame parent, String url, String u) throws IOException, JRResponseException {
		return readLines(parent, command(url, "jrs.get.allUsers") + userParam(u));
	}

	/**
	 * The names of the groups that the server's security refers to.
	 */
	public static Vector getReferGroups(Frame parent, String url, String u) throws IOException, JRResponseException {
		return readLines(parent, command(url, "jrs.get.referGroups") + userParam(u));
	}

	/**
	 * Whether the logged in user may run the report of the catalog: the server answers 200 when
	 * the user may, 403 when not.
	 */
	public static boolean hasPermissionOk(Frame parent, String baseUrl, String catalog, String report)
			throws IOException, JRResponseException {
		// A slash is added only when the catalog lacks a trailing one. For example, "/a.cat" and
		// "r.cls" give "/a.cat/r.cls".
		String path = baseUrl + catalog + (catalog.endsWith("/") ? "" : "/") + report;
		URLConnection conn = openConnection(parent, command(path, "jrs.check_permission"));
		try {
			// Read before checkResponseOK so that 401 and 403 answer false instead of throwing.
			int code = ((HttpURLConnection) conn).getResponseCode();
			if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED)
				return false;
			APIUtil.checkResponseOK(conn);
			return true;
		} finally {
			close(conn);
		}
	}

	/**
	 * Submits a task (schedule) of the report to the server: the properties go as "name=value"
	 * lines; the server answers the id of the task as "task_id=...".
	 */
	public static String submitTask(Frame parent, String reportUrl, Properties prop) throws IOException,
			JRResponseException {
		HttpURLConnection conn = (HttpURLConnection) getConnection(new URL(command(reportUrl, "jrs.submit_task")));
		try {
			conn.setRequestMethod("POST");
			// Must be set before getOutputStream, which otherwise throws ProtocolException.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			Writer w = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			// Properties.keys() walks only this table and not its defaults, in no fixed order.
			for (Enumeration e = prop.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				w.write(key + "=" + prop.get(key) + "\n");
			}
			// Closing the writer completes the body before the answer is read.
			w.close();
			APIUtil.checkResponseOK(conn);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// Stays "" when no "task_id=" line comes back; when there are several, the last one
			// wins.
			String taskId = "";
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("task_id="))
					taskId = line.substring("task_id=".length()).trim();
			}
			reader.close();
			return taskId;
		} finally {
			close(conn);
		}
	}

	/**
	 * The parts of the URL of a report on the server: the servlet path (the first part of the
	 * path), the path after it, the catalog (that path up to and with its ".cat" file) and the
	 * report (the rest). Without a ".cat" in the path there is no catalog nor report.
	 */
	public static ResourcePathInfo getResourcePathInfo(Frame parent, String reportUrl) throws MalformedURLException {
		String path = new URL(reportUrl).getPath();
		// Starts at 1 to skip the leading slash. A path with a single segment is all servlet path,
		// with empty path info.
		int pathStart = path.indexOf('/', 1);
		if (pathStart < 0)
			return new ResourcePathInfo(path, "", null, null);
		String servletPath = path.substring(0, pathStart);
		String pathInfo = path.substring(pathStart);
		// Matched in lower case, but the parts are cut from the original, so their case is kept.
		// The ".cat" must be followed by a slash.
		int catEnd = pathInfo.toLowerCase().indexOf(".cat/");
		if (catEnd < 0)
			return new ResourcePathInfo(servletPath, pathInfo, null, null);
		// For example, "/s/x/y.cat/r.cls" gives the servlet path "/s", the catalog "/x/y.cat" and
		// the report "r.cls".
		return new ResourcePathInfo(servletPath, pathInfo, pathInfo.substring(0, catEnd + 4), pathInfo.substring(catEnd + 5));
	}
}
