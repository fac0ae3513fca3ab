package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Every public method except getAllBLNames starts the same way: clearEngine with the report-set
 * and report names, then clearFET with the engine key. The center that clearFET returns is the one
 * used from then on.
 */
public class DesignServiceImpl implements DesignService {
	private final int ALIGNMENT_HOR_STR_NAMES = 0;
	/**
	 * Maps a report-set name to the JREngine whose set engine supplies the universe. Hashtable.get
	 * throws NullPointerException on a null key, so a null rptSetName fails at every lookup below.
	 */
	private Hashtable DETAILINFO = new Hashtable<>();

	/**
	 * Converts the data container of the given component to a business cube
	 * component.
	 * 
	 * @param rptSetName
	 *            String
	 * @param rptName
	 *            String
	 * @param compName
	 *            String
	 * @param engineKey
	 *            String
	 * @throws JRScheduleException
	 * @see jet.rptservice.api.design.DesignService#toBusinessCubeComp(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public void toBusinessCubeComp(String rptSetName, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		// The guard keeps the message string from being built when tracing at level 6 is off.
		if (JRLog.isTrace(6))
			JRLog
					.trace(
							6,
							"DesignService.toBusinessCubeComp()..., rptSetId: "
									+ rptSetName + " rptName: " + rptName
									+ " compName: " + compName
									+ " engineKeyword: " + engineKey);

		ReportViewCenter infoCenter = clearEngine(rptSetName, rptName);
		infoCenter = clearFET(infoCenter, engineKey);
		JetRptReport oriView = infoCenter.getOriReportView();
		JetRptObject comp = (JetRptObject) oriView.nameToObject(compName);
		JetRptDataContainer dataContainer = createInactiveExecutor(comp);
		// Null means no object has that name, or the walk up the parents ran out without reaching
		// a convertible container.
		if (dataContainer == null) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}

		DataContainerConvertor convertor = DataContainerConvertor
				.getConvertInstant();
		// Convertibility is checked before any change, so a refused component leaves the original
		// view untouched and throws 250022.
		if (!convertor.isCanConvertDataContainer(dataContainer))
			throw new JRScheduleException(250022,
					new String[] { compName }, null);

		convertor.doConvertDataContainer(dataContainer);
		// When the current view is a separate object from the original view, the same named
		// component must be converted there too. When both are the same object, it was already
		// converted above and is not converted twice.
		JetRptReport report = infoCenter.getReportView();
		if (report != oriView) {
			JetRptObject viewComp = (JetRptObject) report.nameToObject(compName);
			JetRptDataContainer viewDataContainer = createInactiveExecutor(viewComp);
			if (viewDataContainer == null) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { compName }, null);
			}
			// This failure is thrown after the original view's container has already been
			// converted. Nothing above is undone.
			if (convertor.isCanConvertDataContainer(viewDataContainer))
				convertor.doConvertDataContainer(viewDataContainer);
			else
				throw new JRScheduleException(250022,
						new String[] { compName }, null);
		}

		// Drill-path, go-to and sort entries are keyed by the component name and removed after
		// conversion.
		infoCenter.removeDrillPathInfo(compName);
		// delete goto info for comp
		infoCenter.removeGoToInfo(compName);
		// delete sort info
		infoCenter.removeSortContainer(compName);
		// Drill-path info is rebuilt from the converted container's instance name, not from
		// compName. A failure here is only logged, so the conversion itself still stands.
		if (ReportTools.isDrillPathComponent(dataContainer)) {
			try {
				infoCenter.generateDrillPathInfo(
                        dataContainer.getInstName(), -1,
						null);
			} catch (JRScheduleException e) {
				JRLog.error(2, e);
			}
		}

		Tools.logTrace(6,
				"End of DesignService.toBusinessCubeComp().");
	}

	/**
	 * Finds the data container of the specified <code>comp</code>, walking up
	 * its parents until a container of a convertible kind is found.
	 * 
	 * @param comp
	 *            JetRptObject
	 * @return JetRptDataContainer
     */
	private JetRptDataContainer createInactiveExecutor(JetRptObject comp) {
		// Null ends the upward walk.
		if (comp == null) {
			return null;
		}

		JetRptDataContainer dataContainer = ReportTools.getDataContainer(comp,
                true);
		// If the container found is not one of the accepted kinds, the search repeats from its
		// parent.
		if (createLinkedReportEngine(dataContainer)) {
			return dataContainer;
		}

		// test parent of current dataContainer
		return createInactiveExecutor((JetRptObject) dataContainer.getParent());
	}

