package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUUniverse;

public class IterativeQuery extends ARawDataQuery implements JIterativeQuery {

	/**
	 * The log of iterative query.
	 */
	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

	private static String INDENT_KEY = "IterativeQuery";

	// store the information of iterative query.

	/**
	 * The query ID to get parent raw data.
	 */
	private int baseId;

	/**
	 * The input mapping names in iterative query.
	 */
	private String[] inputMappingNames;

	// The data source, query definition to get "in" parameter for query.
	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;

	public IterativeQuery(QueryManager manager, int id) throws DSException {
		super(manager, id);
		log.externalDebug(1017, new Object[] { "Iterative Query", String.valueOf(id) });
	}

	/**
	 * Whether this query supports predicate push down.
	 */
	public boolean supportPushdown() {
		return false;
	}

	/**
	 * The copy takes over the catalog, data source name, query name, the base id and both mapping name arrays. The input array
	 * is shared rather than cloned, because setInputMappingNames stores the reference it is given.
	 */
	public JQuery copy(int id) throws DSException {
		IterativeQuery iterativeQuery = new IterativeQuery(this.manager, id);
		iterativeQuery.setCatalog(this.catalog);
		iterativeQuery.setDataSourceName(this.dataSourceName);
		iterativeQuery.setQueryName(this.queryName);
		iterativeQuery.setBaseId(this.baseId);
		iterativeQuery.setInputMappingNames(this.inputMappingNames);
		iterativeQuery.setMappingNames(this.mappingNames);
		return iterativeQuery;
	}

	/**
	 * Get the based query id.
	 * 
	 * @return int
	 */
	public int getBaseId() throws DSException {
		return baseId;
	}

	/**
	 * Get the input mapping names.
	 * 
	 * @return String[]
	 * @throws DSException
	 */
	public String[] getInputMappingNames() throws DSException {
		return inputMappingNames;
	}

	/**
	 * Set the base query id.
	 * 
	 * @param baseId
	 *            int
	 */
	public void setBaseId(int baseId) throws DSException {
		this.baseId = baseId;
	}

	/**
	 * Set input mapping names.
	 * 
	 * @param mappingNames
	 *            String[]
	 */
	public void setInputMappingNames(String[] mappingNames) throws DSException {
		inputMappingNames = mappingNames;
	}

	/**
	 * @return the catalog
	 */
	public JetUUniverse getCatalog() throws DSException {
		super.checkClose();
		return catalog;
	}

	/**
	 * @param catalog
	 *            the catalog to set
	 */
	public void setCatalog(JetUUniverse catalog) throws DSException {
		// The catalog can be set only on an open query that may still be changed.
		super.checkClose();
		super.checkCanBeChange();
		this.catalog = catalog;
	}

	/**
	 * @return the dataSourceName
	 */
	public String getDataSourceName() throws DSException {
		return dataSourceName;
	}

	/**
	 * @return the queryName
	 */
	public String getQueryName() throws DSException {
		return queryName;
	}

	/**
	 * @param dataSourceName
	 *            the dataSourceName to set
	 */
	public void setDataSourceName(String dataSourceName) throws DSException {
		this.dataSourceName = dataSourceName;
	}

	/**
	 * @param queryName
	 *            the queryName to set
	 */
	public void setQueryName(String queryName) throws DSException {
		this.queryName = queryName;
	}

	public void dump() throws DSException {
		checkClose();

		// Nothing is logged unless ad hoc logging and debug output are both enabled.
		if (DSLog.isAdhoc() && this.log.isDebugEnabled()) {
			this.log.debug("Iterative Query:");
			this.log.indent(INDENT_KEY);
			super.dump();

			// Iterative parts.
			this.log.debug("base query id: " + this.baseId);
			this.log.debug("universe: " + (this.catalog == null ? "null" : this.catalog.getName()));
			this.log.debug("dataSourceName: " + this.dataSourceName);
			this.log.debug("queryName: " + this.queryName);
			this.log.debug("Input mapping name: size = " + this.inputMappingNames.length);
			this.log.indent(INDENT_KEY);
			for (int i = 0, size = this.inputMappingNames.length; i < size; i++) {
				this.log.debug(this.inputMappingNames[i]);
			}
			this.log.debug("output mapping name: size = " + this.mappingNames.length);
			this.log.indent(INDENT_KEY);
			for (int i = 0, size = this.mappingNames.length; i < size; i++) {
				this.log.debug(this.mappingNames[i]);
			}
			this.log.deIndent(INDENT_KEY);
			this.log.debug("End Iterative Query.");
		}
	}

	/**
	 * Checks run in order: the catalog, data source and query name must be set before they are
	 * resolved against the catalog. The base query is validated last, and recursively through its
	 * own check().
	 */
	public void check() throws DSException, JRStopEngineException {
		// Check the super part.
		super.check();

		if (this.catalog == null) {
			throw new DSException(1136);
		}

		// Only null is rejected here; an empty name is left to checkDataSourceName. The query
		// name, by contrast, must also be non-blank.
		if (this.dataSourceName == null) {
			throw new DSException(1137);
		}

		if (StringTools.isEmptyStringWithTrim(this.queryName)) {
			throw new DSException(1138);
		}

		checkDataSourceName(this.catalog, this.dataSourceName);
		checkQueryName(this.catalog, this.dataSourceName, this.queryName);
		checkMappingName(this.catalog, this.dataSourceName);
		// update parameter list.
		if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList) {
			this.parameterValueList.updateParameterName(catalog.getDatabase(dataSourceName));
		}
		if (inputMappingNames == null) {
			throw new DSException(1139);
		}

		if (this.mappingNames == null || this.mappingNames.length < 1) {
			throw new DSException(1140);
		}

		JQuery query = this.manager.getQuery(this.baseId);
		// check that the base query exists and is a raw data query.
		if (query == null || query instanceof JRawDataQuery == false) {
			String queryType;
			if (query == null) {
				queryType = "The based raw data query was closed.";
			} else {
				queryType = query.getQueryType();
			}

			throw new DSException(1141, new Object[] { String.valueOf(this.baseId),
					queryType });
		}

		// Check the parent is not closed.
		if (query.isClosed()) {
			throw new DSException(1142, new Object[] { this.id.toString(),
					String.valueOf(this.baseId) });
		}

		query.check();
	}

	public void close() throws DSException {
		// Closing is idempotent: a second call returns here, so neither the base class nor the
		// associate map is touched twice.
		if (isClose) {
			return;
		}

		super.close();

		// Remove this query from the list registered under its base query.
		List list = (List) this.manager.getAssociateMap().get(new Integer(this.baseId));
		if (list != null) {
			list.remove(this.id);
		}
	}

}
