/*
 * Abstract base of IsNullImpl and IsNotNullImpl, combining the single tuple operator chain with
 * ISingleConditionOperator; it adds no behaviour.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;

public abstract class ASingleConditionOperator extends ASingleTupleOperator
        implements ISingleConditionOperator
{

    public ASingleConditionOperator() throws ConditionException {
        super();
    }

}
