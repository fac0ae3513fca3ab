/*
 * Contract for an expression with two operands: each operand can be read back as an IExpression
 * and set from either a tuple expression or a variable expression, and every setter declares
 * ConditionException.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract interface IBinary {
	public abstract IExpression getExpression1();

	public abstract IExpression getExpression2();

	public abstract void setExpression1(ITupleExpression expression) throws ConditionException;

	public abstract void setExpression2(ITupleExpression expression) throws ConditionException;

	public abstract void setExpression1(IVariableExpression expression) throws ConditionException;

	public abstract void setExpression2(IVariableExpression expression) throws ConditionException;
}
