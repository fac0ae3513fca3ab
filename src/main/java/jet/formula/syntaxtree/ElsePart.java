/*
 * Else branch node with symbol type 11 that holds an optional statement. setContext passes context
 * to the statement and copies its dataType, and toString prints else followed by a newline and the
 * statement.
 */
package jet.formula.syntaxtree;

public class
ElsePart extends NonterminalSymbol
{

	
 private Statement statement;


 public ElsePart ()
  { 
   super ();
   symbolType = 11;
  }

 public ElsePart (Statement statement)
  { 
   super ();
   symbolType = 11;
   this.statement = statement; 
   if (statement != null)
	statement.setParent(this); 
  }


 public Statement getStatement ()
  { return statement; }
	

 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;
 
   // With no statement, dataType is left unchanged.
   if (statement != null)
    {
     statement.setContext(aContext, aScope);
	 dataType = statement.dataType;
    }
  } 
	
 public String toString(boolean indent)
  {
   String text = "";
   char	newline = 0x000A;

   text = "else";

   if (statement != null)
	text = (new StringBuffer())
	 .append(text)
	 .append(newline)
	 .append(statement.toString(indent))
	 .toString();

   return text;
  }

 public	String	createJavaCode ()
  {
   String text = "";
   return text;
  }
}
