/*
 * Builds and maintains the parameter descriptors of a report set and its sub reports, then fills
 * their value lists and applies supplied values to them. initParamBuff, or prepareParamBuff for
 * report views, gathers ParamDesc objects into paramBuff keyed by upper-case name, gives each a
 * beColumn state, records the queries behind each main-report parameter and sorts the names;
 * importParamValues then fills value lists from import classes, group fields and database queries,
 * steered by those states. Values given as text, a file or properties are only parsed into
 * validValues by genValidValues, and setValidValues applies them; changeParamValues,
 * prepareParamValues and setParamValues apply maps directly, all through setParamValue. The sub
 * report tables and groupParams are never filled within this class: its getters hand out the live
 * objects, reset empties them, and clearMem nulls the report set center and most tables, after
 * which methods that reach them throw.
 */
package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JReportNLSSupport;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ImportParamValues;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.version2.ConnectionInfo;

/**
 * ParameterManager
 * for RPTSERVICE.
 */
public class ParameterManager
{
    /**
     * Value list that initSortOrderParam gives to every parameter it accepts, in this order; with
     * applyDefaultIndex(pd, 0) afterwards, the first entry, ASCENDING, gets the default index.
     */
    private static String[] sortOrderNames = {"ASCENDING", "DESCENDING"};
    
    /**
     * Marker string for all values: setParamFromValue compares a one-element multi-value input
     * against it and, when the parameter allows all, marks the parameter all selected instead of
     * storing the string as a value.
     */
    public static final String PARAM_ALL_VALUE = "\07";
    
	//main report group fields
    private Vector groupParams = new Vector();
    

    /**
     * Gives access to the report set, its engine (locale, universe, user name, security context)
     * and the report and view centers; clearMem sets it to null, so any later call that reaches it
     * throws NullPointerException.
     */
    private ReportSetCenter reportSetCenter;    
    
    //main report & sub report  param desc
    private Hashtable paramBuff = new Hashtable();
    /**
     * Parameters that bufferFor does not route to paramBuff; initParamBuff copies all of them into
     * paramBuff too, so both tables share the same ParamDesc objects, and getParameters() and
     * getInteractParameters() start from this table alone.
     */
    private Hashtable interactBuff = new Hashtable();    
    
    /**
     * Only records the center; the buffers stay empty until initParamBuff or prepareParamBuff
     * fills them.
     */
    public ParameterManager(ReportSetCenter rptSetCenter)
    {
        reportSetCenter = rptSetCenter;
    }

    //main report sub report params
    private Hashtable paramToSubRpt = new Hashtable();
    /**
     * Keyed by sub report class name; each value is a Map from parameter name to a Vector of group
     * fields, read by importParamValues for that sub report's parameters and by getGroupFields,
     * which takes the first map that holds the name.
     */
    private Hashtable subRptAvlGroups = new Hashtable();
    /**
     * Keyed by sub report class name with a JetBoolean; when the entry is present and false,
     * importParamValues asks the class named in subRptImpParmVal for that sub report's values.
     */
    private Hashtable subRptParmLAuto = new Hashtable();
    /**
     * Keyed by sub report class name; the value is the fully qualified name of an
     * ImportParamValues implementation, which importValues loads through Class.forName.
     */
    private Hashtable subRptImpParmVal = new Hashtable();
    /**
     * Keyed by sub report class name; each value is a Vector of the parameter names of that sub
     * report, walked by both importParamValues overloads and by the beColumn pass of
     * initParamBuff.
     */
    private Hashtable subRptParams = new Hashtable();
    private Hashtable paramInSubSec = new Hashtable();
    
    /**
     * Names that bufferFor routes into paramBuff instead of interactBuff, which keeps them out of
     * getParameters() and getInteractParameters().
     */
    private Vector subRptReturnValues = new Vector();
    /**
     * Names, upper-cased on use, that initParamBuff looks up in the universe catalog and adds to
     * paramBuff, and that prepareParamBuff adds to its table of new parameters through
     * putCatalogParams.
     */
    private Vector subRptLinkParams = new Vector();
	
    /**
     *  working copy of paramBuff while importing values
     */
	private Hashtable workBuff = null;
	/**
	 * Usually maps an upper-case parameter name to the String[] supplied for it; built by
	 * genValidValues and applied by prepareValidParamValues. changeParamValues only replaces keys
	 * already present, while prepareParamValues can create the map and stores its keys in the case
	 * given.
	 */
	private Map validValues = null;
	
    //main report & sub report  query params
    private HashMap queryNamesByParam = new HashMap();
    
    /**
     * Keeps the caller's map object itself; later parsing by storeValidValues or
     * preparePropertyValues clears and refills that same map, and clearMem empties it.
     */
    public void setValidParamValues( Map map )
    {
        validValues = map;
    }
    
    public Map getValidParamValues()
    {
        return validValues;
    }
    
    public Hashtable getParamBuff()
    {
        return paramBuff;
    }
    
    /**
     * Inputs recorded by genValidValues; prepareStrValues, prepareFileValues and
     * preparePropertyValues read them from these fields rather than from arguments.
     */
    private String paramValueText = null;
    private String paramValueFile = null;
    private Properties paramProperties = null;
    
    private void 	setParamValues( String s )
    {
    	paramValueText = s;
    }
    
    private void 	setParamFile( String s )
    {
    	paramValueFile = s;
    }
    
    private void setParamProperties( Properties pParam )
    {
    	paramProperties = pParam;
    }
    
    
    public Hashtable getParamToSubRpt(){
    	return paramToSubRpt;
    }
    
    public Hashtable getSubRptAvlGrp(){
    	return subRptAvlGroups;
    }
    
    public Hashtable getSubRptParmLAuto(){
    	return subRptParmLAuto;
    }
    
    public Hashtable getSubRptImpParmVal(){
    	return subRptImpParmVal;
    }
    
    public Vector getGroupParams(){
    	return groupParams;
    }
    
    public Hashtable getSubRptParams(){
    	return subRptParams;
    }
    
    public Hashtable getParamInSubSec(){
    	return paramInSubSec;
    }
    
    public Vector getSubRptReturnValues(){
    	return subRptReturnValues;
    }
    
    public Vector getSubRptLinkParams(){
    	return subRptLinkParams;
    }
    
