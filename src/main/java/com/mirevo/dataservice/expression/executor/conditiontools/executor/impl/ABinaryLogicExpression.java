/*
 * Base for logic operators with two operands. The constructor admits each side only if ExpTypes
 * classes its FilterType as a variable or a boolean expression, and subclasses then read leftValue
 * and rightValue directly. The getters and setters expose both sides, but the setters store
 * whatever they are given without repeating the type check, so only construction enforces it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryLogicExpression;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ABinaryLogicExpression implements IBinaryLogicExpression {

    protected IFilterExpression leftValue = null;
    protected IFilterExpression rightValue = null;

    protected ABinaryLogicExpression(IFilterExpression leftValue,
            IFilterExpression rightValue) throws FilterException
    {
        // Left is checked before right, so when both sides are invalid the error is 5824. A null
        // argument fails here with a NullPointerException from the FilterType call.
        int declaredType = leftValue.FilterType();

        if (ExpTypes.isVariable(declaredType) || ExpTypes.isBooleanEXP (declaredType))
            this.leftValue = leftValue;
        else
            throw new FilterException(5824,
                    new String[] { " Misinput filter expression! " });

        declaredType = rightValue.FilterType();

        if (ExpTypes.isVariable(declaredType) || ExpTypes.isBooleanEXP (declaredType))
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
