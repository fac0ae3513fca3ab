package jet.universe.tools;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Lookups in a catalog by name, for the code that runs queries and reports.
 */
public class UniverseTools
{
	private UniverseTools()
	{
	}

	/**
	 * The resource names of the fields of a query, in the query's order; empty when the query
	 * is not in the catalog.
	 */
	public static Vector getFieldResourceNames(JetUUniverse universe, String dataSourceName, String queryName)
	{
		Vector names = new Vector();
		// A missing query gives an empty vector, not null, so callers can loop without a check.
		JetUQueriable q = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			return names;
		Vector fields = q.getFields();
		for (int i = 0; i < fields.size(); i++)
			names.addElement(((JetUResourceEntity) fields.elementAt(i)).getResourceName());
		return names;
	}

	/**
	 * A new description of the parameter paramName of data source dataSourceName; null when
	 * it has none of that name.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe, String dataSourceName)
	{
		JetUDatabase db = universe.getDatabase(dataSourceName);
		// A missing data source and a missing parameter both give null.
		JetUParameter p = db == null ? null : db.getParameterByResourceName(paramName);
		return p == null ? null : p.getParamDesc();
	}

	/**
	 * The parameter paramName of the first data source of the catalog that has one.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe)
	{
		Vector dbs = universe.getDatabases();
		// Data sources are tried in the catalog's order, so the first one with the name wins when
		// several share it.
		for (int i = 0; i < dbs.size(); i++)
		{
			JetUParameter p = ((JetUDatabase) dbs.elementAt(i)).getParameterByResourceName(paramName);
			if (p != null)
				return p.getParamDesc();
		}
		return null;
	}
}
