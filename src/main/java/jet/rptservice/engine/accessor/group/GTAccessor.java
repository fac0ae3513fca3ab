/*
 * Gets, reuses, sorts and closes the group trees (result Groups from the data engine) that a
 * report engine needs for its data containers. init() drops expired queries and takes the reused
 * query ids for each container from the GTManager. preprocess() then resets each reused tree and
 * records its id in commGroupIds. getGroupTree() either builds and registers new queries through
 * QueryBuilder and applies goto and browse-sort processing, or hands out a reused tree once
 * preprocess has listed its id. The object's monitor guards the synchronized getters and is also
 * the wait/notifyAll channel between preprocess and waiting getGroupTree calls. queryIdManager
 * links raw query ids to their child queries so that the close methods can release a raw query
 * once nothing depends on it.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;


/**
 * The synchronized methods and the wait(100) loop in getGroupTree share this instance's monitor,
 * so a thread waiting for a reused tree releases the lock while it waits.
 */
public class GTAccessor {

    /**
     * Source of the data engine, container infos, report parameters, goto and sort settings, and
     * most of the delegating getters below.
     */
    JReportEngine engine;

    JDataEngine dataEngine;

    /**
     * Stays null when the three-argument constructor gets createManager false; submit,
     * closeAllGroups, closeDataBuffer, stopRunning and getreUsedQueryIds skip it in that case.
     */
    GTManager manager;


    /**
     * Created on first use by preprocess or getGroupTree and then reused for every later goto
     * pass.
     */
    GoProcessor goProcessor;

    /**
     * Created on first use by sortGroup.
     */
    SortProcessor sortProcessor;
    
    /**
     * Created on first use by getGroupTree or getCommGroupTree and given this accessor, so the
     * builder can reach the protected collect and register callbacks below.
     */
    QueryBuilder queryBuilder;

    /**
     * Tracks raw query ids as roots together with the query ids that depend on them; the close
     * methods consult it to decide when a raw query can be closed.
     */
    QueryIdManager queryIdManager = new QueryIdManager();
    
    /**
     * Runtime info keyed by query id; an id with no entry is treated as cacheable by
     * isCacheRQuery.
     */
    IntKeyHashtable queryRuntimeInfos = new IntKeyHashtable();
    /**
     * Query ids marked through collectNoCachedQIdByPValue; entries are removed when their query is
     * expired or closed.
     */
    IntVector noCachedQueryIds = new IntVector();
    
    /**
     * Null means preprocess has not run since the last init; after that it lists each reused query
     * id whose tree is ready, and getGroupTree polls it before handing out a reused tree.
     */
    IntVector commGroupIds = null;

    /**
     * Maps a data container name to an ArrayList of Integer reused query ids; init fills it from
     * the manager and preprocess walks it.
     */
    HashMap cachedParamValues = null;
    
    /**
     * Same as the three-argument constructor with a GTManager created.
     */
    public GTAccessor(JReportEngine engine, Hashtable canGetQuery) {
    	this(engine, canGetQuery, true);
    }
    
    
    /**
     * Passing createManager false leaves manager null, so the methods that call manager directly
     * must not be used on such an instance.
     */
    public GTAccessor(JReportEngine engine, Hashtable canGetQuery, boolean createManager) {
        this.engine = engine;
        this.dataEngine = engine.getDataEngine();
        this.canGetQuery = canGetQuery;
        if (createManager) {
            manager = new GTManager();
        }
    }

    /**
     * The table that init hands to the manager to decide which stored queries have expired.
     */
    public ForceExpiredTable getFET() {
        return engine.getReportViewCenter().getForceExpiredTable();
    }
    
    /**
     * Has to run before preprocess for each new pass, because only init resets commGroupIds to
     * null and refreshes cachedParamValues.
     */
    public void init(){
    	if(JRLog.isTrace(5)){
            JRLog.trace(5, new StringBuffer().append(name()).append(" init() begin at:")
            		.append(new Timestamp(System.currentTimeMillis())).toString());
        }
    	
        // The returned list holds Integer query ids; each expired id is also dropped from the
        // local runtime-info, no-cache and raw-query bookkeeping below.
        List list = manager.removeExpiredQueries(getFET(), dataEngine);

        int qid = -1;
        for (int i = 0; i < list.size(); i++) {
        	qid = (Integer) list.get(i);
            queryRuntimeInfos.remove(qid);
            noCachedQueryIds.removeElement(qid);
        }
        // Detaches the expired ids from their raw queries and closes any raw query that is left
        // with no child queries.
        closeLocalRQueries(list);
        // Setting commGroupIds back to null lets the next preprocess call run again.
        if (commGroupIds != null) {
        	commGroupIds.removeAllElements();
        	commGroupIds = null;
        }
        // Snapshot of the container-to-reused-ids map that preprocess consumes.
        cachedParamValues = manager.getReusedQueryIds();
    }

