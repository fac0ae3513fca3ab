/*
 * Holds a report session's position: the data set names and the index of the current one, the
 * report names with a Vector of view names per slot, and the current report and view. Depending on
 * the constructor, it also carries either an action result map or an action flag with a parameter
 * table and an operation code. Link details are attached afterwards through setLinkRecordInfo and
 * setLinkReportInfo, and free drops those link references.
 */
package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.report.JetLink;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.LinkRecordInfo;

public class BreakPoint {

	private String rptSetId;

	/**
	 * Index into dataSetNames; it is not checked against the array bounds here.
	 */
	private int currentDataSetNameIndx;
	private String[] dataSetNames;
	private String reportName;
	private String viewName;
	private String[] rptNames;
	private Vector[] viewNames;

	/**
	 * Set only by the constructor that takes a Map; null otherwise.
	 */
	private Map actionRst = null;
	/**
	 * doAction, htParams and opCode are set only by the nine-argument constructor; the other
	 * constructors leave them false, null and 0.
	 */
	private boolean doAction = false;
	private Hashtable htParams = null;
	private int opCode;
	private LinkRecordInfo linkRecordInfo;
	/**
	 * Null until setLinkReportInfo is called and again after free; in that state the four link
	 * getters return null.
	 */
	private LinkReportInfo linkReportInfo;

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
	}

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName, Map actionRst) {
		this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName);
		this.actionRst = actionRst;
	}

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName, boolean doAction, Hashtable htParams, int opCode) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
		this.doAction = doAction;
		this.htParams = htParams;
		this.opCode = opCode;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public void setRptSetId(String rptSetId) {
		this.rptSetId = rptSetId;
	}

	public int getCurrentDataSetNameIndx() {
		return currentDataSetNameIndx;
	}

	public String[] getDataSetNames() {
		return dataSetNames;
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public String[] getRptNames() {
		return rptNames;
	}

	public Vector[] getViewNames() {
		return viewNames;
	}

	public Map getActionRst() {
		return actionRst;
	}

	public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
		this.linkRecordInfo = linkRecordInfo;
	}

	public LinkRecordInfo getLinkRecordInfo() {
		return linkRecordInfo;
	}

	/**
	 * Builds a new holder on each call, replacing any earlier link details.
	 */
	public void setLinkReportInfo(JetLink link, Vector compNames, ActionWithValueInfo valueInfo, JReportEngine viewEngine) {
		linkReportInfo = new LinkReportInfo(link, compNames, valueInfo, viewEngine);
	}

	public JetLink getJetLink() {
		return linkReportInfo == null ? null : linkReportInfo.link;
	}

	public Vector getCompNames() {
		return linkReportInfo == null ? null : linkReportInfo.compNames;
	}

	public ActionWithValueInfo getLinkValueInfo() {
		return linkReportInfo == null ? null : linkReportInfo.valueInfo;
	}

	public JReportEngine getViewEngine() {
		return linkReportInfo == null ? null : linkReportInfo.viewEngine;
	}

	public boolean isDoAction() {
		return doAction;
	}

	public Hashtable getHtParams() {
		return htParams;
	}

	public int getOpCode() {
		return opCode;
	}

	/**
	 * Clears each field of the link holder before dropping it, and clears the record link info.
	 * The data set, report and view names and the action data are kept.
	 */
	public void free() {
		linkRecordInfo = null;
		if (linkReportInfo != null) {
			linkReportInfo.link = null;
			linkReportInfo.compNames = null;
			linkReportInfo.valueInfo = null;
			linkReportInfo.viewEngine = null;
			linkReportInfo = null;
		}
	}

	/**
	 * Groups the four values passed to setLinkReportInfo so they are set and cleared together.
	 */
	private class LinkReportInfo {

		private JetLink link;
		private Vector compNames;
		private ActionWithValueInfo valueInfo;
		private JReportEngine viewEngine;

		private LinkReportInfo(JetLink link, Vector compNames, ActionWithValueInfo valueInfo, JReportEngine viewEngine) {
			this.link = link;
			this.compNames = compNames;
			this.valueInfo = valueInfo;
			this.viewEngine = viewEngine;
		}
	}
}
