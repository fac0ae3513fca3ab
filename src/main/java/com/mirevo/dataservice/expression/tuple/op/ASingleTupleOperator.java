/*
 * Abstract layer adding ISingleTupleOperator to ATupleOperator; the single condition and logic
 * bases extend it, and it holds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleTupleOperator;

public abstract class ASingleTupleOperator extends ATupleOperator implements
        ISingleTupleOperator
{

    public ASingleTupleOperator() throws ConditionException {
        super();
    }

}
