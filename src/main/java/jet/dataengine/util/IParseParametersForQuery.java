package jet.dataengine.util;

import jet.dataengine.api.DSException;

/**
 * Finds the parameters a catalog query uses, by the kind of the query: SQL (in its where
 * portions), stored procedure, user data source or hierarchical data source.
 */
public interface IParseParametersForQuery
{
	/**
	 * The is... methods tell which of the getters below applies to this query.
	 */
	public boolean isSQLQuery();

	public boolean isProcedureQuery();

	public boolean isUDSQuery();

	public boolean isHDSQuery();

	/**
	 * The where portion is found by its name here, and given as text in the next method.
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String otherWherePortion)
		throws DSException;

	public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String otherWherePortion)
		throws DSException;

	public String[] getParameterNamesInProcedureQuery();

	public String[] getParameterNamesInUDSQuery() throws DSException;

	public String[] getParameterNamesInHDSQuery() throws DSException;
}
