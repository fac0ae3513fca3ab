package jet.formula.syntaxtree;

/**
 * This class represents the 'FOR' loop statement
 * 
 */
public class ForStatement extends Statement
{
	private ForInit        init = null;
	private ForExpression  condition = null;
	private ForIncrement   increment = null;
	private Statement      loopedStatement = null;
	
	/**
	 * Constructs the new ForStatement.
	 * @param init - the initialization part.
	 * @param condition - the stop condition part.
	 * @param increment - the incrementing part.
	 * @param loopedStatement - the statement to be looped.
	 */
    public ForStatement(ForInit init, 
    					ForExpression condition, 
    					ForIncrement increment, 
    					Statement loopedStatement)
    {
    	// The statement type code 7 is handed to the Statement constructor.
    	super(7);
    	
        // Each part may be null when the statement is built, so only the non-null parts get this
        // node as parent.
        if (init != null)
        	init.setParent(this);
        
        if (condition != null)
        	condition.setParent(this);
        
        if (increment != null)
        	increment.setParent(this);
        
        if (loopedStatement != null)
        	loopedStatement.setParent(this);
        
        this.init = init;
        this.condition = condition;
        this.increment = increment;
        this.loopedStatement = loopedStatement;
    }

    /**
     * Retrieves the initialization part of the 'FOR' statement.
     * @return - the ForInit object representing the initialization part.
     */
    public ForInit  getForInit()
    {
        return init;
    }        
    
    /**
     * Retrieves the stop condition part of the 'FOR' statement.
     * @return - the ForExpression representing the stop condition part.
     */
    public ForExpression getForExpression()
    {
        return condition;
    }

    /**
     * Retrieves the ForIncrement object representing the incrementing part of 
     * the 'FOR' statement.
     * @return - the incrementing part.
     */
    public ForIncrement getForIncrement()
    {
        return increment;
    }

    /**
     * Retrieves the Statement object representing the statement to be looped.
     * @return - the Statement object which represents the statement to be 
     *           looped.
     */
    public Statement getForLoopedStatement()
    {
        return loopedStatement;
    }
    
    /**
     * Retrieves the Statement object which is to be looped, same as 
     * getForLoopedStatement().
     * @return - the Statement object which is to be looped.
     */
    public Statement getStatement()
    {
        return loopedStatement;
    }
        
    /**
     * Sets the context information of this object and its children.
     * @param context - the current program context, a syntax tree.
     * @param scope - the current scope of the program context.
     */
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;

        // All four parts are dereferenced here without null checks, so every part must be present
        // before the context is set, even though the constructor allows nulls.
        init.setContext(context, scope);
        condition.setContext(context, scope);
        increment.setContext(context, scope);
        loopedStatement.setContext(context, scope);
    }        
    
    /**
     * Returns the String representation of this ForStatement Object.
     * @param optimize - if the string should be optimized.
     * @return - the String representing this ForStatement.
     */
    public String toString(boolean optimize)
    {
        // The for header joins its three parts with ';', so empty parts give forms like "for(;;)"
        // followed by the looped statement. All four parts must be non-null here.
        return "for(" + init.toString(optimize) + ";"
        		      + condition.toString(optimize) + ";"
        			  + increment.toString(optimize) + ")"
        			  + loopedStatement.toString(optimize);
    }
}
