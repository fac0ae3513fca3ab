/*
 * Describes an image map component: a picture source plus grouping and selection settings kept as
 * named properties, and children of several kinds. The children are read on demand by type (areas,
 * DB fields used as summaries, group filters and the first special function), each found by
 * scanning the children vector in order. getIndecialMap extends the superclass's index map with
 * this class's sixteen property names.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;

/**
 * An image map: a picture (name, src, or data) over which areas (JetRptArea children) link to
 * other places. Its data is grouped as a group panel's is, one area set a group.
 */
public class JetRptMap extends JetRptQueryComponent {
	public JetString name;
	public jet.controls.JetImgProperty src;
	public JetBoolean isData;
	public JetBoolean bEmbed;

	public JetNumber groupType;
	public JetColumnName groupBy;
	public JetString groupOrder;
	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;
	public JetVector specOpNum;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;

	public JetRptMap() {
		super();
		style.setDefault(JRObjectTemplate.MAP_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(JRObjectTemplate.MAP_STL);
			style.setList(v);
		}
		name = new JetString(this, "Name", "");
		src = new jet.controls.JetImgProperty(this, "Src", "");
		isData = new JetBoolean(this, "IsData", false);
		bEmbed = new JetBoolean(this, "Embed", false);
		groupType = new JetNumber(this, "GroupType", 0);
		groupBy = new JetColumnName(this, "GroupBy");
		groupOrder = new JetString(this, "GroupOrder", jet.dataengine.groupengine.GroupModel.getStringForOrder(0));
		specNames = new JetVector(this, "SpecialNames");
		specOperators = new JetVector(this, "SpecialOperators");
		specOprands = new JetVector(this, "SpecialOperands");
		specOpNum = new JetVector(this, "SpecialOpNum");
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		othersName = new JetString(this, "OthersName", "Others");
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
	}

	public String getInstancePrefix() {
		return "Map";
	}

	/**
	 * Collects the children that are instances of cls and keeps their order. Subclasses match too,
	 * so a JetRptMapDBField child is counted among the summaries. When nothing matches, the result
	 * is an empty vector, never null.
	 */
	private Vector childrenOf(Class cls) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (cls.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/**
	 * The array is sized to the match count, so a map with no areas gives an empty array.
	 */
	public JetRptArea[] getAreas() {
		Vector v = childrenOf(JetRptArea.class);
		JetRptArea[] areas = new JetRptArea[v.size()];
		v.copyInto(areas);
		return areas;
	}

	/** The summaries shown on the map: its DB field children, which stand for values. */
	public JetRptDBField[] getSummaries() {
		Vector v = childrenOf(JetRptDBField.class);
		JetRptDBField[] fields = new JetRptDBField[v.size()];
		v.copyInto(fields);
		return fields;
	}

	public Vector getGroupFilters() {
		return childrenOf(JetRptGroupFilter.class);
	}

	/**
	 * Only the first special function child counts; a null return means the map has none.
	 */
	public SpecialFunction getSpecialFunction() {
		Vector v = childrenOf(SpecialFunction.class);
		return v.size() > 0 ? (SpecialFunction) v.elementAt(0) : null;
	}

	/** The width taken on the page, in units: the map's width. */
	public int getActualWidth() {
		return width.getUnit();
	}

	/**
	 * Returns the stored height in units, as getActualWidth does for the width.
	 */
	public int getActualHeight() {
		return height.getUnit();
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		// The order of this array fixes the indices: Name gets the parent's size n and
		// SelectStartPosition gets n+15. Inserting a name shifts every index after it.
		String[] names = { "Name", "Src", "IsData", "Embed", "GroupType", "GroupBy", "GroupOrder",
				"SpecialNames", "SpecialOperators", "SpecialOperands", "SpecialOpNum", "KeepOthers",
				"OthersName", "SelectType", "SelectN", "SelectStartPosition" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
