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
     * Inverts the stored flag in place, so each further call flips it again.
     */
    public DbValue getValue() {
            if (((DbBit)agg).get()) {
                ((DbBit)agg).set(false);
            }
            else {
                ((DbBit)agg).set(true);
            }
        return agg;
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
