/*
 * Computes the population standard deviation of a group from three aggregates read from usedAggs:
 * slot 1 as the count, slot 2 as the sum and slot 3 as the sum of squares. The result is a double
 * that is marked null when the count is zero.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 *  Population standard deviation.
 *  A statistical aggregate function that calculates the population standard
 *  deviation from the count, sum and sum of squares of the values.
 */

class PopulationStdDev extends CompondAggregation {

    private static JRLogger logger = JRLogger.getLogger(PopulationStdDev.class.getName());

    public PopulationStdDev() {
        super();
    }

    public PopulationStdDev(AggDesc desc) {
        super(desc);
    }

    DbValue calculate() {
        DbValue result = (DbValue) DataTypeDef.makeData(2);
        try {
            double sqrSum = ((DbNumber) (usedAggs[3]).agg).doubleValue();
            double sum = ((DbNumber) (usedAggs[2]).agg).doubleValue();
            long    num = ((DbNumber) (usedAggs[1]).agg).longValue();

            // Takes the square root of (sum of squares − sum²/n)/n. For values 2 and 4 this is (20
            // − 6/2·6)/2 = 1, so the deviation is 1.
            double stdev = Math.sqrt((sqrSum -  sum / num * sum) / num);
            ((DbDouble) result).set(stdev);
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
