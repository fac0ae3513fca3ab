/*
 * Builds request tables for the report server's parameter commands, sends each one as a query
 * appended to a server URL, and parses the reply into parameter descriptions. The static engineId
 * ties the calls together: fetching a report's or a burst report's parameters, and validation,
 * record the engine id from a response header, and later value-change, validation and removal
 * calls send it back. For that reason a fetch has to run first. Because the state is static, every
 * caller shares one engine at a time. setServerURL must be called before the calls that use
 * serverUrl, while getReportParams(String, Hashtable) targets the report path it is given.
 */
package jet.cs.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.ResourcePathInfo;
import jet.cs.CSUtil;
import jet.cs.Param;

public class ParamsTookit {

	// id of the server-side parameter engine, taken from the server's response headers
	private static String engineId = null;
	/**
	 * Base that concat prefixes to each query string verbatim.
	 */
	private static String serverUrl = null;

	public static void setServerURL(String s) {
		serverUrl = s;
	}

	public static Vector getReportParamsFromEngine(String paramName, String paramValue) {
		return fetchReportParams(paramName, false, new String[] { paramValue });
	}

	public static Vector getReportParamsFromEngine(String paramName, String[] paramValues) {
		return fetchReportParams(paramName, true, paramValues);
	}

	/**
	 * Asks the engine for the parameter list after paramName changes. A multi-value request stores
	 * the whole array under jrs.param_value and adds the _isMultiple_ flag, while a single value
	 * sends only element 0. If no engine id is recorded, Hashtable rejects the null value. That
	 * exception, like any other failure, is printed and yields an empty Vector.
	 */
	private static Vector fetchReportParams(String paramName, boolean isMultiValue,
			String[] paramValue) {
		Vector vParams = new Vector();
		try {
			Hashtable hash = newRequest(null, "jrs.get_all_rpt_params");
			hash.put("jrs.param_engineid", engineId);
			hash.put("jrs.param_name", paramName);
			if (isMultiValue) {
				hash.put("_isMultiple_jrs.param_value", "true");
				hash.put("jrs.param_value", paramValue);
			} else {
				hash.put("jrs.param_value", paramValue[0]);
			}
			URLConnection conn = openQuery(serverUrl, hash);
			APIUtil.checkResponseOK(conn);
			InputStream in = conn.getInputStream();
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				vParams = checkResponseOK(r, null);
				r.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vParams;
	}

	/**
	 * Sends the entered values plus report and connection options for validation and returns the
	 * joined response body. It returns null when the body is empty or blank or when the request
	 * fails, and missing version options default to "-1".
	 */
	public static String validateParameter(Hashtable params, Hashtable options) {
		String error = null;
		if (options == null) {
			options = new Hashtable();
		}
		Hashtable hash = newRequest(null, "jrs.validate_rpt_params");
		// With no engine recorded, validation is skipped and the values count as valid.
		if (engineId == null)
			return null;
		hash.put("jrs.param_engineid", engineId);
		// The option puts that follow overwrite any caller entry with the same key.
		hash.putAll(params);
		String value = (String) options.get("jrs.catalog");
		if (value != null)
			hash.put("jrs.catalog", value);
		value = (String) options.get("jrs.report");
		if (value != null)
			hash.put("jrs.report", value);
		value = (String) options.get("jrs.cat_version");
		if (value == null)
			value = "-1";
		hash.put("jrs.cat_version", value);
		value = (String) options.get("jrs.rpt_version");
		if (value == null)
			value = "-1";
		hash.put("jrs.rpt_version", value);
		value = (String) options.get("jrs.jdbc_url");
		if (value != null)
			hash.put("jrs.jdbc_url", value);
		value = (String) options.get("jrs.db_user");
		if (value != null)
			hash.put("jrs.db_user", value);
		value = (String) options.get("jrs.db_pswd");
		if (value != null)
			hash.put("jrs.db_pswd", value);
		value = (String) options.get("jrs.jdbc_driver");
		if (value != null)
			hash.put("jrs.jdbc_driver", value);
		try {
			URLConnection conn = openQuery(serverUrl, hash);
			APIUtil.checkResponseOK(conn);
			// The reply replaces the stored engine id, with null if the header is absent.
			engineId = conn.getHeaderField("jrs.param_engineid");
			InputStream in = conn.getInputStream();
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				String line = null;
				// Lines are joined without separators, so the lines "a" and "b" give "ab".
				while ((line = r.readLine()) != null) {
					if (error == null)
						error = line;
					else
						error += line;
				}
				r.close();
				JRClient.close(conn);
			}
			if (error != null)
				error = error.trim().length() == 0 ? null : error;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * Resolves the report path on the server, and when it points into a .cat catalog, rebuilds the
	 * target as the text before the servlet path, then the servlet path, then the resolved report.
	 * For example, "p/srv/x" with servlet path "/srv" and report "/c/r.cls" gives "p/srv/c/r.cls".
	 * The parameters are then requested from that target instead of serverUrl.
	 */
	public static Vector getReportParams(String report, Hashtable options)
					throws MalformedURLException, IOException, JRResponseException {
		String relativeReport = report;
		if (options == null)
			options = new Hashtable();
		ResourcePathInfo info = resolvePathInfo(relativeReport, options);
		if (info != null)
			relativeReport =
					relativeReport.substring(0, relativeReport.indexOf(info.getServletPath()))
					+ info.getServletPath() + options.get("jrs.report");
		Hashtable p = newRequest(null, "jrs.get_all_rpt_params");
		if (options != null) {
			String value = (String) options.get("jrs.catalog");
			if (value != null)
				p.put("jrs.catalog", value);
			value = (String) options.get("jrs.report");
			if (value != null)
				p.put("jrs.report", value);
			value = (String) options.get("jrs.cat_version");
			if (value == null)
				value = "-1";
			p.put("jrs.cat_version", value);
			value = (String) options.get("jrs.rpt_version");
			if (value == null)
				value = "-1";
			p.put("jrs.rpt_version", value);
			value = (String) options.get("jrs.jdbc_url");
			if (value != null)
				p.put("jrs.jdbc_url", value);
			value = (String) options.get("jrs.db_user");
			if (value != null)
				p.put("jrs.db_user", value);
			value = (String) options.get("jrs.db_pswd");
			if (value != null)
				p.put("jrs.db_pswd", value);
			value = (String) options.get("jrs.jdbc_driver");
			if (value != null)
				p.put("jrs.jdbc_driver", value);
			// Every option key must be a String for this cast; each jrs.report_sheet$ entry is
			// forwarded unchanged.
			for (String key : (Set<String>)options.keySet()) {
				if (key.startsWith("jrs.report_sheet$")) {
					p.put(key, options.get(key));
				}
			}
		}
		return requestParams(relativeReport, p);
	}

	public static Vector getReportParams(String catalog, int catVersion, String report,
			int rptVersion, String driver) throws MalformedURLException, JRResponseException,
			IOException {
		return getReportParams(catalog, catVersion, report, rptVersion, driver, null);
	}

	/**
	 * Each report sheet name becomes a jrs.report_sheet$<name> flag set to "true", and a non-null
	 * driver is sent as jrs.param_file.
	 */
	public static Vector getReportParams(String catalog, int catVersion, String report,
			int rptVersion, String driver, Vector reportSheets) throws MalformedURLException,
			JRResponseException, IOException {
		Hashtable hash = newRequest(null, "jrs.get_all_rpt_params");
		hash.put("jrs.catalog", catalog);
		hash.put("jrs.report", report);
		hash.put("jrs.cat_version", String.valueOf(catVersion));
		hash.put("jrs.rpt_version", String.valueOf(rptVersion));
		if (driver != null)
			hash.put("jrs.param_file", driver);
		if (reportSheets != null && reportSheets.size() > 0) {
			for (int i = 0; i < reportSheets.size(); i++)
				hash.put("jrs.report_sheet$" + reportSheets.get(i), "true");
		}
		return requestParams(serverUrl, hash);
	}

	/**
	 * Records the engine id from the reply before parsing it. Any exception raised inside is
	 * caught and printed, and an empty Vector is returned.
	 */
	private static Vector requestParams(String server, Hashtable hash)
			throws MalformedURLException, JRResponseException, IOException {
		Vector vParams = new Vector();
		try {
			URLConnection conn = openQuery(server, hash);
			APIUtil.checkResponseOK(conn);
			engineId = conn.getHeaderField("jrs.param_engineid");
			InputStream in = conn.getInputStream();
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				vParams = checkResponseOK(r, null);
				r.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vParams;
	}

	/**
	 * Unlike the other fetches, this returns the raw response stream for the caller to parse and
	 * close, and errors propagate. biSchemas must be non-null, and each entry becomes a
	 * jrs.bursting_schema$<name> flag.
	 */
	public static InputStream getBurstRptParamDescStream(String user, String catalog,
			int catVersion, String report, int rptVersion, String driver, String reportSheet,
			Vector biSchemas) throws MalformedURLException, JRResponseException, IOException {
		Hashtable hash = newRequest(null, "jrs.get_burst_rpt_params");
		hash.put("jrs.user", user);
		hash.put("jrs.catalog", catalog);
		hash.put("jrs.report", report);
		hash.put("jrs.cat_version", String.valueOf(catVersion));
		hash.put("jrs.rpt_version", String.valueOf(rptVersion));
		if (reportSheet != null)
			hash.put("jrs.report_sheet", reportSheet);
		for (int i = 0; i < biSchemas.size(); i++) {
			hash.put("jrs.bursting_schema$" + biSchemas.elementAt(i), "true");
		}
		URLConnection conn = openQuery(serverUrl, hash);
		APIUtil.checkResponseOK(conn);
		engineId = conn.getHeaderField("jrs.param_engineid");
		return conn.getInputStream();
	}

	/**
	 * Re-queries burst parameters after paramName takes paramValue. The engine id is sent only if
	 * one is known, and the reply does not update it.
	 */
	public static Vector getBurstRptParamsByValueForRecipient(String paramName, String paramValue,
			String user, String catalog, int catVersion, String report, int rptVersion,
			String reportSheet, Vector biSchemas) {
		Vector vParams = new Vector();
		try {
			Hashtable hash = newRequest(null, "jrs.get_burst_rpt_params");
			if (engineId != null)
				hash.put("jrs.param_engineid", engineId);
			hash.put("jrs.param_name", paramName);
			hash.put("jrs.param_value", paramValue);
			hash.put("jrs.user", user);
			hash.put("jrs.catalog", catalog);
			hash.put("jrs.report", report);
			hash.put("jrs.cat_version", String.valueOf(catVersion));
			hash.put("jrs.rpt_version", String.valueOf(rptVersion));
			if (reportSheet != null)
				hash.put("jrs.report_sheet", reportSheet);
			for (int i = 0; i < biSchemas.size(); i++) {
				hash.put("jrs.bursting_schema$" + biSchemas.elementAt(i), "true");
			}
			URLConnection conn = openQuery(serverUrl, hash);
			APIUtil.checkResponseOK(conn);
			InputStream in = conn.getInputStream();
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				vParams = checkResponseOK(r, null);
				r.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vParams;
	}

	/**
	 * Does nothing when no engine id has been recorded.
	 */
	public static void removeParamEngine() throws MalformedURLException, JRResponseException,
			IOException {
		if (engineId == null)
			return;
		Hashtable hash = newRequest(null, "jrs.remove_param_engine");
		hash.put("jrs.param_engineid", engineId);
		APIUtil.checkResponseOK(openQuery(serverUrl, hash));
	}

	/**
	 * Only the first Vector from the parser is returned; the others are dropped.
	 */
	private static Vector checkResponseOK(BufferedReader r, Hashtable params) throws IOException {
		Vector vectors[] = Param.parseParamDescStream(r, params);
		return vectors[0];
	}

	/**
	 * Reuses params when given, otherwise starts a new table, and stores the command under
	 * jrs.cmd.
	 */
	private static Hashtable newRequest(Hashtable params, String cmdValue) {
		Hashtable p = params == null ? new Hashtable() : params;
		if (cmdValue != null)
			p.put("jrs.cmd", cmdValue);
		return p;
	}

	private static String concat(String s1, String s2) {
		return (new StringBuffer()).append(s1).append(s2).toString();
	}

	private static URLConnection openUrl(String server, String query)
			throws MalformedURLException, IOException {
		return JRClient.openConnection(null, concat(server, query));
	}

	private static URLConnection openQuery(String server, Hashtable params)
			throws MalformedURLException, IOException {
		return openUrl(server, CSUtil.makeQuery(params));
	}

	/**
	 * Prefers non-blank catalog and report options over the paths the server reports. Returns
	 * null, with options untouched, when the catalog is absent, is "/", or does not end in ".cat"
	 * once a trailing slash is removed. Otherwise it writes the normalized catalog and report back
	 * into options; for example, "/a/b.cat/" becomes "/a/b.cat".
	 */
	private static ResourcePathInfo resolvePathInfo(String report, Hashtable options)
			throws MalformedURLException, IOException, JRResponseException {
		ResourcePathInfo info = JRClient.getResourcePathInfo(null, report);
		String catPath = (String) options.get("jrs.catalog");
		catPath = catPath != null && catPath.trim().length() != 0 ? catPath : info.getCatalog();
		String rptPath = (String) options.get("jrs.report");
		rptPath = rptPath != null && rptPath.trim().length() != 0 ? rptPath : info.getReport();
		if (catPath == null || catPath.equals("/"))
			return null;
		if (catPath.endsWith("/"))
			catPath = catPath.substring(0, catPath.length() - 1);
		if (!catPath.endsWith(".cat"))
			return null;
		if (catPath != null)
			options.put("jrs.catalog", catPath);
		// With catalog "/sales/s.cat", report "r.cls" becomes "/sales/r.cls", while "/x/r.cls" is
		// kept as given.
		if (rptPath != null) {
			// a bare report name is resolved relative to the catalog's folder
			if (rptPath.indexOf("/") < 0)
				options.put("jrs.report", catPath.substring(0, catPath
						.lastIndexOf("/") + 1)
						+ rptPath);
			else
				options.put("jrs.report", rptPath);
		}
		return info;
	}
}
