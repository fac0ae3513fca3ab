/*
 * Runs one catalog query through a data engine in batch mode and returns its result set.
 * Separately, it collects the parameter descriptions a query uses and fills their value lists.
 * makeResultSet stores the engine and the query in fields, and close releases them. close
 * therefore needs a successful makeResultSet first and should run once the caller has finished
 * with the returned set. Errors passed to ThreadException are stored and checked after the query
 * is prepared.
 */
package jet.universe.resultfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;
import jet.util.ThreadErrorListener;

public class ResultSetMaker implements ThreadErrorListener{
	/**
	 * A one-character marker. When it is the only value given to a multi-value parameter that
	 * allows all, it selects all values instead of setting a list.
	 */
	public static final String PARAM_ALL_VALUE = String.valueOf((char)07);

	/**
	 * Holds the last error passed to ThreadException; makeResultSet turns it into a
	 * JRScheduleException after preparing the query.
	 */
	private Throwable threadError;

	public void ThreadException(Thread t, Throwable th){
		threadError = th;
	}

	private JDataEngine dataEngine = null;
	private JDataSourceQuery dataSourceQuery = null;

	public ResultSet makeResultSet(JetUUniverse universe, String dataSourceName, String queryName, String userName,
			Date taskTime, ParamDesc[] paramDescs, Properties props)
			throws DSException, JRScheduleException, JRStopEngineException{

		// Index 1 links the query created here to the result set fetched with getResultSet(index)
		// at the end.
		dataEngine = DataEngineFactory.createDataEngine();
		int index = 1;
		dataSourceQuery = dataEngine.createDataSourceQuery(index);
		dataSourceQuery.setCatalog(universe);
		dataSourceQuery.setDataSourceName(dataSourceName);
		dataSourceQuery.setQueryName(queryName);
		dataSourceQuery.setOption(createQueryOption());
		Vector fieldNames = UniverseTools.getFieldResourceNames(universe, dataSourceName, queryName);
		// The mapping names are the catalog field resource names of the query, in the order
		// UniverseTools returns them.
		dataSourceQuery.setMappingNames((String[])fieldNames.toArray(new String[0]));
		dataSourceQuery.setJavaFormula(createJavaFormula(universe, dataSourceName));
		dataSourceQuery.setBatchRun(true);
		try{
			// Invalid parameter values come out as JRScheduleException; a null paramDescs sets a
			// null value list.
			dataSourceQuery.setParameterValues(addParameterValue(universe, dataSourceName, queryName , paramDescs, props));
		}catch(InvalidParameterException e){
			throw new JRScheduleException(e);
		}
		dataSourceQuery.setSpecialFields(createSpecialFields(userName, taskTime));

		JQuery[] dataSourceQuerys = { dataSourceQuery };
		try{
			// When prepare fails, the query and the engine are closed before the error is
			// rethrown, so nothing is left open when the exception leaves.
			dataEngine.prepareQuery(dataSourceQuerys);
		}catch(DSException dse){
			dataSourceQuery.close();
			dataEngine.close();
			throw dse;
		}catch(JRStopEngineException jse){
			dataSourceQuery.close();
			dataEngine.close();
			throw jse;
		}
		// An error recorded by a thread during preparation also closes both and is wrapped in a
		// JRScheduleException.
		if(threadError != null){
			dataSourceQuery.close();
			dataEngine.close();
			throw new JRScheduleException(threadError);
		}
		// The engine and the query stay open for the caller; close releases them.
		ResultSet rs = dataEngine.getResultSet(index);
		return rs;
	}

	/**
	 * Sets up a full run: -1 for the record, page and records-per-page limits, no lazy run or fast
	 * pass, and a single thread.
	 */
	private RawDataQueryOption createQueryOption() throws DSException{
		RawDataQueryOption option = new RawDataQueryOption();
		option.setEngineInfo(null);
		option.setErrorlisteners(null);
		option.setFastPass(false);
		option.setLazyRun(false);
		option.setMaxRecords(-1);
		option.setMaxPageNumber(-1);
		option.setRecordsPerPage(-1);
		option.setSingleThread(true);
		option.setNoRecord(false);
		return option;
	}

