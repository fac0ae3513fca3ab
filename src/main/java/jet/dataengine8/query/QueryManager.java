/*
 * Keeps a registry of queries by id and builds, caches and tears down the engine tasks that run
 * them. Raw data, group, cube, HDS and component filter requests each reuse a task already stored
 * under the query's id, or else build one on top of the base query's task. A group query over a
 * component filter may share one raw data task among several filters; when the sort pushed to that
 * shared task differs from what the group needs, the group model's server sort is switched off or
 * the result is wrapped in a FilterSortTask. The same maps also serve cancel, close, thread
 * listing and status reports.
 */
package jet.dataengine8.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.ATask;
import jet.dataengine8.core.ComponentFilterQueryTask;
import jet.dataengine8.core.CubeQueryTask;
import jet.dataengine8.core.FilterSortTask;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.HDSQueryTask;
import jet.dataengine8.core.IterativeQueryTask;
import jet.dataengine8.core.RawDataQueryTask;
import jet.dataengine8.core.SortConverter;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.formula.SpecFormula;
import jet.universe.JetUField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.CubeQueryInfo;
import jet.util.DataEngineInfo;
import jet.util.GroupQueryInfo;
import jet.util.HDSQueryInfo;
import jet.util.RawDataQueryInfo;

public class QueryManager {
	
	private final DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	/**
	 * Registered queries keyed by their Integer id; filled by registerQuery and emptied by
	 * removeQuery.
	 */
	private final Map queries = new Hashtable();
	/**
	 * Tasks keyed by query id. Raw data and iterative tasks are wrapped in a TaskDesc, while
	 * group, cube, HDS and component filter tasks are stored as AQueryTask directly, so every
	 * reader must check both shapes.
	 */
	private final Map tasks = new Hashtable();	
	/**
	 * Per thread id: FALSE after the first registeAssociate call, TRUE after any later one.
	 */
	private final Map associateFlags = new HashMap();
	/**
	 * Per thread id: the distinct query ids registered for it, in first-registration order.
	 */
	private final Map associates = new HashMap();
	private final DataEngineOption engineOption;
	 
	/**
	 * Applied to each task when it is built; a later setThreadPriority call does not change tasks
	 * already created.
	 */
	private int threadPriority = -1;
	
	public QueryManager(DataEngineOption option){
		engineOption = option;
	}

	public JQuery getQuery(final Integer qid) {
		return (JQuery) queries.get(qid);
	}

	/**
	 * Boxes the id so the lookup matches the Integer keys used by registerQuery.
	 */
	public JQuery getQuery(final int qid) {
		return (JQuery) queries.get(new Integer(qid));
	}

	/**
	 * Fails with message 1063, carrying the id as text, if any query is already registered under
	 * it.
	 */
	synchronized void checkQueryIdUnused(final int id) throws DSException {
		final Object o = queries.get(new Integer(id));
		if (o != null) {
			throw new DSException(1063,
					new Object[] { String.valueOf(id ) } );
		}
	}

	/**
	 * A second query with the same id replaces the first, so callers check with checkQueryIdUnused
	 * beforehand.
	 */
	synchronized void registerQuery(final AQuery q) {
		queries.put(q.id, q);
	}

	/**
	 * Dropping the query also closes and forgets its task, so a later request under the same id
	 * builds a fresh one.
	 */
	synchronized void removeQuery(final AQuery q) throws DSException {
		queries.remove(q.id);
		
		closeTask(q);
	}
	
	/**
	 * Raw data queries are stored as a TaskDesc and every other query type as a bare task, so the
	 * branch picks the matching cast; a missing task is ignored.
	 */
	synchronized void closeTask(final AQuery query) throws DSException {
		if (query instanceof JRawDataQuery) {
			final TaskDesc td = (TaskDesc) tasks.remove(query.id);
			if (td == null) {
				return;
			}
			td.close();
		} else {
			final AQueryTask o = (AQueryTask) tasks.remove(query.id);
			if (o != null) {
				o.close();
			}
		}
	}

	/**
	 * Only looks the task up; it is stored by buildQueryTask when a group query over this filter
	 * is prepared, and is null before that.
	 */
	public synchronized ComponentFilterQueryTask getOrCreateTask(
			final JComponentFilterQuery query) throws DSException {

		final Integer qid = new Integer(query.getQueryId());
		return (ComponentFilterQueryTask) tasks.get(qid);
	}
	
