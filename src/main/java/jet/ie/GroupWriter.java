package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.ie.io.PJFDataOutput;

/**
 * Writes the group tree of a report's data buffer into a result file (RST), as GroupReader reads
 * it back. The model: the count of parallel group trees, then the levels of the root model (each
 * its group-by name and group mask). The data: a long that fillBack sets to the end of the data,
 * then each tree, each group as its name, record count, subgroup count and subgroups.
 */
public class GroupWriter {

	private GroupModel rootModel;
	private Vector groups;
	private long dataEndEntry = -1;

	/**
	 * The group trees to write: the roots of the report's data buffer, one for each parallel
	 * buffer.
	 */
	public static Vector collectGroups(Vector subRoots) {
		Vector v = new Vector();
		for (int i = 0; subRoots != null && i < subRoots.size(); i++) {
			// Entries that are not Groups are skipped, so the tree count written covers Groups
			// only.
			if (subRoots.elementAt(i) instanceof Group)
				v.addElement(subRoots.elementAt(i));
		}
		return v;
	}

	public void setRootModel(GroupModel model) {
		rootModel = model;
	}

	public void writeModel(Vector groups, PJFDataOutput out) throws IOException {
		// writeData writes the trees given here; without writeModel first it writes none.
		this.groups = groups;
		out.writeInt(groups.size());
		Vector levels = new Vector();
		// At most 1000 levels are written. This also ends the walk if nextGroupModel leads back to
		// an earlier model.
		for (GroupModel m = rootModel; m != null && levels.size() < 1000; m = m.nextGroupModel())
			levels.addElement(m);
		out.writeInt(levels.size());
		for (int i = 0; i < levels.size(); i++) {
			GroupModel m = (GroupModel) levels.elementAt(i);
			out.writeUTF(RSTWriteTool.text(m.getGroupByName()));
			out.writeUTF(RSTWriteTool.text(m.getGroupMask()));
		}
	}

	public void writeData(PJFDataOutput out) throws IOException {
		dataEndEntry = out.getPosition();
		// Filled with the end of the data by fillBack.
		out.writeLong(0);
		for (int i = 0; groups != null && i < groups.size(); i++)
			writeGroup((Group) groups.elementAt(i), out);
	}

	/**
	 * Sets the end of the data written last into its entry; the position stays at the end.
	 */
	public void fillBack(PJFDataOutput out) throws IOException {
		if (dataEndEntry < 0)
			return;
		long end = out.getPosition();
		out.seek(dataEndEntry);
		out.writeLong(end);
		out.seek(end);
		// The entry is cleared, so a second fillBack without new data does nothing.
		dataEndEntry = -1;
	}

	private void writeGroup(Group g, PJFDataOutput out) throws IOException {
		// A null group name is written as an empty one.
		out.writeUTF(g.getGroupName() == null ? "" : RSTWriteTool.text(g.getGroupName().toString()));
		out.writeInt(g.sizeOfRecords());
		Vector subs = g.getSubgroups();
		int n = subs == null ? 0 : subs.size();
		out.writeInt(n);
		for (int i = 0; i < n; i++)
			writeGroup((Group) subs.elementAt(i), out);
	}
}
