/*
 * Computes the aggregations of a measure that is neither numeric nor DECIMAL, reading only the max
 * and min slots. Count and distinct count are handled in ACalculator.calculate before any method
 * here is called. Every aggregation that needs arithmetic fails with error 3016.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.olap.util.DataValue;

/**
 * Reads the Comparable slots of a node: 0 max, 1 min. Strings, dates, times and booleans have no
 * sum, so only the count, distinct count, max and min aggregations apply to them.
 */
public class ComparableCalculator extends ACalculator {
	protected ComparableCalculator(ICountCalculator calculator, int nodeValueIndex, int datatype) {
		super(calculator, nodeValueIndex, datatype);
	}

	/**
	 * A non-empty result is typed with the measure's own type, baseType.
	 */
	protected DataValue max(ANode node, DataValue dataValue) throws DSException {
		Comparable value = ((Comparable[]) node.getValues(nodeValueIndex))[0];
		// Max still at its starting value means no value was aggregated.
		boolean none = value == null || value.equals(InitValue.initMax(baseType));
		dataValue.set(none ? java.sql.Types.NULL : baseType, none ? null : value);
		return dataValue;
	}

	/**
	 * A null slot, or one still equal to the starting min for baseType, means no value was
	 * aggregated. The match relies on the type's own equals.
	 */
	protected DataValue min(ANode node, DataValue dataValue) throws DSException {
		Comparable value = ((Comparable[]) node.getValues(nodeValueIndex))[1];
		boolean none = value == null || value.equals(InitValue.initMin(baseType));
		dataValue.set(none ? java.sql.Types.NULL : baseType, none ? null : value);
		return dataValue;
	}

	/**
	 * Always throws. The DataValue return type only lets each method below end with return
	 * none(...).
	 */
	private DataValue none(AggregationType type) throws DSException {
		throw new DSException(3016, new Object[] { String.valueOf(type) });
	}

	protected DataValue sum(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.SUM);
	}

	/**
	 * The error for a squared sum names SUM as the aggregation.
	 */
	protected DataValue squareSum(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.SUM);
	}

	protected DataValue variance(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.VARIANCE);
	}

	protected DataValue populationVariance(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.POPULATIONVARIANCE);
	}

	protected DataValue stdDev(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.STDDEV);
	}

	protected DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.POPULATIONSTDDEV);
	}

	protected DataValue average(ANode node, DataValue dataValue) throws DSException {
		return none(AggregationType.AVERAGE);
	}
}
