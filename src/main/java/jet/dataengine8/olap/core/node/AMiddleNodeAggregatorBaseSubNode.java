package jet.dataengine8.olap.core.node;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.olap.util.DataValue;

/**
 * Builds a total node from the computed values of the nodes below it: the base aggregation of each
 * sub node (for example its average) is one value aggregated into the node.
 */
public abstract class AMiddleNodeAggregatorBaseSubNode
{
	/**
	 * Every sub node's value is read through calculator as baseAggType, for example its average,
	 * and then aggregated as a single value.
	 */
	protected final int nodeValueIndex;
	protected final AggregationType baseAggType;
	protected final int baseType;
	protected final ACalculator calculator;
	/**
	 * One dataValue per aggregator, reused for every sub node, so an aggregator serves one
	 * aggregation at a time.
	 */
	protected final DataValue dataValue = new DataValue(Types.NULL, null);

	protected AMiddleNodeAggregatorBaseSubNode(int nodeValueIndex, AggregationType baseAggType,
		int baseDataType, ACalculator calculator) throws DSException
	{
		this.nodeValueIndex = nodeValueIndex;
		this.baseAggType = baseAggType;
		this.baseType = baseDataType;
		this.calculator = calculator;
	}

	/**
	 * Clears the value of the previous sub node.
	 */
	public void aggregate(ANode node, Object n) throws DSException
	{
		// Subclasses call this first so that a value left from the previous sub node is not
		// aggregated again.
		dataValue.set(Types.NULL, null);
	}

	/**
	 * Computes the base aggregation of the sub node into dataValue.
	 */
	protected void calculateSubNodeValue(ANode sub) throws DSException
	{
		calculator.calculate(sub, baseAggType, dataValue);
	}
}
