package jet.rptservice.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * @engineering
 *          <p>
 *          <code>ParameterTools</code> provide service for handling parameters,
 *          such as querying params from query text, sorting params, querying
 *          param value,etc.
 *          </p>
 *          <p>
 *          <code>Thread-safe: yes</code>
 *          </p>
 */
public class ParameterTools {
	private ParameterTools() {
	};

	private static ParameterTools instance = null;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ParameterTools getInstance() {
		if (instance == null) {
			instance = new ParameterTools();
		}
		return instance;
	}

	/**
	 * query params in query text, then call
	 * <code>getReferredParams</code> to get all referred params directly or
	 * indirectly.
	 * <p>
	 * Implementation Detail: <br>
	 * <br>
	 * 1. Using different techniques to get parameters in the given query text
	 * based on what kind of the query is. <br>
	 * <br>
	 * 2. Add parameters to map, which is used to keep track of parameters in the
	 * wanted structure(not order by the appearance). <br>
	 * <br>
	 * 3. Convert map to ParamDesc[] array. <br>
	 * <br>
	 * 4. The returned array is not ordered by the execute dependency relation
	 * between parameter, use {@link #sort(ParamDesc[]) sort} to order the
	 * ParamDesc[]. <br>
	 * <br>
	 * 
	 * @param universe
	 *            the universe to load result for
	 * @param dataSource
	 *            query's data source
	 * @param queryText
	 *            query text to be analyzed
	 * @return parameter descriptors sequence
	 * @exception DSException
	 *                when found some error in universe and source argument
	 */
	public ParamDesc[] getParamsInQuery(JetUUniverse universe,
			String dataSource, String queryText) throws DSException {
		Map paramDescMap = new HashMap();
		String[] paramNames = null;

		IParseParametersForQuery createParseParametersForQuery = ParseParametersForQueryFactory
				.CreateParseParametersForQuery(universe, dataSource, queryText);
		// init parameters in sql query/procedure query/UDS query
		if (createParseParametersForQuery.isSQLQuery()) {

			paramNames = createParseParametersForQuery
					.getParameterNamesInSqlQueryByWherePortionString(null, null);

		} else if (createParseParametersForQuery.isProcedureQuery()) {
			paramNames = createParseParametersForQuery
					.getParameterNamesInProcedureQuery();
		} else if (createParseParametersForQuery.isUDSQuery()) {
			paramNames = createParseParametersForQuery
					.getParameterNamesInUDSQuery();
		}
		// no parameters found in the query
		if (paramNames == null || paramNames.length == 0) {
			// Returns null, not an empty array, when the query has no parameters.
			return null;
		}

		// get all ParamDescs
		for (int i = 0; i < paramNames.length; i++) {
			// Names are upper-cased so map keys are case-insensitive and duplicates are skipped.
			String name = paramNames[i].toUpperCase();
			if (paramDescMap.containsKey(name)) {
				continue;
			}
			ParamDesc pd = UniverseTools.getParamDesc(name, universe,
					dataSource);
			if (pd != null) {
				getReferredParams(paramDescMap, pd, universe);
			}
		}

		// Map values carry no dependency order; callers use sort() for that.
		ParamDesc[] paramDescs = paramDescMap.isEmpty() ? null
				: (ParamDesc[]) paramDescMap.values().toArray(
						new ParamDesc[paramDescMap.size()]);

		if (paramDescs == null) {
			return paramDescs;
		}

		// get all referred params of parameters which have a column
		Hashtable paramDescMap4Refer = new Hashtable(paramDescMap);
		Hashtable paramDescMap4Refer1 = new Hashtable(paramDescMap);
		for (int i = 0; i < paramDescs.length; i++) {
			String column = paramDescs[i].getColumn();
			// set must get parameter's values
			if (column != null && column.length() > 0) {
				// The value 4 marks a parameter whose values must be fetched; getShowValue only
				// processes parameters with this mark.
				paramDescs[i].setBeColumn(4);
				paramDescs[i].addReferParamToVsortParams(paramDescMap4Refer,
						paramDescMap4Refer1, new Vector());
			}
		}

		return paramDescs;

	}

	/**
	 * get all referred params of given param, add timely to parametermap which
	 * keeps track of all the params.
	 * 
	 * @param paramDescMap
	 *            a Map storing ParamDescs
	 * @param paramDesc
	 *            the refer parameter
	 * @param universe
	 *            the universe to look the parameters up in
	 */
	private void getReferredParams(Map paramDescMap,
			ParamDesc paramDesc, JetUUniverse universe) {
		// Added before its imports are followed, so a cycle of imports stops at the containsKey
		// check instead of recursing forever.
		paramDescMap.put(paramDesc.getName().toUpperCase(), paramDesc);
		Vector importParams = paramDesc.getImportParams();
		if (importParams == null || importParams.isEmpty()) {
			return;
		}

		ParamDesc pd = null;
		String importParamName;
		String dataSource = paramDesc.getDataSource();

		// for each imported param name, get the param desc;
		// then call recursively
		for (int i = 0; i < importParams.size(); i++) {
			importParamName = ((String) importParams.elementAt(i))
					.toUpperCase();
			if (paramDescMap.containsKey(importParamName)) {
				continue;
			}

			// Looks in the parameter's own data source first, then falls back to the lookup
			// without a data source.
			pd = UniverseTools.getParamDesc(importParamName, universe,
					dataSource);
			if (pd == null) {
				pd = UniverseTools.getParamDesc(importParamName, universe);
			}
			// Imports that cannot be found are skipped silently.
			if (pd != null) {
				getReferredParams(paramDescMap, pd, universe);
			}

		}
	}

