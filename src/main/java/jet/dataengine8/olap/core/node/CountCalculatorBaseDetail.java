/*
 * Counts and distinct-counts a measure for one OLAP node by going back to its detail rows. count
 * returns the node's stored count. distinctCount wraps the node's row IDs in a temporary RID
 * relation over the source data and scans the measure column. The SQL type given at construction
 * picks one of five helpers, and each helper reads every row with the shared ReadRecordValue and
 * reduces the values to a distinct total. The temporary relation and its data are closed after
 * every call, including when the call throws.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.ArraysUtil;
import jet.dataengine8.olap.core.ReadRecordValue;
import jet.dataengine8.util.JBoolean;

public class CountCalculatorBaseDetail implements ICountCalculator {
	private final ReadRecordValue reader = new ReadRecordValue();
	private int dataType;
	private IRelationData relationData;
	private int columnIndex;

	public CountCalculatorBaseDetail(IRelationData relationData, int dataType, int columnIndex) {
		this.relationData = relationData;
		this.dataType = dataType;
		this.columnIndex = columnIndex;
	}

	public long count(ANode node, int nodeValueIndex) throws DSException {
		return node.getCount(nodeValueIndex);
	}

	public long distinctCount(ANode node, int nodeValueIndex)
			throws DSException {
		// The relation covers only the rows whose IDs the node records, so each distinct count
		// sees exactly that node's detail rows.
		RIDRelationData data = new RIDRelationData("temp relation data", relationData, node.getRowID());
		ARelation relation = data.createRelation();
		long count;
		try {
			switch (dataType) {
			case Types.BIT:
				count = distinctBooleanCount(relation, node);
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				count = distinctLongCount(relation, node);
				break;
			case Types.DECIMAL:
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				count = distinctObjectCount(relation, node);
				break;
			case Types.FLOAT:
				count = distinctFloatCount(relation, node);
				break;
			case Types.DOUBLE:
				count = distinctDoubleCount(relation, node);
				break;
			default:
				// Any type outside the cases above, such as CHAR or NUMERIC, lands here; the
				// finally block still closes the relation and its data before the exception
				// leaves.
				throw new RuntimeException();
			}
		} finally {
			// The relation is closed before the data it was created from.
			relation.close();
			data.close();
		}
		return count;
	}

	private long distinctLongCount(ARelation relation, ANode node) throws DSException {
		// The array is sized by the node's row-ID count, so it assumes the relation yields no more
		// rows than that; a node with 3 row IDs gets a 3-slot array.
		long[] longs = new long[node.getRowID().size()];
		int index = 0;
		while (relation.next()) {
			longs[index++] = reader.readLong(relation, columnIndex, dataType);
		}
		return ArraysUtil.distinctCount(longs, longs.length);
	}

	// null, true and false each count once when present
	private long distinctBooleanCount(ARelation relation, ANode node) throws DSException {
		int distinctCount = 0;
		int containNull = 0;
		int containTrue = 0;
		int containFalse = 0;

		while (relation.next()) {
			// This records that at least one row was read, so a node with no rows returns 0.
			distinctCount = 1;
			Comparable value = reader.readComparable(relation, columnIndex, dataType);
			if (value == null) {
				containNull = 1;
			} else if (((JBoolean) value).booleanValue()) {
				containTrue = 1;
			} else {
				containFalse = 1;
			}
		}
		// Example: rows true, true, null give containNull 1 + containFalse 0 + containTrue 1 = 2.
		return distinctCount == 0 ? 0 : containNull + containFalse + containTrue;
	}

	private long distinctFloatCount(ARelation relation, ANode node) throws DSException {
		float[] floats = new float[node.getRowID().size()];
		int index = 0;
		while (relation.next()) {
			floats[index++] = reader.readFloat(relation, columnIndex, dataType);
		}
		return ArraysUtil.distinctCount(floats, floats.length);
	}

	private long distinctDoubleCount(ARelation relation, ANode node) throws DSException {
		double[] doubles = new double[node.getRowID().size()];
		int index = 0;
		while (relation.next()) {
			doubles[index++] = reader.readDouble(relation, columnIndex, dataType);
		}
		return ArraysUtil.distinctCount(doubles, doubles.length);
	}

	private long distinctObjectCount(ARelation relation, ANode node) throws DSException {
		// The set relies on the equals and hashCode of the values read. BigDecimal 1.0 and 1.00
		// therefore stay separate, because BigDecimal.equals compares scale. A null returned by
		// the reader is kept as one entry.
		Set<Object> distinctSet = new HashSet<Object>();
		while (relation.next()) {
			distinctSet.add(reader.readObject(relation, columnIndex, this.dataType));
		}
		return distinctSet.size();
	}
}
