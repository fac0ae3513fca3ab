package jet.dataengine8.olap.relational;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RIDRelationData;
import com.mirevo.dataservice.util.IntList;

import java.util.Arrays;
import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.GroupInfo;
import jet.dataengine8.util.OneDimensionIntArrayList;

/**
 * The detail rows of a cube instance in the order of a group query over the cube: sorted by the
 * column of each group level in turn (ascending or descending as the level asks; a level in
 * original order keeps the rows as they come), so that the group engine finds each group's rows
 * next to each other. Nulls sort first.
 */
public class CubeRelationData extends RIDRelationData {

	public CubeRelationData(CubeInstance cubeInstance, GroupInfo query, String name)
			throws DSException {
		super(name, cubeInstance.getRelation().getRelationData(), sortedRowIds(cubeInstance
				.getRelation().getRelationData(), query));
	}

	private static IntList sortedRowIds(IRelationData data, GroupInfo query) throws DSException {
		int levels = query.getDimInfoCount();
		final int[] columns = new int[levels];
		final boolean[] descending = new boolean[levels];
		int used = 0;
		for (int i = 0; i < levels; i++) {
			GroupInfo.DimInfo dim = query.getDimInfo(i);
			// Levels in any other order add no sort key, so the rows keep their scan order for
			// them.
			if (dim.getOrder() != GroupConstant.ASCENDING && dim.getOrder() != GroupConstant.DESCENDING)
				continue;
			columns[used] = data.getMetaData().findColumn(dim.getColumnName());
			descending[used] = dim.getOrder() == GroupConstant.DESCENDING;
			used++;
		}
		// Only the first keyCount entries of columns and descending are filled.
		final int keyCount = used;
		IRowID rowID = data.createRowID();
		ITuple tuple = data.createTuple();
		java.util.ArrayList rows = new java.util.ArrayList();
		try {
			rowID.beforeFirst();
			while (rowID.next()) {
				int id = rowID.getCurrentRowID();
				tuple.init(id);
				// The sort keys come first and the row id is kept in the last slot, so ids can be
				// read back after sorting.
				Object[] row = new Object[keyCount + 1];
				for (int k = 0; k < keyCount; k++) {
					Object v = tuple.getObject(columns[k]);
					// wasNull turns a primitive default, such as 0, into null so that it sorts
					// with the nulls.
					row[k] = tuple.wasNull() ? null : v;
				}
				row[keyCount] = new Integer(id);
				rows.add(row);
			}
		} finally {
			// The tuple is released even when reading a row fails.
			data.removeTuple(tuple);
		}
		Object[] sorted = rows.toArray();
		// a stable sort, so rows with equal keys keep their order
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object[] r1 = (Object[]) o1, r2 = (Object[]) o2;
				for (int k = 0; k < keyCount; k++) {
					int c = compareValues(r1[k], r2[k]);
					if (c != 0)
						return descending[k] ? -c : c;
				}
				return 0;
			}
		});
		IntList ids = new OneDimensionIntArrayList(sorted.length);
		for (int i = 0; i < sorted.length; i++)
			ids.add(((Integer) ((Object[]) sorted[i])[keyCount]).intValue());
		return ids;
	}

	static int compareValues(Object v1, Object v2) {
		if (v1 == null)
			return v2 == null ? 0 : -1;
		if (v2 == null)
			return 1;
		// Values of different classes, or values that are not Comparable, compare by their
		// toString() text.
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
			return ((Comparable) v1).compareTo(v2);
		return v1.toString().compareTo(v2.toString());
	}
}
