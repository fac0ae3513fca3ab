package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class defines one SQL query, it's the main info class for a SQL query.<p>
 *
 */
public class QueryInfo
{
	/**
	 * Constructs a <code>QueryInfo</code> instance.
	 */
	public QueryInfo()
	{
		// Every collection is created here and never reassigned, so the getters and adders below
		// can rely on them being non-null.
		tables 			= new Hashtable(5);
		columns 			= new Hashtable(10);
		joins 			= new Vector(5);
		qbes 				= new Hashtable(5);
		ands				= new Vector(5);
		subLinks			= new Hashtable(5);
		orderBys			= new Vector(5);
		parameters 		= new Hashtable(5);
		formulas			= new Hashtable(5);
	}

	/**
	 * Sets query mapping name. The query mapping name is used as a SQL query identifier.
	 *
	 * @param queryName query mapping name.
	 */
	public void setQueryName(String queryName)
	{
		this.queryName = queryName;
	}

	/** 
	 * Gets query mapping name.
	 *
	 * @return query mapping name.
	 */
	public String getQueryName()
	{
		return this.queryName;
	}

	/**
	 * Sets connection info for this query.
	 *
	 * @param connection connection info for this query.
	 * @see #setConnection(String,String,String,String,String,String,String,int,int,int,int,int)
	 */
	void setConnection(ConnectionInfo connection)
	{
		this.connection = connection;
	}

	/**
	 * Sets connection info for this query.
	 *
	 * @param driver JDBC driver class name
	 * @param url database connection URL
	 * @param username database user name
	 * @param password database user password
	 * @param schema database schema name, it can be null
	 * @param catalog database catalog name, it can be null
	 * @param type connection type
	 * @param init pooling connection initial active connection total number
	 * @param max pooling connection maximum active connection total number
	 * @param increment increment pooling connection active connection number by this
	 * 			value if needed.
	 * @param timeout pooling connection connection time out value
	 * @param retries maximum retry times for each connection request
	 */
	public void setConnection(String driver,
			String url,
			String username,
			String password,
			String schema,
			String catalog,
			String type,
			int init,
			int max,
			int increment,
			int timeout,
			int retries)
	{
		setConnection(new ConnectionInfo(
				driver, url, username, password, schema, catalog, type, init, max, increment,
				timeout, retries));
	}

	/**
	 * Gets connection info for this query.
	 *
	 * @return connection info for this query.
	 */
	public ConnectionInfo getConnection()
	{
		return this.connection;
	}

	/**
	 * Sets flag of returning distinct result set or not.
	 *
	 * @param distinct flag of returning distinct result set or not.
	 */
	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	/**
	 * Gets flag of returning distinct result set or not.
	 *
	 * @return flag of returning distinct result set or not.
	 */
	public boolean isDistinct()
	{
		return this.distinct;
	}

	/**
	 * Sets ignore parameter predicate if its value is null or not.
	 *
	 * @param ignorePredicateIfParamIsNull ignore parameter predicate if its value is null or not.
	 */
	public void setIgnorePredicateIfParamIsNull(boolean ignorePredicateIfParamIsNull)
	{
		this.ignorePredicateIfParamIsNull = ignorePredicateIfParamIsNull;
	}

	/**
	 * Gets ignore parameter predicate if its value is null or not.
	 *
	 * @return ignore parameter predicate if its value is null or not.
	 */
	public boolean isIgnorePredicateIfParamIsNull()
	{
		return this.ignorePredicateIfParamIsNull;
	}

	/**
	 * Adds a table to this query, keyed by its upper-cased mapping name.
	 *
	 * @param tableInfo table info.
	 */
	void putTable(TableInfo tableInfo)
	{
		// Keys are upper-cased so lookups by mapping name ignore case. Adding a second table with
		// the same name in another case replaces the first.
		tables.put(tableInfo.getMappingName().toUpperCase(), tableInfo);
	}

