package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * This class represents a list of parameters in our formula language. It is
 * used in many places, i.e. in the function call expressions. A parameter
 * list is composed of Symbols.
 * 
 */
public class ParameterList extends NonterminalSymbol
{
	private ArrayList     parameters = new ArrayList();

	/**
	 * Sole constructor. Create a parameter list.
	 */
	public ParameterList()
	{
		symbolType = 6;
	}
	
	/**
	 * The NonTerminalSymbol interface method. Add a Symbol to the list of 
	 * parameters of this object.
	 * @param symbol - the Symbol which is added.
	 */
	public void addParameter(Symbol symbol)
	{
		// Null parameters are dropped silently, so the count covers only non-null symbols.
		if (symbol != null)
		{
			symbol.setParent(this);
			parameters.add(symbol);
		}
	}
	
	/**
	 * Returns the number of parameters this list contains.
	 * @return - the number of parameters this list contains.
	 */
	public int parameterCount()
	{
		return parameters.size();
	}
	
	public Symbol getParameter(int i) {
		return (Symbol) parameters.get(i);
	}
	
	/**
	 * Set the context of this object and of all its member Symbols.
	 * @param context - the context where this symbol is invoked.
	 * @param scope - the current scope.
	 */
	public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		int size = parameters.size();
		Symbol temp = null;
		for (int i = 0; i < size; i++)
		{
			temp = (Symbol)parameters.get(i);
			temp.setContext(context, scope);
		}
	}
	
    /**
     * Returns the String representation of this ParameterList. If the list is 
     * non-empty, the String representation looks like the following:
     *
     * PARAM0,PARAM1,...,PARAMN, where PARAMI meaning the String of the ith
     * parameter symbol.
     *
     * @param optimize - if this ParameterList should be optimized when 
     *          displayed into a String.
     * @return - the String representation of this ParameterList. 
     */
    public String toString(boolean optimize)
    {
    	String retStr = "";
    	
    	int size = parameters.size();
    	Symbol temp = null;
    	
    	for (int i = 0; i < size; i++)
    	{
    		temp = (Symbol)parameters.get(i);
    		// Each parameter gets a trailing comma, and the last one is cut off below. For
    		// example, a and b give "a,b,", which becomes "a,b".
    		retStr += (temp.toString(optimize) + ",");
    	}
    	
    	// omit the last comma since it's for format only
    	if (retStr.length() > 0)
	    	retStr = retStr.substring(0, retStr.length() - 1);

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
