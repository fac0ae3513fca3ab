package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

/**
 * Assigns data types to the constants of an expression tree. <br>
 */
class DataTypeProcessor
{
  private ResourceContainer resourceContainer;

  public DataTypeProcessor(ResourceContainer instance)
  {
    resourceContainer = instance;
  }

  /**
   * Assigns data types to the constants of the given expression. <br>
   *
   */
  public void processDataType(IExpression exp) throws DSException
  {
    assignDataType(exp, 0);
  }
  /**
   * recursive assign the data type of each expr <br>
   *
   *@param exp the expression to process
   *@param datatype the data type given by the parent expression
   *@throws DSException
   */
  private void assignDataType(IExpression exp, int datatype) throws DSException
  {
    if (exp == null)
    {
      return;
    }

    if (ExpressionToolKit.isSetExp(exp.expressionType()))
    {
      // A set expression is typed from its leaf tuple expression in a fresh pass, so the datatype
      // inherited from the parent is not passed down.
      IExpression subExp = NotProcessor.getLeafTupleExp(exp);
      processDataType(subExp);
    }
    else if (ExpressionToolKit.isVariableExp(exp.expressionType()))
    {

      getCompatibleNumaricType(exp, datatype);
    }
    else if (ExpressionToolKit.isSingleExp(exp.expressionType()))
    {
      IExpression subExp = ((ISingle) exp).getExpression();
      int subDatatype = 0;

      if (ExpressionToolKit.isSingleLogicExp(exp.expressionType()))
      {
        // Operands of a logic expression are typed -7 rather than taking the parent's type; for
        // any other single expression the operand gets 0.
        subDatatype = -7;
      }

      assignDataType(subExp, subDatatype);
    }
    else if (ExpressionToolKit.isBinaryExp(exp.expressionType()))
    {
      IExpression subExp1 = ((IBinary) exp).getExpression1();
      IExpression subExp2 = ((IBinary) exp).getExpression2();
      int subDatatype = 0;

      if (ExpressionToolKit.isBinaryLogicExp(exp.expressionType()))
      {
        subDatatype = -7;
      }
      else
      {
        // Non-logic binary operands share one type, taken from whichever side is a field or
        // formula, so a constant compared with a field takes the field's type.
        subDatatype = commonDataType(subExp1, subExp2, null);
      }
      assignDataType(subExp1, subDatatype);
      assignDataType(subExp2, subDatatype);

    }  
    else if (ExpressionToolKit.isTripleExp(exp.expressionType()))
    {

      IExpression subExp1 = ((ITriple) exp).getExpression1();
      IExpression subExp2 = ((ITriple) exp).getExpression2();
      IExpression subExp3 = ((ITriple) exp).getExpression3();
      int subDatatype = 0;
      // For a triple, all three operands take the type of the first operand, which must be a field
      // or a formula, or a DSException is thrown.
      subDatatype = commonDataType(subExp1, subExp2, subExp3);

      assignDataType(subExp1, subDatatype);
      assignDataType(subExp2, subDatatype);
      assignDataType(subExp3, subDatatype);
    }
    else if (ExpressionToolKit.isMultiExp(exp.expressionType()))
    {
      IExpression[] expressions = ((IMultiLogicExpression) exp).getExpressions();
      for (int i = 0; i < expressions.length; i++)
      {
        // Children of a multi expression inherit the parent's type unchanged.
        assignDataType(expressions[i], datatype);
      }
    }
    else
    {
      System.out.println("The data type: " + datatype + " is wrong !");
    }
  }

  /**
   * Resolves the common data type of two or three operands.
   *
   * @param exp1 the first operand
   * @param exp2 the second operand
   * @param exp3 the third operand, or null
   * @return the common data type
   * @throws DSException
   */
  private int commonDataType(IExpression exp1, IExpression exp2, IExpression exp3) throws DSException
  {
    // Only binary and triple nodes call this, so a null operand means a malformed tree rather than
    // an optional argument.
    if (exp1 == null || exp2 == null)
    {
      throw new DSException(
          2551, new Object[]
          { "internal error, invalid usage" });
    }
    else if (exp3 == null)
    {
      return pairDataType(exp1, exp2);
    }
    else
    {
      return operandDataType(exp1, exp2, exp3);
    }
  }