	/**
	 * Adds a table to this query. Since there is an alias mapping name for a table, so table mapping
	 * name isn't the same as that table real name.
	 *
	 * @param mappingName table mapping name, uniquely identify a table in this query.
	 * @param tblName table name
	 * @param corName correlation name - alias of table
	 * @param scmName schema name, it can be null
	 * @param ctlName catalog name, it can be null
	 */
	public void addTable(
			String mappingName,
			String tblName,
			String corName,
			String scmName,
			String ctlName)
	{
		putTable(new TableInfo(mappingName, tblName, corName, scmName, ctlName));
	}

	/**
	 * Gets all tables whose data will be selected.
	 *
	 * @return all tables whose data will be selected.
	 */
	public TableInfo[] getTables()
	{
		TableInfo[] resultArray = new TableInfo[tables.size()];
		int index = 0;

		for (Enumeration elms = tables.elements(); elms.hasMoreElements();)
		{
			resultArray[index++] = (TableInfo)elms.nextElement();
		}

		return resultArray;
	}

	/**
	 * Adds a column to this query, keyed by its upper-cased mapping name, and keeps the
	 * visible and indexed column counters up to date.
	 *
	 * @param column column info.
	 */
	void putColumn(ColumnInfo column)
	{
		// Column index encodes visibility. Integer.MIN_VALUE means hidden. Integer.MIN_VALUE + 1
		// (-2147483647) means visible but unindexed. Anything larger is a visible column at that
		// select position.
		String colNameStr = column.getMappingName().toUpperCase();
		ColumnInfo current = (ColumnInfo)columns.get(colNameStr);
		int colIndex = column.getColumnIndex();

		if (current == null)
		{
			// For a new column, each counter is raised only if the index clears its threshold. For
			// example, index 3 raises both counters, while index -2147483647 raises only
			// visibleColumns.
			if (colIndex > Integer.MIN_VALUE) { visibleColumns++; }
			if (colIndex > -2147483647) { indexedColumns++; }
		}
		else
		{
			// When a column is replaced, a counter moves only if the column crosses that counter's
			// threshold. This keeps the counters equal to the number of stored columns in each
			// class, so re-adding the same column leaves them unchanged.
			int curIndex = current.getColumnIndex();

			if (colIndex > Integer.MIN_VALUE)
			{
				if (curIndex <= Integer.MIN_VALUE) { visibleColumns++; }
			}
			else
			{
				if (curIndex > Integer.MIN_VALUE) { visibleColumns--; }
			}

			if (colIndex > -2147483647)
			{
				if (curIndex <= -2147483647) { indexedColumns++; }
			}
			else
			{
				if (curIndex > -2147483647) { indexedColumns--; }
			}
		}

		// Stored only after the counters are adjusted, because the adjustment reads the entry
		// being replaced.
		columns.put(colNameStr, column);
	}

	/**
	 * Adds a column to this query. Since there is an alias mapping name for a column, so column 
	 * mapping name isn't the same as that column real name.
	 *
	 * @param corName column mapping name, uniquely identify a column in a query.
	 * @param colName column name
	 * @param label Displayable column name
	 * @param primaryKey defines the primary key column inside an entity
	 * @param tblMapName table mapping name, identifies a table in a query uniquely.
	 * @param index column index.
	 */
	public void addColumn(
			String corName,
			String colName,
			String label,
			boolean primaryKey,
			String tblMapName,
			int index)
	{
		// A table mapping name that is null or unknown leaves the column with a null table instead
		// of failing.
		TableInfo table = tblMapName == null ? null : 
			(TableInfo)(tables.get(tblMapName.toUpperCase()));
		putColumn(new ColumnInfo(corName, colName, label, primaryKey, table, index));
	}

	/**
	 * Get column info according to given mapping name.
	 *
	 * @param colName column mapping name in query.
	 * @return column info.
	 */
	public ColumnInfo getColumn(String colName)
	{
		// Looks up the upper-cased key that putColumn stored.
		return (ColumnInfo)(columns.get(colName.toUpperCase()));
	}

	/**
	 * Gets all columns of this query.
	 *
	 * @return all columns of this query.
	 */
	public ColumnInfo[] getColumns()
	{
		// Order follows Hashtable enumeration, not insertion order.
		ColumnInfo[] resultArray = new ColumnInfo[columns.size()];
		ColumnInfo column = null;
		int index = 0;

		for (Enumeration elms = columns.elements(); elms.hasMoreElements(); )
		{
			column = (ColumnInfo)elms.nextElement();
			resultArray[index++] = column;
		}

		return resultArray;
	}
	
