package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.DataCollection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.ExtParameterChangedListener;

import toolkit.db.gui.JdbcDatabase;

public class RelatedParamManager implements ExtParameterChangedListener {
	private Hashtable paramsByName;
	private Hashtable currentParamDescs;
	
	private JetUUniverse fallbackUniverse;
	private JetUUniverse universe;
	
	private final boolean isDynamic; 
	
	private final Context context;
	
	private class Context {
		private final Locale locale;
        private final Hashtable dynamicQueryInfos;
        private final String userName;
        private final SecurityContext securityContext;
        private final SecurityData securityData;
        
        private Context(Locale locale, Hashtable dynamicQueryInfos, String userName, 
        		                SecurityContext securityContext, SecurityData securityData){
        	this.locale = locale;
        	
            this.dynamicQueryInfos = dynamicQueryInfos;
            this.userName = userName;
            this.securityContext = securityContext;
            this.securityData = securityData;
        }
         
        private DynamicQueryInfo lookupDynamicQueryInfo(String dataSource) {
            return dynamicQueryInfos == null ? null : (DynamicQueryInfo)dynamicQueryInfos.get(dataSource);
        }
	}

	public RelatedParamManager(JRptSetEngine subEngine){
		paramsByName = new Hashtable();
		paramsByName.putAll(subEngine.getParamsBuffer());
		
		universe = subEngine.getUniverse();
		
		isDynamic = true;
		
		Hashtable dynamicQueryInfos = buildDynamicQueryInfos(paramsByName, subEngine);
		context = new Context(subEngine.getLocale(), dynamicQueryInfos, subEngine.getUserName(), 
				                 subEngine.getSecurityContext(), JRptSetEngine.getSecurityData());
	}
	
	public RelatedParamManager(JRptSetEngine subEngine, Hashtable paramsBuffer, Hashtable curParamDescs){
		paramsByName = new Hashtable();
		paramsByName.putAll(subEngine.getParamsBuffer());
		
		currentParamDescs = curParamDescs;
		
		universe = subEngine.getUniverse();
		
		isDynamic = false;
		
		
		Hashtable dynamicQueryInfos = buildDynamicQueryInfos(paramsBuffer, subEngine);
		context = new Context(subEngine.getLocale(), dynamicQueryInfos, subEngine.getUserName(), 
				                 subEngine.getSecurityContext(), JRptSetEngine.getSecurityData());
	}
	
	public RelatedParamManager(ParamDesc[] paramDescs, String universeFileName, Locale locale) 
	                                                              throws ReadFailureException, UniverseFileException{
		if(paramDescs == null){
			throw new NullPointerException();
		}
		
		paramsByName = new Hashtable();
		for(int i = 0; i < paramDescs.length; i++){
			paramsByName.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
		}
		
		currentParamDescs = new Hashtable();
		currentParamDescs.putAll(paramsByName);
		
		fallbackUniverse = ReportTools.loadUniverse(universeFileName);
		
		isDynamic = false;
		
		context = new Context(locale, null, null, null, null);
	}
	
	private Hashtable buildDynamicQueryInfos(Hashtable paramsBuffer, JRptSetEngine suber) {
	    Hashtable dynamicQueryInfos = new Hashtable();
	    
        for (Iterator i = paramsBuffer.values().iterator(); i.hasNext();) {
            ParamDesc paramDesc = (ParamDesc)i.next(); 
            String dataSource = paramDesc.getDataSource();
            if (!dynamicQueryInfos.containsKey(dataSource)) {
                DynamicQueryInfo dynamicQueryInfo = suber.getUsedDynamicQueryInfo(dataSource); 
                if (dynamicQueryInfo != null) {
                    dynamicQueryInfos.put(dataSource, dynamicQueryInfo);
                }
            }
        }
        
        return dynamicQueryInfos;
    }
	
	private JetUUniverse getUniverse(){
		return universe == null ? fallbackUniverse : universe;
	}
	
