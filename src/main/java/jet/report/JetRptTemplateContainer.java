/*
 * Lets a bordered rectangle hold child objects in an ordered vector, keeping each child's parent
 * link in step with that list.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A report object drawn like any template (place, size, borders) that is made of other
 * templates, its components.
 */
public class JetRptTemplateContainer extends JetRptRectangle implements JetContainable {
	protected Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// A child coming from another parent is detached there first. An out-of-range index, such
		// as the -1 passed by add(child), appends the child.
		if (child.getParent() != null && child.getParent() != this)
			child.getParent().remove(child);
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
		if (children.contains(child)) {
			// beforeRemoved runs while the child still has this parent; a child not in the list is
			// returned untouched.
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void broadcast(JetObject caller, int id) {
	}
}
