package jet.reportLogic.builder;

import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

/**
 * The size edits the editing and inserting builders add when an object grows: the object and the
 * templates and sections around it grow too, up to the report body.
 */
final class ContainerSizer {
	private ContainerSizer() {
	}

	/**
	 * Adds to action the edits that grow obj (with self; else from its parent on) and the
	 * templates and sections around it by deltaW and deltaH, up to the report body. Only growth is
	 * passed on: a delta of 0 or less leaves that side as it is.
	 */
	static void resetContainerSize(Action action, JetRptReport report, Object obj, int deltaW,
			int deltaH, boolean self) {
		// && binds tighter than ||: nothing is added only when both deltas are 0 or less.
		if (obj == null || report == null || deltaW <= 0 && deltaH <= 0)
			return;
		// obj must be a JetRptObject.
		JetRptObject rptObj = (JetRptObject) obj;
		if (rptObj instanceof JetRptReportBody)
			return;
		if (self) {
			JetUnitNumber width = null, height = null;
			// An object that is not a template gets no size edit, but the walk still goes on to
			// its parent.
			if (rptObj instanceof JRObjectTemplate) {
				width = ((JRObjectTemplate) rptObj).width;
				height = ((JRObjectTemplate) rptObj).height;
			}
			if (width != null && deltaW > 0)
				editSize(action, report, rptObj, width, deltaW);
			if (height != null && deltaH > 0)
				editSize(action, report, rptObj, height, deltaH);
		}
		// Walks up the parents, with each one grown, until the report body or a null parent.
		resetContainerSize(action, report, rptObj.getParent(), deltaW, deltaH, true);
	}

	private static void editSize(Action action, JetRptReport report, JetRptObject obj,
			JetUnitNumber size, int delta) {
		PropertyAction edit = new PropertyAction();
		// The new value is the current units plus delta: a width of 200 and a deltaW of 50 give
		// "250". The edit is only added to action here.
		edit.prepareToEditProperty(report.getCurrentViewObject(), obj, size.getName(),
				String.valueOf(size.getUnit() + delta), size.isChangeByOther());
		action.addAtomicAction(edit);
	}
}
