/*
 * Classifies the names of a where clause, one RptPsqlQuery at a time. isLocalName stores its
 * result on the MappingName (type, name, obj, value) and in the query's parameter and formula
 * maps. getFieldName reads that result back to write the SQL text. Table-qualified names and names
 * matching a selected column stay columns. Unqualified catalog parameters and formulas are
 * recorded for later values, and an @ name that DbTools.isSpecialField reports as 0 gives the
 * report user.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * Resolves the names of a where clause against a query: its selected columns go to the server as
 * their table columns; parameters and formulas are recorded in the query's pairs so their values
 * can be put in later; @UserName gives the report user.
 */
public class RptPsqlNameFinder implements NameFinder
{
	private RptPsqlQuery query;

	public RptPsqlNameFinder(RptPsqlQuery query)
	{
		this.query = query;
	}

	/**
	 * True when the name must be computed locally (a formula with no SQL form).
	 */
	public boolean isLocalName(MappingName mn)
	{
		if (mn == null || query == null)
			return false;
		if (mn.hasAt && DbTools.isSpecialField(mn.name) == 0)
		{
			mn.type = 4;
			mn.paramVal = DbTools.makeSqlString(query.getRptUserName());
			return false;
		}
		String name;
		boolean qualified = false;
		if (mn instanceof ColumnReference)
		{
			ColumnReference c = (ColumnReference) mn;
			name = SqlTools.removeQuotes(c.col);
			qualified = c.tab != null;
		}
		else
			name = SqlTools.removeQuotes(mn.name);

		JetUDatabase db = query.getDatabase();
		// A name qualified by a table is never looked up in the catalog, so t.X stays a column
		// even if X names a parameter or formula.
		JetUResourceEntity e = db == null || qualified ? null : db.getResourceByName(name);
		if (e instanceof JetUParameter)
		{
			JetUParameter p = (JetUParameter) e;
			mn.obj = p;
			mn.type = 2;
			mn.name = name;
			mn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(p);
			query.getParameterObjectPairs().put(mn, p);
			// The first value recorded for a parameter is kept; a null default is stored as an
			// empty string.
			if (!query.getParameterValuePairs().containsKey(p))
				query.getParameterValuePairs().put(p, mn.paramVal == null ? "" : mn.paramVal);
			return false;
		}
		// A selected column with the formula's mapping name wins over the formula.
		if (e instanceof JetUFormula && findColumn(name) == null)
		{
			JetUFormula f = (JetUFormula) e;
			mn.obj = f;
			mn.type = 1;
			mn.name = name;
			query.getMappingNameFormulaPairs().put(mn, f);
			if (!query.getFormulaValuePairs().containsKey(f))
				query.getFormulaValuePairs().put(f, "");
			// The query's answer for this formula is both stored on the name and returned to the
			// parser.
			mn.localId = query.getLocalId(f);
			return mn.localId;
		}
		// Anything else is treated as a column; obj stays null when no selected column matches
		// case-insensitively.
		PsqlSelColumn col = findColumn(name);
		mn.type = 0;
		mn.name = name;
		mn.obj = col;
		return false;
	}

	private PsqlSelColumn findColumn(String name)
	{
		Vector cols = query.vSelCols;
		for (int i = 0; cols != null && i < cols.size(); i++)
		{
			PsqlSelColumn c = (PsqlSelColumn) cols.elementAt(i);
			if (name.equalsIgnoreCase(c.getMappingName()))
				return c;
		}
		return null;
	}

	public String getParameterValue(String param)
	{
		JetUDatabase db = query.getDatabase();
		JetUParameter p = db == null ? null : db.getParameterByResourceName(param);
		return p == null ? null : RptPsqlTools.getDefaultValueOfUParameter(p);
	}

	/**
	 * A selected column is written as its table's qualified name and its quoted column name.
	 */
	public String getFieldName(MappingName mn)
	{
		// Only names marked 0 with a matched column are rewritten; parameters, formulas and
		// unmatched names come back bare.
		if (mn.type != 0 || !(mn.obj instanceof PsqlSelColumn))
			return mn.name;
		PsqlSelColumn col = (PsqlSelColumn) mn.obj;
		PsqlTable t = col.getPsqlTable();
		// Without a connection the DbTools defaults give the name prefix, quote and extra
		// keywords.
		JetUSupportInfo si = query.getUConnection() == null ? null : query.getSupportInfo();
		String prefix = si == null ? DbTools.sExtraNameChar : si.getExtraNameChar();
		String quote = si == null ? DbTools.sQuoteChar : si.getQuoteChar();
		String suffix = si == null ? DbTools.strExtraKeywords : si.getExtraKeywords();
		String column = PsqlColumn.getQuotedName(col.getName(), col.getMappingName(), prefix, quote, suffix, null);
		// A column without a table is written unqualified.
		if (t == null)
			return column;
		return t.getQaulifiedNameCorr(query.getQlfOpt(), prefix, quote, suffix, null) + "." + column;
	}

	public Object prepareSubquery(Subquery s)
	{
		return null;
	}

	public String getResolvedStatement(Subquery s)
	{
		return null;
	}
}
