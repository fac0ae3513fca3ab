package jet.cs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * String helpers of the client/server side: query strings for the report server, escaping of
 * paths in URLs, file name extensions and flags.
 */
public class CSUtil {

	/** The separator of the "name=value" lines of a task script. */
	public static final String LINE = "\n";

	/** The image formats a chart can be exported to HTML in. */
	public static final String[] CHART_FORMAT_TYPE = { "JPEG", "PNG", "GIF" };

	private static final String ENC = "UTF-8";

	private CSUtil() {
	}

	/**
	 * "true", "yes", "on" or "1", in any case, are true; anything else, null too, is false.
	 */
	public static boolean getBoolean(String s) {
		if (s == null)
			return false;
		s = s.trim();
		// The text is trimmed first, so " yes " is true; "1" must match exactly.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1");
	}

	/**
	 * The name with the extension, added when the name does not end with it (in any case).
	 */
	public static String checkExt(String name, String ext) {
		if (name == null || ext == null)
			return name;
		// The extension may come with or without its dot. checkExt("a.PDF", "pdf") returns
		// "a.PDF".
		String dotExt = ext.startsWith(".") ? ext : "." + ext;
		if (name.toLowerCase().endsWith(dotExt.toLowerCase()))
			return name;
		return name + dotExt;
	}

	/**
	 * Every occurrence of from in s replaced by to; null stays null.
	 */
	public static String replaceSubstrings(String s, String from, String to) {
		// An empty from would match at the same place forever, so the text is returned as it is.
		if (s == null || from == null || from.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		// The search resumes after each match, so replaced text is not scanned again. Replacing
		// "aa" with "a" in "aaaa" gives "aa".
		while ((i = s.indexOf(from, start)) >= 0) {
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(s.substring(start)).toString();
	}

	/**
	 * The name with the characters a URL can't hold escaped as %XX (UTF-8), '/' included.
	 */
	public static String replWithEsc(String s) {
		return replWithEsc(s, true);
	}

	/**
	 * The path with the characters a URL can't hold escaped as %XX (UTF-8); the separators ('/'
	 * and '\', which becomes '/') are escaped too only with escapeSeparator.
	 */
	public static String replWithEsc(String s, boolean escapeSeparator) {
		if (s == null)
			return null;
		if (escapeSeparator)
			return encode(s);
		StringBuffer sb = new StringBuffer();
		// The delimiters come back as tokens, so each '/' is kept while the parts between are
		// escaped. "a b\c" gives "a%20b/c".
		StringTokenizer st = new StringTokenizer(s.replace('\\', '/'), "/", true);
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			sb.append(t.equals("/") ? t : encode(t));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// URLEncoder writes a space as '+', which a path does not read as a space. A '+' in
			// the input is already %2B, so only spaces change.
			return replaceSubstrings(URLEncoder.encode(s, ENC), "+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The text with its %XX escapes decoded (UTF-8); a text that is not well escaped is returned
	 * as it is.
	 */
	public static String convertEscapes(String s) {
		if (s == null)
			return null;
		try {
			// URLDecoder turns '+' into a space; escaping it first keeps a literal '+'. "a+b%20c"
			// gives "a+b c".
			return URLDecoder.decode(replaceSubstrings(s, "+", "%2B"), ENC);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * The query string of the parameters: "?name=value&..." with names and values escaped; a
	 * String[] value (the values of a multi-valued parameter) repeats its name once per value; an
	 * empty table gives "".
	 */
	public static String makeQuery(Hashtable params) {
		if (params == null || params.isEmpty())
			return "";
		StringBuffer sb = new StringBuffer();
		// Hashtable order is not defined, so the order of the parameters in the query may vary.
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = params.get(key);
			Object[] values = value instanceof String[] ? (Object[]) value : new Object[] { value };
			for (int i = 0; i < values.length; i++) {
				sb.append(sb.length() == 0 ? '?' : '&');
				// A null value gives "name=".
				sb.append(encode(key.toString())).append('=').append(encode(values[i] == null ? "" : values[i].toString()));
			}
		}
		return sb.toString();
	}

	/**
	 * The "name=value" entries of the text, split by the tag; names and values are trimmed.
	 * Entries without '=' are left out.
	 */
	public static Properties parseQueryWithTag(String text, String tag) {
		Properties prop = new Properties();
		if (text == null)
			return prop;
		// Every character of tag is a delimiter on its own. Empty entries between delimiters never
		// appear.
		StringTokenizer st = new StringTokenizer(text, tag);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			int i = entry.indexOf('=');
			// Entries with an empty name ("=x") are dropped too. Splitting at the first '=' lets
			// values contain '='.
			if (i <= 0)
				continue;
			String name = entry.substring(0, i).trim();
			String value = entry.substring(i + 1).trim();
			// A repeated name keeps its last value.
			prop.put(name, value);
		}
		return prop;
	}
}
