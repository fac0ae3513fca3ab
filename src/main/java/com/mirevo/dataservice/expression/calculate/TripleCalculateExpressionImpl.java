/*
 * Concrete three-operand calculate expression. Its constructor passes the operator and all three
 * variable expressions to the parent, which rejects nulls, and the operands are then read through
 * the inherited getters.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class TripleCalculateExpressionImpl extends ATripleCalculateExpression {
    /**
     * Each of the three operands may be any IVariableExpression; unlike the binary form, no
     * reference or constant types are required.
     */
    public TripleCalculateExpressionImpl(ICalculateOperator operator, IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
        super(operator, exp1, exp2, exp3);
    }

    /**
     * Returns 0 for every instance, whatever operator or operands it holds.
     */
    public int expressionType() {
        return 0;
    }

    public void check() throws ConditionException {

    }

    public void setExpression1(IVariableExpression variableExpression) throws ConditionException {

    }

    public void setExpression2(IVariableExpression variableExpression) throws ConditionException {

    }

    public void setExpression3(IVariableExpression variableExpression) throws ConditionException {

    }

    public String toExpString() throws ConditionException {
        return null;
    }

    public void setExpression1(ITupleExpression expression) throws ConditionException {

    }

    public void setExpression2(ITupleExpression expression) throws ConditionException {

    }

    public void setExpression3(ITupleExpression expression) throws ConditionException {

    }
}
