package jet.formula;

import java.util.HashSet;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The predefined summary DistinctCount: the number of different non-null values of the field.
 */
public class Distinctcount extends Aggregation {
    private int colIndex = -1;
    private HashSet values = new HashSet();

    public Distinctcount() {
        super();
    }

    public Distinctcount(AggDesc desc) {
        super(desc);
        this.agg = DataTypeDef.makeData(DataType.INTEGER);
        this.agg.bNull = false;
    }

    public void exec(Record record) {
        // The column is looked up by field name on the first record only; every later record must
        // have the field at the same index.
        if (colIndex == -1)
            colIndex = record.getCell(desc.fieldname).getColDesc().getColIndex();
        exec(record.getCell(colIndex));
    }

    /**
     * Values are told apart by their text, as the sort order of the field does.
     */
    public void exec(DbValue value) {
        if (value == null || value.bNull)
            return;
        // The count is made here when the no-argument constructor left it unset.
        if (agg == null) {
            agg = DataTypeDef.makeData(DataType.INTEGER);
            agg.bNull = false;
        }
        // The count goes up only when the text is new: a value seen before, in any form that
        // prints the same, is not counted again.
        if (values.add(value.toString()))
            ((DbBigInt) agg).value += 1;
    }

    public void reset() {
        super.reset();
        // Each group counts afresh: values of the group before must not hide those of the next.
        values.clear();
    }

    /**
     * Frees the values kept to tell them apart, once the group is done; the count stays.
     */
    public void clearMem() {
        values = new HashSet();
    }
}
