/*
 * Holds one cube cell keyed by a long. For each measure it keeps a count of non-null values plus
 * max, min, sum and sum of squares for numeric and decimal types, or only max and min for bit,
 * string and date-time types. The constructors or read build the per-measure slots from
 * NodeMetaData. The aggregate methods then fold in values one at a time, while replace overwrites
 * a slot with results computed elsewhere. A leaf node collects fact-table row ids, and a total
 * node (flag bit 1) holds sub-node keys instead. write and read move the same fields through cache
 * streams in a fixed order, which ties both sides to the same metadata.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.EmptyArrays;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.OneDimensionIntArrayList;

public class Node extends ANode {
	private long key;
	/**
	 * per measure: double[] or BigDecimal[] {max, min, sum, sumSquare}, or Comparable[] {max, min}
	 */
	private Object[] values;
	/**
	 * Count of non-null values folded into each measure, indexed the same as values.
	 */
	private long[] counts;
	/**
	 * bit 1: total node, bit 2: aggregated
	 */
	private int flags = 0;

	/**
	 * fact table data row ids
	 */
	private IntList rowIDs;
	/**
	 * Starts as the shared empty list; anything that grows it must first put a fresh list in its
	 * place.
	 */
	private LongArrayList subNodeKeys = EmptyArrays.ZERO_LONG_ARRAY_LIST;

	/**
	 * Copies another node's lists and aggregate arrays so that later aggregation on one node does
	 * not touch the other. Each value array is copied into a new array of the same component type,
	 * but its BigDecimal or Comparable elements are shared.
	 */
	public Node(Node node) {
		this.key = node.key;
		this.flags = node.flags;
		// A total node gets its own sub-node key list. Its row ids stay the shared empty list when
		// the source used that list, so the addAll that follows adds nothing to it.
		if (isTotal()) {
			this.subNodeKeys = new LongArrayList(node.subNodeKeys.size());
			this.subNodeKeys.addAll(node.subNodeKeys.toArray());
			this.rowIDs = node.rowIDs != EmptyArrays.ZERO_INT_ARRAY_LIST ? new OneDimensionIntArrayList(node.rowIDs.size())
					: EmptyArrays.ZERO_INT_ARRAY_LIST;
			this.rowIDs.addAll(node.rowIDs);
		} else {
			this.rowIDs = new OneDimensionIntArrayList(node.rowIDs.size());
			this.rowIDs.addAll(node.rowIDs);
			this.subNodeKeys = node.subNodeKeys;
		}

		// The zero fill is overwritten by the arraycopy at the end, so the counts finish equal to
		// the source's counts.
		int l = node.counts.length;
		this.counts = new long[l];
		Arrays.fill(this.counts, 0L);
		this.values = new Object[l];
		for (int i = 0; i < node.values.length; ++i) {
			Object obj = node.values[i];
			if (obj != null) {
				int len = Array.getLength(obj);
				Object dest = Array.newInstance(obj.getClass().getComponentType(), len);
				System.arraycopy(obj, 0, dest, 0, len);
				this.values[i] = dest;
			}
		}
		System.arraycopy(node.counts, 0, this.counts, 0, node.counts.length);
	}

	/**
	 * Builds empty aggregates for each measure of metaData. rowIDs stays null here, so setRowID or
	 * setSubNodeKeys must run before addRowID, getRowIDSize or write.
	 */
	public Node(long key, NodeMetaData metaData, boolean isTotal) {
		this.key = key;
		flags = (isTotal ? 1 : 0);
		this.initMeasures(metaData);
	}

	/**
	 * Leaves counts, values and rowIDs null; read rebuilds all of them from a stream.
	 */
	public Node(long key) {
		this.key = key;
	}

	/**
	 * Shapes each measure's slot by its SQL type, with starting bounds that the first aggregated
	 * value replaces.
	 */
	private void initMeasures(NodeMetaData metaData) {
		int mLen = metaData.getMeasureCount();
		counts = new long[mLen];
		Arrays.fill(counts, 0L);
		values = new Object[mLen];
		for (int i = 0; i < mLen; i++) {
			int dataType = metaData.getDataType(i);
			switch (dataType) {
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				// Max starts at negative infinity and min at positive infinity, so a first value
				// of 3 makes both equal 3; the sums start at 0.
				double[] res = new double[4];
				Arrays.fill(res, 0);
				res[0] = Double.NEGATIVE_INFINITY;
				res[1] = Double.POSITIVE_INFINITY;
				values[i] = res;
				break;
			// Decimal slots put the InitValue sentinels in the max and min positions and start
			// both sums at zero.
			case Types.DECIMAL:
				BigDecimal[] bigDecimals = new BigDecimal[4];
				Arrays.fill(bigDecimals, BigDecimal.valueOf(0L));
				bigDecimals[0] = InitValue.maxBigDecimal;
				bigDecimals[1] = InitValue.minBigDecimal;
				values[i] = bigDecimals;
				break;
			case Types.BIT:
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				Comparable[] compRes = new Comparable[2];
				compRes[0] = InitValue.initMax(dataType);
				compRes[1] = InitValue.initMin(dataType);
				values[i] = compRes;
				break;
			// Other types leave the slot null, so aggregate or replace on that measure throws a
			// NullPointerException, and write and read skip it.
			default:
				break;
			}
		}
	}

	@Override
	public void setKey(long key) {
		this.key = key;
	}

	@Override
	public long getKey() {
		return key;
	}

	public boolean isTotal() {
		return (flags & 1) == 1;
	}

	public IntList getRowID() throws DSException {
		return rowIDs;
	}

	public void setRowID(IntList ids) throws DSException {
		rowIDs = ids;
	}

	public void addRowID(int id) throws DSException {
		rowIDs.add(id);
	}

	public boolean isAggregated() throws DSException {
		return (flags & 2) == 2;
	}

	/**
	 * Trims the list to its size, then hands out the live list rather than a copy.
	 */
	public LongArrayList getSubNodeKeys() throws DSException {
		subNodeKeys.trimToSize();
		return subNodeKeys;
	}

	/**
	 * Only a total node may take sub-node keys; any other node throws
	 * UnsupportedOperationException. The node drops its row ids for the shared empty list and
	 * keeps the given list itself, not a copy. It then resets every aggregate, so aggregation
	 * starts over.
	 */
	public void setSubNodeKeys(LongArrayList keys) throws DSException {
		checkTotal();
		rowIDs = EmptyArrays.ZERO_INT_ARRAY_LIST;
		subNodeKeys = keys;
		subNodeKeys.trimToSize();
		this.resetAggregates();
	}

	/**
	 * index must be below the measure count given when the node was built or read.
	 */
	public void setCount(int index, long cnt) throws DSException {
		counts[index] = cnt;
	}

	public long getCount(int index) throws DSException {
		return counts[index];
	}

	public long getSubNodeCount() throws DSException {
		return subNodeKeys.size();
	}

	public long getRowIDSize() throws DSException {
		return rowIDs.size();
	}

	/**
	 * A null value leaves the count, max, min and sums unchanged.
	 */
	public void aggregate(int index, double value, boolean isNull) throws DSException {
		// Marks the node aggregated even when the value is null. Example: from a fresh slot, the
		// values 3 and 5 give count 2, max 5, min 3, sum 8 and sum of squares 34.
		flags |= 2;
		double[] doubleAggregates = (double[]) values[index];
		if (!isNull) {
			counts[index] += 1;
			doubleAggregates[0] = Math.max(doubleAggregates[0], value);
			doubleAggregates[1] = Math.min(doubleAggregates[1], value);
			doubleAggregates[2] += value;
			doubleAggregates[3] += value * value;
		}
	}

	/**
	 * Overwrites all four double results at once but leaves the count alone, which setCount sets
	 * separately.
	 */
	public void replace(int index, double max, double min, double sum, double sumSquare) throws DSException {
		flags |= 2;
		double[] doubleAggregates = (double[]) values[index];
		doubleAggregates[0] = max;
		doubleAggregates[1] = min;
		doubleAggregates[2] = sum;
		doubleAggregates[3] = sumSquare;
	}

	/**
	 * As with doubles, a null value leaves every aggregate unchanged.
	 */
	public void aggregate(int index, BigDecimal value) throws DSException {
		// The slot must be a BigDecimal[] built for a DECIMAL measure, or the cast throws
		// ClassCastException. Squares are summed exactly, so the sum of squares keeps full
		// precision.
		flags |= 2;
		BigDecimal[] bigDecimalAggregates = (BigDecimal[]) values[index];
		if (value != null) {
			counts[index] += 1;
			bigDecimalAggregates[0] = bigDecimalAggregates[0].max(value);
			bigDecimalAggregates[1] = bigDecimalAggregates[1].min(value);
			bigDecimalAggregates[2] = bigDecimalAggregates[2].add(value);
			bigDecimalAggregates[3] = bigDecimalAggregates[3].add(value.multiply(value));
		}
	}

	public void replace(int index, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sumSquare)
			throws DSException {
		flags |= 2;
		BigDecimal[] bigDecimalAggregates = (BigDecimal[]) values[index];
		bigDecimalAggregates[0] = max;
		bigDecimalAggregates[1] = min;
		bigDecimalAggregates[2] = sum;
		bigDecimalAggregates[3] = sumSquare;
	}

	/**
	 * A null value leaves every aggregate unchanged.
	 */
	public void aggregate(int index, Comparable value, int javaType) throws DSException {
		// compareTo runs on the stored bound, so value must be comparable with the InitValue
		// sentinel for the measure's type; javaType is not read here.
		flags |= 2;
		Comparable[] compareAggregates = (Comparable[]) values[index];
		if (value != null) {
			counts[index] += 1;
			compareAggregates[0] = max(compareAggregates[0], value);
			compareAggregates[1] = min(compareAggregates[1], value);
		}
	}

	/**
	 * On a tie max returns the new value (rhsValue), while min keeps the stored one.
	 */
	private Comparable max(Comparable lhsValue, Comparable rhsValue) {
		return lhsValue.compareTo(rhsValue) > 0 ? lhsValue : rhsValue;
	}

	private Comparable min(Comparable lhsValue, Comparable rhsValue) {
		return lhsValue.compareTo(rhsValue) > 0 ? rhsValue : lhsValue;
	}

	/**
	 * Sets the bounds of a bit, string or date-time measure and leaves its count unchanged.
	 */
	public void replace(int index, Comparable max, Comparable min) throws DSException {
		flags |= 2;
		Comparable[] compareAggregates = (Comparable[]) values[index];
		compareAggregates[0] = max;
		compareAggregates[1] = min;
	}

	/**
	 * Returns the live array, so a caller that changes it changes this node's aggregates.
	 */
	public Object getValues(int index) {
		return values[index];
	}

	public ANode copy() {
		return new NodeReference(this);
	}

	/**
	 * Stream layout: flags, one count per measure, each measure's values by type, the row id count
	 * and ids, then the sub-node key count and keys. Neither the key nor the measure count is
	 * written, so read must use the same metaData and the key has to be set by other means.
	 */
	public void write(NodeMetaData metaData, CacheObjectOutputStream objectOut) throws DSException {
		int size = metaData.getMeasureCount();

		objectOut.writeInt(flags);
		for (int i = 0; i < size; i++) {
			objectOut.writeLong(counts[i]);
		}
		for (int i = 0; i < size; i++) {
			switch (metaData.getDataType(i)) {
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				double[] doubleRes = (double[]) values[i];
				objectOut.writeDouble(doubleRes[0]);
				objectOut.writeDouble(doubleRes[1]);
				objectOut.writeDouble(doubleRes[2]);
				objectOut.writeDouble(doubleRes[3]);
				break;
			case Types.DECIMAL:
				BigDecimal[] bigDecimals = (BigDecimal[]) values[i];
				objectOut.writeBigDecimal(bigDecimals[0]);
				objectOut.writeBigDecimal(bigDecimals[1]);
				objectOut.writeBigDecimal(bigDecimals[2]);
				objectOut.writeBigDecimal(bigDecimals[3]);
				values[i] = bigDecimals;
				break;
			// Bit bounds go out in their string form, and read turns them back through
			// JBoolean.valueOf.
			case Types.BIT:
				Comparable[] bitRes = (Comparable[]) values[i];
				objectOut.writeString(bitRes[0].toString());
				objectOut.writeString(bitRes[1].toString());
				break;
			case Types.VARCHAR:
				Comparable[] charRes = (Comparable[]) values[i];
				objectOut.writeString((String) charRes[0]);
				objectOut.writeString((String) charRes[1]);
				values[i] = charRes;
				break;
			case Types.DATE:
				Comparable[] dateRes = (Comparable[]) values[i];
				objectOut.writeDate((Date) dateRes[0]);
				objectOut.writeDate((Date) dateRes[1]);
				values[i] = dateRes;
				break;
			case Types.TIME:
				Comparable[] timeRes = (Comparable[]) values[i];
				objectOut.writeTime((Time) timeRes[0]);
				objectOut.writeTime((Time) timeRes[1]);
				values[i] = timeRes;
				break;
			case Types.TIMESTAMP:
				Comparable[] timestampRes = (Comparable[]) values[i];
				objectOut.writeTimestamp((Timestamp) timestampRes[0]);
				objectOut.writeTimestamp((Timestamp) timestampRes[1]);
				values[i] = timestampRes;
				break;
			default:
				break;
			}
		}

		size = rowIDs.size();
		objectOut.writeInt(size);
		for (int i = 0; i < size; i++) {
			objectOut.writeInt(rowIDs.get(i));
		}

		size = subNodeKeys.size();
		objectOut.writeInt(size);
		for (int i = 0; i < size; i++) {
			objectOut.writeLong(subNodeKeys.get(i));
		}
	}

	/**
	 * Replaces every field except the key, reading in the order write used. rowIDs always becomes
	 * a fresh list, even when its count is zero.
	 */
	public void read(NodeMetaData metaData, CacheObjectInputStream objectIn) throws DSException {
		int size = metaData.getMeasureCount();

		flags = objectIn.readInt();
		this.counts = new long[size];
		for (int i = 0; i < size; i++) {
			this.counts[i] = objectIn.readLong();
		}

		this.values = new Object[size];
		for (int i = 0; i < size; i++) {
			switch (metaData.getDataType(i)) {
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				double[] doubleRes = new double[4];
				doubleRes[0] = objectIn.readDouble();
				doubleRes[1] = objectIn.readDouble();
				doubleRes[2] = objectIn.readDouble();
				doubleRes[3] = objectIn.readDouble();
				values[i] = doubleRes;
				break;
			case Types.DECIMAL:
				BigDecimal[] bigDecimals = new BigDecimal[4];
				bigDecimals[0] = objectIn.readBigDecimal();
				bigDecimals[1] = objectIn.readBigDecimal();
				bigDecimals[2] = objectIn.readBigDecimal();
				bigDecimals[3] = objectIn.readBigDecimal();
				values[i] = bigDecimals;
				break;
			case Types.BIT:
				Comparable[] bitRes = new Comparable[2];
				bitRes[0] = JBoolean.valueOf(objectIn.readString());
				bitRes[1] = JBoolean.valueOf(objectIn.readString());
				values[i] = bitRes;
				break;
			case Types.VARCHAR:
				Comparable[] charRes = new Comparable[2];
				charRes[0] = objectIn.readString();
				charRes[1] = objectIn.readString();
				values[i] = charRes;
				break;
			case Types.DATE:
				Comparable[] dateRes = new Comparable[2];
				dateRes[0] = objectIn.readDate();
				dateRes[1] = objectIn.readDate();
				values[i] = dateRes;
				break;
			case Types.TIME:
				Comparable[] timeRes = new Comparable[2];
				timeRes[0] = objectIn.readTime();
				timeRes[1] = objectIn.readTime();
				values[i] = timeRes;
				break;
			case Types.TIMESTAMP:
				Comparable[] timestampRes = new Comparable[2];
				timestampRes[0] = objectIn.readTimestamp();
				timestampRes[1] = objectIn.readTimestamp();
				values[i] = timestampRes;
				break;
			default:
				break;
			}
		}
		size = objectIn.readInt();
		rowIDs = new OneDimensionIntArrayList(size);
		for (int i = 0; i < size; i++) {
			rowIDs.add(objectIn.readInt());
		}
		// The keys go into a fresh list, so the shared empty default is never filled.
		size = objectIn.readInt();
		subNodeKeys = size == 0 ? EmptyArrays.ZERO_LONG_ARRAY_LIST : new LongArrayList(size);
		for (int i = 0; i < size; i++) {
			subNodeKeys.add(objectIn.readLong());
		}
	}

	/**
	 * Returns every measure to its starting state and clears only the aggregated bit (the mask
	 * keeps all bits except the one with value 2). The same array objects are reused, so arrays
	 * that getValues returned earlier show the reset values.
	 */
	private void resetAggregates() {
		flags &= 0xFFFFFFFD;
		Arrays.fill(counts, 0L);
		int len = values.length;
		for (int i = 0; i < len; i++) {
			Object obj = values[i];
			if (obj instanceof double[]) {
				double[] doubleAggregates = (double[]) obj;
				Arrays.fill(doubleAggregates, 0.0D);
				doubleAggregates[0] = Double.NEGATIVE_INFINITY;
				doubleAggregates[1] = Double.POSITIVE_INFINITY;
			} else if (obj instanceof BigDecimal[]) {
				BigDecimal[] bigDecimalAggregates = (BigDecimal[]) obj;
				Arrays.fill(bigDecimalAggregates, BigDecimal.valueOf(0L));
				bigDecimalAggregates[0] = InitValue.maxBigDecimal;
				bigDecimalAggregates[1] = InitValue.minBigDecimal;
			} else if (obj instanceof Comparable[]) {
				Comparable[] compareAggregates = (Comparable[]) obj;
				Comparable value = compareAggregates[0];
				// The measure type is not stored with the slot, so it is inferred from the class
				// of the current max. A class that matches none of the checks passes 0 to
				// InitValue.
				int dataType = 0;
				if (value instanceof String)
					dataType = Types.VARCHAR;
				else if (value instanceof Date)
					dataType = Types.DATE;
				else if (value instanceof Time)
					dataType = Types.TIME;
				else if (value instanceof Timestamp)
					dataType = Types.TIMESTAMP;
				else if (value instanceof JBoolean)
					dataType = Types.BIT;
				compareAggregates[0] = InitValue.initMax(dataType);
				compareAggregates[1] = InitValue.initMin(dataType);
			} else if (obj != null) {
				// An unknown slot here throws; null slots from measure types initMeasures left
				// unset are skipped.
				throw new RuntimeException();
			}
		}
	}

	private void checkTotal() {
		if (!isTotal())
			throw new UnsupportedOperationException();
	}
}
