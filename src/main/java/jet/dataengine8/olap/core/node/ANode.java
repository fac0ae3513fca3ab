package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

/**
 * A cell of a cube: the aggregates of each measure (by index) over the fact rows of the cell,
 * or, for a total cell, over its sub cells.
 */
public abstract class ANode
{
	/* the next node of the same bucket of a NodeHashMap */
	ANode next;

	/**
	 * The cell's coordinates folded into one number by CoordinateCalculator.convertToDecimal
	 * against the layer's radix.
	 */
	public abstract long getKey();

	public abstract void setKey(long key);

	public abstract boolean isTotal();

	public abstract boolean isAggregated() throws DSException;

	/**
	 * A copy must not share writable slots with this node, so that changing one does not change
	 * the other.
	 */
	public abstract ANode copy();

	/**
	 * One aggregate method per slot kind: doubles, BigDecimals, or Comparables with their
	 * java.sql.Types type. The slot at index must be of that kind.
	 */
	public abstract void aggregate(int index, double value, boolean isNull) throws DSException;

	public abstract void aggregate(int index, BigDecimal value) throws DSException;

	public abstract void aggregate(int index, Comparable value, int javaType) throws DSException;

	/**
	 * Replaces the slots outright instead of merging; the count is set apart, by setCount.
	 */
	public abstract void replace(int index, double max, double min, double sum, double sumSquare)
		throws DSException;

	public abstract void replace(int index, BigDecimal max, BigDecimal min, BigDecimal sum,
		BigDecimal sumSquare) throws DSException;

	public abstract void replace(int index, Comparable max, Comparable min) throws DSException;

	public abstract long getCount(int index) throws DSException;

	public abstract void setCount(int index, long count) throws DSException;

	/**
	 * The aggregate slots of a measure: double[] or BigDecimal[] {max, min, sum, sumSquare}, or
	 * Comparable[] {max, min}.
	 */
	public abstract Object getValues(int index);

	public abstract void addRowID(int id) throws DSException;

	public abstract IntList getRowID() throws DSException;

	public abstract void setRowID(IntList ids) throws DSException;

	public abstract long getRowIDSize() throws DSException;

	public abstract long getSubNodeCount() throws DSException;

	public abstract LongArrayList getSubNodeKeys() throws DSException;

	public abstract void setSubNodeKeys(LongArrayList keys) throws DSException;

	public abstract void read(NodeMetaData metaData, CacheObjectInputStream in) throws DSException;

	public abstract void write(NodeMetaData metaData, CacheObjectOutputStream out) throws DSException;
}
