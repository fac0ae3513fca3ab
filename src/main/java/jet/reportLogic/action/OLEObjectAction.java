/*
 * Changes one extra parameter of a report OLE object as an undoable action. The prepare method
 * stores the parameter's current value and change-by-other flag as the undo state. doAtomicAction
 * writes the new value and flag, and undo writes the old ones back. Both directions act on the
 * object returned by getOriginalObject, and when that differs from the given object they refresh
 * the given one from it.
 */
package jet.reportLogic.action;

import jet.controls.JetString;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class OLEObjectAction
    extends AtomicAction
    implements
    PropertyEditable,
    UndoRedoable {

    private JetRptReport report;
    private JetRptOLEObject oleObject;

    private String paramName;

    private Object oldValue;
    private Object newValue;
    private boolean oldChangeByOther;
    private boolean newChangeFlag;
    private boolean undoable, redoable;

    public OLEObjectAction() {
        super(-1);
    }

    /**
     * Prepares this action to change the OLE object's extra parameter.
     * @param oleObject
     * @param changeByOther
     */
    public void prepareToEditExtraProperty(JetRptReport report, JetRptOLEObject oleObject, String paramName, Object newValue, boolean changeByOther) {
        this.actionType = 5;
        this.report = report;
        this.oleObject = oleObject;
        this.paramName = paramName;

        // The old value and flag are read now, before any edit, from the parameter's JetString in
        // the object's extra parameter table.
        this.oldValue = ((JetString) ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(oleObject).get(paramName)).getValue();
        this.newValue = newValue;
        this.oldChangeByOther = ((JetString) ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(oleObject).get(paramName)).isChangeByOther();
        this.newChangeFlag = changeByOther;
        this.redoable = this.undoable = false;
    }


    /**
     * Carries out this operation
     */
    protected Object doAtomicAction() {
        editProperties();
        this.undoable = true;
        return this.oleObject;
    }

    protected void export() {
    }

    public void editProperties() {
        JetRptOLEObject tempObj = ( (JetRptOLEObject) getOriginalObject(this.report, this.oleObject));
        // When the given object is not the original, the view logic is asked to refresh it from
        // the original after the write.
        ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(tempObj, this.paramName, newValue, newChangeFlag);
        if (this.oleObject != tempObj)
            ObjectLogicFactory.getViewLogic().refreshObject(tempObj, this.oleObject);
    }

    /**
     * Reverses this operation
     */
    public Object undo() {
        JetRptOLEObject tempObj = ( (JetRptOLEObject) getOriginalObject(this.report, this.oleObject));
        ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(tempObj, this.paramName, oldValue, this.oldChangeByOther);
        if (this.oleObject != tempObj)
            ObjectLogicFactory.getViewLogic().refreshObject(tempObj, this.oleObject);
        this.undoable = false;
        this.redoable = true;
        return this.oleObject;
    }

    public Object redo() {
        // Running the edit again sets undoable, and clearing redoable leaves the action ready to
        // be undone once more.
        doAtomicAction();
        this.redoable = false;
        return this.oleObject;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

}