    /**
     * Delegates wholly to the report set center, passing the constant 1 and the given view table;
     * paramBuff and interactBuff play no part in the result.
     */
    public Vector getParameters(Hashtable rptView){
    	if ( JRLog.isTrace(6) ){
    	    Tools.logTrace(6 , "ParameterManager.getParameters()..., rptView: " + rptView );
    	}
        
        Vector result = reportSetCenter.getMappingFields(1, rptView);
        

    	if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "End of ParameterManager.getParameters(), return: " + result );
    	}

        return result;
    }
    
    /**
     * Same delegation as getParameters(Hashtable), but through getOpenedMappingFields and without
     * a view table.
     */
    public Vector getOpenedParameters(){
    	Tools.logTrace(6 , "ParameterManager.getOpenedParameters()..." );
        
        Vector result = reportSetCenter.getOpenedMappingFields(1);
        
    		
        
    	if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "End of ParameterManager.getOpenedParameters(), return: " + result );
    	}	
    	
        return result;
    }
    
    /**
     * Equivalent to importParamValues(true): the full pass, including the database queries run by
     * getShowValues.
     */
    public boolean importParamValues() throws JRScheduleException{
        Tools.logTrace(6 , "ParameterManager.importParamValues()...," );
        return importParamValues(true);
    }
    
    private String[] getNonSubRptParamNames(){
        return getNonSubRptParamNames( paramBuff );
    }
    
    /**
     * Keys of the map that paramToSubRpt does not claim, in the map's iteration order. Returns
     * null, not an empty array, for a null or empty map, and an empty array when every key belongs
     * to a sub report; with keys A, B, C and B claimed, the full-size scratch array is trimmed to
     * {A, C} in some order.
     */
    private String[] getNonSubRptParamNames( Map mParamBuf ){
         String result[] = null;
		        
         if ( mParamBuf != null && !mParamBuf.isEmpty() ){
     		int count = 0;
     		String ss[] = new String[mParamBuf.size()];
            Set keys = mParamBuf.keySet();
     		Iterator iter = keys.iterator();
     		while(iter.hasNext()){
     		    String key = (String) iter.next();
     		    if ( !paramToSubRpt.containsKey(key) ){
     		        ss[count++] = key;
     		    }
     		}
     		
     		result = new String[count];		
     		System.arraycopy(ss, 0, result, 0, count);
        }
        
        return result;
     }
    
    /**
     * Runs the value-filling pass in a fixed order: import-class values for main-report
     * parameters, then for each sub report a beColumn reset, its own import class and its group
     * fields, then group fields of main-report queries, then, when asked, database-backed lists.
     * The order matters because applyValues only fills parameters still at beColumn 1 and
     * importValues moves such a parameter to 3, so values from an import class are not replaced by
     * group-field lists. Every checked failure is rethrown as JRScheduleException.
     */
    public boolean importParamValues(boolean getShowValues) throws JRScheduleException
    { 
    	long start = 0L;
    	if ( JRLog.isTrace(6)){
            start = System.currentTimeMillis();
    	    Tools.logTrace(6 , "ParameterManager.importParamValues()..., getShowValues: " + getShowValues );
    	}
    	// A full pass starts a new workBuff; the imports of this pass then share it.
    	workBuff = null;
    	
        //for main template params
		int count = 0;
		// Main-report parameters are those paramToSubRpt does not claim; ss is sized for all of
		// paramBuff and only its first count slots are copied into mainRptParams.
		String ss[] = new String[paramBuff.size()];
		Enumeration keys = paramBuff.keys();
		while(keys.hasMoreElements()){
		    String key = (String) keys.nextElement();
		    if ( !paramToSubRpt.containsKey(key) ){
		        ss[count++] = key;
		    }
		}
		
		
		String mainRptParams[] = new String[count];		
		System.arraycopy(ss, 0, mainRptParams, 0, count);
		if ( count < ss.length ){
		    String temp[] = new String[count];
			System.arraycopy(mainRptParams, 0, temp, 0, count);
		}
        
        //import values from user interface
        if ( !reportSetCenter.getRptSet().paraListAuto.get() ){
        	Tools.logTrace( 6 ,  "import values from user interface importParamValues." );
			try{
            	importValues( reportSetCenter.getRptSet().importParamValues.get(), mainRptParams);
			}catch( InvalidParameterException ex ){
				throw new JRScheduleException(220014, ex);				
		    }catch( ClassNotFoundException ex ){
				throw new JRScheduleException(220014, ex);				
		    }catch( InstantiationException ex ){
				throw new JRScheduleException(220014, ex);				
		    }catch( IllegalAccessException ex ){
				throw new JRScheduleException(220014, ex);				
		    }
        }
        

        // Import values by subreport
		String subRptParamNames[];
		JetBoolean paramListAuto;
		Map subRptAvailableGroupsMap;
		String[] subRptParameterValues;
		ParamDesc key_pd;
        // The same enumeration variable is reused to walk the sub reports by class name;
        // subRptParamNames is rebuilt for each one.
        keys=subRptParams.keys();
        while(keys.hasMoreElements()){
        	String clazz = (String) keys.nextElement();
        	Vector values = (Vector) subRptParams.get(clazz);
        	subRptParamNames = new String[values.size()];
            // Filled from the last index down. Each name claimed by paramToSubRpt goes back to
            // beColumn 1 unless it is 4 or 5, so the applyValues calls below refill its list; 4 is
            // left for getShowValues and 5 keeps its sort-order values.
            for ( int i = subRptParamNames.length; --i >= 0; ){
            	String subRptParamName = (String) values.elementAt(i);
				subRptParamNames[i] = subRptParamName;
				if ( (paramToSubRpt.get(subRptParamName)) != null ){
					key_pd = (ParamDesc) paramBuff.get(subRptParamName);
					if ( key_pd.getBeColumn() != 4 && key_pd.getBeColumn() != 5 )
						key_pd.setBeColumn(1); 
            	}
            }
            
            // A sub report with no JetBoolean entry imports nothing through a class; only an entry
            // holding false triggers importValues with the class from subRptImpParmVal.
            paramListAuto = (JetBoolean) subRptParmLAuto.get(clazz);
            if ( paramListAuto != null && !paramListAuto.get() ){
        		Tools.logTrace(6 , "import values from interface importParamValues in sub report." );
                
                
                subRptParameterValues = new String[subRptParamNames.length];
                System.arraycopy(subRptParamNames, 0, subRptParameterValues, 0, subRptParamNames.length);
                try{
                    importValues((String)subRptImpParmVal.get(clazz), subRptParameterValues);
                }catch( InvalidParameterException ex ){
                    throw new JRScheduleException(220014, ex);
                }catch( ClassNotFoundException ex ){
                    throw new JRScheduleException(220014, ex);
                }catch( InstantiationException ex ){
                    throw new JRScheduleException(220014, ex);
                }catch( IllegalAccessException ex ){
                    throw new JRScheduleException(220014, ex);
                }
            }            
            
            if ( JRLog.isTrace(6) ){
                Tools.logTrace(6 , "set col names from list in sub report. values: " + subRptAvlGroups.get(clazz) );
            }
            // Each sub report parameter gets the group-field Vector its sub report lists for it; a
            // missing map or entry yields null, which applyValues ignores, leaving the parameter
            // as it is.
            if ( subRptParamNames != null && subRptParamNames.length > 0 ){
            	subRptAvailableGroupsMap = (Map) subRptAvlGroups.get(clazz);
            	for ( int i = 0; i < subRptParamNames.length; i++ ){
            		Vector GroupFields = null;
	                if ( subRptAvailableGroupsMap != null ){
              			GroupFields = (Vector) subRptAvailableGroupsMap.get(subRptParamNames[i]);	
            		}
                    try{
                        applyValues(GroupFields, new String[] { subRptParamNames[i] });
                    }catch ( InvalidParameterException ex ){
                        throw new JRScheduleException(220014, ex);				
                    }            		
            	}
            }//if 
              
        }//while

        //using Vector query group in main
        Tools.logTrace(6 , "set col names from list in main report..." );
		
        try {
			for ( int i = 0; i < mainRptParams.length; i++ ){
			    // Group fields for a main-report parameter are the fields shared by every query
			    // recorded for it in queryNamesByParam; a parameter with no recorded queries gets
			    // null and is left unchanged.
			    Vector GroupFields = getGroupFields(mainRptParams[i], (String[])queryNamesByParam.get(mainRptParams[i]));
			    if ( JRLog.isTrace(6) ){
			        Tools.logTrace(6 , "set col names from list in query. values: " + GroupFields );
			    }
			    
			    applyValues(GroupFields, new String[] { mainRptParams[i]}) ;
			}
		} catch ( InvalidParameterException ex ) {
			throw new JRScheduleException(220014, ex);				
		}      
	       
		// getShowValues reads workBuff when an import ran during this pass, so parameters that got
		// values from an import class are not queried again; an SQLException is reported under its
		// own code together with its message.
		if ( getShowValues ){
            //get show values
		    try{
		        Tools.logTrace(6 , "get show value..." );
		        getShowValues();
		    }catch( SQLException ex ){	
		        Tools.logTrace(6 , ex);
		        throw new JRScheduleException(220052, new String[] { ex.getMessage() }, ex);     	        
		    }catch(ClassNotFoundException ex){
		        Tools.logTrace(6 , ex);
				throw new JRScheduleException(220014, ex);				        
            }catch(InvalidParameterException ex){
                Tools.logTrace(6 , ex);
                throw new JRScheduleException(220014, ex);                      
            }
        }    
			
        Tools.logTrace(6 , "End of ParameterManager.importParamValues()." );
        
       return true;

    }

    
    //only for main report
    private boolean importParamValues(Map mParamBuf) throws JRScheduleException
    { 
		long start = 0;
		if ( JRLog.isTrace(6)){
		    start = System.currentTimeMillis();
		    Tools.logTrace(6 , "ParameterManager.importParamValues()...,, mParamBuf: " + mParamBuf );
		}

		// Same steps as importParamValues(boolean), but the main-report names come from the given
		// map, show values are always loaded, and a null or empty map does nothing. workBuff is
		// not reset first, so a working copy left by an earlier import is used, and the sub report
		// loop still covers every entry of subRptParams. prepareParamBuff calls it with just the
		// parameters it added.
		if ( mParamBuf != null && !mParamBuf.isEmpty() ){

            //for main template params
    		int count = 0;
    		String ss[] = new String[mParamBuf.size()];
    		Iterator keys = mParamBuf.keySet().iterator();
    		while(keys.hasNext()){
    		    String key = (String) keys.next();
    		    if ( !paramToSubRpt.containsKey(key) ){
    		        ss[count++] = key;
    		    }
    		}
    		
    		
    		String mainRptParams[] = new String[count];		
    		System.arraycopy(ss, 0, mainRptParams, 0, count);
    		if ( count < ss.length ){
    		    String temp[] = new String[count];
    			System.arraycopy(mainRptParams, 0, temp, 0, count);
    		}
            
            //import values from user interface
            if ( !reportSetCenter.getRptSet().paraListAuto.get() ){
            	Tools.logTrace( 6 ,  "import values from user interface importParamValues." );
    			try {
                	importValues( reportSetCenter.getRptSet().importParamValues.get(), mainRptParams);
    			}catch ( InvalidParameterException ex ){
    				throw new JRScheduleException(220014, ex);				
    		    }catch( ClassNotFoundException ex ){
    				throw new JRScheduleException(220014, ex);				
    		    }catch( InstantiationException ex ){
    				throw new JRScheduleException(220014, ex);				
    		    }catch( IllegalAccessException ex ){
    				throw new JRScheduleException(220014, ex);				
    		    }
            }
            

            // Import values by subreport
    		String subRptParamNames[];
    		JetBoolean paramListAuto;
    		Map subRptAvailableGroupsMap;
    		String[] subRptParameterValues;
    		ParamDesc key_pd;
            Enumeration subRptKeys=subRptParams.keys();
            while(subRptKeys.hasMoreElements()){
            	String clazz = (String) subRptKeys.nextElement();
            	Vector values = (Vector) subRptParams.get(clazz);
            	subRptParamNames = new String[values.size()];
                for ( int i = subRptParamNames.length; --i >= 0; ){
                	String subRptParamName = (String) values.elementAt(i);
    				subRptParamNames[i] = subRptParamName;
    				if ( (paramToSubRpt.get(subRptParamName)) != null ){
    					key_pd = (ParamDesc) paramBuff.get(subRptParamName);
    					if ( key_pd.getBeColumn() != 4 && key_pd.getBeColumn() != 5 )
    						key_pd.setBeColumn(1); 
                	}
                }
                
                paramListAuto = (JetBoolean) subRptParmLAuto.get(clazz);
                if ( paramListAuto != null && !paramListAuto.get() ){
            		Tools.logTrace(6 , "import values from interface importParamValues in sub report." );
                    
                    
                    subRptParameterValues = new String[subRptParamNames.length];
                    System.arraycopy(subRptParamNames, 0, subRptParameterValues, 0, subRptParamNames.length);
                    try{
                        importValues((String)subRptImpParmVal.get(clazz), subRptParameterValues);
                    }catch( InvalidParameterException ex ){
                        throw new JRScheduleException(220014, ex);
                    }catch( ClassNotFoundException ex ){
                        throw new JRScheduleException(220014, ex);
                    }catch( InstantiationException ex ){
                        throw new JRScheduleException(220014, ex);
                    }catch( IllegalAccessException ex ){
                        throw new JRScheduleException(220014, ex);
                    }
                }            
                
                if ( JRLog.isTrace(6) ){
                    Tools.logTrace(6 , "set col names from list in sub report. values: " + subRptAvlGroups.get(clazz) );
                }
                if ( subRptParamNames != null && subRptParamNames.length > 0 ){
                	subRptAvailableGroupsMap = (Map) subRptAvlGroups.get(clazz);
                	for ( int i = 0; i < subRptParamNames.length; i++ ){
                		Vector GroupFields = null;
    	                if ( subRptAvailableGroupsMap != null ){
                  			GroupFields = (Vector) subRptAvailableGroupsMap.get(subRptParamNames[i]);	
                		}
                        try{
                            applyValues(GroupFields, new String[] { subRptParamNames[i] });
                        }catch ( InvalidParameterException ex ){
                            throw new JRScheduleException(220014, ex);				
                        }            		
                	}
                }//if 
                  
            }//while
            
            //using Vector query group in main
            Tools.logTrace(6 , "set col names from list in main report..." );
            
            
            
    		try
    		{
    			for ( int i = 0; i < mainRptParams.length; i++ )
    			{
    			    Vector GroupFields = getGroupFields(mainRptParams[i], (String[])queryNamesByParam.get(mainRptParams[i]));
    				applyValues(GroupFields,new String[] { mainRptParams[i]}) ;
    			}
    		} catch ( InvalidParameterException ex )
    		{
    			throw new JRScheduleException(220014, ex);				
    		}            
    		
    		
            
            //get show values
    	    try{
    	        Tools.logTrace(6 , "get show value..." );
    	        getShowValues();
    	    }catch( SQLException ex ){	
    	        throw new JRScheduleException(220052, new String[] { ex.getMessage() }, ex);     	        
    	    }catch(ClassNotFoundException ex){
    			throw new JRScheduleException(220014, ex);				        
            }catch(InvalidParameterException ex){
                throw new JRScheduleException(220014, ex);                      
            }
        
    		
    		
    		if ( JRLog.isTrace(6) ){
    			Tools.logTrace(6 , "End of ParameterManager.importParamValues()." );
    		}
        }else{
    		Tools.logTrace(6 , "End of ParameterManager.importParamValues(), no parameter to import value, return true." );
           
        }
        return true;

    }
    
    
    /**
     * Collects the distinct query names behind a parameter: for every report, view and data
     * container whose mapping fields contain the name and whose container info lists it as a group
     * parameter, the container is resolved by name from the report set and its data set's query
     * name is added once. Returns null, never an empty array, when nothing matches; null view or
     * container lists are skipped.
     */
    private String[] findQueryNames(String paramName)
    {
        ReportCenter[] rcs = reportSetCenter.getReportCenters();
        DataSet ds = null;
        Vector queryNames = new Vector();
        MappingFieldContainer mfc = null;
        for (int i = 0; i < rcs.length; i++) {
            ReportViewCenter[] rvcs = rcs[i].getReportViewCenters();
            if( rvcs == null )
                continue;
            for (int k = 0; k < rvcs.length; k++) {
	            String[] containerNames = rvcs[k].getAllDataContainerName();
	            if( containerNames == null )
	                continue;
	            for (int j = 0; j < containerNames.length; j++) {                    
                    mfc = rvcs[k].getMappingFieldContainer( containerNames[j] );
                    if( mfc != null && mfc.getParamBuff().containsKey( paramName ) )
                    {
                        ContainerInfo ci = rvcs[k].getContainerInfo( containerNames[j] );
                        if( ci != null && ci.getGroupParams() != null && ci.getGroupParams().contains( paramName ) )
                        {
	                        // The container name doubles as the lookup key for nameToObject; when
	                        // ReportTools.getDataSet gives null, that container adds nothing.
	                        JetRptDataContainer currentJrdc =  (JetRptDataContainer)reportSetCenter.getRptSet().nameToObject(containerNames[j]);
	                        
	                        ds = ReportTools.getDataSet(currentJrdc);
	                        if( ds != null )
                            {
    	                        String dsName = ds.getName();
    	                        String dsConnName = ds.getDataSourceName();
    	                        String queryName = ds.getQueryName();
    	                        if( !queryNames.contains(queryName))
    	                        	queryNames.addElement( queryName );
                            }
                        }
                    }
                }
            }
        }
        return queryNames.isEmpty() ? null : (String[]) queryNames.toArray(new String[queryNames.size()]);
    }

    /**
     * Installs groupFields as the value list of each named parameter still at beColumn 1 and moves
     * it to 2, so a second call for the same parameter has no effect. A null Vector, an unknown
     * name or any other beColumn value leaves the parameter untouched; setValues receives a null
     * locale.
     */
    private void applyValues(Vector groupFields, String[] paramNames) throws InvalidParameterException
    {
        if(groupFields != null)
        {
            String key;
		    ParamDesc le;
		    
		    int GroupFieldsCount = groupFields.size();
		    
			for ( int i = paramNames.length; --i >= 0; )
			{
			    key = paramNames[i];
				le = (ParamDesc) paramBuff.get(key);
				
				if(le != null && le.getBeColumn() == 1)
				{
			    	try
			    	{
                        le.setValues(groupFields, null);
                        le.setBeColumn(2);
					} catch(InvalidParameterException ex){
					    throw ex;
					}
			    }
			}
        }
    }
    
    /**
     * Parses paramValueText as comma-separated name=value pairs. A backslash before a comma keeps
     * the comma in the text, a backslash before an '=' in the name keeps that '=' in the name, and
     * repeated names collect their values in order: A=1,B=x\,y,A=2 gives A -> [1, 2] and B -> one
     * value "x,y". An entry without '=' or with an empty name returns false before
     * storeValidValues runs, leaving validValues as it was; genValidValues only calls this with
     * non-empty text.
     */
    private boolean prepareStrValues()
    {
    	Tools.logTrace(6, "ParameterManager.prepareStrValues()..., paramValues = " + 
    	                paramValueText);
    	
    	HashMap mTmp = new HashMap();
        boolean bParam = false;
        String valTmp = "\\";
        String sep = ",";
        StringBuffer sBuffParam = new StringBuffer("");
        // The third argument makes the tokenizer return each comma as its own token, so separators
        // can be told apart from text.
        StringTokenizer paramP = new StringTokenizer(paramValueText, sep, true);
        String paramStr;
        String Key, Value;
        
        while( paramP.hasMoreTokens() )
        {
            paramStr = paramP.nextToken();
            // A token ending in a backslash is buffered without that backslash and marks the next
            // comma as literal; plain text is buffered until a real comma or the last token
            // completes the entry.
            if (paramStr.endsWith(valTmp))
            {
                sBuffParam.append(paramStr.substring(0, paramStr.length() - 1));
                bParam = true;
                continue;
            } else if (paramStr.equals(sep))
            {
                if (bParam)
                {
                    sBuffParam.append(sep);
                    bParam = false;
                    continue;
                } else
                {
                    paramStr = sBuffParam.toString();
                    sBuffParam = new StringBuffer("");
                    bParam = false;
                }
            } else if (!paramP.hasMoreTokens())
            {
                sBuffParam.append(paramStr);
                paramStr = sBuffParam.toString();
                sBuffParam = new StringBuffer("");
                bParam = false;
            } else
            {
                sBuffParam.append(paramStr);
                bParam = false;
                continue;
            }
            // The name ends at the first '='; everything after it, further '=' signs included, is
            // the value.
            int keyValSp = paramStr.indexOf("=");
            if (keyValSp == -1)
            {
                JDebug.OUTMSG("Trace info", this.toString(), "not found '='.", 1);
                return false;
            }
            Key = paramStr.substring(0, keyValSp);
            // A name piece ending in a backslash means its '=' was escaped: the backslash becomes
            // '=' and the next piece up to the following '=' is appended, so a\=b=c gives the name
            // a=b and the value c.
            do
            {
                if (!Key.endsWith(valTmp))
                    break;
                String newKey = Key.substring(0, Key.length() - 1) + "=";
                paramStr = paramStr.substring(keyValSp + 1, paramStr.length());
                keyValSp = paramStr.indexOf("=");
                Key = newKey + paramStr.substring(0, keyValSp);
            } while (true);
            if (Key.equals(""))
            {
                JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name.", 1);
                return false;
            }
            Key = Key.trim();
            Value = paramStr.substring(keyValSp + 1, paramStr.length());

            // Values are stored as they stand under the trimmed name; storeValidValues upper-cases
            // the name later.
            String name = Key;
            List value = (List)mTmp.get( name );
            if( value == null )
            {
                value = new ArrayList();
                mTmp.put( name, value );
            }
            value.add( Value );
        }
        
        //store into the valid values
        storeValidValues( mTmp );
        
        return true;
    }
    
    /**
     * Reads paramValueFile line by line, one name=value per line, into value lists per trimmed
     * name. In a name, a piece ending in two backslashes stands for an escaped '='; the value is
     * the rest of the line, '=' signs included. A value ending in a single backslash continues on
     * the next line after a newline, and one ending in two backslashes loses one. A read error
     * returns false without changing validValues; a blank line adds nothing.
     */
    private boolean prepareFileValues()
    {
    	if ( JRLog.isTrace(6) ){
    	    Tools.logTrace(6, "ParameterManager.prepareFileValues()..., paramValueFile = " + 
    	                   paramValueFile);
    	}
        
        
    	HashMap mTmp=new HashMap();
        try{
            BufferedReader in = new BufferedReader(new FileReader(paramValueFile));
            
            String str;
            String Key;
            
            String allEquals = "\\\\";//two Slash to escape.
            StringBuffer
            	tokenCnt = new StringBuffer(),
            	tokenVal = new StringBuffer();
            
            while( (str = in.readLine()) != null ){
                //parse key and value, separator is "=", escaped by "\\"
            	try
            	{
	            	// The '=' delimiters come back as tokens, so an escaped separator and a real
	            	// one can be told apart by the token before them.
	            	StringTokenizer st = new StringTokenizer(str,"=", true);
	            	ArrayList arrlist = new ArrayList();
	            	
	            	while ( st.hasMoreTokens() )
	            		arrlist.add(st.nextToken() );
	            	
	            	StringBuffer tmpToken = new StringBuffer();
	            	
	            	// tokenCnt gathers the name across escaped pieces; tmpToken only records that
	            	// this line has already seen an escaped piece, which is what lets an '=' token
	            	// join the name instead of being dropped.
	            	for (int i = 0; i < arrlist.size(); )
	            	{
	            		String token = (String)arrlist.get(i++);
	            		if ( token.equals("=") )
	            		{
	            			if ( !tokenCnt.toString().equals("") && tmpToken.length() != 0 )
	            				tokenCnt.append('=');
	            		}
	            		else if ( !token.endsWith( allEquals ) )
	            		{
	            			// The first unescaped piece ends the name. tokenCnt and tokenVal live
	            			// outside the line loop, so both are emptied here before the value of
	            			// this entry is built.
	            			tokenCnt.append(token);
	            			Key = tokenCnt.toString();
	            			tokenCnt.setLength(0);
	            			tokenVal.setLength(0);
	            			
	            			// Skips the '=' token after the name; when the line ends there the
	            			// value stays empty, so a line X or X= stores an empty string under X.
	            			++i;
	            			if ( i < arrlist.size() )
	            			{
	            				// All remaining tokens, '=' included, form the value, so for
	            				// a\\=b=c=d the name is a=b and the value c=d.
	            				tokenVal.append( (String)arrlist.get(i++));
	            				
	            				while ( i < arrlist.size() )
		            				tokenVal.append(  (String)arrlist.get(i++));
	            				
	                			int valLength = tokenVal.length();
	            				// A value that is only a backslash continues on the next line too.
	            				if ( tokenVal.charAt( valLength - 1 ) == '\\' && ( valLength < 2 || tokenVal.charAt( valLength - 2) != '\\' ) )
	            				{
	            					// The single trailing backslash is dropped and following lines
	            					// are appended after a newline until one does not end in a
	            					// single backslash; a line ending in two backslashes ends the
	            					// value with one of them kept. Lines X=first\ and second give
	            					// first, a newline, then second.
	            					tokenVal.setLength( valLength - 1 );
	            					
	            					// a single trailing backslash continues the value on the next line
	            					while ( (str = in.readLine() ) != null )
	            					{
	            						tokenVal.append('\n').append(str);
	                					valLength = tokenVal.length();
	            						
	                    				if ( tokenVal.charAt( valLength - 1 ) == '\\' && tokenVal.charAt( valLength - 2) != '\\' )
	                    				{
	                    					tokenVal.setLength( valLength - 1 );
	                    					continue;
	                    				}
	                    				if ( tokenVal.charAt( valLength - 1 ) == '\\' && tokenVal.charAt( valLength - 2) == '\\')
	                    				{
	                    					tokenVal.setLength( valLength - 1 );
	                    				}
	                    				break;
	            					}
	            				}
	            				else if ( tokenVal.charAt( valLength - 1 ) == '\\' && tokenVal.charAt( valLength - 2) == '\\')
	            				{
	            					// Outside a continuation two trailing backslashes also reduce
	            					// to one, so X=path\\ stores path\.
	            					tokenVal.setLength( valLength - 1 );
	            				}
	            			}
	            			
	            			// The name is trimmed but the value is kept exactly; another line with
	            			// the same name appends a further value, and the break ends the work
	            			// on this line.
	            			String name = Key, value;
	            		    String key = name.trim();
	            		    value = tokenVal.toString();
	            		    
	            		    List vals = (List) mTmp.get( key );
	            		    
	            		    if ( vals == null )
	            		    {
	            		    	vals = new ArrayList();
	            		    	mTmp.put( key, vals );
	            		    }
	            		    
	            		    vals.add( value );
	            			
	            			break;
	            		}
	            		else
	            		{
	            			// a trailing double backslash escapes the following '='
	            			String part = token.substring(0, token.length() - 2);
	            			// An escaped piece that is the line's last token has no '=' token
	            			// after it, so the '=' is added here.
	            			if ( i == arrlist.size() )
	                			part = part + "=";
	            			tokenCnt.append(part);
	            			tmpToken.append(part);
	            		}
	            	}
            	}
            	catch(NoSuchElementException ex){
            		continue;
            	}
            }
            in.close();
        }catch(IOException ex){
            JDebug.OUTMSG("Trace info", this.toString(),
              "Parameter file name:"+paramValueFile, 1);
            return false;
        }
        
        //store into the valid values
        storeValidValues( mTmp );
        
        return true;
    }
    
    /**
     * Copies paramProperties into validValues under upper-case keys, wrapping each String in a
     * one-element array and storing any other value object as it is. Null or empty properties
     * return true and leave validValues untouched; otherwise the existing entries are discarded
     * first.
     */
    private boolean preparePropertyValues()
    {
    	if ( JRLog.isTrace(6) ) {
    	    Tools.logTrace(6 , "ParameterManager.preparePropertyValues()..., pParamValue = " + paramProperties );
    	}
    	
    	if ( paramProperties == null || paramProperties.isEmpty() ){
    		return true;
    	}    		
    	
    	if( validValues == null )
    	{
    		validValues = new HashMap();
    	} else {
    		validValues.clear();
    	}
    	
    	Enumeration enu = paramProperties.keys();
    	String key = null;
    	Object v;
    	while( enu.hasMoreElements() )
    	{
    		key = (String)enu.nextElement();
    		v = paramProperties.get( key );
    		if( v instanceof String )
    		    v = new String[]{(String)v};
    		
    		validValues.put( key.toUpperCase(), v );
    	}
    	
    	return true;
	}
    

    /**
     * Replaces the contents of validValues with the parsed lists, keys upper-cased and lists
     * turned into String arrays, so {a: [1, 2]} becomes A -> {1, 2}. A null or empty map returns
     * early, so a parse that found nothing keeps the earlier values.
     */
    private void storeValidValues( Map mParamValue )
    {
    	if ( mParamValue == null || mParamValue.isEmpty() )
    	{
    		return;
    	}
    	
    	// An existing map object is reused, so a map handed in through setValidParamValues is
    	// emptied and refilled in place.
    	if( validValues == null )
    	{
    		validValues = new HashMap();
    	} else {
    		validValues.clear();
    	}
    	
    	Iterator enu = mParamValue.keySet().iterator();
    	String key = null;
    	List l;
    	String valArr[];
    	while( enu.hasNext() )
    	{
    		key = (String)enu.next();
    		l = (List)mParamValue.get( key );
    		if ( l == null )
    			valArr = null;
    		else
    		    valArr = (String[])l.toArray(new String[l.size()]);
    		
    		validValues.put( key.toUpperCase() , valArr );
    	}
    	
    }
    
    
    
    //for Input Param
    private boolean prepareValidParamValues() throws JRScheduleException
    {
    	// Applies validValues to the parameters in sortedParamNames order. Each known parameter
    	// first gets its lists loaded by getShowValue; then, if validValues has an entry for its
    	// name, a multi-value parameter takes the whole array and a single-value one only the last
    	// element, so {1, 2} sets 2. Names absent from paramBuff are logged and skipped, an empty
    	// array sets nothing, and a value rejected by setParamValue is only logged; load or
    	// conversion errors become JRScheduleException naming the value and the parameter.
    	if ( JRLog.isTrace(6) ) {
    	    Tools.logTrace(6, "ParameterManager.prepareValidParamValues()..., mParamValue = " + validValues  );
    	}
    	
        Locale locale = reportSetCenter.getRptSetEngine().getLocale();
        String paramName, strValue[];
        ParamDesc pd;
        
        for ( int i=0; i < sortedParamNames.size(); i++ ){
        	paramName = (String)sortedParamNames.get(i);
        	// The lookup uses the paramBuff key exactly, so validValues keys must match it in
        	// case; storeValidValues and preparePropertyValues upper-case theirs.
        	strValue = ( validValues == null ? null : (String[])validValues.get(paramName) );
			
            if( JRLog.isTrace(6) ) JRLog.trace( 6, "paramName: " + paramName 
                                              + " strValue: " + Tools.toString(strValue) );
            
		    pd = (ParamDesc)paramBuff.get(paramName);
			if( pd == null )
			{
				JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:"+paramName, 1);
				continue;
			}
			
	        try{
	            getShowValue(pd);
	        }catch( SQLException ex ){
	            throw new JRScheduleException(220034, new String[]{ Tools.toString(strValue), paramName }, ex);
	        }catch( ClassNotFoundException ex ){
	            throw new JRScheduleException(220034, new String[]{ Tools.toString(strValue), paramName }, ex);
	        }catch( InvalidParameterException ex ){
	            throw new JRScheduleException(220034, new String[]{ Tools.toString(strValue), paramName }, ex);
	        }
    		if ( strValue != null ){
                // Group fields are looked up under the upper-case name, the form in which
                // initParamBuff keys queryNamesByParam.
                String columnName = paramName.toUpperCase();
                ParamValue prepParamValue = pd.isMultipleValue() ? 
				          new ParamValue( strValue, pd, locale ) : 
				          ( strValue == null || strValue.length == 0 ? null 
				            : new ParamValue(strValue[strValue.length-1], pd, locale) );  
                
				if ( prepParamValue != null ){
					int j = 0;
					boolean success = false;
					try{
						success = setParamValue(pd, prepParamValue, getGroupFields(columnName, (String[])queryNamesByParam.get(columnName)));
					}catch( InvalidParameterException ex ){
						throw new JRScheduleException(220034, new String[]{ prepParamValue.getDisplayValue(), paramName }, ex);
					}
                    if( !success && JRLog.isError(2) )
                    {
                        JRLog.error(2, "Error: The parameter "+paramName+" value "+prepParamValue.getDisplayValue()+" is error!");
                    }
                }
            }// if strValue!=null
        }
        
        return true;
    }

    
    /**
     * Applies a map of name to String or String[] values, matching names to paramBuff ignoring
     * case. validValues is updated only for upper-case names it already holds; unknown names are
     * logged and skipped, an empty array sets nothing, and a value setParamValue rejects is logged
     * while the remaining names are still processed. Returns true unless a conversion error throws
     * JRScheduleException.
     */
    public boolean changeParamValues( Map mValues ) throws JRScheduleException{
    	if ( JRLog.isTrace(6) ){
    	    Tools.logTrace(6 , "ParameterManager.changeParamValues()..., mValues = " + mValues );
    	}
    	
		if ( mValues != null && !mValues.isEmpty() ){
	        Locale locale = reportSetCenter.getRptSetEngine().getLocale();
            Iterator iter = mValues.keySet().iterator();
			String paramName, sKey, sValue[];
			Object obj;
			
			while( iter.hasNext() ){
			    paramName = ((String) iter.next());
		        obj = mValues.get(paramName);
				sKey = paramName.toUpperCase();
		        // A single String becomes a one-element array; any other value object must be a
		        // String[].
		        if( obj instanceof String )
			    {
                    sValue = new String[] { (String) obj };
			    }else{
                    sValue = (String[]) obj;
			    }
				    
				
				if ( validValues != null && validValues.containsKey(sKey) )
					validValues.put(sKey, sValue);
				
				ParamDesc pd = findParamDesc( sKey );
				if( pd == null )
				{
					JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:"+paramName, 1);	
					continue;
				}
				
				ParamValue pv;
		        pv = pd.isMultipleValue() ? 
				          new ParamValue( sValue, pd, locale ) : 
				          ( sValue == null || sValue.length == 0 ? null 
				            : new ParamValue( sValue[sValue.length - 1], pd, locale ) );  
                
				if ( pv == null )
			    	continue;
			
				int j = 0;
				boolean success = false;
				try{
					success = setParamValue(pd, pv, getGroupFields(sKey, (String[])queryNamesByParam.get(sKey)));
				}catch( InvalidParameterException ex ){
					throw new JRScheduleException(220034, new String[]{ pv.getDisplayValue(), paramName }, ex);
				}
			    
				if ( !success ){
                    JRLog.error(2, "Error: The parameter "+paramName+" value "+obj+" is error!");
                    continue;
                }
			}
		}
		
		return true;
    }

    
    /**
     * Like changeParamValues, but keys are recorded in validValues as given (the map is created
     * when still null, otherwise only existing keys are replaced), parameters not found are
     * skipped quietly, and the first value setParamValue rejects ends the loop with false.
     * Parameters handled before that stay changed, and Hashtable key order decides which those
     * are. Null or empty input returns true at once.
     */
    public boolean prepareParamValues( Hashtable hashParams ) throws JRScheduleException
    { 
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "ParameterManager.prepareParameterValues()..., params = " +  hashParams  );
		}
		
		if ( hashParams == null || hashParams.isEmpty() ){
		    Tools.logTrace(6, "params is null or is empty." );
		    return true;
		}
		
        Locale locale = reportSetCenter.getRptSetEngine().getLocale();
        String paramName, sKey, sValue[];
        Object obj;
        
        Enumeration enu = hashParams.keys();
        while( enu.hasMoreElements() ){
		    paramName = ((String) enu.nextElement());
	        obj = hashParams.get(paramName);
			sKey = paramName;
	        if( obj instanceof String )
		    {
	            sValue = new String[] { (String) obj };
		    }
			else
			{
	            sValue = (String[]) obj;
			}
			    
			
			if( validValues == null || validValues.containsKey( sKey ) )
			{
				if( validValues == null )
					validValues = new HashMap();
				validValues.put( sKey, sValue );
			}
			
			ParamDesc pd = findParamDesc( sKey );
			if( pd == null )
			{
				if ( JRLog.isTrace(6) ){
				    Tools.logTrace(6, "not found parameter name: " +paramName );	
				}
				continue;
			}
			
			ParamValue pv;
			//Convert2ValidParam
	        pv = pd.isMultipleValue() ? 
			          new ParamValue( sValue, pd, locale ) : 
			          ( sValue == null || sValue.length <= 0 ? null 
			            : new ParamValue( sValue[sValue.length - 1], pd, locale ) );  
            
			if ( pv == null )
		    	continue;
			
            String column = paramName.toUpperCase(); 
			boolean success = false;
			try{
				success = setParamValue(pd, pv, 
				        getGroupFields(column, (String[])queryNamesByParam.get(column)));
			}catch( InvalidParameterException ex ){
				throw new JRScheduleException(220034, new String[]{ pv.getDisplayValue(), paramName }, ex);
			}
		    
			if( !success )
			{
			    if ( JRLog.isTrace(6) ){
			        Tools.logTrace(6, "Error: The parameter " +paramName+ " error!"  );
			    }
			    return false;
            }
        }
        
        Tools.logTrace(6 , "End of ParameterManager.prepareParameterValues()." );
        return true;
    }
    
    /**
     * Linear, case-insensitive scan of the paramBuff keys, returning the first match in
     * enumeration order or null; sKey must not be null.
     */
    private ParamDesc findParamDesc( String sKey )
    {
	    String pName;
	    ParamDesc pd = null;
        Enumeration enu = paramBuff.keys();
		while( enu.hasMoreElements() )
		{
			pName = (String) enu.nextElement();
			if( sKey.equalsIgnoreCase( pName ) )
		    {
		        pd = (ParamDesc) paramBuff.get(pName);
		        break;
		    }
		}
		return pd;
    }
    
    /**
     * Asks an ImportParamValues class, created anew by name through its no-argument constructor,
     * for the values of the given parameters and stores the answers into their ParamDescs. Nothing
     * happens for a null or empty class name or no names. The answer maps a name to a Vector; for
     * beColumn 4 that Vector holds the value list and optionally a display list.
     */
    private void importValues(String clazz, String paramNames[]) throws InvalidParameterException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
		long start = 0L;
    	if ( JRLog.isTrace(6)){
            start = System.currentTimeMillis();
		    Tools.logTrace(6 , "ParameterManager.importValues()..., clazz: " + clazz + " paramName: " + Tools.toString(paramNames) );
    	}
        
        if ( clazz != null && clazz.length() != 0 && (paramNames != null && paramNames.length > 0) )
        {            
            Hashtable ht = ((ImportParamValues) Class.forName(clazz).newInstance()).promptValues(paramNames);
			
			if ( JRLog.isTrace(6) ){
			    Tools.logTrace(6 , "get values: " + ht );
			}
			
			// The first import of a pass makes workBuff a shallow clone of paramBuff, sharing the
			// ParamDesc objects; later imports in the same pass keep removing names from that same
			// copy.
			if ( workBuff == null )
				workBuff = (Hashtable)paramBuff.clone();
			
            if ( ht != null )
            {
                String key;
                ParamDesc js;
                Vector o;
                Enumeration enu = ht.keys();
				boolean bIsEmpty;
				
                while ( enu.hasMoreElements() )
                {
                    key = (String) enu.nextElement();
                    o = (Vector) ht.get(key);
    				// A name that received a non-null Vector leaves workBuff, so getShowValues,
    				// which walks workBuff when it exists, does not overwrite the imported list
    				// with query results.
    				if ( o != null )
    					workBuff.remove(key);

    				js = (ParamDesc) paramBuff.get(key);
					
					// beColumn 5 and current-date parameters keep their values, though a non-null
					// answer has already taken them out of workBuff above.
					if ( js.getBeColumn() == 5
						|| js.isUseCurrentDate()
						|| js.isUseCurrentDateWhenBlank() )
					{
						continue;
					}
					
					bIsEmpty = o.isEmpty();
					// Non-column parameters accept any list, even an empty one; column parameters
					// only a non-empty one.
					if ( !js.isColumn() || js.isColumn() && !bIsEmpty )
					{
						
                        // For beColumn 4 the first element is the value list and an optional
                        // second element the display list, used only when its size matches: values
                        // [1, 2] with labels [One] show 1 and 2. A ClassCastException is printed
                        // and the rest of this branch skipped.
                        if ( js.getBeColumn() == 4 && !bIsEmpty )
                        {
                            try{
                                Vector GroupValue = null;
                                Vector groupValue = (Vector) o.elementAt(0);
                                if ( o.size() > 1 )
                                   GroupValue = (Vector) o.elementAt(1);
                               
                                js.setValues(groupValue, null);
                                               
                                js.setShowValues(GroupValue != null && groupValue.size() == GroupValue.size() ? GroupValue : groupValue);
							}catch(ClassCastException ex)
							{
								ex.printStackTrace();
							}
	                    } else
	                    {
	                        // Other parameters take the Vector itself as values; one still at
	                        // beColumn 1 moves to 3, which makes applyValues leave it alone later
	                        // in the pass.
	                        js.setValues(o, null);
	                        if ( js.getBeColumn() == 1 )
	                            js.setBeColumn(3);
	                    }                        
					}
					
					// Default index 0 is applied only when the answer had entries, and not to a
					// multi-value parameter marked all selected.
					if ( !bIsEmpty )
					    applyDefaultIndex(js, 0);
                }
            }
        }
        
        if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "import values, cost time: " + (System.currentTimeMillis() - start) + "[ms]" );
	        Tools.logTrace(6 , "End of ParameterManager.importValues()."  );
        }
    }
    
    /**
     * Stores value into paramDesc. For a column-calculated single-value parameter that is also
     * listed in groupParams, the value must match one of groupFields ignoring case, else nothing
     * is stored and false is returned: with fields [REGION, CITY], city is accepted and ZIP
     * rejected, and null groupFields rejects every value. All other cases are passed to
     * setParamFromValue and report true.
     */
    private boolean setParamValue( final ParamDesc paramDesc, final ParamValue value, final Vector groupFields ) throws InvalidParameterException
    {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "ParameterManager.setParamValue()..., paramDesc: " + paramDesc + " value: " + value + " groupFields: " + groupFields );
            JRLog.trace(6, "beColumn: " + paramDesc.getBeColumn() );
        }
        boolean success = true;
        String preStrValue;
        int j;
         
        if ( paramDesc.isColumnCal() ){
            if( paramDesc.isMultipleValue() ){
                setParamFromValue( paramDesc, value );
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "set parameter value, name: "+ paramDesc.getName() +" value: "+ value );
                    JRLog.trace(6, "after set value, paramDesc: " + paramDesc );
                }
                return true;
            }
            preStrValue = value.strValue;
            boolean bFound = false;		
			if ( groupFields != null )
            {
			    for ( j = 0; j < groupFields.size(); j++ )
			    {
			        if ( ((String)groupFields.elementAt(j)).equalsIgnoreCase(preStrValue))
			        {
			            bFound = true;
			            break;
			        }
			    }
			}
            
			// The parameter name is upper-cased for this check, matching how initParamBuff tests
			// paramBuff keys against groupParams.
			if ( !bFound && groupParams!=null && !groupParams.isEmpty() && groupParams.contains(paramDesc.name.toUpperCase()))
			{
				JRLog.trace(6, "not set parameter value." );
				success = false;				
			}
			else
			{
				setParamFromValue( paramDesc, value );
				
            	if ( JRLog.isTrace(6) ){
                    Tools.logTrace(6 , "Trace info \nset column parameter, name:" + paramDesc.name+",value:" +preStrValue );
            	}
				
			}
		} else{
		    setParamFromValue( paramDesc, value );
		    
			if ( JRLog.isTrace(6) ){
                Tools.logTrace(6 , "Trace info \nset parameter, name:" + paramDesc.name+",value:" +value.getDisplayValue() );
			}
		}
		return success;
    }
        
    /**
     * Loads value and display lists from the database for beColumn 4 parameters in
     * sortedParamNames order, reading workBuff when an import ran in this pass and paramBuff
     * otherwise; names an import answered are absent from workBuff and skipped. Parameters that do
     * not refer to others use a dynamic query, their import SQL or a column query; those that
     * refer to others are queried with paramBuff supplied, unless the engine reports rsd. workBuff
     * is cleared at the end, closing the pass.
     */
    private void getShowValues() throws SQLException, ClassNotFoundException, InvalidParameterException{
    	
    	long start = 0;
    	if ( JRLog.isTrace(6) ){
    		start = System.currentTimeMillis();
    	    Tools.logTrace(6 , "ParameterManager.getShowValue()..." );
    	}
    	
        
        cloneParamDescs( workBuff == null ? paramBuff : workBuff );
        
        Enumeration enu;
        
        if ( workBuff == null ){
            enu = paramBuff.elements();
        }else{
            enu = workBuff.elements();
        }
        
        ParamDesc pd; 
        DataCollection collection = null; 
        
        Vector[] result;
        Hashtable paramS = workBuff == null ? paramBuff : workBuff;
        
     	for ( int i = 0; i < sortedParamNames.size(); i++ )
    	{
    	    pd = (ParamDesc) paramS.get(sortedParamNames.elementAt(i));
			
			if ( pd == null ) continue;

            JRptSetEngine engine = reportSetCenter.getRptSetEngine();
			if ( collection == null ){
                collection = new DataCollection(engine.getJdbcDriversCfg());
			}
			
            // One DataCollection serves every parameter, so its security context is reset each
            // time and set again only for a parameter that carries a security entry; otherwise one
            // parameter's context would apply to the next.
            collection.unsetRLSContext();
            collection.setUserName( engine.getUserName() );
            
            String entry = pd.getSecurityEntry();
            if( entry != null && entry.length() > 0 )
            {
            	collection.setRLSContext( entry,
                                              engine.getUserName(),
                                              engine.getSecurityContext(),
                                              JRptSetEngine.getSecurityData());
            }
    	    
    	    if ( JRLog.isTrace(6) ){
    	        Tools.logTrace(6 , "for parameter + " + pd.getName() );
    	        
    	    }
    	    

    	    if ( pd.getBeColumn() == 4 && !pd.isReferOther() )
            {
    	        Tools.logTrace(6 , "PSEUDO & !isReferOther"  );
                String dsName = pd.getDataSource();
                DynamicQueryInfo useDyn = (DynamicQueryInfo)reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo( dsName );
                JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
                
                
                // A dynamic query of type 4 or 5 in use for the data source takes precedence over
                // the universe definition; getDynamicQueryValues returns null when no connection
                // can be had, and the parameter is then skipped with its lists unchanged.
                if ( useDyn != null && ( useDyn.getQueryType() == 4
                                         || useDyn.getQueryType() == 5) )
                {
                	Tools.logTrace(6 , "from dynamic query."  );
                    result = getDynamicQueryValues(pd, useDyn, collection, paramBuff, false);
                    if ( result == null )
                        continue;
                }else{
                	Tools.logTrace(6 , "from normal query."  );
                    String impSQL = pd.getImportSql();
                    // Only a non-blank import SQL is used; otherwise the column query path is
                    // taken.
                    if(impSQL != null && impSQL.trim().length() > 0)
                    {
                	Tools.logTrace(6 , "has import sql."  );
                        result = collection.getResultSet(universe, pd, null);
                    }else{
                	Tools.logTrace(6 , "no import sql."  );
	                    result = collection.getResultSet(universe,
	                                                 dsName,
	                                                 pd.getColumn(),
	                                                 pd.getColumns(),
	                                                 pd.isDistinct(),
	                                                 pd.getFormat());
                    }
                }
                
                // result[0] is the value list and result[1], when present, the display list;
                // otherwise the values double as labels. The JVM default locale is used here, not
                // the engine locale.
                pd.setValues(result[0], Locale.getDefault());
                pd.setShowValues(result.length > 1 ? result[1] : result[0]);
                
                if ( result[0] != null && !result[0].isEmpty() )
				    applyDefaultIndex(pd, 0);
				
            } else if ( pd.getBeColumn() == 4 && pd.isReferOther() && !reportSetCenter.getRptSetEngine().isRsd() )
            {        	     
                Tools.logTrace(6 , "PSEUDO & isReferOther & !rsd"  );
    			JetUUniverse 	universe = reportSetCenter.getRptSetEngine().getUniverse();
                String dsName = pd.getDataSource();
                DynamicQueryInfo useDyn = (DynamicQueryInfo)reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo( dsName );
                if ( useDyn != null && ( useDyn.getQueryType() == 4
                                         || useDyn.getQueryType() == 5) )
                {
                	Tools.logTrace(6 , "from dynamic query."  );
                    result = getDynamicQueryValues(pd, useDyn, collection, paramBuff, true);
                    if ( result == null )
                        continue;
                }else{
                	Tools.logTrace(6 , "from normal query."  );
                    // This branch hands paramBuff to getResultSet, where the non-referring branch
                    // passes null or no table at all.
                    result = collection.getResultSet(universe, pd, paramBuff);
                }
                
                
                pd.setValues(result[0], Locale.getDefault());
                pd.setShowValues(result.length > 1 ? result[1] : result[0]);
                
                if ( result[0]!=null && !result[0].isEmpty() )
				    applyDefaultIndex(pd, 0);
             }    
    	}

        // Clearing workBuff ends the pass; the next importValues call starts a fresh copy of
        // paramBuff.
        if ( workBuff != null )
             workBuff = null;
    	
		if ( JRLog.isTrace(6) ){
			Tools.logTrace(6 , "get show value, cost time: " + (System.currentTimeMillis() - start) + "[ms]" );
	        Tools.logTrace(6 , "End of ParameterManager.getShowValue()."  );
		}
    }
    
    
    /*
     * Loads the show values of a single pseudo parameter.
     */
    
    private void getShowValue(ParamDesc pd) throws SQLException, ClassNotFoundException, InvalidParameterException{
        
    	long start = 0;
    	if ( JRLog.isTrace(6) ){
    		start = System.currentTimeMillis();
    	    Tools.logTrace(6 , "ParameterManager.getShowValue()..., + param: " + pd );
    	}
    	
        DataCollection collection = null;
        
        Vector[] result;
        Hashtable paramS = workBuff == null ? paramBuff : workBuff;
        
        
        if ( collection == null ){
            JRptSetEngine engine = reportSetCenter.getRptSetEngine();
            collection = new DataCollection(engine.getJdbcDriversCfg());
            collection.unsetRLSContext();
            collection.setUserName( engine.getUserName() );
            
            String entry = pd.getSecurityEntry();
            if( entry != null && entry.length() > 0 )
            {
                collection.setRLSContext( entry,
                                              engine.getUserName(),
                                              engine.getSecurityContext(),
                                              JRptSetEngine.getSecurityData());
            }
            
            if ( JRLog.isTrace(6) ){
                Tools.logTrace(6 , "for parameter + " + pd.getName() );
                
            }
        }
        
    	
	    // Loads one parameter's lists, always along the path that hands paramBuff to the query,
	    // whether or not the parameter refers to others; nothing happens unless beColumn is 4 and
	    // the engine is not rsd. The collection is set up with this parameter's own security
	    // entry.
	    if ( pd.getBeColumn() == 4 && !reportSetCenter.getRptSetEngine().isRsd() )
        {
	        Tools.logTrace(6 , "PSEUDO & isReferOther & !rsd"  );
			JetUUniverse 	universe = reportSetCenter.getRptSetEngine().getUniverse();
            String dsName = pd.getDataSource();
            DynamicQueryInfo useDyn = (DynamicQueryInfo)reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo( dsName );
            if ( useDyn != null && ( useDyn.getQueryType() == 4
                                     || useDyn.getQueryType() == 5) )
            {
            	Tools.logTrace(6 , "from dynamic query."  );
                result = getDynamicQueryValues(pd, useDyn, collection, paramBuff, true);
                if ( result == null )
                    return;
            }else{
            	Tools.logTrace(6 , "from normal query."  );
                result = collection.getResultSet(universe, pd, paramBuff);
            }
            
            
            pd.setValues(result[0], Locale.getDefault());
            pd.setShowValues(result.length > 1 ? result[1] : result[0]);
            
            if ( result[0]!=null && !result[0].isEmpty() )
			    applyDefaultIndex(pd, 0);
         }    
    	

        // This also discards any workBuff, so a working copy left by an earlier import is gone
        // once prepareValidParamValues has loaded a parameter.
        if ( workBuff != null )
             workBuff = null;
    	
		if ( JRLog.isTrace(6) ){
			Tools.logTrace(6 , "get show value, cost time: " + (System.currentTimeMillis() - start) + "[ms]" );
	        Tools.logTrace(6 , "End of ParameterManager.getShowValue()."  );
		}
    }
    
    
    
    /**
     * Runs a parameter's column query against the connection of a dynamic query of type 4 or 5 and
     * returns the value and display Vectors, or null for any other type or when a type 4
     * connection cannot be had. Quoting and naming details come from the connection's support
     * info; qnamePattern stays 0 unless type 5 supplies one.
     */
    private Vector[] getDynamicQueryValues(ParamDesc pd, DynamicQueryInfo useDyn, 
                                           DataCollection collection, 
                                           Hashtable params, boolean bTree) throws SQLException, ClassNotFoundException
    {
        Vector[] result = null;        
        JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
        if ( useDyn != null && ( useDyn.getQueryType() == 4
                                 || useDyn.getQueryType() == 5) )
        {
            Connection connection = null;
            String Datasource = pd.getDataSource();

            JdbcDatabase jdbcDatabase = null;
            JetUJdbcSupportInfo jdbcSupportInfo = null;            
            boolean isProvidedByUse = false;
            int qnamePattern = 0;
            
            // Type 4 uses the dynamic query's own connection, or opens one from its connection
            // properties through getConnection; only a connection opened here is handed back to
            // ConnectionsBroker after the query.
            if(useDyn.getQueryType() == 4)
            {
            	Tools.logTrace(6 , "with connection."  );
                connection = useDyn.getConnection();
	        	if ( connection == null )
	        	{
	        		connection = getConnection(useDyn.getConnectionInfo());
	        	    if ( connection == null )
	        	    {
	        	    	JRLog.trace(6, "can't get connection, return null for show values." );
	        	    	return null;
	        	    }
					    
					isProvidedByUse = true;
	        	} 
                
                jdbcDatabase = new JdbcDatabase(connection);    
                // Support info comes from the ConnectionInfo when the connection is one, otherwise
                // it is read from the live connection.
                if( connection instanceof ConnectionInfo)
                {
                    jdbcSupportInfo = ((ConnectionInfo)connection).getSupportInfo();
                }
                else
                {
                    jdbcSupportInfo = new JetUJdbcSupportInfo();
                    jdbcSupportInfo.fetchJDBCSupportInfo(connection);
                }         
            }            
            else            
            {
            	// Type 5 builds a new JdbcDatabase: driver, URL, user and password each come from
            	// the dynamic query when set there, else from the universe connection of the
            	// parameter's data source, which also supplies support info and the qualified-name
            	// pattern.
            	Tools.logTrace(6 , "with url etc."  );
                JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase(Datasource).getConnection();
                String driver = ( useDyn.getJdbcDriver() == null ) ? conn.getJdbcDriver() : useDyn.getJdbcDriver();
                String url = ( useDyn.getUrl() == null ) ? conn.getURL() : useDyn.getUrl();
                String user = ( useDyn.getUserId() == null ) ? conn.getUID() : useDyn.getUserId();
                String pass = ( useDyn.getPassword() == null ) ? conn.getPSWD() : useDyn.getPassword();
                jdbcSupportInfo = (JetUJdbcSupportInfo) conn.getSupportInfo();
                
                qnamePattern = conn.getQualifiedNamePattern();

                jdbcDatabase = new JdbcDatabase(url, user, pass, driver);
            }
            
            String qNameChar = jdbcSupportInfo.getExtraNameChar();
            String keywords = jdbcSupportInfo.getExtraKeywords();
            String identifierQuoteStr = jdbcSupportInfo.getQuoteChar();
            // A null column list becomes an empty array, so the query always receives an array.
            String[] columns = pd.getColumns() == null ? new String[]{} : (String[])pd.getColumns().toArray(new String[]{});
    
            result = collection.getResultSet( jdbcDatabase, qNameChar, keywords, identifierQuoteStr, qnamePattern, universe, Datasource,
                                              pd.getColumn(), columns,
                                              pd.isDistinct(), pd.getFormat(), true, pd, params);
            
            if(isProvidedByUse)
            	ConnectionsBroker.freeConnection(connection);    		
        }        

        return result;
    }

    /**
     * Returns a new table with the same keys and a clone of each ParamDesc; an empty table gives
     * an empty result and null gives null, and the input is not modified.
     */
    private Hashtable cloneParamDescs(Hashtable paramBuff){
        if ( paramBuff == null ) return null;
        
        Hashtable result = new Hashtable();
        
        if ( !paramBuff.isEmpty() ){
        }else{
            return result;
        }
        
        Object key;
        for( Iterator e = paramBuff.keySet().iterator(); e.hasNext() ; ){
            key = e.next();
		    result.put(key, ((ParamDesc)paramBuff.get(key)).clone());
		}    
        
        return result;
    }
    
    /**
     * Returns the group fields available to a parameter: from its sub report,
     * or the fields common to all the given queries.
     */
    private Vector getGroupFields(String paramName, String[] queries)
    {
        long start = 0L;
        if(JRLog.isTrace(6)){
            start = System.currentTimeMillis();
            Tools.logTrace( 6, "ParameterManager.getGroupFields()..., paramName: " + paramName + " queryNames: " + Tools.toVector(queries) );
        }
        
        Vector vec = null;
                
        // A sub report parameter takes its list from the first sub report map holding its name, in
        // Hashtable iteration order; the queries argument is then not used.
        boolean flag = paramToSubRpt.containsKey(paramName);
        if ( flag ){
            Map subRptAvailableGroupsMap;
            Iterator iter = subRptAvlGroups.values().iterator();
            while(iter.hasNext()){
                subRptAvailableGroupsMap = (Map) iter.next();
                if( subRptAvailableGroupsMap.containsKey(paramName) )
                {
                    vec = (Vector) subRptAvailableGroupsMap.get(paramName);
                    break;
                }
            }
        }else{
            // For main-report parameters the result is the intersection of the group fields of
            // every query, looked up for the parameter's data source: [A, B, C] and [B, C, D] give
            // [B, C]. Null query names are skipped; no queries or an unknown parameter give null.
            if( queries == null )
                return null;
            
            ParamDesc pd = (ParamDesc)paramBuff.get(paramName);
            if( pd == null ){
                Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return null." );                
                return null;
            }
	            
	        for (int j = 0; j < queries.length; j++)
	        {
	            if( queries[j] == null )
	                continue;
	            Vector vec2 = reportSetCenter.getAvlGroupFields(pd.getDataSource(), queries[j]);
	            if( vec == null )
                {
	                vec = vec2;
	            } else
	            {
	            	// vec is the Vector the first lookup returned, narrowed in place by retainAll;
	            	// once it is empty no later query can add to it, so the loop stops early.
	            	if( vec.retainAll( vec2 ) )
                    {
                        if (vec.isEmpty())
                            break;
                    }
	            }
	        }
		
        }
        
        if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "get group fields, cost time: " + (System.currentTimeMillis() - start) + "[ms]" );
            Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return: " + vec );
        }
        
        
        return vec;
    }
    
    
    
    /**
     * Rebuilds paramBuff and interactBuff from the main report set and every sub report engine.
     * Parameters come from templates, described by the universe catalog, then from queries and
     * data sets with their own descriptors; for a name seen more than once the first one added is
     * kept. It then adds sub report link parameters and every binding or import parameter
     * referenced, assigns beColumn states, records query names, translates prompts and sorts the
     * names, which importParamValues and prepareValidParamValues rely on.
     */
    public void initParamBuff()  throws JRScheduleException{
        
        Tools.logTrace(6 , "ParameterManager.initParamBuff()..." );
        
        if( paramBuff == null ){
            paramBuff = new Hashtable();
        }
        // Clearing rather than replacing keeps the same Hashtable object that getParamBuff may
        // already have handed out.
        paramBuff.clear();
        
        interactBuff.clear();
        
        // reportSetCenters[0] is the main report and entries 1 to n are the centers of the sub
        // report engines, so every later loop treats them alike.
        JSubRptSetEngine[] subReportEngines = (JSubRptSetEngine[])reportSetCenter.getAllSubRptSetEngines();
        ReportSetCenter[] reportSetCenters = new ReportSetCenter[1 + (subReportEngines == null ? 0 : subReportEngines.length)];
        reportSetCenters[0] = reportSetCenter;
        if( subReportEngines != null )
        	for( int p = 0; p < subReportEngines.length; p++ )
        	{
        		reportSetCenters[1 + p] = subReportEngines[p].getReportSetCenter();
        	}

        Hashtable paramsUsed;
        String key;
        ParamDesc key_pd;
        Vector params;
        

        Tools.logTrace(6 , "init parameters used in report template." );        
        for( int p = 0; p < reportSetCenters.length; p++ )
        {
            paramsUsed = reportSetCenters[p].getParameters();
            
            if(  JRLog.isTrace(6) ){
                Tools.logTrace(6 , "parameters used in report template: " + paramsUsed );                
            }
            
            if( paramsUsed != null && !paramsUsed.isEmpty() )
            {
                for( Enumeration ee = paramsUsed.keys(); ee
                                .hasMoreElements(); )
                {
                    String paramNameFromRptSet = ((String) ee.nextElement()).toUpperCase();
                    // bufferFor picks paramBuff for sub report return values and interactBuff for
                    // all others; the name is upper-cased before both the lookup and the insert.
                    Hashtable buff = bufferFor( paramNameFromRptSet );
                    if( !buff.containsKey(paramNameFromRptSet) )
                    {
                        ParamDesc pm = UniverseTools.getParamDesc(paramNameFromRptSet, reportSetCenter.getRptSetEngine().getUniverse());
                        
                        if(  JRLog.isTrace(6) ){                              
                            Tools.logTrace(6 , "put parameter into parameter buffer: " + pm );
                        }                        
                        
                        buff.put( paramNameFromRptSet, pm );
                    }
                }
                
            }
        
        }
        
        
        
        Tools.logTrace(6 , "init parameters used in query." );                
        for( int p = 0; p < reportSetCenters.length; p++ )
        {
            params = reportSetCenters[p].getQueryParameters();
            
            if(  JRLog.isTrace(6) ){
                Tools.logTrace(6 , "parameters used in query: " + params );                
            }
            
            if ( params != null && !params.isEmpty() )
            {
                for ( int i = 0; i < params.size(); i++ )
                {
                    key_pd = (ParamDesc) params.elementAt(i);
                    key = key_pd.getName().toUpperCase();
                    Hashtable buff = bufferFor( key );
                    if (!buff.containsKey(key))
                    {
                        buff.put(key, key_pd);
                    }
                }
            }
        }
        

        Tools.logTrace(6 , "init parameters used in data set." );                
        for( int p = 0; p < reportSetCenters.length; p++ )
        {
            params = reportSetCenters[p].getDataSetParameters();

            if(  JRLog.isTrace(6) ){
                Tools.logTrace(6 , "parameters used in data set: " + params );                
            }            
            
            if ( params != null && !params.isEmpty() )
            {
                for ( int i = 0; i < params.size(); i++ )
                {
                    key_pd = (ParamDesc) params.elementAt(i);
                    key = key_pd.getName().toUpperCase();
                    Hashtable buff = bufferFor( key );
                    if (!buff.containsKey(key))
                    {
                        buff.put(key, key_pd);
                    }
                }
            }
        }
      
       // Merging after all three sources means the link and reference steps below see every name.
       paramBuff.putAll( interactBuff );

      // Add the parameters used in sub reports.
	  if(  JRLog.isTrace(6) ){
	      Tools.logTrace(6 , "init parameters used in sub report." );
	      Tools.logTrace(6 , "parameters used in sub report: " + subRptLinkParams );                
	  }
      
      // Link parameters already present keep their descriptor; absent ones come from the universe
      // catalog.
      for (int i = 0; i < subRptLinkParams.size(); i++)
      {
    	  key = ((String) subRptLinkParams.elementAt(i)).toUpperCase();
          if (!paramBuff.containsKey(key))
          {
            ParamDesc pm = UniverseTools.getParamDesc(key, reportSetCenter.getRptSetEngine().getUniverse());
            
            if(  JRLog.isTrace(6) ){                  
                Tools.logTrace(6 , "put parameter into parameter buffer: " + pm );
            }            
            
              paramBuff.put(key, pm);
          }
      }

      // Source and destination are the same table here; putReferencedParameters iterates a copy,
      // so its additions do not disturb its own loop.
      putReferencedParameters( paramBuff, paramBuff );
                
        boolean bFound;
        String binding;
        ParamDesc pd,
                  pdpd;
        
        Enumeration idx;
        // Assigns beColumn: group parameters become 1 and their binding, when not itself a group
        // parameter, becomes a sort-order parameter at 5; a main-report binding of a sub report
        // parameter also becomes 5 if still 0 and without a column; finally any parameter still at
        // 0 that names a column becomes 4. The last step only touches 0, so it never overrides 1
        // or 5.
        for ( Iterator iter = paramBuff.keySet().iterator() ; iter.hasNext() ;) {
            key = (String) iter.next();
            key_pd = (ParamDesc) paramBuff.get(key);
            if( groupParams.contains(key) ){
                key_pd.setBeColumn(1);
                if ( (binding = key_pd.getBinding()) != null && binding.length() > 0 ){
                    binding = binding.toUpperCase();
                    if (!groupParams.contains(binding))
                    {
                        pdpd = (ParamDesc)paramBuff.get(binding);
                        pdpd.setBeColumn(5);
                        try{
                            initSortOrderParam(pdpd, getLocale());
                        }catch(InvalidParameterException ex){
                            throw new JRScheduleException(220057, new String[]{ binding }, ex);
                        }
                    } 
                }
            }
            
            bFound = false;
            
            // A name counts as a sub report parameter only when some sub report lists it and
            // paramToSubRpt also claims it.
            for( idx = subRptParams.keys(); idx.hasMoreElements(); )
            {
                params = (Vector) subRptParams.get(idx.nextElement());
                if( params.contains(key) && paramToSubRpt.containsKey(key) )
                {
                    bFound = true;
                    break;
                }
            }
                
            if( bFound )
            {
            	//for key's binding
                binding = ((ParamDesc) paramBuff.get(key)).getBinding();
                if ( binding != null && binding.length() > 0 )
                {
                    binding = binding.toUpperCase();
                    if (!paramToSubRpt.containsKey(binding))
                    {
                        pd = (ParamDesc) paramBuff.get(binding);
						if ( pd != null && 
							 pd.getBeColumn() == 0 
							 && ( pd.getColumn() == null || pd.getColumn().length() == 0 )	)
						{
							pd.setBeColumn(5);
							try{
                            	initSortOrderParam(pd, getLocale());
							}catch(InvalidParameterException ex){
		                        throw new JRScheduleException(220057, new String[]{binding}, ex);
							}
						}

                    }
                }
            }
            
            ParamDesc paramDesc = (ParamDesc)paramBuff.get(key);
            
            String column = paramDesc.getColumn();
			if(	paramDesc.getBeColumn() == 0 
				&& column != null && column.length() > 0 && !column.equals("")	)
				paramDesc.setBeColumn(4);
        }
        
        //get the all Query's Params of one param 
        String qNames[];
        // Query names are gathered only while the map is empty, that is on the first build after
        // creation or reset; later builds reuse the mapping.
        String pNames[] = getNonSubRptParamNames();
        if (queryNamesByParam.isEmpty() && pNames != null && pNames.length > 0 ){
            for (int i = 0; i < pNames.length; i++ ){
            	if (!queryNamesByParam.containsKey(pNames[i]))
            	{
            		qNames = findQueryNames(pNames[i]);
                
            		if ( qNames != null ){
                    	queryNamesByParam.put(pNames[i], qNames);
            		}
            	}
            }            
        }
        
        //NLS Prompt
        try
        {
            // Prompts are translated for the engine locale from the report set's file; an
            // IOException is only logged and the untranslated prompts stay.
            JRptSetEngine engine = reportSetCenter.getRptSetEngine();
            JetRptReportSet rptSet = reportSetCenter.getRptSet();
            //set NLS parameter's prompt for one grouprpt application
            JReportNLSSupport.doParameterPromptNLS( rptSet.getFullFileName(), engine.getLocale(), paramBuff, new Hashtable() );
        }
        catch(IOException ex)
        {
            Tools.logTrace(6 , "Parameter prompt failed. " );
        }
        

        // Sorting comes last so sortedParamNames covers every name added above.
        sortParameters();
        
        if ( JRLog.isTrace(6)){
            Tools.logTrace(6 , "End of ParameterManager.initParamBuff(), buff: " + paramBuff );
        }
    }

    /**
     * Routes a name to paramBuff when it is a sub report return value, otherwise to interactBuff;
     * after clearMem nulls subRptReturnValues every name goes to interactBuff.
     */
    private Hashtable bufferFor( String paramNameFromRptSet )
    {
        return subRptReturnValues != null && subRptReturnValues.contains(paramNameFromRptSet) ? paramBuff : interactBuff;
    }

    /**
     * Adds to dest every binding and import parameter that the parameters of src refer to. Returns
     * false if any reference could not be found in the universe catalog, but still processes every
     * parameter, because putParameter is called before the && tests the earlier result.
     */
    private boolean putReferencedParameters( final Hashtable dest, final Hashtable src )
    {
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "ParameterManager.putReferencedParameters()..., dest: " + dest + " src: " + src  );
		}
    	
    	boolean success = true;
	    if( src != null && !src.isEmpty() )
	    {
	        ParamDesc pd;
	        // A copy is iterated because dest and src may be the same table, as in initParamBuff,
	        // and putParameter adds to dest.
	        Hashtable tmp = new Hashtable( src );
		    for ( Iterator iter = tmp.values().iterator() ; iter.hasNext() ;) {
			    pd = (ParamDesc) iter.next();
			    success = putParameter( dest, pd ) && success;
			}
		}
		if ( JRLog.isTrace(6) ){
	        Tools.logTrace(6 , "End of ParameterManager.putReferencedParameters()..., return: " + success  );
		}
	    return success;
	}

    /**
     * Adds pd under its upper-case name if absent, then its binding and import parameters, each
     * looked up in the catalog for pd's data source first and then globally. Import parameters are
     * followed recursively, bindings are not; since a name is in dest before its imports are
     * visited, a cycle such as A importing B importing A ends. Returns false when any reference is
     * absent from the catalog.
     */
    private boolean putParameter( Hashtable dest, final ParamDesc pd )
	{
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "ParameterManager.putParameter()..., dest: " + dest + " pd: " + pd  );
		}
		
		boolean success = true;

		String pName = pd.getName().toUpperCase();
		if ( !dest.containsKey(pName) )
		{
		    if ( JRLog.isTrace(6) ){
		    	Tools.logTrace(6, "put referenced parameter: " + pd );
		    }

			dest.put( pName, pd );
		}

		String dsName = pd.getDataSource();
		JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();

		String binding;
		if ( (binding = pd.getBinding()) != null && !binding.equals("") )
		{
			binding = binding.toUpperCase();
			if ( !dest.containsKey(binding) )
			{
				ParamDesc desc = UniverseTools.getParamDesc( binding, universe, dsName );
				if ( desc == null ){
					desc = UniverseTools.getParamDesc( binding, universe );
				}
				if ( desc == null ){
				    success = false;
	                if ( JRLog.isTrace(5) ){
	                    JRLog.trace(5, "parameter: " + binding + " don't exist!" );
	                }
				}else{
					dest.put( binding, desc );
				}
		    }
		}

		Vector vec = pd.getImportParams();
		if ( vec != null && !vec.isEmpty() ){
		    String importParam;
			for ( int i = 0; i < vec.size(); i++ ){
				importParam = ((String)vec.elementAt(i)).toUpperCase();

				if ( !dest.containsKey(importParam) ){
					ParamDesc desc = UniverseTools.getParamDesc( importParam, universe, dsName );
					if ( desc == null ){
						desc = UniverseTools.getParamDesc( importParam, universe );
					}
					if ( desc == null ){
        			    success = false;
        	            if ( JRLog.isTrace(5) ){
        	                JRLog.trace(5, "parameter: " + importParam + " don't exist!" );
        	            }
					}else{
						success = putParameter( dest, desc ) && success;
					}
                }
		    }
		}
		
		if ( JRLog.isTrace(6) ){
	        Tools.logTrace(6 , "End of ParameterManager.putParameter()..., return: " + success  );
		}
		return success;
	}

    /**
     * Like putParameter but takes references only from src, with no catalog lookups; references
     * absent from src are skipped silently, import parameters are followed recursively and
     * bindings are not.
     */
    private void putReferencedParam( Hashtable dest,
                                     Hashtable src,
                                     ParamDesc pd )
	{
	    String pName = pd.getName().toUpperCase();
	    if ( !dest.containsKey(pName) )
	    {
	    	if ( JRLog.isTrace(6) ){
	    		Tools.logTrace(6, "put referenced parameter: " + pd );
	    	}
	    		
	    	dest.put( pName, pd );
	    }
	
	    String binding;
	    if ( (binding = pd.getBinding()) != null && !binding.equals("") )
	    {
	        binding = binding.toUpperCase();
	        
	        if ( !dest.containsKey(binding) )
	        {
	            ParamDesc paramDesc = (ParamDesc) src.get(binding);
	            if(paramDesc != null)
	                dest.put(binding, paramDesc);
	        }
	    }
	
	    String importParam;
	    Vector vec = pd.getImportParams();
	    if(vec != null && !vec.isEmpty())
	    {
	        for (int i = 0; i < vec.size(); i++)
	        {
	            importParam = ((String) vec.elementAt(i)).toUpperCase();
	            if (!dest.containsKey(importParam))
	            {
	                ParamDesc paramDesc = (ParamDesc)src.get(importParam);
	                if(paramDesc != null){
	                
	                    putReferencedParam(dest, src, paramDesc);
	                }
	            }
	        }
	    }
    }

    
    /**
     * Returns the interactive parameters together with the binding and import parameters they
     * reference from paramBuff; a null or empty paramBuff gives an empty Vector without looking at
     * interactBuff.
     */
    public Vector getParameters() {
        Tools.logTrace(6 , "ParameterManager.getParameters()..." );
        
        if ( paramBuff == null || paramBuff.isEmpty() ){
            return new Vector(); 
        }
		
        
        Vector buf = new Vector();
        Object key;
        for ( Enumeration e = interactBuff.keys() ; e.hasMoreElements() ;) {
            key = e.nextElement();
		    buf.addElement(key);
		}
        
        Vector result = getParameters((String[])buf.toArray(new String[buf.size()]));
        
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "End of ParameterManager.getParameters(), return: " + result  );
		}

        return result;
    }
    
    /**
     * Names are matched exactly against the interactBuff keys, which initParamBuff upper-cases,
     * and unknown names are ignored. Each parameter appears at most once because the collecting
     * table is keyed by name, and the order follows that table, not paramNames.
     */
    public Vector getParameters(String paramNames[])
    {
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "ParameterManager.getParameters(), paramNames: " + Tools.toString(paramNames)  );
		}
		
        Vector result = new Vector();
        
        if ( paramNames == null || paramNames.length == 0 ){
            return result;
        }
            
	    ParamDesc pd; 
	    Hashtable map = new Hashtable();
	    for ( int i = 0; i < paramNames.length; i++)
	    {
	        pd = (ParamDesc) interactBuff.get(paramNames[i]);
	        if (pd != null)
	        {
	            putReferencedParam(map, paramBuff, pd);
	        }
	    }
	
	    result.addAll( map.values() );
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "End of ParameterManager.getParameters(), return: " + result  );
		}
        return result;
    }
    
    /**
     * Returns a new array of interactBuff's descriptors, empty when there are none; the array is
     * separate from the buffer but the descriptors are the same objects.
     */
    public ParamDesc[] getInteractParameters(){
        ArrayList result = new ArrayList();
        
        if ( interactBuff != null && !interactBuff.isEmpty() ){
            result = new ArrayList(interactBuff.values());
        }
		
        return (ParamDesc[]) result.toArray(new ParamDesc[result.size()]);
    }
	
	
    
    /**
     * For each given parameter collects its import parameters, not bindings and not recursively,
     * as found in paramBuff, each descriptor once; null input returns null and names not in
     * paramBuff are skipped.
     */
    public ParamDesc[] getReferencedParameters( final ParamDesc[] pds ){
    	if ( pds == null ) return null;
    	
    	ParamDesc pd, desc;
    	Vector vec;
    	ArrayList result = new ArrayList();
    	for ( int i = 0; i < pds.length; i++ ){
    		pd = pds[i];
    		vec = pd.getImportParams();
			if ( vec != null && !vec.isEmpty() ){
			    String importParam;
				for ( int j = 0; j < vec.size(); j++ ){
					importParam = ((String)vec.elementAt(j)).toUpperCase();

	                desc = (ParamDesc)paramBuff.get(importParam);
	                if( desc != null && !result.contains(desc) )
	                    result.add(desc);
			    }
			}
    	}
    	
    	return (ParamDesc[]) result.toArray(new ParamDesc[result.size()]);
    }

    private Locale getLocale()
    {
		return reportSetCenter.getRptSetEngine().getLocale();
    }
    
    //parse parameter values from properties, a string or a file
    public boolean genValidValues( String pValue, String pFile, Properties pParam )
    {
    	if( JRLog.isTrace(6) )
        {
            Tools.logTrace(6, "ParameterManager.genValidValues()..., paramValues: " + pValue + " paramFile: " + pFile + " pParamValue: " + pParam );
        }
        
        // All three inputs are stored but only one source is parsed: non-empty properties win,
        // then non-empty text, then a file name. Parsing fills validValues and sets no parameter;
        // setValidValues applies them afterwards. Returns false for malformed text or an
        // unreadable file, and true when no source is given, leaving validValues as it was.
        setParamValues( pValue );
		setParamFile( pFile );
		setParamProperties( pParam);
		
		boolean bParam = true;
		
		if( paramProperties != null && !paramProperties.isEmpty() )
		{
			bParam = preparePropertyValues();
		} else {
			
			if( pValue != null && pValue.length() > 0)
	    		bParam = prepareStrValues();
	    	else if( pFile != null && pFile.length() > 0 ) 
	    		bParam = prepareFileValues();
		}
		
	    if( JRLog.isTrace( 5 ) )
        {
	        Tools.logTrace( 5 , "valid parameter buffer: " + validValues  );
        }
        
        Tools.logTrace(6 , "End of ParameterManager.genValidValues()."  );

        return bParam;
    }
    
    //get all param's value ( valueParams ) from  genValidValues to param.value
    public boolean setValidValues() throws JRScheduleException{
		// Applies the values parsed by genValidValues; prepareValidParamValues returns true
		// whenever it does not throw, so the result is always true.
		Tools.logTrace(6 , "ParameterManager.setValidValues()..."  );
		
        boolean bAuto = prepareValidParamValues();
        
        Tools.logTrace(6 , "End of ParameterManager.setValidValues()."  );
		return bAuto;
    }

    
    /**
     * Sets the changed parameter values and returns the names of the changed parameters.
     */
    public String[] setParamValues( Map mParamValue ) throws JRScheduleException{
		// Values must be DbValue objects. Every name is checked against paramBuff, ignoring case,
		// before anything is set, so an unknown name throws with no parameter changed. Values
		// equal to the current one are skipped and not reported, a rejected value throws while
		// earlier changes stay in place, and the returned names are upper-cased; an empty map
		// returns an empty array.
		if ( JRLog.isTrace(6) ){
		    Tools.logTrace(6 , "ParameterManager.setParamValues()..., mParamValue: " + mParamValue );
		}    
        
        if ( mParamValue.isEmpty() ){
            return new String[0];
        }

        int count = mParamValue.size();
        ParamDesc[] pds = new ParamDesc[count];
        String[] names = new String[count];
        DbValue[] dbValues = new DbValue[count];
        
    	String name;
        int i = 0;
        for ( Iterator iter = mParamValue.keySet().iterator() ; iter.hasNext() ;) {
            name = (String) iter.next();
			if( !paramBuff.containsKey(name.toUpperCase()) )
			{
				throw new JRScheduleException(220037, new String[]{ name }, null);
			}

		    names[i] = name;
		    pds[i] = (ParamDesc)paramBuff.get(name.toUpperCase());
		    dbValues[i] = (DbValue) mParamValue.get(name);
		    i++;
		}
        
        i = 0;
        
        Locale locale;
        ParamValue pv;
        boolean success;
        String column;
        Vector changed = new Vector();
        for( i = 0; i < count; i++ ){
            if ( !dbValues[i].equals(pds[i].getValue())){
					locale = reportSetCenter.getRptSetEngine().getLocale();	
					
			        pv = new ParamValue( dbValues[i], pds[i], locale );
					success = false;
					column = pds[i].getName().toUpperCase();
					int j = 0;
					try{
						success = setParamValue(
							pds[i],
							pv,
							getGroupFields(column,(String[]) queryNamesByParam.get(column)));
					}catch( InvalidParameterException ex ){
						throw new JRScheduleException(220034, new String[]{ dbValues[i].toString(), names[i] }, ex);
					}
    		    
					if ( !success ){
						throw new JRScheduleException(220034, new String[]{ dbValues[i].toString(), names[i] }, null);
					}
					else
						changed.addElement(names[i].toUpperCase());
		    	}
        }
		
		if ( JRLog.isTrace(6) ){
	        Tools.logTrace(6 , "End of ParameterManager.setParamValues()., success: " + changed );
		}

        return (String[])changed.toArray(new String[changed.size()]);
    }
    
    /**
     * Empties the group and sub report tables and the query-name map but keeps paramBuff,
     * interactBuff, validValues and sortedParamNames; with queryNamesByParam empty, the next
     * initParamBuff or prepareParamBuff records query names again.
     */
    public void reset()
    {
        groupParams.clear();
        
        paramToSubRpt.clear();
        subRptAvlGroups.clear();
        subRptParmLAuto.clear();
        subRptImpParmVal.clear();
        subRptParams.clear();
        paramInSubSec.clear();
        
        subRptReturnValues.clear();
        subRptLinkParams.clear();

    	queryNamesByParam.clear();
    }

    /**
     * Clears and nulls the center and most tables, workBuff and validValues included, so a map
     * given through setValidParamValues is emptied as well. Any later call that reaches a nulled
     * field throws NullPointerException.
     */
    public void clearMem()
    {
        reportSetCenter = null;

        if (paramBuff != null) {
            if (!paramBuff.isEmpty()) {
                paramBuff.clear();
            }
            paramBuff = null;
        }
        
        if (interactBuff != null) {
            if (!interactBuff.isEmpty()) {
            	interactBuff.clear();
            }
            interactBuff = null;
        }
        
        if (groupParams != null) {
            if (!groupParams.isEmpty()) {
                groupParams.clear();
            }
            groupParams = null;
        }        
        
        if (paramToSubRpt != null) {
            if (!paramToSubRpt.isEmpty()) {
                paramToSubRpt.clear();
            }
            paramToSubRpt = null;
        }                
        
        if (subRptAvlGroups != null) {
            if (!subRptAvlGroups.isEmpty()) {
                Enumeration enu=subRptAvlGroups.keys();
                while(enu.hasMoreElements()){
                    Map subRptAva=(Map)subRptAvlGroups.get(enu.nextElement());
                    if(subRptAva!=null&&!subRptAva.isEmpty()){
                       for( Iterator e=subRptAva.values().iterator();e.hasNext();)
                        {
                           Vector subRptAvaValue=(Vector)e.next();
                           if(subRptAvaValue!=null&&!subRptAvaValue.isEmpty()){
                             subRptAvaValue.clear();
                           }
                        }
                       subRptAva.clear(); 
                   }  
                }               
               subRptAvlGroups.clear();
            }
            subRptAvlGroups = null;
        }
        
        if (subRptParmLAuto != null) {
            if (!subRptParmLAuto.isEmpty()) {
            	subRptParmLAuto.clear();
            }
            subRptParmLAuto = null;
        }        
        
        if (subRptImpParmVal != null) {
            if (!subRptImpParmVal.isEmpty()) {
            	subRptImpParmVal.clear();
            }
            subRptImpParmVal = null;
        }
        
        if (subRptParams != null) {
            if (!subRptParams.isEmpty()) {
                Enumeration enu=subRptParams.keys();
                while(enu.hasMoreElements()){
                   Vector subRptPam=(Vector)subRptParams.remove(enu.nextElement());
                   if(!subRptPam.isEmpty()){
                     subRptPam.clear();
                   }
                   
                }
            }
            subRptParams = null;
        }
        
        if (paramInSubSec != null) {
            if (!paramInSubSec.isEmpty()) {
            	paramInSubSec.clear();
            }
            paramInSubSec = null;
        }        
        
        if (subRptReturnValues != null) {
            if (!subRptReturnValues.isEmpty()) {
            	subRptReturnValues.clear();
            }
            subRptReturnValues = null;
        }        
        
        if (workBuff != null) {
            if (!workBuff.isEmpty()) {
            	workBuff.clear();
            }
            workBuff = null;
        }        
        
        if ( queryNamesByParam != null )
        {
        	if( !queryNamesByParam.isEmpty() )
        	{
				queryNamesByParam.clear();
        	}
        	
        	queryNamesByParam = null;
        }
        
        if (validValues != null) {
            if (!validValues.isEmpty()) {
            	validValues.clear();
            }
            validValues = null;
        }        
    }
    
	/**
	 * Adds the parameters of the given views and returns only the new ones. viewParams maps a view
	 * name to a Vector of container names; for each container it takes the view's own parameters
	 * not yet in paramBuff, then catalog parameters for every data set used, then the sub report
	 * link parameters. The new set gets beColumn states as in initParamBuff, is merged into
	 * paramBuff and into workBuff when one exists, and is sorted before importParamValues(Map)
	 * fills its values. Returns null for null or empty input.
	 */
	public Map prepareParamBuff( Hashtable viewParams ) throws JRScheduleException
	{
		if ( viewParams == null || viewParams.isEmpty() )
			return null;
		
        String viewName, containerName;
        
        if( paramBuff == null )
        {
            paramBuff = new Hashtable();
        }
        
        Hashtable fromView = new Hashtable();
        for ( Iterator iter = viewParams.keySet().iterator() ; iter.hasNext() ;) {
            viewName = (String) iter.next();
            
            Vector containers = (Vector) viewParams.get(viewName);
            if ( containers == null ){
                continue;
            }
                
            for ( int j = 0; j < containers.size(); j++ ){
                containerName = (String) containers.elementAt(j);
                ReportViewCenter viewCenter = reportSetCenter.getReportViewCenter( viewName, containerName);
           
		        Map paramsMap = viewCenter.getParameters();
                if ( paramsMap != null && !paramsMap.isEmpty() ){
                    for ( Iterator i = paramsMap.keySet().iterator() ; i.hasNext() ;) {
                        String key = (String)i.next();
                        if (!paramBuff.containsKey(key) )
                            fromView.put(key, paramsMap.get(key));
                    }
                }
                
                
		        // Both the data-set and the query parameters of each data set the view uses are
		        // taken from the catalog, skipping names already known.
		        Vector dsNames = viewCenter.getUsedDataSet();
				if ( dsNames != null )
				{
					for ( int k = 0; k < dsNames.size(); k++ )
					{
						String dsName = (String)dsNames.elementAt(k);
    					putCatalogParams( fromView, reportSetCenter.getDataSetParameters(dsName) );
    					putCatalogParams( fromView, reportSetCenter.getQueryParameters(dsName) );
					}
				}
    		}
		}
        
        String name;
        for ( int i = 0; i < subRptLinkParams.size(); i++ ){
            name = ((String) subRptLinkParams.elementAt(i)).toUpperCase();
            
            putCatalogParams( fromView, new String[]{ name } );
        }
        
        String key;
        ParamDesc key_pd;
                                               
      String binding;
        for ( Iterator iter = fromView.keySet().iterator() ; iter.hasNext() ;) {
            key = (String) iter.next();
            key_pd = (ParamDesc)fromView.get(key);
            if( groupParams.contains(key) ){
                key_pd.setBeColumn(1);
                if ( (binding = key_pd.getBinding()) != null && binding.length() > 0 ){
				    binding = binding.toUpperCase();
				    try{
                        // The binding is looked up first among the new parameters and then in
                        // paramBuff; either way it becomes a sort-order parameter at 5.
                        if ( fromView.containsKey(binding) )//first by union
                        {
                            key_pd = (ParamDesc)fromView.get(binding);
                            key_pd.setBeColumn(5);
                            initSortOrderParam(key_pd, getLocale());
                        }
                        else
                        {//second by paraBuff
                            key_pd = (ParamDesc)paramBuff.get(binding);
                            key_pd.setBeColumn(5);
                            initSortOrderParam(key_pd, getLocale());
                        }
				    }catch(InvalidParameterException ex){
				        throw new JRScheduleException(220057, new String[]{ binding }, ex);
				    }
                }
            }
            
            ParamDesc paramDesc = (ParamDesc)fromView.get(key);
            
            String column = paramDesc.getColumn();
			if(	paramDesc.getBeColumn() == 0 
					&& column != null && column.length() > 0 
					&& !column.equals("")	)
				paramDesc.setBeColumn(4);
        } 
        
        //put fromView's params into paramBuff
        paramBuff.putAll( fromView );
        // A working copy made by an import already exists; adding the new names keeps them visible
        // to getShowValues, which walks that copy.
        if ( workBuff != null )
            workBuff.putAll( fromView );
        
        //get the all Query's Params of one param
        String qNames[];
        // Only the new names outside sub reports are considered, and as in initParamBuff only
        // while the query-name map is still empty.
        String pNames[] = getNonSubRptParamNames( fromView );
        if (queryNamesByParam.isEmpty() && pNames != null && pNames.length > 0 )
        {
            for (int i = 0; i < pNames.length; i++ ){
            	if (!queryNamesByParam.containsKey(pNames[i]))
            	{
            		qNames = findQueryNames(pNames[i]);
                
            		if ( qNames != null ){
                    	queryNamesByParam.put(pNames[i], qNames);
            		}
            	}
            }            
        }
        
        
        // Sorting happens before the import because getShowValues walks sortedParamNames.
        sortParameters();
        
        importParamValues(fromView);        
        
		return fromView;
	}
	
    /**
     * Adds catalog parameters for the given names to fromView together with their import
     * parameters; names already in paramBuff or fromView are skipped, names absent from the
     * catalog are logged at level 5 and skipped, and a null array does nothing.
     */
    private void putCatalogParams( Hashtable fromView, final String[] names )
	{
		if ( names == null )
			return;
		
	    String key;
	    ParamDesc pd;
	    
        for ( int i = 0; i < names.length; i++ ){
            key = names[i].toUpperCase();
            if ( paramBuff.containsKey(key) || fromView.containsKey(key)  )
            {
            	continue;
            }
            
            pd = UniverseTools.getParamDesc(key, reportSetCenter.getRptSetEngine().getUniverse());
            if ( pd == null )
            {
                if(  JRLog.isTrace(5) ){                              
                    Tools.logTrace(5 , "no parameter " + key + " in catalog!" );
                }
                continue;
            }
            
            putCatalogParam(pd, fromView);
        }
	}
    
    /**
     * Puts pd into fromView under its upper-case name and follows its import parameters
     * recursively, looking each up by data source first and then globally; bindings are not
     * followed here. The presence check before each put stops a cycle of imports.
     */
    private void putCatalogParam( ParamDesc pd, Hashtable fromView )
	{
		String key = pd.getName().toUpperCase();
		if ( paramBuff.containsKey(key) || fromView.containsKey(key)  )
		    return;
		fromView.put(key, pd);
		
        Vector vec = pd.getImportParams();
        if( vec != null && !vec.isEmpty() )
        {
            ParamDesc importsParam;
            String importsKey;
            String dsName = pd.getDataSource();
            JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
            for( int idx = 0; idx < vec.size(); idx++ )
            {
            	importsKey = ((String) vec.elementAt(idx)).toUpperCase();
	            if( paramBuff.containsKey(importsKey) || fromView.containsKey(importsKey) )
	                continue;
            
                importsParam = UniverseTools.getParamDesc( importsKey, universe, dsName );
	            if(importsParam == null)
	                importsParam = UniverseTools.getParamDesc( importsKey, universe );
	            
	            if(importsParam == null)
	                continue;
                putCatalogParam(importsParam, fromView);
            }
        }	
    }
    
    /**
     * Adds only names absent from paramBuff, upper-cased; existing descriptors are kept. Neither
     * beColumn states nor sortedParamNames are updated, so the new names are not walked by
     * getShowValues until the next sort.
     */
    public void refreshParameters( Hashtable params )
    {
        if( params != null && !params.isEmpty() )
        {
            if( paramBuff == null )
                paramBuff = new Hashtable();
            String paramUpperCaseName;
            Object key;
            for ( Iterator iter = params.keySet().iterator() ; iter.hasNext() ;) {
                key = (String) iter.next();
                paramUpperCaseName = ((String) key).toUpperCase();
		        if ( !paramBuff.containsKey( paramUpperCaseName ) )
		        {
		            paramBuff.put(paramUpperCaseName, params.get(key));
		        }
		    }
        }
        
    }
        
    /**
     * Reloads the lists of one beColumn 4 parameter that does not refer to others, using the given
     * center rather than this manager's. A dynamic query connection for the data source, when
     * present, is used whatever its query type; otherwise the import SQL or column query is run.
     * The former value is set again when non-empty, else default index 0 is applied if the list
     * has entries; other parameters are left untouched.
     */
    public void SetShowValueForOneParamDesc( ParamDesc pd, ReportSetCenter rp ) throws SQLException, ClassNotFoundException, InvalidParameterException
    {
        // Captured before the lists are replaced so it can be set again below.
        String formerValue = pd.value;
    	DataCollection collection = null;
        Vector[] result;
        Connection connection = null;
        
    	if ( pd.getBeColumn() == 4 && !pd.isReferOther() )
        {
            
            if (collection == null) {
                collection = new DataCollection( rp.getRptSetEngine().getJdbcDriversCfg() );
            }
            String dsName = pd.getDataSource();
            DynamicQueryInfo useDyn = (DynamicQueryInfo)rp.getRptSetEngine().getUsedDynamicQueryInfo( dsName );
            if ( useDyn != null )
            {
                connection = useDyn.getConnection(); 
            }
            JetUUniverse universe  = rp.getRptSetEngine().getUniverse();
            if ( connection != null )
            {
                JdbcDatabase jdbcDatabase = new JdbcDatabase(connection);    
                JetUJdbcSupportInfo jdbcSupportInfo = new JetUJdbcSupportInfo();
                jdbcSupportInfo.fetchJDBCSupportInfo(connection); 
                result = collection.getResultSet(jdbcDatabase,
		        							   jdbcSupportInfo.getExtraNameChar(),
		        							   jdbcSupportInfo.getExtraKeywords(),
		        							   jdbcSupportInfo.getQuoteChar(),
		        							   0,
                                               universe, 
    											dsName,
    											pd.getColumn(),
    											pd.getColumns(),
    											pd.isDistinct(),
    											pd.getFormat());
            }
            else
            {
                String impSQL = pd.getImportSql();
                if( impSQL != null && impSQL.trim() != "" ) 
                    result = collection.getResultSet(universe, pd, null);
                else
	                result = collection.getResultSet(universe,
	                							   dsName,
	                                               pd.getColumn(),
	                                               pd.getColumns(),
	                                               pd.isDistinct(),
	                                               pd.getFormat());
                
            }
            pd.setValues(result[0], Locale.getDefault());
            pd.setShowValues(result.length > 1 ? result[1] : result[0]);
            if(formerValue != null && formerValue.length() > 0 )
                pd.setValue(formerValue, Locale.getDefault());
            else{
                if(!result[0].isEmpty())
                    applyDefaultIndex(pd, 0);
            }
        }
        
    }

    /**
     * Names of paramBuff in the order ParameterSortor returns; rebuilt by sortParameters and
     * walked by getShowValues and prepareValidParamValues.
     */
    private Vector sortedParamNames = new Vector();
    
    private void sortParameters()
    {
    	if ( JRLog.isTrace(6) ){
    	    Tools.logTrace(6 , "ParameterManager.sortParameters()..." );
    	    Tools.logTrace(6, "paramBuff: " + paramBuff );
        }
    	
        // Cleared first so a null or empty paramBuff leaves an empty order rather than stale
        // names.
        sortedParamNames.clear();
        
        if ( paramBuff == null || paramBuff.isEmpty() ){
        	if ( JRLog.isTrace(6) ){	
                Tools.logTrace(6 , "End of ParameterManager.sortParameters(), paramBuff is null or empty, return." );
        	}
            
            return;    
        }
        
        String[] names = new String[paramBuff.size()];
        int i = 0;
        for ( Iterator iter = paramBuff.keySet().iterator() ; iter.hasNext() ;) {
            names[i++] = (String)iter.next();
        }        
        
        ParameterSortor sort = new ParameterSortor( names, paramBuff );
        names = sort.sort();
        
        for ( i = 0; i < names.length; i++ ) {
        	sortedParamNames.addElement( names[i] );
		}
        
        if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "End of ParameterManager.sortParameters(), result: " + Tools.toString(sortedParamNames)  );
        }
    }

    /**
     * Gives a beColumn 5 parameter the values ASCENDING and DESCENDING and default index 0,
     * returning true; any other parameter is left unchanged and false is returned.
     */
    private boolean initSortOrderParam( ParamDesc pd, Locale locale ) throws InvalidParameterException
    {
        if ( JRLog.isTrace(6) ){
            Tools.logTrace(6 , "ParameterManager.initSortOrderParameter()..., pd: " + pd  );
        }
        
        if( pd.getBeColumn() != 5 )
        {
            if ( JRLog.isTrace(6) ){
                Tools.logTrace(6 , "pd.getBeColumn(): " + pd.getBeColumn()  );
                Tools.logTrace(6, "End of ParameterManager.initSortOrderParameter(), not sort order parameter, return false!"  );
            }
            return false;
        }
        
		Vector v = new Vector();
		for( int i = 0; i < sortOrderNames.length; i++ )
			v.addElement( sortOrderNames[i] );
		
		pd.setValues(v, locale);
		applyDefaultIndex(pd, 0);
        Tools.logTrace(6 , "End of ParameterManager.initSortOrderParameter(), return true!" );
		
		return true;
    }
    
    /**
     * Opens a connection from catalog connection properties: jrs.catalog_connection_type, compared
     * ignoring case, selects JDBC (URL, user, password, driver) or JNDI (data source, user,
     * password) through ConnectionsBroker. Any other type, null properties, or a
     * ClassNotFoundException, SQLException or NamingException give null, the exceptions logged at
     * level 5.
     */
    public Connection getConnection(Properties dbProps)
	{
	    if ( dbProps == null )
	        return null;
	    
	    Connection conn = null;
	    try
	    {
	        if(dbProps.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC"))
	        {
	            String jdbcUrl = (String)dbProps.get("jrs.jdbc_url"),
	                     jdbcUser = (String)dbProps.get("jrs.ds_user"),
	                     jdbcPass = (String)dbProps.get("jrs.ds_pswd"),
	                     jdbcDriver = (String)dbProps.get("jrs.jdbc_driver");
	            conn = ConnectionsBroker.getConnection( jdbcUrl, jdbcUser, jdbcPass, jdbcDriver);
	        }else if(dbProps.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI"))
	        {
	            String ds = (String)dbProps.get("jrs.jndi_datasource"),
	                     dsUser = (String)dbProps.get("jrs.ds_user"),
	                     dsPss = (String)dbProps.get("jrs.ds_pswd");
	            conn = ConnectionsBroker.getJNDIConnection( ds, dsUser, dsPss );
	        }
	    }
	    catch(ClassNotFoundException ex)
	    { JRLog.trace(5, ex); }
	    catch(SQLException ex)
	    { JRLog.trace(5, ex); }
        catch(NamingException ex)
        { JRLog.trace(5, ex); }
	    
	    return conn;
	}
    
    /**
     * Copies a ParamValue into pd. A multi-value mismatch between the two returns false and
     * changes nothing. For multi-value parameters the all marker sets all selected when allowed,
     * otherwise the string array is set and all selected cleared; single-value parameters take the
     * string when there is one and the DbValue otherwise, in the manager's locale.
     */
    private boolean setParamFromValue(ParamDesc pd, ParamValue pv) throws InvalidParameterException
    {
		if( JRLog.isTrace(6) )
			JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd + " pv: " + pv);
		
		if( pd.isMultipleValue() != pv.multiValue )
		{
			if( JRLog.isTrace(5) )
				JRLog.trace( 5, "multiple value type of ParamDesc and ParamValue don't match, pd: " +  pd.isMultipleValue() +
				                " pv: " + pv.multiValue );
			return false;
		}
		
		if( pd.isMultipleValue() )
		{
			if( JRLog.isTrace( 6 ) )
				JRLog.trace(6, "isAllowAll: " + pd.isAllowAll() );
			if( pd.isAllowAll() && pv.strValues != null && pv.strValues.length == 1 && PARAM_ALL_VALUE.equals( pv.strValues[0] ) )
				pd.setAllSelected(true);
			// An array given as a DbValue is set as it is; its strings only serve for display.
			else if( pv.dbValue instanceof fArray )
				pd.set( pv.dbValue );
			else
			{
				pd.setValue( pv.strValues, getLocale() );
				pd.setAllSelected(false);
			}
		}
		else
		{
			if( pv.strValue != null )
				pd.setValue(pv.strValue, getLocale());
			else
				pd.set( pv.dbValue ); 
		}
		
		return true;
	}
    
    /**
     * A multi-value parameter marked all selected keeps that state; every other parameter gets the
     * default index.
     */
    private void applyDefaultIndex( ParamDesc pd, int index )
    {
        if ( !pd.isMultipleValue() || !pd.isAllSelected() )
            pd.setDefaultIndex( index );
    }
    
    // Holds a parameter value as strings or as a DbValue.
    private class ParamValue
	{
	    /**
	     * getDisplayValue and setParamFromValue choose between strValues and strValue by this
	     * flag.
	     */
	    private boolean multiValue;
	    private final DbValue dbValue;
	    private final String  strValue;
	    private final String[] strValues;
	    
	    private ParamValue(String value, ParamDesc pd, Locale locale)
	    {
	        this(value, null, null, pd, locale);
	        multiValue = false;
	    }
	    
	    private ParamValue(String[] values, ParamDesc pd, Locale locale)
	    {
	        this(null, values, null, pd, locale);
	        multiValue = true;
	    }
	    
	    /**
	     * The strings are derived from the DbValue by formatDate, which yields null unless both
	     * parameter and value are time types; a single-value parameter then falls back to the
	     * DbValue in setParamFromValue.
	     */
	    private ParamValue(DbValue value, ParamDesc pd, Locale locale)
	    {
	        this(null, null, value, pd, locale);
	    }
	    
	    /**
	     * multiValue is not yet assigned here, so the branch follows pd.isMultipleValue(); the
	     * field is then set from pd, and the one-argument constructors overwrite it again after
	     * this returns.
	     */
	    private ParamValue(String value, String[] values, DbValue dv, ParamDesc pd, Locale locale)
	    {
	        dbValue = dv;
	        
	        if(pd.isMultipleValue())
	        {
	            // A multi-value DbValue given as fArray becomes one formatted string per element,
	            // null elements kept as null; any other input keeps the given array.
	            if(values == null && dbValue instanceof fArray)
	            {
	                fArray arr = (fArray)dbValue;
	                strValues = new String[arr.value.length];
	                for(int i = 0; i < arr.value.length; i++)
	                    strValues[i] = (arr.value[i] == null) ? null : formatDate(arr.value[i], pd, locale);
	            }
	            else
	                strValues = values;
	            strValue = value;
	        }
	        else
	        {
	            // A single value given only as a DbValue gets a formatted date string, or null for
	            // non-time types.
	            if(value == null)
	                strValue = formatDate(dbValue, pd, locale);
	            else
	                strValue = value;
	            strValues = values;
	        }
	        multiValue = pd.isMultipleValue();
	    }
	    
	    /**
	     * Used in error messages and traces: the joined array for a multi-value input, the single
	     * string otherwise.
	     */
	    private String getDisplayValue()
	    {
	        return multiValue ? Tools.toString(strValues) : strValue;
	    }
	    
	    /**
	     * Formats with the parameter's default date format for the locale when both the
	     * parameter's column and the value are time types; any other combination, or a null value,
	     * gives null. A new SimpleDateFormat is created on each call.
	     */
	    private String formatDate( DbValue dbValue, ParamDesc pd, Locale locale )
	    {
	    	if ( dbValue == null )
	    		return null;
	    	
	    	int sqlType = pd.getColDesc().getSqlType();
	    	int valSqlType = dbValue.getColDesc().getSqlType();
	        if(  Types.isTimeType(sqlType) )
	        {
	        	String format = pd.getDefaultDateFormat( locale );
	        	if( Types.isTimeType( valSqlType ) )
	        	{
	        		DbDateTime date = (DbDateTime)dbValue;
	        		Date uDate = date.toUtilDate();
	        		SimpleDateFormat sFormat = new SimpleDateFormat( format );
	        	    return sFormat.format( uDate );
	        	}
	        }
	        
	        return null;
	    }
	    
	    public String toString()
	    {
	        return "isMultiValue: " + multiValue
	                + "\nparamValue: " + Tools.toString(dbValue)
	                + "\nstrValue: " + strValue
	                + "\nstrValues: " + Tools.toString(strValues);
	    }
	}
}
