package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.ResultSet;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;

/**
 * JDataEngine provides the functions of the data engine
 */
public interface JDataEngine extends JCancelListener
{
	/**
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public JDataSourceQuery createDataSourceQuery(int queryID) throws DSException;

	/**
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public JDemandQuery createDemandQuery(int queryID) throws DSException;

	/**
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public JDynamicQuery createDynamicQuery(int queryID) throws DSException;

	/**
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public JCubeQuery createCubeQuery(int queryID) throws DSException;
	
	/**
	 * cube预测，create iterative query
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public JIterativeQuery createIterativeQuery(int queryID) throws DSException;

	/**
	 * Creates a group query registered under queryID; its result is read later with getResult.
	 */
	public JGroupQuery createGroupQuery(int queryID) throws DSException;
	
	/**
	 * @param queryID
	 * @return
	 * @throws DSException
	 * 创建HDSQuery，mdx查询
	 */
	public JHDSQuery createHDSQuery(int queryID) throws DSException;
	
	/**
	 * execute the query
	 *
	 * @param query
	 * @throws DSException
	 */
	public void prepareQuery(JQuery[] query) throws DSException, JRStopEngineException;

	/**
	 * get back the result, the return Object can be the association of report
	 */
	public Group getResult(int queryID) throws DSException,JRStopEngineException;
	
	/**
	 * Returns the grouped tree for an already prepared group query.
	 */
	public Group getResult(JGroupQuery q) throws DSException,JRStopEngineException;
	
	/**
	 * Returns the result tree for an MDX query built by createHDSQuery.
	 */
	public Group getResult(JHDSQuery q) throws DSException,JRStopEngineException;

	/**
	 *
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public CubeView createCubeView(int queryID) throws DSException,JRStopEngineException;

	/**
	 * return sql statement when SQLDataSourceQuery
	 *
	 * @param queryID
	 * @return
	 * @throws DSException
	 */
	public String getSqlStatement(int queryID) throws DSException, JRStopEngineException;
	/**
	 * return fetch date
	 * @return DbDate
	 */
	public DbDate getFetchData(int queryID) throws DSException, JRStopEngineException;
	/**
	 * return fetch time
	 * @return DbTime
	 */
	public DbTime getFetchTime(int queryID) throws DSException, JRStopEngineException;

	/**
	 * close the DataEngine
	 *
	 * @throws DSException
	 */
	public void close() throws DSException;

	/**
	 * Check whether the data of the given query information can be cached
	 *
	 * @return boolean
	 */
	public boolean canBeCache(String dataSource, JetUUniverse universe, String resourceType, String catalog, String resourceName) throws DSException;


	/**
	 * return the option of data engine
	 * @return DataEngineOption
	 */
	public DataEngineOption getOption() throws DSException;
	
	/**
	 * Looks up the query previously created under this ID.
	 */
	public JQuery getQuery(int queryID) throws DSException;

	/**
	 * The UDS mapping names of the given query.
	 */
	public String[] getUDSMappingNames(int queryID) throws DSException;

	
	/**
	 * return the IO time of query with the given ID
	 *
	 * @param queryID
	 * @return long
	 * @throws DSException
	 */
	public long getIOTime(int queryID) throws DSException, JRStopEngineException;

	/**
	 * return the resultSet for upmergeQuery
	 *
	 * @param queryID
	 * @return
	 * @throws DSException, JRStopEngineException
	 */
	public ResultSet getResultSet(int queryID) throws DSException, JRStopEngineException;
	
	/**
	 * return the IRelationData for iData
	 * 
	 * @param queryID
	 * @return
	 * @throws DSException, JRStopEngineException 
	 */
	public IRelationData getRelation(int queryID) throws DSException,JRStopEngineException;

	/**
	 * Binding information for the query, one string array for each entry.
	 */
	public String[][] getBindInfo(int queryID) throws DSException;
	
	/**
	 * The threads currently held by the engine.
	 */
	public Thread[] getAllThreads();
	
	/**
	 * Writes engine state into the info object the caller passes in.
	 */
	public void getEngineInfo(DataEngineInfo info);

	/**
	 * Sets whether the group tree of this query may be reused.
	 */
	public void setGTReuse(int queryID, boolean isGTReuse) throws DSException;
	

	/**
	 * return the estimate record number of query committed
	 *
	 * @param queryID
	 * @return DbBigInt
	 * @throws DSException
	 */
	public DbBigInt getTotalRecords(int queryID) throws DSException, JRStopEngineException;
	
	/**
	 * The number of records actually fetched so far, whereas getTotalRecords gives the estimate.
	 */
	public DbBigInt getTotalFetchedRecords(int queryID) throws DSException, JRStopEngineException;
	
	/**
	 * Data cache information for the query.
	 */
	public DataCacheInfo getDataCacheInfo(int queryID) throws DSException, JRStopEngineException;
	
	/**
	 * Sets the thread priority for the engine with the given ID.
	 */
	public void setThreadPriority(int engineID) throws DSException;
	/**
	 * Creates a filter query for a component.
	 */
	public JComponentFilterQuery createComponentFilterQuery(int queryID) throws DSException;

	/**
	 * Returns the list of values held by the field at idx; isOLAPField selects a cube field over a
	 * relational one.
	 */
	public JDbBufferData getValueList(int[] idx,String string,boolean isOLAPField) throws DSException;

	/**
	 * Creates a query for raw HDS data.
	 */
	public HDSRawDataQuery createHDSRawDataQuery(int queryID) throws DSException;
}
