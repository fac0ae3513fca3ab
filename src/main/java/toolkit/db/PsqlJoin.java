package toolkit.db;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * A join of two tables of a query on a column of each: from.column operator to.column. An outer
 * join is written in SQL-92 form (LEFT/RIGHT/FULL OUTER JOIN ... ON) in the FROM clause.
 */
public class PsqlJoin
{
	// kinds of outer join, as the join clause of a parsed statement gives them
	public static final int INNER_JOIN = 0;
	/**
	 * isOuterJoin tests each of these three, so any other value counts as an inner join.
	 */
	public static final int RIGHT_OUTER_JOIN = 1;
	public static final int FULL_OUTER_JOIN = 2;
	public static final int LEFT_OUTER_JOIN = 4;

	public String name = null;

	protected PsqlTable tableFrom;
	protected PsqlTable tableTo;
	protected PsqlColumn columnFrom;
	protected PsqlColumn columnTo;
	protected String operator;
	protected int outerJoin = INNER_JOIN;
	/**
	 * -1 when no tables were given or the table is not among them.
	 */
	protected int indexOfTableFrom = -1;
	protected int indexOfTableTo = -1;
	protected IExpression joinCondition = null;

	/**
	 * @param tables the tables of the query, to find the places of the two tables in
	 */
	public PsqlJoin(Vector tables, PsqlTable tableFrom, PsqlTable tableTo, PsqlColumn columnFrom,
		PsqlColumn columnTo, String operator)
	{
		this.tableFrom = tableFrom;
		this.tableTo = tableTo;
		this.columnFrom = columnFrom;
		this.columnTo = columnTo;
		// A null or blank operator becomes "="; any other is stored trimmed.
		this.operator = (operator == null || operator.trim().length() == 0) ? "=" : operator.trim();
		if (tables != null) {
			// Vector.indexOf finds the places with equals.
			indexOfTableFrom = tables.indexOf(tableFrom);
			indexOfTableTo = tables.indexOf(tableTo);
		}
	}

	public PsqlTable getTableFrom()
	{
		return tableFrom;
	}

	public void setTableFrom(PsqlTable table)
	{
		tableFrom = table;
	}

	public PsqlTable getTableTo()
	{
		return tableTo;
	}

	public void setTableTo(PsqlTable table)
	{
		tableTo = table;
	}

	public PsqlColumn getColumnFrom()
	{
		return columnFrom;
	}

	public PsqlColumn getColumnTo()
	{
		return columnTo;
	}

	public void setColumnFrom(PsqlColumn column)
	{
		columnFrom = column;
	}

	public void setColumnTo(PsqlColumn column)
	{
		columnTo = column;
	}

	public String getOperator()
	{
		return operator;
	}

	/**
	 * The operator as it is written in the join condition.
	 */
	public String getOperatorString(boolean objectProtocal)
	{
		return operator;
	}

	public int getIndexOfTableFrom()
	{
		return indexOfTableFrom;
	}

	public void setIndexOfTableFrom(int index)
	{
		indexOfTableFrom = index;
	}

	public int getIndexOfTableTo()
	{
		return indexOfTableTo;
	}

	public void setIndexOfTableTo(int index)
	{
		indexOfTableTo = index;
	}

	public int getOuterJoin()
	{
		return outerJoin;
	}

	public void setOuterJoin(int outerJoin)
	{
		this.outerJoin = outerJoin;
	}

	public boolean isOuterJoin()
	{
		return isLeftOuterJoin() || isRightOuterJoin() || isFullOuterJoin();
	}

	public boolean isLeftOuterJoin()
	{
		return outerJoin == LEFT_OUTER_JOIN;
	}

	public boolean isRightOuterJoin()
	{
		return outerJoin == RIGHT_OUTER_JOIN;
	}

	public boolean isFullOuterJoin()
	{
		return outerJoin == FULL_OUTER_JOIN;
	}

	/**
	 * Every join is written in SQL-92 form: an outer one in the FROM clause, an inner one as a
	 * condition of the WHERE clause (the SQL builder writes only SQL-92 inner joins there).
	 */
	public boolean isSql92()
	{
		return true;
	}

	/**
	 * Whether the join links a table with itself.
	 */
	public boolean isSelfJoin()
	{
		if (tableFrom == null || tableTo == null)
			return false;
		// The same table object is a self-join whatever its correlation name.
		if (tableFrom == tableTo)
			return true;
		String from = tableFrom.getMappingName(), to = tableTo.getMappingName();
		// Two objects of the same table are a self-join only with the same correlation name, case
		// ignored; T and T with correlation T2 are two instances, not a self-join.
		return from != null && from.equalsIgnoreCase(to)
			&& sameCorrelation(tableFrom.getCorrelationName(), tableTo.getCorrelationName());
	}

	private static boolean sameCorrelation(String a, String b)
	{
		// Null and empty correlation names count as the same.
		if (a == null || a.length() == 0)
			return b == null || b.length() == 0;
		return a.equalsIgnoreCase(b);
	}

	/**
	 * The condition of a join given as an expression; null for a join of two columns.
	 */
	public IExpression getJoinCondition()
	{
		return joinCondition;
	}

	/**
	 * Whether a table or a column of the join was not found.
	 */
	public boolean isNotResolved()
	{
		// The join is also unresolved when either of its tables is.
		return tableFrom == null || tableTo == null || columnFrom == null || columnTo == null
			|| tableFrom.isNotResolved() || tableTo.isNotResolved();
	}

	public PsqlJoin getCopy()
	{
		// A null list keeps the constructor from searching for the places; they are copied just
		// below. Tables, columns and the condition are shared, not copied.
		PsqlJoin j = new PsqlJoin(null, tableFrom, tableTo, columnFrom, columnTo, operator);
		j.name = name;
		j.outerJoin = outerJoin;
		j.indexOfTableFrom = indexOfTableFrom;
		j.indexOfTableTo = indexOfTableTo;
		j.joinCondition = joinCondition;
		return j;
	}

	public String toString()
	{
		// Written as table.column operator table.column; a missing table is left out with its dot.
		return (tableFrom == null ? "" : tableFrom.getNameCorr() + ".")
			+ (columnFrom == null ? "" : columnFrom.getMappingName()) + operator
			+ (tableTo == null ? "" : tableTo.getNameCorr() + ".")
			+ (columnTo == null ? "" : columnTo.getMappingName());
	}
}
