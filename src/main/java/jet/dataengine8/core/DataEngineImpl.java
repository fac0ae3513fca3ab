/*
 * Provides the data engine's entry point. Factory methods build each kind of query against one
 * shared QueryManager. prepareQuery freezes and checks a batch of queries, links each dependent
 * query to the id of the query it builds on, and runs a task for each query that is neither lazy
 * nor an HDS raw data query. The result getters look a query up by id, obtain its task from
 * QueryManager, usually execute it, and adapt the task's result into a Group, CubeView, ResultSet,
 * relation, count or metadata. Queries move from a changeable state to a frozen, checked state
 * before their tasks run. Several prepare and result methods synchronize on the engine instance.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DataEngineInfo;

public class DataEngineImpl implements JDataEngine{
	
	/**
	 * Each method that indents with logTag deindents in a finally block, so log nesting stays
	 * balanced even when the call throws.
	 */
	private final DSLog logger = DSLog.getDSLog(getClass().getName());
	/**
	 * This one tag is passed to every indent and deIndent call, so nested engine calls line up
	 * under the same heading in the log.
	 */
	private final static String logTag;

    /**
     * Each factory passes this manager to the new query, and all later lookups by id, task
     * creation and cancellation go through it.
     */
    private final QueryManager queryManager;
    /**
     * Used only when a cube query's task is obtained in getQueryTask.
     */
    private final CubeInstanceManager cubeInstanceManager;
    /**
     * Kept so that prepareQuery can pass its JDBC driver configuration on to raw data queries, and
     * so that getOption can return it.
     */
    private DataEngineOption option;
    
	static {
		logTag = "DataEngine";
	}

	/**
	 * The QueryManager is given the same option object, so the engine and the manager work from
	 * one configuration.
	 */
	public DataEngineImpl(DataEngineOption option) {
		this.option = option;
		queryManager = new QueryManager(option);
        cubeInstanceManager = new CubeInstanceManager();
	}
	
	/**
	 * Only builds the query bound to queryManager under the given id. Freezing, checking and
	 * running happen later, in prepareQuery or a result getter.
	 */
	public JDataSourceQuery createDataSourceQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
			JDataSourceQuery query = new DataSourceQuery(queryManager, id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	public JIterativeQuery createIterativeQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
			JIterativeQuery query = new IterativeQuery(queryManager,id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}		
	}

    public JComponentFilterQuery createComponentFilterQuery(int id) throws DSException {
        return new ComponentFilterQuery(queryManager,id);
    }

    /**
     * The concrete HDSRawDataQuery type is returned. prepareQuery prepares such queries but never
     * runs a task for them.
     */
    public HDSRawDataQuery createHDSRawDataQuery(int id) throws DSException {
        return new HDSRawDataQuery(queryManager,id);
    }

    public JDemandQuery createDemandQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
			JDemandQuery query = new DemandQuery(queryManager, id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	public JDynamicQuery createDynamicQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
            JDynamicQuery query = new DynamicQuery(queryManager, id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	public JHDSQuery createHDSQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
			JHDSQuery query = new HDSQuery(queryManager, id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}
		
	}

	public JGroupQuery createGroupQuery(int id) throws DSException {
		try{
			logger.indent(logTag);
			JGroupQuery query = new GroupQuery(queryManager,id);
			return query;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	public JCubeQuery createCubeQuery(int id) throws DSException {
		JCubeQuery query = new CubeQuery(queryManager,id);
		return query;
	}

	/**
	 * Only group and HDS queries take the GTReuse flag, which is set on the task obtained or
	 * created for them here. An unknown id or any other query type raises error 1143 with the id.
	 */
	public void setGTReuse(int queryId, boolean gtReuse) throws DSException {
		JQuery query = queryManager.getQuery(queryId);
		if(query==null)
			throw new DSException(1143, new Object[]{new Integer(queryId)});	
		if (query instanceof JGroupQuery)
			queryManager.getOrCreateTask((JGroupQuery) query).setGTReuse(gtReuse);
		else if (query instanceof HDSQuery) {
			queryManager.getOrCreateTask((HDSQuery)query).setGTReuse(gtReuse);
		}
		else
			throw new DSException(1143, new Object[]{new Integer(queryId)});		
	}

	/**
	 * Each of the four universe queryable kinds is cast to read its business logic. A null
	 * queryable, or one of any other kind, yields null.
	 */
	private JBusinessLogic getBusinessLogic(JetUQueriable queryable){
		if( queryable == null)
			return null;
		if( queryable instanceof JetUQuery )
			return ((JetUQuery)queryable).getBL();
		if( queryable instanceof JetUProcedure )
			return ((JetUProcedure)queryable).getBL();
		if( queryable instanceof JetUFileQuery )
			return ((JetUFileQuery)queryable).getBL();
		if( queryable instanceof JetUUserDataSource )
			return ((JetUUserDataSource)queryable).getBL();
		return null;
	}
	
	/**
	 * Gives runtime values to special-field constants found anywhere in the expression. Only a
	 * constant named USERNAME, matched case-insensitively, is set, from the user name in
	 * SpecialFields. Other special fields keep their value. A null filter, or no constants, means
	 * there is nothing to do. Expression errors are rethrown as DSException with code 0.
	 */
	private void setSpecialFieldValues(IExpression filter,SpecialFields specialFields) throws DSException {
		if(filter == null)
			return;
		IConstant[] constants = ExpressionToolKit.getAllConstants(filter);
		if(constants == null)
			return;
		for(int i=0;i<constants.length;i++){
			IConstant constant = constants[i];
			if(constant.isSpecialField()){
				try{
					if(constant.getName().equalsIgnoreCase("USERNAME")){
						constant.setValue(specialFields.getUserName().get());
					}
				}catch(ConditionException e){
					throw new DSException(0,e);
				}
			}
		}
		
	}
	/**
	 * Merges the catalog's business-logic filter for the queried resource into the demand query's
	 * own filters and writes the result back. It is called before the query is frozen. Example:
	 * query filter A with BL filter B gives A AND B; B alone gives B; with neither, the query is
	 * left untouched.
	 */
	private void applyBusinessLogicFilter(JDemandQuery query)throws DSException {
		JetUQueriable queriable = query.getCatalog()
				.getQueriableByResourceName(query.getDataSourceName(), query.getQueryName());
		JBusinessLogic bl = getBusinessLogic(queriable);
		FilterInfo filterInfo = bl.getBCFilterInfo();
		if( filterInfo == null )
			return;
		
		
		IExpression filter = null;
		IExpression queryFilter = query.getFilters();
		IExpression blFilter = null;
		try {
			blFilter = filterInfo.getFilter();
		} catch (ConditionException e) {
			throw new DSException(0,e);
		}
		if( queryFilter != null ){
			filter = queryFilter;
			if( blFilter != null){
				try {
					filter = ExpressionToolKit.buildAndExpression(filter,blFilter);
				} catch (ConditionException e) {
					throw new DSException(0,e);
				}
			}
		}
		else if( blFilter != null )
			filter = blFilter;

		if(filter == null)
			return;
		
		// Special fields are resolved on the combined tree, so USERNAME constants from either the
		// query part or the business-logic part get the value.
		setSpecialFieldValues(filter, query.getSpecialFields());		
		query.getQueryId();
		query.setFilters(filter);
	}
		
	/**
	 * Runs in two passes. The first pass skips a null array or null entries, then merges filters,
	 * freezes, checks, sorts and links each query. The second pass runs the task of every query
	 * that is not lazy, in the sorted order. Raw data queries owned by group queries are prepared
	 * through a recursive call.
	 */
	public synchronized void prepareQuery(JQuery[] queries) throws DSException, JRStopEngineException {
		if(queries == null)
			return ;
		try{
			logger.indent(logTag);
			int size = queries.length;
			ArrayList queriesList = new ArrayList();
			ArrayList singleThreadQueries = new ArrayList();
			for(int i=0; i<size; i++){
				if(queries[i]==null)
					continue;
				if(logger.isDebugEnabled()){
					String id = String.valueOf(queries[i].getQueryId());
					logger.externalDebug(1001,new Object[]{queries[i].getQueryType(), id});
					if(queries[i].canBeChange())
						queries[i].dump();
				}
				
				// The business-logic filter has to be merged while the query can still change,
				// before setCannotBeChange below.
				if( queries[i] instanceof JDemandQuery ){
					applyBusinessLogicFilter((JDemandQuery)queries[i]);
				}
				if(queries[i] instanceof ARawDataQuery ){
					ARawDataQuery rawDataQuery = (ARawDataQuery)queries[i];
					setSpecialFieldValues(rawDataQuery.getFilters(),rawDataQuery.getSpecialFields());
					// Raw data queries get the engine-wide JDBC driver configuration from the
					// option given to the constructor.
					rawDataQuery.getOption().setJdbcDriversConfig(option.getjdbcDriversConfig());
				}
				queries[i].setCannotBeChange();
				queries[i].check();
				// Single-thread queries are held apart and appended after the rest, keeping input
				// order within each list. Example: input [A (single-thread), B, C] runs as B, C,
				// A.
				if(queries[i].getQueryOption().isSingleThread())
					singleThreadQueries.add(queries[i]);
				else
					queriesList.add(queries[i]);
				if(queries[i] instanceof JGroupQuery){
					JGroupQuery gQuery = (JGroupQuery)queries[i];
					// The group's own raw data query goes through the full prepare path first,
					// including its run unless it is lazy. Only then is the group linked to its
					// base id.
					if(gQuery.getRawDataQuery()!=null)
						prepareQuery(new JQuery[]{gQuery.getRawDataQuery()});
                    // registeAssociate ties this query's id to the id it builds on. Iterative,
                    // component filter and cube queries below are linked the same way.
                    queryManager.registeAssociate(gQuery.getBaseId(), gQuery.getQueryId());
				}
				if(queries[i] instanceof JIterativeQuery){
					queryManager.registeAssociate(((JIterativeQuery)queries[i]).getBaseId(), ((JIterativeQuery)queries[i]).getQueryId());
				}
				if(queries[i] instanceof ComponentFilterQuery){
					queryManager.registeAssociate(((ComponentFilterQuery)queries[i]).getBaseId(), ((ComponentFilterQuery)queries[i]).getQueryId());
				}
                if( queries[i] instanceof JCubeQuery ) {
                    JCubeQuery cubeQuery = (JCubeQuery)queries[i];                    
                    queryManager.registeAssociate(cubeQuery.getBaseId(), queries[i].getQueryId());
                }                       
			}
			
			// single-thread queries run after the others
			queriesList.addAll(singleThreadQueries);			
			JQuery[] newQueries=new JQuery[queriesList.size()];
			newQueries=(JQuery[])queriesList.toArray(newQueries);
			
			for(int i=0;i<newQueries.length;i++){
				if(newQueries[i]==null)
					continue;

				// Lazy queries are prepared but not run here. The result getters execute the task
				// when it is asked for.
				if(newQueries[i].getQueryOption().isLazyRun())
					continue;
				// An HDS raw data query only holds the id its HDS queries are registered under;
				// they read the source themselves, so it has no task.
				if(newQueries[i] instanceof HDSRawDataQuery)
					continue;
				long start=System.currentTimeMillis();
				// The task is chosen by query type in getQueryTask. Elapsed time is logged only
				// when debug logging is on.
				AQueryTask task=getQueryTask(newQueries[i]);
				task.execute();
				if(logger.isDebugEnabled()){
					String id = String.valueOf(newQueries[i].getQueryId());
					long end=System.currentTimeMillis();
					logger.info(1004, new Object[]{newQueries[i].getQueryType(), id, String.valueOf(end-start)});
				}				
			}
		}finally {
			logger.deIndent(logTag);
		}
	}

	/**
	 * Chooses the QueryManager task getter by query type, checked in the order raw data, group,
	 * HDS, cube. Cube tasks also get the cube instance manager. Any other type trips the assertion
	 * when assertions are on, and otherwise null is returned.
	 */
	private AQueryTask getQueryTask(JQuery query) throws DSException {
		assert(query!=null):"query == null";
		if(query instanceof JRawDataQuery)
			return queryManager.getOrCreateTask((JRawDataQuery)query);
		
		if(query instanceof JGroupQuery)
			return queryManager.getOrCreateTask((JGroupQuery)query);
			
		if (query instanceof JHDSQuery)
			return queryManager.getOrCreateTask((JHDSQuery)query);

        if( query instanceof JCubeQuery ) {
            return queryManager.getOrCreateTask((JCubeQuery)query, cubeInstanceManager); 
        }
		
		assert(false):"unsupported query: " + query.getQueryType();
		return null;
	}
	/**
	 * getGroupOrHdsQuery throws 1115 for an unknown id or any type other than group or HDS. The
	 * query it returns is passed to the matching typed overload.
	 */
	public synchronized Group getResult(int queryId) throws DSException,JRStopEngineException {
		JQuery query=getGroupOrHdsQuery(queryId);
        if (query instanceof JGroupQuery)
        	return getResult((JGroupQuery) query);
        else if(query instanceof JHDSQuery)
        	return getResult((JHDSQuery) query);
        else
        	assert(false):"error query:"+ query;
        return null;
	}
	/**
	 * A query that can still change is dumped, frozen, checked and linked here: to its raw data
	 * query's base id when it has one, otherwise to its own base id. A query that is already
	 * frozen is only checked again. The elapsed time is logged in finally whether or not the run
	 * succeeds. A null query raises 1092.
	 */
	public synchronized Group getResult(JGroupQuery query) throws DSException,JRStopEngineException {
		long start=System.currentTimeMillis();
		try{
			logger.indent(logTag);
			if(query==null)
				throw new DSException(1092);
            GroupQueryTask task;
			if(query.canBeChange()){
				query.dump();
				query.setCannotBeChange();
				query.check();				
                if(query.getRawDataQuery()==null)
                    queryManager.registeAssociate(query.getBaseId(), query.getQueryId());
                else
                    queryManager.registeAssociate(query.getRawDataQuery().getBaseId(), query.getQueryId());
			}else{
				query.check();
			}
			task = queryManager.getOrCreateTask(query);
			task.execute();
			Object o=task.getResult();
			return (Group) o;
		} finally {
				String id = (query==null)? "null" :String.valueOf(query.getQueryId());
				long end=System.currentTimeMillis();
				logger.info(1004,new Object[]{"GroupQuery", id, String.valueOf(end-start)});			
			logger.deIndent(logTag);
		}		
	}
	/**
	 * Only group and cube queries expose an SQL statement, read from the task's fetch message. The
	 * task is obtained but not executed here. Any other type, or an unknown id, raises 1091 naming
	 * the type or the missing id.
	 */
	public synchronized String getSqlStatement(int i) throws DSException,JRStopEngineException{
		try{
			logger.indent(logTag);
			JQuery q = queryManager.getQuery(i);
			if(q instanceof JGroupQuery || q instanceof JCubeQuery ) {
				AQueryTask task = getQueryTask(q);
				String sql = task.getFetchMessage().getSqlStatement();
				return sql;
			}
			throw new DSException(1091,new Object[]{ q==null?"cannot found query: " + i : q.getQueryType(),"get SqlStatement"});
		} finally {
			logger.deIndent(logTag);
		}
	}
	/**
	 * Group, HDS and cube queries are accepted. The task's fetch date is copied into a new DbDate,
	 * and the task is not executed here. Other types and unknown ids raise 1091.
	 */
	public DbDate getFetchData(int i) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			JQuery q = queryManager.getQuery(i);			
			if(! ( q instanceof JGroupQuery || q instanceof JHDSQuery|| q instanceof JCubeQuery ) ) 
				throw new DSException(1091,new Object[]{ q==null?"null": q.getQueryType(),"getFetchData"});			
		
			AQueryTask task = getQueryTask(q);
			DbDate d = new DbDate(DbValue.DATE_DESC);
			d.set(task.getFetchMessage().getFetchDate());
			return d;
		} finally {
			logger.deIndent(logTag);
		}
	}
	
	/**
	 * The id goes through getGroupOrHdsQuery, so only group and HDS queries get this far; other
	 * types throw 1115 there. The fetch time is copied into a new DbTime.
	 */
	public DbTime getFetchTime(int i) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			JQuery q = getGroupOrHdsQuery(i);
			if(! ( q instanceof JGroupQuery || q instanceof JHDSQuery || q instanceof JCubeQuery ) )
				throw new DSException(1091,new Object[]{ q==null?"null": q.getQueryType(),"getFetchTime"});			

			AQueryTask task = getQueryTask(q);
			DbTime d = new DbTime(DbValue.TIME_DESC);
			d.set(task.getFetchMessage().getFetchTime());
			return d;
		} finally {
			logger.deIndent(logTag);
		}
	}

	/**
	 * Returns the query only when it is a group or HDS query. An unknown id, or any other type,
	 * raises 1115 with the class name (or "null") and the id.
	 */
	private JQuery getGroupOrHdsQuery(int queryId) throws DSException{
		JQuery query = queryManager.getQuery(queryId);
		if(query!=null && query instanceof JGroupQuery)
			return query;
		if(query!=null && query instanceof JHDSQuery)
			return query;

		String clsName = (query == null) ? "null" :query.getClass().getName();
		throw new DSException(1115, new String[]{clsName, String.valueOf(queryId)});		
	}
	/**
	 * Starts from the group's task and passes its direct dependency to resolveRawDataTask.
	 */
	private synchronized RawDataQueryTask getRawDataQueryTask(JGroupQuery query) throws DSException{
		GroupQueryTask task = queryManager.getOrCreateTask(query);
		return resolveRawDataTask(task.getDependTask());
	}

	// Follows the chain of dependent tasks down to the raw data task.
	private RawDataQueryTask resolveRawDataTask(AQueryTask task){
		// Each ADependentQueryTask step moves one link down the chain. Example: a group whose
		// dependency is a raw data task returns on the first check.
		while(true){
			if(task instanceof RawDataQueryTask)
				return (RawDataQueryTask) task;
			else if(task instanceof ADependentQueryTask)
				task = ((ADependentQueryTask)task).getDependTask();
			else
				assert(false):"unknow task: " + task.getClass().getName();
		}
	}
	/**
	 * The id is looked up with getQuery and cast to JCubeQuery. A query that can still change is
	 * dumped, frozen, checked and linked to its base id before its task runs. The result is
	 * returned as a CubeView.
	 */
	public CubeView createCubeView(int id) throws DSException,JRStopEngineException {
		JCubeQuery query = (JCubeQuery) getQuery(id);
        if(query.canBeChange()) {
            query.dump();
            query.setCannotBeChange();
            query.check();
            queryManager.registeAssociate(query.getBaseId(), query.getQueryId());
        }
		AQueryTask task = getQueryTask(query);
		task.execute();
		Object o=task.getResult();		
        return (CubeView )o;
	}
    
	/**
	 * Follows the same steps as the group overload but does no base-id linking and does not
	 * synchronize on the engine. A null query raises 1103, and timing is logged in finally.
	 */
	public Group getResult(JHDSQuery query) throws DSException,JRStopEngineException {
		long start=System.currentTimeMillis();
		try{
			logger.indent(logTag);
			if(query==null)
				throw new DSException(1103);
			if(query.canBeChange()){
				query.dump();
				query.setCannotBeChange();
				query.check();				
			}
			AQueryTask task = queryManager.getOrCreateTask(query);
			task.execute();
			Object o=task.getResult();
			
			return (Group)o;
		} finally {
			String id = (query==null)? "null" :String.valueOf(query.getQueryId());
			long end=System.currentTimeMillis();
			logger.info(1004,new Object[]{"HDSQuery", id, String.valueOf(end-start)});			
			logger.deIndent(logTag);
		}		
	}
	
	/**
	 * Closing is handed to QueryManager, inside the usual indent and deIndent pair.
	 */
	public void close() throws DSException {
		try{
			logger.indent(logTag);
            queryManager.close();
        } finally {
			logger.deIndent(logTag);
		}	}

	/**
	 * Returns false for every combination of arguments.
	 */
	public boolean canBeCache(String dataSource, JetUUniverse universe,String resourceType, String catalog, String resourceName)throws DSException {
		return false;
	}

	public DataEngineOption getOption() throws DSException {
		return option;
	}

	public JQuery getQuery(int queryId) throws DSException {
		return queryManager.getQuery(queryId);
	}

	public void cancel(CancelEvent cancelEvent) throws DSException {
		queryManager.cancelAllQuery(cancelEvent);
	}

	/**
	 * Only group queries are accepted. The names come from the query engine of the raw data task
	 * found by walking the group's dependency chain.
	 */
	public String[] getUDSMappingNames(int queryId) throws DSException {
		try{
			logger.indent(logTag);
			JQuery query = queryManager.getQuery(queryId);
			if( query==null || !( query instanceof JGroupQuery ) )
				throw new DSException(1091,new Object[]{String.valueOf(queryId)});
			
			RawDataQueryTask task = getRawDataQueryTask((JGroupQuery) query);
			return task.getQueryEngine().getUDSMappingNames();
		} finally {
			logger.deIndent(logTag);
		}
	}
	
	/**
	 * Reads the I/O time from the task's fetch message for group or cube queries, without
	 * executing the task. An unknown id or any other type raises 1123.
	 */
	public long getIOTime(int i) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			JQuery q = getQuery(i);
			if( q == null || !( q instanceof JGroupQuery || q instanceof JCubeQuery ) )
				throw new DSException(1123,new Object[]{String.valueOf(i)});
			AQueryTask task = getQueryTask(q);
			return task.getFetchMessage().getIoTime();
		} finally {
			logger.deIndent(logTag);
		}
	}
	
	/**
	 * Executes the raw data task and wraps its relation data in a JDBC ResultSet adapter.
	 * getRelation below returns the same relation without the adapter. Other types and unknown ids
	 * raise 1131.
	 */
	public ResultSet getResultSet(int rawDataQueryId) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			logger.debug("get ResultSet rawDataQueryId:" + rawDataQueryId);
			JQuery query = queryManager.getQuery(rawDataQueryId);			
			if(query==null || !( query instanceof JRawDataQuery))
				throw new DSException(1131,
					new Object[]{ 
						(query == null) ? "null":query.getQueryType(), 
						String.valueOf(rawDataQueryId)});
			RawDataQueryTask  task = queryManager.getOrCreateTask((JRawDataQuery)query);
			task.execute();
			IRelationData dataObj = (IRelationData) task.getResult();
			ResultSet rs = new ResultSetAdapterRelationData(dataObj);
			return rs;			
		} finally {
			logger.deIndent(logTag);
		}
	}
	public IRelationData getRelation(int rawDataQueryId) throws DSException,JRStopEngineException {
        try{
			logger.indent(logTag);
			logger.debug("get Relation rawDataQueryId:" + rawDataQueryId);
			JQuery query = queryManager.getQuery(rawDataQueryId);			
			if(query==null || !( query instanceof JRawDataQuery))
				throw new DSException(1131,
					new Object[]{ 
						(query == null) ? "null":query.getQueryType(), 
						String.valueOf(rawDataQueryId)});
			RawDataQueryTask  task = queryManager.getOrCreateTask((JRawDataQuery)query);
			task.execute();
			IRelationData dataObj = (IRelationData) task.getResult();
			return dataObj;			
		} finally {
			logger.deIndent(logTag);
		}
    }

	/**
	 * Builds two rows of output alias names, database fields first and then formula mappings,
	 * without executing the task. Both rows hold the same aliases. Example: fields [a, b] and one
	 * mapping f give {{a, b, f}, {a, b, f}}.
	 */
	public String[][] getBindInfo(int rawDataQueryId) throws DSException {
        try{
			logger.indent(logTag);
			logger.debug("get ResultSet Bind information rawDataQueryId:" + rawDataQueryId);
			JQuery query = queryManager.getQuery(rawDataQueryId);			
			if(query==null || !( query instanceof JRawDataQuery))
				throw new DSException(1131,
					new Object[]{ 
						(query == null) ? "null":query.getQueryType(), 
						String.valueOf(rawDataQueryId)});
			RawDataQueryTask  task = queryManager.getOrCreateTask((JRawDataQuery)query);
			AttributeContainer container = task.getQueryinfo().getAttributeContainer();
			JDSDataField[] fields = container.getOutputDBFields();
			FormulaMapping[] mappings = container.getOutputFunctions();
			String[][] results = new String[2][fields.length + mappings.length];
			for( int i=0, len=fields.length; i<len; i++ )
				results[0][i]=results[1][i] = fields[i].getAliasName();
			for (int i = fields.length, j=0, len=fields.length + mappings.length; i < len; i++, j++)
				results[0][i]=results[1][i] = mappings[j].getAliasName();
			return results;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	public Thread[] getAllThreads(){
		return queryManager.getThreadList();
	}

	public void getEngineInfo(DataEngineInfo engineInfo) {
		queryManager.getTaskInfo(engineInfo);
	}
	/**
	 * The task is cast to the concrete group or HDS task type to read its total record count,
	 * which is returned as a DbBigInt. The task is not executed here.
	 */
	public DbBigInt getTotalRecords(int i) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			JQuery q = getGroupOrHdsQuery(i);
			DbBigInt bigint = new DbBigInt(DbValue.INTEGER_DESC);
			if (q instanceof JGroupQuery){
				GroupQueryTask task = (GroupQueryTask)getQueryTask(q);	
				bigint.set(task.getTotalRecord());
			}
			else if(q instanceof JHDSQuery) {
				HDSQueryTask task = (HDSQueryTask)getQueryTask(q);							
				bigint.set(task.getTotalRecord());
			}
			else
				throw new DSException(1091, new Object[]{ q==null?"null": q.getQueryType(),"getFetchTime"});			
			return bigint;			
		} finally {
			logger.deIndent(logTag);
		}
	}
	/**
	 * Mirrors getTotalRecords, but reads the count of records fetched so far.
	 */
	public DbBigInt getTotalFetchedRecords(int i) throws DSException,JRStopEngineException {
		try{
			logger.indent(logTag);
			JQuery q = getGroupOrHdsQuery(i);
			DbBigInt bigint = new DbBigInt(DbValue.INTEGER_DESC);
			if (q instanceof JGroupQuery){
				GroupQueryTask task = (GroupQueryTask)getQueryTask(q);					
				bigint.set(task.getTotalFetchedRecord());				
			}
			else if(q instanceof JHDSQuery) {
				HDSQueryTask task = (HDSQueryTask)getQueryTask(q);							
				bigint.set(task.getTotalFetchedRecord());
			}
			else
				throw new DSException(1091, new Object[]{ q==null?"null": q.getQueryType(),"getFetchTime"});			

			return bigint;			
		} finally {
			logger.deIndent(logTag);
		}
	}

	/**
	 * Each branch executes the task before reading, so the cache information reflects loaded data.
	 * Raw data and component filter results report their relation's info, and group results report
	 * their buffer's info. HDS results get a new DataCacheInfo whose used memory is the sum over
	 * all parallel buffer cursors.
	 */
	public DataCacheInfo getDataCacheInfo(int queryId) throws DSException,JRStopEngineException {
		JQuery query = queryManager.getQuery(queryId);
		if (query != null && query instanceof JRawDataQuery) {
			RawDataQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
			task.execute();
			return ((IRelationData) task.getResult()).getDataCacheInfo();
		} else if (query != null && query instanceof JGroupQuery) {
			GroupQueryTask task = queryManager.getOrCreateTask((JGroupQuery) query);
			task.execute();			
			return ((GroupImpl) task.getResult()).getDbBuffer().getDataCacheInfo();
		} else if (query != null && query instanceof JHDSQuery) {
			HDSQueryTask task = queryManager.getOrCreateTask((JHDSQuery) query);
			task.execute();
			GroupImpl result = (GroupImpl) task.getResult();
			JDbBufferCursor[] cursors = result.getParaDbBuffer().getBuffers();
			// Example: two cursors using 100 and 250 give a used memory of 350. The running sum is
			// an int.
			int usedMemory = 0;
			for (int i = 0; i < cursors.length; i++) {
				usedMemory += cursors[i].getDataCacheInfo().getUsedMemory();
			}
			DataCacheInfo info = new DataCacheInfo();
			info.setUsedMemory(usedMemory);
			return info;
		} else if (query != null && query instanceof JComponentFilterQuery) {
            ComponentFilterQueryTask task = queryManager.getOrCreateTask((JComponentFilterQuery)query);
            task.execute();            
            return ((IRelationData)task.getResult()).getDataCacheInfo();
        }
		// An unknown id, or any other query type, trips the assertion when assertions are enabled,
		// and otherwise null is returned.
		assert (false);
		return null;
	}

	/**
	 * The thread list is read before the manager's priority is changed. Each listed thread that is
	 * still alive gets the new priority. A failure on one thread is logged as a warning and the
	 * loop goes on with the rest.
	 */
	public void setThreadPriority(int priority){
		Thread[] threadList=this.queryManager.getThreadList();
		queryManager.setThreadPriority(priority);
		for(int i=0;i<threadList.length;i++){
			try{
				if(threadList[i].isAlive())
				{
					threadList[i].setPriority(priority);
					if(JRLog.isTrace(5)){
						JRLog.trace(5, "Thread name in data engine:" +threadList[i].getName() +" set prioriy as: " + priority);
					}
				}
			}catch(Throwable t){
				if(logger.isWarnEnabled())
					logger.warn(1147, new Object[]{threadList[i].getName()},t);
			}
			
		}
	}

	/**
	 * Only the first id in the array is used. A component filter query runs the manager's
	 * component filter task, and a raw data query runs its own task. ValueListTool then takes the
	 * named field's values from the resulting relation. A JRStopEngineException during execution,
	 * or a query of another type, leaves no relation, and null is returned.
	 */
	public JDbBufferData getValueList(int[] queryIds, String fieldAlias, boolean createInSameThread) throws DSException {
		JQuery query = getQuery(queryIds[0]);
		IRelationData r = null;
		try{
			if(query instanceof JComponentFilterQuery){
				ComponentFilterQueryTask componentFilterQueryTask = queryManager.getComponentFilterQueryTask((JComponentFilterQuery)query);
				componentFilterQueryTask.execute();
	            r = (IRelationData)componentFilterQueryTask.getResult();
			}
			if(query instanceof JRawDataQuery){
				RawDataQueryTask rawDataQueryTask = queryManager.getOrCreateTask((JRawDataQuery)query);
				rawDataQueryTask.execute();
				r = (IRelationData)rawDataQueryTask.getResult();
			}
		}catch(JRStopEngineException e){			
		}
		if(r==null)
			return null;
		return ValueListTool.getValueList(r,fieldAlias,createInSameThread);		
	}
}
