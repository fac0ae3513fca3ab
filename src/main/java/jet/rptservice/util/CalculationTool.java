package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * The class is responsible for filtering and generating dataEngine iterative query.
 *
 */
public class CalculationTool 
{
	/**
	 * Works out which formula fields must be recalculated when the parameter values differ from
	 * the defaults, and builds an iterative query over the base raw query for those fields.
	 */
	int queryId = -1;
	int baseRQueryId = -1;
	String[] calculateFldsList;
	JDataEngine dataEngine;
	ParameterValueList parameterValues;
	JavaFormula javaFormula;
	JetUUniverse catalog;
	String dataSourceName;
	String queryName;
	
	boolean needBuild=false;
	
	Hashtable paramDescs;
	
	/**
	 * 
	 *  Instantiates an iterative query boolean flag & all attributes.
	 * 
	 * @param queryId
	 * @param rDataQuery
	 * @param dataEngine
	 * @param formuVector
	 * @param paramDescs
	 * @param javaFormula
	 * @param catalog
	 * @param dataSourceName
	 * @param queryName
	 */
	public CalculationTool( int queryId, JRawDataQuery rDataQuery, JDataEngine dataEngine, HashVector formuVector, Hashtable paramDescs,
			JavaFormula javaFormula, JetUUniverse catalog, String dataSourceName, String queryName ){
		
	     // A DSException is only logged; needBuild then stays false and any fields set before the
	     // failure keep their values.
	     try{			
			this.queryId=queryId;
			this.baseRQueryId=rDataQuery.getQueryId();
			this.dataEngine=dataEngine;
			this.paramDescs=paramDescs;
			
			this.javaFormula = javaFormula;
			this.catalog = catalog;
			this.dataSourceName = dataSourceName;
			this.queryName = queryName;
	
			Vector refParamNames = new Vector();
			Vector refFields = collectRefFields(formuVector, refParamNames, rDataQuery.getParameterValues() );
			
			// Nothing to recalculate leaves needBuild false, and calculateFldsList and
			// parameterValues null, so createIterativeQuery must not be called then.
			int nAffectFields = ( refFields == null ) ? 0 : refFields.size();
			if ( nAffectFields > 0 )
			{
				needBuild = true;
	
				calculateFldsList = (String[])refFields.toArray(new String[0]);
				
				parameterValues = new ParameterValueList();
				for( int i = 0; i < refParamNames.size(); i++ )
				{
					// Only parameters that have a default description get passed on; names without
					// one are dropped.
					ParamDesc inputParamDesc = (ParamDesc) paramDescs.get( (String) refParamNames.elementAt( i ) );
					if( inputParamDesc != null )
						parameterValues.addParameterValue( inputParamDesc );
				}
			}
		} 
		catch (DSException e) 
		{
			if ( JRLog.isError( 2 ) )
				JRLog.error( 2, e ); 
		}

	}
	
	
	/**
	 * Gets the iterative query id.
	 * @return
	 */
	public int getQueryId(){
		return queryId;
	}
	

	/**
	 * Gets the base R query id.
	 * @return
	 */
	public int getBaseRQueryId(){
		return baseRQueryId;
	}
	
	/**
	 * Gets the fields list whose results are to be calculated
	 *  using this inerative query.
	 * @return
	 */
	public String[] getCalculateFldsList(){
		return calculateFldsList;	
	}
	
	
	/**
	 * Gets the parameter values for this iterative query.
	 * @return
	 */
	public ParameterValueList getParameterValues(){
		return parameterValues;
	}
	
	
	public JavaFormula getJavaFormula(){
		return javaFormula;
	}
	
	public JetUUniverse getCatalog(){
		return catalog;
	}

	public String getDataSourceName(){
		return dataSourceName;
	}
	
	public String getQueryName(){
		return queryName;
	}
	
