/*
 * Continue statement node with statement type 9; it has no children, so setContext only records
 * context and scope.
 */
package jet.formula.syntaxtree;

public class
ContinueStatement extends Statement
{


 public ContinueStatement ()
  { 
   super (9);
  }
 

 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;
  }

 public String toString (boolean indent)
  {
   return "continue;";
  }
}
