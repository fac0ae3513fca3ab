/*
 * Wraps a Node so that reads go to the shared Node and the first write goes to a private Node
 * built from it. The only state is the node field and the copied flag. forWrite switches them
 * once, after which reads and writes both see the private Node. copy hands out another reference
 * to the current Node and makes this one copy again on its next write.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

/**
 * A copy of a node that shares the node until it is changed: it reads the node it was made from,
 * and the first change makes it a copy of its own (copy on write), so the node of a shared layer
 * is never changed through it.
 */
public class NodeReference extends ANode
{
	/**
	 * Holds the shared Node until the first write, then this reference's own Node.
	 */
	private Node node;
	/**
	 * True once node belongs to this reference and may be changed in place.
	 */
	private boolean copied = false;

	public NodeReference(Node node)
	{
		this.node = node;
	}

	private Node forWrite()
	{
		if (!copied)
		{
			// Every later write goes to this new Node, and the Node it was built from keeps its
			// state.
			node = new Node(node);
			copied = true;
		}
		return node;
	}

	public long getKey()
	{
		return node.getKey();
	}

	public void setKey(long key)
	{
		forWrite().setKey(key);
	}

	public boolean isTotal()
	{
		return node.isTotal();
	}

	public boolean isAggregated() throws DSException
	{
		return node.isAggregated();
	}

	/**
	 * Resetting copied is needed because the new reference shares node. Without the reset, a write
	 * through this reference would change the Node the new one reads.
	 */
	public ANode copy()
	{
		copied = false;
		return new NodeReference(node);
	}

	public void aggregate(int index, double value, boolean isNull) throws DSException
	{
		forWrite().aggregate(index, value, isNull);
	}

	public void aggregate(int index, BigDecimal value) throws DSException
	{
		forWrite().aggregate(index, value);
	}

	public void aggregate(int index, Comparable value, int javaType) throws DSException
	{
		forWrite().aggregate(index, value, javaType);
	}

	public void replace(int index, double max, double min, double sum, double sumSquare) throws DSException
	{
		forWrite().replace(index, max, min, sum, sumSquare);
	}

	public void replace(int index, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sumSquare) throws DSException
	{
		forWrite().replace(index, max, min, sum, sumSquare);
	}

	public void replace(int index, Comparable max, Comparable min) throws DSException
	{
		forWrite().replace(index, max, min);
	}

	/**
	 * Reads never copy, so before any write they see the shared Node as it is now.
	 */
	public long getCount(int index) throws DSException
	{
		return node.getCount(index);
	}

	public void setCount(int index, long count) throws DSException
	{
		forWrite().setCount(index, count);
	}

	public Object getValues(int index)
	{
		return node.getValues(index);
	}

	public void addRowID(int id) throws DSException
	{
		forWrite().addRowID(id);
	}

	public IntList getRowID() throws DSException
	{
		return node.getRowID();
	}

	public void setRowID(IntList ids) throws DSException
	{
		forWrite().setRowID(ids);
	}

	public long getRowIDSize() throws DSException
	{
		return node.getRowIDSize();
	}

	public long getSubNodeCount() throws DSException
	{
		return node.getSubNodeCount();
	}

	public LongArrayList getSubNodeKeys() throws DSException
	{
		return node.getSubNodeKeys();
	}

	public void setSubNodeKeys(LongArrayList keys) throws DSException
	{
		forWrite().setSubNodeKeys(keys);
	}

	/**
	 * Loading from the stream fills a private Node, so it never overwrites the shared one.
	 */
	public void read(NodeMetaData metaData, CacheObjectInputStream in) throws DSException
	{
		forWrite().read(metaData, in);
	}

	/**
	 * Writing to the stream only reads the Node, so it needs no copy.
	 */
	public void write(NodeMetaData metaData, CacheObjectOutputStream out) throws DSException
	{
		node.write(metaData, out);
	}
}
