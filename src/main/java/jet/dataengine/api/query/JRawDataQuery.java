/*
 * Query contract for fetching raw data. Beyond the base JQuery it carries mapping names, parameter
 * values, special fields, a security context, a filter expression, a sorter, batch-run and share
 * flags, report formulas and a RawDataQueryOption. Filters are held as an IExpression and sorting
 * as an ISortExpression.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.server.api.SecurityContext;

public interface JRawDataQuery extends JQuery {
	int getRawDataId() throws DSException; 

	String[] getMappingNames() throws DSException; 

	void setMappingNames(String[] mappingNames) throws DSException; 

	ParameterValueList getParameterValues() throws DSException; 	

	void setParameterValues(ParameterValueList parameterValues) throws DSException; 	

	SpecialFields getSpecialFields() throws DSException; 	

	void setSpecialFields(SpecialFields specialFields) throws DSException; 	

	SecurityContext getSecurityContext() throws DSException; 	

	void setSecurityContext(SecurityContext securityContext) throws DSException;

	IExpression getFilters() throws DSException;

	void setFilters(IExpression expression) throws DSException;

	boolean isBatchRun() throws DSException;

	void setBatchRun(boolean isBatchRun) throws DSException;

	/**
	 * The option object holds the pushdown, row-limit and fast-pass settings; the shared
	 * RawDataQueryOption.defaultOption is locked against changes.
	 */
	RawDataQueryOption getOption() throws DSException;

	void setOption(RawDataQueryOption option) throws DSException;
	
	boolean supportPushdown();
	
	void setShare(boolean isShare) ;
	
	boolean isShare();
	
	ISortExpression getSorter();
	
	void setSorter(ISortExpression sorter);
	
	/**
	 * Report formulas travel as a raw Hashtable, so their key and value types are not checked.
	 */
	public void setReportFormulas(Hashtable reportFormulas);
	
	public Hashtable getReportFormulas();
}
