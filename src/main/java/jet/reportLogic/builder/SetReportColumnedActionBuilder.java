/*
 * Builds an edit that sets a report's columned flag. The constructor casts and stores the report
 * and flag, and build() appends one ReportAction carrying them to the action from getAction() and
 * returns that action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;

public class SetReportColumnedActionBuilder extends EditingPropertyActionBuilder {
    
    private JetRptReport report;
    private boolean columned;
    
    public SetReportColumnedActionBuilder(Object report, boolean columned) {
        this.report = (JetRptReport) report;
        this.columned = columned;
    }
    
    public Action build() {
        ReportAction action = new ReportAction();
        action.prepareToSetColumned(report, columned);
        
        getAction().addAtomicAction(action);
        
        return getAction();
    }

}
