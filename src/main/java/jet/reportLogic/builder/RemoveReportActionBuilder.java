/*
 * Builds a compound action holding a single ReportAction step that removes the given report from
 * the given report set. Both arguments are cast in the constructor, so arguments of the wrong type
 * fail there with ClassCastException.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class RemoveReportActionBuilder extends RemovingActionBuilder {
    private JetRptReportSet reportSet;
    private JetRptReport report;

    public RemoveReportActionBuilder(Object reportSet, Object report) {
        this.reportSet = (JetRptReportSet)reportSet;
        this.report = (JetRptReport)report;
    }

    public Action build() {
        AtomicAction atomicAction = new ReportAction();
        ((ReportAction)atomicAction).prepareToRemove(reportSet, report);
        getAction().addAtomicAction(atomicAction);
        return getAction();
    }
}
