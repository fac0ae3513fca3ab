/*
 * Builds a compound action that removes a set of header or footer sections and shrinks the
 * containers that held them. The constructor records the caller's count, then appends to the
 * caller's own Vector each original that differs from its section. build visits only the first
 * count entries. For each entry it adds a remove step for the section and one for its original,
 * then height edits that resetContainerSize carries up through the parents. All steps go, in that
 * order, into the shared action from getAction.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class RemoveHeadersOrFootersActionBuilder extends RemovingActionBuilder {

    private JetRptReport report;
    private Vector sections;
    private JetRptSection section;
    private JetRptSection originalSection;
    /**
     * Number of sections passed in, taken before any originals are appended; build uses it as its
     * loop bound.
     */
    private int count;

    public RemoveHeadersOrFootersActionBuilder(Object report, Vector headerfooters) {
        this.report = (JetRptReport)report;
        this.sections = headerfooters;
        count = sections.size();
        for(int i = 0; i < count;i++){
            originalSection = (JetRptSection)getOriginalObject(this.report,sections.get(i));
            // This grows the caller's Vector in place. Example: two sections whose originals are
            // distinct objects leave the Vector with four entries while count stays at two.
            if(sections.get(i) != originalSection) sections.add(originalSection);
        }
    }

    public Action build() {
        // The bound is the count passed in, so the appended originals are not visited again; they
        // get their removal and resize steps through their copies below.
        for(int i = 0; i < count; i++){
            this.section = (JetRptSection)sections.get(i);

            AtomicAction atomicAction = new PanelHeaderFooterAction();
            // The copy's type decides whether removal is as a header or as a footer, and the
            // original's step below reuses the same decision.
            if(section instanceof JetRptHeaderPanel)
                ((PanelHeaderFooterAction)atomicAction).prepareToRemoveHeader(section);
            else
                ((PanelHeaderFooterAction)atomicAction).prepareToRemoveFooter(section);
            getAction().addAtomicAction(atomicAction);

            // The original is recomputed for each entry, because the field still holds the last
            // value left by the constructor's loop.
            this.originalSection = (JetRptSection)getOriginalObject(this.report,sections.get(i));
            if(sections.get(i) != this.originalSection){
                atomicAction = new PanelHeaderFooterAction();
                if(section instanceof JetRptHeaderPanel)
                    ((PanelHeaderFooterAction)atomicAction).prepareToRemoveHeader(this.originalSection);
                else
                    ((PanelHeaderFooterAction)atomicAction).prepareToRemoveFooter(this.originalSection);
                getAction().addAtomicAction(atomicAction);
            }
            // Sections whose parent is a page panel are removed without resizing any container.
            if(!(section.getParent() instanceof JetRptPagePanel)){
                // Example: a section 300 units tall gives deltaH = -300. The section's own height
                // is edited to 0, and each container above it, up to but not including the report
                // body, is edited to 300 units less.
                int deltaH = - section.height.getUnit();
                resetContainerSize(report, section, 0, deltaH);
                if(this.originalSection != section)
                    resetContainerSize(report, this.originalSection, 0, deltaH);
            }
        }
        return getAction();
    }

    /**
     * Adds property edits that change obj's size by the deltas, then recurses into obj's parent.
     * It stops when the parent is a JetRptReportBody, when obj or report is null, or when both
     * deltas are zero.
     */
    protected void resetContainerSize(Object report, Object obj, int deltaW, int deltaH) {
        // Returns when both deltas are zero; build passes a negative height delta, which shrinks.
        if(obj == null || report == null || deltaW == 0 && deltaH == 0)
            return;

        JetRptObject parent = null;
        JetUnitNumber size;
        AtomicAction action;
        if(obj instanceof JetRptSection) {
            // Sections are edited only along the axis whose delta is not zero.
            if(deltaW != 0) {
                size = ((JetRptSection)obj).width;
                action = new PropertyAction();
                ((PropertyAction)action).prepareToEditProperty(getCurrentViewObj(report), obj, size.getName(), String.valueOf(size.getUnit() + deltaW), size.isChangeByOther());
                getAction().addAtomicAction(action);
            }
            if(deltaH != 0) {
                size = ((JetRptSection)obj).height;
                action = new PropertyAction();
                ((PropertyAction)action).prepareToEditProperty(getCurrentViewObj(report), obj, size.getName(), String.valueOf(size.getUnit() + deltaH), size.isChangeByOther());
                getAction().addAtomicAction(action);
            }
            parent = (JetRptObject)((JetRptObject)obj).getParent();
        }else if(obj instanceof JetRptSectionObject) {
            // Section objects always get both a width and a height edit. When one delta is zero,
            // that edit writes the current value back unchanged.
            size = ((JetRptSectionObject)obj).width;
            action = new PropertyAction();
            ((PropertyAction)action).prepareToEditProperty(getCurrentViewObj(report), obj, size.getName(), String.valueOf(size.getUnit() + deltaW), size.isChangeByOther());
            getAction().addAtomicAction(action);

            size = ((JetRptSectionObject)obj).height;
            action = new PropertyAction();
            ((PropertyAction)action).prepareToEditProperty(getCurrentViewObj(report), obj, size.getName(), String.valueOf(size.getUnit() + deltaH), size.isChangeByOther());
            getAction().addAtomicAction(action);
            parent = (JetRptObject)((JetRptObject)obj).getParent();
        }else
            parent = (JetRptObject)((JetRptObject)obj).getParent();

        // walk up the containers until the report body is reached
        if(!(parent instanceof JetRptReportBody))
            resetContainerSize(report, parent, deltaW, deltaH);
    }
}
