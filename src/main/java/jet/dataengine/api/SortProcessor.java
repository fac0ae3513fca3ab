/*
 * Reorders a report's group tree after sorting options are applied: group-level sort settings
 * reorder the subgroups of matching groups, and detail-level settings reorder the record positions
 * held by matching leaf groups. doSort marks the group model as changed, walks the whole tree to
 * collect the groups whose group index has a sort setting, sorts the group-level list and then the
 * leaf list, and finally drops all per-call state. Leaf records are sorted either in memory
 * through SortObject arrays or, when a memory budget is given and the records would not fit in it,
 * through an external MergerSort whose output records carry each original record position.
 */
package jet.dataengine.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.externalsort.MergerSort;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class SortProcessor {

 
    /**
     * Indexes into the sortInfos array passed to doSort; the array needs at least two entries.
     */
    public static final int GROUP_LEVL = 0;
    public static final int DETAIL_LEVL = 1;
    /**
     * Both tables map a group index to its SortInfo and are set only for the length of one doSort
     * call.
     */
    private IntKeyHashtable levelSortInfos;
    private IntKeyHashtable leafSortInfos;

    /**
     * Each list stays null unless its table has entries, and a null list means that sorting pass
     * is skipped.
     */
    private ArrayList midGroups;
    private ArrayList leafGroups;

    private static DSLog log = DSLog.getDSLog(SortProcessor.class.getName());

    /**
     * -1 keeps every leaf sort in memory; any other value turns on the size check that can switch
     * to an external merge sort.
     */
    private int memorySizeMb = -1;

    /**
     * Steps run in a fixed order: collect, sort groups, sort leaves, clear. Group sorting runs
     * first, so leaves are sorted after their parents have been reordered.
     */
    public void doSort(IntKeyHashtable[] sortInfos, Group group, int memSizeMb) {
        this.memorySizeMb = memSizeMb;

        levelSortInfos = sortInfos[GROUP_LEVL];
        leafSortInfos = sortInfos[DETAIL_LEVL];
        if (levelSortInfos.size() > 0)
            midGroups = new ArrayList();
        if (leafSortInfos.size() > 0)
            leafGroups = new ArrayList();
        if (midGroups != null || leafGroups != null) {
            group.getGroupModel().setDataChanged(true);
            collectSortGroups(group);
        }

        if (midGroups != null)
            sortMidGroups();
        if (leafGroups != null)
            sortLeafGroups();
        // Drops the lists and tables so a later call starts from null state; memorySizeMb is
        // simply overwritten by the next call.
        clear();
    }

    private void clear() {
        midGroups = null;
        levelSortInfos = null;
        leafGroups = null;
        leafSortInfos = null;
    }

    /**
     * Depth-first walk over subgroups and then siblings. Every group it visits has its records or
     * subgroups reset, available or not, but only available groups whose index has a sort setting
     * are collected.
     */
    private void collectSortGroups(Group group) {
        if (group.getGroupType() == 1) {
            LeafGroup leafGroup = (LeafGroup) group;
            leafGroup.resetRecords();
        } else {
            MidGroup midGroup = (MidGroup) group;
            midGroup.resetSubgroups();
        }

        if (group.isAvail()) {
            int groupIndex = group.getGroupModel().getGroupIndex();
            if (midGroups != null) {
                if (levelSortInfos.containsKey(groupIndex)) {
                    // The contains check skips a group that is already listed, so no group is
                    // sorted twice; leaf groups are added without this check.
                    if (!midGroups.contains(group))
                        midGroups.add(group);
                }
            }
            if (leafGroups != null) {
                if (leafSortInfos.containsKey(groupIndex)) {
                    leafGroups.add(group);
                }
            }
        }
        //collect sub groups...
        Vector subgroups = group.getSubgroups();
        int count = subgroups != null ? subgroups.size() : 0;
        for (int i = 0; i < count; i++) {
            Group subgroup = (Group) subgroups.elementAt(i);
            collectSortGroups(subgroup);
        }
        //collect sibling groups...
        Vector siblings = group.getSiblings();
        count = siblings != null ? siblings.size() : 0;
        for (int i = 0; i < count; i++) {
            Group sibling = (Group) siblings.elementAt(i);
            collectSortGroups(sibling);
        }
    }

    /**
     * Only the first sort type of each SortInfo is passed to sortGroup.
     */
    private void sortMidGroups() {
        for (int i = 0; i < midGroups.size(); i++) {
            GroupImpl midgroup = (GroupImpl) midGroups.get(i);
            SortInfo sortInfo = (SortInfo) levelSortInfos.get(midgroup.getGroupModel().getGroupIndex());
            midgroup.sortGroup(true, sortInfo.getSortType()[0]);
        }
    }

    /**
     * For each leaf: build the sort groups in its model, get the model's temporary record for
     * reading rows, pick in-memory or external sorting, and add the elapsed time to a total that
     * is traced at the end.
     */
    private void sortLeafGroups() {
        long sumSortAction = 0;
        long start;

        for (int i = 0; i < leafGroups.size(); i++) {
            LeafGroup leaf = (LeafGroup) leafGroups.get(i);
            int records = leaf.getRecordIndexs().size();
            SortInfo sortInfo = (SortInfo) leafSortInfos.get(leaf.getGroupModel().getGroupIndex());
            leaf.getGroupModel().createSortGroupInLeaf(sortInfo.getSortColDesc(), sortInfo.getSortType());

            JRecord record = null;
            // Models of type 5 are ParaLeafGroupModel; all others are cast to LeafGroupModel.
            if (leaf.getGroupModel().getType() != 5) {
                record = ((LeafGroupModel) leaf.getGroupModel()).getTempRecordForOuter();
            } else {
                record = ((ParaLeafGroupModel) leaf.getGroupModel()).getTempRecordForOuter();
            }

            SortObject[] sorts;
            if (memorySizeMb != -1) {
                start = System.currentTimeMillis();

                DbColDesc[] dbs = sortInfo.getSortColDesc();
                DbColDesc[] temp = new DbColDesc[dbs.length + 1];

                int[] types = sortInfo.getSortType();
                int[] finalTypes = new int[types.length];

                // Sort type 0 becomes 1 and any other type becomes -1; buildSortObjects applies
                // the same mapping.
                for (int j = 0; j < finalTypes.length; j++) {
                    if (types[j] == 0)
                        finalTypes[j] = 1;
                    else
                        finalTypes[j] = -1;
                    // Clones of the sort columns, in sort order, become the first columns of the
                    // temporary record layout.
                    temp[j] = (DbColDesc) dbs[j].clone();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Sort Type " + j + " is:" + finalTypes[j]);
                        JRLog.trace(5, "DbColDesc " + j + " is:" + temp[j].toString());
                    }
                }
                // extra column that carries the original record position
                DbColDesc desc = new DbColDesc(null, 4, 255, 0, 2);
                temp[types.length] = desc;
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "DbColDesc of record position " + types.length + " is:" + desc.toString());
                }

                MergerSort msort;
                RecordModelInfo rmodel = new RecordModelInfo(temp);
                int rlen = RecordTool.getRecordLen(rmodel.getColDescs());
                // The budget has a floor of 4 MB. For example, memorySizeMb 2 gives 4 MB = 4194304
                // bytes; with a record length of 64 bytes that holds 65536 records, so a leaf of
                // 70000 records goes to MergerSort.
                int memorySize = memorySizeMb < 4 ? 4 : memorySizeMb;
                boolean memoryEnough = memorySize * 1024 * 1024 / rlen > records;
                // When the records fit, the in-memory path is used even though a budget was set.
                if (memoryEnough) {
                    SortObject[] obs = buildSortObjects(leaf, record, sortInfo);
                    applySortObjects(leaf, obs);
                    sumSortAction += System.currentTimeMillis() - start;
                } else {
                    msort = new MergerSort(rmodel, memorySize, finalTypes);

                    try {
                        // sortRecords feeds every record to the merger, and updateRecordIndexes
                        // rebuilds the leaf's index list from the sorted output. If a DSException
                        // is thrown, it is logged and the loop goes on to the next leaf.
                        JDbBufferCursor cursor = sortRecords(msort, leaf, record, rmodel);
                        updateRecordIndexes(leaf, cursor);
                        msort.close();
                    } catch (DSException e) {
                        log.error(4152, e);
                    }
                    sumSortAction += System.currentTimeMillis() - start;
                    if (JRLog.isTrace(5))
                        JRLog.trace(5, "MemorySize for sort tool:" + memorySize);
                }

            } else {
                start = System.currentTimeMillis();
                sorts = buildSortObjects(leaf, record, sortInfo);
                applySortObjects(leaf, sorts);
                sumSortAction += System.currentTimeMillis() - start;
            }
            if (JRLog.isTrace(5))
                JRLog.trace(5, "Sort record counts are:" + records + " for leaf group(GroupValue):" + leaf.getGroupValue());


        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, "Sort detail action elapses:" + sumSortAction);
    }

    /**
     * Replaces the leaf's record index list with the positions stored in the sorted SortObjects,
     * in their sorted order.
     */
    private void applySortObjects(LeafGroup leaf, SortObject[] sorts) {
        IntVector vector = new IntVector();
        for (int i = 0; i < sorts.length; i++) {
            vector.addElement(sorts[i].getPos());
        }
        leaf.setRecordIndexs(vector);

    }
    /**
     * Copies the sort columns of each of the leaf's records into a new RecordImpl laid out by
     * rmodel, writes the source position into the last column, and appends it to the merger.
     * finish returns a cursor over the sorted records.
     */
    private JDbBufferCursor sortRecords(MergerSort sort, LeafGroup leaf, JRecord rec, RecordModelInfo rmodel) throws DSException {

        int colCount;
        RecordImpl newRec;
        DbValue cell;
        IntVector vector = leaf.getRecordIndexs();
        colCount = vector.size();
        DbColDesc[] outerColDesc = rmodel.getColDescs();

        DbColDesc[] rmodelColDescs = null;
        int[] fromIndex = null;
        // fromIndex maps each layout column except the final position column to the cell index
        // with the same name in rec, and it is worked out once before the record loop.
        rmodelColDescs = new DbColDesc[outerColDesc.length - 1];
        fromIndex = new int[outerColDesc.length - 1];
        for (int i = 0; i < fromIndex.length; i++) {
            rmodelColDescs[i] = outerColDesc[i];
            fromIndex[i] = rec.indexOfCell(rmodelColDescs[i].getColName());
        }

        for (int i = 0; i < colCount; i++) {
            // The record is positioned and then refreshed before its cells are read, so the values
            // come from that position.
            rec.setPosition(vector.elementAt(i));
            rec.refresh(true);
            newRec = new RecordImpl(rmodel);
            for (int j = 0; j < outerColDesc.length - 1; j++)
            { // the last column holds the record position
                cell = (DbValue) rec.getCell(fromIndex[j]);
                // Values are cloned into the new record so they stay fixed when rec moves to the
                // next position.
                newRec.getCell(j).set((DbValue) cell.clone());
            }

            DbInteger intCell = (DbInteger) newRec.getCell(outerColDesc.length - 1);
            intCell.set(rec.getPosition());
            sort.appendRecord(newRec);
        }
        JDbBufferCursor cursor;
        cursor = sort.finish();
        return cursor;
    }

    /**
     * Reads the sorted records in cursor order and collects the original positions from their last
     * column, which sortRecords filled, to form the leaf's new index list.
     */
    private void updateRecordIndexes(LeafGroup leaf, JDbBufferCursor cursor) throws DSException {
        JRecord rec = cursor.createRecord();
        int lastIndex = rec.columnCount() - 1;
        IntVector indexes = new IntVector();
        int i = 0;
        while (cursor.next())
        {
            rec.setPosition(cursor.getPosition());
            rec.refresh(true);
            DbInteger value = (DbInteger) rec.getCell(lastIndex);
            indexes.addElement(value.get());
        }
        leaf.setRecordIndexs(indexes);
    }

    /**
     * Finds each sort column's cell index once through rec, then builds one SortObject per record
     * holding cloned key values, the direction signs and the record position. Arrays.sort orders
     * them by SortObject's own ordering; a leaf with no records gives an empty array.
     */
    private SortObject[] buildSortObjects(LeafGroup leaf, JRecord rec, SortInfo sortInfo)
    {

        IntVector vector = leaf.getRecordIndexs();
        int records = vector.size();
        SortObject[] objects = new SortObject[records];
        int[] types = sortInfo.getSortType();
        int count = types.length;
        int[] dims = new int[count];
        int[] rows = new int[count];
        DbColDesc[] dbs = sortInfo.getSortColDesc();
        for (int j = 0; j < types.length; j++) {
            if (types[j] == 0)
                dims[j] = 1;
            else
                dims[j] = -1;
            rows[j] = rec.getCell(dbs[j].getColName()).getColDesc().getColIndex();
        }


        for (int i = 0; i < records; i++) {
            rec.setPosition(vector.elementAt(i));
            rec.refresh(true);
            DbValue[] keys = new DbValue[count];
            for (int j = 0; j < keys.length; j++) {
                // Cloning keeps the key values once rec is moved to the next position.
                keys[j] = (DbValue) rec.getCell(rows[j]).clone();
            }
            objects[i] = new SortObject(keys, dims, rec.getPosition());
        }
        Arrays.sort(objects);
        return objects;
    }

}
