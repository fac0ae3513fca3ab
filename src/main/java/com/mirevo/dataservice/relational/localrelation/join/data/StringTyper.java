/*
 * Reads VARCHAR join values by overriding getTargetObject to call getTargetString in place of the
 * generic getter.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

class StringTyper extends DataTyper {
    public StringTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetString();
    }
}
