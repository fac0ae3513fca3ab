package jet.reportLogic.action;

import jet.controls.JetObject;
import jet.report.JetRptObject;

/**
 * Base of the steps that create one object or change it in place. An edit can be undone: the
 * object gets back the properties and children it had before (a snapshot taken by edit); redo
 * does the edit again.
 */
public abstract class SnapshotEditAction extends AtomicAction implements Creatable, Editable,
		UndoRedoable {
	/** the object as it was before the edit */
	private JetObject before;

	private boolean undoable, redoable;

	protected SnapshotEditAction() {
		super(-1);
	}

	/** Starts a step of that type: nothing to undo or redo yet. */
	protected void initialize(int type) {
		actionType = type;
		undoable = false;
		redoable = false;
	}

	/** The object created or changed; null before a creation. */
	protected abstract JetRptObject getTarget();

	/** Makes the change of the action type on the target. */
	protected abstract void change();

	/** Called once undo has given the target back its properties and children. */
	protected void restored() {
	}

	/**
	 * A creation never opens undo; only an edit does.
	 */
	protected Object doAtomicAction() {
		if (actionType == ActionConstant.CREATEOBJECT) {
			create();
			return getTarget();
		}
		edit();
		undoable = true;
		return getTarget();
	}

	public Object getCreation() {
		return getTarget();
	}

	public void edit() {
		// Without a target nothing is recorded or changed, and the snapshot stays as it was.
		if (getTarget() == null)
			return;
		before = snapshot(getTarget());
		change();
	}

	public Object undo() {
		// Without a snapshot undo only moves the flags and returns the target.
		if (before != null) {
			restore(getTarget(), before);
			restored();
		}
		undoable = false;
		redoable = true;
		return getTarget();
	}

	public Object redo() {
		// Redo runs edit again, which takes a new snapshot, so a later undo returns to the state
		// before the redo.
		Object obj = doAtomicAction();
		redoable = false;
		return obj;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
