/*
 * Abstract layer adding IMultiTupleOperator to ATupleOperator; AMultiLogicOperator builds on it,
 * and it carries no state of its own.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMultiTupleOperator;

public abstract class AMultiTupleOperator extends ATupleOperator
        implements IMultiTupleOperator
{

    public AMultiTupleOperator() throws ConditionException {
        super();
    }
}
