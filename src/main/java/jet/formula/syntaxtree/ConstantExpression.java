/*
 * Wraps a Constant as an expression. setContext forwards to the constant and copies its dataType,
 * and evaluate, toString and createJavaCode all delegate to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class
ConstantExpression extends Expression
{


 private Constant constant;


 public Constant getConstant()
  { return constant; }


	
 public ConstantExpression (Constant constant)
  {
   super (Expression.CONSTEXP);
   this.constant = constant;
   this.constant.setParent(this);
  }
 


 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;

   constant.setContext (aContext, aScope);
   dataType = constant.dataType; 
  }

 public DbValue evaluate ()
  {
   return constant.evaluate();
  }

 public String	toString (boolean indent)
  {
   return constant.toString(indent);
  }

 public String	createJavaCode ()
  {
   return constant.createJavaCode();
  }
}
