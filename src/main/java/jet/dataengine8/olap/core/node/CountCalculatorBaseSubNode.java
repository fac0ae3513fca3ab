/*
 * Counts a node by its number of sub-nodes rather than its detail rows, and reports 0 for every
 * distinct count.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class CountCalculatorBaseSubNode implements ICountCalculator {

	public long count(ANode node, int nodeValueIndex) throws DSException {
		return node.getSubNodeCount();
	}

	public long distinctCount(ANode node, int nodeValueIndex)
			throws DSException {
		return 0;
	}

}
