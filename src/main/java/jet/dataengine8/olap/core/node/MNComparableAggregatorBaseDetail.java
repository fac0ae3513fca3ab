/*
 * Merges a child node's comparable max and min into its parent and adds the two counts, using
 * compareTo in place of numeric comparison.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class MNComparableAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {
	
	public MNComparableAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object n) throws DSException {
		ANode sub = (ANode) n;
		Comparable[] values = (Comparable[]) node.getValues(nodeValueIndex);
		Comparable[] subValues = (Comparable[]) sub.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + sub.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		Comparable max = max(values[0], subValues[0]);
		Comparable min = min(values[1], subValues[1]);
		node.replace(nodeValueIndex, max, min);
	}

	@SuppressWarnings("unchecked")
	private Comparable max(Comparable value, Comparable subValue) {
		// On a tie max returns subValue and min returns value; equal values give the same result
		// either way. A null in value throws NullPointerException.
		return value.compareTo(subValue) > 0 ? value : subValue;
	}

	@SuppressWarnings("unchecked")
	private Comparable min(Comparable value, Comparable subValue) {
		return value.compareTo(subValue) > 0 ? subValue : value;
	}
}
