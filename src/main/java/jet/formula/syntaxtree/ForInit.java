package jet.formula.syntaxtree;

/**
 * This class represents the initialization part of the 'FOR' loop statement. 
 * This class is for the purpose of type checking.
 * 
 */
public class ForInit extends NonterminalSymbol 
{
	private AssignmentExpression expression = null;

	/**
	 * Constructs a new ForInit object.
	 * @param theExpression - the AssignmentExpression object to be the 
	 *                        initialization part of the FOR loop statement.
	 */
    public ForInit(AssignmentExpression theExpression)
    {
        // The symbol type code 20 marks this node as a for initializer.
        symbolType = 20;
        expression = theExpression;
        
        if (theExpression != null)
            expression.setParent(this);
    }
    
    /**
     * Retrieves the Expression object which is the initialization part of this
     * object.
     * @return - the Expression object representing the initialization part of 
     *           this object.
     */
    public Expression getExpression()
    {
        return expression;
    }

	/**
	 * Sets the context information for this object and its children.
     * @param context - the current program context, a syntax tree.
     * @param scope - the current scope of the program context.
	 */	    
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        if (expression != null)
            expression.setContext(context, scope);
    }
    
    /**
     * Returns a String object representing this ForInit object.
     * @param optimize - if the String should be optimized.
     * @return - the String object which is the string representation of this 
     *           object.
     */
    public String toString(boolean optimize)
    {
        String retStr = "";

        // A missing initializer prints as an empty string, leaving the first slot of the for
        // header empty.
        if (expression != null)
        	retStr = expression.toString(optimize);

        return retStr;
    }
}