    /**
     * Runs once per init, because the first call replaces the null commGroupIds. For every
     * container and every reused id it fetches the stored tree. On an engine restart it only
     * resets the cursor; otherwise it reruns goto processing with needReSet true and the
     * container's Java formulas. It then stores the total and fetched record counts with the
     * communicator, adds the id to commGroupIds, and in multi-threaded mode wakes getGroupTree
     * callers waiting for that id.
     */
    public void preprocess()throws JRScheduleException, JRStopEngineException {
        if(commGroupIds == null){
        	if(JRLog.isTrace(5)){
                 JRLog.trace(5, new StringBuffer().append(name()).append(" preprocess(reset group trees) begin at:").append(new Timestamp(System.currentTimeMillis())).toString());
            }
        	commGroupIds = new IntVector();
        	// Depends on init having set cachedParamValues.
        	HashMap htValuers = cachedParamValues;
        	if(htValuers.size() > 0 ){
            	if(this.goProcessor == null){
                    this.goProcessor = new GoProcessor();
                }
            	// Keys are copied to an array so the loop does not iterate the map's key set
            	// directly.
            	String[] keys = (String[])htValuers.keySet().toArray(new String[0]);
    			// Declared outside the try so the catch below can name the container that was
    			// being processed when the DSException occurred.
    			JetRptDataContainer dc = null;
		    	try {
		    		for (int i = 0; i < keys.length; i++) {
		    			String dcName = keys[i];
		    			ArrayList al = (ArrayList)htValuers.get(dcName);
		    			ContainerInfo cif = engine.getContainerInfo(dcName);
		    			dc = cif.getContainer();
		    			for (int j = 0; j < al.size(); j++) {
	    					// Elements are Integer query ids, unboxed here.
	    					int sqid = (Integer)al.get(j);
		    		    	Group dgLastRoot = this.dataEngine.getResult(sqid);
		    		    	
	    		    		// On restart the tree is replayed from the start without any goto
	    		    		// processing.
	    		    		if(engine.isRestart()){
		    		        	dgLastRoot.resetCursor();
	    		    		}
	    		    		else{
		    		    		JavaFormulaContainer javaFormula = cif.getJavaFormula();
		    		    		// Always true on this path, so the goto pass re-applies to a tree
		    		    		// that was already processed in an earlier run.
		    		    		boolean needReSet = true;
		    		            GoToInfo gti = getGoToInfo(dc);
		    		    		
		    		    		if(JRLog.isTrace(5)){
	    		    		         String mn = name();
	    		    		         JRLog.trace(5, new StringBuffer().append(mn)
	    		    		        		 .append(" goToProcessor.doProcess on Data Container [").append(dcName)
	    		    		        		 .append("] begin at:").append(new Timestamp(System.currentTimeMillis()))
	    		    		        		 .append(", group = ").append(dgLastRoot)
	    		    		        		 .append(", gotoInfo = ").append(gti)
	    		    		        		 .append(", needReSet = ").append(needReSet)
	    		    		        		 .append(", javaFormula = ").append(javaFormula).toString());
	    		    		    }

		    		    		try{
			    		    		this.goProcessor.doProcess(
			    		    				gti, 
			    		    				dgLastRoot,
			    		    				javaFormula, 
			    		    				needReSet);
		    		    		}
	    		    			catch(DSException ee){
	    		    				// the reused query is no longer valid: skip this group tree
	    		    				if (4081 == ee.getPartMessKey()) {
		    		                    // The continue also skips the record-count storage and the
		    		                    // commGroupIds registration for this id.
		    		                    if (JRLog.isTrace(6)) {
		    		                    	JRLog.trace(6, ee);
		    		                    }
		    		                    continue;
		    		                }
		    		                // Any other data-source failure leaves both loops and is
		    		                // wrapped as error 225001 in the outer catch.
		    		                throw ee;
	    		    			}
		    		    	}
	    		    		
	    		    		// The true flag stores the total record count and the false flag
	    		    		// stores the fetched count, both under the same query id.
	    		    		int rootSize = this.dataEngine.getTotalRecords(sqid).intValue();
	    		    		int size = this.dataEngine.getTotalFetchedRecords(sqid).intValue();
	    		    		JCommunicator jc = (JCommunicator)engine.getCommunicator();
	    		    		if(jc != null){
	    	        			jc.storeTotalRecords(sqid,true, rootSize);
	    	        			jc.storeTotalRecords(sqid,false, size);
	    		    		}
	    		    	
	    		            if(JRLog.isTrace(5)){
	    		                JRLog.trace(5, new StringBuffer().append(name())
	    		                		.append(" reset group trees: for data container [").append(dcName)
	    		                		.append("], queryIndex = ").append(j)
	    		                		.toString());
	    		            }
	    		            // Only after this add does the matching getGroupTree wait loop see the
	    		            // id and stop waiting.
	    		            commGroupIds.addElement(sqid);
	    		            
	    		            // A notify after each id lets a waiting getGroupTree check its own id
	    		            // as soon as possible, without waiting for every container to finish.
	    		            if(!engine.singleThread){
	    		                synchronized(this){
	    		                	notifyAll();
	    		                }
	    		            }
		    		    }
		    		}
	    		}
	    		catch (DSException e) {
	    			// Wraps the data-source failure with the instance name of the container that
	    			// was being processed.
	    			throw new  JRScheduleException(225001, new String[]{" DataContainer ["+dc.getInstName()+"]"}, e);
	    		}
	    	}
        }
    }

