/*
 * Computes an average as sum divided by count from the helper aggregations that mapCode attaches
 * for AVERAGE. Currency sums are divided as BigDecimal; other sums are divided as doubles.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class Average extends CompondAggregation {

	public Average() {
		super();
	}

	public Average(AggDesc desc) {
		super(desc);
	}

	/**
	 * Reads the helpers only, so their exec calls must have run for the current group before this
	 * is called.
	 */
	DbValue calculate() {
		DbValue cal = null;
		
		try
		{
			// usedAggs[1] holds the count, usedAggs[2] the sum
			if (usedAggs[2].agg.isCurrency())
			{
				cal = DataTypeDef.makeData(3);
				if (((fCurrency)usedAggs[2].agg).value == null)
				{	
					cal.bNull = true;
					return cal;
				}
				
				BigDecimal result =((fCurrency)usedAggs[2].agg).value.divide(new BigDecimal(((DbNumber)usedAggs[1].agg).doubleValue()),
						 5);
				((fCurrency)cal).set(result);
			}
			else
			{
				cal = DataTypeDef.makeData(2);
				((DbDouble)cal).value = ((DbNumber) usedAggs[2].agg).doubleValue()
						/ ((DbNumber) usedAggs[1].agg).longValue();
			}
			
			// A count of zero marks the result null. For example, a sum of 0 and a count of 0 give
			// NaN in the double path, but the caller sees null.
			if (((DbBigInt) usedAggs[1].agg).intValue() == 0) {
				cal.bNull = true;
			} else {
				cal.bNull = false;
			}
		}
		catch (ArithmeticException e)
		{
			if(logger.isDebugEnabled())
				logger.debug(e.getMessage(), e);
			
		}
		return cal;
	}

	private static JRLogger logger = JRLogger.getLogger(Average.class
			.getName());
}
