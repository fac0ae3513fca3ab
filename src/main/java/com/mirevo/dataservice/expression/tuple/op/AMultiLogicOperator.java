/*
 * Abstract base of AndImpl and OrImpl, adding IMultiLogicOperator to the multi tuple chain without
 * state or behaviour.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

public abstract class AMultiLogicOperator extends AMultiTupleOperator
        implements IMultiLogicOperator
{
    public AMultiLogicOperator() throws ConditionException {
    }
}
