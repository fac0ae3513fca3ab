package jet.report;

import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
 * A text object: rich text (RTF, in the property RTFProperty) in a box with borders. Its
 * children are the report fields placed in the text; the text refers to each by its RTF id
 * ("JetField_" instructions). With AutoFit the object grows to the height of its text.
 */
public class JetRptTextObject extends JetRptBox implements JetContainable {
	public JetRTFProperty rtfProp;
	public JetBoolean autoFit;
	public boolean bNAutoFit = false;

	protected Vector children = new Vector();

	public JetRptTextObject() {
		super();
		rtfProp = new JetRTFProperty(this, "RTFProperty");
		autoFit = new JetBoolean(this, "AutoFit", false);
		// the type of text objects (exporters treat type 36 as one box with an RTF file)
		setObjectType(36);
	}

	public String getInstancePrefix() {
		return "TextObject";
	}

	public void toPrimitive(String propName) {
		if ("AutoFit".equals(propName) && autoFit != null) {
			// Only AutoFit is handled here; its value is copied to bNAutoFit and every other
			// property goes to the parent.
			bNAutoFit = autoFit.get();
			return;
		}
		super.toPrimitive(propName);
	}

	/** Whether the object grows to its text: a formula set on AutoFit is evaluated for the record. */
	public boolean getAutoFit(JRObjectResult res, Record rec) {
		String formula = (String) autoFit.getChangeByObject();
		// The fixed AutoFit value is the formula's fallback.
		if (formula != null)
			return res.getBoolean(formula, rec, autoFit.get());
		return autoFit.get();
	}

	public boolean getAutoFit(JRObjectResult res) {
		String formula = (String) autoFit.getChangeByObject();
		if (formula != null)
			return res.getBoolean(formula, autoFit.get());
		return autoFit.get();
	}

	/*------------------------------ children ------------------------------*/

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child) {
		// A child of another parent is detached from that parent first.
		if (child.getParent() != null && child.getParent() != this)
			child.getParent().remove(child);
		// Adding a child that is already here keeps its place and lists it only once.
		if (!children.contains(child))
			children.addElement(child);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child) {
		if (children.contains(child)) {
			// beforeRemoved runs while the child still has this parent and is still in the list.
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void broadcast(JetObject caller, int id) {
	}
}
