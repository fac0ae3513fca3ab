package jet.formula.syntaxtree;

import jet.connect.DbBigInt;

/**
 * This class represents the integer constants in the formula language.
 * It is a terminal symbol since it has no children.
 * 
 */
public class IntConstant extends Constant
{
	private long value;
	
	/**
	 * The Constructor, takes in an integer.
	 * @param value - integer value representation.
	 */
	public IntConstant(long value)
	{
		// Integer constants use type 0 and data type 1, the same code Range maps to an integer
		// range.
		type = 0;
		this.value = value;
		dataType  = 1;
		
		// set the DbValue theDbValue object.
		theDbValue = new DbBigInt(value);
	}

	/**
	 * Sets the value of this object.
	 * @param v - the long value of this object.
	 */
	public void setValue(long v)
	{
		this.value = v;
		
		// also the DbValue object should change
		((DbBigInt)theDbValue).set(v);
	}
	
	/**
	 * Retrieves the value of this object.
	 * @return - the long value of this object.
	 */
	public long value()
	{
		return value;
	}
	
    /**
     * Returns the String representation of this object.
     * @param optimize - if this String should be optimized, no effect.
     * @return - the String representation of this object.
     */
	public String toString(boolean optimize)
	{
		// The decimal text of the long is used both for display and for Java code.
		return String.valueOf(value);
	}

    /**
     * Returns the String representation of the Java source code of this 
     * object.
     * @return - the Java source code representation of this object.
     */
    public String createJavaCode()
    {
		return String.valueOf(value);
    }        
	
}
