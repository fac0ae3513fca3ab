package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Per-query state: used parameter names, where clause details, cached group fields and a stream
 * factory.
 */
public class QueryInfo {
	private String dataSourceName;

	private String queryName;
	
	private Vector groupFields = null;
	
	private String whereName;
	private String wherePortion;
	
	//Vector of used parameters names	
	private Vector usedParameters;
	
	private boolean initParams = false;
	
	private InputStreamFactory streamFactory;
	
	public QueryInfo(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}
		
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public String getQueryName() {
		return queryName;
	}	
	
	public void setWhereName(String s) {
		whereName = s;
	}
	
	public String getWhereName() {
		return whereName;
	}
	
	public void setWherePortion(String s) {
		wherePortion = s;
	}
	
	public String getWherePortion() {
		return wherePortion;
	}
	
	/**
	 *	Retrieves Vector of used parameters names;
	 *
	 *	@return	new instance of Vector of used parameters names or <code>null</code>
	 *	if no parameters exists		
	*/
	public Vector getUsedParameter() {
		// Returns a copy so callers cannot change the internal list.
		return usedParameters == null ? null : (Vector)usedParameters.clone();
	}
	
	/**
	 *	Inserts in the used parameters vector new name
	 *
	 *	@param	paramName Name to be inserted to the vector
	*/
	public void addUsedParameter(String paramName) {
		// The vector is created lazily; with no parameter added, getUsedParameter returns null.
		if(usedParameters == null) 
			usedParameters = new Vector();
		// Keeps names unique, so adding the same name twice stores it once.
		if(!usedParameters.contains(paramName))
			usedParameters.addElement(paramName);
	}
	
	/**
	 *	Checks whether used parameter with the specified name exists in the
	 *	existing vector;
	 *
	 *	@param	paramName Name of the parameter to be checked
	 *
	 *	@return	<i>true</i> if parameter with the specified name exists,
	 *	otherwise - <i>false</i>
	*/
	public boolean containsUsedParameter(String paramName) {
		return usedParameters == null ? false : usedParameters.contains(paramName);
	}
	
	
	public void setHasInitParams(boolean bInitParams) {
		this.initParams = bInitParams;
	}
	
	public boolean hasInitParams() {
		return this.initParams;
	}
	
	/**
	 * Builds the list once and caches it; later calls ignore the universe argument and return the
	 * same vector.
	 */
	public Vector getAvlGroupFields(JetUUniverse universe) {
		if(groupFields == null) {
			JRLog.trace(6, "QueryInfo.getAvlGroupFields()..., dataSourceName: "
				+ dataSourceName + " queryName: " + queryName);
			groupFields = new Vector();
			// The list holds database fields, query formula fields, and formulas that can be
			// summarized and are not page level.
			Vector avlElements = universe.getAvailableResourceEntitys(dataSourceName, queryName);
			int size = avlElements.size();
			for( int f = 0; f < size; f++){
				JetUResourceEntity re = (JetUResourceEntity) avlElements.elementAt(f);
				if(re instanceof JetUDBField){
					JRLog.trace(6, "db field, name: " + (re == null ? "NULL" : re.getResourceName())
							+ " re: " + re);
					groupFields.addElement(re.getResourceName());
				} else if (re instanceof JetUFmlQueryField) {
					JRLog.trace(6, "JetUFmlQueryField, name: " + (re == null ? "NULL" : re.getResourceName())
							+ " re: " + re);
					groupFields.addElement(re.getResourceName());
				} else if (re instanceof JetUFormula){
					JRLog.trace(6, "formula, name: " + (re == null ? "NULL" : re.getResourceName())
							+ " re: " + re);
					if(((JetUFormula)re).canSummary()) {
						JRLog.trace(6, "formula and can summary, name: " + (re == null ? "NULL" : re.getResourceName()));
						
						// 101 is the page level formula type
						if(ReportTools.getFormulaType(universe, dataSourceName, (JetUFormula)re) != 101) {
							JRLog.trace(6, "formula and can summary and not page level formula, name: " + (re == null ? "NULL" : re.getResourceName()));
							groupFields.addElement(re.getResourceName());}
					}
				}
			}
		}
		return groupFields;
	}
	
	/**
	 * Clears the flag and drops the parameter list, so the next addUsedParameter starts from an
	 * empty vector.
	 */
	public void resetInitUsedParameter() {
		this.initParams = false;
		if( usedParameters != null ) {			
			usedParameters.clear();
			usedParameters = null;
		}
	}
	
	public void setStreamFactory(InputStreamFactory factory) {
		streamFactory = factory;
	}	
	
	public InputStreamFactory getStreamFactory() {
		return streamFactory;			
	}
}
