/*
 * Holds an operator and one required operand for calculations over a single input. The parent
 * rejects a null operator before this class rejects a null operand.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ASingleCalculateExpression extends ACalculateExpression implements ISingleCalculateExpression {

    protected final IExpression exp;

    /**
     * Only variable expressions are accepted, but the operand is stored and returned as a plain
     * IExpression.
     */
    public ASingleCalculateExpression(ICalculateOperator operator, IVariableExpression exp) throws ConditionException {
        super(operator);
        if (exp == null) {
            throw new ConditionException(8227,
                    new Object[]{"sub expression is null"});
        }
        this.exp = exp;
    }

    public IExpression getExpression() {
        return this.exp;
    }

}
