package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class FullOuterJoiner extends Joiner {

    /**
     * The second argument is passed to the base class as the join type that treatNull checks.
     */
    FullOuterJoiner(final int columnType, final int outerMode) {
        super(columnType, outerMode);
    }

    /**
     * Has no body: a full outer join adds no rows to the result.
     */
    public void doJoin(final IndexLocalRelation standard, final int conditionType, final IndexLocalRelation process, final LocalRelationData result) throws DSException {
    }
}
