/*
 * Statement of type 2 that wraps one expression; context and evaluation pass straight through to
 * it, and its dataType is copied.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class
ExpressionStatement extends Statement
{


 private Expression expression;



 public Expression getExpression()
  { return expression; }



 public ExpressionStatement (Expression expression)
  { 
   super (2);
   this.expression = expression; 
   expression.setParent(this);
  }



 public void	setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;

   expression.setContext(aContext, aScope);
   dataType = expression.dataType; 
  }

 public String	toString (boolean indent)
  {
   String text = "";

   // With indent set and the push-down flag on, replacedName is printed instead of the expression.
   if (indent && canBePushDown)
	text = replacedName;
   else
	text = expression.toString(indent);

   return text;
  }

 public DbValue evaluate () throws ExecFormulaFailedException
  {
   return expression.evaluate();
  }

 public String	createJavaCode ()
  {
   // Appends a semicolon to the expression's generated code.
   String text = "" + expression.createJavaCode() + ";";
   return text;
  }
}
