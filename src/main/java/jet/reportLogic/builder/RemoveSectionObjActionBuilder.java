/*
 * Builds a one-step removal for a section object through OtherObjectAction, passing the report and
 * the object's parent.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveSectionObjActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private JetRptSectionObject sectionObject;

    public RemoveSectionObjActionBuilder(Object report, Object sectionObject) {
        this.report = (JetRptReport)report;
        this.sectionObject = (JetRptSectionObject)sectionObject;
    }

    public Action build() {
        AtomicAction action = new OtherObjectAction();
        // 19 is the section object type code
        ((OtherObjectAction)action).prepareToRemove(19, report, sectionObject.getParent(), sectionObject);
        getAction().addAtomicAction(action);
        return getAction();
    }
}
