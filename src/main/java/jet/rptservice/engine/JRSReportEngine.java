/*
 * Keeps, for one report template of a report set, a table of formatting engines keyed by view
 * name, and drives those engines through their life cycle. createViewEngine builds each engine
 * once, copies settings such as universe, locale, encoding, security data and listeners into it
 * from the owning report set engine, and registers a view center for it with the report center.
 * setReportCenter must therefore be called before any engine is created. The engines then go
 * through preinitEngine, which also builds the sub report engines, then initRunEngine, then
 * runReportView, which applies style and NLS before it starts each engine. Presentation works by
 * swapping a derived template into the engine and its view center and freeing the template it
 * replaces, while clearMem releases every engine and nulls the shared state.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;

public class JRSReportEngine {

	/**
	 * An entry is added only by createViewEngine and removed by clearMem; the whole table becomes
	 * null after clearMem(), which is why most methods test it for null before use.
	 */
	protected Hashtable htViewEngine = new Hashtable(); //hash table of report view engines

	/**
	 * Owning report set engine; it supplies the universe, data engine, locale, listeners and other
	 * settings copied into each view engine, and the font map and NLS settings used for
	 * presentation.
	 */
	private JRptSetEngine rptSetEngine;
	/**
	 * Its view names decide which views the rptStatus overload covers and the order in which
	 * getViewEngines and getLoadedViewNames return results.
	 */
	protected JetRptReport report;//report template.
	/**
	 * Holds the report name and the view centers; createViewEngine reads the report name from it,
	 * so it has to be set first.
	 */
	protected ReportCenter rptCenter;
	/**
	 * Each view engine gets this value when it is constructed; setSingleThread also pushes a
	 * changed value to engines already in the table.
	 */
	protected boolean singleThread = false;

	public JRSReportEngine() {
	}

	/**
	 * Only stores the template and its owner; no view engine exists until createViewEngine is
	 * called.
	 */
	public JRSReportEngine(JetRptReport rpt, JRptSetEngine rptSetEngine) {
		JRLog.trace(6, "JRSReportEngine()..., rpt = " + rpt
				+ " rptSetEngine = " + rptSetEngine);
		this.report = rpt;
		this.rptSetEngine = rptSetEngine;
		JRLog.trace(6, "End of JRSReportEngine()...");

	}

	/**
	 * Builds and configures an engine for each named view that has none yet. A name already in the
	 * table keeps its engine untouched, so repeated calls never replace engines; a null array does
	 * nothing.
	 */
	public void createViewEngine(JetRptReport rpt, String[] viewNames) {
		JRLog.trace(6, "createViewEngine()..., rpt = " + rpt
				+ " rptSetEngine = " + rptSetEngine + " viewNames = "
				+ viewNames);
		if (viewNames == null)
			return;
		JetRptReportSet rptSet;
		String rptName = rptCenter.getRptName();
		// rptInfo may be null, in which case no style group is looked up and each new view center
		// gets a null style group.
		ReportInfo rptInfo = rptSetEngine.getRptInfo(rptName);
		for (int i = 0; i < viewNames.length; i++) {
			JRLog.trace(6, "JRSReportEngine()..., rpt="
					+ rpt + " rptView=" + viewNames[i]);

			rptSet = rptCenter.getRptSetCenter().getRptSet();
			JRLog.trace(6, "rptName: "
					+ rptCenter.getRptName() + " viewName: " + viewNames[i]);
			JRLog.trace(6, "universe= "
					+ rptSetEngine.getUniverse());
			if ((JReportEngine) htViewEngine.get(viewNames[i]) == null) {
				JRLog.trace(6, "new report engine, "
						+ "view name = " + viewNames[i]);
				JetRptReport viewReport = rptSet.getReportView(rptCenter
						.getRptName(), viewNames[i]);
				JetRptReport viewRpt = null;
				String alias = null;
				// If the view template is already registered with the report set engine, a deep
				// copy with its own naming system and a fresh numeric alias is used, so this
				// engine gets a template object separate from the registered one; otherwise the
				// template itself is registered and given its fixed alias.
				if (rptSetEngine.hasRegisted(viewReport)) {
					alias = String.valueOf(rptSetEngine.genAliasNo());

					viewRpt = (JetRptReport) viewReport
							.deepDupWithName();
					viewRpt.createNamingSystem();
					viewRpt.afterInit();
					viewRpt
							.setRuntimeReportAlias(alias);
				} else {
					viewRpt = viewReport;
					rptSetEngine.registReportView(viewRpt);
					viewRpt
							.setRuntimeReportAlias(JRptSetEngine
							.getFixedAlias(viewRpt));
				}

				String styleName = null;
				if (rptInfo != null) {
					ReportViewInfo rptViewInfo = rptInfo
							.getRptViewInfo(viewNames[i]);
					if (rptViewInfo != null)
						styleName = rptViewInfo.getStyleGroup();
				}

				JReportEngine viewEngine = new JReportEngine(rptSetEngine
						.getUniverse(), viewRpt, singleThread, null);

				// The engine goes into the table before it is configured because applyStyle,
				// called below in DHTML mode, finds the engine through getViewEngine, which reads
				// this table.
				htViewEngine.put(viewNames[i], viewEngine);
				viewEngine.setDataEngine(rptSetEngine.getDataEngine());
				viewEngine.setSecurityContext(rptSetEngine
						.getSecurityContext());
				JRLog.trace(6, "$$$$$$$$$$$isDhtml: "
						+ rptSetEngine.isDHTML());
				viewEngine.setDHTML(rptSetEngine.isDHTML());
				viewEngine.setSecurityData(JRptSetEngine
						.getSecurityData());
				ServerInfo serverInfo = rptSetEngine.getServerInfo();
				JRLog.trace(6,
						"set server info to JReportEngine, info: "
								+ serverInfo);
				viewEngine.setServerInfo(serverInfo);
				viewEngine.setAllowFFP(rptSetEngine.isAllowFFP());
				viewEngine.setToken(rptSetEngine.getCPUToken());
				viewEngine.setEncoding(rptSetEngine.getEncoding());
				viewEngine.setLocale(rptSetEngine.getLocale());
				viewEngine.setTimeZone(rptSetEngine.getTimeZone());
				viewEngine.setClientName(rptSetEngine
						.getClientName());
				// The engine's own system variable takes the modified date from the report set's
				// system variable.
				viewEngine.getSystemVariable().setModifiedDate(
						rptSetEngine.getSysVariable().getModifiedDate());
				// The NLS manager depends on whether the report set is RSD; see getNLSManager.
				viewEngine.setFieldNLSManager(getNLSManager(viewNames[i]));

				ReportViewCenter reportViewCenter = new ReportViewCenter(
						viewEngine, rptCenter, viewNames[i], viewRpt);
				// Every listener registered on the report set engine is added to the view center's
				// listener, and that one view center listener is then added to the engine.
				if (rptSetEngine.getListeners() != null
						&& !rptSetEngine.getListeners().isEmpty()) {
					for (int t = 0; t < rptSetEngine.getListeners().size(); t++) {
						EngineErrorListener extL = (EngineErrorListener) rptSetEngine
								.getListeners().elementAt(t);
						reportViewCenter.getListener().addListener(extL);
					}
				}
				viewEngine.addListener(reportViewCenter.getListener());
				// The engine keyword is always "0" for engines built here.
				reportViewCenter
						.setEngineKeyWord(String.valueOf(0));
				rptCenter
						.setReportViewCenter(viewNames[i], reportViewCenter);
				reportViewCenter.setStyleGroup(styleName);
				// In DHTML mode the view's style group is applied at creation, without descending
				// into sub reports.
				if (rptSetEngine.isDHTML()) {
					applyStyle(viewNames[i], false);
				}
				//report thread priority
				viewEngine.setThreadPriority(rptSetEngine.getPriority());
			}
		}
		JRLog.trace(6, "End of createViewEngine()...");
	}

	/**
	 * Derives a template with the view's style group and NLS applied, built from the original view
	 * template. An unknown view name does nothing; with descendant set, each sub report engine of
	 * the view is handled the same way, without further descent, through the JSubRSReportEngine
	 * that its own report set engine holds for its report name.
	 */
	void applyStyleNlsToView(String viewName, boolean descendant) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.applyStyleNls()..., viewName: "
							+ viewName + " includeSubRpts: " + descendant);
		}
		JReportEngine viewEngine = getViewEngine(viewName);
		if (viewEngine == null) {
			return;
		}
		ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
		JetRptReport oriReportView = viewEngine.getReportViewCenter()
				.getOriReportView();
		String styleGroup = reportViewCenter.getStyleGroup();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "apply style: " + styleGroup);
		// The font map locale falls back to the report set locale when it is null; the same
		// fallback is used everywhere presentation is applied.
		JetRptReport newReportView = ObjectLogicFactory.getViewLogic()
				.getReportViewForNLSOrDynamicStyle(oriReportView, styleGroup,
						getRptSetEngine().getFontMap(),
						getRptSetEngine().getFontMapEncoding(),
						getRptSetEngine().getFontMapLocale() == null ? getRptSetEngine()
								.getLocale()
								: getRptSetEngine().getFontMapLocale(),
						getRptSetEngine().getNLSBundleInfo(),
						getRptSetEngine().getNLSMode());
		// Only a new object is marked with the applied style, so the original template is never
		// recorded as styled here.
		if (newReportView != oriReportView) {
			newReportView.setAppliedStyle(styleGroup);
		}
		JetRptReport viewRpt = viewEngine.getReport();
		// The swap happens only when the derived template differs from the one the engine holds
		// now; the new template keeps that template's runtime alias.
		if (newReportView != viewRpt) {
			newReportView.setRuntimeReportAlias(String.valueOf(viewRpt
					.getRuntimeReportAlias()));
			viewEngine.updateRptTemplate(newReportView);
			reportViewCenter.setReportView(newReportView);
		}
		if (descendant) {
			JSubReportEngine[] subRptEngine = reportViewCenter
					.getAllSubReportEngine();
			if (subRptEngine != null && subRptEngine.length > 0) {
				for (int i = 0; i < subRptEngine.length; i++) {
					ReportViewCenter subViewCenter = subRptEngine[i]
							.getReportViewCenter();
					ReportCenter subRptCenter = subViewCenter
							.getRptCenter();
					JSubRSReportEngine subReportEngine = (JSubRSReportEngine) subRptCenter
							.getRptSetCenter().getRptSetEngine()
							.getReportEngine(
									subRptCenter.getRptName());
					subReportEngine.applyStyleNlsToView(subViewCenter
							.getViewName(), false);
				}
			}
		}
		JRLog.trace(6,
				"End of JRSReportEngine.applyStyleNls().");
	}

	/**
	 * Runs applyDynamicStyle on the original view template and records the style group as applied
	 * on the result; the engine template and view center stay as they are. With descendant set,
	 * each direct sub report engine is handled the same way without further descent, and an
	 * unknown view name does nothing.
	 */
	protected void applyStyle(String viewName, boolean descendant) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.applyStyle()..., viewName: " + viewName
							+ " includeSubRpts: " + descendant);
		}
		JReportEngine viewEngine = getViewEngine(viewName);
		if (viewEngine == null) {
			return;
		}
		ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
		JetRptReport oriReportView = viewEngine.getReportViewCenter()
				.getOriReportView();

		String styleGroup = reportViewCenter.getStyleGroup();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "apply style: " + styleGroup);

		JetRptReport newReportView = ObjectLogicFactory.getViewLogic()
				.applyDynamicStyle(oriReportView, styleGroup, false);
		newReportView.setAppliedStyle(styleGroup);

		if (descendant) {
			JSubReportEngine[] subRptEngine = reportViewCenter
					.getAllSubReportEngine();
			if (subRptEngine != null && subRptEngine.length > 0) {
				for (int i = 0; i < subRptEngine.length; i++) {
					ReportViewCenter subViewCenter = subRptEngine[i]
							.getReportViewCenter();
					ReportCenter subRptCenter = subViewCenter
							.getRptCenter();
					JSubRSReportEngine subReportEngine = (JSubRSReportEngine) subRptCenter
							.getRptSetCenter().getRptSetEngine()
							.getReportEngine(
									subRptCenter.getRptName());
					subReportEngine.applyStyle(subViewCenter.getViewName(),
							false);
				}
			}
		}

		JRLog.trace(6,
				"End of JRSReportEngine.applyStyle().");
	}

	/**
	 * Report set path, with null turned into an empty string.
	 */
	private String getReportSetPath() {
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String path = reportSet.getPath();
		if (path == null)
			path = "";
		return path;
	}

	/**
	 * RSD report sets take the NLS manager from their RSD info for this report and view; other
	 * sets look it up by report set path and the report set locale, so there the view name plays
	 * no part.
	 */
	public JFieldValueNLSManager getNLSManager(String viewName) {

		JRLog.trace(6, "JRSReportEngine.getNLSManager()...");

		String fullPath = null;
		JFieldValueNLSManager nlsManager = null;
		if (getRptSetEngine().isRsd()) {
			JRLog.trace(6,
					"get nls manager for rsd report set.");
			nlsManager = getRptSetEngine().getRSDInfo().getNLSManager(
					getReportCenter().getRptName(), viewName);
		} else {
			JRLog.trace(6,
					"get nls manager for not rsd report set.");
			fullPath = getReportSetPath();
			JRLog.trace(6, "fullPath: " + fullPath
					+ " locale: " + getRptSetEngine().getLocale());
			nlsManager = JFieldValueNLSManager.getFieldValueNLSManager(
					fullPath, getRptSetEngine().getLocale());
		}
		return nlsManager;
	}

	/**
	 * Maps a status to view names of this engine's template: 0 is the current view only, 1 the
	 * opened views, 2 every view; any other status logs an error and creates nothing. Example:
	 * status 0 with current view "A" builds an engine for "A" alone.
	 */
	public void createViewEngine(JetRptReport rpt, int rptStatus) {
		JRLog.trace(6, "createViewEngine()..., rpt = " + rpt
				+ " rptStatus = " + rptStatus);
		String[] viewNames = null;
		switch (rptStatus) {
		case 0:
			viewNames = new String[1];
			viewNames[0] = report.getCurViewName();
			break;
		case 1:
			viewNames = report.getOpenedViewNames();
			break;
		case 2:
			viewNames = report.getAllViewName();
			break;
		default:
			JRLog.error(1,
					"JRSReportEngine()...,invalid rpt status: " + rptStatus);
			return;
		}
		createViewEngine(rpt, viewNames);
		JRLog.trace(6, "End of createViewEngine()...");
	}

	/**
	 * Returns the template's view names that have an engine, in the template's order; the result
	 * is empty, not null, when the table or template is null.
	 */
	Vector getLoadedViewNames() {
		Vector loadedViews = new Vector();
		if (htViewEngine != null && report != null) {
			String names[] = report.getAllViewName();
			if (names == null)
				names = new String[0];
			for (int i = 0; i < names.length; i++) {
				if (htViewEngine.containsKey(names[i]))
					loadedViews.addElement(names[i]);
			}
			return loadedViews;
		}
		return loadedViews;
	}

	/**
	 * get the report view engine for the view which view name is "viewName"
	 * 
	 * @param viewName
	 *            the view name, or null for the current view
	 * @return JReportEngine
	 */
	public JReportEngine getViewEngine(String viewName) {
		if (htViewEngine == null)
			return null;

		String name = viewName;
		// A null name resolves to the template's current view; with no template the result is
		// null.
		if (name == null) {
			if (this.report == null)
				return null;
			name = this.report.getCurViewName();
		}
		return (JReportEngine) htViewEngine.get(name);
	}

	/**
	 * get the report view engine for the current view
	 * 
	 * @return JReportEngine
	 */
	public JReportEngine getViewEngine() {
		return getViewEngine(null);
	}

	public void setReportCenter(ReportCenter reportCenter) {
		this.rptCenter = reportCenter;
	}

	public JRptSetEngine getRptSetEngine() {
		return this.rptSetEngine;
	}

	public JetRptReport getReport() {
		return this.report;
	}

	public ReportCenter getReportCenter() {
		return rptCenter;
	}

	public boolean isSingleThread() {
		return singleThread;
	}

	/**
	 * sets the single thread mode and passes it to all report view engines.
	 * 
	 */
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;

		if (htViewEngine != null) {
			for (Enumeration e = htViewEngine.keys(); e.hasMoreElements();) {
				JReportEngine viewEngine = (JReportEngine) htViewEngine
						.get(e.nextElement());
				viewEngine.setSingleThread(singleThread);
			}
		}

	}

	/**
	 * get current view names.
	 */
	public String[] getViewNames() {
		// Names come from the table, so their order is that of the Hashtable enumeration, not the
		// template's; the array is empty after clearMem.
		Vector viewNames = new Vector();
		if (htViewEngine != null) {
			for (Enumeration e = htViewEngine.keys(); e.hasMoreElements();) {
				viewNames.addElement(e.nextElement());
			}
		}
		return (String[]) viewNames.toArray(new String[0]);
	}

	/**
	 * pre-init the report view engines.
	 * 
	 * @param viewNames
	 *            view names
	 * @param absolute
	 *            pre-init the engine even if it has been pre-inited
	 */
	public void preinitEngine(String[] viewNames, boolean absolute)
			throws EngingPreinitException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.preinitEngine()..., viewNames = "
							+ Tools.toString(viewNames) + " forceInit: "
							+ absolute);
		}
		if (viewNames == null) {
			return;
		}
		if (htViewEngine == null) {
			return;
		}
		JReportEngine viewEngine;
		ReportViewCenter reportViewCenter;
		for (int i = 0; i < viewNames.length; i++) {
			// A name with no engine ends the whole call: views earlier in the array have been
			// handled, later ones are skipped.
			viewEngine = (JReportEngine) htViewEngine.get(viewNames[i]);
			if (viewEngine == null) {
				JRLog.trace(6, "view engine is not exists! "
						+ "viewName = " + viewNames[i]);
				return;
			}
			reportViewCenter = viewEngine.getReportViewCenter();
			// Pre-init and sub report setup have separate flags on the view center, so without
			// absolute each runs at most once per view. Each flag is set before its work, so a
			// pre-init that throws is not retried by a later call without absolute.
			if (absolute || (!reportViewCenter.hasPreinit())) {
				reportViewCenter.setPreinit();
				// Report set type 1 hands the link info to the engine and type 2 the master-detail
				// info; any other type sets neither.
				if (rptSetEngine.getType() == 1) {
					viewEngine.setLinkInfo(rptSetEngine.getLinkInfo());
				} else if (rptSetEngine.getType() == 2) {
					viewEngine.setDetailInfo(rptSetEngine
							.getMasterDetailInfo());
				}
				// The engine gets the original view template back before pre-init, dropping any
				// styled or NLS template swapped in earlier.
				viewEngine.updateRptTemplate(reportViewCenter
						.getOriReportView());
				long a = System.currentTimeMillis();

				viewEngine.preinitEngine();
				long b = System.currentTimeMillis();
				JRLog.trace(6, "pre init report view:"
						+ viewEngine.getReportViewCenter().getViewName());
			}
			if (absolute || (!reportViewCenter.hasInitSubReport())) {
				reportViewCenter.setInitSubReport();
				// Sub report engines are built only after the view engine's own pre-init.
				initSubReportEngine(viewEngine, reportViewCenter);
			}
		}
		JRLog.trace(6,
				"End of JRSReportEngine.preinitEngine()...");
	}

	/**
	 * Loads the templates of the sub reports of the view (checking them for loops) and builds an
	 * engine for each, in the view center of the engine of its parent report.
	 */
	private void initSubReportEngine(JReportEngine viewEngine, ReportViewCenter center)
			throws EngingPreinitException {
		SubReportInfo ri;
		try {
			// The loop check walks the view's template and its sub reports, loading them with the
			// view's style group, and yields a tree rooted at the view; a JRScheduleException is
			// rethrown as EngingPreinitException.
			ri = new SubReportCheckTool().checkSubReportLoop(viewEngine.getReport(), getReportSetPath(),
					new SubRptLoader(rptSetEngine.getUniverse(), center.getStyleGroup()));
		} catch (JRScheduleException e) {
			throw new EngingPreinitException(e);
		}
		// The tree and the maps derived from it are stored on the view center even when the tree
		// is null, replacing any from an earlier call.
		center.setSubRptInfo(ri);
		center.setUpSubRptInfoMap();
		center.setUpSubRptShareMap();
		if (ri == null)
			return;
		ITreeIterator itor = new PreOrderIterator(ri);
		// the root is the view itself
		itor.next();
		// Pre-order visits each node before its children, so when a sub report is reached its
		// parent has already been passed to initSubReportEngine. Children of the root attach to
		// this view's center, deeper ones to the view center of their parent's sub report engine.
		while (itor.hasNext()) {
			SubReportInfo sub = (SubReportInfo) itor.next();
			SubReportInfo parent = (SubReportInfo) sub.getParent();
			ReportViewCenter parentCenter = parent == ri ? center : parent.getSubRptViewEngine().getReportViewCenter();
			parentCenter.initSubReportEngine(rptSetEngine, sub, viewEngine, sub.isShared());
		}
	}

	/**
	 * pre-init the report view engines, also those which have been
	 * pre-inited.
	 * 
	 * @param viewNames
	 *            view names
	 */
	public void preinitEngineAbsolute(String[] viewNames)
			throws EngingPreinitException {
		JRLog.trace(6,
				"JRSReportEngine.preinitEngineAbsolute()..., viewNames = "
						+ Tools.toString(viewNames));
		if (viewNames == null) {
			return;
		}
		if (htViewEngine == null) {
			return;
		}
		JReportEngine viewEngine;
		ReportViewCenter reportViewCenter;
		for (int i = 0; i < viewNames.length; i++) {
			viewEngine = (JReportEngine) htViewEngine.get(viewNames[i]);
			// As in preinitEngine, a missing engine ends the call and skips the remaining names.
			if (viewEngine == null) {
				JRLog.trace(6, "view engine is not exists! "
						+ "viewName = " + viewNames[i]);
				return;
			}
			reportViewCenter = viewEngine.getReportViewCenter();
			// Unlike preinitEngine with absolute set, this sets no link or master-detail info,
			// does not restore the original template, and builds no sub report engines.
			reportViewCenter.setPreinit();

			long a = System.currentTimeMillis();
			viewEngine.preinitEngine();
			long b = System.currentTimeMillis();
			JRLog.trace(6, "pre init report view:"
					+ viewEngine.getReportViewCenter().getViewName());
		}

		JRLog.trace(6,
				"End of JRSReportEngine.preinitEngineAbsolute()...");
	}

	/**
	 * initializes the report view engines to run and refreshes their data
	 * sets.
	 * 
	 * @param viewNames
	 *            view names
	 * @param absolute
	 *            set true to initialize an engine again even if it has been
	 *            initialized to run
	 */
	public void initRunEngine(String[] viewNames, boolean absolute) {
		JRLog.trace(6,
				"JRSReportEngine.initRunEngine()..., viewNames = "
						+ Tools.toString(viewNames));

		if (viewNames == null) {
			return;
		}
		if (htViewEngine == null) {
			return;
		}
		JReportEngine viewEngine;
		ReportViewCenter reportViewCenter;
		for (int i = 0; i < viewNames.length; i++) {
			viewEngine = (JReportEngine) htViewEngine.get(viewNames[i]);
			// A missing engine ends the call; later names are skipped.
			if (viewEngine == null) {
				JRLog.trace(6, "view engine is not exists! "
						+ "viewName = " + viewNames[i]);
				return;
			}
			reportViewCenter = viewEngine.getReportViewCenter();
			// The init-run flag is set first; the engine is initialized and its view center
			// refreshes its data set, then each sub report engine of the view gets the same two
			// steps.
			if (absolute || (!reportViewCenter.hasInitRun())) {
				reportViewCenter.setInitRun();
				long a = System.currentTimeMillis();
				viewEngine.initRun();
				long b = System.currentTimeMillis();
				JRLog.trace(6, "init run report view: "
						+ viewEngine.getReportViewCenter().getViewName());
				viewEngine.getReportViewCenter().refreshDataSet();
				// and the engines of its sub reports
				JSubReportEngine[] subRptEngine = reportViewCenter.getAllSubReportEngine();
				for (int j = 0; j < subRptEngine.length; j++) {
					subRptEngine[j].initRun();
					subRptEngine[j].getReportViewCenter().refreshDataSet();
				}
			}
		}
		JRLog.trace(6,
				"End of JRSReportEngine.initRunEngine()...");
	}

	/**
	 * initializes the report view engines to run, also those which have been
	 * initialized before.
	 * 
	 * @param viewNames
	 *            view names
	 */
	public void initRunEngineAbsolute(String[] viewNames) {
		JRLog.trace(6,
				"JRSReportEngine.initRunEngineAbsolute()..., viewNames = "
						+ Tools.toString(viewNames));

		if (viewNames == null) {
			return;
		}
		if (htViewEngine == null) {
			return;
		}
		JReportEngine viewEngine;
		ReportViewCenter reportViewCenter;
		for (int i = 0; i < viewNames.length; i++) {
			viewEngine = (JReportEngine) htViewEngine.get(viewNames[i]);
			if (viewEngine == null) {
				JRLog.trace(6, "view engine is not exists! "
						+ "viewName = " + viewNames[i]);
				return;
			}
			reportViewCenter = viewEngine.getReportViewCenter();
			// Initializes every named engine regardless of its flag but, unlike initRunEngine,
			// neither refreshes data sets nor touches sub report engines.
			reportViewCenter.setInitRun();
			long a = System.currentTimeMillis();
			viewEngine.initRun();
			long b = System.currentTimeMillis();
			JRLog.trace(6, "init run report view: "
					+ viewEngine.getReportViewCenter().getViewName());
		}
		JRLog.trace(6,
				"End of JRSReportEngine.initRunEngineAbsolute()...");
	}

	/**
	 * Prepares one view and starts its engine; a name with no engine does nothing. The NLS manager
	 * and the listener reset are applied in every case, while style and NLS templates are swapped
	 * in only for non-RSD sets when applyPresentation is set.
	 */
	private void runSingleReportView(String viewName, boolean applyPresentation) {
		JRLog.trace(6,
				"JRSReportEngine.runReportView()..., viewName: " + viewName);

		if (htViewEngine == null) {
			return;
		}
		JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
		if (viewEngine == null) {
			return;
		}

		long a = System.currentTimeMillis();

		ReportViewCenter reportViewCenter = getReportCenter()
				.getReportViewCenter(viewName);
		/** apply report presentation **/
		JetRptReport oriViewRpt = reportViewCenter.getOriReportView();
		String styleName = reportViewCenter.getStyleGroup();
		try {
			if (!getRptSetEngine().isRsd()) {

				JRLog.trace(6, "get nls view...");
				JetRptReport viewRpt = null;
				if (applyPresentation) {
					// When the style group differs from the one already applied to the original,
					// both style and NLS are applied; otherwise only NLS is checked and applied.
					if (!Tools.equals(styleName, oriViewRpt
							.getAppliedStyle())) {
						viewRpt = ObjectLogicFactory.getViewLogic()
								.getReportViewForNLSOrDynamicStyle(
										oriViewRpt,
										styleName,
										rptSetEngine.getFontMap(),
										rptSetEngine.getFontMapEncoding(),
										rptSetEngine.getFontMapLocale() == null ? rptSetEngine
												.getLocale()
												: rptSetEngine
														.getFontMapLocale(),
										rptSetEngine.getNLSBundleInfo(),
										rptSetEngine.getNLSMode());
						viewRpt.setAppliedStyle(styleName);
					} else {
						viewRpt = ObjectLogicFactory.getViewLogic()
								.applyNLSNeedCheck(
										oriViewRpt,
										rptSetEngine.getFontMap(),
										rptSetEngine.getFontMapEncoding(),
										rptSetEngine.getFontMapLocale() == null ? rptSetEngine
												.getLocale()
												: rptSetEngine
														.getFontMapLocale(),
										rptSetEngine.getNLSBundleInfo(),
										rptSetEngine.getNLSMode());
					}

					// A new template takes over the runtime alias of the engine's current
					// template, so the alias stays the same across the swap.
					if (viewRpt != oriViewRpt) {
						viewRpt.setRuntimeReportAlias(viewEngine.getReport()
								.getRuntimeReportAlias());
					}
					JRLog.trace(6, "free previous view...");
					JetRptReport preRpt = reportViewCenter.getReportView();
					// The previous view template is freed only if it is not the new one, the
					// original view template or this engine's own template, since each of those is
					// still referenced.
					if (preRpt != null && preRpt != viewRpt
							&& preRpt != oriViewRpt && preRpt != report) {
						preRpt.clearReport();
					}
					reportViewCenter.setReportView(viewRpt);

					/** update report template of report engine **/
					JRLog.trace(6,
							"update report template...");
					viewEngine.updateRptTemplate(viewRpt);

					JSubReportEngine[] subRptEngine = reportViewCenter
							.getAllSubReportEngine();
					if (subRptEngine != null && subRptEngine.length > 0) {
						for (int i = 0; i < subRptEngine.length; i++) {
							// Each sub report engine of the view gets the same presentation; see
							// applySubReportPresentation.
							applySubReportPresentation(viewName, subRptEngine[i]);
						}
					}
				}
			}

			/** get field nls manager **/
			JRLog.trace(6,
					"get nls manager and set to report view engine...");

			viewEngine.setFieldNLSManager(getNLSManager(viewName));
			/** reset the listener **/
			reportViewCenter.getListener().reset();

		} catch (RuntimeException e) {
			JRLog.trace(6, e);
			rptSetEngine
					.removeRunningView(rptCenter.getRptName(), viewName);
			throw e;
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"start report view engine, view name: " + viewName
							+ " viewEngine: " + viewEngine);
		}
		// Engine flags are reset before start, as layoutReportView does before restart.
		viewEngine.initEngineFlag();
		if (JRLog.isTrace(6)) {
			long b = System.currentTimeMillis();
			long elapsed = b - a;
			JRLog.trace(6,
					"SCHEDULE_BEFORE_START, [ELAPSED]: " + elapsed + " [ms]");
		}
		long a1 = System.currentTimeMillis();

		/** start the formatting engine **/
		viewEngine.start();

		if (JRLog.isTrace(6)) {
			long b = System.currentTimeMillis();
			long elapsed = b - a1;
			JRLog.trace(6,
					"SCHEDULE_STARTRPTENGINE, [ELAPSED]: " + elapsed + " [ms]");
			long total = b - a;
			JRLog.trace(6, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: "
					+ total + " [ms]");
			JRLog.trace(6, "End of JRSReportEngine.runReportView().");
		}
	}

	/**
	 * Same presentation steps as runSingleReportView for one sub report engine, without the RSD
	 * and applyPresentation checks. The NLS manager comes from this engine's getNLSManager with
	 * the parent view's name, and the template held by the sub report's report center is never
	 * freed.
	 */
	private void applySubReportPresentation(String viewName, JSubReportEngine subReportEngine) {
		ReportViewCenter reportViewCenter = subReportEngine
				.getReportViewCenter();
		/** apply report presentation **/
		JetRptReport oriViewRpt = reportViewCenter.getOriReportView();
		String styleName = reportViewCenter.getStyleGroup();

		JRLog.trace(6, "get nls view...");
		JetRptReport viewRpt = null;
		if (!Tools.equals(styleName, oriViewRpt.getAppliedStyle())) {
			viewRpt = ObjectLogicFactory.getViewLogic()
					.getReportViewForNLSOrDynamicStyle(oriViewRpt, styleName,
							rptSetEngine.getFontMap(),
							rptSetEngine.getFontMapEncoding(),
							rptSetEngine.getFontMapLocale() == null ? rptSetEngine
									.getLocale()
									: rptSetEngine.getFontMapLocale(),
							rptSetEngine.getNLSBundleInfo(),
							rptSetEngine.getNLSMode());
			viewRpt.setAppliedStyle(styleName);
		} else {
			viewRpt = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
					oriViewRpt,
					rptSetEngine.getFontMap(),
					rptSetEngine.getFontMapEncoding(),
					rptSetEngine.getFontMapLocale() == null ? rptSetEngine
							.getLocale() : rptSetEngine.getFontMapLocale(),
					rptSetEngine.getNLSBundleInfo(),
					rptSetEngine.getNLSMode());
		}
		if (viewRpt != oriViewRpt) {
			viewRpt.setRuntimeReportAlias(subReportEngine.getReport()
					.getRuntimeReportAlias());
		}

		JRLog.trace(6, "free previous view...");
		JetRptReport preRpt = reportViewCenter.getReportView();
		if (preRpt != null && preRpt != viewRpt && preRpt != oriViewRpt
				&& preRpt != subReportEngine.getReportCenter().getReport()) {
			preRpt.clearReport();
		}
		reportViewCenter.setReportView(viewRpt);

		/** get field nls manager **/
		JRLog.trace(6,
				"get nls manager and set to report view engine...");

		subReportEngine.setFieldNLSManager(getNLSManager(viewName));
		/** reset the listener **/
		reportViewCenter.getListener().reset();
		/** update report template of report engine **/
		JRLog.trace(6, "update report template...");
		// The engine template is updated last, after the view center already holds the new view.
		subReportEngine.updateRptTemplate(viewRpt);
	}

	//apply style & nls
	public boolean applyStyleNls(String viewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.applyStyleNls()..., viewName: " + viewName);
		}
		// RSD report sets get no presentation here and report no change.
		if (getRptSetEngine().isRsd()) {
			return false;
		}
		ReportViewCenter reportViewCenter = rptCenter
				.getReportViewCenter(viewName);
		if (reportViewCenter == null) {
			return false;
		}
		boolean rptChanged = false;

		JetRptReport oriViewRpt = reportViewCenter.getOriReportView();
		String styleName = reportViewCenter.getStyleGroup();

		JetRptReport viewRpt = null;

		if (!Tools.equals(styleName, oriViewRpt.getAppliedStyle())) {
			viewRpt = ObjectLogicFactory.getViewLogic()
					.getReportViewForNLSOrDynamicStyle(
							oriViewRpt,
							styleName,
							rptSetEngine.getFontMap(),
							rptSetEngine.getFontMapEncoding(),
							rptSetEngine.getFontMapLocale() == null ? rptSetEngine
									.getLocale()
									: rptSetEngine.getFontMapLocale(),
							rptSetEngine.getNLSBundleInfo(),
							rptSetEngine.getNLSMode());
			viewRpt.setAppliedStyle(styleName);
		} else {
			viewRpt = ObjectLogicFactory.getViewLogic()
					.applyNLSNeedCheck(oriViewRpt,
							rptSetEngine.getFontMap(),
							rptSetEngine.getFontMapEncoding(),
							rptSetEngine.getFontMapLocale() == null ? rptSetEngine
									.getLocale()
									: rptSetEngine.getFontMapLocale(),
							rptSetEngine.getNLSBundleInfo(),
							rptSetEngine.getNLSMode());
		}

		// rptChanged is true exactly when a new template object came back; the engine template
		// itself is not updated by this method.
		if (viewRpt != oriViewRpt) {
			viewRpt.setRuntimeReportAlias(reportViewCenter
					.getReportViewEngine().getReport()
					.getRuntimeReportAlias());
			rptChanged = true;
		}

		JRLog.trace(6, "free previous view...");

		JetRptReport preRpt = reportViewCenter.getReportView();
		// The report center's template, like the new and original ones, is never freed.
		if (preRpt != null && preRpt != viewRpt && preRpt != oriViewRpt
				&& preRpt != rptCenter.getReport()) {
			preRpt.clearReport();
		}
		reportViewCenter.setReportView(viewRpt);
		JRLog.trace(6,
				"End of JRSReportEngine.applyStyleNls(), return: "
						+ rptChanged);
		return rptChanged;
	}

	/**
	 * Reruns an existing view engine without reapplying presentation: the listener is reset, the
	 * view center's force-expired table cleared, and the engine restarted after initEngineFlag.
	 * Returns false only when there is no table or no engine for the name.
	 */
	boolean layoutReportView(String viewName) {
		boolean trace = JRLog.isTrace(6);
		if (trace) {
			JRLog.trace(6,
					"JRSReportEngine.layoutReportView()..., viewName: "
							+ viewName);
		}

		if (htViewEngine == null) {
			JRLog.trace(6, "End of "
					+ "JRSReportEngine.layoutReportView(), "
					+ "no any report view engines, return false.");
			return false;
		}
		JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
		if (viewEngine == null) {
			JRLog.trace(6, "End of "
					+ "JRSReportEngine.layoutReportView(), "
					+ "report view engine don't exist, return false.");
			return false;
		}

		long a = System.currentTimeMillis();

		ReportViewCenter reportViewCenter = getReportCenter()
				.getReportViewCenter(viewName);
		reportViewCenter.getListener().reset();
		reportViewCenter.getForceExpiredTable().clearFET();

		long a1 = System.currentTimeMillis();
		JRLog.trace(6, "layout report view "
				+ ", view name...");

		viewEngine.initEngineFlag();
		viewEngine.restart();

		long b1 = System.currentTimeMillis();
		long elapsed = b1 - a1;
		JRLog.trace(6,
				"SCHEDULE_STARTRPTENGINE, [ELAPSED]: " + elapsed + " [ms]");
		if (trace) {
			b1 = System.currentTimeMillis();
			long total = b1 - a;
			JRLog.trace(6, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: "
					+ total + " [ms]");
			JRLog.trace(6,
					"End of JRSReportEngine.runReportView(), return true.");
		}
		return true;
	}

	/**
	 * runs the report views, applying style and NLS to them first.
	 * 
	 * @param viewNames
	 *            view names
	 */
	public void runReportView(String viewNames[]) {
		runReportView(viewNames, true);
	}

	/**
	 * Runs the views in array order, so viewNames must not be null; with applyPresentation false
	 * only the NLS manager and the listener reset are applied before each engine starts.
	 */
	public void runReportView(String viewNames[], boolean applyPresentation) {
		for (int i = 0; i < viewNames.length; i++) {
			runSingleReportView(viewNames[i], applyPresentation);
		}
	}

	public void runReportViewWithRefreshData(String[] viewNames,
			boolean refreshData) {
	}

	/**
	 * get all initialized report view engines
	 * 
	 * @return Vector
	 */
	public Vector getViewEngines() {

		// Engines come in the template's view order; table entries whose names are not among the
		// template's views are left out.
		Vector vec = new Vector();
		if (htViewEngine == null)
			return vec;
		String[] names = report.getAllViewName();
		for (int i = 0; i < names.length; i++) {
			if (htViewEngine.containsKey(names[i]))
				vec.addElement(htViewEngine.get(names[i]));
		}
		return vec;
	}

	/**
	 * repeal engine for view.
	 * 
	 * @param viewName
	 *            view name will be repealed
	 */
	public void clearMem(String viewName) {
		// The engine releases its memory before its entry is removed, so a later createViewEngine
		// for this name builds a new engine.
		if (htViewEngine != null && htViewEngine.containsKey(viewName)) {
			((JReportEngine) htViewEngine.get(viewName)).clearMem();
			htViewEngine.remove(viewName);
		}
	}

	/**
	 * repeal engine. The engine are not able to used if <code>
	 * clearMem() </code> is
	 * called.
	 */
	public synchronized void clearMem() {

		JRLog.trace(6, "JRSReportEngine.clearMem()...");

		// Every engine is released, then the table, template, report set engine and report center
		// are dropped, and the report center also clears its own memory.
		if (htViewEngine != null) {
			for (Enumeration e = htViewEngine.keys(); e.hasMoreElements();) {

				JReportEngine viewEngine = (JReportEngine) htViewEngine
						.get(e.nextElement());

				JRLog.trace(6,
						" clear memory of report view engine: " + viewEngine);
				viewEngine.clearMem();

			}
			if (htViewEngine != null) {
				htViewEngine.clear();
				htViewEngine = null;
			}
		}

		report = null;
		rptSetEngine = null;
		if (rptCenter != null) {
			rptCenter.clearMem();
			rptCenter = null;
		}

		JRLog.trace(6, "End of JRSReportEngine.clearMem().");
	}

	public void stop(String viewName) {
		JRLog.trace(6,
				"JRSReportEngine.stop()..., viewName: " + viewName);
		// An unknown view name is logged as an error rather than thrown.
		if (htViewEngine != null) {
			JReportEngine viewEngine = (JReportEngine) htViewEngine
					.get(viewName);
			if (viewEngine != null)
				viewEngine.stop();
			else {
				JRLog.error(3, "can't stop view engine, "
						+ "no such view engine, view name: " + viewName);
			}
		}
		JRLog.trace(6, "End of JRSReportEngine.stop().");
	}

	public void clear(String viewName) {
		JRLog.trace(6,
				"JRSReportEngine.clear()..., viewName: " + viewName);
		// Clears the engine of one view but keeps it in the table, unlike clearMem(viewName).
		JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);

		if (viewEngine != null) {
			JRLog.trace(5,
					"clear view engine, view name: " + viewName);
			viewEngine.clear();
		} else {
			JRLog.trace(5,
							"can't clear view engine, "
									+ "no such view engine, view name: "
									+ viewName);
			JRLog.error(3,
							"can't clear view engine, "
									+ "no such view engine, view name: "
									+ viewName);
		}
		JRLog.trace(6, "End of JRSReportEngine.clear().");
	}

	Thread[] getAllThreads() {
		JRLog.trace(6, "JRSReportEngine.getAllThreads()...");

		Vector v = new Vector();
		// Collects the threads of every engine in table order, skipping engines that return none;
		// the result is an array, empty when there are no threads.
		if (htViewEngine != null && !htViewEngine.isEmpty()) {
			for (Enumeration en = htViewEngine.keys(); en.hasMoreElements();) {
				Object key = en.nextElement();
				JReportEngine engine = (JReportEngine) htViewEngine.get(key);
				JRLog.trace(6,
						"get threads from JReportEngine, viewEngine: " + engine);
				Thread tds[] = engine.getAllThreads();
				if (tds == null || tds.length == 0)
					continue;
				for (int i = 0; i < tds.length; i++) {
					JRLog.trace(6,
							"get threads from JReportEngine, thread: " + tds[i]);
					v.addElement(tds[i]);
				}
				JRLog.trace(6, "end of get threads from JReportEngine.");
			}
		}

		JRLog.trace(6, "End of JRSReportEngine.getAllThreads().");
		return (Thread[]) v.toArray(new Thread[v.size()]);
	}

	/**
	 * closes the queries of the data containers <em>dcNames</em> and their
	 * descendant data containers in the view engine named <em>viewName</em>,
	 * and closes the root data containers of the related sub report engines.
	 */
	protected void closeRelatedDataInstance(String viewName, String[] dcNames) { //NOPMD

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.closeRelatedDataInstance()..., viewName: "
							+ viewName + " dcNames: " + Tools.toString(dcNames));
		}
		if (dcNames == null || dcNames.length == 0) {
			JRLog.trace(6, "End of JRSReportEngine.closeRelatedDataInstance(), "
							+ "no data container names.");
		}
		JReportEngine viewEngine = getViewEngine(viewName);
		if (viewEngine == null) {
			JRLog.trace(6, "End of JRSReportEngine.closeRelatedDataInstance(), "
							+ "no view engine.");
		}

		// The given containers are expanded with their descendants first, so the sub report lookup
		// below passes false for all, since expanding again would add nothing.
		String[] allDcNames = getDescendantDataContainerNames(viewName, dcNames, true);
		if (allDcNames != null && allDcNames.length > 0) {
			//close sub view engine
			JSubReportEngine[] subReportEngines = getSubViewEngines(viewName, allDcNames,
					false);
			if (subReportEngines != null && subReportEngines.length > 0) {
				for (int i = 0; i < subReportEngines.length; i++) {
					ReportViewCenter subViewCenter = subReportEngines[i]
							.getReportViewCenter();
					String subRptName = subViewCenter.getRptCenter()
							.getRptName();
					String subViewName = subReportEngines[i].getReportViewCenter()
							.getViewName();
					String rootDCName = subViewCenter.getRootDataContainerName();
					// Each sub report's own JRSReportEngine closes the sub view's root data
					// container the same way, so the closing recurses through nested sub reports.
					subReportEngines[i].getRptSetEngine()
							.getReportEngine(subRptName)
							.closeRelatedDataInstance(subViewName,
									new String[] { rootDCName });
				}
			}
			//close query result set
			String dcName;
			JetRptDataContainer dataContainer;
			for (int i = 0; i < allDcNames.length; i++) {
				dcName = allDcNames[i];
				dataContainer = (JetRptDataContainer) viewEngine.getReport()
						.nameToObject(dcName);
				// Names that do not resolve to an object in the engine's template are skipped.
				if (dataContainer == null) {
					continue;
				}
				try {
					// Queries are closed for both values of the flag; a JRScheduleException is
					// logged and the next container is handled.
					viewEngine.closeQuerysForSelf(dataContainer, false);
					viewEngine.closeQuerysForSelf(dataContainer, true);
				} catch (JRScheduleException e) {
					JRLog.trace(5, e);
				}
			}
		}
		JRLog.trace(6,
				"End of JRSReportEngine.closeRelatedDataInstance().");
	}

	/**
	 * gets the names of the data containers and of all their descendant data
	 * containers in the view.
	 * @param viewName
	 * @param dcNames
	 * @param addSelf include the given data container names
	 * @return the names, or null if there are none
	 */
	private String[] getDescendantDataContainerNames(String viewName, String[] dcNames, boolean addSelf) { //NOPMD
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.getDescendantDataContainerNames()..., viewName: "
							+ viewName + " dcNames: " + Tools.toString(dcNames) + " includeSelf: " + addSelf);
		}
		if (dcNames == null || dcNames.length == 0) {
			JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), "
							+ "no data container names, return null.");
			return null;
		}

		JReportEngine viewEngine = getViewEngine(viewName);
		if (viewEngine == null) {
			JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), "
							+ "no view engine, return null.");
			return null;
		}
		ArrayList allDcNames = new ArrayList();
		ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();

		// Order of first appearance is kept and duplicates dropped. Example: dcNames [A, B] with
		// descendants A→[C] and B→[C, D] and addSelf set gives [A, C, B, D]: A, then C, then B, C
		// already present, then D.
		for (int i = 0; i < dcNames.length; i++) {
			if (addSelf && !allDcNames.contains(dcNames[i])) {
				allDcNames.add(dcNames[i]);
			}
			String[] dcName = reportViewCenter.getDescendant(dcNames[i]);
			if (dcName == null || dcName.length <= 0) {
				continue;
			}
			for (int j = 0; j < dcName.length; j++) {
				if (!allDcNames.contains(dcName[j])) {
					allDcNames.add(dcName[j]);
				}
			}
		}

		String[] retDCNames;
		// An empty result comes back as null rather than an empty array.
		if (allDcNames.isEmpty()) {
			retDCNames = null;
		} else {
			retDCNames = (String[])allDcNames.toArray(new String[allDcNames.size()]);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRSReportEngine.getDescendantDataContainerNames(), return: "
							+ Tools.toString(retDCNames));
		}
		return retDCNames;
	}


	/**
	 * gets the sub report engines of the sub report instances in the given
	 * data containers, optionally including their descendant data containers.
	 */
	private JSubReportEngine[] getSubViewEngines(String viewName, String[] dcNames, //NOPMD
			boolean all) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRSReportEngine.getSubViewEngines()..., viewName: "
							+ viewName + " dcNames: " + Tools.toString(dcNames)
							+ " includeDescendant: " + all);
		}
		if (dcNames == null || dcNames.length == 0) {
			JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), "
							+ "no data container names, return null.");
			return null;
		}

		JReportEngine viewEngine = getViewEngine(viewName);
		if (viewEngine == null) {
			JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), "
							+ "no view engine, return null.");
			return null;
		}

		ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
		JReportEngine mainViewEngine = viewEngine;
		// Inside a sub report set the sub report engines are looked up through the main view
		// engine held by the JSubRptSetEngine, otherwise through this view's own engine.
		if (rptSetEngine instanceof JSubRptSetEngine) {
			mainViewEngine = ((JSubRptSetEngine) rptSetEngine)
					.getMainViewEngine();
		}
		String[] allDcNames = dcNames;
		if (all) {
			allDcNames = getDescendantDataContainerNames(viewName, dcNames, true);
		}

		ArrayList retList = new ArrayList();
		ContainerInfo containerInfo;
		Vector subRptInstNames;
		String instName;
		JetRptSubReport subRptInst;
		JSubReportEngine engine;
		// With all set, dcNames is non-empty and addSelf is true, so the expanded list holds at
		// least the given names here.
		for (int i = 0; i < allDcNames.length; i++) {
			containerInfo = reportViewCenter.getContainerInfo(allDcNames[i]);
			if (containerInfo == null) {
				continue;
			}
			subRptInstNames = containerInfo.getSubRptInstNames();
			if (subRptInstNames == null || subRptInstNames.isEmpty()) {
				continue;
			}
			// Each instance is resolved by name in this view's template; an instance with no
			// engine, whether missing or null, is skipped, and an engine already collected is not
			// added again. Example: containers A and B both holding instance s1 give a single
			// engine.
			for (int j = 0; j < subRptInstNames.size(); j++) {
				instName = (String) subRptInstNames.elementAt(j);
				subRptInst = (JetRptSubReport) viewEngine.getReport()
						.nameToObject(instName);
				engine = null;
				try {
					engine = mainViewEngine.getSubReportEngine(subRptInst);
				} catch (JRSubReportMissedException e) {
					continue;
				}
				if (engine == null || retList.contains(engine)) {
					continue;
				}
				retList.add(engine);
			}
		}
		// Past the early returns the result is never null, though it may be empty.
		JSubReportEngine[] rptEngines = (JSubReportEngine[]) retList
				.toArray(new JSubReportEngine[retList.size()]);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRSReportEngine.getSubViewEngines(), return: "
							+ Tools.toString(rptEngines));
		}
		return rptEngines;
	}
}
