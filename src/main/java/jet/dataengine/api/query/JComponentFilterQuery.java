package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * This interface represents an advanced filter query.
 */
public interface JComponentFilterQuery extends JQuery {
	/**
	 * This method gets the parameter values.
	 * 
	 * @return the parameter values.
	 * @exception DSException
	 */
	ParameterValueList getParameterValues() throws DSException;

	/**
	 * This method sets the parameter values.
	 * 
	 * @param value
	 *            Parameter values.
	 * @exception DSException
	 */
	void setParameterValues(ParameterValueList value) throws DSException;

	/**
	 * This method gets the base id of the query.
	 * 
	 * @return base id of the query.
	 * @exception DSException
	 */
	int getBaseId() throws DSException;

	/**
	 * This method sets the base id of the query.
	 * 
	 * @param baseId
	 *            Base id of the query.
	 * @exception DSException
	 */
	void setBaseId(int baseId) throws DSException;

	/**
	 * This method copies the query object.
	 * 
	 * @return the duplicate query object.
	 * @exception DSException
	 */
	public JQuery copy(int id) throws DSException;
	/**
	 * Get filter query Options from the qUery.
	 * 
	 * @return the filter query Options.
	 * @exception DSException
	 */
	public AQueryOption getQueryOption() throws DSException;

	/**
	 * This method get the ComponentFilter of the query.
	 * 
	 * @return the ComponentFilter of the query.
	 */
	public IExpression getComponentFilter();

	/**
	 * This method sets the ComponentFilter of the query.
	 * 
	 * @param componentFilter
	 *            the ComponentFilter that set to the query.
	 */
	public void setComponentFilter(IExpression componentFilter);
	
	
	/**
	 * Reports whether filtering can be pushed to the data source; no default is given, so each
	 * implementation decides.
	 */
	boolean supportPushdown();
}