    /**
     * Returns the group tree for a container through one of three paths, chosen from the manager's
     * status. A fresh build runs when the status is not 1. A rebuild from the original query id
     * runs when the tree is reusable but the manager holds no tree. A reuse path waits until
     * preprocess has listed the reused id. Built trees are prepared, registered, fetched and
     * goto-processed. Unless the engine is restarting, browse sorts then apply to any tree.
     * Failures other than engine stops are recorded in containerErrors and rethrown, and the query
     * id is always stored in the container info.
     */
    public synchronized Group getGroupTree(JetRptDataContainer rptDataContainer, 
    		JSubLinkContainer slc, 
    		boolean isCurrent)
    			throws JRScheduleException, JRStopEngineException {
        Group g = null;
        String dsName = rptDataContainer.getInstName();
        // Stays -1 unless a query id is obtained; the finally block stores it in the container
        // info, so a failed call makes getCurrQueryId report that no query exists.
        int qId = -1;

        // Holds the failure that the finally block records in containerErrors and then throws.
        JRScheduleException se = null;
        ContainerInfo ci = getContainerInfo(dsName);
        int qidx = -1;
        if(JRLog.isTrace(5)){
            JRLog.trace(5, new StringBuffer().append(name()).append(" getGroupTree(").append(dsName)
            		.append(") begin at:").append(new Timestamp(System.currentTimeMillis())).toString());
        }
        try {
            if (engine.isStopping()) {
            	if(JRLog.isTrace(5)){
                    JRLog.trace(5, name()+" STOP In GTAccessor.getGroupTree().");
                }
                throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."}, null);
            }
            if(!ci.canGetQuery()){
            	throw new JRScheduleException(225012, new String[]{dsName, " canGetQuery is false. Please layout group to check the schedule logic." }, null);
            }
            long dt = 0;
            if(JRLog.isTrace(5)){
                dt = System.currentTimeMillis();
            }
            
            JQuery query = null;
            JQuery[] qs = null;

            // Status 1 sends the call down the reuse path; any other value builds new queries.
            int state = manager.getStatus(dsName);
            try{
                if(state == 1){
                	if(!manager.isTreeReusable(dsName)){
                		// The status is read again so the branch below sees whatever
                		// prepareReCreating set for this container.
                		manager.prepareReCreating(dsName);
                		state = manager.getStatus(dsName); 
                	}
                }
                
	    	    // Filter info must be in the container info before any query is built from it, on
	    	    // both the build and rebuild paths.
	    	    setupFilter(ci, slc);
	    	    
                if(state != 1){
                	if(queryBuilder == null)
                		queryBuilder = new QueryBuilder(this);
                    if(JRLog.isTrace(5)){
	                    JRLog.trace(5, new StringBuffer().append(name())
	                    		.append(" prepare to build new query In GTAccessor.getGroupTree(). Now the status in GTManager is ")
	                    		.append(state).toString());
	                }
                    // -1 asks for a fresh build; the rebuild path passes the original query id
                    // instead.
                    qs = queryBuilder.build(rptDataContainer, slc, isCurrent, ci, -1);
                    // The last built query is the one whose result becomes the group tree; the
                    // first two entries are registered together further down.
                    query = qs[qs.length - 1];
                }
                else if(manager.isTreeReusable(dsName)){
                	qidx = manager.getQueryIndex(dsName);
                	if(!manager.hasGroupTree(dsName)){
                		 // This path sets query but leaves qs null, so preparation and
                		 // registration below use the single-query calls.
                		 int oid = manager.getOriginalQueryId(dsName);
                         JQuery[] rebuiltQs = queryBuilder.build(rptDataContainer, slc, isCurrent, ci, oid);
                         query = rebuiltQs[rebuiltQs.length - 1];
                	}
                	else{
                    	qId = manager.getReusedQueryId(dsName);
                    	// In single-threaded mode the reused id is fetched without waiting for
                    	// preprocess.
                    	if(!engine.singleThread){
                    		// wait until preprocess() has reset the reused group tree
                    		while(true){
	            				// Breaks as soon as preprocess has registered this id.
	            				if(commGroupIds != null && commGroupIds.contains(qId)){
	            					break;
	            				}
	            				// An engine error or stop ends the wait with JRStopEngineException
	            				// instead of waiting forever.
	            				if(engine.isError() || engine.isStopping()){
	            					if(JRLog.isTrace(5)){
	                    	            JRLog.trace(5, name()+" STOP In GTAccessor.getGroupTree().");
	                    	        }
	            	                throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group tree because occur error on JReportEngine or engine has stopped!"}, null);
	            				}
            					// Releases the monitor while waiting; the 100 ms timeout makes the
            					// loop check the error and stop flags again even if no notify
            					// arrives.
            					wait(100);
	            			}
                    	}
            			g = dataEngine.getResult(qId);
            			
            			// A restart tells the data engine to reset the reused tree; otherwise it
            			// is reused as it stands.
            			boolean needReSet = engine.isRestart();
            			dataEngine.setGTReuse(qId, needReSet);
            			JQuery jq = dataEngine.getQuery(qId);
                    	FormulaQueue fq = null;
        				// Only group and HDS queries carry a formula queue; for any other query
        				// type the container keeps its current queue.
        				if(jq instanceof JGroupQuery){
        					fq = ((JGroupQuery)jq).getFormulaQueue();
        				}
        				else if(jq instanceof JHDSQuery){
        					fq = ((JHDSQuery)jq).getFormulaQueue();
        				}
        				if(fq != null)
        					ci.setFormulaQueue(fq);
                    	
                    	// Copies the reused tree's group model into the container info, where
                    	// buildSortInfos reads it.
                    	ci.setGroupModel(g.getGroupModel());
    				    	
                    	 if(JRLog.isTrace(5)){
     	                    JRLog.trace(5, new StringBuffer().append(name())
     	                    		.append("...  status In GTAccessor.getGroupTree() is ")
     	                    		.append(state)
     	                    		.append(", queryIndex = ").append(qidx)
     	                    		.append(" (reuse group tree)")
     	                    		.toString());
     	                }

                    	manager.markTreeReused(dsName);
                	}
                }
                else{
                	// Status 1 whose tree is still not reusable after the re-check is an error for
                	// this container.
                	throw new JRScheduleException(225016, new String[]{dsName}, null);
                }
                long elapsed2 = 0, bt = 0, elapsed3 = 0;
                // Never assigned on this path, so the goto pass on a newly built tree receives a
                // null formula.
                JavaFormula formula = null;
                if(query != null){
                	qId = query.getQueryId();
                	if(JRLog.isTrace(4)){
                    	bt = System.currentTimeMillis();
                    }
                	// qs is null only on the rebuild path, which prepares its one query alone.
                	if(qs != null)
                		dataEngine.prepareQuery(qs);
                	else if(query != null)
                		dataEngine.prepareQuery(new JQuery[]{query});
                    if(JRLog.isTrace(4)){
                    	elapsed3 = System.currentTimeMillis() - bt;
                    	String mn = name();
			            JRLog.trace(4, 5225013, 
			            		new Object[]{mn, dsName, new Integer(qId), new Long(elapsed3).toString()});
			        }
	                if(JRLog.isTrace(5)){
	                    JRLog.trace(5, new StringBuffer().append(name())
	                    		.append(" register data container[")
	                    		.append(dsName)
	                    		.append("] begin at:")
	                    		.append(new Timestamp(System.currentTimeMillis()))
	                    		.append(", queryId = ")
	                    		.append(qId).toString());
	                }

					if(qs != null){
	                	// The first two built queries are registered together, and the returned
	                	// index is used for tracing.
	                	qidx = manager.registerQueries(dsName, qs[0], qs[1]);
	                	if(JRLog.isTrace(5)){
	                    	ContainerInfo.printQuery(qs[0]);
	                    	ContainerInfo.printQuery(qs[1]);
	        			}
	                }
					else if(query != null){
						qidx = manager.registerQuery(dsName, query);
						if(JRLog.isTrace(5)){
	                    	ContainerInfo.printQuery(query);
						}
					}
					
					if(JRLog.isTrace(4)){
	                	bt = System.currentTimeMillis();
	                }

	                // Fetches the result of the last built query, which is the tree this method
	                // returns.
	                g = dataEngine.getResult(qId);
	                if(JRLog.isTrace(4)){
	                	elapsed2 = System.currentTimeMillis() - bt;
	                	String mn = name();
			            JRLog.trace(4, 5225022, 
			            		new Object[]{mn, dsName, new Integer(qId), new Long(elapsed2).toString()});
			        }

	                if(JRLog.isTrace(5)){
	                    JRLog.trace(5, new StringBuffer().append(name())
	                    		.append("...  status In GTAccessor.getGroupTree() is ")
	                    		.append(state)
	                    		.append(", queryIndex = ")
	                    		.append(qidx)
	                    		.append(" (build new query to get group tree)").toString());
	                }
						
					// Goto processing runs only when the report view center has goto info for this
					// container's instance name.
					GoToInfo gti = getGoToInfo(rptDataContainer);
					
					if (gti != null) {
						long bt1 = 0L;
                        long bt2 = 0L;
						if(JRLog.isTrace(5)){
                            bt1 = System.currentTimeMillis();
                        }
						
						if(goProcessor == null){
	                        goProcessor = new GoProcessor();
	                    }
						
						// Goto processing needs the whole tree, so this blocks until it is ready
						// and checks for a stop request right after.
						g.waitWholeReady();
						if(engine.isStopping()){
							if(JRLog.isTrace(5)){
			                    JRLog.trace(5, name()+" STOP In GTAccessor.getGroupTree().");
			                }
			                throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."}, null);
						}
						// False because the tree was just built and has not been goto-processed
						// before.
						boolean needReSet = false;
						
						if(JRLog.isTrace(5)){
							 String mn = name();
				             JRLog.trace(5, new StringBuffer().append(mn).append(" goToProcessor.doProcess on Data Container [")
				            		 .append(dsName)
				            		 .append("] begin at:")
				            		 .append(new Timestamp(System.currentTimeMillis()))
				            		 .append(", group = ")
				            		 .append(g)
				            		 .append(", gotoInfo = ")
				            		 .append(gti)
				            		 .append(", needReSet = ")
				            		 .append(needReSet).toString());
				        }
						this.goProcessor.doProcess(
								gti, 
								g,
								formula, 
								needReSet);
						if(JRLog.isTrace(5)){
        					bt2 = System.currentTimeMillis() - bt1;
        					String mn = name();
        		            JRLog.trace(5, new StringBuffer().append(mn).append(" process goToInfo on Data Container [")
        		            		.append(dsName).append("] , [ELAPSED]: ").append(bt2).append(" ms.").toString());
        		        }
					}
                }
                else{
                	if(JRLog.isTrace(5)){
	                	String mn = name();
	                	JRLog.trace(5, new StringBuffer().append(mn)
            				.append(" get reuse group tree on Data Container [").append(dsName)
            				.append("] begin at:").append(new Timestamp(System.currentTimeMillis()))
            				.append(", group = ").append(g)
            				.append(", queryId = ").append(qId).toString());
	                }
                }

                // Skipped on restart. Otherwise browse sorts apply to reused and newly built trees
                // alike.
                if(!engine.isRestart()){
                	IntKeyHashtable[] sInfos = buildSortInfos(rptDataContainer, ci);
                	// buildSortInfos returns null when the container has no browse sort container
                	// or that container holds no sorts.
                	if(sInfos != null && sInfos.length > 0){
                		bt = 0;
                        if(JRLog.isTrace(5)){
                        	bt = System.currentTimeMillis();
                        }
                		sortGroup(sInfos, g);
                		
                    	if(JRLog.isTrace(5)){
                    		long elapsed = System.currentTimeMillis() - bt;
                    		String mn = name();
                    		JRLog.trace(5, new StringBuffer().append(mn)
                    				.append(" process sortInfo on Data Container [")
                    				.append(dsName)
                    				.append("] , [ELAPSED]: ")
                    				.append(elapsed)
                    				.append(" ms.")
                    				.toString());
                        }
                	}
                }

            }
            catch (InterruptedException ie) {
            	// An interrupt during the wait loop or waitWholeReady is only logged; the method
            	// goes on to return whatever g holds.
            	if (JRLog.isError(2)) {
            		JRLog.error(2, ie);
            	}
			}

            if(JRLog.isTrace(5)){
            	String mn = name();
            	long et = System.currentTimeMillis();
                JRLog.trace(5, 5225020, new Object[]{mn, dsName, new Integer(qId), new Long(et - dt).toString()});
            }

        } catch (Throwable ee) {
        	// Engine stops pass through unchanged and are not recorded; the finally block still
        	// clears this container's earlier error and notifies waiters.
        	if(ee instanceof JRStopEngineException){
        		throw (JRStopEngineException)ee;
        	}
        	if(ee instanceof JRScheduleException){
        		se = (JRScheduleException)ee;
        	}
        	else{
	            // A DSException with key 4081 is logged at trace level only, so the method returns
	            // normally with whatever g holds.
	            if (ee instanceof DSException && 4081 == ((DSException) ee).getPartMessKey()) {
	                if (JRLog.isTrace(6)) {
	                	JRLog.trace(6, ee);
	                }
	                ee = null;
	            }
	            if(ee != null){
	            	// Any other failure is wrapped as error 225023 naming the container.
	            	se = new JRScheduleException(225023, new String[]{dsName}, ee);
	            }
            }
        }
       finally {
            
            // Runs on every exit, so getCurrQueryId reflects even a failed or partial attempt.
            ci.setCurrQid(qId);
            
            if(containerErrors == null){
            	containerErrors = new Hashtable();
            }
            
            // Throwing from finally records the failure first; getCurrQueryId later uses it as the
            // cause when no query id exists.
            if(se != null){
            	containerErrors.put(dsName, se);
            	throw se;
            }
            else{
            	// A successful or stopped call clears any error left by an earlier attempt on this
            	// container.
            	containerErrors.remove(dsName);
            }
            // Wakes other threads waiting on this monitor once this container's tree work is
            // finished.
            if(!engine.singleThread){
            	synchronized (this) {
                	notifyAll();
    			}
            }
        }
          if(JRLog.isTrace(5)){
              JRLog.trace(5, new StringBuffer().append(name())
              		.append(" getGroupTreeInfo(")
              		.append(dsName)
              		.append("): queryId = ")
              		.append(qId)
              		.append(", group = ")
              		.append(g).toString());
          }
          return g;
    }
    