	public static boolean hasCascadeParameter(ParamDesc[] paramDescs){
		if(paramDescs == null){
			throw new NullPointerException();
		}
		
		for(int i = 0; i < paramDescs.length; i++){
			if(paramDescs[i].isReferOther()){
				Vector refParams = paramDescs[i].getImportParams();
				for(int j = 0; j < refParams.size(); j++){
					String paramName = (String)refParams.elementAt(j);
					for(int k = 0; k < paramDescs.length; k++){
						if(paramName.equalsIgnoreCase(paramDescs[k].getName())){
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	public void release(){
		if(fallbackUniverse != null){
			fallbackUniverse.free();
			fallbackUniverse = null;
		}
		
		universe = null;
	}
	
	private void addReferredParams(Hashtable htCurrentParamDescs) {
		if (htCurrentParamDescs == null){
			return;
		}
		
		Vector vTemp = new Vector();
		Enumeration enumeration = htCurrentParamDescs.elements();
		while (enumeration.hasMoreElements()) {
			ParamDesc pd = (ParamDesc) enumeration.nextElement();
			if (pd.getImportParams().size() == 0){
				continue;
			}
			
			pd.addReferParamToVsortParams(paramsByName, htCurrentParamDescs, vTemp);
		}
		
		for (int i = 0; i < vTemp.size(); i++) {
			Object referred = paramsByName.get(((String)vTemp.get(i)).toUpperCase());
			if(referred != null && htCurrentParamDescs.get(((String)vTemp.get(i)).toUpperCase()) == null){
				htCurrentParamDescs.put(((String)vTemp.get(i)).toUpperCase(), referred);
			}
		}
	}
	
	private Vector sortReferParams(ParamDesc paramDesc){
		Vector vReferedParamsSorted = new Vector();
        Hashtable hashtable4SortRefered = new Hashtable();
          
        if (!paramDesc.isReferedBy()){
        	return vReferedParamsSorted;
        }

        collectReferers(hashtable4SortRefered, paramDesc, paramsByName);
        sortReferedParams(vReferedParamsSorted, hashtable4SortRefered, paramDesc);
        
        // should remove the parameter descriptor which has the same parameter name with itself.
        for (int i = 0; i < vReferedParamsSorted.size(); i++) {
        	if (((ParamDesc) vReferedParamsSorted.get(i)).getName().toUpperCase().equals(paramDesc.getName().toUpperCase()))  {
        		vReferedParamsSorted.remove(i);
        		break;
        	}
        }
        
        // remove independent parameter.
        for(int i = 0; i < vReferedParamsSorted.size(); i++){
        	Vector vRefered = ((ParamDesc)vReferedParamsSorted.get(i)).getImportParams();
        	if(vRefered == null || vRefered.isEmpty()){
        		vReferedParamsSorted.remove(i);
        	}
        }

        return vReferedParamsSorted;
	}
	
	private void collectReferers(Hashtable hashtable4SortRefered, ParamDesc paramDesc, Hashtable htParams){
		Vector referredBy = (Vector)paramDesc.getReferedBy().clone();
		if(!hashtable4SortRefered.containsKey(paramDesc)){
			hashtable4SortRefered.put(paramDesc, referredBy);
		}

        for(int i = 0; i < referredBy.size(); i++){
        	ParamDesc pdReferedBy = (ParamDesc)referredBy.get(i);
        	Vector vReferedByRefered;
        	if(pdReferedBy.getReferedBy() == null){
        		vReferedByRefered = new Vector();
        	} else {
        		vReferedByRefered = (Vector) pdReferedBy.getReferedBy().clone();
        	}
        	
        	if(htParams.containsKey(pdReferedBy.getName().toUpperCase())){
	        	if(pdReferedBy.isReferedBy()){
	        		collectReferers(hashtable4SortRefered, pdReferedBy, htParams);
	        	}
	        	
	        	if(!hashtable4SortRefered.containsKey(pdReferedBy)){
	        		hashtable4SortRefered.put(pdReferedBy, vReferedByRefered);
	        	}
        	}
        }
	}
	
	private void sortReferedParams(Vector vReferedParamsSorted, Hashtable hashtable4SortRefered, ParamDesc pdParam){
		ParamDesc pdFindOut = null;
		String strFindOut = null;
		String strRemove = null;
		boolean findOut = true;
		Enumeration enumeration = hashtable4SortRefered.keys();

		while(enumeration.hasMoreElements()){
			pdFindOut = (ParamDesc)enumeration.nextElement();
			Vector vReferedBy = (Vector) hashtable4SortRefered.get(pdFindOut);
			if(vReferedBy == null || vReferedBy.isEmpty()){
				hashtable4SortRefered.remove(pdFindOut);
				vReferedParamsSorted.add(0, pdFindOut);
				findOut = false;
				break;
			}
		}

		if(hashtable4SortRefered.size() > 0){
			if(findOut){
				enumeration = hashtable4SortRefered.keys();
				while(enumeration.hasMoreElements()){
					ParamDesc pd = (ParamDesc)enumeration.nextElement();
					Vector vReferedBy = (Vector)hashtable4SortRefered.get(pd);
					if(vReferedBy == null || vReferedBy.isEmpty()) continue;

					for(int i = 0; i < vReferedBy.size(); i++){
						strRemove = ((ParamDesc)vReferedBy.get(i)).getName().toUpperCase();
						if((pdParam.getName().toUpperCase()).equals(strRemove)) vReferedBy.remove(i);
					}
				}	
				sortReferedParams(vReferedParamsSorted, hashtable4SortRefered, pdParam);
			} else {
				enumeration = hashtable4SortRefered.keys();
				while(enumeration.hasMoreElements()){
					ParamDesc pd = (ParamDesc)enumeration.nextElement();
					Vector vReferedBy = (Vector)hashtable4SortRefered.get(pd);
					if(vReferedBy == null || vReferedBy.isEmpty()) continue;

					for(int i = 0; i < vReferedBy.size(); i++){
						strRemove = ((ParamDesc)vReferedBy.get(i)).getName().toUpperCase();
						if((pdFindOut.getName().toUpperCase()).equals(strRemove)) vReferedBy.remove(i);
					}
				}
				sortReferedParams(vReferedParamsSorted, hashtable4SortRefered, pdFindOut);
			}
		}
	}
	
	private void copyMatchingValues(Hashtable dst, Hashtable curParams){
		Enumeration keys = curParams.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			Object value = dst.get(key.toUpperCase());
			
			if(value != null){
				dst.put(key.toUpperCase(), curParams.get(key));
			}
		}
	}
	
	private void loadValues(Vector vParamsSorted, ParamDesc paramDesc, Hashtable paramsBuffer, Hashtable curPramsBuffer,
			                JetUUniverse localUniverse, JdbcDriversConfig jdbcConfig) 
	                                                                throws ClassNotFoundException, SQLException, InvalidParameterException{
		if (vParamsSorted == null){
			return;
		}
		
		Vector[] vecValues = new Vector[2];
		Vector vReferedParamsSorted = vParamsSorted;
		
		if(paramDesc != null){
			vReferedParamsSorted = sortReferParams(paramDesc);
		}
		
		int vSize = vReferedParamsSorted.size();
		for (int i = 0; i < vSize; i++) {
			ParamDesc pd = (ParamDesc) vReferedParamsSorted.elementAt(i);
			JRLog.trace(6, "handle parameter: " + pd);
			
			if(paramDesc == null && pd.isValuesNotEmpty()){//the queried values in server side is not empty
				continue;
			}
			
			String importSql = pd.getImportSql();
			JRLog.trace(6, "importSql: " + importSql);
			
			if (importSql != null && importSql.trim().length() != 0) {
				copyMatchingValues(paramsBuffer, curPramsBuffer);
				
				vecValues = queryValues(pd);
				if (vecValues == null) {
					vecValues = new Vector[2];
				}
			}
			// no values were queried: the parameter keeps the ones it has
			if (vecValues[0] == null) {
				continue;
			}
			
			pd.setValues(vecValues[0], Locale.getDefault());
			pd.setShowValues(vecValues.length > 1 ? vecValues[1] : vecValues[0]);
			if (vecValues[0].isEmpty()) {
				setValue(pd, "");
			}
			
			if(vecValues[0] != null && !vecValues[0].isEmpty()){
				applyDefaultIndex(pd, 0);	
			}
		}
	}
	
	private static Vector valuesToVector(Hashtable src){
		Vector dst = new Vector();
		Iterator ite = src.values().iterator();
		while(ite.hasNext()){
			dst.add(ite.next());
		}
		
		return dst;
	}
	
	public ParamDesc[] setChoiceValues(JdbcDriversConfig jdbcConfig) 
	                                    throws SQLException, ClassNotFoundException, InvalidParameterException{
		Hashtable curParamDescs = isDynamic ? (Hashtable)paramsByName.clone() : (Hashtable)currentParamDescs.clone();
		
		addReferredParams(curParamDescs);
		
		if(!isDynamic){
		    refreshDependentValues(paramsByName, curParamDescs, jdbcConfig);
		    
		    storeCurrentParams(curParamDescs);
		    
		    return toDescArray(currentParamDescs);
		} 
		
		return toDescArray(paramsByName);
	}
	
	public ParamDesc[] sortParamDescs(ParamDesc[] paramDescs, List sortedParamNames){
	    if(paramDescs == null || paramDescs.length == 0
	            || sortedParamNames == null || sortedParamNames.isEmpty()){
	        return paramDescs;
	    }
	    
	    HashMap paramDescsHash = new HashMap();
	    for(int i = 0; i < paramDescs.length; i++){
	        paramDescsHash.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
	    }
	    
	    Vector allParamDescList = new Vector();
	    for(int i = 0; i < sortedParamNames.size(); i++){
	        ParamDesc paramDesc;
	        if( (paramDesc = (ParamDesc)paramDescsHash.remove( ((String)sortedParamNames.get(i)).toUpperCase() )) != null){
	            allParamDescList.addElement(paramDesc);
	        }
	    }
	    
	    if(!paramDescsHash.isEmpty()){
	        for(Iterator ites = paramDescsHash.values().iterator(); ites.hasNext();){
	            allParamDescList.addElement(ites.next());
	        }
	    }

	    return (ParamDesc[])allParamDescList.toArray(new ParamDesc[allParamDescList.size()]);
	}
	
	private void storeCurrentParams(Hashtable curParamsBuffer){
	    for (Enumeration e = curParamsBuffer.keys(); e.hasMoreElements();) {
            Object paramName = e.nextElement();
            if (currentParamDescs.containsKey(paramName)) {
                currentParamDescs.put(paramName, curParamsBuffer.get(paramName));
            }
        }
	}
	
	private void refreshDependentValues(Hashtable paramsBuffer, 
                                        Hashtable curParamsBuffer, 
                                        JdbcDriversConfig jdbcConfig) 
									    throws SQLException, ClassNotFoundException, InvalidParameterException {
		for (Iterator i = curParamsBuffer.values().iterator(); i.hasNext(); ) {
			ParamDesc paramDesc = (ParamDesc)i.next();

			Vector referedBy = paramDesc.getReferedBy();
			if (referedBy == null || referedBy.isEmpty()) {
				continue;
			}

			Vector sortedReferedParams = sortReferParams(paramDesc);
			loadValues(sortedReferedParams, paramDesc, paramsBuffer, curParamsBuffer, getUniverse(), jdbcConfig);
		}
	}
	
	private ParamDesc[] toDescArray(Hashtable source) {
	    ParamDesc[] target = new ParamDesc[source.size()];
	    
	    int i = 0;
	    for (Iterator j = source.values().iterator(); j.hasNext();){
	        target[i++] = (ParamDesc)j.next();
	    }
	        
	    return target;
	}
	
	public Vector paramValueChanged(String paramName, String paramValue){
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValue: "
					+ paramValue);
		}
		
		if(isDynamic){
			JRLog.trace(6, "dynamic current param.");
			
			ParamDesc pd = (ParamDesc)paramsByName.get(paramName.toUpperCase());
			
			Vector vSorted = sortReferParams(pd);
			vSorted.insertElementAt(pd, 0);
			
			currentParamDescs = new Hashtable();
			if (vSorted != null) {
				for (int i = 0; i < vSorted.size(); i++) {
					ParamDesc pdRefered = (ParamDesc) vSorted.get(i);
					currentParamDescs.put(pdRefered.getName().toUpperCase(), pdRefered);
				}
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "htCurParamDesc: " + currentParamDescs);
		}
		
		Hashtable curParamsBuffer = (Hashtable)currentParamDescs.clone();
		
		ParamDesc paramDesc = (ParamDesc) curParamsBuffer.get(paramName.toUpperCase());
		if(paramDesc != null){
			try {
				setValue(paramDesc, paramValue);

				Vector vReferedByParams = paramDesc.getReferedBy();
				JRLog.trace(6, "vReferedByParams: " + vReferedByParams);
				
				if (vReferedByParams != null && !vReferedByParams.isEmpty()) {
					Vector vSorted = sortReferParams(paramDesc);
					JRLog.trace(6, "sorted parameters: " + vSorted);
					
					loadValues(vSorted, paramDesc, paramsByName, curParamsBuffer, fallbackUniverse, null);
				}
			} catch (Exception e) {
				JRLog.error(2, e.getMessage(), e);
				return null;
			}
		}
		
		storeCurrentParams(curParamsBuffer);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "current parameters: " + currentParamDescs);
		}
		
		Vector vector = valuesToVector(currentParamDescs);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + vector);
		}
		return vector;
	}
	
	public Vector paramValueChanged(String paramName, String[] paramValues) throws InvalidParameterException{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValues: "
					+ Tools.toString(paramValues));
		}
		
		if(isDynamic){
			JRLog.trace(6, "dynamic current param.");
			
			ParamDesc pd = (ParamDesc)paramsByName.get(paramName.toUpperCase());
			
			Vector vSorted = sortReferParams(pd);
			vSorted.insertElementAt(pd, 0);
			
			currentParamDescs = new Hashtable();
			if (vSorted != null) {
				for (int i = 0; i < vSorted.size(); i++) {
					ParamDesc pdRefered = (ParamDesc) vSorted.get(i);
					currentParamDescs.put(pdRefered.getName().toUpperCase(), pdRefered);
				}
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "htCurParamDesc: " + currentParamDescs);
		}
		
		Hashtable curParamsBuffer = (Hashtable)currentParamDescs.clone();
		
		ParamDesc paramDesc = (ParamDesc) curParamsBuffer.get(paramName.toUpperCase());
		if(paramDesc != null && !paramDesc.isMultipleValue()){
			throw new InvalidParameterException("single value parameter, don't support multi values.");
		}
		
		if(paramDesc != null){
			try {
				paramDesc.setValue(paramValues, context.locale);

				Vector vReferedByParams = paramDesc.getReferedBy();
				JRLog.trace(6, "vReferedByParams: " + vReferedByParams);
				
				if (vReferedByParams != null && !vReferedByParams.isEmpty()) {
					Vector vSorted = sortReferParams(paramDesc);
					JRLog.trace(6, "sorted parameters: " + vSorted);
					
					loadValues(vSorted, paramDesc, paramsByName, curParamsBuffer, fallbackUniverse, null);
				}
			} catch (Exception e) {
				JRLog.trace(5, e);
				JRLog.error(2, e.getMessage(), e);
				return null;
			}
		}
		
		storeCurrentParams(curParamsBuffer);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "current parameters: " + currentParamDescs);
		}
		
		Vector vector = valuesToVector(currentParamDescs);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + vector);
		}
		return vector;
	}
	
	private Vector[] queryValues(ParamDesc pd) throws SQLException, ClassNotFoundException {
	    if (pd.getBeColumn() != 4){
			return null;
	    }
		
		DataCollection dataCollection = new DataCollection();
		
		String entryName = pd.getSecurityEntry();
		if(entryName != null && entryName.length() > 0){
			dataCollection.setRLSContext(entryName, context.userName, context.securityContext, context.securityData);
		}
		
		String dataSource = pd.getDataSource();
        DynamicQueryInfo dynamicQueryInfo = context.lookupDynamicQueryInfo(dataSource);
        Vector[] vecValues;
        if (dynamicQueryInfo != null && (dynamicQueryInfo.getQueryType() == 4 ||
                                                 dynamicQueryInfo.getQueryType() == 5)) {
            Tools.logTrace(6, "from dynamic query.");
            
            vecValues = queryDynamicValues(pd, dynamicQueryInfo, dataCollection, paramsByName);
        } else if (pd.isReferOther()) {
            Tools.logTrace(6, "from normal query.");
            
            vecValues = dataCollection.getResultSet(getUniverse(), pd, paramsByName);
		} else {
		    Tools.logTrace(6, "from normal query.");
            
			String importSql = pd.getImportSql();
			if (importSql == null || importSql.trim().length() == 0) {
			    Tools.logTrace(6, "no import sql.");
                
                vecValues = dataCollection.getResultSet(getUniverse(), dataSource, pd.getColumn(), pd.getColumns(), 
                                                                  pd.isDistinct(), pd.getFormat());
			} else {
			    Tools.logTrace(6, "has import sql.");
                
                vecValues = dataCollection.getResultSet(getUniverse(), pd, null);
			}
		}
		
		return vecValues;
	}
    
    private Vector[] queryDynamicValues(ParamDesc pd, DynamicQueryInfo dynamicQueryInfo, 
                                        DataCollection dataCollection, Hashtable paramsBuffer)
            throws SQLException, ClassNotFoundException {
        Vector[] vecValues = null;
        if (dynamicQueryInfo != null && 
            (dynamicQueryInfo.getQueryType() == 4 || 
                 dynamicQueryInfo.getQueryType() == 5)) {
            String dataSource = pd.getDataSource();

            String charOfExtraTableName = null;
            String charOfExtraKeywords = null;
            String quoteChar = null;
            int qualifiedNamePattern = 0;

            JdbcDatabase db;
            JetUJdbcSupportInfo supportInfo;
            if (dynamicQueryInfo.getQueryType() == 4) {
                Tools.logTrace(6, "with connection.");

                Connection conn = dynamicQueryInfo.getConnection();
                db = new JdbcDatabase(conn);
                supportInfo = new JetUJdbcSupportInfo();
                supportInfo.fetchJDBCSupportInfo(conn);
            } else {
                Tools.logTrace(6, "with url etc.");

                JetUUniverse universe = getUniverse();
                JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase(dataSource).getConnection();

                String jdbcDriver = dynamicQueryInfo.getJdbcDriver() == null ? 
                                                              conn.getJdbcDriver() : dynamicQueryInfo.getJdbcDriver();
                String url = dynamicQueryInfo.getUrl() == null ? conn.getURL() : dynamicQueryInfo.getUrl();
                String uid = dynamicQueryInfo.getUserId() == null ? conn.getUID() : dynamicQueryInfo.getUserId();
                String pswd = dynamicQueryInfo.getPassword() == null ? conn.getPSWD() : dynamicQueryInfo.getPassword();
                supportInfo = (JetUJdbcSupportInfo) conn.getSupportInfo();
                qualifiedNamePattern = conn.getQualifiedNamePattern();
                db = new JdbcDatabase(url, uid, pswd, jdbcDriver);
            }

            charOfExtraTableName = supportInfo.getExtraNameChar();
            charOfExtraKeywords = supportInfo.getExtraKeywords();
            quoteChar = supportInfo.getQuoteChar();

            String[] columns = pd.getColumns() == null ? new String[0] : (String[]) pd.getColumns().toArray(new String[0]);
            vecValues = dataCollection.getResultSet(db, charOfExtraTableName, charOfExtraKeywords, 
                            quoteChar, qualifiedNamePattern, getUniverse(), dataSource, pd.getColumn(), columns, 
                            pd.isDistinct(), pd.getFormat(), true, pd, paramsBuffer);
        }

        return vecValues;
    }
	
	private void setValue(ParamDesc pd, String value) throws InvalidParameterException {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "RelatedParamManager.setValue()..., pd: " + pd + " value: " + value);
		}
		
		if (pd.isMultipleValue()) {
			JRLog.trace(6, "multiple value parameter.");
			
			if (pd.isAllowAll() && "\u0007".equals(value)){
				JRLog.trace(6, "all value.");
				pd.setAllSelected(true);
			} else {
				JRLog.trace(6, "real value.");
				pd.setValue(new String[]{value}, context.locale);
				pd.setAllSelected(false);
			}
		} else {
			JRLog.trace(6, "single value parameter.");
			pd.setValue(value, context.locale);
		}
		
		JRLog.trace(6, "End of RelatedParamManager.setValue().");
	}
	
	/**
	 * Applies the default index unless all values of a multiple value parameter are selected.
	 * 
	 * @param pd
	 * @param defaultIndex
	 */
	private void applyDefaultIndex(ParamDesc pd, int defaultIndex){
        //don't apply the default index to parameters which have an "All" option selected
        if(!pd.isMultipleValue() || !pd.isAllSelected()){
			pd.setDefaultIndex(defaultIndex);	
		}
	}
}
