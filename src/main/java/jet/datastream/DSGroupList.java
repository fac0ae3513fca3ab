package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;

/**
 * The leaf groups of a report of a saved result, as the Groupable of its record buffer: leaf
 * group i (of the last level the communicator gives, getAllGroupBranch) with its path of group
 * values from the top group down.
 */
public class DSGroupList implements Groupable {
	private Communicator comm;
	private int reportIndex;
	private int groupCount;
	private DSLeafGroup[] leaves;

	public DSGroupList(Communicator comm, int reportIndex, int groupCount) {
		this.comm = comm;
		this.reportIndex = reportIndex;
		this.groupCount = groupCount;
	}

	private DSLeafGroup leaf(int index) {
		if (leaves == null) {
			// the groups of the last level: a record's leaf index (its cell 0) counts them
			DSLeafGroup[][] all = comm.getAllGroupBranch(reportIndex);
			// A missing or empty last level gives no leaves, so every index returns null. The
			// leaves are fetched once, and later changes in the communicator are not seen.
			leaves = all == null || all.length == 0 || all[all.length - 1] == null ? new DSLeafGroup[0] : all[all.length - 1];
		}
		return index >= 0 && index < leaves.length ? leaves[index] : null;
	}

	/**
	 * The path of the leaf group, top group first.
	 */
	private Vector path(int index) {
		Vector p = new Vector();
		// Inserting at the front while climbing puts the top group first.
		for (DSLeafGroup g = leaf(index); g != null; g = g.getParent())
			p.insertElementAt(g, 0);
		return p;
	}

	/**
	 * The values of the groups of leaf index go into the cells of the record named by their
	 * group-by columns.
	 */
	public void getValues(int index, Record rec) {
		Vector p = path(index);
		for (int i = 0; i < p.size(); i++) {
			DSLeafGroup g = (DSLeafGroup) p.elementAt(i);
			// Groups with no group-by column or value are skipped, and so is a column the record
			// lacks.
			if (g.getGroupBy() == null || g.getGroupValue() == null)
				continue;
			DbValue cell = rec.getCell(g.getGroupBy());
			if (cell != null)
				cell.set(g.getGroupValue());
		}
	}

	/**
	 * As getValues, for the group of the deepest level that holds the record's number (1-based):
	 * the groups of a level hold the records one after the other.
	 */
	public void getValuesByRecordNumber(Record rec) {
		DSLeafGroup[][] all = comm.getAllGroupBranch(reportIndex);
		if (all == null || all.length == 0 || all[all.length - 1] == null)
			return;
		// Called only to make sure leaves is loaded.
		leaf(0);
		// 0 while the cached leaves and this call's last level have the same length.
		int index = leaves.length - all[all.length - 1].length;
		int n = rec.getRecordIndex();
		// Each group's record count is taken from the record number, and the group where it
		// reaches 0 or below holds the record. Example: counts 3, 2 and record 4 give 4-3=1, then
		// 1-2=-1, so index 1. A record number of 0 or less matches no group.
		for (int i = 0; i < all[all.length - 1].length && n > 0; i++, index++) {
			n -= all[all.length - 1][i].sizeOfRecords();
			if (n <= 0)
				getValues(index, rec);
		}
	}

	public int size() {
		// The count given to the constructor, not the number of leaves.
		return groupCount;
	}

	public DbValue[] peekGroupValues(int recordIndex, int id) throws DSException {
		Vector p = path(recordIndex);
		DbValue[] v = new DbValue[p.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = ((DSLeafGroup) p.elementAt(i)).getGroupValue();
		return v;
	}

	public int[][] peekGroupLocation(int recordIndex, int id) throws DSException {
		Vector p = path(recordIndex);
		int[][] loc = new int[p.size()][];
		for (int i = 0; i < loc.length; i++) {
			DSLeafGroup g = (DSLeafGroup) p.elementAt(i);
			DSLeafGroup parent = g.getParent();
			int pos = parent == null ? 0 : parent.getChildren().indexOf(g);
			// Each entry is {level, position among its parent's children}. The top group has
			// position 0.
			loc[i] = new int[] {i, pos};
		}
		return loc;
	}

	public String[] peekGroupNames(int recordIndex, int id) throws DSException {
		Vector p = path(recordIndex);
		String[] names = new String[p.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((DSLeafGroup) p.elementAt(i)).getGroupName();
		return names;
	}
}
