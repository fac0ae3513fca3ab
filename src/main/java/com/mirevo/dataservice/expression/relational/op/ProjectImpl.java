/*
 * Project relation operator with a fixed type constant; it accepts any operator information and
 * leaves validation, equality and hashing to ARelationOperator.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IProject;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class ProjectImpl extends ASingleRelationOperator implements IProject{

    public ProjectImpl( IOperatorInformation opInfo ) throws ConditionException {
        super(opInfo);
    }

    public int operatorType() {
        return 402653188;
    }

}