	/**
	 * instanceof also accepts subclasses of the listed types.
	 */
	private boolean createLinkedReportEngine(JetRptDataContainer dataContainer) {
		if (dataContainer instanceof JetRptSectionObject
				|| dataContainer instanceof JetRptNewTable
				|| dataContainer instanceof JetRptChartPlatform
				|| dataContainer instanceof JetRptParagraph
				|| dataContainer instanceof JetRptTabular
				|| dataContainer instanceof JetRptReportBody
				|| dataContainer instanceof JetRptCTCrossTab)
			return true;
		else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#canConvertToRC(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canConvertToRC(String rptSetName, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		ReportViewCenter infoCenter = clearEngine(rptSetName, rptName);
		infoCenter = clearFET(infoCenter, engineKey);
		JetRptReport oriView = infoCenter.getReportView();
		JetObject comp = oriView.nameToObject(compName);
		// A null result also fails this test, so an unknown name and a non-container object both
		// give error 250004.
		if (!(comp instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		DataContainerConvertor convertor = DataContainerConvertor
				.getConvertInstant();
		return convertor.isCanConvertDataContainer((JetRptDataContainer) comp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getReportUsedRCName(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Vector getReportUsedRCName(String rptSetName, String rptName,
			String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getReportUsedRCName()..., rptSetId: " + rptSetName
					+ " rptName: " + rptName + " engineKeyword: " + engineKey);

		ReportViewCenter center = clearEngine(rptSetName, rptName);
		center = clearFET(center, engineKey);
		Vector usedDataSets = getUsedDataSet(rptSetName, rptName, engineKey);
		Vector rptSetNames = new Vector();
        for (int i = 0; i < usedDataSets.size(); i++) {
			DataSet dataSet = center.getDataSet((String) usedDataSets
					.elementAt(i));
			Vector containers = ObjectLogicFactory.getDataSetLogic()
					.getDataContainers((JetRptDataSet) dataSet);

			// A data set counts if any one of its containers reports type 2. The scan stops at the
			// first match.
			boolean hasRC = false;
			for (int j = 0; j < containers.size(); j++) {
				JetRptDataContainer container = (JetRptDataContainer) containers
						.elementAt(j);
				int type = ObjectLogicFactory.getDataContainerLogic()
						.getDataContainerType(container);
				if (type == 2) {
					hasRC = true;
					break;
				}
			}

			if (hasRC) {
				String queryName = "";
				// The universe comes from the engine stored under the report-set name, not from
				// the view center.
				JetUUniverse universe = ((JREngine) DETAILINFO.get(rptSetName))
						.getRptSetEngine().getUniverse();
				String dbName = dataSet.getDataSourceName();
				queryName = dataSet.getQueryName();
				JetUQueriable uQueriable = universe.getQueriableByResourceName(
						dbName, queryName);
				// One unresolvable data set aborts the whole call with 220035, naming the data
				// set, source and query.
				if (uQueriable == null) {
					throw new JRScheduleException(
							220035,
							new String[] { dataSet.getName(), dbName, queryName },
							null);
				}
				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(uQueriable);
				if (bl != null) {
					// Duplicates are not filtered here, unlike getRCNameForUsedDataSet. Two data
					// sets on the same business logic add the same name twice.
					rptSetNames.add(this.createReportSet(dataSet
							.getDataSourceName(), ObjectLogicFactory
							.getDataSetLogic().getQueryName(uQueriable), bl
							.getName()));
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getReportUsedRCName()..., return: " + rptSetNames);
		return rptSetNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getRCNameForComp(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getRCNameForComp(String rptSetName, String rptName,
			String compName, String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForComp()..., rptSetId: " + rptSetName
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKey);

		ReportViewCenter center = clearEngine(rptSetName, rptName);
		center = clearFET(center, engineKey);

		JetRptReport report = center.getReportView();
		JetObject comp = report.nameToObject(compName);
		if (!(comp instanceof JetRptDataContainer)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}
		DataSet dataSet = ReportTools.getDataSet((JetRptObject) comp);
		// A mapping source of 3 returns null before any business-logic lookup.
		if (dataSet == null || dataSet.getMappingListSrc() == 3) {
			return null;
		}

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(dataSet);
		String blName = (bl == null) ? null : bl.getBLQualifyName();
		// A missing or blank qualified name falls back to looking the query up in the universe.
		if (blName == null || blName.trim().length() == 0) {
			String queryName = "";
			JetUUniverse universe = ((JREngine) DETAILINFO.get(rptSetName))
					.getRptSetEngine().getUniverse();
			String dbName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			JetUQueriable uQueriable = universe.getQueriableByResourceName(
					dbName, queryName);
			if (uQueriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), dbName, queryName },
						null);
			}
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
					uQueriable);
			// If no business logic is found, the null or blank name from above is returned
			// unchanged.
			if (bl != null) {
				blName = this.createReportSet(dataSet.getDataSourceName(),
						ObjectLogicFactory.getDataSetLogic().getQueryName(
								uQueriable), bl.getName());
			}
		} else {
			// Here the third part is the qualified BL name rather than bl.getName(), with the data
			// set's own source and query names.
			blName = this.createReportSet(dataSet.getDataSourceName(),
					dataSet.getQueryName(), blName);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl"
					+ ".getRCNameForComp()..., return: " + blName);

		return blName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getRCNameForUsedDataSet(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Vector getRCNameForUsedDataSet(String rptSetName, String rptName,
			String engineKey) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForUsedDataSet()..., rptSetId: " + rptSetName
					+ " rptName: " + rptName + " engineKeyword: " + engineKey);

		ReportViewCenter center = clearEngine(rptSetName, rptName);
		center = clearFET(center, engineKey);
		Vector usedDataSetNames = getUsedDataSet(rptSetName, rptName, engineKey);
		Vector rptSetNames = new Vector();

        for (int i = 0; i < usedDataSetNames.size(); i++) {
			DataSet dataSet = center.getDataSet((String) usedDataSetNames
					.elementAt(i));
			String queryName = "";
			JetUUniverse universe = ((JREngine) DETAILINFO.get(rptSetName))
					.getRptSetEngine().getUniverse();
			String dbName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			JetUQueriable uQueriable = universe.getQueriableByResourceName(
					dbName, queryName);
			if (uQueriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), dbName, queryName },
						null);
			}
			JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
					.getBusinessLogic(uQueriable);
			if (bl != null) {
				String rs = this.createReportSet(dataSet.getDataSourceName(),
						ObjectLogicFactory.getDataSetLogic().getQueryName(
								uQueriable), bl.getName());
				// Keeps the first occurrence, so the result has no duplicates and stays in
				// data-set order.
				if (!rptSetNames.contains(rs)) {
					rptSetNames.add(rs);
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl"
					+ ".getRCNameForUsedDataSet()..., return: " + rptSetNames);
		return rptSetNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptservice.api.design.DesignService#getAllBLNames(java.lang.String,
	 *      java.util.Map)
	 */
	public List getAllBLNames(String rptSetName, Map imageFlag)
			throws JRScheduleException {
		JetUUniverse universe = ((JREngine) DETAILINFO.get(rptSetName))
				.getRptSetEngine().getUniverse();
		Vector names = universe.getAllDatabaseNames();
		// The returned list holds only database names, whether or not imageFlag is filled.
		ArrayList blNames = new ArrayList(names);

		// The caller's map is filled in place. The key is the database name and the value is a
		// Vector of qualified names. A database with no business logic gets no entry.
		if (imageFlag != null) {
			for (int i = 0; i < names.size(); i++) {
				Vector tableCatalogs = new Vector();
				String dbName = (String) names.elementAt(i);
				Vector uQueriables = universe.getQueriables(dbName);
				for (int j = 0; j < uQueriables.size(); j++) {
					JetUQueriable uQueriable = (JetUQueriable) uQueriables
							.elementAt(j);
					JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
							.getBusinessLogic(uQueriable);
					if (bl != null) {
						tableCatalogs.add(this
								.createReportSet(dbName, ObjectLogicFactory
										.getDataSetLogic().getQueryName(
												uQueriable), bl.getName()));
					}
				}
				if (tableCatalogs.size() > 0) {
					imageFlag.put(dbName, tableCatalogs);
				}
			}
			return blNames;
		} else {
			return blNames;
		}
	}

	/**
	 * Builds the qualified name "dbName.queryName.blName".
	 * 
	 * @param dbName
	 *            String
	 * @param queryName
	 *            String
	 * @param blName
	 *            String
	 * @return String
	 */
	private String createReportSet(String dbName, String queryName,
			String blName) {
		// Parts are joined as given, e.g. "db1", "q1", "bl" gives "db1.q1.bl". A null part becomes
		// the text "null".
		return dbName + "." + queryName + "." + blName;
	}

    /*
     * (non-Javadoc)
     *
     * @see jet.rptservice.api.design.DesignService#getBusinessLogicFromName(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
	public JBusinessLogic getBusinessLogicFromName(String rptSetName,
			String rptName, String rcName, String engineKeyword)
			throws JRScheduleException {
		ReportViewCenter center = clearEngine(rptSetName, rptName);
		center = clearFET(center, engineKeyword);

		JetUUniverse universe = center.getRptCenter().getRptSetCenter()
				.getRptSetEngine().getUniverse();
		Vector names = universe.getAllDatabaseNames();
		boolean find = false;
		JBusinessLogic bl = null;
        for (int i = 0; i < names.size(); i++) {
			String dbName = (String) names.elementAt(i);
			Vector uQueriables = universe.getQueriables(dbName);
			for (int j = 0; j < uQueriables.size(); j++) {
				JetUQueriable uQueriable = (JetUQueriable) uQueriables
						.elementAt(j);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
						uQueriable);
				// The name is matched in the same form that createReportSet builds. The first
				// match wins, in database order and then queriable order.
				if (bl != null
						&& this.createReportSet(dbName, ObjectLogicFactory
								.getDataSetLogic().getQueryName(uQueriable),
								bl.getName()).equals(rcName)) {
					find = true;
					break;
				}
			}
			if (find)
				break;
		}
		// no business logic matches the given name
		if (!find) {
			// The loop leaves bl holding the last queriable's logic, so it must be cleared when
			// nothing matched.
			bl = null;
		}
		if (bl != null) {
			AccessController controller = getBasedResource(ALIGNMENT_HOR_STR_NAMES(rptSetName));
			// If InvalidResource is thrown, the assignment does not happen and the business logic
			// found above is returned as is.
			try {
				bl = createActiveExecutor(bl, controller,
						Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return bl;
	}

	private boolean contains(String[] array, String name) {
		if (array == null)
			return false;

		for (int i = 0; i < array.length; i++) {
			if (name.equals(array[i]))
				return true;
		}
		return false;
	}

	/**
	 * Closes the data instances of removed, expired and new data containers
	 * of the given action result.
	 */
	private void createSearchInfo(ReportActionResult actionResult,
			ReportViewCenter center) {
		// Removed containers are looked up in the view and node tree carried by the action result.
		// Modified kept ones use the center's own original view and root.
		current(actionResult
				.getActionDataContainerNamesWithOp(2),
                center, actionResult.getOriView(), actionResult
						.getOriDCRootNode());
		currentTimeMillis(actionResult
				.getModifyKeepDataContainerActionResults(), center, center
				.getOriReportView(), center.getRootDataContainer());
		cvIExpresstion(actionResult
				.getActionDataContainerNamesWithOp(1),
                center);
	}

	private void current(String[] names,
			ReportViewCenter center, JetRptReport oriView,
			DataContainerNode oriRoot) {
		Tools.logTrace(6, "DesignService"
				+ ".closeRemovedDataInstance()...");
		if (names != null && names.length > 0) {
			JReportEngine engine = center.getReportViewEngine();
			getBlName(engine);
			for (int i = 0; i < names.length; i++) {
				Tools.logTrace(6, "handle data container: "
						+ names[i]);
				JetRptDataContainer dataContainer = (JetRptDataContainer) oriView
						.nameToObject(names[i]);
				Tools.logTrace(6,
                        "remove current and original value list.");
				// Both value lists are dropped, then both the original and the current data are
				// closed.
				center.removeCurVauleList(names[i]);
				center.removeOriValueList(names[i]);
				dataInherit(engine, dataContainer, oriRoot, true, true);
			}
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeRemovedDataInstance().");
	}

	private void currentTimeMillis(DataContainerActionResult[] results,
			ReportViewCenter center, JetRptReport oriView,
			DataContainerNode oriRoot) {
		Tools.logTrace(6, "DesignService"
				+ ".closeExpiredDataInstance()...");
		if (results != null && results.length > 0) {
			JReportEngine engine = center.getReportViewEngine();
			getBlName(engine);
			for (int i = 0; i < results.length; i++) {
				Tools.logTrace(6, "handle data container: "
                        + results[i].getObjectName());
				JetRptDataContainer dataContainer = (JetRptDataContainer) oriView
						.nameToObject(results[i].getObjectName());
				// Level 7 closes nothing, 15 closes only current data, and 31 closes both. Any
				// other level is ignored.
				if (results[i].getDataLevel() == 7) {
					Tools.logTrace(6,
							"close goto data, do nothing.");
				} else if (results[i].getDataLevel() == 15) {
					Tools.logTrace(6, "close browse data.");
					center.removeCurVauleList(results[i].getObjectName());
					dataInherit(engine, dataContainer, oriRoot, false, true);
				} else if (results[i].getDataLevel() == 31) {
					Tools.logTrace(6, "close whole data.");
					center.removeCurVauleList(results[i].getObjectName());
					center.removeOriValueList(results[i].getObjectName());
					dataInherit(engine, dataContainer, oriRoot, true, true);
				}
			}
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeExpiredDataInstance().");
	}

	private void cvIExpresstion(String[] names,
			ReportViewCenter center) {
		Tools.logTrace(6, "DesignService"
				+ ".closeNewDataDataInstance()...");
		// Only the presence of names matters here; the names themselves are not used.
		if (names != null && names.length > 0) {
			getBlName(center.getReportViewEngine());
		}
		Tools.logTrace(6, "End of DesignService"
				+ ".closeNewDataDataInstance().");
	}

	private void dataInherit(JReportEngine engine,
			JetRptDataContainer dataContainer, DataContainerNode oriRoot,
			boolean closeOriData, boolean closeCurData) {
		// Current data is closed before original data. Closing current data also reaches into sub
		// reports linked from this container's node.
		if (closeCurData) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"close current group query for data container: "
									+ dataContainer.getInstName());
				// false closes the current queries; the call below passes true for the original
				// ones.
				engine.closeQuerysForSelf(dataContainer, false);
				DataContainerNode node = oriRoot.getNode(dataContainer
						.getInstName());
				if (node != null) {
					String[] rptInstNames = node.getSubRptInstNames();
					if (rptInstNames != null) {
						// close current data in sub reports.
						JRptSetEngine rptSetEngine = engine.getRptSetEngine();
						// Sub-report engines are always obtained from the main view engine, even
						// when this engine itself belongs to a sub-report set.
						JReportEngine mainViewEngine = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEngine)
								.getMainViewEngine()
								: engine;
						JetRptReport oriView = engine.getReport();
						for (int i = 0; i < rptInstNames.length; i++) {
							JetRptSubReport subRpt = (JetRptSubReport) oriView
									.nameToObject(rptInstNames[i]);
							// Sub reports that are missing from the view, or have no engine, are
							// skipped so the remaining ones are still closed.
							if (subRpt == null) {
								continue;
							}
							JSubReportEngine subEngine = null;
							try {
								subEngine = mainViewEngine
										.getSubReportEngine(subRpt);
							} catch (JRSubReportMissedException e) {
								Tools.logTrace(5, e);
							}
							if (subEngine != null) {
								String[] containerNames = deepDupWithName(
										subRpt, subEngine.getReportViewCenter()
												.getRootDataContainer());
								for (int j = 0; j < containerNames.length; j++) {
									JetRptDataContainer subDataContainer = (JetRptDataContainer) subEngine
											.getReport().nameToObject(
													containerNames[j]);
									if (subDataContainer == null) {
										continue;
									}
                                    delOnTheFlyFormula(subEngine,
											subDataContainer, true, true);
								}
							}
						}
					}
				}
			} catch (JRScheduleException e1) {
				Tools.logTrace(5, e1);
			}
		}

		if (closeOriData) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"close original group query for data container: "
									+ dataContainer.getInstName());
				engine.closeQuerysForSelf(dataContainer, true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}

	/**
	 * Collects the target instances of all link containers, then every descendant name of each one
	 * found in the given tree. There are no duplicates, and names keep first-seen order. Returns
	 * an empty array when nothing links.
	 */
	private String[] deepDupWithName(JetRptSubReport subRpt,
			DataContainerNode node) {
		Vector containerInstances = new Vector();
		List linkContainers = subRpt.getSubLinkContainers();
        for (int i = 0; linkContainers != null && i < linkContainers.size(); i++) {
			JetRptSubLinkContainer linkContainer = (JetRptSubLinkContainer) linkContainers
					.get(i);
			Vector vTargets = linkContainer.targetCompInst.get();
			if (vTargets != null) {
				containerInstances.addAll(vTargets);
			}
		}

		Vector rContainerNames = new Vector();
		DataContainerNode dataContainerNode;
        for (int i = 0; i < containerInstances.size(); i++) {
			dataContainerNode = node.getNode((String) containerInstances.elementAt(i));
            // Targets without a node in this tree contribute nothing.
            if (dataContainerNode == null)
				continue;
			Vector vDescendants = new Vector();
			dataContainerNode.getDescendant(vDescendants);
            for (int j = 0; j < vDescendants.size(); j++) {
				String name = ((DataContainerNode) vDescendants.elementAt(j))
						.getContainerName();
                if (!rContainerNames.contains(name))
					rContainerNames.addElement(name);
			}
		}
		String[] rContainerName = new String[rContainerNames.size()];
		rContainerNames.toArray(rContainerName);
		return rContainerName;
	}

	/**
	 * Handles one container of a sub report, then goes one level further into sub reports linked
	 * from it.
	 */
	private void delOnTheFlyFormula(JSubReportEngine engine,
			JetRptDataContainer dataContainer, boolean closeOriData,
			boolean closeCurData) {
		desc(engine, dataContainer, closeOriData, closeCurData);
		DataContainerNode oriRoot = engine.getReportViewCenter()
				.getRootDataContainer();
		DataContainerNode node = oriRoot
                .getNode(dataContainer.getInstName());
		if (node != null) {
			String[] rptInstNames = node.getSubRptInstNames();
			if (rptInstNames != null) {
				// close current data in sub reports.
				JRptSetEngine rptSetEngine = engine.getRptSetEngine();
				// The set engine of a sub-report engine is expected to be a JSubRptSetEngine; the
				// cast throws ClassCastException otherwise.
				JReportEngine mainViewEngine = ((JSubRptSetEngine) rptSetEngine)
						.getMainViewEngine();
				JetRptReport oriView = engine.getReport();
				for (int i = 0; i < rptInstNames.length; i++) {
					JetRptSubReport subRpt = (JetRptSubReport) oriView
							.nameToObject(rptInstNames[i]);
					if (subRpt == null) {
						continue;
					}
                    JSubReportEngine subEngine = null;
					try {
						subEngine = mainViewEngine.getSubReportEngine(subRpt);
					} catch (JRSubReportMissedException e) {
						Tools.logTrace(5, e);
					}
					if (subEngine != null) {
						delOnTheFlyMeasure(subEngine, true, true);
					}
				}
			}
		}
	}

}
