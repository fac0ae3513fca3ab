/*
 * Builds a one-step removal for a subreport through OtherObjectAction, passing the report and the
 * subreport's parent.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveSubReportActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private JetRptSubReport subReport;

    public RemoveSubReportActionBuilder(Object report, Object subReport) {
        this.report = (JetRptReport)report;
        this.subReport = (JetRptSubReport)subReport;
    }

    public Action build() {
        AtomicAction atomicAction = new OtherObjectAction();
        ((OtherObjectAction)atomicAction).prepareToRemove(67, this.report, this.subReport.getParent(), this.subReport);
        getAction().addAtomicAction(atomicAction);
        return getAction();
    }
}
