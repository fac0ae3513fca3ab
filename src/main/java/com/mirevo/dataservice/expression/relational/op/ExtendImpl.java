/*
 * Extend relation operator that takes IExtendInformation and reports a fixed type constant;
 * validation, equality and hashing all come from ARelationOperator.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;

import jet.dataengine.api.expression.ConditionException;

public final class ExtendImpl extends ASingleRelationOperator implements IExtend{

    public ExtendImpl(IExtendInformation opInfo) throws ConditionException {
        super(opInfo);
    }

    public int operatorType() {
        return 402653192;
    }

}
