/*
 * Answers every Group query with a value that carries no data. fetch, fetchGroup and the
 * index-based peek and peekOut calls return this same instance, so a walk that reaches the marker
 * stays on it instead of moving on. Value and record getters return null, and counts return 0. It
 * reports itself as a break, as available and as having no records. dup and deepDup return the
 * instance itself, since it has no fields to copy.
 */
package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * Marks, in the children of a group, the end of a group whose records are all in. It stands where
 * a group is fetched, so it is a Group of type GROUPEND that holds nothing: no values, no records,
 * no children.
 */
public class GroupEnd implements Group
{
	public int getGroupType()
	{
		return GROUPEND;
	}

	public String toString()
	{
		return "GroupEnd";
	}

	public DbValue getGroupValue() { return null; }
	public DbValue[] getGroupLevelValues() { return null; }
	public DbValue getGroupLevelValue(String name) { return null; }
	public DbValue[] getDbFieldValues() { return null; }
	public String getGroupByName() { return null; }
	public Group getParent() { return null; }
	public Vector getBranchIdxes() { return null; }
	public Object fetch() { return this; }
	/**
	 * The two dimension-path peeks return null, whereas peek(int) and peek(int, int) further down
	 * return the marker itself.
	 */
	public Group peek(int[][] dim) throws DSException { return null; }
	public Group peek(int[][] dim, boolean blankInc) throws DSException { return null; }
	public Group fetchGroup() { return this; }
	public JRecord fetchRecord() { return null; }
	public Group fetchGroup(int groupIndex) { return this; }
	public Group fetchSibling(int offset) { return null; }
	public Object peekOut(int groupIdx) { return this; }
	public Object peekOut(int groupIdx, int offset) { return this; }
	/**
	 * groupNumber, availGroupNumber and totalGroupNumber are all 0, so a count summed over
	 * children does not change when it meets the marker.
	 */
	public int groupNumber() { return 0; }
	public int availGroupNumber() { return 0; }
	public int totalGroupNumber() { return 0; }
	public DbValue getSortValue() { return null; }
	public void dump(PrintWriter out) { out.println(toString()); }
	public void resetCursor() { }
	public boolean isBreak() { return true; }
	public void waitWholeReady() { }
	public GroupModel getGroupModel() { return null; }
	public boolean hasGlobalF() { return false; }
	public DbValue getGroupName() { return null; }
	public int sizeOfRecords() { return 0; }
	public int sizeOfRecords(int groupIndex) { return 0; }
	public Object peek(int groupIndex) { return this; }
	public Object peek(int groupIndex, int offset) { return this; }
	public int size() { return 0; }
	/**
	 * peekFirstAvailRecord and peekLastRecord return false and leave the passed record untouched;
	 * peekFirstRecord(JRecord) likewise does nothing.
	 */
	public boolean peekFirstAvailRecord(JRecord record) { return false; }
	public void peekFirstRecord(JRecord record) { }
	public boolean peekLastRecord(JRecord record) { return false; }
	public JRecord peekFirstRecord(int groupIndex) { return null; }
	public JRecord peekLastRecord(int groupIndex) { return null; }
	public Group dup() { return this; }
	public Group deepDup() { return this; }
	public LeafGroupList[] getLGList() { return null; }
	/**
	 * Here, and in getSubgroups, getAvailSubgroups, getChildren and getRecordIndexs, containers
	 * come back empty rather than null, so loops over them run zero times; getSiblings,
	 * getAvailSiblings and getBranchIdxes return null instead.
	 */
	public int[] allRecords() { return new int[0]; }
	public int[] allRecords(int groupIndex) { return new int[0]; }
	/**
	 * A branch index of -1, below any list position.
	 */
	public int getBranchIdx() { return -1; }
	public Vector getSiblings() { return null; }
	public Vector getAvailSiblings() { return null; }
	public Group get(int gIndex) { return null; }
	public Vector getSubgroups() { return new Vector(); }
	public Vector getAvailSubgroups() { return new Vector(); }
	public Vector getChildren() { return new Vector(); }
	public Group nextLeaf() { return null; }
	public IntVector getRecordIndexs() { return new IntVector(); }
	public JDbBufferCursor getDbBuffer() { return null; }
	public JParallelDbBuffer getParaDbBuffer() { return null; }
	public boolean isNoRecord() { return true; }
	public void setCursor(int pos) { }
	public void clearMem() { }
	public boolean isAvail() { return true; }
	/**
	 * The path is empty even when containSelf is true.
	 */
	public int[][] getGroupPath(boolean containSelf) { return new int[0][]; }

	// AggObject: an end marker carries no aggregates
	public void setFormulaValue(int pos, DbValue dv) { }
	/**
	 * Because setFormulaValue discards its input, both lookups return null even right after a
	 * value was set.
	 */
	public DbValue getAggValue(int pass, int idx) { return null; }
	public DbValue getAggValue(AggDesc aggdesc) { return null; }

	// QuickSortableVector: nothing to sort
	public QuickSortableNode nodeAt(int i) { return null; }
	public void swap(int i, int j) { }
	public boolean sortComplete(int i, int j) { return true; }
}
