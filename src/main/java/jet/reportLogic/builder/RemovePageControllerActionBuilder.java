/*
 * Builds the steps that remove a page controller. For a page breaker that is just the breaker; for
 * a page start or page end it is the start and end pair together with what lies between. The
 * constructor stores the controller in one of three fields by type and throws for any other type,
 * so exactly one field is set. build checks the breaker, then the start, then the end. For a pair,
 * it finds the missing half by scanning the parent's children and then lets prepareRemoveRange add
 * steps based on what precedes the page start.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportset.JetRptReport;

public class RemovePageControllerActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    /**
     * Set only when a page end directly precedes the range; it then holds that end's page panel.
     */
    private JetRptPagePanel pagePanel;
    private JetRptPageStart pageStart;
    private JetRptPageEnd pageEnd;
    private JetRptPageBreaker pageBreaker;

    public RemovePageControllerActionBuilder(Object report, Object controller) {
        this.report = (JetRptReport)report;
        if(controller instanceof JetRptPageStart)
            pageStart = (JetRptPageStart)controller;
        else if(controller instanceof JetRptPageEnd)
            pageEnd = (JetRptPageEnd)controller;
        else if(controller instanceof JetRptPageBreaker)
            pageBreaker = (JetRptPageBreaker)controller;
        else
            throw new ActionBuilderException(new ClassCastException());
    }

    public Action build() {
        AtomicAction atomicAction;

        // A breaker is removed on its own; no surrounding start or end is touched.
        if(pageBreaker != null) {
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageBreaker);
            getAction().addAtomicAction(atomicAction);
        }else if(this.pageStart != null) {
            // find the matching page end
            Object rObj = pageStart;
            Vector elements = pageStart.getParent().getChildren();
            int index = pageStart.getIndexInChildren();

            // Scans forward from the start to the first JetRptPageEnd after it. If none exists,
            // Vector.get throws once the index runs past the last child.
            while(!(rObj instanceof JetRptPageEnd)) {
                index++;
                rObj = elements.get(index);
            }
            this.pageEnd = (JetRptPageEnd)rObj;
            prepareRemoveRange();
        }else if(this.pageEnd != null) {
            // find the matching page start
            Object rObj = this.pageEnd;

            Vector elements = this.pageEnd.getParent().getChildren();
            int index = this.pageEnd.getIndexInChildren();

            // Scans backward to the nearest preceding page start; Vector.get throws if the index
            // drops below zero without finding one.
            while(!(rObj instanceof JetRptPageStart)) {
                index--;
                rObj = elements.get(index);
            }
            this.pageStart = (JetRptPageStart)rObj;
            prepareRemoveRange();
        }
        return getAction();
    }

    /**
     * Requires both pageStart and pageEnd to be set, which build ensures before calling. It
     * chooses among three cases by looking at the child just before the page start.
     */
    private void prepareRemoveRange() {
        AtomicAction atomicAction;

        Vector elements = pageStart.getParent().getChildren();
        int index = pageStart.getIndexInChildren();
        int range_sIndex = index;

        // A start at the first child has nothing before it. Only the end and then the start are
        // removed, and any page breakers between them stay in place.
        if(index == 0) {
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageEnd);
            getAction().addAtomicAction(atomicAction);

            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageStart);
            getAction().addAtomicAction(atomicAction);

            return;
        }
        Object rObj = elements.get(index - 1);
        // Example: children [S1, B1, E1, S2, E2] with S2 removed. S2 is at index 3, so the element
        // at 2 is E1. E2 takes E1's page panel, then E1 and S2 are removed, leaving S1 to pair
        // with E2.
        if(rObj instanceof JetRptPageEnd) {
            // a page end directly precedes this range: hand its page panel to our page end
            pagePanel = ((JetRptPageEnd)rObj).getPagePanel();

            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToSetPageReference(pageEnd, pagePanel);
            getAction().addAtomicAction(atomicAction);

            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(rObj);
            getAction().addAtomicAction(atomicAction);

            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageStart);
            getAction().addAtomicAction(atomicAction);
        }else {
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageStart);
            getAction().addAtomicAction(atomicAction);

            int range_eIndex = index;
            // rObj starts as the element before the start, which is not a page end in this branch,
            // so the loop is always entered. Because index starts at the start's own position, the
            // first element examined is the one right after the start.
            while(!(rObj instanceof JetRptPageEnd)) {
                index++;
                rObj = elements.get(index);
                if(rObj instanceof JetRptPageBreaker) {
                    atomicAction = new PageContorllerAction();
                    ((PageContorllerAction)atomicAction).prepareToRemove(rObj);
                    getAction().addAtomicAction(atomicAction);
                }
            }
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToRemove(pageEnd);
            getAction().addAtomicAction(atomicAction);

        }
    }
}
