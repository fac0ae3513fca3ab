package toolkit.db.api;

/**
 * This class is for containing the information for an "and" expression.
 */
public class AndInfo
{
	private String leftExpr;
	private String operator;
	private String rightExpr;
	private String logic;
	private boolean endOfGroup;

	/**
	 * Package-private, so instances are created only within toolkit.db.api.
	 */
	AndInfo(String leftExpr, String operator, String rightExpr,
		String logic, boolean endOfGroup)
	{
		this.leftExpr = leftExpr;
		this.operator = operator;
		this.rightExpr = rightExpr;
		this.logic = logic;
		this.endOfGroup = endOfGroup;
	}

	/**
	 * query for the left expression.
	 * @return java.lang.String
	 */
	public String getLeftExpr()
	{
		return leftExpr;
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
	 * query for the right expression.
	 * @return java.lang.String
	 */
	public String getRightExpr()
	{
		return rightExpr;
	}

	/**
	 * query for the logic, such as "and", "or".
	 * @return java.lang.String
	 */
	public String getLogic()
	{
		return logic;
	}

	/**
	 * is end of the group.
	 * @return boolean
	 */
	public boolean isEndOfGroup()
	{
		return endOfGroup;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		// Comparison ignores case for all four strings and does not compare endOfGroup; a null
		// field in this object throws NullPointerException.
		if ( obj == this ) return true;

		if (obj instanceof AndInfo)
		{
			AndInfo aobj = (AndInfo)obj;
			return (
				leftExpr.equalsIgnoreCase(aobj.leftExpr)
				&& operator.equalsIgnoreCase(aobj.operator)
				&& rightExpr.equalsIgnoreCase(aobj.rightExpr)
				&& logic.equalsIgnoreCase(aobj.logic)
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
		sb.append(leftExpr); sb.append(" | ");
		sb.append(operator); sb.append(" | ");
		sb.append(rightExpr); sb.append(" | ");
		sb.append(logic); sb.append(" | ");
		sb.append(endOfGroup);
		sb.append(" ]");
		return sb.toString();
	}
}
