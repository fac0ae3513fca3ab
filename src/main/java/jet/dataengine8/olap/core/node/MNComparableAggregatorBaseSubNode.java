package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

/**
 * Builds a middle node from its sub-nodes' results. Each sub-node's calculated value is read as
 * the base type and aggregated into the node.
 */
public class MNComparableAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {
	
	public MNComparableAggregatorBaseSubNode(int nodeValueIndex, AggregationType baseAggType, int baseDataType, ACalculator calculator) throws DSException {
		super(nodeValueIndex, baseAggType, baseDataType, calculator);
	}
	
	public void aggregate(ANode node, Object n) throws DSException {
		super.aggregate(node, n);
		calculateSubNodeValue((ANode) n);
		// The value is read as baseType, the same type that is then passed to the node's
		// aggregate.
		node.aggregate(nodeValueIndex, (Comparable)dataValue.getObject(baseType), baseType);
	}
}
