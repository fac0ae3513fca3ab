/*
 * Distinct union: each row of the second relation is appended to the result pool only if no row
 * already in the pool compares equal to it under the inherited comparator, with firstCacher also
 * consulted and filled along the way.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/**
 * @description 去除重复元组的联合实现
 */
final class DistinctItemUnioner extends Unioner {

	public void doUnion(RelationPool result, IRelationData otherData)
		throws LocalUnionExcepion {
		try {
			otherData.createRelation();
			IRowID otherRowId = otherData.createRowID();
			ITuple otherTuple = otherData.createTuple();

			otherRowId.beforeFirst();
			while(otherRowId.next()) {
				otherTuple.init(otherRowId.getCurrentRowID());
				// Both checks must fail before a row is added, and the pool scan costs one
				// comparison per result row for every incoming row.
				if (!firstCacher.hasTuple(otherTuple) &&
						!containsTuple(result, otherTuple)) {
					appendTuple(result, otherTuple);
					firstCacher.addTuple(otherTuple);
				}
			}
			// The cache is emptied only after the loop completes; an exception skips this step.
			firstCacher.clear();
        } catch (DSException e) {
            throw new LocalUnionExcepion(errID,
            		e.getDetailMsg(), e.getMessageStack());
        }
	}

	private boolean containsTuple(RelationPool result, ITuple tuple)
		throws DSException {
		IRowID rowID = result.createRowID();
		ITuple resultTuple = result.createTuple();

		rowID.beforeFirst();
		while (rowID.next()) {
			resultTuple.init(rowID.getCurrentRowID());
			if(comparator.compare(resultTuple, tuple) == 0) {
				return true;
			}
		}
		return false;
	}

}
