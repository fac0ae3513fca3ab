/*
 * Lays out a section object inside a parent layout manager, one page at a time, with the section's
 * data coming from its own sub report engine. init borrows a DS sub report from the recycler and
 * gets the sub engine from the communicator. It also builds a section layout manager (anchor) and
 * indexes the template's sections once into header, finish and footer tables. The first doLayout
 * calls run, which fetches the root group, assigns data branches and walks the groups recursively
 * through flushGroup. Whenever the anchor reports a non-zero layout status, setPending records
 * where output stopped, the loops unwind and push their groups on groupStack, and the next
 * doLayout resumes through processPending. Once nothing is left, finish copies return values back
 * to the parent and releases the sub engine's data.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * Fields used here but not declared in this class, such as env, layoutManager, stateCode and
 * bStopping, come from ContainerCreator.
 */
public class JDSSectionObjectCreator extends ContainerCreator {

	/**
	 * Taken from the main engine in init; it supplies sub indexes, the data buffers of each
	 * branch, page-number slots and fault reporting.
	 */
	JCommunicator communicator;
	private JReportEngine mainEngine;

	/**
	 * Engine that owns this section's query; the communicator creates it in init from the runtime
	 * instance name, and it is also stored as env.engine.
	 */
	JSubReportEngine subEngine;
	/**
	 * Read from the template in init; true selects the horizontal flow layout manager for the
	 * anchor.
	 */
	private boolean horizontal;

	
	/**
	 * Buffer cursor of the data stream in use; run sets it from subRootIdx and switchDataStream
	 * replaces it for each parallel branch.
	 */
	private JDbBufferCursor dbBuffer;
	/**
	 * Same object as dbBuffer, seen as writable, and set only while records are copied rather than
	 * read in place (sortByServer false); appendRecord and newRecord add rows through it.
	 */
	private JDbBufferWriteAbleCursor writeCursor;
	/**
	 * Listeners told of errors in handleError and of the end of work in run; they are also handed
	 * to the communicator, which is why removeAllListeners clears both lists.
	 */
	private Vector                listeners;

	/**
	 * False when run finds the root group's records in a buffer other than the communicator's one,
	 * so each emitted record is copied into writeCursor; true means records are used where they
	 * are.
	 */
	boolean sortByServer = false;
	/**
	 * Holds the engine id when tracing is on at construction, and is later overwritten by
	 * distributeFooters with the index where its backward scan stopped; toString prints it.
	 */
	int groupEndIdx;

	long startedAt;    // reference time for lifetime of this engine
	long stopRefTime;  // reference time for stopping
	/**
	 * Result object borrowed from the recycler in init. Null means there is nothing to show (a
	 * suppressed section, no root group, or empty data with SuppressEmpty), and doLayout then
	 * returns null.
	 */
	private JDSSubReport subReport = null;
	private JetRptSectionObject sectionObject = null;
	/**
	 * Root index the communicator gives for the runtime instance name; -1 sets noSubRoot and the
	 * section is laid out without data.
	 */
	private int subRootIdx;

	/**
	 * Layout that embeds this section; setParentFLM also takes the main engine and the parent
	 * record from it.
	 */
	private LayoutManager parentLayout    = null;
	private JSectionObjectFLM anchor   = null;
	private JSectionObjectHorizonFLM horizonAnchor = null;
	/**
	 * Environment handed in by the caller; env is a separate copy that gets the sub engine, while
	 * page panels are pushed and popped on this one.
	 */
	private ExecuteEnv execEnv;

	/**
	 * Logging context of the creating thread; run restores it when the running thread's context
	 * differs.
	 */
	private String ndcContext;
	/**
	 * True only when this creator opened the first page context of a top-level engine; finish then
	 * pops the page panel it pushed, and finishPageBreaking is told about it.
	 */
	boolean headerPending = false;

	/**
	 * Parent's current record wrapped as a SynRecord. It is read for the section's suppression and
	 * SuppressEmpty properties, and written with return values when no main parameter has the
	 * return name. FakeRecord parents are never wrapped.
	 */
	private SynRecord parentRecord;
	/**
	 * Top group fetched by run; the walk and the logical-page restarts start here, and finish
	 * frees it when records were copied.
	 */
	private Group rootGroup;
	/**
	 * One reusable record per data branch, or a single slot without parallel branches.
	 * appendRecord refills and returns the same object, so a returned record stays valid only
	 * until the next append on its branch.
	 */
	private JRecord[] recordCache;
	/**
	 * Set per branch only for writable cursors of type 1, to convert a source record into the
	 * cursor's record model before it is added.
	 */
	private RecordConvertor[] convertors;
	/**
	 * Position of the current leaf group in the leaf group list; appendRecord stores it in cell 0
	 * of converted records.
	 */
	private int cacheIdx;
	/**
	 * Leaf group list of the current buffer's record model; leaves are added to it as their
	 * records are appended.
	 */
	private LeafGroupList leafGroupList;
	/**
	 * Maps each column's referenced objects to a new x offset, or to -1 when the column is hidden;
	 * prepareFldToX builds it and run passes it to the sub engine.
	 */
	private Hashtable fieldClones = null;
	/**
	 * When true, page markers are not indexed, and doLayout re-runs the root group on each call,
	 * using the panels' block index and items-per-block settings to pick which records to emit.
	 */
	private boolean logicPage = false;
	/**
	 * Set when the communicator has no root for the section; layout then runs without data.
	 */
	private boolean noSubRoot = false;
	/**
	 * Branch indexes below this value count as not found, so callers retry the lookup with the
	 * other record model (the original one or the record's own).
	 */
	static int minIndex = 0;
	/**
	 * Query index of the section in DHTML mode, copied onto each next-page result; -1 otherwise.
	 */
	private int rootIdx = -1;
	/**
	 * Copied from a SubReportBodyLayoutManager parent; together with the SuppressEmpty property it
	 * drops the result when there is no data.
	 */
	private boolean suppressEmpty = false;
	/**
	 * Sections whose invisible or suppressed formula is among the formula queue's section
	 * dependencies; initBranches hands the list to the anchor.
	 */
	private Vector tocNodes = new Vector();

	/**
	 * Drops the references to the result and the layouts and empties the group stack, the cached
	 * records and the TOC list so the creator can be initialised again. firstRun, subInited and
	 * the section index tables are kept; init resets firstRun.
	 */
	public void clear() {
		pageNumberIndex = 0;
		beginRecord = 0;
		subReport  = null;
		anchor     = null;
		layoutManager     = null;
		parentLayout       = null;
		groupStack.clear();
		pendingRecords.clear();
		tocNodes.removeAllElements();
	}

