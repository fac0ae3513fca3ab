package jet.formula;

import jet.connect.DbValue;
import jet.util.DbValueComparer;

/**
 * Base Record Aggregator
 * @see jet.formula.RecMax
 * @see jet.formula.RecMin
 * @see jet.formula.RecSatisfy
 *
 */
public abstract class RecAggregation extends Aggregation {
    /**
     * Satisfy expression that each record is tested against. It is shared by reference between
     * clones.
     */
    protected DbValueComparer valueComp;


    RecAggregation() {
        super();
    }

    RecAggregation(AggDesc desc) {
        super(desc);
    }

    /**
     * When minMax is false, RecMax and RecMin use their plain satisfy mode. When it is true, all
     * chooses between every record (true) or any record (false) at the extreme value.
     */
    protected boolean minMax = true;
    protected boolean all = false;  // true for all or false for any

    /**
     * Make specified aggregation type
     * @param symbol aggregation name
     * @param fieldname aliasName of a field
     * @param alias alias name of the aggregation
     * @param type
     * @param valueComp satisfy expression
     * @param minMax
     * @param all  boolean (true: all, false: any)
     */
    public static final Aggregation[] mapCode(String symbol,
            String fieldname, String alias,
            boolean type, DbValueComparer valueComp,
            boolean minMax, boolean all) {

        // Same as the full overload, with satisfyFlag false.
        return mapCode(symbol, fieldname, alias, type, valueComp, minMax, all, false);
    }
    /**
     *
     * @param symbol aggregation name
     * @param fieldname field name
     * @param alias aggregation name
     * @param type
     * @param valueComp satisfy expression
     * @param minMax
     * @param all  specifies the predicate is ALL or ANY of  records in the query.
     * @param satisfyFlag
     * @return the created aggregations
     */
    public static final Aggregation[] mapCode(String symbol,
            String fieldname, String alias,
            boolean type, DbValueComparer valueComp,
            boolean minMax, boolean all, boolean satisfyFlag) {

        // result[0] is cast to RecAggregation without a check. The symbol must therefore map to a
        // record aggregation in slot 0, or a ClassCastException follows.
        Aggregation result[] = Aggregation.mapCode(symbol, fieldname,
                alias, type, satisfyFlag);

        // A null comparer leaves any comparer already on result[0] unchanged.
        if ((valueComp != null) &&
         (result[0] instanceof RecAggregation)) {
             ((RecAggregation) result[0]).setSatisfy(valueComp);

        }
        ((RecAggregation) result[0]).minMax = minMax;
        ((RecAggregation) result[0]).all = all;
        return result;
    }

    /**
     * set satisfy expression
     * @param valueComp
     */
    public void setSatisfy(DbValueComparer valueComp) {
        this.valueComp = valueComp;
    }

    /**
     * get satisfy expression
     */
    public DbValueComparer getSatisfy() {
        return this.valueComp;
    }

    /**
     * Starts from deepClone and then copies the comparer reference and both mode flags. The copies
     * share one comparer.
     */
    public Object clone() {
     RecAggregation a = (RecAggregation) super.deepClone();
        if (a != null) {
            a.valueComp = valueComp;
            a.minMax = minMax;
            a.all = all;
        }

       return a;
    }

    /**
     * Copies the comparer reference, minMax and all onto the deep copy. The comparer itself is not
     * copied.
     */
    public Aggregation deepClone() {
     RecAggregation a = (RecAggregation) super.deepClone();
        if (a != null) {
            a.valueComp = valueComp;
            a.minMax = minMax;
            a.all = all;
        }

       return a;
    }

    /**
     * Record aggregations work from whole records, so a single value is ignored.
     */
    public void exec(DbValue value) {
    }

}
