package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * The description of a group of a data component: what it groups on (groupFieldName, or the
 * business logic name), how it is sorted or specified, its filters, its headers and footers,
 * what it holds (groups and details), the field that shows the group name, and its other
 * properties as unit strings.
 */
public class GroupInfo {
	private String blName;
	private String groupFieldName;
	private int sortType;
	private int groupType;
	private SpecialFunction specialFunction;
	private AdvanceOption advOption;
	private SpecifieldOption specOption;
	private Vector sortInfos = new Vector();
	private Vector groupFilterInfos = new Vector();
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private Vector children = new Vector();
	private DisplayFieldInfo groupFieldInfo;
	private boolean parallel;
	private String instName;
	private int actionStatus;
	private Object parent;
	private Hashtable properties = new Hashtable();

	/** whether the group name is indented, and by how much; off unless a designer sets it */
	private boolean indentGroupName = false;
	private int indentSize = 0;

	/**
	 * sortType has no setter, so a different sort order means building a new GroupInfo; only the
	 * business logic name, field and order are set here.
	 */
	public GroupInfo(String blName, String groupFieldName, int sortType) {
		this.blName = blName;
		this.groupFieldName = groupFieldName;
		this.sortType = sortType;
	}

	public GroupInfo(String blName, String groupFieldName, int sortType, SpecialFunction specialFunction) {
		this(blName, groupFieldName, sortType);
		this.specialFunction = specialFunction;
	}

	public String getBLName() {
		return blName;
	}

	public String getGroupFieldName() {
		return groupFieldName;
	}

	public void setGroupFieldName(String name) {
		groupFieldName = name;
	}

	/** The sort order of the group; -1 for a specified group, which has none. */
	public int getSortType() {
		return sortType;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int type) {
		groupType = type;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction sf) {
		specialFunction = sf;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption option) {
		advOption = option;
	}

	public SpecifieldOption getSpecOption() {
		return specOption;
	}

	public void setSpecOption(SpecifieldOption option) {
		specOption = option;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector infos) {
		// A null list becomes an empty one, so getSortInfos never returns null. The vector given
		// is kept, not copied, so the caller's later changes show here.
		sortInfos = infos == null ? new Vector() : infos;
	}

	public void setSortInfos(java.util.List infos) {
		// A Vector is passed on as it is, any other List is copied into a new Vector, and null
		// falls through to an empty list.
		setSortInfos(infos == null || infos instanceof Vector ? (Vector) infos : new Vector(infos));
	}

	public Vector getGroupFilterInfos() {
		return groupFilterInfos;
	}

	public void setGroupFilterInfos(Vector infos) {
		groupFilterInfos = infos == null ? new Vector() : infos;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	/** Takes the headers given; each is a group header (type 1) of this group. */
	public void setHeaderInfos(Vector infos) {
		headerInfos = infos == null ? new Vector() : infos;
		// Each element is cast to HeaderInfo, so a vector holding anything else throws
		// ClassCastException. By then the field has already been replaced.
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo info = (HeaderInfo) headerInfos.get(i);
			info.setParent(this);
			info.setHeaderType(1);
		}
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	/** Takes the footers given; each is a group footer (type 1) of this group. */
	public void setFooterInfos(Vector infos) {
		footerInfos = infos == null ? new Vector() : infos;
		// Each element must be a FooterInfo, for the same reason as the headers.
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo info = (FooterInfo) footerInfos.get(i);
			info.setParent(this);
			info.setFooterType(1);
		}
	}

	/** The groups and details the group holds. */
	public Vector getChildren() {
		return children;
	}

	public void setChildren(Vector children) {
		this.children = children == null ? new Vector() : children;
		// Each child gets this group as its parent. Elements that are neither groups nor details
		// are kept but get no parent.
		for (int i = 0; i < this.children.size(); i++)
			adopt(this.children.get(i));
	}

	public boolean addChild(Object child) {
		// The parent is set before the child is added. Vector.add always returns true.
		adopt(child);
		return children.add(child);
	}

	private void adopt(Object child) {
		// Only GroupInfo and DetailInfo children get a parent. Any other object is left as it is.
		if (child instanceof GroupInfo)
			((GroupInfo) child).setParent(this);
		else if (child instanceof DetailInfo)
			((DetailInfo) child).setParent(this);
	}

	/** The field that shows the group name; null when the group shows none. */
	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}

	public void setGroupFieldInfo(DisplayFieldInfo info) {
		groupFieldInfo = info;
		// A null field clears the group field without touching a parent.
		if (info != null)
			info.setParent(this);
	}

	/** Whether the group is made with a field showing its name. */
	public boolean doseCreateWithGroupName() {
		return groupFieldInfo != null;
	}

	public boolean isIndentGroupName() {
		return indentGroupName;
	}

	public int getIndentSize() {
		return indentSize;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		instName = name;
	}

	/** What the logic did to the group: 0 nothing, 1 added, 2 changed. */
	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int status) {
		actionStatus = status;
	}

	/** The group or data component info that holds this one. */
	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Whether other groups the same records the same way: the same field (or business-logic
	 * name), group type and order.
	 */
	public boolean isGroupIdentEquals(GroupInfo other) {
		// A null group never matches. Special function, filters, headers, children and options
		// play no part in the match.
		if (other == null)
			return false;
		return same(blName, other.blName) && same(groupFieldName, other.groupFieldName)
				&& sortType == other.sortType && getGroupType() == other.getGroupType();
	}

	/**
	 * Names match ignoring case, so "Region" and "REGION" are the same. Two nulls match, and null
	 * never matches a name.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
