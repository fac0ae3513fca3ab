package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * The body of a page report: the data components and objects placed freely on its pages.
 */
public class JetRptReportBody extends JetRptDataContainer implements JetContainable {
	/**
	 * Children keep their insertion order, and add can place one at a given index.
	 */
	protected Vector children = new Vector();

	public JetRptReportBody() {
		super();
		setObjectType(262177);
	}

	public String getInstancePrefix() {
		return "ReportBody";
	}

	/** The body holds the page report's objects but no values of its own to format. */
	public boolean canDoConditionalFormatting() {
		return false;
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// A child is first detached from its former container, so it never sits in two child lists
		// at once.
		if (child.getParent() != null)
			child.getParent().remove(child);
		// An index that is negative, or at or past the end, appends the child.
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
			// beforeRemoved runs while the child still has its parent. A child not held here is
			// returned untouched.
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	/**
	 * Passes nothing on to the children.
	 */
	public void broadcast(JetObject caller, int id) {
	}
}
