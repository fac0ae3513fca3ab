/*
 * Union strategy whose doUnion always throws UnsupportedOperationException; Unioner.getInstance
 * never returns it, choosing only the distinct-item or union-all strategies.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;

/**
 * @description 尚不支持的联合实现
 */
final class DistinctRIDUnioner extends Unioner {

	public void doUnion(RelationPool result, IRelationData otherData)
		throws LocalUnionExcepion {
		throw new UnsupportedOperationException();
	}

}
