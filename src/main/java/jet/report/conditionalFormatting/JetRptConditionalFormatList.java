/*
 * Groups conditional formats, which look up their context through this parent, and takes its
 * dataset from the first reference object, which must be ConditionalFormatable.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;
import jet.reportset.JetRptDataSet;

public final class JetRptConditionalFormatList extends JetRptContainer {

    public String getInstancePrefix() {
        return "ConditionalFormatList";
    }

    public boolean canBeBrowse() {
        return false;
    }

    public JetRptDataSet getDataSet() {
        ConditionalFormatable refObject = (ConditionalFormatable)getRefObjects().get(0);
        return refObject.getDataSet();
    }
}