	/**
	 * Makes env a copy of the given environment and, for a top-level engine with no page context
	 * yet, opens the first page context from the section's page panel.
	 */
	JDSSectionObjectCreator(JetRptSectionObject sectionObject, ExecuteEnv execEnv) {
		super();

		this.execEnv = execEnv;

		// env keeps its own engine reference, which init later points at the sub engine.
		env = new ExecuteEnv(this.execEnv);

		env.setNeedNLS(this.execEnv.isNeedNLS());

		ndcContext = JRLoggingUtil.getNDC();

		if (JRLog.isTrace(5)) {
			startedAt   = System.currentTimeMillis();
			groupEndIdx = this.execEnv.engine.id;
			JRLog.trace(5, 5300011, new Boolean(this.execEnv.engine.singleThread));
		}

		JetRptSectionPagePanel page = sectionObject.getPage();

		// only emit headers if we are top level
		if (!(this.execEnv.engine instanceof JSubReportEngine) &&
				this.execEnv.getPageContextSize() == 0      &&
				page != null) {
			// If either call fails the error is only logged and headerPending stays false, so
			// finish does not pop a panel.
			try {
				this.execEnv.pushPagePanel(page);
				this.execEnv.startANewPageContext();
				headerPending = true;
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
		}
		this.sectionObject = sectionObject;
		logicPage = execEnv.isLogicPage();
	}


	/** @param record is a JRecord from Main Report __make sure__ the record is proper filled;
		AND record is only a "pointer" to DbBuffer, so it is not permanent.
	 */
	private JRecord appendRecord(JRecord record, int subIdx) throws DSException {
		// Non-parallel callers pass -1 (no branch found), which uses the single slot 0.
		if (subIdx < 0) subIdx = 0;
		// With a convertor, the source record is converted into the cache record and cell 0 gets
		// cacheIdx before the row is added; for example, it is 3 when the leaf group sits at index
		// 3 of the leaf list.
		if(convertors[subIdx] != null) {
			// refresh the cache record and convert it to the cursor record structure
			convertors[subIdx].Refresh(record, recordCache[subIdx]);

			// remember branch for appending the correct stream
			((DbInteger)recordCache[subIdx].getCell(0)).set(cacheIdx);

			// The buffer's new row id becomes the record's position, so later reads of the cache
			// record point at the appended row.
			int iid = writeCursor.addRecord(recordCache[subIdx]);
			recordCache[subIdx].setPosition(iid);
		} else {
			// Without a convertor, the row is added from the source record's position, and the
			// cache record is refreshed to read it.
			int iid = writeCursor.addRecord(recordCache[subIdx], record.getPosition());
			recordCache[subIdx].setPosition(iid);
			recordCache[subIdx].refresh();
		}
		// The caller gets the shared cache record, not the argument.
		return recordCache[subIdx];
	}

	public void setMainEngine(JReportEngine mainEng) {
		this.mainEngine = mainEng;
	}

	/**
	 * Keeps the previous parent record when the argument is null or a FakeRecord, or when no main
	 * engine has been set.
	 */
	public void setParentRecord(JRecord parentRecord) {
		if (parentRecord != null && mainEngine != null && !(parentRecord instanceof FakeRecord))
			this.parentRecord = new SynRecord(mainEngine, parentRecord);
	}

	/**
	 * Also replaces the main engine with the layout's engine, so it overrides setMainEngine; init
	 * calls it with its anchor argument.
	 */
	public void setParentFLM(LayoutManager layout) {
		this.parentLayout = layout;
		mainEngine = parentLayout.getEngine();
		JRecord pr = parentLayout.getCurrentRecord();
		if (pr != null && !(pr instanceof FakeRecord))
			this.parentRecord = new SynRecord(mainEngine, pr);
	}

	/**
	 * Set after the first init gets through; it guards preinitEngine and indexSections, so the
	 * section tables are built only once per creator.
	 */
	boolean subInited = false;
	/**
	 * Write-cursor end position when run starts; every page result gets it as its begin record,
	 * e.g. 40 when the buffer already held 40 rows.
	 */
	private int beginRecord = 0;
	/**
	 * Called before doLayout. It sets stateCode 3 and borrows a result object, then either sets up
	 * the sub engine and the anchor, or, for a suppressed section, sets stateCode 0 and a null
	 * result.
	 */
	public final void init(LayoutManager objAnchor) throws JRStopEngineException{
		stateCode = 3;
		firstRun = true;
		if (detailEnded) detailEnded = false;
		setParentFLM(objAnchor);

		// the following reference of subreport is managed by the pool...
		communicator = mainEngine.communicator;
		// The recycler hands out a pooled object of the template's type, which is then set up for
		// this section and the main engine.
		subReport = (JDSSubReport)mainEngine.getRecycler().recycleADSObject(sectionObject.getObjectType());
		subReport.setTemplate(sectionObject);
		subReport.setDataContainer(mainEngine, sectionObject);

		// if the section is suppressed, the init work is skipped
		if (!sectionObject.getSuppressed(subReport, parentRecord)) {
		try{
			// The runtime name is the report's runtime alias, two underscores and the instance
			// name, e.g. alias R and instance S1 give R__S1; the communicator keys the sub engine
			// and the sub index by it.
			String runtimeInstName = new StringBuffer().append(JetRptReport.getReport(sectionObject).getRuntimeReportAlias()).append("__").append(sectionObject.getInstName()).toString();
			sectionObject.runTimeInstName.set(runtimeInstName);
			subReport.setWidth(sectionObject.iNWidth);
			subReport.setHeight(sectionObject.iNHeight);

			subEngine = (JSubReportEngine)communicator.initSectionObject(mainEngine, sectionObject, runtimeInstName);

			subRootIdx = communicator.subIndex(runtimeInstName);
			if(JRLog.isTrace(6)) JRLog.trace(6, new StringBuffer().append("for BandedObject, BandedObject is:").append(sectionObject).append(", the instanceName is:").append(sectionObject.getInstName()).append(", it's subIdx is:").append(subRootIdx).toString());
			subReport.setSubIdx(subRootIdx);
			env.engine = subEngine;

			// refreshSubLink is called on every init with the current parent record, while
			// preinitEngine runs only before the first one.
			if (subRootIdx != -1) {
				if (!subInited)
					subEngine.preinitEngine();
				subEngine.refreshSubLink(mainEngine, parentRecord);
			} else {
				noSubRoot = true;
			}

			// object types 514 and 517 of the parent result remove the begin/end
			int type = objAnchor.currentResult.getTemplate().getObjectType();

			boolean removeBeginEnd = (type == 514 || type == 517);

			horizontal = ((JetRptSectionObject)sectionObject).horizontal.get();

			if (horizontal)
				anchor = new JSectionObjectHorizonFLM(objAnchor, subReport, removeBeginEnd, horizontal);
			else
				anchor = new JSectionObjectFLM(objAnchor, subReport, removeBeginEnd, horizontal);
			// layoutManager is the inherited slot the parent drives; it and anchor are the same
			// object.
			anchor.setEmbed(objAnchor.isEmbeded());
			layoutManager = anchor;
			if (noSubRoot) {
				// no result to layout
				anchor.setEmpty(0);
			}

			if (objAnchor instanceof SubReportBodyLayoutManager) {
				anchor.setParentSubReport(true);
				suppressEmpty = objAnchor.isSuppressEmpty();
			}

			if (!subInited) {
				indexSections((JetRptSectionObject)sectionObject);
			}
			subInited = true;
		}catch(Exception e) {
			// Errors are logged and reported through handleError but not rethrown, so init returns
			// normally with its state only partly set up.
			if(JRLog.isError(1)) JRLog.error(1, e);
			handleError(e);
		}
		} else {
			stateCode = 0;
			subReport = null;
		}
	}

	/**
	 * Ends the section: stores the total page count, marks the state done, caches page header and
	 * footer results, closes the page context opened in the constructor, copies return values to
	 * the parent and frees the sub engine's data. It runs once the last part has been laid out, or
	 * when run drops an empty result.
	 */
	public void finish() throws JRStopEngineException {
			flushPageCount();
			stateCode = 0;
			// A cached page header or footer section with no sub link is stored once in the sub
			// engine as a one-page result; a later first doLayout on such a section returns a
			// clone of it without running.
			if ((sectionObject.getParent() instanceof JetRptSectionPageHeader || sectionObject.getParent() instanceof JetRptSectionPageFooter) && 
					sectionObject.cache.get() && 
					subReport != null && 
					!subEngine.hasSubLink() && 
					subEngine.getDSSubRpt(sectionObject) == null) {
				DSSubReport result = (DSSubReport)subReport.getCacheDSSubReport();
				result.setTotalPageNumber(1);
				subEngine.setDSSubRpt(sectionObject, result);
			}			
			try {
				// Pops the panel pushed in the constructor, and only when that push succeeded.
				if (headerPending)
					execEnv.popPagePanel();
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
			
			Vector children = ((JetRptSectionObject)sectionObject).getChildren();
			int size = children.size();
			for (int i = 0; i < size; i++) {
				Object obj = children.elementAt(i);
				if (obj instanceof JetRptSubReturnValue) {
					JetRptSubReturnValue returnValue =
					        (JetRptSubReturnValue)obj;
					DbValue sValue = null;
					// Return column names are looked up upper-cased, and a sub parameter of that
					// name wins over the sub engine's return value.
					String returnName = returnValue.sNSubColumn.toUpperCase();
					DbValue returnedValue = null;
					
					ParamDesc pValue = subEngine.getParameter(returnName);
					if (pValue != null)
						returnedValue = pValue.getValue();
					else 
						returnedValue = subEngine.getReturnValue(returnName, subRootIdx);
						
					
					// The target is the main parameter named sNMainColumn if it exists; otherwise
					// it is that column of the parent record, which is then updated.
					pValue = mainEngine.getParameter(returnValue.sNMainColumn);
					// With no result, as after SuppressEmpty drops it, the value is nulled first,
					// so the parent receives null.
					if (subReport == null) {
						returnedValue.setNull();
					}
					
					if (pValue != null) {
						pValue.set(returnedValue);
					} else {
						String mainColumn = returnValue.sNMainColumn;
						parentRecord.getCell(mainColumn).setValue(returnedValue);
						parentRecord.update(mainColumn);
					}
				}
			}

			// release the root group unless it is sorted by the server
			if (rootGroup != null && !sortByServer)
				subEngine.freeGroupResource(sectionObject, rootGroup);

			try {
				// Failures while clearing the sub engine are only logged.
				subEngine.clear();
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}		
	}
	
	/**
	 * Also empties the communicator's list, which handleError and run point at this creator's
	 * listeners.
	 */
	public void removeAllListeners() {
		if (listeners != null) {
			listeners.removeAllElements();
			listeners = null;
		}
		if (communicator.listeners != null) {
			communicator.listeners.removeAllElements();
			communicator.listeners = null;
		}
	}
	
	/**
	 * True until the first doLayout call gets past the run step; it decides between running and
	 * resuming.
	 */
	private boolean firstRun = true;
	private Clocker timer;
	
	/**
	 * Produces the next page of this section. The first call runs the whole setup and lays out
	 * until the context fills, and later calls resume where the last page stopped; each call
	 * returns the next page result or null.
	 */
	public JRVisiableResult doLayout(boolean layout) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		JRLog.indent("JDSSectionObjectCreator");
		if (JRLog.isTrace(5)) JRLog.trace(5,
		            5300012);
		long beginTime =System.currentTimeMillis();
		DSSubReport linkToSubReport = null;
		
		if (firstRun) {
			if(layout && anchor != null) {
				anchor.setExistUpdateArea(layout);			
			}
			// A section dropped in init has no result, so null is returned; registerPages ignores
			// null.
			if (subReport == null){
				registerPages(subReport);
				return subReport;
			}
			
			if (!subInited)
				init(parentLayout);
			// 当上/下层没有信息，且sectionobject已被处理过（在CACHE中存在），直接取出相关信息处理
			if ((sectionObject.cache.get() &&
					((sectionObject.getParent() instanceof JetRptSectionPageHeader) || 
							(sectionObject.getParent() instanceof JetRptSectionPageFooter))) && 
					!subEngine.hasSubLink() && 
					subEngine.getDSSubRpt(sectionObject) != null){
				// firstRun stays true on this path, so every call on such a section returns a
				// fresh clone of the cached page.
				JetRptSectionObject sectionObj = ((JetRptSectionObject)sectionObject);
				DSSubReport result = (DSSubReport)subEngine.getDSSubRpt(sectionObj).clone();
				stateCode = 0;		
				return result;
			}
			
			run();
		} else {
			// Without logical pages, a later call resumes the anchor, telling it whether the
			// context had been exceeded, and then continues the stored pending step.
			if (!logicPage) {
				// status 2: the context was exceeded
				if (anchor.getLayoutStatus() == 2) {
					anchor.resume(true);
				} else {
					anchor.resume(false);
				}

				try {
					// Work only goes on once the anchor is ready again (status 0). Type -2 means
					// only page breaking was left, after which finish runs if nothing overflows.
					if (anchor.getLayoutStatus() == 0) {
						if (pendingType != -2) { // not finishing the section
							processPending();
						} else {
							anchor.finishPageBreaking(headerPending);

							if (anchor.getLayoutStatus() == 0)
								finish();
						}
					}
				} catch (DSException e) {
					if (JRLog.isError(1))
						JRLog.error(1, e);
					handleError(e);
				}
			} else {
				// With logical pages, the layout restarts at the root group's first record on each
				// call, and the block settings in flushGroup choose the records.
				try {
					JRecord record = null;
					if (rootGroup != null) {
						rootGroup.setCursor(0);
						int branchIdx = -1;
						if (parallel)
							branchIdx = branchIdxOf(recordSections, sectionObject);
						record = fetchRecordFor(rootGroup, branchIdx);
					}
					flushGroup (rootGroup, record, false);
				} catch (DSException e) {					
					if(JRLog.isError(1)) JRLog.error(1, e);
					handleError(e);
				}
			}
		}
		firstRun = false;
		if (subReport == null)
			return null;
		
		// nextPage is skipped while the status is 2, so the call returns null.
		if (anchor.getLayoutStatus() != 2) {
			linkToSubReport = subReport.nextPage();
		}
		if (JRLog.isTrace(5)) JRLog.trace(5, 5300015, new Object[] {linkToSubReport, new Integer(stateCode)});
		if (linkToSubReport != null) {
			// The first page of the result records the main report's current page number as its
			// start page.
			if (((DSSubReport)linkToSubReport).getPageNum() == 1)
				subReport.setStartPage(communicator.getCurPage().getPageNum());
			if (rootIdx != -1)
				((DSSubReport)linkToSubReport).setGRootIdx(rootIdx);			
		}

		if(JRLog.isTrace(6)){
			long finishAt = System.currentTimeMillis();
			JRLog.trace(6, 6300008, new Object[] {this.getTemplate(), new Long(finishAt - beginTime)});
		}

		JRLog.deIndent("JDSSectionObjectCreator");
		// Sections with an AUL on the anchor are passed to the report creator's security update.
		if (!isPublic()) {
			env.getReportCreator().updateSecurity(this);
		}


		if (linkToSubReport != null) {
			// A break for a public page restores the anchor and throws the page away, so null is
			// returned; otherwise the page gets the shared page-count slot and the begin record.
			if (anchor.isBreakForPublicPage()) {
				anchor.restoreBreakForPublicPage();
				linkToSubReport = null;
			} else {
				registerPages((DSSubReport)linkToSubReport);
				((DSSubReport)linkToSubReport).setBegRecord(beginRecord);		
			}
		}

		return linkToSubReport;
	}

	/**
	 * Returns the branch of the first real section listed for the key, falling back to this
	 * section object's list; e.g. [PageStart, header on branch 2, header on branch 0] gives 2.
	 * Without parallel branches, or with no section in the list, it returns -1.
	 */
	private int branchIdxOf(Hashtable table, Object section) {
		int branchIdx = -1;
		if (parallel) {
			Vector vctSections = (Vector)table.get(section);
			if (vctSections == null) {
				vctSections = (Vector)table.get(sectionObject);
			}
			int size = vctSections == null ? 0 : vctSections.size();
			JetRptSection sect = null;
			for (int i = 0; i < size; i++) {
				Object o = vctSections.elementAt(i);
				if (o instanceof JetRptSection) {
					sect = (JetRptSection)o;
					branchIdx = sect.getBranchIdx();
					break;
				}
			}
		}

		return branchIdx;
	}
	/**
	 * Only sets the inherited bStopping flag; the layout loops check it and break at their next
	 * step.
	 */
	public void stop() {
		bStopping = true;

		if (JRLog.isTrace(5)) {
			long stopAt = System.currentTimeMillis();
			Timestamp stopTime = new Timestamp(stopAt);
			JRLog.trace(5, 5300017, new Object[] {this.toString(), stopTime, new Long(stopAt - stopRefTime)});
		}
	}

	private final void addGrpFooterRecord(JetRptGroupPanel group, JRecord record) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		addGroupFooters(group, record);
	}
	
	/**
	 * Finishes a group by refreshing its current record when the group has global formula values,
	 * then emitting its footers from the start.
	 */
	public final void updateGroupFooters(Group gp, JetRptGroupPanel group) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		subEngine.setCurrentGroup(gp);
		if (!noSubRoot && gp.hasGlobalF()) {
			JRecord recordInGp = subEngine.getCurrentRecord();
			if (parallel) {
				// The record's model is looked up first as it is and, if the index is below
				// minIndex, through its original model; the stream changes only when an index is
				// found.
				int nowIdx = -1;
				try {
					nowIdx = paraBuffer.getIndexByRM(recordInGp.getRecordModel());
					if(nowIdx < minIndex)
						nowIdx = paraBuffer.getIndexByRM(communicator.getOriginalRM(recordInGp.getRecordModel()));
				} catch (Exception e) {
					if (JRLog.isError(1))
						JRLog.error(1, e);
				}
				if (nowIdx >= minIndex) {
					if (nowIdx != curBranch)
						switchDataStream(nowIdx);
					else
						selectDataStream(nowIdx);
				}
			}
			
			if (!sortByServer) {
				recordInGp.getRecordModel();
				recordInGp.refresh(false);
			} else {
				recordInGp.refresh(false);
			}
		}

