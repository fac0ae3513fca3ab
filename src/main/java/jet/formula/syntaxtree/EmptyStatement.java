/*
 * Statement of type 6 that does nothing and renders as an empty string.
 */
package jet.formula.syntaxtree;

public class
EmptyStatement extends Statement
{


 public EmptyStatement ()
  { super (6); }
 
 public String	toString (boolean indent)
  {
   String text = "";
   return text;
  }

 public String	createJavaCode()
  {
   String text = "";
   return text;
  }
}
