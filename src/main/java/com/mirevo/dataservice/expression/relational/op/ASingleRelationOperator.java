/*
 * Abstract base for relation operators that also implement ISingleRelationOperator; it adds
 * nothing and passes the operator information straight to ARelationOperator for validation.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class ASingleRelationOperator extends ARelationOperator implements ISingleRelationOperator{

    protected ASingleRelationOperator(IOperatorInformation opInfo)
            throws ConditionException {
        super(opInfo);
    }

}
