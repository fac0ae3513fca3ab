/*
 * Base for binary filter conditions: the constructor accepts each operand only if its FilterType
 * is a variable or a variable list, and subclasses read the two operands through the getters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryConditionExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A comparison of two operands, each a variable or a list of variables.
 */
public abstract class ABinaryConditionExpression implements IBinaryConditionExpression {

    protected IFilterExpression leftValue = null;
    protected IFilterExpression rightValue = null;

    /**
     * The left operand is checked first, so a bad left operand throws 5824 before the right is
     * looked at, and a bad right throws 5825; a null operand throws NullPointerException at
     * FilterType.
     */
    protected ABinaryConditionExpression(IFilterExpression leftValue,
            IFilterExpression rightValue) throws FilterException
    {
        int declaredType = leftValue.FilterType();

        if (ExpTypes.isVariable(declaredType) || ExpTypes.isVariableListExp(declaredType))
            this.leftValue = leftValue;
        else
            throw new FilterException(5824,
                    new String[] { " Misinput filter expression! " });

        declaredType = rightValue.FilterType();

        if (ExpTypes.isVariable(declaredType) || ExpTypes.isVariableListExp(declaredType))
            this.rightValue = rightValue;
        else
            throw new FilterException(5825,
                    new String[] { " Misinput filter expression! " });
    }

    public IFilterExpression getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(IFilterExpression leftValue) {
        this.leftValue = leftValue;
    }

    public IFilterExpression getRightValue() {
        return rightValue;
    }

    public void setRightValue(IFilterExpression rightValue) {
        this.rightValue = rightValue;
    }
}
