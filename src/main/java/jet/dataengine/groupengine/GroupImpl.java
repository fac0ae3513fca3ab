/*
 * Base class for a node in a tree of report groups. Producers feed records in through the add and
 * accumulate methods, which run the group's aggregations and can store each record in the model's
 * data buffer. Readers on other threads pull child groups, records or a GroupEnd marker through
 * fetch, peekOut and the fetchGroup variants. Both sides meet on this object's monitor: readers
 * wait while mustWait reports pending work, and markBroken or markAllBroken set the broken flag
 * and notify them. Formula results of several kinds share groupLevelValues in consecutive slot
 * ranges. Parallel branches are kept as sibling groups indexed by branch number.
 */
package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.Distinctcount;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntBuf;
import jet.util.IntVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

/**
 * Subclasses supply the element storage through peek, size and the first and last record lookups,
 * while this class keeps the aggregation state, the formula slots, the branch siblings and the
 * monitor-based hand-off between producer and readers.
 */
public abstract class GroupImpl implements Group {
    /**
     * Whether group's values are ready to use, all global sums are ready.
     */
    boolean broken;

    /**
     * Position of the next element handed out by fetch and the fetchGroup variants. reset and
     * resetCursor set it back to 0, and a fetch at 0 triggers the horizontal global formulas.
     */
    private int cursor = 0;

    /**
     * Parent group, null at the root; groupNumber and availGroupNumber cast it to MidGroup, and
     * the root reports 0 from them and 1 from totalGroupNumber.
     */
    GroupImpl prevGroup;
    GroupModel model;
    /**
     * Key of this group, taken from the grouping column of a record in setGroupValue and compared
     * with later records in compareGroupValue.
     */
    DbValue groupValue;
    /**
     * Display value, the same object as groupValue unless the model defines nameIdx.
     */
    DbValue groupName;
    /**
     * Per-group aggregations indexed by the aggregation index that getAggValue receives; clear
     * sets this to null.
     */
    Aggregation[] aggregations;
    /**
     * Formula results: summary formulas start at slot 0, horizontal global formulas at
     * formulaCount, and forward global formulas at formulaCount plus globalHCount.
     */
    DbValue[] groupLevelValues;
    /**
     * Database field values of this group, filled from a record by setDBValues and written into
     * destination records by copyGroupValues.
     */
    DbValue[] dbFieldValues;
    /**
     * Aggregations whose results breaking reads as DbBit conditions; when non-null, mustWait keeps
     * readers waiting until the group is broken.
     */
    Aggregation[] sumAggregations;
    /**
     * Operator strings between consecutive conditions in breaking: entry i joins
     * sumAggregations[i] and sumAggregations[i+1]; "or" is matched ignoring case and any other
     * string acts as and.
     */
    Vector gfOperators;

    private static DSLog log = DSLog.getDSLog(GroupImpl.class.getName());

    /**
     * When set, groupNumber, availGroupNumber and fetchSibling use this group in place of the
     * current one.
     */
    GroupImpl brother;

	/**  
	 * To indicate whether the group is available. Initialized as true.
	 */
	private boolean avail = true;
	/**
	 * Read through isAllRecords; isAvail consults the data buffer group's copy of this flag when
	 * avail is false.
	 */
	private boolean allAvail = false;
    
    /* To indicate whether GroupImpl is in a append mode */
    private boolean appendMode = false;
    
    /**
     * Aggregations, condition aggregations and both value arrays come from the model's factory
     * methods; the operator vector is kept as the model returns it.
     */
    public GroupImpl(GroupModel m) {
        model = m;
        aggregations = m.createAggregations();
        sumAggregations = m.cloneAggregations();
        gfOperators = m.getGFLogic();

        groupLevelValues = m.initCellValues();
        dbFieldValues = m.initDbFieldValues();
    }

    /**
     * Return the group value binded with this group.
     */
    public DbValue getGroupValue() {
        return groupValue;
    }

    /**
     * Returns the Formula values binded with this group.
     */
    public DbValue[] getGroupLevelValues() {
        return groupLevelValues;
    }

    /**
     * Returns the Formula value binded with this group.
     */
	public DbValue getGroupLevelValue(String paramString) {
		// Formula values are searched before database field values, matching column names ignoring
		// case, so a formula and a field with the same name resolve to the formula; null when
		// neither matches.
		if (groupLevelValues != null)
			for (int i = 0; i < groupLevelValues.length; i++) {
				if (groupLevelValues[i].getColDesc().getColName()
						.equalsIgnoreCase(paramString))
					return groupLevelValues[i];
			}
		if (dbFieldValues != null) {
			for (int i = 0; i < dbFieldValues.length; i++) {
				if (dbFieldValues[i].getColDesc().getColName()
						.equalsIgnoreCase(paramString))
					return dbFieldValues[i];
			}
			return null;
		} else {
			return null;
		}
	}

    /**
     * Returns the DbField values binded with this group.
     */
    public DbValue[] getDbFieldValues() {
        return dbFieldValues;
    }
    
    /**
     * Return the group field name
     */
    public String getGroupByName() {
        return model.getGroupByName();
    }

    public void setPrevGroup(GroupImpl group) {
        prevGroup = group;
    }

    /**
     * Get the group this group belongs to.
     */
    public Group getParent() {
        return prevGroup;
    }

    /**
     * Accumulate a record's values for aggregations in this group.
     */
    void accumulate(JRecord record) {
        accumulateStoring(record, false);
    }

    /**
     * Accumulating aggregations and store a record.
     * @param storeIt whether to add the record to the data buffer.
     */
	void accumulateStoring(JRecord record, boolean storeIt) {
		// Storing happens before aggregation. The record is not stored when the buffer has
		// noRecord set; without fastPass it goes in at the buffer's current position, with
		// fastPass it is appended. A DSException is logged and aggregation still runs.
		if (storeIt) {
			DataBuffer db = model.dataBuffer;
			if (!db.noRecord) {
				try {
					if (!db.fastPass)
						db.dbBufferData.addRecord(record, db.position);
					else
						db.dbBufferData.addRecord(record);
				} catch (DSException e) {
					log.error(4003, e);
				}
			}
		}

        if (aggregations != null) {
            for (int i=0; i<aggregations.length; i++) {
                aggregations[i].exec(record);
            }
        }

        // Condition aggregations receive every record here, with no base group filter.
        if (sumAggregations != null) {
            for (int i=0; i<sumAggregations.length; i++)
                sumAggregations[i].exec(record);
        }
    }

    /**
     * Distinct branch numbers whose records this group has accumulated, created on first use here
     * or in accumulateForBranch.
     */
    private Vector branchIdxes = null;
    /**
     * Get all branchIdx.
     */
    public Vector getBranchIdxes() {
        if (branchIdxes == null)
            branchIdxes = new Vector();
        return branchIdxes;
    }

    /**
     * Branch of this group; -1 means none. The first accumulateForBranch call fixes it and later
     * calls leave it alone. The formula methods use it as the record slot, with -1 mapped to slot
     * 0.
     */
    int branchIdx = -1;
    /**
     * Accumulate a record's values for aggregations in this group.
     */
    void accumulateForBranch(JRecord record, int baseLevel, int newBranchIdx, String groupName) {
        if (branchIdx == -1)
            branchIdx = newBranchIdx;
        ParaGroupModel paraModel = null;
        Integer intBranchIdx = null;
        // A branch of -1 leaves paraModel null, so every aggregation qualifies by branch; any
        // other value requires the model to be a ParaGroupModel.
        if (newBranchIdx != -1) {
            intBranchIdx = new Integer(newBranchIdx);
            if (branchIdxes == null)
                branchIdxes = new Vector();
            if (!branchIdxes.contains(intBranchIdx))
                branchIdxes.add(intBranchIdx);
            paraModel = (ParaGroupModel) model;
        }
        if (aggregations != null) {
            for (int i=0; i<aggregations.length; i++) {
                // Aggregation i qualifies when there is no ParaGroupModel, when aggFieldIndexes is
                // null, or when entry i of aggFieldIndexes equals the branch.
                if (paraModel == null
                        || (paraModel != null && paraModel.aggFieldIndexes == null)
                        || (paraModel != null && paraModel.aggFieldIndexes != null
                            && paraModel.aggFieldIndexes[i] == newBranchIdx)) {
                    // An aggregation with a negative base group always runs; otherwise it runs
                    // only while baseLevel is below its base group, e.g. base group 2 counts
                    // records added at depth 0 or 1 but not at depth 2.
                    if (aggregations[i].getBaseGroup() < 0 || baseLevel < aggregations[i].getBaseGroup())
                        aggregations[i].exec(record);
                }
            }
        }

        if (sumAggregations != null) {
            // With a ParaGroupModel, a condition aggregation needs a non-null sumFieldIndexes
            // whose entry i equals the branch, unlike the aggregations above, which accept a null
            // index array. The base group rule applies in both cases.
            for (int i=0; i<sumAggregations.length; i++)
                if ((paraModel == null
                        || (paraModel != null && paraModel.sumFieldIndexes != null)
                            && (paraModel.sumFieldIndexes[i] == newBranchIdx))
                                && (sumAggregations[i].getBaseGroup() < 0 || baseLevel < sumAggregations[i].getBaseGroup()))
                    sumAggregations[i].exec(record);
        }

    }

