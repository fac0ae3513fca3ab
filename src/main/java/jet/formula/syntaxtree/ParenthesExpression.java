package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a simple expression enclosed by the parentheses.
 * 
 */
public class ParenthesExpression extends Expression
{
	private Expression expression;
	
	/**
	 * Constructs a new ParenthesExpression object.
	 * @param expression - the Expression object that will represent what
	 *                     enclosed in the parentheses.
	 */
    public ParenthesExpression(Expression expression)
    {
    	// The expression type code 9 is handed to the Expression constructor.
    	super(9);
    	
        this.expression = expression;
        
        if (expression != null)
        	this.expression.setParent(this);
    }
    
    /**
     * Retrieves the expression enclosed by the parentheses of this 
     * ParenthesExpression.
     * @return - the expression enclosed by the parentheses.
     */
    public Expression getExpression()
    {
        return expression;
    }

	/**
	 * The setContext interface method. It also computes the data type of
	 * this expression, which is the data type of the enclosed expression.
	 * 
	 * @param context - the context of this symbol, syntax tree.
	 * @param scope - the current scope, Symbol object.	
	 */    
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;

        // A null inner expression is accepted by the constructor but fails here, in evaluate and
        // in toString.
        expression.setContext(context, scope);

        dataType = expression.dataType;
    }
    
    /**
     * Evaluates this expression, and returns the result.
     * @return - the DbValue object.
     */
     public DbValue evaluate() throws ExecFormulaFailedException
    {
        return expression.evaluate();
    }

    /**
     * Returns the String representation of this ParenthesExpression. The
     * String represenation looks like this:
     *
     * (<expression>)
     *
     * @param optimize - if the String represenation should be optimized.
     * @return - the String representation of this expression.
     */
    public String toString(boolean optimize)
    {
    	return ("(" + expression.toString(optimize) + ")");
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
