package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntVector;
import jet.util.tokenChecker;

import timer.Clocker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {
	public StreamEngine streamEngine;
	public JCommunicator communicator;
	protected Vector listeners;
	protected JRecord currentRecord;
	protected Group currentGroup;
	int DATASET_HDS = 0;
	int DATASET_UNKNOWN;
	String DataLevel_R1;
	private CPUToken TYPE_CONTAINER_FILTER_BROWSER;
	boolean TYPE_CONTAINER_FILTER_DRILL=true;
	Hashtable addMappingNames;
	public Hashtable fldToX;
	private LinkInfo afterRun=null;
	private JSubLinkContainer append = null;

	/**
	 * for groupTable
	 */
	protected GTAccessor gtAccessor = null;

	/**
	 * for CubeCursor
	 */
	protected CubeCursorAccessor cursorAccessor = null;

	protected Clocker t = new Clocker();

	private Hashtable buildReportTree = new Hashtable();
	private boolean canGetGroupQuery = false;
	ReportViewRuntimeInfo canGetQuery = null;
	boolean checkDAG1 = false;
	private boolean checkDataContainer = false;

	/**
	 * Returns the group this report should read from. When it inherits data, this is the group in
	 * its own tree that matches the position of the nearest enclosing engine's current group;
	 * otherwise the given group is returned unchanged.
	 */
	private Group addMappingNames(JetRptDataContainer report, Group group) throws JRStopEngineException {
		FormulaQueue fmlMgr = getFormulaQueue(report);
		// Waits for the whole group tree when rendering on demand without a pipeline, or when a
		// formula references a summary. A stop request raised during the wait ends the run with
		// JRStopEngineException.
		if ((this.isDhtmlOnDemand() && !this.isDhtmlPipeLine()) || fmlMgr != null && fmlMgr.hasSummaryReferncedFml()) {
			group.waitWholeReady();

			if (this.isStopping()) {
				throw new JRStopEngineException();
			}
		}
		Group newGroup = group;
		int subIdx = -1;
		if (ReportTools.isRealDataInherit(report)) {
			boolean brk = false;
			JetObject holder = (JetObject) report.getParent();			
			// Each pass climbs to the next section object or new table and asks the communicator
			// for its sub-engine index. -1 means no engine is registered there, so the search
			// moves one level higher.
			while (subIdx == -1) {

				// Any container on the way that does not inherit data ends the search.
				while (holder != null && !(holder instanceof JetRptSectionObject) && !(holder instanceof JetRptNewTable)) {
					if ((holder != null) && holder instanceof JetRptDataContainer) {
						JetRptDataContainer tmp = (JetRptDataContainer) holder;
						if (!ReportTools.isRealDataInherit(tmp)) {
							brk = true;
						}
					}					
					JetObject o = holder;
					holder = (JetObject) holder.getParent();
				}
				

				// No enclosing engine was found, so subIdx stays -1 and the group is returned
				// unchanged.
				if (brk || holder == null)
					break;			
				subIdx = communicator.getSubIdx((DSTemplatible) holder);
				if (subIdx == -1) {
					JetObject o = holder;
					holder = (JetObject) holder.getParent();
				}
			}

			if (subIdx != -1) {
				JReportEngine subEngine = communicator.getReportEngine(subIdx);
				Group topGroup = subEngine.getCurrentGroup();
				
				// The group chain is collected innermost first, so the last entry is the root.
				ArrayList groups = new ArrayList();
				while (topGroup != null) {
					groups.add(topGroup);
					topGroup = topGroup.getParent();
				}

				DbValue parentValue = null;
				int[][] parentHierachy = null;
				
				// The root is excluded. For current group G3 with parents G2, G1 and root R,
				// groups is [G3, G2, G1, R], depth is 3, and columns 0..2 get G1, G2, G3.
				int groupDepth = groups.size() - 1;
				if (groupDepth > 0) {
					// Row 1 holds the group numbers. Row 0 holds the branch index for parallel
					// group models, and -1 for all others.
					parentHierachy = new int[2][groupDepth];
					for (int i = groupDepth - 1; i >= 0; i--) {
						topGroup = (Group) groups.get(i);
						parentHierachy[1][groupDepth - 1 - i] = topGroup.groupNumber();
						GroupModel model = topGroup.getGroupModel();
						if (model instanceof ParaGroupModel)
							parentHierachy[0][groupDepth - 1 - i] = ((ParaGroupModel) model).getBranchIdx();
						else
							parentHierachy[0][groupDepth - 1 - i] = -1;

						// Only the innermost group's value is compared after the peek.
						if (i == 0)
							parentValue = topGroup.getGroupValue();
					}

					try {
						newGroup.waitWholeReady();

						if (this.isStopping()) {
							throw new JRStopEngineException();
						}
						// The tree must be fully built before peek; the stop check follows the
						// wait.
						newGroup = newGroup.peek(parentHierachy);
						DbValue peekValue = newGroup.getGroupValue();
						// If the peeked group's value is missing or differs, the choice is made
						// from the original group, not the peeked one.
						if (parentValue != null && (peekValue == null || !parentValue.equals(peekValue))) {
							newGroup = choice(report, group);
						}
					} catch (DSException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
			}
		}
		return newGroup;
	}

	/**
	 * Walks up from the checked container through data-inheriting containers. Returns the first
	 * container that can get a group query, or null.
	 */
	public JetRptDataContainer getGroupRootContainer(JetRptDataContainer report) throws JRScheduleException {
		JetRptDataContainer returnContainer = null;

		JetRptDataContainer check = checkDataContainer(report);
		if (canGetGroupQuery(check) && ReportTools.isRealDataInherit(check)) {
			JetObject o = (JetObject) check.getParent();
			while (o != null) {
				// Non-container objects and section objects are skipped without ending the walk.
				if (!(o instanceof JetRptDataContainer) || (o instanceof JetRptSectionObject)) {
					o = (JetObject) o.getParent();
					continue;
				}
				o = checkDataContainer((JetRptDataContainer) o);
				if (canGetGroupQuery((JetRptDataContainer) o))
					return (JetRptDataContainer) o;
				// A container that does not inherit data ends the walk with null.
				if (!ReportTools.isRealDataInherit((JetRptDataContainer) o))
					return returnContainer;
				o = (JetObject) o.getParent();
			}
		}

		return returnContainer;
	}
	/**
	 * 准备javaFormula的parameters
	 */
	protected void prepareJavaFormula(JavaFormula jf) {
		// Formulas get plain parameter values, not ParamDesc objects. When there are no parameters
		// they get null, not an empty table.
		if (jf != null) {
			Hashtable parameters = null;
			Hashtable originalParams = getParameters();
			if (originalParams != null && !originalParams.isEmpty()) {
				parameters = new Hashtable(originalParams.size());
				Enumeration iter = originalParams.keys();
				while (iter.hasMoreElements()) {
					Object pkey = iter.nextElement();
					ParamDesc pdesc = (ParamDesc) originalParams.get(pkey);
					parameters.put(pkey, pdesc.getValue());
				}
			}
			// The report set center prepares the formula before the parameters are attached.
			ReportSetCenter rptSetCenter = getReportSetCenter();
			if (rptSetCenter != null) {
				rptSetCenter.prepareJavaFormula(jf);
			}
			jf.setParameters(parameters);
		}
	}

	public boolean peekFirstRecord(Group group) {
		// currentRecord must already be set. The method always returns true.
		group.peekFirstRecord(currentRecord);
		currentRecord.refresh(false);
		DATASET_HDS = currentRecord.getRecordIndex();
		return true;
	}
	
	public void setCurrentGroup(Group group){
		this.currentGroup=group;
	}
	public Group getCurrentGroup(){
		return this.currentGroup;
	}
	
	public void setCurrentRecord(JRecord record){
		// record must not be null, because its index is read at once.
		this.currentRecord=record;
		DATASET_HDS = this.currentRecord.getRecordIndex();
	}
	
	public int getRecordLength() throws Exception
	{
		return 0;
	}
	
	public JRecord getCurrentRecord(){
		return this.currentRecord;
	}

	public String getSqlStatement() throws JRStopEngineException {
		StringBuffer sqlStatement = new StringBuffer("");
		String executingSql = "";
		if (dataEngine != null) {
			JetRptDataContainer[] jrdcArray = this.getAllDataContainerInCenter(); // 取得所有DataContainer

			// Writes one line per container. A failing container is logged and shown with empty
			// SQL, so the loop keeps going. The result is empty when there is no data engine.
			for (int i = 0; i < jrdcArray.length; i++) {
				executingSql = "";
				try {
					executingSql = getSqlStatement(jrdcArray[i]);
				} catch (JRScheduleException jre) {
					if (JRLog.isError(2)) {
						JRLog.error(2, jre);
					}
				}
				sqlStatement.append("(DataContainer: ").append(jrdcArray[i].getInstName() + " )")
						.append(executingSql).append("\n");
			}
		}
		return sqlStatement.toString();
	}
	/**
	 * 取得jrdc的相关query的sql语句
	 */
	public String getSqlStatement(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		// Empty when there is no data engine or the container cannot get a group query. Any
		// failure, including an absent value, is wrapped with code 225027, a label and the
		// container name.
		String sqlStatement = "";
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					sqlStatement = dataEngine.getSqlStatement(id);
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "SQL Statement",
					jrdc.getInstName() }, e);
		}
		return sqlStatement;
	}

	/**
	 * 取得jrdc的相关query的取数日期
	 */
	public Date getFetchDate(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		// Null when unavailable. A java.sql.Date is returned as java.util.Date.
		java.sql.Date date = null;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					DbValue dbvalue = dataEngine.getFetchData(id);
					date = dbvalue.getDate();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "Fetch Date",
					jrdc.getInstName() }, e);
		}
		return date;
	}

	/**
	 * 取得jrdc的相关query的取数时间
	 */
	public java.sql.Time getFetchTime(JetRptDataContainer jrdc) throws JRScheduleException, JRStopEngineException {
		java.sql.Time time = null;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					DbValue dbvalue = dataEngine.getFetchTime(id);
					time = dbvalue.getTime();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] { "Fetch Time",
					jrdc.getInstName() }, e);
		}
		return time;
	}

	/**
	 * 取得总记录数
	 */
	public int getTotalRecords(JetRptDataContainer jrdc) throws JRScheduleException {
		// 0 when unavailable.
		int totalRecords = 0;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					totalRecords = dataEngine.getTotalRecords(id).intValue();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] {
					"Total Records", jrdc.getInstName() }, e);
		}
		return totalRecords;
	}

	/**
	 * 取得已取出的总记录数
	 */
	public int getTotalFecthRecords(JetRptDataContainer jrdc) throws JRScheduleException {
		int totalFetchRecords = 0;
		try {
			if (dataEngine != null) {
				if (canGetGroupQuery(jrdc)) {
					int id = getQueryId(jrdc);
					totalFetchRecords = dataEngine.getTotalFetchedRecords(id).intValue();
				}
			}
		} catch (Exception e) {
			throw new JRScheduleException(225027, new String[] {
					"Total Fetch Records", jrdc.getInstName() }, e);
		}
		return totalFetchRecords;
	}

	public void setFldToX(Hashtable fldToX) {
		this.fldToX = fldToX;
	}

	public String getSqlStatementOnly() throws JRStopEngineException {
		return getSqlStatement();
	}

	/**
	 * 根据不同的创建方式，运行ViewEngine（异步线程创建，同步线程创建）。
	 */
	public void run() {
		try {
			// The token is set only on a main engine's stream engine.
			if (!TYPE_CONTAINER_FILTER_DRILL && !(this instanceof JSubReportEngine)) {
				if (streamEngine != null)
					streamEngine.setToken(TYPE_CONTAINER_FILTER_BROWSER);
			}

			long lineBegin = 0L;
			// In multi-thread mode the query runs before group-table preprocessing and before
			// waiters are notified. Sub-engines never process the query here.
			if (!singleThread && !(this instanceof JSubReportEngine)) {
				// It will return immediately if user stop the thread after it
				// start
				if (JRLog.isTrace(4)) {
					lineBegin = System.currentTimeMillis();
				}

				// Each early return leaves the method at once, skipping notifyAll and the timing
				// output at the end.
				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}

				if (streamEngine != null) {
					DATASET_HDS();
					streamEngine.processQuery();
				}

				if (JRLog.isTrace(4)) {
					String name = name();
					long end = System.currentTimeMillis();
					JRLog.trace(4, 5225007, new Object[] { name,
							new Long(end - lineBegin).toString() });
				}
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			if (gtAccessor != null) {
				gtAccessor.preprocess();
			}

			// Wakes threads waiting on this engine once preprocessing is done. In single-thread
			// mode no notify happens and the query runs afterwards.
			if (!singleThread) {
				synchronized (this) {
					notifyAll();
				}
			}

			if (singleThread && !(this instanceof JSubReportEngine)) {
				// It will return immediately if user stop the thread after it
				// start
				if (JRLog.isTrace(4)) {
					String name = name();
					lineBegin = System.currentTimeMillis();
				}
				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				if (streamEngine != null) {
					// for mainEngine
					DATASET_HDS();
					streamEngine.processQuery();
				}
				if (JRLog.isTrace(4)) {
					String name = name();
					long end = System.currentTimeMillis();
					JRLog.trace(4, 5225007, new Object[] { name,
							new Long(end - lineBegin).toString() });
				}
				
			}

			// The error message is cleared only when the whole run succeeds.
			rptReport.errorMsg = "";
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// A failure marks the engine with an error flag, code 100 and level 4.
			DATASET_UNKNOWN = 100;
			try {
				rptReport.setLevel(4);
			} catch (UserException ue) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ue);
				}
			}
			if (singleThread) {
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						((EngineErrorListener) (listeners.elementAt(i))).noteError(Thread.currentThread(),
								e, 1, "Failed to run report!");
					}
				}
			} else {
				// In multi-thread mode listeners are told on a separate thread, so run() does not
				// wait for them.
				final Throwable theE = e;
				Thread t = new Thread(new Runnable() {
					public void run() {
						if (listeners != null) {
							int size = listeners.size();
							for (int i = 0; i < size; i++) {
								((EngineErrorListener) (listeners.elementAt(i))).noteError(Thread.currentThread(),
										theE, 1, "Failed to run report!");
							}
						}
					}
				});
				t.start();
			}

			// Only a main engine reports the fault to the communicator.
			if (!(this instanceof JSubReportEngine) && communicator != null) {
				communicator.fault(e);
			}
		}
		// Reached after success or a caught failure, but not after a stop return.
		String traceName = ((this instanceof JSubReportEngine) ? "SubEngine" : "MainEngine");
		traceName = "Running " + traceName;
		t.output(traceName);
		EngineListenerTool.sendMsgOut(listeners, traceName);
	}

	public boolean hasRunSuccess() {
		return checkDAG1;
	}

	public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
		return this.canGetQuery;
	}
	/**
	 * 提交GroupTable、CubeCursor以及所有子报表引擎
	 */
	protected void submit() {
		try {
			if (JRLog.isTrace(5)) {
				long beginTime = System.currentTimeMillis();

				String name = name();
				JRLog.trace(5, name + " submit() In JReportEngine!!! Begin at:" + new Timestamp(beginTime));
			}

			if (gtAccessor != null) {
				gtAccessor.submit();
			}
			if (cursorAccessor != null) {
				cursorAccessor.submit();
			}
			// Submit all sub-engines
			JSubReportEngine[] ses = rptViewCenter.getAllSubReportEngine();
			int sesSize = (ses == null ? 0 : ses.length);
			for (int i = 0; i < sesSize; i++) {
				if (ses[i] != null) {
					ses[i].submit();
				}
			}

			// Success is recorded only by a main engine, and only if there is no communicator or
			// it reports success. On failure, return skips the end trace. A caught Throwable
			// leaves the flag unchanged.
			if (!(this instanceof JSubReportEngine)) {
				if (communicator == null || communicator.isSuccess()) {
					checkDAG1 = true;
				} else
					return;
			}
		} catch (Throwable tea) {
			if (JRLog.isError(2)) {
				JRLog.error(2, tea);
			}
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " submit() In JReportEngine!!! End at:" + new Timestamp(endTime));
		}
	}

	/**
	 * 如果本Engine处于stop状态，则不做submit和afterRun
	 */
	public void endWork() {
		try {
			if (JRLog.isTrace(5)) {
				long beginTime = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, name + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(beginTime));
			}

			// A stopping engine skips submit and afterRun.
			if (isStopping()) {
				if (JRLog.isTrace(5)) {
					String name = name();
					JRLog.trace(5, name + " STOP In JReportEngine.endWork().");
				}
			} else {
				submit();
				afterRun();
			}
		} catch (Throwable tea) {
			if (JRLog.isError(2)) {
				JRLog.error(2, tea);
			}
		} finally {
			// Runs on every path, including stop and failure.
			DataLevel_R1();
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + " endWork() In JReportEngine!!! End at:" + new Timestamp(endTime));
		}
	}

	/**
	 * 将所有相关信息合成appDataBufferInfo
	 */
	protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
		long beginTime = 0;
		if (JRLog.isTrace(5))
			beginTime = System.currentTimeMillis();

		RptViewEngineRunInfo[] runinfoArray = null;
		// One IntVector is shared by all engines, so query ids gather across the main engine and
		// every sub-engine.
		IntVector queriesId = new IntVector();
		Hashtable runinfoMap = new Hashtable();
		String key = getEngineKeyWord();
		// Entries are keyed by engine keyword; the same keywords key the tree nodes.
		runinfoMap.put(key, getEngineDataBufferInfo(queriesId));
		JSubReportEngine[] ses = rptViewCenter.getAllSubReportEngine();
		int sesSize = (ses == null ? 0 : ses.length);
		for (int i = 0; i < sesSize; i++) {
			if (ses[i] != null) {
				RptViewEngineRunInfo info = ses[i].getEngineDataBufferInfo(queriesId);
				runinfoMap.put(ses[i].getEngineKeyWord(), info);
			}
		}
		String reportName = getRptSetName();
		// The root is named "<report set>_<display name>", for example "sales_Summary".
		ReportTree rootTree = new ReportTree(reportName + "_" + rptReport.getDisplayName());
		rootTree.setKey(key);
		buildReportTree(rootTree);

		ReportViewRuntimeInfo info = new ReportViewRuntimeInfo();

		info.setReportTree(rootTree);
		info.setReportNodeInfo(runinfoMap);
		// Read back by getDataBufferRuntimeInfo.
		canGetQuery = info;

		if (JRLog.isTrace(5)) {
			long absoluteTime = (System.currentTimeMillis() - beginTime);
			JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: "
					+ absoluteTime + " ms.");
		}
	}

	protected void buildReportTree(ReportTree parent) {
		Vector subReports = getRptSubReports();

		JetRptSubReport rptSubReport;
		JSubReportEngine child = null;
		ReportTree tmpRootNode = null;
		ReportTree[] trees;

		Vector v_trees = new Vector();

		// One node is added per subreport, in subreport order. Each node is named by the
		// subreport's instance name.
		for (int i = 0; i < subReports.size(); i++) {
			rptSubReport = (JetRptSubReport) subReports.elementAt(i);
			tmpRootNode = new ReportTree(rptSubReport.getInstName());
			try {
				child = getSubReportEngine(rptSubReport);
			} catch (JRSubReportMissedException jrme) {
				if (JRLog.isError(2))
					JRLog.error(2, "", jrme);
			}
			if (child != null) {
				tmpRootNode.setKey(child.getEngineKeyWord());
				child.buildReportTree(tmpRootNode);
			}
			v_trees.addElement(tmpRootNode);
		}
		// The parent's children are set only when at least one subreport exists.
		if (v_trees.size() > 0) {
			trees = (ReportTree[]) v_trees.toArray(new ReportTree[0]);
			parent.setSubReports(trees);
		}
	}
}