	/**
	 * sort a set of parameter descriptors, make the returned parameter
	 * descriptors that the forward parameters are at head.
	 * 
	 * <p>
	 * Implementation Detail: <br>
	 * <br>
	 * 1. Map the names to ParamDesc. <br>
	 * <br>
	 * 2. Create a ParameterSortor instance specified by the conditions of
	 * parameters. <br>
	 * <br>
	 * 3. Map the sorted names back to ParamDesc with aid of nameToDescMap. <br>
	 * <br>
	 * 
	 * @param paramDescs
	 *            parameter descriptors
	 * @return result that the front parameter descriptor is not effected by
	 *         rear
	 */
	public ParamDesc[] sort(ParamDesc[] paramDescs) {
		if (paramDescs == null || paramDescs.length == 0) {
			return paramDescs;
		}

		String[] pNames = new String[paramDescs.length];
		Map nameToDescMap = new HashMap();
		for (int i = 0; i < paramDescs.length; i++) {
			pNames[i] = paramDescs[i].getName().toUpperCase();
			nameToDescMap.put(pNames[i], paramDescs[i]);
		}

		ParameterSortor ps = new ParameterSortor(pNames, nameToDescMap);
		// The sortor returns every name, so result has the same length as the input.
		pNames = ps.sort();

		ParamDesc[] result = new ParamDesc[pNames.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (ParamDesc) nameToDescMap.get(pNames[i]);
		}

		return result;

	}

	/**
	 * retrieve all the show values of a given array of parameter descriptor.
	 * <p>
	 * Implementation Detail: <br>
	 * <br>
	 * 1. sort the parameter. <br>
	 * <br>
	 * 2. Add the parameter's name to map for future using. <br>
	 * <br>
	 * 3. For each parameter, if it is a must parameter, process it.<br>
	 * <br>
	 * 4. Retrieve value by not the refer type. <br>
	 * <br>
	 * 5. Retrieve values by the refer type if it has, using a map that stored
	 * the referred parameters. <br>
	 * <br>
	 * 
	 * @param paramDescs
	 *            the the parameters to retrieve for
	 * @param universe
	 *            universe used to retrieve show values
	 * @param dataSource
	 *            query's data source
	 * @param queryText
	 *            query text
	 * @param jdbcConf
	 *            jdbc driver settings
	 * @exception SQLException
	 *                can not connect to the data source
	 * @exception ClassNotFoundException
	 *                the jdbc driver does not exist
	 * @exception InvalidParameterException
	 *                the parameter is not configured correctly
	 */
	public void getShowValue(ParamDesc[] paramDescs, JetUUniverse universe,
			String dataSource, String queryText, JdbcDriversConfig jdbcConf)
			throws SQLException, ClassNotFoundException,
			InvalidParameterException {
		if (paramDescs == null || paramDescs.length == 0) {
			return;
		}

		// get show value of sorted paramDescs
		paramDescs = sort(paramDescs);

		// Keys are upper-cased names, the same form used elsewhere for lookups.
		Hashtable parameterMap = new Hashtable();
		for (int i = 0; i < paramDescs.length; i++) {
			parameterMap.put(paramDescs[i].getName().toUpperCase(),
					paramDescs[i]);
		}

		ParamDesc paramDesc = null;
		Vector[] values = null;
		DataCollection dataCollection = new DataCollection(jdbcConf);
		for (int i = 0; i < paramDescs.length; i++) {
			paramDesc = paramDescs[i];
			if (paramDesc.getBeColumn() != 4) {
				continue;
			}

			values = null;
			if (!paramDesc.isReferOther()) {
				values = dataCollection.getResultSet(universe, dataSource,
						paramDesc.getColumn(), paramDesc.getColumns(), paramDesc
								.isDistinct(), paramDesc.getFormat());
			} else {
				values = dataCollection.getResultSet(universe,
						paramDesc,parameterMap);
			}

			// values[0] holds the values; values[1], when present, holds the display values,
			// otherwise the values are shown.
			paramDesc.setValues(values[0], Locale.getDefault());
			paramDesc.setShowValues(values.length > 1 ? values[1] : values[0]);
			// The first value becomes the default only when at least one value was returned.
			if (!values[0].isEmpty()) {
				paramDesc.setDefaultIndex(0);
			}

		}

		return ;
	}

}
