/*
 * Holds an operator and three required operand expressions. The parent checks the operator, then
 * this constructor checks all three operands, and each getter returns its stored field.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ATripleCalculateExpression extends ACalculateExpression implements ITripleCalculateExpression {

    protected final IExpression exp1;

    protected final IExpression exp2;

    protected final IExpression exp3;

    public ATripleCalculateExpression(ICalculateOperator operator, IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
        super(operator);
        // One null check covers all three operands, so code 8228 does not say which one was
        // missing; for example (a, null, c) and (null, b, c) fail the same way.
        if (exp1 == null || exp2 == null || exp3 == null) {
            throw new ConditionException(8228,
                    new Object[]{"sub expression is null"});
        }
        this.exp1 = exp1;
        this.exp2 = exp2;
        this.exp3 = exp3;
    }

    public IExpression getExpression1() {
        return this.exp1;
    }

    public IExpression getExpression3() {
        return this.exp3;
    }

    public IExpression getExpression2() {
        return exp2;
    }
}
