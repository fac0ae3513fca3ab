/*
 * Creates a parser for a catalog query through one static method; each call builds a new parser
 * for the given data source and query names.
 */
package jet.dataengine.util;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.universe.JetUUniverse;

/**
 * Creates the parameter parser of a catalog query.
 */
public class ParseParametersForQueryFactory
{
	/**
	 * Private, so the class is used only through its static method.
	 */
	private ParseParametersForQueryFactory()
	{
	}

	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,
		String dataSourceName, String queryName) throws DSException
	{
		return new ParseParametersForQuery(universe, dataSourceName, queryName);
	}
}
