package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A band of a report or of a data component (header, detail, footer...). It holds the report
 * objects placed in it and knows the data branch it is computed on.
 */
public class JetRptSection extends JetRptDataContainer implements JetContainable {
	/**
	 * Report objects of the section, in insertion order.
	 */
	protected Vector children = new Vector();

	/** Whether the section belongs to a data component rather than to the report itself */
	private boolean compSection = false;

	/** The data branch the section is computed on, set by the engine */
	private transient int branchIdx = -1;

	public JetNumber branchIdxProp;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;
	public JetBoolean mergeToNextPanel;
	public JetBoolean underlay;
	public JetBoolean showBottomLine;
	public JetBoolean canCrossPage;
	public JetString label;
	public JetBoolean onNewPage;

	public JetRptSection() {
		super();
		initSectionProperties();
	}

	/**
	 * The flag is set after this(), so the property setup runs with compSection still false.
	 */
	public JetRptSection(boolean compSection) {
		this();
		this.compSection = compSection;
	}

	private void initSectionProperties() {
		// Starts at -1, as branchIdx does.
		branchIdxProp = new JetNumber(this, "BranchIdx", -1);
		branchIdxProp.setEditFlag(0);
		suppressBlankSection = new JetBoolean(this, "SuppressBlankSection", false);
		fillWholePage = new JetBoolean(this, "FillWholePage", false);
		mergeToNextPanel = new JetBoolean(this, "MergeToNextPanel", false);
		underlay = new JetBoolean(this, "Underlay", false);
		showBottomLine = new JetBoolean(this, "ShowBottomLine", false);
		canCrossPage = new JetBoolean(this, "CanCrossPage", true);
		label = new JetString(this, "Label", "");
		onNewPage = new JetBoolean(this, "OnNewPage", false);
	}

	public boolean isCompSection() {
		return compSection;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	/**
	 * Keeps the transient field and the stored property in step. After deserialization, branchIdx
	 * is back to -1 while the property keeps the value.
	 */
	public void setBranchIdx(int idx) {
		branchIdx = idx;
		branchIdxProp.set(idx);
	}

	/**
	 * Whether the section's place in a columned export (its row index) is given.
	 */
	public boolean isDefined() {
		// A missing rowIndex counts as not defined, as does a negative one.
		return rowIndex != null && rowIndex.get() >= 0;
	}

	/**
	 * The names of the data fields (db fields, formulas, summaries) of the section, looking into
	 * the objects that hold fields but not into nested data components, which have their own data.
	 */
	public Vector getSectionFields() {
		Vector fields = new Vector();
		collectFields(this, fields);
		return fields;
	}

	/**
	 * Names are added in child order, depth first, and duplicates are kept. Any
	 * JetRptDataContainer child is skipped, nested sections included, because it holds data of its
	 * own.
	 */
	private static void collectFields(JetObject parent, Vector fields) {
		Vector ch = parent.getChildren();
		if (ch == null)
			return;
		for (int i = 0; i < ch.size(); i++) {
			Object o = ch.elementAt(i);
			if (o instanceof JetRptDBField)
				fields.addElement(((JetRptDBField) o).getFldName());
			// A field that is also a container is both listed and searched.
			if (o instanceof JetContainable && !(o instanceof JetRptDataContainer))
				collectFields((JetObject) o, fields);
		}
	}

	/**
	 * The data components (query components) placed in this section.
	 */
	public Vector getQueryCompoents() {
		// Looks only at direct children. Components nested inside other objects are not returned.
		Vector vec = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptQueryComponent)
				vec.addElement(o);
		}
		return vec;
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// Detaching from the former parent first keeps a child in only one container.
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
		// Removing a child not held here does nothing. beforeRemoved sees the child still
		// attached.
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

	/**
	 * Cached once for the class. Indices continue after the parent's, so with 30 parent entries
	 * BranchIdx is 30 and OnNewPage is 38. Reordering these puts changes every later index.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("BranchIdx", new Integer(i++));
		map.put("SuppressBlankSection", new Integer(i++));
		map.put("FillWholePage", new Integer(i++));
		map.put("MergeToNextPanel", new Integer(i++));
		map.put("Underlay", new Integer(i++));
		map.put("ShowBottomLine", new Integer(i++));
		map.put("CanCrossPage", new Integer(i++));
		map.put("Label", new Integer(i++));
		map.put("OnNewPage", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
