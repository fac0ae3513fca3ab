/*
 * Reads BIGINT join values by overriding getTargetObject to call getTargetLong in place of the
 * generic getter.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

class LongTyper extends DataTyper {

    public LongTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetLong();
    }
}
