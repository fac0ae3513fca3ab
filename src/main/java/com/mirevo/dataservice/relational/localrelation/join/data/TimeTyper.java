/*
 * Reads TIME join values by overriding getTargetObject to call getTargetTime in place of the
 * generic getter.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class TimeTyper extends DataTyper {

    public TimeTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetTime();
    }
}
