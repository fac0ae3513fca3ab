package toolkit.db.api;

/**
 * This class is for containing the information for a join, including
 * the left column, operator, right column, join type and whether SQL92
 * join or not.
 */
public class JoinInfo
{
	/**
	 * Join types are bit flags so outer kinds can be tested with a mask; INNER_JOIN is 0 and so
	 * matches no flag.
	 */
	public static final int INNER_JOIN       = 0x0000;
	public static final int RIGHT_OUTER_JOIN = 0x0001;
	public static final int FULL_OUTER_JOIN  = 0x0002;
	public static final int LEFT_OUTER_JOIN  = 0x0004;
	/**
	 * OUTER_JOIN is 7, the union of the three outer flags; UNION_JOIN (8) lies outside it.
	 */
	public static final int OUTER_JOIN       = (RIGHT_OUTER_JOIN | FULL_OUTER_JOIN | LEFT_OUTER_JOIN);
	public static final int UNION_JOIN       = 0x0008;
	public static final String STR_INNER_JOIN = "Inner Join";
	public static final String STR_RIGHT_OUTER_JOIN = "Right Outer Join";
	public static final String STR_FULL_OUTER_JOIN = "Full Outer Join";
	public static final String STR_LEFT_OUTER_JOIN = "Left Outer Join";
	public static final String STR_OUTER_JOIN = "Outer Join";
	public static final String STR_UNION_JOIN = "Union Join";

	private ColumnInfo columnFrom;
	private String operator;
	private ColumnInfo columnTo;
	/**
	 * Package-private, so other classes in toolkit.db.api can change the join type after
	 * construction.
	 */
	int joinType;
	boolean sql92;
	boolean selfJoin;

	/**
	 * constructor to initialize all parameters.
	 */
	public JoinInfo(ColumnInfo columnFrom, String operator,
		ColumnInfo columnTo, int joinType, boolean sql92, boolean selfJoin)
	{
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.columnTo = columnTo;
		this.joinType = joinType;
		this.sql92 = sql92;
		this.selfJoin = selfJoin;
	}

	/**
	 * query for the from column info.
	 * @return toolkit.db.api.ColumnInfo
	 */
	public ColumnInfo getColumnFrom()
	{
		return columnFrom;
	}

	/**
	 * query for the operator.
	 * @return java.lang.String
	 */
	public String getOperator()
	{
		return operator;
	}

	/**
	 * query for the to column info.
	 * @return toolkit.db.api.ColumnInfo
	 */
	public ColumnInfo getColumnTo()
	{
		return columnTo;
	}

	/**
	 * query for the join type.
	 * @return int
	 */
	public int getJoinType()
	{
		return joinType;
	}

	/**
	 * is outer join or not.
	 * @return boolean
	 */
	public boolean isOuterJoin()
	{
		// For example, joinType 5 (right plus left) is outer, left and right at once.
		return (joinType & OUTER_JOIN) != 0;
	}

	public boolean isLeftOuterJoin()
	{
		return (joinType & LEFT_OUTER_JOIN) != 0;
	}

	public boolean isRightOuterJoin()
	{
		return (joinType & RIGHT_OUTER_JOIN) != 0;
	}

	public boolean isFullOuterJoin()
	{
		return (joinType & FULL_OUTER_JOIN) != 0;
	}

	/**
	 * is SQL92 join or not.
	 * @return boolean
	 */
	public boolean isSQL92()
	{
		return sql92;
	}

	/**
	 * is self join or not.
	 * @return boolean
	 */
	public boolean isSelfJoin()
	{
		return selfJoin;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this ) return true;

		if (obj instanceof JoinInfo)
		{
			JoinInfo jobj = (JoinInfo)obj;
			// Columns use ColumnInfo.equals and the operator ignores case; a null column or
			// operator on this side throws NullPointerException.
			return (
				columnFrom.equals(jobj.columnFrom)
				&& operator.equalsIgnoreCase(jobj.operator)
				&& columnTo.equals(jobj.columnTo)
				&& (joinType == jobj.joinType)
				&& (sql92 == jobj.sql92)
				&& (selfJoin == jobj.selfJoin)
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
		sb.append(columnFrom==null?"Null":columnFrom.getMappingName());
		sb.append(" | ");
		sb.append(operator); sb.append(" | ");
		sb.append(columnTo==null?"Null":columnTo.getMappingName());
		sb.append(" | ");
		sb.append(joinTypeName(joinType)); sb.append(" | ");
		sb.append(sql92); sb.append(" | ");
		sb.append(selfJoin);
		sb.append(" ]");
		return sb.toString();
	}

	/** return Join Type String */
	private static String joinTypeName(int joinType)
	{
		String joinTypeName = "";
		// Only single values are named; a combined value such as OUTER_JOIN or 5 gives an empty
		// string.
		switch (joinType)
		{
		case INNER_JOIN       : joinTypeName = STR_INNER_JOIN;       break;
		case RIGHT_OUTER_JOIN : joinTypeName = STR_RIGHT_OUTER_JOIN; break;
		case FULL_OUTER_JOIN  : joinTypeName = STR_FULL_OUTER_JOIN;  break;
		case LEFT_OUTER_JOIN  : joinTypeName = STR_LEFT_OUTER_JOIN;  break;
		case UNION_JOIN       : joinTypeName = STR_UNION_JOIN;       break;
		}

		return joinTypeName;
	}
}
