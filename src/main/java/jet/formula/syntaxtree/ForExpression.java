package jet.formula.syntaxtree;

/**
 * This class represents the expression part of the 'FOR' statement. This class
 * is for the purpose of type checking.
 * 
 */
public class ForExpression extends NonterminalSymbol
{
	private Expression stopCondition = null;

	/**
	 * constructs a new ForExpression object.
	 * @param exp - the Expression object.
	 */
    public ForExpression(Expression exp)
    {
        // The symbol type code 21 identifies this node as a for expression; the tree code keys on
        // the number, so it must stay distinct from the codes the other symbol classes use.
        symbolType = 21;
        stopCondition = exp;

        // A missing stop condition is allowed, so the null check guards every use of the child
        // below.
        if (exp != null)
            stopCondition.setParent(this);
    }
    
    /**
     * retrieves the Expression object represented by this object.
     * @return the Expression object.
     */
    public Expression getStopCondition()
    {
        return stopCondition;
    }
    
    /**
     * sets the context for this object and all of its children.
     * @param context - the current program context, a syntax tree.
     * @param scope - the current scope of the program context.
     */
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        
        if (stopCondition != null)
            stopCondition.setContext(context, scope);
    }
    
    /**
     * returns a String which represents the for expression.
     * @param optimize - if the for expression should be optimized or not.
     * @return - the String representing the loop statement.
     */
    public String toString(boolean optimize)
    {
        String retStr = "";

        // An empty stop condition prints as an empty string, so the loop header becomes
        // "for(init;;incr)".
        if (stopCondition != null)
        	retStr = stopCondition.toString(optimize);

        return retStr;
    }
}