	/**
	 * Every loading failure maps to error 220009, with the data source name as its argument.
	 */
	private JavaFormula createJavaFormula(JetUUniverse universe, String dataSourceName) throws JRScheduleException{
		JavaFormula javaFormula = null;
		try{
			javaFormula = universe.loadJavaFormula(dataSourceName);
		}catch(ReadFailureException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(FileNotFoundException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(GenerateFormulasCodeException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(ClassNotFoundException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(IOException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(InstantiationException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(IllegalAccessException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}catch(LoadJavaFormulaException e){
			throw new JRScheduleException(220009, new String[]{ dataSourceName }, e);
		}
		return javaFormula;

	}

	/**
	 * Parameter names come from the SQL where portion, the procedure or the user data source
	 * query, depending on the kind of query. Names are upper-cased and duplicates dropped, so id
	 * and ID give one ParamDesc. The result is null when no names are found or the query is none
	 * of these kinds.
	 */
	private Vector getParamDescs(JetUUniverse universe, String dataSourceName, String cubeName) throws DSException{
		Vector params = new Vector();
		String[] names = null;

		IParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName,
				cubeName );
		if(parser.isSQLQuery()){
			names = parser.getParameterNamesInSqlQueryByWherePortionString(null, null);
		}else if(parser.isProcedureQuery()){
			names = parser.getParameterNamesInProcedureQuery();
		}else if(parser.isUDSQuery()){
			names = parser.getParameterNamesInUDSQuery();
		}
		if(names == null || names.length == 0 ){
			return null;
		}
		Vector paraNames = new Vector();
		for(int i=0; i<names.length; i++){
			String name = names[i].toUpperCase();
			if(!paraNames.contains(name)){
				paraNames.addElement(name);
				params.addElement(UniverseTools.getParamDesc(name, universe, dataSourceName));
			}

		}
		return params;
	}

	private ParameterValueList addParameterValue(JetUUniverse universe, String dataSourceName, String queryName, ParamDesc[] paramDescs, Properties props)
			throws DSException, InvalidParameterException{
		// A null paramDescs gives a null list, not an empty one.
		if(paramDescs == null){
			return null;
		}
		ParameterValueList parameterValueList = new ParameterValueList();

		for(int i = 0; i < paramDescs.length; i++){
			// Each description is changed in place from props before it is added, so the caller's
			// array also holds the new values.
			applyProperty(paramDescs[i], props);
			parameterValueList.addParameterValue(paramDescs[i]);
		}
		return parameterValueList;
	}

	private void applyProperty(ParamDesc param, Properties props) throws InvalidParameterException{
		// Keys match the parameter name ignoring case, and only the first matching key is applied
		// because of the break.
		if(props == null || props.isEmpty()) return;
		String paraName = param.getName();
		Enumeration enume = props.keys();
		while(enume.hasMoreElements()){
			String key = (String)enume.nextElement();
			if(!key.equalsIgnoreCase(paraName)) continue;
			
			Object value = props.get(key);
			// A property value may be a single String or a String array; a single String is
			// wrapped as a one-element array.
			String[] values = value instanceof String ? new String[]{(String)value} :  (String[])value;			
			// A multi-value parameter that allows all and receives the marker as its only value is
			// set to all-selected. Otherwise its values are set and all-selected is cleared. A
			// single-value parameter takes only values[0].
			if(param.isMultipleValue()){
				if(param.isAllowAll() && 
						values != null && values.length ==1 && PARAM_ALL_VALUE.equals(values[0])
						){
					param.setAllSelected(true);
				}else{
					param.setValue(values, Locale.getDefault());
					param.setAllSelected(false);
				}
			}else{
				param.setValue(values[0] ,Locale.getDefault());
			}
			break;
		}
	}

	private SpecialFields createSpecialFields(String userName, Date taskTime){
		SpecialFields specialFields = new SpecialFields();
		specialFields.setUserName(new DbChar(userName));
		// The modified date and time come from taskTime, while the print date and time come from
		// the current clock, so the two pairs can differ.
		Date now = new Date();
		specialFields.setModifiedDate(new DbDate(new java.sql.Date(taskTime.getTime())));
		specialFields.setModifiedTime(new DbTime(new java.sql.Time(taskTime.getTime())));
		specialFields.setPrintDate(new DbDate(new java.sql.Date(now.getTime())));
		specialFields.setPrintTime(new DbTime(new java.sql.Time(now.getTime())));

		return specialFields;
	}

	/**
	 * Returns null or an empty vector unchanged when there are no parameters; otherwise it fills
	 * the value lists first. SQL, class-loading and parameter failures map to error 220025.
	 */
	public Vector getParameters(JetUUniverse universe, String dataSourceName, String cubeName) throws DSException, JRScheduleException{
		Vector params = getParamDescs(universe, dataSourceName, cubeName);
		if(params == null || params.isEmpty()) return params;
		try{
			createDataEngine(params, universe, dataSourceName, cubeName);
		}catch(SQLException sqle){
			throw new JRScheduleException(220025, sqle);
		}catch(ClassNotFoundException cnfe){
			throw new JRScheduleException(220025, cnfe);
		}catch(InvalidParameterException ipe){
			throw new JRScheduleException(220025, ipe);
		}
		return params;
	}

	private void createDataEngine(Vector params, JetUUniverse universe, String dataSourceName, String cubeName) throws SQLException,
			ClassNotFoundException, InvalidParameterException{
		DataCollection dataCollection = null;
		for(int i = 0; i < params.size(); i++){
			ParamDesc pd = (ParamDesc)params.elementAt(i);

			// fill the value list of list parameters that do not refer to other parameters
			if(pd.getBeColumn() == 4&&!pd.isReferOther()){
				if(dataCollection == null)
					dataCollection = new DataCollection();
				Vector[] values = dataCollection.getResultSet(universe, dataSourceName, pd.getColumn(), pd.getColumns(), pd.isDistinct(), pd.getFormat() );
				Vector vals = values[0];
				// The first vector holds the values, and the second, when present, holds the
				// display values; with only one vector, both come from it. A non-empty list makes
				// its first value the default.
				Vector svals = values.length>1?values[1]:values[0];
				pd.setValues(vals, Locale.getDefault());
				pd.setShowValues(svals);
				if(!vals.isEmpty()) pd.setDefaultIndex(0);
			}
		}
	}

	/**
	 * Closes the query before its engine; both must have been created by makeResultSet.
	 */
	public void close() throws DSException{
		dataSourceQuery.close();
		dataEngine.close();
	}

}