	/**
	 * Waits for the whole tree, stops with JRStopEngineException if the engine is stopping, and
	 * then sorts in place using the engine's sort memory size.
	 */
	private void sortGroup(IntKeyHashtable[] sInfos, Group g) throws JRStopEngineException, InterruptedException {
		if(sortProcessor == null)
			sortProcessor = new SortProcessor();
		g.waitWholeReady();
		if(engine.isStopping()){
			if(JRLog.isTrace(5)){
                JRLog.trace(5, name()+" STOP In GTAccessor.doSortProcessor().");
            }
            throw new JRStopEngineException(225026, new String[]{"engine is stopped when do sort processor."}, null);
		}
		int sortMemorySize = engine.getSortMemorySize();
		if(JRLog.isTrace(5)){
			 String mn = name();
           JRLog.trace(5, new StringBuffer().append(mn)
           		.append(" sortProcessor.doSort begin at:")
           		.append(new Timestamp(System.currentTimeMillis()))
           		.append(", group = ")
           		.append(g)
           		.append(", sortInfo = ")
           		.append(sInfos)
           		.append(", sortMemorySize = ")
           		.append(sortMemorySize).toString());
       }
		sortProcessor.doSort(sInfos, g, sortMemorySize);
	}
    
    
    
    public HashMap getreUsedQueryIds() {
        // Null when the accessor was created without a manager.
        return manager == null ? null : manager.getReusedQueryIds();
    }
    
    /**
     * Records a raw query id with its two related ids as a new nested entry in queryIdManager.
     */
    protected void RegisterLocalRawQueryId(int rid, int pid, int oid) {
    	queryIdManager.addNestedIds(rid, pid, oid);
    }
    
    /**
     * Attaches the second group query id to the first in queryIdManager.
     */
    protected void collectGroupQueryId(int pGroupId, int sGroupId){
    	queryIdManager.attachGroupId(pGroupId, sGroupId);
    }
    
    /**
     * Adds the given ids to an entry that queryIdManager already holds.
     */
    protected void collectLocalRawQueryInfo(int rid, int pid, int oid){
    	queryIdManager.addToExisting(rid, pid, oid);
    }
    
    protected void collectRuntimeQueryInfo(int rid, QueryRuntimeInfo info){
        // An id of -1 or a null info is ignored.
        if(rid != -1 && info != null){
            queryRuntimeInfos.put(rid, info);
        }
    }
    
    /**
     * Defaults to true when no runtime info was recorded for the id.
     */
    public boolean isCacheRQuery(int qid){
        boolean resutl = true;
        QueryRuntimeInfo table = (QueryRuntimeInfo) queryRuntimeInfos.get(qid);
        if(table != null ){
            resutl =  table.isCacheRQuery();
        }
        return resutl;
    }

    protected void collectNoCachedQIdByPValue(int qid){
        // An id of -1 is ignored.
        if(qid != -1)
            noCachedQueryIds.addElement(qid);
    }
    public boolean isNoCachedByPValue(int qid){
        boolean result = false;
        if(noCachedQueryIds != null && noCachedQueryIds.contains(qid)){
            result = true;
        }
        return result;
    }
    
    /**
     * The raw query ids that closeAllGroups and stopRunning later close or cancel.
     */
    protected IntVector getAllLocalRawQuerys(){
    	return queryIdManager.getRootIds();
    }
    
    private GoToInfo getGoToInfo(JetRptDataContainer dc) {
        // Keyed by the container's instance name; a null result means no goto processing for that
        // container.
        return engine.getReportViewCenter().getGotoInfo(dc.getInstName());
    }

