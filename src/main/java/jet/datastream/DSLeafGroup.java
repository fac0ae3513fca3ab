package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;

/**
 * A group of a result's group tree: its value and name, its parent and child groups, and how
 * many records it covers. A group of a parallel (branched) buffer holds one group for each
 * branch, which get(branch) gives; sizeOfRecords(branch) counts that branch's records.
 */
public class DSLeafGroup {

	DSLeafGroup parent;
	Vector children;
	DSLeafGroup[] branches;
	DbValue groupValue;
	String groupName;
	String groupBy;
	int recordCount;

	public DSLeafGroup() {
	}

	public DSLeafGroup(DSLeafGroup parent, String groupBy, String groupName, DbValue groupValue, int recordCount) {
		this.parent = parent;
		this.groupBy = groupBy;
		this.groupName = groupName;
		this.groupValue = groupValue;
		this.recordCount = recordCount;
		// Adding itself to the parent here means callers need no separate addChild; calling
		// addChild again would list the group twice.
		if (parent != null)
			parent.addChild(this);
	}

	/**
	 * The child's parent is set to this group, but the child is not removed from any earlier
	 * parent's list.
	 */
	public void addChild(DSLeafGroup child) {
		if (children == null)
			children = new Vector();
		children.addElement(child);
		child.parent = this;
	}

	/** the model the group was made by (its group mask, its branches); null when unknown */
	jet.dataengine.groupengine.GroupModel groupModel;

	public jet.dataengine.groupengine.GroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(jet.dataengine.groupengine.GroupModel model) {
		groupModel = model;
	}

	public DSLeafGroup getParent() {
		return parent;
	}

	/**
	 * The child groups, or null for a leaf.
	 */
	public Vector getChildren() {
		return children;
	}

	public void setBranches(DSLeafGroup[] branches) {
		this.branches = branches;
	}

	/**
	 * The group of the branch; the group itself when it has no branches.
	 */
	public DSLeafGroup get(int branch) {
		// A negative or out-of-range branch gives this group rather than throwing, so
		// sizeOfRecords(branch) then counts this group's own records.
		if (branches == null || branch < 0 || branch >= branches.length)
			return this;
		return branches[branch];
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	/**
	 * The name of the group: its value as text, "NULL" for a null value.
	 */
	public String getGroupName() {
		// An explicit name wins over the value; only when there is none does a null value give
		// "NULL".
		if (groupName != null)
			return groupName;
		if (groupValue == null || groupValue.isNull())
			return "NULL";
		return groupValue.toString();
	}

	public String getDSGroupName() {
		return getGroupName();
	}

	/**
	 * The name of the group converted from the result's encoding to the one given.
	 */
	public String getEncodedGroupName(String encoding) throws java.io.UnsupportedEncodingException {
		String name = getGroupName();
		if (encoding == null || encoding.length() == 0)
			return name;
		// Encodes the name and decodes it again in the same encoding, so characters the encoding
		// cannot hold come back as its replacement character.
		return new String(name.getBytes(encoding), encoding);
	}

	/**
	 * The name of the field the group is made by.
	 */
	public String getGroupBy() {
		return groupBy;
	}

	public int sizeOfRecords() {
		return recordCount;
	}

	public int sizeOfRecords(int branch) {
		return get(branch).recordCount;
	}
}
