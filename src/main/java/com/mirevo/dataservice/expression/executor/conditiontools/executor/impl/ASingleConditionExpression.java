/*
 * Base for conditions on a single variable: it holds the operand in value, set from an IVar at
 * construction. Because setValue accepts any IFilterExpression, subclasses such as IsNotNullImpl
 * verify the operand's kind when they evaluate.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ASingleConditionExpression implements ISingleConditionExpression
{

    protected IFilterExpression value = null;

    protected ASingleConditionExpression(IVar option0)
    {
        this.value = option0;
    }

    public IFilterExpression getValue()
    {
        return value;
    }

    public void setValue(IFilterExpression option0)
    {
        this.value = option0;
    }

}
