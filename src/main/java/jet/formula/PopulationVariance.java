/*
 * Computes the population variance of a group from aggregates read from usedAggs: slot 1 as the
 * count, slot 2 as the sum and slot 3 as the sum of squares. The double result is marked null when
 * the count is zero.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * Population variance is a statistical aggregate function calculated
 * from the count, sum and sum of squares of the values.
 */

class PopulationVariance extends CompondAggregation {

    private static JRLogger logger = JRLogger.getLogger(PopulationVariance.class.getName());

    public PopulationVariance() {
        super();
    }

    public PopulationVariance(AggDesc desc) {
        super(desc);
    }

    DbValue calculate() {
        DbValue result = (DbValue) DataTypeDef.makeData(2);
        try {
            double sqrSum = ((DbNumber) (usedAggs[3]).agg).doubleValue();
            double sum = ((DbNumber) (usedAggs[2]).agg).doubleValue();
            long   num = ((DbNumber) (usedAggs[1]).agg).longValue();

             ((DbDouble) result).set((sqrSum - sum / num * sum) / num);
            if (((DbBigInt) (usedAggs[1]).agg).intValue() == 0) {
                result.bNull = true;
            }
            else {
                result.bNull = false;
            }

        }
        catch (ArithmeticException ae) {
            if (logger.isDebugEnabled()) {
                logger.debug(ae.getMessage(), ae);
            }
        }
        return result;
     }

}
