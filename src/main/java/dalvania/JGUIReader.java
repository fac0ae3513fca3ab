/*
 * Loads a dialog layout with its locale texts, and indexes locale files for faster lookup. Reader
 * checks both streams, builds the property table for the resource name through PropTable, then
 * hands it to Reader.readDialog. A null result ends in a GUIError, so that method never returns
 * null. speedUp scans a locale file once and notes where each key group starts.
 */
package dalvania;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

public class JGUIReader {
	private static JRLogger logger = JRLogger.getLogger(JGUIReader.class.getName());
	/** *.jdl */
	public static final String FILEEXT = ".jdl";

	public static final String DEF_FILEPATH = "resource/dialog/";

	/**
	 * Maps each key prefix (text before '_') to the byte offset of its first line.
	 */
	public static Hashtable speedUp(URL u) {
		Hashtable values = null;
		try {
			InputStream s = u.openStream();
			if (s != null) {
				values = new Hashtable();
				BufferedReader in = new BufferedReader(new InputStreamReader(s,Resource.ENCONDING));
				//查看行尾是'\r'还是'\n'
				String tmp;
				String raw;
				// pos counts bytes, including each line's terminator, so it is the start offset of
				// the next line; in a one-byte-per-char encoding the lines "a_x=1\n" and "b_y=2\n"
				// give a at 0 and b at 6.
				long pos = 0;
				int i;
				String key = "";
				while ((raw = readRawLine(in)) != null) {
					tmp = raw;
					while (tmp.endsWith("\n") || tmp.endsWith("\r"))
						tmp = tmp.substring(0, tmp.length() - 1);
					if (tmp.length() > 0 && tmp.charAt(0) != '#') {
						i = tmp.indexOf('_');
						if (i > 0) {
							String k = tmp.substring(0, i);
							// An offset is stored only when the prefix differs from the previous
							// key line's, so a group seen again after another group is recorded at
							// its later position.
							if (!k.equals(key)) {
								key = k;
								values.put(key, new Long(pos));
							}
						}
					}
					pos += raw.getBytes(Resource.ENCONDING).length;
				}
			}
		} catch (java.io.IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			values = null;
		}
		return values;
	}

	/** Reads one line including its terminator ("\n", "\r" or "\r\n"); null at end of stream. */
	private static String readRawLine(BufferedReader in) throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			sb.append((char) c);
			if (c == '\n')
				break;
			if (c == '\r') {
				// After '\r' one char is peeked; if it is not '\n', the reader is reset so that
				// char starts the next line.
				in.mark(1);
				c = in.read();
				if (c == '\n')
					sb.append('\n');
				else if (c != -1)
					in.reset();
				break;
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	public static JGUIReg Reader(InputStream dialogStream,
			InputStream localeStream, String resourceName, Container container) {
		JGUIReg result = null;
		String errorMessage = null;
		if (dialogStream != null && localeStream != null) {
			Hashtable propTable = PropTable.loadLocaleTable(resourceName,
					localeStream);
			if (propTable != null)
				result = Reader.readDialog(dialogStream, container, propTable);
			else
				errorMessage = JResource.getDebug(2090000,resourceName);
		} else {
			if (dialogStream == null)
				errorMessage = JResource.getDebug(2090001);
			// When both streams are missing, this later assignment wins and the locale message is
			// reported.
			if (localeStream == null)
				errorMessage = JResource.getDebug(2090002);
		}
		if (result == null)
			throw new GUIError(JResource.getDebug(2090003) + (errorMessage != null ? errorMessage : JResource.getDebug(2090004)));
		return result;
	}
}
