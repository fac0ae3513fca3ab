/*
 * Holds a dynamic query's data description and pass-one formulas on top of the inherited
 * data-source query properties. setDataDescription copies catalog, data source and query name
 * (and, for some types, policy and where portion) into the inherited setters, so setting it is
 * what makes the inherited check meaningful. check validates by description type, requires mapping
 * names, and rewrites names in filters, parameters and bind infos against the catalog database.
 * close also closes the description's JDBC result set for type 132864.
 */
package jet.dataengine8.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.JetRptFormula;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * This class represents a dynamic query.
 */
public class DynamicQuery extends DataSourceQuery implements JDynamicQuery
{

	private static String logTag = "DynamicQuery";

	/**
	 * Set only through setDataDescription; check rejects null with error 1059, while
	 * supportPushdown and close read its type directly, so they need it set first.
	 */
	private DataDescription dataDescription;
	/**
	 * Starts as the shared empty array, which copy compares by identity to skip cloning.
	 */
	private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;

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
	public DynamicQuery(QueryManager manager, int inQueryID) throws DSException
	{

		super(manager, inQueryID);
		log.externalDebug(1007, new Object[]
			{	"Dynamic Query", String.valueOf(inQueryID) });

	}

	/**
	 * returns the data description
	 */
	public DataDescription getDataDescription() throws DSException
	{
		checkClose();
		return dataDescription;
	}

	/**
	 * sets the data description
	 */
	public void setDataDescription(DataDescription description) throws DSException
	{
		checkClose();
		checkCanBeChange();
		dataDescription = description;
		// For these three types the description also supplies policy and where portion; any type
		// not listed in either branch leaves the inherited properties unchanged.
		if (description.getType() == 1840903
				|| description.getType() == 1959688
				|| description.getType() == 3933963)
		{
			setCatalog(description.getCatalog());
			setDataSourceName(description.getDataSourceName());
			setQueryName(description.getQueryName());
			setPolicy(description.getPolicyString());
			setWherePortion(description.getWherePortionString());
		}
		if (description.getType() == 132864
				|| description.getType() == 2232076)
		{
			setCatalog(description.getCatalog());
			setDataSourceName(description.getDataSourceName());
			setQueryName(description.getQueryName());
		}
	}

	/**
	 * copies pass1 formulas to an array
	 *
	 * @return a formula array
	 */
	public JetRptFormula[] getPass1Formulas() throws DSException
	{
		checkClose();
		// Returns a clone so callers cannot alter the stored array.
		return (JetRptFormula[]) pass1Formulas.clone();
	}

	/**
	 * sets pass1 formulas
	 *
	 * @param inFormulas
	 *            a formula array
	 */
	public void setPass1Formulas(JetRptFormula[] inFormulas) throws DSException
	{
		checkClose();
		checkCanBeChange();
		// A null argument keeps the current formulas instead of clearing them.
		if (inFormulas != null)
			pass1Formulas = (JetRptFormula[]) inFormulas.clone();
	}