	/*
	 * Returns the existing task for the raw data query, or creates one.
	 */
	public synchronized RawDataQueryTask getOrCreateTask(
			final JRawDataQuery query) throws DSException {
		final long st = System.currentTimeMillis();
		try {
			// Raw tasks are keyed by the raw data id, and the query's own sorter is passed as the
			// task's sort expression.
			final Integer qid = new Integer(query.getRawDataId());
			TaskDesc td = (TaskDesc) tasks.get(qid);
			if (td == null) {
				final RawDataQueryTask rawDataTask = new RawDataQueryTask(
						(JRawDataQuery) query, engineOption, null, query
								.getSorter());
				rawDataTask.setThreadPriority(threadPriority);

				td = new TaskDesc();
				td.task = rawDataTask;
				tasks.put(qid, td);
				return rawDataTask;
			} else {
				return (RawDataQueryTask)td.task;
			}
		} finally {
			// Runs in finally, so the elapsed milliseconds are logged under message 1008 even when
			// building the task throws.
			if (log.isInfoEnabled()) {
				log.info(1008, new Object[]{
						"RawDataQueryTask", String.valueOf(query.getQueryId()), String.valueOf(System.currentTimeMillis() - st)
				});
			}
		}
	}
	
	/**
	 * Returns the cached group task or builds one over the task of the base query registered under
	 * getBaseId.
	 */
	public synchronized GroupQueryTask getOrCreateTask(final JGroupQuery query)
			throws DSException {
		final long st = System.currentTimeMillis();
		try {
			final Integer qid = new Integer(query.getGroupQueryId());
			GroupQueryTask gt = (GroupQueryTask) tasks.get(qid);
			if (gt != null) {
				return gt;
			}
			final Integer baseQid = new Integer(query.getBaseId());			
			final Object o = queries.get(baseQid);
			assert o instanceof JQuery;

			final JQuery base = (JQuery) o;
			
			// Builds or reuses the base chain (raw, iterative or component filter) before the
			// group task wraps it.
			final AQueryTask baseQueryTask = createTask(base, query);
			final boolean isFastPass;
			// The fast-pass flag always comes from a raw data query: the base itself, or a
			// component filter's own base.
			if (base instanceof JComponentFilterQuery) {
				final JComponentFilterQuery jcf = (JComponentFilterQuery) base;
				final JRawDataQuery jr = (JRawDataQuery) getQuery(jcf
						.getBaseId());
				isFastPass = jr.getOption().isFastPass();
			} else {
				isFastPass = ((JRawDataQuery) base).getOption().isFastPass();
			}
			gt = new GroupQueryTask(query, engineOption, baseQueryTask, isFastPass);
			gt.setThreadPriority(threadPriority);
			tasks.put(qid, gt);
			return gt;
		}finally{
			if(log.isInfoEnabled()){
				log.info(1008, new Object[]{
						"GroupQueryTask", String.valueOf(query.getQueryId()), String.valueOf(System.currentTimeMillis() - st)
				});
			}
		}
	}

