package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService {
	/**
	 * Zero, the starting level. OR-combining with zero leaves a level unchanged, and containsKey
	 * names it "unconfirmed".
	 */
	private final int ALIGNMENT_HOR_STR_NAMES = 0;

	private Object FORMULA = new Object();
	/**
	 * Holds the root of the latest copy made by createActiveExecutor. createDefaultRuntimeInfo
	 * compares by identity so that this root is never checked or removed.
	 */
	private JBusinessLogic NAME_TYPE_DYNAMIC_FORMULA = null;
	
	/**
	 * Combines the data levels of all relevant action results into one level, and performs the
	 * join-path, search and dataset steps for every entry. A null or empty map returns zero.
	 */
	private int compareToIgnoreCase(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
				"DesignService.prepareRunReport()..., " + "mainRptName: " + rptName + " mActRst: " + mActRst);
		int actionLevel = ALIGNMENT_HOR_STR_NAMES;
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			for (Iterator iit = mActRst.keySet().iterator(); iit.hasNext();) {
				String rptKey = (String) iit.next();
				ReportSetActionResult actRst = (ReportSetActionResult) mActRst.get(rptKey);
				JReportEngine rptViewEngine = rptViewCenter.getRptViewEngine(rptKey);
				ReportViewCenter actionViewCenter = rptViewEngine.getReportViewCenter();
				JRptSetEngine actionSetEngine = rptViewEngine.getRptSetEngine();
				String actionRptName = actionViewCenter.getRptCenter().getRptName();
				String actionViewName = actionViewCenter.getViewName();

				// Only actions on a sub-report set engine, or on the main report view itself, add
				// to the level. The steps below run for every entry.
				if ((actionSetEngine instanceof JSubRptSetEngine)
					|| (actionRptName.equals(rptName) && actionViewName.equals(viewName))) {
					DataContainerActionResult[] dcActionRsts =
						actRst.getDataContainerActionResults(actionRptName, actionViewName);
					if (dcActionRsts != null && dcActionRsts.length > 0) {
						for (int iRst = 0; iRst < dcActionRsts.length; iRst++) {
							DataContainerActionResult dcActRst = dcActionRsts[iRst];
							actionLevel = copy(actionLevel, dcActRst.getActualDataLevel());
						}
					}
				}
				JetRptReport reportView = actRst.getOriView(actionRptName, actionViewName);
				
				String[] changedAlls =
					actRst.getActionDataContainerNamesWithOp(
						actionRptName,
						actionViewName,
						2);
				// Container names with operation 2 first get their parameter values changed, and
				// then have their on-the-fly formula grammar checked.
				if (changedAlls != null && changedAlls.length > 0) {
					changeParamValues(rptViewEngine, changedAlls);
					checkOnTheFlyFormulaGrammar(viewEngine, rptKey, changedAlls, reportView);
				}
				// Join paths are checked separately for the goto, html and whole levels, and each
				// null name list is skipped.
				String[] changeds =
					actRst.getActionDataContainerNamesWithDataLevel(actionRptName, actionViewName, REPORT_DATA_GOTO);
				if (changeds != null)
					chkJoinPath(rptViewEngine, changeds);
					
				changeds =
					actRst.getActionDataContainerNamesWithDataLevel(
						actionRptName,
						actionViewName,
						REPORT_DATA_HTML);
				if (changeds != null)
					chkJoinPath(rptViewEngine, changeds);
				changeds =
					actRst.getActionDataContainerNamesWithDataLevel(
						actionRptName,
						actionViewName,
						REPORT_DATA_WHOLE);
				if (changeds != null)
					chkJoinPath(rptViewEngine, changeds);
				
				// Search info is built for each view of the action's set that has a report result.
				Vector viewEngineList = actionSetEngine.getAllReportViewEngines();
				for (int iRpt = 0; iRpt < viewEngineList.size(); iRpt++) {
					ReportViewCenter listedViewCenter = ((JReportEngine) viewEngineList.elementAt(iRpt)).getReportViewCenter();
					ReportActionResult rptRst =
						actRst.getReportActionResult(listedViewCenter.getRptCenter().getRptName(),
							listedViewCenter.getViewName());
					if (rptRst != null)
						createSearchInfo(rptRst, listedViewCenter);
				}
				// The dataset steps run in this order: goto detail, goto, join path, and go-up for
				// sub-report sets only.
				doGoToDetail(actionSetEngine, actRst.getDataSetActionResults());
				doGoTo(actionSetEngine, actRst.getDataSetActionResults());
				createAccessController(actionSetEngine, actRst.getDataSetActionResults());
				if (actionSetEngine instanceof JSubRptSetEngine)
					doGoUp(actionSetEngine, actRst.getDataSetActionResults());
			}
			// This runs after all entries are combined, so it applies only when the combined level
			// is exactly style.
			if (actionLevel == REPORT_DATA_STYLE) {
				if (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline()) {
					Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");
					actionLevel = REPORT_DATA_LAYOUT;
				}
			}
		}
		if (JRLog.isTrace(6))
			Tools.logTrace(
				6,
				"End of DesignService.prepareRunReport(), " + "return: " + containsKey(actionLevel));
		return actionLevel;
	}

	private void containDataContainer(JRptSetEngine rptSetEngine, String rptName, String viewName)
		throws JRSInvalidParameterException {

		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.prepareRunInvalidSubReport()..., "
					+ "mainRptName: "
					+ rptName
					+ " mainViewName: "
					+ viewName);
		String[] rptNames = rptSetEngine.getReportNames();
		for (int iRpt = 0; iRpt < rptNames.length; iRpt++) {
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[iRpt]);
			String[] viewNames = reportEngine.getViewNames();
			for (int iView = 0; iView < viewNames.length; iView++) {
				// Only views other than the main one are processed here.
				if (!rptName.equals(rptNames[iRpt]) || !viewName.equals(viewNames[iView])) {
					JReportEngine viewEngine = reportEngine.getViewEngine(viewNames[iView]);
					Map mActions = new HashMap();
					JSubReportEngine[] subReportEngines = viewEngine.getReportViewCenter().getAllSubReportEngine();
					for (int iSub = 0; subReportEngines != null && iSub < subReportEngines.length; iSub++) {
						ReportViewCenter subViewCenter = subReportEngines[iSub].getReportViewCenter();
						ReportSetActionResult actRst = subViewCenter.getActionRst();
						if (actRst != null) {
							// The map is keyed by sub-report set engine. A later subreport that
							// shares an engine replaces the earlier result, so the dataset steps
							// run once per engine.
							mActions.put((JSubRptSetEngine) subReportEngines[iSub].getRptSetEngine(), actRst);
							ReportActionResult rptRst =
								actRst.getReportActionResult(
									subViewCenter.getRptCenter().getRptName(),
									subViewCenter.getViewName());
							if (rptRst != null && !rptRst.isEmpty()) {
								String[] changeds = rptRst.getActionDataContainerNamesWithOp(4);
								chkJoinPath(subReportEngines[iSub], changeds);
								currentTimeMillis(
									rptRst.getDataContainerActionResults(),
									subViewCenter,
									subViewCenter.getOriReportView(),
									subViewCenter.getRootDataContainer());
							}
						}
					}
					// The same dataset step order as compareToIgnoreCase, with go-up always
					// applied because every key is a sub-report set engine.
					if (!mActions.isEmpty()) {
						for (Iterator iit = mActions.keySet().iterator(); iit.hasNext();) {
							JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) iit.next();
							ReportSetActionResult actRst = (ReportSetActionResult) mActions.get(subRptSetEngine);
							DataSetActionResult[] dataSetActionRsts = actRst.getDataSetActionResults();
							doGoToDetail(subRptSetEngine, dataSetActionRsts);
							doGoTo(subRptSetEngine, dataSetActionRsts);
							createAccessController(subRptSetEngine, dataSetActionRsts);
							doGoUp(subRptSetEngine, dataSetActionRsts);
						}
					}
				}
			}
		}
		Tools.logTrace(6, "End of DesignService.prepareRunInvalidSubReport().");
	}

	private boolean contains(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRst)
		throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.applyStyleNls()..., " + "mainRptName: " + rptName + " mActRst: " + mActRst);
		boolean bUpdated = false;
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			for (Iterator iit = mActRst.keySet().iterator(); iit.hasNext();) {
				String rptKey = (String) iit.next();
				ReportSetActionResult actRst = (ReportSetActionResult) mActRst.get(rptKey);
				JReportEngine rptViewEngine = rptViewCenter.getRptViewEngine(rptKey);
				ReportViewCenter actionViewCenter = rptViewEngine.getReportViewCenter();
				JRptSetEngine actionSetEngine = rptViewEngine.getRptSetEngine();
				String actionRptName = actionViewCenter.getRptCenter().getRptName();
				String actionViewName = actionViewCenter.getViewName();
				if ((actionSetEngine instanceof JSubRptSetEngine)
					|| (actionRptName.equals(rptName) && actionViewName.equals(viewName))) {
					int actionLevel = ALIGNMENT_HOR_STR_NAMES;
					DataContainerActionResult[] dcActionRsts =
						actRst.getDataContainerActionResults(actionRptName, actionViewName);
					if (dcActionRsts != null && dcActionRsts.length > 0) {
						for (int iRst = 0; iRst < dcActionRsts.length; iRst++) {
							DataContainerActionResult dcActRst = dcActionRsts[iRst];
							actionLevel = copy(actionLevel, dcActRst.getActualDataLevel());
						}
					}
					// Each action is judged on its own level here, not on the combined level that
					// runReport uses.
					if (actionLevel == REPORT_DATA_STYLE) {
						JRSReportEngine reportEngine = actionSetEngine.getReportEngine(actionRptName);
						bUpdated = bUpdated || reportEngine.applyStyleNls(actionViewName);
					}
				}
			}
		}
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of DesignService.applyStyleNls(), " + "return: " + bUpdated);
		return bUpdated;
	}
	
	/**
	 * Used only for trace text. A combined level that matches none of these constants gives
	 * "unknown".
	 */
	private String containsKey(int level) {
		String dlName = "unknown";
		switch (level) {
			case ALIGNMENT_HOR_STR_NAMES :
				dlName = "unconfirmed";
				break;
			case REPORT_DATA_HTML :
				dlName = "browse_data";
				break;
			case REPORT_DATA_GOTO :
				dlName = "goto";
				break;
			case REPORT_DATA_STYLE :
				dlName = "style";
				break;
			case REPORT_DATA_LAYOUT :
				dlName = "layout";
				break;
			case REPORT_DATA_WHOLE :
				dlName = "whole_data";
		}
		return dlName;
	}

	
	/**
	 * Levels combine as bit flags. Zero is the identity and repeats change nothing: for example, 2
	 * and 2 give 2, while 2 and 4 give 6.
	 */
	private int copy(int level1, int level2) {
		return level1 | level2;
	}

	private void createAccessController(JRptSetEngine rptSetEngine, DataSetActionResult[] rsDsRsts) {
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");

		if (rsDsRsts == null || rsDsRsts.length == 0)
			return;

		for (int iRDR = 0; iRDR < rsDsRsts.length; iRDR++) {
			// Only dataset results with operation 1, or with operation 3 at data level 3, are
			// considered.
			if ((rsDsRsts[iRDR].getOperation() == 1)
				|| ((rsDsRsts[iRDR].getOperation() == 3)
					&& (rsDsRsts[iRDR].getDataLevel() == 3))) {
				JetRptDataSet dataSet = rptSetEngine.getReportSet().getDataSet(rsDsRsts[iRDR].getObjectName());
				if (dataSet != null) {
					// Only datasets whose mapping-list source is 4 are cast to the on-demand type
					// and get join paths.
					if (dataSet.getMappingListSrc() == 4) {
						String[] joinNames =
							(String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
						String[] formulaNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
						String[] appendPath = null;
						try {
							appendPath =
								DataTools.chkJoinPath(
									rptSetEngine.getUniverse(),
									dataSet.getDataSourceName(),
									dataSet.getQueryName(),
									joinNames,
									formulaNames);
						} catch (BLException e) {
							// The error is logged, appendPath stays null, and no join is added.
							JRLog.error(2, e);
						}

						// Only the first returned path is added.
						if (appendPath != null && appendPath.length != 0) {
							if (JRLog.isTrace(6))
								JRLog.trace(6, "add join path: " + appendPath[0]);
							((JetRptOnDemandDataSet) dataSet).addJoinName(appendPath[0]);
						}
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}

	private ReportRst runReport(String instName, String rptName, String viewName, Map mActRst) {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				"DesignService.runReport()..., "
					+ "rptSetId: "
					+ instName
					+ " mainRptName: "
					+ rptName
					+ " mainViewName: "
					+ viewName
					+ " mActRst: "
					+ mActRst);

		ReportRst rptRst = null;
		ReportViewCenter rptViewCenter = null;
		try {
			// A failed lookup returns status 3 before any action is applied.
			rptViewCenter = clearEngine(instName, rptName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(instName, rptName, viewName, 3, e, null);
		}
		JRptSetEngine rptSetEngine = rptViewCenter.getReportViewEngine().getRptSetEngine();
		
		// This runs before the action level is computed.
		compareTo(rptSetEngine, rptName, viewName, mActRst, null);
		// The default is always overwritten unless the call below throws, and in that case the
		// method returns.
		int actionLevel = REPORT_DATA_STYLE;
		try {
			actionLevel = compareToIgnoreCase(rptSetEngine, rptName, viewName, mActRst);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(instName, rptName, viewName, -1, e, null);
		}

		boolean bUpdated = false;
		// Style NLS is applied only when the combined level is exactly style.
		if (actionLevel == REPORT_DATA_STYLE) {
			try {
				bUpdated = contains(rptSetEngine, rptName, viewName, mActRst);
			} catch (JRSInvalidParameterException e) {
				return new ReportRst(instName, rptName, viewName, -1, e, null);
			}
		}

		String[] subRptNames = new String[] { rptName };
		Vector[] subViewNames = new Vector[] { new Vector()};
		subViewNames[0].addElement(viewName);
		if (JRLog.isTrace(6)) {
			String traceMsg = "report data level: " + containsKey(actionLevel) + " applyStyleNls: " + bUpdated;
			JRLog.trace(6, traceMsg);
		}

		// The run is skipped only when all three conditions hold. Any NLS update or any level
		// other than style runs the report.
		if (FORMULA(rptSetEngine, rptName, viewName)
			&& actionLevel == REPORT_DATA_STYLE
			&& bUpdated == false) {
			Tools.logTrace(6, "style data level, don't run report.");
		} else {
			Tools.logTrace(6, "no export data level, run report.");
			// The last argument is false when style NLS was already applied.
			rptSetEngine.runReport(rptName, viewName, !bUpdated);

			// Drilling is done only for reports that are neither dhtml pipeline nor on-demand.
			if(!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()){
				subViewNames[0].addElement(viewName);
				drill(rptSetEngine, subRptNames, subViewNames);
			}
		}
		
		// Success is status 0, and it carries this service.
		rptRst = new ReportRst(instName, rptName, viewName, 0, null, this);
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of DesignService.runReport(), " + "return: " + rptRst);
		return rptRst;
	}

	public JBusinessLogic getBusinessLogic(
		String rptSetId,
		String reportName,
		String engineKeyword,
		String dataSetName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getBusinessLogic()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + reportName
				+ " engineKeyword: " + engineKeyword
				+ " dataSetName: " + dataSetName);
		ReportViewCenter rptCenter = clearFET(clearEngine(rptSetId, reportName), engineKeyword);
		JetRptDataSet dataset =
			rptCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// Datasets with a null or empty BL name are not BL based, and the method returns null for
		// them.
		if (dataset.getBlName() == null || dataset.getBlName().length() == 0) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		String dsName = dataset.getDataSourceName();
		String qryName = dataset.getQueryName();
		JetUQueriable queriable =
			rptCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
				.getQueriableByResourceName(dsName, qryName);
		// Code 220035 means no queriable matched the data source and query names.
		if (queriable == null)
			throw new JRScheduleException(220035, new String[] {dataSetName, dsName, qryName}, null);
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (bl == null) {
			// Code 220036 means a queriable was found but produced no business logic.
			throw new JRScheduleException(
				220036,
				new String[] {dataSetName, dsName, qryName},
				null);
		} else {
			AccessController ac = getBasedResource(ALIGNMENT_HOR_STR_NAMES(rptSetId));
			try {
				bl = createActiveExecutor(bl, ac, Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				// An InvalidResource here ends in a null return, not an exception.
				JRLog.error(1, e.getMessage(), e);
				bl = null;
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + bl);
			return bl;
		}
	}

	private JBusinessLogic createActiveExecutor(
		JBusinessLogic content,
		AccessController ac,
		java.security.acl.Permission p)
		throws InvalidResource {
		// Filtering works on the result of copy(), and that filtered result is returned.
		JBusinessLogic dupContent = content.copy();
		this.NAME_TYPE_DYNAMIC_FORMULA = dupContent;

		createDataContainerInfo(dupContent, ac, p);

		return dupContent;
	}

	// Each denied entry is removed before the check starts over on the same category.
	private void createDataContainerInfo(CategoryInfo category, AccessController ac, java.security.acl.Permission p) {
		try {
			createDefaultRuntimeInfo(category, ac, p);
		} catch (InvalidResource e) {
			JRLog.error(1, e.getMessage(), e);
			createDataContainerInfo(category, ac, p);
		} catch (NoPermissionException e) {
			createDataContainerInfo(category, ac, p);
		}
	}

	private void createDefaultRuntimeInfo(CategoryInfo category, AccessController ac, java.security.acl.Permission p)
		throws InvalidResource, NoPermissionException {

		// The root copy skips its own permission check but still has its children filtered.
		if (category != NAME_TYPE_DYNAMIC_FORMULA) {

			if (!ac.hasPermission(category.getBLQualifyName(), p)) {
				// The denied category detaches itself from its parent before throwing, so the
				// restarted pass no longer sees it.
				category.getBLParent().removeChildByName(category.getName());
				throw new NoPermissionException(p.toString());
			}

			createDetailReportEngine(category, ac, p);

		} else {
			createDetailReportEngine(category, ac, p);
		}

	}

	/**
	 * Checks run in a fixed order: detail infos, then dimensions and their infos, then measures
	 * and their infos, then subcategories. The child arrays are read once, at the start. So every
	 * removal is followed at once by a throw, which lets the restart read fresh arrays instead of
	 * going on through the old ones.
	 */
	private void createDetailReportEngine(CategoryInfo category, AccessController ac, java.security.acl.Permission p)
		throws InvalidResource, NoPermissionException {

		CategoryInfo[] cats = category.getCategories();
		DimensionInfo[] dims = category.getDimensions();
		DetailInformation[] infos = category.getDetailInfos();
		MeasureInfo[] meass = category.getMeasures();

		for (int i = 0; i < infos.length; i++) {
			DetailInformation info = infos[i];
			if (!ac.hasPermission(info.getBLQualifyName(), p)) {
				category.removeChildByName(info.getName());
				throw new NoPermissionException(p.toString());
			}
		}

		for (int i = 0; i < dims.length; i++) {
			DimensionInfo dim = dims[i];
			if (!ac.hasPermission(dim.getBLQualifyName(), p)) {
				category.removeChildByName(dim.getName());
				throw new NoPermissionException(p.toString());
			}

			DetailInformation[] dInfos = dim.getInformations();
			for (int i1 = 0; i1 < dInfos.length; i1++) {
				DetailInformation info = dInfos[i1];
				if (!ac.hasPermission(info.getBLQualifyName(), p)) {
					dim.removeChildByName(info.getName());
					throw new NoPermissionException(p.toString());
				}
			}

		}
		for (int i = 0; i < meass.length; i++) {
			MeasureInfo mea = meass[i];
			if (!ac.hasPermission(mea.getBLQualifyName(), p)) {
				category.removeChildByName(mea.getName());
				throw new NoPermissionException(p.toString());
			}

			DetailInformation[] mInfos = mea.getInformations();
			for (int i1 = 0; i1 < mInfos.length; i1++) {
				DetailInformation info = mInfos[i1];
				if (!ac.hasPermission(info.getBLQualifyName(), p)) {
					mea.removeChildByName(info.getName());
					throw new NoPermissionException(p.toString());
				}

			}

		}

		// Subcategories go last. A denied subcategory removes itself from this category and
		// throws, and the throw travels up to createDataContainerInfo, which starts again from the
		// root.
		for (int i = 0; i < cats.length; i++) {
			CategoryInfo subCat = cats[i];
			createDefaultRuntimeInfo(subCat, ac, p);

		}

	}


	public boolean isBaseOnBusinessLogic(
		String rptSetId,
		String rptName,
		String engineKeyword,
		String dataContainerName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isBaseOnBusinessLogic()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + rptName
				+ " engineKeyword: " + engineKeyword
				+ " compName: " + dataContainerName);
		ReportViewCenter rptCenter = clearFET(clearEngine(rptSetId, rptName), engineKeyword);

		JReportEngine jViewEngine = rptCenter.getReportViewEngine();

		JetRptDataContainer jRptDC = (JetRptDataContainer) jViewEngine.getReport().nameToObject(dataContainerName);

		// Code 250003 means the name did not resolve in the view's report.
		if (jRptDC == null)
			throw new JRScheduleException(250003, new String[] {dataContainerName}, null);

		// True only when the container type is 2.
		boolean isBaseOnBL =
			ObjectLogicFactory.getDataContainerLogic().getDataContainerType(jRptDC) == 2;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + isBaseOnBL);
		return isBaseOnBL;
	}

	public ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getReportStatus()..., "
				+ "rptSetId: " + rptSetId
				+ " rptName: " + rptName);

		return null;
	}


}
