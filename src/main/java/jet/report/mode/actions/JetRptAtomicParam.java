/*
 * Abstract base for atomic parameters in which equals calls the subclass's isEqual for any
 * RptAtomicParam and returns false for every other object, null included.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicParam;

/**
 * ATOMIC PARAM<br>对象
 */

public abstract class JetRptAtomicParam extends JetRptContainer implements RptAtomicParam {
    public JetRptAtomicParam() {
    }

    public boolean canBeBrowse() {
        return false;
    }

    public boolean equals(Object obj) {
        if (obj instanceof RptAtomicParam) {
            return isEqual((RptAtomicParam) obj);
        } else {
            return false;
        }
    }

}
