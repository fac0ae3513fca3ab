package jet.formula.syntaxtree;

/**
 * This class represents a case statement in the SelectStatement. Such a 
 * SelectCase statement has children such as the label, which could be a
 * list or a range, or an expression in general, and the statement to be 
 * executed when it is matched.
 * 
 */
public class SelectCase extends NonterminalSymbol
{
	private SelectLabel selectLabel = null;
	private Statement   statement = null;
	
	/**
	 * Constructs a new SelectCase statement.
	 * @param selectLabel - the SelectLabel object.
	 * @param statement - the statement of this select case.
	 */
    public SelectCase(SelectLabel selectLabel, Statement statement)
    {
        // The symbol type code 18 marks a select case.
        symbolType = 18;
        
        if (selectLabel != null)
        	selectLabel.setParent(this);
        
        if (statement != null)
        	statement.setParent(this);
        
        this.selectLabel = selectLabel;
        this.statement =   statement;
    }
    
    /**
     * Sets the context of this object and its children.
     * @param context - the context of this symbol, syntax tree.
     * @param scope - the current scope.
     */
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
    
        // Both the label and the statement are required here, even though the constructor accepts
        // nulls.
        selectLabel.setContext(context, scope);
        statement.setContext(context, scope);
        
    }
    	
    /**
     * Retrieves the select label of this select case.
     * @return - the SelectLabel of this select case.
     */
    public SelectLabel getSelectLabel()
    {
        return selectLabel;
    }
    
    /**
     * Retrieves the statement of this select case, the Symbol object
     * represents what would be executed when this case is matched.
     * @return - the statement of this case.
     */
    public Statement getStatement()
    {
        return statement;
    }
    
    /**
     * Returns the String representation of this object.
     * @param optimize - if this String should be optimized.
     * @return - the String representation of this object.
     */
    public String toString(boolean optimize)
    {
        // This prints the label, then a newline, then the statement.
        return selectLabel.toString(optimize) 
        		+ "\n" + statement.toString(optimize);
    }
        
}
