package jet.css;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUStyleGroup;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Reads the style sheets (.css files) and keeps them by file: a sheet read once is given again
 * while its file keeps the modification time it had when read; a sheet put here under a file
 * that does not exist (a sheet merged from others) is given as put.
 */
public class CssStyleSheetManager {
	/**
	 * One manager serves the whole process. getCSSStyleSheetManager creates it lazily, under the
	 * class lock.
	 */
	private static CssStyleSheetManager instance = null;

	/** File to CSSStyleSheet */
	private Hashtable fileToStyle = new Hashtable();
	/** File to Long, the modification time of the file when its sheet was read */
	private Hashtable fileToMdTm = new Hashtable();

	CssStyleSheetManager() {
	}

	public static synchronized CssStyleSheetManager getCSSStyleSheetManager() {
		if (instance == null)
			instance = new CssStyleSheetManager();
		return instance;
	}

	/**
	 * The file of a style named "name&lt;CSS&gt;" (a .css file of the style folder) or "name*" (a
	 * style group of the catalog, which has no file: the path ends with "*.css").
	 */
	public static String getSuportStyleFullPath(String styleName) {
		if (styleName == null)
			return null;
		// The style path is joined to the name with no separator, so it must end with one. A null
		// style path leaves the name as given.
		String dir = Env.stylePath == null ? "" : Env.stylePath;
		String lower = styleName.toLowerCase();
		// The suffix test ignores case and the name is trimmed. With style path "s/", "Blue <CSS>"
		// gives "s/Blue.css" and "Plain*" gives "s/Plain*.css".
		if (lower.endsWith("<css>"))
			return dir + styleName.substring(0, styleName.length() - "<CSS>".length()).trim() + ".css";
		if (lower.endsWith("*"))
			return dir + styleName.substring(0, styleName.length() - 1).trim() + "*.css";
		// Any other name is taken, as written, as a file name under the style path.
		return dir + styleName;
	}

	public void putFileToStyle(File file, CSSStyleSheet sheet) {
		// Keys are absolute files, so "a.css" and its full path find the same entry.
		// getCSSStyleSheet looks sheets up the same way.
		fileToStyle.put(file.getAbsoluteFile(), sheet);
	}

	public void putFileToMdTm(File file, Long modified) {
		fileToMdTm.put(file.getAbsoluteFile(), modified);
	}

