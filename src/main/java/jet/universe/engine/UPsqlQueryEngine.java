package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlSelColumn;

/**
 * The engine that runs a query of the catalog (JetUQuery): it writes the query's SQL with the
 * parameter values of the run and reads the rows through JDBC.
 */
public class UPsqlQueryEngine extends UQueryEngine
{
	protected JetUQuery uQuery;
	RptPsqlQuery psqlQuery;

	public UPsqlQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
		Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
		FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery,
		SubLinkError
	{
		super(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile);
	}

	/**
	 * The engine works on a copy of the query's model, so the values of one run do not stay in
	 * the catalog.
	 */
	protected void setQuery(String dataSourceName, String queryName)
	{
		super.setQuery(dataSourceName, queryName);
		// uQuery stays the catalog's own query: getTotalCols reads its fields and the DbQuery is
		// given it.
		uQuery = unvs.GetQueryByResourceName(dataSourceName, queryName);
		psqlQuery = uQuery.getPsqlQuery().getCopy();
		// The copy is bound to the catalog and data source before initQuery resolves its names.
		psqlQuery.setUniverse(unvs, dataSourceName);
	}

	/**
	 * The parameters the query's conditions refer to; a sub link on one of them turns caching off.
	 */
	void initParamNamesInQry()
	{
		initQuery();
		for (Enumeration e = psqlQuery.getParameterValuePairs().keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// Names are kept in upper case, the form putParameter and paramsBuff use, so a
			// parameter referred to twice is listed once.
			if (key instanceof JetUParameter && !uncacheableParamNames.contains(((JetUParameter) key).getResourceNameInUpperCase()))
				uncacheableParamNames.addElement(((JetUParameter) key).getResourceNameInUpperCase());
		}
	}

	/**
	 * Puts the parameters the query's conditions refer to into the parameter buffer.
	 */
	protected void initQuery()
	{
		// Names resolve against the catalog before the where clause is prepared from them.
		psqlQuery.resolveAll(unvs);
		psqlQuery.prepareWhereClauseString(false);
		// the names of the conditions resolve when their SQL is first made: then the pairs hold their parameters
		psqlQuery.getServerSideCondition();
		Hashtable pairs = psqlQuery.getParameterValuePairs();
		for (Enumeration e = pairs.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (key instanceof JetUParameter)
			{
				JetUParameter p = (JetUParameter) key;
				// Keyed by the upper-case resource name, the key createDbQuery reads the run's
				// value by.
				putParameter(p.getResourceNameInUpperCase(), p);
			}
		}
	}

	/**
	 * Writes the SQL with the parameter values of this run.
	 */
	protected void createDbQuery()
	{
		psqlQuery.prepareWhereClauseString(paramsBuff, false);
		// prepared once already (initQuery): the run's values go to the parameters of the conditions here
		Hashtable pairs = psqlQuery.getParameterValuePairs();
		for (Enumeration e = pairs.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// A parameter with no value in paramsBuff keeps the value already in the pairs, the
			// default the name finder put there.
			Object value = key instanceof JetUParameter ? paramsBuff.get(((JetUParameter) key).getResourceNameInUpperCase()) : null;
			if (value != null)
				pairs.put(key, value);
		}
		// The pairs changed after the where clause was prepared, so the query is marked modified
		// before its SQL is read.
		psqlQuery.setModified();
		String sql = psqlQuery.getSQL();
		// the data engine's pushed-down conditions (record security, filters, links) join the query's where
		if (pushDownWhereString != null && pushDownWhereString.trim().length() > 0)
		{
			// the conditions go to the first select of a union, so a where after the union is not its
			int w = findTopLevel(sql, "WHERE", 0);
			int u = findTopLevel(sql, "UNION", 0);
			// A WHERE found after the first UNION is treated as none, so a new WHERE goes before
			// that UNION.
			if (u >= 0 && w > u)
				w = -1;
			// With no GROUP, HAVING, ORDER or UNION after it, the conditions run to the end of the
			// statement.
			int end = sql.length();
			String[] ends = { "GROUP", "HAVING", "ORDER", "UNION" };
			for (int k = 0; k < ends.length; k++)
			{
				// The search starts at the query's WHERE, so the clause is cut at the first end
				// word after it.
				int p = findTopLevel(sql, ends[k], w < 0 ? 0 : w);
				if (p >= 0 && p < end)
					end = p;
			}
			// Both parts are wrapped in parentheses, so an OR in either cannot reach across the
			// AND. Example: "SELECT a FROM t WHERE x=1 ORDER BY a" with "y=2" gives "SELECT a FROM
			// t WHERE ( x=1 ) AND (y=2) ORDER BY a"; with no WHERE of its own, "SELECT a FROM t
			// ORDER BY a" gives "SELECT a FROM t  WHERE y=2 ORDER BY a".
			sql = w < 0 ? sql.substring(0, end) + " WHERE " + pushDownWhereString + " " + sql.substring(end)
				: sql.substring(0, w) + "WHERE (" + sql.substring(w + 5, end) + ") AND (" + pushDownWhereString + ") " + sql.substring(end);
		}
		// the order set by setOrderBy (the data engine's pushed-down sort) ends the statement
		String orderBy = aOrderBys == null ? null : prepareOrderByString(aOrderBys[0], aOrderBys[1]);
		if (orderBy != null && orderBy.length() > 0)
		{
			int o = findTopLevel(sql, "ORDER", 0);
			// BY is searched from the ORDER, so the new order goes right after ORDER BY.
			int by = o < 0 ? -1 : findTopLevel(sql, "BY", o);
			// Example: "... ORDER BY a" with order "b" gives "... ORDER BY b, a": the pushed-down
			// sort leads and the query's own order breaks its ties.
			sql = by < 0 ? sql + " ORDER BY " + orderBy
				: sql.substring(0, by + 2) + " " + orderBy + "," + sql.substring(by + 2);
		}
		dbQuery = new DbQuery(createJdbcDatabase(-1, -1));
		dbQuery.setQuery(uQuery);
		dbQuery.setUserCreatedQuery(true);
		dbQuery.setSqlStatement(sql);
	}

