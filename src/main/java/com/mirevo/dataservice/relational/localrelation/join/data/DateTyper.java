/*
 * Reads DATE join values by overriding getTargetObject to call getTargetDate in place of the
 * generic getter.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class DateTyper extends DataTyper {

    public DateTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetDate();
    }

}
