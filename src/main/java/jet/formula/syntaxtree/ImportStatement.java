package jet.formula.syntaxtree;

/**
 * This class represents a Import statement in the formula language. The syntax
 * of this statement in the formula language is:
 *
 * import sample from jet.formula.ucObj.sampleUserObj;
 *
 *
 */
public class ImportStatement extends Statement
{
	private String importedObjName = null;
	private String className = null;

	/**
	 * Constructs a new ImportStatement object.
	 * @param importedObjName - the imported object name.
	 * @param className - the class implementing the imported object.
	 */
	public ImportStatement(String importedObjName, String className)
	{
		// Import statements use type 0.
		type = 0;
		this.importedObjName = importedObjName;
		this.className = className;
	}
	
	/**
     * Returns the String representation of this Import Statement.
     * @param optimize - if the returning String should be optimized.
     * @return - the String representation of this object.
     */
    public String toString(boolean optimize)
    {
    	return "import " + importedObjName + " from " + className;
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
    
    public void setContext(Symbol context, Symbol scope)
    {
        theContext = context;
        this.scope = scope;
        
        ((FormulaSymbol)context).registerUDFClass(importedObjName.toUpperCase(), className);

    }    
}
