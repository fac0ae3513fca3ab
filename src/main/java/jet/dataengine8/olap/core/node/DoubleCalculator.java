/*
 * Turns a node's four double slots (max, min, sum, sum of squares) and its count into results.
 * Each result is written into a caller-supplied DataValue, which the method then returns. Max and
 * min report NULL while their slot still equals the InitValue sentinel. The variance and
 * standard-deviation methods build on sumSquaredDeviations and the count.
 */
package jet.dataengine8.olap.core.node;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.DataValue;

public class DoubleCalculator extends ACalculator {
	protected DoubleCalculator(ICountCalculator calculator, int nodeValueIndex, int datatype) {
		super(calculator, nodeValueIndex, datatype);
	}

	protected DataValue sum(ANode node, DataValue dataValue) throws DSException {
		double sum = getValue(node, 2);
		dataValue.set(Types.DOUBLE, sum);
		return dataValue;
	}

	protected DataValue squareSum(ANode node, DataValue dataValue) throws DSException {
		double value = getValue(node, 3);
		dataValue.set(Types.DOUBLE, value);
		return dataValue;
	}

	protected DataValue max(ANode node, DataValue dataValue) throws DSException {
		double dvalue = getValue(node, 0);
		// maxDouble is negative infinity, the starting running max, so equality here means no
		// value was aggregated.
		if (dvalue == InitValue.maxDouble) {
			dataValue.set(Types.NULL, null);
		} else {
			dataValue.set(baseType, dvalue);
		}
		return dataValue;
	}

	protected DataValue min(ANode node, DataValue dataValue) throws DSException {
		double dvalue = getValue(node, 1);
		if (dvalue == InitValue.minDouble) {
			dataValue.set(Types.NULL, null);
		} else {
			dataValue.set(baseType, dvalue);
		}
		return dataValue;
	}

	protected DataValue variance(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		// Sample variance divides by count − 1, so a count of zero or one yields NULL; the
		// population forms below yield 0 in that case instead.
		if (count <= 1) {
			dataValue.set(Types.NULL, null);
		} else {
			double var = sumSquaredDeviations(node) / (count - 1);
			dataValue.set(Types.DOUBLE, var);
		}
		return dataValue;
	}

	protected DataValue populationVariance(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			dataValue.set(Types.DOUBLE, 0L);
		} else {
			double var = sumSquaredDeviations(node) / (count);
			dataValue.set(Types.DOUBLE, var);
		}
		return dataValue;
	}

	protected DataValue stdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			dataValue.set(Types.NULL, null);
		} else {
			double var = Math.sqrt(sumSquaredDeviations(node) / (count - 1));
			dataValue.set(Types.DOUBLE, var);
		}
		return dataValue;
	}

	protected DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			dataValue.set(Types.DOUBLE, 0L);
		} else {
			double var = Math.sqrt(sumSquaredDeviations(node) / (count));
			dataValue.set(Types.DOUBLE, var);
		}
		return dataValue;
	}

	protected DataValue average(ANode node, DataValue dataValue) throws DSException {
		// No count check is made here: with a zero count the double division gives NaN (0/0) or
		// Infinity (5/0) rather than throwing.
		double average = getValue(node, 2) / getCount(node);
		dataValue.set(Types.DOUBLE, average);
		return dataValue;
	}

	private double getValue(ANode node, int index) {
		double[] values = (double[]) node.getValues(nodeValueIndex);
		return values[index];
	}

	private double sumSquaredDeviations(ANode node) throws DSException {
		double[] values = (double[]) node.getValues(nodeValueIndex);
		// Sum of squares minus mean times sum equals Σ(x − mean)². Example: for values 1, 2, 3
		// this is 14 − 2·6 = 2, so the sample variance is 2/2 = 1.
		double avg = values[2] / getCount(node);
		return values[3] - avg * values[2];
	}
}
