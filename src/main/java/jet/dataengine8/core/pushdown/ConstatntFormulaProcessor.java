/*
 * Replaces formula leaves of an expression tree with constants that hold values from a row of
 * database values. processConstantFormulas starts a depth-first walk at the root.
 * substituteConstants passes down through set, single, binary, triple and multi nodes, handing
 * each child on with its parent and its position. replaceFormulaWithConstant then writes a
 * matching constant into that slot of the parent, so the tree is changed in place.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.expression.variable.ConstantImpl;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

public class ConstatntFormulaProcessor
{
  /**
   * Values matched against formula names by column name, ignoring case; they are only read here.
   */
  private DbValue[] dbValues;
  private ResourceContainer resourceContainer;
  
  public ConstatntFormulaProcessor(ResourceContainer resourceContainer,DbValue[] values)
  {
    this.dbValues = values;
    this.resourceContainer = resourceContainer;
  }
  /**
   * Traverse the expression tree, finding the formula leaf nodes,
   * 
   * @param exp -- the expression to process
   */
  public void processConstantFormulas(IExpression exp) throws DSException
  {
    // The root has no parent, so a root that is itself a formula is never replaced; -1 marks that
    // there is no position.
    substituteConstants(null, exp, -1);
  }

  /**
   * substitute the formulas with constants recursively.
   * 
   * @param parent the parent of exp
   * @param exp the expression to process
   * @param k the position of exp in its parent
   * @throws DSException
   */
  private void substituteConstants(IExpression parent, IExpression exp, int k) throws DSException
  {

    if (exp == null)
      return;

    // A set node's child gets position 1, but a set parent is not single, binary or triple, so a
    // formula directly under a set stays as it is.
    if (ExpressionToolKit.isSetExp(exp.expressionType()))
    {

      // substitute with the child expression
      substituteConstants(exp, ((ISetExpression) exp).getExpression(), 1);

    }
    else if (ExpressionToolKit.isVariableExp(exp.expressionType()))
    {
      try
      {
        // A ConditionException from the replacement is only printed, and the walk goes on with the
        // remaining nodes.
        this.replaceFormulaWithConstant(parent, ((IVariableExpression) exp), k);
      } catch (ConditionException e)
      {
        e.printStackTrace();
      }

    }
    else if ( ExpressionToolKit.isSingleExp(exp.expressionType()))
    {
      substituteConstants(exp, ((ISingle) exp).getExpression(), 1);

    }
    else if (ExpressionToolKit.isBinaryExp(exp.expressionType()))
    {
      substituteConstants(exp, ((IBinary) exp).getExpression1(), 1);
      substituteConstants(exp, ((IBinary) exp).getExpression2(), 2);

    }
    else if (ExpressionToolKit.isTripleExp(exp.expressionType()))
    {

      substituteConstants(exp, ((ITriple) exp).getExpression1(), 1);
      substituteConstants(exp, ((ITriple) exp).getExpression2(), 2);
      substituteConstants(exp, ((ITriple) exp).getExpression3(), 3);

    }
    else if (ExpressionToolKit.isMultiExp(exp.expressionType()))
    {
 
      IExpression [] exps = ((IMulti) exp).getExpressions();
      for (int j = 0; j < exps.length; j++) {
        // Multi children get position -1 and a multi parent matches no replacement case, so
        // formulas directly in the list are kept; deeper nodes are still visited.
        substituteConstants(exp, exps[j], -1);
      }
    }

  }
  /**
   * substitute the formula with constant
   * 
   * @param parent the parent of v
   * @param v the variable expression to check
   * @param index the position of v in its parent
   * @throws ConditionException
   */
  private void replaceFormulaWithConstant(IExpression parent, IVariableExpression v, int index) throws ConditionException
  {
    // Only formula leaves that have a parent are replaced; references and constants fall through
    // untouched.
    if (parent != null && ExpressionToolKit.isFormula(v.expressionType()))
    {
      String exprname = v.getName();
      // The loop does not stop at the first match: if two values share the name, each builds a
      // constant and the later one ends up in the parent.
      for (int i = 0; i < dbValues.length; i++)
      {
        if (exprname.equalsIgnoreCase(dbValues[i].getColDesc().getColName()))
        {
          // For example, a formula Total as the second operand of a binary node, with a value
          // whose column is TOTAL, becomes a constant named Total. It holds the formatted value
          // and that value's SQL type and is set through setExpression2.
          IConstant exp = new ConstantImpl(exprname,false);
          exp.setValue(ParameterProcessor.formatValue(dbValues[i]));
          exp.setDataType(dbValues[i].getSqlType());
          
          // A single parent has one slot, so index is ignored here.
          if (ExpressionToolKit.isSingleExp(parent.expressionType()))
          {
            ((ISingle)parent).setExpression(exp);
          }else if (ExpressionToolKit.isBinaryExp(parent.expressionType()))
          {
            switch (index)
            {
              case 1:
                ((IBinary)parent).setExpression1(exp);
                break;
              case 2:
                ((IBinary)parent).setExpression2(exp);
                break;
              default:
                break;
            }
          }else if (ExpressionToolKit.isTripleExp(parent.expressionType()))
          {
            switch (index)
            {
              case 1:
                ((ITriple)parent).setExpression1(exp);
                break;
              case 2:
                ((ITriple)parent).setExpression2(exp);
                break;
              case 3:
                ((ITriple)parent).setExpression3(exp);
                break;
              default:
                break;
            }
          }
        }
      }
    }
  }
 
}