	/** The style sheet of the file; null for no name, a file that is not CSS, or no such file. */
	public CSSStyleSheet getCSSStyleSheet(String fullPath) {
		if (fullPath == null)
			return null;
		File file = new File(fullPath).getAbsoluteFile();
		CSSStyleSheet cached = (CSSStyleSheet) fileToStyle.get(file);
		if (cached != null) {
			Long mdtm = (Long) fileToMdTm.get(file);
			// A cached sheet whose file does not exist is always given back; this keeps merged
			// sheets put under a made-up file. A sheet with no stored time, or whose file has
			// changed since it was read, is read again.
			if (!file.exists() || mdtm != null && mdtm.longValue() == file.lastModified())
				return cached;
		}
		// Only a regular file whose path ends with ".css", in any case, is read. A directory or
		// another extension gives null.
		if (!file.isFile() || !fullPath.toLowerCase().endsWith(".css"))
			return null;
		try {
			// The file is always decoded as UTF-8. The finally block closes the reader even when
			// parsing fails.
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				CSSStyleSheet sheet = parse(reader);
				putFileToStyle(file, sheet);
				// The time is stored with the sheet so that the next call can tell whether the
				// file has changed.
				putFileToMdTm(file, new Long(file.lastModified()));
				return sheet;
			}
			finally {
				reader.close();
			}
		}
		catch (IOException e) {
			// Only I/O errors are caught here. A runtime exception from the parser reaches the
			// caller.
			JRLog.trace(6, "Cannot read style sheet " + fullPath + ": " + e);
			return null;
		}
	}

	static CSSStyleSheet parse(Reader reader) throws IOException {
		return JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(reader));
	}

	/** A handler of the sheet read from the reader; null when it cannot be read. */
	public CSSHandler getHandlerOfReader(Reader reader) {
		try {
			// The reader stays the caller's to close. Any exception, whether from parsing or at
			// run time, gives null.
			return new CSSHandler(parse(reader));
		}
		catch (Exception e) {
			JRLog.trace(6, "Cannot read style sheet: " + e);
			return null;
		}
	}

	/** A handler of the sheet of the file; null when there is none. */
	public CSSHandler getHandlerOfCssFile(String fullPath) {
		CSSStyleSheet sheet = getCSSStyleSheet(fullPath);
		return sheet == null ? null : new CSSHandler(sheet);
	}

	/**
	 * A handler of the styles of a style group of the catalog: each style (a resource that is no
	 * group) is a rule whose selector is the style's name and whose declarations are the style's
	 * set properties; the styles of nested groups come after those of the group.
	 */
	public CSSHandler getHandlerOfStyleGroup(JetUStyleGroup group) {
		StringBuffer css = new StringBuffer();
		appendStyles(group, css);
		try {
			return new CSSHandler(parse(new java.io.StringReader(css.toString())));
		}
		catch (Exception e) {
			JRLog.trace(6, "Cannot read style group " + group.getResourceName() + ": " + e);
			return null;
		}
	}

	/**
	 * Writes one rule per style as "name {prop: value; }". Properties come in Hashtable order, so
	 * their order within a rule is not fixed.
	 */
	private void appendStyles(JetUStyleGroup group, StringBuffer css) {
		Vector children = group.getChildren();
		Vector groups = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetUStyleGroup) {
				groups.addElement(child);
				continue;
			}
			if (!(child instanceof JetUResourceEntity))
				continue;
			JetUResourceEntity style = (JetUResourceEntity) child;
			// The style name is used as the selector as written, without escaping. A name the
			// parser rejects makes the whole group give null.
			css.append(style.getResourceName()).append(" {");
			Hashtable props = ((JetObject) style).getProperties();
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				JetProperty p = (JetProperty) props.get(name);
				// Unset properties and names that are not style properties are left out. A style
				// with none of them gives an empty rule.
				if (p == null || p.isNull() || !CSSHandler.isStyleProperty(name))
					continue;
				css.append(name).append(": ").append(p.toString()).append("; ");
			}
			css.append("}\n");
		}
		// Nested groups are written after the group's own styles, recursively, so their rules come
		// later in the sheet.
		for (int i = 0; i < groups.size(); i++)
			appendStyles((JetUStyleGroup) groups.elementAt(i), css);
	}

	/** What applying the sheet would change on refer: property name to value. */
	public Hashtable getDeclarationModifyedFromStyleSheet(CSSStyleSheet sheet, JetRptObject refer,
			boolean saveShorthand) {
		return new CSSHandler(sheet).getModifiedProperties(refer, saveShorthand);
	}

	public Hashtable getDeclarationModifyedFromStyleSheet(String fullPath, JetRptObject refer,
			boolean saveShorthand) throws JCSSException {
		CSSStyleSheet sheet = getCSSStyleSheet(fullPath);
		// A missing, unreadable or non-.css file fails with 210501, naming the path.
		if (sheet == null)
			throw new JCSSException(210501, new String[] { fullPath }, null);
		return getDeclarationModifyedFromStyleSheet(sheet, refer, saveShorthand);
	}

	public Hashtable getDeclarationModifyedFromStyleSheet(Reader reader, JetRptObject refer,
			boolean saveShorthand) throws JCSSException {
		try {
			return getDeclarationModifyedFromStyleSheet(parse(reader), refer, saveShorthand);
		}
		catch (IOException e) {
			// The message names the reader object, not its contents. The reader is not closed
			// here.
			throw new JCSSException(210503, new String[] { String.valueOf(reader) }, e);
		}
	}
}