	/**
	 * The SQL selects the query's columns in their order: a column whose field the run uses gets
	 * its place in the field list as back index.
	 */
	protected void prepareBuffers()
	{
		super.prepareBuffers();
		Vector cols = psqlQuery.vSelCols;
		int n = cols == null ? 0 : cols.size();
		// vecDbFields holds each used field once, in the order its column first comes in the SQL.
		vecDbFields = new Vector(htDbFields.size() + 1);
		// Slot 0 is not used: a column's back index sits at its 1-based place in the select list.
		// -1 marks a column whose field the run does not use, or a repeat of a mapping name
		// already taken. Example: columns A, B, A with only field A used give [_, 1, -1, -1].
		aiDbFieldsBackIndex = new int[n + 1];
		for (int i = 1; i <= n; i++)
		{
			aiDbFieldsBackIndex[i] = -1;
			String name = ((PsqlSelColumn) cols.elementAt(i - 1)).getMappingName();
			if (name != null && htDbFields.containsKey(name.toUpperCase()) && !vecDbFields.contains(name.toUpperCase()))
			{
				vecDbFields.addElement(name.toUpperCase());
				aiDbFieldsBackIndex[i] = vecDbFields.size();
			}
		}
	}

	/**
	 * The first place of word outside quotes and parentheses, matched in any case and bounded by
	 * whitespace or the ends of sql; -1 when none. A word touching a parenthesis or comma, as
	 * "WHERE(", is not found. A doubled quote inside a literal closes and reopens it, so the quote
	 * state stays right.
	 */
	private static int findTopLevel(String sql, String word, int from)
	{
		int depth = 0;
		char quote = 0;
		for (int i = from; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (quote != 0)
			{
				if (c == quote)
					quote = 0;
			}
			else if (c == '\'' || c == '"')
				quote = c;
			else if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (depth == 0 && sql.regionMatches(true, i, word, 0, word.length())
				&& (i == 0 || Character.isWhitespace(sql.charAt(i - 1)))
				&& (i + word.length() == sql.length() || Character.isWhitespace(sql.charAt(i + word.length()))))
				return i;
		}
		return -1;
	}

	protected void setUserDefinedSqlString()
	{
	}

	protected Vector getTotalCols()
	{
		return uQuery.getFields();
	}

	public JRColDesc[] getColDescs()
	{
		prepareBuffers();
		// The back index has one slot per select column plus slot 0, so n is the number of select
		// columns; null when there are none.
		int n = aiDbFieldsBackIndex.length - 1;
		if (n <= 0)
			return null;
		// cds keeps slot 0 empty, like the back index.
		JRColDesc[] cds = new JRColDesc[n + 1];
		for (int i = 1; i <= n; i++)
		{
			String name = ((PsqlSelColumn) psqlQuery.vSelCols.elementAt(i - 1)).getMappingName();
			DbColDesc col = unvs.getSQLType(dataSourceName, strQueryName, name);
			// A column whose SQL type the catalog does not give stays null.
			if (col != null)
				cds[i] = new JRColDesc(name, col.getSqlType(), col.getPrecision(), col.getScale(), col.getNullable());
		}
		return cds;
	}

	public RptPsqlQuery getPsqlQuery()
	{
		return psqlQuery;
	}
}
