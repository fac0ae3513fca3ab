/*
 * Computes the aggregations of a DECIMAL measure from a node's BigDecimal slots, with counts
 * supplied by the count calculator. CalculatorFactory picks this class for Types.DECIMAL, and
 * ACalculator.calculate dispatches to these methods by aggregation type. Every statistic uses only
 * the count, the sum and the squared sum, so no detail row is read again.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.DataValue;

/**
 * Reads the BigDecimal slots of a node: 0 max, 1 min, 2 sum, 3 squared sum.
 */
public class BigDecimalCalculator extends ACalculator {
	protected BigDecimalCalculator(ICountCalculator calculator, int nodeValueIndex, int datatype) {
		super(calculator, nodeValueIndex, datatype);
	}

	protected DataValue sum(ANode node, DataValue dataValue) throws DSException {
		dataValue.set(Types.DECIMAL, getValue(node, 2));
		return dataValue;
	}

	protected DataValue squareSum(ANode node, DataValue dataValue) throws DSException {
		dataValue.set(Types.DECIMAL, getValue(node, 3));
		return dataValue;
	}

	protected DataValue max(ANode node, DataValue dataValue) throws DSException {
		BigDecimal value = getValue(node, 0);
		// Max still at its starting value means no value was aggregated.
		dataValue.set(value.compareTo(InitValue.maxBigDecimal) == 0 ? Types.NULL : Types.DECIMAL,
				value.compareTo(InitValue.maxBigDecimal) == 0 ? null : value);
		return dataValue;
	}

	/**
	 * Min left at its starting value means nothing was aggregated. The check uses compareTo, not
	 * equals, so a value that differs only in scale still matches.
	 */
	protected DataValue min(ANode node, DataValue dataValue) throws DSException {
		BigDecimal value = getValue(node, 1);
		dataValue.set(value.compareTo(InitValue.minBigDecimal) == 0 ? Types.NULL : Types.DECIMAL,
				value.compareTo(InitValue.minBigDecimal) == 0 ? null : value);
		return dataValue;
	}

	/**
	 * Sample variance divides by count - 1. For values 2, 4 and 6 the squared deviations add up to
	 * 8, so the result is 4. With one value or none the result is null.
	 */
	protected DataValue variance(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count <= 1)
			dataValue.set(Types.NULL, null);
		else
			dataValue.set(Types.DOUBLE, sumSquaredDeviations(node) / (count - 1));
		return dataValue;
	}

	/**
	 * Population variance divides by count, so 2, 4 and 6 give 8 / 3. With one value or none the
	 * result is 0 rather than null.
	 */
	protected DataValue populationVariance(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		dataValue.set(Types.DOUBLE, count <= 1 ? 0d : sumSquaredDeviations(node) / count);
		return dataValue;
	}

	protected DataValue stdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count <= 1)
			dataValue.set(Types.NULL, null);
		else
			dataValue.set(Types.DOUBLE, Math.sqrt(sumSquaredDeviations(node) / (count - 1)));
		return dataValue;
	}

	protected DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		dataValue.set(Types.DOUBLE, count <= 1 ? 0d : Math.sqrt(sumSquaredDeviations(node) / count));
		return dataValue;
	}

	/**
	 * DECIMAL64 limits the quotient to 16 digits. A sum of 10 over 3 rows gives 3.333333333333333
	 * instead of the ArithmeticException that an exact divide throws for a non-terminating result.
	 */
	protected DataValue average(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count == 0)
			dataValue.set(Types.NULL, null);
		else
			dataValue.set(Types.DECIMAL, getValue(node, 2).divide(BigDecimal.valueOf(count),
					MathContext.DECIMAL64));
		return dataValue;
	}

	/**
	 * The node must hold BigDecimal[] slots at nodeValueIndex; otherwise the cast fails.
	 */
	private BigDecimal getValue(ANode node, int index) {
		return ((BigDecimal[]) node.getValues(nodeValueIndex))[index];
	}

	/**
	 * Computes squared deviations as squareSum - sum / count * sum, in double. For 2, 4 and 6 the
	 * sum is 12 and the squared sum is 56, so 56 - 12 / 3 * 12 = 8. Every caller checks that count
	 * is above 1 first.
	 */
	private double sumSquaredDeviations(ANode node) throws DSException {
		double sum = getValue(node, 2).doubleValue();
		return getValue(node, 3).doubleValue() - sum / getCount(node) * sum;
	}
}
