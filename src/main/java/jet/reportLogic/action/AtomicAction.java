package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

/**
 * One step of an editing Action. Steps that can be taken back also implement UndoRedoable.
 * A step finds its objects again by their position (the child indexes from the root), so that
 * undo and redo still work after the objects themselves were replaced.
 */
public abstract class AtomicAction {
	/** what the step does; each kind of step numbers its own types */
	protected int actionType;

	/** what the step hands back to the caller besides its result */
	protected Vector exportInfo = new Vector();

	public AtomicAction() {
		// -1 marks a step with no type.
		this(-1);
	}

	public AtomicAction(int actionType) {
		this.actionType = actionType;
	}

	protected abstract Object doAtomicAction();

	protected boolean isUndoRedoImplement() {
		// A step supports undo just by implementing UndoRedoable.
		return this instanceof UndoRedoable;
	}

	/** Whether the formulas of the report must be compiled again after the step; most steps change none. */
	public boolean formulaCompile() {
		return false;
	}

	public int getActionType() {
		return actionType;
	}

	public Vector getExportInfo() {
		return exportInfo;
	}

	/**
	 * The index of child among the children of parent; -1 when it is not one of them.
	 */
	protected int getChildrenIndex(JetRptObject parent, JetObject child) {
		Vector children = parent.getChildren();
		return children == null ? -1 : children.indexOf(child);
	}

	/**
	 * The position of obj: the child indexes that lead from its root down to it.
	 */
	protected int[] checkPos(JetRptObject obj) {
		Vector path = new Vector();
		JetObject cur = obj;
		// The walk stops at the first parent that is not a JetObject. A root gives an empty
		// position. Indexes are put in front, so the result reads from the root down. Example: the
		// second child of the root's first child gives {0, 1}.
		while (cur.getParent() instanceof JetObject) {
			JetObject parent = (JetObject) cur.getParent();
			path.insertElementAt(new Integer(parent.getChildren().indexOf(cur)), 0);
			cur = parent;
		}
		int[] pos = new int[path.size()];
		for (int i = 0; i < pos.length; i++)
			pos[i] = ((Integer) path.elementAt(i)).intValue();
		return pos;
	}

	/**
	 * The object at a position given by checkPos, walked from root; null when the path no
	 * longer leads anywhere.
	 */
	protected JetRptObject getObjAtPos(JetRptObject root, int[] pos) {
		JetObject cur = root;
		// A null or empty position gives root itself. The cast throws if the object found is not a
		// JetRptObject.
		for (int i = 0; pos != null && i < pos.length; i++) {
			Vector children = cur.getChildren();
			if (children == null || pos[i] < 0 || pos[i] >= children.size())
				return null;
			cur = (JetObject) children.elementAt(pos[i]);
		}
		return (JetRptObject) cur;
	}

	/**
	 * The object of report that obj stands for. An object of another tree (such as a view made
	 * for styles or languages) is found again by its instance name; obj itself when the report
	 * holds no such object.
	 */
	protected Object getOriginalObject(JetRptReport report, Object obj) {
		if (report == null || !(obj instanceof JetObject))
			return obj;
		JetObject o = (JetObject) obj;
		// An object already in the report's tree is returned as it is.
		if (JetObject.getRoot(o) == JetObject.getRoot(report))
			return obj;
		JetObject found = report.nameToObject(o.getInstName());
		return found != null ? found : obj;
	}

	/**
	 * A copy of obj and all below it, names kept, to give back with restore.
	 */
	protected JetObject snapshot(JetRptObject obj) {
		return obj == null ? null : obj.deepDupWithName();
	}

	/**
	 * Gives target back the properties and the children it had when snap was taken; the children
	 * are copies, with the same names.
	 */
	protected void restore(JetRptObject target, JetObject snap) {
		if (target == null || snap == null || !(target instanceof jet.controls.JetContainable))
			return;
		jet.controls.JetContainable box = (jet.controls.JetContainable) target;
		// A copy of the list, because removing children changes the list being walked.
		Vector now = (Vector) target.getChildren().clone();
		for (int i = 0; i < now.size(); i++)
			box.remove((JetObject) now.elementAt(i));
		JetObject copy = snap.deepDupWithName();
		// Each child is taken off the copy before it goes into target, so no child is held by
		// both.
		Vector kept = (Vector) copy.getChildren().clone();
		for (int i = 0; i < kept.size(); i++) {
			JetObject child = (JetObject) kept.elementAt(i);
			((jet.controls.JetContainable) copy).remove(child);
			box.add(child);
		}
		JetObject.copyProperties(target, snap);
	}

	/**
	 * The properties that the style sheet style (or, with inherit, the sheet obj takes from its
	 * parents) would change on obj, property to value.
	 */
	protected java.util.Hashtable getStyleProps(JetRptReport report, JetRptObject obj, String style,
			boolean inherit, boolean saveShorthand) throws jet.css.JCSSException {
		jet.reportLogic.objectLogic.ViewLogic view = jet.reportLogic.objectLogic.ObjectLogicFactory.getViewLogic();
		// With inherit, the style sheet attached to obj is used in place of style. Either way, a
		// null falls back to the report's style sheet.
		String css = inherit ? view.getCSSFileName(obj) : style;
		if (css == null && report != null)
			css = view.getCSSFileName(report);
		return view.getModifingProperty(obj, css, false, saveShorthand);
	}
}