	/**
	 * A formula counts as affected if one of its parameters has a default value that differs from
	 * the given value, or if it references a field already marked or one affected through
	 * recursion.
	 */
	private boolean isAffected (JetRptFormula currFormula, Vector calculateFldsVector,
			HashVector attriFormuHash, Vector validParamVector, Hashtable paramValues)
	{

		
		boolean currentFormulaAffected=false;
		
		// Compare parameters used first.
		Vector refParamVector =currFormula.getRefParamFld();
		
		ParamDesc defaultMCSchema=null;
		ParamDesc mcSchema=null;
		
		DbValue defaultDbValue=null;
		DbValue dbValue=null;

		for(int j=0;j<refParamVector.size();j++)
		{
			// Get name of each parameter used  
			 String paramName = ( ((String) refParamVector.elementAt( j )  )).toUpperCase();

			// Check if the new ParameterValueList has same default value
			
			// Get each defaultParamSchema based on the paramName
	 		defaultMCSchema = ( ParamDesc )paramDescs.get( paramName );
	 		// Parameters that have no default description are neither compared nor collected.
	 		if ( defaultMCSchema != null )
	 		{
		 		//get inputParam schema for each paramName
		 		mcSchema = ( ParamDesc )paramValues.get( paramName );
		 		
		 		defaultDbValue = defaultMCSchema.getValue();
		 		if( mcSchema!=null )
		 			dbValue = mcSchema.getValue();

		 		// A null default is never treated as changed, e.g. default null with given 5
		 		// counts as unaffected.
		 		if ( defaultDbValue != null && !defaultDbValue.equals( dbValue ) )
				{
					// if different Set "currentFormulaAffected" flag to true	
					//which means current Formula is affected
					currentFormulaAffected=true;
				}
		 			
		 		
		 		//if not there add this paramName to collected validParams
				//has to be collected even if not changed  for compare next request. 
		 		if( !validParamVector.contains(paramName ) )
		 			validParamVector.addElement(paramName);
	 		}
		} // end for

		
		//if affected flag is true no need to go further checks on this currentformula
		if(!currentFormulaAffected){
			
			
			
			// The recursion has no cycle guard; formulas that reference each other in a loop would
			// recurse until the stack overflows.
			Vector refFormulaVector=currFormula.getRefFormuFld();
			for(int i=0;i<refFormulaVector.size();i++){
				String refFormulaName=(String)refFormulaVector.elementAt(i);
				
				//	if "calculateFildsList" already contains this field name
				// then set "currentFormulaAffected" flag to true				
				if(calculateFldsVector.contains(refFormulaName)){
					currentFormulaAffected=true;
					break;
				}
				
				//for current Ref Formula name get the formula from formula hashtable using name as key
				JetRptFormula rptFormula = ( JetRptFormula )attriFormuHash.get( refFormulaName );

				if(rptFormula!=null){
					//recursive call
					if(isAffected( rptFormula ,
							calculateFldsVector,
							attriFormuHash,
							validParamVector,
							paramValues ))
					{
						if( !calculateFldsVector.contains(refFormulaName)){
							calculateFldsVector.addElement(refFormulaName);
						}
						currentFormulaAffected=true;
						break;
					}
				}
				
			} // end for
			
				
		}
		return currentFormulaAffected;
	}
	
	
	/**
	 * 
	 * @param formulaHash
	 * @param validParamVector
	 * @param paramList
	 */
	private Vector collectRefFields ( HashVector formulaHash, Vector validParamVector, ParameterValueList paramList ){
		
		Vector calculateFldsVector = new Vector();

		// Keys are upper-cased so that they match the upper-cased names looked up in isAffected.
		Hashtable paramValues = new Hashtable();
		if( paramList != null )
		{
			ParamDesc[] pds = paramList.getParameterDescriptions();
			if( pds != null )
			{
				for( int p = 0; p < pds.length; p++ )
					paramValues.put( pds[p].getName().toUpperCase(), pds[p] );
			}
		}
		
		int size=( formulaHash == null ) ? 0 : formulaHash.size();
		// A referenced formula found affected is added during recursion, so one that comes later
		// in this loop is then matched by its name.
		for ( int i = 0; i < size; i++ )
		{
			JetRptFormula rptFormula = ( JetRptFormula )formulaHash.get( formulaHash.elementAt( i ) );
			String name = rptFormula.getName();

			if(isAffected (rptFormula ,	calculateFldsVector, formulaHash, validParamVector, paramValues ))
			{
				if( !calculateFldsVector.contains(name))
					calculateFldsVector.addElement(name);
			}
		}
		
		return calculateFldsVector;
	}
	

	public boolean needBuildIterativeQuery() {
		return needBuild;
	}


	/**
	 * Call only when needBuildIterativeQuery is true; otherwise calculateFldsList is null and the
	 * loop below throws.
	 */
	public JIterativeQuery createIterativeQuery() throws DSException 
	{
		JIterativeQuery iterativeQuery = dataEngine.createIterativeQuery(queryId);

		iterativeQuery.setBaseId( baseRQueryId );
		
		iterativeQuery.setCatalog(catalog);
		iterativeQuery.setDataSourceName(dataSourceName);
		iterativeQuery.setQueryName(queryName);
		
				
		iterativeQuery.setJavaFormula( javaFormula );
		iterativeQuery.setParameterValues(parameterValues);
		
			
		// The iterative query always runs single threaded with fast pass set.
		RawDataQueryOption rawDataQueryOption = new RawDataQueryOption();
		rawDataQueryOption.setSingleThread(true);
		rawDataQueryOption.setFastPass(true);
		
		iterativeQuery.setOption( rawDataQueryOption );
		
		
		// The base query must still be registered with the data engine under baseRQueryId.
		JRawDataQuery oriQuery = (JRawDataQuery) dataEngine.getQuery( baseRQueryId );
		iterativeQuery.setSpecialFields( oriQuery.getSpecialFields().copy() );
		
		String[] mappingNames = oriQuery.getMappingNames();

		
		// Input mappings are every base mapping except the fields being recalculated, compared
		// without case; the full list stays as the output mapping.
		List names = new ArrayList();
		for ( int i = 0; i < mappingNames.length; i++ )
		{
			boolean flag = false;
			String name = mappingNames[i];
			
			for ( int elementIndex = 0, length = calculateFldsList.length; elementIndex < length; elementIndex++ )
			{
				if( name.equalsIgnoreCase( calculateFldsList[elementIndex] ) )
				{
					flag = true;
					break;
				}
			}
			
			if( !flag )
				names.add(name);
		}		
		String[] inputNames =(String[]) names.toArray( new String[names.size()] );	
		iterativeQuery.setInputMappingNames( inputNames );
		iterativeQuery.setMappingNames( mappingNames );
		
		return iterativeQuery;
	}
}
