/*
 * Break statement node with statement type 8; it has no children, so setContext only records
 * context and scope.
 */
package jet.formula.syntaxtree;

public class
BreakStatement extends Statement
{


 public BreakStatement ()
  {
   super (8);
  }
 

 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;
  }

 public String toString (boolean indent)
  {
   return "break;";
  }
}
