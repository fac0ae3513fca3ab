/*
 * Feeds leaf nodes with a comparable measure such as a string, date or boolean, tracking only its
 * max and min. aggregate reads one detail row's measure, sets it to null when the column was SQL
 * NULL, and lets the node fold it in. update instead loads a pre-aggregated row's count, max and
 * min and replaces the node's slot with them.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

public class LNComparableAggregator extends ALeafNodeAggregator {
	
	public LNComparableAggregator(JAttribute column, int nodeValueIndex, JRelationMetaData columnSet, boolean isTimeCube) throws DSException {
		super(column, nodeValueIndex, columnSet, isTimeCube);
	}

	public void aggregate(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		Comparable value = readRecordValue.readComparable(accessor, measureColumnIndex, baseType);
		// The accessor's null flag, not the value that was read, decides whether null is passed
		// on.
		if (accessor.wasNull()) {
			value = null;
		}
		node.aggregate(nodeValueIndex, value, baseType);
	}

	public void update(ANode node, Object row) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor) row;
		long count = readRecordValue.readLong(accessor, preCountColumnIndex, preCountColumnDataType);
		// Unlike the BigDecimal variant, a zero count here still writes the count, max and min.
		node.setCount(nodeValueIndex, count);
		Comparable max = readRecordValue.readComparable(accessor, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		Comparable min = readRecordValue.readComparable(accessor, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		node.replace(nodeValueIndex, max, min);
	}
}
