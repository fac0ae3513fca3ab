package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides whether the records holding the smallest non-null value meet the satisfy expression. The
 * answer is returned as a DbBit.
 */
class RecMin extends RecAggregation {

    /**
     * Serves as both the returned answer and the stop flag for exec. It is only ever set to true;
     * reset starts a new one.
     */
    private DbBit minFound = new DbBit(false);
    private int matchIndex = -1;

    RecMin() {
        super();
    }

    RecMin(AggDesc desc) {
        super(desc);
    }

    /**
     * Starts again from no minimum, no match and no answer, as a new aggregation does.
     */
    public void reset() {
        agg = null;
        minFound = new DbBit(false);
        matchIndex = -1;
    }

    /**
     * In all mode the answer is true only if no min-valued record failed. In any mode it is true
     * if one passed.
     */
    public DbValue getValue() {
        if (!minMax) return minFound;
        if (all) {
            if (matchIndex == -1) minFound.set(true);
        }
        else {
            if (matchIndex > -1) minFound.set(true);

        }
        return minFound;
    }

    public void exec(Record rec) {
        int satisfyIndex = -1; // index of the current record when it passes the satisfy expression
        if (minFound.get()) return; // find the match min
        DbValue ct;
        int curIndex = rec.getRecordIndex();

        try {
            ct = rec.getCell(agg.getColDesc());
        }
        catch (NullPointerException e) {
             // The first cell is cloned into agg, and its column index is stored so later lookups
             // go by index.
             ct = rec.getCell(desc.fieldname);
            if (agg == null)
                 agg = (DbValue) ct.clone();
             agg.getColDesc().setColIndex(ct.getColDesc().getColIndex());
        }
        catch (ArrayIndexOutOfBoundsException e) {
         return;
        }
        // Null cells never affect the minimum or the matches.
        if(ct.bNull) return;
        int result = agg.compareTo(ct);

        if (!minMax) {

            if (getSatisfy().compare(rec))
                satisfyIndex = curIndex;

            // A null running minimum is always replaced by the first non-null cell.
            if((result > 0) || (agg.bNull))  //ct value less than aggValue
            {
               if (matchIndex != -1) {
                   minFound.set(true);
               }
               else {
                     agg.set(ct);
                     matchIndex = satisfyIndex;
              }
            }
            else if (result == 0) {
                if (matchIndex == -1) {
                    matchIndex = satisfyIndex;
                }
            }
            else {
                if (satisfyIndex > 0) {
                    minFound.set(true);
                }
            }
        }
        else {  // min with all or any
           // matchIndex holds a failing record at the current minimum. A new minimum that passes
           // clears it.
           if (all) {
                // The expression is tested only for records at or below the current minimum, or
                // when none exists yet.
                if (((result >= 0) || (agg.bNull)) && getSatisfy().compare(rec)) { //ct value less than or equal aggValue
                    satisfyIndex = curIndex;
                }
                if ((result > 0) || (agg.bNull)) {
                    if (satisfyIndex == -1) {
                          matchIndex = curIndex;
                    }
                    else matchIndex = -1;
                    agg.set(ct);
                }
                else if (result == 0) {
                   if (satisfyIndex == -1) {
                        matchIndex = curIndex;
                   }
               }
           }
           else {
                // In any mode, matchIndex holds a passing record at the current minimum.
                if (((result >= 0) || (agg.bNull)) && getSatisfy().compare(rec)) { //ct value less than or equal aggValue
                    satisfyIndex = curIndex;
               }
               if ((result > 0) || (agg.bNull)) {
                    if (satisfyIndex > -1) {
                        matchIndex = curIndex;
                    }
                    else matchIndex = -1;
                    agg.set(ct);
               }
               else if (result == 0) {
                   if (satisfyIndex > -1) {
                        matchIndex = curIndex;
                   }
               }
          }
        }
    }
}
