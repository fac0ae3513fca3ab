/*
 * Union-all strategy: every row of the second relation is copied, in row order, onto the end of
 * the result pool, with duplicates kept.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/**
 * @description Union all策略的实现
 */
final class UndistinctUnioner extends Unioner {

	public void doUnion(RelationPool result, IRelationData otherData)
		throws LocalUnionExcepion {
        try {
        	otherData.createRelation();
            IRowID otherRowId = otherData.createRowID();
            ITuple otherTuple = otherData.createTuple();

            otherRowId.beforeFirst();
            while(otherRowId.next()) {
            	// One tuple object is reinitialised for each row id, and appendTuple copies its
            	// column values into a fresh record, so the reuse does not show in the result.
            	otherTuple.init(otherRowId.getCurrentRowID());
            	appendTuple(result, otherTuple);
            }
        } catch (DSException e) {
            throw new LocalUnionExcepion(errID,
            		e.getDetailMsg(), e.getMessageStack());
        }
	}

}
