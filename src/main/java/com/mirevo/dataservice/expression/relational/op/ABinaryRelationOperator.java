/*
 * Abstract base for relation operators that also implement IBinaryRelationOperator; it adds
 * nothing and passes the operator information straight to ARelationOperator for validation.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class ABinaryRelationOperator extends ARelationOperator implements IBinaryRelationOperator{

    protected ABinaryRelationOperator(IOperatorInformation opInfo)
            throws ConditionException {
        super(opInfo);
    }

}
