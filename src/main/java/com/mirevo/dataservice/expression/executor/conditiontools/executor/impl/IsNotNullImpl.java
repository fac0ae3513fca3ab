/*
 * Condition that is true when its single operand holds a value, built on
 * ASingleConditionExpression. toExpString renders "IsNotNull(x)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.ConditionException;

public final class IsNotNullImpl extends ASingleConditionExpression
{

    public IsNotNullImpl(IVar option0)
    {
        super(option0);
    }

    public boolean interpret() throws FilterException
    {
        // The kind is checked at evaluation time because setValue may have stored any expression.
        // A non-variable throws 5837 rather than being evaluated.
        if (ExpTypes.isVariable(value.FilterType()))
        {
            return !((IVar) value).isNull();
        }
        else
        {
            throw new FilterException(5837, new String[] { " Misinput filter expression! " });
        }
    }

    public int FilterType()
    {
        return 282641;
    }

    public String toExpString() throws ConditionException
    {
        StringBuffer expStr = new StringBuffer();

        expStr.append("IsNotNull(").append(value.toExpString()).append(")");

        return expStr.toString();
    }

}
