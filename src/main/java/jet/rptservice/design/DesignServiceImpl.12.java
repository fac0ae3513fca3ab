package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupTool;
import jet.report.JetRptDataContainer;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public class DesignServiceImpl implements DesignService {
	 /**
	  * Report set id mapped to its JREngine. Both refresh methods fail with 250001 when the id is
	  * absent.
	  */
	 private Hashtable DETAILINFO = new Hashtable();
	
	public JetRptReport getReport(String uuid, String rptName, String keyWord) throws JRScheduleException {
		return clearFET(clearEngine(uuid, rptName), keyWord).getReportViewEngine().getReport();
	}	
	
	public boolean isAlphabeticOrder(String uuid, String rptName, String dataSetName, String keyWord) throws JRScheduleException {
	    ReportViewCenter rptViewCenter = clearFET(clearEngine(uuid, rptName), keyWord);
	    ReportSetCenter rptSetCenter = rptViewCenter.getReportViewEngine().getReportSetCenter();
	    DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
	    if (dataSetCenter != null) {
	        JetRptDataSet dataSet = dataSetCenter.getDataSet();
	        if (dataSet != null) {
	            // A missing DataSetCenter fails with 250001 naming the uuid. A center without a
	            // dataset fails with 250009 naming the dataset.
	            return dataSet.isAlphabeticOrder.get();
	        } else {
	            throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
	        }
	    } else {
	        throw new JRSInvalidParameterException(250001, new String[] { uuid }, null);
	    }
	}
	
	public String getCSSFileName(String reportSetID, String reportName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + reportSetID + " rptName: " + reportName);
		ReportViewCenter rptViewCenter = clearEngine(reportSetID, reportName);
		String cssFile = rptViewCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFile);
		return cssFile;
	}	
	
	public DbValue[] getTopNValues(String reportSetID, String reportName, String keyWord, String bodyCompName, int groupTreeIndex, String colName, int topNum) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, clone(new String[] { "DesignService.getTopNValues()..., rptSetId: ", reportSetID, " rptName: ", reportName, " engineKeyword: ", keyWord,
            " compName: ", bodyCompName, " groupTreeIndex: ", String.valueOf(groupTreeIndex), " colName: ", colName, " topN: ", String.valueOf(topNum)}));
        ReportViewCenter rptViewCenter = clearFET(clearEngine(reportSetID, reportName), keyWord);
        JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
        // If the named object is not a JetRptDataContainer, the cast throws ClassCastException.
        JetRptDataContainer bodyCompDc = (JetRptDataContainer) rptViewEngine.getReport().nameToObject(bodyCompName);
        DbValue[] dbValues = null;
		try {
			List queryIds = rptViewEngine.getCurQueryIds(bodyCompDc);
			// groupTreeIndex indexes the body component's query ids, which are Integers. An index
			// out of range throws IndexOutOfBoundsException, which is not wrapped in
			// JRScheduleException.
			dbValues = GroupTool.getTopNValues(topNum, colName, rptViewEngine.getDataEngine().getResult(((Integer) queryIds.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return dbValues;
	}	
	
	public DbValue[] getBottomNValues(String reportSetID, String reportName, String keyWord, String bodyCompName, int groupTreeIndex, String colName, int topNum) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, clone(new String[] { "DesignService.getBottomNValues()..., rptSetId: ", reportSetID, " rptName: ", reportName, " engineKeyword: ", keyWord,
            " compName: ", bodyCompName, " groupTreeIndex: ", String.valueOf(groupTreeIndex), " colName: ", colName, " topN: ", String.valueOf(topNum)}));
        ReportViewCenter rptViewCenter = clearFET(clearEngine(reportSetID, reportName), keyWord);
        JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
        JetRptDataContainer bodyCompDc = (JetRptDataContainer) rptViewEngine.getReport().nameToObject(bodyCompName);
        DbValue[] dbValues = null;
		try {
			List queryIds = rptViewEngine.getCurQueryIds(bodyCompDc);
			// topNum is the number of values taken from the bottom here.
			dbValues = GroupTool.getBottomNValues(topNum, colName, rptViewEngine.getDataEngine().getResult(((Integer) queryIds.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return dbValues;
	}
	
	/**
	 * This concatenates the pieces for trace output. It returns null for null, "" for an empty
	 * array and the element itself for one piece. Callers build the array only when trace level 6
	 * is on.
	 */
	private String clone(String[] src) {
		if (src == null)
			return null;
		if (src.length == 0)
			return "";
		if (src.length == 1)
			return src[0];
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; i++)
			sb.append(src[i]);
		return sb.toString();
	}
	
	public ReportRst refresh(String uuid, String reportName, String dataSetName, String keyWord) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + uuid + " rptName: " + reportName + " engineKeyword: " + keyWord + " dataSetName: " + dataSetName);
		JREngine engine = (JREngine)DETAILINFO.get(uuid);
		if (engine == null) {
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[] { uuid }, null);
			JRLog.error(2, 86017, new String[] { uuid }, ex);
			throw ex;
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		// RSD and bursting RSD sets are rejected with 250030 before any cached data or layout is
		// touched.
		if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			JRScheduleException ex = new JRScheduleException(250030);
			Tools.logTrace(4, ex);
			throw ex;
		}
		ReportViewCenter rptViewCenter = null;
		try {
			rptViewCenter = clearFET(clearEngine(uuid, reportName), keyWord);
		} catch (JRSInvalidParameterException ex) {
			JRSInvalidParameterException ex2 = new JRSInvalidParameterException(250004, new String[] { String.valueOf(uuid) + "," + reportName + "," + keyWord }, null);
			return new ReportRst(uuid, reportName, null, 3, ex2, this);
		}
		// This is null when the set has no DataSetCenter for dataSetName. The map then holds null
		// under the engine key.
		ReportSetActionResult rsar = closeCubeData(rptViewCenter.getReportViewEngine().getRptSetEngine(), dataSetName);
		Map map = new HashMap();
		String engineKey = exportToText(keyWord);
		map.put(engineKey, rsar);
		final String curViewName = rptSetEngine.getReportSet().getReport(reportName).getCurViewName();
		closeRawData(rptSetEngine, reportName, curViewName);
		try {
			containDataContainer(rptSetEngine, reportName, curViewName);
		} catch (JRSInvalidParameterException ex) {
			return new ReportRst(uuid, reportName, curViewName, -1, ex, null);
		}
		ReportRst rr = runReport(uuid, reportName, curViewName, map);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rr);
		return rr;
	}

	public ReportRst refresh(String uuid) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + uuid);
		JREngine engine = (JREngine)DETAILINFO.get(uuid);
		if (engine == null) {
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[] { uuid }, null);
			JRLog.error(2, 86017, new String[] { uuid }, ex);
			throw ex;
		}
		final JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			JRScheduleException ex = new JRScheduleException(250030);
			Tools.logTrace(4, ex);
			throw ex;
		}
		final JetRptReportSet debugRptSet = rptSetEngine.getReportSet();
		// Refreshing without a report name always targets the set's current report and its current
		// view.
		final String reportName = debugRptSet.getCurReportId();
		final String curViewName = debugRptSet.getReport(reportName).getCurViewName();
		// Dataset caches must be cleared and results built before other views' layouts are stopped
		// and the report is rerun.
		Map map = closeQuerysForSelf(rptSetEngine);
		closeRawData(rptSetEngine, reportName, curViewName);
		try {
			containDataContainer(rptSetEngine, reportName, curViewName);
		} catch (JRSInvalidParameterException ex) {
			return new ReportRst(uuid, reportName, curViewName, -1, ex, null);
		}
		ReportRst rr = runReport(uuid, reportName, curViewName, map);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rr);
		return rr;
	}

	/**
	 * True only when rptName is the set's current report and viewName is that report's current
	 * view.
	 */
	private boolean close(final JetRptReportSet debugRptSet, String rptName, String viewName) {
		String currentReportName = debugRptSet.getCurReportId();
		if (!currentReportName.equals(rptName))
			return false;
		String currentViewName = debugRptSet.getReport(rptName).getCurViewName();
		return currentViewName.equals(viewName);
	}

	private ReportSetActionResult closeCubeData(JRptSetEngine rptSetEngine, String dataSetName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.refreshDataSet()..., rptSetEngine: " + rptSetEngine + " dataSetName: " + dataSetName);
		ReportSetActionResult rsar = null;
		ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			dataSetCenter.clearCachedDisplayNameValuese();
			boolean currentRptSetEngine = !(rptSetEngine instanceof JSubRptSetEngine);
			DataSetActionResult dsar = new DataSetActionResult(dataSetName, 4, 3);
			List list = new ArrayList();
			Vector vector = rptSetEngine.getAllReportViewEngines();
			for (int j = 0; j < vector.size(); j++) {
				JReportEngine rptViewEngine = (JReportEngine)vector.elementAt(j);
				ReportViewCenter FETRptViewCenter = rptViewEngine.getReportViewCenter();
				String rptName = FETRptViewCenter.getRptCenter().getRptName();
				String viewName = FETRptViewCenter.getViewName();
				boolean close = close(rptSetEngine.getReportSet(), rptName, viewName);
				String[] dataContainerName = FETRptViewCenter.getAllDataContainerNames();
				List containers = new ArrayList();
				for (int k = 0; k < dataContainerName.length; k++) {
					JetRptDataContainer jetRptDataContainer = (JetRptDataContainer)FETRptViewCenter.getOriReportView()
							.nameToObject(dataContainerName[k]);
					DataSet ds = ReportTools.getDataSet(jetRptDataContainer);
					if (ds != null && ds.getName().equals(dataSetName))
						containers.add(dataContainerName[k]);
				}
				if (!containers.isEmpty()) {
					DataContainerActionResult[] dacar = getAccessBlName(
							(String[])containers.toArray(new String[containers.size()]), 4, 31);
					ReportActionResult row = new ReportActionResult(dacar, FETRptViewCenter);
					// Views of a JSubRptSetEngine, and the report set's current report and view,
					// get no result attached here. The caller passes the returned result to
					// runReport instead.
					if (currentRptSetEngine && !close)
						FETRptViewCenter.setActionRst(new ReportSetActionResult(
								new DataSetActionResult[] { dsar }, new ReportActionResult[] { row }));
					list.add(row);
				}
			}
			ReportActionResult[] rr = (ReportActionResult[])list.toArray(new ReportActionResult[list.size()]);
			rsar = new ReportSetActionResult(new DataSetActionResult[] { dsar }, rr);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refreshDataSet(), return: " + rsar);
		return rsar;
	}

	/**
	 * There are two passes. The first clears cached display-name values for every dataset of the
	 * main and sub report set engines. The second builds the action results.
	 */
	private Map closeQuerysForSelf(JRptSetEngine engine) {
		Tools.logTrace(6, "DesignService.refreshDataSets()...");
		final JetRptReportSet debugRptSet = engine.getReportSet();
		final String reportName = debugRptSet.getCurReportId();
		final String curViewName = debugRptSet.getReport(reportName).getCurViewName();
		final Map map = new HashMap();
		final Vector vrtEgines = engine.getAllReportViewEngines();
		for (int i = 0; i < vrtEgines.size(); i++) {
			JReportEngine ven = (JReportEngine)vrtEgines.elementAt(i);
			ReportViewCenter rvc = ven.getReportViewCenter();
			JSubRptSetEngine srpe[] = rvc.getAllSubRptSetEngine();
			// index -1 stands for the main report set engine itself
			for (int j = -1; j < srpe.length; j++) {
				JRptSetEngine rse = (j == -1 ? engine : srpe[j]);
				Enumeration datasetNames = rse.getAllDataSetName();
				if (datasetNames != null)
					while (datasetNames.hasMoreElements()) {
						String dsName = (String)datasetNames.nextElement();
						// Every name from getAllDataSetName must have a DataSetCenter, or this
						// throws NullPointerException.
						rse.getReportSetCenter().getDataSetCenter(dsName).clearCachedDisplayNameValuese();
					}
			}
		}
		Map recordsToData = new HashMap();
		Map recordsToReports = new HashMap();
		boolean isCurrent = false;
		JReportEngine currentEngine = engine.getReportSetCenter().getReportViewCenter(reportName, curViewName).getReportViewEngine();
		for (int i = 0; i < vrtEgines.size(); i++) {
			JReportEngine ven = (JReportEngine)vrtEgines.elementAt(i);
			isCurrent = (currentEngine == ven);
			JSubReportEngine srpe[] = ven.getReportViewCenter().getAllSubReportEngine();
			for (int j = -1; j < srpe.length; j++) {
				// srpe was read before this loop, so overwriting ven does not change which sub
				// engines are visited. isCurrent still belongs to the top-level view engine, so
				// every sub report of the current view goes into the returned map and the others
				// keep their result on their view center.
				ven = (j == -1 ? ven : srpe[j]);
				ReportViewCenter rvc = ven.getReportViewCenter();
				ReportSetActionResult sr = null;
				DataSetActionResult dsar[] = null;
				ReportActionResult r = null;
				ReportSetCenter rsc = rvc.getRptCenter().getRptSetCenter();
				// Dataset results are built once per report set engine and cached here, so every
				// view of the same set shares one DataSetActionResult array.
				if (recordsToReports.containsKey(rsc.getRptSetEngine())) {
					dsar = (DataSetActionResult[])recordsToReports
							.get(rsc.getRptSetEngine());
				} else {
					dsar = get(rsc.getDataSetNames(), 4, 3);
					recordsToReports.put(rsc.getRptSetEngine(), dsar);
				}
				DataContainerActionResult dacar[] = getAccessBlName(
						rvc.getAllDataContainerNames(), 4, 31);
				if (dacar != null && dacar.length > 0)
					r = new ReportActionResult(dacar, rvc);
				String rptName = rvc.getRptCenter().getRptName();
				String viewName = rvc.getViewName();
				// Sub report engines get their own ReportSetActionResult. Top-level views are
				// gathered by report and view into one combined result.
				if (ven instanceof JSubReportEngine) {
					if ((dacar != null && dacar.length > 0)
							|| (dsar != null && dsar.length > 0))
						sr = new ReportSetActionResult(dsar,
								new ReportActionResult[] { r });
					if (sr != null) {
						if (isCurrent)
							map.put(exportToText(ven.getEngineKeyWord()), sr);
						else
							rvc.setActionRst(sr);
					}
				} else {
					if (r != null)
						recordsToData.put(new KeyReportView(rptName, viewName), r);
				}
			}
		}
		// This reads the array cached under the main engine in the loop above. It is null if no
		// view stored one under that key.
		DataSetActionResult[] dsar = (DataSetActionResult[])recordsToReports.get(engine);
		ReportActionResult[] ra = null;
		if (!recordsToData.isEmpty())
			ra = (ReportActionResult[])recordsToData.values().toArray(new ReportActionResult[recordsToData.size()]);
		ReportSetActionResult rsar = null;
		// A combined result is made only if some top-level view has data containers or the main
		// set has datasets. Otherwise no view center is updated and the map holds only sub report
		// entries.
		if (ra != null || (dsar != null && dsar.length > 0))
			rsar = new ReportSetActionResult(dsar, ra);
		if (rsar != null)
			for (int i = 0; i < vrtEgines.size(); i++) {
				JReportEngine rpte = (JReportEngine)vrtEgines.elementAt(i);
				if (rpte == currentEngine) {
					// The current view's combined result is keyed "0", the key compareTo looks
					// for. Every other top-level view gets the same object attached directly.
					map.put(String.valueOf(0), rsar);
				} else
					rpte.getReportViewCenter().setActionRst(rsar);
			}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.refreshDataSets()..., return " + map);
		return map;
	}

	private void closeRawData(final JRptSetEngine rptSetEngine, String rptName,
			String viewName) {
		Vector engines = rptSetEngine.getAllReportViewEngines();
		if (engines != null)
			for (int i = 0; i < engines.size(); i++) {
				JReportEngine rptViewEngine = (JReportEngine)engines
						.elementAt(i);
				String nm = rptViewEngine.getReportViewCenter().getRptCenter().getRptName();
				String vn = rptViewEngine.getReportViewCenter().getViewName();
				// This stops layout on every view engine except the one matching both rptName and
				// viewName.
				if (!nm.equals(rptName) || !vn.equals(viewName))
					rptViewEngine.stopLayoutOnly();
			}
	}

	/**
	 * True only when keyNumTable is non-null and the Vector under part holds name.
	 */
	private boolean contains(Map keyNumTable, String part, String name) {
		if (keyNumTable == null)
			return false;
		boolean contains = false;
		if (keyNumTable.containsKey(part)) {
			Vector names = (Vector)keyNumTable.get(part);
			if (names != null && names.contains(name))
				contains = true;
		}
		return contains;
	}

	/**
	 * A null part or value is ignored. The Vector for part is created on first use and never gets
	 * a duplicate.
	 */
	private void columnName(Map keyNumTable, String part, String allocatedNum) {
		if (part == null || allocatedNum == null)
			return;
		Vector names = null;
		if (keyNumTable.containsKey(part)) {
			names = (Vector)keyNumTable.get(part);
		} else {
			names = new Vector();
			keyNumTable.put(part, names);
		}
		if (!names.contains(allocatedNum))
			names.addElement(allocatedNum);
	}

	/**
	 * This does nothing unless rri holds the "0" entry with at least one report result.
	 */
	private void compareTo(final JRptSetEngine rptSetEngine, String rptName,
			String viewName, Map rri, Map reportMap) {
		if (rri == null || !rri.containsKey(String.valueOf(0)))
			return;
		ReportSetActionResult rsar = (ReportSetActionResult)rri
				.get(String.valueOf(0));
		ReportActionResult rs[] = rsar.getReportActionResults();
		if (rs == null || rs.length == 0)
			return;
		Map map = new HashMap();
		if (reportMap != null && !reportMap.isEmpty())
			map.putAll(reportMap);
		columnName(map, rptName, viewName);
		// Results that are empty or whose report and view are in the exclusion map are skipped.
		// That map always includes rptName/viewName itself. Every other view has its layout
		// stopped and is given the shared result.
		for (int i = 0; i < rs.length; i++) {
			if (rs[i].isEmpty())
				continue;
			if (contains(map, rs[i].getReportName(), rs[i].getViewName()))
				continue;
			rs[i].getReportViewCenter().getReportViewEngine().stopLayoutOnly();
			rs[i].getReportViewCenter().setActionRst(rsar);
		}
	}
	
    /**
     * This returns the keywords of the sub report engines under the report's current view, in
     * engine order, or an empty array when there are none.
     */
    public String[] getSubEngineKeyword(String reportSetID, String reportName) throws JRScheduleException {
        JREngine engine = getJREngine(reportSetID);
        JRptSetEngine rse = engine.getRptSetEngine();
        JetRptReport report = rse.getReport(reportName);
        ReportViewCenter rvc = rse.getViewEngine(reportName, report.getCurViewName())
                .getReportViewCenter();
        JSubReportEngine[] rptEngines = rvc.getAllSubReportEngine();
        Vector kwords = new Vector();
        for (int i = 0; i < rptEngines.length; i++)
            kwords.addElement(rptEngines[i].getEngineKeyWord());
        return (String[])kwords.toArray(new String[0]);
    }
}
