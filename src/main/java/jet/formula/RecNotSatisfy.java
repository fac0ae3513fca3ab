package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The answer is true when no record passes the satisfy expression. exec gathers "any passed" and
 * getValue inverts it.
 */
class RecNotSatisfy extends RecAggregation {

    RecNotSatisfy() {
        super();
    }

    RecNotSatisfy(AggDesc desc) {
        super(desc);
    }

    /**
     * Returns the inverse of the stored flag and leaves the flag as it is, so each call gives the
     * same answer.
     */
    public DbValue getValue() {
            if (((DbBit)agg).get()) {
                return new DbBit(false);
            }
            else {
                return new DbBit(true);
            }
    }

    public void exec(Record rec) {

        // The first record creates the flag. Once a record has passed, the rest are skipped.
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
