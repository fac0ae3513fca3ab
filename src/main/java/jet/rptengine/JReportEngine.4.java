package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.tokenChecker;

/**
 * Runs one report. It resets the per-run container and data source state, then serves each data
 * container the group that matches its parent's current group.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker{					
	/** communicator between subreports. */
	public JCommunicator communicator;
	protected Vector listeners;
	
	protected Group currentGroup;
	
	Vector nameBuffer;
	Vector fieldBuffer;
	int counter;
	JetRptReportPanel reportPanel;
	Hashtable mappingTable;
		
	protected boolean bInitRun = false;
		
	protected GTAccessor gtAccessor = null;
				
	protected final Object lock = new Object();
		
	protected boolean canUsed = true;
		
	// runtime data source info, keyed by data source name
	private Hashtable dataSourceInfos = new Hashtable();
	
	private volatile boolean paramValueCached = false;
	
	private JetRptReport rptReport_Run = null;
		
	protected void prepareRun() throws JRScheduleException{
		if (JRLog.isTrace(5)) {				
			JRLog.trace(5,name()+"prepareRun() begin at:"+new Timestamp(System.currentTimeMillis()));
		}				
				
		Hashtable rptRuntimeDataSourceInfo = getRptRuntimeDataSourceInfo();	
		rptRuntimeDataSourceInfo.clear();
				
		String[] allDataContainerNames = rptViewCenter.getAllDataContainerNames();
		for(int i=0; i < allDataContainerNames.length; i++) {
					
			String containerName = allDataContainerNames[i];			
			ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);			
			containerInfo.setJavaFormula(null);
			containerInfo.setStrSubLinkKey(null); 			

			containerInfo.setMaxGSize(-1);
			containerInfo.setMaxRSize(-1);
			IntVector pQueryIds = containerInfo.getRptSetRQueryIds(); 
			if ( pQueryIds != null) {
				pQueryIds.removeAllElements();
				containerInfo.setRptSetQueryIds(null);
			}
			containerInfo.setCurrQid(-1);
			containerInfo.setCurrPQId(-1);
			
			String curDataSourceName = containerInfo.getDataSourceName();				
			if (curDataSourceName != null) {
				// dataSourceInfos is never cleared here, so each data source's java formula class
				// is loaded once for the life of the engine. The report-level info cleared above
				// is rebuilt on every run.
				if(!dataSourceInfos.containsKey(curDataSourceName)) {
					Object obj = loadJavaFormula(curDataSourceName);				
					Class jfClass = obj.getClass(); 
					RuntimeDataSourceInfo rdsi = new RuntimeDataSourceInfo(curDataSourceName);
					rdsi.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
					rdsi.setJavaFormulaClass(jfClass);
					dataSourceInfos.put(curDataSourceName,rdsi);
				}
				
				RptRuntimeDataSourceInfo rrdsi = (RptRuntimeDataSourceInfo)rptRuntimeDataSourceInfo.get(curDataSourceName);
				if(rrdsi == null) {                   
					rrdsi = new RptRuntimeDataSourceInfo(curDataSourceName);					
					rptRuntimeDataSourceInfo.put(curDataSourceName,rrdsi);
				}

				if (rrdsi.getCFJavaFormulaClass() == null) {
					Class rptClass = loadRptFormulaClass(curDataSourceName);
					rrdsi.setCFJavaFormulaClass(rptClass);
				}

				// The on-the-fly formula class is kept per pair of query name and business view
				// name, not per data source.
				if (rrdsi.getFlyJavaFormulaClass(containerInfo.uQueryName,containerInfo.blName) == null ) {
					Scope sc = new Scope(rptReport,universe,containerInfo.dataSourceName,containerInfo.uQueryName,containerInfo.blName);
					Class flyClass = loadOnTheFlyJavaFormulaClass(sc);
					rrdsi.setFlyJavaFormulaClass(containerInfo.uQueryName,containerInfo.blName,flyClass);
				}				
			} 
		}
				
		// Filter info is prepared unless the type is 1 and the report is not DHTML.
		if(getType() != 1 || isDHTML()){		
			prepareFilterInfo();
		}
				
		// The accessor is created once and reused across runs, but it is re-initialised on every
		// run.
		if(gtAccessor == null){
			gtAccessor = new GTAccessor(this,getParameters());
		}								

		// Outside DHTML, open groups are closed before the accessor is re-initialised.
		if(!isDHTML()){
			closeAllGroups();
		}
		gtAccessor.init();
	}		
			
	/**
	 * collects the upper-cased mapping names used in the report filter and the
	 * sub link filter of the container that are also known parameters.
	 */
	private Vector getFilterParameterNames(ContainerInfo cInfo){	
		Vector buff = new Vector();
		String[] mappingName = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		String[] mappingNameSub = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
		Hashtable buff2 = getParameters();

		if(mappingName != null){
			int mnLength = mappingName.length;
			for(int i = 0; i < mnLength; i ++){
				// Names are upper-cased to match the parameter table's keys. Report filter names
				// come first and duplicates are skipped. The result is empty, never null, when
				// neither filter has names.
				String name = mappingName[i].toUpperCase();

				if(buff2.containsKey(name) && !buff.contains(name)){					
					buff.addElement(name);
				} 
			}
		}

		if(mappingNameSub != null){			
			int mnLength = mappingNameSub.length;
			for(int i = 0; i < mnLength; i ++){
				String name = mappingNameSub[i].toUpperCase();
			
				if(buff2.containsKey(name)  && !buff.contains(name)){					
					buff.addElement(name);
				} 
			}
			return buff;
		}

		return buff;
	}
	
	public String getRptSetInstName(){
		// Returns an empty name, not null, when there is no report set engine or report set.
		String instName = "";
		JRptSetEngine se = getRptSetEngine();
		if(se != null){
			JetRptReportSet reportSet = se.getReportSet(); 
			if(reportSet != null){
				instName = reportSet.getInstName();
			}
		}		
		return instName;
	}

	public String getRptSetName() {
		ReportSetCenter rsc = this.getReportSetCenter();
		if(rsc != null){
			return rsc.getRptSetName();
		}
		return null;
	}

	public String getRptName(){
		ReportCenter rptCenter = getReportCenter();
		if(rptCenter != null){
			return rptCenter.getRptName();
		}
		return null;
	}

	public String getRptViewName() {	
		ReportViewCenter vc = this.getReportViewCenter();
		if(vc != null){
			return vc.getViewName();
		}
		return null;
	}

	public int getNewSeriaNo(){
		// Assumes a report set center is present.
		return getReportSetCenter().getSerialNo();
	}
		
	public void initRun(){			
		synchronized(lock){					
			// Once canUsed is false, initRun does nothing.
			if(!canUsed){
				return;
			}
		
			if(JRLog.isTrace(4)){
				long l = System.currentTimeMillis();
				String semi = " initRun In JReportEngine!!! Begin at:";
				JRLog.trace(4,name()+semi+new Timestamp(l));
			}
					
			if (JRLog.isTrace(5)) {
				JRLog.trace(5,name()+" *** the current report template in report enigne when initRun is: "
								+" rptReport = "+rptReport+", rptReport_Run = "+rptReport_Run);
			}			
			long l = 0;
			if(JRLog.isTrace(4)){
				l = System.currentTimeMillis();
			}
			try {
				prepareFilterInfo();
				prepareQueryInfo(rptReport.getRptBody().getInstName(), true); 				
			} catch (JRScheduleException e) {
				if(JRLog.isError(1))					
					JRLog.error(1,e);	
				
				if (listeners != null) {
					int nl = listeners.size();
					for (int i = 0; i < nl; i++) {
						((EngineErrorListener)listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to call initRun!");
					}
				}					
			}
			if(JRLog.isTrace(4)){
				long l2 = System.currentTimeMillis();
				String name = name();
				JRLog.trace(4,5225005, new Object[]{name,
					new Long(l2-l).toString()});					
			} 
			bInitRun = true;			
		}
	}	
		
	/**
	 * prepares the raw data query info of the given data container and its descendants.
	 * @param drct -- JetRptDataContainer		 
	 */	
	public void prepareRawDataQueryInfo(JetRptDataContainer drct)throws JRScheduleException{
		String key = drct.getInstName();
		if(rptViewCenter.containDataContainer(key)){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(key);				
			// The container object is bound to its info before preparing, because
			// prepareContainerQueryInfo reads it from cInfo.container.
			if(cInfo != null){
				cInfo.container = drct;
			}				
			prepareQueryInfo(drct.getInstName(), true);
			return;
		}
	}
	
	/**
	 * @param instName -- String, JetRptDataContainer instName		 
	 * @param deep -- boolean, whether the descendants are prepared too
	 */		
	private void prepareQueryInfo(String instName, boolean deep) throws JRScheduleException{
		if(instName == null){
			return;
		}
		
		if(rptViewCenter.containDataContainer(instName)){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(instName);	
					
			if(cInfo!=null)	{
				prepareContainerQueryInfo(cInfo);
			}
		}
				
		// Descendants are prepared with deep false, so each listed descendant is prepared once
		// without walking its own subtree again.
		if(deep){
			String[] childs = rptViewCenter.getDescendant(instName);
			int ciLength = childs.length;
			for(int i = 0; i < ciLength; i ++){
				prepareQueryInfo(childs[i], false);
			}
			return;
		}
	}
		
	/**
	 * parses the expressions of the container, adds the parameters they use
	 * and collects the db fields and the formula queue.
	 */	
	private void prepareContainerQueryInfo(ContainerInfo cInfo) throws JRScheduleException{			
		JetRptDataContainer c = cInfo.container;
				
		Hashtable paramsBuff = null;
		HashVector frmlsBuff = null;
		Hashtable htDbFields = null;
		FormulaQueue frmlQueue = null;
		JRLog.indent("PrepareRawDataQueryInfo");
				
		// Parsing happens only when the container has mapping fields and a parse engine. Otherwise
		// the queue and buffers stay null and only tracing runs.
		if ((cInfo.mappingFlds.size() > 0 || cInfo.addMappingFlds.size() > 0) && (cInfo.parseEngine != null)) {
			Hashtable htPars = this.getParameters();
			Exception je = null;
			try{
				cInfo.parseEngine.prepareStart(htPars);
			} catch (ParameterNotResolved e) {				
				je = e;
			} catch (CannotFindFrmlRefFld e){
				je = e;
			} catch (FormulaHasGrammarError e) {				
				je = e;
			} catch (CannotFindEntity e) {		
				je = e;
			} finally{
				// Each of the four parse errors is rethrown as the same schedule error, carrying
				// the container's instName.
				if(je != null){
					throw new JRScheduleException(225015,new Object[]{c.getInstName()},je);	
				}
			}
			
			Hashtable buff = cInfo.parseEngine.getParamsBuff();
			Enumeration parEnum = buff.keys();
			while (parEnum.hasMoreElements()) {
				String parName = (String) parEnum.nextElement();
				// Parameters found while parsing are added to the shared parameter table under
				// upper-case names. A value already in the table is never overwritten.
				if (!htPars.containsKey(parName.toUpperCase()))
					htPars.put(parName.toUpperCase(), buff.get(parName));
			}
			MappingFieldContainer mappingFieldContainer = rptViewCenter.getMappingFieldContainer(c.getInstName());
			if(mappingFieldContainer == null){
				// The mapping field container is created the first time a container is prepared
				// and reused after that.
				mappingFieldContainer = new MappingFieldContainer();					
				rptViewCenter.setMappingFieldContainer(c.getInstName(), mappingFieldContainer);
			}
			htDbFields = cInfo.parseEngine.getHtDbFields();
			Enumeration enum_dbFields = htDbFields.keys();
			while (enum_dbFields.hasMoreElements()) {
				String dbField = (String) enum_dbFields.nextElement();
				// DB field names are stored upper-cased.
				mappingFieldContainer.addDbField(dbField.toUpperCase());
			}
			frmlQueue = buildFormulaQueue(cInfo,cInfo.parseEngine.getFormulaContainer());												
			mappingFieldContainer.setFormulaQueue(frmlQueue);					
			
			if (cInfo.parseEngine.getFormulaContainer() != null)
				frmlsBuff = cInfo.parseEngine.getFormulaContainer().getFormulas();
			paramsBuff = cInfo.parseEngine.paramsBuff;			
		}				

		if (JRLog.isTrace(5)) {
			long l = System.currentTimeMillis();
			String name = name();
			Hashtable printHash = null;
			if (frmlsBuff != null) {
				printHash = new Hashtable();
				for (int i = 0; i < frmlsBuff.size(); i++) {
					Object key2 = frmlsBuff.elementAt(i);
					printHash.put(key2, frmlsBuff.get(key2));
				}
			}
			JRLog.trace(5,5225017, new Object[]{name, c.getInstName()});
			JRLog.trace(5,"\t\thtDbFields = " + htDbFields);
			JRLog.trace(5,"\t\tparamsBuff = " + paramsBuff);
			JRLog.trace(5,"\t\tfrmlsBuff = " + printHash);
			if (frmlQueue != null)
				ContainerInfo.printFormulaQueue(frmlQueue);	
		} 
		JRLog.deIndent("PrepareRawDataQueryInfo");
	}
		
	private FormulaQueue buildFormulaQueue(ContainerInfo cInfo, RptFormulaContainer frmlContainer)throws JRScheduleException{
		Vector parentSection = new Vector();
		// The section chain passed to checkDAG1 always starts at REPORT.
		parentSection.addElement("REPORT");
		Hashtable branchToGroupIdx = new Hashtable();
		HashVector frmlsBuff = null;
		
		FormulaQueue fQueue = null;

		if (frmlContainer != null)
			frmlsBuff = frmlContainer.getFormulas();
				
		// The result is null when there is no formula container or it holds no formulas.
		if (frmlsBuff != null) {
			Hashtable fldToBranch = cInfo.getFldToBranch();
			if (fldToBranch != null)
				frmlContainer.setFldToBranch(fldToBranch);
			if (branchToGroupIdx.size() > 0)
				frmlContainer.setBranchToGroupIdx(branchToGroupIdx);
			Hashtable fmlWithoutSec = cInfo.getFmlWithoutSec();
			if (fmlWithoutSec != null)
				frmlContainer.setFmlWithoutSec(fmlWithoutSec);
			try {
				// The queue is read only after checkDAG1 has passed. A UserException from it
				// becomes schedule error 225021.
				frmlContainer.checkDAG1(null, cInfo.getFormulaToSection(), parentSection, getParameters());
			} catch (UserException e) {				
				throw new JRScheduleException(225021,new String[]{cInfo.getContainer().getInstName()},e);
			}
			fQueue = frmlContainer.getFormulaQueue();
		}
		return fQueue;
	}

	/**
	 * Synchronizes on the engine instance, not on lock, so these calls are not mutually exclusive
	 * with initRun.
	 */
	public synchronized Group fetch(JetRptDataContainer container, boolean byReportSetCenter, JSubLinkContainer subCondition, boolean isFixedRowHeader, boolean isNested)throws JRScheduleException, JRStopEngineException{
		return getGroup(container,byReportSetCenter,subCondition,isFixedRowHeader,isNested);
	}
	
	public synchronized Group getGroup(JetRptDataContainer container, boolean byReportSetCenter, JSubLinkContainer subCondition, boolean isFixedRowHeader, boolean isNested)throws JRScheduleException, JRStopEngineException{
		long l = 0;
		if(JRLog.isTrace(4)){	
			l = System.currentTimeMillis();
		}	
			
		Group subGroup = null;		
		boolean hasFilterInfo = hasFilterInfo(container) || hasFilterInfoForAction(container);
		
		subGroup = getRootGroup(container,subCondition,byReportSetCenter,hasFilterInfo);
		// When the root group is not available, its db buffers are still handed to the
		// communicator and the caller gets null.
		if(!subGroup.isAvail()){
			boolean ib = subGroup.getGroupModel().isSameToBuffer();	
			communicator.setDbBuffer(subGroup.getDbBuffer(),ib,subGroup.getParaDbBuffer(),container,0);
			return null;
		}else{
		
			if(hasFilterInfo){
				subGroup = selectGroup(container, subGroup);				
			}else{
				subGroup = applyMappingNames(container, subGroup);
			}
			if(subGroup != null && isFixedRowHeader){
				boolean ib = subGroup.getGroupModel().isSameToBuffer();							
				communicator.setDbBuffer(subGroup.getDbBuffer(),ib,subGroup.getParaDbBuffer(),container,0);				
			}
		}
		if(JRLog.isTrace(4)){
			long l2 = System.currentTimeMillis();
			String name = name();
			JRLog.trace(4,4300007, new Object[]{container,
					new Long(l2-l)});
		} 
				
		return subGroup;
	}
	
	/**
	 * reuses the cached result of the container's query when the parent query is unchanged,
	 * otherwise builds the group tree.
	 */
	private Group getRootGroup(JetRptDataContainer container,JSubLinkContainer sublinkContainer,boolean byReportSetCenter,boolean hasFilter)throws JRStopEngineException, JRScheduleException{			
		Group root = null;
		int parentQueryId = getParentQueryId(container);
		int currentQueryId;
		try{
			// An unknown query id means the cached result is never reused for this call.
			currentQueryId = getQueryId(container);
		}catch(JRScheduleException e){
			currentQueryId = -1;
		}
		if(!isDHTML() && ReportTools.isRealDataInherit(container) && !hasFilter && currentQueryId != -1){
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(container.getInstName());
			if(cInfo != null){
				boolean flag = canReuseResult(cInfo,currentQueryId);
				// A cached result is reused only when the parent query recorded for the last build
				// equals the current one, and that id is not -1. If the result is reusable but the
				// parent has changed, the old result is freed before a new tree is built.
				if(flag && cInfo.getCurrPQId()==parentQueryId && ((parentQueryId != -1))){
					try {
						// If the cached result cannot be read, the error is logged and root stays
						// null, so a new group tree is built below.
						root = dataEngine.getResult(currentQueryId);
					} catch (DSException e) {
						if(JRLog.isError(2)){
							JRLog.error(2,e);
						}
					}											
				}else{
					if(flag){
						freeGroupResource(container,currentQueryId);
					}																
				}
			}
		}
		if(root == null){						
			root = getGroupTree(container,sublinkContainer,byReportSetCenter);
			// Records the parent query id the tree was built under, so the next call can compare
			// against it. This assumes the container is registered in the view center.
			rptViewCenter.getContainerInfo(container.getInstName()).setCurrPQId(parentQueryId);
		}
		return root;	
	}
	
	/**
	 * returns the query id of the nearest parent data container the container inherits data from, or -1.
	 */
	private int getParentQueryId(JetRptDataContainer container) throws JRStopEngineException{			
		int parentQueryId = -1;
		// Returns the first query id found going up. It stops with -1 at the first data container
		// that neither has a query id nor inherits data itself. Query id errors count as -1.
		JetObject parent = (JetObject)(container.getParent());
		
		if(ReportTools.isRealDataInherit(container)){
			while(parent != null){
				if(parent instanceof JetRptDataContainer){
					try {
						parentQueryId=getQueryId((JetRptDataContainer)parent);
					} catch (JRScheduleException e) {
					}
					if(parentQueryId != -1){
						return parentQueryId;
					}					
					if(!ReportTools.isRealDataInherit((JetRptDataContainer)parent)){
						return parentQueryId;
					}
				}
				parent = (JetObject)parent.getParent();
			}
			return parentQueryId;
		}else{
			return parentQueryId;
		}			
	}
			
	/**
	 * finds the group matching the current group values of the report engine that holds the container's parent.
	 */
	private Group selectGroup(JetRptDataContainer cont, Group root)throws JRStopEngineException{
		FormulaQueue fQueue = getFormulaQueue(cont);
		
		// The whole root must be ready before groups are looked up in on-demand DHTML without
		// pipeline, or when a formula refers to summaries. Stopping is checked right after the
		// wait.
		if((isDhtmlOnDemand() && !isDhtmlPipeLine()) || (fQueue!=null) && fQueue.hasSummaryReferncedFml()){
			root.waitWholeReady();
			if(isStopping()){
				throw new JRStopEngineException();
			}
		}
		
		// A container that does not inherit data gets the whole root group.
		if(!ReportTools.isRealDataInherit(cont)){
			return root;
		}
				
		Group result = root;	 
		int aIdx = -1;
		JetObject parent = (JetObject)(cont.getParent());	
		boolean meetAnother = false;
		// Walks up to the nearest section or table that the communicator knows. If a data
		// container that does not inherit data is crossed first, the search stops with aIdx still
		// -1, so the whole root is returned.
		do{
			while(parent != null && !(parent instanceof JetRptSectionObject) && !(parent instanceof JetRptNewTable)){
				if(parent != null && parent instanceof JetRptDataContainer){
					if(!ReportTools.isRealDataInherit((JetRptDataContainer)parent)){
						meetAnother = true;
					}
				}
				parent = (JetObject)parent.getParent();
			}
							
			if(!meetAnother){
				if(parent != null){	
					aIdx = communicator.getSubIdx((DSTemplatible)parent); 				
					if(aIdx == -1){
						parent = (JetObject)(parent.getParent());
					} else break;
						
				} else break;
			} else break;								
		} while(true);	  
				
		if(aIdx != -1){
			Group sGroup = communicator.getReportEngine(aIdx).getCurrentGroup();	
			ArrayList v = new ArrayList();
			while(sGroup != null){		
				v.add(sGroup);
				sGroup = sGroup.getParent();
			}
			
			// Excludes the topmost entry of the chain, which is the root. For example, with a
			// current group two levels deep, v is [g2, g1, root] and size is 2, so dbValues
			// becomes [g1 value, g2 value]. If the current group is the root or null, size is
			// below 1 and the whole root is used.
			int size = v.size()-1;
			if(size < 1){
				return root;
			}
			
			int[] branchIndex = new int[size];
			DbValue[] dbValues = new DbValue[size];
			// values are ordered from the top-level group down
			for (int i = size - 1; i >= 0; i--) {
				Group temp = (Group) v.get(i);
				dbValues[size - 1 - i] = temp.getGroupValue();
				GroupModel model = temp.getGroupModel();
				if (model instanceof ParaGroupModel) {
					branchIndex[size - 1 - i] = ((ParaGroupModel) model).getBranchIdx();
				}else{
					// Groups that are not parallel branches are marked with branch index -1.
					branchIndex[size - 1 - i] = -1;
				}
			}		
			try{
				root.waitWholeReady();
				if(isStopping()){
					throw new JRStopEngineException();
				}
				result = GroupTool.findGroupByGroupValues(branchIndex,dbValues,root);
			} catch (DSException e) {
				if(JRLog.isError(2)){
					JRLog.error(2,e);
				}
				return null;
			}
		}
		return result;
	}
}
