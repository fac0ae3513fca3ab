package toolkit.db;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.dataengine.api.query.SpecialFields;
import jet.log.JRLogger;

/**
 * Helpers for building SQL text: quoting names, making string literals, finding the @names that
 * a raw SQL or a parameter string refers to, and the texts of the connection settings.
 */
public class DbTools
{
	/**
	 * Characters besides letters, digits and '_' that a name may hold without quotes.
	 */
	public static final String sExtraNameChar = "";

	/**
	 * The quote character used by quotedWhenNeed(String).
	 */
	public static final String sQuoteChar = "\"";

	/**
	 * Words, separated by commas or blanks, that must be quoted when used as names.
	 */
	public static final String strExtraKeywords = "";

	public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEF_TIME_FORMAT = "HH:mm:ss";
	public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The special fields a query may name with @, in the order isSpecialField numbers them.
	 */
	private static final String[] SPECIAL_FIELDS = { SpecialFields.USERNAME,
		SpecialFields.MODIFIEDDATE, SpecialFields.MODIFIEDTIME };

	private static final String OBJECT_PROTOCAL = "jdbc:mirevo:object:";

	private static JRLogger logger = JRLogger.getLogger(DbTools.class.getName());

	/**
	 * Puts quoteChar around the name when it holds a character that is not a letter, a digit,
	 * '_' or one of extraNameChar, starts with a digit, or is one of extraKeywords. A name that is
	 * already quoted, or an empty quoteChar, leaves it as it is.
	 */
	public static String quotedWhenNeed(String name, String extraNameChar, String quoteChar,
		String extraKeywords)
	{
		if (name == null || name.length() == 0 || quoteChar == null || quoteChar.length() == 0)
			return name;
		// A name starting with the quote character is taken as already quoted and returned
		// unchanged.
		if (name.startsWith(quoteChar))
			return name;
		// For example, with quote character " the name 2nd becomes "2nd", and order date becomes
		// "order date".
		if (canCastAsSQLIdentifier(name, extraNameChar) && !isKeyword(name, extraKeywords))
			return name;
		// "[" closes with "]"; any other quote character closes with itself, so with "[" the name
		// order date becomes [order date].
		String close = quoteChar.equals("[") ? "]" : quoteChar;
		return quoteChar + name + close;
	}

	/**
	 * Quotes the name by the default settings: double quotes, no extra name characters or
	 * keywords.
	 */
	public static String quotedWhenNeed(String name)
	{
		return quotedWhenNeed(name, sExtraNameChar, sQuoteChar, strExtraKeywords);
	}

