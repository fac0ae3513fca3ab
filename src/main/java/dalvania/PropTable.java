/*
 * Parses locale property text for dialogs. loadLocaleTable keeps only lines that start with the
 * resource id and '_', keyed by the rest of the text before '=', and returns null when no line
 * matches. lookup and parseRectangle then read that table, either as text with \t and \n escapes
 * or as rectangles.
 */
package dalvania;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

class PropTable {
	private static JRLogger logger = JRLogger.getLogger(PropTable.class
			.getName());

	static Hashtable loadLocaleTable(String id, InputStream in) {
		Hashtable table = null;
		try {
			table = readEntries(id + '_', in);
			if (table.size() <= 0)
				table = null;
			in.close();
		} catch (IOException ioe) {
			throw new GUIError(ioe.getMessage());
		}
		return table;
	}

	private static Hashtable readEntries(String notation, InputStream in)
			throws IOException {
		Hashtable entries = new Hashtable();
		InputStream localedIn = in;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				localedIn,Resource.ENCONDING));
		boolean anyFound = false;
		String line;
		int length = notation.length();
		// Matching lines must be contiguous: reading stops at the first non-matching line after a
		// match, while lines before the first match are skipped.
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(notation)) {
				int sign = line.indexOf('=');
				// For id "dlg", the line "dlg_ok=OK" stores key "ok" with value "OK".
				entries.put(line.substring(length, sign), line.substring(sign + 1));
				anyFound = true;
			} else if (anyFound)
				break;
		}
		if (!localedIn.equals(in))
			localedIn.close();
		return entries;
	}

	static String lookup(String name, Hashtable propTable) {
		String result = (String) propTable.get(name);
		if (logger.isDebugEnabled() && result == null)
			logger.error(JResource.getDebug(2090005,name));
		if (result == null)
			result = "";
		else if (result.indexOf("\\t") != -1 || result.indexOf("\\n") != -1)
			result = unescape(result);
		return result;
	}

	// replaces the escape sequences \t and \n with tab and newline
	static String unescape(String str) {
		int b = 0;
		int i = 0;
		StringBuffer res = new StringBuffer();
		while ((i = str.indexOf('\\', b)) != -1) {
			res.append(str.substring(b, i));
			// Only \t and \n are translated; any other backslash is kept and the following char is
			// scanned again, so a doubled backslash before n becomes a backslash and a newline.
			char c = str.charAt(++i);
			switch (c) {
			case 't':
				c = 9;
				break;
			case 'n':
				c = 10;
				break;
			default:
				res.append('\\');
				b = i;
				continue;
			}
			res.append(c);
			b = i + 1;
		}
		res.append(str.substring(b));
		return res.toString();
	}

	static Rectangle parseRectangle(String name, Hashtable propTable) {
		String str = (String) propTable.get(name);
		if (str == null) {
			if (logger.isDebugEnabled() && str == null)
				logger.error(JResource.getDebug(2090005,name));
			return new Rectangle();
		}
		StringTokenizer st = new StringTokenizer(str, ",");
		int coords[] = { 0, 0, 0, 0 };
		boolean legal = true;
		int count = 0;
		// Up to four comma-separated ints are read; an unparsable token leaves 0 in its slot and
		// extra tokens are ignored, so "10,20,abc,40" gives (10,20,0,40). Bad input is only
		// logged, never rejected.
		while (st.hasMoreTokens() && count < 4) {
			try {
				coords[count] = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException nfe) {
				legal = false;
			}
			count++;
		}
		if (count != 4)
			legal = false;
		if (logger.isDebugEnabled() && !legal)
			logger.error(JResource.getDebug(2090006,name));
		return new Rectangle(coords[0], coords[1], coords[2], coords[3]);
	}
}
