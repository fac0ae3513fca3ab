/*
 * Records one column edit on a report section so it can be applied, undone and redone: widening a
 * column against its right neighbour, adding or removing a field reference, inserting a label and
 * field as a column, or deleting a column. Callers pick the edit with one prepareTo method, which
 * resets the shared state and stores its inputs in the arguments list. Running the action calls
 * edit(), which hands off by edit type; the add-column, delete-column and width helpers append
 * what they change to that same list. undo() reads those entries back, puts the old geometry and
 * references back, and trims the list to the prepared inputs so redo() can call edit() again.
 * Every geometry change goes through setUnit so view logic sees it.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class ColumnAction extends AtomicAction implements Editable, UndoRedoable {

    /**
     * Edit type codes stored in editType and dispatched on by edit() and undo().
     */
    public static final int EDIT_COLUMN_ALTER_WIDTH = 121;
    public static final int EDIT_COLUMN_ADD_FIELD   = 119;
    public static final int EDIT_COLUMN_DEL_FIELD   = 120;
    public static final int EDIT_COLUMN_ADD_COLUMN  = 122;
    public static final int EDIT_COLUMN_DEL_COLUMN  = 123;

    /**
     * Both logic objects come from ObjectLogicFactory in initialize; componentLogic adds and
     * removes report objects, viewLogic applies property changes.
     */
    private BasicComponentLogic componentLogic;
    private ViewLogic viewLogic;

    private JetRptReport report;
    private JetRptSectionColumnInfo columnInfo;

    /**
     * Column at columnIndex when the action was prepared; after a delete-column it is held here so
     * undo can put the same object back.
     */
    private JetRptColumn editedColumn;
    /**
     * Per-type payload. ALTER_WIDTH: [delta], then the saved geometry table at 1. ADD/DEL_FIELD:
     * [field]. ADD_COLUMN: [label, field, attachField], then addColumn() appends the new column
     * (or null) and the edited column's old width. DEL_COLUMN: filled by deleteColumn() as
     * [fields, parents, indexes, geometry table].
     */
    private List arguments;

    /**
     * Position used to look up editedColumn, the right-hand neighbour for width changes, the
     * insert point for a split column and the reinsert point on undo.
     */
    private int columnIndex;
    private int editType; // the type of edit on the object
    /**
     * Flipped by doAtomicAction, undo and redo so that only one of the two is true after the
     * action first runs.
     */
    private boolean undoable;
    private boolean redoable;

    public ColumnAction() {
        super(-1);
    }

    /**
     * Shared setup for every prepareTo method; actionType is fixed at 4 and both flags are cleared
     * until the action runs.
     */
    private void initialize(int type, JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex) {
        this.actionType = 4;
        this.editType = type;
        componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        viewLogic = ObjectLogicFactory.getViewLogic();
        redoable = false;
        undoable = false;

        this.report = report;
        this.columnInfo = columnInfo;
        // May be null; addColumn handles that case by building a column that spans the whole
        // section.
        editedColumn = columnInfo.getColumn(columnIndex);
        this.columnIndex = columnIndex;
    }

    /**
     * A positive delta widens the column at columnIndex and narrows the next one by the same
     * amount, so their combined width stays unchanged.
     */
    public void prepareToAlterWidth(JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex, int delta) {
        initialize(EDIT_COLUMN_ALTER_WIDTH, report, columnInfo, columnIndex);
        arguments = new LinkedList();
        arguments.add(new Integer(delta));
    }

    public void prepareToAddField(JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex, JetRptField field) {

        initialize(EDIT_COLUMN_ADD_FIELD, report, columnInfo, columnIndex);
        arguments = new LinkedList();
        arguments.add(field);
    }

    public void prepareToDelField(JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex, JetRptField field) {

        initialize(EDIT_COLUMN_DEL_FIELD, report, columnInfo, columnIndex);
        arguments = new LinkedList();
        arguments.add(field);
    }

    /**
     * The label goes into the section's top-attach container and the field into attachField;
     * addColumn decides whether they share the edited column or get a new one.
     */
    public void prepareToAddColumn(JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex, JetRptField label, JetRptField field, JetContainable attachField) {
        initialize(EDIT_COLUMN_ADD_COLUMN, report, columnInfo, columnIndex);
        arguments = new LinkedList();
        arguments.add(label);
        arguments.add(field);
        arguments.add(attachField);
    }

    /**
     * Arguments start empty because deleteColumn fills them with what undo needs.
     */
    public void prepareToDelColumn(JetRptReport report, JetRptSectionColumnInfo columnInfo, int columnIndex){
        initialize(EDIT_COLUMN_DEL_COLUMN, report, columnInfo, columnIndex);
        arguments = new LinkedList();
    }

    /**
     * Returns the section column info as the action's result, as undo and redo also do.
     */
    protected Object doAtomicAction() {
        edit();
        undoable = true;
        return columnInfo;
    }

    protected void export() {

    }

    /**
     * Shared by the first run and by redo, so each case must work again after undo has trimmed
     * arguments back to the prepared entries.
     */
    public void edit() {
        switch (editType) {
            case EDIT_COLUMN_ADD_FIELD: {
                refer(editedColumn, (JetObject) arguments.get(0));
                break;
            }
            case EDIT_COLUMN_DEL_FIELD: {
                unrefer(editedColumn, (JetObject) arguments.get(0));
                break;
            }
            case EDIT_COLUMN_ALTER_WIDTH: {
                alterWidth();
                break;
            }
            case EDIT_COLUMN_ADD_COLUMN: {
                addColumn();
                break;
            }
            case EDIT_COLUMN_DEL_COLUMN:
                deleteColumn();
            default:
                break;
        }
    }

    public Object undo() {
        switch (editType) {
            case EDIT_COLUMN_ADD_FIELD: {
                unrefer(editedColumn, (JetObject) arguments.get(0));
                break;
            }
            case EDIT_COLUMN_DEL_FIELD: {
                refer(editedColumn, (JetObject) arguments.get(0));
                break;
            }
            case EDIT_COLUMN_ADD_COLUMN: {
                // Detaches the added label and field, then the new column if one was created, and
                // restores the edited column's old width.
                JetRptColumn newColumn = (JetRptColumn) arguments.get(3);
                // Entries 3 and 4 were appended by addColumn, so this case needs the action to
                // have run before undo.
                int oldWidth = ((Integer) arguments.get(4)).intValue();
                if (newColumn == null) {
                    unrefer(editedColumn, (JetObject) arguments.get(0));
                    unrefer(editedColumn, (JetObject) arguments.get(1));
                }
                componentLogic.remove((JetObject) arguments.get(0));
                componentLogic.remove((JetObject) arguments.get(1));
                if (newColumn != null) {
                    componentLogic.remove(newColumn);
                    if (editedColumn != null) {
                        setUnit(editedColumn, editedColumn.width, oldWidth);
                    }
                }
                // Removing index 4 before 3 keeps the second index valid; the list is left with
                // only the three prepared entries for redo.
                arguments.remove(4);
                arguments.remove(3);
                break;
            }
            // Each table entry is [width, x] saved before alterWidth changed it, covering both
            // columns and their fields.
            case EDIT_COLUMN_ALTER_WIDTH: {
                Hashtable columnTable = (Hashtable) arguments.get(1);
                Enumeration enumer = columnTable.keys();

                while (enumer.hasMoreElements()) {
                    JRObjectTemplate obj = (JRObjectTemplate) enumer.nextElement();
                    int[] property = (int[]) columnTable.get(obj);

                    setUnit(obj, obj.width, property[0]);
                    setUnit(obj, obj.x,     property[1]);
                }
                // Drops the saved table so redo's alterWidth can append a fresh one at index 1.
                arguments.remove(1);
                break;
            }
            // Undoes deleteColumn using the fields, their parents, their child indexes and the
            // geometry table it stored.
            case EDIT_COLUMN_DEL_COLUMN:{
                int count = ((JetObject[]) arguments.get(0)).length;
                JetObject[] fields = (JetObject[]) arguments.get(0);
                JetContainable[] parents = (JetContainable[]) arguments.get(1);
                int[] indexes = (int[]) arguments.get(2);
                Hashtable columnTable = (Hashtable) arguments.get(3);

                // The column goes back first so the fields can be referred to it again.
                componentLogic.add(columnInfo, editedColumn, columnIndex);

                // Each field is reinserted into its own former parent at the recorded child index.
                for (int i = 0; i < count; i++) {
                    componentLogic.add(parents[i], fields[i], indexes[i]);
                    refer(editedColumn, fields[i]);
                }

                Enumeration enumer = columnTable.keys();

                while (enumer.hasMoreElements()) {
                    JRObjectTemplate obj = (JRObjectTemplate) enumer.nextElement();
                    int[] property = (int[]) columnTable.get(obj);

                    setUnit(obj, obj.width, property[0]);
                    setUnit(obj, obj.x,     property[1]);
                }

                // Clears everything because deleteColumn rebuilds the whole list when redo runs.
                arguments.clear();
                break;
            }
            default:
                break;
        }

        undoable = false;
        redoable = true;
        return columnInfo;
    }

    /**
     * Re-applies the prepared edit through edit(), so every helper recalculates from the current
     * geometry rather than replaying stored results.
     */
    public Object redo() {
        edit();
        undoable = true;
        redoable = false;
        return columnInfo;
    }

    /**
     * No converse action; reversal is handled by undo().
     */
    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

    /**
     * Sets the new value on the unit number first, then passes the same property to
     * viewLogic.setProperty, so the view gets the updated value.
     */
    private void setUnit(Object obj, JetUnitNumber property, int value) {
        property.setUnitValue(value);
        viewLogic.setProperty((JetRptObject) obj, property);
    }

    /**
     * Adds the field to the column's reference set; unrefer takes it out again.
     */
    private void refer(JetRptColumn column, JetObject field) {
        column.refers.set(field);
    }

    private void unrefer(JetRptColumn column, JetObject field) {
        column.refers.removeReference(field);
    }

    /**
     * Puts a label and field into the section and decides which column they belong to. If the
     * edited column already refers to a database field whose parent is the attach target, that
     * column is split in half and the pair goes into a new column on its right. Otherwise they
     * join the edited column at its full width. With no edited column, a new column as wide as the
     * section is appended. The new column (or null) and the old width are appended for undo.
     */
    private void addColumn() {
        int              width;
        boolean          split = false;
        JetRptColumn     newColumn = null;
        // Saved before any split so undo can restore the edited column's width.
        int              oldWidth = editedColumn != null ? editedColumn.width.getUnit() : 0;

        if (editedColumn != null) {
            JetObject[] objs = editedColumn.refers.get();

            for (int i = 0; i < objs.length; i++) {
                // The attach target given to prepareToAddColumn is compared by identity with each
                // referenced database field's parent.
                if ((objs[i] instanceof JetRptDBField) && (objs[i].getParent() == arguments.get(2))) {
                    split = true;
                    break;
                }
            }

            // Example: a 150-wide column at x 40 becomes 75 wide, and the new column is 75 wide at
            // x 115; with an odd width such as 151, both get 75.
            if (split) {
                width = editedColumn.width.getUnit() / 2;
                setUnit(editedColumn, editedColumn.width, width);
                newColumn = new JetRptColumn();
                JetObject.copyProperties(newColumn, editedColumn);

                // Removes from the new column any reference to the edited column's objects, so it
                // is left holding only the new label and field.
                for (int i = 0; i < objs.length; i++) {
                    unrefer(newColumn, (JetRptField) objs[i]);
                }

                setUnit(newColumn, newColumn.width, width);
                setUnit(newColumn, newColumn.x, editedColumn.x.getUnit() + width);
                componentLogic.add(columnInfo, newColumn, columnIndex + 1);
            } else {
                width = editedColumn.width.getUnit();
            }
        } else {
            // With no edited column the pair always goes into the new column, so split is forced
            // true.
            split = true;
            width = columnInfo.width.getUnit();
            newColumn = new JetRptColumn();
            setUnit(newColumn, newColumn.width, width);
            componentLogic.add(columnInfo, newColumn);
        }

        // The label's container is the object held by the section's topAttach; the field's
        // container is the attach target argument.
        componentLogic.add((JetContainable) columnInfo.topAttach.getObject(), (JetObject) arguments.get(0));
        componentLogic.add((JetContainable) arguments.get(2), (JetObject) arguments.get(1));
        // Both label and field are sized to the width of the column they join.
        setUnit(arguments.get(0), ((JetRptField) arguments.get(0)).width, width);
        setUnit(arguments.get(1), ((JetRptField) arguments.get(1)).width, width);
        if (split) {
            refer(newColumn, (JetRptField) arguments.get(0));
            refer(newColumn, (JetRptField) arguments.get(1));
        } else {
            refer(editedColumn, (JetRptField) arguments.get(0));
            refer(editedColumn, (JetRptField) arguments.get(1));
        }
        // These become entries 3 and 4, which undo reads and then removes.
        arguments.add(newColumn);
        arguments.add(new Integer(oldWidth));
    }

    /**
     * Removes the column at columnIndex and every object it refers to, after spreading its width
     * over the other columns. Each field's parent and child index are recorded before removal so
     * undo can reinsert it at the same place.
     */
    private void deleteColumn() {
        Hashtable columnTable = new Hashtable();

        // Resizing runs first, while editedColumn is still present and its width can be read.
        resizeColumns(columnInfo, columnIndex, columnTable);
        JetObject[] fields = editedColumn.refers.get();

        JetContainable[] parents = new JetContainable[fields.length];
        int[] indexes = new int[fields.length];

        for (int i = 0; i < fields.length; i++) {
            parents[i] = fields[i].getParent();
            // The index is taken before this field is removed, so it is the field's position among
            // its parent's children at that moment.
            indexes[i] = getChildrenIndex((JetRptObject) parents[i], fields[i]);
            componentLogic.remove(fields[i]);
        }

        // The column is removed last, after its references have been read and its fields removed.
        componentLogic.remove(editedColumn);
        arguments.add(fields);
        arguments.add(parents);
        arguments.add(indexes);
        arguments.add(columnTable);
    }

    /**
     * Gives the deleted column's width to every other column in proportion to its size and packs
     * them left from the first column's x, skipping the deleted one. Example: section width 300
     * and a deleted column of width 100 give previousSize 200; a 50-wide column gets 50 +
     * 100*50/200 = 75, a ratio of 1.5, so a 40-wide field inside it becomes 60 and a field offset
     * of 10 becomes 15. Old width and x of every column and field changed are saved in
     * columnTable.
     */
    private void resizeColumns(JetRptSectionColumnInfo parent, int deletedIndex, Hashtable columnTable) {

        int sizeLeft = editedColumn.width.getUnit();
        int previousSize = parent.width.getUnit();
        previousSize -= sizeLeft;
        int childrenCount = parent.getChildren().size();
        // If the first column is the one deleted, its x is still the start point, so the next
        // column moves into its place.
        int currentPos = parent.getColumn(0).x.getUnit();

        for (int i = 0; i < deletedIndex; i++) {
            JetRptColumn column = parent.getColumn(i);
            int columnSize = column.width.getUnit();
            // Integer division truncates each share, so the widened columns can add up to slightly
            // less than the space freed.
            int newSize = columnSize + (sizeLeft * columnSize) / previousSize;
            double percentage = (double) newSize / (double) columnSize;
            int columnX = column.x.getUnit();

            columnTable.put(column, new int[] {columnSize, columnX});
            setUnit(column, column.width, newSize);
            setUnit(column, column.x, currentPos);

            JetObject[] fields = column.refers.get();
            for (int j = 0; j < fields.length; j++) {
                if (fields[j] instanceof JetRptField) {
                    int childWidth = ((JetRptField) fields[j]).width.getUnit();
                    columnTable.put(fields[j], new int[] {childWidth, ((JetRptField) fields[j]).x.getUnit()});
                    setUnit(fields[j], ((JetRptField) fields[j]).width, (int) (childWidth * percentage));
                    // The field keeps its position relative to its column, scaled by the same
                    // ratio and measured from the column's new x.
                    setUnit(fields[j], ((JetRptField) fields[j]).x, currentPos + (int) ((((JetRptField) fields[j]).x.getUnit() - columnX) * percentage));
                }
            }
            // Each kept column starts where the previous kept column ended.
            currentPos += newSize;
        }

        // Same scaling as the loop above for columns to the right of the deleted one, which also
        // slide left into the freed space.
        for (int i = deletedIndex + 1; i < childrenCount; i++) {
            JetRptColumn column = parent.getColumn(i);
            int columnSize = column.width.getUnit();
            int newSize = columnSize + (sizeLeft * columnSize) / previousSize;
            double percentage = (double) newSize / (double) columnSize;
            int columnX = column.x.getUnit();

            columnTable.put(column, new int[] {columnSize, columnX});
            setUnit(column, column.width, newSize);
            setUnit(column, column.x, currentPos);
            JetObject[] fields = column.refers.get();

            for (int j = 0; j < fields.length; j++) {
                if (fields[j] instanceof JetRptField) {
                    int childWidth = ((JetRptField) fields[j]).width.getUnit();
                    columnTable.put(fields[j], new int[] {childWidth, ((JetRptField) fields[j]).x.getUnit()});
                    setUnit(fields[j], ((JetRptField) fields[j]).width, (int) (childWidth * percentage));
                    setUnit(fields[j], ((JetRptField) fields[j]).x, currentPos + (int) ((((JetRptField) fields[j]).x.getUnit() - columnX) * percentage));
                }
            }
            currentPos += newSize;
        }
    }

    /**
     * Moves the border between the column at columnIndex and the next one by delta and scales each
     * column's fields to fit. Example: left width 100 and delta 20 give 120 and a ratio of 1.2; a
     * 60-wide right column becomes 40 with a ratio of 40/60 and its x moves right by 20. The old
     * width and x of both columns and all their fields are put in one table, stored as entry 1 for
     * undo.
     */
    private void alterWidth() {
        // Expects a column to the right of the edited one; it absorbs the opposite change.
        JetRptColumn column = columnInfo.getColumn(columnIndex + 1);
        Hashtable columnTable = new Hashtable();
        // Read before the right column moves so field offsets below are measured from its old x.
        int columnXPos = column.x.getUnit();

        int leftCurrentSize = editedColumn.width.getUnit();
        int delta = ((Integer) arguments.get(0)).intValue();
        // Ratio used to scale each field's width and its offset from the column's left edge.
        double percentage = (double) (leftCurrentSize + delta) / (double) leftCurrentSize;

        columnTable.put(editedColumn, new int[] {leftCurrentSize, editedColumn.x.getUnit()});
        columnTable.put(column, new int[] {column.width.getUnit(), column.x.getUnit()});

        setUnit(editedColumn, editedColumn.width, leftCurrentSize + delta);
        JetObject[] fields = editedColumn.refers.get();

        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof JetRptField) {
                int fieldWidth = ((JetRptField) fields[i]).width.getUnit();
                columnTable.put(fields[i], new int[] {fieldWidth, ((JetRptField) fields[i]).x.getUnit()});
                setUnit(fields[i], ((JetRptField) fields[i]).width, (int) (fieldWidth * percentage));

                // The left column's x does not change, so the offset and the new position use the
                // same origin.
                int x = ((JetRptField) fields[i]).x.getUnit() - editedColumn.x.getUnit();
                setUnit(fields[i], ((JetRptField) fields[i]).x, (int) (editedColumn.x.getUnit() + x * percentage));
            }
        }

        int rightCurrentSize = column.width.getUnit();
        // Computed from the right column's width before it shrinks.
        percentage = (double) (rightCurrentSize - delta) / (double) rightCurrentSize;
        setUnit(column, column.width, column.width.getUnit() - delta);
        // The right column's left edge follows the border, so its x moves by the same delta.
        setUnit(column, column.x, column.x.getUnit() + delta);
        fields = column.refers.get();

        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof JetRptField) {
                int fieldWidth = ((JetRptField) fields[i]).width.getUnit();
                columnTable.put(fields[i], new int[] {fieldWidth, ((JetRptField) fields[i]).x.getUnit()});
                setUnit(fields[i], ((JetRptField) fields[i]).width, (int) (fieldWidth * percentage));

                int x = ((JetRptField) fields[i]).x.getUnit() - columnXPos;
                // New field x is the column's shifted x plus the old offset scaled by the ratio.
                setUnit(fields[i], ((JetRptField) fields[i]).x, (int) (column.x.getUnit() + x * percentage));
            }
        }

        // Stored at index 1, after the delta, where undo looks for it.
        arguments.add(columnTable);
    }
}
