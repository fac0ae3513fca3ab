/*
 * Keeps the lowest level of a grouping tree: a leaf that records the buffer positions of the rows
 * that fall in it. Producer threads add rows through accumulateStoring or accumulateForBranch, and
 * readers block in the peek methods until a row index or the broken flag appears; both sides use
 * this object's monitor and notifyAll. When the model carries a sort group that the server does
 * not fully sort, rows are first binary-inserted into a local list of sub-groups, then flattened
 * back into recordIndexes when breaking runs. After flattening or sorting, breaking runs the
 * non-global formulas, trims to keepFirst or keepLast, and sets broken; fetch and fetchRecord run
 * only global formulas per row and move the shared buffer position on at a group end.
 */
package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

public class LeafGroup
	extends GroupImpl {
	/**
	 * Slot of this leaf in the model's leaf list, written into cell 0 of stored rows; -1 means no
	 * slot has been assigned yet.
	 */
	private int addSibling = -1; 


	/**
	 * Ordered sub-groups used to sort rows locally; null when no local sorting is needed, which is
	 * what most methods branch on.
	 */
	Vector groups; 
	/**
	 * Buffer positions of this leaf's rows, in output order; the only row data a leaf keeps.
	 */
	IntVector recordIndexes = new IntVector();

	/**
	 * Snapshot of recordIndexes that resetRecords restores from.
	 */
	private IntVector append;
	/**
	 * Set after the first pending row has been copied into the group values, so unsorted leaves
	 * copy only once.
	 */
	private boolean breaking = false;
	private static DSLog logger = DSLog.getDSLog(LeafGroup.class.getName());
	public LeafGroup(GroupModel model) {
		super(model);
		// Type 4 models are LeafGroupModel; any other type is treated as ParaLeafGroupModel.
		GroupModel sortGroup = model.getType() == 4 ?
			( (LeafGroupModel) model).sortGroup :
			( (ParaLeafGroupModel) model).sortGroup;
		// The first sub-group starts empty; sortRecord fills its group value from the first row
		// when that value is still null.
		if (sortGroup != null && ! sortGroup.isAllSortByServer()) {
			groups = new Vector(10);
			groups.addElement(sortGroup.createGroup(null, null));
		}

	}

	/* position of this leaf in its model's leaf list, stamped when the model is indexed */
	int groupIndex = -1;

	final void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	final void setAddSibling(int siblingIdx) {
		this.addSibling = siblingIdx;
	}

	void accumulateStoring(JRecord record, boolean sql) {

		// For SQL storage, cell 0 carries the leaf slot, or null when no slot is assigned.
		if (sql) {
			
			DbInteger sidx = (DbInteger) record.getCell(0);
			if (addSibling != -1) {
				sidx.set(addSibling);
			} else {
				sidx.setNull();
			}
		}

		super.accumulateStoring(record, sql);
		synchronized (this) {
			// In debug-cursor mode the row positions come from an array cell chosen through the
			// cube level map for this model's group index.
			if (model.dataBuffer.useDebugCursor) { 
				int[] tem = (int[]) ( (DbArray) record.getCell(((int[]) model.dataBuffer.cubeInfo.
					levelMap.get(model.groupIndex))[2])).getValue();
				for (int i = 0; i < tem.length; i++) {
					recordIndexes.addElement(tem[i]);
				}
			} else {

				if (groups == null) {
					recordIndexes.addElement(record.getRecordIndex()); 
				} else {
					sortRecord(record, groups);
				}

				try {
					// While data is still pending, group values are taken from the first row: the
					// incoming row for unsorted leaves, or the first row of the first sorted
					// sub-group, which is reloaded through the cursor because it can change as
					// rows are inserted in order.
					if (model.dataBuffer.pending) { 
						if (groups == null) {
							if (!breaking) {
								breaking = true;
								setDBValues(record);
							}
						} else {
							if (groups.size() > 0) {
								int recordIdx = -1;
								LeafGroup firstGroup = ( (GroupImpl) groups.firstElement()).peekFirstLeafGroup();
								if (firstGroup.recordIndexes.size() > 0) {
									recordIdx = firstGroup.recordIndexes.firstElement();
								}
								if (recordIdx != -1 && model.dataBuffer.dbBufferCursor != null) {
									JRecord record2 = model.dataBuffer.dbBufferCursor.createRecord();
									record2.setPosition(recordIdx);
									record2.refresh();
									setDBValues(record2);
								}
							}
						}
					}
				} catch (DSException e) {
					logger.error(4045, e);
				}
			}

			// Wakes readers blocked in peekFirstRecord or peekLastRecord.
			notifyAll();
		}

	}

	void accumulateUpTo(JRecord record, int count) {
		accumulateForBranch(record, count, -1, null);

	}

	void accumulateForBranch(JRecord record, int count, int bidx, String bname) {
		ParaGroupModel pmodel = null;
		if (bidx != -1) {
			pmodel = (ParaGroupModel) model;
		}
		// A row for another branch goes to the sibling that owns that branch; the sibling is
		// created on first use and linked back through brother. pmodel is non-null here because
		// bidx is not -1.
		if (bidx != -1 && branchIdx != bidx && pmodel.getSiblings() != null) { 
			GroupImpl sib = getSibling(bidx);
			if (sib == null) {
				sib = pmodel.get(bname).createSibling(null, record, true);
				addSibling(bidx, sib);
				sib.brother = this;

			}
			sib.accumulateUpTo(record, count);
			return;
		}

		if (bidx != -1) {
			super.accumulateForBranch(record, count, bidx, bname);
		} else {
			super.accumulateUpTo(record, count);
		}
		synchronized (this) {
			if (groups == null) {
				// The slot is written to cell 0 and persisted with update(0) before the position
				// is recorded.
				if (addSibling != -1) {
					
					DbInteger sidx = (DbInteger) record.getCell(0);
					sidx.set(addSibling);
					record.update(0);
				}
				recordIndexes.addElement(record.getRecordIndex()); 
			} else {
				sortRecord(record, groups);
			}
			notifyAll();
		}
	}

	/**
	 * Always returns true, since peekFirstRecord only returns once a row exists.
	 */
	public boolean peekFirstAvailRecord(JRecord record) {
		peekFirstRecord(record);
		return true;
	}

	public JRecord getFirstAvailRecord(int branch) throws DSException {
		// Only this leaf's own branch is served; any other branch number raises error 4139
		// carrying that number.
		if (branch == branchIdx) {
			return createFirstRecord();
		} else {
			throw new DSException(4139, new Object[] {new Integer(branch) });
		}
	}

	/**
	 * Builds a fresh cursor record on the first stored row: type 5 models read the parallel buffer
	 * by branch index, or by branch name when the model has no branch index; others use the main
	 * buffer cursor. An empty leaf raises 4137.
	 */
	JRecord createFirstRecord() throws DSException {
		JRecord record = null;
		if (recordIndexes.size() == 0) {
			throw new DSException(4137);
		}
		GroupModel pmodel = getGroupModel();
		if (pmodel.getType() == 5) {
			ParaLeafGroupModel plmodel = (ParaLeafGroupModel) pmodel;
			if (plmodel.getBranchIdx() != -1) {
				record = plmodel.dataBuffer.parallelBuffer.createRecord(branchIdx);
			} else {
				record = plmodel.dataBuffer.parallelBuffer.createRecord(plmodel.
					getBranchName());
			}
		} else {
			record = pmodel.dataBuffer.dbBufferCursor.createRecord();
		}

		record.setPosition(recordIndexes.firstElement());
		record.refresh(true); 
		return record;
	}

	public synchronized void peekFirstRecord(JRecord record) {
		// Unlike peekLastRecord, this loop does not stop on broken, so it returns only once some
		// row index exists.
		while (this.recordIndexes.size() == 0) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				logger.error(4046, e);
			} catch (IllegalArgumentException e1) {
				logger.error(4047, e1);
			} catch (IllegalMonitorStateException e2) {
				logger.error(4048, e2);
			}
		}

		record.setPosition( (int) this.recordIndexes.firstElement());
		this.notifyAll();
	}

	/**
	 * get(bid) resolves the group serving branch bid; a leaf answers only if its branch matches
	 * and it is available, while a non-leaf repeats the lookup one level down. A null result means
	 * no matching leaf.
	 */
	GroupImpl peekFirstAvailRecord(JRecord record, int bid) {
		GroupImpl impl = (GroupImpl) this.get(bid);
		if (impl.getGroupType() == 1) {
			if (impl.branchIdx == bid && impl.isAvail()) {
				impl.peekFirstRecord(record);
				return impl;
			} else {
				return null;
			}
		} else {
			return impl.peekFirstAvailRecord(record, bid);
		}
	}

	/**
	 * Same walk as peekFirstAvailRecord without the availability check.
	 */
	GroupImpl peekFirstRecord(JRecord record, int bid) {
		GroupImpl impl = (GroupImpl) this.get(bid);
		if (impl.getGroupType() == 1) {
			if (impl.branchIdx == bid) {
				impl.peekFirstRecord(record);
				return impl;
			} else {
				return null;
			}
		} else {
			return impl.peekFirstRecord(record, bid);
		}

	}

	GroupImpl peekLastAvailRecord(JRecord record, int bid) {
		GroupImpl impl = (GroupImpl) this.get(bid);
		if (impl.getGroupType() == 1) {
			if (impl.branchIdx == bid && impl.isAvail()) {
				impl.peekLastRecord(record);
				return impl;
			} else {
				return null;
			}
		} else {
			return impl.peekLastAvailRecord(record, bid);
		}
	}

	/**
	 * Same walk as peekLastAvailRecord without the availability check.
	 */
	GroupImpl peekLastRecord(JRecord record, int bid) {
		GroupImpl impl = (GroupImpl) this.get(bid);
		if (impl.getGroupType() == 1) {
			if (impl.branchIdx == bid) {
				impl.peekLastRecord(record);
				return impl;
			} else {
				return null;
			}
		} else {
			return impl.peekLastRecord(record, bid);
		}
	}

	public JRecord getLastAvailRecord(int branch) throws DSException {
		if (branch == branchIdx) {
			return getLastRecord();
		} else {
			throw new DSException(4142, new Object[] {new Integer(branch) });
		}
	}

	/**
	 * Mirror of createFirstRecord positioned on the last row; an empty leaf raises 4140.
	 */
	public JRecord getLastRecord() throws DSException {
		JRecord record = null;
		if (recordIndexes.size() == 0) {
			throw new DSException(4140);
		}
		GroupModel pmodel = getGroupModel();
		if (pmodel.getType() == 5) {
			ParaLeafGroupModel plmodel = (ParaLeafGroupModel) pmodel;
			if (plmodel.getBranchIdx() != -1) {
				record = plmodel.dataBuffer.parallelBuffer.createRecord(branchIdx);
			} else {
				record = plmodel.dataBuffer.parallelBuffer.createRecord(plmodel.
					getBranchName());
			}
		} else {
			record = pmodel.dataBuffer.dbBufferCursor.createRecord();
		}

		record.setPosition(recordIndexes.lastElement());
		record.refresh(true); 
		return record;
	}

	public synchronized boolean peekLastRecord(JRecord record) {
		// Waits until a row arrives or the group is broken, so a leaf that ends empty returns
		// false instead of blocking for ever.
		while (this.recordIndexes.size() == 0 && ! broken) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				logger.error(4049, e);

			} catch (IllegalArgumentException e1) {
				logger.error(4050, e1);
			} catch (IllegalMonitorStateException e2) {
				logger.error(4051, e2);
			}
		}
		boolean ret = this.recordIndexes.size() > 0;
		if (ret) {
			record.setPosition(recordIndexes.lastElement());
		}
		this.notifyAll();
		return ret;
	}

	// Moves this group to its buffer position in the leaf list and stores that position in the record.
	private final void updateSortIndex(Record record) {
		// Leaves slot i of the leaf list to match buffer position i. For example, with position 3
		// for this branch and this leaf at index 5, entries 3 and 5 are swapped and cell 0 becomes
		// 3. A position at or past the list size leaves the list and record unchanged but still
		// updates addSibling.
		try {
			Vector leaves = model.getType() == 4 ?
				( (LeafGroupModel) model).list.getLeafGroups() :
				( (ParaLeafGroupModel) model).leafList.getLeafGroups();
			int idx = leaves.indexOf(this);
			
			// A branch index of -1 uses buffer position 0.
			if (branchIdx == -1) {
				addSibling = model.dataBuffer.bufferPositions[0];
			} else {
				addSibling = model.dataBuffer.bufferPositions[branchIdx];
			}
			boolean rem = addSibling >= leaves.size();
			if (idx != addSibling && idx != -1 && !rem) {
				Object anotherGroup = leaves.elementAt(addSibling);
				leaves.setElementAt(this, addSibling);
				leaves.setElementAt(anotherGroup, idx);
			}
			if (!rem) {
				
				DbInteger sidx = (DbInteger) record.getCell(0);
				sidx.set(addSibling);
				record.update(0);

			}
		} catch (Exception e) {
			logger.error(4052, e);
		}
	}

	/**
	 * A row is stamped with its slot and then gets the global formulas unless rows are suppressed.
	 * In a single-branch buffer, a group end advances the branch's position so the next leaf
	 * fetched takes the next slot.
	 */
	public final synchronized Object fetch() {

		Object obj = super.fetch();
		if (obj instanceof Record) {
			updateSortIndex( (Record) obj);
			if (! model.dataBuffer.noRecord) {
				add( (Record) obj, true);
			}
		} else if (obj instanceof GroupEnd && model.dataBuffer.singleBranch) {
			if (branchIdx == -1) {
				model.dataBuffer.bufferPositions[0]++;
			} else {
				model.dataBuffer.bufferPositions[branchIdx]++;
			}
		}

		return obj;
	}

	/**
	 * A leaf has no sub-groups to fetch.
	 */
	public Group fetchGroup() { 
		return null;
	}

	public synchronized Group fetchGroup(int groupBy) { 
		return null;
	}

	/**
	 * Same as fetch without stamping the slot; returns null for anything that is not a row, group
	 * ends included.
	 */
	public final synchronized JRecord fetchRecord() {

		Object obj = super.fetch();
		if (obj instanceof JRecord) {
			if (! model.dataBuffer.noRecord) {
				add( (JRecord) obj, true);
			}
			return (JRecord) obj;
		} else if (obj instanceof GroupEnd && model.dataBuffer.singleBranch) {
			if (branchIdx == -1) {
				model.dataBuffer.bufferPositions[0]++;
			} else {
				model.dataBuffer.bufferPositions[branchIdx]++;
			}
		}
		return null;
	}

	public int getGroupType() {
		return 1; 
	}

	/**
	 * Positions the model's outer temporary record on row idx, then copies the group values of
	 * this leaf and each ancestor along prevGroup into it, so the row carries every enclosing
	 * group key. An idx past the end yields GROUP_END.
	 */
	public Object peek(int idx) { 
		if (idx < recordIndexes.size()) {
			JRecord record = null;
			if (model.getType() == 4) {
				LeafGroupModel pmodel = (LeafGroupModel) model;
				record = pmodel.getTempRecordForOuter();
			} else {
				ParaLeafGroupModel pmodel = (ParaLeafGroupModel) model;
				record = pmodel.getTempRecordForOuter();
			}
			record.setPosition(recordIndexes.elementAt(idx));
			record.refresh(true);
			GroupImpl d = this;
			while (d != null) {
				d.copyGroupValues(record);
				d = d.prevGroup;
			}
			return record;
		} else {
			return DataBuffer.GROUP_END;
		}
	}

	/**
	 * Branch variant: resolves the group for the branch and uses tempRecords[branch], so calls for
	 * the same branch return the same record object, repositioned each time.
	 */
	public Object peek(int idx, int branch) { 
		Object obj = null;
		Group group = (Group) get(branch);

		if (group.getGroupType() == 1) {
			LeafGroup lgroup = (LeafGroup) group;
			if (idx < lgroup.recordIndexes.size()) {
				JRecord record = null;
				
				record = model.dataBuffer.tempRecords[branch];

				record.setPosition(lgroup.recordIndexes.elementAt(idx));
				record.refresh(true);
				GroupImpl g = lgroup; 
				while (g != null) {
					g.copyGroupValues(record);
					g = g.prevGroup;
				}
				obj = record;
			} else {
				obj = DataBuffer.GROUP_END;
			}
		} else {
			obj = group.peek(idx, branch);
		}
		return obj;
	}

	/**
	 * Used by quick sort as the comparison key: the sort field of the row at idx, read through the
	 * inner temporary record and cloned so it is a separate value from the cell the next call
	 * repositions.
	 */
	public QuickSortableNode nodeAt(int idx) {
		int recordIndex = recordIndexes.elementAt(idx);
		Record record = null;
		if (model.getType() == 4) {
			LeafGroupModel pmodel = (LeafGroupModel) model;
			record = pmodel.getTempRecordForInner();
		} else {
			ParaLeafGroupModel pmodel = (ParaLeafGroupModel) model;
			record = pmodel.getTempRecordForInner();
		}
		record.setRecordIndex(recordIndex);
		record.refresh(true);

		return (DbValue) record.getCell(model.sortField).clone();
	}

	/**
	 * Sorting moves only positions in recordIndexes; the buffered rows stay in place.
	 */
	public void swap(int a1, int a2) {
		int temp1 = recordIndexes.elementAt(a1);
		int temp2 = recordIndexes.elementAt(a2);
		recordIndexes.setElementAt(temp1, a2);
		recordIndexes.setElementAt(temp2, a1);
	}

	public boolean sortComplete(int first, int last) {
		return true;
	}

	public int size() {
		return recordIndexes.size();
	}

	/**
	 * Runs refresh formulas over every stored row. For global false it returns early unless at
	 * least one non-global formula exists. Each row is loaded into the branch's current record and
	 * its values copied to ancestors before the formulas run.
	 */
	private void applyFormulas(boolean global) {
		int branch = (branchIdx == -1) ? 0 : branchIdx;
		Vector formulas = model.dataBuffer.getRefreshVectors()[branch];
		if (formulas != null && formulas.size() > 0) {
			int size = formulas.size();
			if (!global) {
				boolean needExec = false;
				for (int i = 0; i < size; i++) {
					JetRptFormula formula = (JetRptFormula) formulas.elementAt(
						i);
					if (!formula.isGlobal()) {
						needExec = true;
						break;
					}
				}

				if (!needExec) {
					return;
				}
			}
			synchronized (model.dataBuffer.javaFormula) {

				model.dataBuffer.javaFormula.setRecord(model.dataBuffer.
					currentRecords[branch]);
				model.dataBuffer.javaFormula.setAggObject(this); 
				int limit = recordIndexes.size();
				for (int i = 0; i < limit; i++) {
					model.dataBuffer.javaFormula.getRecord().setRecordIndex(recordIndexes.elementAt(i));
					model.dataBuffer.javaFormula.getRecord().refresh(true);
					copyValuesToAncestors( (JRecord) model.dataBuffer.javaFormula.getRecord());
					for (int j = 0; j < size; j++) {
						JetRptFormula formula = (JetRptFormula) formulas.
							elementAt(j);
						// Formulas mapped to a group level aggregate against the ancestor at that
						// level; unmapped ones keep whatever aggregate object was set last,
						// starting with this leaf.
						int targetIdx = model.dataBuffer.formulaQueue.
							getFmlToGroupIdx(formula);
						if (targetIdx != -1) {
							model.dataBuffer.javaFormula.setAggObject(
								findAncestorByLevel(targetIdx));
						}

						// Only formulas whose global flag matches run, but every formula's column
						// is written back to the row.
						if (global == formula.isGlobal()) {
							formula.exec(model.dataBuffer.javaFormula);
						}
						model.dataBuffer.javaFormula.getRecord().update(formula.
							getColDesc());
					}
				} 
			}
		}
	}

	/**
	 * Per-row form of applyFormulas on the given record; fetch passes true, so only global
	 * formulas run while fetching, and breaking later runs the non-global ones.
	 */
	private void add(Record record, boolean pending) {
		int branch = (branchIdx == -1) ? 0 : branchIdx;
		Vector formulas = model.dataBuffer.getRefreshVectors()[branch];
		if (formulas != null && formulas.size() > 0) {
			int size = formulas.size();
			synchronized (model.dataBuffer.javaFormula) {

				model.dataBuffer.javaFormula.setRecord(record);
				model.dataBuffer.javaFormula.setAggObject(this); 
				for (int i = 0; i < size; i++) {
					JetRptFormula formula = (JetRptFormula) formulas.elementAt(
						i);
					int targetIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(
						formula);
					if (targetIdx != -1) {
						model.dataBuffer.javaFormula.setAggObject(
							findAncestorByLevel(targetIdx));
					}

					if (pending == formula.isGlobal()) {
						formula.exec(model.dataBuffer.javaFormula);
					}
					model.dataBuffer.javaFormula.getRecord().update(formula.getColDesc());
				} 
			}
		}
	}

	public void breaking() { 
		// A second call does no local work and only passes the call on to the siblings.
		if (broken) {
			int limit = siblings == null ? 0 : siblings.size();
			for (int i = 0; i < limit; i++) {
				( (GroupImpl) siblings.elementAt(i)).breaking();
			}
			return;
		}

		int[] currentLevels = null;
		// Only type 5 models supply group level indexes for the local sums; others pass null.
		if (model.getType() == 5) {
			currentLevels = ( (ParaGroupModel) model).groupLevelIndexes;
		}
		computeLocalSums(currentLevels); 
		// Locally sorted leaves flatten their sub-groups into recordIndexes; other leaves sort in
		// place when a sort field is set and the sort type is other than 3.
		if (groups != null) {
			updateRecords(groups);
			synchronized (this) {
				notifyAll();
			}
		} else if (model.sortField != null && model.sortType != 3) {
			sortGroup(); 
		}
		applyFormulas(false); 
		// keepFirst takes precedence over keepLast. For example, with 10 rows and keepLast 3, the
		// first 7 are removed; with keepFirst 3, the list is cut to its first 3.
		int head = model.keepFirst; 
		int tail = model.keepLast; 
		int total = recordIndexes.size();
		if (head != -1) {
			if (total > head) {
				recordIndexes.setSize(head);
			}
		} else if (tail != -1) {
			if (total > tail) {
				for (int i = 0; i < total - tail; i++) {
					recordIndexes.removeElementAt(0);
				}
			}
		}
		// Setting broken under the monitor releases readers waiting in peekLastRecord.
		synchronized (this) {
			broken = true;
			notifyAll();
		}
		super.breaking();
	}

	/**
	 * Climbs the parent chain while this subtree is the last child, then steps to the next child
	 * and descends to its first leaf when it is a mid group (type 0). Returns null when no later
	 * leaf exists or when a parent no longer lists the child it was reached from.
	 */
	public Group nextLeaf() { 
		GroupImpl oldParent = this;
		MidGroup parent = (MidGroup) prevGroup;
		Group next = null;
		while (parent != null) {
			int idx = parent.subgroups.indexOf(oldParent);
			if (idx == parent.subgroups.size() - 1) {
				oldParent = parent;
				parent = (MidGroup) parent.prevGroup;
				if (parent != null && ! parent.subgroups.contains(oldParent)) {
					parent = null;
				}
			} else {
				next = (Group) parent.subgroups.elementAt(idx + 1);
				if (next.getGroupType() == 0) {
					next = ( (MidGroup) next).peekFirstLeafGroup();
				}
				break;
			}

		}

		return (LeafGroup) next;
	}

	/**
	 * Notifies on the recordIndexes object, a different monitor from the one the peek methods wait
	 * on.
	 */
	void markBroken() {
		super.markBroken();
		synchronized (recordIndexes) {
			recordIndexes.notify();
		}
	}

	public LeafGroup peekFirstLeafGroup() {
		return this;

	}

	/**
	 * Once either buffer reports fast pass, the model's flag is latched to true and the base
	 * answer is used. Otherwise an unbroken leaf must also wait while it sorts locally or the
	 * model has more data.
	 */
	boolean mustWait(int idxPosition) {
		boolean must = super.mustWait(idxPosition);
		if (! model.fastPass &&
			( (model.dataBuffer.parallelBuffer != null && model.dataBuffer.
			  parallelBuffer.isFastPass()) ||
			 (model.getTopBuffer().dbBufferCursor != null &&
			  model.getTopBuffer().dbBufferCursor.isFastPass()))) {
			model.fastPass = true;
		}
		if (model.fastPass) {
			return must;
		}
		if (! must && ! broken) {
			must = (groups != null) || model.hasMoreData();
		}
		return must;
	}

	/**
	 * Adds a row to the sorted sub-groups. With a single key, rows are assumed ordered, so only
	 * the last group is compared and a new group is appended on a change. Otherwise a binary
	 * search over the range from start to end finds the matching group or the place for a new one.
	 */
	public void sortRecord(JRecord rec, Vector groups) {
		GroupImpl parent = (GroupImpl) groups.lastElement();
		if (parent.groupValue == null) { 
			parent.groupValue = (DbValue) rec.getCell(parent.model.keyCell).
				clone();
			parent.accumulate(rec);
		} else {
			int start = 0;
			int end = groups.size();
			if (parent.model.singleKey) { 
				if (parent.compareGroupValue(rec) != 0) { 
					GroupImpl child = parent.model.createGroup(this, rec);
					groups.addElement(child);
					child.accumulate(rec);
				} else {
					parent.accumulate(rec); 
				}
			} else { 
				int currentIdx = 0; 
				int sortDirection = parent.model.sortDirection;

				// binary search for the group holding the record's value, inserting a new group if none matches
				for (; ; ) {

					currentIdx = start + (end - start) / 2;

					GroupImpl sibling = (GroupImpl) groups.elementAt(
						currentIdx);
					int res = sibling.compareGroupValue(rec);

					if (res == 0) {
						sibling.accumulate(rec);
						return;
					} else if (res == 1) {
						if (end - start <= 1) { 
							GroupImpl newSibling = parent.model.createGroup(this, rec);
							if (sortDirection == 0) {
								groups.insertElementAt(newSibling,
									currentIdx);
							} else {
								groups.insertElementAt(newSibling,
									currentIdx + 1);
							}
							newSibling.accumulate(rec);
							return;
						} else {
							if (sortDirection == 0) {
								end = currentIdx;
							} else {
								start = currentIdx;
							}
						}


					} else {
						if (end - start <= 1) { 
							GroupImpl newSibling = parent.model.createGroup(this, rec);
							if (sortDirection == 0) {
								groups.insertElementAt(newSibling,
									currentIdx + 1);
							} else {
								groups.insertElementAt(newSibling,
									currentIdx);
							}
							newSibling.accumulate(rec);

							return;
						} else {
							if (sortDirection == 0) {
								start = currentIdx;
							} else {
								end = currentIdx;
							}
						}
					}

				}

			} 
		}
	}

	/**
	 * Relies on peek returning GROUP_END past the last row to end the loop.
	 */
	public void dump(PrintWriter out) {
		int index = 0;
		out.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " +
					groupValue);
		while (true) { 
			Object obj = peek(index++);
			if (obj instanceof Record) {
				out.println( ( (Record) obj).toString());
			} else if (obj instanceof GroupEnd) {
				return;
			}
		}
	}

	public void clear() {
		super.clear();
		this.groups = null;
	}

	public IntVector getRecordIndexs() {
		return this.recordIndexes;
	}

	public void setRecordIndexs(IntVector recordIndexes) {
		this.recordIndexes = recordIndexes;
	}

	/**
	 * Shallow copy: the clone shares this leaf's sub-group list and row index vector.
	 */
	public Group dup() {
		LeafGroup cloneGroup = new LeafGroup(model);
		cloneGroup.addSibling = this.addSibling;
		cloneGroup.groups = this.groups;
		cloneGroup.recordIndexes = this.recordIndexes;

		copyStateTo(cloneGroup);

		return cloneGroup;
	}

	/**
	 * Copies the rows, then puts the clone in the leaf list: at this leaf's slot when one is known
	 * and in range, otherwise at the end. A top-level leaf with siblings also deep-copies each
	 * sibling.
	 */
	public Group deepDup() {
		LeafGroup cloneGroup = (LeafGroup) dup();
		cloneGroup.recordIndexes = (IntVector) this.recordIndexes.clone();
		LeafGroupList list =
			model.getType() == 4 ?
			( (LeafGroupModel) model).list :
			( (ParaLeafGroupModel) model).leafList;

		// The slot is filled from the list position on this leaf, not on the clone, which keeps
		// the value copied by dup.
		if (this.addSibling == -1) {
			this.addSibling = list.indexOf(this);
		}
		if (this.addSibling == -1 || this.addSibling >= list.size()) {
			list.add(cloneGroup);
		} else {
			list.update(this.addSibling, cloneGroup);
		}
		if (this.getParent() == null && siblings != null) {
			cloneGroup.siblingIdxs = (Vector) this.siblingIdxs.clone();
			cloneGroup.siblings = new Vector();
			for (int i = 0; i < siblings.size(); i++) {
				Group sibling = ( (Group) this.siblings.elementAt(i)).deepDup(); 
				cloneGroup.siblings.add(sibling);
			}
		}

		return cloneGroup;
	}

	public Vector getChildren() {
		return null;
	}

	public Vector getSubgroups() {
		return null;
	}

	public Vector getAvailSubgroups() {
		return null;
	}

	/**
	 * The first call saves a snapshot of the rows; later calls replace the rows with a copy of
	 * that snapshot.
	 */
	public void resetRecords() {
		if (this.append == null) {
			this.append = (IntVector) recordIndexes.clone();
		} else {
			this.recordIndexes = (IntVector) this.append.clone();
		}
	}

	void setAppend(IntVector append) {
		this.append = append;
	}

	/**
	 * Rebuilds recordIndexes by concatenating the rows of every leaf under each group in list
	 * order.
	 */
	public void updateRecords(Vector groups) {
		int size = groups.size();
		this.recordIndexes = new IntVector();
		for (int i = 0; i < size; i++) {
			GroupImpl tmp = (GroupImpl) groups.elementAt(i);
			// Clearing prevGroup makes nextLeaf stop at the top of this group, so the walk covers
			// only its own leaves.
			tmp.prevGroup = null;
			LeafGroup lg = tmp.peekFirstLeafGroup();
			for (; ; ) {
				int idxSize = lg.recordIndexes.size();
				int[] records = lg.recordIndexes.getAllElements();
				for (int j = 0; j < idxSize; j++) {
					recordIndexes.addElement(records[j]);
				}
				if (tmp.getGroupType() == 1) {
					break;
				}
				lg = (LeafGroup) lg.nextLeaf();
				if (lg == null) {
					break;
				}
			}
		}
	}

}
