package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

/**
 * Merges a child node's double slots into its parent: the counts are added, max and min are kept,
 * and the sum and squared sum are added.
 */
public class MNDoubleAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {
	
	public MNDoubleAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object n) throws DSException {
		ANode sub = (ANode) n;
		double[] values = (double[]) node.getValues(nodeValueIndex);
		double[] subValues = (double[]) sub.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + sub.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		// If an empty child still holds the InitValue sentinels (negative infinity for max,
		// positive infinity for min), merging it leaves the parent's max and min unchanged.
		double max = Math.max(values[0], subValues[0]);
		double min = Math.min(values[1], subValues[1]);
		double sum = values[2] + subValues[2];
		double squaredSum = values[3] + subValues[3];
		node.replace(nodeValueIndex, max, min, sum, squaredSum);
	}
}
