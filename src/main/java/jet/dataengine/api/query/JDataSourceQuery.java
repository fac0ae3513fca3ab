package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * This interface represents a data source query
 */

public interface JDataSourceQuery extends JRawDataQuery {

	/**
	 * This method gets the catalog.
	 * 
	 * @return the catalog.
	 * @exception DSException
	 */
	JetUUniverse getCatalog() throws DSException;

	/**
	 * This method sets the catalog.
	 * 
	 * @param catalog
	 *            Catalog.
	 * @exception DSException
	 */
	void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * This method gets the data source name.
	 * 
	 * @return the data source name.
	 * @exception DSException
	 */
	String getDataSourceName() throws DSException;

	/**
	 * This method sets the data source name.
	 * 
	 * @param name
	 *            Data source name.
	 * @exception DSException
	 */
	void setDataSourceName(String name) throws DSException;

	/**
	 * This method gets the query name.
	 * 
	 * @return query name.
	 * @exception DSException
	 */
	String getQueryName() throws DSException;

	/**
	 * This method sets the query name.
	 * 
	 * @param name
	 *            Query name.
	 * @exception DSException
	 */
	void setQueryName(String name) throws DSException;

	/**
	 * This method get the where portion of the query.
	 * 
	 * @return query where portion.
	 * @exception DSException
	 */
	String getWherePortion() throws DSException;

	/**
	 * This method sets the where portion of the query.
	 * 
	 * @param wherePortion
	 *            Query where portion.
	 * @exception DSException
	 */
	void setWherePortion(String wherePortion) throws DSException;

	/**
	 * This method get the 1 pass formula items of the query.
	 * 
	 * @return 1 pass formula items of the query.
	 * @exception DSException
	 */
	JetRptFormula[] getPass1Formulas() throws DSException;

	/**
	 * This method set the 1 pass formula items of the query.
	 * 
	 * @param formulas
	 *            1 pass formula items.
	 * @exception DSException
	 */
	void setPass1Formulas(JetRptFormula[] formulas) throws DSException;

	/**
	 * This method sets the security policy.
	 * 
	 * @param securityPolicy
	 *            the security policy.
	 * @exception DSException
	 */
	void setPolicy(String securityPolicy) throws DSException;

	/**
	 * This method gets the security policy.
	 * 
	 * @return the security policy.
	 * @exception DSException
	 */
	String getPolicy() throws DSException;

	/**
	 * This method sets the inputstream factory.
	 * 
	 * @param stream
	 *            Query string stream to the factory.
	 * @exception DSException
	 */
	void setInputStreamFactory(InputStreamFactory stream) throws DSException;

	/**
	 * This method gets the inputstream.
	 * 
	 * @return the inputstream.
	 * @exception DSException
	 */
	InputStreamFactory getInputStremFactory() throws DSException;

	/**
	 * This method judges whether is exists a inputstream.
	 * 
	 * @return whether is exists a inputstream.
	 */
	boolean hasInputStreamFactory();
}
