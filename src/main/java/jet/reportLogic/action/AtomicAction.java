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
		this(-1);
	}

	public AtomicAction(int actionType) {
		this.actionType = actionType;
	}

	protected abstract Object doAtomicAction();

	public boolean isUndoRedoImplement() {
		return this instanceof UndoRedoable;
	}

	/** Whether the formulas of the report must be compiled again after the step; most steps change none. */
	public boolean formulaCompile() {
		return false;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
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
		if (JetObject.getRoot(o) == JetObject.getRoot(report))
			return obj;
		JetObject found = report.nameToObject(o.getInstName());
		return found != null ? found : obj;
	}
}
