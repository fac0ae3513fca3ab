/*
 * Replaces the conditional-formatting conditions of one report object and keeps the old conditions
 * so the change can be undone. Preparing the edit records the target, its root object and a
 * position path from that root, and reads the current conditions through the
 * conditional-formatting logic. Running or redoing writes the new conditions; undo writes the old
 * ones back. Before it re-runs the edit, redo looks the target up again from the root by its
 * stored position.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConditionalFormattingAction extends AtomicAction implements Editable, UndoRedoable {
	private ConditionalFormatable formatable;
	/**
	 * Path computed by checkPos when the action is prepared; resolveFormatable uses it to find the
	 * target again under root.
	 */
	private int[] position = null;
	private JetRptObject root;
	private Vector newConditions;
	/**
	 * Read before the edit so undo can restore it; stays unchanged if reading fails.
	 */
	private Vector oldConditions;
	
	private ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
	private boolean undoable;
	private boolean redoable;

	public ConditionalFormattingAction() {
		super(-1);
	}

	/**
	 * Setting the type also clears both flags, so a newly prepared action is neither undoable nor
	 * redoable.
	 */
	private void setActionType(int newActionType) {
		actionType = newActionType;
		redoable = false;
		undoable = false;
	}

	private void initialize(Object target) {
		setActionType(4);
		// The target must be a JRObjectTemplate and also a JetRptObject, because it is cast to
		// both.
		formatable = (JRObjectTemplate) target;
		root = (JetRptObject) JetObject.getRoot((JetObject) target);
		position = checkPos((JetRptObject) target);
	}	
	
	/**
	 * The vector passed in is stored as given and applied when the action runs.
	 */
	public void prepareToEditConditionalFormatting(Object target, Vector newConditions) {
		initialize(target);
        this.newConditions = newConditions;
        try {
        	oldConditions = logic.getConditionalFormatting(formatable); 
        } catch(ConditionException e) {
			e.printStackTrace();
			JRLog.error(2, e.getMessage());
        }
    }

	/**
	 * Only action type 4, the one set by initialize, does anything; any other type returns null.
	 */
	protected Object doAtomicAction() {
        switch (actionType) {
            case 4:
                edit();
                undoable = true;
                return formatable;
        } 
        return null;
    }

    /**
     * Write failures are caught and logged, so doAtomicAction still marks the action undoable.
     */
    public void edit() {
		try {
			logic.setConditionalFormatting(formatable, newConditions);
		} catch(Exception e) {
			e.printStackTrace();
			JRLog.error(2, e.getMessage());
		}
    }

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isRedoable() {
		return redoable;
	}

	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * Looks the target up again by position before re-applying the edit, then sets the flags to
	 * the redone state.
	 */
	public Object redo() {
		resolveFormatable();
		doAtomicAction();
        undoable = true;
        redoable = false;
        return formatable;
	}
	/**
	 * Replaces the held target with the object found at the stored position under root.
	 */
	private void resolveFormatable() {
		formatable = (ConditionalFormatable) getObjAtPos(root, position);
	}

	/**
	 * Writes the old conditions back to the target currently held, without looking it up again.
	 */
	public Object undo() {
        switch (actionType) {
            case 4:
                try {
                	logic.setConditionalFormatting(formatable, oldConditions);
    			} catch(Exception e) {
    				e.printStackTrace();
    				JRLog.error(2, e.getMessage());
    			}
                break;
            default: 
                break;
        }
        undoable = false;
        redoable = true;
        return formatable;
    }
}
