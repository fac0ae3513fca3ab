package toolkit.db.api;

/**
 * This class is for containing the information for a single column, including
 * mapping name, column name, expression and column type.
 */
public class ColumnInfo
{
	/**
	 * An non-select column. getColumnIndex will return this value if this column is a non-select one.
	 */
	public static final int NON_SELECT_COLUMN = Integer.MIN_VALUE;

	/** An non-select column which just references by other non-select column. */
	public static final int NON_REF_SELECT_COLUMN = Integer.MIN_VALUE + 1;

	private String mappingName;
	private String columnName;
	private String expression;
	private boolean compCol;
	private TableInfo table;
	/**
	 * Holds NON_SELECT_COLUMN, NON_REF_SELECT_COLUMN or a result set position.
	 */
	private int columnIndex = Integer.MIN_VALUE;

	ColumnInfo(String mappingName, String columnName,
		String expression, boolean compCol,
		TableInfo table, int columnIndex)
	{
		this.mappingName = mappingName;
		this.columnName = columnName;
		this.expression = expression;
		this.compCol = compCol;
		this.table = table;
		this.columnIndex = columnIndex;
	}

	/**
	 * get the mapping name.
	 * @return java.lang.String
	 */
	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 * query for the column name.
	 * @return java.lang.String
	 */
	public String getColumnName()
	{
		return columnName;
	}

	/**
	 * query for the expression.
	 * @return java.lang.String
	 */
	public String getExpression()
	{
		return expression;
	}

	/**
	 * query for the compCol flag.
	 * @return boolean
	 */
	public boolean isCompCol()
	{
		return compCol;
	}

	/**
	 * query for the table info.
	 * @return toolkit.db.TableInfo
	 */
	public TableInfo getTable()
	{
		return table;
	}

	/**
	 * the column index of the column in the result set which is obtained by running the SQL clause.
	 * @return int {@link #NON_SELECT_COLUMN} will be returned if this column
	 * is a non-select one.
	 */
	public int getColumnIndex()
	{
		return columnIndex;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this ) return true;

		if (obj instanceof ColumnInfo)
		{
			ColumnInfo cobj = (ColumnInfo)obj;
			// Names and expression are compared ignoring case, the table through its own equals;
			// any null field on this side throws NullPointerException.
			return (
				mappingName.equalsIgnoreCase(cobj.mappingName)
				&& columnName.equalsIgnoreCase(cobj.columnName)
				&& expression.equalsIgnoreCase(cobj.expression)
				&& (compCol == cobj.compCol)
				&& table.equals(cobj.table)
				&& columnIndex == cobj.columnIndex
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
		sb.append(mappingName); sb.append(" | ");
		sb.append(columnName); sb.append(" | ");
		sb.append(expression); sb.append(" | ");
		// A null table prints as "null" instead of throwing.
		sb.append(table == null ? null : table.getMappingName()); sb.append(" | ");
		sb.append(compCol);
		sb.append(" ]");
		return sb.toString();
	}
}
