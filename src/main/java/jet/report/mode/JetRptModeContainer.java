/*
 * Container node for report modes that supplies the instance prefix "ModeContainer" and returns
 * false from canBeBrowse.
 */
package jet.report.mode;

import jet.report.JetRptContainer;

/**
 * 模式集合容器对象
 */

public class JetRptModeContainer extends JetRptContainer {

    public JetRptModeContainer() {
    }

    public String getInstancePrefix() {
        return "ModeContainer";
    }

    public boolean canBeBrowse() {
        return false;
    }
}
