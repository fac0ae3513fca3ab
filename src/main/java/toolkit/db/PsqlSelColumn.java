package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A selected column of a query: a column of one of its tables, or a computed column given by an
 * SQL expression. The table is found again by the names kept here (sTableName, qualifier, owner
 * and tableIndex, the place of the table in the query) when the query is loaded.
 */
public class PsqlSelColumn extends PsqlColumn
{
	public String sTableName = null;
	public String qualifier = null;
	public String owner = null;
	public int tableIndex = -1;
	public boolean isTypeSet = false;

	/**
	 * The conditions on the column, one string each (e.g. "> 10"), ANDed in the WHERE clause.
	 */
	public Vector vConditions = new Vector();

	protected String superMappingName = null;
	protected boolean compCol = false;
	protected String expressionOfCompCol = null;
	protected boolean aggregateColumn = false;
	protected boolean notResolved = false;

	public PsqlSelColumn()
	{
	}

	public PsqlSelColumn(PsqlTable table, String name, int type, String typeName, int precision,
		int length, int scale, int radix, int nullable, String remarks, boolean array)
	{
		super(name, type, typeName, precision, length, scale, radix, nullable, remarks, array);
		setTable(table);
	}

	/**
	 * The column of the table, selected.
	 */
	public PsqlSelColumn(PsqlTable table, PsqlColumn column)
	{
		// The column's own table link is not copied. The new column belongs to the given table,
		// and its kept names come from that table.
		this(table, column.name, column.type, column.type_name, column.precision, column.length,
			column.scale, column.radix, column.nullable, column.remarks, column.array);
		mappingName = column.mappingName;
	}

	private void setTable(PsqlTable table)
	{
		this.table = table;
		// With no table, the kept names stay null until set directly.
		if (table != null) {
			sTableName = table.getMappingName();
			qualifier = table.getQualifier();
			owner = table.getOwner();
		}
	}

	/**
	 * @return the name of the table: the table's mapping name, or the name kept when the table is
	 * not linked
	 */
	public String getTableName()
	{
		// The kept name is the mapping name that setTable took from the table.
		return table != null ? table.getMappingName() : sTableName;
	}

	/**
	 * @return the correlation name of the table, or null
	 */
	public String getTableCorrName()
	{
		return table != null ? table.getCorrelationName() : null;
	}

	public String getQualifier()
	{
		return table != null ? table.getQualifier() : qualifier;
	}

	public String getOwner()
	{
		return table != null ? table.getOwner() : owner;
	}

	/**
	 * @return the mapping name of the column of the table that this one selects
	 */
	public String getSuperMappingName()
	{
		return superMappingName;
	}

	public void setSuperMappingName(String superMappingName)
	{
		this.superMappingName = superMappingName;
	}

	public Vector getConditionsVector()
	{
		return vConditions;
	}

	public boolean isCompCol()
	{
		return compCol;
	}

	public void setCompCol(boolean compCol)
	{
		this.compCol = compCol;
	}

	/**
	 * @return the SQL expression of a computed column, else null
	 */
	public String getExpressionOfCompCol()
	{
		return expressionOfCompCol;
	}

	public void setExpressionOfCompCol(String expression)
	{
		this.expressionOfCompCol = expression;
	}

	public boolean isAggregateColumn()
	{
		return aggregateColumn;
	}

	public void setAggregateColumn(boolean aggregateColumn)
	{
		this.aggregateColumn = aggregateColumn;
	}

	/**
	 * Marks the column as one whose table or table column was not found.
	 */
	public void setNotResolved()
	{
		notResolved = true;
	}

	public boolean isNotResolved()
	{
		return notResolved;
	}

