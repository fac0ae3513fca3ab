package toolkit.db.api;

/**
 * This class is for storing the information for a single parameter.
 */
public class ParameterInfo
{
	/**
	 * Type names are plain strings; equals compares them ignoring case, so "date" and "Date"
	 * match.
	 */
	public static final String TYPE_INTEGER  = "Integer";
	public static final String TYPE_NUMBER   = "Number";
	public static final String TYPE_STRING   = "String";
	public static final String TYPE_CURRENCY = "Currency";
	public static final String TYPE_BOOLEAN  = "Boolean";
	public static final String TYPE_DATE     = "Date";
	public static final String TYPE_TIME     = "Time";
	public static final String TYPE_DATETIME = "DateTime";

	private String name;
	private String type;
	private String value;

	public ParameterInfo(String name, String type, String value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/**
	 * query for name.
	 * @return java.lang.String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * query for type.
	 * @return java.lang.String
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * query for value.
	 * @return java.lang.String
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * setter for value.
	 * @param value java.lang.String
	 */
	void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this ) return true;

		if (obj instanceof ParameterInfo)
		{
			ParameterInfo pobj = (ParameterInfo)obj;
			// A null name, type or value on this side throws NullPointerException, and values
			// differing only in case count as equal.
			return (
				name.equalsIgnoreCase(pobj.name)
				&& type.equalsIgnoreCase(pobj.type)
				&& value.equalsIgnoreCase(pobj.value)
			);
		} else
		{
			return false;
		}
	}

	/**
	 * return the string representation for this object.
	 * @return java.lang.String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("[ ");
		sb.append(name); sb.append(" | ");
		sb.append(type); sb.append(" | ");
		sb.append(value);
		sb.append(" ]");
		return sb.toString();
	}
}
