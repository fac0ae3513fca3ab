package jet.dataengine.api;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggObject;
import jet.util.IntVector;
import jet.util.QuickSortableVector;

/**
 *Interface  Group provide interfaces to traverse the tree structure produced by grouping process
 *Any node in this tree is called a group
 */

public interface Group extends AggObject,QuickSortableVector
{
	/**
	 * Cursor positions passed to setCursor; GoProcessor resets each node to MIDGROUP when loading.
	 */
	int MIDGROUP = 0;
	int LEAFGROUP = 1;
	int GROUPEND = 2;

	/**
	 *get the value of the group level
	 *
	 */
	public DbValue getGroupValue();

	/**
	 *get all group level values of current group
	 *
	 */
	public DbValue[] getGroupLevelValues();
	public DbValue getGroupLevelValue(String name);
	
	/**
	 *get all the values of db fields specified in the group by some specified field
	 *
	 */
	public DbValue[] getDbFieldValues();
	public String getGroupByName();

	/**
	 *get parent group
	 *
	 */
	public Group getParent();
	/**
	 * Branch indexes of this group.
	 */
	public Vector getBranchIdxes();

	/**
	 *get a record object from the group currently pointed
	 *
	 */
	public Object fetch();

	/**
	 * dim is a two-dimensional index path that locates a group relative to this one; blankInc
	 * controls whether blank groups are counted.
	 */
	public Group peek(int[][] dim) throws DSException;
	
	public Group peek(int[][] dim,boolean blankInc) throws DSException;
	
	
	/**
	 *add the pointer to the next group
	 *
	 */
	public Group fetchGroup();

	/**
	 *add the pointer to the next record
	 *
	 */
	public JRecord fetchRecord();

	/**
	 *fetch a group index specified from the group
	 *
	 */

	public Group fetchGroup(int groupIndex);

	/**
	 * Sibling at the given offset from this group.
	 */
	public Group fetchSibling(int offset);

	/**
	 *peek a group index specified from the group
	 *
	 */
	public Object peekOut(int groupIdx);
	public Object peekOut(int groupIdx, int offset);

	/**
	 *get the number of groups in the group currently pointed
	 *
	 */
	public int groupNumber();
	/**
	 * availGroupNumber counts only groups whose available flag is set, whereas totalGroupNumber
	 * counts all of them.
	 */
	public int availGroupNumber();
	public int totalGroupNumber();
	
	/**
	 *get the sort value of the group
	 *
	 */
	public DbValue getSortValue();

	/**
	 *dump the information specified this group
	 *
	 */
	public void dump(PrintWriter out);
	
	public void resetCursor();
	public boolean isBreak();
	
	/**
	 * Blocks until the whole group tree has been built.
	 */
	public void waitWholeReady();
	public GroupModel getGroupModel();
	public boolean hasGlobalF();

	public DbValue getGroupName();

	public int sizeOfRecords();
	public int sizeOfRecords(int groupIndex);
	public String toString();
	public Object peek(int groupIndex);
	public Object peek(int groupIndex, int offset);
	
	public int size();

	/**
	 * Returns false when no available record can be found.
	 */
	public boolean peekFirstAvailRecord(JRecord record);
	
	/**
	 *peek the first record of the group
	 *
	 */
	public void peekFirstRecord(JRecord record);
	
	public boolean peekLastRecord(JRecord record);
	
	/**
	 * peek the first record of one group of the group
	 * @param groupIndex the index of the group to be peeked
	 * 
	 */
	public JRecord peekFirstRecord(int groupIndex);
	
	/**
	 * peek the last record of one group of the group
	 * @param groupIndex the index of the group to be peeked
	 * 
	 */
	public JRecord peekLastRecord(int groupIndex);
	
	/**
	 * Prepares a shallow duplicate of a subtree.
	 * If the receiver refers to an instance of type SingleGroupList, the new subtree contains all the groups above the receiver.
	 * Otherwise, the new subtree contains only this group.
	 * 
	 * @return a duplicate of this group or a group list consisting of the whole list to which the receiver belongs
	 */
	public Group dup();

	/**
	 * Unlike dup, which is shallow, this copies the subtree deeply.
	 */
	public Group deepDup();
	
	public LeafGroupList[] getLGList();
	
	
	/**
	 *get all record indexes of the group
	 *
	 */
	public int[] allRecords();
	
	public int[] allRecords(int groupIndex);
	
	/**
	 *get branch index of the group if the group has parent
	 *
	 */
	public int getBranchIdx();

	/**
	 * Siblings of this group; they may be null, so callers test for null before iterating.
	 */
	public Vector getSiblings();
	/**
	 * Same as getSiblings, limited to available groups.
	 */
	public Vector getAvailSiblings();
	
	
	/**
	 *get a child of the group specified by the index
	 *
	 */
	public Group get(int gIndex);
	
	/**
	 *get the subgroups of the group
	 *
	 */
	public Vector getSubgroups();
	
	/**
	 * Subgroups whose available flag is set.
	 */
	public Vector getAvailSubgroups();
	
	/**
	 *get the children of the group
	 *
	 */
	public Vector getChildren();

	/**
	 * get the leaf group of the group. 
	 * 
	 * @return the leaf group itself if it is used
	 */
	public Group nextLeaf();
	
	public IntVector getRecordIndexs();
	public JDbBufferCursor getDbBuffer();
	public JParallelDbBuffer getParaDbBuffer();
	
	public boolean isNoRecord();

	/**
	 * One of MIDGROUP, LEAFGROUP or GROUPEND.
	 */
	public int getGroupType();
	
	public void setCursor(int pos);
	
	//释放相关资源
	public void clearMem();
	
	/**
	 * The flag set during locate processing; unavailable groups are skipped by the getAvail
	 * methods.
	 */
	public boolean isAvail();

	/**
	 * The index path from the root to this group, with the group itself included only when
	 * containSelf is true.
	 */
	public int[][] getGroupPath(boolean containSelf);

}
