/*
 * Builds a compound removal action for a group panel. The constructor looks up the panel's
 * original counterpart in the report. build adds a GroupPanelAction removal step for the given
 * panel, and a second step for the original when that is a different object. The original flag is
 * passed unchanged to both steps.
 */
package jet.reportLogic.builder;

import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportset.JetRptReport;

public class RemoveGroupPanelActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private JetRptGroupPanel panel;
    private JetRptGroupPanel originalPanel;
    private boolean original;

    public RemoveGroupPanelActionBuilder(Object report, Object panel, boolean original) {
        this.report = (JetRptReport)report;
        this.panel = (JetRptGroupPanel)panel;
        this.originalPanel = (JetRptGroupPanel)getOriginalObject(this.report, this.panel);
        this.original = original;
    }

    public Action build() {
        AtomicAction atomicAction;

        atomicAction = new GroupPanelAction();
        ((GroupPanelAction)atomicAction).prepareToRemove(this.panel, this.original);
        this.getAction().addAtomicAction(atomicAction);
        // This is a reference comparison. When getOriginalObject returns the panel itself, only
        // one step is added, so the same panel is never queued for removal twice.
        if (this.originalPanel != this.panel) {
            atomicAction = new GroupPanelAction();
            ((GroupPanelAction)atomicAction).prepareToRemove(this.originalPanel, this.original);
            this.getAction().addAtomicAction(atomicAction);
        }
        return this.getAction();
    }
}
