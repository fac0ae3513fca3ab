package jet.formula.syntaxtree;

/**
 * This class represents the increment expression in the for statement. Thus
 * takes one child, the AssignmentExpression object.
 * 
 */
public class ForIncrement extends NonterminalSymbol
{
	private AssignmentExpression increment;

	/**
	 * Constructs a new ForIncrement object.
	 * @param exp - the AssignmentExpression representing the incrementing 
	 *              statement.
	 */
    public ForIncrement(AssignmentExpression exp)
    {
        // The symbol type code 22 marks this node as a for increment.
        symbolType = 22;
        increment = exp;

        // The increment may be absent; a null child is kept and skipped by setContext and
        // toString.
        if (exp != null)
            increment.setParent(this);
    }
    
    /**
     * Retrieves the AssignmentExpression denoting the incrementing statement.
     * @return - the increment expression statement.
     */
    public AssignmentExpression getIncrement()
    {
        return increment;
    }
    
    /**
     * Sets the context for this object.
     * @param context - the current program context, usually a syntax tree.
     * @param scope - the current scope of the program context.
     */
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        
        if (increment != null)
            increment.setContext(context, scope);
    }
    
    /**
     * Returns the String representing this object.
     * @param optimize - if the String should be optimized.
     * @return - the String representing this object.
     */
    public String toString(boolean optimize)
    {
        String retStr = "";

        // A missing increment prints as an empty string, leaving the third slot of the for header
        // empty.
        if (increment != null)
        	retStr = increment.toString(optimize);

        return retStr;
    }        
}
