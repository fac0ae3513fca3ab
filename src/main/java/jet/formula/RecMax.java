package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides whether the records holding the largest non-null value meet the satisfy expression. The
 * answer is returned as a DbBit.
 */
class RecMax extends RecAggregation {

    /**
     * Serves as both the returned answer and the flag that stops exec early. It is only ever set
     * to true; reset starts a new one.
     */
    private DbBit maxFound = new DbBit(false);
    /**
     * Record index tracked for the current maximum. In all mode it is a failing record, in any
     * mode a passing one. -1 means none.
     */
    private int matchIndex = -1;

    RecMax() {
        super();
    }

    RecMax(AggDesc desc) {
        super(desc);
    }

    /**
     * Starts again from no maximum, no match and no answer, as a new aggregation does.
     */
    public void reset() {
        agg = null;
        maxFound = new DbBit(false);
        matchIndex = -1;
    }

    /**
     * In all mode the answer is true only if no max-valued record failed. In any mode it is true
     * if one passed. Only reset turns the answer back to false.
     */
    public DbValue getValue() {
        if (!minMax) return maxFound;
        if (all) {
            if (matchIndex == -1) maxFound.set(true);
        }
        else {
            if (matchIndex > -1) maxFound.set(true);

        }
        return maxFound;
    }

    public void exec(Record rec) {
        int satisfyIndex = -1; // index of the current record when it passes the satisfy expression
        // Once the answer is true, later records cannot change it.
        if (maxFound.get()) return;
        DbValue ct;
        int curIndex = rec.getRecordIndex();


        /**
          *  When the cell cannot be fetched by the column description of the aggregation,
          *  look it up by field name and remember its column index.
          */
        try {
            // On the first record agg becomes a clone of the cell. compareTo then gives 0, and
            // that record is handled as a tie.
            ct = rec.getCell(agg.getColDesc());
        }
        catch (NullPointerException e) {
             ct = rec.getCell(desc.fieldname);
            if (agg == null) {
                agg = (DbValue) ct.clone();
            }
             agg.getColDesc().setColIndex(ct.getColDesc().getColIndex());
        }
        catch (ArrayIndexOutOfBoundsException e) {
         // A record without this column is skipped.
         return;
        }
        // Null cells never affect the maximum or the matches.
        if(ct.bNull) return;
        int result = agg.compareTo(ct);

        // A larger value after a recorded match sets the answer. So does a smaller value whose
        // record passes with a positive index. Otherwise a larger value becomes the new max.
        if (!minMax) {

            if (getSatisfy().compare(rec)) satisfyIndex = curIndex;

            if (result < 0) {  //aggValue less than ct value
                if (matchIndex != -1) {
                    maxFound.set(true);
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
                    maxFound.set(true);
                }
            }
        }
        else {  // max with all or any
           // A new max clears matchIndex unless its record fails. Ties record a failing record.
           if (all) {
                // The expression is only tested for records at or above the current max, because
                // lower values cannot change the outcome.
                if (result <= 0) { //aggValue less than or equal ct value
                    if (getSatisfy().compare(rec)) satisfyIndex = curIndex;
                }
                if (result < 0) {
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
                // A new max keeps matchIndex only if its record passes. A passing tie is also
                // recorded.
                if (result <= 0) { //aggValue less than or equal ct value
                    if (getSatisfy().compare(rec)) satisfyIndex = curIndex;
                }
               if (result < 0) {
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
