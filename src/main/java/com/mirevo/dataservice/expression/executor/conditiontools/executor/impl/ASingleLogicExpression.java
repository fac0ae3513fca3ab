/*
 * Base for logic operators taking one operand. The constructor admits it only if ExpTypes classes
 * its FilterType as a boolean expression or a variable, and otherwise throws 5829.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleLogicExpression;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ASingleLogicExpression implements ISingleLogicExpression
{

    protected IFilterExpression value = null;

    protected ASingleLogicExpression(IFilterExpression value) throws FilterException
    {        
        int declaredType = value.FilterType();
        if (ExpTypes.isBooleanEXP (declaredType) || ExpTypes.isVariable(declaredType))
            this.value = value;
        else
            throw new FilterException(5829,
                    new String[] { " Misinput filter expression! " });

    }
    
    /**
     * Unlike the constructor, the setter performs no type check, so a value set here is not
     * validated.
     */
    public void setValue(IFilterExpression value)
    {
        this.value = value;
    }

    public IFilterExpression getValue()
    {
        return value;
    }

}
