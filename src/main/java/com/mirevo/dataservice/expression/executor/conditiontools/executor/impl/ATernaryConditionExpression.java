/*
 * Base for conditions with an operand and two bounds. The constructor stores all three as given,
 * and getOption0, getOption1 and getOption2 return operand, lowerBound and upperBound in that
 * order.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ATernaryConditionExpression implements ITernaryConditionExpression
{

    /**
     * These fields have package access, so BetweenImpl in the same package can reassign them after
     * its own checks.
     */
    IFilterExpression operand = null;
    IFilterExpression lowerBound = null;
    IFilterExpression upperBound = null;

    protected ATernaryConditionExpression(IVar operand, IVar lowerBound, IVar upperBound)
    {
        this.operand = operand;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public IFilterExpression getOption0()
    {
        return operand;
    }

    public IFilterExpression getOption1()
    {
        return lowerBound;
    }

    public IFilterExpression getOption2()
    {
        return upperBound;
    }
}