    /**
     * Builds the browse sort infos: index 0 holds sorts on group-by columns,
     * index 1 holds sorts on detail columns, both keyed by group index.
     */
    private IntKeyHashtable[] buildSortInfos(JetRptDataContainer rptDataContainer, ContainerInfo ci)
        throws DSException, CannotFindEntity {
    	// The chain walked below; for reused trees getGroupTree copied it from the tree right
    	// before the sort step.
    	GroupModel groupModel = ci.getGroupModel(); 
    	JetRptSortContainer jrsc = 
        	engine.getReportViewCenter().getBrowseSortContainer(rptDataContainer.getInstName());
        IntKeyHashtable[] result = null;
        // No browse sort container means no sorting, and an empty one also leaves the result null.
        if (jrsc == null) {
            return result;
        }
        Vector rptSorts = jrsc.getChildren();
        int sortSize = rptSorts.size();

        if (sortSize > 0) {
        	result = new IntKeyHashtable[2];
        	result[0] = new IntKeyHashtable();
        	result[1] = new IntKeyHashtable();

            HashMap map1 = new HashMap();
            HashMap map2 = new HashMap();
            // map1 maps a group-by column name to the index of the preceding group model, kept
            // only from models with a preprocess; the first model seen wins for a repeated column.
            // map2 maps the record model info of each model with no next model to that model's own
            // index.
            for (; groupModel != null; groupModel = groupModel.nextToMe()) {
            	Integer tt = new Integer(groupModel.getGroupIndex());
                if (groupModel.getPreprocess() != null) {
                	String groupByName = groupModel.getGroupByName();
                	Integer prevIndex = new Integer(groupModel.prevGroupModel().getGroupIndex());
                	if (!map1.containsKey(groupByName)) {
                		map1.put(groupByName, prevIndex);
                	}
                }
            	if(groupModel.nextGroupModel() == null){
            		map2.put(groupModel.getRecordModelInfo(), tt);
            	}
            }

            int gid = -1;
            String column = null;
            int sortType;
            IntKeyHashtable gid2SortCols = new IntKeyHashtable();
            Hashtable pmt = getParameters();
            for (int i = 0; i < sortSize; i++) {
            	JetRptSort mySort = (JetRptSort)rptSorts.elementAt(i);
            	column = mySort.getColumn();
            	// A sort column may name a parameter; its value, upper-cased, then becomes the
            	// column, so a value of "region" sorts on REGION.
            	ParamDesc pdesc = (ParamDesc) pmt.get(column);
            	if (pdesc != null)
            		column = pdesc.getValue().toString().toUpperCase();
            	
            	// 0 sorts ascending and 1 descending.
            	sortType = mySort.isAsc() ? 0 : 1;
                DbColDesc dc = getSQLType(ci, column);

                // A column the engine cannot type is reported as CannotFindEntity before any
                // matching is tried.
                if (dc == null) {
                    throw new CannotFindEntity(column);
                }
                dc.setColName(column);

                boolean legal = false;
                // A group-by column yields a single-column SortInfo in result[0], keyed by the
                // preceding group model's index.
                if (map1.containsKey(column)) {
                    gid = ((Integer) map1.get(column)).intValue();
                    SortInfo preSI = new SortInfo(
                    		gid,
                    		new DbColDesc[]{dc},
	                        new int[]{sortType} 
                        );
                    result[0].put(gid, preSI);
                    legal = true;
                }
                else{
                    // Otherwise the first leaf record model that contains the column takes the
                    // sort; sorts for the same index accumulate in container order, which sets
                    // their sort priority.
                    Iterator it = map2.keySet().iterator(); 
                    Object o = null;
                    while(it.hasNext()){
                    	o = it.next();
                    	RecordModelInfo rmi = (RecordModelInfo)o;
	                    if(rmi.indexOfCell(column) != -1){ 
	                    	gid = ((Integer) map2.get(rmi)).intValue(); 
		                    ArrayList[] acolOs = null;
		                    if(!gid2SortCols.containsKey(gid)){
		                    	acolOs = new ArrayList[]{
		                    			new ArrayList(),
		                    			new ArrayList()
		                    	};
		                    	gid2SortCols.put(gid, acolOs);
		                    }
		                    else{
		                    	acolOs = (ArrayList[])gid2SortCols.get(gid);
		                    }
		                    acolOs[0].add(dc);
		                    acolOs[1].add(new Integer(sortType));
		                    legal = true;
		                    break;
                    	}
                    }
                }
                // A column that is neither a group-by column nor a cell of a leaf record model is
                // rejected with DSException 4084.
                if (!legal) {
                    throw new DSException(4084, new String[] {column});
                }
            }
            
            // Converts each index's accumulated lists into arrays; for example CITY ascending and
            // then AMOUNT descending on index 3 gives SortInfo(3, [CITY, AMOUNT], [0, 1]) in
            // result[1].
            if(gid2SortCols.size() > 0){
            	int k = -1, ii = -1; ArrayList[] os; SortInfo sInfo;
            	IntVector theGids = gid2SortCols.keys();
                for (ii = 0; ii < theGids.size(); ii++) {
                	k =  theGids.elementAt(ii);
                	os = (ArrayList[])gid2SortCols.get(k);
                	int siz = os[0].size();
                	DbColDesc[] colDcs = new DbColDesc[siz];
                	for (int j = 0; j < siz; j++) {
                		colDcs[j] = (DbColDesc)os[0].get(j);
					}
                	int[] tts = new int[siz];
                	for (int j = 0; j < siz; j++) {
                		tts[j] = ((Integer)os[1].get(j)).intValue();
					}
                    sInfo = new SortInfo(k, colDcs, tts);
                    result[1].put(k, sInfo);
                }
            }

        }
        
        return result;
    }
    
    
    protected int getNewSeriaNo() {
    	return engine.getNewSeriaNo();
    }
    
    protected SubLinkProcessor getSubLinkProcessor(){
    	return engine.getSubLinkProcessor();
    }
    
    Hashtable canGetQuery = null;
    protected Hashtable getParameters() {
    	return engine.getParameters();
    }
    protected JRawDataQuery getShareRawDataQuery(JetRptDataContainer dc){
    	return engine.getShareRawDataQuery(dc);
    }
    protected JetUUniverse getUniverse() {
    	return engine.getUniverse();
    }
    protected FormulaQueue getFormulaQueue(JetRptDataContainer jrd){
    	return engine.getFormulaQueue(jrd);
    }
    protected JRptSetEngine getRptSetEngine() {
    	return engine.getRptSetEngine();
    }
    protected Hashtable getBranchToFilter(JetRptDataContainer dc, int myToMe, ContainerInfo ci) throws JRScheduleException{
    	return engine.getBranchToFilter(dc, myToMe, ci);
    }
    protected JetRptReport getRptReport() {
    	return engine.getReport();
    }
    protected boolean isSingleThread(){
    	return engine.singleThread;
    }
    protected Vector getListeners(){
    	return engine.getListeners();
    }
    
    protected boolean isDbBufferFast() {
    	return engine.isDbBufferFast();
    }
    protected boolean canCachedParamValue(JetRptDataContainer dc, List subInfos) {
    	return engine.canCachedParamValue(dc, subInfos);
    }
    protected DbColDesc getSQLType(ContainerInfo ci, String col) {
    	return engine.getSQLType(ci, col);
    }
    protected ContainerInfo getContainerInfo(String dsName) {
    	return engine.getContainerInfo(dsName);
    }

    /**
     * Data-source failures from the manager are wrapped as error 225001 naming the container.
     */
    public int getQueryIndex(JetRptDataContainer dc, Group group) throws JRScheduleException, JRStopEngineException{
        String dcName = dc.getInstName();
        int qIdx = -1;
        try {
            qIdx = manager.getQueryIndexByGroup(dcName, group, dataEngine);
        } catch (DSException ee) {
            throw new  JRScheduleException(225001, new String[]{" DataContainer ["+dcName+"]"}, ee);
        }
        return qIdx;
    }
   public int getQueryIndex(JetRptDataContainer dc, int qi) throws JRScheduleException, JRStopEngineException{
    	return manager.getQueryIndexById(dc.getInstName(), qi);
    }
   
