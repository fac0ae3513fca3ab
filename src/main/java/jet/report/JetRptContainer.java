package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Base for report objects that hold a list of child objects (views, formats, filters, groups,
 * modes...). It keeps the child list and the parent links.
 */
public class JetRptContainer extends JetRptObject implements JetContainable {
	protected Vector children = new Vector();

	public JetRptContainer() {
		super();
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Any index outside 0..size-1, -1 included, appends at the end.
	 */
	public JetObject add(JetObject child, int index) {
		// a child moves: it leaves its old parent first
		if (child.getParent() != null && child.getParent() != this) {
			child.getParent().remove(child);
		}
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

	/**
	 * A child not in the list is returned untouched: beforeRemoved is not called and its parent is
	 * kept.
	 */
	public JetObject remove(JetObject child) {
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void removeAll() {
		// Goes from the end so each removal leaves the indices still to visit in place.
		for (int i = children.size() - 1; i >= 0; i--) {
			remove((JetObject) children.elementAt(i));
		}
	}

	public void broadcast(JetObject caller, int id) {
	}
}
