package jet.jetc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.log.JRLogger;

/**
 * Reads the text form of a report or catalog, as ReportSaver writes it, into an object tree:
 * <pre>
 * class Name [extends pkg.Class] {
 *     set Property = value;
 *     set Property = "text";
 *     declare pkg.Class childName = {
 *         ...
 *     };
 * }
 * </pre>
 * A value in quotes may be split into several quoted chunks, which are joined; a chunk that ends
 * with \n (a backslash and n) stands for a line of a multi-line text. A value starting with "$$"
 * is a change-by description. A child name that is not an identifier is quoted. A class without
 * "extends" is a report panel.
 */
public class JetCParser
{
	private static JRLogger logger = JRLogger.getLogger(JetCParser.class.getName());

	private static final String DEFAULT_ROOT_CLASS = "jet.report.JetRptReportPanel";

	private Reader reader;

	private String text;

	private int pos;

	public JetCParser(InputStream is)
	{
		// No charset is given, so the platform's default decodes the stream.
		this(new InputStreamReader(is));
	}

	public JetCParser(Reader reader)
	{
		this.reader = reader;
	}

	/**
	 * Reads the whole text and builds the tree; returns its root.
	 * 
	 * @param version
	 *            the version of the file, given to a root that keeps one
	 */
	public Object parse(int version) throws ParseException, IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		// The whole text is read first, so positions can look ahead and an error can count lines
		// up to pos.
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[8192];
		int n;
		while ((n = reader.read(buf)) > 0)
			sb.append(buf, 0, n);
		text = sb.toString();
		pos = 0;

		expectWord("class");
		String name = readName();
		String className = DEFAULT_ROOT_CLASS;
		skipBlanks();
		// Only the prefix is checked here; expectWord then requires the whole word.
		if (text.startsWith("extends", pos))
		{
			expectWord("extends");
			className = readWord();
		}
		JetObject root = create(className);
		root.setInstName(name);
		expect('{');
		readBody(root);
		expect('}');
		if (root instanceof JetRootable)
			((JetRootable) root).setVersion(version);
		return root;
	}

	private JetObject create(String className) throws ParseException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		// The class is loaded without being initialized until it is known to be a JetObject;
		// newInstance needs a no-argument constructor it can reach.
		Class c = Class.forName(className, false, JetCParser.class.getClassLoader());
		if (!JetObject.class.isAssignableFrom(c))
			throw error("not an object class: " + className);
		JetObject jo = (JetObject) c.newInstance();
		jo.setEditable();
		return jo;
	}

	private void readBody(JetObject obj) throws ParseException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		while (true)
		{
			skipBlanks();
			// The end of the text also ends a body; the caller's expect('}') then fails with the
			// line number.
			if (pos >= text.length() || text.charAt(pos) == '}')
				return;
			String word = readWord();
			if (word.equals("set"))
			{
				String propName = readWord();
				expect('=');
				setProperty(obj, propName);
				expect(';');
			} else if (word.equals("declare"))
			{
				String className = readWord();
				String instName = readName();
				expect('=');
				expect('{');
				JetObject child = create(className);
				child.setInstName(instName);
				if (!(obj instanceof JetContainable))
					throw error(obj.getClass().getName() + " holds no children");
				((JetContainable) obj).add(child);
				// Children are read by recursion, so deep nesting uses stack depth.
				readBody(child);
				expect('}');
				expect(';');
			} else
			{
				throw error("\"set\" or \"declare\" expected, found \"" + word + "\"");
			}
		}
	}

	private void setProperty(JetObject obj, String propName) throws ParseException
	{
		skipBlanks();
		String value;
		if (pos < text.length() && text.charAt(pos) == '"')
			value = readQuoted();
		else
		{
			// An unquoted value runs to the next ';', so it cannot contain one. pos is left on the
			// ';' for the caller's expect.
			int end = text.indexOf(';', pos);
			if (end < 0)
				throw error("\";\" expected");
			value = text.substring(pos, end).trim();
			pos = end;
		}
		JetProperty prop = obj.nameToProperty(propName);
		// An unknown property is skipped, with a debug note, so a file naming more properties than
		// the class has still loads.
		if (prop == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("no property " + propName + " in " + obj.getClass().getName());
			return;
		}
		if (value.startsWith("$$"))
			prop.loadFullChangeBy(value.substring(2));
		else
			prop.setUnitValue(value);
	}

	/**
	 * One or more quoted chunks, joined. A quote closes a chunk when only blanks stand between it
	 * and the ";" or the quote of the next chunk.
	 */
	private String readQuoted() throws ParseException
	{
		StringBuffer value = new StringBuffer();
		boolean lines = false;
		while (pos < text.length() && text.charAt(pos) == '"')
		{
			int start = ++pos;
			int end = -1;
			for (int i = start; i < text.length(); i++)
			{
				// A quote followed by anything other than blanks and then ';' or '"' stays part of
				// the text, so quotes need no escape.
				if (text.charAt(i) == '"')
				{
					int j = i + 1;
					while (j < text.length() && Character.isWhitespace(text.charAt(j)))
						j++;
					if (j >= text.length() || text.charAt(j) == ';' || text.charAt(j) == '"')
					{
						end = i;
						break;
					}
				}
			}
			if (end < 0)
				throw error("unclosed text");
			String chunk = text.substring(start, end);
			// Only a backslash-n at the very end of a chunk becomes a line break; one in the
			// middle stays as two characters.
			if (chunk.endsWith("\\n"))
			{
				chunk = chunk.substring(0, chunk.length() - 2) + "\n";
				lines = true;
			}
			value.append(chunk);
			pos = end + 1;
			skipBlanks();
		}
		// the multi-line form ends every line with a break; the last one is not part of the text
		if (lines && value.length() > 0 && value.charAt(value.length() - 1) == '\n')
			value.setLength(value.length() - 1);
		return value.toString();
	}

	private String readName() throws ParseException
	{
		skipBlanks();
		if (pos < text.length() && text.charAt(pos) == '"')
		{
			// A quoted name ends at the next quote, so it cannot hold one.
			int end = text.indexOf('"', pos + 1);
			if (end < 0)
				throw error("unclosed name");
			String name = text.substring(pos + 1, end);
			pos = end + 1;
			return name;
		}
		return readWord();
	}

	/**
	 * An identifier, or a class name with dots.
	 */
	private String readWord() throws ParseException
	{
		skipBlanks();
		int start = pos;
		// Dots are accepted so that a full class name reads as one word.
		while (pos < text.length()
				&& (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')
				&& !Character.isIdentifierIgnorable(text.charAt(pos)))
			pos++;
		if (start == pos)
			throw error("name expected");
		return text.substring(start, pos);
	}

	private void expectWord(String word) throws ParseException
	{
		String w = readWord();
		if (!w.equals(word))
			throw error("\"" + word + "\" expected, found \"" + w + "\"");
	}

	private void expect(char c) throws ParseException
	{
		skipBlanks();
		if (pos >= text.length() || text.charAt(pos) != c)
			throw error("\"" + c + "\" expected");
		pos++;
	}

	private void skipBlanks()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private ParseException error(String what)
	{
		int line = 1;
		for (int i = 0; i < pos && i < text.length(); i++)
			if (text.charAt(i) == '\n')
				line++;
		return new ParseException("line " + line + ": " + what);
	}
}
