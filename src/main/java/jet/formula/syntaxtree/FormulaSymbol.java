package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.util.HashVector;

/**
 * This class represents the root of the syntax tree, a formula of the
 * report. It is a NonTerminal symbol since it has children. It is also the
 * scope marker, as well as the program context. A formula has a name, and
 * consists of a list of statements.
 * 
 */
public class FormulaSymbol extends NonterminalSymbol
{
	private StatementList statements = null;
	private FormulaContainer container;
	
	/**
	 * Constructs a new FormulaSymbol object.
	 * @param name - the name of the formula
	 * @param statements - list of statements of the formula
	 * @param c - the container holding the global variable table.
	 */
    public FormulaSymbol(String name, StatementList statements, FormulaContainer c)
    {
        // The symbol type code 3 marks the root formula node.
        symbolType = 3;
        
        this.name           = name;
        // The formula is its own scope, so children given (this, this) resolve their variables
        // against this root.
        scope               = this;
        container = c;

        this.statements     = statements;
        
        // The statement list must be non-null. It gets its parent and context right away, so the
        // whole tree is linked and type-checked during construction.
        this.statements.setParent(this);
        this.statements.setContext(this, this);
        
        // set the data type of this expression to be the data type of the 
        // statement list.
        dataType = this.statements.dataType;
    }
    
    /**
     * formulaList must be set before getReferencedFormula is called, or that call fails on null.
     */
    protected HashVector formulaList = null;
    public void setFormulaList(HashVector formulaList) {
        this.formulaList = formulaList;
    }

    private Vector specialVariables = new Vector();

    public void addSpecialVariable(Symbol variable) {
    	// The list keeps each variable once; contains uses equals, so a variable already present
    	// is not added again.
    	if (!specialVariables.contains(variable))
            specialVariables.add(variable);
    }

   	public Vector getAllSpecialVariables() {
   		return specialVariables;
   	}

    public FormulaSymbol getReferencedFormula(String name) {
        // The cast assumes the entry exists and is a JetRptFormula. An unknown name gives null and
        // then a NullPointerException.
        return (FormulaSymbol) ((JetRptFormula) formulaList.get(name)).getSyntaxTree();
    }
    
    

    // Symbol interface methods
    // --------------------------------------------------------------------
    protected DbValue getDBField(String fieldName)
    {
        // should never reach here.
        return null;
    }

    public DbValue getParameter(String paraName) {
        // should never reach here.
        return null;
    }
    
    /**
     * Retrieves all the statements of this formula, it's a list of statements.
     * The list could be empty if none has been set.
     * @return - the list of statements of this formula.
     */
    public ArrayList getStatements()
    {
        return statements.getStatements();
    }
    
    /**
     * Retrieves the Variable object from the global variables.
     * @param varName - the name of the variable we want to retrieve.
     * @return - the Variable object if the specified variable is declared,
     *           or, null if the variable is not declared.
     */
    public Symbol getVariable(String varName)
    {
    	// The cast to Variable throws if globalVars holds a symbol of another kind under this
    	// name.
    	return (Variable)globalVars.get(varName);
    }
    
    /**
     * Returns the String representation of this object.
     * @param optimize - if the statement list should be optimized.
     * @return - the String object representing this FormulaSymbol.
     */
    public String toString(boolean optimize)
    {
    	// check for optimization.
    	String retStr = "";
    	
    	// A formula that can be pushed down prints as its replacement name instead of its
    	// statement text.
    	if (optimize && canBePushDown)
    		retStr = replacedName;
    	else
	        retStr = statements.toString(optimize);
	        
        return retStr;
    }
    
    /**
     * Evaluates this formula.
     * @result - the DbValue result.
     */
    public DbValue evaluate() throws ExecFormulaFailedException
    {
    	return statements.evaluate();
    }

	    
    /**
     * Returns the String representation of the Java source code of this 
     * object.
     * @return - the Java source code representation of this object.
     */
    public String createJavaCode()
    {
    	// The generated method is named after the formula, so the formula name must be a legal
    	// Java identifier.
    	String strJava = "public DbValue " + name + "()" + "\n" + "{";
        strJava += statements.createJavaCode() + "\n" + "}";
        
        return strJava;
    }
    
    public void registerUDFClass(String objname, String UDFclass) {
    	// User objects are stored under the object name with a "~" prefix. The first registration
    	// for a name wins and later ones are ignored.
    	if ( container.getGVarTable().checkUserObj("~"+objname) == null )
    		container.getGVarTable().addUserObj("~"+objname, UDFclass);
    }
    
    public String getUDFClassName(String objname) {
    	// This returns null for a name that was never imported, so callers resolving the class
    	// must handle a missing registration.
    	return container.getGVarTable().checkUserObj("~"+objname);
    }    
}
