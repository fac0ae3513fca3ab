package jet.report.specialFunc;

/**
 * All Special Function should inherit from this interface!
 */
public interface SpecialFunction {

	/**
	 * getFunctionType returns one of these values.
	 */
	public static final int GROUPBYRANGE_FUNCTION = 1;
	public static final int UNDEFINED_FUNCTION = 100;

	public int getFunctionType();

	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections and List.contains
	 * never call it.
	 */
	public boolean equals(SpecialFunction sf);

}
