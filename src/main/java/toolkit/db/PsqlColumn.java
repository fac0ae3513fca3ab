package toolkit.db;

import toolkit.db.api.SQLMapInfo;

/**
 * A column of a table of a query, as the database describes it, with the mapping name the
 * catalog knows it by.
 */
public class PsqlColumn
{
	public String name = null;
	public String mappingName = null;
	public int type;
	public String type_name = null;
	public int precision;
	public int length;
	public int scale;
	/**
	 * Kept at 10 when the no-argument constructor is used.
	 */
	public int radix = 10;
	public int nullable;
	public String remarks = null;
	public boolean array = false;

	/**
	 * The table of the column, when it is known.
	 */
	public PsqlTable table = null;

	protected boolean showMappingName = false;

	public PsqlColumn()
	{
	}

	public PsqlColumn(String name, int type, String typeName, int precision, int length, int scale,
		int radix, int nullable, String remarks, boolean array)
	{
		this.name = name;
		this.type = type;
		this.type_name = typeName;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.radix = radix;
		this.nullable = nullable;
		this.remarks = remarks;
		this.array = array;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The name of the column in SQL: with a map, the name the map gives its mapping name, when it
	 * gives one.
	 */
	public String getName(SQLMapInfo mapInfo)
	{
		if (mapInfo != null && mappingName != null) {
			// The column map is looked up by the upper-cased mapping name, so its keys must be
			// upper case to be found.
			String mapped = (String) mapInfo.getColMap().get(mappingName.toUpperCase());
			// An empty mapped name counts as no mapping.
			if (mapped != null && mapped.length() > 0)
				return mapped;
		}
		// Falls back to the column name, not to the mapping name.
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the mapping name, or the column name when the column has none
	 */
	public String getMappingName()
	{
		return mappingName == null ? name : mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public boolean isShowMappingName()
	{
		return showMappingName;
	}

	public void setShowMappingName(boolean showMappingName)
	{
		this.showMappingName = showMappingName;
	}

	public PsqlTable getPsqlTable()
	{
		return table;
	}

	public int getType()
	{
		return type;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public int getNullable()
	{
		return nullable;
	}

	public boolean getArray()
	{
		return array;
	}

	/**
	 * The column name in SQL, quoted when it needs to be.
	 */
	public String getQuotedName(String extraNameChar, String quoteChar, String extraKeywords,
		SQLMapInfo mapInfo)
	{
		// getMappingName gives the column name when there is no mapping name, so the map is still
		// looked up by it.
		return getQuotedName(name, getMappingName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * The name of a column in SQL, quoted when it needs to be: with a map, the name the map gives
	 * the mapping name, when it gives one.
	 */
	public static String getQuotedName(String name, String mappingName, String extraNameChar,
		String quoteChar, String extraKeywords, SQLMapInfo mapInfo)
	{
		String s = name;
		if (mapInfo != null && mappingName != null) {
			String mapped = (String) mapInfo.getColMap().get(mappingName.toUpperCase());
			if (mapped != null && mapped.length() > 0)
				s = mapped;
		}
		// The mapped name, not the column name, is what gets quoted.
		return DbTools.quotedWhenNeed(s, extraNameChar, quoteChar, extraKeywords);
	}

	/**
	 * A copy of the column, the table left unset.
	 */
	public PsqlColumn getCopy()
	{
		PsqlColumn c = new PsqlColumn(name, type, type_name, precision, length, scale, radix,
			nullable, remarks, array);
		c.mappingName = mappingName;
		c.showMappingName = showMappingName;
		return c;
	}

	public String toString()
	{
		// The mapping name, or the column name when there is none.
		return getMappingName();
	}
}