	/**
	 * Gets all indexed columns whose data will be selected.
	 *
	 * @return all indexed columns whose data will be selected.
	 */
	public ColumnInfo[] getSelectColumns()
	{
		// Returns only indexed columns, each placed at its own index.
		return getSelectColumns(true);
	}
	
	/**
	 * Gets all columns whose data will be selected, placed by their column index. When not
	 * restricted to indexed columns, the other visible columns follow the indexed ones.
	 *
	 * @param indexed find only indexed columns.
	 * @return all columns whose data will be selected.
	 */
	public ColumnInfo[] getSelectColumns(boolean indexed)
	{
		ColumnInfo[] resultArray = null;
		ColumnInfo column = null;
		int index = 0;
		
		if (indexed)
		{
			// Each indexed column is written to the slot given by its index. The array has
			// indexedColumns slots, so indexes must run from 0 to indexedColumns - 1 without gaps
			// or repeats. For example, indexes 0, 1 and 2 give a 3-slot array.
			resultArray = new ColumnInfo[indexedColumns];
			
			for (Enumeration elms = columns.elements(); elms.hasMoreElements(); )
			{
				column = (ColumnInfo)elms.nextElement();
				index = column.getColumnIndex();
				if (index > -2147483647)
				{
					resultArray[index] = column;
				}
			}
		}
		else
		{
			resultArray = new ColumnInfo[visibleColumns];
			// Visible but unindexed columns fill the slots after the indexed block. For example,
			// with 2 indexed and 3 visible columns, the unindexed one goes to slot 2. Their order
			// among themselves follows hash enumeration.
			int misc = indexedColumns;
			
			for (Enumeration elms = columns.elements(); elms.hasMoreElements(); )
			{
				column = (ColumnInfo)elms.nextElement();
				index = column.getColumnIndex();
				
				if (index > -2147483647)
				{
					resultArray[index] = column;
				}
				else if (index > Integer.MIN_VALUE)
				{
					// Hidden columns (Integer.MIN_VALUE) fall through both branches and are left
					// out.
					resultArray[misc++] = column;
				}
			}
		}

		return resultArray;
	}

	/**
	 * Adds a table join within query.
	 *
	 * @param joinInfo join info.
	 */
	void putJoin(JoinInfo joinInfo)
	{
		joins.addElement(joinInfo);
	}

	/**
	 * Adds a table join within query, which specifies table join condition between two tables.
	 *
	 * @param columnFrom left-hand side column name in join condition.
	 * @param operator comparison operator.
	 * @param columnTo right-hand side column name in join condition.
	 * @param type join type.
	 * @param tableLeft left-hand side table flag.
	 * @param tableRight right-hand side table flag.
	 */
	public void addJoin(
			String columnFrom,
			String operator,
			String columnTo,
			int type,
			boolean tableLeft,
			boolean tableRight)
	{
		// An unknown column name yields a null side in the join; nothing is checked here.
		ColumnInfo left = (ColumnInfo)columns.get(columnFrom.toUpperCase());
		ColumnInfo right = (ColumnInfo)columns.get(columnTo.toUpperCase());
		// Joins are kept in insertion order, and duplicates are allowed.
		putJoin(new JoinInfo(left, operator, right, type, tableLeft, tableRight));
	}

	/**
	 * Gets all table joins defined within query.
	 *
	 * @return all table joins defined within query.
	 */
	public JoinInfo[] getJoins()
	{
		JoinInfo[] resultArray = new JoinInfo[joins.size()];
		joins.copyInto(resultArray);

		return resultArray;
	}

	/**
	 * Query By Example(QBE) mapping info.
	 *
	 * @param qbe QBE mapping info.
	 */
	void putQbe(QBEInfo qbe)
	{
		qbes.put(qbe.getColumnInfo().getMappingName().toUpperCase(), qbe);
	}

