/*
 * Select relation operator that takes ISelectInformation and reports a fixed type constant; the
 * base class handles validation, equality and hashing.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.ConditionException;

public final class SelectImpl extends ASingleRelationOperator implements ISelect{

    public SelectImpl( ISelectInformation opInfo ) throws ConditionException {
        super(opInfo);
    }

    public int operatorType() {
        return 402653185;
    }

}
