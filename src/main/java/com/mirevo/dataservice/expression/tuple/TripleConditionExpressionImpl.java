/*
 * Represents a three-operand condition: one operator with three sub-expressions, each a calculate
 * expression or a variable expression. The operands are held by ATripleTupleExpression. This class
 * adds a type code, null-rejecting setters that accept three parameter types for each slot, and
 * renderings. The name renderings use a layout like a conditional expression. The value renderings
 * join the operator's value and a literal "and" between the three operands.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JBusinessLogic;

public final class TripleConditionExpressionImpl
  extends ATripleTupleExpression
  implements ITripleConditionExpression
{
  /**
   * The eight constructors cover every mix of calculate and variable operands across the three
   * slots, and each hands its arguments unchanged to the base class.
   */
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, ICalculateExpression expression1, IVariableExpression expression2, IVariableExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, IVariableExpression expression1, ICalculateExpression expression2, IVariableExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, IVariableExpression expression1, IVariableExpression expression2, ICalculateExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, ICalculateExpression expression1, ICalculateExpression expression2, IVariableExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, ICalculateExpression expression1, IVariableExpression expression2, ICalculateExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, IVariableExpression expression1, ICalculateExpression expression2, ICalculateExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, IVariableExpression expression1, IVariableExpression expression2, IVariableExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public TripleConditionExpressionImpl(ITripleConditionOperator operator, ICalculateExpression expression1, ICalculateExpression expression2, ICalculateExpression expression3)
    throws ConditionException
  {
    super(operator, expression1, expression2, expression3);
  }
  
  public int expressionType()
  {
    // Fixed type code for this three-operand condition kind.
    return 1576962;
  }
  
  /**
   * Adds no validation of its own, so any stored operator and operands are accepted.
   */
  public void check()
    throws ConditionException
  {}
  
  public String toExpString()
    throws ConditionException
  {
    // Operands a, b and c give "( a ) NAME ? ( b) : (c )"; the spacing inside the parentheses is
    // uneven and comes from the literal pieces used here.
    return "( " + getExpression1().toExpString() + " ) " + OperatorTypes.getOpTypeName(getOperator().operatorType()) + " ? " + "( " + getExpression2().toExpString() + ") : (" + getExpression3().toExpString() + " )";
  }
  
  public void setExpression1(ICalculateExpression expression)
    throws ConditionException
  {
    // Each setter refuses null with its own code, 8254 through 8262, one per slot and parameter
    // type, so a caught ConditionException shows which call rejected the value.
    if (expression == null) {
      throw new ConditionException(8254, new Object[] { "sub expression is null" });
    }
    // The calculate-typed argument goes to the base setter without a cast.
    super.setExpression1(expression);
  }
  
  public void setExpression2(ICalculateExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8255, new Object[] { "sub expression is null" });
    }
    super.setExpression2(expression);
  }
  
  public void setExpression3(ICalculateExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8256, new Object[] { "sub expression is null" });
    }
    super.setExpression3(expression);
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
    // Same layout as toExpString, built from each operand's toString.
    return new StringBuffer().append("( ").append(getExpression1().toString()).append(" ) ").append(opName).append(" ? ").append("( ").append(getExpression2().toString()).append(") : (").append(getExpression3().toString()).append(" )").toString();
  }
  
  /**
   * The tuple-typed overloads let a nested tuple expression fill any slot.
   */
  public void setExpression1(ITupleExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8257, new Object[] { "sub expression is null" });
    }
    // The cast selects the base class's IExpression setter for storing the operand.
    super.setExpression1((IExpression) expression);
  }
  
  public void setExpression2(ITupleExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8258, new Object[] { "sub expression is null" });
    }
    super.setExpression2((IExpression) expression);
  }
  
  public void setExpression3(ITupleExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8259, new Object[] { "sub expression is null" });
    }
    super.setExpression3((IExpression) expression);
  }
  
  /**
   * The variable-typed overloads follow the same null check, with codes 8260 to 8262 for slots one
   * to three.
   */
  public void setExpression1(IVariableExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8260, new Object[] { "sub expression is null" });
    }
    super.setExpression1((IExpression) expression);
  }
  
  public void setExpression2(IVariableExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8261, new Object[] { "sub expression is null" });
    }
    super.setExpression2((IExpression) expression);
  }
  
  public void setExpression3(IVariableExpression expression)
    throws ConditionException
  {
    if (expression == null) {
      throw new ConditionException(8262, new Object[] { "sub expression is null" });
    }
    super.setExpression3((IExpression) expression);
  }
  
  public String getStringValue(boolean flag)
    throws ConditionException
  {
    String opValue = "op";
    // A failed operator lookup here is not wrapped, so it reaches the caller as the declared
    // ConditionException.
    opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    // Joins operand 1, the padded operator value, operand 2, a literal "and" and operand 3, so a,
    // b and c with value V give "a V b and c" with no surrounding parentheses.
    return new StringBuffer().append(getExpression1().getStringValue(flag)).append(opValue).append(getExpression2().getStringValue(flag)).append(" and ").append(getExpression3().getStringValue(flag)).toString();
  }
  
  public String getStringValue(JBusinessLogic logic, boolean flag)
    throws ConditionException
  {
    String opValue = "op";
    opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    // Same as the one-argument form, with the JBusinessLogic passed to every operand.
    return new StringBuffer().append(getExpression1().getStringValue(logic, flag)).append(opValue).append(getExpression2().getStringValue(logic, flag)).append(" and ").append(getExpression3().getStringValue(logic, flag)).toString();
  }
}
