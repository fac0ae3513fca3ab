package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

/**
 * Builds a total node of a coarser layer from the aggregates of the nodes below it, as if from
 * their detail rows: counts and aggregate slots of the value slot nodeValueIndex are merged.
 */
public abstract class AMiddleNodeAggregatorBaseDetail
{
	/**
	 * Index of the measure's value slot in the nodes being merged.
	 */
	protected final int nodeValueIndex;

	protected AMiddleNodeAggregatorBaseDetail(int nodeValueIndex)
	{
		this.nodeValueIndex = nodeValueIndex;
	}

	/**
	 * Merges the node n below into node.
	 */
	public abstract void aggregate(ANode node, Object n) throws DSException;
}
