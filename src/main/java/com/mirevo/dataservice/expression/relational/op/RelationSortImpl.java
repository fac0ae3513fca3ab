/*
 * Sort relation operator. Its information is always held as a sort information collector: either
 * one is given directly, or a single sort information is wrapped into a new one. Equality
 * therefore compares collectors.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public final class RelationSortImpl extends ASingleRelationOperator implements IRelationSort {
    
    public RelationSortImpl( ISortInformationCollector opInfo ) throws ConditionException{
        super( opInfo );
    }
    
    /**
     * sortInfo is passed to the base first so the non-null check runs on it; the inherited opInfo
     * is then replaced by a collector holding just that entry.
     */
    public RelationSortImpl( ISortInformation sortInfo ) throws ConditionException{
        super( sortInfo );
        // wrap the single sort information into a collector
        ISortInformationCollector coll = ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfoCollector();
        coll.addSortInformation( sortInfo );
        opInfo = coll;
    }

    public int operatorType() {
        return 402653186;
    }

}
