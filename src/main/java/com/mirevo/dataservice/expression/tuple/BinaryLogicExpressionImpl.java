/*
 * Represents a two-operand logical expression: one operator applied to two sub-expressions, each a
 * boolean expression or a variable expression. The operator and operands are stored by
 * ABinaryTupleExpression. This class adds a type code, null-rejecting setters and three text
 * renderings. Each rendering looks up the operator's type through OperatorTypes and recurses into
 * both operands, so a nested tree renders in one call from its root.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class BinaryLogicExpressionImpl
  extends ABinaryTupleExpression
  implements IBinaryLogicExpression
{
  /**
   * The four constructors cover every pairing of boolean and variable operands, and each passes
   * its arguments unchanged to the base class.
   */
  public BinaryLogicExpressionImpl(IBinaryLogicOperator operator, IVariableExpression expression1, IBooleanExpression expression2)
    throws ConditionException
  {
    super(operator, expression1, expression2);
  }
  
  public BinaryLogicExpressionImpl(IBinaryLogicOperator operator, IBooleanExpression expression1, IVariableExpression expression2)
    throws ConditionException
  {
    super(operator, expression1, expression2);
  }
  
  public BinaryLogicExpressionImpl(IBinaryLogicOperator operator, IBooleanExpression expression1, IBooleanExpression expression2)
    throws ConditionException
  {
    super(operator, expression1, expression2);
  }
  
  public BinaryLogicExpressionImpl(IBinaryLogicOperator operator, IVariableExpression expression1, IVariableExpression expression2)
    throws ConditionException
  {
    super(operator, expression1, expression2);
  }
  
  public int expressionType()
  {
    // Fixed type code for this expression kind; the single-operand classes test such codes through
    // ExpressionToolKit when accepting a sub-expression.
    return 1314817;
  }
  
  /**
   * Adds no validation of its own, so any stored operator and operand pair is accepted.
   */
  public void check()
    throws ConditionException
  {}
  
  public String toExpString()
    throws ConditionException
  {
    // Wraps each operand in parentheses with the operator name between them; operands rendering as
    // a and b give ( a ) NAME ( b ). A ConditionException from the lookup or from an operand
    // reaches the caller.
    return "( " + getExpression1().toExpString() + " ) " + OperatorTypes.getOpTypeName(getOperator().operatorType()) + " ( " + getExpression2().toExpString() + " )";
  }
  
  public String toString()
  {
    String opName = "op";
    try
    {
      // toString cannot declare the checked ConditionException, so a failed operator-name lookup
      // is rethrown as a RuntimeException.
      opName = OperatorTypes.getOpTypeName(getOperator().operatorType());
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    return new StringBuffer().append("( ").append(getExpression1().toString()).append(" ) ").append(opName).append(" ( ").append(getExpression2().toString()).append(" )").toString();
  }
  
  public void setExpression1(ITupleExpression expression)
    throws ConditionException
  {
    // Null is refused with a separate error code for each slot and parameter type, so the code
    // alone identifies the call that failed.
    if (expression == null) {
      throw new ConditionException(8250, new Object[] { "sub expression is null" });
    }
    // The cast selects the base class's IExpression setter for the actual store.
    super.setExpression1((IExpression) expression);
  }
  
  public void setExpression2(ITupleExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8251, new Object[] { "sub expression is null" });
    }
    super.setExpression2((IExpression) expression);
  }
  
  public void setExpression1(IVariableExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8252, new Object[] { "sub expression is null" });
    }
    super.setExpression1((IExpression) expression);
  }
  
  public void setExpression2(IVariableExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8253, new Object[] { "sub expression is null" });
    }
    super.setExpression2((IExpression) expression);
  }
  
  public String getStringValue(boolean flag)
    throws ConditionException
  {
    String opValue = "op";
    try
    {
      // Uses the operator's value form rather than its name, padded with one space on each side.
      opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    // Operands a and b with operator value V give (a V b), with no spaces inside the parentheses.
    return new StringBuffer().append("(").append(getExpression1().getStringValue(flag)).append(opValue).append(getExpression2().getStringValue(flag)).append(")").toString();
  }
  
  public IExpression[] getExpressions()
  {
    // Builds a new two-element array on each call, so writing into the returned array does not
    // replace the stored operands.
    IExpression[] expressions = new IExpression[2];
    expressions[0] = getExpression1();
    expressions[1] = getExpression2();
    return expressions;
  }
  
  public void setExpressions(IExpression[] expressions)
    throws ConditionException
  {
    // Arrays shorter than two are ignored, and entries after the second are never read.
    if (expressions.length >= 2)
    {
      // The elements are typed IExpression, so these calls resolve to the inherited IExpression
      // setters, not the typed overloads declared above.
      setExpression1(expressions[0]);
      setExpression2(expressions[1]);
    }
  }
}
