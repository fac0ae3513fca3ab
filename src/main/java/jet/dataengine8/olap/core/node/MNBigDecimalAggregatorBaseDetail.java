/*
 * Merges a child node's BigDecimal measure into its parent. The two counts are added, and slots 0
 * (max), 1 (min), 2 (sum) and 3 (squared sum) are combined and written back.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class MNBigDecimalAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {

	public MNBigDecimalAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object n) throws DSException {
		ANode sub = (ANode) n;
		BigDecimal[] values = (BigDecimal[]) node.getValues(nodeValueIndex);
		BigDecimal[] subValues = (BigDecimal[]) sub.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + sub.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		// BigDecimal max, min and add throw NullPointerException on a null operand, so every slot
		// of both nodes must be non-null here.
		BigDecimal max = values[0].max(subValues[0]);
		BigDecimal min = values[1].min(subValues[1]);
		BigDecimal sum = values[2].add(subValues[2]);
		BigDecimal squaredSum = values[3].add(subValues[3]);
		node.replace(nodeValueIndex, max, min, sum, squaredSum);
	}
}
