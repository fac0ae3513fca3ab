/*
 * Abstract base for literals; evaluate returns the DbValue that each subclass builds in its
 * constructor.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public abstract class
Constant extends TerminalSymbol
{

 /**
  * Constant kinds use their own numbering, separate from the dataType codes: bool is 3 here but
  * has dataType 4.
  */
 public static final int CONST_INT = 0;
 public static final int CONST_FLOAT = 1;
 public static final int CONST_STRING = 2;
 public static final int CONST_BOOL = 3;


 public DbValue evaluate ()
  {
   return theDbValue;
  }

 public String	createJavaCode ()
  {
   String text = "";
   return text;
  }
}
