package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class LNBigDecimalAggregator extends ALeafNodeAggregator {

	public LNBigDecimalAggregator(JAttribute column, int nodeValueIndex, JRelationMetaData columnSet, boolean isTimeCube) throws DSException {
		super(column, nodeValueIndex, columnSet, isTimeCube);
	}

	public void aggregate(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		BigDecimal value = readRecordValue.readBigDecimal(accessor, measureColumnIndex, baseType);
		// The reader may return a non-null default for a null column, so wasNull decides.
		if (accessor.wasNull()) {
			value = null;
		}
		node.aggregate(nodeValueIndex, value);
	}

	public void update(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		// Rebuilds node values from pre-aggregated columns; index 3 of the pre-aggregated columns
		// is skipped, and 4 holds the squared sum.
		long count = readRecordValue.readLong(accessor, preCountColumnIndex, preCountColumnDataType);
		// A group with no non-null value has null aggregates; the node keeps its own, as aggregate
		// does for a null value.
		if (count == 0)
			return;
		node.setCount(nodeValueIndex, count);
		BigDecimal max = readRecordValue.readBigDecimal(accessor, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		BigDecimal min = readRecordValue.readBigDecimal(accessor, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		BigDecimal sum = readRecordValue.readBigDecimal(accessor, preAggregatedColumnIndex[2], preAggregatedColumnDataType[2]);
		BigDecimal squaredSum = readRecordValue.readBigDecimal(accessor, preAggregatedColumnIndex[4], preAggregatedColumnDataType[4]);
		squaredSum = mergedSquaredDeviation(squaredSum, sum, count);
		node.replace(nodeValueIndex, max, min, sum, squaredSum);
	}

	private BigDecimal mergedSquaredDeviation(BigDecimal squareSum, BigDecimal sum, long count) {
		BigDecimal bigDecimalCount = BigDecimal.valueOf(count);
		// The division keeps 5 decimal places and throws ArithmeticException if rounding is
		// needed under the default mode; a zero count or a null input returns squareSum as read.
		if (count == 0 || squareSum == null || sum == null) {
			return squareSum;
		}
		return bigDecimalCount.multiply(squareSum).add(sum.multiply(sum).divide(bigDecimalCount,5));
	}
}
