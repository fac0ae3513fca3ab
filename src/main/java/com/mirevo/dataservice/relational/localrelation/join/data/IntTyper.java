/*
 * Serves TINYINT, SMALLINT and INTEGER join columns with one class, choosing the
 * IndexLocalRelation getter from the stored Types code.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import java.sql.Types;

import jet.dataengine.api.DSException;

class IntTyper extends DataTyper {

    public IntTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        switch (dataType) {
            case Types.TINYINT:
                return localRelation.getTargetByteInt();
            case Types.INTEGER:
                return localRelation.getTargetInt();
            case Types.SMALLINT:
                return localRelation.getTargetShortInt();
            // getInstance only passes the three codes above, so this branch is reached only when
            // the class is built directly with another code.
            default:
                throw new IllegalStateException("data type error, not support in intTyper: " + dataType);
        }
    }

}
