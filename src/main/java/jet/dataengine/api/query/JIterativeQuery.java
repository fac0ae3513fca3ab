/*
 * Extends the raw-data query contract with an integer base id (its setter calls it a base query
 * id), a JetUUniverse catalog, a data source name, a query name and an array of input mapping
 * names.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public interface JIterativeQuery extends JRawDataQuery {
	/**
	 * Every getter and setter here is declared to throw DSException, so callers must handle it
	 * even for plain reads.
	 */
	int getBaseId() throws DSException;

	void setBaseId(int baseQueryId) throws DSException; 	

	JetUUniverse getCatalog()throws DSException; 	

	void setCatalog(JetUUniverse catalog)throws DSException; 	

	void setInputMappingNames(String[] inputMappingNames)throws DSException; 

	String[] getInputMappingNames()throws DSException; 

	String getDataSourceName()throws DSException; 

	void setDataSourceName(String dataSourceName)throws DSException; 

	String getQueryName()throws DSException; 

	void setQueryName(String queryName)throws DSException; 
	
}
