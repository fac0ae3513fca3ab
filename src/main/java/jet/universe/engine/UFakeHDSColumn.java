package jet.universe.engine;

/**
 * A column read by a run from a level of a hierarchical data source: the mapping name the run
 * uses, the full name of the field (level path and field name joined with dots), and how to read
 * its text (SQL type, format, attribute or element).
 */
public class UFakeHDSColumn
{
	private String mappingName;
	private String name;
	private boolean fldInWhere;
	private int sqlType;
	private String format;
	private boolean array;
	private boolean attribute;
	private int index;

	/**
	 * index is set by the caller; UHDSEngine passes the column count of the level at append time
	 * plus one.
	 */
	public UFakeHDSColumn(String mappingName, String name, boolean fldInWhere, int sqlType, String format,
		boolean array, boolean attribute, int index)
	{
		this.mappingName = mappingName;
		this.name = name;
		this.fldInWhere = fldInWhere;
		this.sqlType = sqlType;
		this.format = format;
		this.array = array;
		this.attribute = attribute;
		this.index = index;
	}

	/**
	 * The mapping name: the name of the column in the records of the run.
	 */
	public String getName()
	{
		return mappingName;
	}

	/**
	 * The full name of the field.
	 */
	public String getFullName()
	{
		return name;
	}

	/**
	 * The field's own name: the last part of the full name.
	 */
	public String getFieldName()
	{
		// With no dot the whole name is the field name; "order.item.price" gives "price".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(dot + 1);
	}

	/**
	 * Whether the column is read only for a condition evaluated locally.
	 */
	public boolean isFldInWhere()
	{
		return fldInWhere;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public String getFormat()
	{
		return format;
	}

	public boolean isArray()
	{
		return array;
	}

	public boolean isAttribute()
	{
		return attribute;
	}

	/**
	 * The 1-based position of the column in its table.
	 */
	public int getIndex()
	{
		return index;
	}
}
