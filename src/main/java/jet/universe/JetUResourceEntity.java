package jet.universe;

import jet.connect.DbColDesc;

/**
 * A named resource of a catalog database: a field, a formula, a summary, a parameter, a query...
 * Formulas refer to a resource by its name written as @NAME, or as @"NAME" when the name is not a
 * plain identifier.
 */
public abstract class JetUResourceEntity extends JetUDBTreeNode
{
	public JetUResourceEntity()
	{
		super();
	}

	public JetUResourceEntity(String name, String desc)
	{
		super(name, desc);
	}

	public String getResourceNameInUpperCase()
	{
		String name = getResourceName();
		return name == null ? null : name.toUpperCase();
	}

	/**
	 * The column description of the value this resource gives; null when it gives no column.
	 */
	public DbColDesc getColDesc()
	{
		return null;
	}

	/**
	 * A field of binary or large object data (an image, a document...), which is shown rather
	 * than compared.
	 */
	public boolean isMediaField()
	{
		DbColDesc d = getColDesc();
		if (d == null)
			return false;
		// CLOB counts as media as well, though it holds characters.
		switch (d.sqlType)
		{
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.BLOB:
			case java.sql.Types.CLOB:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Marks a description as case insensitive when its connection compares values of its SQL
	 * type without case.
	 */
	protected void addCaseSensitiveInfo(DbColDesc desc)
	{
		JetUConnection conn = getConnectionOf();
		if (desc != null && conn != null)
			desc.setIgnoreCase(!conn.isSQLTypeCaseSensitive(desc.sqlType));
	}

	/**
	 * Hands on the encoding pattern of the connection: values are encoded when the connection says
	 * so, and never when it says no.
	 */
	protected void addEncodingPattern(DbColDesc desc)
	{
		JetUConnection conn = getConnectionOf();
		if (desc == null || conn == null)
			return;
		int pattern = conn.getEncodingPattern();
		if (pattern == JetUConnection.ENCODINGYES)
			desc.setEncode(true);
		else if (pattern == JetUConnection.ENCODINGNO)
			desc.setNotAutoEncode(true);
	}

	private JetUConnection getConnectionOf()
	{
		Object node = getParent();
		// Walks up: the first connection wins. A database hands over its own connection and ends
		// the walk, even when that is null.
		while (node instanceof JetUDBTreeNode)
		{
			if (node instanceof JetUConnection)
				return (JetUConnection) node;
			if (node instanceof JetUDatabase)
				return ((JetUDatabase) node).getConnection();
			node = ((JetUDBTreeNode) node).getParent();
		}
		return null;
	}

	/**
	 * Two resources are similar when their names and classes are the same.
	 */
	public boolean isSimilar(JetUResourceEntity obj)
	{
		// The cast picks the JetUDBTreeNode overload; without it this method would call itself.
		return obj != null && isSimilar((JetUDBTreeNode) obj);
	}

	/**
	 * Doubles each double quote of a name, the way a quoted name is written in a formula.
	 */
	public static String transferQuote(String name)
	{
		// Null, or a name without quotes, comes back as is. E.g. a"b gives a""b.
		if (name == null || name.indexOf('"') < 0)
			return name;
		// Room for a few doubled quotes; the buffer grows when there are more.
		StringBuffer buf = new StringBuffer(name.length() + 4);
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			buf.append(c);
			if (c == '"')
				buf.append('"');
		}
		return buf.toString();
	}

	/**
	 * Gives the reference to a resource name: @NAME for a plain identifier, else @"NAME".
	 */
	public static String qutoedWhenNeed(String name)
	{
		// E.g. total_1 gives @total_1 and Unit Price gives @"Unit Price". Quotes inside the name
		// are not doubled here.
		if (isPlainName(name))
			return new StringBuffer().append('@').append(name).toString();
		return new StringBuffer().append('@').append('"').append(name).append('"').toString();
	}

	private static boolean isPlainName(String name)
	{
		if (name == null || name.length() == 0)
			return false;
		// Plain means a letter or underscore first, then letters, digits or underscores.
		// Character.isLetter takes non-ASCII letters too; an empty name is not plain.
		if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_')
			return false;
		for (int i = 1; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
				return false;
		}
		return true;
	}
}