	public String getQuotedName(String extraNameChar, String quoteChar, String extraKeywords,
		SQLMapInfo mapInfo)
	{
		// A computed column writes its expression as it stands, unquoted, in place of a column
		// name.
		if (compCol && expressionOfCompCol != null)
			return expressionOfCompCol;
		return super.getQuotedName(extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	protected void copyTo(PsqlSelColumn c, Vector tables)
	{
		c.name = name;
		c.mappingName = mappingName;
		c.type = type;
		c.type_name = type_name;
		c.precision = precision;
		c.length = length;
		c.scale = scale;
		c.radix = radix;
		c.nullable = nullable;
		c.remarks = remarks;
		c.array = array;
		c.showMappingName = showMappingName;
		c.sTableName = sTableName;
		c.qualifier = qualifier;
		c.owner = owner;
		c.tableIndex = tableIndex;
		c.isTypeSet = isTypeSet;
		// The conditions list is cloned shallowly, so adding or removing conditions on the copy
		// leaves the original's list as it was.
		c.vConditions = vConditions == null ? null : (Vector) vConditions.clone();
		c.superMappingName = superMappingName;
		c.compCol = compCol;
		c.expressionOfCompCol = expressionOfCompCol;
		c.aggregateColumn = aggregateColumn;
		c.notResolved = notResolved;
		c.table = table;
		// in a copy of a query, the column points at the copy of its table
		if (tables != null && table != null) {
			PsqlTable t = PsqlTable.getTableByName(tables, table.getQualifier(), table.getOwner(),
				table.getName(), table.getCorrelationName(), false);
			if (t != null)
				c.table = t;
		}
	}

	/**
	 * A copy of the column, its table looked up among tables (the tables of a copied query) by
	 * name; null tables keeps the same table.
	 */
	public PsqlSelColumn getCopy(Vector tables)
	{
		PsqlSelColumn c = new PsqlSelColumn();
		copyTo(c, tables);
		return c;
	}
	private static final String[] AGGREGATE_FUNCTIONS = { "SUM", "AVG", "COUNT", "MAX", "MIN" };

	/**
	 * Whether the SQL expression calls an aggregate function (SUM, AVG, COUNT, MAX or MIN).
	 */
	public static boolean isAggrExpression(String expression)
	{
		if (expression == null)
			return false;
		String s = expression.toUpperCase();
		for (int i = 0; i < AGGREGATE_FUNCTIONS.length; i++) {
			int from = 0, at;
			// Every occurrence is checked, because an early one may be part of a longer word.
			// "SUMMARY" and "MY_SUM(x)" do not count, while "count (x)" does, since spaces before
			// the parenthesis are skipped.
			while ((at = s.indexOf(AGGREGATE_FUNCTIONS[i], from)) >= 0) {
				from = at + AGGREGATE_FUNCTIONS[i].length();
				boolean startsWord = at == 0 || !Character.isLetterOrDigit(s.charAt(at - 1)) && s.charAt(at - 1) != '_';
				int k = from;
				while (k < s.length() && Character.isWhitespace(s.charAt(k)))
					k++;
				if (startsWord && k < s.length() && s.charAt(k) == '(')
					return true;
			}
		}
		return false;
	}

	/**
	 * The selected column of columns with the mapping name, or null.
	 */
	public static PsqlSelColumn getSelColByMappingName(Vector columns, String mappingName)
	{
		for (int i = 0; columns != null && mappingName != null && i < columns.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) columns.elementAt(i);
			if (mappingName.equalsIgnoreCase(c.getMappingName()))
				return c;
		}
		return null;
	}

	/**
	 * The selected column of columns that is the database column "table.column", or null.
	 */
	public static PsqlSelColumn getSelColByDBColumnName(Vector columns, String tableDotColumn)
	{
		for (int i = 0; columns != null && tableDotColumn != null && i < columns.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) columns.elementAt(i);
			// Computed columns have no database column and never match.
			if (c.isCompCol())
				continue;
			String table = c.table != null ? c.table.getName() : c.sTableName;
			if (tableDotColumn.equalsIgnoreCase(table + "." + c.getName()))
				return c;
		}
		return null;
	}
}
