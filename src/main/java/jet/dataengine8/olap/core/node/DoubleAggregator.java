/*
 * Merges a sub-node's double measure slots into its parent after the base-class step. Slot 0 takes
 * the larger max, slot 1 the smaller min, and slots 2 (sum) and 3 (sum of squares) are added; all
 * four are then written back with replace.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class DoubleAggregator extends AAggregatorNode {

	public DoubleAggregator(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, ANode sub, boolean isUpdate) throws DSException {
		super.aggregate(node, sub, isUpdate);

		double[] values = (double[]) node.getValues(nodeValueIndex);
		double[] subValues = (double[]) sub.getValues(nodeValueIndex);
		double max = Math.max(values[0], subValues[0]);
		double min = Math.min(values[1], subValues[1]);
		double sum = values[2] + subValues[2];
		double squaredSum = values[3] + subValues[3];
		node.replace(nodeValueIndex, max, min, sum, squaredSum);
	}
}
