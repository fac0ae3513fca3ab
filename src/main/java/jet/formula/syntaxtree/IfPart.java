package jet.formula.syntaxtree;

/**
 * This class represents the if part of the if-else statement. An IfPart
 * consists of a condition, whose type has to be a bit type. Also
 * the statement where the control can go, such as a Block object. This
 * statement could be null.
 * 
 */
public class IfPart extends NonterminalSymbol
{
	private Expression condition;
	private Statement  statement;
	
	/**
	 * The Constructor.
	 * @param condition - the condition.
	 * @param statement - the statement, could be a null.
	 */
	public IfPart(Expression condition, Statement statement)
	{
		// The symbol type code 10 marks an if part.
		symbolType = 10;
		this.condition = condition;
		this.statement = statement;
		
		// The condition must be non-null. Only the statement may be missing.
		this.condition.setParent(this);
		
		if (this.statement != null)
			this.statement.setParent(this);
	}
	
	/**
	 * Retrieves the condition part of this if statement.
	 * @return - the condition part.
	 */
	public Expression getCondition()
	{
		return condition;
	}
	
	/**
	 * Retrieves the statement part of this if statement.
	 * @return - the statement part.
	 */
	public Statement getStatement()
	{
		return statement;
	}
	
	/**
	 * The setContext interface method. The data type of this object is the
	 * data type of its statement, if there is one.
	 * @param context - the context of this symbol, syntax tree.
	 * @param scope - the current scope, Symbol object.	
	 */
	public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		condition.setContext(context, scope);
		
		if (statement != null)
		{
			statement.setContext(context, scope);
			// With no statement, dataType keeps the value it already had.
			dataType = statement.dataType;
		}
	}
	
	/**
     * Returns the String representation of this object. The String 
     * representation looks like:
     * 
     * if(CONDITION)
     *
     * @param optimize - if this String representation should be optimized.
     */
    public String toString(boolean optimize)
    {
    	String retStr = "";
    	
    	retStr = "if(" + condition.toString(optimize) + ")";
    	
    	// With no statement, only the "if(condition)" header is printed.
    	if (statement != null)
    		retStr += ("\n" + statement.toString(optimize));
    	
    	return retStr;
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
