package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * Implements the predefined summarize Variance.
 * 
 * <p>
 * 1. Variance(i) is supported when number of i is more than 1. <br>
 * <br>
 * 2. if(number of i is 1) then return Null. <br>
 * <br>
 * 3. Variance(i) = (sum(x^2) - sum(x)^2/n) / (n - 1).
 */

class Variance extends CompondAggregation {
	/**
	 * Get a JRLogger object.
	 */
	private static JRLogger logger = JRLogger.getLogger(Variance.class.getName());

	/**
	 * This is the constructor of this class.
	 */
	public Variance() {
	}// end of constructor

	/**
	 * This is the constructor of this class.
	 * 
	 */
	public Variance(AggDesc i) {
		super(i);
	}// end of constructor

	/**
	 * Calculates the result of the aggregation.
	 * 
	 * @return Return result of the aggregation.
	 */
	DbValue calculate() {
		// transfer to DbDouble
		DbValue agg = DataTypeDef.makeData(2);
		try {
			// Slot 3 holds the sum of squares, slot 2 the sum and slot 1 the count; the name N
			// here is the sum of squares and not the count.
			double N = ((DbNumber) usedAggs[3].agg).doubleValue(); // sum of x ^2
			double X = ((DbNumber) usedAggs[2].agg).doubleValue(); // sum of x
			long Nnumber = ((DbNumber) usedAggs[1].agg).longValue(); // count of x
			// Sample variance numerator: sum(x^2) - sum(x)^2/n. For 1,2,3 it is 14 - 36/3 = 2,
			// giving 2/2 = 1.
			double var = N - X / Nnumber * X;
			// One value has no sample deviation, so the result is NULL instead of a division by
			// zero.
			if (Nnumber == 1) { // x(i) no nulls ,one x(i)
				agg.bNull = true; // return NULL
			} else {
				double r = var / ((int) Nnumber - 1);
				((DbDouble) agg).set(r);
			}
			// check whether aggregations are null already
			int count = ((DbBigInt) usedAggs[1].agg).intValue(); // count of x
			// The count decides nullness at the end: zero rows give NULL, one row keeps the NULL
			// set above, and more rows clear it.
			if (count == 0) {
				agg.bNull = true;
			} else if (count == 1) {
				// keep the NULL status calculated previously
			} else {
				// set bNull field to false
				agg.bNull = false;
			}
		} catch (ArithmeticException e) {
			// A failed calculation is only logged; the value is returned with whatever state it
			// had reached.
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
			// catch the exception and ignore it
		}
		return agg;
	}// end of calculate
}
