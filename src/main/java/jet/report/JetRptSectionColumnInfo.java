package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 * The columns of a columned banded object: a row of JetRptColumn children attached to the
 * section they stand in (topAttach).
 */
public class JetRptSectionColumnInfo extends JRObjectTemplate implements JetContainable {
	/**
	 * Besides the columns, may hold other children that getColumn skips.
	 */
	protected Vector children = new Vector();

	public JetReference topAttach;

	public JetRptSectionColumnInfo() {
		super();
		topAttach = new JetReference(this, "TopAttach");
	}

	public String getInstancePrefix() {
		return "ColumnInfo";
	}

	/**
	 * The index-th column, counting only the JetRptColumn children; null when there is none.
	 */
	public JetRptColumn getColumn(int index) {
		// n counts only columns. With children [column, other, column], getColumn(1) returns the
		// third child. A negative or too large index gives null.
		int n = 0;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptColumn) {
				if (n == index)
					return (JetRptColumn) o;
				n++;
			}
		}
		return null;
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// The child is detached from its former parent so it has only one.
		if (child.getParent() != null)
			child.getParent().remove(child);
		// A negative or out-of-range index appends.
		if (index < 0 || index >= children.size())
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	public JetObject add(JetObject child) {
		return add(child, -1);
	}

	public JetObject remove(JetObject child) {
		// Children not held here are returned as they are.
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void broadcast(JetObject caller, int id) {
	}
}
