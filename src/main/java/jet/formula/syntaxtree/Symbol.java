package jet.formula.syntaxtree;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Root of the formula tree. symbolType gives the SYMBOL_ kind, and type refines it within that
 * kind.
 */
public abstract class Symbol 
    {
    public static final int SYMBOL_EXP          = 0;
	public static final int SYMBOL_VAR			= 1;
	public static final int SYMBOL_RANGE		= 2;
	public static final int SYMBOL_FORMULA      = 3;
	public static final int SYMBOL_STATEMENTS   = 4;	// a list of statements , or compounds
	public static final int SYMBOL_STATEMENT	= 5;
	public static final int SYMBOL_PARAMLIST	= 6;
	public static final int SYMBOL_FUNCTION		= 7;
	public static final int SYMBOL_ARRAYELEMENT = 8;
	public static final int SYMBOL_VARLIST		= 9;
    public static final int SYMBOL_IFPART       = 10;
    public static final int SYMBOL_ELSEPART     = 11;
	public static final int SYMBOL_IFELSE		= 12;
	public static final int SYMBOL_ARRAY		= 13;
	public static final int SYMBOL_SPECIALVAR	= 14;   // formula or jet field name,
														// or parameter name
														// enclosed by @""
	public static final int SYMBOL_ARRAYRANGE   = 15;
    public static final int SYMBOL_SELECTLIST   = 16;
    public static final int SYMBOL_SELECTLABEL  = 17;
    public static final int SYMBOL_SELECTCASE   = 18;
    public static final int SYMBOL_SELECTCASELIST = 19;
	public static final int SYMBOL_FORINIT      = 20;
	public static final int SYMBOL_FOREXPRESSION= 21;
	public static final int SYMBOL_FORINCREMENT = 22;
    


    protected int symbolType;
    public int getSymbolType(){return symbolType;}

    protected int type; 		// e.g. : Statement - if-else, return;
                                // Expression - unary, binary, triple; Constant - number, bit, string;
	public int getType(){return type;}

    // The following fields are all introduced for refinement of formula symbol tree,
    // this may at the moment belong to the above catalogued symbols.

    private Symbol parentSymbol = null;
				// as an Expression may span across the text region of other
				// expressions, so their parents' relation is established in
				// a top-down way(in rule expression_list),
					 // in turn the topmost of them are all non-null.
					 // Call this function when constructing the formula
					 // symbol tree, i.e.,
	public void setParent( Symbol parent ){ parentSymbol = parent; }
	public Symbol getParent() {return parentSymbol;}
	 // Now we can reach every symbol's parent from a FormulaSymbol object.

    protected String name = "Symbol";
    public String getName(){return name;}

    public abstract String toString( boolean replace );

    /*
    The following fields and methods are for the purpose of
    creating fSQL expression tree from an associated formula
    symbol tree, when retrieving data from jet.

    Warning : to precisely turn a formula symbol tree into
    fSQL expression tree, it's necessary to execute the formula
    on each record retrieved from jet.
    This will make me be unable to check the syntax of an
    element formula, e.g., the members of SymFields
    */
    protected String replacedName = "";
    /**
     * When true, subclasses' toString(true) prints replacedName in place of their whole subtree.
     */
    protected boolean canBePushDown = false;
    /**
     * Turns push-down on with the given name in a single step.
     */
    public void replace( String replacedName )
        {
        canBePushDown = true;
        this.replacedName = replacedName;
        }
    /**
     * Switching off keeps the stored name, so switching on again reuses it.
     */
    public void enablePushDown( boolean pushDown )
        {
        canBePushDown = pushDown;
        }

    /**
     * Stays -1 until a constructor or setContext fills it in.
     */
    protected int dataType = -1;
    public int getDataType(){return dataType;}

    protected Symbol scope = null;
    protected Symbol theContext = null;     // Reference to the FormulaSymbol in whose scope
                                            // the current symbol lies
	 // used to reach a formula symbol's FormulaSymbolTable, and a formula's parameter,
	 // with the exploitation of a FormulaSymbol object
	 // Call this function when constructing the formula symbol tree.

    public void setContext( Symbol theContext, Symbol scope )
        // Now we can get all meaningful information associated with a Symbol from its context.
        {
        // The base version only records the pair. Overrides also pass it to their children and
        // usually derive dataType from them.
        this.theContext = theContext;
        this.scope = scope;
        }
    public Symbol getContext()
        {
        return theContext;
        }
    public Symbol getScope()
        {
        return scope;
        }

	/**
	 * Static, so one table is shared by every formula tree in the same class loader. It is filled
	 * by StatementList when it registers global declarations.
	 */
	protected static Hashtable globalVars = new Hashtable();

    /**
     * The base returns null, so a lookup chain ends at the first scope that does not override
     * this.
     */
    public Symbol getVariable( String name ){return null;}

    /**
     * Subclasses overwrite this on each evaluate call, and some return it directly.
     */
    protected DbValue theDbValue = null;    // only used by evaluate process
    protected void setValue( DbValue dbv )
        {
        theDbValue = dbv;
        }
    public DbValue evaluate() throws ExecFormulaFailedException
        {
        return null;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
