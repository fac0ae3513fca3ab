/*
 * Abstract base for expression nodes: the constructor sets symbolType 0 and stores the expression
 * kind from the constants below. The accessors return null or -1 by default, so any expression can
 * be queried for operands or parts without casting. Subclasses override the accessors that apply
 * to them, as BinaryExpression does for its operator and its two operands.
 */
package jet.formula.syntaxtree;

public abstract class
Expression extends NonterminalSymbol
{

 public static final int CONSTEXP = 0;
 public static final int UNARYEXP = 1;
 public static final int BINARYEXP = 2;
 public static final int SUBSCRIPTEXP = 3;
 public static final int TYPECASTEXP = 4;
 public static final int ASSIGNMENTEXP = 5;
 public static final int FUNCTIONEXP = 6;
 public static final int VAREXP = 7;
 public static final int SPECIALVAREXP = 8;
 public static final int PARENTHESEXP = 9;
 public static final int ARRAYRANGEEXP = 12;
 public static final int ARRAYELEMENTEXP = 13;


 protected Expression (int etype)
  {
   super (); 
   symbolType = 0;
   this.type = etype;
  }


 public Constant getConstant () { return null; }
 public int getOperator () { return -1; }
 public Expression getOperand () { return null; }
 public Expression getOperandOne () { return null; }
 public Expression getOperandTwo () { return null; }
 public Variable getLeftValue () { return null; }
 public Expression getRightValue () { return null; }
 public SubscriptExpression getSubscript () { return null; }
 public Expression getExpression () { return null; }
 public Function getFunction () { return null; }
 public SpecialVariable getSpecialVariable () { return null; }
 public ArrayRange getArrayRange() { return null; }
 public SubRange getSubRange() { return null; }


 public String createJavaCode ()
  {
   String text = "";
   return text;
  }
}
