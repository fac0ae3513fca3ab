/*
 * Describes one link followed from a report. It keeps the wrapped link, the target name vector,
 * the parent component name and a transfer flag, and splits the link's report name into report
 * set, report and view names when constructed. The report and view names can be replaced
 * afterwards; the set name cannot.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.report.JetLink;
import jet.report.JetRptField;

public class LinkInfo {
	private String rptSetName;
	private String rptName;
	private String viewName;
	private Vector targetName;
	private JetLink link; //the link info from report
	private boolean transferStyle;
	
	private String parentComponentName = null;

	/**
	 * Constructs a <code>LinkInfo</code> object according to the parameters
	 * 
	 * @param jetLink
	 *            {@link JetLink}
	 * @param targetName
	 *            the field name of parent
	 */
	public LinkInfo(JetLink jetLink, Vector targetName, String parentComponentName, boolean transfer) {
		this.parentComponentName = parentComponentName;
		this.targetName = targetName;
		link = jetLink;
		transferStyle = transfer;

		// parseRptName returns the parts in a fixed order: index 0 is the report set, 1 the
		// report, 2 the view.
		String[] ret = JetRptField.parseRptName(jetLink.getReportName());
		rptSetName = ret[0];
		rptName = ret[1];
		viewName = ret[2];
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getRptName() {
		return rptName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public Vector getTargetName() {
		return targetName;
	}

	public Vector getSubLinks() {
		return link.getLink().links;
	}

	public String getParentComponentName() {
		return parentComponentName;
	}

	public boolean isTransferStyle() {
		return transferStyle;
	}

}
