package jet.dataengine8.olap.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.OneDimensionIntArrayList;

/**
 * The cells of a cube over some of its dimensions: each node holds the aggregates of the fact rows
 * that share its members of those dimensions, keyed by their coordinates (see
 * CoordinateCalculator). The base layer holds the leaf nodes over all dimensions; a layer over
 * fewer dimensions is derived from it by totalling its nodes.
 */
public class LeafLayer
{
	private final CubeInstance owner;
	private final NodeHashMap nodes;
	private final DimensionInstance[] dimensions;
	private final long[] radix;
	private JCube cube;

	public LeafLayer(CubeInstance owner, NodeHashMap nodes, DimensionInstance[] dimensions,
		long[] radix)
	{
		this.owner = owner;
		this.nodes = nodes;
		this.dimensions = dimensions;
		this.radix = radix;
	}

	public JCube getCube()
	{
		return cube;
	}

	public void setCube(JCube cube)
	{
		this.cube = cube;
	}

	public NodeHashMap getNodes()
	{
		return nodes;
	}

	public DimensionInstance[] getDimensionInstances()
	{
		return dimensions;
	}

	public long[] getRadix()
	{
		return radix;
	}

	/**
	 * A layer over the dimensions of cubeQuery, which this layer's cube has all of. Over the same
	 * dimensions the new layer holds copies of this layer's nodes that are changed without changing
	 * these; over fewer dimensions each of its nodes totals the nodes of this layer with the same
	 * members of those dimensions. A shared layer (kept by the cube instance for other queries)
	 * is given cubeQuery as its cube.
	 */
	public LeafLayer createLayer(JCube cubeQuery, boolean shared) throws DSException
	{
		JDimension[] wanted = cubeQuery.getDimensions();
		int[] from = new int[wanted.length];
		DimensionInstance[] subset = new DimensionInstance[wanted.length];
		for (int i = 0; i < wanted.length; i++)
		{
			from[i] = -1;
			// Dimensions are matched by name; the first match wins and ends the search.
			for (int j = 0; j < dimensions.length && from[i] == -1; j++)
				if (dimensions[j].getDimension().getName().equals(wanted[i].getName()))
					from[i] = j;
			if (from[i] == -1)
				throw new DSException(3023);
			subset[i] = dimensions[from[i]];
		}

		LeafLayer layer;
		// With the same dimensions in the same order, the old keys and radix stay valid, so the
		// nodes are copied one by one under their own keys.
		if (isSameOrder(from))
		{
			NodeHashMap copies = new NodeHashMap(nodes.size());
			ANode[] all = nodes.values();
			for (int i = 0; i < all.length; i++)
				copies.put(all[i].getKey(), all[i].copy());
			layer = new LeafLayer(owner, copies, subset, radix);
		}
		else
		{
			// A smaller or reordered set needs a new radix, because each weight depends on the
			// dimensions that follow it.
			int[] cards = new int[subset.length];
			for (int i = 0; i < subset.length; i++)
				cards[i] = subset[i].getMemberCount();
			long[] newRadix = CoordinateCalculator.calculateRadix(cards);
			layer = new LeafLayer(owner, total(from, newRadix), subset, newRadix);
		}
		// A layer that is not shared gets its own copy of the cube, so changes to the layer do not
		// reach cubeQuery.
		layer.setCube(shared ? cubeQuery : cubeQuery.copy());
		return layer;
	}

	private boolean isSameOrder(int[] from)
	{
		// A different dimension count always means totalling, even when the wanted dimensions come
		// first in the same order.
		if (from.length != dimensions.length)
			return false;
		for (int i = 0; i < from.length; i++)
			if (from[i] != i)
				return false;
		return true;
	}

	/**
	 * Totals the nodes of this layer into nodes keyed by the coordinates of the dimensions at the
	 * indexes from.
	 */
	private NodeHashMap total(int[] from, long[] newRadix) throws DSException
	{
		AAggregatorNode[] aggregators = owner.getAggregatorNodes();
		NodeHashMap totals = new NodeHashMap();
		int[] coordinates = new int[dimensions.length];
		int[] sub = new int[from.length];
		LongArrayList keys = nodes.keys();
		for (int k = 0, n = keys.size(); k < n; k++)
		{
			ANode node = nodes.get(keys.get(k));
			// Example: key 33 with radix {20,5} unpacks to (1,2,3); from {2,0} picks (3,1), and
			// with cards {4,2} the new radix {3} gives the key 3*3 + 1 = 10.
			CoordinateCalculator.convertFromDecimal(coordinates, radix, node.getKey());
			for (int i = 0; i < from.length; i++)
				sub[i] = coordinates[from[i]];
			long key = CoordinateCalculator.convertToDecimal(newRadix, sub);
			ANode total = totals.get(key);
			if (total == null)
			{
				// Created by the first node that maps to this key; every node with the same key
				// then aggregates into it.
				total = new Node(key, owner.getNodeMetaData(), true);
				total.setRowID(new OneDimensionIntArrayList());
				totals.put(key, total);
			}
			for (int i = 0; i < aggregators.length; i++)
				aggregators[i].aggregate(total, node, true);
			// The total collects the row ids of all nodes it sums, so it lists every fact row
			// behind it.
			total.getRowID().addAll(node.getRowID());
		}
		return totals;
	}
}
