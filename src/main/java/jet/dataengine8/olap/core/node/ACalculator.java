package jet.dataengine8.olap.core.node;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.olap.util.DataValue;

/**
 * Computes the aggregations of one measure (the value slot nodeValueIndex of the nodes) from the
 * aggregates a node holds; counts come from the count calculator, which reads the node or its
 * detail rows. baseType is the java.sql.Types type of the measure.
 */
public abstract class ACalculator
{
	/**
	 * Counts are delegated so that COUNT and DISTINCTCOUNT can come from detail rows instead of
	 * the node's slots.
	 */
	protected final ICountCalculator countCalculator;
	protected final int nodeValueIndex;
	protected final int baseType;

	protected ACalculator(ICountCalculator countCalculator, int nodeValueIndex, int baseType)
	{
		this.countCalculator = countCalculator;
		this.nodeValueIndex = nodeValueIndex;
		this.baseType = baseType;
	}

	/**
	 * Every average, variance and deviation divides by this count, so it must match the rows
	 * behind the node's sums.
	 */
	protected long getCount(ANode node) throws DSException
	{
		return countCalculator.count(node, nodeValueIndex);
	}

	protected abstract DataValue sum(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue squareSum(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue max(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue min(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue variance(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue populationVariance(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue stdDev(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue average(ANode node, DataValue dataValue) throws DSException;

	/**
	 * The value of an aggregation of the measure over the node, put into dataValue.
	 */
	public DataValue calculate(ANode node, AggregationType type, DataValue dataValue) throws DSException
	{
		// The same dataValue is filled and returned, so a caller that keeps a result must copy it
		// before the next call.
		if (type == AggregationType.SUM)
			return sum(node, dataValue);
		if (type == AggregationType.COUNT)
		{
			// COUNT and DISTINCTCOUNT are BIGINT for every measure type, including strings and
			// dates.
			dataValue.set(Types.BIGINT, getCount(node));
			return dataValue;
		}
		if (type == AggregationType.DISTINCTCOUNT)
		{
			dataValue.set(Types.BIGINT, countCalculator.distinctCount(node, nodeValueIndex));
			return dataValue;
		}
		if (type == AggregationType.MAX)
			return max(node, dataValue);
		if (type == AggregationType.MIN)
			return min(node, dataValue);
		if (type == AggregationType.AVERAGE)
			return average(node, dataValue);
		if (type == AggregationType.VARIANCE)
			return variance(node, dataValue);
		if (type == AggregationType.POPULATIONVARIANCE)
			return populationVariance(node, dataValue);
		if (type == AggregationType.STDDEV)
			return stdDev(node, dataValue);
		if (type == AggregationType.POPULATIONSTDDEV)
			return populationStdDev(node, dataValue);
		// Error 3016 carries the aggregation type's text.
		throw new DSException(3016, new Object[] { String.valueOf(type) });
	}
}
