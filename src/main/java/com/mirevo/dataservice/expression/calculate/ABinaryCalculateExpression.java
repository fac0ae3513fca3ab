/*
 * Holds an operator and two required operand expressions for calculations over two inputs. The
 * parent constructor checks the operator first, then both operands are checked, and the getters
 * return the stored fields.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ABinaryCalculateExpression extends ACalculateExpression implements IBinaryCalculateExpression {

    protected final IExpression exp1;

    protected final IExpression exp2;

    public ABinaryCalculateExpression(ICalculateOperator operator, IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(operator);
        // This runs only after super(operator), so a null operator fails with 8226 before this
        // 8225 check is reached.
        if (exp1 == null || exp2 == null) {
            throw new ConditionException(8225,
                    new Object[]{"sub expression is null"});
        }
        this.exp1 = exp1;
        this.exp2 = exp2;
    }

    public IExpression getExpression1() {
        return this.exp1;
    }

    public IExpression getExpression2() {
        return this.exp2;
    }

}
