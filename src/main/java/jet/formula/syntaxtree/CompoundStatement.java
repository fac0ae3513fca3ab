/*
 * Braced block node that wraps a StatementList. setContext passes context to the list and copies
 * its dataType, evaluate returns the list's result, and toString surrounds the list's text with
 * braces.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class
CompoundStatement extends Statement
{


 private	StatementList	statementList = null;


 public ArrayList getStatements ()
  { return statementList.getStatements(); }


 public CompoundStatement (StatementList statementList)
  {
   // Type 5 is set directly. The list must be non-null, because it is made this node's child.
   type = 5;

   this.statementList = statementList;
   this.statementList.setParent(this);
  }
 

 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;

   statementList.setContext(aContext, aScope);
   dataType = statementList.dataType; 
  }

 public DbValue evaluate () throws ExecFormulaFailedException
  {
   return statementList.evaluate();
  }

 public String	toString (boolean indent)
  {
   return (new StringBuffer())
	.append("{")
	.append(statementList.toString(indent))
	.append("}")
	.toString();
  }

 public String	createJavaCode()
  {
   String text = "";
   return text;
  }
}
