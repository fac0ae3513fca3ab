/*
 * Builds a middle node from its sub-nodes' results. After the base step, the sub-node's own
 * calculated value is read as a DECIMAL and aggregated into the node like a single detail value.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

public class MNBigDecimalAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {
	
	public MNBigDecimalAggregatorBaseSubNode(int nodeValueIndex, AggregationType baseAggType, int baseDataType, ACalculator calculator) throws DSException {
		super(nodeValueIndex, baseAggType, baseDataType, calculator);
	}
	
	public void aggregate(ANode node, Object n) throws DSException {
		super.aggregate(node, n);
		// This must run before the read below, because dataValue holds whatever the last
		// calculation wrote.
		calculateSubNodeValue((ANode) n);
		node.aggregate(nodeValueIndex, (BigDecimal)dataValue.getObject(Types.DECIMAL));
	}
}
