/*
 * Builds and edits report sets, the reports and data sets they hold, and the parameter and NLS
 * resource data gathered from them. Objects are attached and detached through the inherited
 * basicComponentLogic, whose add and remove calls place an object under a parent container or take
 * it out. A report flagged PortletReport may only enter an empty set, and no report may join a set
 * whose only report carries that flag; addReport, insertReport and the import entry points apply
 * this rule. Importing runs in a fixed order: chosen conflict data sets are bound first, then
 * data-set references are gathered from the incoming reports and mapped to data sets of the
 * receiving set, bursting schemas are updated, and only then are the reports inserted. NLS
 * conflicts between two sets are found per locale and can be written back into the receiving set's
 * resource files.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.export.util.ImageEncoder;
import jet.formula.ParamDesc;
import jet.naming.PropertyNameConstant;
import jet.report.JReportNLSSupport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptRankRender;
import jet.reportset.DataSet;
import jet.reportset.JCannotFindCatalogException;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptModelingDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.ImageLoader;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.TreeIterater;

public class ReportSetLogicImpl extends ContainerLogicImpl implements ReportSetLogic {

	/**
	 * Report-level logic looked up once from ObjectLogicFactory when this object is built;
	 * getMappingNames, the list-based getSortParameters, getBurstingReports and isPortletReportSet
	 * use it, while several other methods fetch a report logic from the factory on each call
	 * instead.
	 */
	private ReportLogic reportLogic;

	public ReportSetLogicImpl() {
		reportLogic = ObjectLogicFactory.getReportLogic();
	}

	/**
	 * Builds an editable, empty report set at version 9.0.0 build 900, with its reports container
	 * and data-sets container attached before its naming system is created. The universe is stored
	 * even when null; in that case universeName is not assigned, a JCannotFindCatalogException is
	 * logged through JRLog rather than thrown, and the set is still returned, so callers must not
	 * assume a catalog is present.
	 */
	public JetRptReportSet createReportSet(JetUUniverse universe) {
		JetRptReportSet reportSet = new JetRptReportSet();
		reportSet.setEditable();

		reportSet.major.set(9);
		reportSet.minor.set(0);
		reportSet.dot3.set(0);
		reportSet.BuildNumber.set(900);

		JetRptReports reports = new JetRptReports();
		reports.setEditable();

		JetRptDataSets dataSets = new JetRptDataSets();
		dataSets.setEditable();

		basicComponentLogic.add(reportSet, reports);
		basicComponentLogic.add(reportSet, dataSets);

		reportSet.createNamingSystem();

		reportSet.setUniverse(universe);
		if (universe != null) {
			reportSet.universeName.set(universe.getFullFileName());
		} else {
			JRLog.error(1, 3215012,
					new JCannotFindCatalogException());
		}
		return reportSet;

	}

	/**
	 * Same construction as createReportSet, but the universe is bound with setBoundUniverse and
	 * its file name is read with no null check, so the universe argument must be non-null here.
	 */
	public JetRptReportSet createSelfContainReportSet (JetUUniverse universe) {
		JetRptReportSet reportSet = new JetRptReportSet();
		reportSet.setEditable();

		reportSet.major.set(9);
		reportSet.minor.set(0);
		reportSet.dot3.set(0);
		reportSet.BuildNumber.set(900);

		JetRptReports reports = new JetRptReports();
		reports.setEditable();

		JetRptDataSets dataSets = new JetRptDataSets();
		dataSets.setEditable();

		basicComponentLogic.add(reportSet, reports);
		basicComponentLogic.add(reportSet, dataSets);

		reportSet.createNamingSystem();

		reportSet.setBoundUniverse(universe);
		reportSet.universeName.set(universe.getFullFileName());
		return reportSet;
	}

	/**
	 * Adds a report to the set's reports container and makes it the current report. A portlet
	 * report is rejected with UnsupportedOperationException unless the set has no reports yet; any
	 * other report is rejected when canInsertNewReport is false, which happens only when the set's
	 * single report is a portlet. The follow-up steps act on the object returned by
	 * basicComponentLogic.add.
	 */
	public JetRptReport addReport(JetRptReportSet reportSet, JetRptReport report) {
		if (((JetBoolean) report.nameToProperty("PortletReport")).booleanValue())//$NON-NLS-1$
		{
			if (reportSet.getAllReportsName().length != 0)
				throw new UnsupportedOperationException("portlet-insert");
		}
		else
			if (!canInsertNewReport(reportSet))
				throw new UnsupportedOperationException("insert-portlet");

		JetRptReport ret = (JetRptReport) basicComponentLogic.add(reportSet
				.getReports(), report);
		// The first view becomes current, so the report must own at least one view; createReport
		// supplies one.
		ret.setCurViewName(ret.getAllViewName()[0]);
		ret.universeName.set(reportSet.universeName.get());
		reportSet.setCurReportId(ret.getInstName());
		ret.beforeSave();
		return ret;
	}

	/**
	 * Builds a detached, editable report with status 0 and type 0 and a fixed skeleton: a body
	 * with width and height -1 and data inheritance off, a views container holding one view that
	 * is made current, a mode container, an action container and a TOC object. The report is not
	 * placed in any report set here.
	 */
	public JetRptReport createReport() {
		JetRptReport ret = new JetRptReport();
		ret.setEditable();

		ret.setStatus(0);

		ret.setType(0);

		JetRptReportBody body = new JetRptReportBody();
		body.setEditable();
		body.width.set(-1);
		body.height.set(-1);
		body.dataInherit.set(false);

		basicComponentLogic.add(ret, body);

		JetRptViews views = new JetRptViews();
		views.setEditable();
		basicComponentLogic.add(ret, views);

		JetRptView view = new JetRptView();
		view.setEditable();

		basicComponentLogic.add(views, view);
		views.setCurrentViewName(view.getInstName());

		JetRptModeContainer modes = new JetRptModeContainer();
		modes.setEditable();
		basicComponentLogic.add(ret, modes);

		JetRptActionContainer actions = new JetRptActionContainer();
		actions.setEditable();
		basicComponentLogic.add(ret, actions);

		JetRptTOC TOCinfo = new JetRptTOC();
		TOCinfo.setEditable();
		basicComponentLogic.add(ret, TOCinfo);

		return ret;
	}

	/**
	 * Removes the given report and picks the report that becomes current by scanning from last to
	 * first; curReportId holds the report seen on the previous step, and the step after a match
	 * overwrites it with the next lower one. With reports [A, B, C], removing B makes A current,
	 * removing A makes B current because there is no lower neighbour, and removing the only report
	 * leaves the initial empty id. Returns what basicComponentLogic.remove returned, or null when
	 * no report matched.
	 */
	public JetRptReport removeReport(JetRptReportSet reportSet,
			JetRptReport report) {
		JetRptReport removedReport = null;
		Vector reports = reportSet.getReports().getChildren();

		String replaceCurReportId = "";//$NON-NLS-1$
		String curReportId = "";//$NON-NLS-1$
		boolean bRemoved = false;
		for (int i = reports.size() - 1; i >= 0; i--) {
			replaceCurReportId = curReportId;
			JetRptReport tempReport = (JetRptReport) reports.elementAt(i);
			curReportId = tempReport.getInstName();
			if (bRemoved) {
				replaceCurReportId = curReportId;
				break;
			}

			if (tempReport.equals(report)) {
				removedReport = (JetRptReport) basicComponentLogic
						.remove(report);
				bRemoved = true;
			}
		}

		reportSet.setCurReportId(replaceCurReportId);
		return removedReport;
	}

	public JetRptReportSet removeReportSet(JetRptReportSet reportSet) {
		return (JetRptReportSet) basicComponentLogic.remove(reportSet);
	}

	/**
	 * Attaches the data set to the set's data-sets container, then overwrites the attached data
	 * set's catalog name with the set's universe name.
	 */
	public JetRptDataSet addDataSet(JetRptReportSet reportSet,
			JetRptDataSet dataSet) {
		JetRptDataSet result = (JetRptDataSet) basicComponentLogic.add(reportSet
				.getDataSets(), dataSet);
		result.setCatalogName(reportSet.universeName.get());
		return result;
	}

	/**
	 * Builds a detached, editable query data set; the business-logic name is assigned only when
	 * non-null, so a null leaves the data set's default in place.
	 */
	public JetRptDataSet createQueryDataSet(String catalogName,
			String dataSourceName, String queryName, String dataEngineBLName) {
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setEditable();

		ds.setCatalogName(catalogName);
		ds.setDataSourceName(dataSourceName);
		ds.setQueryName(queryName);
		if (dataEngineBLName != null)
			ds.setBlName(dataEngineBLName);
		return ds;
	}

	/**
	 * Detached, editable modeling data set; only its catalog and modeling name are assigned.
	 */
	public JetRptDataSet createModelingDataSet(String catalogName,
			String modelingName) {
		JetRptModelingDataSet ds = new JetRptModelingDataSet();
		ds.setEditable();

		ds.setCatalogName(catalogName);
		ds.setModelingName(modelingName);
		return ds;
	}

	/**
	 * Like createQueryDataSet but for an HDS data set, with no business-logic name.
	 */
	public JetRptDataSet createHDSDataSet(String catalogName,
			String dataSourceName, String queryName) {
		JetRptHDSDataSet ds = new JetRptHDSDataSet();
		ds.setEditable();

		ds.setCatalogName(catalogName);
		ds.setDataSourceName(dataSourceName);
		ds.setQueryName(queryName);
		return ds;
	}

	/**
	 * The query name is stored as the on-demand query name; as with query data sets, a null blName
	 * leaves the default untouched.
	 */
	public JetRptDataSet createOnDemandDataSet(String catalogName,
			String datasourceName, String queryName, String blName) {
		JetRptOnDemandDataSet ds = new JetRptOnDemandDataSet();
		ds.setEditable();

		ds.setCatalogName(catalogName);
		ds.setOnDemandQueryName(queryName);
		ds.setDataSourceName(datasourceName);
		if (blName != null)
			ds.setBlName(blName);
		return ds;
	}

	public JetRptDataSet removeDataSet(JetRptDataSet ds) {
		JetRptDataSet result = (JetRptDataSet) basicComponentLogic.remove(ds);

		return result;
	}

	/**
	 * Asks the data set for its expression with the argument true; a ConditionException is traced
	 * at level 4 instead of propagated, so callers receive null on failure and must check for it.
	 */
	public IExpression getIExpression(JetRptDataSet ds) {
		IExpression iExp = null;
		try {
			iExp = ds.getIExpression(true);
		} catch (ConditionException e) {
			JRLog.trace(4, "", e); //$NON-NLS-1$
		}
		return iExp;
	}

	public Vector getDataContainers(JetRptReport report) {
		return getDataContainers(report, false);
	}

	/**
	 * Delegates with a one-entry class list holding JetRptSection and exclusion turned on, so the
	 * result is every data container under the report body that is not a section; the one-argument
	 * form returns the same.
	 */
	public Vector getDataContainers(JetRptReport report, boolean exceptVsalbeObj) {
		Vector collection = new Vector();
		collection.add(JetRptSection.class);
		return getDataContainers(report, collection);
	}

	public Vector getDataContainers(JetRptReport report, Vector collection) {
		return getDataContainers(report, collection, true);
	}

	/**
	 * Walks every object under the report body and keeps data containers by the class list: with
	 * exceptVsalbeObj false a container is kept when it is an instance of any listed class,
	 * including subclasses, and with it true only when it matches none of them. Each object
	 * appears once, in traversal order. For example, with [JetRptSection] and true, sections are
	 * skipped and all other data containers are returned.
	 */
	public Vector getDataContainers(JetRptReport report, Vector collection,
			boolean exceptVsalbeObj) {
		Vector result = new Vector();
		JetRptReportBody rptBody = report.getRptBody();
		TreeIterater ti = new TreeIterater(rptBody, false);

		for (JetObject obj = (JetObject) ti.next(); obj != null; obj = (JetObject) ti
				.next()) {
			if (obj instanceof JetRptDataContainer) {
				if (!exceptVsalbeObj) {
					for (int i = 0; i < collection.size(); i++) {
						if (((Class) collection.elementAt(i)).isInstance(obj)
								&& !result.contains(obj)) {
							result.add(obj);
							break;
						}
					}
				} else {
					boolean isInstance = false;
					for (int i = 0; i < collection.size(); i++) {
						if (((Class) collection.elementAt(i)).isInstance(obj)) {
							isInstance = true;
							break;
						}
					}
					if (isInstance)
						continue;
					if (!result.contains(obj))
						result.add(obj);
				}
			}
		}

		return result;
	}

	/**
	 * Merges the mapping fields of the given reports in report order, keeping the first occurrence
	 * of each field as judged by equals, so a field shared by two reports appears once at its
	 * first position.
	 */
	public List getMappingNames(List reports) {
		Vector result = new Vector();
		int size = reports.size();
		for (int i = 0; i < size; i++) {
			JetRptReport report = (JetRptReport) reports.get(i);
			List mappingFields = reportLogic.getMappingFields(report);
			int sz = mappingFields.size();
			for (int j = 0; j < sz; j++) {
				Object field = mappingFields.get(j);
				if (!result.contains(field))
					result.add(field);
			}

		}
		return result;
	}

	/**
	 * Each report reads the sort list of its own report set; a report with no report set, or whose
	 * set returns a null list, treats all its parameters as unsorted.
	 */
	public List getSortParameters(List reports) {
		Vector parameterNames = new Vector();
		int size = reports.size();
		for (int i = 0; i < size; i++) {
			JetRptReport report = (JetRptReport) reports.get(i);

			JetRptReportSet reportSet = report.getReportset();
			Vector src = null;
			if (reportSet == null) {
				src = new Vector();
			} else {
				src = reportSet.getSortParameter();
				if (src == null)
					src = new Vector();
			}

			// Parameters named in the report set's sort list come first, in table order rather
			// than sort-list order. Each report's other parameters are appended after them, each
			// name once.
			Hashtable table = reportLogic.getParameters(report, true);
			// Collected per report, so the unsorted names of one report land before the sorted
			// names of a later report. For example, report 1 with {X, Y} and sort list [Y] gives
			// [Y, X]; report 2 with {Z, Y} then adds only Z, giving [Y, X, Z].
			Vector noneSorted = new Vector();
			// sorted parameters first, the others are appended afterwards
			Enumeration keys = table.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();

				if (src.contains(key)) {
					if (!parameterNames.contains(key)) {
						parameterNames.add(key);
					}
				} else if (!parameterNames.contains(key)) {
					noneSorted.add(key);
				}
			}
			parameterNames.addAll(noneSorted);
		}

		return parameterNames;
	}

	/**
	 * Removes every report whose name is not in reportNames, then prunes data sets. For each data
	 * set, a referencing object is removed when its root is neither a report set nor a report, or
	 * when its name no longer resolves in the set; a data set whose reference list, read again
	 * afterwards, is null or empty is removed as well. The same set object is returned, modified
	 * in place.
	 */
	public JetRptReportSet shrinkReportSet(JetRptReportSet reportSet,
			Vector reportNames) {
		String[] reportNameIn = reportSet.getAllReportsName();
		for (int i = 0; i < reportNameIn.length; i++) {
			String reportName = reportNameIn[i];
			if (reportNames.contains(reportName))
				continue;
			basicComponentLogic.remove((JetRptObject) reportSet
					.nameToObject(reportName));
		}

		String[] dataSetIds = reportSet.getDataSetIds();
		for (int i = 0; i < dataSetIds.length; i++) {
			JetRptDataSet dataSet = (JetRptDataSet) reportSet
					.nameToObject(dataSetIds[i]);

			Vector refObjects = dataSet.getRefObjects();
			for (int j = 0; refObjects != null && j < refObjects.size(); j++) {
				JetRptObject obj = (JetRptObject) refObjects.elementAt(j);
				if (!(JetObject.getRoot(obj) instanceof JetRptReportSet)
						&& !(JetObject.getRoot(obj) instanceof JetRptReport))
					basicComponentLogic.remove(obj);
				if(reportSet.nameToObject(obj.getInstName())== null)
					basicComponentLogic.remove(obj);
			}

			if (dataSet.getRefObjects() == null
					|| dataSet.getRefObjects().size() == 0)
				basicComponentLogic.remove(dataSet);
		}
		return reportSet;
	}

	public Hashtable getUsedParameters(JetRptReportSet reportSet) {
		return this.getUsedParameters(reportSet, true);
	}

	/**
	 * Merges the parameter tables of all reports in the set, in report order; a key seen in an
	 * earlier report keeps that report's ParamDesc. When excludeSubQueryParam is false, cascading
	 * parameters not set as parameters are first dropped from each table.
	 */
	public Hashtable getUsedParameters(JetRptReportSet reportSet,
			boolean excludeSubQueryParam) {
		Hashtable result = new Hashtable();

		String[] reportNames = reportSet.getAllReportsName();

		List reportNamesList = new Vector();
		for (int i = 0; i < reportNames.length; i++) {
			reportNamesList.add(reportNames[i]);
		}

		for (int i = 0; i < reportNamesList.size(); i++) {
			JetRptReport report = (JetRptReport) reportSet
					.nameToObject((String) reportNamesList.get(i));
			Hashtable parameterTable = ObjectLogicFactory.getReportLogic()
					.getParameters(report, true);
			if (!excludeSubQueryParam) {
				// Keys are collected first and removed in a second pass, because removing from a
				// Hashtable while walking its entry set with this iterator would make the iterator
				// throw ConcurrentModificationException.
				Iterator parameterEntrysIter = parameterTable.entrySet()
						.iterator();
				List removeKeyList = new Vector();
				while (parameterEntrysIter.hasNext()) {
					Map.Entry parameterEntry = (Map.Entry) parameterEntrysIter
							.next();
					ParamDesc parameterDesc = (ParamDesc) parameterEntry
							.getValue();
					if (parameterDesc.isCascading()
							&& !parameterDesc.isSetAsParameter())
						removeKeyList.add(parameterEntry.getKey());
				}
				Iterator removeKeyIter = removeKeyList.listIterator();
				while (removeKeyIter.hasNext()) {
					parameterTable.remove(removeKeyIter.next());
				}
			}

			copyMissingEntries(result, parameterTable);
		}

		return result;
	}

	/**
	 * Adds only entries whose key is absent from the target; keys already present keep their
	 * value, so the first table to supply a key wins.
	 */
	private void copyMissingEntries(Hashtable targetTable,
			Hashtable resourceTable) {
		Enumeration keys = resourceTable.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (!targetTable.containsKey(key))
				targetTable.put(key, resourceTable.get(key));
		}
	}

	/**
	 * Returns the distinct parameter names of the given reports, or of every report in the set
	 * when reportIDs is null, in gathering order; dependent parameters are kept because
	 * addParameterNames is called with true. The return-value parameter names of these reports are
	 * gathered in the same pass and filtered out below.
	 */
	public List getParameters(JetRptReportSet reportSet, List reportIDs) {
		List unsortedParameters = new Vector();
		Vector rtnVlParamNames = new Vector();
		if (reportIDs == null) {
			String[] reportNames = reportSet.getAllReportsName();

			reportIDs = new Vector();
			for (int i = 0; i < reportNames.length; i++) {
				reportIDs.add(reportNames[i]);
			}
		}
		for (int i = 0; i < reportIDs.size(); i++) {
			JetRptReport report = (JetRptReport) reportSet
					.nameToObject((String) reportIDs.get(i));
			addParameterNames(unsortedParameters, ObjectLogicFactory
					.getReportLogic().getParameters(report, true),
					true);
			Vector rtnVlParams = ObjectLogicFactory.getReportLogic()
					.getRtnVlParamNames(report);
			for (int j = 0; j < rtnVlParams.size(); j++) {
				if (!rtnVlParamNames.contains(rtnVlParams.elementAt(j)))
					rtnVlParamNames.add(rtnVlParams.elementAt(j));
			}
		}
		// leave out return value parameters

		List sortedParameters = new Vector();

		// Each name is upper-cased before the lookup, so it is dropped only when the return-value
		// list holds its upper-case form; for example "region" is removed when that list contains
		// "REGION".
		for (int i = 0; i < unsortedParameters.size(); i++) {
			if (!rtnVlParamNames.contains(((String) unsortedParameters.get(i))
					.toUpperCase())) {
				sortedParameters.add(unsortedParameters.get(i));
			}
		}

		return sortedParameters;
	}

	/**
	 * Get the parameters which will sorted by the JetRptReportSet's sort
	 * parameters and which should keep its original order when sort parameters
	 * does not contains the parameter. the reportSet sort parameter will not be
	 * changed in any situation.
	 * 
	 * @param reportSet
	 * @param reportIDs
	 * @param excludeSubQueryParam
	 * @return the ordered parameter names
	 */
	public List getSortParameters(JetRptReportSet reportSet,
			List reportIDs, boolean excludeSubQueryParam) {
		List unsortedParameters = new Vector();
		Vector rtnVlParamNames = new Vector();
		if (reportIDs == null) {
			String[] reportNames = reportSet.getAllReportsName();

			reportIDs = new Vector();
			for (int i = 0; i < reportNames.length; i++) {
				reportIDs.add(reportNames[i]);
			}
		}
		// The set's sort list must be non-null, since clone is called on it directly; all
		// reordering below works on the clone.
		Vector sortParameters = reportSet.getSortParameter();
		Vector oldSort = (Vector)(sortParameters.clone());
		for (int i = 0; i < reportIDs.size(); i++) {
			JetRptReport report = (JetRptReport) reportSet
					.nameToObject((String) reportIDs.get(i));
			// Passing excludeSubQueryParam through means false leaves out cascading parameters
			// that are not set as parameters.
			addParameterNames(unsortedParameters, ObjectLogicFactory
					.getReportLogic().getParameters(report, true),
					excludeSubQueryParam);
			Vector rtnVlParams = ObjectLogicFactory.getReportLogic()
					.getRtnVlParamNames(report);
			for (int j = 0; j < rtnVlParams.size(); j++) {
				if (!rtnVlParamNames.contains(rtnVlParams.elementAt(j)))
					rtnVlParamNames.add(rtnVlParams.elementAt(j));
			}
		}
		// keep the report set's order for the parameters still in use

		if (sortParameters.size() != 0) {
			// Scans the copied sort list backwards so removeElementAt does not shift entries still
			// to be visited. Names no longer used by any report are dropped; names still used are
			// removed from unsortedParameters so they are not appended a second time. With sort
			// list [B, Z, A] and used names [A, C, B], the list becomes [B, A], C is appended
			// below, and the result is [B, A, C].
			for (int i = oldSort.size() - 1; i >= 0; i--) {
				Object name = oldSort.elementAt(i);
				if (!unsortedParameters.contains(name))
					oldSort.removeElementAt(i);
				else
					unsortedParameters.remove(name);
			}
		}
			
		// Names appended here pass the same upper-case return-value filter as in getParameters.
		for (int i = 0; i < unsortedParameters.size(); i++) {
			if (!rtnVlParamNames.contains(((String) unsortedParameters.get(i))
					.toUpperCase())) {
				oldSort.add(unsortedParameters.get(i));
			}
		}

		return oldSort;
	}

	public List getSortParameters(JetRptReportSet set, List sortedReportNames) {
		return this.getSortParameters(set, sortedReportNames, true);
	}

	/**
	 * Appends each parameter's ParamDesc name, not its table key, once; when excludeSubQueryParam
	 * is false, dependent parameters are skipped. The order follows the Hashtable's key
	 * enumeration, which Hashtable does not specify.
	 */
	private void addParameterNames(List result, Hashtable parameters,
			boolean excludeSubQueryParam) {
		Enumeration keys = parameters.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ParamDesc paramDesc = (ParamDesc) parameters.get(key);
			if (!excludeSubQueryParam && this.isDependentParameter(paramDesc))
				continue;
			String name = paramDesc.getName();
			if (!result.contains(name))
				result.add(name);
		}
	}

	/**
	 * True only when the parameter is cascading and not also set as a parameter.
	 */
	private boolean isDependentParameter(ParamDesc paramDesc) {
		if (paramDesc.isCascading())
			if (!paramDesc.isSetAsParameter())
				return true;
		return false;
	}

	/**
	 * Checks each data set in order: its data source and query must exist in the data set's
	 * current universe, and the mapping names it uses must be valid for that query. The first
	 * failure propagates as one of the declared exceptions and later data sets are not checked.
	 */
	public void validationCheck(JetRptReportSet reportSet)
			throws InvalidEntityException, CannotFindQuery,
			JCannotFoundDatasourceException {

		Vector dataSets = reportSet.getDataSets().getChildren();
		for (int i = 0; i < dataSets.size(); i++) {
			JetRptDataSet dataSet = (JetRptDataSet) dataSets.elementAt(i);
			checkDataSourceAndQuery(dataSet.getCurrentUniverse(), dataSet
					.getDataSourceName(), dataSet.getQueryName());
			Vector usedMappingNa = ObjectLogicFactory.getDataSetLogic()
					.getUsedMappingNames(dataSet);
			checkMappingFields(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
					dataSet.getQueryName(), usedMappingNa);

		}
	}

	/**
	 * A data source missing from the universe raises JCannotFoundDatasourceException with code
	 * 215001 and the data-source name as its argument; a query the database cannot resolve by
	 * resource name raises CannotFindQuery. The universe must be non-null.
	 */
	private boolean checkDataSourceAndQuery(JetUUniverse universe, String datasource,
			String query) throws JCannotFoundDatasourceException,
			CannotFindQuery {
		JetUDatabase udsConnection = universe.getDatabase(datasource);
		if (udsConnection == null) {
			throw new JCannotFoundDatasourceException(
					215001,
					new String[] { datasource }, null);
		}
		if (udsConnection.getQueriableByResourceName(query) == null) {
			throw new CannotFindQuery(query);
		}
		return true;
	}

	/**
	 * A null query returns without checks. With a non-empty projection list, the universe
	 * validates the mapping fields against the query, qualified by database when one is given and
	 * by query name alone otherwise; a null or empty list is not checked.
	 */
	private void checkMappingFields(JetUUniverse universe, String database, String query,
			Vector projections) throws CannotFindQuery, InvalidEntityException {
		if (query == null || query.equals("")) {//$NON-NLS-1$
			if (query == "")//$NON-NLS-1$
				throw new CannotFindQuery(""); //$NON-NLS-1$
			return;
		}

		if (projections != null && projections.size() > 0) {
			if (database != null)
				universe.checkIfMappingFldsValidToQuery(database, query,
						projections);
			else
				universe.checkIfMappingFldsValidToQuery(query, projections);
		}
	}

	/**
	 * Name-based import with no conflict data sets.
	 */
	public List importReports(JetRptReportSet thisReportSet,
			String[] importingReportNames, JetRptReportSet importedReportSet,
			int dropped) {
		return importReports(thisReportSet, importingReportNames,
				importedReportSet, dropped, null);
	}

	/**
	 * Imports copies of the named reports of thisReportSet into importedReportSet, the set that
	 * receives them. A null receiving set returns null, and a receiving set whose only report is a
	 * portlet throws UnsupportedOperationException before anything is copied. Null or unknown
	 * names are skipped by findReports, and the deepDupWithName copies are what get inserted.
	 */
	public List importReports(JetRptReportSet thisReportSet,
			String[] importingReportNames, JetRptReportSet importedReportSet,
			int dropped, Map conflictDataSets) {
		if (importedReportSet == null)
			return null;

		if (!this.canInsertNewReport(importedReportSet))
			throw new UnsupportedOperationException("insert-portlet");

		JetRptReport[] importingReports = this.findReports(thisReportSet,
				importingReportNames, true);

		return importReports(thisReportSet, importingReports,
				importedReportSet, dropped, conflictDataSets);
	}

	/**
	 * Imports the given report object itself, without copying it; any null argument returns
	 * silently.
	 */
	public void importReports(JetRptReportSet thisReportSet,
			JetRptReport importingReport, JetRptReportSet importedReportSet,
			int dropped, Map conflictDataSets) {
		if (thisReportSet == null || importedReportSet == null
				|| importingReport == null)
			return;
		if (!this.canInsertNewReport(importedReportSet))
			throw new UnsupportedOperationException("insert-portlet");

		this.importReports(thisReportSet,
				new JetRptReport[] { importingReport }, importedReportSet,
				dropped, conflictDataSets);
	}

	/**
	 * Paste reports into target report set and cascade DataSet.
	 * 
	 * @param thisReportSet
	 * @param importingReports
	 * @param importedReportSet
	 * @param dropped
	 * @param conflictDataSets
	 *            The key is a data container, the value is the JetRptDataSet
	 *            the data container should use.
	 * @return the imported reports, or null if there are none
	 */
	protected List importReports(JetRptReportSet thisReportSet,
			JetRptReport[] importingReports, JetRptReportSet importedReportSet,
			int dropped, Map conflictDataSets) {
		if (importingReports == null || importingReports.length == 0)
			return null;

		// Process conflictDataSets
		if (conflictDataSets != null && !conflictDataSets.isEmpty()) {
			// The conflict map is first narrowed to containers whose report is one of the
			// importing reports, compared by identity, and each kept container is rebound to its
			// chosen data set. This runs before collectDataSetReferences, so the collected
			// references already point at the chosen data sets.
			conflictDataSets = filterConflictDataSets(conflictDataSets, importingReports);
			Set conflictEntries = conflictDataSets.entrySet();
			for (Iterator iter = conflictEntries.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				JetRptDataContainer dataContainer = (JetRptDataContainer) entry
						.getKey();
				JetRptDataSet conflictDS = (JetRptDataSet) entry.getValue();
				if (conflictDS != (JetRptDataSet) dataContainer.dataSet
						.getObject())
					dataContainer.dataSet.setObject(conflictDS);
			}
		}

		// Process dataSets in paste target(importing) report set.
		DataSet[] importingDataSets = importedReportSet.getAllDataSet();
		// References are gathered against thisReportSet, where bursting-schema data-set names are
		// resolved; importingDataSets holds the data sets the receiving set already owns, and a
		// collected data set is reused only if it is one of these objects by identity.
		Map importingReportsDataSets = collectDataSetReferences(thisReportSet, importingReports);
		// Used to store all bursting data set corresponding bursting
		// schema mapping.
		Map burstingMap = new Hashtable();
		Set entrys = importingReportsDataSets.entrySet();
		for (Iterator iter = entrys.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			DataSet curDataSet = (DataSet) entry.getKey();
			List refContainers = (List) entry.getValue();

			// Whether use importing target report set's dataSet when
			// importing.
			DataSet targetDataSet = null;
			// For example, a container rebound above to a data set of the receiving set finds it
			// here and keeps it, while a container still pointing at a data set of the source set
			// finds no match and is moved to a copy below.
			for (int i = 0; targetDataSet == null
					&& i < importingDataSets.length; i++) {
				if (importingDataSets[i] == curDataSet)
					targetDataSet = importingDataSets[i];
			}

			if (targetDataSet != null) {
				// Import related dataContainers to existed dataSet
				for (int j = 0; j < refContainers.size(); j++) {
					JetRptObject curRef = (JetRptObject) refContainers.get(j);
					if (curRef instanceof JetRptDataSet)
						((JetRptDataContainer) curRef).dataSet
								.setObject(targetDataSet);
					else if (curRef instanceof JetRptBurstingSchema) {
						// Each bursting schema collects the instance names of the receiving set's
						// data sets it now refers to; null names are not added.
						Vector burDataSetNames = (Vector) burstingMap
								.get((JetRptBurstingSchema) curRef);
						if (burDataSetNames == null) {
							burDataSetNames = new Vector();
							burstingMap.put((JetRptBurstingSchema) curRef,
									burDataSetNames);
						}
						String dsName = ((JetRptDataSet) targetDataSet)
								.getInstNameDirectly();
						if (dsName != null)
							burDataSetNames.add(dsName);
					}
				}
			} else {
				// Import related dataContainer to new dataSet
				JetRptDataSet newDS = (JetRptDataSet) ((JetRptDataSet) curDataSet)
						.deepDup();
				// One deep copy per distinct source data set is added to the receiving set, where
				// addDataSet assigns the catalog name; every container and bursting schema that
				// referred to the original is switched to that same copy.
				this.addDataSet(importedReportSet, (JetRptDataSet) newDS);
				for (int j = 0; j < refContainers.size(); j++) {
					JetRptObject curRef = (JetRptObject) refContainers.get(j);
					if (curRef instanceof JetRptDataContainer)
						((JetRptDataContainer) curRef).dataSet.setObject(newDS);
					else if (curRef instanceof JetRptBurstingSchema) {
						Vector burDataSetNames = (Vector) burstingMap
								.get((JetRptBurstingSchema) curRef);
						if (burDataSetNames == null) {
							burDataSetNames = new Vector();
							burstingMap.put((JetRptBurstingSchema) curRef,
									burDataSetNames);
						}
						String dsName = newDS.getInstNameDirectly();
						if (dsName != null)
							burDataSetNames.add(dsName);
					}
				}
			}

		}

		// Each bursting schema's data-set list is replaced with the names
		// collected for all the data sets it refers to.
		Set entrys2 = burstingMap.entrySet();
		// A schema that refers to no collected data set has no entry here and keeps its list
		// unchanged.
		for (Iterator iter2 = entrys2.iterator(); iter2.hasNext();) {
			Map.Entry entry2 = (Map.Entry) iter2.next();
			JetRptBurstingSchema bursSchema = (JetRptBurstingSchema) entry2
					.getKey();
			Vector burDataSetNames = (Vector) entry2.getValue();
			bursSchema.burstingDataSets.set(burDataSetNames);
		}

		// Import reports
		List result = new Vector();
		// With dropped negative each report is appended; otherwise the reports go to consecutive
		// positions from dropped on, keeping their order, so dropped 2 with three reports uses
		// positions 2, 3 and 4. insertReport appends when a position exceeds the current count.
		// The result lists the same report objects in insertion order.
		if (dropped < 0) {
			for (int i = 0; i < importingReports.length; i++) {
				this.insertReport(importedReportSet, importingReports[i], -1);
				result.add(importingReports[i]);
			}
		} else {
			for (int i = 0; i < importingReports.length; i++) {
				this.insertReport(importedReportSet, importingReports[i],
						dropped++);
				result.add(importingReports[i]);
			}
		}
		return result;
	}

	/**
	 * Keeps only entries whose container's report, found through JetRptReport.getReport, is by
	 * identity one of the importing reports; other entries are left out, and a new Hashtable is
	 * returned instead of changing the caller's map.
	 */
	private Map filterConflictDataSets(Map conflictDataSets, JetRptReport[] importingReports) {
		Map newConflictDataSets = new Hashtable(conflictDataSets.size());
		Set conEntrys = conflictDataSets.entrySet();
		for (Iterator iterator = conEntrys.iterator(); iterator.hasNext();) {
			Map.Entry dataContainer = (Map.Entry) iterator.next();
			JetRptDataContainer container = (JetRptDataContainer) dataContainer
					.getKey();
			JetRptReport iReport = JetRptReport.getReport(container);
			for (int i = 0; i < importingReports.length; i++) {
				if (importingReports[i] == iReport) {
					newConflictDataSets.put(container, dataContainer.getValue());
					break;
				}
			}
		}
		return newConflictDataSets;
	}

	/**
	 * Collects the data sets used in the importing reports. The key of the
	 * returned map is the data set, the value lists the data containers and
	 * bursting schemas that refer to it.
	 * 
	 * @param importedReportSet
	 * @param importingReports
	 * @return
	 */
	private Map collectDataSetReferences(JetRptReportSet importedReportSet,
			JetRptReport[] importingReports) {
		// Keyed by data-set object; containers and bursting schemas that refer to the same data
		// set share one list, in traversal order across the reports.
		Map refContainers = new Hashtable();
		for (int i = 0; i < importingReports.length; i++) {
			TreeIterater treeIterater = new TreeIterater(importingReports[i],
					false);
			JetObject next = (JetObject) treeIterater.next();
			for (; next != null; next = (JetObject) treeIterater.next()) {
				if (next instanceof JetRptDataContainer) {
					JetRptDataContainer dataContainer = (JetRptDataContainer) next;
					// Containers that inherit data, or have no data set, are not recorded, so the
					// import leaves them untouched.
					if (!dataContainer.dataInherit.get()
							&& dataContainer.dataSet.getObject() != null) {
						List dataContainers = (List) refContainers
								.get(dataContainer.dataSet.getObject());
						if (dataContainers == null) {
							dataContainers = new Vector();
							refContainers.put(dataContainer.dataSet
									.getObject(), dataContainers);
						}
						dataContainers.add(dataContainer);
					}
				} else if (next instanceof JetRptBurstingSchema) {
					JetRptBurstingSchema burstingSchema = (JetRptBurstingSchema) next;
					// Each name must resolve in the given set, since a Hashtable rejects a null
					// key with NullPointerException. A schema naming several data sets is added to
					// several lists.
					String[] burstingDataSets = burstingSchema
							.getBurstingDataSetNames();
					for (int h = 0; h < burstingDataSets.length; h++) {
						JetRptDataSet curDataSet = (JetRptDataSet) importedReportSet
								.nameToObject(burstingDataSets[h]);
						List refBurSchemas = (List) refContainers
								.get(curDataSet);
						if (refBurSchemas == null) {
							refBurSchemas = new Vector();
							refContainers.put(curDataSet, refBurSchemas);
						}
						refBurSchemas.add(burstingSchema);
					}
				}
			}
		}
		return refContainers;
	}

	public Map getNLSConflictContents(JetRptReportSet thisReportSet,
			String[] importingReportNames, JetRptReportSet importedReportSet,
			boolean deleteRemains) {
		// A null receiving set gives an empty map; the reports are looked up by name without
		// copying, as they are only read here.
		if (importedReportSet == null)
			return new Hashtable();

		JetRptReport[] importingReports = this.findReports(thisReportSet,
				importingReportNames, false);

		return getNLSConflictContents(thisReportSet, importingReports,
				importedReportSet, deleteRemains);
	}

	/**
	 * Return the conflict NLS Contents of importing reports.
	 * 
	 * @param thisReportSet
	 * @param importingReports
	 * @param importedReportSet
	 * @param deleteRemains
	 * @return Key is Locale, Value is an array with one map per category;
	 *         each map holds the conflicting keys with {target value, source
	 *         value}.
	 */
	protected Map getNLSConflictContents(JetRptReportSet thisReportSet,
			JetRptReport[] importingReports, JetRptReportSet importedReportSet,
			boolean deleteRemains) {
		Hashtable result = new Hashtable();

		if (importingReports == null || importingReports.length == 0)
			return result;

		// Get all locales array.
		String sourceSetPath = thisReportSet.getFullFileName();
		// The source set's path selects the NLS files the importing reports' values come from; the
		// target path selects the receiving set's files.
		String targetPath = importedReportSet.getFullFileName();
		Locale[] importingReportsLocales = NLSResourceBundleManager
				.getAvailableLocalesOfReport(sourceSetPath);
		Locale[] targetReportNLSLocales = NLSResourceBundleManager
				.getAvailableLocalesOfReport(targetPath);

		// Each source locale that the target has a file of is compared against that file.
		List targetLocales = java.util.Arrays.asList(targetReportNLSLocales);
		for (int i = 0; i < importingReportsLocales.length; i++) {
			Locale curLocale = importingReportsLocales[i];
			if (!targetLocales.contains(curLocale))
				continue;

			// An exception for one locale is printed and only that locale is skipped; the loop
			// continues.
			try {
				Map[] curMatchingContent = matchingCategoryContents(
						thisReportSet, curLocale, importingReports);
				if (!allMapsEmpty(curMatchingContent)) {
					// The target NLS file is only read when there is
					// something to compare.
					Map[] targetMatchingContent = NLSResourceBundleManager
							.getAvailableCategoryContents(NLSResourceBundleManager
									.loadReportNLS(targetPath, curLocale));
					// Now get the conflict name vector.
					Map[] curResult = diffCategoryContents(targetMatchingContent,
							curMatchingContent);
					// A key whose value is equal in both files is not reported, and a locale with
					// no differing key is left out of the result.
					if (!allMapsEmpty(curResult))
						result.put(curLocale, curResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Source locales the target has no file of have nothing to compare against. Every
		// matching entry is reported with a null target value.
		if (deleteRemains) {
			for (int i = 0; i < importingReportsLocales.length; i++) {
				Locale curLocale = importingReportsLocales[i];
				if (targetLocales.contains(curLocale))
					continue;
				try {
					Map[] curMatchingContent = matchingCategoryContents(
							thisReportSet, curLocale, importingReports);
					if (!allMapsEmpty(curMatchingContent)) {
						// Now get the conflict name vector.
						Map[] curResult = diffCategoryContents(null,
								curMatchingContent);
						// Every matching key becomes a conflict when there is no target file, so
						// the result is stored without an emptiness check.
						result.put(curLocale, curResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Return the importing reports' category content.
	 * 
	 * @param importedReportSet
	 * @param locale
	 * @param importingReports
	 * @return
	 * @throws IOException
	 */
	private Map[] matchingCategoryContents(JetRptReportSet importedReportSet,
			Locale locale, JetRptReport[] importingReports) throws IOException {
		// Get source NLSResourceBundle and import NLSResourceBundle.
		NLSResourceBundle source = NLSResourceBundleManager.loadReportNLS(
				importedReportSet.getFullFileName(), locale);
		// The bundle named target starts empty and is filled with resources abstracted from the
		// importing reports, so it holds the keys those reports use; source holds the set's NLS
		// file for this locale.
		NLSResourceBundle target = NLSResourceBundleManager
				.newNLSResourceBundleInstance();
		for (int i = 0; i < importingReports.length; i++)
			JReportNLSSupport.abstractResources(importingReports[i], target);

		Map[] sourceContents = NLSResourceBundleManager
				.getAvailableCategoryContents(source);
		Map[] targetContents = NLSResourceBundleManager
				.getAvailableCategoryContents(target);

		// Per category, keeps the keys the reports use that the file also defines, with the file's
		// value. The arrays are indexed in parallel, so targetContents must have at least as many
		// categories as sourceContents.
		Map[] matchingResult = new Map[sourceContents.length];
		for (int i = 0; i < sourceContents.length; i++) {
			matchingResult[i] = new Hashtable();
			Iterator terator = targetContents[i].entrySet().iterator();
			while (terator.hasNext()) {
				Map.Entry entry = (Map.Entry) terator.next();
				if (sourceContents[i].containsKey(entry.getKey()))
					matchingResult[i].put(entry.getKey(), sourceContents[i]
							.get(entry.getKey()));
			}
		}

		return matchingResult;
	}

	/**
	 * Diff sourceContents and targetContents, return the conflict category
	 * content.
	 * 
	 * @param sourceContents
	 *            The source Category Contents.
	 * @param targetContents
	 *            The target Category Contents.
	 * @return one map per category; each value is {source value, target
	 *         value}
	 */
	private Map[] diffCategoryContents(Map[] sourceContents,
			Map[] targetContents) {
		Map[] diffResult = new Map[targetContents.length];
		for (int i = 0; i < targetContents.length; i++) {
			diffResult[i] = new Hashtable();
			// An empty category still gets an empty map so indexes stay aligned with the input
			// arrays.
			if (targetContents[i].isEmpty())
				continue;

			Iterator iterator = targetContents[i].entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object sourceValue = null;
				if (sourceContents != null)
					sourceValue = sourceContents[i].get(entry.getKey());
				// A key is reported unless both values are present and equal; with sourceContents
				// null or the key absent, the first element is null. For example, values "A" and
				// "A" are skipped, while "A" and "B" give {"A", "B"}.
				if (sourceValue != null && sourceValue.equals(entry.getValue()))
					continue;
				else
					diffResult[i].put(entry.getKey(), new Object[] {
							sourceValue, entry.getValue() });
			}
		}

		return diffResult;
	}

	/**
	 * True only when every map is empty, and also for a zero-length array.
	 */
	private boolean allMapsEmpty(Map[] contents) {
		boolean bResult = true;
		for (int i = 0; i < contents.length; i++) {
			bResult = bResult && contents[i].isEmpty();
		}

		return bResult;
	}

	/**
	 * Overwrite target NLS file.
	 * 
	 * @param importedReportSet
	 * @param toOverwriteMap
	 */
	public void overwriteConflictNLS(JetRptReportSet importedReportSet,
			Map toOverwriteMap) {
		Iterator iter = toOverwriteMap.entrySet().iterator();
		String targetPath = importedReportSet.getFullFileName();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Locale curLocale = (Locale) entry.getKey();

			// Each value is an array as built by getNLSConflictContents; element 1, the value from
			// the source set's file, is what gets written, so the receiving file takes the
			// importing reports' values. Empty categories keep empty maps to preserve index
			// alignment.
			Map[] praCCountent = (Map[]) entry.getValue();
			Map[] realOverWriteContent = new Map[praCCountent.length];
			for (int i = 0; i < praCCountent.length; i++) {
				realOverWriteContent[i] = new Hashtable();
				if (praCCountent[i].isEmpty())
					continue;

				Iterator iter2 = praCCountent[i].entrySet().iterator();
				while (iter2.hasNext()) {
					Map.Entry ent2 = (Map.Entry) iter2.next();
					realOverWriteContent[i].put(ent2.getKey(),
							((Object[]) ent2.getValue())[1]);
				}
			}

			try {
				// Each locale's file of the receiving set is loaded, refreshed with these values
				// and stored back; an IOException skips that locale and the loop goes on.
				NLSResourceBundle target = NLSResourceBundleManager
						.loadReportNLS(targetPath, curLocale);
				NLSResourceBundleManager.refreshResourceBundle(target,
						realOverWriteContent, true);
				target.store(targetPath, curLocale);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Looks up reports by instance id, skipping null ids and ids the set does not resolve, so the
	 * array can be shorter than the input. A null set gives an empty array. With isCopy true,
	 * deepDupWithName copies are returned instead of the reports themselves.
	 */
	private JetRptReport[] findReports(JetRptReportSet reportSet,
			String[] reportIDs, boolean isCopy) {
		if (reportSet == null)
			return new JetRptReport[0];

		List importingReports = new Vector();
		for (int i = 0; i < reportIDs.length; i++) {
			if (reportIDs[i] == null)
				continue;
			JetRptReport reportInstance = reportSet.getReport(reportIDs[i]);
			if (reportInstance != null)
				importingReports.add(reportInstance);
		}
		JetRptReport[] result = new JetRptReport[importingReports.size()];
		if (!isCopy) {
			for (int i = 0; i < importingReports.size(); i++) {
				result[i] = (JetRptReport) (importingReports.get(i));
			}
			return result;
		}

		for (int i = 0; i < importingReports.size(); i++) {
			JetRptReport copyInst = (JetRptReport) ((JetRptReport) (importingReports
					.get(i))).deepDupWithName();
			result[i] = copyInst;
		}
		return result;
	}

	/**
	 * Applies the same portlet rule as addReport before inserting at the requested position.
	 */
	private void insertReport(JetRptReportSet importedReportSet,
			JetRptReport report, int dropped) {
		// just insert a portlet report if there is no report in this report
		// set
		if (((JetBoolean) report.nameToProperty("PortletReport"))
				.booleanValue()) {
			if (importedReportSet.getAllReportsName().length != 0)
				throw new UnsupportedOperationException("portlet-insert");
		} else if (!this.canInsertNewReport(importedReportSet))
			throw new UnsupportedOperationException("insert-portlet");
		// The position is used only when it lies in 0..size inclusive; anything larger or negative
		// becomes -1. With three reports, 3 is passed through while 5 becomes -1. Unlike
		// addReport, the argument itself is configured afterwards, not add's return value.
		if (!(dropped > importedReportSet.getReports().getChildren().size() || dropped < 0))
			basicComponentLogic.add(importedReportSet.getReports(), report,
					dropped);
		else
			basicComponentLogic.add(importedReportSet.getReports(), report, -1);

		report.setCurViewName(report.getAllViewName()[0]);
		report.universeName.set(importedReportSet.universeName.get());

		importedReportSet.setCurReportId(report.getInstName());
		report.beforeSave();
	}

	/**
	 * Reports in container order that the report logic classifies as bursting.
	 */
	public List getBurstingReports(JetRptReportSet reportSet) {
		List result = new Vector();
		Vector reports = reportSet.getReports().getChildren();
		for (Iterator iterator = reports.iterator(); iterator.hasNext();) {
			JetRptReport report = (JetRptReport) iterator.next();
			if (reportLogic.isBurstingReport(report))
				result.add(report);
		}
		return result;
	}

	/**
	 * Maps each report to its own non-empty unmatched table; reports with nothing unmatched are
	 * left out.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetRptReportSet set) {
		Vector reports = set.getReports().getChildren();
		Hashtable ret = new Hashtable();
		for (Iterator iterator = reports.iterator(); iterator.hasNext();) {
			JetRptReport report = (JetRptReport) iterator.next();
			Hashtable result = ObjectLogicFactory.getReportLogic()
					.getUnmatchedChartBindDataContainerList(report);
			if (result.size() > 0)
				ret.put(report, result);
		}
		return ret;
	}

	public boolean isPortletReportSet(JetRptReportSet set) {
		String[] names = set.getAllReportsName();
		// Only a set with exactly one report can be a portlet set.
		if (names.length != 1)
			return false;
		else {
			// The single report decides, through the report logic's portlet check.
			JetRptReport report = set.getReport(names[0]);
			return reportLogic.isPortletReport(report);
		}
	}

	public boolean canInsertNewReport(JetRptReportSet set) {
		return canInsertReport(set, null);
	}

	/**
	 * A portlet report can go only into an empty set. For any other report, or none, the set's
	 * current reports decide: zero or several reports give true, and exactly one gives true unless
	 * that report carries PortletReport. So a set holding one portlet report accepts nothing more.
	 */
	public boolean canInsertReport(JetRptReportSet set, JetRptReport report) {
		if (report != null
				&& ((JetBoolean) report.nameToProperty("PortletReport"))//$NON-NLS-1$
						.booleanValue()) {
			if (set.getAllReportsName().length == 0)
				return true;
			else
				return false;
		}

		String[] reportNames = set.getAllReportsName();
		if (reportNames.length > 1)
			return true;
		else if (reportNames.length == 0)
			return true;
		else {
			JetRptReport originalReport = set.getReport(reportNames[0]);
			if (!((JetBoolean) originalReport.nameToProperty("PortletReport"))//$NON-NLS-1$
					.booleanValue())
				return true;
			else
				return false;
		}
	}

	/**
	 * Walks every object in the target set and embeds images held by reference. A picture not yet
	 * embedded and whose bFPictureName flag is false is loaded from sNPictureName, resolved with
	 * xtfPath, only when ImageLoader accepts that name as a file format; the loaded description
	 * holds the image at index 0 and a type code at index 1.
	 */
	public void setImageEmbeded(JetRptReportSet target, String xtfPath) {
		TreeIterater ti = new TreeIterater(target, false);
		for (JetObject obj = (JetObject) ti.next(); obj != null; obj = (JetObject) ti
				.next()) {

			if (obj instanceof JetRptPicture) {
				JetRptPicture picture = (JetRptPicture) obj;
				if (picture.bEmbed.get() == false) {
					Object[] imgDesc = null;
					if (picture.bFPictureName)
						continue;
					else {
						if (ImageLoader.isFileFormat(picture.sNPictureName)) {
							ImageLoader loader = new ImageLoader(xtfPath,
									picture.sNPictureName);
							imgDesc = loader.loadImageDesc();
						} else
							imgDesc = null;
					}
					// A missing description or the type code -100 leaves the picture unchanged.
					if (imgDesc == null
							|| ((Integer) imgDesc[1]).intValue() == -100)
						continue;

					byte[] imgByte = null;
					ImageEncoder encoder = new ImageEncoder();
					try {
						// Type code 3 is encoded as PNG, 4 as GIF and any other code as JPEG; an
						// encoding exception or null bytes skip the picture.
						switch (((Integer) imgDesc[1]).intValue()) {
						case 3:
							imgByte = encoder
									.renderImageToPNG((Image) imgDesc[0]);
							break;
						case 4:
							imgByte = encoder
									.renderImageToGif((Image) imgDesc[0]);
							break;
						default:
							imgByte = encoder
									.renderImageToJpeg((Image) imgDesc[0]);
							break;
						}
						encoder = null;
					} catch (java.lang.Exception e) {
						encoder = null;
						continue;
					}

					if (imgByte == null)
						continue;

					picture.setEmbedImage(imgByte);
				}
			} else if (obj instanceof JetRptField) {
				// For fields, the current renderer of the referenced mode is examined; a field
				// with no mode or no renderer is skipped. Renderer type 1 is cast to
				// JetRptRankRender and embeds its rank resources; types 3 and 10 embed their image
				// property only when the boolean property named by id 813 is true.
				JetRptField field = (JetRptField) obj;
				JetRptMode mode = (JetRptMode) field.refMode.getObject();
				if (mode == null) {
					continue;

				}

				RptRenderer render = mode.getCurrentRender();
				if (render == null)
					continue;

				int renderType = render.getRenderType();
				if (renderType == 1) {
					JetRptRankRender rankRender = (JetRptRankRender) render;
					rankRender.makeRankResourceEmbed();
				} else if (renderType == 3
						|| renderType == 10) {
					JetBoolean enableValueImg = (JetBoolean) render
							.getRenderPropertyByName(PropertyNameConstant
									.getNameByID(813));

					if (enableValueImg.booleanValue()) {
						JetImgProperty imgProperty = (JetImgProperty) render
								.getRenderPropertyByName(PropertyNameConstant
										.getNameByID(1581));
						embedImageIfNeeded(imgProperty);
					}
				}
			}

		}

	}

	/**
	 * Leaves the property as is when any of its three change flags is set or the image is already
	 * embedded; otherwise copies the current image object and then its image type into the
	 * embedded fields.
	 */
	private void embedImageIfNeeded(JetImgProperty imgProperty) {
		if (imgProperty.isChagneByFmtt() || imgProperty.isChangeByBL()
				|| imgProperty.isChangeByOther())
			return;
		
		if (imgProperty.isImageEmbed())
			return;
		
		imgProperty.setEmbedImage((Image) imgProperty.getObject());
		imgProperty.setEmbedImageType(imgProperty.getImageType());

	}
}