	/**
	 * checks all properties of this dynamic query before execution
	 *
	 * @throws DSException
	 *             if an Data Engine specific error occurs
	 */
	public void check() throws DSException, JRStopEngineException
	{
		if (dataDescription == null)
			throw new DSException(1059);
		// The inherited check runs only for the five types that setDataDescription maps onto
		// inherited properties.
		if (dataDescription.getType() == 1840903
				|| dataDescription.getType() == 1959688
				|| dataDescription.getType() == 3933963
				|| dataDescription.getType() == 132864
				|| dataDescription.getType() == 2232076)
			super.check();

		// Extra diagnostics only for type 132864 with a result set: column names, labels and JDBC
		// types are gathered into one tab-separated line.
		if (log.isDebugEnabled() && dataDescription.getType() == 132864)
		{
			if (dataDescription.getResultSet() != null)
			{
				StringBuffer sb = new StringBuffer();
				try
				{
					ResultSetMetaData meta = dataDescription.getResultSet()
							.getMetaData();

					int cols = meta.getColumnCount();

					int[] jdbcTypes = new int[cols + 1];
					for (int i = 1; i <= cols; i++)
					{
						jdbcTypes[i] = meta.getColumnType(i);
						String label = meta.getColumnName(i);
						sb.append("ColumnName: " + label);
					}
					sb.append("\t");
					for (int i = 1; i <= cols; i++)
					{
						String label = meta.getColumnLabel(i);
						sb.append(" ColumnLabel: " + label);
					}
					sb.append("\t");

					for (int i = 1; i <= cols; i++)
					{
						int jdbcType = meta.getColumnType(i);
						sb.append(" dataType: " + jdbcType);
					}
					sb.append("\t");
				}
				catch (SQLException ex)
				{

				}
				// A SQLException while reading metadata is ignored, so whatever was appended
				// before it is still logged.
				log.debug(sb.toString());
			}
		}

		// At least one mapping name is required; an empty or null array fails with error 1060.
		if (mappingNames != null && mappingNames.length >= 1)
		{

			// The three bit tests are independent; for example 132864 is 0x20700, which has 0x100,
			// 0x400 and 0x20000 set, so all three blocks run.
			if ((dataDescription.getType() & 0x100) == 0x100)
			{
				JetUUniverse universe = dataDescription.getCatalog();
				String dataSourceName = dataDescription.getDataSourceName();
				checkDataSourceName(universe, dataSourceName);
				checkMappingName(universe, dataSourceName);
				if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList)
					parameterValueList.updateParameterName(universe.getDatabase(dataSourceName));
				filters = ExpressionToolKit.replaceAllName(universe.getDatabase(dataSourceName),
						filters);
			}
			if ((dataDescription.getType() & 0x400) == 0x400)
			{
				checkQueryName(dataDescription.getCatalog(), dataDescription.getDataSourceName(),
						dataDescription.getQueryName());
			}
			if ((dataDescription.getType() & 0x20000) == 0x20000)
			{
				// The array returned by the description is overwritten in place: each entry whose
				// mapping name resolves to a database resource is replaced by one carrying that
				// resource's name and the same field index; unresolved entries stay as they were.
				MappingNameBindInfo[] bindInfos = dataDescription.getMappingNameBindInfoRefs();
				JetUDatabase db = dataDescription.getCatalog().getDatabase(
						dataDescription.getDataSourceName());
				for (int i = 0, size = bindInfos.length; i < size; i++)
				{
					MappingNameBindInfo info = bindInfos[i];
					JetUResourceEntity entity = ((JetUResourceEntity) db.getResourceByName(info
							.getMappingName()));
					if (entity != null)
					{
						bindInfos[i] = new MappingNameBindInfo(entity.getResourceName(), info
								.getFieldIndex());
					}
				}
			}

		}
		else
			throw new DSException(1060);
	}

	/**
	 * prints the debug information
	 */
	public void dump() throws DSException
	{
		checkClose();

		if (!log.isDebugEnabled())
		{
			return;
		}

		log.debug("Dynamic query: ");
		log.indent(logTag);
		super.dump();
		if (dataDescription == null)
			log.debug("data description is null.");
		else
			dataDescription.dump();
		log.debug("Pass1 formulas: size = " + pass1Formulas.length);
		log.indent(logTag);
		for (int i = 0, size = pass1Formulas.length; i < size; ++i)
		{
			JetRptFormula pass1Formula = pass1Formulas[i];
			log.debug(pass1Formula.getName());
		}
		log.deIndent(logTag);
		log.debug("End Pass1 formulas.");
		log.deIndent(logTag);
		log.debug("End Dynamic query.");
	}

	/**
	 * creates a new query object and copy this query object to the new query
	 */
	public JQuery copy(int inQueryID) throws DSException
	{
		checkClose();
		DynamicQuery result = new DynamicQuery(manager, inQueryID);
		// The description is cloned and applied through setDataDescription, which re-copies
		// catalog, data source and query name into the new query.
		copyRawDataQuery(result);
		if (dataDescription != null)
			result.setDataDescription((DataDescription) dataDescription.clone());
		// Cloned without a null test, so mappingNames must be set before copying.
		result.mappingNames = (String[]) mappingNames.clone();
		if (pass1Formulas != ZERO_FORMULA_ARRAY)
			result.pass1Formulas = (JetRptFormula[]) pass1Formulas.clone();
		return result;
	}

	public boolean supportPushdown()
	{
		// Pushdown is reported only for these two types, regardless of the other properties.
		if (dataDescription.getType() == 1959688
				|| dataDescription.getType() == 1840903)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * clears all properties registered in this dynamic query
	 */
	protected void clearMemory()
	{
		super.clearMemory();

		dataDescription = null;
		pass1Formulas = null;
	}

	public void close() throws DSException
	{
		// The result set is taken before super.close and closed afterwards; a SQLException on
		// closing it is ignored.
		ResultSet resultSet = null;
		if (dataDescription.getType() == 132864)
			resultSet = dataDescription.getResultSet();
		super.close();
		if (resultSet != null)
		{
			try
			{
				((java.sql.ResultSet) resultSet).close();
			}
			catch (SQLException ex)
			{

			}
		}
	}
}
