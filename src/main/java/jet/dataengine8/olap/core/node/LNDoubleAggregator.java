/*
 * Feeds leaf nodes with a double measure. aggregate hands the node one detail value together with
 * its null flag. update loads a pre-aggregated row's count, max, min, sum and squared sum,
 * rescales the squared sum with mergedSquaredDeviation, and replaces the node's four slots.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

public class LNDoubleAggregator extends ALeafNodeAggregator {
	
	public LNDoubleAggregator(JAttribute column, int nodeValueIndex, JRelationMetaData columnSet, boolean isTimeCube) throws DSException {
		super(column, nodeValueIndex, columnSet, isTimeCube);
	}

	public void aggregate(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		double value = readRecordValue.readDouble(accessor, measureColumnIndex, baseType);
		// The null flag travels with the value, so the node, not this class, decides how a NULL
		// row counts.
		boolean hasNull = accessor.wasNull();
		node.aggregate(nodeValueIndex, value, hasNull);
	}

	public void update(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		long count = readRecordValue.readLong(accessor, preCountColumnIndex, preCountColumnDataType);
		node.setCount(nodeValueIndex, count);
		double max = readRecordValue.readDouble(accessor, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		double min = readRecordValue.readDouble(accessor, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		double sum = readRecordValue.readDouble(accessor, preAggregatedColumnIndex[2], preAggregatedColumnDataType[2]);
		// Index 4 is read for the squared sum; index 3 is not used by this method.
		double squaredSum = readRecordValue.readDouble(accessor, preAggregatedColumnIndex[4], preAggregatedColumnDataType[4]);
		squaredSum = mergedSquaredDeviation(squaredSum, sum, count);
		node.replace(nodeValueIndex, max, min, sum, squaredSum);
	}

	private double mergedSquaredDeviation(double squareSum, double sum, long count) {
		// Example: squareSum 2, sum 6 and count 3 give 2·3 + 36/3 = 18. A zero count divides by
		// zero and yields Infinity or NaN with no exception.
		return squareSum * count + sum * sum / count;
	}
}