	/**
	 * Whether the name can stand in SQL without quotes: it starts with a letter or '_' and holds
	 * only letters, digits, '_' and the characters of castPrefix.
	 */
	public static boolean canCastAsSQLIdentifier(String s, String castPrefix)
	{
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Digits are allowed only after the first character; characters of castPrefix are
			// allowed anywhere, the first included. Character.isLetter also accepts non-ASCII
			// letters.
			boolean ok = Character.isLetter(c) || c == '_'
				|| (i > 0 && Character.isDigit(c))
				|| (castPrefix != null && castPrefix.indexOf(c) >= 0);
			if (!ok)
				return false;
		}
		return true;
	}

	private static boolean isKeyword(String name, String keywords)
	{
		if (keywords == null || keywords.length() == 0)
			return false;
		// Keywords may be separated by commas and any whitespace; the match ignores case.
		StringTokenizer st = new StringTokenizer(keywords, ", \t\r\n");
		while (st.hasMoreTokens()) {
			if (st.nextToken().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * The SQL string literal of the value: quoted with ', and each ' inside doubled.
	 */
	public static String makeSqlString(String value)
	{
		// Null gives the empty literal, the same text as for an empty string.
		if (value == null)
			return "''";
		StringBuffer sb = new StringBuffer(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each quote is doubled, so O'Brien becomes 'O''Brien'.
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * @return the number of the special field (0 for USERNAME), or -1 when the name is none
	 */
	public static int isSpecialField(String name)
	{
		if (name == null)
			return -1;
		// The name is trimmed and its double quotes removed before the match, so "USERNAME" in
		// quotes matches too. The result is the place in SPECIAL_FIELDS, so that order must not
		// change.
		String s = removeQuotes(name.trim());
		for (int i = 0; i < SPECIAL_FIELDS.length; i++) {
			if (SPECIAL_FIELDS[i].equalsIgnoreCase(s))
				return i;
		}
		return -1;
	}

	private static String removeQuotes(String s)
	{
		// Only double quotes are removed, and only when both ends have one.
		if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
			return s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * Takes from the front of src the text up to the first @name and the name itself. The text
	 * before the name is left in region (its old content replaced) and the name is returned,
	 * without the @ and without the quotes of a quoted name. When src holds no more names, all
	 * of it goes to region, src is left empty and null is returned. An @ inside a '...' literal
	 * is not a name.
	 */
	public static String getFirstParameterNameInString(StringBuffer src, StringBuffer region)
	{
		int len = src.length();
		boolean inLiteral = false;
		for (int i = 0; i < len; i++) {
			char c = src.charAt(i);
			// A doubled quote inside a literal toggles twice and so stays in the literal: in
			// 'it''s @x' the @x is not a name.
			if (c == '\'') {
				inLiteral = !inLiteral;
				continue;
			}
			// An @ as the last character is not a name.
			if (c != '@' || inLiteral || i + 1 >= len)
				continue;
			int end;
			String name;
			char first = src.charAt(i + 1);
			if (first == '"') {
				end = i + 2;
				while (end < len && src.charAt(end) != '"')
					end++;
				// A quoted name without its closing quote is not a name; the scan goes on after
				// the @.
				if (end >= len)
					continue;
				name = src.substring(i + 2, end);
				// Past the closing quote, so it is removed from src along with the name.
				end++;
			}
			else {
				// A name must start with a letter or '_'; otherwise this @ is skipped.
				if (!(Character.isLetter(first) || first == '_'))
					continue;
				end = i + 1;
				while (end < len && (Character.isLetterOrDigit(src.charAt(end)) || src.charAt(end) == '_'))
					end++;
				name = src.substring(i + 1, end);
			}
			// For example src a=@x and b gives region a=, returns x and leaves src as " and b".
			region.setLength(0);
			region.append(src.substring(0, i));
			// inLiteral is false at the @, so the removed text holds an even number of quotes and
			// the next call can start again outside any literal.
			src.delete(0, end);
			return name;
		}
		region.setLength(0);
		region.append(src.toString());
		src.setLength(0);
		return null;
	}

	/**
	 * @return the @names of the SQL, each once, in the order they first appear
	 */
	public static Vector getMappingNamesInRawSql(String sql)
	{
		Vector names = new Vector();
		if (sql == null)
			return names;
		StringBuffer src = new StringBuffer(sql);
		StringBuffer region = new StringBuffer();
		String name;
		while ((name = getFirstParameterNameInString(src, region)) != null) {
			// Names are compared with case, so @X and @x are both listed.
			if (!names.contains(name))
				names.addElement(name);
		}
		return names;
	}

	/**
	 * Puts every pair of src into dst, replacing the values dst had for the same keys.
	 */
	public static void updateHT(Hashtable dst, Hashtable src)
	{
		if (dst == null || src == null)
			return;
		for (Enumeration e = src.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			dst.put(key, src.get(key));
		}
	}

	/**
	 * Makes dst hold the pairs of src and nothing else.
	 */
	public static void copyHT(Hashtable src, Hashtable dst)
	{
		if (dst == null)
			return;
		// dst is cleared even when src is null, which leaves it empty.
		dst.clear();
		updateHT(dst, src);
	}

	public static boolean isMirevoObjProtocal(String url)
	{
		// The URL is lower-cased before the test, so the prefix must be kept in lower case.
		return url != null && url.toLowerCase().startsWith(OBJECT_PROTOCAL);
	}

	/**
	 * The kind of database by its product name, for the SQL that differs: 1 for SQL Server, 2
	 * for Access, 4 for Excel, 0 for any other.
	 */
	public static int isWhichDB(String databaseName)
	{
		if (databaseName == null)
			return 0;
		String name = databaseName.toUpperCase();
		// The order of the tests decides names holding more than one word: a name with both SQL
		// SERVER and ACCESS gives 1.
		if (name.indexOf("SQL SERVER") >= 0)
			return 1;
		if (name.indexOf("ACCESS") >= 0)
			return 2;
		if (name.indexOf("EXCEL") >= 0)
			return 4;
		return 0;
	}

	public static void printSQLExceptionMessage(SQLException sqle)
	{
		// Follows the chain of next exceptions so each one of it is logged, not just the first.
		for (SQLException e = sqle; e != null; e = e.getNextException()) {
			if (logger.isErrorEnabled())
				logger.error("SQLException: " + e.getMessage() + ", SQLState: " + e.getSQLState()
					+ ", error code: " + e.getErrorCode());
		}
	}

	/**
	 * The query's own transaction isolation, or the connection's when the query leaves it to
	 * the driver (-1).
	 */
	public static int mergeTransactionIsolation(int connectionValue, int queryValue)
	{
		return queryValue != -1 ? queryValue : connectionValue;
	}

	/**
	 * The query's own read-only setting, or the connection's when the query leaves it to the
	 * driver (-1).
	 */
	public static int mergeReadOnly(int connectionValue, int queryValue)
	{
		return queryValue != -1 ? queryValue : connectionValue;
	}

	public static boolean isStringSame(String s1, String s2)
	{
		// Two nulls are the same; null is never the same as a non-null string.
		if (s1 == null)
			return s2 == null;
		return s1.equalsIgnoreCase(s2);
	}

	public static boolean hasTheStringInVector(String s, Vector v)
	{
		if (v == null)
			return false;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			// Elements that are not strings are skipped; a null s matches nothing.
			if (o instanceof String && ((String) o).equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	/**
	 * @return the elements of v1, then those of v2, in a new Vector
	 */
	public static Vector concatVectors(Vector v1, Vector v2)
	{
		Vector v = new Vector();
		if (v1 != null)
			v.addAll(v1);
		if (v2 != null)
			v.addAll(v2);
		return v;
	}

	/**
	 * The name of a second instance of the table in a self-join: the table's own name, without
	 * schema and quotes, followed by 2, at most maxLength characters in all.
	 */
	public static String getCorrelationNameOfTable(int maxLength, String tableName)
	{
		// A null table name gives "T2".
		String name = tableName == null ? "T" : tableName.trim();
		// The schema or catalog before the last dot is dropped.
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(dot + 1);
		name = removeQuotes(name);
		// For example maxLength 8 and dbo."Customers": Customers has 9 characters, is cut to
		// Custome and gives Custome2, 8 in all.
		if (name.length() + 1 > maxLength)
			name = name.substring(0, maxLength - 1);
		return name + "2";
	}

	/**
	 * Joins the conditions held four elements each (logic, left, operator, right) into one
	 * expression; the logic of the first condition is not written.
	 */
	public static String convertToAndExpressionString(Vector v)
	{
		if (v == null || v.size() < 4)
			return "";
		StringBuffer sb = new StringBuffer();
		// Elements left over after the last full group of four are ignored.
		for (int i = 0; i + 3 < v.size(); i += 4) {
			if (i > 0)
				sb.append(' ').append(v.elementAt(i)).append(' ');
			sb.append(v.elementAt(i + 1)).append(' ').append(v.elementAt(i + 2)).append(' ')
				.append(v.elementAt(i + 3));
		}
		return sb.toString();
	}

	public static String getTransactionStringFromInt(int value)
	{
		switch (value) {
			case toolkit.db.api.ConnectionInfo.TRANSACTION_DEFAULT: return "TRANSACTION_DEFAULT";
			case toolkit.db.api.ConnectionInfo.TRANSACTION_NONE: return "TRANSACTION_NONE";
			case toolkit.db.api.ConnectionInfo.TRANSACTION_READ_UNCOMMITTED: return "TRANSACTION_READ_UNCOMMITTED";
			case toolkit.db.api.ConnectionInfo.TRANSACTION_READ_COMMITTED: return "TRANSACTION_READ_COMMITTED";
			case toolkit.db.api.ConnectionInfo.TRANSACTION_REPEATABLE_READ: return "TRANSACTION_REPEATABLE_READ";
			case toolkit.db.api.ConnectionInfo.TRANSACTION_SERIALIZABLE: return "TRANSACTION_SERIALIZABLE";
			// A value that is none of the constants is shown as its number.
			default: return String.valueOf(value);
		}
	}

	public static String getReadOnlyStringFromInt(int value)
	{
		switch (value) {
			case toolkit.db.api.ConnectionInfo.READ_ONLY_DEFAULT: return "READ_ONLY_DEFAULT";
			case toolkit.db.api.ConnectionInfo.READ_ONLY_TRUE: return "READ_ONLY_TRUE";
			case toolkit.db.api.ConnectionInfo.READ_ONLY_FALSE: return "READ_ONLY_FALSE";
			default: return String.valueOf(value);
		}
	}

	public static String getQualifyOptionStringFromInt(int value)
	{
		switch (value) {
			case toolkit.db.api.ConnectionInfo.TABLE_QUALIFIED_PATTERN_UNQUALIFIED: return "TABLE_QUALIFIED_PATTERN_UNQUALIFIED";
			case toolkit.db.api.ConnectionInfo.TABLE_QUALIFIED_PATTERN_TWO_PARTS: return "TABLE_QUALIFIED_PATTERN_TWO_PARTS";
			case toolkit.db.api.ConnectionInfo.TABLE_QUALIFIED_PATTERN_THREE_PARTS: return "TABLE_QUALIFIED_PATTERN_THREE_PARTS";
			default: return String.valueOf(value);
		}
	}

	public static String getExtraNamePatternFromInt(int value)
	{
		switch (value) {
			case toolkit.db.api.ConnectionInfo.EXTRA_NAME_JDBC: return "EXTRA_NAME_JDBC";
			case toolkit.db.api.ConnectionInfo.EXTRA_NAME_USERDEFINED: return "EXTRA_NAME_USERDEFINED";
			default: return String.valueOf(value);
		}
	}

	public static String getEncodingPatternFromInt(int value)
	{
		switch (value) {
			case toolkit.db.api.ConnectionInfo.ENCODING_AUTO: return "ENCODING_AUTO";
			case toolkit.db.api.ConnectionInfo.ENCODING_YES: return "ENCODING_YES";
			case toolkit.db.api.ConnectionInfo.ENCODING_NO: return "ENCODING_NO";
			default: return String.valueOf(value);
		}
	}
}