	/**
	 * Query By Example(QBE) mapping info.
	 *
	 * @param column column mapping name on which qbe criterion is applied.
	 * @param type qbe criterion type.
	 * @param pattern qbe criterion pattern.
	 */
	public void addQbeCriterion(String column, int type, String pattern)
	{
		// One QBEInfo per column. Later criteria for the same column are added to it instead of
		// creating a new one.
		QBEInfo qbeInfo = (QBEInfo)qbes.get(column.toUpperCase());
		if (qbeInfo == null)
		{
			// If the column was never added, the QBEInfo gets a null column, and putQbe then
			// throws when it reads the column's mapping name.
			qbeInfo = new QBEInfo((ColumnInfo)columns.get(column.toUpperCase()));
			putQbe(qbeInfo);
		}
		qbeInfo.addCriterion(type, pattern);
	}

	/**
	 * Query By Example(QBE) mapping info.
	 *
	 * @return qbe mapping info array.
	 */
	public QBEInfo[] getQbes()
	{
		QBEInfo[] qbeArray = new QBEInfo[qbes.size()];
		int index = 0;

		for ( Enumeration elms = qbes.elements(); elms.hasMoreElements();)
		{
			qbeArray[index++] = (QBEInfo)elms.nextElement();
		}

		return qbeArray;
	}

	/**
	 * Add WHERE portion AND clause mapping info.
	 *
	 * @param andInfo AND clause mapping info.
	 */
	void putAnd(AndInfo andInfo)
	{
		ands.addElement(andInfo);
	}

	/**
	 * Add WHERE portion AND clause mapping info.
	 *
	 * @param leftColumn left-hand side in AND clause.
	 * @param operator comparison operator in AND clause.
	 * @param rightColumn right-hand side in AND clause.
	 * @param parenthesis parenthesis notation of this AND clause.
	 * @param conjunction AND clause conjunction flag.
	 */
	public void addAnd(
			String leftColumn,
			String operator,
			String rightColumn,
			String parenthesis,
			boolean conjunction)
	{
		// Column names are passed through unresolved, unlike joins and order-bys.
		putAnd(new AndInfo(leftColumn, operator, rightColumn, parenthesis, conjunction));
	}

	/**
	 * Get WHERE portion AND clause mapping info.
	 *
	 * @return AND clause mapping info array.
	 */
	public AndInfo[] getAnds()
	{
		AndInfo[] resultArray = new AndInfo[ands.size()];
		ands.copyInto(resultArray);

		return resultArray;
	}

	/**
	 * Sets plain WHERE portion string.
	 *
	 * @param wherePorstionStr String in WHERE portion of final SQL stmt.
	 */
	public void setWherePortionString(String wherePorstionStr)
	{
		this.wherePortionString = wherePorstionStr;
	}

	/**
	 * Gets plain WHERE portion string.
	 *
	 * @return String in WHERE portion of final SQL stmt.
	 */
	public String getWherePortionString()
	{
		return this.wherePortionString;
	}

	/**
	 * Adds a sub link condition in WHERE portion.
	 *
	 * @param subLinkInfo sub link info.
	 */
	void putSubLink(SubLinkInfo subLinkInfo)
	{
		// One condition per column. Adding another for the same column replaces the earlier one.
		subLinks.put(subLinkInfo.getSubColumn().getMappingName().toUpperCase(), subLinkInfo);
	}

	/**
	 * Adds a sub link condition in WHERE portion if the column exists.
	 *
	 * @param column column mapping name.
	 * @param operator comparison operator.
	 * @param value corresponding value.
	 */
	public void addSubLink(String column, String operator, String value)
	{
		ColumnInfo subColumn = (ColumnInfo)columns.get(column.toUpperCase());
		// Conditions on unknown columns are silently ignored.
		if (subColumn != null)
		{
			putSubLink(new SubLinkInfo(subColumn, operator, value));
		}
	}

	/**
	 * Updates a sub link condition value if exists.
	 *
	 * @param column column mapping name.
	 * @param value corresponding value.
	 */
	public void updateSubLinkValue(String column, String value)
	{
		// Looks up the upper-cased key that putSubLink stored.
		SubLinkInfo subLinkInfo = (SubLinkInfo)subLinks.get(column.toUpperCase());
		if (subLinkInfo != null)
		{
			subLinkInfo.setValue(value);
		}
	}

