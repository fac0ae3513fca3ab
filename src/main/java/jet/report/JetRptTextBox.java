/*
 * A report text box that owns an ordered list of child objects and adds two properties, vertical
 * alignment and vertical auto-size. The constructor sets the object type and makes the text style
 * the default, creating a style list only when none exists. Children move between parents: add
 * detaches a child from its old parent first, and remove calls beforeRemoved before unlinking it.
 * getIndecialMap numbers the two new properties after the inherited ones and caches the map in a
 * static.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * A text box: a box whose content is a flow of paragraphs (JetRptParagraph children),
 * aligned vertically in it.
 */
public class JetRptTextBox extends JetRptDataContainer implements JetContainable {
	protected Vector children = new Vector();

	public JetEnumeration vAlignment;
	public JetBoolean vAutoSize;

	public JetRptTextBox() {
		super();
		setObjectType(262181); // DSPage.newResult: DSTextBox
		style.setDefault(JRObjectTemplate.TEXT_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(JRObjectTemplate.TEXT_STL);
			style.setList(v);
		}
		vAlignment = new JetEnumeration(this, "VerticalAlignment");
		String[] names = EnumerationConstant.ALIGNMENT_VER_STR_NAMES;
		// Each choice takes its position as its value, so the first name maps to 0, which is then
		// set as the default.
		for (int i = 0; i < names.length; i++)
			vAlignment.add(names[i], new Integer(i));
		vAlignment.set(new Integer(0));
		vAutoSize = new JetBoolean(this, "VerticalAutoSize", false);
	}

	public String getInstancePrefix() {
		return "TextBox";
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// The child is also detached when its parent is this box, so after that removal the index
		// counts against the shorter list.
		if (child.getParent() != null)
			child.getParent().remove(child);
		// An out-of-range index, such as the -1 passed by add(child), appends the child at the
		// end.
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
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void broadcast(JetObject caller, int id) {
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// With an inherited map of 10 entries, VerticalAlignment gets 10 and VerticalAutoSize gets
		// 11.
		map.put("VerticalAlignment", new Integer(parent.size()));
		map.put("VerticalAutoSize", new Integer(parent.size() + 1));
		indecialMap = map;
		return indecialMap;
	}
}
