/*
 * Shared base for the unchecked expression types: it holds the single operator that each subclass
 * renders and passes a fixed display name up to AExpression.
 */
package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * this class takes care all common variables for certain expressions
 */

public abstract class AUnCheckedExpression extends AExpression implements IUnCheckedExpression
{
    private  IUnCheckedOperator operator;

    public IUnCheckedOperator getOperator()
    {
        return operator;
    }

    public void setOperator( IUnCheckedOperator newOp )
    {
        operator = newOp;
    }

    public void check() throws ConditionException
    {
        // Always throws UnsupportedOperationException, so these expressions cannot be validated
        // through check.
        throw  new UnsupportedOperationException();
    }

    public AUnCheckedExpression( String name ) throws ConditionException
    {
        super( name );
    }
}
