package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents the if-else statement in the formula language. This
 * class is a wrapper class thus it has not much functions of its own. An
 * IfElseStatement consists of the 'if' part and the 'else' part.
 *
 */
public class IfElseStatement extends Statement
{
	private IfPart     ifPart;
	private ElsePart   elsePart;
	
	/**
	 * The Constructor.
	 * @param ifPart - the 'if' part of the if-else statement.
	 * @param elsePart - the 'else' part of the if-else statement.
	 */
	public IfElseStatement(IfPart ifPart, ElsePart elsePart)
	{
		// The statement type code 3 is handed to the Statement constructor.
		super(3);
		
		this.ifPart  = ifPart;
		this.elsePart = elsePart;
		
		// Both parts may be null at construction, yet setContext, evaluate and toString
		// dereference both, so an else part is required at those points.
		if (this.ifPart != null)
			this.ifPart.setParent(this);
		
		if (this.elsePart != null)
			this.elsePart.setParent(this);
	}
	
	// NonTerminalSymbol interface methods
	// -------------------------------------------------------------------------
	
	/**
	 * Retrieves the condition part of this statement.
	 * @return - the expression which is the condition part of this statement.
	 */
	public Expression getCondition()
	{
		return ifPart.getCondition();
	}
	
	/**
	 * Retrieves the statement which is to be executed when the condition is met.
	 * @return - the statement that is to be executed when this statement does 
	 *           its job.
	 */
	public Statement getStatementIf()
	{
		return ifPart.getStatement();
	}
	
	/**
	 * Retrieves the statement which is to be executed when the else
	 * part is reached.
	 * @return - the statement in the else part.
	 */
	public Statement getStatementElse()
	{
		return elsePart.getStatement();
	}
	
	/**
	 * The setContext interface method.
	 * @param context - the context of this symbol, syntax tree.
	 * @param scope - the current scope, Symbol object.	
	 */
	public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		ifPart.setContext(context, scope);
		elsePart.setContext(context, scope);
		dataType = ifPart.dataType;
	}
	
	/**
     * Evaluates this statement by evaluating the branch chosen by the
     * condition.
     * @result - the DbValue of the chosen statement, or null if there is none.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
    	DbValue result = null;

   		// The condition must evaluate to a DbBit; any other value makes the cast throw a
   		// ClassCastException.
   		DbValue cond = ifPart.getCondition().evaluate();
   		Statement stat = null;

   		if (((DbBit)cond).value)
   			stat = ifPart.getStatement();
 		else	     
    		stat = elsePart.getStatement();
    		
    	// A branch without a statement yields null as the result.
    	if (stat != null)
    		 result = stat.evaluate();      
		    
		return result;
    }
	
    /**
     * Returns the String representation of this object. The String 
     * representation looks like:
     * 
     * IFPART
     * ELSEPART
     *
     * @param optimize - if this String representation should be optimized.
     */
    public String toString(boolean optimize)
    {
    	// This prints the if part, then a newline, then the else part.
    	return ifPart.toString(optimize) + "\n" + elsePart.toString(optimize);
    }
	
    /**
     * Returns the String representation of the Java source code of this 
     * object.
     * @return - the Java source code representation of this object.
     */
    public String createJavaCode()
    {
    	String strJava = "";
    	return strJava;
    }        
}
