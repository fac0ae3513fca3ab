/*
 * Represents a condition made of one operator and one operand, which must be a calculate
 * expression or a variable expression. The operand is stored in ASingleTupleExpression, and
 * setExpression checks its kind by type code before storing it. The name renderings place the
 * operator before the operand. The value renderings place the operator's value after the operand.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

public final class SingleConditionExpressionImpl
  extends ASingleTupleExpression
  implements ISingleConditionExpression
{
  /**
   * Both constructors pass the operand unchanged to the base class; the parameter types limit it
   * to the two accepted kinds.
   */
  public SingleConditionExpressionImpl(ISingleConditionOperator operator, IVariableExpression expression)
    throws ConditionException
  {
    super(operator, expression);
  }
  
  public SingleConditionExpressionImpl(ISingleConditionOperator operator, ICalculateExpression expression)
    throws ConditionException
  {
    super(operator, expression);
  }
  
  public int expressionType()
  {
    // Fixed type code for this single-operand condition kind.
    return 1183746;
  }
  
  /**
   * Adds no validation of its own, so any stored state is accepted.
   */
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
    // Null is forwarded to the base class instead of being rejected, so the operand can be cleared
    // here, unlike in the binary and triple setters.
    if (expression == null) {
      super.setExpression(null);
      return;
    }
    // The kind is judged by the reported type code, not by the Java type; any other code raises
    // IllegalArgumentException with that code in the message.
    if ((!ExpressionToolKit.isCalculateExp(expression.expressionType())) && (!ExpressionToolKit.isVariableExp(expression.expressionType()))) {
      throw new IllegalArgumentException(new StringBuffer().append("set sub exp must be calculate exp or variable exp, not ").append(expression.expressionType()).toString());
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
    // The operand comes first, then the padded operator value, so x with value V gives "x V "
    // including the trailing space.
    return new StringBuffer().append(getExpression().getStringValue(flag)).append(opValue).toString();
  }
  
  public String getStringValue(JBusinessLogic logic, boolean flag)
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
    // Same as the one-argument form, with the JBusinessLogic passed on to the operand.
    return new StringBuffer().append(getExpression().getStringValue(logic, flag)).append(opValue).toString();
  }
}
