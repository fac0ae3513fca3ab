/*
 * Represents a logical expression that applies one operator to any number of sub-expressions held
 * by AMultiTupleExpression. Every rendering walks the array from getExpressions in order. The name
 * forms list the operator first, followed by each operand in parentheses. The value forms put the
 * operator's value between neighbouring operands. Each rendering reads element 0 before its loop,
 * so it needs at least one operand.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.universe.businesslogic.JBusinessLogic;

public final class MultiLogicExpressionImpl
  extends AMultiTupleExpression
  implements IMultiLogicExpression
{
  public MultiLogicExpressionImpl(IMultiLogicOperator operator, IExpression[] expressions)
    throws ConditionException
  {
    super(operator, expressions);
  }
  
  public int expressionType()
  {
    // Fixed type code identifying this multi-operand logical kind.
    return 3149825;
  }
  
  /**
   * Adds no validation of its own, so any operator and operand array is accepted.
   */
  public void check()
    throws ConditionException
  {}
  
  public String toExpString()
    throws ConditionException
  {
    StringBuffer buffer = new StringBuffer(200);
    IExpression[] expressions = getExpressions();
    
    buffer.append(" ( ");
    buffer.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
    // Operand 0 opens the list, and each later operand is preceded by a closing and an opening
    // parenthesis; operands a, b and c give " ( NAME , ( a ), ( b ), ( c ) )" with a leading
    // space.
    buffer.append(" , ( ").append(expressions[0].toExpString());
    for (int i = 1; i < expressions.length; i++) {
      buffer.append(" ), ( ").append(expressions[i].toExpString());
    }
    buffer.append(" ) )");
    
    return buffer.toString();
  }
  
  public String toString()
  {
    // Same layout as toExpString but without the leading space, and built from each operand's
    // toString.
    StringBuffer buffer = new StringBuffer(200);
    IExpression[] expressions = getExpressions();
    
    buffer.append("( ");
    try
    {
      // toString cannot declare ConditionException, so a failed name lookup is rethrown unchecked.
      buffer.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    buffer.append(" , ( ").append(expressions[0].toString());
    for (int i = 1; i < expressions.length; i++) {
      buffer.append(" ), ( ").append(expressions[i].toString());
    }
    buffer.append(" ) )");
    
    return buffer.toString();
  }
  
  public String getStringValue(boolean flag)
    throws ConditionException
  {
    StringBuffer buffer = new StringBuffer(200);
    IExpression[] expressions = getExpressions();
    String opValue = null;
    try
    {
      // The operator value is padded with spaces because it is used as the separator between
      // operands.
      opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    // The value goes between each pair of neighbours, so operands a, b and c with value V give (a
    // V b V c). The last index appends the same separator and operand as the others.
    buffer.append("(").append(expressions[0].getStringValue(flag));
    for (int i = 1; i < expressions.length; i++) {
      if (i != expressions.length - 1) {
        buffer.append(opValue).append(expressions[i].getStringValue(flag));
      } else {
        buffer.append(opValue).append(expressions[i].getStringValue(flag));
      }
    }
    buffer.append(")");
    
    return buffer.toString();
  }
  
  public String getStringValue(JBusinessLogic logic, boolean flag)
    throws ConditionException
  {
    StringBuffer buffer = new StringBuffer(200);
    IExpression[] expressions = getExpressions();
    String opValue = null;
    try
    {
      // Same procedure as the one-argument form, except that the JBusinessLogic is passed to each
      // operand's getStringValue.
      opValue = " " + OperatorTypes.getOpTypeValue(getOperator().operatorType()) + " ";
    }
    catch (ConditionException exception)
    {
      throw new RuntimeException("ConditionException", exception);
    }
    buffer.append("(").append(expressions[0].getStringValue(logic, flag));
    for (int i = 1; i < expressions.length; i++) {
      if (i != expressions.length - 1) {
        buffer.append(opValue).append(expressions[i].getStringValue(logic, flag));
      } else {
        buffer.append(opValue).append(expressions[i].getStringValue(logic, flag));
      }
    }
    buffer.append(")");
    
    return buffer.toString();
  }
}
