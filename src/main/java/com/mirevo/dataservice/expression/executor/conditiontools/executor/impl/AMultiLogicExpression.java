/*
 * Base for logic operators over any number of operands. The constructor checks that every element
 * is a variable or a boolean expression, then keeps the array, which subclasses iterate through
 * exps.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiLogicExpression;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class AMultiLogicExpression implements IMultiLogicExpression
{

    protected IFilterExpression[] exps;

    protected AMultiLogicExpression(IFilterExpression[] exps) throws FilterException
    {
        // An empty array passes the loop and is stored. The first invalid element aborts with 5824
        // and nothing is stored.
        for (int i = 0; i < exps.length; i++)
        {
            int declaredType = exps[i].FilterType();
            if (ExpTypes.isVariable(declaredType) || ExpTypes.isBooleanEXP (declaredType))
            {
                //ok
            }
            else
                throw new FilterException(5824);
        }

        // The caller's array is kept rather than copied, so later changes to it are seen here.
        this.exps = exps;
    }

    public IFilterExpression[] getValues()
    {
        return exps;
    }

    public void setValues(IFilterExpression[] exps1)
    {
        this.exps = exps1;
    }

}
