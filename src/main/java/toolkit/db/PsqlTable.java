package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table (or view) of a query: its database name in qualifier, owner and name, the mapping name
 * the catalog knows it by, the correlation name it has in the query when it is used twice, and
 * its columns.
 */
public class PsqlTable
{
	public String qualifier = null;
	public String owner = null;
	public String name = null;
	public String correlationName = null;
	public String type = null;

	protected String mappingName = null;
	protected boolean showMappingName = false;
	protected boolean notResolved = false;
	protected Vector columns = new Vector();

	// the name of the catalog connection of the table, and the connection object itself
	protected String connection = null;
	protected Object dataObj = null;

	public PsqlTable(String qualifier, String owner, String name, String type)
	{
		this.qualifier = qualifier;
		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the mapping name, or the database name when the table has none
	 */
	public String getMappingName()
	{
		// Callers that show, map or compare by mapping name all get the database name for a table
		// without one.
		return mappingName == null ? name : mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public String getCorrelationName()
	{
		return correlationName;
	}

	public void setCorrelationName(String correlationName)
	{
		this.correlationName = correlationName;
	}

	public boolean isShowMappingName()
	{
		return showMappingName;
	}

	public void setShowMappingName(boolean showMappingName)
	{
		this.showMappingName = showMappingName;
	}

	/**
	 * Marks the table as one not found in the catalog.
	 */
	public void setNotResolved()
	{
		notResolved = true;
	}

	public boolean isNotResolved()
	{
		return notResolved;
	}

	public String getConnection()
	{
		return connection;
	}

	public void setConnection(String connection)
	{
		this.connection = connection;
	}

	public Object getDataObj()
	{
		return dataObj;
	}

	/**
	 * Keeps the catalog connection the table belongs to.
	 */
	public void setDataObj(Object dataObj)
	{
		this.dataObj = dataObj;
	}

	public Vector getColumns()
	{
		return columns;
	}

	public void addPsqlColumn(PsqlColumn column)
	{
		// The column is re-pointed at this table, so it belongs to the last table it was added to.
		column.table = this;
		columns.addElement(column);
	}

	public PsqlColumn getColumnByName(String columnName)
	{
		for (int i = 0; columnName != null && i < columns.size(); i++) {
			PsqlColumn c = (PsqlColumn) columns.elementAt(i);
			if (columnName.equalsIgnoreCase(c.getName()))
				return c;
		}
		return null;
	}

	public PsqlColumn getColumnByMappingName(String columnMappingName)
	{
		for (int i = 0; columnMappingName != null && i < columns.size(); i++) {
			PsqlColumn c = (PsqlColumn) columns.elementAt(i);
			if (columnMappingName.equalsIgnoreCase(c.getMappingName()))
				return c;
		}
		return null;
	}

	/**
	 * The name the table goes by in the query: its correlation name, else its mapping name.
	 */
	public String getNameCorr()
	{
		return getNameCorr(null);
	}

	/**
	 * The name the table goes by in the query: its correlation name, else the name the map gives
	 * its mapping name, else its mapping name.
	 */
	public String getNameCorr(SQLMapInfo mapInfo)
	{
		// An empty correlation name counts as none.
		if (correlationName != null && correlationName.length() > 0)
			return correlationName;
		String mapped = mapped(mapInfo, getMappingName());
		return mapped != null ? mapped : getMappingName();
	}

	/**
	 * The table in SQL by the qualification pattern, quoted where needed.
	 */
	public String getQaulifiedName(int pattern, SQLMapInfo mapInfo)
	{
		return getQaulifiedName(pattern, qualifier, owner, name, getMappingName(),
			DbTools.sExtraNameChar, DbTools.sQuoteChar, DbTools.strExtraKeywords, mapInfo);
	}

	/**
	 * The table as the FROM clause names it: the qualified name, followed by the correlation name
	 * when the table has one.
	 */
	public String getTableRef(int pattern, String extraNameChar, String quoteChar,
		String extraKeywords, SQLMapInfo mapInfo)
	{
		String ref = getQaulifiedName(pattern, qualifier, owner, name, getMappingName(),
			extraNameChar, quoteChar, extraKeywords, mapInfo);
		// The correlation name follows a space, e.g. "owner.T t1", so that the columns can be
		// qualified by it.
		if (correlationName != null && correlationName.length() > 0)
			ref += " " + DbTools.quotedWhenNeed(correlationName, extraNameChar, quoteChar, extraKeywords);
		return ref;
	}

	/**
	 * The name the columns of the table are qualified with: the correlation name when the table
	 * has one, else the qualified table name.
	 */
	public String getQaulifiedNameCorr(int pattern, String extraNameChar, String quoteChar,
		String extraKeywords, SQLMapInfo mapInfo)
	{
		if (correlationName != null && correlationName.length() > 0)
			return DbTools.quotedWhenNeed(correlationName, extraNameChar, quoteChar, extraKeywords);
		return getQaulifiedName(pattern, qualifier, owner, name, getMappingName(), extraNameChar,
			quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * The table in SQL, each part quoted where needed: with a map that gives a name for the
	 * mapping name, that name; else by the pattern (SQLMapInfo.PATTERN_...) the table name alone,
	 * owner.table, or qualifier.owner.table, leaving out empty parts.
	 */
	public static String getQaulifiedName(int pattern, String qualifier, String owner,
		String tableName, String mappingName, String extraNameChar, String quoteChar,
		String extraKeywords, SQLMapInfo mapInfo)
	{
		// A mapped name replaces the whole qualified name, and the pattern and the parts are not
		// used.
		String mapped = mapped(mapInfo, mappingName);
		if (mapped != null)
			return DbTools.quotedWhenNeed(mapped, extraNameChar, quoteChar, extraKeywords);
		StringBuffer sb = new StringBuffer();
		// The qualifier is written only for the three-part pattern. The owner is written for any
		// pattern not below PATTERN_2PART_NAME, which relies on the three-part constant ranking at
		// or above the two-part one. Example: three-part, qualifier "db", empty owner, table "T"
		// gives "db.T".
		if (pattern == SQLMapInfo.PATTERN_3PART_NAME && qualifier != null && qualifier.length() > 0)
			sb.append(DbTools.quotedWhenNeed(qualifier, extraNameChar, quoteChar, extraKeywords)).append('.');
		if (pattern >= SQLMapInfo.PATTERN_2PART_NAME && owner != null && owner.length() > 0)
			sb.append(DbTools.quotedWhenNeed(owner, extraNameChar, quoteChar, extraKeywords)).append('.');
		sb.append(DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords));
		return sb.toString();
	}

	/**
	 * As the other form, quoting by the default settings.
	 */
	public static String getQaulifiedName(int pattern, String qualifier, String owner,
		String tableName, String mappingName, SQLMapInfo mapInfo)
	{
		return getQaulifiedName(pattern, qualifier, owner, tableName, mappingName,
			DbTools.sExtraNameChar, DbTools.sQuoteChar, DbTools.strExtraKeywords, mapInfo);
	}

	private static String mapped(SQLMapInfo mapInfo, String mappingName)
	{
		if (mapInfo == null || mappingName == null)
			return null;
		// The map is keyed by upper-cased mapping name. An empty mapped value counts as no
		// mapping.
		String m = (String) mapInfo.getTabMap().get(mappingName.toUpperCase());
		return (m != null && m.length() > 0) ? m : null;
	}

	private static boolean same(String a, String b)
	{
		// Null and empty count as the same; other values are compared ignoring case.
		if (a == null || a.length() == 0)
			return b == null || b.length() == 0;
		return a.equalsIgnoreCase(b);
	}

	/**
	 * The table of tables with the qualifier, owner and name (the mapping name when
	 * byMappingName), whatever its correlation name; null when there is none.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier, String owner,
		String name, boolean byMappingName)
	{
		for (int i = 0; tables != null && i < tables.size(); i++) {
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			// The first match wins. With the correlation name ignored, a table used twice yields
			// its first use.
			if (same(qualifier, t.qualifier) && same(owner, t.owner)
				&& same(name, byMappingName ? t.getMappingName() : t.name))
				return t;
		}
		return null;
	}

	/**
	 * As the other form, and the correlation name must match too.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier, String owner,
		String name, String correlationName, boolean byMappingName)
	{
		for (int i = 0; tables != null && i < tables.size(); i++) {
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			if (same(qualifier, t.qualifier) && same(owner, t.owner)
				&& same(name, byMappingName ? t.getMappingName() : t.name)
				&& same(correlationName, t.correlationName))
				return t;
		}
		return null;
	}

	/**
	 * The table of tables that stands for the same table as table.
	 */
	public static PsqlTable getTableByTable(Vector tables, PsqlTable table)
	{
		if (table == null)
			return null;
		// Matches by database name, not mapping name, and the correlation name must agree.
		return getTableByName(tables, table.qualifier, table.owner, table.name,
			table.correlationName, false);
	}

	/**
	 * A copy of the table with copies of its columns.
	 */
	public PsqlTable getCopy()
	{
		PsqlTable t = new PsqlTable(qualifier, owner, name, type);
		t.correlationName = correlationName;
		t.mappingName = mappingName;
		t.showMappingName = showMappingName;
		t.notResolved = notResolved;
		t.connection = connection;
		// The connection object is shared with the copy, not copied.
		t.dataObj = dataObj;
		// Each column copy is added through addPsqlColumn, which points it at the new table.
		for (int i = 0; i < columns.size(); i++)
			t.addPsqlColumn(((PsqlColumn) columns.elementAt(i)).getCopy());
		return t;
	}

	public String toString()
	{
		// Lists and messages that print the table show its mapping name, or its name when it has
		// none.
		return getMappingName();
	}
}
