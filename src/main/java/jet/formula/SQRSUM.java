/*
 * Accumulates the sum of squares of non-null numeric cells into a double aggregate. The aggregate
 * stays null until the first non-null value arrives. Cells are read by column description, and the
 * code falls back to a lookup by field name that records the column index.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class SQRSUM extends Aggregation {
     // Sum of the squares of the values
    public SQRSUM() {}

    /**
     * Only this constructor creates agg. The no-argument one leaves it unset.
     */
    public SQRSUM(AggDesc desc) {
        super(desc);
        agg = (DbValue) DataTypeDef.makeData(2);
        agg.bNull = true;
    }

    public void exec(Record rec) {
        DbValue ct;
        try {
            ct = rec.getCell(agg.getColDesc());
        }
        catch (Exception e) {
            ct = rec.getCell(desc.fieldname);
            agg.getColDesc().setColIndex(ct.getColDesc().getColIndex());
        }
        if(!ct.bNull) {
            if(agg.bNull) {
                agg.bNull = false;
            }
            // Values 3 and −4 add 9 + 16 = 25.
            double dbValue = ((DbNumber) ct).doubleValue();
            ((DbDouble) agg).value += (dbValue * dbValue);
        }
    }

    public void exec(DbValue ct) {
        if(!ct.bNull) {
            if(agg.bNull) {
                agg.bNull = false;
            }
            double dbValue = ((DbNumber) ct).doubleValue();
            ((DbDouble) agg).value += (dbValue * dbValue);
        }
    }

    public void reset() {
        super.reset();
        // Restores the null marker so a group with only null cells reports null rather than zero.
        if (agg != null)  agg.bNull = true;
    }

}
