package toolkit.db.api;

/**
 * This class is used to hold a sub link condition in WHERE portion.
 *
 */
public class SubLinkInfo
{
	/**
	 * Constructs a <code>SubLinkInfo</code> instance.
	 *
	 * @param subColumn column of this condition.
	 * @param operator comparison operator.
	 * @param value corresponding value.
	 */
	SubLinkInfo(ColumnInfo subColumn, String operator, String value)
	{
		// Package-private: instances come from QueryInfo.addSubLink, which only builds one when
		// the column exists, so subColumn is set there.
		this.subColumn = subColumn;
		this.operator = operator;
		this.value = value;
	}

	public ColumnInfo getSubColumn()
	{
		return subColumn;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getValue()
	{
		return value;
	}

// package methods -------------------------------------------------------------------------------

	void setValue(String value)
	{
		// Only the value can change after construction; QueryInfo.updateSubLinkValue uses this to
		// rebind a condition without rebuilding it.
		this.value = value;
	}

// equals and toString methods -------------------------------------------------------------------

	public boolean equals(Object object)
	{
		if (object == this)
		{
			return true;
		}
		else if (object instanceof SubLinkInfo)
		{
			SubLinkInfo jei = (SubLinkInfo)object;

			// The column must match exactly, but operator and value are compared ignoring case. A
			// null operator or value on this side throws here.
			return subColumn.equals(jei.subColumn)
				&&	operator.equalsIgnoreCase(jei.operator)
				&&	value.equalsIgnoreCase(jei.value);
		}

		return false;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString())
			.append("[ ")
			.append(subColumn == null ? null : subColumn.getMappingName())
			.append(" | ")
			.append(operator)
			.append(" | ")
			.append(value)
			.append(" ]");
		return sb.toString();
	}

// private class data ---------------------------------------------------------------------------

	/** Column of this condition. */
	private ColumnInfo subColumn;

	/**
	 * Comparison operator.
	 */
	private String operator;

	/**	Corresponding value. */
	private String value;
}
