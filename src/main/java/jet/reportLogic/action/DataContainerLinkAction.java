package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

/**
 * Undoable edit of a data container's link format; when the target is a view of another object,
 * the edit goes to that underlying object and the view is refreshed.
 */
public class DataContainerLinkAction extends AtomicAction implements Editable, UndoRedoable {
    
    /**
        Mode for formatting the data container link
        */
    public final static int EDIT_DATACONTAINER_LINK_FORMAT = 124;
    
    private DataContainerLogic dataLogic;
    
    private ViewLogic viewLogic;
    
    private JetRptReport report;
    
    private JetContainable target;
    
    private int editMode;
    
    private boolean redoable;
    
    private boolean undoable;
    
    /**
        New link values, followed by the previous values returned by the format
        */
    private List originals;
    
    /**
        Constructor for <code>DataContainerLinkAction</code> .
     */
    public DataContainerLinkAction() {
        super( -1);
    }
    
    /**
     * Set up action component.
     *
     * @param actionType      action type
     */
    private void init(int actionType) {
        this.actionType = actionType;
        switch (actionType) {
            case 4:
                
                dataLogic = ObjectLogicFactory.getDataContainerLogic();
                viewLogic = ObjectLogicFactory.getViewLogic();
                
                break;
        }
        redoable = false;
        undoable = false;
    }
    
    /**
     * Set up parameters for link format action.
     *
     * @param report            report instance
     * @param target            instance of data container
     * @param dataLink     reference list
     * @param LinkAlias     alias list
     * @param LinkColumns   column list
     */
    public void prepareToFormat(JetRptReport report,JetRptDataContainer target,
                               Vector dataLink, Vector LinkAlias, Vector LinkColumns) {
        init(4);
        editMode = EDIT_DATACONTAINER_LINK_FORMAT;
        this.report = report;
        this.target = target;
        
        originals = new LinkedList();
        originals.add(dataLink);
        originals.add(LinkAlias);
        originals.add(LinkColumns);
    }

    /**
     * Do the abstract method doAtomicAction template.
     */
    protected Object doAtomicAction() {
        // Only type 4 is ever set by prepareToFormat, so other types return the target without
        // making any change.
        switch (actionType) {
            case 4:
                edit();
                undoable = true;
                break;
        }
        return target;
    }
    
    /**
     * Export action info.
     */
    protected void export() {
    }
    
    /**
     * Execute editing action.
     */
    public void edit() {
        // The edit goes to the object getOriginalObject returns; when that differs from the
        // target, the view is refreshed from it.
        Object core = getOriginalObject(this.report, target);

        if (core != target) {
            Object[] attrs = dataLogic.formatDataContainerLink((JetRptDataContainer)core,(Vector)originals.get(0),
                    (Vector)originals.get(1),(Vector)originals.get(2));
            // The first run puts the previous values into slot 3; later runs only append after it,
            // so undo always restores the state from before the first run.
            originals.add(attrs);

            viewLogic.refreshObject((JetRptObject) core, (JetRptObject)target);
        } else {
            Object[] attrs = dataLogic.formatDataContainerLink((JetRptDataContainer)target,(Vector)originals.get(0),
                    (Vector)originals.get(1),(Vector)originals.get(2));
            originals.add(attrs);
        }
    }
    
    /**
     * Undo editing action.
     */
    public Object undo() {
        switch (actionType) {
            case 4:
                // Slot 3 holds the values from before the first edit, so undo after any number of
                // redos goes back to that state.
                Object[] attrs = (Object[])originals.get(3);
                Object core = getOriginalObject(this.report, target);

                if (core != target) {
                    dataLogic.formatDataContainerLink((JetRptDataContainer)core, (Vector)attrs[0],
                            (Vector)attrs[1],(Vector)attrs[2]);
                    viewLogic.refreshObject((JetRptObject) core, (JetRptObject)target);
                } else {
                    dataLogic.formatDataContainerLink((JetRptDataContainer)target, (Vector)attrs[0],
                            (Vector)attrs[1],(Vector)attrs[2]);
                    originals.add(attrs);
                }

                undoable = false;
                redoable = true;
                break;
        }
        return target;
    }
    
    /**
     * Redo editing action.
     */
    public Object redo() {
        // Redo runs the whole action again, which appends one more entry to originals but leaves
        // slot 3 unchanged.
        Object tempTarget = doAtomicAction();
        undoable = true;
        redoable = false;
        return tempTarget;
    }
    
    /**
     * Get converse action.
     *
     * @return converse action
     */
    public AtomicAction getConverse() {
        return null;
    }
    
    /**
     * Determine if undo operation is available.
     *
     * @return if undo operation is available
     */
    public boolean isUndoable() {
        return undoable;
    }
    
    /**
     * Determine whether can execute redo operation.
     *
     * @return if redo operation is available
     */
    public boolean isRedoable() {
        return redoable;
    }
}
