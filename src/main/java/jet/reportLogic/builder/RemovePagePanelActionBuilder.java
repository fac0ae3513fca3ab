/*
 * Builds the removal of a page panel together with every page range that refers to it. build adds
 * a PagePanelAction removal for the panel. Then, for each JetRptPageStart among its reference
 * objects, it removes that start, the page breakers after it and the first page end that follows.
 * Reference objects of other types are skipped. If the report's original panel differs from the
 * given one, the same steps are repeated for the original.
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
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class RemovePagePanelActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private JetRptPagePanel pagePanel;
    private JetRptPagePanel originalPanel;

    public RemovePagePanelActionBuilder(Object report, Object pagePanel) {
        this.report = (JetRptReport)report;
        this.pagePanel = (JetRptPagePanel)pagePanel;
        this.originalPanel = (JetRptPagePanel)getOriginalObject(this.report, this.pagePanel);
    }

    public Action build() {
        Vector refObjs;

        AtomicAction atomicAction = new PagePanelAction();
        ((PagePanelAction)atomicAction).prepareToRemove(report, pagePanel);
        getAction().addAtomicAction(atomicAction);
        refObjs = this.pagePanel.getRefObjects();
        // A null reference list means the panel has no ranges to remove.
        if(refObjs != null)
            for(int i = 0; i < refObjs.size(); i++) {
                if(refObjs.get(i) instanceof JetRptPageStart) {
                    removeReferencedRange((JetRptPageStart)refObjs.get(i));
                }
            }
        if(this.originalPanel != this.pagePanel) {
            atomicAction = new PagePanelAction();
            ((PagePanelAction)atomicAction).prepareToRemove(report, originalPanel);
            getAction().addAtomicAction(atomicAction);
            refObjs = this.originalPanel.getRefObjects();
            if(refObjs != null)
                for(int i = 0; i < refObjs.size(); i++) {
                    if(refObjs.get(i) instanceof JetRptPageStart) {
                        removeReferencedRange((JetRptPageStart)refObjs.get(i));
                    }
                }
        }
        return getAction();
    }

    // removes the page start, its page breakers and the matching page end
    private void removeReferencedRange(JetRptPageStart start) {
        // The start is located through its parent's children so the walk can move forward by
        // index. elements.get(index) at this point is the start itself. If no page end follows,
        // Vector.get throws past the last child.
        Vector elements = start.getParent().getChildren();
        int index = start.getIndexInChildren();

        AtomicAction atomicAction = new PageContorllerAction();
        ((PageContorllerAction)atomicAction).prepareToRemove(elements.get(index));
        getAction().addAtomicAction(atomicAction);
        // Example: children [S, T, B, E] with S at 0. S is removed, T is skipped because it is
        // neither a breaker nor an end, B is removed, and the loop stops at E, which is removed
        // last.
        index++;
        Object rObj = elements.get(index);
        while(!(rObj instanceof JetRptPageEnd)){
            if(rObj instanceof JetRptPageBreaker) {
                atomicAction = new PageContorllerAction();
                ((PageContorllerAction)atomicAction).prepareToRemove(rObj);
                getAction().addAtomicAction(atomicAction);
            }
            index++;
            rObj = elements.get(index);
        }
        atomicAction = new PageContorllerAction();
        ((PageContorllerAction)atomicAction).prepareToRemove(elements.get(index));
        getAction().addAtomicAction(atomicAction);
    }
}
