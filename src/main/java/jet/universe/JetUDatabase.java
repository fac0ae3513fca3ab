package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;

/**
 * A data source of a catalog. It holds the connections (with their tables, file queries and
 * procedures) and the resources shared by the data source: queries, formulas, summaries,
 * parameters, where portions, ACLs and user data sources.
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer
{
	/** the class of the statement creator that writes the SQL of this data source's queries */
	public JetString sqlStmtCreator = new JetString(this, "SQLStmtCreator");
	/** the names of the parameters handed to the statement creator, separated by commas */
	public JetString sqlStmtCreatorParams = new JetString(this, "SQLStmtCreatorParams");

	public JetUDatabase()
	{
		super();
	}

	public JetUDatabase(String name, String desc)
	{
		super(name, desc);
	}

	public JetUDatabase getDatabase()
	{
		return this;
	}

	public JetUUniverse getUniverse()
	{
		Object p = getParent();
		// Null when the parent is missing or is not a universe.
		return p instanceof JetUUniverse ? (JetUUniverse) p : null;
	}

	//==========================================
	//		connections
	//==========================================

	public Vector getConnections()
	{
		return getChildrenOfType(JetUConnection.class);
	}

	/**
	 * The first connection of the data source, or null.
	 */
	public JetUConnection getConnection()
	{
		Vector v = getConnections();
		// The first connection in child order.
		return v.size() > 0 ? (JetUConnection) v.elementAt(0) : null;
	}

	public JetUConnection getConnectionByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUConnection ? (JetUConnection) e : null;
	}

	public boolean IsConnectionNameOK(String name, StringBuffer reason)
	{
		if (!checkName(name, reason))
			return false;
		// Only another connection of that name counts as a clash; other kinds of resources with
		// the name do not.
		if (getConnectionByResourceName(name) != null)
		{
			reason.append("The connection name ").append(name).append(" is already used.");
			return false;
		}
		return true;
	}

	public boolean addConnection(JetUConnection conn)
	{
		// A null connection or a duplicate name is rejected; the existing connection is not
		// replaced.
		if (conn == null || getConnectionByResourceName(conn.getResourceName()) != null)
			return false;
		add(conn);
		return true;
	}

	public void removeConnection(JetUConnection conn)
	{
		remove(conn);
	}

	/**
	 * Removes the connection, query or user data source of that name; false when there is none.
	 */
	public boolean removeDataSource(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		// Any other kind of child with that name stays and gives false.
		if (e instanceof JetUConnection || e instanceof JetUQueriable)
		{
			remove(e);
			return true;
		}
		return false;
	}

	public JetUTableView GetTableOrViewByRealName(String connName, String tableName)
	{
		// An unknown connection name falls back to the first connection, the same as a null name.
		JetUConnection conn = connName == null ? getConnection() : getConnectionByResourceName(connName);
		if (conn == null)
			conn = getConnection();
		return conn == null ? null : conn.GetTableOrViewByRealName(tableName);
	}

	//==========================================
	//		queries
	//==========================================

	public Vector getQueries()
	{
		return getChildrenOfType(JetUQuery.class);
	}

	public JetUQuery GetQueryByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUQuery ? (JetUQuery) e : null;
	}

	public boolean addQuery(JetUQuery query)
	{
		if (query == null || IsQueryNameExist(query.getResourceName()))
			return false;
		add(query);
		// Runs only after add succeeds, so the query is already a child when it initializes.
		query.InitAfterCreate();
		return true;
	}

	public void removeQuery(JetUQuery query)
	{
		remove(query);
	}

	/**
	 * True when a query or user data source of this data source has that name.
	 */
	public boolean IsQueryNameExist(String resName)
	{
		return getChildByResourceName(resName) instanceof JetUQueriable;
	}

	public boolean IsFileQueryNameOK(String connName, String name, StringBuffer reason)
	{
		if (!checkName(name, reason))
			return false;
		JetUConnection conn = getConnectionByResourceName(connName);
		// A file query name must be unique both within its connection and among the data source's
		// queries.
		if ((conn != null && conn.isQueryNameExist(name)) || IsQueryNameExist(name))
		{
			reason.append("The query name ").append(name).append(" is already used.");
			return false;
		}
		return true;
	}

	/**
	 * A query, file query, procedure or user data source of that name, looked for in this data
	 * source and then in its connections.
	 */
	public JetUQueriable getQueriableByResourceName(String resName)
	{
		// The data source's own children come first, so one of them hides a file query or
		// procedure of the same name. Connections are searched in order, each file query before
		// its procedures.
		JetUResourceEntity e = getChildByResourceName(resName);
		if (e instanceof JetUQueriable)
			return (JetUQueriable) e;
		Vector conns = getConnections();
		for (int i = 0; i < conns.size(); i++)
		{
			JetUConnection conn = (JetUConnection) conns.elementAt(i);
			JetUQueriable q = conn.GetFileQueryByResourceName(resName);
			if (q == null)
				q = conn.getProcedureByResourceName(resName);
			if (q != null)
				return q;
		}
		return null;
	}

	public Vector getQueriables()
	{
		Vector v = getChildrenOfType(JetUQueriable.class);
		Vector conns = getConnections();
		for (int i = 0; i < conns.size(); i++)
		{
			JetUConnection conn = (JetUConnection) conns.elementAt(i);
			// The data source's own queriables come first, then each connection's file queries and
			// then its procedures.
			v.addAll(conn.getFileQueries());
			v.addAll(conn.getProcedures());
		}
		return v;
	}

	//==========================================
	//		formulas, summaries, parameters
	//==========================================

	public Vector getFormulas()
	{
		Vector v = new Vector();
		Vector all = getChildrenOfType(JetUFormula.class);
		// Summaries are left out here; getSummaries lists them.
		for (int i = 0; i < all.size(); i++)
			if (!(all.elementAt(i) instanceof JetUSummary))
				v.addElement(all.elementAt(i));
		return v;
	}

	public JetUFormula getFormulaByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUFormula ? (JetUFormula) e : null;
	}

	public Vector getSummaries()
	{
		return getChildrenOfType(JetUSummary.class);
	}

	public JetUSummary getSummaryByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUSummary ? (JetUSummary) e : null;
	}

	public Vector getParameters()
	{
		return getChildrenOfType(JetUParameter.class);
	}

	public JetUParameter getParameterByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUParameter ? (JetUParameter) e : null;
	}

	/**
	 * Adds a formula, summary or parameter whose name no resource of this data source has.
	 */
	public boolean addResource(JetUResourceEntity res)
	{
		// getResourceByName also searches connection tables, procedures and field mapping names,
		// so a new resource cannot take any of those names.
		if (res == null || getResourceByName(res.getResourceName()) != null)
			return false;
		add(res);
		res.InitAfterCreate();
		return true;
	}

	public void removeResource(JetUResourceEntity res)
	{
		remove(res);
	}

	/**
	 * The formulas that are valid to the query: those whose fields the query holds.
	 */
	public Vector getAllFomulasValidToQuery(String queryName)
	{
		return getValidToQuery(getFormulas(), queryName);
	}

	public Vector getAllSumsValidToQuery(String queryName)
	{
		return getValidToQuery(getSummaries(), queryName);
	}

	private Vector getValidToQuery(Vector formulas, String queryName)
	{
		JetUQueriable q = getQueriableByResourceName(queryName);
		// An unknown query name returns every formula, unfiltered.
		if (q == null)
			return formulas;
		Vector v = new Vector();
		for (int i = 0; i < formulas.size(); i++)
		{
			JetUFormula f = (JetUFormula) formulas.elementAt(i);
			if (f.isValidToQuery(q))
				v.addElement(f);
		}
		return v;
	}

	//==========================================
	//		where portions, ACLs
	//==========================================

	public Vector getWherePortions()
	{
		return getChildrenOfType(JetUWherePortion.class);
	}

	public JetUWherePortion getWherePortionByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUWherePortion ? (JetUWherePortion) e : null;
	}

	public boolean IsWherePortionNameOK(String name, StringBuffer reason)
	{
		if (!checkName(name, reason))
			return false;
		// The same wide check as addResource: no resource of any kind may have the name.
		if (getResourceByName(name) != null)
		{
			reason.append("The where portion name ").append(name).append(" is already used.");
			return false;
		}
		return true;
	}

	public void addWherePortion(JetUWherePortion wp)
	{
		// No name check is made here; IsWherePortionNameOK does that.
		add(wp);
	}

	public void removeWherePortion(JetUWherePortion wp)
	{
		remove(wp);
	}

	public JetUAcl getAclByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUAcl ? (JetUAcl) e : null;
	}

	public Vector getUserDataSources()
	{
		return getChildrenOfType(JetUUserDataSource.class);
	}

	//==========================================
	//		lookup by name
	//==========================================

	/**
	 * A resource of this data source by name: one of its own resources, a table, file query or
	 * procedure of a connection, or a field by its mapping name.
	 */
	public JetUResourceEntity getResourceByName(String resName)
	{
		if (resName == null)
			return null;
		// The order is own children, then each connection in turn, then field mapping names; the
		// first match wins.
		JetUResourceEntity e = getChildByResourceName(resName);
		if (e != null)
			return e;
		Vector conns = getConnections();
		for (int i = 0; i < conns.size(); i++)
		{
			JetUConnection conn = (JetUConnection) conns.elementAt(i);
			e = conn.getChildByResourceName(resName);
			if (e != null)
				return e;
		}
		// Builds the whole map again on every call.
		return getMapTable().getEntity(resName);
	}

	/**
	 * A resource by name, looked for first among the fields of the query given (when not null),
	 * then in the data source.
	 */
	public JetUResourceEntity getResourceByName(String queryName, String resName)
	{
		// An empty query name, or one that is not found, goes straight to the data source lookup.
		if (queryName != null && queryName.length() > 0)
		{
			JetUQueriable q = getQueriableByResourceName(queryName);
			if (q != null)
			{
				JetUResourceEntity f = q.getFieldByResourceName(resName);
				if (f != null)
					return f;
			}
		}
		return getResourceByName(resName);
	}

	/**
	 * The fields of every table of the connections, then of the other data objects (user data
	 * sources, file queries, procedures), by their mapping names.
	 */
	public UMapTable getMapTable()
	{
		// A new map on every call, so the cost grows with the number of tables and fields.
		UMapTable map = new UMapTable();
		Vector conns = getConnections();
		for (int i = 0; i < conns.size(); i++)
		{
			Vector tables = ((JetUConnection) conns.elementAt(i)).getTableViews();
			for (int j = 0; j < tables.size(); j++)
			{
				Vector fields = ((JetUTableView) tables.elementAt(j)).getFields();
				for (int k = 0; k < fields.size(); k++)
					map.putEntity((JetUResourceEntity) fields.elementAt(k));
			}
		}
		Vector qs = getQueriables();
		for (int i = 0; i < qs.size(); i++)
		{
			// Queries add no fields here; only user data sources, file queries and procedures do.
			Vector fields = qs.elementAt(i) instanceof JetUQuery ? new Vector() : ((JetUQueriable) qs.elementAt(i)).getFields();
			for (int k = 0; k < fields.size(); k++)
				map.putEntity((JetUResourceEntity) fields.elementAt(k));
		}
		return map;
	}

	public String getSQLStmtCreatorClass()
	{
		return sqlStmtCreator.get();
	}

	/**
	 * The parameters named for the statement creator; null when it names none.
	 */
	public JetUParameter[] getSQLStmtCreatorParams()
	{
		String names = sqlStmtCreatorParams.get();
		// A blank list gives null, not an empty array.
		if (names == null || names.trim().length() == 0)
			return null;
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(names, ",");
		while (st.hasMoreTokens())
		{
			// Names are trimmed and unknown ones are skipped. For example, "A, B,Missing" gives
			// the parameters A and B.
			JetUParameter p = getParameterByResourceName(st.nextToken().trim());
			if (p != null)
				v.addElement(p);
		}
		return (JetUParameter[]) v.toArray(new JetUParameter[v.size()]);
	}

	public boolean isNameExist(String name)
	{
		return getResourceByName(name) != null;
	}

	private static boolean checkName(String name, StringBuffer reason)
	{
		if (name == null || name.trim().length() == 0)
		{
			reason.append("The name is empty.");
			return false;
		}
		return true;
	}

	public String getInstancePrefix()
	{
		return "Database";
	}

	//==========================================
	//		the data source as the container of its formulas
	//==========================================

	private transient VarsTable globalVars = null;
	private transient ParserOption parserOption = null;

	/**
	 * The global variables of the data source's formulas; they have none of their own.
	 */
	public VarsTable getGVarTable()
	{
		if (globalVars == null)
			globalVars = new VarsTable();
		return globalVars;
	}

	/**
	 * Parses every formula of the data source; the syntax errors of all are reported together.
	 */
	public void parseFormulas(boolean syntaxTreeLogOutput) throws FormulaRingException, ParseFormulaFailedException
	{
		FormulatoJava converter = new FormulatoJava("", null);
		Vector errors = new Vector();
		Vector formulas = getFormulas();
		for (int i = 0; i < formulas.size(); i++)
		{
			try
			{
				((JetUFormula) formulas.elementAt(i)).getRptFormula().parseFormula(converter);
			}
			catch (FormulaSyntaxErrorException e)
			{
				errors.addElement(e);
			}
		}
		// One exception carries the syntax errors of every formula.
		if (errors.size() > 0)
			throw new ParseFormulaFailedException(errors);
	}

	public JetRptFormula getFormula(String name)
	{
		JetUFormula f = getFormulaByResourceName(name);
		return f == null ? null : f.getRptFormula();
	}

	public SymbolInfo getParameterType(String name)
	{
		JetUParameter p = getParameterByResourceName(name);
		return p == null ? null : p.getParamDesc().getInfo();
	}

	public DbColDesc getDbSQLType(String name)
	{
		JetUUniverse u = getUniverse();
		// Null without a universe; otherwise the universe looks the name up under this data
		// source's name.
		return u == null ? null : u.getSQLType(getResourceName(), name);
	}

	public ParserOption getParserOption()
	{
		if (parserOption == null)
			parserOption = new ParserOption();
		return parserOption;
	}
}
