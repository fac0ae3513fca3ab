/*
 * Container node for actions that supplies the instance prefix "ActionContainer" and returns false
 * from canBeBrowse, with everything else inherited from JetRptContainer.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;

/**
 * ACTION 集合容器对象
 */
public class JetRptActionContainer extends JetRptContainer {
    public JetRptActionContainer() {
    }

    public String getInstancePrefix() {
        return "ActionContainer";
    }

    public boolean canBeBrowse() {
        return false;
    }
}
