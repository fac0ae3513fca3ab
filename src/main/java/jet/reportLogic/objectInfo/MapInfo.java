/*
 * Holds a map's settings for editing and for XML. getToXMLProperties writes the name, image
 * source, embedding, data flags and grouping as strings, and setXMLProperty reads them back one
 * tag at a time. The grouping lives in a GroupInfo that is replaced by a copy when its field or
 * order changes, while its type is set in place. Children are written areas first and read back
 * split into areas (AreaInfo) and other objects.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * The description of a map: its image, the data it takes (its own data set or its parent's),
 * how it groups the records, the summaries it shows and its areas, and the conditions that set
 * its look.
 */
public class MapInfo implements FormattedInfo {
	private String name;
	private String imageSource;
	private boolean embed;
	private boolean fromData;
	private JetRptDataSet dataSet;
	/**
	 * Starts true, so a map uses its parent's data unless a DataInherit tag or setInheritDataSet
	 * says otherwise.
	 */
	private boolean inheritDataSet = true;
	private GroupInfo groupInfo;
	/** the DB field names shown as the map's values */
	private Vector summaries = new Vector();
	private Vector areas = new Vector();
	/**
	 * Unlike the other lists these start null, and they change only together, through
	 * setConditionalSettings.
	 */
	private Vector conditions;
	private Vector conditionFormats;
	/** the report objects (fields) the map holds besides its areas */
	private Vector objects = new Vector();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageSource() {
		return imageSource;
	}

	public void setImageSource(String src) {
		imageSource = src;
	}

	public boolean isEmbed() {
		return embed;
	}

	public void setEmbed(boolean embed) {
		this.embed = embed;
	}

	public boolean isFromData() {
		return fromData;
	}

	public void setFromData(boolean fromData) {
		this.fromData = fromData;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inherit) {
		inheritDataSet = inherit;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public Vector getSummaries() {
		return summaries;
	}

	public void setSummaries(Vector summaries) {
		this.summaries = summaries == null ? new Vector() : summaries;
	}

	/** The areas (AreaInfo) of the map. */
	public Vector getAreas() {
		return areas;
	}

	public void setAreas(Vector areas) {
		this.areas = areas == null ? new Vector() : areas;
	}

	public Vector getConditions() {
		return conditions;
	}

	public Vector getConditionFormats() {
		return conditionFormats;
	}

	/** The conditions and, for each, the format the map takes when it holds; null for none. */
	public void setConditionalSettings(Vector conditions, Vector formats) {
		this.conditions = conditions;
		this.conditionFormats = formats;
	}

	public Vector getObjects() {
		return objects;
	}

	/*------------------------------ XML ------------------------------*/

	public String getXMLTagName() {
		return "Map";
	}

	public Hashtable getToXMLProperties() {
		Hashtable h = new Hashtable();
		// Name and Src are written only when set; the three flags are always written, as "true" or
		// "false".
		if (name != null)
			h.put("Name", name);
		if (imageSource != null)
			h.put("Src", imageSource);
		h.put("Embed", String.valueOf(embed));
		h.put("IsData", String.valueOf(fromData));
		h.put("DataInherit", String.valueOf(inheritDataSet));
		// Group keys appear only when there is a GroupInfo, and GroupBy also needs a field name,
		// so a group on no field writes just its type and order.
		if (groupInfo != null) {
			if (groupInfo.getGroupFieldName() != null)
				h.put("GroupBy", groupInfo.getGroupFieldName());
			h.put("GroupType", String.valueOf(groupInfo.getGroupType()));
			h.put("GroupOrder", String.valueOf(groupInfo.getSortType()));
		}
		return h;
	}

	public Hashtable getToXMLPropMarks() {
		return new Hashtable();
	}

	/** The areas, then the other objects. */
	public List getToXMLChildren() {
		// A new Vector, so adding to or removing from the returned list leaves areas and objects
		// alone.
		Vector v = new Vector(areas);
		v.addAll(objects);
		return v;
	}

	/**
	 * The mark flag plays no part and unknown tags are ignored. For the boolean tags, any value
	 * other than a case-insensitive "true" reads as false.
	 */
	public void setXMLProperty(String tag, String value, boolean mark) {
		if ("Name".equals(tag))
			name = value;
		else if ("Src".equals(tag))
			imageSource = value;
		else if ("Embed".equals(tag))
			embed = Boolean.valueOf(value.trim()).booleanValue();
		else if ("IsData".equals(tag))
			fromData = Boolean.valueOf(value.trim()).booleanValue();
		else if ("DataInherit".equals(tag))
			inheritDataSet = Boolean.valueOf(value.trim()).booleanValue();
		else if ("GroupBy".equals(tag)) {
			// GroupBy builds a new GroupInfo rather than changing the field, keeping the old name,
			// order, special function and type; with no group yet it starts from order 0.
			if (groupInfo == null)
				groupInfo = new GroupInfo(null, value, 0);
			else {
				GroupInfo c = new GroupInfo(groupInfo.getBLName(), value, groupInfo.getSortType(), groupInfo.getSpecialFunction());
				c.setGroupType(groupInfo.getGroupType());
				groupInfo = c;
			}
		}
		else if ("GroupType".equals(tag) || "GroupOrder".equals(tag)) {
			// A non-numeric value throws NumberFormatException here, before any group is created,
			// so groupInfo stays as it was.
			int n = Integer.parseInt(value.trim());
			if (groupInfo == null)
				groupInfo = new GroupInfo(null, null, 0);
			// Because every copy carries the other values over, the three group tags can arrive in
			// any order: GroupType 2 and then GroupBy f gives a group on f with type 2.
			if ("GroupType".equals(tag))
				groupInfo.setGroupType(n);
			else
				groupInfo = copyWithOrder(groupInfo, n);
		}
	}

	private static GroupInfo copyWithOrder(GroupInfo g, int order) {
		GroupInfo c = new GroupInfo(g.getBLName(), g.getGroupFieldName(), order, g.getSpecialFunction());
		c.setGroupType(g.getGroupType());
		return c;
	}

	/**
	 * Both lists are replaced even when children is null, leaving them empty, and order within
	 * each kind is kept, so reading back what getToXMLChildren wrote gives the same areas and
	 * objects.
	 */
	public void setXMLChildren(List children) {
		areas = new Vector();
		objects = new Vector();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.get(i) instanceof AreaInfo)
				areas.addElement(children.get(i));
			else
				objects.addElement(children.get(i));
		}
	}
}
