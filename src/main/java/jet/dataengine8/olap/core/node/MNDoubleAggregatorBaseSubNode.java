/*
 * Builds a middle node from its sub-nodes' results. After the base step, each sub-node's
 * calculated double, along with its null flag, is aggregated into the node.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

public class MNDoubleAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {
	
	public MNDoubleAggregatorBaseSubNode(int nodeValueIndex, AggregationType baseAggType, int baseDataType, ACalculator calculator) throws DSException {
		super(nodeValueIndex, baseAggType, baseDataType, calculator);
	}
	
	public void aggregate(ANode node, Object n) throws DSException {
		super.aggregate(node, n);
		calculateSubNodeValue((ANode) n);
		// A NULL result from the sub-node reaches the node as a flag, rather than only as the
		// number getDouble returns.
		node.aggregate(nodeValueIndex, dataValue.getDouble(), dataValue.isNull());
	}
}
