/*
 * Sets a bit once any record passes the satisfy expression. The bit is created on the first
 * record, and every later record is skipped once it is true.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.Record;

class RecSatisfy extends RecAggregation {

    RecSatisfy() {
        super();
    }

    RecSatisfy(AggDesc desc) {
        super(desc);
    }

    public void exec(Record rec) {

        if (agg == null)   {
            agg = new DbBit(false);
        }
        else {
          if (((DbBit) agg).get()) {
              return;
          }
        }
        if (getSatisfy().compare(rec)) {
            ((DbBit) agg).set(true);
        }
    }
}
