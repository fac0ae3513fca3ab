package jet.formula.syntaxtree;

import com.mirevo.util.loader.DynamicClassManager;

import java.lang.reflect.Method;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * This class represents a function in the formula language. A function is
 * composed of the name, a ParameterList and a method specification indicating
 * how the function is implemented, as well as the return type of the function.
 * This class is a NonTerminal symbol since it has a ParameterList child, which
 * may be empty.
 *
 */
public class Function extends NonterminalSymbol
{
	private ParameterList parameters = null;
	private Object[] methodSpec;
    private String    className = "";
    private Class     targetClass = null;
    private Object instance = null;
    /**
     * DEFAULT_CLASS is set in the constructor and is used when the method specification names no
     * class.
     */
    protected String DEFAULT_CLASS;

	/**
	 * Constructs a new Function object.
	 * @param dataType - the return type of the function.
	 * @param name - the name of the function.
	 * @param params - the ParameterList which represents the parameters of 
	 *                 the function. The ParameterList could be empty.
	 * @param methodSpec - the method specification: the class name at index 0,
	 *                     the method name at index 2 and the parameter data
	 *                     types from index 3 on.
	 */
    public Function(int dataType, String name, ParameterList params, Object[] methodSpec)
    {
    	symbolType = 7;
	    this.dataType = dataType;
	   	parameters = params;
	   	// The parameter list must be non-null, since it is given a parent here without a check.
	   	parameters.setParent(this);
	   	
	   	this.name = name;
	   	this.methodSpec = methodSpec;
	   	// Index 0 of methodSpec must hold a String class name. The empty string means the default
	   	// function class.
	   	className = (String) methodSpec[0];
	   	DEFAULT_CLASS = "jet.formula.Functions";
    }
    
    /**
     * The NonterminalSymbol interface method. A variable may get some of its
     * children later.
     * @param child - the child Symbol object.
     */
    public void addParameter(Symbol child)
    {
    	parameters.addParameter(child);
    }
    
    /**
     * Retrieves the ParameterList object which represents the parameters of 
     * this function.
     * @return - the ParameterList which is associated with this object.
     */
    public ParameterList getParameters()
    {
    	return parameters;
    }
    
    private Method targetMethod = null;
    
    /**
     * The setContext interface method also resolves the class and method
     * implementing this function from the method specification.
     * @param context - the context where this symbol is invoked, the 
     *                  syntax tree.
     * @param scope - the current scope.
     */
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        
        parameters.setContext(context, scope);
        
	    // build the parameter types of the implementing method from the 
    	// method specification.
    	Class[] parameters = new Class[methodSpec.length - 3];
    	for (int i = 0; i < parameters.length; i++)
    		parameters[i] = DataTypeDef.DataTypeToClass(
    						(Integer) methodSpec[i + 3]);
        
        String beCalledClass = "";
        
        if ( className.equalsIgnoreCase("") )
        	beCalledClass = DEFAULT_CLASS;
        else {
    		// A class name means a user-defined function, so the context must be the FormulaSymbol
    		// that registered the import.
    		FormulaSymbol theFormula = (FormulaSymbol) context;
    		beCalledClass = theFormula.getUDFClassName(className);
    		if (beCalledClass == null)
    			throw new IllegalStateException("No import registered for: " + className);
        }
		try {
		   	targetClass = DynamicClassManager.getInstance().getClass(beCalledClass);
		} catch ( ClassNotFoundException e) {
			// A lookup failure stops tree construction with the missing class as its cause.
			e.printStackTrace();
			throw new IllegalStateException("Class not found: " + beCalledClass, e);
		}
		try {
	    	targetMethod = targetClass.getMethod((String) methodSpec[2], parameters);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e2) {
			// A missing method leaves targetMethod null, and evaluate then reports the failure
			// through its catch-all.
			e2.printStackTrace();
		}
    }
                
    /**
     * Returns the String representation of this Function. The String
     * representation looks like this:
     *
     * <function_name>(<parameterlist>)
     *
     * @param optimize - if the String represenation should be optimized.
     * @return - the String representation of this expression.
     */
    public String toString(boolean optimize)
    {
    	// check for optimization.
    	String retStr = "";
    	
    	if (optimize && canBePushDown)
    		retStr = replacedName;
	    else
    		retStr = toCallString(optimize);
            
        return retStr;
    }

	/**
	 * the real "String" representation of this expression.
	 * @return - the String.
	 */ 
    private String toCallString(boolean optimize)
    {
    	return (name + "(" + parameters.toString(optimize) + ")");
    }

    // ExecutableInterface methods
    // -----------------------------------------------------------------------    
    /**
     * Evaluates this expression, returns the DbValue result of this 
     * expression.
     * @return - result of the evaluation.
     */ 
    public DbValue evaluate() throws ExecFormulaFailedException
    {
    	// evaluate the parameters, make a list out of the parameters.
    	int paraNumber = parameters.parameterCount();
    	Object[] parametersObj = new Object[paraNumber];
    	
    	// Arguments are evaluated left to right before the call, so every side effect of an
    	// argument happens before the function runs.
    	for (int i = 0; i < paraNumber; i++)
    		parametersObj[i] = parameters.getParameter(i).evaluate();
    	
    	try {
   			// One instance is created lazily and reused for every later call of this node.
   			if ( instance == null )
   				instance = targetClass.newInstance();
    		DbValue rslt = ((DbValue) targetMethod.invoke(instance, parametersObj));
    		// The result is cloned so that the caller gets its own value and not one the
    		// implementing method may reuse or change.
    		DbValue data = (DbValue) rslt.clone();
    		return data;
    	} catch (Throwable e) {
    		throw new ExecFormulaFailedException(76304, new Object[]{methodSpec[2]}, e);
    	}
    	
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