  /**
   * Container name to the last JRScheduleException from getGroupTree; created on first use,
   * cleared per container on success and wholly by clearMem.
   */
  Hashtable containerErrors;
    /**
     * Returns the query id that the last getGroupTree stored for the container. An unknown
     * container gives 225004. A container with canGetQuery false gives 225012. An id of -1 also
     * gives 225012, with the recorded getGroupTree error as its cause.
     */
    public synchronized int getCurrQueryId(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException {
    	int qId = -1;
    	String dcName = dc.getInstName();
        ContainerInfo ci = getContainerInfo(dcName);
        if (ci != null) {
        	
        	if(ci.canGetQuery()){
        		qId = ci.getCurrQId();
        		if(qId == -1){
        			JRScheduleException cause = null;
        			if(containerErrors != null){
        				cause = (JRScheduleException)containerErrors.get(dcName);
        			}
        			throw new JRScheduleException(225012, new Object[]{dcName, " The query maybe has not been built, yet. Or the query has been deleted."}, cause);
        		}
        		return qId;
        	}
        	throw new JRScheduleException(225012, new String[]{dcName, " canGetQuery is false. Please layout group to check the schedule logic. "}, null);
        }
        throw new JRScheduleException(225004, new String[]{dcName}, null);
    }

    public Group getGroupTree(JetRptDataContainer dc, int qId) throws JRScheduleException, JRStopEngineException {
    	String dcName = dc.getInstName();
    	try {
    		// Data-source failures are wrapped as error 225001 naming the container.
    		return manager.getGroupTree(dcName, qId, dataEngine);
    	} catch (DSException ee) {
    		throw new  JRScheduleException(225001, new String[]{" DataContainer ["+dcName+"]"}, ee);
    	}
    }

    public List getComponentQueryIds(JetRptDataContainer dc) {
    	return manager.getComponentQueryIds(dc.getInstName());
    }

    public List getGroupQueryIds(JetRptDataContainer dc) {
    	return manager.getGroupQueryIds(dc.getInstName());
    }

    public boolean isApplyBrowserFilter(JetRptDataContainer dc) {
    	return engine.isApplyBrowserFilter(dc);
    }

    public void submit() {
    	if(JRLog.isTrace(5)){
            JRLog.trace(5, new StringBuffer().append(name()).append(" submit() begin at:")
            		.append(new Timestamp(System.currentTimeMillis())).toString());
        }
    	if(manager != null) manager.submit();
    }

    /**
     * Releases every group through the manager and then closes each raw query listed in
     * queryIdManager. A failure to close one query is logged and the loop goes on, and all local
     * query bookkeeping is cleared at the end.
     */
    public void closeAllGroups(){
    	if(manager != null) manager.closeAllGroups(dataEngine);
        queryRuntimeInfos.clear();
        noCachedQueryIds.removeAllElements();
        
        IntVector rootIds = queryIdManager.getRootIds();
        if(rootIds != null){
			for (int i = 0; i < rootIds.size(); i++) {
				int qid = rootIds.elementAt(i);
				try {
					JQuery rq = dataEngine.getQuery(qid);
					if (rq != null) {
						rq.close();
						if(JRLog.isTrace(5)){
				            String mn = name();
				            JRLog.trace(5, new StringBuffer().append(mn)
				            		.append("... Close rQuery after close all groups, rid = ")
				            		.append(qid)
				            		.toString());
				        }
					}
				} catch (DSException ee) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new StringBuffer().append("Close raw data query (id: ").append(qid)
								.append(" ) error! ").toString(), ee);
					}
				}
			}
        }
        queryIdManager.clear();
    }
    
	/**
	 * The manager may close a second query for the container and return its id, or -1. Both ids
	 * are removed from queryIdManager before the descendants of rid are collected, so the returned
	 * list is computed after those removals. Runtime info and the no-cache mark are dropped only
	 * for qId.
	 */
	public IntVector closeDataBuffer(JetRptDataContainer rptDataContainer, int qId, int rid) {
		String rptDtacontname = rptDataContainer.getInstName();
		if (JRLog.isTrace(5)) {
			String mn = name();
			long time = System.currentTimeMillis();
			JRLog.trace(
					5,
					new StringBuffer().append(mn).append("\t... closeDataBuffer begin at: ")
							.append(new Timestamp(time))
							.append(" , rptDataContainer =  ").append(
									rptDtacontname).append(", queryId = ")
							.append(qId).append(", with rid = ")
							.append(rid).toString());
		}
		int tmpQid = -1;
		if (manager != null) {
			tmpQid = manager.closeDataBuffer(rptDtacontname, qId, dataEngine);
		}
		if(qId != -1){
			queryIdManager.removeQueryId(qId);
		}
		if (tmpQid != -1) {
			queryIdManager.removeQueryId(tmpQid);
		}
		IntVector result = queryIdManager.getDescendantIds(rid);
		
        queryRuntimeInfos.remove(qId);
        noCachedQueryIds.removeElement(qId);
		return result;
	}
    
    /**
     * Used for full cleanup; any exception is logged and not passed on.
     */
    public void clearMem() {
    	try {
    		closeAllGroups();
    		if(containerErrors != null){
    			containerErrors.clear();
    		}
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
    }
    
    /**
     * The ids the manager closed are passed to closeLocalRQueries, which also closes raw queries
     * left without child queries.
     */
    public void closeComponentQuery(JetRptDataContainer rptDataContainer) throws JRScheduleException{
    	String rptDataContname = rptDataContainer.getInstName();
    	if(JRLog.isTrace(5)){
            String mn = name();
            JRLog.trace(5, new StringBuffer().append(mn)
            		.append(" closeComponentQuery(")
            		.append(rptDataContname)
            		.append(") begin at:")
            		.append(new Timestamp(System.currentTimeMillis()))
            		.toString());
        }
    	List qIds = manager.closeComponentQueries(rptDataContname, dataEngine);
    	if(JRLog.isTrace(5)){
        	String mn = name();
        	JRLog.trace(5, new StringBuffer().append(mn)
        			.append(" close component query ids: ")
        			.append(qIds)
        			.toString());
        }
    	closeLocalRQueries(qIds);
    }

    /**
     * Unlike closeComponentQuery, only forgets the closed ids locally; no raw query is closed
     * here.
     */
    public void closeGroupQuery(JetRptDataContainer rptDataContainer) throws JRScheduleException{
    	String rptDataContname = rptDataContainer.getInstName();
    	if(JRLog.isTrace(5)){
            String mn = name();
            JRLog.trace(5, new StringBuffer().append(mn)
            		.append(" closeGroupQuery(")
            		.append(rptDataContname)
            		.append(") begin at:")
            		.append(new Timestamp(System.currentTimeMillis()))
            		.toString());
        }
    	List qIds = manager.closeGroupQueries(rptDataContname, dataEngine);
    	
    	for (int i = 0; i < qIds.size(); i++) {
			// Elements are Integer query ids, unboxed here.
			int qid = (Integer)qIds.get(i);
	        queryRuntimeInfos.remove(qid);
	        noCachedQueryIds.removeElement(qid);
			queryIdManager.removeQueryId(qid);
		}
    }
    
    /**
     * First removes every listed id from the child ids of each raw root. Then any root with no
     * children left is removed and its raw query closed, including roots that had no children
     * before this call. For example, a root 10 with children 11 and 12 stays open when only 12 is
     * closed, and is closed when both are.
     */
    private void closeLocalRQueries(List comps) {
    	if(JRLog.isTrace(5)){
            String mn = name();
            JRLog.trace(5, new StringBuffer().append(mn)
            		.append(" closeLocalRQuerysBasedQueryIds(")
            		.append(comps)
            		.append(") begin at:")
            		.append(new Timestamp(System.currentTimeMillis()))
            		.toString());
        }
    	// Nothing is detached or closed for a null or empty list.
    	if(comps == null || comps.isEmpty()) return;

    	IntVector toBeDeletedIds = new IntVector(comps.size());
        IntVector rpairqids = null;
		for (int i = 0; i < comps.size(); i++) {
			toBeDeletedIds.addElement((Integer)comps.get(i));
		}
		IntVector rootIds = queryIdManager.getRootIds();
		for (int i = 0; rootIds != null && i < rootIds.size(); i++) {
			int rid = rootIds.elementAt(i);
			rpairqids = queryIdManager.getChildIds(rid);
			for (int j = 0; rpairqids != null && j < rpairqids.size(); j++) {
				int qId = rpairqids.elementAt(j);
				if(toBeDeletedIds.contains(qId)){
					queryIdManager.removeQueryId(qId);
				}
			}
			// a raw query without remaining child queries can be closed
			rpairqids = queryIdManager.getChildIds(rid);
			if(rpairqids == null || rpairqids.isEmpty()){
				queryIdManager.removeQueryId(rid);
				JQuery rq = null;
				try {
					rq = dataEngine.getQuery(rid);
					if(rq != null){
						rq.close();
						rq = null;
						if(JRLog.isTrace(5)){
				            String mn = name();
				            JRLog.trace(5, new StringBuffer().append(mn)
				            		.append("... Close rQuery after close compQuerys: ")
				            		.append(comps)
				            		.append(", rid = ")
				            		.append(rid)
				            		.toString());
				        }
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new StringBuffer().append("Close raw data query (id: ").append(rid)
								.append(" ) error! ").toString(), e);
					}
				}
			}
		}
    }
    
    /**
     * The id stays in queryIdManager if looking up or closing the query throws a DSException,
     * because the removal follows the close.
     */
    public void closeLocalRQueryByRawId(int rid){
    	try {
			JRawDataQuery rq = (JRawDataQuery)dataEngine.getQuery(rid);
			if (rq != null) {
				rq.close();
				if(JRLog.isTrace(5)){
		            String mn = name();
		            JRLog.trace(5, new StringBuffer().append(mn)
		            		.append("... Close rQuery, rid = ")
		            		.append(rid)
		            		.toString());
		        }
			}
			queryIdManager.removeQueryId(rid);
		} catch (DSException ee) {
			if (JRLog.isError(2)) {
				JRLog.error(2, new StringBuffer().append("Close raw data query (id: ").append(rid)
						.append(" ) error! ").toString(), ee);
			}
		}
    }

    public List getCurQueryIds(JetRptDataContainer dc) {
		String dcName = dc.getInstName();
		return manager.getCurQueryIds(dcName);
	}
    
    /**
     * Builds the tracing prefix; an engine named E1 gives "GTAccessor of E1 ".
     */
    String name(){
    	String name = "";
		if(engine != null){
			name = engine.name();
		}
		
		if(name != null && name.length() > 0){
			name = new StringBuffer().append("of ").append(name).toString();
		}
		return new StringBuffer().append("GTAccessor ").append(name).append(" ").toString();
    }
    
    /**
     * Cancels instead of closing: the manager stops its own queries, and each raw root query gets
     * a CancelEvent; errors are logged per query and the loop goes on.
     */
    public void stopRunning(){
		if(manager != null) manager.stopRunning(dataEngine);
		IntVector rootIds = queryIdManager.getRootIds();
		int rootLen = 0;
		if(rootIds != null){
			rootLen = rootIds.size();
		}
		for (int i = 0; i < rootLen; i++) {
			int qid = rootIds.elementAt(i);
			try {
				JQuery rq = dataEngine.getQuery(qid);
				if (rq != null) {
					CancelEvent ce = new CancelEvent("Close raw data query");
					rq.cancel(ce);
				}
			} catch (DSException ee) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ee);
				}
			}
		}
	}
    /**
     * Stores this container's sublink filter in its container info under
     * TYPE_CONTAINER_FILTER_SUBLINK. If the container inherits real data, the filter of its group
     * root container is combined in. Non-HDS containers get an expression, ANDed with the root's
     * expression when that is boolean. HDS containers get a branch-to-filter table merged with the
     * root's table. A null container info does nothing.
     */
    void setupFilter(ContainerInfo ci, JSubLinkContainer slc) throws ConditionException, JRScheduleException{
    	if(ci == null) return;
	    JetRptDataContainer rptDataContainer = ci.getContainer();
	    
		String dsName = rptDataContainer.getInstName();
		if(slc != null){
        	// Gives the sublink container the data set of this data container before any filter is
        	// derived from it.
        	slc.setDataSet(ReportTools.getDataSet(rptDataContainer));
        }

	    {
	        ContainerInfo gupContInfo = null;
	        boolean isRealDataInherit = ReportTools.isRealDataInherit(rptDataContainer);
	        if (isRealDataInherit) {
	        	JetRptDataContainer jrgc = engine.getGroupRootContainer(rptDataContainer);
	        	if (jrgc != null) {
	        		String gDCName = jrgc.getInstName();
					gupContInfo = getContainerInfo(gDCName); 
	        	}
	        }
		    if(ci.getDataSetType() != ContainerInfo.DATASET_HDS){
	        	IExpression ie = ReportTools.getIExpression(rptDataContainer, slc, getSubLinkProcessor(), getUniverse());
	        	int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
	        	IExpression iei = null;
				if(gupContInfo != null){
		            iei = (IExpression)gupContInfo.getFilterInfo(type);
		        }
				// When the group root holds no boolean expression, only this container's own
				// expression is stored.
				if(iei instanceof IBooleanExpression){
					ie = ReportTools.getAndExpression(ie, (IBooleanExpression)iei);
				}
				ci.setFilterInfo(type, ie);
				if(JRLog.isTrace(5)){
		            String mn = name();
		            JRLog.trace(5, new StringBuffer().append(mn)
		            		.append(", Get record lever filter(TYPE_CONTAINER_FILTER_SUBLINK) for dataContainer [").append(dsName)
		            		.append("] : ").append(ie).toString());
		        }
	    	}
	    	else{
	        	Hashtable bToF = new Hashtable();
				int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
		    	ReportTools.getBranchToFilter(rptDataContainer.getInstName(), ci.getFldToBranch(), ci.getFmlToBranch(), slc, bToF, getParameters(), getUniverse());
				Hashtable gupBToF = null;
				if(gupContInfo != null){
		            gupBToF = (Hashtable)gupContInfo.getFilterInfo(type);
		        }
				bToF = ReportTools.mergeBranchToFilter(bToF, gupBToF);
				ci.setFilterInfo(type, bToF);
				if(JRLog.isTrace(5)){
		            String mn = name();
		            JRLog.trace(5, new StringBuffer().append(mn)
		            		.append(", Get record lever filter(TYPE_CONTAINER_FILTER_SUBLINK):  for dataContainer [").append(dsName)
		            		.append("] : ").append(bToF).toString());
		        }
	    	}
	    }
	}
    
    
	/**
	 * Ids of the common group queries built by getCommGroupTree, and their original base ids
	 * below; closeAllQuerysNonReUsedForCommGT closes both lists and resets them to null.
	 */
	IntVector rawQueryIds = null;
	IntVector compQueryIds = null;
		/**
		 * Always builds and prepares a fresh common group query and returns its result. Unlike
		 * getGroupTree it does no manager registration, goto or sort processing, does not store
		 * the query id in the container info and records no error in containerErrors. Stops, 4081
		 * data-source errors and other failures are handled the same way.
		 */
		public synchronized Group getCommGroupTree(
				JetRptDataContainer rptDataContainer, int commQid)
				throws JRScheduleException, JRStopEngineException {
        	Group g = null;
	        String dsName = rptDataContainer.getInstName();
	        int qId = -1;
	
	        JRScheduleException se = null;
	        ContainerInfo ci = getContainerInfo(dsName);
	        if(JRLog.isTrace(5)){
	            JRLog.trace(5, new StringBuffer().append(name()).append(" getCommGroupTree(").append(dsName)
	            		.append(") begin at:").append(new Timestamp(System.currentTimeMillis())).toString());
	        }
	        try {
	            if (engine.isStopping()) {
	            	if(JRLog.isTrace(5)){
	                    JRLog.trace(5, name()+" STOP In GTAccessor.getGroupTree().");
	                }
	                throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting common group  tree."}, null);
	            }
	            if(!ci.canGetQuery()){
	            	throw new JRScheduleException(225012, new String[]{dsName, " canGetQuery is false. Please rpt set engine to check the schedule logic." }, null);
	            }
	            JQuery query = null;
	            JQuery[] qs = null;
	            
	            if(queryBuilder == null){
	            	queryBuilder = new QueryBuilder(this);
	            }

		    	qs = queryBuilder.buildCommGroup(rptDataContainer, ci, commQid);
	            // The last built query is the one whose result is returned; it is cast to
	            // JGroupQuery below to record its original base id.
	            query = qs[qs.length - 1];

	
	            long bt1 = 0L,  bt2 = 0L, bt3 = 0L ;
	            if(query != null){
            	if(JRLog.isTrace(4)){
  					bt1 = System.currentTimeMillis();
  				}
	                qId = query.getQueryId();
	                if(qs != null){
	                	dataEngine.prepareQuery(qs);
		                // The id lists are created on first use and grow with each common tree
		                // until they are closed.
		                if(rawQueryIds == null){
		                	rawQueryIds = new IntVector();
		                }
		                if(compQueryIds == null){
		                	compQueryIds = new IntVector();
		                }
		                rawQueryIds.addElement(qId);
		                compQueryIds.addElement(((JGroupQuery)query).getOriginalBaseId());
	                }
		            if(JRLog.isTrace(4)){
						bt2 = System.currentTimeMillis() - bt1;
						String mn = name();
				        JRLog.trace(4, 5225013, new Object[]{mn, dsName, new Integer(qId), new Long(bt2).toString()});
				    }
	                
		    		if(qs != null && JRLog.isTrace(5)){
	                    ContainerInfo.printQuery(qs[0]);
	                    ContainerInfo.printQuery(qs[1]);
                	}
	                
	            	if(JRLog.isTrace(4)){
  					bt1 = System.currentTimeMillis();
			}
	                g = dataEngine.getResult(qId);
	                if(JRLog.isTrace(4)){
							bt3 = System.currentTimeMillis() - bt1;
							String mn = name();
					        JRLog.trace(4, 5225022, new Object[]{mn, dsName, new Integer(qId), new Long(bt3).toString()});
					    }
				}
	
	        }  catch (Throwable ee) {
	        	if(ee instanceof JRStopEngineException){
	        		throw (JRStopEngineException)ee;
	        	}
	        	if(ee instanceof JRScheduleException){
	        		se = (JRScheduleException)ee;
	        	}
	        	else{
		            if (ee instanceof DSException && 4081 == ((DSException) ee).getPartMessKey()) {
		                if (JRLog.isTrace(6)) {
		                	JRLog.trace(6, ee);
		                }
		                ee = null;
		            }
		            if(ee != null){
		            	se = new JRScheduleException(225023, new String[]{dsName}, ee);
		            }
	            }
	        }
	       finally {
	            // A failure is thrown from finally, so waiting threads are not notified in that
	            // case.
	            if(se != null){
	            	throw se;
	            }
	            if(!engine.singleThread){
	            	synchronized (this) {
	                	notifyAll();
	    			}
	            }
	        }
	          if(JRLog.isTrace(5)){
	              JRLog.trace(5, new StringBuffer().append(name())
	              		.append(" getGroupTreeInfo(").append(dsName)
	              		.append("): queryId = ")
	              		.append(qId).append(", group = ").append(g).toString());
	          }
	          return g;
	
	 }
		
	/**
	 * Closes every common group query and its original base query; a failure on one id is logged
	 * and the loop goes on. Both lists are then reset to null, so the next getCommGroupTree starts
	 * new ones.
	 */
	public void closeAllQuerysNonReUsedForCommGT() {
		if (rawQueryIds != null) {
			for (int i = 0; i < rawQueryIds.size(); i++) {
				int rqid = rawQueryIds.elementAt(i);

				try {
					JQuery query = dataEngine.getQuery(rqid);
					if (query != null) {
						if(JRLog.isTrace(6)){
							JRLog.trace(6, new StringBuffer().append("cGTAccessor.closeAllQuerysNonReUsedForCommGT(..)    groupQueryId:")
									.append(rqid).toString());
						}
						query.close();
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
		
				}
			}
			rawQueryIds.removeAllElements();
			rawQueryIds = null;
		}
		if (compQueryIds != null) {
			for (int i = 0; i < compQueryIds.size(); i++) {
				int rqid = compQueryIds.elementAt(i);

				try {
					JQuery query = dataEngine.getQuery(rqid);
					if (query != null) {
						if(JRLog.isTrace(6)){
							JRLog.trace(6, new StringBuffer().append("cGTAccessor.closeAllQuerysNonReUsedForCommGT(..)    compQuery:")
									.append(rqid).toString());
						}
						query.close();
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
		
				}
			}
			compQueryIds.removeAllElements();
			compQueryIds = null;
		}
	}
	
	 /**
	  * Delegates to the engine with the same arguments.
	  */
	 public JavaFormulaContainer buildJavaFormulaContainer(
	            String _containerJoin, String _containerJoin2, String rptDataContName)
	            throws JRScheduleException{
		 	return engine.buildJavaFormulaContainer(_containerJoin, _containerJoin2, rptDataContName);
	 }
}
