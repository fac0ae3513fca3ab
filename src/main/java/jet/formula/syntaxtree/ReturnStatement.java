package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a ReturnStatement. It has a child, which is 
 * the expression part of this statement.
 * 
 */
public class ReturnStatement extends Statement
{
    private Expression returnExp = null;
        
    /**
     * Constructor that takes in an Expression.
     * @param returnExp - the expression which is the return expression of this 
     *          return statement.
     */
    public ReturnStatement(Expression returnExp)
    {
        // The statement type code 4 is handed to the Statement constructor.
        super(4);
        this.returnExp = returnExp;
        
        if (returnExp != null)
        	this.returnExp.setParent(this);
    }

    /**
     * Retrieves the return expression part of this statement.
     * @return - the Expression object which is the return expression of this
     *           statement.
     */
    public Expression getReturnExp()
    {
        return returnExp;
    }        
    
    /**
     * Set the current context information of this object and its return
     * expression.
     * @param context - the context where this symbol is invoked, the 
     *                  syntax tree.
     * @param scope - scope of the current context.
     */    
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        
        // A return must have an expression. A null one passes the constructor but fails here.
        returnExp.setContext(context, scope);
        
        // the data type of this statement is that of the return expression.
        dataType = returnExp.dataType;
    }    
    
    /**
     * Returns the String representation of this object. The String 
     * representation looks like:
     * 
     * return EXPRESSION
     *
     * @param optimize - if this String representation should be optimized.
     * @return - the String representation of this ReturnStatement.
     */
    public String toString(boolean optimize)
    {
        return "return " + returnExp.toString(optimize);
    }
    
    /**
     * Evaluates this statement.
     * @result - the DbValue of the return expression.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
    	return returnExp.evaluate();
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
