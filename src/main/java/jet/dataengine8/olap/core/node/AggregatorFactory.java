package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * Chooses the aggregators of a measure by its type, the same way Node chooses its value slots:
 * double slots for the integer and floating types, BigDecimal slots for DECIMAL, Comparable slots
 * for the others.
 */
public class AggregatorFactory
{
	/**
	 * The slot kind chosen here must match CalculatorFactory for the same type, since the
	 * calculators cast getValues to double[], BigDecimal[] or Comparable[].
	 */
	public static ALeafNodeAggregator createAggregator(JAttribute attribute, int nodeValueIndex,
		JRelationMetaData metaData, boolean preAggregated) throws DSException
	{
		switch (attribute.getDataType())
		{
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			return new LNDoubleAggregator(attribute, nodeValueIndex, metaData, preAggregated);
		case Types.DECIMAL:
			return new LNBigDecimalAggregator(attribute, nodeValueIndex, metaData, preAggregated);
		default:
			return new LNComparableAggregator(attribute, nodeValueIndex, metaData, preAggregated);
		}
	}

	/**
	 * DECIMAL and every other non-numeric type share AAggregatorNode, which chooses its branch by
	 * the runtime type of the slots.
	 */
	public static AAggregatorNode createAggregatorNode(JAttribute attribute, int nodeValueIndex)
	{
		switch (attribute.getDataType())
		{
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DoubleAggregator(nodeValueIndex);
		default:
			return new AAggregatorNode(nodeValueIndex);
		}
	}
}
