package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.Communicator;
import jet.exception.UserException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker {

	public StreamEngine streamEngine;

	public JCommunicator communicator;

	protected Vector listeners;

	protected JRecord currentRecord;

	protected Thread groupEngine;

	protected ArrayList threadGroup;

	Vector activeList;

	protected SubLinkProcessor subLinkProcessor = null;
	
	protected CubeCursorAccessor cursorAccessor = null;
	
	private JFieldValueNLSManager rptJRMacroNLSManager = null;

	protected final Object lock = new Object();
	
	protected boolean canUsed = true;

	private boolean javaFormulaBlocked = false;

	private Hashtable runtimeDataSourceInfo = new Hashtable();

	volatile int priority = Thread.NORM_PRIORITY;

	private volatile boolean stateFlag = false;

	Hashtable infoTable;

	protected boolean bRestart = false;

	private JetRptReport rptReportRun = null;

	/**
	 * Re-runs the report with this engine's existing communicator. The whole restart runs under
	 * lock, so two restarts never interleave. A failure is not rethrown: it sets the error flag
	 * and is passed to every listener.
	 */
	public void restart() {
		try {
			synchronized (lock) {
				long start = 0;
				if (JRLog.isTrace(4)) {
					start = System.currentTimeMillis();
					JRLog.trace(4, name() + " restart In JReportEngine!!!"
							+ " Begin at:" + new Timestamp(start));
				}

				// An unusable engine returns without notifying the listeners.
				if (!canUsed)
					return;

				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				// Set before runReport, which passes it on to every subreport engine through
				// setRestart.
				bRestart = true;

				// The linked communicators are read before clearForReusing, so they can be reset
				// after the communicator itself is cleared. This applies only to engine type 2.
				Vector linkedCommunicators = null;
				if (communicator != null && getType() == 2)
					linkedCommunicators = communicator.linkedCommunicators;

				if (JRLog.isTrace(5)) {
					long current = System.currentTimeMillis();
					JRLog.trace(5, name()
							+ " call communicator.clearForReusing()!!!"
							+ " Begin at:" + new Timestamp(current)
							+ ", communicator is: " + communicator);
				}
				communicator.clearForReusing();

				resetLinkedCommunicators(linkedCommunicators);

				communicator.prepareForReusing();

				final JReportEngineListener listener = new JReportEngineListener(
						this);

				// A new StreamEngine is made on every restart. It gets this engine's priority and
				// listener list before the report runs.
				streamEngine = new StreamEngine(communicator, this, listener);
				if (JRLog.isTrace(5)) {
					long current = System.currentTimeMillis();
					JRLog.trace(5, name() + " new streamEngine()!!!"
							+ " at:" + new Timestamp(current)
							+ ", streamEngine is: " + streamEngine);
				}
				
				streamEngine.setThreadPriority(priority);
				if (JRLog.isTrace(5)) {
					JRLog
							.trace(5, name()
									+ "\tJReportEngine set thread priority to streamEngine: "
									+ priority);
				}

				streamEngine.setListeners(listeners);

				runReport(true);

				if (JRLog.isTrace(4)) {
					long end = System.currentTimeMillis();
					String engineName = name();
					JRLog.trace(4, engineName + ", restart [ELAPSED]: "
							+ new Long(end - start).toString() + " ms");
				}
			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), e, 1,
							"Failed to run report!");
				}
			}
		}
	}

	public void restart(DbBuffer dbBuffer, JetRptReportPanel reportPanel) {
		rptReport = (JetRptReport) reportPanel;
		restart(dbBuffer, 16);
	}

	public void restart(DbBuffer dbBuffer, Group field,
			JetRptReportPanel reportPanel) {
	}

	public void restart(DbBuffer dbBuffer, int type) {
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	/**
	 * Runs in fixed phases: runtime info, parameters, queries, then data processing. A stop
	 * request between phases ends the run quietly, with only a log entry. A failure sets report
	 * level 4 and notifies the listeners.
	 */
	protected void runReport(boolean fromRestart) {
		try {

			if (JRLog.isTrace(4)) {
				long start = System.currentTimeMillis();
				JRLog.trace(4, name() + " runReport In JReportEngine!!!"
						+ " Begin at:" + new Timestamp(start));
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			this.rptReportRun = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when runReport is: "
						+ " rptReport = " + rptReport
						+ ", rptReport_Run = " + rptReportRun);
			}
			currentRecord = null;
			groupEngine = null;

			JetRptSystemVariable systemVariables = getSystemVariable();
			systemVariables.setUserName(getUserName());
			systemVariables.setModifiedDate(getModifiedDate());
			if (!(this instanceof JSubReportEngine)) {
				// Only the top-level engine clears and fills the runtime data source table. Every
				// subreport engine gets this engine's table before its own prepareRun, so
				// buildJavaFormulaContainer can look data sources up in it.
				runtimeDataSourceInfo.clear();
				prepareRun();
				//Start prepare runtime info for Subreports and subviews.
				JSubReportEngine[] allSubReportEngine = rptViewCenter
						.getAllSubReportEngine();
				// A null array means there are no subreports, and null entries are skipped.
				int count = allSubReportEngine == null ? 0
						: allSubReportEngine.length;

				for (int i = 0; i < count; i++) {
					if (allSubReportEngine[i] != null) {
						allSubReportEngine[i]
								.setRuntimeDataSourceInfo(runtimeDataSourceInfo);
						allSubReportEngine[i].prepareRun();
						allSubReportEngine[i].setRestart(bRestart);
					}
				}
			}

			//refresh parameter values using the report filter
			refreshParamValuesUsingRptFilter();

			// Built after the parameters are refreshed from the report filter, so it sees the
			// refreshed values.
			subLinkProcessor = new SubLinkProcessor(getParameters());

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			String[] all = rptViewCenter.getAllDataContainerNames();
			for (int i = 0; i < all.length; i++) {
				prepareQuery(all[i], false);
			}
			// A cursor accessor exists only if some container was cube-able in prepareQuery.
			// Subreport engines submit it before init; the top-level engine only calls init.
			if (cursorAccessor != null) {
				if (this instanceof JSubReportEngine)
					cursorAccessor.submit();
				cursorAccessor.init();
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			// In single-thread mode, run() executes in the calling thread. Otherwise it runs on a
			// new thread named after the caller with " databuffer" appended.
			if (singleThread) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName()
						+ " " + "databuffer");
				
				// If setting the priority fails, the error is only logged and the thread still
				// starts.
				try {
					groupEngine.setPriority(priority);
				} catch (Throwable e) {
					if (JRLog.isError(3)) {
						JRLog.error(3, e);
					}
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: "
							+ priority);
				}

				groupEngine.start();

				// Every started thread is added to this list and nothing here removes it, so the
				// list grows with each run.
				if (threadGroup == null) {
					threadGroup = new ArrayList();
				}
				threadGroup.add(groupEngine);
			}

		} catch (Throwable e) {

			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			try {
				rptReport.setLevel(4);
			} catch (UserException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
			// Only the top-level engine faults the communicator.
			if (!(this instanceof JSubReportEngine))
				((JCommunicator) getCommunicator()).fault(e);
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), e, 1,
							"Failed to run report!");
				}
			}
		}
	}

	public void stopGroupQueryByRawDataQueryID(int id) {
	}

	public void prepareGroupQuery(JetRptDataContainer dataContainer)
			throws JRScheduleException {
	}

	/**
	 * Prepares the runtime query and filter info of a data container, and of
	 * its descendants when includeSubContainers is set.
	 */
	protected void prepareQuery(String containerInstName,
			boolean includeSubContainers) throws JRScheduleException {
		// A null name prepares nothing, not even descendants.
		if (containerInstName == null) {
			return;
		}
		if (rptViewCenter.containDataContainer(containerInstName)) {
			ContainerInfo ci = rptViewCenter
					.getContainerInfo(containerInstName);
			if (ci != null) {
				JetRptDataContainer jrdc = ci.getContainer();
				JavaFormulaContainer javaFormulaContainer = null;
				
				// In a subreport, a cached formula container is reused only if its sub-link key
				// equals this subreport's instance name. Otherwise the key is updated, and the
				// container is rebuilt below. A missing subreport gives the name "".
				if (this instanceof JSubReportEngine) {
					String strSubLinkKey = ci.getStrSubLinkKey();
					JSubReportEngine subReportEngine = (JSubReportEngine) this;
					JetRptSubReport rptSubReport = subReportEngine
							.getRptSubReport();

					String instName = "";
					if (rptSubReport != null) {
						instName = rptSubReport.getInstName();
					}

					if (instName.equals(strSubLinkKey)) {
						javaFormulaContainer = ci.getJavaFormula();
					} else {
						ci.setStrSubLinkKey(instName);
					}
				} else {
					javaFormulaContainer = ci.getJavaFormula();
				}
				
				String dataSourceName = ci.getDataSourceName();
				if (dataSourceName != null && javaFormulaContainer == null) {
					javaFormulaContainer = buildJavaFormulaContainer(
							dataSourceName, ci.getQueryName(), ci.getBLName());
					ci.setJavaFormula(javaFormulaContainer);
				}

				JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(jrdc);
				boolean getQuery = false;
				String detail = null;

				// A query is needed only if the container has mapping fields and either DB fields
				// or a formula that is not page-level. A non-HDS dataset also needs a share raw
				// data query.
				if (dataSet != null) {
					if (ci.mappingFlds != null && ci.mappingFlds.size() > 0) {

						// DB Field Info
						java.util.Hashtable dbFields = ci.parseEngine
								.getHtDbFields();
						if (dbFields != null && dbFields.size() > 0) {
							getQuery = true;
						}

						// Formula Info
						if (!getQuery) {
							HashVector formulas = null;
							if (ci.parseEngine.getFormulaContainer() != null) {
								formulas = ci.parseEngine
										.getFormulaContainer().getFormulas();
							}
							if (formulas != null) {
								int formulasLen = formulas.size();
								Vector pageLevelFormulas = null;
								FormulaQueue formulaQueue = getFormulaQueue(jrdc);
								if (formulaQueue != null) {
									pageLevelFormulas = formulaQueue
											.getPageLevelFormulaNames();
								}
								for (int i = 0; i < formulasLen; i++) {
									JetRptFormula jetFormula = (JetRptFormula) formulas
											.get((Object) formulas.elementAt(i));
									if (pageLevelFormulas == null
											|| !pageLevelFormulas
													.contains(jetFormula
															.getName())) {
										getQuery = true;
										break;
									}
								}
							}
						}

						if (getQuery && (!(dataSet instanceof JetRptHDSDataSet))) {
							if (getShareRawDataQuery(jrdc) != null) {
								getQuery = true;
							} else {
								detail = "The share raw data query is null. ";
								getQuery = false;
							}
						}
					}
				} else {
					detail = "The dataSet is null. ";
				}
				
				if (JRLog.isTrace(5) && !getQuery) {
					if (detail == null) {
						detail = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
					}
					JRLog.trace(5, name()
							+ ", ******* Need not build query for dataContainer ["
							+ containerInstName + "], because : " + detail);
				}
				ci.setGetQuery(getQuery);
				// Group-parameter caching is turned off as soon as any group parameter,
				// upper-cased, is among the used parameters. The used names must therefore be
				// upper case to match.
				boolean isCacheGroupP = true;

				Vector usedParams = getUsedParams(ci);
				if (usedParams != null && usedParams.size() > 0) {
					Vector groupParams = ci.getGroupParams();
					if (groupParams != null) {
						for (int i = 0, size = groupParams.size(); i < size; i++) {
							String groupParam = ((String) groupParams
									.elementAt(i)).toUpperCase();
							if (usedParams.contains(groupParam)) {
								isCacheGroupP = false;
								break;
							}
						}
					}
				}

				ci.setCacheGroupP(isCacheGroupP);

				ci.setCacheTempl(canBeSharedInTempl(jrdc));

				if (dataSet != null) {
					Vector fLst = getDataSetParams(
							dataSet.getName(),
							dataSet.getDataSourceName(),
							dataSet.getQueryName());
					// fLst must not be null. An empty list leaves the dataset parameters unset.
					if (!fLst.isEmpty())
						ci.setDataSetP(fLst);
				}

				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + ", runtimeInfo for dataContainer [" + containerInstName
							+ "] : dataInherit = "
							+ ReportTools.isRealDataInherit(jrdc)
							+ ", bGetQuery = " + getQuery + ", canBeSharedInTempl = "
							+ ci.isCacheTempl() + ", cacheGroupP = "
							+ ci.isCacheGroupP() + ", isCubeAble = "
							+ ci.isCubeAble());
				}
				// Cube-able containers get no filters. They only make sure the one shared cursor
				// accessor exists.
				if (!ci.isCubeAble()) {
					int i = -1;
					ContainerInfo pci = null;
					// The parent's container info is passed only under real data inheritance;
					// otherwise it is null.
					if (ReportTools.isRealDataInherit(jrdc)) {
						JetRptDataContainer parent = ci.getParentContainer();
						if (parent != null) {
							pci = getContainerInfo(parent.getInstName());
						}
					}

					// For a non-HDS container, each filter is stored on its own. The record-level
					// filter is container AND drill AND report filter. An HDS container stores
					// only the report filter, as a table from branch to filter.
					if (ci.dataSetType != ContainerInfo.DATASET_HDS) {

						try {
							i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
							IExpression ie = getIExpressionInFilter(jrdc, i,
									pci);
							ci.setFilterInfo(i, (Object) ie);
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + ", Get record lever filter("
										+ "TYPE_CONTAINER_FILTER_IEXPRESSION"
										+ ") for dataContainer ["
										+ containerInstName + "] : " + ie);
							}

							i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
							IExpression drillie = getIExpressionInFilter(jrdc,
									i, pci);
							ci.setFilterInfo(i, (Object) drillie);
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + ", Get record lever filter("
										+ "TYPE_CONTAINER_FILTER_DRILL"
										+ ") for dataContainer ["
										+ containerInstName + "] : " + drillie);
							}

							ie = ReportTools.getAndExpression(ie,
									(IBooleanExpression) drillie);

							i = RptFilterInfoContainer.TYPE_REPORT_FILTER;
							IExpression reportFilterie = getIExpressionInFilter(
									jrdc, i, pci);
							ci.setFilterInfo(i, (Object) reportFilterie);
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + ", Get record lever filter("
										+ "TYPE_REPORT_FILTER"
										+ ") for dataContainer ["
										+ containerInstName + "] : "
										+ reportFilterie);
							}

							i = -1;
							ci.setRecordLevelFilter(ReportTools.getAndExpression(ie,
													(IBooleanExpression) reportFilterie));
						} catch (ConditionException ce) {
							
							// Rethrown with the container name, so the failing container can be
							// identified.
							throw new JRScheduleException(225002, new String[] {
									" DataContainer ["
											+ containerInstName + "]" }, ce);
						}

					} else {
						i = RptFilterInfoContainer.TYPE_REPORT_FILTER;
						Hashtable branchToFilter = getBranchToFilter(jrdc, i,
								pci);
						ci.setFilterInfo(i, (Object) branchToFilter);

						if (JRLog.isTrace(5)) {
							Object trend = branchToFilter;
							JRLog.trace(5, name() + ", Get record lever filter("
									+ "TYPE_REPORT_FILTER"
									+ "): "
									+ " for dataContainer ["
									+ containerInstName + "] : "
									+ trend);
						}

					}
					// The browser filter is stored separately and is not part of the record-level
					// filter.
					if (isApplyBrowserFilter(jrdc)) {
						i = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
						IExpression browserFilterExpr = getIExpressionInFilter(
								jrdc, i, pci);
						ci.setFilterInfo(i, (Object) browserFilterExpr);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + ", Get record lever filter("
									+ "TYPE_CONTAINER_FILTER_BROWSER"
									+ "): "
									+ " for dataContainer ["
									+ containerInstName + "] : "
									+ browserFilterExpr);
						}

					}

				} else {
					if(cursorAccessor == null)
						cursorAccessor = new CubeCursorAccessor(this);
				}
			}
		}
		// getDescendant is called once, and each name is prepared with false, so descendants are
		// never expanded twice. This runs even when the named container is not found.
		if (includeSubContainers) {
			final String[] nameArr = rptViewCenter
					.getDescendant(containerInstName);
			for (int i = 0; i < nameArr.length; i++) {
				prepareQuery(nameArr[i], false);
			}
		}
	}

	/**
	 * Precondition: both runtime info tables hold an entry for dataSourceName; a missing entry
	 * throws NullPointerException. Formulas are added in this order: data source, CF, then the fly
	 * formula for the query and BL.
	 */
	public JavaFormulaContainer buildJavaFormulaContainer(String dataSourceName,
			String queryName, String blName) throws JRScheduleException {

		JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();
		RuntimeDataSourceInfo rdsi = (RuntimeDataSourceInfo) runtimeDataSourceInfo
				.get(dataSourceName);
		JavaFormula javaFormula = buildJavaFormula(rdsi.getJavaFormulaClass());
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) javaFormula);

		RptRuntimeDataSourceInfo rpt_rdsi = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo()
				.get(dataSourceName);

		JavaFormula cfJavaFormula = buildJavaFormula(rpt_rdsi
				.getCFJavaFormulaClass());
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) cfJavaFormula);
		JavaFormula flyJavaFormula = buildJavaFormula(rpt_rdsi
				.getFlyJavaFormulaClass(queryName, blName));
		javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) flyJavaFormula);

		// Scopes are set after preparation, and only on the data source formula.
		prepareJavaFormula(javaFormulaContainer);
		// scope 0 is the report's global scope, scope 1 a fresh one
		javaFormula.setScope(0, rdsi.getIGlobalVariableScope());
		javaFormula.setScope(1,
				new IGlobalVariableScopeImpl());
		return javaFormulaContainer;
	}
}
