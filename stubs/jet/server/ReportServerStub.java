/*
 * Stand-in for the report server that jet.client (ClientConnector, ScriptFileSubmitView, JRClient)
 * and jet.acl talk to over HTTP. It listens on 127.0.0.1 only, checks the user and password of
 * each request (HTTP basic authentication) and answers the commands those callers send
 * (query parameter jrs.cmd): the security information, deploying catalog files, permission
 * checks and task submission. Deployed files and submitted tasks are kept in memory.
 */
package jet.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ReportServerStub implements HttpHandler {

	private final HttpServer server;
	private final Hashtable passwords = new Hashtable();
	/** user name to its role names (Vector). */
	private final Hashtable userRoles = new Hashtable();
	/** resource path to the users that may run it (Vector); a path not listed is open to all. */
	private final Hashtable permissions = new Hashtable();
	/** deployed files: path to content (byte[]). */
	public final Hashtable deployed = new Hashtable();
	/** submitted tasks: task id to their "name=value" lines. */
	public final Hashtable tasks = new Hashtable();
	/** the commands received, in order. */
	public final Vector commands = new Vector();
	private int taskCount = 0;

	public ReportServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	public void addUser(String name, String password, String[] roles) {
		passwords.put(name, password);
		Vector v = new Vector();
		for (int i = 0; roles != null && i < roles.length; i++)
			v.addElement(roles[i]);
		userRoles.put(name, v);
	}

	public void allow(String path, String user) {
		Vector v = (Vector) permissions.get(path);
		if (v == null)
			permissions.put(path, v = new Vector());
		v.addElement(user);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL, ending with '/'. */
	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private String authorizedUser(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
			return null;
		String token = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
		int i = token.indexOf(':');
		if (i < 0)
			return null;
		String user = token.substring(0, i);
		String pwd = token.substring(i + 1);
		return pwd.equals(passwords.get(user)) ? user : null;
	}

	private static String param(String query, String name) throws IOException {
		if (query == null)
			return null;
		String[] parts = query.split("&");
		for (int i = 0; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0 && parts[i].substring(0, eq).equals(name))
				return URLDecoder.decode(parts[i].substring(eq + 1), "UTF-8");
		}
		return null;
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes("UTF-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private String lines(Enumeration e) {
		StringBuffer sb = new StringBuffer();
		while (e.hasMoreElements())
			sb.append(e.nextElement()).append('\n');
		return sb.toString();
	}

	private String securityInfo() {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<securityInfo>\n");
		Hashtable roles = new Hashtable();
		for (Enumeration e = userRoles.keys(); e.hasMoreElements();) {
			String user = (String) e.nextElement();
			sb.append("  <user name=\"").append(user).append("\">");
			Vector v = (Vector) userRoles.get(user);
			for (int i = 0; i < v.size(); i++) {
				sb.append("<role>").append(v.elementAt(i)).append("</role>");
				roles.put(v.elementAt(i), "");
			}
			sb.append("</user>\n");
		}
		for (Enumeration e = roles.keys(); e.hasMoreElements();)
			sb.append("  <role name=\"").append(e.nextElement()).append("\"/>\n");
		return sb.append("</securityInfo>\n").toString();
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String user = authorizedUser(ex);
			if (user == null) {
				answer(ex, 401, "");
				return;
			}
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String cmd = param(query, "jrs.cmd");
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			commands.addElement(cmd == null ? "POST".equals(ex.getRequestMethod()) ? "upload " + path : "login" : cmd);
			if ("POST".equals(ex.getRequestMethod()) && "application/x-jreport-deploy-file".equals(type)) {
				deployed.put(URLDecoder.decode(path, "UTF-8"), body(ex));
				answer(ex, 200, "rc=1\n");
			} else if (cmd == null || "jrs.test_before_deploycat".equals(cmd) || "jrs.after_deployfiles".equals(cmd)) {
				answer(ex, 200, "");
			} else if ("jrs.get.securityInfo".equals(cmd)) {
				answer(ex, 200, securityInfo());
			} else if ("jrs.get.allUsers".equals(cmd)) {
				answer(ex, 200, lines(userRoles.keys()));
			} else if ("jrs.get.allRoles".equals(cmd)) {
				Hashtable roles = new Hashtable();
				for (Enumeration e = userRoles.elements(); e.hasMoreElements();) {
					Vector v = (Vector) e.nextElement();
					for (int i = 0; i < v.size(); i++)
						roles.put(v.elementAt(i), "");
				}
				answer(ex, 200, lines(roles.keys()));
			} else if ("jrs.get.referGroups".equals(cmd)) {
				answer(ex, 200, "");
			} else if ("jrs.check_permission".equals(cmd)) {
				Vector allowed = (Vector) permissions.get(URLDecoder.decode(path, "UTF-8"));
				answer(ex, allowed == null || allowed.contains(user) ? 200 : 403, "");
			} else if ("jrs.submit_task".equals(cmd)) {
				String id = String.valueOf(++taskCount);
				tasks.put(id, new String(body(ex), "UTF-8"));
				answer(ex, 200, "task_id=" + id + "\n");
			} else {
				answer(ex, 400, "");
			}
		} catch (RuntimeException e) {
			answer(ex, 500, String.valueOf(e));
		}
	}
}
