/*
 * Abstract base for atomic actions in which equals is routed to the subclass's isEqual, cloneThis
 * returns the result of the inherited deepDup, and canBeBrowse is fixed to false.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicAction;

/**
 * Atomic Action 对象
 */

public abstract class JetRptAtomicAction extends JetRptContainer implements RptAtomicAction {
    public JetRptAtomicAction() {
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Any object that is not an RptAtomicAction, null included, is unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RptAtomicAction) {
            return isEqual((RptAtomicAction) obj);
        } else {
            return false;
        }
    }

    public RptAtomicAction cloneThis() {
        return (RptAtomicAction) deepDup();
    }
}
