/*
 * Reads TIMESTAMP join values by overriding getTargetObject to call getTargetTimestamp in place of
 * the generic getter.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class TimestampTyper extends DataTyper {

    public TimestampTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetTimestamp();
    }
}
