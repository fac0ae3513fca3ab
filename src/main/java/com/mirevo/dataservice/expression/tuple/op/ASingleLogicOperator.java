/*
 * Abstract base whose default operatorType of 0 makes any subclass that does not override it equal
 * under ATupleOperator.equals; NotImpl overrides it.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

public abstract class ASingleLogicOperator extends ASingleTupleOperator
        implements ISingleLogicOperator
{

    public ASingleLogicOperator() throws ConditionException {
        super();
    }

    public int operatorType()
    {
        return 0;
    }

}
