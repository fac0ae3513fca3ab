package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The predefined summary Minimum: the smallest non-null value of the field.
 */
class Minimum extends Aggregation {
    /**
     * Stays -1 until the first record; the index is then reused, so every later record must have
     * the first one's column layout.
     */
    private int colIndex = -1;

    public Minimum() {
        super();
    }

    public Minimum(AggDesc desc) {
        super(desc);
    }

    public void exec(Record record) {
        // The column index is looked up by field name on the first record.
        if (colIndex == -1)
            colIndex = record.getCell(desc.fieldname).getColDesc().getColIndex();
        exec(record.getCell(colIndex));
    }

    /**
     * Null values are skipped; the first value starts the result.
     */
    public void exec(DbValue value) {
        if (value == null || value.bNull)
            return;
        if (agg == null || agg.bNull)
            agg = (DbValue) value.clone();
        else if (agg.compareTo(value) > 0)
            agg.set(value);
    }

    /**
     * Starts again from no value, so a zero left by the reset of a number does not count.
     */
    public void reset() {
        agg = null;
    }
}
