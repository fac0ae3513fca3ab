package jet.table;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.table.JetRptNewTable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

class TableFakeGroupTree implements Group {
	
	/**
	 * Stored by the constructor but not read by any method here.
	 */
	JetRptNewTable table = null;
	
	/**
	 * True until the first fetchRecord call; nothing sets it back, so the single record is handed
	 * out once per instance.
	 */
	private boolean recordPending = true;
	
	TableFakeGroupTree(JetRptNewTable table) {
		this.table = table;
	}
	
	public DbValue getGroupValue() {
		return null;
	}

	public DbValue[] getGroupLevelValues() {
		return null;
	}

	public DbValue[] getDbFieldValues() {
		return null;
	}

	public String getGroupByName() {
		return null;
	}

	public Group getParent() {
		return null;
	}

	public Vector getBranchIdxes() {
		return null;
	}

	public Object fetch() {
		return null;
	}

	public Group peek(int[][] path) throws DSException {
		return null;
	}

	public Group fetchGroup() {
		return null;
	}

	/**
	 * A caller that loops until null gets exactly one empty record: the first call flips the flag
	 * and returns a new TableFakeRecord, and every later call returns null.
	 */
	public JRecord fetchRecord() {
		if(this.recordPending){
			this.recordPending = false;
			return new TableFakeRecord();
		}else{
			return null;
		}
	}

	public Group fetchGroup(int pos) {
		return null;
	}

	public Group fetchSibling(int pos) {
		return null;
	}

	public Object peekOut(int pos) {
		return null;
	}

	public Object peekOut(int level, int pos) {
		return null;
	}

	public int groupNumber() {
		return 0;
	}

	public int availGroupNumber() {
		return 0;
	}

	public int totalGroupNumber() {
		return 0;
	}

	public DbValue getSortValue() {
		return null;
	}

	public void dump(PrintWriter out) {

	}

	/**
	 * Does nothing, so it does not make fetchRecord return a record again.
	 */
	public void resetCursor() {

	}

	public boolean isBreak() {
		return false;
	}

	public GroupModel getGroupModel() {
		return null;
	}

	public boolean hasGlobalF() {
		return false;
	}

	public DbValue getGroupName() {
		return null;
	}

	public int sizeOfRecords() {
		return 0;
	}

	public int sizeOfRecords(int level) {
		return 0;
	}

	public Object peek(int index) {
		return null;
	}

	public Object peek(int index, int level) {
		return null;
	}

	public int size() {
		return 0;
	}

	/**
	 * Reports success without writing anything into the given record, which keeps whatever values
	 * it had.
	 */
	public boolean peekFirstAvailRecord(JRecord rd) {
		return true;
	}

	public void peekFirstRecord(JRecord rc) {

	}

	/**
	 * Like peekFirstAvailRecord, returns true and leaves the given record untouched.
	 */
	public boolean peekLastRecord(JRecord rd) {
		return true;
	}

	public JRecord peekFirstRecord(int level) {
		return null;
	}

	public JRecord peekLastRecord(int level) {
		return null;
	}

	public Group dup() {
		return null;
	}

	public Group deepDup() {
		return null;
	}

	public LeafGroupList[] getLGList() {
		return null;
	}

	public int[] allRecords() {
	
		return null;
	}

	public int[] allRecords(int level) {
		return null;
	}

	public int getBranchIdx() {
		return 0;
	}

	public Vector getSiblings() {
		return null;
	}

	public Vector getAvailSiblings() {
		return null;
	}

	public Group get(int pos) {
		return null;
	}

	public Vector getSubgroups() {
		return null;
	}

	public Vector getAvailSubgroups() {
		return null;
	}

	public Vector getChildren() {
		return null;
	}

	public Group nextLeaf() {
		return null;
	}

	public IntVector getRecordIndexs() {
		return null;
	}

	public JDbBufferCursor getDbBuffer() {
		return null;
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	/**
	 * Always true, although fetchRecord still yields one empty record.
	 */
	public boolean isNoRecord() {
		return true;
	}

	/**
	 * Fixed group type constant, the same for every instance.
	 */
	public int getGroupType() {
		return 1;
	}

	public void setCursor(int index) {

	}

	public void clearMem() {

	}

	public boolean isAvail() {
		return false;
	}

	public DbValue getAggValue(int cindex, int gindex) {
		return null;
	}

	public DbValue getAggValue(AggDesc desc) {
		return null;
	}

	public void setFormulaValue(int index, DbValue dbv) {

	}

	public QuickSortableNode nodeAt(int pos) {
		return null;
	}

	public void swap(int pos1, int pos2) {

	}

	public boolean sortComplete(int from, int to) {
		return false;
	}

	public Group peek(int[][] path, boolean createIfAbsent) throws DSException {
		return null;
	}

	public void waitWholeReady() {

	}

	public int[][] getGroupPath(boolean lastIsReported) {
		return null;
	}

	public DbValue getGroupLevelValue(String levelName) {
		return null;
	}

}
