package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlSelColumn;

/**
 * A query of a data source: tables, joins, selected columns and a where clause, kept as a
 * JetRptPsqlQuery child and worked on as an RptPsqlQuery. Its fields are the selected columns.
 */
public class JetUQuery extends JetUQueriable
{
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);

	/**
	 * Built on first use by getPsqlQuery from the stored child; storePsqlQuery writes it back.
	 */
	private transient RptPsqlQuery psqlQuery = null;

	public JetUQuery()
	{
		super();
	}

	public JetUQuery(String name, String desc)
	{
		super(name, desc);
	}

	public JetUQuery(String queryName, RptPsqlQuery rptQuery)
	{
		super(queryName, "");
		psqlQuery = rptQuery;
		// The model's mapping name follows the query's name.
		if (rptQuery != null)
			rptQuery.mappingName = queryName;
	}

	/**
	 * The query model, read from the stored JetRptPsqlQuery on first use.
	 */
	public RptPsqlQuery getPsqlQuery()
	{
		if (psqlQuery == null)
		{
			JetUDatabase db = getDatabase();
			JetUUniverse u = db == null ? null : db.getUniverse();
			psqlQuery = new RptPsqlQuery(u);
			psqlQuery.mappingName = getResourceName();
			// Without a database or universe the model stays unbound and its references resolve
			// against null.
			if (u != null)
				psqlQuery.setUniverse(u, db.getResourceName());
			JetRptPsqlQuery stored = getStoredQuery();
			if (stored != null)
			{
				psqlQuery.getFromJetObject(stored);
				// References are resolved only after the stored query is read into the model.
				psqlQuery.resolveAll(u);
			}
		}
		return psqlQuery;
	}

	public void setPsqlQuery(RptPsqlQuery q)
	{
		psqlQuery = q;
	}

	private JetRptPsqlQuery getStoredQuery()
	{
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetRptPsqlQuery)
				return (JetRptPsqlQuery) children.elementAt(i);
		return null;
	}

	/**
	 * Stores the query model as this query's JetRptPsqlQuery child, to be saved with the catalog,
	 * with a field for each column added since.
	 */
	public void storePsqlQuery()
	{
		if (psqlQuery == null)
			return;
		// Fields come first, so every selected column has a field when the query is stored.
		createFields();
		JetObject jq = psqlQuery.createJetObject();
		JetRptPsqlQuery old = getStoredQuery();
		// When createJetObject gives back the child already held, there is nothing to replace.
		if (old == jq)
			return;
		// The old one goes first, so only one JetRptPsqlQuery child is kept; getStoredQuery reads
		// only the first.
		if (old != null)
			remove(old);
		add(jq);
	}

	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		createFields();
		// createFields has built the model through getPsqlQuery, so this always stores.
		storePsqlQuery();
	}

	/**
	 * Makes a field for each selected column that has none yet.
	 */
	public void createFields()
	{
		// getPsqlQuery builds the model here if it was not yet built.
		Vector cols = getPsqlQuery().vSelCols;
		for (int i = 0; cols != null && i < cols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
			String name = col.getMappingName();
			// A column with no mapping name gets no field. A field already there, matched without
			// case, is kept, so running this again adds no duplicates.
			if (name == null || getFieldByResourceName(name) != null)
				continue;
			// Order matters: a formula column wins over a computed one, and the rest are table
			// columns.
			if (col instanceof RptPsqlFormulaColumn)
				add(new JetUFmlQueryField(name, "", col));
			else if (col.isCompCol())
				add(new JetUCompColQueryField(name, "", col));
			else
				add(new JetUFldQueryField(name, "", col));
		}
	}

	/**
	 * The query's SQL as designed: its conditions name their parameters (@name); the values go in
	 * when the query runs (UPsqlQueryEngine, the data engine).
	 */
	public String getSQLString()
	{
		return getPsqlQuery().getRawQueryString(false);
	}

	/**
	 * The formula the query's records must satisfy, null when it has none.
	 */
	public JetUFormula getWhereFormula()
	{
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetUWhereFormula)
				return (JetUFormula) children.elementAt(i);
		return null;
	}

	/**
	 * The fields of the query that are table columns.
	 */
	public Vector getDBFields()
	{
		return getChildrenOfType(JetUFldQueryField.class);
	}

	/**
	 * A field of the query, a parameter, or a formula all whose references are valid to the query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName, String dataSourceName)
		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		if (getFieldByResourceName(mappingName) != null)
			return true;
		// With no universe, the query's own database is used and dataSourceName is ignored.
		JetUDatabase db = universe == null ? getDatabase() : universe.getDatabase(dataSourceName);
		JetUResourceEntity e = db == null ? null : db.getResourceByName(mappingName);
		// A name found neither among the fields nor in the database throws rather than giving
		// false.
		if (e == null)
			throw new CannotFindEntity(mappingName);
		if (e instanceof JetUParameter)
			return true;
		if (e instanceof JetUSummary)
			return getFieldByResourceName(((JetUSummary) e).getFieldName()) != null;
		if (e instanceof JetUFormula)
		{
			Vector refs = ((JetUFormula) e).getRefDbFld();
			// The first reference that is not a field of the query throws, naming both the formula
			// and that reference.
			for (int i = 0; i < refs.size(); i++)
				if (getFieldByResourceName((String) refs.elementAt(i)) == null)
					throw new CannotFindFrmlRefFld(mappingName, (String) refs.elementAt(i));
			return true;
		}
		// Any other resource found in the database is not valid to the query.
		return false;
	}

	public String getInstancePrefix()
	{
		return "Query";
	}
}