	/**
	 * Removes a sub link condition from WHERE portion.
	 *
	 * @param column column mapping name.
	 * @return SubLinkInfo which is removed, might be null.
	 */
	public SubLinkInfo removeSubLink(String column)
	{
		// Removes the upper-cased key that putSubLink stored.
		return (SubLinkInfo)subLinks.remove(column.toUpperCase());
	}

	/**
	 * Removes all sub link conditions from WHERE portion.
	 */
	public void removeAllSubLinks()
	{
		subLinks.clear();
	}

	/**
	 * Gets all sub link conditions in WHERE portion.
	 *
	 * @return sub link conditions in WHERE portion.
	 */
	public SubLinkInfo[] getSubLinks()
	{
		SubLinkInfo[] resultArray = new SubLinkInfo[subLinks.size()];
		int index = 0;

		for (Enumeration elms = subLinks.elements(); elms.hasMoreElements();)
		{
			resultArray[index++] = (SubLinkInfo)elms.nextElement();
		}

		return resultArray;
	}

	/**
	 * Adds order by info.
	 *
	 * @param orderByInfo order by info.
	 */
	void putOrderBy(OrderByInfo orderByInfo)
	{
		orderBys.addElement(orderByInfo);
	}

	/**
	 * Adds order by info.
	 *
	 * @param column column mapping name.
	 * @param order order direction.
	 */
	public void addOrderBy(String column, String order)
	{
		// An unknown column still adds an entry, with a null column.
		ColumnInfo col = (ColumnInfo)columns.get(column.toUpperCase());
		putOrderBy(new OrderByInfo(col, order));
	}

	/**
	 * Gets all order by info.
	 *
	 * @return all order by info.
	 */
	public OrderByInfo[] getOrderBys()
	{
		OrderByInfo[] resultArray = new OrderByInfo[orderBys.size()];
		orderBys.copyInto(resultArray);

		return resultArray;
	}

	/**
	 * Sets parameter info, keyed by its upper-cased name.
	 *
	 * @param parameterInfo parameter info.
	 */
	void putParameter(ParameterInfo parameterInfo)
	{
		// Upper-cased so that updateParameterValue and getEntityByName find it regardless of case.
		parameters.put(parameterInfo.getName().toUpperCase(), parameterInfo);
	}

	/**
	 * Sets parameter info.
	 *
	 * @param name parameter name.
	 * @param value parameter value.
	 * @param type parameter type.
	 */
	public void addParameter(String name, String value, String type)
	{
		putParameter(new ParameterInfo(name, value, type));
	}

	/**
	 * Updates a parameter condition value if exists.
	 *
	 * @param param parameter mapping name.
	 * @param value corresponding value.
	 */
	public void updateParameterValue(String param, String value)
	{
		ParameterInfo parameterInfo = (ParameterInfo)parameters.get(param.toUpperCase());
		if (parameterInfo != null)
		{
			parameterInfo.setValue(value);
		}
	}

	/**
	 * Removes one parameter with specified mapping name.
	 *
	 * @param name parameter mapping name.
	 * @return ParameterInfo which is removed, might be null.
	 */
	public ParameterInfo removeParameter(String name)
	{
		// Removes the upper-cased key that putParameter stored.
		return (ParameterInfo)parameters.remove(name.toUpperCase());
	}

	/**
	 * Removes all parameters.
	 */
	public void removeAllParameters()
	{
		parameters.clear();
	}

	/**
	 * Gets all parameters.
	 *
	 * @return all parameters.
	 */
	public ParameterInfo[] getParameters()
	{
		ParameterInfo[] resultArray = new ParameterInfo[parameters.size()];
		int index = 0;

		for ( Enumeration elms = parameters.elements(); elms.hasMoreElements(); )
		{
			resultArray[index++] = (ParameterInfo)elms.nextElement();
		}

		return resultArray;
	}
	