    /**
     * Accumulate a record's values for aggregations in this group up to a group.
     */
    void accumulateUpTo(JRecord record, int baseLevel) {
        // Applies the base group rule only to aggregations; every condition aggregation receives
        // the record whatever baseLevel is.
        if (aggregations != null) {
            for (int i=0; i<aggregations.length; i++) {
                if (aggregations[i].getBaseGroup() < 0 || baseLevel < aggregations[i].getBaseGroup())
                    aggregations[i].exec(record);
            }
        }

        if (sumAggregations != null) {
            for (int i=0; i<sumAggregations.length; i++)
                sumAggregations[i].exec(record);
        }
    }

    /**
     * Adds a record to this group: accumulates it and, when store is set, keeps it.
     */
    void addRecord(JRecord record, boolean store) {
        accumulateStoring(record, store);
    }

    /**
     * Adds a record whose values count for the groups below the given depth.
     */
    void addRecordAt(JRecord record, int depth) {
        accumulateUpTo(record, depth);
    }

    /**
     * Adds a record of a parallel branch; a branch index of -1 means no branch.
     */
    void addRecordIn(JRecord record, int depth, int branch, String branchName) {
        // Branch -1 goes through accumulateUpTo, any other branch through accumulateForBranch,
        // which does not use the branch name.
        if (branch == -1)
            addRecordAt(record, depth);
        else
            accumulateForBranch(record, depth, branch, branchName);
    }

    /**
     * Makes the group wait again for its values, as before it was broken.
     */
    void reset() {
        // Clearing broken and rewinding the cursor under the monitor makes readers wait in
        // mustWait again; notifyAll wakes any waiter so it rechecks.
        synchronized (this) {
            broken = false;
            cursor = 0;
            notifyAll();
        }
    }

    /* to decide if it needs to wait current thread */
    boolean needsWait() {
        // While the model requires a data buffer, mustWait keeps readers waiting until the group
        // is broken.
        return model.requiresDataBuffer();
    }