  /**
   * Resolves the data type of a triple expression from its first operand,
   * which has to be a field or a formula.
   *
   * @param exp1 the first operand
   * @param exp2 the second operand
   * @param exp3 the third operand
   * @return the data type of the first operand
   * @throws DSException
   */
  private int operandDataType(IExpression exp1, IExpression exp2, IExpression exp3) throws DSException
  {
    int datatype = 12;

    if (ExpressionToolKit.isReference(exp1.expressionType()))
    {
      if (!this.resourceContainer.containsIgnoreCase(((IReference) exp1).getAttributeName()))
      {
        throw new DSException(2553, new Object[]
                                                                                         { "not contained field in resource container : " + ((IReference) exp1).getAttributeName() });
      }

      // getStringValue is called only for its side effect; wasField, wasFormula and getJAttribute
      // read the state of the node matched by the preceding containsIgnoreCase.
      this.resourceContainer.getStringValue();
      if (!this.resourceContainer.wasField())
      {
        throw new DSException(2552, new Object[]
                                                                                         { "resource node was not field : " + ((IReference) exp1).getAttributeName() });
      }

      datatype = this.resourceContainer.getJAttribute().getDataType();
    }
    else if (ExpressionToolKit.isFormula(exp1.expressionType()))
    {
      try
      {

        if (!this.resourceContainer.containsIgnoreCase(exp1.getName()))
        {
          throw new DSException(2555, new Object[]
                                                                                           { "not contained formula in resource container : " + ((IReference) exp1).getAttributeName() });
        }

        this.resourceContainer.getStringValue();
        if (!this.resourceContainer.wasFormula())
        {
          throw new DSException(2554, new Object[]
                                                                                           { "resource node was not formula : " + ((IReference) exp1).getAttributeName() });
        }

        datatype = this.resourceContainer.getJAttribute().getDataType();
      }
      catch (ConditionException e)
      {
        throw new DSException(2556, new Object[]
                                                                                         { "Condition Exception" }, e);
      }
    }
    else
    {
      try
      {
        // This throw is always taken; the catch only applies if building the message via getName
        // throws a ConditionException.
        throw new DSException(2557, new Object[]
                                                                                 { "exp 1 type error : " + exp1.getName() });
      }
      catch (ConditionException e)
      {
        throw new DSException(2558, new Object[]
                                                                                         { "Condition Exception" }, e);
      }
    }
    return datatype;
  }

  /**
   * Resolves the common data type of two operands.
   *
   * @param exp1 the first operand
   * @param exp2 the second operand
   * @return the common data type
   * @throws DSException
   */
  private int pairDataType(IExpression exp1, IExpression exp2) throws DSException
  {

    if (ExpressionToolKit.isConstant(exp1.expressionType()))
    {
      if (ExpressionToolKit.isConstant(exp2.expressionType()))
      {
        // Two constants have no field to take a type from, so both default to 12.
        return 12;
      }
      else if (ExpressionToolKit.isReference(exp2.expressionType())
          || ExpressionToolKit.isFormula(exp2.expressionType()))
      {
        // This path is also taken for formulas, and the cast to IReference assumes a formula
        // expression can be cast to it.
        return expressionDataType((IReference) exp2);
      }
    }
    else if (ExpressionToolKit.isReference(exp1.expressionType())
        || ExpressionToolKit.isFormula(exp1.expressionType()))
    {
      if (ExpressionToolKit.isConstant(exp2.expressionType()))
      {
        return expressionDataType(exp1);
      }
    }

    {
      int dataType1, dataType2;
      dataType1 = expressionDataType(exp1);
      dataType2 = expressionDataType(exp2);

      // Two numeric types widen to a compatible numeric type; otherwise the first operand's type
      // wins, so for a string field and a numeric formula the result is the string type.
      if (Types.isNumeric(dataType1) && Types.isNumeric(dataType2))
      {
        return Types.getCompatibleNumaricType(dataType1, dataType2);
      }
      else
      {
        return dataType1;
      }
    }
  }

  /**
   * Resolves the data type of a single expression.
   *
   * @param exp the expression
   * @return the data type of exp
   * @throws DSException
   */
  private int expressionDataType(IExpression exp) throws DSException
  {

    try
    {
      // field check
      if (ExpressionToolKit.isReference(exp.expressionType()))
      {
        if (this.resourceContainer.containsIgnoreCase(((IReference) exp).getAttributeName()))
        {
          this.resourceContainer.getStringValue();
          if (this.resourceContainer.wasField())
          {
            return this.resourceContainer.getJAttribute().getDataType();
          }
        }

        // formula check
      }
      else if (ExpressionToolKit.isFormula(exp.expressionType()))
      {
        if (this.resourceContainer.containsIgnoreCase(((IFormula) exp).getName()))
        {
          this.resourceContainer.getStringValue();
          if (this.resourceContainer.wasFormula())
          {
            return this.resourceContainer.getJAttribute().getDataType();
          }
        }

      }else
      {
        // Any other variable, such as a constant, supplies its own data type.
        return ((IVariableExpression) exp).getDataType();
      }

      // Reached when a field or formula name is unknown to the container or resolves to the wrong
      // node kind.
      throw new DSException(2559, new Object[]
                                                                                       { "can not get field in resource container : " + exp.getName() });
    }
    catch (ConditionException e)
    {
      throw new DSException(2560, new Object[]
                                                                                       { "Condition Exception" }, e);
    }
  }

  /**
   * Sets the data type of a constant or of each member of a variable list.
   *
   * @param exp the variable expression
   * @param datatype the data type to set, 0 for the default
   * @throws DSException
   */
  private void getCompatibleNumaricType(IExpression exp, int datatype) throws DSException
  {
    try
    {
      if (ExpressionToolKit.isConstant(exp.expressionType()))
      {
        if (datatype == 0)
        {
          ((IConstant) exp).setDataType(12);
        }
        else
        {
          ((IConstant) exp).setDataType(datatype);
        }
      }
      else if (ExpressionToolKit.isVariableList(exp.expressionType()))
      {
        IVariableList varList = (IVariableList) exp;

        Object it = null;
        try
        {
          for (int i = 0; i < varList.size(); i++)
          {
            IExpression exp11 = varList.getVariableExp(i);
            getCompatibleNumaricType(exp11, datatype);
          }
        }
        catch (ConditionException e)
        {
          throw new DSException(2561, new Object[]
                                                                                           { "Condition Exception" }, e);
        }
      }
    }
    catch (ConditionException e)
    {
      throw new DSException(2562, new Object[]
                                                                                       { "Condition Exception" }, e);
    }
  }

}
