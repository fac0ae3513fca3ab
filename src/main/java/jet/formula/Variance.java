package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Implements the predefined summary Variance, the sample variance:
 * (sum(x^2) - sum(x)^2 / n) / (n - 1). It is null for no value or a single value.
 */
class Variance extends CompondAggregation {

	public Variance() {
	}

	public Variance(AggDesc desc) {
		super(desc);
	}

	/**
	 * Slot 1 holds the count, slot 2 the sum and slot 3 the sum of squares.
	 */
	DbValue calculate() {
		DbValue agg = DataTypeDef.makeData(2);
		long n = ((DbNumber) usedAggs[1].agg).longValue();
		// A single value makes n - 1 zero, so null is returned instead.
		if (n <= 1) {
			agg.bNull = true;
			return agg;
		}
		double sum = ((DbNumber) usedAggs[2].agg).doubleValue();
		double sqrSum = ((DbNumber) usedAggs[3].agg).doubleValue();
		((DbDouble) agg).set((sqrSum - sum / n * sum) / (n - 1));
		agg.bNull = false;
		return agg;
	}
}
