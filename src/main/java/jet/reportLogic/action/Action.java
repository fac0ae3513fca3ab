/*
 * Groups atomic actions into one unit that can be run, undone and redone together. doAction runs
 * the parts in list order and collects their results. undo walks the list backwards and redo walks
 * it forwards. The undoable and redoable flags enforce do → undo → redo → undo: undo returns null
 * unless the last doAction or redo found every undo-capable part undoable. redo returns null
 * unless the last undo found every such part redoable.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Vector;

public class Action {
	private boolean undoable = false;

	private boolean redoable = false;

	/**
	 * List order is execution order; addAtomicAction can put parts at the front.
	 */
	private ArrayList doAtomicAction = new ArrayList();

	public Vector doAction() {
		boolean allUndoable = true;

		Vector vecResult = new Vector();

		for (int i = 0; i < doAtomicAction.size(); i++) {
			AtomicAction atomicAction = (AtomicAction) doAtomicAction.get(i);

			Object result = atomicAction.doAtomicAction();
			vecResult.add(result);

			// Parts that do not implement undo/redo do not block undo; undo simply skips them.
			if (atomicAction.isUndoRedoImplement()
					&& !((UndoRedoable) atomicAction).isUndoable()) {
				allUndoable = false;
			}
		}

		if (allUndoable) {
			undoable = true;
		} else {
			undoable = false;
		}

		return vecResult;
	}

	public Vector undo() {
		if (!undoable) {
			return null;
		}

		boolean allRedoable = true;

		Vector vecResult = new Vector();

		// Reverse order undoes the last step first.
		for (int i = (doAtomicAction.size() - 1); i >= 0; i--) {
			AtomicAction atomicAction = (AtomicAction) doAtomicAction.get(i);
			if (atomicAction.isUndoRedoImplement()) {
				// A part that reports not undoable is skipped while the rest are still undone, so
				// the result vector can be shorter than doAction's and its indices do not line up.
				if (((UndoRedoable) atomicAction).isUndoable()) {
					Object result = ((UndoRedoable) atomicAction).undo();
					vecResult.add(result);
				}
				if (!((UndoRedoable) atomicAction).isRedoable()) {
					allRedoable = false;
				}
			}
		}

		// Cleared so a second undo returns null until a redo succeeds.
		undoable = false;
		if (allRedoable) {
			redoable = true;
		} else {
			redoable = false;
		}

		return vecResult;
	}

	public Vector redo() {
		if (!redoable) {
			return null;
		}

		boolean allUndoable = true;

		Vector vecResult = new Vector();

		for (int i = 0; i < doAtomicAction.size(); i++) {
			AtomicAction atomicAction = (AtomicAction) doAtomicAction.get(i);
			if (atomicAction.isUndoRedoImplement()) {
				if (((UndoRedoable) atomicAction).isRedoable()) {
					Object result = ((UndoRedoable) atomicAction).redo();
					vecResult.add(result);
				}
				if (!((UndoRedoable) atomicAction).isUndoable()) {
					allUndoable = false;
				}
			}
		}

		if (allUndoable) {
			undoable = true;
		} else {
			undoable = false;
		}

		redoable = false;

		return vecResult;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}

	public void addAtomicAction(AtomicAction at) {
		// Each PropertyAction goes to the front. Adding A, then P1, then P2 gives the order P2,
		// P1, A, so the later property action runs first.
		if (at instanceof PropertyAction) {
			doAtomicAction.add(0,at);
		} else {
			doAtomicAction.add(at);
		}

	}

	/**
	 * Always adds at the end, even for a PropertyAction.
	 */
	public void appendAtomicAction(AtomicAction at) {
		doAtomicAction.add(at);

	}

	public AtomicAction getAtomicAction(int i) {
		return (AtomicAction) doAtomicAction.get(i);
	}

	public int getAtomicActionCount() {
		return doAtomicAction.size();
	}
}
