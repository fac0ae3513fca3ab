package toolkit.db;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

import jet.JResource;
import jet.universe.JetUUniverse;

import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.WCParser;

/**
 * The model of a query the catalog builds: its tables, selected columns, joins, unions and
 * conditions, and the options it was built with. The report's query (RptPsqlQuery) fills it from
 * the catalog and writes the SQL from it.
 */
public class PsqlQuery
{
	/**
	 * The version of the stored form: 0 names tables and columns by database names, 1 and later
	 * by mapping names.
	 */
	public int ver = 0;

	public String mappingName = null;

	/** PsqlTable */
	public Vector vTables = new Vector();
	/** PsqlSelColumn */
	public Vector vSelCols = new Vector();
	/** PsqlJoin */
	public Vector vPsqlJoin = new Vector();
	/** PsqlUnion */
	public Vector vUnion = new Vector();
	/** PsqlSelColumn of the GROUP BY clause */
	public Vector vGroupbySelCols = new Vector();
	/** PsqlSelColumn of the ORDER BY clause */
	public Vector vOrderbySelCols = new Vector();

	/**
	 * Conditions four elements each: logic (AND/OR), left, operator, right.
	 */
	public Vector vAndExpression = new Vector();
	public String sAndExpression = null;
	public Vector vHavingExpression = new Vector();
	public String sHavingExpression = null;

	/**
	 * The search condition groups of the old stored form: Vectors of String[4] {logic, left,
	 * operator, right}.
	 */
	public Vector vSCGrps = null;
	public boolean convertFromOldSCGroup = false;
	public IExpression searchConditionExpression = null;

	/** text added to the WHERE clause */
	public String sExtWhere = null;
	/** text used as the whole WHERE clause */
	public String sReplWhere = null;
	public String altWhereClause = null;
	public String userDefinedQueryStmt = null;

	public boolean bDistinct = false;
	public boolean bIgnorePredicateIfParamIsNull = false;
	public boolean bStateOfUnqualifiedName = false;
	public boolean bStateOfJoinOnForeignKeys = false;
	public boolean bStateOfJoinOnPrimaryKey = false;
	public boolean bStateOfJoinOnLikeName = false;
	public boolean bStateOfProhibitCartesianProducts = false;
	public boolean bStateOfShowTableNames = false;
	public boolean bShowMappingName = false;

	public String username = null;
	public String password = null;
	public boolean share = false;
	public Object objConnectInfo = null;

	public SQLMapInfo sqlMapInfo = null;

	/**
	 * When set, names that are not found are reported in errors but kept; else they are dropped.
	 */
	public boolean checkId = false;

	/**
	 * The messages of the names not found, one a line.
	 */
	public String errors = "";