	/**
	 * Adds formula info into this QueryInfo.
	 *
	 * @param formulaInfo formula info.
	 */
	void putFormula(FormulaInfo formulaInfo)
	{
		// Like the other maps, the key is upper-cased, so getEntityByName finds formulas
		// regardless of case.
		formulas.put(formulaInfo.getMappingName().toUpperCase(), formulaInfo);
	}

	/**
	 * Adds formula info into this QueryInfo.
	 *
	 * @param mappingName formula mapping name.
	 * @param formula formula string.
	 * @param isSELFormula add this Formula to SELECT portion also.
	 */
	public void addFormula(String mappingName, String formula, boolean isSELFormula)
	{
		putFormula(new FormulaInfo(mappingName, formula, null, isSELFormula));
	}

	/**
	 * Adds formula info into this QueryInfo.
	 *
	 * @param mappingName formula mapping name.
	 * @param formula formula string.
	 * @param returnType return type of formula.
	 * @param isSELFormula add this Formula to SELECT portion also.
	 */
	public void addFormula(String mappingName, String formula, String returnType, boolean isSELFormula)
	{
		putFormula(new FormulaInfo(mappingName, formula, returnType, isSELFormula));
	}

	/**
	 * Gets all formulas.
	 *
	 * @return all formulas.
	 */
	public FormulaInfo[] getFormulas()
	{
		FormulaInfo[] resultArray = new FormulaInfo[formulas.size()];
		int index = 0;

		for ( Enumeration elms = formulas.elements(); elms.hasMoreElements(); )
		{
			resultArray[index++] = (FormulaInfo)elms.nextElement();
		}

		return resultArray;
	}
	
	/**
	 * Gets entity (<code>ColumnInfo</code> or <code>FormulaInfo</code> or <code>ParameterInfo</code>)
	 * info according to given mapping name.
	 *
	 * @param entityName column mapping name in query.
	 * @return entity info.
	 */
	public Object getEntityByName(String entityName)
	{
		Object entity = null;
		// Lookup order sets precedence on a name clash: a column wins over a parameter, which wins
		// over a formula.
		entityName = entityName.toUpperCase();
		
		// check if query has this column
		entity = columns.get(entityName);
		if (entity != null)
		{
			return entity;
		}

		// check if query has this param
		entity = parameters.get(entityName);
		if (entity != null)
		{
			return entity;
		}

		// check if query has this formula
		entity = formulas.get(entityName);
		if (entity != null)
		{
			return entity;
		}

		return null;
	}

// private class data ---------------------------------------------------------------------------

	/**
	 * This is a unique name for this query.
	 */
	private String queryName;

	/**
	 * The connection info.
	 */
	private ConnectionInfo connection;

	private boolean distinct;

	private boolean ignorePredicateIfParamIsNull;

	/**
	 * The tables used in this query.
	 *
	 */
	private Hashtable tables;

	/**
	 * The columns of this query.<p>
	 * Key: upper-cased column mapping name.
	 * Value: column info.
	 *
	 */
	private Hashtable columns;

	/**
	 * The table joins within query.
	 *
	 */
	private Vector joins;

	/**
	 * All criteria against a column.<p>
	 * Key: upper-cased column mapping name.
	 * Value: QBE info.
	 *
	 */
	private Hashtable qbes;

	/**
	 * All plain conditions defined within WHERE portion.<p>
	 * Value: AndInfo objects.
	 *
	 */
	private Vector ands;

	/**
	 * The plain string of WHERE portion.
	 *
	 */
	private String wherePortionString;

	/**
	 * The sub link conditions in WHERE portion.<p>
	 * Key: upper-cased sub column mapping name.
	 * Value: SubLinkInfo.
	 *
	 */
	private Hashtable subLinks;

	/**
	 * All conditions defined at ORDER BY portion.<p>
	 * Value: OrderByInfo
	 *
	 */
	private Vector orderBys;

	/**
	 * Parameters
	 */
	private Hashtable parameters;
	
	/**
	 * Formulas.
	 */
	private Hashtable formulas;

	/** Number of columns whose index is above Integer.MIN_VALUE. */
	private int visibleColumns = 0;
	/** Number of columns whose index is above Integer.MIN_VALUE + 1. */
	private int indexedColumns = 0;
	
}