	/**
	 * For an iterative query, builds its base raw task first and wraps it in an
	 * IterativeQueryTask; any other query goes to buildQueryTask.
	 */
	private AQueryTask createTask(final JQuery query,final JGroupQuery groupQuery)
			throws DSException {
				
		if (!(query instanceof IterativeQuery)) {
			return buildQueryTask(query, groupQuery);
		}
		final IterativeQuery iq = (IterativeQuery) query;
		final Integer qid = new Integer(iq.getBaseId());
		final Object o = queries.get(qid);
		assert o instanceof JRawDataQuery;

		// Recurses with the base raw query, which may itself be iterative and wrap another task.
		final AQueryTask base = createTask((JRawDataQuery)o, groupQuery);
		final IterativeQueryTask ret = new IterativeQueryTask(
				(IterativeQuery) query, engineOption, base);
		ret.setThreadPriority(threadPriority);
		final TaskDesc td = new TaskDesc();
		td.task = ret;
		// Stored under the iterative query's id, replacing any task already kept there.
		tasks.put(new Integer(query.getQueryId()), td);

		return ret;
	}
	
	
	/**
	 * For a plain raw query, reuses or creates an unsorted raw task. For a component filter, it
	 * reuses or creates the base raw task and may push the group's order down to it. It then
	 * builds a ComponentFilterQueryTask over that base and, when the engine must sort, wraps it in
	 * a FilterSortTask.
	 */
	private synchronized AQueryTask buildQueryTask(final JQuery query,final JGroupQuery groupQuery)
			throws DSException {
		final long st = System.currentTimeMillis();
		String typeName=null;
		try{
			if (!(query instanceof ComponentFilterQuery)) {
				final JRawDataQuery rawQuery = (JRawDataQuery) query;
				TaskDesc td = (TaskDesc) tasks.get(new Integer(rawQuery
						.getQueryId()));
				if (td == null) {
					td = new TaskDesc();
					td.task = new RawDataQueryTask(rawQuery,
							engineOption, null, null);
						td.task.setThreadPriority(threadPriority);
						tasks.put(new Integer(rawQuery.getQueryId()), td);
				}
					return td.task;
			} else {
				final ComponentFilterQuery componentFilterQuery = (ComponentFilterQuery) query;
				TaskDesc td = (TaskDesc) tasks.get(new Integer(
						componentFilterQuery.getBaseId()));
				final JRawDataQuery baseRawQuery = (JRawDataQuery) getQuery(componentFilterQuery
						.getBaseId());
				// Pushdown needs both the group option and the filter's support; only then is a
				// sort expression derived for the base query.
				boolean pushdown = groupQuery.getOption().isPushdownOrder()
						&& componentFilterQuery.supportPushdown();
				ISortExpression exp = null;
				boolean sortByEngine = false;
				// A value-change formula means the group needs rows in its own order, which
				// decides between engine sorting and turning off server sorting below.
				boolean valueChange = hasValueChangeFormula(groupQuery);
				if(pushdown){
					exp = extractExpression(baseRawQuery, groupQuery);
				}				
				// First use of this base: the new raw task gets the pushed sort expression, which
				// is recorded so later filters can compare against it.
				if (td == null) {
							td = new TaskDesc();
							// An iterative base is built through createTask and no expression is
							// recorded here, so a later equlasExp compares against null.
							if(baseRawQuery instanceof IterativeQuery){
								td.task = createTask(baseRawQuery, groupQuery);
							}else{
								td.task = new RawDataQueryTask(baseRawQuery, engineOption, null, exp);
								td.setExp(exp);
							}
							td.task.setThreadPriority(threadPriority);
							// Without pushdown the base is unsorted, so value-change formulas
							// force sorting in the engine.
							if (!pushdown&&valueChange) {
								sortByEngine = true;
							}
							tasks.put(new Integer(baseRawQuery.getQueryId()), td);
						}else if (!td.equlasExp(exp)) {
									if (valueChange) {
										sortByEngine = true;
									} else {
										disableSortByServer(groupQuery.getGroupModel());
									}
								}									 
				// Each call builds a new filter task over the shared base task and replaces any
				// filter task stored under the same id.
				final ComponentFilterQueryTask t1 = new ComponentFilterQueryTask(componentFilterQuery, engineOption,td.task,baseRawQuery);
				tasks.put(componentFilterQuery.id, t1);
				// The plain filter task is returned unless the engine must sort.
				if (!sortByEngine) {
					return t1;
				}
				// The group model's order becomes the order expression the FilterSortTask applies
				// over the filter task's rows.
				IExpression orderExp = SortConverter.convert(null, groupQuery.getGroupModel());
				// The base task is a RawDataQueryTask, or an IterativeQueryTask for an iterative base.
				return new FilterSortTask(baseRawQuery, engineOption, orderExp, t1, td.task instanceof IterativeQueryTask
						? ((IterativeQueryTask)td.task).getQueryinfo() : ((RawDataQueryTask)td.task).getQueryinfo());
			}
		}finally{
			if(log.isOutlineEnabled()){
				log.outline(1009, new Object[]{
							"RawDataQueryTask",
							String.valueOf(query.getQueryId()),
							typeName,
							String.valueOf(System.currentTimeMillis() - st)
					});
			}
		}	
	}
	
