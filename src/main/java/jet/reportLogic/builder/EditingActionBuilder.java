package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReport;

/**
 * Base of the builders whose action edits objects that stand in the report.
 */
public abstract class EditingActionBuilder implements ActionBuilder {
	private int builderType;
	private Action action;

	protected EditingActionBuilder() {
		// Builder type 2.
		this(2);
	}

	protected EditingActionBuilder(int builderType) {
		// Each builder owns one Action for its whole lifetime.
		this.builderType = builderType;
		action = new Action();
	}

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The object of report that obj stands for. An object of another tree (such as a view made
	 * for styles or languages) is found again by its instance name; obj itself when the report
	 * holds no such object.
	 */
	protected Object getOriginalObject(JetRptReport report, Object obj) {
		if (report == null || !(obj instanceof JetObject))
			return obj;
		JetObject o = (JetObject) obj;
		// An object with the same root already belongs to the tree of the report.
		if (JetObject.getRoot(o) == JetObject.getRoot(report))
			return obj;
		// Found again by instance name; obj itself when the name is not found.
		JetObject found = report.nameToObject(o.getInstName());
		return found != null ? found : obj;
	}

	/**
	 * The view of the report being edited.
	 */
	protected Object getCurrentViewObj(Object report) {
		// report must be a JetRptReport.
		return ((JetRptReport) report).getCurrentViewObject();
	}

	/**
	 * Adds to the action the edits that grow obj (with self; else from its parent on) and the
	 * templates and sections around it by deltaW and deltaH, up to the report body. Only growth is
	 * passed on: a delta of 0 or less leaves that side as it is.
	 */
	protected void resetContainerSize(JetRptReport report, Object obj, int deltaW, int deltaH,
			boolean self) {
		ContainerSizer.resetContainerSize(getAction(), report, obj, deltaW, deltaH, self);
	}

	protected void resetContainerSize(JetRptReport report, Object obj, int deltaW, int deltaH) {
		// obj itself grows as well.
		resetContainerSize(report, obj, deltaW, deltaH, true);
	}

	/** The page panel of the report that holds obj; null outside a report. */
	protected JetRptPagePanel getPage(JetRptObject obj) {
		Object o = obj;
		// Climbs the parents to the report panel; null when obj is not inside one.
		while (o != null && !(o instanceof JetRptReportPanel))
			o = ((JetRptObject) o).getParent();
		return o == null ? null : ((JetRptReportPanel) o).getPage();
	}

	/** The width of the page of the report that holds obj, in units; 0 outside a report. */
	protected int getPageWidth(JetRptObject obj) {
		JetRptPagePanel page = getPage(obj);
		// The width in units, or 0 when obj has no page.
		return page == null ? 0 : page.width.getUnit();
	}
}