	public PsqlQuery()
	{
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public Vector getPsqlTablesVector()
	{
		return vTables;
	}

	public Vector getSelColsVector()
	{
		return vSelCols;
	}

	public Vector getPsqlJoinsVector()
	{
		return vPsqlJoin;
	}

	/**
	 * Drops every join of the query, so its tables stand unjoined.
	 */
	public void removeJoins()
	{
		vPsqlJoin.removeAllElements();
	}

	public Vector getUnionVector()
	{
		return vUnion;
	}

	public boolean hasUnion()
	{
		return vUnion != null && vUnion.size() > 0;
	}

	public Vector getAndExpressionVector()
	{
		return vAndExpression;
	}

	public String getUserDefinedQueryStmt()
	{
		return userDefinedQueryStmt;
	}

	public boolean isDistinct()
	{
		return bDistinct;
	}

	public boolean isIgnorePredicateIfParamIsNull()
	{
		return bIgnorePredicateIfParamIsNull;
	}

	public boolean isShowMappingName()
	{
		return bShowMappingName;
	}

	/**
	 * The messages of the names not found, one a line; null when all were found.
	 */
	public String getResolveErrors()
	{
		return errors == null || errors.length() == 0 ? null : errors;
	}

	public void setExtendedWhere(String extWhere)
	{
		sExtWhere = extWhere;
	}

	public void setReplacedWhere(String replWhere)
	{
		sReplWhere = replWhere;
	}

	public void setAltWhereClause(String altWhere)
	{
		altWhereClause = altWhere;
	}

	public void setSearchConditionGroups(IExpression scGroups)
	{
		searchConditionExpression = scGroups;
	}

	/**
	 * Binds the query to its own tables again; a query of the catalog binds its tables and
	 * columns to the catalog's.
	 */
	public void resolveAll(JetUUniverse universe)
	{
		relinkTables();
		updatePsqlJoins();
	}

	/**
	 * Resolves the query against the catalog while checkId is set, so that the names not found
	 * are reported in errors and kept.
	 */
	public void checkUniverse(JetUUniverse universe)
	{
		resolveAll(universe);
	}

	/**
	 * Reports the selected columns whose mapping name is empty or stands twice in the query.
	 */
	public void checkResourceNames()
	{
		Vector names = new Vector();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col == null)
				continue;
			String name = col.getMappingName();
			// Names are compared upper-cased, so "Amount" and "AMOUNT" clash. The first use is
			// kept, and each later one is reported and marked. A null name still goes into the
			// message.
			if (name == null || name.trim().length() == 0 || names.contains(name.toUpperCase())) {
				errors = errors + JResource.getMessage("CAT_PSQL_5", new Object[] {col.getTableName(), name}) + "\n";
				col.setNotResolved();
			} else
				names.addElement(name.toUpperCase());
		}
	}

	/**
	 * Reports the joins whose table is not in the query or whose column is not in its table.
	 */
	public void checkPairs()
	{
		checkJoins(false);
	}

	/**
	 * Reports the conditions of the query (the AND expression, the search condition and the
	 * where texts) that do not parse.
	 */
	public void checkNodes()
	{
		// The search condition is turned into text before any parsing starts. An expression that
		// cannot be printed throws IllegalArgumentException here instead of being reported in
		// errors.
		String[] texts = {sAndExpression, sHavingExpression, getStringOfSearchConditionGroups(),
			sExtWhere, sReplWhere, altWhereClause};
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] == null || texts[i].trim().length() == 0)
				continue;
			WCParser parser = new WCParser(0);
			parser.parse(null, texts[i]);
			// Each parser's messages are trimmed and ended with one newline, which keeps errors at
			// one message a line.
			if (parser.getErrors() != null)
				errors = errors + parser.getErrors().trim() + "\n";
		}
	}

	/**
	 * Points the joins at the tables and columns of this query; a join whose table or column is
	 * not found is reported and dropped, unless checkId is set: then checkPairs reports it.
	 */
	public void updatePsqlJoins()
	{
		// The links must be fixed first: checkJoins only accepts tables that are elements of
		// vTables.
		relinkPairs();
		if (!checkId)
			checkJoins(true);
	}

	private void checkJoins(boolean drop)
	{
		// The loop runs backwards so that removeElementAt(i) does not shift the joins still to be
		// visited.
		for (int i = vPsqlJoin.size() - 1; i >= 0; i--) {
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			// Only the first failing end of a join is reported.
			String error = joinError(join, join.getTableFrom(), join.getColumnFrom());
			if (error == null)
				error = joinError(join, join.getTableTo(), join.getColumnTo());
			if (error == null)
				continue;
			errors = errors + error + "\n";
			if (drop)
				vPsqlJoin.removeElementAt(i);
		}
	}

	/**
	 * The message for an end of a join that is not found: its table is not in the query, or its
	 * column is not among the known columns of the table. A join given by a condition may have
	 * no columns.
	 */
	private String joinError(PsqlJoin join, PsqlTable table, PsqlColumn column)
	{
		// indexOf compares with equals, which PsqlTable does not override. The join must hold this
		// query's own table object, and relinkPairs provides it.
		if (table == null || vTables.indexOf(table) < 0 || table.isNotResolved())
			return JResource.getMessage("CAT_PSQL_3", table == null ? null : table.getMappingName());
		// A missing column passes only for a join given by a condition. A table with no known
		// columns accepts any column. Otherwise the column must be one of the table's, matched by
		// object or by mapping name.
		if (column == null) {
			if (join.getJoinCondition() != null)
				return null;
		} else if (table.getColumns().size() == 0 || table.getColumns().indexOf(column) >= 0
			|| table.getColumnByMappingName(column.getMappingName()) != null)
			return null;
		return JResource.getMessage("CAT_PSQL_6", new Object[] {
			column == null ? null : column.getMappingName(),
			table.getMappingName() == null ? table.getName() : table.getMappingName()});
	}

	/**
	 * Points the selected columns at the tables of this query (after the tables were copied), by
	 * table name.
	 */
	public void relinkTables()
	{
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			// A column with no table is left alone. A column whose table is not found keeps its
			// old table.
			if (col.table != null && vTables.indexOf(col.table) < 0) {
				// The match is by qualifier, owner, name and correlation name, so two uses of one
				// table stay apart.
				PsqlTable t = PsqlTable.getTableByTable(vTables, col.table);
				if (t != null)
					col.table = t;
			}
		}
	}

	/**
	 * Points the joins at the tables and columns of this query, by the places of the tables and
	 * the names of the columns.
	 */
	public void relinkPairs()
	{
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			PsqlTable from = relink(join.getTableFrom(), join.getIndexOfTableFrom());
			PsqlTable to = relink(join.getTableTo(), join.getIndexOfTableTo());
			// An end that cannot be relinked keeps its old table, column and index, and checkJoins
			// then reports it.
			if (from != null) {
				join.setTableFrom(from);
				// The column is looked up in the new table before the index is reset to the
				// table's current place in vTables.
				join.columnFrom = column(from, join.getColumnFrom());
				join.setIndexOfTableFrom(vTables.indexOf(from));
			}
			if (to != null) {
				join.setTableTo(to);
				join.columnTo = column(to, join.getColumnTo());
				join.setIndexOfTableTo(vTables.indexOf(to));
			}
		}
	}

	private PsqlTable relink(PsqlTable table, int index)
	{
		if (table == null)
			return null;
		if (vTables.indexOf(table) >= 0)
			return table;
		// The stored index is trusted only when the table there has the same mapping name. A stale
		// index, left after tables were removed or reordered, then cannot bind the join to another
		// table.
		if (index >= 0 && index < vTables.size()) {
			PsqlTable t = (PsqlTable) vTables.elementAt(index);
			String a = t.getMappingName(), b = table.getMappingName();
			if (a != null && a.equalsIgnoreCase(b))
				return t;
		}
		// a stored join names its tables by mapping name only (JetPsqlJoin)
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (t.getMappingName() != null && t.getMappingName().equalsIgnoreCase(table.getMappingName()))
				return t;
		}
		// The last try is by database names and correlation name.
		return PsqlTable.getTableByTable(vTables, table);
	}

	private static PsqlColumn column(PsqlTable table, PsqlColumn column)
	{
		if (column == null)
			return null;
		// The mapping name is tried first, then the database name. With neither found, the old
		// column is kept so that joinError can report it.
		PsqlColumn c = table.getColumnByMappingName(column.getMappingName());
		if (c == null)
			c = table.getColumnByName(column.getName());
		return c == null ? column : c;
	}

	/**
	 * The conditions of the groups as SQL text: in a group each condition is joined to the one
	 * before by its logic, and the groups, each in parentheses, by AND.
	 */
	public static String getStringOfWPGroups(Vector groups)
	{
		// Example: groups [[{"",A,"=",1},{"OR",B,">",2}],[{"",C,"<",3}]] give "(A = 1 OR B > 2)
		// AND (C < 3)". The logic of a group's first condition is never used.
		StringBuffer sb = new StringBuffer();
		for (int g = 0; groups != null && g < groups.size(); g++) {
			Vector group = (Vector) groups.elementAt(g);
			if (group == null || group.size() == 0)
				continue;
			StringBuffer gb = new StringBuffer();
			for (int i = 0; i < group.size(); i++) {
				String[] c = (String[]) group.elementAt(i);
				// A condition with a blank left side is skipped along with its logic, so the next
				// condition is joined by its own logic.
				if (c == null || c[1] == null || c[1].trim().length() == 0)
					continue;
				if (gb.length() > 0)
					gb.append(' ').append(c[0] == null || c[0].trim().length() == 0 ? "AND" : c[0].trim()).append(' ');
				gb.append(c[1].trim());
				if (c[2] != null)
					gb.append(' ').append(c[2].trim());
				if (c[3] != null && c[3].trim().length() > 0)
					gb.append(' ').append(c[3].trim());
			}
			// A group with no usable condition adds neither parentheses nor AND.
			if (gb.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append('(').append(gb).append(')');
		}
		return sb.toString();
	}
	/**
	 * The SQL text of a search condition expression; empty for none.
	 */
	public static String getStringOfWPGroups(IExpression expression)
	{
		if (expression == null)
			return "";
		try {
			return expression.getStringValue(expression instanceof IUnCheckedExpression);
		} catch (ConditionException e) {
			// ConditionException is checked, so it is rethrown unchecked, keeping only its
			// message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * The search condition as SQL text.
	 */
	public String getStringOfSearchConditionGroups()
	{
		return getStringOfSearchConditionGroups(new Vector());
	}

	/**
	 * The search condition as SQL text. When the query ignores the predicates whose parameter is
	 * null, the predicates that name one of emptyParams (upper-case names) are left out.
	 */
	public String getStringOfSearchConditionGroups(Vector emptyParams)
	{
		if (searchConditionExpression == null)
			return "";
		// With no empty parameters, nothing can be dropped, and the whole expression is printed.
		if (!bIgnorePredicateIfParamIsNull || emptyParams == null || emptyParams.size() == 0)
			return getStringOfWPGroups(searchConditionExpression);
		try {
			String s = withoutEmptyParams(searchConditionExpression, emptyParams);
			// Null means every predicate was dropped. It reads as no condition.
			return s == null ? "" : s;
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private String withoutEmptyParams(IExpression e, Vector emptyParams) throws ConditionException
	{
		// The children are rendered recursively. A dropped child takes its operator with it, and
		// parentheses are added only when two or more children remain.
		if (e instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression m = (IUnCheckedMultiExpression) e;
			IUnCheckedExpression[] children = m.getExpressions();
			String op = m.getOperator().getStringValue(true);
			StringBuffer sb = new StringBuffer();
			int n = 0;
			for (int i = 0; children != null && i < children.length; i++) {
				if (children[i] == null)
					continue;
				String s = withoutEmptyParams(children[i], emptyParams);
				// A child that comes back null or empty (all of its predicates dropped) is left
				// out of its parent too.
				if (s == null || s.length() == 0)
					continue;
				if (n++ > 0)
					sb.append(op);
				sb.append(s);
			}
			return n > 1 ? "(" + sb + ")" : sb.toString();
		}
		String s = getStringOfWPGroups(e);
		// A leaf is printed whole, and it is dropped if it names any empty parameter.
		return hasNullValueParamInThisPredicate(new String[] {s}, emptyParams) ? null : s;
	}

	/**
	 * Whether one of the predicates names (with @ or :) a parameter of params, compared by
	 * upper-case name.
	 */
	public boolean hasNullValueParamInThisPredicate(String[] predicates, Vector params)
	{
		for (int i = 0; predicates != null && i < predicates.length; i++) {
			if (predicates[i] == null)
				continue;
			// Both : and @ parameter markers are read as @.
			String text = predicates[i].replace(':', '@');
			Vector names = DbTools.getMappingNamesInRawSql(text);
			for (int k = 0; k < names.size(); k++) {
				String name = ((String) names.elementAt(k)).toUpperCase();
				for (int j = 0; params != null && j < params.size(); j++) {
					Object p = params.elementAt(j);
					// Parameters may be any objects; they are compared through their upper-cased
					// toString.
					if (p != null && name.equals(p.toString().toUpperCase()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * The search condition groups (Vectors of String[4] {logic, left, operator, right}) as one
	 * expression: in a group the conditions are joined by their logic, left to right, and the
	 * groups by AND. Null for no condition.
	 */
	public static IExpression scGroup2scExpression(Vector groups)
	{
		// Conditions fold left to right without SQL precedence. A, OR B, AND C gives ((A OR B) AND
		// C), which addConditions flattens back to the same three entries.
		try {
			IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
			Vector exps = new Vector();
			for (int g = 0; groups != null && g < groups.size(); g++) {
				Vector group = (Vector) groups.elementAt(g);
				IUnCheckedExpression groupExp = null;
				for (int i = 0; group != null && i < group.size(); i++) {
					String[] c = (String[]) group.elementAt(i);
					if (c == null || c[1] == null || c[1].trim().length() == 0)
						continue;
					IUnCheckedExpression cond = ef.createUnCheckedBinaryExpression(
						of.createUnCheckedOperator(c[2] == null ? "" : c[2].trim()),
						ef.createUnCheckedVariableExpression(c[1].trim()),
						ef.createUnCheckedVariableExpression(c[3] == null ? "" : c[3].trim()));
					if (groupExp == null)
						groupExp = cond;
					else {
						String logic = (c[0] == null || c[0].trim().length() == 0) ? "AND" : c[0].trim().toUpperCase();
						groupExp = ef.createUnCheckedMultiExpression(of.createUnCheckedOperator(logic),
							new IUnCheckedExpression[] {groupExp, cond});
					}
				}
				if (groupExp != null)
					exps.addElement(groupExp);
			}
			if (exps.size() == 0)
				return null;
			// A single group is returned without an AND around it.
			if (exps.size() == 1)
				return (IExpression) exps.elementAt(0);
			return ef.createUnCheckedMultiExpression(of.createUnCheckedOperator("AND"),
				(IUnCheckedExpression[]) exps.toArray(new IUnCheckedExpression[exps.size()]));
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Reads back the groups of an expression that scGroup2scExpression made: the parts of a
	 * top AND are the groups (a group whose conditions are all joined by AND reads back as one
	 * group a condition, which gives the same condition). An expression of another kind gives a
	 * ClassCastException.
	 */
	public static Vector convertExpression2Vector(IExpression expression)
	{
		Vector groups = new Vector();
		if (expression == null)
			return groups;
		try {
			if (expression instanceof IUnCheckedMultiExpression
				&& isAnd(((IUnCheckedMultiExpression) expression).getOperator().getOperationString())) {
				IUnCheckedExpression[] parts = ((IUnCheckedMultiExpression) expression).getExpressions();
				for (int i = 0; i < parts.length; i++) {
					Vector group = new Vector();
					// Each group starts with empty logic, as scGroup2scExpression ignores the
					// first condition's logic.
					addConditions(parts[i], "", group);
					groups.addElement(group);
				}
			} else {
				Vector group = new Vector();
				addConditions((IUnCheckedExpression) expression, "", group);
				groups.addElement(group);
			}
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return groups;
	}

	private static boolean isAnd(String op)
	{
		return op != null && op.trim().equalsIgnoreCase("AND");
	}

	/**
	 * Flattens nested expressions left to right. The first part takes the logic of its slot in the
	 * parent, and the others take this node's operator. For example, ((A OR B) AND C) gives
	 * {"",A}, {"OR",B}, {"AND",C}.
	 */
	private static void addConditions(IUnCheckedExpression e, String logic, Vector group)
		throws ConditionException
	{
		if (e instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression m = (IUnCheckedMultiExpression) e;
			IUnCheckedExpression[] parts = m.getExpressions();
			String op = m.getOperator().getOperationString();
			for (int i = 0; i < parts.length; i++)
				addConditions(parts[i], i == 0 ? logic : op, group);
		} else {
			// A leaf must be a binary expression with variable operands, or a ClassCastException
			// follows.
			IUnCheckedBinaryExpression b = (IUnCheckedBinaryExpression) e;
			group.addElement(new String[] {logic,
				((IUnCheckedVariableExpression) b.getExpression1()).getValue(),
				b.getOperator().getOperationString(),
				((IUnCheckedVariableExpression) b.getExpression2()).getValue()});
		}
	}
}