		processGroupRecord(group, subEngine.getCurrentRecord());
	}

	/**
	 * Makes one record current and emits a range of finish sections with it.
	 */
	private final void emitRecord(JRecord record, JetRptGroupPanel group, boolean append, 
			int sectionStartIdx, int sectionEndIdx) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		// Moves to the data stream of the record's branch first, so the sections read the right
		// stream, then copies the record into the write cursor when rows are not read in place.
		int nowIdx = -1;
		
		if (parallel) {
			try {
				nowIdx = paraBuffer.getIndexByRM(record.getRecordModel());
				if(nowIdx < minIndex)
					nowIdx = paraBuffer.getIndexByRM(communicator.getOriginalRM(record.getRecordModel()));
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
			if (nowIdx != -1) {
				if (nowIdx != curBranch)
					switchDataStream(nowIdx);
				else
					selectDataStream(nowIdx);
			}
		}
		
		// nowIdx -1 (non-parallel, or branch not found) appends through slot 0.
		if (append && !sortByServer) {
			record = appendRecord(record, nowIdx);
		}
			
		subEngine.setCurrentRecord(record);

		emitSections(group, record, sectionStartIdx, sectionEndIdx);
	}

	/**
	 * Full switch: remembers the branch, swaps dbBuffer and its leaf group list, and
	 * re-initialises the anchor's formulas on the new buffer; writeCursor follows only when
	 * records are copied.
	 */
	private void switchDataStream(int branchIdx) {

		curBranch = branchIdx;
		anchor.setCurDataStream(branchIdx, subEngine);

		dbBuffer = communicator.getDbBuffer(branchIdx, subEngine);
		leafGroupList = (LeafGroupList)dbBuffer.getRecordModel().getGroupable();
		if (!sortByServer)
			writeCursor = (JDbBufferWriteAbleCursor)dbBuffer;
		anchor.initFormulas(dbBuffer);
	}

	/**
	 * Light switch for the branch already current: only the anchor is told, and the buffers stay
	 * as they are.
	 */
	private void selectDataStream(int branchIdx) {
		anchor.setCurDataStream(branchIdx, subEngine);
	}

	/**
	 * Starts at -1 so the first branch seen always takes the full switch.
	 */
	int curBranch = -1;
	/**
	 * Set by setPending when output had to stop; every loop checks it and unwinds, and
	 * processPending clears it before continuing.
	 */
	private boolean detailEnded = false;
	/**
	 * Groups whose flushGroup stopped. Inner calls push first while unwinding, so the top is the
	 * outermost group; resume pops that outer group, and its finish-section loop recurses to pop
	 * the next one inward.
	 */
	Stack groupStack = new Stack();
	/**
	 * Mixed cache keyed by group: a leaf's last fetched JRecord, a non-parallel parent's next
	 * child group, or a parallel parent's List of waiting child groups.
	 */
	private HashMap pendingRecords = new HashMap();
	/**
	 * Position in the group's typeFlags list where its flush stopped, e.g. 1 for a stop during the
	 * details of [-1, 0, 1]; a null group is stored under fakeGroupKey.
	 */
	private HashMap groupOrder = new HashMap();
	private JetRptGroupPanel pendingPanel; //next one to process
	private int pendingType = -1; // -1: headers, 0: details, 1: footers, -2: finishing the section
	/**
	 * Element index to resume at, within the list that the type selects.
	 */
	private int pendingIdx = -1;
	/**
	 * Inclusive end index for type 0 resumes; -1 means to the end of the list.
	 */
	private int pendingSub = -1;
	/**
	 * Index within a group's finish sections where its detail loop stopped; it is read once on
	 * resume and then removed.
	 */
	private Hashtable resumeIdx = new Hashtable();

	/**
	 * Sentinel start index: addGroupRecords returns at once when given it, which setPending uses
	 * after the report header's closing step overflowed.
	 */
	private static int fetchEnd = 1000;

	/**
	 * Records where output stopped and sets detailEnded so all callers unwind. A null group with
	 * index -1 means nothing is left to emit, so page breaking is finished at once and, if it
	 * fits, finish runs.
	 */
	private void setPending(JetRptGroupPanel group, int idx, int type, int sub) {
		detailEnded   = true;
		pendingPanel  = group;
		pendingType   = type;
		pendingIdx    = idx;
		pendingSub    = sub;
		if(JRLog.isTrace(6)) JRLog.trace(6, 6300009, group);

		try {
			if (group == null && idx == -1) {
				anchor.finishPageBreaking(headerPending);

				if (anchor.getLayoutStatus() != 0) {
					pendingType = -2;
				} else {
					finish();
				}
			}
		} catch(Exception e) {
			if(JRLog.isError(1)) JRLog.error(1, e);
			handleError(e);
		}
	}

	/**
	 * Key that stands for a null group, since Hashtable rejects null keys.
	 */
	private String fakeGroupKey = "FakeG"; 
	/**
	 * Called while a stopped flushGroup unwinds, once per level.
	 */
	private void pushGroup(Group pushedGroup, int pos) {
		groupStack.push(pushedGroup);
		if(JRLog.isTrace(6)) JRLog.trace(6, 6300010, new Object[] {pushedGroup, new Integer(pos)});

		if (pushedGroup != null)
			groupOrder.put(pushedGroup, new Integer(pos));
		else
			groupOrder.put(fakeGroupKey, new Integer(pos));
	}

	/**
	 * Continues the step that setPending recorded: headers (-1) or footers (1) from the stored
	 * index, or finish sections (0) over the stored range; a footer step also closes the group. If
	 * that step completes, the stacked groups resume next, and when everything completes the
	 * section is finished.
	 */
	private void processPending() 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		detailEnded = false;
		JRecord record = subEngine.getCurrentRecord();

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6300011, new Object[] {new Integer(pendingType), pendingPanel, new Integer(pendingIdx), subEngine.getCurrentGroup()});
		}

		switch (pendingType) {
			case -1:
			
				// emitting group headers
				addGroupRecords(pendingPanel, record, pendingIdx);
				break;
			case 0:
				emitSections(pendingPanel, record, pendingIdx, pendingSub);
				break;
			case 1:
				processFooters(pendingPanel, record, pendingIdx);
				if (anchor.getLayoutStatus() == 0) {
					if (pendingPanel instanceof JetRptGroupPanel)
						anchor.addGroupEnd(pendingPanel, subEngine.getCurrentGroup());
					
					if(!noSubRoot){						
						communicator.removeDirtyInfo(subEngine.getCurrentGroup().getGroupByName());
					}
				}
				break;
			default:
				break;
		}

		// Pending data is cleared only if the step above did not stop again.
		if (!detailEnded) {
			pendingPanel   = null;
			pendingIdx     = -1;
			pendingType    = -1;
		}

		// flushGroup in resume mode pops the outermost stopped group and takes its record from the
		// sub engine.
		if (!detailEnded && groupStack.size() != 0) {
			flushGroup(null, null, true);
		}

		if (!detailEnded) {
			anchor.finishPageBreaking(headerPending);

			if (anchor.getLayoutStatus() != 0) {
				pendingType = -2;
			} else {
				finish();
			}
		}
	}

	/**
	 * Emits one group, or the section level when no panel matches. Its typeFlags list orders the
	 * header (-1), finish (0) and footer (1) parts, and finish parts recurse into child groups and
	 * details. With resume set, the group, the record and the part come from groupStack, the sub
	 * engine and groupOrder.
	 */
	private void flushGroup(Group currentGroup, JRecord record, boolean resume) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		int i = 0;
		JetRptGroupPanel group = null;
		if (resume) {
			if (!groupStack.empty())
				currentGroup = (Group)groupStack.pop();
			record = subEngine.getCurrentRecord();
			if (currentGroup != null)
				i = ((Integer)groupOrder.get(currentGroup)).intValue();
			else
				i = ((Integer)groupOrder.get(fakeGroupKey)).intValue();
		}

		if (currentGroup != null)
			group = (JetRptGroupPanel)currentGroup.getGroupModel().getModelCreater();

		// A group panel with no entries falls back to the section object's lists, and group
		// becomes null so the section-level tables are used.
		Vector vctGroups = (Vector)(group != null ? typeFlags.get(group) : typeFlags.get(sectionObject));
		if (vctGroups == null) {
			vctGroups = (Vector)typeFlags.get(sectionObject);
			group = null;
		}
		int posGroup = 0, posSections = -1;
		posGroup = -1;
		// A stop inside a header or footer part was already resumed by processPending, so the
		// flush continues after it. A stop in a finish part re-enters that part at the position
		// saved in resumeIdx, and with no sub root the part is skipped as well.
		if (resume) {
			int type = ((Integer)vctGroups.elementAt(i)).intValue();
			if (type == -1 || type == 1 || noSubRoot) {
				// this part was already processed
				i++;
			}
		}
		for (posGroup = i; posGroup < vctGroups.size(); posGroup++) {
			switch (((Integer)vctGroups.elementAt(posGroup)).intValue()) {
				case -1: // record sections; record related
					subEngine.setCurrentGroup(currentGroup);
					// The anchor is told about a group panel's start before its headers;
					// addGrpFooterRecord then emits this container's recordSections from index 0.
					if (group instanceof JetRptGroupPanel)
						anchor.addGroup(group, currentGroup, record);

					addGrpFooterRecord(group, record);

					break;
				case 0: // FINISH sections
				{
					Vector sections = (Vector) (group != null ? finishSections.get(group) : finishSections.get(sectionObject));
					subEngine.setCurrentGroup(currentGroup);
					posSections = 0;
					// section end
					if (resume && resumeIdx != null) {
						Integer cursor = null;
						if (currentGroup != null)
							cursor = (Integer)resumeIdx.get(currentGroup);
						else
							cursor = (Integer)resumeIdx.get(fakeGroupKey);
						if (cursor != null) {
							posSections = cursor.intValue();
							resumeIdx.remove(currentGroup);
						}
					}

					int nSections = sections.size();
					int startCount = 0, emitCount = -1;
					for (int i2 = posSections; i2 < nSections; i2++) {
						posSections = i2;
						Object panel = sections.elementAt(i2);
						startCount = 0;
						emitCount = -1;
						// With logical pages, startCount is the block to show and emitCount the
						// items per block; both are read from the record when formula driven.
						if (logicPage) {
							if (panel instanceof JetRptGroupPanel) {
								startCount = resolveCount(record, ((JetRptGroupPanel)panel).currentBlockIndex);
								emitCount = resolveCount(record, ((JetRptGroupPanel)panel).itemsPerBlock);
							} else if (panel instanceof JetRptDetailPanel) {
								startCount = resolveCount(record, ((JetRptDetailPanel)panel).currentBlockIndex);
								emitCount = resolveCount(record, ((JetRptDetailPanel)panel).itemsPerBlock);
							}

							if (emitCount > 0) {
								currentGroup.waitWholeReady();
								int groupSize = currentGroup.size();
								// set the block index
								if (subReport.getTotalBlockNum() == -1) {
									int nTotalBlock = 0;
									if (groupSize % emitCount == 0)
										nTotalBlock = groupSize / emitCount;
									else
										nTotalBlock = groupSize / emitCount + 1;

									subReport.setTotalBlockNum(nTotalBlock);
									if (subReport.getTotalBlockNum() != -1) {
										subReport.setBlockedInstName(((JetObject)panel).getInstName());
									}
								}

								// A start block past the data moves to the last block: with 25
								// items at 10 per block, block 5 becomes block 2, and with 20
								// items, block 3 becomes block 1.
								if (groupSize < startCount * emitCount) {
									if (groupSize % emitCount == 0)
										startCount = groupSize / emitCount - 1;
									else
										startCount = groupSize / emitCount;
								}
							}
						}
						// Block 2 at 10 per block puts the cursor at item 20; cached records are
						// cleared first because they belong to the old position.
						if (startCount > 0 && emitCount > 0) {
							// initialize the set of pending records when will move
							// to an arbitrary block
							pendingRecords.clear();
							currentGroup.setCursor(startCount * emitCount);
						}
						if (panel instanceof JetRptGroupPanel) {
							Group childGroup = null;
							int branchIdx = -1;
							Group currentGroup2 = currentGroup;
							// In parallel mode, a child panel on another branch reads that
							// branch's sibling of the current group; with no sibling the panel is
							// skipped.
							if (parallel) {
								branchIdx = branchIdxOf(recordSections, panel);

								if (branchIdx != -1 && branchIdx != currentGroup.getBranchIdx()) {
									// 有可能是一条独立的分支
									currentGroup = currentGroup.fetchSibling(branchIdx);
								}

								if (currentGroup == null) {
									currentGroup = currentGroup2;
									continue;
								}
							}

							// Resumes the next stacked group, the next one inward, before fetching
							// further children.
							if (resume && !groupStack.empty()) {
								// on resume, finish the groups still on the stack first
								flushGroup(null, null, true);
								if (bStopping)
									break;
								if (detailEnded)
									break;
							}

							// A child group already taken from this group while fetchRecordFor
							// descended must be flushed first, since fetching again would pass it.
							if (startCount <= 0) {
								if (parallel)
									childGroup = nextLeafGroup(currentGroup);
								else {
									Object obj = pendingRecords.get(currentGroup);
									if (obj != null && obj instanceof Group)
										childGroup = (Group)obj;
								}

								JRecord childRecord = record;
								// The cached child is used when it lies on the panel's branch,
								// when no branch is set, or when no sibling switch happened.
								if (childGroup != null && (branchIdx == -1 || branchIdx == childGroup.getBranchIdx() || currentGroup == currentGroup2)) {
									if (!parallel)
										pendingRecords.remove(currentGroup);
									else {
										childRecord = fetchRecordFor(childGroup, branchIdx);
										switchDataStream(branchIdx);

										if (childRecord == null)
											childRecord = newRecord();
									}
									flushGroup(childGroup, childRecord, false);

									if (bStopping)
										break;
									if (detailEnded)
										break;
								}
								// emitCount counts children in block mode; -1 means no limit, as
								// only positive counts are decremented.
								if (emitCount > 0)
									emitCount--;
							}

							if (parallel)
								childGroup = nextLeafGroup(currentGroup);
							else {
								childGroup = currentGroup.fetchGroup();
							}
							// group type 2 marks the end of the data
							while (!bStopping && !detailEnded && childGroup != null && childGroup.getGroupType() != 2 && emitCount != 0) {
								// fetchRecordFor walks down to the child's first leaf record and
								// caches it for the details.
								JRecord recordInGp = fetchRecordFor(childGroup, branchIdx);
								
								if (parallel) {
									switchDataStream(branchIdx);

									if (recordInGp == null)
										recordInGp = newRecord();
								}

								flushGroup(childGroup, recordInGp, false);

								if (emitCount > 0)
									emitCount--;
								if (bStopping)
									break;
								if (detailEnded)
									break;
								if (parallel)
									childGroup = nextLeafGroup(currentGroup);
								else
									childGroup = currentGroup.fetchGroup();
							}
						} else if (panel instanceof JetRptDetailPanel) {
							int detailStart = 0, detailEnd = -1, sectionEnd = -1;
							if (noSubRoot) {
								// if the root group has no data, emit directly
								emitRecord(subEngine.getCurrentRecord(), group, false, detailEnd, sectionEnd);
								break;
							} else {
								int branchIdx = ((JetRptDetailPanel)panel).getBranchIdx();
								// Details are emitted as one run: consecutive detail panels (on
								// the same branch in parallel mode) and the page markers after
								// them, extended back over markers just before. E.g. [PageStart,
								// Detail1, Detail2, Group] at index 1 gives start 0 and end 2.
								if (parallel) {
									detailStart = i2;
									detailEnd = i2;
									for (int i3 = i2; i3 + 1 < nSections; i3++) {
										Object obj = sections.elementAt(i3 + 1);
										if ((obj instanceof JetRptDetailPanel && ((JetRptDetailPanel)obj).getBranchIdx() == branchIdx) || obj instanceof JetRptPageEnd ||
											obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart) {
											detailEnd = i3 + 1;
											continue;
										} else {
											break;
										}
									}
								} else {
									detailStart = i2;
									detailEnd = i2;
									for (int i3 = i2; i3 + 1 < nSections; i3++) {
										Object obj = sections.elementAt(i3 + 1);
										if (obj instanceof JetRptDetailPanel || obj instanceof JetRptPageEnd ||
											obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart) {
											detailEnd = i3 + 1;
											continue;
										} else {
											break;
										}
									}
								}
								for (int i3 = i2; i3 - 1 >= 0; i3--) {
									Object obj = sections.elementAt(i3 - 1);
									if (obj instanceof JetRptPageEnd ||
										obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart) {
										detailStart = i3 - 1;
									} else {
										break;
									}
								}
								Group currentGroup2 = currentGroup;
								// A detail on another branch uses that branch's sibling group, or
								// is skipped when none exists.
								if (branchIdx != -1 && currentGroup.getBranchIdx() != branchIdx) {
									// 有可能是一条独立的分支
									currentGroup = currentGroup.fetchSibling(branchIdx);
									if (currentGroup == null || currentGroup.getBranchIdx() != branchIdx) {
										currentGroup = currentGroup2;
										continue;
									}
									subEngine.setCurrentGroup(currentGroup);
								}

								// group type 1 is a leaf group
								if (currentGroup.getGroupType() != 1) {
									// Details under a non-leaf group follow the cache chain, e.g.
									// group to child group to record, and emit that one record
									// without appending it again.
									Object oCache = pendingRecords.get(currentGroup);
									while (!(oCache instanceof JRecord)) {
										if (oCache == null)
											break;
										if (parallel && !((List)oCache).isEmpty())
											oCache = pendingRecords.get(((List)oCache).get(0));
										else
											oCache = pendingRecords.get(oCache);
									}
									if (oCache != null && oCache instanceof JRecord) {
										emitRecord((JRecord)oCache, group, false, detailStart, detailEnd);
									}
									continue;
								}
								// A record cached by fetchRecordFor is used first when it belongs
								// to the same branch; it was already appended, so sub marks it to
								// skip the append.
								JRecord cRecord = null;
								boolean sub = false;
								if (startCount <= 0) {
									cRecord = (JRecord)pendingRecords.get(currentGroup);
									boolean branchEq = true;
									if (parallel && cRecord != null) {
										try {
											int idxOfPrevBranch = paraBuffer.getIndexByRM(communicator.getOriginalRM(cRecord.getRecordModel()));
											branchEq = (idxOfPrevBranch == branchIdx);
										} catch (Exception e) {
											if (JRLog.isError(1))
												JRLog.error(1, e);
										}
									}
									if (cRecord != null && branchEq) {
										pendingRecords.remove(currentGroup);
										sub = true;
									} else {
										cRecord = currentGroup.fetchRecord();
									}
								} else {
									cRecord = currentGroup.fetchRecord();
								}

								// When copying on a branch, the leaf group is registered in the
								// leaf list, so appended rows carry its index through cacheIdx.
								if (!sortByServer && branchIdx != -1) {
									switchDataStream(branchIdx);

									Vector cp = leafGroupList.getLeafGroups();
									cacheIdx = cp.size();
									if (!cp.isEmpty() && cp.lastElement() == currentGroup)
										cacheIdx = cp.size() - 1;
									else
										cp.addElement(currentGroup);
								}
								// Each further record is fetched and appended. With emitCount set,
								// the loop stops after one block, e.g. 10 records; otherwise it
								// stops at the end of the group or at a stop.
								if (cRecord != null) {
									do {
										emitRecord(cRecord, group, !sub, detailStart, detailEnd);
										sub = false;
										if (emitCount > 0)
											emitCount--;
										if (bStopping)
											break;
										if (detailEnded)
											break;
										
										cRecord = currentGroup.fetchRecord();
									} while (cRecord != null && (emitCount < 0 || (emitCount > 0)));
								}
								// Skips the panels emitted with the run; the loop's increment then
								// moves past detailEnd.
								if (i2 < detailEnd && !bStopping && !detailEnded)
									i2 = detailEnd;
							}
						} else {
							// PageStart, pageBreaker....
							continue;
						}
						if (bStopping)
							break;
						// Remembers the section index for resume, under the group or fakeGroupKey.
						if (detailEnded) {
							if (currentGroup == null)
								resumeIdx.put(fakeGroupKey, new Integer(posSections));
							else
								resumeIdx.put(currentGroup, new Integer(posSections));
							break;
						}
					}
				}
				break;
				case 1: // GROUP FOOTERS; group related
					// Footers come from updateGroupFooters. The group end is added only if they
					// fit, while the dirty info is removed whether they fit or not.
					updateGroupFooters(currentGroup, group);
					if (anchor.getLayoutStatus() == 0) {
						if (group instanceof JetRptGroupPanel)
							anchor.addGroupEnd(group, currentGroup);
							
						if(!noSubRoot){							
							communicator.removeDirtyInfo(currentGroup.getGroupByName());
						}
					}
					
					if(!noSubRoot){
						communicator.removeDirtyInfo(currentGroup.getGroupByName());
					}
					break;
			}
			if (bStopping)
				break;

			// Recording the part index lets resume come back to this group and part.
			if (detailEnded) {
				pushGroup(currentGroup, posGroup);
				break;
			}
		}
	}
	
	/**
	 * Emits the container's recordSections from the first element.
	 */
	private void addGroupFooters(JetRptGroupPanel group, JRecord record) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		addGroupRecords(group, record, 0);
	}

	/**
	 * Emits a container's record sections (headers and page markers) from startingPoint, switching
	 * data streams for headers on other branches. On overflow it calls setPending with type -1 and
	 * the index to retry: the same header, or the element after a page marker.
	 */
	private void addGroupRecords(JetRptGroupPanel group, JRecord record, int startingPoint) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (startingPoint == fetchEnd)
			return;

		int nowIdx = -1;

		if (parallel) { // 先查找RM，然后定位
			try {
				// Unlike the other lookups, this tries the original model first and the record's
				// own model second.
				nowIdx = paraBuffer.getIndexByRM(communicator.getOriginalRM(record.getRecordModel()));
				if(nowIdx < minIndex)
					nowIdx = paraBuffer.getIndexByRM(record.getRecordModel());
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
			if (nowIdx != -1) {
				if (nowIdx != curBranch)
					switchDataStream(nowIdx);
				else
					selectDataStream(nowIdx);

			}
		}

		anchor.setRecord(record);
		Vector groups = null;
		if (group != null) {
			groups = (Vector)recordSections.get(group);
		} else
			groups = (Vector)recordSections.get(sectionObject);

		int n = groups.size();
		if (startingPoint < 0)
			startingPoint = 0;
		// The opening steps run only on a fresh start (index 0): the report header hook for the
		// section level, the security hook for a group panel.
		if (group == null && startingPoint == 0) {
			anchor.beforeAddReportHeader();
		} else if (startingPoint == 0) {
			anchor.security(group, true);
		}
		for (int i = startingPoint; i < n; i++) {

			if(bStopping) break;
			if (anchor.getLayoutStatus() != 0) {
				setPending(group, i, -1, -1);
				break;
			}

			int lastBranchIdx = curBranch;
			Object obj = groups.elementAt(i);
			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);

				if(bStopping) break;
				if (anchor.getLayoutStatus() != 0) {
					setPending(group, i + 1, -1, -1);
					break;
				}
				continue;
			} else {
				// recordSections holds only header panels and page markers, so real sections cast
				// to header panels.
				JetRptHeaderPanel rpt = (JetRptHeaderPanel)obj;
				int branchIdx = rpt.getBranchIdx();
				if (branchIdx != -1) {
					// A header on a branch other than the current one gets that branch's record,
					// or a blank one, before the switch.
					if (lastBranchIdx != branchIdx) {

						Group lastGroup = subEngine.getCurrentGroup();
						Object lastSection = null;

						JRecord cloned = fetchRecordFor(lastGroup, branchIdx);

						switchDataStream(branchIdx);

						if (cloned == null)
							cloned = newRecord();
						anchor.setRecord(cloned);
					} else 
						selectDataStream(branchIdx);
				}
				// In parallel mode a failure to add a header is printed and skipped; otherwise it
				// propagates.
				if (parallel) {
					try {
						if (group == null) {
							anchor.addReportHeader(rpt);
						} else {
							anchor.addSectionToStreamOut(rpt);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (group == null) {
						anchor.addReportHeader(rpt);
					} else {
						anchor.addSectionToStreamOut(rpt);
					}
				}
			}
		}
		
		// If the last header overflowed, the resume index is n, so the resumed call only runs what
		// follows the loop.
		if (!detailEnded && anchor.getLayoutStatus() != 0) {
			setPending(group, n, -1, -1);
		} else {
			// The section-level header run ends with afterAddReportHeader; if that overflows,
			// fetchEnd makes the resumed call do nothing.
			if (group == null && !detailEnded) {
				anchor.afterAddReportHeader();
				if (anchor.getLayoutStatus() != 0) {
					setPending(null, fetchEnd, -1, -1);
				}
			}
		}
	}

	private void handlePageMarker(Object marker) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException{
		// page markers are ignored inside a subreport engine
		if (execEnv.engine instanceof JSubReportEngine)
			return;

		// A page start sets the anchor's control panel and pushes it on execEnv, a page end clears
		// and pops it, and a page breaker only flags a break.
		if (marker instanceof JetRptPageStart) {
			JetRptPagePanel pageStart = ((JetRptPageStart)marker).getPagePanel();
			anchor.setControlObj(pageStart, false);
			execEnv.pushPagePanel(pageStart);
		} else if (marker instanceof JetRptPageEnd) {
			anchor.setControlObj(null, false);
			execEnv.popPagePanel();
		} else if (marker instanceof JetRptPageBreaker) {
			anchor.setControlObj(null, true);
		}
	}

	/**
	 * Emits finish sections from startingPoint to endPoint inclusive with one record; endPoint -1
	 * means to the end, e.g. endPoint 2 in a list of 5 stops after index 2.
	 */
	private void emitSections(JetRptGroupPanel section, JRecord record, int startingPoint, int endPoint) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		anchor.setRecord(record);
		Vector sections = null;
		if (section != null) {
			sections = (Vector)finishSections.get(section);
		} else
			sections = (Vector)finishSections.get(sectionObject);
		int n = (endPoint >= 0 ? Math.min(sections.size(), endPoint + 1) : sections.size());
		if (startingPoint < 0)
			startingPoint = 0;
		// An empty range still closes the detail part when detailFinished is set, and stores a
		// pending step if that overflows.
		if (startingPoint == n) {
			if (detailFinished && anchor.getLayoutStatus() == 0) {
				anchor.detailEnd();
			}
			if (anchor.getLayoutStatus() != 0)
				setPending(section, n, 0, endPoint);
			return;
		}
		for (int i = startingPoint; i < n; i++) {
			Object obj = sections.elementAt(i);

			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);
			} else {
				anchor.addSectionToStreamOut((JetRptSection)obj);
			}

			if(bStopping) break;
			// detailEnd follows the last section of the range when detailFinished is set.
			if (detailFinished && i == n - 1 && anchor.getLayoutStatus() == 0) {
				anchor.detailEnd();
			}

			// the context is exceeded: keep the position to resume from
			if (anchor.getLayoutStatus() != 0) {
				setPending(section, i + 1, 0, endPoint);
				break;
			}
		}
    }

	private void processGroupRecord(JetRptGroupPanel groupPanel, JRecord record) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {
		processFooters(groupPanel, record, 0);
	}
	/**
	 * Emits a container's siblingSections (footers and trailing page markers) from startPoint,
	 * calling setPending with type 1 on overflow.
	 */
	private void processFooters(JetRptGroupPanel groupPanel, JRecord record, int startPoint) 
				throws UserException, JRStopEngineException, DSException, JRScheduleException {

		int nowIdx = -1;

		if (parallel) { // 先查找RM，然后定位
			// Switch to current selected dataStream
			try {
				nowIdx = paraBuffer.getIndexByRM(record.getRecordModel());
				if(nowIdx < minIndex)
					nowIdx = paraBuffer.getIndexByRM(communicator.getOriginalRM(record.getRecordModel()));
			} catch (Exception e) {
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
			}
			if (nowIdx != -1) {
				if (nowIdx != curBranch) {
					switchDataStream(nowIdx);
				} else 
					selectDataStream(nowIdx);
				
				
			}
		}
		anchor.setRecord(record);
		Vector sections = null;
		if (groupPanel != null)
			sections = (Vector)siblingSections.get(groupPanel);
		else
			sections = (Vector)siblingSections.get(sectionObject);
		int n = sections.size();
		if (startPoint < 0)
			startPoint = 0;

		for (int i = startPoint; i < n; i++) {
			int lastBranchIdx = curBranch;
			Object obj = sections.elementAt(i);
			// process page marker
			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);

				if(bStopping) break;
				if (anchor.getLayoutStatus() != 0) {
					setPending(groupPanel, i + 1, 1, -1);
					break;
				}
				continue;
			}

			JetRptSection sectionObj = (JetRptSection)obj;
			// The anchor's beforeFooter hook runs before the first real footer when a header panel
			// has underlay set or formula driven; overflow there retries the same footer.
			if (i == startPoint) {
				if (hasFooterSection && anchor.getLayoutStatus() == 0) {
					anchor.beforeFooter(sectionObj);
				}
				if (anchor.getLayoutStatus() != 0) {
					setPending(groupPanel, i, 1, -1);
					break;
				}
			}
			// GET THE STREAM IDX
			int branchIdx = sectionObj.getBranchIdx();

			if (branchIdx != -1) {
				// when dumping section at the pagebreaker position, the statemachine has
				// already switched to the specified branch, so that we need not to switch
				// to the subbranch next
				if (lastBranchIdx != branchIdx) {

					// For a footer on another branch, the record is the last one that the branch's
					// sibling group produced.
					Group currentGroup = subEngine.getCurrentGroup();

					if (branchIdx != currentGroup.getBranchIdx()) {
						Group cloned = currentGroup.fetchSibling(branchIdx);
						if(cloned != null)
							currentGroup = cloned;
					}
					JRecord cloned = currentGroup.peekLastRecord(branchIdx);

					anchor.setRecord(cloned);

					switchDataStream(branchIdx);

					// if there are no data, we do not print footers
					if (dbBuffer.getCurrentEnd() == 0)
						continue;

					// Positions the record at the buffer end, and appends it when isNoRecord
					// reports 2.
					if (!sortByServer)
						cloned.setPosition(dbBuffer.getCurrentEnd());

					// here, we should update the records in the subbranch
					try{
						if(dbBuffer.isNoRecord() == 2){
							appendRecord(cloned, branchIdx);
						}
					}catch(Exception ex){
						if (JRLog.isError(1))
							JRLog.error(1, ex);
					}
				} else {
					selectDataStream(branchIdx);
				}
			}

			anchor.addSectionToStreamOut(sectionObj);

			if(bStopping) break;
			if (anchor.getLayoutStatus() != 0) {
				setPending(groupPanel, i + 1, 1, -1);
				break;
			}
		}
	}

	/**
	 * Reports e to the report listener, faults the communicator, tells the thread listeners, sends
	 * the Mem Paging message and signals finished in reverse order. It does not rethrow, so the
	 * caller goes on.
	 */
	private void handleError(Exception e) {
		int subCode = 0;
		
		if (env.getRptListener() != null) {
			env.getRptListener().noteError(Thread.currentThread(), e, subCode, e.getMessage());
		}

		communicator.fault();

		if(listeners!=null){
			int size = listeners.size();
			for(int i=0; i<size; i++){
				((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
			}
		}

		EngineListenerTool.sendMsgOut(listeners, "Mem Paging");

		communicator.listeners = listeners;
		communicator.isEngineFinished();

		if(listeners!=null){
			int size = listeners.size();
			while(--size >= 0){
				((EngineListener)listeners.elementAt(size)).finished();
			}
		}
	}

	 /**
	  * Fetches the root group, decides how records are buffered, sets up branches and column
	  * hiding, then lays out from the root. Exceptions with the keys 300005, 300002, 300027 and
	  * 300007 are thrown again as new UserExceptions with only their key. JRStopEngineException
	  * and JRScheduleException are thrown again as they are. All other errors are logged and
	  * reported to the report listener and the listeners. Listeners always get the finished signal.
	  */
	 public void run() throws UserException, JRStopEngineException, JRScheduleException {

	 		// restore the saved NDC context
	  		if(ndcContext != null) {
		  		if(!ndcContext.equals(JRLoggingUtil.getNDC())) {
		  			JRLoggingUtil.setNDC(ndcContext);
		  		}
	  		}

			 new Clocker().reset();
			 boolean bNoRecord;

			 try {
				 if (!noSubRoot) {
					 long start = System.currentTimeMillis();
					 // fetch uses the section's cache flag. A null root group leaves an empty
					 // result, which makes doLayout return null, while the finally block still
					 // signals the listeners.
					 rootGroup = subEngine.fetch((JetRptSectionObject)sectionObject, ((JetRptSectionObject)sectionObject).cache.get(), true, false);
					 subReport.setParameterKey(env.getParameterKey((JetRptSectionObject)sectionObject));
					 if (rootGroup == null){
						// 回传0页的报表
						if(JRLog.isTrace(5)) {
							JRLog.trace(5, 5300062, new Object[] {sectionObject });
						}
						stateCode = 0;
						subReport = null;
						return;
					 }
					 // In DHTML mode rootIdx is the query index at the section's query level.
					 if(subEngine.isDHTML) {
						int level = subEngine.getReportEngine().getQueryId(sectionObject);
						rootIdx = subEngine.getReportEngine().getQueryIndex(sectionObject, level);
					 }

					 // count the fetched root groups
					 branchCounter++;

			 		if(JRLog.isTrace(5)){
			 			long finish = System.currentTimeMillis();
			 			JRLog.trace(5, 5300019, new Object[] {getTemplate(), new Long(finish-start)});
			 		}

			 		 bNoRecord = rootGroup.isNoRecord();

					 // The communicator's buffer for this sub root becomes the current stream
					 // before any branch switching.
					 dbBuffer = communicator.getDbBuffer(subRootIdx);
					if(JRLog.isTrace(6)) JRLog.trace(6, new StringBuffer().append("the dbbuffer got from jcommunicator is:").append(dbBuffer).toString());
					 leafGroupList = (LeafGroupList)dbBuffer.getRecordModel().getGroupable();
				 } else{
					bNoRecord = true;
					dbBuffer = null;
					leafGroupList = null;
				 }
				 
				 env.setNoRecord(bNoRecord);
				 // IF THE SECTION HAS NO DATA INPUT/OUTPUT, AND THE 
				 //CONTENT IS PROHIBITED ON EMPTY, SET THE RESULT TO NULL
				 if((noSubRoot || bNoRecord) && (((JetBoolean)subReport.getPropertyByName("SuppressEmpty", parentRecord)).get() ||
						 suppressEmpty)) {
					// Even when the result is dropped, the root is registered and finish runs, so
					// return values reach the parent as nulls.
					stateCode = 0;
					subReport = null;
					if (!noSubRoot)
						communicator.addSubRoot(subRootIdx, rootGroup);
					finish();
					return;
				 }

				 // Records are copied into the communicator's buffer when the root group has no
				 // buffer or a different one; otherwise rows are used in place and no write cursor
				 // is set here.
				 if(rootGroup != null && 
						 (rootGroup.getDbBuffer() == null || 
								 (dbBuffer != null && dbBuffer != rootGroup.
								 getDbBuffer()))){
					 writeCursor = (JDbBufferWriteAbleCursor)dbBuffer;
					 sortByServer = false;
				 }
				 else {
					 sortByServer = true;
				 }

				 if (((JetRptSectionObject)sectionObject).anchor.get())
					 env.createTOCNode(parentLayout, anchor, (JetRptSectionObject)sectionObject);
				 anchor.beforePageBreaking(subEngine,sortByServer, env);
				 anchor.initFormulas(dbBuffer);		

				 if (!noSubRoot){
					 communicator.addSubRoot(subRootIdx, rootGroup);
				 }
				 if (writeCursor != null)
				 	beginRecord = dbBuffer.getCurrentEnd();
				 subReport.setBegRecord(beginRecord);

				 subEngine.setCurrentGroup(rootGroup);

				 timer = new Clocker();
				 timer.pause();

				 // Needs the section tables from init; it sets the parallel flag and the branch
				 // indexes that the fetch below reads.
				 initBranches();

				 if (!noSubRoot && !parallel)
					 anchor.setCurDataStream(sectionObject);

				 JRecord record = null;
				 if (rootGroup != null ) {
					 int branchIdx = -1;
					 if (parallel) {
						 branchIdx = branchIdxOf(recordSections, sectionObject);
					 }

					 record = fetchRecordFor(rootGroup, branchIdx);

					 if (parallel) {
						 switchDataStream(branchIdx);
					 }

					// With no first record, a blank row is created, and appended when writable, so
					// formulas and column hiding have a record.
					if (record == null) {
						if (dbBuffer != null) {
							record = dbBuffer.createRecord();
							if (writeCursor != null)
								record.setPosition(writeCursor.addRecord(record));
							else
								record.setPosition(1);
						}

						subEngine.setCurrentRecord(record);
					}
				 } else {
					// if there are no root group, of course no record, but
					// we still need it for FLD-to-X
					record = new FakeRecord();
					subEngine.setCurrentRecord(record);
				 }

				 // WHICH FIELDS ARE SUPPPRESSED FROM CLIENT?
				 prepareFldToX(record);
				 // An empty result is dropped so the sub engine gets no map.
				 if (fieldClones != null) {
					 if (fieldClones.isEmpty())
						 fieldClones = null;
					 else {
						 subEngine.setFldToX(fieldClones);
					 }
				 }

				 flushGroup(rootGroup, record, false);

				 if (detailEnded == false) {
					 anchor.finishPageBreaking(headerPending);

					 if (anchor.getLayoutStatus() != 0) {
						 pendingType = -2;
					 } else {
						 finish();
					 }
				 }
			 } catch (Throwable e) {
				 // Any failure ends the section state. Stop and schedule exceptions and the four
				 // listed user-error keys go to the caller; everything else is reported and
				 // absorbed.
				 stateCode = 0;
				 if (e instanceof JRStopEngineException) {
				 	throw (JRStopEngineException)e;
				 } else if(e instanceof UserException) {
				 	if(((UserException)e).getErrorKey()==300005) {
				 		throw new UserException(300005);
				 	} else if(((UserException)e).getErrorKey()==300002) {
				 		throw new UserException(300002);
				 	} else if (((UserException)e).getErrorKey() == 300027) {
						throw new UserException(300027);
					} else if (((UserException)e).getErrorKey() == 300007) {
						throw new UserException(300007);
					}
				 } else if(e instanceof JRScheduleException) {
					 throw (JRScheduleException)e;
				 }

			 	 if(JRLog.isError(1)) JRLog.error(1, e);
				 // the run's error, as handleError tells it
				 if (env.getRptListener() != null)
					 env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				 if(listeners!=null){
					 int size = listeners.size();
					 for(int i=0; i<size; i++){
					 ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
				 	 }
			 	 }
				 communicator.fault(e);
			 }finally{
				EngineListenerTool.sendMsgOut(listeners, "Mem Paging");

				communicator.listeners = listeners;
				communicator.isEngineFinished();

				if(listeners!=null){
					int size = listeners.size();
					while(--size >= 0){
						((EngineListener)listeners.elementAt(size)).finished();
					}
				}
			 }

      }

	/**
	 * Maps a container (group panel or section object) to its header panels plus the page markers
	 * that come before its details.
	 */
	private Hashtable recordSections = new Hashtable(5);

	/**
	 * Maps a container to its footer panels plus the page markers moved after its last detail.
	 */
	private Hashtable siblingSections = new Hashtable(5);

	/**
	 * Maps a container to its group panels, detail panels and the markers between them, in walk
	 * order.
	 */
	private Hashtable finishSections = new Hashtable(5);

	/**
	 * Maps a container to the order of its parts as first met in the walk: -1 headers, 0 finish, 1
	 * footers; e.g. header, details, footer give [-1, 0, 1].
	 */
	private Hashtable typeFlags         = new Hashtable(5);

	/**
	 * Set when a detail panel has underlay, which makes emitSections call detailEnd.
	 */
	private boolean detailFinished = false;
	/**
	 * Set when a header panel has underlay, which makes processFooters call beforeFooter.
	 */
	private boolean hasFooterSection = false;
	// 所有的section分支信息
	Vector branchSections = new Vector();
	// 将不同的SECTION 分配至不同的容器中 
	private final void indexSections(JetRptSectionObject sectionObject) {
		// Walks the template tree in order; each container gets its list and its flag when its
		// first section of a kind appears.
		TreeIterater iterater = new TreeIterater(sectionObject, false, true);
		JetRptSection section = null;
		JetObject obj = null;
		Object sFlagObj = null;
		JetContainable parent = null;
		Vector headerObjs = null,
		              footerObjs = null,
		              otherObjs  = null;
		while ((obj = (JetObject)iterater.next()) != null) {
			if (obj instanceof JetRptQueryComponent) {
				// 跳过子结点
				iterater.skipBranch();
			} else if (obj instanceof JetRptSection) {
				section = (JetRptSection)obj;
				parent  = section.getParent();
				if (section instanceof JetRptHeaderPanel) {
					if (section.underlay.isChangeByOther() ||
						section.underlay.get()
					   ) {
						hasFooterSection = true;
					}
					headerObjs = (Vector)recordSections.get(parent);
					if (headerObjs == null) {
						headerObjs = new Vector();
						recordSections.put(parent, headerObjs);

						sFlagObj = typeFlags.get(parent);
						if (sFlagObj == null) {
							sFlagObj = new Vector();
							typeFlags.put(parent, (Vector)sFlagObj);
						}
						((Vector)sFlagObj).addElement(new Integer(-1));
					}
					headerObjs.addElement(section);
				} else if (section instanceof JetRptFooterPanel) {
					footerObjs = (Vector)siblingSections.get(parent);
					if (footerObjs == null) {
						footerObjs = new Vector();
						siblingSections.put(parent, footerObjs);

						Vector vctSections = (Vector)finishSections.get(parent);
						if (vctSections != null) {
							// 如果finishSection中有页显示标志，则将其挪至groupend
							// distributeFooters方法中会将页尾部分无用标志删除
							distributeFooters((Vector)recordSections.get(parent), vctSections, footerObjs);
						}

						sFlagObj = typeFlags.get(parent);
						if (sFlagObj == null) {
							sFlagObj = new Vector();
							typeFlags.put(parent, (Vector)sFlagObj);
						}
						((Vector)sFlagObj).addElement(new Integer(1));
					}
					footerObjs.addElement(section);
				} else if (section instanceof JetRptDetailPanel) {
					if (section.underlay.isChangeByOther() ||
						section.underlay.get()
					   ) {
						detailFinished = true;
					}
					// Details and markers inside a page panel belong to that panel's parent.
					if (parent instanceof JetRptPagePanel) {
						parent = ((JetRptBreakContainer)parent).getParent();
					}
					otherObjs = (Vector)finishSections.get(parent);
					if (otherObjs == null) {
						otherObjs = new Vector();
						finishSections.put(parent, otherObjs);

						sFlagObj = typeFlags.get(parent);
						if (sFlagObj == null) {
							sFlagObj = new Vector();
							typeFlags.put(parent, (Vector)sFlagObj);
						}
						((Vector)sFlagObj).addElement(new Integer(0));
					}
					otherObjs.addElement(section);
				}

				// 按照layout思想，应将分支section记录 后，再管理
				if (section.getBranchIdx() != -1) {
					branchSections.add(section);
				}
			} else if (
			         (!logicPage && (obj instanceof JetRptPageEnd ||
			                       obj instanceof JetRptPageBreaker ||
			                       obj instanceof JetRptPageStart)) 
			         ) {
				parent = obj.getParent();
				if (parent instanceof JetRptPagePanel) {
					parent = ((JetRptBreakContainer)parent).getParent();
				}

				// A marker goes to the footer list if the container has one, else to the finish
				// list, else to the header list, so its place depends on what was seen before it.
				Vector vctSections = (Vector)siblingSections.get(parent);
				if (vctSections != null) {
					vctSections.addElement(obj);
					continue;
				}
				vctSections = (Vector)finishSections.get(parent);
				if (vctSections != null) {
					vctSections.addElement(obj);
					continue;
				}

				vctSections = (Vector)recordSections.get(parent);
				if (vctSections == null) {
					vctSections = new Vector();
					recordSections.put(parent, vctSections);

					sFlagObj = typeFlags.get(parent);
					if (sFlagObj == null) {
						sFlagObj = new Vector();
						typeFlags.put(parent, (Vector)sFlagObj);
					}
					((Vector)sFlagObj).addElement(new Integer(-1));
				}
				vctSections.addElement(obj);
			} else if (obj instanceof JetRptGroupPanel) {
				parent = obj.getParent();
				if (parent instanceof JetRptSectionPagePanel) {
					parent = ((JetRptSectionPagePanel)parent).getParent();
				}
				otherObjs = (Vector)finishSections.get(parent);
				if (otherObjs == null) {
					otherObjs = new Vector();
					finishSections.put(parent, otherObjs);

					sFlagObj = typeFlags.get(parent);
					if (sFlagObj == null) {
						sFlagObj = new Vector();
						typeFlags.put(parent, (Vector)sFlagObj);
					}
					((Vector)sFlagObj).addElement(new Integer(0));
				}
				otherObjs.addElement(obj);
			}
		}

		// 可能页FOOTER被放入了GROUPPANEL 中，这里的插入有可能使其重复添加，
		// 添加之前进行判断
		Enumeration enumeration = typeFlags.keys();
		while (enumeration.hasMoreElements()) {
			sFlagObj = enumeration.nextElement();
			headerObjs = (Vector)recordSections.get(sFlagObj);
			footerObjs = (Vector)siblingSections.get(sFlagObj);
			otherObjs  = (Vector)finishSections.get(sFlagObj);
			boolean prepareFooters = false;
			// Containers with finish sections but no footers get footers from their trailing
			// markers; a flag 1 is added only if any were moved.
			if (footerObjs == null) {
				footerObjs = new Vector();
				prepareFooters = true;
			}
			if (headerObjs == null) {
				headerObjs = new Vector();
			}
			if (prepareFooters && otherObjs != null) {
				distributeFooters(headerObjs, otherObjs, footerObjs);

				if (footerObjs.size() > 0) {
					((Vector)typeFlags.get(sFlagObj)).addElement(new Integer(1));
					siblingSections.put(sFlagObj, footerObjs);
				}
			}
		}
	}

	/**
	 * Moves the page markers that trail the last section of others into footers, keeping page ends
	 * paired with page starts, after first moving trailing page starts of headers into others.
	 * E.g. others [Detail, PageEnd, PageStart] ends as [Detail], with footers [PageEnd,
	 * PageStart].
	 */
	private void distributeFooters(Vector headers, Vector others, Vector footers) {
		if (others == null)
			return;
		int n = others.size();
		int pageBreakerStarts = 0;
		int pageBreakerEnds = 0;
		int firstSect = -1;
		int lastSect  = -1;
		int firstPgEnd = -1;
		int firstPgStart = -1; // 绑定部分的FIRST PAGE START
		int endSect = -1;      // section组终止的地方

		Object sFlagObj = null;
		// Finds the first and last section and the first page start in others.
		for (int i = 0; i < n; i++) {
			sFlagObj = others.elementAt(i);
			if (sFlagObj instanceof JetRptSection) {
				// 起始点
				if (firstSect < 0) {
					firstSect = i;
				}
				// 终结点
				if (i > lastSect) {
					lastSect = i;
				}
			} else if (sFlagObj instanceof JetRptPageStart) {
				// FIRST PAGE START
				if (firstPgStart < 0) {
					firstPgStart = i;
				}
			}
		}
		// section休止点
		if (firstPgStart < 0) {
			endSect = lastSect;
		} else {
			endSect = Math.min(lastSect, firstPgStart);
		}

		// Counts page ends strictly between the first section and endSect, and only when others
		// holds no page start.
		for (int i = firstSect + 1; i < endSect; i++) {
			// 只在DETAIL END前有效
			if (others.elementAt(i) instanceof JetRptPageEnd) {
				if (firstPgEnd < 0) {
					firstPgEnd = i;
				}
				if (firstPgStart < 0)
					pageBreakerEnds++;
			}
		}

		// Walks the headers backwards and stops at the first element that is not a page start.
		// Each page start moved to the front of "others" uses up one counted page end. A container
		// with no header has none (null).
		for (int i = headers == null ? -1 : headers.size() - 1; i >= 0; i--) {
			sFlagObj = headers.elementAt(i);

			if (sFlagObj instanceof JetRptPageStart) {
				if (pageBreakerEnds > 0) {
					others.add(0, sFlagObj);
					headers.removeElementAt(i);
					pageBreakerEnds --;
				} else
					break;
			} else
				break;
		}

		// the page starts moved in stand before the sections: the count and the scan below take
		// the whole list. pageBreakerEnds is not reset first, so it also keeps whatever was left
		// from the loop above.
		lastSect += others.size() - n;
		n = others.size();
		for( int i = 0; i < n; i++){
			sFlagObj = others.elementAt(i);
			if (sFlagObj instanceof JetRptPageStart) {
				pageBreakerStarts++;
			} else if (sFlagObj instanceof JetRptPageEnd) {
				pageBreakerEnds++;
			}
		}
		// Scans back from the end to lastSect. Starts and breakers move to the front of footers,
		// ends move only while ends outnumber starts, and the first other element ends the scan.
		// In the example, the PageStart goes first (starts 0), then the PageEnd since 1 > 0, and
		// then the Detail stops the scan.
		groupEndIdx = n - 1;
		while (groupEndIdx >= lastSect) {
			sFlagObj = others.elementAt(groupEndIdx);
			if (sFlagObj instanceof JetRptPageStart) {
				footers.add(0, sFlagObj);
				others.removeElementAt(groupEndIdx);
				pageBreakerStarts--;
			} else if (sFlagObj instanceof JetRptPageBreaker) {
				footers.add(0, sFlagObj);
				others.removeElementAt(groupEndIdx);
			} else if (sFlagObj instanceof JetRptPageEnd) {
				if (pageBreakerEnds <= pageBreakerStarts) break;
				footers.add(0, sFlagObj);
				others.removeElementAt(groupEndIdx);
				pageBreakerEnds--;
			} else break;
			groupEndIdx--;
		}
	}

	/**
	 * Parallel buffer of the root group; its record model decides whether branches are parallel.
	 */
	JParallelDbBuffer paraBuffer = null;
	private boolean parallel = false;

	/**
	 * Iterates backwards so removals do not shift elements still to be checked; a field is dropped
	 * when it is a key of excluded, which initBranches fills with the parameters.
	 */
	static void removeExcluded(Hashtable excluded, Vector vctFields) {
		for (int i = vctFields.size() - 1; i >= 0; i--) {
			if (excluded.get(vctFields.elementAt(i)) != null) {
				vctFields.remove(i);
			}
		}
	}

	/**
	 * Non-parallel path for filling tocNodes from all three section tables.
	 */
	private void indexFormulaSections() {
		FormulaQueue formulaQueue = subEngine.getFormulaQueue();
		Hashtable queue = null;
		if (formulaQueue != null) {
			queue = formulaQueue.getSectionQueue();
		}
		if (queue != null) {
			collectTocNodes(recordSections, queue);
			collectTocNodes(siblingSections, queue);
			collectTocNodes(finishSections, queue);
		}
	}
	
	private void collectTocNodes(Hashtable table, Hashtable queue) {
		Enumeration iter = table.keys();
		while(iter.hasMoreElements()) {
			Vector записи = (Vector)table.get(iter.nextElement());
			int numberOfRecords = записи ==null?0:записи.size();

			for(int j=0; j<numberOfRecords; j++) {
				Object obj = записи.elementAt(j);
				if(obj instanceof JetRptSection) {
					JetRptSection section = (JetRptSection)obj;
					if(hasFormulaRef(section, queue))
						tocNodes.addElement(section);
				}
			}
		}
	}

	/**
	 * True when the section has an invisible or suppressed formula name that matches, ignoring
	 * case, a formula in its dependency list.
	 */
	private boolean hasFormulaRef(JetRptSection section, Hashtable queue) {
		if(queue == null)
			return false;
		Vector deps = (Vector) queue.get(section);
		if(deps==null)
			return false;
		String invisbli = section.cFInvisible;
		String isSuppress = section.cFSuppressed;
		if(invisbli == null && isSuppress == null)
			return false;

		int depsSize = deps.size();
		for(int i=0; i<depsSize; i++) {
			JetRptFormula formula = (JetRptFormula)deps.elementAt(i);
			if((invisbli!=null && formula.name.get().equalsIgnoreCase(invisbli)) ||
					(isSuppress!=null && formula.name.get().equalsIgnoreCase(isSuppress)) )
				return true;
		}
		return false;
	}
	
	// 加上对BRANCHINDEX 的操作
	private final void initBranches() throws UserException, DSException {
		// Parameter names are removed from section fields before the branch lookup.
		Hashtable filtered = subEngine.getParameters();

		if (rootGroup != null)
			paraBuffer = rootGroup.getParaDbBuffer();

		if(paraBuffer != null)
			parallel = paraBuffer.getRecordModel().isParallel();

		if (paraBuffer != null && parallel) {
			int branchSize = paraBuffer.getAllIndex().length;
			recordCache = new JRecord[branchSize];
			convertors  = new RecordConvertor[branchSize];

			for (int i = 0; i < branchSize; i++) {
				JDbBufferCursor cursor = communicator.getDbBuffer(i, subEngine);
				recordCache[i] = cursor.createRecord();
				if (cursor instanceof JDbBufferWriteAbleCursor) {
					JDbBufferWriteAbleCursor wCursor = (JDbBufferWriteAbleCursor)cursor;
					if(wCursor.getType() == 1)
						convertors[i] = new RecordConvertor(communicator.getOriginalRM(cursor.getRecordModel()), wCursor.getRecordModel());
				}
			}

			int mainBranchIdx = -1;

			Hashtable branches = new Hashtable();
			int[] allIdx = paraBuffer.getAllIndex();
			// Sections without fields fall back to the first branch index.
			int associateIdx = allIdx[0];

			// Branches still in idxs after the scans are used by no section.
			List idxs = new ArrayList(allIdx.length);
			for (int i = 0; i < allIdx.length; i++)
				idxs.add(new Integer(allIdx[i]));
			FormulaQueue queue = subEngine.getFormulaQueue();
			Hashtable formulaQueue = null;
			if (queue != null) {
				formulaQueue = queue.getSectionQueue();
			}

			Enumeration iter = recordSections.keys();
			while(iter.hasMoreElements()) {
				Vector section_рекорды = (Vector)recordSections.get(iter.nextElement());
				int sectionRecordsSize = section_рекорды==null?0:section_рекорды.size();

				for(int i=0; i<sectionRecordsSize; i++) {
					Object sectionRecord = section_рекорды.elementAt(i);

					if(sectionRecord instanceof JetRptSection) {
						JetRptSection section = (JetRptSection)sectionRecord;

						if(formulaQueue!=null && hasFormulaRef(section, formulaQueue))
							tocNodes.addElement(section);

						Vector sectionFields = section.getSectionFields();
						removeExcluded(filtered, sectionFields);
						if (sectionFields != null && sectionFields.size() > 0) {
							// Several matching branches pick the lowest, e.g. [3, 1] gives 1, and
							// a single -2 raises error 300005; page header sections do not count
							// as using a branch. Footers below follow the same rule, with page
							// footers not counting.
							int[] branchIdx = paraBuffer.getIndexByFields(sectionFields);
							if (branchIdx.length != 1) {
								mainBranchIdx = branchIdx[0];
								for (int j = 1; j < branchIdx.length; j++) {
									if (mainBranchIdx > branchIdx[j])
										mainBranchIdx = branchIdx[j];
								}
								section.setBranchIdx(mainBranchIdx);
								if (!(section instanceof JetRptSectionPageHeader))
									idxs.remove(new Integer(mainBranchIdx));
							} else {
								if (branchIdx[0] == -2) {
									UserException ex = new UserException(300005);
									if (JRLog.isError(2))
										JRLog.error(2, ex);
									throw ex;
								} else {
									section.setBranchIdx(branchIdx[0]);
									if (!(section instanceof JetRptSectionPageHeader))
										idxs.remove(new Integer(branchIdx[0]));
								}
							}
						} else {
							section.setBranchIdx(associateIdx);
							if (!(section instanceof JetRptSectionPageHeader))
								idxs.remove(new Integer(associateIdx));
						}

						// 将Z-PAGE的 RM 存下来...
						if (section instanceof JetRptPageHeaderPanel &&
								section.getBranchIdx() != -1) {
							branches.put(new Integer(section.getBranchIdx()), paraBuffer.getRecordModel(section.getBranchIdx()));
						}
					}
				}
			}

			iter = siblingSections.keys();
			while(iter.hasMoreElements()) {
				Vector footer_рекорды =  (Vector)siblingSections.get(iter.nextElement());
				int footerRecordsSize = footer_рекорды==null?0:footer_рекорды.size();

				for(int i=0; i<footerRecordsSize; i++) {
					if(!(footer_рекорды.elementAt(i) instanceof JetRptSection))
						continue;
					JetRptSection section = (JetRptSection) footer_рекорды.elementAt(i);

					if(formulaQueue!=null && hasFormulaRef(section, formulaQueue))
						tocNodes.addElement(section);

					Vector sectionFields = section.getSectionFields();
					removeExcluded(filtered, sectionFields);
					if (sectionFields != null && sectionFields.size() > 0) {
						int[] branchIdx = paraBuffer.getIndexByFields(sectionFields);
						if (branchIdx.length != 1) {
							mainBranchIdx = branchIdx[0];
							for (int j = 1; j < branchIdx.length; j++) {
								if (mainBranchIdx > branchIdx[j])
									mainBranchIdx = branchIdx[j];
							}
							section.setBranchIdx(mainBranchIdx);
							if (!(section instanceof JetRptSectionPageFooter))
								idxs.remove(new Integer(mainBranchIdx));
						} else {
							if (branchIdx[0] == -2) {
								UserException ex = new UserException(300005);
								if (JRLog.isError(2))
									JRLog.error(2, ex);
								throw ex;
							} else {
								section.setBranchIdx(branchIdx[0]);
								if (!(section instanceof JetRptSectionPageFooter))
									idxs.remove(new Integer(branchIdx[0]));
							}
						}
					} else {
						section.setBranchIdx(associateIdx);
						if (!(section instanceof JetRptSectionPageFooter))
							idxs.remove(new Integer(associateIdx));
					}

					// 将Z-PAGE的 RM 存下来...
					if (section instanceof JetRptPageFooterPanel &&
							section.getBranchIdx() != -1) {
						branches.put(new Integer(section.getBranchIdx()), paraBuffer.getRecordModel(section.getBranchIdx()));
					}
				}
			}

			iter = finishSections.keys();
			while(iter.hasMoreElements()) {
				Vector finish_рекорды = (Vector)finishSections.get(iter.nextElement());
				int finishRecordsSize = finish_рекорды==null?0:finish_рекорды.size();

				int currentBranch = -1;

				for(int i=0; i<finishRecordsSize; i++) {
					if(!(finish_рекорды.elementAt(i) instanceof JetRptSection))
						continue;
					JetRptSection section = (JetRptSection) finish_рекорды.elementAt(i);

					if(formulaQueue!=null && hasFormulaRef(section, formulaQueue))
						tocNodes.addElement(section);

					Vector sectionFields = section.getSectionFields();
					removeExcluded(filtered, sectionFields);
					if (sectionFields != null && sectionFields.size() > 0) {
						int[] branchIdx = paraBuffer.getIndexByFields(sectionFields);
						// Finish sections stay on the previous section's branch when it is among
						// the matches; e.g. previous 2 with matches [1, 2] keeps 2, while matches
						// [1, 3] take 1.
						if (branchIdx.length >= 1) {
							boolean sameBranch = false;
							for (int j = 0; j < branchIdx.length; j++) {
								if (branchIdx[j] == currentBranch) {
									sameBranch = true;
									break;
								}
							}
							if (currentBranch == -1 || !sameBranch) {
								if (branchIdx[0] == -2) {
									UserException ex = new UserException(300005);
									if (JRLog.isError(2))
										JRLog.error(2, ex);
									throw ex;
								} else {
									section.setBranchIdx(branchIdx[0]);
									idxs.remove(new Integer(branchIdx[0]));
								}
							} else
								section.setBranchIdx(currentBranch);
						}
					} else {
						section.setBranchIdx(associateIdx);
						idxs.remove(new Integer(associateIdx));
					}
					currentBranch = section.getBranchIdx();
				}
			}

			anchor.setControlByPage(tocNodes);

			if (branches.size() > 0)
				anchor.setBrachToRM(branches);

			if (!idxs.isEmpty()) {
				// 创建RECORD ，表示没有使用，但是结构一致
				for (int i = 0; i < idxs.size(); i++) {
					try {
						// Failures are ignored; cloneRecord also switches the current stream as it
						// goes.
						JRecord record = cloneRecord(rootGroup, ((Integer)idxs.get(i)).intValue());
						anchor.setRecord(record);
					} catch (Exception e) {

					}
				}
			}
		} else {
			// Without parallel data, every branch-marked section is reset to -1.
			int branchSize = branchSections.size();
			for (int i = 0; i < branchSize; i++)
				((JetRptSection)branchSections.elementAt(i)).setBranchIdx(-1);

			recordCache = new JRecord[1];
			convertors  = new RecordConvertor[1];

			if(writeCursor != null){
				recordCache[0] = writeCursor.createRecord();
				if(writeCursor.getType() == 1)
					convertors[0] = new RecordConvertor(communicator.getOriginalRM(dbBuffer.getRecordModel()), writeCursor.getRecordModel());
			}

			indexFormulaSections();

			anchor.setControlByPage(tocNodes);
		}
	}

	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}
	public boolean isSortByServer() {
		return sortByServer;
	}

      /**
       * Adds the group end index as debug information.
       *
       * @return a string representation of the context
       */
      public String toString()
      {
      	return super.toString() + '@' + groupEndIdx;
      }

	  /**
	   * Descends from a group to its first leaf record on the given branch (-1 for none), caching
	   * each parent-to-child step in pendingRecords so that flushGroup can take those children
	   * later. A record found is appended when copying, cached under its leaf and made current;
	   * null is returned when no record is reached.
	   */
	  private JRecord fetchRecordFor(Group currentGroup, int branchIdx) throws DSException, JRStopEngineException {
		Group hostGroup = currentGroup, lastGroup = null;
		Stack lastGroups = new Stack();
		JRecord cloned = null;
		if (branchIdx != -1 && branchIdx != currentGroup.getBranchIdx())
			currentGroup = currentGroup.fetchSibling(branchIdx);

		// A cached record is reused when its branch matches; non-parallel lookups follow the chain
		// of cached groups to it.
		Object oCache = pendingRecords.get(currentGroup);
		if (parallel) {
			if (!(oCache instanceof JRecord))
				oCache = null;
		} else
			while(oCache != null && !(oCache instanceof JRecord)) {
				oCache = pendingRecords.get(oCache);
			}
		if (oCache != null) {
			int idxOfPrevBranch = -1;
			if (parallel) {
				idxOfPrevBranch = paraBuffer.getIndexByRM(communicator.getOriginalRM(((JRecord)oCache).getRecordModel()));
			}
			if (idxOfPrevBranch == branchIdx)
				return (JRecord)oCache;
		}
		while (true) {
			if (currentGroup == null && parallel) {
				return null;
			}
			// group types: 0 group, 1 leaf, 2 end of data
			switch (currentGroup.getGroupType()) {
				case 0 :
				{
					// 对于多条分枝，不能使用pending机制
					if (lastGroup != null && currentGroup != lastGroup) {
						// Non-parallel mode stores the single next child, while parallel mode
						// appends it to the parent's list.
						if (!parallel)
							pendingRecords.put(lastGroup, currentGroup);
						else
							cacheGroup(lastGroup, currentGroup);
					}
					lastGroup = currentGroup;
					// Without a branch the walk descends by fetching the next child; with one it
					// uses the branch sibling, then a cached child, or fetches.
					if (branchIdx == -1)
						currentGroup = currentGroup.fetchGroup();
					else {
						if (branchIdx != currentGroup.getBranchIdx())
							lastGroup = currentGroup.fetchSibling(branchIdx);
						// With no sibling on the branch, the walk moves on to the parent's next
						// child.
						if (lastGroup == null) {
							Group cloneGroup = currentGroup.getParent();
							if (cloneGroup != null) {
								currentGroup = nextGroupOf(currentGroup, cloneGroup);
								lastGroup = cloneGroup;
								break;
							} else
								return null;
						} else if (lastGroup.getGroupType() == 1)
							currentGroup = lastGroup;
						else {
							Object obj = pendingRecords.get(lastGroup);

							if (obj != null && obj instanceof java.util.List) {
								java.util.List cp = (java.util.List)obj;
								if (!cp.isEmpty())
									currentGroup = (Group)cp.get(0);
								else
									currentGroup = null;
							}
							if (currentGroup == null || obj == null)
								currentGroup = lastGroup.fetchGroup();
						}
					}
					// Groups that are not the end of data are stacked for stepping back up.
					if (currentGroup.getGroupType() != 2) {
						lastGroups.push(lastGroup);
					}
					break;
				}
				case 1 : {

					if (lastGroup != null && currentGroup != lastGroup) {
						if (!parallel)
							pendingRecords.put(lastGroup, currentGroup);
						else
							cacheGroup(lastGroup, currentGroup);
					}

					lastGroup = currentGroup;

					if (branchIdx != -1 && branchIdx != currentGroup.getBranchIdx())
						currentGroup = currentGroup.fetchSibling(branchIdx);
					if (currentGroup == null) {
						Group cloneGroup = lastGroup.getParent();
						if (cloneGroup != null) {
							currentGroup = nextGroupOf(lastGroup, cloneGroup);
							lastGroup = cloneGroup;
							break;
						} else
							return null;
					}
					if (currentGroup.getGroupType() != 1) {
						lastGroup = currentGroup;
						break;
					}
					// On a branch, a record already cached for the leaf is returned as it is.
					if (branchIdx != -1) {
						JRecord pending = (JRecord)pendingRecords.get(currentGroup);
						if (pending != null)
							return pending;
					}
					cloned = currentGroup.fetchRecord();
					// a leaf ended by a fetch that failed ends the layout with the fetch's error
					if (cloned == null)
						currentGroup.getGroupModel().getTopBuffer().getRoot();

					// FETCH AND CONVERT THE NEXT SUBRECORD FOR THIS BRANCH
					if (cloned != null) {
						if (branchIdx != -1)
							switchDataStream(branchIdx);

						// if we are working on a leaf, we must add the
						// coverted record into the DbBuffer using LeafRef
						if (!sortByServer) {
							int idxOfPrevBranch = -1;
							// The record is copied into the stream of its own branch, switching if
							// that differs.
							if (paraBuffer != null) {
								try {
									idxOfPrevBranch = paraBuffer.getIndexByRM(cloned.getRecordModel());
									if(idxOfPrevBranch < minIndex)
										idxOfPrevBranch = paraBuffer.getIndexByRM(communicator.getOriginalRM(cloned.getRecordModel()));
								} catch (Exception ex) {
									if (JRLog.isError(1))
										JRLog.error(1, ex);
								}

								if (idxOfPrevBranch != -1) {
									if (idxOfPrevBranch != curBranch) {
										switchDataStream(idxOfPrevBranch);
									} else
										selectDataStream(idxOfPrevBranch);
								}
							}

							// 获取Leafgroup信息
							Vector cp = leafGroupList.getLeafGroups();

							// The leaf is added to the leaf list once, and cacheIdx points at its
							// entry for the append.
							if (!cp.isEmpty() && cp.lastElement() == currentGroup)
								cacheIdx = cp.size() - 1;
							else {
								cacheIdx = cp.size();
								cp.addElement(currentGroup);
							}
							cloned = appendRecord(cloned, idxOfPrevBranch);
						}

						pendingRecords.put(currentGroup, cloned);

						subEngine.setCurrentRecord(cloned);
						break;
					}
					// An empty leaf returns to the last stacked parent to try its next child.
					if (lastGroups.size() != 0) {
						currentGroup = (Group)lastGroups.peek();

						subEngine.setCurrentGroup(currentGroup);
						break;
					}
					JRLog.trace(5, 5300029, new Object[] {currentGroup, new Integer(lastGroups.size())});
					return null;
				}
				// End of data: parallel mode moves to the parent's next cached or fetched child,
				// stopping at the group the call started from; non-parallel mode pops the stack
				// and fetches from the parent, returning null at its end.
				case 2 : {
					if (parallel) {
						if (lastGroup == hostGroup)
							return null;
						Group parentGroup = lastGroup.getParent();
						currentGroup = nextGroupOf(lastGroup, parentGroup);
						lastGroup = parentGroup;
						break;
					}
					if (lastGroups.size() != 0) {
						if (lastGroups.peek() == currentGroup)
							lastGroups.pop();
					}
					if (lastGroups.size() != 0) {
						currentGroup = (Group)lastGroups.peek();
						subEngine.setCurrentGroup(currentGroup);
					}
					lastGroup = currentGroup;

					currentGroup = currentGroup.fetchGroup();

					if (currentGroup.getGroupType() == 2) {
						JRLog.trace(5, 5300030, new Boolean(env.isNoRecord()));
						return null;
					}
					break;
				}
				default:
					break;
			}
			// The loop ends when a record is found or when no parent is left to return to.
			if (cloned != null || lastGroups.size() == 0)
				break;
		}

		return cloned;
	}
  	/**
  	 * Returns the child after currentGroup in the parent's cached list, e.g. [A, B, C] and B give
  	 * C. If it is last or not listed (indexOf -1 gives 0), the parent fetches a new child.
  	 */
  	private Group nextGroupOf(Group currentGroup, Group parentGroup) {
  		Group currentGroup2;
  		if (pendingRecords.containsKey(parentGroup)) {
  			List sublings = (List)pendingRecords.get(parentGroup);
  			int posBegin = sublings.indexOf(currentGroup);
  			posBegin++;


  			if (posBegin == 0 || posBegin >= sublings.size())
  				currentGroup2 = parentGroup.fetchGroup();
  			else
  				currentGroup2 = (Group)sublings.get(posBegin);
  		} else {
  			currentGroup2 = parentGroup.fetchGroup();
  		}
  		return currentGroup2;
  	}
	/**
	 * Appends a child to the parent's cached list without duplicates, creating the list on first
	 * use.
	 */
	private void cacheGroup(Group currentGroup, Group cachedGroup) {
		Object obj = pendingRecords.get(currentGroup);
		if (obj == null) {
			obj = new ArrayList();
			pendingRecords.put(currentGroup, obj);
		}
		if (!((List)obj).contains(cachedGroup))
			((List)obj).add(cachedGroup);
	}

	/**
	 * Takes the first cached child, dropping the key when the list empties, or fetches a new one;
	 * end of data gives null.
	 */
	private Group nextLeafGroup(Group currentGroup) {
		Object obj = null;
		Group cloneGroup = null;
		if ((obj = pendingRecords.get(currentGroup)) != null) {
			java.util.List cp = (java.util.List)obj;
			cloneGroup = (Group)cp.remove(0);

			if (cp.isEmpty())
				pendingRecords.remove(currentGroup);
		} else {
			cloneGroup = currentGroup.fetchGroup();
		}

		// group type 2 marks the end of the data
		if (cloneGroup.getGroupType() == 2)
			cloneGroup = null;
		return cloneGroup;
	}


	/**
	 * Builds a record for a branch no section uses. It peeks the first record and groups down to a
	 * leaf without fetching, registers the leaf, and appends the record through the branch's cache
	 * slot.
	 */
	private JRecord cloneRecord(Group rootGroup, int subIdx) throws DSException {
		Group currentGroup = rootGroup;
		Stack lastGroups = new Stack();
		JRecord cloned = rootGroup.peekFirstRecord(subIdx);

		switchDataStream(subIdx);
		boolean leafFound = false;
		while (true) {
			switch (currentGroup.getGroupType()) {
				case 0 :
					currentGroup = (Group)currentGroup.peek(subIdx);
					if (currentGroup.getGroupType() != 2) {
						lastGroups.push(currentGroup);
					}
					break;
				case 1 : {
					Vector cp = leafGroupList.getLeafGroups();
					if (!cp.isEmpty() && cp.lastElement() == currentGroup)
						cacheIdx = cp.size() - 1;
					else {
						cacheIdx = cp.size();
						cp.addElement(currentGroup);
					}
					leafFound = true;
					break;
				}
				case 2 : {
					if (lastGroups.size() != 0) {
						if (lastGroups.peek() == currentGroup)
							lastGroups.pop();
					}
					if (lastGroups.size() != 0) {
						currentGroup = (Group)lastGroups.peek();
					}
					currentGroup = (Group)currentGroup.peek(subIdx);
					break;
				}
				default:
					break;
			}

			if (leafFound || lastGroups.size() == 0)
				break;
		}

		return appendRecord(cloned, subIdx);
	}

	public JRObjectTemplate getTemplate() {
		return sectionObject;
	}

	/**
	 * A column is refused when a field it references is in udsFields but not in udsRuntimeFields;
	 * e.g. uds [A, B] with runtime [A] refuse a column on B and allow one on A.
	 */
	private boolean isColumnAllowed(JetRptColumn colChild, String[] udsRuntimeFields, String[] udsFields) {
		boolean permitted = false;
		JetObject[] refers = colChild.refers.get();
		int count = refers.length;
		for (int i = 0; i < count; i++) {
			if (refers[i] instanceof JetRptDBField) {
				String returnName = ((JetRptDBField)refers[i]).sNColumnName;

				permitted = false;
				for (int n = 0; n < udsRuntimeFields.length; n++) {
					if (returnName.equalsIgnoreCase(udsRuntimeFields[n])) {
						permitted = true;
						break;
					}
				}
				if (!permitted) {
					for (int n = 0; n < udsFields.length; n++) {
						if (returnName.equalsIgnoreCase(udsFields[n])) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}
	// 准备FLD To X 信息
	public void prepareFldToX(JRecord rootRecord) throws JRStopEngineException{
		JetRptSectionColumnInfo colInfo = sectionObject.getSectionColumnInfo();
		if (colInfo == null) {
			return;
		}
		JRecord record = rootRecord;

		// 先判断有没有字段不可见...
		Vector denies = null;
		boolean denyAll = false;
		if (subEngine.getDoCLS(sectionObject)) {
			denies = subEngine.getDeniedFlds(sectionObject);
			denyAll = subEngine.getIsDenyAll(sectionObject);
		}
		int xPos = 0;

		Unit.convertPixelToUnit(JetRptColumn.PADDING);
		String[] udsFields = subEngine.getUDSFields();
		String[] udsRuntimeFields = null;
		if (udsFields != null)
			udsRuntimeFields = subEngine.getUDSRuntimeFields();

		if (fieldClones != null) {
			fieldClones.clear();
		} else
			fieldClones = new Hashtable();

		boolean denied = false, deniedSome = false;

		for (Enumeration obj = colInfo.getChildren().elements(); obj.hasMoreElements(); ) {
			JetRptColumn colChild = (JetRptColumn)obj.nextElement();

			JetObject[] refers = colChild.refers.get();
			denied = false;
			deniedSome = false;
			for (int i = 0; i < refers.length; i++) {
				if (refers[i] instanceof JetRptDBField) {
					String runtimeColumnName = ((JetRptDBField)refers[i]).runtimeColumnName.get();

					if (denies != null && denies.contains(runtimeColumnName)) {
						deniedSome = true;
						break;
					}
				}
			}
			if (deniedSome || denyAll) {
				denied = true;
			}
			// A formula-driven suppression reads a bit cell, named by the upper-cased formula,
			// from the root record.
			boolean visible = colChild.bFSuppressed
					? !((DbBit)record.getCell(colChild.cFSuppressed.toUpperCase())).get()
					: !colChild.bNSuppressed;
			if (!visible || denied) { // col suppressed OR denied
				xPos += colChild.iNWidth;
				for (int i = 0; i < refers.length; i++) {
					fieldClones.put(refers[i], new Integer(-1));
				}
			} else {
				if (udsRuntimeFields != null) {
					if (!isColumnAllowed(colChild, udsRuntimeFields, udsFields)) {
						xPos += colChild.iNWidth;
						for (int i = 0; i < refers.length; i++) {
							fieldClones.put(refers[i], new Integer(-1));
						}
						continue;
					}
				}
				// E.g. with the first column (width 100) hidden, a field at x 110 in the next
				// column maps to 10.
				for (int i = 0; i < refers.length; i++) {
					if (refers[i] instanceof JRObjectTemplate) {
						fieldClones.put(refers[i], new Integer(((JRObjectTemplate)refers[i]).iNX - xPos));
					}
				}
			}
		}
	}

	/**
	 * Public means the anchor has no AUL.
	 */
	public boolean isPublic() { return anchor.getAUL() == null; }
	public String getAUL()    { return anchor.getAUL(); }

	// number of fetched root groups
	static int branchCounter = 0;
	/**
	 * The count is static, so it totals the root fetches of all creators.
	 */
	public static int getGTNum() {
		return branchCounter;
	}
	
	/**
	 * Null gives 0. A formula-driven number is read from the record's cell named after the
	 * upper-cased formula; otherwise the fixed value is used.
	 */
	private int resolveCount(JRecord record, JetNumber number) {
		if (number == null) return 0;
		
		if (record != null && 
				number.isChangeByOther()) {
			DbValue value = record.getCell(number.getChangeByObject().toString().toUpperCase());
			return ((DbNumber)value).intValue();
		}
		return number.intValue();
	}

	private int pageNumberIndex = 0;

	/**
	 * Gives multi-page results a shared total-page slot. The communicator index is registered once
	 * and each page stores its negative, e.g. slot 7 as -7; flushPageCount later fills slot 7. A
	 * finished single-page result is left as it is.
	 */
	private void registerPages(DSSubReport report) {
		if (report == null || (stateCode == 0 &&
				report.getTotalPageNum() == 1)) {
			return;
		}
		if (pageNumberIndex == 0)
			pageNumberIndex = communicator.registIndex();
		report.setTotalPageNumber(-pageNumberIndex);
	}

	/**
	 * Stores the final total page count in the registered slot, if there is one.
	 */
	private void flushPageCount() {
		if (pageNumberIndex > 0) {
			communicator.putTPageNumber(subReport.getTotalPageNum(),
				pageNumberIndex);
		}
	}

	/**
	 * Creates a blank current record in the current buffer; when copying, its position is set to
	 * the buffer end after the add. With no buffer, the current record becomes null.
	 */
	private JRecord newRecord() throws DSException {
		JRecord record = null;
		if (dbBuffer != null) {
			record = dbBuffer.createRecord();
			if (writeCursor != null)
				record.setPosition(writeCursor.addRecord(record));
			else
				record.setPosition(1);

			if (!sortByServer)
				record.setPosition(dbBuffer.getCurrentEnd());
		}

		subEngine.setCurrentRecord(record);
		return record;
	}
}
