/*
 * Concrete two-operand calculate expression whose constructor narrows the operands to a reference
 * on the left and a constant on the right. It then hands both to the parent for null checks.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class BinaryCalculateExpressionImpl extends ABinaryCalculateExpression {

    /**
     * The left operand must be an IReference and the right an IConstant; the parent would accept
     * any variable expression in either place.
     */
    public BinaryCalculateExpressionImpl(ICalculateOperator operator, IReference exp1, IConstant exp2)
            throws ConditionException {
        super(operator, exp1, exp2);
    }

    /**
     * Fixed type code for this class, the same whatever operator or operands an instance holds.
     */
    public int expressionType() {
        return 278528;
    }

    public void check() throws ConditionException {

    }

    public void setExpression1(IVariableExpression variableExpression) throws ConditionException {

    }

    public void setExpression2(IVariableExpression variableExpression) throws ConditionException {

    }

    public String toExpString() throws ConditionException {
        return null;
    }

    public void setExpression1(ITupleExpression expression) throws ConditionException {

    }

    public void setExpression2(ITupleExpression expression) throws ConditionException {

    }


}
