/*
 * Represents a logical expression made of one operator and one operand, which must be a boolean
 * expression or a variable expression. It shares the single-operand base with
 * SingleConditionExpressionImpl. It differs in the operand kinds it accepts and in putting the
 * operator's value before the operand when rendering values.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class SingleLogicExpressionImpl
  extends ASingleTupleExpression
  implements ISingleLogicExpression
{
  /**
   * Both constructors pass the operand unchanged to the base class, limited by parameter type to
   * the variable and boolean kinds.
   */
  public SingleLogicExpressionImpl(ISingleLogicOperator operator, IVariableExpression expression)
    throws ConditionException
  {
    super(operator, expression);
  }
  
  public SingleLogicExpressionImpl(ISingleLogicOperator operator, IBooleanExpression expression)
    throws ConditionException
  {
    super(operator, expression);
  }
  
  public int expressionType()
  {
    // Fixed type code for this single-operand logical kind.
    return 1183745;
  }
  
  public void check()
    throws ConditionException
  {}
  
  public String toExpString()
    throws ConditionException
  {
    // An operand rendering as x gives NAME ( x ).
    return OperatorTypes.getOpTypeName(getOperator().operatorType()) + " ( " + getExpression().toExpString() + " )";
  }
  
  public String toString()
  {
    String opName = "op";
    try
    {
      // toString cannot declare ConditionException, so a failed lookup is rethrown unchecked.
      opName = OperatorTypes.getOpTypeName(getOperator().operatorType());
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    return new StringBuffer().append(opName).append(" ( ").append(getExpression().toString()).append(" )").toString();
  }
  
  public void setExpression(IExpression expression)
    throws ConditionException
  {
    // Null clears the operand through the base class instead of being rejected.
    if (expression == null) {
      super.setExpression(null);
      return;
    }
    // Only boolean and variable type codes pass; any other code raises IllegalArgumentException
    // naming that code.
    if ((!ExpressionToolKit.isBooleanExp(expression.expressionType())) && (!ExpressionToolKit.isVariableExp(expression.expressionType()))) {
      throw new IllegalArgumentException(new StringBuffer().append("set sub exp must be boolean exp or variable exp, not ").append(expression.expressionType()).toString());
    }
    super.setExpression(expression);
  }
  
  public String getStringValue(boolean flag)
    throws ConditionException
  {
    String opValue = "op";
    try
    {
      opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    // The operator value comes before the operand, so value V and operand x give " V x" with a
    // leading space.
    return new StringBuffer().append(opValue).append(getExpression().getStringValue(flag)).toString();
  }
}