    /**
     * Return the group at the specified position in the group. The group of
     * that position will be computed when it's needs.
     */
    public synchronized Object fetch() {
        // Waits until mustWait clears, or returns a GroupEnd marker, the shared
        // DataBuffer.GROUP_END when set, once the data buffer reports stop. Interruptions and
        // monitor errors are logged and the loop checks again.
        while (mustWait(cursor)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (DataBuffer.GROUP_END != null)
                        return DataBuffer.GROUP_END;
                    else
                        return new GroupEnd();
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4023, e);
            } catch(IllegalArgumentException e) {
                log.error(4024, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4025, e);
            }
        }

		// Type 5 models are cast to ParaGroupModel; their groupLevelIndexes give, per formula
		// slot, the branch record that the global formulas evaluate against.
		int[] levelIndexes = null;
		if (model.getType() == 5) {
			ParaGroupModel paraModel = (ParaGroupModel) model;
			levelIndexes = paraModel.groupLevelIndexes;
		}
		// Horizontal global formulas run before the first element is handed out and forward ones
		// when the end marker is reached, so both see the complete group. After reset or
		// resetCursor the next fetch at 0 runs the horizontal ones again.
		if (cursor == 0 && !model.dataBuffer.noRecord)
			computeGlobalHSums(levelIndexes);
		Object obj = peek(cursor++);
		if (obj instanceof GroupEnd && !model.dataBuffer.noRecord)
			computeGlobalFSums(levelIndexes);
		// Wakes other threads waiting on this group now that the cursor has moved.
		notifyAll();
		return obj;
	}

    /**
     * Reads at a given index without moving the cursor or computing global formulas. On stop, a
     * mid group (type 0) returns a GroupEnd and a leaf group returns null.
     */
    public synchronized Object peekOut(int index) {
        while (mustWait(index)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (getGroupType() == 0) {
                        if (DataBuffer.GROUP_END != null)
                            return DataBuffer.GROUP_END;
                        else
                            return new GroupEnd();
                    }
                    return null;
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4026, e);
            } catch(IllegalArgumentException e) {
                log.error(4027, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4028, e);
            }
        }

        // The increment changes only the local parameter, not the cursor.
        Object object = peek(index++);
        notifyAll();
        return object;
    }

    public synchronized Object peekOut(int index, int branchIdx) {
        // get falls back to this group when no sibling matches the branch; the wait condition is
        // that group's, but the waiting happens on this object's monitor.
        GroupImpl impl = (GroupImpl)get(branchIdx);

        while(impl.mustWait(index)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (getGroupType() == 0) {
                        if (DataBuffer.GROUP_END != null)
                            return DataBuffer.GROUP_END;
                        else
                            return new GroupEnd();
                    }
                    return null;
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4029, e);
            } catch(IllegalArgumentException e) {
                log.error(4030, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4031, e);
            }
        }


        // The element is read with the branch-aware peek of the chosen group.
        Object object = impl.peek(index++, branchIdx);
        notifyAll();
        return object;
    }

    /**
     * Copy group values to a record.
     */
    final void copyGroupValues(JRecord dest) {
	Object obj = null; 
        // Formula values are copied into cells of dest that match their columns; cells that cannot
        // be matched are left unchanged.
        if (groupLevelValues != null) {
            for (int i=0; i<groupLevelValues.length; i++) {
                DbValue value = null;
                // Non-indexed models look the cell up by column descriptor. Indexed models use the
                // descriptor's column index only after checking it is within dest's column count
                // and names the same column ignoring case, e.g. index 3 on a two-column record
                // yields no cell.
                if (!model.isIndexed())
                    value = dest.getCell(groupLevelValues[i].getColDesc());
                else {
                	int idx = -1; 
                	int colIdx = groupLevelValues[i].getColDesc().getColIndex();
                	if ((dest.getRecordModel().getColDescs().length > colIdx) 
                		&& (dest.getRecordModel().getColDesc(colIdx).getColName().equalsIgnoreCase(groupLevelValues[i].getColDesc().getColName())))
                		idx = colIdx;

                	if (idx != -1)
                		value = dest.getCell(idx);
                }
                if (value != null)
                	value.set(groupLevelValues[i]);
            }
        }
            
        // Database field values are copied unless the model sets skipDbFields, and their cells are
        // always looked up by descriptor.
        if ((dbFieldValues != null) && (!model.skipDbFields))
            for (int i=0; i<dbFieldValues.length; i++) {
                DbValue value = dest.getCell(dbFieldValues[i].getColDesc());
                value.set(dbFieldValues[i]);
            }
    }

    /**
     * Copy group values to a record, along with ancestor groups.
     */
    final void copyValuesToAncestors(JRecord dest) {
        // Starts with this group and moves up through prevGroup, so each ancestor writes after its
        // descendants; a column held at several levels ends with the outermost group's value.
        GroupImpl grp = this;
        do {
            grp.copyGroupValues(dest);
            grp = grp.prevGroup;
        } while (grp != null);
    }

    /**
     * Position of this group, or of its brother when one is set, among the parent's subgroups;
     * indexOf gives -1 when it is absent.
     */
    public int groupNumber() {
        if (prevGroup != null) {
            GroupImpl grp = this;
            if (brother != null)
                grp = brother;
            return ((MidGroup)prevGroup).subgroups.indexOf(grp);
        }
        return 0;
    }

    /**
     * Return the index of this group in the sequence of its parent's avail subgroups.
     * @return the avail index
     * 		   -1 if no in the sequence
     */
    public int availGroupNumber() {
        // Counted among the parent's available subgroups only, so unavailable earlier groups do
        // not shift the number.
        if (prevGroup != null) {
            GroupImpl grp = this;
            if (brother != null)
                grp = brother;
            return ((MidGroup)prevGroup).getAvailSubgroups().indexOf(grp);
        }
        return 0;
    }

    public int totalGroupNumber() {
        // Number of elements the parent reports through size.
        if (prevGroup != null)
            return prevGroup.size();
        return 1;
    }

    /* see Group.getSortValue(). */
    public DbValue getSortValue() {
        // Uses the cached sortIndex in the array that useGroupLevel selects; an out-of-range index
        // or a null array falls through to resolveSortValue, which locates the order column and
        // updates the cache in the shared model.
        int sortIndex = model.sortIndex;
        try {
            if (model.useGroupLevel)
                return groupLevelValues[sortIndex];
            else
                return dbFieldValues[sortIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {}
        return resolveSortValue();
    }

    /* Called by getSortValue() */
    private DbValue resolveSortValue() {
        // Searches formula values first, then database field values, by exact column name. Only a
        // match among the field values changes useGroupLevel, setting it to false; the value
        // returned comes from the array that flag selects.
        boolean findIt = false;
        if (groupLevelValues != null) {
            for (int i=0; i<groupLevelValues.length; i++) {
                if (groupLevelValues[i].getColDesc().colName.equals(model.orderColDesc.colName)) {
                    model.sortIndex = i;
                    findIt = true;
                    break;
                }
            }
        }

        if (!findIt && dbFieldValues != null) {
            for (int i=0; i<dbFieldValues.length; i++) {
                if (dbFieldValues[i].getColDesc().colName.equals(model.orderColDesc.colName)) {
                    model.sortIndex = i;
                    model.useGroupLevel = false;
                    break;
                }
            }
        }

        if (model.useGroupLevel)
            return groupLevelValues[model.sortIndex];
        else
            return dbFieldValues[model.sortIndex];
    }

    /**
     * Return the aggregation value the specified aggregation calculated related to the level given.
     */
    public  DbValue getAggValue(int grpidx, int aggidx) {
    	// level is this group's groupIndex. A smaller grpidx addresses an ancestor, and a larger
    	// one throws because subgroup aggregations are not reachable from here.
    	DbValue result = null;
        int level = model.groupIndex;
        Aggregation aggregation = null;
        if (level != grpidx) {
            if (level > grpidx)
            {
            	GroupImpl tmprpt = this; 
            	// Climbs at most level minus grpidx parents and takes the first group whose
            	// groupIndex equals grpidx, e.g. level 3 and grpidx 1 climbs up to two steps. At
            	// the root the walk stays on the same group.
            	for (int i=0; i< level - grpidx; i++) {
            		if (tmprpt.prevGroup != null)
            			tmprpt = tmprpt.prevGroup;
            		GroupModel model = tmprpt.getGroupModel();
            		if (model.groupIndex == grpidx)
            		{
            			aggregation = tmprpt.aggregations[aggidx];
            			result = aggregation.getValue();
            			break;
            		}
            	}
            }
            else
            {
            	throw new RuntimeException("Can not get sub group's agg." + grpidx + "   " + model.getGroupByName() + "  " + level);
            }
        }
        else{
        	aggregation = aggregations[aggidx];
            result = aggregation.getValue();
        }
        
        //if data source has ended, the aggregation must be NULL.
        //so get 0 for count aggregation, and NULL for other aggregation
        
        if (model.dataBuffer.isEnded()){
        	if (aggregation != null && aggregation.isCountFunc())
        	{
        		// Count aggregations are expected to return a DbBigInt here.
        		DbBigInt dbBigInt = (DbBigInt)result;
        		dbBigInt.set(0L);
        	}
        	else
        		result.setNull();
        }

        return result;
    }

    /**
     * Return the aggregation value the specified aggregation calculated.
     */
    public DbValue getAggValue(AggDesc ad) {
    	int level = ad.grpidx;
    	int idx = ad.calIndex;
        // Either field at -1 makes the model bind the descriptor, and the fields are read again
        // for the lookup afterwards.
        if ((level == -1) || (idx == -1)) {
        	model.bindAggregation(ad);
        }
        return getAggValue(ad.grpidx, ad.calIndex);
    }

    /**
     * Reset DbValue of a formula.
     */
    public void setFormulaValue(int idx, DbValue value) {
        // idx follows the slot layout of groupLevelValues; the value is copied in through set.
        groupLevelValues[idx].set(value);
    }

    /**
     * Set current record's value to dbFieldValues.
     */
    public void setDBValues(Record current) {
        // A null record or no field values leaves the stored values as they are; otherwise each
        // field is read from the record by column descriptor.
        if ((dbFieldValues == null) || (current == null)) {
            return;
        }

        for (int i=0; i<dbFieldValues.length; i++) {
            DbValue dbVal = current.getCell(dbFieldValues[i].getColDesc());
            dbFieldValues[i].set(dbVal);
        }
    }

    public void sortGroup() {
        sortGroup(false, -1);
    }

    /**
     * Sort groups.
     */
    public void sortGroup(boolean isAppend, int algorithm) {
        // Outside append mode the model's sortOrder replaces algorithm; 0 sorts ascending and any
        // other value descending. The sorter covers indexes 0 to size()-1, so an empty group gives
        // the range 0 to -1.
        appendMode = isAppend;
        if (!isAppend)
            algorithm = model.sortOrder;
        boolean isAsc = (algorithm == 0) ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
        QuickSorter s = new QuickSorter(this, isAsc);
        s.setRange(0, size()-1);
        s.sort();
    }

	/**
	 * Return whether the caller must wait before the element at the cursor
	 * can be read.
	 */
	boolean mustWait(int cursor) {
		// A broken group never makes a reader wait. Otherwise the reader waits when the cursor is
		// past the known elements or when anything needs the complete group: a required data
		// buffer, a set endIdx or yIndex, a discard model that is not final (mode 3 excepted) or
		// has a filter, global formulas, condition aggregations or pending records. A group with
		// none of these can be read while it grows, as long as the cursor is below size().
		boolean flag = false;
		if (broken)
			return false;
		if (cursor >= size()
			|| needsWait()
			|| model.endIdx != -1
			|| model.yIndex != -1
			|| (model.discardModel != null 
					&& ((!model.discardModel.isFinal && model.discardModel.mode != 3) ||
						model.discardModel.filter != null))
			|| hasGlobalSums() || sumAggregations != null
			|| model.hasPendingRecords()) {
			flag = true;
		}
		return flag;
	}

    /**
     * Dumps group and its elements contents to writer.
     */
    public void dump(PrintWriter writer) {
        // Reads through peek directly, without waiting, and recurses into child groups; it stops
        // only when peek returns a GroupEnd, and objects of other types are skipped.
        int cursor = 0;
        Object obj = null;

        writer.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + groupValue);
        while (true) {
            obj = peek(cursor++);
            if (obj instanceof Record)
                writer.println(((Record)obj).toString());
            else if (obj instanceof GroupImpl)
                ((GroupImpl)obj).dump(writer);
            else if (obj instanceof GroupEnd)
                return;
        }
    }


    /**
     * Reset cursor to 0. Can not use the peek(0).
     */
    public synchronized void resetCursor(){
        // Rewinds this group and each sibling recursively without touching broken; the next fetch
        // at 0 recomputes the horizontal global formulas.
        cursor = 0;
        int nSibs = (siblings != null) ? siblings.size() : 0;
        for (int i=0; i<nSibs; i++)
            ((GroupImpl)siblings.elementAt(i)).resetCursor();
    }
    
    /**
     * Evaluate the group's global conditions and release distinct count memory.
     */
    public void breaking() {
        // Combines the condition results left to right, starting from sumAggregations[0]. With or,
        // a true result ends the loop; with any other operator, a false one does. For example true
        // and false or true becomes false after the and, then takes true from the or, while true
        // or x and false stops at the or with true.
        if (sumAggregations != null) {
            int nGfs = (gfOperators != null) ? gfOperators.size() : 0;
            boolean result;
            if (nGfs == 0)
                result = ((DbBit)sumAggregations[0].getValue()).get();
            else {
                result = ((DbBit)sumAggregations[0].getValue()).get();
                for (int i=0; i<nGfs; i++) {
                    boolean opt = ((DbBit)sumAggregations[i+1].getValue()).get();
                    if (((String) gfOperators.elementAt(i)).equalsIgnoreCase("or")) {
                        if (result)
                            break;
                        else
                            result = opt;
                    } else {
                        if (result)
                            result = opt;
                        else
                            break;
                    }
                }
            }

            // A failed group is recorded on its parent, which stops recording once the data buffer
            // has ended.
            if (!result) {
                prevGroup.addDependent(this);
            }
        }

        // Distinct counts release their memory once the group is broken off; other aggregations
        // keep their state.
        if (aggregations != null) {
            for (int i=0; i<aggregations.length; i++) {
                if (aggregations[i] instanceof Distinctcount) {
                    ((Distinctcount)aggregations[i]).clearMem();
                }
            }
        }

        // Siblings on other branches are evaluated the same way.
        int nSibs = (siblings == null) ? 0 : siblings.size();
        for (int i=0; i<nSibs; i++)
            ((GroupImpl)siblings.elementAt(i)).breaking();
    }

    /**
     * Add a failed group to its main group.
     */
    void addDependent(GroupImpl group) {
        if (model.dataBuffer.isEnded())
            return;
        if (dependents == null)
            dependents = new Vector();
        dependents.addElement(group);
    }

    public abstract LeafGroup peekFirstLeafGroup();

    /* groups whose global conditions failed */
    Vector dependents;

    /**
     * Indicate that this group's values are ready to use, all global sums are ready.
     */
    void markBroken() {
		// Summary formulas are computed before broken is set and readers are notified, so a woken
		// reader sees their results.
		int[] levelIndexes = null;
		if (model.getType() == 5) {
			ParaGroupModel paraModel = (ParaGroupModel) model;
			levelIndexes = paraModel.groupLevelIndexes;
		}
		computeLocalSums(levelIndexes);
		broken = true;
		synchronized (this) {
			notifyAll();
		}
	}
    
    /**
     * Indicate that this group, its siblings and its subgroups are ready to use.
     */
    void markAllBroken() {
        // Sets broken without computing summary formulas, then recurses into every sibling and,
        // for mid groups (type 0), every subgroup, so the whole subtree stops making readers wait.
        synchronized (this) {
            broken = true;
            notifyAll();
        }

		Vector siblings = getSiblings();
		int nSibs = (siblings != null) ? siblings.size() : 0;
		for (int i = 0; i < nSibs; i++)
			((GroupImpl) siblings.elementAt(i)).markAllBroken();
        if (getGroupType() == 0) {
			Vector subgroups = getSubgroups();
			int nChilds = (subgroups != null) ? subgroups.size() : 0;
			for (int i = 0; i < nChilds; i++)
				((GroupImpl) subgroups.elementAt(i)).markAllBroken();
		}
    }

    /**
     * Return whether this group's values are ready to use.
     */
    public synchronized boolean isBreak() {
        return broken;
    }

    public synchronized void waitWholeReady() {
        // Unlike fetch, this does not check the data buffer's stop flag; it returns only once
        // broken is set.
        while (!broken) {
            try {
                wait();
            } catch (IllegalMonitorStateException e) {
                log.error(4034, e);
            } catch (InterruptedException e) {
                log.error(4032, e);
            }
        }
    }

    /**
     * Return the GroupModel this group grouped.
     */
    public GroupModel getGroupModel() {
        return model;
    }

    /**
     * Compute the group's summary formulas. A formula bound to another group
     * level uses that ancestor group as aggregation object, otherwise this group.
     */
    final void computeLocalSums(int[] levelIndexes) {
		// Without a formula queue or a summary queue for this level nothing is computed and the
		// slots keep their values.
		if (model.dataBuffer.formulaQueue == null)
			return;

		Vector sumFormulas = model.dataBuffer.formulaQueue.getSumFmlQueue(1, model.groupIndex);
		if (sumFormulas == null)
			return;

		int nLevelFields = sumFormulas.size();
		// The shared JavaFormula holds the record and aggregation object as state, so the whole
		// evaluation runs under its lock and other groups cannot switch them midway.
		synchronized (model.dataBuffer.javaFormula) {
			int rIdx = branchIdx == -1 ? 0 : branchIdx;
			model.dataBuffer.javaFormula.setRecord(model.dataBuffer.currentRecords[rIdx]);
			model.dataBuffer.javaFormula.setAggObject(this);
			for (int i = 0; i < nLevelFields; i++) {
				// With levelIndexes the record switches only when formula i uses a different
				// branch than formula i-1, e.g. indexes 0, 0, 1 switch once, before the third
				// formula.
				if (levelIndexes != null) {
					if ((i == 0) || (levelIndexes[i] != levelIndexes[i - 1]))
						model.dataBuffer.javaFormula
								.setRecord(model.dataBuffer.currentRecords[levelIndexes[i]]);
				}

				JetRptFormula fml = (JetRptFormula) sumFormulas.elementAt(i);
				// A formula bound to another group level aggregates over that ancestor; unbound
				// formulas aggregate over this group.
				int fmlToGroupLevel = model.dataBuffer.formulaQueue.getFmlToGroupIdx(fml);
				if (fmlToGroupLevel == -1)
					model.dataBuffer.javaFormula.setAggObject(this);
				else
					model.dataBuffer.javaFormula.setAggObject(findAncestorByLevel(fmlToGroupLevel));
				fml.exec(model.dataBuffer.javaFormula);

				// The result is read back from the formula's column in the record the evaluator
				// holds and copied into slot i.
				DbValue value = model.dataBuffer.javaFormula.getRecord().getCell(fml.getColDesc());
				groupLevelValues[i].set(value);
			}
		}
	}

    /**
     * Find an ancestor with specified level.
     */
    Group findAncestorByLevel(int grpIdx) {
        // Starts with this group, so its own level returns this; null when no group up the chain
        // has that groupIndex.
        Group r = this;
        while ((r != null) && (r.getGroupModel().groupIndex != grpIdx)) {
            r = r.getParent();
        }
        return r;
    }

    /**
     * Return whether a small int array contains a value in the range.
     */
    private boolean containsValueInRange(int[] array, int start, int length, int value) {
        // Checks array[start] through array[start+length-1], e.g. start 2 and length 3 checks
        // indexes 2, 3 and 4.
        int loopMax = start + length;
        for (int i=start; i<loopMax; i++) {
            if (array[i] == value)
                return true;
        }
        return false;
    }

    /**
     * Compute horizontal global formulas.
     */
    void computeGlobalHSums(int[] levelIndexes) {
		// Horizontal global formulas occupy groupLevelValues[formulaCount .. formulaCount+n-1]. Before
		// they are evaluated, the group's first record is loaded into nextRecords and the values
		// of this group and its ancestors are laid over it. The formulas therefore see this
		// group's own values.
		if (model.dataBuffer.formulaQueue == null)
			return;

		Vector hSum = model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.groupIndex);
		if (hSum == null)
			return;

		// A group on no branch uses record slot 0.
		int baseIdx = branchIdx == -1 ? 0 : branchIdx;
		int nGlobalFields = hSum.size();
		// Each branch record i used by at least one horizontal formula slot is filled from the
		// first record of that branch, and the returned group's values with its ancestors' are
		// laid over it; the refresh and overlay are skipped when no group is returned.
		if (levelIndexes != null) {
			for (int i = 0; i < model.dataBuffer.nextRecords.length; i++) {
				if (containsValueInRange(levelIndexes, model.formulaCount, nGlobalFields, i)) {
					GroupImpl ancestor = peekFirstRecord(
							model.dataBuffer.nextRecords[i], i);
					if (ancestor != null) {
						model.dataBuffer.nextRecords[i].refresh(true);
						ancestor.copyValuesToAncestors(model.dataBuffer.nextRecords[i]);
					}
				}
			}
		} else {
			// Without levelIndexes only the base record is filled and overlaid with this group's
			// values.
			peekFirstRecord(
					model.dataBuffer.nextRecords[baseIdx]);
			model.dataBuffer.nextRecords[baseIdx].refresh(true);
			copyValuesToAncestors(model.dataBuffer.nextRecords[baseIdx]);
		}

		synchronized (model.dataBuffer.javaFormula) {
			model.dataBuffer.javaFormula
					.setRecord(model.dataBuffer.nextRecords[baseIdx]);
			model.dataBuffer.javaFormula.setAggObject(this);
			for (int i = 0; i < nGlobalFields; i++) {
				if (levelIndexes != null) {
					// Formula i reads levelIndexes at formulaCount+i because the horizontal slots
					// follow the summary slots in the same layout.
					if ((i == 0)
							|| (levelIndexes[i + model.formulaCount] != levelIndexes[i
									+ model.formulaCount - 1]))
						model.dataBuffer.javaFormula
								.setRecord(model.dataBuffer.nextRecords[levelIndexes[i
										+ model.formulaCount]]);
				}

				JetRptFormula fml = (JetRptFormula) hSum.elementAt(i);
				int fmlToGroupIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(fml);
				if (fmlToGroupIdx != -1)
					model.dataBuffer.javaFormula.setAggObject(findAncestorByLevel(fmlToGroupIdx));
				else
					model.dataBuffer.javaFormula.setAggObject(this);
				fml.exec(model.dataBuffer.javaFormula);

				groupLevelValues[i + model.formulaCount].set(model.dataBuffer.javaFormula.getRecord()
						.getCell(fml.getColDesc()));
			}
		}
	}

    /**
     * Compute forward global formulas.
     */
    void computeGlobalFSums(int[] levelIndexes) {
		// Forward global formulas come right after the horizontal ones and are evaluated against
		// the group's last record. For example, with formulaCount 2 and globalHCount 3, forward formula
		// 0 is stored in slot 5.
		if (model.dataBuffer.formulaQueue == null)
			return;

		Vector fSum = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.groupIndex);
		if (fSum == null)
			return;

		// A group on no branch uses record slot 0.
		int baseIdx = branchIdx == -1 ? 0 : branchIdx;
		int nFsumFields = fSum.size();
		// Branch records used by forward formula slots, which start at formulaCount plus
		// globalHCount, are filled from each branch's last record and overlaid with the group
		// values.
		if (levelIndexes != null) {
			for (int i = 0; i < model.dataBuffer.nextRecords.length; i++) {
				if (containsValueInRange(levelIndexes, model.formulaCount
						+ model.globalHCount, nFsumFields, i)) {
					GroupImpl ancestor = peekLastRecord(
							model.dataBuffer.nextRecords[i], i);
					if (ancestor != null) {
						model.dataBuffer.nextRecords[i].refresh(true);
						ancestor.copyValuesToAncestors(model.dataBuffer.nextRecords[i]);
					}
				}
			}
		} else {
			peekLastRecord(
					model.dataBuffer.nextRecords[baseIdx]);
			model.dataBuffer.nextRecords[baseIdx].refresh(true);
			copyValuesToAncestors(model.dataBuffer.nextRecords[baseIdx]);
		}

		synchronized (model.dataBuffer.javaFormula) {
			model.dataBuffer.javaFormula
					.setRecord(model.dataBuffer.nextRecords[baseIdx]);
			model.dataBuffer.javaFormula.setAggObject(this);
			for (int i = 0; i < nFsumFields; i++) {
				if (levelIndexes != null) {
					if ((i == 0) || (levelIndexes[i + model.formulaCount + model.globalHCount]
							!= levelIndexes[i + model.formulaCount + model.globalHCount - 1]))
						model.dataBuffer.javaFormula
								.setRecord(model.dataBuffer.nextRecords[levelIndexes[i
										+ model.formulaCount + model.globalHCount]]);
				}

				JetRptFormula fml = (JetRptFormula) fSum.elementAt(i);
				int fmlToGroupIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(fml);
				// Only a formula bound to a level switches the aggregation object; the others keep
				// the one currently set, which starts as this group.
				if (fmlToGroupIdx != -1)
					model.dataBuffer.javaFormula.setAggObject(findAncestorByLevel(fmlToGroupIdx));
				fml.exec(model.dataBuffer.javaFormula);

				groupLevelValues[i + model.formulaCount + model.globalHCount].set(
						model.dataBuffer.javaFormula.getRecord().getCell(fml.getColDesc()));
			}
		}
	}

    /**
     * Return whether this group contains global formulas.
     */
	boolean hasGlobalSums() {
		// True when the formula queue holds a horizontal or a forward global queue for this level;
		// mustWait then keeps readers waiting until the group is broken.
		boolean flag = false;
		if (model.dataBuffer.formulaQueue == null)
			return false;

		flag = (model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.groupIndex) != null);
		if (!flag)
			flag = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		return flag;
	}

    /**
     * Return whether this group contains forward global formulas.
     */
	public boolean hasGlobalF() {
		// Checks only the forward queue for this level.
		boolean flag = false;
		if (model.dataBuffer.formulaQueue == null)
			return false;
		flag = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		return flag;
	}

	/*
	 * Return whether current record is discarded
	 */
	boolean isDiscarded(Record r) {
		// Asks this model's discarder and then each chained discardModel, stopping at the first
		// that discards the record.
		GroupModel tmpModel = model;
		boolean dis = false;
		do {
			dis |= tmpModel.discarder.isDiscard(r);
			if (dis)
				break;
		} while ((tmpModel = tmpModel.discardModel) != null);
		return dis;
	}

    public DbValue getGroupName() {
        return groupName;
    }

    /**
     * Compares with the record cell from the same source setGroupValue reads: column 1 of this
     * level's debug cursor path, the model's special function, or its group column.
     */
    int compareGroupValue(Record current) {
        if (model.dataBuffer.useDebugCursor) {
            int[] columnIndex = (int[])model.dataBuffer.cubeInfo.levelPaths.get(model.groupIndex);
            return groupValue.compareTo(current.getCell(columnIndex[1]));
        }
        else
        	if (model.specFunc != null)
        		return groupValue.compareTo(current.getCell(model.specFunc));
        	else
        		return groupValue.compareTo(current.getCell(model.colDesc));
    }

    void setGroupValue(Record current) {
		// The debug cursor path keeps the record's cell itself; the other paths store a clone of
		// it.
		if (model.dataBuffer.useDebugCursor) {
			int[] columnIndex = (int[]) model.dataBuffer.cubeInfo.levelPaths
					.get(model.groupIndex);
			groupValue = current.getCell(columnIndex[1]);
		} else if (model.specFunc != null) {
			groupValue = (DbValue) current.getCell(model.specFunc).clone();
		} else {
			groupValue = (DbValue) current.getCell(model.colDesc)
					.clone();
		}
        // Without nameIdx the name is the same object as the value.
        if (model.nameIdx != null) {
            groupName = (DbValue)current.getCell(model.nameIdx).clone();
        }
        else
            groupName = groupValue;
    }

    /*
     * Let aggregation in the group can be gc.
     */
    public void clear() {
        // Only aggregations are released; condition aggregations and stored values stay.
        aggregations = null;
    }

    public void clearMem() {
        clear();
    }

    public int sizeOfRecords() {
        // Walks this subtree and adds the sizes of available leaf groups (type 1).
        TreeIterater iterater = new TreeIterater(this, false, true);
        GroupImpl impl;
        int totalNum = 0;
        while ((impl = (GroupImpl)iterater.next()) != null) {
            if (impl.getGroupType() == 1 && impl.isAvail())
                totalNum += impl.size();
        }
        return totalNum;
    }

    public int sizeOfRecords(int branchIdx) {
        // For a branch, a leaf counts only when available and on that branch; a mid group walks
        // its elements through peekOut, which can wait, adding leaf sizes and recursing into mid
        // groups until GroupEnd.
        if (branchIdx == -1)
            return sizeOfRecords();
        else {
            if (getGroupType() == 1) {
                if (isAvail() && this.branchIdx == branchIdx)
                    return size();
                else
                    return 0;
            } else {
                int ret = 0;
                int pos = 0;
                Object obj = null;
                while (true) {
                    obj = peekOut(pos++, branchIdx);
                    if (obj instanceof LeafGroup) {
                        if (((LeafGroup)obj).isAvail()
                                && ((LeafGroup)obj).getBranchIdx() == branchIdx)
                            ret += ((GroupImpl)obj).size();
                        else
                            ret += 0;
                    } else if (obj instanceof GroupImpl) {
                        ret += (((GroupImpl)obj).sizeOfRecords(branchIdx));
                    } else if (obj instanceof GroupEnd) {
                        break;
                    }
                }
                return ret;
            }
        }
    }

    public String  toString() {
    	// Appends the model id to the default object text.
    	return super.toString() + '@' + model.id;
    }

    /**
     * Return the next (group or record or GROUP_END) at the specified position in the group.
     * The group of that position will be computed when it's needs.
     */
    public abstract Object peek(int index);
    /**
     * Return the next (group or record or GROUP_END) at the specified position in the group.
     * The group of that position will be computed when it's needs.
     */
    public abstract Object peek(int index, int branchIdx);

    /**
     * Row 0 holds branch indexes and row 1 group numbers among all subgroups, from the outermost
     * level down to this group. Depth counts parent steps, except for type 4 models, which use
     * groupIndex. isWithRoot adds one column so the root is recorded too, e.g. depth 2 gives three
     * columns.
     */
    public int[][] getGroupPath(boolean isWithRoot) {
        int size = 0;
        Group group = this;
		if (getGroupModel().getType() != 4) {
			group = this;
			while (group.getParent() != null) {
				size++;
				group = group.getParent();
			}
			group = this;
		} else {
			size = getGroupModel().getGroupIndex();
		}
		int[][] path = null;
		if (isWithRoot)
			path = new int[2][size + 1];
		else
			path = new int[2][size];
		for (int i = path[0].length - 1; i >= 0; i--) {
            path[0][i] = group.getBranchIdx();
            path[1][i] = group.groupNumber();
            group = group.getParent();
        }
        return path;
    }
    /**
     * Always includes the root column and numbers groups among available subgroups only.
     */
    public int[][] getGroupPath() {
		Object[] items = null;
		int size = 0;
		Group group = this;
		if (getGroupModel().getType() != 4) {
			while (group.getParent() != null) {
				size++;
				group = group.getParent();
			}
			group = this;
		} else {
			size = getGroupModel().getGroupIndex();
		}
		int[][] path = new int[2][size + 1];

		for (int i = path[0].length - 1; i >= 0; i--) {
			path[0][i] = group.getBranchIdx();
			path[1][i] = group.availGroupNumber();
			group = group.getParent();
		}
		return path;
	}

    /**
     * Return the group at the given path, path[0] holding the branch indexes
     * and path[1] the group numbers.
     */
    public Group peek(int[][] path) throws DSException {
        return peek(path, false);
    }
    
    /**
     * Return the group at the given path, path[0] holding the branch indexes
     * and path[1] the group numbers. If isSibling is set, the first path step
     * selects this group or one of its siblings.
     */
    public Group peek(int[][] path, boolean isSibling) throws DSException {
    	// Walks down one column at a time: branch -1 uses peek(index), any other branch the
    	// branch-aware peek, and reaching a record or GroupEnd throws. With isSibling, column 0
    	// selects this group or its sibling for that branch, checking the group number, and the
    	// walk continues from column 1.
    	assert (path != null) : "The first parameter path is null!";
        if (path != null && path.length <= 0) {
            throw new DSException(4133, new Object[] {new Integer(path.length)});
        }
        Object obj = null;
        int indexBranch = 0;
        int indexRecord = 1;
        GroupImpl impl = this;
        int start = 0;
        if (isSibling) {
            start = 1;
            int branch = path[indexBranch][0];
            int recordIdx = path[indexRecord][0];
            Vector idxs = impl.getSiblingIdxs();
            Integer labelInt = new Integer(branch);
            // A branch other than this group's is rejected when the branch index list is present
            // but lacks it; with no list the sibling lookup below decides.
            if (branch != impl.getBranchIdx() && idxs != null && !idxs.contains(labelInt)) {
                throw new DSException(4068, new Integer[] {labelInt, new Integer(recordIdx)});
            }

            if (branch != impl.getBranchIdx()) {
                impl = getSibling(branch);
                if (impl == null || recordIdx != impl.groupNumber()) {
                    throw new DSException(4068, new Integer[] {labelInt, new Integer(recordIdx)});
                }
            }
            obj = impl;
        }
        // Without isSibling obj starts null, so a path with no columns returns null.
        for (int i = start; i < path[0].length && impl instanceof Group; impl = (GroupImpl) obj, i++) {
            int branch = path[indexBranch][i];
            int recordIdx = path[indexRecord][i];
            // relative to sub groups
            if (branch == -1) {
                obj = impl.peek(recordIdx);
            } else
                obj = impl.peek(recordIdx, branch);

            if (obj instanceof GroupEnd || obj instanceof Record) {
                throw new DSException(4068, new Integer[] {new Integer(branch), new Integer(recordIdx)});
            }
        }
        return (Group) obj;
    }
    public abstract int size();
    public abstract void peekFirstRecord(JRecord record);
    public abstract boolean peekFirstAvailRecord(JRecord record);
    public abstract JRecord getFirstAvailRecord(int branchIdx) throws DSException;
    public abstract boolean peekLastRecord(JRecord record);
    abstract GroupImpl peekFirstRecord(JRecord record, int baseLevel);
    abstract GroupImpl peekFirstAvailRecord(JRecord record, int baseLevel);
    abstract GroupImpl peekLastRecord(JRecord record, int baseLevel);
    abstract GroupImpl peekLastAvailRecord(JRecord record, int baseLevel);
    public abstract JRecord getLastAvailRecord(int branchIdx) throws DSException;
    /**
     * Fills the data buffer's temp record for that level with the first available record below it
     * and overlays group values up the ancestry; the same record object is returned for each call
     * with that level.
     */
    public JRecord peekFirstRecord(int computationBaseLevel) {
        GroupImpl impl = peekFirstAvailRecord(model.dataBuffer.tempRecords[computationBaseLevel], computationBaseLevel);
        if( impl != null) {
            model.dataBuffer.tempRecords[computationBaseLevel].refresh(true);
            impl.copyValuesToAncestors(model.dataBuffer.tempRecords[computationBaseLevel]);
        }
        return model.dataBuffer.tempRecords[computationBaseLevel];
    }
    /**
     * Same as peekFirstRecord(int), using the last available record.
     */
    public JRecord peekLastRecord(int computationBaseLevel) {
        GroupImpl impl = peekLastAvailRecord(model.dataBuffer.tempRecords[computationBaseLevel], computationBaseLevel);
        if( impl != null) {
            model.dataBuffer.tempRecords[computationBaseLevel].refresh(true);
            impl.copyValuesToAncestors(model.dataBuffer.tempRecords[computationBaseLevel]);
        }
        return model.dataBuffer.tempRecords[computationBaseLevel];
    }
    public abstract Group dup();
    public abstract Group deepDup();
    /**
     * Values and aggregations are cloned into the new group, while condition aggregations and the
     * model are shared by reference; newImpl.aggregations must already have at least as many
     * slots. Siblings, parent and dependents are not copied.
     */
    void copyStateTo(GroupImpl newImpl) {
        newImpl.groupValue = groupValue == null ? groupValue : (DbValue)groupValue.clone();
        if (groupLevelValues != null) {
            newImpl.groupLevelValues = new DbValue[groupLevelValues.length];
            for (int i=0; i<groupLevelValues.length; i++)
                newImpl.groupLevelValues[i] = groupLevelValues[i] == null ? groupLevelValues[i] : (DbValue)groupLevelValues[i].clone();
        }
        if (dbFieldValues != null) {
            newImpl.dbFieldValues = new DbValue[dbFieldValues.length];
            for (int i=0; i<dbFieldValues.length; i++)
                newImpl.dbFieldValues[i] = dbFieldValues[i] == null ? dbFieldValues[i] : (DbValue)dbFieldValues[i].clone();
        }
        if (aggregations != null) {
            for (int i=0; i<aggregations.length; i++) {
                newImpl.aggregations[i] = (Aggregation)aggregations[i].clone();
            }
        }
        newImpl.sumAggregations = sumAggregations;
        newImpl.model = model;
        newImpl.broken = broken;
        newImpl.cursor = cursor;
        newImpl.branchIdx = branchIdx;
    }
    public LeafGroupList[] getLGList() {
        // The array has one slot, or as many as the parallel buffer reports; lists are collected
        // from the first model in the chain onward, and slots not filled stay null.
        int totalNum = 1;
        if( model.dataBuffer.parallelBuffer != null)
            totalNum = model.dataBuffer.parallelBuffer.getParallelSize();
        LeafGroupList[] ret = new LeafGroupList[totalNum];
        GroupModel tmpModel = model;
        while( tmpModel.prevGroupModel() != null) {
            tmpModel = tmpModel.prevGroupModel();
        }
        int pos = 0;
        while(tmpModel != null) {
            if (tmpModel instanceof LeafGroupModel)
                ret[pos++] = ((LeafGroupModel)tmpModel).list;
            else if (tmpModel instanceof ParaLeafGroupModel)
                ret[pos++] = ((ParaLeafGroupModel)tmpModel).leafList;
            tmpModel = tmpModel.nextToMe();
        }
        return ret;
    }
    /**
     * Walks forward from this model and returns the first plain leaf list, or the parallel leaf
     * list of the model on this group's branch; null when neither is found.
     */
    public LeafGroupList getCurLGList() {
        LeafGroupList ret = null;
        GroupModel tmpModel = model;
        while( tmpModel != null) {
            if (tmpModel instanceof ParaLeafGroupModel
                    && ((ParaLeafGroupModel)tmpModel).branchIdx == branchIdx){
                ret = ((ParaLeafGroupModel)tmpModel).leafList;
                break;
            } else if (tmpModel instanceof LeafGroupModel) {
                ret = ((LeafGroupModel)tmpModel).list;
                break;
            }
            tmpModel = tmpModel.nextToMe();
        }
        return ret;
    }
    /**
     * Collects the record indexes of every leaf in the subtree, available or not, in iteration
     * order.
     */
    public IntVector getRecordIndexs() {
        IntVector ret = new IntVector();
        TreeIterater iterater = new TreeIterater(this, false, true);
        GroupImpl impl;
        while ((impl = (GroupImpl)iterater.next()) != null) {
            if (impl.getGroupType() == 1) {
                ret.addElements(((LeafGroup)impl).getRecordIndexs(), false);
            }
        }
        ret.trimToSize();
        return ret;
    }

    /**
     * Same collection as getRecordIndexs, returned as an array.
     */
    public int[] allOriRecords() {
    	IntVector ret = new IntVector();
    	TreeIterater iterater = new TreeIterater(this, false, true);
    	GroupImpl impl;
    	while ((impl = (GroupImpl)iterater.next()) != null) {
    		if (impl.getGroupType() == 1) {
    			ret.addElements(((LeafGroup)impl).getRecordIndexs(), false);
    		}
    	}
    	ret.trimToSize();
    	return ret.getAllElements();
    }

    /**
     * Like allOriRecords but skips unavailable leaves.
     */
    public int[] allRecords() {
        IntVector ret = new IntVector();
        TreeIterater iterater = new TreeIterater(this, false, true);
        GroupImpl impl;
        while ((impl = (GroupImpl)iterater.next()) != null) {
            if (impl.getGroupType() == 1 && impl.isAvail()) {
                ret.addElements(((LeafGroup)impl).getRecordIndexs(), false);
            }
        }
        ret.trimToSize();
        return ret.getAllElements();
    }
    /**
     * A leaf group switches to the group for the branch and returns its records when available; an
     * unavailable one falls through to the walk below. The walk takes children on the branch
     * through peekOut, recursing into available mid groups and taking records of available leaves
     * until GroupEnd.
     */
    public int[] allRecords(int branchIdx) {
        if (branchIdx == -1)
            return allRecords();
        else {
            if (getGroupType() == 1) {
                GroupImpl group = this;
                if (this.branchIdx != branchIdx) {
                    group = (GroupImpl)get(branchIdx);
                }

                if (group.isAvail()) {
                    return group.allRecords();
                }
            }

            IntBuf ret = new IntBuf();
            int pos = 0;
            Object obj = null;
            GroupImpl impl;
            while (true) {
                obj = peekOut(pos++, branchIdx);
                if (obj instanceof GroupImpl) {
                    impl = (GroupImpl)obj;
                    if (impl.isAvail()) {
                        switch(impl.getGroupType()) {
                            case 0:
                                ret.append(((GroupImpl)obj).allRecords(branchIdx));
                                break;
                            case 1:
                                ret.append(((GroupImpl)obj).allRecords());
                                break;
                        }
                    }
                }
                if (obj instanceof GroupEnd)
                    break;
            }
            return ret.toIntArray();
        }
    }

    /**
     * Set specified branch idx to this group.
     */
    public void setBranchIdx(int newBranchIdx) {
        branchIdx = newBranchIdx;
    }
    public int getBranchIdx() {
        return branchIdx;
    }

    private Vector availSiblings;
    /**
     * Get the available siblings.
     */
    public Vector getAvailSiblings() {
        // The same cached vector is cleared and refilled on each call, so a caller holding an
        // earlier result sees it change.
        if (availSiblings == null)
            availSiblings = new Vector();
        availSiblings.clear();
        int total = siblings == null ? 0 : siblings.size();
        for (int i=0; i<total; i++) {
            Group g = (Group)siblings.elementAt(i);
            if (g.isAvail())
                availSiblings.add(g);
        }
        return availSiblings;
    }

    /**
     * siblingIdxs and siblings are parallel vectors, entry i of one being the branch index of
     * entry i of the other; both are null when there are no siblings.
     */
    Vector siblingIdxs;
    Vector siblings;
	/**
	 * Get all siblings idxs for the current group.
	 */
	public Vector getSiblingIdxs() {
		return siblingIdxs;
	}

	/**
	 * Get all siblings for the current group.
	 */
    public Vector getSiblings() {
        return siblings;
    }

    /**
     * Get brother of this group.
     */
    public GroupImpl getBrother() {
        return brother;
    }

    /**
     * Add a sibling with its branch idx to this group.
     */
    public void addSibling(int siblingIdx, GroupImpl sibling) {
        // Duplicate branch indexes are added as they come; lookups by index find the first.
        if (siblingIdxs == null) {
            siblingIdxs = new Vector();
            siblings = new Vector();
        }
        siblingIdxs.add(new Integer(siblingIdx));
        siblings.add(sibling);
    }

    /**
     * Remove a sibling from this group.
     */
    public boolean removeSibling(GroupImpl sibling) {
        // Both vectors drop the same position and are reset to null once empty.
        if (siblingIdxs != null) {
            int idx = siblings.indexOf(sibling);
            if (idx > -1) {
                siblings.removeElementAt(idx);
                siblingIdxs.removeElementAt(idx);
                if (siblings.size() == 0) {
                    siblings = null;
                    siblingIdxs = null;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Remove the first sibling and return it, handing it the remaining siblings.
     */
	public GroupImpl removeMain() {
		// Takes the first sibling and gives it the remaining lists, which this group keeps
		// referencing as well; null when there are no siblings.
		GroupImpl mainImpl = null;
		int index = 0;
		int nSibs;

		if (siblingIdxs != null && (nSibs = siblingIdxs.size()) > 0) {
			if (nSibs > 0) {
				mainImpl = (GroupImpl) siblings.elementAt(0);
				siblings.removeElementAt(0);
				siblingIdxs.removeElementAt(0);
			}

			if (siblings.size() == 0) { /*no other main*/
				siblings = null;
				siblingIdxs = null;
			}

			mainImpl.siblings = siblings;
			mainImpl.siblingIdxs = siblingIdxs;
		}
		return mainImpl;
	}

	/**
	 * Get a sibling with the given branch idx.
	 */
	public GroupImpl getSibling(int branchIdx) {
		// Tries an exact branch index first, then the first non-leaf sibling whose ParaGroupModel
		// reports the branch as a child branch; null when neither matches.
		GroupImpl sibling = null;
		int idx;

		if (branchIdx != -1 && siblingIdxs != null) {
			idx = siblingIdxs.indexOf(new Integer(branchIdx));
			if (idx != -1)
				return (GroupImpl) siblings.elementAt(idx);
		}
		int nSibs = (siblings == null) ? 0 : siblings.size();
		for (int i = 0; i < nSibs; i++) {
			sibling = (GroupImpl) siblings.elementAt(i);
			if (sibling.getGroupType() != 1
					&& ((ParaGroupModel) sibling.model).isChildBranch(branchIdx))
				return sibling;
		}
		return null;
	}

	/**
	 * Get a group with the given branch idx, this group if none matches.
	 */
	public Group get(int branchIdx) {
		// Returns this for branch -1, for this group's own branch or when there are no siblings;
		// otherwise searches like getSibling but falls back to this instead of null.
		int idx;

		if (branchIdx == -1 || branchIdx == this.branchIdx || siblingIdxs == null) {
			return this;
		} else {
			GroupImpl sibling;
			idx = siblingIdxs == null ? -1 : siblingIdxs
					.indexOf(new Integer(branchIdx));
			if (idx != -1)
				return (GroupImpl) siblings.elementAt(idx);
			int nSiblings = siblings.size();
			for (int i = 0; i < nSiblings; i++) {
				sibling = (GroupImpl) siblings.elementAt(i);
				if (sibling.getGroupType() != 1
						&& ((ParaGroupModel) sibling.model).isChildBranch(branchIdx))
					return sibling;
			}
			return this;
		}
    }

    /**
     * Remove all groups except me.
     */
    public void removeAllExceptMe() {
        // Climbs to the root, leaving each ancestor with only the child on the path to this group,
        // so the tree becomes a single chain.
        MidGroup p = (MidGroup)getParent();
        GroupImpl child = this;
        while (p != null) {
            p.getSubgroups().removeAllElements();
            p.addSubGroup(child);
            child = p;
            p = (MidGroup)p.getParent();
        }
    }

    /**
     * Return one of object of jet.dataengine.api.Group or GroupEnd at the specified position in the group.
     */
    public synchronized Group fetchGroup() {
        // Waits and computes global formulas as fetch does; an unavailable child group is skipped
        // by fetching again, one nested call per skipped group.
        while (mustWait(cursor)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (DataBuffer.GROUP_END != null)
                        return DataBuffer.GROUP_END;
                    else
                        return new GroupEnd();
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4032, e);
            } catch(IllegalArgumentException e) {
                log.error(4033, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4034, e);
            }
        }

		int[] levelIndexes = null;
		if (model.getType() == 5) {
			ParaGroupModel paraModel = (ParaGroupModel) model;
			levelIndexes = paraModel.groupLevelIndexes;
		}
		if (cursor == 0 && !model.dataBuffer.noRecord)
			computeGlobalHSums(levelIndexes);
		Object obj = peek(cursor++);
		if (obj instanceof GroupEnd && !model.dataBuffer.noRecord)
			computeGlobalFSums(levelIndexes);
		else if (obj instanceof GroupImpl && !((GroupImpl) obj).isAvail())
			obj = fetchGroup();
		notifyAll();
		return (Group) obj;
	}

    public JRecord fetchRecord() {
        return null;
    }

    /**
     * Return one of object of jet.dataengine.api.Group or GroupEnd
     * at the current position in the group, null for a record.
     * @param pos the branch idx of the wanted group.
     */
    public synchronized Group fetchGroup(int pos) {
        // Records are returned as null, and a child group on another branch is replaced by its
        // sibling for pos through that group's fetchSibling.
        while (mustWait(cursor)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (DataBuffer.GROUP_END != null)
                        return DataBuffer.GROUP_END;
                    else
                        return new GroupEnd();
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4035, e);
            } catch(IllegalArgumentException e) {
                log.error(4036, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4037, e);
            }
        }

        int[] levelIndexes = null;
        if (model.getType() == 5) {
            ParaGroupModel paraModel = (ParaGroupModel)model;
            levelIndexes = paraModel.groupLevelIndexes;
        }
        if (cursor == 0 && !model.dataBuffer.noRecord)
            computeGlobalHSums(levelIndexes);
        Object obj = peek(cursor++);
        if (obj instanceof GroupEnd && !model.dataBuffer.noRecord)
            computeGlobalFSums(levelIndexes);
        else if (obj instanceof JRecord) {
            obj = null;
        }
        else if (obj instanceof Group) {
            Group group = (Group)obj;
            if (group.getBranchIdx() != pos)
                obj = ((Group)obj).fetchSibling(pos);
        }
        notifyAll();
        return (Group)obj;
    }

    /**
     * Return one of siblings of the group.
     */
    public synchronized Group fetchSibling(int pos) {
        // When this group is not on pos and siblings exist, its own lists are searched first and
        // the brother's fetchSibling is tried next; otherwise this group is returned. The sibling
        // check uses the brother's lists when a brother is set.
        while (mustWait(cursor)) {
            try {
                if (model.dataBuffer.isStop()) {
                    notifyAll();
                    if (DataBuffer.GROUP_END != null)
                        return DataBuffer.GROUP_END;
                    else
                        return new GroupEnd();
                }
                wait();
            } catch (InterruptedException e) {
                log.error(4038, e);
            } catch(IllegalArgumentException e) {
                log.error(4039, e);
            } catch(IllegalMonitorStateException e) {
                log.error(4040, e);
            }
        }

        Object obj = null;
        GroupImpl tmp = this;
        Group result = null;
        Vector tmpSib = null;
        if (brother != null)
            tmpSib = brother.getSiblings();
        else
            tmpSib = getSiblings();

        if (branchIdx != pos && tmpSib != null) {
            result = getSibling(pos);
            if (result == null && brother != null)
                result = brother.fetchSibling(pos);
        } else
            result = this;

        notifyAll();
        return result;
    }

    /**
     * Return a value which indicates group's type.
     * 0 for MID_GROUP, 1 for LEAF_GROUP.
     */
    public abstract int getGroupType();

    public JDbBufferCursor getDbBuffer() {
        return model.dataBuffer.dbBufferCursor;
    }
    
    public boolean isNoRecord() {
    	return model.dataBuffer.waitForCompletion();
    }

    public JParallelDbBuffer getParaDbBuffer() {
        return model.dataBuffer.parallelBuffer;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

	public boolean isAvail() {
		// An available group answers true; otherwise the answer comes from isAllRecords of the
		// data buffer's group, so setting allAvail there makes every unavailable group on that
		// buffer report available.
		return avail ? avail : model.dataBuffer.group.isAllRecords();
	}

	public void setAvail(boolean avail) {
		this.avail = avail;
	}
	
	public void setAllAvail(boolean avail){
		allAvail = avail;
	}
	
	private boolean isAllRecords(){
		return allAvail;
	}
    
    /*notify current group that it is being appended records*/
    boolean isAppend() {
        return appendMode;
    }
    
    public void setJavaFormula(JavaFormula javaFormula) {
        // Replaces the evaluator held by the data buffer, which the formula methods of the groups
        // using that buffer lock and run on.
        model.dataBuffer.javaFormula = javaFormula;
    }
}
