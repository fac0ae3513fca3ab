package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * Merges the aggregates of one measure (the value slot nodeValueIndex) of a sub node into a total
 * node. The counts are added here; BigDecimal slots {max, min, sum, sumSquare} and Comparable slots
 * {max, min} are merged here too, double slots by DoubleAggregator.
 */
public class AAggregatorNode
{
	/**
	 * Index of this measure's value slot in both nodes. Every node passed to aggregate must have a
	 * slot of one kind (BigDecimal or Comparable) there.
	 */
	protected final int nodeValueIndex;

	public AAggregatorNode(int nodeValueIndex)
	{
		this.nodeValueIndex = nodeValueIndex;
	}

	/**
	 * @param isUpdate whether the node already holds aggregates that the sub node's are merged with
	 */
	public void aggregate(ANode node, ANode sub, boolean isUpdate) throws DSException
	{
		// On a first merge the node's own count is dropped, so the total starts at the sub node's
		// count.
		node.setCount(nodeValueIndex, (isUpdate ? node.getCount(nodeValueIndex) : 0) + sub.getCount(nodeValueIndex));
		Object values = node.getValues(nodeValueIndex);
		Object subValues = sub.getValues(nodeValueIndex);
		// The sub node's slot kind picks the branch; a double slot matches neither and leaves the
		// node's slots unchanged.
		if (subValues instanceof BigDecimal[])
		{
			BigDecimal[] v = (BigDecimal[]) values;
			BigDecimal[] s = (BigDecimal[]) subValues;
			// On a first merge the node's own slots are not read, so they need not hold starting
			// values.
			if (!isUpdate)
				node.replace(nodeValueIndex, s[0], s[1], s[2], s[3]);
			else
				node.replace(nodeValueIndex, v[0].max(s[0]), v[1].min(s[1]), v[2].add(s[2]), v[3].add(s[3]));
		}
		else if (subValues instanceof Comparable[])
		{
			Comparable[] v = (Comparable[]) values;
			Comparable[] s = (Comparable[]) subValues;
			// The Comparable max and min are compared with compareTo, so the node and sub slots
			// must hold mutually comparable values.
			if (!isUpdate)
				node.replace(nodeValueIndex, s[0], s[1]);
			else
				node.replace(nodeValueIndex, v[0].compareTo(s[0]) > 0 ? v[0] : s[0],
					v[1].compareTo(s[1]) > 0 ? s[1] : v[1]);
		}
	}
}
