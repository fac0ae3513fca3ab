package toolkit.db.api;

/**
 * This class is for containing the information for an "order by" expression, including
 * column info and order.
 */
public class OrderByInfo
{
	private ColumnInfo column;
	private String order;

	OrderByInfo(ColumnInfo column, String order)
	{
		this.column = column;
		this.order = order;
	}

	/**
	 * query for the column info.
	 * @return toolkit.db.api.ColumnInfo
	 */
	public ColumnInfo getColumn()
	{
		return column;
	}

	/**
	 * query for the order.
	 * @return java.lang.String
	 */
	public String getOrder()
	{
		return order;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this ) return true;

		if (obj instanceof OrderByInfo)
		{
			OrderByInfo oobj = (OrderByInfo)obj;
			// A null column or order on this side throws NullPointerException; the order string is
			// compared ignoring case.
			return (column.equals(oobj.column) && order.equalsIgnoreCase(oobj.order));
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
		// A missing column prints as "Null".
		sb.append(column==null?"Null":column.getMappingName());
		sb.append(" | ");
		sb.append(order);
		sb.append(" ]");
		return sb.toString();
	}
}