	/**
	 * True as soon as any special group formula is a value-change one; an empty array gives false.
	 */
	private boolean hasValueChangeFormula(final JGroupQuery groupQuery)throws DSException {
		SpecFormula[] spes = groupQuery.getSpecialGroupFormulas();
		for (int i = 0; i < spes.length; i++) {
			if (spes[i].isValueChange()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the catalog and data source name for the raw query's type, keeps only the mapping
	 * names that resolve there to a field or query field, and turns the group model's order over
	 * those names into a sort expression.
	 */
	private ISortExpression extractExpression(final JRawDataQuery rawQuery,
			final JGroupQuery groupQuery) throws DSException {
		JetUUniverse catalog = null;
		String dataSourceName = null;
		if (rawQuery instanceof JDataSourceQuery) {
			catalog = ((JDataSourceQuery) rawQuery).getCatalog();
			dataSourceName = ((JDataSourceQuery) rawQuery)
					.getDataSourceName();
		} else if (rawQuery instanceof JDemandQuery) {
			catalog = ((JDemandQuery) rawQuery).getCatalog();
			dataSourceName = ((JDemandQuery) rawQuery).getDataSourceName();
		} else if (rawQuery instanceof JDynamicQuery) {
			// Only the two dynamic description types tested here supply a catalog; for any other
			// type catalog stays null.
			JDynamicQuery dynamicQuery = (JDynamicQuery) rawQuery;
			if (dynamicQuery.getDataDescription().getType() == 1959688 ||
					dynamicQuery.getDataDescription().getType() == 1840903) {
				catalog = dynamicQuery.getDataDescription().getCatalog();
				dataSourceName = dynamicQuery.getDataDescription()
						.getDataSourceName();
			}else{
				assert false :"Other Dynamic Query should not goto here, " +
						"because for other Dynamic Query the rawQuery.supportPushdown() should return false , " +
						"so the isPushDownSort will be false, and this method, extractExpression(),will not be revoke";
			}

		}
		// Names that resolve to other resource kinds are dropped, so the sort is built only from
		// columns the base query maps directly.
		List mappingField = new ArrayList();
		String[] mappings = rawQuery.getMappingNames();
		for (int i = 0; i < mappings.length; i++) {
			final JetUResourceEntity resource = catalog.getResourceByName(
					dataSourceName, null, mappings[i]);
			if (resource instanceof JetUField
					|| resource instanceof JetUQueryField) {
				mappingField.add(mappings[i]);
			}
		}
		String[] fields = new String[mappingField.size()];
		mappingField.toArray(fields);
		try {
			// A conversion failure is rethrown as message 1081 carrying the original message and
			// cause.
			return SortConverter.convert(groupQuery.getGroupModel(),fields);
		} catch (ConditionException e) {
			throw new DSException(1081, new Object[]{
					e.getMessage() }, e);
		}
	}
	
	/**
	 * Walks the group chain, then the sort-group chain of the last leaf, and clears server sorting
	 * on every model that has a preprocess and an order-before-grouping value other than 3.
	 */
	private void disableSortByServer(final GroupModel group){
		GroupModel temp = group;
		while(temp != null){
			if(temp.getPreprocess() != null && temp.getOrderBeforeGrouping() != 3){
				temp.setSortByServer(false);
			}
			temp = temp.nextGroupModel();
		}
		// The leaf's sort groups form a separate chain that the first loop does not reach.
		LeafGroupModel leaf = (LeafGroupModel) group.getLastLeaf();
		GroupModel gm = leaf.getSortGroupInLeaf();
		while(gm != null){
			if(gm.getPreprocess() != null && gm.getOrderBeforeGrouping() != 3){
				gm.setSortByServer(false);
			}
			gm = gm.nextGroupModel();
		}
	}
	
	/**
	 * Cube tasks are keyed by the cube query id and built over the raw task of the base query.
	 */
	public synchronized CubeQueryTask getOrCreateTask(final JCubeQuery query, final CubeInstanceManager manager)
			throws DSException {
		final long st = System.currentTimeMillis();
		try {
			final Integer qid = new Integer(query.getCubeQueryId());
			CubeQueryTask gt = (CubeQueryTask) tasks.get(qid);
			if (gt != null) {
				return gt;
			}
			final Integer baseQid = new Integer(query.getBaseId());
			final Object o = queries.get(baseQid);
			
			// Reuses the raw task overload, so the base is keyed by its raw data id and sorted by
			// its own sorter; the monitor is reentrant, so the nested call does not block.
			final RawDataQueryTask baseQueryTask = getOrCreateTask((JRawDataQuery) o);

			
			gt = new CubeQueryTask(query, engineOption, baseQueryTask, manager);
			gt.setThreadPriority(threadPriority);
			tasks.put(qid, gt);
			return gt;
		}finally{
			if(log.isInfoEnabled()){
				log.info(1008, new Object[]{
						"GroupQueryTask",
						String.valueOf(query.getQueryId()),
						String.valueOf(System.currentTimeMillis() - st)
				});
			}
		}
	}
	
	/**
	 * HDS tasks need no base task and are keyed by the plain query id.
	 */
	public synchronized HDSQueryTask getOrCreateTask(JHDSQuery query) throws DSException {
		final Integer qid = new Integer(query.getQueryId());
		HDSQueryTask ht = (HDSQueryTask) tasks.get(qid);
		if(ht != null){
			return ht;
		}
		
		ht = new HDSQueryTask(query, engineOption);
		ht.setThreadPriority(threadPriority);
		tasks.put(qid, ht);

		return ht;
	}
	
	/**
	 * Does nothing when no task exists yet; tasks already canceled or in error are left alone in
	 * both branches.
	 */
	public synchronized void cancelQuery(final Integer queryId, final CancelEvent ce) throws DSException {
		final Object q = getQuery(queryId);
		// Raw data queries map to a TaskDesc, whose cancel applies the same canceled and error
		// checks.
		if(q instanceof JRawDataQuery){
			final TaskDesc td = (TaskDesc) tasks.get(queryId);
			if (td == null) {
				return;
			}
			td.cancel(ce);
		}else{
			final AQueryTask task = (AQueryTask) tasks.get(queryId);
			if(task == null){
				return;
			}
			if(task.isCanceled()|| task.isError()){
				return;
			}
			task.cancel(ce);
		}
	}
	
	/**
	 * Iterating a copy keeps the loop independent of changes to queries, such as removeQuery, made
	 * while each query closes.
	 */
	public synchronized void close() throws DSException {
		final List qs = new ArrayList(queries.values());
		final Iterator it = qs.iterator();
		while (it.hasNext()) {
			final JQuery q = (JQuery) it.next();
			q.close();
		}
	}
	
	/**
	 * Cancels through each query object over a copy of the registered queries.
	 */
	public synchronized void cancelAllQuery(final CancelEvent ce) throws DSException {
		final List qs = new ArrayList(queries.values());
		final Iterator it = qs.iterator();
		while (it.hasNext()) {
			final JQuery q = (JQuery) it.next();
			q.cancel(ce);
		}
	}
	
	/**
	 * Returns the live map itself, so callers see and change the manager's state.
	 */
	Map getAssociateMap() {
		return associates;
	}
	
	/**
	 * Gathers the threads of every stored task, unwrapping TaskDesc entries first.
	 */
	public Thread[] getThreadList() {
		final List list = new ArrayList();
		for (final Object element : tasks.values()) {
			if (element instanceof TaskDesc) {
				final TaskDesc td = (TaskDesc) element;
				addAll(list, td.task.getThreadList());
			} else if (element instanceof AQueryTask) {
				addAll(list, ((ATask) element).getThreadList());
			} else {
				assert false : "unknown item: "+element;
			}
		}
		return (Thread[]) list.toArray( new Thread[list.size()] );
	}
	
	private void addAll(final List list , final Thread[] threads) {
		for (final Thread element : threads) {
			list.add(element);
		}
	}

	/**
	 * Records each thread-query pair once. Example: calls (5, 10), (5, 10), (5, 11) leave flag
	 * TRUE for thread 5 and its list as [10, 11].
	 */
	public void registeAssociate(final int threadId, final int queryId) {
		final Integer key = new Integer(threadId);
		final Boolean ass = (Boolean) associateFlags.get(key);
		if (ass == null) {
			associateFlags.put(key, Boolean.FALSE);
		} else {
			if (!ass.booleanValue()) {
				associateFlags.put(key, Boolean.TRUE);
			}
		}
		List ret = (List) associates.get(key);
		if (ret == null) {
			ret = new ArrayList();
			associates.put(key, ret);
		}
		final Integer qid = new Integer(queryId);
		if (!ret.contains(qid)) {
			ret.add(qid);
		}
	}
	
	/**
	 * Builds one status entry per raw, HDS, group and cube task and fills all four arrays of info;
	 * component filter, iterative and other tasks are not reported.
	 */
	public void getTaskInfo(final DataEngineInfo info) {
		final List rawList = new ArrayList();
		final List hdsList = new ArrayList();
		final List groupList = new ArrayList();
		final List cubeList = new ArrayList();
		for (final Iterator i = tasks.keySet().iterator(); i.hasNext();) {
			final Object key = i.next();
			final Object value = tasks.get(key);
			final Integer qid = (Integer)key;
			final ATask task;
			if (value instanceof TaskDesc) {
				final TaskDesc td = (TaskDesc) value;
				task = td.task;
			} else if (value instanceof AQueryTask) {
				task = (ATask) value;
			} else {
				assert false : "unknown item: "+value;
				task = null;
			}
			
			// A raw task whose fetch message throws DSException or a stop exception is left out of
			// the report, not reported as failed.
			if(task instanceof RawDataQueryTask){
				final RawDataQueryTask rawTask = (RawDataQueryTask)task;
				FetchMessage fm = null;
				boolean isError=false;
				boolean isStop=false;
				try{
					fm =  rawTask.getFetchMessage();
				}catch(DSException ds){
					isError = true;
				}catch(JRStopEngineException jr){
					isStop = true;
				}
				if(isError||isStop){
					//ignore
				}else{
					final RawDataQueryInfo rawinfo = new RawDataQueryInfo();
					rawinfo.setQueryID(qid.intValue());
					rawinfo.setIsRunning(task.isProcessing());
					rawinfo.setBeginGetResultset(fm.isBeginGetResultSet());
					rawinfo.setGotResultset(fm.isHasGottenResultSet());
					rawinfo.setFetchedRecord(fm.getFetchRecordNO());
					rawinfo.setThread(threadOf(task));
					rawList.add(rawinfo);
				}
			}else if(task instanceof HDSEngine){
				final HDSQueryInfo hdsinfo = new HDSQueryInfo();
				hdsinfo.setQueryID(qid.intValue());
				hdsinfo.setIsRunning(task.isProcessing());
				hdsinfo.setIsFinished(task.isSuccess());
				hdsinfo.setThread(threadOf(task));
				hdsList.add(hdsinfo);
			}else if(task instanceof GroupQueryTask){
				final GroupQueryInfo groupinfo = new GroupQueryInfo();
				groupinfo.setQueryID(qid.intValue());
				groupinfo.setIsRunning(task.isProcessing());
				groupinfo.setIsFinished(task.isSuccess());
				groupinfo.setThread(threadOf(task));
				groupList.add(groupinfo);
			}else if(task instanceof CubeQueryTask){
				final CubeQueryInfo cubeinfo = new CubeQueryInfo();
				cubeinfo.setQueryID(qid.intValue());
				cubeinfo.setIsRunning(task.isProcessing());
				cubeinfo.setIsFinished(task.isSuccess());
				cubeinfo.setThread(threadOf(task));
				cubeList.add(cubeinfo);
			}
		}
		final CubeQueryInfo[] cubeInfoArr = new CubeQueryInfo[cubeList.size()];
		cubeList.toArray(cubeInfoArr);
		info.setCubeQueryInfo(cubeInfoArr);
		
		final GroupQueryInfo[] groupInfoArr = new GroupQueryInfo[groupList.size()];
		groupList.toArray(groupInfoArr);
		info.setGroupQueryInfo(groupInfoArr);
		
		final HDSQueryInfo[] hdsInfoArr = new HDSQueryInfo[hdsList.size()];
		hdsList.toArray(hdsInfoArr);
		info.setHDSQueryInfo(hdsInfoArr);
		
		final RawDataQueryInfo[] rawInfoArr = new RawDataQueryInfo[rawList.size()];
		rawList.toArray(rawInfoArr);
		info.setRawDataQueryInfo(rawInfoArr);
	}
	/**
	 * The first thread stands for the task; with no threads the result is null.
	 */
	private Thread threadOf(final ATask t) {
		final Thread[] ts = t.getThreadList();
		final Thread ret ;
		if(ts.length == 0){
			ret = null;
		}else{
			ret = ts[0];
		}
		return ret;
	}
	
	public DataEngineOption getEngineOption() {
		return engineOption;
	}

	/**
	 * Affects only tasks created after this call.
	 */
	public void setThreadPriority(final int threadPriority) {
		this.threadPriority = threadPriority;
	}

	/**
	 * Same lookup as the component filter getOrCreateTask overload; null until buildQueryTask has
	 * stored the task.
	 */
	public synchronized ComponentFilterQueryTask getComponentFilterQueryTask(
			final JComponentFilterQuery query) throws DSException {
		final Integer qid = new Integer(query.getQueryId());
		return (ComponentFilterQueryTask) this.tasks.get(qid);
	}

}
