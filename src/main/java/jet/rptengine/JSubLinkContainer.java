package jet.rptengine;

import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLink;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.util.DbValueComparer;

/**
 * The links of a subreport (or another linked data container) to the record of its parent at
 * run time: for each link template, the condition "sub column operator value of the main column
 * in the parent's record". The data set is the one the linked container takes its data from.
 */
public class JSubLinkContainer {

	private JetRptDataContainer dataContainer;
	private DataSet dataSet;
	private Vector subLinks = new Vector();
	private Vector dataContainerNames = new Vector();

	private JReportEngine reportEngine;

	/**
	 * A link container of a link to another report (see initialSubLinks(JetLink, ...)).
	 */
	public JSubLinkContainer() {
	}

	public void setReportEngine(JReportEngine engine) {
		reportEngine = engine;
	}

	public JReportEngine getReportEngine() {
		return reportEngine;
	}

	/**
	 * Makes the conditions of a link to another report: for each link of it (JetRptSubLink),
	 * "sub column operator value", the value being the one of its main column among the values
	 * of the object that was clicked (DbValueComparer: column and value). compNames are the
	 * data containers of the linked report the conditions apply to.
	 */
	public void initialSubLinks(jet.report.JetLink link, Vector compNames, List availableValues) throws jet.rptservice.api.exception.JRScheduleException {
		// Both lists are emptied first, so a repeated call rebuilds them instead of appending.
		subLinks.removeAllElements();
		dataContainerNames.removeAllElements();
		if (compNames != null)
			dataContainerNames.addAll(compNames);
		if (link == null || !(link.getValue() instanceof jet.report.SubReportLinks))
			return;
		Vector links = ((jet.report.SubReportLinks) link.getValue()).links;
		for (int i = 0; links != null && i < links.size(); i++) {
			// Entries that are not link templates are skipped.
			if (!(links.elementAt(i) instanceof JetRptSubLink))
				continue;
			JetRptSubLink l = (JetRptSubLink) links.elementAt(i);
			DbValue value = null;
			for (int j = 0; availableValues != null && j < availableValues.size(); j++) {
				DbValueComparer c = (DbValueComparer) availableValues.get(j);
				// The main column is matched ignoring case, and the first matching value wins.
				if (c.columnName != null && c.columnName.equalsIgnoreCase(l.sNMainColumn)) {
					value = c.getValue();
					break;
				}
			}
			// A missing value fails the whole call, unlike the parent-record form, which skips the
			// link. Conditions built before this point stay in subLinks.
			if (value == null)
				throw new jet.rptservice.api.exception.JRScheduleException(225012,
					new String[] {String.valueOf(l.sNMainColumn), " has no value for the link"}, null);
			DbValueComparer comparer = new DbValueComparer();
			comparer.columnName = l.sNSubColumn;
			comparer.value = (DbValue) value.clone();
			comparer.operator = DbValueComparer.getOperatorForName(l.sNOperator);
			subLinks.addElement(comparer);
		}
	}

	/**
	 * The data set and the container's name are taken once, here.
	 */
	public JSubLinkContainer(JetRptDataContainer dataContainer) {
		this.dataContainer = dataContainer;
		this.dataSet = ReportTools.getDataSet(dataContainer);
		dataContainerNames.addElement(dataContainer.getInstName());
	}

	/**
	 * Makes the conditions of the link templates (JetRptSubLink) with the values of the parent's
	 * record. A template whose main column the record lacks gives no condition.
	 */
	public void initialSubLinks(JReportEngine mainEngine, Vector subLinkTemplates, JRecord upLevel) {
		// Only the conditions are cleared; the container names set by the constructor stay.
		subLinks.removeAllElements();
		if (subLinkTemplates == null || upLevel == null)
			return;
		for (int i = 0; i < subLinkTemplates.size(); i++) {
			JetRptSubLink link = (JetRptSubLink) subLinkTemplates.elementAt(i);
			String mainColumn = link.sNMainColumn;
			if (mainColumn == null)
				continue;
			// The parent's record is read by the upper-case main column name.
			DbValue value = upLevel.getCell(mainColumn.toUpperCase());
			if (value == null)
				continue;
			DbValueComparer comparer = new DbValueComparer();
			comparer.columnName = link.sNSubColumn;
			comparer.value = (DbValue) value.clone();
			comparer.operator = DbValueComparer.getOperatorForName(link.sNOperator);
			subLinks.addElement(comparer);
		}
	}

	/**
	 * The conditions (DbValueComparer), in the order of their templates.
	 */
	public List getSubLinks() {
		// Returns the vector itself, so later initialSubLinks calls change what a caller holds.
		return subLinks;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public JetRptDataContainer getDataContainer() {
		return dataContainer;
	}

	/**
	 * The instance names of the data containers the conditions apply to.
	 */
	public List getDataContainerNames() {
		return dataContainerNames;
	}
}
