package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.fBoolRange;
import jet.formula.fCurRange;
import jet.formula.fDateRange;
import jet.formula.fDateTimeRange;
import jet.formula.fIntRange;
import jet.formula.fNumRange;
import jet.formula.fRange;
import jet.formula.fStrRange;
import jet.formula.fTimeRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a range expression in our formula language. An example
 * of a range is [1 to 10], which represents a range containing the numbers 1
 * to 10. The data type of the range is the data type of its from expression.
 * 
 */
public class Range extends NonterminalSymbol
{
	private Expression fromExpression = null;
	private Expression toExpression = null;
	
	/**
	 * Constructs a new Range object. The from expression is set later with
	 * setFromExpression().
	 * @param toExp - the expression representing the upper limit of the range.
	 */
	public Range(Expression toExp)
	{
	    // The symbol type code 2 marks a range.
	    symbolType = 2;

        toExpression = toExp;
        
        // set the parent information
        if (toExp != null)
            toExpression.setParent(this);
	}	
	
    /**
     * Sets the fromExpression of this range.
     * @param e - the from expression.
     */
	public void setFromExpression(Expression e)
	{
		fromExpression = e;
		// A null argument throws here, and the from expression must be set before setContext.
		fromExpression.setParent(this);
	}
	/**
	 * Retrieves the fromExpression of this Range.
	 * @return - the from expression of this Range.
	 */
	public Expression getFromExpression()
	{
		return fromExpression;
	}
	
	/**
	 * Retrieves the toExpression of this Range.
	 * @return - the to expression of this Range.
	 */
	public Expression getToExpression()
	{
		return toExpression;
	}
	
	/**
	 * The setContext interface method. The data type of this range is the 
     * data type of the from expression.
     * @param context - the context of this symbol, syntax tree.
     * @param scope - the current scope, Symbol object.
	 */
	public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		fromExpression.setContext(context, scope);
		toExpression.setContext(context, scope);
		
		// Only the from expression decides the type; the to expression is assumed to match it.
		dataType = fromExpression.dataType;
	}
		
    /**
     * Returns the String representation of this range expression. The form of
     * the String is like this:
     *
     * [EXP1 to EXP2]
     *
     * @param optimize - if the String representation of this range should be
     *          optimized.
     * @return - the String representation of this range expression.
     */
    public String toString(boolean optimize)
    {
        return ("[" + fromExpression.toString(optimize) + " to " +
                toExpression.toString(optimize) + "]");
    }
    
    /**
     * Evaluates this Range into a range value of its data type, or null if
     * the data type has no range type.
     * @return - the range value of this Range
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
		fRange arrayList = null;
		
		// The data type codes 1 to 8 pick the range class, and any other code returns null.
		switch (dataType) {
			case 1:
	        arrayList = new fIntRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
			case 2:
	        arrayList = new fNumRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
	        case 3:
	        arrayList = new fCurRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
			case 4:
			arrayList = new fBoolRange(fromExpression.evaluate(), toExpression.evaluate());
			break;
	    	
			case 5:
	        arrayList = new fStrRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
	        case 6:
	        arrayList = new fDateRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
	        case 7:
	        arrayList = new fTimeRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
	        
	        case 8:
	        arrayList = new fDateTimeRange(fromExpression.evaluate(), toExpression.evaluate());
	        break;
		}
		
        return arrayList;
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
