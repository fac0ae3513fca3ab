package jet.formula.syntaxtree;

/**
 * This class represents the 'operator' in an expression in our formula language.
 * This class is a terminal symbol thus it has no children.
 * 
 */
public class Operator extends TerminalSymbol
{
	// define the static operator types
	public static final int  POSITIVE_OPER = 0;
	public static final int  NEGTIVE_OPER  = 1;
	public static final int  NOT_OPER      = 2;
	
	/**
	 * Binary operators start at 3, right after the unary ones, so "+" and "-" appear twice in the
	 * table.
	 */
	public static final int  PLUS_OPER     = 3;
	public static final int  MINUS_OPER    = 4;
	public static final int  MULTIPLY_OPER = 5;
	public static final int  DIVIDE_OPER   = 6;
	public static final int  PERCENT_OPER  = 7;
	
	public static final int  GT_OPER       = 8;
	public static final int	 LT_OPER       = 9;
	public static final int  GE_OPER       = 10;
	public static final int  LE_OPER       = 11;
	public static final int  EQ_OPER       = 12;
	public static final int  NEQ_OPER      = 13;
	public static final int	 IN_OPER	   = 14;
	public static final int  AND_OPER      = 15;
	public static final int  OR_OPER       = 16;
	
    public static final int POWER_OPER    = 17;
    public static final int INTDIVIDE_OPER= 18;	
	
	// class member
	// ==========================================================================
	private static final String[] symbols = {"+", "-", "!", 
											 "+", "-", "*", "/", "%",
											 ">", "<", ">=", "<=", "==", "!=", "in",
											 "&&", "||", "^", "\\"};
	
	// static methods
	// ==========================================================================
	/**
	 * Maps a valid operator id to the String representation of this operator.
	 * The assertion is that the operator id is valid.
	 * @param operId - the operator id in the form of an integer.
	 * @return - the String representation of an operator.
	 */
	public static String operIDToString(int operId)
	{
		// An id outside 0 to 18 throws ArrayIndexOutOfBoundsException.
		return symbols[operId];
	}
	
    // ==========================================================================

    /**
     * Returns the String representation of this operator.
     * @param optimize - if this String should be optimized, no effect in this
     *            case.
     * @return - the String representation of this object.
     */
	public String toString(boolean optimize)
	{
		// Operators print nothing on their own; their text comes from operIDToString.
		return "";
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
