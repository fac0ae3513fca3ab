/*
 * Concrete one-operand calculate expression that passes its operator and operand straight to the
 * parent, which stores them after null checks.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class SingleCalculateExpressionImpl extends ASingleCalculateExpression {
    public SingleCalculateExpressionImpl(ICalculateOperator operator, IVariableExpression exp) throws ConditionException {
        super(operator, exp);
    }

    /**
     * Fixed type code for every instance, whatever its operator or operand.
     */
    public int expressionType() {
        return 147456;
    }

    public void check() throws ConditionException {

    }

    public String toExpString() throws ConditionException {
        return null;
    }

    public void setExpression(IExpression expression) throws ConditionException {

    }
}
