package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A banded object: a data component laid out in bands. Its page panel holds the page header
 * and footer, the groups, their headers and footers and the details, as a report does.
 */
public class JetRptSectionObject extends JetRptQueryComponent {
	public JetBoolean horizontal;
	public JetBoolean styleInherit;
	public JetString styleFile;
	public JetVector styleList;
	public JetBoolean cache;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetVector branch;

	public JetRptSectionObject() {
		super();
		setObjectType(45);
		// Unlike the section panels, this leaves an existing style list as it is and adds nothing
		// to it.
		style.setDefault(JRObjectTemplate.DATAOBJECT_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJECT_STL);
			style.setList(v);
		}
		initSectionObjectProperties();
	}

	private void initSectionObjectProperties() {
		horizontal = new JetBoolean(this, "Horizontal", false);
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleFile = new JetString(this, "StyleFile", "");
		styleList = new JetVector(this, "StyleList");
		cache = new JetBoolean(this, "Cache", false);
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		branch = new JetVector(this, "Branch");
	}

	public String getInstancePrefix() {
		return "DataObject";
	}

	/**
	 * The page panel of the object; null before it has one.
	 */
	public JetRptSectionPagePanel getPage() {
		// The first page panel child is taken. Any later one is ignored.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptSectionPagePanel)
				return (JetRptSectionPagePanel) o;
		}
		return null;
	}

	/**
	 * The sections in report order: headers first, then nested groups and details, then
	 * footers, at each level.
	 */
	public Vector getSections() {
		Vector sections = new Vector();
		JetRptSectionPagePanel page = getPage();
		if (page != null)
			collectSections(page, sections);
		return sections;
	}

	/**
	 * Three passes give the report order whatever order the children are in. For a group holding
	 * footer F, detail D and header H, the result is H, D, F. Nested break containers are expanded
	 * in place of the middle pass.
	 */
	private static void collectSections(JetRptBreakContainer obj, Vector sections) {
		Vector v = obj.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptHeaderPanel)
				sections.addElement(v.elementAt(i));
		}
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptBreakContainer)
				collectSections((JetRptBreakContainer) o, sections);
			else if (o instanceof JetRptDetailPanel)
				sections.addElement(o);
		}
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptFooterPanel)
				sections.addElement(v.elementAt(i));
		}
	}

	/**
	 * The chain of group panels, from the outer group inwards.
	 */
	public Vector getGroupPanels() {
		Vector v = new Vector();
		JetRptSectionPagePanel page = getPage();
		if (page == null)
			return v;
		// Replacing the enumeration steps down into the group just found. Only the first group at
		// each level is taken, and the siblings after it are never visited.
		for (Enumeration e = page.getChildren().elements(); e.hasMoreElements();) {
			Object obj = e.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				v.addElement(obj);
				e = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return v;
	}

	/**
	 * Whether any of its groups has record security.
	 */
	public boolean isSecurity() {
		Vector v = getGroupPanels();
		// Walks from the innermost group outwards and stops at the first one with security.
		for (int i = v.size(); --i >= 0;)
			if (((JetRptGroupPanel) v.elementAt(i)).isSecurity())
				return true;
		return false;
	}

	/**
	 * The column info of a columned object; null when it has none.
	 */
	public JetRptSectionColumnInfo getSectionColumnInfo() {
		return (JetRptSectionColumnInfo) findFirst(this, JetRptSectionColumnInfo.class);
	}

	/**
	 * Depth first, in child order. It does not descend into nested banded objects, so their column
	 * info is never returned for this object.
	 */
	private static Object findFirst(JetObject parent, Class cls) {
		Vector ch = parent.getChildren();
		if (ch == null)
			return null;
		for (int i = 0; i < ch.size(); i++) {
			Object o = ch.elementAt(i);
			if (cls.isInstance(o))
				return o;
			// A nested JetRptSectionObject can still be the match itself when it is an instance of
			// cls.
			if (o instanceof JetObject && !(o instanceof JetRptSectionObject)) {
				Object r = findFirst((JetObject) o, cls);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * The lines and other geometry objects of the section object (they hang between its
	 * sections, as those of a report panel, JetRptReportPanel.getBodyObjects) and of its sections.
	 */
	public List getGeometryObjects() {
		Vector vec = new Vector();
		for (int i = 0; i < getChildren().size(); i++) {
			if (getChildren().elementAt(i) instanceof JetRptGeometryObject)
				vec.addElement(getChildren().elementAt(i));
		}
		// getSections returns a new Vector, so appending to it here changes nothing held
		// elsewhere.
		Vector sections = getSections();
		// its own report header and footer are its children, beside the page panel
		for (int i = 0; i < getChildren().size(); i++)
			if (getChildren().elementAt(i) instanceof JetRptSection)
				sections.addElement(getChildren().elementAt(i));
		// Order: the object's own geometry, then that of the sections in report order, then that
		// of its own header and footer. Only direct children of each section are searched.
		for (int i = 0; i < sections.size(); i++) {
			Vector ch = ((JetRptSection) sections.elementAt(i)).getChildren();
			for (int j = 0; j < ch.size(); j++) {
				if (ch.elementAt(j) instanceof JetRptGeometryObject)
					vec.addElement(ch.elementAt(j));
			}
		}
		return vec;
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("Horizontal", new Integer(i++));
		map.put("StyleInherit", new Integer(i++));
		map.put("StyleFile", new Integer(i++));
		map.put("StyleList", new Integer(i++));
		map.put("Cache", new Integer(i++));
		map.put("SelectType", new Integer(i++));
		map.put("SelectN", new Integer(i++));
		map.put("SelectStartPosition", new Integer(i++));
		map.put("Branch", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
