package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

/**
 * Reads the group tree of a report's data buffer from a result file (RST), as GroupWriter writes
 * it: first the model (readModel), then, when first asked for, the groups (readData). The groups
 * of each level, across the parallel trees, stand in leafTable.leaves[level]; the root of each
 * parallel tree is a branch of the root getLeaf answers.
 */
public class GroupReader {

	/** The groups of the tree by level. */
	public static class LeafTable {
		public DSLeafGroup[][] leaves = new DSLeafGroup[0][];
	}

	/** The group tree as the TOC reads it: the groups by level. */
	public static class TreeModel {
		public DSLeafGroup[][] leafGroups = new DSLeafGroup[0][];
	}

	/** the model of each parallel group tree */
	public Vector parallelGroups = new Vector();
	/** how many groups each level holds */
	public int[] eachLevelCount = new int[0];
	public LeafTable leafTable = new LeafTable();
	public TreeModel groupModel = new TreeModel();
	/** the level of the groups each page lists (Integer by page); the leaf level when a page has none */
	public Vector leafGroupIndexes = new Vector();

	private GroupModel[] levels = new GroupModel[0];
	private JDbBufferCursor[] parallelBuffers;
	private DSLeafGroup root;
	private boolean read = false;

	public void readModel(PJFDataInput in) throws IOException {
		int trees = in.readInt();
		int levelCount = in.readInt();
		if (trees < 0 || levelCount < 0)
			throw new IOException("Invalid group model: " + trees + ", " + levelCount);
		levels = new GroupModel[levelCount];
		for (int i = 0; i < levelCount; i++) {
			String groupBy = in.readUTF();
			if (groupBy.length() == 0)
				groupBy = null; // a level without a group-by column (the report's)
			String mask = in.readUTF();
			// Each level is built with the model of the level before it; level 0 gets null.
			levels[i] = new GroupModel(null, null, i == 0 ? null : levels[i - 1], i, i, -1, -1, groupBy);
			if (mask.length() > 0)
				levels[i].setGroupMask(mask);
		}
		parallelGroups = new Vector();
		for (int i = 0; i < trees; i++)
			parallelGroups.addElement(levelCount > 0 ? levels[0] : null);
		// The counts stay zero until readData.
		eachLevelCount = new int[levelCount];
	}

	public void setParallelBuffers(JDbBufferCursor[] cursors) {
		parallelBuffers = cursors;
	}

	public boolean hasRead() {
		return read;
	}

	/**
	 * Reads the groups; the position is left at the end of the group data.
	 */
	public void readData(PJFDataInput in, JDbBufferCursor cursor) throws IOException {
		// the end of the group data, which reading them all reaches as well
		in.readLong();
		Vector[] byLevel = new Vector[levels.length];
		for (int i = 0; i < byLevel.length; i++)
			byLevel[i] = new Vector();
		int trees = parallelGroups.size();
		DSLeafGroup[] roots = new DSLeafGroup[trees];
		for (int i = 0; i < trees; i++)
			roots[i] = readGroup(in, null, 0, byLevel); // a root group is of the root model, level 0
		// With no trees, the root is an empty group, so after readData getLeaf never answers null.
		root = trees > 0 ? roots[0] : new DSLeafGroup();
		// With several trees, all roots, the first included, become branches of the first. A
		// single tree gets no branches.
		if (trees > 1)
			root.setBranches(roots);
		leafTable.leaves = new DSLeafGroup[byLevel.length][];
		eachLevelCount = new int[byLevel.length];
		for (int i = 0; i < byLevel.length; i++) {
			leafTable.leaves[i] = (DSLeafGroup[]) byLevel[i].toArray(new DSLeafGroup[byLevel[i].size()]);
			eachLevelCount[i] = leafTable.leaves[i].length;
		}
		groupModel.leafGroups = leafTable.leaves;
		read = true;
	}

	private DSLeafGroup readGroup(PJFDataInput in, DSLeafGroup parent, int level, Vector[] byLevel) throws IOException {
		String name = in.readUTF();
		int records = in.readInt();
		int count = in.readInt();
		if (count < 0)
			throw new IOException("Invalid subgroup count: " + count);
		// Groups deeper than the model get no model and are not listed by level. They are still
		// read, so the stream stays in step.
		GroupModel model = level >= 0 && level < levels.length ? levels[level] : null;
		// the root model is the data container's: its name is no column of the records
		DSLeafGroup g = new DSLeafGroup(parent, model == null || level == 0 ? null : model.getGroupByName(), name,
			new DbChar(name), records);
		g.setGroupModel(model);
		if (level >= 0 && level < byLevel.length)
			byLevel[level].addElement(g);
		for (int i = 0; i < count; i++)
			readGroup(in, g, level + 1, byLevel);
		return g;
	}

	/**
	 * The level whose groups a page lists: the leaf level of the model unless leafGroupIndexes
	 * holds one for the page.
	 */
	public int getLeafGroupOrder(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < leafGroupIndexes.size())
			return ((Integer) leafGroupIndexes.elementAt(pageIndex)).intValue();
		// With no levels this is 0.
		return Math.max(levels.length - 1, 0);
	}

	/**
	 * The root of the group tree of the branch (of the first tree for -1), whose descendants at
	 * leafIndex are the groups of that level.
	 */
	public DSLeafGroup getLeaf(int leafIndex, int branchIndex) {
		if (root == null)
			return null;
		return branchIndex < 0 ? root : root.get(branchIndex);
	}

	public JDbBufferCursor[] getParallelBuffers() {
		return parallelBuffers;
	}
}
