package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

/**
 * This class represents an on demand query.
 */
public class DemandQuery extends ARawDataQuery implements JDemandQuery
{

	private static String logTag = "DemandQuery";

	private DataDescription dataDescription;
	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	/**
	 * Starts as the shared empty array, so getJoinList and dump work before any paths are set.
	 */
	private String[] joinPaths = ZERO_STRING_ARRAY;

	private InputStreamFactory inputStreamFactory;

	private boolean hasStreamFactory = false;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param manager
	 *            a {@code QueryManager} object
	 * @param inQueryID
	 *            a query ID
	 * @throws DSException
	 *             if a Data Engine specific error occurs
	 */
	public DemandQuery(QueryManager manager, int inQueryID) throws DSException
	{

		super(manager, inQueryID);
		log.externalDebug(1007, new Object[]
			{	"On deman query", String.valueOf(inQueryID) });

	}

	/**
	 * Returns the catalog
	 */
	public JetUUniverse getCatalog() throws DSException
	{
		checkClose();
		return catalog;
	}

	/**
	 * sets the catalog
	 */
	public void setCatalog(JetUUniverse universe) throws DSException
	{
		checkClose();
		checkCanBeChange();
		catalog = universe;
	}

	/**
	 * gets the name of the data source
	 */
	public String getDataSourceName() throws DSException
	{
		checkClose();
		return dataSourceName;
	}

	/**
	 * sets the name of the data source
	 */
	public void setDataSourceName(String name) throws DSException
	{
		checkClose();
		checkCanBeChange();
		dataSourceName = name;
	}

	/**
	 * gets the name of the on demand query
	 */
	public String getQueryName() throws DSException
	{
		checkClose();
		return queryName;
	}

	/**
	 * sets the name of the on demand query
	 */
	public void setQueryName(String name) throws DSException
	{
		checkClose();
		checkCanBeChange();
		queryName = name;
	}

	/**
	 * copies join paths to a string array
	 *
	 * @return a string array
	 */
	public String[] getJoinList() throws DSException
	{
		checkClose();
		// Returns a copy, so callers cannot change the stored paths through the result.
		return (String[]) joinPaths.clone();
	}

	/**
	 * sets join paths
	 *
	 * @param inPaths
	 *            a string array
	 */
	public void setJoinList(String[] inPaths) throws DSException
	{
		checkClose();
		checkCanBeChange();
		// A null argument leaves the current paths unchanged; it does not clear them.
		if (inPaths != null)
			joinPaths = (String[]) inPaths.clone();
	}

	/**
	 * check all properties of this demand query before execution
	 *
	 * @throws DSException
	 *             if an Data Engine specific error occurs
	 */
	public void check() throws DSException, JRStopEngineException
	{
		super.check();

		// Catalog and data source name must be checked first, because every lookup below uses
		// both.
		if (catalog == null)
			throw new DSException(1052);
		if (dataSourceName == null)
			throw new DSException(1110);
		checkDataSourceName(catalog, dataSourceName);
		checkQueryName(catalog, dataSourceName, queryName);
		checkMappingName(catalog, dataSourceName);
		// Names in the filters are rewritten using the database for this data source.
		filters = ExpressionToolKit.replaceAllName(catalog.getDatabase(dataSourceName), filters);
		// The shared NULL_ParameterList sentinel is left untouched.
		if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList)
			parameterValueList.updateParameterName(catalog.getDatabase(dataSourceName));

		// A query name that is empty or only whitespace is rejected.
		if (StringTools.isEmptyStringWithTrim(queryName))
			throw new DSException(1111);

		// The data description is optional; when present, its type must be one of these two codes.
		if (dataDescription != null && dataDescription.getType() != 122889
				&& dataDescription.getType() != 4106)
		{
			throw new DSException(1148);
		}

	}

	/**
	 * prints the debug information
	 */
	public void dump() throws DSException
	{
		checkClose();

		// Output is written only when ad hoc logging and debug are both on.
		if (DSLog.isAdhoc())
		{

			if (log.isDebugEnabled())
			{
				log.debug("Demand Query:");
				log.indent(logTag);
				super.dump();
				log.debug("universe: " + (catalog == null ? "null" : catalog.getName()));
				log.debug("dataSourceName: " + dataSourceName);

				log.debug("on demand queryName: " + queryName);
				log.debug("join paths: size = " + joinPaths.length);
				log.indent(logTag);
				for (int i = 0, size = joinPaths.length; i < size; ++i)
					log.debug(joinPaths[i]);
				log.deIndent(logTag);

				log.deIndent(logTag);
				log.debug("End Demand Query.");
			}

		}
	}

	/**
	 * creates a new query object and copy this query object to the new query
	 */
	public JQuery copy(int inQueryID) throws DSException
	{
		checkClose();
		DemandQuery result = new DemandQuery(manager, inQueryID);
		copyRawDataQuery(result);
		// The copy shares the catalog, mappingNames and joinPaths references with this query. It
		// does not carry over the data description or the input stream factory.
		result.catalog = catalog;
		result.dataSourceName = dataSourceName;
		result.queryName = queryName;
		result.mappingNames = mappingNames;
		result.joinPaths = joinPaths;
		return result;
	}

	/**
	 * Needs catalog and dataSourceName to be set. Any connection that is neither null nor XML is
	 * cast to a JDBC connection.
	 */
	public boolean supportPushdown()
	{
		JetUDatabase database = catalog.getDatabase(dataSourceName);
		JetUConnection conn = database.getConnection();
		if (conn == null || conn instanceof JetUXMLConnection)
			return false;
		else
		{
			String driver = ((JetUJDBCConnection) conn).getJdbcDriver();
			// Queries using this JDBC driver are never pushed down.
			if (driver != null && driver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
			{
				return false;
			}
			JetUQuery query = (JetUQuery) catalog.GetQueryByResourceName(dataSourceName, queryName);
			// This is also false when no query matches the name, so that case returns false.
			if (query instanceof JetUQuery)
			{
				// A user-defined SQL statement, an enabled statement creator, or any union each
				// rule out pushdown.
				if (!StringTools.isEmptyStringWithTrim(query.getPsqlQuery().getUserDefinedQueryStmt()))
				{
					return false;
				}
				if (query.enableSQLStmtCreator.get())
				{
					return false;
				}
				if (query.getPsqlQuery().getUnionVector().size() != 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}

	}

	/**
	 * clears all properties registered in this class
	 */
	protected void clearMemory()
	{
		super.clearMemory();

		catalog = null;
		dataSourceName = null;
		queryName = null;
		joinPaths = null;
	}

	public InputStreamFactory getInputStremFactory() throws DSException
	{
		return this.inputStreamFactory;
	}

	public boolean hasInputStreamFactory()
	{
		return this.hasStreamFactory;
	}

	public void setInputStreamFactory(InputStreamFactory value) throws DSException
	{
		// The flag is kept in step with whether the factory is non-null.
		if (value == null)
			hasStreamFactory = false;
		else
			hasStreamFactory = true;
		this.inputStreamFactory = value;
		log.debug(" *** Query : HDSQuery. hasStreamFactory:" + hasStreamFactory + ".");
		log.debug(" *** InputStreamFactory: " + inputStreamFactory);
	}

	public DataDescription getDataDescription() throws DSException
	{
		checkClose();
		return this.dataDescription;
	}

	public void setDataDescription(DataDescription value) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.dataDescription = value;
	}
}
