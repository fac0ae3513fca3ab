package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a function call in a Formula, which is represented by
 * a Function object. This class has one child, the Function object that this
 * FunctionExpression represents. The data type of this expression is thereby
 * determined by the data type of the function.
 */
public class FunctionExpression extends Expression
{
	protected Function            theFunction = null;
	protected String importedObjName = null;

	/**
	 * The Constructor.
	 * @param function - the function which is an invocation of a function.
	 */
	public FunctionExpression(Function function)
	{
		// The expression type code 6 is handed to the Expression constructor.
		super(6);
		
		// The function must be non-null, because it is dereferenced immediately.
		theFunction = function;

		// only one child, the function it self.
		theFunction.setParent(this);
	}

	public FunctionExpression(String importedObjName, Function function){
		this(function);
		this.importedObjName = importedObjName;
	}
		
	/**
	 * Retrieves the Function object which is the target of this 
	 * FunctionExpression object.
	 * @return - the Function which is associated with this object.
	 */
	public Function getFunction()
	{
		return theFunction;
	}
	
	/**
	 * The setContext interface method. The data type of this expression is
	 * the return type of the function.
     * @param context - the context of this symbol, syntax tree.
     * @param scope - the current scope, Symbol object.
     */
	public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		theFunction.setContext(context, scope);
        
		// The data type is copied only after the function's own context is set, so the data type
		// must not be read before setContext.
		dataType = theFunction.dataType;
	}
	
    /**
     * Evaluates this expression, returns the DbValue result of this 
     * expression.
     * @return - result of the evaluation.
     */ 
    public DbValue evaluate() throws ExecFormulaFailedException
    {
    	return theFunction.evaluate();
    }
    
    /**
     * Returns the String representation of this FunctionExpression. The String
     * representation looks like this:
     *
     * [<imported_object>.]<function_name>(<parameterlist>)
     *
     * @param optimize - if the String represenation should be optimized.
     * @return - the String representation of this expression.
     */
    public String toString(boolean optimize)
    {
    	// check for optimization.
    	String retStr = "";
    	
    	// A pushed-down call prints only its replacement name, so no import prefix is added in
    	// that case.
    	if (optimize && canBePushDown)
    		retStr = replacedName;
	    else {
	    	retStr = theFunction.toString(optimize);
	    	// A call on an imported object prints as "object.function(args)".
	    	if ( importedObjName != null )
	    		retStr = importedObjName + "." + retStr;
	    }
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
