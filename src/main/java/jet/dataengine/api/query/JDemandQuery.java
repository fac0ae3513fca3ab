package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUUniverse;

/**
 * This interface represents an JDemandQuery
 */
public interface JDemandQuery extends JRawDataQuery {

	/**
	 * This method gets the catalog.
	 * 
	 * @return the catalog.
	 * @exception DSException
	 */

	JetUUniverse getCatalog() throws DSException;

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
	 *            Data source name
	 * 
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
	 *            query name.
	 * @exception DSException
	 */
	void setQueryName(String name) throws DSException;

	/**
	 * This method sets the catalog.
	 * 
	 * @param catalog
	 *            Catalog
	 * @exception DSException
	 */
	void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * This method gets the joinlist array.
	 * 
	 * @return joinlist array.
	 * @exception DSException
	 */
	String[] getJoinList() throws DSException;

	/**
	 * This method sets the joinlist array.
	 * 
	 * @param array
	 *            joinlist array.
	 * @exception DSException
	 */
	void setJoinList(String[] array) throws DSException;

	/**
	 * This method sets the inputstream factory.
	 * 
	 * @param stream
	 *            InputStreamFactory
	 * @exception DSException
	 */
	void setInputStreamFactory(InputStreamFactory stream) throws DSException;

	/**
	 * This method gets the inputstream factory.
	 * 
	 * @return the inputstream factory.
	 * @exception DSException
	 */
	InputStreamFactory getInputStremFactory() throws DSException;

	/**
	 * This method judges whether the inputstream factory exists.
	 * 
	 * @return whether the inputstream factory exists.
	 */
	public boolean hasInputStreamFactory();
	
	/**
	 * This method gets the data description.
	 * 
	 * @return data description.
	 * @exception DSException
	 */
	DataDescription getDataDescription() throws DSException;
	
	/**
	 * This method sets the data description.
	 * 
	 * @param description
	 *            data description.
	 * @exception DSException
	 */
	void setDataDescription(DataDescription description) throws DSException;
}
